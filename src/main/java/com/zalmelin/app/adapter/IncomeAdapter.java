/*
 * Binds income records to list rows. setItem picks the amount colour, icon, title and signed
 * amount by the record's type string: "1" for a gift and "2" for a withdrawal. The nested holder
 * finds each view lazily through its getters. When a non-default skin is active, it also changes
 * the horizontal margins of the row's background views.
 */
package com.zalmelin.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.booklibrary.utils.TimeUtil;
import com.zalmelin.app.R;
import com.zalmelin.app.base.BaseRecyclerViewAdapter;
import com.zalmelin.app.base.BaseRecyclerViewHolder;
import com.zalmelin.app.bean.IncomeBean;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.skinloader.skinHelp.SkinChangeHelper;
import com.zalmelin.app.utils.StringUtil;
import com.zalmelin.app.utils.AppUtil;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.DisplayUtil;

import java.util.List;

public class IncomeAdapter extends BaseRecyclerViewAdapter<IncomeBean> {

    private LayoutInflater inflater;

    public IncomeAdapter(Context context, List<IncomeBean> list) {
        super(context, list);
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    protected RecyclerView.ViewHolder getViewHolder(Context context, ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_income_content, parent, false));
    }

    @Override
    protected void setItem(RecyclerView.ViewHolder holder, int position, IncomeBean item) {
        // The skin is applied to the whole row first. Single views then get type-specific skin
        // attributes added below.
        SkinManager.with(holder.itemView).applySkin(true);
        ViewHolder viewHolder = (ViewHolder) holder;
        if (holder == null || item == null) return;
        viewHolder.getLl_bg().setBackgroundResource(R.drawable.bg_recharge_r_2);

        // Types other than "1" and "2" get only the background. Their title, amount and time keep
        // whatever a recycled row last showed.
        switch (item.getType()) {
            case "1"://礼物
                SkinManager.with(viewHolder.getTv_num()).addViewAttrs("textColor", R.color.color_2e9fff).applySkin(true);
                SkinManager.with(viewHolder.getIv_icon()).addViewAttrs("background", R.mipmap.icon_gift_48).applySkin(true);
                // The name goes through getLimitSubstring with limit 10. When the returned text
                // differs from a non-empty original name, the reward_point3 string is appended to
                // mark the shortening.
                String bookName = AppUtil.getLimitSubstring(item.getBook_name(), 10);
                if (!TextUtils.isEmpty(item.getBook_name()) && !item.getBook_name().equals(bookName)) {
                    bookName += context.getString(R.string.reward_point3);
                }
                // The title is the start string, then the book name, then the reward_hasget
                // string, then the reward name, "x" and the count. parseEmpty wraps the reward
                // fields.
                setText(viewHolder.getTv_tittle(), context.getString(R.string.reward_book_start) + bookName + context.getString(R.string.reward_hasget) + StringUtil.parseEmpty(item.getReward_name()) + "x" + StringUtil.parseEmpty(item.getReward_count()));
                // A plus sign marks gift income. A withdrawal uses a minus sign and a different
                // colour.
                setText(viewHolder.getTv_num(), " + ¥ " + AppUtils.convertString2Double(item.getAmount()));
                // create_time is in seconds and is scaled to milliseconds. The long literal keeps
                // the product from overflowing int: for example, 3,000,000 s times 1000 is
                // 3,000,000,000, which is above the int maximum of 2,147,483,647.
                setText(viewHolder.getTv_time(), TimeUtil.getTimeAll_3(item.getCreate_time() * 1000L));
                break;
            case "2"://提现
                SkinManager.with(viewHolder.getTv_num()).addViewAttrs("textColor", R.color.color_fa7088_b75667).applySkin(true);
                SkinManager.with(viewHolder.getIv_icon()).addViewAttrs("background", R.mipmap.icon_money_48).applySkin(true);
                setText(viewHolder.getTv_tittle(), context.getString(R.string.cash));
                setText(viewHolder.getTv_num(), " - ¥ " + AppUtils.convertString2Double(item.getAmount()));
                setText(viewHolder.getTv_time(), TimeUtil.getTimeAll_3(item.getCreate_time() * 1000L));
                break;
        }
    }


    public static class ViewHolder extends BaseRecyclerViewHolder<IncomeBean> {

        public TextView tv_tittle;
        public TextView tv_time;
        public TextView tv_num;
        public LinearLayout ll_bg;
        public ImageView iv_icon;

        private RelativeLayout coin_bg;

        public ViewHolder(View itemView) {
            super(itemView);
            // With a non-default skin, coin_bg loses its side margins. The cast needs coin_bg's
            // parent to be a LinearLayout.
            if (!SkinChangeHelper.getInstance().isDefaultSkin()) {
                coin_bg = (RelativeLayout) itemView.findViewById(R.id.coin_bg);
                if (coin_bg != null) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) coin_bg.getLayoutParams();
                    layoutParams.leftMargin = 0;
                    layoutParams.rightMargin = 0;
                    coin_bg.setLayoutParams(layoutParams);
                }
            }
        }

        public LinearLayout getLl_bg() {
            // isNeedNew decides whether the cached view is looked up again. The 15 dp side margins
            // for a non-default skin are set only when that lookup happens.
            if (isNeedNew(ll_bg)) {
                ll_bg = findViewById(R.id.ll_bg);
                if (!SkinChangeHelper.getInstance().isDefaultSkin()) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll_bg.getLayoutParams();
                    layoutParams.rightMargin = (int) DisplayUtil.dpToPx(15);
                    layoutParams.leftMargin = (int) DisplayUtil.dpToPx(15);
                    ll_bg.setLayoutParams(layoutParams);
                }
            }
            return ll_bg;
        }

        public TextView getTv_tittle() {
            if (isNeedNew(tv_tittle)) {
                tv_tittle = findViewById(R.id.tv_tittle);
            }
            return tv_tittle;
        }

        public ImageView getIv_icon() {
            if (isNeedNew(iv_icon)) {
                iv_icon = findViewById(R.id.iv_icon);
            }
            return iv_icon;
        }

        public TextView getTv_time() {
            if (isNeedNew(tv_time)) {
                // The time text is shown in the view with id tv_paycount.
                tv_time = findViewById(R.id.tv_paycount);
            }
            return tv_time;
        }

        public TextView getTv_num() {
            if (isNeedNew(tv_num)) {
                tv_num = findViewById(R.id.tv_num);
            }
            return tv_num;
        }
    }
}
