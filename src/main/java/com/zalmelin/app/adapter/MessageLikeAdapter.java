/*
 * Lists like notifications, each row naming what was liked, how many likes it got, and a single
 * line of liker avatars. updateHolderData chooses the text by the item's type, then setAuthors
 * fills the avatar row, fitting as many avatars as the width computed in the constructor allows
 * and ending with a dot icon when users are left out. Taps on a row and on an avatar go to two
 * optional listeners set through the setters, and each tap is ignored while its listener is unset.
 */
package com.zalmelin.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmelin.app.utils.DisplayUtil;
import com.zalmelin.app.R;
import com.zalmelin.app.data.model.Comment;
import com.zalmelin.app.data.model.Impression;
import com.zalmelin.app.data.model.MessageLike;
import com.zalmelin.app.data.model.OldBook;
import com.zalmelin.app.data.model.User;
import com.zalmelin.app.interfac.OnAvaterClickListener;
import com.zalmelin.app.interfac.OnItemClickListener;
import com.zalmelin.app.utils.AppUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class MessageLikeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Width available for the avatar row in pixels: screen width minus 30dp.
     */
    private int screenWidth;
    private int spacing;
    /**
     * Avatar size in pixels (25dp); spacing (5dp) is the right margin after each avatar.
     */
    private int width;
    private ArrayList<MessageLike> mDataList;
    private LayoutInflater mInflater;
    private Context mContext;
    private OnItemClickListener mOnItemClickListener;
    private OnAvaterClickListener mOnAvaterClickListener;

    public MessageLikeAdapter(Context context, ArrayList<MessageLike> data) {
        mContext = context;
        mDataList = data;
        mInflater = LayoutInflater.from(context);
        screenWidth = (int) (DisplayUtil.getScreenWidth() - com.zalmelin.app.utils.DisplayUtil.dpToPx(mContext.getResources(), 30));
        spacing = (int) com.zalmelin.app.utils.DisplayUtil.dpToPx(mContext.getResources(), 5);
        width = (int) com.zalmelin.app.utils.DisplayUtil.dpToPx(mContext.getResources(), 25);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = mInflater.inflate(R.layout.item_message_like, parent, false);
        return new NiceViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        updateHolderData((NiceViewHolder) holder, position);
    }

    private void updateHolderData(final NiceViewHolder holder, final int position) {
        final MessageLike like = mDataList.get(position);
        String count = "";
        String title = "";
        // Type 31 is a book with a subtitle line, 32 a book comment and 33 an impression; any
        // other type leaves count and title empty and contentTv's visibility as it was.
        switch (like.getType()) {
            case 31:
                count = mContext.getString(R.string.message_like_count, like.getFavCnt(), mContext.getString(R.string.works));
                holder.contentTv.setVisibility(View.VISIBLE);
                OldBook book = (OldBook) like.getLikeObject();
                title = book.getName();
                String content = AppUtils.getSubtitleFromBook(book, true);
                holder.contentTv.setText(content);
                break;
            case 32:
                count = mContext.getString(R.string.message_like_count, like.getFavCnt(), mContext.getString(R.string.book_comment));
                holder.contentTv.setVisibility(View.GONE);
                title = ((Comment) like.getLikeObject()).getTitle();
                break;
            case 33:
                count = mContext.getString(R.string.message_like_count, like.getFavCnt(), mContext.getString(R.string.book_impression));
                holder.contentTv.setVisibility(View.GONE);
                title = ((Impression) like.getLikeObject()).getContent();
                break;
        }

        holder.countTv.setText(count);
        holder.titleTv.setText(title);
        // A recycled holder still contains the previous item's avatars, so the row is cleared
        // before refilling.
        holder.authorList.removeAllViews();
        setAuthors(holder,like);

        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // Reports the position captured at this bind.
                    mOnItemClickListener.onItemClick(position);
                }
            }
        });
    }

    /**
     * Each avatar takes width + spacing, and a new one is added only while the remaining space is
     * larger than that. When one no longer fits, the last avatar is removed if fewer than width
     * pixels remain, and a dot icon is added. Example with width 50, spacing 10, screenWidth 330
     * and six or more users: five avatars bring currentWidth to 300, the sixth check fails since
     * 30 is not above 60, and 30 is below 50 so avatar index 4 is removed, leaving four avatars
     * and the dot.
     */
    private void setAuthors(NiceViewHolder holder,MessageLike like){
        List<User> list = like.getUserList();
        int listSize = list.size();
        // With an empty user list lastCurrent stays 0, so the check after the loop compares 0 with
        // -1, fails, and the row stays empty.
        int lastCurrent = 0;
        int currentWidth = 0;
        for (int i = 0; i < listSize; i++) {
            if ((screenWidth - currentWidth) > (width + spacing)) { //还有空间放下一个头像
                CircleImageView circleImageView = new CircleImageView(mContext);
                circleImageView.setBorderWidth((int) com.zalmelin.app.utils.DisplayUtil.dpToPx(mContext.getResources(), 1));
                circleImageView.setBorderColor(0xFFDFE2E6);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
                params.rightMargin = spacing;
                currentWidth += (width + spacing);
                holder.authorList.addView(circleImageView, params);
                final User temp = list.get(i);
                AppUtils.setDefaultPhoto(mContext, temp, circleImageView);
                circleImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int id = 0;
                        // A null user is reported as id 0.
                        if (temp != null) id = temp.getId();
                        if (mOnAvaterClickListener != null) mOnAvaterClickListener.onClickAvater(id);
                    }
                });
                // lastCurrent ends at listSize - 1 only when every user got an avatar, which is
                // the condition the check after the loop relies on.
                lastCurrent = i;
            } else {
                if (screenWidth - currentWidth < width) {
                    holder.authorList.removeViewAt(i - 1);
                }
                ImageView circleImageView = new ImageView(mContext);
                circleImageView.setImageResource(R.mipmap.dian_grey);
                holder.authorList.addView(circleImageView, width, width);
                break;
            }
        }
        if(lastCurrent == listSize - 1) { //全部都放下，但点赞数更多时补上省略号
            // favCnt must be a numeric string, since Integer.parseInt throws NumberFormatException
            // otherwise.
            if(Integer.parseInt(like.getFavCnt()) > listSize){
                // As in the loop, the last avatar gives way to the dot when fewer than width
                // pixels remain.
                if (screenWidth - currentWidth < width) {
                    holder.authorList.removeViewAt(lastCurrent);
                }
                ImageView circleImageView = new ImageView(mContext);
                circleImageView.setImageResource(R.mipmap.dian_grey);
                holder.authorList.addView(circleImageView, width, width);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClick) {
        mOnItemClickListener = onItemClick;
    }

    public void setOnAvaterClickListener(OnAvaterClickListener onItemClick) {
        mOnAvaterClickListener = onItemClick;
    }

    /**
     * Views are found once per holder; view is the whole row and is what receives the item tap.
     */
    public static class NiceViewHolder extends RecyclerView.ViewHolder {
        View view;
        LinearLayout authorList;
        TextView countTv, titleTv;
        TextView contentTv;

        public NiceViewHolder(View convertView) {
            super(convertView);
            view = convertView;
            authorList = (LinearLayout) convertView.findViewById(R.id.ll_users);
            countTv = (TextView) convertView.findViewById(R.id.tv_count);
            titleTv = (TextView) convertView.findViewById(R.id.tv_title);
            contentTv = (TextView) convertView.findViewById(R.id.tv_content);
        }
    }

}
