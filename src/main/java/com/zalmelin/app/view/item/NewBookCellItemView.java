/*
 * A list cell that shows one book, either a serial (book type 1) or a single piece (any other
 * type), with its author, cover, counts, tags and an optional comment mark, and that turns taps
 * into navigation, statistics events and like or follow requests. A host builds the view, can set
 * `LOG_TYPE`, remark and acid through the setters, then calls an `initData` overload. `initData`
 * stores the `Book` in `item`, sets `eventTag` and `bookType`, and hands off to the helpers that
 * fill the views and attach listeners. The like and follow handlers send a network request and
 * change the shared `Book` fields only in its success callback, then redraw the icons from that
 * `Book`. Most analytics helpers choose their event names from the host `Activity` class, from
 * `LOG_TYPE` and from `eventTag`, so these must be set before the user taps.
 */
package com.zalmelin.app.view.item;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.bookend.activity.BookendDetailActivity;
import com.app.bookend.bean.EndDetailBookBean;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.ActivitesDetailActivity;
import com.zalmelin.app.activity.BaseActivity;
import com.zalmelin.app.activity.BaseFragmentActivity;
import com.zalmelin.app.activity.BookCommentDetailActivity;
import com.zalmelin.app.activity.BookFollowActivity;
import com.zalmelin.app.activity.BookSeminarActivity;
import com.zalmelin.app.activity.CPActivity;
import com.zalmelin.app.activity.ChapterDetailActivity;
import com.zalmelin.app.activity.HomeActivity;
import com.zalmelin.app.activity.HotWeekBaseActivity;
import com.zalmelin.app.activity.NewSearchActivity;
import com.zalmelin.app.activity.PersonalCenterActivity;
import com.zalmelin.app.activity.PublishBookDetailActivity;
import com.zalmelin.app.activity.SingleBookDetailActivity;
import com.zalmelin.app.activity.SocietyActivity;
import com.zalmelin.app.activity.TagHomePageActivity;
import com.zalmelin.app.application.ZalmelinApplication;
import com.zalmelin.app.atutils.AtUtils;
import com.zalmelin.app.bean.Book;
import com.zalmelin.app.bean.BookItem;
import com.zalmelin.app.data.api.NewBookApi;
import com.zalmelin.app.data.base.BaseAPI;
import com.zalmelin.app.data.base.ResponseResult;
import com.zalmelin.app.data.dao.UserDao;
import com.zalmelin.app.data.model.Author;
import com.zalmelin.app.data.model.Comment;
import com.zalmelin.app.data.model.Tag;
import com.zalmelin.app.data.tool.TimeUtil;
import com.zalmelin.app.net.ResultMessage;
import com.zalmelin.app.net.ion.IonNetInterface;
import com.zalmelin.app.net.logapi.LogApi;
import com.zalmelin.app.net.request.RequestListner;
import com.zalmelin.app.plugin.abtest.AbTestManager;
import com.zalmelin.app.plugin.statistics.StatisticsUtil;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.utils.AppUtil;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.AttentionHelper;
import com.zalmelin.app.utils.CommonIntent;
import com.zalmelin.app.utils.DisplayUtil;
import com.zalmelin.app.utils.DisplayUtils;
import com.zalmelin.app.utils.JavaRequestParemUtils;
import com.zalmelin.app.utils.JumpUtils;
import com.zalmelin.app.utils.LogUtils;
import com.zalmelin.app.utils.PhpRequestPeremUtils;
import com.engine.library.common.tools.CommonTools;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * One instance is reused for each bind, so every bind path rewrites visibility and text rather
 * than relying on layout defaults, or a recycled cell would keep the previous book's state.
 */
public class NewBookCellItemView extends LinearLayout {
    /**
     * Starts as an empty `Book` so the listeners have an object before the first bind, but
     * `initData` replaces it with whatever `getBookInfo()` returns, which can be null.
     */
    private Book item = new Book();
    private Context context;
    private CircleImageView author_icon;
    private TextView author_name;
    /**
     * `tv_title`, `tv_content`, `tv_readinfo` and the covers below are not bound in `initView`;
     * `initPublishView` or `initSingleView` points them at the serial or single-piece copy in the
     * layout on each bind.
     */
    private TextView tv_status, tv_time, tv_likecnt, tv_commentcnt, tv_title, tv_content, tv_readinfo, tv_follow, tv_toptitle, tv_praise_content;
    private ImageView iv_like, iv_comment, iv_cover_publish, iv_cover_single, iv_follow, medal_icon, author_more;
    /**
     * `ll_tags` and `ll_readinfo` are also switched between the two layout variants by
     * `checkItemViewType`, so they are only valid after a bind.
     */
    private LinearLayout layoutView, ll_like, ll_comment, ll_tags, ll_readinfo, ll_mark, ll_booklist_praise;
    private LinearLayout ll_bookinfo_single;
    private RelativeLayout rl_bookinfo_publish;
    private RelativeLayout rl_botminfo;
    private RelativeLayout rl_chapterinfo;
    private TextView tv_mark;
    private TextView comment_content;
    private TextView tv_chapterinfo;
    private ListView listView;
    private View recyclerView;
    private AuthorLevelView layout_author_level;
    private LayoutInflater inflater;
    private String acid = "";
    private String favid = "";
    /**
     * Mirrors `item.getBook_type()` once a book is bound; the click handlers compare it against 1
     * and 2 when choosing event names.
     */
    private int bookType = 1;
    /**
     * Row and running pixel width that `addTagToView` resets and `addBookTag` fills, so tag layout
     * must go through `addTagToView` to start from zero.
     */
    private LinearLayout currTagLayout;
    int currAllTaglength;
    /**
     * `fromTag` is set only by the `EndDetailBookBean` bind, which also copies it into `eventTag`.
     */
    private String fromTag = "";
    private String eventTag = "";
    private View line_bottom, line_bottom1;
    /**
     * Sizes a single-piece cover before showing it. The `Target` is held in a field so it stays
     * reachable for Picasso while the image loads.
     */
    Target mSingleCoverTarget = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
            if (getContext() == null) {
                return;
            }
            // Caps the height at 165dp in pixels and the width at the screen width; for example,
            // on a 1080px screen at density 3 the caps are 1080 and 495.
            int maxHeight = (int) DisplayUtil.dpToPx(165);
            int maxWidth = DisplayUtil.getScreenWidth();

