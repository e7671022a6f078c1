/*
 * Shows the writer's draft chapters, grouped under sticky headers, in a list loaded from the
 * draft_list endpoint, and lets a long press delete one chapter. The adapter is built over
 * dataList, and each load clears and refills that same list and then notifies the adapter, which
 * also invalidates the headers. A confirmed delete posts the chapter id and, on success, reloads
 * the whole list. A CommonEvent of type WRITER_CHAPTER_REFRESH triggers the same reload. The
 * activity registers on the EventBus on create and unregisters in onDestroy.
 */
package com.zalmelin.app.write.moudle.draft;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.BaseActivity;
import com.zalmelin.app.data.base.ListResponseResult;
import com.zalmelin.app.data.base.ResponseResult;
import com.zalmelin.app.data.db.MyBookChapterDao;
import com.zalmelin.app.data.model.MyBookChapter;
import com.zalmelin.app.dialog.SimpleDialog;
import com.zalmelin.app.write.common.CommonEvent;
import com.zalmelin.app.write.common.http.CommonHttpClient;
import com.zalmelin.app.write.common.http.ResponseResultListener;
import com.zalmelin.app.write.moudle.draft.adapter.OldDraftAdapter;
import com.zalmelin.app.write.moudle.main.MainActivity;
import com.zalmelin.app.write.moudle.write.WriteActivity;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.view.DividerItemDecoration;
import com.zalmelin.app.write.widget.expand_view.StickyRecyclerHeadersDecoration;
import com.zalmelin.app.write.widget.expand_view.TouchableRecyclerView;
import com.engine.library.common.tools.CommonTools;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Deprecated
public class OldDraftActivity extends BaseActivity {

    private TouchableRecyclerView touchableRecyclerView;
    private OldDraftAdapter adapter;
    /**
     * Handed to OldDraftAdapter at construction; every load changes this same list in place and
     * then notifies the adapter.
     */
    private List<MyBookChapter> dataList = new ArrayList<>();
    private View layout_empty;
    private TextView empty_text;
    private ImageView write;
    /**
     * Created on the first long press and reused for later ones.
     */
    SimpleDialog dialog;

