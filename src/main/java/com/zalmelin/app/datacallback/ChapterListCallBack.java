/*
 * Callback contract that hands a loaded ChapterListBean to its implementer.
 */
package com.zalmelin.app.datacallback;

import com.zalmelin.app.bean.ChapterListBean;

public interface ChapterListCallBack {
    void onChapterListBack(ChapterListBean chapterListBean);
}
