/*
 * Binds one book to a list row: cover, title, first author, one-line description, tv_end, a rank
 * medal and a tag line. Each initData overload fills the row from a different book model. Each
 * also sets a row click listener that sends analytics events, chosen by the hosting Activity, the
 * view's tag, fragmentTag or type, and then opens the book detail through JumpUtils. setAcid and
 * setFavid must be called before a click for those IDs to reach the events. The tag line joins the
 * book's origin, CP entries, singles roles, hints, two flags and tags with spaces.
 */
package com.zalmelin.app.view.item;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.ActivitesDetailActivity;
import com.zalmelin.app.activity.BookSeminarActivity;
import com.zalmelin.app.activity.HotWeekBaseActivity;
import com.zalmelin.app.activity.NewSearchActivity;
import com.zalmelin.app.activity.PersonalCenterActivity;
import com.zalmelin.app.activity.TagHomePageActivity;
import com.zalmelin.app.data.dao.UserDao;
import com.zalmelin.app.data.model.Author;
import com.zalmelin.app.data.model.CP;
import com.zalmelin.app.data.model.Hint;
import com.zalmelin.app.data.model.OldBook;
import com.zalmelin.app.data.model.OriginBook;
import com.zalmelin.app.data.model.Role;
import com.zalmelin.app.data.model.Tag;
import com.zalmelin.app.model.NorthCircleBookCp;
import com.zalmelin.app.model.NorthCircleBookOrigin;
import com.zalmelin.app.model.NorthCircleBookRole;
import com.zalmelin.app.model.OldNorthCircleBook;
import com.zalmelin.app.model.OldNorthCircleUser;
import com.zalmelin.app.net.ion.IonNetInterface;
import com.zalmelin.app.net.request.RequestListner;
import com.zalmelin.app.plugin.statistics.StatisticsUtil;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.JumpUtils;
import com.zalmelin.app.utils.PhpRequestPeremUtils;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookCellItemView extends LinearLayout {

    private ImageView iv_book;
    private ImageView author_icon;
    private TextView book_title;
    private TextView author_name;
    private View line_bottom;
    private ImageView medal_icon;
    private TextView tv_end;
    private TextView tv_bookdes;
    private TextView book_tag;

    private LayoutInflater inflater;
    private Context context;
    private LinearLayout layoutView;
    /**
     * Only the value "TagFragment" changes click behaviour; the one-argument and AttributeSet
     * constructors leave it empty.
     */
    private String fragmentTag = "";
    private String fragmentTagPosition;
    /**
     * Replaced by initData(OldBook); the north circle overload never updates it.
     */
    private OldBook item = new OldBook();

    private String acid = "";//Activity ID
    private String favid = "";//Book List ID


    public BookCellItemView(Context context) {
        super(context);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        initView(context);
    }


    public BookCellItemView(final Context context, String fragmentTag, String position) {
        super(context);
        this.context = context;
        this.fragmentTag = fragmentTag;
        this.fragmentTagPosition = position;
        this.inflater = LayoutInflater.from(context);
        initView(context);
    }

    public BookCellItemView(Context context, String fragmentTag) {
        super(context);
        this.context = context;
        this.fragmentTag = fragmentTag;
        this.inflater = LayoutInflater.from(context);
        initView(context);

    }

    /**
     * Delegates to the three-argument constructor, which sets the inflater and inflates the
     * layout.
     */
    public BookCellItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    public BookCellItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        initView(context);
    }

    /**
     * Inflates bookcell_item into this view. inflate with a root returns that root, this
     * LinearLayout, so the cast holds. The title TextView is looked up under the id chapter_title.
     */
    private void initView(Context context) {
        layoutView = (LinearLayout) inflater.inflate(R.layout.bookcell_item, this);
        iv_book = (ImageView) findViewById(R.id.iv_book);
        author_icon = (ImageView) findViewById(R.id.author_icon);
        book_title = (TextView) findViewById(R.id.chapter_title);
        author_name = (TextView) findViewById(R.id.author_name);
        line_bottom = findViewById(R.id.line_bottom);
        medal_icon = (ImageView) findViewById(R.id.medal_icon);
        tv_end = (TextView) findViewById(R.id.tv_end);
        tv_bookdes = (TextView) findViewById(R.id.tv_bookdes);
        book_tag = (TextView) findViewById(R.id.book_tag);
    }

    public void setAcid(String acid) {
        this.acid = acid;
    }

    /**
     * Set the book list ID
     *
     * @param favid
     */
    public void setFavid(String favid) {
        this.favid = favid;
    }

    /**
     * Nothing in this class shows the line again, so a reused row keeps it hidden.
     */
    public void hideBottomLine() {
        line_bottom.setVisibility(GONE);
    }

    /**
     * Positions 0, 1 and 2 show the first, second and third medal and hide tv_end. Any other
     * position hides only the medal and leaves tv_end as it was. Because initData also sets
     * tv_end, call this after initData so medal rows keep tv_end hidden.
     */
    public void showMedalView(int position) {
        if (position == 0) {
            medal_icon.setImageResource(R.mipmap.icon_medal_one);
            medal_icon.setVisibility(VISIBLE);
            tv_end.setVisibility(GONE);
            return;
        }
        if (position == 1) {
            medal_icon.setImageResource(R.mipmap.icon_medal_two);
            medal_icon.setVisibility(VISIBLE);
            tv_end.setVisibility(GONE);
            return;
        }
        if (position == 2) {
            medal_icon.setImageResource(R.mipmap.icon_medal_three);
            medal_icon.setVisibility(VISIBLE);
            tv_end.setVisibility(GONE);
            return;
        }
        medal_icon.setVisibility(GONE);
    }


    /**
     * Stores the book, fills every part of the row, and returns this so calls can be chained.
     */
    public BookCellItemView initData(OldBook item) {
        this.item = item;

        List<Author> authors = this.item.getAuthors();

        // Tries thumb_cover, then cover, then the bundled placeholder; null and empty strings both
        // count as missing.
        if (this.item.getThumb_cover() != null && !this.item.getThumb_cover().equals("")) {
            Picasso.with(context).load(this.item.getThumb_cover()).into(iv_book);
        } else if (this.item.getCover() != null && !this.item.getCover().equals("")) {
            Picasso.with(context).load(this.item.getCover()).into(iv_book);
        } else {
            iv_book.setImageResource(R.mipmap.cover_placeholder_110);
        }

        // tv_end is shown only for status 1 and hidden for any other value.
        if (this.item.getStatus() == 1) {
            tv_end.setVisibility(View.VISIBLE);
        } else {
            tv_end.setVisibility(View.GONE);
        }
        layoutView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context, "bookcell_clickabook");
                // The casts require the context to be an Activity. The instanceof checks pick
                // extra events, and several can fire for one click.
                if (((Activity) context) instanceof BookSeminarActivity) {
                    //谈论专题页面的统计
                    MobclickAgent.onEvent(context, "banner_clickabook");
                }
                // getTag is this view's tag set by the caller; only the string "browse_clickabook"
                // sends this event.
                if (getTag() != null && "browse_clickabook".equals(getTag())) {
                    MobclickAgent.onEvent(context, "browse_clickabook");
                }
                if (((Activity) context) instanceof TagHomePageActivity) {
                    StatisticsUtil.onEvent(context, "booktag_clickbook", "标签主页-点击任意一本书");
                }
                // This report needs a non-empty acid, so setAcid must have been called on this
                // row.
                if (((Activity) context) instanceof ActivitesDetailActivity && !TextUtils
                        .isEmpty(acid) && item != null) {
                    String acidstring = "android_ActivitesDetailActivity_" + acid;
                    StatisticsUtil.getReportPageAction(acidstring, "activity_click_book", acid, item.getId());
                }

                //新标签页面
                if (fragmentTag != null && fragmentTag.equals("TagFragment")) {
                    //标签子频道
                    MobclickAgent.onEvent(context, "click_book_undertags");

                }

                //排行榜
                if (((Activity) context) instanceof HotWeekBaseActivity) {
                    StatisticsUtil.onEvent(context, "charts_click_book", "排行榜页-点击任意一本书（所有列表的都算）");
                }

                //Tag页面
                if (((Activity) context) instanceof TagHomePageActivity && (getTag() != null)) {
                    // Only the tags "update", "hot" and "recent_hot" send an event here; any other
                    // tag sends none.
                    if (getTag().equals("update")) {
                        MobclickAgent.onEvent(context, "booktag_clickbook_undernew");
                    } else if (getTag().equals("hot")) {
                        MobclickAgent.onEvent(context, "booktag_clickbook_underrecentlyhot");
                    } else if (getTag().equals("recent_hot")) {
                        MobclickAgent.onEvent(context, "booktag_clickbook_underhot");
                    }
                }

                if (((Activity) context) instanceof NewSearchActivity) {
                    //搜索结果点击上报
                    if (!TextUtils.isEmpty(item.getIndexId())) {
                        // Sent only when the book has an indexId; the listener overrides nothing,
                        // so the response is not handled here.
                        IonNetInterface.get().doRequest(PhpRequestPeremUtils.searchBookClick(item.getIndexId()), new RequestListner<String>(String.class) {

                        });
                    }
                }

                // Reached on every click, after all the analytics above.
                JumpUtils.gotoBookDetail(context, 1, item.getId(), item.getName());
            }
        });
        // Only the first author's name is shown, passed through AppUtils.getLimitSubstring with
        // 12; a missing or empty name leaves the text blank.
        if (this.item.getAuthors().size() <= 0) {
            author_name.setText("");
        } else {
            String strauthor = this.item.getAuthors().get(0).getName();
            if (TextUtils.isEmpty(strauthor)) {
                author_name.setText("");
            } else {
                strauthor = AppUtils.getLimitSubstring(strauthor, 12);
                author_name.setText(strauthor);
            }

        }

        // Name and description must be non-null. Line breaks are removed from the description, so
        // "a\r\nb" becomes "ab".
        book_title.setText(this.item.getName().toString().trim());
        tv_bookdes.setText(this.item.getDescription().trim().replaceAll("\r|\n", ""));

        // Checked separately because the photo call needs the first author, which an empty list
        // lacks.
        if (authors.size() > 0)
            AppUtils.setAuthorDefaultPhoto(context, authors.get(0), author_icon);

        String bookTag = disPoseBookTag(this.item);

        // A 15-character line becomes its first 10 characters plus "...", 13 characters in all. An
        // 11-character line is kept as it is.
        if (bookTag.length() > 11) {
            bookTag = bookTag.substring(0, 10) + "...";
        }
        book_tag.setText(bookTag);


        return this;
    }


    /**
     * Book cell for north circle books
     * @param item
     * @return
     */
    public BookCellItemView initData(OldNorthCircleBook item, final int type) {

        // Fills the row from an OldNorthCircleBook, whose status and flags are strings compared
        // with "1". Unlike the other overload, only cover is tried, this.item stays unchanged, and
        // type selects the extra click events.
        if (item.getCover() != null && !item.getCover().equals("")) {
            Picasso.with(context).load(item.getCover()).into(iv_book);
        } else {
            iv_book.setImageResource(R.mipmap.cover_placeholder_110);
        }

        // getStatus must be non-null; only "1" shows tv_end.
        if (item.getStatus().equals("1")) {
            tv_end.setVisibility(View.VISIBLE);
        } else {
            tv_end.setVisibility(View.GONE);
        }

        layoutView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((Activity) context) instanceof PersonalCenterActivity) {
                    StatisticsUtil.onEvent(context, "user_feed_clickbook", "在动态中点击进入书籍详情页");
                }
                // Types 9 and 10 send an event carrying the current user ID and favid, so setFavid
                // should be called first; other types send none.
                if (type == 9) {
                    Map<String, String> param = new HashMap<>();
                    param.put("BxUserId", "" + UserDao.getCurrentUserId());
                    param.put("BxBlId", favid);
                    MobclickAgent.onEvent(context, "beijiquan-type9-calculate", param);
                }
                if (type == 10) {
                    Map<String, String> param = new HashMap<>();
                    param.put("BxUserId", "" + UserDao.getCurrentUserId());
                    param.put("BxBlId", favid);
                    MobclickAgent.onEvent(context, "beijiquan-type10-calculate", param);
                }
                JumpUtils.gotoBookDetail(context, 1, item.getBid(), item.getBookName());
            }
        });

        // getAuthorInfo must be non-null; its sex and icon go to AppUtils.setDefaultPhoto.
        OldNorthCircleUser oldNorthCircleUser = item.getAuthorInfo();
        if (TextUtils.isEmpty(oldNorthCircleUser.getNickName())) {
            author_name.setText("");
        } else {
            String strauthor = oldNorthCircleUser.getNickName();
            strauthor = AppUtils.getLimitSubstring(strauthor, 12);
            author_name.setText(strauthor);
        }
        // Book name and description must be non-null; the description loses its line breaks as in
        // the other overload.
        book_title.setText(item.getBookName().trim());
        tv_bookdes.setText(item.getDescription().trim().replaceAll("\r|\n", ""));
        AppUtils.setDefaultPhoto(context, oldNorthCircleUser.getSex(), oldNorthCircleUser.getIcon(), author_icon, null);

        String bookTag = disPoseBookTagNorthCircle(item);
        // Same cut as the other overload: more than 11 characters become 10 plus "...".
        if (bookTag.length() > 11) {
            bookTag = bookTag.substring(0, 10) + "...";
        }
        book_tag.setText(bookTag);
        return this;
    }



    /**
     * Builds the tag line in a fixed order: origin name, CP short names, singles role names, hint
     * names, the allpeople string, "Crossover", then tag names, each added after a space. The four
     * lists must be non-null. For example, origin "A", one CP "B" and tag "C" give "A B C"; with
     * no origin the line starts with a space, as in " B C".
     */
    private String disPoseBookTag(OldBook itemDates) {
        List<CP> cps = itemDates.getCps();
        OriginBook originBook = itemDates.getOrigin();
        List<Role> singles = itemDates.getSingles();
        List<Hint> hints = itemDates.getHints();
        List<Tag> tags = itemDates.getTags();
        String bookTag = "";
        if (originBook != null && !TextUtils.isEmpty(originBook.getName())) {
            bookTag = originBook.getName();
        }
        for (int i = 0; i < cps.size(); i++) {
            CP cp = cps.get(i);
            bookTag = bookTag + " " + cp.getShortName();

        }
        for (int i = 0; i < singles.size(); i++) {
            Role role = singles.get(i);
            bookTag = bookTag + " " + role.getName();
        }
        for (int i = 0; i < hints.size(); i++) {
            Hint hint = hints.get(i);
            bookTag = bookTag + " " + hint.getHintName();
        }

        // The two flags add text only when the origin has an id, and then the origin itself must
        // be non-null.
        if (itemDates.isAllMember() && (originBook.getId() != null)) {
            bookTag = bookTag + " " + context.getString(R.string.allpeople);
        }
        if (itemDates.isCrossover() && (originBook.getId() != null)) {
            bookTag = bookTag + " " + "Crossover";
        }
        for (int i = 0; i < tags.size(); i++) {
            Tag tag = tags.get(i);
            bookTag = bookTag + " " + tag.getName();
        }
        return bookTag;
    }


    /**
     * Same order as disPoseBookTag, but null lists are skipped and CP entries use getName. The
     * flags count only when getAll_member or getCrossover equals "1"; both must be non-null, and
     * when one is "1" the origin must be non-null for its getOid check.
     */
    private String disPoseBookTagNorthCircle(OldNorthCircleBook itemDates) {
        List<NorthCircleBookCp> cps = itemDates.getCp();
        NorthCircleBookOrigin originBook = itemDates.getOrigin();
        List<NorthCircleBookRole> singles = itemDates.getSingle();
        List<OldNorthCircleBook.NorthCircleHint> hints = itemDates.getHint();
        List<OldNorthCircleBook.NorthCircleBookTag> tags = itemDates.getTag();
        String bookTag = "";
        if (originBook != null && !TextUtils.isEmpty(originBook.getName())) {
            bookTag = originBook.getName();
        }
        if (cps != null) {
            for (int i = 0; i < cps.size(); i++) {
                NorthCircleBookCp cp = cps.get(i);
                bookTag = bookTag + " " + cp.getName();

            }
        }
        if (singles != null) {
            for (int i = 0; i < singles.size(); i++) {
                NorthCircleBookRole role = singles.get(i);
                bookTag = bookTag + " " + role.getName();
            }
        }
        if (hints != null) {
            for (int i = 0; i < hints.size(); i++) {
                OldNorthCircleBook.NorthCircleHint hint = hints.get(i);
                bookTag = bookTag + " " + hint.getName();
            }
        }
        if (itemDates.getAll_member().equals("1") && (originBook.getOid() != null)) {
            bookTag = bookTag + " " + context.getString(R.string.allpeople);
        }
        if (itemDates.getCrossover().equals("1") && (originBook.getOid() != null)) {
            bookTag = bookTag + " " + "Crossover";
        }
        if (tags != null) {
            for (int i = 0; i < tags.size(); i++) {
                OldNorthCircleBook.NorthCircleBookTag tag = tags.get(i);
                bookTag = bookTag + " " + tag.getName();
            }
        }
        return bookTag;
    }


}
