/*
 * Shows the activity_chaper_serial layout and adds no behaviour.
 */
package com.zalmelin.app.activity;

import android.os.Bundle;

import com.zalmelin.app.R;

public class ChapterSerialActivity extends BaseActivity
{
	@Override
	protected void initContentView(Bundle savedInstanceState)
	{
		setContentView(R.layout.activity_chaper_serial);
	}
}
