/*
 * Shows a paged list of fans, either the signed-in user's or those of the user named by the
 * "USER_ID" extra, and lets the viewer remove a fan or follow and unfollow one back. The activity
 * is its own list listener: each getFansList call, from the first load, a refresh or load-more,
 * reports back to onRequestDataSuccess, onHasNoData, onRequestDataFailed and done. mPageIndex is
 * shared between them. The first load and refresh reset it to 1, each successful page raises it,
 * and load-more requests whatever value it holds. The follow, unfollow and remove actions change
 * the user in mDataList and broadcast an intent carrying that user.
 */
package com.zalmelin.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.adapter.MemberFansAdapter;
import com.zalmelin.app.data.api.FollowApi;
import com.zalmelin.app.data.dao.UserDao;
import com.zalmelin.app.data.interfaces.OnDataListRequestListener;
import com.zalmelin.app.data.interfaces.OnDataRequestListener;
import com.zalmelin.app.data.model.Follow;
import com.zalmelin.app.data.model.MessageCount;
import com.zalmelin.app.data.model.User;
import com.zalmelin.app.dialog.SimpleDialog;
import com.zalmelin.app.interfac.OnItemClickListener;
import com.zalmelin.app.plugin.statistics.StatisticsUtil;
import com.zalmelin.app.utils.CommonSharedPrefrence;
import com.zalmelin.app.utils.NumberUtil;
import com.zalmelin.app.view.swipelistview.SwipeListView;
import com.engine.library.common.tools.CommonTools;
import com.engine.swiperefresh.layout.SwipeRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class MemberFansListActivity extends BaseActivity implements
        OnDataListRequestListener<User> {

    /**
     * Preferences key holding the id of the first fan on page 1; it is read back into oldIdTag on
     * the next launch.
     */
    public static final String SHARE_FOR_FANS_TAG = "SHARE_FOR_FANS_TAG";
    public TextView mTitleTv;
    public SwipeListView listView;
    public SwipeRefreshLayout mRefreshLayout;
    private MemberFansAdapter mAdapter;
    private FollowApi followApi;

    /**
     * Next page to request; onRequestDataSuccess raises it after every successful page, including
     * one with a null result.
     */
    private int mPageIndex = 1;
    private ArrayList<User> mDataList = new ArrayList<User>();
    private String oldIdTag = "";
    private boolean hasResult = false;
    /**
     * Passed to the adapter so it can tell whether the viewer is looking at their own fans.
     */
    private boolean isSelf = true;
    /**
     * Starts as the signed-in user's id as text, and becomes the viewed user's id when another
     * user's list is shown; it is the id every getFansList call sends.
     */
    private String selfId = UserDao.getCurrentUserId() + "";
    /**
     * -1 means no count was passed. Otherwise the first mNoticeCount entries of page 1 get a blue
     * dot. For example, count 3 marks items 0..2 of page 1 and nothing on later pages.
     */
    private int mNoticeCount = -1;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_member_fanslist);

        mTitleTv = (TextView) findViewById(R.id.titlebar_title_tv);
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        listView = (SwipeListView) findViewById(R.id.list_view);

        findViewById(R.id.titlebar_left_ib).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        findViewById(R.id.top_bar_line).setVisibility(View.GONE);

        followApi = new FollowApi();
        mTitleTv.setText(R.string.member_fans);
        // A missing USER_ID extra gives "0", which is handled the same way as the signed-in user's
        // own id.
        String tempId = getIntent().getIntExtra("USER_ID", 0) + "";
        mNoticeCount = NumberUtil.toInt(getIntent().getStringExtra("count"));

        if (selfId.equals(tempId) || tempId.equals("0")) {
            isSelf = true;
        } else {
            isSelf = false;
            selfId = tempId;
        }

        TextView tv = (TextView) findViewById(R.id.no_data_notice_tv);
        tv.setText("粉丝什么的，挖个坑就有惹(๑• ω •๑)");

        // The adapter is built on mDataList itself, so each change to that list needs
        // notifyDataSetChanged to show.
        mAdapter = new MemberFansAdapter(mDataList, this, isSelf);
        mAdapter.setOnRemoveFansListener(new OnItemClickListener() {

            @Override
            public void onItemClick(int position) {
                MobclickAgent.onEvent(MemberFansListActivity.this, "follower_clickcancelfollow");

                removeFans(position);
            }
        });

        mAdapter.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(int position) {
                MobclickAgent.onEvent(MemberFansListActivity.this, "follower_clickfollow");
                follow(position);
            }
        });

        listView.setAdapter(mAdapter);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // A refresh starts over from page 1, so onRequestDataSuccess clears mDataList
                // before adding the new rows.
                mPageIndex = 1;
                followApi.getFansList(selfId,
                        mPageIndex, mRefreshLayout.isForceRefresh(),
                        MemberFansListActivity.this);
            }

            @Override
            public void onLoadMore() {
                // No reset here: mPageIndex was already advanced by the previous success, so this
                // requests the next page.
                followApi.getFansList(selfId,
                        mPageIndex, mRefreshLayout.isForceRefresh(),
                        MemberFansListActivity.this);
            }
        });

        oldIdTag = (String) CommonSharedPrefrence.getData(this, SHARE_FOR_FANS_TAG, "");

        showLoadingDialog();

        mPageIndex = 1;
        // The first load uses the same path as a refresh; done closes the loading dialog opened
        // just above.
        followApi.getFansList(selfId,
                mPageIndex, mRefreshLayout.isForceRefresh(),
                MemberFansListActivity.this);
    }

    /**
     * Asks for confirmation before removing the fan at position, then removes the row with an
     * animation and broadcasts the removed user.
     */
    public void removeFans(final int position) {
        StatisticsUtil.onEvent(this,"follower_clickdeletefollow","粉丝-移除粉丝");

        SimpleDialog dialog = new SimpleDialog(this);
        dialog.setTitle(R.string.member_fans_cancel_tip);
        dialog.setNegativeButton(null);
        dialog.setPositiveButton(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showLoadingDialog();
                // The user is read when the dialog is confirmed, at the position captured when it
                // was opened.
                final User tempUser = mDataList.get(position);
                followApi.deleteFans(tempUser, new OnDataRequestListener<String>() {

                    @Override
                    public void onRequestDataSuccess(String result) {
                        // Each callback returns early once the activity is finishing, so no views
                        // or dialogs are touched after it closes.
                        if (isFinishing()) {
                            return;
                        }
                        listView.closeAnimate(position);
                        // A failure of the row animation is ignored, so the broadcast below is
                        // still sent.
                        try {
                            listView.dismiss(position);
                        } catch (Exception e) {
                        }
                        Intent intent = new Intent("com.app.zalmelin.member.fans.cancel");
                        intent.putExtra("user", tempUser);
                        sendBroadcast(intent);
                        mRefreshLayout.setRefreshing(true);
                        hasResult = true;
                    }

                    @Override
                    public void done() {
                        if (isFinishing()) {
                            return;
                        }
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onRequestDataFailed(int errCode, String errMsg) {
                        if (isFinishing()) {
                            return;
                        }
                        CommonTools.showToast(MemberFansListActivity.this, errMsg, false);
                    }

                });
            }
        });
        dialog.show();
    }

    /**
     * If follow.isFollowMe() is false, sends a follow request and sets the flag to 1 on success.
     * Otherwise it hands over to cancelFollow, which asks for confirmation first.
     */
    private void follow(final int position) {
        final User user = mDataList.get(position);
        final Follow follow = user.getFollow();
        if (!follow.isFollowMe()) {
            showLoadingDialog();
            followApi.follow(user.getId() + "", new OnDataRequestListener<String>() {

                @Override
                public void onRequestDataSuccess(String result) {
                    // The Follow object belongs to the user in mDataList, so setting the flag
                    // changes the row in place; the set call stores that same user back.
                    follow.setFollowMe(1);
                    mDataList.set(position, user);
                    CommonTools.showToast(MemberFansListActivity.this, "关注成功", true);
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }

                    Intent intent = new Intent("com.app.zalmelin.member.follow.add");
                    intent.putExtra("user", user);
                    sendBroadcast(intent);
                }

                @Override
                public void done() {
                    if (isFinishing()) {
                        return;
                    }
                    dismissLoadingDialog();
                }

                @Override
                public void onRequestDataFailed(int errCode, String errMsg) {
                    if (isFinishing()) {
                        return;
                    }
                    CommonTools.showToast(MemberFansListActivity.this, errMsg, false);
                }

            });
        } else {
            if (follow.isFollowMe()) {
                cancelFollow(user, position);
            }
        }
    }

    private void cancelFollow(final User user, final int position) {
        SimpleDialog dialog = new SimpleDialog(MemberFansListActivity.this);
        dialog.setTitle(R.string.member_follow_cancel_tip);
        dialog.setNegativeButton(null);
        dialog.setPositiveButton(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showLoadingDialog();
                followApi.deleteFollow(user,
                        new OnDataRequestListener<String>() {

                            @Override
                            public void onRequestDataSuccess(String result) {
                                // Clears the flag on the same shared Follow object so the row
                                // shows the user as not followed once the adapter refreshes.
                                user.getFollow().setFollowMe(0);
                                mDataList.set(position, user);
                                if (mAdapter != null) {
                                    mAdapter.notifyDataSetChanged();
                                }

                                Intent intent = new Intent("com.app.zalmelin.member.follow.cancel");
                                intent.putExtra("user", user);
                                sendBroadcast(intent);
                            }

                            @Override
                            public void done() {
                                if (isFinishing()) {
                                    return;
                                }
                                dismissLoadingDialog();
                            }

                            @Override
                            public void onRequestDataFailed(int errCode,
                                                            String errMsg) {
                                if (isFinishing()) {
                                    return;
                                }
                                CommonTools.showToast(MemberFansListActivity.this, errMsg, false);
                            }

                        });
            }
        });
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Handles both the first page and later pages. Page 1 clears counter 200001 and empties
     * mDataList; each page then appends its rows and advances mPageIndex.
     */
    @Override
    public void onRequestDataSuccess(ArrayList<User> result) {
        if (isFinishing()) {
            return;
        }
        if (mPageIndex == 1) {
            MessageCount messageCount = new MessageCount();
            messageCount.clearCount(200001);
            mDataList.clear();
        }
        if (result != null) {
            for (int i = 0; i < result.size(); i++) {
                // The dot count applies to the first page only, since it counts the newest fans.
                if (mPageIndex == 1 && mNoticeCount != -1 && i < mNoticeCount) {
                    result.get(i).setIsNeedBluePoint(true);
                }
            }

            // Stores the first fan's id from the newest page under SHARE_FOR_FANS_TAG.
            if (mPageIndex == 1) {
                CommonSharedPrefrence.saveData(MemberFansListActivity.this, SHARE_FOR_FANS_TAG, result.get(0).getId() + "");
            }
            mDataList.addAll(result);
        }
        mAdapter.notifyDataSetChanged();
        mPageIndex++;
    }

    @Override
    public void done() {
        if (isFinishing()) {
            return;
        }
        // The empty view is attached only after the first response, so the no-data notice does not
        // show while the first page is loading.
        if (listView.getEmptyView() == null) {
            listView.setEmptyView(findViewById(R.id.no_data_ll));
        }
        // Stops both the pull and the load-more indicators, since either kind of request can end
        // here.
        mRefreshLayout.setRefreshing(false);
        mRefreshLayout.setLoadingMore(false);
        dismissLoadingDialog();
    }

    @Override
    public void onRequestDataFailed(int errCode, String errMsg) {
        if (isFinishing()) {
            return;
        }
        CommonTools.showToast(this, errMsg, false);
    }

    @Override
    public void onHasNoData() {
        if (isFinishing()) {
            return;
        }
        // An empty page 1 clears the counter and any old rows, so a refresh that finds no fans
        // shows an empty list.
        if (mPageIndex == 1) {
            new MessageCount().clearCount(200001);
            mDataList.clear();
            mAdapter.notifyDataSetChanged();
        }
        // Tells the layout that no more pages are available.
        mRefreshLayout.setHasNoMoreData();
    }


}
