/*
 * One page of community posts, filtered by a type string plus an optional forum id or topic id,
 * shown in a list that pages forward through a load-more footer. The factories pack these into
 * arguments; initView finds the views and builds the state manager and adapter, and initData
 * copies the arguments into the presenter and requests the first page. The presenter's page
 * counter is shared state: load-more increments it before fetching, resfesh resets it to 1, and
 * setPostList clears the list only at page 1. itemType picks which slide event is logged when a
 * scroll settles.
 */
package com.zalmelin.app.fragment.community;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.bean.community.PostItemBean;
import com.zalmelin.app.datacallback.OnScrollListener;
import com.zalmelin.app.fragment.base.MvpBaseFragment;
import com.zalmelin.app.fragment.community.adapter.PostItemAdapter;
import com.zalmelin.app.mvp.contract.CommunityPostContract;
import com.zalmelin.app.mvp.presenter.CommunityPostPresenter;
import com.zalmelin.app.plugin.statistics.StatisticsUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;

import java.util.ArrayList;
import java.util.List;

public class CommunityPostFragment extends MvpBaseFragment<CommunityPostPresenter>
        implements CommunityPostContract.IView{

    private RecyclerView mRecyclerView;

    private PostItemAdapter mChoicenessAdapter;

    private List<PostItemBean> mDatas = new ArrayList<>();

    private SmartRefreshLayout mRefreshLayout;

    /**
     * Stays -1 until initData reads the argument; only 1 and 2 log slide events.
     */
    private int itemType = -1;

    /**
     * All overloads end in the four-argument factory, with an empty string for any id not given
     * and -1 for an item type not given.
     */
    public static CommunityPostFragment newInstance2(String type,int itemType){
        return newInstance(type,"","",itemType);
    }

    public static CommunityPostFragment newInstance(String type){
        return newInstance(type,"","",-1);
    }

    public static CommunityPostFragment newInstance(String type,String forum_id,int itemType){
        return newInstance(type,forum_id,"",itemType);
    }

    public static CommunityPostFragment newInstance(String type,int topic_id,int itemType){
        return newInstance(type,"",topic_id+"",itemType);
    }

    public static CommunityPostFragment newInstance(String type,String forum_id,String topic_id,int itemType){
        Bundle bundle = new Bundle();
        bundle.putString("type",type);
        bundle.putString("forumId",forum_id);
        bundle.putString("topicId",topic_id);
        bundle.putInt("itemType",itemType);
        CommunityPostFragment communityPostFragment = new CommunityPostFragment();
        communityPostFragment.setArguments(bundle);
        return communityPostFragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_community_new_layout;
    }

    @Override
    public void initView() {

        mRecyclerView =  mRootView.findViewById(R.id.recycler_view);

        mRefreshLayout = mRootView.findViewById(R.id.refresh_layout);
        mRefreshLayout.setRefreshFooter(new ClassicsFooter(getActivity()));
        mRefreshLayout.setEnableOverScrollBounce(false);
        mRefreshLayout.setEnableAutoLoadmore(false);
        // Pull-down refresh is off; reloading goes through resfesh, which the parent fragment
        // calls. Load more runs only when the footer is pulled, not automatically.
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setEnableLoadmore(true);
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // The page is advanced before the request so setPostList sees a page above 1 and
                // appends.
                mPresenter.page ++;
                mPresenter.getPostList();
            }
        });

        setEmptyOrErrorLayout(mRefreshLayout);

        // Relies on setEmptyOrErrorLayout above having built the state manager around the refresh
        // layout.
        TextView mTvNoData = mLoadingAndRetryManager.getEmptyView().findViewById(R.id.tv_no_data);
        mTvNoData.setText(getResources().getString(R.string.other_nothing));

        initChooseness();
    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        if(bundle!=null){
            mPresenter.type = bundle.getString("type");
            mPresenter.forumId = bundle.getString("forumId");
            mPresenter.topicId = bundle.getString("topicId");
            // Keeps the -1 default when the argument is absent.
            itemType = bundle.getInt("itemType",itemType);
            mPresenter.init();
            mPresenter.getPostList();
            // The adapter exists by now because onViewCreated runs initView before initData.
            mChoicenessAdapter.setType(mPresenter.type);
            mChoicenessAdapter.setItemType(itemType);
        }
    }

    private OnScrollListener OnScrollListener;
    /**
     * Net vertical scroll distance of the list, summed from every onScrolled delta.
     */
    private int mScrollY = 0;
    private void initChooseness(){
        if(mChoicenessAdapter == null) {
            mChoicenessAdapter = new PostItemAdapter(getActivity(), mDatas);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            mRecyclerView.setAdapter(mChoicenessAdapter);
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener(){

                // True when the last scroll step moved toward later items (positive dy).
                boolean isUp = false;
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    if(OnScrollListener!=null){
                        // The listener gets true when scrolling stops.
                        OnScrollListener.onScrollChange(newState==RecyclerView.SCROLL_STATE_IDLE ? true : false);
                    }
                    // A slide event is logged when scrolling settles after moving toward later
                    // items, under the name chosen by itemType.
                    if(newState==RecyclerView.SCROLL_STATE_IDLE && isUp){
                        if(itemType == 1){
                            StatisticsUtil.onMobEvent("BBS_slide");
                        }else if(itemType == 2){
                            StatisticsUtil.onMobEvent("plate_slide");
                        }
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 0) {
                        mScrollY += dy;
                        isUp = true;
                    } else {
                        mScrollY += dy;
                        isUp = false;
                    }
                }
            });
        }
    }

    @Override
    public void setPostList(List<PostItemBean> list) {
        if(list != null){
            // Page 1 replaces the list and later pages append; a null list changes nothing, but
            // the footer is still finished and the empty or content state refreshed.
            if(mPresenter.page == 1){
                mDatas.clear();
            }
            mDatas.addAll(list);
            mChoicenessAdapter.notifyDataSetChanged();
        }
        mRefreshLayout.finishLoadmore();
        if(mDatas.size() == 0){
            mLoadingAndRetryManager.showEmpty();
        }else{
            mLoadingAndRetryManager.showContent();
        }
    }

    public void resfesh(){
        // Resetting page to 1 makes the next setPostList replace the items rather than append.
        if(isAdded() && mPresenter!=null){
            mPresenter.page = 1;
            mPresenter.getPostList();
            mRecyclerView.scrollToPosition(0);
        }
    }

    public CommunityPostFragment setOnScrollListener(OnScrollListener onScrollListener) {
        this.OnScrollListener = onScrollListener;
        return this;
    }

    public void goToTop(){
        // The checks cover calls from the parent before initView has run.
        if(mRecyclerView!=null && mRecyclerView.getLayoutManager()!=null){
            mRecyclerView.scrollToPosition(0);
        }
    }
}
