/*
 * Binds the recommend view contract to the generic BaseViewModel and adds no behavior of its own.
 */
package com.zalmelin.app.mvp.presenter;

import com.zalmelin.app.mvp.BasePresenter;
import com.zalmelin.app.mvp.contract.RecommendContract;
import com.zalmelin.app.mvp.viewmodel.BaseViewModel;

public class RecommendPresenter extends BasePresenter<RecommendContract.IView, BaseViewModel> {
}
