/*
 * Contract for user search. The presenter binds to SearchUserView, looks up users by key, and
 * hands back an Author list.
 */
package com.zalmelin.app.mvp.contract;

import com.zalmelin.app.data.model.Author;
import com.zalmelin.app.mvp.BaseContract;

import java.util.List;

public interface SearchUserContract {
    interface SearchPresenter extends BaseContract.BasePresenter<SearchUserView>{
        void getUserList(String key);
    }
    interface SearchUserView extends BaseContract.BaseView {
        void setUserList(List<Author> userList);
    }
}
