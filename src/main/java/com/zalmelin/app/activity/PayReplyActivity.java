/*
 * Lists replies to the user's comments in a paged RecyclerView with pull-to-refresh and load-more.
 * The page counter mPageIndex is shared by the refresh listener and request. A refresh or the
 * first load resets it to 1, and each accepted response appends to mDataList and advances it, so
 * load-more asks for the next page. Page 1 replaces the list and clears a message counter. When a
 * request is done, the spinners and loading dialog are dismissed and checkoutHasData switches
 * between the list and a no-data panel.
 */
package com.zalmelin.app.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.adapter.ReplyAdapter;
import com.zalmelin.app.data.api.MessageApi;
import com.zalmelin.app.data.interfaces.OnDataListRequestListener;
import com.zalmelin.app.data.model.CommentReview;
import com.zalmelin.app.data.model.MessageCount;
import com.zalmelin.app.skinloader.skinHelp.SkinChangeHelper;
import com.zalmelin.app.view.DividerItemDecoration;
import com.engine.swiperefresh.layout.SwipeRefreshLayout;

import java.util.ArrayList;

@Deprecated
public class PayReplyActivity extends BaseActivity {
    public SwipeRefreshLayout mRefreshLayout;
    public RecyclerView mRecyclerView;
    public LinearLayout mNoDataLl;

    public TextView titlebar_title_tv;
    public ImageView titlebar_left_ib;

    private ReplyAdapter mAdapter;

    MessageApi messageApi = new MessageApi();

    ArrayList<CommentReview> dataList = new ArrayList<>();

    /**
     * Next page to ask for; while it is 1, the next accepted response replaces the list instead of
     * appending.
     */
    private int mPageIndex = 1;
    /**
     * Handed to ReplyAdapter in initWidget and refilled by request's success callback, which then
     * notifies the adapter.
     */
    private ArrayList<CommentReview> mDataList = new ArrayList<>();

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_like);
        initView();
        initWidget();
        setupListener();
        // requestData shows the dialog and loads page 1, relying on the views, adapter and refresh
        // listener set up by the steps before it.
        requestData();
    }

    private void initView() {
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refreshlayout);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        mNoDataLl = (LinearLayout) findViewById(R.id.no_data_ll);

        titlebar_title_tv = (TextView) findViewById(R.id.titlebar_title_tv);
        titlebar_left_ib = (ImageView) findViewById(R.id.titlebar_left_ib);

        // The no-data panel's image and text are set once here; checkoutHasData later only toggles
        // its visibility.
        updateNoDataInfo();

        titlebar_title_tv.setText(getString(R.string.pay_reply));

        titlebar_left_ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void updateNoDataInfo() {
        View mNoDataView = mNoDataLl;

        ImageView noDataIv = (ImageView) mNoDataView.findViewById(R.id.no_data_iv);
        // Returns early when the panel has no image view, leaving the notice text and action
        // button as the layout defines them.
        if (noDataIv == null) {
            return;
        }

        TextView noDataNoticeTv = (TextView) mNoDataView.findViewById(R.id.no_data_notice_tv);
        Button noDataActionNtn = (Button) mNoDataView.findViewById(R.id.no_data_action_btn);
        noDataIv.setImageResource(R.mipmap.no_data_notice_comment_reply);
        noDataNoticeTv.setText(R.string.notice_no_comment_reply);
        noDataActionNtn.setVisibility(View.GONE);
    }

    private void setupListener() {
        setupRefreshListener();
    }

    private void setupRefreshListener() {
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 1 makes the next success clear the list, and any response still
                // pending for a later page is then dropped by request's page check.
                mPageIndex = 1;
                request(mPageIndex);
            }

            @Override
            public void onLoadMore() {
                // Asks for mPageIndex, which the last accepted response already advanced past the
                // page shown.
                request(mPageIndex);
            }
        });
    }

    private void initWidget() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // After the layout manager, a divider is added whose drawable depends on the skin: the
        // grey one for the default skin, the night variant for any other.
        mRecyclerView.setLayoutManager(layoutManager);
        // add item divider
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL,
                SkinChangeHelper.getInstance().isDefaultSkin() ? R.drawable.shape_divider_list_grey_rude:
                        R.drawable.shape_divider_list_grey_rude_night));

        mAdapter = new ReplyAdapter(this, mDataList, mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void requestData() {
        showLoadingDialog();
        mPageIndex = 1;
        request(mPageIndex);
    }

    /**
     * pageIndex is captured final so the callback knows which page its response is for. Trace: the
     * first load asks for page 1 and success sets mPageIndex to 2; load-more asks for 2 and
     * success sets 3. A refresh then sets 1, so if page 3's response arrives late, 3 ≠ 1 and it is
     * ignored.
     */
    private void request(final int pageIndex) {
        messageApi.requestCommentReply(pageIndex, new OnDataListRequestListener<CommentReview>() {
            @Override
            public void onRequestDataSuccess(ArrayList<CommentReview> dataList) {
                // A response for a page other than the one now expected is dropped.
                if (pageIndex != mPageIndex) {
                    return;
                }
                if (mPageIndex == 1) {
                    // A first-page response calls clearCount(2) on a new MessageCount and empties
                    // the list before the new items are added.
                    MessageCount messageCount = new MessageCount();
                    messageCount.clearCount(2);
                    mDataList.clear();
                }
                // A null list adds nothing, but the adapter is still notified and mPageIndex still
                // advances.
                if (dataList != null) {
                    mDataList.addAll(dataList);
                }
                mAdapter.notifyDataSetChanged();
                mPageIndex++;
            }

            // Failure and no-data leave mDataList and mPageIndex untouched, so the next load-more
            // asks for the same page again.
            @Override
            public void onHasNoData() {

            }

            @Override
            public void onRequestDataFailed(int reason, String cause) {

            }

            @Override
            public void done() {
                // Ends both spinners, then picks the list or the no-data panel from the current
                // mDataList, then closes the dialog that requestData opened.
                dismissLoading();
                checkoutHasData();
                dismissLoadingDialog();
            }
        });
    }


    private void dismissLoading() {
        mRefreshLayout.setRefreshing(false);
        mRefreshLayout.setLoadingMore(false);
    }

    /**
     * 检查是否有数据, 切换视图
     */
    private void checkoutHasData() {
        // A non-empty list shows the refresh layout and list and hides the panel; an empty list
        // does the reverse. INVISIBLE keeps the hidden views' space in the layout, and each view
        // is changed only when it is not already in the wanted state.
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
}
