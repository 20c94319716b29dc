package com.bu54.live.views.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.bu54.R;

/**
 * The viewer's bottom button bar of a live room. Its buttons are its children in the screen
 * layout; among them the "连线" (request to go on camera) button, R.id.video_interact.
 */
public class MemberBottomView extends LinearLayout {

    public MemberBottomView(Context context) {
        super(context);
    }

    public MemberBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows or hides the interaction ("连线") button. */
    public void showInteractionLayout(boolean show) {
        View interact = findViewById(R.id.video_interact);
        if (interact != null) {
            interact.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * canRequest true: the button offers a new request. false: the viewer is already on camera,
     * and the button shows its selected (in-interaction) state.
     */
    public void switchInteractionButtons(boolean canRequest) {
        View interact = findViewById(R.id.video_interact);
        if (interact != null) {
            interact.setSelected(!canRequest);
        }
    }
}
