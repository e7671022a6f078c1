/*
 * Shows a paged list of OldBook items in a RecyclerView inside a pull-to-refresh layout, in one of
 * three modes set by the setter called last: setBookLevel gives type 1, updateBookCategory type 2
 * and setBookId type 3. Results come back through the OnDataListRequestListener callbacks, which
 * grow mDataList, the one list the adapter shows; done then stops the indicators and swaps the
 * list with the empty notice. Page 1 replaces the list and later pages append to it. For type 1, a
 * scroll listener prefetches the next page of 15 before the user reaches the end, and onLoadMore
 * reveals it. The mode setters and setDataRequest should be called before the view is created,
 * because loadData and the adapter read their values at that point.
 */
package com.zalmelin.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.BookDetailActivity;
import com.zalmelin.app.adapter.ColumnBookAdapter;
import com.zalmelin.app.data.api.BookApi;
import com.zalmelin.app.data.api.SubscriptionApi;
import com.zalmelin.app.data.interfaces.OnDataListRequestListener;
import com.zalmelin.app.data.log.LogUtil;
import com.zalmelin.app.data.model.OldBook;
import com.zalmelin.app.interfac.OnItemClickListener;
import com.engine.library.common.tools.CommonTools;
import com.engine.swiperefresh.layout.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 查詢书本的预留用，可能已变更
 */
@Deprecated
public class ColumnBookFragment extends BaseFragment implements OnDataListRequestListener<OldBook> {
    /**
     * Views found in initView. Every method that touches them assumes onCreateView has already
     * run.
     */
    public RecyclerView mRecyclerView;
    public SwipeRefreshLayout mRefreshLayout;
    public LinearLayout mNoDataLl;

    /**
     * Sent with every type 1 list request. Changing it through setShield reloads from page 1.
     */
    String shield = "1";//屏蔽参数

    //当前分类id
    private int mCategoryId;

    /**
     * Level sent in type 1 requests. It is also handed to the adapter when the adapter is built,
     * so a later setBookLevel does not reach the adapter.
     */
    private String mBookLevel;
    /**
     * Book id used by type 3 requests.
     */
    private String mBookId;
    /**
     * Last list passed to updateBookListData. Its items are copied into mDataList.
     */
    private ArrayList<OldBook> mBookListTemp = new ArrayList<>();
    /**
     * Created in initView. It serves the type 1 and type 3 requests.
     */
    private BookApi bookApi;
    /**
     * The list instance the adapter holds. It is only cleared and appended in place, never
     * reassigned, so the adapter keeps seeing it.
     */
    private ArrayList<OldBook> mDataList = new ArrayList<>();
    private ColumnBookAdapter mAdapter;
    /**
     * Next page to request. It is reset to 1 by requestRefresh and advanced after each successful
     * response.
     */
    private int mPageIndex = 1;
    private int mActionType;//0:未确定、1：表示推荐、2：表示订阅、3：表示同源书籍
    /**
     * Serves type 2 requests. requestData does nothing without it, whatever the type.
     */
    private SubscriptionApi mDataRequest;

    /**
     * The arguments bundle is left empty. The mode and data source are supplied afterwards through
     * the public setters.
     */
    public static ColumnBookFragment newInstance() {
        ColumnBookFragment fragment = new ColumnBookFragment();
        final Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public ColumnBookFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }


