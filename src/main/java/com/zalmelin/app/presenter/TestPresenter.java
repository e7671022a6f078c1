/*
 * Requests a TestBean through TestModel and passes the status and result to the fragment without
 * filtering. getTestBeanBack therefore also receives failure statuses and a null bean.
 */
package com.zalmelin.app.presenter;

import com.zalmelin.app.base.BaseFragment;
import com.zalmelin.app.base.BasePresenter;
import com.zalmelin.app.bean.TestBean;
import com.zalmelin.app.model.TestModel;
import com.zalmelin.app.view.ITestView;

public class TestPresenter<T extends BaseFragment & ITestView> extends BasePresenter {

    private TestModel mTestModel;
    private T view;

    public TestPresenter(T t) {
        super(t);
        this.view = t;
        mTestModel = new TestModel(view);
    }


    /**
     * The index argument is not passed to the model; inside the callback, index refers to the
     * callback's own parameter.
     */
    public void getTestBean(int index) {
        mTestModel.getTestBean(new CommonCallbackListener() {
            @Override
            public void callback(int index, int status, Object t) {
                ((ITestView) view).getTestBeanBack(status, (TestBean) t);
            }
        });
    }

    public void getAuthAuthInfo() {


    }
}
