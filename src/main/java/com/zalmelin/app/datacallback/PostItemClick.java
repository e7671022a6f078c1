/*
 * Click callbacks for the comment icon, the all-comments entry and sorting, where sorting carries
 * an ascending flag.
 */
package com.zalmelin.app.datacallback;

public interface PostItemClick {
    void onClickCommentIcon();
    void onClickAllComment();
    void onClickSort(boolean isAsc);
}
