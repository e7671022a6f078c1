/*
 * Runs the book reader: intent extras choose a book and chapter, the chapter list comes from the
 * local database, missing chapter files are downloaded, and each chapter is paginated on its own
 * background thread whose result is posted to the main-thread handler. The handler adds the pages
 * to mPages and records the loaded chapters in three parallel structures, which later scroll
 * callbacks read to decide which neighbour to load and which to drop. Settings changes either
 * restyle the visible pages or rebuild everything through refreshBook or gotoIndex. Reading
 * position, read time and history are saved from onPause and onDestroy.
 */
package com.zalmelin.app.activity;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import com.app.bookend.activity.AddBookListActivity;
import com.app.booklibrary.bitmapfactory.PageBitmapFactory;
import com.app.booklibrary.block.PaintBlock;
import com.app.booklibrary.block.TxtPaintBlock;
import com.app.booklibrary.model.BookParameter;
import com.app.booklibrary.model.Page;
import com.app.booklibrary.parse.ParseTask;
import com.app.booklibrary.preference.BookPreference;
import com.app.booklibrary.render.Render;
import com.app.booklibrary.render.TxtRender;
import com.app.booklibrary.render.markrender.JumpTextMarkRender;
import com.app.booklibrary.render.markrender.MarkRender;
import com.app.booklibrary.render.markrender.TxtMarkRender;
import com.app.booklibrary.transformation.CircleTransformation;
import com.app.booklibrary.utils.BatteryUtil;
import com.app.booklibrary.utils.BookUtil;
import com.app.booklibrary.utils.IOUtil;
import com.app.booklibrary.view.BookSeekBar;
import com.app.booklibrary.view.BookViewPager;
import com.app.booklibrary.view.MarkPopWindow;
import com.app.booklibrary.view.PageImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.engine.library.common.tools.CommonTools;
import com.google.gson.Gson;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zalmelin.app.R;
import com.zalmelin.app.application.ZalmelinApplication;
import com.zalmelin.app.bean.Book;
import com.zalmelin.app.bean.BookStatus;
import com.zalmelin.app.bean.FirstChapterBean;
import com.zalmelin.app.bean.ReadTimeBean;
import com.zalmelin.app.bean.WalletBean;
import com.zalmelin.app.data.api.CommentApi;
import com.zalmelin.app.data.api.HistoryAPI;
import com.zalmelin.app.data.api.MySubscriptionApi;
import com.zalmelin.app.data.api.NewBookApi;
import com.zalmelin.app.data.api.ShareApi;
import com.zalmelin.app.data.base.BaseAPI;
import com.zalmelin.app.data.base.ListResponseResult;
import com.zalmelin.app.data.base.ResponseResult;
import com.zalmelin.app.data.dao.UserDao;
import com.zalmelin.app.data.db.BookChapterDao;
import com.zalmelin.app.data.db.BookExcerptDao;
import com.zalmelin.app.data.db.BookMarkDao;
import com.zalmelin.app.data.db.DraftDao;
import com.zalmelin.app.data.db.OldBookDao;
import com.zalmelin.app.data.db.OldMyBookDao;
import com.zalmelin.app.data.interfaces.OnDataListRequestListener;
import com.zalmelin.app.data.interfaces.OnDataRequestListener;
import com.zalmelin.app.data.log.LogUtil;
import com.zalmelin.app.data.model.AddFishInfo;
import com.zalmelin.app.data.model.Author;
import com.zalmelin.app.data.model.BookChapter;
import com.zalmelin.app.data.model.BookExcerpt;
import com.zalmelin.app.data.model.BookMark;
import com.zalmelin.app.data.model.Comment;
import com.zalmelin.app.data.model.Count;
import com.zalmelin.app.data.model.Draft;
import com.zalmelin.app.data.model.OldBook;
import com.zalmelin.app.data.model.OldMyBook;
import com.zalmelin.app.data.tool.JsonArrayParser;
import com.zalmelin.app.dialog.ReportReasonDialog;
import com.zalmelin.app.dialog.SimpleDialog;
import com.zalmelin.app.dialog.WifiDialog;
import com.zalmelin.app.interfac.OnShareCompleteListener;
import com.zalmelin.app.interfac.PayResultCallBack;
import com.zalmelin.app.manager.AnalyseRegisterControl;
import com.zalmelin.app.manager.DownloadManager;
import com.zalmelin.app.manager.SettingManager;
import com.zalmelin.app.net.ResultMessage;
import com.zalmelin.app.net.env.UrlAddress;
import com.zalmelin.app.net.ion.IonNetInterface;
import com.zalmelin.app.net.request.RequestListner;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.BookMarkCatalogPop;
import com.zalmelin.app.utils.CommonEvent;
import com.zalmelin.app.utils.CommonSharedPrefrence;
import com.zalmelin.app.utils.CountDownTimer;
import com.zalmelin.app.utils.DisplayUtil;
import com.zalmelin.app.utils.DisplayUtils;
import com.zalmelin.app.utils.GuidePreferenceUtils;
import com.zalmelin.app.utils.LogUtils;
import com.zalmelin.app.utils.PhpRequestPeremUtils;
import com.zalmelin.app.utils.RewardJumpUtils;
import com.zalmelin.app.utils.ShareUtils;
import com.zalmelin.app.utils.StringUtil;
import com.zalmelin.app.utils.VercitalReadBottomAndTopUtil;
import com.zalmelin.app.view.CommentDialogFragment;
import com.zalmelin.app.view.CreatePicView;
import com.zalmelin.app.view.CustomLinearLayoutManager;
import com.zalmelin.app.view.ExcerptCommentPWindow;
import com.zalmelin.app.view.ReadMorePopupWindow;
import com.zalmelin.app.view.ReportPopupWindow;
import com.zalmelin.app.view.SharePopupWindow;
import com.zalmelin.app.view.explosionfield.ExplosionField;
import com.zalmelin.app.view.item.BookReleaseItemViewNew;
import com.zalmelin.app.view.ui.WalletDialog;
import com.zalmelin.app.write.moudle.chapter.bean.Chapter;
import com.zalmelin.app.utils.NumberUtil;
import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.hdodenhof.circleimageview.CircleImageView;
import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 阅读界面
 *
 * Reader screen. Parsed chapter pages are collected in one flat list, mPages, and shown either in
 * a horizontal pager or in a vertical RecyclerView, depending on CURRENT_SCOLL_TYPE. Parse results
 * arrive as messages on the handler below. Most lookups
 * branch on CURRENT_SCOLL_TYPE, so both paths must stay in step. mPages keeps the pages of up to
 * three chapters. Its top and bottom bars are bitmaps drawn per
 * page, and its comment badge counts the excerpt comments that end on the current page.
 *
 * Legacy reader screen. It implements the listeners of its own page views, seek bar, pager and
 * popups, so those callbacks all land on this one instance.
 */
