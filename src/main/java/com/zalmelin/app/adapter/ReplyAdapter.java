/*
 * Binds CommentReview items into reply rows showing the replier's avatar and nickname, a linked
 * summary of what was replied to, the reply text and a relative time. onBindViewHolder picks one
 * of several cases: post replies, rep_type 2 replies, book-list comments, book comments with text,
 * and book comments with only a mark. Each case fills a format resource into a SpannableString
 * with a single ClickableSpan. Taps lead to private jump2* helpers, which start activities through
 * Intents or JumpUtils. Several paths cast mContext to Activity, so the adapter must be built with
 * an Activity context.
 */
package com.zalmelin.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.bookend.bean.BookListBean;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.BookCommentDetailActivity;
import com.zalmelin.app.activity.PersonalCenterActivity;
import com.zalmelin.app.atutils.AtUtils;
import com.zalmelin.app.bean.Book;
import com.zalmelin.app.bean.community.PostReplyItemBean;
import com.zalmelin.app.data.model.Comment;
import com.zalmelin.app.data.model.CommentReview;
import com.zalmelin.app.data.model.User;
import com.zalmelin.app.data.tool.TimeUtil;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.ColorHelper;
import com.zalmelin.app.utils.DisplayUtils;
import com.zalmelin.app.utils.JumpUtils;
import com.zalmelin.app.utils.NumberUtil;
import com.zalmelin.app.view.item.AuthorLevelView;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * The list passed in is kept by reference. getItemCount and onBindViewHolder read it live, so a
 * caller that changes it must notify the adapter.
 */
