package com.bu54.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * OnlineAskSecondActivity's counter: how many characters the question has (counted trimmed, as
 * the 20-character minimum is checked).
 */
public class AnswerTextWatcher implements TextWatcher {

    private final OnlineAskSecondActivity activity;

    public AnswerTextWatcher(OnlineAskSecondActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.countText.setText(s.toString().trim().length() + "字");
    }
}
