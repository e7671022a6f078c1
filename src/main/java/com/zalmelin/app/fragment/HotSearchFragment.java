/*
 * Shows two label groups: the saved search history and a list of hot search words. The hot words
 * are requested from SearchApi, with this fragment as the callback listener. Each callback
 * (success, no data or failure) then reloads the history from DBMananger and redraws both groups.
 * Each callback first returns early if isFragmentInvalid() reports the fragment unusable. A tap on
 * any label is passed to the host activity through the SearchSystemFragmentInterface captured in
 * onAttach, so the host must implement that interface.
 */
package com.zalmelin.app.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.data.api.SearchApi;
import com.zalmelin.app.data.interfaces.OnDataListRequestListener;
import com.zalmelin.app.data.log.LogUtil;
import com.zalmelin.app.interfac.SearchSystemFragmentInterface;
import com.zalmelin.app.manager.DBMananger;
import com.zalmelin.app.plugin.statistics.StatisticsUtil;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.view.FlowLayout;
import com.engine.library.common.tools.CommonTools;

import java.util.ArrayList;

public class HotSearchFragment extends BaseFragment implements OnDataListRequestListener<String> {
    private TextView tv_clear_history;
    private FlowLayout label_history;
    private FlowLayout label_hot;
    private LinearLayout layout_history;

    /**
     * Hot words from the last successful request; it is cleared on each success, and left as is on
     * failure or no data.
     */
    private ArrayList<String> mHotSearchDataList = new ArrayList<>();
    /**
     * In-memory copy of the stored history, refilled by refreshSearchRecord; positions from the
     * history labels index into this list.
     */
    private ArrayList<String> mDataList = new ArrayList<>();
    private SearchApi mDataRequest = new SearchApi();

    private SearchSystemFragmentInterface mListener;


    public static HotSearchFragment newInstance() {
        HotSearchFragment fragment = new HotSearchFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hot_search, container, false);
        SkinManager.with(view).applySkin(true);
        this.initView(view);
        this.setupListener(view);

