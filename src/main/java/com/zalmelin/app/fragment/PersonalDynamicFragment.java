/*
 * Shows one user's topic activity on the personal page as a paged ListView, loaded by page number
 * and user id from NorthCircleApi. A blank header of headHeight pixels leaves room for the host's
 * header, and each scroll is passed to an optional ScrollTabHolder so the host can follow it.
 * isRequest and mIsLoadingMore allow one request at a time; done() resizes a padding footer so
 * short lists fill the view, or swaps in a single placeholder row when there is no data, then
 * clears both flags. favorite, likeBookList and favoriteMarkComment send like toggles and then
 * update the item at the given position in dataList and refresh the adapter.
 */
package com.zalmelin.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zalmelin.app.utils.DisplayUtil;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.PersonalCenterActivity;
import com.zalmelin.app.adapter.PersonalDynamicAdapter;
import com.zalmelin.app.bean.north.NorthAutoBody;
import com.zalmelin.app.bean.north.NorthFavBody;
import com.zalmelin.app.bean.north.NorthMarkBody;
import com.zalmelin.app.bean.north.NorthPondUserList;
import com.zalmelin.app.data.api.NewBookApi;
import com.zalmelin.app.data.api.NorthCircleApi;
import com.zalmelin.app.data.base.BaseAPI;
import com.zalmelin.app.data.base.ResponseResult;
import com.zalmelin.app.data.log.LogUtil;
import com.zalmelin.app.interfac.ScrollTabHolder;
import com.zalmelin.app.net.RequestParem;
import com.zalmelin.app.net.ResultMessage;
import com.zalmelin.app.net.ion.IonNetInterface;
import com.zalmelin.app.net.request.RequestListner;
import com.zalmelin.app.plugin.statistics.StatisticsUtil;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.PhpRequestPeremUtils;
import com.engine.library.common.tools.CommonTools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 个人主页话题动态fragment
 */
public class PersonalDynamicFragment extends BaseFragment {
    /***
     * 主页滑动使用
     ***/
    public ListView mListView;
    /**
     * The adapter is built on this list, which is changed in place: page 1 clears it and later
     * pages append to it.
     */
    private List<NorthPondUserList> dataList = new ArrayList<NorthPondUserList>();
    private PersonalDynamicAdapter mAdapter;
    /**
     * Next page to request; starts at 1 and goes up by one after each successful response.
     */
    private int mPageIndex = 1;
    /**
     * Set when a page brings fewer than 10 entries or none could be parsed.
     */
    private boolean mHasNoMoreData = false;
    private boolean mIsLoadingMore = false;
    /**
     * First visible position from the previous onScroll, compared with the new one to tell the
     * scroll direction.
     */
    private int lastVisibleItemPosition;
    private boolean isUpScroll;
    protected ScrollTabHolder scrollTabHolder;
    private View header;
    private int headHeight;
    private String userId;
    private View footer;
    private int screenHeight;
    /**
     * True from the start of a request until done() calls dismissLoading; both requestData and
     * loadMore check it.
     */
    private boolean isRequest = false;

    /**
     * The int user id is stored as a string, so 42 becomes "42".
     */
    public static PersonalDynamicFragment newInstance(int headHeight, int userId) {
        PersonalDynamicFragment f = new PersonalDynamicFragment();
        Bundle b = new Bundle();
        b.putInt("headHeight", headHeight);
        b.putString("userId", userId + "");
        f.setArguments(b);
        return f;
    }

    /**
     * Optional; while null, scroll events are not passed on.
     */
    public void setScrollTabHolder(ScrollTabHolder scrollTabHolder) {
        this.scrollTabHolder = scrollTabHolder;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            headHeight = getArguments().getInt("headHeight");
            userId = getArguments().getString("userId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_personal_book_review, container, false);
        SkinManager.with(view).applySkin(true);
        initView(view);
        initWidget();
        setupRefreshListener();
        // The dialog is closed in done() through dismissLoading.
        showLoadingDialog();
        requestData();

        return view;
    }

    public void initView(View v) {
        /***
         * 主页滑动布局
         */
        mListView = (ListView) v.findViewById(R.id.recycler_view);
        // The spacer sits in a LinearLayout so setHeaderViewHeight can change it with LinearLayout
        // params; initView runs before initWidget, so header and footer are added before the
        // adapter is set.
        LinearLayout header_layout = new LinearLayout(getActivity());
        header = new View(getActivity());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, headHeight);
        header_layout.addView(header, params);
        mListView.addHeaderView(header_layout);

        LinearLayout footer_layout = new LinearLayout(getActivity());
        // The footer starts at its natural size and is enlarged later by setFooterHeight or
        // showFootView.
        footer = new View(getActivity());
        footer_layout.addView(footer);
        SkinManager.with(footer).addViewAttrs("background", R.color.color_ffffff).applySkin(true);
        mListView.addFooterView(footer_layout);
        /*****
         * 个人中心pv统计
         ***/
        StatisticsUtil.onMobEvent("homepage_PV");
    }

