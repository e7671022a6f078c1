/*
 * Shows the liked-books list as a BookMyLikesFragment inside R.id.layout_content, under a title
 * bar whose back button finishes the activity. initContentView inflates the layout, then initView
 * looks up the bar views and adds the fragment, then loadData fills in the title text and the
 * right-button icon.
 */
package com.zalmelin.app.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.fragment.BookMyLikesFragment;

/**
 * 点赞
 */
public class BookMyLikesActivity extends BaseFragmentActivity {

    public TextView mTitleTv;
    public ImageButton mTitleRightIb;
    public ImageButton mTitleLeftIb;
    public TextView mTitleBarRightTv;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        // initView must run before loadData, because updateTitleBarData writes to mTitleTv and
        // mTitleRightIb, which are only assigned in initView; reversing the calls would hit null
        // fields.
        setContentView(R.layout.activity_book_mylikes);
        initView();
        loadData();
    }

    private void initView() {
        findViewById(R.id.titlebar_line_tv).setVisibility(View.GONE);
        findViewById(R.id.titlebar_right_ib).setVisibility(View.GONE);
        findViewById(R.id.titlebar_rl).setBackgroundResource(R.color.titlebar_bg_color);
        mTitleTv = (TextView) findViewById(R.id.titlebar_title_tv);
        mTitleRightIb = (ImageButton) findViewById(R.id.titlebar_right_ib);
        mTitleLeftIb = (ImageButton) findViewById(R.id.titlebar_left_ib);
        mTitleBarRightTv = (TextView) findViewById(R.id.titlebar_right_tv);
        mTitleLeftIb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        FragmentManager fragmentManager = getSupportFragmentManager();
        // When the activity is recreated, the fragment manager restores the fragment already in
        // layout_content, so adding unconditionally would stack a second copy on top of it.
        if (fragmentManager.findFragmentById(R.id.layout_content) == null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            BookMyLikesFragment fragmentCatalog = BookMyLikesFragment.newInstance();
            fragmentTransaction.add(R.id.layout_content, fragmentCatalog);
            fragmentTransaction.commit();
        }
    }

    private void loadData() {
        updateTitleBarData();
    }

    private void updateTitleBarData() {
        mTitleTv.setText(getString(R.string.bookdetail_likedbook));
        // initView sets this button to GONE, so the icon is set but not seen while that visibility
        // stays.
        mTitleRightIb.setImageResource(R.mipmap.setting_blue);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
