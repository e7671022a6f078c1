/*
 * Lists the tags the user has shielded, fetched through ShieldApi in one unpaged request.
 * onViewCreated binds the views, calls refresh() to load, then sets a pull-to-refresh listener
 * with load-more turned off. On success, the response data is parsed into AllTag objects. The code
 * then either replaces the whole list or shows the empty view. A parse error shows the error panel
 * instead. done stops the spinners and the loader. onRequestDataFailed shows the error panel for
 * code 9999 and always shows a toast.
 */
package com.zalmelin.app.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.adapter.ShieldTagAdapter;
import com.zalmelin.app.bean.AllTag;
import com.zalmelin.app.data.api.ShieldApi;
import com.zalmelin.app.data.base.BaseAPI;
import com.zalmelin.app.data.base.ListResponseResult;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.utils.AppUtils;
import com.engine.library.common.tools.CommonTools;
import com.engine.swiperefresh.layout.SwipeRefreshLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class BookShieldTagFragment extends BaseFragment {

    private RecyclerView rv_result;
    private SwipeRefreshLayout mRefreshLayout;
    private RelativeLayout view_no_data;
    private RelativeLayout tag_empty;
    private TextView tv_no_data;
    private TextView errorHint;
    private Button reset;

    /**
     * The adapter is built over this list, so the clear and addAll in the callback reach it once
     * notifyDataSetChanged runs.
     */
    private ArrayList<AllTag> mDataList = new ArrayList<>();
    private ShieldTagAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;

    public static BookShieldTagFragment newInstance() {
        return new BookShieldTagFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.shield_fragment_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SkinManager.with(view).applySkin(true);
        initView(view);
        refresh();
        initListener();

    }

    public void refresh() {
        requestShieldTags();
    }

    private void initView(View v) {
        rv_result = (RecyclerView) v.findViewById(R.id.rv_result);
        mRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_refresh_layout);
        view_no_data = (RelativeLayout) v.findViewById(R.id.view_no_data);
        tv_no_data = (TextView) view_no_data.findViewById(R.id.tv_no_data);
        tag_empty = (RelativeLayout) v.findViewById(R.id.tag_empty);
        errorHint = (TextView) v.findViewById(R.id.hint);
        reset = (Button) v.findViewById(R.id.reset);

        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestShieldTags();
            }
        });

        // Unlike the book list's adapter, this one is given only the data and the activity, not
        // the RecyclerView.
        mAdapter = new ShieldTagAdapter(mDataList, getActivity());
        mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_result.setLayoutManager(mLayoutManager);
        rv_result.setAdapter(mAdapter);
    }

    private void initListener() {
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestShieldTags();
            }

            @Override
            public void onLoadMore() {
            }
        });
        // Load-more is switched off because all shielded tags come back in one response. This
        // leaves onLoadMore empty.
        mRefreshLayout.setmHasLoadMore(false);

        // The empty-view text is set in initListener, which runs after refresh() has already
        // started the first request.
        tv_no_data.setText("还木有任何避雷项(๑• ω •๑)\n点击右上角“新增”可以添加想避雷的标签");
    }

    private void requestShieldTags() {
        // Offline, the error panel is shown and the pull spinner is stopped here, because no
        // request is sent and done will not run for it.
        if (!AppUtils.isNetworkAvailable()) {
            showNotConnectNet(true, getString(R.string.base_no_net));
            mRefreshLayout.setRefreshing(false);
            return;
        }
        showLoadingDialog();
        new ShieldApi().requestShieldTags(new BaseAPI.ResponseResultListener<ListResponseResult>() {
            @Override
            public void onRequestDataSuccess(boolean isCache, ListResponseResult result) {
                // The error panel is hidden before parsing, so the catch block below can show it
                // again if parsing fails.
                showNotConnectNet(false, "");
                try {
                    // The data is turned back into a string and parsed as a list of AllTag. A
                    // parse failure is caught below and shows the error panel.
                    List<AllTag> list = new Gson().fromJson(result.getData().toString(), new TypeToken<List<AllTag>>() { }.getType());
                    // When the fragment has lost its activity, the callback returns before
                    // touching the views or the list.
                    if (getActivity() == null) {
                        return;
                    }
                    // A non-empty list replaces the data completely. A null or empty one shows the
                    // empty view and leaves mDataList unchanged behind it.
                    if (list != null && list.size() > 0) {
                        showNormalView();
                        mDataList.clear();
                        mDataList.addAll(list);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        showNoDataView();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // getString needs an attached fragment, so the parse error message is shown
                    // only while an activity exists.
                    if (getActivity() != null) {
                        showNotConnectNet(true, getString(R.string.app_prase_json_failure));
                    }
                }
            }

            @Override
            public void done() {
                // Resets both spinners and the loading dialog. The success handler does not do
                // this itself.
                mRefreshLayout.setLoadingMore(false);
                mRefreshLayout.setRefreshing(false);
                dismissLoadingDialog();
            }

            @Override
            public void onRequestDataFailed(int errorCode, String errorMsg) {
                // The loader is dismissed here as well, so a failure hides it inside this handler.
                dismissLoadingDialog();
                // 9999: the request could not reach the server
                if (errorCode == 9999) {
                    showNotConnectNet(true, errorMsg);
                }
                CommonTools.showToast(getActivity(), errorMsg, false);
            }
        });
    }

    public void showNormalView() {
        view_no_data.setVisibility(View.GONE);
        mRefreshLayout.setVisibility(View.VISIBLE);
    }

    private void showNoDataView() {
        view_no_data.setVisibility(View.VISIBLE);
        mRefreshLayout.setVisibility(View.GONE);
    }

    /**
     * Shows tag_empty with the hint built from base_service_error_hint and the message, or hides
     * it. Visibility changes only when it differs. Any exception, such as getString on a detached
     * fragment, is caught and printed so the callback cannot crash.
     */
    private void showNotConnectNet(final boolean showOrHide, final String message) {
        if (null == tag_empty) {
            return;
        }
        try {
            if (showOrHide) {
                if (tag_empty.getVisibility() != View.VISIBLE) {
                    tag_empty.setVisibility(View.VISIBLE);
                }
                if (errorHint != null) {
                    errorHint.setText(getString(R.string.base_service_error_hint, message));
                }
            } else {
                if (tag_empty.getVisibility() != View.GONE) {
                    tag_empty.setVisibility(View.GONE);
                }
            }
        } catch (Exception exec) {
            exec.printStackTrace();
        }
    }
}