        // Only the hot-word request starts here. History is drawn in refreshSearchRecord, which
        // runs from onRequestDataSuccess, onHasNoData and onRequestDataFailed, so history appears
        // once the request completes, whatever its outcome.
        loadData();
        return view;
    }

    private void initView(View view) {
        tv_clear_history = view.findViewById(R.id.tv_clear_history);
        label_history = view.findViewById(R.id.label_history);
        label_hot = view.findViewById(R.id.label_hot);

        layout_history = view.findViewById(R.id.layout_history);

    }

    private void setupListener(View view) {
        label_history.setOnLabelItemDeleteClickListener(new FlowLayout.OnLabelItemDeleteClickListener() {

            @Override
            public void onItemClick(int position) {
            }

            // Removes the tapped record from storage and from mDataList, then rebuilds the labels
            // from the shortened list. The whole history section is hidden once nothing is left.
            @Override
            public void onDeleteClick(int position) {
                LogUtil.e("DEVLOG", "onDeleteClick");
                if ( mDataList.size() > 0) {
                    showLoadingDialog();
                    DBMananger.removeSearchRecord(getActivity(), mDataList.get(position));
                    mDataList.remove(position);
                    label_history.removeAllViews();
                    label_history.addLableView(mDataList);
                    label_history.invalidate();
                    dismissLoadingDialog();

                    // For example, deleting the last of one remaining record leaves size 0, so
                    // both the section and its labels go GONE.
                    if ( mDataList.size() <= 0 ) {
                        layout_history.setVisibility(View.GONE);
                        label_history.setVisibility(View.GONE);
                    } else {
                        layout_history.setVisibility(View.VISIBLE);
                        label_history.setVisibility(View.VISIBLE);
                    }

                } else {
                    layout_history.setVisibility(View.GONE);
                    label_history.setVisibility(View.GONE);
                }
            }
        });

        label_history.setOnLabelClickListener(new FlowLayout.OnLabelItemClickListener() {
            @Override
            public void onLabelItemClick(int position, boolean isSelected, String labelKey) {
                StatisticsUtil.onEvent(getActivity(), "search_click_historywords", "搜索-点击任意一个搜索记录");
                // The label position maps straight into mDataList, which holds the same list the
                // labels were built from.
                String text = mDataList.get(position);
                onClickSearch(text);
            }
        });

        label_hot.setOnLabelClickListener(new FlowLayout.OnLabelItemClickListener() {
            @Override
            public void onLabelItemClick(int position, boolean isSelected, String labelKey) {
                String text = mHotSearchDataList.get(position);
                onClickSearch(text);
                mobEvent(position);
            }
        });

        tv_clear_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no history there is nothing to clear, so storage is left untouched.
                if (mDataList.size() < 1) return;
                DBMananger.clearSearchRecord(getActivity());
                label_history.removeAllViews();
                label_history.invalidate();
                layout_history.setVisibility(View.GONE);
                label_history.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Maps the tapped hot-word position to an analytics label: 0 gives "SearchWord1" and 8 gives
     * "SearchWord9". Any position from 9 up matches no case, so the event is sent with an empty
     * label.
     */
    private void mobEvent(int position){
        String mobString = "";
        switch (position){
            case 0:
                mobString = "SearchWord1";
                break;
            case 1:
                mobString = "SearchWord2";
                break;
            case 2:
                mobString = "SearchWord3";
                break;
            case 3:
                mobString = "SearchWord4";
                break;
            case 4:
                mobString = "SearchWord5";
                break;
            case 5:
                mobString = "SearchWord6";
                break;
            case 6:
                mobString = "SearchWord7";
                break;
            case 7:
                mobString = "SearchWord8";
                break;
            case 8:
                mobString = "SearchWord9";
                break;
        }

        StatisticsUtil.onMobEvent("research_clickhotword", mobString);
    }

    private void onClickSearch(String text) {
        if (null != mListener) {
            mListener.onClickSearch(text);
        }
    }


    private void loadData() {
        requestHotSearchData();
    }

    /**
     * Public so the host can refetch hot words; the result comes back through the
     * OnDataListRequestListener callbacks below.
     */
    public void requestHotSearchData() {
        if (mDataRequest != null) {
            mDataRequest.requestHotSearch(this);
        }
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity becomes the receiver of search clicks. A host that does not implement
        // the interface fails here with a ClassCastException that names the activity.
        try {
            mListener = (SearchSystemFragmentInterface)activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }


    @Override
    public void onHasNoData() {
        if (isFragmentInvalid()) return;
        refreshSearchRecord();
    }

    @Override
    public void onRequestDataSuccess(ArrayList<String> result) {
        if (isFragmentInvalid()) return;
        // Clears before copying, so a null result leaves the hot list empty rather than stale.
        mHotSearchDataList.clear();
        if(result != null) mHotSearchDataList.addAll(result);
        refreshSearchRecord();
    }

    @Override
    public void done() {
        if (isFragmentInvalid()) return;
    }

    @Override
    public void onRequestDataFailed(int code, String errorMsg) {
        if (isFragmentInvalid()) return;
        // The failure path still shows the error toast and then draws the stored history.
        CommonTools.showToast(getActivity(), errorMsg, false);
        refreshSearchRecord();
    }



    /**
     * Reads history fresh from DBMananger each time, then configures the history labels before
     * adding views. The history labels get rounded style, a delete mark and at most two lines. The
     * hot labels get rounded style only.
     */
    public void refreshSearchRecord() {
        ArrayList<String> list = DBMananger.getSearchRecord(getActivity());
        mDataList.clear();
        mDataList.addAll(list);

        label_history.changeUIRound(true);
        label_history.showDelView(true);
        label_history.setMaxLine(2);
        label_history.addLableView(mDataList);

        label_hot.changeUIRound(true);
        label_hot.addLableView(mHotSearchDataList);

        // The history header and labels are shown only when at least one record exists.
        if (mDataList.size() <= 0) {
            layout_history.setVisibility(View.GONE);
            label_history.setVisibility(View.GONE);
        } else {
            layout_history.setVisibility(View.VISIBLE);
            label_history.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
