/*
 * Sends the update-check request through BaseHelper for a fragment that also implements
 * IUpdateView, then maps the UpdateResponse onto updateAction or updateFail.
 */
package com.zalmelin.app.update;

import android.text.TextUtils;

import com.zalmelin.app.base.BaseFragment;
import com.zalmelin.app.base.BaseHelper;
import com.zalmelin.app.net.ResultMessage;
import com.zalmelin.app.net.request.RequestListner;

public class UpdateHelper <T extends BaseFragment & IUpdateView> extends BaseHelper {

    private T mBaseFragment;

    public UpdateHelper(T baseFragment) {
        super(baseFragment);
        mBaseFragment = baseFragment;
    }

    public void loadUpdate() {
        request(null, new RequestListner<UpdateResponse>("updateTag", UpdateResponse.class) {
            @Override
            public boolean onSuccess(UpdateResponse response) throws Exception {
                // Missing info or a false flag calls updateAction with no version and no info. A
                // true flag with info but an empty version makes no call, yet still returns true.
                // Every call passes updateType 1.
                if (response != null) {
                    if (response.getInfo() == null || !response.isFlag()) {

                        mBaseFragment.updateAction(response.isFlag(), null, 1, null);
                    } else if (!TextUtils.isEmpty(response.getInfo().getVersion()) && response.getInfo() != null) {
                        mBaseFragment.updateAction(response.isFlag(), response.getInfo().getVersion(), 1, response.getInfo());
                    }
                    return true;
                }
                return false;
            }

            @Override
            public void onEnd(ResultMessage msg) {
                super.onEnd(msg);
                // updateFail is called only when the final result message reports failure.
                if (!msg.isSuccess()) {
                    mBaseFragment.updateFail();
                }
            }
        });
    }

}
