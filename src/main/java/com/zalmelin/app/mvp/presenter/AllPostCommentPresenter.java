/*
 * Builds the query for one page of a post's comments and passes it to AllPostCommentModel, whose
 * result LiveData is forwarded to the view. refresh and loadMore change the page counter before
 * each request. postId and sortBy are read from public fields when the request is built, so postId
 * must be set before the first call.
 */
package com.zalmelin.app.mvp.presenter;

import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;

import com.zalmelin.app.bean.community.PostReplyItemFBean;
import com.zalmelin.app.mvp.BasePresenter;
import com.zalmelin.app.mvp.contract.AllPostCommentContract;
import com.zalmelin.app.mvp.model.AllPostCommentModel;

import java.util.HashMap;
import java.util.Map;

public class AllPostCommentPresenter extends BasePresenter<AllPostCommentContract.IView, AllPostCommentModel> implements AllPostCommentContract.Presenter {
    /**
     * Reused for every request and cleared first, so no key carries over from an earlier call.
     */
    private Map<String, String> map = new HashMap<>(4);
    public int postId;
    public int page = 1;
    public String sortBy = "hot";

    public void init() {
        mViewModel.allListModel.observe(mView, new Observer<PostReplyItemFBean>() {
            @Override
            public void onChanged(@Nullable PostReplyItemFBean baseListCommentBean) {
                mView.setAllComment(baseListCommentBean);
            }
        });
    }

    public void refresh() {
        page = 1;
        getAllComment();
    }

    public void loadMore() {
        // For example, after refresh (page 1), two loadMore calls request page 3.
        page += 1;
        getAllComment();
    }

    private void getAllComment() {
        map.clear();
        map.put("postId", "" + postId);
        map.put("page", "" + page);
        map.put("size", "20");
        map.put("sortBy", sortBy);
        getAllComment(map);
    }


    @Override
    public void getAllComment(Map<String, String> map) {
        mViewModel.getAllComment(map);
    }
}