    /**
     * Called to have the fragment instantiate its user interface view.
     * This is optional, and non-graphical fragments can return null (which
     * is the default implementation).  This will be called between
     * {@link #onCreate(Bundle)} and {@link #onActivityCreated(android.os.Bundle)}.
     * <p/>
     * <p>If you return a View from here, you will later be called in
     * {@link #onDestroyView} when the view is being released.
     *
     * @param inflater           The LayoutInflater object that can be used to inflate
     *                           any views in the fragment,
     * @param container          If non-null, this is the parent view that the fragment's
     *                           UI should be attached to.  The fragment should not add the view itself,
     *                           but this can be used to generate the LayoutParams of the view.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     *                           from a previous saved state as given here.
     * @return Return the View for the fragment's UI, or null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: initView finds the views that initWidget and setupListener use, and
        // loadData runs last so that the adapter exists before any result arrives.
        final View view = inflater.inflate(R.layout.fragment_column_book, container, false);
        initView(view);
        initWidget();
        setupListener(view);
        loadData();
        return view;
    }

    private void initView(View view) {
        bookApi = new BookApi();
        mRecyclerView = (RecyclerView) view.findViewById(R.id.book_rv);
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        mNoDataLl = (LinearLayout) view.findViewById(R.id.no_data_ll);
        // Needs mNoDataLl, so it must run after the lookups above.
        updateNoDataInfo();
    }

    private void updateNoDataInfo() {
        ImageView mNoDataIv = (ImageView) mNoDataLl.findViewById(R.id.no_data_iv);
        TextView mNoDataTv = (TextView) mNoDataLl.findViewById(R.id.no_data_notice_tv);
        Button mActionBtn = (Button) mNoDataLl.findViewById(R.id.no_data_action_btn);

        mNoDataIv.setImageResource(R.mipmap.no_data_notice_blue);
        mNoDataTv.setText(R.string.notice_has_nothing);
        mActionBtn.setText(R.string.notice_subscribe_cp_now);
        // INVISIBLE hides the button but keeps its space in the notice layout.
        mActionBtn.setVisibility(View.INVISIBLE);
    }

    private void initWidget() {
        initBookWidget();
    }

    private void setupListener(View view) {
        setupRefreshListener();
    }

    /**
     * Types 1 and 3 load as soon as the view exists. Type 2 waits for updateBookCategory, and type
     * 0 never loads.
     */
    private void loadData() {
        //0:未确定、1：表示推荐、2：表示订阅、3：表示同源书籍
        if (mActionType == 1) {
            requestData();
        } else if (mActionType == 3) {
            requestData();
        }
    }

    /**
     * 数据初始化请求调用
     */
    public void requestData() {
        // Needs both a SubscriptionApi from setDataRequest and a created view. Otherwise the call
        // is silently skipped, even for types 1 and 3, which load through bookApi.
        if (mDataRequest != null && mRefreshLayout != null) {
            showLoadingDialog();
            requestRefresh();
        }
    }

    /**
     * 向Fragment设置数据请求切面。
     *
     * @param request 数据请求切面,为null时忽略
     */
    public void setDataRequest(SubscriptionApi request) {
        // A null argument keeps any source that was set earlier.
        if (request == null) {
            return;
        }

        this.mDataRequest = request;
    }

    /**
     * 设置屏蔽参数并重新请求数据
     *
     * @param shield 屏蔽参数
     */
    public void setShield(String shield) {
        this.shield = shield;
        this.requestData();
    }

    private void setupRefreshListener() {
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-down restarts at page 1 for the current type.
                requestRefresh();

            }

