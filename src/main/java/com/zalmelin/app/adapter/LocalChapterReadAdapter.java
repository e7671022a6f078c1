/*
 * Lists a book's chapters. Each row shows the formatted chapter title and an icon for paid or
 * locked chapters. The title colour depends on whether the row is the selected one and on the
 * chapter's pay, paid and audit flags. setIndex changes the selection and rebinds every row.
 */
package com.zalmelin.app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.base.BaseRecyclerViewAdapter;
import com.zalmelin.app.base.BaseRecyclerViewHolder;
import com.zalmelin.app.data.model.BookChapter;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.utils.DisplayUtil;

import java.util.List;

public class LocalChapterReadAdapter extends BaseRecyclerViewAdapter<BookChapter> {

    private LayoutInflater inflater;
    /**
     * Starts at 0, so the first row is highlighted until setIndex is called.
     */
    private int selectIndex;

    public LocalChapterReadAdapter(Context context, List list) {
        super(context, list);
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    protected RecyclerView.ViewHolder getViewHolder(Context context, ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_chapter_reader, parent, false));
    }

    @Override
    protected void setItem(RecyclerView.ViewHolder holder, int position, BookChapter item) {
        if (null == holder || null == item) return;
        ViewHolder viewHolder = (ViewHolder) holder;

        if (item.getPay() == 1) {
            viewHolder.getIv_check().setVisibility(View.VISIBLE);
        } else {
            viewHolder.getIv_check().setVisibility(View.INVISIBLE);//占位置
        }
        // Colour priority: the selected row is always blue. Otherwise a chapter is greyed when it
        // is paid but not yet bought, or when its audit value is non-zero. Everything else gets
        // the normal colour. For example, a chapter with pay 1 and paid 0 at the selected index
        // still shows blue.
        if (selectIndex == position) {
            SkinManager.with(viewHolder.getTv_chaptername()).addViewAttrs("textColor", R.color.color_2e9fff).applySkin(true);
        } else if ((item.getPay() == 1 && item.getPaid() == 0) || item.getAudit() != 0) {
            SkinManager.with(viewHolder.getTv_chaptername()).addViewAttrs("textColor", R.color.color_abaeb0_707376).applySkin(true);
        } else {
            SkinManager.with(viewHolder.getTv_chaptername()).addViewAttrs("textColor", R.color.color_3A3D40_a5a9ad).applySkin(true);
        }

        // For a non-zero audit, the icon's first drawable is stored once under the R.id.iv_lock
        // tag key, then the lock image is shown. When a recycled row later binds a chapter with
        // audit 0, the stored drawable is put back so the lock does not persist.
        if (item.getAudit() != 0) {
            if (viewHolder.getIv_check().getTag(R.id.iv_lock) == null) {
                viewHolder.getIv_check().setTag(R.id.iv_lock, viewHolder.getIv_check().getDrawable());
            }
            viewHolder.getIv_check().setImageResource(R.drawable.ico_lock_32);
            // Forces the icon visible even for a free chapter, overriding the INVISIBLE set above.
            viewHolder.getIv_check().setVisibility(View.VISIBLE);
        } else if (viewHolder.getIv_check().getTag(R.id.iv_lock) != null) {
            viewHolder.getIv_check().setImageDrawable((Drawable) viewHolder.getIv_check().getTag(R.id.iv_lock));
        }
        // Caps the title at three quarters of the screen width. For example, a 1080 px screen
        // gives 810 px.
        viewHolder.getTv_chaptername().setMaxWidth(DisplayUtil.getScreenWidth() * 3 / 4);
        // The chapter sort number is passed as a string, together with the name, into the
        // write_chapterindex format.
        setText(viewHolder.getTv_chaptername(), context.getString(R.string.write_chapterindex, item.getSort() + "", item.getName()));

    }

    public void setIndex(int index) {
        this.selectIndex = index;
        // Rebinding all rows updates both the old and the new selected row's colour.
        notifyDataSetChanged();
    }


    public static class ViewHolder extends BaseRecyclerViewHolder<BookChapter> {

        public TextView tv_chaptername;
        public RelativeLayout rl_chapter_item;
        public ImageView iv_lock;

        public ViewHolder(View itemView) {
            super(itemView);

        }

        public RelativeLayout getRl_chapter_item() {
            if (isNeedNew(rl_chapter_item)) {
                rl_chapter_item = findViewById(R.id.rl_chapter_item);
            }
            return rl_chapter_item;
        }

        public TextView getTv_chaptername() {
            if (isNeedNew(tv_chaptername)) {
                tv_chaptername = findViewById(R.id.tv_chaptername);
            }
            return tv_chaptername;
        }

        /**
         * Returns the view with id iv_lock, cached in the iv_lock field.
         */
        public ImageView getIv_check() {
            if (isNeedNew(iv_lock)) {
                iv_lock = findViewById(R.id.iv_lock);
            }
            return iv_lock;
        }

    }
}
