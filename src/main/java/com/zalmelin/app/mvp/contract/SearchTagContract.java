/*
 * Contract for tag search. The presenter binds to SearchTagView, looks up tags and role-tag
 * shields by key, and subscribes to a tag using a parameter map. The list position is passed back
 * in subscribeTagSuccess so the view can update that row.
 */
package com.zalmelin.app.mvp.contract;

import com.zalmelin.app.bean.AllTag;
import com.zalmelin.app.mvp.BaseContract;

import java.util.List;
import java.util.Map;

public interface SearchTagContract {
    interface SearchTagPresenter extends BaseContract.BasePresenter<SearchTagView> {
        void getTagListByKey(String key);

        void getRoleTagShield(String key);

        void subscribeTag(Map<String,String> params, int position);
    }

    interface SearchTagView extends BaseContract.BaseView {
        void refreshTag(List<AllTag> dataList);

        void subscribeTagSuccess(int position);

        void showSubscribeDialog();

    }
}
