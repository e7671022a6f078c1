/*
 * Lists the draft chapters of the book whose id arrives in the bookId extra and lets the writer
 * edit or delete them. The list comes from writer/chapter/list with draft set to 1 and fills
 * dataList, which the adapter and the swipe list view share. Pull-to-refresh, load-more, returning
 * from another activity and a WRITER_CHAPTER_REFRESH event all reload it. Tapping a row opens
 * WriteActivity on that draft, while a long-press confirmation or a swipe dismiss sends
 * writer/chapter/delete and removes the row by cid. The isOnclickListener flag links the swipe
 * callbacks to the long-press handler.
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

import com.baidu.mobstat.StatService;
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
import com.zalmelin.app.write.moudle.chapter.adapter.ChapterDraftAdapter;
import com.zalmelin.app.write.moudle.chapter.bean.BaseChapter;
import com.zalmelin.app.write.moudle.chapter.bean.Chapter;
import com.zalmelin.app.write.moudle.write.WriteActivity;
import com.engine.library.common.tools.CommonTools;
import com.engine.swiperefresh.layout.SwipeRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChapterDraftActivity extends BaseActivity {

    private SwipeRefreshLayout refresh_layout;
    private String bookId = "";
    private TextView emptyTextView;
    private View emptyView;
    private ChapterDraftAdapter adapter;
    private SwipeListView listView;
    private List<Chapter> dataList = new ArrayList<>();
    /**
     * Only the value 1 is ever assigned; while it is 1 a successful load replaces the list instead
     * of appending to it.
     */
    private int pageIndex = 1;
    private ImageView sort;
    private SimpleDialog dialog;
    /**
     * Set by a front-view tap or a swipe dismiss and cleared by the next long-press, which then
     * shows no dialog; this keeps the delete prompt from opening for a gesture the swipe list
     * already handled.
     */
    private boolean isOnclickListener = false;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_chapter_draft);

        bookId = getIntent().getStringExtra("bookId");

        // Without a book id there is nothing to list, so the activity closes before wiring views,
        // listeners or the event bus.
        if (TextUtils.isEmpty(bookId)) {
            finish();
            return;
        }

        refresh_layout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        listView = (SwipeListView) findViewById(R.id.listview);
        sort = (ImageView) findViewById(R.id.sort);
        ((TextView) findViewById(R.id.title)).setText(getString(R.string.write_draft_title));
        ((ImageView) findViewById(R.id.sort)).setVisibility(View.GONE);
        ((ImageView) findViewById(R.id.drag)).setVisibility(View.GONE);
        emptyView = findViewById(R.id.empty_view);
        emptyTextView = (TextView) emptyView.findViewById(R.id.empty_text);
        emptyTextView.setText(getString(R.string.write_draft_no_data));
        // dataList is passed to the adapter and later changed in place, with each change followed
        // by notifyDataSetChanged.
        adapter = new ChapterDraftAdapter(this, dataList, listView);
        listView.setAdapter(adapter);

        sort.setTag(true);

        // Registered here and unregistered in onDestroy; onEventMainThread receives the refresh
        // events.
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
                // A pull resets to the first page so the response replaces the list.
                pageIndex = 1;
                request();
            }

            @Override
            public void onLoadMore() {
                request();
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                // One dialog is created on the first long-press and reused after that; onDestroy
                // dismisses it if it is still showing.
                if (dialog == null) {
                    dialog = new SimpleDialog(ChapterDraftActivity.this);
                }

                // The isShowing check stops a second prompt from stacking on an open one, and
                // hasWindowFocus skips the prompt while another window has focus.
                if (!dialog.isShowing()) {
                    if (isOnclickListener) {
                        isOnclickListener = false;
                    } else {
                        if (hasWindowFocus()) {
                            dialog.setTitle(getString(R.string.confirm_delete))
                                    .setPositiveButton(getString(R.string.base_ok), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The position is captured at long-press time, and the
                                            // delete removes that draft once it succeeds.
                                            requestDeleteChapter(dataList.get(position).getCid());
                                        }
                                    })
                                    .setNegativeButton(getString(R.string.base_cancel), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                        }
                                    }).show();
                        }
                    }
                }
                // Returning false leaves the long-press unconsumed.
                return false;
            }
        });
        listView.setSwipeListViewListener(new BaseSwipeListViewListener() {
            @Override
            public void onClickFrontView(int position) {
                super.onClickFrontView(position);
                isOnclickListener = true;
                MobclickAgent.onEvent(ChapterDraftActivity.this, "mybooks_managechapters_drafts_edit");
                StatService.onEvent(ChapterDraftActivity.this, "mybooks_managechapters_drafts_edit", "作品列表－管理章节");
                // The draft opens for editing with the cid, author note and title of the tapped
                // row.
                Intent intent = new Intent(ChapterDraftActivity.this, WriteActivity.class);
                intent.putExtra("cid", dataList.get(position).getCid());
                intent.putExtra("tag", WriteActivity.TAG_EDIT_DRAFT);
                intent.putExtra("authorsay_content", dataList.get(position).getAuthor_say());
                intent.putExtra("title", dataList.get(position).getName());
                startActivity(intent);
            }

            @Override
            public void onDismiss(int[] reverseSortedPositions) {
                super.onDismiss(reverseSortedPositions);
                MobclickAgent.onEvent(ChapterDraftActivity.this, "mybooks_managechapters_drafts_delete");
                StatService.onEvent(ChapterDraftActivity.this, "mybooks_managechapters_drafts_delete", "作品列表－章节管理－章节草稿箱－删除草稿");
                isOnclickListener = true;
                // The positions come highest first. Each delete finds its draft by cid when the
                // response arrives, so the order of responses does not matter.
                for (int position : reverseSortedPositions) {
                    requestDeleteChapter(dataList.get(position).getCid());
                }
            }

            @Override
            public void onStartOpen(int position, int action, boolean right) {
                // Closing other open rows first keeps at most one row swiped open.
                listView.closeOpenedItems();
                super.onStartOpen(position, action, right);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {


            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any change in scroll state closes open rows, so a swiped row does not stay open
                // while the list moves.
                listView.closeOpenedItems();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        // The listeners are in place before the first load, which starts on page 1 behind a
        // loading dialog that done dismisses.
        showLoadingDialog();
        pageIndex = 1;
        request();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result, whatever its codes, triggers a reload so edits made in the editor show up
        // here.
        request();
    }

    private void request() {
        Map<String, String> params = new HashMap<>();
        params.put("bid", bookId);
        params.put("draft", "1");
        CommonHttpClient.requestData("writer/chapter/list", params, new ResponseResultListener<ResponseResult>() {
            @Override
            public void onRequestDataSuccess(ResponseResult data) {
                // A null data field or an unparsable body leaves the list unchanged; an empty
                // chapter list goes to requestNoData instead.
                if (data.getData() != null) {
                    BaseChapter baseChapter = GsonUtil.GsonToBean(data.getData().toString(), BaseChapter.class);

                    if (baseChapter != null) {
                        if (baseChapter.getChapters().size() < 1) {
                            requestNoData();
                            return;
                        }

                        // The response can arrive after the activity has started finishing; the
                        // check then leaves its views untouched.
                        if (!isFinishing()) {
                            emptyView.setVisibility(View.GONE);
                            if (pageIndex == 1) {
                                dataList.clear();
                            }
                            dataList.addAll(baseChapter.getChapters());
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }

            @Override
            public void done() {
                // Hides the initial loading dialog and stops both the refresh and the load-more
                // indicators.
                dismissLoadingDialog();
                refresh_layout.setRefreshing(false);
                refresh_layout.setLoadingMore(false);
            }

            @Override
            public void onRequestDataFailed(int code, String msg) {
                // Load failures show the server message and keep the list's current contents.
                CommonTools.showToast(ChapterDraftActivity.this, msg, false);
            }
        });
    }

    private void requestDeleteChapter(final String cid) {
        Map<String, String> params = new HashMap<>();
        params.put("cid", cid);
        CommonHttpClient.requestData("writer/chapter/delete", params, new ResponseResultListener<ResponseResult>() {
            @Override
            public void onRequestDataSuccess(ResponseResult data) {
                CommonTools.showToast(ChapterDraftActivity.this, getString(R.string.delete_success), true);

                // The item is looked up by cid when the response arrives, so a changed or
                // reloaded list does not shift the removal.
                for (int i = 0; i < dataList.size(); i++) {
                    if (TextUtils.equals(cid, dataList.get(i).getCid())) {
                        // closeAnimate resets the swiped row at that position before the item is
                        // removed, and break stops at the first draft with this cid.
                        listView.closeAnimate(i);
                        dataList.remove(i);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }

            @Override
            public void onRequestDataFailed(int code, String msg) {

            }

            @Override
            public void done() {

            }
        });
    }

    /**
     * On the first page an empty reply clears the list and shows the empty view; on any page it
     * tells the refresh layout there is no more data.
     */
    private void requestNoData() {
        if (!isFinishing()) {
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

    @Subscribe
    public void onEventMainThread(CommonEvent event) {
        // Events of any other type are ignored.
        if (event.type.equals("WRITER_CHAPTER_REFRESH")) {
            //更新列表数据
            request();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering first stops refresh events from reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
        // A showing dialog is dismissed before the window goes away; any error is only printed, so
        // super.onDestroy still runs.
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
