/*
 * Dialog offering three ways to subscribe to a role, plus cancel. onCreate inflates the layout,
 * finds the views, sets the window width to 7/9 of the screen and registers the dialog itself as
 * click listener for all four views. onClick dispatches by view id to handlers that report "all",
 * "bottom" or "top" to the OnSubscribeListener and then dismiss. updateData writes the role name
 * into the labels and must run after the dialog has been created, since the TextViews are null
 * before that.
 */
package com.zalmelin.app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.zalmelin.app.R;

/**
 * 订阅
 * 
 */
public class SelectSubscriptionDialog extends Dialog implements View.OnClickListener {
	private Context mContext;

	private OnSubscribeListener mListener;
	
	public TextView mSubscribeAllTv;
	public TextView mSubscribeBottomTv;
	public TextView mSubscribeUpTv;
	public Button mCancelBtn;

	/**
	 * The context must be an Activity, because initWidthHeight casts it to read the display
	 * metrics.
	 */
	public SelectSubscriptionDialog(Context context) {
		super(context, R.style.DialogSubscribeStyle);

		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_select_subscription, null);

		setContentView(view);

		initView(view);

		initWidget();

		setupListener(view);
	}

	private void initView(View view) {
		mSubscribeAllTv = (TextView) view.findViewById(R.id.subscribe_all_tv);				
		mSubscribeBottomTv = (TextView) view.findViewById(R.id.subscribe_bottom_tv);				
		mSubscribeUpTv = (TextView) view.findViewById(R.id.subscribe_up_tv);				
		mCancelBtn = (Button) view.findViewById(R.id.cancel_btn);
	}

	private void initWidget() {
		initWidthHeight();
	}

	private void setupListener(View view) {
		mSubscribeAllTv.setOnClickListener(this);
		mSubscribeBottomTv.setOnClickListener(this);
		mSubscribeUpTv.setOnClickListener(this);
		mCancelBtn.setOnClickListener(this);


	}

	private void initWidthHeight() {
		DisplayMetrics mDisplayMetrics;
		mDisplayMetrics = new DisplayMetrics();

		((Activity) mContext).getWindowManager().getDefaultDisplay()
				.getMetrics(mDisplayMetrics);

		// Multiplying before dividing keeps integer precision; a 1080 px wide screen gives 840 px.
		// Only the width is assigned to the window attributes.
		int width = mDisplayMetrics.widthPixels * 7 / 9;
		int height = mDisplayMetrics.heightPixels;
		
		Window window = getWindow();
		WindowManager.LayoutParams attributes = window.getAttributes();

		attributes.width = width;
		
		window.setAttributes(attributes);
	}

	/**
	 * Anchors the dialog to the bottom of the screen when called.
	 */
	private void setPosition() {
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
	}
	

	/**
	 * For role name X the labels become "订阅 X", "订阅 X 总受向" and "订阅 X 总攻向".
	 */
	public void updateData(String roleName) {
		mSubscribeAllTv.setText("订阅 " +roleName);				
		mSubscribeBottomTv.setText("订阅 " +roleName + " 总受向");				
		mSubscribeUpTv.setText("订阅 " +roleName + " 总攻向");				
	}
	
	/**
	 * Ids not listed here do nothing.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_btn:
			handleClickCancel();
			break;
		case R.id.subscribe_all_tv:
			handleClickAll();
			break;
		case R.id.subscribe_bottom_tv:
			handleClickBottom();
			break;
		case R.id.subscribe_up_tv:
			handleClickUp();
			break;
		}
	}

	/**
	 * Each choice handler dismisses whether or not a listener is set; subscribe_bottom_tv sends
	 * "bottom" and subscribe_up_tv sends "top".
	 */
	private void handleClickAll(){
		if (mListener != null) {
			mListener.onSubscribeType("all");
		}

		dismiss();
	}
	
	private void handleClickBottom(){
		if (mListener != null) {
			mListener.onSubscribeType("bottom");
		}

		dismiss();
	}
	
	private void handleClickUp(){
		if (mListener != null) {
			mListener.onSubscribeType("top");
		}

		dismiss();
	}
	
	/**
	 * Closes without notifying the listener.
	 */
	private void handleClickCancel() {
		dismiss();
	}

	public interface OnSubscribeListener {
		void onSubscribeType(String type);
	}
	
	public void setOnSubscribeListener(OnSubscribeListener listener){
		mListener = listener;
	}

}
