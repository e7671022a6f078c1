/*
 * Shows one book's detail screen. The top panel is styled by the cover and holds the author, tag
 * rows and a favourite toggle. The lower panel holds the description, a chapter summary, one
 * featured comment and impression chips, and a bottom bar lets the user read the book or add it to
 * the shelf. onCreate binds the views, loads any stored record for the intent's book id and
 * requests the detail; the success callback then fills the screen through setData, showChapters,
 * showComments and showImpressions. bookDetail, myBook, mChapters, mComment and mImpressions are
 * shared state: request callbacks write them and the view-building methods read them. Adding to
 * the shelf downloads chapters through DownloadManager before the local records are saved.
 */
package com.zalmelin.app.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalmelin.app.utils.DisplayUtil;
import com.zalmelin.app.R;
import com.zalmelin.app.data.api.BookApi;
import com.zalmelin.app.data.api.BookChapterApi;
import com.zalmelin.app.data.api.BookShelfApi;
import com.zalmelin.app.data.api.CommentApi;
import com.zalmelin.app.data.api.ImpressionApi;
import com.zalmelin.app.data.db.BookChapterDao;
import com.zalmelin.app.data.db.OldBookDao;
import com.zalmelin.app.data.db.OldMyBookDao;
import com.zalmelin.app.data.interfaces.OnDataRequestListener;
import com.zalmelin.app.data.log.Logger;
import com.zalmelin.app.data.model.Author;
import com.zalmelin.app.data.model.OldBook;
import com.zalmelin.app.data.model.BookChapter;
import com.zalmelin.app.data.model.CP;
import com.zalmelin.app.data.model.Comment;
import com.zalmelin.app.data.model.Count;
import com.zalmelin.app.data.model.Hint;
import com.zalmelin.app.data.model.ImpressionNew;
import com.zalmelin.app.data.model.OldMyBook;
import com.zalmelin.app.data.model.OriginBook;
import com.zalmelin.app.data.model.Role;
import com.zalmelin.app.data.model.Tag;
import com.zalmelin.app.data.tool.TimeUtil;
import com.zalmelin.app.dialog.BookDetailDialog;
import com.zalmelin.app.dialog.WifiDialog;
import com.zalmelin.app.manager.DownloadManager;
import com.zalmelin.app.manager.SettingManager;
import com.zalmelin.app.usersystem.thirdpart.ThirdPartMember;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.write.moudle.write.api.OldWriteApi;
import com.zalmelin.app.utils.CommonEvent;
import com.zalmelin.app.utils.CommonIntent;
import com.zalmelin.app.view.FlowLayout;
import com.zalmelin.app.view.PullDownView;
import com.zalmelin.app.view.animator.PeriscopeLayout;
import com.engine.library.common.tools.CommonTools;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BookDetailsActivity extends BaseActivity {

    /**
     * Intent extra key that carries the book id. onCreate reads it, and every request and database
     * lookup in this screen then uses that value.
     */
    public static final String BOOK_ID = "book_id";

    private static final int MAX_CONTENTS = 3;

    @Bind(R.id.progressbar)
    public ProgressBar progressBar;
    @Bind(R.id.lay)
    public PullDownView pullDownView;
    @Bind(R.id.view_below)
    public RelativeLayout belowLay;

    @Bind(R.id.topbar_bg)
    public ImageView topBarBg;
    @Bind(R.id.iv_close)
    ImageView closeImg;
    @Bind(R.id.iv_more)
    ImageView moreImg;

    @Bind(R.id.iv_like)
    ImageView likeImg;

    @Bind(R.id.author_icon)
    CircleImageView topAutherImg;
    @Bind(R.id.author_name)
    TextView topAutherName;
    @Bind(R.id.updatetime_txt)
    TextView topUpdatetimeTxt;
    @Bind(R.id.tv_title)
    TextView topBooktitleTxt;
    @Bind(R.id.tag_layout)
    LinearLayout topTaglay;
    @Bind(R.id.book_des)
    TextView topDesTxt;
    @Bind(R.id.iv_cover)
    ImageView topCoverImg;
    @Bind(R.id.iv_coverColor)
    ImageView topCoverColor;
    @Bind(R.id.top_style)
    TextView topStyle;
    @Bind(R.id.top_down)
    ImageView down;

    @Bind(R.id.layout_type)
    LinearLayout typeLay;

    @Bind(R.id.bookdetail_below_title)
    TextView bookTitleTxt;
    @Bind(R.id.bookdetail_below_tag)
    TextView bookTagTxt;
    @Bind(R.id.bookdetail_below_headiv)
    ImageView autherIvImg;
    @Bind(R.id.bookdetail_below_bookinfo)
    TextView bookInfoTxt;
    @Bind(R.id.bookdetail_below_booksize)
    TextView bookInfoSize;
    @Bind(R.id.bookdetail_below_bookhot)
    TextView bookInfoHot;
    // 目录
    @Bind(R.id.bookdetail_below_directorylay)
    View allChapterView;
    @Bind(R.id.bookdetail_below_state)
    TextView bookStateTxt;
    @Bind(R.id.bookdetail_below_updateChapter)
    TextView bookUpdateChapterTxt;
    // 印象
    @Bind(R.id.fl_impression_list)
    public FlowLayout fl_impression_list;
    @Bind(R.id.tv_no_impression)
    public TextView tv_no_impression;
    @Bind(R.id.to_impression)
    public Button impressionBtn;
    @Bind(R.id.impression_line)
    public View impressionLine;
    @Bind(R.id.impression_all)
    public TextView allImpressionTxt;
    // 评论
    @Bind(R.id.ll_review_list)
    public LinearLayout ll_review_list;
    @Bind(R.id.tv_no_comment)
    public TextView tv_no_comment;
    @Bind(R.id.comment_all)
    public TextView allcommentTxt;
    @Bind(R.id.comment_line)
    public View commentLine;
    @Bind(R.id.to_comment)
    public Button commentBtn;
    @Bind(R.id.bottom_line)
    View bottomLine;
    @Bind(R.id.tv_readnow)
    TextView bottomRead;// 读一读

    @Bind(R.id.ll_inshelf)
    public LinearLayout ll_toshelf;
    @Bind(R.id.iv_ok)
    public ImageView iv_done;
    @Bind(R.id.tv_inshelf)
    public TextView tv_inshelf;
    @Bind(R.id.pb_download)
    public ProgressBar pb_download;
    @Bind(R.id.ll_bottom)
    public LinearLayout ll_bottom;

    @Bind(R.id.layout_book_below)
    public View layout_book_below;

    @Bind(R.id.periscope)
    public PeriscopeLayout periscope;

    /**
     * Set once in onCreate from the intent and reused by each request, each database lookup and
     * the shelf download.
     */
    private String bookId;

    private BookApi bookApi;
    private CommentApi commentAPI;

    private OldBookDao bookDao;
    private OldMyBookDao myBookDao;

    /**
     * Latest detail from the server. It stays null until the first getBookDetail success;
     * setAbove, setAuther, refreshFavimg and the click handlers read it without a null check.
     */
    private OldBook bookDetail;
    /**
     * mComment, mChapters and mImpressions are filled by the detail request's side callbacks.
     * mChapters is replaced only on the first load, so later refreshes keep the original chapter
     * list.
     */
    private Comment mComment;
    private ArrayList<BookChapter> mChapters;
    private ArrayList<ImpressionNew> mImpressions;

    private BroadcastReceiver broadcastReceiver;

    private OldMyBook myBook;// 保存本地的一些信息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookdetail);

        // Binding must follow setContentView and come before the status-bar sizing below, which
        // reads the topBarBg and layout_book_below fields.
        ButterKnife.bind(this);

        bookApi = new BookApi();
        commentAPI = new CommentApi();
        bookDao = new OldBookDao(this);
        myBookDao = new OldMyBookDao(this);

        bookId = getIntent().getStringExtra(BOOK_ID);
        // Any stored record for this id carries the local shelf state that setBookShelButton shows
        // before the network answers.
        myBook = myBookDao.findBook(bookId);

        if (myBook == null) {// 可能本地无这条数据
            // The placeholder wraps a book that carries only the id, so setBookShelButton and
            // gotoRead can always dereference myBook and its book.
            myBook = new OldMyBook();
            OldBook book = new OldBook();
            book.setId(bookId);
            myBook.setBook(book);
        }

        // On KitKat and later the status bar is translucent and content starts under it. The top
        // bar therefore grows by the status bar height, and the lower panel is pushed down by the
        // same total. Example at density 3 with a 72 px status bar: the height is 132 + 72 = 204
        // px, and the panel's top margin is 204 px.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // 设置高度
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topBarBg
                    .getLayoutParams();
            params.height = (int) DisplayUtil.dpToPx(44) + getStatusBarHeight();
            topBarBg.setLayoutParams(params);

            // below 重新排版
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout_book_below
                    .getLayoutParams();
            layoutParams.setMargins(0, params.height, 0, 0);
            layout_book_below.setLayoutParams(layoutParams);
        }

        // The first load passes true so that the success callback builds the whole screen;
        // EventBus refreshes later pass false.
        getBookDetail(bookId, true);

        // The matching unregister is in onDestroy, and onEventMainThread is the only subscriber
        // method.
        EventBus.getDefault().register(this);

        // This runs before any detail arrives, so the button state comes from the stored record or
        // from the placeholder built above.
        setBookShelButton();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Sets one of two states. In the shelf, the button is disabled, the progress bar hidden, the
     * check icon and in-shelf label shown, and the background set to white. Otherwise the button
     * is re-enabled with the add-to-shelf label; this branch leaves the progress bar and
     * background to startDl and toShelfFailed.
     */
    private void setBookShelButton() {
        if (myBook.isInshelf()) {
            pb_download.setVisibility(View.GONE);
            ll_toshelf.setEnabled(false);
            iv_done.setVisibility(View.VISIBLE);
            tv_inshelf.setText("   已在书架");
            ll_toshelf.setBackgroundColor(Color.WHITE);
            tv_inshelf.setCompoundDrawablesWithIntrinsicBounds(
                    getResources().getDrawable(R.mipmap.icon_check_r), null,
                    null, null);
        } else {
            ll_toshelf.setEnabled(true);
            iv_done.setVisibility(View.GONE);
            tv_inshelf.setText(R.string.to_book_shelf);
        }
    }

    /**
     * Called only on the first successful detail load. The final pullDown opens the top panel as
     * the starting view.
     */
    private void setData() {
        setPullDownView();
        setAbove();
        setAuther();// 调用在setAbove之后
        setBottom();

        pullDownView.pullDown();
    }

    /**
     * A pull down hides the bottom bar. A pull up shows the bottom bar again and captures the
     * top-bar background through setTopBar.
     */
    private void setPullDownView() {
        pullDownView
                .setOnPullChangeListerner(new PullDownView.OnPullChangeListerner() {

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
     * Fills the lower panel's title, subtitle, author avatar, description, size and heat. With no
     * authors it stops right after the subtitle and leaves the rest untouched; setAbove has
     * already called finish in that case.
     */
    private void setAuther() {

        String subTitle;

        bookTitleTxt.setText(bookDetail.getName());
        subTitle = AppUtils.getSubtitleFromBook(bookDetail, true);
        bookTagTxt.setText(subTitle);

        if (bookDetail.getAuthors().size() <= 0) {
            return;
        }

        final Author author = bookDetail.getAuthors().get(0);
        AppUtils.setAuthorDefaultPhoto(this, author, autherIvImg);

        bookInfoTxt.setText(bookDetail.getDescription());
        // The size gets a K字 suffix, so a size of 120 is shown as 120K字.
        bookInfoSize.setText(bookDetail.getSize() + "K字");

        // A null or "0" heat shows the placeholder text and disables the view. Any other value is
        // formatted by AppUtils.formatHotNum with a leading space and the 热度 suffix.
        if (bookDetail.getHot() != null && !bookDetail.getHot().equals("0")) {// 热度
            bookInfoHot
                    .setText(" " + AppUtils.formatHotNum(bookDetail.getHot())
                            + "热度");
        } else {
            bookInfoHot.setText(" " + "暂无热度");
            bookInfoHot.setEnabled(false);
        }

        // Opens the heat list for this book id and records an analytics event.
        bookInfoHot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 友盟统计
                MobclickAgent.onEvent(BookDetailsActivity.this,
                        "book_clickbooktrends");
                Intent intent = new Intent(BookDetailsActivity.this,
                        HotListActivity.class);
                intent.putExtra("id", bookDetail.getId());
                startActivity(intent);
            }
        });

        autherIvImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoPersonal(author.getId());
                // 友盟统计
                MobclickAgent.onEvent(BookDetailsActivity.this,
                        "book_clickwriteruser");
            }
        });
    }

    /**
     * Styles the top panel in one of two themes, chosen by whether the book has a cover URL, then
     * fills the author, title, tags and labels and wires the panel's buttons. The cover theme uses
     * white icons and text with a soft shadow over a tinted overlay. The plain theme uses blue and
     * grey colours and turns shadows off with a zero radius.
     */
    private void setAbove() {

        List<CP> cps = bookDetail.getCps();
        OriginBook origins = bookDetail.getOrigin();
        List<Role> singles = bookDetail.getSingles();
        List<Tag> tags = bookDetail.getTags();

        if (!TextUtils.isEmpty(bookDetail.getCover())) {
            // 有背景
            final Target target = new Target() {
                @Override
                public void onBitmapLoaded(final Bitmap bitmap,
                        Picasso.LoadedFrom from) {
                    coverBitmap = bitmap;
                    AlphaAnimation showAnimation = new AlphaAnimation(0.0f, 1.0f);
                    showAnimation.setDuration(1000);
                    showAnimation.setFillAfter(true);
                    topCoverImg.setImageBitmap(bitmap);
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {

                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            };

            // Picasso keeps only a weak reference to a Target. Storing it as the view's tag keeps
            // it reachable until the image arrives.
            topCoverImg.setTag(target);
            Picasso.with(this)
                    .load(bookDetail.getCover()).into(target);

            // The overlay is shown only in the cover theme, filled with the transparent_20 colour;
            // the plain theme hides it.
            topCoverColor.setVisibility(View.VISIBLE);
            topCoverColor.setBackgroundColor(getResources().getColor(
                    R.color.transparent_20));

            closeImg.setImageResource(R.mipmap.arrow_left_white);
            moreImg.setImageResource(R.mipmap.icon_nav_more_w);
            down.setImageResource(R.mipmap.icon_arrows_down_w);
            // The boolean selects white tag styling over a cover and gray styling otherwise.
            disPoseBookTag(cps, singles, origins, true, bookDetail.getId(),
                    bookDetail.isAllMember(), bookDetail.isCrossover(),
                    bookDetail.getHints());

            topAutherName.setTextColor(Color.WHITE);
            topBooktitleTxt.setTextColor(Color.WHITE);
            topUpdatetimeTxt.setTextColor(Color.WHITE);
            topDesTxt.setTextColor(Color.WHITE);
            topStyle.setTextColor(Color.WHITE);

            topAutherName.setShadowLayer(6, 0, 0, getResources().getColor(
                    R.color.black_20));
            topBooktitleTxt.setShadowLayer(6, 0, 0, getResources().getColor(
                    R.color.black_20));
            topUpdatetimeTxt.setShadowLayer(6, 0, 0, getResources().getColor(
                    R.color.black_20));
            topDesTxt.setShadowLayer(6, 0, 0, getResources().getColor(
                    R.color.black_20));
            topStyle.setShadowLayer(6, 0, 0, getResources().getColor(
                    R.color.black_20));

        } else {
            closeImg.setImageResource(R.mipmap.bookdetail_back_blue);
            moreImg.setImageResource(R.mipmap.icon_nav_more_blue);
            topCoverImg.setBackgroundColor(Color.WHITE);
            down.setImageResource(R.mipmap.icon_arrows_down);
            topCoverColor.setVisibility(View.INVISIBLE);
            disPoseBookTag(cps, singles, origins, false, bookDetail.getId(),
                    bookDetail.isAllMember(), bookDetail.isCrossover(),
                    bookDetail.getHints());

            topAutherName.setTextColor(Color.parseColor("#000000"));
            topBooktitleTxt.setTextColor(Color.parseColor("#2e9fff"));
            topUpdatetimeTxt.setTextColor(Color.parseColor("#707376"));
            topDesTxt.setTextColor(Color.parseColor("#707376"));
            topStyle.setTextColor(Color.parseColor("#a8b0b5"));

            topAutherImg.setBorderColor(Color.parseColor("#dfe2e6"));

            topAutherName.setShadowLayer(0, 0, 0, getResources().getColor(
                    R.color.black_20));
            topBooktitleTxt.setShadowLayer(0, 0, 0, getResources().getColor(
                    R.color.black_20));
            topUpdatetimeTxt.setShadowLayer(0, 0, 0, getResources().getColor(
                    R.color.black_20));
            topDesTxt.setShadowLayer(0, 0, 0, getResources().getColor(
                    R.color.black_20));
            topStyle.setShadowLayer(0, 0, 0, getResources().getColor(
                    R.color.black_20));
        }

        // This check runs after the tag rows are built. A book without any author ends the
        // activity here, before any of the listeners below are attached.
        if (bookDetail.getAuthors().size() <= 0) {
            finish();
            return;
        }

        final Author author = bookDetail.getAuthors().get(0);

        AppUtils.setAuthorDefaultPhoto(this, author, topAutherImg);
        topAutherName.setText(author.getName());
        topBooktitleTxt.setText(bookDetail.getName());
        // TimeUtil.diffTimeTool turns the creation time into relative text, and the 创建于 prefix
        // goes before it.
        topUpdatetimeTxt.setText("创建于 "
                + TimeUtil.diffTimeTool(bookDetail.getCreateTime()));

        disPoseBookStyle(tags);
        setTags();

        // 设置likeImg
        refreshFavimg();

        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onback();
            }
        });

        moreImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                more();// 分享
                // 友盟统计
                MobclickAgent.onEvent(BookDetailsActivity.this,
                        "book_clickshare");
            }
        });

        likeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                favorite();
            }
        });

        // The arrow, the cover image and the top bar all collapse the top panel with pullUp, then
        // show the bottom bar and capture the top-bar image.
        down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pullDownView.pullUp();
                showBottomBtn();
            }
        });

        topAutherImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoPersonal(author.getId());
            }
        });

        topBarBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isShowTopView tells which panel is showing: a tap while the top panel is shown
                // collapses it, and otherwise the tap reopens it.
                if (pullDownView.isShowTopView == true) {
                    pullDownView.pullUp();
                    showBottomBtn();
                } else {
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
     * Captures the screen once into currBg and crops the top-bar strip into bitmap for topBarBg;
     * later calls do nothing while currBg is set. With a translucent status bar the strip starts
     * at y 0 and includes the status bar height. On older versions it starts below the status bar
     * and is 44 dp tall. Example on KitKat at density 3 with a 72 px status bar: a full-width
     * strip 204 px tall taken from the top.
     */
    private void setTopBar() {
        // 设置背景
        if (currBg == null) {
            currBg = com.zalmelin.app.utils.DisplayUtil.saveCurrentImage(this);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                bitmap = Bitmap
                        .createBitmap(
                                currBg,
                                0,
                                0,
                                DisplayUtil.getScreenWidth(),
                                (int) DisplayUtil.dpToPx(44)
                                        + getStatusBarHeight());
            } else {
                bitmap = Bitmap.createBitmap(currBg, 0, getStatusBarHeight(),
                        DisplayUtil.getScreenWidth(), (int) DisplayUtil.dpToPx(44));
            }

            topBarBg.setImageBitmap(bitmap);
        }
    }

    /**
     * 获取状态栏高度
     **/
    public int getStatusBarHeight() {
        // Reads the platform dimension status_bar_height. When that resource id is not found it
        // returns 0, which reduces the top-bar sizing to 44 dp alone.
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    private void showBottomBtn() {
        showBottom();
        setTopBar();
    }

    /**
     * setTopBar creates both screen bitmaps, and onDestroy releases them through recycleBitmap.
     */
    Bitmap currBg;// 本界面当前的背景
    Bitmap bitmap;// 本界面当前的背景(裁剪后)
    private Bitmap coverBitmap;// 封面图片

    /**
     * Recycles and nulls both screen bitmaps. Because currBg is then null, a later setTopBar call
     * would capture the screen again.
     */
    private void recycleBitmap() {
        if (currBg != null) {
            currBg.recycle();
            currBg = null;
        }

        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }

    }

    private void setBottom() {

        bottomRead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                read();

                // 友盟统计
                MobclickAgent.onEvent(BookDetailsActivity.this,
                        "book_clickreadnow");
            }
        });
    }

    /**
     * 收藏按钮
     */
    public void favorite() {
        // The heart is disabled until the request's done() enables it again, so a second tap
        // cannot start a competing request. Success flips isFaved, moves favCnt by one and redraws
        // the icon. Failure only shows a toast and leaves the count unchanged.
        likeImg.setEnabled(false);
        if (bookDetail != null) {
            // The callbacks capture this Count at tap time and update that same object.
            final Count count = bookDetail.getCount();
            if (count.isFaved()) {
                bookApi.unFavorite(bookId, new OnDataRequestListener<String>() {
                    @Override
                    public void onRequestDataSuccess(String data) {
                        if (!isFinishing()) {
                            count.setFaved(false);
                            int favNum = count.getFavCnt();
                            // Example: a count of 5 becomes 4 on unfavorite, and 5 becomes 6 in
                            // the favorite branch below.
                            count.setFavCnt(--favNum);
                            refreshFavimg();
                        }
                    }

                    @Override
                    public void done() {
                        if (!isFinishing()) {
                            likeImg.setEnabled(true);
                        }
                    }

                    @Override
                    public void onRequestDataFailed(int code, String msg) {
                        if (!isFinishing()) {
                            CommonTools.showToast(BookDetailsActivity.this,
                                    R.string.unfavorite_failed);
                        }
                    }
                });
            } else {
                // 友盟统计
                MobclickAgent.onEvent(BookDetailsActivity.this, "book_clicklike");

                bookApi.favorite(bookId, new OnDataRequestListener<String>() {
                    @Override
                    public void onRequestDataSuccess(String data) {
                        if (!isFinishing()) {
                            count.setFaved(true);
                            int favNum = count.getFavCnt();
                            count.setFavCnt(++favNum);
                            refreshFavimg();
                        }
                    }

                    @Override
                    public void done() {
                        if (!isFinishing()) {
                            likeImg.setEnabled(true);
                        }
                    }

                    @Override
                    public void onRequestDataFailed(int code, String errormsg) {
                        if (!isFinishing()) {
                            CommonTools.showToast(BookDetailsActivity.this,
                                    R.string.favorite_failed);
                        }
                    }
                });
            }
        }
    }

    /**
     * Chooses among three icons: the on icon when favourited, otherwise the white outline over a
     * cover or the plain icon when there is no cover.
     */
    private void refreshFavimg() {
        Count count = bookDetail.getCount();
        boolean fav = count.isFaved();
        if (fav) {
            likeImg.setImageResource(R.mipmap.icon_nav_like_on);
        } else {
            if (TextUtils.isEmpty(bookDetail.getCover())) {// 无图
                likeImg.setImageResource(R.mipmap.like_msg_icon);
            } else {
                likeImg.setImageResource(R.mipmap.icon_nav_like_w);
            }
        }
    }

    /**
     * 保存书到书架
     */
    @OnClick(R.id.ll_inshelf)
    public void saveBookToBookshelf() {
        // 友盟统计
        MobclickAgent.onEvent(BookDetailsActivity.this,
                "book_clickaddtoshelf");

        // Without a network the method returns here with a toast, before any button state changes.
        if (!AppUtils.isNetworkAvailable()) {
            CommonTools.showToast(this, R.string.err_network);
            return;
        }

        // 如果开启了只有wifi才下载，并且当前网络不是WiFi状态，则弹提示框
        if (SettingManager.isDownloadInWifi(this) && !AppUtils.isWifiActive(this)) {
            new WifiDialog(this, bookId, "detail").show();
        } else {
            // If the detail has not loaded yet, a tap past the checks above does nothing more.
            if (bookDetail != null) {

                // startDl disables the button and shows 0% before the chapter list request, so
                // progress is visible from the start.
                startDl();
                new BookChapterApi().getChapterList(bookId, new BookChapterApi.ChapterListListener() {
                    @Override
                    public void onRequestDataFailed(int code, String msg) {
                        if (!isFinishing()) {
                            toShelfFailed();
                            CommonTools.showToast(BookDetailsActivity.this, msg);
                        }
                    }

                    @Override
                    public void onRequestDataSuccess(final ArrayList<BookChapter> all, final ArrayList<BookChapter> added,
                                                     final ArrayList<BookChapter> updated, final ArrayList<Integer> delete, final long tick, int reviewBookCnt, int reviewCnt) {
                        if (!isFinishing()) {

                            // The download list is the local chapter cache for this book plus the
                            // server's newly added chapters; with no cache, only the added
                            // chapters are used. Example: 10 cached chapters and 2 added give a
                            // 12-entry list.
                            List<BookChapter> list = new BookChapterDao(BookDetailsActivity.this).findChapterByBookId(bookId);
                            if (list == null) {
                                //没有本地缓存，则下载服务器返回的新增章节
                                list = added;
                            } else {
                                //有本地缓存则追加新增的章节
                                if (added != null) {
                                    list.addAll(added);
                                }
                            }
                            // An empty result leaves nothing to download, so the button is reset
                            // and the no-data message shown.
                            if (list == null || list.size() == 0) {
                                CommonTools.showToast(BookDetailsActivity.this, R.string.book_nodata);
                                toShelfFailed();
                                return;
                            }
                            // Each download callback switches to the main thread with
                            // runOnUiThread and skips its work once the activity is finishing.
                            DownloadManager.getInstance().startDownload(bookId, list, false, new DownloadManager.DownloadCallBack() {
                                @Override
                                public void refreshProgress(JSONObject result, final int progress) {
                                    if (!isFinishing()) {
                                        runOnUiThread(new Runnable() {
                                            public void run() {
                                                progress(progress);
                                            }
                                        });

                                    }
                                }

                                @Override
                                public void downloadComplete(boolean isPartFailed) {
                                    if (!isFinishing()) {
                                        runOnUiThread(new Runnable() {
                                            public void run() {
                                                // Saves the local records with the shelf flags and
                                                // the chapter tick from the list response, registers
                                                // the book through BookShelfApi, then switches the
                                                // button to its in-shelf state.
                                                addbook(true, tick);

                                                BookShelfApi.getInstance().addBook(myBook, bookId);

                                                setBookShelButton();

                                                // The update broadcast goes out one second after the
                                                // records are written, through a Handler created
                                                // inside the main-thread runnable.
                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        //添加书籍后发送更新广播
                                                        Intent intent = new Intent("com.app.zalmelin.book.update");
                                                        sendBroadcast(intent);
                                                    }
                                                }, 1000);
                                            }
                                        });
                                    }
                                }

                                @Override
                                public void downloadFailed(JSONObject result) {
                                    if (!isFinishing()) {
                                        runOnUiThread(new Runnable() {
                                            public void run() {
                                                toShelfFailed();
                                                CommonTools.showToast(BookDetailsActivity.this, R.string.err_network);
                                            }
                                        });
                                    }
                                }
                            });
                        }
                    }
                });
            }
        }
    }

    /**
     * Returns the button to an enabled state that allows a retry, with the failure label and a
     * zeroed, hidden progress bar.
     */
    private void toShelfFailed() {
        ll_toshelf.setEnabled(true);
        tv_inshelf.setText(R.string.book_detail_shelf_failed);
        pb_download.setProgress(0);
        pb_download.setVisibility(View.GONE);
    }

    /**
     * Example: progress 40 sets the bar to 40 and shows the downloading string formatted with 40,
     * followed by %.
     */
    private void progress(int progress) {
        pb_download.setProgress(progress);
        tv_inshelf.setText(getString(R.string.book_detail_shelf_downloading, progress) + "%");
    }

    /**
     * 开启下载
     */
    private void startDl() {
        ll_toshelf.setEnabled(false);
        pb_download.setVisibility(View.VISIBLE);
        progress(0);
    }

    /**
     * Passing -1 opens the reader with no chapter chosen.
     */
    public void read() {
        gotoRead(-1);
    }

    public void onback() {
        finish();
    }

    /**
     * Passes the chapter count to the dialog, or 0 when the chapter list has not arrived.
     */
    public void more() {
        int size = 0;
        if (mChapters != null) {
            size = mChapters.size();
        }
        BookDetailDialog dialog = new BookDetailDialog(this, bookDetail, size);
        dialog.show();
    }

    // 设置书题材或口味 -----分割
    private void disPoseBookStyle(List<Tag> tags) {
        // Joins trimmed tag names with commas; for example, two tags A and B give A,B. Text longer
        // than 21 characters hides the description line and goes into topStyle after the 题材&口味
        // prefix. Shorter text goes into topDesTxt, or 无 when there are no tags.
        String string = "";
        for (int i = 0; i < tags.size(); i++) {
            string += tags.get(i).getName().trim();
            if (i < tags.size() - 1) {
                string += ",";
            }
        }

        if (string.length() > 21) {// 展示不下
            topDesTxt.setVisibility(View.GONE);
            topStyle.setText("题材&口味" + "  " + string);
        } else {
            topDesTxt.setText(TextUtils.isEmpty(string) ? "无" : string);
        }
    }

    // 设置标签（lay用处理换行）
    private LinearLayout currTagLayout;
    /**
     * currTagLayout and this running width describe the row being filled. They only have meaning
     * during disPoseBookTag, which sets currTagLayout back to null at the end.
     */
    private int currAllTaglength;// 当前lay Item长度总和

    /**
     * Rebuilds the tag rows from scratch: it clears topTaglay, starts one empty row, then adds
     * tags in a fixed order. The order is origin, each CP, each hint, each single role with the 中心
     * suffix, then the all-member and crossover tags. Each tag carries its type string and the
     * matching object, so its click can open the related subscription.
     */
    private void disPoseBookTag(List<CP> cps, List<Role> singles,
                                OriginBook origins, boolean isHanBackground,
                                final String id, boolean isAllMember,
                                boolean isCossover, final List<Hint> hints) {
        topTaglay.removeAllViews();
        currAllTaglength = 0;
        // The first row keeps default layout params, without the top margin that later rows get.
        currTagLayout = new LinearLayout(this);
        topTaglay.addView(currTagLayout);

        if (origins != null && !TextUtils.isEmpty(origins.getName())) {
            String origin = origins.getName();
            addBookTag(origin, isHanBackground, "origin", id,
                    null, null, origins, null);
        }

        for (int i = 0; i < cps.size(); i++) {
            addBookTag(cps.get(i).getShortName(), isHanBackground,
                    "cp", id, cps.get(i), null, origins, null);
        }

        for (int i = 0; i < hints.size(); i++) {
            addBookTag(hints.get(i).getHintName(), isHanBackground,
                    "hint", id, null, null, null, hints.get(i));
        }

        for (int i = 0; i < singles.size(); i++) {
            addBookTag(singles.get(i).getName() + "中心", isHanBackground, "role", id, null,
                    singles.get(i), origins, null);
        }

        if (isAllMember) {
            addBookTag("全员向", isHanBackground, "all", id,
                    null, null, origins, null);
        }
        if (isCossover) {
            addBookTag("Crossover", isHanBackground, "crossover",
                    id, null, null, origins, null);
        }

        currTagLayout = null;
    }

    private void addBookTag(final String name, boolean isHanBackground,
                            final String type, final String id, final CP cp, final Role role,
                            final OriginBook origins, final Hint hint) {
        // Inflating with a null parent lets the tag be measured on its own before it is placed in
        // a row.
        View view = LayoutInflater.from(this).inflate(
                R.layout.item_book_tag, null);
        TextView book_tag = (TextView) view.findViewById(R.id.book_tag);
        book_tag.setText(" " + name + " ");

        // 动态计算文本宽度
        int width = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int height = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        view.measure(width, height);
        int tagTxtWidth = view.getMeasuredWidth();
        int tagWidth = (int) (DisplayUtil.getScreenWidth() - DisplayUtil
                .dpToPx(60));
        // A new row starts when the running width plus this tag would exceed the screen width
        // minus 60 dp. Example: on a 1080 px screen at density 3 the limit is 900 px, so a row
        // holding 850 px plus a 100 px tag starts a new row with this tag in it. A tag wider than
        // the limit also gets a new row.
        if (currAllTaglength + tagTxtWidth > tagWidth) {// 需要换行
            currTagLayout = new LinearLayout(this);
            LinearLayout.LayoutParams tagLP = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // This is a 10 px gap between rows, in raw pixels.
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

        // Restyles every tag added so far, not only this one, so after the last add all tags share
        // the theme.
        if (isHanBackground) {
            setTagWhite();
        } else {
            setTagGray();
        }

        book_tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 友盟统计
                MobclickAgent.onEvent(BookDetailsActivity.this,
                        "book_clickbooktag");

                CommonIntent commonIntent = new CommonIntent(
                        BookDetailsActivity.this);
                // Passes the tag's type and whichever of cp, role, hint or origins applies for
                // that tag to CommonIntent.
                commonIntent.startRelateSubscription(id, type, origins, name,
                        cp, role, hint);
            }
        });
    }

    /**
     * White text, white background and a shadow for the cover theme. Each child of topTaglay is
     * cast to LinearLayout, so only tag rows may be added there.
     */
    private void setTagWhite() {
        for (int i = 0; i < topTaglay.getChildCount(); i++) {
            LinearLayout taglay = (LinearLayout) topTaglay.getChildAt(i);
            for (int j = 0; j < taglay.getChildCount(); j++) {
                TextView book_tag = (TextView) taglay.getChildAt(j).findViewById(R.id.book_tag);
                book_tag.setTextColor(getResources().getColor(
                        R.color.white_10));
                book_tag.setBackgroundResource(R.drawable.tag_bg_white);
                book_tag.setShadowLayer(6, 0, 0, getResources().getColor(
                        R.color.black_20));
            }
        }
    }

    /**
     * Blue text on a gray background with the shadow radius set to zero, for the theme without a
     * cover.
     */
    private void setTagGray() {
        for (int i = 0; i < topTaglay.getChildCount(); i++) {
            LinearLayout taglay = (LinearLayout) topTaglay.getChildAt(i);
            for (int j = 0; j < taglay.getChildCount(); j++) {
                TextView book_tag = (TextView) taglay.getChildAt(j).findViewById(R.id.book_tag);
                book_tag.setTextColor(getResources().getColor(
                        R.color.font_blue));
                book_tag.setBackgroundResource(R.drawable.tag_bg_gray);
                book_tag.setShadowLayer(0, 0, 0, getResources().getColor(
                        R.color.black_20));
            }
        }
    }

    /**
     * Shows at most one level label (levels 1, 2 and 3 each have their own text and colour) and
     * the ended label when status is 1. typeLay stays hidden unless one of them is visible.
     * Example: level 0 with status 1 hides the level label but shows typeLay for the ended label.
     */
    private void setTags() {
        typeLay.setVisibility(View.GONE);

        TextView tag_first = (TextView) this.findViewById(R.id.tag_first);
        // tag_translate is looked up, and the code below always hides it.
        TextView tag_translate = (TextView) this.findViewById(R.id.tag_translate);
        TextView tag_end = (TextView) this.findViewById(R.id.tag_end);
        int level = bookDetail.getLevel();

        tag_first.setVisibility(View.VISIBLE);

        switch (level) {
            case 1: // 首发
                tag_first.setText("首发");
                tag_first.setBackgroundResource(R.drawable.shape_round_blue);
                typeLay.setVisibility(View.VISIBLE);
                break;
            case 2: // 特约
                tag_first.setText("特约");
                tag_first.setBackgroundResource(R.drawable.shape_round_pink);
                typeLay.setVisibility(View.VISIBLE);
                break;
            case 3: // 独家
                tag_first.setText("独家");
                tag_first.setBackgroundResource(R.drawable.shape_round_pink);
                typeLay.setVisibility(View.VISIBLE);
                break;
            default:
                tag_first.setVisibility(View.GONE);
        }

        tag_translate.setVisibility(View.GONE);

        tag_end.setVisibility((bookDetail.getStatus() == 1) ? View.VISIBLE
                : View.GONE);
        if (bookDetail.getStatus() == 1) {
            typeLay.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Requests the detail together with chapters, one comment and impressions. The side callbacks
     * store that data in fields, and the success callback renders it. The full screen and chapter
     * summary are drawn only when isFirst is true; comments and impressions are drawn on every
     * call. A null detail is ignored, a failure shows the message and closes the screen, and every
     * callback does nothing once the activity is finishing.
     */
    private void getBookDetail(String bookId, final boolean isFirst) {
        new OldWriteApi().getBookDetail(bookId, new OldWriteApi.BookRequestListener() {
            @Override
            public void onRequestDataSuccess(OldBook data) {
                if (!isFinishing()) {
                    bookDetail = data;
                    if (bookDetail != null) {
                        // myBook keeps its stored shelf fields and takes the fresh book data.
                        myBook.setBook(bookDetail);
                        if (isFirst) {
                            progressBar.setVisibility(View.GONE);
                            setData();
                            showChapters();
                        }

                        showComments();
                        showImpressions();
                    }
                }
            }

            @Override
            public void done() {
                if (!isFinishing()) {

                }
            }

            @Override
            public void onRequestDataFailed(int code, String msg) {
                if (!isFinishing()) {
                    CommonTools.showToast(BookDetailsActivity.this, msg);
                    finish();
                }
            }

            @Override
            public void chatpters(ArrayList<BookChapter> chapters) {
                if (!isFinishing()) {
                    // Refreshes keep mChapters as it was loaded the first time.
                    if (isFirst) {
                        mChapters = chapters;
                    }
                }
            }

            @Override
            public void comment(Comment comment) {
                if (!isFinishing()) {
                    mComment = comment;
                }
            }

            @Override
            public void impressions(ArrayList<ImpressionNew> impressions) {
                if (!isFinishing()) {
                    mImpressions = impressions;
                }
            }
        });
    }

    /**
     * Shows the time of the last chapter update and, when mChapters is set, a chapter count such
     * as 第12章 for 12 chapters.
     */
    private void showChapters() {
        allChapterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoAllChapters();

                // 友盟统计
                MobclickAgent.onEvent(BookDetailsActivity.this,
                        "book_clickchapters");

            }
        });

        bookStateTxt.setText(TimeUtil.diffTimeTool(bookDetail
                .getChapterLastUpdateTime()) + "更新:");
        if (mChapters != null) {
            bookUpdateChapterTxt.setText("第" + mChapters.size() + "章");
        }

        // With 12 chapters the tap opens index 11. An empty list gives 0 - 1 = -1, the same as a
        // missing list.
        bookUpdateChapterTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转到章节最后一处
                gotoRead(mChapters != null ? mChapters.size() - 1 : -1);
            }
        });
    }

    /**
     * 全部章节
     */
    public void gotoAllChapters() {
        // Request code 1 lets onActivityResult open the reader at the chapter picked in
        // ContentsActivity.
        Intent intent = new Intent(this, ContentsActivity.class);// 跳转目录
        intent.putExtra("key_book_id", bookDetail.getId());
        startActivityForResult(intent, 1);
    }

    /**
     * 看
     */
    private void gotoRead(int chapterIndex) {
        // Prefers the latest database row over the held record, so shelf state written by a
        // finished download is kept. If the held book's generated id is 0, it is replaced by the
        // loaded detail. The record is then saved without the shelf flag before the reader opens.
        OldMyBook temp = myBookDao.findBook(bookId);
        if (temp != null) {
            myBook = temp;
        }
        if (myBook.getBook().getGeneratedId() == 0) {
            myBook.setBook(bookDetail);
        }
        addbook(false, 0);
        AppUtils.gotoRead(this, myBook, chapterIndex, "detail");
    }

    /**
     * When inShelf is true the record is marked shelved, synced and not updated, and a positive
     * tick is stored as the chapter tick. Every call writes both the book row and the record, so
     * reading alone also creates local rows.
     */
    private void addbook(boolean inShelf, long tick) {
        if (inShelf) {
            myBook.setInshelf(inShelf);
            myBook.setSyncdone(true);
            myBook.setIsUpdate(false);
        }
        if (tick > 0) {
            myBook.setChaptertick(tick);
        }
        bookDao.insertOrUpdate(myBook.getBook());
        myBookDao.insertOrUpdate(myBook);
    }

    /**
     * Hides every comment element first, so each refresh starts from the same state. It then shows
     * either the empty state with a write button or one featured comment row. The list is cleared
     * at the start, so at most one row exists.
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

            commentBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toComment();

                    // 友盟统计
                    MobclickAgent.onEvent(BookDetailsActivity.this,
                            "book_clickwriteacomment");
                }
            });
        } else {
            allcommentTxt.setVisibility(View.VISIBLE);
            commentLine.setVisibility(View.VISIBLE);

            // The link shows the book's total review count, not the number of rows on screen.
            int all = bookDetail.getCount().getReviewCnt();
            allcommentTxt.setText("查看全部" + all + "条记录");
            allcommentTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    allReview();

                    // 友盟统计
                    MobclickAgent.onEvent(BookDetailsActivity.this,
                            "book_clickallcomments");
                }
            });

            // 取出新书评
            int height = (int) com.zalmelin.app.utils.DisplayUtil.dpToPx(
                    getResources(), 1);
            LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, height);
            View convertView = View.inflate(this,
                    R.layout.book_detail_review_item, null);
            ll_review_list.addView(convertView, LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            // 初始化控件
            TextView reviewInfo = (TextView) convertView.findViewById(R.id.info);
            reviewInfo.setText(mComment.getContent());

            ImageView avatar = (ImageView) convertView
                    .findViewById(R.id.user_avatar);
            AppUtils.setDefaultPhoto(this, mComment.getUserInfo(), avatar);

            TextView nameText = (TextView) convertView
                    .findViewById(R.id.user_name);
            nameText.setText(mComment.getUserInfo() != null ? mComment
                    .getUserInfo().getNickname() : "");

            TextView timeText = (TextView) convertView.findViewById(R.id.time);
            timeText.setText(TimeUtil.diffTimeTool(mComment.getCreateTime()));

            // A tap on the row attaches the book to the comment and opens the comment detail
            // screen with it.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mComment.setBook(bookDetail);
                    Intent intent = new Intent(BookDetailsActivity.this,
                            BookCommentDetailActivity.class);
                    intent.putExtra("key_intent_obj", mComment);
                    startActivity(intent);

                    // 友盟统计
                    MobclickAgent.onEvent(BookDetailsActivity.this,
                            "book_clickacomment");
                }
            });

            View replyIcon = convertView.findViewById(R.id.reply_icon);
            replyIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toComment();

                    // 友盟统计
                    MobclickAgent.onEvent(BookDetailsActivity.this,
                            "book_clickreplyancoment");
                }
            });

            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mComment.getUserInfo() != null) {
                        gotoPersonal(mComment.getUserInfo().getId());
                    }
                    // 友盟统计
                    MobclickAgent.onEvent(BookDetailsActivity.this,
                            "book_clickreaderuser");
                }
            });

            final Count count = mComment.getCount();

            TextView replyNum = (TextView) convertView
                    .findViewById(R.id.reply_num);
            // A zero count shows as empty text rather than 0; the praise count below follows the
            // same rule.
            replyNum.setText(count.getReviewCnt() == 0 ? "" : "" + count.getReviewCnt());

            final TextView praiseNum = (TextView) convertView
                    .findViewById(R.id.praise_num);
            praiseNum.setText(count.getFavCnt() == 0 ? "" : "" + count.getFavCnt());

            final ImageView praiseIcon = (ImageView) convertView
                    .findViewById(R.id.praise_icon);
            praiseIcon
                    .setImageResource(count.isFaved() ? R.mipmap.like_blue
                            : R.mipmap.like);
            praiseIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The toggle updates the screen first: icon, count and flag change at once,
                    // and the request is sent with no listener, so the screen does not wait for
                    // the server. Example: favCnt 3 becomes 4 on like and goes back to 3 on
                    // unlike.
                    int favCnt = 0;
                    try {
                        favCnt = Integer.valueOf(count.getFavCnt());
                    } catch (Exception e) {
                    }

                    if (count.isFaved()) {
                        commentAPI.delFavReview(mComment.getId(), null);
                        praiseIcon.setImageResource(R.mipmap.like);
                        count.setFavCnt(--favCnt);
                        count.setFaved(false);
                    } else {
                        // 友盟统计
                        MobclickAgent.onEvent(BookDetailsActivity.this,
                                "book_clicklikeancoment");
                        commentAPI.favReview(mComment.getId(), null);
                        praiseIcon
                                .setImageResource(R.mipmap.like_blue);
                        count.setFavCnt(++favCnt);
                        count.setFaved(true);
                    }

                    praiseNum.setText(count.getFavCnt() == 0 ? "" : ""
                            + count.getFavCnt());

                }
            });

        }
    }

    /**
     * Sends mComment as the intent object; from the empty-state button this is null.
     */
    public void toComment() {
        Intent intent = new Intent(this, BookCommentDetailActivity.class);
        intent.putExtra("key_intent_obj", mComment);
        startActivity(intent);
    }

    public void allReview() {
        Intent intent = new Intent(this, BookCommentActivity.class);
        intent.putExtra("book", bookDetail);
        startActivity(intent);
    }

    /**
     * Follows the same reset-then-fill pattern as showComments. A missing or empty list shows the
     * empty state and the add button. Otherwise the chips appear with a view-all link that shows
     * the book's impression count.
     */
    private void showImpressions() {
        fl_impression_list.setVisibility(View.GONE);
        tv_no_impression.setVisibility(View.GONE);
        impressionBtn.setVisibility(View.GONE);
        allImpressionTxt.setVisibility(View.GONE);
        impressionLine.setVisibility(View.GONE);

        if (mImpressions == null || mImpressions.size() == 0) {
            tv_no_impression.setVisibility(View.VISIBLE);
            impressionBtn.setVisibility(View.VISIBLE);

            impressionBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toImpression();

                    // 友盟统计
                    MobclickAgent.onEvent(BookDetailsActivity.this,
                            "book_clickaddanimpression");
                }
            });

        } else {
            fl_impression_list.setVisibility(View.VISIBLE);
            fl_impression_list.setImpressionClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each chip view carries its ImpressionNew as its tag. The avatar opens that
                    // user's page, the count area toggles the like, and other ids are ignored.
                    final ImpressionNew impression = (ImpressionNew) v.getTag();
                    switch (v.getId()) {
                        case R.id.fav_author_icon:
                            jump2PersonalCenterPage(impression.getUserid());
                            break;
                        case R.id.fav_ll_count:
                            fav(impression, v);
                            break;
                        default:
                            break;
                    }
                }
            });

            allImpressionTxt.setVisibility(View.VISIBLE);
            impressionLine.setVisibility(View.VISIBLE);

            int all = bookDetail.getImpressCnt();

            allImpressionTxt.setText("查看全部" + all + "条印象");

            // 数据源
            fl_impression_list.addImpression(mImpressions, true);
            // 处理一下高度：过高时限制为固定高度
            int w = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            // If the measured height minus 40 dp is above 100 dp, the list is fixed at 120 dp.
            // Example at density 2: 300 px measured minus 80 px is 220 px, above 200 px, so the
            // height becomes 240 px. Shorter lists keep their layout height.
            fl_impression_list.measure(w, h);
            int height = fl_impression_list.getMeasuredHeight()
                    - (int) DisplayUtil.dpToPx(40);
            int lh = (int) DisplayUtil.dpToPx(100);
            if (height > lh) {
                LinearLayout.LayoutParams LP = (LinearLayout.LayoutParams) fl_impression_list
                        .getLayoutParams();
                LP.height = (int) DisplayUtil.dpToPx(120);
                fl_impression_list.setLayoutParams(LP);
            }

            allImpressionTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    allImpression();

                    // 友盟统计
                    MobclickAgent.onEvent(BookDetailsActivity.this,
                            "book_clickallimpressions");
                }
            });
        }
    }

    // =============== 印象列表 ===============//

    /**
     * 个人主页
     *
     * @param id 用户id
     */
    private void gotoPersonal(int id) {
        Intent intent = new Intent(this, PersonalCenterActivity.class);
        intent.putExtra("key_intent_id", id);
        startActivity(intent);
    }

    /**
     * Starts the heart animation from the top-left screen position of the tapped view.
     */
    private void showHeartAni(View v) {
        int[] arr = new int[2];
        v.getLocationOnScreen(arr);
        periscope.addHeart(arr);
    }

    public void allImpression() {
        Intent intent = new Intent(this, BookCommentActivity.class);
        intent.putExtra("index", 1);
        intent.putExtra("book", bookDetail);
        startActivity(intent);
    }

    /**
     * allImpression and toImpression open the same screen with index 1; this one also asks for the
     * keyboard.
     */
    public void toImpression() {
        Intent intent = new Intent(this, BookCommentActivity.class);
        intent.putExtra("index", 1);
        intent.putExtra("book", bookDetail);
        intent.putExtra("showkeyboard", true);
        startActivity(intent);
    }

    private void jump2PersonalCenterPage(int userId) {
        Intent intent = new Intent(this, PersonalCenterActivity.class);
        intent.putExtra("key_intent_id", userId);
        startActivity(intent);
    }

    /**
     * 点赞或取消
     */
    private void fav(final ImpressionNew impression, final View v) {
        // The loading dialog stays until done() dismisses it. Success moves favCnt by one and
        // redraws the chip at its index in mImpressions; only a new like plays the heart
        // animation.
        showLoadingDialog();
        if (!impression.isFaved()) {

            // 友盟统计
            MobclickAgent.onEvent(BookDetailsActivity.this,
                    "book_clicklikeanimpression");

            new ImpressionApi().favImpression(impression.getIpid(),
                    new OnDataRequestListener<String>() {
                        @Override
                        public void onRequestDataSuccess(String data) {
                            if (!isFinishing()) {
                                int favCnt = impression.getFavCnt();
                                impression.setFavCnt(++favCnt);
                                impression.setFaved(true);
                                fl_impression_list.refreshImpression(
                                        mImpressions.indexOf(impression),
                                        impression);

                                showHeartAni(v);
                            }
                        }

                        @Override
                        public void done() {
                            if (!isFinishing()) {
                                dismissLoadingDialog();
                            }
                        }

                        @Override
                        public void onRequestDataFailed(int code, String msg) {
                            if (!isFinishing()) {
                                CommonTools.showToast(
                                        BookDetailsActivity.this, msg);
                            }
                        }
                    });
        } else {
            new ImpressionApi().delFavImpression(impression.getIpid(),
                    new OnDataRequestListener<String>() {
                        @Override
                        public void onRequestDataSuccess(String data) {
                            if (!isFinishing()) {
                                int favCnt = impression.getFavCnt();
                                impression.setFavCnt(--favCnt);
                                impression.setFaved(false);
                                fl_impression_list.refreshImpression(
                                        mImpressions.indexOf(impression),
                                        impression);
                            }
                        }

                        @Override
                        public void done() {
                            if (!isFinishing()) {
                                dismissLoadingDialog();
                            }
                        }

                        @Override
                        public void onRequestDataFailed(int code, String msg) {
                            if (!isFinishing()) {
                                CommonTools.showToast(
                                        BookDetailsActivity.this, msg);
                            }
                        }
                    });

        }
    }

    // =============== 印象列表end ===============//

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result goes to the third-party login handler first, whatever the request code.
        ThirdPartMember.onLoginActivityResult(this, requestCode, resultCode, data);
        Logger.d(getClass(), "requestCode:" + requestCode + ",resultCode:"
                + resultCode);
        // Code 1 comes from gotoAllChapters; -1 means no chapter was chosen. REQ_WIFI_ERROR reopens
        // WifiDialog for the book id in the result data.
        if (requestCode == 1 && resultCode == RESULT_OK) {

            final int position = data.getIntExtra("book_catalog_index", -1);

            if (position != -1) {
                gotoRead(position);
            }

        } else if (requestCode == DownloadBookActivity.REQ_WIFI_ERROR
                && resultCode == RESULT_OK) {// 打开wifi重新弹出提示框
            new WifiDialog(this, data.getStringExtra("bookId"), "detail").show();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the screenshot bitmaps and the EventBus registration made in onCreate.
        recycleBitmap();

        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(CommonEvent event) {
        // Both refresh event types reload with isFirst false. The whole detail is requested again,
        // but only the comment and impression sections are redrawn.
        if ("BOOK_DETAIL_REFRESH".equals(event.type)
                || "BOOK_DETAIL_COMMENT__REFRESH".equals(event.type)) {
            getBookDetail(bookId, false);
        }
    }

}
