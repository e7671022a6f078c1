/*
 * View contract for writing a post. The view supplies its chosen image paths through getImages,
 * shows a saved post, shows an update status, and is given back the id of the created post.
 */
package com.zalmelin.app.mvp.contract;

import com.zalmelin.app.bean.PostBean;
import com.zalmelin.app.mvp.BaseContract;

import java.util.List;

public interface PostContract {
    interface IView extends BaseContract.BaseView {
        List<String> getImages();
        void showHistoryPost(PostBean data);
        void showUpdateStatus(int status);
        void backPostID(int id);
    }
}
