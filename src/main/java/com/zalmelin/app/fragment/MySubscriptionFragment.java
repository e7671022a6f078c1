/*
 * Shows the logged-in user's subscriptions in a pull-to-refresh RecyclerView and loads them page
 * by page through SubscriptionApi. onCreateView binds the views, builds the adapter over the
 * shared mDataList, registers a broadcast receiver and then attaches the refresh listeners, and
 * onActivityCreated either starts loading or restores saved state. Each request reports back to
 * one shared listener, which replaces the list on page 1, appends on later pages and advances
 * mPageIndex. When it runs, done hides the spinners and switches between the list and the empty
 * view. The broadcast resets paging and defers a forced reload to the next onResume.
 */
package com.zalmelin.app.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import butterknife.OnClick;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.BookDetailsActivity;
import com.zalmelin.app.activity.ColumnWorksActivity;
import com.zalmelin.app.activity.PersonalCenterActivity;
import com.zalmelin.app.activity.SubscribeFavoriteActivity;
import com.zalmelin.app.activity.SubscriptionMaskActivity;
import com.zalmelin.app.adapter.MySubscriptionAdapter;
import com.zalmelin.app.data.api.SubscriptionApi;
import com.zalmelin.app.data.dao.UserDao;
import com.zalmelin.app.data.log.Logger;
import com.zalmelin.app.data.model.OldBook;
import com.zalmelin.app.data.model.SubscribeItem;
import com.zalmelin.app.data.model.Subscription;
import com.zalmelin.app.interfac.HomeFragmentAdapterInterface;
import com.zalmelin.app.interfac.OnAvaterClickListener;
import com.zalmelin.app.interfac.OnItemObjectClickListener;
import com.zalmelin.app.usersystem.activity.UserSystemActivity;
import com.zalmelin.app.view.DividerItemDecoration;
import com.engine.library.common.tools.CommonTools;
import com.engine.swiperefresh.layout.SwipeRefreshLayout;

import java.util.ArrayList;

public class MySubscriptionFragment extends BaseFragment {
    @Bind(R.id.swipe_refresh_layout)
    public SwipeRefreshLayout mRefreshLayout;
    @Bind(R.id.subscription_rv)
    public RecyclerView mRecyclerView;

    @Bind(R.id.no_data_ll)
    public LinearLayout mNoDataLl;

