/*
 * Shows feed notifications, each giving the feeding user's avatar, nickname, relative time, book
 * name and fish count from a MessageFishFeed. onBindViewHolder fills the holder's cached views,
 * sends avatar taps to PersonalCenterActivity and book taps to JumpUtils.gotoBookDetail, and marks
 * the first pointCount rows with the update view. pointCount comes from the constructor and can be
 * changed later through setPointCount.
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
import com.zalmelin.app.data.model.MessageFishFeed;
import com.zalmelin.app.data.tool.TimeUtil;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.utils.DisplayUtils;
import com.zalmelin.app.utils.JumpUtils;
import com.zalmelin.app.view.item.AuthorLevelView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MessageFishFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<MessageFishFeed> dataList;
    private Context context;
    private LayoutInflater inflater;
    private RecyclerView recycleView;
    /**
     * Number of leading rows that show the update marker.
     */
    private int pointCount;

    public MessageFishFeedAdapter(List<MessageFishFeed> dataList, Context context, int pointCount, RecyclerView recycleView) {
        this.context = context;
        this.dataList = dataList;
        this.recycleView = recycleView;
        this.pointCount = pointCount;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_message_fish_feed, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, final int position) {
        final MessageFishFeed item = dataList.get(position);
        ViewHolder holder = (ViewHolder) holder1;
        // With a non-empty icon URL, Picasso loads it resized to a 28dp square and falls back to
        // the boy image when sex is "M" and to the girl image for any other value.
        if (item.getUser().getIcon() != null && !"".equals(item.getUser().getIcon())) {
            int avatarWidth = DisplayUtils.dip2px(28f);
            Picasso.with(context).load(item.getUser().getIcon()).resize(avatarWidth, avatarWidth).error(item.getUser().getSex().equals("M") ? R.mipmap.boy_normal : R.mipmap.girl_normal).into(holder.author_icon);
        } else {
            // Cancelling first stops a pending load, started when this recycled holder showed
            // another row, from later replacing the default image.
            Picasso.with(context).cancelRequest(holder.author_icon);
            holder.author_icon.setImageResource(item.getUser().getSex().equals("M") ? R.mipmap.boy_normal : R.mipmap.girl_normal);
        }
        holder.book_name.setText(" " + item.getBook().getName());
        holder.user_name.setText(item.getUser().getNickname());
        // create_time must be a numeric string, since Long.parseLong throws NumberFormatException
        // otherwise.
        holder.feed_date.setText(TimeUtil.diffTimeTool(Long.parseLong(item.getCreate_time())) + context.getString(R.string.feed_message));
        holder.fish_count.setText("+" + item.getFish_cnt());
        holder.author_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the tapped user's personal center, passing the user id and a column-name
                // extra.
                Intent intent = new Intent(context, PersonalCenterActivity.class);
                intent.putExtra("key_intent_id",item.getUser().getId());
                intent.putExtra("key_column_name","投喂小鱼干消息页面");
                context.startActivity(intent);
            }
        });
        holder.book_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires the adapter to be built with an Activity context; any other
                // Context throws ClassCastException on tap.
                JumpUtils.gotoBookDetail((Activity) context, item.getBook());
            }
        });
        // With pointCount 3, positions 0 to 2 show the marker and 3 onward hide it; both branches
        // set visibility so recycled rows never keep a stale marker.
        if (position < pointCount)
            holder.update_view.setVisibility(View.VISIBLE);
        else
            holder.update_view.setVisibility(View.GONE);
        // The skin is reapplied on every bind so a recycled row follows the current skin.
        SkinManager.with(holder1.itemView).applySkin(true);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * The adapter does not notify itself here, so rows already on screen keep their markers until
     * they are rebound.
     */
    public void setPointCount(int pointCount) {
        this.pointCount = pointCount;
    }

    /**
     * All views are looked up once when the holder is created and reused on every bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView author_icon;
        private ImageView update_view;
        private TextView user_name;
        private AuthorLevelView layout_author_level;
        private TextView feed_date;
        private TextView book_name;
        private TextView fish_count;

        public ViewHolder(View itemView) {
            super(itemView);
            author_icon = (ImageView) itemView.findViewById(R.id.author_icon);
            update_view = (ImageView) itemView.findViewById(R.id.update_view);
            user_name = (TextView) itemView.findViewById(R.id.user_name);
            feed_date = (TextView) itemView.findViewById(R.id.feed_date);
            book_name = (TextView) itemView.findViewById(R.id.book_name);
            fish_count = (TextView) itemView.findViewById(R.id.fish_count);
            layout_author_level = (AuthorLevelView) itemView.findViewById(R.id.layout_author_level);
        }
    }
}
