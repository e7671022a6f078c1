/*
 * Shows the draft chapters of one book, whose id comes from the "bookId" intent extra, in a swipe
 * list where a draft can be opened for editing or deleted. request() posts the book id and a draft
 * flag to writer/chapter/list and parses the reply into a BaseChapter. When pageIndex is 1 the
 * reply replaces dataList, otherwise it is appended; the adapter reads the same list instance.
 * Reloads come from pull-to-refresh, load-more, any activity result and a WRITER_CHAPTER_REFRESH
 * event on EventBus. Deletion, by long-press confirm dialog or by swipe dismiss, posts the cid and
 * removes the matching row only after a successful reply.
 */
package com.zalmelin.app.write.moudle.chapter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.BaseActivity;
import com.zalmelin.app.data.base.ResponseResult;
import com.zalmelin.app.data.tool.GsonUtil;
import com.zalmelin.app.dialog.SimpleDialog;
import com.zalmelin.app.write.common.CommonEvent;
import com.zalmelin.app.write.common.http.CommonHttpClient;
import com.zalmelin.app.write.common.http.ResponseResultListener;
import com.zalmelin.app.view.swipelistview.BaseSwipeListViewListener;
import com.zalmelin.app.view.swipelistview.SwipeListView;
import com.zalmelin.app.write.moudle.chapter.adapter.OldChapterDraftAdapter;
import com.zalmelin.app.write.moudle.chapter.bean.BaseChapter;
import com.zalmelin.app.write.moudle.chapter.bean.Chapter;
import com.zalmelin.app.write.moudle.write.WriteActivity;
import com.engine.library.common.tools.CommonTools;
import com.engine.swiperefresh.layout.SwipeRefreshLayout;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Deprecated
public class OldChapterDraftActivity extends BaseActivity {

    private OldChapterDraftAdapter adapter;

    private SimpleDialog dialog;
    private View emptyView;
    private TextView emptyTextView;

    private SwipeListView listView;
    private SwipeRefreshLayout refresh_layout;
    private ImageView sort;

    private String bookId = "";

