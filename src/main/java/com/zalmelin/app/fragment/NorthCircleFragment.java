/*
 * Runs a paged feed: requestNorthData fetches rows into dataList for NorthCircleAdapter, and
 * refreshData also requests recommended tags, recommended users and an unread serial count. Page
 * one gets synthetic rows built locally: type 7 holds the unread count, types 8 and 9 hold tag and
 * user recommendations at computed indexes, and a type 10 footer marks the end. Adapter callbacks
 * and the follow, like and subscribe requests edit dataList by position and then notify the
 * adapter. Flags such as isShowSerialCount and isShowRecommendTag persist across refreshes and
 * decide which synthetic rows the next page-one build inserts.
 */
package com.zalmelin.app.fragment;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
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
import com.zalmelin.app.activity.TagHomePageActivity;
import com.zalmelin.app.adapter.NorthCircleAdapter;
import com.zalmelin.app.bean.north.NorthAutoBody;
import com.zalmelin.app.bean.north.NorthMarkBody;
import com.zalmelin.app.bean.north.NorthPondList;
import com.zalmelin.app.data.api.MySubscriptionApi;
import com.zalmelin.app.data.api.NewBookApi;
import com.zalmelin.app.data.api.NorthCircleApi;
import com.zalmelin.app.data.base.BaseAPI;
import com.zalmelin.app.data.base.ListResponseResult;
import com.zalmelin.app.data.base.ResponseResult;
import com.zalmelin.app.data.interfaces.OnDataRequestListener;
import com.zalmelin.app.data.model.User;
import com.zalmelin.app.data.tool.JsonArrayParser;
import com.zalmelin.app.model.NorthCircleBookCp;
import com.zalmelin.app.model.NorthCircleBookOrigin;
import com.zalmelin.app.model.NorthCircleBookRole;
import com.zalmelin.app.model.NorthCircleBookTag;
import com.zalmelin.app.model.NorthCircleHint;
import com.zalmelin.app.model.NorthCircleTagInfo;
import com.zalmelin.app.net.ResultMessage;
import com.zalmelin.app.net.ion.IonNetInterface;
import com.zalmelin.app.net.logapi.LogApi;
import com.zalmelin.app.net.request.RequestListner;
import com.zalmelin.app.plugin.statistics.StatisticsUtil;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.utils.AttentionHelper;
import com.zalmelin.app.utils.GuidePreferenceUtils;
import com.zalmelin.app.utils.PhpRequestPeremUtils;
import com.zalmelin.app.view.item.SubscribeTagView;
import com.zalmelin.app.view.item.SubscribeUserView;
import com.engine.library.common.tools.CommonTools;
import com.engine.swiperefresh.layout.SwipeRefreshLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

/**
 * Hosted inside a FollowFragment parent, which it casts getParentFragment() to for the read hint
 * count and for switching to the hot feed. After each handled page it casts getActivity() to
 * HomeActivity.
 */
public class NorthCircleFragment extends BaseFragment {


    private RecyclerView recyclerView;
    private NorthCircleAdapter adapter;
    /**
     * 1-based page number sent with the next feed request. refreshData resets it to 1 and a fully
     * handled response advances it, so page one rebuilds dataList while later pages append to it.
     */
    private int pageIndex = 1;
    /**
     * Feed kind sent to the server and set by refreshData(int). Only kind 1 gets the serial header
     * and recommendation rows. For kinds above 1, an empty first page shows the no-data panel
     * instead of an empty list.
     */
    private int pondType = 1;
    /**
     * Backing list for the adapter; every edit to it here is followed by notifyDataSetChanged so
     * the list on screen stays in step.
     */
    private List<NorthPondList> dataList = new ArrayList<>();
    private AnimationDrawable mAnimationDrawable;
    /**
     * Lets onResume skip its first call, since initView already triggered a full refresh from
     * onCreateView.
     */
    private boolean isFirstRequest = false;
    /**
     * Set by the scroll listener when the list nears its end; done() clears it after each feed
     * response.
     */
    private boolean isLoadData = false;
    /**
     * Cleared when a page comes back null or with fewer than 10 rows; the near-end check in the
     * scroll listener only marks a load while this is true.
     */
    private boolean hasMoreData = true;
    /**
     * Keeps at most one type 10 footer row in dataList; reset when page one clears the list.
     */
    private boolean HasFooterView = false;
    /**
     * Recomputed on each page-one build: 6 with the serial header, 5 without, or the last index
     * when the list is too short to insert there.
     */
    int recommendUserIndex = 6; // 推荐用户位置
    /**
     * Recomputed on each page-one build: 2 with the serial header, 1 without, or the last index
     * when the list is too short.
     */
    int recommendTagIndex = 2;  // 推荐标签位置
    /**
     * Once cleared by a failed request, a cancel or an emptied recommendation list, these stay off
     * for every later page-one build in this fragment instance.
     */
    boolean isShowRecommendTag = true;
    boolean isShowRecommendUser = true; //是否显示推荐用户View
    /**
     * Follows the last serial-count response: false when unCoCount is 0. That drops the type 7
     * header and moves both recommendation indexes down by one.
     */
    boolean isShowSerialCount = true;
    public RelativeLayout rl_beardriver;
    public ImageView iv_beardriver;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Static, so shared by all instances; set true once any feed response is handled or finished.
     */
    public static boolean isLoadCompleted = false;
    /**
     * Hold at most 10 recommended users and tags for the type 9 and type 8 rows. The adapter
     * callbacks remove entries here and drop the row once none remain.
     */
    private List<User> subAttentionUsers = new ArrayList<>();
    private List<NorthCircleTagInfo> subAttentionTags = new ArrayList<>();
    /**
     * Unread count written into the type 7 header. unCoCount decides whether that header is shown
     * at all.
     */
    int unReadCount = 0;
    int unCoCount;
    View guideVIew;
    private TextView tv_no_data;
    private RelativeLayout view_no_data;
    private RelativeLayout tag_empty;
    private TextView errorHint;
    private Button reset;
    /**
     * Subscription for throttled taps on the retry button; disposed in onDestroyView.
     */
    private Disposable disposable;
    /**
     * Created lazily on the first page-view log and reused after that.
     */
    private LogApi logApi;

