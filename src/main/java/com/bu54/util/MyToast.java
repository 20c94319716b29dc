package com.bu54.util;

import android.content.Context;
import android.widget.Toast;

/**
 * A short toast shown as soon as it is made: new MyToast(context, text).
 */
public class MyToast {

    public MyToast(Context context, String text) {
        if (context != null) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }
}
