/*
 * Shows one of three kinds of search result at a time, chosen by tag: 0 and 1 both list roles, 2
 * lists origin books, 3 lists users, and any other value shows no rows. The lists and the tag are
 * set through plain setters that never notify. The list for the current tag must be set before the
 * RecyclerView next counts, and refreshing is up to the caller. Each row shows an icon and a name,
 * plus the origin's name for roles. A row tap reports its position to the listener, and for users
 * a tap on the avatar opens the personal center.
 */
package com.zalmelin.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.PersonalCenterActivity;
import com.zalmelin.app.data.log.LogUtil;
import com.zalmelin.app.data.model.OriginBook;
import com.zalmelin.app.data.model.Role;
import com.zalmelin.app.data.model.User;
import com.zalmelin.app.fragment.PersonalFragment;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.DisplayUtils;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class SearchListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Starts at 0, so the role list is what gets read until setTag changes it. It must be set
     * before the first count.
     */
    private int tag;
    private ArrayList<OriginBook> mOriginBookList;
    private ArrayList<Role> mRoleList;
    private ArrayList<User> mUsers;
    OnItemClickListener onItemClickListener;

    public SearchListAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_search, parent, false);
        return new NiceViewHolder(view);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holderParent, final int posi) {
        NiceViewHolder holder = (NiceViewHolder) holderParent;
        // setOnClickListener makes a view clickable even when given null, so setClickable(false)
        // has to come after it. A non-clickable avatar lets taps through to the row. Only the user
        // branch below gives the avatar a click of its own again.
        holder.icon.setOnClickListener(null);
        holder.icon.setClickable(false);
        int position = posi;
        // The empty defaults clear text left on a recycled row: origin stays "" for every kind
        // except roles.
        String name = "", icon = "", origin = "";
        switch (tag) {
            case 0:
            case 1:
                Role role = mRoleList.get(position);
                name = role.getName();
                icon = role.getIcon();
                // The role's origin must be non-null, or this throws.
                origin = role.getOrigin().getName();
                break;
            case 2:
                OriginBook bean = mOriginBookList.get(position);
                name = bean.getName();
                icon = bean.getIcon();
                break;
            case 3:
                // Final so the avatar's click listener can capture it.
                final User user = mUsers.get(position);
                name = user.getNickname();
                icon = user.getIcon();
                holder.icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        jump2PersonalCenterPage(user);
                    }
                });
                break;
        }
        // User avatars are loaded on their own path. They are resized to a 28dp square, and their
        // fallback depends on sex: "M" gives the boy image and anything else, including null, the
        // girl image.
        if (tag == 3) {
            User user1 = mUsers.get(position);
            if (AppUtils.isImageUrlValid(user1.getIcon())) {
                int px = DisplayUtils.dip2px(28);
                Picasso
                        .with(mContext)
                        .load(user1.getIcon())
                        .resize(px, px)
                        .error("M".equals(user1.getSex()) ? R.mipmap.boy_normal : R.mipmap.girl_normal)
                        .into(holder.icon);
            } else {
                holder.icon.setImageDrawable(ContextCompat.getDrawable(mContext, "M".equals(user1.getSex()) ? R.mipmap.boy_normal : R.mipmap.girl_normal));
            }
        } else {
            // Roles and origin books fall back to the small grey avatar both when the URL is
            // invalid and when the load fails.
            if (AppUtils.isImageUrlValid(icon)) {
                Picasso
                        .with(mContext)
                        .load(icon)
                        .error(R.mipmap.default_grey_small_avater)
                        .into(holder.icon);
            } else {
                holder.icon.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.default_grey_small_avater));
            }
        }

        holder.name.setText(name);
        holder.origin.setText(origin);
        // The listener receives the position captured at this bind.
        holder.itemview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null)
                    onItemClickListener.onItemClick(position);
            }
        });
    }


    @Override
    public int getItemCount() {
        // Must mirror the switch in onBindViewHolder. The list for the current tag must be
        // non-null, or size() throws.
        switch (tag) {
            case 0:
            case 1:
                return mRoleList.size();
            case 2:
                return mOriginBookList.size();
            case 3:
                return mUsers.size();
            default:
                return 0;
        }
    }

    /**
     * Only stores the value; nothing is redrawn until the caller notifies.
     */
    public void setTag(int tag) {
        this.tag = tag;
    }

    public static class NiceViewHolder extends RecyclerView.ViewHolder {
        CircleImageView icon;
        TextView name;
        TextView origin;
        View itemview;

        public NiceViewHolder(View itemView) {
            super(itemView);
            icon = (CircleImageView) itemView.findViewById(R.id.icon);
            name = (TextView) itemView.findViewById(R.id.name);
            origin = (TextView) itemView.findViewById(R.id.origin);
            itemview = itemView;
        }
    }


    /**
     * Kept by reference, not copied, like the other two setters.
     */
    public void setmRoleList(ArrayList<Role> mRoleList) {
        this.mRoleList = mRoleList;
    }

    public void setmOriginBookList(ArrayList<OriginBook> originBeans) {
        this.mOriginBookList = originBeans;
    }

    public void setmUsers(ArrayList<User> users) {
        this.mUsers = users;
    }

    public interface OnItemClickListener {
        public void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * A null user logs an error and returns before any activity starts. Otherwise the intent
     * carries a fixed column name and the user's id.
     */
    private void jump2PersonalCenterPage(User user) {
        Intent intent = new Intent(mContext, PersonalCenterActivity.class);
        if (user == null) {
            LogUtil.e(PersonalFragment.class, "mUser is null,so return");
            return;
        }
        intent.putExtra("key_column_name", "搜索页面");
        intent.putExtra("key_intent_id", user.getId());
        mContext.startActivity(intent);
    }
}
