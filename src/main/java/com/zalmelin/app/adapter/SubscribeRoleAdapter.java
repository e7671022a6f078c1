/*
 * Binds a list of Role objects to RecyclerView rows, each showing a name, an avatar and a
 * subscribe button whose look follows the role's subscribed flag. Each bind sets the row's click
 * handlers. A tap on the row opens TagHomePageActivity for that role. A tap on the button
 * unsubscribes a subscribed role here, or passes the position to the registered
 * OnClickSubscribeListener when the role is not subscribed. Unsubscribing removes a local
 * SharedPreferences key and calls MySubscriptionApi. On success it posts a SUB_REFRESH event,
 * clears the role's flag and redraws the button.
 */
package com.zalmelin.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.TagHomePageActivity;
import com.zalmelin.app.data.api.MySubscriptionApi;
import com.zalmelin.app.data.interfaces.OnDataRequestListener;
import com.zalmelin.app.data.model.Role;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.CommonEvent;
import com.zalmelin.app.utils.DisplayUtil;
import com.zalmelin.app.utils.DisplayUtils;
import com.zalmelin.app.utils.StringUtil;
import com.engine.library.common.tools.CommonTools;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;
import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * 订阅角色详情界面的adapter
 */

public class SubscribeRoleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Held as passed in; getItemCount and binding read it directly, so the caller must notify the
     * adapter after changing it.
     */
    private ArrayList<Role> mDataList;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Optional; when null, tapping the button on an unsubscribed role does nothing.
     */
    private OnClickSubscribeListener mOnClickSubscribeListener;
    /**
     * Replaced with a new instance on every unsubscribe request.
     */
    private MySubscriptionApi mySubscriptionApi;


    public SubscribeRoleAdapter(Context context, ArrayList<Role> dataList) {
        mContext = context;
        mDataList = dataList;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Static holder reused across rows; only the views found here are rebound in updateHolderData.
     */
    public static class AuthorViewHolder extends RecyclerView.ViewHolder {
        View view;
        CircleImageView headerIv;
        CircleImageView icon_checked;
        TextView nameTv;
        TextView detailTv;
        TextView subscribeBtn;

        public AuthorViewHolder(View itemView) {
            super(itemView);
            this.view = itemView;
            headerIv = (CircleImageView) itemView.findViewById(R.id.imageView);
            icon_checked = (CircleImageView) itemView.findViewById(R.id.icon_checked);
            // Visibility set here runs once per inflated row, not on each bind: the avatar is
            // always shown and the detail text always hidden.
            headerIv.setVisibility(View.VISIBLE);
            nameTv = (TextView) itemView.findViewById(R.id.name_tv);
            detailTv = (TextView) itemView.findViewById(R.id.detail_tv);
            detailTv.setVisibility(View.GONE);
            subscribeBtn = (TextView) itemView.findViewById(R.id.subscribe_btn);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView adds the row itself.
        View view = mInflater.inflate(R.layout.item_subscribe, parent, false);
        return new AuthorViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates an AuthorViewHolder for every
        // viewType.
        updateHolderData((AuthorViewHolder) holder, position);
    }

    private void updateHolderData(final AuthorViewHolder holder, final int position) {
        // Holders are recycled, so every listener and view state is set again on each bind and
        // nothing carries over from the previous role.
        final Role data = mDataList.get(position);
        holder.nameTv.setText(StringUtil.parseEmpty(data.getName()));

        // A valid icon URL gets a 1dp border and loads through Picasso, falling back to the
        // default avatar on error; otherwise the border is removed and the default avatar is
        // loaded directly.
        if (AppUtils.isImageUrlValid(data.getIcon())) {
            holder.headerIv.setBorderWidth((int) DisplayUtil.dpToPx(mContext.getResources(), 1));
            Picasso.with(mContext).load(data.getIcon()).error(R.mipmap.default_grey_big_avater).into(holder.headerIv);
        } else {

            holder.headerIv.setBorderWidth(0);
            Picasso.with(mContext).load(R.mipmap.default_grey_big_avater).into(holder.headerIv);
        }

        // The listener captures this bind's role and position. A role with flag 1 is unsubscribed
        // here; any other value goes to the listener, which owns the subscribe flow.
        holder.subscribeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data.getSubscribed() == 1) {
                    deleteMySubData(position, holder);
                } else {
                    if (mOnClickSubscribeListener != null) {
                        mOnClickSubscribeListener.onClickSubscribe(position);
                    }
                }
            }
        });

        // Only a flag of exactly 1 counts as subscribed; 0 or any other value shows the subscribe
        // state.
        showSubscribeBtnState(holder, data.getSubscribed() == 1);

        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the role's home page; the extras carry the role id, name and sex, with
                // type fixed to role and subDetail to all.
                Intent intent = new Intent(mContext, TagHomePageActivity.class);
                intent.putExtra("type", "role");
                intent.putExtra("roleId", data.getId());
                intent.putExtra("title", data.getName());
                intent.putExtra("sex", data.getSex());
                intent.putExtra("subDetail", "all");
                mContext.startActivity(intent);

            }
        });

        SkinManager.with(holder.itemView).applySkin(true);
    }

    /**
     * Both branches set every property they touch, so a recycled holder never keeps the other
     * state's text, padding or icon. Also called from the delete callback to redraw after a
     * successful unsubscribe.
     */
    public void showSubscribeBtnState(AuthorViewHolder holder, boolean isSubscribe) {

        if (isSubscribe) {
            holder.subscribeBtn.setEnabled(true);
            holder.subscribeBtn.setSelected(true);
            holder.icon_checked.setVisibility(View.VISIBLE);
            holder.subscribeBtn.setText(R.string.already_subscribe);
            holder.subscribeBtn.setPadding(0, 0, 0, 0);
            holder.subscribeBtn.setCompoundDrawables(null, null, null, null);
        } else {
            holder.subscribeBtn.setEnabled(true);
            holder.subscribeBtn.setSelected(false);
            holder.icon_checked.setVisibility(View.GONE);
            holder.subscribeBtn.setText(R.string.subscribe);
            // The 19dp left padding leaves room for the add icon drawn at the left of the text.
            holder.subscribeBtn.setPadding(DisplayUtils.dip2px(19), 0, 0, 0);
            Drawable drawable = ContextCompat.getDrawable(mContext, R.mipmap.icon_add_b_20);
            // setCompoundDrawables draws with the drawable's current bounds, so they are set to
            // its minimum size first; with empty bounds the icon would draw nothing.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.subscribeBtn.setCompoundDrawables(drawable, null, null, null);
        }
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * Lets the host run the subscribe flow; it receives the adapter position captured at bind
     * time.
     */
    public interface OnClickSubscribeListener {

        void onClickSubscribe(int position);
    }

    public void setOnClickSubscribeListener(OnClickSubscribeListener onClickSubscribeListener) {
        mOnClickSubscribeListener = onClickSubscribeListener;
    }

    /**
     * 删除订阅的数据
     */
    private void deleteMySubData(int position, final AuthorViewHolder holder) {
        mySubscriptionApi = new MySubscriptionApi();
        final Role role = mDataList.get(position);
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences("subscribeID", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        // The key is the role id followed by its name, joined as a string. It is removed before
        // the request is sent, so it is gone whether or not the server call succeeds.
        edit.remove(role.getId() + role.getName());
        edit.commit();

        mySubscriptionApi.requestDeleteSubscriptionByRoid(role.getId(), new OnDataRequestListener<String>() {
            @Override
            public void onRequestDataSuccess(String data) {
                // The role's subscribed value is cleared, and the button shows the unsubscribed
                // state if the holder still shows this role.
                EventBus.getDefault().post(new CommonEvent("SUB_REFRESH"));
                role.setSubscribed(0);
                // The holder may have been recycled to another row while the request ran, so the
                // button is redrawn only if the holder still sits at the captured position. The
                // role object is updated either way, so a later bind shows the new state.
                if (holder.getAdapterPosition() == position) {
                    showSubscribeBtnState(holder, false);
                }
            }

            @Override
            public void onRequestDataFailed(int errorCode, String errorInfo) {
                // Shows the server's error text; the role's subscribed flag stays as it was.
                CommonTools.showToast(mContext, errorInfo, false);
            }

            @Override
            public void done() {

            }
        });

    }

}
