/*
 * Renders a book card. initData sets the trimmed name and loads the cover with Glide, falling back
 * to the thumbnail cover if the load fails. It then wires a tap that logs analytics events and
 * opens the book detail. Last, it fills a tag line with as many tag names as fit in the width left
 * beside the cover. The item field holds the book bound most recently. The Glide callbacks compare
 * it with the book they were started for, so a late image from an earlier bind is dropped.
 */
package com.zalmelin.app.view.item;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.BookCommentDetailActivity;
import com.zalmelin.app.activity.BookSeminarActivity;
import com.zalmelin.app.activity.CommentListActivity;
import com.zalmelin.app.activity.LikeActivity;
import com.zalmelin.app.activity.PersonalCenterActivity;
import com.zalmelin.app.bean.Book;
import com.zalmelin.app.data.model.Tag;
import com.zalmelin.app.net.env.Constant;
import com.zalmelin.app.plugin.statistics.StatisticsUtil;
import com.zalmelin.app.utils.DisplayUtils;
import com.zalmelin.app.utils.ImageHelper;
import com.zalmelin.app.utils.JumpUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

//作品条目布局
public class BookReleaseItemView extends RelativeLayout {

    private RelativeLayout layoutView;
    private Context context;
    private LayoutInflater inflater;
    private ImageView iv_book_cover;
    public LinearLayout ll_bookcontent;
    private TextView tv_book_name;
    private TextView tv_book_info;
    private View line_bottom;

    public BookReleaseItemView(Context context) {
        super(context);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        initView();
    }

    private void initView() {
        // Inflating into this as root returns this view, so layoutView is the card itself and
        // receives the click listener.
        layoutView = (RelativeLayout) inflater.inflate(R.layout.item_book_view, this);
        iv_book_cover = (ImageView) findViewById(R.id.iv_book_cover);
        ll_bookcontent = (LinearLayout) findViewById(R.id.ll_bookcontent);
        tv_book_name = (TextView) findViewById(R.id.tv_book_name);
        tv_book_info = (TextView) findViewById(R.id.tv_book_info);
        line_bottom = findViewById(R.id.line_bottom);
    }

    /**
     * 作品栏
     *
     * @param data
     */
    public void initData(final Book data) {
        // item is assigned before the null check, so binding null still moves the stale-image
        // guard off the old book while leaving views and listener untouched.
        this.item = data;
        if (item == null)
            return;
        // getName must be non-null because trim is called on it directly.
        tv_book_name.setText(item.getName().trim());

        iv_book_cover.setVisibility(View.VISIBLE);
        // The cover shows only with an existing context and a non-empty cover URL. Otherwise the
        // image view is GONE and the thumbnail is never tried.
        if (ImageHelper.isContextExisted(context) && context != null
                && !TextUtils.isEmpty(item.getCover())) {
            // Clears any request Glide has tied to this ImageView, such as an earlier thumbnail
            // fallback; the main load below goes to a SimpleTarget, not to the view.
            Glide.clear(iv_book_cover);
            Glide.with(context).load(item.getCover())
                    .placeholder(R.mipmap.cover_placeholder_110)
                    .error(R.mipmap.cover_placeholder_110).into(new SimpleTarget<GlideDrawable>() {
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                    // Sets the image only if this card still shows the book the load began for;
                    // otherwise the result is dropped.
                    if (item == data) {
                        iv_book_cover.setImageDrawable(resource);
                    }
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    // Retries once with thumb_cover, straight into the ImageView, only while the
                    // same book is bound and the context still exists.
                    if (item == data && ImageHelper.isContextExisted(context) && context != null
                            && !TextUtils.isEmpty(data.getThumb_cover())) {
                        Glide.with(context).load(data.getThumb_cover())
                                .placeholder(R.mipmap.cover_placeholder_110)
                                .error(R.mipmap.cover_placeholder_110).into(iv_book_cover);
                    }
                }
            });
        } else
            iv_book_cover.setVisibility(View.GONE);

        layoutView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // This event is logged on every tap. The checks below add more by host Activity
                // type and view tag, so one tap can log several events. Each check casts context
                // to Activity first, so the host must be an Activity.
                MobclickAgent.onEvent(context, "bookcell_clickabook");
                if ((Activity) context instanceof BookSeminarActivity) {
                    MobclickAgent.onEvent(context, "banner_clickabook");
                }

                if (getTag() != null && "browse_clickabook".equals(getTag())) {
                    MobclickAgent.onEvent(context, "browse_clickabook");
                }
                if ((Activity) context instanceof PersonalCenterActivity) {
                }
                if ((Activity) context instanceof LikeActivity) {
                    MobclickAgent.onEvent(context, "message_like_clickabook");
                }
                if ((Activity) context instanceof BookCommentDetailActivity) {
                    MobclickAgent.onEvent(context, "review_click_book");
                    StatisticsUtil.onMobEvent("review_content", "Clickbook");
                }

                if ((Activity) context instanceof CommentListActivity) {
                    StatisticsUtil.onEvent(context, "tatolreview_book_bookname", "全部评论页-作品栏，点击作品名称");
                }

                // Opens data, the book captured at bind time, not the item field.
                JumpUtils.gotoBookDetail((Activity) context, data);
            }
        });
        // The tag line is computed last and measured with this TextView's own paint.
        tv_book_info.setText(disPoseBookTag(tv_book_info, item));
    }

    private Book item;

    /**
     * Adds tag names greedily in list order while the measured text stays within w pixels. It
     * stops at the first one that would overflow, so shorter tags after it are not tried. For
     * example, with tags A, B, C where " A B" fits and " A B C" does not, the result is "A B".
     * getTags must be non-null.
     */
    private String disPoseBookTag(TextView tv_book_info, Book book) {
        if (book == null) {
            return "";
        }
        List<Tag> list = book.getTags();
        // The budget is screen width minus 60dp when the book has no cover and minus 115dp when it
        // has one, matching the cover view being GONE in the first case.
        int w = (TextUtils.isEmpty(book.getCover()) && TextUtils.isEmpty(book.getCover())) ? Constant.SCREEN_WIDTH - DisplayUtils.dip2px(60) : Constant.SCREEN_WIDTH - DisplayUtils.dip2px(115);
        String tag = "";
        for (int i = 0; i < list.size(); i++) {
            if (addBookTag(tv_book_info, tag, list.get(i).getName(), w)) {
                tag += " " + list.get(i).getName();
            } else {
                break;
            }
        }
        // Each name was added with a leading space, so the first one is trimmed off here.
        return tag.startsWith(" ") ? tag.substring(1, tag.length()) : tag;
    }

    public void showBottomLine() {
        line_bottom.setVisibility(View.VISIBLE);
    }

    public void hideBottomLine() {
        line_bottom.setVisibility(View.GONE);
    }

    /**
     * Measures the candidate string, the current tags plus a space and the name, with the
     * TextView's paint, so the width reflects its font and size. Reassigning the tag parameter
     * leaves the caller's string unchanged. Returns true when the width is at most w.
     */
    private boolean addBookTag(TextView tv_book_info, String tag, String name, int w) {
        Rect bounds = new Rect();
        tag += " " + name;
        tv_book_info.getPaint().getTextBounds(tag, 0, tag.length(), bounds);
        return bounds.width() <= w;
    }
}
