/*
 * Shows a paged list of likes the user has received, loaded through MessageApi with this activity
 * as the list callback. initContentView finds the views, builds the adapter and the
 * refresh/load-more listener, then requests page 1. mPageIndex is shared by every request path:
 * the first load and pull-to-refresh reset it to 1, and each successful page increments it. A
 * page-1 result replaces the list, while later pages append to it. After a request, done() stops
 * the indicators and switches between the list and the empty panel. Tapping an item opens a book
 * or comment detail screen by the like's type, and tapping an avatar opens that user's personal
 * center.
 */
package com.zalmelin.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.adapter.MessageLikeAdapter;
import com.zalmelin.app.data.api.MessageApi;
import com.zalmelin.app.data.interfaces.OnDataListRequestListener;
import com.zalmelin.app.data.model.Comment;
import com.zalmelin.app.data.model.MessageCount;
import com.zalmelin.app.data.model.MessageLike;
import com.zalmelin.app.data.model.OldBook;
import com.zalmelin.app.interfac.OnAvaterClickListener;
import com.zalmelin.app.interfac.OnItemClickListener;
import com.zalmelin.app.view.DividerItemDecoration;
import com.engine.library.common.tools.CommonTools;
import com.engine.swiperefresh.layout.SwipeRefreshLayout;

import java.util.ArrayList;

