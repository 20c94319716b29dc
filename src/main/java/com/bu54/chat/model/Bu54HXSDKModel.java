/*
 * Chat SDK model that turns on debug mode and the SDK roster, taking every other setting from
 * DefaultHXSDKModel.
 */
package com.bu54.chat.model;

import android.content.Context;

public class Bu54HXSDKModel extends DefaultHXSDKModel {

	public Bu54HXSDKModel(Context ctx) {
		super(ctx);
	}

	@Override
	public boolean isDebugMode() {
		return true;
	}

	@Override
	public boolean getUseHXRoster() {
		return true;
	}

}
