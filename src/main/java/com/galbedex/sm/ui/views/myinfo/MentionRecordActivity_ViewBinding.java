/*
 * Binds the seven views of MentionRecordActivity by id from a source view into the activity's
 * annotated fields, and clears them again on unbind. Each lookup uses ButterKnife's required-view
 * helper, which fails and names the quoted field if the id is missing or the view has another
 * type.
 */
package com.galbedex.sm.ui.views.myinfo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galbedex.sm.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class MentionRecordActivity_ViewBinding<T extends MentionRecordActivity> implements
		Unbinder {
	protected T target;

	@UiThread
	public MentionRecordActivity_ViewBinding(T target, View source) {
		this.target = target;

		target.ibBack = Utils.findRequiredViewAsType(source, R.id.ib_back, "field 'ibBack'", ImageButton.class);
		target.tvTopbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_topbar_title, "field 'tvTopbarTitle'", TextView.class);
		target.ibSearch = Utils.findRequiredViewAsType(source, R.id.ib_search, "field 'ibSearch'", ImageButton.class);
		target.recordTxt = Utils.findRequiredViewAsType(source, R.id.record_txt, "field 'recordTxt'", TextView.class);
		target.recordList = Utils.findRequiredViewAsType(source, R.id.record_list, "field 'recordList'", RecyclerView.class);
		target.refresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refresh'", PtrFrameLayout.class);
		target.msgLinear = Utils.findRequiredViewAsType(source, R.id.msg_linear, "field 'msgLinear'", LinearLayout.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		T target = this.target;
		// unbind may run only once. A second call finds target null and throws instead of quietly
		// doing nothing.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.ibBack = null;
		target.tvTopbarTitle = null;
		target.ibSearch = null;
		target.recordTxt = null;
		target.recordList = null;
		target.refresh = null;
		target.msgLinear = null;

		// Dropping the reference releases the activity and marks this binding as cleared for the
		// check above.
		this.target = null;
	}
}
