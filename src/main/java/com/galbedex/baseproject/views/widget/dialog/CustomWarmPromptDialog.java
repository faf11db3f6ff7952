/*
 * A themed Dialog with a title, a close button, two text areas, a container for extra views and
 * two buttons, all looked up once in init from layout_custom_warm_prompt_dialog. The content
 * panel's width is taken from a screen-width fraction resource. Clicks on the close, positive and
 * negative buttons go through onClick: with no listener set, a click dismisses the dialog;
 * otherwise only the listener runs. A tap on the outer layout dismisses the dialog unless
 * setCanceledOnTouchOutside(false) has removed that handler. An optional callback runs when the
 * window is attached.
 */
package com.galbedex.baseproject.views.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galbedex.baseproject.R;

public class CustomWarmPromptDialog extends Dialog implements View.OnClickListener {

	private Context context;
	private LinearLayout llOutside;
    private TextView tvDialogTitle;
    private ImageButton ibDialogClose;
    private FrameLayout rlDialogContainer;
    private TextView tvLeftTopContent;
    private TextView tvCenterContent;
	private Button btnPositive;
	private Button btnNegative;
	/**
	 * When null, clicking the close button just dismisses the dialog. When set, the listener
	 * replaces the dismissal and must dismiss the dialog itself if needed.
	 */
	private View.OnClickListener ibCloseClickListener;
	private View.OnClickListener btnPositiveClickListener;
	private View.OnClickListener btnNegativeClickListener;

    public CustomWarmPromptDialog(Context context) {
		super(context, R.style.custom_warm_prompt_dialog_style);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
        setContentView(R.layout.layout_custom_warm_prompt_dialog);

		this.llOutside = (LinearLayout) findViewById(R.id.ll_outside);
		llOutside.setOnClickListener(this);

		LinearLayout llDialogContent = (LinearLayout) findViewById(R.id.ll_dialog_content);
		// Sets the content width in code, so it follows the screen width rather than the layout
		// file.
		llDialogContent.setLayoutParams(createLinearLayoutParams());

		this.tvDialogTitle = (TextView) findViewById(R.id.tv_dialog_title);
        this.ibDialogClose = (ImageButton) findViewById(R.id.ib_dialog_close);
		ibDialogClose.setOnClickListener(this);

		this.rlDialogContainer = (FrameLayout) findViewById(R.id.rl_dialog_container);

		this.tvLeftTopContent = (TextView) findViewById(R.id.tv_left_top_content);

		this.tvCenterContent = (TextView) findViewById(R.id.tv_center_content);

		this.btnPositive = (Button) findViewById(R.id.btn_positive);
		btnPositive.setOnClickListener(this);

		this.btnNegative = (Button) findViewById(R.id.btn_negative);
		btnNegative.setOnClickListener(this);
	}

