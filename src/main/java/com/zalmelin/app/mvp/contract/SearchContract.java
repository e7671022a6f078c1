/*
 * The search view adds nothing to the base view callbacks.
 */
package com.zalmelin.app.mvp.contract;

import com.zalmelin.app.mvp.BaseContract;

public interface SearchContract {
    interface SearchView extends BaseContract.BaseView {

    }
}
