/*
 * Wraps a list of PostItemBean items, returned as stored, possibly null.
 */
package com.zalmelin.app.bean.community;

import java.util.List;

public class FPostItemBean {

    private List<PostItemBean> list;

    public List<PostItemBean> getList() {
        return list;
    }

    public void setList(List<PostItemBean> list) {
        this.list = list;
    }
}
