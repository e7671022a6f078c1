/*
 * Deprecated base fragment that wires a presenter and a view model into the fragment at creation
 * and reports loading and messages through the parent's dialog and toasts. In onCreate the view
 * model is looked up first, then the presenter is created and given that view model, then attached
 * to this view; onDestroy detaches it.
 */
package com.zalmelin.app.fragment.base;

import android.os.Bundle;

import com.zalmelin.app.mvp.BaseContract;
import com.zalmelin.app.mvp.BasePresenter;
import com.zalmelin.app.mvp.ViewModelHelper;
import com.zalmelin.app.mvp.viewmodel.BaseViewModel;
import com.zalmelin.app.mvp.viewmodel.ClassHelper;
import com.engine.library.common.tools.CommonTools;

@Deprecated
public class BaseMvpFragment<P extends BasePresenter, V extends BaseViewModel> extends ZalmelinFragment implements BaseContract.BaseView {
    protected P mPresenter;
    protected V mViewModel;


    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViewModel();
        attachView();
    }

    /**
     * The presenter is handed the view model only when both lookups returned non-null; otherwise
     * buildViewModel is skipped.
     */
    protected void initViewModel(){
        mViewModel = ViewModelHelper.VMProviders(this, ClassHelper.getClass(this, 1));
        mPresenter = ClassHelper.getNewInstance(this, 0);
        if(mViewModel != null && mPresenter != null) {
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
        CommonTools.showToast(getActivity(), msg, true);
    }

    @Override
    public void showFaild(String error) {
        CommonTools.showToast(getActivity(), error, false);
    }

    private void attachView() {
        if (null != mPresenter) {
            mPresenter.attachView(this);
        }
    }

    private void detachView() {
        if (null != mPresenter) {
            mPresenter.detachView();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        detachView();
    }

    /**
     * showNoNet and onRetry do nothing here, unlike MvpBaseFragment, which shows a retry state.
     */
    @Override
    public void showNoNet() {

    }

    @Override
    public void onRetry() {
    }
}
