/*
 * Lists the replies under a book review. onCreateViewHolder inflates each row, and
 * updateHolderData fills it from one CommentReview: the poster's name and avatar, the formatted
 * creation time, and the reply text, prefixed with the replied-to user's name when there is one.
 * Taps on a row or an avatar go to listeners set through the two setters. Those setters can be
 * called at any time, because the click handlers read the listener fields only when a tap happens.
 */
package com.zalmelin.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.data.model.Comment;
import com.zalmelin.app.data.model.CommentReview;
import com.zalmelin.app.data.model.User;
import com.zalmelin.app.interfac.OnAvaterClickListener;
import com.zalmelin.app.interfac.OnItemClickListener;
import com.zalmelin.app.utils.AppUtils;

import java.util.ArrayList;

public class BookReviewCommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private OnAvaterClickListener mOnAvaterClickListener;
    private ArrayList<CommentReview> mDataList;
    private Context mContext;
    private Comment bookReview;
    private LayoutInflater mInflater;

    private OnItemClickListener mOnItemClickListener;

    public BookReviewCommentAdapter(Context context, Comment bookReview, ArrayList<CommentReview> data) {
        this.bookReview = bookReview;
        mContext = context;
        mDataList = data;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_book_review_comment, parent, false);
        return new NiceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        updateHolderData((NiceViewHolder) holder, position);
    }


    public static class NiceViewHolder extends RecyclerView.ViewHolder {
        View view;
        TextView commentTv;
        ImageView avaterIv;
        TextView nameTv;
        TextView timeTv;

        public NiceViewHolder(View view) {
            super(view);
            this.view = view;
            commentTv = (TextView) view.findViewById(R.id.comment_tv);
            avaterIv = (ImageView) view.findViewById(R.id.avater_iv);
            nameTv = (TextView) view.findViewById(R.id.author_name_tv);
            timeTv = (TextView) view.findViewById(R.id.time_tv);
        }
    }

    /**
     * Every view is written on each bind, including in the empty branches, because holders are
     * reused and would otherwise keep the previous row's values.
     */
    private void updateHolderData(NiceViewHolder holder, final int position) {
        CommentReview data = mDataList.get(position);
        holder.timeTv.setText(AppUtils.formatTime(data.getCreateTime()));
        // Name, avatar and avatar tap are set only when user info is present, else cleared.
        if (data.getUserInfo() != null) {
            final User user = data.getUserInfo();
            holder.nameTv.setText(user.getNickname());
            AppUtils.setDefaultPhoto(mContext, user, holder.avaterIv);
            // The handler captures this row's user, so the id reported on a tap is always that of
            // the row's poster.
            holder.avaterIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnAvaterClickListener != null) {
                        mOnAvaterClickListener.onClickAvater(user.getId());
                    }
                }
            });
        } else {
            holder.nameTv.setText("");
            AppUtils.setDefaultPhoto(mContext, (User) null, holder.avaterIv);
            // Clearing the listener keeps a recycled holder from reporting the previous row's user
            // id when its avatar is tapped.
            holder.avaterIv.setOnClickListener(null);
        }

        User reUser = data.getReUserInfo();
        String text = "";
        // A prefix is added only for a user with a positive id. For example, id 7, nickname Ann
        // and content Agreed give the comments_review string, a space, then "Ann: Agreed". Id 0,
        // or no user at all, leaves just the content.
        if (reUser != null) {
            if (reUser.getId() > 0) {
                text += mContext.getString(R.string.comments_review) + " "
                        + reUser.getNickname() + ": ";
            }
        }
        text += data.getContent();

        holder.commentTv.setText(text);

        // The listener reports the position given to this bind, and that value stays fixed until
        // the row is bound again.
        holder.view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list passed to the constructor must not be null, since its size is read here with no
        // check.
        return mDataList.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnAvaterClickListener(OnAvaterClickListener listener) {
        mOnAvaterClickListener = listener;
    }

}
