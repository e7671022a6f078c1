/*
 * Base activity that builds a presenter and a view model from the subclass's generic type
 * arguments and links them. It attaches itself to the presenter as the view, then detaches and
 * drops the presenter on destroy. The loading and result callbacks use the inherited loading
 * dialog and toasts. No-network and retry do nothing.
 */
package com.zalmelin.app.activity.base;

import android.os.Bundle;

import com.zalmelin.app.mvp.BaseContract;
import com.zalmelin.app.mvp.BasePresenter;
import com.zalmelin.app.mvp.ViewModelHelper;
import com.zalmelin.app.mvp.viewmodel.BaseViewModel;
import com.zalmelin.app.mvp.viewmodel.ClassHelper;
import com.engine.library.common.tools.CommonTools;

@Deprecated
public abstract class BaseMvpActivity<P extends BasePresenter, V extends BaseViewModel> extends ZalmelinActivity implements BaseContract.BaseView {
    protected P mPresenter;
    protected V mViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Presenter and view model are created and attached before the inherited onCreate runs, so
        // they already exist when any setup it triggers uses them.
        initViewModel();
        attachView();
        super.onCreate(savedInstanceState);
    }

    protected void initViewModel() {
        // 第二个参数，获取Type里带有两个泛型的，所以指定下标为一
        mViewModel = ViewModelHelper.VMProviders(this, ClassHelper.getClass(this, 1));
        mPresenter = ClassHelper.getNewInstance(this, 0);

        // If either lookup yields null the two stay unlinked, and attachView below then skips a
        // null presenter.
        if(mViewModel!=null && mPresenter!=null){
            mPresenter.buildViewModel(mViewModel);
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

    @Override
    public void showNoNet() {

    }

    @Override
    public void onRetry() {

    }
}
