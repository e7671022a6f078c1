package com.zalmelin.app.activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import com.app.booklibrary.model.BookParameter;
import com.app.booklibrary.model.Page;
import com.app.booklibrary.parse.ParseTask;
import com.app.booklibrary.render.Render;
import com.app.booklibrary.render.markrender.JumpTextMarkRender;
import com.app.booklibrary.render.markrender.MarkRender;
import com.app.booklibrary.utils.BatteryUtil;
import com.app.booklibrary.view.BookSeekBar;
import com.app.booklibrary.view.BookViewPager;
import com.app.booklibrary.view.MarkPopWindow;
import com.app.booklibrary.view.PageImageView;
import com.zalmelin.app.data.api.CommentApi;
import com.zalmelin.app.data.api.NewBookApi;
import com.zalmelin.app.data.db.BookChapterDao;
import com.zalmelin.app.data.db.BookExcerptDao;
import com.zalmelin.app.data.db.BookMarkDao;
import com.zalmelin.app.data.db.DraftDao;
import com.zalmelin.app.data.db.OldBookDao;
import com.zalmelin.app.data.db.OldMyBookDao;
import com.zalmelin.app.data.model.BookChapter;
import com.zalmelin.app.data.model.BookExcerpt;
import com.zalmelin.app.data.model.BookMark;
import com.zalmelin.app.data.model.Comment;
import com.zalmelin.app.data.model.Draft;
import com.zalmelin.app.data.model.OldBook;
import com.zalmelin.app.data.model.OldMyBook;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.BookMarkCatalogPop;
import com.zalmelin.app.utils.CountDownTimer;
import com.zalmelin.app.utils.ShareUtils;
import com.zalmelin.app.utils.VercitalReadBottomAndTopUtil;
import com.zalmelin.app.view.CommentDialogFragment;
import com.zalmelin.app.view.CustomLinearLayoutManager;
import com.zalmelin.app.view.ExcerptCommentPWindow;
import com.zalmelin.app.view.ReadMorePopupWindow;
import com.zalmelin.app.view.ReportPopupWindow;
import com.zalmelin.app.view.SharePopupWindow;
import com.zalmelin.app.view.explosionfield.ExplosionField;
import com.zalmelin.app.view.item.BookReleaseItemViewNew;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Deprecated
public class BookReadActivity extends BaseActivity implements View.OnClickListener,
		MarkPopWindow.MarkCallBack, PageImageView.OnTapListener,
		BookSeekBar.BookSeekBarListener, ViewPager.OnPageChangeListener,
		PageImageView.onPageNextLitener, PageImageView.CallBack,
		BookReleaseItemViewNew.StartBookDetailCallBack {
	/**
	 * This writes a static field on BatteryUtil, so the last value received is shared by every
	 * reader of that field, not just this activity.
	 */
	private class BatteryReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The receiver reacts only to battery-change broadcasts, and any other action
			// delivered to it leaves the stored value as it was.
			if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
				int level = intent.getIntExtra("level", 0);
				int scale = intent.getIntExtra("scale", 100);
				// Level is scaled by the broadcast's own scale to get a fraction, not a percent;
				// for example, level 45 with scale 100 stores 0.45. A missing level counts as 0
				// and a missing scale as 100, so an intent without extras yields 0.
				BatteryUtil.batteryPercent = level * 1.0f / scale;
			}
		}
	}

	/**
	 * Request code for an activity result; it must differ from the other request codes this
	 * activity handles.
	 */
	public static final int REQUEST_ADDBOOKLISTSUCCESS = 212;
	/**
	 * These codes identify messages for a handler and must stay distinct from each other; codes 2
	 * and 3 are not used.
	 */
	static final int MSG_PARSE_COMPLETE = 1;
	static final int MSG_REFRESH_ALL_BITMAP = 4;
	static final int MSG_CHANGE_PAGE_INDEX = 5;
	static final int MSG_SHOW_PROGRESSBAR = 6;
	static final int MSG_HIDE_SEEKBAR = 7;
	static final int MSG_PARSE_NEXTPAGE_COMPLETE = 8;
	static final int MSG_PARSE_PRIORPAGE_COMPLETE = 9;
	static final int MSG_PARSE_CURRENT_COMPLETE = 10;
	private Paint paint;
	private BatteryReceiver batteryReceiver;// 电池广播接收器

	private String bookId;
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

	private String expertString;
	private BookChapterDao serializeChapterDao;

	private ArrayList<BookChapter> mUpdateChapters;
	private ArrayList<Integer> mDeleted;
	private BookMark currentPageBookMark;
	public static final int MIN_CLICK_DELAY_TIME = 1000;

	private BookViewPager viewPager;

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

	private ExcerptCommentPWindow mCommentPWindow;
	private MarkPopWindow popWindow;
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
	private int readTime;
	private TextView totle_comment;

	private FrameLayout message;

	PageImageView nextImageView;
	PageImageView lastImageView;
	int oldPosition;

	private BookMarkDao bookMarkDao;
	private BookExcerptDao excerptDao;

	private JumpTextMarkRender jumpTextMarkRender;
	private MarkRender markRender;

	// 系统阅读Activity需要操作的头/尾部
	private View bookPanel;
	private View bookTopPanel;
	private View bookBottomPanel;
	private View bookBottomPanelLay;

	private BookParameter bookParameter;

	private Render render;
	private ParseTask parseTask;

	private boolean isUsePrior;
	private boolean isUpdate;
	private int catalogIndex;
	private List<BookChapter> catalogList;
	private List<OldBook> subBookList;
	private ExplosionField mExplosionField;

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

	private View read_type;
	private RelativeLayout recy_rl; // 在recycleView的容器
	private RecyclerView recycler_view;

	private CustomLinearLayoutManager layoutManager;
	private String HORIZANTOL_SCOLL = "HORIZANTOL_SCOLL";
	private String VERTICAL_SCOLL = "VERTICAL_SCOLL";
	/**
	 * Key under which the chosen scroll mode is saved.
	 */
	private String SAVE_SCOLL_TYPE = "SCOLL_TYPE";
	/**
	 * Reading starts in horizontal paging unless a saved mode replaces it; this field always holds
	 * one of the two constants above.
	 */
	String CURRENT_SCOLL_TYPE = HORIZANTOL_SCOLL;
	private long startTime; // 记录开始阅读章节的时间戳

	private int currentPageIndex = 0;
	private boolean isChapterJump = false;
	/**
	 * Both lists start empty and are filled while parsing tasks are in flight.
	 */
	private List<Integer> chapterIntask = new ArrayList<>();
	private List<Integer> chapterIndexIntask = new ArrayList<>();
	/**
	 * Pages produced by parsing, grouped under an integer key; an absent key means no pages are
	 * held for it.
	 */
	private Map<Integer, List<Page>> chapterPagesInTask = new HashMap<>();
	private List<Page> mPages = new ArrayList<>();
	private List<BookExcerpt> excerpts = new ArrayList<>();
	private List<BookExcerpt> jumpExcerpts = new ArrayList<>();
	private List<BookMark> bookMarks = new ArrayList<>();
	/**
	 * Starts as an empty string rather than null, so string comparisons on it cannot fail with a
	 * null reference.
	 */
	private String action = "";
	private boolean isLoadComplete = false;

	// 系统亮度变化时同步亮度条和屏幕亮度
	private ContentObserver BrightnessMode = new ContentObserver(new Handler()) {
		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			// The system brightness setting runs from 0 to 255 and is scaled to the 0 to 1 range
			// used by the seek bar and the window; for example, 128 becomes about 0.50.
			float brightness = AppUtils.getSystemBrightness(BookReadActivity.this) * 1.0f / 255.0f;
			// The seek bar is updated before the screen so both show the same system value after
			// an external change.
			brightnessSeekBar.setProgress(brightness);
			setScreenBrightness(brightness);
		}
	};

	public static final String BOOK_CATALOG_INDEX = "book_catalog_index";
	public static final String BOOK_CHAPTER_STRING = "book_chapter_string";
	public static final String BOOK_ISUPDATE = "book_isupdate";
	public static final String BOOK_CHAPTER_ID = "book_chapter_id";
	BookMarkCatalogPop bookMarkCatalogPop;
	private OldMyBookDao myBookDao;
	private OldMyBook myBook;
	private Bitmap authorBitmap;
	private ImageView icon_next_chapter;
	private ImageView icon_last_chapter;
	private BookSeekBar bookSeekBar;
	private TextView textSizeSmall;
	private TextView textSizeNormal;
	private TextView textSizeBig;
	/**
	 * Stays null until a reading countdown is created.
	 */
	private CountDownTimer readCdt = null;// 计时读取的倒计时
	/**
	 * Accumulated reading time for this book, starting from zero on each new instance.
	 */
	private int hasReadTime = 0;// 阅读该本书的总时长
	/**
	 * Starts as an empty string rather than null.
	 */
	private String rcid = "";
	OldBook newBookData;
	private ArrayList<Comment> wonderFulComments = new ArrayList<Comment>();
	private CommentApi mDataRequest;
	NewBookApi bookApi;

	private Bitmap tempBitmap;
	private Bitmap tempNightBitmap;
	Bitmap topBarBtimap = null;
	Bitmap bottomBarBtimap = null;

	private ImageView image_write;
	private ImageView image_donate;
	private ImageView image_pay;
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

	private int requestCount = 0;

	private ToggleButton nighttime;

	private String commentContent;

	private OldBookDao bookDao;
	private boolean openAutoBrightness = false;
	private int lastValue = -1;
	boolean isFirstPageScrolled = false;
	private int stablePos = 0;

	private boolean isLastLoad = false;
	private boolean isFirstLoad = false;

	private CountDownTimer cdt = null;
	boolean isHasNext = false;
	/**
	 * Static, so its value persists across instances of this activity for the life of the process.
	 */
	private static boolean isfull = true;
	float blankHeight = 0f;
	boolean isLastChapter = false;// 是否是最后一章
	private HashMap<String, List<Comment>> commentMaps = new HashMap<String, List<Comment>>();
	private int walletPrice = 0;
	/**
	 * Public and static, so any class can change it and every instance sees the change.
	 */
	public static int textcount = 3;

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
}
