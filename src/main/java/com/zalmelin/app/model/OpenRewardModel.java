/*
 * Sends the openReward, closeReward and updateRewardInfo requests for an id zid and reports each
 * result to a CommonCallbackListener. Each method builds its request through PhpRequestPeremUtils
 * and uses the same listener shape. A non-null string reply is passed on with status 1. A failed
 * result is passed on with status 2 and a null payload, followed by a toast of the server message.
 * The first callback argument is always -1.
 */
package com.zalmelin.app.model;

import com.zalmelin.app.base.BaseFragment;
import com.zalmelin.app.base.BaseModel;
import com.zalmelin.app.net.ResultMessage;
import com.zalmelin.app.presenter.CommonCallbackListener;
import com.zalmelin.app.utils.PhpRequestPeremUtils;

/**
 * 开启打赏
 */


public class OpenRewardModel extends BaseModel {

    public OpenRewardModel(BaseFragment baseFragment) {
        super(baseFragment);
    }

    public void openReward(String zid, String body, final CommonCallbackListener listener) {
        request(PhpRequestPeremUtils.openReward(zid,body),
                new LodingTagRequestListener<String>(String.class) {
                    @Override
                    public boolean onSuccess(String data) throws Exception {
                        // A null reply returns false without calling the listener; what happens
                        // next is left to the base listener.
                        if (data != null) {
                            listener.callback(-1, 1, data);
                            return true;
                        }
                        return false;
                    }
                    @Override
                    public void onEnd(ResultMessage message) {
                        // super.onEnd runs before the failure check, so the base handling finishes
                        // before the caller's listener hears status 2.
                        super.onEnd(message);
                        if (!message.isSuccess()){
                            listener.callback(-1,2,null);
                            showToast(message.getMessage(),false);
                        }
                    }
                });
    }
    /**
     * Takes no body, unlike openReward and updateRewardInfo; its callbacks follow the same status
     * 1 and 2 rule.
     */
    public void closeReward(String zid, final CommonCallbackListener listener) {
        request(PhpRequestPeremUtils.closeReward(zid),
                new LodingTagRequestListener<String>(String.class) {
                    @Override
                    public boolean onSuccess(String data) throws Exception {
                        if (data != null) {
                            listener.callback(-1, 1, data);
                            return true;
                        }
                        return false;
                    }
                    @Override
                    public void onEnd(ResultMessage message) {
                        super.onEnd(message);
                        if (!message.isSuccess()){
                            listener.callback(-1,2,null);
                            showToast(message.getMessage(),false);
                        }
                    }
                });
    }
    /**
     * Same flow as openReward; body is passed unchanged to PhpRequestPeremUtils.updateRewardInfo.
     */
    public void updateRewardInfo(String zid, String body, final CommonCallbackListener listener) {
        request(PhpRequestPeremUtils.updateRewardInfo(zid,body),
                new LodingTagRequestListener<String>(String.class) {
                    @Override
                    public boolean onSuccess(String data) throws Exception {
                        if (data != null) {
                            listener.callback(-1, 1, data);
                            return true;
                        }
                        return false;
                    }
                    @Override
                    public void onEnd(ResultMessage message) {
                        super.onEnd(message);
                        if (!message.isSuccess()){
                            listener.callback(-1,2,null);
                            showToast(message.getMessage(),false);
                        }
                    }
                });
    }
}
