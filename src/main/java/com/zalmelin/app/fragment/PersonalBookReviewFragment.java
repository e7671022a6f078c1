/*
 * Shows a paged list of the book reviews one user has published, in a ListView with a blank header
 * of the passed height and a footer stretched so that a short list still fills the view.
 * onCreateView binds the views, installs the adapter and click handlers, then asks for the first
 * page. The fragment itself receives the results: onRequestDataSuccess appends a page and advances
 * mPageIndex, done clears the loading flags, and an empty list swaps in a one-row placeholder
 * adapter. Scrolling near the end calls loadMore, and the isRequest and mIsLoadingMore flags keep
 * at most one request running. Scroll events also go to an optional ScrollTabHolder.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalmelin.app.utils.DisplayUtil;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.BookDetailsActivity;
import com.zalmelin.app.activity.BookReviewCommentActivity;
import com.zalmelin.app.activity.CommentDetailActivity;
import com.zalmelin.app.adapter.PersonalBookReviewAdapter;
import com.zalmelin.app.data.api.CommentApi;
import com.zalmelin.app.data.api.MemberApi;
import com.zalmelin.app.data.interfaces.OnDataListRequestListener;
import com.zalmelin.app.data.interfaces.OnDataRequestListener;
import com.zalmelin.app.data.log.Logger;
import com.zalmelin.app.data.model.Comment;
import com.zalmelin.app.interfac.OnItemClickListener;
import com.zalmelin.app.interfac.OnItemObjectClickListener;
import com.zalmelin.app.interfac.ScrollTabHolder;
import com.zalmelin.app.utils.AppUtils;
import com.engine.library.common.tools.CommonTools;

import java.util.ArrayList;

public class PersonalBookReviewFragment extends BaseFragment implements OnDataListRequestListener<Comment> {

    /**
     * Optional; when it is null, onScroll skips forwarding and only does the load-more check.
     */
    protected ScrollTabHolder scrollTabHolder;

    public void setScrollTabHolder(ScrollTabHolder scrollTabHolder) {
        this.scrollTabHolder = scrollTabHolder;
    }

    private int userId;

    private static final String USER_ID = "user";
    private static final String HEAD_HEIGHT = "headHeight";

    /**
     * Arguments go into the Bundle so they outlive fragment recreation; onCreate reads them back.
     */
    public static PersonalBookReviewFragment newInstance(int userId, int headHeight) {
        PersonalBookReviewFragment fragment = new PersonalBookReviewFragment();
        Bundle args = new Bundle();
        args.putInt(USER_ID, userId);
        args.putInt(HEAD_HEIGHT, headHeight);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, userId and headHeight stay 0, so the header spacer has zero height.
        if (getArguments() != null) {
            userId = getArguments().getInt(USER_ID);
            headHeight = getArguments().getInt(HEAD_HEIGHT);
        }
    }

    @Bind(R.id.progressbar)
    public ProgressBar progressbar;

    @Bind(R.id.recycler_view)
    public ListView mListView;

    public MemberApi mDataRequest = new MemberApi();
    private CommentApi commentApi = new CommentApi();

    private PersonalBookReviewAdapter mAdapter;
    private ArrayList<Comment> mDataList = new ArrayList<>();
    /**
     * A new page is fetched once fewer than this many rows remain below the visible ones.
     */
    private static final int THRESHOLD_ITEM_COUNT_LOAD_MORE = 3;

    /**
     * Page number of the next request: set to 1 by requestData and incremented after each
     * successful page.
     */
    private int mPageIndex = 1;

    private boolean mHasNoMoreData = false;
    private boolean mIsLoadingMore = false;
    private boolean isRequest = false;
    private View header;
    private View footer;
    private int screenHeight;
    private int headHeight;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_personal_book_review, container, false);
        // The order matters: initView binds mListView before initWidget sets its adapter,
        // setupListener needs mAdapter, and requestData runs last so the adapter exists when
        // results arrive.
        initView(view);
        initWidget();
        setupListener(view);
        setupRefreshListener();
        requestData();
        return view;
    }

    private void initView(View view) {
        ButterKnife.bind(this, view);

        // The blank header pushes the real rows down by headHeight, so adjustScroll treats
        // position 1 as the first review.
        LinearLayout ll_header = new LinearLayout(getActivity());
        header = new View(getActivity());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, headHeight);
        ll_header.addView(header, lp);
        mListView.addHeaderView(ll_header);

        // The footer view starts with no set height; setFooterHeight and done stretch it later.
        LinearLayout ll_footer = new LinearLayout(getActivity());
        footer = new View(getActivity());
        ll_footer.addView(footer);
        mListView.addFooterView(ll_footer);
    }

    private void initWidget() {
        if (mDataRequest == null) {
            mDataRequest = new MemberApi();
        }
        mAdapter = new PersonalBookReviewAdapter(getActivity(), mDataList);
        mListView.setAdapter(mAdapter);
    }

    private void setupListener(View view) {

        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                handleClickItem(position);
            }
        });

        mAdapter.setOnCommentItemClickListener(new PersonalBookReviewAdapter.OnCommentItemClickListener() {
            @Override
            public void onClickLike(int position, boolean isLike) {
                handleClickLike(position, isLike);
            }

            @Override
            public void onClickComment(int position) {
                handleClickComment(position);
            }
        });

        mAdapter.setOnBookClickListener(new OnItemObjectClickListener<String>() {
            @Override
            public void onItemClick(String data, int position) {
                jump2BookDetail(data);
            }
        });
    }

    private void setupRefreshListener() {
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (scrollTabHolder != null) {
                    scrollTabHolder.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, 2);
                }
                // Totals include the header and footer rows. With 15 total, 8 first visible and 5
                // visible, 15 - 8 - 5 = 2, which is below 3, so loadMore runs. The list must be
                // non-empty and must not fit entirely on screen.
                if (!mHasNoMoreData && mDataList.size() != 0 &&
                        (totalItemCount >= 1 && visibleItemCount != totalItemCount
                                && (totalItemCount - firstVisibleItem - visibleItemCount) < THRESHOLD_ITEM_COUNT_LOAD_MORE)) {
                    loadMore();
                }
            }
        });
    }

    private void requestData() {
        // isRequest blocks a second first-page request while one is pending.
        if (mDataRequest != null && !isRequest) {
            isRequest = true;

            mPageIndex = 1;
            mHasNoMoreData = false;
            mDataRequest.requestPublishedBookReview(userId, mPageIndex, this);
        }
    }

    private void loadMore() {
        // onScroll fires repeatedly, so this guard turns a burst of calls into a single request.
        if (mIsLoadingMore || isRequest) {
            return;
        }
        isRequest = true;
        mIsLoadingMore = true;

        // mPageIndex was already advanced by the last onRequestDataSuccess, so this asks for the
        // following page.
        mDataRequest.requestPublishedBookReview(userId, mPageIndex, this);

    }

    /**
     * Clearing both flags here, called from done, is what allows the next loadMore.
     */
    private void dismissLoading() {
        progressbar.setVisibility(View.GONE);
        mIsLoadingMore = false;
        isRequest = false;
    }

    private void jump2BookDetail(String bookId) {
        Intent intent = new Intent(getActivity(), BookDetailsActivity.class);
        intent.putExtra("book_id", bookId);
        getActivity().startActivity(intent);
    }

    private void handleClickItem(int position) {
        // The adapter position is used directly as an index into mDataList.
        Comment data = mDataList.get(position);
        jump2CommentDetailPage(data);
    }

    /**
     * When isLike is true, favReview is called; otherwise delFavReview is called. A success result
     * is ignored and the list is not changed here. A failure shows a toast only while the fragment
     * is still valid.
     */
    private void handleClickLike(int position, boolean isLike) {
        final Comment data = mDataList.get(position);
        if (mDataRequest != null) {
            OnDataRequestListener<String> listener = new OnDataRequestListener<String>() {
                @Override
                public void onRequestDataSuccess(String data) {
                }

                @Override
                public void done() {

                }

                @Override
                public void onRequestDataFailed(int code, String errormsg) {
                    if (!isFragmentInvalid()) {
                        CommonTools.showToast(getActivity(), errormsg);
                    }
                }
            };

            if (!isLike) {
                commentApi.delFavReview(data.getId(), listener);
            } else {
                commentApi.favReview(data.getId(), listener);
            }
        }
    }

    private void handleClickComment(int position) {
        Comment data = mDataList.get(position);
        Intent intent = new Intent(getActivity(), BookReviewCommentActivity.class);
        intent.putExtra("key_intent_obj", data);
        startActivity(intent);
    }

    private void jump2CommentDetailPage(Comment data) {
        Intent intent = new Intent(getActivity(), CommentDetailActivity.class);
        intent.putExtra("key_intent_obj", data);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        // Unbinding releases the ButterKnife-bound progressbar and mListView fields.
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    /**
     * This runs only for the first page. The footer height is the fragment view's height, minus
     * the measured list height, minus 53dp. For example, 1200px - 700px - 159px (53dp at density
     * 3) gives a 341px footer. A result of zero or less leaves the footer unchanged.
     */
    private void setFooterHeight() {
        if (mPageIndex == 1) {
            screenHeight = getView().getHeight();
            int totalHeight = AppUtils.getListViewHeightBasedOnChildren(mListView);
            int height = (int) (screenHeight - totalHeight - DisplayUtil.dpToPx(53.0f));
            Logger.d(getClass(), "footer height:" + height);
            if (height > 0) {
                footer.getLayoutParams().height = height;
            }
        }
    }

    public void adjustScroll(int scrollHeight) {
        // Position 1 is the first row after the header spacer, placed scrollHeight pixels from the
        // top.
        mListView.setSelectionFromTop(1, scrollHeight);
    }

    @Override
    public void onRequestDataSuccess(ArrayList<Comment> dataList) {
        if (isFragmentInvalid()) {
            return;
        }

        // The first page replaces the old rows, so a fresh requestData does not duplicate entries.
        if (mPageIndex == 1) {
            mDataList.clear();
        }

        if (dataList != null) {
            int size = dataList.size();
            // A page of fewer than 10 rows is taken as the last one. A full page of 10 allows
            // another request, which may end in onHasNoData.
            if (size < 10) {
                mHasNoMoreData = true;
            }
            mDataList.addAll(dataList);
        }

        mAdapter.notifyDataSetChanged();

        setFooterHeight();
        // This increments even when dataList is null.
        mPageIndex++;
    }

    @Override
    public void done() {
        // Callbacks after the fragment is no longer valid are dropped, because getView and
        // getActivity may no longer be usable.
        if (isFragmentInvalid()) {
            return;
        }
        dismissLoading();
        // An empty list gets the placeholder adapter. The mDataList.size() check in onScroll then
        // prevents any further loadMore.
        if (mDataList.size() == 0) {
            screenHeight = getView().getHeight();
            mListView.setDividerHeight(0);
            mListView.setDivider(null);
            NoDataAdapter adapter = new NoDataAdapter();
            mListView.setAdapter(adapter);
            View listItem = adapter.getView(0, null, mListView);
            listItem.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Measuring with zero specs (unspecified) gives the row's natural height. The same
            // 53dp formula as setFooterHeight then sizes the footer.
            listItem.measure(0, 0);
            int itemHeight = listItem.getMeasuredHeight();
            int height = (int) (screenHeight - itemHeight - DisplayUtil.dpToPx(53.0f));
            if (height > 0) {
                footer.getLayoutParams().height = height;
            }
        }
    }

    @Override
    public void onRequestDataFailed(int code, String msg) {
        if (isFragmentInvalid()) {
            return;
        }
        // The failure toast does not reset mHasNoMoreData or mPageIndex, so a later scroll may
        // retry the same page.
        CommonTools.showToast(getActivity(), msg);
    }

    @Override
    public void onHasNoData() {
        if (isFragmentInvalid()) {
            return;
        }
        // An empty first page clears the old rows, so done shows the placeholder. The flag stops
        // paging, and mPageIndex is not advanced.
        if (mPageIndex == 1) {
            mDataList.clear();
        }
        mHasNoMoreData = true;
    }

    /**
     * A single-row adapter showing only the no-reviews notice.
     */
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
        public View getView(int position, View v, ViewGroup parent) {
            // A new view is inflated on every call and the passed view is ignored. The image and
            // the action button are hidden, leaving only the notice text.
            v = LayoutInflater.from(getActivity()).inflate(R.layout.layout_no_data, null);

            v.setVisibility(View.VISIBLE);
            ImageView iv = (ImageView) v.findViewById(R.id.no_data_iv);
            TextView noticeTv = (TextView) v.findViewById(R.id.no_data_notice_tv);
            Button actionBtn = (Button) v.findViewById(R.id.no_data_action_btn);

            iv.setVisibility(View.GONE);
            noticeTv.setText(R.string.notice_no_publish_bookreview);
            actionBtn.setVisibility(View.GONE);
            return v;
        }
    }
}
