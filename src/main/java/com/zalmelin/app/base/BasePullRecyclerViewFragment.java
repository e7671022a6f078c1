/*
 * Drives a paged list screen: a swipe layout handles pull-down refresh around a RecyclerView whose
 * adapter carries a LoadingFooter for pull-up paging. initView wires the views, then onLoad sends
 * one request with the current page and size. onSuccess replaces or extends list, advances pageNo
 * and decides the end of data, while onFailure rolls paging back. Refresh and next-page loads
 * share pageNo, currentNt/lastNt and befRefPageNo, and the pull-down and pull-up success handlers
 * each check whether the other gesture started meanwhile and run it next. Loading, error and
 * no-data screens are child fragments swapped in empty_container through transactions posted on
 * mHandler.
 */
package com.zalmelin.app.base;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.zalmelin.app.R;
import com.zalmelin.app.net.PhpRequestParam;
import com.zalmelin.app.net.ResultMessage;
import com.zalmelin.app.net.env.Constant;
import com.zalmelin.app.net.env.UrlAddress;
import com.zalmelin.app.net.ion.IonNetInterface;
import com.zalmelin.app.widget.loadview.CstLoadView;
import com.zalmelin.app.widget.pullrecyclerview.CstRecyclerViewOnScrollListener;
import com.zalmelin.app.widget.pullrecyclerview.CstSwipeRefreshLayout;
import com.zalmelin.app.widget.pullrecyclerview.IRecyclerViewPull;
import com.zalmelin.app.widget.pullrecyclerview.LoadingFooter;
import com.zalmelin.app.widget.pullrecyclerview.OnRecyclerViewItemLongClickListener;
import com.zalmelin.app.widget.pullrecyclerview.RecyclerViewStateUtils;
import com.zalmelin.app.widget.pullrecyclerview.RecyclerViewUtils;
import com.zalmelin.app.widget.toast.BRToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Description：实现上拉加载
 */
public abstract class BasePullRecyclerViewFragment<T extends DataListener<K>, K> extends BaseFragment implements IRecyclerViewPull<T, K> {
    private static final String ERROR_FRAGMENT = "LoadingBaseFragmentError";
    private static final String LODING_FRAGMENT = "LoadingBaseFragmentLoding";
    /**
     * Items loaded so far; cleared on a first-page success and extended by later pages.
     */
    protected ArrayList<K> list = new ArrayList<>();
    protected CstSwipeRefreshLayout swipeRefreshLayout;
    protected RecyclerView recyclerView;
    protected BaseRecyclerViewAdapter<K> adapter;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * Holds either the server-reported count or, when the server reports 0, a running sum of
     * received items; it is compared with the list size to set isEnd.
     */
    protected int total;
    /**
     * currentNt holds the getNextNt value of the latest success and lastNt the one before it, so a
     * failure can roll currentNt back.
     */
    private String currentNt;
    private String lastNt;
    /**
     * Overwritten from getFirstPageNo in initView; a pageNo equal to it marks a response as a
     * first page that replaces the list.
     */
    protected int FIRST_PAGENO = 1;
    protected int pageNo = FIRST_PAGENO;
    private int pageSize = UrlAddress.PAGE_SIZE;
    /**
     * The pageNo saved by onRefresh before resetting, so a failed refresh can restore it; -1 means
     * no refresh is pending.
     */
    private int befRefPageNo;
    private LoadingFooter footer;
    /**
     * Set once the data is exhausted so onLoadNextPage stops requesting; only a successful first
     * page clears it again.
     */
    private boolean isEnd;
    private BasePullRecyclerViewFragment.State state;
    private final int TIME = 200;

    public BasePullRecyclerViewFragment() {
        this.state = BasePullRecyclerViewFragment.State.Loading;
    }

    protected int getFirstPageNo() {
        return this.FIRST_PAGENO;
    }

    protected int getPageSize() {
        return UrlAddress.PAGE_SIZE;
    }

    protected int getLayoutId() {
        return R.layout.pull_recyclerview_fragment;
    }

