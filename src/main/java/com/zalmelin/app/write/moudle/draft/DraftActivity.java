/*
 * Shows the user's drafts as chapter rows grouped under book headers, and lets the user open,
 * write or delete them. request() fills dataList, which DraftAdapter also holds, either from the
 * local MyBookChapterDao when offline or from the server's draft list. A long press passes a flat
 * row position back here. deleteUser() turns that position into a group and chapter index, and
 * requestDeleteChapter() removes the chapter locally or on the server. After any successful
 * delete, and on a WRITER_CHAPTER_REFRESH event, the list is reloaded through request().
 */
package com.zalmelin.app.write.moudle.draft;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.BaseActivity;
import com.zalmelin.app.data.base.ListResponseResult;
import com.zalmelin.app.data.base.ResponseResult;
import com.zalmelin.app.data.db.MyBookChapterDao;
import com.zalmelin.app.data.model.BookChapter;
import com.zalmelin.app.data.model.MyBookChapter;
import com.zalmelin.app.dialog.SimpleDialog;
import com.zalmelin.app.write.common.CommonEvent;
import com.zalmelin.app.write.common.http.CommonHttpClient;
import com.zalmelin.app.write.common.http.ResponseResultListener;
import com.zalmelin.app.write.moudle.draft.adapter.DraftAdapter;
import com.zalmelin.app.write.moudle.main.MainActivity;
import com.zalmelin.app.write.moudle.write.WriteActivity;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.view.DividerItemDecoration;
import com.zalmelin.app.write.widget.expand_view.StickyRecyclerHeadersDecoration;
import com.zalmelin.app.write.widget.expand_view.TouchableRecyclerView;
import com.engine.library.common.tools.CommonTools;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DraftActivity extends BaseActivity {

    /**
     * Reads drafts for offline display and deletes chapters that were never synced to the server.
     */
    private MyBookChapterDao bookChapterDao;
    private ImageView write;
    private TouchableRecyclerView touchableRecyclerView;
    private TextView empty_text;
    private View layout_empty;

    /**
     * Each element is one book group holding its own chapter list. The adapter receives this same
     * list object, so every clear or add here changes what it shows, and each change is followed
     * by notifyDataSetChanged().
     */
    private List<MyBookChapter> dataList = new ArrayList<>();


    private DraftAdapter adapter;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_draft_write);
        touchableRecyclerView = (TouchableRecyclerView) findViewById(R.id.touchableRecyclerView);
        write = (ImageView) findViewById(R.id.write);

        bookChapterDao = new MyBookChapterDao(this);
        layout_empty = findViewById(R.id.layout_empty);
        // Starts hidden. Only the server branch of request() sets it again, showing it when the
        // draft list is null or empty.
        layout_empty.setVisibility(View.GONE);
        empty_text = (TextView) layout_empty.findViewById(R.id.empty_text);
        empty_text.setText(getString(R.string.write_draft_no_data));
        findViewById(R.id.login_icon).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens MainActivity and finishes this screen instead of stacking it underneath.
                startActivity(new Intent(DraftActivity.this, MainActivity.class));
                finish();
            }

        });
        // Subscribes to CommonEvent refreshes. This is paired with unregister() in onDestroy().
        EventBus.getDefault().register(this);
        // Must run before request(), because both load paths call adapter.notifyDataSetChanged().
        initAdapter();
        request();
        write.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(DraftActivity.this, "alldrafts_writeanewdraft");
                StatService.onEvent(DraftActivity.this, "alldrafts_writeanewdraft", "所有草稿－写新的未归档草稿");
                Intent intent = new Intent(DraftActivity.this, WriteActivity.class);
                intent.putExtra("tag", WriteActivity.TAG_NEW_CREATE);//未归档
                startActivity(intent);

            }
        });


    }

    /**
     * Offline load: rebuilds dataList from every locally stored draft group and keeps only groups
     * that hold at least one chapter.
     */
    private void initLocalData() {
        dataList.clear();
        List<MyBookChapter> bookChapters = bookChapterDao.getAllForWriteLocal();
        if (bookChapters != null) {
            for (int i = 0; i < bookChapters.size(); i++) {
                // A group whose chapter list is null or empty is skipped, so it adds no rows and
                // no header.
                if (bookChapters.get(i).getChapter() == null || bookChapters.get(i).getChapter().size() <= 0)
                    continue;

                dataList.add(bookChapters.get(i));
            }
            adapter.notifyDataSetChanged();
        }

    }

    private void initAdapter() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        touchableRecyclerView.setLayoutManager(layoutManager);
        adapter = new DraftAdapter(this, dataList);
        touchableRecyclerView.setAdapter(adapter);
        // Groups rows under sticky headers, using the adapter's getHeaderId() and header view
        // holders.
        final StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(adapter);
        touchableRecyclerView.addItemDecoration(headersDecor);
        touchableRecyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, R.color.grey_press));
        // Every reload calls notifyDataSetChanged(), which lands in onChanged(). Clearing the
        // header cache here keeps headers from showing book names from the previous data.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                headersDecor.invalidateHeaders();
            }
        });
        adapter.setOnItemLongClickListener(new DraftAdapter.OnItemLongClickListener() {

            @Override
            public void onItemLongClick(final int position) {
                // Created on the first long press and reused for later ones.
                if (dialog == null) {
                    dialog = new SimpleDialog(DraftActivity.this);
                }
                // A press while the dialog is already open is ignored, so the analytics events and
                // the dialog setup are not repeated.
                if (!dialog.isShowing()) {
                    MobclickAgent.onEvent(DraftActivity.this, "alldrafts_deleteadraft");
                    StatService.onEvent(DraftActivity.this, "alldrafts_deleteadraft", "所有草稿－删除草稿");
                    dialog.setTitle(getString(R.string.write_deletewarningtitle))
                            .setPositiveButton(getString(R.string.confirm),
                                    new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            // position is the adapter's flat row index, not an
                                            // index into dataList.
                                            deleteUser(position);
                                        }
                                    }).setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                        }
                    }).show();

                }
            }

        });
    }

    /**
     * 请求数据
     */
    private void request() {
        // Picks the data source by connectivity at call time. The offline path does not change
        // layout_empty.
        if (!AppUtils.isNetworkAvailable()) {
            initLocalData();
        } else {
            CommonHttpClient.requestListData("writer/chapter/draft_list", null, new ResponseResultListener<ListResponseResult>() {

                        @Override
                        public void onRequestDataSuccess(ListResponseResult data) {
                            // Cleared before parsing, so a null or empty response leaves the list
                            // with no rows.
                            dataList.clear();
                            List<MyBookChapter> bookChapters = MyBookChapterDao.parseBookChapterArray(data.getData());
                            if (bookChapters == null) {
                                adapter.notifyDataSetChanged();
                                layout_empty.setVisibility(View.VISIBLE);
                            } else if (bookChapters.size() <= 0) {
                                adapter.notifyDataSetChanged();
                                layout_empty.setVisibility(View.VISIBLE);
                            } else {
                                dataList.addAll(bookChapters);
                                adapter.notifyDataSetChanged();
                                layout_empty.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void done() {


                        }

                        @Override
                        public void onRequestDataFailed(int code, String msg) {
                            // Falls back to local drafts only if the network is down when the
                            // failure arrives. Other failures leave the current list untouched.
                            if (!AppUtils.isNetworkAvailable())
                                initLocalData();

                        }
                    });

        }

    }

    SimpleDialog dialog;

    /**
     * Maps a flat position back to its group i and chapter j by counting rows in order. With
     * groups of 2 and 3 chapters, position 3 is reached at i=1, j=1 (count runs 0,1 then 2,3).
     * Only a non-null chapter at that slot is deleted.
     */
    public void deleteUser(int position) {
        int count = 0;
        for (int i = 0; i < dataList.size(); i++) {
            for (int j = 0; j < dataList.get(i).getChapter().size(); j++, count++) {
                if (position == count && dataList.get(i).getChapter().get(j) != null) {
                    requestDeleteChapter("" + dataList.get(i).getChapter().get(j).getId(), i, j);
                }
            }

        }

    }

    /**
     * 删除章节
     */
    private void requestDeleteChapter(String id, final int i, final int j) {
        // A chapter never synced to the server exists only in the local database. It is removed by
        // its generated id, with no network call, and then dropped from the in-memory list.
        if (!dataList.get(i).getChapter().get(j).isSyncServer()) {
            bookChapterDao.delete(dataList.get(i).getChapter().get(j).getGeneratedId());
            dataList.get(i).getChapter().remove(j);
            adapter.notifyDataSetChanged();
            CommonTools.showToast(this, getString(R.string.delete_success), true);
            // Reloads afterwards, which may replace the list just edited with server or local
            // data.
            request();
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("cid", id);
        // The loading dialog covers the request. done() hides it whether the request succeeds or
        // fails.
        showLoadingDialog();
        CommonHttpClient.requestData("writer/chapter/delete", params, new ResponseResultListener<ResponseResult>() {

            @Override
            public void onRequestDataSuccess(ResponseResult data) {
                CommonTools.showToast(DraftActivity.this, getString(R.string.delete_success), true);
                // The server copy is gone, so the list is fetched again rather than edited in
                // place.
                request();
            }

            @Override
            public void done() {
                dismissLoadingDialog();
            }

            @Override
            public void onRequestDataFailed(int code, String msg) {
                CommonTools.showToast(DraftActivity.this, getString(R.string.write_delete_failed), false);

            }
        });
    }

    @Subscribe
    public void onEventMainThread(CommonEvent event) {
        // Any other event type is ignored.
        if (event.type.equals("WRITER_CHAPTER_REFRESH")) {
            request();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


}
