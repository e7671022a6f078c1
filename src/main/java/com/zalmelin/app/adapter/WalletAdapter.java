/*
 * Binds a wallet screen list: position 0 is a header with the coin balance and a pay button, and
 * each later position shows one coin transaction from the shared list. Each row's label, sign,
 * icon and colour come from the transaction's numeric type, and its status then adds an
 * in-progress or failed label. When the no-more-data flag is set, a filler view is sized after
 * layout so the list reaches the bottom of the screen. The header's layout listener stores its
 * measured height for the item filler, so the header must lay out first or the filler counts it as
 * 0. Balance and flag arrive through setters and appear only on the next bind.
 */
package com.zalmelin.app.adapter;

import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.booklibrary.utils.TimeUtil;
import com.zalmelin.app.R;
import com.zalmelin.app.bean.UserCoinBean;
import com.zalmelin.app.bean.WalletBean;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.skinloader.skinHelp.SkinChangeHelper;
import com.zalmelin.app.utils.AppUtil;
import com.zalmelin.app.utils.DisplayUtil;
import com.zalmelin.app.utils.NumberUtil;
import com.zalmelin.app.utils.RewardJumpUtils;
import com.zalmelin.app.view.ui.WalletFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * Holds the caller's list reference rather than a copy, so item count and binding always read the
 * list's current contents.
 */
