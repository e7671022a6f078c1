/*
 * Shows a full-width popup whose four action texts all forward clicks to the caller's listener,
 * while btn_cancel and the rl_bg background close it. The constructor inflates mark_pop_layout,
 * wires those listeners and dims the host activity with half alpha and FLAG_DIM_BEHIND. dismiss
 * resets alpha to 1, so every closing path leaves the activity opaque.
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

public class MarkPopupWindow extends PopupWindow {

	private TextView btn_cancel;
	private TextView tv_mark;
	private TextView tv_sharepic;
	private TextView tv_sharenorth;
	private TextView tv_cancelmark;
	private Activity context;
	private View view;
	private RelativeLayout rl_bg;
	private LinearLayout pop_layout;

	/**
	 * onClickListener is shared by tv_mark, tv_sharepic, tv_sharenorth and tv_cancelmark; none of
	 * them dismisses the popup, so the caller does that.
	 */
	public MarkPopupWindow(Activity context,String markStatus,String nid,OnClickListener onClickListener) {
		super(context);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.mark_pop_layout, null);
		btn_cancel = (TextView) view.findViewById(R.id.btn_cancel);
		tv_mark = (TextView) view.findViewById(R.id.tv_mark);
		tv_sharepic = (TextView) view.findViewById(R.id.tv_sharepic);
		tv_sharenorth = (TextView) view.findViewById(R.id.tv_sharenorth);
		tv_cancelmark = (TextView) view.findViewById(R.id.tv_cancelmark);
		pop_layout = (LinearLayout) view.findViewById(R.id.pop_layout);
		rl_bg = (RelativeLayout) view.findViewById(R.id.rl_bg);

		btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Restores alpha before dismiss, which resets it again; either way the activity
				// ends fully opaque.
				WindowManager.LayoutParams params = context.getWindow().getAttributes();
				params.alpha = 1f;
				context.getWindow().setAttributes(params);
				dismiss();
			}
		});
		setContentView(view);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0x00000000);
		setBackgroundDrawable(dw);
		// Half alpha with FLAG_DIM_BEHIND darkens the activity while the popup is open.
		WindowManager.LayoutParams params = context.getWindow().getAttributes();
		params.alpha = 0.5f;
		context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		context.getWindow().setAttributes(params);

		// Taps that land on rl_bg outside pop_layout close the popup.
		rl_bg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		// Swallow clicks on the content so they do not reach rl_bg
		pop_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
		tv_mark.setOnClickListener(onClickListener);
		tv_sharepic.setOnClickListener(onClickListener);
		tv_sharenorth.setOnClickListener(onClickListener);
		tv_cancelmark.setOnClickListener(onClickListener);
	}

	@Override
	public void dismiss() {
		super.dismiss();
		WindowManager.LayoutParams params = context.getWindow().getAttributes();
		params.alpha = 1f;
		context.getWindow().setAttributes(params);
	}
}
