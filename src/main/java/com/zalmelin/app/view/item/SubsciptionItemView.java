/*
 * A list-row view that renders one Book and routes taps from it to other screens. The caller sets
 * the view's tag string, may call isShowShield, and then calls initData, which runs in a fixed
 * order. First it picks a style: a cover image with white, shadowed text, or dark text on white.
 * Then it sets the author photo, wraps the tag chips into rows, and fills the genre line, level
 * badge, update time, status and heat. Last, it wires the click handlers. Each handler sends an
 * analytics event chosen by the tag string and then opens book details, the author page, or the
 * hot list, or starts the block flow.
 */
package com.zalmelin.app.view.item;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmelin.app.utils.DisplayUtil;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.BookDetailsActivity;
import com.zalmelin.app.activity.HotListActivity;
import com.zalmelin.app.activity.PersonalCenterActivity;
import com.zalmelin.app.data.api.ShieldApi;
import com.zalmelin.app.data.interfaces.OnDataRequestListener;
import com.zalmelin.app.data.log.Logger;
import com.zalmelin.app.data.model.Author;
import com.zalmelin.app.data.model.Book;
import com.zalmelin.app.data.model.CP;
import com.zalmelin.app.data.model.Hint;
import com.zalmelin.app.data.model.OriginBook;
import com.zalmelin.app.data.model.Role;
import com.zalmelin.app.data.model.Tag;
import com.zalmelin.app.data.tool.TimeUtil;
import com.zalmelin.app.dialog.ShieldDialog;
import com.zalmelin.app.dialog.SimpleDialog;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.CommonEvent;
import com.zalmelin.app.utils.CommonIntent;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;
import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * A row reused for a new book needs only another initData call, because every branch sets both
 * states of each view it touches.
 */
public class SubsciptionItemView extends LinearLayout {
    TextView book_content;
    TextView book_des;
    TextView book_style;
    ImageView shield;
    CircleImageView author_icon;
    TextView author_update;
    TextView author_hot;
    TextView book_title;
    TextView author_name;
    RelativeLayout book_info_layout;
    RelativeLayout content_layout;
    View line_buttom;
    TextView tag_translate;
    TextView tag_end;
    TextView author_card;
    ImageView background_image;
    LinearLayout tag_layout;
    TextView tag_first;
    /**
     * The inflater comes from the constructor's context and is used both for the row layout and
     * for each tag chip.
     */
    private LayoutInflater inflater;

    private View layoutView;
    private Context context;
    /**
     * Starts as an empty Book so the field is never null. initData replaces it, and the click
     * listeners read the current value when they fire.
     */
    private Book item = new Book();
    /**
     * Set to true once a role tag is added. The tag click handler reads it, together with the
     * type, to decide whether to strip the suffix.
     */
    private boolean isCenter = false;

    public SubsciptionItemView(Context context) {
        super(context);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        initView(context);
    }


    /**
     * Inflating with this as root attaches the layout to this view, so the returned layoutView is
     * the row itself and its click listener covers the whole row.
     */
    private void initView(Context context) {
        layoutView = inflater.inflate(R.layout.subscription_index_item, this);

        background_image = (ImageView) findViewById(R.id.background_image);
        tag_layout = (LinearLayout) findViewById(R.id.tag_layout);

        book_title = (TextView) findViewById(R.id.book_title);
        book_content = (TextView) findViewById(R.id.book_content);
        book_style = (TextView) findViewById(R.id.book_style);
        book_des = (TextView) findViewById(R.id.book_des);
        tag_end = (TextView) findViewById(R.id.tag_end);
        tag_translate = (TextView) findViewById(R.id.tag_translate);
        tag_first = (TextView) findViewById(R.id.tag_first);

        author_update = (TextView) findViewById(R.id.author_update);
        author_card = (TextView) findViewById(R.id.author_card);
        author_name = (TextView) findViewById(R.id.author_name);
        author_hot = (TextView) findViewById(R.id.author_hot);

        author_icon = (CircleImageView) findViewById(R.id.author_icon);

        content_layout = (RelativeLayout) findViewById(R.id.content_layout);
        book_info_layout = (RelativeLayout) findViewById(R.id.book_info_layout);
        line_buttom = findViewById(R.id.line_buttom);
        shield = (ImageView) findViewById(R.id.shield);
        // Any chips from the layout file are cleared so that the only chips are those built by
        // disPoseBookTag.
        tag_layout.removeAllViews();

    }

