/*
 * Drives the app's articles tab against the local backend server, checking what it shows and what
 * it sends. Each test logs in with its own user id through articlesTab, which queues JSON answers
 * for the channel and list paths and then clicks the tab that issues those requests. Assertions
 * read the joined view texts and the request log that listAsked and lastBody search. A child
 * screen's result is not delivered on its own, so the test takes it from the finished activity's
 * shadow and hands it back with receiveResult.
 */
package com.bu54.articles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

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
import com.bu54.activity.ArticleCategoryEditActivity;
import com.bu54.activity.ArticleDetailActivity;
import com.bu54.activity.ArticleListActivity;
import com.bu54.util.GlobalCache;

import backend.BackendServer;

/** Reading articles: the articles tab's channels and lists from the stand-in, an article opens, channels reordered. */
@RunWith(RobolectricTestRunner.class)
public class ReadArticlesTest {

    /**
     * Used both to queue the channel answer and to look up the last body sent there, so the two
     * stay on the same path.
     */
    static final String CHANNELS = "cms-api/article/category/custom";
    static final String LIST = "cms-api/search/data";

    /**
     * Gives each test a fresh directory as the driver's root, removed after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = AppDriver.start(folder.getRoot());
        // GlobalCache is a singleton that outlives a test, so any account left in it is cleared
        // and every test starts logged out.
        GlobalCache.getInstance().setAccount(null);
    }

    @After
    public void tearDown() {
        app.stop();
    }

    static String article(String id, String title) {
        return "{\"articleId\":\"" + id + "\",\"title\":\"" + title + "\",\"articleTypeName\":\"学习方法\",\"articleLook\":12,"
                + "\"articleComment\":3,\"articleLike\":5,\"teacherInfo\":{\"name\":\"Teacher Li\",\"schoolName\":\"No.1 School\"}}";
    }

    /** Logs in and opens the articles tab with the given channels (JSON array of GoodVO) and one article. */
    private Activity articlesTab(String userId, String channels) throws Exception {
        // each test its own account: the device's channel table outlives a test
        app.answerLogin(userId, "Student Wang", "13800000000");
        Activity main = app.launch();
        AppDriver.login("13800000000", "secret1");
        // Both answers must be queued before the tab click below, because that click is what sends
        // the channel and list requests.
        app.answer(CHANNELS, "{\"code\":2001,\"objId\":\"GoodVO\",\"data\":" + channels + "}");
        app.answer(LIST, "{\"code\":2001,\"objId\":\"ArticleVO\",\"data\":[" + article("a1", "How to learn algebra") + "]}");
        AppDriver.click(main, R.id.radiobutton_article);
        return main;
    }

