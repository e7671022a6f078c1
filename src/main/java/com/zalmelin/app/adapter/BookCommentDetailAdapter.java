/*
 * Drives a RecyclerView for a single book comment and its replies: row 0 shows the comment itself,
 * each later row shows one reply, and when the reply list is empty a single placeholder row
 * follows the comment. The host activity supplies the comment and the reply list through
 * setComment and setCommentReviews before the list is laid out. Rows are built by
 * onCreateViewHolder and filled by onBindViewHolder. Text in both row kinds goes through
 * analyzeAtContent2Show, which turns inline mention tags into coloured, clickable names. Like taps
 * update the model objects and redraw, while reply taps open a popup whose actions call back into
 * BookCommentDetailActivity.
 */
package com.zalmelin.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.BaseActivity;
import com.zalmelin.app.activity.BookCommentDetailActivity;
import com.zalmelin.app.activity.PersonalCenterActivity;
import com.zalmelin.app.bean.Book;
import com.zalmelin.app.data.api.CommentApi;
import com.zalmelin.app.data.dao.UserDao;
import com.zalmelin.app.data.db.OldBookDao;
import com.zalmelin.app.data.db.OldMyBookDao;
import com.zalmelin.app.data.interfaces.OnDataRequestListener;
import com.zalmelin.app.data.model.Comment;
import com.zalmelin.app.data.model.CommentReview;
import com.zalmelin.app.data.model.OldBook;
import com.zalmelin.app.data.model.OldMyBook;
import com.zalmelin.app.data.model.User;
import com.zalmelin.app.data.tool.TimeUtil;
import com.zalmelin.app.dialog.ReportReasonDialog;
import com.zalmelin.app.emoji.EmojiParser;
import com.zalmelin.app.plugin.statistics.StatisticsUtil;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.ColorHelper;
import com.zalmelin.app.utils.JumpUtils;
import com.zalmelin.app.view.ReplyPopupWindow;
import com.zalmelin.app.view.item.AuthorLevelView;
import com.zalmelin.app.view.item.BookReleaseItemView;
import com.zalmelin.app.write.widget.expand_view.StickyRecyclerHeadersAdapter;
import com.engine.library.common.tools.CommonTools;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Also acts as a sticky-header adapter: getHeaderId groups all reply rows under one shared header,
 * while the comment row has none.
 */
