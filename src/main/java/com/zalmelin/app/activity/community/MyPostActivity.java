/*
 * Shows the current user's posts in three tabs, each a PostListFragment chosen by the number 1, 2
 * or 3, with the user's nickname in the title bar. It uses the base activity without a typed
 * presenter.
 */
package com.zalmelin.app.activity.community;

import android.databinding.DataBindingUtil;
import android.support.v4.app.Fragment;
import android.view.View;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.base.MvpBaseActivity;
import com.zalmelin.app.adapter.TabFragmentPagerAdapter;
import com.zalmelin.app.data.dao.UserDao;
import com.zalmelin.app.databinding.ActivityMyPostActivityBinding;
import com.zalmelin.app.fragment.community.PostListFragment;

import java.util.ArrayList;

public class MyPostActivity extends MvpBaseActivity {
    private ActivityMyPostActivityBinding mBinding;
    private String[] mTitleArr = new String[]{"评论的帖子", "发出的帖子", "喜欢的帖子"};
    private TabFragmentPagerAdapter mAdapter;
    @Override
    protected void initView() {

        mBinding = DataBindingUtil.bind(getContentView());
        // The title comes from the user returned by UserDao at the moment the view is built, not
        // from intent data.
        mBinding.appBar.titlebarTitleTv.setText((UserDao.getCurrentUser()).getNickname());
        initViewPager();
        // The indicator spacing is set after the tab strip is wired to the pager in initViewPager.
        mBinding.tab.setIndiacatorSpace(50);
        mBinding.appBar.titlebarLeftIb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void initViewPager() {
        ArrayList<Fragment> fragments = new ArrayList<>();
        // Arguments 1 to 3 line up by position with the three titles in mTitleArr, so reordering
        // one means reordering the other.
        fragments.add(PostListFragment.newInstance(1));
        fragments.add(PostListFragment.newInstance(2));
        fragments.add(PostListFragment.newInstance(3));
        mAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager(), fragments, mTitleArr);
        mBinding.viewpager.setAdapter(mAdapter);
        mBinding.tab.setScrollSmooth(false);
        mBinding.tab.setViewPager(mBinding.viewpager);
        mBinding.tab.notifyDataSetChanged();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_post_activity;
    }
}
