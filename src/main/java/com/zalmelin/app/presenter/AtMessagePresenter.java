/*
 * Loads one page of @-message entries through AtMessageModel and hands the resulting ArrayList to
 * the fragment's onAtMessageCallBack. The same fragment is the presenter's view, is passed to the
 * base presenter, and is given to the model. A response whose status is not 1, or whose payload is
 * null, is dropped without telling the view.
 */
package com.zalmelin.app.presenter;

import com.zalmelin.app.base.BaseFragment;
import com.zalmelin.app.base.BasePresenter;
import com.zalmelin.app.interfac.OnAtMessageCallBack;
import com.zalmelin.app.model.AtMessageModel;

import java.util.ArrayList;

public class AtMessagePresenter<T extends BaseFragment & OnAtMessageCallBack> extends BasePresenter {
    private AtMessageModel atMessageModel;
    private T view;

    public AtMessagePresenter(T view) {
        super(view);
        this.view = view;
        this.atMessageModel = new AtMessageModel(view);
    }


    @SuppressWarnings("unchecked")
    public void getDefaultDataList(int page) {
        atMessageModel.getAtMessage(page, new CommonCallbackListener() {
            @Override
            public void callback(int index, int status, Object t) {
                if (status == 1 && t != null) {
                    ((OnAtMessageCallBack)view).onAtMessageCallBack((ArrayList) t);
                }
            }
        });
    }
}
