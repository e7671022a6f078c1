package com.zalmelin.app.plugin.umeng;

/**
 * Umeng statistics key.
 */
public interface UmengKey {
}
