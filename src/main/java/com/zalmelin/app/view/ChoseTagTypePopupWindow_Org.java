/*
 * Builds a full-width popup offering five tag rows and a cancel row, all reported through one
 * caller-supplied listener. The constructor inflates the layout, sets up the PopupWindow and dims
 * the host activity window. It does not show the popup, so the caller must show it afterwards.
 * Backdrop taps on rl_bg dismiss the popup, and the dismiss override restores the window alpha.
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

public class ChoseTagTypePopupWindow_Org extends PopupWindow {

	private View view;
	private TextView tv_cancel;
	private LinearLayout pop_layout;
	private int height = 0;
	/**
	 * Host activity whose window alpha this popup lowers and later restores, so it must outlive
	 * the popup.
	 */
	private Activity context;
	private RelativeLayout rl_bg;
	private TextView tv_tag1;
	private TextView tv_tag2;
	private TextView tv_tag3;
	private TextView tv_tag4;
	private TextView tv_tag5;

	@SuppressWarnings("deprecation")
	public ChoseTagTypePopupWindow_Org(final Activity context, OnClickListener itemsOnClick) {
		super(context);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Every id looked up below must exist in this layout, because each view is used without a
		// null check.
		view = inflater.inflate(R.layout.orgchosetagtype_layout, null);
		tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		tv_tag1 = (TextView) view.findViewById(R.id.tv_tag1);
		tv_tag2 = (TextView) view.findViewById(R.id.tv_tag2);
		tv_tag3 = (TextView) view.findViewById(R.id.tv_tag3);
		tv_tag4 = (TextView) view.findViewById(R.id.tv_tag4);
		tv_tag5 = (TextView) view.findViewById(R.id.tv_tag5);
		pop_layout = (LinearLayout) view.findViewById(R.id.pop_layout);
		rl_bg = (RelativeLayout) view.findViewById(R.id.rl_bg);

		tv_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				WindowManager.LayoutParams localLayoutParams = context.getWindow().getAttributes();
				localLayoutParams.alpha = 1f;
				context.getWindow().setAttributes(localLayoutParams);
				ChoseTagTypePopupWindow_Org.this.dismiss();
			}
		});

		setContentView(view);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(0x00000000));

		// Dimming is applied at construction, not when shown, so a popup built but never shown
		// keeps the activity at half alpha until dismiss is called.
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
		// All six rows share itemsOnClick, which gets the tapped view and must distinguish tv_tag1
		// to tv_tag5 and cancel by it.
		tv_cancel.setOnClickListener(itemsOnClick);
		tv_tag1.setOnClickListener(itemsOnClick);
		tv_tag2.setOnClickListener(itemsOnClick);
		tv_tag3.setOnClickListener(itemsOnClick);
		tv_tag4.setOnClickListener(itemsOnClick);
		tv_tag5.setOnClickListener(itemsOnClick);
	}

	@Override
	public void dismiss() {
		// Runs the normal close, then sets alpha back to 1 so the activity is fully opaque again
		// after any dismissal path.
		super.dismiss();
		WindowManager.LayoutParams localLayoutParams = context.getWindow().getAttributes();
		localLayoutParams.alpha = 1f;
		context.getWindow().setAttributes(localLayoutParams);

	}
}
