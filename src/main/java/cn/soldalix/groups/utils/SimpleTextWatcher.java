/*
 * Gives every TextWatcher callback an empty body, so a watcher for an EditText can be written by
 * overriding a single callback.
 */
package cn.soldalix.groups.utils;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 什么都不做的 TextWatcher，子类只重写需要的方法
 */
public class SimpleTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
