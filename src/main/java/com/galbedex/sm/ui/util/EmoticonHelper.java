package com.galbedex.sm.ui.util;

import android.app.Activity;
import android.widget.EditText;

/**
 * Expression picker of the tarot reply screen; the panel is the one of EmoticonPickerHelper.
 */
public class EmoticonHelper {
    private static EmoticonHelper instance;

    public static synchronized EmoticonHelper getInstance() {
        if (instance == null) {
            instance = new EmoticonHelper();
        }
        return instance;
    }

    public void showPicker(Activity activity, EditText editText) {
        EmoticonPickerHelper.getInstance().showEmoticonPicker(activity, editText);
    }
}
