/*
 * Skin handler for "background": loads the drawable for the current skin through
 * SkinAttrUtils.getDrawable and sets it as the view's background.
 */
package com.zalmelin.app.skinloader.attrhandler;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.zalmelin.app.skinloader.IResourceManager;
import com.zalmelin.app.skinloader.ISkinAttrHandler;
import com.zalmelin.app.skinloader.entity.SkinAttr;

class BackgroundAttrHandler implements ISkinAttrHandler {

    @Override
    public void apply(View view, SkinAttr skinAttr, IResourceManager resourceManager) {
        if (null == view || null == skinAttr || !"background".equals(skinAttr.mAttrName)) {
            return;
        }
        Drawable drawable = SkinAttrUtils.getDrawable(resourceManager, skinAttr.mAttrValueRefId, skinAttr.mAttrValueTypeName, skinAttr.mAttrValueRefName);
        if (drawable != null) {
            // Padding is saved and restored because setting a background drawable can replace the
            // view's padding with the drawable's own, as a nine-patch does.
            int left = view.getPaddingLeft();
            int top = view.getPaddingTop();
            int right = view.getPaddingRight();
            int bottom = view.getPaddingBottom();
            view.setBackgroundDrawable(drawable);
            view.setPadding(left, top, right, bottom);
        }
    }
}
