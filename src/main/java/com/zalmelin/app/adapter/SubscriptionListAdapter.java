/*
 * Feeds a RecyclerView with BookItem rows plus one trailing footer, so the item count is the list
 * size plus one. getItemViewType marks the last position as the footer, an item whose book bid is
 * "-1" as a center recommendation row, and every other position as a book cell. onCreateViewHolder
 * builds the matching holder, and onBindViewHolder casts to that same holder. The center row's
 * text depends on hasSubscriptionData. Its buttons open SubscriptionBoxActivity or call the
 * registered cancel listener.
 */
package com.zalmelin.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.SubscriptionBoxActivity;
import com.zalmelin.app.bean.Book;
import com.zalmelin.app.bean.BookItem;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.view.item.NewBookCellItemView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 订阅界面的adapter
 */
public class SubscriptionListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<BookItem> dataList;//书籍数据
    private Context context;//上下文

    private LayoutInflater inflater;

    //正常的item
    private static final int ITEM_VIEW_TYPE_ITEM = 1;
    //底部的item
    private static final int ITEM_VIEW_TYPE_FOOTER = 2;
    //中间的item
    private static final int ITEM_VIEW_TYPE_CENTER = 3;

    /**
     * Passed to each book cell's initData along with its item.
     */
    private RecyclerView recyclerView;

    /**
     * true shows only the second hint; false shows the first hint and the subscribe link. Read at
     * bind time.
     */
    private boolean hasSubscriptionData = true;

    /**
     * 关闭推荐提示的回调接口
     */
    public interface onRecommendCannelListener {
        void cancel();
    }

    /**
     * May be null; the cancel tap then does nothing.
     */
    private onRecommendCannelListener onRecommendCannelListener;

    public SubscriptionListAdapter(List<BookItem> dataList, Context context, RecyclerView recyclerView) {
        this.dataList = dataList;
        this.context = context;
        this.recyclerView = recyclerView;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //根据viewType创建不同的ViewHolder和itemView
        if (ITEM_VIEW_TYPE_ITEM == viewType) {
            NewBookCellItemView bookCellItemView = new NewBookCellItemView(context);
            return new BookVerticalViewHolder(bookCellItemView);
        } else if (ITEM_VIEW_TYPE_CENTER == viewType) {
            // This layout and the footer layout are inflated with a null parent, so layout_
            // attributes on their XML roots are not applied.
            View inflate = LayoutInflater.from(context).inflate(R.layout.item_activity_subscription_center, null);
            return new CenterViewHolder(inflate);
        } else {
            View inflate = LayoutInflater.from(context).inflate(R.layout.item_activity_subscription_footer, null);
            SkinManager.with(inflate.findViewById(R.id.listview_space)).addViewAttrs("background", R.color.color_ffffff2).applySkin(true);
            return new FootViewHolder(inflate);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The last position is the footer, which needs no binding and has no dataList entry: with
        // 3 items the count is 4, and position 3 would be out of range.
        if (position + 1 == getItemCount()) {
            return;
        }

        Book bookInfo = dataList.get(position).getBookInfo();
        // Must agree with the center test in getItemViewType, because the holder cast below
        // depends on the type chosen there.
        if (bookInfo != null && bookInfo.getBid().equals("-1")) {
            CenterViewHolder centerViewHolder = (CenterViewHolder) holder;
            centerViewHolder.toSub.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logs an analytics event before opening the subscription box.
                    MobclickAgent.onEvent(context, "home_clicksubscribenow");
                    context.startActivity(new Intent(context, SubscriptionBoxActivity.class));
                }
            });

            centerViewHolder.recommendCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getOnRecommendCannelListener() != null) {
                        getOnRecommendCannelListener().cancel();
                    }
                }
            });

            if (hasSubscriptionData) {
                centerViewHolder.recommendHint1.setVisibility(View.GONE);
                centerViewHolder.toSub.setVisibility(View.GONE);
                centerViewHolder.recommendHint2.setVisibility(View.VISIBLE);
            } else {
                centerViewHolder.recommendHint1.setVisibility(View.VISIBLE);
                centerViewHolder.toSub.setVisibility(View.VISIBLE);
                centerViewHolder.recommendHint2.setVisibility(View.GONE);
            }

        } else {
            // Every remaining position was created as a BookVerticalViewHolder, so the cast holds.
            updateHolderData((BookVerticalViewHolder) holder, position);
            SkinManager.with(holder.itemView).applySkin(true);
        }
    }

    private void updateHolderData(final BookVerticalViewHolder holder, final int position) {
        holder.view.initData(dataList.get(position), recyclerView);
    }


    /**
     * The item view itself is the NewBookCellItemView, so the holder only keeps it cast.
     */
    public class BookVerticalViewHolder extends RecyclerView.ViewHolder {

        NewBookCellItemView view;

        public BookVerticalViewHolder(View itemView) {
            super(itemView);
            view = (NewBookCellItemView) itemView;
        }
    }

    public class FootViewHolder extends RecyclerView.ViewHolder {

        public FootViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * 中间部分的ViewHolder
     */
    public class CenterViewHolder extends RecyclerView.ViewHolder {

        TextView recommendHint1, recommendHint2, toSub;
        ImageView recommendCancel;

        public CenterViewHolder(View itemView) {
            super(itemView);
            recommendHint1 = (TextView) itemView.findViewById(R.id.recommend_hint);
            recommendHint2 = (TextView) itemView.findViewById(R.id.recommend_hint2);
            toSub = (TextView) itemView.findViewById(R.id.to_sub);
            recommendCancel = (ImageView) itemView.findViewById(R.id.recommend_cancel);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Checked first, so the footer position never reads dataList.
        if (position + 1 == getItemCount()) {
            return ITEM_VIEW_TYPE_FOOTER;
        }

        // A null item, or one without book info, is shown as a book cell.
        if (dataList.get(position) != null) {
            Book bookInfo = dataList.get(position).getBookInfo();
            if (bookInfo != null && "-1".equals(bookInfo.getBid())) {
                return ITEM_VIEW_TYPE_CENTER;
            }
        }

        return ITEM_VIEW_TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // One extra slot for the footer; an empty list still yields a single footer row.
        return dataList.size() + 1;
    }

    /**
     * No notify call is made here, so the new value shows only when the center row is next bound.
     */
    public void setHasSubscriptionData(boolean hasSubscriptionData) {
        this.hasSubscriptionData = hasSubscriptionData;
    }

    public onRecommendCannelListener getOnRecommendCannelListener() {
        return onRecommendCannelListener;
    }

    public void setOnRecommendCannelListener(onRecommendCannelListener onRecommendCannelListener) {
        this.onRecommendCannelListener = onRecommendCannelListener;
    }
}
