/*
 * Lists CommentReview replies in a pull-to-refresh RecyclerView, in one of two modes set by the
 * isReceived argument and fixed in onCreate. In received mode, tapping an item opens a reusable
 * action dialog, whose reply, view, like and report callbacks act on the item remembered in
 * mIndexTemp. In the other mode, tapping opens the comment detail page directly. Avatar and reply
 * buttons lead to their own pages. The OnDataListRequestListener callbacks fill mDataList, which
 * the adapter shares: page 1 replaces it, later pages append to it, and done stops the indicators
 * and swaps the list with the empty notice.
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

import com.zalmelin.app.R;
import com.zalmelin.app.activity.BookCommentDetailActivity;
import com.zalmelin.app.activity.PersonalCenterActivity;
import com.zalmelin.app.activity.WriteCommentActivity;
import com.zalmelin.app.adapter.CommentReplyAdapter;
import com.zalmelin.app.data.api.CommentApi;
import com.zalmelin.app.data.api.MessageApi;
import com.zalmelin.app.data.interfaces.OnDataListRequestListener;
import com.zalmelin.app.data.model.Comment;
import com.zalmelin.app.data.model.CommentReview;
import com.zalmelin.app.data.model.Count;
import com.zalmelin.app.data.model.MessageCount;
import com.zalmelin.app.dialog.BookReviewActionDialog;
import com.zalmelin.app.dialog.ReportReasonDialog;
import com.zalmelin.app.interfac.OnAvaterClickListener;
import com.zalmelin.app.interfac.OnItemClickListener;
import com.zalmelin.app.view.DividerItemDecoration;
import com.engine.library.common.tools.CommonTools;
import com.engine.swiperefresh.layout.SwipeRefreshLayout;

import java.util.ArrayList;

public class CommentReplyFragment extends BaseFragment implements OnDataListRequestListener<CommentReview> {
    public RecyclerView mRecyclerView;
    public SwipeRefreshLayout mRefreshLayout;
    public LinearLayout mNoDataLl;
    /**
     * Read from the arguments in onCreate and handed to the adapter when it is built. It also
     * decides what an item tap does.
     */
    public boolean mIsReceived = true;//表示是否收到评论
    /**
     * Public and set through setDataRequest. requestData only acts once it is non-null.
     */
    public MessageApi mDataRequest;
    private CommentReplyAdapter mAdapter;
    /**
     * The list instance the adapter holds. It is cleared and appended in place so the adapter
     * keeps seeing it.
     */
    private ArrayList<CommentReview> mDataList = new ArrayList<>();
    /**
     * Next page expected. It is reset to 1 on pull-down and advanced after each successful
     * response.
     */
    private int mPageIndex = 1;
    /**
     * Created on first use and reused for later taps.
     */
    private BookReviewActionDialog mDialog;
    /**
     * Position of the item that last opened the dialog. The dialog callbacks index mDataList with
     * it, so it stays valid only while the list does not change underneath.
     */
    private int mIndexTemp;

    private static final String KEY_IS_RECEIVED = "key_is_received";

    public static CommentReplyFragment newInstance(boolean isReceived) {
        CommentReplyFragment fragment = new CommentReplyFragment();
        final Bundle args = new Bundle();
        args.putBoolean(KEY_IS_RECEIVED, isReceived);
        fragment.setArguments(args);
        return fragment;
    }

    public CommentReplyFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, the default of true stays in force.
        if (getArguments() != null) {
            mIsReceived = getArguments().getBoolean(KEY_IS_RECEIVED);
        }
    }


    /**
     * Called to have the fragment instantiate its user interface view.
     * This is optional, and non-graphical fragments can return null (which
     * is the default implementation).  This will be called between
     * {@link #onCreate(Bundle)} and {@link #onActivityCreated(Bundle)}.
     * <p>
     * <p>If you return a View from here, you will later be called in
     * {@link #onDestroyView} when the view is being released.
     *
     * @param inflater           The LayoutInflater object that can be used to inflate
     *                           any views in the fragment,
     * @param container          If non-null, this is the parent view that the fragment's
     *                           UI should be attached to.  The fragment should not add the view itself,
     *                           but this can be used to generate the LayoutParams of the view.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     *                           from a previous saved state as given here.
     * @return Return the View for the fragment's UI, or null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run before initWidget and setupListener, which use the views and adapter
        // that initView and initWidget set up.
        final View view = inflater.inflate(R.layout.fragment_comment_reply, container, false);
        initView(view);
        initWidget();
        setupListener(view);
        loadData();
        return view;
    }

    private void initView(View view) {
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mNoDataLl = (LinearLayout) view.findViewById(R.id.no_data_ll);
        updateNoDataInfo();
    }

    private void updateNoDataInfo() {
        ImageView mNoDataIv = (ImageView) mNoDataLl.findViewById(R.id.no_data_iv);
        TextView mNoDataTv = (TextView) mNoDataLl.findViewById(R.id.no_data_notice_tv);
        Button mActionBtn = (Button) mNoDataLl.findViewById(R.id.no_data_action_btn);

        // The action button is GONE here, so the notice shows only the image and text.
        mNoDataIv.setImageResource(R.mipmap.no_data_notice_comment_reply);
        mNoDataTv.setText(R.string.notice_no_comment_reply);
        mActionBtn.setVisibility(View.GONE);
    }

    private void initWidget() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity()
                , 1, R.drawable.shape_divider_list_grey));

        // The adapter receives mDataList itself and the mode flag, both fixed for the life of the
        // view.
        mAdapter = new CommentReplyAdapter(getActivity(), mDataList, mIsReceived);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void setupListener(View view) {
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int clickedPosition) {
                handleClickItem(clickedPosition);
            }
        });

        mAdapter.setOnItemReplyClickListener(new CommentReplyAdapter.OnItemReplyClickListener() {
            @Override
            public void onReply(int position) {
                // The reply button opens the write page with type 2, the same as the dialog's
                // reply action.
                CommentReview reply = mDataList.get(position);
                jump2WriteCommentPage(reply, 2);
            }
        });

        mAdapter.setOnAvaterClickListener(new OnAvaterClickListener() {
            @Override
            public void onClickAvater(int clickedPosition) {
                handleClickAvater(clickedPosition);
            }
        });
        //刷新监听
        setupRefreshListener();
    }

    private void handleClickAvater(int clickedPosition) {
        jump2PersonalCenterPage(clickedPosition);
    }

    private void jump2PersonalCenterPage(int clickedPosition) {
        Intent intent = new Intent(getActivity(), PersonalCenterActivity.class);
        intent.putExtra("key_intent_id", clickedPosition);
        intent.putExtra("key_column_name", "评论回复页面");
        startActivity(intent);
    }

    private void setupRefreshListener() {
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting the page makes the next success replace the list instead of appending
                // to it.
                mPageIndex = 1;
            }

            @Override
            public void onLoadMore() {
            }
        });
    }

    private void loadData() {
        requestData();
    }

    private void requestData() {
        // Only turns on the refresh indicator, and only after setDataRequest has supplied a
        // MessageApi.
        if (mDataRequest != null) {
            mRefreshLayout.setRefreshing(true);
        }
    }

    /**
     * 向Fragment设置数据请求切面。
     *
     * @param request 数据请求切面,为null时忽略
     */
    public void setDataRequest(MessageApi request) {
        if (request == null) {
            return;
        }

        this.mDataRequest = request;
    }

    private void dismissLoading() {
        // Stops both the pull-down and load-more indicators, whichever one was running.
        mRefreshLayout.setRefreshing(false);
        mRefreshLayout.setLoadingMore(false);
    }

    /**
     * 检查是否有数据并处理相应的信息及动画
     */
    private void checkoutHasData() {
        // INVISIBLE keeps the list and the notice in their layout space while they are swapped.
        if (mDataList != null && mDataList.size() > 0) {
            //显示刷新界面，隐藏无数据提示界面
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
            //隐藏刷新界面，显示无数据提示界面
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
     * 处理点击Item事件
     *
     * @param clickedPosition 被点击的Item项
     */
    private void handleClickItem(int clickedPosition) {
        // Remembered so that the dialog callbacks, which receive no position, know which reply to
        // act on.
        mIndexTemp = clickedPosition;
        CommentReview reply = mDataList.get(clickedPosition);

        if (mIsReceived) {
            //表示回复
            boolean showReply = reply.getType() == 1 ? true : false;
            boolean likeIt = reply.getComment() != null ? reply.getComment().getCount().isFaved() : false;

            showActionDialog(likeIt, showReply);
        } else {
            //跳转书评详情
            Intent intent = new Intent(getActivity(), BookCommentDetailActivity.class);
            // The parent comment is passed as the extra for the detail page.
            intent.putExtra("key_intent_obj", reply.getComment());
            startActivity(intent);
        }

    }

    /**
     * 显示操作对话框
     *
     * @param isLike     是否已喜欢
     * @param showReview 是否显示查看书评操作
     */
    private void showActionDialog(boolean isLike, boolean showReview) {
        // The dialog is built once. The listener is set again on every call, but it reads
        // mIndexTemp when clicked, so it always acts on the latest tap.
        if (mDialog == null) {
            mDialog = new BookReviewActionDialog(getActivity());
        }
        //设置监听
        setupActionDialogListener(mDialog);

        // The like state and action visibility are set after show, and only when the dialog is not
        // already on screen.
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
            mDialog.updateLikeState(isLike);
            mDialog.showBookReviewAction(showReview);
        }
    }

    /**
     * 设置操作对话框的监听
     *
     * @param dialog 操作对话框
     */
    private void setupActionDialogListener(BookReviewActionDialog dialog) {
        if (dialog == null) {
            return;
        }

        dialog.setOnBookReviewActionListener(new BookReviewActionDialog.OnBookReviewActionListener() {
            @Override
            public void onClickReply() {
                CommentReview reply = mDataList.get(mIndexTemp);
                jump2WriteCommentPage(reply, 2);
            }

            @Override
            public void onClickShowBookReview() {
                CommentReview reply = mDataList.get(mIndexTemp);
                jump2CommentDetailPage(reply.getComment());
            }

            @Override
            public void onClickLikeIt(boolean isLike) {
                CommentReview reply = mDataList.get(mIndexTemp);


                // Replies without a parent comment have no count to like, so the tap is ignored.
                if (reply.getComment() == null) {
                    return;
                }
                Count count = reply.getComment().getCount();
                count.setFaved(isLike);
                if (isLike) {
                    // The count changes locally before the server call. Example: a favCnt of 4
                    // becomes 5 on like and 3 on unlike.
                    count.setFavCnt(count.getFavCnt() + 1);
                } else {
                    count.setFavCnt(count.getFavCnt() - 1);
                }
                CommentApi bookApi = new CommentApi();
                // The listener is null, so the server's answer is not observed and the local count
                // stays as set.
                bookApi.requestLikeBookReview(reply.getComment().getId(), isLike, null);
            }

            @Override
            public void onClickReport() {
                //跳转到举报页面
                CommentReview reply = mDataList.get(mIndexTemp);
                jump2ReportPage(reply);
            }
        });
    }

    private void jump2ReportPage(CommentReview reply) {
        // Reports the reply itself, with "reply" as the kind and its id converted to a string.
        ReportReasonDialog dialog = new ReportReasonDialog(getActivity(), "reply", reply.getId() + "");
        dialog.show();
    }

    private void jump2CommentDetailPage(Comment comment) {
        Intent intent = new Intent(getActivity(), BookCommentDetailActivity.class);
        intent.putExtra("key_intent_obj", comment);
        startActivity(intent);
    }

    /**
     * @param reply 被回复的评论回复
     * @param type  {@link WriteCommentActivity}
     */
    private void jump2WriteCommentPage(CommentReview reply, int type) {
        Intent intent = new Intent(getActivity(), WriteCommentActivity.class);
        // Needs a reply whose comment and book are present. The review id is the parent comment's,
        // and the comment id is the reply's own.
        intent.putExtra("KEY_INTENT_BOOK_ID", reply.getComment().getBook().getId());
        intent.putExtra("KEY_INTENT_BOOKREVIEW_ID", reply.getComment().getId());//此处回评的是对应的回复的评论
        intent.putExtra("KEY_INTENT_COMMENT_ID", reply.getId());
        intent.putExtra("key_intent_type", type);

        // Starts the write page under request code 10.
        startActivityForResult(intent, 10);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 数据获取成功
     *
     * @param data 获取到的数据
     */
    @Override
    public void onRequestDataSuccess(ArrayList<CommentReview> data) {
        if (isFragmentInvalid()) {
            return;
        }
        // The first page replaces the list. In received mode it also calls
        // MessageCount.clearCount(2).
        if (mPageIndex == 1) {
            if (mIsReceived) {
                MessageCount messageCount = new MessageCount();
                messageCount.clearCount(2);
            }
            mDataList.clear();
        }
        // A null page adds nothing, but the adapter is still notified and the page still advances.
        if (data != null) {
            mDataList.addAll(data);
        }
        mAdapter.notifyDataSetChanged();
        mPageIndex++;
    }

    /**
     * 数据获取完成
     */
    @Override
    public void done() {
        if (isFragmentInvalid()) {
            // Callbacks that arrive once the fragment is invalid are dropped before any view is
            // touched.
            return;
        }
        dismissLoading();
        checkoutHasData();
    }

    /**
     * 数据获取失败
     *
     * @param errorCode 错误代码
     * @param msg       错误消息
     */
    @Override
    public void onRequestDataFailed(int errorCode, String msg) {
        if (isFragmentInvalid()) {
            return;
        }
        // Only the message is shown. mPageIndex is unchanged, so the same page is requested again
        // next time.
        CommonTools.showToast(getActivity(), msg, false);
    }

    //没有数据
    @Override
    public void onHasNoData() {
        if (isFragmentInvalid()) {
            return;
        }
        // An empty first page clears stale items and, in received mode, clears the same count as a
        // successful first page does.
        if (mPageIndex == 1) {
            if (mIsReceived) {
                MessageCount messageCount = new MessageCount();
                messageCount.clearCount(2);
            }
            mDataList.clear();
            mAdapter.notifyDataSetChanged();
        }
        CommonTools.showToast(getActivity(), R.string.notice_no_data, false);
        // Marks the list as having no further pages, for the first page as well as for later ones.
        mRefreshLayout.setHasNoMoreData();
    }
}
