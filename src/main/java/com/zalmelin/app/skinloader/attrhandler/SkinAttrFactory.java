package com.zalmelin.app.skinloader.attrhandler;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.zalmelin.app.skinloader.IResourceManager;
import com.zalmelin.app.skinloader.ISkinAttrHandler;
import com.zalmelin.app.skinloader.entity.SkinAttr;

import java.util.HashMap;
import java.util.Map;

/**
 * The handler for each skinnable attribute name.
 */
public class SkinAttrFactory {

    private static final Map<String, ISkinAttrHandler> sHandlers = new HashMap<>();

    static {
        sHandlers.put("background", new BackgroundAttrHandler());
        sHandlers.put("textColor", new TextColorAttrHandler());
        sHandlers.put("src", new SrcAttrHandler());
        sHandlers.put(PstTabSelectedTextColorAttrHandler.DEF_TEXT_COLOR, new PstTabSelectedTextColorAttrHandler());
        sHandlers.put(PstIndicatorColorAttrHandler.DEF_TEXT_COLOR, new PstIndicatorColorAttrHandler());
    }

    public static ISkinAttrHandler getSkinAttrHandler(String attrName) {
        return sHandlers.get(attrName);
    }

    // A color reference gives a ColorDrawable, a drawable or mipmap one the skin's drawable, others null
    static Drawable getDrawable(IResourceManager resourceManager, SkinAttr skinAttr) {
        if ("color".equals(skinAttr.mAttrValueTypeName)) {
            return new ColorDrawable(resourceManager.getColor(skinAttr.mAttrValueRefId, skinAttr.mAttrValueRefName));
        } else if ("drawable".equals(skinAttr.mAttrValueTypeName) || "mipmap".equals(skinAttr.mAttrValueTypeName)) {
            return resourceManager.getDrawable(skinAttr.mAttrValueRefId, skinAttr.mAttrValueRefName);
        }
        return null;
    }

    public static boolean isSupportedAttr(String attrName) {
        return sHandlers.containsKey(attrName);
    }
}
