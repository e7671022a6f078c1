package com.zalmelin.app.interfac;

import android.text.TextWatcher;

/**
 * A TextWatcher whose before and on-change calls do nothing, so a caller overrides only
 * afterTextChanged.
 */
public abstract class MyTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
