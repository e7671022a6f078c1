/*
 * A ListView adapter over system messages, with one item_system_message_list row per entry. Each
 * row shows the avatar, the chat user's nickname, the message text and the formatted time. Rows
 * are recycled with a ViewHolder kept in the view tag, and each bind resets all four fields.
 */
package com.zalmelin.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.data.model.SystemMessage;
import com.zalmelin.app.utils.AppUtils;

import java.util.List;

/**
 * One row per system conversation: the sender, its latest message and when it came.
 */
public class SystemMessageListAdapter extends BaseAdapter {
    private Context context;
    private List<SystemMessage> mData;

    public SystemMessageListAdapter(Context context, List<SystemMessage> list) {
        this.context = context;
        this.mData = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getItem and getView are not reached.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The four child views are looked up once per inflated row and cached in the tagged
        // holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_system_message_list, parent, false);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.imageView);
            holder.name = (TextView) convertView.findViewById(R.id.name_tv);
            holder.content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.time = (TextView) convertView.findViewById(R.id.time_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SystemMessage message = mData.get(position);
        // The chat user goes to the avatar helper as is, null or not; only the name below is
        // guarded.
        AppUtils.setDefaultPhoto(context, message.getChatUser(), holder.icon);
        if (message.getChatUser() != null) {
            holder.name.setText(message.getChatUser().getNickname());
        } else {
            // A recycled row must not keep the previous sender's nickname, so a message without a
            // chat user gets an empty name.
            holder.name.setText("");
        }
        holder.content.setText(message.getMessage());
        holder.time.setText(AppUtils.formatTime(message.getTime()));
        return convertView;
    }

    /**
     * Holds one inflated row's views; it is stored with setTag.
     */
    static class ViewHolder {
        ImageView icon;
        TextView name;
        TextView content;
        TextView time;
    }
}
