/*
 * Shows book-list search results in a load-more list whose keyword arrives as a sticky EventBus
 * SearchEvent. initView registers with EventBus, binds the layout, wires the adapter to the shared
 * mData list and forwards load-more gestures to the presenter before calling its init. Each
 * non-empty keyword resets the presenter's page to 1 and asks it for results. The presenter
 * answers through refreshBookList, which replaces mData and switches between the empty and content
 * views. onRetry repeats the last keyword and also posts an action report, and onDestroy undoes
 * the EventBus registration.
 */
package com.zalmelin.app.fragment.search;

import android.databinding.DataBindingUtil;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.widget.TextView;

import com.app.bookend.bean.BookListBean;
import com.zalmelin.app.R;
import com.zalmelin.app.adapter.SearchBookListAdapter;
import com.zalmelin.app.data.dao.UserDao;
import com.zalmelin.app.databinding.ZalmelinListMainLayoutBinding;
import com.zalmelin.app.event.SearchEvent;
import com.zalmelin.app.fragment.base.MvpBaseFragment;
import com.zalmelin.app.mvp.contract.SearchBookListContract;
import com.zalmelin.app.mvp.presenter.SearchBookListPresenter;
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

public class SearchBookListFragment extends MvpBaseFragment<SearchBookListPresenter>  implements SearchBookListContract.SearchBookListView{
    private ZalmelinListMainLayoutBinding bind;
    private SearchBookListAdapter mSearchBookListAdapter;
    /**
     * Created once in initView and handed to the adapter; later updates clear and refill this same
     * list, so the adapter keeps seeing it.
     */
    private List<BookListBean> mData;
    /**
     * Last non-empty keyword received; onRetry reuses it, and it stays empty until a keyword event
     * arrives.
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
        mData = new ArrayList<>();
        setEmptyOrErrorLayout(bind.llLayout);
        TextView noData = mLoadingAndRetryManager.getEmptyView().findViewById(R.id.tv_no_data);
        noData.setText(getResources().getString(R.string.other_hasnohj));
        bind.refreshLayout.setRefreshFooter(new ClassicsFooter(getActivity()));
        mSearchBookListAdapter = new SearchBookListAdapter(getActivity(), mData);
        // Only load-more is enabled; pull-to-refresh is switched off, so the onRefresh branch
        // below is not reached by a pull gesture.
        bind.refreshLayout.setEnableLoadmore(true);
        bind.refreshLayout.setEnableRefresh(false);
        bind.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        bind.recyclerView.setAdapter(mSearchBookListAdapter);
        bind.refreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                mPresenter.loadMoreBookList();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                mPresenter.refreshBookList();
            }
        });
        mPresenter.init();
    }




    @Override
    public void refreshBookList(List<BookListBean> data) {
        // Both indicators are closed because this one callback answers the first query as well as
        // later load-more pages.
        bind.refreshLayout.finishRefresh().finishLoadmore();
        // The list is replaced, not appended to, so the presenter must pass every row to keep;
        // passing only a new page would drop the earlier rows.
        mData.clear();
        mData.addAll(data);
        mSearchBookListAdapter.notifyDataSetChanged();

        // An empty result, such as a keyword with no matches, shows the empty view with the text
        // set in initView; otherwise the list content is shown.
        if (mData.size() == 0) {
            mLoadingAndRetryManager.showEmpty();
        } else {
            mLoadingAndRetryManager.showContent();
        }
    }



    /**
     * Sticky delivery means the latest SearchEvent reaches this fragment even if it was posted
     * before registration. Delivery is on the main thread, so views and the presenter can be
     * called directly; a null event or empty keyword is ignored and key keeps its old value.
     */
    @Subscribe(threadMode = ThreadMode.MainThread,sticky = true)
    public void receiveSearchKeyWord(SearchEvent event) {
        if(event != null && !TextUtils.isEmpty(event.getKeyWord())) {
            key = event.getKeyWord();
            search(key);
        }
    }

    /**
     * Resets paging to page 1 so that a new keyword does not continue from an earlier keyword's
     * page.
     */
    private void search(String keyWord) {
        mPresenter.page = 1;
        mPresenter.getBookListByKey(keyWord);
    }

    @Override
    public void onRetry() {
        showLoading();
        mPresenter.getBookListByKey(key);
        uploadDaguanAction(key);
    }
    /**
     * Reports the keyword with the current user id turned into a string and two fixed codes; the
     * anonymous listener overrides nothing, so this class does not act on the reply.
     */
    private void uploadDaguanAction(String keyword) {
        String userId = UserDao.getCurrentUserId()+"";
        IonNetInterface.get().doRequest(JavaRequestParemUtils.getDaguanAction(userId, keyword, "2","3"), new RequestListner<String>(String.class) {
        });
    }
    @Override
    public void onDestroy() {
        // Pairs with the register call in initView so that the bus drops its reference to this
        // fragment.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
