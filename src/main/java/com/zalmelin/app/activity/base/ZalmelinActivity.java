/*
 * Sets the layout from getLayoutId, then runs initView and initData in that order, so views exist
 * before data is bound. Runtime permission results go to RunTimePermissionUtils before the
 * inherited handling.
 */
package com.zalmelin.app.activity.base;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.zalmelin.app.activity.BaseActivity;
import com.zalmelin.app.utils.permission.RunTimePermissionUtils;

/**
 * 功能：精简Activity，生命周期内，已知转换关系省略部分代码
 */
public abstract class ZalmelinActivity extends BaseActivity {

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(getLayoutId());
        initView();
        initData();
    }

    /**
     * 获取布局的Id
     */
    protected abstract int getLayoutId();

    /**
     * 初始化View
     */
    protected void initView() {
    }

    /**
     * 初始化数据
     */
    protected void initData() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The utility and the inherited handler receive the same request code and arrays.
        RunTimePermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
