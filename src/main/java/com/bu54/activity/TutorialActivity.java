/*
 * Full-screen tutorial overlay that pages through background images with previous and next
 * buttons. step is one-based and indexes pageImages. Each button press changes it, and
 * updateButtonPosition then re-places the buttons and swaps the background. Next on the last step
 * returns RESULT_OK. The close button or any touch on the background finishes with no result set
 * here.
 */
package com.bu54.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bu54.R;
import com.bu54.util.Util;

/**
 * 教程提示界面
 * 
 */
public class TutorialActivity extends BaseActivity implements
		android.view.View.OnClickListener {
	/**
	 * step runs from 1 up to this array's length.
	 */
	private final int[] pageImages = new int[] { R.drawable.tutorial_1 };
	private RelativeLayout rootLayout;
	private int step = 1;
	private int edgeMargin;
	private ImageView closeButton;
	private LinearLayout buttonLayout;
	private ImageView lastButton;
	private ImageView nextButton;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_close:
			finish();
			break;

		case R.id.button_last:
			// There is no lower bound here; on step 1 updateButtonPosition hides this button.
			step--;
			updateButtonPosition();
			break;

		case R.id.button_next:
			// e.g. with one image, step 1 equals length 1, so the first press of next sets
			// RESULT_OK and finishes instead of advancing.
			if (step == pageImages.length) {
				setResult(RESULT_OK);
				finish();
			} else {
				step++;
				updateButtonPosition();
			}
			break;
		}
	}

	private void initViews() {
		edgeMargin = (int) getResources().getDimension(R.dimen.edge_distance_long);
		rootLayout = (RelativeLayout) findViewById(R.id.layout_background);
		closeButton = (ImageView) findViewById(R.id.button_close);
		buttonLayout = (LinearLayout) findViewById(R.id.layout_button);
		lastButton = (ImageView) findViewById(R.id.button_last);
		nextButton = (ImageView) findViewById(R.id.button_next);

        ViewGroup.LayoutParams last_layoutParams = lastButton.getLayoutParams();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		params.bottomMargin = Util.getScreenHeights(this) / 3;
        // Splits the width left after six edge margins between two buttons: a 1080-pixel screen
        // with a 30-pixel margin gives (1080 - 180) / 2 = 450 each.
        last_layoutParams.width = (Util.getScreenWidth(this) - edgeMargin * 6) / 2;
		lastButton.setLayoutParams(last_layoutParams);
		// Both buttons receive this same params object, and so the same width.
		nextButton.setLayoutParams(last_layoutParams);

		closeButton.setOnClickListener(this);
		lastButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);

		rootLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch on the background ends the tutorial; returning false leaves the event
				// unconsumed.
				finish();
				return false;
			}
		});
    }

    private void updateButtonPosition() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // Bottom margin by step on a 1920-pixel-high screen: step 2 gives 640 - 50 = 590, step 3
        // gives 320, and every other step gives 640.
        if (step == 2) {
            params.bottomMargin = Util.getScreenHeights(this) / 3 - 50;
        } else if (step == 3) {
            params.bottomMargin = Util.getScreenHeights(this) / 6;
        } else {
            params.bottomMargin = Util.getScreenHeights(this) / 3;
        }

        // Step 1 shows only the next button with zero margins; later steps show both buttons
        // spaced by edgeMargin.
        if (step == 1) {
            android.view.ViewGroup.MarginLayoutParams lp = (android.view.ViewGroup.MarginLayoutParams) nextButton
                    .getLayoutParams();
            lp.setMargins(0, 0, 0, 0);
            nextButton.requestLayout();
            lastButton.setVisibility(View.GONE);
        } else {
            lastButton.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.VISIBLE);
            android.view.ViewGroup.MarginLayoutParams lp = (android.view.ViewGroup.MarginLayoutParams) lastButton
                    .getLayoutParams();
            lp.setMargins(0, 0, edgeMargin, 0);
            lastButton.requestLayout();
            lp = (android.view.ViewGroup.MarginLayoutParams) nextButton
                    .getLayoutParams();
            lp.setMargins(edgeMargin, 0, 0, 0);
            nextButton.requestLayout();
            // The image is reset on every later step, and step 4 switches it to the finish image.
            nextButton.setImageResource(R.drawable.tutorial_button_next);
            if (step == 4) {
                nextButton
                        .setImageResource(R.drawable.tutorial_button_finish);
            }
        }

        // The background index is step - 1, so step must stay between 1 and pageImages.length.
        rootLayout.setBackgroundResource(pageImages[step - 1]);
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and before the content view is set.
        fullScreen();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tutorial);
		initViews();
		updateButtonPosition();
	}

}
