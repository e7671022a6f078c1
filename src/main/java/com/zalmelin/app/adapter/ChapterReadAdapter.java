/*
 * Binds a book's chapter list for the reader. It highlights the chapter whose sort value equals
 * index and marks chapters that are locked, unpaid or discounted. The base adapter calls
 * getViewHolder and setItem, while setIndex and setActivityData change adapter state and redraw
 * the rows so the highlight and discount labels follow the latest values. The nested ViewHolder
 * finds most child views lazily by id, but it finds the discount label once in its constructor.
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
import com.zalmelin.app.bean.BookActivityBean;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.utils.DisplayUtil;
import com.zalmelin.app.write.moudle.chapter.bean.Chapter;

import java.util.List;

public class ChapterReadAdapter extends BaseRecyclerViewAdapter<Chapter> {
    private LayoutInflater inflater;
    private String index;

    public ChapterReadAdapter(Context context, List datas, String index) {
        super(context, datas);
        this.index = index;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Promotion data for the book; while it is null, no discount label appears.
     */
    private BookActivityBean bookActivityBean;

    public void setActivityData(BookActivityBean data) {
        this.bookActivityBean = data;
        // Redraws only when rows exist, since an empty list has nothing to relabel.
        if (getItemCount() > 0) {
            notifyDataSetChanged();
        }
    }

    @Override
    protected RecyclerView.ViewHolder getViewHolder(Context context, ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_chapter_reader, parent, false));
    }

    @Override
    protected void setItem(RecyclerView.ViewHolder holder, int position,
                           Chapter item) {
        if (holder != null && item != null) {
            SkinManager.with(holder.itemView).applySkin(true);
            ViewHolder viewHolder = (ViewHolder) holder;
            // Colour precedence runs from the current chapter, to dimmed chapters, to the normal
            // colour. Because && binds tighter than ||, the middle test reads (pay == 1 && paid ==
            // 0) || audit != 0, so a non-zero audit dims even free chapters.
            if (index.equals(item.getSort())) {
                SkinManager.with(viewHolder.getTv_chaptername())
                        .addViewAttrs("textColor", R.color.blue_2e9ffff).applySkin(true);
            } else if (item.getPay() == 1 && item.getPaid() == 0 || item.getAudit() != 0) {
                SkinManager.with(viewHolder.getTv_chaptername())
                        .addViewAttrs("textColor", R.color.color_abaeb0_707376).applySkin(true);
            } else {
                SkinManager.with(viewHolder.getTv_chaptername())
                        .addViewAttrs("textColor", R.color.color_3A3D40_a5a9ad).applySkin(true);
            }

            // Icon choice: a non-zero audit shows the lock icon even on paid chapters; an unbought
            // paid chapter shows the pay icon; a bought or free chapter hides the icon. Every
            // branch also sets the discount label's visibility, because holders are recycled.
            if (item.getAudit() != 0) {
                viewHolder.getIv_check().setImageResource(R.drawable.ico_lock_32);
                viewHolder.getIv_check().setVisibility(View.VISIBLE);
                viewHolder.discount.setVisibility(View.GONE);
            } else if (item.getPay() == 1) {
                if (item.getPaid() == 0) {
                    viewHolder.getIv_check().setImageResource(R.drawable.ico_pay_32);
                    viewHolder.getIv_check().setVisibility(View.VISIBLE);
                    viewHolder.discount.setVisibility(View.GONE);
                    // The discount label replaces the pay icon only while the promotion is active
                    // (discountStatus 1) and discount data is present.
                    if (bookActivityBean != null
                            && bookActivityBean.getDiscountStatus() == 1
                            && bookActivityBean.getDiscount() != null) {
                        int discountType = bookActivityBean.getDiscount().getDiscountType();
                        // Rate times ten is the number shown in the label; for example, rate 0.8
                        // gives 8.0, which formatDouble prints as 8.
                        double num = (bookActivityBean.getDiscount().getDiscountRate() * 10);
                        if (discountType == 1) {
                            // iv_lock is the view getIv_check returned above, so this hides the
                            // pay icon just shown. It depends on getIv_check having run first to
                            // fill the field.
                            viewHolder.iv_lock.setVisibility(View.INVISIBLE);
                            viewHolder.discount.setVisibility(View.VISIBLE);
                            viewHolder.discount.setText("限时" + formatDouble(num) + "折");
                        }else if(discountType==7){
                            viewHolder.iv_lock.setVisibility(View.INVISIBLE);
                            viewHolder.discount.setVisibility(View.VISIBLE);
                            viewHolder.discount.setText("限免");
                        }
                    }
                } else {
                    viewHolder.getIv_check().setVisibility(View.INVISIBLE);
                    viewHolder.discount.setVisibility(View.GONE);
                }
            } else {
                viewHolder.getIv_check().setVisibility(View.INVISIBLE);
                viewHolder.discount.setVisibility(View.GONE);
            }
            viewHolder.getTv_chaptername().setMaxWidth(DisplayUtil.getScreenWidth() * 3 / 4);
            setText(viewHolder.getTv_chaptername(), context.getString(R.string.write_chapterindex, item.getSort() + "", item.getName()));

        }
    }

    /**
     * Whole numbers drop their decimal part, so 8.0 gives "8", while 8.5 stays "8.5".
     */
    public String formatDouble(double num) {
        if (num % 1 == 0) {
            return (int) num + "";
        } else return String.valueOf(num);
    }

    /**
     * Moves the highlight to another chapter and redraws every row.
     */
    public void setIndex(String index) {
        this.index = index;
        notifyDataSetChanged();
    }

    public static class ViewHolder extends BaseRecyclerViewHolder<Chapter> {
        public RelativeLayout rl_chapter_item;
        public TextView tv_chaptername, discount;
        public ImageView iv_lock;

        public ViewHolder(View itemView) {
            super(itemView);
            // Unlike the other views, this one is found eagerly, so setItem can use the field
            // directly.
            discount = (TextView) itemView.findViewById(R.id.discount_type);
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

        /**
         * Returns the iv_lock view and caches it in the iv_lock field, so this getter and that
         * field refer to the same icon.
         */
        public ImageView getIv_check() {
            if (isNeedNew(iv_lock)) {
                iv_lock = (ImageView) findViewById(R.id.iv_lock);
            }
            return iv_lock;
        }
    }
}
