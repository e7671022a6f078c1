/*
 * Supplies a ViewModel with only the base behaviour, bound to the Application passed to its
 * constructor.
 */
package com.zalmelin.app.mvp.model;

import android.app.Application;
import android.support.annotation.NonNull;

import com.zalmelin.app.mvp.viewmodel.BaseViewModel;

public class SearchViewModel extends BaseViewModel {
    public SearchViewModel(@NonNull Application application) {
        super(application);
    }
}