public class BookCommentDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
        StickyRecyclerHeadersAdapter<BookCommentDetailAdapter.BookCommentDetailHeaderViewHolder> {
    /**
     * View type for row 0, the comment being viewed.
     */
    public final static int TYPE_HEADER = 0;
    public final static int TYPE_NORMAL = 1;
    /**
     * Placeholder row type, used at position 1 when there are no replies.
     */
    public final static int TYPE_NODATA = 3;
    private CommentApi commentAPI = new CommentApi();
    /**
     * Replies in display order; reply i is shown at adapter position i + 1. Must be non-null
     * before the list counts its items, since getItemCount reads its size.
     */
    private ArrayList<CommentReview> commentReviews;
    /**
     * The comment shown in row 0; clickLike changes its like count and liked flag in place.
     */
    private Comment comment;
    /**
     * Book info taken from the comment in setComment; it keeps its old value when null is passed.
     */
    private Book book;
    /**
     * Used for inflating, dialogs and popups, and cast to BookCommentDetailActivity for reply,
     * delete and keyboard actions, so those taps require that activity as host.
     */
    private Activity context;
    private LayoutInflater mInflater;
    /**
     * Latest popup opened by showReplyPopupWindow; its own click handler dismisses it.
     */
    private ReplyPopupWindow replyPopupWindow;
    OnBookCommentClickListener onBookCommentClickListener;
    /**
     * Text of the most recently bound reply row, overwritten on every reply bind.
     */
    public String orgContent = "";
    /**
     * Passed to each AuthorLevelView through initData.
     */
    private RecyclerView recyclerView;
    /**
     * The value "booklist" hides the book card in row 0 and enables the booklist like statistics
     * in likeReply.
     */
    private String type = "";

    // 这个上下文用来显示弹框
    public BookCommentDetailAdapter(Activity context, String type, RecyclerView recyclerView) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.type = type;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Stores the caller's list itself, so the activity's later edits show up after a notify call.
     */
    public void setCommentReviews(ArrayList<CommentReview> commentReviews) {
        this.commentReviews = commentReviews;
    }

    /**
     * A comment must be set before row 0 binds, since the header bind reads it directly.
     */
    public void setComment(Comment comment) {
        this.comment = comment;
        if (comment != null)
            book = comment.getBook_info();
    }

    /**
     * Row 0 is the comment, position 1 becomes the placeholder only when the reply list is empty,
     * and all other positions are replies. With no replies, positions 0 and 1 give TYPE_HEADER and
     * TYPE_NODATA.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        }
        if (position == 1 && commentReviews.size() < 1) {
            return TYPE_NODATA;
        }
        return TYPE_NORMAL;
    }

    /**
     * Any type other than header or normal, which means TYPE_NODATA, inflates the placeholder
     * layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 内容加载
        if (viewType == TYPE_HEADER) {
            View view = mInflater.inflate(R.layout.view_comment_header, parent, false);
            return new BookCommentDetailHViewHolder(view);
        } else if (viewType == TYPE_NORMAL) {
            View view = mInflater.inflate(R.layout.item_comment_detail, parent, false);
            return new BookCommentDetailViewHolder(view);
        } else {
            View view = mInflater.inflate(R.layout.layout_commentdetail_nodata, parent, false);
            return new BookCommentDetailNodataViewHolder(view);
        }
    }

    /**
     * Inflates the shared sticky header and applies the current skin once, at creation.
     */
    @Override
    public BookCommentDetailHeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        // 头部加载
        View view = mInflater.inflate(R.layout.view_comment_detail, parent, false);
        SkinManager.with(view).applySkin(true);
        return new BookCommentDetailHeaderViewHolder(view);
    }

    /**
     * The skin is reapplied on every bind so that recycled views pick up the active theme.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        SkinManager.with(holder.itemView).applySkin(true);
        if (getItemViewType(position) == TYPE_HEADER) {
            final BookCommentDetailHViewHolder viewHolder = (BookCommentDetailHViewHolder) holder;
            // An empty reviewTitle means no grey prefix is drawn over the comment text.
            analyzeAtContent2Show(viewHolder.comment_content, comment.getContent(), "");
            AppUtils.setDefaultPhoto(context, comment.getUserInfo(), viewHolder.author_image);
            refreshFavimg(comment, (BookCommentDetailHViewHolder) holder);
            // The excerpt block shows only when the comment carries a mark; line breaks are
            // stripped so it renders as one run.
            if (comment == null || TextUtils.isEmpty(comment.getMark())) {
                viewHolder.ll_excerpt.setVisibility(View.GONE);
            } else {
                viewHolder.ll_excerpt.setVisibility(View.VISIBLE);
                viewHolder.tv_excerpt.setText(comment.getMark().replaceAll("\\n", ""));
            }
            viewHolder.tv_excerpt.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Without book info there is nowhere to jump, so the tap is ignored.
                    if (comment.getBook_info() == null)
                    return;

                    // Book type 1 opens the chapter view; any other type opens book detail with
                    // mode 2. Both pass the comment's is_click and snum along.
                    if (comment.getBook_info().getBook_type()==1){
                        JumpUtils.gotoChapterDetail(context,comment.getBook_info().getBid(),comment.getBook_info().getCid(),comment.getIs_click(),comment.getSnum());
                    }else {
                        JumpUtils.gotoBookDetail(context, 2, comment.getBook_info().getBid(), comment.getBook_info().getCid(), comment.getIs_click(), comment.getSnum());
                    }
                }
            });


            viewHolder.author_name.setText(comment.getUserInfo().getNickname());
            viewHolder.publish_date.setText(TimeUtil.diffTimeTool(comment.getCreateTime()));
            // clickLike updates the comment model and this holder at once, without waiting for the
            // server.
            viewHolder.iv_like.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickLike(viewHolder.iv_like, viewHolder);
                    StatisticsUtil.onMobEvent("review_content", "ClickLike");
                }
            });
            // The value 10 is passed straight to the activity's openKeyBoard.
            viewHolder.reply_icon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((BookCommentDetailActivity) context).openKeyBoard(10);
                    StatisticsUtil.onMobEvent("review_content", "ClikeReview");
                }
            });

            viewHolder.author_image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    jump2PersonalCenterPage(comment.getUserInfo().getId());
                    StatisticsUtil.onMobEvent("review_content", "ClickUser");
                }
            });

            viewHolder.author_name.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatisticsUtil.onMobEvent("review_content", "ClickUser");
                    jump2PersonalCenterPage(comment.getUserInfo().getId());
                }
            });
            String level = comment.getUserInfo().getLevel();
            viewHolder.layout_author_level.initData(level, recyclerView);
            
            // The card is rebuilt on each bind; clearing first keeps recycled holders from
            // stacking several cards.
            viewHolder.ll_bookview.removeAllViews();
            BookReleaseItemView view = new BookReleaseItemView(context);
            view.initData(book);
            viewHolder.ll_bookview.addView(view);
            SkinManager.with(viewHolder.ll_bookview).applySkin(true);
            
            // Type is fixed at construction, so a given adapter either hides the card on every
            // bind or never does.
            if (type.equals("booklist")) {
            	viewHolder.ll_bookview.setVisibility(View.GONE);
            }
        } else if (getItemViewType(position) == TYPE_NORMAL) {
            final BookCommentDetailViewHolder viewHolder = (BookCommentDetailViewHolder) holder;
            // Shifted by one because row 0 holds the comment.
            final CommentReview review = commentReviews.get(position - 1);

            final User user = review.getUserInfo();
            AppUtils.setDefaultPhoto(context, user, viewHolder.userIcon);
            viewHolder.iv_like.setImageResource(review.getIs_liked() == 1 ? R.mipmap.icon_like_on_32 : R.mipmap
                    .icon_like_32_new);

            viewHolder.timeTxt.setText(TimeUtil.diffTimeTool(review.getCreateTime()));
            int like_count = review.getLike_count();
            // A zero count shows as blank rather than 0.
            viewHolder.like_count.setText(like_count == 0 ? "" : (like_count + ""));


            viewHolder.iv_like.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    likeReply(position - 1, viewHolder.iv_like);
                }
            });

            viewHolder.userIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    jump2PersonalCenterPage(user.getId());
                    if (context instanceof BookCommentDetailActivity) {
                        ((BookCommentDetailActivity) context).mobEvent(1, "ClickUser");
                    }
                }
            });
            viewHolder.userNameTxt.setText(user.getNickname());

            // When the reply answers another user, a prefix of the reply label, a space, that
            // user's nickname and a colon is prepended to the trimmed content. It is also passed
            // as reviewTitle so that analyzeAtContent2Show can grey it out.
            if (review.getReUserInfo() != null) {
                String prefix = context.getString(R.string.comments_review) + " "
                        + review.getReUserInfo().getNickname()
                        + ":  ";
                String fullText = prefix + review.getContent().trim();
                analyzeAtContent2Show(viewHolder.contentTxt, fullText, prefix);
            } else {
                analyzeAtContent2Show(viewHolder.contentTxt, review.getContent().trim(), "");
            }

            // Reads back the text just built, including any prefix.
            orgContent = viewHolder.contentTxt.getText().toString();
            // Both the whole row and the content text open the same popup for this reply; the
            // content tap also logs an event.
            viewHolder.view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    showReplyPopupWindow(commentReviews.get(position - 1));
                }
            });
            viewHolder.contentTxt.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (context instanceof BookCommentDetailActivity) {
                        ((BookCommentDetailActivity) context).mobEvent(1, "ClickReplyInfor");
                    }
                    showReplyPopupWindow(commentReviews.get(position - 1));
                }
            });
            String level = user.getLevel();
            viewHolder.layout_author_level.initData(level, recyclerView);
        }
    }

    /**
     * Finds or creates the local shelf record for the book, stores both the book and the shelf
     * record, then opens the reader at chapterId with source "detail". A negative chapter id or a
     * missing context does nothing.
     */
    public void gotoRead(int chapterId, OldBook book) {
        if (context == null || chapterId < 0) {
            return;
        }
        OldMyBookDao bookDao = new OldMyBookDao(context);
        OldBookDao oldBookDao = new OldBookDao(context);
        OldMyBook myBook = bookDao.findBook(book.getId());
        if (myBook == null) {
            myBook = new OldMyBook();
        }
        // The passed book replaces whatever book the stored record held, so the reader gets the
        // caller's data.
        myBook.setBook(book);
        // The book row is written before the shelf record that holds it.
        oldBookDao.insertOrUpdate(myBook.getBook());
        bookDao.insertOrUpdate(myBook);
        AppUtils.gotoRead(context, myBook, chapterId, "detail");
    }

    /**
     * Same storage steps as the chapter-id overload, but the chapter comes from the comment's cid,
     * and the comment's mark is passed along with source "comment".
     */
    public void gotoRead(Comment comment, OldBook book) {
        if (context == null || comment == null || TextUtils.isEmpty(comment.getCid())) {
            return;
        }
        OldMyBookDao bookDao = new OldMyBookDao(context);
        OldBookDao oldBookDao = new OldBookDao(context);
        OldMyBook myBook = bookDao.findBook(book.getId());
        if (myBook == null) {
            myBook = new OldMyBook();
        }
        myBook.setBook(book);
        oldBookDao.insertOrUpdate(myBook.getBook());
        bookDao.insertOrUpdate(myBook);
        // cid is only checked for emptiness; a non-numeric cid makes Integer.valueOf throw
        // NumberFormatException.
        AppUtils.gotoRead(context, myBook, Integer.valueOf(comment.getCid()), comment.getMark(), "comment");
    }

    @Override
    public void onBindHeaderViewHolder(BookCommentDetailHeaderViewHolder holder, int position) {
        comment.getCount();
    }

    /**
     * Position 0 gets no sticky header; every other row shares id "1", so one header sits above
     * the reply rows.
     */
    @Override
    public String getHeaderId(int position) {
        if (position == 0) {
            return null;

        } else {
            return "1";
        }
    }

    /**
     * position is an index into commentReviews, not an adapter position. Model changes wait for
     * the server's success callback; on failure the message is shown as a toast and nothing
     * changes.
     */
    private void likeReply(final int position, final View likeIcon) {

        // The statistics event fires only when liking, not unliking, and only in booklist mode.
        if (commentReviews.get(position).getIs_liked() != 1 && type.equals("booklist")) {
            StatisticsUtil.onEvent(context, "collection_review_like",
                    "\u4e66\u5355\u8bc4\u8bba\u8be6\u60c5\u9875-\u7ed9\u4efb\u610f\u56de\u590d\u8fdb\u884c\u70b9\u8d5e\u884c\u4e3a");
        }

        commentAPI.requestLikeCommentReview(commentReviews.get(position).getId(), new OnDataRequestListener<String>
                () {
            @Override
            public void onRequestDataSuccess(String data) {
                // Toggles locally: a liked reply with 5 likes becomes unliked with 4, and an
                // unliked one with 5 becomes liked with 6 and shows the praise animation.
                int like_count = commentReviews.get(position).getLike_count();
                if (commentReviews.get(position).getIs_liked() == 1) {
                    like_count--;
                    commentReviews.get(position).setIs_liked(0);
                } else {
                    like_count++;
                    commentReviews.get(position).setIs_liked(1);
                    showLikeAnima();
                }
                commentReviews.get(position).setLike_count(like_count);
                // Rebinds every row, so the reply row's icon and count redraw from the updated
                // model.
                notifyDataSetChanged();
            }

            @Override
            public void onRequestDataFailed(int code, String msg) {
                CommonTools.showToast(context, msg, false);
            }

            @Override
            public void done() {

            }
        });

    }

    /**
     * Updates the comment immediately and sends favReview with no listener, so the UI does not
     * depend on the response. Both branches send the same request; only the direction of the local
     * count and flag change differs.
     */
    private void clickLike(final View likeIcon, BookCommentDetailHViewHolder holder) {
        if (comment.getIs_liked() == 1) {
            commentAPI.favReview(comment.getId(), null);
            comment.setLike_count(comment.getLike_count() - 1);
            comment.setIs_liked(0);
        } else {
            if (context instanceof BookCommentDetailActivity) {
                ((BookCommentDetailActivity) context).mobEvent(1, "ClickLike");
            }
            commentAPI.favReview(comment.getId(), null);
            comment.setLike_count(comment.getLike_count() + 1);
            comment.setIs_liked(1);
            showLikeAnima();
        }
        // Redraws the header's counters from the changed model.
        refreshFavimg(comment, holder);
    }

    /**
     * Empty text stands for a zero count; a null comment leaves the holder unchanged.
     */
    public void refreshFavimg(Comment comment, BookCommentDetailHViewHolder holder) {
        if (comment == null) {
            return;
        }
        holder.like_count.setText(comment.getLike_count() == 0 ? "" : comment.getLike_count() + "");
        holder.reply_cnt.setText(comment.getR_count() == 0 ? "" : comment.getR_count() + "");
        holder.iv_like.setImageResource(comment.getIs_liked() == 1 ? R.mipmap.icon_like_on_32 : R.mipmap
                .icon_like_32_new);

    }

    /**
     * Reply count plus one for the comment row, so 3 replies give 4 rows. With no replies the
     * count is 2: the comment plus the placeholder.
     */
    @Override
    public int getItemCount() {
        if (commentReviews.size() > 0) {
            return commentReviews.size() + 1;
        } else {
            return 2;
        }
    }


    /**
     * Holder for row 0, built from view_comment_header.
     */
    public class BookCommentDetailHViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv_like;
        public ImageView reply_icon;
        public CircleImageView author_image;
        public TextView author_name;
        public TextView publish_date;
        public TextView like_count;
        public TextView reply_cnt;
        public TextView comment_content;
        public TextView tv_excerpt;
        public LinearLayout ll_excerpt;
        public LinearLayout ll_bookview;
        public RelativeLayout shadow_item_container;
        private TextView tv_chaptername;
        private TextView tv_chaptercont;
        public AuthorLevelView layout_author_level;

        public BookCommentDetailHViewHolder(View itemView) {
            super(itemView);
            author_image = (CircleImageView) itemView.findViewById(R.id.author_icon);
            author_name = (TextView) itemView.findViewById(R.id.tv_authorname);
            publish_date = (TextView) itemView.findViewById(R.id.tv_time);
            like_count = (TextView) itemView.findViewById(R.id.like_cnt);
            comment_content = (TextView) itemView.findViewById(R.id.comment_content);

            ll_excerpt = (LinearLayout) itemView.findViewById(R.id.ll_mark_content);
            tv_excerpt = (TextView) itemView.findViewById(R.id.tv_mark);

            iv_like = (ImageView) itemView.findViewById(R.id.iv_like);
            reply_icon = (ImageView) itemView.findViewById(R.id.reply_icon);
            reply_cnt = (TextView) itemView.findViewById(R.id.reply_cnt);
            ll_bookview = (LinearLayout) itemView.findViewById(R.id.ll_bookcontent);
            tv_chaptername = (TextView) itemView.findViewById(R.id.tv_chaptername);
            tv_chaptercont = (TextView) itemView.findViewById(R.id.tv_chaptercont);
            shadow_item_container = (RelativeLayout) itemView.findViewById(R.id.shadow_item_container);
            layout_author_level = (AuthorLevelView) itemView.findViewById(R.id.layout_author_level);
        }
    }

    /**
     * The placeholder row has nothing to bind.
     */
    public class BookCommentDetailNodataViewHolder extends RecyclerView.ViewHolder {
        public BookCommentDetailNodataViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class BookCommentDetailViewHolder extends RecyclerView.ViewHolder {

        CircleImageView userIcon;
        TextView timeTxt;
        TextView contentTxt;
        TextView userNameTxt;
        public ImageView iv_like;
        public TextView like_count;
        /**
         * The whole row, used as a tap target.
         */
        View view;
        public AuthorLevelView layout_author_level;

        public BookCommentDetailViewHolder(View itemView) {
            super(itemView);
            userIcon = (CircleImageView) itemView.findViewById(R.id.author_image);
            userNameTxt = (TextView) itemView.findViewById(R.id.author_name);
            timeTxt = (TextView) itemView.findViewById(R.id.publish_date);
            contentTxt = (TextView) itemView.findViewById(R.id.content);
            iv_like = (ImageView) itemView.findViewById(R.id.iv_like);
            like_count = (TextView) itemView.findViewById(R.id.like_num);
            layout_author_level = (AuthorLevelView) itemView.findViewById(R.id.layout_author_level);
            view = itemView;
        }
    }

    /**
     * Holder for the sticky header; it keeps no bound views.
     */
    public class BookCommentDetailHeaderViewHolder extends RecyclerView.ViewHolder {
        public BookCommentDetailHeaderViewHolder(View itemView) {
            super(itemView);

        }
    }

    /**
     * PersonalCenterActivity reads the user id from "key_intent_id"; the mention spans use the
     * same key.
     */
    private void jump2PersonalCenterPage(int id) {
        Intent it = new Intent(context, PersonalCenterActivity.class);
        it.putExtra("key_intent_id", id);
        context.startActivity(it);
    }

    /**
     * Callback taking a row position and its review.
     */
    public void setOnBookCommentClickListener(OnBookCommentClickListener onBookCommentClickListener) {
        this.onBookCommentClickListener = onBookCommentClickListener;
    }

    /**
     * A fresh popup is built on each call, replacing the one held in the field.
     */
    public void showReplyPopupWindow(final CommentReview reply) {
        boolean isCurrentUser = false;
        // isCurrentUser stays false when the reply or its user is missing; it is passed to the
        // popup along with the reply.
        if (reply != null && reply.getUserInfo() != null) {
            isCurrentUser = UserDao.isCurrentUser(reply.getUserInfo().getUid());
        }
        replyPopupWindow = new ReplyPopupWindow(context, isCurrentUser, reply, new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dispatches on the id of the tapped popup item; ids not listed here only dismiss
                // the popup.
                switch (v.getId()) {
                    case R.id.tv_copy:
                        AppUtils.copy(reply.getContent());
                        CommonTools.showToast(context,
                                context.getString(R.string.contenthascopy),
                                true);
                        break;
                    case R.id.tv_replay:
                        ((BookCommentDetailActivity) context).replyComment(reply);
                        break;
                    case R.id.tv_report:
                        report(reply);
                        break;
                    case R.id.tv_delete:
                        ((BookCommentDetailActivity) context).delete(reply);
                        break;
                }
                // Closes the popup after any item tap.
                if (replyPopupWindow.isShowing()) {
                    replyPopupWindow.dismiss();
                }
            }
        });
        replyPopupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        // Centred on the activity's commLay view and shifted up by the navigation bar height.
        replyPopupWindow.showAtLocation((View) context.findViewById(R.id.commLay), Gravity.CENTER, 0, 0 - AppUtils
                .getNavigationBarSize(context).y);
    }

    /**
     * Opens the report dialog with kind "reply" and the reply id as a string.
     */
    private void report(CommentReview reply) {
        ReportReasonDialog dialog = new ReportReasonDialog(context, "reply",
                reply.getId() + "");
        dialog.show();
    }

    public interface OnBookCommentClickListener {
        void onItemClick(int position, CommentReview reply);
    }

    public void analyzeAtContent2Show(TextView mTextView, String content, String reviewTitle) {
        // Shared across tags, so a tag lacking a nickname reuses the last one found, or "" for the
        // first tag.
        String nickName = "";
        // Mentioned users in tag order; each span picks its user from this list by match count.
        final List<User> atUsers = new ArrayList<>();
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        Pattern p = Pattern.compile("<atinfo>(.*?)</atinfo>");// 匹配at格式
        Matcher contentM = p.matcher(content);
        // contentM keeps scanning the original string even though content is reassigned below,
        // because Strings are immutable.
        while (contentM.find()) {
            User user = new User();
            Pattern uidpattern = Pattern.compile("<uid>(.*?)</uid>");// 匹配uid
            Matcher uidm = uidpattern.matcher(contentM.group(1));
            // When several uid tags occur the last one wins; a non-numeric uid leaves the id unset
            // and is only logged.
            while (uidm.find()) {
                String uid = uidm.group(1);
                try {
                    user.setId(Integer.parseInt(uid));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            Pattern nicknamepattern = Pattern.compile("<nickname>(.*?)</nickname>");// 匹配昵称
            Matcher nicknameM = nicknamepattern.matcher(contentM.group(1));
            while (nicknameM.find()) {
                nickName = nicknameM.group(1);
                user.setNickname(nickName);
            }
            // Pattern.quote and quoteReplacement keep regex characters in the tag text or nickname
            // literal. For example, "hi <atinfo><uid>7</uid><nickname>Ann</nickname></atinfo> ok"
            // becomes "hi @Ann" followed by a backspace and " ok", and user 7 named Ann is added
            // to the list.
            content = content.replaceFirst(Pattern.quote("<atinfo>" + contentM.group(1) + "</atinfo>"),
                    Matcher.quoteReplacement("@" + nickName + "\b"));
            atUsers.add(user);
        }
        /**
         * <p>
         * <p>
         * 需要包含emoji表情时，需要调用EmojiParser.handlerEmojiText</p>
         */
        p = Pattern.compile("@[^@]*\b");// 匹配at格式
        // In the Java literal, "\b" is the backspace character, not a word boundary. The pattern
        // therefore matches an @ and the following non-@ text up to a backspace, which is what the
        // first pass put after each name.
        Matcher m = p.matcher(content);
        // The builder starts as a copy of content, so offsets from m index into it directly.
        spannableString.append(content);
        int atCount = 0;
        while (m.find()) {
            String atStr = m.group();
            // The backspace and spaces are removed before comparing with "@" plus each nickname.
            atStr = atStr.replace("\b", "");
            atStr = atStr.replace(" ", "");
            for (int i = 0; i < atUsers.size(); i++) {
                String realAtStr = atUsers.get(i).getNickname();
                if (atStr.equals("@" + realAtStr)) {
                    final User finaluser;
                    // The user is taken by the count of mentions matched so far, not by the index
                    // i that matched. Past the end of the list it is null, and tapping the span
                    // does nothing.
                    if (atCount < atUsers.size())
                        finaluser = atUsers.get(atCount);
                    else
                        finaluser = null;
                    ClickableSpan atImageSpan = new ClickableSpan() {
                        @Override
                        public void onClick(View view) {
                            if (finaluser != null) {
                                Intent intent = new Intent();
                                intent.putExtra("key_intent_id", finaluser.getId());
                                JumpUtils.toActivity(context,intent,PersonalCenterActivity.class);
                            }
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            // The link colour follows the active skin, with #2E9FFF as the base;
                            // underlining is turned off.
                            ds.setColor(Color.parseColor(ColorHelper.getSkinColor("#2E9FFF")));
                            ds.setUnderlineText(false);
                        }
                    };
                    // The span covers the mention text without its backspace; "@Ann" at offset 3
                    // spans 3 to 7.
                    spannableString.setSpan(
                            atImageSpan,
                            m.start(),
                            (m.start() + atStr.length()),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Without LinkMovementMethod the ClickableSpans would not receive taps.
                    mTextView.setMovementMethod(LinkMovementMethod.getInstance());
                    atCount++;
                    // The visible text is swapped for an HTML-coloured copy; htmlEncode keeps
                    // characters such as < in names literal.
                    CharSequence source = Html.fromHtml(String.format("<font color='%s'>%s</font>", "#2E9FFF", TextUtils.htmlEncode(atStr)));
                    spannableString.replace(m.start(), m.start() + atStr.length(), source);

                    // lastIndex is just past the replaced mention. In "hi @Ann" followed by a
                    // backspace and " ok", m.start() 3 plus length 4 gives 7; the character
                    // checked, at 6, is "n", so nothing changes.
                    int lastIndex = (m.start() + source.length());
                    if (lastIndex < content.length()) {
                        CharSequence lastChar = content.subSequence((lastIndex - 1), lastIndex);
                        if (" ".equals(lastChar)) {
                            spannableString.replace(lastIndex - 1, lastIndex, "\b");
                        }
                    } else {
                        String lastChar = content.substring(lastIndex - 1);
                        if (lastChar.equals(" ")) {
                            spannableString.replace(lastIndex - 1, lastIndex, "\b");
                        } else {
                            spannableString.insert(lastIndex, "\b");
                        }
                    }
                    // One span per match; comparing against the remaining users stops here.
                    break;
                }
            }
        }
        // Greys the first reviewTitle.length() characters, which hold the reply prefix built by
        // the reply row.
        if (!TextUtils.isEmpty(reviewTitle)) {
            CharSequence source = Html.fromHtml(String.format("<font color='%s'>%s</font>", "#a8b0b5",
                    TextUtils.htmlEncode(reviewTitle)));
            spannableString.replace(0, reviewTitle.length(), source);
        }

        mTextView.setMovementMethod(LinkMovementMethod.getInstance());
        // Emoji handling receives the builder and the TextView; there is no direct setText in this
        // method.
        EmojiParser.handlerEmojiText(mTextView, spannableString, context);
    }

    /**
     * The praise animation shows only when the host is a BaseActivity.
     */
    private void showLikeAnima() {
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).showPraiseDialog();
        }
    }

}
