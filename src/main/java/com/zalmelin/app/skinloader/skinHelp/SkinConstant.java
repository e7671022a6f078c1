/*
 * String constants for skin handling: the settings key holding the chosen skin, the package name,
 * and the default skin identifier.
 */
package com.zalmelin.app.skinloader.skinHelp;

public class SkinConstant {

    public static final String CUSTOM_SKIN_IDENTIFIER = "com.zalmelin.app.CUSTOM_SKIN_IDENTIFIER";

    public static final String PACKAGE_NAME = "com.zalmelin.app";

    /**
     * 默认皮肤，皮肤重置之后，使用应用里面的默认皮肤
     */
    public static final String DEFAULT_SKIN = "default";
}
