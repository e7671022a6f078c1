/*
 * Shows a paged list of OldBook rows with pull-to-refresh, load-more, an empty-state panel and a
 * two-state shield toggle. Every fetch goes through request, which sends the current page index
 * and shield value to MySubscriptionApi. Its callback replaces or extends mDataList, and done
 * stops the spinners and switches between the list and the empty panel. The swipe listener,
 * refresh and the SUB_REFRESH event all reset mPageIndex to 1 before requesting. The callbacks,
 * requestNoData and the dialog buttons share mPageIndex, mDataList and mHasJump2SubscribePage,
 * which together decide whether the user is sent once to the favorite-subscription screen.
 */
package com.zalmelin.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import com.zalmelin.app.activity.CheckPhoneActivity;
import com.zalmelin.app.activity.OrignBookLibraryActivity;
import com.zalmelin.app.activity.SubscribeFavoriteActivity;
import com.zalmelin.app.activity.SubscriptionBoxActivity;
import com.zalmelin.app.adapter.RecentAdapter;
import com.zalmelin.app.data.api.MySubscriptionApi;
import com.zalmelin.app.data.base.BaseAPI;
import com.zalmelin.app.data.base.ListResponseResult;
import com.zalmelin.app.data.dao.UserDao;
import com.zalmelin.app.data.log.Logger;
import com.zalmelin.app.data.model.OldBook;
import com.zalmelin.app.data.tool.JsonArrayParser;
import com.zalmelin.app.dialog.SimpleDialog;
import com.zalmelin.app.utils.CommonEvent;
import com.zalmelin.app.view.DividerItemDecoration;
import com.engine.swiperefresh.layout.SwipeRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionFragment extends BaseFragment {

    @Bind(R.id.swipe_refresh_layout)
    public SwipeRefreshLayout mRefreshLayout;

    @Bind(R.id.subscription_rv)
    public RecyclerView mRecyclerView;

    @Bind(R.id.no_data_ll)
    public LinearLayout mNoDataLl;

    @Bind(R.id.shield_iv)
    public ImageView shieldImg;

    @Bind(R.id.shield_txt)
    public TextView shieldTxt;

    private RecentAdapter mAdapter;
    private MySubscriptionApi mySubscriptionApi;
    /**
     * Read from the "isShow" argument in onAttach, and stays false for the no-argument
     * newInstance. When true, initView opens the phone-check dialog and requestNoData leaves the
     * empty-first-page handling to that dialog's buttons.
     */
    private boolean isShowDialog;
    /**
     * Set once rows arrive or the favorite page is opened; while it is true, an empty first page
     * does not open that page again.
     */
    private boolean mHasJump2SubscribePage = false; //是否已经跳转过了到添加订阅页面

    private ArrayList<OldBook> mDataList = new ArrayList<>();

    /**
     * Next page to request, starting at 1. It advances only after a non-empty response, to the
     * requested page plus one.
     */
    private int mPageIndex = 1;
    /**
     * Shield mode sent with every request: "1" when on, which is the default, and "0" when off.
     * Only the shieldImg click handler changes it.
     */
    private String shield = "1";

    public static SubscriptionFragment newInstance() {
        return new SubscriptionFragment();
    }

    public static SubscriptionFragment newInstance(boolean isShow) {
        Bundle args = new Bundle();
        SubscriptionFragment fragment = new SubscriptionFragment();
        args.putBoolean("isShow", isShow);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle args = getArguments();
        if (args != null) {
            isShowDialog = args.getBoolean("isShow");
        }
    }

    @Subscribe
    public void onEventMainThread(CommonEvent event) {
        if (event.type.equals("SUB_REFRESH")) {
            refresh();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_subscription, container, false);
        initView(view);
        initListener();
        // Paired with the unregister in onDestroyView; between the two, CommonEvents of type
        // SUB_REFRESH run refresh.
        EventBus.getDefault().register(this);
        // Shows the refresh indicator at once; done clears it when a request finishes.
        mRefreshLayout.setRefreshing(true);
        return view;
    }

    private void initListener() {
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe restarts from page 1, so the response replaces the list instead of
                // appending to it.
                mPageIndex = 1;
                request(mRefreshLayout.isForceRefresh());
            }

            @Override
            public void onLoadMore() {
                // Load-more requests only for a logged-in user, using the mPageIndex left by the
                // last non-empty page.
                if (UserDao.isLogin()) {
                    request(mRefreshLayout.isForceRefresh());
                }
            }
        });

        shieldImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips shield between "1" and "0", swaps the icon and shows a notice. Removing
                // the pending runnable before posting restarts the 2000 ms timer, so repeated taps
                // keep the notice visible until two seconds after the last tap.
                if ("1".equals(shield)) {
                    MobclickAgent.onEvent(getActivity(), "home_shieldsoff");
                    Logger.e("MobclickAgent","home_shieldsoff");
                    shieldImg.setImageResource(R.mipmap.icon_nav_shield);
                    shield = "0";
                    mRefreshLayout.setRefreshing(true);
                    shieldTxt.setVisibility(View.VISIBLE);
                    shieldTxt.setText("避雷模式off，您已失去白熊结界保护");
                    handler.removeCallbacks(runnable);
                    handler.postDelayed(runnable, 2000);
                } else {
                    MobclickAgent.onEvent(getActivity(), "home_shieldson");
                    Logger.e("MobclickAgent","home_shieldson");
                    shieldImg.setImageResource(R.mipmap.icon_nav_shield_on);
                    shield = "1";
                    mRefreshLayout.setRefreshing(true);
                    shieldTxt.setVisibility(View.VISIBLE);
                    shieldTxt.setText("避雷模式on，您已进入白熊避雷结界");
                    handler.removeCallbacks(runnable);
                    handler.postDelayed(runnable, 2000);
                }
            }
        });
    }

    /**
     * Hides the shield notice; the shield click handler posts it and onDestroyView removes it.
     */
    Runnable runnable = new Runnable() {

        @Override
        public void run() {

            shieldTxt.setVisibility(View.GONE);

        }

    };

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the fragment.
     */
    Handler handler = new Handler();

    private void initView(View view) {
        // Must come first, because every @Bind field is null until this call fills it.
        ButterKnife.bind(this, view);
        mySubscriptionApi = new MySubscriptionApi();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL, R.color.white)); // item 分割线
        mAdapter = new RecentAdapter(getActivity(), mDataList);
        mRecyclerView.setAdapter(mAdapter);

        view.findViewById(R.id.shield_ib).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "home_clicksubscriptions");
                jump2SubscriptionBoxPage();
            }
        });

        // Configures the empty panel once per view; checkoutHasData later decides whether the
        // panel is visible.
        updateNoDataInfo();

        if (isShowDialog) {
            showDialog();
        }
    }

    private void request(boolean force) {
        if (mySubscriptionApi != null) {
            // The page is captured now because mPageIndex can change before the callback runs. The
            // callback clears the list only when this request was for page 1, and sets the next
            // index from the captured value: a response for page 2 sets mPageIndex to 3.
            final int page = mPageIndex;
            mySubscriptionApi.requestMySubscription(mPageIndex, shield, force, new BaseAPI.ResponseResultListener<ListResponseResult>() {
                @Override
                public void onRequestDataSuccess(boolean cache, ListResponseResult data) {
                    List<OldBook> item = JsonArrayParser.parseBook(data.getData());
                    // A null result and an empty result are handled the same way, through
                    // requestNoData.
                    if (item == null) {
                        requestNoData();
                    } else if (item.size() < 1) {
                        requestNoData();
                    } else if (!isFragmentInvalid()) {
                        if (page == 1) {
                            mDataList.clear();
                        }
                        mPageIndex = page + 1;
                        mDataList.addAll(item);
                        mAdapter.notifyDataSetChanged();

                        // Any non-empty page counts as having subscriptions, so a later empty
                        // first page no longer opens the favorite page.
                        mHasJump2SubscribePage = true;
                    }
                }

                @Override
                public void done() {
                    // Stops both spinners, then checkoutHasData chooses between the list and the
                    // empty panel based on mDataList's size.
                    if (!isFragmentInvalid()) {
                        mRefreshLayout.setRefreshing(false);
                        mRefreshLayout.setLoadingMore(false);
                        dismissLoadingDialog();
                        checkoutHasData();
                    }
                }

                @Override
                public void onRequestDataFailed(int errorcode, String msg) {
                    if (!isFragmentInvalid()) {

                    }
                }
            });
        }
    }

    private void requestNoData() {
        if (!isFragmentInvalid()) {
            // Uses the current mPageIndex, which stays 1 until some page returns rows. An empty
            // first page therefore clears the list and, at most once, opens the favorite page.
            // While the dialog is in use, its buttons do this instead.
            if (!isShowDialog && mPageIndex == 1) {
                mDataList.clear();
                mAdapter.notifyDataSetChanged();

                if (!mHasJump2SubscribePage) {
                    jump2SubscribeFavoritePage();
                }
            }
            if (mRefreshLayout != null) {
                // Marks the end of paging for an empty first page and for an empty later page
                // alike.
                mRefreshLayout.setHasNoMoreData();
            }
        }
    }

    private void jump2SubscribeFavoritePage() {
        Intent intent = new Intent(getActivity(), SubscribeFavoriteActivity.class);
        startActivity(intent);
        // Once set, requestNoData and the dialog buttons skip this jump.
        mHasJump2SubscribePage = true;
        // Posts a SubScriptionEvent for other subscribers; onEventMainThread here only receives
        // CommonEvent.
        EventBus.getDefault().post(new SubScriptionEvent(SubScriptionEvent.TYPE_REFRESH));
    }

    private void updateNoDataInfo() {
        // The three children are looked up inside no_data_ll, so the layout must place these ids
        // under that panel.
        ImageView iv = (ImageView) mNoDataLl.findViewById(R.id.no_data_iv);
        TextView noticeTv = (TextView) mNoDataLl.findViewById(R.id.no_data_notice_tv);
        Button actionBtn = (Button) mNoDataLl.findViewById(R.id.no_data_action_btn);
        iv.setImageResource(R.mipmap.no_data_notice_blue);
        noticeTv.setText(R.string.notice_has_nothing);
        actionBtn.setText(R.string.notice_subscribe_cp_now);
        actionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(getActivity(), "home_clicksubscribenow");
                startActivity(new Intent(getActivity(), OrignBookLibraryActivity.class));
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // the pending hide task would touch the unbound shieldTxt
        handler.removeCallbacks(runnable);
        // Unbinding nulls every view field; refresh guards on mRefreshLayout being non-null before
        // using the views.
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
    }

    private void jump2SubscriptionBoxPage() {
        Intent intent = new Intent(getActivity(), SubscriptionBoxActivity.class);
        startActivity(intent);
    }

    private void checkoutHasData() {
        // The hidden side is set to INVISIBLE, not GONE, so it keeps its layout space. Each
        // setVisibility runs only when the state actually changes.
        if ((mDataList != null) && (mDataList.size() > 0)) {  // 如果有数据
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

    public void refresh() {
        if (mRefreshLayout != null) {
            // Posted to the refresh layout's message queue, so the reset runs on the UI thread
            // after work already queued there. The list is cleared before request(true), so the
            // adapter shows no rows while the forced reload is in flight.
            mRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    if (mySubscriptionApi != null) {
                        mPageIndex = 1;
                        mDataList.clear();
                        mAdapter.notifyDataSetChanged();
                        request(true);
                        mRefreshLayout.setRefreshing(true);
                    }
                }
            });
        }
    }

    public void shieldRefresh() {
        // Acts only when the shield is off: the simulated click runs the toggle, turning the
        // shield back on with its notice and analytics event.
        if (shield.equals("0")) {
            shieldImg.performClick();
        }
    }

    public static class SubScriptionEvent {
        /**
         * The only type value posted in this class, by jump2SubscribeFavoritePage.
         */
        public static int TYPE_REFRESH = 0;

        public SubScriptionEvent(int type) {
            this.type = type;
        }

        private int type;

        public int getType() {
            return type;
        }
    }

    private void showDialog() {
        SimpleDialog builder = new SimpleDialog(getActivity())
                .setTitle("您尚未验证手机号")
                .setContent("根据《移动互联网应用程序信息服务管理规定》，我们需要通过手机号码对您的真实身份进行认证")
                .setPositiveButton("去验证", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Both buttons repeat the empty-first-page handling that requestNoData
                        // skips while isShowDialog is true. They clear the list only while
                        // mPageIndex is still 1, meaning no page has yet returned rows.
                        if (mPageIndex == 1) {
                            mDataList.clear();
                            mAdapter.notifyDataSetChanged();

                            if (!mHasJump2SubscribePage) {
                                jump2SubscribeFavoritePage();
                            }
                        }
                        // Only the positive button goes on to phone verification, after the same
                        // list handling as the negative button.
                        startActivity(new Intent(getActivity(), CheckPhoneActivity.class));
                        MobclickAgent.onEvent(getActivity(), "login_clickbindcellphone");
                    }
                }).setNegativeButton("下次再说", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mPageIndex == 1) {
                            mDataList.clear();
                            mAdapter.notifyDataSetChanged();

                            if (!mHasJump2SubscribePage) {
                                jump2SubscribeFavoritePage();
                            }
                        }
                    }
                });

        builder.show();
    }
}
