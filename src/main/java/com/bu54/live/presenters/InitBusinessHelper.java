package com.bu54.live.presenters;

import android.content.Context;

import com.bu54.live.avcontrollers.QavsdkControl;

/**
 * Start-up of the live business: gives the AV layer its application context before anything
 * asks QavsdkControl for its instance.
 */
public class InitBusinessHelper {

    public static void initApp(Context context) {
        QavsdkControl.initQavsdk(context.getApplicationContext());
    }
}