    private SimpleDialog simpleDialog;

    /**
     * The style is picked first and its boolean is passed on, because the tag chips and the shield
     * icon must match the same light or dark scheme.
     */
    public void initData(Book book) {
        this.item = book;
        final List<Author> author = item.getAuthors();
        List<Tag> tags = item.getTags();
        boolean isHasBackground = loadBackgroundAndStyle(item);
        loadAuthorHeadImage(author);
        disPoseBookTag(item, isHasBackground);
        disPoseBookStyle(tags);
        disPoseTagFirst(item);

        if (!TextUtils.isEmpty(item.getUpdateTime() + "")) {
            // The text shows the chapter's last update time made relative by
            // TimeUtil.diffTimeTool, after the prefix 更新于 ("updated").
            String updateTime = TimeUtil.diffTimeTool(item.getChapterLastUpdateTime());
            author_update.setText("更新于" + updateTime);
        } else {
            author_update.setText("");
        }
        // The tag string set by the host screen picks at most one analytics event, and a null or
        // unknown tag sends none. Book details then opens with the book id under "book_id" in
        // every case.
        layoutView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getTag() != null) {
                    if("activity".equals(getTag())){
                        MobclickAgent.onEvent(context, "event_clickabook");

                    }else if("winner".equals(getTag())){
                        MobclickAgent.onEvent(context, "event_award_clickabook");
                    }else if("join_book".equals(getTag())){
                        MobclickAgent.onEvent(context, "award_books_clickabook");
                    }else if("search_book".equals(getTag())){
                        MobclickAgent.onEvent(context, "search_clickabook");
                    }else if("banner".equals(getTag())){
                        MobclickAgent.onEvent(context, "banner_clickabook");
                    }else if("book_tag".equals(getTag())){
                        MobclickAgent.onEvent(context, "booktag_clickabook");
                    }
                }
                context.startActivity(new Intent(context,
                        BookDetailsActivity.class).putExtra("book_id", item.getId()));
            }
        });
        // tag_translate is hidden for every book. tag_end shows only when status equals 1.
        tag_translate.setVisibility(View.GONE);
        tag_end.setVisibility(item.getStatus() == 1 ? View.VISIBLE : View.GONE);
        // With an empty author list the name is blanked. Otherwise only the first author is shown,
        // which matches the photo and the author click target.
        if (item.getAuthors().size() <= 0) {
            author_name.setText("");
        } else {
            author_name.setText(item.getAuthors().get(0).getName());
        }
        author_hot.setText("热度 " + AppUtils.formatHotNum(item.getHot()));
        // A null or "0" heat shows 暂无热度 ("no heat yet") and disables the view. A disabled view
        // does not deliver clicks, so the hot list opens only when there is a count. Any other
        // value is formatted and shown as " <count>热度".
        if (item.getHot() == null || item.getHot().equals("0")) {
            author_hot.setText(" 暂无热度");
            author_hot.setEnabled(false);
        } else {
            author_hot.setText(" " + AppUtils.formatHotNum(item.getHot()) + "热度");
            author_hot.setEnabled(true);
        }
        // Each pair of newlines becomes one, in a single pass. For example "a\n\n\nb" becomes
        // "a\n\nb".
        book_content.setText((item.getDescription().toString().trim()).replace("\n\n", "\n"));

        book_title.setText(item.getName().toString().trim());
        author_icon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getTag() != null) {
                    if("browse_clickabook".equals(getTag())){
                        MobclickAgent.onEvent(context, "browse_clickauser");
                    }else if("arctic_click_book".equals(getTag())){
                        MobclickAgent.onEvent(context, "beijiquan_clickauser");
                    }else if("home_click_book".equals(getTag())){
                        MobclickAgent.onEvent(context, "home_clickauser");
                    }else if("join_book".equals(getTag())){
                        MobclickAgent.onEvent(context, "award_books_clickauser");
                    }else if("search_book".equals(getTag())){
                        MobclickAgent.onEvent(context, "search_clickauser");
                    }else if("banner".equals(getTag())){
                        MobclickAgent.onEvent(context, "banner_clickauser");
                    }else if("book_tag".equals(getTag())){
                        MobclickAgent.onEvent(context, "booktag_clickauser");
                    }
                }
                // The analytics event is still sent for a book with no authors, but the method
                // returns before opening PersonalCenterActivity. Otherwise the first author's id
                // goes under "key_intent_id".
                if (item.getAuthors().size() <= 0) {
                    return;
                }
                Intent intent = new Intent(context, PersonalCenterActivity.class);
                intent.putExtra("key_intent_id", item.getAuthors().get(0).getId());
                context.startActivity(intent);
            }
        });
        author_hot.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getTag() != null) {
                    if("home_click_book".equals(getTag())){
                        MobclickAgent.onEvent(context, "clickbooktrends");
                    }else if("browse_clickabook".equals(getTag())){
                        MobclickAgent.onEvent(context, "browse_clickbooktrends");
                    }else if("join_book".equals(getTag())){
                        MobclickAgent.onEvent(context, "event_clickbooktrends");
                    }else if("search_book".equals(getTag())){
                        MobclickAgent.onEvent(context, "search_clickbooktrends");
                    }else if("banner".equals(getTag())){
                        MobclickAgent.onEvent(context, "banner_clickbooktrends");
                    }else if("book_tag".equals(getTag())){
                        MobclickAgent.onEvent(context, "booktag_clickbooktrends");
                    }
                }

                // HotListActivity receives the book id under the key "id".
                Intent intent = new Intent(context, HotListActivity.class);
                intent.putExtra("id", item.getId());
                context.startActivity(intent);
            }
        });

        //屏蔽
        if (item.getType() == 11 || isShowShield == false) {
            shield.setVisibility(View.GONE);
        } else {
            shield.setVisibility(View.VISIBLE);
            if (isHasBackground) {
                shield.setImageResource(R.mipmap.icon_nav_more_w);
            } else {
                shield.setImageResource(R.mipmap.dian_grey);
            }
        }

        // The listener is set even when the shield is hidden. A tap opens ShieldDialog, and
        // confirming there sends the block request for this book.
        shield.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context, "bookcell_clickmore");
                Logger.e("MobclickAgent", "bookcell_clickmore");
                final ShieldDialog dialog = new ShieldDialog(context);
                dialog.show();
                dialog.setOnShieldClickListener(new ShieldDialog.OnShieldClickListener() {
                    @Override
                    public void onShieldClick() {
                        MobclickAgent.onEvent(context, "bookcell_clickmore_clickshield");
                        Logger.e("MobclickAgent", "bookcell_clickmore_clickshield");
                        // The dialog is closed on both success and failure, so it never stays open
                        // after the response.
                        api.requestCreateShieldBook(item.getId(), new OnDataRequestListener<String>() {
                            @Override
                            public void onRequestDataSuccess(String data) {
                                dialog.dismiss();
                                // On the "browse_clickabook" screen, success posts
                                // RECOMMEND_REFRESH on the default EventBus. Anywhere else the row
                                // empties itself in place and the container view stays.
                                if (getTag() != null && "browse_clickabook".equals(getTag())) {
                                    EventBus.getDefault().post(new CommonEvent("RECOMMEND_REFRESH"));
                                } else {
                                    SubsciptionItemView.this.removeAllViews();
                                }
                            }

                            @Override
                            public void onRequestDataFailed(int errCode, String errMsg) {
                                dialog.dismiss();
                                // -50 opens the limit dialog, which says no new block item can be
                                // added because 20 is the maximum. -45 shows a toast saying the
                                // book was already blocked. Other codes only close the dialog.
                                if (errCode == -50) {
                                    showDialog();
                                }
                                if (errCode == -45) {
                                    Toast.makeText(context, "已经屏蔽过了", Toast.LENGTH_LONG).show();
                                }
                            }

                            @Override
                            public void done() {

                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Each row creates its own ShieldApi. Only the block request uses it.
     */
    private ShieldApi api = new ShieldApi();

    /**
     * The dialog is built once and reused. The isShowing check stops repeated failures from
     * stacking windows.
     */
    private void showDialog() {
        if (simpleDialog == null) {
            simpleDialog = new SimpleDialog(context);
            simpleDialog.setTitle("无法增加新的屏蔽项").setContent("您的屏蔽项已达20个上限").setPositiveButton("确定", new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            simpleDialog.dismiss();
                        }
                    }
            );
        }
        if (!simpleDialog.isShowing()) {
            simpleDialog.show();
        }
    }

    /**
     * Level 1 shows 首发 ("first release") on blue. Levels 2 and 3 show 特约 ("specially invited") and
     * 独家 ("exclusive") on pink. Every other level hides the badge, and the first line makes it
     * visible again on a reused row.
     */
    private void disPoseTagFirst(Book item) {
        int type = item.getLevel();
        tag_first.setVisibility(View.VISIBLE);
        switch (type) {
            case 1:
                tag_first.setText("首发");
                tag_first.setBackgroundResource(R.drawable.shape_round_blue);
                break;
            case 2:
                tag_first.setText("特约");
                tag_first.setBackgroundResource(R.drawable.shape_round_pink);
                break;
            case 3:
                tag_first.setText("独家");
                tag_first.setBackgroundResource(R.drawable.shape_round_pink);
                break;
            default:
                tag_first.setVisibility(View.GONE);
                break;
        }
    }


    /**
     * Tag names are trimmed and joined with commas, so "A" and "B" give "A,B". A string longer
     * than 21 characters keeps its first 22 characters plus "...", so 30 characters become 25. An
     * empty list shows 无 ("none").
     */
    private void disPoseBookStyle(List<Tag> lists) {
        String tag = "";
        for (int i = 0; i < lists.size(); i++) {
            tag += lists.get(i).getName().trim();
            if (i < lists.size() - 1) {
                tag += ",";
            }
        }

        if (tag.length() > 21) {
            tag = tag.substring(0, 22);
            tag += "...";
        }

        book_des.setText(TextUtils.isEmpty(tag) ? "无" : tag);

    }


    /**
     * Build state shared by disPoseBookTag and addBookTag. It holds the row being filled and the
     * pixel width already used in it.
     */
    private int currAllTaglength;
    private LinearLayout currTagLayout;

    /**
     * Chips are added in a fixed order. The origin comes first, then CPs, hints and roles, then
     * the all-member and Crossover chips. Each call to addBookTag places one chip.
     */
    private void disPoseBookTag(Book item, boolean isHanBackground) {
        List<CP> cps = item.getCps();
        OriginBook origins = item.getOrigin();
        List<Role> singles = item.getSingles();
        List<Hint> hints = item.getHints();
        String book_id = item.getId();
        //所有的tag
        tag_layout.removeAllViews();
        currAllTaglength = 0;
        // The first row is added with default layout params and no top margin. Only the overflow
        // rows in addBookTag get the 10px margin.
        currTagLayout = new LinearLayout(context);
        tag_layout.addView(currTagLayout);
        // An origin tag is added only when its name is non-empty. The origin object is also passed
        // to CP, role, all-member and Crossover chips for their click target.
        if (origins != null && !TextUtils.isEmpty(origins.getName())) {
            addBookTag(origins.getName(), isHanBackground, "origin", book_id, null, null, origins, null);
        }
        for (int i = 0; i < cps.size(); i++) {
            addBookTag(cps.get(i).getShortName(), isHanBackground, "cp", book_id, cps.get(i), null, origins, null);
        }

        for (int i = 0; i < hints.size(); i++) {
            addBookTag(hints.get(i).getHintName(), isHanBackground, "hint", book_id, null, null, null, hints.get(i));
        }

        for (int i = 0; i < singles.size(); i++) {
            isCenter = true;
            // Role chips show the role name followed by 中心 ("center"). The click handler removes
            // those two characters again.
            addBookTag(singles.get(i).getName() + "中心", isHanBackground, "role", book_id, null, singles.get(i), origins, null);
        }
        if (item.isAllMember()) {
            addBookTag("全员向", isHanBackground, "all", book_id, null, null, origins, null);
        }
        if (item.isCrossover()) {
            addBookTag("Crossover", isHanBackground, "crossover", book_id, null, null, origins, null);
        }
        // Setting the row to null means addBookTag works only during a disPoseBookTag pass.
        currTagLayout = null;

    }

    /**
     * The chip is measured before placement so that it can wrap to a new row. After placement,
     * every chip is restyled to match the current background.
     */
    private void addBookTag(final String name, boolean isHanBackground, final String type, final String id, final CP cp, final Role role, final OriginBook origins, final Hint hint) {
        // The chip is inflated with no parent so that it can be measured alone and then added to
        // whichever row has room.
        View convertView = inflater.inflate(R.layout.item_book_tag, null);
        final TextView book_tag = ((TextView) convertView.findViewById(R.id.book_tag));
        book_tag.setText(" " + name + " ");
        // UNSPECIFIED specs give the chip's natural width, including the padding spaces added
        // around the name.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        convertView.measure(w, h);
        int tagTxtWidth = convertView.getMeasuredWidth();
        // The usable row width is the screen width minus 35dp. On a 1080px screen at density 3,
        // that is 1080 − 105 = 975px.
        int tagWidth = (int) (DisplayUtil.getScreenWidth() - DisplayUtil.dpToPx(35));
        // With 975px usable, a row at 900px plus a 120px chip gives 1020 > 975, so a new row is
        // created with a 10px top margin and its width restarts at 120.
        if (currAllTaglength + tagTxtWidth > tagWidth) {
            currTagLayout = new LinearLayout(context);
            LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,  //宽
                    LinearLayout.LayoutParams.WRAP_CONTENT);  //高
            mLayoutParams.topMargin = 10;
            currTagLayout.setLayoutParams(mLayoutParams);
            currAllTaglength = 0;
            currTagLayout.addView(convertView);
            currAllTaglength += tagTxtWidth;
            tag_layout.addView(currTagLayout);
        } else {
            currTagLayout.addView(convertView);
            currAllTaglength += tagTxtWidth;
        }
        // Each call restyles every chip placed so far, so the last call leaves them all in the
        // same scheme.
        if (isHanBackground) {
            setTagWhite();
        } else {
            setTagGray();
        }
        book_tag.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only role tags carry the two-character "中心" suffix
                if (isCenter && "role".equals(type)) {
                    // A role named "Ann" shows as "Ann中心" (5 characters). substring(0, 3) gives
                    // back "Ann" as the title.
                    String title = name.substring(0, name.length() - 2);
                    new CommonIntent(context).startRelateSubscription(id, type, origins, title, cp, role, hint);
                } else {
                    new CommonIntent(context).startRelateSubscription(id, type, origins, name, cp, role, hint);
                }
                if (getTag() != null) {
                    if("home_click_book".equals(getTag())){
                        MobclickAgent.onEvent(context, "home_clickatag");
                    }else if("arctic_click_book".equals(getTag())){
                        MobclickAgent.onEvent(context, "beijiquan_clickbooktag");
                    }else if("user_click_book".equals(getTag())){
                        MobclickAgent.onEvent(context, "user_clickbooktag");
                    }else if("activity".equals(getTag())){
                        MobclickAgent.onEvent(context, "event_clickbooktag");
                    }else if("search_book".equals(getTag())){
                        MobclickAgent.onEvent(context, "search_clickbooktag");
                    }else if("banner".equals(getTag())){
                        MobclickAgent.onEvent(context, "banner_clickbooktag");
                    }else if("book_tag".equals(getTag())){
                        MobclickAgent.onEvent(context, "booktag_clickbooktag");
                    }
                }
            }
        });
    }

    /**
     * 加载书籍背景和样式
     */

    private boolean loadBackgroundAndStyle(Book item) {
        boolean hasBackground = false;
        // On a valid cover the image loads asynchronously and white, shadowed text is used.
        // Otherwise any load still pending for the view is cancelled and dark text on white is used.
        if (AppUtils.isImageUrlValid(item.getCover())) {
            hasBackground = true;
            Picasso.with(context).load(item.getCover()).into(background_image);
            hasBackgroundStyle(item);
        } else {
            Picasso.with(context).cancelRequest(background_image);
            noBackgroundStyle();
        }
        return hasBackground;
    }

    /**
     * Reads the first author; with no author the default photo is shown.
     */
    private void loadAuthorHeadImage(List<Author> author) {
        AppUtils.setAuthorDefaultPhoto(context, author.size() > 0 ? author.get(0) : null, author_icon);
    }


    /**
     * A semi-transparent overlay plus white text with a radius-6 black shadow keeps the text
     * readable over any cover image.
     */
    private void hasBackgroundStyle(Book item) {
        content_layout.setBackgroundColor(context.getResources().getColor(R.color.transparent_20));

        book_content.setTextColor(context.getResources().getColor(R.color.white_10));
        book_title.setTextColor(context.getResources().getColor(R.color.white));
        book_des.setTextColor(context.getResources().getColor(R.color.white_10));
        book_style.setTextColor(context.getResources().getColor(R.color.white_10));
        book_content.setShadowLayer(6, 0, 0, getResources().getColor(R.color.black_20));
        book_title.setShadowLayer(6, 0, 0, getResources().getColor(R.color.black_20));
        book_des.setShadowLayer(6, 0, 0, getResources().getColor(R.color.black_20));
        book_style.setShadowLayer(6, 0, 0, getResources().getColor(R.color.black_20));
        setTagWhite();

    }

    private void noBackgroundStyle() {
        // The drawable is cleared and the background set to white, so a reused row shows no trace
        // of an earlier cover.
        background_image.setImageDrawable(null);
        background_image.setBackgroundColor(Color.WHITE);
        content_layout.setBackgroundColor(context.getResources().getColor(R.color.transparent));

        book_content.setTextColor(context.getResources().getColor(R.color.text_black_2));
        book_title.setTextColor(context.getResources().getColor(R.color.text_black_1));
        book_des.setTextColor(context.getResources().getColor(R.color.text_black_3));
        book_style.setTextColor(context.getResources().getColor(R.color.text_black_3));
        // A radius of 0 removes the shadow that hasBackgroundStyle set, which a reused row may
        // still carry.
        book_content.setShadowLayer(0, 0, 0, getResources().getColor(R.color.black_20));
        book_title.setShadowLayer(0, 0, 0, getResources().getColor(R.color.black_20));
        book_des.setShadowLayer(0, 0, 0, getResources().getColor(R.color.black_20));
        book_style.setShadowLayer(0, 0, 0, getResources().getColor(R.color.black_20));
        setTagGray();
    }


    /**
     * This walks every row and every chip. It relies on disPoseBookTag and addBookTag adding only
     * LinearLayout rows to tag_layout; any other child would fail the cast.
     */
    private void setTagWhite() {
        for (int i = 0; i < tag_layout.getChildCount(); i++) {
            LinearLayout taglay = (LinearLayout) tag_layout.getChildAt(i);
            for (int j = 0; j < taglay.getChildCount(); j++) {
                TextView book_tag = (TextView) taglay.getChildAt(j).findViewById(R.id.book_tag);
                book_tag.setTextColor(context.getResources().getColor(R.color.white_10));
                book_tag.setBackgroundResource(R.drawable.tag_bg_white);
                book_tag.setShadowLayer(6, 0, 0, getResources().getColor(R.color.black_20));
            }
        }
    }

    /**
     * This mirrors setTagWhite with blue text, a grey chip background and no shadow, for rows
     * without a cover.
     */
    private void setTagGray() {
        for (int i = 0; i < tag_layout.getChildCount(); i++) {
            LinearLayout taglay = (LinearLayout) tag_layout.getChildAt(i);
            for (int j = 0; j < taglay.getChildCount(); j++) {
                TextView book_tag = (TextView) taglay.getChildAt(j).findViewById(R.id.book_tag);
                book_tag.setTextColor(context.getResources().getColor(R.color.font_blue));
                book_tag.setBackgroundResource(R.drawable.tag_bg_gray);
                book_tag.setShadowLayer(0, 0, 0, getResources().getColor(R.color.black_20));
            }
        }
    }

    /**
     * This hides the book info area. Nothing in this class shows it again, so a reused row keeps
     * it hidden.
     */
    public void hintButtomView() {
        book_info_layout.setVisibility(View.GONE);
    }

    /**
     * This hides the bottom divider, and like the method above it is never undone here.
     */
    public void hintButtomLine() {
        line_buttom.setVisibility(View.GONE);
    }

    /**
     * The flag is read only inside initData, so it must be set before that call to change shield
     * visibility.
     */
    boolean isShowShield = true;

    public void isShowShield(boolean isShowShield) {
        this.isShowShield = isShowShield;
    }

}
