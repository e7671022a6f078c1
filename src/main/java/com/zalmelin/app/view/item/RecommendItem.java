/*
 * RecommendItem shows one recommended book as a card: `iniData` fills it from a
 * `RecommendItemBean` and its `Book`. Whether the book has a cover decides the layout: with a
 * cover, the image is shown and the info block is pushed below it; without one, the image box is
 * hidden and the info block moves to the top. A second status label is used in that case. An
 * fcitype that parses to 3 marks a book-list entry, which changes the status label, the title, the
 * statistics ids and the screen opened on click. `initView` runs in every constructor, so the
 * child fields are ready before `iniData` uses them.
 */
package com.zalmelin.app.view.item;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.bean.Book;
import com.zalmelin.app.bean.RecommendItemBean;
import com.zalmelin.app.plugin.abtest.AbTestManager;
import com.zalmelin.app.plugin.statistics.StatisticsUtil;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.DisplayUtil;
import com.zalmelin.app.utils.JumpUtils;
import com.zalmelin.app.utils.StringUtil;
import com.joooonho.SelectableRoundedImageView;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

public class RecommendItem extends LinearLayout {

    /**
     * Kept for inflation, Picasso loads, drawable lookup and the navigation calls in the click
     * handler.
     */
    private Context context;
    private SelectableRoundedImageView item_background;
    private RelativeLayout layout_background;
    private TextView item_name;
    private CircleImageView item_user_icon;
    private AuthorLevelView layout_author_level;
    private TextView item_user_name;
    private LinearLayout item_layout_level;
    private TextView item_recommend_content;
    private RelativeLayout layout_info;

    /**
     * Status label used only when a cover is shown; `item_status_2` takes its place when there is
     * no cover, and `iniData` always hides the unused one.
     */
    private TextView item_status;
    private TextView item_status_2;

    public RecommendItem(Context context) {
        super(context);

        this.context = context;
        initView();
    }

