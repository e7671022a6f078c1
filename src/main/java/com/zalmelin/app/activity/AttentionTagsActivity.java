/*
 * Shows the user's subscriptions and lets them open, delete and reorder them. request() fetches
 * the list on every resume, on pull-to-refresh and on retry, parses it with Gson into dataList and
 * hands that list to AttentionTagsAdapter. Manage mode is switched by manager_item and
 * finish_manager. In manage mode the user can select items, select all, batch delete, and drag
 * rows; itemTouchOnMove records the new order in sbidDataList, which finish_manager sends to the
 * server before closing. A SharedPreferences file "subscribeID" holds an id+name key per
 * subscription: saveCPData adds keys after each load and deleteMySubData removes one before each
 * delete request.
 */
package com.zalmelin.app.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.adapter.AttentionTagsAdapter;
import com.zalmelin.app.data.api.MySubscriptionApi;
import com.zalmelin.app.data.base.BaseAPI;
import com.zalmelin.app.data.base.ListResponseResult;
import com.zalmelin.app.data.base.ResponseResult;
import com.zalmelin.app.data.interfaces.OnDataRequestListener;
import com.zalmelin.app.data.model.subscription.MySub;
import com.zalmelin.app.dialog.SimpleDialog;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.write.moudle.chapter.drag.CallbackItemTouch;
import com.zalmelin.app.write.moudle.chapter.drag.MyItemTouchHelperCallback;
import com.zalmelin.app.write.moudle.chapter.drag.OnStartDragListener;
import com.engine.library.common.tools.CommonTools;
import com.engine.swiperefresh.layout.SwipeRefreshLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 订阅管理
 *
 */
