package com.zalmelin.app.fragment.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalmelin.app.fragment.BaseFragment;

/**
 * 功能：精简Fragment: the view is the getLayoutId() layout; initView runs once it is inflated,
 * then initData.
 */
public class ZalmelinFragment extends BaseFragment {
    protected View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        initView();
        initData();
        return rootView;
    }

    protected int getLayoutId() {
        return 0;
    }

    protected void initView() {
    }

    protected void initData() {
    }
}