    public static NorthCircleFragment newInstance() {
        return new NorthCircleFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView already issues the first refresh. initBearDriver then shows the loading
        // overlay, which done() hides when the feed request finishes.
        View view = inflater.inflate(R.layout.fragment_north_circle_new, container, false);
        initView(view);
        initBearDriver();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Applies the current skin to the whole inflated hierarchy once the views exist.
        SkinManager.getInstance().applySkin(view, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume follows onCreateView, which already requested everything. Only later
        // resumes refetch the unread serial count, to update or remove the type 7 header.
        if (!isFirstRequest) {
            isFirstRequest = true;
        } else {
            requestNorthHasSerial();
        }
    }

    private void initView(View view) {
        recyclerView = view.findViewById(R.id.north_recyclerView);
        refreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        rl_beardriver = view.findViewById(R.id.rl_beardriver);
        iv_beardriver = view.findViewById(R.id.iv_beardriver);
        view_no_data = view.findViewById(R.id.view_no_data);
        tv_no_data = view_no_data.findViewById(R.id.tv_no_data);
        tag_empty = view.findViewById(R.id.tag_empty);
        errorHint = tag_empty.findViewById(R.id.hint);
        reset = view.findViewById(R.id.reset);
        // throttleFirst passes the first tap and drops further taps for 2 seconds, so rapid
        // retries cannot stack refreshes. A passed tap shows the loading dialog and reruns the
        // full refresh.
        disposable = RxView.clicks(reset)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        showLoadingView();
                        refreshData();
                    }
                });
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new NorthCircleAdapter(this, dataList, recyclerView);
        recyclerView.setAdapter(adapter);
        // Pull-down reruns the whole refresh from page one. The load-more gesture fetches the next
        // page with the current pondType and pageIndex.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                StatisticsUtil.onEvent("beijiquan_follow_dropdown");
                refreshData();
            }

            @Override
            public void onLoadMore() {
                requestNorthData(pondType);
            }
        });

        // Initial load of all four requests; onResume skips its first call because of this.
        refreshData();

        // Registering a listener makes the overlay clickable, so taps on it are consumed while it
        // covers the list.
        rl_beardriver.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
            }
        });

        refreshLayout.setmHasLoadMore(true);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            boolean isUp;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                int childCount = layoutManager.getChildCount();
                int totalCount = layoutManager.getItemCount();
                int lastVisiblePosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                // Example: with 30 items and the last visible row at position 21, 21 >= 30 - 10
                // holds. A load is then marked pending if none is running and more pages exist.
                if (childCount > 0 && lastVisiblePosition >= totalCount - 10 && !isLoadData && hasMoreData) {
                    isLoadData = true;
                }
                // isUp records whether the last scroll delta moved down the list. The push event
                // is logged only when a scroll in that direction comes to rest.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && isUp) {
                    StatisticsUtil.onMobEvent("beijiquan_follow_push");
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) {
                    isUp = true;
                } else {
                    isUp = false;
                }
            }
        });


        // Callbacks from the recommended-users row: removing or following a user shrinks
        // subAttentionUsers. When none are left, the type 9 row is removed and not rebuilt on
        // later refreshes.
        adapter.setAttentionUsersCallBack(new SubscribeUserView.AttentionUsersCallBack() {
            @Override
            public void onDeleteUser(SubscribeUserView view) {
                try {
                    subAttentionUsers.remove(view.getUser());
                    // The type check confirms the row at the stored index is still the user row;
                    // if rows have shifted, nothing is removed. An index past the end throws and
                    // is caught below.
                    if (subAttentionUsers.size() <= 0 && dataList.get(recommendUserIndex).getType() == 9) {
                        dataList.remove(recommendUserIndex);
                        isShowRecommendUser = false;
                    }
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAddUser(SubscribeUserView view) {
                try {
                    subAttentionUsers.remove(view.getUser());
                    // Same as onDeleteUser, plus a guard against an empty dataList before indexing
                    // and a success toast.
                    if (subAttentionUsers.size() <= 0 && dataList != null && dataList.size() > 0 && dataList.get(recommendUserIndex).getType() == 9) {
                        dataList.remove(recommendUserIndex);
                        isShowRecommendUser = false;
                    }
                    adapter.notifyDataSetChanged();
                    CommonTools.showToast(getActivity(), getString(R.string.notice_subscribe_favorite_role_success), true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onItemClick(SubscribeUserView view, User user) {
                Intent intent = new Intent(getActivity(), PersonalCenterActivity.class);
                intent.putExtra("key_column_name", "北极圈推荐用户");
                intent.putExtra("key_intent_id", user.getId());
                startActivity(intent);
            }
        });


        // Mirror of the user callbacks for the type 8 tag row, keyed by recommendTagIndex and
        // subAttentionTags.
        adapter.setAttentionTagsCallBack(new SubscribeTagView.AttentionTagsCallBack() {
            @Override
            public void onDeleteTag(SubscribeTagView tagView) {
                try {
                    subAttentionTags.remove(tagView.getTagInfo());
                    if (subAttentionTags.size() <= 0 && dataList != null && dataList.size() > 0 && dataList.get(recommendTagIndex).getType() == 8) {
                        dataList.remove(recommendTagIndex);
                        isShowRecommendTag = false;
                    }
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAddTag(SubscribeTagView tagView) {
                try {
                    subAttentionTags.remove(tagView.getTagInfo());
                    if (subAttentionTags.size() <= 0 && dataList != null && dataList.size() > 0 && dataList.get(recommendTagIndex).getType() == 8) {
                        dataList.remove(recommendTagIndex);
                        isShowRecommendTag = false;
                    }
                    adapter.notifyDataSetChanged();
                    CommonTools.showToast(getActivity(), getString(R.string.notice_subscribe_favorite_role_success), true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onItemClick(SubscribeTagView tagView, Object btag) {
                StatisticsUtil.onEvent("beijiquan_follow_tag_clicktag");
                // Opens the tag's home page and records the visit in both logs.
                startRelateSubscriptionActivity(btag);
            }

        });

        // Row menu actions. Each receives an adapter position and reads dataList at that position,
        // so it relies on adapter positions matching dataList.
        adapter.setPopWindowClickCallBack(new NorthCircleAdapter.PopWindowClickCallBack() {
            @Override
            public void onClickShield(int position) {
                Intent intent = new Intent(getActivity(), NorthCircleShieldActivity.class);
                // Where the book id lives depends on row type: types 1, 2, 4 and 5 carry it in the
                // auto body, 3 in the like body's book info, and 6 in the mark body. Other types
                // start the screen with no bookId extra.
                if (dataList.get(position).getType() == 1 || dataList.get(position).getType() == 2 || dataList.get(position).getType() == 4 ||
                        dataList.get(position).getType() == 5) {
                    intent.putExtra("bookId", dataList.get(position).getAutoBody().getBid());
                    if (dataList.get(position).getType() == 4 || dataList.get(position).getType() == 1 || dataList.get(position).getType() == 2 || dataList.get(position).getType() == 5) {
                        adapter.mobEvent(position, "Shield");
                    }
                } else if (dataList.get(position).getType() == 3) {
                    intent.putExtra("bookId", dataList.get(position).getLikeBody().getBookInfo().getBid());
                } else if (dataList.get(position).getType() == 6) {
                    intent.putExtra("bookId", dataList.get(position).getMarkBody().getBid());
                }
                if (dataList.get(position).getType() == 6 || dataList.get(position).getType() == 3) {
                    adapter.mobEvent(position, "Shield");
                }
                // Started for result with request code 1.
                startActivityForResult(intent, 1);
            }

            @Override
            public void onClickCancel(int position) {
                try {
                    // Cancelling a recommendation row also clears its flag, so later page-one
                    // builds do not insert it again.
                    if (dataList.get(position).getType() == 8) {
                        isShowRecommendTag = false;
                    }
                    if (dataList.get(position).getType() == 9) {
                        isShowRecommendUser = false;
                    }
                    dataList.remove(position);
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Type 3 rows take the book id from the like body; all other types read it from the
            // auto body. Any exception along the way is caught and printed.
            @Override
            public void onClickFollowBook(int index) {
                try {
                    if (dataList.get(index).getType() == 1) {
                        adapter.mobEvent(index, "SerialFollow");
                    }
                    if (dataList.get(index).getType() == 2) {
                        adapter.mobEvent(index, "SerialFollow");
                    }
                    if (dataList.get(index).getType() == 3) {
                        adapter.mobEvent(index, "SerialFollow");
                        addFollowBook(dataList.get(index).getLikeBody().getBookInfo().getBid(), index);
                    } else {
                        addFollowBook(dataList.get(index).getAutoBody().getBid(), index);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onClickFollowBookList(int index) {

            }
        });
    }

    /**
     * Starts from page one and issues the feed, tag, user and serial-count requests in sequence.
     * The flags set by the other three only shape page-one assembly if they are already set when
     * the feed response is handled.
     */
    public void refreshData() {
        pageIndex = 1;
        requestNorthData(pondType);
        requestFollowTagData();
        requestFollowUserData();
        requestNorthHasSerial();
    }


    /**
     * The parameter shadows the field: callers pass the current field value, and both the request
     * and every check in the callback use this parameter.
     */
    public void requestNorthData(final int pondType) {

        NorthCircleApi api = new NorthCircleApi();
        api.getNorthCircleData("" + pageIndex, "" + pondType,
                new BaseAPI.ResponseResultListener<ResponseResult>() {
                    @Override
                    public void onRequestDataSuccess(boolean fromCache, ResponseResult responseResult) {
                        // Responses that arrive after the fragment is no longer valid are ignored.
                        if (isFragmentInvalid()) {
                            return;
                        }
                        isLoadCompleted = true;
                        int followTagSize = 0, followUserSize = 0;
                        List<NorthPondList> ltList = null;
                        try {
                            JSONArray pondList = responseResult.getData().getJSONArray("pondList");
                            Gson gson = new Gson();
                            // pondList is stringified and parsed with Gson into rows. A missing
                            // key or malformed data throws, leaving ltList null and both sizes 0.
                            // On page one of kind 1 that then inserts both recommendation rows.
                            ltList = gson.fromJson(pondList + "", new TypeToken<List<NorthPondList>>() {
                            }.getType());
                            if (ltList != null) {
                                Iterator<NorthPondList> it = ltList.iterator();
                                while (it.hasNext()) {
                                    NorthPondList pondList1 = it.next();
                                    // Type 3 rows without a followUser value are dropped before
                                    // display.
                                    if (pondList1.getType() == 3 && TextUtils.isEmpty(pondList1.getFollowUser())) {
                                        it.remove();
                                    }
                                }
                            }
                            followTagSize = responseResult.getData().getInt("followTagSize");
                            followUserSize = responseResult.getData().getInt("followUserSize");
                            int allReadSize = responseResult.getData().getInt("allReadSize");
                            // Only the first page reports the read total to the parent
                            // FollowFragment; any exception from the cast or call is caught below.
                            if (pageIndex == 1) {
                                ((FollowFragment) NorthCircleFragment.this.getParentFragment()).setHintCount(allReadSize, 0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // An empty or unparsed page, on any page number, asks the parent
                        // FollowFragment to switch to the hot feed. Handling below still
                        // continues.
                        if (ltList == null || ltList.size() == 0) {
                            //跳转到热门界面
                            Fragment parentFragment = getParentFragment();
                            if (parentFragment != null && parentFragment instanceof FollowFragment) {
                                ((FollowFragment) parentFragment).setHotFragment();
                            }
                        }

                        // A null result ends paging. On later pages it adds the footer once and
                        // stops; on page one of a kind above 1 it shows the no-data panel. Page
                        // one of kind 1 falls through and rebuilds the list with only synthetic
                        // rows.
                        if (ltList == null) {
                            hasMoreData = false;
                            if (pageIndex > 1) {
                                if (HasFooterView) {
                                    return;
                                } else {
                                    createFootView();
                                    adapter.notifyDataSetChanged();
                                    return;
                                }
                            } else if (pondType > 1) {
                                showNoDataView();
                                return;
                            }
                        }
                        // Page one replaces the list. The footer flag resets with it, and the
                        // serial header goes first when enabled for kind 1.
                        if (pageIndex == 1) {
                            // The short-circuit on pondType keeps ltList.size() from running when
                            // ltList is null, which only reaches here for kind 1.
                            if (pondType > 1 && ltList.size() <= 0) {
                                showNoDataView();
                                hasMoreData = false;
                                return;
                            }
                            dataList.clear();
                            HasFooterView = false;
                            if (isShowSerialCount && pondType == 1) {
                                NorthPondList pond = new NorthPondList();
                                pond.setType(7);
                                pond.setSerailCount(unReadCount);
                                dataList.add(pond);
                            }
                        }
                        if (ltList != null) {
                            dataList.addAll(ltList);
                        }
                        // Recommendation rows go only into page one of kind 1. The tag row is
                        // inserted before the user row, so the user index already counts the tag
                        // row.
                        if (pageIndex == 1 && pondType == 1) {
                            if (followTagSize <= 0 && isShowRecommendTag) {
                                NorthPondList pond = new NorthPondList();
                                pond.setType(8);
                                // Example: with the header at 0 and 10 rows added, size 11 > 2, so
                                // the tag row goes to index 2. If only the header exists, size 1
                                // is not greater than 2, so the row is appended and the index
                                // becomes 1.
                                if (isShowSerialCount) {
                                    recommendTagIndex = 2;
                                } else {
                                    recommendTagIndex = 1;
                                }
                                if (dataList.size() > recommendTagIndex) {
                                    dataList.add(recommendTagIndex, pond);
                                } else {
                                    dataList.add(pond);
                                    recommendTagIndex = dataList.size() - 1;
                                }
                            }
                            // Shown when the user follows 10 users or fewer. Example: header, tag
                            // row and 10 rows make 12 entries, so the user row goes to index 6.
                            // With just the header and tag row it is appended and the index
                            // becomes 2.
                            if (followUserSize <= 10 && isShowRecommendUser) {
                                NorthPondList pond = new NorthPondList();
                                pond.setType(9);
                                if (isShowSerialCount) {
                                    recommendUserIndex = 6;
                                } else {
                                    recommendUserIndex = 5;
                                }
                                if (dataList.size() > recommendUserIndex) {
                                    dataList.add(recommendUserIndex, pond);
                                } else {
                                    dataList.add(pond);
                                    recommendUserIndex = dataList.size() - 1;
                                }
                            }
                        }
                        // createFootView does nothing if the footer already exists, so this and
                        // the check below cannot add two footers.
                        if (ltList == null) {
                            hasMoreData = false;
                            createFootView();
                        }

                        // A page with fewer than 10 rows is treated as the last one; a full page
                        // keeps load-more enabled. Example: 7 rows add the footer and stop paging,
                        // while 10 rows leave hasMoreData true.
                        if (ltList != null && ltList.size() < 10) {
                            createFootView();
                            hasMoreData = false;
                        } else if (ltList != null) {
                            hasMoreData = true;
                        }
                        showNormalView();
                        adapter.notifyDataSetChanged();
                        // After each handled page, the host HomeActivity refreshes its guide and
                        // hides the feed message count.
                        if (getActivity() != null) {
                            ((HomeActivity) getActivity()).initHomeGuide();
                            ((HomeActivity) getActivity()).showNorthCircleMsgCount(false);
                        }
                        // Advanced only when handling reaches this point. The early returns above
                        // leave pageIndex unchanged, so a later load-more asks for the same page
                        // again.
                        pageIndex++;
                    }

                    @Override
                    public void done() {
                        // Runs after either outcome while the activity is alive. It clears the
                        // pending-load flag, stops both refresh indicators and hides the loading
                        // animation.
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            isLoadData = false;
                            isLoadCompleted = true;
                            dismissLoadingDialog();
                            refreshLayout.setRefreshing(false);
                            refreshLayout.setLoadingMore(false);
                            goneBearDriver();
                        }
                    }

                    @Override
                    public void onRequestDataFailed(int code, String msg) {
                        // Failure swaps the list for the error panel showing the message; the
                        // retry button reruns refreshData.
                        showNotConnectNet(msg);
                    }
                });

    }

    /**
     * Appends a single type 10 footer row and tells the refresh layout there is nothing more to
     * load. The callers call notifyDataSetChanged themselves.
     */
    private void createFootView() {
        if (HasFooterView) {
            return;
        }
        refreshLayout.setHasNoMoreData();
        NorthPondList footer = new NorthPondList();
        footer.setType(10);
        dataList.add(footer);
        HasFooterView = true;
    }

    /**
     * Switches the feed kind and reloads from page one with a loading dialog. The next response
     * rebuilds the list for the new kind.
     */
    public void refreshData(int type) {
        pondType = type;
        showLoadingDialog();
        refreshData();
    }


    /**
     * Loads recommended users for the type 9 row. An empty result keeps the previous list, and a
     * failure turns the row off for later page-one builds.
     */
    private void requestFollowUserData() {
        new MySubscriptionApi().requestMySubscriptionForRecommend(false,
                new BaseAPI.ResponseResultListener<ListResponseResult>() {

                    @Override
                    public void done() {
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onRequestDataSuccess(boolean fromCache, ListResponseResult responseResult) {

                        // Users are parsed from the response's sub-tag list; nothing changes when
                        // the result is null or empty.
                        List<User> subUsers = JsonArrayParser.parseUserForAttention(responseResult.getSubTagLists());
                        if (subUsers == null || subUsers.size() < 1) {
                            return;
                        }
                        subAttentionUsers.clear();
                        subAttentionUsers.addAll(subUsers);
                        // subList returns a view backed by the original list. The field now refers
                        // to a window over the first 10 entries, and later removals go through it
                        // to the backing list.
                        if (subAttentionUsers.size() >= 10) {
                            subAttentionUsers = subAttentionUsers.subList(0, 10);
                        }
                        if (adapter != null) {
                            adapter.setSubAttentionUsers(subAttentionUsers);
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onRequestDataFailed(int code, String msg) {
                        isShowRecommendUser = false;
                    }
                });
    }

    /**
     * Same flow for the type 8 tag row. The response data is parsed with Gson, and a parse failure
     * is treated like an empty result.
     */
    private void requestFollowTagData() {
        new MySubscriptionApi().requestMySubscriptionForTag(false,
                new BaseAPI.ResponseResultListener<ListResponseResult>() {

                    @Override
                    public void done() {
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onRequestDataSuccess(boolean fromCache, ListResponseResult responseResult) {
                        List<NorthCircleTagInfo> subTags = null;
                        try {
                            Gson gson = new Gson();
                            subTags = gson.fromJson(responseResult.getData().toString(), new TypeToken<List<NorthCircleTagInfo>>() {
                            }.getType());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (subTags == null || subTags.size() < 1) {
                            return;
                        }
                        subAttentionTags.clear();
                        subAttentionTags.addAll(subTags);
                        if (subAttentionTags.size() >= 10) {
                            subAttentionTags = subAttentionTags.subList(0, 10);
                        }
                        if (adapter != null) {
                            adapter.setSubAttentionTags(subAttentionTags);
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onRequestDataFailed(int code, String msg) {
                        isShowRecommendTag = false;
                    }
                });
    }


    /**
     * Subscribes with action A or unsubscribes with O. On success the tag at position is removed
     * when that index exists, and once none remain a type 104 row at index 0 is removed.
     */
    public void resultTagData(String subType, String subData, boolean isSubscribe, final int position) {
        new MySubscriptionApi().requestSubscribe(subType,
                subData, isSubscribe ? "A" : "O", new OnDataRequestListener<String>() {

                    @Override
                    public void done() {
                    }

                    @Override
                    public void onRequestDataSuccess(String data) {
                        if (subAttentionTags.size() > position) {
                            subAttentionTags.remove(position);
                        }
                        if (subAttentionTags.size() <= 0 && dataList != null && dataList.size() > 0 && dataList.get(0).getType() == 104) {
                            dataList.remove(0);
                        }
                        adapter.notifyDataSetChanged();
                        CommonTools.showToast(getActivity(), getString(R.string.notice_subscribe_favorite_role_success), true);
                    }

                    @Override
                    public void onRequestDataFailed(int code, String msg) {
                        CommonTools.showToast(getActivity(), msg, false);
                    }
                });

    }

    /**
     * Role subscription with the same success and failure handling as resultTagData.
     */
    public void subscribeOrigin(ArrayList<String> subData, String subType, final int position) {
        new MySubscriptionApi().requestSubscribeRole(subType,
                "role", subData, new OnDataRequestListener<String>() {

                    @Override
                    public void done() {
                    }

                    @Override
                    public void onRequestDataSuccess(String data) {
                        if (subAttentionTags.size() > position) {
                            subAttentionTags.remove(position);
                        }
                        if (subAttentionTags.size() <= 0 && dataList != null && dataList.size() > 0 && dataList.get(0).getType() == 104) {
                            dataList.remove(0);
                        }
                        adapter.notifyDataSetChanged();
                        CommonTools.showToast(getActivity(), getString(R.string.notice_subscribe_favorite_role_success), true);
                    }

                    @Override
                    public void onRequestDataFailed(int code, String msg) {
                        CommonTools.showToast(getActivity(), msg, false);
                    }
                });
    }

    /**
     * Reads unReadCount and unCoCount. A zero unCoCount removes a type 7 header at index 0 and
     * turns it off for future page-one builds. Otherwise the header stays enabled and, if present,
     * gets the new count. Failures change nothing.
     */
    public void requestNorthHasSerial() {
        NorthCircleApi api = new NorthCircleApi();
        api.getNorthHasSerial(new BaseAPI.ResponseResultListener<ResponseResult>() {

            @Override
            public void onRequestDataSuccess(boolean fromCache, ResponseResult responseResult) {
                try {
                    unReadCount = responseResult.getData().getInt("unReadCount");
                    unCoCount = responseResult.getData().getInt("unCoCount");
                    if (unCoCount == 0) {
                        //隐藏连载更新
                        if (dataList != null && dataList.size() > 0 && dataList.get(0).getType() == 7) {
                            dataList.remove(0);
                            adapter.notifyDataSetChanged();
                        }
                        isShowSerialCount = false;
                    } else {
                        //显示连载更新
                        isShowSerialCount = true;
                        if (dataList != null && dataList.size() > 0 && dataList.get(0).getType() == 7) {
                            dataList.get(0).setSerailCount(unReadCount);
                            adapter.notifyDataSetChanged();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onRequestDataFailed(int code, String msg) {

            }

            @Override
            public void done() {

            }
        });
    }

    /**
     * Logs a page view of type 2 for the book before requesting the follow.
     */
    private void addFollowBook(String bookId, final int position) {
        postUserPVLog(bookId, 2);
        IonNetInterface.get().doRequest(PhpRequestPeremUtils.addFollowBook(bookId), new RequestListner<String>(String.class) {
            @Override
            public void onEnd(ResultMessage resultMessage) {
                super.onEnd(resultMessage);
                if (!resultMessage.isSuccess()) {
                    // State -39 is shown as the book already being followed. The row is still
                    // marked followed with type 2, but the attention count is not increased.
                    if (resultMessage.getState() == -39) {
                        CommonTools.showToast(getActivity(), "该书已关注", true);
                        dataList.get(position).setFollowType(2);
                        adapter.notifyDataSetChanged();
                    } else {
                        CommonTools.showToast(getActivity(), "关注失败", false);
                    }
                } else {
                    // Success marks the row as followed with type 2 and increments the user's
                    // attention count.
                    dataList.get(position).setFollowType(2);
                    adapter.notifyDataSetChanged();
                    CommonTools.showToast(getActivity(), "关注成功", true);
                    AttentionHelper.updateUserAttentionCount(true);
                }
            }
        });

    }

    /**
     * Toggles a like on a book. The response code tells which way it went: 0 means the like was
     * removed, anything else means it was added.
     */
    public void favorite(String bookId, String userId, final int position) {
        new NewBookApi().favorite(bookId,
                userId, new BaseAPI.ResponseResultListener<ResponseResult>() {

                    @Override
                    public void done() {
                    }

                    @Override
                    public void onRequestDataSuccess(boolean fromCache, ResponseResult responseResult) {
                        // Exceptions, including a position past the end of dataList, are caught so
                        // the notify below still runs.
                        try {
                            int code = responseResult.getData().getInt("code");
                            int type = dataList.get(position).getType();
                            if (code == 0) {
                                CommonTools.showToast(getActivity(), "取消喜欢成功", true);
                            } else {
                                CommonTools.showToast(getActivity(), "喜欢成功", true);
                            }
                            // Only rows with an auto body (types 1, 2, 4 and 5) get their like
                            // state updated locally. Example: likeCount 0 with code 0 gives -1,
                            // which is clamped to 0.
                            if (type == 1 || type == 2 || type == 4 ||
                                    type == 5) {
                                NorthAutoBody autoBody = dataList.get(position).getAutoBody();
                                autoBody.setIsLike(code == 0 ? 0 : 1);
                                int likeCount = code == 0 ? autoBody.getLikeCount() - 1 : autoBody.getLikeCount() + 1;
                                autoBody.setLikeCount(likeCount <= 0 ? 0 : likeCount);
                                dataList.get(position).setAutoBody(autoBody);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onRequestDataFailed(int code, String msg) {
                        CommonTools.showToast(getActivity(), msg, false);
                    }
                });
    }


    /**
     * Likes or unlikes a review row. Status 1 means the server accepted it, and the local state is
     * then flipped rather than read from the response.
     */
    public void favoriteMarkComment(String reviewId, final int position) {
        new NorthCircleApi().favReview(reviewId, new BaseAPI.ResponseResultListener<ResponseResult>() {
            @Override
            public void done() {

            }

            @Override
            public void onRequestDataSuccess(boolean fromCache, ResponseResult responseResult) {
                if (responseResult.getStatus() == 1) {
                    NorthMarkBody markBody = dataList.get(position).getMarkBody();
                    markBody.setIsLike(markBody.getIsLike() == 0 ? 1 : 0);
                    // The count follows the new state, never below 0. Example: isLike 0 with 4
                    // likes becomes isLike 1 with 5, and a row going from 1 to 0 loses one.
                    int likeCount = markBody.getIsLike() == 0 ? markBody.getLikeCount() - 1 : markBody.getLikeCount() + 1;
                    markBody.setLikeCount(likeCount <= 0 ? 0 : likeCount);
                    dataList.get(position).setMarkBody(markBody);
                    adapter.notifyDataSetChanged();
                } else {
                    CommonTools.showToast(getActivity(), responseResult.getMsg(), false);
                }
            }

            @Override
            public void onRequestDataFailed(int code, String msg) {
                CommonTools.showToast(getActivity(), msg, false);
            }
        });
    }

    /**
     * Shows the follow guide view held by the adapter while the GUIDE_NORTH_FOLLOW preference is
     * true. Tapping it hides it and stores false, so it is not shown again.
     */
    public void initGuideView() {
        if (adapter == null) {
            return;
        }
        if (adapter.getIv_guide_follow() == null) {
            return;
        }
        guideVIew = adapter.getIv_guide_follow();
        if (GuidePreferenceUtils.getGuideData(getActivity(), GuidePreferenceUtils.GUIDE_NORTH_FOLLOW)) {
            guideVIew.setVisibility(View.VISIBLE);
            guideVIew.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    guideVIew.setVisibility(View.GONE);
                    GuidePreferenceUtils.updateGuideData(getActivity(), GuidePreferenceUtils.GUIDE_NORTH_FOLLOW, false);
                }
            });
        } else {
            guideVIew.setVisibility(View.GONE);
        }
    }

    /**
     * Expects guideVIew to have been set by initGuideView. It hides the guide and stores the flag
     * the same way a tap does.
     */
    public void hideGuide() {
        guideVIew.setVisibility(View.GONE);
        GuidePreferenceUtils.updateGuideData(getActivity(), GuidePreferenceUtils.GUIDE_NORTH_FOLLOW, false);
    }

    /**
     * Loads the frame animation on first use, starts it and shows the overlay; an animation
     * already running is left as is.
     */
    public void initBearDriver() {
        if (mAnimationDrawable == null) {
            iv_beardriver.setImageResource(R.drawable.app_anim_zalmelin);
            mAnimationDrawable = (AnimationDrawable) iv_beardriver.getDrawable();
        }
        if (mAnimationDrawable != null && !mAnimationDrawable.isRunning()) {
            mAnimationDrawable.start();
            rl_beardriver.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stops and drops the animation and clears the image, so the next initBearDriver reloads it.
     * Repeat calls only hide the overlay that is already hidden.
     */
    public void goneBearDriver() {
        if (mAnimationDrawable != null) {
            mAnimationDrawable.stop();
            mAnimationDrawable = null;
        }
        iv_beardriver.setImageResource(0);
        rl_beardriver.setVisibility(View.GONE);
    }

    public void showLoadingView() {
        showLoadingDialog();
    }

    /**
     * Maps the tag object's class to a type string and the matching id extras for the tag home
     * page. An object of none of these classes opens the page with an empty type and id. Both logs
     * then record the target id.
     */
    public void startRelateSubscriptionActivity(Object btag) {
        Intent intent = new Intent(getActivity(), TagHomePageActivity.class);
        String type = "", targetId = "";
        if (btag instanceof NorthCircleBookCp) {
            type = "cp";
            NorthCircleBookCp tTag = (NorthCircleBookCp) btag;
            intent.putExtra("cpId", tTag.getCpid());
            intent.putExtra("title", tTag.getName());
            targetId = tTag.getCpid();
        } else if (btag instanceof NorthCircleBookRole) {
            type = "role";
            NorthCircleBookRole tTag = (NorthCircleBookRole) btag;
            intent.putExtra("sex", tTag.getSex());
            intent.putExtra("title", tTag.getName());
            intent.putExtra("roleId", tTag.getRoid());
            intent.putStringArrayListExtra("subDetail", tTag.getSubDetail());
            targetId = tTag.getRoid();
        } else if (btag instanceof NorthCircleBookOrigin) {
            type = "origin";
            NorthCircleBookOrigin tTag = (NorthCircleBookOrigin) btag;
            intent.putExtra("title", tTag.getName());
            intent.putExtra("originId", tTag.getOid());
            targetId = tTag.getOid();
        } else if (btag instanceof NorthCircleHint) {
            type = "hint";
            NorthCircleHint tTag = (NorthCircleHint) btag;
            intent.putExtra("title", tTag.getName());
            intent.putExtra("hintId", tTag.getHid());
            targetId = tTag.getHid();
        } else if (btag instanceof NorthCircleBookTag) {
            NorthCircleBookTag tTag = (NorthCircleBookTag) btag;
            type = "tag";
            intent.putExtra("frombox", "frombox");
            intent.putExtra("title", tTag.getName());
            intent.putStringArrayListExtra("material_type", tTag.getSubDetail());
            intent.putExtra("tId", tTag.getTid());
            targetId = tTag.getTid();
        }
        intent.putExtra("type", TextUtils.isEmpty(type) ? "" : type);
        getActivity().startActivity(intent);
        if (adapter != null) {
            adapter.postNorthCircleUserLog(targetId, 5);
        }
        postUserPVLog(targetId, 3);
    }

    /**
     * The last argument is always 3 here. type is 2 for book follows and 3 for tag visits.
     */
    private void postUserPVLog(String targetId, int type) {
        if (logApi == null) {
            logApi = new LogApi();
        }
        logApi.userPVLog(type, targetId, 3);
    }

    /**
     * The three panels exclude each other: no data, normal list, or error. Each helper shows one
     * and hides the other two.
     */
    private void showNoDataView() {
        view_no_data.setVisibility(View.VISIBLE);
        refreshLayout.setVisibility(View.GONE);
        tag_empty.setVisibility(View.GONE);
    }

    private void showNormalView() {
        view_no_data.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
        tag_empty.setVisibility(View.GONE);
    }

    /**********************设置异常显示隐藏*************************/

    private void showNotConnectNet(String errorMsg) {
        // Shows the error panel with the message inserted into the service-error string.
        // Exceptions, such as getString on a detached fragment, are caught.
        try {
            tag_empty.setVisibility(View.VISIBLE);
            view_no_data.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.GONE);
            errorHint.setText(getString(R.string.base_service_error_hint, errorMsg));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ends the retry-click subscription so taps after the view is destroyed do not reach a
        // stale view.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

}
