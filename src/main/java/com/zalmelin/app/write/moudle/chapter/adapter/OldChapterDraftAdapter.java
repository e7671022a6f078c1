package com.zalmelin.app.write.moudle.chapter.adapter;

import android.content.Context;

import com.zalmelin.app.view.swipelistview.SwipeListView;
import com.zalmelin.app.write.moudle.chapter.bean.Chapter;

import java.util.List;

/**
 * The chapter drafts of the old draft screen; rows as in ChapterDraftAdapter.
 */
public class OldChapterDraftAdapter extends ChapterDraftAdapter {

    public OldChapterDraftAdapter(Context context, List<Chapter> dataList, SwipeListView listView) {
        super(context, dataList, listView);
    }
}
