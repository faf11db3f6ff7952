/*
 * Builds a rating dialog whose layout and button wiring are set up in the constructor; the chained
 * setters then fill in heads and names and register the two callbacks. The buttons end the dialog
 * differently. The default button always dismisses, calling its listener first if one is set.
 * Submit dismisses only after at least one star is given. onClick reads the listener fields at tap
 * time, so they must be set before the user taps.
 */
package com.galbedex.sm.ui.views.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galbedex.baseproject.util.HttpStringUtil;
import com.galbedex.baseproject.util.ImageLoader;
import com.galbedex.sm.R;

/**
 * The asker evaluates the master whose reply was accepted: stars and an optional comment, or the
 * default good evaluation.
 */
public class EvaluateDialog extends Dialog implements View.OnClickListener {

    /**
     * Either listener may stay null; the dialog still dismisses without calling it.
     */
    private View.OnClickListener onDefaultEvaluateListener;
    private OnEvaluateSubmitListener onEvaluateSubmitListener;

    public interface OnEvaluateSubmitListener {
        /**
         * evaluateLevel is 1 to 5 stars.
         */
        void onSubmit(int evaluateLevel, String evaluateContent);
    }

    public EvaluateDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_evaluate);
        setTitle(R.string.evaluate_title);
        findViewById(R.id.btn_evaluate_default).setOnClickListener(this);
        findViewById(R.id.btn_evaluate_submit).setOnClickListener(this);
    }

    /**
     * The master's head first, then the user's.
     */
    public EvaluateDialog setHeadUrls(String masterHeadUrl, String userHeadUrl) {
        loadHead(masterHeadUrl, (ImageView) findViewById(R.id.iv_evaluate_master_head));
        loadHead(userHeadUrl, (ImageView) findViewById(R.id.iv_evaluate_user_head));
        return this;
    }

    /**
     * Images load only when an owner activity is set, for example through setOwnerActivity.
     * Otherwise the default round head is shown and url is not used.
     */
    private void loadHead(String url, ImageView view) {
        if (getOwnerActivity() != null) {
            ImageLoader.getInstance().load(getOwnerActivity(), HttpStringUtil.getImageRealUrl(url), view, R.drawable.icon_head_circle_default);
        } else {
            view.setImageResource(R.drawable.icon_head_circle_default);
        }
    }

    public EvaluateDialog setUserNames(String masterName, String userName) {
        ((TextView) findViewById(R.id.tv_evaluate_master_name)).setText(masterName);
        ((TextView) findViewById(R.id.tv_evaluate_user_name)).setText(userName);
        return this;
    }

    public EvaluateDialog setOnDefaultEvaluateListener(View.OnClickListener listener) {
        this.onDefaultEvaluateListener = listener;
        return this;
    }

    public EvaluateDialog setOnEvaluateSubmitListener(OnEvaluateSubmitListener listener) {
        this.onEvaluateSubmitListener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_evaluate_default) {
            if (onDefaultEvaluateListener != null) {
                onDefaultEvaluateListener.onClick(v);
            }
            dismiss();
        } else if (v.getId() == R.id.btn_evaluate_submit) {
            // The float rating is truncated: 3.5 stars becomes 3, and 0.5 becomes 0, which fails
            // the check below.
            int level = (int) ((RatingBar) findViewById(R.id.rb_evaluate_level)).getRating();
            String content = ((EditText) findViewById(R.id.et_evaluate_content)).getText().toString().trim();
            // With no stars the dialog stays open and shows a toast.
            if (level < 1) {
                Toast.makeText(getContext(), R.string.evaluate_need_stars, Toast.LENGTH_SHORT).show();
                return;
            }
            if (onEvaluateSubmitListener != null) {
                // An empty comment is passed as "", never null.
                onEvaluateSubmitListener.onSubmit(level, TextUtils.isEmpty(content) ? "" : content);
            }
            dismiss();
        }
    }
}