    private MySubscriptionAdapter mAdapter;
    private SubscriptionApi mBookDataRequest;
    /**
     * Page number sent with the next request. A value of 1 makes the next response replace the
     * list; it is reset to 1 by pull-to-refresh and by the broadcast, and restored from saved
     * state.
     */
    private int mPageIndex = 1;
    /**
     * One listener serves every request. Each callback checks isFragmentInvalid first so that a
     * late response does not touch views after the fragment has gone.
     */
    private SubscriptionApi.SubscribeRequestListener subscribeRequestListener = new SubscriptionApi.SubscribeRequestListener() {
        @Override
        public void onRequestDataSuccess(ArrayList<Subscription> dataList) {
            if (!isFragmentInvalid()) {
                Logger.d(getClass(), "apple onRequestDataSuccess");
                // Example: a refresh with mPageIndex 1 clears the list, adds 10 items and sets
                // mPageIndex to 2; the next load-more then appends page 2.
                if (mPageIndex == 1) {
                    mDataList.clear();
                }
                if (dataList != null) {
                    mDataList.addAll(dataList);
                }
                mAdapter.notifyDataSetChanged();
                // The page still advances when dataList is null, because this step sits outside
                // the null check.
                mPageIndex++;
            }
        }

        @Override
        public void done() {
            if (!isFragmentInvalid()) {
                Logger.d(getClass(), "apple done");
                dismissLoading();
                dismissLoadingDialog();
                // This runs after the list has been updated, so the choice between list and empty
                // view reflects the new data.
                checkoutHasData();
            }
        }

        @Override
        public void onRequestDataFailed(int code, String msg) {
            Logger.d(getClass(), "apple onRequestDataFailed");
            if (!isFragmentInvalid()) {
                CommonTools.showToast(getActivity(), msg);
            }
        }

        @Override
        public void onHasNoData() {
            Logger.d(getClass(), "apple onHasNoData");
            if (!isFragmentInvalid()) {
                if (mPageIndex == 1) { // reset data for refreshing data
                    mDataList.clear();
                    mAdapter.notifyDataSetChanged();
                }
                // This is called for any page, so a refresh that returns nothing also marks the
                // end of the list.
                mRefreshLayout.setHasNoMoreData();
            }
        }

        @Override
        public void onRequestMySubDataSuccess(ArrayList<SubscribeItem> dataList) {
            if (!isFragmentInvalid()) {
                // The favorites page opens at most once per fragment instance, and only when the
                // first page reports no subscribed items (null or empty). The flag is set after
                // the first call whatever the result, so later empty responses never redirect.
                if (mPageIndex == 1 && !mHasJump2SubscribePage) {
                    if (dataList == null || dataList.size() < 1) {
                        jump2SubscribeFavoritePage();
                    }
                }
                mHasJump2SubscribePage = true;
            }
        }
    };
    /**
     * The adapter is built over this same list object, and the code only changes it in place with
     * clear and addAll, so notifyDataSetChanged shows every change.
     */
    private ArrayList<Subscription> mDataList = new ArrayList<>();
    private OnItemObjectClickListener<OldBook> mOnItemClickListener = new OnItemObjectClickListener<OldBook>() {
        @Override
        public void onItemClick(OldBook data, int position) {
            jump2BookDetail(data);
        }
    };
    private HomeFragmentAdapterInterface mHomeAdapterListener = new HomeFragmentAdapterInterface() {
        @Override
        public void onClickMore(int position) {
            // position is taken as an index into mDataList; getInfo supplies the item that the
            // column page receives.
            SubscribeItem data = mDataList.get(position).getInfo();
            jump2ColumnWorksPage(data);
        }
    };
    private boolean mHasJump2SubscribePage = false;
    private boolean mIsSubscribeShieldChange = false;
    /**
     * The receiver only resets the page and sets a flag; the reload itself waits for onResume.
     */
    private BroadcastReceiver mSubscribeShieldChangeRecevier = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mPageIndex = 1;
            mIsSubscribeShieldChange = true;
        }
    };

    public static MySubscriptionFragment newInstance() {
        MySubscriptionFragment fragment = new MySubscriptionFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_my_subscription, container, false);
        // The order matters: initView binds the fields, initWidget creates mAdapter, and
        // setupListener calls methods on mAdapter, so it must come last.
        initView(view);
        initWidget();
        setupListener(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A forced reload with mPageIndex already 1 replaces the list; clearing the flag keeps
        // later resumes from reloading again.
        if (mIsSubscribeShieldChange) {
            refreshDataByCenterLoading();
            mIsSubscribeShieldChange = false;
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    private void initView(View view) {
        ButterKnife.bind(this, view);
        // This needs mNoDataLl, so it runs only after the binding above.
        updateNoDataInfo();
    }

    private void updateNoDataInfo() {
        // These children are looked up inside the empty-state layout rather than bound as fields.
        ImageView iv = (ImageView) mNoDataLl.findViewById(R.id.no_data_iv);
        TextView noticeTv = (TextView) mNoDataLl.findViewById(R.id.no_data_notice_tv);
        Button actionBtn = (Button) mNoDataLl.findViewById(R.id.no_data_action_btn);

        iv.setImageResource(R.mipmap.no_data_notice_blue);
        noticeTv.setText(R.string.notice_has_nothing);
        actionBtn.setText(R.string.notice_subscribe_cp_now);
    }

    private void initWidget() {
        // The receiver is registered on the activity and is unregistered in onDestroy.
        registerReceiver();
        initBookWidget();
    }

    private void setupListener(View view) {
        // request() does nothing until this object exists.
        mBookDataRequest = new SubscriptionApi();
        mAdapter.setHomeFragmentAdapterListener(mHomeAdapterListener);
        setupRefreshListener();
        mAdapter.setOnAvaterClickListener(new OnAvaterClickListener() {
            @Override
            public void onClickAvater(int id) {
                handleClickAvater(id);
            }
        });
    }

    private void handleClickAvater(int id) {
        jump2PersonalCenterPage(id);
    }

    private void jump2PersonalCenterPage(int id) {
        Intent intent = new Intent(getActivity(), PersonalCenterActivity.class);
        intent.putExtra("key_intent_id", id);
        startActivity(intent);
    }

    private void setupRefreshListener() {
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh is ignored when no user is logged in. Otherwise it restarts at page 1
                // and passes on the layout's force flag.
                boolean isLogin = isUserDataValid();
                if (isLogin) {
                    mPageIndex = 1;
                    request(mRefreshLayout.isForceRefresh());
                }
            }

            @Override
            public void onLoadMore() {
                boolean isLogin = isUserDataValid();
                if (isLogin) {
                    // Load-more keeps mPageIndex, so it asks for the page after the last
                    // successful one.
                    request(mRefreshLayout.isForceRefresh());
                }
            }
        });
    }

    private void request(boolean force) {
        if (mBookDataRequest != null) {
            mBookDataRequest.requestMySubscription(mPageIndex, force, subscribeRequestListener);
        }
    }

    private void loadData(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            // A fresh start only turns on the refresh indicator and issues no request itself.
            requestSubscribeData();
        } else {
            onRestoreInstance(savedInstanceState);
        }
    }

    private void requestSubscribeData() {
        if (mBookDataRequest != null) {
            boolean isLogin = isUserDataValid();
            if (isLogin) {
                mRefreshLayout.setRefreshing(true);
            }
        }
    }

    /**
     * Forces a data request and shows the loading dialog.
     */
    public void refreshDataByCenterLoading() {
        // The page is not reset here, so the request uses whatever mPageIndex holds; after the
        // broadcast that is 1.
        boolean isLogin = isUserDataValid();
        if (isLogin) {
            request(true);
            showLoadingDialog();
        }
    }

    private boolean isUserDataValid() {
        return UserDao.isLogin();
    }

    /**
     * Restores the saved subscription list.
     */
    @Override
    public void onRestoreInstance(Bundle inState) {
        super.onRestoreInstance(inState);
        // The keys match the ones written in onSaveInstanceState.
        ArrayList<Subscription> dataList = inState.getParcelableArrayList("key_saveinstance_obj");
        if (dataList != null && dataList.size() > 0) {
            // Appends without clearing and restores mPageIndex, so load-more continues with the
            // next page instead of replacing these items.
            mDataList.addAll(dataList);
            // If the page key is missing, the current mPageIndex is kept.
            mPageIndex = inState.getInt("key_saveinstance_page_index", mPageIndex);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The list and the page are saved together so that a restore can continue paging from the
        // same point.
        outState.putParcelableArrayList("key_saveinstance_obj", mDataList);
        outState.putInt("key_saveinstance_page_index", mPageIndex);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading waits until the activity exists, because the views and mBookDataRequest were set
        // up in onCreateView.
        loadData(savedInstanceState);
    }

    private void initBookWidget() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL, R.drawable.shape_list_divider));
        // The adapter receives mDataList itself, which the request callbacks fill.
        mAdapter = new MySubscriptionAdapter(getActivity(), mDataList);
        mAdapter.setOnItemObjectClickListener(mOnItemClickListener);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void jump2BookDetail(OldBook book) {
        analyse(getString(R.string.analyse_book_openfrom_subscribe));
        Intent intent = new Intent(getActivity(), BookDetailsActivity.class);
        intent.putExtra("book_id", book.getId());
        getActivity().startActivity(intent);
    }

    private void jump2ColumnWorksPage(SubscribeItem data) {
        Intent intent = new Intent(getActivity(), ColumnWorksActivity.class);
        intent.putExtra("key_intent_obj", data);
        // The action type 2 is passed on to ColumnWorksActivity unchanged.
        intent.putExtra("KEY_INTENT_ACTION_TYPE", 2);
        startActivity(intent);
    }

    @OnClick(R.id.no_data_action_btn)
    public void clickNoDataAction() {
        // The empty-state button opens the subscription mask page.
        jump2SubscribeShiledPage();
    }

    private void jump2LoginPage() {
        Intent intent = new Intent(getActivity(), UserSystemActivity.class);
        intent.putExtra("fragment_type", 0);
        intent.putExtra("KEY_FROM", 10);
        startActivity(intent);
    }

    private void jump2SubscribeFavoritePage() {
        Intent intent = new Intent(getActivity(), SubscribeFavoriteActivity.class);
        startActivity(intent);
    }

    private void jump2SubscribeShiledPage() {
        Intent intent = new Intent(getActivity(), SubscriptionMaskActivity.class);
        startActivity(intent);
    }

    private void checkoutHasData() {
        // When there is data, the list is shown and the empty view hidden; otherwise the reverse.
        // INVISIBLE keeps each view's layout space, and each state is set only if it differs from
        // the current one.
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

    private void dismissLoading() {
        // Both indicators are cleared, because done follows either a refresh or a load-more.
        mRefreshLayout.setRefreshing(false);
        mRefreshLayout.setLoadingMore(false);
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_NAME_SUBSCRIBE_SHIELD_CHANGE);
        getActivity().registerReceiver(mSubscribeShieldChangeRecevier, filter);
    }

    private void unregisterReceiver() {
        // getActivity is null once the fragment is detached, so the unregister is skipped then.
        if (getActivity() != null) {
            getActivity().unregisterReceiver(mSubscribeShieldChangeRecevier);
        }
    }

    @Override
    public void onDestroy() {
        unregisterReceiver();
        // Unbinding nulls the view fields; the request callbacks check isFragmentInvalid before
        // they use them.
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    /**
     * Broadcasts must use this exact action string to reach mSubscribeShieldChangeRecevier.
     */
    public static final String ACTION_NAME_SUBSCRIBE_SHIELD_CHANGE = "subscribe_shield_change";
}
