/*
 * Runs the new-user guide steps against UserGuideModel: updating the user's sex, which returns the
 * updated User; loading the tag list; and committing the chosen tags. Each step reports to its own
 * fragment callback, only when status is 1 and the payload is non-null, so a failed step is silent
 * to the view.
 */
package com.zalmelin.app.presenter;

import com.zalmelin.app.base.BaseFragment;
import com.zalmelin.app.base.BasePresenter;
import com.zalmelin.app.data.model.User;
import com.zalmelin.app.interfac.OnGuideCallBack;
import com.zalmelin.app.model.UserGuideModel;

import java.util.ArrayList;

public class UserGuidePresenter<T extends BaseFragment & OnGuideCallBack> extends BasePresenter {
    private UserGuideModel userGuideModel;
    private T view;

    public UserGuidePresenter(T t) {
        super(t);
        this.view = t;
        this.userGuideModel = new UserGuideModel(view);
    }


    public void updateSex(String sex) {
        userGuideModel.updateSex(sex, new CommonCallbackListener() {
            @Override
            public void callback(int page, int status, Object t) {
                if (status == 1 && t != null) {
                    ((OnGuideCallBack) view).onUpdateSuccess((User) t);
                }
            }
        });
    }


    public void getTagList() {
        userGuideModel.getTagList(new CommonCallbackListener() {
            @Override
            public void callback(int page, int status, Object t) {
                if (status == 1 && t != null) {
                    ((OnGuideCallBack) view).onTagListCallBack((ArrayList) t);
                }
            }
        });
    }

    /**
     * tags arrives as an already built string, and this method does no encoding of its own.
     */
    public void commitTags(String tags) {
        userGuideModel.commitTags(tags, new CommonCallbackListener() {
            @Override
            public void callback(int page, int status, Object t) {
                // The payload must be non-null for onCommitSuccess to fire, even though it is not
                // passed on.
                if (status == 1 && t != null) {
                    ((OnGuideCallBack) view).onCommitSuccess();
                }
            }
        });

    }
}
