/*
 * Shows a tabbed library of book categories. After the layout and title bar are set up, a category
 * list is requested, and only when it arrives does showData build one OrignBookFragment per
 * category. Those fragments and their titles go to a TabFragmentPagerAdapter, and the pager is
 * then bound to the PagerSlidingTabStrip. Until the list arrives, the pager has no adapter. Tab
 * selections are reported to MobclickAgent as analytics events chosen by position.
 */
package com.zalmelin.app.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zalmelin.app.utils.DisplayUtil;
import com.zalmelin.app.R;
import com.zalmelin.app.adapter.TabFragmentPagerAdapter;
import com.zalmelin.app.data.api.OriginBookApi;
import com.zalmelin.app.data.api.OriginCatagoryApi;
import com.zalmelin.app.data.db.OriginBookDao;
import com.zalmelin.app.data.interfaces.OnDataListRequestListener;
import com.zalmelin.app.data.model.OriginCatagory;
import com.zalmelin.app.fragment.OrignBookFragment;
import com.zalmelin.app.view.PagerSlidingTabStrip;
import com.engine.library.common.tools.CommonTools;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class OrignBookLibraryActivity extends BaseFragmentActivity {
    public TextView mTitleTv;
    public ImageButton mTitleLeftIb;
    /**
     * Position of the last selected page, written by onPageSelected; it starts at 0.
     */
    private int mCurIndex;


    private TabFragmentPagerAdapter mAdapter;

    /**
     * Filled in showData with one fragment per category, in the same order as the tab titles.
     */
    private ArrayList<Fragment> mFragmentList = new ArrayList<>();
    private OriginBookDao mDataRequest;
    public ViewPager mViewPager;
    public PagerSlidingTabStrip mPagerTabStrip;
    private OriginBookApi bookApi;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        // The other steps use the view fields set in initView, so it runs first, right after the
        // layout is inflated.
        setContentView(R.layout.activity_orign_book_library);
        initView();
        initWidget();
        setupListener();
        loadData();
    }

    private List<OriginCatagory> catagoryList;

    private void initView() {
        mTitleTv = (TextView) findViewById(R.id.titlebar_title_tv);
        mTitleLeftIb = (ImageButton) findViewById(R.id.titlebar_left_ib);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        // 获取自定义Tab
        mPagerTabStrip = (PagerSlidingTabStrip) findViewById(R.id.tab);
        mTitleLeftIb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrignBookLibraryActivity.this.finish();
            }
        });

        findViewById(R.id.titlebar_line_tv).setVisibility(View.GONE);
        findViewById(R.id.titlebar_rl).setBackgroundResource(R.color.titlebar_bg_color);
        mDataRequest = new OriginBookDao(this);
        findViewById(R.id.titlebar_line_tv).setVisibility(View.GONE);
        mPagerTabStrip.setScrollSmooth(false);
        // Each callback returns early when the activity is finishing, so a late response neither
        // builds tabs nor shows a toast on a closing screen.
        new OriginCatagoryApi().requestCgList(new OnDataListRequestListener<OriginCatagory>() {
            @Override
            public void onRequestDataSuccess(ArrayList<OriginCatagory> dataList) {
                if(isFinishing())
                    return;
                // The received list is kept as is, and showData then removes entries from it in
                // place.
                catagoryList = dataList;
                showData();
            }

            @Override
            public void onRequestDataFailed(int reason, String notice) {
                if(isFinishing())
                    return;
                CommonTools.showToast(OrignBookLibraryActivity.this, notice,false);
            }

            @Override
            public void onHasNoData() {
                if(isFinishing())
                    return;
                CommonTools.showToast(OrignBookLibraryActivity.this, R.string.err_data,false);
            }

            @Override
            public void done() {

            }
        });
    }

    private void showData() {
        int size = catagoryList.size();
        // Drops only the first category whose id is 999; breaking right after remove stops the
        // loop before it reads past the shortened list.
        for (int i = 0; i < size; i++) {
            OriginCatagory category = catagoryList.get(i);
            if (category.getId() == 999) {
                catagoryList.remove(category);
                break;
            }
        }
        size = catagoryList.size();
        // Splits the screen width minus 60dp evenly among the tabs, subtracts 35dp, and halves the
        // rest for each side. For example, width 1080px at 3px per dp with 4 tabs gives (1080 −
        // 180)/4 = 225, then 225 − 105 = 120, so the padding is 60. The count left after removal
        // is the divisor, so at least one category must remain.
        int tabPadding = (int) (((DisplayUtil.getScreenWidth() - DisplayUtil.dpToPx(60))/ size) - DisplayUtil.dpToPx(35)) / 2;
        // 重新设置tab的padding
        mPagerTabStrip.setTabPaddingLeftRight(tabPadding);
        String[] titles = new String[size];
        for (int i = 0; i < size; i++) {
            OriginCatagory category = catagoryList.get(i);
            OrignBookFragment fragment = OrignBookFragment.newInstance(category.getId());
            mFragmentList.add(fragment);
            titles[i] = category.getName();
        }
        // Titles and fragments share indices, so tab i shows category i.
        mAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager(), mFragmentList, titles);
        mViewPager.setAdapter(mAdapter);
        // The strip is bound only once the pager already has its adapter.
        mPagerTabStrip.setViewPager(mViewPager);
        mAdapter.notifyDataSetChanged();
        mPagerTabStrip.notifyDataSetChanged();
    }

    private void initWidget() {
    }

    private void setupListener() {
        setPagerChangeListener();
    }

    private void loadData() {
        updateTitleBarData();
    }


    private void updateTitleBarData() {
        mTitleTv.setText(R.string.origin_book_library);
        mTitleLeftIb.setImageResource(R.mipmap.fork_blue);
    }

    private void setPagerChangeListener() {
        mPagerTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }
            @Override
            public void onPageSelected(int position) {
                // Positions 0 to 3 each send their own analytics event; any later tab updates
                // mCurIndex but sends nothing.
                mCurIndex = position;
                if (mCurIndex == 0) {
                    MobclickAgent.onEvent(OrignBookLibraryActivity.this, "library_clicktab_cn");
                } else if (mCurIndex == 1) {
                    MobclickAgent.onEvent(OrignBookLibraryActivity.this, "library_clicktab_western");
                } else if (mCurIndex == 2) {
                    MobclickAgent.onEvent(OrignBookLibraryActivity.this, "library_clicktab_jp");
                } else if (mCurIndex == 3) {
                    MobclickAgent.onEvent(OrignBookLibraryActivity.this, "library_clicktab_others");
                }
            }
        });
    }
}
