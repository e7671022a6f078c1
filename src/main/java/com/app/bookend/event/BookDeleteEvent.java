/*
 * An empty marker type whose class alone identifies it; it carries no data.
 */
package com.app.bookend.event;

/**
 * 我的书评删除事件
 */
public class BookDeleteEvent {

    public BookDeleteEvent() {

    }
}
