/*
 * Shows a full-width popup with four action rows, and all of their clicks go to the caller's
 * listener. The cancel text and the background area close it. The constructor applies the current
 * skin to the inflated view, then dims the host activity with half alpha and FLAG_DIM_BEHIND.
 * dismiss brings alpha back to 1. The caller identifies the chosen action from the clicked view
 * and must dismiss the popup itself if needed, since those rows do not close it.
 */
package com.zalmelin.app.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.skinloader.SkinManager;

public class MarkMorePopupWindow extends PopupWindow {

	private RelativeLayout rl_comment;
	private RelativeLayout rl_share;
	private RelativeLayout rl_north;
	private RelativeLayout rl_mark_cancel;
	private TextView tv_cancel;
	private Activity context;
	private View view;
	private RelativeLayout rl_bg;

	public MarkMorePopupWindow(Activity context,View.OnClickListener onClickListener) {

		super(context);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.mark_morepopuplayout, null);

		// applySkin runs on the freshly inflated tree before it is looked up and set as the
		// content view.
		SkinManager.with(view).applySkin(true);
		
		rl_bg = (RelativeLayout) view.findViewById(R.id.rl_bg);

		rl_comment = (RelativeLayout) view.findViewById(R.id.rl_comment);
		rl_share = (RelativeLayout) view.findViewById(R.id.rl_share);
		rl_north = (RelativeLayout) view.findViewById(R.id.rl_north);
		rl_mark_cancel = (RelativeLayout) view.findViewById(R.id.rl_mark_cancel);
		tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);

		setContentView(view);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		ColorDrawable dw = new ColorDrawable(Color.argb(0, 0, 0, 0));
		setBackgroundDrawable(dw);
		// Half alpha with FLAG_DIM_BEHIND darkens the activity until dismiss restores alpha.
		WindowManager.LayoutParams params = context.getWindow().getAttributes();
		params.alpha = 0.5f;
		context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		context.getWindow().setAttributes(params);

		tv_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		// Tapping the rl_bg background area closes the popup.
		rl_bg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		// The same caller listener serves all four rows and none of them dismisses, unlike
		// tv_cancel and rl_bg.
		rl_comment.setOnClickListener(onClickListener);
		rl_share.setOnClickListener(onClickListener);
		rl_north.setOnClickListener(onClickListener);
		rl_mark_cancel.setOnClickListener(onClickListener);
		
	}

	@Override
	public void dismiss() {
		super.dismiss();
		WindowManager.LayoutParams params = context.getWindow().getAttributes();
		params.alpha = 1f;
		context.getWindow().setAttributes(params);
		
	}

	
}
