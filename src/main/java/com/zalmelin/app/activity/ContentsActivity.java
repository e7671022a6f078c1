/*
 * Shows a book's chapter catalogue in a pull-to-refresh list and opens a chapter when a row is
 * tapped. Setup reads the book id from the "key_book_id" extra, wires the list, the refresh layout
 * and the sort button, then starts the first load. Every load goes through requestData, which
 * fetches the chapter list in the current order and also fetches the book's activity data for the
 * adapter. catalogList, indexPage and order are shared state: they decide what the adapter shows,
 * whether a response replaces or extends it, and how chapters are sorted.
 */
package com.zalmelin.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.zalmelin.app.R;
import com.zalmelin.app.adapter.BookContentAdapter;
import com.zalmelin.app.api.BookService;
import com.zalmelin.app.bean.BookActivityBean;
import com.zalmelin.app.data.api.BookChapterApi;
import com.zalmelin.app.net.ResultMessage;
import com.zalmelin.app.net.ion.IonNetInterface;
import com.zalmelin.app.net.request.RequestListner;
import com.zalmelin.app.net.retrofit.RetrofitManager;
import com.zalmelin.app.net.retrofit.callback.RxResponseCallBack;
import com.zalmelin.app.net.retrofit.rx.RxHelper;
import com.zalmelin.app.plugin.statistics.StatisticsUtil;
import com.zalmelin.app.utils.JumpUtils;
import com.zalmelin.app.utils.PhpRequestPeremUtils;
import com.zalmelin.app.write.moudle.chapter.bean.Chapter;
import com.engine.swiperefresh.layout.SwipeRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ContentsActivity extends BaseActivity {

    public SwipeRefreshLayout mRefreshLayout;
    public ListView listView;
    /**
     * Backing list shared with the adapter; it is changed in place and the adapter notified, so
     * the adapter keeps seeing this same list.
     */
    private List<Chapter> catalogList = new ArrayList<>();
    private BookContentAdapter adapter;
    private String bookId;
    /**
     * setData treats 1 as "replace the list"; refresh and re-sorting reset it to 1, and each
     * non-null response increments it.
     */
    private int indexPage = 1;
    private BookChapterApi bookChapterApi;
    private ImageView iv_order;
    private String order = "asc";

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_contents);
        MobclickAgent.onEvent(this, "book_catalog");
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        listView = (ListView) findViewById(R.id.list_view);
        iv_order = (ImageView) findViewById(R.id.iv_order);
        bookChapterApi = new BookChapterApi();
        bookId = getIntent().getStringExtra("key_book_id");
        adapter = new BookContentAdapter(this, catalogList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                gotoRead(position);
            }
        });
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Page 1 makes the next setData clear old chapters, and setHasMoreData re-enables
                // loading more after an earlier load marked the end.
                indexPage = 1;
                mRefreshLayout.setHasMoreData();
                requestData();
            }

            @Override
            public void onLoadMore() {
                requestData();
            }
        });
        iv_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // asc becomes desc with the up icon, and desc becomes asc with the down icon; the
                // page reset makes the re-sorted result replace the list instead of being
                // appended.
                if ("asc".equals(order)) {
                    order = "desc";
                    iv_order.setImageResource(R.mipmap.icon_nav_rank_up);
                } else {
                    order = "asc";
                    iv_order.setImageResource(R.mipmap.icon_nav_rank_down);
                }
                indexPage = 1;
                mRefreshLayout.setHasMoreData();
                showLoadingDialog();
                requestData();
            }
        });
        showLoadingDialog();
        requestData();
    }

    private void requestData() {
        // Disabled until onEnd, so the sort cannot be toggled while a request is pending.
        iv_order.setEnabled(false);
        IonNetInterface.get().doRequest(PhpRequestPeremUtils.getChapterListForPage(bookId, "", order), new RequestListner<Chapter>(Chapter.class) {
            @Override
            public boolean onSuccess(List<Chapter> list) throws Exception {
                // A null list is not applied and returns false; any other list, even empty, is
                // applied, bumps indexPage, marks no more data and scrolls to the top.
                if (list != null) {
                    setData(list);
                    indexPage++;
                    mRefreshLayout.setHasNoMoreData();
                    listView.setSelection(0);
                    return true;
                }
                return false;
            }

            @Override
            public void onEnd(ResultMessage resultMessage) {
                super.onEnd(resultMessage);
                iv_order.setEnabled(true);
                dismissLoadingDialog();
                mRefreshLayout.setRefreshing(false);
                mRefreshLayout.setLoadingMore(false);
                if (!resultMessage.isSuccess()) {
                    showToast(resultMessage.getMessage(), false);
                }
            }
        });
        // Failures are ignored, so the adapter is only updated on success.
        RxHelper.doPost(RetrofitManager.create(BookService.class).getBookActivity(bookId), new RxResponseCallBack<BookActivityBean>() {
            @Override
            public void onSuccess(BookActivityBean bean) {
                adapter.setActivityData(bean);
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
    }

    private void setData(List<Chapter> list) {
        // An empty result leaves the list untouched. Otherwise, on the first load indexPage is 1,
        // so the list is cleared and refilled, and indexPage then becomes 2, so a later load would
        // append.
        if (list.size() == 0) {
            mRefreshLayout.setHasNoMoreData();
        } else {
            if (indexPage == 1)
                catalogList.clear();
            catalogList.addAll(list);
            adapter.notifyDataSetChanged();
        }
    }

    public void back(View view) {
        finish();
    }

    private void gotoRead(int index) {
        Chapter chapter = catalogList.get(index);
        // Any non-zero audit value blocks opening with a toast; only 0 opens the chapter and
        // reports the read with the value 3.
        if (chapter.getAudit() != 0) {
            showToast(getString(R.string.chapter_examine), false);
            return;
        }
        JumpUtils.gotoChapterDetail(this, bookId, chapter.getCid());
        StatisticsUtil.getReportChapterRead(bookId, chapter.getCid(), 3);
    }
}
