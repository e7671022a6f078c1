/*
 * An empty marker type; instances hold no state, only their type.
 */
package com.app.bookend.event;

/**
 * 我的书评收藏的删除
 */
public class DeleteEvent {

    public DeleteEvent() {

    }
}
