package com.bu54.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.CourseCardRegisTrationOrderForTeacherVO;
import com.bu54.net.vo.SendSMSMsgVO;
import com.bu54.net.vo.TeacherCardRecordVO;
import com.bu54.net.zjson.ZJsonRequest;

/**
 * The appointment-order dialogs shown to teachers and students (also from push receivers, where
 * the context is not an activity and the dialog goes in a system alert window).
 */
public class bu54Dialog {

    /** Result code that tells the set-class screen's opener to refresh. */
    private static final int RESULT_REFRESH = 60006;

    private final Context context;

    public bu54Dialog(Context context) {
        this.context = context;
    }

    private void show(Dialog dialog) {
        if (!(context instanceof Activity)) {
            dialog.getWindow().setType(Build.VERSION.SDK_INT >= 26
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        } else if (((Activity) context).isFinishing()) {
            return;
        }
        dialog.show();
    }

    private int dp(float v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, context.getResources().getDisplayMetrics());
    }

    /** A notice with an icon over an (HTML) message and one button that closes it. */
    public void showDialogPrompt(String title, String content, int iconRes) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setPadding(dp(20), dp(10), dp(20), dp(16));
        if (iconRes != 0) {
            ImageView icon = new ImageView(context);
            icon.setImageResource(iconRes);
            layout.addView(icon);
        }
        TextView message = new TextView(context);
        message.setText(Html.fromHtml(content == null ? "" : content));
        message.setTextColor(Color.parseColor("#333333"));
        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        message.setGravity(Gravity.CENTER);
        message.setPadding(0, dp(10), 0, 0);
        layout.addView(message);
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setTitle(title);
        builder.setContentView(layout);
        builder.setPositiveButton("知道了", null);
        show(builder.create());
    }

    /** Tells the student whether the teacher agreed to the refund asked for on this order. */
    public void showDialogInfo(boolean agree, CourseCardRegisTrationOrderForTeacherVO vo) {
        StringBuilder message = new StringBuilder();
        String subject = vo.getSubject_name() == null ? "" : vo.getSubject_name();
        if (agree) {
            message.append("老师已同意您的").append(subject).append("课程退款申请");
        } else {
            message.append("老师拒绝了您的").append(subject).append("课程退款申请");
        }
        if (!TextUtils.isEmpty(vo.getTotal_hours())) {
            message.append("（").append(vo.getTotal_hours()).append("课时）");
        }
        message.append(agree ? "，退款将退回您的账户。" : "，如有疑问请联系客服。");
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setTitle("退款信息");
        builder.setMessage(message.toString());
        builder.setGravity(Gravity.CENTER);
        builder.setPositiveButton("知道了", null);
        show(builder.create());
    }

    /** A new appointment for the teacher: its details, with a button to the set-class screen. */
    public void showSetClassDiolog(final CourseCardRegisTrationOrderForTeacherVO vo) {
        StringBuilder message = new StringBuilder();
        appendLine(message, "学生：", vo.getStudent_nick_name());
        appendLine(message, "科目：", vo.getSubject_name());
        appendLine(message, "地址：", vo.getAddress());
        appendLine(message, "上门时间：", vo.getDoor_time());
        appendLine(message, "课时：", vo.getTotal_hours());
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setTitle("预约信息");
        builder.setMessage(message.toString().trim());
        builder.setShowXX(true);
        builder.setPositiveButton("去设置课表", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.setClassName(context, "com.bu54.activity.SetClassActivity");
                intent.putExtra("orderId", vo.getOrderid());
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }
        });
        show(builder.create());
    }

    private static void appendLine(StringBuilder sb, String label, String value) {
        if (!TextUtils.isEmpty(value)) {
            sb.append(label).append(value).append('\n');
        }
    }

    /** A push that a teacher has been recommended to the user; it offers to open the teacher search. */
    public void showDialogTuijianTeacher(SendSMSMsgVO param) {
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setTitle("温馨提示");
        builder.setMessage("已为您推荐了合适的老师，快去看看吧！");
        builder.setGravity(Gravity.CENTER);
        builder.setNegativeButton("稍后再看", null);
        builder.setPositiveButton("去看看", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.setClassName(context, "com.bu54.activity.SearcherTeacherListActivity");
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }
        });
        show(builder.create());
    }

    /**
     * The teacher refuses an appointment order: after a confirmation the refusal is posted; on
     * success the set-class screen closes with the refresh result code.
     */
    public void showRefuseDialog(final CourseCardRegisTrationOrderForTeacherVO vo, final Activity activity) {
        if (vo == null) {
            return;
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(activity);
        builder.setMessage("确定要拒绝该预约吗？");
        builder.setGravity(Gravity.CENTER);
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                final BuProcessDialog progress = BuProcessDialog.showDialog(activity);
                ZJsonRequest request = ZJsonRequest.getDefault();
                request.setData(vo.getOrderid());
                HttpUtils_2.httpPost(activity, HttpUtils_2.COURSE_CARD_REFUSE, request, new BaseRequestCallback() {
                    @Override
                    public void onSuccess(int status, Object obj) {
                        Toast.makeText(activity, "已拒绝该预约", Toast.LENGTH_SHORT).show();
                        activity.setResult(RESULT_REFRESH);
                        activity.finish();
                    }

                    @Override
                    public void onError(int status, String msg) {
                        Toast.makeText(activity, TextUtils.isEmpty(msg) ? "操作失败" : msg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinshed(int status, Object obj) {
                        if (progress != null) {
                            progress.cancel();
                        }
                    }
                });
            }
        });
        show(builder.create());
    }

    /**
     * The student does not confirm the hours of a course card: after a confirmation it opens the
     * screen that collects the reason.
     */
    public void showRefuseDialog(final Activity activity, final TeacherCardRecordVO teacherCard, final int hours) {
        CustomDialog.Builder builder = new CustomDialog.Builder(activity);
        builder.setMessage("确定不确认老师的" + hours + "课时吗？");
        builder.setGravity(Gravity.CENTER);
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.setClassName(activity, "com.bu54.activity.RefuseConfirmCourseActivity");
                intent.putExtra("hours", hours);
                intent.putExtra("teacherCard", teacherCard);
                activity.startActivity(intent);
            }
        });
        show(builder.create());
    }
}
