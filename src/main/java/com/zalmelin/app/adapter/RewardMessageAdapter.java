/*
 * Shows reward messages. Each row has the giver's avatar and nickname, the book name, and a line
 * that joins a relative time with the reward count and tier title. Rows before pointCount show an
 * update marker. pointCount comes from the constructor or setPointCount, and rows pick it up only
 * when they are next bound. A tap on the avatar opens the giver's profile, and a tap on the book
 * name opens the book's detail page.
 */
package com.zalmelin.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.PersonalCenterActivity;
import com.zalmelin.app.base.BaseRecyclerViewAdapter;
import com.zalmelin.app.base.BaseRecyclerViewHolder;
import com.zalmelin.app.bean.RewardMessageBean;
import com.zalmelin.app.data.tool.TimeUtil;
import com.zalmelin.app.utils.DisplayUtils;
import com.zalmelin.app.utils.JumpUtils;
import com.zalmelin.app.view.item.AuthorLevelView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class RewardMessageAdapter extends BaseRecyclerViewAdapter<RewardMessageBean>{

    private Context context;
    private LayoutInflater inflater;
    private RecyclerView recyclerView;
    /**
     * Rows at positions below this value show update_view. A value of 3 marks positions 0, 1 and
     * 2.
     */
    private int pointCount = 0;

    public RewardMessageAdapter(Context context,List<RewardMessageBean> item, int point, RecyclerView recyclerView) {
        super(context,item);
        this.context = context;
        this.recyclerView = recyclerView;
        this.pointCount = point;
        this.inflater = LayoutInflater.from(context);

    }

    @Override
    protected RecyclerView.ViewHolder getViewHolder(Context context, ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_reward_message, parent, false));
    }

    @Override
    protected void setItem(RecyclerView.ViewHolder holder, int position, final RewardMessageBean item) {
        if (holder == null || item == null) {
            return;
        }
        ViewHolder viewHolder = (ViewHolder) holder;
        // The fallback branch reads getUser().getSex(), so it still needs a non-null user and sex.
        // "M" selects the boy drawable and anything else selects the girl drawable.
        if (item.getUser() != null && item.getUser().getIcon() != null && !item.getUser().getIcon().equals("")) {
            int icon_size = DisplayUtils.dip2px(28);
            // The size is converted from dp so the loaded bitmap matches the avatar view's size on
            // any screen density.
            Picasso.with(context).load(item.getUser().getIcon()).resize(icon_size, icon_size).into(viewHolder.author_icon);
        } else {
            // Cancels any load still pending on this recycled view, so an earlier row's image
            // cannot replace the placeholder.
            Picasso.with(context).cancelRequest(viewHolder.author_icon);
            viewHolder.author_icon.setImageResource(item.getUser().getSex().equals("M")?
                    R.mipmap.boy_normal:R.mipmap.girl_normal);
        }

        // getBook() and getUser() are dereferenced without checks, so every message must carry
        // both.
        viewHolder.book_name.setText(" "+ item.getBook().getName() );
        viewHolder.user_name.setText(item.getUser().getNickname());
        if (item.getReward() != null) {
            // create_time is parsed as a long, and non-numeric text throws NumberFormatException.
            // When there is no reward, feed_date is cleared.
            viewHolder.feed_date.setText(TimeUtil.diffTimeTool(Long.parseLong(item.getCreate_time())) +
                    context.getString(R.string.reward_book_hint, item.getReward().getReward_count(), "\"" + item
                            .getReward().getTier_title() + "\""));
        } else {
            viewHolder.feed_date.setText("");
        }
        viewHolder.author_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PersonalCenterActivity.class);
                // The profile is opened by getUid(). The column name tells the profile page which
                // screen launched it.
                intent.putExtra("key_intent_id", item.getUser().getUid());
                intent.putExtra("key_column_name", "打赏消息页面");
                context.startActivity(intent);
            }
        });

        viewHolder.book_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Casts context to Activity, so the adapter must be given an Activity context.
                JumpUtils.gotoBookDetail(((Activity) context), item.getBook());
            }
        });

        // Both branches are needed, because recycled holders would otherwise keep the marker from
        // an earlier position.
        if (position < pointCount) {
            viewHolder.update_view.setVisibility(View.VISIBLE);
        } else {
            viewHolder.update_view.setVisibility(View.GONE);
        }
    }

    /**
     * Only stores the value. Rows already on screen change after they are rebound, for example
     * after notifyDataSetChanged.
     */
    public void setPointCount(int point) {
        this.pointCount = point;
    }

    private class ViewHolder extends BaseRecyclerViewHolder<RewardMessageBean> {
        private ImageView author_icon;
        private ImageView update_view;
        private TextView user_name;
        private TextView feed_date;
        private TextView book_name;
        private AuthorLevelView layout_author_level;
        /**
         * All child views are looked up once, here, when the holder is created.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            author_icon = (ImageView) itemView.findViewById(R.id.author_icon);
            update_view = (ImageView) itemView.findViewById(R.id.update_view);
            user_name = (TextView) itemView.findViewById(R.id.user_name);
            feed_date = (TextView) itemView.findViewById(R.id.feed_date);
            book_name = (TextView) itemView.findViewById(R.id.book_name);
            layout_author_level = (AuthorLevelView) itemView.findViewById(R.id.layout_author_level);
        }
    }
}