            @Override
            public void onLoadMore() {
                // Each load-more continues from mPageIndex, which onRequestDataSuccess has already
                // advanced past the last page received.
                if (mActionType == 2) {
                    //订阅书籍
                    mDataRequest.requestSpecificRoleBookData(mCategoryId, mPageIndex, mRefreshLayout.isForceRefresh(), ColumnBookFragment.this);
                } else if (mActionType == 3) {
                    //同源书籍
                    bookApi.requestSameBookData(mBookId, mPageIndex, ColumnBookFragment.this);
                } else if (mActionType == 1) {
                    //推荐书籍
                    if (preRequestEnd) {
                        // The prefetched page already arrived and was held back, so it is shown
                        // now without a new request.
                        addDatas(tempData);
                        preRequestEnd = false;
                    } else {
                        // The prefetch is still in flight. The flag makes onRequestDataSuccess
                        // append the page as soon as it arrives.
                        preLoadMoreEnd = true;
                    }
                }
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                // Prefetch starts only once the first visible row is within 15 rows of the end.
                // Example: with 30 items, row 14 returns here, while row 15 goes on.
                if (firstVisibleItemPosition < mDataList.size() - 15) {
                    return;
                }
                if (mActionType != 1) {
                    return;
                }
                // Allows one prefetch per page. After page 1 arrives, mPageIndex is 2 and pageTag
                // is 1, so page 2 is requested and pageTag becomes 2. Further scrolling returns
                // here until page 2 arrives and mPageIndex becomes 3.
                if (pageTag >= mPageIndex) {
                    return;
                }
                pageTag = mPageIndex;
                LogUtil.e("RENJIE", "预加载第" + pageTag + "页");
                bookApi.requestBookListByLevel(shield, mBookLevel, mPageIndex, 15, ColumnBookFragment.this);
            }
        });
    }

    /**
     * Highest page index for which a type 1 prefetch has been sent.
     */
    int pageTag = 1;

    /**
     * Resetting both counters makes the next success clear the list and lets prefetching start
     * again from page 2.
     */
    public void requestRefresh() {
        mPageIndex = 1;
        pageTag = 1;
        if (mActionType == 2) {
            mDataRequest.requestSpecificRoleBookData(mCategoryId, mPageIndex, mRefreshLayout.isForceRefresh(), this);
        } else if (mActionType == 3) {
            bookApi.requestSameBookData(mBookId, mPageIndex, this);
        } else if (mActionType == 1) {
            bookApi.requestBookListByLevel(shield, mBookLevel, mPageIndex, 15, this);
        }
    }

    /**
     * Picks the analytics label that matches the current mode. Type 0 records nothing.
     */
    private void analyse() {
        if (mActionType == 2) {
            analyse(getString(R.string.analyse_book_openfrom_subscribe));
        } else if (mActionType == 1) {
            analyse(getString(R.string.analyse_book_openfrom_recomm));
        } else if (mActionType == 3) {
            analyse(getString(R.string.analyse_book_openfrom_sameorigin));
        }
    }

    private void jump2BookDetail(OldBook book) {
        analyse();
        // Opens the detail page with the book's id and name under the keys book_id and book_name.
        Intent intent = new Intent(getActivity(), BookDetailActivity.class);
        intent.putExtra("book_id", book.getId());
        intent.putExtra("book_name", book.getName());
        getActivity().startActivity(intent);
    }

    public void setBookId(String bookId) {
        mActionType = 3;
        this.mBookId = bookId;
    }

    public void setBookLevel(String bookLevel) {
        mActionType = 1;
        this.mBookLevel = bookLevel;
    }


    /**
     * 更新指定书籍　
     *
     * @param categoryId 书籍类别
     */
    public void updateBookCategory(int categoryId) {
        // Switching to type 2 reloads at once, unlike setBookId and setBookLevel, which only store
        // their value.
        LogUtil.d(this.getClass(), "categoryId:" + categoryId);
        mActionType = 2;
        this.mCategoryId = categoryId;
        requestData();
    }

    public void updateBookListData(ArrayList<OldBook> dataList) {
        mActionType = 1;
        // Stores the caller's list itself. handleDataFromRecommed then copies its items into
        // mDataList.
        mBookListTemp = dataList;
        handleDataFromRecommed();
        // The adapter is null until onCreateView. Data set earlier still shows, because the
        // adapter is built on mDataList.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }


    //处理小说推荐数据方法
    private void handleDataFromRecommed() {
        // Clear and addAll keep the same list instance the adapter was built with.
        mDataList.clear();
        mDataList.addAll(mBookListTemp);
    }


    private void initBookWidget() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter gets mDataList by reference, so every later addDatas only has to notify it.
        mAdapter = new ColumnBookAdapter(getActivity(), mDataList, mBookLevel);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The position indexes mDataList directly, the same list the adapter draws from.
                jump2BookDetail(mDataList.get(position));
            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Stops both the pull-down and load-more indicators, whichever one started the request.
     */
    private void dismissLoading() {
        dismissLoadingDialog();
        mRefreshLayout.setRefreshing(false);
        mRefreshLayout.setLoadingMore(false);
    }

    /**
     * 检查是否有数据并处理相应的信息及动画
     */
    private void checkoutHasData() {
        // INVISIBLE is used rather than GONE, so the list and the notice keep their layout space
        // while swapped.
        if (mDataList != null && mDataList.size() > 0) {
            //显示刷新界面，隐藏无数据提示界面
            if (mRefreshLayout.getVisibility() != View.VISIBLE) {
                mRefreshLayout.setVisibility(View.VISIBLE);
            }
            if (mRecyclerView.getVisibility() != View.VISIBLE) {
                mRecyclerView.setVisibility(View.VISIBLE);
            }
            if (mNoDataLl.getVisibility() != View.INVISIBLE) {
                mNoDataLl.setVisibility(View.INVISIBLE);
            }
        } else {
            //隐藏刷新界面，显示无数据提示界面
            if (mRefreshLayout.getVisibility() != View.INVISIBLE) {
                mRefreshLayout.setVisibility(View.INVISIBLE);
            }
            if (mRecyclerView.getVisibility() != View.INVISIBLE) {
                mRecyclerView.setVisibility(View.INVISIBLE);
            }
            if (mNoDataLl.getVisibility() != View.VISIBLE) {
                mNoDataLl.setVisibility(View.VISIBLE);
            }
        }
    }

    //预加载数据缓存
    List<OldBook> tempData = new ArrayList<>();
    //预加载请求完成标签
    boolean preRequestEnd = false;
    //加载更多触发标签
    boolean preLoadMoreEnd = false;

    /**
     * 数据获取成功
     *
     * @param data 获取到的数据
     */
    @Override
    public void onRequestDataSuccess(ArrayList<OldBook> data) {
        // A callback that arrives after the fragment is no longer valid is dropped, so nothing
        // touches released views.
        if (isFragmentInvalid()) {
            return;
        }
        // Page 1 replaces the list. A later page of types 2 and 3 is appended at once. For type 1
        // it is appended only if onLoadMore has already fired; otherwise it waits in tempData until
        // onLoadMore appends it.
        if (mPageIndex == 1) {
            mDataList.clear();
            addDatas(data);
        } else {
            preRequestEnd = true;
            tempData = data;
            if (preLoadMoreEnd || mActionType != 1) {
                addDatas(data);
                preRequestEnd = false;
                preLoadMoreEnd = false;
            }
        }
        // Advances after every successful page, even one held back in tempData. This lets the
        // scroll listener's pageTag check allow the next prefetch.
        mPageIndex++;

    }

    private void addDatas(List<OldBook> books) {
        // A null result adds nothing and leaves the adapter un-notified.
        if (books != null) {
            mDataList.addAll(books);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 数据获取完成
     */
    @Override
    public void done() {
        if (isFragmentInvalid()) {
            return;
        }
        // dismissLoading repeats this dialog dismissal and also stops the refresh indicators
        // before the empty check runs.
        dismissLoadingDialog();
        dismissLoading();
        checkoutHasData();
    }

    /**
     * 数据获取失败
     *
     * @param errorCode 错误代码
     * @param msg       错误消息
     */
    @Override
    public void onRequestDataFailed(int errorCode, String msg) {
        if (isFragmentInvalid()) {
            return;
        }
        // Only the message is shown. mPageIndex is unchanged, so the next load asks for the same
        // page again.
        CommonTools.showToast(getActivity(), msg, false);
    }


    /**
     * 没有数据
     */
    @Override
    public void onHasNoData() {
        if (isFragmentInvalid()) {
            return;
        }
        CommonTools.showToast(getActivity(), R.string.notice_no_data, false);
        // Tells the refresh layout that there are no further pages to load.
        mRefreshLayout.setHasNoMoreData();
    }

}
