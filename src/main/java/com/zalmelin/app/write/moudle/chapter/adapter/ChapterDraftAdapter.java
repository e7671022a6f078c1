/*
 * Feeds a list of Chapter drafts to a SwipeListView. It reuses recycled rows and rebinds the
 * title, summary and delete button on every getView. A delete tap first closes the swiped row at
 * that position and then asks the list view to dismiss it. The adapter itself does not remove the
 * chapter from dataList.
 */
package com.zalmelin.app.write.moudle.chapter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.view.swipelistview.SwipeListView;
import com.zalmelin.app.write.moudle.chapter.bean.Chapter;

import java.util.List;

/**
 * Chapter drafts inside a SwipeListView: the front shows the chapter's name and summary, the
 * delete button behind it dismisses the row.
 */
public class ChapterDraftAdapter extends BaseAdapter {
    private Context context;
    private List<Chapter> dataList;
    /**
     * Held only so that a row's delete button can close and dismiss its own row.
     */
    private SwipeListView listView;

    public ChapterDraftAdapter(Context context, List<Chapter> dataList, SwipeListView listView) {
        this.context = context;
        this.dataList = dataList;
        this.listView = listView;
    }

    @Override
    public int getCount() {
        // A null list counts as empty here, but getItem and getView still index dataList directly.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_write_chapter_draft, parent, false);
        }
        Chapter chapter = dataList.get(position);
        ((TextView) convertView.findViewById(R.id.title)).setText(chapter.getName());
        ((TextView) convertView.findViewById(R.id.summary)).setText(chapter.getSummary());
        // A new listener is set on every bind because a recycled row may now show a different
        // position. The captured position is the one this call binds.
        convertView.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listView.closeAnimate(position);
                listView.dismiss(position);
            }
        });
        return convertView;
    }
}
