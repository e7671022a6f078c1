/*
 * Sends three requests built by PhpRequestPeremUtils: a sex update that returns a User, a tag list
 * fetch and a tag commit. Each result goes to the caller's CommonCallbackListener. Non-null data
 * is reported as status 1, and a failed result as status 2 with null, with no toast.
 */
package com.zalmelin.app.model;

import com.zalmelin.app.net.RequestParem;
import com.zalmelin.app.base.BaseFragment;
import com.zalmelin.app.base.BaseModel;
import com.zalmelin.app.bean.UserGuideTagBean;
import com.zalmelin.app.data.model.User;
import com.zalmelin.app.net.ResultMessage;
import com.zalmelin.app.presenter.CommonCallbackListener;
import com.zalmelin.app.utils.PhpRequestPeremUtils;

import java.util.List;

public class UserGuideModel extends BaseModel {

    public UserGuideModel(BaseFragment baseFragment) {
        super(baseFragment);
    }

    public void updateSex(String sex, final CommonCallbackListener listener) {
        RequestParem url = PhpRequestPeremUtils.updateSex(sex);

        request(url, new LodingTagRequestListener<User>(User.class) {
            @Override
            public boolean onSuccess(User data) throws Exception {
                // The User is passed on as the server returned it; a null body returns false and
                // sends nothing.
                if (data != null) {
                    listener.callback(-1, 1, data);
                    return true;
                }
                return false;

            }

            @Override
            public void onEnd(ResultMessage message) {
                super.onEnd(message);
                if (!message.isSuccess()) {
                    listener.callback(-1, 2, null);
                }

            }
        });
    }

    public void getTagList(final CommonCallbackListener listener) {
        RequestParem url = PhpRequestPeremUtils.getTagList();

        // The listener is built with the element class while onSuccess takes a List, so the reply
        // is delivered as a list of UserGuideTagBean.
        request(url, new LodingTagRequestListener<UserGuideTagBean>(UserGuideTagBean.class) {
            @Override
            public boolean onSuccess(List<UserGuideTagBean> data) throws Exception {
                // Only null is rejected; an empty list still reaches the listener as status 1.
                if (data != null) {
                    listener.callback(-1, 1, data);
                    return true;
                }
                return false;

            }

            @Override
            public void onEnd(ResultMessage message) {
                super.onEnd(message);
                if (!message.isSuccess()) {
                    listener.callback(-1, 2, null);
                }
            }
        });
    }

    /**
     * tags is passed as one string to commitTags; its format is up to the caller.
     */
    public void commitTags(String tags, final CommonCallbackListener listener) {
        RequestParem url = PhpRequestPeremUtils.commitTags(tags);
        request(url, new LodingTagRequestListener<String>(String.class) {
            @Override
            public boolean onSuccess(String data) throws Exception {
                // Any non-null string, including an empty one, is reported as status 1.
                if (data != null) {
                    listener.callback(-1, 1, data);
                    return true;
                }
                return false;
            }

            @Override
            public void onEnd(ResultMessage message) {
                super.onEnd(message);
                if (!message.isSuccess()) {
                    listener.callback(-1, 2, null);
                }

            }
        });
    }

}
