/*
 * Feeds a ListView with a user's book reviews, one row per Comment showing post time, text, reply
 * and like counts, and a highlighted link to the reviewed book. getView recycles rows by keeping a
 * NiceViewHolder in the row's tag. Every bind reattaches click listeners that capture that row's
 * position and book. Taps go out through three optional listeners: whole row, book link, and the
 * reply and like callbacks. A like tap is also handled locally: it flips the like view's selected
 * state, notifies the listener and adjusts the Comment's Count so the model and label stay in
 * step.
 */
package com.zalmelin.app.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.data.model.OldBook;
import com.zalmelin.app.data.model.Comment;
import com.zalmelin.app.data.model.Count;
import com.zalmelin.app.interfac.OnItemClickListener;
import com.zalmelin.app.interfac.OnItemObjectClickListener;
import com.zalmelin.app.utils.AppUtils;

import java.util.ArrayList;

public class PersonalBookReviewAdapter extends BaseAdapter {

    /**
     * Held by reference from the caller; the adapter changes Count values inside it but never adds
     * or removes entries.
     */
    private ArrayList<Comment> mDataList;
    private Context mContext;
    private LayoutInflater mInflater;
    private OnCommentItemClickListener mOnCommentItemClickListener;
    private OnItemObjectClickListener<String> mOnBookClickListener;
    private OnItemClickListener mOnItemClickListener;

    public PersonalBookReviewAdapter(Context context, ArrayList<Comment> list) {
        mContext = context;
        mDataList = list;
        mInflater = LayoutInflater.from(context);
    }

    private void updateHolderData(NiceViewHolder holder, final int position) {
        Comment model = mDataList.get(position);
        holder.timeTv.setText(AppUtils.formatTime(model.getCreateTime()) + " 发布书评");
        holder.contentTv.setText(model.getContent());

        Count count = model.getCount();
        if (count != null) {
            // The like view's selected state mirrors isFaved here, and handleClickLike later reads
            // that view state rather than the model.
            boolean isLikeed = count.isFaved();
            holder.zanCountTv.setSelected(isLikeed);

            holder.commentCountTv.setText("" + model.getCount().getReviewCnt());
            holder.zanCountTv.setText("" + model.getCount().getFavCnt());
        }


        // Without a book the row shows empty brackets and a tap on the link does nothing.
        String bookNme = "";
        final OldBook book = model.getBook();
        if (book != null) {
            bookNme = book.getName();
        }
        final String commentWorks = "评论作品 ";
        String bookShowName = "《" + bookNme + "》";

        String bookNameStr = commentWorks + bookShowName;
        // Example: the prefix is five characters, so start is 5; for a book named "ABC" the
        // bracketed title has five characters and end is 10. Colour and bold then cover only the
        // bracketed title.
        int start = commentWorks.length();
        int end = start + bookShowName.length();

        int color = 0xFFFA7088;
        SpannableStringBuilder style = new SpannableStringBuilder(bookNameStr);
        // EXCLUSIVE_EXCLUSIVE stops the spans from spreading to text inserted at their edges.
        style.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        StyleSpan bold = new StyleSpan(Typeface.BOLD);
        style.setSpan(bold, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        holder.commentBookTv.setText(style);

        // Listeners are recreated on every bind, so a recycled row never keeps the previous row's
        // position or book.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position);
                }
            }
        });

        holder.zanCountTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClickLike(holder, position);
            }
        });

        holder.commentBookTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (book != null && mOnBookClickListener != null) {
                    // Passes the book id, not the Comment, with the row position.
                    mOnBookClickListener.onItemClick(book.getId(), position);
                }
            }
        });

        holder.commentCountTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClickComment(holder, position);
            }
        });
    }

    /**
     * Forwards only the position; the adapter changes no state for reply taps.
     */
    private void handleClickComment(NiceViewHolder holder, int position) {
        if (mOnCommentItemClickListener != null) {
            mOnCommentItemClickListener.onClickComment(position);
        }
    }

    /**
     * isSelected is the state before the tap. Example: a selected row with favCnt 3 becomes
     * unselected, the listener gets false and the count drops to 2. An unselected row with 3 gets
     * true and 4. A selected row at 0 is clamped to stay at 0.
     */
    private void handleClickLike(NiceViewHolder holder, int position) {
        Comment model = mDataList.get(position);
        boolean isSelected = holder.zanCountTv.isSelected();
        holder.zanCountTv.setSelected(!isSelected);

        if (mOnCommentItemClickListener != null) {
            // The listener receives the new state and runs before Count is updated, so it still
            // sees the old values in the model.
            mOnCommentItemClickListener.onClickLike(position, isSelected ? false : true);
        }

        // A row without counts keeps its label as it is.
        Count count = model.getCount();
        if (count == null) {
            return;
        }
        count.setFaved(!isSelected);
        int countNum = count.getFavCnt();
        if (isSelected) {
            countNum = countNum - 1;
            if (countNum < 0) {
                countNum = 0;
            }
            count.setFavCnt(countNum);
        } else {
            count.setFavCnt(countNum + 1);
        }
        holder.zanCountTv.setText("" + count.getFavCnt());

    }


    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when ListView has none to recycle; recycled rows reuse the holder
        // stored in their tag and are fully rebound.
        NiceViewHolder authorHolder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_personal_book_review, parent, false);
            authorHolder = new NiceViewHolder(convertView);
            convertView.setTag(authorHolder);
        } else {
            authorHolder = (NiceViewHolder) convertView.getTag();
        }
        updateHolderData(authorHolder, position);
        return convertView;
    }

    /**
     * Static, so a holder keeps no reference to the adapter; it is used as a plain holder for
     * ListView rows, and its itemView receives the row click listener.
     */
    public static class NiceViewHolder extends RecyclerView.ViewHolder {
        View view;
        TextView timeTv;
        TextView contentTv;
        TextView commentCountTv;
        TextView zanCountTv;
        TextView commentBookTv;

        public NiceViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            timeTv = (TextView) itemView.findViewById(R.id.time_tv);
            contentTv = (TextView) itemView.findViewById(R.id.content_tv);
            commentBookTv = (TextView) itemView.findViewById(R.id.comment_book_tv);
            commentCountTv = (TextView) itemView.findViewById(R.id.comment_info_tv);
            zanCountTv = (TextView) itemView.findViewById(R.id.like_count_tv);
        }
    }

    public interface OnCommentItemClickListener {
        void onClickComment(int position);

        /**
         * isSelect is the liked state after the tap.
         */
        void onClickLike(int position, boolean isSelect);
    }

    /**
     * Listeners are read at tap time, so every setter here may be called before or after rows are
     * shown.
     */
    public void setOnCommentItemClickListener(OnCommentItemClickListener mOnCommentItemClickListener) {
        this.mOnCommentItemClickListener = mOnCommentItemClickListener;
    }

    public void setOnBookClickListener(OnItemObjectClickListener<String> mOnBookClickListener) {
        this.mOnBookClickListener = mOnBookClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }
}
