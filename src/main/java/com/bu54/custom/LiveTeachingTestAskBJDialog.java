/*
 * Keeps one test question and its check boxes, and shows them in one dialog whose ask and result
 * views are swapped by visibility. setQuestion must come before showAskView, which returns without
 * showing while no question is set. Submitting hands the checked option letters to the room screen
 * and closes the dialog. The result view keeps no running count of its own: fillResult rebuilds it
 * from whichever statistic is passed in.
 */
package com.bu54.custom;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.baijiahulian.livecore.models.imodels.ISurveyStatisticModel;
import com.bu54.R;
import com.bu54.live.model.MySelfInfo;
import com.bu54.livebj.LiveBJActivity;
import com.bu54.net.vo.LiveQuestionTypeVo;
import com.bu54.view.CustomDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The in-class test of a Baijiayun live room: the same ask and result views as
 * LiveTeachingTestAskDialog. The answer goes to the room through LiveBJActivity.sendTestAnswer and
 * the dialog closes; the result view shows the room's answer statistic (count per option).
 */
public class LiveTeachingTestAskBJDialog implements View.OnClickListener {

    private LiveBJActivity mContext;
    private CustomDialog dialog;
    private View askLayout;
    private LinearLayout optionsLayout;
    private Button submitButton;
    private LinearLayout resultLayout;

    private LiveQuestionTypeVo question;
    /**
     * Rebuilt by each setQuestion; fillResult reads its letters so that every option gets a result
     * line, even one nobody chose.
     */
    private final List<CheckBox> optionViews = new ArrayList<CheckBox>();

    public LiveTeachingTestAskBJDialog(LiveBJActivity context) {
        this.mContext = context;
        View view = View.inflate(context, R.layout.dialog_live_teaching_test, null);
        askLayout = view.findViewById(R.id.layout_teaching_test_ask);
        optionsLayout = (LinearLayout) view.findViewById(R.id.layout_teaching_test_options);
        submitButton = (Button) view.findViewById(R.id.btn_teaching_test_submit);
        resultLayout = (LinearLayout) view.findViewById(R.id.layout_teaching_test_result);
        submitButton.setOnClickListener(this);
        dialog = new CustomDialog.Builder(context).setTitle("摸底考试").setShowXX(true)
                .setContentView(view).create();
        // Touching outside does not close the dialog, so a stray tap cannot drop an unfinished
        // answer.
        dialog.setCanceledOnTouchOutside(false);
    }

    public void setQuestion(LiveQuestionTypeVo question) {
        this.question = question;
        // question_type 0 builds single-choice boxes, where checking one unchecks the rest; any
        // other type allows several. getSelected_topic is the option count, so 4 gives A to D.
        TeachingTestViews.buildOptions(mContext, optionsLayout, optionViews,
                question.getSelected_topic(), question.getQuestion_type() == 0);
    }

    public void showAskView() {
        // Without a question there are no options to answer, and a finishing activity can no
        // longer host the dialog.
        if (question == null || mContext.isFinishing()) {
            return;
        }
        askLayout.setVisibility(View.VISIBLE);
        resultLayout.setVisibility(View.GONE);
        show();
    }

    public void showResultView(ISurveyStatisticModel statistic) {
        // Filled before the views are swapped, so the lines are already in place when the dialog
        // appears.
        fillResult(statistic);
        askLayout.setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);
        show();
    }

    /** Shows a newer statistic of the same question. */
    public void refreshResultView(ISurveyStatisticModel statistic) {
        fillResult(statistic);
    }

    private void fillResult(ISurveyStatisticModel statistic) {
        // Every option starts at 0 in A, B, … order; LinkedHashMap keeps that order for
        // showCounts.
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (CheckBox box : optionViews) {
            counts.put(box.getText().toString(), 0);
        }
        int total = 0;
        // Statistic keys overwrite the zeros, and a key that is no option letter is appended after
        // them. The total is the sum of all counts: A=2 and C=1 give 3, so A shows 66%.
        if (statistic != null && statistic.getResult() != null) {
            for (Map.Entry<String, Integer> e : statistic.getResult().entrySet()) {
                int n = e.getValue() == null ? 0 : e.getValue();
                counts.put(e.getKey(), n);
                total += n;
            }
        }
        TeachingTestViews.showCounts(mContext, resultLayout, counts, total);
    }

    private void show() {
        // Switching views while the dialog is open must not show it a second time.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == submitButton) {
            // The checked letters in option order, e.g. [A, C].
            List<String> answers = TeachingTestViews.checkedKeys(optionViews);
            if (answers.isEmpty()) {
                Toast.makeText(mContext, "请选择答案", Toast.LENGTH_SHORT).show();
                return;
            }
            int order;
            try {
                // The question id is sent as an integer order; a non-numeric id makes the click do
                // nothing and leaves the dialog open.
                order = Integer.parseInt(question.getQ_id());
            } catch (NumberFormatException e) {
                return;
            }
            // The room activity does the sending; the success toast and the dismiss follow at once
            // without waiting for a reply.
            mContext.sendTestAnswer(order, MySelfInfo.getInstance().getId(),
                    MySelfInfo.getInstance().getNickName(), answers, question.getQuestion_type());
            Toast.makeText(mContext, "答题成功", Toast.LENGTH_SHORT).show();
            dialog.dismiss();
        }
    }
}
