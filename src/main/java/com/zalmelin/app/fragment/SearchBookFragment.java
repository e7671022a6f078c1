/*
 * Shows book search results in a paged list, driven by an MVP presenter. Sticky EventBus events
 * supply the keyword and the shield setting, and either one triggers a fresh search through the
 * presenter. The presenter reads the setting back through getShield. It then pushes the results
 * into refreshData and closes the load-more footer through finishLoading. EventBus is registered
 * in initView and unregistered in onDestroyView.
 */
package com.zalmelin.app.fragment;

import android.databinding.DataBindingUtil;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.adapter.SubscriptionListAdapter;
import com.zalmelin.app.bean.BookItem;
import com.zalmelin.app.databinding.FragmentMultipleBinding;
import com.zalmelin.app.event.SearchEvent;
import com.zalmelin.app.event.ShieldEvent;
import com.zalmelin.app.fragment.base.MvpBaseFragment;
import com.zalmelin.app.mvp.contract.SearchBookContract;
import com.zalmelin.app.mvp.presenter.SearchBookPresenter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索书籍
 */
public class SearchBookFragment extends MvpBaseFragment<SearchBookPresenter> implements SearchBookContract.SearchBookView<List<BookItem>> {

    FragmentMultipleBinding binding;

    private List<BookItem> list = new ArrayList<>();
    private SubscriptionListAdapter mBookAdapter;
    private String keyword ;
    /**
     * Shield setting sent along with searches, starting at 1. It changes only via ShieldEvent.
     */
    private int shield = 1;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_multiple;
    }

    @Override
    public void initView() {
        super.initView();
        // The layout is already inflated by the base class from getLayoutId, so the binding
        // attaches to the existing view.
        binding = DataBindingUtil.bind(getView());

        MobclickAgent.onEvent(getContext(), "search");

        // Only load-more paging is used. Pull-down refresh stays disabled.
        binding.refreshLayout.setEnableRefresh(false);

        setEmptyOrErrorLayout(binding.refreshLayout);
        ((TextView)mLoadingAndRetryManager.getEmptyView().findViewById(R.id.tv_no_data)).setText(getResources().getString(R.string.other_hasnouser));

        mBookAdapter = new SubscriptionListAdapter(list, getActivity(), binding.recyclerView);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.recyclerView.setAdapter(mBookAdapter);
        binding.refreshLayout.setEnableLoadmore(true);

        binding.refreshLayout.setRefreshFooter(new ClassicsFooter(getActivity()));

        // Because both subscribers are sticky, registering immediately redelivers the last
        // SearchEvent and ShieldEvent posted, which can start a search right away.
        EventBus.getDefault().register(this);

        mPresenter.obseverData();
        binding.refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The presenter fetches the next page for the current search.
                mPresenter.getMoreBookList();
            }
        });

    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MainThread)
    public void receiveSearchKeyWord(SearchEvent event){
        // Empty keywords are ignored. The last accepted keyword is kept for retries and for shield
        // changes.
        if(event != null && !TextUtils.isEmpty(event.getKeyWord())){
            keyword = event.getKeyWord();
            mPresenter.getBookList(event.getKeyWord());
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MainThread)
    public void receiveEvent(ShieldEvent event){
        if(event != null){
            int shield = event.getShield();
            // Searches again only when the value actually changes. For example, 1 to 0 reloads,
            // while a repeated 1 does nothing.
            if(this.shield != shield){
                this.shield = shield;
                mPresenter.getBookList(keyword);
            }
        }
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void refreshData(List<BookItem> data) {

        // Replaces the whole list with the presenter's data, then shows the empty view whose text
        // was set in initView if nothing came back.
        list.clear();
        list.addAll(data);
        mBookAdapter.notifyDataSetChanged();

        if(data.size() == 0){
            mLoadingAndRetryManager.showEmpty();
        }else {
            mLoadingAndRetryManager.showContent();
        }

    }

    @Override
    public void finishLoading() {
        binding.refreshLayout.finishLoadmore().finishRefresh();
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        finishLoading();
    }

    @Override
    public int getShield() {
        return shield;
    }

    @Override
    public void onRetry() {
        // Retries with the last keyword received from a SearchEvent.
        mPresenter.getBookList(keyword);
    }
}
