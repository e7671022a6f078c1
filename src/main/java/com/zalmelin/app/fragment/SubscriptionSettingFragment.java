/*
 * Lets the user search origin books by keyword, page through the matches in a swipe-refresh list,
 * open one in the subscription screen, or submit the typed text as a new origin when nothing
 * matches. Typing or pressing the search key calls onClickSearch, which stores the key, resets the
 * page to 1 and calls request(). Replies come back through the OnDataListRequestListener callbacks
 * on this fragment. Those callbacks share key, mPageIndex and mDataList with the search path, and
 * the adapter displays mDataList. onCreateView must run loadData() before any search, because
 * request() does nothing while mDataRequest is null.
 */
package com.zalmelin.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.OrignBookLibraryActivity;
import com.zalmelin.app.activity.SelectSubscriptionActivity;
import com.zalmelin.app.adapter.SubscriptionSettingAdapter;
import com.zalmelin.app.data.api.OriginBookApi;
import com.zalmelin.app.data.api.ReportApi;
import com.zalmelin.app.data.dao.UserDao;
import com.zalmelin.app.data.interfaces.CurrentRequestListener;
import com.zalmelin.app.data.interfaces.OnDataListRequestListener;
import com.zalmelin.app.data.interfaces.OnDataRequestListener;
import com.zalmelin.app.data.model.OriginBook;
import com.zalmelin.app.data.model.User;
import com.zalmelin.app.interfac.OnItemClickListener;
import com.zalmelin.app.view.DividerItemDecoration;
import com.engine.library.common.tools.CommonTools;
import com.engine.swiperefresh.layout.SwipeRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * The fragment is its own listener for search replies and for the two clickable views registered
 * in initView.
 */
public class SubscriptionSettingFragment extends BaseFragment implements OnDataListRequestListener<OriginBook>, View.OnClickListener {
    public EditText mSearchEt;
    public LinearLayout mNoDataLl;
    public LinearLayout mCommitOriginLl;
    public Button commit_origin_data_btn;
    public SwipeRefreshLayout mRefreshLayout;
    public RecyclerView mRecyclerView;

    private SubscriptionSettingAdapter mAdapter;
    /**
     * Handed to the adapter when it is built; every change to this list here is followed by
     * notifyDataSetChanged so the rows match.
     */
    private ArrayList<OriginBook> mDataList = new ArrayList<>();
    private OriginBookApi mDataRequest;
    /**
     * The search text the current request belongs to. onClickSearch writes it, and request() and
     * isCurrent() read it.
     */
    private String key = "";
    /**
     * One-based page for the next request. A new search or a refresh resets it to 1, and each
     * successful page adds 1: a search sends page 1, success makes it 2, and load-more then sends
     * page 2.
     */
    private int mPageIndex = 1;
    private User mUser = new User();

    public static SubscriptionSettingFragment newInstance() {
        return new SubscriptionSettingFragment();
    }

    private void initView(View view) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mSearchEt = (EditText) view.findViewById(R.id.search_et);
        mNoDataLl = (LinearLayout) view.findViewById(R.id.no_data_ll);
        mCommitOriginLl = (LinearLayout) view.findViewById(R.id.commit_origin_data_ll);
        commit_origin_data_btn = (Button) view.findViewById(R.id.commit_origin_data_btn);
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        view.findViewById(R.id.goto_origin_book_library_tv).setOnClickListener(this);
        commit_origin_data_btn.setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void setupRefreshListener() {
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Going back to page 1 makes onRequestDataSuccess clear the old rows before adding
                // the fresh ones.
                mPageIndex = 1;
                request();
            }

