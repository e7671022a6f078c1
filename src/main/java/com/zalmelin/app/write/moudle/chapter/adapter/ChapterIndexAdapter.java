/*
 * Binds published Chapter rows and hands every tap back to the hosting ChapterIndexActivity. The
 * title and more buttons pass the chapter id, and the share button passes the whole Chapter. The
 * adapter keeps no state besides the context and the list. It depends on that context being the
 * activity itself.
 */
package com.zalmelin.app.write.moudle.chapter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.write.moudle.chapter.ChapterIndexActivity;
import com.zalmelin.app.write.moudle.chapter.bean.Chapter;

import java.util.List;

/**
 * The published chapters of a book, one row each: "第{sort}章 {name}"; tapping the name edits the chapter, "分享"
 * shares it and "更多" offers rescheduling and deleting.
 */
public class ChapterIndexAdapter extends BaseAdapter {
    private Context context;
    private List<Chapter> dataList;

    public ChapterIndexAdapter(Context context, List<Chapter> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_write_chapter_index, parent, false);
        }
        final Chapter chapter = dataList.get(position);
        // Newlines are stripped so the title stays on one line, and a null name becomes empty
        // rather than the text "null". For sort "3" and name "A\nB" the title reads 第3章 AB.
        String name = chapter.getName() == null ? "" : chapter.getName().replaceAll("\n", "");
        ((TextView) convertView.findViewById(R.id.title)).setText("第" + chapter.getSort() + "章 " + name);
        // This cast throws ClassCastException if the adapter was built with any other context.
        final ChapterIndexActivity activity = (ChapterIndexActivity) context;
        // Listeners are reset on every bind because recycled rows change chapters; each one
        // captures the final chapter for this position.
        convertView.findViewById(R.id.title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.getChapterContent(chapter.getCid());
            }
        });
        convertView.findViewById(R.id.chapter_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.showShareWindow(chapter);
            }
        });
        convertView.findViewById(R.id.chapter_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.showPopupWindow(chapter.getCid());
            }
        });
        return convertView;
    }
}
