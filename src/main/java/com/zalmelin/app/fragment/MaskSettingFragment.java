/*
 * Lets the user pair two roles, typed into a top and a bottom field, as a mask entry, and shows
 * the entries already saved. Typing in either field sets key and pages a role search through
 * ShieldApi into mDataList. Tapping a result fills the field being edited and stores that role's
 * id, and the mIsJustSelect flags make the watcher skip the text change this fill causes. The add
 * button sends both ids when every filled field has one and then reloads the saved list; otherwise
 * the typed pair goes into an in-memory not-found list. showHistoryMaskState switches between the
 * search results and the saved and not-found views.
 */
package com.zalmelin.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.SelectSubscriptionActivity;
import com.zalmelin.app.adapter.SearchRoleAdapter;
import com.zalmelin.app.data.api.ReportApi;
import com.zalmelin.app.data.api.ShieldApi;
import com.zalmelin.app.data.interfaces.CurrentRequestListener;
import com.zalmelin.app.data.interfaces.OnDataListRequestListener;
import com.zalmelin.app.data.interfaces.OnDataRequestListener;
import com.zalmelin.app.data.model.OldBook;
import com.zalmelin.app.data.model.Role;
import com.zalmelin.app.data.model.Shield;
import com.zalmelin.app.interfac.OnItemClickListener;
import com.zalmelin.app.view.DividerItemDecoration;
import com.zalmelin.app.view.FlowLayout;
import com.engine.library.common.tools.CommonTools;
import com.engine.swiperefresh.layout.SwipeRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * Receives the saved mask list from requestMyShield through the callbacks at the end of the class,
 * while searchListener handles the separate role search.
 */
public class MaskSettingFragment extends BaseFragment implements OnDataListRequestListener<Shield> {

    private static final int TYPE_TOP_ET_EDITING = 0;
    private static final int TYPE_BOTTOM_ET_EDITING = 1;
    private static final int TYPE_NOT_EDITING = 2;

    /**
     * Starts on the top field, so a tap on a result before any typing fills the top field.
     */
    private int mEditingType = TYPE_TOP_ET_EDITING;

    public RecyclerView mRecyclerView;
    public LinearLayout mMaskResultLl;
    public FlowLayout mFlowLayout;
    public EditText mTopRoleEt;
    public EditText mBottomRoleEt;
    public FlowLayout mNotFoundRoleFl;
    public LinearLayout mNoDataLl;
    public SwipeRefreshLayout mRefreshLayout;
    private HeaderViewHolder mFooterViewHolder;

    /**
     * Set just before setText from a result tap, so the matching watcher consumes that one change
     * and keeps the selected id instead of clearing it and searching again.
     */
    private boolean mIsJustSelectTopList = false;
    private boolean mIsJustSelectBottomList = false;

    private SearchRoleAdapter mAdapter;

    private ArrayList<Role> mDataList = new ArrayList<>();
    private ArrayList<Shield> mMaskedDataList = new ArrayList<>();
    private ShieldApi mDataRequest;
    /**
     * Next page to ask for; it is reset to 1 on a new key or a pull refresh, and advanced after
     * each successful page.
     */
    private int mPageIndex = 1;
    /**
     * Current search text; request() sends it, and isCurrent compares each reply's key against it.
     */
    private String key;
    private String mTopRoleId; // 已选择的上方Et 的角色Id，传到后台的。
    private String mBottomRoleId; // 已选择的下方Et 的角色Id，传到后台的。
    private String mTopTemp; // 搜索有结果变量，如果无搜索结果，用于添加到无搜索结果中
    private String mBottomTemp; // 搜索有结果变量，如果无搜索结果，用于添加到无搜索结果中


