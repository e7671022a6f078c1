/*
 * Lists a book's short reviews with pull-to-refresh and shows a no-data panel when there are none.
 * The book id travels from newInstance through the arguments to onCreate. onCreateView binds the
 * views, sets up the placeholder and the adapter over the shared reviews list, and hooks up click
 * and refresh listeners. setPresenter attaches this fragment's short-review load and like-result
 * listeners to a presenter. Static helpers receive the fragment and work on its list, views and
 * page number.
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
import com.zalmelin.app.activity.BookReviewCommentActivity;
import com.zalmelin.app.activity.CommentDetailActivity;
import com.zalmelin.app.activity.PersonalCenterActivity;
import com.zalmelin.app.pojo.BookReview;
import com.zalmelin.app.pojo.User;
import com.zalmelin.app.presenter.BookReviewPresenter;
import com.zalmelin.app.view.DividerItemDecoration;
import com.engine.library.analyze.base.BaseFragment;
import com.engine.swiperefresh.layout.SwipeRefreshLayout;

import java.util.ArrayList;

public class AllShortCommentFragment extends BaseFragment {

    public static AllShortCommentFragment newInstance(String bookId) {
        AllShortCommentFragment fragment = new AllShortCommentFragment();
        Bundle args = new Bundle();
        args.putString("key_bookid", bookId);
        fragment.setArguments(args);
        return fragment;
    }

    @Bind(R.id.recycler_view)
    public RecyclerView mRecyclerView;
    @Bind(R.id.swipe_refresh_layout)
    public SwipeRefreshLayout mRefreshLayout;
    @Bind(R.id.no_data_ll)
    public LinearLayout mNoDataLl;

    public BookReviewPresenter presenter;
    String bookId;
    /**
     * Handed to the adapter in onCreateView; the positions passed to the static helpers index into
     * this list.
     */
    ArrayList<BookReview> reviews = new ArrayList<>();
    com.zalmelin.app.adapter.BookReviewAdapter adapter;
    /**
     * 1 marks the first page, so a finished load then stops the pull refresh instead of the
     * load-more.
     */
    int page = 1;
    /**
     * Default user until setUser runs; its id goes into likeReview.
     */
    User user = new User();

    // Opens the detail page of the review at the given position
    static void access$1900(AllShortCommentFragment fragment, int position) {
        // Throws IndexOutOfBoundsException for a position outside the list.
        BookReview review = fragment.reviews.get(position);
        Intent intent = new Intent(fragment.getActivity(), CommentDetailActivity.class);
        intent.putExtra("key_intent_obj", review);
        fragment.startActivity(intent);
    }

    // Sends the like state of the review at the given position
    static void access$2000(AllShortCommentFragment fragment, int position, boolean liked) {
        BookReview review = fragment.reviews.get(position);
        // With no presenter, the like is not sent.
        if (fragment.presenter != null) {
            fragment.presenter.likeReview(fragment.user.getUserid(), review.getID(), liked);
        }
        fragment.getActivity();
        review.getID();
    }

    // Opens the personal center of the given user
    static void access$2100(AllShortCommentFragment fragment, String userId) {
        Intent intent = new Intent(fragment.getActivity(), PersonalCenterActivity.class);
        intent.putExtra("key_intent_id", userId);
        fragment.startActivity(intent);
    }

    static void access$2400() {}

    // Opens the comment page of the review at the given position
    static void access$2500(AllShortCommentFragment fragment, int position) {
        BookReview review = fragment.reviews.get(position);
        Intent intent = new Intent(fragment.getActivity(), BookReviewCommentActivity.class);
        intent.putExtra("key_intent_obj", review);
        fragment.startActivity(intent);
    }

    // Stops the refresh on the first page, otherwise the load-more
    static void access$2800(AllShortCommentFragment fragment) {
        fragment.hideLoading();
        // For instance, once page 2 has loaded, only load-more is cleared.
        if (fragment.page == 1) {
            fragment.mRefreshLayout.setRefreshing(false);
        } else {
            fragment.mRefreshLayout.setLoadingMore(false);
        }
    }

    // Shows the list when there are reviews, otherwise the no-data view
    static void access$3000(AllShortCommentFragment fragment) {
        // A null list and an empty list are treated alike. INVISIBLE keeps each hidden view's
        // layout space, and setVisibility is called only when the state differs.
        if (fragment.reviews != null && fragment.reviews.size() > 0) {
            if (fragment.mRefreshLayout.getVisibility() != View.VISIBLE) {
                fragment.mRefreshLayout.setVisibility(View.VISIBLE);
            }
            if (fragment.mRecyclerView.getVisibility() != View.VISIBLE) {
                fragment.mRecyclerView.setVisibility(View.VISIBLE);
            }
            if (fragment.mNoDataLl.getVisibility() != View.INVISIBLE) {
                fragment.mNoDataLl.setVisibility(View.INVISIBLE);
            }
        } else {
            if (fragment.mRefreshLayout.getVisibility() != View.INVISIBLE) {
                fragment.mRefreshLayout.setVisibility(View.INVISIBLE);
            }
            if (fragment.mRecyclerView.getVisibility() != View.INVISIBLE) {
                fragment.mRecyclerView.setVisibility(View.INVISIBLE);
            }
            if (fragment.mNoDataLl.getVisibility() != View.VISIBLE) {
                fragment.mNoDataLl.setVisibility(View.VISIBLE);
            }
        }
    }

    static int access$3600(AllShortCommentFragment fragment) {
        // Sets paging back to the first page and returns 1, the new page number.
        fragment.page = 1;
        return 1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, the book id remains null.
        if(getArguments() != null) {
            bookId = getArguments().getString("key_bookid");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        view = inflater.inflate(R.layout.fragment_all_short_comment, container, false);
        // Must come before the mNoDataLl lookups, which would otherwise hit a null field.
        ButterKnife.bind(this, view);

        // No data
        ImageView icon = (ImageView) mNoDataLl.findViewById(R.id.no_data_iv);
        TextView notice = (TextView) mNoDataLl.findViewById(R.id.no_data_notice_tv);
        Button actionBtn = (Button) mNoDataLl.findViewById(R.id.no_data_action_btn);
        icon.setImageResource(R.mipmap.no_data_notice_bookreview);
        notice.setText(R.string.notice_no_book_review);
        // Only the placeholder's icon and notice remain; its action button is hidden.
        actionBtn.setVisibility(View.INVISIBLE);

        // A presenter set through setPresenter beforehand is kept; otherwise one is created here.
        if (presenter==null) {
            presenter = new BookReviewPresenter(getActivity());
        }
        getActivity();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 1, R.drawable.shape_divider_list_grey));
        adapter = new com.zalmelin.app.adapter.BookReviewAdapter(getActivity(), reviews);
        mRecyclerView.setAdapter(adapter);
        // Each listener is built around this fragment and attached once the adapter is set.
        adapter.setOnItemClickListener(new ShortCommentItemClickListener(this));
        adapter.setOnLikeClickListener(new ShortCommentLikeClickListener(this));
        adapter.setOnUserClickListener(new ShortCommentUserClickListener(this));
        mRefreshLayout.setOnRefreshListener(new ShortCommentRefreshListener(this));

        // Unlike the refresh path in onResume, view creation does not turn on the refresh
        // indicator.
        return view;
    }

    public final void setUser(User user)
    {
        this.user = user;
    }

    public final void setPresenter(BookReviewPresenter presenter)
    {
        // A null presenter is ignored and the current one stays.
        if(presenter != null)
        {
            this.presenter = presenter;
            // Each call registers fresh listener objects tied to this fragment.
            this.presenter.setShortCommentListener(new ShortCommentLoadListener(this));
            this.presenter.likeListener = new ShortCommentLikeResultListener(this);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // The indicator is shown on every resume, as long as a presenter exists.
        if (presenter != null) {
            mRefreshLayout.setRefreshing(true);
        }
    }

    public final void refresh()
    {
        // There is no presenter check here. mRefreshLayout must be bound, so call this only
        // between onCreateView and onDestroy.
        mRefreshLayout.setRefreshing(true);
    }

    @Override
    public void onDestroy() {
        // Clears the three bound view fields, after which the static helpers that use them would
        // hit null.
        ButterKnife.unbind(this);
        super.onDestroy();
    }
}
