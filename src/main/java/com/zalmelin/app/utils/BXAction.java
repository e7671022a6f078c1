/*
 * Holds the intent action strings and the book_id extra key that components share for book
 * updates, message refreshes and follow or fan changes. Sender and receiver must use the same
 * constant, since each action matches only on its exact string.
 */
package com.zalmelin.app.utils;

public class BXAction {
    public static final String BOOK_ID = "book_id";

    /**
     * Each message action is unique under the com.app.zalmelin prefix, so a receiver registered
     * for one will not see the others.
     */
    public static final String SYSTEM_MESSAGE_REFRESH = "com.app.zalmelin.system.message.refresh";
    public static final String MESSAGE_RECEIVE       = "com.app.zalmelin.message.receive";
    public static final String SYSTEM_MESSAGE_RECEIVE= "com.app.zalmelin.system.message.receive";
    public static final String SYSTEM_MESSAGE_ADD= "com.app.zalmelin.system.message.add";

    public static final String BOOK_UPDATE = "com.app.zalmelin.book.update";


    public static final String FOLLOW_ADD = "com.app.zalmelin.member.follow.add";

    public static final String FOLLOW_CANCEL = "com.app.zalmelin.member.follow.cancel";

    public static final String FANS_CANCEL = "com.app.zalmelin.member.fans.cancel";
}
