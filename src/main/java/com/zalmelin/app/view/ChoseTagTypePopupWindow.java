/*
 * Builds a full-width popup listing tag-type choices, with some rows removed for one type code.
 * The constructor inflates the layout, sets up the PopupWindow and dims the host activity window.
 * It then hides rows when type matches and routes every row to the caller's listener; showing the
 * popup is left to the caller. The dismiss override undoes the dimming, and backdrop taps on rl_bg
 * reach it.
 */
package com.zalmelin.app.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.CpTagChoseActivity;

public class ChoseTagTypePopupWindow extends PopupWindow {

	private View view;
	private TextView tv_cancel;
	private LinearLayout pop_layout;
	private int height = 0;
	/**
	 * Host activity whose window attributes are changed here and in dismiss, so it must outlive
	 * the popup.
	 */
	private Activity context;
	private RelativeLayout rl_bg;
	private TextView tv_ticaikouwei;
	private TextView tv_cptag;
	private TextView tv_roletag;
	/**
	 * Divider that is hidden together with the cp and role tag rows.
	 */
	private View line_cp;

	@SuppressWarnings("deprecation")
	public ChoseTagTypePopupWindow(final Activity context, int type, OnClickListener itemsOnClick) {
		super(context);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.chosetagtype_layout, null);
		tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		tv_cptag = (TextView) view.findViewById(R.id.tv_cptag);
		tv_roletag = (TextView) view.findViewById(R.id.tv_roletag);
		pop_layout = (LinearLayout) view.findViewById(R.id.pop_layout);
		rl_bg = (RelativeLayout) view.findViewById(R.id.rl_bg);
		tv_ticaikouwei = (TextView) view.findViewById(R.id.tv_ticaikouwei);
		line_cp = view.findViewById(R.id.line_cp);

		tv_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				WindowManager.LayoutParams localLayoutParams = context.getWindow().getAttributes();
				localLayoutParams.alpha = 1f;
				context.getWindow().setAttributes(localLayoutParams);
				ChoseTagTypePopupWindow.this.dismiss();
			}
		});

		setContentView(view);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(0x00000000));

		// Alpha 0.5 plus FLAG_DIM_BEHIND takes effect as soon as the object is built, so construct
		// it only right before showing it.
		WindowManager.LayoutParams localLayoutParams = context.getWindow().getAttributes();
		localLayoutParams.alpha = 0.5f;
		context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		context.getWindow().setAttributes(localLayoutParams);
		rl_bg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		pop_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// consume clicks so they don't reach rl_bg
			}
		});
		// For TYPE_YUANCHUANG only tv_ticaikouwei and cancel stay tappable; any other type leaves
		// the layout's own visibility untouched.
		if (type == CpTagChoseActivity.TYPE_YUANCHUANG) {
			line_cp.setVisibility(View.GONE);
			tv_cptag.setVisibility(View.GONE);
			tv_roletag.setVisibility(View.GONE);
		}
		// One listener serves all four rows, so the caller tells them apart by the view passed to
		// onClick.
		tv_cancel.setOnClickListener(itemsOnClick);
		tv_cptag.setOnClickListener(itemsOnClick);
		tv_roletag.setOnClickListener(itemsOnClick);
		tv_ticaikouwei.setOnClickListener(itemsOnClick);
	}

	@Override
	public void dismiss() {
		// Closes first, then restores alpha to 1 to pair with the 0.5 set in the constructor,
		// whether the close came from a row, the backdrop or the caller.
		super.dismiss();
		WindowManager.LayoutParams localLayoutParams = context.getWindow().getAttributes();
		localLayoutParams.alpha = 1f;
		context.getWindow().setAttributes(localLayoutParams);

	}
}
