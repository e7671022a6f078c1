/*
 * Shows a paged list of posts for the user whose id arrives in the "otherUid" argument, inside a
 * ListView that sits beneath a header drawn elsewhere. A blank spacer row of height "headHeight"
 * is the list's first row, so the first post starts below that outside header. Scroll positions go
 * out to an optional ScrollTabHolder, and adjustScroll and setHeaderViewHeight let the host line
 * the list up again. initData copies the arguments into PostListPresenter, then calls init and
 * refresh. The presenter answers through setPostList, which replaces the rows on page 1 and
 * appends them on later pages.
 */
package com.zalmelin.app.fragment.community;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.base.adapter.CommonAdapter;
import com.zalmelin.app.base.adapter.ViewHolder;
import com.zalmelin.app.bean.community.PostItemBean;
import com.zalmelin.app.fragment.base.MvpBaseFragment;
import com.zalmelin.app.interfac.ScrollTabHolder;
import com.zalmelin.app.mvp.contract.PostListContract;
import com.zalmelin.app.mvp.presenter.PostListPresenter;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.view.PostItemView;
import com.zalmelin.app.view.explosionfield.Utils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class MyPostItemFragment extends MvpBaseFragment<PostListPresenter> implements PostListContract.IView {

    private ListView mListView;
    private List<PostItemBean> mDatas = new ArrayList<>();
    private CommonAdapter<PostItemBean> mChoicenessAdapter;
    private SmartRefreshLayout mRefreshLayout;
    /**
     * Spacer view inside the list's header row. It stays null until initChooseness runs, and
     * setHeaderViewHeight does nothing until then.
     */
    View header;
    /**
     * Optional receiver for scroll events. While it is null, scrolling is not reported anywhere.
     */
    protected ScrollTabHolder scrollTabHolder;

    public void setScrollTabHolder(ScrollTabHolder scrollTabHolder) {
        this.scrollTabHolder = scrollTabHolder;
    }

    /**
     * The three ints go under the keys that initData ("type", "otherUid") and initChooseness
     * ("headHeight") read back. initChooseness reads the arguments without a null check, so create
     * the fragment through this method.
     */
    public static MyPostItemFragment newInstance(int type,int headHeight, int otherUid) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putInt("otherUid", otherUid);
        bundle.putInt("headHeight",headHeight);

        MyPostItemFragment fragment = new MyPostItemFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_post_item_layout;
    }

    @Override
    public void initView() {
        mListView = ((ListView) mRootView.findViewById(R.id.listview));
        mRefreshLayout = (SmartRefreshLayout) mRootView.findViewById(R.id.refresh_layout);
        initRefresh();
        initChooseness();

        // Hands the refresh layout to the loading/empty manager, then puts this fragment's own
        // text on the empty view.
        setEmptyOrErrorLayout(mRefreshLayout);
        View view = mLoadingAndRetryManager.getEmptyView();
        TextView textView = (TextView) view.findViewById(R.id.tv_no_data);
        textView.setText(getResources().getString(R.string.other_nothing));
        resetPadding(view);
    }
    /**
     * Moves the empty-state image 150dp down, likely to clear the outside header. It also turns
     * off pull-down refresh, so after setup this list grows only through load-more.
     */
    private void resetPadding(View v){
        ImageView imageView = (ImageView) v.findViewById(R.id.im_no_data);
        imageView.setPadding(0, Utils.dp2Px(150), 0, 0);
        mRefreshLayout.setEnableRefresh(false);
    }
    private void initRefresh() {
        mRefreshLayout.setRefreshFooter(new ClassicsFooter(getActivity()));
        // Over-scroll dragging is off, so the list does not bounce past its ends while the outside
        // header tracks its scroll.
        mRefreshLayout.setEnableOverScrollDrag(false);
        mRefreshLayout.setEnableLoadmore(true);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The indicator closes at once, before the request runs. New rows come later
                // through setPostList.
                mRefreshLayout.finishRefresh();
                mPresenter.refresh();
            }
        });
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // Same pattern as refresh: the footer closes right away, and the next page arrives
                // asynchronously via setPostList.
                mRefreshLayout.finishLoadmore();
                mPresenter.loadMore();
            }
        });

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if(scrollTabHolder!=null){
                    // The scroll values are passed on unchanged, with the fixed last argument 2.
                    scrollTabHolder.onScroll(view,firstVisibleItem,visibleItemCount,totalItemCount,2);
                }
            }
        });
    }

    @Override
    protected void initData() {

        Bundle bundle = getArguments();
        // With no arguments the presenter is never set up, so nothing loads.
        if (bundle != null) {
            // Missing keys fall back to type 1 and otherUid 0. Both fields are set before init()
            // and refresh() are called.
            mPresenter.type = bundle.getInt("type",1);
            mPresenter.otherUid = bundle.getInt("otherUid",0);
            mPresenter.init();
            mPresenter.refresh();
        }
    }

    private void initChooseness() {
        // The guard builds the adapter and header only once. A second pass would otherwise stack
        // another spacer row on the list.
        if (mChoicenessAdapter == null) {
            mChoicenessAdapter = new CommonAdapter<PostItemBean>(getActivity(), mDatas, R.layout.item_community_layout) {
                @Override
                public void convert(ViewHolder holder, PostItemBean item, int position) {
                    PostItemView view = (PostItemView) holder.getView(R.id.community_view);
                    view.setShowLastReplyTime(false);
                    view.updateData(item, position);
                    // Skin is reapplied on every bind because ListView reuses row views.
                    SkinManager.getInstance().applySkin(holder.getConvertView(),true);

                }
            };
            // headHeight defaults to 0, which gives an invisible header. For example, 300 leaves
            // the first 300px of the list blank.
            int headHeight = getArguments().getInt("headHeight",0);
            // The spacer sits in a LinearLayout, so it takes LinearLayout.LayoutParams, the type
            // setHeaderViewHeight later sets.
            LinearLayout linearLayout = new LinearLayout(getActivity());
            header = new View(getActivity());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,headHeight);

            linearLayout.addView(header,params);
            // The header row is added before setAdapter, as older Android ListView versions
            // require.
            mListView.addHeaderView(linearLayout);
            mListView.setAdapter(mChoicenessAdapter);

        }
    }

    @Override
    public void setPostList(List<PostItemBean> beanList) {
        // A null list is ignored, and the current rows and empty/content state stay as they are.
        if (beanList != null) {
            // Page 1 replaces the rows; other pages append. For example, page 1 with 20 posts
            // gives 20 rows, page 2 with 20 more gives 40, and page 1 with none shows the empty
            // view.
            if (mPresenter.page == 1) {
                mDatas.clear();
            }
            mDatas.addAll(beanList);
            mChoicenessAdapter.notifyDataSetChanged();
            if (mDatas.size() == 0) {
                mLoadingAndRetryManager.showEmpty();
            } else {
                mLoadingAndRetryManager.showContent();
            }
        }
    }

    /**
     * Row 0 is the spacer header, so position 1 is the first post. With scrollHeight 200, its top
     * lands 200px below the list's top. Before initView this does nothing.
     */
    public void adjustScroll(int scrollHeight){
        if(mListView != null){

            mListView.setSelectionFromTop(1, scrollHeight);
        }
    }

    /**
     * Builds fresh params each call, with the same type the spacer was first added with.
     */
    public void setHeaderViewHeight(int height){
        if(header == null) return;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,height);
        header.setLayoutParams(params);
    }
}
