/*
 * Base activity that creates its presenter from the subclass's first generic type argument. The
 * view model class comes from the presenter's own second type argument and is obtained through
 * ViewModelProviders, so it is scoped to this activity. The activity attaches itself as the
 * presenter's view before the inherited onCreate, and detaches and drops it after onDestroy. It
 * also offers an optional loading, empty and retry layer around a given root view.
 */
package com.zalmelin.app.activity.base;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.view.View;

import com.zalmelin.app.R;
import com.zalmelin.app.mvp.BaseContract;
import com.zalmelin.app.mvp.BasePresenter;
import com.zalmelin.app.mvp.viewmodel.ClassHelper;
import com.engine.library.common.stateview.LoadingAndRetryManager;
import com.engine.library.common.stateview.OnLoadingAndRetryListener;
import com.engine.library.common.tools.CommonTools;

public abstract class MvpBaseActivity<P extends BasePresenter> extends ZalmelinActivity implements BaseContract.BaseView {
    protected P mPresenter;
    public LoadingAndRetryManager mLoadingAndRetryManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        initPersenter();
        attachView();
        super.onCreate(savedInstanceState);
    }

    protected void initPersenter() {
        mPresenter = ClassHelper.getNewInstance(this, 0);
        if (mPresenter != null) {
            try {
                // For SingleArticlePresenter, which extends BasePresenter<View,
                // SingleArticleViewModel>, index 1 resolves to SingleArticleViewModel. Any
                // exception here is printed and swallowed, leaving the presenter without a view
                // model.
                mPresenter.buildViewModel(ViewModelProviders.of(this).get(ClassHelper.getClass(mPresenter, 1)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void showLoading() {
        showLoadingDialog(true);
    }

    @Override
    public void hideLoading() {
        dismissLoadingDialog();
    }

    @Override
    public void showSuccess(String msg) {
        CommonTools.showToast(this, msg, true);
    }

    @Override
    public void showFaild(String msg) {
        CommonTools.showToast(this, msg, false);
    }

    private void attachView() {
        if (mPresenter != null) {
            mPresenter.attachView(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        detachView();
    }

    private void detachView() {
        if (mPresenter != null) {
            mPresenter.detachView();
            mPresenter = null;
        }
    }

    /**
     * A null root leaves mLoadingAndRetryManager as it was. Otherwise the content is shown first,
     * and the retry view is set to reveal its empty marker and to call onRetry, which subclasses
     * override, when its reset button is clicked.
     */
    public void setEmptyOrErrorLayout(View rootview) {
        if (rootview == null)
            return;

        mLoadingAndRetryManager = LoadingAndRetryManager.generate(rootview, new OnLoadingAndRetryListener() {
            @Override
            public void setRetryEvent(View retryView) {
                View emptyView = retryView.findViewById(R.id.tag_empty);
                emptyView.setVisibility(View.VISIBLE);
                retryView.findViewById(R.id.reset).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MvpBaseActivity.this.onRetry();
                    }
                });
            }
        });

        mLoadingAndRetryManager.showContent();
    }

    @Override
    public void showNoNet() {

    }

    @Override
    public void onRetry() {

    }
}
