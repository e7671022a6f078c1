package com.zalmelin.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import com.app.booklibrary.model.BookParameter;
import com.app.booklibrary.utils.BatteryUtil;
import com.zalmelin.app.utils.DisplayUtil;
import com.app.booklibrary.view.BookSeekBar;
import com.app.booklibrary.view.BookViewPager;
import com.app.booklibrary.view.MarkPopWindow;
import com.app.booklibrary.view.PageImageView;
import com.zalmelin.app.R;
import com.zalmelin.app.bean.BookStatus;
import com.zalmelin.app.data.api.MySubscriptionApi;
import com.zalmelin.app.data.db.BookChapterDao;
import com.zalmelin.app.data.db.BookExcerptDao;
import com.zalmelin.app.data.db.BookMarkDao;
import com.zalmelin.app.data.db.OldBookDao;
import com.zalmelin.app.data.db.OldMyBookDao;
import com.zalmelin.app.data.log.LogUtil;
import com.zalmelin.app.data.model.BookChapter;
import com.zalmelin.app.data.model.OldBook;
import com.zalmelin.app.data.model.OldMyBook;
import com.zalmelin.app.manager.AnalyseRegisterControl;
import com.zalmelin.app.net.ResultMessage;
import com.zalmelin.app.net.ion.IonNetInterface;
import com.zalmelin.app.net.request.RequestListner;
import com.zalmelin.app.utils.CommonSharedPrefrence;
import com.zalmelin.app.utils.PhpRequestPeremUtils;
import com.zalmelin.app.view.CustomLinearLayoutManager;
import com.zalmelin.app.view.explosionfield.ExplosionField;
import com.zalmelin.app.view.item.BookReleaseItemViewNew;

import de.greenrobot.event.EventBus;
import java.util.ArrayList;
import java.util.List;