public class AttentionTagsActivity extends BaseActivity
        implements CallbackItemTouch, OnStartDragListener, View.OnClickListener {

    /**
     * Intent extra key; when true, the screen clicks manager_item itself right after setup so it
     * opens in manage mode.
     */
    public static final String MANAGER_ITEM = "MANAGER_ITEM";
    private MySubscriptionApi mySubscriptionApi;
    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView recyclerView;
    private ItemTouchHelper touchHelper;
    private ImageButton manager_item, titlebar_left_ib;
    private TextView finish_manager, select_all, delete, titlebar_title_tv;
    private AttentionTagsAdapter adapter;
    private RelativeLayout error_view, emptyView;
    /**
     * Passed to the adapter's constructor; the code only changes it in place (clear, addAll, swap)
     * and then notifies the adapter.
     */
    private List<MySub> dataList = new ArrayList<>();
    /**
     * Items selected for the current batch delete. A non-empty list means a batch is running, and
     * its last element marks which response ends the batch.
     */
    private List<MySub> deleteTagPos = new ArrayList<>();
    /**
     * Subscription ids in drag order, filled only by itemTouchOnMove; if nothing was dragged it
     * stays empty and finishing manage mode sends no sort request.
     */
    private List<String> sbidDataList = new ArrayList<String>();
    private Button reset;
    /**
     * Created on the first long press and reused afterwards; dismissed in onDestroy.
     */
    private SimpleDialog dialog;
    private LinearLayout subscribe_layout, material_layout;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_attention_tags);
        initView();
        initWidgetView();
        initListener();
        // The manager_item branch of onClick returns early if the empty or error view is visible.
        // At this point no data has loaded yet (loading starts in onResume), so the result depends
        // on the visibility those views have in the layout.
        if (getIntent().getBooleanExtra(MANAGER_ITEM, false)) {
            manager_item.performClick();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every return to the screen, so subscriptions added or removed on screens
        // opened from here show up.
        request();
    }

    @Override
    protected void onDestroy() {
        // Errors from dismiss are caught and printed, so super.onDestroy still runs.
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void initListener() {
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                request();
            }

            @Override
            public void onLoadMore() {
                // The list has no paging, so a load-more gesture is ended at once.
                mRefreshLayout.setLoadingMore(false);
            }
        });
    }

    private void initView() {
        mySubscriptionApi = new MySubscriptionApi();
        emptyView = (RelativeLayout) findViewById(R.id.no_data_ll);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout);

        subscribe_layout = (LinearLayout) emptyView.findViewById(R.id.subscribe_layout);
        material_layout = (LinearLayout) emptyView.findViewById(R.id.material_layout);
        subscribe_layout.setOnClickListener(this);
        material_layout.setOnClickListener(this);
        // The callback gets this activity as its CallbackItemTouch, so row moves come back to
        // itemTouchOnMove.
        ItemTouchHelper.Callback callback = new MyItemTouchHelperCallback(this, 1);
        touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(recyclerView);

        // The adapter gets this activity as its listener, and onStartDrag forwards its drag
        // requests to touchHelper.
        adapter = new AttentionTagsAdapter(dataList, this, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        findViewById(R.id.search_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AttentionTagsActivity.this, NewSearchActivity.class);
                intent.putExtra("isDefaultTag", true);
                startActivity(intent);
            }
        });
        setAdapterClick();
    }

    private void initWidgetView() {

        manager_item = (ImageButton) findViewById(R.id.manager_item);
        finish_manager = (TextView) findViewById(R.id.finish_manager);
        select_all = (TextView) findViewById(R.id.select_all);
        delete = (TextView) findViewById(R.id.delete);
        error_view = (RelativeLayout) findViewById(R.id.tag_empty);
        reset = (Button) findViewById(R.id.reset);
        titlebar_left_ib = (ImageButton) findViewById(R.id.titlebar_left_ib);
        titlebar_title_tv = (TextView) findViewById(R.id.titlebar_title_tv);


        select_all.setVisibility(View.GONE);
        finish_manager.setVisibility(View.GONE);
        manager_item.setOnClickListener(this);
        finish_manager.setOnClickListener(this);
        select_all.setOnClickListener(this);
        reset.setOnClickListener(this);
        titlebar_left_ib.setOnClickListener(this);

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With nothing listed there is nothing to delete.
                if (adapter.dataList == null || adapter.dataList.size() <= 0) {
                    return;
                }

                // drop items left over from an earlier batch delete
                deleteTagPos.clear();
                for (int i = 0; i < adapter.dataList.size(); i++) {

                    MySub item = adapter.dataList.get(i);
                    if (item.isSelected()) {
                        deleteTagPos.add(item);
                    }
                }
                // One delete request is sent per selected item, all at once, and the button stays
                // disabled until the batch ends or a request fails. Example: selecting A, B and C
                // gives deleteTagPos [A, B, C] and three requests, and only C's success finishes
                // the batch.
                if (deleteTagPos.size() > 0) {
                    for (int i = 0; i < deleteTagPos.size(); i++) {
                        MySub item = deleteTagPos.get(i);
                        if (item != null) {
                            delete.setEnabled(false);
                            deleteMySubData(item);
                        }
                    }
                }


            }
        });
    }

    private void setAdapterClick() {
        if (adapter == null) {
            return;
        }
        adapter.setOnItemClickListener(new AttentionTagsAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // In manage mode a tap does not open the tag page.
                if (adapter.getIsManagerItem()) {
                    return;
                }
                MobclickAgent.onEvent(AttentionTagsActivity.this,"subs_clickasubscription");
                // position indexes the same list the adapter shows.
                MySub s = dataList.get(position);

                Intent intent = new Intent(AttentionTagsActivity.this, TagHomePageActivity.class);

                // Each sub_type sends its own extras to TagHomePageActivity. For example, an
                // all_member item named "X" gets the title "X" plus a space plus the allpeople
                // string. Types not matched here get only the sbid and type extras added below.
                if (s.getSub_type().equals("cp")) {//xx - CP
                    intent.putExtra("cpId", s.getCpid());
                    intent.putExtra("title", s.getName());
                } else if (s.getSub_type().equals("role")) {//xx - 主角
                    intent.putExtra("sex", s.getSex());
                    intent.putExtra("title", s.getName());
                    intent.putExtra("roleId", s.getRoid());
                    intent.putStringArrayListExtra("subDetail", s.getSub_detail());
                } else if (s.getSub_type().equals("origin")) {//xx - 作品名
                    intent.putExtra("title", s.getName());
                    intent.putExtra("originId", s.getOid());
                } else if (s.getSub_type().equals("all_member")) {//xx - 作品名 - 全员
                    intent.putExtra("title", s.getName() + " " + getString(R.string.allpeople));
                    intent.putExtra("originId", s.getOid());
                } else if (s.getSub_type().equals("crossover")) {//xx - 作品名 - 全员 Crossover
                    intent.putExtra("title", s.getName() + " Crossover");
                    intent.putExtra("originId", s.getOid());
                } else if (s.getSub_type().equals("hint")) {//鸟文线索
                    intent.putExtra("title", s.getName());
                    intent.putExtra("hintId", s.getHid());
                } else if (s.getSub_type().equals("tag")) {//文学三要素
                    intent.putExtra("title", s.getName());
                    intent.putStringArrayListExtra("material_type", s.getSub_detail());
                    intent.putExtra("tId", s.getTid());
                }

                // These two extras are added for every sub_type.
                intent.putExtra("sbid", s.getSbid());
                intent.putExtra("type", s.getSub_type());
                startActivity(intent);
            }
        });

        adapter.setOnLongItemClickListener(new AttentionTagsAdapter.OnRecyclerViewLongItemClickListener() {
            @Override
            public void onLongItemClick(View view, final int position) {
                if (adapter.getIsManagerItem()) {
                    return;
                }
                // The dialog is reused, and the isShowing check stops a second long press from
                // stacking another one.
                if (dialog == null) {
                    dialog = new SimpleDialog(AttentionTagsActivity.this);
                }
                if (dialog.isShowing()) {
                    return;
                }
                dialog.setTitle(getString(R.string.confirm_delete)).setPositiveButton(getString(R.string.base_ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the position captured at the long press. Long presses are ignored
                        // in manage mode, so deleteTagPos is normally empty here and
                        // deleteMySubData takes its single-delete path.
                        deleteMySubData(dataList.get(position));
                    }
                }).setNegativeButton(getString(R.string.base_cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
            }
        });
    }

    /**
     * Removes the local marker first, then asks the server to delete by sbid. Each key is the
     * type's id joined to the name, built the same way as in saveCPData so the removal matches.
     * The "tag" type has no branch here or in saveCPData, so it has no key.
     */
    private void deleteMySubData(final MySub item) {
        showLoadingDialog();
        SharedPreferences prefs = getSharedPreferences("subscribeID", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        if ("hint".equals(item.getSub_type())) {
            editor.remove(item.getHid() + item.getName());
        } else if ("crossover".equals(item.getSub_type())
                || "origin".equals(item.getSub_type())) {
            editor.remove(item.getOid() + item.getName());
        } else if ("cp".equals(item.getSub_type())) {
            editor.remove(item.getCpid() + item.getName());
        } else if ("role".equals(item.getSub_type())) {
            editor.remove(item.getRoid() + item.getName());
        } else if ("all_member".equals(item.getSub_type())) {//全员
            editor.remove(item.getOid() + item.getName());
        }
        // commit writes the change before the network request is sent.
        editor.commit();

        mySubscriptionApi.requestDeleteSubscription(item.getSbid(), new OnDataRequestListener<String>() {
            @Override
            public void onRequestDataSuccess(String data) {
                if (isFinishing()) {
                    return;
                }
                // An empty deleteTagPos means a single delete from the long-press dialog. The
                // reload that follows shows and then dismisses the loading dialog opened above.
                if (deleteTagPos.size() == 0) {
                    CommonTools.showToast(AttentionTagsActivity.this, getString(R.string.delete_success), true);
                    request();
                    return;
                }

                // In a batch delete, one request is sent per selected item. Only the response for
                // the item last in deleteTagPos ends the batch: after 500 ms it shows the toast,
                // re-enables delete, empties deleteTagPos, closes the loading dialog and reloads.
                // Responses for the other items do nothing here.
                if (item.getSbid().equals((deleteTagPos.get(deleteTagPos.size() - 1)).getSbid())) {
                    Handler mHandler = new Handler();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            CommonTools.showToast(AttentionTagsActivity.this, getString(R.string.delete_success), true);
                            delete.setEnabled(true);
                            deleteTagPos.clear();
                            dismissLoadingDialog();
                            request();
                        }
                    }, 500);
                }
            }

            @Override
            public void done() {
                // Only the pull-refresh indicator is stopped here. The loading dialog is closed
                // either by the batch-end runnable or by the reload.
                if (isFinishing()) {
                    return;
                }
                mRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onRequestDataFailed(int errorCode, String errorMsg) {
                // A failure on any item ends the batch. Because deleteTagPos is then empty, later
                // successful responses from the same batch take the single-delete path, and each
                // shows a toast and reloads.
                delete.setEnabled(true);
                deleteTagPos.clear();
                dismissLoadingDialog();
            }
        });
    }

    /**
     * show=true hides the list, the empty view and the delete button, and shows the error view.
     * The no-connection toast appears only when the network is unavailable. show=false does not
     * touch the empty view; checkoutHasData sets it after the load ends.
     */
    private void showNotConnectNet(boolean show) {
        if (error_view == null) {
            return;
        }
        if (show) {
            error_view.setVisibility(View.VISIBLE);
            mRefreshLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            delete.setVisibility(View.GONE);
            if (!AppUtils.isNetworkAvailable()) {
                showToast(getString(R.string.data_err_connect_service), false);
            }
        } else {
            error_view.setVisibility(View.GONE);
            mRefreshLayout.setVisibility(View.VISIBLE);
        }
    }

    private void request() {
        // The dialog is shown before the null check, so the null branch has to dismiss it.
        showLoadingDialog();
        if (mySubscriptionApi == null) {
            dismissLoadingDialog();
            return;
        }

        mySubscriptionApi.requestForSubscriptionBoxList(new BaseAPI.ResponseResultListener<ListResponseResult>() {
            @Override
            public void onRequestDataSuccess(boolean isRefreshed, ListResponseResult result) {
                showNotConnectNet(false);

                // A response with no data clears the list, and done() then shows the empty view.
                if (result.getData() == null) {
                    requestNoData();
                    return;
                }
                // The data object is turned back into a JSON string with toString and parsed again
                // as a list of MySub.
                List<MySub> list = (List<MySub>) new Gson().fromJson(result.getData().toString(),
                        new TypeToken<List<MySub>>() {
                        }.getType());
                // A non-empty list replaces the current one and its keys are saved to
                // SharedPreferences; an empty or null list clears the screen.
                if (list != null && list.size() > 0) {
                    dataList.clear();
                    dataList.addAll(list);
                    //save data.
                    saveCPData(list);
                    adapter.notifyDataSetChanged();
                    error_view.setVisibility(View.GONE);
                    // The delete button is visible only while manage mode is on, so a reload keeps
                    // the current mode.
                    if (adapter.getIsManagerItem()) {
                        delete.setVisibility(View.VISIBLE);
                    } else {
                        delete.setVisibility(View.GONE);
                    }
                } else {
                    requestNoData();
                }
            }

            @Override
            public void done() {
                // Ends the load: it closes the dialog, stops the refresh indicator and lets
                // checkoutHasData choose between the list and the empty view.
                dismissLoadingDialog();
                mRefreshLayout.setRefreshing(false);
                checkoutHasData();
            }

            @Override
            public void onRequestDataFailed(int errorCode, String errorMsg) {
                // Shows the error view; checkoutHasData then leaves the layout alone because the
                // error view is visible.
                showNotConnectNet(true);
            }
        });
    }

    /**
     * Clears the shared list in place and tells the refresh layout that there is nothing more to
     * load.
     */
    private void requestNoData() {
        dataList.clear();
        adapter.notifyDataSetChanged();
        if (mRefreshLayout != null) {
            mRefreshLayout.setHasNoMoreData();
        }
    }

    /**
     * 保存线索、cp、主角、作品等订阅数据到sp
     *
     * @param list
     */
    private void saveCPData(List<MySub> list) {
        SharedPreferences prefs = getSharedPreferences("subscribeID", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        // Writes true under id+name for each type that has a key. For example, a cp item with cpid
        // "7" and name "A" stores key "7A". Items of type tag or of unknown types are skipped. No
        // keys are removed here.
        for (MySub mySub : list) {
            if ("hint".equals(mySub.getSub_type())) {
                editor.putBoolean(mySub.getHid() + mySub.getName(), true);
            } else if ("origin".equals(mySub.getSub_type())) {
                editor.putBoolean(mySub.getOid() + mySub.getName(), true);
            } else if ("crossover".equals(mySub.getSub_type())) {
                editor.putBoolean(mySub.getOid() + mySub.getName(), true);
            } else if ("cp".equals(mySub.getSub_type())) {
                editor.putBoolean(mySub.getCpid() + mySub.getName(), true);
            } else if ("role".equals(mySub.getSub_type())) {
                editor.putBoolean(mySub.getRoid() + mySub.getName(), true);
            } else if ("all_member".equals(mySub.getSub_type())) {//全员
                editor.putBoolean(mySub.getOid() + mySub.getName(), true);
            }
        }
        editor.commit();
    }

    /**
     * Called while a row is dragged; each call swaps two neighbouring entries, so repeated calls
     * carry the row along. Example: [A, B, C] moved 0→1 gives [B, A, C], and sbidDataList becomes
     * the ids of B, A, C. If the swap throws, the list is unchanged but the ids are still rebuilt
     * from it.
     */
    @Override
    public void itemTouchOnMove(int oldPosition, int newPosition) {
        try {
            Collections.swap(dataList, oldPosition, newPosition);
            adapter.notifyItemMoved(oldPosition, newPosition);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        // rebuild the current order of subscription ids
        sbidDataList.clear();
        for (MySub sub : dataList) {
            // Items without an sbid are left out of the sort request.
            if (sub.getSbid() != null) {
                sbidDataList.add(sub.getSbid());
            }
        }
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Starts the drag by hand when the adapter asks for it through OnStartDragListener.
        touchHelper.startDrag(viewHolder);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left_ib:
                finish();
                break;
            case R.id.manager_item://tag 管理
                // Manage mode cannot start while the empty or error view is visible.
                if (emptyView.getVisibility() == View.VISIBLE || error_view.getVisibility() == View.VISIBLE) {
                    return;
                }
                MobclickAgent.onEvent(this, "subs_clickmanage");
                // The adapter reads this flag, and notifyDataSetChanged redraws every row for
                // manage mode.
                adapter.setIsManagerItem(true);
                adapter.notifyDataSetChanged();
                manager_item.setVisibility(View.GONE);
                finish_manager.setVisibility(View.VISIBLE);
                select_all.setVisibility(View.VISIBLE);
                delete.setVisibility(View.VISIBLE);
                titlebar_title_tv.setText(getString(R.string.manager_follow_tag));
                break;
            case R.id.finish_manager://完成
                if (emptyView.getVisibility() == View.VISIBLE || error_view.getVisibility() == View.VISIBLE) {
                    return;
                }
                // The loading dialog opened here is closed by requestForSortTags, which also
                // closes the screen when no order was changed or when the server accepts the new
                // order.
                showLoadingDialog();
                adapter.setIsManagerItem(false);
                adapter.notifyDataSetChanged();
                manager_item.setVisibility(View.VISIBLE);
                finish_manager.setVisibility(View.GONE);
                delete.setVisibility(View.GONE);
                select_all.setVisibility(View.GONE);
                requestForSortTags();
                break;
            case R.id.select_all://全选
                // The label itself holds the state. While it reads batch_select_all, a tap selects
                // every item and the label changes to base_cancel; otherwise the tap clears all
                // selections and the label goes back.
                if (select_all.getText() == null) {
                    return;
                }
                if (select_all.getText().toString().equals(getString(R.string.batch_select_all))) {
                    setIsSelectAll(true);
                    select_all.setText(getString(R.string.base_cancel));
                    adapter.setIsManagerItem(true);
                    adapter.notifyDataSetChanged();
                } else {
                    setIsSelectAll(false);
                    select_all.setText(getString(R.string.batch_select_all));
                    adapter.setIsManagerItem(true);
                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.subscribe_layout://鸟文库
                MobclickAgent.onEvent(this, "click_fanfictionlibrary");
                startActivity(new Intent(this, OrignBookLibraryActivity.class));
                break;
            case R.id.material_layout://鸟口袋
                MobclickAgent.onEvent(this, "click_tastelibrary");
                startActivity(new Intent(this, SubscriptMaterialActivity.class));
                break;
            case R.id.reset:
                // Retry button in the error view: reloads the list.
                request();
                break;
        }
    }

    /**
     * Sets the selected flag on every item. The clear and addAll put the same objects back in the
     * same order, so the only change is the flag.
     */
    private void setIsSelectAll(boolean isSelectAll) {
        if (dataList == null || dataList.size() <= 0) {
            return;
        }
        List<MySub> tempList = new ArrayList<>();
        for (MySub mySub : dataList) {
            mySub.setSelected(isSelectAll);
            tempList.add(mySub);
        }
        dataList.clear();
        dataList.addAll(tempList);
    }

    private void requestForSortTags() {
        // The new order is sent only if a drag happened; otherwise the screen closes at once.
        if (sbidDataList != null && sbidDataList.size() > 0) {
            mySubscriptionApi.requestForSortTags(sbidDataList, new BaseAPI.ResponseResultListener<ResponseResult>() {
                @Override
                public void onRequestDataSuccess(boolean isRefreshed, ResponseResult result) {
                    // Only status 1 counts as success and closes the screen. On any other status,
                    // or on failure, the screen stays open with manage mode already ended, and a
                    // failure shows the server's message.
                    if (result.getStatus() == 1) {
                        CommonTools.showToast(AttentionTagsActivity.this, getString(R.string.reset_sort_success), true);
                        finish();
                    }
                }

                @Override
                public void done() {
                    mRefreshLayout.setRefreshing(false);
                    dismissLoadingDialog();
                }

                @Override
                public void onRequestDataFailed(int errorCode, String errorMsg) {
                    CommonTools.showToast(AttentionTagsActivity.this, errorMsg, false);
                }
            });
        } else {
            dismissLoadingDialog();
            finish();
        }
    }

    /**
     * Runs after every load and skips when the error view is visible. A non-empty list shows the
     * list and hides the empty view with INVISIBLE; an empty list does the reverse. The
     * manage-mode guards check the empty view for VISIBLE.
     */
    private void checkoutHasData() {
        if (error_view.getVisibility() == View.VISIBLE) {
            return;
        }
        if (dataList != null && dataList.size() > 0) {
            if (mRefreshLayout.getVisibility() != View.VISIBLE) {
                mRefreshLayout.setVisibility(View.VISIBLE);
            }
            if (recyclerView.getVisibility() != View.VISIBLE) {
                recyclerView.setVisibility(View.VISIBLE);
            }
            if (emptyView.getVisibility() != View.INVISIBLE) {
                emptyView.setVisibility(View.INVISIBLE);
            }
        } else {
            if (mRefreshLayout.getVisibility() != View.INVISIBLE) {
                mRefreshLayout.setVisibility(View.INVISIBLE);
            }
            if (recyclerView.getVisibility() != View.INVISIBLE) {
                recyclerView.setVisibility(View.INVISIBLE);
            }
            if (emptyView.getVisibility() != View.VISIBLE) {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

}
