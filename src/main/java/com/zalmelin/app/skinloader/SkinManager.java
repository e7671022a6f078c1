package com.zalmelin.app.skinloader;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.zalmelin.app.application.ZalmelinApplication;
import com.zalmelin.app.skinloader.attrhandler.SkinAttrFactory;
import com.zalmelin.app.skinloader.attrhandler.SkinAttrUtils;
import com.zalmelin.app.skinloader.entity.SkinAttr;
import com.zalmelin.app.skinloader.entity.SkinAttrSet;
import com.zalmelin.app.skinloader.resourceloader.SkinResourceManager;
import com.zalmelin.app.skinloader.skinHelp.SkinConfigHelper;
import com.zalmelin.app.skinloader.skinHelp.SkinConstant;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Day/night skins over the app's own resources. A view's skinnable attributes (registered with
 * {@link #with(View)} or read from its layout) are applied with the current skin's resources, and
 * applied again to every open screen when the skin changes. A skin other than the default takes
 * each resource "x" from "x_" + skin identifier, e.g. "x_night", where that exists.
 */
public class SkinManager {

    private static SkinManager sInstance;
    private static final WindowViewManager sWindowViewManager = new WindowViewManager();

    private final Map<View, SkinAttrSet> mViewAttrs = new WeakHashMap<>();
    private final List<ActivitySkinEventHandler> mHandlers = new ArrayList<>();
    private IResourceManager mResourceManager;

    public static synchronized SkinManager getInstance() {
        if (sInstance == null) {
            sInstance = new SkinManager();
        }
        return sInstance;
    }

    public static ViewAttrBuilder with(View view) {
        return new ViewAttrBuilder(view);
    }

    public static IActivitySkinEventHandler newActivitySkinEventHandler() {
        return new ActivitySkinEventHandler();
    }

    public static WindowViewManager getWindowViewManager() {
        return sWindowViewManager;
    }

    public IResourceManager getResourceManager() {
        if (mResourceManager == null) {
            mResourceManager = createResourceManager(SkinConfigHelper.getSkinIdentifier());
        }
        return mResourceManager;
    }

    private static IResourceManager createResourceManager(String skinIdentifier) {
        Context context = ZalmelinApplication.getInstance();
        String suffix = SkinConstant.DEFAULT_SKIN.equals(skinIdentifier) ? "" : "_" + skinIdentifier;
        return new SkinResourceManager(context.getResources(), context.getPackageName(), skinIdentifier, suffix);
    }

    /**
     * Makes skinIdentifier the current skin, saves it, and applies it to every open screen and
     * window view.
     */
    public void switchSkin(String skinIdentifier) {
        SkinConfigHelper.saveSkinIdentifier(skinIdentifier);
        mResourceManager = createResourceManager(skinIdentifier);
        for (ActivitySkinEventHandler handler : new ArrayList<>(mHandlers)) {
            handler.onSkinChanged();
        }
        sWindowViewManager.applySkin();
    }

    /**
     * Applies the view's registered attributes with the current skin, and with applyChild those of
     * every view below it.
     */
    public void applySkin(View view, boolean applyChild) {
        if (view == null) {
            return;
        }
        try {
            SkinAttrUtils.applySkinAttrs(view, mViewAttrs.get(view), getResourceManager());
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        if (applyChild && view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applySkin(group.getChildAt(i), true);
            }
        }
    }

    boolean isDefaultSkin() {
        return getResourceManager().isDefault();
    }

    void addHandler(ActivitySkinEventHandler handler) {
        mHandlers.add(handler);
    }

    void removeHandler(ActivitySkinEventHandler handler) {
        mHandlers.remove(handler);
    }

    private SkinAttrSet attrSetOf(View view) {
        SkinAttrSet attrSet = mViewAttrs.get(view);
        if (attrSet == null) {
            attrSet = new SkinAttrSet();
            mViewAttrs.put(view, attrSet);
        }
        return attrSet;
    }

    private void addSkinAttr(View view, String attrName, int resId) {
        Resources resources = view.getResources();
        attrSetOf(view).addSkinAttr(new SkinAttr(attrName, resId, resources.getResourceEntryName(resId),
                resources.getResourceTypeName(resId)));
    }

    /**
     * Records the skinnable attributes of a view inflated from a layout: those with a handler whose
     * value refers to a resource.
     */
    void parseSkinAttrs(View view, AttributeSet attrs) {
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            String attrName = attrs.getAttributeName(i);
            String value = attrs.getAttributeValue(i);
            if (!SkinAttrFactory.isSupportedAttr(attrName) || value == null || !value.startsWith("@")) {
                continue;
            }
            try {
                int resId = Integer.parseInt(value.substring(1));
                if (resId != 0) {
                    addSkinAttr(view, attrName, resId);
                }
            } catch (NumberFormatException | Resources.NotFoundException ignored) {
            }
        }
    }

    public static class ViewAttrBuilder {

        private final View mView;

        private ViewAttrBuilder(View view) {
            mView = view;
        }

        public ViewAttrBuilder addViewAttrs(String attrName, int resId) {
            getInstance().addSkinAttr(mView, attrName, resId);
            return this;
        }

        /**
         * Like addViewAttrs, after dropping the attributes registered for the view before.
         */
        public ViewAttrBuilder setViewAttrs(String attrName, int resId) {
            getInstance().attrSetOf(mView).clear();
            return addViewAttrs(attrName, resId);
        }

        public void applySkin(boolean applyChild) {
            getInstance().applySkin(mView, applyChild);
        }
    }
}
