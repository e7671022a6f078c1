/*
 * Holds route names as string constants, all private static final, so only code inside this class
 * can read them. The names mirror the list in the block comment: section roots such as user,
 * booklist and message, plus notice sub-routes written as "notice/<kind>".
 */
package com.zalmelin.app.utils;

public class ARouterConstants {

    /**
     * html
     *
     * activity
     *
     * user
     * booklist
     * serial
     * chapter
     * review
     *
     * found
     * tag
     *
     * message
     * notice/follow
     * notice/fav
     * notice/review
     * notice/at
     * notice/reply
     * notice/reward
     * notice/feed
     * recharge
     */

    private static final String HTML = "HTML";

    /**
     * HTML is the only value written in upper case; every other route is lower case. Any
     * comparison against it is therefore case-sensitive to that spelling.
     */
    private static final String ACTIVITY = "activity";

    private static final String USER = "user";

    private static final String BOOKLIST = "booklist";

    private static final String SERIAL = "serial";

    private static final String CHAPTER = "chapter";

    private static final String REVIEW = "review";

    private static final String FOUND = "found";

    private static final String TAG = "tag";

    private static final String MESSAGE = "message";

    /**
     * The notice routes embed a slash, so matching code has to compare the whole path rather than
     * a single segment.
     */
    private static final String NOTICE_AT = "notice/at";

    private static final String NOTICE_FAV = "notice/fav";

    private static final String NOTICE_FOLLOW = "notice/follow";

    private static final String NOTICE_REPLY = "notice/reply";

    private static final String NOTICE_REVIEW = "notice/review";

    private static final String NOTICE_REWARD = "notice/reward";

    private static final String NOTICE_FEED = "notice/feed";

    private static final String RECHARGE = "recharge";
}
