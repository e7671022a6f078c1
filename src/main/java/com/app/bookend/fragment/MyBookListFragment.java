/*
 * Shows the user's created book lists and followed book lists together in one list with sticky
 * headers, filled by a two-step presenter chain. loadData asks the presenter for created lists.
 * onBooklistCallback then replaces the shared list with them and requests followed lists.
 * onFollowedBooklistCallback appends those, notifies the adapter and chooses between the list and
 * the empty view. Pull-to-refresh, the retry button and create or delete events on the EventBus
 * all restart this chain, so the fragment stays registered from onCreate until onDestroy.
 */
package com.app.bookend.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.bookend.adapter.MyBookListAdapter;
import com.app.bookend.bean.BookListBean;
import com.app.bookend.event.CreateOrUpateEvent;
import com.app.bookend.event.DeleteEvent;
import com.app.bookend.presenter.BookListPresenter;
import com.zalmelin.app.R;
import com.zalmelin.app.base.BaseFragment;
import com.zalmelin.app.interfac.AddBookListCallback;
import com.zalmelin.app.plugin.statistics.StatisticsUtil;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.JumpUtils;
import com.engine.swiperefresh.layout.SwipeRefreshLayout;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;

public class MyBookListFragment extends BaseFragment implements AddBookListCallback {


    /**
     * Overlay shown when there is no network; showNotConnectNet checks it for null before touching
     * it.
     */
    public RelativeLayout rl_nowifi;

    private BookListPresenter<MyBookListFragment> presenter;
    /**
     * Backing list handed to the adapter in initView, so it is only changed in place and never
     * replaced; the adapter reflects changes only after notifyDataSetChanged.
     */
    private ArrayList<BookListBean> bookgroupList = new ArrayList<>();


    private ImageButton titlebar_left_ib;

    private TextView titlebar_title_tv;

    private TextView titlebar_right_tv;
    private RelativeLayout view_no_data;


    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private Button reset;

    private MyBookListAdapter adapter;
    private LinearLayoutManager layoutManager;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any view exists so that create and delete events reach
        // onEventMainThread for the whole life of the fragment; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        presenter = new BookListPresenter<MyBookListFragment>(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mybooklist;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        titlebar_left_ib = (ImageButton) findViewById(R.id.titlebar_left_ib);
        titlebar_title_tv = (TextView) findViewById(R.id.titlebar_title_tv);
        titlebar_right_tv = (TextView) findViewById(R.id.titlebar_right_tv);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        reset = (Button) findViewById(R.id.reset);
        rl_nowifi = (RelativeLayout) findViewById(R.id.rl_nowifi);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        adapter = new MyBookListAdapter(getActivity(), bookgroupList);
        recyclerView.setAdapter(adapter);
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        final StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(adapter);
        recyclerView.addItemDecoration(headersDecor);

