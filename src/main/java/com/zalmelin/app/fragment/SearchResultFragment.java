/*
 * Shows keyword search results in two tabs, books and authors. Each tab is a RecyclerView inside
 * its own SwipeRefreshLayout and has its own list, adapter and page counter. Refresh resets that
 * tab's page to 1 and asks SearchApi for it; load-more asks for the current page. The matching
 * listener fills the list, advances the page, stops the spinners and rechecks the no-data panel.
 * The active tab is kept only in view state, so public entry points check for views that are not
 * yet bound.
 */
package com.zalmelin.app.fragment;

import android.app.Activity;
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

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.BookDetailsActivity;
import com.zalmelin.app.activity.PersonalCenterActivity;
import com.zalmelin.app.activity.SearchActivity;
import com.zalmelin.app.adapter.AuthorAdapter;
import com.zalmelin.app.adapter.RecentAdapter;
import com.zalmelin.app.data.api.SearchApi;
import com.zalmelin.app.data.interfaces.OnDataListRequestListener;
import com.zalmelin.app.data.model.Author;
import com.zalmelin.app.data.model.OldBook;
import com.zalmelin.app.interfac.OnAvaterClickListener;
import com.zalmelin.app.interfac.SearchSystemFragmentInterface;
import com.zalmelin.app.view.DividerItemDecoration;
import com.engine.library.common.tools.CommonTools;
import com.engine.swiperefresh.layout.SwipeRefreshLayout;

import java.util.ArrayList;

public class SearchResultFragment extends BaseFragment {

    /**
     * Argument key under which newInstance stores the keyword and onCreate reads it back.
     */
    private static final String KEY_KEY = "key";

    /**
     * Keyword sent with every book and author request; it stays null if the fragment was created
     * without arguments.
     */
    private String mKey;

    @Bind(R.id.book_tv) public TextView mBookTv;
    @Bind(R.id.author_tv) public TextView mAuthorTv;

    @Bind(R.id.book_underline_tv) public TextView mBookUnderlineTv;
    @Bind(R.id.author_underline_tv) public TextView mAuthorUnderlineTv;

    @Bind(R.id.book_rv)
    public RecyclerView mBookRv;
    @Bind(R.id.author_rv)
    public RecyclerView mAuthorRv;

    @Bind(R.id.swipe_refresh_layout_book)
    public SwipeRefreshLayout mRefreshLayoutBook;

    @Bind(R.id.swipe_refresh_layout_author)
    public SwipeRefreshLayout mRefershLayoutAuthor;

    @Bind(R.id.no_data_ll)
    public LinearLayout mNoDataLl;

    String shield = "1";//屏蔽参数
    private ArrayList<OldBook> mBookDataList = new ArrayList<>();
    private RecentAdapter mBookAdapter;
    /**
     * Next book page to request. Refresh requests page 1 and success moves the counter to 2.
     * Load-more then requests 2, and after that succeeds the next load-more asks for 3.
     */
    private int mPageBookIndex;

    private AuthorAdapter mAuthorAdapter;
    /**
     * Uses the same paging scheme as mPageBookIndex, for the author tab.
     */
    private int mPageAuthorIndex;
    private ArrayList<Author> mAuthorSearchDataList = new ArrayList<>();

    private SearchApi mDataRequest = new SearchApi();

    private SearchSystemFragmentInterface mListener;

