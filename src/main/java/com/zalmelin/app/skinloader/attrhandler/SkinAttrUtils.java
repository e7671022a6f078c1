/*
 * Resolves a skin attribute's value to a Drawable by its type. It also applies a view's skin
 * attribute set by dispatching each attribute to the handler that SkinAttrFactory returns for its
 * name.
 */
package com.zalmelin.app.skinloader.attrhandler;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.zalmelin.app.skinloader.IResourceManager;
import com.zalmelin.app.skinloader.ISkinAttrHandler;
import com.zalmelin.app.skinloader.base.utils.CollectionUtils;
import com.zalmelin.app.skinloader.entity.SkinAttr;
import com.zalmelin.app.skinloader.entity.SkinAttrSet;

import java.util.List;

public class SkinAttrUtils {

    public static Drawable getDrawable(IResourceManager resourceManager, int mAttrValueRefId, String mAttrValueTypeName, String mAttrValueRefName) {
        // Type "color" yields a ColorDrawable filled with the resolved color, and "drawable" and
        // "mipmap" both go through getDrawable. Any other type, such as "dimen", yields null.
        if ("color".equals(mAttrValueTypeName)) {
            // NotFoundException from the manager is not caught here, so it reaches the caller.
            int color = resourceManager.getColor(mAttrValueRefId, mAttrValueRefName);
            return new ColorDrawable(color);
        } else if ("drawable".equals(mAttrValueTypeName)) {
            return resourceManager.getDrawable(mAttrValueRefId, mAttrValueRefName);
        } else if ("mipmap".equals(mAttrValueTypeName)) {
            return resourceManager.getDrawable(mAttrValueRefId, mAttrValueRefName);
        }
        return null;
    }

    public static void applySkinAttrs(View view, SkinAttrSet skinAttrSet, IResourceManager resourceManager) {
        // A null view, a null set or an empty attribute list returns without touching the view.
        if (null == view || null == skinAttrSet) {
            return;
        }
        List<SkinAttr> skinAttrList = skinAttrSet.getAttrList();
        if (CollectionUtils.isEmpty(skinAttrList)) {
            return;
        }

        for (SkinAttr skinAttr : skinAttrList) {
            /* 1. 通过属性名获取属性处理句柄 */
            ISkinAttrHandler skinAttrHandler = SkinAttrFactory.getSkinAttrHandler(skinAttr.mAttrName);
            // Attributes for which the factory returns null are skipped; the rest are applied in
            // list order.
            if (null == skinAttrHandler) {
                continue;
            }
            /* 2. 将换肤属性设置到View上 */
            skinAttrHandler.apply(view, skinAttr, resourceManager);
        }
    }
}
