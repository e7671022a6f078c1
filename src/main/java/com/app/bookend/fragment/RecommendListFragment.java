/*
 * Shows the recommended book lists from the server in pages, in a vertical list, with the adapter
 * built for the "recommend" kind. After the view is created it binds the widgets, shows the
 * loading dialog and fetches page 1. Refresh sets the counter back to 1, while load-more fetches
 * whatever page the counter names. The request listener rebuilds the shared list on page 1,
 * appends later pages, moves the counter forward and stops the refresh, load-more and dialog
 * indicators at the end.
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

public class RecommendListFragment extends BaseFragment {

    public final static String RECOMMENDLISTTYPE = "1";

    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView rv_result;
    private Button reset;
    private ImageView im_no_data;
    private RelativeLayout view_no_data;
    private RelativeLayout rl_nowifi;

    private BookListAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;

    /**
     * Rows shown by the adapter; the same instance is cleared and appended to, so the adapter
     * keeps seeing it.
     */
    private ArrayList<BookListBean> mDataList = new ArrayList<>();
    private String mKey;
    /**
     * Page that the next request will ask for. It begins at 1 and is incremented only after a
     * non-null reply.
     */
    private int mPageIndex = 1;

    public static RecommendListFragment newInstance() {
        return new RecommendListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.booklist_fragment_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter and swipe layout must exist before the first request and before listeners
        // are attached, hence this order.
        initView(view);
        showLoadingDialog();
        requestData();
        initListener();
        // Skins the inflated views after they are bound and configured.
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
        mAdapter = new BookListAdapter(getActivity(), mDataList, "recommend");
        mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_result.setLayoutManager(mLayoutManager);
        rv_result.setAdapter(mAdapter);

    }

    private void initListener() {
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With the counter back at 1, the reply empties the list before adding rows, so
                // the refresh does not duplicate data.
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
        // The recommend address is paired with the counter as text: a fresh screen sends "1", and
        // after one loaded page it sends "2".
        IonNetInterface.get().doRequest(PhpRequestPeremUtils.getBookList(UrlAddress.getBookListRecommend(), "" + mPageIndex), new RequestListner<BookListBean>(BookListBean.class) {
            @Override
            public boolean onSuccess(List<BookListBean> t) throws Exception {
                if(t != null){
                    // Only the first page clears existing rows. So refresh, then two load-mores,
                    // yields pages 1, 2 and 3 in order, with the counter ending at 4.
                    if(1 == mPageIndex){
                        mDataList.clear();
                    }
                    // A page with no rows disables further load-more, though the counter is still
                    // incremented after it.
                    if(0 == t.size()){
                        mRefreshLayout.setHasNoMoreData();
                    }
                    mDataList.addAll(t);
                    mAdapter.notifyDataSetChanged();
                    mPageIndex ++;
                    return true;
                }
                // A null reply keeps the current rows and page counter and reports false.
                return false;
            }

            @Override
            public void onEnd(ResultMessage message) {
                // Stops both swipe indicators and the dialog for every request made here, whether
                // it came from the first load, a refresh or a load-more.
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
