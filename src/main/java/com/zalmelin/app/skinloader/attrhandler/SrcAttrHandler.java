/*
 * Skin handler for "src": sets the current skin's drawable as an ImageView's image.
 */
package com.zalmelin.app.skinloader.attrhandler;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.zalmelin.app.skinloader.IResourceManager;
import com.zalmelin.app.skinloader.ISkinAttrHandler;
import com.zalmelin.app.skinloader.entity.SkinAttr;

class SrcAttrHandler implements ISkinAttrHandler {

    @Override
    public void apply(View view, SkinAttr skinAttr, IResourceManager resourceManager) {
        // A null view fails the instanceof test too, so it is ignored like any other view type.
        if (!(view instanceof ImageView) || null == skinAttr || !"src".equals(skinAttr.mAttrName)) {
            return;
        }
        Drawable drawable = SkinAttrUtils.getDrawable(resourceManager, skinAttr.mAttrValueRefId, skinAttr.mAttrValueTypeName, skinAttr.mAttrValueRefName);
        // A null drawable leaves the current image in place.
        if (drawable != null) {
            ((ImageView) view).setImageDrawable(drawable);
        }
    }
}
