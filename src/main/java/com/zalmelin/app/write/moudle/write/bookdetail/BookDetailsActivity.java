/*
 * Shows the detail screen for one book, identified by the id in the launching intent. onCreate
 * binds the views, sizes the top bar for a translucent status bar and requests the book. The
 * request's callbacks store chapters, one latest comment and impressions in fields, and the
 * success callback then fills the header, the lower info panel and the comment and impression
 * sections. Listener callbacks from a PullDownView hide the bottom bar on pull-down; on pull-up
 * they show it and paint the top bar with a crop of a one-time window screenshot. The screenshot
 * bitmaps live in fields until onDestroy recycles them.
 */
package com.zalmelin.app.write.moudle.write.bookdetail;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalmelin.app.utils.DisplayUtil;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.BaseActivity;
import com.zalmelin.app.data.api.CommentApi;
import com.zalmelin.app.data.db.BookDao;
import com.zalmelin.app.data.db.OldMyBookDao;
import com.zalmelin.app.data.model.Author;
import com.zalmelin.app.data.model.Book;
import com.zalmelin.app.data.model.BookChapter;
import com.zalmelin.app.data.model.CP;
import com.zalmelin.app.data.model.Comment;
import com.zalmelin.app.data.model.Count;
import com.zalmelin.app.data.model.ImpressionNew;
import com.zalmelin.app.data.model.OldBook;
import com.zalmelin.app.data.model.OldMyBook;
import com.zalmelin.app.data.model.OriginBook;
import com.zalmelin.app.data.model.Role;
import com.zalmelin.app.data.model.Tag;
import com.zalmelin.app.data.tool.TimeUtil;
import com.zalmelin.app.view.FlowLayout;
import com.zalmelin.app.view.PullDownView;
import com.zalmelin.app.write.moudle.write.api.OldWriteApi;
import com.engine.library.common.tools.CommonTools;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class BookDetailsActivity extends BaseActivity {

    @Bind(R.id.lay)
    public PullDownView pullDownView;//pulldown view

    @Bind(R.id.view_below)
    public RelativeLayout belowLay;//below:intro,chapter

    @Bind(R.id.topbar_bg)
    public ImageView topBarBg;//topbar background

    @Bind(R.id.progressbar)
    public ProgressBar progressBar;

    @Bind(R.id.iv_close)
    ImageView closeImg;
    @Bind(R.id.iv_more)
    ImageView moreImg;
    @Bind(R.id.iv_like)
    ImageView likeImg;

    @Bind(R.id.author_icon)
    CircleImageView topAutherImg;
    @Bind(R.id.author_name)
    TextView topAutherName;//top author name

    @Bind(R.id.updatetime_txt)
    TextView topUpdatetimeTxt;//top book create time

    @Bind(R.id.tv_title)
    TextView topBooktitleTxt;//top book title

    @Bind(R.id.book_des)
    TextView topDesTxt;//top book description.

    @Bind(R.id.tag_layout)
    LinearLayout topTaglay;//top book tag layout

    @Bind(R.id.iv_cover)
    ImageView topCoverImg;//top cover

    @Bind(R.id.iv_coverColor)
    ImageView topCoverColor;//top cover

    @Bind(R.id.top_style)
    TextView topStyle;//top style

    @Bind(R.id.top_down)
    ImageView down;//top down btn

    @Bind(R.id.layout_type)
    LinearLayout typeLay;//top type layout

    @Bind(R.id.bookdetail_below_title)
    TextView bookTitleTxt; //below book title

    @Bind(R.id.bookdetail_below_tag)
    TextView bookTagTxt;//below book tag

    @Bind(R.id.bookdetail_below_headiv)
    ImageView autherIvImg;//below auther img

    @Bind(R.id.bookdetail_below_bookinfo)
    TextView bookInfoTxt;//below auther img's UnderLeft book info

    @Bind(R.id.bookdetail_below_booksize)
    TextView bookInfoSize;//below auther img's book size text

    @Bind(R.id.bookdetail_below_bookhot)
    TextView bookInfoHot;//below auther img's book hot text

    @Bind(R.id.bookdetail_below_directorylay)
    View allChapterView;//below all chapter

    @Bind(R.id.bookdetail_below_state)
    TextView bookStateTxt; // below book state text

    @Bind(R.id.bookdetail_below_updateChapter)
    TextView bookUpdateChapterTxt; // below book update chapter text

    /*Book impression*/
    @Bind(R.id.fl_impression_list)
    public FlowLayout fl_impression_list;
    @Bind(R.id.tv_no_impression)
    public TextView tv_no_impression;
    @Bind(R.id.to_impression)
    public Button impressionBtn;
    @Bind(R.id.impression_line)
    public View impressionLine;
    @Bind(R.id.impression_all)
    public TextView allImpressionTxt;//check all


    /*review*/
    @Bind(R.id.ll_review_list)
    public LinearLayout ll_review_list;
    @Bind(R.id.tv_no_comment)
    public TextView tv_no_comment;
    @Bind(R.id.comment_all)
    public TextView allcommentTxt;//check all
    @Bind(R.id.comment_line)
    public View commentLine;
    @Bind(R.id.to_comment)
    public Button commentBtn;

    /*BOTTOM*/
    @Bind(R.id.bottom_line)
    View bottomLine;
    @Bind(R.id.ll_bottom)
    public LinearLayout ll_bottom;
    @Bind(R.id.layout_book_below)
    public View layout_book_below;

    /**
     * Intent extra key under which callers pass the book id. onCreate reads it with
     * getStringExtra, so a missing extra leaves bookId null.
     */
    public static final String BOOK_ID = "book_id";

    /**
     * Filled by the chatpters callback, on the first load only. showChapters reads only its size.
     */
    private ArrayList<BookChapter> mChapters;
    private ArrayList<ImpressionNew> mImpressions;
    /**
     * The single latest comment delivered by the comment callback. When it is null, showComments
     * shows the empty state.
     */
    private Comment mComment;

    private String bookId;

    /**
     * Set on each successful detail response. Every set and show method below reads it, so none of
     * them may run before that callback.
     */
    private OldBook bookDetail;
    private OldMyBookDao myBookDao;
    private OldMyBook myBook;
    private OldWriteApi bookApi = new OldWriteApi();
    private CommentApi commentAPI = new CommentApi();
    private BookDao bookDao;
    private BroadcastReceiver broadcastReceiver;
    /**
     * Holds the loaded cover so it outlives the Picasso callback in setAbove.
     */
    private Bitmap coverBitmap;

    private static final int MAX_CONTENTS = 3;
    /**
     * Current tag row in topTaglay and the summed measured width of the tags in it. disPoseBookTag
     * resets both and addBookTag advances them.
     */
    private LinearLayout currTagLayout;
    private int currAllTaglength;
    /**
     * Window screenshot taken on the first pull-up, and the top-bar crop made from it. A non-null
     * currBg stops setTopBar from capturing again, and recycleBitmap frees both.
     */
    Bitmap currBg;
    Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookdetail_w);
        ButterKnife.bind(this);

        bookDao = new BookDao(this);
        myBookDao = new OldMyBookDao(this);

        bookId = getIntent().getStringExtra(BOOK_ID);

        // Looks the book up in the local store. When it is absent, a placeholder OldMyBook
        // wrapping a Book that carries only the id is used, so myBook is never null after this
        // block.
        myBook = myBookDao.findBook(bookId);
        if (myBook == null) {
            myBook = new OldMyBook();
            Book book = new Book();
            book.setId(bookId);
            myBook.setBook(book);
        }

        // From KitKat the status bar is made translucent and the window draws behind it. The top
        // bar therefore grows by the status bar height, and the lower layout is pushed down by the
        // same amount. Example: at density 3 with a 72 px status bar, the bar is 132 + 72 = 204 px
        // tall and layout_book_below gets a 204 px top margin.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // These casts require topBarBg and layout_book_below to sit directly inside a
            // RelativeLayout.
            RelativeLayout.LayoutParams layoutParamstr = (RelativeLayout.LayoutParams) topBarBg.getLayoutParams();
            layoutParamstr.height=(int) DisplayUtil.dpToPx(44)+getStatusBarHeight();
            topBarBg.setLayoutParams(layoutParamstr);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout_book_below.getLayoutParams();
            layoutParams.setMargins(0,layoutParamstr.height,0,0);
            layout_book_below.setLayoutParams(layoutParams);

        }

        // Passing true makes the success callback build the whole screen and the chapter line, not
        // only the comments and impressions.
        getBookDetail(bookId, true);


    }


    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Runs only from the first successful response, after bookDetail has been set. The pull
     * listener is attached before pullDown is called.
     */
    private void setData() {
        setPullDownView();
        setAbove();
        setAuther();

        setBottom();

        pullDownView.pullDown();

    }

    private void setPullDownView() {

        // Pull-down hides the bottom bar and its divider. Pull-up shows them and paints the top
        // bar; the first pull-up also takes the screenshot.
        pullDownView.setOnPullChangeListerner(new PullDownView.OnPullChangeListerner() {
            @Override
            public void onPullDown() {
                hideBottom();
            }

            @Override
            public void onPullUp() {
                showBottom();
                setTopBar();
            }
        });
        pullDownView.setVisibility(View.VISIBLE);

    }

    private void hideBottom() {
        ll_bottom.setVisibility(View.GONE);
        bottomLine.setVisibility(View.GONE);

    }

    private void showBottom() {
        ll_bottom.setVisibility(View.VISIBLE);
        bottomLine.setVisibility(View.VISIBLE);

    }

    /**
     * Fills the lower info panel. It reads the first author, so the authors list needs at least
     * one entry.
     */
    private void setAuther() {

        bookTitleTxt.setText(bookDetail.getName());
        String subTitle = AppUtils.getSubtitleFromBook(bookDetail,true);
        bookTagTxt.setText(subTitle);
        Author author = bookDetail.getAuthors().get(0);
        AppUtils.setAuthorDefaultPhoto(this, author, autherIvImg);

        bookInfoTxt.setText(bookDetail.getDescription());
        bookInfoSize.setText(bookDetail.getSize()+"K字");

        // A hot value of exactly the string "0" shows a fixed no-heat label. Any other value is
        // formatted by AppUtils and followed by the heat suffix.
        bookInfoHot.setText(bookDetail.getHot().equals("0")?"暂无热度":" "+AppUtils.formatHotNum(bookDetail.getHot())+"热度");

    }

    /**
     * Fills the header. Whether a cover exists picks one of two themes. With a cover the text is
     * white with a 6 px shadow, the topCoverColor overlay is shown, and the icons are white.
     * Without one the text is dark, the shadow radius is 0 (no shadow), and the icons are blue.
     * Both branches then set the shared author, title, time, style, labels and like icon, and
     * attach the click handlers.
     */
    private void setAbove() {

        List<CP> cps = bookDetail.getCps();
        OriginBook origins = bookDetail.getOrigin();
        List<Role> singles = bookDetail.getSingles();
        List<Tag> tags = bookDetail.getTags();

        if (!TextUtils.isEmpty(bookDetail.getCover())) {

            Target target = new Target() {

                @Override
                public void onBitmapLoaded(android.graphics.Bitmap bitmap, Picasso.LoadedFrom from) {
                    coverBitmap = bitmap;
                    topCoverImg.setImageBitmap(bitmap);
                }

                @Override
                public void onBitmapFailed(android.graphics.drawable.Drawable errorDrawable) {
                }

                @Override
                public void onPrepareLoad(android.graphics.drawable.Drawable placeHolderDrawable) {
                }
            };
            // Picasso keeps only a weak reference to a Target, so storing it as the view's tag
            // keeps it alive until the bitmap arrives. A failed load leaves the view unchanged.
            topCoverImg.setTag(target);
            Picasso.with(this).load(bookDetail.getCover()).into(target);

            topCoverColor.setVisibility(View.VISIBLE);
            topCoverColor.setBackgroundColor(getResources().getColor(R.color.transparent_20));

            closeImg.setImageResource(R.mipmap.arrow_left_white);
            moreImg.setImageResource(R.mipmap.icon_nav_more_w);
            down.setImageResource(R.mipmap.icon_arrows_down_w);

            // The true flag picks the white tag style to match the cover theme. The false call
            // below picks the gray style.
            disPoseBookTag(cps, singles, origins, true,bookDetail.getId(),bookDetail.isAllMember(),bookDetail.isCrossover());


            topAutherName.setTextColor(Color.WHITE);
            topBooktitleTxt.setTextColor(Color.WHITE);
            topUpdatetimeTxt.setTextColor(Color.WHITE);
            topDesTxt.setTextColor(Color.WHITE);
            topStyle.setTextColor(Color.WHITE);

            topAutherName.setShadowLayer(6, 0, 0, getResources().getColor(R.color.black_20));
            topBooktitleTxt.setShadowLayer(6, 0, 0, getResources().getColor(R.color.black_20));
            topUpdatetimeTxt.setShadowLayer(6, 0, 0, getResources().getColor(R.color.black_20));
            topDesTxt.setShadowLayer(6, 0, 0, getResources().getColor(R.color.black_20));
            topStyle.setShadowLayer(6, 0, 0, getResources().getColor(R.color.black_20));

        } else {

            closeImg.setImageResource(R.mipmap.bookdetail_back_blue);
            moreImg.setImageResource(R.mipmap.icon_nav_more_blue);

            topCoverImg.setBackgroundColor(Color.WHITE);
            down.setImageResource(R.mipmap.icon_arrows_down);

            topCoverColor.setVisibility(View.INVISIBLE);

            disPoseBookTag(cps, singles, origins, false,bookDetail.getId(),bookDetail.isAllMember(),bookDetail.isCrossover());


            topAutherName.setTextColor(Color.BLACK);
            topBooktitleTxt.setTextColor(Color.parseColor("#2e9fff"));
            topUpdatetimeTxt.setTextColor(Color.parseColor("#707376"));
            topDesTxt.setTextColor(Color.parseColor("#707376"));
            topStyle.setTextColor(Color.parseColor("#a8b0b5"));
            topAutherImg.setBorderColor(Color.parseColor("#dfe2e6"));

            topAutherName.setShadowLayer(0, 0, 0, getResources().getColor(R.color.black_20));
            topBooktitleTxt.setShadowLayer(0, 0, 0, getResources().getColor(R.color.black_20));
            topUpdatetimeTxt.setShadowLayer(0, 0, 0, getResources().getColor(R.color.black_20));
            topDesTxt.setShadowLayer(0, 0, 0, getResources().getColor(R.color.black_20));
            topStyle.setShadowLayer(0, 0, 0, getResources().getColor(R.color.black_20));

        }

        Author author = bookDetail.getAuthors().get(0);
        AppUtils.setAuthorDefaultPhoto(this, author, topAutherImg);

        topAutherName.setText(author.getName());
        topBooktitleTxt.setText(bookDetail.getName());
        // The creation time is shown as a relative time from TimeUtil after a fixed prefix.
        topUpdatetimeTxt.setText("创建于 " + TimeUtil.diffTimeTool(bookDetail.getCreateTime()));
        disPoseBookStyle(tags);
        setTags();
        refreshFavimg();

        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               onback();
            }
        });

        // The down arrow, the cover and the top bar all end in pullUp followed by showBottomBtn.
        // showBottomBtn performs the pull-up listener's work directly.
        down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pullDownView.pullUp();
                showBottomBtn();
            }
        });

        topBarBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the panel: while isShowTopView is true it pulls up and shows the bottom
                // bar, otherwise it pulls down.
                if(pullDownView.isShowTopView){
                    pullDownView.pullUp();
                    showBottomBtn();
                }else{
                    pullDownView.pullDown();
                }
            }
        });

        topCoverImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pullDownView.pullUp();
                showBottomBtn();
            }
        });


    }

    /**
     * Captures only while currBg is null, so the top-bar image is taken once per activity and
     * later pull-ups reuse it. From KitKat the status bar is part of the bar, so the crop starts
     * at y 0. Before KitKat it starts below the status bar. Example at density 3 with a 72 px
     * status bar: KitKat and later crop rows 0 to 203, older versions rows 72 to 203.
     */
    private void setTopBar() {

        if(currBg==null) {
            currBg = saveCurrentImage(this);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                bitmap = Bitmap.createBitmap(currBg, 0, 0, DisplayUtil.getScreenWidth(), (int) DisplayUtil.dpToPx(44) + getStatusBarHeight()); //Crop the top bar area out of the screenshot
            }else {
                bitmap = Bitmap.createBitmap(currBg, 0, getStatusBarHeight(), DisplayUtil.getScreenWidth(), (int) DisplayUtil.dpToPx(44)); //Crop the top bar area below the status bar

            }
            topBarBg.setImageBitmap(bitmap);
        }

    }


    /**Get the current Activity screenshot**/
    public static Bitmap saveCurrentImage(Activity context) {
        // The result has the root view's current size. It is taken from the root view's drawing
        // cache after enabling and building that cache.
        int width = context.getWindow().getDecorView().getRootView().getWidth(); //Get the view width
        int height = context.getWindow().getDecorView().getRootView().getHeight(); //Get view height

        /*Create a Bitmap object the size of the root view*/
        Bitmap Bmp = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);

        View view = context.getWindow().getDecorView().getRootView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bmp = view.getDrawingCache();

        return Bmp;
    }

    /**To obtain the status bar height*/
    public int getStatusBarHeight() {
        // Looks up the platform's status_bar_height dimension. getIdentifier returns 0 when it is
        // absent, and the method then returns 0, leaving the top bar at a plain 44 dp.
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Lets the click handlers show the bottom bar and the top-bar image without waiting for the
     * pull listener.
     */
    private void showBottomBtn() {
        showBottom();
        setTopBar();
    }

    /**recycle bitmap*/
    private void recycleBitmap() {

        // Frees both screenshot bitmaps and nulls the fields, so a later setTopBar would capture
        // again. It is called from onDestroy.
        if(currBg!=null){
            currBg.recycle();
            currBg=null;
        }

        if(bitmap!=null){
            bitmap.recycle();
            bitmap=null;
        }

    }

    private void setBottom() {



    }

    /**
     * A faved book shows the filled icon. Otherwise the outline icon follows the header theme: the
     * plain one without a cover, the white one over a cover.
     */
    private void refreshFavimg() {
        Count count = bookDetail.getCount();
        boolean fav = count.isFaved();
        if (fav) {
            likeImg.setImageResource(R.mipmap.icon_nav_like_on);
        } else {
            if(TextUtils.isEmpty(bookDetail.getCover())){
                likeImg.setImageResource(R.mipmap.like_msg_icon);
            }else {
                likeImg.setImageResource(R.mipmap.icon_nav_like_w);
            }
        }
    }

    public void onback() {
        finish();
    }


    /**
     * Joins the trimmed tag names with commas. Up to 21 characters, the list goes in topDesTxt,
     * with a placeholder when it is empty. A longer list hides topDesTxt and goes in topStyle
     * after a label. Example: tags " A " and "B" give "A,B", which is 3 characters, so topDesTxt
     * shows "A,B" and topStyle is not changed.
     */
    private void disPoseBookStyle(List<Tag> tags) {
        String string = "";
        for (int i = 0; i < tags.size(); i++) {
            string += tags.get(i).getName().trim();
            if (i < tags.size() - 1)
                string += ",";
        }
        if (string.length() > 21) {
            topDesTxt.setVisibility(View.GONE);
            topStyle.setText("题材&口味  " + string);
        } else {
            topDesTxt.setText(TextUtils.isEmpty(string) ? "无" : string);
        }

    }

    /**
     * Rebuilds the tag rows from scratch. It clears topTaglay and starts an empty first row. It
     * then adds, in fixed order: the origin name if non-empty, each CP short name, each single
     * role name with a fixed suffix, and the all-member and crossover labels. currTagLayout is
     * nulled at the end, so addBookTag works only when called from inside this method.
     */
    private void disPoseBookTag(List<CP> cps, List<Role> singles, OriginBook origins, boolean isHanBackground,String id, boolean isAllMember, boolean isCossover) {

        topTaglay.removeAllViews();
        currAllTaglength = 0;
        currTagLayout = new LinearLayout(this);
        topTaglay.addView(currTagLayout);

        if (origins != null && !TextUtils.isEmpty(origins.getName())) {
            addBookTag(origins.getName(), isHanBackground, "origin", id,null,null,origins);
        }


        for (int i = 0; i < cps.size(); i++) {
            addBookTag(cps.get(i).getShortName(), isHanBackground, "cp", id,cps.get(i),null,origins);
        }

        for (int i = 0; i < singles.size(); i++) {
            addBookTag(singles.get(i).getName() + "中心", isHanBackground, "role", id,null,singles.get(i),origins);
        }



        if (isAllMember) {
            addBookTag("全员向", isHanBackground, "all", id,null,null,origins);

        }
        if (isCossover) {
            addBookTag("Crossover", isHanBackground, "crossover",id,null,null,origins);

        }
        currTagLayout = null;
    }

    /**
     * Inflates one tag and measures its natural width with UNSPECIFIED specs. It wraps to a new
     * row when the row would pass the screen width minus 60 dp. Example: a 1080 px screen at
     * density 3 gives a 900 px limit. A row holding 820 px plus a 120 px tag makes 940 > 900, so
     * the tag starts a new row with a 10 px top margin and the counter becomes 120.
     */
    private void addBookTag(String name, boolean isHanBackground, String type,String id,CP cp,Role role,OriginBook origins) {

        View view = LayoutInflater.from(this).inflate(R.layout.item_book_tag, null);
        TextView book_tag = (TextView) view.findViewById(R.id.book_tag);
        book_tag.setText(" " + name + " ");
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(w, h);
        int tagTxtWidth = view.getMeasuredWidth();
        int tagWidth = (int) (DisplayUtil.getScreenWidth() - DisplayUtil.dpToPx(60));

        if ((currAllTaglength + tagTxtWidth) > tagWidth) {
            currTagLayout = new LinearLayout(this);
            LinearLayout.LayoutParams tagLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tagLP.topMargin = 10;
            currTagLayout.setLayoutParams(tagLP);
            currAllTaglength = 0;
            currTagLayout.addView(view);
            currAllTaglength += tagTxtWidth;
            topTaglay.addView(currTagLayout);
        } else {
            currTagLayout.addView(view);
            currAllTaglength += tagTxtWidth;
        }


        // Each call restyles every tag already in topTaglay, not just the new one.
        if (isHanBackground) {
            setTagWhite();
        } else {
            setTagGray();
        }

    }

    /**
     * Walks every row, then every tag in it, and applies white text, the white background and a 6
     * px shadow. The cast relies on topTaglay holding only row LinearLayouts, which disPoseBookTag
     * ensures by clearing it first.
     */
    private void setTagWhite() {

        for (int i = 0; i < topTaglay.getChildCount(); i++) {
            LinearLayout taglay = (LinearLayout) topTaglay.getChildAt(i);
            for (int j = 0; j < taglay.getChildCount(); j++) {
                View view = taglay.getChildAt(j);
                TextView book_tag = (TextView) view.findViewById(R.id.book_tag);
                book_tag.setTextColor(getResources().getColor(R.color.white_10));
                book_tag.setBackgroundResource(R.drawable.tag_bg_white);
                book_tag.setShadowLayer(6, 0, 0, getResources().getColor(R.color.black_20));
            }
        }

    }

    /**
     * Same walk as setTagWhite. It applies blue text and the gray background, and sets shadow
     * radius 0, which removes any shadow left by the white style.
     */
    private void setTagGray() {

        for (int i = 0; i < topTaglay.getChildCount(); i++) {
            LinearLayout taglay = (LinearLayout) topTaglay.getChildAt(i);
            for (int j = 0; j < taglay.getChildCount(); j++) {
                View view = taglay.getChildAt(j);
                TextView book_tag = (TextView) view.findViewById(R.id.book_tag);
                book_tag.setTextColor(getResources().getColor(R.color.font_blue));
                book_tag.setBackgroundResource(R.drawable.tag_bg_gray);
                book_tag.setShadowLayer(0, 0, 0, getResources().getColor(R.color.black_20));

            }
        }
    }


    /**
     * The label row starts hidden and appears when either label below is shown. Levels 1, 2 and 3
     * each set a label text and a round background: blue for 1, pink for 2 and 3. Any other level
     * hides the first label. The finished label appears only for status 1. These label views are
     * looked up with findViewById rather than bound.
     */
    private void setTags() {
        typeLay.setVisibility(View.GONE);
        TextView tag_first = (TextView) findViewById(R.id.tag_first);
        TextView tag_translate = (TextView) findViewById(R.id.tag_translate);
        TextView tag_end = (TextView) findViewById(R.id.tag_end);//完结状态
        int level = bookDetail.getLevel();
        tag_first.setVisibility(View.VISIBLE);
        switch (level) {
            case 1: {
                tag_first.setText("首发");
                tag_first.setBackgroundResource(R.drawable.shape_round_blue);
                typeLay.setVisibility(View.VISIBLE);
                break;
            }
            case 2: {
                tag_first.setText("特约");
                tag_first.setBackgroundResource(R.drawable.shape_round_pink);
                typeLay.setVisibility(View.VISIBLE);

                break;
            }
            case 3: {
                tag_first.setText("独家");
                tag_first.setBackgroundResource(R.drawable.shape_round_pink);
                typeLay.setVisibility(View.VISIBLE);
                break;
            }
            default: {
                tag_first.setVisibility(View.GONE);
                break;
            }
        }
        // 翻译
        tag_translate.setVisibility(View.GONE);
        //完结
        int status = bookDetail.getStatus();
        tag_end.setVisibility(status == 1 ? View.VISIBLE : View.GONE);
        if (status == 1)
            typeLay.setVisibility(View.VISIBLE);

    }


    /**
     * Every callback first checks isFinishing, so views of a closing activity are not touched. The
     * success path reads mChapters, mComment and mImpressions, which other callbacks fill. Those
     * must arrive before onRequestDataSuccess for the sections to show data; otherwise the empty
     * states appear. A null detail leaves the progress bar showing. A failure shows the message
     * and closes the screen.
     */
    private void getBookDetail(final String bookId, final boolean isFirst) {

        bookApi.getBookDetail(bookId, new OldWriteApi.BookRequestListener() {

            @Override
            public void onRequestDataSuccess(OldBook data) {

                if (isFinishing()) return;

                bookDetail = data;
                if (bookDetail == null) return;

                // Only the first load hides the progress bar, builds the header and shows
                // chapters. Comments and impressions are rebuilt on every success.
                if (isFirst) {
                    progressBar.setVisibility(View.GONE);
                    setData(); //refresh top Layout
                    showChapters(); //Show the latest chapter
                }

                showComments();//show latest review
                showImpressions();//show latest impression

            }

            @Override
            public void done() {
                if (isFinishing()) return;

            }

            @Override
            public void onRequestDataFailed(int code, String msg) {
                if (isFinishing()) return;

                CommonTools.showToast(BookDetailsActivity.this, msg);
                finish();
            }

            @Override
            public void chatpters(ArrayList<BookChapter> chapters) {
                if (isFinishing()) return;
                // Chapters are kept only from the first load.
                if (isFirst) {
                    mChapters = chapters;
                }

            }

            @Override
            public void comment(Comment comment) {
                if (isFinishing()) return;
                mComment = comment;
            }

            @Override
            public void impressions(ArrayList<ImpressionNew> impressions) {
                if (isFinishing()) return;
                mImpressions = impressions;
            }

        });
    }

    /**
     * Shows the time since the last chapter update, then the chapter count from mChapters' size.
     * With no chapter list, the count is blank between the two fixed characters.
     */
    private void showChapters() {

        //Show the latest chapter

        bookStateTxt.setText(TimeUtil.diffTimeTool(bookDetail.getChapterLastUpdateTime()) + "更新:");
        bookUpdateChapterTxt.setText("第" + (mChapters == null ? "" : mChapters.size()) + "章");
    }
    /**
     * Converts dp to pixels using the display density; for example, 1 dp at density 3 gives 3.0.
     */
    public static float dpToPx(Resources res, float dp){
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res.getDisplayMetrics());
    }

    /**
     * Clears the list and hides every part of the section first, so each call rebuilds it from
     * mComment alone. With no comment, the empty text and the write button show. Otherwise the
     * total-count link and one review row appear. Reply and like counts of 0 show as empty text,
     * and the like icon follows isFaved.
     */
    private void showComments() {
        ll_review_list.removeAllViews();
        allcommentTxt.setVisibility(View.GONE);
        commentLine.setVisibility(View.GONE);

        tv_no_comment.setVisibility(View.GONE);
        commentBtn.setVisibility(View.GONE);

        if (mComment == null) {
            tv_no_comment.setVisibility(View.VISIBLE);
            commentBtn.setVisibility(View.VISIBLE);
        } else {
            allcommentTxt.setVisibility(View.VISIBLE);
            commentLine.setVisibility(View.VISIBLE);

            int all = bookDetail.getCount().getReviewCnt();
            allcommentTxt.setText("查看全部" + all + "条记录");


            int height2 = (int) (dpToPx(getResources(), 1));

            LinearLayout.LayoutParams lineLayoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, height2);

            View convertView = View.inflate(BookDetailsActivity.this, R.layout.book_detail_review_item, null);
            ll_review_list.addView(convertView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            TextView reviewInfo = (TextView) convertView.findViewById(R.id.info);
            reviewInfo.setText(mComment.getContent());

            final ImageView avatar = (ImageView) convertView.findViewById(R.id.user_avatar);
            AppUtils.setDefaultPhoto(BookDetailsActivity.this, mComment.getUserInfo(), avatar);

            TextView nameText = (TextView) convertView.findViewById(R.id.user_name);
            // A comment with no user info gets an empty name.
            nameText.setText(mComment.getUserInfo()!=null?mComment.getUserInfo().getNickname():"");

            TextView timeText = (TextView) convertView.findViewById(R.id.time);
            long time = mComment.getCreateTime();
            timeText.setText(TimeUtil.diffTimeTool(time));

            Count count = mComment.getCount();
            TextView replyNum = (TextView) convertView.findViewById(R.id.reply_num);
            replyNum.setText(count.getReviewCnt() == 0 ? "" : count.getReviewCnt() + "");

            TextView praiseNum = (TextView) convertView.findViewById(R.id.praise_num);
            praiseNum.setText(count.getFavCnt() == 0 ? "" : count.getFavCnt() + "");

            ImageView praiseIcon = (ImageView) convertView.findViewById(R.id.praise_icon);
            praiseIcon.setImageResource(count.isFaved() ? R.mipmap.like_blue : R.mipmap.like);


        }
    }

    /**
     * Uses the same reset-first pattern as showComments. A null or empty list shows the empty text
     * and button. Otherwise it fills the FlowLayout and measures its natural height.
     */
    private void showImpressions() {

        fl_impression_list.setVisibility(View.GONE);
        tv_no_impression.setVisibility(View.GONE);
        impressionBtn.setVisibility(View.GONE);

        allImpressionTxt.setVisibility(View.GONE);
        impressionLine.setVisibility(View.GONE);

        if (mImpressions == null || mImpressions.size() ==0) {

            tv_no_impression.setVisibility(View.VISIBLE);
            impressionBtn.setVisibility(View.VISIBLE);

        } else {
            fl_impression_list.setVisibility(View.VISIBLE);
            allImpressionTxt.setVisibility(View.VISIBLE);
            impressionLine.setVisibility(View.VISIBLE);


            int all = bookDetail.getImpressCnt();
            allImpressionTxt.setText("查看全部" + all + "条印象");
            fl_impression_list.addImpression(mImpressions, true);

            //  calculate current flowlayout MeasuredHeight
            int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            fl_impression_list.measure(w, h);
            int height = fl_impression_list.getMeasuredHeight() - (int) DisplayUtil.dpToPx(40);//Deducting crossing spacing

            int lh = (int) DisplayUtil.dpToPx(100);
            // If the natural height minus 40 dp exceeds 100 dp, the height is fixed at 120 dp.
            // Example at density 2: a measured 330 px minus 80 gives 250 > 200, so the height
            // becomes 240 px. A measured 260 px gives 180, so the layout keeps its own height.
            if (height > lh) {

                LinearLayout.LayoutParams LP = (LinearLayout.LayoutParams) fl_impression_list.getLayoutParams();
                LP.height = (int) DisplayUtil.dpToPx(120);
                fl_impression_list.setLayoutParams(LP);
            }

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void finish() {
        super.finish();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The screenshot bitmaps are freed only here, after super.onDestroy.
        recycleBitmap();
    }

}
