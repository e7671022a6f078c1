/*
 * Lists the users the current user follows, with pull-to-refresh, load-more paging and swipeable
 * rows. A refresh resets mPageIndex to 1 and a load-more reuses the current value; both call
 * FollowApi.getFollowList with this activity as the listener. onRequestDataSuccess replaces the
 * list for page 1 or appends to it otherwise, then advances the page. Tapping a row's front opens
 * that user's personal center, while the adapter's item click calls follow. follow either follows
 * the user or, after a confirmation dialog, deletes the follow and animates the row away so that
 * onDismiss removes it. Each follow change is broadcast with the user attached.
 */
package com.zalmelin.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalmelin.app.R;
import com.zalmelin.app.adapter.MemberFollowAdapter;
import com.zalmelin.app.data.api.FollowApi;
import com.zalmelin.app.data.dao.UserDao;
import com.zalmelin.app.data.interfaces.OnDataListRequestListener;
import com.zalmelin.app.data.interfaces.OnDataRequestListener;
import com.zalmelin.app.data.model.User;
import com.zalmelin.app.dialog.SimpleDialog;
import com.zalmelin.app.interfac.OnItemClickListener;
import com.zalmelin.app.view.swipelistview.BaseSwipeListViewListener;
import com.zalmelin.app.view.swipelistview.SwipeListView;
import com.engine.library.common.tools.CommonTools;
import com.engine.swiperefresh.layout.SwipeRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class MemberFollowListActivity extends BaseActivity implements OnDataListRequestListener<User> {

    @Bind(R.id.titlebar_title_tv)
    public TextView mTitleTv;
    @Bind(R.id.swipe_refresh_layout)
    public SwipeRefreshLayout mRefreshLayout;
    @Bind(R.id.list_view)
    public SwipeListView listView;

    private MemberFollowAdapter mAdapter;
    private int mPageIndex = 1;
    private ArrayList<User> mDataList = new ArrayList<>();
    private FollowApi followApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_followlist);
        ButterKnife.bind(this);
        followApi = new FollowApi();
        mTitleTv.setText(R.string.member_follow);
        ((TextView) findViewById(R.id.no_data_notice_tv)).setText("酷爱关注小伙伴互相卖安利吧\n(๑• ω •๑)");
        mAdapter = new MemberFollowAdapter(mDataList);
        listView.setSwipeListViewListener(new BaseSwipeListViewListener() {
            @Override
            public void onClickFrontView(int position) {
                super.onClickFrontView(position);
                gotoUser(position);
            }

            @Override
            public void onDismiss(int[] reverseSortedPositions) {
                // Logs the analytics event, then removes the row at the first dismissed position
                // from mDataList and redraws the list.
                MobclickAgent.onEvent(MemberFollowListActivity.this, "follow_clickcancelfollow");
                super.onDismiss(reverseSortedPositions);
                mDataList.remove(reverseSortedPositions[0]);
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                follow(position);
            }
        });
        listView.setAdapter(mAdapter);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // mPageIndex is set back to 1 first, so onRequestDataSuccess clears the old rows
                // when this page arrives.
                mPageIndex = 1;
                followApi.getFollowList(UserDao.getCurrentUserId() + "", mPageIndex, mRefreshLayout.isForceRefresh(), MemberFollowListActivity.this);
            }

            @Override
            public void onLoadMore() {
                // Requests mPageIndex as it stands; a failed load does not advance it, so the same
                // page is asked for again.
                followApi.getFollowList(UserDao.getCurrentUserId() + "", mPageIndex, mRefreshLayout.isForceRefresh(), MemberFollowListActivity.this);
            }
        });
        // Only the refresh indicator is switched on here; onCreate itself sends no request.
        mRefreshLayout.setRefreshing(true);
    }

    private void gotoUser(int position) {
        User user = mDataList.get(position);
        Intent intent = new Intent(MemberFollowListActivity.this, PersonalCenterActivity.class);
        // The user's id goes under the extra key key_intent_id for PersonalCenterActivity.
        intent.putExtra("key_intent_id", user.getId());
        startActivity(intent);
    }

    private void follow(final int position) {
        final User user = mDataList.get(position);
        // The branch reads isFollowMe. When it is true, the cancel confirmation is shown. When it
        // is false, a follow request is sent, and on success isFollowed is set to 1 on the same
        // User object held in mDataList, so the adapter redraw shows the change.
        if (user.getFollow().isFollowMe()) {
            cancelFollow(position);
        } else {

            showLoadingDialog();
            followApi.follow(user.getId() + "", new OnDataRequestListener<String>() {
                @Override
                public void onRequestDataSuccess(String data) {
                    user.getFollow().setIsFollowed(1);
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                    // Announces the new follow by sending the User as an extra under this action
                    // string.
                    Intent intent = new Intent("com.app.zalmelin.member.follow.add");
                    intent.putExtra("user", user);
                    sendBroadcast(intent);
                }

                @Override
                public void done() {
                    if (!isFinishing()) {
                        dismissLoadingDialog();
                    }
                }

                @Override
                public void onRequestDataFailed(int error, String message) {
                    if (!isFinishing()) {
                        CommonTools.showToast(MemberFollowListActivity.this, message);
                    }
                }
            });
        }
    }

    private void cancelFollow(final int position) {
        final User tempUser = mDataList.get(position);
        // The negative button gets a null listener; only the positive button starts the delete,
        // and the loading dialog stays up until done.
        final SimpleDialog dialog = new SimpleDialog(this);
        dialog.setTitle(R.string.member_follow_cancel_tip);
        dialog.setNegativeButton(null);
        dialog.setPositiveButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoadingDialog();

                followApi.deleteFollow(tempUser, new OnDataRequestListener<String>() {
                    @Override
                    public void onRequestDataSuccess(String data) {
                        // Failures of the close or dismiss animation are printed and ignored, so
                        // the cancel broadcast below is still sent.
                        try {
                            listView.closeAnimate(position);//调用closeAnimate避免因为没有关闭item而出现onDismiss报异常（无效position）
                            listView.dismiss(position);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        Intent intent = new Intent("com.app.zalmelin.member.follow.cancel");
                        intent.putExtra("user", tempUser);
                        sendBroadcast(intent);
                    }

                    @Override
                    public void done() {
                        if (!isFinishing()) {
                            dismissLoadingDialog();
                        }
                    }

                    @Override
                    public void onRequestDataFailed(int error, String message) {
                        if (!isFinishing()) {
                            CommonTools.showToast(MemberFollowListActivity.this, message);
                        }
                    }
                });

            }
        });
        dialog.show();
    }

    @OnClick(R.id.titlebar_left_ib)
    public void onClickTitleBarLeft() {
        finish();
    }


    @Override
    protected void onDestroy() {
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    @Override
    public void onRequestDataSuccess(ArrayList<User> dataList) {
        if (!isFinishing()) {
            // For page 1 the old rows are dropped first, so a refresh replaces the list. For
            // example, a refresh sets mPageIndex to 1, the response clears and refills the list,
            // and mPageIndex becomes 2 for the next load-more.
            if (mPageIndex == 1) {
                mDataList.clear();
            }
            if (dataList != null) {
                mDataList.addAll(dataList);
            }
            mAdapter.notifyDataSetChanged();
            mPageIndex++;
        }
    }

    @Override
    public void done() {
        if (!isFinishing()) {
            // The empty view is attached only after the first response, so the no-data layout is
            // not shown while the first page is still loading.
            if (listView.getEmptyView() == null) {
                listView.setEmptyView(findViewById(R.id.no_data_ll));
            }
            mRefreshLayout.setRefreshing(false);
            mRefreshLayout.setLoadingMore(false);
        }
    }

    @Override
    public void onRequestDataFailed(int error, String message) {
        if (!isFinishing()) {
            CommonTools.showToast(MemberFollowListActivity.this, message);
        }
    }

    @Override
    public void onHasNoData() {
        if (!isFinishing()) {
            // On page 1 an empty result still clears the rows already shown, so a refresh that
            // finds nothing leaves the list empty; on any page, load-more is then marked as having
            // no more data.
            if (mPageIndex == 1) {
                mDataList.clear();
                mAdapter.notifyDataSetChanged();
            }
            mRefreshLayout.setHasNoMoreData();
        }
    }
}
