/*
 * Reacts to a push broadcast by showing dialogs only while one of this app's tasks has its own
 * activity on top. A non-empty "content" extra always yields a prompt. After that, a missing
 * "data" object leads to a missed-order count taken from "num". A present one leads to refund or
 * schedule dialogs chosen by the cached account's role and the object's status strings.
 */
package com.bu54.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.bu54.R;
import com.bu54.net.vo.CourseCardRegisTrationOrderForTeacherVO;
import com.bu54.util.GlobalCache;
import com.bu54.view.bu54Dialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class Dialog1Receiver extends BroadcastReceiver {
	public static final String ACTION_DIALOG = "neal.pushtest.action.Dialog";

	@Override
	public void onReceive(Context context, Intent intent) {
		// 判断app进程是否存活
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(100);
		for (ActivityManager.RunningTaskInfo rti : runningTaskInfos) {
			// If no listed task has this app's activity on top, the broadcast is ignored.
			if (rti.topActivity.getPackageName().equals(context.getPackageName())) {
				//onReceive 进行判断  是否消息推送为老师拒单/则弹出提示弹窗  为已设置课表/则弹出拒单提示弹窗
				String mes= intent.getStringExtra("content");
				if(!TextUtils.isEmpty(mes)){
					bu54Dialog db = new bu54Dialog(context);
					String title = "温馨提示";
					db.showDialogPrompt(title, mes, R.drawable.teacher_list_null_icon);
				}
				CourseCardRegisTrationOrderForTeacherVO vo = (CourseCardRegisTrationOrderForTeacherVO) intent.getSerializableExtra("data");
				if(vo == null){
					// A missing count defaults to 0, which shows nothing.
					int num = intent.getIntExtra("num", 0);
					if(num > 0){
						// Gives month and day without leading zeros, then 24-hour time, stamped
						// with the moment of receipt.
						SimpleDateFormat sdf = new SimpleDateFormat("M月d日HH:mm");
						bu54Dialog db = new bu54Dialog(context);
						String title = "预约信息";
						String message = "您在" + sdf.format(new Date()) + "之前错过了<font color=\"bisque\">"+num+"</font>个大单老师好再给您派单时要及时接单哦！";
						db.showDialogPrompt(title, message, R.drawable.teacher_list_null_icon);
					}
				}else{
					// For role "1", with isshow "1" only status "3" opens the refusal dialog;
					// otherwise "3" opens it with false and "2" with true.
					if (GlobalCache.getInstance().getAccount() != null && "1".equals(GlobalCache.getInstance().getAccount().getRole())) {
						if("1".equals(vo.getIsshow())){//退款申请
							if("3".equals(vo.getStatus())){
								new bu54Dialog(context).showDialogInfo(false,vo);//拒绝申请
							}
						}else{
							if("3".equals(vo.getStatus())){//拒绝退款申请
								new bu54Dialog(context).showDialogInfo(false,vo);
							}else if("2".equals(vo.getStatus())){//同意退款申请
								new bu54Dialog(context).showDialogInfo(true,vo);
							}
						}
					}
					if (GlobalCache.getInstance().getAccount()!=null&&"2".equals(GlobalCache.getInstance().getAccount().getRole())) {
						if("1".equals(vo.getStatus())){
							new bu54Dialog(context).showSetClassDiolog(vo);
						}
					}
				}
				// Stops after the first matching task, so the dialogs appear once per broadcast.
				break;
			}
		}
	}
}
