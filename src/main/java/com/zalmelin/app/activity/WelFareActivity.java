/*
 * Shows a screen whose title comes from a string resource and whose left title-bar button closes
 * it. initContentView sets the layout, binds the views in initView, then runs loadData, which only
 * sets the title.
 */
package com.zalmelin.app.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmelin.app.R;

/**
 * Function:福利专区页面，已废弃
 */
@Deprecated
public class WelFareActivity extends BaseFragmentActivity {
    public TextView mTitleTv;// 标题

    public ImageButton mTitleLeftIb;

    public LinearLayout layout_content;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_welfare);
        initView();
        loadData();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        mTitleTv = (TextView) findViewById(R.id.titlebar_title_tv);
        mTitleLeftIb = (ImageButton) findViewById(R.id.titlebar_left_ib);
        layout_content = (LinearLayout) findViewById(R.id.layout_content);
        // The same button is also held in mTitleLeftIb; the click listener is attached through a
        // fresh lookup.
        findViewById(R.id.titlebar_left_ib).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
    }

    /**
     * @description 加载数据
     */
    private void loadData() {
        updateTitleBarData();
    }

    /**
     * @description 设置标题
     */
    private void updateTitleBarData() {
        // Takes a resource id, so the text follows the current locale's strings.
        mTitleTv.setText(R.string.auther_welfare);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
