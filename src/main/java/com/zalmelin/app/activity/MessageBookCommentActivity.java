/*
 * Lists comments the current user has received, fetching pages through MessageApi, and marks those
 * newer than the time saved at the last visit. The activity is its own list-request listener. The
 * first load or a swipe refresh resets mPageIndex to 1, each success appends the page and advances
 * the index, and done or onHasNoData settle the spinners and empty view. A first-page success
 * clears count key 1 and records the first comment's time, which onDestroy saves to the CommentSP
 * preferences as the threshold for the next visit. Item clicks open the post or comment detail,
 * and avatar clicks open the user's personal page.
 */
package com.zalmelin.app.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.adapter.MessageBookCommentAdapter;
import com.zalmelin.app.data.api.ImpressionApi;
import com.zalmelin.app.data.api.MessageApi;
import com.zalmelin.app.data.interfaces.OnDataListRequestListener;
import com.zalmelin.app.data.log.LogUtil;
import com.zalmelin.app.data.model.Comment;
import com.zalmelin.app.data.model.MessageCount;
import com.zalmelin.app.interfac.OnAvaterClickListener;
import com.zalmelin.app.interfac.OnItemClickListener;
import com.zalmelin.app.skinloader.skinHelp.SkinChangeHelper;
import com.zalmelin.app.utils.JumpUtils;
import com.zalmelin.app.view.DividerItemDecoration;
import com.engine.library.common.tools.CommonTools;
import com.engine.swiperefresh.layout.SwipeRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class MessageBookCommentActivity extends BaseActivity implements
        OnDataListRequestListener<Comment> {

    /**
     * Unread count sent by the caller under key-int, 0 when absent; it is passed to the adapter
     * before the adapter is attached.
     */
    private int unReadCount = 0;
    public RecyclerView mRecyclerView;
    public SwipeRefreshLayout mRefreshLayout;
    public RelativeLayout mNoDataLl;
    private MessageBookCommentAdapter mAdapter;
    public ImageButton mTitleLeftIb;
    public ImageButton mTitleRightIb;
    public TextView mTitleTv;
    public Button reset;
    public RelativeLayout tag_empty;
    private TextView errorHint;
    /**
     * Given to the adapter at construction; it is cleared and appended in place, and each change
     * is followed by notifyDataSetChanged.
     */
    private ArrayList<Comment> mDataList = new ArrayList<Comment>();
    public MessageApi mDataRequest;
    /**
     * Next page to request, starting at 1; reset to 1 for a full reload and raised after each
     * successful page, so a load-more after page 1 asks for page 2.
     */
    private int mPageIndex = 1;


    // 上次回复时间
    long oldTime;
    /**
     * Creation time of the newest comment seen on this visit; it starts equal to oldTime, so a
     * visit with no successful first page saves the old threshold back unchanged.
     */
    long firstTime;
    SharedPreferences sharedPreferences;
    public ImpressionApi imDataRequest;


    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_message_book_comment);
        Intent intent = getIntent();
        unReadCount = intent.getIntExtra("key-int", 0);
        initView();
        initWidget();
        setupListener();
        loadData();
    }

    private void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        mNoDataLl = (RelativeLayout) findViewById(R.id.no_data_rl);
        mTitleLeftIb = (ImageButton) findViewById(R.id.titlebar_left_ib);
        mTitleRightIb = (ImageButton) findViewById(R.id.titlebar_right_ib);
        mTitleTv = (TextView) findViewById(R.id.titlebar_title_tv);
        tag_empty = (RelativeLayout) findViewById(R.id.tag_empty);
        errorHint = (TextView) findViewById(R.id.hint);
        reset = (Button) findViewById(R.id.reset);

        updateNoDataInfo();

        sharedPreferences = getSharedPreferences("CommentSP",
                Context.MODE_PRIVATE);
        // A missing value reads as 0, which onRequestDataSuccess treats as no threshold, so on a
        // first visit no comment is marked as new.
        oldTime = sharedPreferences.getLong("oldTime", 0);
        firstTime = oldTime;
    }

    private void initWidget() {
        mDataRequest = new MessageApi();
        imDataRequest = new ImpressionApi();

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);

        // Divider drawable is picked by the current skin: the plain grey one for the default skin,
        // the night variant otherwise.
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this,
                1, SkinChangeHelper.getInstance().isDefaultSkin() ? R.drawable.shape_divider_list_grey_rude : R.drawable.shape_divider_list_grey_rude_night));
        mAdapter = new MessageBookCommentAdapter(this, mDataList, mRecyclerView);
        mAdapter.setUnReadCount(unReadCount);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void setupListener() {
        findViewById(R.id.titlebar_left_ib).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tag_empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                mPageIndex = 1;
                mRefreshLayout.setRefreshing(true);
            }
        });
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Comment comment = mDataList.get(position);
                if (comment.getPostInfo() != null) {

                    JumpUtils.gotoPostDetail(activity, comment.getPostInfo().getReplyId());
                } else {
                    handleClickItem(position);
                }
            }
        });
        mAdapter.setOnItemReplyClickListener(new MessageBookCommentAdapter.OnItemReplyClickListener() {
            @Override
            public void onReply(int position) {
                Comment comment = mDataList.get(position);
                jump2WriteCommentPage(comment, 1);
            }
        });
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Comment comment = mDataList.get(position);
                if (comment.getPostInfo() != null) {

                    JumpUtils.gotoPostDetail(activity, comment.getPostInfo().getPostId());
                } else {
                    jump2CommDetail(comment);

                }
            }
        });
        // Avatar taps pass the clicked user's id through to the personal center page.
        mAdapter.setOnAvaterClickListener(new OnAvaterClickListener() {
            @Override
            public void onClickAvater(int uid) {
                handleClickAvater(uid);
            }
        });
        setupRefreshListener();
    }

    private void handleClickAvater(int uid) {
        jump2PersonalCenterPage(uid);
    }

    /**
     * key_intent_id carries the clicked user's id and key_column_name a fixed column title.
     */
    private void jump2PersonalCenterPage(int uid) {
        Intent intent = new Intent(this, PersonalCenterActivity.class);
        intent.putExtra("key_intent_id", uid);
        intent.putExtra("key_column_name", "我的评论");
        startActivity(intent);
    }

    private void setupRefreshListener() {
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            // A pull-down refresh restarts at page 1; load-more reuses the current index, which
            // already points one past the last page loaded.
            @Override
            public void onRefresh() {
                mPageIndex = 1;
                mDataRequest.requestMyReceivedCommentList(mPageIndex, MessageBookCommentActivity.this);
            }

            @Override
            public void onLoadMore() {
                mDataRequest.requestMyReceivedCommentList(mPageIndex, MessageBookCommentActivity.this);
            }
        });
    }

    private void loadData() {
        updateTitleBarInfo();
        requestData();
    }

    /**
     * The blocking dialog is shown for the first load only and is dismissed in done; the null
     * check guards against running before initWidget creates mDataRequest.
     */
    private void requestData() {
        if (mDataRequest != null) {
            showLoadingDialog();
            mPageIndex = 1;
            mDataRequest.requestMyReceivedCommentList(mPageIndex,this);
        }
    }

    private void updateNoDataInfo() {
    }

    private void updateTitleBarInfo() {
        mTitleTv.setText(R.string.book_comment_mine);
    }

    private int mIndexTemp;

    private void handleClickItem(int position) {
        mIndexTemp=position;
    }

    /**
     * Opens BookCommentDetailActivity with the comment id as a string under rwid, adding the
     * booklist extra when getBookList is non-null.
     */
    private void jump2WriteCommentPage(Comment comment, int type) {

        Intent intent = new Intent(this, BookCommentDetailActivity.class);

        intent.putExtra("rwid", "" + comment.getId());
        if (comment.getBookList() != null) {
            intent.putExtra("booklist", "booklist");
        }
        startActivity(intent);

    }

    /**
     * Opens the same screen as jump2WriteCommentPage, but also sends keyClose and records an
     * analytics event that is echoed to the log.
     */
    private void jump2CommDetail(Comment comment) {
        MobclickAgent.onEvent(MessageBookCommentActivity.this, "message_reply_clickareply");
        LogUtil.e("MobclickAgent-", "message_reply_clickareply");
        Intent intent = new Intent(this, BookCommentDetailActivity.class);
        intent.putExtra("rwid", "" + comment.getId());
        intent.putExtra("keyClose", "keyClose");
        if (comment.getBookList() != null) {
            intent.putExtra("booklist", "booklist");
        }
        startActivity(intent);
    }


    /**
     * Stops both the refresh and the load-more spinner, whichever one was running.
     */
    private void dismissLoading() {
        mRefreshLayout.setRefreshing(false);
        mRefreshLayout.setLoadingMore(false);
    }

    /**
     * Shows the list when it has rows and the no-data view otherwise, using INVISIBLE so the
     * hidden views keep their space; each visibility is set only when it differs.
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

    /**
     * Saves firstTime as the next visit's threshold; commit writes synchronously. Because
     * firstTime starts at oldTime, leaving before any page arrives keeps the old value.
     */
    public void onDestroy() {
        super.onDestroy();
        SharedPreferences.Editor sp = sharedPreferences.edit();
        sp.putLong("oldTime", firstTime);
        sp.commit();
    }


    @Override
    public void onRequestDataSuccess(ArrayList<Comment> list) {

        showNotConnectNet(false, "");

        if (isFinishing()) {
            return;
        }

        // On the first page, key 1 is cleared, old rows are dropped and the first item's creation
        // time becomes firstTime.
        if (mPageIndex == 1) {
            new MessageCount().clearCount(1);
            mDataList.clear();
            firstTime = list.get(0).getCreateTime();

        }

        // For example, with oldTime 1000, comments created at 1200 and 900 mark only the first as
        // updated; an oldTime of 0 marks none.
        if (oldTime != 0) {
            for (Comment comment : list) {
                if (comment.getCreateTime() > oldTime) {
                    comment.isShowUpdate = true;
                }
            }
        }
        if (list != null) {
            mDataList.addAll(list);
        }


        mAdapter.notifyDataSetChanged();
        dismissLoading();

        // Advanced only on success, so a failed load-more asks for the same page again next time.
        mPageIndex++;
        checkoutHasData();
    }

    /**
     * Final callback of a request: clears both spinners and the dialog, then updates the empty
     * view.
     */
    @Override
    public void done() {

        if (isFinishing()) {
            return;
        }
        dismissLoading();
        dismissLoadingDialog();
        checkoutHasData();
    }

    @Override
    public void onRequestDataFailed(int errorCode, String errorMsg) {
        if (isFinishing()) {
            return;
        }
        CommonTools.showToast(this, errorMsg, false);
        // Only error code 9999 brings up the service-error panel with the message; any other error
        // just shows the toast.
        if (errorCode == 9999) {
            showNotConnectNet(true, errorMsg);
        }
    }

    /**
     * No rows came back: on the first page the list is emptied and count key 1 cleared, and in
     * every case the refresh layout is told there is nothing more to load.
     */
    @Override
    public void onHasNoData() {
        showNotConnectNet(false, "");
        if (isFinishing()) {
            return;
        }
        if (mPageIndex == 1) {
            new MessageCount().clearCount(1);
            mDataList.clear();
            mAdapter.notifyDataSetChanged();
        }
        mRefreshLayout.setHasNoMoreData();

    }

    /**
     * true shows tag_empty with the formatted hint and false hides it with GONE; the hint is set
     * only when the panel turns visible, so a second error while it is already shown keeps the
     * first message.
     */
    private void showNotConnectNet(boolean isShow, String errorMsg) {
        if (tag_empty == null)
            return;
        if (isShow) {
            if (tag_empty.getVisibility() != View.VISIBLE) {
                tag_empty.setVisibility(View.VISIBLE);
                if (errorHint != null) {
                    errorHint.setText(getString(R.string.base_service_error_hint,errorMsg));
                }
            }
        } else {
            if (tag_empty.getVisibility() != View.GONE) {
                tag_empty.setVisibility(View.GONE);
            }
        }
    }
}
