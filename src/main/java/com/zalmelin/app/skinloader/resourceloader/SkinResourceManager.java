package com.zalmelin.app.skinloader.resourceloader;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.zalmelin.app.skinloader.IResourceManager;

/**
 * A skin made of the app's own resources: a resource named "x" is looked up as "x" + suffix (for
 * example "x_night") of the same type, and falls back to "x" itself where the skin has no such
 * entry. The default skin has an empty suffix.
 */
public class SkinResourceManager implements IResourceManager {

    private final Resources mResources;
    private final String mPackageName;
    private final String mSuffix;
    private String mSkinIdentifier;

    public SkinResourceManager(Resources resources, String packageName, String skinIdentifier, String suffix) {
        mResources = resources;
        mPackageName = packageName;
        mSkinIdentifier = skinIdentifier;
        mSuffix = suffix;
    }

    private int skinId(int resId, String resName) {
        if (isDefault()) {
            return resId;
        }
        try {
            if (TextUtils.isEmpty(resName)) {
                resName = mResources.getResourceEntryName(resId);
            }
            String type = mResources.getResourceTypeName(resId);
            int id = mResources.getIdentifier(resName + mSuffix, type, mPackageName);
            return id != 0 ? id : resId;
        } catch (Resources.NotFoundException e) {
            return resId;
        }
    }

    @Override
    public int getColor(int resId) throws Resources.NotFoundException {
        return getColor(resId, null);
    }

    @Override
    public int getColor(int id, String resName) throws Resources.NotFoundException {
        return mResources.getColor(skinId(id, resName));
    }

    @Override
    public ColorStateList getColorStateList(int id, String resName) throws Resources.NotFoundException {
        return mResources.getColorStateList(skinId(id, resName));
    }

    @Override
    public ColorStateList getColorStateList(int id) throws Resources.NotFoundException {
        return getColorStateList(id, null);
    }

    @Override
    public ColorStateList getColorStateList(int resId, String resName, String packageName) throws Resources.NotFoundException {
        return getColorStateList(resId, resName);
    }

    @Override
    public Drawable getDrawable(int resId) throws Resources.NotFoundException {
        return getDrawable(resId, null);
    }

    @Override
    public Drawable getDrawable(int id, String resName) throws Resources.NotFoundException {
        return mResources.getDrawable(skinId(id, resName));
    }

    @Override
    public String getSkinIdentifier() {
        return mSkinIdentifier;
    }

    @Override
    public boolean isDefault() {
        return TextUtils.isEmpty(mSuffix);
    }

    @Override
    public void setBaseResource(String skinIdentifier, IResourceManager baseResource) {
        // Missing skin entries already fall back to the app's own resources, which are the base
        mSkinIdentifier = skinIdentifier;
    }
}
