/*
 * Shows a full-width popup with male, female and other choices and passes each choice tap to the
 * caller's listener. While it is open the host activity's window is dimmed to half alpha, and
 * dismiss restores full opacity. A tap on the background closes it, and taps on the panel itself
 * do nothing.
 */
package com.zalmelin.app.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.R;

public class ChoseRoleSexPopupWindow extends PopupWindow {
	private View view;
	private Activity context;
	private LinearLayout pop_layout;
	private RelativeLayout rl_bg;
	private TextView tv_male,tv_female;
	private TextView tv_other;	
	private int height =0;
	
	@SuppressWarnings("deprecation")
	public ChoseRoleSexPopupWindow(final Activity context,
			OnClickListener itemsOnClick) {
		super(context);
		this.context = context;

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.chose_role_sex_layout, null);
		
		tv_male = (TextView) view.findViewById(R.id.tv_male);
		tv_female = (TextView) view.findViewById(R.id.tv_female);
		tv_other = (TextView) view.findViewById(R.id.tv_other);
		pop_layout = (LinearLayout) view.findViewById(R.id.pop_layout);
		rl_bg = (RelativeLayout) view.findViewById(R.id.rl_bg);

		this.setContentView(view);
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		// A fully transparent background drawable lets outside touches dismiss the popup while
		// showing nothing of its own.
		ColorDrawable dw = new ColorDrawable(0x00000000);		
		this.setBackgroundDrawable(dw);
		// Dims the activity by setting its window alpha to 0.5; the dismiss override resets it to
		// 1.
		WindowManager.LayoutParams lp = context.getWindow().getAttributes();
		lp.alpha = 0.5f;
		context.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		context.getWindow().setAttributes(lp);
		
		rl_bg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// Swallow clicks so they don't reach the dismissing background
		pop_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		tv_male.setOnClickListener(itemsOnClick);
		tv_female.setOnClickListener(itemsOnClick);
		tv_other.setOnClickListener(itemsOnClick);
	}
	

	@Override
	public void dismiss() {
		// The popup closes before the alpha is restored, whatever path triggered the dismissal.
		super.dismiss();
		
		WindowManager.LayoutParams lp = context.getWindow().getAttributes();
		lp.alpha = 1f;
		context.getWindow().setAttributes(lp);
	}

}
