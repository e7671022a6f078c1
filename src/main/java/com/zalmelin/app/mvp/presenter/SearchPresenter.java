package com.zalmelin.app.mvp.presenter;

import com.zalmelin.app.mvp.BasePresenter;
import com.zalmelin.app.mvp.contract.SearchContract;
import com.zalmelin.app.mvp.model.SearchViewModel;

/**
 * Binds the search view contract to SearchViewModel and adds no behavior of its own.
 */
public class SearchPresenter extends BasePresenter<SearchContract.SearchView, SearchViewModel> {
}