public class WalletAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Built from the fragment's activity, so the fragment must already be attached when the
     * adapter is constructed.
     */
    private LayoutInflater inflater;

    private WalletFragment fragment;

    /**
     * Element i is shown at adapter position i + 1 because position 0 is reserved for the header.
     */
    private List<UserCoinBean> dataLists;

    /**
     * Null until setHeadViewData is called; while null, the header keeps whatever balance text its
     * layout or an earlier bind left.
     */
    private WalletBean walletBean;


    /**
     * When true, the footer filler is shown on the last data row, or on the header when the list
     * is empty.
     */
    private boolean isSHowNoMoreData = false;

    /**
     * Written by the header's layout listener and read by needSetSpaceView when it sizes the item
     * filler.
     */
    private int headViewHeight = 0;

    private int itemViewHeight = 0;

    public WalletAdapter(WalletFragment fragment, List<UserCoinBean> dataLists) {
        this.fragment = fragment;
        this.dataLists = dataLists;
        inflater = LayoutInflater.from(fragment.getActivity());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Matches getItemViewType: only position 0 yields type 0 and gets the header layout.
        if (viewType == 0) {
            View headView = inflater.inflate(R.layout.item_wallet_header, null);
            return new HeaderViewHolder(headView);
        } else {
            View item = inflater.inflate(R.layout.item_wallet_view, null);
            return new ItemViewHolder(item);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Reapplies the current skin to the recycled row on every bind, before the per-view skin
        // attributes below are set.
        SkinManager.with(holder.itemView).applySkin(true);
        if (position == 0) {
            final HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;

            // A fresh listener is set on each bind; it reads onClickPayViewListener at click time,
            // so a listener registered after binding still fires.
            headerViewHolder.pay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickPayViewListener != null) {
                        onClickPayViewListener.clickPayView();
                    }
                }
            });
            if (walletBean != null) {
                headerViewHolder.money.setText(walletBean.getUser_coin() + "");
            }
            needSetHeadSpaceView(headerViewHolder);
        } else {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;

            final UserCoinBean userCoinBean;
            // If the position has no matching element, type stays 0 and the bean stays blank, so
            // the row falls to the default branch.
            int type = 0;
            UserCoinBean itemBean = new UserCoinBean();
            if (dataLists != null && dataLists.size() > 0 && dataLists.size() > (position - 1) && (position - 1) >= 0) {
                // Integer.parseInt throws NumberFormatException when the type string is null or
                // not numeric.
                type = Integer.parseInt(dataLists.get(position - 1).getType());
                itemBean = dataLists.get(position - 1);
            }

            // Credit types 1, 2, 4, 5 and 7 show "+" in color_2e9fff, and debit types 3, 6, 8 and
            // 11 show "-" in color_fa7088_b75667. Types 1 to 4 format the date with getTimeAll_4
            // and the rest use getTimeAll_2.
            switch (type) {
                case 1:
                    itemViewHolder.recharge_name.setText(itemBean.getDetail());
                    itemViewHolder.recharge_money.setText("+" + itemBean.getCoin());
                    itemViewHolder.recharge_type.setVisibility(View.INVISIBLE);
                    SkinManager.with(itemViewHolder.recharge_icon).addViewAttrs("background",R.mipmap.icon_money_48).applySkin(true);
                    SkinManager.with(itemViewHolder.recharge_money).addViewAttrs("textColor",R.color.color_2e9fff).applySkin(true);
                    itemViewHolder.recharge_date.setText(TimeUtil.getTimeAll_4(itemBean.getCreate_time()));

                    // A non-empty fid replaces the amount set above with coin plus plus_coin, so
                    // coin "100" and plus_coin "20" show "+120".
                    if (!TextUtils.isEmpty(itemBean.getFid())) {
                        int coin = NumberUtil.toInt(itemBean.getCoin()) + NumberUtil.toInt(itemBean.getPlus_coin());
                        itemViewHolder.recharge_money.setText("+" + coin);
                    }
                    break;
                case 2:
                    itemViewHolder.recharge_name.setText(fragment.getString(R.string.reward_from_system));
                    itemViewHolder.recharge_money.setText("+" + itemBean.getCoin());
                    SkinManager.with(itemViewHolder.recharge_icon).addViewAttrs("background",R.mipmap.icon_bearmanage_48).applySkin(true);
                    SkinManager.with(itemViewHolder.recharge_money).addViewAttrs("textColor",R.color.color_2e9fff).applySkin(true);
                    itemViewHolder.recharge_date.setText(TimeUtil.getTimeAll_4(itemBean.getCreate_time()));

                    break;
                case 3:
                    String bookNameStr = "";
                    // When getLimitSubstring with 10 returns something other than the full name,
                    // "..." is appended; a name it leaves unchanged is shown as is.
                    String book_name = AppUtil.getLimitSubstring(itemBean.getBook_name(), 10);
                    if (!itemBean.getBook_name().equals(book_name)) {
                        bookNameStr = book_name + "...";
                    } else {
                        bookNameStr = book_name;
                    }
                    SkinManager.with(itemViewHolder.recharge_money).addViewAttrs("textColor",R.color.color_fa7088_b75667).applySkin(true);
                    // The label joins reward_book, the book name, a space, the reward name, "x"
                    // and the count, e.g. name, " ", reward_name, "x3".
                    itemViewHolder.recharge_name.setText(fragment.getString(R.string.reward_book) + bookNameStr + " " + itemBean.getReward_name() + "x" + itemBean.getReward_count());
                    itemViewHolder.recharge_money.setText("-" + itemBean.getCoin());
                    SkinManager.with(itemViewHolder.recharge_icon).addViewAttrs("background",R.mipmap.icon_gift_48).applySkin(true);
                    itemViewHolder.recharge_date.setText(TimeUtil.getTimeAll_4(itemBean.getCreate_time()));
                    break;
                case 4:
                    SkinManager.with(itemViewHolder.recharge_money).addViewAttrs("textColor",R.color.color_2e9fff).applySkin(true);
                    itemViewHolder.recharge_name.setText(fragment.getString(R.string.reward_conversion));
                    itemViewHolder.recharge_money.setText("+" + itemBean.getCoin());
                    SkinManager.with(itemViewHolder.recharge_icon).addViewAttrs("background",R.mipmap.icon_money_48).applySkin(true);
                    itemViewHolder.recharge_date.setText(TimeUtil.getTimeAll_4(itemBean.getCreate_time()));
                    break;

                case 5:
                    itemViewHolder.recharge_name.setText(fragment.getString(R.string.reward_refund));
                    itemViewHolder.recharge_money.setTextColor(fragment.getResources().getColor(R.color.blue_2e9ffff));
                    itemViewHolder.recharge_money.setText("+" + itemBean.getCoin());
                    SkinManager.with(itemViewHolder.recharge_icon).addViewAttrs("background",R.mipmap.icon_money_48).applySkin(true);
                    SkinManager.with(itemViewHolder.recharge_money).addViewAttrs("textColor",R.color.color_2e9fff).applySkin(true);
                    itemViewHolder.recharge_date.setText(TimeUtil.getTimeAll_2(itemBean.getCreate_time()));
                    break;
                case 7:
                    itemViewHolder.recharge_name.setText(itemBean.getDetail());
                    itemViewHolder.recharge_money.setText("+" + itemBean.getCoin());
                    SkinManager.with(itemViewHolder.recharge_icon).addViewAttrs("background",R.mipmap.icon_money_48).applySkin(true);
                    SkinManager.with(itemViewHolder.recharge_money).addViewAttrs("textColor",R.color.color_2e9fff).applySkin(true);
                    itemViewHolder.recharge_date.setText(TimeUtil.getTimeAll_2(itemBean.getCreate_time()));
                    break;
                case 6:
                case 11:
                    // The chapter range from getChapterStr is appended to the book name and passed
                    // as the format argument of reward_buy.
                    String allSetStr = getChapterStr(itemBean);
                    itemViewHolder.recharge_name.setText(fragment.getString(R.string.reward_buy, itemBean.getBook_name() + allSetStr));
                    itemViewHolder.recharge_money.setText("-" + itemBean.getCoin());
                    SkinManager.with(itemViewHolder.recharge_icon).addViewAttrs("background",R.mipmap.icon_gift_48).applySkin(true);
                    SkinManager.with(itemViewHolder.recharge_money).addViewAttrs("textColor",R.color.color_fa7088_b75667).applySkin(true);
                    itemViewHolder.recharge_date.setText(TimeUtil.getTimeAll_2(itemBean.getCreate_time()));
                    break;
                case 8:
                    itemViewHolder.recharge_name.setText(itemBean.getDetail());
                    itemViewHolder.recharge_money.setText("-" + itemBean.getCoin());
                    SkinManager.with(itemViewHolder.recharge_icon).addViewAttrs("background",R.mipmap.icon_gift_48).applySkin(true);
                    SkinManager.with(itemViewHolder.recharge_money).addViewAttrs("textColor",R.color.color_fa7088_b75667).applySkin(true);
                    itemViewHolder.recharge_date.setText(TimeUtil.getTimeAll_2(itemBean.getCreate_time()));
                    break;
                default:
                    itemViewHolder.recharge_name.setText(itemBean.getDetail());
                    itemViewHolder.recharge_date.setText(TimeUtil.getTimeAll_2(itemBean.getCreate_time()));
                    // The default branch falls back to is_add: "1" shows a credit with the money
                    // icon, and any other value shows a debit with the gift icon.
                    if (itemBean.getIs_add().equals("1")) {
                        itemViewHolder.recharge_money.setText("+" + itemBean.getCoin());
                        SkinManager.with(itemViewHolder.recharge_icon).addViewAttrs("background",R.mipmap.icon_money_48).applySkin(true);
                        SkinManager.with(itemViewHolder.recharge_money).addViewAttrs("textColor",R.color.color_2e9fff).applySkin(true);
                    } else {
                        itemViewHolder.recharge_money.setText("-" + itemBean.getCoin());
                        SkinManager.with(itemViewHolder.recharge_icon).addViewAttrs("background",R.mipmap.icon_gift_48).applySkin(true);
                        SkinManager.with(itemViewHolder.recharge_money).addViewAttrs("textColor",R.color.color_fa7088_b75667).applySkin(true);
                    }
                    break;
            }

            // Holders are reused, so every branch resets the paint flags, icon visibility and
            // status label. Otherwise a failed row's strike-through would carry over to a normal
            // row. The reset keeps anti-aliasing on.
            if (itemBean.getStatus().equals("1") || itemBean.getStatus().equals("2")) {
                // Statuses "1" and "2" show the in-progress label in place of the icon, with the
                // amount kept in the credit colour.
                itemViewHolder.recharge_type.setVisibility(View.VISIBLE);
                itemViewHolder.recharge_type.setText(fragment.getString(R.string.reward_recharging));
                itemViewHolder.recharge_icon.setVisibility(View.GONE);
                itemViewHolder.recharge_money.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
                SkinManager.with(itemViewHolder.recharge_type).addViewAttrs("textColor",R.color.color_fa7088_b75667).applySkin(true);
                SkinManager.with(itemViewHolder.recharge_money).addViewAttrs("textColor",R.color.color_2e9fff).applySkin(true);
            } else if (itemBean.getStatus().equals("-1")) {
                itemViewHolder.recharge_type.setVisibility(View.VISIBLE);
                itemViewHolder.recharge_type.setText(fragment.getString(R.string.reward_recharge_failed));
                // Status "-1" greys both the label and the amount and strikes the amount through.
                itemViewHolder.recharge_money.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
                SkinManager.with(itemViewHolder.recharge_type).addViewAttrs("textColor",R.color.color_abaeb0_707376).applySkin(true);
                SkinManager.with(itemViewHolder.recharge_money).addViewAttrs("textColor",R.color.color_abaeb0_707376).applySkin(true);
                itemViewHolder.recharge_icon.setVisibility(View.GONE);
            } else {
                itemViewHolder.recharge_money.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
                itemViewHolder.recharge_type.setVisibility(View.INVISIBLE);
                itemViewHolder.recharge_icon.setVisibility(View.VISIBLE);
            }

            // Final copy of the bean so the anonymous click listener can capture it.
            userCoinBean = itemBean;
            itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (userCoinBean == null) {
                        return;
                    }
                    // Records an analytics event through MobclickAgent before opening the detail
                    // screen for this row's bean.
                    MobclickAgent.onEvent(fragment.getActivity(), "bearbi_click_detail");
                    RewardJumpUtils.toWalletDetailActivity(fragment.getActivity(), userCoinBean);
                }
            });
            // Position equal to dataLists.size() is the last data row; all other rows hide the
            // footer because holders are reused.
            if (position == dataLists.size() && isSHowNoMoreData) { //不足一屏需要填充
                // With five or more rows the footer keeps its layout height; below that,
                // needSetSpaceView stretches it after layout.
                if (dataLists.size() < 5) {
                    needSetSpaceView(itemViewHolder);
                }

                itemViewHolder.layout_empty.setVisibility(View.VISIBLE);
            } else {
                itemViewHolder.layout_empty.setVisibility(View.GONE);
            }
        }

    }

    @NonNull
    public String getChapterStr(UserCoinBean itemBean) {
        if (itemBean.getCids() == null) {
            return "";
        }
        if (itemBean.getCids().size() == 0) {
            return "";
        }
        String allSet = "";
        allSet = fragment.getString(R.string.reward_di);
        int num = 0;
        // Trace for ids [5,6,7]: i=0 appends "5-", and i=2 is the last with num 3, so it appends
        // "7" plus reward_zhang. For ids 1 to 25, "20" is appended at i=19 and "25" at i=24. A
        // single id [5] yields "5-5" plus reward_zhang.
        for (int i = 0; i < itemBean.getCids().size(); i++) {

            if (i == 0) {
                allSet = allSet + itemBean.getCids().get(i) + "-";
            }
            num++;
            // Resetting num after a block of 20 stops the final check from repeating an id that
            // was just appended; with exactly 20 ids only "20" closes the range.
            if (num == 20) {
                allSet = allSet + itemBean.getCids().get(i) + fragment.getString(R.string.reward_zhang);
                num = 0;
            }

            if (i == itemBean.getCids().size() - 1) {
                if (num != 0) {
                    allSet = allSet + itemBean.getCids().get(i) + fragment.getString(R.string.reward_zhang);
                    num = 0;
                }

            }

        }
        return allSet;
    }

    /**
     * Defers sizing of the header's empty-state view until layout, because the measured height is
     * 0 before then.
     */
    public void needSetHeadSpaceView(final HeaderViewHolder headerViewHolder) {

        headerViewHolder.layout_content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on its first callback, so each call sizes the view
                // once; every header bind registers a new one.
                headerViewHolder.layout_content.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                headViewHeight = headerViewHolder.layout_content.getMeasuredHeight();
                // Header content plus status bar plus 44dp is the space above the filler; e.g. 600
                // + 60 + 132 (44dp at density 3) = 792 px.
                int height = headViewHeight + DisplayUtil.getStatusBarHeight(fragment.getActivity()) + (int)DisplayUtil.dpToPx(44);
                if (dataLists.size() == 0 && isSHowNoMoreData) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) headerViewHolder.layout_empty.getLayoutParams();
                    // The empty state fills the rest of the screen: a 2000 px screen with 792 px
                    // above gives 1208 px.
                    params.height = DisplayUtil.getScreenHeight() - height;
                    if (!SkinChangeHelper.getInstance().isDefaultSkin()){
                        // Skins other than the default inset the empty view by 15dp on each side.
                        params.rightMargin =  (int)DisplayUtil.dpToPx(15);
                        params.leftMargin  =  (int)DisplayUtil.dpToPx(15);
                    }

                    headerViewHolder.layout_empty.setLayoutParams(params);
                    headerViewHolder.layout_empty.setVisibility(View.VISIBLE);
                } else {
                    headerViewHolder.layout_empty.setVisibility(View.GONE);
                }
            }
        });
        // An empty listener makes the view clickable, so taps on the filler are consumed there.
        headerViewHolder.layout_empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    /**
     * Sizes the footer filler on the last row once the row has been laid out and its height is
     * known.
     */
    public void needSetSpaceView(final ItemViewHolder viewHolder) {

        viewHolder.layout_content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                viewHolder.layout_content.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // Multiplies this row's height by the row count, so rows of different heights are
                // all counted as this one.
                itemViewHeight = viewHolder.layout_content.getHeight() * dataLists.size();
                // Relies on headViewHeight from the header's listener; if the header has not laid
                // out yet, it counts as 0.
                int height = headViewHeight + itemViewHeight + DisplayUtil.getStatusBarHeight(fragment.getActivity()) + (int)DisplayUtil.dpToPx(44);
                // e.g. screen 2000, header 600, 3 rows of 150, status bar 60 and 44dp at density 3
                // give 1242, so the filler is 758 px.
                if (height < DisplayUtil.getScreenHeight()) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.layout_empty.getLayoutParams();
                    // The filler never drops below 65dp: a 100 px gap at density 3 is raised to
                    // 195 px.
                    if(DisplayUtil.getScreenHeight() - height < (int)DisplayUtil.dpToPx(65)){
                        params.height = (int)DisplayUtil.dpToPx(65);
                    } else {
                        params.height = DisplayUtil.getScreenHeight() - height;
                    }
                    viewHolder.layout_empty.setLayoutParams(params);
                } else {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.layout_empty.getLayoutParams();
                    params.height = (int)DisplayUtil.dpToPx(65);
                    viewHolder.layout_empty.setLayoutParams(params);
                }
                viewHolder.layout_empty.setVisibility(View.VISIBLE);
            }
        });
        viewHolder.layout_empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }


    /**
     * Only stores the balance; the header shows it when position 0 is bound again, e.g. after a
     * notify call by the caller.
     */
    public void setHeadViewData(WalletBean data) {
        this.walletBean = data;
    }

    @Override
    public int getItemCount() {
        // One more than the list size, so an empty list still shows the header.
        return dataLists.size() + 1;
    }

    public interface OnClickPayViewListener {
        void clickPayView();
    }

    private OnClickPayViewListener onClickPayViewListener;

    public void setOnClickPayViewListener(OnClickPayViewListener onClickPayViewListener) {
        this.onClickPayViewListener = onClickPayViewListener;
    }

    public boolean isSHowNoMoreData() {
        return isSHowNoMoreData;
    }

    /**
     * Read during binding and in layout callbacks, so a change shows only on rows bound or laid
     * out after it.
     */
    public void setSHowNoMoreData(boolean SHowNoMoreData) {
        isSHowNoMoreData = SHowNoMoreData;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header and every other position is a transaction row.
        if (position == 0) {
            return 0;
        } else {
            return 1;
        }

    }

    /**
     * The header view's pay button, balance text, empty-state filler and content block, whose
     * height the filler sizing measures.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView pay;
        private TextView money;
        private LinearLayout layout_empty;
        private RelativeLayout layout_content;

        public HeaderViewHolder(View headerView) {
            super(headerView);
            pay = (TextView) headerView.findViewById(R.id.pay);
            money = (TextView) headerView.findViewById(R.id.tv_money);
            layout_empty = (LinearLayout) headerView.findViewById(R.id.layout_empty);
            layout_content = (RelativeLayout) headerView.findViewById(R.id.layout_content);
        }
    }

    /**
     * A transaction row's views, including the footer filler and the content block whose height
     * drives the filler's size.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView recharge_icon;
        private TextView recharge_date;
        private TextView recharge_name;
        private TextView recharge_money;
        private LinearLayout layout_empty;
        private RelativeLayout layout_content;
        private RelativeLayout mItemView;
        private TextView recharge_type;

        public ItemViewHolder(View itemview) {
            super(itemview);
            recharge_icon = (ImageView) itemview.findViewById(R.id.recharge_icon);
            recharge_date = (TextView) itemview.findViewById(R.id.recharge_date);
            recharge_name = (TextView) itemview.findViewById(R.id.recharge_name);
            recharge_money = (TextView) itemview.findViewById(R.id.recharge_money);
            layout_empty = (LinearLayout) itemview.findViewById(R.id.layout_empty);
            layout_content = (RelativeLayout) itemview.findViewById(R.id.layout_content);
            mItemView = (RelativeLayout) itemview.findViewById(R.id.item_bg);
            recharge_type = (TextView) itemview.findViewById(R.id.recharge_type);
            // The skin is checked only when the holder is created: under a non-default skin,
            // item_bg gets 15dp side margins and the content padding is cleared.
            if (!SkinChangeHelper.getInstance().isDefaultSkin()){
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mItemView.getLayoutParams();
                params.rightMargin =  (int)DisplayUtil.dpToPx(15);
                params.leftMargin  =  (int)DisplayUtil.dpToPx(15);
                mItemView.setLayoutParams(params);
                layout_content.setPadding(0,0,0,0);
            }

        }
    }
}
