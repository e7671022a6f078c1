/*
 * Lists stored system message conversations. On creation it registers a broadcast receiver, shows
 * the refresh indicator and loads all rows from SystemMessageDao on a background thread; display
 * then fills the shared list and hides the indicator. Pulling to refresh, or receiving the
 * message-receive or system-message-add broadcast, reloads from storage, while the
 * system-message-refresh broadcast only redraws. Tapping a row opens SystemMessageActivity with
 * that row's chat user and index.
 */
package com.zalmelin.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.adapter.SystemMessageListAdapter;
import com.zalmelin.app.application.ZalmelinApplication;
import com.zalmelin.app.data.api.MessageApi;
import com.zalmelin.app.data.db.SystemMessageDao;
import com.zalmelin.app.data.model.SystemMessage;
import com.engine.swiperefresh.layout.SwipeRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class SystemMessageListActivity extends BaseActivity {

    public TextView mTitlebarTitleTv;
    public SwipeRefreshLayout mRefreshLayout;
    public ListView mListView;

    /**
     * Backing list shared with the adapter; display clears and refills it in place.
     */
    private List<SystemMessage> messageList = new ArrayList<SystemMessage>();
    private MessageApi mDataRequest;

    private SystemMessageListAdapter mAdapter;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_message_list);

        regisetBroadCast();
        mDataRequest = new MessageApi();
        initView();
        getData();
    }

    private void initView() {
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        mTitlebarTitleTv = (TextView) this.findViewById(R.id.titlebar_title_tv);
        mListView = (ListView) this.findViewById(R.id.lv_message);

        findViewById(R.id.titlebar_left_ib).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.titlebar_right_ib).setVisibility(View.GONE);

        mTitlebarTitleTv.setText(R.string.system_message);

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads from storage only; display then turns the indicator off.
                getLocalData();
            }

            @Override
            public void onLoadMore() {

            }

        });
    }


    private void getData() {
        // This starts the refresh indicator and loads rows through getLocalData, which the
        // broadcast receiver also triggers.
        if (mDataRequest == null) return;
        // The indicator is turned off in display once rows arrive.
        mRefreshLayout.setRefreshing(true);
        getLocalData();

    }

    /**
     * Each load thread holds this lock, so overlapping refreshes and broadcasts run their queries
     * one at a time.
     */
    private Object sync = new Object();

    private void getLocalData() {
        // 从本地取出数据
        new Thread(new Runnable() {

            @Override
            public void run() {
                synchronized (sync) {
                    SystemMessageDao systemMessageDao = new SystemMessageDao(SystemMessageListActivity.this);
                    List<SystemMessage> temps = systemMessageDao.getAllMessage();
                    // If the screen finished during the query, nothing is posted and display never
                    // runs.
                    if (isFinishing()) return;
                    final List<SystemMessage> temps1 = temps;
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            display(temps1);
                        }
                    });
                }
            }
        }).start();
    }

    private void display(List<SystemMessage> list) {
        mRefreshLayout.setRefreshing(false);
        messageList.clear();
        if (list != null) {
            messageList.addAll(list);
        }
        if (mAdapter == null) {
            // The empty view is attached once, when the adapter is first created.
            View view = findViewById(android.R.id.empty);
            mListView.setEmptyView(view);
            mAdapter = new SystemMessageListAdapter(this, messageList);
            mListView.setAdapter(mAdapter);
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {

                    // Index 0 logs the editor event and any other index logs the admin event. The
                    // same index is sent as the "position" extra, which SystemMessageActivity uses
                    // to choose its own send event.
                    if (position == 0) {
                        MobclickAgent.onEvent(SystemMessageListActivity.this, "message_clickeditor");
                    } else {
                        MobclickAgent.onEvent(SystemMessageListActivity.this, "message_clickadmin");
                    }

                    Bundle bundle = new Bundle();
                    // The chat user is passed under KEY_USER. SystemMessageActivity uses its
                    // "index" fallback only when this User is null or has an id ≤ 0, and no index
                    // is sent from here.
                    bundle.putParcelable(SystemMessageActivity.KEY_USER, messageList
                            .get(position).getChatUser());
                    Intent intent = new Intent(ZalmelinApplication.getInstance(), SystemMessageActivity.class);
                    intent.putExtras(bundle);
                    intent.putExtra("position", position);
                    startActivity(intent);
                }
            });
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            String action = intent.getAction();
            // This action only redraws the current rows. SystemMessageActivity sends it after
            // loading server messages and clearing the unread count.
            if (action.equals("com.app.zalmelin.system.message.refresh")) {
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            } else if (action.equals("com.app.zalmelin.message.receive")
                    || action.equals("com.app.zalmelin.system.message.add")) {
                getLocalData();
            }
        }
    };

    private void regisetBroadCast() {
        IntentFilter intentFilter = new IntentFilter("com.app.zalmelin.message.receive");
        intentFilter.addAction("com.app.zalmelin.system.message.refresh");
        intentFilter.addAction("com.app.zalmelin.system.message.add");

        registerReceiver(mBroadcastReceiver, intentFilter);
    }

}
