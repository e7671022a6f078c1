/*
 * For the "drawShadow" skin attribute, sets the view's overall alpha: 1.0 under the default skin
 * and 0.7 otherwise. Neither the resource manager nor the attribute value is read.
 */
package com.zalmelin.app.skinloader.attrhandler;

import android.view.View;

import com.zalmelin.app.skinloader.IResourceManager;
import com.zalmelin.app.skinloader.ISkinAttrHandler;
import com.zalmelin.app.skinloader.entity.SkinAttr;
import com.zalmelin.app.skinloader.skinHelp.SkinChangeHelper;

class ShadowAttrHandler implements ISkinAttrHandler {
    @Override
    public void apply(View view, SkinAttr skinAttr, IResourceManager resourceManager) {
        if (null == view || null == skinAttr) {
            return;
        }
        if ("drawShadow".equals(skinAttr.mAttrName)) {
            if (SkinChangeHelper.getInstance().isDefaultSkin()) {
                view.setAlpha(1.0f);
            } else {
                view.setAlpha(0.7f);
            }
        }
    }
}
