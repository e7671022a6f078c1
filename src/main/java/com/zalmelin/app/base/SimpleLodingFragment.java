/*
 * Full-screen loading view with no toolbar that runs the progress bar's animation while its view
 * exists: it starts after super.onCreateView and stops in onDestroyView.
 */
package com.zalmelin.app.base;

import android.os.Bundle;
import android.view.View;

import com.zalmelin.app.R;
import com.zalmelin.app.widget.loadview.AppProgressBar;

public class SimpleLodingFragment extends BaseFragment{
	private AppProgressBar appProgressBar;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_simple_loding;
	}

	@Override
	protected boolean needToolBar() {
		return false;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		appProgressBar = (AppProgressBar)findViewById(R.id.app_progress);
		// An empty click listener makes the root consume taps, so the screen underneath cannot be
		// touched while loading.
		findViewById(R.id.RlRootView).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
	}

	@Override
	public void onCreateView(Bundle savedInstanceState) {
		super.onCreateView(savedInstanceState);
		if(appProgressBar != null){
			appProgressBar.startAnimation();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if(appProgressBar != null){
			appProgressBar.stopAnimation();
		}
	}
}
