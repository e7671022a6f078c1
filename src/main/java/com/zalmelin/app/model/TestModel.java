/*
 * Requests a TestBean through getTest and passes it to a CommonCallbackListener as status 1 when
 * it is non-null; a failed result sends status 2 with null and toasts the server message.
 */
package com.zalmelin.app.model;

import com.zalmelin.app.base.BaseFragment;
import com.zalmelin.app.base.BaseModel;
import com.zalmelin.app.bean.TestBean;
import com.zalmelin.app.net.ResultMessage;
import com.zalmelin.app.presenter.CommonCallbackListener;
import com.zalmelin.app.utils.PhpRequestPeremUtils;

public class TestModel extends BaseModel {

    public TestModel(BaseFragment baseFragment) {
        super(baseFragment);
    }


    public void getTestBean(final CommonCallbackListener listener) {
        request(PhpRequestPeremUtils.getTest(),
                new LodingTagRequestListener<TestBean>(TestBean.class) {
                    @Override
                    public boolean onSuccess(TestBean data) throws Exception {
                        if (data != null) {
                            listener.callback(-1,1,data);
                            return true;
                        }
                        return false;
                    }
                    @Override
                    public void onEnd(ResultMessage message) {
                        super.onEnd(message);
                        // super.onEnd runs first, then the failure callback and toast; a
                        // successful result adds nothing here because onSuccess has already
                        // reported it.
                        if (!message.isSuccess()){
                            listener.callback(-1,2,null);
                            showToast(message.getMessage(),false);
                        }
                    }
                });
    }


}
