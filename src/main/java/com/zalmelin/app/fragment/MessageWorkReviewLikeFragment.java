/*
 * Shows a pull-to-refresh list of likes on either works or reviews, chosen by one boolean, and an
 * empty-state panel when the list is empty. newInstance stores the flag in the arguments and
 * onCreate reads it back. onCreateView binds the views, builds the adapter and, when a LikeApi
 * presenter is set, starts the matching load with dataCallback. The static helpers read and change
 * the fragment's page, position, messages and views from outside an instance. setPresenter must
 * run before onCreateView for this first load to start.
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
import com.zalmelin.app.a.MessageLikeAdapter;
import com.zalmelin.app.activity.PersonalCenterActivity;
import com.zalmelin.app.f.DataCallback;
import com.zalmelin.app.h.LikeApi;
import com.zalmelin.app.g.UserHelper;
import com.zalmelin.app.pojo.MessageLike;
import com.zalmelin.app.pojo.User;
import com.zalmelin.app.view.DividerItemDecoration;
import com.engine.swiperefresh.layout.SwipeRefreshLayout;

import java.util.ArrayList;

public class MessageWorkReviewLikeFragment extends BaseFragment {
    @Bind(R.id.swipe_refresh_layout)
    public SwipeRefreshLayout mRefreshLayout;

    @Bind(R.id.recycler_view)
    public RecyclerView mRecyclerView;

    @Bind(R.id.no_data_ll)
    public LinearLayout mNoDataLl;
    /**
     * Defaults to true, and onCreate overwrites it only when arguments exist.
     */
    public boolean isWorks = true;
    public LikeApi presenter;

    MessageLikeAdapter adapter;
    int position;
    ArrayList<MessageLike> messages = new ArrayList<>();
    /**
     * Page 1 means the first page or a refresh, and finishLoading uses this to decide which
     * spinner to stop.
     */
    int page = 1;

    /**
     * Only setUser replaces this, and only with a user that UserHelper accepts, so the field is
     * never null.
     */
    User user = new User();

    /**
     * Sends paging back to the first page and returns that new value, 1.
     */
    static int resetPage(MessageWorkReviewLikeFragment fragment) {
        fragment.page = 1;
        return 1;
    }

    /**
     * Records the index, and the get call throws IndexOutOfBoundsException when the index is
     * outside messages.
     */
    static void selectItem(MessageWorkReviewLikeFragment fragment, int position) {
        fragment.position = position;
        fragment.messages.get(position);
    }

    static void openPersonalCenter(MessageWorkReviewLikeFragment fragment, String userId) {
        Intent intent = new Intent(fragment.getActivity(), PersonalCenterActivity.class);
        intent.putExtra("key_intent_id", userId);
        fragment.startActivity(intent);
    }

    /**
     * Stops the pull-down spinner when page is 1 and the load-more spinner otherwise; for example,
     * page 3 clears only setLoadingMore.
     */
    static void finishLoading(MessageWorkReviewLikeFragment fragment) {
        if (fragment.page == 1) {
            fragment.mRefreshLayout.setRefreshing(false);
        } else {
            fragment.mRefreshLayout.setLoadingMore(false);
        }
    }

    /**
     * With at least one message, shows the refresh layout and the list and hides the empty panel;
     * with none, it does the reverse. Each view is changed only if its visibility differs, and
     * INVISIBLE keeps the hidden views' layout space, unlike GONE.
     */
    static void updateEmptyView(MessageWorkReviewLikeFragment fragment) {
        if (fragment.messages != null && fragment.messages.size() > 0) {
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

    public static MessageWorkReviewLikeFragment newInstance(boolean isWorks) {
        MessageWorkReviewLikeFragment fragment = new MessageWorkReviewLikeFragment();
        Bundle args = new Bundle();
        // The flag is kept in the arguments bundle so it survives the system recreating the
        // fragment.
        args.putBoolean("KEY_IS_WORKS", isWorks);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getBoolean returns false for a missing key, so arguments without KEY_IS_WORKS switch the
        // fragment to reviews.
        if (null != getArguments()) {
            isWorks = getArguments().getBoolean("KEY_IS_WORKS");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message_work_review_like, container, false);
        ButterKnife.bind(this, view);

        // The empty panel's children are found inside mNoDataLl, which ButterKnife.bind has just
        // filled.
        ImageView no_data_iv = (ImageView) mNoDataLl.findViewById(R.id.no_data_iv);
        TextView no_data_notice_tv = (TextView) mNoDataLl
                .findViewById(R.id.no_data_notice_tv);
        Button no_data_action_btn = (Button) mNoDataLl.findViewById(R.id.no_data_action_btn);

        no_data_iv.setImageResource(R.mipmap.no_data_notice_like);
        if (isWorks) {
            no_data_notice_tv.setText(R.string.notice_no_like);
        } else {
            no_data_notice_tv.setText(R.string.notice_no_review_like);
        }
        // Hiding the action button leaves the empty panel here with no action.
        no_data_action_btn.setVisibility(View.GONE);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL, R.drawable.shape_divider_list_grey));

        adapter = new MessageLikeAdapter(getActivity(), messages, isWorks);
        mRecyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new LikeAdapterClickListener(this));
        adapter.setOnItemLongClickListener(new LikeAdapterLongClickListener(this));

        // Without a presenter nothing loads here and the spinner below stays off.
        if (presenter != null) {
            if (isWorks) {
                presenter.loadWorkLikes(dataCallback);
            } else {
                presenter.loadReviewLikes(dataCallback);
            }
        }

        mRefreshLayout.setOnRefreshListener(new LikeRefreshListener(this));
        if (presenter != null) {
            // Shows the load just started, and finishLoading turns it off when page is 1.
            mRefreshLayout.setRefreshing(true);
        }

        return view;
    }


    /**
     * Set at construction, so it already exists when onCreateView passes it to the presenter, even
     * though it is declared below.
     */
    private DataCallback<MessageLike> dataCallback = new LikeDataCallback(this);

    /**
     * An invalid user is ignored and the previous one is kept.
     */
    public final void setUser(User user) {
        if (UserHelper.isValidUser(user)) {
            this.user = user;
        }
    }

    /**
     * A null argument is ignored, so a presenter that was set is never cleared.
     */
    public final void setPresenter(LikeApi presenter) {
        if (presenter != null) {
            this.presenter = presenter;
        }
    }

    @Override
    public void onDestroy() {
        // Nulls the three bound view fields through the binder's unbind.
        ButterKnife.unbind(this);
        super.onDestroy();
    }
}
