/*
 * Resolves colors, color state lists and drawables for a skin by resource id, optionally with a
 * resource name and a package name. Each lookup is declared to throw Resources.NotFoundException.
 * The manager also reports its skin identifier and whether it is the default. It accepts a base
 * manager to pair with a skin identifier.
 */
package com.zalmelin.app.skinloader;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public interface IResourceManager {

    int getColor(int resId) throws Resources.NotFoundException;

    int getColor(int Id, String resName) throws Resources.NotFoundException;

    ColorStateList getColorStateList(int Id, String resName) throws Resources.NotFoundException;

    ColorStateList getColorStateList(int Id) throws Resources.NotFoundException;

    /**
     * @param resId       资源Id
     * @param resName     资源名称
     * @param packageName 包名
     */
    ColorStateList getColorStateList(int resId, String resName, String packageName) throws Resources.NotFoundException;

    Drawable getDrawable(int resId) throws Resources.NotFoundException;

    Drawable getDrawable(int id, String resName) throws Resources.NotFoundException;

    String getSkinIdentifier();

    boolean isDefault();

    void setBaseResource(String skinIdentifier, IResourceManager baseResource);
}
