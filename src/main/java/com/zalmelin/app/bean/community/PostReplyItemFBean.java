/*
 * Wraps a count and a list of PostReplyItemBean replies; the count is stored separately from the
 * list.
 */
package com.zalmelin.app.bean.community;

import java.util.List;

public class PostReplyItemFBean {

    private int count;
    private List<PostReplyItemBean> data;

    public int getCount() {
        return count;
    }

    public List<PostReplyItemBean> getData() {
        return data;
    }
}
