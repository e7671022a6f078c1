package com.zalmelin.app.widget.pullrecyclerview;

import android.support.v7.widget.RecyclerView;

import com.zalmelin.app.base.BaseRecyclerViewAdapter;
import com.zalmelin.app.net.RequestParem;

/**
 * What a paged list screen supplies: T is one page as parsed from the server, K one row.
 */
public interface IRecyclerViewPull<T, K> {

    RecyclerView.LayoutManager getLayoutManager();

    RequestParem getRequestParem();

    boolean isPullDown();

    boolean isPullUp();

    Class<T> getDataClass();

    BaseRecyclerViewAdapter<K> getAdapter();

    OnRecyclerViewItemClickListener<K> getOnItemClickListener();
}
