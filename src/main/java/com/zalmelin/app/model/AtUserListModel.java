/*
 * Serves two user lookups for mentions: a default list returned as one AtUserListBean, and a
 * keyword search returned as a list of User. Each sends code 1 with the data when it is non-null.
 * Each sends code 2 with null from onEnd without checking the result, so callers must treat code 2
 * as "request finished" rather than as failure.
 */
package com.zalmelin.app.model;

import com.zalmelin.app.base.BaseFragment;
import com.zalmelin.app.base.BaseModel;
import com.zalmelin.app.data.model.User;
import com.zalmelin.app.data.model.subscription.AtUserListBean;
import com.zalmelin.app.net.ResultMessage;
import com.zalmelin.app.presenter.CommonCallbackListener;
import com.zalmelin.app.utils.PhpRequestPeremUtils;

import java.util.List;

public class AtUserListModel extends BaseModel {
    public AtUserListModel(BaseFragment baseFragment) {
        super(baseFragment);
    }

    public void getDefaultUserList(final CommonCallbackListener listener) {
        request(PhpRequestPeremUtils.getDefaultUserList(), new LodingTagRequestListener<AtUserListBean>(AtUserListBean.class) {
            @Override
            public boolean onSuccess(AtUserListBean user) throws Exception {
                if (user != null) {
                    listener.callback(-1, 1, user);
                    return true;
                } else {
                    // A null bean produces no code 1 callback; false is handed back to the base
                    // listener.
                    return false;
                }
            }

            @Override
            public void onEnd(ResultMessage result) {
                super.onEnd(result);
                listener.callback(-1, 2, null);
            }
        });
    }

    public void getSearchUserList(String key, final CommonCallbackListener listener) {
        // The listener is built with User.class but overrides the List-taking onSuccess, so the
        // response is read as an array of users.
        request(PhpRequestPeremUtils.getSearchUserList(key), new LodingTagRequestListener<User>(User.class) {
            @Override
            public boolean onSuccess(List<User> list) throws Exception {
                if (list != null) {
                    listener.callback(-1, 1, list);
                    return true;
                } else {
                    // On a null list, only the onEnd callback with code 2 reaches the caller.
                    return false;
                }
            }

            @Override
            public void onEnd(ResultMessage result) {
                super.onEnd(result);
                listener.callback(-1, 2, null);
            }
        });
    }
}
