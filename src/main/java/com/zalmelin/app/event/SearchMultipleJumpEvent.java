/*
 * Event carrying a target string, fixed when it is constructed.
 */
package com.zalmelin.app.event;

public class SearchMultipleJumpEvent {

    private String target;

    public SearchMultipleJumpEvent(String target) {
        this.target = target;
    }

    public String getTarget() {
        return target;
    }
}
