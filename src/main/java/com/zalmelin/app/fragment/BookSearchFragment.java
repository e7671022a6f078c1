/*
 * Shows paged book search results for the key held in SearchActivity.mKey. onViewCreated binds the
 * views and the scroll listener, then runs the first search. requestSearchData resets paging and
 * sends a separate action report. The scroll listener asks for the next page once the list stops
 * at its last row. searchBook's callback parses the JSON into BookItem objects. It replaces the
 * list when offset is 0 and appends otherwise. onEnd hides the loader and picks between the
 * no-network panel, the no-results panel and the list. isLoadData keeps scroll-triggered page
 * requests from overlapping.
 */
package com.zalmelin.app.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.net.RequestParem;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.SearchActivity;
import com.zalmelin.app.adapter.SubscriptionListAdapter;
import com.zalmelin.app.bean.BookItem;
import com.zalmelin.app.data.api.SearchApi;
import com.zalmelin.app.data.dao.UserDao;
import com.zalmelin.app.net.ResultMessage;
import com.zalmelin.app.net.ion.IonNetInterface;
import com.zalmelin.app.net.request.RequestListner;
import com.zalmelin.app.plugin.statistics.StatisticsUtil;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.JavaRequestParemUtils;
import com.zalmelin.app.utils.PhpRequestPeremUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class BookSearchFragment extends BaseFragment{

    private RecyclerView rv_result;
    private ImageView im_no_data;
    private RelativeLayout rl_cover;
    private ProgressBar progressBar;
    private RelativeLayout rl_nowifi;
    private RelativeLayout view_no_data;
    private Button reset;
    private TextView tv_no_data;

    /**
     * The adapter is built over mBookDataList itself, so every clear or addAll on that list must
     * be followed by notifyDataSetChanged.
     */
    private SubscriptionListAdapter mBookAdapter;
    private ArrayList<BookItem> mBookDataList = new ArrayList<>();
    private LinearLayoutManager mLayoutManager;
    /**
     * Refreshed on each scroll-state change and compared with the adapter's item count to detect
     * that the list has reached its end.
     */
    private int mLastVisibleItemPosition;
    private String mKey;

    private SearchApi mDataRequest = new SearchApi();
    /**
     * Set only by the scroll listener when it starts a page request, and cleared again in both
     * onSuccess and onEnd.
     */
    private boolean isLoadData = false;

    private boolean hasMoreData = true;
    /**
     * offset and page both describe the next page: offset grows by limit after each successful
     * page, and page grows by one before each scroll-triggered request.
     */
    private int offset = 0;
    private int limit = 20;
    private int page = 1;

    public static BookSearchFragment newInstance() {
        return new BookSearchFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.search_list_book, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SkinManager.with(view).applySkin(true);
        initView(view);
        initListener();
        requestSearchData(SearchActivity.mKey);
    }

    private void initView(View view) {
        rv_result = (RecyclerView) view.findViewById(R.id.rv_result);
        rl_cover = (RelativeLayout) view.findViewById(R.id.rl_cover);
        progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
        rl_nowifi = (RelativeLayout) view.findViewById(R.id.rl_nowifi);
        view_no_data = (RelativeLayout)view.findViewById(R.id.view_no_data);
        tv_no_data = (TextView) view.findViewById(R.id.tv_no_data);
        tv_no_data.setText("没有搜索到相关作品(๑• ω •๑)");
        im_no_data = (ImageView) view.findViewById(R.id.im_no_data);
        im_no_data.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.mipmap.placeholder_none));
        reset = (Button) view.findViewById(R.id.reset);
        mBookAdapter = new SubscriptionListAdapter(mBookDataList, getActivity(), rv_result);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_result.setLayoutManager(mLayoutManager);
        rv_result.setAdapter(mBookAdapter);
    }

    public void requestSearchData(String key) {
        // Returns when the key is empty, or when getView() is null because the view is not created
        // yet or is already destroyed, since the result views are needed.
        if (TextUtils.isEmpty(key) || null == getView()) {
            return;
        }
        showLoadingDialog();
        // Resetting offset to 0 makes the success callback clear the old results instead of
        // appending to them.
        hasMoreData = true;
        offset = 0;
        page = 1;
        searchBook(key, Integer.valueOf(SearchActivity.shield));
        // The report goes out with the fixed type and from values shown. Its listener overrides
        // nothing, so the response gets only the listener's default handling.
        uploadDaguanAction(key, "2", "1");
    }

    private void uploadDaguanAction(String content, String type, String from) {
        RequestParem url = JavaRequestParemUtils.getDaguanAction("" + UserDao.getCurrentUserId(), content, type, from);
        IonNetInterface.get().doRequest(url, new RequestListner<String>(String.class) {
        });
    }

    private void searchBook(String tag, int shield) {
        RequestParem searchBookUrl = PhpRequestPeremUtils.searchBook(tag, offset, limit, shield, page);

        IonNetInterface.get().doRequest(searchBookUrl, new RequestListner<String>(String.class) {
            @Override
            public boolean onSuccess(String result) throws Exception {
                if (!TextUtils.isEmpty(result)) {
                    ArrayList<BookItem> bookList = null;
                    try {
                        // A parse failure is printed and leaves bookList null, which is then
                        // handled like a missing page.
                        bookList = new Gson().fromJson("" + result, new TypeToken<List<BookItem>>() {}.getType());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    isLoadData = false;
                    if (isFragmentInvalid()) {
                        return false;
                    }

                    // offset 0 means the first page of a new search, so earlier results are
                    // dropped. Later pages are appended.
                    if (offset == 0) {
                        mBookDataList.clear();
                    }
                    // The adapter is still notified, because a first page may just have cleared
                    // the list. offset is not advanced, so the next scroll asks for the same
                    // offset again.
                    if (bookList == null) {
                        mBookAdapter.notifyDataSetChanged();
                        return false;
                    }
                    mBookDataList.addAll(bookList);
                    mBookAdapter.notifyDataSetChanged();
                    // With limit 20, the first success moves offset from 0 to 20. The next scroll
                    // request then sends page 2 with offset 20.
                    offset += limit;
                    return true;
                }
                return false;
            }
            @Override
            public void onEnd(ResultMessage message) {
                super.onEnd(message);
                dismissLoadingDialog();
                // Runs after the loader is dismissed, so the panels reflect the list as it stands
                // after this response.
                checkHasDataState();
                isLoadData = false;
            }
        });
    }

    private void checkHasDataState() {
        // Without network, the no-wifi panel wins and the no-results panel is hidden even if the
        // list is empty. With network, the no-results panel appears only when the list holds no
        // items.
        if (AppUtils.isNetworkAvailable()) {
            rl_nowifi.setVisibility(View.GONE);
            if (mBookDataList.size() < 1) {
                view_no_data.setVisibility(View.VISIBLE);

            } else {
                view_no_data.setVisibility(View.GONE);
            }
        } else {
            rl_nowifi.setVisibility(View.VISIBLE);
            view_no_data.setVisibility(View.GONE);
        }
    }

    private void initListener() {
        rv_result.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Holds the direction of the last onScrolled call. It is true when dy is positive,
            // meaning the content moved toward the end of the list.
            boolean isUp;
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (TextUtils.isEmpty(SearchActivity.mKey)) {
                    return;
                }
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                mLastVisibleItemPosition = ((LinearLayoutManager)layoutManager).findLastVisibleItemPosition();
                // All four must hold. For example, with 20 items, a last visible position of 19
                // meets 19 >= 19 once scrolling is idle, and page 2 is requested.
                if (visibleItemCount > 0 && newState == RecyclerView.SCROLL_STATE_IDLE
                        && mLastVisibleItemPosition >= totalItemCount - 1 && !isLoadData) {
                    isLoadData = true;
                    page++;
                    searchBook(SearchActivity.mKey, Integer.valueOf(SearchActivity.shield));
                }
                // After loading, an idle state that follows a forward scroll also logs the
                // "research_push" event.
                if(newState == recyclerView.SCROLL_STATE_IDLE&&isUp){
                    StatisticsUtil.onMobEvent("research_push");
                }
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if(dy>0){
                    isUp = true;
                }else{
                    isUp = false;
                }
            }
        });

        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry button reruns the search from the first page with the current key.
                requestSearchData(SearchActivity.mKey);
            }
        });

    }
}
