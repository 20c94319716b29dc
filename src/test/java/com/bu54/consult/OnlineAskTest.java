/*
 * Drives the online question flow through four screens: records, a first screen for age and
 * consult type, a second screen for the question, and a done screen. setUp logs in user 151 and
 * answers the goods list, the save call returning record 77, the chat message call and a records
 * list that holds QUESTION. Tests choose values in dialogs through clickInDialog, then check the
 * bodies of the save and chat requests. Each screen is reached by follow from the screen before
 * it, except where a test opens it directly with the extra it reads.
 */
package com.bu54.consult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.bu54.AppDriver;
import com.bu54.R;
import com.bu54.activity.OnlineAskActivity;
import com.bu54.activity.OnlineAskFirstActivity;
import com.bu54.activity.OnlineAskSecondActivity;
import com.bu54.activity.OnlineOkActivity;

/** Asking a question online: type, question, submit, and the records list. */
@RunWith(RobolectricTestRunner.class)
public class OnlineAskTest {

    /**
     * QUESTION is 25 characters long, over the 20-character minimum that refuses the short text in
     * formChecksAndRefusedSubmit.
     */
    private static final String QUESTION = "孩子数学成绩一直不好上课听不懂怎么办才能提高呢老师";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = AppDriver.start(folder.getRoot());
        app.answerLogin("151", "Xiao", "13800000151");
        app.answer("cms-api/auth/good/list", "{\"code\":2001,\"objId\":\"GoodVO\",\"data\":["
                + "{\"goodId\":12,\"goodName\":\"学习方法\"}]}");
        app.answer("cms-api/onlineRecord/save/online", "{\"code\":2001,\"objId\":\"String\",\"data\":\"77\"}");
        app.answer("cms-api/message/save/chat", "{\"code\":2001,\"objId\":\"String\",\"data\":\"ok\"}");
        // The records answer holds record 77 with QUESTION, so the records screen opened again
        // after submitting shows it.
        app.answer("cms-api/onlineRecord/consult_record/status/list", "{\"code\":2001,\"objId\":\"OnlineRecord\",\"data\":["
                + "{\"recordId\":77,\"applyTime\":1450000000000,\"answer\":{\"answerName\":\"学习方法\",\"answerDesc\":\""
                + QUESTION + "\"}}]}");
        app.launch();
        AppDriver.login("13800000151", "123456");
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /**
     * Idling after the click lets the dialog's choice reach the screen before the next check.
     */
    private static void clickInDialog(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
        AppDriver.idle();
    }

    @Test
    public void askQuestionThenSeeItInRecords() throws Exception {
        Activity records = AppDriver.open(OnlineAskActivity.class, new Intent());
        AppDriver.click(records, R.id.ab_standard_rightlay);
        Activity first = AppDriver.follow(records);
        assertTrue(first instanceof OnlineAskFirstActivity);

        AppDriver.click(first, R.id.age_layout);
        // Confirming the age picker without changing it keeps its default, which must show text
        // containing "年".
        clickInDialog(R.id.tv_confirm);
        AppDriver.click(first, R.id.subject_layout);
        ListView goods = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        // The dialog's row is taken from its laid-out children, and child 0 is the type with
        // goodId 12.
        goods.performItemClick(goods.getChildAt(0), 0, 0);
        clickInDialog(R.id.tvConfirm);
        String texts = AppDriver.texts(first);
        assertTrue(texts, texts.contains("[学习方法]") && texts.contains("年"));

        AppDriver.click(first, R.id.ab_standard_rightlay);
        Activity second = AppDriver.follow(first);
        assertTrue(second instanceof OnlineAskSecondActivity);
        AppDriver.type(second, R.id.et_sendmessage, QUESTION);
        AppDriver.click(second, R.id.ab_standard_rightlay);
        // Submitting sends both requests and then finishes the second screen, so the test waits
        // for finishing before it reads the bodies.
        AppDriver.idleUntil(second::isFinishing);
        String sent = app.lastBody("cms-api/onlineRecord/save/online");
        // The save must carry the question and answerType 12, the goodId of the chosen type.
        assertTrue(sent, sent.contains(QUESTION) && sent.contains("\"answerType\":\"12\""));
        assertTrue(app.lastBody("cms-api/message/save/chat").contains(QUESTION));
        Activity ok = AppDriver.follow(second);
        assertTrue(ok instanceof OnlineOkActivity);
        // The done screen sends an interest request naming goodId_12, and it is recorded even
        // though no answer was registered for that path.
        assertTrue(app.lastBody("cms-api/search/interested").contains("goodId_12"));

        Activity again = AppDriver.open(OnlineAskActivity.class, new Intent());
        AppDriver.idleUntil(() -> AppDriver.texts(again).contains(QUESTION));
        assertTrue(AppDriver.texts(again), AppDriver.texts(again).contains(QUESTION));
        AppDriver.click(again, R.id.ab_standard_leftlay);
        assertTrue(again.isFinishing());
    }

