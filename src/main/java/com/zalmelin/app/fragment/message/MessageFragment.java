/*
 * Shows the user's message sessions in a list, reloading them from the network on every resume,
 * and lets the user open a session or delete it with a long press. onCreateView binds the views
 * and gives the adapter the shared messageListBeens list. onViewCreated sets init, which loadData
 * needs before it will fetch. loadData switches between the list and the empty view by network
 * state and calls getMessageList, whose result refills the list through makeData and sends an
 * unread total to HomeActivity. Confirming a long-press dialog calls deleteSession, which removes
 * the row only if it still holds the same uid.
 */
package com.zalmelin.app.fragment.message;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.HomeActivity;
import com.zalmelin.app.adapter.HomeListMessageAdapter;
import com.zalmelin.app.bean.MessageHeadBean;
import com.zalmelin.app.dialog.SimpleDialog;
import com.zalmelin.app.fragment.BaseFragment;
import com.zalmelin.app.net.ResultMessage;
import com.zalmelin.app.net.ion.IonNetInterface;
import com.zalmelin.app.net.request.RequestListner;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.utils.JumpUtils;
import com.zalmelin.app.utils.LogUtils;
import com.zalmelin.app.utils.PhpRequestPeremUtils;
import com.zalmelin.app.widget.pullrecyclerview.OnRecyclerViewItemClickListener;
import com.zalmelin.app.widget.pullrecyclerview.OnRecyclerViewItemLongClickListener;
import com.engine.library.common.tools.CommonTools;
import com.engine.library.common.tools.NetworkTools;

import java.util.ArrayList;
import java.util.List;

public class MessageFragment extends BaseFragment {

    private RecyclerView mRecyclerView;
    private HomeListMessageAdapter mMessageAdapter;
    /**
     * Passed to the adapter at creation and afterwards only changed in place (cleared, refilled,
     * removed from), never reassigned, each change followed by notifyDataSetChanged.
     */
    private List<MessageHeadBean> messageListBeens = new ArrayList<>();
    private RelativeLayout tag_empty;
    private Button reset;
    private ImageButton backButton;
    private TextView mTitleTv;
    /**
     * Set to 0 in loadData before each fetch, then added to in makeData, so it holds the total for
     * the latest fetch only.
     */
    private int unReadCount = 0;
    /**
     * Only the first load that finds a network shows the loading dialog; later reloads on resume
     * refresh quietly.
     */
    private boolean isFirstLoad = true;

