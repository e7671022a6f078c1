/*
 * An empty marker type with no fields; only its class carries meaning.
 */
package com.app.bookend.event;

/**
 * 我的书评排序更改
 */
public class BookSortEvent {

    public BookSortEvent() {

    }
}
