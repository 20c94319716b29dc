/*
 * Shows short or long toasts through one static Toast built on the application context. Later
 * calls reuse it, replacing its text and duration, so messages replace each other instead of
 * queuing.
 */
package com.bu54.util;

import android.content.Context;
import android.widget.Toast;

import com.bu54.application.Bu54Application;

public class ToastUtils {

    private static Toast mToast;

    /**
     * The context is ignored; the toast always uses the application context.
     */
    public static void show(Context context, String text) {
        show(text);
    }

    public static void show(String text) {


        if (mToast == null) {
            mToast = Toast.makeText(Bu54Application.getInstance().getApplicationContext(), text, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(text);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.show();
    }

    public static void showLong(Context context, String text) {


        if (mToast == null) {
            mToast = Toast.makeText(Bu54Application.getInstance().getApplicationContext(), text, Toast.LENGTH_LONG);
        } else {
            mToast.setText(text);
            mToast.setDuration(Toast.LENGTH_LONG);
        }
        mToast.show();
    }

    public static void showLong(String text) {
        // Passing null is harmless because the context argument is never read.
        showLong(null, text);
    }


}
