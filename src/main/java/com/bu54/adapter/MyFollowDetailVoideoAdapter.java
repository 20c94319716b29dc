/*
 * Shows a list of LiveOnlineVO live sessions two per row by folding the flat list into pairs.
 * getCount and getItem both derive a row from list indices position*2 and position*2+1, and
 * getView fills the left cell from map key "v1" and the right cell from "v2", hiding the right
 * cell when a row holds a single session. Tapping a cell while logged in goes through setLiveJump,
 * which opens the recorded-video player, joins the room directly, or first asks for a room
 * password through showPasswordDialog.
 */
package com.bu54.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.R;
import com.bu54.activity.BaseActivity;
import com.bu54.live.utils.LiveUtil;
import com.bu54.manager.LoginManager;
import com.bu54.net.vo.LiveOnlineVO;
import com.bu54.util.ImageLoader;
import com.bu54.util.ImageUtil;
import com.bu54.util.Util;
import com.bu54.view.CircleImageView;
import com.bu54.view.CustomDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyFollowDetailVoideoAdapter extends BaseAdapter {

    /**
     * Shared with the caller: setData stores the given list reference, and row counts are
     * recomputed from it on each getCount call.
     */
    List<LiveOnlineVO> data = new ArrayList<LiveOnlineVO>();

    /**
     * Typed as BaseActivity because the password dialog posts work on its mBaseHandler, and the
     * LiveUtil calls receive it.
     */
    BaseActivity activity;

    public MyFollowDetailVoideoAdapter(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Reached only from setLiveJump, for sessions that are not recorded, have room type "2" and do
     * not allow a trial view.
     */
    private void showPasswordDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(activity);
        View contentView = activity.getLayoutInflater().inflate(R.layout.dialog_password_room, null);
        builder.setContentView(contentView);
        builder.setTitle("提示");
        builder.setShowXX(true);
        final EditText passwordEdit = (EditText) contentView.findViewById(R.id.et_password);
        // Focus is requested before showing so the delayed keyboard toggle below targets this
        // field.
        passwordEdit.requestFocus();
        builder.setPositiveButton("进入", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                    String pwd = passwordEdit.getText().toString();
                    // An empty entry shows a toast and returns before dismiss, leaving the dialog
                    // open for another try.
                    if (TextUtils.isEmpty(pwd)) {
                        Toast.makeText(activity, "请输入房间密码", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    dialog.dismiss();
                    // Here the second argument is the typed password with the flag true, whereas
                    // setLiveJump's direct path passes the room id with false.
                    LiveUtil.judgeCanJoinLiveNew(activity, pwd, true);
            }
        });

        builder.create().show();
        // The keyboard toggle is posted 100 ms later on the activity's handler instead of running
        // inline, so it happens after show() has returned and the field already has focus.
        activity.mBaseHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 100);
    }

    @Override
    public int getCount() {
        if (!Util.isNullOrEmpty(getData())) {
            // two videos per row
            int quotient = getData().size() / 2;
            // Rounds up: 5 sessions give quotient 2 and remainder 1, so 3 rows, the last holding
            // one session; 4 sessions give exactly 2 rows.
            int remainder = getData().size() % 2;
            return  remainder==0?quotient:quotient+1;
        }
        return 0;
    }

    public List<LiveOnlineVO> getData() {
        return data;
    }

    @Override
    public Map<String, LiveOnlineVO> getItem(int position) {
        if (!Util.isNullOrEmpty(getData())) {
            // A fresh map is built on each call: "v1" takes index position*2, and "v2" is added
            // only when index position*2+1 exists. With 5 sessions, row 2 maps v1 to index 4 and
            // skips v2 because 5 is not less than 5.
            Map<String, LiveOnlineVO> map = new HashMap<>();
            List<LiveOnlineVO> list = getData();
            LiveOnlineVO vo1 = list.get(position * 2);
            map.put("v1", vo1);
            if((position * 2 + 1) < getData().size()) {
                LiveOnlineVO vo2 = getData().get(position * 2 + 1);
                map.put("v2", vo2);
            }
            return map;
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VideoItemViewHolder holder;
        if (convertView == null) {
            holder = new VideoItemViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.follow_detail_video_list,
                    null);
            holder.liveIcon = (ImageView) convertView.findViewById(R.id.ivvideo_live_icon);
            holder.status = (TextView) convertView.findViewById(R.id.tvvideo_status);
            holder.title = (TextView) convertView.findViewById(R.id.tvvideo_title);
            holder.username = (TextView) convertView.findViewById(R.id.tvvideo_username);
            holder.watchCount = (TextView) convertView.findViewById(R.id.tvvideo_watchcount);
            holder.major = (TextView) convertView.findViewById(R.id.tvvideo_major);
            holder.userIcon = (CircleImageView) convertView.findViewById(R.id.ivvideo_usericon);
            holder.layout0 = (LinearLayout) convertView.findViewById(R.id.ll_layout_0);

            holder.liveIcon1 = (ImageView) convertView.findViewById(R.id.ivvideo_live_icon1);
            holder.status1 = (TextView) convertView.findViewById(R.id.tvvideo_status1);
            holder.title1 = (TextView) convertView.findViewById(R.id.tvvideo_title1);
            holder.username1 = (TextView) convertView.findViewById(R.id.tvvideo_username1);
            holder.watchCount1 = (TextView) convertView.findViewById(R.id.tvvideo_watchcount1);
            holder.major1 = (TextView) convertView.findViewById(R.id.tvvideo_major1);
            holder.userIcon1 = (CircleImageView) convertView.findViewById(R.id.ivvideo_usericon1);
            holder.layout1 = (LinearLayout) convertView.findViewById(R.id.ll_layout_1);
            convertView.setTag(holder);
        } else {
            holder = (VideoItemViewHolder) convertView.getTag();
        }

        // The map's size doubles as the row's shape: size 2 fills both cells, size 1 fills only
        // the left one.
        Map<String, LiveOnlineVO> map = getItem(position);
        LiveOnlineVO vo = null;
        if(null != map) {
            final LiveOnlineVO vo1 = map.get("v1");
            vo = vo1;
            String status = vo.getStatus();
            if (!TextUtils.isEmpty(status)) {
                // Status codes 1, 3, 2, 5 and 6 map to fixed labels; the same status drives
                // setLiveJump, where only "3" goes straight to the player.
                if ("1".equals(status)) {
                    holder.status.setText("预播");
                } else if ("3".equals(status)) {
                    holder.status.setText("录播");
                } else if ("2".equals(status)) {
                    holder.status.setText("直播");
                } else if ("5".equals(status)) {
                    holder.status.setText("已取消");
                } else if ("6".equals(status)) {
                    holder.status.setText("已过期");
                }
            }

            String live_cover = vo.getLive_cover();
            if (!TextUtils.isEmpty(live_cover)) {
                ImageLoader.getInstance(activity).DisplayImage(true, live_cover, holder.liveIcon,
                        500);
            }

            final String headUrl = vo.getHeadUrl();
            if (!TextUtils.isEmpty(headUrl)) {
                ImageLoader.getInstance(activity).DisplayHeadImage(true, headUrl,
                        holder.userIcon);

            } else {
                // Without a head URL the default teacher header is picked from the session's
                // gender string.
                ImageUtil.setDefaultTeacherHeader(holder.userIcon, vo.getGenderStr());
            }

            // Each text field is set to "" when its value is empty, so a recycled row never keeps
            // a title, name, viewer count or tag from a session it showed earlier.
            final String o_title = vo.getO_title();
            if (!TextUtils.isEmpty(o_title)) {
                holder.title.setText(o_title);
            } else {
                holder.title.setText("");
            }

            String user_nickname = vo.getUser_nickname();
            if (!TextUtils.isEmpty(user_nickname)) {
                holder.username.setText(user_nickname);
            } else {
                holder.username.setText("");
            }
            String person_num = vo.getPerson_num();
            if (!TextUtils.isEmpty(person_num)) {
                holder.watchCount.setText(person_num);
            } else {
                holder.watchCount.setText("");
            }

            String famousTag = vo.getFamousTag();

            if (!TextUtils.isEmpty(famousTag)) {
                holder.major.setText(famousTag);
            } else {
                holder.major.setText("");
            }

            // Listeners are reattached on every bind so a reused row opens its current session;
            // taps do nothing while no user is logged in.
            holder.layout0.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (LoginManager.getInstance().isLogin()) {
                        setLiveJump(vo1);
                    }
                }
            });

            final LiveOnlineVO vo2;
            // Row has two sessions; the right cell is made visible again because a recycled row
            // may have had it hidden.
            if(map.size() == 2) {
                holder.layout1.setVisibility(View.VISIBLE);
                vo2 = map.get("v2");
                vo = vo2;
                status = vo.getStatus();
                if (!TextUtils.isEmpty(status)) {
                    if ("1".equals(status)) {
                        holder.status1.setText("预播");
                    } else if ("3".equals(status)) {
                        holder.status1.setText("录播");
                    } else if ("2".equals(status)) {
                        holder.status1.setText("直播");
                    } else if ("5".equals(status)) {
                        holder.status1.setText("已取消");
                    } else if ("6".equals(status)) {
                        holder.status1.setText("已过期");
                    }
                }

                live_cover = vo.getLive_cover();
                if (!TextUtils.isEmpty(live_cover)) {
                    ImageLoader.getInstance(activity).DisplayImage(true, live_cover, holder.liveIcon1,
                            500);
                }

                final String headUrl1 = vo.getHeadUrl();
                if (!TextUtils.isEmpty(headUrl1)) {
                    ImageLoader.getInstance(activity).DisplayHeadImage(true, headUrl1,
                            holder.userIcon1);

                } else {
                    ImageUtil.setDefaultTeacherHeader(holder.userIcon1, vo.getGenderStr());
                }

                final String o_title1 = vo.getO_title();
                if (!TextUtils.isEmpty(o_title1)) {
                    holder.title1.setText(o_title1);
                } else {
                    holder.title1.setText("");
                }

                String user_nickname1 = vo.getUser_nickname();
                if (!TextUtils.isEmpty(user_nickname1)) {
                    holder.username1.setText(user_nickname1);
                } else {
                    holder.username1.setText("");
                }
                String person_num1 = vo.getPerson_num();
                if (!TextUtils.isEmpty(person_num1)) {
                    holder.watchCount1.setText(person_num1);
                } else {
                    holder.watchCount1.setText("");
                }

                String famousTag1 = vo.getFamousTag();

                if (!TextUtils.isEmpty(famousTag1)) {
                    holder.major1.setText(famousTag1);
                } else {
                    holder.major1.setText("");
                }

                holder.layout1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (LoginManager.getInstance().isLogin()) {
                            setLiveJump(vo2);
                        }
                    }
                });
            } else {
                // INVISIBLE rather than GONE keeps the right cell's space in the row's layout
                // while showing nothing there.
                holder.layout1.setVisibility(View.INVISIBLE);
            }
        }

        return convertView;
    }

    /**
     * Replacing the list changes the row count, so notifyDataSetChanged makes the list view ask
     * getCount and getView again.
     */
    public void setData(List<LiveOnlineVO> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Does nothing when the status is empty. Status "3" hands the whole VO to the player; any
     * other status joins by room id, unless the room type is "2" and is_try_see is not "1", in
     * which case the password dialog opens. For example, room type "2" with is_try_see "1" joins
     * without a password, and room type "2" with is_try_see "0" asks for one.
     */
    public void setLiveJump(LiveOnlineVO vo) {
        if (!TextUtils.isEmpty(vo.getStatus())) {
            if ("3".equals(vo.getStatus())) {// 录播，跳播放界面
                LiveUtil.startLivePlayer(activity, vo);
            } else {
                if ("1".equals(vo.getIs_try_see()) ||
                        !"2".equals(vo.getRoom_type())) {// 试看不需要密码
                    LiveUtil.judgeCanJoinLiveNew(activity, vo.getRoom_id(), false);
                } else {//加密
                    showPasswordDialog();
                }
            }
        }
    }

    /**
     * Caches both cells of a row: fields without a suffix belong to the left cell, fields ending
     * in 1 to the right cell, and layout0 and layout1 are the tap targets for each cell.
     */
    private class VideoItemViewHolder {

        ImageView liveIcon;
        TextView status;
        TextView title;

        TextView username;
        TextView watchCount;
        TextView major;
        CircleImageView userIcon;

        LinearLayout layout0;

        ImageView liveIcon1;
        TextView status1;
        TextView title1;

        TextView username1;
        TextView watchCount1;
        TextView major1;
        CircleImageView userIcon1;

        LinearLayout layout1;
    }

}
