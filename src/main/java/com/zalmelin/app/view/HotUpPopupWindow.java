/*
 * Shows a full-width popup with a row of share targets and an animated ball, and dims the host
 * activity while it is open. The constructor inflates the layout, fills the name and hot texts,
 * and wires the cancel, outside-touch and share listeners. It then dims the activity window to
 * half alpha and starts the ball animation. dismiss undoes the dimming and stops the animation, so
 * the activity window and the animation field are state that both sides rely on.
 */
package com.zalmelin.app.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.R;

public class HotUpPopupWindow extends PopupWindow {

	private TextView btn_cancel;
	private Activity context;
	private View view;

	private TextView tv_sina;
	private TextView tv_qzone;
	private TextView tv_qq;
	private TextView tv_wechat;
	private TextView tv_frends;
	private TextView share_platform;

	private TextView share_tv;
	private RelativeLayout rl_ball;
	private TranslateAnimation animation;
	private TextView hot_count;
	
	/**
	 * name and hot fill the texts only when hot is non-null; otherwise the layout's own texts
	 * stay. Every share view gets the same onClickListener, so the caller tells them apart by the
	 * clicked view it receives.
	 */
	public HotUpPopupWindow(Activity context,String name,String hot,OnClickListener onClickListener) {

		super(context);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.hotinfolayout, null);
		btn_cancel = (TextView) view.findViewById(R.id.btn_cancel);
		tv_sina = (TextView) view.findViewById(R.id.tv_sina);
		tv_qzone = (TextView) view.findViewById(R.id.tv_qzone);
		tv_qq = (TextView) view.findViewById(R.id.tv_qq);
		tv_wechat = (TextView) view.findViewById(R.id.tv_wechat);
		tv_frends = (TextView) view.findViewById(R.id.tv_frends);
		share_platform = (TextView) view.findViewById(R.id.share_platform);
		share_tv = (TextView) view.findViewById(R.id.share_tv);
		rl_ball = (RelativeLayout) view.findViewById(R.id.rl_ball);
		hot_count = (TextView) view.findViewById(R.id.hot_count);

		// With hot = "36", the count reads "36℃". name is joined directly to the other_success
		// string with no separator.
		if(hot!=null){
			share_platform.setText(name+context.getString(R.string.other_success));
			hot_count.setText(hot+"℃");
		}
		btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Restoring alpha here repeats what dismiss already does; either path leaves the
				// activity fully opaque.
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
		// Window alpha 0.5 dims the whole host activity while the popup is up; only dismiss brings
		// it back to 1.
		WindowManager.LayoutParams params = context.getWindow().getAttributes();
		params.alpha = 0.5f;
		context.getWindow().setAttributes(params);

		// A touch released at a y above pop_layout's getTop value closes the popup. Returning true
		// consumes every touch on the root view, including touches inside the content.
		view.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				int height = view.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});

		tv_sina.setOnClickListener(onClickListener);
		tv_qzone.setOnClickListener(onClickListener);
		tv_qq.setOnClickListener(onClickListener);
		tv_wechat.setOnClickListener(onClickListener);
		tv_frends.setOnClickListener(onClickListener);

		// setAnima has to run here, because dismiss calls cancel on the animation field that it
		// assigns.
		setAnima();
	}


	@Override
	public void dismiss() {
		super.dismiss();
		WindowManager.LayoutParams params = context.getWindow().getAttributes();
		params.alpha = 1f;
		context.getWindow().setAttributes(params);
		animation.cancel();
	}

	/**
	 * Moves rl_ball from 0 to 12 pixels downward over 2000 ms and then back. It repeats with no
	 * end until dismiss cancels it.
	 */
	private void setAnima(){
		animation = new TranslateAnimation(0f, 0f,0f,12f);
		animation.setDuration(2000);
		animation.setRepeatCount(Animation.INFINITE);
		animation.setRepeatMode(Animation.REVERSE);
		rl_ball.setAnimation(animation);
		animation.startNow();
	}

}