    public RecommendItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        initView();
    }

    public RecommendItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        initView();
    }

    /**
     * Inflating with `this` as root attaches the layout's children to this view, which is why
     * `findViewById` on this view finds them.
     */
    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.view_recommend_item, this);

        item_background = findViewById(R.id.item_background);
        layout_background = findViewById(R.id.layout_background);
        item_name = findViewById(R.id.item_name);
        item_user_icon = findViewById(R.id.item_user_icon);
        layout_author_level = findViewById(R.id.layout_author_level);
        item_user_name = findViewById(R.id.item_user_name);
        item_layout_level = findViewById(R.id.item_layout_level);
        item_recommend_content = findViewById(R.id.item_recommend_content);
        layout_info = findViewById(R.id.layout_info);

        item_status = findViewById(R.id.item_status);
        item_status_2 = findViewById(R.id.item_status_2);
    }

    public void iniData(final RecommendItemBean recommend, int position) {
        final Book book = recommend.getBook();
        // With no book nothing is rebound, so every view keeps what it showed before.
        if (book == null) return;

        if (TextUtils.isEmpty(book.getCover())) {
            // No cover: hide the image box and set only the top margin of the info block to 0,
            // keeping its left, right and bottom margins.
            layout_background.setVisibility(GONE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout_info.getLayoutParams();
            params.setMargins(params.leftMargin, 0, params.rightMargin, params.bottomMargin);
            layout_info.setLayoutParams(params);
            item_status.setVisibility(GONE);

            //书单
            if (!TextUtils.isEmpty(recommend.getFcitype()) &&
                    isFcitypeBookend(recommend.getFcitype())) {
                // The book-list check comes first, so fcitype "3" on a book with book_type 1 still
                // gets the book-list label. Only book_type 1 gets a status label: status 1 shows
                // the finished text and any other status shows the ongoing text.
                item_status_2.setVisibility(VISIBLE);
                item_status_2.setText("书单");
            } else if (book.getBook_type() == 1) {//连载
                item_status_2.setVisibility(VISIBLE);
                item_status_2.setText(book.getStatus() == 1 ? "已完结" : "连载中");
            } else {//单篇
                item_status_2.setVisibility(GONE);
            }
        } else {
            layout_background.setVisibility(VISIBLE);
            // RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888 and has no alpha channel.
            Picasso.with(context).load(book.getCover())
                    .placeholder(R.drawable.placeholder_white)
                    .config(Bitmap.Config.RGB_565).into(item_background);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout_info.getLayoutParams();
            // With a cover, the info block starts 140dp down so it sits below the image. The cast
            // requires `layout_info` to be a child of a `RelativeLayout`.
            params.setMargins(params.leftMargin, (int) DisplayUtil.dpToPx(140), params.rightMargin, params.bottomMargin);
            layout_info.setLayoutParams(params);
            item_status_2.setVisibility(GONE);

            if (!TextUtils.isEmpty(recommend.getFcitype()) &&
                    isFcitypeBookend(recommend.getFcitype())) {
                item_status.setVisibility(VISIBLE);
                item_status.setText("书单");
            } else if (book.getBook_type() == 1) {//连载
                item_status.setText(book.getStatus() == 1 ? "已完结" : "连载中");
                item_status.setVisibility(VISIBLE);
            } else {//单篇
                item_status.setVisibility(GONE);
            }
        }

        // A null name becomes "" so the previous title is not left on screen.
        item_name.setText(book.getName() == null ? "" : book.getName());
        //判空处理，可能会是一个空字符串
        if (!TextUtils.isEmpty(recommend.getFcitype())) {
            try {
                // For fcitype 3 the title becomes the book's `favname`. A non-numeric value such
                // as "abc" makes `Integer.valueOf` throw; the exception is caught and logged, and
                // the book name stays.
                if (Integer.valueOf(recommend.getFcitype()) == 3) {
                    item_name.setText(book.favname);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        // Newlines are removed so the recommendation text shows as one run.
        item_recommend_content.setText(StringUtil.parseEmpty(recommend.getContent()).replace("\n", ""));

        initAuthorData(book);

        // A new listener replaces the old one on each bind and captures this bind's `recommend`
        // and `book`.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 0 skips all event reporting, but navigation below still runs.
                if (recommend.getIndex() != 0){
                    AbTestManager.onEvent("find_cell_group");
                    // This is an exact string match with "3". `isFcitypeBookend` parses instead,
                    // so "03" opens the book-list screen but is reported here as a book click.
                    boolean isBookend = StringUtil.parseEmpty(recommend.getFcitype()).equals("3");
                    String contendid = isBookend ? book.favid : book.getBid();
                    String actiontype = isBookend ? "user_fav" : "activity_click_book";
                    // Example: index 2 and bid "b9" give page id "android_RecommendActivity_2_b9"
                    // with action "activity_click_book". The last argument is true only for
                    // non-book-list items.
                    StatisticsUtil.getReportPageAction("android_RecommendActivity_" + recommend.getIndex() + "_" + contendid,actiontype, contendid,recommend.getIndex() + "", !isBookend);
                    StatisticsUtil.onMobEvent("faxianye_click_book","book" + recommend.getIndex());
                    AbTestManager.onEvent("find_cell_index" + recommend.getIndex());
                }

                if (!TextUtils.isEmpty(recommend.getFcitype()) &&
                        isFcitypeBookend(recommend.getFcitype())) {
                    JumpUtils.jumpToBookendDetailActivity(context, book.favid);
                } else {
                    //连载 =1  单篇 =2
                    if (book.getBook_type() == 1) {
                        StatisticsUtil.onEvent("faxianye_total_serial");
                        JumpUtils.gotoBookDetail(context, 1, book.getBid(), null);
                    } else {
                        StatisticsUtil.onEvent("faxianye_total_spiece");
                        JumpUtils.gotoBookDetail(context, 2, book.getBid(), book.getCid());
                    }
                }
            }
        });

        layout_author_level.initData(book.getAuthor().getLevel(), null);
    }

    /**
     * `sex` "M" selects the boy default avatar; any other value selects the girl one.
     */
    private void initAuthorData(Book book) {
        String icon = book.getAuthor().getIcon();
        String sex = book.getAuthor().getSex();
        String name = book.getAuthor().getName();
        item_user_name.setText(name);

        // A valid URL is loaded, with the default avatar on error. Otherwise any pending Picasso
        // load into this view is cancelled so it cannot later replace the default drawable set
        // here.
        if (AppUtils.isImageUrlValid(icon)) {
            Picasso.with(context).load(icon)
                    .error(sex.equals("M") ? R.mipmap.boy_normal : R.mipmap.girl_normal)
                    .into(item_user_icon);
        } else {
            Picasso.with(context).cancelRequest(item_user_icon);
            item_user_icon.setImageDrawable(ContextCompat.getDrawable(context,
                    sex.equals("M") ? R.mipmap.boy_normal : R.mipmap.girl_normal));
        }
    }

    /**
     * Returns true only when the string parses to exactly 3. Null, blank or non-numeric text
     * throws `NumberFormatException` and yields false.
     */
    private static boolean isFcitypeBookend(String fcitype) {
        try {
            return Integer.parseInt(fcitype) == 3;
        } catch (NumberFormatException e) {
            return false;
        }
    }

}
