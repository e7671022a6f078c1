/*
 * Shows a paged list of lists from the hottest-list address, with pull-to-refresh and load-more.
 * onViewCreated binds the views, shows a loading dialog and requests page 1. Each successful page
 * is added to mDataList, which the adapter shows, and advances mPageIndex. Refresh sets mPageIndex
 * back to 1, so the next success replaces the data instead of appending. onEnd stops both refresh
 * indicators and the loading dialog whatever the result.
 */
package com.app.bookend.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.app.bookend.adapter.BookListAdapter;
import com.app.bookend.bean.BookListBean;
import com.zalmelin.app.R;
import com.zalmelin.app.fragment.BaseFragment;
import com.zalmelin.app.net.ResultMessage;
import com.zalmelin.app.net.env.UrlAddress;
import com.zalmelin.app.net.ion.IonNetInterface;
import com.zalmelin.app.net.request.RequestListner;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.utils.PhpRequestPeremUtils;
import com.engine.swiperefresh.layout.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class HotListFragment extends BaseFragment {

    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView rv_result;
    private LinearLayoutManager mLayoutManager;

    private ArrayList<BookListBean> mDataList = new ArrayList<>();

    private BookListAdapter mAdapter;

    /**
     * Next page to request; starts at 1 and grows after each non-null page.
     */
    private int mPageIndex = 1;
    private String mKey;
    private RelativeLayout rl_nowifi;
    private RelativeLayout view_no_data;
    private ImageView im_no_data;
    private Button reset;
    public static final String HOTLISTTYPE="2";
    public static HotListFragment newInstance() {
        return new HotListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater
            , @Nullable ViewGroup container
            , @Nullable Bundle savedInstanceState) {
        // Inflated without attaching; the fragment system adds the returned view to its container.
        return inflater.inflate(R.layout.booklist_fragment_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // The loading dialog is dismissed in the request's onEnd.
        showLoadingDialog();
        requestData();
        initListener();

        // The skin is applied to the whole inflated tree once the views are set up.
        SkinManager.getInstance().applySkin(view,true);
    }

    private void initView(View view) {
        rv_result = (RecyclerView) view.findViewById(R.id.rv_result);
        rl_nowifi = (RelativeLayout) view.findViewById(R.id.rl_nowifi);
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        view_no_data = (RelativeLayout) view.findViewById(R.id.view_no_data);

        im_no_data = (ImageView) view.findViewById(R.id.im_no_data);
        im_no_data.setImageDrawable(ContextCompat.getDrawable(getActivity(),
                R.mipmap.placeholder_none));
        reset = (Button) view.findViewById(R.id.reset);


        // The adapter gets the "hot" tag and shares mDataList, so changes to the list appear after
        // notifyDataSetChanged.
        mAdapter = new BookListAdapter(getActivity(), mDataList,"hot");
        mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_result.setLayoutManager(mLayoutManager);
        rv_result.setAdapter(mAdapter);

    }



    private void initListener() {
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Page 1 makes the next success clear the old items first.
                mPageIndex = 1;
                requestData();
            }

            @Override
            public void onLoadMore() {
                // Asks for mPageIndex, which the last success already advanced.
                requestData();
            }
        });
    }

    private void requestData() {
        // The page number is sent as a string.
        IonNetInterface.get().doRequest(PhpRequestPeremUtils.getBookList(UrlAddress.getBookListHottest()
                , mPageIndex + ""),
                new RequestListner<BookListBean>(BookListBean.class) {

            @Override
            public boolean onSuccess(List<BookListBean> lists) throws Exception {
                // A null list returns false and leaves mDataList and mPageIndex unchanged.
                if (lists != null) {
                    // After a refresh the old items are cleared before page 1 is added; later
                    // pages append.
                    if (mPageIndex == 1) {
                        mDataList.clear();
                    }

                    // An empty page stops further load-more, e.g. an empty page 4 after three full
                    // pages.
                    if (lists.size() == 0) {
                        mRefreshLayout.setHasNoMoreData();
                    }
                    mDataList.addAll(lists);
                    mAdapter.notifyDataSetChanged();
                    // Advanced even after an empty page, so the next request asks for the
                    // following page.
                    mPageIndex++;
                } else {
                    return false;
                }
                return true;
            }

            @Override
            public void onEnd(ResultMessage resultMessage) {
                super.onEnd(resultMessage);
                // Runs after both success and failure, so the indicators and the loading dialog
                // never stay on.
                mRefreshLayout.setRefreshing(false);
                mRefreshLayout.setLoadingMore(false);
                dismissLoadingDialog();
                resultMessage.isSuccess();
            }
        });
    }

}