    @Override
    protected void initContentView(Bundle bundle) {
        setContentView(R.layout.activity_draft_write);
        touchableRecyclerView = (TouchableRecyclerView) findViewById(R.id.touchableRecyclerView);
        write= (ImageView) findViewById(R.id.write);
        layout_empty = findViewById(R.id.layout_empty);
        // Stays hidden until a successful response turns out null or empty.
        layout_empty.setVisibility(View.GONE);
        empty_text = (TextView) layout_empty.findViewById(R.id.empty_text);
        empty_text.setText(getString(R.string.write_draft_no_data));
        findViewById(R.id.login_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(OldDraftActivity.this,MainActivity.class));
                finish();
            }
        });
        // Pairs with the unregister in onDestroy; until then, CommonEvent posts reach
        // onEventMainThread.
        EventBus.getDefault().register(this);
        initAdapter();
        request();

        write.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OldDraftActivity.this, WriteActivity.class);
                intent.putExtra("tag", WriteActivity.TAG_NEW_CREATE);
                startActivity(intent);
            }
        });
    }

    /**
     * Used when offline: empties the list and redraws it, leaving the empty-state layout as it
     * was.
     */
    private void initLocalData() {
        dataList.clear();
        adapter.notifyDataSetChanged();
    }

    private void initAdapter() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(OldDraftActivity.this, LinearLayoutManager.VERTICAL, false);
        touchableRecyclerView.setLayoutManager(linearLayoutManager);
        adapter = new OldDraftAdapter(OldDraftActivity.this, dataList);
        touchableRecyclerView.setAdapter(adapter);
        final StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(adapter);
        touchableRecyclerView.addItemDecoration(headersDecor);
        touchableRecyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, R.color.grey_press));

        // notifyDataSetChanged calls onChanged, so every full reload also invalidates the sticky
        // headers, keeping them in step with the new groups.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                headersDecor.invalidateHeaders();
            }
        });
        adapter.setOnItemLongClickListener(new OldDraftAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(final int position) {
                if (dialog == null) {
                    dialog = new SimpleDialog(OldDraftActivity.this);
                }
                // A long press while the dialog is already showing is ignored, so no second dialog
                // is set up over it.
                if (dialog.isShowing()) {
                    return;
                }
                dialog.setTitle( getString(R.string.write_deletewarningtitle))
                        .setPositiveButton(getString(R.string.confirm), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Maps the flat position back to a group and a chapter before
                                // sending the delete request.
                                deleteUser(position);
                            }
                        }).setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
            }
        });
    }

    /**
     * Offline, the list is cleared without contacting the server; otherwise the draft list is
     * fetched and replaces the contents of dataList.
     */
    private void request() {
        if (!AppUtils.isNetworkAvailable()) {
            initLocalData();
            return;
        }
        CommonHttpClient.requestListData("writer/chapter/draft_list", null, new ResponseResultListener<ListResponseResult>() {
            @Override
            public void onRequestDataSuccess(ListResponseResult response) {
                // Cleared before parsing so that a null or empty result leaves no old rows behind.
                dataList.clear();
                List<MyBookChapter> mList = MyBookChapterDao.parseBookChapterArray(response.getData());
                if (mList == null) {
                    adapter.notifyDataSetChanged();
                    layout_empty.setVisibility(View.VISIBLE);
                    return;
                }


                // Null and empty results both show the empty-state layout; only a non-empty result
                // hides it again.
                if (mList.size() <= 0) {
                    adapter.notifyDataSetChanged();
                    layout_empty.setVisibility(View.VISIBLE);
                    return;
                }
                dataList.addAll(mList);
                layout_empty.setVisibility(View.GONE);

                adapter.notifyDataSetChanged();
            }


            @Override
            public void onRequestDataFailed(int errorId, String errorMsg) {
                // With the network still up, a failed request keeps the rows already shown; the
                // list is emptied only when the network is down.
                if (!AppUtils.isNetworkAvailable()) {
                    initLocalData();
                }

            }

            @Override
            public void done() {

            }
        });
    }

    // position counts chapters across all draft groups in order
    public void deleteUser(final int position) {
        // n counts every chapter slot, null ones included, so a null chapter still takes up an
        // index. Example: groups holding 2 and 3 chapters give group 0 the indexes 0 and 1 and
        // group 1 the indexes 2 to 4, so position 3 matches i=1, j=1.
        int n = 0;
        for (int i = 0; i < dataList.size(); i++) {
            for (int j = 0; j < dataList.get(i).getChapter().size(); j++) {
                // Only one slot can equal position because n grows by one per slot; the loops
                // still run to the end after the match, and a null chapter at that index sends no
                // request.
                if (position == n && dataList.get(i).getChapter().get(j) != null) {
                    requestDeleteChapter(dataList.get(i).getChapter().get(j).getId() + "", i, j);
                }
                n++;
            }
        }
    }

    /**
     * cid is the chapter id as text, sent as the only form field.
     */
    private void requestDeleteChapter(final String cid, final int parent, final int child) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("cid", cid);
        // The loading dialog shown here is dismissed in done.
        showLoadingDialog();
        CommonHttpClient.requestData("writer/chapter/delete", map, new ResponseResultListener<ResponseResult>() {
            @Override
            public void onRequestDataSuccess(ResponseResult response) {
                CommonTools.showToast(OldDraftActivity.this, getString(R.string.delete_success), true);
                // Reloads from the server instead of removing the row locally, so the list and
                // headers match the server after the delete.
                request();
            }

            @Override
            public void done() {
                dismissLoadingDialog();
            }

            @Override
            public void onRequestDataFailed(int errorId, String errorMsg) {
                CommonTools.showToast(OldDraftActivity.this, getString(R.string.write_delete_failed), false);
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
