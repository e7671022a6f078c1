package com.zalmelin.app.skinloader.entity;

/**
 * One skinnable attribute of a view: its name ("background", "textColor", ...) and the resource it
 * refers to, by id, entry name and type name ("color", "drawable", "mipmap").
 */
public class SkinAttr {

    public String mAttrName;
    public int mAttrValueRefId;
    public String mAttrValueRefName;
    public String mAttrValueTypeName;

    public SkinAttr(String attrName, int refId, String refName, String typeName) {
        mAttrName = attrName;
        mAttrValueRefId = refId;
        mAttrValueRefName = refName;
        mAttrValueTypeName = typeName;
    }
}
