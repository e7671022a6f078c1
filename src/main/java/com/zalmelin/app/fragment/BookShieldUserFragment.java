/*
 * Shows the list of users the current user has blocked, fetched through ShieldApi into a
 * RecyclerView with pull-to-refresh. onViewCreated runs initView, then initListener, then the
 * first request, so every view field is bound before any listener or callback touches it.
 * Pull-to-refresh, the reset button and refresh() all go through requestShieldUsers. That method
 * swaps between the list, a no-data view and the tag_empty error panel. mDataList is handed to the
 * adapter once and afterwards only changed in place, so the adapter keeps reading the same list
 * object.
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
import com.zalmelin.app.adapter.ShieldUserAdapter;
import com.zalmelin.app.data.api.ShieldApi;
import com.zalmelin.app.data.interfaces.OnDataListRequestListener;
import com.zalmelin.app.data.model.UserShield;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.utils.AppUtils;
import com.engine.library.common.tools.CommonTools;
import com.engine.swiperefresh.layout.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 屏蔽的用户列表
 */
public class BookShieldUserFragment extends BaseFragment {

    /**
     * Backing list passed to the adapter; it is cleared and refilled on each successful load
     * rather than replaced.
     */
    private List<UserShield> mDataList = new ArrayList<>();
    private ShieldUserAdapter mAdapter;

    private Button reset;
    private RelativeLayout tag_empty;
    private TextView errorHint;

    private RecyclerView rv_result;
    private SwipeRefreshLayout mRefreshLayout;
    private LinearLayoutManager mLayoutManager;

    private RelativeLayout view_no_data;
    private TextView tv_no_data;

    public static BookShieldUserFragment newInstance() {
        return new BookShieldUserFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with attachToRoot false; the fragment framework attaches the returned view to
        // the container itself.
        return inflater.inflate(R.layout.shield_fragment_list,
                container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Skin is applied to the whole tree before views are looked up, so later lookups see
        // already-skinned views.
        SkinManager.with(view).applySkin(true);
        initView(view);
        initListener();
        refresh();
    }

    /**
     * Public entry point for reloading from outside the fragment; it does the same as a pull or a
     * tap on reset.
     */
    public void refresh() {
        requestShieldUsers();
    }

    private void initView(View view) {
        rv_result = view.findViewById(R.id.rv_result);
        mRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);

        view_no_data = view.findViewById(R.id.view_no_data);
        // The hint text is looked up inside view_no_data, so this id is resolved only within that
        // layout.
        tv_no_data = view_no_data.findViewById(R.id.tv_no_data);

        tag_empty =view.findViewById(R.id.tag_empty);
        errorHint = view.findViewById(R.id.hint);
        reset = view.findViewById(R.id.reset);
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestShieldUsers();
            }
        });

        mAdapter = new ShieldUserAdapter(mDataList, getActivity());
        mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_result.setLayoutManager(mLayoutManager);

        rv_result.setAdapter(mAdapter);
    }

    /**
     * Must run after initView, because it uses mRefreshLayout and tv_no_data, which initView
     * assigns.
     */
    private void initListener() {
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestShieldUsers();
            }

            @Override
            public void onLoadMore() {
            }
        });
        mRefreshLayout.setmHasLoadMore(false);//不支持加载更多
        tv_no_data.setText("您没有屏蔽任何用户～");
    }

    private void requestShieldUsers() {
        // Offline, no request is sent: the error panel shows the no-network text and the pull
        // spinner is stopped here, since done() will not be called.
        if (!AppUtils.isNetworkAvailable()) {
            showNotConnectNet(true,getString(R.string.base_no_net));
            mRefreshLayout.setRefreshing(false);
            return;
        }
        showLoadingDialog();
        new ShieldApi().requestShieldUsers(new OnDataListRequestListener<UserShield>() {

            @Override
            public void onRequestDataSuccess(ArrayList<UserShield> datas) {
                // The error panel is hidden before the detach check, so it is cleared even if the
                // result is then discarded.
                showNotConnectNet(false,"");
                // A response arriving after the fragment has left its activity changes no list or
                // view.
                if (getActivity() == null) return;
                // Null and empty results are treated alike and show the no-data view.
                if (datas == null || datas.size() <= 0) {
                    showNoDataView();
                } else {
                    showNormalView();
                    mDataList.clear();
                    mDataList.addAll(datas);
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onHasNoData() {
            }

            @Override
            public void done() {
                // Resets both refresh states and the dialog, so whatever started the request, the
                // UI leaves its loading state.
                mRefreshLayout.setLoadingMore(false);
                mRefreshLayout.setRefreshing(false);
                dismissLoadingDialog();
            }

            @Override
            public void onRequestDataFailed(int exceptionCode, String errorMsg) {
                dismissLoadingDialog();
                // Only code 9999 also shows the error panel with the server message; every failure
                // still shows the message as a toast.
                if (exceptionCode == 9999) {
                    showNotConnectNet(true,errorMsg);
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
     * Shows or hides tag_empty; when shown, errorMsg is formatted into the hint string. Visibility
     * is only set when it actually changes. An exception from the lookup or formatting is printed
     * and swallowed, so callers always carry on.
     */
    private void showNotConnectNet(boolean shown,String errorMsg) {
        if(tag_empty == null) return;
        try {
            if (shown){
                if(tag_empty.getVisibility() != View.VISIBLE){
                    tag_empty.setVisibility(View.VISIBLE);
                }
                if (null != errorHint){
                    errorHint.setText(getString(R.string.base_service_error_hint, errorMsg));
                }
            }else {
                if(tag_empty.getVisibility() != View.GONE){
                    tag_empty.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
