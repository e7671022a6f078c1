/*
 * Lets the user reorder, select and delete the chapters of one book, given by the "bookId" intent
 * extra. request() fetches the chapters, parses them from JSON and fills dataList, which the
 * adapter shows. The drag helper rearranges dataList in place through itemTouchOnMove. Deleting
 * sends one request per selected chapter, and the list reloads once the pendingDeletes counter
 * falls back to zero. The ok button sends the current order of chapter ids and closes the screen.
 * A "WRITER_CHAPTER_REFRESH" EventBus event also reloads the list, so the activity registers with
 * EventBus while setting up and unregisters in onDestroy.
 */
package com.zalmelin.app.write.moudle.chapter;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.BaseActivity;
import com.zalmelin.app.data.api.WriteApi;
import com.zalmelin.app.data.base.BaseAPI;
import com.zalmelin.app.data.base.ResponseResult;
import com.zalmelin.app.write.common.CommonEvent;
import com.zalmelin.app.write.moudle.chapter.adapter.ChapterManagerAdapter;
import com.zalmelin.app.write.moudle.chapter.bean.Chapter;
import com.zalmelin.app.write.moudle.chapter.drag.CallbackItemTouch;
import com.zalmelin.app.write.moudle.chapter.drag.MyItemTouchHelperCallback;
import com.zalmelin.app.write.moudle.chapter.drag.OnStartDragListener;
import com.engine.library.common.tools.CommonTools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChapterManagerActivity extends BaseActivity implements CallbackItemTouch,OnStartDragListener{

    private ChapterManagerAdapter adapter;
    /**
     * The adapter is built with this same list object, so it is only changed in place (clear,
     * addAll, swap) and each change is followed by a notify call. Assigning a new list here would
     * leave the adapter showing the old one.
     */
    private List<Chapter> dataList = new ArrayList<>();
    private ItemTouchHelper touchHelper;
    private String bookId;
    private TextView allSelect;
    private LinearLayout delete;
    private RecyclerView recyclerView;
    private TextView ok;
    private View emptyView;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        bookId = getIntent().getStringExtra("bookId");
        // Without a book id nothing can be loaded, so the screen closes before the layout is
        // inflated or any view is looked up.
        if (TextUtils.isEmpty(bookId)) {
            finish();
            return;
        }
        setContentView(R.layout.activity_chapter_manager);

        allSelect = (TextView) findViewById(R.id.all_select);
        delete = (LinearLayout) findViewById(R.id.delete_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        ok = (TextView) findViewById(R.id.ok);
        emptyView = findViewById(R.id.empty_view);
        // The activity is passed in twice. As CallbackItemTouch it receives row moves in
        // itemTouchOnMove. As OnStartDragListener, handed to the adapter below, it starts drags
        // through onStartDrag.
        ItemTouchHelper.Callback callback = new MyItemTouchHelperCallback(this);
        touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(recyclerView);

        adapter = new ChapterManagerAdapter(this,dataList,this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        // This runs after the views and adapter exist, because the event handler calls request(),
        // which updates them.
        EventBus.getDefault().register(this);
        initListner();
        request();
    }

    private void initListner() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        allSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A visible empty view means no chapters are loaded, so the select, delete and ok
                // buttons all do nothing in that state.
                if (emptyView.getVisibility() == View.VISIBLE) {
                    return;
                }
                // The first pass picks the direction of the toggle. If every chapter is already
                // selected, all are cleared; otherwise all are selected. For example, with 3
                // chapters of which 2 are selected, all 3 become selected and the label switches
                // to cancel-all.
                boolean isAllSelect = true;
                for (int i = 0; i < dataList.size(); i++) {
                    if (!dataList.get(i).isSelected()) {
                        isAllSelect = false;
                    }
                }
                for (int i = 0; i < dataList.size(); i++) {
                    Chapter chapter = dataList.get(i);
                    if (isAllSelect) {
                        chapter.setIsSelected(false);
                        allSelect.setText(getString(R.string.all_select));
                    } else {
                        chapter.setIsSelected(true);
                        allSelect.setText(getString(R.string.batch_cancel_all));
                    }
                }
                adapter.notifyDataSetChanged();

            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (emptyView.getVisibility() == View.VISIBLE) {
                    return;
                }
                // pendingDeletes counts the deletes still in progress, and the list is reloaded
                // once every one of them has succeeded or used up its retries.
                for (int i = 0; i < dataList.size(); i++) {
                    Chapter chapter = dataList.get(i);
                    if (chapter.isSelected()) {
                        // Each selected chapter adds one to the counter and starts with a retry
                        // budget of 3. The budget goes 3, 2, 1, 0, so each chapter is tried at
                        // most 4 times.
                        pendingDeletes++;
                        requestDeleteChapter(chapter.getCid(),3);
                    }
                }
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (emptyView.getVisibility() == View.VISIBLE) {
                    return;
                }
                requestSort();
                finish();
            }
        });
    }


    /**
     * 更新按钮
     */
    public void setSelectViewTxt(boolean isSelectAll) {
        // The label follows the flag passed in by the caller, not the actual selection state of
        // dataList.
        allSelect.setText(isSelectAll == true ? getString(R.string.batch_cancel_all) : getString(R.string.all_select));
        for (int i = 0; i < dataList.size(); i++) {
            Chapter chapter = dataList.get(i);
            if (!chapter.isSelected()) {
                return;
            }
        }
    }

    @Override
    public void itemTouchOnMove(int oldPosition, int newPosition) {
        // Swapping the backing list along with notifyItemMoved keeps dataList in the on-screen
        // order, which requestSort later reads.
        Collections.swap(dataList, oldPosition, newPosition);
        adapter.notifyItemMoved(oldPosition, newPosition);
    }


    /**
     * 获取数据
     */
    private void request() {
        WriteApi writeApi = new WriteApi();
        writeApi.getMySerialChapter(bookId, new BaseAPI.ResponseResultListener<ResponseResult>() {
            @Override
            public void onRequestDataSuccess(boolean isSuccess, ResponseResult responseResult) {
                List<Chapter> chapters = null;
                try {
                    // Appending "" turns a null field into the text "null", which Gson parses to
                    // null. A parse exception also leaves chapters null, so both cases end in the
                    // empty state below.
                    chapters = new Gson().fromJson(responseResult.getHistory_data() + "", new TypeToken<List<Chapter>>() {
                    }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (chapters == null) {
                    requestNoData();
                    return;
                }

                if (chapters.size() == 0) {
                    requestNoData();
                    return;
                }

                // Only chapters whose getBg() equals 1 are shown; all others are dropped from the
                // list.
                List<Chapter> list = new ArrayList<>();
                for (int i = 0; i < chapters.size(); i++) {
                    Chapter c = chapters.get(i);
                    if (c.getBg() == 1) {
                        list.add(c);
                    }
                }

                // This undoes what requestNoData sets: it hides the empty view, restores the blue
                // text and shows the delete bar again.
                emptyView.setVisibility(View.GONE);
                allSelect.setTextColor(getResources().getColor(R.color.font_blue));
                ok.setTextColor(getResources().getColor(R.color.font_blue));
                dataList.clear();
                dataList.addAll(list);
                adapter.notifyDataSetChanged();
                delete.setVisibility(View.VISIBLE);
            }

            @Override
            public void done() {
                dismissLoadingDialog();
            }

            @Override
            public void onRequestDataFailed(int code, String errorMsg) {
                CommonTools.showToast(ChapterManagerActivity.this, errorMsg, false);
            }
        });

    }

    /**
     * 保存排序
     */
    private void requestSort() {
        // The ids follow dataList, so the order is the one left by dragging. list.toString() sends
        // them as bracketed, comma-separated text, for example "[12, 15, 9]".
        List<String> list = new ArrayList<>();
        for (int i = 0; i < dataList.size(); i++) {
            list.add(dataList.get(i).getCid());
        }

        WriteApi writeApi = new WriteApi();
        writeApi.requestChapterSort(bookId, list.toString(), new BaseAPI.ResponseResultListener<ResponseResult>() {
            @Override
            public void onRequestDataSuccess(boolean isSuccess, ResponseResult responseResult) {
                CommonTools.showToast(ChapterManagerActivity.this, getString(R.string.save_success), true);
            }

            @Override
            public void done() {
                dismissLoadingDialog();
            }

            @Override
            public void onRequestDataFailed(int code, String errorMsg) {
                CommonTools.showToast(ChapterManagerActivity.this, errorMsg, false);
            }
        });
    }

    /**
     * 删除章节
     */
    private int pendingDeletes;
    /**
     * reTry is the number of retries left.
     */
    private void requestDeleteChapter(final String cid, final int reTry) {
        WriteApi writeApi = new WriteApi();
        writeApi.deleteChapter(cid, new BaseAPI.ResponseResultListener<ResponseResult>() {
            @Override
            public void onRequestDataSuccess(boolean isSuccess, ResponseResult responseResult) {
                // Only the response that brings the counter to zero shows the toast and reloads.
                // Earlier responses just count down.
                pendingDeletes--;
                if (pendingDeletes == 0) {
                    CommonTools.showToast(ChapterManagerActivity.this, getString(R.string.delete_success), true);
                    request();
                }
            }

            @Override
            public void done() {

            }

            @Override
            public void onRequestDataFailed(int code, String errorMsg) {
                showToast(errorMsg, false);
                // A retry keeps its own remaining budget. Each failure shows its own toast.
                if (reTry > 0) {
                    requestDeleteChapter(cid,reTry - 1);
                } else {
                    // Once a chapter's last retry fails, it still counts as finished, so the
                    // reload happens when all others are done, but without the success toast.
                    pendingDeletes--;
                    if (pendingDeletes == 0) {
                        request();
                    }
                }
            }
        });
    }


    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        touchHelper.startDrag(viewHolder);
    }

    @Subscribe
    public void onEventMainThread(CommonEvent event) {
        // ChapterReleaseActivity posts this event after it moves a chapter into a book, so the
        // list here picks up the new chapter.
        if (event.type.equals("WRITER_CHAPTER_REFRESH")) {
            request();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void requestNoData() {
        // A response can arrive after the screen has started closing. In that case the views are
        // left alone.
        if (isFinishing()) {
            return;
        }
        dataList.clear();
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(View.VISIBLE);
        allSelect.setTextColor(getResources().getColor(R.color.text_black_3));
        ok.setTextColor(getResources().getColor(R.color.text_black_3));
        delete.setVisibility(View.GONE);
    }
}
