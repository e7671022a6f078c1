/*
 * Lists a user's books page by page in a ListView framed by a blank header sized from the
 * arguments and a blank footer, and swaps in an empty-state row when nothing comes back.
 * onCreateView builds the header and footer, attaches BookUcenterNewAdapter over the shared
 * mDataList, installs the scroll listener and requests page 1, with this fragment receiving the
 * MemberApi callbacks. isRequest and mIsLoadingMore block overlapping requests and are cleared in
 * done(). mPageIndex advances only after a successful page, so load-more asks for the page after
 * the last one received. The footer is sized from the list content, and setShield changes the
 * first request argument and reloads from page 1.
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
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zalmelin.app.utils.DisplayUtil;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.PersonalCenterActivity;
import com.zalmelin.app.activity.ShovelActivity;
import com.zalmelin.app.adapter.BookUcenterNewAdapter;
import com.zalmelin.app.bean.BookItem;
import com.zalmelin.app.data.api.MemberApi;
import com.zalmelin.app.data.base.BaseAPI;
import com.zalmelin.app.data.base.ResponseResult;
import com.zalmelin.app.data.dao.UserDao;
import com.zalmelin.app.data.log.LogUtil;
import com.zalmelin.app.interfac.ScrollTabHolder;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.utils.AppUtils;
import com.engine.library.common.tools.CommonTools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class PersonalWorksFragment extends BaseFragment implements BaseAPI.ResponseResultListener<ResponseResult> {

    private View header;
    private View footer;
    private int headHeight;

    /**
     * 负责数据的请求
     */
    private MemberApi mDataRequest = new MemberApi();

    /**
     * Sent as the first argument of every getUcenterBooks call; setShield replaces it and reloads.
     */
    String shield ="1";

    /**
     * 书籍
     */
    public ListView mListView;
    private int userId;
    /**
     * Shared with mAdapter, which renders this list, so it is changed in place and never
     * reassigned.
     */
    private ArrayList<BookItem> mDataList = new ArrayList<>();
    private BookUcenterNewAdapter mAdapter;

    private int screenHeight;

    private static final int THRESHOLD_ITEM_COUNT_LOAD_MORE = 3;

    /**
     * 当前是第几页
     */
    private int mPageIndex = 1;

    /**
     * 是否已经加载完了所有数据
     */
    private boolean mHasNoMoreData = false;

    /**
     * 是否正在加载更多
     */
    private boolean mIsLoadingMore = false;
    /**
     * True while any request, first page or load-more, is in flight; requestData and loadMore both
     * refuse to start while it is set, and dismissLoading clears it.
     */
    private boolean isRequest = false;

    protected ScrollTabHolder scrollTabHolder;

    public void setScrollTabHolder(ScrollTabHolder scrollTabHolder) {
        this.scrollTabHolder = scrollTabHolder;
    }

    public static PersonalWorksFragment newInstance(int user, int headHeight) {
        PersonalWorksFragment f = new PersonalWorksFragment();
        Bundle b = new Bundle();
        b.putInt("user", user);
        b.putInt("headHeight", headHeight);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (null != getArguments()) {
            // If no arguments were set, userId and headHeight stay 0.
            userId = getArguments().getInt("user");
            headHeight = getArguments().getInt("headHeight");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_personal_works, container, false);
        SkinManager.with(view).applySkin(true);
        initView(view);
        initWidget();
        setupListener(view);
        // Order matters: initWidget must attach mAdapter before loadData, because the success
        // callback notifies mAdapter.
        loadData();
        return view;
    }


    public void initView(View view) {
        mListView = (ListView) view.findViewById(R.id.book_rv);
        //add header: a LinearLayout wrapping a View of the header height
        LinearLayout lnlHeaderLayout = new LinearLayout(getActivity());
        header = new View(getActivity());
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, headHeight);
        lnlHeaderLayout.addView(header , param);
        mListView.addHeaderView(lnlHeaderLayout);
        // add footer
        LinearLayout lnl = new LinearLayout(getActivity());
        footer = new View(getActivity());
        // The footer gets a skinnable white background so the padded area under short lists
        // matches the page.
        SkinManager.with(footer).addViewAttrs("background", R.color.color_ffffff).applySkin(true);
        lnl.addView(footer);
        mListView.addFooterView(lnl);
    }

    /**
     * Lets the host resize the blank header after creation; it does nothing if initView has not
     * yet created the header.
     */
    public void setHeaderViewHeight(int headerViewHeight) {
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, headerViewHeight);
        if(header != null) {
            header.setLayoutParams(param);
        }
    }

    private void initWidget() {
        initBookWidget();
    }

    private void setupListener(View view) {
        setupRefreshListener();
    }

    private void loadData() {
        requestData();
    }

    private void initBookWidget() {
        mAdapter = new BookUcenterNewAdapter(mListView, mDataList, getActivity());
        mListView.setAdapter(mAdapter);
    }

    private void setupRefreshListener() {

        /**
         * 上拉加载更多
         */
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Fires when scrolling stops with the last list position visible. getCount
                // includes the header and footer, so this means the footer is on screen.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE &&
                        view.getLastVisiblePosition() == view.getCount() - 1) {
                    showLoadingDialog();
                    loadMore();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Forwards every scroll to the holder with 1 as the last argument; the home
                // fragment passes 0 there.
                if (scrollTabHolder != null)
                    scrollTabHolder.onScroll(view, firstVisibleItem,
                            visibleItemCount, totalItemCount, 1);


                if (mHasNoMoreData) {
                    return;
                }
                if (mDataList.size() == 0) {
                    return;
                }

                if (totalItemCount < 1) {
                    return;
                }

                if (visibleItemCount != totalItemCount) {
                    return;
                }
            }
        });
    }

    /**
     * 请求数据
     */
    private void requestData() {
        if (mDataRequest != null && !isRequest) {
            isRequest = true;

            // Resetting to 1 makes onRequestDataSuccess clear mDataList first, so a reload
            // replaces the list instead of appending to it.
            mPageIndex = 1;

            mDataRequest.getUcenterBooks(shield, userId, mPageIndex, this);
        }
    }

    /**
     * 加载更多 每次增加一页数据
     */
    private void loadMore() {
        if (mIsLoadingMore || isRequest) {
            return;
        }
        isRequest = true;
        mIsLoadingMore = true;

        // Uses mPageIndex as left by the last success; for example, after pages 1 and 2 have
        // arrived it requests 3.
        mDataRequest.getUcenterBooks(shield, userId, mPageIndex, this);
    }

    /**
     * 隐藏加载中 页面
     */
    private void dismissLoading() {
        dismissLoadingDialog();

        mIsLoadingMore = false;
        isRequest = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    private void setFooterHeight() {
        // Only the first page's success reaches here with mPageIndex 1, because it is incremented
        // after this call, so later pages keep the footer size.
        if (mPageIndex == 1) {
            screenHeight = getView().getHeight();
            int listViewHeight = AppUtils.getListViewHeightBasedOnChildren(mListView);
            // Example: a 1920 px view, 800 px of list content and 44 dp converting to 132 px give
            // a 988 px footer; content taller than the view leaves the footer unchanged.
            int height = (int) (screenHeight - listViewHeight
                    - DisplayUtil.dpToPx(44));
            LogUtil.d(getClass(), "footer height:" + height);
            if (height > 0) {
                footer.getLayoutParams().height = height;
            }
        }
    }

    public void adjustScroll(int scrollHeight) {
        if (mListView != null) {
            mListView.setSelectionFromTop(1, scrollHeight);
        }
    }

    class NoDataAdapter extends BaseAdapter {
        @Override
        public int getCount() {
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
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_empty_personalwork, null);
            RelativeLayout noDataRl = (RelativeLayout) view.findViewById(R.id.layout_no_data);
            RelativeLayout noWifiRl = (RelativeLayout) view.findViewById(R.id.layout_no_wifi);
            Button reset = (Button) view.findViewById(R.id.reset);
            Button mBtnAction= (Button) view.findViewById(R.id.btn_action);

            if(!AppUtils.isNetworkAvailable()) {
                noWifiRl.setVisibility(View.VISIBLE);
                noDataRl.setVisibility(View.GONE);
            } else {
                noWifiRl.setVisibility(View.GONE);
                noDataRl.setVisibility(View.VISIBLE);
            }

            // The action button opening ShovelActivity is shown only when the viewed user is the
            // current user.
            if (userId == UserDao.getCurrentUserId()) {
                mBtnAction.setVisibility(View.VISIBLE);
            } else {
                mBtnAction.setVisibility(View.GONE);
            }

            reset.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes the current activity and opens PersonalCenterActivity again for the
                    // same userId.
                    getActivity().finish();
                    Intent intent = new Intent(getActivity(), PersonalCenterActivity.class);
                    intent.putExtra("key_intent_id", userId);
                    intent.putExtra("key_column_name", "个人主页我的作品");
                    startActivity(intent);
                }
            });
            mBtnAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ShovelActivity.class);
                    startActivity(intent);
                }
            });
            SkinManager.with(view).applySkin(true);
            return view;
        }
    }

    @Override
    public void onRequestDataSuccess(boolean interupt, ResponseResult data) {
        ArrayList<BookItem> list = null;
        try {
            Gson gson = new Gson();
            // Concatenating with "" turns the payload into a string before Gson parses it as a
            // BookItem list. A parse exception is printed and leaves list null, which is then
            // treated as no more data.
            list = gson.fromJson(data.getHistory_data() + "", new TypeToken<List<BookItem>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }

        /**
         * 如果本界面已经退出，就不需要更新界面数据了
         */
        if (isFragmentInvalid()) {
            return;
        }
        /**
         * 请求第一页时，先清空之前的数据
         */
        if (mPageIndex == 1) {
            mDataList.clear();
        }
        if (list == null) {
            /**
             * 当一次请求中，没有值返回时，表示已无更多数据了
             */
            mHasNoMoreData = true;
        } else {
            // Fewer than 10 items marks the last page: 7 books stops further loads, while exactly
            // 10 allows one more request.
            if (list.size() < 10) {
                mHasNoMoreData = true;
            }
            mDataList.addAll(list);
        }
        // If an earlier empty result installed NoDataAdapter, the book adapter is put back once
        // there is data. A ListView with headers wraps its adapter in HeaderViewListAdapter, which
        // is why the comparison unwraps it.
        if (!mDataList.isEmpty() && mListView.getAdapter() instanceof HeaderViewListAdapter
                && ((HeaderViewListAdapter) mListView.getAdapter()).getWrappedAdapter() != mAdapter) {
            mListView.setAdapter(mAdapter);
        }
        mAdapter.notifyDataSetChanged();

        setFooterHeight();
        // Advances only after a page is applied, so a failed request retries the same page.
        ++mPageIndex;
    }

    @Override
    public void done() {
        /**
         * 如果本界面已经退出，就不需要更新界面数据了
         */
        if (isFragmentInvalid()) {
            return;
        }
        // dismissLoading clears isRequest and mIsLoadingMore, so the next first-page or load-more
        // request can start.
        dismissLoading();
        dismissLoadingDialog();


        // With no books at all, the list shows the single empty-state row instead, and the footer
        // is sized from that row's natural height, as in the home fragment.
        if (mDataList.size() == 0) {
            screenHeight = getView().getHeight();
            NoDataAdapter noDataAdapter = new NoDataAdapter();
            mListView.setAdapter(noDataAdapter);
            View itemView = noDataAdapter.getView(0, null, mListView);
            itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            itemView.measure(0, 0);
            int itemHeight = itemView.getMeasuredHeight();

            int height = (int) (screenHeight - itemHeight
                    - DisplayUtil.dpToPx(44));
            if (height > 0) {
                footer.getLayoutParams().height = height;
            }
        }
    }

    @Override
    public void onRequestDataFailed(int errorid, String message) {
        /**
         * 如果本界面已经退出，就不需要更新界面数据了
         */
        if (isFragmentInvalid()) {
            return;
        }

        // Shows the server message; flags and the loading dialog are reset in done().
        CommonTools.showToast(getActivity(), message, false);
    }

    public void setShield(String shield) {
        this.shield = shield;

        // Goes through requestData, so the page resets to 1 and the list is replaced; if a request
        // is already running, nothing new is sent.
        showLoadingDialog();
        requestData();
    }

}
