/*
 * Lists subscribable items for one book, headed by a built-in subscribe-all row, and sends a
 * subscribe request for the tapped row. updateData rebuilds mDataList with that row prepended, and
 * onCreateView wires the views, adapter and click listener over the same list. On success the
 * tapped row's subscribed flag is flipped, the list is redrawn and SUB_REFRESH is posted, while
 * done() closes the loading dialog. onResume reloads stored subscription ids from SubscribeItemDao
 * into the adapter, so it needs initWidget to have run first.
 */
package com.zalmelin.app.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.adapter.Bookends;
import com.zalmelin.app.adapter.SubscribeOtherAdapter;
import com.zalmelin.app.application.ZalmelinApplication;
import com.zalmelin.app.data.api.MySubscriptionApi;
import com.zalmelin.app.data.db.SubscribeItemDao;
import com.zalmelin.app.data.interfaces.OnDataRequestListener;
import com.zalmelin.app.data.log.LogUtil;
import com.zalmelin.app.data.model.OriginBook;
import com.zalmelin.app.data.model.Other;
import com.zalmelin.app.interfac.OnItemClickListener;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.utils.CommonEvent;
import com.engine.library.common.tools.CommonTools;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class SubscriptionOtherFragment extends BaseFragment {

    public RecyclerView mRecyclerView;
    public RelativeLayout mNoDataLl;
    private SubscribeOtherAdapter mAdapter;
    /**
     * Shared with SubscribeOtherAdapter and only refilled in place, never reassigned.
     */
    private ArrayList<Other> mDataList = new ArrayList<>();
    /**
     * Created in initWidget, which runs from onCreateView; onResume reads it, and the fragment
     * lifecycle calls onResume after the view has been created.
     */
    private SubscribeItemDao subscribeItemDao;
    private Bookends<SubscribeOtherAdapter> adapter;

    public static SubscriptionOtherFragment newInstance() {
        return new SubscriptionOtherFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View footerView = inflater.inflate(R.layout.fragment_subscription_other, container, false);
        SkinManager.with(footerView).applySkin(true);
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
        Other other = mDataList.get(position);
        // A row of type "hint" is keyed by its hint id. Every other type, including the prepended
        // "origin" row, is keyed by its origin id. The row's type string is also sent as the
        // subscription type.
        if (other.getType().equals("hint")) {
            subscribeOrigin(other.getHintID(), other.getType(), position);
        } else {
            subscribeOrigin(other.getOriginID(), other.getType(), position);
        }
        // The dialog is shown after the request has been issued; done() dismisses it.
        showLoadingDialog();
    }

    /**
     * Posts the same SUB_REFRESH event that a successful subscribe posts, so other code can
     * trigger it without an instance.
     */
    public static void reFresh() {
        EventBus.getDefault().post(new CommonEvent("SUB_REFRESH"));
    }

    private void initView(View view) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mNoDataLl = (RelativeLayout) view.findViewById(R.id.view_no_data);
        updateNoDataInfo();
    }

    private void updateNoDataInfo() {
        TextView tvNoData = (TextView) mNoDataLl.findViewById(R.id.tv_no_data);
        tvNoData.setText("暂无相关标签");
    }

    private void initWidget() {
        subscribeItemDao = new SubscribeItemDao(getActivity());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mAdapter = new SubscribeOtherAdapter(getActivity(), mDataList);
        adapter = new Bookends<>(mAdapter);

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_bottom, mRecyclerView, false);
        // 皮肤框架代码
        SkinManager.with(view).applySkin(true);
        adapter.addFooter(view);
        mRecyclerView.setAdapter(adapter);
    }


    // 刷新数据选项
    private void loadData() {
        // No null check is needed here, because loadData is only called from onCreateView after
        // initWidget has set mAdapter.
        mAdapter.notifyDataSetChanged();

        checkoutHasData();
    }

    public void updateData(ArrayList<Other> others, OriginBook book, int subscribed) {
        // A null or empty list is replaced by a fresh list, so the subscribe-all row below can
        // always be added.
        if (others == null || others.size() == 0) {
            others = new ArrayList<>();
        }

        // book must not be null, because its id and icon fill the subscribe-all row; subscribed
        // comes from the caller and sets that row's starting flag.
        Other other = new Other();
        other.setOriginID(book.getId());
        other.setType("origin");
        other.setName(ZalmelinApplication.getInstance().getString(R.string.subscribe_all));
        other.setDescription(ZalmelinApplication.getInstance().getString(R.string.subscribe_all_desc));
        other.setSubscribed(subscribed);
        other.setCover(book.getIcon());

        // When the caller passes a non-empty list, the row is inserted into that list itself
        // before it is copied. Example: 3 items in gives 4 rows with subscribe-all at index 0, and
        // null in gives 1 row, so the empty panel never shows after this call.
        others.add(0, other);
        mDataList.clear();
        mDataList.addAll(others);
        // Before the view exists only mDataList is filled; the adapter created later in initWidget
        // is built over that same list.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }

        checkoutHasData();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The ids are read from the database again on every resume and handed to the adapter
        // before the list is redrawn.
        ArrayList<String> subcriptionList = subscribeItemDao.findAllIds();
        if (mAdapter != null) {
            mAdapter.setSubcriptionList(subcriptionList);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 订阅信息
     *
     * @param id       订阅ID
     * @param type     订阅类型
     * @param position 订阅下标
     */
    private void subscribeOrigin(final String id, final String type, final int position) {

        MySubscriptionApi subscriptionApi = new MySubscriptionApi();
        // Sends the row's id, its type and an empty third argument.
        subscriptionApi.requestSubscribe(id, type,"", new OnDataRequestListener<String>() {
            @Override
            public void done() {

                if (isFragmentInvalid()) {
                    return;
                }

                dismissLoadingDialog();

            }

            @Override
            public void onRequestDataSuccess(String jsonData) {
                MobclickAgent.onEvent(getActivity(), "original_role_subscriptionsuccess");
                LogUtil.e("MobclickAgent", "original_role_subscriptionsuccess");
                if (isFragmentInvalid()) {
                    return;
                }
                // 设置订阅状态
                mDataList.get(position).setSubscribed(mDataList.get(position).getSubscribed() == 1 ? 0 : 1);
                EventBus.getDefault().post(new CommonEvent("SUB_REFRESH"));
                mAdapter.notifyDataSetChanged();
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

    private void checkoutHasData() {

        if (mRecyclerView == null || mNoDataLl == null) {
            return;
        }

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


}
