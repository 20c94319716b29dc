package com.bu54.lives;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.GridView;
import android.widget.ListAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.bu54.AppDriver;
import com.bu54.R;
import com.bu54.activity.MyHistoryLiveActivity;
import com.bu54.util.GlobalCache;

/** My live history: the list from the mine tab, and deleting from it. */
@RunWith(RobolectricTestRunner.class)
public class LiveHistoryTest {

    private static final String DELETE = "api/api/live/client/delete/view/history";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = AppDriver.start(folder.getRoot());
        GlobalCache.getInstance().setAccount(null);
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void historyListsTheLivesSeenAndDeletesThem() throws Exception {
        app.answerLogin("100", "Student Wang", "13800000000");
        app.answer("cms-api/search/data/second", "{\"code\":2001,\"objId\":\"SearchResultVO\",\"data\":{\"resultList\":["
                + "{\"o_id\":\"55\",\"o_title\":\"Algebra live\",\"status\":\"3\",\"user_id\":\"900\",\"user_nickname\":\"Teacher Li\","
                + "\"room_id\":\"12345\",\"platform_type\":\"1\"}]}}");
        app.answer(DELETE, "{\"code\":2001,\"objId\":\"String\",\"data\":\"ok\"}");
        Activity main = app.launch();
        AppDriver.login("13800000000", "secret1");
        AppDriver.click(main, R.id.radiobutton_mine);
        GridView grid = (GridView) main.findViewById(R.id.gridview);
        ListAdapter items = grid.getAdapter();
        int position = -1;
        for (int i = 0; i < items.getCount(); i++) {
            if (AppDriver.texts(items.getView(i, null, grid)).contains("我的直播")) {
                position = i;
            }
        }
        grid.performItemClick(null, position, position);
        AppDriver.idle();
        MyHistoryLiveActivity history = AppDriver.follow(main);
        assertNotNull(history);
        assertTrue(app.lastBody("cms-api/search/data/second").contains("\"userId\":\"100\""));
        assertTrue(AppDriver.texts(history), AppDriver.texts(history).contains("Algebra live"));

        // edit: deleting with nothing chosen is refused; choosing all then deletes
        AppDriver.click(history, R.id.ab_standard_rightlay);
        AppDriver.click(history, R.id.tv_right);
        assertEquals("请选择要删除的记录", ShadowToast.getTextOfLatestToast());
        assertNull(app.lastBody(DELETE));
        AppDriver.click(history, R.id.tv_left);
        app.answer("cms-api/search/data/second", "{\"code\":2001,\"objId\":\"SearchResultVO\",\"data\":{\"resultList\":[]}}");
        AppDriver.click(history, R.id.tv_right);
        assertTrue(app.lastBody(DELETE).contains("\"o_id\":\"'55'\""));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // the list is empty now, and page 1 is asked again
        String shown = AppDriver.texts(history);
        assertTrue(shown, !shown.contains("Algebra live") && shown.contains("咦，竟然什么都没有呢！"));
    }
}
