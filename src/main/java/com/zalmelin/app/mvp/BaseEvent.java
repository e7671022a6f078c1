package com.zalmelin.app.mvp;

/**
 * Base of the events posted on the event bus; the code tells events of one class apart.
 */
public class BaseEvent {
    protected int code;

    public BaseEvent(int code) {
        this.code = code;
    }
}
