/*
 * Shows author search results in a load-more list, driven by a keyword that arrives as a sticky
 * EventBus SearchEvent. initView registers with EventBus, binds the layout, hands the shared mData
 * list to AuthorAdapter, wires load-more to the presenter and then calls its init. Each non-empty
 * keyword resets the presenter's page to 1, requests users and posts an action report. The
 * presenter answers through setUserList, which replaces the rows, chooses between the empty and
 * content views, and dismisses the loading dialog. onDestroyView undoes the EventBus registration.
 */
package com.zalmelin.app.fragment.search;

import android.databinding.DataBindingUtil;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.adapter.AuthorAdapter;
import com.zalmelin.app.data.dao.UserDao;
import com.zalmelin.app.data.model.Author;
import com.zalmelin.app.databinding.ZalmelinListMainLayoutBinding;
import com.zalmelin.app.event.SearchEvent;
import com.zalmelin.app.fragment.base.MvpBaseFragment;
import com.zalmelin.app.mvp.contract.SearchUserContract;
import com.zalmelin.app.mvp.presenter.SearchUserPresenter;
import com.zalmelin.app.net.ion.IonNetInterface;
import com.zalmelin.app.net.request.RequestListner;
import com.zalmelin.app.utils.JavaRequestParemUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;

public class SearchUserFragment extends MvpBaseFragment<SearchUserPresenter> implements SearchUserContract.SearchUserView {
    private ZalmelinListMainLayoutBinding bind;
    /**
     * Shared with the adapter and cleared and refilled in place, so the adapter always holds this
     * same list.
     */
    private ArrayList<Author> mData = new ArrayList<>();

    private AuthorAdapter mAuthorAdapter;
    /**
     * Last non-empty keyword; onRetry reuses it.
     */
    private String key = "";

    @Override
    public int getLayoutId() {
        return R.layout.zalmelin_list_main_layout;
    }

    @Override
    public void initView() {
        EventBus.getDefault().register(this);
        bind = DataBindingUtil.bind(mRootView);
        setEmptyOrErrorLayout(bind.llLayout);
        TextView noData = mLoadingAndRetryManager.getEmptyView().findViewById(R.id.tv_no_data);
        noData.setText(getResources().getString(R.string.other_hasnouser));
        bind.refreshLayout.setRefreshFooter(new ClassicsFooter(getActivity()));
        mAuthorAdapter = new AuthorAdapter(mData, getActivity());
        bind.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        bind.recyclerView.setAdapter(mAuthorAdapter);
        initListener();
        mPresenter.init();
    }

    @Override
    public void setUserList(List<Author> data) {
        // Closes both indicators because this callback serves the first page and load-more alike.
        bind.refreshLayout.finishRefresh().finishLoadmore();
        // The presenter's list replaces the rows outright, so it must contain every author to
        // show, not just the newest page.
        mData.clear();
        mData.addAll(data);
        mAuthorAdapter.notifyDataSetChanged();
        // Zero authors shows the empty view with the no-user text set in initView.
        if (mData.size() == 0) {
            mLoadingAndRetryManager.showEmpty();
        } else {
            mLoadingAndRetryManager.showContent();
        }
        dismissLoadingDialog();
    }

    private void initListener() {
        // Pull-to-refresh is disabled, so only the load-more path is reached by gestures.
        bind.refreshLayout.setEnableLoadmore(true);
        bind.refreshLayout.setEnableRefresh(false);
        bind.refreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                mPresenter.loadMoreUser();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                mPresenter.refreshUser();
            }
        });

    }

    public void search(String keyWord){
        // Resetting to page 1 makes a new keyword start from its first page.
        mPresenter.page = 1;
        mPresenter.getUserList(keyWord);
        uploadDaguanAction(keyWord);
    }

    @Override
    public void onRetry() {
        showLoading();
        mPresenter.getUserList(key);
        uploadDaguanAction(key);
    }

    /**
     * Sends the keyword with the current user id as a string and two fixed codes; the empty
     * listener means no reply is handled here.
     */
    private void uploadDaguanAction(String keyword) {
        String userId = UserDao.getCurrentUserId()+"";
        IonNetInterface.get().doRequest(JavaRequestParemUtils.getDaguanAction(userId, keyword, "2","3"), new RequestListner<String>(String.class) {
        });
    }

    @Subscribe(threadMode = ThreadMode.MainThread,sticky = true)
    public void receiveSearchKeyWord(SearchEvent event) {
        if(event != null && !TextUtils.isEmpty(event.getKeyWord())) {
            key = event.getKeyWord();
            search(event.getKeyWord());
        }
    }

    @Override
    public void onDestroyView() {
        // Pairs with the register call at the start of initView.
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
