package com.zalmelin.app.j;

/**
 * String table of the obfuscated j package. OriginBook takes its default Icon from a[1]; the
 * table's text is not recovered, so the entries are empty.
 */
public class f {
    public static final String[] a = {"", ""};
}
