/*
 * Checks the tutorial screen, which has a single page. Its background is built from the first
 * tutorial drawable and the back button is hidden. Next on that page finishes it with RESULT_OK,
 * while close finishes it with RESULT_CANCELED.
 */
package com.bu54.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.bu54.AppDriver;
import com.bu54.R;
import com.bu54.activity.TutorialActivity;

/** The tutorial page: its one page shown; "next" ends it as done, "close" ends it without a result. */
@RunWith(RobolectricTestRunner.class)
public class TutorialTest {

    private static TutorialActivity tutorial() {
        // Opened with no extras.
        return AppDriver.open(TutorialActivity.class, new Intent(AppDriver.context(), TutorialActivity.class));
    }

    @Test
    public void nextOnTheLastPageEndsTheTutorial() {
        TutorialActivity tutorial = tutorial();
        // getCreatedFromResId tells which drawable resource the background was loaded from.
        assertEquals(R.drawable.tutorial_1,
                shadowOf(tutorial.findViewById(R.id.layout_background).getBackground()).getCreatedFromResId());
        assertEquals(View.GONE, tutorial.findViewById(R.id.button_last).getVisibility());
        AppDriver.click(tutorial, R.id.button_next);
        assertTrue(tutorial.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(tutorial).getResultCode());
    }

    @Test
    public void closeEndsItWithoutAResult() {
        TutorialActivity tutorial = tutorial();
        AppDriver.click(tutorial, R.id.button_close);
        assertTrue(tutorial.isFinishing());
        // Closing sets no result, so the code stays at the RESULT_CANCELED default.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(tutorial).getResultCode());
    }
}
