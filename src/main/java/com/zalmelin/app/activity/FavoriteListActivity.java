/*
 * Shows a paged list of users fetched by getLikeUserList for the "type" and "fid" given in the
 * Intent, with pull-to-refresh and load-more. pageIndex is the shared state. Refresh resets it to
 * 1, each non-empty page appends its users and increments it, and load-more therefore asks for the
 * following page. An empty page marks the list as having no more data, and on page 1 it also
 * clears the list and shows the empty view. Without a type the activity finishes at once.
 */
package com.zalmelin.app.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.adapter.FavoriteAdapter;
import com.zalmelin.app.data.log.LogUtil;
import com.zalmelin.app.data.model.User;
import com.zalmelin.app.net.ResultMessage;
import com.zalmelin.app.net.ion.IonNetInterface;
import com.zalmelin.app.net.request.RequestListner;
import com.zalmelin.app.utils.PhpRequestPeremUtils;
import com.zalmelin.app.view.swipelistview.SwipeListView;
import com.engine.library.common.tools.CommonTools;
import com.engine.swiperefresh.layout.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class FavoriteListActivity extends BaseActivity {
    private SwipeRefreshLayout refresh_layout;
    private SwipeListView listView;
    private FavoriteAdapter adapter;
    private TextView titleView;
    private View emptyView;
    private TextView emptyTextView;

    private List<User> dataList = new ArrayList<>();
    /**
     * The 1-based number of the next page to request.
     */
    private int pageIndex = 1;
    private String type;
    private String fid;
    private String count;
    private String reply;
    private String bookId;
    private String review;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_favorite_list);
        type = getIntent().getStringExtra("type");
        count = getIntent().getStringExtra("count");
        fid = getIntent().getStringExtra("fid");
        // The request needs a type, so without one the screen closes before any view is set up.
        if (TextUtils.isEmpty(type)) {
            finish();
            return;
        }
        // count feeds only the title text; a missing value shows as 1.
        if (TextUtils.isEmpty(count)) {
            count = "1";
        }
        initView();
        setListener();
    }

    private void initView() {
        refresh_layout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        listView = (SwipeListView) findViewById(R.id.listview);
        titleView = (TextView) findViewById(R.id.title);
        emptyView = findViewById(R.id.empty_view);
        emptyTextView = (TextView) emptyView.findViewById(R.id.empty_text);
        emptyTextView.setText(getString(R.string.favorite_no));
        // The title is the favorite_count string formatted with the count text from the Intent.
        titleView.setText(getString(R.string.favorite_count, count));
        adapter = new FavoriteAdapter(this, dataList);
        listView.setAdapter(adapter);
    }

    private void setListener() {
        findViewById(R.id.ib_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                requestForBook();
            }

            @Override
            public void onLoadMore() {
                requestForBook();
            }
        });
        // The first load shows the loading dialog; later refresh or load-more requests rely on the
        // layout's own indicators.
        showLoadingDialog();
        pageIndex = 1;
        requestForBook();
    }


    private void requestForBook() {
        // The page number is sent as text, e.g. "1" for the first request.
        IonNetInterface.get().doRequest(PhpRequestPeremUtils.getLikeUserList(type,fid, pageIndex + ""), new RequestListner<User>(User.class) {
            @Override
            public boolean onSuccess(List<User> list) throws Exception {
                if (list != null) {
                    if (list == null) {
                        return false;
                    }
                    // An empty page ends paging; requestNoData decides whether the whole list is
                    // cleared as well.
                    if (list.size() < 1) {
                        requestNoData();
                        return true;
                    }
                    // Skips updating views when the activity is already closing.
                    if (FavoriteListActivity.this.isFinishing()) {
                        return false;
                    }
                    emptyView.setVisibility(View.GONE);
                    // Page 1 replaces the data. For example, a refresh after three pages resets
                    // pageIndex to 1, clears the list, adds the new users and leaves pageIndex at
                    // 2.
                    if (pageIndex == 1) {
                        dataList.clear();
                    }
                    pageIndex++;
                    dataList.addAll(list);
                    LogUtil.e("DEVLOG", dataList.toString());
                    adapter.notifyDataSetChanged();
                    return true;
                }
                return false;
            }

            @Override
            public void onEnd(ResultMessage msg) {
                super.onEnd(msg);
                dismissLoadingDialog();
                refresh_layout.setRefreshing(false);
                refresh_layout.setLoadingMore(false);
                if (!msg.isSuccess()) {
                    CommonTools.showToast(FavoriteListActivity.this,
                            msg.getMessage(), false);
                }
            }
        });
    }

    /**
     * Clears the list and shows the empty view only when the empty result was for page 1. On later
     * pages the loaded rows stay, and the layout is told there is no more data.
     */
    private void requestNoData() {

        if (isFinishing()) {
            return;
        }

        if (pageIndex == 1) {
            dataList.clear();
            adapter.notifyDataSetChanged();
            emptyView.setVisibility(View.VISIBLE);
        }
        if (refresh_layout != null) {
            refresh_layout.setHasNoMoreData();
        }

    }

}
