package com.bu54.custom;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bu54.R;
import com.bu54.activity.BaseActivity;
import com.bu54.live.model.MySelfInfo;
import com.bu54.live.presenters.viewinface.LiveBusinessView;
import com.bu54.net.BaseRequestCallback;
import com.bu54.net.HttpUtils_2;
import com.bu54.net.vo.LiveQuestionResponseVo;
import com.bu54.net.vo.LiveQuestionResultVo;
import com.bu54.net.vo.LiveQuestionTypeVo;
import com.bu54.net.zjson.ZJsonRequest;
import com.bu54.view.CustomDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The in-class test ("摸底考试") of a Tencent live room. The ask view shows options A, B, … (as many
 * as the question has; one choice, or several for question_type 1), saves the answer on the server
 * (LIVE_SAVE_STUDENTQUESTION) and reports the outcome through LiveBusinessView.askTeachingTest.
 * The result view shows how many chose each option, from the answers fetched for the question
 * plus each answer broadcast in the room since.
 */
public class LiveTeachingTestAskDialog implements View.OnClickListener {

    private BaseActivity mContext;
    private LiveBusinessView mLiveBusinessView;
    private CustomDialog dialog;
    private View askLayout;
    private LinearLayout optionsLayout;
    private Button submitButton;
    private LinearLayout resultLayout;

    private LiveQuestionTypeVo question;
    private final List<CheckBox> optionViews = new ArrayList<CheckBox>();
    /** Option letter -> number of answers that chose it. */
    private final Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
    private int answerTotal;

    public LiveTeachingTestAskDialog(BaseActivity context, LiveBusinessView liveBusinessView) {
        this.mContext = context;
        this.mLiveBusinessView = liveBusinessView;
        View view = View.inflate(context, R.layout.dialog_live_teaching_test, null);
        askLayout = view.findViewById(R.id.layout_teaching_test_ask);
        optionsLayout = (LinearLayout) view.findViewById(R.id.layout_teaching_test_options);
        submitButton = (Button) view.findViewById(R.id.btn_teaching_test_submit);
        resultLayout = (LinearLayout) view.findViewById(R.id.layout_teaching_test_result);
        submitButton.setOnClickListener(this);
        dialog = new CustomDialog.Builder(context).setTitle("摸底考试").setShowXX(true)
                .setContentView(view).create();
        dialog.setCanceledOnTouchOutside(false);
    }

    /** Takes a new question: its options replace the old ones and the counts start again. */
    public void setQuestion(LiveQuestionTypeVo question) {
        this.question = question;
        counts.clear();
        answerTotal = 0;
        TeachingTestViews.buildOptions(mContext, optionsLayout, optionViews,
                question.getSelected_topic(), question.getQuestion_type() == 0);
        for (CheckBox box : optionViews) {
            counts.put(box.getText().toString(), 0);
        }
    }

    public void showAskView() {
        if (question == null || mContext.isFinishing()) {
            return;
        }
        askLayout.setVisibility(View.VISIBLE);
        resultLayout.setVisibility(View.GONE);
        show();
    }

    /** Shows the answers given so far to the current question. */
    public void showResultView(ArrayList<LiveQuestionResponseVo> responses) {
        counts.clear();
        answerTotal = 0;
        for (CheckBox box : optionViews) {
            counts.put(box.getText().toString(), 0);
        }
        if (responses != null) {
            for (LiveQuestionResponseVo vo : responses) {
                addAnswer(vo.getAnswer());
            }
        }
        TeachingTestViews.showCounts(mContext, resultLayout, counts, answerTotal);
        askLayout.setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);
        show();
    }

    /** Adds an answer broadcast in the room; the result view, if open, shows the new counts. */
    public void refreshResultView(LiveQuestionResultVo result) {
        addAnswer(result.getAnswer());
        TeachingTestViews.showCounts(mContext, resultLayout, counts, answerTotal);
    }

    public void close() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void addAnswer(String answer) {
        if (TextUtils.isEmpty(answer)) {
            return;
        }
        answerTotal++;
        for (String key : answer.split(",")) {
            key = key.trim();
            if (key.length() == 0) {
                continue;
            }
            Integer n = counts.get(key);
            counts.put(key, n == null ? 1 : n + 1);
        }
    }

    private void show() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /** Saves this student's answer ("A" or "A,C") to the current question. */
    private void sendAnswer(final String answer) {
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("q_id", question.getQ_id());
        data.put("user_id", MySelfInfo.getInstance().getId());
        data.put("answer", answer);
        ZJsonRequest<HashMap<String, String>> request = ZJsonRequest.getDefault();
        request.setData(data);
        HttpUtils_2.httpPost(mContext, HttpUtils_2.LIVE_SAVE_STUDENTQUESTION, request, new BaseRequestCallback() {
            @Override
            public void onSuccess(int code, Object obj) {
                LiveQuestionResultVo result = obj instanceof LiveQuestionResultVo
                        ? (LiveQuestionResultVo) obj : new LiveQuestionResultVo();
                result.setAnswer(answer);
                mLiveBusinessView.askTeachingTest(true, result);
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                mLiveBusinessView.askTeachingTest(false, null);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == submitButton) {
            List<String> answers = TeachingTestViews.checkedKeys(optionViews);
            if (answers.isEmpty()) {
                Toast.makeText(mContext, "请选择答案", Toast.LENGTH_SHORT).show();
                return;
            }
            sendAnswer(TextUtils.join(",", answers));
        }
    }
}
