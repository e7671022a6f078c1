/*
 * Shows a paged, pull-to-refresh list of the current user's liked book reviews and opens a
 * review's detail screen on tap. onCreateView must bind the views, build the adapter, then create
 * the MineApi and listeners before loadData, because each step uses fields set by the one before
 * it. Server replies arrive through the OnDataListRequestListener callbacks: onRequestDataSuccess
 * merges a page into mDataList and advances mPageIndex, done hides the spinners and swaps between
 * the list and the no-data layout, and the failure and no-more-data callbacks show toasts. Each
 * callback does nothing while isFragmentInvalid() returns true.
 */
package com.zalmelin.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.BookCommentDetailActivity;
import com.zalmelin.app.adapter.BookMyReviewLikeAdapter;
import com.zalmelin.app.data.api.MineApi;
import com.zalmelin.app.data.dao.UserDao;
import com.zalmelin.app.data.interfaces.OnDataListRequestListener;
import com.zalmelin.app.data.model.BookCommentFav;
import com.zalmelin.app.data.model.User;
import com.zalmelin.app.interfac.OnItemClickListener;
import com.zalmelin.app.view.DividerItemDecoration;
import com.engine.library.common.tools.CommonTools;
import com.engine.swiperefresh.layout.SwipeRefreshLayout;

import java.util.ArrayList;

public class BookMyReviewLikesFragment extends BaseFragment implements OnDataListRequestListener<BookCommentFav> {
    private BookMyReviewLikeAdapter mAdapter;
    /**
     * Backing list handed to the adapter; every change made to it here is followed by
     * notifyDataSetChanged.
     */
    private ArrayList<BookCommentFav> mDataList = new ArrayList<>();
    /**
     * Next page to request, starting at 1; a refresh resets it and each successful reply
     * increments it.
     */
    private int mPageIndex = 1;

    @Bind(R.id.swipe_refresh_layout)
    public SwipeRefreshLayout mRefreshLayout;
    @Bind(R.id.recycler_view)
    public RecyclerView mRecyclerView;
    @Bind(R.id.no_data_ll)
    public LinearLayout mNoDataLl;

    private User mUser = new User();
    public MineApi mDataRequest;
    private int mIndexTemp;