    @Test
    public void aTypeFourLevelsDownIsTheOneChosen() throws Exception {
        // The goods answer nests four levels, so taking item 0 at each level must end on the leaf
        // with goodId 22.
        app.answer("cms-api/auth/good/list", "{\"code\":2001,\"objId\":\"GoodVO\",\"data\":["
                + "{\"goodId\":12,\"goodName\":\"学习方法\",\"children\":[{\"goodId\":20,\"goodName\":\"小学\",\"children\":["
                + "{\"goodId\":21,\"goodName\":\"数学\",\"children\":[{\"goodId\":22,\"goodName\":\"应用题\"}]}]}]}]}");
        Activity first = AppDriver.open(OnlineAskFirstActivity.class, new Intent());
        AppDriver.click(first, R.id.subject_layout);
        ListView goods = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        // Idling before each click lets the dialog's list show the next level's items before child
        // 0 is clicked again.
        for (int level = 0; level < 4; level++) {
            AppDriver.idle();
            goods.performItemClick(goods.getChildAt(0), 0, 0);
        }
        clickInDialog(R.id.tvConfirm);
        String texts = AppDriver.texts(first);
        assertTrue(texts, texts.contains("[应用题]"));
    }

    @Test
    public void formChecksAndRefusedSubmit() throws Exception {
        Activity first = AppDriver.open(OnlineAskFirstActivity.class, new Intent());
        // With nothing chosen, the age prompt comes first; after an age is chosen, the type prompt
        // comes next, and no screen is started.
        AppDriver.click(first, R.id.ab_standard_rightlay);
        AppDriver.assertToast("请选择孩子的年龄段");
        AppDriver.click(first, R.id.age_layout);
        clickInDialog(R.id.tv_confirm);
        AppDriver.click(first, R.id.ab_standard_rightlay);
        AppDriver.assertToast("请选择咨询类型");
        assertNull(AppDriver.nextScreen(first));

        Intent intent = new Intent();
        // An empty OnlineVO in the "onlineVO" extra is enough to open the second screen.
        intent.putExtra("onlineVO", new com.bu54.net.vo.OnlineVO());
        Activity second = AppDriver.open(OnlineAskSecondActivity.class, intent);
        // The padded text is under 20 characters even with its spaces, so it is refused and no
        // save request is sent.
        AppDriver.type(second, R.id.et_sendmessage, "  太短了的问题  ");
        AppDriver.click(second, R.id.ab_standard_rightlay);
        AppDriver.assertToast("问题描述不能低于20个字");
        assertNull(app.lastBody("cms-api/onlineRecord/save/online"));

        // A 4001 save answer shows its msg as a toast, sends no chat message and leaves the screen
        // open until the left button closes it.
        app.answer("cms-api/onlineRecord/save/online", "{\"code\":4001,\"msg\":\"提交失败\"}");
        AppDriver.type(second, R.id.et_sendmessage, QUESTION);
        AppDriver.click(second, R.id.ab_standard_rightlay);
        AppDriver.assertToast("提交失败");
        assertNull(app.lastBody("cms-api/message/save/chat"));
        assertTrue(!second.isFinishing());
        AppDriver.click(second, R.id.ab_standard_leftlay);
        assertTrue(second.isFinishing());
    }
}
