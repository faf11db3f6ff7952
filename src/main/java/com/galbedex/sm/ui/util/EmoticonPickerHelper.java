/*
 * One shared instance holds the last panel popup it showed. showEmoticonPicker closes that panel
 * if it is open, then hides the keyboard for the edit text. It then inflates a FaceExpressionView
 * bound to the edit text and shows it in a new PopupWindow at the bottom of the activity's decor
 * view. dismiss closes the popup and drops the reference.
 */
package com.galbedex.sm.ui.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.galbedex.baseproject.views.widget.dialog.FaceExpressionView;
import com.galbedex.sm.R;

/**
 * Shows the expression panel at the bottom of the screen; a picked expression goes into the given
 * edit text. The soft keyboard is closed while the panel is open.
 */
public class EmoticonPickerHelper {
    private static EmoticonPickerHelper instance;
    /**
     * The last popup shown; null after dismiss or before the first show.
     */
    private PopupWindow popup;

    public static synchronized EmoticonPickerHelper getInstance() {
        if (instance == null) {
            instance = new EmoticonPickerHelper();
        }
        return instance;
    }

    public void showEmoticonPicker(Activity activity, EditText editText) {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is closed before the panel opens so the two are not shown together.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        View content = View.inflate(activity, R.layout.popup_emoticon_picker, null);
        FaceExpressionView faceView = (FaceExpressionView) content.findViewById(R.id.emoticon_picker_view);
        faceView.setEditText(editText);
        faceView.setVisibility(View.VISIBLE);
        // The last argument makes the popup focusable, so it takes key events such as back.
        popup = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background must be set for outside touches to close the popup. Colour 0 keeps it
        // transparent.
        popup.setBackgroundDrawable(new ColorDrawable(0));
        popup.setOutsideTouchable(true);
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    public void dismiss() {
        if (popup != null) {
            popup.dismiss();
            popup = null;
        }
    }
}
