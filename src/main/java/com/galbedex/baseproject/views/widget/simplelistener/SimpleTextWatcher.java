/*
 * Empty implementations of all three TextWatcher callbacks, so a subclass that reacts only in
 * afterTextChanged overrides just that one method.
 */
package com.galbedex.baseproject.views.widget.simplelistener;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 空实现的TextWatcher，按需覆写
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
    }
}
