/*
 * Shows the user's book favorites in a paged RecyclerView with pull-to-refresh and load-more.
 * Requests go through MineApi.requestBookFav with the current mPageIndex, and this fragment
 * receives the results as an OnDataListRequestListener: the success and no-data callbacks update
 * mDataList, which the adapter renders, and done() hides the spinners and switches between the
 * list and the no-data layout. mPageIndex holds the page to request next: it is reset to 1 for a
 * fresh load and advanced after each successful page.
 */
package com.zalmelin.app.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.adapter.BookMyLikeAdapter;
import com.zalmelin.app.data.api.MineApi;
import com.zalmelin.app.data.interfaces.OnDataListRequestListener;
import com.zalmelin.app.data.model.BookFav;
import com.engine.library.common.tools.CommonTools;
import com.engine.swiperefresh.layout.SwipeRefreshLayout;

import java.util.ArrayList;

public class BookMyLikesFragment extends BaseFragment implements OnDataListRequestListener<BookFav> {
    public SwipeRefreshLayout mRefreshLayout;
    public RecyclerView mRecyclerView;
    public RelativeLayout mNoDataLl;
    private BookMyLikeAdapter mAdapter;
    public MineApi mDataRequest;
    private ArrayList<BookFav> mDataList = new ArrayList<>();
    /**
     * Next page to request, 1-based; a value of 1 also tells the callbacks to replace the list
     * rather than append to it.
     */
    private int mPageIndex = 1;
    public RelativeLayout tag_empty;
    private TextView errorHint;
    public Button reset;

    public static BookMyLikesFragment newInstance() {
        return new BookMyLikesFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_message_work_review_like, container, false);
        // Order matters: initView finds the views the others use, and setupListener creates
        // mDataRequest, without which loadData does nothing.
        initView(view);
        initWidget();
        setupListener(view);
        loadData();
        return view;
    }

    private void initView(View view) {
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mNoDataLl = (RelativeLayout) view.findViewById(R.id.no_data_ll);
        tag_empty = (RelativeLayout) view.findViewById(R.id.tag_empty);
        errorHint = (TextView) view.findViewById(R.id.hint);
        reset = (Button) view.findViewById(R.id.reset);
    }

    private void initWidget() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mAdapter = new BookMyLikeAdapter(getActivity(), mDataList);
        mRecyclerView.setAdapter(mAdapter);
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resets paging so the next successful response replaces the list, and turns on
                // the refresh indicator.
                mPageIndex = 1;
                mRefreshLayout.setRefreshing(true);
            }
        });
    }

    private void setupListener(View view) {
        mDataRequest = new MineApi();
        setupRefreshListener();
    }

    private void setupRefreshListener() {
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPageIndex = 1;
                // request data
                mDataRequest.requestBookFav(mPageIndex, BookMyLikesFragment.this);
            }

            // Uses mPageIndex unchanged, because onRequestDataSuccess has already advanced it past
            // the last page loaded: after page 1 succeeds it is 2, so load-more asks for page 2.
            @Override
            public void onLoadMore() {
                // request data
                mDataRequest.requestBookFav(mPageIndex, BookMyLikesFragment.this);
            }
        });
    }

    private void loadData() {
        requestData();
    }

    /**
     * Always restarts at page 1 and shows the loading dialog in addition to the refresh layout's
     * own indicator.
     */
    private void requestData() {
        if (mDataRequest != null) {
            mPageIndex = 1;
            showLoadingDialog();
            mDataRequest.requestBookFav(mPageIndex, BookMyLikesFragment.this);
        }
    }

    private void dismissLoading() {

        // Clears both the pull-to-refresh and the load-more indicator, whichever one started the
        // request.
        mRefreshLayout.setRefreshing(false);
        mRefreshLayout.setLoadingMore(false);
    }

    /**
     * Uses INVISIBLE rather than GONE, so hidden views keep their layout space; each view is
     * changed only when its visibility differs.
     */
    private void checkoutHasData() {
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
    public void onRequestDataSuccess(ArrayList<BookFav> dataList) {
        // Each callback returns early when isFragmentInvalid() is true, so no views are touched
        // then.
        if (isFragmentInvalid()) return;
        showNotConnectNet(false, "");
        // Page 1 replaces the list and later pages append; a null list adds nothing but still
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


    @Override
    public void done() {
        if (isFragmentInvalid()) return;
        dismissLoading();
        checkoutHasData();
        dismissLoadingDialog();
    }

    @Override
    public void onRequestDataFailed(int code, String message) {
        if (isFragmentInvalid()) return;

        CommonTools.showToast(getActivity(), message, false);
        // Every failure shows a toast; only code 9999 also shows the error panel, with the message
        // formatted into base_service_error_hint.
        if (code == 9999) {
            showNotConnectNet(true, message);
        }
    }

    @Override
    public void onHasNoData() {
        if (isFragmentInvalid()) return;
        // On the first page an empty result clears old items; on later pages the loaded items stay
        // and only load-more is stopped through setHasNoMoreData.
        if (mPageIndex == 1) {
            mDataList.clear();
            mAdapter.notifyDataSetChanged();
        }
        showNotConnectNet(false, getString(R.string.app_no_data));
        mRefreshLayout.setHasNoMoreData();
    }

    private void showNotConnectNet(boolean is, String tips) {

        // tag_empty is null until initView runs, so calls made before that are ignored.
        if (tag_empty == null) return;
        if (is) {
            if (tag_empty.getVisibility() != View.VISIBLE) {
                tag_empty.setVisibility(View.VISIBLE);
            }
            if (errorHint != null) errorHint.setText(getString(R.string.base_service_error_hint, tips));
        } else {
            if (tag_empty.getVisibility() != View.GONE) {
                tag_empty.setVisibility(View.GONE);
            }
        }
    }
}
