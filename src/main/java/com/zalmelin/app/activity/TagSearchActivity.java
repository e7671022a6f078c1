/*
 * Searches tags by keyword and shows the results as five categorized lists in one SearchAdapter.
 * The keyboard search action clears the lists and calls onClickSearch, which stores key and calls
 * request; the activity is itself the OnDataRequestListener, so the JSON reply arrives in
 * onRequestDataSuccess, getData parses it into the five lists, and checkOutHasData chooses between
 * the results, the no-data view and the no-network view. Every text edit clears the lists and sets
 * mResultsStale, so a reply to an earlier query that arrives after the edit is dropped.
 */
package com.zalmelin.app.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.adapter.SearchAdapter;
import com.zalmelin.app.data.api.SearchApi;
import com.zalmelin.app.data.interfaces.OnDataRequestListener;
import com.zalmelin.app.data.model.subscription.SearchMod;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.view.DividerItemDecoration;
import com.engine.library.common.tools.CommonTools;
import com.engine.swiperefresh.layout.SwipeRefreshLayout;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TagSearchActivity extends BaseFragmentActivity implements OnDataRequestListener<String> {

    private EditText mSearchEt;
    private RecyclerView mRecyclerView;
    private LinearLayout mNoDataLl;
    private RelativeLayout view_no_data,rl_nowifi;
    private LinearLayout mCommitOriginLl;
    private Button commit_origin_data_btn, cancel_btn, reset;
    private TextView goto_origin_book_library_tv;
    private SwipeRefreshLayout mRefreshLayout;
    /**
     * The five result lists are passed to mAdapter and are only cleared or appended to, never
     * reassigned, so the adapter keeps seeing the same instances this class edits.
     */
    private ArrayList<SearchMod.OriginBean> mDataList_origin = new ArrayList<SearchMod.OriginBean>();
    private List<SearchMod.CpBean> mDataList_cp = new ArrayList<>();
    private List<SearchMod.RoleBean> mDataList_role = new ArrayList<>();
    private ArrayList<SearchMod.HintBean> mDataList_hint = new ArrayList<SearchMod.HintBean>();
    private ArrayList<SearchMod.TagBean> mDataList_material = new ArrayList<SearchMod.TagBean>();
    private SearchAdapter mAdapter;
    private SearchApi searchApi;
    /**
     * Last query passed to onClickSearch; the reset button searches again with it, and before any
     * search it is the empty string.
     */
    private String key = "";
    private int mPageIndex = 1;
    private Gson gson = new Gson();
    /**
     * Set on every text change and cleared only by request, so onRequestDataSuccess ignores a
     * reply whenever the text changed after that request was sent.
     */
    private boolean mResultsStale = false;



    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_tag_search);
        initView();
        initWidget();
        setupListener();
        mSearchEt.setFocusable(true);
        mSearchEt.setFocusableInTouchMode(true);
        mSearchEt.requestFocus();

        // After 300 ms the Timer's thread asks for the soft keyboard on the focused field, and the
        // task cancels its own timer so it runs only once.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) mSearchEt.getContext().getSystemService(TagSearchActivity.this.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(mSearchEt, 0);
                timer.cancel();
            }

        }, 300);
    }

    private void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mSearchEt = (EditText) findViewById(R.id.search_et);
        mNoDataLl = (LinearLayout) findViewById(R.id.no_data_ll);
        view_no_data = (RelativeLayout) findViewById(R.id.view_no_data);
        mCommitOriginLl = (LinearLayout) findViewById(R.id.commit_origin_data_ll);
        commit_origin_data_btn = (Button) findViewById(R.id.commit_origin_data_btn);
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        cancel_btn = (Button) findViewById(R.id.cancel_btn);
        rl_nowifi = (RelativeLayout) findViewById(R.id.rl_nowifi);
        reset = (Button) findViewById(R.id.reset);
        view_no_data.setVisibility(View.GONE);

        searchApi = new SearchApi();
    }

    private void initWidget() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, R.drawable.shape_divider_list_grey));

        mAdapter = new SearchAdapter(TagSearchActivity.this, mDataList_origin, mDataList_cp, mDataList_role, mDataList_hint,mDataList_material);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void setupListener() {
        // Reacts only to the search action and returns false so the event is not consumed; the
        // local key shadows the field, which onClickSearch sets.
        mSearchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    String key = mSearchEt.getText().toString();
                    if (TextUtils.isEmpty(key)) {
                        CommonTools.showToast(TagSearchActivity.this, R.string.notice_please_input_search_content, false);
                    } else {
                        // Lists are cleared before the loading dialog so old results never stay
                        // next to the spinner.
                        clearData();
                        showLoadingDialog();
                        onClickSearch(key);
                    }
                }
                return false;
            }
        });

        mSearchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Editing any character, including while a request is pending, marks the pending
                // reply stale and empties the visible results.
                mResultsStale = true;
                clearData();
            }
        });

        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TagSearchActivity.this.finish();
            }
        });
        // Reset searches again with the last submitted key after clearing, without showing the
        // loading dialog.
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearData();
                request();
            }
        });
    }

    /**
     * An empty key only clears the lists; a non-empty one logs the search event and sends the
     * request.
     */
    public void onClickSearch(String key) {
        TagSearchActivity.this.key = key;
        if (TextUtils.isEmpty(key)) {
            clearData();
        } else {
            MobclickAgent.onEvent(TagSearchActivity.this, "subs_search");
            request();
        }
    }

    /**
     * Always requests page 1; clearing mResultsStale here marks the reply to this request as
     * current.
     */
    private void request() {
        mResultsStale = false;
        if (searchApi != null)
            searchApi.requestSearchTag(key, 1, this);
    }

    /**
     * Parses the reply with Gson and appends each category to its list without clearing, so
     * callers clear first; every category getter must return a non-null list for addAll.
     */
    private void getData(String str) {
        SearchMod searchMod = gson.fromJson(str, SearchMod.class);
        mDataList_origin.addAll(searchMod.getOrigin());
        mDataList_cp.addAll(searchMod.getCp());
        mDataList_role.addAll(searchMod.getRole());
        mDataList_hint.addAll(searchMod.getHint());
        mDataList_material.addAll(searchMod.getTag());
    }

    /**
     * With no network only the no-wifi view shows; otherwise the no-data view shows only when all
     * five lists are empty, so one result in any category hides it.
     */
    public void checkOutHasData() {
        if (AppUtils.isNetworkAvailable()) {
            rl_nowifi.setVisibility(View.GONE);
            if (mDataList_origin.size() == 0 && mDataList_cp.size() == 0 && mDataList_role.size() == 0 &&
                    mDataList_hint.size() == 0&&mDataList_material.size()==0)
                view_no_data.setVisibility(View.VISIBLE);
            else
                view_no_data.setVisibility(View.GONE);
        } else {
            rl_nowifi.setVisibility(View.VISIBLE);
            view_no_data.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRequestDataSuccess(String data) {
        if (mResultsStale) {
            return;
        }
        getData(data);
        mAdapter.notifyDataSetChanged();
        // When the activity is finishing the lists are already updated and only the page counter
        // and view checks are skipped.
        if (isFinishing()) {
            return;
        }
        mPageIndex++;
        checkOutHasData();
    }

    @Override
    public void done() {
        dismissLoadingDialog();
        checkOutHasData();
    }

    @Override
    public void onRequestDataFailed(int code, String message) {
        CommonTools.showToast(TagSearchActivity.this, message, false);
        checkOutHasData();
    }

    /**
     * Empties all five categories in place and redraws, leaving key and mResultsStale untouched.
     */
    public void clearData() {
        mDataList_origin.clear();
        mDataList_cp.clear();
        mDataList_role.clear();
        mDataList_hint.clear();
        mDataList_material.clear();
        mAdapter.notifyDataSetChanged();
    }

}