            Bitmap scaleBitmap = bitmap;
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) iv_cover_single.getLayoutParams();
            // A 2160x1000 bitmap on that screen is rescaled to 1080x500, keeping its aspect ratio
            // (1080 / 2160 * 1000).
            if (bitmap.getWidth() > maxWidth) {//超过最大宽度先拉伸
                scaleBitmap = Bitmap.createScaledBitmap(bitmap, maxWidth,
                        (int) (maxWidth * 1.0 / bitmap.getWidth() * bitmap.getHeight()), false);
            }
            // 500 is above 495, so the view gets height 495 and keeps the scaled width of 1080. A
            // bitmap that is not as tall as the cap only changes the layout params when it is at
            // least as wide as the screen; narrower images keep the view's current params.
            if (scaleBitmap.getHeight() > maxHeight) {//高超过最大高度，宽等比压缩
                lp.height = maxHeight;
                lp.width = scaleBitmap.getWidth();
            } else {//高小于最大高度，宽等比拉伸
                if (scaleBitmap.getWidth() >= maxWidth) {
                    lp.height = scaleBitmap.getHeight();
                    lp.width = maxWidth;
                }
            }
            iv_cover_single.setLayoutParams(lp);
            iv_cover_single.setImageBitmap(scaleBitmap);

        }

        @Override
        public void onBitmapFailed(Drawable drawable) {

        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    };
    /**
     * `is_collect` is not flipped here; `addFollowBook` and `deleteFollowBook` change it, and
     * redraw through `refreshCollect`, only when the server reports success.
     */
    private View.OnClickListener onclickFollow = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (item.getIs_collect() == 1) {
                if ("bookendDetail".equals(eventTag)) {
                }
                if (AppUtil.isThisPage(NewBookCellItemView.this, "north_hot")) {
                    if (bookType == 1) {
                    }
                    if (bookType == 2) {
                    }
                }
                if (AppUtil.isThisPage(NewBookCellItemView.this, "north_new")) {
                    if (bookType == 1) {
                    }
                    if (bookType == 2) {
                    }
                }
                if (!TextUtils.isEmpty(eventTag)) {
                    if (eventTag.equals("单篇详情页-推荐模块")) {
                    }
                }
                if (!TextUtils.isEmpty(eventTag)) {
                    if (eventTag.equals("连载详情页-推荐模块")) {
                    }
                }
                if (!TextUtils.isEmpty(eventTag)) {
                    if (eventTag.equals("连载章节详情页-推荐模块")) {
                    }
                }
                // Unfollow path: sends the delete request for the bound book and records no
                // statistics.
                deleteFollowBook(item);
            } else {
                if ("bookendDetail".equals(eventTag)) {
                    StatisticsUtil.onEvent(context, "collection_list_followbook",
                            "书单作品列表-点击“关注”");
                }
                if (AppUtil.isThisPage(NewBookCellItemView.this, "north_hot")) {
                    if (bookType == 1) {
                        StatisticsUtil.onEvent("beijiquan_hotlist_serial_follow");
                    }
                    if (bookType == 2) {
                    }
                }
                if (AppUtil.isThisPage(NewBookCellItemView.this, "north_new")) {
                    if (bookType == 1) {
                        StatisticsUtil.onEvent("beijiquan_new_follow");
                    }
                    if (bookType == 2) {
                    }
                }
                if (AppUtil.isThisPage(NewBookCellItemView.this, "north_follow")) {
                    if (bookType == 1) {
                    }
                    if (bookType == 2) {
                    }
                }
                if (!TextUtils.isEmpty(eventTag)) {
                    if (eventTag.equals("单篇详情页-推荐模块")) {
                    }
                }
                if (!TextUtils.isEmpty(eventTag)) {
                    if (eventTag.equals("连载详情页-推荐模块")) {
                    }
                }
                if (!TextUtils.isEmpty(eventTag)) {
                    if (eventTag.equals("连载章节详情页-推荐模块")) {
                    }
                }
                // The follow request is sent first, then the page-view log (guarded against a null
                // item) and the per-page click events.
                addFollowBook(item);
                postUserPVLog(item == null ? "" : item.getBid());
                mobEvent("FollwBook");
                // The three detail hosts send the same recommend event; `mobEvent3` then names the
                // module from `LOG_TYPE` 4, 5 or 6.
                if (isSingleBookDetail()) {
                    mobEvent3("RecommendFollow");
                } else if (isPublshBookDetail()) {
                    mobEvent3("RecommendFollow");
                } else if (isChapterDetail()) {
                    mobEvent3("RecommendFollow");
                }

                mobEvent2("ClickFollow");
                mobEventMultiple("Collect");
            }
        }
    };
    /**
     * Pixel values of 20dp and 10dp, computed once per cell, that `addTagToView` uses as the top
     * margin of a single piece's tag row.
     */
    private int tooMargin = CommonTools.dip2px(ZalmelinApplication.getInstance(), 20);
    private int tooMarginSmall = CommonTools.dip2px(ZalmelinApplication.getInstance(), 10);
    /**
     * Set only by the three-argument constructor and not read in the methods shown here.
     */
    private String fragmentTagPosition;
    /**
     * Shared by both book-info containers. It sends the events for the current host and tag, opens
     * the book detail page, and then sends the page-view and feed logs.
     */
    private View.OnClickListener onClickBookListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            MobclickAgent.onEvent(context, "bookcell_clickabook");
            // Casts the context to `Activity` before the check, so this listener requires the view
            // to be built with an `Activity` context; any other `Context` throws
            // `ClassCastException`.
            if (((Activity) context) instanceof BookSeminarActivity) {
                MobclickAgent.onEvent(context, "banner_clickabook");
            }
            // The view's tag is set by the host and selects extra events here and below; it is
            // compared as a string.
            if (getTag() != null && "browse_clickabook".equals(getTag())) {
                MobclickAgent.onEvent(context, "browse_clickabook");
            }
            if (((Activity) context) instanceof PersonalCenterActivity) {
            }
            if (((Activity) context) instanceof TagHomePageActivity) {
                MobclickAgent.onEvent(context, "booktag_clickbook");
            }
            if (((Activity) context) instanceof ActivitesDetailActivity) {
                // Reports only when `setAcid` gave a non-empty activity id; the page name joins a
                // fixed prefix with that id.
                if (!TextUtils.isEmpty(acid) && item != null) {
                    // 收集埋点
                    StatisticsUtil.getReportPageAction("android_ActivitesDetailActivity_" + acid, "activity_click_book", acid, item.getBid());
                }
            }

            if (((Activity) context) instanceof HotWeekBaseActivity) {
                StatisticsUtil.onEvent(context, "charts_click_book", "排行榜页-点击任意一本书（所有列表的都算）");
            }
            if (!TextUtils.isEmpty(eventTag)) {
                if (eventTag.equals("单篇详情页-推荐模块")) {
                }
            }
            if (!TextUtils.isEmpty(eventTag)) {
                if (eventTag.equals("连载详情页-推荐模块")) {
                }
            }
            if (!TextUtils.isEmpty(eventTag)) {
                if (eventTag.equals("连载章节详情页-推荐模块")) {
                }
            }

            if (((Activity) context) instanceof TagHomePageActivity) {
                Object tag = getTag();
                if (tag != null) {
                    if (tag.equals("update")) {
                        MobclickAgent.onEvent(context, "booktag_clickbook_undernew");
                    } else if (tag.equals("hot")) {
                        MobclickAgent.onEvent(context, "booktag_clickbook_underrecentlyhot");
                    } else if (tag.equals("recent_hot")) {
                        MobclickAgent.onEvent(context, "booktag_clickbook_underhot");
                    }
                }
            }
            if (context instanceof SocietyActivity) {
                StatisticsUtil.onMobEvent("club_click", "Book");
            }
            if (context instanceof CPActivity) {
                StatisticsUtil.onMobEvent("coo_click", "Book");
            }
            if (((Activity) context) instanceof NewSearchActivity) {
                // The tag is cast to `String`, so a host that sets a non-string tag on this view
                // in `NewSearchActivity` makes the cast throw.
                if (getTag() != null && ((String) getTag()).equals("综合搜索")) {
                    StatisticsUtil.onMobEvent("research_all", "Books");
                }
                if (item.getBook_type() == 1) {
                    StatisticsUtil.onEvent(context, "research_tatol_serial", "在搜索页点击进入连载详情页的总次数");
                } else {
                    StatisticsUtil.onEvent(context, "research_tatol_spiece", "在搜索页点击进入单篇详情页的总次数");
                }
                // The two search requests are sent without waiting on their results; their
                // listeners override nothing.
                if (!TextUtils.isEmpty(item.getIndexId())) {
                    IonNetInterface.get().doRequest(PhpRequestPeremUtils.searchBookClick(item.getIndexId()),
                            new RequestListner<String>(String.class) {

                            });
                }
                if (!TextUtils.isEmpty(item.getBid())) {
                    // The user id is turned into a string by concatenation, so a numeric id such
                    // as 42 is sent as "42".
                    IonNetInterface.get().doRequest(JavaRequestParemUtils.getDaguanAction(UserDao.getCurrentUserId() + "", item.getBid(), "1", "1"),
                            new RequestListner<String>(String.class) {

                            });
                }
                StatisticsUtil.onEvent(context, "search_clickabook", "搜索-点击书籍");

            }
            if (AppUtil.isThisPage(NewBookCellItemView.this, "north_follow")) {
                if (bookType == 1) {
                }
                if (bookType == 2) {
                }
            }
            if (AppUtil.isThisPage(NewBookCellItemView.this, "north_new")) {
                if (bookType == 2) {
                    StatisticsUtil.onEvent("beijiquan_new_spiece_bookname");
                } else {
                    StatisticsUtil.onEvent("beijiquan_new_serial_bookname");
                }
            }
            // Type 1 counts as a serial; every other value, not only 2, takes the single-piece
            // branch.
            if (item.getBook_type() == 1) {
                //连载
                if ("bookendDetail".equals(eventTag)) {
                    StatisticsUtil.onEvent(context, "collection_tatol_serial", "在书单详情页点击进入连载详情页");
                }
                if (AppUtil.isThisPage(NewBookCellItemView.this, "north_hot")) {
                    StatisticsUtil.onEvent("beijiquan_hotlist_serial_bookname");
                    StatisticsUtil.onEvent("beijiquan_hotlist_tatol_serial");
                }
                if (AppUtil.isThisPage(NewBookCellItemView.this, "north_follow")) {
                    StatisticsUtil.onEvent("beijiquan_follow_total_serial");
                }
                if (AppUtil.isThisPage(NewBookCellItemView.this, "north_new")) {
                    StatisticsUtil.onEvent("beijiquan_new_tatol_serial");
                }
                if (AppUtil.isThisPage(NewBookCellItemView.this, "home_tag")) {
                    StatisticsUtil.onEvent(context, "tag_tatol_serial", "在标签主页点击进入连载详情页的总次数");
                }
                if (AppUtil.isThisPage(NewBookCellItemView.this, "person")) {
                    StatisticsUtil.onEvent(context, "homepage_tatol_serial", "在个人主页点击进入连载详情页的总次数");
                }
                if (!TextUtils.isEmpty(eventTag)) {
                    if (eventTag.equals("单篇详情页-推荐模块")) {
                        StatisticsUtil.onEvent(context, "spiece_recommend_tatolserial", "单篇详情页-推荐模块，点击进入连载详情页的总次数");
                    }
                }
                if (!TextUtils.isEmpty(eventTag)) {
                    if (eventTag.equals("连载详情页-推荐模块")) {
                        StatisticsUtil.onEvent(context, "serial_recommend_tatolserial", "连载详情页-推荐模块，点击进入连载详情页的总次数");
                    }
                }
                if (!TextUtils.isEmpty(eventTag)) {
                    if (eventTag.equals("连载章节详情页-推荐模块")) {
                        StatisticsUtil.onEvent(context, "serialinfor_recommend_tatolserial",
                                "连载章节详情页-推荐模块，点击进入连载详情页的总次数");
                    }
                }
            } else {
                //单篇
                if (AppUtil.isThisPage(NewBookCellItemView.this, "north_hot")) {
                    StatisticsUtil.onEvent("beijiquan_hotlist_spiece_bookname");
                    StatisticsUtil.onEvent("beijiquan_hotlist_tatol_spiece");
                }
                if (AppUtil.isThisPage(NewBookCellItemView.this, "north_new")) {
                    StatisticsUtil.onEvent("beijiquan_new_tatol_spiece");
                }
                if (AppUtil.isThisPage(NewBookCellItemView.this, "home_tag")) {
                    StatisticsUtil.onEvent(context, "tag_tatol_spiece", "在标签主页点击进入单篇详情页的总次数");
                }
                if (AppUtil.isThisPage(NewBookCellItemView.this, "person")) {
                    StatisticsUtil.onEvent(context, "homepage_tatol_spiece", "在个人主页点击进入单篇详情页的总次数");
                }
                if (AppUtil.isThisPage(NewBookCellItemView.this, "north_follow")) {
                    StatisticsUtil.onEvent("beijiquan_follow_total_spiece");
                }
                if ("bookendDetail".equals(eventTag)) {
                    StatisticsUtil.onEvent(context, "collection_tatol_spiece", "在书单详情页点击进入单篇详情页");
                }
                if (!TextUtils.isEmpty(eventTag)) {
                    if (eventTag.equals("单篇详情页-推荐模块")) {
                        StatisticsUtil.onEvent(context, "spiece_recommend_tatolspiece", "单篇详情页-推荐模块，点击进入单篇详情页的总次数");
                    }
                }
                if (!TextUtils.isEmpty(eventTag)) {
                    if (eventTag.equals("连载详情页-推荐模块")) {
                        StatisticsUtil.onEvent(context, "serial_recommend_tatolspiece", "连载详情页-推荐模块，点击进入单篇详情页的总次数");
                    }
                }
                if (!TextUtils.isEmpty(eventTag)) {
                    if (eventTag.equals("连载章节详情页-推荐模块")) {
                        StatisticsUtil.onEvent(context, "serialinfor_recommend_tatolspiece",
                                "连载章节详情页-推荐模块，点击进入单篇详情页的总次数");
                    }
                }
            }
            // Navigation runs before the logs, so the logs below still run after the detail page
            // has been started.
            JumpUtils.gotoBookDetail(context, item.getBook_type(), item.getBid(), item.getCid());
            postUserPVLog2(item.getBid());
            postNorthCircleUserLog(item.getBid(), LogApi.getBookType(item.getBook_type()));
            // `LOG_TYPE` 1, 2 and 3 all give "SerialName" for serials. For type 2 books, 3 gives
            // "ArticleName" and 1 or 2 give "BookName". Other combinations send nothing here.
            if (item.getBook_type() == 1) {
                if (LOG_TYPE == 3) {
                    mobEvent("SerialName");
                } else if (LOG_TYPE == 1) {
                    mobEvent("SerialName");
                } else if (LOG_TYPE == 2) {
                    mobEvent("SerialName");
                }
            } else if (item.getBook_type() == 2) {
                if (LOG_TYPE == 3) {
                    mobEvent("ArticleName");
                } else if (LOG_TYPE == 1) {
                    mobEvent("BookName");
                } else if (LOG_TYPE == 2) {
                    mobEvent("BookName");
                }
            }
            if (getContext() instanceof BookendDetailActivity) {
                mobEvent("collection_list_book");
            }

            if (isSingleBookDetail()) {
                mobEvent3("RecommendBook");
            } else if (isPublshBookDetail()) {
                mobEvent3("RecommendBook");
            } else if (isChapterDetail()) {
                mobEvent3("RecommendBook");
            }

            mobEvent2("Book");
        }
    };

    /**
     * Stores the fragment tag and inflates at once. `eventTag` stays "" until `initData` sets it.
     */
    public NewBookCellItemView(Context context, String eventTag, String fragmentTag) {
        super(context);
        this.context = context;
        this.fragmentTagPosition = fragmentTag;
        inflater = LayoutInflater.from(context);
        initView(context);
    }

    public NewBookCellItemView(Context context, String eventTag) {
        super(context);
        this.context = context;
        inflater = LayoutInflater.from(context);
        initView(context);
    }

    /**
     * Delegates to the three-argument constructor, which already inflates the layout and stores
     * the context.
     */
    public NewBookCellItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    public NewBookCellItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        inflater = LayoutInflater.from(context);
        initView(context);

    }

    /**
     * Inflates `bookcell_item_new` into this view and caches the views that both book types share.
     * Views that exist once per variant are looked up on each bind in `initPublishView` or
     * `initSingleView`.
     */
    private void initView(Context context) {
        layoutView = (LinearLayout) inflater.inflate(R.layout.bookcell_item_new, this);

        rl_bookinfo_publish = (RelativeLayout) findViewById(R.id.rl_bookinfo_publish);
        ll_bookinfo_single = (LinearLayout) findViewById(R.id.ll_bookinfo_single);
        author_icon = (CircleImageView) findViewById(R.id.author_icon);
        author_name = (TextView) findViewById(R.id.author_name);
        line_bottom = findViewById(R.id.line_bottom);
        line_bottom1 = findViewById(R.id.line_bottom1);

        tv_status = (TextView) findViewById(R.id.tv_status);
        author_more = (ImageView) findViewById(R.id.author_more);
        tv_time = (TextView) findViewById(R.id.tv_time);
        iv_like = (ImageView) findViewById(R.id.iv_like);
        ll_like = (LinearLayout) findViewById(R.id.ll_like);
        tv_likecnt = (TextView) findViewById(R.id.tv_likecnt);
        medal_icon = (ImageView) findViewById(R.id.medal_icon);
        iv_comment = (ImageView) findViewById(R.id.iv_comment);
        tv_commentcnt = (TextView) findViewById(R.id.tv_commentcnt);
        ll_comment = (LinearLayout) findViewById(R.id.ll_comment);
        iv_follow = (ImageView) findViewById(R.id.iv_follow);
        tv_follow = (TextView) findViewById(R.id.tv_follow);
        ll_booklist_praise = (LinearLayout) findViewById(R.id.ll_booklist_praise);
        tv_praise_content = (TextView) findViewById(R.id.tv_praise_content);
        tv_toptitle = (TextView) findViewById(R.id.tv_toptitle);
        layout_author_level = (AuthorLevelView) findViewById(R.id.layout_author_level);
        rl_chapterinfo = (RelativeLayout) findViewById(R.id.rl_chapterinfo);
        ll_mark = (LinearLayout) findViewById(R.id.ll_mark);
        tv_mark = (TextView) findViewById(R.id.tv_mark);
        comment_content = (TextView) findViewById(R.id.comment_content);
        tv_chapterinfo = (TextView) findViewById(R.id.tv_chapterinfo);
        rl_botminfo = (RelativeLayout) findViewById(R.id.rl_botminfo);
    }

    /**
     * Read by the book click handler when the host is `ActivitesDetailActivity`.
     */
    public void setAcid(String acid) {
        this.acid = acid;
    }

    public void setFavid(String favid) {
        this.favid = favid;
    }


    /**
     * Binds with an empty event tag, so none of the event-tag branches in the click handlers
     * match.
     */
    public NewBookCellItemView initData(BookItem bookItem, View rl) {
        return initData(bookItem, rl, "");
    }

    /**
     * `item`, `recyclerView` and `eventTag` are stored before the null check, so a null book
     * leaves every view showing the previous bind. The order matters: `initBookData` picks the
     * layout variant that the later calls write into, and `initListener` attaches the handlers
     * that read the newly stored fields.
     */
    public NewBookCellItemView initData(BookItem bookItem, View rl, String event) {
        item = bookItem.getBookInfo();
        recyclerView = rl;
        eventTag = event;
        if (item == null) {
            return this;
        }
        bookType = item.getBook_type();
        initBookData(item);
        initCommentInfo(bookItem.getComment(), bookItem.getBookInfo());
        refreshFavimg(item);
        refreshCollect(item);

        initListener(bookItem.getBookInfo());

        return this;
    }

    /**
     * Bind used for book-list entries. It fixes the event tag to "bookendDetail", which turns on
     * the collection_* events in the click handlers, and it also shows the entry's own description
     * in the praise block.
     */
    public NewBookCellItemView initData(EndDetailBookBean bookItem, View rl) {
        item = bookItem.getBookInfo();
        recyclerView = rl;
        fromTag = "bookendDetail";
        eventTag = fromTag;
        if (item == null) {
            return this;
        }
        bookType = item.getBook_type();
        initBookData(item);
        initCommentInfo(bookItem.getComment(), bookItem.getBookInfo());
        refreshFavimg(item);
        refreshCollect(item);
        // An empty description hides the block and clears its text, so a recycled cell does not
        // show the previous entry's text.
        if (!TextUtils.isEmpty(bookItem.getBookDes())) {
            ll_booklist_praise.setVisibility(VISIBLE);
            tv_praise_content.setText(bookItem.getBookDes());
        } else {
            ll_booklist_praise.setVisibility(GONE);
            tv_praise_content.setText("");
        }

        initListener(bookItem.getBookInfo());

        return this;
    }

    /**
     * 初始化图书数据
     *
     * @param book
     */
    private void initBookData(Book book) {
        // Must run first because it assigns the title, content, cover, tag and read-info fields
        // that the rest of this method writes to.
        checkItemViewType(book);
        bookType = book.getBook_type();
        final Author author = book.getAuthor();
        if (author != null) {
            // Picks the page tag passed for the avatar: "north_new" or "north_hot" when the view
            // sits on those pages, otherwise `eventTag`, otherwise "".
            if (AppUtil.isThisPage(this, "north_new")) {
                AppUtils.setDefaultPhoto(context, author, author_icon, true, "north_new", book.getBook_type());
            }else if (AppUtil.isThisPage(this, "north_hot")){
                AppUtils.setDefaultPhoto(context, author, author_icon, true, "north_hot", book.getBook_type());
            }else if(!TextUtils.isEmpty(eventTag)) {
                AppUtils.setDefaultPhoto(context, author, author_icon, true, eventTag, book.getBook_type());
            }else {
                AppUtils.setDefaultPhoto(context, author, author_icon, true, "", book.getBook_type());
            }


            String name = author.getName();
            if (TextUtils.isEmpty(name)) {
                author_name.setText("");
            } else {
                // Long names are cut by `getLimitSubstringAsMore` with a limit of 28.
                author_name.setText(CommonTools.getLimitSubstringAsMore(name, 28));
            }
            // `recyclerView` is passed on so the level view can work with the list that holds this
            // cell.
            layout_author_level.initData(author.getLevel(), recyclerView);
        } else {
            author_name.setText("");
        }

        // Opens the author's personal center with the author id as `key_intent_id`, then logs
        // action type 4 with that id. The handler reads the `author` captured at bind time.
        author_name.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(eventTag)) {
                    if (eventTag.equals("单篇详情页-推荐模块")) {
                    }
                }
                if (!TextUtils.isEmpty(eventTag)) {
                    if (eventTag.equals("连载详情页-推荐模块")) {
                    }
                }
                if (!TextUtils.isEmpty(eventTag)) {
                    if (eventTag.equals("连载章节详情页-推荐模块")) {
                    }
                }

                if (AppUtil.isThisPage(NewBookCellItemView.this, "north_hot")) {
                    if (bookType == 1) {
                    }
                    if (bookType == 2) {
                    }
                }
                if (AppUtil.isThisPage(NewBookCellItemView.this, "north_new")) {
                    if (bookType == 1) {
                    }
                    if (bookType == 2) {
                    }
                }

                Intent intent = new Intent(context, PersonalCenterActivity.class);
                intent.putExtra("key_intent_id", author.getId());
                context.startActivity(intent);

                postNorthCircleUserLog(author.getId() + "", 4);
                mobEvent("UserHead");
                mobEvent2("User");
            }
        });

        // Prefers the thumbnail and falls back to the full cover; both empty means no image.
        String image = book.getThumb_cover();
        if (TextUtils.isEmpty(image)) {
            image = book.getCover();
        }
        // Single pieces go through `mSingleCoverTarget` so the view can be resized to the bitmap.
        // Serials load straight into their fixed cover view, using the same thumbnail-then-cover
        // order.
        if (book.getBook_type() == 2) {
            if (!TextUtils.isEmpty(image)) {
                Picasso.with(context).load(image).into(mSingleCoverTarget);
                iv_cover_single.setVisibility(VISIBLE);
            } else {
                iv_cover_single.setVisibility(GONE);
            }
        } else {
            if (!TextUtils.isEmpty(book.getThumb_cover())) {
                iv_cover_publish.setVisibility(VISIBLE);
                Picasso.with(context).load(book.getThumb_cover()).into(iv_cover_publish);
            } else if (!TextUtils.isEmpty(book.getCover())) {
                iv_cover_publish.setVisibility(VISIBLE);
                Picasso.with(context).load(book.getCover()).into(iv_cover_publish);
            } else {
                iv_cover_publish.setVisibility(GONE);
            }
        }
        // `tv_time` visibility is set here and may be hidden again below for single pieces and
        // finished books.
        if (context instanceof BookFollowActivity) {
            tv_time.setVisibility(GONE);
        } else {
            tv_time.setVisibility(VISIBLE);
        }
        // The book name must be non-null, since `toString` is called on it.
        tv_title.setText(book.getName().toString().trim());
        // An empty description falls back to the placeholder text; otherwise every CR and LF is
        // removed, so "a\r\nb" shows as "ab".
        tv_content.setText(TextUtils.isEmpty(book.getDescription()) ? "这个作品木有填写简介>_<"
                : book.getDescription().trim().replaceAll("\r|\n", ""));
        tv_time.setText(TimeUtil.diffTimeTool(book.getChapter_change_time()));
        // A count of zero shows an empty label; other counts go through `AppUtils.convertNum`.
        tv_likecnt.setText(book.getFav_count() == 0 ? "" : AppUtils.convertNum(book.getFav_count()));
        tv_commentcnt.setText(book.getReview_count() == 0 ? "" : AppUtils.convertNum(book.getReview_count()));

        //关注按钮显示问题
        if (book.getBook_type() == 1) {
            iv_follow.setVisibility(View.VISIBLE);
            tv_follow.setVisibility(View.VISIBLE);
        } else {
            iv_follow.setVisibility(View.GONE);
            tv_follow.setVisibility(View.GONE);
            tv_time.setVisibility(View.GONE);
        }

        // A serial with status 1, or any non-serial, shows "已完结" and hides the time. For example,
        // a serial with status 0 shows "连载中" and keeps the time visible unless the host is
        // `BookFollowActivity`.
        if (book.getStatus() == 1 || book.getBook_type() != 1) {
            tv_status.setText("已完结");
            tv_time.setVisibility(View.GONE);
        } else {
            tv_status.setText("连载中");
        }
        // Runs after `checkItemViewType` because it writes into the read-info views of the chosen
        // variant; tags go last because their row width depends on the cover set above.
        initReadInfo();
        addTagToView(book.getTags());
    }

    /**
     * In `BookFollowActivity` the bottom bar and tags give way to reading progress. `seen_sort` is
     * compared as the string "0": with 12 chapters, "0" gives "未阅读 | 更新到 第12章", while "5" gives
     * "上次看到 第5章 | 更新到 第12章".
     */
    private void initReadInfo() {
        if (context instanceof BookFollowActivity) {
            rl_botminfo.setVisibility(GONE);
            ll_readinfo.setVisibility(VISIBLE);
            ll_tags.setVisibility(GONE);
            String readInfo = "0".equals(item.getSeen_sort()) ? "未阅读 | 更新到 第" + item.getChapterNum() + "章" :
                    "上次看到 第" + item.getSeen_sort() + "章 | 更新到 第" + item.getChapterNum() + "章";
            tv_readinfo.setText(readInfo);
            // `isReadNew` 0 puts the dot drawable to the right of the text with 4dp padding; any
            // other value clears the drawables, which a recycled cell needs.
            if (item.getIsReadNew() == 0) {
                tv_readinfo.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context,
                        R.mipmap.point), null);
                tv_readinfo.setCompoundDrawablePadding(DisplayUtils.dip2px(4));
            } else {
                tv_readinfo.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }

        } else {
            rl_botminfo.setVisibility(VISIBLE);
            ll_readinfo.setVisibility(GONE);
            ll_tags.setVisibility(VISIBLE);
        }
    }

    /**
     * Shows the comment block only when the comment exists and has a non-empty mark. The content
     * is hidden when it is empty or is the literal text "null".
     */
    private void initCommentInfo(final Comment comment, final Book book) {
        if (comment != null && !TextUtils.isEmpty(comment.getMark())) {

            ll_mark.setVisibility(VISIBLE);
            tv_mark.setText(comment.getMark().trim());
            if (TextUtils.isEmpty(comment.getContent()) || "null".equals(comment.getContent())) {
                comment_content.setVisibility(GONE);
            } else {
                comment_content.setVisibility(VISIBLE);
                // `LOG_TYPE` and the book type are passed on to `AtUtils` together with the text.
                AtUtils.analyzeAtColorContent2Show(context, comment_content, comment.getContent(), LOG_TYPE, book.getBook_type());
            }

            if (item.getBook_type() == 1) {
                rl_chapterinfo.setVisibility(VISIBLE);
                // With no chapter, `tv_chapterinfo` keeps whatever text it had from an earlier
                // bind.
                if (comment.getChapter() != null) {
                    tv_chapterinfo.setText("第" + comment.getChapter().getSort() + "章 " + comment.getChapter().getName());
                }
            } else {
                rl_chapterinfo.setVisibility(GONE);
            }
            // Opens the comment detail page with the comment id as "rwid", logs action type 7, and
            // sends "MarkReview" as well as "ReviewInfor" when `LOG_TYPE` is 3.
            comment_content.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent detailIntent = new Intent(context, BookCommentDetailActivity.class);
                    detailIntent.putExtra("keyClose", " ");
                    detailIntent.putExtra("rwid", comment.getId() + "");
                    context.startActivity(detailIntent);
                    postNorthCircleUserLog(comment.getId() + "", 7);
                    if (LOG_TYPE == 3) {
                        mobEvent("MarkReview");
                        mobEvent("ReviewInfor");
                    } else if (LOG_TYPE == 1) {
                        mobEvent("ReviewInfor");
                    } else if (LOG_TYPE == 2) {
                        mobEvent("ReviewInfor");
                    }
                }
            });

            // For serials this opens the comment's chapter and logs it with chapter log type 9.
            // Other book types, and a serial comment without a chapter, open the book detail.
            tv_chapterinfo.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (book.getBook_type() == 1 && comment.getChapter() != null) {
                        JumpUtils.gotoChapterDetail((Activity) context, book.getBid(), comment.getChapter().getCid(), "");
                        mobEvent5(book.getBid(), comment.getChapter().getCid(), 9);
                        postNorthCircleUserLog(book.getCid(), 1);
                    } else {
                        JumpUtils.gotoBookDetail((Activity) context, book);
                        postNorthCircleUserLog(book.getBid(), LogApi.getBookType(book.getBook_type()));
                    }
                    mobEvent("MarkFrom");
                }
            });

            // Behaves like the chapter-info tap, but also passes the comment's `is_click` and
            // `snum` to the chapter page, and sends "MarkInfor" instead of "MarkFrom".
            tv_mark.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (book.getBook_type() == 1 && comment.getChapter() != null) {
                        JumpUtils.gotoChapterDetail((Activity) context, book.getBid(), comment.getChapter().getCid(),
                                comment.getIs_click(), comment.getSnum());
                        mobEvent5(book.getBid(), comment.getChapter().getCid(), 9);
                        postNorthCircleUserLog(book.getCid(), 1);

                    } else {
                        JumpUtils.gotoBookDetail((Activity) context, book);
                        postNorthCircleUserLog(book.getBid(), LogApi.getBookType(book.getBook_type()));
                    }
                    mobEvent("MarkInfor");
                }
            });

        } else {
            // No comment or an empty mark hides the whole mark block.
            if (ll_mark != null) {
                ll_mark.setVisibility(GONE);
            }
        }
    }

    /**
     * Type 1 selects the serial layout; every other type selects the single-piece layout.
     */
    private void checkItemViewType(Book book) {
        if (book.getBook_type() == 1) {
            // 连载展示
            initPublishView();
        } else {
            // 单篇展示
            initSingleView();
        }
    }

    /**
     * Shows the serial container and points the shared fields at its views. The serial's status
     * and follow controls are turned back on, since a previous single-piece bind hid them.
     */
    private void initPublishView() {
        rl_bookinfo_publish.setVisibility(VISIBLE);
        ll_bookinfo_single.setVisibility(GONE);
        // 存在多种样式共有部分 //每个样式独有部分
        iv_cover_publish = (ImageView) findViewById(R.id.iv_cover_publish);
        tv_title = (TextView) findViewById(R.id.tv_title_publish);
        tv_content = (TextView) findViewById(R.id.tv_content_publish);
        ll_tags = (LinearLayout) findViewById(R.id.ll_tags_publish);
        ll_readinfo = (LinearLayout) findViewById(R.id.ll_readinfo_publish);
        tv_readinfo = (TextView) findViewById(R.id.tv_readinfo_publish);

        tv_status.setVisibility(VISIBLE);
        iv_follow.setVisibility(VISIBLE);
        tv_follow.setVisibility(VISIBLE);
    }

    /**
     * Shows the single-piece container, points the shared fields at its views, and hides status
     * and follow, which this type does not use.
     */
    private void initSingleView() {
        rl_bookinfo_publish.setVisibility(GONE);
        ll_bookinfo_single.setVisibility(VISIBLE);
        iv_cover_single = (ImageView) findViewById(R.id.iv_cover_single);
        tv_title = (TextView) findViewById(R.id.tv_title_single);
        tv_content = (TextView) findViewById(R.id.tv_content_single);
        ll_tags = (LinearLayout) findViewById(R.id.ll_tags_single);
        ll_readinfo = (LinearLayout) findViewById(R.id.ll_readinfo_single);
        tv_readinfo = (TextView) findViewById(R.id.tv_readinfo_single);

        tv_status.setVisibility(GONE);
        iv_follow.setVisibility(GONE);
        tv_follow.setVisibility(GONE);
    }

    /**
     * Looks up the mark views only if `ll_mark` is still null; `initView` normally sets them
     * already.
     */
    private void initMarkinfoView() {
        if (ll_mark == null) {
            ll_mark = (LinearLayout) findViewById(R.id.ll_mark);
            rl_chapterinfo = (RelativeLayout) findViewById(R.id.rl_chapterinfo);
            tv_mark = (TextView) findViewById(R.id.tv_mark);
            comment_content = (TextView) findViewById(R.id.comment_content);
            tv_chapterinfo = (TextView) findViewById(R.id.tv_chapterinfo);
        }
    }

    /**
     * A null book attaches nothing. The listeners are attached again on every bind; each new
     * listener replaces the previous one on the same view.
     */
    private void initListener(final Book book) {
        if (book == null) {
            return;
        }
        rl_bookinfo_publish.setOnClickListener(onClickBookListener);
        if (ll_bookinfo_single != null) {
            ll_bookinfo_single.setOnClickListener(onClickBookListener);
        }
        ll_like.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passes `item` as it is when tapped, so the like toggles the book from the latest
                // bind.
                favorite(item);
            }

        });
        ll_comment.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if ("bookendDetail".equals(eventTag)) {
                    StatisticsUtil.onEvent(context, "collection_list_review", "书单作品列表-点击该作品评论的icon");
                }
                if (AppUtil.isThisPage(NewBookCellItemView.this, "north_hot")) {
                    if (bookType == 1) {
                    }
                    if (bookType == 2) {
                    }
                }
                if (AppUtil.isThisPage(NewBookCellItemView.this, "north_follow")) {
                    if (bookType == 1) {
                    }
                    if (bookType == 2) {
                    }
                }
                if (AppUtil.isThisPage(NewBookCellItemView.this, "north_new")) {
                    if (bookType == 1) {
                    }
                    if (bookType == 2) {
                    }
                }
                if (!TextUtils.isEmpty(eventTag)) {
                    if (eventTag.equals("单篇详情页-推荐模块")) {
                    }
                }
                if (!TextUtils.isEmpty(eventTag)) {
                    if (eventTag.equals("连载详情页-推荐模块")) {
                    }
                }
                if (!TextUtils.isEmpty(eventTag)) {
                    if (eventTag.equals("连载章节详情页-推荐模块")) {
                    }
                }
                mobEvent("Review");
                mobEvent2("ClickReview");
                mobEventMultiple("ClickReview");

                if (isSingleBookDetail()) {
                    mobEvent3("RecommendReview");
                } else if (isPublshBookDetail()) {
                    mobEvent3("RecommendReview");
                } else if (isChapterDetail()) {
                    mobEvent3("RecommendReview");
                }

                // An A/B value of 1 opens the book detail page; any other value opens the comment
                // list, which needs an `Activity` context for the cast.
                if (AbTestManager.getValue("article") == 1) {
                    // 进入A
                    JumpUtils.gotoBookDetail(context, bookType, book.getBid(), book.getCid());
                } else {
                    // 进入B
                    JumpUtils.gotoCommentListActivity((Activity) context, book.getBid(),book.getBook_type());
                }
            }
        });
        // Icon and text share one listener, so tapping either toggles the follow state.
        iv_follow.setOnClickListener(onclickFollow);
        tv_follow.setOnClickListener(onclickFollow);
    }

    public ImageView getAuthorMoreView() {
        return author_more;
    }

    /**
     * Shows the more button and attaches the listener the host passes in; nothing here hides it
     * again on a later bind.
     */
    public void initAuthorMoreView(View.OnClickListener clickListener) {
        author_more.setVisibility(VISIBLE);
        author_more.setOnClickListener(clickListener);
    }

    /**
     * `tags` must be non-null, since its size is read first. An empty list, or the
     * `BookFollowActivity` host, hides the row and skips layout.
     */
    private void addTagToView(List<Tag> tags) {
        if (tags.size() >= 1 && !(context instanceof BookFollowActivity)) {
            ll_tags.setVisibility(VISIBLE);
        } else {
            ll_tags.setVisibility(GONE);
            return;
        }
        // Each bind clears the row, resets the width counter and starts a fresh single line, so
        // tags from a previous book do not build up.
        LinearLayout.LayoutParams params = null;
        ll_tags.removeAllViews();
        currAllTaglength = 0;
        currTagLayout = new LinearLayout(context);
        ll_tags.addView(currTagLayout);
        for (int i = 0; i < tags.size(); i++) {
            Tag tag = tags.get(i);
            addBookTag(tag);
        }
        // If the tag list is non-empty but no tag fits the width, the row is hidden anyway.
        if (currTagLayout.getChildCount() < 1) {
            ll_tags.setVisibility(GONE);
        } else {
            // For single pieces the gap above the tags depends on the cover: 20dp when the cover
            // is hidden and 10dp when it is shown. `initBookData` sets that visibility before this
            // runs.
            if (bookType == 2) {
                params = (LinearLayout.LayoutParams) ll_tags.getLayoutParams();
                if (iv_cover_single.getVisibility() != VISIBLE) {
                    params.topMargin = tooMargin;
                } else {
                    params.topMargin = tooMarginSmall;
                }
                ll_tags.setLayoutParams(params);
            }
            ll_tags.setVisibility(VISIBLE);
        }
    }

    /**
     * Measures each tag at its natural width with `UNSPECIFIED` specs and adds it only if the
     * running total stays within the limit. The limit is the screen width minus 30dp with no
     * cover, or minus 130dp with a cover: 990px or 690px on a 1080px screen at density 3. With
     * 200px tags and a cover, three fit (600px), a fourth would reach 800px and is dropped, but a
     * later 80px tag still fits because the loop keeps trying.
     */
    private void addBookTag(final Tag tag) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.item_tag_20dp, null);
        TextView text = (TextView) convertView.findViewById(R.id.tv_tagname);
        text.setText(tag.getName());
        //测量ｔａｇ大小
        convertView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int itemTagLength = convertView.getMeasuredWidth();
        int maxLength = 0;
        if (TextUtils.isEmpty(item.getCover())) {
            maxLength = (int) (DisplayUtil.getScreenWidth() - DisplayUtil.dpToPx(30));
        } else {
            maxLength = (int) (DisplayUtil.getScreenWidth() - DisplayUtil.dpToPx(130));
        }
        if (currAllTaglength + itemTagLength <= maxLength) {
            if (currTagLayout != null) {
                currTagLayout.addView(convertView);
            }
            currAllTaglength += itemTagLength;
        } else {
            // 放不下的标签不再显示
            return;
        }
        text.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtil.isThisPage(NewBookCellItemView.this, "north_hot")) {
                    if (bookType == 2) {
                        StatisticsUtil.onEvent("beijiquan_hotlist_spiece_tag");
                    } else {
                        StatisticsUtil.onEvent("beijiquan_hotlist_serial_tag");
                    }
                }
                if (AppUtil.isThisPage(NewBookCellItemView.this, "north_new")) {
                    if (bookType == 2) {
                        StatisticsUtil.onEvent("beijiquan_new_spiece_tag");
                    } else {
                        StatisticsUtil.onEvent("beijiquan_new_serial_tag");
                    }
                }

                // Opens the tag's related subscription and logs action type 5 with the tag id.
                new CommonIntent(context).startRelateSubscription(tag);
                postNorthCircleUserLog(tag.getId(), 5);

                mobEvent("Tag");
                if (getContext() instanceof BookendDetailActivity) {
                    mobEvent("collection_list_tag");
                }

                mobEvent2("Tag");
                mobEventMultiple("Tag");
            }
        });
    }

    /**
     * Sends the event only when `eventTag` is "cp" or "society". `eventTag` must be non-null here;
     * it starts as "" and `initData` sets it.
     */
    public void mobEventMultiple(String event) {
        if (eventTag.equals("cp")) {
            StatisticsUtil.onMobEvent("coo_click", event);
        } else if (eventTag.equals("society")) {
            StatisticsUtil.onMobEvent("club_click", event);
        }
    }

    /**
     * `hideEndTag` uses `INVISIBLE` rather than `GONE`, so the status label still takes up its
     * space.
     */
    public void showEndTag() {
        tv_status.setVisibility(VISIBLE);
    }

    public void hideEndTag() {
        tv_status.setVisibility(INVISIBLE);
    }

    public void showTopTitle(String title) {
        showTopTitle(title, false);
    }

    /**
     * When `isSkin` is true, the title becomes bold and takes its text color from the skin
     * manager. A null or empty title leaves the previous text in place while still making the view
     * visible.
     */
    public void showTopTitle(String title, boolean isSkin) {
        tv_toptitle.setVisibility(VISIBLE);
        if (isSkin) {
            tv_toptitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            SkinManager.with(tv_toptitle)
                    .addViewAttrs("textColor", R.color.color_3a3d40_707376)
                    .applySkin(true);
        }
        if (!TextUtils.isEmpty(title)) {
            tv_toptitle.setText(title);
        }
    }

    public void hideTopTitle() {
        tv_toptitle.setVisibility(GONE);
    }

    /**
     * The four line helpers below only toggle visibility; nothing in the bind path resets them, so
     * the host has to set them for every row.
     */
    public void hideBottomLine() {
        line_bottom.setVisibility(View.GONE);
    }


    public void hideBottomLine1() {
        line_bottom1.setVisibility(View.GONE);
    }


    public void showBottomLine() {
        line_bottom.setVisibility(View.VISIBLE);
    }

    public void showBottomLine1() {
        line_bottom1.setVisibility(View.VISIBLE);
    }

    /**
     * Both branches call the same `favorite` endpoint with the book id. Which local state the
     * success callback applies depends on the `is_like` value read before the request: 1 means
     * unlike, anything else means like.
     */
    public void favorite(final Book bookDetail) {
        // `iv_like` is disabled until the request's `done` callback enables it again.
        iv_like.setEnabled(false);
        NewBookApi bookApi = new NewBookApi();
        if (bookDetail != null) {
            if (bookDetail.getIs_like() == 1) {
                if ("bookendDetail".equals(eventTag)) {
                }
                if (AppUtil.isThisPage(NewBookCellItemView.this, "north_hot")) {
                    if (bookType == 1) {
                    }
                    if (bookType == 2) {
                    }
                }
                if (AppUtil.isThisPage(NewBookCellItemView.this, "north_follow")) {
                    if (bookType == 1) {
                    }
                    if (bookType == 2) {
                    }
                }
                if (AppUtil.isThisPage(NewBookCellItemView.this, "north_new")) {
                    if (bookType == 1) {
                    }
                    if (bookType == 2) {
                    }
                }
                if (!TextUtils.isEmpty(eventTag)) {
                    if (eventTag.equals("单篇详情页-推荐模块")) {
                    }
                }
                if (!TextUtils.isEmpty(eventTag)) {
                    if (eventTag.equals("连载详情页-推荐模块")) {
                    }
                }
                if (!TextUtils.isEmpty(eventTag)) {
                    if (eventTag.equals("连载章节详情页-推荐模块")) {
                    }
                }
                String bookId = bookDetail.getBid();
                bookApi.favorite(bookId, "", new BaseAPI.ResponseResultListener<ResponseResult>() {

                    @Override
                    public void onRequestDataSuccess(boolean is_queue, ResponseResult result) {
                        // The callbacks come back after the request, so each one checks `context`
                        // before touching views.
                        if (context == null) {
                            return;
                        }
                        bookDetail.setIs_like(0);
                        // The count never drops below zero: a book with `fav_count` 0 would reach
                        // -1 and is stored as 0.
                        int count = bookDetail.getFav_count() - 1;
                        if (count <= 0) {
                            count = 0;
                        }
                        bookDetail.setFav_count(count);
                        refreshFavimg(bookDetail);
                    }

                    @Override
                    public void done() {
                        if (context == null) {
                            return;
                        }
                        iv_like.setEnabled(true);
                    }

                    @Override
                    public void onRequestDataFailed(int errorCode, String failedMessage) {
                        if (context == null) {
                            return;
                        }
                        // A failed unlike shows a toast and keeps the local state unchanged.
                        CommonTools.showToast(context, R.string.unfavorite_failed, false);
                    }
                });
            } else {
                // The like path reads `item.getAuthor().getUid()`, so the bound book needs a
                // non-null author, and it logs with `item` rather than `bookDetail`.
                postNorthCircleUserLog(item.getAuthor().getUid(), 4);
                mobEvent("Like");
                mobEvent2("ClickLike");
                mobEventMultiple("Like");
                if (isSingleBookDetail()) {
                    mobEvent3("RecommendLike");
                } else if (isPublshBookDetail()) {
                    mobEvent3("RecommendLike");
                } else if (isChapterDetail()) {
                    mobEvent3("RecommendLike");
                }
                if ("bookendDetail".equals(eventTag)) {
                    StatisticsUtil.onEvent(context, "collection_list_like", "书单作品列表-点击喜欢该作品的icon");
                }
                if (AppUtil.isThisPage(NewBookCellItemView.this, "north_follow")) {
                    if (bookType == 1) {
                    }
                    if (bookType == 2) {
                    }
                }
                if (AppUtil.isThisPage(NewBookCellItemView.this, "north_hot")) {
                    if (bookType == 1) {
                    }
                    if (bookType == 2) {
                    }
                }
                if (AppUtil.isThisPage(NewBookCellItemView.this, "north_new")) {
                    if (bookType == 1) {
                    }
                    if (bookType == 2) {
                    }
                }
                if (!TextUtils.isEmpty(eventTag)) {
                    if (eventTag.equals("单篇详情页-推荐模块")) {
                    }
                }
                if (!TextUtils.isEmpty(eventTag)) {
                    if (eventTag.equals("连载详情页-推荐模块")) {
                    }
                }
                if (!TextUtils.isEmpty(eventTag)) {
                    if (eventTag.equals("连载章节详情页-推荐模块")) {
                    }
                }
                bookApi.favorite(bookDetail.getBid(), "", new BaseAPI.ResponseResultListener<ResponseResult>() {

                    @Override
                    public void onRequestDataSuccess(boolean is_queue, ResponseResult result) {
                        if (context == null) {
                            return;
                        }
                        bookDetail.setIs_like(1);
                        int count = bookDetail.getFav_count() + 1;
                        if (count <= 0) {
                            count = 0;
                        }
                        bookDetail.setFav_count(count);

                        // The praise animation is shown before the icon and count are redrawn.
                        showLikeAnima();

                        refreshFavimg(bookDetail);

                    }

                    @Override
                    public void done() {
                        if (context == null) {
                            return;
                        }
                        iv_like.setEnabled(true);
                    }

                    @Override
                    public void onRequestDataFailed(int errorCode, String failedMessage) {
                        if (context == null) {
                            return;
                        }
                    }
                });
            }
        }
    }

    /**
     * Only the like icon and count are redrawn; a null book changes nothing.
     */
    private void refreshFavimg(Book book) {
        if (book == null) {
            return;
        }
        if (book.getIs_like() == 1) {
            iv_like.setImageResource(R.mipmap.icon_like_on_32);
        } else {
            iv_like.setImageResource(R.mipmap.icon_like_32_new);
        }
        tv_likecnt.setText(book.getFav_count() == 0 ? "" : "" + AppUtils.convertNum(book.getFav_count()));
    }

    /**
     * Followed books show the following icon with "已关注"; others show the follow icon with "关注连载".
     */
    private void refreshCollect(Book book) {
        if (book == null) {
            return;
        }
        if (book.getIs_collect() == 1) {
            iv_follow.setImageResource(R.mipmap.icon_following_32);
            tv_follow.setText("已关注");
        } else {
            iv_follow.setImageResource(R.mipmap.icon_follow_32);
            tv_follow.setText("关注连载");
        }
    }

    /**
     * On success it sets `is_collect` to 1, adds one to `collect_count`, redraws the button and
     * raises the user's attention count. On failure it shows the server message and leaves the
     * book unchanged.
     */
    private void addFollowBook(final Book bookDetail) {

        IonNetInterface.get().doRequest(PhpRequestPeremUtils.addFollowBook(bookDetail.getBid()),
                new RequestListner<String>(String.class) {
                    @Override
                    public void onEnd(ResultMessage message) {
                        super.onEnd(message);
                        if (!message.isSuccess()) {
                            CommonTools.showToast(context, message.getMessage(), false);
                        } else {
                            bookDetail.setIs_collect(1);
                            bookDetail.setCollect_count(bookDetail.getCollect_count() + 1);
                            refreshCollect(bookDetail);
                            //更新个人主页关注数量
                            AttentionHelper.updateUserAttentionCount(true);
                        }

                    }
                });
    }

    /**
     * 0, 1 and 2 select the first, second and third medal; any other value, negative included,
     * hides the medal.
     */
    public void showMedalView(int i){
        if (i == 0){
            medal_icon.setImageResource(R.mipmap.icon_medal_one);
            medal_icon.setVisibility(VISIBLE);
        }else if (i == 1){
            medal_icon.setImageResource(R.mipmap.icon_medal_two);
            medal_icon.setVisibility(VISIBLE);
        }else if (i == 2){
            medal_icon.setImageResource(R.mipmap.icon_medal_three);
            medal_icon.setVisibility(VISIBLE);
        }else {
            medal_icon.setVisibility(GONE);
        }
    }

    /**
     * Mirror of `addFollowBook`: on success it clears `is_collect`, subtracts one from
     * `collect_count` and lowers the user's attention count.
     */
    private void deleteFollowBook(final Book bookDetail) {

        IonNetInterface.get().doRequest(PhpRequestPeremUtils.deleteFollowBook(bookDetail.getBid()),
                new RequestListner<String>(String.class) {
                    @Override
                    public void onEnd(ResultMessage message) {
                        super.onEnd(message);
                        if (!message.isSuccess()) {
                            CommonTools.showToast(context, message.getMessage(), false);
                        } else {
                            bookDetail.setIs_collect(0);
                            bookDetail.setCollect_count(bookDetail.getCollect_count() - 1);
                            refreshCollect(bookDetail);
                            //更新个人主页关注数量
                            AttentionHelper.updateUserAttentionCount(false);
                        }

                    }
                });
    }

    /**
     * 点赞动画
     */
    private void showLikeAnima() {
        // Only hosts derived from `BaseActivity` or `BaseFragmentActivity` show the praise dialog;
        // other hosts get no animation.
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).showPraiseDialog();
        } else if (context instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) context).showPraiseDialog();
        }
    }

    /**
     * Created on first use by `getLogApi` and then reused for every log call from this cell.
     */
    private LogApi logApi;

    private LogApi getLogApi() {
        if (logApi == null) {
            logApi = new LogApi();
        }
        return logApi;
    }

    /**
     * 关注日志上传
     */
    private void postUserPVLog(String bookid) {
        if (getContext() != null && (getContext() instanceof PersonalCenterActivity
                || getContext() instanceof HomeActivity)) {
            LogUtils.d("点击关注连载");
            if (getContext() instanceof PersonalCenterActivity) {
                getLogApi().userPVLog(1, bookid);
            }
            if (getContext() instanceof HomeActivity) {
                getLogApi().userPVLog(2, bookid, LOG_TYPE);

            }
        }
    }

    /**
     * `remark` and `remarkL` are set by the host and sent by `postUserPVLog2`.
     */
    private int remark;

    /**
     * Leaves `recyclerView` null until an `initData` call stores the list view.
     */
    public NewBookCellItemView(Context context) {
        super(context);
        this.context = context;
        inflater = LayoutInflater.from(context);
        recyclerView = recyclerView;
        initView(context);
    }

    /**
     * Returns this so a host can chain `setRemark` with `setLogType` and `initData`.
     */
    public NewBookCellItemView setRemark(int remark) {
        this.remark = remark;
        return this;
    }

    private String remarkL;

    public void setRemarkL(String remarkL) {
        this.remarkL = remarkL;
    }

    /**
     * Sends a page-view log only inside `HotWeekBaseActivity`, using the remark values set by the
     * host.
     */
    public void postUserPVLog2(String bookid) {
        if (getContext() != null && getContext() instanceof HotWeekBaseActivity) {
            getLogApi().userPVLog(remark, bookid, remarkL);
        }
    }

    /**
     * -1 matches none of the values the event helpers check, so until `setLogType` is called the
     * `LOG_TYPE`-based home and recommend events are not sent.
     */
    private int LOG_TYPE = -1;

    public NewBookCellItemView setLogType(int logType) {
        LOG_TYPE = logType;
        return this;
    }

    /**
     * Sends only inside `HomeActivity`. The action types used in this file are 1 for a chapter, 4
     * for an author id, 5 for a tag, 7 for a comment, and `LogApi.getBookType` for a book.
     */
    public void postNorthCircleUserLog(String zizeLevelId, int actionType) {
        if (getContext() != null && getContext() instanceof HomeActivity) {
            getLogApi().pageNorthView(LOG_TYPE, zizeLevelId, actionType);
        }
    }


    /**
     * 埋点统计
     *
     * @param event
     */
    public void mobEvent(String event) {

        // In `HomeActivity`, `LOG_TYPE` picks the page name: 3 gives the follow page, while 1 and
        // 2 give the hot or new list with the serial name for type 1 books. For example,
        // `LOG_TYPE` 2 with a serial sends the event under "beijiquan_newlist_Serial"; any other
        // `LOG_TYPE` sends nothing.
        if (getContext() != null && getContext() instanceof HomeActivity) {
            String pageName = "";
            if (LOG_TYPE == 3) {
                pageName = "beijiquan_follow_likebook";
            }
            if (LOG_TYPE == 1) {
                pageName = "beijiquan_hotlist_Article";
                if (item.getBook_type() == 1) {
                    pageName = "beijiquan_hotlist_serial";
                }
            }
            if (LOG_TYPE == 2) {
                pageName = "beijiquan_newlist_Article";
                if (item.getBook_type() == 1) {
                    pageName = "beijiquan_newlist_Serial";
                }
            }
            if (!TextUtils.isEmpty(pageName)) {
                StatisticsUtil.onMobEvent(pageName, event);
            }
        }
        // In the book-list detail host the event is sent on its own, with no page name.
        if (getContext() != null && getContext() instanceof BookendDetailActivity) {
            StatisticsUtil.onMobEvent(event);
        }
    }

    /**
     * Sends only in `TagHomePageActivity`, under the serial or single-piece page name; book types
     * other than 1 and 2 send nothing.
     */
    private void mobEvent2(String event) {
        if (getContext() != null && getContext() instanceof TagHomePageActivity) {
            String pageName = "";
            if (item.getBook_type() == 1) {
                pageName = "booktag_serial";
            } else if (item.getBook_type() == 2) {
                pageName = "booktag_spiece";
            }
            if (!TextUtils.isEmpty(pageName)) {
                StatisticsUtil.onMobEvent(pageName, event);
            }
        }
    }

    /**
     * Sends only in the three detail hosts, and only when `LOG_TYPE` is 4, 5 or 6, which name the
     * single-piece, serial and serial-chapter recommend modules.
     */
    public void mobEvent3(String event) {
        if (getContext() != null && (getContext() instanceof SingleBookDetailActivity ||
                getContext() instanceof PublishBookDetailActivity || getContext() instanceof ChapterDetailActivity)) {
            if (LOG_TYPE == 4) {
                StatisticsUtil.onMobEvent("spiece_recommend", event);
            } else if (LOG_TYPE == 5) {
                StatisticsUtil.onMobEvent("serial_recommend", event);
            } else if (LOG_TYPE == 6) {
                StatisticsUtil.onMobEvent("serialinfor_recommend", event);
            }
        }
    }

    /**
     * Maps `LOG_TYPE` to a chapter-log type in `HomeActivity`: 3 to 4, 1 to 5 and 2 to 6.
     * `PersonalCenterActivity` always uses 7, and other hosts send nothing.
     */
    public void mobEvent4(String bid, String cid) {
        if (getContext() instanceof HomeActivity) {
            int logType = -1;
            if (LOG_TYPE == 3) {
                logType = 4;
            }
            if (LOG_TYPE == 1) {
                logType = 5;
            }
            if (LOG_TYPE == 2) {
                logType = 6;
            }
            if (logType != -1) {
                StatisticsUtil.postChapterLog(bid, cid, logType);
            }
        } else if (getContext() instanceof PersonalCenterActivity) {
            StatisticsUtil.postChapterLog(bid, cid, 7);
        }
    }

    /**
     * In `HomeActivity` the passed log type is ignored and `mobEvent4` picks one from `LOG_TYPE`;
     * elsewhere the given type is used. For example, a mark tap in `ChapterDetailActivity` logs
     * type 9, while in `HomeActivity` with `LOG_TYPE` 1 it logs type 5.
     */
    public void mobEvent5(String bid, String cid, int logType) {
        if (getContext() instanceof HomeActivity) {
            mobEvent4(bid, cid);
        } else {
            StatisticsUtil.postChapterLog(bid, cid, logType);
        }
    }

    /**
     * These three host checks decide which recommend events the like, follow, review and book taps
     * send through `mobEvent3`.
     */
    private boolean isSingleBookDetail() {
        return getContext() instanceof SingleBookDetailActivity;
    }

    private boolean isPublshBookDetail() {
        return getContext() instanceof PublishBookDetailActivity;
    }

    public boolean isChapterDetail() {
        return getContext() instanceof ChapterDetailActivity;
    }

}
