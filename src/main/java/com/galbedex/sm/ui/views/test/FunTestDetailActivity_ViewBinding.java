/*
 * Binds six annotated views of FunTestDetailActivity onto its fields from a source view and clears
 * them again on unbind. The favorite checkbox is not among them and is looked up separately in the
 * activity.
 */
package com.galbedex.sm.ui.views.test;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galbedex.sm.R;
import com.galbedex.sm.ui.util.twowaygridview.TwoWayGridView;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class FunTestDetailActivity_ViewBinding<T extends FunTestDetailActivity> implements Unbinder {
    protected T target;

    @UiThread
    public FunTestDetailActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup fails with an error naming the field if the id is missing or the view has
        // another type.
        target.ibBack = Utils.findRequiredViewAsType(source, R.id.ib_back, "field 'ibBack'", ImageButton.class);
        target.tvTopbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_topbar_title, "field 'tvTopbarTitle'", TextView.class);
        target.twgvStarsignOrZodiac = Utils.findRequiredViewAsType(source, R.id.twgv_starsign_or_zodiac, "field 'twgvStarsignOrZodiac'", TwoWayGridView.class);
        target.btnReply = Utils.findRequiredViewAsType(source, R.id.btn_reply, "field 'btnReply'", Button.class);
        target.tarotRv = Utils.findRequiredViewAsType(source, R.id.tarot_rv, "field 'tarotRv'", RecyclerView.class);
        target.srlStarsignTarotDetail = Utils.findRequiredViewAsType(source, R.id.srl_starsign_tarot_detail, "field 'srlStarsignTarotDetail'", PtrFrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because the first one clears target at its end.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulling the fields drops the activity's references to its views.
        target.ibBack = null;
        target.tvTopbarTitle = null;
        target.twgvStarsignOrZodiac = null;
        target.btnReply = null;
        target.tarotRv = null;
        target.srlStarsignTarotDetail = null;

        this.target = null;
    }
}
