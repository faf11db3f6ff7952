/*
 * Compound view inflated from progress_layout, showing a title, a progress bar with a maximum of
 * 100, a status label and a second progress bar, progBar. It starts with the label reading 等待提交
 * and progBar gone. setViewHide shows progBar and success() sets the label to 提交完成 and hides
 * progBar again. The setters only replace the stored references and do not put the new views into
 * the layout.
 */
package com.galbedex.baseproject.views.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbedex.baseproject.R;

public class ProgressView extends RelativeLayout {
    private ProgressBar progressBar;
    private TextView textView;
    private ProgressBar progBar;
    private TextView tag_text;

    /**
     * Only the XML constructor exists, so the view is built from a layout file. The looked-up ids
     * must exist in progress_layout, or the following calls throw NullPointerException.
     */
    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.progress_layout, this);
        textView = (TextView) findViewById(R.id.tag_txt);
        progressBar = (ProgressBar) findViewById(R.id.tag_progress);
        tag_text = (TextView) findViewById(R.id.tag_btn_txt);
        tag_text.setText("等待提交");
        tag_text.setVisibility(VISIBLE);
        progBar = (ProgressBar) findViewById(R.id.progBar);
        progBar.setVisibility(GONE);
        progressBar.setMax(100);
    }

    public void setTitle(String str) {
        this.textView.setText(str);
    }

    public void setTitle(int id) {
        this.textView.setText(id);
    }

    public void setViewHide() {
        // Shows progBar; success() is what hides it again.
        this.progBar.setVisibility(View.VISIBLE);
    }

    /**
     * Marks the submission as done: the label is shown with the finished text and progBar is
     * hidden.
     */
    public void success() {
        this.tag_text.setVisibility(View.VISIBLE);
        tag_text.setText("提交完成");
        this.progBar.setVisibility(View.GONE);
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public TextView getTextView() {
        return textView;
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public ProgressBar getProgBar() {
        return progBar;
    }

    public void setProgBar(ProgressBar progBar) {
        this.progBar = progBar;
    }

    public TextView getTag_text() {
        return tag_text;
    }

    public void setTag_text(TextView tag_text) {
        this.tag_text = tag_text;
    }
}
