/*
 * Lists the books the user has shielded, fetched in one unpaged request. onViewCreated binds the
 * views, calls refresh() to load, then sets a pull-to-refresh listener with load-more turned off.
 * requestShieldBooks checks the network first and shows the error panel, tag_empty, when offline.
 * On success it either replaces the whole list or shows the empty view, view_no_data. onEnd stops
 * the spinners and the loader, and on failure shows the error panel for code 9999 and a toast.
 */
package com.zalmelin.app.fragment;

import com.zalmelin.app.net.RequestParem;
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
import com.zalmelin.app.adapter.ShieldBookAdapter;
import com.zalmelin.app.bean.BookItem;
import com.zalmelin.app.net.ResultMessage;
import com.zalmelin.app.net.ion.IonNetInterface;
import com.zalmelin.app.net.request.RequestListner;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.PhpRequestPeremUtils;
import com.engine.library.common.tools.CommonTools;
import com.engine.swiperefresh.layout.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class BookShieldBookFragment extends BaseFragment {

    private RecyclerView rv_result;
    private SwipeRefreshLayout mRefreshLayout;
    private RelativeLayout view_no_data;
    private RelativeLayout tag_empty;
    private TextView tv_no_data;
    private TextView errorHint;
    private Button reset;

    private ArrayList<BookItem> mDataList = new ArrayList<>();
    private ShieldBookAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;

    public static BookShieldBookFragment newInstance() {
        return new BookShieldBookFragment();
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
        requestShieldBooks();
    }

    private void initView(View v) {
        rv_result = (RecyclerView) v.findViewById(R.id.rv_result);
        mRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_refresh_layout);
        view_no_data = (RelativeLayout) v.findViewById(R.id.view_no_data);
        // Looked up inside view_no_data so the text set later belongs to the empty view, not to
        // another view with the same id.
        tv_no_data = (TextView) view_no_data.findViewById(R.id.tv_no_data);
        tag_empty = (RelativeLayout) v.findViewById(R.id.tag_empty);
        errorHint = (TextView) v.findViewById(R.id.hint);
        reset = (Button) v.findViewById(R.id.reset);

        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestShieldBooks();
            }
        });

        // The adapter holds mDataList itself, so the clear and addAll in the callback reach it
        // after notifyDataSetChanged.
        mAdapter = new ShieldBookAdapter(mDataList, getActivity(), rv_result);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_result.setLayoutManager(mLayoutManager);
        rv_result.setAdapter(mAdapter);
    }

    private void initListener() {
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestShieldBooks();
            }

            @Override
            public void onLoadMore() {
            }
        });
        // Load-more is switched off because the whole list comes in one response. This leaves
        // onLoadMore empty.
        mRefreshLayout.setmHasLoadMore(false);

        tv_no_data.setText("您没有屏蔽任何作品～");
    }

    private void requestShieldBooks() {
        // No request is sent offline, so nothing else would stop a pull-to-refresh spinner. It is
        // stopped here.
        if (!AppUtils.isNetworkAvailable()) {
            showNotConnectNet(true, getString(R.string.base_no_net));
            if (mRefreshLayout != null) {
                mRefreshLayout.setRefreshing(false);
            }
            return;
        }
        showLoadingDialog();
        RequestParem url = PhpRequestPeremUtils.getShieldBookList();
        IonNetInterface.get().doRequest(url, new RequestListner<BookItem>(BookItem.class) {
            @Override
            public boolean onSuccess(List<BookItem> list) throws Exception {
                // A null list returns false and leaves the views and the current list unchanged.
                if (list == null) return false;

                // A success hides the error panel left from an earlier failed attempt.
                showNotConnectNet(false, "");
                if (getActivity() == null) {
                    return false;
                }

                // A non-empty response replaces the list completely. An empty one shows the empty
                // view and hides the list, without clearing mDataList.
                if (list != null && list.size() > 0) {
                    showNormalView();
                    mDataList.clear();
                    mDataList.addAll(list);
                    mAdapter.notifyDataSetChanged();
                } else {
                    showNoDataView();
                }
                return true;
            }

            @Override
            public void onEnd(ResultMessage message) {
                super.onEnd(message);
                // Both spinners and the loader are reset first. The code then branches on
                // message.isSuccess, so this path covers failed requests too.
                mRefreshLayout.setLoadingMore(false);
                mRefreshLayout.setRefreshing(false);
                dismissLoadingDialog();
                if (!message.isSuccess()) {
                    dismissLoadingDialog();
                    // 9999: the request could not reach the server
                    if (message.getState() == 9999) {
                        showNotConnectNet(true, message.getMessage());
                    }
                    // Every failure gets a toast with the server message, whether or not the error
                    // panel was shown.
                    CommonTools.showToast(getActivity(), message.getMessage(), false);
                }
            }
        });
    }

    /**
     * Switches between the list and the empty view. The error panel is handled separately by
     * showNotConnectNet.
     */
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
     * it. Visibility changes only when it differs. Exceptions are caught, such as getString
     * throwing when the fragment is detached, so a late callback cannot crash here.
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