    /**
     * Callbacks for book searches; each one first checks isFragmentInvalid and returns without
     * touching views when it is true.
     */
    private OnDataListRequestListener<OldBook> bookListner = new OnDataListRequestListener<OldBook>() {
        @Override
        public void onRequestDataSuccess(ArrayList<OldBook> dataList) {
            if (isFragmentInvalid()) {
                return;
            }

            // A first-page result replaces the list instead of appending to it, so a refresh does
            // not duplicate earlier rows.
            if (mPageBookIndex == 1) {
                mBookDataList.clear();
            }

            mBookDataList.addAll(dataList);
            mBookAdapter.notifyDataSetChanged();

            // Advanced only on success, so after a failed or empty response load-more asks for the
            // same page again.
            mPageBookIndex++;
        }

        @Override
        public void done() {
            if (isFragmentInvalid()) {
                return;
            }
            mRefreshLayoutBook.setRefreshing(false);
            mRefreshLayoutBook.setLoadingMore(false);
            // Reevaluates the no-data panel for whichever tab is selected, which need not be the
            // book tab that just finished.
            checkHasDataState();
        }

        @Override
        public void onRequestDataFailed(int code, String msg) {
            if (isFragmentInvalid()) {
                return;
            }
            CommonTools.showToast(getActivity(),msg);
        }

        @Override
        public void onHasNoData() {
            if (isFragmentInvalid()){
                return;
            }
            // An empty first page clears rows left from a previous search. An empty later page
            // keeps what was loaded and only tells the layout there is no more data.
            if (mPageBookIndex == 1) {
                mBookDataList.clear();
                if (mBookAdapter != null)
                    mBookAdapter.notifyDataSetChanged();
            }
            mRefreshLayoutBook.setHasNoMoreData();
        }
    };

    /**
     * Follows the same flow as bookListner, for author results.
     */
    private OnDataListRequestListener<Author> authorListner = new OnDataListRequestListener<Author>() {
        @Override
        public void onRequestDataSuccess(ArrayList<Author> dataList) {
            if (isFragmentInvalid()) {
                return;
            }

            if (mPageAuthorIndex == 1) {
                mAuthorSearchDataList.clear();
            }

            mAuthorSearchDataList.addAll(dataList);
            mAuthorAdapter.notifyDataSetChanged();

            mPageAuthorIndex++;
        }

        @Override
        public void done() {
            if (isFragmentInvalid()) {
                return;
            }
            mRefershLayoutAuthor.setRefreshing(false);
            mRefershLayoutAuthor.setLoadingMore(false);
            checkHasDataState();
            if (getActivity() instanceof SearchActivity) {
                ((SearchActivity) getActivity()).hideSoftInput();
            }
        }

        @Override
        public void onRequestDataFailed(int code, String msg) {
            if (isFragmentInvalid()) {
                return;
            }
            CommonTools.showToast(getActivity(),msg);
        }

        @Override
        public void onHasNoData() {
            if (isFragmentInvalid()){
                return;
            }
            if (mPageAuthorIndex == 1) {
                mAuthorSearchDataList.clear();
                if (mAuthorAdapter != null)
                    mAuthorAdapter.notifyDataSetChanged();
            }
            mRefershLayoutAuthor.setHasNoMoreData();
        }
    };

    public SearchResultFragment() {
        // Required empty public constructor
    }


    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param key the search keyword
     * @return A new instance of fragment SearchResultFragment.
     */
    public static SearchResultFragment newInstance(String key) {
        // The keyword goes into the arguments bundle, so it is available again when the system
        // recreates the fragment.
        SearchResultFragment fragment = new SearchResultFragment();
        Bundle args = new Bundle();
        args.putString(KEY_KEY, key);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mKey = getArguments().getString(KEY_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_result, container, false);

        // The order matters. Binding must come before widget setup, and initWidget must create
        // mAuthorAdapter before setupListener registers the avatar callback on it. loadData runs
        // last so it sees bound views and adapters.
        initView(view);
        initWidget();
        setupListener(view);
        loadData();

        return view;
    }

    private void initView(View view) {
        ButterKnife.bind(this, view);
        // Reads mNoDataLl, so it can only run after ButterKnife.bind.
        updateNoDataInfo();
    }

    /**
     * Prepares the shared empty-state panel: image and notice text shown, action button hidden.
     * The panel's own visibility is left unchanged here; only checkHasDataState toggles it.
     */
    private void updateNoDataInfo() {
        ImageView iv = (ImageView) mNoDataLl.findViewById(R.id.no_data_iv);
        TextView noticeTv = (TextView) mNoDataLl.findViewById(R.id.no_data_notice_tv);
        Button actionBtn = (Button) mNoDataLl.findViewById(R.id.no_data_action_btn);

        iv.setImageResource(R.mipmap.no_data_notice_white);

        noticeTv.setText(R.string.notice_no_match_data);
        noticeTv.setTextColor(getResources().getColor(R.color.text_black_2));

        noticeTv.setVisibility(View.VISIBLE);
        iv.setVisibility(View.VISIBLE);
        actionBtn.setVisibility(View.GONE);
    }

