/*
 * Shows search results for a keyword as two adapter sections, a header list and a book list, both
 * fed by the presenter. The keyword arrives as a sticky SearchEvent, and a sticky ShieldEvent
 * carrying a new value re-runs the search with the last stored keyword. The presenter reads that
 * value back through getShield. EventBus registration in initView is paired with unregistration in
 * onDestroyView. More books are loaded from the refresh layout's footer, and pull-to-refresh is
 * disabled.
 */
package com.zalmelin.app.fragment;

import android.databinding.DataBindingUtil;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.adapter.SearchMultipleAdapter;
import com.zalmelin.app.bean.BookItem;
import com.zalmelin.app.databinding.FragmentMultipleBinding;
import com.zalmelin.app.event.SearchEvent;
import com.zalmelin.app.event.ShieldEvent;
import com.zalmelin.app.fragment.base.MvpBaseFragment;
import com.zalmelin.app.mvp.contract.SearchMultipleContract;
import com.zalmelin.app.mvp.presenter.SearchMultiplePresenter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;

public class SearchMultipleFragment extends MvpBaseFragment<SearchMultiplePresenter> implements SearchMultipleContract.SearchMultipleView<List<BookItem>,List<Object>> {
    FragmentMultipleBinding binding;

    private String keyword;//搜索关键字

    /**
     * Starts at 1. A ShieldEvent only triggers a new request when its value differs from this one.
     */
    private int shield = 1;

    SearchMultipleAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_multiple;
    }

    @Override
    public void initView() {
        super.initView();
        binding = DataBindingUtil.bind(getView());
        // Sticky events that were already posted are delivered to the subscriber methods during
        // this call.
        EventBus.getDefault().register(this);

        // Only load-more is active, so pulling down does nothing.
        binding.refreshLayout.setEnableRefresh(false);
        setEmptyOrErrorLayout(binding.refreshLayout);
        // Replaces the default text in the loading manager's empty view with the no-user message.
        TextView tvNoData = (TextView) mLoadingAndRetryManager.getEmptyView().findViewById(R.id.tv_no_data);
        tvNoData.setText(getResources().getString(R.string.other_hasnouser));

        binding.refreshLayout.setRefreshFooter(new ClassicsFooter(getActivity()));

        mPresenter.init();
        // Each load-more asks the presenter for the next page. finishLoading later closes the
        // footer.
        binding.refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                mPresenter.getMoreBookList();
            }
        });

        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new SearchMultipleAdapter(getActivity(),new ArrayList<>(),new ArrayList<>(),binding.recyclerView);
        binding.recyclerView.setAdapter(adapter);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MainThread)
    public void receiveSearchKeyWord(SearchEvent event) {
        // Null events and empty keywords are ignored, so the previously stored keyword and results
        // stay as they are.
        if (event == null || TextUtils.isEmpty(event.getKeyWord())){
            return;
        }else {
            keyword = event.getKeyWord();
            mPresenter.getMutipleResult(event.getKeyWord());
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MainThread)
    public void receiveEvent(ShieldEvent event) {
        if (event != null) {
            int pShield = event.getShield();
            // An equal value means nothing changed, so no request is sent.
            if (shield != pShield) {
                shield = pShield;
                // Passes whatever keyword was last stored, which is null until a SearchEvent with
                // text has arrived.
                mPresenter.getMutipleResult(keyword);
            }
        }
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void refreshData(List<BookItem> result) {
        // A null result leaves the list untouched. An empty list is handed to the adapter but does
        // not switch to the content view.
        if (result != null){
            adapter.updataDataBook(result);
            if(result.size() > 0){
                mLoadingAndRetryManager.showContent();
            }
        }

    }

    @Override
    public void finishLoading() {
        // Ends both the load-more and the refresh state in one chained call.
        binding.refreshLayout.finishLoadmore().finishRefresh();
    }

    @Override
    public void hideLoading() {
        finishLoading();
    }

    @Override
    public int getShield() {
        return shield;
    }

    @Override
    public void refreshHeader(List<Object> result) {
        // Follows the same rules as refreshData, applied to the header section.
        if (result != null){
            adapter.updataHead(result);
            if (result.size() > 0){
                mLoadingAndRetryManager.showContent();
            }
        }
    }

    @Override
    public void onRetry() {
        super.onRetry();
        // Retry repeats the full search with the stored keyword, not only the last page.
        mPresenter.getMutipleResult(keyword);
    }
}
