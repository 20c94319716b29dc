package com.bu54.chat.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * A confirm box shown as its own screen. Extras: "msg" the question, "titleIsCancel" true for no
 * title (otherwise "提示"), "cancel" true to offer a cancel button. Confirming ends it with
 * RESULT_OK; cancelling or dismissing ends it with RESULT_CANCELED.
 */
public class AlertDialog extends Activity {

    private android.app.AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this)
                .setMessage(getIntent().getStringExtra("msg"))
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setResult(RESULT_OK);
                        finish();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                });
        if (!getIntent().getBooleanExtra("titleIsCancel", false)) {
            builder.setTitle("提示");
        }
        if (getIntent().getBooleanExtra("cancel", false)) {
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
        }
        dialog = builder.show();
    }

    @Override
    protected void onDestroy() {
        dialog.dismiss();
        super.onDestroy();
    }
}
