/*
 * Robolectric tests of article comments: ArticleDetailActivity, opened with an ArticleVO extra,
 * leads to ArticleCommentActivity, whose list comes from a canned answer, and on to
 * SendCommentActivity for writing. Every test starts AppDriver in a fresh temporary folder with no
 * cached account and stops it afterwards. The helpers build on one another: detail opens the
 * article, detailWithCommentsOpened taps its comment count, writeScreen logs in and reaches the
 * write screen. Tests check the listed text, the save body, toasts and whether the write screen
 * finishes.
 */
package com.bu54.articles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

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
import com.bu54.activity.ArticleCommentActivity;
import com.bu54.activity.ArticleDetailActivity;
import com.bu54.activity.LoginActivity;
import com.bu54.activity.SendCommentActivity;
import com.bu54.net.vo.ArticleVO;
import com.bu54.util.GlobalCache;

/** Commenting on an article: its comments listed, one sent; an empty comment refused. */
@RunWith(RobolectricTestRunner.class)
public class ArticleCommentTest {

    static final String COMMENTS = "cms-api/article/comment/list";
    static final String SAVE = "cms-api/article/comment/save";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = AppDriver.start(folder.getRoot());
        // Clearing the cached account makes every test start logged out.
        GlobalCache.getInstance().setAccount(null);
        // The comment-list answer is registered for every test; its single comment is what the
        // list must show.
        app.answer(COMMENTS, "{\"code\":2001,\"objId\":\"ArticleCommentVO\",\"data\":[{\"id\":\"c1\",\"articleId\":\"a1\","
                + "\"commentorId\":\"300\",\"commentorName\":\"Reader Zhao\",\"commentContent\":\"Very useful\","
                + "\"commentDate\":1700000000000,\"praiseCount\":2}]}");
    }

    @After
    public void tearDown() {
        app.stop();
    }

    private static ArticleDetailActivity detail() {
        ArticleVO article = new ArticleVO();
        article.setArticleId("a1");
        article.setTitle("How to learn algebra");
        return AppDriver.open(ArticleDetailActivity.class,
                new Intent(AppDriver.context(), ArticleDetailActivity.class).putExtra("ArticleVO", article));
    }

    /**
     * Logging in first makes the send-comment tap open the write screen instead of login.
     */
    private SendCommentActivity writeScreen() throws Exception {
        app.answerLogin("100", "Student Wang", "13800000000");
        app.launch();
        AppDriver.login("13800000000", "secret1");
        Activity comments = AppDriver.follow(detailWithCommentsOpened());
        AppDriver.click(comments, R.id.tv_send_comment);
        return AppDriver.follow(comments);
    }

    private static ArticleDetailActivity detailWithCommentsOpened() {
        ArticleDetailActivity detail = detail();
        AppDriver.click(detail, R.id.tv_article_comment_count);
        return detail;
    }

    @Test
    public void commentsAreListedAndOneIsSent() throws Exception {
        app.answerLogin("100", "Student Wang", "13800000000");
        app.launch();
        AppDriver.login("13800000000", "secret1");
        Activity comments = AppDriver.follow(detailWithCommentsOpened());
        assertTrue(comments instanceof ArticleCommentActivity);
        String shown = AppDriver.texts(comments);
        assertTrue(shown, shown.contains("[Reader Zhao]") && shown.contains("[Very useful]"));
        // The list request names the article id carried by the ArticleVO extra.
        assertTrue(app.lastBody(COMMENTS).contains("\"articleId\":\"a1\""));

        AppDriver.click(comments, R.id.tv_send_comment);
        SendCommentActivity write = AppDriver.follow(comments);
        // The save answer only has to be in place before the send button is pressed.
        app.answer(SAVE, "{\"code\":2001,\"objId\":\"String\",\"data\":\"success\"}");
        AppDriver.type(write, R.id.et_content, "Thanks, teacher");
        // Typing "Thanks, teacher", 15 characters, leaves 185 of a 200-character limit.
        assertTrue(AppDriver.texts(write).contains("[剩余185字]"));
        AppDriver.click(write, R.id.ab_standard_rightlay);
        String sent = app.lastBody(SAVE);
        assertTrue(sent, sent.contains("\"articleId\":\"a1\"") && sent.contains("\"commentorId\":\"100\"")
                && sent.contains("\"commentContent\":\"Thanks, teacher\""));
        AppDriver.assertToast("评论成功");
        assertTrue(write.isFinishing());
    }

    @Test
    public void emptyCommentRefusedFailureShownAndLoginFirst() throws Exception {
        // logged out: writing a comment opens the login screen first
        Activity comments = AppDriver.follow(detailWithCommentsOpened());
        AppDriver.click(comments, R.id.tv_send_comment);
        // Only the started intent is checked; the login screen itself is not opened here.
        assertEquals(LoginActivity.class.getName(), AppDriver.nextScreen(comments).getComponent().getClassName());

        // writeScreen then logs in and reaches the write screen within the same test.
        SendCommentActivity write = writeScreen();
        // Sending with an empty field is refused before any save request.
        AppDriver.click(write, R.id.ab_standard_rightlay);
        AppDriver.assertToast("请输入评论内容");
        assertNull(app.lastBody(SAVE));

        // A "fail" data value in the save answer gives the failure toast and keeps the screen
        // open.
        app.answer(SAVE, "{\"code\":2001,\"objId\":\"String\",\"data\":\"fail\"}");
        AppDriver.type(write, R.id.et_content, "Thanks");
        AppDriver.click(write, R.id.ab_standard_rightlay);
        AppDriver.assertToast("评论失败");
        assertTrue(!write.isFinishing());
    }
}
