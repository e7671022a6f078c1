/*
 * Shows a paged list of a book's hot reviews and lets the user open a comment box. The Book
 * arrives through the fragment arguments. onCreateView builds the views, attaches the adapter,
 * wires the listeners and then loads page 1 through NewBookApi. Each reply goes to success(),
 * which clears or appends mDataList and advances mPageIndex. It then goes to done(), which stops
 * the loading indicators and toggles the list's visibility. Taps on the comment field and the send
 * controls open the comment window, but only when the host is AllWonderfulActivity.
 */
package com.zalmelin.app.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.AllWonderfulActivity;
import com.zalmelin.app.adapter.BookAllCommentAdapter;
import com.zalmelin.app.bean.Book;
import com.zalmelin.app.data.api.CommentApi;
import com.zalmelin.app.data.api.NewBookApi;
import com.zalmelin.app.data.interfaces.OnDataListRequestListener;
import com.zalmelin.app.data.model.Comment;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.utils.CommonEvent;
import com.engine.library.common.tools.CommonTools;
import com.engine.swiperefresh.layout.SwipeRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class AllCommentFragment extends BaseFragment implements OnDataListRequestListener<Comment> {

    /**
     * Argument key under which newInstance stores the Book and onCreate reads it back.
     */
    protected final static String KEY_BOOK = "key_book";
    public SwipeRefreshLayout mRefreshLayout;
    public RecyclerView mRecyclerView;
    public CommentApi mDataRequest;
    private BookAllCommentAdapter mAdapter;
    /**
     * Backing list shared with the adapter by reference. It is cleared and appended in place, so
     * the adapter must be notified after each change.
     */
    private ArrayList<Comment> mDataList = new ArrayList<Comment>();
    public EditText et_comment;
    private Book mBook;
    private NewBookApi bookApi = new NewBookApi();
    private RelativeLayout rl_hide;

    /**
     * Passes the book through the arguments Bundle, which is restored with the fragment, rather
     * than through a field set on the instance.
     */
    public static AllCommentFragment newInstance(Book book) {
        AllCommentFragment orderFragment = new AllCommentFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_BOOK, book);
        orderFragment.setArguments(bundle);
        return orderFragment;
    }

    private void initView(View view) {
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        et_comment=(EditText)view.findViewById(R.id.et_comment);
        rl_hide = (RelativeLayout) view.findViewById(R.id.rl_hide);
        updateNoDataInfo();
    }

    private void updateNoDataInfo() {

    }

    protected int getContentViewId() {
        return R.layout.fragment_all_long_comment;
    }

    /**
     * Without arguments mBook stays null, and loadData does nothing unless setBook supplies a book
     * first.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mBook = getArguments().getParcelable(KEY_BOOK);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        MobclickAgent.onEvent(getActivity(), "review_list");
        View view = inflater.inflate(getContentViewId(),container,false);
        SkinManager.with(view).applySkin(true);

        initView(view);
        initWidget();
        setupListener(view);
        loadData();
        // The send row and et_send both forward their taps to et_comment, so the comment window
        // opens through one click handler and its host check.
        view.findViewById(R.id.ll_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                et_comment.performClick();;
            }
        });
        View et_send=view.findViewById(R.id.et_send);
        // Made not focusable so touching it cannot give it input focus. Its tap is handled by the
        // click listener below.
        et_send.setFocusable(false);
        et_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                et_comment.performClick();;
            }
        });
        return view;
    }

    private void initWidget() {
        mDataRequest = new CommentApi();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mAdapter = new BookAllCommentAdapter(getActivity(), mDataList,mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * One-based page of hot reviews to request next. success() advances it after each non-null
     * page, and pull-to-refresh resets it to 1. Example: the first load asks for page 1 and the
     * index becomes 2. A load-more then asks for page 2 and appends.
     */
    private int mPageIndex = 1;
    private void setupListener(View v) {

        et_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast below requires the host activity to be AllWonderfulActivity; BookCommentActivity writes from its title bar.
                if(getActivity().isFinishing() || !(getActivity() instanceof AllWonderfulActivity)){
                    return;
                }
                MobclickAgent.onEvent(getActivity(), "comments_comment");
                ((AllWonderfulActivity)getActivity()).showCommentWindow();
            }
        });

        setupRefreshListener();
    }

    private void sendDoCommentBroadcast() {
        EventBus.getDefault().post(new CommonEvent("BOOK_DETAIL_COMMENT__REFRESH"));
        EventBus.getDefault().post(new CommonEvent("BOOK_DETAIL_REFRESH"));
    }

    /**
     * Refresh and load-more both go through here, so a null mBook silently stops every request.
     */
    private void loadData() {
        if (mBook == null) {
            return;
        }
        requestData();

    }

    private void requestData() {
        // Requests one page of hot reviews for the book's id, with an empty third argument. Page 1
        // replaces the list and later pages append.
        bookApi.getHotReviews(mBook.getBid(), mPageIndex, "", new NewBookApi.ReviewsListener() {
            @Override
            public void onReviewsSuccess(List<Comment> comments) {
                if (comments != null) {
                    if (isFragmentInvalid()) {
                        return;
                    }
                    // The cast requires the API to deliver an ArrayList. A null list skips
                    // success(), so the page index does not advance.
                    success((ArrayList<Comment>) comments);
                }
            }

            @Override
            public void onReviewsFailed(int status, String message) {
                if (isFragmentInvalid()) {
                    return;
                }
                CommonTools.showToast(getActivity(), message, false);
            }

            // Runs after success or failure. It hides the rl_hide cover, stops the spinner and the
            // load-more footer, then toggles list visibility from the current data.
            @Override
            public void done() {
                if (isFragmentInvalid()) {
                    return;
                }
                rl_hide.setVisibility(View.GONE);//隐藏
                
                dismissLoading();
                checkoutHasData();
            }
        });
    }

    public void setBook(Book mBook) {
        this.mBook = mBook;
    }

    private void setupRefreshListener() {
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 1 before the request makes success() clear the old list instead of
                // appending to it.
                mPageIndex = 1;
                loadData();
            }

            @Override
            public void onLoadMore() {
                loadData();
            }
        });
    }

    /**
     * Only turns on the refresh indicator. It does not itself change mPageIndex or call loadData.
     */
    public void refreshData() {
        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(true);
        }
    }


    @Override
    public void onRequestDataSuccess(ArrayList<Comment> comments) {

    }

    private void dismissLoading() {
        dismissLoadingDialog();
        mRefreshLayout.setRefreshing(false);
        mRefreshLayout.setLoadingMore(false);
    }

    /**
     * With no items, both the refresh layout and the list become INVISIBLE and keep their space.
     * Otherwise both are made VISIBLE. Visibility is set only when it differs.
     */
    private void checkoutHasData() {
        if (mDataList == null || mDataList.size() <= 0) {
            if (mRefreshLayout.getVisibility() != View.INVISIBLE) {
                mRefreshLayout.setVisibility(View.INVISIBLE);
            }
            if (mRecyclerView.getVisibility() != View.INVISIBLE) {
                mRecyclerView.setVisibility(View.INVISIBLE);
            }
        } else {
            if (mRefreshLayout.getVisibility() != View.VISIBLE) {
                mRefreshLayout.setVisibility(View.VISIBLE);
            }
            if (mRecyclerView.getVisibility() != View.VISIBLE) {
                mRecyclerView.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * An empty page marks the end so load-more stops. The title count is refreshed and the index
     * advances even for an empty page. Example: page 3 returns 0 items, no-more-data is set and
     * mPageIndex becomes 4.
     */
    private void success(ArrayList<Comment> comments) {
        if (mPageIndex == 1) {
            mDataList.clear();
        }
        if (comments.size() == 0) {
            mRefreshLayout.setHasNoMoreData();
        } else {
            mRefreshLayout.setHasMoreData();
        }
        if (comments != null ) {
            mDataList.addAll(comments);
        }
        mAdapter.notifyDataSetChanged();
        setTitleCnt();
        mPageIndex++;
    }

    /**
     * Reads the total from the first comment only. The title changes only when the list is not
     * empty and the host is AllWonderfulActivity.
     */
    private void setTitleCnt(){
        if (mDataList.size() >0 && getActivity() instanceof AllWonderfulActivity){
            Comment comment = mDataList.get(0);
            String title = "精彩马克和评论("+comment.getAllWonderfulCount()+")";
            ((AllWonderfulActivity)getActivity()).titlebar_title_tv.setText(title);
        }
    }

    /**
     * These OnDataListRequestListener callbacks repeat the handling used by the anonymous listener
     * in requestData.
     */
    @Override
    public void done() {
        if (isFragmentInvalid()) {
            return;
        }
        rl_hide.setVisibility(View.GONE);
        dismissLoading();
        checkoutHasData();
    }

    @Override
    public void onRequestDataFailed(int callBackStatus, String message) {
        if (isFragmentInvalid()) {
            return;
        }
        CommonTools.showToast(getActivity(), message, false);
    }

    /**
     * On the first page an empty result clears stale items. On later pages the existing items stay
     * and only the no-more-data state is set.
     */
    @Override
    public void onHasNoData() {
        if (isFragmentInvalid()) {
            return;
        }
        if (mPageIndex == 1) {
            mDataList.clear();
            mAdapter.notifyDataSetChanged();
        }
        mRefreshLayout.setHasNoMoreData();
    }

}
