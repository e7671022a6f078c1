package com.zalmelin.app.skinloader.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * The skinnable attributes of one view; at most one entry per attribute name.
 */
public class SkinAttrSet {

    private final List<SkinAttr> mAttrList = new ArrayList<>();

    public List<SkinAttr> getAttrList() {
        return mAttrList;
    }

    public void addSkinAttr(SkinAttr skinAttr) {
        for (int i = 0; i < mAttrList.size(); i++) {
            if (mAttrList.get(i).mAttrName.equals(skinAttr.mAttrName)) {
                mAttrList.set(i, skinAttr);
                return;
            }
        }
        mAttrList.add(skinAttr);
    }

    public void clear() {
        mAttrList.clear();
    }
}
