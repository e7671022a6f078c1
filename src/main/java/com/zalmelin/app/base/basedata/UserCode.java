/*
 * Shared constants: request codes, result codes and string keys for favourites and activity report
 * actions.
 */
package com.zalmelin.app.base.basedata;

public interface UserCode {
    int REQUEST_GUIDE = 11;
    int REQUEST_AREA_CODE = 12;

    /**
     * Result codes run from 1 to 3 for success, failure and cancel.
     */
    int RESULT_SUCCESS = 1;
    int RESULT_FAIL = 2;
    int RESULT_CANCEL = 3;

    String USER_FAV = "user_fav";
    String REPORT_ACTION_JOIN_ACTIVITY = "join_activity";//参与活动
    String REPORT_ACTION_JOIN_ACTIVITY_WHIT_BOOK = "join_activity_with_book";//带书参与活动
    String REPORT_ACTION_ACTIVITY_CLICK_BOOK = "activity_click_book";//活动点击书
}