    public static BookMyReviewLikesFragment newInstance() {
        return new BookMyReviewLikesFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message_work_review_like, container, false);
        initView(view);
        initWidget();
        setupListener(view);
        loadData();
        return view;
    }

    private void initView(View view) {
        ButterKnife.bind(this, view);
        // Runs after binding because it reads children of mNoDataLl; it adapts the empty layout to
        // likes by setting the like icon and notice and hiding the action button.
        updateNoDataInfo();
    }

    private void updateNoDataInfo() {
        ImageView iv = (ImageView) mNoDataLl.findViewById(R.id.no_data_iv);
        TextView noticeTv = (TextView) mNoDataLl.findViewById(R.id.no_data_notice_tv);
        Button actionBtn = (Button) mNoDataLl.findViewById(R.id.no_data_action_btn);
        iv.setImageResource(R.mipmap.no_data_notice_like);
        noticeTv.setText(R.string.notice_no_like);
        actionBtn.setVisibility(View.GONE);
    }

    private void initWidget() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity()); // 竖直方向的线性列表
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL, R.drawable.shape_divider_list_grey));
        mAdapter = new BookMyReviewLikeAdapter(getActivity(), mDataList);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void setupListener(View view) {
        mDataRequest = new MineApi();
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                handleClickItem(position);
            }
        });
        setupRefreshListener();
    }

    private void setupRefreshListener() {
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 1 makes the next successful reply clear the old rows instead of
                // appending to them.
                mPageIndex = 1;
                mDataRequest.requestBookCommentFav(mPageIndex, BookMyReviewLikesFragment.this);
            }

            @Override
            public void onLoadMore() {
                // Load-more reuses the current index, which the last success already moved past
                // the page it showed; for example, after page 1 has loaded, mPageIndex is 2 and
                // this asks for page 2.
                mDataRequest.requestBookCommentFav(mPageIndex, BookMyReviewLikesFragment.this);
            }
        });
    }

    private void loadData() {
        // mUser is replaced by whatever the DAO returns; when that user is not valid, no spinner
        // starts and the list stays empty.
        mUser = UserDao.getCurrentUser();
        if (UserDao.isUserValid(mUser)) {
            requestData();
        }
    }

    private void requestData() {
        // Only switches the layout into its refreshing state; mDataRequest is non-null here
        // because setupListener ran before loadData.
        if (mDataRequest != null) {
            mRefreshLayout.setRefreshing(true); //请求数据, 刷新
        }
    }

    private void dismissLoading() {
        mRefreshLayout.setRefreshing(false);
        mRefreshLayout.setLoadingMore(false);
    }

    private void handleClickItem(int position) {
        // position indexes mDataList directly, so it has to come from the adapter built over that
        // list; only the item's comment object is passed to the detail screen.
        mIndexTemp = position;
        BookCommentFav data = mDataList.get(position);
        Intent intent = new Intent(getActivity(), BookCommentDetailActivity.class);
        intent.putExtra("key_intent_obj", data.getComment());
        startActivity(intent);
    }

    private void checkoutHasData() {
        // Shows the list when mDataList has rows and the no-data layout when it is empty;
        // INVISIBLE keeps the hidden views' space in the layout, and each setVisibility is skipped
        // when the view already has that state.
        if (mDataList != null && mDataList.size() > 0) {
            if (mRefreshLayout.getVisibility() != View.VISIBLE) {
                mRefreshLayout.setVisibility(View.VISIBLE);
            }
            if (mRecyclerView.getVisibility() != View.VISIBLE) {
                mRecyclerView.setVisibility(View.VISIBLE);
            }
            if (mNoDataLl.getVisibility() != View.INVISIBLE) {
                mNoDataLl.setVisibility(View.INVISIBLE);
            }
        } else {
            if (mRefreshLayout.getVisibility() != View.INVISIBLE) {
                mRefreshLayout.setVisibility(View.INVISIBLE);
            }
            if (mRecyclerView.getVisibility() != View.INVISIBLE) {
                mRecyclerView.setVisibility(View.INVISIBLE);
            }
            if (mNoDataLl.getVisibility() != View.VISIBLE) {
                mNoDataLl.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public void onDestroy() {
        // Unbinding here sets the bound view fields to null, so nothing may use them after this
        // point.
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    @Override
    public void onRequestDataSuccess(ArrayList<BookCommentFav> dataList) {
        if (!isFragmentInvalid()) {
            // Page 1 replaces the list and later pages append to it; for example, two replies of
            // 10 rows after a refresh leave 20 rows and mPageIndex at 3. A null reply still
            // advances the page.
            if (mPageIndex == 1) {
                mDataList.clear();
            }
            if (dataList != null) {
                mDataList.addAll(dataList);
            }
            mAdapter.notifyDataSetChanged();
            mPageIndex++;
        }
    }

    @Override
    public void done() {
        if (!isFragmentInvalid()) {
            // Stops both the refresh and the load-more spinners, then picks the list or the
            // no-data layout from the current contents of mDataList.
            dismissLoading();
            checkoutHasData();
        }
    }

    @Override
    public void onRequestDataFailed(int code, String msg) {
        if (!isFragmentInvalid()) {
            CommonTools.showToast(getActivity(), msg);
        }
    }

    @Override
    public void onHasNoData() {
        if (!isFragmentInvalid()) {
            CommonTools.showToast(getActivity(), R.string.notice_no_data);
            // Marks the refresh layout as having no further pages.
            mRefreshLayout.setHasNoMoreData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismisses any dialog the adapter is still showing so that it does not outlive the view;
        // any exception raised here is printed and swallowed.
        if (mAdapter != null) {
            try {
                if (mAdapter.getDialog() != null && mAdapter.getDialog().isShowing()) {
                    mAdapter.getDialog().dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