    /**
     * Fills the result list from role search pages; request() passes it to CurrentRequestListener
     * together with an isCurrent check.
     */
    OnDataListRequestListener<Role> searchListener = new OnDataListRequestListener<Role>() {

        @Override
        public void onRequestDataSuccess(ArrayList<Role> datas) {

            // 在请求是可能会页面结束的处理，这种处理已经是隐藏了dialog，直接返回
            if (isFragmentInvalid()) {
                return;
            }

            // Page 1 replaces the list and later pages append, e.g. after pages 1 and 2 of 20 rows
            // each, mDataList holds 40 rows and mPageIndex is 3.
            if (mPageIndex == 1) {
                mDataList.clear();
            }

            if (datas != null) {
                mDataList.addAll(datas);
            }

            mAdapter.notifyDataSetChanged();
            // Advances even when datas is null, so the next load-more asks for the following page.
            ++mPageIndex;

        }

        @Override
        public void done() {
            if (isFragmentInvalid()) {
                return;
            }
            mRefreshLayout.setRefreshing(false);
            mRefreshLayout.setLoadingMore(false);
            dismissLoadingDialog();
        }

        @Override
        public void onRequestDataFailed(int errorCode, String error) {
            if (isFragmentInvalid()) {
                return;
            }
            CommonTools.showToast(getActivity(), error, false);
        }

        @Override
        public void onHasNoData() {
            if (isFragmentInvalid()) {
                return;
            }
            // An empty first page clears the old rows; an empty later page keeps what is shown and
            // only marks the end.
            if (mPageIndex == 1) {
                mDataList.clear();
                mAdapter.notifyDataSetChanged();
            }
            // Marks the end of the results; handleTextChange calls setHasMoreData when a new
            // search starts.
            mRefreshLayout.setHasNoMoreData();
        }

    };


    // 存著用户写的查询没有结果的屏蔽用户
    private ArrayList<String> mNoRoleList = new ArrayList<>();

    public static MaskSettingFragment newInstance() {
        return new MaskSettingFragment();
    }

