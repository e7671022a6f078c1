/*
 * Skin handler for "textColor": sets a TextView's colour from the current skin as a
 * ColorStateList, so state-dependent colours are kept.
 */
package com.zalmelin.app.skinloader.attrhandler;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.TextView;

import com.zalmelin.app.skinloader.IResourceManager;
import com.zalmelin.app.skinloader.ISkinAttrHandler;
import com.zalmelin.app.skinloader.entity.SkinAttr;

class TextColorAttrHandler implements ISkinAttrHandler {

    @Override
    public void apply(View view, SkinAttr skinAttr, IResourceManager resourceManager) {
        if (!(view instanceof TextView) || null == skinAttr || !"textColor".equals(skinAttr.mAttrName)) {
            return;
        }
        // The entry name is passed along, so the resource manager can look up the skinned variant
        // by name.
        ColorStateList color = resourceManager.getColorStateList(skinAttr.mAttrValueRefId, skinAttr.mAttrValueRefName);
        if (color != null) {
            ((TextView) view).setTextColor(color);
        }
    }
}
