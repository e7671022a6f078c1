/*
 * Binds a list of users to selectable recycler rows showing avatar, name, intro and either a level
 * icon or a check mark. The select flag on each User is the shared state: binding reads it to
 * restore a row, and a tap toggles it. The first three positions are selected automatically once
 * and reported through selectBack, while taps are reported through onUserClick with the new state.
 */
package com.zalmelin.app.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.data.model.User;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.DisplayUtils;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class AttentionItemAdapter extends RecyclerView.Adapter<AttentionItemAdapter.viewHolder> {
    /**
     * The constructor stores the caller's list reference, so getItemCount and binding read that
     * same list.
     */
    private ArrayList<User> items = new ArrayList<>();
    private Context context;
    private OnAttentionItemListener listener;
    // the users already preselected, each once
    private ArrayList<User> preselected = new ArrayList<>();

    /**
     * selectBack reports automatic preselection and onUserClick reports taps, so a listener can
     * tell the two apart; both get the id turned into a string.
     */
    public interface OnAttentionItemListener {
        void onUserClick(boolean isSelected,String userID);
        void selectBack(String userID);
    }

    /**
     * The holder keeps no child references, so every bind looks its views up again by id.
     */
    public static class viewHolder extends RecyclerView.ViewHolder {
        public viewHolder(View v) {
            super(v);
        }
    }
    public AttentionItemAdapter(Context context, ArrayList<User> items, OnAttentionItemListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public viewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.item_attention_north, parent, false);
        return new viewHolder(v);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(final viewHolder holder, final int position) {
        final User user = items.get(position);
        final View view = holder.itemView;

        final ImageView user_level = (ImageView) view.findViewById(R.id.user_level);
        final CircleImageView iv_head = (CircleImageView) view.findViewById(R.id.iv_head);
        final ImageView icon_checked = (ImageView) view.findViewById(R.id.icon_checked);
        TextView nameView = (TextView) view.findViewById(R.id.tv_name);
        TextView signatureView = (TextView) view.findViewById(R.id.tv_signature);


        // A usable icon URL is loaded at 44dp square with the gender drawable shown on error;
        // otherwise the drawable is set at once. Sex "M" gives the boy image and any other value
        // gives the girl image.
        boolean isValid = AppUtils.isImageUrlValid(user.getIcon());
        if (isValid){
            Picasso.with(context).load(user.getIcon())
                    .resize(DisplayUtils.dip2px(44),DisplayUtils.dip2px(44))
                    .error(user.getSex().equals("M") ? R.mipmap.boy_normal : R.mipmap.girl_normal)
                    .into(iv_head);
        } else {
            if (user.getSex().equals("M")) {
                iv_head.setImageDrawable(ContextCompat
                        .getDrawable(context, R.mipmap.boy_normal));
            } else {
                iv_head.setImageDrawable(ContextCompat
                        .getDrawable(context, R.mipmap.girl_normal));
            }
        }

        // An empty nickname is shown as two spaces instead of blank text.
        nameView.setText(user.getNickname().isEmpty() ? "  " : user.getNickname());
        signatureView.setText(user.getIntro());
        // the first three users are preselected
        if ((position == 0 || position == 1 || position == 2) && !preselected.contains(user)){
            // Only on a user's first bind, so a row bound again keeps what a tap chose.
            preselected.add(user);
            user.setSelect(true);
            view.setSelected(true);
            icon_checked.setVisibility(View.VISIBLE);
            iv_head.setBorderColor(context.getResources().getColor(R.color.main_color));

            // This fires only on the first bind of each of these users, so the listener hears
            // about each preselection once.
            if (listener != null)  listener.selectBack(user.getId()+"");
        }

        // Recycled views may carry another user's selected look, so every view state is set here
        // from the user's flag. This branch also hides the level icon, which the preselection
        // block leaves unchanged.
        if (user.isSelect()){
            view.setSelected(true);
            user_level.setVisibility(View.GONE);
            icon_checked.setVisibility(View.VISIBLE);
            iv_head.setBorderColor(context.getResources().getColor(R.color.main_color));
        } else {
            user.setSelect(false);
            user_level.setVisibility(View.VISIBLE);
            icon_checked.setVisibility(View.INVISIBLE);
            view.setSelected(false);
            iv_head.setBorderColor(context.getResources().getColor(R.color.cover_border));
        }
        // The click decides by view.isSelected(), which the step above has just matched to the
        // flag. For example, tapping the preselected row at position 0 clears its flag and sends
        // onUserClick(false, id). When that row is bound again, preselected already holds the
        // user, so the row stays cleared.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!view.isSelected()) {
                    user_level.setVisibility(View.GONE);
                    // The analytics event is sent only when a row is selected, not when it is
                    // cleared.
                    MobclickAgent.onEvent(context,"recommenduser_choose_recommenduser");
                    user.setSelect(true);

                    view.setSelected(true);
                    icon_checked.setVisibility(View.VISIBLE);
                    iv_head.setBorderColor(context.getResources().getColor(R.color.main_color));
                    if (listener != null) listener.onUserClick(true,"" + user.getId());
                } else {
                    user.setSelect(false);
                    user_level.setVisibility(View.VISIBLE);

                    view.setSelected(false);
                    icon_checked.setVisibility(View.INVISIBLE);
                    iv_head.setBorderColor(context.getResources().getColor(R.color.cover_border));
                    if (listener != null) listener.onUserClick(false,"" + user.getId());
                }
            }
        });
        // The skin is applied once all colours and visibilities for the row have been set.
        SkinManager.with(holder.itemView).applySkin(true);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