@Deprecated
public class BookReadActivity extends BaseActivity implements View.OnClickListener, MarkPopWindow.MarkCallBack, PageImageView.OnTapListener, BookSeekBar.BookSeekBarListener, ViewPager.OnPageChangeListener,
        PageImageView.onPageNextLitener, PageImageView.CallBack, BookReleaseItemViewNew.StartBookDetailCallBack
{
    private static boolean isfull = true;
    private Bitmap authorBitmap;
    private BatteryReceiver batteryReceiver;
    private OldBook book;
    private View bookBottomPanel;
    private View bookBottomPanelLay;
    private OldBookDao bookDao;
    private String bookId;
    private BookMarkDao bookMarkDao;
    private View bookPanel;
    private BookParameter bookParameter;
    private BookSeekBar bookSeekBar;
    private View bookTopPanel;
    private RelativeLayout book_bottom_progress_panel;
    private LinearLayout book_bottom_setting_panel;
    private ImageView book_mark;
    private LinearLayout book_process;
    private ImageView bottom_bar;
    private BookSeekBar brightnessSeekBar;
    private int catalogIndex;
    private List<BookChapter> catalogList;
    private TextView chapter_index;
    private TextView chapter_name;
    private ImageView comment_last_page;
    private ImageView control;
    private ImageView day_marker;
    private RelativeLayout day_night_modle_style;
    private ImageView day_time;
    private ImageView donate_last_page;
    private BookExcerptDao excerptDao;
    private int expertChapterId;
    private String expertString;
    private TextView first_line_blank;
    private TextView first_line_no_blank;
    private FrameLayout fl_guide;
    private ImageView follow;
    private TextView follow_count;
    private View guidance;
    private ImageView horizantol_marker;
    private ImageView horizantol_scoll;
    private ImageView icon_last_chapter;
    private ImageView icon_next_chapter;
    private ImageView image_donate;
    private ImageView image_fish;
    private ImageView image_pay;
    private ImageView image_write;
    private View indentLayout;
    private boolean isUpdate;
    private ImageView iv_progress;
    private CustomLinearLayoutManager layoutManager;
    private ImageView like;
    private TextView like_count;
    private ImageView like_last_page;
    private View line1;
    private View line2;
    private View line3;
    private LinearLayout ll_sub_book;
    private LinearLayout mCommentCountLl;
    private TextView mCommentCountTv;
    private ArrayList<Integer> mDeleted;
    private ExplosionField mExplosionField;
    private ArrayList<BookChapter> mUpdateChapters;
    private FrameLayout message;
    private ImageView more;
    private OldMyBook myBook;
    private OldMyBookDao myBookDao;
    private ImageView navi;
    OldBook newBookData;
    private TextView nightTimeLabel;
    private ImageView night_marker;
    private ImageView night_time;
    private ToggleButton nighttime;
    private View nighttimeLayout;
    private MarkPopWindow popWindow;
    private LinearLayout progressBar;
    private TextView progressBarToast;
    private View read_type;
    private RelativeLayout recy_rl;
    private RecyclerView recycler_view;
    private LinearLayout rl_chapter_last_page_bottom;
    private View rl_read_bottom;
    private RelativeLayout rl_sub_books;
    private RelativeLayout scoll_style;
    private View seekBarLayout;
    private BookChapterDao serializeChapterDao;
    private ImageView share;
    private ImageView share_last_page;
    private long tempTick;
    private TextView textSizeBig;
    private View textSizeLayout;
    private TextView textSizeNormal;
    private TextView textSizeSmall;
    private RelativeLayout text_size_style;
    private ImageView textsize_add;
    private ImageView textsize_sub;
    private ImageView top_bar;
    private TextView totle_comment;
    private TextView totle_comment_last_page;
    private TextView tv_day_night_line3;
    private TextView tv_next_chapter_id;
    private TextView tv_next_chapter_name;
    private TextView tv_scoll_line2;
    private TextView tv_text_size_line1;
    private TextView tv_tip;
    private ImageView vertical_marker;
    private ImageView vertical_scoll;
    private BookViewPager viewPager;
    private String HORIZANTOL_SCOLL = "HORIZANTOL_SCOLL";
    private String VERTICAL_SCOLL = "VERTICAL_SCOLL";
    private String SAVE_SCOLL_TYPE = "SCOLL_TYPE";
    /**
     * This starts as the horizontal key and is replaced by the saved preference in
     * initContentView.
     */
    String CURRENT_SCOLL_TYPE = HORIZANTOL_SCOLL;
    private boolean isChapterJump = false;
    private String action = "";
    private boolean openAutoBrightness = false;
    private boolean escapeCopyRight = false;

    /**
     * This receiver keeps BatteryUtil.batteryPercent up to date from battery broadcasts. Other
     * actions are ignored.
     */
    private class BatteryReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive( Context context, Intent intent )
        {
            if ( Intent.ACTION_BATTERY_CHANGED.equals( intent.getAction() ) )
            {
                // The cast makes this a float division, so the result is a fraction of full charge
                // rather than a whole percent: level 45 over scale 100 gives 0.45. A missing level
                // reads as 0 and a missing scale falls back to 100.
                BatteryUtil.batteryPercent = ( float ) ( intent.getIntExtra("level", 0) ) / intent.getIntExtra("scale", 100);
            }
        }
    }

    /**
     * This looks up every view and reads the optional bitmap path and action from the intent. It
     * must run before the listeners are set in initContentView.
     */
    private void initView()
    {
        // The bitmap is decoded only when a file path is passed, so authorBitmap may stay null.
        String authorBitmapPath = getIntent().getStringExtra("filePath");
        if (!TextUtils.isEmpty(authorBitmapPath))
        {
            authorBitmap = BitmapFactory.decodeFile(authorBitmapPath);
        }
        mExplosionField = ExplosionField.attach2Window(this);
        // action keeps its empty-string default when the extra is absent, so it is never null.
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
        // This empty listener marks the overlay as clickable. The touch listener above already
        // consumes every event.
        progressBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v )
            {
            }
        });
        bookPanel = findViewById(R.id.book_panel);
        bookTopPanel = findViewById(R.id.book_top_panel);
        rl_chapter_last_page_bottom = ( LinearLayout ) findViewById(R.id.rl_chapter_last_page_bottom);
        // These views are looked up inside the top panel, so the ids resolve there even if the
        // same ids occur elsewhere in the layout.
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
        // This is the same view id as book_bottom_progress_panel, so both fields point to one
        // view.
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
     * ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current battery state
     * as soon as it is registered, not only on the next change.
     */
    private void registerReceiver()
    {

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction( Intent.ACTION_BATTERY_CHANGED );
        batteryReceiver = new BatteryReceiver();
        registerReceiver( batteryReceiver, intentFilter );

    }

    private void initParameter()
    {
        // The flag is true only when the current type ends with the horizontal key, so the
        // parameters are loaded for paged mode or for vertical scrolling.
        bookParameter = BookParameter.getFromSharePreference( this, CURRENT_SCOLL_TYPE.endsWith(HORIZANTOL_SCOLL) );
        bookParameter.pageWidth = ( DisplayUtil.getScreenWidth() );
        // The page height is the screen height minus both bars, cut to an int. For example, 1920 -
        // 60 - 40 gives 1820.
        bookParameter.pageHeight = ( ( int ) ( DisplayUtil.getScreenHeight() - bookParameter.pageTopBarHeight - bookParameter.pageBottomBarHeight ) );
        getParagraphIndent( bookParameter.textSize );
    }

    private void closeAutoBright()
    {
        // openAutoBrightness is set only when the system was in auto mode before this screen
        // switched it off. Otherwise it keeps its false default.
        if ( com.zalmelin.app.utils.DisplayUtil.IsAutoBrightness(this) )
        {
            openAutoBrightness = true;
            com.zalmelin.app.utils.DisplayUtil.stopAutoBrightness(this);
        }

    }

    private void setFullScreen()
    {
        // isfull is static, so this value is shared by every instance of the screen for the life
        // of the process.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        isfull = true;
    }

    @Override
    protected void initContentView( Bundle savedInstanceState )
    {

        // The window pans instead of resizing when a soft keyboard appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        setContentView(R.layout.book_read);

        AnalyseRegisterControl.read();

        setFullScreen();
        // The observer watches the system brightness value, and descendants of that URI too,
        // because of the true flag.
        getContentResolver().registerContentObserver(
                Settings.System
                        .getUriFor(Settings.System.SCREEN_BRIGHTNESS),
                true,
                BrightnessMode);
        registerReceiver();
        initView();
        // This fills bookId from the intent. It must run before initData, the pop window and the
        // history request below, since all of them use bookId.
        initIntentData();

        layoutManager = new CustomLinearLayoutManager(this);
        recycler_view.setLayoutManager(layoutManager);
        recycler_view.setAdapter(new ListAdapter(this));
        recycler_view.addOnScrollListener(new OnVerticalScrollListener());
        // Both list views start hidden. The branch below hides the pager instead when the saved
        // mode is vertical.
        recycler_view.setVisibility(View.GONE);
        recy_rl.setVisibility(View.GONE);
        BookAdapter mBookAdapter = new BookAdapter();
        viewPager.setAdapter(mBookAdapter);
        viewPager.addOnPageChangeListener(this);
        // Only one page on each side of the current one is kept built.
        viewPager.setOffscreenPageLimit(1);
        // The saved scroll type must be read before initParameter and before the pop window's
        // parent is chosen, because both depend on CURRENT_SCOLL_TYPE. Until this line it holds
        // the horizontal default.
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


        popWindow = MarkPopWindow.getInstance(this, bookId, bookParameter);
        popWindow.setCallBack( this );
        // The pop window is anchored to whichever of the two views is shown for the current mode.
        popWindow.setParent( CURRENT_SCOLL_TYPE.equals(VERTICAL_SCOLL) ? recycler_view : viewPager );
        new MySubscriptionApi().requestAddHistory(bookId, null);

        EventBus.getDefault().register(this);

        // initData can call finish() when the book is not on the local shelf. That only returns
        // from initData, so the calls after it still run in this pass.
        initData();

        controlScollStyle();
        hideBookPanel();
        checkBookStatus();
        commitReadTime(0);

    }

    private void initIntentData(){
        Bundle bundle = getIntent().getExtras();
        // Without extras, bookId stays null and both flags stay false, because the index checks
        // below are never reached.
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
        // Any explicit index, 0 included, marks this open as a jump to a chapter. The -1 default
        // means no chapter was asked for.
        if ( catalogIndex != -1 )
        {
            isChapterJump = true;
        }
        // Only index 0 sets escapeCopyRight.
        if ( catalogIndex == 0 )
        {
            escapeCopyRight = true;
        }
        // The update lists are read only for an update open. Otherwise mUpdateChapters and
        // mDeleted stay null, and tempTick stays 0.
        if(isUpdate){
            mUpdateChapters = bundle.getParcelableArrayList("chapter_update");
            mDeleted = bundle.getIntegerArrayList("chapter_delete");
            tempTick = bundle.getLong("chapter_tick",0);

        }

    }


    private void initData()
    {

        excerptDao = new BookExcerptDao( this );
        bookMarkDao = new BookMarkDao( this );
        bookDao = new OldBookDao( this );
        serializeChapterDao = new BookChapterDao( this );
        myBookDao = new OldMyBookDao(BookReadActivity.this);
        myBook = myBookDao.findBook(bookId);
        // A shelf entry without its book is treated the same as no entry. Returning here keeps
        // book from being read as null below.
        if ( myBook == null || myBook.getBook() == null ){
            finish();
            return;
        }
        book = myBook.getBook();
        // The chapter list has to be loaded before afterLoadData runs.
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
                // The donate buttons are only ever made visible here, never hidden. When the
                // status is not "1" they keep the visibility the layout gives them.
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


    private void initChapterList(){
        catalogList = serializeChapterDao.findChapterByBookId( bookId );
    }



    public void back( View view )
    {
        if ( newBookData != null )
        {//有获取过数据
            // Any value other than 1 counts as not followed and shows the dialog instead of
            // closing.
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

}
