/*
 * Static registry of a handler for each skinnable attribute name, filled once when the class
 * loads. SkinManager.parseSkinAttrs asks isSupportedAttr which layout attributes to record.
 */
package com.zalmelin.app.skinloader.attrhandler;

import com.zalmelin.app.skinloader.ISkinAttrHandler;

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
        sHandlers.put("drawableBottom", new DrawableBottomAttrHandler());
        sHandlers.put("drawShadow", new ShadowAttrHandler());
        // Both tab-strip handlers register under constants; if two keys are equal, the later put
        // replaces the earlier handler.
        sHandlers.put(PstTabSelectedTextColorAttrHandler.DEF_TEXT_COLOR, new PstTabSelectedTextColorAttrHandler());
        sHandlers.put(PstIndicatorColorAttrHandler.DEF_TEXT_COLOR, new PstIndicatorColorAttrHandler());
    }

    public static ISkinAttrHandler getSkinAttrHandler(String attrName) {
        // Gives null for a name with no handler.
        return sHandlers.get(attrName);
    }

    public static boolean isSupportedAttr(String attrName) {
        return sHandlers.containsKey(attrName);
    }
}
