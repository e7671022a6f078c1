/*
 * Requests the chapter list of a book by id through ChapterListModel and passes the
 * ChapterListBean to the fragment's onChapterListBack. Only status 1 with a non-null payload
 * reaches the view; any other response is dropped silently.
 */
package com.zalmelin.app.presenter;

import com.zalmelin.app.base.BaseFragment;
import com.zalmelin.app.base.BasePresenter;
import com.zalmelin.app.bean.ChapterListBean;
import com.zalmelin.app.datacallback.ChapterListCallBack;
import com.zalmelin.app.model.ChapterListModel;

public class ChapterListPresenter<T extends BaseFragment & ChapterListCallBack> extends BasePresenter {

    private ChapterListModel chapterListModel;
    private T view;


    public ChapterListPresenter(T t) {
        super(t);
        this.view = t;
        this.chapterListModel = new ChapterListModel(view);
    }


    public void getChapterList(String bookId){
        chapterListModel.getChapterList(bookId, new CommonCallbackListener() {
            @Override
            public void callback(int index, int status, Object t) {
                if (status == 1 && t != null) {
                    ((ChapterListCallBack)view).onChapterListBack((ChapterListBean) t);
                }
            }
        });
    }

}
