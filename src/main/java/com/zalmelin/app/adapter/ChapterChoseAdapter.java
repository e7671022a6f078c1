/*
 * Binds a list of chapters into rows for picking one chapter, and marks the row whose sort value
 * equals the index string given at construction. The base adapter calls getViewHolder to inflate a
 * row and setItem to fill it. The nested ViewHolder finds each child view by id only when
 * isNeedNew says its cached field must be replaced, then keeps it in that field. Text colours go
 * through SkinManager so they follow the active skin.
 */
package com.zalmelin.app.adapter;

import android.content.Context;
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
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.utils.DisplayUtil;
import com.zalmelin.app.write.moudle.chapter.bean.Chapter;

import java.util.List;

public class ChapterChoseAdapter extends BaseRecyclerViewAdapter<Chapter> {
    private LayoutInflater inflater;
    /**
     * Sort value of the chosen chapter, compared with each item's getSort() through equals; it
     * must be non-null or setItem throws.
     */
    private String index;

    public ChapterChoseAdapter(Context context, List datas, String index) {
        super(context, datas);
        this.index = index;
        inflater = LayoutInflater.from(context);
    }


    @Override
    protected RecyclerView.ViewHolder getViewHolder(Context context,
                                                    ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_chapter_chose, parent, false));
    }

    @Override
    protected void setItem(RecyclerView.ViewHolder holder, int position,
                           Chapter item) {
        if (holder != null && item != null) {
            // The whole row is skinned first. Both branches below then set both text colours and
            // the check icon's visibility, because a recycled holder still carries whatever the
            // previous row set.
            SkinManager.with(holder.itemView).applySkin(true);
            ViewHolder viewHolder = (ViewHolder) holder;
            if (index.equals(item.getSort())) {
                SkinManager.with(viewHolder.getTv_chaptername())
                        .addViewAttrs("textColor", R.color.blue_2e9ffff).applySkin(true);
                SkinManager.with(viewHolder.getTv_cnt())
                        .addViewAttrs("textColor", R.color.blue_2e9ffff).applySkin(true);
                viewHolder.getIv_check().setVisibility(View.VISIBLE);
            } else {
                SkinManager.with(viewHolder.getTv_chaptername())
                        .addViewAttrs("textColor", R.color.text_707376).applySkin(true);
                SkinManager.with(viewHolder.getTv_cnt())
                        .addViewAttrs("textColor", R.color.text_707376).applySkin(true);
                viewHolder.getIv_check().setVisibility(View.INVISIBLE);
            }
            // A review count of "0" shows nothing; any other value, for example "12", becomes "
            // (12)". The count string must be non-null for the equals call.
            String reviewCnt = "";
            if (!item.getReview_cnt().equals("0")) {
                reviewCnt = "  (" + item.getReview_cnt() + ")";
            }
            // Caps the name at three quarters of the screen width: a 1080 px screen gives 810 px,
            // and the multiply runs before the integer divide.
            viewHolder.getTv_chaptername().setMaxWidth(DisplayUtil.getScreenWidth() * 3 / 4);
            // The row text is the write_chapterindex format filled with the sort value as a string
            // and the chapter name.
            setText(viewHolder.getTv_chaptername(),
                    context.getString(R.string.write_chapterindex, item.getSort() + "", item.getName()));
            setText(viewHolder.getTv_cnt(), reviewCnt);
        }
    }

    /**
     * Each getter looks its view up by id and stores it in the public field of the same name. Only
     * the getters assign these fields, so a field read directly is null until its getter has run.
     */
    public static class ViewHolder extends BaseRecyclerViewHolder<Chapter> {
        public RelativeLayout rl_chapter_item;
        public TextView tv_chaptername;
        public TextView tv_cnt;
        public ImageView iv_check;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        public RelativeLayout getRl_chapter_item() {
            if (isNeedNew(rl_chapter_item)) {
                rl_chapter_item = (RelativeLayout) findViewById(R.id.rl_chapter_item);
            }
            return rl_chapter_item;
        }

        public TextView getTv_chaptername() {
            if (isNeedNew(tv_chaptername)) {
                tv_chaptername = (TextView) findViewById(R.id.tv_chaptername);
            }
            return tv_chaptername;
        }

        public ImageView getIv_check() {
            if (isNeedNew(iv_check)) {
                iv_check = (ImageView) findViewById(R.id.iv_check);
            }
            return iv_check;
        }

        public TextView getTv_cnt() {
            if (isNeedNew(tv_cnt)) {
                tv_cnt = (TextView) findViewById(R.id.tv_cnt);
            }
            return tv_cnt;
        }
    }
}