	/**
	 * 创建LinearLayout.LayoutParams
	 */
	private LinearLayout.LayoutParams createLinearLayoutParams() {
		// Reads the fraction as a raw value (base 1). For example, a 90% fraction on a
		// 1080-pixel-wide portrait screen gives a width of 972.
		DisplayMetrics displayMetrics = context.getResources()
				.getDisplayMetrics();

		float fraction;
		int minWidth;
		// A square screen counts as landscape and uses the major fraction.
		boolean isPortrait = displayMetrics.widthPixels < displayMetrics.heightPixels;
		if (isPortrait) {
			fraction = context.getResources().getFraction(
					R.fraction.dialog_min_width_minor, 1, 1);
			minWidth = (int) (fraction * context.getResources()
					.getDisplayMetrics().widthPixels);
		} else {
			fraction = context.getResources().getFraction(
					R.fraction.dialog_min_width_major, 1, 1);
			minWidth = (int) (fraction * context.getResources()
					.getDisplayMetrics().widthPixels);
		}
		// The height fills the parent; only the width comes from the fraction.
		return new LinearLayout.LayoutParams(minWidth,
				ViewGroup.LayoutParams.MATCH_PARENT);
	}

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (R.id.ib_dialog_close == viewId) {
			if (ibCloseClickListener == null) {
				dismiss();
			} else {
				ibCloseClickListener.onClick(v);
			}
		} else if (R.id.btn_positive == viewId) {
			if (btnPositiveClickListener == null) {
				dismiss();
			} else {
				btnPositiveClickListener.onClick(v);
			}
		} else if (R.id.btn_negative == viewId) {
			if (btnNegativeClickListener == null) {
				dismiss();
			} else {
				btnNegativeClickListener.onClick(v);
			}
		} else if (R.id.ll_outside == viewId) {
			dismiss();
		}
    }

	@Override
	public void setCanceledOnTouchOutside(boolean cancel) {
		// Passing false removes the outer tap handler and makes the dialog non-cancelable, so the
		// back key cannot cancel it either. Passing true changes nothing here.
		if (!cancel) {
			llOutside.setOnClickListener(null);
			setCancelable(false);
			return;
		}
	}

	private AttachedCallback attachedCallback;

	public interface AttachedCallback {
		void onAttachedListener();
	}

	public void setOnAttachedListener(AttachedCallback callback) {
		this.attachedCallback = callback;
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (attachedCallback != null) {
			attachedCallback.onAttachedListener();
		}
	}

	/**
	 * Takes a string resource id; the String overload sets literal text.
	 */
	public void setDialogTitle(int title) {
		tvDialogTitle.setText(title);
	}

	public void setDialogTitle(String title) {
		tvDialogTitle.setText(title);
	}

	public void setCloseBtnVisibility(int visibility) {
        ibDialogClose.setVisibility(visibility);
    }

	public void setCloseBtnClickListener(View.OnClickListener btnClickListener) {
		this.ibCloseClickListener = btnClickListener;
	}

	public void setLeftTopContent(int leftTopContent) {
		tvLeftTopContent.setText(leftTopContent);
	}

	public void setLeftTopContent(String leftTopContent) {
		tvLeftTopContent.setText(leftTopContent);
	}

	public void setCenterContent(int centerContent) {
		tvCenterContent.setText(centerContent);
	}

	public void setCenterContent(String centerContent) {
		tvCenterContent.setText(centerContent);
	}

	/**
	 * This one-argument form adds the view to rlDialogContainer inside the panel. Dialog's own
	 * two-argument addContentView adds to the window instead.
	 */
	public void addContentView(View view) {
		rlDialogContainer.addView(view);
	}

	/**
	 * For views added by the caller: a null listener makes the view dismiss the dialog, and any
	 * other listener replaces that behaviour.
	 */
	public void setViewClickListener(View view, View.OnClickListener clickListener) {
		if (clickListener == null) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		} else {
			view.setOnClickListener(clickListener);
		}
	}

	/**
	 * Also makes the button visible and stores the listener that onClick uses; a null listener
	 * makes the button dismiss the dialog.
	 */
	public void setPositiveButton(int text, View.OnClickListener clickListener) {
		btnPositive.setText(text);
		this.btnPositiveClickListener = clickListener;
		btnPositive.setVisibility(View.VISIBLE);
	}

	public void setPositiveButton(String text, View.OnClickListener clickListener) {
		btnPositive.setText(text);
		this.btnPositiveClickListener = clickListener;
		btnPositive.setVisibility(View.VISIBLE);
	}

	public void setNegativeButton(int text, View.OnClickListener clickListener) {
		btnNegative.setText(text);
		this.btnNegativeClickListener = clickListener;
		btnNegative.setVisibility(View.VISIBLE);
	}

	public void setNegativeButton(String text, View.OnClickListener clickListener) {
		btnNegative.setText(text);
		this.btnNegativeClickListener = clickListener;
		btnNegative.setVisibility(View.VISIBLE);
	}

}
