/*
 * Fetches one page of comments for an id and reports them to a CommonCallbackListener as type 1
 * with the list. Unlike the book-list model, onEnd reports type 2 with null only when the
 * ResultMessage is not a success. A successful fetch therefore produces just the type 1 callback,
 * with no trailing end report.
 */
package com.app.bookend.model;

import com.zalmelin.app.base.BaseFragment;
import com.zalmelin.app.base.BaseModel;
import com.zalmelin.app.data.model.Comment;
import com.zalmelin.app.net.ResultMessage;
import com.zalmelin.app.presenter.CommonCallbackListener;
import com.zalmelin.app.utils.PhpRequestPeremUtils;

import java.util.List;

public class ListCommentsModel extends BaseModel {
    public ListCommentsModel(BaseFragment baseFragment) {
        super(baseFragment);
    }

    public void getListComments(String id,String page,final CommonCallbackListener listener) {
        request(PhpRequestPeremUtils.getListComments(id,page), new LodingTagRequestListener<Comment>(Comment.class) {
            @Override
            public boolean onSuccess(List<Comment> benList) throws Exception {
                // A null list returns false and skips the listener. If the result still counts as
                // a success, the caller hears nothing at all.
                if (benList != null) {
                    listener.callback(-1, 1, benList);
                    return true;
                }
                return false;
            }

            @Override
            public void onEnd(ResultMessage resultMessage) {
                super.onEnd(resultMessage);
                if (!resultMessage.isSuccess()) {
                     listener.callback(-1, 2, null);
                }
            }
        });
    }

}
