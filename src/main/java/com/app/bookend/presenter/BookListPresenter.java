/*
 * Bridges BookListModel to a fragment that must be both a BaseFragment, used to build the model,
 * and an AddBookListCallback, which receives the results. Each public method starts one model
 * request and forwards only type 1 reports that carry a non-null payload. Type 2 reports are
 * dropped, so on failure the fragment gets no callback. For adding a list, the model's toast is
 * the only failure signal.
 */
package com.app.bookend.presenter;

import com.app.bookend.model.BookListModel;
import com.zalmelin.app.base.BaseFragment;
import com.zalmelin.app.base.BasePresenter;
import com.zalmelin.app.interfac.AddBookListCallback;
import com.zalmelin.app.presenter.CommonCallbackListener;

import java.util.ArrayList;

public class BookListPresenter<T extends BaseFragment & AddBookListCallback> extends BasePresenter {
    private T t;
    private BookListModel bookListModel;

    public BookListPresenter(T t) {
        super(t);
        this.t = t;
        bookListModel = new BookListModel(t);
    }

    /**
     * 获取我的书单
     */
    public void getMyBookList() {
        bookListModel.getMyBooklist(new CommonCallbackListener() {
            @Override
            public void callback(int flag, int type, Object object) {
                if(type==1&&object!=null){
                    // The raw cast requires the model to deliver an ArrayList; any other List
                    // implementation would throw ClassCastException here.
                    t.onBooklistCallback((ArrayList) object);
                }
            }
        });
    }
    /**
     * 获取我关注的书单
     */
    public void getMyFollowBookList() {
        bookListModel.getMyFollowBooklist(new CommonCallbackListener() {
            @Override
            public void callback(int flag, int type, Object object) {
                if(type==1&&object!=null){
                    t.onFollowedBooklistCallback((ArrayList) object);
                }
            }
        });
    }
    /**
     * 添加新书单
     */
    public void addBookList(final String name,final String detail) {
        bookListModel.addBooklist(name,detail, new CommonCallbackListener() {
            @Override
            public void callback(int flag, int type, Object object) {
                // The payload is the server's success message, so a null message suppresses the
                // success callback even though the request succeeded.
                if(type==1&&object!=null){
                    t.addBookListSuccess();
                }
            }
        });
    }
}
