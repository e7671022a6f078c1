/*
 * Fires the sendAliCheckCode request with a listener that overrides nothing, so callers receive no
 * result from it.
 */
package com.zalmelin.app.model;

import com.zalmelin.app.base.BaseFragment;
import com.zalmelin.app.base.BaseModel;
import com.zalmelin.app.utils.PhpRequestPeremUtils;

public class SendCodeModel extends BaseModel {

    public SendCodeModel(BaseFragment baseFragment) {
        super(baseFragment);
    }


    public void sendCode() {
        request(PhpRequestPeremUtils.sendAliCheckCode(), new TagRequestListner<String>(String.class) {
        });
    }

}
