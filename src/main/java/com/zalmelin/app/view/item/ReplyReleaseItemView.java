/*
 * Shows one favourited reply as a row: the reviewed book's cover, its title, wrapped rows of book
 * tags and the analyzed comment text. A caller builds the view, optionally with a
 * ClickDetailCallBack, then calls initData for each Fav. initData takes the book from the reply's
 * comment, rebuilds the tag rows through disPoseBookTag and addBookTag, loads the cover and
 * rebinds the click handlers. The two tag methods share currAllTaglength and currTagLayout, which
 * hold the width used so far and the row being filled during one rebuild.
 */
package com.zalmelin.app.view.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.utils.DisplayUtil;
import com.zalmelin.app.R;
import com.zalmelin.app.data.model.OldBook;
import com.zalmelin.app.data.model.CP;
import com.zalmelin.app.data.model.Fav;
import com.zalmelin.app.data.model.Hint;
import com.zalmelin.app.data.model.OriginBook;
import com.zalmelin.app.data.model.Role;
import com.zalmelin.app.data.model.Tag;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ReplyReleaseItemView extends RelativeLayout {

    private LayoutInflater inflater;
    private Context context;
    private RelativeLayout layoutView;
    private ImageView iv_book;
    private TextView book_title;
    private TextView review_content;
    private LinearLayout tag_layout;
    /**
     * Empty placeholders until initData replaces them; the click listeners read these fields at
     * click time, so they act on the most recently bound Fav and book.
     */
    private Fav item = new Fav();
    private OldBook book = new OldBook();
    private RelativeLayout book_detail;
    /**
     * Null when built with the single-argument constructor; every click handler checks it, so
     * clicks then do nothing.
     */
    private ClickDetailCallBack _clickDetailCallBack;

    public ReplyReleaseItemView(Context context) {
        super(context);
        this.context = context;
        inflater = LayoutInflater.from(context);
        initView();
    }



    public ReplyReleaseItemView(Context context, ClickDetailCallBack _clickDetailCallBack) {
        super(context);
        this.context = context;
        this._clickDetailCallBack = _clickDetailCallBack;
        inflater = LayoutInflater.from(context);
        initView();
    }

    private void initView() {
        // Inflating with this as the root attaches the layout's children to this view, so the
        // findViewById calls below search inside it.
        layoutView = (RelativeLayout) inflater.inflate(R.layout.reply_release_item, this);
        iv_book = (ImageView) findViewById(R.id.iv_book);
        book_title = (TextView) findViewById(R.id.book_title);
        review_content = (TextView) findViewById(R.id.review_content);
        tag_layout = (LinearLayout) findViewById(R.id.tag_layout);
        book_detail=(RelativeLayout)findViewById(R.id.book_detail);
    }

    public void initData(Fav data) {

        this.item=data;
        // Expects the Fav to carry a reply whose comment has a book; the chain is not checked for
        // null.
        book=item.getReply().getComment().getBook();

        disPoseBookTag(book);

        if (book.getCover() != null && !book.getCover().equals("")) {
            Picasso.with(context).load(book.getThumb_cover()).into(iv_book);
        } else {
            // Cancelling any pending load for this ImageView keeps an image requested for an
            // earlier binding from landing over the placeholder when the view is rebound.
            Picasso.with(context).cancelRequest(iv_book);
            iv_book.setImageResource(R.mipmap.cover_placeholder_80);
        }


        review_content.setText(item.getReply().getComment().getAnalyzedContent(context, review_content));

        review_content.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                if(_clickDetailCallBack!=null){

                    _clickDetailCallBack.onReviewClick(item);
                }

            }
        });

        book_detail.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if(_clickDetailCallBack!=null){

                    _clickDetailCallBack.onBookClick(book);
                }

            }
        });

        iv_book.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if(_clickDetailCallBack!=null){

                    _clickDetailCallBack.onBookClick(book);
                }

            }
        });


        book_title.setText(book.getName().toString().trim());
    }

    /**
     * Width in pixels already used in currTagLayout; reset to 0 whenever a new row starts.
     */
    private int currAllTaglength;
    private LinearLayout currTagLayout;

    /**
     * Clears the tag area and adds tags in a fixed order: origin name, each CP short name, each
     * single role name with the center suffix, each hint, the all-members tag and the Crossover
     * tag (both only when the origin has an id), then plain tags. The cps, singles, hints and tags
     * lists are iterated without null checks, so they must be non-null.
     */
    private void disPoseBookTag(OldBook data) {
        List<CP> cps = data.getCps();
        OriginBook origins = data.getOrigin();
        List<Role> singles = data.getSingles();
        List<Hint> hints = data.getHints();
        String id = data.getId();
        List<Tag> tags = data.getTags();



        tag_layout.removeAllViews();

        currAllTaglength = 0;
        // A first row is attached before any tag is added, so addBookTag can append to
        // currTagLayout without checking it.
        currTagLayout = new LinearLayout(context);
        tag_layout.addView(currTagLayout);

        if (origins != null && !TextUtils.isEmpty(origins.getName())) {
            addBookTag(origins.getName(), "origin", id, null, null, origins, null, null);
        }

        for (int i = 0; i < cps.size(); i++) {
            addBookTag(cps.get(i).getShortName(), "cp", id, cps.get(i), null, origins, null, null);
        }

        for (int i = 0; i < singles.size(); i++) {
            addBookTag(singles.get(i).getName() + context.getString(R.string.center), "role", id, null, singles.get(i), origins, null, null);
        }

        for (int i = 0; i < hints.size(); i++) {
            addBookTag(hints.get(i).getHintName(), "hint", id, null, null, null, hints.get(i), null);
        }

        if (data.isAllMember()) {
            if (origins != null && origins.getId() != null) {
                addBookTag(context.getString(R.string.allpeople), "all", id, null, null, origins, null, null);

            }
        }

        if (data.isCrossover()) {
            if (origins != null && origins.getId() != null) {
                addBookTag("Crossover", "crossover", id, null, null, origins, null, null);

            }
        }

        for (int i = 0; i < tags.size(); i++) {
            addBookTag(tags.get(i).getName(), "tag", id, null, null, null, null, tags.get(i));
        }

        // Dropping the row reference ends the pass; the next call starts again with a fresh row.
        currTagLayout = null;

    }

    /**
     * Measures the tag view with UNSPECIFIED specs to get its natural width, then appends it to
     * the current row or starts a new row when it would pass the limit of screen width minus
     * 140dp. For example, on a 1080px screen where 140dp is 420px the limit is 660px; with 600px
     * used, an 80px tag gives 680 > 660 and opens a new row whose used width becomes 80.
     */
    private void addBookTag(String text, String tag, String bookId, CP cp, Role role, OriginBook origins, Hint hint, Tag tagBean) {
        View view = inflater.inflate(R.layout.tag_item, null);
        TextView book_tag = (TextView) view.findViewById(R.id.book_tag);
        book_tag.setTextSize(12);
        book_tag.setText(text);
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        view.measure(w, h);
        int tagTxtWidth = view.getMeasuredWidth();

        int tagWidth = (int) (DisplayUtil.getScreenWidth() - DisplayUtil.dpToPx(140));

        if (currAllTaglength + tagTxtWidth > tagWidth) {
            currTagLayout = new LinearLayout(context);
            LinearLayout.LayoutParams tagLP = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            tagLP.topMargin = 0;
            tagLP.bottomMargin = 0;
            currTagLayout.setLayoutParams(tagLP);
            currAllTaglength = 0;
            currTagLayout.addView(view);
            currAllTaglength = currAllTaglength + tagTxtWidth;

            // Only two children of tag_layout are ever attached: the initial row plus one wrapped
            // row. Tags that wrap further go into rows that are built but not added, so they are
            // not shown.
            if (tag_layout.getChildCount() < 2) {
                tag_layout.addView(currTagLayout);
            }

        } else {
            currTagLayout.addView(view);
            currAllTaglength = currAllTaglength + tagTxtWidth;
        }
    }


    /**
     * Receives taps from the row: the cover and the book detail area report the bound book, and
     * the review text reports the whole Fav.
     */
    public interface ClickDetailCallBack {
        void onBookClick(OldBook book);
        void onReviewClick(Fav fav);
    }
}
