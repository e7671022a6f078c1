/*
 * Shows a recommendation feed in a pull-to-refresh list and loads it in two stages. A refresh, the
 * reset button or a "RECOMMEND_REFRESH" event calls requsetGroup, which clears a buffer and starts
 * three requests through the inner listener, and each done callback from them is counted. When
 * three have arrived, the buffer replaces the visible list unless all three failed, and eight more
 * requests follow with the fragment itself as listener. Each of those successes is appended to the
 * list, which is then re-sorted by type. The isRequestIng flag, the two counters and tempList
 * carry state between the two stages.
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
import android.widget.EditText;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.NewSearchActivity;
import com.zalmelin.app.adapter.NewRecommendAdapter;
import com.zalmelin.app.data.api.RecommendApi;
import com.zalmelin.app.data.interfaces.OnDataRequestListener;
import com.zalmelin.app.data.model.NewRecommend;
import com.zalmelin.app.utils.CommonEvent;
import com.engine.library.common.tools.CommonTools;
import com.engine.swiperefresh.layout.SwipeRefreshLayout;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class NewRecommendFragment extends BaseFragment implements OnDataRequestListener<NewRecommend> {

    public SwipeRefreshLayout refreshLayout;


    public RecyclerView recyclerView;

    private EditText searchEt;

    private View emptyView;

    private View modelView;

    private Button reset;

    private TextView errorHint;

    private NewRecommendAdapter adapter;

    /**
     * The adapter is given this same list object, so each change to it here is followed by
     * adapterRefresh to redraw.
     */
    private List<NewRecommend> dataList = new ArrayList<>();

    private RecommendApi requsetApi = new RecommendApi();

    /**
     * Count the done and failure callbacks of the three first-stage requests; requsetGroup zeroes
     * both before each round.
     */
    private int requestCount = 0;
    private int requestFailCount = 0;

    /**
     * Set from the start of a round until the third first-stage done callback; while it is set,
     * requsetGroup ignores new triggers.
     */
    private boolean isRequestIng = false;

    /**
     * Buffers first-stage results so the visible list is replaced only after all three requests
     * have reported.
     */
    List<NewRecommend> tempList = new ArrayList<>();

    /**
     * 创建一个新的实例 NewRecommendFragment.
     */
    public static NewRecommendFragment newInstance() {

        return new NewRecommendFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View layoutView = inflater.inflate(R.layout.fragment_recommend, container, false);
        initView(layoutView);
        initListener();
        return layoutView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    private void initView(View view) {
        // The check avoids registering twice when the view is rebuilt while the fragment is still
        // registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        searchEt = (EditText) view.findViewById(R.id.search_et);
        emptyView = view.findViewById(R.id.recommend_empty);
        modelView = view.findViewById(R.id.recommend_model);
        reset = (Button) view.findViewById(R.id.reset);
        errorHint = (TextView) view.findViewById(R.id.hint);
        // Made non-focusable so a tap reaches the click listener and opens the search screen
        // instead of the keyboard.
        searchEt.setFocusable(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new NewRecommendAdapter(getActivity(), dataList, refreshLayout);
        recyclerView.setAdapter(adapter);
        // Consume clicks so they do not reach the views below the empty view
        emptyView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                }
        );

    }


    private void initListener() {
        reset.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The dialog is closed in requestOtherData when the first stage ends; if a
                        // round is already running, requsetGroup does nothing and the dialog waits
                        // for that round.
                        showLoadingDialog();
                        requsetGroup();

                    }
                }
        );
        searchEt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goSearchActivity();
            }
        });


        // Only pull-to-refresh is used, and the onLoadMore callback below is left empty.
        refreshLayout.setmHasLoadMore(false);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requsetGroup();
            }

            @Override
            public void onLoadMore() {
            }
        });

        requsetGroup();

    }

    /**
     * Stops both spinners. It is called once the first stage completes, whether or not it
     * succeeded.
     */
    private void dismissRefreshLoad() {
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoadingMore(false);
    }


    private void goSearchActivity() {
        Intent intent = new Intent(getActivity(), NewSearchActivity.class);
        startActivity(intent);
    }

    @Subscribe
    public void onEventMainThread(CommonEvent event) {
        if (event.type.equals("RECOMMEND_REFRESH")) {
            showLoadingDialog();
            requsetGroup();
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        dismissLoadingDialog();
    }


    private void requsetGroup() {
        if (isRequestIng == false) {
            isRequestIng = true;
            requestCount = 0;
            requestFailCount = 0;
            // Emptied so that results from an earlier round are not mixed into this one.
            tempList.clear();
            requestRecommendBannerHead();
            requestRecommendBannerHead2();
            requestRecommendFoundRecom();
        }
    }

    public void requestOtherData() {
        // Every first-stage done call lands here, and only the third goes further. Example: with a
        // failure, a success and a failure, requestCount is 3 and requestFailCount is 2, so the
        // one buffered item is shown and the second stage starts.
        if (requestCount >= 3) {
            isRequestIng = false;
            dismissRefreshLoad();
            dismissLoadingDialog();
            emptyView.setVisibility(View.GONE);
            modelView.setVisibility(View.GONE);
            // The error panel is shown only when all three first-stage requests failed, and the
            // current list is left as it was.
            if (requestFailCount >= 3) {
                // Once the fragment has left its activity, getString below would throw.
                if (isFragmentInvalid()) {
                    return;
                }
                CommonTools.showToast(getActivity(), getString(R.string.data_err_connect_service), false);
                if (errorHint != null)
                    errorHint.setText(getString(R.string.base_service_error_hint, getString(R.string.data_err_connect_service)
                    ));

                emptyView.setVisibility(View.VISIBLE);
                modelView.setVisibility(View.GONE);
            } else {
                // Replacing the contents rather than the list object keeps the adapter bound to
                // the same list.
                dataList.clear();
                dataList.addAll(tempList);
                adapterRefresh();
                // These eight requests report to the fragment's own callbacks, which append
                // results one by one to the list just filled; their done and failure callbacks do
                // nothing.
                requsetApi.requestRecommendEditRecom(this);
                requsetApi.requestRecommendCenterBanner(this, this);
                requsetApi.requestRecommendBookExtra(this);
                requsetApi.requestRecommendBookNewRecom(this);
                requsetApi.requestRecommendBookEndRecom(this);
                requsetApi.requestRecommendBookList(this);
                requsetApi.requestRecommendBookSign(this);
                requsetApi.requestRecommendBookTags(this);

            }
        }
    }

    public void adapterRefresh() {
        // Sorts by ascending type, and Collections.sort is stable, so items of one type keep their
        // arrival order. Example: types 3, 1, 3 become 1, 3, 3, with the two 3s in their original
        // order.
        Collections.sort(dataList, new Comparator<NewRecommend>() {
            @Override
            public int compare(NewRecommend lhs, NewRecommend rhs) {
                return lhs.getType() - rhs.getType();
            }
        });
        adapter.notifyDataSetChanged();
    }

    private void requestRecommendBannerHead() {
        requsetApi.requestRecommendBannerHead(onDataRequestListener);
    }


    private void requestRecommendBannerHead2() {
        requsetApi.requestRecommendBannerHead2(onDataRequestListener);
    }

    private void requestRecommendFoundRecom() {
        requsetApi.requestRecommendBookRecom(onDataRequestListener);
    }

    /**
     * Receives only first-stage results. It buffers successes and counts done and failure calls
     * but never touches the visible list.
     */
    OnDataRequestListener onDataRequestListener = new OnDataRequestListener<NewRecommend>() {
        @Override
        public void onRequestDataSuccess(NewRecommend newRecommend) {
            tempList.add(newRecommend);
        }

        @Override
        public void done() {
            requestCount = requestCount + 1;
            requestOtherData();

        }

        @Override
        public void onRequestDataFailed(int code, String msg) {
            // A failure is only counted here; the round moves on only when done is called.
            requestFailCount = requestFailCount + 1;

        }
    };

    @Override
    public void onRequestDataSuccess(NewRecommend newRecommend) {
        if (newRecommend != null) {
            // Image and bottom-banner items with an empty banner list are dropped, and the early
            // return also skips the redraw below. A null result is not added but still triggers a
            // re-sort and redraw.
            if (newRecommend.getType() == NewRecommendAdapter.TYPE_IMG && newRecommend.getBanner_mid().size() == 0) {
                return;
            } else if (newRecommend.getType() == NewRecommendAdapter.TYPE_BANNER_BOT && newRecommend.getBanner_bot().size() == 0) {
                return;
            } else {
                dataList.add(newRecommend);
            }

        }
        adapterRefresh();
    }

    /**
     * Second-stage completion and failure are ignored, since those requests neither clear the flag
     * nor show errors.
     */
    @Override
    public void done() {

    }

    @Override
    public void onRequestDataFailed(int code, String msg) {

    }
}
