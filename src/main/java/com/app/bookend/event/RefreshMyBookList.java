/*
 * An empty marker type with no fields; its class is the whole message.
 */
package com.app.bookend.event;

/**
 * 刷新我的导读 关注的导读页面
 */
public class RefreshMyBookList {

    public RefreshMyBookList(){

    }
}
