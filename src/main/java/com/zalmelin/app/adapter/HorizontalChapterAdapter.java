/*
 * Renders chapters in a horizontal list, showing a numbered title and the chapter summary in each
 * row. Rows are inflated from item_chapter_horizontal. ChapterItemHolder's getters look up views
 * lazily, calling findViewById only when isNeedNew returns true for the cached field.
 */
package com.zalmelin.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.base.BaseRecyclerViewAdapter;
import com.zalmelin.app.base.BaseRecyclerViewHolder;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.write.moudle.chapter.bean.Chapter;

import java.util.List;

public class HorizontalChapterAdapter extends BaseRecyclerViewAdapter<Chapter> {

    private LayoutInflater inflater;

    public HorizontalChapterAdapter(Context context, List<Chapter> list) {
        super(context, list);
        inflater = LayoutInflater.from(context);
    }

    @Override
    protected RecyclerView.ViewHolder getViewHolder(Context context, ViewGroup parent, int viewType) {
        // attachToRoot false leaves adding the row to RecyclerView itself.
        return new ChapterItemHolder(inflater.inflate(R.layout.item_chapter_horizontal,parent,false));
    }

    @Override
    protected void setItem(RecyclerView.ViewHolder holder, int position, Chapter item) {
        // The skin is applied before the null check, so a null item's row is still skinned while
        // its text stays from any earlier bind.
        SkinManager.with(holder.itemView).applySkin(true);
        ChapterItemHolder itemHolder = (ChapterItemHolder) holder;
        if(item != null){
            // The title joins the sort number and the name, so sort 3 with name X gives "第3章 X".
            itemHolder.getTv_chaptername().setText("第" + item.getSort()+"章 "+item.getName());
            itemHolder.getTv_chaptercontent().setText(item.getSummary());
        }
    }

    public static class ChapterItemHolder extends BaseRecyclerViewHolder<Chapter>{
        TextView tv_chaptername;
        TextView tv_chaptercontent;

        public ChapterItemHolder(View itemView) {
            super(itemView);
        }

        public TextView getTv_chaptername() {
            if(isNeedNew(tv_chaptername)){
                this.tv_chaptername = (TextView)findViewById(R.id.tv_chaptername);
            }
            return tv_chaptername;
        }

        public TextView getTv_chaptercontent() {
            if(isNeedNew(tv_chaptercontent)){
                this.tv_chaptercontent = (TextView)findViewById(R.id.tv_chaptercontent);
            }
            return tv_chaptercontent;
        }
    }
}
