package com.bu54.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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
import com.bu54.activity.CommentActivity;

@RunWith(RobolectricTestRunner.class)
public class RateTeacherTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = AppDriver.start(folder.getRoot());
        app.answerLogin("1001", "Xiaoming", "13800000001");
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void anEmptyReviewIsRefusedAndNothingIsSent() throws Exception {
        app.answer("cms-api/consult/getpraisesettings", "{\"code\":2001,\"objId\":\"PraisePageVO\",\"data\":{\"teacherInfo\":"
                + "{\"name\":\"Teacher Wang\"},\"praiseLevelList\":[{\"levelId\":\"L1\",\"levelName\":\"Good\",\"praiseTags\":[\"Patient\"]},"
                + "{\"levelId\":\"L2\",\"levelName\":\"OK\",\"praiseTags\":[]},{\"levelId\":\"L3\",\"levelName\":\"Bad\",\"praiseTags\":[]}]}}");
        app.launch();
        AppDriver.login("13800000001", "secret1");
        // opened as a lesson card's confirmation opens it (CourseCardDetailActivity), without confirmed items
        Intent intent = new Intent(AppDriver.context(), CommentActivity.class).putExtra("teacherId", "2001");
        CommentActivity screen = AppDriver.open(CommentActivity.class, intent);
        AppDriver.idleUntil(() -> AppDriver.texts(screen).contains("Teacher Wang"));
        assertTrue(app.lastBody("cms-api/consult/getpraisesettings").contains("2001"));

        AppDriver.click(screen, R.id.ab_standard_rightlay);
        assertEquals("请选择标签或者输入评论内容", ShadowToast.getTextOfLatestToast());
        assertNull(app.lastBody("cms-api/consult/praise/save"));
    }
}
