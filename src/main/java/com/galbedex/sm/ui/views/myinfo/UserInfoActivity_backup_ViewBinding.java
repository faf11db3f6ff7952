/*
 * Connects UserInfoActivity_backup's bound fields to views under a source view, casting each one
 * to its field type. unbind then nulls those fields and the target.
 */
package com.galbedex.sm.ui.views.myinfo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galbedex.sm.R;

public class UserInfoActivity_backup_ViewBinding<T extends UserInfoActivity_backup> implements Unbinder {
    protected T target;

    @UiThread
    public UserInfoActivity_backup_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup fails when the id is missing or holds another view type, naming the field.
        target.masterBackIv = Utils.findRequiredViewAsType(source, R.id.master_back_iv, "field 'masterBackIv'", ImageButton.class);
        target.masterToolbarLayout = Utils.findRequiredViewAsType(source, R.id.master_toolbar_layout, "field 'masterToolbarLayout'", LinearLayout.class);
        target.buttomLayout = Utils.findRequiredViewAsType(source, R.id.master_buttom_layout, "field 'buttomLayout'", LinearLayout.class);
        target.statusIv = Utils.findRequiredViewAsType(source, R.id.userinfo_status_iv, "field 'statusIv'", ImageView.class);
        target.masterTitleTv = Utils.findRequiredViewAsType(source, R.id.master_title_tv, "field 'masterTitleTv'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind call throws, because the first one clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.masterBackIv = null;
        target.masterToolbarLayout = null;
        target.buttomLayout = null;
        target.statusIv = null;
        target.masterTitleTv = null;

        // Clearing target releases the activity and marks these bindings as already cleared.
        this.target = null;
    }
}
