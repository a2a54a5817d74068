/*
 * Lets a caller react to text edits through a single String callback; the before and during
 * callbacks do nothing.
 */
package com.caldador.recycle.widgets;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A TextWatcher with one callback: onTextChange receives the whole text after every change.
 */
public abstract class SimpleTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Null becomes an empty string, so onTextChange never receives null.
        onTextChange(s == null ? "" : s.toString());
    }

    public abstract void onTextChange(String s);
}
