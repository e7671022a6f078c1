/*
 * Runs a chat-style screen with one system sender, either the admin or the editor. The sender
 * comes from the intent's User extra, or else from a fixed id chosen by the "index" extra. getData
 * first loads stored messages from SystemMessageDao on a background thread, then requests the
 * server list; both paths end in setData, which replaces the shown list and scrolls to the bottom.
 * send stores a new outgoing message with status 0, shows it and hands it to sendContent, whose
 * callback sets status 2 on success or 1 on failure. A broadcast receiver, registered at creation
 * and removed in onDestroy, reloads stored messages when a broadcast names this sender.
 */
package com.zalmelin.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.adapter.SystemMessageAdapter;
import com.zalmelin.app.application.ZalmelinApplication;
import com.zalmelin.app.data.api.MessageApi;
import com.zalmelin.app.data.db.SystemMessageDao;
import com.zalmelin.app.data.interfaces.OnDataListRequestListener;
import com.zalmelin.app.data.interfaces.OnDataRequestListener;
import com.zalmelin.app.data.model.MessageCount;
import com.zalmelin.app.data.model.SystemMessage;
import com.zalmelin.app.data.model.User;
import com.zalmelin.app.interfac.OnItemClickListener;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.MessageControlTool;
import com.zalmelin.app.view.ContainsEmojiEditText;
import com.engine.library.common.tools.CommonTools;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SystemMessageActivity extends BaseActivity implements
        OnDataListRequestListener<SystemMessage>, View.OnClickListener {
    /**
     * The same key names the intent extra read in initContentView and the broadcast extra read in
     * mBroadcastReceiver; both carry a parcelable User.
     */
    public static final String KEY_USER = "userid";


    // title
    public TextView mTitlebarTitleTv;

    public ListView mListView;

    public ContainsEmojiEditText m_et_send;
    public ImageView m_iv_send;

    private User chatUser;
    private String inputAfterText;
    private boolean resetText;
    private SystemMessageAdapter mAdapter;
    private SystemMessageDao sysDao;
    private MessageApi messageApi;
    /**
     * The adapter's backing list: setData and send change it in place, so the adapter keeps the
     * same reference.
     */
    private List<SystemMessage> sysMsgs = new ArrayList<SystemMessage>();

    /**
     * Read from the "position" extra and defaults to -1. send logs the editor event only for 0,
     * and any other value, including -1, logs the admin event.
     */
    private int position = -1;  // 0:编辑，1:管理员

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_sysmsg);

        // Registration happens before the possible early return below, so the unregister in
        // onDestroy always has a matching registration.
        regisetBroadCast();

        chatUser = getIntent().getParcelableExtra(KEY_USER);
        position = getIntent().getIntExtra("position", -1);
        // Fallback when no usable User arrived (null or id ≤ 0). An index of "100000" gives admin
        // id 100000 and position 1; "100001" gives editor id 100001 and position 0. Any other
        // value continues with a new User whose id and nickname are not set here.
        if (chatUser == null || chatUser.getId() <= 0) {
            chatUser = new User();
            String index = getIntent().getStringExtra("index");
            // Returning here skips initView, the DAO and API setup, and getData, so nothing is
            // bound or loaded.
            if (index == null) return;
            if (index.equals("100000")) {
                //管理员
                chatUser.setId(100000);
                chatUser.setNickname(getString(R.string.sysmsg_from_manager));
                MobclickAgent.onEvent(this, "message_of_admin");

                position = 1;
            } else if (index.equals("100001")) {
                //编辑
                chatUser.setId(100001);
                chatUser.setNickname(getString(R.string.sysmsg_from_editor));
                MobclickAgent.onEvent(this, "message_of_editorial");

                position = 0;
            }
        }
		initView();
        // Both objects are created after initView but before getData, which uses both.
        sysDao = new SystemMessageDao(this);
        messageApi = new MessageApi();
        getData();
    }


    private void initView() {
        mTitlebarTitleTv = (TextView) this.findViewById(R.id.titlebar_title_tv);

        mListView = (ListView) this.findViewById(R.id.lv_message);
        m_et_send = (ContainsEmojiEditText) this.findViewById(R.id.et_send);
        m_iv_send = (ImageView) this.findViewById(R.id.iv_send);

        this.findViewById(R.id.titlebar_left_ib).setOnClickListener(this);
        m_iv_send.setOnClickListener(this);

        findViewById(R.id.titlebar_right_ib).setVisibility(View.GONE);

        mTitlebarTitleTv.setText(chatUser.getNickname());

        // Send stays disabled until the watcher below sees non-empty text.
        m_iv_send.setEnabled(false);

        m_et_send.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && s.length() > 0) {
                    m_iv_send.setEnabled(true);
                } else {
                    m_iv_send.setEnabled(false);
                }

                // 判断是否表情 ，如果是表情则不做截断处理
                if (!TextUtils.isEmpty(s.toString()) && s.toString().length() == 2 && AppUtils.containsEmoji(s.toString())) {
                    return;
                }

                String content = s.toString();

                // 最多 300 字
                int len = content.length() - 300;
                if (len > 0) {
                    content = content.substring(0, 300);
                    m_et_send.setText(content);
                    m_et_send.setSelection(content.length());
                }

            }
        });

    }


    private void clickHtml(SystemMessageDao.HtmlData data) {
        MessageControlTool.controlMessageTurn(this, data.messageElements);
    }

    /**
     * Stored messages load first for a quick display, then the server list arrives. Both call
     * setData, which replaces the list, so whichever finishes last is shown.
     */
    private void getData() {
        getLocalData();
        getServerData();
    }


    private void getServerData() {
        // This activity is the list listener, so results arrive in onRequestDataSuccess.
        // htmlDataClick lets links inside messages route through clickHtml.
        messageApi.getSystemMessage(chatUser.getId(), this, htmlDataClick);
    }

    /**
     * Created with the instance, before initContentView, so it is ready for both getLocalData and
     * getServerData.
     */
    private SystemMessageDao.HtmlDataClick htmlDataClick = new SystemMessageDao.HtmlDataClick() {

        @Override
        public void click(SystemMessageDao.HtmlData data) {
            clickHtml(data);

        }
    };

    private void getLocalData() {
        // 从本地取出数据
        new Thread(new Runnable() {

            @Override
            public void run() {
                // The database query runs off the main thread, and only the resulting list is
                // handed back to the UI thread.
                final List<SystemMessage> temps = sysDao.getAllMessage(chatUser.getId(), htmlDataClick);
                SystemMessageActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        setData(temps);
                    }
                });
            }
        }).start();
    }

    private Object sync = new Object();

    private void setData(List<SystemMessage> list) {
        synchronized (sync) {
            // Once the activity is finishing, late results from either load are dropped.
            if (isFinishing()) return;
            mListView.setVisibility(View.VISIBLE);
            sysMsgs.clear();
            if (list != null) {
                sysMsgs.addAll(list);
            }

            // The adapter is built once and wraps sysMsgs; later calls only notify it, because the
            // list was refilled in place.
            if (mAdapter == null) {
                mAdapter = new SystemMessageAdapter(this, sysMsgs);
                mAdapter.setSendAction(new OnItemClickListener() {

                    @Override
                    public void onItemClick(int position) {
                        // Retry action: position indexes sysMsgs. The message is reset to status 0
                        // and persisted, then sent again through sendContent.
                        final SystemMessage message = sysMsgs.get(position);
                        message.setSendstatus(0);
                        sysDao.update(message);
                        mAdapter.notifyDataSetChanged();
                        sendContent(message);
                    }
                });
                mListView.setAdapter(mAdapter);
            } else {
                mAdapter.notifyDataSetChanged();
            }
            gotoLast();
        }
    }

    private void gotoLast() {
        mListView.post(new Runnable() {

            @Override
            public void run() {
                // Posted so the selection runs after the ListView has taken in the new items.
                mListView.setSelection(sysMsgs.size() - 1);

            }
        });
    }


    /**
     * 发送按钮事件处理
     */
    public void send() {
        // Any exception here is printed and swallowed; if it occurs before the last line, the
        // typed text stays in the field.
        try {
            if (position == 0) {
                //编辑
                MobclickAgent.onEvent(this, "message_sendtoeditor");
            } else {
                MobclickAgent.onEvent(this, "message_sendtoadmin");
            }

            String content = m_et_send.getText().toString();
            SystemMessage message = new SystemMessage();
            // The message gets a DAO-generated id, status 0 and type 2. It is stored before the
            // network call, so it remains saved if the request fails.
            message.setId(sysDao.generateId());
            message.setMessage(content);
            message.setTime(System.currentTimeMillis());
            message.setSendstatus(0);
            message.setType(2);
            message.setChatUser(chatUser);

            sysDao.insert(message);
            sysMsgs.add(message);
            mAdapter.notifyDataSetChanged();
            gotoLast();
            sendContent(message);
            // Clearing the field fires the watcher, which disables the send button again.
            m_et_send.setText("");

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_send) {
            send();

        } else if (id == R.id.titlebar_left_ib) {
            finish();

        }
    }

    private void sendContent(final SystemMessage message) {
        messageApi.sendPrivateMessage(chatUser, message, new OnDataRequestListener<SystemMessage>() {

            @Override
            public void onRequestDataSuccess(SystemMessage response) {
                // 删除本地数据
                sysDao.deleteById(message.getId());
                if (isFinishing()) return;
                //发消息成功动作
                Intent intent = new Intent("com.app.zalmelin.system.message.add");
                ZalmelinApplication.getInstance().sendBroadcast(intent);
                // The in-memory message takes the server's id and status 2, and the adapter
                // redraws it.
                message.setId(response.getId());
                message.setSendstatus(2);
                mAdapter.notifyDataSetChanged();
                gotoLast();
            }

            @Override
            public void onRequestDataFailed(int errorCode, String errorMessage) {
                // Status 1 is persisted before the finishing check, so the failed message stays
                // stored whether or not the screen is still open.
                message.setSendstatus(1);
                sysDao.update(message);
                if (isFinishing()) return;
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void done() {

            }
        });
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            if (intent.getAction().equals("com.app.zalmelin.system.message.receive")) {
                User sendUser = (User) intent.getExtras().getParcelable(KEY_USER);
                if (sendUser == null) {
                    return;
                }
                // Only a broadcast whose sender id matches the current chatUser triggers a reload
                // of stored messages.
                if (chatUser.getId() == sendUser.getId()) {
                    getLocalData();
                }
            }
        }
    };

    @Override
    public void onRequestDataSuccess(ArrayList<SystemMessage> dataList) {
        if (isFinishing()) return;
        // 清除系统消息数量
        new MessageCount().clearSystemCount(chatUser.getId());
        // 消息列表刷新
        Intent intent = new Intent("com.app.zalmelin.system.message.refresh");
        ZalmelinApplication.getInstance().sendBroadcast(intent);

        final ArrayList<SystemMessage> dataList1 = dataList;
        // setData runs on the UI thread, because this callback's thread is not fixed by this
        // class.
        SystemMessageActivity.this.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                setData(dataList1);

            }
        });

    }

    @Override
    public void onRequestDataFailed(int errorCode, String errorMessage) {
        if (isFinishing()) return;
        // On a server failure only a toast is shown; any list already loaded from storage stays on
        // screen.
        CommonTools.showToast(this, errorMessage, false);
    }

    @Override
    public void onHasNoData() {

    }

    @Override
    public void done() {

    }

    private void regisetBroadCast() {
        IntentFilter intentFilter = new IntentFilter("com.app.zalmelin.system.message.receive");

        registerReceiver(mBroadcastReceiver, intentFilter);
    }
}
