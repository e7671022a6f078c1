/*
 * Shows the newest book lists from the server, one page at a time, in a vertical list.
 * onViewCreated binds the views, opens the loading dialog and requests the first page. A swipe
 * refresh resets the page counter to 1, and load-more asks for the next page. Every response goes
 * through the listener built in requestData: it clears the shared list only for page 1, appends
 * the page, advances the counter and finally stops every progress indicator.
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

public class NewListFragment extends BaseFragment {

    public final static String NEWLISTTYPE = "3";

    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView rv_result;
    private Button reset;
    private ImageView im_no_data;
    private RelativeLayout view_no_data;
    private RelativeLayout rl_nowifi;

    private BookListAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;

    /**
     * Backing list shared with the adapter; it is cleared and refilled in place, never replaced.
     */
    private ArrayList<BookListBean> mDataList = new ArrayList<>();
    private String mKey;
    /**
     * Number of the next page to request. It starts at 1 and goes up by one after each non-null
     * response.
     */
    private int mPageIndex = 1;

    public static NewListFragment newInstance() {
        return new NewListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.booklist_fragment_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run before requestData and initListener, since both use the adapter and
        // swipe layout it sets up.
        initView(view);
        showLoadingDialog();
        requestData();
        initListener();
        // Applies the current skin to the whole inflated view tree once it is fully set up.
        SkinManager.getInstance().applySkin(view, true);
    }

    private void initView(View view) {
        rv_result = (RecyclerView) view.findViewById(R.id.rv_result);
        rl_nowifi = (RelativeLayout) view.findViewById(R.id.rl_nowifi);
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        view_no_data = (RelativeLayout) view.findViewById(R.id.view_no_data);
        im_no_data = (ImageView) view.findViewById(R.id.im_no_data);
        im_no_data.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.mipmap.placeholder_none));
        reset = (Button) view.findViewById(R.id.reset);
        mAdapter = new BookListAdapter(getActivity(), mDataList, "new");
        mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_result.setLayoutManager(mLayoutManager);
        rv_result.setAdapter(mAdapter);

    }

    private void initListener() {
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 1 makes the next successful response clear the old rows instead of
                // appending to them.
                mPageIndex = 1;
                requestData();
            }

            @Override
            public void onLoadMore() {
                requestData();
            }
        });
    }

    private void requestData(){
        // The page number is sent as a string: after two loaded pages mPageIndex is 3, so "3" is
        // requested.
        IonNetInterface.get().doRequest(PhpRequestPeremUtils.getBookList(UrlAddress.getBookListNewest(), "" + mPageIndex), new RequestListner<BookListBean>(BookListBean.class) {
            @Override
            public boolean onSuccess(List<BookListBean> t) throws Exception {
                if(t != null){
                    // Page 1 replaces the rows and later pages append. For example, a refresh sets
                    // the index to 1; its reply clears and adds rows and moves the index to 2; the
                    // next load-more then fetches page 2 and appends it.
                    if(1 == mPageIndex){
                        mDataList.clear();
                    }
                    // An empty page tells the swipe layout there is no more to load, but the
                    // counter still advances.
                    if(0 == t.size()){
                        mRefreshLayout.setHasNoMoreData();
                    }
                    mDataList.addAll(t);
                    mAdapter.notifyDataSetChanged();
                    mPageIndex ++;
                    return true;
                }
                // A null list returns false and leaves both the rows and the counter unchanged.
                return false;
            }

            @Override
            public void onEnd(ResultMessage message) {
                // This one listener serves the first load, refresh and load-more, so it stops the
                // refresh spinner, the load-more indicator and the dialog together.
                super.onEnd(message);
                mRefreshLayout.setRefreshing(false);
                mRefreshLayout.setLoadingMore(false);
                dismissLoadingDialog();
                if(message.isSuccess()){
                }
            }
        });
    }

}
