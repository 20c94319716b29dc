/*
 * Checks that dragging a live category in LiveCategoryEditActivity's grid changes the tab order of
 * the lives tab and keeps that order, and that confirming the editor when the user has no stored
 * categories saves an empty list. The start-up answer is LivesCityGradeTest.START_INFO edited by
 * string replacement: the 推荐 entry is removed, 英语 gets mineIndex 2 and 物理 (goodId 9) is added at
 * index 3. If START_INFO's text changes, those replace calls silently match nothing. The drag is a
 * long click followed by synthetic move and up events, and the editor's result reaches the lives
 * tab through CityChoiceTest.result.
 */
package com.bu54.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import com.bu54.AppDriver;
import com.bu54.R;
import com.bu54.activity.LiveCategoryEditActivity;
import com.bu54.manager.LoginManager;

/** Live categories reordered by dragging are kept and the lives tab shows the new order. */
@RunWith(RobolectricTestRunner.class)
public class LiveCategoryEditTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = AppDriver.start(folder.getRoot());
        // Logging out clears a login that another test in the same JVM may have left in the
        // LoginManager singleton.
        LoginManager.getInstance().logOut();
        // Lets work posted by the logout finish before the answers are registered.
        AppDriver.idle();
        // as a real server's: no 推荐, which the app seeds itself
        app.answer("api/api/start/info", LivesCityGradeTest.START_INFO
                .replace("{\"goodId\":1,\"goodName\":\"推荐\",\"defaultIndex\":0,\"mineIndex\":0},", "").replace("\"defaultIndex\":2}",
                "\"defaultIndex\":2,\"mineIndex\":2},{\"goodId\":9,\"goodName\":\"物理\",\"defaultIndex\":3,\"mineIndex\":3}"));
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void dragACategoryAndTheTabsFollow() {
        Activity main = app.launch();
        AppDriver.click(main, R.id.radiobutton_friends_circle);
        // 推荐 is missing from the answer but still comes first, because the app adds it itself;
        // endsWith allows other text before the tabs.
        assertTrue(AppDriver.texts(main.findViewById(R.id.tabs)).endsWith("[推荐][数学][英语][物理]"));

        AppDriver.click(main, R.id.iv_edit);
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        LiveCategoryEditActivity edit = AppDriver.open(LiveCategoryEditActivity.class, asked.intent);
        GridView grid = (GridView) edit.findViewById(R.id.dgv);
        // 推荐 stays out of the grid; hold 物理 and drop it on 数学, the first cell
        assertEquals("[数学][英语][物理]", AppDriver.texts(grid));
        // Child 2 shows 物理 and child 0 shows 数学, as the grid text above shows.
        View held = grid.getChildAt(2);
        View target = grid.getChildAt(0);
        // The long click starts dragging 物理 from position 2.
        grid.getOnItemLongClickListener().onItemLongClick(grid, held, 2, 2);
        long t = SystemClock.uptimeMillis();
        // getLeft and getTop are relative to the grid, so x and y are the centre of the first cell
        // in the grid's own coordinates, where the events are delivered.
        float x = target.getLeft() + target.getWidth() / 2f;
        float y = target.getTop() + target.getHeight() / 2f;
        grid.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        // The up event uses the same down time t, so both events belong to one gesture ending on
        // the first cell.
        grid.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppDriver.idle();

        AppDriver.click(edit, R.id.btn_ok);
        assertTrue(edit.isFinishing());
        // Passes on the editor's own result code, unlike the two-argument form, which always
        // reports RESULT_OK.
        CityChoiceTest.result(main, asked.requestCode, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        String tabs = AppDriver.texts(main.findViewById(R.id.tabs));
        // 物理 takes the first cell and 数学 and 英语 move one place right, while 推荐 stays in front.
        assertTrue(tabs, tabs.endsWith("[推荐][物理][数学][英语]"));

        // the order is kept: the edit screen opens with it again
        AppDriver.click(main, R.id.iv_edit);
        LiveCategoryEditActivity again = AppDriver.open(LiveCategoryEditActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent);
        // The reopened editor shows the new order, so the order was stored and not just applied to
        // the tabs.
        assertEquals("[物理][数学][英语]", AppDriver.texts(again.findViewById(R.id.dgv)));
    }

    @Test
    public void leavingWithNoStoredCategoriesSavesAnEmptyList() throws Exception {
        // The login answer is registered before launch so that the login below succeeds.
        app.answerLogin("77", "小明", "13800000000");
        Activity main = app.launch();
        AppDriver.login("13800000000", "secret1");
        // the home tab's edit, before the lives tab has stored any categories for the user
        AppDriver.click(main, R.id.iv_edit);
        // The editor is opened from the home tab, before the lives tab has ever been shown, so
        // nothing is stored for this user yet.
        LiveCategoryEditActivity edit = AppDriver.open(LiveCategoryEditActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent);
        // An empty grid yields empty text.
        assertEquals("", AppDriver.texts(edit.findViewById(R.id.dgv)));
        AppDriver.click(edit, R.id.btn_ok);
        assertTrue(edit.isFinishing());
        AppDriver.idle();
        // The save request is still sent, carrying an empty data array.
        assertTrue(app.lastBody("api/api/live/save/my_channel").contains("\"data\":[]"));
    }
}
