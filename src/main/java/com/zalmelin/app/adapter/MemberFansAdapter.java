/*
 * Binds a list of User records to the rows of a follower list. getView inflates or reuses a row
 * and caches its child views in a ViewHolder tag. It then fills the avatar, nickname, intro, level
 * badge, unread dot and a three-state follow button from each User and its Follow. The isSelf flag
 * from the constructor controls whether the unread dot appears. Follow-button taps and long
 * presses go to two listeners set from outside, as list positions, while a plain row tap opens the
 * user's personal center directly and clears that user's dot.
 */
package com.zalmelin.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.PersonalCenterActivity;
import com.zalmelin.app.data.dao.UserDao;
import com.zalmelin.app.data.model.Follow;
import com.zalmelin.app.data.model.User;
import com.zalmelin.app.interfac.OnItemClickListener;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.StringUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class MemberFansAdapter extends BaseAdapter {

    private ArrayList<User> mDataList;
    private OnItemClickListener mOnItemClickListener;
    private OnItemClickListener mRemoveFansListener;
    private boolean isSelf;
    private Context context;

    public MemberFansAdapter(ArrayList<User> dataList, Context context, boolean isSelf) {
        // The list is kept by reference, so changes the caller makes to it show after the next
        // notifyDataSetChanged.
        this.mDataList = dataList;
        this.context = context;
        this.isSelf = isSelf;
    }

    @Override
    public int getCount() {
        // A null list gives an empty list view; getView reads mDataList without this check, so it
        // relies on being called only for positions below getCount.
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList == null ? null : mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }


    /**
     * The listener receives the position of the long-pressed row.
     */
    public void setOnRemoveFansListener(OnItemClickListener onItemClickListener) {
        this.mRemoveFansListener = onItemClickListener;
    }




    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Rows are recycled: a new row is inflated and its views are looked up once and stored as
        // its tag, and a reused row reads them back. Because of reuse, each choice below sets a
        // property in both branches.
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_member_fans, null);
            holder = new ViewHolder();
            holder.author_icon = convertView.findViewById(R.id.author_icon);
            holder.name = convertView.findViewById(R.id.tv_name);
            holder.desc = convertView.findViewById(R.id.tv_desc);
            holder.user_level = convertView.findViewById(R.id.user_level);
            holder.subscribe_btn = convertView.findViewById(R.id.subscribe_btn);
            holder.layout_friend = convertView.findViewById(R.id.layout_friend);
            holder.layout_following = convertView.findViewById(R.id.layout_following);
            holder.layout_add = convertView.findViewById(R.id.layout_add);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final User user = mDataList.get(position);
        //是否显示用户vip图标
        String level = user.getLevel();
        // The test is contains, not equals: a level of "2" or "12" both show the badge, and a null
        // or empty level hides it.
        if (!TextUtils.isEmpty(level) && level.contains("2")) {
            holder.user_level.setVisibility(View.VISIBLE);
        } else {
            holder.user_level.setVisibility(View.GONE);
        }
        // The dot is drawn as the name's right compound drawable and only on the owner's own list;
        // clearing it in the else branch keeps a recycled row from showing an old dot.
        if (user.isNeedBluePoint() && isSelf){
            holder.name.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.mipmap.point), null);
        }else {
            holder.name.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

        AppUtils.setDefaultPhoto(context, user, holder.author_icon, true, "我的粉丝");
        holder.name.setText(user.getNickname());

        String intro = user.getIntro();
        // The intro goes through StringUtil.parseEmpty before the emptiness test, and the
        // description is hidden when the result is empty.
        if (TextUtils.isEmpty(StringUtil.parseEmpty(intro))) {
            holder.desc.setVisibility(View.GONE);
        } else {
            holder.desc.setVisibility(View.VISIBLE);
            holder.desc.setText(intro);
        }

        if (isSelf) {
            holder.subscribe_btn.setVisibility(View.VISIBLE);
        }else{
            holder.subscribe_btn.setVisibility(View.GONE);
        }

        // This check sets the button's final visibility, replacing the isSelf choice above: the
        // button is hidden on the signed-in user's own row and shown on every other row, where
        // follow must be non-null.
        Follow follow = user.getFollow();
        if (UserDao.getCurrentUserId() == user.getId()) {
            holder.subscribe_btn.setVisibility(View.GONE);
        } else {
            holder.subscribe_btn.setVisibility(View.VISIBLE);
            // There are three states: both flags true shows the friend layout, isFollowMe alone
            // shows the following layout, and anything else, including isFollowed alone, shows the
            // add layout on the transparent background.
            if (follow.isFollowed() && follow.isFollowMe()) {
                holder.subscribe_btn.setBackgroundResource(R.drawable.shape_tab_round_radius_bg_transparent_gray);
                holder.layout_friend.setVisibility(View.VISIBLE);
                holder.layout_following.setVisibility(View.GONE);
                holder.layout_add.setVisibility(View.GONE);
            } else if (follow.isFollowMe()) {
                holder.subscribe_btn.setBackgroundResource(R.drawable.shape_tab_round_radius_bg_transparent_gray);
                holder.layout_friend.setVisibility(View.GONE);
                holder.layout_following.setVisibility(View.VISIBLE);
                holder.layout_add.setVisibility(View.GONE);
            } else {
                holder.subscribe_btn.setBackgroundResource(R.drawable.shape_tab_round_radius_bg_transparent);
                holder.layout_friend.setVisibility(View.GONE);
                holder.layout_following.setVisibility(View.GONE);
                holder.layout_add.setVisibility(View.VISIBLE);
            }
        }

        // Listeners are rebuilt on each bind, so the captured position and user match the current
        // row rather than the row the recycled view held before.
        holder.subscribe_btn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (null != mOnItemClickListener) {
                            mOnItemClickListener.onItemClick(position);
                        }
                    }
                });

        convertView.setOnLongClickListener(
                new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        mRemoveFansListener.onItemClick(position);
                        // Returning true consumes the long press, so the row click does not fire.
                        return true;
                    }
                });

        convertView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                            Intent intent = new Intent(context, PersonalCenterActivity.class);
                            intent.putExtra("key_column_name", "我的粉丝");
                            intent.putExtra("key_intent_id", user.getId());
                            context.startActivity(intent);
                            // The dot flag is cleared on the model and the list is redrawn, so the
                            // dot is gone when the user comes back.
                            user.setIsNeedBluePoint(false);
                            notifyDataSetChanged();
                    }
                });

        // The skin is applied after binding so the current theme also covers the resources set
        // above.
        SkinManager.with(convertView).applySkin(true);

        return convertView;
    }

    /**
     * Holds a row's child views so findViewById runs only once per inflated row.
     */
    class ViewHolder {
        CircleImageView author_icon;
        TextView name;
        TextView desc;
        ImageView user_level;
        RelativeLayout subscribe_btn;
        LinearLayout layout_friend;
        LinearLayout layout_following;
        LinearLayout layout_add;
    }

}
