/*
 * Wraps a list of MessageContent records; lists stays null if nothing fills it.
 */
package com.zalmelin.app.bean;

import java.util.List;

public class MessageResult {

    private List<MessageContent> lists;

    public List<MessageContent> getLists() {
        return lists;
    }
}
