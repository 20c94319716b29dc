package com.bu54.manager;

import android.content.Context;
import android.text.TextUtils;

import com.bu54.chat.model.Bu54Conversation;
import com.bu54.chat.model.Bu54Message;
import com.bu54.db.MetaDbManager;
import com.bu54.net.vo.TeacherProfileVO;
import com.bu54.util.Utils;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

public class MessageManager
{
    private static MessageManager instance;

    //关注老师的会话
    private ArrayList<Bu54Conversation> followConversations = new ArrayList<Bu54Conversation>();

    //其他会话
    private ArrayList<Bu54Conversation> otherConversations = new ArrayList<Bu54Conversation>();

    private MessageManager()
    {

    }

    public static MessageManager getInstance()
    {
        if (instance == null)
        {
            instance = new MessageManager();
        }

        return instance;
    }

    private void categorizeConversations(List<TeacherProfileVO> follow)
    {
        // 用户 57 的会话总是归入关注列表
        TeacherProfileVO teacherProfileVO = new TeacherProfileVO();
        teacherProfileVO.setUser_id("57");
        follow.add(teacherProfileVO);
        ArrayList<Bu54Conversation> conversationsWithRecentChat = loadConversationsWithRecentChat();
        otherConversations.addAll(conversationsWithRecentChat);
        for (int i = 0; i < follow.size(); i++)
        {
            TeacherProfileVO pv = follow.get(i);
            for (int j = 0; j < conversationsWithRecentChat.size(); j++)
            {
                Bu54Conversation item = conversationsWithRecentChat.get(j);
                String userName = item.getUserName();
                if (pv.getUser_id().equals(userName))
                {
                    followConversations.add(item);
                    otherConversations.remove(item);
                }
            }
        }

        sortConversations(followConversations);
        sortConversations(otherConversations);
    }

    /**
     * 将会话按是否为关注的老师分类
     *
     * @param context
     */
    public synchronized void handNormalMessage2Category(Context context)
    {
        List<TeacherProfileVO> follow = MetaDbManager.getInstance(context).getFollow();
        if (follow != null)
        {
            followConversations.clear();
            otherConversations.clear();

            categorizeConversations(follow);
        }
    }


    /**
     * 获取用户关注的老师的会话
     *
     * @return the followConversations
     */
    public synchronized ArrayList<Bu54Conversation> geteMConversationNormalFollow()
    {
        return followConversations;
    }

    /**
     * 获取除了关注老师外的所有会话
     *
     * @return the otherConversations
     */
    public synchronized ArrayList<Bu54Conversation> geteMConversationNormalOther()
    {
        return otherConversations;
    }

    /**
     * 重新载入普通会话，按是否为关注的老师分类
     */
    public synchronized void init()
    {
        followConversations.clear();
        otherConversations.clear();
        categorizeConversations(MetaDbManager.getInstance().getFollow());
    }

    /**
     * 获取普通会话（关注老师的会话和其他会话）
     */
    public synchronized ArrayList<Bu54Conversation> geteMConversationNormal()
    {
        ArrayList<Bu54Conversation> list = new ArrayList<Bu54Conversation>(followConversations);
        list.addAll(otherConversations);
        return list;
    }

    /**
     * 获取在线咨询的会话（最后一条消息带 askId）
     */
    public ArrayList<EMConversation> geteMConversationOnline()
    {
        ArrayList<EMConversation> list = new ArrayList<EMConversation>();
        for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values())
        {
            try
            {
                if (conversation.getLastMessage() != null && !TextUtils.isEmpty(Utils.getAskId(conversation.getLastMessage())))
                {
                    list.add(conversation);
                }
            }
            catch (Exception e)
            {
                // 没有 askId，不是在线咨询的会话
            }
        }
        return list;
    }

    public int getUnreadCount(EMConversation conversation)
    {
        return conversation.getUnreadMsgCount();
    }

    public Bu54Conversation getConversation(String key)
    {
        return new Bu54Conversation(EMChatManager.getInstance().getConversation(key));
    }

    private static void sortConversations(List<Bu54Conversation> list)
    {
        Collections.sort(list, new Comparator<Bu54Conversation>()
        {
            @Override
            public int compare(Bu54Conversation lhs, Bu54Conversation rhs)
            {
                Bu54Message lastMessage1 = rhs.getLastMessage();
                Bu54Message lastMessage2 = lhs.getLastMessage();
                try
                {
                    if (lastMessage1.getMsgTime() == lastMessage2.getMsgTime())
                    {
                        return 0;
                    }
                    else if (lastMessage1.getMsgTime() > lastMessage2.getMsgTime())
                    {
                        return 1;
                    }
                    else
                    {
                        return -1;
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                return 1;
            }

        });
    }

    /**
     * 获取所有有消息的会话，按最后一条消息时间排序
     */
    public static ArrayList<Bu54Conversation> loadConversationsWithRecentChat()
    {
        // 获取所有会话
        Hashtable<String, EMConversation> conversations = EMChatManager.getInstance().getAllConversations();
        ArrayList<Bu54Conversation> list = new ArrayList<Bu54Conversation>();
        // 过滤掉消息数为0的会话
        for (EMConversation conversation : conversations.values())
        {
            if (conversation.getAllMessages().size() != 0)
            {
                list.add(new Bu54Conversation(conversation));
            }
        }

        // 排序
        sortConversations(list);
        return list;
    }


    public void clear()
    {
        followConversations.clear();
        otherConversations.clear();
    }


    /**
     * 标记为未读
     */
    public void flagMsgUnRead(Bu54Conversation bu)
    {
        if (bu == null)
        {
            return;
        }
        EMConversation conversation = bu.getConversation();

        if (conversation == null)
        {
            return;
        }
        try
        {
            Field declaredField = conversation.getClass().getDeclaredField("unreadMsgCount");
            declaredField.setAccessible(true);
            declaredField.setInt(conversation, (declaredField.getInt(conversation) + 1));

            // 保存未读数
            Method declaredMethod = conversation.getClass().getDeclaredMethod("saveUnreadMsgCount", int.class);
            declaredMethod.setAccessible(true);
            declaredMethod.invoke(conversation, declaredField.getInt(conversation));

            declaredField.setAccessible(false);
            declaredMethod.setAccessible(false);
        }
        catch (NoSuchMethodException e)
        {
            e.printStackTrace();
        }
        catch (InvocationTargetException e)
        {
            e.printStackTrace();
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
        catch (NoSuchFieldException e)
        {
            e.printStackTrace();
        }
    }

}