    /**
     * True when any recorded list request has the category in its JSON body; quoting the value
     * means "5" does not match a body for "15". An empty log gives false.
     */
    private boolean listAsked(String category) {
        for (BackendServer.Request r : app.server.requests()) {
            if (r.path.equals(LIST) && r.body.contains("\"category\":\"" + category + "\"")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void articlesTabShowsChannelsAndOpensAnArticle() throws Exception {
        Activity main = articlesTab("100", "[{\"goodId\":3,\"goodName\":\"数学\"},{\"goodId\":5,\"goodName\":\"英语\"}]");
        String shown = AppDriver.texts(main);
        // The served channels are shown after a first channel the app adds itself, so two served
        // entries give three tabs.
        assertTrue(shown, shown.contains("[推荐][数学][英语]"));
        assertTrue(shown, shown.contains("[Teacher Li][No.1 School][How to learn algebra][学习方法][12][5]"));
        // Login as "100" is expected to yield the token "token-100" in the channel request.
        assertTrue(app.lastBody(CHANNELS).contains("\"token\":\"token-100\""));
        // "-1" is the category the list is first asked for, that of the app's own first channel.
        assertTrue(listAsked("-1"));

        ListView list = (ListView) main.findViewById(R.id.lv);
        // The intent is kept from nextScreen so the detail's result can be routed back to it.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent opened = AppDriver.nextScreen(main);
        Activity detail = AppDriver.open(ArticleDetailActivity.class, opened);
        assertTrue(AppDriver.texts(detail).contains("[How to learn algebra]"));
        // The detail screen asks for comments and related articles by the same id, "a1".
        assertTrue(app.lastBody("cms-api/article/comment/list").contains("\"articleId\":\"a1\""));
        assertTrue(app.lastBody("cms-api/article/related").contains("\"articleId\":\"a1\""));

        // back in the list, the article's read count has grown by this reading
        detail.finish();
        ShadowActivity shadowDetail = shadowOf(detail);
        // finish() records the result; the shadow reads its code and intent and passes them back
        // as the system would.
        shadowOf(main).receiveResult(opened, shadowDetail.getResultCode(), shadowDetail.getResultIntent());
        AppDriver.idle();
        // The read count went from 12, as served, to 13 after the one reading.
        assertTrue(AppDriver.texts(main), AppDriver.texts(main).contains("[How to learn algebra][学习方法][13]"));
    }

    @Test
    public void aChannelTwoTabsAheadOpensWithItsNeighbours() throws Exception {
        Activity main = articlesTab("300", "[{\"goodId\":3,\"goodName\":\"数学\"},{\"goodId\":5,\"goodName\":\"英语\"},"
                + "{\"goodId\":7,\"goodName\":\"物理\"},{\"goodId\":9,\"goodName\":\"化学\"}]");
        // The fragment in R.id.content holds the tab strip and the pager.
        View tab = ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.content).getView();
        ((ViewGroup) ((ViewGroup) tab.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(3).performClick();
        AppDriver.idle();
        assertEquals(3, ((ViewPager) tab.findViewById(R.id.vPager_Sc)).getCurrentItem());
        // Opening tab 3 (id 7) also loads its neighbours, tab 2 (id 5) and tab 4 (id 9).
        assertTrue(listAsked("5"));
        assertTrue(listAsked("7"));
        assertTrue(listAsked("9"));
    }

    @Test
    public void channelsReorderedAreSentAndKept() throws Exception {
        // the stand-alone article list is for logged-in users only
        Activity guest = AppDriver.open(ArticleListActivity.class, new Intent());
        // With no account, the article list sends the user to login and finishes.
        assertEquals("com.bu54.activity.LoginActivity", AppDriver.nextScreen(guest).getComponent().getClassName());
        assertTrue(guest.isFinishing());

        Activity main = articlesTab("200", "[{\"goodId\":3,\"goodName\":\"数学\"},{\"goodId\":5,\"goodName\":\"英语\"},"
                + "{\"goodId\":7,\"goodName\":\"物理\"}]");
        AppDriver.click(main, R.id.tv_article_category_edit);
        Intent opened = AppDriver.nextScreen(main);
        ArticleCategoryEditActivity edit = AppDriver.open(ArticleCategoryEditActivity.class, opened);
        assertTrue(AppDriver.texts(edit), AppDriver.texts(edit).contains("[推荐][数学][英语][物理]"));

        // drag 物理 onto 数学's place; the fixed first channel does not move
        GridView grid = (GridView) edit.findViewById(R.id.dgv);
        // A long click on child 3 (id 7) starts the drag; ACTION_UP at the centre of child 1 (id
        // 3) drops it in that place, so 7 moves ahead of 3 and 5.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(3), 3, 3);
        android.view.View target = grid.getChildAt(1);
        float x = target.getLeft() + target.getWidth() / 2f;
        float y = target.getTop() + target.getHeight() / 2f;
        grid.onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, x, y, 0));
        AppDriver.idle();
        AppDriver.click(edit, R.id.ab_standard_rightlay);
        // The saved order holds only the served ids, 7, 3 and 5; the app's own first channel is
        // not sent.
        assertTrue(app.lastBody("cms-api/article/category/list/order/save"),
                app.lastBody("cms-api/article/category/list/order/save").contains("\"data\":[7,3,5]"));

        ShadowActivity shadowEdit = shadowOf(edit);
        shadowOf(main).receiveResult(opened, shadowEdit.getResultCode(), shadowEdit.getResultIntent());
        AppDriver.idle();
        assertTrue(AppDriver.texts(main), AppDriver.texts(main).contains("[推荐][物理][数学][英语]"));

        // the order is kept on the device: the stand-alone article list shows it without asking again
        int asked = app.server.requests().size();
        Activity again = AppDriver.open(ArticleListActivity.class, new Intent());
        assertTrue(AppDriver.texts(again), AppDriver.texts(again).contains("[推荐][物理][数学][英语]"));
        for (BackendServer.Request r : app.server.requests().subList(asked, app.server.requests().size())) {
            assertTrue(!r.path.equals(CHANNELS));
        }
    }
}
