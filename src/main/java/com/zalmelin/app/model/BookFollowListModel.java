/*
 * Fetches the followed-book list for a keyword and reports to a CommonCallbackListener. Unlike the
 * BaseModel subclasses, it needs no fragment: it sends the request straight through
 * NetInterfaceFactory.getNetInterface().doRequest with a plain RequestListner. A non-null list
 * goes out with code 1. onEnd always sends code 2 with null.
 */
package com.zalmelin.app.model;

import com.zalmelin.app.bean.BookItem;
import com.zalmelin.app.net.NetInterfaceFactory;
import com.zalmelin.app.net.ResultMessage;
import com.zalmelin.app.net.request.RequestListner;
import com.zalmelin.app.presenter.CommonCallbackListener;
import com.zalmelin.app.utils.PhpRequestPeremUtils;

import java.util.List;

public class BookFollowListModel {
    public void getFollowList(String keyword, final CommonCallbackListener listener) {
        NetInterfaceFactory.getNetInterface().doRequest(
                PhpRequestPeremUtils.getBookFollowList(keyword), new RequestListner<BookItem>(BookItem.class) {

                    @Override
                    public boolean onSuccess(List<BookItem> list) throws Exception {
                        if (list != null) {
                            listener.callback(-1, 1, list);
                            return true;
                        }
                        // A null list skips the code 1 callback; the caller still gets code 2 from
                        // onEnd.
                        return false;
                    }

                    @Override
                    public void onEnd(ResultMessage result) {
                        super.onEnd(result);
                        listener.callback(-1, 2, null);
                    }
                });
    }
}