    private void initWidget() {
        initBookWidget();
        initAuthorWidget();
    }

    private void initBookWidget() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mBookRv.setLayoutManager(layoutManager);
        mBookRv.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL, R.color.common_line));
        // The book listener fills mBookDataList in place and then calls notifyDataSetChanged on
        // this adapter.
        mBookAdapter = new RecentAdapter(getActivity(), mBookDataList);
        mBookRv.setAdapter(mBookAdapter);
    }

    private void initAuthorWidget() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mAuthorRv.setLayoutManager(layoutManager);
        mAuthorRv.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL, R.color.common_line));
        mAuthorAdapter = new AuthorAdapter(mAuthorSearchDataList, getActivity());
        mAuthorRv.setAdapter(mAuthorAdapter);
    }

    private void setupListener(View view) {
        setupRefreshListener();

        mAuthorAdapter.setOnAvaterClickListener(new OnAvaterClickListener() {
            @Override
            public void onClickAvater(int id) {
                handleClickAvater(id);
            }
        });
    }

    private void handleClickAvater(int id) {
        jump2PersonalCenterPage(id);
    }

    /**
     * Opens the author's personal page, passing the clicked avatar's id under key_intent_id.
     */
    private void jump2PersonalCenterPage(int id) {
        Intent intent = new Intent(getActivity(), PersonalCenterActivity.class);
        intent.putExtra("key_intent_id", id);
        startActivity(intent);
    }

    private void setupRefreshListener() {
        mRefreshLayoutBook.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reset before the request so the first-page branch in bookListner clears the old
                // rows.
                mPageBookIndex = 1;
                mDataRequest.requestSearchBook(shield, mKey, mPageBookIndex, bookListner);
            }

            @Override
            public void onLoadMore() {
                // Requests mPageBookIndex as it stands, which bookListner has already moved past
                // the last successful page.
                mDataRequest.requestSearchBook(shield, mKey, mPageBookIndex, bookListner);
            }
        });

        mRefershLayoutAuthor.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPageAuthorIndex = 1;
                mDataRequest.requestSearchAuthor(shield, mKey, mPageAuthorIndex, authorListner);
            }

            @Override
            public void onLoadMore() {
                mDataRequest.requestSearchAuthor(shield, mKey, mPageAuthorIndex, authorListner);
            }
        });
    }

    private void jump2BookDetail(OldBook book) {
        Intent intent = new Intent(getActivity(), BookDetailsActivity.class);
        intent.putExtra("book_id", book.getId());
        getActivity().startActivity(intent);
    }

    private void loadData() {
        requestSearchData(mKey);
    }

    /**
     * Starts a new search for key on both tabs. It clears both lists, turns on both refresh
     * spinners and keeps the tab that was showing. Each view and adapter access is null-checked,
     * so it can run before onCreateView. In that case only the key, shield and lists change.
     */
    public void requestSearchData(String key) {
        mKey = key;
        // Copies the current value of SearchActivity's static shield field, and later page
        // requests reuse it.
        shield = SearchActivity.shield;
        mBookDataList.clear();
        mAuthorSearchDataList.clear();
        if (mBookAdapter != null)
            mBookAdapter.notifyDataSetChanged();
        if (mAuthorAdapter != null)
            mAuthorAdapter.notifyDataSetChanged();
        if (mRefreshLayoutBook != null)
            mRefreshLayoutBook.setRefreshing(true);
        if (mRefershLayoutAuthor != null)
            mRefershLayoutAuthor.setRefreshing(true);

        // Keeps the current tab: book if its layout is bound and visible, otherwise author. Before
        // binding, showBookPage then does nothing.
        showBookPage(isInBookResultPage());
    }

    @OnClick(R.id.book_ll)
    public void onClickBook() {
        showBookPage(true);
        // Must run after showBookPage, because checkHasDataState reads the selected flag that
        // showColumnState has just set.
        checkHasDataState();
    }

    @OnClick(R.id.author_ll)
    public void onClickAuthor() {
        showBookPage(false);
        checkHasDataState();
    }

    /**
     * The tab is read from visibility rather than stored, so it always matches what showBookPage
     * last applied.
     */
    private boolean isInBookResultPage() {
        return mRefreshLayoutBook != null && mRefreshLayoutBook.getVisibility() == View.VISIBLE;
    }

    /**
     * The hidden tab is set INVISIBLE rather than GONE, and isInBookResultPage compares only
     * against VISIBLE. The mBookTv check skips all of this before binding or after unbind.
     */
    private void showBookPage(boolean isBook) {
        if (mBookTv != null) {
            showColumnState(isBook);

            if (isBook) {
                if (mRefreshLayoutBook.getVisibility() != View.VISIBLE) {
                    mRefreshLayoutBook.setVisibility(View.VISIBLE);
                }

                if (mBookRv.getVisibility() != View.VISIBLE) {
                    mBookRv.setVisibility(View.VISIBLE);
                }

                if (mRefershLayoutAuthor.getVisibility() != View.INVISIBLE) {
                    mRefershLayoutAuthor.setVisibility(View.INVISIBLE);
                }

                if (mAuthorRv.getVisibility() != View.INVISIBLE) {
                    mAuthorRv.setVisibility(View.INVISIBLE);
                }
            } else {
                if (mRefreshLayoutBook.getVisibility() != View.INVISIBLE) {
                    mRefreshLayoutBook.setVisibility(View.INVISIBLE);
                }

                if (mBookRv.getVisibility() != View.INVISIBLE) {
                    mBookRv.setVisibility(View.INVISIBLE);
                }

                if (mRefershLayoutAuthor.getVisibility() != View.VISIBLE) {
                    mRefershLayoutAuthor.setVisibility(View.VISIBLE);
                }

                if (mAuthorRv.getVisibility() != View.VISIBLE) {
                    mAuthorRv.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void checkHasDataState() {
        if (getActivity() instanceof SearchActivity) {
            ((SearchActivity) getActivity()).hideSoftInput();
        }

        // The selected flag on the book title is the only record of the active tab. If no tab has
        // been shown yet, neither title is selected, so the author list is tested.
        boolean isBookPage = mBookTv.isSelected();

        if (isBookPage) {
            if (mBookDataList.isEmpty()) {
                mNoDataLl.setVisibility(View.VISIBLE);
            } else {
                mNoDataLl.setVisibility(View.GONE);
            }
        } else {
            if (mAuthorSearchDataList.isEmpty()) {
                mNoDataLl.setVisibility(View.VISIBLE);
            } else {
                mNoDataLl.setVisibility(View.GONE);
            }
        }
    }

    private void showColumnState(boolean isBook) {
        // Clearing both titles first leaves exactly one selected, which checkHasDataState relies
        // on.
        resetColumnState();

        if (isBook) {
            mBookTv.setSelected(true);
            mBookUnderlineTv.setVisibility(View.VISIBLE);
        } else {
            mAuthorTv.setSelected(true);
            mAuthorUnderlineTv.setVisibility(View.VISIBLE);
        }
    }

    private void resetColumnState() {
        mBookTv.setSelected(false);
        mBookUnderlineTv.setVisibility(View.INVISIBLE);

        mAuthorTv.setSelected(false);
        mAuthorUnderlineTv.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Fails as soon as the fragment attaches to an activity that does not implement
            // SearchSystemFragmentInterface.
            mListener = (SearchSystemFragmentInterface) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDestroy() {
        // After this the bound view fields are null, so later code must not use them without a
        // null check or the isFragmentInvalid test.
        ButterKnife.unbind(this);
        super.onDestroy();
    }
}
