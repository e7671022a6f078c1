/*
 * Shows a paged list of AtMessageBean items and opens the matching post or review detail when one
 * is tapped. An AtMessagePresenter fetches the page given by mPageIndex and reports back through
 * onAtMessageCallBack. That callback clears or appends dataList, updates the adapter and moves the
 * page forward. A network check comes before each load; when offline no request is sent and an
 * offline panel with a retry button appears. Pull-to-refresh restarts at page 1, while load-more
 * continues from the current page.
 */
package com.zalmelin.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.BookCommentDetailActivity;
import com.zalmelin.app.adapter.AtMessageAdapter;
import com.zalmelin.app.bean.AtMessageBean;
import com.zalmelin.app.interfac.OnAtMessageCallBack;
import com.zalmelin.app.presenter.AtMessagePresenter;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.JumpUtils;
import com.zalmelin.app.widget.pullrecyclerview.OnRecyclerViewItemClickListener;
import com.engine.swiperefresh.layout.SwipeRefreshLayout;

import java.util.ArrayList;

public class AtMessageFragment extends com.zalmelin.app.base.BaseFragment implements OnAtMessageCallBack{


    /**
     * Created in onCreate with this fragment as its callback target, so it exists before initView
     * calls loadData.
     */
    private AtMessagePresenter<AtMessageFragment> presenter;
    private ImageButton titlebar_left_ib;
    private TextView titlebar_title_tv;
    private RecyclerView recyclerView;
    private Button reset; //重新加载
    public LinearLayout mNoDataLl;
    private SwipeRefreshLayout mRefreshLayout;
    private LinearLayoutManager layoutManager;
    private AtMessageAdapter mAdapter;
    public RelativeLayout tag_empty;
    /**
     * Next page to request. It advances only when the presenter returns a non-null list, and both
     * refresh and the reset button set it back to 1.
     */
    private int mPageIndex=1;

    private ArrayList<AtMessageBean> dataList=new ArrayList<>();
    @Override
    protected boolean needToolBar() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_at_message;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b=bundle;
        presenter=new AtMessagePresenter<>(this);

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        titlebar_left_ib= (ImageButton) findViewById(R.id.titlebar_left_ib);
        titlebar_title_tv= (TextView) findViewById(R.id.titlebar_title_tv);
        recyclerView= (RecyclerView) findViewById(R.id.recyclerView);
        mRefreshLayout= (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        reset = (Button) findViewById(R.id.reset);
        mNoDataLl= (LinearLayout) findViewById(R.id.no_data_ll);
        tag_empty = (RelativeLayout) findViewById(R.id.tag_empty);

        setTextView(titlebar_title_tv,getString(R.string.other_atme));
        layoutManager=new LinearLayoutManager(getActivity());

        // Reads an int extra named key-int from the host activity's intent, 0 when absent, and
        // hands it to the adapter.
        int tag = getActivity().getIntent().getIntExtra("key-int", 0);
        mAdapter=new AtMessageAdapter(getActivity(),dataList,tag,recyclerView);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mAdapter);

        TextView tv_no_data= (TextView) mNoDataLl.findViewById(R.id.tv_no_data);
        tv_no_data.setText(R.string.notice_no_comment_at);
        initListener();

