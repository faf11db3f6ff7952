/*
 * Shows a non-cancelable notice whose layout text gets a tappable link on the agreement phrase,
 * with two buttons. Cancel ends the whole process. OK closes the dialog, records a
 * do-not-show-again flag in shared preferences when the box is checked, and then calls the
 * caller's listener. isNotShowAnyMore reads that stored flag, so a caller can check it on a later
 * launch before showing the dialog.
 */
package com.galbedex.baseproject.views.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galbedex.baseproject.R;
import com.galbedex.baseproject.util.AppUtil;

import java.util.Map;

public class PermissionsWarmDialog extends Dialog{
	private Context context;
	private View.OnClickListener okListener;
	private boolean isNotShowAnyMore;

	public PermissionsWarmDialog(Context context) {
		super(context, R.style.custom_dialog_style);
		this.context = context;
		init();
	}

	private void init() {
		setContentView(R.layout.permissions_warm_dialog);
		TextView contentView = (TextView) findViewById(R.id.permission_dialog_content);
		final CheckBox checkBox = (CheckBox) findViewById(R.id.permission_dialog_checkbox);
		Button okBtn = (Button) findViewById(R.id.permission_dialog_ok);
		Button cancelBtn = (Button) findViewById(R.id.permission_dialog_cancel);
		// The link is applied only when the layout text contains the phrase, and its span covers
		// the first occurrence that indexOf finds.
		String txt = contentView.getText().toString();
		if (!TextUtils.isEmpty(txt) && txt.contains("用户协议")) {
			SpannableString ssp = new SpannableString(txt);
			int index = txt.indexOf("用户协议");
			ssp.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					Intent intent = new Intent("com.galbedex.mrysds.action.ResponsableActivity");
					widget.getContext().startActivity(intent);
				}
			}, index, index + "用户协议".length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			contentView.setText(ssp);
		}
		// A LinkMovementMethod is needed for the ClickableSpan to receive taps on the TextView.
		contentView.setMovementMethod(LinkMovementMethod
				.getInstance());


		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				// System.exit(0) ends the process right after dismissing, so no callback runs on
				// cancel.
				System.exit(0);
			}
		});
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (checkBox.isChecked()) {
					isNotShowAnyMore = true;
					// The field is set just before saving, so the stored value is "true" whenever
					// this runs; an unchecked box leaves any earlier stored value untouched.
					saveNotShowAnyMoreToSp();
				}
				if (okListener != null) {
					okListener.onClick(v);
				}
			}
		});


		// Back presses and outside touches cannot close the dialog, which leaves the two buttons
		// as the user's only way out.
		setCancelable(false);
	}


	public void setOkListener(View.OnClickListener okListener) {
		this.okListener = okListener;
	}

	private void saveNotShowAnyMoreToSp() {
		Map<String , String> spMap = new ArrayMap<>();
		spMap.put("nomore", isNotShowAnyMore ? "true" : "false");
		AppUtil.saveToSharePreference("welcome_config", spMap);
	}

	public boolean isNotShowAnyMore() {
		// Reads the stored preference rather than the field, so the answer carries across dialog
		// instances and launches.
		Map<String, String> spMap = AppUtil.getFromSharePreferences("welcome_config", "nomore");
		return (spMap != null && TextUtils.equals(spMap.get("nomore"), "true"));
	}
}