    /***
     * header设置高度
     */
    public void setHeaderViewHeight(int headerViewHeight) {
        // Ignored until initView has created the header.
        if (header == null)
            return;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, headerViewHeight);
        header.setLayoutParams(params);
    }

    /**
     * 初始化数据结构
     */
    private void initWidget() {
        mAdapter = new PersonalDynamicAdapter(this, dataList, mListView);
        mListView.setAdapter(mAdapter);
    }

    /**
     * 列表更新以及添加监听器
     */
    private void setupRefreshListener() {
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int i) {
                // getCount includes the header and footer rows, so this is true only when
                // scrolling stops with the footer as the last visible row.
                if (i == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if ((view.getLastVisiblePosition()) == (view.getCount() - 1)) {
                        // 滚动到底部
                        showLoadingDialog();
                        // 添加数据
                        loadMore();
                    }
                    // isUpScroll is true when the last change moved the first visible row further
                    // down the list.
                    if (isUpScroll) {
                        /*****
                         * 个人中心上拉push_pv
                         ***/
                        StatisticsUtil.onMobEvent("homepage_action_push");
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (scrollTabHolder != null) {
                    scrollTabHolder.onScroll(absListView, firstVisibleItem, visibleItemCount, totalItemCount, 0);
                }
                // Previous 3 and now 5 sets isUpScroll true and stores 5; an equal position leaves
                // both unchanged.
                if (firstVisibleItem > lastVisibleItemPosition) {
                    isUpScroll = true;
                } else if (firstVisibleItem < lastVisibleItemPosition) {
                    isUpScroll = false;
                }
                if (firstVisibleItem == lastVisibleItemPosition) return;
                lastVisibleItemPosition = firstVisibleItem;
            }
        });
    }

    /**
     * 首次请求
     */
    private void requestData() {
        if (!isRequest) {
            isRequest = true;
            // Page 1 makes the success handler clear dataList before adding.
            mPageIndex = 1;
            request();
        }
    }

    /**
     * 加载更多
     */
    private void loadMore() {
        LogUtil.e("RENJIE", "loadMore");
        // While any request is running this returns; otherwise it asks for mPageIndex, which the
        // last success already moved forward.
        if (mIsLoadingMore || isRequest) {
            return;
        }
        isRequest = true;
        mIsLoadingMore = true;
        request();
    }

    /***
     * 设置footer高度
     */
    private void setFooterHeight() {
        // For a load-more request done() runs this before dismissLoading clears mIsLoadingMore, so
        // the footer is resized only after a first-page load.
        if (!mIsLoadingMore) {
            screenHeight = getView().getHeight();
            int dataViewHeight = AppUtils.getListViewHeightBasedOnChildren(mListView);
            // Space left after the rows and 44dp: a 1800 px view with 1000 px of rows and 44dp as
            // 132 px gives 668 px.
            int footViewHeight = (int)  (screenHeight - dataViewHeight - DisplayUtil.dpToPx(44.0f));
            // A zero or negative result leaves the footer height as it was.
            if (footViewHeight > 0) {
                footer.getLayoutParams().height = footViewHeight;
            }
        }
    }

    /***
     * 调整列表滚动位置
     */
    public void adjustScroll(int scrollHeight) {
        if (mListView != null)
        {
            // Position 1 is the first row after the header spacer, placed scrollHeight pixels
            // below the top.
            mListView.setSelectionFromTop(1, scrollHeight);
        }
    }

    /*****
     * 关闭刷新
     ****/
    private void dismissLoading() {
        // Clearing both flags lets the next requestData or loadMore go through.
        dismissLoadingDialog();
        mIsLoadingMore = false;
        isRequest = false;
    }

    private void request() {
        // The page number is sent as a string together with the user id.
        new NorthCircleApi().getPondUserList(mPageIndex + "", userId, new BaseAPI.ResponseResultListener<ResponseResult>() {
            @Override
            public void onRequestDataSuccess(boolean isCache, ResponseResult responseResult) {
                if (isFragmentInvalid()) {
                    return;
                }
                if (mPageIndex == 1) {
                    dataList.clear();
                }
                // 处理数据
                JSONArray pondList = null;
                List<NorthPondUserList> list = null;
                try {
                    // The "pondList" array is turned back into text for Gson; a missing key or bad
                    // JSON is caught and leaves list null.
                    pondList = responseResult.getData().getJSONArray("pondList");
                    list = new Gson()
                            .fromJson("" + pondList, new TypeToken<List<NorthPondUserList>>() {
                            }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (list != null) {
                    // Pages are taken as 10 entries, so a shorter page means the end was reached.
                    if (list.size() < 10) {
                        mHasNoMoreData = true;
                    } else {
                        mHasNoMoreData = false;
                    }
                    dataList.addAll(list);
                } else {
                    mHasNoMoreData = true;
                }
                // The page advances even when nothing was parsed.
                mPageIndex += 1;
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onRequestDataFailed(int code, String msg) {
                if (isFragmentInvalid()) {
                    return;
                }
                // Flags and the dialog are reset in done(), not here.
                CommonTools.showToast(getActivity(), msg, false);
            }

            @Override
            public void done() {
                if (isFragmentInvalid()) {
                    return;
                }

                // Only a PersonalCenterActivity host is told to show its normal view.
                if(getActivity() instanceof PersonalCenterActivity) {
                    ((PersonalCenterActivity) getActivity()).showNormalView();
                }

                // 设置底部高度
                setFooterHeight();
                // 显示底部无数据界面
                showFootView();
                // Runs last so setFooterHeight above still sees mIsLoadingMore from this request.
                dismissLoading();
            }
        });
    }

    /***
     * 显示底部无数据界面
     */
    private void showFootView() {
        // With no data at all the list adapter is replaced by NoDataAdapter, and the footer fills
        // the height left under that one placeholder row.
        if (dataList.size() == 0) {
            screenHeight = getView().getHeight();
            mListView.setDividerHeight(0);
            mListView.setDivider(null);
            NoDataAdapter noDataAdapter = new NoDataAdapter();
            mListView.setAdapter(noDataAdapter);
            View listItem = noDataAdapter.getView(0, null, mListView);
            listItem.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // measure(0, 0) passes UNSPECIFIED in both directions, which yields the row's natural
            // height.
            listItem.measure(0, 0);
            int footViewHeight = (int)  (screenHeight - listItem.getMeasuredHeight() - DisplayUtil.dpToPx(44.0f));
            if (footViewHeight > 0) {
                footer.getLayoutParams().height = footViewHeight;
            }
        }
    }

    /**
     * 显示无网络,无数据界面
     */
    class NoDataAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // A single placeholder row.
            return 1;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new view is inflated on every call; convertView is not reused.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_empty_personal, null);
            RelativeLayout layout_no_data = (RelativeLayout) view.findViewById(R.id.layout_no_data);
            RelativeLayout layout_no_wifi = (RelativeLayout) view.findViewById(R.id.layout_no_wifi);
            Button reset = (Button) view.findViewById(R.id.reset);
            // Without a network the no-connection panel is shown; otherwise the no-data panel.
            if (!AppUtils.isNetworkAvailable()) {
                layout_no_wifi.setVisibility(View.VISIBLE);
                layout_no_data.setVisibility(View.GONE);
            } else {
                layout_no_wifi.setVisibility(View.GONE);
                layout_no_data.setVisibility(View.VISIBLE);
            }


            reset.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The current activity is closed and PersonalCenterActivity is started again
                    // for the same user, which reloads the page.
                    getActivity().finish();
                    Intent intent = new Intent(getActivity(),
                            PersonalCenterActivity.class);
                    intent.putExtra("key_column_name", "个人主页动态");
                    intent.putExtra("key_intent_id", userId);
                    startActivity(intent);
                }
            });
            SkinManager.with(view).applySkin(true);
            return view;
        }
    }

    /***
     * 收藏作品,请求后台
     */
    public void favorite(String bookId, String bookFavStatus, final int position) {
        NewBookApi api = new NewBookApi();
        api.favorite(bookId, bookFavStatus, new BaseAPI.ResponseResultListener<ResponseResult>() {
            @Override
            public void onRequestDataSuccess(boolean fromCache, ResponseResult result) {
                try {
                    // A returned code of 0 means the like was removed; any other code means it was
                    // added.
                    int code = result.getData().getInt("code");
                    if (code == 0) {
                        CommonTools.showToast(getActivity(), "取消喜欢成功", true);
                    } else {
                        CommonTools.showToast(getActivity(), "喜欢成功", true);
                    }
                    // Only items of type 1, 2, 4 or 5 have their autoBody updated; other types are
                    // just redrawn.
                    if (dataList.get(position).getType() == 1 || dataList.get(position).getType() == 2
                            || dataList.get(position).getType() == 4 || dataList.get(position).getType() == 5) {
                        NorthAutoBody autoBody = dataList.get(position).getAutoBody();
                        autoBody.setIsLike(code == 0 ? 0 : 1);
                        // With 3 likes, code 0 gives 2 and any other code gives 4; the count never
                        // drops below 0.
                        int selectLikeCount = code == 0 ? autoBody.getLikeCount() - 1 : autoBody.getLikeCount() + 1;
                        autoBody.setLikeCount(selectLikeCount <= 0 ? 0 : selectLikeCount);
                        // 更新数据实体数据
                        dataList.get(position).setAutoBody(autoBody);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The adapter is refreshed even when reading the response threw.
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onRequestDataFailed(int code, String msg) {
                CommonTools.showToast(getActivity(), msg, false);
            }

            @Override
            public void done() {
            }
        });
    }

    /*****
     * 收藏书单
     **/
    public void likeBookList(String id, final int position) {
        showLoadingDialog();
        // The item's current like state picks the request: 0 sends a like, anything else an
        // unlike.
        final NorthFavBody bean = dataList.get(position).getFavBody();
        RequestParem parem = bean.getIsLike() == 0 ? PhpRequestPeremUtils.getLikeBookList(id) :
                PhpRequestPeremUtils.getUnLikeBookList(id);
        IonNetInterface.get().doRequest(parem, new RequestListner<String>(String.class) {
            @Override
            public void onEnd(ResultMessage msg) {
                dismissLoadingDialog();
                if (msg.isSuccess()) {
                    // The count is worked out from the state before the flip: not liked with 5
                    // likes becomes liked with 6.
                    int likeCount = bean.getIsLike() == 0 ? bean.getLikeCount() + 1 : bean.getLikeCount() - 1;
                    bean.setIsLike(bean.getIsLike() == 0 ? 1 : 0);
                    bean.setLikeCount(likeCount <= 0 ? 0 : likeCount);
                    dataList.get(position).setFavBody(bean);
                    mAdapter.notifyDataSetChanged();
                } else {
                    CommonTools.showToast(getActivity(), msg.getMessage(), false);
                }
            }
        });
    }

    /**************
     * 喜欢评论
     ***/
    public void favoriteMarkComment(String id, final int position) {
        NorthCircleApi circleApi = new NorthCircleApi();
        circleApi.favReview(id, new BaseAPI.ResponseResultListener<ResponseResult>() {
            @Override
            public void onRequestDataSuccess(boolean fromCache, ResponseResult result) {
                // Status 1 is success; the like state is flipped first, so the count is worked out
                // from the new state: newly liked adds one, newly unliked subtracts one.
                if (result.getStatus() == 1) {
                    NorthMarkBody bean = dataList.get(position).getMarkBody();
                    bean.setIsLike(bean.getIsLike() == 0 ? 1 : 0);
                    int likeCount = bean.getIsLike() == 0 ? bean.getLikeCount() - 1 : bean.getLikeCount() + 1;
                    bean.setLikeCount(likeCount <= 0 ? 0 : likeCount);
                    dataList.get(position).setMarkBody(bean);
                    mAdapter.notifyDataSetChanged();
                } else {
                    CommonTools.showToast(getActivity(), result.getMsg(), false);
                }
            }

            @Override
            public void onRequestDataFailed(int code, String msg) {
                CommonTools.showToast(getActivity(), msg, false);
            }

            @Override
            public void done() {
            }
        });
    }

    /**
     * Lets code outside the fragment show the base class's loading dialog.
     */
    public void showDialog() {
        showLoadingDialog();
    }

    /**
     * Closes the dialog opened by showDialog.
     */
    public void dismissDialog() {
        dismissLoadingDialog();
    }

    private String shield = "1";

    public void setShield(String type) {
        this.shield = type;
    }

}
