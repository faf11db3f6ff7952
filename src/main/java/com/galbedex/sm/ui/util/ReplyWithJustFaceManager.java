/*
 * Holds a popup bar with a text box, an expression panel that can be toggled and a send button,
 * shown at the bottom of the activity's window. The reply target is a ReplyTempBean set from
 * outside. Sending checks for text and a target with a user id, then submit posts through the
 * registry's post model using the bean's ids. On server code 1, onReplyPosted clears the text, the
 * bar closes and the callback refreshes. Subclasses pass their own layout with the same view ids
 * and override submit and onReplyPosted.
 */
package com.galbedex.sm.ui.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.galbedex.baseproject.dao.entity.ReplyTempBean;
import com.galbedex.baseproject.dao.entity.ReturnJson;
import com.galbedex.baseproject.net.ManagerRegistry;
import com.galbedex.baseproject.net.retrofit.callback.ResultUICallback;
import com.galbedex.baseproject.views.widget.dialog.FaceExpressionView;
import com.galbedex.sm.R;

/**
 * Reply bar at the bottom of the screen with text and expressions only. It replies to the target
 * held in its ReplyTempBean; after a posted reply the callback refreshes the list.
 */
public class ReplyWithJustFaceManager implements ReplyInputController, View.OnClickListener {
    protected Activity activity;
    protected View contentView;
    protected EditText replyEdit;
    /**
     * Writes chosen expressions into replyEdit; hidden whenever the bar is dismissed.
     */
    private FaceExpressionView faceView;
    private PopupWindow popupWindow;
    /**
     * Target of the reply; null until set, and sending is refused while it or its app user id is
     * null.
     */
    private ReplyTempBean replyTempBean;
    private ReplyManagerCallback replyManagerCallback;

    public interface ReplyManagerCallback {
        void onRefresh();
    }

    public ReplyWithJustFaceManager(Activity activity) {
        this(activity, R.layout.layout_reply_input_bar);
    }

    /**
     * The layout must contain et_reply_input, reply_face_view, ib_reply_face and btn_reply_send,
     * since each lookup below is used without a null check.
     */
    protected ReplyWithJustFaceManager(Activity activity, int layoutId) {
        this.activity = activity;
        contentView = View.inflate(activity, layoutId, null);
        replyEdit = (EditText) contentView.findViewById(R.id.et_reply_input);
        faceView = (FaceExpressionView) contentView.findViewById(R.id.reply_face_view);
        faceView.setEditText(replyEdit);
        faceView.setVisibility(View.GONE);
        contentView.findViewById(R.id.ib_reply_face).setOnClickListener(this);
        contentView.findViewById(R.id.btn_reply_send).setOnClickListener(this);
        // Focusable so the text box can take keyboard input; the background drawable set below
        // lets taps outside close the popup.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
        // Resize mode lets the keyboard push the bar up instead of covering it.
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    public void setReplyManagerCallback(ReplyManagerCallback replyManagerCallback) {
        this.replyManagerCallback = replyManagerCallback;
    }

    @Override
    public ReplyTempBean getReplyTempBean() {
        return replyTempBean;
    }

    /**
     * A new target empties the text box and shows whom the reply goes to.
     */
    @Override
    public void setReplyTempBean(ReplyTempBean replyTempBean) {
        // Compared by reference: setting the same object keeps the typed text, while a different
        // object clears it even if its content is equal.
        if (this.replyTempBean != replyTempBean) {
            replyEdit.setText("");
        }
        this.replyTempBean = replyTempBean;
        // A null target leaves the previous hint in place.
        if (replyTempBean != null) {
            replyEdit.setHint("回复 " + replyTempBean.getUserName());
        }
    }

    @Override
    public void showInput() {
        show();
    }

    public void show() {
        // Does not show the popup again when it is already showing or the activity is finishing,
        // but still focuses the box and asks for the keyboard.
        if (!popupWindow.isShowing() && !activity.isFinishing()) {
            popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
        replyEdit.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(replyEdit, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Hides the keyboard before the popup closes, while the text box still has its window token.
     */
    public void dismiss() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(replyEdit.getWindowToken(), 0);
        // Folds the expression panel, so the next show starts with it closed.
        faceView.setVisibility(View.GONE);
        popupWindow.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_reply_face:
                faceView.setVisibility(faceView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            case R.id.btn_reply_send:
                // Text of only spaces counts as empty; the text that is sent is not trimmed.
                if (TextUtils.isEmpty(replyEdit.getText().toString().trim())) {
                    Toast.makeText(activity, "请输入内容", Toast.LENGTH_SHORT).show();
                } else if (replyTempBean == null || replyTempBean.getAppUserId() == null) {
                    Toast.makeText(activity, "请先登录", Toast.LENGTH_SHORT).show();
                } else {
                    submit();
                }
                break;
        }
    }

    /**
     * Sends the reply; the photo manager uploads its images first.
     */
    protected void submit() {
        postReply("");
    }

    /**
     * photoId is empty for a reply without pictures, or the upload result when sent by the photo
     * manager. The server's message is shown as a toast whatever its code.
     */
    protected void postReply(String photoId) {
        final ReplyTempBean bean = replyTempBean;
        ManagerRegistry.getPostModelImpl().addStarsignTarotReply(replyEdit.getText().toString(), bean.getAppUserId(),
                bean.getParentsId(), photoId, bean.getStId(), bean.getToappuser(), new ResultUICallback(activity) {
                    @Override
                    public void onNext(Object o) {
                        ReturnJson returnJson = (ReturnJson) o;
                        Toast.makeText(activity, returnJson.getContent(), Toast.LENGTH_SHORT).show();
                        // Only code 1 counts as posted: the text and any subclass state are
                        // cleared before the bar closes and the listener refreshes. Any other code
                        // keeps the bar and its text.
                        if (returnJson.getCode() == 1) {
                            onReplyPosted();
                            dismiss();
                            if (replyManagerCallback != null) {
                                replyManagerCallback.onRefresh();
                            }
                        }
                    }
                });
    }

    /**
     * Hook run after a successful post; overrides call this to clear the text.
     */
    protected void onReplyPosted() {
        replyEdit.setText("");
    }
}
