/*
 * Builds a full-width popup of options for blocking a role's works, where each option label is
 * made from the role's name and its sex code. The constructor inflates the layout, fills the
 * labels and sets up the PopupWindow. It then dims the host activity window and sends every option
 * to the caller's single click listener. It never shows the popup, so the caller must show it
 * right after constructing it. Tapping the backdrop dismisses the popup, and the dismiss override
 * puts back the window alpha that the constructor lowered.
 */
package com.zalmelin.app.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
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
import com.zalmelin.app.bean.TagRole;

public class ChoseRoleSexTypePopupWindow extends PopupWindow {

	private View view;
	private TextView tv_cancel;
	private TextView tv_bg;
	private TextView tv_top;
	private TextView tv_bottom;
	private TextView tv_all;
	private LinearLayout pop_layout;
	private int height = 0;
	/**
	 * Host activity whose window alpha is lowered in the constructor and restored on every
	 * dismiss, so it must stay valid for the popup's whole life.
	 */
	private Activity context;
	private RelativeLayout rl_bg;
	private TagRole role;

	@SuppressWarnings("deprecation")
	public ChoseRoleSexTypePopupWindow(final Activity context, TagRole role, OnClickListener itemsOnClick) {
		super(context);
		this.context = context;
		this.role = role;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.choserolesextype_layout, null);
		tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		tv_bg = (TextView) view.findViewById(R.id.tv_bg);
		tv_top = (TextView) view.findViewById(R.id.tv_top);
		tv_bottom = (TextView) view.findViewById(R.id.tv_bottom);
		tv_all = (TextView) view.findViewById(R.id.tv_all);
		pop_layout = (LinearLayout) view.findViewById(R.id.pop_layout);
		rl_bg = (RelativeLayout) view.findViewById(R.id.rl_bg);

		// With a null role the labels keep whatever text the inflated layout holds, and the BG
		// row's visibility is left as the layout sets it.
		if (role != null) {
			String name = role.getName();
			if (!TextUtils.isEmpty(name)) {
				// Names longer than six characters are cut to their first six plus six dots, so an
				// eight-character name becomes twelve characters. An empty name is embedded as
				// empty, and a null name is embedded by string concatenation as the text null.
				if (name.length() > 6) {
					name = name.substring(0, 6) + "......";
				}
			}
			tv_bg.setText("屏蔽" + name + "的BG向的作品");
			tv_all.setText("屏蔽" + name + "的全部作品");
			// When role is non-null, getSex() must also be non-null or equals throws. M and F keep
			// the BG row visible; any other code hides it, leaving only the top, bottom and all
			// rows.
			if (role.getSex().equals("M")) {
				tv_top.setText("屏蔽" + name + "的攻向的作品");
				tv_bottom.setText("屏蔽" + name + "的受向的作品");
				tv_bg.setVisibility(View.VISIBLE);
			} else if (role.getSex().equals("F")) {
				tv_top.setText("屏蔽" + name + "的T向的作品");
				tv_bottom.setText("屏蔽" + name + "的P向的作品");
				tv_bg.setVisibility(View.VISIBLE);
			} else {
				tv_top.setText("屏蔽" + name + "的Top向的作品");
				tv_bottom.setText("屏蔽" + name + "的Bottom向的作品");
				tv_bg.setVisibility(View.GONE);
			}
		}

		tv_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				WindowManager.LayoutParams localLayoutParams = context.getWindow().getAttributes();
				localLayoutParams.alpha = 1f;
				context.getWindow().setAttributes(localLayoutParams);
				ChoseRoleSexTypePopupWindow.this.dismiss();
			}
		});

		setContentView(view);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(0x00000000));
		// Dimming happens at construction, before any show call, so building this popup without
		// showing it leaves the activity translucent until dismiss runs.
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
		// All five rows, cancel included, report to the same itemsOnClick, which receives the
		// clicked view and must tell the rows apart by it.
		tv_cancel.setOnClickListener(itemsOnClick);
		tv_bg.setOnClickListener(itemsOnClick);
		tv_top.setOnClickListener(itemsOnClick);
		tv_bottom.setOnClickListener(itemsOnClick);
		tv_all.setOnClickListener(itemsOnClick);
	}

	@Override
	public void dismiss() {
		// super.dismiss runs first, then alpha returns to 1; backdrop taps go through here too, so
		// every close path undoes the constructor's dimming.
		super.dismiss();
		WindowManager.LayoutParams localLayoutParams = context.getWindow().getAttributes();
		localLayoutParams.alpha = 1f;
		context.getWindow().setAttributes(localLayoutParams);

	}
}
