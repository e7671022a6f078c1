/*
 * Builds one comment row. initData fills the comment text and embeds a BookReleaseItemView for the
 * commented book. It also wires taps: the row opens the comment detail, the book block opens the
 * book detail, and the avatar opens the commenter's personal center. initUserData is a separate
 * call that fills the date, nickname and avatar and wires the tag icon's popup. Both constructors
 * run initView first, so every view field is set before either data method runs. The eventTag
 * given at construction picks which analytics event each tap logs before it navigates.
 */
package com.zalmelin.app.view.item;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.BookCommentDetailActivity;
import com.zalmelin.app.activity.BookDetailActivity;
import com.zalmelin.app.activity.PersonalCenterActivity;
import com.zalmelin.app.adapter.JoinBookAdapter;
import com.zalmelin.app.data.model.Comment;
import com.zalmelin.app.data.model.OldBook;
import com.zalmelin.app.data.model.User;
import com.zalmelin.app.data.tool.TimeUtil;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.ToolUtils;
import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;

//评论条目
public class BookCommentItemVIew extends LinearLayout {

    private Comment commentReview;

    private View layoutView;
    private Context context;
    private LayoutInflater inflater;
    private TextView comment_content;
    private CircleImageView author_image;
    private TextView author_name;
    private TextView publish_date;
    private TextView tv_private;
    private ImageView zalmelin_tag;
    private ImageView user_level;
    private LinearLayout book_content;
    private View line_buttom;
    private RelativeLayout shadow_item_container, layout_user_head;
    private View zalmelinView;
    /**
     * Compared with equals in every click handler, so it must not be null; the two-argument
     * constructor sets it to empty, and the three-argument one stores the caller's value as given.
     */
    private String eventTag = "";
    private OldBook book;

    /**
     * Without an event tag, the analytics events in the click handlers never fire. zalmelinView is
     * the popup anchor used when zalmelin_tag is tapped.
     */
    public BookCommentItemVIew(Context context, View zalmelinView) {
        super(context);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        initView();
        this.zalmelinView = zalmelinView;
        this.eventTag = "";
    }

    /**
     * zalmelinView is set before initView here and after it in the other constructor; initView
     * never reads it, so either order gives the same result.
     */
    public BookCommentItemVIew(Context context, String eventTag, View zalmelinView) {
        super(context);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.zalmelinView = zalmelinView;
        initView();
        this.eventTag = eventTag;
    }

    /**
     * Inflating with this as root attaches the layout and returns this view, so
     * layoutView.findViewById and plain findViewById search the same tree.
     */
    private void initView() {
        layoutView = inflater.inflate(R.layout.item_book_comment, this);
        comment_content = (TextView) findViewById(R.id.comment_content);
        book_content = (LinearLayout) findViewById(R.id.book_content);
        shadow_item_container = (RelativeLayout) findViewById(R.id.shadow_item_container);
        line_buttom = findViewById(R.id.line_bottom);
        layout_user_head = (RelativeLayout) layoutView.findViewById(R.id.layout_user_head);
        layout_user_head.setVisibility(VISIBLE);
        author_image = (CircleImageView) layoutView.findViewById(R.id.author_image);
        author_name = (TextView) layoutView.findViewById(R.id.author_name);
        publish_date = (TextView) layoutView.findViewById(R.id.publish_date);
        tv_private = (TextView) layoutView.findViewById(R.id.tv_private);
        zalmelin_tag = (ImageView) layoutView.findViewById(R.id.zalmelin_tag);
        user_level = (ImageView) layoutView.findViewById(R.id.user_level);
    }