    /**
     * Requires both views in the layout; otherwise only a warning toast is shown and nothing is
     * wired. The footer is created before the adapter so it becomes the adapter's first footer,
     * which onNoData relies on when it counts footers beyond one.
     */
    protected void initView(Bundle savedInstanceState) {
        this.swipeRefreshLayout = (CstSwipeRefreshLayout)this.findViewById(R.id.pull_resylerview_srf);
        this.recyclerView = (RecyclerView)this.findViewById(R.id.pull_resylerview);
        if (this.recyclerView != null && this.swipeRefreshLayout != null) {
            this.footer = new LoadingFooter(this.getActivity(), this.onPullUpLoadErrorClickListener);
            // Both resets run before any request: befRefPageNo becomes -1 and paging starts from
            // FIRST_PAGENO.
            this.initBefRefPageNo();
            this.initPageNo();
            if (this.isAutoLoad()) {
                this.showLodingView();
            } else {
                this.hideLoadingView();
            }

            // With pull-down off the swipe layout is disabled, so the gesture never reaches
            // onRefreshListener.
            if (this.isPullDown()) {
                this.swipeRefreshLayout.setColorSchemeResources(Constant.MD_RF_COLOR);
                this.swipeRefreshLayout.setOnRefreshListener(this.onRefreshListener);
            } else {
                this.swipeRefreshLayout.setEnabled(false);
            }

            this.recyclerView.addOnScrollListener(new CstRecyclerViewOnScrollListener(this.swipeRefreshLayout) {
                public void onLoadNextPage(View view) {
                    super.onLoadNextPage(view);
                    // The bottom reach is ignored while a footer load is running or pull-up is
                    // off, so one scroll cannot queue several page requests.
                    if (!BasePullRecyclerViewFragment.this.isPullUping() && BasePullRecyclerViewFragment.this.isPullUp()) {
                        if (!BasePullRecyclerViewFragment.this.isEnd()) {
                            if (!BasePullRecyclerViewFragment.this.list.isEmpty()) {
                                RecyclerViewStateUtils.setFooterViewState(BasePullRecyclerViewFragment.this.getActivity(), BasePullRecyclerViewFragment.this.recyclerView, BasePullRecyclerViewFragment.this.pageSize, LoadingFooter.State.Loading, null);
                            }

                            // The load waits 600 ms and is not sent while the swipe layout is
                            // refreshing; the footer stays Loading, and onPullDownSucess then
                            // sends the load itself.
                            if (BasePullRecyclerViewFragment.this.swipeRefreshLayout != null && !BasePullRecyclerViewFragment.this.swipeRefreshLayout.isRefreshing() && !BasePullRecyclerViewFragment.this.list.isEmpty()) {
                                BasePullRecyclerViewFragment.this.onDelayLoad(600);
                            }
                        } else if (BasePullRecyclerViewFragment.this.footer != null && LoadingFooter.State.End != BasePullRecyclerViewFragment.this.footer.getState()) {
                            if (!BasePullRecyclerViewFragment.this.list.isEmpty()) {
                                RecyclerViewStateUtils.setFooterViewState(BasePullRecyclerViewFragment.this.getActivity(), BasePullRecyclerViewFragment.this.recyclerView, BasePullRecyclerViewFragment.this.pageSize, LoadingFooter.State.End, null);
                            } else {
                                BasePullRecyclerViewFragment.this.onNoData();
                            }
                        }
                    }

                }

                public void onLastVisiblePosition(int lastVisiblePosition) {
                    super.onLastVisiblePosition(lastVisiblePosition);
                    // While a page load runs, the footer animation runs only when the footer is
                    // the last visible item and pauses once it scrolls out.
                    if (BasePullRecyclerViewFragment.this.adapter != null && BasePullRecyclerViewFragment.this.footer != null && BasePullRecyclerViewFragment.this.isPullUping()) {
                        View footerView = BasePullRecyclerViewFragment.this.adapter.getFooter(lastVisiblePosition);
                        if (footerView != null && BasePullRecyclerViewFragment.this.footer == footerView) {
                            BasePullRecyclerViewFragment.this.footer.onResumeLoading();
                        } else {
                            BasePullRecyclerViewFragment.this.footer.onPauseLoading();
                        }
                    }

                }

                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }
            });
            // getAdapter and getLayoutManager may return null, in which case that part of the
            // wiring is skipped. The loading footer is added before any subclass headers and
            // footers from addHeaderFooterView.
            this.adapter = this.getAdapter();
            if (this.adapter != null) {
                this.adapter.addFooterView(this.footer);
                this.addHeaderFooterView();
                this.adapter.setOnItemClickListener(this.getOnItemClickListener());
                this.adapter.setOnItemLongClickListener(this.getOnItemLongClickListen());
                RecyclerViewUtils.setFooterView(this.recyclerView, this.footer);
                this.recyclerView.setAdapter(this.adapter);
            }

            this.layoutManager = this.getLayoutManager();
            if (this.layoutManager != null) {
                this.setHeaderFooterLayout(this.layoutManager);
                this.recyclerView.setLayoutManager(this.layoutManager);
            }

            this.initRecylerView(this.recyclerView);
            // These override what initPageNo set above: the first page comes from getFirstPageNo
            // and the size from getPageSize, whereas a later refresh's initPageNo takes the size
            // from getReqPageSize. currentNt copies lastNt, which initBefRefPageNo has just
            // emptied.
            this.FIRST_PAGENO = this.getFirstPageNo();
            this.pageNo = this.FIRST_PAGENO;
            this.pageSize = this.getPageSize();
            this.currentNt = this.lastNt;
            if (this.isAutoLoad()) {
                this.onLoad();
            }

        } else {
            BRToast.showWarningToast(this.getStringByRes(R.string.base_page_error));
        }
    }

    /**
     * Hook called after the adapter and layout manager are attached, before the first load.
     */
    protected void initRecylerView(RecyclerView recyclerView) {
    }

    /**
     * Makes headers and footers span a whole grid row: with a span count of 3, a header position
     * returns 3 and an item returns 1. Other layout managers are left unchanged.
     */
    private void setHeaderFooterLayout(RecyclerView.LayoutManager manager) {
        if (manager instanceof GridLayoutManager) {
            ((GridLayoutManager)manager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                public int getSpanSize(int position) {
                    return !BasePullRecyclerViewFragment.this.adapter.isHeader(position) && !BasePullRecyclerViewFragment.this.adapter.isFooter(position) ? 1 : ((GridLayoutManager)manager).getSpanCount();
                }
            });
        }

    }

    /**
     * Add calls are dropped when the view or adapter is null, so they only take effect once
     * initView has set the adapter, for example from addHeaderFooterView.
     */
    protected void addHeaderView(View headerView) {
        if (headerView != null && this.adapter != null) {
            this.adapter.addHeaderView(headerView);
        }

    }

    protected void addFooterView(View footerView) {
        if (footerView != null && this.adapter != null) {
            this.adapter.addFooterView(footerView);
        }

    }

    /**
     * Subclass hook, called after the loading footer is added and before the adapter is attached
     * to the RecyclerView.
     */
    protected void addHeaderFooterView() {
    }

    /**
     * A swipe is ignored when pull-up is enabled and a page load is running. When pull-up is
     * disabled but the footer still reads Loading, the swipe only schedules onLoad after 600 ms
     * without resetting to the first page; otherwise onRefresh restarts from the first page.
     */
    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        public void onRefresh() {
            if (!BasePullRecyclerViewFragment.this.isPullUp() || !BasePullRecyclerViewFragment.this.isPullUping()) {
                if (BasePullRecyclerViewFragment.this.isPullUping() && BasePullRecyclerViewFragment.this.swipeRefreshLayout != null) {
                    BasePullRecyclerViewFragment.this.onDelayLoad(600);
                } else {
                    BasePullRecyclerViewFragment.this.onRefresh();
                }
            }

        }
    };

    /**
     * Saves pageNo before resetting so onFailure can send a failed refresh back to the page it
     * left; the list is cleared only when the first-page response succeeds. Example: with three
     * pages loaded pageNo is 4, so befRefPageNo becomes 4 and pageNo returns to FIRST_PAGENO.
     */
    protected void onRefresh() {
        this.befRefPageNo = this.pageNo;
        this.initPageNo();
        this.onLoad();
        this.onLoadOther();
    }

    /**
     * Hook for extra requests a subclass wants with every refresh, called right after the list
     * request is issued.
     */
    protected void onLoadOther() {
    }

    private boolean isPullDowning() {
        return this.swipeRefreshLayout != null && this.swipeRefreshLayout.isRefreshing();
    }

    /**
     * The footer state read from the RecyclerView is the only flag for a running page load.
     */
    private boolean isPullUping() {
        return LoadingFooter.State.Loading == RecyclerViewStateUtils.getFooterViewState(this.recyclerView);
    }

    private boolean isEnd() {
        return this.isEnd;
    }

    /**
     * Shows the refresh spinner first and starts onRefresh 600 ms later.
     */
    protected void onAutoPullDown() {
        if (this.swipeRefreshLayout != null) {
            this.setRefreshing(true);
            this.swipeRefreshLayout.postDelayed(new Runnable() {
                public void run() {
                    BasePullRecyclerViewFragment.this.onRefresh();
                }
            }, 600L);
        }

    }

    /**
     * The result of getRequestParem must be a PhpRequestParam, or the cast throws; a null result
     * sends nothing. The response is parsed into getDataClass and handed to onSuccess, and onEnd
     * passes every result to onFailure. pageNo is not changed here, so a retry asks for the same
     * page.
     */
    public void onLoad() {
        PhpRequestParam rp = (PhpRequestParam)this.getRequestParem();
        if (rp != null) {
            rp.putBody("page", Integer.valueOf(this.pageNo));
            rp.putBody("size", Integer.valueOf(this.pageSize));
            rp.setInterceptNet(new PullListIntercept());
            IonNetInterface.get().doRequest(rp, new BaseFragment.TagRequestListner<T>(this.getDataClass()) {
                public void onEnd(ResultMessage resultMessage) {
                    super.onEnd(resultMessage);
                    BasePullRecyclerViewFragment.this.onFailure(resultMessage);
                }

                public boolean onSuccess(T listener) throws Exception {
                    BasePullRecyclerViewFragment.this.onSuccess(listener);
                    return true;
                }
            });
        }

    }

    protected OnRecyclerViewItemLongClickListener<K> getOnItemLongClickListen() {
        return null;
    }

    /**
     * Only runs its body for a non-null, unsuccessful result, because onEnd calls it after every
     * request. pageNo advances only on success, so the failed page is requested again.
     */
    private void onFailure(ResultMessage resultMessage) {
        // The spinner is stopped for every result, success included.
        this.setRefreshing(false);
        if (resultMessage != null && !resultMessage.isSuccess()) {
            // Rolls currentNt back to the token from before the failed request.
            this.currentNt = this.lastNt;
            // With nothing shown, the error fragment takes the screen and the footer goes to Error
            // with a warning toast; with items shown, the list stays and only a running footer
            // load is switched to Error.
            if (this.list.isEmpty()) {
                this.showErrorView();
                this.setState(LoadingFooter.State.Error);
            } else {
                this.hideLoadingView();
                if (this.isPullUping()) {
                    this.setFooterState(LoadingFooter.State.Error);
                }
            }

            // A befRefPageNo of -1 together with an empty lastNt counts as a failed page load,
            // which only restores currentNt; any other state goes through onPullDownFailure, which
            // copies befRefPageNo back into pageNo. Example: a refresh from pageNo 4 fails, so
            // pageNo returns to 4 and the old list stays in place.
            if (-1 == this.befRefPageNo && TextUtils.isEmpty(this.lastNt)) {
                this.onPullUpFailure();
            } else {
                this.onPullDownFailure();
            }

        }
    }

    protected boolean isAutoLoad() {
        return true;
    }

    /**
     * The refresh snapshot is cleared first, because a successful response ends any need to roll
     * back. A response is a first page when pageNo still equals FIRST_PAGENO, and then list is
     * replaced rather than extended.
     */
    protected void onSuccess(T w) {
        this.initBefRefPageNo();
        this.hideLoadingView();
        if (w != null) {
            List<K> temp = w.getList();
            if (temp != null) {
                // An empty page marks the end even when the server reports a larger total, since
                // the later checks only ever set isEnd to true.
                if (temp.isEmpty()) {
                    this.isEnd = true;
                }

                boolean changeData = this.pageNo == this.FIRST_PAGENO;
                // An empty first page clears the old items and shows no-data without advancing
                // pageNo.
                if (temp.isEmpty() && changeData) {
                    this.list.clear();
                    this.notifyDataSetChanged();
                    this.onNoData();
                } else {
                    if (changeData) {
                        this.list.clear();
                    }

                    // pageNo moves on only after items arrive, so the next request asks for the
                    // following page; the token pair shifts in the same step.
                    this.lastNt = this.currentNt;
                    this.currentNt = w.getNextNt();
                    ++this.pageNo;
                    this.list.addAll(temp);
                    this.notifyDataSetChanged();
                    if (changeData) {
                        this.onPullDownSucess();
                    } else {
                        this.onPullUpSucess();
                    }

                    // Without a server total the end is inferred from a short page: with pageSize
                    // 20, pages of 20 and 15 give a total of 35 and the 15-item page ends paging.
                    // With a reported total of 45, paging ends once list holds 45 or more items.
                    if (w.getTotal() == 0) {
                        this.total += temp.size();
                        if (temp.size() < this.pageSize) {
                            this.isEnd = true;
                        }
                    } else {
                        this.total = w.getTotal();
                        if (this.list.size() >= this.total) {
                            this.isEnd = true;
                        }
                    }

                    if (this.isEnd) {
                        if (this.list.isEmpty()) {
                            this.onNoData();
                        } else {
                            this.setFooterState(LoadingFooter.State.End);
                        }
                    }
                }
            } else if (!this.list.isEmpty()) {
                boolean changeData = this.pageNo == this.FIRST_PAGENO;
                if (changeData) {
                    this.onPullDownSucess();
                } else {
                    this.onPullUpSucess();
                }

                this.isEnd = true;
                this.setFooterState(LoadingFooter.State.End);
            } else {
                boolean changeData = this.pageNo == this.FIRST_PAGENO;
                if (changeData) {
                    this.onPullDownSucess();
                } else {
                    this.onPullUpSucess();
                }

                this.onNoData();
            }
        } else if (this.list.isEmpty()) {
            this.onNoData();
        }

    }

    /**
     * Subclasses return true to show the no-data fragment even when headers or extra footers
     * exist.
     */
    protected boolean isNoDataShow() {
        return false;
    }

    /**
     * Keeps the list visible when it has any header or any footer besides the loading footer added
     * in initView, marking the end instead; only a bare list gets the no-data fragment. adapter
     * must already be set when this runs.
     */
    protected void onNoData() {
        if (!this.isNoDataShow() && (this.adapter.getHeaderViewsCount() > 0 || this.adapter.getFooterViewsCount() > 1)) {
            this.isEnd = true;
            this.setFooterState(LoadingFooter.State.End);
        } else {
            this.showNoDataView();
        }

    }

    /**
     * Puts pageNo back to the page held before the refresh and clears the snapshot, so a later
     * pull-up continues after the items still shown.
     */
    private void onPullDownFailure() {
        this.pageNo = this.befRefPageNo;
        this.currentNt = this.lastNt;
        this.initBefRefPageNo();
    }

    private void onPullUpFailure() {
        this.currentNt = this.lastNt;
    }

    /**
     * isEnd is cleared because a fresh first page may have more to load. If the footer went to
     * Loading while the refresh ran, the deferred next-page request is sent now, using the pageNo
     * this success has just advanced.
     */
    private void onPullDownSucess() {
        this.isEnd = false;
        this.setRefreshing(false);
        if (this.isPullUping()) {
            this.onLoad();
        }

    }

    /**
     * A swipe that began during the page load kept the spinner showing but was ignored by
     * onRefreshListener; it is run now.
     */
    private void onPullUpSucess() {
        this.setFooterState(LoadingFooter.State.Normal);
        if (this.isPullDowning()) {
            this.onRefresh();
        }

    }

    /**
     * The toast is skipped once the activity is gone or finishing.
     */
    private void setState(LoadingFooter.State state) {
        this.setFooterState(state);
        if (state == LoadingFooter.State.Error && this.getActivity() != null && !this.getActivity().isFinishing()) {
            BRToast.showWarningToast(this.getStringByRes(R.string.base_refresh_error));
        }

    }

    /**
     * Each change also re-checks, 200 ms later, whether the swipe gesture may be enabled.
     */
    private void setRefreshing(boolean refreshing) {
        if (this.swipeRefreshLayout != null) {
            this.swipeRefreshLayout.setRefreshing(refreshing);
            this.setSwipeRefreshLayoutEnable();
        }

    }

    /**
     * Pull-down is enabled only when the list is scrolled to the top, checked after a 200 ms delay
     * so the list has settled.
     */
    private void setSwipeRefreshLayoutEnable() {
        if (this.swipeRefreshLayout != null) {
            this.swipeRefreshLayout.postDelayed(new Runnable() {
                public void run() {
                    if (RecyclerViewUtils.isTop(BasePullRecyclerViewFragment.this.recyclerView)) {
                        BasePullRecyclerViewFragment.this.swipeRefreshLayout.setEnabled(true);
                    } else {
                        BasePullRecyclerViewFragment.this.swipeRefreshLayout.setEnabled(false);
                    }

                }
            }, 200L);
        }

    }

    private void setFooterState(LoadingFooter.State state) {
        RecyclerViewStateUtils.setFooterViewState(this.recyclerView, state);
    }

    protected void notifyDataSetChanged() {
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }

    }

    private void showRecyclerView() {
        if (this.recyclerView != null) {
            this.recyclerView.setVisibility(View.VISIBLE);
        }

    }

    private void hideRecyclerView() {
        if (this.recyclerView != null) {
            this.recyclerView.setVisibility(View.GONE);
        }

    }

    /**
     * Detaching keeps the fragment registered under its tag so attachFragment can bring it back; a
     * fragment that is not added is left alone.
     */
    private void detachFragment(String tag, FragmentTransaction ft) {
        Fragment fragment = this.findFragmentByTag(tag);
        if (fragment != null && fragment.isAdded()) {
            ft.detach(fragment);
        }

    }

    private void removeFragment(String tag, FragmentTransaction ft) {
        Fragment fragment = this.findFragmentByTag(tag);
        if (fragment != null) {
            ft.remove(fragment);
        }

    }

    /**
     * Returns true when the tagged fragment is already added, or was detached and is attached in
     * ft. Returns false when none exists or it is neither, so the caller must add a new one.
     */
    private boolean attachFragment(String tag, FragmentTransaction ft) {
        Fragment fragment = this.findFragmentByTag(tag);
        if (fragment != null) {
            if (!fragment.isAdded()) {
                if (!fragment.isDetached()) {
                    return false;
                }

                ft.attach(fragment);
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * The transaction runs later on mHandler and is dropped if the fragment manager is destroyed;
     * commitAllowingStateLoss lets it commit even after state is saved. The loading fragment is
     * detached, not removed, so showLodingView can reattach it.
     */
    public void showErrorView() {
        this.mHandler.post(new Runnable() {
            public void run() {
                if (!BasePullRecyclerViewFragment.this.mFragmentManager.isDestroyed()) {
                    FragmentTransaction ft = BasePullRecyclerViewFragment.this.mFragmentManager.beginTransaction();
                    BasePullRecyclerViewFragment.this.detachFragment("LoadingBaseFragmentLoding", ft);
                    ft.add(R.id.empty_container, BasePullRecyclerViewFragment.this.getOtherErrorFragment(new ResultMessage(-10007, "数据解析错误")), "LoadingBaseFragmentError");
                    ft.commitAllowingStateLoss();
                }
            }
        });
    }

    /**
     * The view changes at the end run at once, while the fragment swap waits on mHandler;
     * swipeRefreshLayout must be non-null here. An existing loading fragment is reattached,
     * otherwise replace puts a new one into empty_container.
     */
    public void showLodingView() {
        this.state = BasePullRecyclerViewFragment.State.Loading;
        this.mHandler.post(new Runnable() {
            public void run() {
                if (!BasePullRecyclerViewFragment.this.mFragmentManager.isDestroyed()) {
                    FragmentTransaction ft = BasePullRecyclerViewFragment.this.mFragmentManager.beginTransaction();
                    BasePullRecyclerViewFragment.this.removeFragment("LoadingBaseFragmentError", ft);
                    if (!BasePullRecyclerViewFragment.this.attachFragment("LoadingBaseFragmentLoding", ft)) {
                        ft.replace(R.id.empty_container, BasePullRecyclerViewFragment.this.getLodingFragment(), "LoadingBaseFragmentLoding");
                    }

                    ft.commitAllowingStateLoss();
                }
            }
        });
        this.swipeRefreshLayout.setEnabled(false);
        this.hideRecyclerView();
    }

    /**
     * The no-data fragment is stored under the error tag, so hideLoadingView and showLodingView
     * remove it the same way as an error fragment.
     */
    public void showNoDataView() {
        this.state = BasePullRecyclerViewFragment.State.NoData;
        this.mHandler.post(new Runnable() {
            public void run() {
                if (!BasePullRecyclerViewFragment.this.mFragmentManager.isDestroyed()) {
                    FragmentTransaction ft = BasePullRecyclerViewFragment.this.mFragmentManager.beginTransaction();
                    BasePullRecyclerViewFragment.this.detachFragment("LoadingBaseFragmentLoding", ft);
                    ft.add(R.id.empty_container, BasePullRecyclerViewFragment.this.getNoDataFragment(), "LoadingBaseFragmentError");
                    ft.commitAllowingStateLoss();
                }
            }
        });
        this.swipeRefreshLayout.setEnabled(false);
    }

    /**
     * needCacheLodingView decides whether the loading fragment is only detached, to be reattached
     * by showLodingView, or removed so that a new one is built next time.
     */
    public void hideLoadingView() {
        this.state = BasePullRecyclerViewFragment.State.Nomoral;
        this.mHandler.post(new Runnable() {
            public void run() {
                if (!BasePullRecyclerViewFragment.this.mFragmentManager.isDestroyed()) {
                    FragmentTransaction ft = BasePullRecyclerViewFragment.this.mFragmentManager.beginTransaction();
                    BasePullRecyclerViewFragment.this.removeFragment("LoadingBaseFragmentError", ft);
                    if (BasePullRecyclerViewFragment.this.needCacheLodingView()) {
                        BasePullRecyclerViewFragment.this.detachFragment("LoadingBaseFragmentLoding", ft);
                    } else {
                        BasePullRecyclerViewFragment.this.removeFragment("LoadingBaseFragmentLoding", ft);
                    }

                    ft.commitAllowingStateLoss();
                }
            }
        });
        this.showRecyclerView();
    }

    protected boolean needCacheLodingView() {
        return false;
    }

    protected Fragment getNoDataFragment() {
        return new NoDataFragment();
    }

    protected Fragment getNoNetFragment() {
        return this.getOtherErrorFragment(ResultMessage.error(-10006, this.getStringByRes(R.string.base_no_net)));
    }

    /**
     * Reloading from the error fragment shows the loading fragment and loads 800 ms later with
     * pageNo unchanged.
     */
    protected Fragment getOtherErrorFragment(ResultMessage resultMessage) {
        return (new ExceptionFragment()).setOnReloadListener(new OnReloadListener() {
            public void onReloadData() {
                BasePullRecyclerViewFragment.this.showLodingView();
                BasePullRecyclerViewFragment.this.onDelayLoad(800);
            }
        });
    }

    protected Fragment getLodingFragment() {
        return new SimpleLodingFragment();
    }

    /**
     * Shared by every delayed load posted from onDelayLoad.
     */
    private Runnable onLoadRunnable = new Runnable() {
        public void run() {
            BasePullRecyclerViewFragment.this.onLoad();
        }
    };

    private CstLoadView.OnReloadListener onReloadListener = new CstLoadView.OnReloadListener() {
        public void reLoad() {
            BasePullRecyclerViewFragment.this.showLodingView();
            BasePullRecyclerViewFragment.this.onDelayLoad(800);
        }
    };

    /**
     * Tapping the errored footer switches it back to Loading and retries the same page after 800
     * ms.
     */
    private LoadingFooter.OnLoadErrorClickListener onPullUpLoadErrorClickListener = new LoadingFooter.OnLoadErrorClickListener() {
        public void onClick() {
            RecyclerViewStateUtils.setFooterViewState(BasePullRecyclerViewFragment.this.getActivity(), BasePullRecyclerViewFragment.this.recyclerView, BasePullRecyclerViewFragment.this.pageSize, LoadingFooter.State.Loading, null);
            BasePullRecyclerViewFragment.this.onDelayLoad(800);
        }
    };

    /**
     * Clears both tokens and rewinds to the first page; pageSize comes from getReqPageSize here.
     */
    private void initPageNo() {
        this.currentNt = "";
        this.lastNt = "";
        this.pageNo = this.FIRST_PAGENO;
        this.pageSize = this.getReqPageSize();
    }

    /**
     * -1 marks that no refresh rollback is pending; lastNt is cleared along with it.
     */
    private void initBefRefPageNo() {
        this.befRefPageNo = -1;
        this.lastNt = "";
    }

    protected int getReqPageSize() {
        return UrlAddress.PAGE_SIZE;
    }

    /**
     * A new Handler binds to the calling thread's looper, so this must run on a thread that has
     * one, such as the main thread. Negative delays are ignored, and every call posts
     * onLoadRunnable again, so each call sends its own request.
     */
    private void onDelayLoad(int time) {
        if (time >= 0) {
            (new Handler()).postDelayed(this.onLoadRunnable, (long)time);
        }

    }

    /**
     * Screen states recorded by the show and hide methods: Nomoral after hideLoadingView, and
     * Loading and NoData from their matching show methods.
     */
    private static enum State {
        Nomoral,
        Loading,
        NoData,
        Exception;

        private State() {
        }
    }
}
