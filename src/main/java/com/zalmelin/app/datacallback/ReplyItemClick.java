/*
 * Click callbacks for a sort control and for one tapped reply item.
 */
package com.zalmelin.app.datacallback;

import com.zalmelin.app.bean.community.PostReplyItemBean;

public interface ReplyItemClick {

    void onSortClick();

    void onReplyItemClick(PostReplyItemBean postReplyItemBean);
}