    /**
     * Set in onViewCreated; until then loadData returns at once, because it touches views that do
     * not exist yet.
     */
    private boolean init = false;
    /**
     * Created on the first long press and reused for later ones.
     */
    private SimpleDialog dialog;


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_message_layout, container, false);
        mTitleTv = rootView.findViewById(R.id.titlebar_title_tv);
        backButton = rootView.findViewById(R.id.titlebar_left_ib);
        mTitleTv.setText("我的消息");

        mRecyclerView = rootView.findViewById(R.id.recyclerview);
        tag_empty = rootView.findViewById(R.id.tag_empty);
        reset = rootView.findViewById(R.id.reset);
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        mMessageAdapter = new HomeListMessageAdapter(getActivity(), messageListBeens);
        mRecyclerView.setAdapter(mMessageAdapter);

        mMessageAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener<MessageHeadBean>() {
            @Override
            public void onClick(int position, MessageHeadBean data) {
                // Clears this row's unread badge at once; unReadCount itself is only recomputed by
                // the reload that runs when the fragment resumes.
                data.setNoReads(0);
                mMessageAdapter.notifyDataSetChanged();
                JumpUtils.jumpToMessageChatActivity(getActivity(), data.getSessionid(), data.getUid(), data.getNickName());
            }
        });


        mMessageAdapter.setOnItemLongClickListener(new OnRecyclerViewItemLongClickListener<MessageHeadBean>() {
            @Override
            public void onLongClick(int position, final MessageHeadBean messageHeadBean) {
                // Items with level 1 cannot be deleted, so the long press is ignored.
                if (messageHeadBean.getLevel() == 1)
                    return;
                if (dialog == null) {
                    dialog = new SimpleDialog(getActivity());
                }

                // While the dialog is open, a second long press neither re-shows it nor replaces
                // its button handlers.
                if (dialog.isShowing()) {
                    return;
                }

                dialog.setTitle(getActivity().getString(R.string.confirm_delete))
                        .setPositiveButton(getActivity().getString(R.string.base_ok), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The position is the one captured at long-press time;
                                // deleteSession checks it again against the list when the reply
                                // arrives.
                                deleteSession(position, messageHeadBean.getUid());
                            }
                        })
                        .setNegativeButton(getString(R.string.base_cancel), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();
            }
        });

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init = true;
        SkinManager.getInstance().applySkin(view, true);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.e("HomeMessage", "onResume");
        // Runs on every resume, for example when returning from a chat, so the list and unread
        // counts are refreshed.
        loadData();
    }


    private void deleteSession(final int position, final int receiveId) {
        showLoadingDialog();
        IonNetInterface.get().doRequest(PhpRequestPeremUtils.getDeleteSession(receiveId), new RequestListner<String>(String.class) {
            @Override
            public void onEnd(ResultMessage resultMessage) {
                dismissLoadingDialog();
                if (resultMessage.isSuccess()) {
                    // A reload may have replaced the list while the request was pending, so the
                    // row is removed only if the index is in range and the row still carries the
                    // deleted uid. Otherwise nothing is removed and no toast is shown.
                    if (position > -1 && position < messageListBeens.size() && messageListBeens.get(position) != null && messageListBeens.get(position).getUid() == receiveId) {
                        messageListBeens.remove(position);
                        mMessageAdapter.notifyDataSetChanged();
                        CommonTools.showToast(getActivity(), getString(R.string.delete_success), true);
                    }

                } else {
                    CommonTools.showToast(getActivity(), resultMessage.getMessage(), false);
                }
            }
        });
    }

    public void loadData() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        if (!init) return;
        if (NetworkTools.isNetworkAvailable(getActivity())) {
            if (isFirstLoad) {
                showLoadingDialog();
            }


            tag_empty.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            // Reset here because makeData adds to this value instead of assigning it.
            unReadCount = 0;
            getMessageList();
            isFirstLoad = false;
        } else {
            // With no network, the empty view is shown; its reset button calls loadData again.
            tag_empty.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }


    private void makeData(List<MessageHeadBean> messageListBeens1) {
        messageListBeens.clear();
        messageListBeens.addAll(messageListBeens1);
        int noReads = 0;
        // Sums the unread counts but stops once the sum passes 99. For example, counts 60, 50, 30
        // give 60 and then 110, which breaks the loop, so the total is 110 and the 30 is never
        // added.
        for (int i = 0; i < messageListBeens1.size(); i++) {
            noReads += messageListBeens1.get(i).getNoReads();
            if (noReads > 99) {
                break;
            }
        }
        unReadCount += noReads;

        showTotalUnreadCount();
        mMessageAdapter.notifyDataSetChanged();
    }


    /**
     * 显示未读消息总数
     */
    private void showTotalUnreadCount() {

        // Only a HomeActivity host shows the badge; under any other host the count is kept but not
        // shown.
        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).showHomeMsgCount(unReadCount);
        }
    }

    private void getMessageList() {

        IonNetInterface.get().doRequest(PhpRequestPeremUtils.getContactList(), new RequestListner<MessageHeadBean>(MessageHeadBean.class) {
            @Override
            public boolean onSuccess(List<MessageHeadBean> messageHeadBeans) throws Exception {
                // A null list returns false without touching the current rows, so the old sessions
                // stay on screen.
                if (messageHeadBeans != null) {
                    makeData(messageHeadBeans);
                    return true;
                }
                return false;
            }

            @Override
            public void onEnd(ResultMessage resultMessage) {
                super.onEnd(resultMessage);
                // The loading dialog is dismissed on success and on failure. A failure hides the
                // list behind the empty view.
                dismissLoadingDialog();
                if (resultMessage.isSuccess()) {
                    tag_empty.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                } else {
                    tag_empty.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                }
            }
        });
    }
}