@Deprecated
public class BookReadActivity extends BaseActivity implements View.OnClickListener,
		MarkPopWindow.MarkCallBack, PageImageView.OnTapListener,
		BookSeekBar.BookSeekBarListener, ViewPager.OnPageChangeListener,
		PageImageView.onPageNextLitener, PageImageView.CallBack,
		BookReleaseItemViewNew.StartBookDetailCallBack {
	/**
	 * Copies each battery broadcast into the static BatteryUtil.batteryPercent as a fraction from
	 * 0 to 1, so code that draws a battery level can read one shared value instead of listening
	 * itself.
	 */
	private class BatteryReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
				int level = intent.getIntExtra("level", 0);
				int scale = intent.getIntExtra("scale", 100);
				// Multiplying by 1.0f forces float division. A level of 45 on a scale of 100
				// stores 0.45. A missing level extra defaults to 0, giving 0, and a missing scale
				// extra defaults to 100.
				BatteryUtil.batteryPercent = level * 1.0f / scale;
			}
		}
	}

	/**
	 * Request code for the add-to-list screen. onActivityResult checks it together with a non-null
	 * result intent; every other result goes to ShareUtils.
	 */
	public static final int REQUEST_ADDBOOKLISTSUCCESS = 212;
	/**
	 * Values for Message.what on handler. MSG_PARSE_COMPLETE carries the catalog index in arg1 and
	 * the page list in obj. The PRIOR, NEXT and CURRENT codes carry the catalog index in arg1, a
	 * chapter id in arg2 and the page list in obj.
	 */
	static final int MSG_PARSE_COMPLETE = 1;
	static final int MSG_REFRESH_ALL_BITMAP = 4;
	static final int MSG_CHANGE_PAGE_INDEX = 5;
	static final int MSG_SHOW_PROGRESSBAR = 6;
	static final int MSG_HIDE_SEEKBAR = 7;
	/**
	 * Handled by parseOtherComplete(false): the parsed chapter is appended after the loaded ones.
	 */
	static final int MSG_PARSE_NEXTPAGE_COMPLETE = 8;
	/**
	 * Handled by parseOtherComplete(true): the parsed chapter is inserted before the loaded ones,
	 * and the last loaded chapter is dropped.
	 */
	static final int MSG_PARSE_PRIORPAGE_COMPLETE = 9;
	/**
	 * Handled by parseCurrentComplete: a chapter already in mPages is swapped for its freshly
	 * parsed pages.
	 */
	static final int MSG_PARSE_CURRENT_COMPLETE = 10;
	/**
	 * Anti-aliased paint created in createBook and handed to TxtPaintBlock through its static
	 * txtPaint field, so every text block draws with this one object.
	 */
	private Paint paint;
	private BatteryReceiver batteryReceiver;// 电池广播接收器

    private String bookId;// 图书ID
    /**
     * Chapter id from the book_chapter_id extra; -1 means no excerpt jump. The MSG_PARSE_COMPLETE
     * handler resets it to -1 as soon as the jump starts, so the jump runs once per launch.
     */
    private int expertChapterId;
	private LinearLayout book_process;
	private ImageView book_mark;
	private ImageView top_bar;
	private ImageView bottom_bar;
	private View indentLayout;
	private View textSizeLayout;
	private View nighttimeLayout;
	private RelativeLayout book_bottom_progress_panel;
	private LinearLayout book_bottom_setting_panel;
	private View line1;
	private View line2;
	private View line3;

	/**
	 * Excerpt text to find and highlight once the first chapters are shown. It is read from
	 * book_chapter_string and emptied by dismissJumpExpert.
	 */
	private String expertString;
	/**
	 * Local chapter table. catalogList is re-read from it after purchases, updates and deletions,
	 * because paid and update flags are stored there.
	 */
	private BookChapterDao serializeChapterDao;

	/**
	 * Chapters passed in chapter_update when book_isupdate is true. startUpdate downloads them and
	 * invalidates their bookmarks and excerpts.
	 */
	private ArrayList<BookChapter> mUpdateChapters;
	/**
	 * Chapter ids passed in chapter_delete; delete() removes each one from the chapter table.
	 */
	private ArrayList<Integer> mDeleted;
	/**
	 * Bookmark whose start lies on the visible page, or null. findCurrentPageBookMark sets it, the
	 * book_mark click adds or removes it, and resetPageMarkStatus picks the icon from it.
	 */
	private BookMark currentPageBookMark;
	public static final int MIN_CLICK_DELAY_TIME = 1000;

	private BookViewPager viewPager;

	/**
	 * Catalog index of the page that was visible when prepareSeekBar last ran. A drag of the seek
	 * bar reported as coming from the user reloads this chapter through getPercentChapter.
	 */
	int currentPageChapter;
	// 当前页面相对整篇文章的百分比
	float currentPrecent;

	private LinearLayout progressBar;
	private TextView progressBarToast;
	private RelativeLayout text_size_style;
	private RelativeLayout scoll_style;

	private LinearLayout ll_createpic;
	private LinearLayout mCommentCountLl;
	private TextView mCommentCountTv;

	/**
	 * Popup listing the paragraph comments of a page; a new one is created on every badge tap.
	 */
	private ExcerptCommentPWindow mCommentPWindow;
	/**
	 * Selection popup shared by every page view. The onMark callbacks forward to it, and its
	 * actions call back into excerpt, deletExcerpt, copy, commentExcerpt, makePicture and share.
	 */
	private MarkPopWindow popWindow;
	/**
	 * Rebuilt by controlBarStatus for each page so the header and footer bitmaps describe that
	 * page.
	 */
	VercitalReadBottomAndTopUtil vercitalReadBottomAndTopUtil;
	private View guidance;
	private FrameLayout fl_guide;
	private ImageView iv_guide_more;
	private ImageView iv_guide_setting;
	private RelativeLayout rl_guide_more;
	private RelativeLayout rl_guide_setting;
	private ImageView iv_progress;
	private ImageView iv_setting;
	// 底部页码,和章节名
	private TextView chapter_name;
	/**
	 * Together with chapter_name, rewritten by prepareSeekBar, the chapter arrows and the
	 * MSG_PARSE_COMPLETE handler, always with the same zero-padded chapter label.
	 */
	private TextView chapter_index;
	private BookSeekBar brightnessSeekBar;
	private RelativeLayout day_night_modle_style;

	private TextView nightTimeLabel;

	private ImageView textsize_sub;
	private ImageView textsize_add;

	private TextView first_line_blank;
	private TextView first_line_no_blank;

	private TextView follow_count;
	private TextView like_count;

	private ReportPopupWindow showReportView;
	private CommentDialogFragment replyDialog;
	private OldBook book;
	private ImageView control;
	private ShareUtils shareUtils;
	private SharePopupWindow sharePopupWindow;
	private ReadMorePopupWindow morePopupWindow;
	private ImageView follow;
	private ImageView like;
	private ImageView share;
	private ImageView navi;
	private ImageView more;
    /**
     * Milliseconds of foreground time, increased in onPause by the span since startTime. onDestroy
     * converts it to whole minutes, at least one, for the analytics event.
     */
    private int readTime;// 阅读时长
	private TextView totle_comment;

	private FrameLayout message;

	/**
	 * Page view where a selection continues after it crossed the end of the previous page; set by
	 * onNextPage and read by onMarkComplete.
	 */
	PageImageView nextImageView;

	/**
	 * Page view where a cross-page selection began. onMarkComplete takes the selection start from
	 * it, and onMarkCancel resets it.
	 */
	PageImageView lastImageView;
	int oldPosition;
    private BookMarkDao bookMarkDao;// 书签Dao
	private BookExcerptDao excerptDao;

	/**
	 * Highlights for the one-off jump excerpt. setModeUI builds it over jumpExcerpts, so that list
	 * must be cleared and refilled in place rather than replaced.
	 */
	private JumpTextMarkRender jumpTextMarkRender;
	/**
	 * Highlights for saved excerpts, built by setModeUI over the excerpts list; getExperts refills
	 * that list in place so the renderer sees changes without being rebuilt.
	 */
	private MarkRender markRender;

	// 系统阅读Activity需要操作的头/尾部
	private View bookPanel;
	private View bookTopPanel;
	private View bookBottomPanel;
	private View bookBottomPanelLay;

	/**
	 * Layout and theme settings shared by ParseTask, TxtRender, the mark popup and every page
	 * view. Text size, indent and night mode changes write to it before pages are re-parsed or
	 * redrawn.
	 */
	private BookParameter bookParameter;

	/**
	 * TxtRender created by setModeUI over mPages and catalogList. Every PageBitmapFactory call
	 * renders through it, so it must exist before the first page is bound.
	 */
	private Render render;
	/**
	 * Most recently started parse. gotoIndex, refreshBook, parseBookOneChapter,
	 * parseCurrentOneChapter and onDestroy discard it before starting another or leaving.
	 */
	private ParseTask parseTask;

	/**
	 * Set by initCatalogIndex when the wanted chapter id was missing and the index fell back to an
	 * earlier chapter. The first load then lands on that chapter's last page and clears the flag.
	 */
	private boolean isUsePrior;
	/**
	 * From the book_isupdate extra; when true, the update banner can be shown and mUpdateChapters
	 * and mDeleted are read.
	 */
	private boolean isUpdate;
    private int catalogIndex;// 目录位置
    private List<BookChapter> catalogList;// 目录
	/**
	 * Books recommended at the end of the text, parsed from the subscription reply and drawn into
	 * ll_sub_book by setBookCellStyle.
	 */
	private List<OldBook> subBookList;
	/**
	 * Attached to the window in initView; addExplode plays its effect on guide views.
	 */
	private ExplosionField mExplosionField;

	/**
	 * Overlay shown on a chapter's last page, naming the next chapter or stating that the book is
	 * finished or continuing.
	 */
	private LinearLayout rl_chapter_last_page_bottom;
	// 下一章id
	private TextView tv_next_chapter_id;
	private TextView tv_next_chapter_name;
	private TextView tv_tip;
	private ImageView day_marker;
	private ImageView night_marker;
	private ImageView night_time;
	private ImageView day_time;

	// 垂直滚动
	private ImageView vertical_scoll;
	private ImageView horizantol_scoll;

	private TextView tv_text_size_line1;
	private TextView tv_scoll_line2;
	private TextView tv_day_night_line3;

	private ImageView vertical_marker;
	private ImageView horizantol_marker;

	/**
	 * Container of the scroll-mode buttons; setModeUI recolours it for night mode.
	 */
	private View read_type;
	private RelativeLayout recy_rl; // 在recycleView的容器
	private RecyclerView recycler_view;

	/**
	 * Set as the RecyclerView's layout manager in initContentView. The vertical code reads the
	 * manager back from the RecyclerView and casts it to LinearLayoutManager.
	 */
	private CustomLinearLayoutManager layoutManager;

    /**
     * CURRENT_SCOLL_TYPE holds one of these two strings. initContentView reloads it from
     * preferences under SAVE_SCOLL_TYPE, so switching mode saves the new value and restarts the
     * activity instead of changing views in place.
     */
    private String HORIZANTOL_SCOLL = "HORIZANTOL_SCOLL";
	private String VERTICAL_SCOLL = "VERTICAL_SCOLL";
	private String SAVE_SCOLL_TYPE = "SCOLL_TYPE";
	String CURRENT_SCOLL_TYPE = HORIZANTOL_SCOLL;

    private long startTime;// 阅读开始时间

    private int currentPageIndex = 0;//当前page在list中的下标
	/**
	 * True when the intent named a catalog index. The first load then ignores the saved offset in
	 * myBook and lands on the first page of that chapter.
	 */
	private boolean isChapterJump = false;

    /**
     * chapterIndexIntask holds the catalog indexes of the chapters currently in mPages in page
     * order, chapterIntask the matching chapter ids, and chapterPagesInTask maps each id to its
     * pages. They must change together: parseOtherComplete removes by position from the two lists
     * and by id from the map.
     */
    private List<Integer> chapterIntask = new ArrayList<>();
    private List<Integer> chapterIndexIntask = new ArrayList<>();
	private Map<Integer, List<Page>> chapterPagesInTask = new HashMap<>();
    private List<Page> mPages = new ArrayList<>();//当前阅读的页
    private List<BookExcerpt> excerpts = new ArrayList<>();//段评数据
	/**
	 * Holds at most one temporary highlight, the excerpt the reader was opened at;
	 * dismissJumpExpert clears it.
	 */
	private List<BookExcerpt> jumpExcerpts = new ArrayList<>();
	/**
	 * Valid bookmarks of this book, refilled in place by getMarks and searched by
	 * findCurrentPageBookMark.
	 */
	private List<BookMark> bookMarks = new ArrayList<>();
	/**
	 * The action extra. "detail" means the reader was opened from the detail screen, so the navi
	 * and book-detail buttons finish instead of opening a new detail screen.
	 */
	private String action = "";
	/**
	 * True once a book detail reply has been applied. Comment, share, follow, like, more and write
	 * buttons show an error toast until then.
	 */
	private boolean isLoadComplete = false;

	// 系统亮度变化时同步亮度条和屏幕亮度
	private ContentObserver BrightnessMode = new ContentObserver(new Handler()) {
		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			// System brightness is 0 to 255, so 128 becomes about 0.50 for both the slider and the
			// window.
			float brightness = AppUtils.getSystemBrightness(BookReadActivity.this) * 1.0f / 255.0f;
			brightnessSeekBar.setProgress(brightness);
			setScreenBrightness(brightness);
		}
	};

	/**
	 * Extra keys offered to callers; initIntentData reads the same names as literal strings.
	 */
	public static final String BOOK_CATALOG_INDEX = "book_catalog_index";
	public static final String BOOK_CHAPTER_STRING = "book_chapter_string";
	public static final String BOOK_ISUPDATE = "book_isupdate";
	public static final String BOOK_CHAPTER_ID = "book_chapter_id";
	/**
	 * Created on first use in contents and reused afterwards.
	 */
	BookMarkCatalogPop bookMarkCatalogPop;
	private OldMyBookDao myBookDao;
	/**
	 * Shelf record of this book, holding the saved chapter id, offset and progress. saveProgress
	 * writes it and reloads it from the DAO; initData finishes the activity when it or its book is
	 * missing.
	 */
	private OldMyBook myBook;
	/**
	 * Decoded from the filePath extra and passed to TxtRender.
	 */
	private Bitmap authorBitmap;
	private ImageView icon_next_chapter;
	private ImageView icon_last_chapter;
	private BookSeekBar bookSeekBar;
	private TextView textSizeSmall;
	private TextView textSizeNormal;
	private TextView textSizeBig;
	private CountDownTimer readCdt = null;// 计时读取的倒计时
	private int hasReadTime = 0;// 阅读该本书的总时长
	/**
	 * Value returned by the read-time endpoint and sent with each later report of this session.
	 */
	private String rcid = "";
	/**
	 * Book detail fetched on every resume; null until checkSuccess has been reached twice. Back
	 * and the follow buttons only act on it once it is set.
	 */
	OldBook newBookData;
	/**
	 * Passed to the comment list screen as the wonderful extra.
	 */
	private ArrayList<Comment> wonderFulComments = new ArrayList<Comment>();
	private CommentApi mDataRequest;
	/**
	 * Replaced on every getBookReviewCnt call; favorite uses the latest instance.
	 */
	NewBookApi bookApi;

	/**
	 * Day and night page backgrounds drawn once and reused by every page type. Whichever call
	 * draws one first fixes its size, and onDestroy recycles both.
	 */
	private Bitmap tempBitmap;
	private Bitmap tempNightBitmap;
	/**
	 * Current header and footer bitmaps; controlBarStatus recycles the shown ones before drawing
	 * new ones.
	 */
	Bitmap topBarBtimap = null;
	Bitmap bottomBarBtimap = null;

	private ImageView image_write;
	private ImageView image_donate;
    private ImageView image_pay;//打赏的图标
	private ImageView image_fish;

	private View rl_read_bottom;

	private RelativeLayout rl_sub_books;
	private LinearLayout ll_sub_book;

	private long tempTick;

	private View seekBarLayout;
	private Draft draft;
	private DraftDao draftDao;

	// 章节结尾
	private ImageView like_last_page;
	private ImageView donate_last_page;
	private ImageView share_last_page;
	private ImageView comment_last_page;
	private TextView totle_comment_last_page;

	/**
	 * Counts book-detail callbacks. It is never reset, so from the second callback on every
	 * chapters or detail success applies the counts.
	 */
	private int requestCount = 0;

	private ToggleButton nighttime;

	private String commentContent;

	private OldBookDao bookDao;
	/**
	 * Set by closeAutoBright when it turns automatic brightness off. While set, onPause turns it
	 * back on and onResume off again.
	 */
	private boolean openAutoBrightness = false;
	/**
	 * Pixel offset from the previous onPageScrolled call; a value not smaller than the new one
	 * marks a drag back toward the previous page.
	 */
	private int lastValue = -1;
    /**
     * Set when the recommendation bar has just been shown, so the next backward drag leaves it
     * visible once before hiding it.
     */
    boolean isFirstPageScrolled = false;
	/**
	 * Pager position restored after parseOtherComplete adds and removes chapters, so the reader
	 * stays on the same page.
	 */
	private int stablePos = 0;
	private boolean isLastLoad = false;// 表示已经到最后一章
	private boolean isFirstLoad = false;// 表示已经到第一章

	/**
	 * Timer for dismissJumpExpert, created on first use and restarted on later uses.
	 */
	private CountDownTimer cdt = null;
	/**
	 * True while a selection has continued onto the next page; resetMark clears it so the next
	 * selection can turn a page again.
	 */
	boolean isHasNext = false;
	private static boolean isfull = true;
    float blankHeight = 0;
	boolean isLastChapter = false;// 是否是最后一章
    /**
     * Keyed by chapter id as a string; getReviewExcerpt fills it and the page bindings count
     * comments from it.
     */
    private HashMap<String, List<Comment>> commentMaps = new HashMap<>();//章节的所有段评
    /**
     * Coin balance from the last wallet reply. It is one field for all pages, so the last reply
     * wins, and buy buttons compare the chapter price with it.
     */
    private int walletPrice = 0;

    /**
     * Text size step from 1 to 5; getTextSize maps 1..5 to 13, 15, 17, 19 and 21 sp. It is static,
     * so it outlives this activity, and initSettingPanel re-derives it from the saved size.
     */
    public static int textcount =3;

    /**
     * Main-thread handler. Parse threads and download callbacks post here so mPages and the
     * adapters are only changed on the main thread.
     */
    Handler handler = new Handler() {

        @SuppressWarnings("unchecked")
		@Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case MSG_REFRESH_ALL_BITMAP:        //刷新图片
                    refreshAllImage();
                    break;
                // obj is the target page index; the overlay is hidden first, then the active view
                // moves there.
                case MSG_CHANGE_PAGE_INDEX:        //滑动到
                    progressBar.setVisibility(View.GONE);
                    Integer index = (Integer) msg.obj;
                    if (CURRENT_SCOLL_TYPE.equals(VERTICAL_SCOLL)) {
                        LogUtil.e("RENJIE", "------------滑动到" + index);
                        LinearLayoutManager llm = (LinearLayoutManager) recycler_view.getLayoutManager();
                        llm.scrollToPositionWithOffset(index, 0);
                    } else {
                        viewPager.setCurrentItem(index, true);
                    }
                    break;
                case MSG_SHOW_PROGRESSBAR:
                    // Already visible: nothing to do.
                    if (progressBar.getVisibility() == View.VISIBLE) {
                        break;
                    }
                    progressBar.setVisibility(View.VISIBLE);
                    break;
                case MSG_PARSE_PRIORPAGE_COMPLETE:
                    parseOtherComplete(true, msg);
                    break;

                case MSG_PARSE_NEXTPAGE_COMPLETE:
                    parseOtherComplete(false, msg);
                    break;
                case MSG_PARSE_CURRENT_COMPLETE:

                    parseCurrentComplete(msg);
                    break;

                // Initial load chain. parseBook(book) starts one chapter before catalogIndex, and
                // each completion appends its pages and starts the next index, until catalogIndex
                // + 1 or the book's last chapter arrives. With catalogIndex 5, chapters 4, 5 and 6
                // load in that order, so mPages holds three chapters.
                case MSG_PARSE_COMPLETE:    //一个章节解析完成

                    List<Page> chapters_page = (List<Page>) msg.obj;

                    // A null page list counts as empty, so the chapter is still recorded and the
                    // chain continues.
                    if (chapters_page == null) {
                        chapters_page = new ArrayList<>();
                    }
                    // Records the chapter in all three loaded-chapter structures, then appends its
                    // pages, keeping load order equal to page order.
                    int index2 = msg.arg1;                                            //下标
                    int getChapterId = getSerializeChapter(index2).getId();            //要加载的章节
                    chapterIndexIntask.add(index2);
                    chapterIntask.add(getChapterId);
                    chapterPagesInTask.put(getChapterId, chapters_page);
                    mPages.addAll(chapters_page);
                    // Only the pager is notified here; its adapter reads mPages directly for every
                    // position.
                    if (!CURRENT_SCOLL_TYPE.equals(VERTICAL_SCOLL)) {
                        if (viewPager != null && viewPager.getAdapter() != null) {
                            viewPager.getAdapter().notifyDataSetChanged();
                        }
                    }
                    // The chain's last chapter has arrived, either the one after catalogIndex or
                    // the book's final chapter. From here the code picks the landing page, shows
                    // the view and starts follow-up work.
                    if (index2 == catalogIndex + 1 || index2 == catalogList.size() - 1) {
                        // -1 means no page found yet; later branches fall back to page 0 or 1.
                        int resultIndex = -1;

                        BookChapter chapter = getSerializeChapter(catalogIndex);
                        // Resuming the saved chapter without an explicit jump: land on the page
                        // whose body text contains the saved offset.
                        if (myBook != null && chapter != null && myBook.getChapterId() == chapter.getId() && !isChapterJump) {
                            List<Page> pages = mPages;
                            int size = pages.size();
                            for (int i = 0; i < size; i++) {
                                Page page = pages.get(i);
                                if (page.chapter.getId() == chapter.getId()) {
                                    // An offset of -1 comes from a page without text (see
                                    // getCurrentPageStart), so the first non-text page of the
                                    // chapter is chosen.
                                    if (myBook.getLastReadOffset() == -1 && !page.isValid()) {
                                        resultIndex = i;
                                        break;
                                    }
                                    List<PaintBlock> blocks = page.blocks;
                                    for (PaintBlock block : blocks) {
                                        // Titles and author notes are skipped so the offset is
                                        // only matched against body text.
                                        if (block.isAuthorSay || block.isTitle) {
                                            continue;
                                        }
                                        long lastReadOffset = myBook.getLastReadOffset();
                                        // Block ranges are half-open: with blocks 0 to 100 and 100
                                        // to 200, offset 100 lands in the second.
                                        if (lastReadOffset >= block.start && lastReadOffset < block.end) {
                                            resultIndex = i;
                                            break;
                                        }
                                    }
                                }
                                if (resultIndex != -1) {
                                    break;
                                }
                            }
                        } else {
                            // Otherwise land on the first page of the target chapter, or on its
                            // last page when isUsePrior says the saved chapter was replaced by an
                            // earlier one.
                            List<Page> pages = mPages;
                            int size = pages.size();
                            for (int i = 0; i < size; i++) {
                                Page page = pages.get(i);
                                if (page != null && page.chapter != null && chapter != null) {
                                    if (page.chapter.getId() == chapter.getId()) {
                                        // isUsePrior is consumed here so later loads land on first
                                        // pages again.
                                        if (isUsePrior) {
                                            isUsePrior = false;
                                            List<Page> chapterPages = chapterPagesInTask.get(page.chapter.getId());
                                            if (chapterPages != null) {
                                                // i is the chapter's first page, so i + size - 1 is
                                                // its last: first page 12 of a 9-page chapter gives
                                                // 20.
                                                resultIndex = i + chapterPages.size() - 1;
                                            }
                                        } else {
                                            resultIndex = i;
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                        if (resultIndex == 0 && catalogIndex == 0) {
                            if (escapeCopyRight) {
                                escapeCopyRight = false;
                                resultIndex = 1;
                            }
                        }
                        index2 = resultIndex;

                        // onProgressChanged set isChangeProgress, so the seek bar decides the
                        // landing page. This branch is checked before the isClickBack one.
                        if (isChangeProgress) {
                            LogUtil.d("zhou", "currentPrecent:" + currentPrecent);
                            Page lastPage = null;
                            if (currentPrecent == 0) {

                                // Fraction 0: first page of the loaded chapters.
                                if (CURRENT_SCOLL_TYPE.equals(HORIZANTOL_SCOLL)) {
                                    viewPager.setCurrentItem(0, false);
                                } else {
                                    verticalScollToPosition(0);
                                    LogUtil.e("RENJIE", "verticalScollToPosition(index) 4443");
                                }
                                lastPage = mPages.get(0);
                            } else if (currentPrecent == 1) {
                                if (CURRENT_SCOLL_TYPE.equals(HORIZANTOL_SCOLL)) {
                                    viewPager.setCurrentItem(mPages.size() - 1, false);
                                    lastPage = mPages.get(viewPager.getCurrentItem());
                                } else {
                                    lastPage = mPages.get(mPages.size() - 1);
                                    if (lastPage.isNewLast) {
                                        verticalScollToPosition(mPages.size() - 2);
                                        LogUtil.e("RENJIE", "verticalScollToPosition(index) 4457");
                                    } else {
                                        verticalScollToPosition(mPages.size() - 1);
                                        LogUtil.e("RENJIE", "verticalScollToPosition(index) 4460");
                                    }

                                }
                            } else {
                                // isChangeButPay marks an unpaid target chapter, which keeps the
                                // chapter's landing index found above instead of the percentage
                                // lookup.
                                if (!isChangeButPay) {
                                    index2 = BookUtil.getPageIndex(mPages, (currentPrecent) * 100);
                                }

                                try {

                                    if (CURRENT_SCOLL_TYPE.equals(HORIZANTOL_SCOLL)) {
                                        viewPager.setCurrentItem(index2, false);
                                    } else {
                                        verticalScollToPosition(index2);
                                        LogUtil.e("RENJIE", "verticalScollToPosition(index) 4474");
                                    }
                                    lastPage = mPages.get(index2);
                                } catch (IndexOutOfBoundsException e) {
                                    lastPage = mPages.get(mPages.size() - 1);
                                    index2 = mPages.size() - 1;


                                    LogUtil.d("zhou", "数组下标越界啦-----------");
                                }
                            }
                            if (lastPage != null) {
                                chapter_name.setText(lastPage.chapter.getName());
                                // Single-digit numbers get a leading zero: catalogIndex 4 shows
                                // 第05章, catalogIndex 9 shows 第10章.
                                chapter_index.setText((catalogIndex > 8 ? "第" : "第0") + (catalogIndex + 1) + "章");
                            }
                            isChangeProgress = false;
                            isChangeButPay = false;
                        } else if (progressCurrentPageNum >= 0 && isClickBack) {
                            Page lastPage;
                            if (CURRENT_SCOLL_TYPE.equals(HORIZANTOL_SCOLL)) {
                                viewPager.setCurrentItem(progressCurrentPageNum, false);
                                lastPage = mPages.get(viewPager.getCurrentItem());
                            } else {
                                verticalScollToPosition(progressCurrentPageNum);
                                LogUtil.e("RENJIE", "verticalScollToPosition(index) 4501");
                                lastPage = mPages.get(progressCurrentPageNum);
                            }

                            chapter_name.setText(lastPage.chapter.getName());
                            chapter_index.setText((catalogIndex > 8 ? "第" : "第0") + (catalogIndex + 1) + "章");

                            progressCurrentPageNum = -1;
                            isClickBack = false;
                        } else if (index2 != -1) {
                            if (CURRENT_SCOLL_TYPE.equals(VERTICAL_SCOLL)) {
                                // A vertical position saved before a text size change wins once,
                                // then is reset to -1.
                                if (textSizeChangeBeforeIndex > -1) {
                                    index2 = textSizeChangeBeforeIndex;
                                    textSizeChangeBeforeIndex = -1;
                                }
                                LogUtil.e("RENJIE", "text index:" + index2);
                                verticalScollToPosition(index2);
                                LogUtil.e("RENJIE", "verticalScollToPosition()2277");
                            } else {
                                viewPager.setCurrentItem(index2, true);
                            }
                        } else {
                            if (CURRENT_SCOLL_TYPE.equals(VERTICAL_SCOLL)) {
                                if (mPages.size() > 0 && mPages.get(0).isNeedCheck) {
                                    verticalScollToPosition(1);
                                    LogUtil.e("RENJIE", "verticalScollToPosition(index) 4527");
                                    index2 = 1;
                                } else {
                                    verticalScollToPosition(0);
                                    LogUtil.e("RENJIE", "verticalScollToPosition(index) 4531");
                                    index2 = 0;
                                }
                            } else {
                                if (mPages.size() > 0 && mPages.get(0).isNeedCheck) {
                                    viewPager.setCurrentItem(1, false);
                                    index2 = 1;
                                } else {
                                    viewPager.setCurrentItem(0, false);
                                    index2 = 0;
                                }
                            }
                        }

                        // The landing page becomes the fallback for lookups that get a negative
                        // position, and the header, footer and comment badge are drawn for it.
                        currentPageIndex = index2;
                        LogUtils.e("BookReadActivity", "currentPageIndex = " + currentPageIndex);
                        refreshAllImage();
                        controlBarStatus(index2);

                        progressBar.setVisibility(View.GONE);
                        // The active view was hidden or disabled by parseBook(book) and is shown
                        // again now that pages are in place.
                        if (CURRENT_SCOLL_TYPE.equals(VERTICAL_SCOLL)) {
                            recycler_view.setVisibility(View.VISIBLE);
                            recy_rl.setVisibility(View.VISIBLE);
                        } else {
                            viewPager.setVisibility(View.VISIBLE);
                            viewPager.setEnabled(true);
                        }

                        // Excerpt jump: with pages on screen, find expertString in the chapter
                        // file and parse that chapter once more to turn the string index into a
                        // page offset.
                        if (expertChapterId != -1 && !TextUtils.isEmpty(expertString)) {

                            // The extra gave a chapter id, so the catalog index is looked up by
                            // id.
                            for (int i = 0; i < catalogList.size(); i++) {
                                if (expertChapterId == catalogList.get(i).getId()) {
                                    catalogIndex = i;
                                    break;
                                }
                            }

                            // Cleared before parsing starts so later completions do not jump
                            // again.
                            expertChapterId = -1;
                            final BookChapter expertChapter = getSerializeChapter(catalogIndex);
                            if (expertChapter != null) {

                                String chapterContent = IOUtil.getFileString(IOUtil.getChapterFile(expertChapter.getFilepath(), IOUtil.charset), IOUtil.charset);

                                // Jumps only when the text is present; otherwise the reader stays
                                // where it landed.
                                if (chapterContent.contains(expertString)) {
                                    LogUtils.e("RENJIE", "expertString:" + expertString);
                                    final int erpert = chapterContent.indexOf(expertString);
                                    LogUtils.e("RENJIE", "erpert:" + erpert);

                                    // On completion the string index is shifted by the first
                                    // block's start, giving an offset in the same space as block
                                    // starts: index 40 with a first block at 1000 gives 1040. The
                                    // range becomes a temporary excerpt, and refreshBook reloads
                                    // at it.
                                    ParseTask.ParseCallBack callback = new ParseTask.ParseCallBack() {
                                        @Override
                                        public void onParseBegin() {
                                        }

                                        @Override
                                        public void onParseComplete(List<Page> pages) {
                                            // The parse callback runs on the parse thread, so the
                                            // excerpt and reload are posted to the main thread.
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    getExperts();
                                                    if (pages.size() > 0 && pages.get(0).blocks.size() > 0) {
                                                        long start = (long) erpert + pages.get(0).blocks.get(0).start;
                                                        BookExcerpt excerpt = new BookExcerpt(expertString, start, start + expertString.length(), bookId, System.currentTimeMillis(), expertChapter.getId());
                                                        jumpExcerpts.clear();
                                                        jumpExcerpts.add(excerpt);
                                                        refreshBook(start);
                                                        dismissJumpExpert();
                                                    }
                                                }
                                            });
                                        }
                                    };
                                    parseTask = new ParseTask(bookParameter, expertChapter, catalogIndex, catalogList, callback);
                                    parseTask.parseChapter = false;
                                    handler.sendEmptyMessage(MSG_SHOW_PROGRESSBAR);
                                    handler.sendEmptyMessage(MSG_HIDE_SEEKBAR);
                                    Thread thread = new Thread(parseTask);
                                    thread.start();
                                }
                            }

                        } else {
                            // Without a jump the chapter being read is reported to the two
                            // chapter-report methods.
                            BookChapter curChapter = getCurrentChapter();
                            if (curChapter != null && curChapter.getId() != 0) {
                                updateReadSchedule(bookId, curChapter.getId());
                                sendChapterUvRecord(bookId, curChapter.getId());
                                LogUtils.e("执行顺序", "MSG_PARSE_COMPLETE chapteriD = " + curChapter.getId() + " name = " + curChapter.getName());
                            }
                        }
                    } else {
                        //继续解析下一个章节
                        parseBook(book, index2 + 1);
                    }

                    break;
            }
        }
    };
    /**
     * Page the vertical list is scrolling to. With 20 or more pages the vertical adapter renders
     * only pages within one of it; -1, set on any user scroll, makes it render every page it
     * binds.
     */
    int turnIndex = 0;
    private Page tempCoryRight = null;
    private Page tempLastPage = null;
    /**
     * When false, verticalScollToPosition sends a target end-of-book page to position 0 instead.
     */
    boolean isLastPageOne = false;
    /**
     * Overlay image covering the pager while chapters are inserted or removed; bitmap holds its
     * snapshot.
     */
    private ImageView imageView = null;
    private Bitmap bitmap = null;
    float lastProgressPercent = 0.0F;
    /**
     * Page index recorded by prepareSeekBar; -1 when unused.
     */
    int progressCurrentPageNum = -1;
	/**
	 * Time of the last accepted text size decrease; lastClickTime2 is the same for increases.
	 * Clicks within 1000 ms of it are ignored.
	 */
	private long lastClickTime = 0;
    private long lastClickTime2 = 0L;
    /**
     * Vertical list position before a text size click; the first completed reload returns there,
     * then resets it to -1.
     */
    private int textSizeChangeBeforeIndex = -1;
    /**
     * Set by changeTextSize and cleared when the reader settles on a page below 100 percent; while
     * set, the recommendation bar stays hidden on the last page.
     */
    private boolean isChangeTextSize = false;
    /**
     * One-shot flags from the seek bar, read and cleared by the MSG_PARSE_COMPLETE handler:
     * isChangeProgress for any progress change, isChangeButPay for an unpaid target, isClickBack
     * for a drag reported as coming from the user.
     */
    boolean isChangeProgress = false;
    boolean isChangeButPay = false;
    boolean isClickBack = false;
    private boolean escapeCopyRight = false;
    /**
     * Direction of the last vertical scroll: true while scrolling up. loadOtherChapter uses it to
     * load only in the direction of travel.
     */
    boolean isScrollTop = false;
    private Context context = this;
    private Bitmap coverBitmap = null;
    // Picasso holds a target only weakly: the cover's is kept here, or a collection drops its load
    private Target coverTarget;
    private Bitmap userCoverBitmap = null;
    /**
     * Set when a share or more popup is shown. The first successful share callback afterwards
     * clears it and requests the share reward, so extra callbacks do not reward again.
     */
    boolean isShareCompleteEndTag = false;
    private OnShareCompleteListener onShareCompleteListener = new OnShareCompleteListener() {
        @Override
        public void onShareComplete(SHARE_MEDIA media, int i) {
            if (morePopupWindow != null && morePopupWindow.isShowing()) {
                morePopupWindow.dismiss();
            }
            // 200 is treated as a successful share; other codes show the failure toast.
            if (i == 200) {
                if (!isShareCompleteEndTag) {
                    return;
                }
                isShareCompleteEndTag = false;
                requestShareFish(media);
                CommonTools.showToast(context, com.zalmelin.app.R.string.share_success, true);
            } else {
                CommonTools.showToast(context, "分享失败", false);
            }
        }
    };
    /**
     * Image built for the sina share on first use and reused by later shares.
     */
    private Bitmap sharePic = null;
    private String FirstChapter = "";

    /**
     * Recommendation item callback: opens the chosen book's detail screen and closes the reader.
     */
    @Override
    public void onItemClick(OldBook book) {
        if (book == null) {
            return;
        }
        context.startActivity(new Intent(context, BookDetailActivity.class)
                .putExtra("book_id", book.getId())
                .putExtra("book_name", book.getName())
                .putExtra("isSubBook", "isSubBook")
        );
        finish();
    }

    /**
     * Finds views only; listeners are attached in initContentView. It also decodes the author
     * bitmap from filePath, attaches the explosion effect and reads the action extra.
     */
    private void initView()
    {
        String authorBitmapPath = getIntent().getStringExtra("filePath");
        if (!TextUtils.isEmpty(authorBitmapPath))
        {
            authorBitmap = BitmapFactory.decodeFile(authorBitmapPath);
        }
        mExplosionField = ExplosionField.attach2Window(this);
        if (getIntent().getStringExtra("action") != null)
        {
            action = getIntent().getStringExtra("action");
        }
        image_pay = ( ImageView ) findViewById(R.id.image_pay);
        image_write = ( ImageView ) findViewById(R.id.image_write);
        image_fish = ( ImageView ) findViewById(R.id.image_fish);
        image_donate = ( ImageView ) findViewById(R.id.image_donate);

        viewPager = ( BookViewPager ) findViewById(R.id.view_pager);
        recycler_view = ( RecyclerView ) findViewById(R.id.recycler_view);
        recy_rl = ( RelativeLayout ) findViewById(R.id.recy_rl);
        progressBar = ( LinearLayout ) findViewById(R.id.progressbar);
        // Swallow touches so nothing behind the progress overlay reacts
        progressBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch( View view, MotionEvent motionEvent )
            {
                return true;
            }
        });
        progressBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v )
            {
            }
        });
        bookPanel = findViewById(R.id.book_panel);
        bookTopPanel = findViewById(R.id.book_top_panel);
        rl_chapter_last_page_bottom = ( LinearLayout ) findViewById(R.id.rl_chapter_last_page_bottom);
        more = ( ImageView ) bookTopPanel.findViewById(R.id.more);
        navi = ( ImageView ) bookTopPanel.findViewById(R.id.navi);
        share = ( ImageView ) bookTopPanel.findViewById(R.id.share);
        share_last_page = ( ImageView ) findViewById(R.id.share_last_page);
        comment_last_page = ( ImageView ) findViewById(R.id.comment_last_page);
        like = ( ImageView ) bookTopPanel.findViewById(R.id.like);
        follow = ( ImageView ) bookTopPanel.findViewById(R.id.follow);
        like_count = ( TextView ) bookTopPanel.findViewById(R.id.like_count);
        follow_count = ( TextView ) bookTopPanel.findViewById(R.id.follow_count);
        like_last_page = ( ImageView ) findViewById(R.id.like_last_page);
        donate_last_page = ( ImageView ) findViewById(R.id.donate_last_page);
        message = ( FrameLayout ) findViewById(R.id.book_read_message);
        bookBottomPanel = findViewById(R.id.book_bottom_panel_new);
        bookBottomPanelLay = findViewById(R.id.book_bottom_panel_lay);
        control = ( ImageView ) findViewById(R.id.control);
        nighttime = ( ToggleButton ) findViewById(R.id.nighttime);
        bookSeekBar = ( BookSeekBar ) findViewById(R.id.book_seek_bar);
        brightnessSeekBar = ( BookSeekBar ) findViewById(R.id.brightness_seekbar);
        textSizeSmall = ( TextView ) findViewById(R.id.text_size_small);
        textSizeNormal = ( TextView ) findViewById(R.id.text_size_normal);
        textSizeBig = ( TextView ) findViewById(R.id.text_size_big);
        progressBarToast = ( TextView ) findViewById(R.id.progressbar_toast);
        first_line_no_blank = ( TextView ) findViewById(R.id.first_line_no_blank);
        first_line_blank = ( TextView ) findViewById(R.id.first_line_blank);
        guidance = findViewById(R.id.guidance);
        seekBarLayout = findViewById(R.id.seek_bar_layout);
        nighttimeLayout = findViewById(R.id.nighttime_layout);
        textSizeLayout = findViewById(R.id.text_size_layout);
        read_type = findViewById(R.id.read_type);
        indentLayout = findViewById(R.id.indent_layout);
        book_bottom_setting_panel = ( LinearLayout ) findViewById(R.id.book_bottom_setting_panel);
        book_bottom_progress_panel = ( RelativeLayout ) findViewById(R.id.book_bottom_progress_panel);
        iv_progress = ( ImageView ) findViewById(R.id.iv_progress);
        line1 = findViewById(R.id.line1);
        line2 = findViewById(R.id.line2);
        line3 = findViewById(R.id.line3);
        nightTimeLabel = ( TextView ) findViewById(R.id.nighttime_label);
        book_mark = ( ImageView ) findViewById(R.id.book_mark);
        chapter_name = ( TextView ) findViewById(R.id.chapter_name);
        chapter_index = ( TextView ) findViewById(R.id.chapter_index);
        icon_last_chapter = ( ImageView ) findViewById(R.id.icon_last_chapter);
        icon_next_chapter = ( ImageView ) findViewById(R.id.icon_next_chapter);
        textsize_add = ( ImageView ) findViewById(R.id.textsize_add);
        textsize_sub = ( ImageView ) findViewById(R.id.textsize_sub);
        book_process = ( LinearLayout ) findViewById(R.id.book_process);
        totle_comment = ( TextView ) findViewById(R.id.totle_comment);
        totle_comment_last_page = ( TextView ) findViewById(R.id.totle_comment_last_page);
        tv_next_chapter_id = ( TextView ) findViewById(R.id.tv_next_chapter_id);
        tv_next_chapter_name = ( TextView ) findViewById(R.id.tv_next_chapter_name);
        horizantol_scoll = ( ImageView ) findViewById(R.id.horizantol_scoll);
        vertical_scoll = ( ImageView ) findViewById(R.id.vertical_scoll);
        vertical_marker = ( ImageView ) findViewById(R.id.vertical_marker);
        horizantol_marker = ( ImageView ) findViewById(R.id.horizantol_marker);
        day_time = ( ImageView ) findViewById(R.id.day_time);
        night_time = ( ImageView ) findViewById(R.id.night_time);
        day_marker = ( ImageView ) findViewById(R.id.day_marker);
        night_marker = ( ImageView ) findViewById(R.id.night_marker);
        rl_read_bottom = findViewById(R.id.book_bottom_progress_panel);
        text_size_style = ( RelativeLayout ) findViewById(R.id.text_size_style);
        scoll_style = ( RelativeLayout ) findViewById(R.id.scoll_style);
        day_night_modle_style = ( RelativeLayout ) findViewById(R.id.day_night_modle_style);
        top_bar = ( ImageView ) findViewById(R.id.top_bar);
        bottom_bar = ( ImageView ) findViewById(R.id.bottom_bar);
        mCommentCountLl = ( LinearLayout ) findViewById(R.id.ll_excerpt_count);
        mCommentCountTv = ( TextView ) findViewById(R.id.tv_excerpt_count);
        tv_text_size_line1 = ( TextView ) findViewById(R.id.tv_text_size_line1);
        tv_scoll_line2 = ( TextView ) findViewById(R.id.tv_scoll_line2);
        tv_day_night_line3 = ( TextView ) findViewById(R.id.tv_day_night_line3);

        rl_sub_books = ( RelativeLayout ) findViewById(R.id.rl_sub_books);

        //取到LinearLayout
        ll_sub_book = ( LinearLayout ) findViewById(R.id.ll_sub_book);

        tv_tip = ( TextView ) findViewById(R.id.tv_tip);
        fl_guide = ( FrameLayout ) findViewById(R.id.fl_guide);
        recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    /**
     * ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current level at
     * once; onDestroy unregisters.
     */
    private void registerReceiver()
    {

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction( Intent.ACTION_BATTERY_CHANGED );
        batteryReceiver = new BatteryReceiver();
        registerReceiver( batteryReceiver, intentFilter );

    }

    /**
     * Loads saved reading settings and sizes the page area as screen height minus header and
     * footer bars: a 1920-pixel screen with two 60-pixel bars leaves 1800. Must run after
     * CURRENT_SCOLL_TYPE is loaded, since the horizontal flag it passes comes from it.
     */
    private void initParameter()
    {
        bookParameter = BookParameter.getFromSharePreference( this, CURRENT_SCOLL_TYPE.endsWith(HORIZANTOL_SCOLL) );
        bookParameter.pageWidth = ( DisplayUtil.getScreenWidth() );
        bookParameter.pageHeight = ( ( int ) ( DisplayUtil.getScreenHeight() - bookParameter.pageTopBarHeight - bookParameter.pageBottomBarHeight ) );
        getParagraphIndent( bookParameter.textSize );
    }

    /**
     * Turns system automatic brightness off and remembers it was on, for onPause and onResume.
     */
    private void closeAutoBright()
    {
        if ( com.zalmelin.app.utils.DisplayUtil.IsAutoBrightness(this) )
        {
            openAutoBrightness = true;
            com.zalmelin.app.utils.DisplayUtil.stopAutoBrightness(this);
        }

    }

    private void setFullScreen()
    {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        isfull = true;
    }

    /**
     * Order matters: views are found before intent data is read, the saved scroll mode is loaded
     * before initParameter uses it, and the mark popup gets bookId and bookParameter before
     * initData starts loading. initData may finish the activity when the book is not on the shelf.
     */
    @Override
    protected void initContentView( Bundle savedInstanceState )
    {

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        setContentView(R.layout.book_read);

        AnalyseRegisterControl.read();

        setFullScreen();
        // Watches system brightness so the slider and window follow changes made elsewhere,
        // including writes from the slider itself.
        getContentResolver().registerContentObserver(
                Settings.System
                        .getUriFor(Settings.System.SCREEN_BRIGHTNESS),
                true,
                BrightnessMode);
        registerReceiver();
        initView();
        initIntentData();

        layoutManager = new CustomLinearLayoutManager(this);
        recycler_view.setLayoutManager(layoutManager);
        // Both adapters are installed; the saved mode below decides which view stays visible.
        recycler_view.setAdapter(new ListAdapter(this));
        recycler_view.addOnScrollListener(new OnVerticalScrollListener());
        recycler_view.setVisibility(View.GONE);
        recy_rl.setVisibility(View.GONE);
        BookAdapter mBookAdapter = new BookAdapter();
        viewPager.setAdapter(mBookAdapter);
        viewPager.addOnPageChangeListener(this);
        // Keeps one page on each side alive, matching the -1 to +1 loops in refreshAllImage and
        // the neighbour lookups of the mark callbacks.
        viewPager.setOffscreenPageLimit(1);
        CURRENT_SCOLL_TYPE = ( String ) CommonSharedPrefrence.getData( this, SAVE_SCOLL_TYPE, HORIZANTOL_SCOLL );
        if ( CURRENT_SCOLL_TYPE.equals(HORIZANTOL_SCOLL))
        {
            recycler_view.setVisibility(View.GONE);
            recy_rl.setVisibility(View.GONE);
        } else
        {
            viewPager.setVisibility(View.GONE);
        }
        initParameter();


        bookPanel.setOnClickListener( this );
        image_write.setOnClickListener( this );
        image_fish.setOnClickListener( this );
        image_donate.setOnClickListener(this);
        image_pay.setOnClickListener(this);
        nighttime.setOnClickListener( this );
        textSizeSmall.setOnClickListener( this );
        textSizeNormal.setOnClickListener( this );
        textSizeBig.setOnClickListener( this );
        first_line_blank.setOnClickListener( this );
        first_line_no_blank.setOnClickListener( this );
        control.setOnClickListener( this );
        bookSeekBar.setBookSeekBarListener( this );
        follow.setOnClickListener(this);
        more.setOnClickListener(this);
        navi.setOnClickListener(this);
        share.setOnClickListener(this);
        share_last_page.setOnClickListener(this);
        book_mark.setOnClickListener(this);
        icon_last_chapter.setOnClickListener(this);
        icon_next_chapter.setOnClickListener(this);
        textsize_add.setOnClickListener(this);
        textsize_sub.setOnClickListener(this);
        book_process.setOnClickListener(this);
        day_time.setOnClickListener(this);
        night_time.setOnClickListener(this);
        like.setOnClickListener(this);
        like_last_page.setOnClickListener(this);
        donate_last_page.setOnClickListener(this);
        book_bottom_progress_panel.setOnClickListener(this);
        book_bottom_setting_panel.setOnClickListener( this );


        // The popup attaches to whichever view is active in the saved mode.
        popWindow = MarkPopWindow.getInstance(this, bookId, bookParameter);
        popWindow.setCallBack( this );
        popWindow.setParent( CURRENT_SCOLL_TYPE.equals(VERTICAL_SCOLL) ? recycler_view : viewPager );
        new MySubscriptionApi().requestAddHistory(bookId, null);

        // Needed for onEventMainThread; onDestroy unregisters.
        EventBus.getDefault().register(this);

        initData();

        controlScollStyle();
        hideBookPanel();
        checkBookStatus();
        // hasReadTime is 0 here and 0 modulo any interval is 0, so a starting report is sent
        // whenever the interval is non-zero.
        commitReadTime(0);

    }

    private void initIntentData(){
        Bundle bundle = getIntent().getExtras();
        if (bundle == null)
        {
            return;
        }
        bookId = bundle.getString( "key_book_id" );
        catalogIndex = bundle.getInt( "book_catalog_index", -1 );
        expertChapterId = bundle.getInt("book_chapter_id",-1);
        expertString = bundle.getString("book_chapter_string","");

        isUpdate = bundle.getBoolean("book_isupdate",false);
        LogUtil.d(getClass(),"bookId:"+bookId);
        LogUtil.d(getClass(),"catalogIndex:"+catalogIndex);
        LogUtil.d(getClass(),"isUpdate:"+isUpdate);
        if ( catalogIndex != -1 )
        {
            isChapterJump = true;
        }
        if ( catalogIndex == 0 )
        {
            escapeCopyRight = true;
        }
        // Update data is only read when book_isupdate is true.
        if(isUpdate){
            mUpdateChapters = bundle.getParcelableArrayList("chapter_update");
            mDeleted = bundle.getIntegerArrayList("chapter_delete");
            tempTick = bundle.getLong("chapter_tick",0);

        }

    }


    /**
     * Opens the DAOs, loads the shelf record, then the chapter list, then starts downloading and
     * parsing in afterLoadData. Without a shelf record the activity finishes and nothing else
     * loads.
     */
    private void initData()
    {

        excerptDao = new BookExcerptDao( this );
        bookMarkDao = new BookMarkDao( this );
        bookDao = new OldBookDao( this );
        serializeChapterDao = new BookChapterDao( this );
        myBookDao = new OldMyBookDao(BookReadActivity.this);
        myBook = myBookDao.findBook(bookId);
        if ( myBook == null || myBook.getBook() == null ){
            finish();
            return;
        }
        book = myBook.getBook();
        initChapterList();
        afterLoadData();
        addToHistory();
    }

    /**
     * Shows the donate buttons when the server reports status "1" for this book.
     */
    private void checkBookStatus(){
        IonNetInterface.get().doRequest(PhpRequestPeremUtils.getBookStatus(bookId), new RequestListner<BookStatus>(BookStatus.class) {

            @Override
            public boolean onSuccess(BookStatus response) throws Exception {
                // The status is compared as a string. A null response or any other value leaves
                // the donate buttons as the layout set them.
                if(response!=null&&response.getStatus().equals("1")) {
                    image_donate.setVisibility(View.VISIBLE);
                    donate_last_page.setVisibility(View.VISIBLE);
                    return true;
                }
                return false;
            }

            @Override
            public void onEnd(ResultMessage result) {
                super.onEnd(result);
            }
        }
        );
    }


    /**
     * Re-reads the chapter list from the table; callers do this after purchases and updates
     * because paid and update flags live there.
     */
    private void initChapterList(){
        catalogList = serializeChapterDao.findChapterByBookId( bookId );
    }



    /**
     * Layout-bound back button with the same follow prompt as onBackPressed: once book details are
     * loaded and the book is not followed, it asks before closing.
     */
    public void back( View view )
    {
        if ( newBookData != null )
        {//有获取过数据
            if ( newBookData.getCollected() != 1 )
            {//没有追过这本书，提示追这本书
                showAddFocusDialog();
            } else
            {
                finish();
            }
        } else
        {
            finish();
        }
    }

    /**
     * Draws the header and footer for the page at index and counts its paragraph comments. Pages
     * that are not valid text, other than isNewLast pages, hide the bars and badge. Out-of-range
     * indexes are ignored.
     */
    private void controlBarStatus(final int index) {
        if (index < 0 || index >= mPages.size())
            return;
        final Page page = mPages.get(index);
        if (!page.isValid() && !page.isNewLast) {
            top_bar.setVisibility(View.GONE);
            bottom_bar.setVisibility(View.GONE);
            mCommentCountLl.setVisibility(View.GONE);
        } else {
            // Recycles the bitmaps currently shown before new ones replace them.
            if (topBarBtimap != null) {
                recycleBitmap(top_bar);
            }
            if (bottomBarBtimap != null) {
                recycleBitmap(bottom_bar);
            }
            // A new util is built per call because it captures the page index along with the book
            // and pages.
            vercitalReadBottomAndTopUtil = new VercitalReadBottomAndTopUtil(this, book, mPages, bookParameter, index, catalogList);
            topBarBtimap = vercitalReadBottomAndTopUtil.getTopBarBitmap();
            bottomBarBtimap = vercitalReadBottomAndTopUtil.getBottomBitmapBar();
            if (topBarBtimap != null) {
                top_bar.setImageBitmap(topBarBtimap);
                top_bar.setVisibility(View.VISIBLE);
            }
            if (bottomBarBtimap != null) {
                bottom_bar.setImageBitmap(bottomBarBtimap);
                bottom_bar.setVisibility(View.VISIBLE);
            }

            // 计算页面显示评论数：评论摘录结尾落在本页正文块内的评论
            final HashMap<String, List<Comment>> maps = commentMaps;
            // Comments are matched by text: each occurrence of the marked text in the chapter is
            // tried, and the comment counts once, for the first occurrence whose end index falls
            // in a body block here. A mark of length 3 found at 500 ends at 503 and counts if a
            // block spans 480 to 520.
            if (maps.containsKey("" + page.chapter.getId())) {
                page.comments.clear();
                List<Comment> allComments = maps.get("" + page.chapter.getId());
                Iterator<Comment> iterator = allComments.iterator();
                while (iterator.hasNext()) {
                    Comment comment = iterator.next();
                    String mark = comment.getMark();
                    String content = page.chapter.getContent();
                    // Empty chapter content, or a mark absent from it, contributes nothing.
                    if (TextUtils.isEmpty(content) || !content.contains(mark))
                        continue;
                    List<Integer> allIndexOf = StringUtil.getAllIndexOf(content, mark);
                    boolean add = false;
                    for (Integer integer : allIndexOf) {
                        if (add)
                            break;
                        int start = integer + mark.length();
                        for (PaintBlock paintBlock : page.blocks) {
                            if (paintBlock.isTitle || paintBlock.isAuthorSay) {
                                continue;
                            }
                            if (start >= paintBlock.start && start < paintBlock.end) {
                                page.comments.add(comment);
                                add = true;
                                break;
                            }
                        }
                    }
                }
            }
            mCommentCountLl.setVisibility(page.comments.size() > 0 ? View.VISIBLE : View.GONE);
            // More than 999 comments show a capped label instead of the number.
            if (page.comments.size() > 999) {
                mCommentCountTv.setText(getString(R.string.reader_commentscnt_999));
            } else {
                mCommentCountTv.setText(page.comments.size() + getString(R.string.reader_commentscnt));
            }
            // The listener captures this page, so the popup shows the list just computed.
            mCommentCountLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showExcerptComment(page.comments);
                }
            });
        }
    }

    private void controlScollStyle() {
        if(CURRENT_SCOLL_TYPE.equals(HORIZANTOL_SCOLL)){
            horizantol_marker.setVisibility(View.VISIBLE);
            vertical_marker.setVisibility(View.INVISIBLE);
        }else{
            horizantol_marker.setVisibility(View.INVISIBLE);
            vertical_marker.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Expects a BitmapDrawable. The isRecycled check keeps a second call on the same bitmap
     * harmless.
     */
    private void recycleBitmap(ImageView imageView) {
        BitmapDrawable bd = (BitmapDrawable) imageView.getDrawable();
        Bitmap bitmap = bd.getBitmap();
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }


    private void setScreenBrightness(float brightness) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Negative values become 0; the window field takes 0 to 1.
        lp.screenBrightness = brightness <= 0 ? 0 : brightness;
        getWindow().setAttributes(lp);
    }

    /**
     * Starts the slider at system brightness and writes slider moves back to the system setting as
     * 0 to 255, so 0.5 stores 127. The brightness observer then pushes the new value to the
     * window.
     */
    private void setBrightnessSeekBar() {
        float current = ((float) AppUtils.getSystemBrightness(BookReadActivity.this)*1.0f/ 255.0f);
        brightnessSeekBar.setProgress(current);
        brightnessSeekBar.setBookSeekBarListener(new BookSeekBar.BookSeekBarListener() {
            @Override
            public void onProgressChanged(BookSeekBar seekBar, float progress) {
                Settings.System.putInt(context.getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS, (int) (progress * 255));
            }

            @Override
            public void onStopTrackingTouch(BookSeekBar seekBar, float progress, boolean fromUserTouch) {
            }
        });
    }


    /**
     * Opens the catalog and bookmark popup at the current chapter.
     */
    public void contents(View v) {
               if(bookMarkCatalogPop==null)
        {
            bookMarkCatalogPop = new BookMarkCatalogPop();
        }
        bookMarkCatalogPop.showPopOfCataList(this,message, catalogList, bookId, catalogIndex, bookParameter);
    }

    /**
     * Requires loaded book details; otherwise a toast explains that info is missing.
     */
    public void comments(View v) {
        if (!isLoadComplete) {
            showToast(getString(R.string.book_get_info_error), false);
        } else {
            gotoComment();
        }
    }

    private void gotoComment() {
        if (newBookData == null) {
            return;
        }
        Chapter chapter = null;
        Page currentPage = getCurrentPage();
        if (currentPage != null && !currentPage.isCopyRight) {
            BookChapter bookChapter = getCurrentChapter();
            if (bookChapter != null) {
                chapter = new Chapter();
                chapter.setSort("" + bookChapter.getSort());
                chapter.setCid("" + bookChapter.getId());
                chapter.setName(bookChapter.getName());
            }
        }
        Intent intent = new Intent(BookReadActivity.this, CommentListActivity.class);
        intent.putExtra("book", newBookData);
        intent.putExtra("book_id", bookId);
        intent.putExtra("book_type", newBookData.getType());
        intent.putExtra("hasMoreWonderful", newBookData.hasMoreWonderful);
        intent.putExtra("wonderful", wonderFulComments);
        if (chapter != null) {
            intent.putExtra("chapter", chapter);
            intent.putExtra("cid", chapter.getCid());
        }
        startActivity(intent);
    }

    /**
     * Both branches call the same endpoint; the local faved flag decides whether success turns the
     * like off or on and moves the count by one, so 12 likes become 11 after unliking.
     */
    public void favorite() {
        if (newBookData == null) {
            return;
        }
        final Count count = newBookData.getCount();
        if (count.isFaved()) {
            bookApi.favorite(bookId, "", new BaseAPI.ResponseResultListener<ResponseResult>() {
                @Override
                public void onRequestDataSuccess(boolean isCache, ResponseResult result) {
                    count.setFaved(false);
                    count.setFavCnt(count.getFavCnt() - 1);
                    refreshFavimg(newBookData);
                }

                @Override
                public void onRequestDataFailed(int errorno, String msg) {
                    // Error code 9999 shows the server's message; any other error shows a fixed
                    // failure string.
                    if (errorno == 9999) {
                        CommonTools.showToast(BookReadActivity.this, msg, false);
                    } else {
                        CommonTools.showToast(BookReadActivity.this, R.string.unfavorite_failed, false);
                    }
                }

                @Override
                public void done() {

                }
            });
        } else {
            bookApi.favorite(bookId, "", new BaseAPI.ResponseResultListener<ResponseResult>() {
                @Override
                public void onRequestDataSuccess(boolean isCache, ResponseResult result) {
                    count.setFaved(true);
                    count.setFavCnt(count.getFavCnt() + 1);
                    refreshFavimg(newBookData);
                }

                @Override
                public void onRequestDataFailed(int errorno, String msg) {
                    if (errorno == 9999) {
                        CommonTools.showToast(BookReadActivity.this, msg, false);
                    } else {
                        CommonTools.showToast(BookReadActivity.this, R.string.favorite_failed, false);
                    }
                }

                @Override
                public void done() {

                }
            });
        }
    }

    /**
     * A zero follow count shows blanks instead of 0.
     */
    private void setFollowData(OldBook book) {
        if (book == null) {
            return;
        }
        follow_count.setText(book.getCollect_cnt() == 0 ? "  " : AppUtils.convertNum(book.getCollect_cnt()) + "");
        if (book.getCollected() == 1) {
            follow.setImageResource(R.mipmap.icon_flowing_48);
        } else {
            follow.setImageResource(R.mipmap.icon_add_48);
        }
    }

    /**
     * Updates the like count and icon, then posts BOOK_DETAIL_REFRESH on the event bus for
     * subscribers.
     */
    private void refreshFavimg(OldBook data) {
        Count count = data.getCount();
        boolean isFaved = count.isFaved();
        like_count.setText(count.getFavCnt() == 0 ? "   " : AppUtils.convertNum(count.getFavCnt()) + "");
        if (isFaved) {
            like.setImageResource(R.mipmap.icon_like_r_48);
        } else {
            like.setImageResource(R.mipmap.pink_normal2x);
        }

        EventBus.getDefault().post(new CommonEvent("BOOK_DETAIL_REFRESH"));
    }


    /**
     * The guidance overlay shows until it is tapped once; the tap stores the choice in
     * BookPreference.
     */
    private void initGuidance() {
        if (BookPreference.getInstence().showGuidance()) {
            guidance.setVisibility(View.VISIBLE);
            guidance.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BookPreference.getInstence().setShowGuidance(false);
                    guidance.setVisibility(View.GONE);
                }
            });
        } else {
            guidance.setVisibility(View.GONE);
        }
    }

    /**
     * Maps the saved pixel size back to a step by comparing with dpToPx of 13, 15, 17, 19 and 21;
     * when none matches, textcount keeps its earlier value. Steps 1 and 5 grey out the sub and add
     * buttons.
     */
    private void initSettingPanel() {


        if (bookParameter.textSize == DisplayUtil.dpToPx(13.0F)) {
            textcount = 1;
        }
        if (bookParameter.textSize == DisplayUtil.dpToPx(15.0F)) {
            textcount = 2;
        }
        if (bookParameter.textSize == DisplayUtil.dpToPx(17.0F)) {
            textcount = 3;
        }
        if (bookParameter.textSize == DisplayUtil.dpToPx(19.0F)) {
            textcount = 4;
        }
        if (bookParameter.textSize == DisplayUtil.dpToPx(21.0F)) {
            textcount =5;
        }
        setIndentButton();
        setBrightnessSeekBar();
        if (textcount == 1) {
            textsize_sub.setImageResource(R.mipmap.icon_bookrack_t_s);
            textsize_sub.setClickable(false);
        }else if (textcount == 5){
            textsize_add.setImageResource(R.mipmap.icon_bookrack_t_b);
            textsize_add.setClickable(false);

        }  else {
            textsize_sub.setImageResource(R.mipmap.icon_bookrack_t_s_on);
            textsize_sub.setClickable(true);
            textsize_add.setImageResource(R.mipmap.icon_bookrack_t_b_on);
            textsize_add.setClickable(true);
        }
    }

    /**
     * Starts a fresh load: shows the overlay, installs a new empty adapter so no stale page views
     * survive, disables paging, and begins the chain one chapter before catalogIndex, or at it for
     * the first chapter. Callers clear mPages and the loaded-chapter structures first.
     */
    private void parseBook(OldBook book) {
        handler.sendEmptyMessage(MSG_SHOW_PROGRESSBAR);
        handler.sendEmptyMessage(MSG_HIDE_SEEKBAR);
        if (CURRENT_SCOLL_TYPE.equals(VERTICAL_SCOLL)) {
            recycler_view.setAdapter(new ListAdapter(this));
        } else {
            viewPager.setAdapter(new BookAdapter());
            viewPager.setEnabled(false);
        }
        if (catalogIndex > 0)
            parseBook(book, catalogIndex - 1);
        else
            parseBook(book, catalogIndex);
    }


    /**
     * Loads one index of the chain. The parameter shadows the field: this.catalogIndex is the
     * chapter being opened. Deleted chapters become a single isDelete page, unpaid ones are parsed
     * only when current, chapters flagged for update are downloaded first, and the rest parse
     * directly. Each branch posts MSG_PARSE_COMPLETE except download failures other than status
     * -121, which post nothing.
     */
    private void parseBook(OldBook book, final int catalogIndex) {
        if (book == null || catalogList == null)
            return;
        // Out-of-range indexes end quietly, which also stops the chain at either end of the book.
        if (catalogIndex < 0 || catalogIndex > (catalogList.size() - 1)) {
            return;
        }
        final BookChapter catalog = catalogList.get(catalogIndex);
        if (catalog == null) {
            return;
        }
        // A deleted chapter still occupies one page so chapter order in mPages stays intact.
        if (catalog.isDeleted()) {
            List<Page> pages = new ArrayList<>();
            Page page = new Page();
            page.chapter = catalog;
            page.chapterIndex = catalogIndex;
            page.isDelete = true;
            pages.add(page);
            initPageChapter(pages, catalog, catalogIndex);
            LogUtil.e("RENJIE", "initPageChapter 1089");
            handler.sendMessage(handler.obtainMessage(MSG_PARSE_COMPLETE, catalogIndex, catalogIndex, pages));
        } else if (catalog.getPay() == 1 && catalog.getPaid() == 0) {
            if (catalogIndex == this.catalogIndex) {
                LogUtils.e("BookReadActivity", "未付费 检查 sort = " + (catalogIndex + 1));
                // Download key is bookId_chapterId. Callbacks may arrive off the main thread,
                // hence runOnUiThread and the isFinishing checks.
                DownloadManager.getInstance().startDownload(bookId + "_" + catalog.getId(), catalog, new DownloadManager.DownloadCallBack() {

                    @Override
                    public void downloadComplete(boolean result) {
                        if (BookReadActivity.this.isFinishing()) {
                            return;
                        }
                        LogUtils.e("BookReadActivity", "从新检查成功");
                        BookReadActivity.this.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                ParseTask.ParseCallBack callBack = new ParseTask.ParseCallBack() {
                                    @Override
                                    public void onParseComplete(List<Page> pages) {
                                        initPageChapter(pages, catalog, catalogIndex);
                                        LogUtil.e("RENJIE", "initPageChapter 1120");
                                        handler.sendMessage(handler.obtainMessage(MSG_PARSE_COMPLETE, catalogIndex, catalogIndex, pages));
                                    }

                                    @Override
                                    public void onParseBegin() {
                                    }
                                };
                                parseTask = new ParseTask(bookParameter, catalog, catalogIndex, catalogList, callBack);
                                parseTask.parseChapter = false;
                                new Thread(parseTask).start();
                            }
                        });

                    }

                    @Override
                    public void downloadFailed(final JSONObject result) {
                        if (BookReadActivity.this.isFinishing()) {
                            return;
                        }
                        BookReadActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A null result means no response: show a network error and close
                                // the reader.
                                if (null == result) {
                                    CommonTools.showToast(BookReadActivity.this, getString(R.string.err_network), false);
                                    finish();
                                }
                            }
                        });
                    }

                    @Override
                    public void refreshProgress(JSONObject result, int progress) {
                    }
                });
            } else {
                LogUtils.e("BookReadActivity", "未付费  非当前章节 检查 sort = " + (catalogIndex + 1));
                // Placeholder shown as a purchase check; the page flags send it to the page_check
                // layout.
                Page page = new Page();
                page.isNeedCheck = true;
                page.chapter = catalog;
                page.chapterIndex = catalogIndex;
                List<Page> pages = new ArrayList<>();
                pages.add(page);
                handler.sendMessage(handler.obtainMessage(MSG_PARSE_COMPLETE, catalogIndex, catalogIndex, pages));
            }
        } else {
            // Chapter flagged for update: fetch the new text, then parse it.
            if (catalog.isUpdate()) {
                // 下载更新
                LogUtils.e("BookReadActivity", "loadChapter isUpdate sort = " + catalog.getSort());
                DownloadManager.getInstance().startDownload(bookId + "_" + catalog.getId(), catalog, new DownloadManager.DownloadCallBack() {
                    @Override
                    public void downloadComplete(boolean result) {
                        if (BookReadActivity.this.isFinishing()) {
                            return;
                        }
                        BookReadActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                parseBook(catalog, catalogIndex);
                            }
                        });
                    }

                    @Override
                    public void downloadFailed(final JSONObject result) {
                        if (BookReadActivity.this.isFinishing()) {
                            return;
                        }
                        BookReadActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (null == result) {
                                    CommonTools.showToast(BookReadActivity.this, getString(R.string.err_network), false);
                                } else {
                                    try {
                                        // Status -121 is shown as a deleted-chapter page; other
                                        // statuses leave the chain stopped.
                                        if (result.getInt("status") == -121) {
                                            List<Page> pages = new ArrayList<Page>();
                                            Page page = new Page();
                                            page.chapter = catalog;
                                            page.chapterIndex = catalogIndex;
                                            page.isDelete = true;
                                            pages.add(page);
                                            initPageChapter(pages, catalog, catalogIndex);
                                            handler.sendMessage(handler.obtainMessage(MSG_PARSE_COMPLETE, catalogIndex, catalogIndex, pages));
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void refreshProgress(JSONObject result,
                                                int progress) {
                    }
                });
            } else {
                LogUtils.e("BookReadActivity", "直接走" + (catalogIndex + 1));
                parseBook(catalog, catalogIndex);
            }
        }
    }

    private void parseBook(final BookChapter catalog, final int catalogIndex) {
        // 获取章节评论
        getReviewExcerpt("" + catalog.getId());

        ParseTask.ParseCallBack callBack = new ParseTask.ParseCallBack() {
            @Override
            public void onParseComplete(List<Page> pages) {
                initPageChapter(pages, catalog, catalogIndex);
                LogUtil.e("RENJIE", "initPageChapter 1223");
                handler.sendMessage(handler.obtainMessage(MSG_PARSE_COMPLETE, catalogIndex, catalogIndex, pages));
            }

            @Override
            public void onParseBegin() {
            }
        };
        parseTask = new ParseTask(bookParameter, catalog, catalogIndex, catalogList, callBack);
        parseTask.parseChapter = false;
        new Thread(parseTask).start();
    }

    /**
     * Paginates a neighbour chapter for scroll-driven loads. isNext true posts
     * MSG_PARSE_PRIORPAGE_COMPLETE, which prepends; false posts MSG_PARSE_NEXTPAGE_COMPLETE, which
     * appends. pageNum travels in arg2, and callers pass the chapter id there. Any running parse
     * is discarded first.
     */
    private void parseBookOneChapter(final boolean isNext, final int pageNum, final int catalogIndex) {
        final BookChapter catalog = catalogList.get(catalogIndex);
        if (catalog == null) {
            return;
        }
        if (catalog.isDeleted()) {
            List<Page> pages = new ArrayList<Page>();
            Page page = new Page();
            page.chapter = catalog;
            page.chapterIndex = catalogIndex;
            page.isDelete = true;
            pages.add(page);
            initPageChapter(pages, catalog, catalogIndex);
            LogUtil.e("RENJIE", "initPageChapter 1253");
            if (isNext) {
                handler.sendMessage(handler.obtainMessage(MSG_PARSE_PRIORPAGE_COMPLETE, catalogIndex, pageNum, pages));
            } else {
                handler.sendMessage(handler.obtainMessage(MSG_PARSE_NEXTPAGE_COMPLETE, catalogIndex, pageNum, pages));
            }
        } else {
            ParseTask.ParseCallBack callBack = new ParseTask.ParseCallBack() {
                @Override
                public void onParseComplete(List<Page> pages) {
                    initPageChapter(pages, catalog, catalogIndex);
                    LogUtil.e("RENJIE", "initPageChapter 1269");
                    if (isNext) {
                        handler.sendMessage(handler.obtainMessage(MSG_PARSE_PRIORPAGE_COMPLETE, catalogIndex, pageNum, pages));
                    } else {
                        handler.sendMessage(handler.obtainMessage(MSG_PARSE_NEXTPAGE_COMPLETE, catalogIndex, pageNum, pages));
                    }
                }

                @Override
                public void onParseBegin() {
                }
            };

            if (parseTask != null) {
                parseTask.discard();
            }
            parseTask = new ParseTask(bookParameter, catalog, catalogIndex, catalogList, callBack);
            parseTask.parseChapter = false;
            new Thread(parseTask).start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Stops parsing and the read timer, sends the final read-time report, unregisters what
     * initContentView registered, and logs read minutes by weekday and hour. 150000 ms becomes 2
     * minutes, and less than a minute is reported as 1.
     */
    @Override
    protected void onDestroy() {
        if (parseTask != null) {
            parseTask.discard();
        }
        readTimeCancel();
        commitReadTime(1);
        EventBus.getDefault().unregister(this);
        unregisterReceiver(batteryReceiver);
        getContentResolver().unregisterContentObserver(BrightnessMode);
        addToHistoryForAfter();
        // With pattern yyyyMMddEEEE the characters from index 8 on are the weekday name.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddEEEE");
        Date date = new Date();
        String today = simpleDateFormat.format(date);

        AnalyseRegisterControl.readLong(readTime);
        Map<String, String> map = new HashMap<String, String>();
        map.put("weekday", today.substring(8));
        simpleDateFormat = new SimpleDateFormat("HH");
        map.put("time", simpleDateFormat.format(date));
        readTime = readTime / 60000;
        if (readTime <= 0) {
            readTime = 1;
        }
        MobclickAgent.onEventValue(this, "read_time", map, readTime);
        try {
            deleteAllTempFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();

        ShareUtils.onShareActivityDestory(this);

        if (cdt != null) {
            cdt.cancel();
        }
        // Bitmaps are recycled after the views are gone, each only when still alive.
        if (topBarBtimap != null && !topBarBtimap.isRecycled()) {
            topBarBtimap.recycle();
            topBarBtimap = null;
            LogUtil.d("zhou", "回收顶部条bitmap");
        }
        if (bottomBarBtimap != null && !bottomBarBtimap.isRecycled()) {
            bottomBarBtimap.recycle();
            bottomBarBtimap = null;
            LogUtil.d("zhou", "回收底部条bitmap");
        }
        if (sharePic != null && !sharePic.isRecycled()) {
            sharePic.recycle();
            sharePic = null;
        }
        if (tempBitmap != null && !tempBitmap.isRecycled()) {
            tempBitmap.recycle();
            tempBitmap = null;
        }
        if (tempNightBitmap != null && !tempNightBitmap.isRecycled()) {
            tempNightBitmap.recycle();
            tempNightBitmap = null;
        }
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
        if (userCoverBitmap != null && !userCoverBitmap.isRecycled()) {
            userCoverBitmap.recycle();
            userCoverBitmap = null;
        }
        System.gc();
    }

    /**
     * Deletes files whose names end in temp in the book directory. A missing directory gives a
     * null listing, which is skipped.
     */
    private void deleteAllTempFile() {
        String pathString = IOUtil.getBookPath2(ZalmelinApplication.getInstance());
        if (pathString != null) {
            File file = new File(pathString);
            File[] files = file.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    if (files[i].getName().endsWith("temp")) {
                        files[i].delete();
                    }
                }
            }
        }
    }

    /**
     * 更新书签
     */
    private void updateBook() {
        if (book != null && mPages != null) {
            // The first body offset of the visible page, or -1 for a page without text.
            long start = getCurrentPageStart();
            saveProgress(start);
        }
    }

    /**
     * 向服务器报告阅读记录
     */
    private void addToHistory() {
        HistoryAPI historyAPI = new HistoryAPI();
        historyAPI.addHistory(bookId, null);
    }

    /**
     * 向服务器报告阅读记录（结束阅读时候调用）
     */
    private void addToHistoryForAfter() {
        HistoryAPI historyAPI = new HistoryAPI();
        historyAPI.addHistoryForAfter(bookId, null);
    }

    /**
     * 加载数据之后
     */
    private void afterLoadData() {
        // No chapters: toast and finish.
        if (catalogList == null || catalogList.size() == 0) {
            noData();
            return;
        }
        // -1 means the intent named no chapter, so the start is found by chapter id through
        // initCatalogIndex.
        if (catalogIndex == -1) {
            // 说明用户是通过专家书摘进入阅读的
            if (expertChapterId != -1 && expertChapterId != 0) {
                catalogIndex = initCatalogIndex(expertChapterId);
            } else {
                catalogIndex = initCatalogIndex(myBook.getChapterId());
            }
        }
        final List<BookChapter> dlList = new ArrayList<>();
        // Only the current chapter and its two neighbours are fetched, and only if marked for
        // update or not fetched yet. addDlUrl skips indexes outside the list, so the first and
        // last chapters need no special case.
        addDlUrl(catalogIndex, dlList);
        addDlUrl(catalogIndex - 1, dlList);
        addDlUrl(catalogIndex + 1, dlList);
        LogUtil.d(getClass(), "dlList size:" + dlList.size());
        // Missing or outdated files are fetched first; otherwise the book opens at once.
        if (dlList.size() > 0) {
            handler.sendEmptyMessage(MSG_SHOW_PROGRESSBAR);
            handler.sendEmptyMessage(MSG_HIDE_SEEKBAR);
            DownloadManager.getInstance().startDownload(bookId, dlList, false,
                    new DownloadManager.DownloadCallBack() {
                        @Override
                        public void refreshProgress(JSONObject chapter, int pg) {

                        }

                        @Override
                        public void downloadComplete(boolean isNotify) {
                            LogUtil.d(getClass(), "downloadComplete");
                            if (isFinishing()) {
                                return;
                            }
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    initBook();
                                }
                            });
                        }

                        // A failed download still opens the book with what is stored locally, then
                        // hides the overlay and shows the panel with a toast.
                        @Override
                        public void downloadFailed(final JSONObject chapter) {
                            if (isFinishing()) {
                                return;
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    initBook();
                                    progressBar.setVisibility(View.GONE);
                                    CommonTools.showToast(context, R.string.app_download_hint3,
                                            false);
                                    if (bookPanel.getVisibility() != View.VISIBLE) {
                                        bookPanel.setVisibility(View.VISIBLE);
                                    }
                                }
                            });
                        }
                    });
        } else {
            initBook();
        }
    }

    /**
     * 显示更新View
     */
    private void showUpdateView() {
        // Shows the update banner only when book_isupdate was true; its button runs startUpdate
        // and its close button just hides it.
        if (isUpdate) {
            final View update = findViewById(R.id.ll_update);
            update.setVisibility(View.VISIBLE);
            findViewById(R.id.tv_update).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startUpdate();
                }
            });
            findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    update.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * 获取当前章节ID
     */
    private int getCurrrentChapterId() {
        // -1 when catalogIndex is outside the list.
        BookChapter chapter = getSerializeChapter(catalogIndex);
        if (chapter != null) {
            return chapter.getId();
        }
        return -1;
    }

    /**
     * 开始更新
     */
    private void startUpdate() {
        // Saves the position first, since updating may reset it. With chapters to fetch it goes
        // through the download path; otherwise it applies the table changes and reloads at once.
        updateBook();
        final int oldId = getCurrrentChapterId();
        if (mUpdateChapters != null && mUpdateChapters.size() > 0) {
            // 有待更新章节
            startUpdate(mUpdateChapters, oldId);
        } else {
            findViewById(R.id.ll_update).setVisibility(View.GONE);
            showLoadingDialog(false);
            handler.sendEmptyMessage(MSG_SHOW_PROGRESSBAR);
            update(oldId);
            delete();
            afterUpdate(oldId);
        }
    }

    /**
     * Clears each updated chapter's file path so it is fetched again and invalidates its bookmarks
     * and excerpts. If the chapter being read is among them, its saved offset is reset to 0, since
     * old offsets no longer match new text.
     */
    private void update(int oldId) {
        if (mUpdateChapters != null && mUpdateChapters.size() > 0) {
            int size = mUpdateChapters.size();
            for (int i = 0; i < size; i++) {
                BookChapter chapter = mUpdateChapters.get(i);
                if (oldId == chapter.getId()) {
                    saveProgress(0);
                }
                chapter.setFilepath("");
                serializeChapterDao.insertOrUpdate(chapter);
                bookMarkDao.invalidChapterForUpdate(chapter.getId());
                excerptDao.invalidChapterForUpdate(chapter.getId());

            }
        }
    }

    /**
     * Deletes the ids from chapter_delete, then calls removeLocalDeleteChapter for the whole book.
     */
    private void delete() {
        if (mDeleted != null && mDeleted.size() > 0) {
            int size = mDeleted.size();
            for (int i = 0; i < size; i++) {
                serializeChapterDao.deleteById(mDeleted.get(i));
            }
        }
        serializeChapterDao.removeLocalDeleteChapter(bookId);
    }

    /**
     * 开始更新
     */
    private void startUpdate(List<BookChapter> list, final int oldId) {
        // With downloads limited to Wi-Fi while Wi-Fi is off, the Wi-Fi dialog is shown and
        // nothing is fetched.
        if (SettingManager.isDownloadInWifi(this) && !AppUtils.isWifiActive(this)) {
            WifiDialog dialog = new WifiDialog(this, bookId, action);
            dialog.showRead(false);
            dialog.show();
            return;
        }
        showLoadingDialog(false);
        findViewById(R.id.ll_update).setVisibility(View.GONE);
        DownloadManager.getInstance().startDownload(bookId, list, false,
                new DownloadManager.DownloadCallBack() {
                    @Override
                    public void refreshProgress(JSONObject chapter, int pg) {
                    }

                    @Override
                    public void downloadComplete(boolean isNotify) {
                        LogUtil.d(getClass(), "downloadComplete");
                        if (mUpdateChapters != null && mUpdateChapters.size() > 0) {
                            int size = mUpdateChapters.size();
                            for (int i = 0; i < size; i++) {
                                BookChapter chapter = mUpdateChapters.get(i);
                                if (oldId == chapter.getId()) {
                                    saveProgress(0);
                                }
                                bookMarkDao.invalidChapterForUpdate(chapter.getId());
                                excerptDao.invalidChapterForUpdate(chapter.getId());
                            }
                        }
                        delete();
                        if (isFinishing()) {
                            return;
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                afterUpdate(oldId);
                            }
                        });
                    }

                    @Override
                    public void downloadFailed(final JSONObject chapter) {
                        if (isFinishing()) {
                            return;
                        }
                        // Failure restores the panel and shows the banner again so the update can
                        // be retried.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setVisibility(View.GONE);
                                CommonTools.showToast(context, R.string.app_download_hint3, false);
                                if (bookPanel.getVisibility() != View.VISIBLE) {
                                    bookPanel.setVisibility(View.VISIBLE);
                                }
                                BookReadActivity.this.dismissLoadingDialog();
                                showUpdateView();
                            }
                        });
                    }
                });
    }

    /**
     * 初始化位置
     */
    private int initCatalogIndex(int chapterId) {
        LogUtils.d("BookReadActivity", "oldId:" + chapterId);
        int index = 0;
        int size = catalogList.size();
        for (int i = 0; i < size; i++) {
            BookChapter chapter = catalogList.get(i);
            int id = Integer.valueOf(chapter.getId());
            LogUtil.d(getClass(), "tempId:" + id);
            if (id < chapterId) {
                index = i;
                isUsePrior = true;
            } else {
                if (chapterId == id) {
                    index = i;
                    isUsePrior = false;
                    break;
                }
            }
        }
        return index;
    }

    /**
     * 更新目录和章节
     */
    private void afterUpdate(int oldId) {
        getMarks();
        getExperts();
        saveChapterTick();
        dismissLoadingDialog();
        initChapterList();
        if (catalogList == null || catalogList.size() == 0) {
            noData();
            return;
        }
        gotoIndex(initCatalogIndex(oldId));
    }

    /**
     * The activity finishes one second after the toast so the message stays visible.
     */
    private void noData() {
        if (AppUtils.isNetworkAvailable()) {
            CommonTools.showToast(this, R.string.book_nodata, false);
        } else {
            CommonTools.showToast(this, R.string.app_download_hint3, false);
        }
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                finish();
            }
        }, 1000);
    }

    /**
     * 保存章节小红点
     */
    private void saveChapterTick() {
        if (myBook != null) {
            myBookDao.update(myBook);
        }
    }

    /**
     * 添加书籍下载地址
     */
    private void addDlUrl(int index, List<BookChapter> dlList) {
        // Accepts only 0 through size - 1, so neighbours of the first or last chapter are ignored.
        // A chapter is fetched when flagged for update or when it has no file yet.
        if (index >= 0 && index <= catalogList.size() - 1) {
            BookChapter temp = catalogList.get(index);
            if (temp.isUpdate() || TextUtils.isEmpty(temp.getFilepath())) {
                dlList.add(temp);
            }
        }
    }

    /**
     * 初始化book后续
     */
    private void initBook() {
        LogUtil.d(getClass(), "afterLoad");
        createBook();
        parseBook(book);
        setModeUI();
        initSettingPanel();
        initGuidance();
    }

    /**
     * Refills bookMarks in place from the valid marks stored for myBook.
     */
    private void getMarks() {
        List<BookMark> temp = bookMarkDao.findValidMarkByBookId(myBook);
        if (bookMarks == null) {
            bookMarks = new ArrayList<>();
        } else {
            bookMarks.clear();
        }
        if (temp != null) {
            bookMarks.addAll(temp);
        }
    }

    /**
     * 创建book
     */
    private void createBook() {
        getExperts();
        getMarks();
        paint = new Paint();
        paint.setAntiAlias(true);
        TxtPaintBlock.txtPaint = paint;
    }

    /**
     * 按目录位置获取章节，越界时返回null
     */
    private BookChapter getSerializeChapter(int serialize_index) {
        try {
            return catalogList.get(serialize_index);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Adds the foreground span to readTime, restores automatic brightness if it was turned off,
     * saves the position and pauses read-time counting.
     */
    @Override
    public void onPause() {
        super.onPause();
        readTime += System.currentTimeMillis() - startTime;
        startTime = 0;
        if (openAutoBrightness) {
            com.zalmelin.app.utils.DisplayUtil.startAutoBrightness(this);
        }
        updateBook();
        LogUtils.e("readTimeStart", "onPause = " + hasReadTime);
        readTimeCancel();
    }

    /**
     * Resumes read-time counting and refetches the book counts each time the screen returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        LogUtils.e("readTimeStart", "onResume = " + hasReadTime);
        readTimeStart();
        getBookReviewCnt(bookId);
        startTime = System.currentTimeMillis();
        if (openAutoBrightness) {
            com.zalmelin.app.utils.DisplayUtil.stopAutoBrightness(this);
        }
    }

    /**
     * A zero interval from UrlAddress disables read-time tracking. The timer is built with
     * Integer.MAX_VALUE and 1000, each tick adds one to hasReadTime and may report it, and the
     * same timer is restarted on every resume.
     */
    private void readTimeStart() {
        if (UrlAddress.readIntervalTime == 0) {
            return;
        }
        if (readCdt == null) {
            readCdt = new CountDownTimer(Integer.MAX_VALUE, 1000) {

                @Override
                public void onTick(long l) {
                    hasReadTime++;
                    LogUtils.e("readTimeStart", "hasReadTime = " + hasReadTime);
                    commitReadTime(0);
                }

                @Override
                public void onFinish() {
                }
            };
        } else {
            readCdt.cancel();
        }
        readCdt.start();
    }

    private void readTimeCancel() {
        if (readCdt != null) {
            readCdt.cancel();
        }
    }

    /**
     * Reports every readIntervalTime ticks, plus once at the end: with an interval of 30, ticks
     * 30, 60 and 90 report and tick 31 does not. A returned rcid replaces the stored one for the
     * next report.
     */
    private void commitReadTime(int isEnd) {
        if (UrlAddress.readIntervalTime == 0) {
            return;
        }
        if (isEnd == 1 || hasReadTime % UrlAddress.readIntervalTime == 0) {
            IonNetInterface.get().doRequest(
                    PhpRequestPeremUtils.getBookReadTime(rcid, bookId, hasReadTime, isEnd),
                    new RequestListner<ReadTimeBean>(ReadTimeBean.class) {
                        @Override
                        public boolean onSuccess(ReadTimeBean d) throws Exception {
                            if (d != null && !TextUtils.isEmpty(d.getRcid())) {
                                rcid = d.getRcid();
                                LogUtils.e("readTimeStart", "rcid = " + rcid);
                            }
                            return super.onSuccess(d);
                        }
                    });
        }
    }

    /**
     * Popup callback: stores the new excerpt, then reloads all excerpts and redraws the current
     * and neighbouring pages.
     */
    @Override
    public void excerpt(BookExcerpt excerpt) {
        popWindow.dismiss();
        excerptDao.insert(excerpt);
        refreshExcerpts();
    }

    @Override
    public void deletExcerpt(BookExcerpt excerpt) {
        popWindow.dismiss();
        excerptDao.deleteById(excerpt.id);
        refreshExcerpts();
    }

    private void refreshExcerpts() {
        getExperts();
        refreshCurrentImage();
        refreashLastAndNextImage();
    }

    /**
     * Clears the jump highlight and the jump fields when the timer built with 2000 and 1000
     * finishes, then redraws. A second call restarts the same timer instead of adding another.
     */
    private void dismissJumpExpert() {
        if (cdt == null) {
            cdt = new CountDownTimer(2000, 1000) {
                @Override
                public void onFinish() {
                    expertChapterId = -1;
                    expertString = "";
                    jumpExcerpts.clear();
                    refreshCurrentImage();
                    refreashLastAndNextImage();
                }

                @Override
                public void onTick(long l) {

                }
            };
        } else {
            cdt.cancel();
        }
        cdt.start();
    }

    /**
     * Clears the selection on the visible page before copying the excerpt text.
     */
    @Override
    public void copy(BookExcerpt excerpt) {
        popWindow.dismiss();
        PageImageView currentImageView = getCurrentImage();
        if (currentImageView != null) {
            currentImageView.resetNormal();
        }
        AppUtils.copy(excerpt.text);
        CommonTools.showToast(context, R.string.copied_to_the_clipboard, true);
    }

    /**
     * Redraws only the visible page view by releasing its bitmap and rendering the same index
     * again.
     */
    private void refreshCurrentImage() {
        if (!CURRENT_SCOLL_TYPE.equals(VERTICAL_SCOLL)) {
            int index = viewPager.getCurrentItem();
            PageImageView civ = getCurrentImage();
            if (civ != null) {
                civ.release();
                PageBitmapFactory.with(this).fitRender(render).into(civ).load(index);
            }
        } else {
            int pos = getRecycleViewFirstVisibleItem();
            PageImageView civ = getCurrentImage();
            if (civ != null) {
                civ.release();
                PageBitmapFactory.with(this).fitRender(render).into(civ).load(pos);
            }
        }
    }

    /**
     * Horizontal mode only; vertical neighbours are redrawn by refreshAllImage.
     */
    private void refreashLastAndNextImage() {
        if (!CURRENT_SCOLL_TYPE.equals(VERTICAL_SCOLL)) {
            int index = viewPager.getCurrentItem();
            PageImageView lastImageView = getLastImageview();
            if (lastImageView != null) {
                lastImageView.release();
                PageBitmapFactory.with(this).fitRender(render).into(lastImageView).load(index - 1);
            }
            PageImageView nextImageView = getNextImageview();
            if (nextImageView != null) {
                nextImageView.release();
                PageBitmapFactory.with(this).fitRender(render).into(nextImageView).load(index + 1);
            }
        }
    }

    private PageImageView getCurrentImage() {
        PageImageView civ = null;
        if (!CURRENT_SCOLL_TYPE.equals(VERTICAL_SCOLL)) {
            int index = viewPager.getCurrentItem();
            Object object = viewPager.findViewFromObject(index);
            if (object != null) {
                View currentPage = (View) object;
                if (currentPage.getTag(R.id.page_image_view) != null
                        && (currentPage.getTag(R.id.page_image_view) instanceof PageImageView)) {
                    civ = (PageImageView) currentPage.getTag(R.id.page_image_view);
                }
            }
        } else {
            int pos = getRecycleViewFirstVisibleItem();
            View view = recycler_view.getLayoutManager().findViewByPosition(pos);
            if (view != null) {
                View currentPage = view;
                if (currentPage.getTag(R.id.page_image_view) != null
                        && (currentPage.getTag(R.id.page_image_view) instanceof PageImageView)) {
                    civ = (PageImageView) currentPage.getTag(R.id.page_image_view);
                }
            }
        }
        return civ;
    }

	/**
	 * Refills excerpts in place, so the mark renderer and the page views that hold the same list
	 * see the change.
	 */
	private void getExperts() {
		List<BookExcerpt> excerpt = excerptDao.findValidExcerptByBookId(myBook);
		if (excerpts != null) {
			excerpts.clear();
		} else {
			excerpts = new ArrayList<>();
		}
		if (excerpt != null) {
			excerpts.addAll(excerpt);
		}
	}

	private View getCurrentView() {
		View currentView = null;
		if (CURRENT_SCOLL_TYPE.equals(VERTICAL_SCOLL)) {
			int position = getRecycleViewFirstVisibleItem();
			RecyclerView.LayoutManager layoutManager = recycler_view.getLayoutManager();
			currentView = layoutManager.findViewByPosition(position);
		} else {
			int currentItem = viewPager.getCurrentItem();
			currentView = viewPager.findViewFromObject(currentItem);
		}
		return currentView;
	}

	/**
	 * Returns the view before the visible one, or null. The test is position > 0, so the page at
	 * index 0 is never returned.
	 */
	private PageImageView getLastImageview() {
		PageImageView lastImageView = null;
		if (CURRENT_SCOLL_TYPE.equals(VERTICAL_SCOLL)) {
			int position = getRecycleViewFirstVisibleItem() - 1;
			if (position > 0) {
				RecyclerView.LayoutManager layoutManager = recycler_view.getLayoutManager();
				View lastView = layoutManager.findViewByPosition(position);
				if (lastView != null) {
					if (lastView.getTag(R.id.page_image_view) != null
							&& (lastView.getTag(R.id.page_image_view) instanceof PageImageView)) {
						lastImageView = (PageImageView) lastView.getTag(R.id.page_image_view);
					}
				}
			}
		} else {
			int currentPos = viewPager.getCurrentItem();
			currentPos = currentPos - 1;
			if (currentPos > 0) {
				View lastView = viewPager.findViewFromObject(currentPos);
				if (lastView != null) {
					if (lastView.getTag(R.id.page_image_view) != null
							&& (lastView.getTag(R.id.page_image_view) instanceof PageImageView)) {
						lastImageView = (PageImageView) lastView.getTag(R.id.page_image_view);
					}
				}
			}
		}

		return lastImageView;
	}

	/**
	 * Returns the view after the visible one when it exists and is attached, otherwise null.
	 */
	private PageImageView getNextImageview() {
		PageImageView currentImageView = null;
		// 纵向滚动
		if (CURRENT_SCOLL_TYPE.equals(VERTICAL_SCOLL)) {
			int currentPos = getRecycleViewFirstVisibleItem();
			currentPos = currentPos + 1;
			if (currentPos < recycler_view.getAdapter().getItemCount()) {
				RecyclerView.LayoutManager layoutManager = recycler_view.getLayoutManager();
				View lastView = layoutManager.findViewByPosition(currentPos);
				if (lastView != null) {
					if (lastView.getTag(R.id.page_image_view) != null
							&& (lastView.getTag(R.id.page_image_view) instanceof PageImageView)) {
						currentImageView = (PageImageView) lastView.getTag(R.id.page_image_view);
					}
				}
			}
			// 横向滚动
		} else {
			int currentPos = viewPager.getCurrentItem();
			currentPos = currentPos + 1;
			if (currentPos < viewPager.getAdapter().getCount()) {
				View nextView = viewPager.findViewFromObject(currentPos);
				if (nextView != null) {
					if (nextView.getTag(R.id.page_image_view) != null
							&& (nextView.getTag(R.id.page_image_view) instanceof PageImageView)) {
						currentImageView = (PageImageView) nextView.getTag(R.id.page_image_view);
					}
				}
			}
		}
		return currentImageView;
	}

	/**
	 * Called by a page view when a selection drag reaches its end. Only in horizontal mode, and
	 * once per selection through isHasNext, it remembers the starting view, turns to the next page
	 * and passes firstMarkStart to markAll on that page.
	 */
	@Override
	public void onNextPage(long firstMarkStart, boolean isSinglePage) {
		// 选择纵向滚动时，不需要处理
		if (CURRENT_SCOLL_TYPE.equals(VERTICAL_SCOLL))
			return;

		if (!isHasNext && !isSinglePage) {
			isHasNext = true;
			int currentPos = viewPager.getCurrentItem();
			View currentView = viewPager.findViewFromObject(currentPos);
			if (currentView != null) {
				if (currentView.getTag(R.id.page_image_view) != null
						&& (currentView.getTag(R.id.page_image_view) instanceof PageImageView)) {
					lastImageView = (PageImageView) currentView.getTag(R.id.page_image_view);
				}
			}
			currentPos = currentPos + 1;
			if (currentPos < viewPager.getAdapter().getCount()) {
				// The next view is looked up before turning; with one offscreen page kept, it is
				// already built.
				View nextView = viewPager.findViewFromObject(currentPos);
				viewPager.setCurrentItem(currentPos, true);
				if (nextView != null) {
					if (nextView.getTag(R.id.page_image_view) != null
							&& (nextView.getTag(R.id.page_image_view) instanceof PageImageView)) {
						nextImageView = (PageImageView) nextView.getTag(R.id.page_image_view);
						nextImageView.markAll(firstMarkStart);
					}
				}
			}
		}
	}

	@Override
	public void resetMark() {
		isHasNext = false;
	}

	@Override
	public void onMarkBegin(long position, long validTextStartIndex, List<RectF> rects) {
		popWindow.onMarkBegin(position, validTextStartIndex, rects);
	}

	@Override
	public void onMarkDrag(int offset, List<RectF> rects) {
		popWindow.onMarkDrag(offset, rects);
	}

	/**
	 * A selection across two pages reports its start from the first page and its end, rects, page
	 * and last-page flag from the second.
	 */
	@Override
	public void onMarkComplete(long markStart, long markEnd, List<RectF> rects, Page page, boolean isSingle) {
		if (isHasNext && nextImageView != null && lastImageView != null) {
			popWindow.onMarkComplete(lastImageView.getMarkStart(), nextImageView.getMarkEnd(), nextImageView.getMarkRects(),
					nextImageView.getPage(), nextImageView.isLastPage());
		} else {
			popWindow.onMarkComplete(markStart, markEnd, rects, page, isSingle);
		}
	}

	@Override
	public void onMarkCancel() {
		popWindow.onMarkCancel();
		if (lastImageView != null) {
			lastImageView.resetNormal();
		}
	}

	@Override
	public void onMarkClick(BookExcerpt excerpt, List<RectF> rects, Page page) {
		popWindow.onMarkClick(excerpt, rects, page);
	}

	@Override
	public void makePicture(BookExcerpt excerpt) {
		popWindow.dismiss();
		PageImageView currentImage = getCurrentImage();
		if (currentImage != null) {
			currentImage.resetNormal();
		}
		if (excerpt != null && excerpt.text != null) {
			LogUtil.d("zhou", "text:   " + excerpt.text);
		}
	}

	@Override
	public void commentExcerpt(BookExcerpt excerpt) {
		popWindow.dismiss();
		PageImageView currentImage = getCurrentImage();
		if (currentImage != null) {
			currentImage.resetNormal();
		}
		showCommentWindow("TAG_MARK", excerpt.getChapterId() + "", excerpt.getText());
	}

	/**
	 * On an author-note page, a tap inside the author area opens the author's profile. Otherwise
	 * vertical mode shows the panel, and horizontal mode splits the width in quarters: with width
	 * 1080, x below 270 goes back, above 810 goes forward, and between them shows the panel.
	 */
	@Override
	public void onTap(MotionEvent event) {
		Page page;
		PageImageView currentImage = getCurrentImage();
		if (currentImage != null) {
			page = currentImage.getPage();
			if (page != null && currentImage.getPage().isAuthorSay) {
				if (event.getX() > page.authorStartX && event.getX() < page.authorEndX
						&& event.getY() > page.authorStartY && event.getY() < page.authorEndY) {
					Intent intent = new Intent(BookReadActivity.this, PersonalCenterActivity.class);
					intent.putExtra("key_column_name", "阅读器");
					intent.putExtra("bookId", bookId);
					if (book != null && book.getAuthors() != null && book.getAuthors().size() > 0) {
						intent.putExtra("key_intent_id", book.getAuthors().get(0).getId());
					}
					startActivity(intent);
					return;
				}
			}
		}

		if (CURRENT_SCOLL_TYPE.equals(VERTICAL_SCOLL)) {
			showBookPanel();
		} else {
			int currentPos = viewPager.getCurrentItem();
			int width = viewPager.getWidth();
			if (event.getX() < width / 4) {
				currentPos = currentPos - 1;
				if (currentPos >= 0) {
					viewPager.setCurrentItem(currentPos, true);
				}
			} else if (event.getX() > 3 * (width / 4)) {
				currentPos = currentPos + 1;
				if (currentPos < viewPager.getAdapter().getCount()) {
					viewPager.setCurrentItem(currentPos, true);
				}
			} else {
				showBookPanel();
			}
		}
	}

	/**
	 * Applies book details once two callbacks have arrived; the counter is never reset, so every
	 * later callback applies them again.
	 */
	private void checkSuccess(OldBook book) {
		requestCount++;
		if (requestCount >= 2) {
			onRequestBookSuccess(book);
		}
	}

	/**
	 * Shows the review count, with a capped label above 999 and the badge hidden at zero or below,
	 * then refreshes the like and follow rows.
	 */
	private void onRequestBookSuccess(OldBook book) {
		if (book != null) {
			isLoadComplete = true;
		}
		newBookData = book;
		int commentAccount = book.getCount().getReviewCnt(); // 该书评论数
		if (commentAccount <= 0) {
			totle_comment.setVisibility(View.INVISIBLE);
			totle_comment_last_page.setVisibility(View.INVISIBLE);
		} else {
			totle_comment.setVisibility(View.VISIBLE);
			totle_comment_last_page.setVisibility(View.VISIBLE);
		}

		totle_comment.setText(commentAccount > 999 ? BookReadActivity.this.getString(R.string.reader_thousandplus) : commentAccount + "");
		totle_comment_last_page.setText(commentAccount > 999 ? BookReadActivity.this.getString(R.string.reader_thousandplus) : commentAccount + "");
		refreshFavimg(book);
		setFollowData(book);
	}




	/**
	 * Fetches book detail and chapters. Each success passes the reader's own book record to
	 * checkSuccess, after onBookDetailSuccess copied the detail's counts into it.
	 */
	private void getBookReviewCnt(String bookId) {
		bookApi = new NewBookApi();
		bookApi.getNewBookDetail(bookId, true, new NewBookApi.BookRequestListener() {

			@Override
			public void onRequestChaptersSuccess(List<Chapter> chapters) {
				checkSuccess(book);
			}

			@Override
			public void onRequestChaptersFailed(int errorCode, String msg) {
			}

			@Override
			public void onRequestDataFailed(int errorCode, String msg) {
				if (isFinishing())
					return;
				isLoadComplete = false;
				if (errorCode == 9999) {
					totle_comment.setVisibility(View.INVISIBLE);
					totle_comment_last_page.setVisibility(View.INVISIBLE);
				}

			}

			@Override
			public void onBookDetailSuccess(Book detail) {
				// the reader's book record takes the counts of the detail, which the top panel shows
				book.setCollected(detail.getIs_collect());
				book.setCollect_cnt(detail.getCollect_count());
				book.getCount().setFavCnt(detail.getFav_count());
				book.getCount().setFaved(detail.getIs_like() == 1);
				book.getCount().setReviewCnt(detail.getReview_count());
				checkSuccess(book);
			}

			@Override
			public void onRequestBookFailed(int errorCode, String msg) {

			}
		});
	}

	/**
	 * Refreshes counts, hides the bookmark button on pages without text and on isNewLast pages,
	 * and shows the panel if hidden.
	 */
	private void showBookPanel() {
		iv_progress.setImageResource(R.mipmap.icon_bookrack_schedule);
		control.setImageResource(R.mipmap.control);
		getBookReviewCnt(bookId);
		Page page = !CURRENT_SCOLL_TYPE.equals(HORIZANTOL_SCOLL) ? mPages.get(getRecycleViewFirstVisibleItem()) : mPages
				.get(viewPager.getCurrentItem());
		book_mark.setVisibility(View.VISIBLE);
		if (!page.isValid() || page.isNewLast) {
			book_mark.setVisibility(View.GONE);
		}
		if (bookPanel.getVisibility() != View.VISIBLE) {
			bookPanel.setVisibility(View.VISIBLE);
			showGuide();
		}
	}

	/*
	 * 如果是第一章或者是最后一章加反应，不能点击
	 */
	private void setChapterStyle() {
		if (catalogList == null || catalogList.size() < 1) {
			return;
		}
		if (catalogList.size() > 0 && catalogList.size() == catalogIndex) {
			catalogIndex--;
		}
		icon_last_chapter.setBackgroundResource(R.mipmap.icon_bookrack_left);
		icon_last_chapter.setFocusable(true);
		icon_next_chapter.setBackgroundResource(R.mipmap.icon_bookrack_right);
		icon_next_chapter.setFocusable(true);
		if (catalogIndex == 0) {
			icon_last_chapter.setBackgroundResource(R.mipmap.icon_bookrack_left_on);
			icon_last_chapter.setFocusable(false);
		}
		if (catalogIndex == catalogList.size() - 1) {
			icon_next_chapter.setBackgroundResource(R.mipmap.icon_bookrack_right_on);
			icon_next_chapter.setFocusable(false);
		}
		prepareSeekBar();
	}

	private void showGuide() {
		if (fl_guide == null) {
			fl_guide = (FrameLayout) findViewById(R.id.fl_guide);
		}
	}

	/**
	 * Plays the explosion on the given views, then after 998 ms hides the guide and stores the tag
	 * as seen.
	 */
	private void addExplode(final String tag, View view, View view3, View view4) {
		view.setClickable(false);
		if (view3 != null) {
			mExplosionField.explode(view3);
		}
		if (view4 != null) {
			mExplosionField.explode(view4);
		}
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				fl_guide.setVisibility(View.GONE);
				GuidePreferenceUtils.updateGuideData(BookReadActivity.this, tag, false);
			}
		}, 998);
	}

	/**
	 * Also collapses both bottom sub-panels, so the panel reopens on its default row.
	 */
	private void hideBookPanel() {
		if (bookPanel.getVisibility() == View.VISIBLE) {
			bookPanel.setVisibility(View.GONE);
		}

		book_bottom_progress_panel.setVisibility(View.GONE);
		book_bottom_setting_panel.setVisibility(View.GONE);
		bookBottomPanel.setVisibility(View.VISIBLE);

	}

	private void initPageChapter(List<Page> pages_chapter, BookChapter bookChapter, int catalogIndex) {
		if (pages_chapter == null || pages_chapter.size() == 0)
			return;
		LogUtil.e("RENJIE", "initPageChapter catalogIndex:" + catalogIndex);
		if (catalogIndex == 0) {
			Page kq = new Page();
			kq.chapter = bookChapter;
			kq.chapterIndex = catalogIndex;
			kq.isCopyRight = true;
			pages_chapter.add(0, kq);
		}
	}

	/**
	 * A mark belongs to the page when its start lies from the first block's start up to, not
	 * including, the last block's end: with blocks spanning 300 to 700, a mark at 300 matches and
	 * one at 700 does not.
	 */
	private void findCurrentPageBookMark(int positon) {
		currentPageBookMark = null;
		Page page = mPages.get(positon);
		if (!page.isValid() || page.isNewLast) {
			return;
		}
		for (BookMark mark : bookMarks) {
			if (page.chapter.getId() == mark.getChapterId()) {
				if (mark.getStart() >= page.blocks.get(0).start && mark.getStart() < page.blocks.get(page.blocks.size() - 1).end) {
					currentPageBookMark = mark;
					break;
				}
			}
		}
	}

	private void resetPageMarkStatus() {
		book_mark.setImageResource(currentPageBookMark == null ? R.mipmap.icon_nav_bookmark_48
				: R.mipmap.icon_nav_bookmark_on_48);
	}

	/**
	 * A non-zero offset whose pixels did not grow is a drag back; it hides the recommendation bar,
	 * except right after the bar was shown.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (positionOffset != 0 && lastValue >= positionOffsetPixels && mPages != null && mPages.size() > 0) {
			if (!isFirstPageScrolled) {
				rl_sub_books.setVisibility(View.GONE);
				LogUtils.e("RENJIE", "rl_sub_books.setVisibility(View.GONE); 2311");
			}
			isFirstPageScrolled = false;
		}
		lastValue = positionOffsetPixels;
	}

	/**
	 * Updates the chapter-end overlay, recommendations and bookmark icon for the newly selected
	 * page.
	 */
	@Override
	public void onPageSelected(int position) {
		Page page = mPages.get(position);
		LogUtil.e("RENJIE", "showChapterLastPageBottomBar");
		showChapterLastPageBottomBar(page);
		showSubscribeBook(page);
		oldPosition = position;
		LogUtil.d(getClass(), "position");

		findCurrentPageBookMark(position);
		resetPageMarkStatus();
	}

	/**
	 * Shows recommendations on the last page at 100 percent. When the pager settles, a normal page
	 * goes to loadOtherChapter; a placeholder or unpaid page in the first or last loaded chapter
	 * is fetched and re-parsed in place by loadBuyChapter. isFirstLoad and isLastLoad stop repeats
	 * at either end.
	 */
	@Override
	public void onPageScrollStateChanged(int state) {
		if (mPages.size() <= 0)
			return;
		int currentPos = viewPager.getCurrentItem();

		// 注释：避免用户在最后一页拖动，又缩回来，弹出到书架提示框
		if (mPages.get(currentPos).percent != 100) {
			if (isChangeTextSize)
				isChangeTextSize = false;
		}

		// Shows the bar only on the last page at 100 percent, not on an image page, and not while
		// dragging. It is also held back right after a text size change.
		if (currentPos == mPages.size() - 1 && mPages.get(currentPos).percent == 100 && !mPages.get(currentPos).isImageView && state != ViewPager.SCROLL_STATE_DRAGGING && !isChangeTextSize) {
			LogUtil.d("zhou", "currentPos:" + currentPos);
			rl_sub_books.setVisibility(View.VISIBLE);
			LogUtils.e("RENJIE", "rl_sub_books.setVisibility(View.VISIBLE)2353");
			isFirstPageScrolled = true;
		}

		if (state == ViewPager.SCROLL_STATE_IDLE) {

			Page currentPage = null;
			try {
				currentPage = mPages.get(currentPos);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (currentPage == null)
				return;

			// Page needs no purchase check: load a neighbour chapter if it sits at an edge.
			if (!currentPage.isNeedCheck && (currentPage.chapter.getPay() != 1 || currentPage.chapter.getPaid() != 0)) {
				LogUtils.e("BookReadActivity", "reLoadChapter chapterIndex 直接加载 = " + (currentPage.chapterIndex + 1));
				loadOtherChapter(currentPos);
				return;
			}

			LogUtils.e("BookReadActivity", "reLoadChapter chapterIndex = " + (currentPage.chapterIndex + 1));
			int currentPosId = currentPage.chapter.getId();
			int size = chapterIntask.size();
			// Only chapters at either end of the loaded range are checked again.
			if ((currentPosId == chapterIntask.get(0) || currentPosId == chapterIntask.get(size - 1))) {

				if (currentPosId == chapterIntask.get(0)) {
					LogUtils.e("BookReadActivity", "reLoadChapter chapterIndex = 载入前一章");
					catalogIndex = chapterIndexIntask.get(0);
					if (isFirstLoad) {
						LogUtils.e("BookReadActivity", "isFirstLoad ---> return");
						return;
					}

					// 深挖更新章节是否第一章
					if (catalogIndex == 0) {
						isFirstLoad = true;
					} else {
						isFirstLoad = false;
					}
					// 深挖更新章节是否最后一章
					if (catalogIndex == catalogList.size() - 1 || (isScrollTop && CURRENT_SCOLL_TYPE.equals(VERTICAL_SCOLL))) {
						isLastLoad = true;
					} else {
						isLastLoad = false;
					}
				} else {
					LogUtils.e("BookReadActivity", "reLoadChapter chapterIndex = 载入后一章");
					catalogIndex = chapterIndexIntask.get(chapterIndexIntask.size() - 1);
					if (isLastLoad) {
						LogUtils.e("BookReadActivity", "isLastChapter ---> return");
						return;
					}

					// 深挖更新章节是否最后一章
					if (catalogIndex == catalogList.size() - 1 || (isScrollTop && CURRENT_SCOLL_TYPE.equals(VERTICAL_SCOLL))) {
						isLastLoad = true;
					} else {
						isLastLoad = false;
					}
					// 深挖更新章节是否第一章
					if (catalogIndex == 0) {
						isFirstLoad = true;
					} else {
						isFirstLoad = false;
					}
				}
				escapeCopyRight = true;
				loadBuyChapter(currentPage.chapter);
			}
		}
	}

    /**
     * Acts only on a chapter's last page and never on a pay page. At 100 percent it says whether
     * the book is finished or continuing; otherwise it names the next chapter: chapterIndex 3 is
     * the fourth chapter, so the label shows number 5.
     */
    private void showChapterLastPageBottomBar(Page page) {
        if (page == null || book == null){
            return;
        }

        if (!page.isChapterLastPage || page.isNeedPay) {
            rl_chapter_last_page_bottom.setVisibility(View.GONE);
            rl_sub_books.setVisibility(View.GONE);
            LogUtils.e("RENJIE", "rl_sub_books.setVisibility(View.GONE); 2493" );
            return;
        }
        LogUtil.d("zhou", "page.isChapterLastPage");

        // 请求章节网友互动数据
        getBookReviewCnt(bookId);

        rl_chapter_last_page_bottom.setVisibility(View.VISIBLE);
        // View.setBackground exists from API 16; older versions fall back to a plain colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (bookParameter.isNightMode) {

                if (tempNightBitmap == null) {
                    tempNightBitmap = AppUtils.drawBg4Bitmap(ContextCompat.getDrawable(context, R.drawable.book_bg_night));
                }

                if (rl_chapter_last_page_bottom != null && tempNightBitmap != null) {
                    rl_chapter_last_page_bottom.setBackground(new BitmapDrawable(getResources(), tempNightBitmap));
                }

            } else {
                if (tempBitmap == null) {
                    tempBitmap = AppUtils.drawBg4Bitmap(ContextCompat.getDrawable(context, R.drawable.book_bg));
                }

                if (rl_chapter_last_page_bottom != null && tempBitmap != null) {
                    rl_chapter_last_page_bottom.setBackground(new BitmapDrawable(getResources(), tempBitmap));
                }
            }
        } else {
            rl_chapter_last_page_bottom.setBackgroundColor(getResources().getColor(R.color.book_bg));
        }
        if (page.percent == 100) {
            if (book.isDone()) {
                tv_next_chapter_name.setText(getString(R.string.book_lastpage_end2));
                tv_next_chapter_id.setText(getString(R.string.reader_allend));
            } else {
                tv_next_chapter_id.setText(getString(R.string.book_lastpage_conitue));
                tv_next_chapter_name.setText(getString(R.string.book_lastpage_wait));
            }
        } else {
            rl_sub_books.setVisibility(View.GONE);
            LogUtils.e("RENJIE", "rl_sub_books.setVisibility(View.GONE); 2484" );
            String text;
            // Numbers up to 9 use one format string, larger ones another.
            if (page.chapterIndex + 2 <= 9) {
                text = getString(R.string.reader_chapterindex1, "" + (page.chapterIndex + 2));
            } else {
                text = getString(R.string.reader_chapterindex, "" + (page.chapterIndex + 2));
            }
            tv_next_chapter_id.setText(getString(R.string.reader_nextchapter) + text);
            tv_next_chapter_name.setText(catalogList.get(page.chapterIndex + 1).getName());
        }
    }

    /**
     * Only at 100 percent and never on pay pages. Recommendations are fetched once; when the row
     * already has children it is only repositioned.
     */
    private void showSubscribeBook(final Page page) {
        if (page.percent != 100 || page.isNeedPay) {
            return;
        }
        if (ll_sub_book.getChildCount() > 0) {
            setSubBooksPanel(page);

            return;
        }

        MySubscriptionApi subscriptionApi = new MySubscriptionApi();
        subscriptionApi.requestSubBooks(book.getId(), new BaseAPI.ResponseResultListener<ListResponseResult>() {

            @Override
            public void onRequestDataSuccess(boolean dataFormHttp, ListResponseResult homeData) {
                if (subBookList == null) {
                    subBookList = new ArrayList<OldBook>();
                }

                if (subBookList.size() > 0) {
                    subBookList.clear();
                }

                // The parsed list replaces the one cleared above.
                subBookList = JsonArrayParser.parseBook(homeData.getHomeData());
                if (subBookList != null && subBookList.size() > 0) {
                    setBookCellStyle();
                }

                setSubBooksPanel(page);

            }

            @Override
            public void done() {

            }


            @Override
            public void onRequestDataFailed(int errCode, String message) {

            }

        });
    }

    /**
     * Places the recommendation bar under the last text line: last block centre plus three line
     * heights plus 20 dp, or 60 dp under an author note. Centre 1400, height 50 and density 3 give
     * 1400 + 150 + 60 = 1610 px. It is shown only if more than 60 dp remain below it and a 120 dp
     * bar: a 1920 px screen leaves -50, so it stays hidden.
     */
    private void setSubBooksPanel(Page page) {
        if (page.percent != 100 || page.isNeedPay) {
            return;
        }

        // A page marked isNewLast puts the bar at a fixed 70 dp from the top.
        if (page.isNewLast) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, (int) DisplayUtil.dpToPx(70), 0, 0);
            rl_sub_books.setLayoutParams(params);
            // In vertical mode the bar is shown here; in horizontal mode onPageScrollStateChanged
            // shows it.
            if (CURRENT_SCOLL_TYPE.equals(VERTICAL_SCOLL)) {
                rl_sub_books.setVisibility(View.VISIBLE);
                LogUtils.e("RENJIE", "rl_sub_books.setVisibility(View.VISIBLE) 2551" );
            }

            isFirstPageScrolled = true;
            tv_tip.setVisibility(View.VISIBLE);
        } else {
            if (page.blocks.size() > 0) {
                if(page.isImageView){
                    return;
                }
                float height = page.blocks.get(page.blocks.size() - 1).rect.height();
                int topMargin = (int) page.blocks.get(page.blocks.size() - 1).rect.centerY() + (int) height * 3 + (int) DisplayUtil.dpToPx(20);

                if (page.isAuthorSay) {
                    topMargin = page.autthorLineEndY + (int) DisplayUtil.dpToPx(60);
                }

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, topMargin, 0, 0);
                rl_sub_books.setLayoutParams(params);

                blankHeight = DisplayUtil.getScreenHeight() - (topMargin + DisplayUtil.dpToPx(120));
                if (blankHeight > DisplayUtil.dpToPx(60)) {
                    isFirstPageScrolled = true;
                    if (CURRENT_SCOLL_TYPE.equals(VERTICAL_SCOLL)) {
                        rl_sub_books.setVisibility(View.VISIBLE);
                        LogUtils.e("RENJIE", "rl_sub_books.setVisibility(View.VISIBLE)2573" );

                    }
                    LogUtils.e("RENJIE", "rl_sub_books.setVisibility(View.VISIBLE)2573" );
                    tv_tip.setVisibility(View.VISIBLE);
                }
            } else {
                rl_sub_books.setVisibility(View.GONE);
                LogUtils.e("RENJIE", "rl_sub_books.setVisibility(View.GONE); 2581" );
                tv_tip.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Rebuilds one item view per recommended book, passing a 1-based counter as the position.
     */
    private void setBookCellStyle() {

        if (ll_sub_book == null || subBookList == null) {
            return;
        }

        ll_sub_book.removeAllViews();
        int i = 0;
        for (OldBook tempBook : subBookList) {
            i++;
            BookReleaseItemViewNew itemView = new BookReleaseItemViewNew(this, this);
            itemView.initData(tempBook, subBookList, i, bookParameter);

            ll_sub_book.addView(itemView);
        }
    }

    /**
     * Colours the chapter-end overlay for day or night; night mode dims its icons to 30 percent.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setChapterBottomStyle() {
        if (bookParameter.nightMode) {
            rl_chapter_last_page_bottom.setBackgroundColor(getResources().getColor(R.color.black_101318));

            tv_next_chapter_id.setTextColor(getResources().getColor(R.color.chapter_bottom_text_color_night));
            tv_next_chapter_name.setTextColor(getResources().getColor(R.color.chapter_bottom_text_color_night));

            totle_comment_last_page.setTextColor(getResources().getColor(R.color.book_bg_night2));
            totle_comment_last_page.setBackgroundResource(R.drawable.shape_tv_read_grey_night);

            comment_last_page.setAlpha(0.3f);
            share_last_page.setAlpha(0.3f);
            like_last_page.setAlpha(0.3f);
            donate_last_page.setAlpha(0.3f);
        } else {
            rl_chapter_last_page_bottom.setBackgroundColor(getResources().getColor(R.color.grey_eff2f7));

            tv_next_chapter_id.setTextColor(getResources().getColor(R.color.verify_black));
            tv_next_chapter_name.setTextColor(getResources().getColor(R.color.text_color_black_light2));

            totle_comment_last_page.setTextColor(getResources().getColor(R.color.white));
            totle_comment_last_page.setBackgroundResource(R.drawable.shape_tv_read_grey);

            comment_last_page.setAlpha(1f);
            share_last_page.setAlpha(1f);
            like_last_page.setAlpha(1f);
            donate_last_page.setAlpha(1f);

        }
    }

    /**
     * Called when a page settles. A page in the first loaded chapter loads the chapter before it,
     * one in the last loaded chapter loads the one after; catalogIndex becomes that edge chapter.
     * Nothing loads at the book's start or end. Vertical mode loads backward only while scrolling
     * up and forward only while scrolling down. With one chapter loaded, the backward branch is
     * taken.
     */
    private void loadOtherChapter(int position) {
        if (mPages == null || mPages.size() < 1) {
            return;
        }
        int chapterId = mPages.get(position).chapter.getId();
        int allChapterSize = chapterIntask.size();

        if (chapterId == chapterIntask.get(0) || chapterId == chapterIntask.get(allChapterSize - 1)) {
            // 加载
            LogUtils.e("执行", "loadOtherChapter" + " chapterId = " + chapterId);
            updateReadSchedule(bookId, chapterId);
            sendChapterUvRecord(bookId, chapterId);

            // 前一章或者后一章
            if (chapterId == chapterIntask.get(0)) {
                // 当前是前一章
                LogUtils.e("BookReadActivity", "加载前一章");
                catalogIndex = chapterIndexIntask.get(0);
                if (catalogIndex == 0) {
                    return;
                }
                if (!isScrollTop) {
                    if (CURRENT_SCOLL_TYPE.equals(VERTICAL_SCOLL)) {
                        return;
                    }
                }

                loadChapter(true, catalogIndex - 1);
                LogUtils.e("BookReadActivity", "加载" + (catalogIndex - 1) + "章");
            } else {
                // 当前是后一章
                LogUtils.e("BookReadActivity", "加载后一章");
                catalogIndex = chapterIndexIntask.get(chapterIndexIntask.size() - 1);
                if (catalogIndex == catalogList.size() - 1) {
                    isLastChapter = true;
                    return;
                }
                if (isScrollTop) {
                    if (CURRENT_SCOLL_TYPE.equals(VERTICAL_SCOLL)) {
                        isLastChapter = true;
                        return;
                    }
                }
                isLastChapter = false;
                loadChapter(false, catalogIndex + 1);
                LogUtils.e("BookReadActivity", "加载" + (catalogIndex + 1) + "章");
            }
        } else if (allChapterSize == 3) {
            LogUtils.e("BookReadActivity", "不加载");
            if (chapterId == chapterIntask.get(1)) {
                LogUtils.e("BookReadActivity", "不加载 + 当前");
                catalogIndex = chapterIndexIntask.get(1);
            }
        }

    }

    /**
     * Fetches one neighbour for loadOtherChapter. In horizontal mode an unpaid chapter becomes a
     * single placeholder posted at once; vertical mode treats it like any other. Missing or
     * flagged files are downloaded first. The download and direct branches also request paragraph
     * comments.
     */
    private void loadChapter(final boolean pre, final int curCatalogIndex) {
        if (curCatalogIndex > catalogList.size() - 1 || curCatalogIndex < 0) {
            return;
        }

        final BookChapter chapter = catalogList.get(curCatalogIndex);
        final int curChapterId = chapter.getId();
        if (chapter.getPay() == 1 && chapter.getPaid() == 0 && !CURRENT_SCOLL_TYPE.equals(VERTICAL_SCOLL)) {
            // 收费章节
            LogUtils.e("BookReadActivity", "loadChapter 付费" + " sort = " + chapter.getSort());
            Page page = new Page();
            page.isNeedCheck = true;
            page.chapter = chapter;
            page.chapterIndex = curCatalogIndex;

            List<Page> pages = new ArrayList<>();
            pages.add(page);

            if (pre) {
                handler.sendMessage(handler.obtainMessage(MSG_PARSE_PRIORPAGE_COMPLETE, curCatalogIndex, curChapterId, pages));
            } else {
                handler.sendMessage(handler.obtainMessage(MSG_PARSE_NEXTPAGE_COMPLETE, curCatalogIndex, curChapterId, pages));
            }

        } else if (chapter.isUpdate() || TextUtils.isEmpty(chapter.getFilepath())) {
            LogUtils.e("BookReadActivity", "loadChapter isUpdate" + " sort = " + chapter.getSort());

            String parm = "" + curChapterId;
            getReviewExcerpt(parm);
            DownloadManager.getInstance().startDownload(bookId + "_" + parm, chapter, new DownloadManager.DownloadCallBack() {

                @Override
                public void refreshProgress(JSONObject result, int prograss) {
                }

                @Override
                public void downloadComplete(boolean result) {
                    if (isFinishing()) {
                        return;
                    }
                    BookReadActivity.this.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            LogUtils.e("BookReadActivity", "检查成功loadChapter");
                            parseBookOneChapter(pre, curChapterId, curCatalogIndex);
                        }
                    });
                }

                @Override
                public void downloadFailed(final JSONObject result) {
                    if (isFinishing()) {
                        return;
                    }
                    BookReadActivity.this.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (result == null) {
                                CommonTools.showToast(BookReadActivity.this, getString(R.string.err_network), false);

                            } else {
                                try {
                                    int status = result.getInt("status");
                                    switch (status) {
                                        case -121:
                                            List<Page> pages = new ArrayList<>();
                                            Page page = new Page();
                                            page.chapter = chapter;
                                            page.chapterIndex = curCatalogIndex;
                                            page.isDelete = true;
                                            pages.add(page);

                                            initPageChapter(pages, chapter, curCatalogIndex);
                                            LogUtil.e("RENJIE" , "initPageChapter 2751");
                                            if (pre) {
                                                handler.sendMessage(handler.obtainMessage(MSG_PARSE_PRIORPAGE_COMPLETE, curCatalogIndex, curChapterId, pages));
                                            } else {
                                                handler.sendMessage(handler.obtainMessage(MSG_PARSE_NEXTPAGE_COMPLETE, curCatalogIndex, curChapterId, pages));
                                            }
                                            break;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                }
            });
        } else {
            LogUtils.e("BookReadActivity", "loadChapter 已付" + " sort = " + chapter.getSort());
            String parm = curChapterId + "";
            getReviewExcerpt(parm);
            parseBookOneChapter(pre, curChapterId, curCatalogIndex);
        }
    }

    /**
     * Fetches a chapter again and re-paginates it in place through parseCurrentOneChapter, using
     * the current catalogIndex. The chapter list is re-read first so paid flags are current.
     * Failure shows the active view again.
     */
    private void loadBuyChapter(final BookChapter chapter) {
        if (chapter == null) {
            return;
        }

        handler.sendEmptyMessage(MSG_SHOW_PROGRESSBAR);
        final int curChapterId = chapter.getId();
        String parm = "" + curChapterId;
        getReviewExcerpt(parm);
        DownloadManager.getInstance().startDownload(bookId + "_" + parm, chapter, new DownloadManager.DownloadCallBack() {

            @Override
            public void refreshProgress(JSONObject result, int prograss) {
            }

            @Override
            public void downloadComplete(boolean result) {
                if (isFinishing()) {
                    return;
                }
                BookReadActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        initChapterList();
                        parseCurrentOneChapter(curChapterId, catalogIndex);
                    }
                });
            }

            @Override
            public void downloadFailed(final JSONObject result) {
                if (isFinishing()) {
                    return;
                }
                BookReadActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);

                        if (CURRENT_SCOLL_TYPE.equals(VERTICAL_SCOLL)) {
                            recycler_view.setVisibility(View.VISIBLE);
                            recy_rl.setVisibility(View.VISIBLE);
                        } else {
                            viewPager.setVisibility(View.VISIBLE);
                        }

                        if (result == null) {
                            CommonTools.showToast(BookReadActivity.this, getString(R.string.err_network), false);
                        }
                    }
                });
            }
        });
    }

    /**
     * Posts MSG_PARSE_CURRENT_COMPLETE with the catalog index and chapter id, so the handler can
     * swap that chapter's pages in mPages.
     */
    private void parseCurrentOneChapter(int curChapterId, int chapterIndex) {
        BookChapter chapter = catalogList.get(chapterIndex);

        if (chapter == null) {
            return;
        }

        int tempCatalogIndex = chapterIndex;

        // the chapter list may have changed; look the chapter up by id
        if (chapter.getId() != curChapterId) {
            for (int i = 0; i < catalogList.size(); i++) {
                if (curChapterId == catalogList.get(i).getId()) {
                    tempCatalogIndex = i;
                    break;
                }
            }
        }

        final int catalogIndex = tempCatalogIndex;
        final int chapterId = curChapterId;
        final BookChapter catalog = chapter;
        ParseTask.ParseCallBack callBack = new ParseTask.ParseCallBack() {

            @Override
            public void onParseComplete(List<Page> pages) {
                initPageChapter(pages, catalog, catalogIndex);
                LogUtil.e("RENJIE" , "initPageChapter 2873");
                handler.sendMessage(handler.obtainMessage(MSG_PARSE_CURRENT_COMPLETE, catalogIndex, chapterId, pages));
            }

            @Override
            public void onParseBegin() {

            }
        };
        if (parseTask != null) {
            parseTask.discard();
        }
        parseTask = new ParseTask(bookParameter, catalog, catalogIndex, catalogList, callBack);
        parseTask.parseChapter = false;
        new Thread(parseTask).start();
    }

    /**
     * Fetches paragraph comments for chapter cid into commentMaps. If the page on screen belongs
     * to that chapter, its list is recomputed with the same end-offset rule as controlBarStatus
     * and the badge updated: the per-page badge in horizontal mode, the shared one in vertical
     * mode. Pages bound later count their comments from commentMaps.
     */
    private void getReviewExcerpt(final String cid) {
        new CommentApi().requestBookExcerptComment(cid, new OnDataListRequestListener<Comment>() {

            @Override
            public void onRequestDataSuccess(ArrayList<Comment> commentList) {
                if (commentList != null) {
                    commentMaps.put(cid, commentList);
                    View view = getCurrentView();

                    if (view == null) {
                        return;
                    }
                    if (view.getTag(R.id.page_image_view) != null
                            && view.getTag(R.id.page_image_view) instanceof PageImageView) {
                        PageImageView pageImageView = (PageImageView) view.getTag(R.id.page_image_view);
                        Page page = pageImageView.getPage();
                        if (cid.equals(page.chapter.getId() + "")) {
                            page.comments.clear();
                            if (commentMaps.containsKey(page.chapter.getId() + "")) {
                                List<Comment> chapterComments = commentMaps.get(page.chapter.getId() + "");
                                for (Comment comment : chapterComments) {
                                    String mark = comment.getMark();
                                    String content = page.chapter.getContent();
                                    if (!TextUtils.isEmpty(content) && content.contains(mark)) {
                                        List<Integer> indexList = StringUtil.getAllIndexOf(content, mark);
                                        boolean isFinded = false;
                                        for (Integer idx : indexList) {
                                            if (isFinded) break;
                                            int end = idx + mark.length();
                                            for (PaintBlock block : page.blocks) {
                                                if (!block.isTitle && !block.isAuthorSay) {
                                                    if (end >= block.start && end < block.end) {
                                                        page.comments.add(comment);
                                                        isFinded = true;
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            if (!CURRENT_SCOLL_TYPE.equals(VERTICAL_SCOLL)) {
                                if (view.getTag(R.id.ll_excerpt_count) != null
                                        && view.getTag(R.id.ll_excerpt_count) instanceof LinearLayout) {
                                    LinearLayout ll = (LinearLayout) view.getTag(R.id.ll_excerpt_count);
                                    ll.setVisibility(page.comments.size() > 0 ? View.VISIBLE : View.GONE);
                                }
                                if (view.getTag(R.id.tv_excerpt_count) != null
                                        && view.getTag(R.id.tv_excerpt_count) instanceof TextView) {
                                    TextView textView = (TextView) view.getTag(R.id.tv_excerpt_count);
                                    if (page.comments.size() > 999) {
                                        textView.setText(getString(R.string.reader_commentscnt_999));
                                    } else {
                                        textView.setText(page.comments.size() + getString(R.string.reader_commentscnt));
                                    }
                                }
                            } else {
                                mCommentCountLl.setVisibility(page.comments.size() > 0 ? View.VISIBLE : View.GONE);
                                if (page.comments.size() > 999) {
                                    mCommentCountTv.setText(getString(R.string.reader_commentscnt_999));
                                } else {
                                    mCommentCountTv.setText(page.comments.size() + getString(R.string.reader_commentscnt));
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onRequestDataFailed(int errorCode, String errorMsg) {

            }

            @Override
            public void onHasNoData() {

            }

            @Override
            public void done() {

            }
        });
    }

    // 图片页
    private void setBookImageView(final boolean isNightMode, final View view, final OldBook book, final Page page) {
        final ImageView image_view = (ImageView) view.findViewById(R.id.image_view);
        final ImageView guidePic = (ImageView) view.findViewById(R.id.guide_pic);
        final RelativeLayout layout_guide = (RelativeLayout) view.findViewById(R.id.layout_guide);
        if (GuidePreferenceUtils.getGuideData(this, GuidePreferenceUtils.BOOK_READ_PIC)) {
            layout_guide.setVisibility(View.VISIBLE);
            GuidePreferenceUtils.updateGuideData(this, GuidePreferenceUtils.BOOK_READ_PIC, false);
        }

        SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                if (resource == null) {
                    return;
                }
                int width = resource.getWidth();
                int height = resource.getHeight();
                int screenWidth = DisplayUtil.getScreenWidth();
                int screenHeight = DisplayUtil.getScreenHeight();

                // The smaller gap decides: if the width gap is no larger than the height gap, fit
                // the width and clamp the height, else the reverse. On 1080 by 1920 with 90 dp =
                // 270 px, a 540 by 1200 image has gaps 540 and 450, so it fits height: 1650 / 1200
                // = 1.375, giving 742 by 1650.
                int offsetWidth = screenWidth - width;
                int offsetHeight = screenHeight - DisplayUtils.dip2px(90) - height;

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) image_view.getLayoutParams();
                if (offsetWidth <= offsetHeight) {//宽度适应
                    int layout_width = DisplayUtil.getScreenWidth();
                    float ratio = layout_width * 1.f / width;
                    int layout_height = (int) (ratio * height);

                    params.width = DisplayUtil.getScreenWidth();
                    params.height = layout_height;
                    // 高度超出
                    if (params.height > screenHeight - DisplayUtils.dip2px(90)) {
                        float ratio2 = (screenHeight - DisplayUtils.dip2px(90)) * 1.f / height;
                        params.width = (int) (ratio2 * width);
                        params.height = (screenHeight - DisplayUtils.dip2px(90));
                    }
                } else {//高度适应
                    float ratio2 = (screenHeight - DisplayUtils.dip2px(90)) * 1.f / height;
                    params.width = (int) (ratio2 * width);
                    params.height = (screenHeight - DisplayUtils.dip2px(90));
                    // 宽度超出
                    if (params.width > screenWidth) {
                        float ratio = DisplayUtil.getScreenWidth() * 1.f / width;
                        int layout_height = (int) (ratio * height);

                        params.width = DisplayUtil.getScreenWidth();
                        params.height = layout_height;
                    }
                }

                image_view.setLayoutParams(params);
                // 显示图片
                image_view.setImageBitmap(resource);
                image_view.setTag(resource);
            }
        };
        String imgUrl = page.pic;
        Glide.with(getApplicationContext())
                .load(imgUrl)
                .asBitmap()
                .into(target);

        image_view.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                layout_guide.setVisibility(View.GONE);
                String imgPath = CommonTools.saveCroppedImage(BookReadActivity.this, (Bitmap) image_view.getTag());
                startActivity(new Intent(BookReadActivity.this, PreBookImageActivity.class).putExtra("path", imgPath));
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                return false;
            }
        });
        RelativeLayout layout_content = (RelativeLayout) view.findViewById(R.id.layout_content);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (bookParameter.isNightMode) {
                if (tempNightBitmap == null) {
                    tempNightBitmap = AppUtils.drawBg4Bitmap(ContextCompat.getDrawable(context, R.drawable.book_bg_night));
                }

                if (layout_content != null && tempNightBitmap != null) {
                    layout_content.setBackground(new BitmapDrawable(getResources(), tempNightBitmap));
                }
            } else {
                if (tempBitmap == null) {
                    tempBitmap = AppUtils.drawBg4Bitmap(ContextCompat.getDrawable(context, R.drawable.book_bg));
                }
                if (layout_content != null && tempBitmap != null) {
                    layout_content.setBackground(new BitmapDrawable(getResources(), tempBitmap));
                }
            }
        } else {
            if (bookParameter != null && layout_content != null) {
                layout_content.setBackgroundResource(bookParameter.isNightMode ? R.drawable.book_bg_night
                        : R.drawable.book_bg);
            }
        }

    }

    // 版权页
    private void setCopyRightMode(final boolean isNight, final View view, final OldBook book) {
        LinearLayout layout_content = (LinearLayout) view.findViewById(R.id.layout_content);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (bookParameter.isNightMode) {
                if (tempNightBitmap == null) {
                    tempNightBitmap = AppUtils.drawBg4Bitmap(ContextCompat.getDrawable(context, R.drawable.book_bg_night));
                }

                if (layout_content != null && tempNightBitmap != null) {
                    layout_content.setBackground(new BitmapDrawable(getResources(), tempNightBitmap));
                }
            } else {
                if (tempBitmap == null) {
                    tempBitmap = AppUtils.drawBg4Bitmap(ContextCompat.getDrawable(context, R.drawable.book_bg));
                }
                if (layout_content != null && tempBitmap != null) {
                    layout_content.setBackground(new BitmapDrawable(getResources(), tempBitmap));
                }
            }
        } else {
            if (bookParameter != null && layout_content != null) {
                layout_content.setBackgroundResource(bookParameter.isNightMode ? R.drawable.book_bg_night
                        : R.drawable.book_bg);
            }
        }

        TextView book_name = (TextView) view.findViewById(R.id.book_name); // 书名
        TextView original = (TextView) view.findViewById(R.id.original); // 原创、雷文标记
        View line1 = view.findViewById(R.id.line1); // 分割线
        TextView author_label = (TextView) view.findViewById(R.id.author_label); // 作者标题
        ViewGroup author_lay = (ViewGroup) view.findViewById(R.id.author_lay); // 作者
        View line2 = view.findViewById(R.id.line2); // 分割线
        TextView info = (TextView) view.findViewById(R.id.info); // 提示信息

        if (book_name == null)
            return;
        book_name.setText(book.getName());
        original.setText(BookUtil.getOriginName(book));

        // 作者
        author_lay.removeAllViews();
        List<Author> authors = book.getAuthors();
        if (authors != null) {
            int num = authors.size();
            for (int i = 0; i < Math.min(num, 2); i++) {
                final Author author = authors.get(i);
                View authorView = View.inflate(this, R.layout.copyright_author, null);
                TextView tv_nick_name_cp = (TextView) authorView.findViewById(R.id.name_cp);
                tv_nick_name_cp.setText(author.getName());
                tv_nick_name_cp.setTextColor(getResources().getColor(
                        isNight ? R.color.text_color_night : R.color.text_color_black));
                CircleImageView rcivWorksAuthor = (CircleImageView) authorView.findViewById(R.id.author);
                if (!TextUtils.isEmpty(author.getPortrait())) {
                    Picasso.with(this)
                            .load(author.getPortrait())
                            .error(author.getSex().equals("M") ? R.mipmap.boy_normal
                                    : R.mipmap.girl_normal)
                            .transform(new CircleTransformation(false, DisplayUtil.dpToPx(1F),
                                    isNight ? 0xff171717 : getResources().getColor(R.color.copyright_line)))
                            .into(rcivWorksAuthor);
                } else {
                    rcivWorksAuthor.setImageDrawable(ContextCompat.getDrawable(this,
                            author.getSex().equals("M") ? R.mipmap.boy_normal
                                    : R.mipmap.girl_normal));
                }
                author_lay.addView(authorView);
            }
        }

        // 提示信息
        int warning = book.getAllow_repost();
        // allow_repost 0 uses the first warning; 2 and every other value use the second.
        switch (warning) {
            case 0:
                info.setText(getString(R.string.reader_copywarning1));
                break;

            case 2:
                info.setText(getString(R.string.reader_copywarning2));
                break;

            default:
                info.setText(getString(R.string.reader_copywarning2));
                break;
        }

        // 夜间模式
        if (isNight) {
            book_name.setTextColor(getResources().getColor(R.color.text_color_night));
            original.setTextColor(getResources().getColor(R.color.text_color_night));
            author_label.setTextColor(getResources().getColor(R.color.text_color_night));
            info.setTextColor(getResources().getColor(R.color.text_color_night));
            line1.setBackgroundColor(getResources().getColor(R.color.page_bar_line_night));
            line2.setBackgroundColor(getResources().getColor(R.color.page_bar_line_night));
        } else {
            book_name.setTextColor(getResources().getColor(R.color.main_text_color));
            original.setTextColor(getResources().getColor(R.color.main_text_color));
            author_label.setTextColor(getResources().getColor(R.color.text_color_black));
            info.setTextColor(getResources().getColor(R.color.text_color_gray));
            line1.setBackgroundColor(getResources().getColor(R.color.copyright_line));
            line2.setBackgroundColor(getResources().getColor(R.color.copyright_line));
        }

    }

    // 全本最后一页
    private void setLastPageMode(final boolean isNight, final View view, final OldBook book) {
        TextView tv_title1 = (TextView) view.findViewById(R.id.tv_title1);
        TextView tv_title2 = (TextView) view.findViewById(R.id.tv_title2);
        TextView tv_cmhint = (TextView) view.findViewById(R.id.tv_cmhint);
        Button btn_comment = (Button) view.findViewById(R.id.btn_comment);
        TextView book_name = (TextView) view.findViewById(R.id.book_name);
        TextView book_status = (TextView) view.findViewById(R.id.book_status);
        TextView comment_num = (TextView) view.findViewById(R.id.comment_num);

        Button btn_pay_read = (Button) view.findViewById(R.id.btn_pay_read);
        btn_pay_read.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonTools.showToast(context, getString(R.string.book_lastpage_pay), true);
            }
        });

        book_name.setText(book.getName());

        if (tv_title1 == null)
            return;

        if (book.isDone()) {
            tv_title1.setText("");
            tv_title2.setText(getString(R.string.book_lastpage_end));
            book_status.setText(getString(R.string.reader_allend));
        } else {
            tv_title1.setText(getString(R.string.book_lastpage_conitue));
            tv_title2.setText(getString(R.string.book_lastpage_wait));
            book_status.setText(getString(R.string.reader_tobecontinued));
        }

        try {
            if (book.getCount().getReviewCnt() == 0) {
                comment_num.setText(getString(R.string.book_lastpage_no_comment));
                comment_num.setTextColor(getResources().getColor(R.color.text_black_2));
            } else {
                comment_num.setText("查看全部 " + book.getCount().getReviewCnt() + "条 评论");
                comment_num.setTextColor(getResources().getColor(R.color.pink));
            }
            comment_num.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    gotoComment();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (isNight) {
            tv_title1.setTextColor(Color.parseColor("#929699"));
            tv_title2.setTextColor(Color.parseColor("#929699"));
            tv_cmhint.setTextColor(Color.parseColor("#929699"));
            btn_comment.setBackgroundResource(R.drawable.shape_big_round_blue);
        } else {
            tv_title1.setTextColor(Color.parseColor("#393c3f"));
            tv_title2.setTextColor(Color.parseColor("#393c3f"));
            tv_cmhint.setTextColor(Color.parseColor("#707376"));
            btn_comment.setBackgroundResource(R.drawable.shape_big_round_blue);
        }

    }

    // 删除页
    private void setDeletePageMode(final boolean isNightMode, final View view, OldBook book) {
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        Button btn_back = (Button) view.findViewById(R.id.btn_back);
        if (tv_title == null) {
            return;
        }
        if (isNightMode) {
            tv_title.setTextColor(Color.parseColor("#929699"));
            btn_back.setBackgroundResource(R.drawable.shape_big_round_blue);
        } else {
            tv_title.setTextColor(Color.parseColor("#3e3d40"));
            btn_back.setBackgroundResource(R.drawable.shape_big_round_pink);
        }
    }

    // 设置页面背景
    private void setCheckViewMode(final boolean isNightMode, final View view) {
        LinearLayout layout_content = (LinearLayout) view.findViewById(R.id.layout_content);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (bookParameter.isNightMode) {
                if (tempNightBitmap == null) {
                    tempNightBitmap = AppUtils.drawBg4Bitmap(ContextCompat.getDrawable(context, R.drawable.book_bg_night));
                }

                if (layout_content != null && tempNightBitmap != null) {
                    layout_content.setBackground(new BitmapDrawable(getResources(), tempNightBitmap));
                }
            } else {
                if (tempBitmap == null) {
                    tempBitmap = AppUtils.drawBg4Bitmap(ContextCompat.getDrawable(context, R.drawable.book_bg));
                }
                if (layout_content != null && tempBitmap != null) {
                    layout_content.setBackground(new BitmapDrawable(getResources(), tempBitmap));
                }
            }
        } else {
            if (bookParameter != null && layout_content != null) {
                layout_content.setBackgroundResource(bookParameter.isNightMode ? R.drawable.book_bg_night
                        : R.drawable.book_bg);
            }
        }
    }


    /**
     * True only for the last page of mPages while catalogIndex is the book's last chapter.
     */
    private boolean isBookLastPage(int pageIndex) {
        if (catalogIndex == catalogList.size() - 1) {
            if (pageIndex == mPages.size() - 1) {
                return true;
            }
        }
        return false;
    }

    public void requestPurChase(final BookChapter chapter, String bookId, String authorId, String chapterId) {
        IonNetInterface.get().doRequest(PhpRequestPeremUtils.getChapterPurChase(bookId, authorId, chapterId), new RequestListner<String>(String.class) {

            @Override
            public void onEnd(ResultMessage resultMessage) {
                if (!resultMessage.isSuccess()) {
                    BookReadActivity.this.showToast(resultMessage.getMessage(), false);
                } else {
                    chapter.setPaid(1);
                    BookChapterDao bookChapterDao = new BookChapterDao(BookReadActivity.this);
                    BookChapter bookChapter = bookChapterDao.getById(Integer.valueOf(chapter.getGeneratedId()));
                    bookChapter.setPaid(1);
                    bookChapter.setUpdate(true);
                    bookChapterDao.insertOrUpdate(bookChapter);
                    // 重新初始化书籍的目录什么的
                    BookReadActivity.this.initChapterList();
                    escapeCopyRight = true;
                    BookReadActivity.this.loadBuyChapter(chapter);
                }
            }
        });
    }

    /**
     * Where addPage puts a chapter's pages: PRE before all loaded pages, APPEND after them.
     */
    public enum Location {
        PRE,
        APPEND
    }

    /**
     * Fetches the wallet, shows the balance and enables the buy button. A balance below price
     * turns the balance red and the button into a top-up prompt: balance 30 against price 50 shows
     * the top-up text.
     */
    public void requestZalmelinCoin(final TextView mBalanceTv, final TextView mBuyBtn, final int price) {
        IonNetInterface.get().doRequest(PhpRequestPeremUtils.getWallet(), new RequestListner<WalletBean>(WalletBean.class) {
            @Override
            public boolean onSuccess(WalletBean data) throws Exception {
                if (data == null) {
                    return false;
                }
                mBalanceTv.setText(data.getUser_coin() + "");
                try {
                    walletPrice = data.getUser_coin();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mBuyBtn.setClickable(true);
                mBuyBtn.setEnabled(true);
                if (walletPrice < price) {
                    mBalanceTv.setTextColor(getResources().getColor(R.color.red_fa7088));  //COIN预览字体变红
                    mBuyBtn.setBackgroundResource(R.drawable.shape_big_round_pink);  //按钮变红
                    mBuyBtn.setText(getString(R.string.batch_hint2));
                } else {
                    mBalanceTv.setTextColor(getResources().getColor(R.color.black_3a3d40));
                    mBuyBtn.setBackgroundResource(R.drawable.shape_big_round_blue);
                    mBuyBtn.setText(getString(R.string.batch_confirm_buy));
                }
                return true;
            }
        });
    }

    /**
     * Centred above the navigation bar by shifting up by its height.
     */
    private void showExcerptComment(List<Comment> mAllComment) {
        mCommentPWindow = new ExcerptCommentPWindow(this, mAllComment);
        mCommentPWindow.showAtLocation((View) findViewById(R.id.book_read_message), Gravity.CENTER,
                0, 0 - AppUtils.getNavigationBarSize(this).y);
    }

    /**
     * Chapter of the visible page. A negative position falls back to currentPageIndex when above
     * 0, else 0; null when the list is shorter.
     */
    private BookChapter getCurrentChapter() {
        int currentPosition = 0;
        if (!CURRENT_SCOLL_TYPE.equals(VERTICAL_SCOLL)) {
            currentPosition = viewPager.getCurrentItem();
        } else {
            currentPosition = getRecycleViewFirstVisibleItem();
        }
        if (currentPosition < 0) {
            if (currentPageIndex > 0) {
                currentPosition = currentPageIndex;
            } else {
                currentPosition = 0;
            }
        }

        if (mPages != null && currentPosition < mPages.size()) {
            Page page = mPages.get(currentPosition);
            if (page != null) {
                return page.chapter;
            }
        }
        return null;
    }

    private void showCommentWindow(String from, String cid, String ccid) {
        mDataRequest = new CommentApi();
        draftDao = new DraftDao(this);
        draft = draftDao.findDraftByBookId(book.getId());
        if (draft == null) {
            draft = new Draft();
        }
        draft.setBookId(book.getId());
        draft.setBookName(book.getName());
        Chapter mChapter = null;
        //当前章节是TAG_CHAPTER，否则使用传入的cid
        if (from.equals("TAG_CHAPTER")) {
            if (!getCurrentPage().isCopyRight) {
                BookChapter currentChapter = getCurrentChapter();
                if (currentChapter != null) {
                    mChapter = new Chapter();
                    mChapter.setSort("" + currentChapter.getSort());
                    mChapter.setCid("" + currentChapter.getId());
                    mChapter.setName(currentChapter.getName());
                }

            }
        } else {
            mChapter = new Chapter();
            mChapter.setCid(cid);
        }
        final Book reviewBook = new Book();
        reviewBook.setBid(book.getId());
        reviewBook.setName(book.getName());
        reviewBook.setBook_type(book.getType());
        replyDialog = new CommentDialogFragment(this, reviewBook, from, mChapter, ccid, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.cancel) {
                    replyDialog.dismiss();
                    return;
                }
                final String content = replyDialog.getCommentContent();
                // Empty text is refused before anything is saved or sent.
                if (TextUtils.isEmpty(content)) {
                    showToast(getString(R.string.notice_title_conent_empty), false);
                    return;
                }
                draft.setContent(replyDialog.analyzeAtContent2Draft());
                draftDao.insertOrUpdate(draft);
                mDataRequest.requestDoBookComment(reviewBook.getBid(), content.trim(), replyDialog.getReviewChapterId(),
                        new OnDataRequestListener<String>() {
                            @Override
                            public void onRequestDataSuccess(String response) {
                                replyDialog.isNeedSava = false;
                                draftDao.deleteByBookId(book.getId());
                                replyDialog.dismiss();
                                showToast(getString(R.string.commit_success), true);
                            }

                            @Override
                            public void onRequestDataFailed(int state, String error) {
                                showToast(error, false);
                            }

                            @Override
                            public void done() {
                            }
                        });
            }
        });
        replyDialog.show(getFragmentManager(), "tag");
    }

    /**
     * Re-renders the visible page and its neighbours. Vertical mode redraws around both the first
     * and last visible positions; at the top of chapter 0 it rebuilds the adapter, and when the
     * first visible page is an end-of-book page it scrolls there again.
     */
    private void refreshAllImage() {
        if (!CURRENT_SCOLL_TYPE.equals(VERTICAL_SCOLL)) {
            final int current = viewPager.getCurrentItem();
            for (int i = -1; i <= 1; i++) {
                int index = current + i;
                // Skips neighbours outside the adapter's range, such as -1 on the first page.
                if (index < 0 || index >= viewPager.getAdapter().getCount()) {
                    continue;
                }
                View obj = viewPager.findViewFromObject(index);
                if (obj != null && obj instanceof View) {
                    if (obj.getTag(R.id.page_image_view) == null) {
                        continue;
                    }
                    if (obj.getTag(R.id.page_image_view) instanceof PageImageView) {
                        PageImageView view = (PageImageView) obj.getTag(R.id.page_image_view);
                        view.release();
                        PageBitmapFactory.with(this).fitRender(render).into(view).load(index);

                    }
                }
            }
        } else {
            for (int i = -1; i <= 1; i++) {
                int index = getRecycleViewFirstVisibleItem() + i;
                if (index >= 0 && index < recycler_view.getLayoutManager().getItemCount()) {
                    Object obj = recycler_view.getLayoutManager().findViewByPosition(index);
                    if (obj != null && obj instanceof View) {
                        if (((View) obj).getTag(R.id.page_image_view) != null
                                && ((View) obj).getTag(R.id.page_image_view) instanceof PageImageView) {
                            PageImageView view = (PageImageView) ((View) obj).getTag(R.id.page_image_view);
                            view.release();
                            PageBitmapFactory.with(this).fitRender(render).into(view).load(index);
                        }
                    }
                }

                int lastIndex = getRecycleViewLasttVisibleItem() + i;
                if (lastIndex >= 0 && lastIndex < recycler_view.getLayoutManager().getItemCount()) {
                    Object obj = recycler_view.getLayoutManager().findViewByPosition(lastIndex);
                    if (obj != null && obj instanceof View) {
                        if (((View) obj).getTag(R.id.page_image_view) != null
                                && ((View) obj).getTag(R.id.page_image_view) instanceof PageImageView) {
                            PageImageView view = (PageImageView) ((View) obj).getTag(R.id.page_image_view);
                            view.release();
                            PageBitmapFactory.with(this).fitRender(render).into(view).load(lastIndex);
                        }
                    }
                }
            }
            if (catalogIndex == 0 && getRecycleViewFirstVisibleItem() == 0) {
                recycler_view.setAdapter(null);
                recycler_view.setAdapter(new ListAdapter(BookReadActivity.this));
            }

            if (getRecycleViewFirstVisibleItem() > 0 && mPages.get(getRecycleViewFirstVisibleItem()).isLast) {

                final int index = getRecycleViewFirstVisibleItem();
                handler.sendEmptyMessage(MSG_SHOW_PROGRESSBAR);
                ListAdapter ddapter = (ListAdapter) recycler_view.getAdapter();
                recycler_view.setAdapter(ddapter);
                isLastPageOne = false;
                verticalScollToPosition(index);
                LogUtil.e("RENJIE", "verticalScollToPosition(index) 4261");
            }

        }
    }

    private void refreshCopyRightView() {
        int currentIndex = 0;
        if (CURRENT_SCOLL_TYPE.equals(HORIZANTOL_SCOLL)) {
            currentIndex = viewPager.getCurrentItem();
            if (currentIndex == 0 || currentIndex == 1) {
                if (mPages.get(0).isCopyRight) {
                    View obj = viewPager.findViewFromObject(0);
                    if (obj != null && obj instanceof View) {
                        setCopyRightMode(bookParameter.nightMode, obj, book);
                    }
                }
            } else if (currentIndex == mPages.size() - 1 || currentIndex == mPages.size() - 2) {
                Page mPage = mPages.get(currentIndex);
                Object obj = viewPager.getChildAt(1);
                // On the second-to-last position the end page is the next one.
                if (!mPage.isLast && currentIndex == mPages.size() - 2) {
                    mPage = mPages.get(currentIndex + 1);
                }
                if (mPage.isLast && obj != null && obj instanceof View) {
                    setLastPageMode(bookParameter.nightMode, (View) obj, book);
                }
            }
        } else {
            currentIndex = getRecycleViewFirstVisibleItem();
            if (currentIndex == 0 || currentIndex == 1) {
                if (mPages.get(0).isCopyRight) {
                    Object obj = recycler_view.getLayoutManager().findViewByPosition(getRecycleViewFirstVisibleItem());
                    if (obj != null && obj instanceof View) {
                        setCopyRightMode(bookParameter.nightMode, (View) obj, book);
                    }
                }
            } else if (currentIndex == mPages.size() - 1 || currentIndex == mPages.size() - 2) {
                Page mPage = mPages.get(currentIndex);
                Object obj = recycler_view.getLayoutManager().findViewByPosition(getRecycleViewLasttVisibleItem());
                if (!mPage.isLast && currentIndex == mPages.size() - 2) {
                    mPage = mPages.get(currentIndex + 1);
                    obj = recycler_view.getLayoutManager().findViewByPosition(getRecycleViewFirstVisibleItem() + 1);
                }
                if (mPage.isLast && obj != null && obj instanceof View) {
                    setLastPageMode(bookParameter.nightMode, (View) obj, book);
                }
            }
        }
        refreshDeleteView(currentIndex);
        refreshDeleteView(currentIndex - 1);
        refreshDeleteView(currentIndex + 1);
    }


    /**
     * When the page at the index is a deleted-chapter page, every attached child is passed to
     * setDeletePageMode, which ignores views without its title.
     */
    private void refreshDeleteView(int currentIndex) {
        if (currentIndex < 0 || currentIndex > mPages.size() - 1) {
            return;
        }
        Page mPage = mPages.get(currentIndex);
        if (mPage.isDelete) {
            if (!CURRENT_SCOLL_TYPE.equals(VERTICAL_SCOLL)) {
                int childCount = viewPager.getChildCount();
                for (int j = 0; j < childCount; j++) {
                    Object obj = viewPager.getChildAt(j);
                    LogUtil.d(getClass(), "object:" + obj);
                    if (obj != null && obj instanceof View) {
                        setDeletePageMode(bookParameter.nightMode, (View) obj, book);
                    }
                }
            } else {
                int childCount = recycler_view.getLayoutManager().getItemCount();
                for (int j = 0; j < childCount; j++) {
                    Object obj = recycler_view.getLayoutManager().findViewByPosition(j);
                    LogUtil.d(getClass(), "object:" + obj);
                    if (obj != null && obj instanceof View) {
                        setDeletePageMode(bookParameter.nightMode, (View) obj, book);
                    }
                }
            }
        }
    }

    /**
     * Scrolls the list to mTurnIndex. While catalogIndex is 0 or 1 it first moves mPages' first
     * page into tempCoryRight; the scroll listener puts it back when chapter 0 is current.
     */
    private void verticalScollNext(int mTurnIndex) {
        if (mTurnIndex < 0) {
            return;
        }
        this.turnIndex = mTurnIndex;
        LogUtil.e("RENJIE", "2417 turnIndex=" + this.turnIndex);
        if (catalogIndex <= 1) {
            tempCoryRight = mPages.get(0);
            mPages.remove(0);
            ((LinearLayoutManager) recycler_view.getLayoutManager()).scrollToPositionWithOffset(this.turnIndex, 0);
        } else {
            ((LinearLayoutManager) recycler_view.getLayoutManager()).scrollToPositionWithOffset(this.turnIndex, 0);
        }
    }

    /**
     * Checked scroll used after loads. An end-of-book target goes to 0 unless isLastPageOne is
     * set, and the recommendation bar is hidden unless the target is an isNewLast page that is not
     * an image.
     */
    private void verticalScollToPosition(int mTurnIndex) {
        if (mTurnIndex < 0 || mTurnIndex >= mPages.size()) {
            return;
        }
        this.turnIndex = mTurnIndex;
        LogUtil.e("RENJIE", "2440 turnIndex=" + this.turnIndex);
        if (mPages.get(mTurnIndex).isLast && !isLastPageOne) {
            LogUtil.e("RENJIE", "跳转到尾页");
            this.turnIndex = 0;
            LogUtil.e("RENJIE", "2449 turnIndex=" + this.turnIndex);
        }
        LogUtil.e("RENJIE", "mpage size:" + mPages.size() + "       跳转到 index:" + this.turnIndex);
        scrollToPoint(this.turnIndex);
        if (!mPages.get(mTurnIndex).isNewLast || mPages.get(mTurnIndex).isImageView) {
            rl_sub_books.setVisibility(View.GONE);
            LogUtils.e("RENJIE", "rl_sub_books.setVisibility(View.GONE); 4705");
        }

    }

    /**
     * Scrolls now and again after a delay that grows with the list: under 40 pages 1 s, 40 to 80
     * pages 2 s, 81 to 150 pages 3 s, over 150 pages 4 s. The overlay stays up until the second
     * scroll.
     */
    private void scrollToPoint(final int indexScroll) {
        if (mPages == null || mPages.size() <= 0) {
            return;
        }
        int timeDelay = 1000;
        if (mPages.size() < 40) {
            timeDelay = 1000;
        } else if (mPages.size() >= 40 && mPages.size() <= 80) {
            timeDelay = 2000;
        } else if (mPages.size() >= 80 && mPages.size() <= 150) {
            timeDelay = 3000;
        } else if (mPages.size() > 150) {
            timeDelay = 4000;
        }
        ((LinearLayoutManager) recycler_view.getLayoutManager()).scrollToPositionWithOffset(indexScroll, 0);
        handler.sendEmptyMessage(MSG_SHOW_PROGRESSBAR);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ((LinearLayoutManager) recycler_view.getLayoutManager()).scrollToPositionWithOffset(indexScroll, 0);
                progressBar.setVisibility(View.GONE);
            }
        }, timeDelay);
    }

    /**
     * 处理前后章节分页完成的消息
     */
    private void parseOtherComplete(boolean isBottom, Message msg) {

        if (imageView == null) {
            imageView = (ImageView) findViewById(R.id.iv_cache);
        }
        imageView.setVisibility(View.GONE);
        boolean isVertical = CURRENT_SCOLL_TYPE.equals(VERTICAL_SCOLL);
        // RecyclerView是不设置截图的
        if (!isVertical) {
            bitmap = this.viewShot(viewPager);
            if (bitmap != null)
                imageView.setImageBitmap(bitmap);
            imageView.setImageBitmap(bitmap);
            imageView.setVisibility(View.VISIBLE);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    imageView.setVisibility(View.GONE);
                }
            }, 300);
        }

        List<Page> pages = (List<Page>) msg.obj;
        int index = msg.arg1;
        int chapterId = msg.arg2;
        if (pages == null) {
            pages = new ArrayList<>();
        }
        int currentPos = 0;
        if (!CURRENT_SCOLL_TYPE.equals(VERTICAL_SCOLL)) {
            currentPos = viewPager.getCurrentItem();
        } else {
            currentPos = getRecycleViewFirstVisibleItem();
        }
        if (isBottom) {
            if (CURRENT_SCOLL_TYPE.equals(VERTICAL_SCOLL)) {
                // In vertical mode a prepend is ignored once the list is past index 2.
                if (getRecycleViewFirstVisibleItem() > 2) {
                    return;
                }
            }
            int removePosition = chapterIndexIntask.size() - 1;
            chapterIndexIntask.remove(removePosition);
            int chapterID = chapterIntask.remove(removePosition);
            List<com.app.booklibrary.model.Page> mlist = chapterPagesInTask.remove(chapterID);
            if (mlist != null) {

                mPages.removeAll(mlist);
            }
            isLastChapter = false;
            // Index 0 of each structure now describes the new first chapter.
            chapterIndexIntask.add(0, index);
            chapterIntask.add(0, chapterId);
            chapterPagesInTask.put(chapterId, pages);
            addPage(pages, Location.PRE);

            try {
                stablePos = pages.size() + chapterPagesInTask.get(chapterIntask.get(1)).size() - 1;
            } catch (Exception e) {

                e.printStackTrace();
            }

            if (CURRENT_SCOLL_TYPE.equals(VERTICAL_SCOLL)) {
                turnIndex = pages.size();
                if (recycler_view.getAdapter() != null) {
                    recycler_view.getAdapter().notifyDataSetChanged();
                }
                verticalScollNext(turnIndex);

                LogUtil.e("RENJIE", "verticalScollNext()2420");
            } else {
                viewPager.getAdapter().notifyDataSetChanged();
                viewPager.setCurrentItem(stablePos, false);
            }
        } else {
            int removePageSize = 0;
            //移除掉第一个章节
            if (chapterIndexIntask.size() == 3) {
                chapterIndexIntask.remove(0);
                int chapterID = chapterIntask.remove(0);
                List<com.app.booklibrary.model.Page> mlist = chapterPagesInTask.remove(chapterID);
                if (mlist != null) {
                    removePageSize = mlist.size();
                    if (mlist != null) {
                        mPages.removeAll(mlist);
                    }
                }
            }
            chapterIndexIntask.add(index);
            chapterIntask.add(chapterId);
            chapterPagesInTask.put(chapterId, pages);
            // In vertical mode the list scrolls to the first appended page.
            turnIndex = this.mPages.size();
            LogUtil.e("RENJIE", "2543 turnIndex=" + turnIndex);
            addPage(pages, Location.APPEND);
            stablePos = currentPos - removePageSize;
            if (CURRENT_SCOLL_TYPE.equals(VERTICAL_SCOLL)) {
                RecyclerView.Adapter adapter = recycler_view.getAdapter();
                verticalScollNext(turnIndex);
                LogUtil.e("RENJIE", "verticalScollNext()4859");
            } else {
                viewPager.getAdapter().notifyDataSetChanged();
                viewPager.setCurrentItem(stablePos, false);
            }

        }
    }

    /**
     * PRE inserts from the end backward at index 0, so pages keep their order: [a, b] before [x]
     * gives [a, b, x]. A null or empty list changes nothing.
     */
    public void addPage(List<Page> pages, Location location) {
        for (int i = 0; i < mPages.size(); i++) {
            LogUtil.e("RENJIE", "mPages" + mPages.get(i).chapter.getId() + ":" + mPages.get(i).chapterIndex);
        }
        if (pages == null || pages.isEmpty()) {
            return;
        }
        if (location == BookReadActivity.Location.APPEND) {
            for (Page page : pages) {
                this.mPages.add(page);
                LogUtil.e("RENJIE", "page" + page.chapter.getId() + ":" + page.chapterIndex);
            }
        } else if (location == BookReadActivity.Location.PRE) {
            for (int i = pages.size() - 1; i >= 0; i--) {
                Page page = pages.get(i);
                this.mPages.add(0, page);
                LogUtil.e("RENJIE", "page" + page.chapter.getId());
            }
        }

    }

    /**
     * 处理当前章节重新分页完成的消息
     */
    private void parseCurrentComplete(Message msg) {

        if (imageView == null) {
            imageView = (ImageView) findViewById(R.id.iv_cache);
        }
        imageView.setVisibility(View.GONE);
        if (!CURRENT_SCOLL_TYPE.equals(VERTICAL_SCOLL)) {
            bitmap = this.viewShot(viewPager);
            if (bitmap != null)
                imageView.setImageBitmap(bitmap);
            imageView.setImageBitmap(bitmap);
            imageView.setVisibility(View.VISIBLE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    imageView.setVisibility(View.GONE);
                }
            }, 300);
        }

        List<Page> pages = (List<Page>) msg.obj;
        int index = msg.arg1;
        int chapterId = msg.arg2;
        if (pages == null) {
            pages = new ArrayList<>();
        }

        try {
            int currentPos = 0;
            if (!CURRENT_SCOLL_TYPE.equals(VERTICAL_SCOLL)) {
                currentPos = viewPager.getCurrentItem();
            } else {
                currentPos = getRecycleViewFirstVisibleItem();
            }
            List<Page> list = chapterPagesInTask.remove(chapterId);
            mPages.removeAll(list);
            for (int i = pages.size() - 1; i >= 0; i--) {
                Page page = pages.get(i);
                mPages.add(currentPos, page);
            }
            chapterPagesInTask.put(chapterId, pages);
            if (CURRENT_SCOLL_TYPE.equals(VERTICAL_SCOLL)) {
                recycler_view.getAdapter().notifyDataSetChanged();
                verticalScollNext(currentPos);
                LogUtil.e("RENJIE", "verticalScollNext()4941");
            } else {
                viewPager.getAdapter().notifyDataSetChanged();
                viewPager.setCurrentItem(currentPos, false);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        long start = getCurrentPageStart();
        LogUtils.e("BookReadActivity", "index = " + index);
        LogUtils.e("BookReadActivity", "catalogIndex = " + catalogIndex);
        catalogIndex = index;
        initChapterList();
        refreshBook(start);

    }

    /**
     * 获取View截屏
     *
     * @param view
     * @return
     */
    public Bitmap viewShot(View view) {
        Bitmap bitmap = null;
        try {
            view.clearFocus();
            view.setPressed(false);
            boolean willNotCache = view.willNotCacheDrawing();
            view.setWillNotCacheDrawing(false);
            int color = view.getDrawingCacheBackgroundColor();
            view.setDrawingCacheBackgroundColor(Color.TRANSPARENT);

            if (color != Color.TRANSPARENT) {
                view.destroyDrawingCache();
            }
            view.buildDrawingCache(true);
            Bitmap cacheBitmap = view.getDrawingCache(true);
            if (cacheBitmap != null) {
                bitmap = Bitmap.createBitmap(cacheBitmap);
            }
            view.destroyDrawingCache();
            view.setWillNotCacheDrawing(willNotCache);
            view.setDrawingCacheBackgroundColor(color);
        } catch (Exception e) {
            bitmap = null;
            e.printStackTrace();
            LogUtil.e("VIEWshOT","viewShot");
        } catch (Error e) {
            bitmap = null;
            e.printStackTrace();
            LogUtil.e("VIEWshOT","viewShot");
        }

        return bitmap;
    }

    private void prepareSeekBar() {
        if (mPages.size() == 0) {
            return;
        }
        bookSeekBar.setVisibility(View.VISIBLE);
        int position = 0;
        if(CURRENT_SCOLL_TYPE.equals(HORIZANTOL_SCOLL)){
             position = viewPager.getCurrentItem();
        }else {
            position = getRecycleViewFirstVisibleItem();
        }

        Page page = mPages.get(position < 0 ? 0 : position);
        chapter_name.setText(page.chapter.getName());
        chapter_index.setText(page.chapterIndex > 8 ? "第" + (page.chapterIndex + 1) + "章" : "第0" + (page.chapterIndex + 1) + "章");

        if (page.isCopyRight) {
            bookSeekBar.setProgress(0f);
            lastProgressPercent=0f;
            bookSeekBar.setLastProgress(0f);
        } else if (page.isLast) {
            bookSeekBar.setProgress(1f);
            lastProgressPercent=1f;
            bookSeekBar.setLastProgress(1f);
        } else {
            float percent = page.percent / 100f;
            bookSeekBar.setProgress(percent>1f?1f:percent);
            lastProgressPercent=percent;
            bookSeekBar.setLastProgress(percent>1f?1f:percent);
        }
        if (position > -1 && position < mPages.size()) {
            currentPageChapter = mPages.get(position).chapterIndex;
            progressCurrentPageNum = position;
        }
    }
    private void refreshSeekBar() {
        float progress  = viewPager.getCurrentItem()*1.0f/viewPager.getAdapter().getCount();
        bookSeekBar.setProgress(progress);
    }

    /**
     * 改变阅读模式
     */
    private void changeReadMode(boolean isNight) {
        try {
            bookParameter.nightMode = isNight;
            BookParameter.refreshMode(BookReadActivity.this,bookParameter);
                 /* 保存用户选择夜间模式 */
            BookPreference.getInstence().setNightMode(isNight);
            setModeUI();
            refreshCopyRightView();
            refreshAllImage();

            if(CURRENT_SCOLL_TYPE.equals(HORIZANTOL_SCOLL)){
                viewPager.getAdapter().notifyDataSetChanged();
            }else {
                recycler_view.getAdapter().notifyDataSetChanged();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 设置字号按钮样式
     */
    private void  setTextSizeButton(int id){
        if(bookParameter.nightMode){
            if(id==R.id.text_size_big) {
                 textSizeBig.setTextColor(Color.WHITE);
                 textSizeNormal.setTextColor(getResources().getColor(R.color.text_color_night));
                 textSizeSmall.setTextColor(getResources().getColor(R.color.text_color_night));
                 textSizeBig.setBackgroundResource(R.drawable.button_right_selected);
                 textSizeNormal.setBackgroundResource(R.drawable.button_center_normal_night);
                 textSizeSmall.setBackgroundResource(R.drawable.night_left_button);
            }else if(id==R.id.text_size_normal){
                 textSizeBig.setTextColor(getResources().getColor(R.color.text_color_night));
                 textSizeNormal.setTextColor(Color.WHITE);
                 textSizeSmall.setTextColor(getResources().getColor(R.color.text_color_night));
                 textSizeBig.setBackgroundResource(R.drawable.night_right_button);
                 textSizeNormal.setBackgroundColor(getResources().getColor(R.color.main_color));
                 textSizeSmall.setBackgroundResource(R.drawable.night_left_button);
            }else if(id==R.id.text_size_small){
                 textSizeBig.setTextColor(getResources().getColor(R.color.text_color_night));
                 textSizeNormal.setTextColor(getResources().getColor(R.color.text_color_night));
                 textSizeSmall.setTextColor(Color.WHITE);
                 textSizeBig.setBackgroundResource(R.drawable.night_right_button);
                 textSizeNormal.setBackgroundResource(R.drawable.button_center_normal_night);
                 textSizeSmall.setBackgroundResource(R.drawable.button_left_selected);
            }
        }
        else if(id==R.id.text_size_big){
            textSizeBig.setTextColor(Color.WHITE);
            textSizeNormal.setTextColor(getResources().getColor(R.color.main_text_color));
            textSizeSmall.setTextColor(getResources().getColor(R.color.main_text_color));
            textSizeBig.setBackgroundResource(R.drawable.button_right_selected);
            textSizeNormal.setBackgroundResource(R.drawable.button_center_normal);
            textSizeSmall.setBackgroundResource(R.drawable.left_button);
        }else if(id==R.id.text_size_normal){
            textSizeBig.setTextColor(getResources().getColor(R.color.main_text_color));
            textSizeNormal.setTextColor(Color.WHITE);
            textSizeSmall.setTextColor(getResources().getColor(R.color.main_text_color));
            textSizeBig.setBackgroundResource(R.drawable.right_button);
            textSizeNormal.setBackgroundColor(getResources().getColor(R.color.main_color));
            textSizeSmall.setBackgroundResource(R.drawable.left_button);
        }else if(id==R.id.text_size_small){
            textSizeBig.setTextColor(getResources().getColor(R.color.main_text_color));
            textSizeNormal.setTextColor(getResources().getColor(R.color.main_text_color));
            textSizeSmall.setTextColor(Color.WHITE);
            textSizeBig.setBackgroundResource(R.drawable.right_button);
            textSizeNormal.setBackgroundResource(R.drawable.button_center_normal);
            textSizeSmall.setBackgroundResource(R.drawable.button_left_selected);
        }


    }
    /**
     * 设置阅读模式界面
     */
    private void setModeUI(){
         if (bookParameter.nightMode) {
             recycler_view.setBackgroundColor(bookParameter.bookBackGround);
             viewPager.setBackgroundColor( bookParameter.bookBackGround);

             nighttime.setChecked(true);
             nightTimeLabel.setTextColor(getResources().getColor(R.color.main_color));
             brightnessSeekBar.setBookSeekBarBgColor(getResources().getColor(R.color.line_black));
             seekBarLayout.setBackgroundResource(R.drawable.shape_read_top_border_night);
             bookSeekBar.setBookSeekBarBgColor(0xff19191a);

             textSizeLayout.setBackgroundColor(getResources().getColor(R.color.night_modle_background));
             read_type.setBackgroundColor(getResources().getColor(R.color.night_modle_background));
             nighttimeLayout.setBackgroundColor(getResources().getColor(R.color.night_modle_background));
             indentLayout.setBackgroundColor(getResources().getColor(R.color.book_panel_bg_night));
             bookTopPanel.setBackgroundResource(R.drawable.shape_read_bottom_border_night);
             bookBottomPanelLay.setBackgroundResource(R.drawable.shape_read_top_border_night);
             image_pay.setBackgroundResource(R.mipmap.btn_pay_night);
             night_marker.setVisibility(View.VISIBLE);
             day_marker.setVisibility(View.INVISIBLE);
             rl_read_bottom.setBackgroundColor(getResources().getColor(R.color.night_modle_background));
             book_bottom_setting_panel.setBackgroundColor(getResources().getColor(R.color.night_modle_background));
             text_size_style.setBackgroundResource(R.drawable.shape_readbottom_button_night);
             scoll_style.setBackgroundResource(R.drawable.shape_readbottom_button_night);
             day_night_modle_style.setBackgroundResource(R.drawable.shape_readbottom_button_night);
             tv_text_size_line1.setBackgroundColor(getResources().getColor(R.color.night_modle_line));
             tv_scoll_line2.setBackgroundColor(getResources().getColor(R.color.night_modle_line));
             tv_day_night_line3.setBackgroundColor(getResources().getColor(R.color.night_modle_line));
             totle_comment.setTextColor(getResources().getColor(R.color.white));
             chapter_name.setTextColor(getResources().getColor(R.color.text_color_black_light2));
             chapter_index.setTextColor(getResources().getColor(R.color.text_color_black_light2));
             progressBarToast.setBackgroundResource(R.drawable.toast_bg);
             progressBarToast.setTextColor(getResources().getColor(R.color.white));
             progressBar.setBackgroundColor(bookParameter.bookBackGround);



        } else {
             recycler_view.setBackgroundColor( bookParameter.bookBackGround);
             viewPager.setBackgroundColor(bookParameter.bookBackGround);

             nighttime.setChecked(false);
             nightTimeLabel.setTextColor(getResources().getColor(R.color.main_text_color));
             brightnessSeekBar.setBookSeekBarBgColor(getResources().getColor(R.color.book_bg));
             seekBarLayout.setBackgroundResource(R.drawable.shape_read_top_border);
             bookSeekBar.setBookSeekBarBgColor(0xffcccccc);
             textSizeLayout.setBackgroundColor(0xffffffff);
             read_type.setBackgroundColor(0xffffffff);
             nighttimeLayout.setBackgroundColor(0xffffffff);
             indentLayout.setBackgroundResource(R.mipmap.bottom_radius);
             bookTopPanel.setBackgroundResource(R.drawable.shape_read_bottom_border);
             bookBottomPanelLay.setBackgroundResource(R.drawable.shape_read_top_border);
             image_pay.setBackgroundResource(R.mipmap.btn_pay);
             night_marker.setVisibility(View.INVISIBLE);
             day_marker.setVisibility(View.VISIBLE);
             rl_read_bottom.setBackgroundColor(0xffffffff);
             book_bottom_setting_panel.setBackgroundColor(0xffffffff);
             text_size_style.setBackgroundResource(R.drawable.shape_readbottom_button);
             scoll_style.setBackgroundResource(R.drawable.shape_readbottom_button);
             day_night_modle_style.setBackgroundResource(R.drawable.shape_readbottom_button);
             tv_text_size_line1.setBackgroundColor(getResources().getColor(R.color.text_black_4));
             tv_scoll_line2.setBackgroundColor(getResources().getColor(R.color.text_black_4));
             tv_day_night_line3.setBackgroundColor(getResources().getColor(R.color.text_black_4));
             totle_comment.setTextColor(getResources().getColor(R.color.black_3a3d40));
             chapter_name.setTextColor(getResources().getColor(R.color.text_color_black));
             chapter_index.setTextColor(getResources().getColor(R.color.text_color_black));
             progressBarToast.setBackgroundResource(R.drawable.toast_bg);
             progressBarToast.setTextColor(getResources().getColor(R.color.white));
             progressBar.setBackgroundColor(bookParameter.bookBackGround);
        }
        String authorName="";
        try {
             authorName=book.getAuthors().get(0).getName();
        }catch (Exception e){

        }
        // The renderer shares mPages and catalogList by reference, so it sees later changes to
        // them without being rebuilt.
        render = new TxtRender(BookReadActivity.this, book, mPages, bookParameter, DisplayUtil.getScreenWidth(), DisplayUtil.getScreenHeight(), catalogList, authorBitmap,authorName);
        ((TxtRender) render).showPage = false;

        markRender = new TxtMarkRender(excerpts, bookParameter);
        render.setMarkRender(markRender);
        jumpTextMarkRender = new JumpTextMarkRender(jumpExcerpts, bookParameter);
        render.setJumpTextMarkRender(jumpTextMarkRender);
        setPanelLineColor();
        int id=0;
        if(bookParameter.textSize == DisplayUtil.dpToPx(13)){
            id=R.id.text_size_small;

        }if(bookParameter.textSize == DisplayUtil.dpToPx(19)){
            id=R.id.text_size_big;

        }if(bookParameter.textSize == DisplayUtil.dpToPx(17)){
            id=R.id.text_size_normal;

        }
        setTextSizeButton(id);
        setIndentButton();
         setChapterBottomStyle();
         setBookCellStyle();
    }

    /**
     * 设置面板分割线颜色
     */
    private void setPanelLineColor(){
        if(bookParameter.nightMode){
            line1.setBackgroundResource(R.color.line_black);
            line2.setBackgroundResource(R.color.line_black);
            line3.setBackgroundResource(R.color.line_black);

        }else {
            line1.setBackgroundResource(R.color.line);
            line2.setBackgroundResource(R.color.line);
            line3.setBackgroundResource(R.color.line);
        }
    }

     /**
     * 设置缩进按钮样式
     */
    private void setIndentButton(){
        if(bookParameter.nightMode){
            if(bookParameter.indent){
                first_line_blank.setTextColor(getResources().getColor(android.R.color.white));
                first_line_no_blank.setTextColor(getResources().getColor(R.color.text_color_night));
                first_line_no_blank.setBackgroundResource(R.drawable.night_left_button);
                first_line_blank.setBackgroundResource(R.drawable.button_right_selected);
            }else{
                first_line_no_blank.setTextColor(getResources().getColor(android.R.color.white));
                first_line_blank.setTextColor(getResources().getColor(R.color.text_color_night));
                first_line_no_blank.setBackgroundResource(R.drawable.button_left_selected);
                first_line_blank.setBackgroundResource(R.drawable.night_right_button);
            }
        }else
        {
            if(bookParameter.indent){
                first_line_blank.setTextColor(getResources().getColor(android.R.color.white));
                first_line_no_blank.setTextColor(getResources().getColor(R.color.main_text_color));
                first_line_no_blank.setBackgroundResource(R.drawable.left_button);
                first_line_blank.setBackgroundResource(R.drawable.button_right_selected);
            }else{
                first_line_no_blank.setTextColor(getResources().getColor(android.R.color.white));
                first_line_blank.setTextColor(getResources().getColor(R.color.main_text_color));
                first_line_no_blank.setBackgroundResource(R.drawable.button_left_selected);
                first_line_blank.setBackgroundResource(R.drawable.right_button);
            }
        }

    }



    /**
     * 关注书籍
     */
    private void addFollowBook(final boolean isfinish) {
        if (newBookData == null) {
            return;
        }
        IonNetInterface.get().doRequest(PhpRequestPeremUtils.addFollowBook(bookId), new RequestListner<String>(String.class) {
            @Override
            public void onEnd(ResultMessage resultMessage) {
                super.onEnd(resultMessage);
                if (!resultMessage.isSuccess()) {
                    showToast(resultMessage.getMessage(), false);
                } else {
                    newBookData.setCollected( 1);
                    newBookData.setCollect_cnt(newBookData.getCollect_cnt()+1);
                    setFollowData(newBookData);
                    showToast("关注成功", true);
                    EventBus.getDefault().post(new CommonEvent("BOOK_DETAIL_REFRESH"));
                    if(isfinish){
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        },1000);

                    }
                }
            }
        });
    }

    /**
     * 删除关注的书籍
     */
    private void deleteFollowBook() {
        if (newBookData == null) {
            return;
        }
        IonNetInterface.get().doRequest(PhpRequestPeremUtils.deleteFollowBook(bookId), new RequestListner<String>(String.class) {
            @Override
            public void onEnd(ResultMessage resultMessage) {
                super.onEnd(resultMessage);
                if (!resultMessage.isSuccess()) {
                    showToast(resultMessage.getMessage(), false);
                } else {
                    newBookData.setCollected( 0);
                    newBookData.setCollect_cnt(newBookData.getCollect_cnt()-1);
                    setFollowData(newBookData);
                    showToast("取消关注成功", true);
                }
            }
        });
    }

	/**
	 * Volume up and down move the pager one page back or forward and are consumed, so the volume
	 * does not change; other keys get default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (viewPager != null) {
			int currentItem = viewPager.getCurrentItem();
			switch (keyCode) {
			case KeyEvent.KEYCODE_VOLUME_UP:
				if (viewPager != null && viewPager.getAdapter() != null) {
					if (currentItem - 1 >= 0) {
						viewPager.setCurrentItem(currentItem - 1, true);
					}
				}
				return true;
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				if (viewPager != null && viewPager.getAdapter() != null) {
					if (currentItem + 1 < viewPager.getAdapter().getCount()) {
						viewPager.setCurrentItem(currentItem + 1, true);
					}
				}
				return true;
			default:
				break;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Central click dispatcher for the panel buttons registered in initContentView.
	 */
	@Override
	public void onClick(View v) {
		int i = v.getId();
		if (i == R.id.nighttime) {
			// Only acts when the toggle differs from the stored mode.
			if (bookParameter.nightMode != nighttime.isChecked()) {
				changeReadMode(nighttime.isChecked());
			}
			MobclickAgent.onEvent(BookReadActivity.this, "reader_nightmode");
	    } else if (i == R.id.text_size_small) {
			// Size buttons need pages, because changeTextSize reads the visible page's start
			// offset.
			if (!mPages.isEmpty()) {
				setTextSizeButton(v.getId());
				changeTextSize(DisplayUtil.spToPx(13));
			}
			MobclickAgent.onEvent(BookReadActivity.this, "reader_fontsize_small");
		} else if (i == R.id.text_size_normal) {
			if (!mPages.isEmpty()) {
				setTextSizeButton(v.getId());
				changeTextSize(DisplayUtil.spToPx(17));
			}
			MobclickAgent.onEvent(BookReadActivity.this, "reader_fontsize_middle");
		} else if (i == R.id.text_size_big) {
			if (!mPages.isEmpty()) {
				setTextSizeButton(v.getId());
				changeTextSize(DisplayUtil.spToPx(19));
			}
			MobclickAgent.onEvent(BookReadActivity.this, "reader_fontsize_large");
		}else if (i == R.id.first_line_blank) {
			changeIndent(true);
		} else if (i == R.id.first_line_no_blank) {
			changeIndent(false);
		} else if (i == R.id.book_panel) {
			hideBookPanel();
		} else if (i == R.id.control) {
			changeSettingPanel();
		} else if (i == R.id.book_mark) {
			
			// Adds a bookmark at the visible page's first block with a preview of its first three
			// blocks that are not bare newlines, or deletes the page's existing one.
			int currentPage;
			if (CURRENT_SCOLL_TYPE.equals(HORIZANTOL_SCOLL)) {
				currentPage = viewPager.getCurrentItem();
			}else{
				currentPage=getRecycleViewFirstVisibleItem();
			}
			Page page = mPages.get(currentPage);
			if (currentPageBookMark == null) {
				StringBuilder mark = new StringBuilder();
				int count = 0;
				for (PaintBlock paintBlock : page.blocks) {
					if (paintBlock.data.toString().equals("\n")) {
						continue;
					}
					count++;
					mark.append(paintBlock.data);
					if (count > 2) {
						break;
					}
				}
				boolean isLastPage = isBookLastPage(currentPage);
				currentPageBookMark = new BookMark(page.blocks.get(0).start, mark.toString(), bookId,
						System.currentTimeMillis(), page.chapter.getId());
				currentPageBookMark.setLastPage(isLastPage);
				currentPageBookMark.setUserId(UserDao.getCurrentUserId());
				currentPageBookMark.setCurrentPagePercent(page.percent);
				bookMarkDao.insert(currentPageBookMark);
				bookMarks.add(currentPageBookMark);
			} else {
				bookMarkDao.delete(currentPageBookMark);
				bookMarks.remove(currentPageBookMark);
				currentPageBookMark = null;
			}
			resetPageMarkStatus();

		} else if (i == R.id.navi) {

			if (!isLoadComplete) {
				showToast(getString(R.string.book_get_info_error), false);
				return;
			}
			// Opened from the detail screen: just close and go back to it.
			if ("detail".equals(action)) {
				if (!isFinishing())
					finish();
			} else {
				Intent intent = new Intent(this, BookDetailActivity.class);
				intent.putExtra("book_id", bookId);
				intent.putExtra("book_read_navi", 1);
				intent.putExtra("book_name", book.getName());
				startActivity(intent);
			}

		} else if (i == R.id.follow) {

			if (!isLoadComplete) {
				showToast(getString(R.string.book_get_info_error), false);
				return;
			}
			if(newBookData==null){
				return;
			}
			if(newBookData.getCollected() != 1) {
				addFollowBook(false);
			}else{
				deleteFollowBook();
			}

		} else if (i == R.id.like) {
			if (!isLoadComplete) {
				showToast(getString(R.string.book_get_info_error), false);
				return;
			}
			favorite();
		} else if (i == R.id.share  || i == R.id.share_last_page ) {

			if (!isLoadComplete) {
				showToast(getString(R.string.book_get_info_error), false);
				return;
			}
			showShareWindow();
		} else if (i == R.id.more) {

			if (!isLoadComplete) {
				showToast(getString(R.string.book_get_info_error), false);
				return;
			}
			showMoreWindow();

		} else if (i == R.id.image_write) {
			if (!isLoadComplete) {
				showToast(getString(R.string.book_get_info_error), false);
				return;
			}
			showCommentWindow("TAG_CHAPTER", null, null);

		} else if (i == R.id.image_fish || i == R.id.like_last_page ) {
			if (!isLoadComplete) {
				showToast(getString(R.string.book_get_info_error), false);
				return;
			}
			if (!AppUtils.isNetworkAvailable()) {
				CommonTools.showToast(BookReadActivity.this, R.string.err_network, false);
				return;
			}
			// Feeding one's own book is refused when the first author is the current user; a
			// missing author or user throws, is printed, and the screen opens anyway.
			try {
				if (book.getAuthors().get(0).getId() == UserDao.getCurrentUser().getId()) {
					showToast("不能投喂给自己哦", false);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			Intent intent = new Intent(this, CastFeedFishActivity.class);
			intent.putExtra("bookId", bookId);
			hideBookPanel();
			startActivity(intent);
			if (Integer.valueOf(Build.VERSION.SDK) >= 5) {
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}

		} else if (i == R.id.image_donate || i == R.id.donate_last_page  ) {
			if (!AppUtils.isNetworkAvailable()) {
				CommonTools.showToast(BookReadActivity.this, R.string.err_network, false);
				return;
			}

			try {
				if (book.getAuthors().get(0).getId() == UserDao.getCurrentUser().getId()) {
					showToast("不能打赏给自己哦", false);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			Author user = null;
			if (book.getAuthors() != null && book.getAuthors().size() > 0) {
				user = book.getAuthors().get(0);
			}
			RewardJumpUtils.toRewardActivity(BookReadActivity.this, bookId, user, book.getReward_info());
			hideBookPanel();

		} else if (i == R.id.icon_last_chapter) {

			onNoDoubleLeftClick();
		} else if (i == R.id.icon_next_chapter) {

			onNoDoubleRightClick();

		} else if (i == R.id.image_pay) {
			CommonTools.showToast(context, "进入打赏界面", true);

		} else if (i == R.id.textsize_add) {
			onNoDoubleTextAddClick();
		} else if (i == R.id.textsize_sub) {
			onNoDoubleTextSubClick();
		} else if (i == R.id.book_process) {
			changeProgressPanel();
		} else if (i == R.id.day_time) {
			// Switches to day mode only if night is on, then redraws bars and recommendations for
			// the visible page.
			boolean nightMode = bookParameter.nightMode;
			if (nightMode) {
				changeReadMode(!nightMode);
				day_marker.setVisibility(View.VISIBLE);
				night_marker.setVisibility(View.INVISIBLE);
			}
			if (CURRENT_SCOLL_TYPE.equals(HORIZANTOL_SCOLL)) {
				controlBarStatus(viewPager.getCurrentItem());
			}else{
				int scroll = getRecycleViewFirstVisibleItem();
				controlBarStatus(scroll);
			}
            control.setImageResource(R.mipmap.icon_bookrack_setting_on);
			setBookCellStyle();
		} else if (i == R.id.night_time) {
			boolean nightMode = bookParameter.nightMode;

			if (!nightMode) {
				changeReadMode(!nightMode);
				day_marker.setVisibility(View.INVISIBLE);
				night_marker.setVisibility(View.VISIBLE);
			}
			if (CURRENT_SCOLL_TYPE.equals(HORIZANTOL_SCOLL)) {
				controlBarStatus(viewPager.getCurrentItem());
			}else{
				int scroll = getRecycleViewFirstVisibleItem();
				controlBarStatus(scroll);
			}
			control.setImageResource(R.mipmap.icon_bookrack_setting_night_on);
			setBookCellStyle();
		}else if(i == R.id.book_bottom_setting_panel || i == R.id.book_bottom_progress_panel){

		}
	}

	/**
	 * Saves the mode and restarts with the same intent, since views and adapters are chosen only
	 * in initContentView.
	 */
	public void clickVercital(View view) {
		CommonSharedPrefrence.saveData(this, SAVE_SCOLL_TYPE, VERTICAL_SCOLL);
		Intent intent = getIntent();
		overridePendingTransition(0, 0);
		finish();
		overridePendingTransition(0, 0);
		startActivity(intent);
	}
	public void clickHorizantol(View view) {
		CommonSharedPrefrence.saveData(this, SAVE_SCOLL_TYPE, HORIZANTOL_SCOLL);
		Intent intent = getIntent();
		overridePendingTransition(0, 0);
		finish();
		overridePendingTransition(0, 0);
		startActivity(intent);
	}
	/**
	 * Moves to the previous chapter and reloads it, updating the arrows and setting the slider to
	 * index / chapter count: index 3 of 10 shows 0.3. Exceptions hide the panel.
	 */
	public void onNoDoubleLeftClick() {
		try {
			catalogIndex--;
			if (catalogIndex < 0) {
				icon_last_chapter.setBackgroundResource(R.mipmap.icon_bookrack_left_on);
				icon_last_chapter.setFocusable(false);
				return;
			}else if (catalogIndex < catalogList.size() - 1) {
				icon_next_chapter.setBackgroundResource(R.mipmap.icon_bookrack_right);
				icon_next_chapter.setFocusable(true);
            } else {
				icon_next_chapter.setBackgroundResource(R.mipmap.icon_bookrack_right_on);
				icon_next_chapter.setFocusable(false);
			}

			icon_last_chapter.setBackgroundResource(R.mipmap.icon_bookrack_left);
			icon_last_chapter.setFocusable(true);

			chapter_name.setText(catalogList.get(catalogIndex).getName());
			chapter_index.setText(catalogIndex > 8 ? "第" + (catalogIndex + 1) + "章" : "第0" + (catalogIndex + 1) + "章");
			gotoIndex(catalogIndex);
			bookSeekBar.setProgress((catalogIndex) * 1f / catalogList.size());
		} catch (Exception e) {
			hideBookPanel();
		}
	}

	/**
	 * Same as the left arrow in the other direction; past the last chapter it only greys out the
	 * next arrow.
	 */
	public void onNoDoubleRightClick() {
		try {
			catalogIndex++;
			if (catalogIndex >= catalogList.size()) {
				icon_next_chapter.setBackgroundResource(R.mipmap.icon_bookrack_right_on);
				icon_next_chapter.setFocusable(false);
				return;
			}
			if (catalogIndex > 0) {
				icon_last_chapter.setBackgroundResource(R.mipmap.icon_bookrack_left);
				icon_last_chapter.setFocusable(true);
			} else {
				icon_last_chapter.setBackgroundResource(R.mipmap.icon_bookrack_left_on);
				icon_last_chapter.setFocusable(false);
			}
			icon_next_chapter.setBackgroundResource(R.mipmap.icon_bookrack_right);
			icon_next_chapter.setFocusable(true);
			chapter_name.setText(catalogList.get(catalogIndex).getName());
			chapter_index.setText(catalogIndex > 8 ? "第" + (catalogIndex + 1) + "章" : "第0" + (catalogIndex + 1) + "章");
			gotoIndex(catalogIndex);
			bookSeekBar.setProgress((catalogIndex) * 1f / catalogList.size());
		} catch (Exception e) {
			hideBookPanel();
		}

	}

	/**
	 * Steps the size down one level, ignoring clicks within 1000 ms of the last accepted one. In
	 * vertical mode the visible position is saved first so the reload returns there. Step 1 greys
	 * out the button.
	 */
	public void onNoDoubleTextSubClick(){
		
		if (CURRENT_SCOLL_TYPE.equals(VERTICAL_SCOLL)) {
			textSizeChangeBeforeIndex=getRecycleViewFirstVisibleItem();
		}
		long currentTime = Calendar.getInstance().getTimeInMillis();
		if (currentTime - lastClickTime > 1000) {
			lastClickTime = currentTime;
			textcount--;
			if (textcount>= 1) {
				float size = DisplayUtil.spToPx(getTextSize(textcount));
				getParagraphIndent(size);
				changeTextSize(size);
                textsize_sub.setImageResource(R.mipmap.icon_bookrack_t_s_on);
				textsize_add.setImageResource(R.mipmap.icon_bookrack_t_b_on);
				textsize_sub.setClickable(true);
				textsize_add.setClickable(true);
				if(textcount == 1){
                    textsize_sub.setImageResource(R.mipmap.icon_bookrack_t_s);
					textsize_sub.setClickable(false);
				}
			}else{
                textsize_sub.setImageResource(R.mipmap.icon_bookrack_t_s);
				textsize_sub.setClickable(false);
			}
		}
	}
	
	/**
	 * Steps the size up one level with the same 1000 ms guard; step 5 greys out the button.
	 */
	public void onNoDoubleTextAddClick(){
		
		if (CURRENT_SCOLL_TYPE.equals(VERTICAL_SCOLL)) {
			textSizeChangeBeforeIndex=getRecycleViewFirstVisibleItem();
		}
		long currentTime = Calendar.getInstance().getTimeInMillis();
		if (currentTime - lastClickTime2 > 1000) {
			lastClickTime2 = currentTime;
			textcount++;
			if (textcount <= 5) {
				float size = DisplayUtil.spToPx(getTextSize(textcount));
				getParagraphIndent(size);
				changeTextSize(size);
                textsize_add.setImageResource(R.mipmap.icon_bookrack_t_b_on);
				textsize_add.setClickable(true);
				textsize_sub.setClickable(true);
				textsize_sub.setImageResource(R.mipmap.icon_bookrack_t_s_on);
				if(textcount==5){
                    textsize_add.setImageResource(R.mipmap.icon_bookrack_t_b);
					textsize_add.setClickable(false);
				}
			}else{
                textsize_add.setImageResource(R.mipmap.icon_bookrack_t_b);
				textsize_add.setClickable(false);
			}

		}
	}
	/**
	 * Indent for each size: 13 sp gets 26 sp, 15 gets 31, 17 gets 36, and 19 and 21 get 39 and 43
	 * dp. Any other size gets 36 dp.
	 */
	private void getParagraphIndent(float size ) {
		if (size == DisplayUtil.spToPx(13)) {
			bookParameter.paragraphIndent = DisplayUtil.spToPx(26);
		}else if (size == DisplayUtil.spToPx(15)) {
			bookParameter.paragraphIndent = DisplayUtil.spToPx(31);
		}else if (size == DisplayUtil.spToPx(17)) {
			bookParameter.paragraphIndent = DisplayUtil.spToPx(36);
		}else if (size == DisplayUtil.spToPx(19)) {
			bookParameter.paragraphIndent = DisplayUtil.dpToPx(39);
		}else if (size == DisplayUtil.spToPx(21)) {
			bookParameter.paragraphIndent = DisplayUtil.dpToPx(43);
		}else {
			bookParameter.paragraphIndent = DisplayUtil.dpToPx(36);
		}
	}


	/**
	 * Needs loaded pages; saves the choice and reloads at the visible page's start.
	 */
	private void changeIndent(boolean indent) {
		if (bookParameter.indent != indent) {
			if (!mPages.isEmpty()) {
				bookParameter.indent = indent;
				BookPreference.getInstence().setIndent(indent);
				refreshBook(getCurrentPageStart());
                setIndentButton();
			}
		}

	}

	/**
	 * 显示设置面板
	 */
	private void changeSettingPanel() {
		book_bottom_progress_panel.setVisibility(View.GONE);
        iv_progress.setImageResource(R.mipmap.icon_bookrack_schedule);
		book_bottom_setting_panel.setVisibility(View.VISIBLE);
		if (bookParameter.nightMode) {
            control.setImageResource(R.mipmap.icon_bookrack_setting_night_on);
        } else {
            control.setImageResource(R.mipmap.icon_bookrack_setting_on);
        }
	}

    /**
     * Shows the progress row and hides the settings row, then refreshes arrows and slider through
     * setChapterStyle.
     */
    private void changeProgressPanel() {
        book_bottom_progress_panel.setVisibility(View.VISIBLE);
        if (bookParameter.nightMode) {
            iv_progress.setImageResource(R.mipmap.icon_bookrack_schedule_night_on);
        } else {
            iv_progress.setImageResource(R.mipmap.icon_bookrack_schedule_on);
        }
        book_bottom_setting_panel.setVisibility(View.GONE);
        control.setImageResource(R.mipmap.control);
        setChapterStyle();
    }

    /**
     * Full reload at an offset: detaches and hides the active view, clears mPages and all
     * loaded-chapter state, stops parsing, saves the offset as the reading position, then starts
     * the chain, whose landing reads the offset back from myBook.
     */
    private void refreshBook(long offset) {
        if (CURRENT_SCOLL_TYPE.equals(VERTICAL_SCOLL)) {
            recycler_view.setAdapter(null);
            recycler_view.setVisibility(View.GONE);
            recy_rl.setVisibility(View.GONE);
        } else {
            viewPager.setAdapter(null);
            viewPager.setVisibility(View.GONE);
        }
        mPages.clear();
        chapterIntask.clear();
        chapterIndexIntask.clear();
        chapterPagesInTask.clear();

        if (parseTask != null) {
            parseTask.discard();
        }
        saveProgress(offset);
        parseBook(book);
    }

    /**
     * Stores chapter id, offset, time and catalog index in myBook and, when the chapter length is
     * non-zero, a percentage: 2500 of 10000 gives 25, also saved in bookPregress under bookId. An
     * offset of -1 gives 0. myBook is then saved and reloaded. Exceptions, such as catalogIndex
     * out of range, are only printed.
     */
    private void saveProgress(long offset) {
        try {
            LogUtil.d(getClass(), "myBook:" + myBook);
            if (myBook == null) {
                return;
            }
            LogUtil.d(getClass(), "offset:" + offset);
            int id = getSerializeChapter(catalogIndex).getId();
            LogUtil.d(getClass(), "id:" + id);
            myBook.setChapterId(id);
            myBook.setLastReadOffset(offset);
            myBook.setLastReadTime(System.currentTimeMillis());
            myBook.setChapterIndex(initCatalogIndex(id));
            int length = getSerializeChapter(catalogIndex).getLength();
            if (length != 0) {
                int bookProgress = (int) (((float) offset / length) * 100);
                myBook.setProgress(bookProgress);
                LogUtil.d(getClass(), "history chapter progress is: " + bookProgress);
                SharedPreferences preferences = getSharedPreferences("bookPregress", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = preferences.edit();
                edit.putInt(bookId, bookProgress);
                edit.commit();
            }
            myBookDao.insertOrUpdate(myBook);
            myBook = myBookDao.findBook(bookId);
            LogUtil.d(getClass(), "history chapter id:" + myBook.getChapterId());
            LogUtils.e("执行顺序", "saveProgress chapterId = " + id);
            if (myBook.getChapterId() != 0) {
                updateReadSchedule(bookId, myBook.getChapterId());
                sendChapterUvRecord(bookId, myBook.getChapterId());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads bookmarks and updates the icon for the visible page.
     */
    private void refreshBookMark() {
        getMarks();
        if (!CURRENT_SCOLL_TYPE.equals(VERTICAL_SCOLL)) {
            findCurrentPageBookMark(viewPager.getCurrentItem());
        } else {
            findCurrentPageBookMark(getRecycleViewFirstVisibleItem());
        }
        resetPageMarkStatus();
    }

    /**
     * First block start of the visible page. An isNewLast page uses the previous page's start,
     * pages without text give -1, and any exception gives -1. The initial load treats a saved -1
     * as the chapter's first page without text.
     */
    private long getCurrentPageStart() {
        try {
            int currentPageIndex;
            if (!CURRENT_SCOLL_TYPE.equals(VERTICAL_SCOLL)) {
                currentPageIndex = viewPager.getCurrentItem();
            } else {
                currentPageIndex = getRecycleViewFirstVisibleItem();
            }
            if (currentPageIndex < 0) {
                if (this.currentPageIndex > 0) {
                    currentPageIndex = this.currentPageIndex;
                } else {
                    currentPageIndex = 0;
                }
            }
            if (mPages != null && currentPageIndex < mPages.size()) {
                Page page = mPages.get(currentPageIndex);
                if (page.isNewLast && currentPageIndex > 0 && mPages.get(currentPageIndex - 1).blocks != null && mPages.get(currentPageIndex - 1).blocks.size() > 0) {
                    return mPages.get(currentPageIndex - 1).blocks.get(0).start;
                }
                if (!page.isValid()) {
                    return -1;
                }
                return page.blocks.get(0).start;
            }
            return -1;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Visible page with the same negative-position fallback as getCurrentChapter; null when the
     * list is shorter.
     */
    private Page getCurrentPage() {
        int currentPageIndex;

        if (!CURRENT_SCOLL_TYPE.equals(VERTICAL_SCOLL)) {
            currentPageIndex = viewPager.getCurrentItem();
        } else {
            currentPageIndex = getRecycleViewFirstVisibleItem();
        }

        if (currentPageIndex < 0) {
            if (this.currentPageIndex > 0) {
                currentPageIndex = this.currentPageIndex;
            } else {
                currentPageIndex = 0;
            }
        }

        if (mPages != null && currentPageIndex < mPages.size()) {
            return mPages.get(currentPageIndex);
        }
        return null;
    }


    /**
     * Reloads only when the size really changes, with the offset captured before the reset.
     */
    private void changeTextSize(float size) {
        isChangeTextSize = true;// 改变字体

        if (rl_sub_books != null) {
            rl_sub_books.setVisibility(View.GONE);
            LogUtils.e("RENJIE", "rl_sub_books.setVisibility(View.GONE); 5977");
            tv_tip.setVisibility(View.GONE);
        }
        long startOffset = getCurrentPageStart();
        if (size != bookParameter.textSize) {
            BookPreference.getInstence().setTextSize(size);
            bookParameter.textSize = size;
            BookParameter.setParaValue(bookParameter);
            refreshBook(startOffset);
        }
    }

    /**
     * Shows the drag percentage with one decimal: 0.4567 becomes 45.7%.
     */
    @Override
    public void onProgressChanged(BookSeekBar seekBar, float progress) {
        float precent = Math.abs(progress);
        progressBarToast.setVisibility(View.VISIBLE);
        progressBarToast.setText((float) Math.round(precent * 100 * 10) / 10 + "%");
        isChangeProgress = true;
    }

    /**
     * Applies the drop; below the end it hides the chapter-end overlay and recommendations.
     */
    @Override
    public void onStopTrackingTouch(BookSeekBar seekBar, float progress, boolean fromUser) {
        progressBarToast.setVisibility(View.GONE);
        getPercentChapter(progress, fromUser);
        if (progress != 1) {
            rl_chapter_last_page_bottom.setVisibility(View.GONE);
            rl_sub_books.setVisibility(View.GONE);
            LogUtils.e("RENJIE", "rl_sub_books.setVisibility(View.GONE); 6009");
        }
    }

    /**
     * A drag reported as coming from the user reloads the chapter recorded by prepareSeekBar and
     * returns to the recorded page. Otherwise the fraction picks a chapter: fraction × (count -
     * 1), formatted to one decimal and cut at the point, so 0.5 with 11 chapters gives 5 and 0.96
     * gives 9.
     */
    private void getPercentChapter(float precent, boolean fromUser) {
        BookChapter chapter;
        if (catalogList == null || catalogList.size() <= 0) {
            return;
        }
        precent = Math.abs(precent);
        bookSeekBar.setProgress(precent);
        if (fromUser) {
            isClickBack = fromUser;
            chapter = catalogList.get(currentPageChapter);
            if (chapter != null && chapter.getPay() == 1 && chapter.getPaid() == 0) {
                isChangeButPay = true;
            }
            gotoIndex(currentPageChapter);
            return;
        }
        double a = precent * (catalogList.size() - 1);
        int chapterIndex = Integer.parseInt(String.valueOf(Double.parseDouble(new DecimalFormat(".#", DecimalFormatSymbols.getInstance(Locale.US)).format(a))).split("\\.")[0]);
        currentPrecent = precent;
        if (chapterIndex == 0) {
            escapeCopyRight = true;
        }
        chapter = catalogList.get(chapterIndex);
        if (chapter != null && chapter.getPay() == 1 && chapter.getPaid() == 0) {
            isChangeButPay = true;
        }
        gotoIndex(chapterIndex);
    }

    /**
     * Opens a catalog index from scratch: both adapters detached, loaded state cleared, parse
     * stopped. Missing neighbour files are fetched first, then the chain starts. Index 0 also
     * clears the bookmark icon. A failed download shows a toast and the panel without loading.
     */
    private void gotoIndex(int index) {

        if (index == 0) {

            currentPageBookMark = null;
            resetPageMarkStatus();
        }

        viewPager.setAdapter(null);
        recycler_view.setAdapter(null);

        mPages.clear();
        chapterIntask.clear();
        chapterIndexIntask.clear();
        chapterPagesInTask.clear();

        if (parseTask != null) {
            parseTask.discard();
        }
        this.catalogIndex = index;

        List<BookChapter> list = new ArrayList<BookChapter>();
        addDlUrl(catalogIndex, list);
        addDlUrl(catalogIndex - 1, list);
        addDlUrl(catalogIndex + 1, list);

        if (list.size() > 0) {
            handler.sendEmptyMessage(MSG_SHOW_PROGRESSBAR);
            DownloadManager.getInstance().startDownload(bookId, list, false, new DownloadManager.DownloadCallBack() {

                @Override
                public void refreshProgress(JSONObject chapter, int percent) {
                }

                @Override
                public void downloadComplete(boolean isCancelTask) {
                    if (isFinishing()) {
                        return;
                    }
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            parseBook(book);
                        }
                    });
                }

                @Override
                public void downloadFailed(JSONObject chapter) {
                    if (isFinishing()) {
                        return;
                    }
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            progressBar.setVisibility(View.GONE);
                            CommonTools.showToast(context, R.string.app_download_hint3, false);
                            if (bookPanel.getVisibility() != View.VISIBLE) {
                                bookPanel.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
            });
        } else {
            parseBook(book);
        }
    }


    /**
     * TYPE_REFRESH_BOOK uses event.offset as a catalog index to open and then resets the saved
     * offset to 0; TYPE_REFRESH_BOOK2 finds event.chapterId in the list and reloads at the text
     * offset event.offset.
     */
    @Subscribe
    public void onEventMainThread(BookReadEvent event) {
        if (event.type == BookReadEvent.TYPE_REFRESH_BOOK) {
            int offset = (int) event.offset;
            if (offset == 0) {
                escapeCopyRight = true;
            }
            gotoIndex(offset);
            myBook.setLastReadOffset(0);
        } else if (event.type == BookReadEvent.TYPE_REFRESH_BOOKMARK) {
            refreshBookMark();
        } else if (event.type == BookReadEvent.TYPE_REFRESH_EXCERPTS) {
            getExperts();
            refreshAllImage();
        } else if (event.type == BookReadEvent.TYPE_REFRESH_BOOK2) {
            getExperts();
            int chapterId = event.chapterId;
            for(int i = 0;i < catalogList.size();i++) {
                if(chapterId == catalogList.get(i).getId()){
                    catalogIndex = i;
                    break;
                }
            }
            refreshBook(event.offset);
        }
    }

    /**
     * Event for onEventMainThread; the type is fixed at construction, and offset and chapterId are
     * set by whoever posts it.
     */
    public static class BookReadEvent {
        public final static int TYPE_REFRESH_BOOK = 0;
        public final static int TYPE_REFRESH_BOOKMARK = 1;
        public final static int TYPE_REFRESH_EXCERPTS = 2;
        public final static int TYPE_REFRESH_BOOK2 = 4;
        public long offset;
        public int chapterId;
        private int type;

        public BookReadEvent(int type) {
            this.type = type;
        }
    }

    /**
     * 0 for a non-linear manager. findFirstVisibleItemPosition gives RecyclerView.NO_POSITION, -1,
     * when nothing is laid out, which is why callers fall back on negative positions.
     */
    private int getRecycleViewFirstVisibleItem() {
        if (recycler_view.getLayoutManager() instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) recycler_view.getLayoutManager())
                    .findFirstVisibleItemPosition();

        }
        return 0;
    }

    /**
     * Last visible position, with the same rules as getRecycleViewFirstVisibleItem.
     */
    private int getRecycleViewLasttVisibleItem() {
        if (recycler_view.getLayoutManager() instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) recycler_view.getLayoutManager())
                    .findLastVisibleItemPosition();

        }
        return 0;
    }

    /**
     * Loads the cover once, or a placeholder when the book has none, and creates ShareUtils, then
     * opens share for type 1 or more for any other type. Later calls reuse coverBitmap. A failed
     * load opens nothing.
     */
    private void initShareInfo(final int type) {
        if (coverBitmap != null) {
            if (type == 1) {
                showShare();
            } else {
                showMore();
            }
            return;
        }
        String cover = book.getCover();
        if (cover == null || cover.equals("")) {
            Picasso.with(this).load(R.mipmap.cover_placeholder_1).into(coverTarget = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    coverBitmap = bitmap;
                    shareUtils = new ShareUtils(context, book);
                    shareUtils.initBookShareInfo();
                    if (type == 1) {
                        showShare();
                    } else {
                        showMore();
                    }
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {

                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            });
        } else {
            Picasso.with(this).load(cover).into(coverTarget = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    coverBitmap = bitmap;
                    shareUtils = new ShareUtils(context, book);
                    shareUtils.initBookShareInfo();
                    if (type == 1) {
                        showShare();
                    } else {
                        showMore();
                    }
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {

                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            });

        }
    }


    /**
     * 显示分享弹窗
     */
    public void showShareWindow() {
        initShareInfo(1);
    }

    /**
     * 显示更多弹窗
     */
    public void showMoreWindow() {
        initShareInfo(2);
    }

    /**
     * 显示更多弹窗
     */
    private void showMore() {
        morePopupWindow = new ReadMorePopupWindow(this, bookId, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                morePopupWindow.dismiss();
                clickShare(v);
            }
        });

        morePopupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        morePopupWindow.showAtLocation((View) findViewById(R.id.book_read_message), Gravity.CENTER, 0, 0 - AppUtils.getNavigationBarSize(this).y);
        isShareCompleteEndTag = true;
    }

    /**
     * The reply's data field is itself a JSON string and is parsed again to read add_fish_info. A
     * positive add_fish shows the bonus in the toast; a parse failure or zero shows the plain
     * success toast.
     */
    public void requestShareFish(SHARE_MEDIA media) {
        new ShareApi().requestAfterShare("book", bookId, media + "", new OnDataRequestListener<String>() {
            @Override
            public void onRequestDataSuccess(String s) {

                AddFishInfo addFishInfo = null;
                try {
                    JSONObject object = new JSONObject(s);
                    object = new JSONObject(object.getString("data"));
                    String add_fish_info = object.getString("add_fish_info");
                    Gson gson = new Gson();
                    addFishInfo = gson.fromJson(add_fish_info, AddFishInfo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (addFishInfo != null) {
                    int add_fish = NumberUtil.toInt(addFishInfo.getAdd_fish(), 0);
                    if (add_fish > 0) {
                        CommonTools.showToast(context, "分享成功，小鱼干+" + add_fish, true);
                        return;
                    }
                }
                CommonTools.showToast(context, "分享成功", true);
            }

            @Override
            public void done() {
                dismissLoadingDialog();
            }

            @Override
            public void onRequestDataFailed(int code, String errorMessage) {
                LogUtil.e("RENJIE", "分享失败+" + errorMessage);
            }
        });
    }

    /**
     * A sina share needs an image: the first one made is reused. Otherwise ll_createpic must be
     * visible; the first chapter text is fetched and cleaned, the user's avatar thumbnail loaded
     * with a 3000 ms timeout if not cached, and share renders the picture.
     */
    private void sharePic() {
        if (sharePic != null && shareUtils != null) {
            shareUtils.toShareBook("sina", sharePic, onShareCompleteListener);
            return;
        }
        ll_createpic = (LinearLayout) findViewById(R.id.ll_createpic);
        if (ll_createpic.getVisibility() == View.GONE) {
            return;
        }
        IonNetInterface.get().doRequest(PhpRequestPeremUtils.getFirstChapter(bookId), new RequestListner<FirstChapterBean>(FirstChapterBean.class) {
            @Override
            public boolean onSuccess(final FirstChapterBean chapterContent) throws Exception {
                dismissLoadingDialog();
                if (chapterContent != null && !TextUtils.isEmpty(chapterContent.getContent())) {
                    // \r becomes \n, then spaces and ideographic spaces after line breaks are
                    // removed until none remain; pic tags move onto their own lines and
                    // consecutive ones are joined.
                    String content = chapterContent.getContent().trim().replaceAll("\r", "\n");
                    while (content.contains("\n ")) {
                        content = content.replace("\n ", "\n");
                    }
                    while (content.contains("\n\u3000")) {
                        content = content.replace("\n\u3000", "\n");
                    }
                    final String chapterName = content.replaceAll("<pic>", "\n<pic>")
                            .replaceAll("\\n\\n<pic>", "\n<pic>")
                            .replaceAll("</pic>\\n<pic>", "</pic><pic>");
                    if (userCoverBitmap != null) {
                        share(chapterName, chapterContent.getName());
                        return true;
                    }
                    String icon = UserDao.getCurrentUser().getIcon();
                    Ion.with(BookReadActivity.this).load(icon + "_thumb").setTimeout(3000).asBitmap().setCallback(new FutureCallback<Bitmap>() {
                        @Override
                        public void onCompleted(Exception e, Bitmap bitmap) {
                            userCoverBitmap = bitmap;
                            share(chapterName, chapterContent.getName());
                        }
                    });

                }
                return true;
            }

            @Override
            public void onEnd(ResultMessage resultMessage) {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Adds the picture view, and once its scroll view has laid out, captures it into sharePic and
     * shares it.
     */
    private void share(String chapterName, String title) {
        final CreatePicView createPicView = new CreatePicView(context, book, coverBitmap, userCoverBitmap, title, chapterName);
        ll_createpic.addView(createPicView);
        createPicView.scrollView.post(new Runnable() {
            @Override
            public void run() {
                sharePic = createPicView.getBitmapByView();
                if (sharePic != null && shareUtils != null) {
                    ll_createpic.setVisibility(View.GONE);
                    shareUtils.toShareBook("sina", sharePic, onShareCompleteListener);
                }


            }
        });
    }

    /**
     * Dispatches buttons of the share and more popups; all share targets use the cover bitmap
     * except sina, which builds its own picture.
     */
    private void clickShare(View view) {
        switch (view.getId()) {
            case R.id.tv_wechat:
                if (shareUtils != null) {
                    shareUtils.toShareBook("wechat", coverBitmap, onShareCompleteListener);
                }
                break;
            case R.id.tv_frends:
                if (shareUtils != null) {
                    shareUtils.toShareBook("frends", coverBitmap, onShareCompleteListener);
                }
                break;
            case R.id.tv_qq:
                if (shareUtils != null) {
                    shareUtils.toShareBook("qq", coverBitmap, onShareCompleteListener);
                }
                break;
            case R.id.tv_qzone:
                if (shareUtils != null) {
                    shareUtils.toShareBook("qzone", coverBitmap, onShareCompleteListener);
                }
                break;
            case R.id.tv_sina:
                if (UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.SINA)
                        && UMShareAPI.get(this).isSupport(this, SHARE_MEDIA.SINA)) {
                    showLoadingDialog();
                    sharePic();

                } else {
                    dismissLoadingDialog();
                    showToast(getString(R.string.member_sina_install), false);
                }
                break;
            case R.id.tv_download:
                Intent intent = new Intent(context, BatchDownloadActivity.class);
                intent.putExtra("mybook", myBook);
                startActivity(intent);
                break;
            case R.id.tv_bookend:
                // REQUEST_ADDBOOKLISTSUCCESS is matched in onActivityResult to show the "added to
                // list" toast.
                startActivityForResult(new Intent(context, AddBookListActivity.class).putExtra("key-id", bookId), REQUEST_ADDBOOKLISTSUCCESS);
                break;
            case R.id.tv_copy:
                AppUtils.copy("https://share.novel-app.example/share.html?bid=" + book.getId());
                CommonTools.showToast(context, "链接已复制到剪切板", true);
                break;
            case R.id.tv_book_detail:
                if (!isLoadComplete) {
                    showToast(getString(R.string.book_get_info_error), false);
                    return;
                }
                if ("detail".equals(action)) {
                    if (!isFinishing()) {
                        finish();
                    }

                } else {
                    intent = new Intent(this, BookDetailActivity.class);
                    intent.putExtra("book_id", bookId);
                    intent.putExtra("book_read_navi", 1);
                    intent.putExtra("book_name", book.getName());
                    startActivity(intent);
                }

                break;
            default:
                break;
        }
        if (morePopupWindow != null && morePopupWindow.isShowing()) {
            morePopupWindow.dismiss();
        }
    }

    /**
     * Opens the share popup; its buttons go through clickShare after closing it.
     */
    private void showShare() {
        sharePopupWindow = new SharePopupWindow(this, bookId, "book", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePopupWindow.dismiss();
                clickShare(v);
            }
        });
        sharePopupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        sharePopupWindow.showAtLocation((View) findViewById(R.id.book_read_message), Gravity.CENTER, 0, 0 - AppUtils.getNavigationBarSize(this).y);
        isShareCompleteEndTag = true;
    }

    /**
     * Report popup: the report entry opens the reason dialog for this book, cancel closes the
     * popup.
     */
    private void showReportView() {
        showReportView = new ReportPopupWindow(BookReadActivity.this, false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.report_tv:
                        new ReportReasonDialog(BookReadActivity.this, "book", book.getId() + "", showReportView).show();
                        break;
                    case R.id.tv_cancel:
                        showReportView.dismiss();
                        break;
                    default:
                        break;
                }
            }
        });
        showReportView.setAnimationStyle(R.style.mypopwindow_anim_style);
        showReportView.showAtLocation((View) findViewById(R.id.book_read_message), Gravity.CENTER, 0, 0 - AppUtils.getNavigationBarSize(BookReadActivity.this).y);
    }

    /**
     * Only the add-to-list request with result data shows the success toast; all other results go
     * to ShareUtils.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null && requestCode == REQUEST_ADDBOOKLISTSUCCESS) {
            showToast(getString(R.string.bookdetail_addlistsuccess), true);
        } else {
            ShareUtils.onShareActivityResult(this, requestCode, resultCode, data);
        }
    }

    /**
     * While book details are loaded and the book is not followed, back asks to follow first.
     */
    @Override
    public void onBackPressed() {
        if (newBookData != null && newBookData.getCollected() != 1) {
            showAddFocusDialog();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Cancel closes without following; OK follows and closes one second after success.
     */
    private void showAddFocusDialog() {
        SimpleDialog dialog = new SimpleDialog(this);
        dialog.setTitle("是否关注这个作品？");
        dialog.setContent("关注后，如果该作品有更新，将及时通知你，并出现在你的北极圈首页哦~再也不怕错过更新啦！");
        dialog.setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        dialog.setPositiveButton(getString(R.string.base_ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addFollowBook(true);
            }
        });
        dialog.show();
    }

    /**
     * Any step outside 1 to 5 falls back to 17.
     */
    private float getTextSize(int type) {
        float textSize = 17;
        switch (type) {
            case 1:
                textSize = 13;
                break;
            case 2:
                textSize = 15;
                break;
            case 3:
                textSize = 17;
                break;
            case 4:
                textSize = 19;
                break;
            case 5:
                textSize = 21;
                break;
        }
        return textSize;
    }

    @Override
    public void share(BookExcerpt excerpt) {
    }


    private void updateReadSchedule(String bookId, int chapterId) {
    }

    private void sendChapterUvRecord(String bookId, int chapterId) {
    }

    /**
     * Vertical counterpart of the pager callbacks: edge scrolls load neighbours, direction is kept
     * in isScrollTop, and the idle state updates bars, bookmarks, the chapter-end overlay and
     * purchase checks.
     */
    public class OnVerticalScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // canScrollVertically(-1) false means the top and (1) false the bottom. Edges are
            // checked before direction, so at an edge isScrollTop keeps its earlier value.
            if (!recyclerView.canScrollVertically(-1)) {
                onScrolledToTop();
            } else if (!recyclerView.canScrollVertically(1)) {
                onScrolledToBottom();
            } else if (dy < 0) {
                onScrolledUp();
            } else if (dy > 0) {
                onScrolledDown();
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            try {
                if (catalogIndex == 0 && tempCoryRight != null) {
                    if (!mPages.get(0).isCopyRight) {
                        mPages.add(0, tempCoryRight);
                        recyclerView.getAdapter().notifyDataSetChanged();
                        ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(1, 0);
                    }
                    tempCoryRight = null;
                }
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (getRecycleViewFirstVisibleItem() < 0) {
                        return;
                    }
                    LogUtils.e("BookReadActivity", "onScrollStateChanged all " + getRecycleViewLasttVisibleItem());
                    if (getRecycleViewLasttVisibleItem() < mPages.size()) {
                        Page page;
                        if (isScrollTop) {
                            LogUtils.e("BookReadActivity", "onScrollStateChanged 向上 " + getRecycleViewLasttVisibleItem());

                            // The page deciding purchase checks is the first visible one when
                            // scrolling up and the last visible one when scrolling down.
                            page = mPages.get(getRecycleViewFirstVisibleItem());
                        } else {
                            LogUtils.e("BookReadActivity", "onScrollStateChanged 向下 " + getRecycleViewLasttVisibleItem());
                            page = mPages.get(getRecycleViewLasttVisibleItem());
                        }
                        if (page != null && page.chapter != null) {
                            int chapterId = page.chapter.getId();
                            int temp = chapterIntask.size();
                            // A placeholder or unpaid page triggers a fresh fetch and in-place
                            // re-parse, like the pager version.
                            if (page.isNeedCheck || (page.chapter != null && page.chapter.getPay() == 1 && page.chapter.getPaid() == 0)) {
                                if (getRecycleViewFirstVisibleItem() == 0 && mPages.size() > 0 && mPages.get(getRecycleViewFirstVisibleItem()) != null && mPages.get(getRecycleViewFirstVisibleItem()).isCopyRight) {
                                    top_bar.setVisibility(View.GONE);
                                    bottom_bar.setVisibility(View.GONE);
                                    mCommentCountLl.setVisibility(View.GONE);
                                }
                                if (chapterId == chapterIntask.get(0) || chapterId == chapterIntask.get(temp - 1)) {
                                    if (chapterId == chapterIntask.get(0)) {
                                        catalogIndex = chapterIndexIntask.get(0);
                                        if (isFirstLoad) return;
                                        if (catalogIndex == 0) {
                                            isFirstLoad = true;
                                        } else {
                                            isFirstLoad = false;
                                        }
                                        if (catalogIndex == catalogList.size() - 1 || (isScrollTop && CURRENT_SCOLL_TYPE.equals(VERTICAL_SCOLL))) {
                                            isLastLoad = true;
                                        } else {
                                            isLastLoad = false;
                                        }
                                    } else {
                                        catalogIndex = chapterIndexIntask.get(chapterIndexIntask.size() - 1);
                                        if (isLastLoad) return;
                                        if (!(catalogIndex == catalogList.size() - 1 || (isScrollTop && CURRENT_SCOLL_TYPE.equals(VERTICAL_SCOLL)))) {
                                            isLastLoad = false;
                                        } else {
                                            isLastLoad = true;
                                        }
                                        if (catalogIndex == 0) {
                                            isFirstLoad = true;
                                        } else {
                                            isFirstLoad = false;
                                        }
                                    }
                                }
                                escapeCopyRight = true;
                                loadBuyChapter(page.chapter);
                                showChapterLastPageBottomBar(mPages.get(getRecycleViewLasttVisibleItem()));
                                return;
                            }
                        }
                    }
                    // At the bottom the recommendations load as well.
                    if (!recyclerView.canScrollVertically(1)) {
                        showSubscribeBook(mPages.get(getRecycleViewLasttVisibleItem()));
                        showChapterLastPageBottomBar(mPages.get(getRecycleViewLasttVisibleItem()));
                    } else {
                        showChapterLastPageBottomBar(mPages.get(getRecycleViewLasttVisibleItem()));
                    }
                    findCurrentPageBookMark(getRecycleViewFirstVisibleItem());
                    resetPageMarkStatus();
                    controlBarStatus(getRecycleViewFirstVisibleItem());
                    if (getRecycleViewFirstVisibleItem() == 0 && mPages.size() > 0 && mPages.get(getRecycleViewFirstVisibleItem()) != null && mPages.get(getRecycleViewFirstVisibleItem()).isCopyRight) {
                        top_bar.setVisibility(View.GONE);
                        bottom_bar.setVisibility(View.GONE);
                        mCommentCountLl.setVisibility(View.GONE);
                    }
                    // An end-of-book page at the top triggers loadOtherChapter.
                    if (getRecycleViewFirstVisibleItem() >= 0 && mPages.get(getRecycleViewFirstVisibleItem()).isLast) {
                        LogUtils.e("BookReadActivity", "onScrollStateChanged 1 " + getRecycleViewFirstVisibleItem());
                        loadOtherChapter(getRecycleViewFirstVisibleItem());
                    }
                    // A last page that starts a different chapter from the one before it also
                    // triggers loadOtherChapter.
                    if (getRecycleViewFirstVisibleItem() >= recyclerView.getLayoutManager().getItemCount() - 1 && getRecycleViewFirstVisibleItem() >= 0) {
                        if (getRecycleViewFirstVisibleItem() == mPages.size() - 1) {
                            if (mPages.get(getRecycleViewFirstVisibleItem()).chapter.getId() != mPages.get(getRecycleViewFirstVisibleItem() - 1).chapter.getId()) {
                                LogUtils.e("BookReadActivity", "onScrollStateChanged 2 " + getRecycleViewFirstVisibleItem());
                                loadOtherChapter(getRecycleViewFirstVisibleItem());
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Any user scroll sets turnIndex to -1, so the adapter renders every page it binds.
         */
        public void onScrolledUp() {
            turnIndex = -1;
            LogUtil.e("ZHANGSAN", "3651 turnIndex=" + turnIndex);
            isScrollTop = true;
            if (rl_sub_books.getVisibility() == View.VISIBLE) {
                rl_sub_books.setVisibility(View.GONE);
                LogUtils.e("ZHANGSAN", "rl_sub_books.setVisibility(View.GONE); 6315");
            }
        }

        public void onScrolledDown() {
            turnIndex = -1;
            LogUtil.e("ZHANGSAN", "3658 turnIndex=" + turnIndex);
            isScrollTop = false;
        }

        public void onScrolledToTop() {
            if (getRecycleViewFirstVisibleItem() >= 0) {
                LogUtils.e("BookReadActivity", "onScrolledToTop " + getRecycleViewFirstVisibleItem());
                loadOtherChapter(getRecycleViewFirstVisibleItem());
            }
        }

        /**
         * Skips when the last page begins a different chapter from the page before it; the idle
         * handler covers that case.
         */
        public void onScrolledToBottom() {
            if (getRecycleViewLasttVisibleItem() == mPages.size() - 1) {
                if (mPages.get(getRecycleViewLasttVisibleItem()).chapter.getId() != mPages.get(getRecycleViewLasttVisibleItem() - 1).chapter.getId()) {
                    return;
                }
            }
            if (getRecycleViewFirstVisibleItem() >= 0) {
                LogUtils.e("BookReadActivity", "onScrolledToBottom " + getRecycleViewFirstVisibleItem());
                loadOtherChapter(getRecycleViewFirstVisibleItem());
            }
        }
    }

    public class ListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Context context;

        public ListAdapter(Context context) {
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = null;
            RecyclerView.ViewHolder holder = null;
            switch (viewType) {
                case 2:
                    view = View.inflate(context, R.layout.copyright, null);
                    LinearLayout layout_content_c = (LinearLayout) view.findViewById(R.id.layout_content);
                    FrameLayout.LayoutParams params_c = (FrameLayout.LayoutParams) layout_content_c.getLayoutParams();
                    // Full screen heights make each item one screen tall.
                    params_c.height = DisplayUtil.getScreenHeight();
                    layout_content_c.setLayoutParams(params_c);
                    holder = new CopyViewHolder(view);
                    break;
                case 3:
                    view = View.inflate(context, R.layout.book_lastpage, null);
                    FrameLayout layout_content_l = (FrameLayout) view.findViewById(R.id.layout_content);
                    FrameLayout.LayoutParams params_l = (FrameLayout.LayoutParams) layout_content_l.getLayoutParams();
                    params_l.height = DisplayUtil.getScreenHeight();
                    params_l.width = DisplayUtil.getScreenWidth();
                    layout_content_l.setLayoutParams(params_l);
                    holder = new LastViewHolder(view);
                    break;
                case 4:
                    view = View.inflate(context, R.layout.book_deletepage, null);
                    holder = new BackViewHolder(view);
                    break;
                case 5:
                    view = View.inflate(context, R.layout.book_image, null);
                    holder = new ImageViewHolder(view);
                    break;
                case 6:
                    view = View.inflate(context, R.layout.page_check, null);
                    RelativeLayout layout_content_ch = (RelativeLayout) view.findViewById(R.id.layout_content);
                    FrameLayout.LayoutParams params_ch = (FrameLayout.LayoutParams) layout_content_ch.getLayoutParams();
                    params_ch.height = DisplayUtil.getScreenHeight();
                    params_ch.width = DisplayUtil.getScreenWidth();
                    layout_content_ch.setLayoutParams(params_ch);
                    holder = new CheckViewHolder(view);
                    break;
                default:
                    view = View.inflate(context, R.layout.page_v, null);
                    FrameLayout layout_content = (FrameLayout) view.findViewById(R.id.layout_content);
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layout_content.getLayoutParams();
                    params.height = DisplayUtil.getScreenHeight();
                    params.width = DisplayUtil.getScreenWidth();
                    layout_content.setLayoutParams(params);
                    holder = new ContentViewHolder(view);
                    break;
            }
            return holder;
        }

        @Override
        public int getItemViewType(int position) {
            int type = 1;
            if (mPages.get(position).isCopyRight) {
                type = 2;
            } else if (mPages.get(position).isLast) {
                type = 3;
            } else if (mPages.get(position).isDelete) {
                type = 4;
            } else if (mPages.get(position).isImageView) {
                type = 5;
            } else if (mPages.get(position).isNeedCheck) {
                type = 6;
            } else {
                type = 1;
            }
            return type;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            final Page page = mPages.get(position);
            int type = getItemViewType(position);

            int bg_id = R.drawable.book_bg;
            switch (type) {
                case 1:
                    final ContentViewHolder contentViewHolder = (ContentViewHolder) holder;
                    contentViewHolder.imageView.setPage(page);
                    contentViewHolder.imageView.setBookParameter(bookParameter);
                    contentViewHolder.imageView.setExcerpts(excerpts);
                    contentViewHolder.imageView.setOnTapListener(BookReadActivity.this);
                    contentViewHolder.imageView.setCallBack(BookReadActivity.this);
                    contentViewHolder.imageView.setLastPage(isBookLastPage(position));
                    contentViewHolder.imageView.setLongPressValid(false);
                    LogUtil.e("JDOE", "trunIndex:" + turnIndex + "     mPages:" + mPages.size());
                    // With many pages, only render the pages around the current one
                    if (turnIndex == -1 || mPages.size() < 20) {
                        PageBitmapFactory.with(BookReadActivity.this)
                                .fitRender(render)
                                .into(contentViewHolder.imageView)
                                .load(position);
                    } else {
                        // turnIndex 30 renders only 29, 30 and 31; turnIndex 0 renders 0 to 2.
                        if (position == turnIndex || position == turnIndex + 1 || position == turnIndex - 1) {
                            PageBitmapFactory.with(BookReadActivity.this)
                                    .fitRender(render)
                                    .into(contentViewHolder.imageView)
                                    .load(position);
                        } else if (turnIndex == 0 && position < 3) {
                            PageBitmapFactory.with(BookReadActivity.this)
                                    .fitRender(render)
                                    .into(contentViewHolder.imageView)
                                    .load(position);
                        }
                    }
                    contentViewHolder.itemView.setTag(contentViewHolder.imageView);
                    // The buy panel shows only on an isNeedPay page of an unpaid chapter.
                    if (page.isNeedPay && page.chapter.getPay() == 1 && page.chapter.getPaid() == 0) {
                        contentViewHolder.mBuyChapterLayout.setVisibility(View.VISIBLE);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            if (bookParameter.isNightMode) {
                                if (tempNightBitmap == null) {
                                    tempNightBitmap = AppUtils.drawBg4Bitmap(ContextCompat.getDrawable(context,
                                            R.drawable.book_bg_night), DisplayUtil.getScreenWidth(), DisplayUtils.dip2px(355));
                                }
                                if (contentViewHolder.mBuyChapterLayout != null && tempNightBitmap != null) {
                                    contentViewHolder.mBuyChapterLayout.setBackground(new BitmapDrawable(getResources(), tempNightBitmap));
                                }
                            } else {
                                if (tempBitmap == null) {
                                    tempBitmap = AppUtils.drawBg4Bitmap(ContextCompat.getDrawable(context,
                                            R.drawable.book_bg), DisplayUtil.getScreenWidth(), DisplayUtils.dip2px(355));
                                }
                                if (contentViewHolder.mBuyChapterLayout != null && tempBitmap != null) {
                                    contentViewHolder.mBuyChapterLayout.setBackground(new BitmapDrawable(getResources(), tempBitmap));
                                }
                            }
                        } else {
                            if (bookParameter != null && contentViewHolder.mBuyChapterLayout != null) {
                                contentViewHolder.mBuyChapterLayout.setBackgroundResource(bookParameter.isNightMode ? R.drawable.book_bg_night : bg_id);
                            }
                        }
                        final BookChapter chapter = page.chapter;
                        if (null != chapter) {
                            contentViewHolder.mAutoLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    contentViewHolder.mAutoIv.setChecked(!contentViewHolder.mAutoIv.isChecked());
                                }
                            });
                            contentViewHolder.mAutoIv.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                                }
                            });
                            contentViewHolder.mPriceTv.setText(getString(R.string.batch_price, chapter.getPrice() + ""));
                            requestZalmelinCoin(contentViewHolder.mBalanceTv, contentViewHolder.mBuyBtn, chapter.getPrice());
                            if (bookParameter.nightMode) {
                                contentViewHolder.mContentTv.setTextColor(getResources().getColor(R.color.white_737173));
                            } else {
                                contentViewHolder.mContentTv.setTextColor(getResources().getColor(R.color.gray_393c39));
                            }

                            // Paragraphs start with two ideographic spaces, and double line breaks
                            // collapse to one first.
                            String content = "\u3000\u3000" + page.chapter.getContent();
                            content = content.replaceAll("\\n\\n", "\n").replaceAll("\\n", "\n\u3000\u3000");
                            contentViewHolder.mContentTv.setText(content);

                            contentViewHolder.mBuyBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // A balance covering the price buys at once; otherwise the
                                    // wallet dialog opens, and a successful top-up fetches the
                                    // balance again.
                                    if (chapter.getPrice() <= walletPrice) {
                                        List<Integer> chapterIds = new ArrayList<Integer>();
                                        chapterIds.add(chapter.getId());
                                        requestPurChase(chapter, chapter.getBookId(), new Gson().toJson(chapterIds), contentViewHolder.mAutoIv.isChecked() ? "1" : "0");
                                    } else {
                                        new WalletDialog(BookReadActivity.this, new PayResultCallBack() {

                                            @Override
                                            public void paySuccess() {
                                                showToast(getString(R.string.recharge_success), true);
                                                requestZalmelinCoin(contentViewHolder.mBalanceTv, contentViewHolder.mBuyBtn, chapter.getPrice());
                                            }

                                            @Override
                                            public void payFailed(String message) {
                                                showToast(message, false);
                                            }

                                            @Override
                                            public void edit() {
                                                showToast(getString(R.string.recharge_cancel), false);
                                            }

                                        }).show();
                                    }
                                }
                            });
                            // Every bind leaves the buy button disabled. requestZalmelinCoin is
                            // handed this button together with the chapter price.
                            contentViewHolder.mBuyBtn.setEnabled(false);
                            contentViewHolder.mBuyBtn.setClickable(false);
                        }
                    } else {
                        contentViewHolder.mBuyChapterLayout.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    CopyViewHolder holder_cop = (CopyViewHolder) holder;
                    if (null == holder_cop.imageView) {
                        break;
                    }
                    holder_cop.imageView.setOnTapListener(BookReadActivity.this);
                    setCopyRightMode(bookParameter.nightMode, holder_cop.itemView, book);
                    break;
                case 3:
                    LastViewHolder holder_last = (LastViewHolder) holder;
                    holder_last.imageView.setOnTapListener(BookReadActivity.this);
                    holder_last.comment.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showCommentWindow("TAG_CHAPTER", null, null);
                        }
                    });
                    setLastPageMode(bookParameter.nightMode, holder_last.itemView, book);
                    break;
                case 4:
                    BackViewHolder holder_back = (BackViewHolder) holder;
                    holder_back.imageView.setOnTapListener(BookReadActivity.this);
                    // The back button reopens the book at its first chapter.
                    holder_back.back.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            gotoIndex(0);
                        }
                    });
                    setDeletePageMode(bookParameter.nightMode, holder_back.itemView, book);
                    break;
                case 5:
                    ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
                    imageViewHolder.imageView.setOnTapListener(BookReadActivity.this);
                    setBookImageView(bookParameter.nightMode, imageViewHolder.itemView, book, page);
                    break;
                case 6:
                    CheckViewHolder checkViewHolder = (CheckViewHolder) holder;
                    checkViewHolder.imageView.setOnTapListener(BookReadActivity.this);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        if (bookParameter.isNightMode) {
                            if (tempNightBitmap == null) {
                                tempNightBitmap = AppUtils.drawBg4Bitmap(ContextCompat.getDrawable(context,
                                        R.drawable.book_bg_night), DisplayUtil.getScreenWidth(), DisplayUtils.dip2px(355));
                            }
                            if (checkViewHolder.layout_content != null && tempNightBitmap != null) {
                                checkViewHolder.layout_content.setBackground(new BitmapDrawable(getResources(), tempNightBitmap));
                            }
                        } else {
                            if (tempBitmap == null) {
                                tempBitmap = AppUtils.drawBg4Bitmap(ContextCompat.getDrawable(context,
                                        R.drawable.book_bg), DisplayUtil.getScreenWidth(), DisplayUtils.dip2px(355));
                            }
                            if (checkViewHolder.layout_content != null && tempBitmap != null) {
                                checkViewHolder.layout_content.setBackground(new BitmapDrawable(getResources(), tempBitmap));
                            }
                        }
                    } else {
                        if (bookParameter != null && checkViewHolder.layout_content != null) {
                            checkViewHolder.layout_content.setBackgroundResource(bookParameter.isNightMode ? R.drawable.book_bg_night : bg_id);
                        }
                    }
                    break;
            }
        }

        @Override
        public int getItemCount() {
            return mPages.size();
        }

        public class CopyViewHolder extends RecyclerView.ViewHolder {
            private View itemView;
            private PageImageView imageView;

            public CopyViewHolder(View view) {
                super(view);
                itemView = view;
                imageView = (PageImageView) view.findViewById(R.id.page_image_view);
            }
        }

        public class LastViewHolder extends RecyclerView.ViewHolder {
            private View itemView;
            private PageImageView imageView;
            private Button comment;

            public LastViewHolder(View view) {
                super(view);
                itemView = view;
                imageView = (PageImageView) view.findViewById(R.id.page_image_view);
                comment = (Button) view.findViewById(R.id.btn_comment);
            }
        }

        public class BackViewHolder extends RecyclerView.ViewHolder {
            private View itemView;
            private PageImageView imageView;
            private Button back;

            public BackViewHolder(View view) {
                super(view);
                itemView = view;
                imageView = (PageImageView) view.findViewById(R.id.page_image_view);
                back = (Button) view.findViewById(R.id.btn_back);
            }
        }


        /**
         * Only this holder tags its root with page_image_view, which getCurrentImage and the
         * refresh loops rely on.
         */
        public class ContentViewHolder extends RecyclerView.ViewHolder {
            private View itemView;
            private PageImageView imageView;
            private LinearLayout mBuyChapterLayout;
            private TextView mPriceTv, mBalanceTv;
            private LinearLayout mAutoLayout;
            private CheckBox mAutoIv;
            private TextView mBuyBtn;
            private View mBottomView;
            private TextView mContentTv;

            public ContentViewHolder(View view) {
                super(view);
                itemView = view;
                imageView = (PageImageView) view.findViewById(R.id.page_image_view);
                view.setTag(R.id.page_image_view, imageView);
                mBuyChapterLayout = (LinearLayout) view.findViewById(R.id.ll_buy_chapter);
                mPriceTv = (TextView) view.findViewById(R.id.tv_price);
                mBalanceTv = (TextView) view.findViewById(R.id.tv_balance);
                mAutoLayout = (LinearLayout) view.findViewById(R.id.ll_auto);
                mAutoIv = (CheckBox) view.findViewById(R.id.checkbox);
                mBuyBtn = (TextView) view.findViewById(R.id.btn_buy);
                mBottomView = view.findViewById(R.id.bottom_view);
                mContentTv = (TextView) view.findViewById(R.id.tv_content);
            }
        }

        public class ImageViewHolder extends RecyclerView.ViewHolder {
            private PageImageView imageView;

            public ImageViewHolder(View view) {
                super(view);
                imageView = (PageImageView) view.findViewById(R.id.page_image_view);
            }
        }

        public class CheckViewHolder extends RecyclerView.ViewHolder {
            private PageImageView imageView;
            private TextView tv;
            private RelativeLayout layout_content;

            public CheckViewHolder(View view) {
                super(view);
                imageView = (PageImageView) view.findViewById(R.id.page_image_view);
                tv = (TextView) view.findViewById(R.id.tv_tv);
                layout_content = (RelativeLayout) view.findViewById(R.id.layout_content);
            }
        }
    }


    /**
     * Pager adapter over mPages. POSITION_NONE makes every notifyDataSetChanged rebuild all
     * attached pages, which is what lets chapters be inserted and removed in the middle.
     */
    private class BookAdapter extends PagerAdapter {
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            Page page = mPages.get(position);
            View view;
            if (page.isCopyRight) {
                view = View.inflate(container.getContext(), R.layout.copyright, null);
                final PageImageView imageView = (PageImageView) view.findViewById(R.id.page_image_view);
                imageView.setOnTapListener(BookReadActivity.this);
                setCopyRightMode(bookParameter.nightMode, view, book);
            } else if (page.isImageView) {
                view = View.inflate(container.getContext(), R.layout.book_image, null);
                final PageImageView imageView = (PageImageView) view.findViewById(R.id.page_image_view);
                imageView.setOnTapListener(BookReadActivity.this);
                setBookImageView(bookParameter.nightMode, view, book, page);
            } else if (page.isLast) {
                view = View.inflate(container.getContext(), R.layout.book_lastpage, null);
                final PageImageView imageView = (PageImageView) view.findViewById(R.id.page_image_view);
                imageView.setOnTapListener(BookReadActivity.this);
                Button buttonComment = (Button) view.findViewById(R.id.btn_comment);
                buttonComment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showCommentWindow("TAG_CHAPTER", null, null);
                    }
                });
                setLastPageMode(bookParameter.nightMode, view, book);
            } else if (page.isDelete) {
                view = View.inflate(container.getContext(), R.layout.book_deletepage, null);
                final PageImageView imageView = (PageImageView) view.findViewById(R.id.page_image_view);
                imageView.setOnTapListener(BookReadActivity.this);
                Button buttonBack = (Button) view.findViewById(R.id.btn_back);
                buttonBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gotoIndex(0);
                    }
                });
                setDeletePageMode(bookParameter.nightMode, view, book);
            } else {
                if (page.isNeedCheck) {
                    view = View.inflate(container.getContext(), R.layout.page_check, null);
                    TextView textView = (TextView) view.findViewById(R.id.tv_tv);
                    // The placeholder names the chapter by its sort number.
                    textView.setText("第" + page.chapter.getSort() + "章");
                    RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.layout_content);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        if (bookParameter.isNightMode) {
                            if (tempNightBitmap == null) {
                                tempNightBitmap = AppUtils.drawBg4Bitmap(ContextCompat.getDrawable(context, R.drawable.book_bg_night));
                            }
                            if (layout != null && tempNightBitmap != null) {
                                layout.setBackground(new BitmapDrawable(getResources(), tempNightBitmap));
                            }
                        } else {
                            if (tempBitmap == null) {
                                tempBitmap = AppUtils.drawBg4Bitmap(ContextCompat.getDrawable(context, R.drawable.book_bg));
                            }
                            if (layout != null && tempBitmap != null) {
                                layout.setBackground(new BitmapDrawable(getResources(), tempBitmap));
                            }
                        }
                    } else {
                        if (bookParameter != null && layout != null) {
                            layout.setBackgroundResource(bookParameter.isNightMode ? R.drawable.book_bg_night : R.drawable.book_bg);
                        }
                    }
                } else {
                    view = View.inflate(container.getContext(), R.layout.page, null);
                    final PageImageView imageView = (PageImageView) view.findViewById(R.id.page_image_view);
                    imageView.setPage(page);
                    imageView.setBookParameter(bookParameter);
                    imageView.setExcerpts(excerpts);
                    imageView.setViewPager(viewPager);
                    imageView.setOnTapListener(BookReadActivity.this);
                    imageView.setOnPageNextLitener(BookReadActivity.this);
                    imageView.setCallBack(BookReadActivity.this);
                    imageView.setLastPage(isBookLastPage(position));
                    PageBitmapFactory.with(BookReadActivity.this).fitRender(render).into(imageView).load(position);
                    imageView.setDrawingCacheBackgroundColor(0x00);

                    final LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.ll_buy_chapter);

                    // The buy panel shows only on an isNeedPay page of an unpaid chapter.
                    if (page.isNeedPay && page.chapter != null && page.chapter.getPay() == 1 && page.chapter.getPaid() == 0) {
                        linearLayout.setVisibility(View.VISIBLE);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            if (bookParameter.isNightMode) {
                                if (tempNightBitmap == null) {
                                    tempNightBitmap = AppUtils.drawBg4Bitmap(ContextCompat.getDrawable(context, R.drawable.book_bg_night), DisplayUtil.getScreenWidth(), DisplayUtils.dip2px(300));
                                }
                                if (linearLayout != null && tempNightBitmap != null) {
                                    linearLayout.setBackground(new BitmapDrawable(getResources(), tempNightBitmap));
                                }
                            } else {
                                if (tempBitmap == null) {
                                    tempBitmap = AppUtils.drawBg4Bitmap(ContextCompat.getDrawable(context, R.drawable.book_bg), DisplayUtil.getScreenWidth(), DisplayUtils.dip2px(300));
                                }
                                if (linearLayout != null && tempBitmap != null) {
                                    linearLayout.setBackground(new BitmapDrawable(getResources(), tempBitmap));
                                }
                            }
                        } else {
                            if (bookParameter != null && linearLayout != null) {
                                linearLayout.setBackgroundResource(bookParameter.isNightMode ? R.drawable.book_bg_night : R.drawable.book_bg);
                            }
                        }
                        final BookChapter chapter = page.chapter;
                        if (chapter != null) {
                            TextView mPriceTv = (TextView) view.findViewById(R.id.tv_price);
                            final TextView mBalanceTv = (TextView) view.findViewById(R.id.tv_balance);
                            LinearLayout mAutoLayout = (LinearLayout) view.findViewById(R.id.ll_auto);
                            final CheckBox mAutoIv = (CheckBox) view.findViewById(R.id.checkbox);
                            final TextView mBuyBtn = (TextView) view.findViewById(R.id.btn_buy);
                            TextView mTipTv = (TextView) view.findViewById(R.id.tv_content);
                            if (bookParameter.nightMode) {
                                mTipTv.setTextColor(getResources().getColor(R.color.white_737173));
                            } else {
                                mTipTv.setTextColor(getResources().getColor(R.color.gray_393c39));
                            }

                            // Same paragraph indentation as the vertical buy panel.
                            mTipTv.setText(("　　" + page.chapter.getContent()).replaceAll("\\n\\n", "\n").replaceAll("\\n", "\n　　"));

                            //自动购买
                            mAutoLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mAutoIv.setChecked(!mAutoIv.isChecked());
                                }
                            });
                            mAutoIv.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                                }
                            });
                            mPriceTv.setText(getString(R.string.batch_price, "" + chapter.getPrice()));
                            //设置余额
                            requestZalmelinCoin(mBalanceTv, mBuyBtn, chapter.getPrice());

                            mBuyBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (chapter.getPrice() <= walletPrice) {
                                        List<Integer> chapterIds = new ArrayList<>();
                                        chapterIds.add(chapter.getId());
                                        String requests = new Gson().toJson(chapterIds);
                                        requestPurChase(chapter, chapter.getBookId(), requests, mAutoIv.isChecked() ? "1" : "0");
                                    } else {
                                        new WalletDialog(BookReadActivity.this, new PayResultCallBack() {
                                            @Override
                                            public void paySuccess() {
                                                showToast(getString(R.string.recharge_success), true);
                                                requestZalmelinCoin(mBalanceTv, mBuyBtn, chapter.getPrice());
                                            }

                                            @Override
                                            public void payFailed(String string) {
                                                showToast(string, false);
                                            }

                                            @Override
                                            public void edit() {
                                                showToast(getString(R.string.recharge_cancel), false);
                                            }
                                        }).show();
                                    }
                                }
                            });
                        /*
                        默认无法点击购买，由接口返回值确定按钮可用
                         */
                            mBuyBtn.setEnabled(false);
                            mBuyBtn.setClickable(false);
                        }
                    } else {
                        linearLayout.setVisibility(View.GONE);
                    }
                    TextView mCommentTv = (TextView) view.findViewById(R.id.tv_excerpt_count);
                    LinearLayout mCommentLayout = (LinearLayout) view.findViewById(R.id.ll_excerpt_count);
                    page.comments.clear();//先清空段评，然后根据数据填充
                    if (commentMaps.containsKey("" + page.chapter.getId())) {
                        List<Comment> comments = commentMaps.get("" + page.chapter.getId());//该章节的段评
                        for (Comment comment : comments) {
                            String mark = comment.getMark();//获取段评的内容
                            String string = page.chapter.getContent();//当前章节的内容
                            if (TextUtils.isEmpty(string) || !string.contains(mark)) {
                                continue;
                            }
                            boolean isFound = false;
                            List<Integer> indexs = StringUtil.getAllIndexOf(string, mark);
                            for (int index : indexs) {
                                if (isFound) {
                                    break;
                                }
                                int endIndex = index + mark.length();//段评的内容结束的下标
                                for (PaintBlock block : page.blocks) {
                                    if (block.isTitle || block.isAuthorSay) {
                                        continue;
                                    }
                                    if (endIndex >= block.start && endIndex < block.end) {
                                        page.comments.add(comment);//需要展示段评的数据
                                        isFound = true;
                                        break;
                                    }
                                }

                            }
                        }
                    }
                    mCommentLayout.setVisibility(page.comments.size() > 0 ? View.VISIBLE : View.GONE);
                    if (page.comments.size() > 999) {
                        mCommentTv.setText("999+" + "条评论");
                    } else {
                        mCommentTv.setText(page.comments.size() + "条评论");
                    }
                    mCommentLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showExcerptComment(page.comments);
                        }
                    });
                    view.setTag(R.id.page_image_view, imageView);
                    view.setTag(R.id.tv_excerpt_count, mCommentTv);
                    view.setTag(R.id.ll_excerpt_count, mCommentLayout);
                }
            }
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // BookViewPager keeps its own position-to-view map, which findViewFromObject reads;
            // destroyItem removes the entry again.
            viewPager.setObjectForPosition(view, position);
            view.setTag(page);
            return view;
        }

        /**
         * For text and isNewLast pages, frees the view's bitmap and the page's data. A position no
         * longer in mPages throws, and the exception is ignored.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = viewPager.findViewFromObject(position);
            container.removeView(view);
            viewPager.removeObjectByPosition(position);
            try {
                Page page = mPages.get(position);
                if ((page.isValid() || page.isNewLast) && view.getTag(R.id.page_image_view) != null && view.getTag(R.id.page_image_view) instanceof PageImageView) {
                    ((PageImageView) view.getTag(R.id.page_image_view)).release();
                    page.releaseData();
                }
            } catch (Exception e) {
            }
        }

        @Override
        public int getCount() {
            // Zero until the book record is set, so the pager shows nothing before initData.
            return book == null || mPages == null ? 0 : mPages.size();
        }
    }
}
