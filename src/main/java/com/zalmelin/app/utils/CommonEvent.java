/*
 * Plain event object: a type string, a favourite flag defaulting to false, and an arbitrary
 * payload.
 */
package com.zalmelin.app.utils;

public class CommonEvent {

    public String type;
    public boolean isFaved=false;
    public Object event;

    public CommonEvent() {
    }

    public CommonEvent(String type) {
        this.type = type;
    }


    public CommonEvent(boolean isFaved) {
        this.isFaved = isFaved;
    }
}
