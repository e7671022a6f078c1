/*
 * Shows a list of CP entries in a RecyclerView with a footer and lets a tap subscribe to the
 * tapped entry. onCreateView builds the views, then the adapters, then the click listener, and all
 * of them work on the same mDataList, which updateData refills in place. A tap shows a loading
 * dialog and sends a subscribe request of type "cp". On success it posts a SUB_REFRESH event and
 * reveals the footer's tip row, and done() closes the dialog. checkoutHasData switches between the
 * list and the empty panel by the list's size.
 */
package com.zalmelin.app.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.adapter.Bookends;
import com.zalmelin.app.adapter.SubscribeCpAdapter;
import com.zalmelin.app.data.api.MySubscriptionApi;
import com.zalmelin.app.data.db.SubscribeItemDao;
import com.zalmelin.app.data.interfaces.OnDataRequestListener;
import com.zalmelin.app.data.log.LogUtil;
import com.zalmelin.app.data.model.CP;
import com.zalmelin.app.interfac.OnItemClickListener;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.utils.CommonEvent;
import com.engine.library.common.tools.CommonTools;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class SubscriptionCpFragment extends BaseFragment {

    public RecyclerView mRecyclerView;
    public RelativeLayout mNoDataLl;
    /**
     * Lives inside the footer view added in initWidget; only a successful subscribe changes it,
     * and it is set visible there.
     */
    private LinearLayout tip_ll;
    private SubscribeCpAdapter mAdapter;
    /**
     * Handed to SubscribeCpAdapter in initWidget and only refilled with clear/addAll, never
     * reassigned, so the reference the adapter holds stays the one that is updated.
     */
    private ArrayList<CP> mDataList = new ArrayList<>();
    private SubscribeItemDao subscribeItemDao;
    private Bookends<SubscribeCpAdapter> adapter;

    public static SubscriptionCpFragment newInstance() {
        return new SubscriptionCpFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View footerView = inflater.inflate(R.layout.fragment_subscription_cp, container, false);
        SkinManager.with(footerView).applySkin(true);
        // Order matters: initWidget sets the layout manager and adapter on the mRecyclerView found
        // by initView, and setupListener needs the mAdapter that initWidget creates.
        initView(footerView);
        initWidget();
        setupListener(footerView);
        loadData();
        return footerView;
    }

    private void setupListener(View mRootView) {
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                 handleItemClick(position);
            }
        });
    }

    private void handleItemClick(int position) {
        showLoadingDialog();
        // position is used directly as an index into mDataList, the list the inner adapter was
        // built on; the footer added by Bookends is not part of that list.
        CP cp = mDataList.get(position);
        subscribeOrigin(cp, position);
    }

    /**
     * 初始化控件
     *
     * @param view
     */
    private void initView(View view) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mNoDataLl = (RelativeLayout) view.findViewById(R.id.view_no_data);
        updateNoDataInfo();
    }

    private void updateNoDataInfo() {
        TextView tvNoData = (TextView) mNoDataLl.findViewById(R.id.tv_no_data);
        tvNoData.setText(getString(R.string.subscription_no_tag));
    }

    private void initWidget() {
        subscribeItemDao = new SubscribeItemDao(getActivity());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mAdapter = new SubscribeCpAdapter(getActivity(), mDataList);
        // The RecyclerView is given this wrapper, not mAdapter, which is why updateData and
        // loadData notify both.
        adapter = new Bookends<>(mAdapter);

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_bottom, mRecyclerView, false);
        // 皮肤框架代码
        SkinManager.with(view).applySkin(true);
        tip_ll = (LinearLayout) view.findViewById(R.id.tip_ll);

        adapter.addFooter(view);

        mRecyclerView.setAdapter(adapter);


    }

    private void loadData() {
        // mAdapter is null only before initWidget has run; in onCreateView, loadData is called
        // after it.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * A null list keeps the current rows; a list that comes before the view is made is
     * kept for it, as the role tab does. Visibility is recomputed either way.
     */
    public void updateData(ArrayList<CP> cps) {
        if (cps != null) {
            mDataList.clear();
            mDataList.addAll(cps);

            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
                adapter.notifyDataSetChanged();
            }
        }

        checkoutHasData();
    }

    private void checkoutHasData() {

        // updateData can run before the views exist, and then there is nothing to toggle.
        if (mRecyclerView == null || mNoDataLl == null) {
            return;
        }

        // Example: 0 rows hides the list and shows the empty panel, while 1 or more rows do the
        // reverse. INVISIBLE keeps each view's layout space, and each setter runs only when the
        // state changes.
        if (mDataList != null && mDataList.size() > 0) {
            if (mRecyclerView.getVisibility() != View.VISIBLE) {
                mRecyclerView.setVisibility(View.VISIBLE);
            }
            if (mNoDataLl.getVisibility() != View.INVISIBLE) {
                mNoDataLl.setVisibility(View.INVISIBLE);
            }
        } else {
            if (mRecyclerView.getVisibility() != View.INVISIBLE) {
                mRecyclerView.setVisibility(View.INVISIBLE);
            }
            if (mNoDataLl.getVisibility() != View.VISIBLE) {
                mNoDataLl.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the inner adapter is notified here, whereas updateData notifies the wrapper too.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 订阅CP信息
     *
     * @param cp       CP信息
     * @param position 订阅下标
     */
    private void subscribeOrigin(final CP cp, final int position) {

        MySubscriptionApi subscriptionApi = new MySubscriptionApi();
        // Sends the CP id, the type string "cp" and an empty third argument.
        subscriptionApi.requestSubscribe(cp.getId(), "cp","", new OnDataRequestListener<String>() {
            @Override
            public void done() {

                // Each callback returns early when isFragmentInvalid() reports true, before it
                // touches the dialog or any view.
                if (isFragmentInvalid()) {
                    return;
                }

                // 隐藏加载状态框
                dismissLoadingDialog();


            }

            @Override
            public void onRequestDataSuccess(final String result) {
                // The analytics event and log run before the validity check, so they fire even
                // when the UI update is skipped.
                MobclickAgent.onEvent(getActivity(), "original_role_subscriptionsuccess");
                LogUtil.e("MobclickAgent", "original_role_subscriptionsuccess");
                if (isFragmentInvalid()) {
                    return;
                }

                // The rows' own data is not changed here; the list is only redrawn and the event
                // goes to any EventBus subscribers.
                EventBus.getDefault().post(new CommonEvent("SUB_REFRESH"));
                mAdapter.notifyDataSetChanged();
                tip_ll.setVisibility(View.VISIBLE);
            }

            @Override
            public void onRequestDataFailed(int code, String message) {
                if (isFragmentInvalid()) {
                    return;
                }
                CommonTools.showToast(getActivity(), message, false);
            }
        });

    }


}