        loadData();
    }

    /**
     * Without a network no request is made. The spinners are stopped so the pull gesture does not
     * hang, and the offline panel is shown with a toast.
     */
    private void loadData() {
        if (AppUtils.isNetworkAvailable()) {
            showLoadingDialog();
            presenter.getDefaultDataList(mPageIndex);
        }else{
            mRefreshLayout.setRefreshing(false);
            mRefreshLayout.setLoadingMore(false);
            showNotConnectNet(true);
        }
    }

    private void initListener() {
        titlebar_left_ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAll();
            }
        });
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPageIndex = 1;
                loadData();
                mAdapter.setPointCount(0);
            }

            @Override
            public void onLoadMore() {
                loadData();
            }
        });

        mAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener<AtMessageBean>() {
            @Override
            public void onClick(int position, AtMessageBean commonPointBean) {
                // Items with a community part open the post comment detail. All others are treated
                // as book reviews and open BookCommentDetailActivity, so such items must carry a
                // review.
                if (commonPointBean.getCommunity() != null){
                    JumpUtils.gotoPostCommentDetail(getActivity(), commonPointBean.getCommunity().getPostId(),commonPointBean.getCommunity().getParentReplyId());
                }else{
                    Intent intent = new Intent();
                    // The review id is passed as a String, built by concatenating it with an empty
                    // string.
                    intent.putExtra("rwid", "" + commonPointBean.getReview().getId());
                    intent.putExtra("keyClose", "keyClose");
                    // The booklist extra is added only when the review has a book list. Only its
                    // presence matters, since its value is a constant.
                    if (commonPointBean.getReview().getBookList() != null)
                        intent.putExtra("booklist", "booklist");
                    JumpUtils.toActivity(getActivity(), intent, BookCommentDetailActivity.class);
                }
            }
        });
        // Unlike loadData, this retry requests without showing the loading dialog and does not
        // touch the refresh indicators.
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPageIndex = 1;
                if (AppUtils.isNetworkAvailable()) {
                    presenter.getDefaultDataList(mPageIndex);
                } else {

                    showNotConnectNet(true);
                }
            }
        });
    }

    /**
     * The spinners stop on every reply. A null list leaves the data, the offline panel and the
     * page index unchanged. Example: on page 1 an empty list clears old data, sets no-more-data
     * and calls checkoutHasData to show the empty view; the index then becomes 2.
     */
    @Override
    public void onAtMessageCallBack(ArrayList<AtMessageBean> commonPointBeans) {
        dismissLoadingDialog();
        mRefreshLayout.setRefreshing(false);
        mRefreshLayout.setLoadingMore(false);
        if (commonPointBeans != null){
            showNotConnectNet(false);
            if (mPageIndex == 1){
                dataList.clear();
            }
            if (commonPointBeans.size() == 0){
                mRefreshLayout.setHasNoMoreData();
            }else{
                mRefreshLayout.setHasMoreData();
            }
            dataList.addAll(commonPointBeans);
            mAdapter.notifyDataSetChanged();
            if (mPageIndex == 1 && dataList.size() == 0){
                checkoutHasData();
            }
            mPageIndex += 1;
        }
    }

    /**
     * Here it is called only when the first page is empty. The list and refresh layout then become
     * INVISIBLE and the no-data panel becomes VISIBLE.
     */
    private void checkoutHasData() {
        if (dataList == null || dataList.size() <= 0) {
            if (mRefreshLayout != null && mRefreshLayout.getVisibility() != View.INVISIBLE) {
                mRefreshLayout.setVisibility(View.INVISIBLE);
            }
            if (mRefreshLayout != null && recyclerView.getVisibility() != View.INVISIBLE) {
                recyclerView.setVisibility(View.INVISIBLE);
            }
            if (mNoDataLl != null && mNoDataLl.getVisibility() != View.VISIBLE) {
                mNoDataLl.setVisibility(View.VISIBLE);
            }

        } else {
            if (mRefreshLayout != null && mRefreshLayout.getVisibility() != View.VISIBLE) {
                mRefreshLayout.setVisibility(View.VISIBLE);
            }
            if (recyclerView != null && recyclerView.getVisibility() != View.VISIBLE) {
                recyclerView.setVisibility(View.VISIBLE);
            }
            if (mNoDataLl != null && mNoDataLl.getVisibility() != View.INVISIBLE) {
                mNoDataLl.setVisibility(View.INVISIBLE);
            }

        }
    }
    /**
     * The panel is made GONE when hidden, so it frees its space, unlike the INVISIBLE states used
     * for empty data.
     */
    private void showNotConnectNet(boolean isShown) {
        if (tag_empty == null) {
            return;
        }
        if (isShown) {
            if (tag_empty.getVisibility() != View.VISIBLE) {
                tag_empty.setVisibility(View.VISIBLE);
            }
            showToast(getString(R.string.data_err_connect_service), false);
        } else {
            if (tag_empty.getVisibility() != View.GONE) {
                tag_empty.setVisibility(View.GONE);
            }
        }
    }
    private void setLocalPointData() {

    }
}
