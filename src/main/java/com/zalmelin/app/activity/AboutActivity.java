/*
 * Shows an about screen with a title bar, the app version text and a three-page image pager whose
 * images follow the current skin. initContentView sets the layout and logs an analytics event. It
 * then binds views, attaches listeners and loads the images, in that order, so every view field is
 * set before it is used. Sliding is turned off on the pager, and the two bottom buttons step
 * between pages. Each page change comes back through the pager listener, which enables or disables
 * those buttons. The title bar's back button closes the activity.
 */
package com.zalmelin.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.application.ZalmelinApplication;
import com.zalmelin.app.skinloader.skinHelp.SkinChangeHelper;
import com.engine.library.view.MultiViewGroup;
import com.umeng.analytics.MobclickAgent;

public class AboutActivity extends BaseActivity implements View.OnClickListener{

    public TextView              mTitleTv;
    public ImageButton           mTitleBarLeftIb;
    public MultiViewGroup mMultiVp;
    public ImageButton           mPageUpIb;
    public ImageButton           mPageDownIb;
    public TextView              logo_version_tv;
    /**
     * Index of the page last reported by the pager listener; it is stored and then passed straight
     * to handlePageChanged.
     */
    private int                  mCurIndex;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_about);
        MobclickAgent.onEvent(this,"about_zalmelin");
        initView();
        initWidget();
        setupListener();
        loadData();
    }

    private void initView() {
        mTitleTv = (TextView) findViewById(R.id.titlebar_title_tv);
        mTitleBarLeftIb = (ImageButton) findViewById(R.id.titlebar_left_ib);
        mMultiVp = (MultiViewGroup) findViewById(R.id.multi_vp);
        mPageUpIb = (ImageButton) findViewById(R.id.bottombar_left_ib);
        mPageDownIb = (ImageButton) findViewById(R.id.bottombar_right_ib);
        logo_version_tv = (TextView) findViewById(R.id.logo_version_tv);
        mTitleBarLeftIb.setOnClickListener(this);
        mPageUpIb.setOnClickListener(this);
        mPageDownIb.setOnClickListener(this);
        mMultiVp.setAllowSlide(false);
        logo_version_tv.setText(ZalmelinApplication.getInstance().getVersion());
    }

    private void initWidget() {
    }

    private void setupListener() {
        mMultiVp.setOnViewChangeListener(new MultiViewGroup.OnMvgListener() {

            @Override
            public void onViewChange(int position) {
                mCurIndex = position;
                handlePageChanged(mCurIndex);
            }

            @Override
            public void onTouching(boolean isTouching) {
            }

        });
    }
    /**
     * Assumes the three pages that loadData adds. Index 0 disables page-up, index 2 disables
     * page-down, and any other index (here only 1) enables both. With a fourth image, index 3
     * would fall into the last branch, and both buttons would stay enabled on the final page.
     */
    private void handlePageChanged(int curIndex) {
        if (curIndex == 0) {
            mPageUpIb.setEnabled(false);
            mPageDownIb.setEnabled(true);
        } else if(curIndex == 2) {
            mPageUpIb.setEnabled(true);
            mPageDownIb.setEnabled(false);
        } else {
            mPageUpIb.setEnabled(true);
            mPageDownIb.setEnabled(true);
        }
    }

    private void loadData() {
        updateTitleBar();
        int[] mImgIds_n_day = new int[] { R.mipmap.about_url,
                R.mipmap.about_weibo, R.mipmap.about_wechat };
        int[] mImgIds_n_night = new int[] { R.mipmap.about_url_night,
                R.mipmap.about_weibo_night, R.mipmap.about_wechat_night };
        // The night images are used whenever the skin is not the default one, so both arrays must
        // keep the same length and order.
        int[] mImgIds =SkinChangeHelper.getInstance().isDefaultSkin()?mImgIds_n_day:mImgIds_n_night;
        mMultiVp.addMvgViewImg(mImgIds);
        // Sets the buttons for page 0 directly; without this they would keep their layout defaults
        // until the first page change.
        handlePageChanged(0);
    }
    private void updateTitleBar() {
        mTitleTv.setText(R.string.about_app);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bottombar_left_ib://上一个
                mMultiVp.snapPageDown();
                break;
            case R.id.bottombar_right_ib://下一个
                mMultiVp.snapPageUp();
                break;
            case R.id.titlebar_left_ib:
                finish();
                break;
        }
    }
}