    public MaskSettingFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_mask, container, false);
        // initWidget must run before setupListener, because the listener setup uses mAdapter;
        // loadData then creates mDataRequest, which the text watchers and the add button need.
        initView(root);
        initWidget();
        setupListener(root);
        setupRefreshListener();

        loadData();
        return root;
    }

    private void initView(View view) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mMaskResultLl = (LinearLayout) view.findViewById(R.id.mask_result_ll);
        mFlowLayout = (FlowLayout) view.findViewById(R.id.label_fl);
        mTopRoleEt = (EditText) view.findViewById(R.id.top_et);
        mBottomRoleEt = (EditText) view.findViewById(R.id.bottom_et);
        mNotFoundRoleFl = (FlowLayout) view.findViewById(R.id.no_role_label_fl);
        mNoDataLl = (LinearLayout) view.findViewById(R.id.no_data_ll);
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);

        view.findViewById(R.id.add_mask_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickAddMask();
            }
        });
    }

    private void initWidget() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL, R.drawable.shape_divider_list_grey));

        // mDataList is handed to the adapter and afterwards changed in place, each time followed
        // by notifyDataSetChanged.
        mAdapter = new SearchRoleAdapter(getActivity(), mDataList);
        mRecyclerView.setAdapter(mAdapter);

        initHeaderView();
    }

    private void setupRefreshListener() {

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Refresh restarts from page 1 for the same key, while load-more reuses the
                // current mPageIndex.
                mPageIndex = 1;
                request();
            }

            @Override
            public void onLoadMore() {
                request();
            }
        });
    }

    public void onClickSearch(String searchText) {
    }

    private void request() {
        // Does nothing until requestMyShieldData has created mDataRequest.
        if (mDataRequest != null) {
            // Key and page are captured at send time, so isCurrent is true only while neither has
            // changed since, e.g. a page 1 reply for "ab" that arrives after the text became "abc"
            // is not current.
            final String requestKey = key;
            final int requestPage = mPageIndex;
            mDataRequest.requestSearchRole(key, mPageIndex, new CurrentRequestListener<Role>(searchListener) {
                @Override
                protected boolean isCurrent() {
                    return TextUtils.equals(requestKey, key) && requestPage == mPageIndex;
                }
            });
        }
    }

    private void setupListener(View root) {

        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                handleClickRoleList(position);
            }
        });

        mFlowLayout.setOnLabelClickListener(new FlowLayout.OnLabelItemClickListener() {
            @Override
            public void onLabelItemClick(int position, boolean isLabelSelect, String label) {
                // Logs an analytics event before the delete request is sent.
                MobclickAgent.onEvent(getActivity(),"subs_deleteashield");
                handleDeleteLable(position);
            }
        });

        mNotFoundRoleFl.setOnLabelItemDeleteClickListener(new FlowLayout.OnLabelItemDeleteClickListener() {
            @Override
            public void onItemClick(int position) {
                handleNoRoleDataItemClick(position);
            }

            @Override
            public void onDeleteClick(int position) {
                handleNoRoleDataDeleteClick(position);
            }
        });

        addTextWatcher();
    }

    private void handleNoRoleDataItemClick(int position) {
        // Reports the tapped not-found pair text through commitCustom under the "shield" type.
        String result = mNoRoleList.get(position);
        ReportApi report = new ReportApi();
        report.commitCustom("shield", result, null);
    }

    private void handleNoRoleDataDeleteClick(int position) {
        // Ignores out-of-range positions, then rebuilds every not-found label from the shortened
        // list.
        if (position >= 0 && position < mNoRoleList.size()) {
            mNoRoleList.remove(position);
            mNotFoundRoleFl.addNoShieldRolelView(mNoRoleList);

            showHistoryMaskState(true);
        }
    }

    private void handleClickRoleList(int position) {
        Role data = mDataList.get(position);

        // mEditingType stays on the top field after focus moves down; only a text change in the
        // bottom field switches it.
        if (mEditingType == TYPE_TOP_ET_EDITING) {
            // The flag must be set before setText, because setText runs afterTextChanged right
            // away, which would otherwise clear the id and start a new search.
            mIsJustSelectTopList = true;
            mTopRoleEt.setText(data.getName());
            mBottomRoleEt.requestFocus();
            mTopRoleId = data.getId();
        } else if (mEditingType == TYPE_BOTTOM_ET_EDITING) {
            mIsJustSelectBottomList = true;
            mBottomRoleEt.setText(data.getName());
            mBottomRoleEt.setSelection(mBottomRoleEt.getText().toString().length());
            mBottomRoleId = data.getId();
        }
    }

    private void handleDeleteLable(int position) {
        final int index = position;
        // position is used as an index into mMaskedDataList, the same list that
        // handleRequestDataSuccess gives to addMaskedDataView.
        final Shield data = mMaskedDataList.get(index);
        mDataRequest.requestDeleteShield(data.getId(), new OnDataRequestListener<String>() {

            @Override
            public void done() {

            }

            @Override
            public void onRequestDataSuccess(String humanShield) {
                // 在请求是可能会页面结束的处理，这种处理已经是隐藏了dialog，直接返回
                if (isFragmentInvalid()) {
                    return;
                }

                // Removes the entry captured when the tap happened, then redraws the labels.
                mMaskedDataList.remove(data);
                mFlowLayout.notifyMaskedDataSetChanged();
            }

            @Override
            public void onRequestDataFailed(int errorCode, String error) {
                // 在请求是可能会页面结束的处理，这种处理已经是隐藏了dialog，直接返回
                if (isFragmentInvalid()) {
                    return;
                }
                CommonTools.showToast(getActivity(), error, false);
            }

        });

    }

    private void jump2SelectSubscriptionActivity(OldBook book) {
        Intent intent = new Intent(getActivity(), SelectSubscriptionActivity.class);
        intent.putExtra("key_intent_obj", book);
        getActivity().startActivity(intent);
    }

    private void loadData() {
        requestMyShieldData();
    }

    private void requestMyShieldData() {
        // The ShieldApi is first created here, so search and add stay inactive until the first
        // load has started.
        if (mDataRequest == null) {
            mDataRequest = new ShieldApi();
        }
        if (mDataRequest != null) {
            // Replies come back to this fragment's own callbacks further down.
            mDataRequest.requestMyShield(this);

            // Dismissed in done().
            showLoadingDialog();
        }
    }

    private void handleAddMaskHasNoData() {
        // Uses the texts saved at send time, because the fields may have changed while the add
        // request ran.
        handleAddMaskHasNoData(mTopTemp, mBottomTemp);
    }

    private void handleAddMaskHasNoData(String topEtText, String bottomEtText) {
        // Joins both texts with "X", e.g. top "Ann" and bottom "Bo" give "AnnXBo"; an empty side
        // stays empty, so top "Ann" alone gives "AnnX".
        String text = topEtText + "X" + bottomEtText;
        // 避免重复的问题
        if (mNoRoleList.indexOf(text) != -1) {
            return;
        }

        mNoRoleList.add(text);
        mNotFoundRoleFl.addNoShieldRolelView(mNoRoleList);

        showHistoryMaskState(true);
    }

    private void handleRequestDataSuccess(ArrayList<Shield> datas) {
        showHistoryMaskState(true);
        // Replaces the saved list as a whole and rebuilds all its labels.
        mMaskedDataList.clear();
        mMaskedDataList.addAll(datas);
        mFlowLayout.addMaskedDataView(mMaskedDataList);
    }

    private void addTextWatcher() {
        // 搜索
        mTopRoleEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit in this field makes it the target for taps on results.
                mEditingType = TYPE_TOP_ET_EDITING;
                if (mIsJustSelectTopList) {
                    mIsJustSelectTopList = false;
                } else {
                    // Typed text no longer matches the chosen role, so its id is cleared.
                    mTopRoleId = ""; // 重置掉属性
                    handleTextChange(s.toString().trim(), true);
                }
            }


        });

        mBottomRoleEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mEditingType = TYPE_BOTTOM_ET_EDITING;
                if (mIsJustSelectBottomList) {
                    mIsJustSelectBottomList = false;
                } else {
                    mBottomRoleId = ""; // 重置掉属性
                    handleTextChange(s.toString().trim(), false);
                }
            }
        });
    }

    private void handleTextChange(String s, boolean isTopRoleEt) {

        if (mDataRequest == null) {
            return;
        }

        key = s;
        // Empty text sends no request, but key still changes, so replies for the old text fail
        // isCurrent.
        if (!TextUtils.isEmpty(s)) {
            mPageIndex = 1;
            mRefreshLayout.setHasMoreData();
            request();
        }

        // The search view shows while either field has text; when both are empty the view goes
        // back to the saved and not-found entries.
        if (TextUtils.isEmpty(mTopRoleEt.getText().toString()) && TextUtils.isEmpty(mBottomRoleEt.getText().toString())) {
            showHistoryMaskState(true);
        } else {
            showHistoryMaskState(false);
        }

        // Clearing the field being edited empties the results at once, because no request is sent
        // for empty text.
        if ((mEditingType == TYPE_TOP_ET_EDITING && TextUtils.isEmpty(mTopRoleEt.getText().toString())) ||
                (mEditingType == TYPE_BOTTOM_ET_EDITING && TextUtils.isEmpty(mBottomRoleEt.getText().toString()))) {
            mDataList.clear();
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * hide=true hides the search list and shows the saved mask area, with the not-found block
     * visible only when mNoRoleList has entries; false shows the search list and hides both of
     * these. Each view is set only when its visibility differs, and INVISIBLE keeps its layout
     * space.
     */
    private void showHistoryMaskState(boolean hide) {
        if (!hide) {
            if (mRefreshLayout.getVisibility() != View.VISIBLE) {
                mRefreshLayout.setVisibility(View.VISIBLE);
            }
            if (mRecyclerView.getVisibility() != View.VISIBLE) {
                mRecyclerView.setVisibility(View.VISIBLE);
            }
            if (mMaskResultLl.getVisibility() != View.INVISIBLE) {
                mMaskResultLl.setVisibility(View.INVISIBLE);
            }
            if (mNoDataLl.getVisibility() != View.INVISIBLE) {
                mNoDataLl.setVisibility(View.INVISIBLE);
            }
        } else {
            if (mRefreshLayout.getVisibility() != View.INVISIBLE) {
                mRefreshLayout.setVisibility(View.INVISIBLE);
            }
            if (mRecyclerView.getVisibility() != View.INVISIBLE) {
                mRecyclerView.setVisibility(View.INVISIBLE);
            }

            if (mNoRoleList.size() > 0) {
                if (mNoDataLl.getVisibility() != View.VISIBLE) {
                    mNoDataLl.setVisibility(View.VISIBLE);
                }
            } else {
                if (mNoDataLl.getVisibility() != View.INVISIBLE) {
                    mNoDataLl.setVisibility(View.INVISIBLE);
                }
            }

            if (mMaskResultLl.getVisibility() != View.VISIBLE) {
                mMaskResultLl.setVisibility(View.VISIBLE);
            }
        }
    }

    public void onClickAddMask() {

        // The analytics event is logged even when the click stops early below.
        MobclickAgent.onEvent(getActivity(),"subs_clickaddashield");

        if (mDataRequest == null) {
            return;
        }
        String topEtText = mTopRoleEt.getText().toString().trim();
        String bottomEtText = mBottomRoleEt.getText().toString().trim();

        // When both fields are empty, the user is prompted and nothing is added.
        if (TextUtils.isEmpty(topEtText) && TextUtils.isEmpty(bottomEtText)) {
            CommonTools.showToast(getActivity(), R.string.notice_please_input_search_content, false);
            return;
        }

        // 如果被屏蔽的人ID为空，表示用户输入的没有搜到人，直接放入无搜索结果，存储在内存中
        if (!TextUtils.isEmpty(topEtText) && TextUtils.isEmpty(mTopRoleId) || (!TextUtils.isEmpty(bottomEtText) && TextUtils.isEmpty(mBottomRoleId))) {
            handleAddMaskHasNoData(topEtText, bottomEtText);
            CommonTools.closeInput(getActivity());
            return;
        }

        // Saved so that a failed add can still list the pair that was sent.
        mTopTemp = topEtText;
        mBottomTemp = bottomEtText;
        mDataRequest.requestAddShield(mTopRoleId, mBottomRoleId, new OnDataRequestListener<String>() {

            @Override
            public void done() {
                // 在请求是可能会页面结束的处理，这种处理已经是隐藏了dialog，直接返回
                if (isFragmentInvalid()) {
                    return;
                }

                dismissLoadingDialog();
            }

            @Override
            public void onRequestDataSuccess(String msg) {
                // 在请求是可能会页面结束的处理，这种处理已经是隐藏了dialog，直接返回
                if (isFragmentInvalid()) {
                    return;
                }

                // Reloads the saved list from the server instead of adding the entry locally.
                requestMyShieldData();
            }

            @Override
            public void onRequestDataFailed(int errorCode, String error) {
                // 在请求是可能会页面结束的处理，这种处理已经是隐藏了dialog，直接返回
                if (isFragmentInvalid()) {
                    return;
                }

                CommonTools.showToast(getActivity(), error, false);

                // For error codes -2 or -45 only the saved-entries view is restored; any other
                // failure moves the sent pair into the not-found list.
                if (errorCode == -2 || errorCode == -45) {
                    showHistoryMaskState(true);
                } else {
                    handleAddMaskHasNoData();
                }
            }

        });

        // Shown after the request is sent and dismissed in done().
        showLoadingDialog();
        CommonTools.closeInput(getActivity());
    }

    private void initHeaderView() {
        // Inflated with no parent and set as the adapter's footer through setFooterViewHolder.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_add_shiled_notice, null, false);
        mFooterViewHolder = new HeaderViewHolder(view);
        mAdapter.setFooterViewHolder(mFooterViewHolder);
    }

    @Override
    public void onRequestDataSuccess(ArrayList<Shield> datas) {
        // 在请求是可能会页面结束的处理，这种处理已经是隐藏了dialog，直接返回
        if (isFragmentInvalid()) {
            return;
        }

        // A null list leaves the current labels as they are.
        if (datas != null) {
            handleRequestDataSuccess(datas);
        }
    }

    @Override
    public void done() {
        // 在请求是可能会页面结束的处理，这种处理已经是隐藏了dialog，直接返回
        if (isFragmentInvalid()) {
            return;
        }

        dismissLoadingDialog();
    }

    @Override
    public void onRequestDataFailed(int errorCode, String error) {
        // 在请求是可能会页面结束的处理，这种处理已经是隐藏了dialog，直接返回
        if (isFragmentInvalid()) {
            return;
        }

        CommonTools.showToast(getActivity(), error, false);
    }

    @Override
    public void onHasNoData() {
        // 在请求是可能会页面结束的处理，这种处理已经是隐藏了dialog，直接返回
        if (isFragmentInvalid()) {
            return;
        }
    }

    /**
     * Plain holder for the footer view; it binds no child views.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }
}
