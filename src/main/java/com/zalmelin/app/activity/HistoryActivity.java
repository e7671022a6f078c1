/*
 * Shows the reading history as a swipeable list that loads page by page. onCreate binds the views,
 * builds the footer spinner and adapter in initView, then requests the first page; later pages are
 * requested when scrolling stops with the footer in view. The isRequest flag, set in getHistory
 * and cleared in done, allows only one page request at a time. Swiping rows away deletes those
 * entries locally and on the server, tapping a row opens its book details, and cleanHistory
 * empties the list and asks the server to delete everything.
 */
package com.zalmelin.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ProgressBar;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalmelin.app.R;
import com.zalmelin.app.adapter.BookHistoryAdapter;
import com.zalmelin.app.data.api.HistoryAPI;
import com.zalmelin.app.data.interfaces.OnDataListRequestListener;
import com.zalmelin.app.data.model.OldBook;
import com.zalmelin.app.view.swipelistview.BaseSwipeListViewListener;
import com.zalmelin.app.view.swipelistview.SwipeListView;
import com.engine.library.common.tools.CommonTools;

import java.util.ArrayList;
import java.util.List;

public class HistoryActivity extends BaseActivity implements OnDataListRequestListener<OldBook> {

    private List<OldBook> books = new ArrayList<>();
    private BookHistoryAdapter adapter;
    @Bind(R.id.list_view)
    SwipeListView listView;
    @Bind(R.id.empty_view)
    View emptyView;
    private HistoryAPI mHistoryApi;
    private View footer;
    private ProgressBar progressBar;
    private boolean isRequest;
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        ButterKnife.bind(this);
        // initView must run before getHistory, because getHistory uses footer and progressBar,
        // which are created there; ButterKnife.bind must come first because initView uses
        // listView.
        initView();
        mHistoryApi = new HistoryAPI();
        getHistory();
    }

    public void back(View v) {
        finish();
    }

    public void cleanHistory(View v) {
        if (books != null) {
            books.clear();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // The list is emptied and redrawn before the adapter is detached; the server-wide delete
        // that follows passes a null listener, so no result of it reaches this screen.
        listView.setAdapter(null);
        mHistoryApi.delAll(null);
    }

    private void getHistory() {
        if (!isRequest) {
            isRequest = true;
            progressBar.setVisibility(View.VISIBLE);
            footer.setVisibility(View.VISIBLE);
            mHistoryApi.getHistory(page, this);
        }
    }

    private void initView() {
        listView.setEmptyView(emptyView);
        // The footer holds the progress bar shown while a page loads; both start invisible and are
        // toggled by getHistory and done.
        footer = View.inflate(this, R.layout.loading_footer, null);
        footer.setVisibility(View.INVISIBLE);
        progressBar = (ProgressBar) footer.findViewById(R.id.progressbar);
        progressBar.setVisibility(View.INVISIBLE);
        listView.addFooterView(footer);
        adapter = new BookHistoryAdapter(books, listView);
        listView.setAdapter(adapter);
        listView.setSwipeListViewListener(new BaseSwipeListViewListener() {

            @Override
            public void onClickFrontView(int position) {
                String book_id = books.get(position).getId();
                Intent intent = new Intent(HistoryActivity.this, BookDetailsActivity.class);
                intent.putExtra("book_id", book_id);
                startActivity(intent);
            }

            @Override
            public void onDismiss(int[] reverseSortedPositions) {
                super.onDismiss(reverseSortedPositions);
                // Positions arrive highest first, so removing by index never shifts a position
                // still waiting to be processed; for example [5, 2] removes index 5 and then index
                // 2. Each removal also sends a delete for that entry's id with no listener.
                for (int position : reverseSortedPositions) {
                    String id = books.get(position).getId();
                    books.remove(position);
                    mHistoryApi.delHistory(id, null);
                }

                adapter.notifyDataSetChanged();
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // getCount includes the footer added in initView, so with 10 books the count is
                // 11, and a load fires only when position 10, the footer, is the last visible item
                // once scrolling stops.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) // 滑动状态改变
                {
                    // 满足条件的时候开启异步加载
                    // 判断当前页面显示的最后的一个item位置
                    int lastPosition = view.getLastVisiblePosition(); // 与数据List的大小是一致的
                    // 如果当前显示的最后item的位置和所有item的数量相同的时候，表明当前界面所有的数据都已经显示了
                    if (lastPosition == view.getCount() - 1) {
                        // 进行数据的加载，并且更新ListView界面
                        getHistory();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_history, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestDataSuccess(ArrayList<OldBook> dataList) {
        // Responses that arrive while the activity is finishing are dropped, so no view is touched
        // after the screen starts closing.
        if (!isFinishing()) {
            if (dataList != null) {
                books.addAll(dataList);
            }
            adapter.notifyDataSetChanged();
            // page advances even when dataList is null; a failed request leaves it unchanged, so
            // the next load asks for the same page again.
            page++;
        }
    }

    @Override
    public void done() {
        if (!isFinishing()) {
            // Lets getHistory send the next page request and hides the footer spinner.
            isRequest = false;
            progressBar.setVisibility(View.INVISIBLE);
            footer.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onRequestDataFailed(int error, String message) {
        if (!isFinishing()) {
            CommonTools.showToast(this, message);
        }
    }

    @Override
    public void onHasNoData() {
    }
}
