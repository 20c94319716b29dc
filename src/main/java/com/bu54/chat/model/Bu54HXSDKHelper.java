package com.bu54.chat.model;

import android.content.Context;

import com.bu54.chat.controller.HXSDKHelper;

/**
 * The app's chat SDK helper: its settings come from Bu54HXSDKModel.
 */
public class Bu54HXSDKHelper extends HXSDKHelper {

    @Override
    protected DefaultHXSDKModel createModel(Context context) {
        return new Bu54HXSDKModel(context);
    }
}
