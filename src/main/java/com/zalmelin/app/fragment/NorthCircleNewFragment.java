/*
 * Shows a scrolling feed in a RecyclerView with pull-to-refresh, load-more and a loading
 * placeholder. Creating the view starts three requests: recommended users, recommended tags, and a
 * pool request whose completion always triggers the main feed request. Each feed response is
 * parsed with Gson and put at the front of dataList, which the adapter shares. Synthetic rows are
 * added around it: type 104 at the top, type 103 at recommendUserIndex, and type 105 after the new
 * batch. requestTempCount tracks these synthetic rows so that returnCount can send the number of
 * real items as the offset for loading older data.
 */
package com.zalmelin.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.HomeActivity;
import com.zalmelin.app.activity.NorthCircleShieldActivity;
import com.zalmelin.app.activity.PersonalCenterActivity;
import com.zalmelin.app.adapter.OldNorthCircleAdapter;
import com.zalmelin.app.data.api.ArcticCircleApi;
import com.zalmelin.app.data.api.MySubscriptionApi;
import com.zalmelin.app.data.base.BaseAPI;
import com.zalmelin.app.data.base.ListResponseResult;
import com.zalmelin.app.data.base.ResponseResult;
import com.zalmelin.app.data.interfaces.OnDataRequestListener;
import com.zalmelin.app.data.model.User;
import com.zalmelin.app.data.tool.JsonArrayParser;
import com.zalmelin.app.data.tool.JsonParser;
import com.zalmelin.app.model.OldNorthCircle;
import com.zalmelin.app.net.ResultMessage;
import com.zalmelin.app.net.ion.IonNetInterface;
import com.zalmelin.app.net.request.RequestListner;
import com.zalmelin.app.utils.LogUtils;
import com.zalmelin.app.utils.PhpRequestPeremUtils;
import com.zalmelin.app.view.item.SubscribeTagView;
import com.zalmelin.app.view.item.SubscribeUserView;
import com.bumptech.glide.Glide;
import com.engine.library.common.tools.CommonTools;
import com.engine.swiperefresh.layout.SwipeRefreshLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 北极圈
 */

@Deprecated
public class NorthCircleNewFragment extends BaseFragment implements OldNorthCircleAdapter.PopWindowClickCallBack, OldNorthCircleAdapter.NorthCircleRefresh {
    /**
     * Pull-down calls requestRefresh and load-more calls requestForNorthCircleOldData; its
     * spinners are stopped in the done() callbacks of those requests.
     */
    public SwipeRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    /**
     * Posts runnable so the "updated N items" hint hides itself 2000 ms after a successful feed
     * response.
     */
    public Handler handler = new Handler();
    /**
     * Holds at most 10 users from requestFollowUserData and is handed to the adapter. Entries are
     * removed by the user callbacks, and once it is empty the type-103 row is taken out of
     * dataList.
     */
    private List<User> subAttentionUsers = new ArrayList<>();
    /**
     * Tag counterpart of subAttentionUsers, capped at 10. When it becomes empty, the type-104 row
     * at index 0 is removed.
     */
    private List<OldNorthCircle.NorthCircleTagInfo> subAttentionTags = new ArrayList<>();
    public TextView hintText;
    public Runnable runnable = new Runnable() {
        @Override
        public void run() {
            hintText.setVisibility(View.GONE);
        }
    };
    private TextView titlebar_title_tv;
    /**
     * error 布局
     */
    public View emptyView;
    private TextView errorHint;
    private Button reset;
    /**
     * The same list object is passed to the adapter constructor, so every change is made in place
     * and followed by notifyDataSetChanged.
     */
    private List<OldNorthCircle> dataList = new ArrayList<>();


    public OldNorthCircleAdapter adapter;

    /**
     * Static, so the value is shared by every instance. It becomes true when a feed response
     * arrives or the feed request finishes, and nothing in this class sets it back to false.
     */
    public static boolean isLoadCompleted = false;

