/*
 * Builds one row for a suggested user. The avatar, nickname and intro are filled once, from the
 * User passed to the constructor, and the row reports actions through AttentionUsersCallBack. The
 * follow button hides the row and sends a FollowApi follow request. On success it shows a toast
 * and calls onAddUser; on failure it shows the returned message and makes the row visible again.
 * The delete icon hides the row and calls onDeleteUser, and a tap elsewhere on the row calls
 * onItemClick with the current user.
 */
package com.zalmelin.app.view.item;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.data.api.FollowApi;
import com.zalmelin.app.data.interfaces.OnDataRequestListener;
import com.zalmelin.app.data.model.User;
import com.zalmelin.app.plugin.statistics.StatisticsUtil;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.DisplayUtils;
import com.engine.library.common.tools.CommonTools;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

public class SubscribeUserView extends RelativeLayout {

    private Context context;
    private CircleImageView iv_head;
    private TextView tv_name;
    private TextView bt_attention;
    private TextView tv_signature;
    private View layoutView;
    private LayoutInflater inflater;
    private FollowApi followApi;
    private ImageView im_del;
    private AttentionUsersCallBack attentionUsersCallBack;
    private User user;
    private ImageView user_level;

    /**
     * The three init steps must run in this order: initView looks up the child views that initData
     * fills and that initListener attaches handlers to.
     */
    public SubscribeUserView(Context context, User user, AttentionUsersCallBack attentionUsersCallBack) {
        super(context);
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.attentionUsersCallBack = attentionUsersCallBack;
        this.user = user;
        initView();
        initData();
        initListener();
    }

    private void initView() {
        layoutView = inflater.inflate(R.layout.subscribe_user_item, this);
        iv_head = (CircleImageView) layoutView.findViewById(R.id.iv_head);
        tv_name = (TextView) layoutView.findViewById(R.id.tv_name);
        tv_signature = (TextView) layoutView.findViewById(R.id.tv_signature);
        im_del = (ImageView) layoutView.findViewById(R.id.im_del);
        bt_attention = (TextView) layoutView.findViewById(R.id.subscribe_btn);
        user_level = (ImageView) layoutView.findViewById(R.id.user_level);
    }

    private void initData() {
        // With no user, the views keep the layout's own content, but initListener still runs
        // afterwards.
        if (user == null) {
            return;
        }
        // Any exception is printed and skips the rest of the block. A null sex stops before the
        // avatar is set, and a null nickname stops after it, leaving the name and intro unset.
        try {
            if (AppUtils.isImageUrlValid(user.getIcon())) {
                int cover_width = 44;
                cover_width = DisplayUtils.dip2px(cover_width);
                // The avatar is resized to a square of dip2px(44) on both sides. Sex "M" picks the
                // boy image as the error fallback, and any other value picks the girl image.
                Picasso.with(context).load(user.getIcon()).resize(cover_width, cover_width).error(user.getSex().equals("M") ? R.mipmap.boy_normal : R.mipmap.girl_normal).into(iv_head);
            } else {
                iv_head.setImageDrawable(ContextCompat.getDrawable(context, user.getSex().equals("M") ? R.mipmap.boy_normal : R.mipmap.girl_normal));
            }

            // An empty nickname is shown as two spaces instead.
            tv_name.setText(user.getNickname().isEmpty() ? "  " : user.getNickname());
            tv_signature.setText(user.getIntro());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initListener() {
        try {
            bt_attention.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The statistics event fires only when the row's view tag, turned into a
                    // string, is exactly "north"; rows without a tag skip it.
                    if (getTag() != null) {
                        if (("" + getTag()).equals("north")) {
                            //北极圈关注好友
                            StatisticsUtil.onEvent("beijiquan_follow_friend_followfriend");
                        }
                    }
                    // The row is hidden before the follow request is sent. A failed request shows
                    // a toast and shows the row again.
                    SubscribeUserView.this.setVisibility(View.GONE);
                    attentionUser(user);
                }
            });

            im_del.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getTag() != null) {
                        if (("" + getTag()).equals("north")) {

                        }
                    }
                    SubscribeUserView.this.setVisibility(View.GONE);
                    if (attentionUsersCallBack != null) {
                        attentionUsersCallBack.onDeleteUser(SubscribeUserView.this);
                    }
                }
            });

            this.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (attentionUsersCallBack != null) {
                        attentionUsersCallBack.onItemClick(SubscribeUserView.this,user);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void attentionUser(User user) {
        if (followApi == null) {
            followApi = new FollowApi();
        }
        // The id is sent as a string. The toast and onAddUser both run only when a callback is
        // set, so without one a successful follow leaves the row hidden with no message.
        followApi.follow("" + user.getId(), new OnDataRequestListener<String>() {
            @Override
            public void onRequestDataSuccess(String s) {
                if (attentionUsersCallBack != null) {
                    CommonTools.showToast(context, context.getString(R.string.notice_subscribe_favorite_role_success), true);
                    attentionUsersCallBack.onAddUser(SubscribeUserView.this);
                }
            }

            @Override
            public void onRequestDataFailed(int requestId, String msg) {
                CommonTools.showToast(context, msg, false);
                SubscribeUserView.this.setVisibility(View.VISIBLE);
            }

            @Override
            public void done() {

            }
        });
    }

    public User getUser() {
        return user;
    }

    /**
     * Only replaces the field, so the texts and avatar drawn by initData stay as they were. Later
     * follow taps and row taps use the new user, since the handlers read the field when clicked.
     */
    public void setUser(User user) {
        this.user = user;
    }

    /**
     * This overload does not register a click listener. It replaces the callback that the existing
     * handlers read at click time.
     */
    public void setOnClickListener(AttentionUsersCallBack attentionUsersCallBack) {
        this.attentionUsersCallBack = attentionUsersCallBack;
    }

    public interface AttentionUsersCallBack {
        public void onAddUser(SubscribeUserView subscribeUserView);

        public void onDeleteUser(SubscribeUserView subscribeUserView);

        public void onItemClick(SubscribeUserView subscribeUserView, User user);
    }
}
