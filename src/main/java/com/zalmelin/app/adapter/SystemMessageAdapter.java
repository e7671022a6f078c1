/*
 * Feeds a ListView with system messages in two row layouts. Messages whose type is 1 use the
 * receive layout (avatar, time, clickable spannable text); every other type uses the send layout
 * (time, plain text and a status indicator). getView asks getItemViewType for the layout, then
 * receiveView or sendView reuses the convertView's holder from its tag or inflates a new row. On a
 * failed send, tapping the error icon reports the row position to the listener given to
 * setSendAction.
 */
package com.zalmelin.app.adapter;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.data.model.SystemMessage;
import com.zalmelin.app.interfac.OnItemClickListener;
import com.zalmelin.app.utils.AppUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class SystemMessageAdapter extends BaseAdapter {

    private List<SystemMessage> mData;

    private Context context;

    private OnItemClickListener sendAction;

    public SystemMessageAdapter(Context context, List<SystemMessage> list) {
        this.context = context;
        this.mData = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView asks for no rows.
        return mData == null ? 0 : mData.size();
    }

    /**
     * Values must lie in [0, getViewTypeCount()), because ListView uses them to index its per-type
     * recycling pools.
     */
    private static final int TYPE_RECEIVE = 0;
    private static final int TYPE_SEND    = 1;

    @Override
    public int getViewTypeCount() {
        // Must match the two TYPE constants; since ListView recycles per type, the convertView
        // that reaches a branch always carries that branch's holder type.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Only type 1 maps to TYPE_RECEIVE; 0, 2 or any other value falls to TYPE_SEND.
        return mData.get(position).getType() == 1 ?
                TYPE_RECEIVE : TYPE_SEND;
    }

    @Override
    public Object getItem(int pos) {
        return mData == null ? 0 : mData.get(pos);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        int type = getItemViewType(position);
        switch (type) {
            case TYPE_RECEIVE:
                view = receiveView(position, convertView, parent);
                break;
            case TYPE_SEND:
                view = sendView(position, convertView, parent);
                break;
        }

        return view;
    }

    private View receiveView(int position, View convertView, ViewGroup parent) {
        ReceiveHolder holder;
        if (convertView == null) {
            // Inflated with no parent, so the item layout's root layout params are not resolved
            // against the list.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_sysmsg_receive, null);
            holder = new ReceiveHolder();
            holder.icon = (CircleImageView) convertView.findViewById(R.id.imageView);
            holder.time = (TextView) convertView.findViewById(R.id.tv_paycount);
            holder.content = (TextView) convertView.findViewById(R.id.tv_content);
            convertView.setTag(holder);
        } else {
            // The tag was set when this row was first inflated in the branch above.
            holder = (ReceiveHolder) convertView.getTag();
        }
        SystemMessage message = mData.get(position);
        AppUtils.setDefaultPhoto(context, message.getChatUser(), holder.icon);

        holder.time.setText(AppUtils.formatTime(message.getTime()));
        holder.content.setText(message.getSpannableString());
        // Needed for clickable spans in the spannable text to respond to taps.
        holder.content.setMovementMethod(LinkMovementMethod.getInstance());
        return convertView;
    }

    private View sendView(final int position, View convertView, ViewGroup parent) {
        SendHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_sysmsg_send, null);
            holder = new SendHolder();
            holder.time = (TextView) convertView.findViewById(R.id.tv_paycount);
            holder.content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.error = (ImageView) convertView.findViewById(R.id.iv_error);
            holder.sending = (ProgressBar) convertView.findViewById(R.id.progressbar);
            convertView.setTag(holder);
        } else {
            holder = (SendHolder) convertView.getTag();
        }
        SystemMessage message = mData.get(position);
        holder.time.setText(AppUtils.formatTime(message.getTime()));
        holder.content.setText(message.getMessage());

        // 1: sending failed, 0: still sending
        int sendstatus = message.getSendstatus();
        if (sendstatus == 1) {
            holder.error.setVisibility(View.VISIBLE);
            holder.sending.setVisibility(View.GONE);
            // The retry listener is attached only in the failed state; when the row is reused for
            // another status the error icon is hidden, so the old listener cannot be tapped.
            holder.error.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sendAction != null) {
                        sendAction.onItemClick(position);
                    }
                }
            });
        } else if (sendstatus == 0) {
            holder.error.setVisibility(View.GONE);
            holder.sending.setVisibility(View.VISIBLE);
        } else {
            // Any other status hides both indicators; both are reset because the holder may come
            // from a row in another state.
            holder.error.setVisibility(View.GONE);
            holder.sending.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Caches the send row's views, found once per inflated row and kept in the view's tag.
     */
    class SendHolder {
        TextView time;

        TextView content;

        ImageView error;
        ProgressBar sending;
    }

    class ReceiveHolder {
        CircleImageView icon;

        TextView time;

        TextView content;
    }

    /**
     * May be null; retry taps are then ignored.
     */
    public void setSendAction(OnItemClickListener action) {
        sendAction = action;
    }

}
