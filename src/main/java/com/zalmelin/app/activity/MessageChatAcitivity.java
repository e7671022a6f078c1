/*
 * Shows a one-to-one chat. The intent supplies the session id, the peer's id and the peer's name.
 * The first load fetches the newest messages, and each pull-to-refresh fetches older ones and
 * inserts them at the top of `datas`, the list that backs the adapter. Sending appends a
 * MessageContent with status 0 and posts it; the status becomes 2 when a msid comes back and 1 on
 * failure, and a failed item can be resent from the adapter through the same sendMessage path.
 * `isRefresh` is set when a history request starts and cleared when the input gains focus, which
 * stops the keyboard auto-scroll from jumping to the bottom while older messages are being read.
 */
package com.zalmelin.app.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.adapter.MessageContentAdapter;
import com.zalmelin.app.bean.MessageContent;
import com.zalmelin.app.bean.MessageResult;
import com.zalmelin.app.bean.SendResultBean;
import com.zalmelin.app.data.dao.UserDao;
import com.zalmelin.app.net.ResultMessage;
import com.zalmelin.app.net.ion.IonNetInterface;
import com.zalmelin.app.net.request.RequestListner;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.LogUtils;
import com.zalmelin.app.utils.PhpRequestPeremUtils;
import com.zalmelin.app.view.ContainsEmojiEditText;
import com.engine.swiperefresh.layout.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class MessageChatAcitivity extends BaseActivity implements View.OnClickListener{

    private ImageButton mTitleBarLeftIb;
    private TextView mTitleTv;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ContainsEmojiEditText m_et_send;
    private ImageView m_iv_send;
    private int chatUserId;
    private String chatUserName;
    /**
     * Defaults to -1 when the intent lacks it; it is sent with every history request but not with
     * sends.
     */
    private int sessionid;
    private MessageContentAdapter mAdapter;
    /**
     * Oldest-first list shared with the adapter: history pages are inserted at index 0, and sent
     * messages are appended at the end.
     */
    private List<MessageContent> datas = new ArrayList<>();
    /**
     * Msid of the top item at the time of the last history request, or "0" when the list was
     * empty, which marks the first load.
     */
    private String offset = "0";
    /**
     * True from the start of a history request until the input regains focus; while true,
     * shrinking the layout does not auto-scroll.
     */
    private boolean isRefresh = false;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_message_chat);

        // Must run before initView, which writes chatUserName into the title.
        getIntentData();
        initView();
        initListener();
        loadData();
    }

    private void initView() {
        mTitleTv = (TextView) findViewById(R.id.titlebar_title_tv);
        mTitleBarLeftIb = (ImageButton) findViewById(R.id.titlebar_left_ib);
        m_et_send = (ContainsEmojiEditText) findViewById(R.id.et_send);
        m_iv_send = (ImageView)findViewById(R.id.iv_send);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);

        // Keep the last message visible when the layout shrinks (e.g. the keyboard opens)
        mSwipeRefreshLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Only a shrink counts, for example a bottom edge moving from 1800 to 1100; a
                // growing layout does nothing.
                if (bottom < oldBottom) {
                    if (!isRefresh) {
                        // The 100 ms delay lets the shrunken layout settle before scrolling to the
                        // end.
                        mRecyclerView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                LogUtils.e("RENJIE", "38------");
                                gotoLast();
                            }
                        }, 100);

                    }
                }
            }
        });

        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(manager);

        mTitleTv.setText(chatUserName);

        // A resend passes the item already in the list with fromResend true, so it is not appended
        // a second time.
        mAdapter = new MessageContentAdapter(this, datas, new MessageContentAdapter.OnResendListener() {
            @Override
            public void onResend(int position, MessageContent content) {
               sendMessage(content, true);
            }
        });
        mRecyclerView.setAdapter(mAdapter);

        mTitleBarLeftIb.setOnClickListener(this);
        m_iv_send.setOnClickListener(this);

        // The send button starts disabled and is enabled by afterTextChanged only while the input
        // holds at least one character.
        m_iv_send.setEnabled(false);
        m_et_send.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && s.length() > 0) {
                    m_iv_send.setEnabled(true);
                } else {
                    m_iv_send.setEnabled(false);
                }

                // A two-character string that contains an emoji returns before the length cap; the
                // button state has already been updated by then.
                if (!TextUtils.isEmpty(s.toString()) && s.toString().length() == 2 && AppUtils.containsEmoji(s.toString()))
                    return;

                String string = s.toString();
                if(string.length() - 5000 > 0){// 限制输入文字的长度
                    String substring = string.substring(0,5000);
                    // For a paste of 5003 characters, the first 5000 are kept and the cursor is
                    // moved to the end; setText fires this watcher again, which then finds 5000
                    // characters and stops.
                    m_et_send.setText(substring);
                    m_et_send.setSelection(substring.length());
                }

            }
        });

        m_et_send.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Tapping the input after browsing history clears isRefresh, so the keyboard again
                // scrolls to the newest message.
                if (hasFocus) isRefresh = false;
            }
        });
    }

    private void initListener() {
        // Only pull-down refresh is active; history grows upward, so load-more stays off.
        mSwipeRefreshLayout.setHasNoMoreData();
        mSwipeRefreshLayout.setmHasLoadMore(false);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Dropping focus ensures that the next tap on the input fires a focus gain, which
                // resets isRefresh.
                m_et_send.clearFocus();
                getMessageList();
            }

            @Override
            public void onLoadMore() {
            }
        });
    }

    private void getIntentData() {
        sessionid = getIntent().getIntExtra("sessionid", -1);
        chatUserId = getIntent().getIntExtra("chatUserId", 0);
        chatUserName = getIntent().getStringExtra("chatUserName");
    }

    private void loadData() {
        // Only the initial load shows the dialog; refreshes rely on the swipe indicator, and onEnd
        // closes both.
        showLoadingDialog();
        getMessageList();
    }

    private void getMessageList() {
        // The request carries the msid of the top item, for example "812"; with an empty list it
        // carries "0".
        if (datas.size() > 0) {
            offset = datas.get(0).getMsid();
        } else offset = "0";
        IonNetInterface.get().doRequest(PhpRequestPeremUtils.getMessageList(sessionid, chatUserId, offset), new RequestListner<MessageResult>(MessageResult.class){

            @Override
            public void onStart() {
                isRefresh = true;
            }

            @Override
            public boolean onSuccess(MessageResult result) throws Exception {
                if (result != null && result.getLists() != null && result.getLists().size() > 0) {
                    // Inserting each item at index i keeps the page's order: the page [a, b, c]
                    // placed before the existing [x, y] gives [a, b, c, x, y].
                    for(int i=0; i < result.getLists().size(); ++i) {
                        datas.add(i, result.getLists().get(i));
                        mAdapter.notifyItemInserted(i);
                    }
                    LogUtils.e("RENJIE", "offset:" + offset);
                    // On the first page, jump to the newest message; on older pages, nudge 300 px
                    // upward so that the inserted messages start to show.
                    if (offset.equals("0")) {
                        gotoLast();
                    } else {
                        mRecyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                if (datas.size() > 1)
                                    mRecyclerView.smoothScrollBy(0, -300);
                            }
                        });
                    }
                    return true;
                }
                // A null or empty page adds nothing and returns false.
                return false;
            }

            @Override
            public void onEnd(ResultMessage resultMessage) {
                // Runs whatever the outcome, closing the dialog and the refresh indicator.
                dismissLoadingDialog();
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    private void sendMessage(final MessageContent sendContent, final boolean fromResend) {
        if (!fromResend) {
            datas.add(sendContent);
        }
        // Status 0 while sending, 2 once the server returns a msid, and 1 on failure; a resend
        // restarts the item at 0.
        sendContent.setStatus(0);
        // A full refresh is used because a resent item can sit anywhere in the list.
        mAdapter.notifyDataSetChanged();
        LogUtils.e("RENJIE", "216");
        gotoLast();
        // Only the peer id and the text are sent; the session id is not.
        IonNetInterface.get().doRequest(PhpRequestPeremUtils.getSendMessage(chatUserId, sendContent.getMessage()), new RequestListner<SendResultBean>(SendResultBean.class){

            @Override
            public boolean onSuccess(SendResultBean result) throws Exception {
                // Success requires a non-empty msid, which is stored on the item so it can later
                // serve as the history offset if it reaches the top.
                if (result != null && !TextUtils.isEmpty(result.getMsid())) {
                    sendContent.setStatus(2);
                    sendContent.setMsid(result.getMsid());
                    return true;
                }
                return false;
            }

            @Override
            public void onEnd(ResultMessage resultMessage) {
                // Any unsuccessful result marks the item failed so it can be resent; only state
                // -139 shows the server's message as a toast.
                if (!resultMessage.isSuccess()) {
                    sendContent.setStatus(1);
                    if (resultMessage.getState() == -139)
                        showToast(resultMessage.getMessage(), false);
                }
                // The list is redrawn and scrolled to the end in both outcomes, so the new status
                // shows.
                mAdapter.notifyDataSetChanged();
                gotoLast();
            }
        });
        // The input is cleared as soon as the request is queued, but not on resend.
        if (!fromResend) m_et_send.setText("");
    }

    private void gotoLast() {
        // Posting defers the scroll until pending adapter changes are laid out; with zero or one
        // item, nothing scrolls.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (datas.size() > 1)
                    mRecyclerView.scrollToPosition(datas.size() - 1);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left_ib:
                finish();
                break;
            case R.id.iv_send:
                // Whitespace-only input is ignored, and the trimmed text is what gets sent.
                if (TextUtils.isEmpty(m_et_send.getText().toString().trim())) return;
                MessageContent sendContent = new MessageContent();
                sendContent.setMessage(m_et_send.getText().toString().trim());
                sendContent.setUid(UserDao.getCurrentUserId());
                sendContent.setReceived_uid(chatUserId);
                // create_time is in milliseconds, as the server sends it and the list formats it.
                sendContent.setCreate_time(System.currentTimeMillis());
                sendContent.setStatus(0);
                sendMessage(sendContent, false);
                break;
        }
    }
}
