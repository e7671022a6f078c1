package com.zalmelin.app.net.env;

/**
 * Marker interface; its implementers keep their own constants.
 */
public interface Key {
}