            @Override
            public void onLoadMore() {
                // mPageIndex is left as is, because the last success already moved it to the next
                // page.
                request();
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_subscription, container, false);
        // The order matters: initWidget needs mRecyclerView from initView, setupListener needs the
        // mAdapter built in initWidget, and loadData creates the request object that later
        // searches use.
        initView(view);
        initWidget();
        setupListener(view);
        setupRefreshListener();
        loadData();
        return view;
    }

    private void initWidget() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL, R.drawable.shape_divider_list_grey));
        mAdapter = new SubscriptionSettingAdapter(getActivity(), mDataList);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void setupListener(View view) {
        mSearchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // This local shadows the field. Only onClickSearch updates the field.
                    String key = mSearchEt.getText().toString();
                    if (TextUtils.isEmpty(key)) {
                        CommonTools.showToast(getActivity(), R.string.notice_please_input_search_content, false);
                    } else {
                        showLoadingDialog();
                        onClickSearch(key);
                    }
                }
                // Returning false leaves the key event unconsumed, so the editor's default action
                // handling still runs.
                return false;
            }
        });

        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                // pos indexes the same mDataList the adapter was given.
                OriginBook originBook = mDataList.get(pos);
                jump2SelectSubscriptionActivity(originBook);
            }
        });

        // Search as the user types
        mSearchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // This fires on every edit, including when the box is cleared. Empty text takes
                // the reset branch in onClickSearch and sends no request, and this path shows no
                // loading dialog.
                onClickSearch(editable.toString());
            }
        });

    }

    private void jump2SelectSubscriptionActivity(OriginBook originBook) {
        Intent intent = new Intent(getActivity(), SelectSubscriptionActivity.class);
        intent.putExtra("key_intent_obj", originBook);
        getActivity().startActivity(intent);
    }

    public void onClickSearch(String key) {
        this.key = key;
        // An empty key empties the list, shows the no-data view and hides the commit panel, with
        // no network call.
        if (TextUtils.isEmpty(key)) {
            mDataList.clear();
            mAdapter.notifyDataSetChanged();
            if (mNoDataLl.getVisibility() != View.VISIBLE) {
                mNoDataLl.setVisibility(View.VISIBLE);
            }
            if (mCommitOriginLl.getVisibility() != View.GONE) {
                mCommitOriginLl.setVisibility(View.GONE);
            }
            return;
        }
        MobclickAgent.onEvent(getActivity(), "subs_search");
        // Lets paging run again after onHasNoData called setHasNoMoreData for an earlier key.
        mRefreshLayout.setHasMoreData();
        mPageIndex = 1;
        request();
    }

    private void request() {
        // mDataRequest stays null until loadData() runs from onCreateView.
        if (mDataRequest != null) {
            // Responses are only handled while the key and page they were sent for are still the
            // current ones, so a late response to an earlier request is ignored.
            final String requestKey = key;
            // Both values are captured when the request is sent. If the user searches "ab" and
            // then "abc", the reply for "ab" finds key equal to "abc" and is not treated as
            // current.
            final int requestPage = mPageIndex;
            // The listener is given this fragment, so replies that pass isCurrent() reach the
            // callbacks below.
            mDataRequest.requestSearchOrigin(key, mPageIndex, new CurrentRequestListener<OriginBook>(this) {
                @Override
                protected boolean isCurrent() {
                    return TextUtils.equals(requestKey, key) && requestPage == mPageIndex;
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Both ids were given this listener in initView.
        switch (v.getId()) {
            case R.id.commit_origin_data_btn:
                clickCommitOriginData();
                break;
            case R.id.goto_origin_book_library_tv:
                clickOrignBookLibraryTv();
                break;
        }
    }

    private void loadData() {
        mDataRequest = new OriginBookApi();
        // Replaces the empty User created at field initialisation.
        mUser = UserDao.getCurrentUser();
    }

    public void clickOrignBookLibraryTv() {
        MobclickAgent.onEvent(getActivity(), "subs_clicklibrary");
        jump2OriginBookLibraryPage();
    }

    public void clickCommitOriginData() {
        // Submits the raw text in the box, not the key field. Empty text submits nothing.
        String key = mSearchEt.getText().toString();
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // The button stays disabled until done(), so the same text cannot be sent twice while the
        // request is in flight.
        commit_origin_data_btn.setEnabled(false);
        showLoadingDialog();
        ReportApi dataRequest = new ReportApi();
        dataRequest.commitCustom("origin", key, new OnDataRequestListener<String>() {
                    @Override
                    public void onRequestDataSuccess(String response) {
                        // The reply can arrive after the fragment is gone, so each callback checks
                        // first.
                        if (isFragmentInvalid()) {
                            return;
                        }
                        CommonTools.showToast(getActivity(), R.string.submit_success, true);
                    }

                    @Override
                    public void done() {
                        if (isFragmentInvalid()) {
                            return;
                        }
                        // The loader is dismissed and the button re-enabled here, not in the
                        // success or failure callback.
                        dismissLoadingDialog();
                        commit_origin_data_btn.setEnabled(true);
                    }

                    @Override
                    public void onRequestDataFailed(int errCode, String msg) {
                        if (isFragmentInvalid()) {
                            return;
                        }
                        CommonTools.showToast(getActivity(), msg, false);
                    }
                }
        );
    }

    private void jump2OriginBookLibraryPage() {
        Intent intent = new Intent(getActivity(), OrignBookLibraryActivity.class);
        startActivity(intent);
    }

    /**
     * true shows the list and hides the no-data view and leaves the commit panel as it is. false
     * does the reverse and also shows the commit panel so the text can be submitted. INVISIBLE
     * keeps the hidden views' layout space, and each set call is skipped when the view already has
     * that visibility.
     */
    private void showHasDataState(boolean hasData) {
        if (hasData) {
            if (mRefreshLayout.getVisibility() != View.VISIBLE) {
                mRefreshLayout.setVisibility(View.VISIBLE);
            }

            if (mRecyclerView.getVisibility() != View.VISIBLE) {
                mRecyclerView.setVisibility(View.VISIBLE);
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

            if (mNoDataLl.getVisibility() != View.VISIBLE) {
                mNoDataLl.setVisibility(View.VISIBLE);
            }

            if (mCommitOriginLl.getVisibility() != View.VISIBLE) {
                mCommitOriginLl.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestDataSuccess(ArrayList<OriginBook> data) {
        if (isFragmentInvalid()) {
            return;
        }
        // Page 1 means a new search or a refresh, so the previous rows are dropped before the
        // reply's rows are added.
        if (mPageIndex == 1) {
            mDataList.clear();
        }
        // A reply sent for an earlier key, including one emptied while in flight, is already
        // dropped in request().
        if (data != null && !mSearchEt.getText().toString().isEmpty()) {
            mDataList.addAll(data);
        }
        mAdapter.notifyDataSetChanged();
        // Moves to the next page: after page 2 arrives, load-more asks for page 3.
        mPageIndex++;
        showHasDataState(true);
    }

    @Override
    public void done() {
        if (isFragmentInvalid()) {
            return;
        }
        // Stops both the pull-to-refresh and the load-more spinners, since either could have
        // started the request.
        mRefreshLayout.setRefreshing(false);
        mRefreshLayout.setLoadingMore(false);
        dismissLoadingDialog();
    }

    @Override
    public void onRequestDataFailed(int errCode, String msg) {
        if (isFragmentInvalid()) {
            return;
        }

        CommonTools.showToast(getActivity(), msg, false);
    }

    @Override
    public void onHasNoData() {
        if (isFragmentInvalid()) {
            return;
        }
        // Only an empty first page means no results. On a later page the rows already shown stay,
        // and only further loading is switched off.
        if (mPageIndex == 1) {
            mDataList.clear();
            mAdapter.notifyDataSetChanged();
            showHasDataState(false);
        }
        mRefreshLayout.setHasNoMoreData();
    }

}
