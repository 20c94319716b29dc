// Stand-in for the Umeng feedback SDK's FeedbackAgent (a feedback service; plain stand-in): opens nothing.
package com.umeng.fb;

import android.content.Context;

public class FeedbackAgent {

    public FeedbackAgent(Context context) {
    }

    /**
     * There is no feedback service behind this stand-in, so no screen is opened.
     */
    public void startFeedbackActivity() {
    }
}
