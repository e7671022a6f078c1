/*
 * Runs a tag search for the keyword held in SearchActivity.mKey and shows the result, split into
 * five lists (origin, cp, role, hint and tag), through one SearchAdapter. requestSearchData clears
 * the lists, shows a loader and asks SearchApi for page 1. The JSON string reply is parsed with
 * Gson into SearchMod, appended to the lists, and the adapter is refreshed. checkHasDataState then
 * decides whether the no-network view, the no-data view or the list shows. The reset button
 * repeats the search with the same shared key, and scrolling to the end only shows a toast.
 */
package com.zalmelin.app.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.SearchActivity;
import com.zalmelin.app.adapter.SearchAdapter;
import com.zalmelin.app.data.api.OriginBookApi;
import com.zalmelin.app.data.api.SearchApi;
import com.zalmelin.app.data.interfaces.OnDataRequestListener;
import com.zalmelin.app.data.model.subscription.SearchMod;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.view.DividerItemDecoration;
import com.engine.library.common.tools.CommonTools;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class TagSearchFragment extends BaseFragment implements OnDataRequestListener<String> {
    private SearchAdapter mAdapter;

    private boolean isLoadData = false;


    private RecyclerView rv_result;

    /**
     * These five lists go to the adapter at creation and are only cleared and refilled in this
     * class, never reassigned.
     */
    private ArrayList<SearchMod.OriginBean> mDataList_origin = new ArrayList<>();
    private List<SearchMod.CpBean> mDataList_cp = new ArrayList<>();
    private List<SearchMod.RoleBean> mDataList_role = new ArrayList<>();
    private ArrayList<SearchMod.HintBean> mDataList_hint = new ArrayList<>();
    private ArrayList<SearchMod.TagBean> mDataList_material = new ArrayList<>();

    private SearchApi searchApi;
    private OriginBookApi mDataRequest;

    private int mPageBookIndex;
    private String mKey;
    private TextView tv_no_data;
    private ImageView im_no_data;
    private LinearLayoutManager mLayoutManager;
    private int mLastVisibleItemPosition;

    private RelativeLayout view_no_data;
    private RelativeLayout rl_nowifi;
    private ProgressBar progressBar;
    private RelativeLayout rl_cover;
    private Button reset;

    public static TagSearchFragment newInstance() {
        return new TagSearchFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_list_layout, container, false);
        initView(view);
        initListener();
        return view;
    }

    private void initView(View root) {


        // Must exist before the requestSearchData call at the end of this method.
        searchApi = new SearchApi();
        tv_no_data = (TextView) root.findViewById(R.id.tv_no_data);
        tv_no_data.setText(getResources().getString(R.string.tag_not_data));
        im_no_data = (ImageView) root.findViewById(R.id.im_no_data);
        im_no_data.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.mipmap.placeholder_none));
        rv_result = (RecyclerView) root.findViewById(R.id.rv_result);

        rl_nowifi = (RelativeLayout) root.findViewById(R.id.rl_nowifi);
        view_no_data = (RelativeLayout) root.findViewById(R.id.view_no_data);
        rl_cover = (RelativeLayout) root.findViewById(R.id.rl_cover);
        progressBar = (ProgressBar) root.findViewById(R.id.progressbar);

        reset = (Button) root.findViewById(R.id.reset);


        mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_result.setLayoutManager(mLayoutManager);
        rv_result.addItemDecoration(new DividerItemDecoration(getActivity(),
                1, R.drawable.shape_divider_list_grey));


        // Built before the first request so that clearData can notify it.
        mAdapter = new SearchAdapter(getActivity(), mDataList_origin, mDataList_cp, mDataList_role, mDataList_hint, mDataList_material);
        rv_result.setAdapter(mAdapter);

        // The first search uses the key from the activity's static field. An empty key does
        // nothing.
        requestSearchData(SearchActivity.mKey);
    }

    public void requestSearchData(String mKey) {
        // A null or empty key returns before the loader and clearData, so earlier results stay on
        // screen.
        if (TextUtils.isEmpty(mKey)) {
            return;
        }
        showLoadingDialog();
        // getData appends, so the old results must go first or two keys' results would mix.
        clearData();
        // Always asks for page 1.
        searchApi.requestSearchTag(mKey, 1, this);
    }





    private void initListener() {
        rv_result.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (TextUtils.isEmpty(SearchActivity.mKey)) {
                    return;
                }
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                // With 20 items, a last visible position of 19 meets the check below (19 >= 20 -
                // 1), which means the list sits at its end.
                mLastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();


                // Scrolled to the bottom: results come in a single page, so tell the user there is no more
                if (visibleItemCount > 0 && newState == RecyclerView.SCROLL_STATE_IDLE && mLastVisibleItemPosition >= totalItemCount - 1) {
                    if (!isLoadData) {
                        CommonTools.showToast(getActivity(), TagSearchFragment.this.getString(R.string.other_hasnomore), false);
                    }
                }
            }


        });

        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries with whatever key the activity holds now.
                requestSearchData(SearchActivity.mKey);
            }
        });
    }


    @Override
    public void onRequestDataSuccess(String response) {
        // A null or empty reply leaves the lists as requestSearchData cleared them. "".equals is
        // null-safe, so the order of the two checks does not matter.
        if (!("".equals(response)) && response != null) {
            getData(response);
            mAdapter.notifyDataSetChanged();
        }
    }



    private void getData(String response) {
        // Gson maps the reply's JSON fields onto SearchMod, whose five getters feed the five
        // lists.
        SearchMod searchModRes = new Gson().fromJson(response, SearchMod.class);
        mDataList_origin.addAll(searchModRes.getOrigin());
        mDataList_cp.addAll(searchModRes.getCp());
        mDataList_role.addAll(searchModRes.getRole());
        mDataList_hint.addAll(searchModRes.getHint());
        mDataList_material.addAll(searchModRes.getTag());

        // Runs right after filling, and done() runs it again.
        checkHasDataState();
    }


    private void checkHasDataState() {


        // The network state wins. Offline, the no-wifi view shows and the no-data view hides,
        // whatever the lists hold.
        if (AppUtils.isNetworkAvailable()) {
            rl_nowifi.setVisibility(View.GONE);

            // The no-data view shows only when all five lists are empty. One item in any list
            // hides it.
            if ((mDataList_origin.size() == 0) &&
                    (mDataList_cp.size() == 0) &&
                    (mDataList_role.size() == 0) &&
                    (mDataList_hint.size() == 0) &&
                    (mDataList_material.size() == 0)) {
                view_no_data.setVisibility(View.VISIBLE);
            } else {
                view_no_data.setVisibility(View.GONE);
            }


        } else {
            rl_nowifi.setVisibility(View.VISIBLE);
            view_no_data.setVisibility(View.GONE);
        }
    }

    @Override
    public void done() {
        // Also runs for replies that never reach getData, such as an empty string, so the views
        // still match the lists.
        checkHasDataState();
        dismissLoadingDialog();
    }

    @Override
    public void onRequestDataFailed(int errCode, String msg) {
        if (isFragmentInvalid()) {
            return;
        }

        // Code 9999 always shows its message. Other codes show it only while the network is up,
        // since offline the no-wifi view covers it.
        if (9999 == errCode) {
            CommonTools.showToast(getActivity(), msg, false);

        } else {
            if (AppUtils.isNetworkAvailable()) {
                if (isFragmentInvalid()) {
                    return;
                }
                CommonTools.showToast(getActivity(), msg, false);
            }
        }
    }

    public void clearData() {
        mDataList_origin.clear();
        mDataList_cp.clear();
        mDataList_role.clear();
        mDataList_hint.clear();
        mDataList_material.clear();
        // clearData is public and can run before initView has built the adapter.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }


}