        // The sticky header decoration keeps its own header views, so every full data change
        // clears them; without this a reload could show stale group headers.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                headersDecor.invalidateHeaders();
            }
        });

        titlebar_title_tv.setText(getString(R.string.other_mybooklist));
        titlebar_right_tv.setText(getString(R.string.other_createbooklist));
        titlebar_right_tv.setVisibility(View.VISIBLE);
        titlebar_right_tv.setTextSize(16);

        view_no_data = (RelativeLayout) findViewById(R.id.no_data_rl);
        loadData();
        initListener();
    }

    @Override
    protected boolean needToolBar() {
        return false;
    }

    private void loadData() {
        // When offline the presenter is not called at all; the overlay and a toast are shown
        // instead of the loading dialog.
        if (AppUtils.isNetworkAvailable()) {
            showLoadingDialog();
            presenter.getMyBookList();
        } else {
            showNotConnectNet(true);
        }

    }

    private void initListener() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh runs the same presenter chain without the loading dialog, since the
                // swipe spinner already shows progress. The spinner is stopped in
                // onFollowedBooklistCallback, or right here when offline.
                if (AppUtils.isNetworkAvailable()) {
                    presenter.getMyBookList();
                } else {
                    refreshLayout.setRefreshing(false);
                    showNotConnectNet(true);
                }
            }

            @Override
            public void onLoadMore() {
                // This list is not paged, so a load-more gesture is ended at once without any
                // request.
                refreshLayout.setLoadingMore(false);
            }
        });

        titlebar_left_ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAll();

            }
        });

        titlebar_right_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsUtil.onEvent(getActivity(), "mycollection_creat", "我的书单页-点击“创建书单”");
                JumpUtils.jumpToCreateBookendActivity(getActivity());

            }
        });

        // An empty listener still makes the overlay clickable, so taps on it are consumed instead
        // of reaching the views beneath it.
        rl_nowifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry goes through loadData, so it repeats the network check and shows the
                // loading dialog.
                loadData();
            }
        });

    }

    /**
     * 已创建的书单返回后，再请求收藏的书单
     */
    @Override
    public void onBooklistCallback(ArrayList<BookListBean> bookListBeans) {
        // The followed-list request is started before the list is rebuilt, and the adapter is not
        // notified here. The screen updates only once both groups are in the list, with the
        // created lists first under group number 1.
        presenter.getMyFollowBookList();
        bookgroupList.clear();
        bookgroupList.addAll(addTag(bookListBeans, getString(R.string.other_createdbooklist), 1));
    }

    /**
     * 收藏的书单返回后，刷新列表
     */
    @Override
    public void onFollowedBooklistCallback(ArrayList<BookListBean> bookListBeans) {
        dismissLoadingDialog();
        showNotConnectNet(false);
        refreshLayout.setRefreshing(false);
        // Followed lists are appended after the created ones with group number 2. The empty view
        // appears only when both groups came back empty.
        bookgroupList.addAll(addTag(bookListBeans, getString(R.string.other_followedbooklist), 2));
        adapter.notifyDataSetChanged();
        if (bookgroupList.size() == 0) {
            refreshLayout.setVisibility(View.GONE);
            view_no_data.setVisibility(View.VISIBLE);
        } else {
            refreshLayout.setVisibility(View.VISIBLE);
            view_no_data.setVisibility(View.GONE);
        }

    }

    @Override
    public void addBookListSuccess() {

    }

    @Subscribe
    public void onEventMainThread(CreateOrUpateEvent event) {
        loadData();
    }

    @Subscribe
    public void onEventMainThread(DeleteEvent event) {
        loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Marks every bean of one group in place and returns the same list. Each bean gets the group
     * label, the group size and the group number: for three created lists, each one gets tagNum 3
     * and forUmeng 1. An empty group is returned unchanged.
     */
    private ArrayList<BookListBean> addTag(ArrayList<BookListBean> beans, String tag, int album) {
        for (int i = 0; i < beans.size(); i++) {
            beans.get(i).setTag(tag);
            beans.get(i).setTagNum(beans.size());
            beans.get(i).setForUmeng(album);
        }
        return beans;
    }

    /**
     * 显示是否有网络
     */
    private void showNotConnectNet(boolean tag) {
        // Returns quietly if the overlay has not been bound yet by initView.
        if (rl_nowifi == null) {
            return;
        }
        // Any open loading dialog is closed in both cases, so an offline load never leaves it
        // spinning.
        dismissLoadingDialog();
        if (tag) {
            // Visibility is changed only when it differs. The toast, however, is shown on every
            // offline call, including each failed refresh.
            if (rl_nowifi.getVisibility() != View.VISIBLE) {
                rl_nowifi.setVisibility(View.VISIBLE);
            }
            showToast(getString(R.string.data_err_connect_service), false);
        } else {
            if (rl_nowifi.getVisibility() != View.GONE) {
                rl_nowifi.setVisibility(View.GONE);
            }
        }
    }

}
