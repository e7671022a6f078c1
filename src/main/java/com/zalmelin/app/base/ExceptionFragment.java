/*
 * Error screen with no toolbar whose reload button calls the OnReloadListener; the setter returns
 * this, so it can be chained where the fragment is created and handed to replace.
 */
package com.zalmelin.app.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.zalmelin.app.R;

public class ExceptionFragment extends BaseFragment{
    private OnReloadListener onReloadListener;
    @Override
    protected int getLayoutId() {
        return R.layout.app_fragment_exception;
    }

    @Override
    protected boolean needToolBar() {
        return false;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        findViewById(R.id.reload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks made before a listener is set are ignored.
                if(onReloadListener != null){
                    onReloadListener.onReloadData();
                }
            }
        });
    }

    public Fragment setOnReloadListener(OnReloadListener onReloadListener) {
        this.onReloadListener = onReloadListener;
        return this;
    }


}