    /**
     * Handed to the adapter by reference, so it is always cleared and refilled in place rather
     * than reassigned, and each change is followed by notifyDataSetChanged.
     */
    private List<Chapter> dataList = new ArrayList<>();
    /**
     * Read by the list and no-data handlers: 1 means the reply replaces the list and may show the
     * empty view; any other value means the reply is appended.
     */
    private int pageIndex = 1;
    /**
     * Set to true by a front-view click or a swipe dismiss; the next long press clears it and
     * returns without opening the delete dialog.
     */
    private boolean isOnclickListener = false;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.old_activity_chapter_draft);

        // Without a book id the activity finishes before any view lookup, adapter setup, EventBus
        // registration or listener setup happens.
        bookId = getIntent().getStringExtra("bookId");
        if (TextUtils.isEmpty(bookId)) {
            finish();
            return;
        }
        refresh_layout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        listView = (SwipeListView) findViewById(R.id.listview);
        sort = (ImageView) findViewById(R.id.sort);

        ((TextView) findViewById(R.id.title)).setText( getString(R.string.write_draft_title));
        ((ImageView) findViewById(R.id.sort)).setVisibility(View.GONE);
        ((ImageView) findViewById(R.id.drag)).setVisibility(View.GONE);

        emptyView = findViewById(R.id.empty_view);
        emptyTextView = (TextView) emptyView.findViewById(R.id.empty_text);
        emptyTextView.setText(getString(R.string.write_draft_no_data));
        // The adapter gets the same dataList instance that request() and the delete callback
        // change.
        adapter = new OldChapterDraftAdapter(this, dataList, listView);
        listView.setAdapter(adapter);
        sort.setTag(true);
        // Paired with unregister in onDestroy; while registered, events arrive in
        // onEventMainThread.
        EventBus.getDefault().register(this);
        setListener();
    }

    private void setListener() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to page 1 makes the reply replace the list instead of appending to it.
                pageIndex = 1;
                request();
            }

            @Override
            public void onLoadMore() {
                // Leaves pageIndex as it is, so the success handler decides between replacing and
                // appending from its current value.
                request();
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Created lazily on the first long press and then reused for every later one.
                if (dialog == null) {
                    dialog = new SimpleDialog(OldChapterDraftActivity.this);
                }
                // A dialog that is already showing blocks a second one from being stacked on top
                // of it.
                if (dialog.isShowing()) {
                    return false;
                }
                if (isOnclickListener) {
                    isOnclickListener = false;
                    return false;
                }
                // The dialog is built only while this activity's window has focus; otherwise the
                // long press does nothing.
                if (OldChapterDraftActivity.this.hasWindowFocus()) {
                    dialog.setTitle(getString(R.string.confirm_delete))
                            .setPositiveButton(
                                    getString(R.string.base_ok),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // position was captured when the dialog was built, so
                                            // the cid is read from whatever item sits at that
                                            // index when OK is pressed.
                                            requestDeleteChapter(dataList.get(position).getCid());
                                        }
                                    })
                            .setNegativeButton(getString(R.string.base_cancel), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                }
                            })
                            .show();
                }
                // Returning false leaves the long press unconsumed, so other handlers can still
                // receive it.
                return false;
            }
        });
        listView.setSwipeListViewListener(new BaseSwipeListViewListener() {
            @Override
            public void onClickFrontView(int position) {
                super.onClickFrontView(position);
                isOnclickListener = true;
                // Opens WriteActivity in draft-edit mode, passing the cid, the author note and the
                // title of the clicked item.
                Intent intent = new Intent(OldChapterDraftActivity.this, WriteActivity.class);
                intent.putExtra("cid", dataList.get(position).getCid());
                intent.putExtra("tag", WriteActivity.TAG_EDIT_DRAFT);
                intent.putExtra("authorsay_content", dataList.get(position).getAuthor_say());
                intent.putExtra("title", dataList.get(position).getName());
                startActivity(intent);
            }

            @Override
            public void onDismiss(int[] reverseSortedPositions) {
                super.onDismiss(reverseSortedPositions);
                isOnclickListener = true;
                // Each cid is read before anything is removed, because rows leave dataList only
                // later, in the asynchronous delete success callback.
                for (int position : reverseSortedPositions) {
                    requestDeleteChapter(dataList.get(position).getCid());
                }
            }

            @Override
            public void onStartOpen(int position, int action, boolean right) {
                // Closes any row that is already open before this one opens, so at most one row is
                // swiped open at a time.
                listView.closeOpenedItems();
                super.onStartOpen(position, action, right);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any change of scroll state closes the open rows, so a swiped row does not scroll
                // away while still open.
                listView.closeOpenedItems();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        // First load: the loading dialog shown here is dismissed in the request's done() callback.
        showLoadingDialog();
        pageIndex = 1;
        request();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads on every result, whatever the request and result codes are.
        request();
    }

    private void request() {
        Map<String, String> params = new HashMap<>();
        params.put("bid", bookId);
        params.put("draft", "1");
        CommonHttpClient.requestData("writer/chapter/list", params, new
                ResponseResultListener<ResponseResult>() {

            @Override
            public void onRequestDataSuccess(ResponseResult data) {
                // A reply with no data or one that does not parse into BaseChapter is ignored and
                // the list stays as it was.
                if (data.getData() == null) {
                    return;
                }
                BaseChapter baseChapter = GsonUtil.GsonToBean(data.getData().toString(), BaseChapter.class);
                if (baseChapter == null) {
                    return;
                }
                // An empty chapter list goes to requestNoData, which checks isFinishing by itself.
                if (baseChapter.getChapters().size() < 1) {
                    requestNoData();
                    return;
                }
                if (isFinishing()) {
                    return;
                }
                emptyView.setVisibility(View.GONE);
                // Example: with 5 drafts shown and pageIndex 1, a reply of 3 chapters leaves
                // exactly 3 rows; with any other pageIndex the list would grow to 8.
                if (pageIndex == 1) {
                    dataList.clear();
                }
                dataList.addAll(baseChapter.getChapters());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void done() {
                // Clears the loading dialog and both the refresh and load-more indicators
                // together.
                dismissLoadingDialog();
                refresh_layout.setRefreshing(false);
                refresh_layout.setLoadingMore(false);
            }

            @Override
            public void onRequestDataFailed(int stateCode, String failMessage) {
                // Shows the server's failure message as a toast and leaves the list unchanged.
                CommonTools.showToast(OldChapterDraftActivity.this, failMessage, false);
            }
        });
    }

    /**
     * Deletes one chapter by cid. The row holding that cid is closed and removed only on success;
     * failures are silent.
     */
    private void requestDeleteChapter(final String cid) {
        Map<String, String> params = new HashMap<>();
        params.put("cid", cid);
        CommonHttpClient.requestData("writer/chapter/delete", params, new
                ResponseResultListener<ResponseResult>() {

                    @Override
                    public void onRequestDataSuccess(ResponseResult data) {
                        CommonTools.showToast(OldChapterDraftActivity.this, getString(R.string.delete_success), true);
                        // Searches by cid instead of using a position, because the list may have
                        // been reloaded since the delete was sent; only the first match is
                        // removed.
                        for (int i = 0; i < dataList.size(); i++) {
                            if (TextUtils.equals(cid, dataList.get(i).getCid())) {
                                // Closes the row's swipe state at index i before the item is
                                // removed and the list is redrawn.
                                listView.closeAnimate(i);
                                dataList.remove(i);
                                adapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }

                    @Override
                    public void done() {
                    }

                    @Override
                    public void onRequestDataFailed(int stateCode, String failMessage) {

                    }
                });
    }

    /**
     * On page 1, clears the list and shows the empty view; on any page, tells the refresh layout
     * that there is no more data.
     */
    private void requestNoData() {
        if (isFinishing()) {
            return;
        }
        if (pageIndex == 1) {
            // 首次加载为空处理
            dataList.clear();
            adapter.notifyDataSetChanged();
            emptyView.setVisibility(View.VISIBLE);
        }
        if (refresh_layout != null) {
            refresh_layout.setHasNoMoreData();
        }
    }

    @Subscribe
    public void onEventMainThread(CommonEvent event) {
        // Only this event type triggers a reload, and pageIndex is left unchanged.
        if (event.type.equals("WRITER_CHAPTER_REFRESH")) {
            request();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before teardown so that no events reach a destroyed activity; a dialog that
        // is still showing is dismissed, and any exception from that is printed and swallowed.
        EventBus.getDefault().unregister(this);
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