public class ReplyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater mInflater;
    private ArrayList<CommentReview> mDataList;
    private Context mContext;
    private RecyclerView mRecyclerView;

    public ReplyAdapter(Context mContext, ArrayList<CommentReview> mDatas, RecyclerView recyclerView) {
        this.mContext = mContext;
        this.mDataList = mDatas;
        mRecyclerView = recyclerView;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false because RecyclerView attaches the row itself. Every row
        // uses the same layout and holder, whatever viewType is.
        View itemView = mInflater.inflate(R.layout.item_reply, parent, false);
        return new NiceViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NiceViewHolder niceHolder = (NiceViewHolder) holder;
        // A null entry returns at once and leaves the recycled holder's views as they were.
        final CommentReview data = mDataList.get(position);
        if (data == null)
            return;
        SpannableString message = null;
        // Stays empty unless one of the branches below assigns it. An empty value leaves reviewTxt
        // with no text.
        String replyContent = ""; // 回复内容
        if (data.getUserInfo() != null) {
            final User user = data.getUserInfo();
            if (AppUtils.isImageUrlValid(user.getIcon())) {
                // The size is converted to pixels so the decoded bitmap matches the view's size on
                // every screen density.
                int icon_size = DisplayUtils.dip2px(34);
                Picasso.with(mContext).load(user.getIcon()).resize(icon_size, icon_size)
                    .error(user.getSex().equals("M") ? R.mipmap.boy_normal : R.mipmap.girl_normal).into(niceHolder.icon);
            } else {
                niceHolder.icon.setImageDrawable(ContextCompat.getDrawable(mContext, user.getSex().equals("M") ? R.mipmap.boy_normal : R.mipmap.girl_normal));
            }
            niceHolder.name.setText(user.getNickname());
            // The name and the avatar share one handler, so a tap on either logs the same event
            // and opens the same profile.
            niceHolder.name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(mContext, "message_reply_clickauser");
                    jump2PersonalCenterPage(user.getId());
                }
            });
            niceHolder.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(mContext, "message_reply_clickauser");
                    jump2PersonalCenterPage(user.getId());
                }
            });
        } else {
            // Holders are recycled, so the pending Picasso load is cancelled to stop an earlier
            // row's image from landing here late. The listeners are cleared so they cannot open a
            // stale user id.
            Picasso.with(mContext).cancelRequest(niceHolder.icon);
            niceHolder.icon.setImageDrawable(null);
            niceHolder.name.setText("");
            niceHolder.name.setOnClickListener(null);
            niceHolder.icon.setOnClickListener(null);
        }

        if (data.getPostReply() != null) { // 帖子回复
            final PostReplyItemBean postReply = data.getPostReply();
            // postUser is dereferenced without a check, so a post reply must carry a user.
            final User postUser = postReply.getUser();
            if (data.getRep_type() == 2) {
                // The nickname is formatted into reply_hint2, and the quoted reply text passes
                // through AtUtils first.
                String temp = mContext.getString(R.string.reply_hint2,
                    postUser.getNickname(),
                    AtUtils.analyzeAtContent2Show(postReply.getReplyContent()));

                replyContent = data.getContent();
                message = new SpannableString(temp);
                message.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        jump2PersonalCenterPage(postUser.getId());
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // Overrides ClickableSpan's default underline and link color with a
                        // skin-aware blue, so the link matches the theme.
                        ds.setColor(Color.parseColor(ColorHelper.getSkinColor("#2e9fff")));
                        ds.setUnderlineText(false);
                    }
                }, 2, 2 + postUser.getNickname().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                String temp = mContext.getString(R.string.reply_hint6,
                    postReply.getTitle(),
                    AtUtils.analyzeAtContent2Show(postReply.getReplyContent()));

                message = new SpannableString(temp);
                message.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        JumpUtils.gotoPostDetail(mContext, postReply.getPostId());
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(Color.parseColor(ColorHelper.getSkinColor("#2e9fff")));
                        ds.setUnderlineText(false);
                    }
                }, 4, 6 + postReply.getTitle().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                niceHolder.time.setText(mContext.getString(R.string.reply_already, TimeUtil.diffTimeTool(data.getCreateTime())));
                replyContent = data.getContent();
            }
            // Both post branches run their content through parsePostComment before it reaches
            // reviewTxt.
            replyContent = AtUtils.parsePostComment(replyContent);
        } else if (data.getRep_type() == 2) {
            String temp = mContext.getString(R.string.reply_hint2,
                data.getUserInfo().getNickname(),
                data.getComment().getAnalyzedContent().toString());

            replyContent = data.getContent();
            message = new SpannableString(temp);

            message.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    jump2PersonalCenterPage(data.getUserInfo().getId());
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(Color.parseColor(ColorHelper.getSkinColor("#2e9fff")));
                    ds.setUnderlineText(false);
                }
            }, 2, 2 + data.getUserInfo().getNickname().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            // With no comment, message stays null and replyTxt shows empty text.
            if (data.getComment() != null) {
                if (data.getComment().getBookList() != null) {
                    // A book list takes precedence over a book, so a comment that has both is
                    // shown as a book-list reply.
                    final BookListBean bookList = data.getComment().getBookList();
                    String temp = mContext.getString(R.string.reply_hint4,
                        bookList.getName(),
                        data.getComment().getAnalyzedContent().toString());
                    message = new SpannableString(temp);
                    message.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            JumpUtils.jumpToBookendDetailActivity((Activity) mContext, bookList.getFavid());
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            ds.setColor(Color.parseColor(ColorHelper.getSkinColor("#2e9fff")));
                            ds.setUnderlineText(false);
                        }
                    }, 5, 5 + bookList.getName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    niceHolder.time.setText(mContext.getString(R.string.reply_already, TimeUtil.diffTimeTool(data.getCreateTime())));
                    replyContent = data.getContent();
                    niceHolder.replyTxt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) { //跳去回复书单页面
                            Intent intent = new Intent(mContext, BookCommentDetailActivity.class);
                            intent.putExtra("keyClose", " ");
                            intent.putExtra("rwid", "" + data.getRwid());
                            if (null != bookList)
                                intent.putExtra("booklist", "booklist");
                            mContext.startActivity(intent);
                        }
                    });
                } else {
                    // Non-empty content with a null book_info leaves message null, so the row
                    // shows no summary.
                    if (!TextUtils.isEmpty(data.getComment().getContent())) {
                        final Book book_info = data.getComment().getBook_info();
                        if (book_info != null) {
                            String temp = mContext.getString(R.string.reply_hint3,
                                book_info.getName(),
                                data.getComment().getAnalyzedContent().toString());
                            message = new SpannableString(temp);
                            message.setSpan(new ClickableSpan() {
                                @Override
                                public void onClick(View widget) {
                                    jump2BookDetail(data);
                                }

                                @Override
                                public void updateDrawState(TextPaint ds) {
                                    ds.setColor(Color.parseColor(ColorHelper.getSkinColor("#2e9fff")));
                                    ds.setUnderlineText(false);
                                }
                            }, 4, 6 + book_info.getName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                            niceHolder.time.setText(mContext.getString(R.string.reply_already, TimeUtil.diffTimeTool(data.getCreateTime())));
                            replyContent = data.getContent();

                            niceHolder.replyTxt.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {//跳去回复评论页面
                                    jump2CommDetail(data);
                                }
                            });
                        }
                    } else if (data.getComment().getBook_info() != null) {
                        // With empty content, the hint shows the book name and getMark(). This
                        // path runs only when getBook_info() is not null.
                        String temp = mContext.getString(R.string.reply_hint5,
                            data.getComment().getBook_info().getName(), data.getComment().getMark());
                        message = new SpannableString(temp);
                        message.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                jump2BookReviewCommentPage(data);
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                ds.setColor(Color.parseColor(ColorHelper.getSkinColor("#2e9fff")));
                                ds.setUnderlineText(false);
                            }
                        }, 4, 6 + data.getComment().getBook_info().getName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        niceHolder.time.setText(mContext.getString(R.string.reply_already, TimeUtil.diffTimeTool(data.getCreateTime())));
                        replyContent = data.getContent();

                        niceHolder.replyTxt.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {//跳去回复评论页面
                                jump2CommDetail(data);
                            }
                        });
                    }
                }
            }
        }
        // This runs for every row, so the time is set even on paths that did not set it above. The
        // listener replaces any replyTxt listener set in the branches, so a tap on replyTxt always
        // goes to jump2BookReviewCommentPage.
        niceHolder.time.setText(mContext.getString(R.string.reply_already, TimeUtil.diffTimeTool(data.getCreateTime())));
        niceHolder.replyTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jump2BookReviewCommentPage(data);
            }
        });
        niceHolder.replyTxt.setText(message);
        // Without LinkMovementMethod, the ClickableSpan in message never receives taps.
        niceHolder.replyTxt.setMovementMethod(LinkMovementMethod.getInstance());
        // The reply text is rendered with @-mentions colored through AtUtils.
        AtUtils.analyzeAtColorContent2Show(mContext, niceHolder.reviewTxt, replyContent);
        niceHolder.reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For a post reply, the shared PostReplyItemBean from the list is changed in
                // place: its reply id and nickname are set before it is passed on. These values
                // persist in mDataList afterwards. This path needs getUserInfo() to be non-null.
                if (data.getPostReply() != null) {
                    final PostReplyItemBean postReplyItemBean = data.getPostReply();
                    postReplyItemBean.setReplyId(NumberUtil.toInt(data.getRid()));
                    postReplyItemBean.setNickname(data.getUserInfo().getNickname());
                    JumpUtils.gotoPostCommentDetail(mContext, postReplyItemBean.getPostId(), NumberUtil.toInt(data.getRwid()), postReplyItemBean);
                } else {
                    jump2WriteCommentPage(data, 2);
                }
            }
        });
        niceHolder.reviewTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jump2BookReviewCommentPage(data);
            }
        });
        // Runs after every view in the row has been bound.
        SkinManager.with(holder.itemView).applySkin(true);
    }

    /**
     * This needs getUserInfo() to be non-null. The book-list flag is only added when the comment
     * belongs to a book list.
     */
    private void jump2WriteCommentPage(CommentReview data, int type) {
        MobclickAgent.onEvent(mContext, "message_reply_clickreplyacomment");
        Intent intent = new Intent(mContext, BookCommentDetailActivity.class);
        if (data.getComment() != null && data.getComment().getBookList() != null) {
            intent.putExtra("booklist", "booklist");
        }
        // The rwid is put with the type getRwid() returns. jump2CommDetail and
        // jump2BookReviewCommentPage instead put it as a String through "" +.
        intent.putExtra("rwid", data.getRwid());
        intent.putExtra("id", data.getId());
        intent.putExtra("name", data.getUserInfo().getNickname());
        mContext.startActivity(intent);
    }

    /**
     * Opens the profile by int id. The column name tells the target page which screen it came
     * from.
     */
    private void jump2PersonalCenterPage(int userId) {
        Intent intent = new Intent(mContext, PersonalCenterActivity.class);
        intent.putExtra("key_intent_id", userId);
        intent.putExtra("key_column_name", "回复页面");
        mContext.startActivity(intent);
    }

    /**
     * Casts mContext to Activity, so a non-Activity context throws ClassCastException.
     * getComment() must be non-null here.
     */
    private void jump2BookDetail(CommentReview data) {
        MobclickAgent.onEvent(mContext, "message_reply_clickabook");
        JumpUtils.gotoBookDetail((Activity) mContext, data.getComment().getBook_info());

        Comment mComment = data.getComment();
        int bookType = 0;
        if (mComment != null) {
            Book book_info = mComment.getBook_info();
            if (book_info != null) {
                bookType = book_info.getBook_type();
            }
        }
    }

    /**
     * Dereferences getComment() without a check, so callers may use it only on rows that have a
     * comment.
     */
    private void jump2CommDetail(CommentReview data) {
        MobclickAgent.onEvent(mContext, "message_reply_clickareply");
        Intent intent = new Intent(mContext, BookCommentDetailActivity.class);
        if (data.getComment().getBookList() != null) {
            intent.putExtra("booklist", "booklist");
        }
        intent.putExtra("keyClose", " ");
        intent.putExtra("rwid", "" + data.getRwid());
        mContext.startActivity(intent);
    }

    /**
     * Post replies open the post comment page with rwid converted to int. Everything else goes to
     * BookCommentDetailActivity with rwid as a String.
     */
    private void jump2BookReviewCommentPage(CommentReview data) {
        if (data.getPostReply() != null) {
            JumpUtils.gotoPostCommentDetail(mContext, data.getPostReply().getPostId(), NumberUtil.toInt(data.getRwid()));
        } else {
            Intent intent = new Intent(mContext, BookCommentDetailActivity.class);
            // Both null checks are needed, because rows reaching this method may have no comment
            // at all.
            if (data.getComment() != null && data.getComment().getBookList() != null) {
                intent.putExtra("booklist", "booklist");
            }
            intent.putExtra("keyClose", " ");
            intent.putExtra("rwid", "" + data.getRwid());
            mContext.startActivity(intent);
        }

    }

    @Override
    public int getItemCount() {
        // mDataList must be non-null, because size() is called on it directly.
        return mDataList.size();
    }

    /**
     * Looks up each child view once, when the holder is created, so binding does no findViewById
     * calls.
     */
    public static class NiceViewHolder extends RecyclerView.ViewHolder {
        TextView name, time, reviewTxt, replyTxt;
        ImageView reply;
        CircleImageView icon;
        View view;
        AuthorLevelView layout_author_level;

        public NiceViewHolder(View view) {
            super(view);
            this.view = view;
            icon = (CircleImageView) this.view.findViewById(R.id.avater_iv);
            name = (TextView) this.view.findViewById(R.id.name_cp);
            time = (TextView) this.view.findViewById(R.id.time);
            reply = (ImageView) this.view.findViewById(R.id.reply);
            reviewTxt = (TextView) this.view.findViewById(R.id.reviewTxt);
            replyTxt = (TextView) this.view.findViewById(R.id.replyTxt);
            layout_author_level = (AuthorLevelView) this.view.findViewById(R.id.layout_author_level);
        }
    }
}
