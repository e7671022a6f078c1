/*
 * Topic page for the TopicBean passed in the intent. It shows the topic's name and post count,
 * asks the presenter for fresh details, and hosts two CommunityPostFragment tabs for the topic id.
 * As the collapsing header scrolls, the toolbar title is shown or hidden. Pull-to-refresh asks
 * each tab fragment to reload, and a button opens post creation with the topic already selected.
 */
package com.zalmelin.app.activity.community;

import android.databinding.DataBindingUtil;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.base.MvpBaseActivity;
import com.zalmelin.app.adapter.TabFragmentPagerAdapter;
import com.zalmelin.app.bean.PostBean;
import com.zalmelin.app.bean.TopicBean;
import com.zalmelin.app.databinding.ActivityCommunityTagLayoutBinding;
import com.zalmelin.app.fragment.community.CommunityPostFragment;
import com.zalmelin.app.mvp.contract.CommunityTagContract;
import com.zalmelin.app.mvp.presenter.CommunityTagPresenter;
import com.zalmelin.app.plugin.statistics.StatisticsUtil;
import com.zalmelin.app.utils.JumpUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class CommunityTagActivity extends MvpBaseActivity<CommunityTagPresenter> implements CommunityTagContract.IView {
    private ActivityCommunityTagLayoutBinding mBinding;
    private String[] mTitleArr = new String[]{"热门", "最新"};
    private ArrayList<Fragment> fragments;
    private TabFragmentPagerAdapter mAdapter;
    private TopicBean topicBean;
    /**
     * Stays -1 when no TopicBean arrives, and the tab fragments are then created with -1.
     */
    private int tid=-1;

    @Override
    protected void initView() {

        mBinding = DataBindingUtil.bind(getContentView());

        // The extra under the key "tid" holds the whole TopicBean, not just an id.
        topicBean = getIntent().getParcelableExtra("tid");
        // init runs before topicId is set and the detail request goes out.
        mPresenter.init();
        if (topicBean != null){
            tid = topicBean.getTopicId();
            mPresenter.topicId = tid;
            mPresenter.getTopicDetail(""+tid);
            mBinding.tagName.setText(topicBean.getTopic());
            mBinding.count.setText(topicBean.getPostCount()+"篇帖子");
            // Hidden to begin with; the offset listener shows it once the header has scrolled
            // fully out of view.
            mBinding.appBar.titlebarTitleTv.setVisibility(View.INVISIBLE);
            mBinding.appBar.titlebarTitleTv.setText(topicBean.getTopic());
        }
        // Must run after tid is assigned, because each fragment receives the topic id when it is
        // created.
        initViewPager();
        initListener();
    }


    private void initListener(){
        mBinding.appbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                //verticalOffset就是appbar相当它原始位置的偏移量
                if (headHeight == 0){
                    headHeight = mBinding.headLayout.getMeasuredHeight();
                }
                // verticalOffset becomes more negative as the bar collapses. With a header of
                // 300px, -300 shows the title and -299 hides it.
                if(verticalOffset<=-headHeight){
                    mBinding.appBar.titlebarTitleTv.setVisibility(View.VISIBLE);
                }else{
                    mBinding.appBar.titlebarTitleTv.setVisibility(View.INVISIBLE);
                }
            }
        });


        mBinding.createPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing without a topic; otherwise the new PostBean carries a one-item
                // topic list holding this topic.
                if (topicBean != null){
                    StatisticsUtil.onMobEvent("plate_new");
                    PostBean postBean = new PostBean();
                    List<TopicBean> data = new ArrayList<>();
                    data.add(topicBean);
                    postBean.setTopic(data);
                    JumpUtils.goCreatePost(activity,postBean);
                }
            }
        });


        mBinding.appBar.titlebarLeftIb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mBinding.refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The indicator closes right away, and each tab fragment then reloads its own
                // list.
                mBinding.refreshLayout.finishRefresh();
                for (Fragment fragment:fragments){
                    if (fragment instanceof CommunityPostFragment){
                        ((CommunityPostFragment) fragment).resfesh();
                    }
                }
            }
        });
    }

    private void initViewPager() {
        fragments = new ArrayList<>();
        // Same topic and same third argument, differing only in the first string; the order must
        // match the titles in mTitleArr.
        fragments.add(CommunityPostFragment.newInstance("fever",tid,2));
        fragments.add(CommunityPostFragment.newInstance("new",tid,2));
        mAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager(), fragments, mTitleArr);
        mBinding.viewpager.setAdapter(mAdapter);
        mBinding.tab.setScrollSmooth(false);
        mBinding.tab.setViewPager(mBinding.viewpager);
        mBinding.tab.notifyDataSetChanged();
        // Switching pages only logs a statistics event and loads nothing.
        mBinding.viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                StatisticsUtil.onMobEvent("plate_switch");
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_community_tag_layout;
    }


    @Override
    public void setTopicDetail(TopicBean entity) {

        if (entity != null){
            // Replaces the post count taken from the intent with the one fetched by the presenter.
            mBinding.count.setText(entity.getPostCount()+"篇帖子");

        }
    }
    /**
     * Header height used by the offset listener; 0 means it has not been measured yet.
     */
    int headHeight = 0;
}
