/*
 * Shows the help-centre screen: it inflates the layout, sets the title bar text to the help-centre
 * string, hides the title bar divider and makes the left button close the activity.
 */
package com.zalmelin.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalmelin.app.R;

/**
 * 帮助中心activity
 */
public class HelpActivity extends BaseActivity {


    public TextView mTitleTv;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_help);
        initView();
        initWidget();
        setupListener();
        loadData();
    }

    /**
     * The divider is set to GONE, so it takes no space in the layout, and the left button only
     * finishes this activity.
     */
    private void initView() {
        mTitleTv = (TextView) findViewById(R.id.titlebar_title_tv);
        findViewById(R.id.titlebar_left_ib).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.titlebar_line_tv).setVisibility(View.GONE);
    }

    private void loadData() {
        mTitleTv.setText(R.string.help_center);
    }

    private void setupListener() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initWidget() {
    }

}