    public static NorthCircleNewFragment newInstance() {
        return new NorthCircleNewFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_north_circle_new, container, false);
        initView(view);
        initBearDriver();
        initListener();
        return view;
    }


    public void initView(View view) {
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.north_recyclerView);
        rl_beardriver = (RelativeLayout) view.findViewById(R.id.rl_beardriver);
        iv_beardriver = (ImageView) view.findViewById(R.id.iv_beardriver);
        titlebar_title_tv = (TextView) view.findViewById(R.id.titlebar_title_tv);
        emptyView = view.findViewById(R.id.tag_empty);
        hintText = (TextView) view.findViewById(R.id.shield_txt);
        errorHint = (TextView) view.findViewById(R.id.hint);
        reset = (Button) view.findViewById(R.id.reset);
        // The adapter has to exist before the requests below, because their callbacks call
        // adapter.notifyDataSetChanged.
        adapter = new OldNorthCircleAdapter(getActivity(), dataList, recyclerView, this, this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        // These three requests run independently. The main feed is not requested here;
        // requestNorthCirclePool starts it from its done() callback.
        requestFollowUserData();
        requestFollowTagData();
        requestNorthCirclePool();

        rl_beardriver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    private void initListener() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestRefresh();
            }

            @Override
            public void onLoadMore() {
                requestForNorthCircleOldData();
            }

        });
        // Both the delete and the add callbacks drop the user from the recommendation list. When
        // no users remain, the type-103 row is removed, requestTempCount is decreased so
        // returnCount stays correct, and isShowRecommendUser is cleared so later refreshes do not
        // insert the row again.
        adapter.setAttentionUsersCallBack(new SubscribeUserView.AttentionUsersCallBack() {
            @Override
            public void onDeleteUser(SubscribeUserView view) {
                subAttentionUsers.remove(view.getUser());
                if (subAttentionUsers.size() <= 0) {
                    // The type check ensures the row at recommendUserIndex really is the
                    // recommendation row before it is removed.
                    if (dataList.size() > recommendUserIndex && dataList.get(recommendUserIndex).getType() == 103) {
                        dataList.remove(recommendUserIndex);
                        requestTempCount--;
                        isShowRecommendUser = false;
                    }
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onAddUser(SubscribeUserView view) {
                subAttentionUsers.remove(view.getUser());
                if (subAttentionUsers.size() <= 0 && dataList != null && dataList.size() > recommendUserIndex
                        && dataList.get(recommendUserIndex).getType() == 103) {
                    dataList.remove(recommendUserIndex);
                    requestTempCount--;
                    isShowRecommendUser = false;
                }
                adapter.notifyDataSetChanged();
                CommonTools.showToast(getActivity(), getString(R.string.notice_subscribe_favorite_role_success), true);
            }

            @Override
            public void onItemClick(SubscribeUserView view, User user) {
                // Opens the user's personal center, passing the user's id and a column name as
                // extras.
                Intent outs = new Intent(getActivity(), PersonalCenterActivity.class);
                outs.putExtra("key_column_name", "北极圈推荐用户");
                outs.putExtra("key_intent_id", user.getId());
                startActivity(outs);
            }
        });
        // Works like the user callbacks, except that the tag recommendation row is always looked
        // for at index 0, where requestForNorthCircle inserts it.
        adapter.setAttentionTagsCallBack(new SubscribeTagView.AttentionTagsCallBack() {
            @Override
            public void onDeleteTag(SubscribeTagView view) {
                subAttentionTags.remove(view.getTagInfo());
                if (subAttentionTags.size() <= 0) {
                    if (dataList != null && dataList.size() > 0 && dataList.get(0).getType() == 104) {
                        dataList.remove(0);
                        requestTempCount--;
                        isShowRecommendTag = false;
                    }
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onAddTag(SubscribeTagView view) {
                subAttentionTags.remove(view.getTagInfo());
                if (subAttentionTags.size() <= 0) {
                    if (dataList != null && dataList.size() > 0 && dataList.get(0).getType() == 104) {
                        dataList.remove(0);
                        requestTempCount--;
                        isShowRecommendTag = false;
                    }
                }
                adapter.notifyDataSetChanged();
                CommonTools.showToast(getActivity(), getString(R.string.notice_subscribe_favorite_role_success), true);
            }

            @Override
            public void onItemClick(SubscribeTagView view, Object tagInfo) {
                adapter.startRelateSubscriptionActivity(tagInfo);
            }
        });
        // The retry button on the error layout requests the feed again directly, without the
        // loading dialog or scrolling that refresh() adds.
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestForNorthCircle();
            }
        });
        // Detects a double tap on the title. The first ACTION_DOWN records its time. On the
        // second, a gap under interval triggers refresh and resets the state; otherwise the second
        // tap becomes the new first. Example: taps at 1000 and 1300 ms give 300 < 500, so refresh
        // runs. Taps at 1000 and 1700 ms leave count at 1 with firClick at 1700.
        titlebar_title_tv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    count++;
                    if (1 == count) {
                        firClick = System.currentTimeMillis();
                    } else if (2 == count) {
                        secClick = System.currentTimeMillis();
                        if (secClick - firClick < interval) {
                            refresh();
                            count = 0;
                            firClick = 0;
                        } else {
                            firClick = secClick;
                            count = 1;
                        }
                        secClick = 0;
                    }
                }
                // Returning true consumes every touch event on the title, not only ACTION_DOWN.
                return true;
            }
        });
    }

    public void requestRefresh() {
        requestForNorthCircle();
    }


    /**
     * Fetches the newest feed batch and rebuilds the top of dataList. It first strips the
     * synthetic rows added by the previous refresh, then puts the new batch plus a trailing 105
     * marker at the front. Next it re-inserts the 104 and 103 recommendation rows when the server
     * flags and the local switches allow them. It also counts each synthetic row it adds in
     * requestTempCount.
     */
    public void requestForNorthCircle() {
        LogUtils.e("RENJIE", "requestForNorthCircle");
        new ArcticCircleApi().requestNorthCircle(new BaseAPI.ResponseResultListener<ListResponseResult>() {
            @Override
            public void onRequestDataSuccess(boolean isFromCache, ListResponseResult listResponseResult) {
                // Each callback returns early when isFragmentInvalid reports true, so no views are
                // touched then.
                if (isFragmentInvalid()) {
                    return;
                }
                isLoadCompleted = true;
                List<OldNorthCircle> northCircles = null;
                try {
                    Gson gson = new Gson();
                    // If parsing throws, the error layout is shown. northCircles then stays null
                    // and the method returns without changing the list.
                    northCircles = gson.fromJson(listResponseResult.getData().toString(), new TypeToken<List<OldNorthCircle>>() {
                    }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                    showNotConnectNet(getString(R.string.data_err_connect_service));
                }
                if (northCircles == null) {
                    return;
                }
                // Both flags default to 0 when the key is absent, and only a value of 0 allows the
                // matching recommendation row to be inserted below.
                int hasFocusTag = JsonParser.getIntValueByKey(listResponseResult.getHttpResult(), "hasFocusTag", 0);
                int hasFocusUser = JsonParser.getIntValueByKey(listResponseResult.getHttpResult(), "hasFocusUser", 0);
                /**
                 * 新数据不足10条且列表不足20条时，补充请求一次旧数据
                 */
                if (isLoadOldData && dataList.size() < 20 && northCircles.size() < 10) {
                    requestForNorthCircleOldData();
                }
                emptyView.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
                //获取正常的刷新值
                int count = northCircles.size();
                // The 103 row is removed before the 104 row on purpose. Removing index 0 first
                // would shift the 103 row to recommendUserIndex - 1, and the check would then miss
                // it.
                if (dataList != null && dataList.size() > 0) {
                    if (dataList.size() > recommendUserIndex) {
                        if (dataList.get(recommendUserIndex).getType() == 103) {
                            dataList.remove(recommendUserIndex);
                        }
                    }
                    if (dataList.size() > 0) {
                        if (dataList.get(0).getType() == 104) {
                            dataList.remove(0);
                        }
                    }

                }
                // With the recommendation rows gone, the previous marker is expected back at the
                // index recorded when it was appended. The type check stops any other row from
                // being removed there.
                if (dataList != null && dataList.size() > refreshItemIndex) {
                    if (dataList.get(refreshItemIndex).getType() == 105) {
                        dataList.remove(refreshItemIndex);
                    }
                }
                // Restarts the synthetic-row count, since the old recommendation rows and marker
                // were just removed; each row added below adds one.
                requestTempCount = 0;
                //在新数据末尾追加刷新条目
                if (northCircles.size() > 0) {
                    OldNorthCircle northCircle4 = new OldNorthCircle();
                    northCircle4.setType(105);
                    northCircles.add(northCircle4);
                    refreshItemIndex = northCircles.size() - 1;
                    requestTempCount++;
                }

                dataList.addAll(0, northCircles);

                if (hasFocusTag == 0 && isShowRecommendTag) {
                    OldNorthCircle northCircle2 = new OldNorthCircle();
                    northCircle2.setType(104);
                    dataList.add(0, northCircle2);
                    requestTempCount++;
                }
                // The user recommendation row goes to index 4, or to the end of a shorter list.
                // Example: with 3 rows it is added at index 3 and recommendUserIndex becomes 3.
                if (hasFocusUser == 0 && isShowRecommendUser) {
                    OldNorthCircle northCircle1 = new OldNorthCircle();
                    northCircle1.setType(103);
                    if (dataList.size() > 4) {
                        recommendUserIndex = 4;
                        dataList.add(4, northCircle1);
                        requestTempCount++;
                    } else {
                        recommendUserIndex = dataList.size();
                        dataList.add(dataList.size(), northCircle1);
                        requestTempCount++;
                    }
                }

                adapter.notifyDataSetChanged();
                hintText.setText("已更新" + count + "条内容");
                hintText.setVisibility(View.VISIBLE);
                handler.postDelayed(runnable, 2000);
                // Both this call and the next line cast the host activity to HomeActivity, so the
                // fragment must be attached to one.
                checkHomeVersionGuide();
                ((HomeActivity) getActivity()).showNorthCircleMsgCount(false);
            }

            @Override
            public void done() {
                isLoadCompleted = true;
                if (isFragmentInvalid()) {
                    return;
                }
                goneBearDriver();
                refreshLayout.setRefreshing(false);
                dismissLoadingDialog();
            }

            @Override
            public void onRequestDataFailed(int errorCode, String description) {
                if (isFragmentInvalid()) {
                    return;
                }
                // Only error code 9999 switches to the error layout; other failures leave the
                // current list on screen.
                if (errorCode == 9999) {
                    showNotConnectNet(description);
                }
            }
        });
    }

    /**
     * Skips the guide when the fragment is detached and getActivity returns null.
     */
    private void checkHomeVersionGuide() {
        if (getActivity() != null) {
            ((HomeActivity) getActivity()).initHomeGuide();
        }
    }


    /**
     * Requests older items, using returnCount (real items, without synthetic rows) as the offset
     * and sending it as a string.
     */
    public void requestForNorthCircleOldData() {
        LogUtils.e("RENJIE", "requestForNorthCircleOldData Count:" + returnCount() + "..." + dataList.size());
        new ArcticCircleApi().requestNorthCircleOld("" + returnCount(), new BaseAPI.ResponseResultListener<ListResponseResult>() {
            @Override
            public void onRequestDataSuccess(boolean isFromCache, ListResponseResult listResponseResult) {
                List<OldNorthCircle> northCircles = null;
                try {
                    Gson gson = new Gson();
                    northCircles = gson.fromJson(listResponseResult.getData().toString(), new TypeToken<List<OldNorthCircle>>() {
                    }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Cleared on every successful response, whatever was parsed, which turns off the
                // automatic top-up in requestForNorthCircle.
                isLoadOldData = false;
                // A parse failure and an empty result are both treated as the end of the data for
                // load-more.
                if (northCircles == null) {
                    refreshLayout.setHasNoMoreData();
                    return;
                }
                if (northCircles.size() <= 0) {
                    refreshLayout.setHasNoMoreData();
                    return;
                }
                emptyView.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
                refreshLayout.setHasMoreData();
                // Older items are appended at the end, after the newest batches and their markers.
                dataList.addAll(northCircles);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void done() {
                if (isFragmentInvalid()) {
                    return;
                }
                refreshLayout.setLoadingMore(false);
                dismissLoadingDialog();
            }

            @Override
            public void onRequestDataFailed(int errorCode, String description) {

            }
        });
    }

    /**
     * Loads users for the recommendation row. An empty or missing result keeps the current list.
     * Otherwise the list is replaced and capped to its first 10 entries, for example 15 users
     * become 10. A failure clears isShowRecommendUser so that the feed does not insert the 103
     * row.
     */
    private void requestFollowUserData() {
        new MySubscriptionApi().requestMySubscriptionForRecommend(false, new BaseAPI.ResponseResultListener<ListResponseResult>() {
            @Override
            public void onRequestDataSuccess(boolean isFromCache, ListResponseResult responseResult) {
                List<User> subUserList = JsonArrayParser.parseUserForAttention(responseResult.getSubTagLists());
                if (subUserList == null || subUserList.size() < 1) {
                    return;
                }
                subAttentionUsers.clear();
                subAttentionUsers.addAll(subUserList);
                if (subAttentionUsers.size() >= 10)
                    subAttentionUsers = subAttentionUsers.subList(0, 10);
                if (adapter != null) {
                    adapter.setSubAttentionUsers(subAttentionUsers);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void done() {
                dismissLoadingDialog();
            }

            @Override
            public void onRequestDataFailed(int errCode, String description) {
                isShowRecommendUser = false;
            }
        });
    }

    /**
     * Tag counterpart of requestFollowUserData. The tags are parsed with Gson, a parse error
     * counts as an empty result, the list is capped at 10, and a failure clears
     * isShowRecommendTag.
     */
    private void requestFollowTagData() {
        new MySubscriptionApi().requestMySubscriptionForTag(false, new BaseAPI.ResponseResultListener<ListResponseResult>() {
            @Override
            public void onRequestDataSuccess(boolean isFromCache, ListResponseResult data) {
                List<OldNorthCircle.NorthCircleTagInfo> subTagList = null;
                try {
                    Gson gson = new Gson();
                    subTagList = gson.fromJson(data.getData().toString(), new TypeToken<List<OldNorthCircle.NorthCircleTagInfo>>() {
                    }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (subTagList == null || subTagList.size() < 1) {
                    return;
                }
                subAttentionTags.clear();
                subAttentionTags.addAll(subTagList);
                if (subAttentionTags.size() >= 10)
                    subAttentionTags = subAttentionTags.subList(0, 10);
                if (adapter != null) {
                    adapter.setSubAttentionTags(subAttentionTags);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void done() {
                dismissLoadingDialog();
            }

            @Override
            public void onRequestDataFailed(int errCode, String description) {
                isShowRecommendTag = false;
            }
        });
    }

    /**
     * 请求北极圈池，结束后拉取北极圈数据
     */
    private void requestNorthCirclePool() {
        // The response is ignored. Because the feed request sits in done(), it runs whether the
        // pool call succeeds or fails.
        new MySubscriptionApi().requestNorthCirclePool(false, new BaseAPI.ResponseResultListener<ResponseResult>() {
            @Override
            public void onRequestDataSuccess(boolean isFromCache, ResponseResult data) {
            }

            @Override
            public void onRequestDataFailed(int errCode, String description) {
            }

            @Override
            public void done() {
                LogUtils.e("RENJIE", "requestNorthCirclePool");
                requestForNorthCircle();
            }

        });
    }

    /**
     * Shows the error as a toast, puts the description into the error hint text, and swaps the
     * list for the error layout.
     */
    private void showNotConnectNet(String description) {
        if (isFragmentInvalid()) {
            return;
        }
        CommonTools.showToast(getActivity(), description, false);
        emptyView.setVisibility(View.VISIBLE);
        if (errorHint != null) {
            errorHint.setText(getString(R.string.base_service_error_hint, description));
        }
        refreshLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClickShield(int i) {
        Intent intent = new Intent(getActivity(), NorthCircleShieldActivity.class);
        intent.putExtra("bookId", dataList.get(i).getBookInfo().getBid());
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClickCancel(int i) {
        if (dataList.get(i).getType() == 103) {
            isShowRecommendUser = false;
            requestTempCount--;
        }
        if (dataList.get(i).getType() == 104) {
            isShowRecommendTag = false;
            requestTempCount--;
        }
        if (i < recommendUserIndex) {
            recommendUserIndex--;
        }
        dataList.remove(i);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClickFollowBook(int i) {
        // The book id is read at tap time; addFollowBook looks up its row again with the same
        // position.
        String bookLogId = dataList.get(i).getBookInfo().getBid();
        addFollowBook(bookLogId, i);
    }

    @Override
    public void onClickFollowBookList(int i) {
        String favId = dataList.get(i).getBookFavInfo().getFavid();
        focusBookList(favId, i);
    }

    /**
     * 刷新北极圈
     */
    @Override
    public void refresh() {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
            showLoadingDialog();
            requestRefresh();
        }
    }

    /**
     * 回到顶部并重新请求北极圈数据
     */
    public void clearRefresh() {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
            showLoadingDialog();
            requestRefresh();
        }
    }

    /**
     * Switches for the recommendation rows and the old-data top-up. They start true and are only
     * ever cleared in this class.
     */
    boolean isShowRecommendTag = true;
    boolean isLoadOldData = true;
    boolean isShowRecommendUser = true;

    /**
     * recommendUserIndex is where the 103 row sits in dataList. refreshItemIndex is where the
     * latest 105 marker sits. requestTempCount is how many synthetic rows returnCount must
     * subtract.
     */
    int recommendUserIndex = 4;
    int refreshItemIndex = 0;
    int requestTempCount = 0;

    public void subscript(ArrayList<String> typeList, String subTagId, int position) {
        subscribeOrigin(typeList, subTagId, position);
    }

    /**
     * Subscribes to a tag, sending "A" when bReget is true and "O" otherwise. On success it drops
     * the tag at position if that index exists, and removes the 104 row once no tags remain.
     * Unlike the tag callbacks, it leaves isShowRecommendTag set, so a later refresh may add the
     * row again.
     */
    public void resultTagData(String type, String mSubTagId, boolean bReget, final int position) {
        new MySubscriptionApi().requestSubscribe(type, mSubTagId, bReget ? "A" : "O", new OnDataRequestListener<String>() {

            @Override
            public void onRequestDataSuccess(String data) {
                if (subAttentionTags.size() > position) {
                    subAttentionTags.remove(position);
                }
                if (subAttentionTags.size() <= 0) {
                    if (dataList != null && dataList.size() > 0 && dataList.get(0).getType() == 104) {
                        dataList.remove(0);
                        requestTempCount--;
                    }
                }
                adapter.notifyDataSetChanged();
                CommonTools.showToast(getActivity(), getString(R.string.notice_subscribe_favorite_role_success), true);
            }

            @Override
            public void onRequestDataFailed(int i, String e) {
                CommonTools.showToast(getActivity(), e, false);
            }

            @Override
            public void done() {

            }
        });
    }

    /**
     * Same success handling as resultTagData, but it subscribes with the "role" kind and the given
     * type list.
     */
    public void subscribeOrigin(final ArrayList<String> type, String subTagId, final int position) {
        new MySubscriptionApi().requestSubscribeRole(subTagId, "role", type, new OnDataRequestListener<String>() {

            @Override
            public void onRequestDataSuccess(String data) {
                if (subAttentionTags.size() > position) {
                    subAttentionTags.remove(position);
                }
                if (subAttentionTags.size() <= 0) {
                    if (dataList != null && dataList.size() > 0 && dataList.get(0).getType() == 104) {
                        dataList.remove(0);
                        requestTempCount--;
                    }
                }
                adapter.notifyDataSetChanged();
                CommonTools.showToast(getActivity(), getString(R.string.notice_subscribe_favorite_role_success), true);
            }

            @Override
            public void onRequestDataFailed(int i, String e) {
                CommonTools.showToast(getActivity(), e, false);
            }

            @Override
            public void done() {

            }
        });
    }

    /**
     * On success the row is marked as followed with focus "1". State -39 also marks it, with a
     * different toast. Any other failure only shows a toast.
     */
    private void addFollowBook(final String bookLogId, final int position) {
        final OldNorthCircle item = dataList.get(position);
        IonNetInterface.get().doRequest(PhpRequestPeremUtils.addFollowBook(bookLogId), new RequestListner<String>(String.class) {
            @Override
            public void onEnd(ResultMessage message) {
                super.onEnd(message);

                if (!message.isSuccess()) {
                    if (message.getState() == -39) {
                        CommonTools.showToast(getActivity(), "该书已关注", true);
                        // The item is looked up when the follow is clicked, so later list changes
                        // do not affect which item is marked.
                        item.getBookInfo().setIsFocus("1");
                        adapter.notifyDataSetChanged();
                    } else {
                        CommonTools.showToast(getActivity(), "关注失败", false);
                    }
                } else {
                    item.getBookInfo().setIsFocus("1");
                    adapter.notifyDataSetChanged();
                    CommonTools.showToast(getActivity(), "关注成功", true);
                }
            }
        });
    }

    /**
     * Shows the loading dialog before the request and hides it first in onEnd. State -312 is
     * handled like success for the row's focus flag; other failures show the server's message.
     */
    private void focusBookList(final String favId, final int position) {
        final OldNorthCircle item = dataList.get(position);
        showLoadingDialog();
        IonNetInterface.get().doRequest(PhpRequestPeremUtils.getFocusBookList(favId), new RequestListner<String>(String.class) {
            @Override
            public void onEnd(ResultMessage message) {
                dismissLoadingDialog();

                if (message.isSuccess()) {
                    item.getBookFavInfo().setIsFocus("1");
                    adapter.notifyDataSetChanged();
                    CommonTools.showToast(getActivity(), "关注成功", true);
                } else {
                    if (message.getState() == -312) {
                        CommonTools.showToast(getActivity(), "该书单已关注", true);
                        item.getBookFavInfo().setIsFocus("1");
                        adapter.notifyDataSetChanged();
                    } else {
                        CommonTools.showToast(getActivity(), message.getMessage(), false);
                    }
                }
            }
        });
    }

    private int count = 0;    //点击次数
    private long firClick = 0;    //第一次点击时间
    private long secClick = 0;    //第二次点击时间
    private final int interval = 500;    //两次点击的间隔时间
    /**
     * Image in the loading placeholder; goneBearDriver clears its Glide load before hiding the
     * placeholder.
     */
    public ImageView iv_beardriver;

    public RelativeLayout rl_beardriver;

    /***
     * 显示加载中的占位布局
     */
    public void initBearDriver() {
        // Called once from onCreateView; the placeholder stays until the first feed request runs
        // its done() callback.
        rl_beardriver.setVisibility(View.VISIBLE);
    }

    public void goneBearDriver() {
        // Cancels the Glide load on the placeholder image and clears Glide's memory cache before
        // hiding the layout.
        Glide.clear(iv_beardriver);
        Glide.get(getActivity()).clearMemory();
        rl_beardriver.setVisibility(View.GONE);
    }

    /**
     * Returns the number of real items in dataList. Example: 23 rows with requestTempCount 3 give
     * 20. If the subtraction gives 0 or less, the full size is used instead, and an empty list
     * gives 0.
     */
    public int returnCount() {
        int count = 0;
        if (dataList != null) {
            if (dataList.size() > 0) {
                count = dataList.size();
                try {
                    count = count - requestTempCount;
                    if (count <= 0) {
                        count = dataList.size();
                    }
                } catch (Exception e) {
                    count = 0;
                }
            }
        }
        return count;
    }
}
