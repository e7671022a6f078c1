/*
 * Shows one ranking list for a rankType, fetched from RankService through RxHelper for the current
 * dateType ("week" or "month"). The result is shown in a RecyclerView backed by HotWeekAdapter
 * over the shared dataList. The same request runs on first display, on switching the week/month
 * radio buttons and on pull-to-refresh. A scroll listener logs an analytics event when scrolling
 * stops after a forward movement.
 */
package com.zalmelin.app.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.adapter.HotWeekAdapter;
import com.zalmelin.app.api.RankService;
import com.zalmelin.app.bean.RankBookBean;
import com.zalmelin.app.net.retrofit.RetrofitManager;
import com.zalmelin.app.net.retrofit.callback.RxResponseCallBack;
import com.zalmelin.app.net.retrofit.rx.RxHelper;
import com.zalmelin.app.plugin.statistics.StatisticsUtil;
import com.zalmelin.app.skinloader.SkinManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class HotWeekFragment extends BaseFragment {

    /**
     * Sent with every request and given to the adapter; the value "palace" also hides the
     * week/month switch.
     */
    private String rankType = "";
    /**
     * Changed by the radio group before each reload, so the request always uses the current
     * selection.
     */
    private String dateType = "week";
    private String hints;

    private List<RankBookBean> dataList = new ArrayList<>();

    private HotWeekAdapter adapter;

    private SmartRefreshLayout smartRefreshLayout;
    private RecyclerView mRecyclerView;
    private LinearLayout head;
    private RadioGroup radioGroup;
    private RadioButton week;
    private RadioButton month;
    private TextView hint;
    /**
     * True when the most recent scroll step had positive dy; zero-dy steps leave it unchanged.
     */
    private boolean isUP;



    public static HotWeekFragment newInstance(String rankType, String date, String hints) {
        Bundle args = new Bundle();
        HotWeekFragment fragment = new HotWeekFragment();
        args.putString("rankType", rankType);
        args.putString("dateType", date);
        args.putString("hint", hints);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if(bundle != null) {
            rankType = bundle.getString("rankType");
            // A missing "dateType" falls back to "week", and a missing "hint" to an empty string.
            dateType = bundle.getString("dateType","week");
            hints = bundle.getString("hint","");
        }
        return inflater.inflate(R.layout.fragment_hot_week, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        smartRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.smart_refresh);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        head = (LinearLayout) view.findViewById(R.id.head);
        radioGroup = (RadioGroup) view.findViewById(R.id.layout_date);
        week = (RadioButton) view.findViewById(R.id.week_view);
        month = (RadioButton) view.findViewById(R.id.month_view);
        hint = (TextView) view.findViewById(R.id.hint);
        if("palace".equals(rankType)){
            radioGroup.setVisibility(View.GONE);
        }
        hint.setText(hints);

        // The initial check is set before the listener below is registered, so it does not start
        // an extra request.
        if ("week".equals(dateType)) {
            week.setChecked(true);
        } else {
            month.setChecked(true);
        }

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int radioButtonId = group.getCheckedRadioButtonId();
                if (radioButtonId == R.id.week_view) {
                    dateType = "week";
                } else if (radioButtonId == R.id.month_view) {
                    dateType = "month";
                }

                requestHotWeekData();
            }
        });


        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter wraps dataList itself, so onSuccess updates the rows by refilling that list
        // and notifying the adapter. For that reason the adapter has to exist before the first
        // request below.
        adapter = new HotWeekAdapter(dataList, getActivity(),rankType);
        mRecyclerView.setAdapter(adapter);

        requestHotWeekData();

        smartRefreshLayout.setEnableLoadmore(false);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                requestHotWeekData();
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // One event is logged per scroll that comes to rest after a positive-dy step.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (isUP) {
                        StatisticsUtil.onMobEvent("Rankings_slide");
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Remember whether the last scroll moved the list upwards
                if (dy > 0) {
                    if (!isUP) {
                        isUP = true;
                    }
                } else if (dy < 0) {
                    if (isUP) {
                        isUP = false;
                    }


                }
            }
        });


        SkinManager.getInstance().applySkin(view, true);
    }

    /**
     * Shows the loading dialog, then posts the request. onSuccess replaces the rows only when the
     * result is non-null, so a null result keeps the previous rows. onNext closes the dialog and
     * ends the refresh animation.
     */
    public void requestHotWeekData() {
        showLoadingDialog();
        RxHelper.doPost(RetrofitManager.create(RankService.class).getRankBookList(rankType, this.dateType), true, new RxResponseCallBack<List<RankBookBean>>() {
            @Override
            public void onSuccess(List<RankBookBean> result) {
                if (result != null) {
                    dataList.clear();
                    dataList.addAll(result);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
            }

            @Override
            public void onNext(boolean result) {
                dismissLoadingDialog();
                smartRefreshLayout.finishRefresh();
                super.onNext(result);
            }

        });
    }


}
