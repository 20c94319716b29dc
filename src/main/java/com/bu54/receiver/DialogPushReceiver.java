/*
 * Turns a pushed broadcast into in-app dialogs, but only when one of the app's own activities is
 * on top of a running task. onReceive first aborts the ordered broadcast, then scans up to 100
 * running tasks. On the first match it reads three optional extras and may show up to three
 * dialogs for one intent, each from a fresh bu54Dialog on the receiving context. If no task
 * matches, nothing is shown.
 */
package com.bu54.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.bu54.R;
import com.bu54.net.vo.CourseCardRegisTrationOrderForTeacherVO;
import com.bu54.net.vo.SendSMSMsgVO;
import com.bu54.view.bu54Dialog;

import java.util.List;

public class DialogPushReceiver extends BroadcastReceiver {

    public static final String ACTION_DIALOG = "neal.pushtest.action.Dialog";

    @Override
    public void onReceive(final Context context, Intent intent) {
    	 // Lower-priority receivers of the same ordered broadcast no longer get it, even when no
    	 // dialog ends up shown.
    	 abortBroadcast();
    	ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = activityManager.getRunningTasks(100);
        for(ActivityManager.RunningTaskInfo info:list){
        	// Dialogs are shown only if this app's activity is on top of some task; the break
        	// below stops after the first such task, so the dialogs are not repeated.
        	if(info.topActivity.getPackageName().equals(context.getPackageName())){
        		SendSMSMsgVO param=(SendSMSMsgVO)intent.getSerializableExtra("SendSMSMsgVO");
        		// Only style "3" leads to the teacher-recommendation dialog; any other style, or a
        		// missing extra, shows nothing here.
        		if(param!=null&&"3".equals(param.getStyle())){
        			new bu54Dialog(context).showDialogTuijianTeacher(param);
        		}
        		String content=intent.getStringExtra("content");
        		if(!TextUtils.isEmpty(content)){
        			new bu54Dialog(context).showDialogPrompt("温馨提示", content, R.drawable.search_null_icon);
        		}
        		
                CourseCardRegisTrationOrderForTeacherVO data=(CourseCardRegisTrationOrderForTeacherVO)intent.getSerializableExtra("data");
                if(data!=null){
                	// With isshow "1", only status "3" shows the info dialog. Otherwise status "3"
                	// shows it with false and status "2" with true. Any other status shows
                	// nothing.
                	if("1".equals(data.getIsshow())){
                		if("3".equals(data.getStatus())){
                			new bu54Dialog(context).showDialogInfo(false, data);
                		}
                	}else{
                		if("3".equals(data.getStatus())){
                			new bu54Dialog(context).showDialogInfo(false, data);
                		}else if("2".equals(data.getStatus())){
                			new bu54Dialog(context).showDialogInfo(true, data);
                		}
                	}

                }
        		break;
        	}
        }
    }

}
