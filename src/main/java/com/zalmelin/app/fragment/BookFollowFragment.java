/*
 * Shows the user's followed books in a pull-to-refresh list that pages through
 * BookFollowListPresenter, which reports each page back through onFollowListCallBack. mPageIndex
 * is the next page to ask for: pull-to-refresh resets it to 1, and each successful callback
 * appends its page to bookList and advances it, clearing the list first when page 1 arrives. With
 * no network, loading stops both indicators and shows the tag_empty layer with a toast, and its
 * reset button retries. A long press offers to unfollow a book, which sends its own delete request
 * outside the presenter. The host may hide the title bar or back button either before or after the
 * view exists.
 */
package com.zalmelin.app.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.adapter.FollowListAdapter;
import com.zalmelin.app.application.ZalmelinApplication;
import com.zalmelin.app.bean.BookItem;
import com.zalmelin.app.dialog.SimpleDialog;
import com.zalmelin.app.interfac.OnFollowListCallBack;
import com.zalmelin.app.net.ResultMessage;
import com.zalmelin.app.net.ion.IonNetInterface;
import com.zalmelin.app.net.request.RequestListner;
import com.zalmelin.app.presenter.BookFollowListPresenter;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.AttentionHelper;
import com.zalmelin.app.utils.JumpUtils;
import com.zalmelin.app.utils.PhpRequestPeremUtils;
import com.zalmelin.app.widget.pullrecyclerview.OnRecyclerViewItemClickListener;
import com.zalmelin.app.widget.pullrecyclerview.OnRecyclerViewItemLongClickListener;
import com.engine.library.common.tools.CommonTools;
import com.engine.swiperefresh.layout.SwipeRefreshLayout;

import java.util.ArrayList;

/**
 * 功能：收藏书籍界面
 */
public class BookFollowFragment extends BaseFragment implements OnFollowListCallBack {

    private RelativeLayout titlebar_rl;
    private ImageButton titlebar_left_ib;
    private TextView titlebar_title_tv;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Built in onCreate, before onCreateView, because initView calls loadData, which uses it
     * straight away.
     */
    private BookFollowListPresenter<BookFollowFragment> presenter;

    private RecyclerView recyclerView;
    private FollowListAdapter adapter;
    private LinearLayoutManager layoutManager;

    /**
     * Only a successful callback advances this, and only pull-to-refresh resets it, so the reset
     * button and load-more both ask for the current value.
     */
    private int mPageIndex = 1;

    /**
     * The same instance is handed to FollowListAdapter and is only changed in place, never
     * reassigned, so each change must be followed by notifyDataSetChanged.
     */
    private ArrayList<BookItem> bookList = new ArrayList<>();
    private RelativeLayout no_data_rl;

