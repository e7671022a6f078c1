/*
 * Shows comment notifications in a RecyclerView. updateHolderData binds each Comment into a row
 * with its text, an optional excerpt, a relative time, the author, and the book, book list or
 * forum post the comment was left on. Tapping the target name or the chapter label navigates
 * through JumpUtils. Row, reply and avatar taps are passed to listeners set from outside, and
 * analytics events are logged for the reply and avatar taps. setUnReadCount sets how many leading
 * rows show an unread dot, and the skin is reapplied after every bind.
 */
package com.zalmelin.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.bean.Book;
import com.zalmelin.app.data.model.Comment;
import com.zalmelin.app.data.model.User;
import com.zalmelin.app.data.tool.TimeUtil;
import com.zalmelin.app.interfac.OnAvaterClickListener;
import com.zalmelin.app.interfac.OnItemClickListener;
import com.zalmelin.app.plugin.statistics.StatisticsUtil;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.JumpUtils;
import com.zalmelin.app.view.item.AuthorLevelView;
import com.zalmelin.app.write.moudle.chapter.bean.Chapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class MessageBookCommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private ArrayList<Comment> mDataList;

    private RecyclerView mRecyclerView;
    private LayoutInflater mInflater;
    private OnItemClickListener mOnItemClickListener;
    private OnItemReplyClickListener mOnItemReplyClickListener;
    private OnAvaterClickListener mOnAvaterClickListener;
    /**
     * The number of rows, counted from position 0, that get the unread dot; it defaults to 0, so
     * no row shows a dot until the count is set.
     */
    private int unReadCount = 0;

    public MessageBookCommentAdapter(Context context, ArrayList<Comment> datas, RecyclerView recyclerView) {
        this.mContext = context;
        this.mDataList = datas;
        this.mRecyclerView = recyclerView;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Only stores the count: rows already on screen pick it up the next time they are bound, for
     * example after the caller notifies a data change.
     */
    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses one layout, so viewType is ignored and each holder is a NiceViewHolder,
        // which onBindViewHolder casts back.
        View item = mInflater.inflate(R.layout.item_msg_book_comment, parent, false);
        return new NiceViewHolder(item);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        updateHolderData((NiceViewHolder) holder, position);

        // The skin is applied after the data is set so the current theme also covers the freshly
        // bound views.
        SkinManager.with(holder.itemView).applySkin(true);
    }

    private void updateHolderData(final NiceViewHolder holder, final int position) {
        // The list given to the constructor must be non-null, because this lookup and getItemCount
        // read it without a check.
        final Comment data = mDataList.get(position);

        //评论内容
        holder.commentTv.setText(data.getAnalyzedContent(mContext, holder.commentTv));

        if (!TextUtils.isEmpty(data.getMark())) {
            holder.ll_excerpt.setVisibility(View.VISIBLE);
            // The regex \n removes line breaks so the marked excerpt shows on a single line.
            holder.tv_excerpt.setText(data.getMark().replaceAll("\\n", ""));
        } else {
            holder.ll_excerpt.setVisibility(View.GONE);
        }

        //正文时间
        holder.timeTv.setText(TimeUtil.diffTimeTool(data.getCreateTime()));


        // The target label is chosen in priority order: book, then book list, then post. Only the
        // book-list case uses its own leading verb.
        if (data.getBook_info() != null) {
            holder.tv_text.setText("评论了");
            //回复的原文章的标题
            holder.bookNameTv.setText(data.getBook_info().getName());
        } else if (data.getBookList() != null) {
            holder.tv_text.setText("评论了书单");
            //回复的原书单名称
            holder.bookNameTv.setText(data.getBookList().getName());
        } else if (data.getPostInfo() != null) {
            holder.tv_text.setText("评论了");
            //回复的原论坛帖
            holder.bookNameTv.setText(data.getPostInfo().getTitle());
        }


        // The click handler uses a different order: post first, then a book with a non-empty bid.
        // The book-list check sits outside that chain, so it runs whatever the first two did. Both
        // the book and book-list jumps cast mContext to Activity, so the adapter needs an Activity
        // context.
        holder.bookNameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //原评论的文章或话题
                if (data.getPostInfo() != null) {
                    JumpUtils.gotoPostDetail(mContext, data.getPostInfo().getPostId());
                } else
                     if (data.getBook_info() != null && !TextUtils.isEmpty(data.getBook_info().getBid())) {
                        JumpUtils.gotoBookDetail((Activity) mContext, data.getBook_info());
                        if (data.getBook_info() != null)
                            data.getBook_info().getBook_type();
                }
                if (data.getBookList() != null) {
                    JumpUtils.jumpToBookendDetailActivity((Activity) mContext, data.getBookList().getFavid());
                }
            }
        });

        //回复的章节
        if (data.getChapter() != null && data.getBook_info() != null && data.getBook_info().getBook_type() == 1) {
            holder.chapterNameTv.setVisibility(View.VISIBLE);
            holder.chapterNameTv.setText(mContext.getString(R.string.comments_chapterindex, data.getChapter().getSort()));
        } else {
            holder.chapterNameTv.setVisibility(View.GONE);
        }
        holder.chapterNameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (data.getBook_info() != null && data.getChapter() != null) {
                    // A sort value that is not a number stays 0 and the tap does nothing. For
                    // example, "12" opens that chapter, but "abc" or "0" do not.
                    int sort = 0;
                    try {
                        sort = Integer.parseInt(data.getChapter().getSort());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    if (sort != 0)
                        gotoRead(data.getChapter(), data.getBook_info(), 0);
                }
            }
        });


        //作者名、头像
        if (data.getUserInfo() != null) {
            final User user = data.getUserInfo();
            holder.nameTv.setText(user.getNickname());
            AppUtils.setDefaultPhoto(mContext, user, holder.avaterIv);
            holder.avaterIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != mOnAvaterClickListener) {
                        // The analytics event is sent only when a listener is set, just before the
                        // listener receives the author's id.
                        MobclickAgent.onEvent(mContext, "message_comments_clickauser");
                        mOnAvaterClickListener.onClickAvater(user.getId());
                    }
                }
            });
        }


        holder.view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (null != mOnItemClickListener) {
                            mOnItemClickListener.onItemClick(position);
                        }
                    }
                });
        //回复按钮
        holder.replyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != mOnItemReplyClickListener) {
                    MobclickAgent.onEvent(mContext, "message_clicreplycomments");
                    mOnItemReplyClickListener.onReply(position);
                }
            }
        });

        // For example, with unReadCount 3, positions 0 to 2 show the dot and position 3 onward
        // hide it.
        holder.pointIv.setVisibility(position < unReadCount ? View.VISIBLE : View.GONE);
    }

    /**
     * Opens the chapter reader with the book's bid, the chapter's cid and the given from value,
     * then logs the chapter visit through StatisticsUtil.
     */
    public void gotoRead(Chapter chapter, Book book, int from) {
        JumpUtils.gotoChapterDetail(mContext, book.getBid(), chapter.getCid(), from);
        StatisticsUtil.postChapterLog(book.getBid(), chapter.getCid(), 8);
    }

    public void setOnAvaterClickListener(OnAvaterClickListener l) {
        this.mOnAvaterClickListener = l;
    }

    /**
     * 更新作者及相关数据
     */
    private void updateAuthorData(TextView bookNameTv, final Comment data) {

        // Returns early when the comment has no book or the book name is empty; otherwise it
        // builds the label from two string resources and styles part of it.
        Book book = data.getBook_info();
        if (book == null) {
            return;
        }
        String name = "";
        if (book != null) {
            name = book.getName();
        }

        if (TextUtils.isEmpty(name)) {
            return;
        }

        //更新动态名称
        String targetName = name;
        String showInfo = mContext.getString(R.string.comments_message_book, targetName);
        data.getAnalyzedContent().toString().length();
        String bookCommentStr = mContext.getResources().getString(R.string.book_comment);
        String msg = showInfo + bookCommentStr;

        //定义哪些文本要加粗和改变颜色
        int highWordLen = targetName.length() + "《".length() + "》".length();

        //动态改变的颜色
        int targetColor = Color.parseColor("#2e9fff");


        SpannableStringBuilder spannable = new SpannableStringBuilder(msg);
        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);

        // The colour and bold spans both start at index 3 and cover the name plus its two
        // brackets. For example, a 4-character name gives highWordLen 6 and styles characters 3 to
        // 8.
        spannable.setSpan(new ForegroundColorSpan(targetColor), 3, 3 + highWordLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(boldSpan, 3, 3 + highWordLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        bookNameTv.setText(spannable);


        //跳转书籍详情
        bookNameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping opens the book detail, which again needs mContext to be an Activity.
                JumpUtils.gotoBookDetail((Activity) mContext, data.getBook_info());
            }
        });

        // The right-hand dot follows the comment's isShowUpdate flag and is cleared otherwise, so
        // a recycled view does not keep it.
        if (data.isShowUpdate) {
            bookNameTv.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(mContext, R.mipmap.point), null);
        } else {
            bookNameTv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    @Override
    public int getItemCount() {

        return mDataList.size();
    }

    /**
     * Looks up all child views once per created row, so binding only sets their contents and
     * listeners.
     */
    public static class NiceViewHolder extends RecyclerView.ViewHolder {

        View view;

        TextView commentTv;
        LinearLayout ll_excerpt;
        TextView tv_excerpt;
        ImageView avaterIv;
        ImageView replyBtn;
        TextView nameTv;
        TextView timeTv;
        TextView commentCountTv;
        TextView zanCountTv;
        TextView sourceTv;
        TextView bookNameTv;
        TextView chapterNameTv;
        ImageView pointIv;
        AuthorLevelView layout_author_level;
        TextView tv_text;


        public NiceViewHolder(View itemView) {
            super(itemView);
            this.view = itemView;

            commentTv = (TextView) itemView.findViewById(R.id.comment_tv);
            ll_excerpt = (LinearLayout) itemView.findViewById(R.id.ll_excerpt);
            tv_excerpt = (TextView) itemView.findViewById(R.id.tv_excerpt);
            avaterIv = (ImageView) itemView.findViewById(R.id.avater_iv);
            nameTv = (TextView) itemView.findViewById(R.id.author_name_tv);
            timeTv = (TextView) itemView.findViewById(R.id.time_tv);
            bookNameTv = itemView.findViewById(R.id.tv_book_name);
            chapterNameTv = (TextView) itemView.findViewById(R.id.tv_chapter_name);
            pointIv = (ImageView) itemView.findViewById(R.id.iv_point);
            commentCountTv = (TextView) itemView.findViewById(R.id.comment_count_tv);
            zanCountTv = (TextView) itemView.findViewById(R.id.zan_count_tv);
            sourceTv = (TextView) itemView.findViewById(R.id.source_tv);
            replyBtn = (ImageView) itemView.findViewById(R.id.reply_btn);
            tv_text= (TextView) itemView.findViewById(R.id.tv_text);
            layout_author_level = itemView.findViewById(R.id.layout_author_level);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * Receives the adapter position of the row whose reply button was tapped.
     */
    public interface OnItemReplyClickListener {
        void onReply(int pos);
    }

    public void setOnItemReplyClickListener(OnItemReplyClickListener onItemReplyClickListener) {
        this.mOnItemReplyClickListener = onItemReplyClickListener;
    }
}
