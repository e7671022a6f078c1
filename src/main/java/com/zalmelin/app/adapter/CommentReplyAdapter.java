/*
 * Shows a list of comment replies, one row per CommentReview, all in the same layout. Each bind
 * fills in the author, the time and the reply text, then switches on the entry's type. Type 1
 * shows a book-review block with the cover, the author and the comment content, and types 2 and 3
 * show a source line naming the replier and the replied-to user. The item, reply-button and avatar
 * listeners are stored by setters and checked for null only at click time, so they may be set
 * before or after binding. With mIsReceived set, a prefix string is put before the reply text of
 * every entry that is not type 1.
 */
package com.zalmelin.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.BookCommentDetailActivity;
import com.zalmelin.app.activity.BookDetailActivity;
import com.zalmelin.app.data.model.Comment;
import com.zalmelin.app.data.model.CommentReview;
import com.zalmelin.app.data.model.User;
import com.zalmelin.app.drawable.Cover;
import com.zalmelin.app.interfac.OnAvaterClickListener;
import com.zalmelin.app.interfac.OnItemClickListener;
import com.zalmelin.app.transformation.RoundRectangleTransformation;
import com.zalmelin.app.utils.AppUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CommentReplyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


   /**
    * When true, updateReplyData puts the R.string.comment_your prefix before the content of
    * entries whose type is not 1.
    */
   private boolean mIsReceived = true;

    private Context mContext;
    private LayoutInflater mInflater = null;
    /**
     * The caller's list; getItemCount reads its size directly, with no header row.
     */
    private ArrayList<CommentReview> mDataList;

    private OnItemClickListener mOnItemClickListener;
    private OnAvaterClickListener mOnAvaterClickListener;
    private OnItemReplyClickListener mOnItemReplyClickListener;

    public CommentReplyAdapter(Context context, ArrayList<CommentReview> list, boolean isReceived) {
        mContext = context;
        mDataList = list;
        mInflater = LayoutInflater.from(context);
        mIsReceived = isReceived;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_comment_reply, parent, false);
        return new NiceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        updateHolderData((NiceViewHolder)holder, position);
    }


    /**
     * Holds the views of both the book-review block and the source block. Each bind shows one of
     * them according to the entry's type.
     */
    public static class NiceViewHolder extends RecyclerView.ViewHolder {
        View view;
        ImageView avaterIv;
        TextView nameTv;
        TextView timeTv;
        TextView replyInfoTv;//回复这写什么内容

        TextView tv_prior;
        TextView tv_replay;
        TextView tv_next;

        TextView sourceInfoTv;
        RelativeLayout bookReviewRl;
        LinearLayout ll_source;
        TextView sourceNameTv;
        TextView sourceActionTv;
        TextView sourceBookReviewTv;
        ImageView bookIv;
        Button replyBtn;

        public NiceViewHolder(View view) {
            super(view);
            this.view = view;
            avaterIv = (ImageView) view.findViewById(R.id.avater_iv);
            nameTv = (TextView) view.findViewById(R.id.author_name_tv);
            timeTv = (TextView) view.findViewById(R.id.time_tv);
            replyInfoTv = (TextView) view.findViewById(R.id.reply_info_tv);

            ll_source  = (LinearLayout)view.findViewById(R.id.ll_source);
            tv_prior  = (TextView)view.findViewById(R.id.tv_prior);
            tv_next  = (TextView)view.findViewById(R.id.tv_next);
            tv_replay  = (TextView)view.findViewById(R.id.tv_replay);

            sourceInfoTv = (TextView) view.findViewById(R.id.source_info_tv);
            bookReviewRl = (RelativeLayout) view.findViewById(R.id.comment_reply_bookreview_rl);
            bookIv = (ImageView) view.findViewById(R.id.book_iv);
            sourceNameTv = (TextView) view.findViewById(R.id.source_name_tv);
            sourceActionTv = (TextView) view.findViewById(R.id.source_action_tv);
            sourceBookReviewTv = (TextView) view.findViewById(R.id.source_book_review_content_tv);
            replyBtn = (Button) view.findViewById(R.id.reply_btn);

        }
    }

    /**
     * 更改数据
     */
    private void updateHolderData(final NiceViewHolder holder, final int position) {
        // A null entry returns before any view is touched, so the row keeps what it showed the
        // last time it was bound.
        final CommentReview data = mDataList.get(position);
        if (data == null) {
            return;
        }
        //更改用户信息
        updateUserData(holder, data, position);
        //更改回复信息
        updateReplyData(holder.replyInfoTv, data);

        // Types 2 and 3 bind the same way. Any other type changes neither block's visibility.
        int type = data.getType();
        if (type == 1) {
            updateBookReviewData(holder, data.getComment());
        } else if (type == 2) {
            updateCommentReplyData(holder, data);
        } else if (type == 3) {
            updateCommentReplyData(holder, data);
        }


        // Each listener captures the position it was bound with and passes it to the listener set
        // at click time, if any.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position);
                }
            }
        });

        holder.replyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemReplyClickListener != null) {
                    mOnItemReplyClickListener.onReply(position);
                }
            }
        });
    }

    private void updateUserData(NiceViewHolder holder, CommentReview data, int position) {
        // The time is set whether or not user info exists.
        holder.timeTv.setText(AppUtils.formatTime(data.getCreateTime()));

        // Without user info, avatar, name and avatar listener are cleared.
        if (data.getUserInfo() != null) {
            final User user = data.getUserInfo();
            AppUtils.setDefaultPhoto(mContext, user, holder.avaterIv);
            holder.nameTv.setText(user.getNickname());
            holder.avaterIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnAvaterClickListener != null) {
                        mOnAvaterClickListener.onClickAvater(user.getId());
                    }
                }
            });
        } else {
            AppUtils.setDefaultPhoto(mContext, (User) null, holder.avaterIv);
            holder.nameTv.setText("");
            holder.avaterIv.setOnClickListener(null);
        }
    }

    private void updateReplyData(TextView view, CommentReview data) {
        String content = data.getContent();
        // Empty content clears the text view.
        if (TextUtils.isEmpty(content)) {
            view.setText("");
            return;
        }
        // Example: a type 2 entry with mIsReceived true shows the prefix then the content, and the
        // span colors only the prefix characters. With no prefix, the length is 0, the span covers
        // nothing, and the content shows in its default color.
        String yourReply = "";
        if (data.getType() != 1 && mIsReceived) {
            yourReply = mContext.getString(R.string.comment_your);
        }
        String replyTxt = yourReply + content;
        int length = yourReply.length();
        SpannableStringBuilder spanText = new SpannableStringBuilder(replyTxt);
        spanText.setSpan(new ForegroundColorSpan(0xFFABAEB0), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(spanText);
    }

    private void updateBookReviewData(NiceViewHolder holder, final Comment data) {
        // The visibility is changed only when it differs from the target. This method then hides
        // the source block, the reverse of updateCommentReplyData.
        if (holder.bookReviewRl.getVisibility() != View.VISIBLE) {
            holder.bookReviewRl.setVisibility(View.VISIBLE);
        }
        // rebind on every bind so a recycled holder opens the current comment
        holder.bookReviewRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, BookCommentDetailActivity.class);
                intent.putExtra("key_intent_obj", data);
                mContext.startActivity(intent);

            }
        });

        if (holder.ll_source.getVisibility() != View.GONE) {
            holder.ll_source.setVisibility(View.GONE);
        }

        //更改书籍信息
        String thumbCover = "";
        // The cover URL and book name stay empty when the comment has no book, which leads to the
        // generated default cover below.
        String bookName = "";
        if (data.getBook() != null) {
            thumbCover = data.getBook().getThumb_cover();
            bookName = data.getBook().getName();
        }
        // A valid URL is loaded with Picasso, fitted to the view and rounded with the radius from
        // R.dimen.cover_radius. Otherwise, a default cover drawable is built from the book name.
        if (AppUtils.isImageUrlValid(thumbCover)) {
            Picasso.with(mContext)
                    .load(thumbCover)
                    .fit()
                    .transform(new RoundRectangleTransformation(
                            holder.view.getContext().getResources().getDimension(R.dimen.cover_radius)))
                    .into(holder.bookIv);
        } else {
            holder.bookIv.setImageDrawable(Cover.getDefaultCover(bookName, holder.view.getContext(), R.dimen.message_comemnt_reply_textsize));
        }
        // The book is checked again when the click happens, so a comment without a book makes the
        // cover tap do nothing.
        holder.bookIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data.getBook() == null) {
                    return;
                }
                Intent intent = new Intent(mContext, BookDetailActivity.class);
                intent.putExtra("book_id", data.getBook().getId());
                intent.putExtra("bookName", data.getBook().getName());
                mContext.startActivity(intent);
            }
        });

        // The name shown is the comment author's, not the reply author's, and it is empty when the
        // comment has no user info.
        String userName = "";
        if (data.getUserInfo() != null) {
            userName = data.getUserInfo().getNickname();
        }
        holder.sourceNameTv.setText(userName);

        // This listener checks both the avatar listener and the comment's user info when the click
        // happens.
        holder.sourceNameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnAvaterClickListener != null && data.getUserInfo() != null) {
                    mOnAvaterClickListener.onClickAvater(data.getUserInfo().getId());
                }
            }
        });

        // The book name is inserted into the R.string.comment_book_name format. The empty default
        // is used when there is no book.
        String bookInfo = mContext.getString(R.string.comment_book_name, bookName);
        holder.sourceActionTv.setText(bookInfo);
        // The comment text comes from getAnalyzedContent, which receives the target TextView along
        // with the context.
        holder.sourceBookReviewTv.setText(data.getAnalyzedContent(mContext, holder.sourceBookReviewTv));

    }

    /**
     * Hides the book-review block, shows the source block, and fills it with the replier and, when
     * present, the replied-to user.
     */
    private void updateCommentReplyData(NiceViewHolder holder, final CommentReview data) {
        if (holder.bookReviewRl.getVisibility() != View.GONE) {
            holder.bookReviewRl.setVisibility(View.GONE);
        }
        if (holder.ll_source.getVisibility() != View.VISIBLE) {
            holder.ll_source.setVisibility(View.VISIBLE);
        }

        if(data !=null){
            final User user = data.getUserInfo();
            // Without user info, the replier name is hidden and cleared, so a recycled row shows
            // no stale name.
            if (user != null) {
                holder.tv_prior.setText(user.getNickname());
                holder.tv_prior.setVisibility(View.VISIBLE);
                holder.tv_prior.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnAvaterClickListener != null) {
                            mOnAvaterClickListener.onClickAvater(user.getId());
                        }
                    }
                });

            } else {
                holder.tv_prior.setVisibility(View.GONE);
                holder.tv_prior.setText("");
            }

            final User replyUsr = data.getReUserInfo();
            // The reply marker and the target's name appear only for a replied-to user with an id
            // greater than 0. Otherwise both are hidden and the name is cleared.
            if (replyUsr != null && replyUsr.getId() > 0) {
                holder.tv_replay.setVisibility(View.VISIBLE);
                holder.tv_next.setVisibility(View.VISIBLE);
                holder.tv_next.setText(replyUsr.getNickname());
                holder.tv_next.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnAvaterClickListener != null) {
                            mOnAvaterClickListener.onClickAvater(replyUsr.getId());
                        }
                    }
                });
            } else {
                holder.tv_replay.setVisibility(View.GONE);
                holder.tv_next.setVisibility(View.GONE);
                holder.tv_next.setText("");
            }
            // The source line shows this entry's own content, the same text that updateReplyData
            // set.
            holder.sourceInfoTv.setText(data.getContent());
        }else{
            holder.tv_prior.setText("");
            holder.tv_next.setText("");
            holder.sourceInfoTv.setText("");
        }

        // A tap on the source block opens the detail screen with the entry's parent comment, not
        // the reply itself.
        holder.ll_source.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, BookCommentDetailActivity.class);
                intent.putExtra("key_intent_obj", data.getComment());
                mContext.startActivity(intent);

            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }


    /**
     * Called with the bound position when a row's reply button is tapped.
     */
    public interface OnItemReplyClickListener {
        void onReply(int position);
    }

    /**
     * Replaces any earlier listener; rows already bound pick up the new one on their next click.
     */
    public void setOnItemReplyClickListener(OnItemReplyClickListener listener) {
        mOnItemReplyClickListener = listener;
    }

    public void setOnAvaterClickListener(OnAvaterClickListener listener) {
        mOnAvaterClickListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

}