    /**
     * review and item are dereferenced at once, so both must be non-null. Listeners are set first
     * and capture this pair; a second call replaces them along with the embedded book view.
     */
    public void initData(Comment review, OldBook item) {
        commentReview = review;
        book = item;
        initListener(review, item);
        comment_content.setVisibility(View.VISIBLE);
        comment_content.setText(review.getAnalyzedContent(getContext(), comment_content));

        BookReleaseItemView bookReleaseItemView = new BookReleaseItemView(context);
        bookReleaseItemView.initData(item.toBean());
        // A tap on the book goes on to book_content, which opens the book detail.
        bookReleaseItemView.setClickable(false);
        // Cleared first so a reused row holds exactly one book view instead of stacking one per
        // initData call.
        book_content.removeAllViews();
        book_content.addView(bookReleaseItemView);

        author_image.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PersonalCenterActivity.class);
                // getUserInfo is read when the avatar is tapped, not at bind time; the user's id
                // and the book's bid travel to the personal center.
                intent.putExtra("key_intent_id", review.getUserInfo().getId());
                intent.putExtra("key_column_name", "书籍评论");
                intent.putExtra("bookId", item.getBid());
                context.startActivity(intent);
            }
        });
    }

    /**
     * 填充评论者信息
     *
     * @param review
     */
    public void initUserData(Comment review, JoinBookAdapter.OnClickLikeViewListener listener) {

        // zalmelin_hint is looked up inside this item and passed as the popup's first view when the
        // tag icon is tapped.
        ImageView zalmelin_hint = (ImageView) findViewById(R.id.zalmelin_hint);

        if (!TextUtils.isEmpty(review.getCreateTime() + "")) {
            publish_date.setText(TimeUtil.diffTimeTool(review.getCreateTime()) + " 发布了评论");
        } else {
            publish_date.setText("");
        }

        // Without user info the name and avatar are left as they were, so a reused row can keep
        // the previous commenter's details.
        User userInfo = review.getUserInfo();
        if (userInfo != null) {
            author_name.setText(userInfo.getNickname());
            AppUtils.setDefaultPhoto(context, userInfo, author_image);
        }

        // The popup gets the hint view found in this row and the anchor view stored at
        // construction.
        zalmelin_tag.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ToolUtils.showPopupWindow(context, zalmelin_hint, zalmelinView);
            }
        });
    }

    /**
     * The row handler always navigates. A tag other than the three known ones logs no event, and
     * "winner", for example, logs event_award_clickacomment and then opens the detail for that
     * comment.
     */
    private void initListener(final Comment review, final OldBook item) {

        layoutView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (eventTag.equals("join_reply")) {
                    MobclickAgent.onEvent(context, "event_clickacomment");
                } else if (eventTag.equals("winner")) {
                    MobclickAgent.onEvent(context, "event_award_clickacomment");
                } else if (eventTag.equals("join_book")) {
                    MobclickAgent.onEvent(context, "award_comments_clickacomment");
                }
                Intent intent = new Intent(context, BookCommentDetailActivity.class);
                intent.putExtra("keyClose", "不弹出键盘");
                // The id is turned into a String by appending an empty string, so the detail
                // screen reads it as a string extra.
                intent.putExtra("rwid", review.getId() + "");
                context.startActivity(intent);
            }
        });

        book_content.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The view's own tag, set by the caller, is used as an event id when its text is
                // non-empty. startBookDetailActivity then logs its eventTag event as well, so one
                // tap can record two events.
                if (getTag() != null && !TextUtils.isEmpty(getTag() + "")) {
                    MobclickAgent.onEvent(context, getTag() + "");
                }
                startBookDetailActivity(item);
            }
        });
    }


    private void startBookDetailActivity(OldBook item) {
        // Same three-way eventTag choice as the row click, but with the book-click event names.
        if (eventTag.equals("join_reply")) {
            MobclickAgent.onEvent(context, "event_comment_clickabook");
        } else if (eventTag.equals("winner")) {
            MobclickAgent.onEvent(context, "event_award_comment_clickabook");
        } else if (eventTag.equals("join_book")) {
            MobclickAgent.onEvent(context, "award_comments_clickabook");
        }

        boolean inPersonalCenter = (Activity) context instanceof PersonalCenterActivity;
        // Book detail opens with the book's id and name; bid is used only for the personal center.
        Intent intent = new Intent(context, BookDetailActivity.class);
        intent.putExtra("book_id", item.getId());
        intent.putExtra("book_name", item.getName());
        context.startActivity(intent);
    }

    /**
     * Only the avatar, name and date are hidden. The level badge and zalmelin tag keep their
     * visibility.
     */
    public void hintAuthorView() {
        // GONE removes these views from layout too, so the row closes up rather than leaving blank
        // space.
        author_image.setVisibility(View.GONE);
        author_name.setVisibility(View.GONE);
        publish_date.setVisibility(View.GONE);
    }

    public void hintButtomLine() {
        // GONE, so the divider also gives up its layout space.
        line_buttom.setVisibility(View.GONE);
    }
}
