/*
 * Binds a list of ActivityModel entries to cards showing a title, a status badge with time left, a
 * prize, a participant count and up to five participant avatars. The constructor keeps the
 * caller's list and a complete flag that applies to every card. onBindViewHolder derives the badge
 * from the end time, loads images with Picasso and wires taps to the detail and personal-center
 * screens with analytics events. Per-card views are reset on each bind so recycled cards do not
 * keep an earlier item's avatars or cover.
 */
package com.zalmelin.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.ActivitesDetailActivity;
import com.zalmelin.app.activity.PersonalCenterActivity;
import com.zalmelin.app.data.model.User;
import com.zalmelin.app.data.model.activity.ActivityModel;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.DisplayUtils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class ActivitesAdapter extends RecyclerView.Adapter<ActivitesAdapter.ViewHolder> {

    private LayoutInflater inflater;
    private Context context;
    /**
     * Replaced by the list given to the constructor; the adapter reads that list directly, so
     * changes to it need a notify call before they show.
     */
    private ArrayList<ActivityModel> dataList = new ArrayList<ActivityModel>();
    /**
     * A value of "1" marks every card as finished; it must not be null since onBindViewHolder
     * calls equals on it.
     */
    private String complete;
    /**
     * Milliseconds in one day, 86,400,000, which fits in an int.
     */
    int day = 1000 * 60 * 60 * 24;

    public ActivitesAdapter(Context context, ArrayList<ActivityModel> dataList, String complete) {
        this.context = context;
        this.dataList = dataList;
        this.complete = complete;
        inflater = LayoutInflater.from(context);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout user_layout;
        private ImageView background_image;
        private TextView title_view;
        private TextView activity_type;
        private TextView prizes;
        private TextView count;
        private RelativeLayout layout_count;

        public ViewHolder(View itemView) {
            super(itemView);
            user_layout = (LinearLayout) itemView.findViewById(R.id.user_layout);
            background_image = (ImageView) itemView.findViewById(R.id.background_image);
            title_view = (TextView) itemView.findViewById(R.id.title_view);
            activity_type = (TextView) itemView.findViewById(R.id.activity_type);
            prizes = (TextView) itemView.findViewById(R.id.prizes);
            count = (TextView) itemView.findViewById(R.id.count);
            layout_count = (RelativeLayout) itemView.findViewById(R.id.layout_count);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the layout params declared on the item root in XML are
        // not applied.
        View view = inflater.inflate(R.layout.item_call_pagers_start, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final ActivityModel item = dataList.get(position);
        holder.title_view.setText(item.getName());
        if (complete.equals("1")) {
            holder.activity_type.setText(context.getString(R.string.essay_only_0));
            holder.activity_type.setBackgroundResource(R.drawable.shape_round_grey);
        } else {
            holder.activity_type.setBackgroundResource(R.drawable.shape_round_blue_2);
            // The end time is scaled by 1000, so it is taken as seconds and compared with the
            // current time in milliseconds. Integer division gives whole days left: with 2.5 days
            // remaining, 216,000,000 / 86,400,000 = 2, shown as the essay_only text, 2, then the
            // day text.
            long leaveTime = item.getEnd_time() * 1000L - System.currentTimeMillis();
            long time = leaveTime / day;
            if (time > 0) {
                holder.activity_type.setText(context.getString(R.string.essay_only) + time + context.getString(R.string.essay_day));
            } else {
                // Less than a full day left: more than one second remaining shows the essay_only_
                // format with 1; anything else, including a past end time, shows the same text as
                // a finished card.
                if (item.getEnd_time() * 1000L - System.currentTimeMillis() > 1000) {
                    holder.activity_type.setText(context.getString(R.string.essay_only_, 1));
                } else {
                    holder.activity_type.setText(context.getString(R.string.essay_only_0));
                }
            }
        }

        if (AppUtils.isImageUrlValid(item.getCover())) {
            Picasso.with(context).load(item.getCover()).into(holder.background_image, new Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError() {
                }
            });
        } else {
            // Cancelling any pending load and clearing the drawable stops a recycled card from
            // showing the cover of an earlier item.
            Picasso.with(context).cancelRequest(holder.background_image);
            holder.background_image.setImageDrawable(null);
        }

        holder.prizes.setText(item.getPrize());
        // join_cnt is passed to the format as a string; the row is hidden when the count is zero
        // or negative.
        holder.count.setText(context.getString(R.string.essay_join_count_s, item.getJoin_cnt() + ""));
        if (item.getJoin_cnt() > 0) {
            holder.layout_count.setVisibility(View.VISIBLE);
        } else {
            holder.layout_count.setVisibility(View.GONE);
        }
        // Avatars are appended on each bind, so the container is emptied first to keep them from
        // stacking on a recycled view.
        holder.user_layout.removeAllViews();
        if (item.getUsers() != null) {
            // Shows at most five avatars; with eight users only the first five get icons.
            int size = item.getUsers().size() > 5 ? 5 : item.getUsers().size();
            for (int i = 0; i < size; i++) {
                View view = inflater.inflate(R.layout.item_call_pagers_header_icon, null);
                CircleImageView header_icon = (CircleImageView) view.findViewById(R.id.header_icon);
                if (i < 5) {
                    final User user = item.getUsers().get(i);
                    if (AppUtils.isImageUrlValid(user.getIcon())) {
                        // Icons are resized to 20dp square; a sex other than "M" falls back to the
                        // girl placeholder, and getSex must not return null here.
                        Picasso.with(context).load(user.getIcon()).resize(DisplayUtils.dip2px(20), DisplayUtils.dip2px(20)).error(user.getSex().equals("M") ? R.mipmap.boy_normal : R.mipmap.girl_normal).into(header_icon);
                    } else {
                        header_icon.setImageDrawable(ContextCompat.getDrawable(context, user.getSex().equals("M") ? R.mipmap.boy_normal : R.mipmap.girl_normal));
                    }
                    header_icon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MobclickAgent.onEvent(context, "eventlist_clickauser");
                            Intent intent = new Intent(context, PersonalCenterActivity.class);
                            intent.putExtra("key_intent_id", user.getId());
                            context.startActivity(intent);
                        }
                    });
                    holder.user_layout.addView(view);
                }
            }

            // An extra slot showing only the end marker is added when join_cnt exceeds five, even
            // if the users list holds fewer entries.
            if (item.getJoin_cnt() > 5) {
                View view = inflater.inflate(R.layout.item_call_pagers_header_icon, null);
                CircleImageView header_icon = (CircleImageView) view.findViewById(R.id.header_icon);
                view.findViewById(R.id.end).setVisibility(View.VISIBLE);
                header_icon.setVisibility(View.GONE);
                holder.user_layout.addView(view);
            }
        }

        // A new listener is set on each bind so the click opens the acid of the item currently
        // shown.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context, "eventlist_clickanevent");
                context.startActivity(new Intent(context, ActivitesDetailActivity.class).putExtra("acid", item.getAcid()));
            }
        });
        // Skin is applied after all views, including the added avatars, are in place.
        SkinManager.getInstance().applySkin(holder.itemView, true);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
}
