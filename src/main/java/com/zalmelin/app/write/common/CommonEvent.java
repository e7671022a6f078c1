/*
 * Adds nothing to the base event in the utils package; it only passes the type string up, so the
 * write module gets its own event class.
 */
package com.zalmelin.app.write.common;

public class CommonEvent extends com.zalmelin.app.utils.CommonEvent {

    public CommonEvent(String type) {
        super(type);
    }
}