public class MessageLikeActivity extends BaseActivity
        implements OnDataListRequestListener<MessageLike>, View.OnClickListener {

    public TextView mTitleTv;
    public ImageButton mTitleRightIb;
    public SwipeRefreshLayout mRefreshLayout;
    public RecyclerView mRecyclerView;
    public LinearLayout mNoDataLl;

    private MessageApi mDataRequest;

    private MessageLikeAdapter mAdapter;
    /**
     * The adapter is built over this same list, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private ArrayList<MessageLike> mDataList = new ArrayList<>();
    /**
     * Next page to request; onLoadMore sends whatever value the last successful page left here.
     */
    private int mPageIndex = 1;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_message_like);
        // initView must run first because initWidget and the refresh setup use the views it looks
        // up.
        initView();
        initWidget();
        setupRefreshListener();
        loadData();
    }

    private void initView() {
        mDataRequest = new MessageApi();

        mTitleTv = (TextView) findViewById(R.id.titlebar_title_tv);
        mTitleRightIb = (ImageButton) findViewById(R.id.titlebar_right_ib);
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mNoDataLl = (LinearLayout) findViewById(R.id.no_data_ll);

        findViewById(R.id.titlebar_line_tv).setVisibility(View.GONE);
        // The right button is hidden, yet it still gets a click listener that routes to the
        // subscription box in onClick.
        mTitleRightIb.setVisibility(View.GONE);

        findViewById(R.id.titlebar_left_ib).setOnClickListener(this);
        mTitleRightIb.setOnClickListener(this);
    }

    private void initWidget() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this
                , 1
                , R.drawable.shape_divider_list_grey));
        mAdapter = new MessageLikeAdapter(this, mDataList);
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnAvaterClickListener(new OnAvaterClickListener() {
            @Override
            public void onClickAvater(int userId) {
                Intent intent = new Intent(MessageLikeActivity.this, PersonalCenterActivity.class);
                intent.putExtra("key_column_name", "我的喜欢");
                intent.putExtra("key_intent_id", userId);
                startActivity(intent);
            }
        });

        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The position indexes mDataList directly, which holds because the adapter is
                // backed by that list.
                MessageLike like = mDataList.get(position);
                // 31: liked a book, 32: liked a comment
                switch (like.getType()) {
                    // Any other type value falls through, so tapping such an item does nothing.
                    case 31:
                        gotoBook(like);
                        break;
                    case 32:
                        gotoComment(like);
                        break;
                }
            }
        });
    }

    private void gotoBook(MessageLike like) {
        Intent intent = new Intent(this, BookDetailActivity.class);
        // For type 31 the like object must be an OldBook, or the cast throws ClassCastException.
        intent.putExtra("book_id", ((OldBook) like.getLikeObject()).getId());
        intent.putExtra("book_name", ((OldBook)like.getLikeObject()).getName());
        startActivity(intent);
    }

    private void gotoComment(MessageLike like) {
        Intent intent = new Intent(this, BookCommentDetailActivity.class);
        // For type 32 the like object must be a Comment; it is passed to the detail screen as a
        // whole.
        intent.putExtra("key_intent_obj", (Comment) like.getLikeObject());
        startActivity(intent);
    }

    private void setupRefreshListener() {
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 1 makes onRequestDataSuccess clear the old rows before adding the
                // fresh first page.
                mPageIndex = 1;
                mDataRequest.requestLikeList(mPageIndex, MessageLikeActivity.this);
            }

            @Override
            public void onLoadMore() {
                // No reset here, so the request continues from the page after the last one loaded.
                mDataRequest.requestLikeList(mPageIndex, MessageLikeActivity.this);
            }
        });
    }

    private void loadData() {
        updateTitleBarData();
        updateNoDataInfo();

        // The blocking dialog appears only on this first load; done() dismisses it.
        showLoadingDialog();
        mPageIndex = 1;
        mDataRequest.requestLikeList(mPageIndex, this);
    }

    private void updateTitleBarData() {
        mTitleTv.setText(R.string.someone_like_you);
        mTitleRightIb.setImageResource(R.mipmap.setting_blue);
    }

    private void updateNoDataInfo() {
        ImageView noDataIv = (ImageView) findViewById(R.id.no_data_iv);
        TextView noDataNoticeTv = (TextView) findViewById(R.id.no_data_notice_tv);
        Button noDataActionBtn = (Button) findViewById(R.id.no_data_action_btn);

        noDataIv.setImageResource(R.mipmap.no_data_notice_like);
        noDataNoticeTv.setText(R.string.message_like_no);
        noDataActionBtn.setVisibility(View.GONE);
    }

    /**
     * INVISIBLE rather than GONE keeps the hidden views' layout space; each check skips a
     * setVisibility that would change nothing.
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

    public void onClickBack() {
        finish();
    }

    private void jump2SubscriptionBoxPage() {
        startActivity(new Intent(this, SubscriptionBoxActivity.class));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
            case R.id.titlebar_left_ib: // title
                onClickBack();
                break;

            case R.id.titlebar_right_ib:// title
                jump2SubscriptionBoxPage();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestDataSuccess(ArrayList<MessageLike> likeArrayList) {
        // Every callback returns early once the activity is finishing, so a late response does not
        // touch views that are being torn down.
        if (isFinishing()) {
            return;
        }
        // Worked case: a refresh sets page 1, a 20-item reply clears the list, adds 20 rows and
        // sets page 2; load-more then asks for page 2, appends, and leaves page 3.
        if (mPageIndex == 1) {
            MessageCount messageCount = new MessageCount();
            messageCount.clearCount(3);

            mDataList.clear();
        }
        // A null page adds nothing, but the index still advances below.
        if (likeArrayList != null) {
            mDataList.addAll(likeArrayList);
        }
        mAdapter.notifyDataSetChanged();
        mPageIndex++;
    }

    @Override
    public void done() {
        if (isFinishing()) {
            return;
        }
        // Both indicators are cleared whichever gesture started the request.
        mRefreshLayout.setRefreshing(false);
        mRefreshLayout.setLoadingMore(false);
        checkoutHasData();
        dismissLoadingDialog();
    }

    @Override
    public void onRequestDataFailed(int status, String msg) {
        if (isFinishing()) {
            return;
        }
        // Failure only shows the message; the list and mPageIndex stay as they were.
        CommonTools.showToast(this, msg, false);
    }

    @Override
    public void onHasNoData() {
        if (isFinishing()) {
            return;
        }
        // An empty first page wipes the shown rows, while an empty later page keeps them; in
        // neither case does the page index advance.
        if (mPageIndex == 1) {
            new MessageCount().clearCount(3);
            mDataList.clear();
            mAdapter.notifyDataSetChanged();
        }
        mRefreshLayout.setHasNoMoreData();
    }
}
