/*
 * Configures the base pull-to-refresh list for TestBean items: a vertical linear layout, request
 * parameters from PhpRequestPeremUtils.getTest, TestListData as the data class, and both pull
 * directions switched on. No header or footer views are added.
 */
package com.zalmelin.app.view.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.zalmelin.app.base.BasePullRecyclerViewFragment;
import com.zalmelin.app.base.BaseRecyclerViewAdapter;
import com.zalmelin.app.bean.TestBean;
import com.zalmelin.app.bean.TestListData;
import com.zalmelin.app.net.RequestParem;
import com.zalmelin.app.utils.PhpRequestPeremUtils;
import com.zalmelin.app.widget.pullrecyclerview.OnRecyclerViewItemClickListener;
import com.zalmelin.app.widget.pullrecyclerview.OnRecyclerViewItemLongClickListener;

public class TestRefreshFragment extends BasePullRecyclerViewFragment<TestListData, TestBean> {

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    @Override
    public RequestParem getRequestParem() {
        // The request parameters come from PhpRequestPeremUtils.getTest each time the base
        // fragment asks for them.
        return PhpRequestPeremUtils.getTest();
    }

    @Override
    public boolean isPullDown() {
        // Turns on pull-down refresh, alongside pull-up loading below.
        return true;
    }

    @Override
    public boolean isPullUp() {
        // Turns on pull-up loading of more items.
        return true;
    }

    @Override
    public Class<TestListData> getDataClass() {
        // Matches the first type argument, TestListData, given to the base fragment.
        return TestListData.class;
    }

    @Override
    protected void addHeaderFooterView() {

    }

    @Override
    public BaseRecyclerViewAdapter<TestBean> getAdapter() {
        return null;
    }

    @Override
    public OnRecyclerViewItemClickListener<TestBean> getOnItemClickListener() {
        return null;
    }

    @Override
    protected OnRecyclerViewItemLongClickListener<TestBean> getOnItemLongClickListen() {
        return null;
    }
}
