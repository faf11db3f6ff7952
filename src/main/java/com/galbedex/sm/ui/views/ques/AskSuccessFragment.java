/*
 * Builds the message shown after a question is posted: on the first visible moment it fills one
 * TextView with two clickable, underlined spans and a trailing plain sentence. The first link
 * closes the host activity. The second calls BaseConfig.sendUserAfterAskQuestion and then opens
 * UserQuesActivity for the logged-in user. rootView is kept from initViewsAndEvents because the
 * text is built later, in onFirstUserVisible.
 */
package com.galbedex.sm.ui.views.ques;

import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.galbedex.baseproject.BaseConfig;
import com.galbedex.baseproject.UserSessionManager;
import com.galbedex.baseproject.util.ScreenUtils;
import com.galbedex.baseproject.views.base.BaseLazyFragment;
import com.galbedex.sm.R;

public class AskSuccessFragment extends BaseLazyFragment {
    private View rootView;
    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_que_ask_third;
    }

    @Override
    protected void initViewsAndEvents(View view) {
        // onFirstUserVisible reads rootView, so it relies on this having run first.
        rootView = view;
    }

    @Override
    protected void onFirstUserVisible() {
        TextView tvIntent = rootView.findViewById(R.id.tv_intent);
        String str = getResources().getString(R.string.intent_after_post_suc1);
        SpannableString spannableString1 = new SpannableString(str);
        // The span runs from index 4 to the end of the first string, so that string must be at
        // least 4 characters long or setSpan throws.
        spannableString1.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                getActivity().finish();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.text_32));
                ds.setTextSize(ScreenUtils.sp2px(getContext(), 16f));
                ds.setUnderlineText(true);
                ds.clearShadowLayer();
            }
        },4,str.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvIntent.setText(spannableString1);
        String str2 = getResources().getString(R.string.intent_after_post_suc2);
        SpannableString spannableString2 = new SpannableString(str2);
        spannableString2.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                notifyAskSent();
                Intent intent = new Intent(getContext(), UserQuesActivity.class);
                // UserQuesActivity finishes with a toast when this extra is null, as happens when
                // getUserSystem returns null.
                intent.putExtra("UserSystem", UserSessionManager.getInstance().getUserSystem());
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.text_32));
                ds.setTextSize(ScreenUtils.sp2px(getContext(), 16f));
                ds.setUnderlineText(true);
                ds.clearShadowLayer();
            }
        },1,5,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvIntent.append(spannableString2);
        // LinkMovementMethod routes taps on the TextView to the ClickableSpans; without it the
        // links do not react.
        tvIntent.setMovementMethod(LinkMovementMethod.getInstance());
        tvIntent.append("。\n问题解决后，记得[采纳]最满意的回答哦~");
        loginUser = UserSessionManager.getInstance().getUserSystem();
    }

    /*发送提问成功*/
    private void notifyAskSent() {
        BaseConfig.sendUserAfterAskQuestion(getContext());
    }

}
