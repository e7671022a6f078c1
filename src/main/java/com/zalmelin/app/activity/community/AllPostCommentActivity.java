/*
 * Shows the full comment list of one post with pull-to-refresh and page-by-page loading. initData
 * copies the post id and optional sort type from the intent into the presenter, then calls init
 * and refresh. The presenter sends each page back through setAllComment, which fills the shared
 * list behind the adapter and sets the title and the empty or content state. Both swipe gestures
 * close their indicator at once and leave the loading to the presenter.
 */
package com.zalmelin.app.activity.community;

import android.databinding.DataBindingUtil;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.base.MvpBaseActivity;
import com.zalmelin.app.activity.community.adapter.PostCommentListAdapter;
import com.zalmelin.app.bean.community.PostReplyItemBean;
import com.zalmelin.app.bean.community.PostReplyItemFBean;
import com.zalmelin.app.databinding.ActivityAllPostCommentLayoutBinding;
import com.zalmelin.app.mvp.contract.AllPostCommentContract;
import com.zalmelin.app.mvp.presenter.AllPostCommentPresenter;
import com.zalmelin.app.view.explosionfield.Utils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class AllPostCommentActivity  extends MvpBaseActivity<AllPostCommentPresenter> implements OnRefreshListener, OnLoadmoreListener, AllPostCommentContract.IView {
    private ActivityAllPostCommentLayoutBinding mBinding;
    /**
     * The adapter is built on this same list, so setAllComment only clears and appends to it in
     * place and then notifies the adapter.
     */
    private List<PostReplyItemBean> mDatas = new ArrayList<>();
    private PostCommentListAdapter mPostCommentListAdapter;
    /**
     * Default title; initData swaps in the other title when a "type" extra is given, and
     * setAllComment appends the comment count to whichever one is set.
     */
    private String title="全部热门评论";

    @Override
    protected void initView() {
        super.initView();

        // Binds the view already inflated from getLayoutId instead of inflating a new one.
        mBinding = DataBindingUtil.bind(getContentView());
        mBinding.appBar.titlebarLeftIb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        initAdapter();

        // With auto load-more off, the next page is requested only when the user pulls up the
        // footer, not as soon as the list reaches its end.
        mBinding.swipeRefreshLayout.setEnableAutoLoadmore(false);
        mBinding.swipeRefreshLayout.setEnableLoadmore(true);
        mBinding.swipeRefreshLayout.setRefreshFooter(new ClassicsFooter(this));
        mBinding.swipeRefreshLayout.setOnRefreshListener(this);
        mBinding.swipeRefreshLayout.setOnLoadmoreListener(this);



        // The empty and error views wrap the refresh layout, and the empty view's text is replaced
        // with a string resource.
        setEmptyOrErrorLayout(mBinding.swipeRefreshLayout);
        TextView  tv_no_data = (TextView) mLoadingAndRetryManager.getEmptyView().findViewById(R.id.tv_no_data);
        tv_no_data.setText(getResources().getString(R.string.other_nothing));
    }

    @Override
    protected void initData() {
        // Falls back to -1 when the caller sent no "pid", and that value goes to the presenter
        // unchecked.
        mPresenter.postId = getIntent().getIntExtra("pid", -1);
        String type = getIntent().getStringExtra("type");
        // isEmpty is true for both null and "", so sortBy keeps the presenter's own value unless a
        // real type was passed.
        if (!TextUtils.isEmpty(type)){
            mPresenter.sortBy = type;
            title = "全部评论";
        }
         // The post id and sort order must be set on the presenter before init and the first
         // refresh run.
         mPresenter.init();
         mPresenter.refresh();
    }

    private void initAdapter(){
        mBinding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mPostCommentListAdapter = new PostCommentListAdapter(this, mDatas);
        mBinding.recyclerView.setAdapter(mPostCommentListAdapter);
        mBinding.appBar.titlebarTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.spToPx(16));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_all_post_comment_layout;
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // The footer closes right away; new rows show up later, when the presenter calls
        // setAllComment.
        mBinding.swipeRefreshLayout.finishLoadmore();
        mPresenter.loadMore();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        mBinding.swipeRefreshLayout.finishRefresh();
        mPresenter.refresh();
    }

    @Override
    public void setAllComment(PostReplyItemFBean postReplyItemBean) {
        if (postReplyItemBean != null) {
            List<PostReplyItemBean> list = postReplyItemBean.getData();
            if (list != null) {
                // A page-1 result replaces the list and any later page appends to it. After two
                // pages of 10 rows a refresh leaves 10 rows, not 30.
                if(mPresenter.page == 1){
                    mDatas.clear();
                }
                mDatas.addAll(list);
                mPostCommentListAdapter.notifyDataSetChanged();
            }

            // The server's count decides the empty state, not the list size. A count of 12 gives
            // the title followed by "(12)", while 0 shows the empty view with the plain title.
            if (postReplyItemBean.getCount()==0){
                mBinding.appBar.titlebarTitleTv.setText(title);
                mLoadingAndRetryManager.showEmpty();
            }else {
                mLoadingAndRetryManager.showContent();
                mBinding.appBar.titlebarTitleTv.setText(title+"("+postReplyItemBean.getCount()+")");
            }
        }
    }
}