    /**
     * These flags let hideTitlBar and hideBackBt be called before the views exist; initView
     * applies them once the views are found.
     */
    private boolean hideTitle = false;
    private boolean hideBack = false;
    private Button reset;
    public RelativeLayout tag_empty;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new BookFollowListPresenter<>(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_bookfollowlist, null);
        initView(layout);
        return layout;
    }

    @Override

    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SkinManager.getInstance().applySkin(view, true);
    }

    protected void initView(View view) {
        titlebar_rl = (RelativeLayout) view.findViewById(R.id.titlebar_rl);
        titlebar_left_ib = (ImageButton) view.findViewById(R.id.titlebar_left_ib);
        titlebar_title_tv = (TextView) view.findViewById(R.id.titlebar_title_tv);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        no_data_rl = (RelativeLayout) view.findViewById(R.id.no_data_rl);
        reset = (Button) view.findViewById(R.id.reset);
        tag_empty = (RelativeLayout) view.findViewById(R.id.tag_empty);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        adapter = new FollowListAdapter(getActivity(), bookList, recyclerView);
        recyclerView.setAdapter(adapter);
        titlebar_title_tv.setText(getString(R.string.other_likedbook));

        // Applies any hide request made before the view was built.
        titlebar_rl.setVisibility(hideTitle ? View.GONE : View.VISIBLE);
        titlebar_left_ib.setVisibility(hideBack ? View.GONE : View.VISIBLE);
        // The first page is requested as soon as the views and adapter are ready, before the
        // listeners are attached.
        loadData();
        initListener();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void loadData() {
        if (AppUtils.isNetworkAvailable()) {
            // The presenter takes the page number as a string, e.g. "1" for the first page.
            presenter.getFollowList(mPageIndex + "");
        } else {
            // Both indicators are stopped here, because no callback will arrive to stop them when
            // no request is sent.
            refreshLayout.setRefreshing(false);
            refreshLayout.setLoadingMore(false);
            showNotConnectNet(true);
        }
    }

    private void initListener() {
        //刷新
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Going back to page 1 makes the next callback clear bookList instead of appending
                // to stale rows.
                mPageIndex = 1;
                loadData();

            }

            @Override
            public void onLoadMore() {
                // Asks for whatever page the last successful callback advanced mPageIndex to.
                loadData();
            }
        });

        //返回监听
        titlebar_left_ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        //Item 点击监听
        adapter.setOnItemClickListener(new OnRecyclerViewItemClickListener<BookItem>() {
            @Override
            public void onClick(int position, BookItem item) {
                JumpUtils.gotoBookDetail(getActivity(), item.getBookInfo());
            }
        });

        adapter.setOnItemLongClickListener(itemLongClickListener);

        // The empty listener makes the overlay clickable, so taps on it are consumed rather than
        // passed to the list underneath.
        tag_empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading dialog is dismissed again either by showNotConnectNet or by the list
                // callback, depending on which path loadData takes.
                showLoadingDialog();
                loadData();
            }
        });
    }

    /**
     * Kept in a field so it can be detached while a delete is in flight and reattached in
     * deleteFollowBook's onEnd.
     */
    OnRecyclerViewItemLongClickListener itemLongClickListener = new OnRecyclerViewItemLongClickListener<BookItem>() {
        @Override
        public void onLongClick(int position, final BookItem bookFollowBean) {
            SimpleDialog dialog = new SimpleDialog(getActivity());
            dialog.setTitle("取消关注作品?").setPositiveButton(getString(R.string.confirm), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Detaching long-click stops a second dialog and a second delete from starting
                    // before this request ends.
                    adapter.setOnItemLongClickListener(null);
                    deleteFollowBook(bookFollowBean.getBookInfo().getBid());
                }
            }).setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            if (!dialog.isShowing())
                dialog.show();
        }
    };

    private void deleteFollowBook(String bid) {
        // Unlike loading, the delete goes straight through IonNetInterface rather than the
        // presenter.
        IonNetInterface.get().doRequest(PhpRequestPeremUtils.deleteFollowBook(bid), new RequestListner<String>(String.class) {
            @Override
            public void onEnd(ResultMessage message) {
                super.onEnd(message);
                // Long-click is restored whatever the outcome, so a failed delete does not leave
                // it switched off.
                adapter.setOnItemLongClickListener(itemLongClickListener);
                if (!message.isSuccess()) {
                    CommonTools.showToast(ZalmelinApplication.getInstance(),
                            message.getMessage(), false);
                } else {
                    // On success the row is not removed from bookList here; the refresh indicator
                    // is switched on and AttentionHelper is told about the change.
                    refreshLayout.setRefreshing(true);
                    AttentionHelper.updateUserAttentionCount(false);
                }
            }
        });
    }

    /**
     * The loading dialog is dismissed on both branches, and the null check covers calls made
     * before initView has found tag_empty.
     */
    private void showNotConnectNet(boolean show) {
        dismissLoadingDialog();
        if (null == tag_empty)
            return;
        if (show) {
            if (tag_empty.getVisibility() != View.VISIBLE) {
                tag_empty.setVisibility(View.VISIBLE);
            }
            CommonTools.showToast(ZalmelinApplication.getInstance(),
                    getString(R.string.data_err_connect_service), false);
        } else {
            if (tag_empty.getVisibility() != View.GONE) {
                tag_empty.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void onFollowListCallBack(ArrayList<BookItem> mListResponseResult) {
        dismissLoadingDialog();
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoadingMore(false);
        showNotConnectNet(false);
        if (mPageIndex == 1) {
            bookList.clear();
        }
        bookList.addAll(mListResponseResult);
        adapter.notifyDataSetChanged();
        mPageIndex++;

        if (bookList.size() == 0) {
            no_data_rl.setVisibility(View.VISIBLE);
        } else {
            no_data_rl.setVisibility(View.GONE);
        }
    }

    /**
     * Safe to call before onCreateView: the flag is kept and initView applies it once titlebar_rl
     * exists.
     */
    public void hideTitlBar() {
        hideTitle = true;
        if (titlebar_rl != null) {
            titlebar_rl.setVisibility(hideTitle ? View.GONE : View.VISIBLE);
        }
    }

    public void hideBackBt() {
        hideBack = true;
        if (titlebar_left_ib != null) {
            titlebar_left_ib.setVisibility(View.GONE);
        }
    }

}
