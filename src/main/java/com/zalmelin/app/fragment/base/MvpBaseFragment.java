/*
 * Abstract base for fragments paired with a presenter: it creates and attaches the presenter in
 * onCreate, inflates the layout from getLayoutId, and once the view exists calls initView, applies
 * the skin to the view tree, then calls initData. By initData the presenter and views are ready.
 * It owns one reusable loading dialog and an optional loading/empty/retry state manager that stays
 * null until setEmptyOrErrorLayout is called, so showNoNet does nothing before then. onDestroy
 * detaches the presenter and dismisses the dialog.
 */
package com.zalmelin.app.fragment.base;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalmelin.app.R;
import com.zalmelin.app.dialog.LoadingDialog;
import com.zalmelin.app.mvp.BaseContract;
import com.zalmelin.app.mvp.BasePresenter;
import com.zalmelin.app.mvp.viewmodel.ClassHelper;
import com.zalmelin.app.skinloader.SkinManager;
import com.engine.library.analyze.base.BaseAnalyticsFragment;
import com.engine.library.common.stateview.LoadingAndRetryManager;
import com.engine.library.common.stateview.OnLoadingAndRetryListener;
import com.engine.library.common.tools.CommonTools;

public abstract class MvpBaseFragment<P extends BasePresenter> extends BaseAnalyticsFragment implements BaseContract.BaseView{

    protected P mPresenter;
    protected View mRootView;
    public LoadingAndRetryManager mLoadingAndRetryManager;
    private LoadingDialog mLoadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPersenter();
        attachView();
    }

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; subclasses search mRootView with findViewById.
        mRootView = inflater.inflate(getLayoutId(), container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        // Skinning runs after initView, so views set up there get the skin, and before initData
        // loads content.
        SkinManager.with(view).applySkin(true);
        initData();
    }

    protected void initData(){};

    public void initView(){};

    public abstract int getLayoutId();

    protected void initPersenter() {
        mPresenter = ClassHelper.getNewInstance(this, 0);

        if(mPresenter != null) {
            // The view model is scoped to this fragment through ViewModelProviders, so it lives as
            // long as the fragment; its class comes from ClassHelper.getClass on the presenter.
            mPresenter.buildViewModel(ViewModelProviders.of(this).get(ClassHelper.getClass(mPresenter, 1)));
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

    public void showLoadingDialog(boolean cancelable) {
        // Returns without a dialog when the fragment has no activity or the activity is finishing,
        // since a dialog needs a live window.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // One dialog is created lazily and reused; cancelable is applied on every call, and show
        // is skipped when already visible so repeated calls don't stack.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(getActivity());
        }
        mLoadingDialog.setCancelable(cancelable);
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    public void dismissLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void showSuccess(String msg) {
        CommonTools.showToast(getActivity(), msg, true);
    }

    @Override
    public void showFaild(String msg) {
        CommonTools.showToast(getActivity(), msg, false);
    }

    @Override
    public void showNoNet() {
        if (mLoadingAndRetryManager != null) {
            mLoadingAndRetryManager.showRetry();
        }
    }

    @Override
    public void onRetry() {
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
        dismissLoadingDialog();
        // Dropping the reference releases the dialog and the activity context it holds.
        mLoadingDialog = null;
    }



    public void setEmptyOrErrorLayout(View view){
        if(view == null) return;
        // The retry view shows its tag_empty child and routes its reset button to onRetry, which
        // subclasses override; the manager starts in the content state.
        mLoadingAndRetryManager = LoadingAndRetryManager.generate(view, new OnLoadingAndRetryListener() {
            @Override
            public void setRetryEvent(View retryView) {
                retryView.findViewById(R.id.tag_empty).setVisibility(View.VISIBLE);
                retryView.findViewById(R.id.reset).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onRetry();
                    }
                });
            }
        });
        mLoadingAndRetryManager.showContent();
    }
}
