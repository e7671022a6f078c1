/*
 * Applies the "drawableBottom" skin attribute to a TextView's bottom compound drawable. A drawable
 * resolved from the skin replaces the current one. When nothing resolves, the existing bottom
 * drawable is kept and its alpha is set by whether the default skin is active.
 */
package com.zalmelin.app.skinloader.attrhandler;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.zalmelin.app.skinloader.IResourceManager;
import com.zalmelin.app.skinloader.ISkinAttrHandler;
import com.zalmelin.app.skinloader.entity.SkinAttr;
import com.zalmelin.app.skinloader.skinHelp.SkinChangeHelper;

class DrawableBottomAttrHandler implements ISkinAttrHandler {
    @Override
    public void apply(View view, SkinAttr skinAttr, IResourceManager resourceManager) {
        if (null == view || null == skinAttr) {
            return;
        }
        if ("drawableBottom".equals(skinAttr.mAttrName)) {
            if (!(view instanceof TextView)) {
                return;
            }
            // SkinAttrUtils returns null for value types other than color, drawable or mipmap, and
            // null leads to the fallback branch below.
            Drawable drawable = SkinAttrUtils.getDrawable(resourceManager, skinAttr.mAttrValueRefId, skinAttr.mAttrValueTypeName, skinAttr.mAttrValueRefName);
            if (drawable != null) {
                ((TextView) view).setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
            } else {
                // Index 3 is the bottom entry, because getCompoundDrawables returns left, top,
                // right, bottom.
                Drawable oldDrawable = ((TextView) view).getCompoundDrawables()[3];
                if (oldDrawable != null) {
                    // An alpha of 255 is fully opaque, and 178 is about 70 percent (178/255 ≈
                    // 0.70), the same level as the 0.7f that ShadowAttrHandler uses.
                    if (SkinChangeHelper.getInstance().isDefaultSkin()) {
                        oldDrawable.setAlpha(255);
                    } else {
                        oldDrawable.setAlpha(178);
                    }
                }
                ((TextView) view).setCompoundDrawablesWithIntrinsicBounds(null, null, null, oldDrawable);
            }
        }
    }
}
