/*
 * Paged list of activities of one type, chosen by the string passed to newInstance.
 * Pull-to-refresh resets pageIndex to 1, and load-more reuses the current value. Each request
 * parses the reply into ActivityModel items, replaces the list on page 1 or appends to it
 * otherwise, then advances the page. done stops both spinners and swaps the list for the empty
 * view when nothing is loaded.
 */
package com.zalmelin.app.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zalmelin.app.R;
import com.zalmelin.app.adapter.ActivitesAdapter;
import com.zalmelin.app.bean.base.TData;
import com.zalmelin.app.data.api.ActiviteApi;
import com.zalmelin.app.data.base.BaseAPI;
import com.zalmelin.app.data.base.ListResponseResult;
import com.zalmelin.app.data.model.activity.ActivityModel;
import com.zalmelin.app.data.tool.JsonParser;
import com.engine.library.common.tools.CommonTools;
import com.engine.swiperefresh.layout.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab of the call-for-papers screen: the running calls of one type, "0" original and "1" fan fiction.
 */
public class ActiviteStartFragment extends BaseFragment {
    private static final String KEY_TYPE = "type";
    private ArrayList<ActivityModel> dataList = new ArrayList<>();
    private ActivitesAdapter mAdapter;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayout noDataLayout;
    private String type;
    /**
     * The next page to ask for, starting at 1. It advances only after a non-empty page, so an
     * empty reply leaves it unchanged for the next load-more.
     */
    private int pageIndex = 1;
    private ActiviteApi requestApi = new ActiviteApi();

    public static ActiviteStartFragment newInstance(String type) {
        ActiviteStartFragment fragment = new ActiviteStartFragment();
        Bundle args = new Bundle();
        args.putString(KEY_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_activite_start, container, false);
        // Without arguments the type falls back to "0".
        type = getArguments() != null ? getArguments().getString(KEY_TYPE) : "0";
        noDataLayout = (LinearLayout) view.findViewById(R.id.no_data_ll);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new ActivitesAdapter(getActivity(), dataList, "0");
        recyclerView.setAdapter(mAdapter);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                requestListData();
            }

            @Override
            public void onLoadMore() {
                requestListData();
            }
        });
        // starting the spinner starts the refresh, which asks for page 1
        refreshLayout.setRefreshing(true);
        return view;
    }

    private void requestListData() {
        // The second argument is "0" on every request, whatever the type.
        requestApi.getActiviteDate(type, "0", pageIndex, new BaseAPI.ResponseResultListener<ListResponseResult>() {
            @Override
            public void onRequestDataSuccess(boolean isFromCache, ListResponseResult listResponseResult) {
                // A missing result, like an unparsable array below, leaves both the list and the
                // page as they are.
                if (listResponseResult == null || listResponseResult.getHttpResult() == null) {
                    return;
                }
                TData mData = JsonParser.fromJsonArray(listResponseResult.getHttpResult().toString(), ActivityModel.class);
                if (mData == null) {
                    return;
                }
                // Unchecked cast: fromJsonArray was given ActivityModel.class, so the data is
                // taken as a list of that type.
                List<ActivityModel> myList = (List<ActivityModel>) mData.getData();
                if (myList == null || myList.size() < 1) {
                    // An empty first page clears stale rows, so a refresh that returns nothing
                    // shows the empty view instead of old items.
                    if (pageIndex == 1) {
                        dataList.clear();
                        mAdapter.notifyDataSetChanged();
                    }
                    // Any empty page, first or later, tells the layout there is nothing more to
                    // load.
                    refreshLayout.setHasNoMoreData();
                    return;
                }
                if (pageIndex == 1) {
                    dataList.clear();
                }
                dataList.addAll(myList);
                mAdapter.notifyDataSetChanged();
                // For example, after page 1 loads pageIndex is 2, so the next load-more asks for
                // page 2, while a refresh sets it back to 1.
                pageIndex = pageIndex + 1;
            }

            @Override
            public void onRequestDataFailed(int errorCode, String errorMsg) {
                // Stops if the fragment has lost its activity, since the toast needs one.
                if (isFragmentInvalid()) {
                    return;
                }
                CommonTools.showToast(getActivity(), errorMsg, false);
            }

            @Override
            public void done() {
                if (isFragmentInvalid()) {
                    return;
                }
                refreshLayout.setRefreshing(false);
                refreshLayout.setLoadingMore(false);
                // The empty view depends on the whole list, not the last page, so an empty
                // load-more keeps the loaded items on screen.
                boolean empty = dataList.size() <= 0;
                // INVISIBLE keeps the recycler's layout space while the empty view is shown.
                recyclerView.setVisibility(empty ? View.INVISIBLE : View.VISIBLE);
                noDataLayout.setVisibility(empty ? View.VISIBLE : View.GONE);
            }
        });
    }
}
