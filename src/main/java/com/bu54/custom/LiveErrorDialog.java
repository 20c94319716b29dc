package com.bu54.custom;

import android.app.Activity;
import android.content.DialogInterface;

import com.bu54.util.LogUtil;
import com.bu54.view.CustomDialog;

/**
 * Error prompt of a live room. show(type, code, message) only informs; show(..., ACTION_FINISH)
 * leaves the room (finishes the screen) when the user confirms, for errors the room cannot
 * recover from. In debug builds the error type and code are added to the message.
 */
public class LiveErrorDialog {

    /** Confirming the prompt finishes the live screen. */
    public static final int ACTION_FINISH = 2;

    private Activity mContext;
    private CustomDialog dialog;

    public LiveErrorDialog(Activity context) {
        this.mContext = context;
    }

    public void show(int errorType, int errorCode, String message) {
        show(errorType, errorCode, message, 0);
    }

    public void show(int errorType, int errorCode, String message, final int action) {
        if (mContext == null || mContext.isFinishing()) {
            return;
        }
        // A newer error replaces the one on screen.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        String text = message;
        if (LogUtil.DEBUG_MODE) {
            text = message + "\n(" + errorType + ", " + errorCode + ")";
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setTitle("提示");
        builder.setMessage(text);
        builder.setCancelable(action != ACTION_FINISH);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                d.dismiss();
                if (action == ACTION_FINISH) {
                    mContext.finish();
                }
            }
        });
        dialog = builder.create();
        dialog.show();
    }
}
