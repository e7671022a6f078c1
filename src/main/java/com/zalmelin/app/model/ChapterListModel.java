/*
 * Loads the chapter list of one novel as a ChapterListBean and reports to a
 * CommonCallbackListener. A non-null bean is sent with code 1, and onEnd sends code 2 with null
 * without checking success.
 */
package com.zalmelin.app.model;

import com.zalmelin.app.base.BaseFragment;
import com.zalmelin.app.base.BaseModel;
import com.zalmelin.app.bean.ChapterListBean;
import com.zalmelin.app.net.ResultMessage;
import com.zalmelin.app.presenter.CommonCallbackListener;
import com.zalmelin.app.utils.PhpRequestPeremUtils;

public class ChapterListModel extends BaseModel {
    public ChapterListModel(BaseFragment baseFragment) {
        super(baseFragment);
    }

    public void getChapterList(String novelId, final CommonCallbackListener listener) {
        request(PhpRequestPeremUtils.getChapterList(novelId), new LodingTagRequestListener<ChapterListBean>(ChapterListBean.class) {
            @Override
            public boolean onSuccess(ChapterListBean info) throws Exception {
                if (info != null) {
                    listener.callback(-1, 1, info);
                    return true;
                } else {
                    // A null bean produces no code 1, only the later code 2.
                    return false;
                }
            }

            @Override
            public void onEnd(ResultMessage result) {
                super.onEnd(result);
                listener.callback(-1, 2, null);
            }
        });
    }

}
