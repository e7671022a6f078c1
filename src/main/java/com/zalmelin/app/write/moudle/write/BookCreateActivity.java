/*
 * Runs a two-step screen for creating, editing or publishing a book: first a chooser between an
 * original work and a fan work, then a details form whose choices all go into the single OldBook
 * held in the book field. The "tag" launch extra picks the mode. Edit mode skips the chooser and
 * fills the form from OldWriteApi.getEditBook, while create and release start from default
 * selections. Sub-pickers are launched with startActivityForResult, and onActivityResult merges
 * their answers back, mostly as Tag lists or as the name-keyed tagMap that showCpInfo renders. The
 * confirm button validates through isAllDataRel and sends the book through OldWriteApi, and some
 * failures while offline lead to local saving instead. BookState snapshots taken at load or reset,
 * and again on back, decide whether the user is asked before edits are discarded.
 */
package com.zalmelin.app.write.moudle.write;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.BaseActivity;
import com.zalmelin.app.activity.CoverChooseActivity;
import com.zalmelin.app.activity.CpTagChoseActivity;
import com.zalmelin.app.activity.SexChoseActivity;
import com.zalmelin.app.activity.StoryTypeChoseActivity;
import com.zalmelin.app.activity.TagChoseActivity;
import com.zalmelin.app.activity.WarrantInfoActivity;
import com.zalmelin.app.activity.WebActivity;
import com.zalmelin.app.bean.SearchTag;
import com.zalmelin.app.bean.TagListBean;
import com.zalmelin.app.data.db.MyBookChapterDao;
import com.zalmelin.app.data.db.OldBookDao;
import com.zalmelin.app.data.db.OldMyBookDao;
import com.zalmelin.app.data.log.LogUtil;
import com.zalmelin.app.data.model.BookChapter;
import com.zalmelin.app.data.model.CP;
import com.zalmelin.app.data.model.Hint;
import com.zalmelin.app.data.model.OldBook;
import com.zalmelin.app.data.model.OldMyBook;
import com.zalmelin.app.data.model.OriginBook;
import com.zalmelin.app.data.model.Role;
import com.zalmelin.app.data.model.Tag;
import com.zalmelin.app.dialog.SimpleDialog;
import com.zalmelin.app.plugin.statistics.StatisticsUtil;
import com.zalmelin.app.utils.DisplayUtil;
import com.zalmelin.app.utils.DisplayUtils;
import com.zalmelin.app.utils.KeyboardUtils;
import com.zalmelin.app.utils.LogUtils;
import com.zalmelin.app.utils.SerializableMap;
import com.zalmelin.app.utils.ToolUtils;
import com.zalmelin.app.view.CoverChoosePopWin;
import com.zalmelin.app.view.DoubleScaleImageView;
import com.zalmelin.app.view.explosionfield.ExplosionField;
import com.zalmelin.app.write.common.CommonEvent;
import com.zalmelin.app.write.moudle.main.MainActivity;
import com.zalmelin.app.write.moudle.write.api.OldWriteApi;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.write.widget.SoftKeyboardStateHelper;
import com.engine.library.common.tools.CommonTools;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("deprecation")
public class BookCreateActivity extends BaseActivity {

    /**
     * Screen modes carried in the "tag" extra and stored in the tag field. TAG_EDIT loads an
     * existing book by bookId. TAG_CREATE builds a new book from empty defaults. TAG_RELEASE
     * creates a book and then passes the new id together with cid to moveToBook.
     */
    public static final int TAG_EDIT = 0;
    public static final int TAG_CREATE = 1;
    public static final int TAG_RELEASE = 2;
    /**
     * Request codes for the pickers started from this screen. onActivityResult compares the
     * returned resultCode, not the requestCode, against these values and RESULT_OK, so a picker's
     * answer is handled by the result code it comes back with.
     */
    public static final int REQUEST_CODE_CLIP_PIC = 102;
    public static final int REQUEST_CODE_TAT_CHOOSE = 103;
    public static final int REQUEST_CODE_OAC_CHOOSE = 104;
    public static final int REQUEST_CODE_COVER_CHOOSE = 105;
    public static final int REQUEST_CODE_SEX_CHOOSE = 106;
    public static final int REQUEST_CODE_STORY_CHOOSE = 107;
    public static final int REQUEST_CODE_TAGS_CHOOSE = 108;
    /**
     * Written by the SoftKeyboardStateHelper listener registered in initDataListener, set true
     * when the soft keyboard opens and false when it closes.
     */
    boolean isKeyboardOpen = false;
    /**
     * Both DAOs are built in initContentView and used by insertIntoDatabase, which runs when a
     * create request fails offline and the user confirms the dialog.
     */
    OldBookDao bookDao;
    OldMyBookDao myBookDao;
    /**
     * Attached to the window in initContentView. addListener uses it to animate a view's children
     * before that view is removed.
     */
    private ExplosionField mExplosionField;
    private Context context;

    // 头部
    private RelativeLayout typelay, datalay;
    // typeView
    private ImageView typeBack;
    // typeView 创作类型
    private TextView typeOriTxt, typeSameTxt;
    private ImageView typeOriImg, typeSameImg;

    // datalay 头部
    private RelativeLayout dataToplay;
    private ImageView dataBgp, dataBgCover;
    private TextView topTitle, topPicDel;
    private ImageView photo_icon;
    private LinearLayout translate_view;
    // datalay
    private ImageView dataBack, dataPic;
    private EditText titleEdt;
    private TextView tv_cpinfo;
    private TextView typeTaT;
    private TextView tv_sex;
    private TextView tv_storytype;
    private TextView tv_tag;
    private TextView isFirstTxt, isNormalTxt, isSingleTxt, isEndTxt, noEndTxt;
    private TextView require_share, not_require_share;
    private EditText infoEdt;
    private TextView content_limited, limited;
    private Button createBtn;
    private TextView isShare;

    private TextView isFtxt;
    private TextView isEtxt;
    private TextView notranslate;
    private TextView istranslate;

    private TextView tv_abstract;
    private View cpinfo_line, tat_line, sex_line, storytype_line;  //分割线

    //translate
    private TextView title_translate;
    private TextView author_translate;
    private TextView url_translate;
    private TextView pic_translate;
    private DoubleScaleImageView iv_tranpic;//衍生图片
    private RelativeLayout rl_tranpic;//点击衍生图片的弹框
    private RelativeLayout rl_revision;
    private TextView tvTranslate;
    private TextView org_title;
    private TextView org_author;
    private TextView org_url;
    private TextView org_pic;
    private TextView tv_relese;

    /**
     * Picks white check icons and white text instead of blue in every selector handler. The edit
     * loader and restoreData always use the blue style whatever this flag holds.
     */
    private boolean isHaveBg;
    /**
     * Work type taken from the optional "type" extra and passed straight to checkView. The book's
     * own type is kept separately on book and set by the chooser or by the loaded book.
     */
    private int type;
    /**
     * True until a derived-work picture is shown in iv_tranpic, either loaded by Picasso in edit
     * mode or decoded from a WarrantInfoActivity result. While it is true, opening the preview
     * also shows the loading dialog, which the Picasso success callback later dismisses.
     */
    private boolean isNeedPic = true;//是否需要从网上去拿图片


    /**
     * 0: 修改;1:创建 2:发布
     */
    int tag = TAG_CREATE;
    /**
     * Id of the book to load in edit mode, read from the "bookId" extra and handed to getEditBook.
     */
    private String bookId;

    /**
     * Chapter name and body supplied by the caller. In release mode the body must have at least
     * 200 characters before an original work can be chosen. Both are also written into a local
     * draft chapter when publishing fails offline.
     */
    private String title;
    private String content;
    /**
     * Passed unchanged to moveToBook after a release-mode create succeeds.
     */
    private String cid;
    /**
     * Local path of the derived-work picture, returned as "org_pic" by WarrantInfoActivity and
     * sent back to it as "org_pic" on the next visit.
     */
    private String tran_pic = "";

    /**
     * Copied into the book only when confirm is pressed, so selections made earlier stay in this
     * field until then.
     */
    int tran_type = 0; //衍生作品 :1 非衍生作品:0摘编转载:2
    /**
     * The one model that every handler writes into. The edit loader replaces it with the server
     * copy and restoreData replaces it with a new instance, so a reference held across those
     * points refers to a stale object.
     */
    private OldBook book = new OldBook();
    /**
     * Working alias of a tag list. Several result branches reassign it from book.getTags(), change
     * it, and store it back with setTags.
     */
    private ArrayList<Tag> tags = new ArrayList<>();
    private boolean hasWarrant = false;

    /**
     * When this is true at confirm time, default_cover is sent as index + 1. Picking placeholder
     * index 2 therefore sends "3", and with no pick index stays 0 and "1" is sent, matching
     * placeholder 1. A cropped photo clears the flag.
     */
    private boolean hasDefaultCover = false;

    /**
     * One client serves loading, updating, creating and moving. Each request reports back through
     * a listener with success, failure and done callbacks.
     */
    OldWriteApi api = new OldWriteApi();

    // 用于保存修改前的状态，并与修改后作对比，若无改变不自动保存，否则提示保存
    private BookState oState = new BookState();
    /**
     * nState is refilled from the widgets and the book each time dataBackClickData runs. oState is
     * set by the edit loader and by restoreData, and isChange compares the two field by field.
     */
    private BookState nState = new BookState();
    /**
     * Picture location from a WarrantInfoActivity result that had "pic_url" and no "org_pic". It
     * is offered back to that form as local_pic, or as pic_url when the saved book has no picture,
     * and shown in the preview when no local path exists.
     */
    private String tran_pic_url = "";

    /**
     * Cover source popup created by showChooseView and dismissed in onRestart when it is still
     * showing.
     */
    private CoverChoosePopWin chooseView = null;

    /**
     * 初始化
     */
    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_chapter_create);

        // Attaches the explosion overlay to this window before any view is bound, so addListener
        // can animate views on top of the layout.
        mExplosionField = ExplosionField.attach2Window(this);

        context = this;
        Intent intent = getIntent();
        // Mode defaults to TAG_CREATE when no "tag" extra is present. The string extras may be
        // null, and the release paths turn a null content into an empty string before using it.
        tag = intent.getIntExtra("tag", TAG_CREATE);
        bookId = intent.getStringExtra("bookId");
        cid = intent.getStringExtra("cid");
        title = intent.getStringExtra("title");
        content = intent.getStringExtra("content");
        // The DAOs exist from start-up even though only the offline create fallback uses them.
        myBookDao = new OldMyBookDao(this);
        bookDao = new OldBookDao(this);
        // Both view initialisers must finish before checkView, showEditView or showTypeView below,
        // because those methods touch the views looked up here. initDataView also needs tag
        // already read to label the confirm button.
        initTypeView();
        initDataView();

        // 创作类型
        if (intent.hasExtra("type")) {
            // An explicit type only changes which form rows are visible. book.getType() is still
            // set by the chooser listeners or by the loaded book.
            type = intent.getIntExtra("type", 0);
            checkView(type);
        }

        // Edit mode goes straight to the form and starts loading the book. Create and release show
        // the chooser and start the book at level 0 and status 0, which the level and end
        // listeners map to the normal and not-finished options.
        if (tag == TAG_EDIT) {
            showEditView();
        } else if (tag == TAG_CREATE || tag == TAG_RELEASE) {
            showTypeView();
            book.setLevel(0);
            book.setStatus(0);
        }

        // 标记是否使用默认封面
        if (tag == TAG_CREATE || tag == TAG_RELEASE) {
            // Create and release start on placeholder 1, matching index 0 at confirm. In edit mode
            // the flag follows the cover of whatever book holds at this point, and the edit loader
            // clears it again when the loaded book has a cover.
            hasDefaultCover = true;
            dataPic.setImageResource(R.mipmap.cover_placeholder_1);
        } else if (tag == TAG_EDIT) {
            if (book.getCover().equals("")) {
                hasDefaultCover = true;
            } else {
                hasDefaultCover = false;
            }
        }
    }

    /**
     * Binds the chooser page. Its back arrow finishes the activity directly, without the
     * unsaved-change check the form uses.
     */
    private void initTypeView() {
        typelay = (RelativeLayout) findViewById(R.id.type_view);
        typeBack = (ImageView) findViewById(R.id.back_type);
        typeOriTxt = (TextView) findViewById(R.id.oriTxt_type);
        typeOriImg = (ImageView) findViewById(R.id.orgImg_type);
        typeSameTxt = (TextView) findViewById(R.id.sameTxt_type);
        typeSameImg = (ImageView) findViewById(R.id.sameImg_type);

        initTypeListener();
    }

    /**
     * 作品信息页面初始化
     */
    private void initDataView() {
        datalay = (RelativeLayout) findViewById(R.id.data_view);
        dataToplay = (RelativeLayout) findViewById(R.id.toplay);
        topTitle = (TextView) findViewById(R.id.toptitle_data);
        dataBgp = (ImageView) findViewById(R.id.bgp_data);
        dataBack = (ImageView) findViewById(R.id.back_data);
        dataPic = (ImageView) findViewById(R.id.pic_data);
        photo_icon = (ImageView) findViewById(R.id.photo_icon);
        topPicDel = (TextView) findViewById(R.id.picdelete_data);
        titleEdt = (EditText) findViewById(R.id.title_data);
        infoEdt = (EditText) findViewById(R.id.info_data);
        tv_cpinfo = (TextView) findViewById(R.id.tv_cpinfo);
        cpinfo_line = findViewById(R.id.cpinfo_line);
        typeTaT = (TextView) findViewById(R.id.tat_data);
        isFirstTxt = (TextView) findViewById(R.id.first_data);
        isNormalTxt = (TextView) findViewById(R.id.normal_data);
        isSingleTxt = (TextView) findViewById(R.id.single_data);

        isEndTxt = (TextView) findViewById(R.id.isEnd_data);
        noEndTxt = (TextView) findViewById(R.id.noEnd_data);
        createBtn = (Button) findViewById(R.id.create_data);

        isFtxt = (TextView) findViewById(R.id.isFtxt);
        isEtxt = (TextView) findViewById(R.id.isEtxt);
        notranslate = (TextView) findViewById(R.id.notranslate);
        istranslate = (TextView) findViewById(R.id.istranslate);

        dataBgCover = (ImageView) findViewById(R.id.bgp_cover);

        translate_view = (LinearLayout) findViewById(R.id.translate_view);
        // The derived-work summary stays hidden until a derived work is chosen or loaded.
        translate_view.setVisibility(View.GONE);

        tv_sex = (TextView) findViewById(R.id.tv_sex);
        sex_line = findViewById(R.id.sex_line);
        tv_storytype = (TextView) findViewById(R.id.tv_storytype);
        tv_tag = (TextView) findViewById(R.id.tv_tag);
        isShare = (TextView) findViewById(R.id.isShare);
        require_share = (TextView) findViewById(R.id.require_share);
        not_require_share = (TextView) findViewById(R.id.not_require_share);
        content_limited = (TextView) findViewById(R.id.content_limited);
        limited = (TextView) findViewById(R.id.limited);
        tv_abstract = (TextView) findViewById(R.id.tv_abstract);
        tat_line = findViewById(R.id.tat_line);
        storytype_line = findViewById(R.id.storytype_line);

        title_translate = (TextView) findViewById(R.id.title_translate);
        author_translate = (TextView) findViewById(R.id.author_translate);
        url_translate = (TextView) findViewById(R.id.url_translate);
        pic_translate = (TextView) findViewById(R.id.pic_translate);
        rl_revision = (RelativeLayout) findViewById(R.id.rl_revision);
        tvTranslate = (TextView) findViewById(R.id.tvTranslate);
        org_title = (TextView) findViewById(R.id.org_title);
        org_author = (TextView) findViewById(R.id.org_author);
        org_url = (TextView) findViewById(R.id.org_url);
        org_pic = (TextView) findViewById(R.id.org_pic);
        tv_relese = (TextView) findViewById(R.id.tv_relese);

        rl_tranpic = (RelativeLayout) findViewById(R.id.rl_tranpic);
        iv_tranpic = (DoubleScaleImageView) findViewById(R.id.iv_tranpic);

        // Building the notice is wrapped so that a failure to style or append it is only printed
        // and the rest of the form still initialises.
        try {
            SpannableString spanBt = new SpannableString("请勿发布涉及及侵犯国家及公共利益、淫秽色情、侵犯他人权益（如盗文、未授权转载，包括作品封面图）等的违法信息及内容。一经发现我们将根据《云杉书社作品发布条例》对违规作品进行处罚。大家和云杉一起构建一个良好的社区环境吧！");
            // Characters 66 up to 78, end exclusive, become a link. Tapping it logs an analytics
            // event and opens the rules page in WebActivity. updateDrawState colours the link from
            // a resource and removes the underline.
            spanBt.setSpan(new ClickableSpan() {
                               @Override
                               public void onClick(View widget) {
                                   MobclickAgent.onEvent(BookCreateActivity.this, "check_writing_regulations");
                                   Intent intent = new Intent(BookCreateActivity.this, WebActivity.class);
                                   intent.putExtra("key_intent_url", "https://topic.yunshan.example/measures/regulation.html");
                                   intent.putExtra("web_title", "云杉书社作品发布条例");
                                   startActivity(intent);
                               }

                               @Override
                               public void updateDrawState(TextPaint ds) {
                                   ds.setColor(getResources().getColor(R.color.subscribe_btn));
                                   ds.setUnderlineText(false);
                               }
                           }
                    , 66, 78, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // LinkMovementMethod lets the ClickableSpan receive taps. Without it the text would be
            // coloured but not clickable.
            content_limited.setMovementMethod(LinkMovementMethod.getInstance());
            content_limited.append(spanBt);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The focus listeners on the title and introduction fields only log an analytics event
        // when the field gains focus. They do not alter any text.
        titleEdt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    MobclickAgent.onEvent(BookCreateActivity.this, "projectinfo_addtitle");
                    LogUtil.e("MobclickAgent-", "projectinfo_addtitle");
                }
            }
        });
        // The watcher keeps the title within the weighted limit computed by getLimitSubstring.
        titleEdt.addTextChangedListener(titleEdtWatcher);
        infoEdt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    MobclickAgent.onEvent(BookCreateActivity.this, "projectinfo_writeintro");
                    LogUtil.e("MobclickAgent-", "projectinfo_writeintro");
                }
            }
        });
        // 修改作品时按钮改成更新
        if (tag == TAG_EDIT) {
            createBtn.setText(getString(R.string.write_updateconfirm));
        } else if (tag == TAG_CREATE || tag == TAG_RELEASE) {
            createBtn.setText(context.getString(R.string.write_confirmcreate));
        }
        initDataListener();

    }

    /**
     * The text and the icon of each option share one listener, so tapping either selects that
     * option.
     */
    private void initTypeListener() {
        typeOriTxt.setOnClickListener(oriClickListener);
        typeOriImg.setOnClickListener(oriClickListener);

        typeSameImg.setOnClickListener(sameClickListener);
        typeSameTxt.setOnClickListener(sameClickListener);

        typeBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 原创点击事件
     */
    View.OnClickListener oriClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MobclickAgent.onEvent(BookCreateActivity.this, "projectinfo_chooseorignal");

            //发布时正文不足200字则提示
            if (tag == TAG_RELEASE && (content == null || content.length() < 200)) {
                // Reached in release mode when the body is null or shorter than 200 UTF-16
                // characters, for example 150. The dialog's OK does nothing further, so the user
                // stays on the chooser and book type is not set.
                new SimpleDialog(BookCreateActivity.this).setPositiveButton(BookCreateActivity.this.getString(R.string.base_ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).setTitle(BookCreateActivity.this.getString(R.string.write_notenoughwords)).setContent(BookCreateActivity.this.getString(R.string.write_wordscntlimit_200)).show();
            } else {
                // 选中
                typeOriTxt.setTextColor(Color.parseColor("#FF2E9FFF"));
                typeOriImg.setImageResource(R.mipmap.icon_check_48);
                // 未选中
                typeSameTxt.setTextColor(Color.parseColor("#FFABAEB0"));
                typeSameImg.setImageResource(R.mipmap.icon_uncheck_48);
                // Type 1 marks an original work. checkView, isAllDataRel and the tag picker treat
                // 1 and 11 the same way as original, and every other value as fan work.
                book.setType(1);
                showDataView();
            }
        }
    };

    /**
     * 同人点击事件
     */
    View.OnClickListener sameClickListener = new View.OnClickListener() {

        // Fan work has no body-length check, even in release mode.
        @Override
        public void onClick(View v) {
            MobclickAgent.onEvent(BookCreateActivity.this, "projectinfo_choosefanfiction");
            // 选中
            typeSameTxt.setTextColor(Color.parseColor("#FF2E9FFF"));
            typeSameImg.setImageResource(R.mipmap.icon_check_48);
            // 未选中
            typeOriTxt.setTextColor(Color.parseColor("#FFABAEB0"));
            typeOriImg.setImageResource(R.mipmap.icon_uncheck_48);
            // Type 2 makes checkView show the CP row and hide the reader and story-type rows, and
            // makes isAllDataRel require CP text instead of tags.
            book.setType(2);
            showDataView();
        }
    };

    /**
     * Wires every control on the form, so it must run after initDataView has looked up the views.
     */
    private void initDataListener() {
        dataBack.setOnClickListener(dataBackClickListener);

        dataPic.setOnClickListener(dataPicClickListener);

        //添加CpTag
        tv_cpinfo.setOnClickListener(typeOaCClickListener);

        typeTaT.setOnClickListener(typeTaTClickListener);

        // All three level options share one listener, which first resets all three and then
        // highlights the tapped one by view id.
        isFirstTxt.setOnClickListener(isFirstTxtClickListener);
        isNormalTxt.setOnClickListener(isFirstTxtClickListener);
        isSingleTxt.setOnClickListener(isFirstTxtClickListener);

        isEndTxt.setOnClickListener(isEndTxtClickListener);
        noEndTxt.setOnClickListener(noEndTxtClickListener);

        createBtn.setOnClickListener(createBtnClickListener);

        require_share.setOnClickListener(isRequireClickListener);
        not_require_share.setOnClickListener(notRequireClickListener);

        istranslate.setOnClickListener(isWarrantClickListener);
        notranslate.setOnClickListener(notWarrantClickListener);
        rl_revision.setOnClickListener(revisionClickListener);

        tv_sex.setOnClickListener(sexClickListener);
        tv_storytype.setOnClickListener(storytypeClickListener);
        tv_tag.setOnClickListener(tagClickListener);

        // Only records whether the keyboard is open. The helper is attached to the root layout.
        new SoftKeyboardStateHelper(findViewById(R.id.chapterCreate_lay)).addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                isKeyboardOpen = true;
            }

            @Override
            public void onSoftKeyboardClosed() {
                isKeyboardOpen = false;
            }
        });

        // Shows the enlarged picture overlay. The loading dialog appears only while isNeedPic is
        // still true, meaning the picture has not arrived yet.
        pic_translate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_tranpic.setVisibility(View.VISIBLE);
                if (isNeedPic) {
                    showLoadingDialog();
                }
            }
        });

        // Tapping the enlarged picture closes the overlay again. The back key does the same
        // through onBackPressed.
        iv_tranpic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_tranpic.setVisibility(View.GONE);
            }
        });
    }


    /**
     * The on-screen back arrow runs the same unsaved-change check as the hardware back key.
     */
    View.OnClickListener dataBackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dataBackClickData();
        }
    };

    /**
     * Does nothing while finishing. Otherwise it logs the event, hides the keyboard so the popup
     * is not covered, and opens the cover popup.
     */
    View.OnClickListener dataPicClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isFinishing()) {
                return;
            }

            MobclickAgent.onEvent(BookCreateActivity.this, "projectinfo_uploadacover");
            KeyboardUtils.hideSoftInput(BookCreateActivity.this);
            showChooseView();
        }
    };

    /**
     * The picked tag returns under "key-bean" and replaces the level-1 tag in onActivityResult.
     */
    View.OnClickListener sexClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(BookCreateActivity.this, SexChoseActivity.class);
            startActivityForResult(intent, REQUEST_CODE_SEX_CHOOSE);
        }
    };

    /**
     * The picked tag returns under "key-bean" and replaces the level-2 tag in onActivityResult.
     */
    View.OnClickListener storytypeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(BookCreateActivity.this, StoryTypeChoseActivity.class);
            startActivityForResult(intent, REQUEST_CODE_STORY_CHOOSE);
        }
    };

    /**
     * Uses the same 1-or-11 rule as checkView to tell the picker whether to list original or
     * fan-work tags. It also passes the book's tags that are neither level 1 nor level 2,
     * converted by getSecondTags.
     */
    View.OnClickListener tagClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(BookCreateActivity.this, TagChoseActivity.class);
            if (book.getType() == 11 || book.getType() == 1) {
                intent.putExtra("key-int", TagChoseActivity.TYPE_YUANCHUANG);
            } else {
                intent.putExtra("key-int", TagChoseActivity.TYPE_TONGREN);
            }
            intent.putExtra("key-list", getSecondTags(book));
            startActivityForResult(intent, REQUEST_CODE_TAGS_CHOOSE);
        }
    };

    /**
     * The current tagMap is wrapped in a SerializableMap so the CP picker receives the existing
     * selection. The edited map comes back under the same "key-list" key and replaces tagMap.
     */
    View.OnClickListener typeOaCClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MobclickAgent.onEvent(BookCreateActivity.this, "projectinfo_addipandcp");
            SerializableMap serializableMap = new SerializableMap();
            serializableMap.setMap(tagMap);
            Bundle mapbundle = new Bundle();
            mapbundle.putSerializable("key-list", serializableMap);
            Intent i = new Intent(BookCreateActivity.this, CpTagChoseActivity.class);
            i.putExtras(mapbundle);
            startActivityForResult(i, REQUEST_CODE_OAC_CHOOSE);
        }
    };
    /**
     * The book's tag list is cast to ArrayList so it can travel as a parcelable extra. The chosen
     * list comes back under "tags" and replaces the book's whole tag list.
     */
    View.OnClickListener typeTaTClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MobclickAgent.onEvent(BookCreateActivity.this, "projectinfo_choosetheme");
            Intent i = new Intent(BookCreateActivity.this, TatActivity.class);
            i.putParcelableArrayListExtra("tags", (ArrayList<? extends Parcelable>) book.getTags());
            startActivityForResult(i, REQUEST_CODE_TAT_CHOOSE);
        }
    };

    /**
     * Maps the tapped option to a book level: normal gives 0, single gives 3 and first gives 1.
     * All three rows are greyed with a blank drawable first, so only the tapped one ends up
     * highlighted.
     */
    View.OnClickListener isFirstTxtClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            isFirstTxt.setTextColor(Color.parseColor("#ABAEB0"));
            isFirstTxt.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.drawable.shape_blank), null, null, null);
            isSingleTxt.setTextColor(Color.parseColor("#ABAEB0"));
            isSingleTxt.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.drawable.shape_blank), null, null, null);
            isNormalTxt.setTextColor(Color.parseColor("#ABAEB0"));
            isNormalTxt.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.drawable.shape_blank), null, null, null);
            switch (v.getId()) {
                case R.id.normal_data:
                    if (isHaveBg) {
                        isNormalTxt.setTextColor(Color.WHITE);
                        isNormalTxt.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.mipmap.icon_check_w_20), null, null, null);
                    } else {
                        isNormalTxt.setTextColor(Color.parseColor("#FF2E9FFF"));
                        isNormalTxt.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.mipmap.icon_check_b_20), null, null, null);
                    }
                    book.setLevel(0);
                    break;
                case R.id.single_data:
                    if (isHaveBg) {
                        isSingleTxt.setTextColor(Color.WHITE);
                        isSingleTxt.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.mipmap.icon_check_w_20), null, null, null);
                    } else {
                        isSingleTxt.setTextColor(Color.parseColor("#FF2E9FFF"));
                        isSingleTxt.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.mipmap.icon_check_b_20), null, null, null);
                    }
                    book.setLevel(3);
                    break;
                case R.id.first_data:
                    if (isHaveBg) {
                        isFirstTxt.setTextColor(Color.WHITE);
                        isFirstTxt.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.mipmap.icon_check_w_20), null, null, null);
                    } else {
                        isFirstTxt.setTextColor(Color.parseColor("#FF2E9FFF"));
                        isFirstTxt.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.mipmap.icon_check_b_20), null, null, null);
                    }
                    book.setLevel(1);
                    break;
            }
        }
    };

    /**
     * 衍生作品点击事件
     */
    View.OnClickListener isWarrantClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens the derived-work form filled with the summary rows and the local picture path.
            // Its answer arrives in the RESULT_OK branch of onActivityResult.
            Intent intent = new Intent(BookCreateActivity.this, WarrantInfoActivity.class);
            intent.putExtra("org_title", title_translate.getText().toString().trim());
            intent.putExtra("org_author", author_translate.getText().toString().trim());
            intent.putExtra("org_url", url_translate.getText().toString().trim());
            intent.putExtra("org_pic", tran_pic);

            // pic_url is non-empty only when editing a book saved with tran_type 1. If that book
            // has a server picture, it is sent, plus local_pic when tran_pic_url is set. If it has
            // none, tran_pic_url is sent. New and released books always send an empty pic_url.
            if (tag == TAG_EDIT) {
                //修改作品
                if (book.getTran_type() == 1) { //已经是衍生作品
                    if (!book.getTranslate().getPic().equals("")) {
                        if (tran_pic_url != null && !tran_pic_url.equals("")) {
                            intent.putExtra("local_pic", tran_pic_url);
                        }
                        intent.putExtra("pic_url", book.getTranslate().getPic());
                    } else {
                        intent.putExtra("pic_url", tran_pic_url);
                    }
                } else {
                    intent.putExtra("pic_url", "");
                }
            } else {
                intent.putExtra("pic_url", "");
            }

            // Started with request code 0. onActivityResult reaches the RESULT_OK branch through
            // the result code alone.
            startActivityForResult(intent, 0);
        }
    };

    /**
     * 非衍生作品点击事件
     */
    View.OnClickListener notWarrantClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A plain choice records 0. Editing a book whose saved tran_type is 1 records 2
            // instead, which separates switching away from a saved derived work from a book that
            // never was one.
            tran_type = 0;
            if (tag == TAG_EDIT) {
                if (book.getTran_type() == 1) {
                    tran_type = 2;
                }
            }
            if (isHaveBg) {
                notranslate.setTextColor(Color.WHITE);
                notranslate.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.mipmap.icon_check_w_20), null, null, null);
                istranslate.setTextColor(Color.parseColor("#ABAEB0"));
                istranslate.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.drawable.shape_blank), null, null, null);
            } else {
                notranslate.setTextColor(Color.parseColor("#FF2E9FFF"));
                notranslate.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.mipmap.icon_check_b_20), null, null, null);
                istranslate.setTextColor(Color.parseColor("#ABAEB0"));
                istranslate.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.drawable.shape_blank), null, null, null);
            }
            // Only hides the summary. The translate data already on the book is kept.
            translate_view.setVisibility(View.GONE);
        }
    };

    /**
     * 编辑衍生作品页面
     */
    View.OnClickListener revisionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Same pre-fill as the derived-work button plus a "fromrevision" extra. It does not
            // check the mode, only the saved tran_type, and when that is not 1 no pic_url extra is
            // added.
            Intent intent = new Intent(BookCreateActivity.this, WarrantInfoActivity.class);
            intent.putExtra("org_title", title_translate.getText().toString().trim());
            intent.putExtra("org_author", author_translate.getText().toString().trim());
            intent.putExtra("org_url", url_translate.getText().toString().trim());
            intent.putExtra("org_pic", tran_pic);
            if (book.getTran_type() == 1) {//已经是衍生作品
                if (!book.getTranslate().getPic().equals("")) {
                    if (tran_pic_url != null && !tran_pic_url.equals("")) {
                        intent.putExtra("local_pic", tran_pic_url);
                    }
                    intent.putExtra("pic_url", book.getTranslate().getPic());
                } else {
                    intent.putExtra("pic_url", tran_pic_url);
                }
            }
            intent.putExtra("fromrevision", "");
            startActivityForResult(intent, 0);
        }
    };

    /**
     * Status 1 marks the work finished and the not-finished option sets 0. Each listener only
     * swaps the highlighted pair and sets the status.
     */
    View.OnClickListener isEndTxtClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isHaveBg) {
                isEndTxt.setTextColor(Color.WHITE);
                isEndTxt.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.mipmap.icon_check_w_20), null, null, null);
                noEndTxt.setTextColor(Color.parseColor("#ABAEB0"));
                noEndTxt.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.drawable.shape_blank), null, null, null);
            } else {
                isEndTxt.setTextColor(Color.parseColor("#FF2E9FFF"));
                isEndTxt.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.mipmap.icon_check_b_20), null, null, null);
                noEndTxt.setTextColor(Color.parseColor("#ABAEB0"));
                noEndTxt.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.drawable.shape_blank), null, null, null);
            }
            book.setStatus(1);
        }
    };

    View.OnClickListener noEndTxtClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (isHaveBg) {
                noEndTxt.setTextColor(Color.WHITE);
                noEndTxt.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.mipmap.icon_check_w_20), null, null, null);
                isEndTxt.setTextColor(Color.parseColor("#ABAEB0"));
                isEndTxt.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.drawable.shape_blank), null, null, null);
            } else {
                noEndTxt.setTextColor(Color.parseColor("#FF2E9FFF"));
                noEndTxt.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.mipmap.icon_check_b_20), null, null, null);
                isEndTxt.setTextColor(Color.parseColor("#ABAEB0"));
                isEndTxt.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.drawable.shape_blank), null, null, null);
            }
            book.setStatus(0);
        }
    };

    /**
     * 允许转载点击事件
     */
    View.OnClickListener isRequireClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isHaveBg) {
                require_share.setTextColor(Color.WHITE);
                require_share.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.mipmap.icon_check_w_20), null, null, null);
                not_require_share.setTextColor(Color.parseColor("#ABAEB0"));
                not_require_share.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.drawable.shape_blank), null, null, null);
            } else {
                require_share.setTextColor(Color.parseColor("#FF2E9FFF"));
                require_share.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.mipmap.icon_check_b_20), null, null, null);
                not_require_share.setTextColor(Color.parseColor("#ABAEB0"));
                not_require_share.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.drawable.shape_blank), null, null, null);
            }
            // Repost allowed is 1. The opposite listener stores 0, which is also what restoreData
            // shows as selected.
            book.setAllow_repost(1);
        }
    };

    View.OnClickListener notRequireClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isHaveBg) {
                not_require_share.setTextColor(Color.WHITE);
                not_require_share.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.mipmap.icon_check_w_20), null, null, null);
                require_share.setTextColor(Color.parseColor("#ABAEB0"));
                require_share.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.drawable.shape_blank), null, null, null);
            } else {
                not_require_share.setTextColor(Color.parseColor("#FF2E9FFF"));
                not_require_share.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.mipmap.icon_check_b_20), null, null, null);
                require_share.setTextColor(Color.parseColor("#ABAEB0"));
                require_share.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.drawable.shape_blank), null, null, null);
            }
            book.setAllow_repost(0);
        }
    };

    View.OnClickListener createBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The analytics event is logged on every tap, before any check runs.
            StatisticsUtil.onEvent(BookCreateActivity.this, "projectinfo_confirmtocreateanewbook", "创建新作品－确认创建");

            // When offline, edit and release are stopped here with a dialog. Create goes on to the
            // request, and its failure handler offers local saving.
            if (!AppUtils.isNetworkAvailable() && tag != TAG_CREATE) {
                final SimpleDialog simpleTipDialog = new SimpleDialog(BookCreateActivity.this);
                simpleTipDialog.setTitle(getString(R.string.err_network)).setContent(context.getString(R.string.reset_net)).setPositiveButton(getString(R.string.base_ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        simpleTipDialog.dismiss();
                    }
                }).show();
            } else {

                // The title, description and derived-work flag are copied onto the book only here,
                // so validation and the request see the latest values.
                book.setName(titleEdt.getText().toString());
                book.setDescription(infoEdt.getText().toString());
                book.setTran_type(tran_type);
                // A failed check shows a toast and sends nothing. The loading dialog is not shown
                // in that case.
                if (!isAllDataRel()) {
                    CommonTools.showToast(BookCreateActivity.this, context.getString(R.string.error_code_1), false);
                    return;
                }
                showLoadingDialog();
                // index is the last placeholder picked in the cover chooser and is sent one-based.
                // For example, index 4 sends "5".
                if (hasDefaultCover) {
                    book.setDefault_cover((index + 1) + "");
                }

                // An unexpected tag value sends nothing but leaves the loading dialog showing.
                switch (tag) {
                    case TAG_EDIT :
                        // Update failures with -134 open updateFailDialog, and any other code
                        // toasts the server message and hides the loader. Success broadcasts
                        // WRITER_MIAN_REFRESH over EventBus and closes the screen.
                        api.updateBook(book, new OldWriteApi.DataResListener<OldBook>() {
                            @Override
                            public void onRequestDataFailed(int code, String result) {
                                if (code == -61) {
                                    CommonTools.showToast(BookCreateActivity.this, result, false);
                                    dismissLoadingDialog();
                                } else if (code == -134) {
                                    updateFailDialog();
                                } else {
                                    CommonTools.showToast(BookCreateActivity.this, result, false);
                                    dismissLoadingDialog();
                                }
                            }

                            @Override
                            public void onRequestDataSuccess(OldBook data) {
                                dismissLoadingDialog();
                                EventBus.getDefault().post(new CommonEvent("WRITER_MIAN_REFRESH"));
                                // The translation event is logged only when the submitted book
                                // carries a derived-work picture.
                                if (!book.getTranslate().getPic().equals("")) {
                                    MobclickAgent.onEvent(BookCreateActivity.this, "translationinfo_submit_success");
                                }
                                finish();
                            }

                            @Override
                            public void done() {
                                dismissLoadingDialog();
                            }
                        });
                        break;
                    case TAG_CREATE :
                        // On success the cropped cover file is deleted, listeners are refreshed,
                        // and WriteActivity is opened for the id and name in the server's response
                        // before this screen closes.
                        api.createBook(book, new OldWriteApi.DataResListener<OldBook>() {
                            @Override
                            public void onRequestDataSuccess(OldBook data) {
                                dismissLoadingDialog();
                                deleteBookImg();
                                dismissLoadingDialog();
                                EventBus.getDefault().post(new CommonEvent("WRITER_MIAN_REFRESH"));
                                gotoWrite(data);
                                if (!data.getTranslate().getPic().equals("")) {
                                    MobclickAgent.onEvent(BookCreateActivity.this, "translationinfo_submit_success");
                                }
                                finish();
                            }

                            @Override
                            public void onRequestDataFailed(int code, String result) {
                                dismissLoadingDialog();
                                // When the failure happened offline, the dialog's OK stores the
                                // book locally with id "0" through insertIntoDatabase, refreshes
                                // listeners and returns to MainActivity. Online, -134 opens the
                                // reward dialog and other codes toast the message.
                                if (!AppUtils.isNetworkAvailable()) {
                                    final SimpleDialog simpleTipDialog = new SimpleDialog(BookCreateActivity.this);
                                    simpleTipDialog.setTitle(getString(R.string.err_network)).setContent(context.getString(R.string.reset_net)).setPositiveButton(getString(R.string.base_ok), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            insertIntoDatabase();
                                            EventBus.getDefault().post(new CommonEvent("WRITER_MIAN_REFRESH"));
                                            startActivity(new Intent(BookCreateActivity.this, MainActivity.class));
                                            finish();
                                        }
                                    }).show();
                                } else if (code == -134) {
                                    updateFailDialog();
                                } else {
                                    CommonTools.showToast(BookCreateActivity.this, result, false);
                                }
                            }

                            @Override
                            public void done() {
                                dismissLoadingDialog();
                            }
                        });
                        break;
                    case TAG_RELEASE :
                        // Release makes two requests: create the book, then moveToBook with the
                        // returned id. Each failure handler has its own offline fallback.
                        api.createBook(book, new OldWriteApi.DataResListener<OldBook>() {
                            @Override
                            public void onRequestDataSuccess(final OldBook data) {
                                dismissLoadingDialog();
                                deleteBookImg();
                                // The move uses data.getId() from the server response, because the
                                // local book has no id yet.
                                api.moveToBook(data.getId(), cid, new OldWriteApi.DataResListener<String>() {
                                    @Override
                                    public void onRequestDataSuccess(String str) {
                                        dismissLoadingDialog();
                                        EventBus.getDefault().post(new CommonEvent("WRITER_MIAN_REFRESH"));
                                        EventBus.getDefault().post(new CommonEvent("WRITER_CHAPTER_REFRESH"));
                                        startActivity(new Intent(BookCreateActivity.this, MainActivity.class));
                                        if (!book.getTranslate().getPic().equals("")) {
                                            MobclickAgent.onEvent(BookCreateActivity.this, "translationinfo_submit_success");
                                        }
                                        finish();
                                    }

                                    @Override
                                    public void onRequestDataFailed(int code, String result) {
                                        dismissLoadingDialog();
                                        // Offline after the book exists, the body is saved as an
                                        // unsynced draft chapter of the new book. The chapter is
                                        // named from title and its size is the character count, so
                                        // a null body becomes an empty chapter of size 0.
                                        if (!AppUtils.isNetworkAvailable()) {
                                            if (content == null) {
                                                content = "";
                                            }
                                            BookChapter bookChapter = new BookChapter();
                                            bookChapter.setBookId(data.getId());
                                            bookChapter.setCont(content);
                                            bookChapter.setUpdateTime(System.currentTimeMillis());
                                            bookChapter.setChapterName(title);
                                            bookChapter.setSize(content.length());
                                            bookChapter.setIsSyncServer(false);
                                            new MyBookChapterDao(BookCreateActivity.this).insertOrUpdateChapter(bookChapter, book.getName());
                                            CommonTools.showToast(BookCreateActivity.this, getString(R.string.publish_failed_save_to_draft), false);
                                            startActivity(new Intent(BookCreateActivity.this, MainActivity.class));
                                            finish();
                                        } else if (code == -134) {
                                            updateFailDialog();
                                        } else {
                                            CommonTools.showToast(BookCreateActivity.this, result, false);
                                        }
                                    }

                                    @Override
                                    public void done() {
                                        dismissLoadingDialog();
                                    }
                                });
                            }

                            @Override
                            public void onRequestDataFailed(int code, String result) {
                                dismissLoadingDialog();
                                // Offline before any book was created, the same draft is stored
                                // but keyed by book.getId() of the local model.
                                if (!AppUtils.isNetworkAvailable()) {
                                    if (content == null) {
                                        content = "";
                                    }
                                    BookChapter bookChapter = new BookChapter();
                                    bookChapter.setBookId(book.getId());
                                    bookChapter.setCont(content);
                                    bookChapter.setUpdateTime(System.currentTimeMillis());
                                    bookChapter.setChapterName(title);
                                    bookChapter.setSize(content.length());
                                    bookChapter.setIsSyncServer(false);
                                    new MyBookChapterDao(BookCreateActivity.this).insertOrUpdateChapter(bookChapter, book.getName());
                                    CommonTools.showToast(BookCreateActivity.this, getString(R.string.publish_failed_save_to_draft), false);
                                    startActivity(new Intent(BookCreateActivity.this, MainActivity.class));
                                    finish();
                                } else if (code == -134) {
                                    updateFailDialog();
                                } else {
                                    CommonTools.showToast(BookCreateActivity.this, result, false);
                                }
                            }

                            @Override
                            public void done() {
                                dismissLoadingDialog();
                            }
                        });
                        break;
                }
            }
        }
    };

    /**
     * Shows the chooser page and hides the form without animation.
     */
    private void showTypeView() {
        typelay.setVisibility(View.VISIBLE);
        datalay.setVisibility(View.GONE);
    }

    /**
     * Trims s so its weighted length stays at most 60. A character whose UTF-8 form is 3 bytes
     * counts 2 and any other counts 1. When character i pushes the total over 60, the prefix
     * before i is returned. For example, 30 CJK characters reach 60 and a 31st makes 62, so 30 are
     * kept. With 61 ASCII letters the total reaches 61 and 60 are kept.
     */
    private String getLimitSubstring(String s) {
        int count = 0;
        int len = s.length();
        for (int i = 0; i < len; i++) {
            String cur = s.substring(i, i + 1);
            try {
                // Each char is encoded on its own. If encoding throws, the exception is printed
                // and that char adds nothing to the count.
                if (cur.getBytes("utf-8").length == 3) {
                    count += 2;
                } else {
                    count++;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if (count > 60) {
                return s.substring(0, i);
            }
        }
        return s;
    }

    /**
     * 标题输入框监听
     */
    TextWatcher titleEdtWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String str = s.toString();
            if (!TextUtils.isEmpty(str)) {
                String limitStr = getLimitSubstring(str);
                // setText runs this watcher again, but the second pass sees text already within
                // the limit and stops. The selection is moved to the end so typing goes on after
                // the kept text.
                if (!TextUtils.isEmpty(limitStr) && !limitStr.equals(str)) {
                    titleEdt.setText(limitStr);
                    titleEdt.setSelection(limitStr.length());
                }
            }
        }
    };

    private void showEditView() {
        // 显示作品信息页面，隐藏类型选择页面
        showDataViewEdit();
        // The loader shown here is dismissed by onRequestDataSuccess or onRequestDataFailed,
        // because done() is empty.
        showLoadingDialog();
        api.getEditBook(bookId, new OldWriteApi.BookEditRequestListener() {

            // For fan works, each SearchTag is stored in tagMap under its CP, role or hint name,
            // taking the first non-null of those in that order. A later tag with the same name
            // replaces the earlier one. Original works ignore the list. The type comes from
            // whatever book holds when this runs.
            @Override
            public void onTagsCallBack(ArrayList<SearchTag> mTagsBeanArrayList) {
                if (book.getType() == 11 || book.getType() == 1) {
                } else {
                    for (int i = 0; i < mTagsBeanArrayList.size(); i++) {
                        SearchTag mTagsBean = mTagsBeanArrayList.get(i);
                        if (mTagsBean.getCp() != null) {
                            tagMap.put(mTagsBean.getCp().getName(), mTagsBean);
                        } else if (mTagsBean.getRole() != null) {
                            tagMap.put(mTagsBean.getRole().getName(), mTagsBean);
                        } else if (mTagsBean.getHint() != null) {
                            tagMap.put(mTagsBean.getHint().getName(), mTagsBean);
                        }
                    }
                    showCpInfo(tagMap);
                }
            }

            // Replaces the working book with the server copy, mirrors each field into the widgets,
            // and finally records oState from them.
            @Override
            public void onRequestDataSuccess(OldBook data) {
                dismissLoadingDialog();
                book = data;
                titleEdt.setText(book.getName());
                checkView(book.getType());

                // Level-1 tag text goes to the reader row and level-2 text to the story-type row.
                // Other tags are joined with spaces into the tag row. When several tags share
                // level 1 or level 2, the last one shown wins.
                tags = (ArrayList<Tag>) book.getTags();
                if (tags != null && tags.size() > 0) {
                    String sexTag = "";
                    String storyTypeTag = "";
                    StringBuffer tagSB = new StringBuffer();
                    for (int i = 0; i < tags.size(); i++) {
                        Tag cTag = tags.get(i);
                        if (cTag.getTypeLevel() == 1) {
                            sexTag = cTag.getName();
                        } else if (cTag.getTypeLevel() == 2) {
                            storyTypeTag = cTag.getName();
                        } else {
                            if (i == tags.size() - 1) {
                                tagSB.append(cTag.getName());
                            } else {
                                tagSB.append(cTag.getName() + " ");
                            }
                        }
                    }
                    tv_sex.setText(sexTag);
                    tv_storytype.setText(storyTypeTag);
                    tv_tag.setText(tagSB.toString());
                }
                // A description equal to the no-description resource followed by ">_<" is shown as
                // an empty field. Any other description is shown unchanged.
                if (book.getDescription().equals(context.getString(R.string.book_create_no_desc) + ">_<")) {
                    infoEdt.setText("");
                } else {
                    infoEdt.setText(book.getDescription());
                }
                // All level options are cleared without drawables, then the option for level 0, 1
                // or 3 is highlighted. Any other level leaves none highlighted.
                isFirstTxt.setTextColor(Color.parseColor("#ABAEB0"));
                isFirstTxt.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                isNormalTxt.setTextColor(Color.parseColor("#ABAEB0"));
                isNormalTxt.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                isSingleTxt.setTextColor(Color.parseColor("#ABAEB0"));
                isSingleTxt.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                switch (book.getLevel()) {
                    case 0:
                        isNormalTxt.setTextColor(Color.parseColor("#FF2E9FFF"));
                        isNormalTxt.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.mipmap.icon_check_b_20), null, null, null);
                        break;
                    case 1:
                        isFirstTxt.setTextColor(Color.parseColor("#FF2E9FFF"));
                        isFirstTxt.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.mipmap.icon_check_b_20), null, null, null);
                        break;
                    case 3:
                        isSingleTxt.setTextColor(Color.parseColor("#FF2E9FFF"));
                        isSingleTxt.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.mipmap.icon_check_b_20), null, null, null);
                        break;
                }
                // Status 1 highlights finished, and any other value highlights not finished.
                if (book.getStatus() == 1) {
                    isEndTxt.setTextColor(Color.parseColor("#FF2E9FFF"));
                    isEndTxt.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.mipmap.icon_check_b_20), null, null, null);
                    noEndTxt.setTextColor(Color.parseColor("#ABAEB0"));
                    noEndTxt.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                } else {
                    noEndTxt.setTextColor(Color.parseColor("#FF2E9FFF"));
                    noEndTxt.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.mipmap.icon_check_b_20), null, null, null);
                    isEndTxt.setTextColor(Color.parseColor("#ABAEB0"));
                    isEndTxt.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }
                if (book.getAllow_repost() == 1) {
                    require_share.setTextColor(Color.parseColor("#FF2E9FFF"));
                    require_share.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.mipmap.icon_check_b_20), null, null, null);
                    not_require_share.setTextColor(Color.parseColor("#ABAEB0"));
                    not_require_share.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                } else {
                    not_require_share.setTextColor(Color.parseColor("#FF2E9FFF"));
                    not_require_share.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.mipmap.icon_check_b_20), null, null, null);
                    require_share.setTextColor(Color.parseColor("#ABAEB0"));
                    require_share.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }
                // For a derived book, the summary rows are filled from the translate data and the
                // picture is loaded. Success dismisses any loading dialog the preview opened and
                // clears isNeedPic so later previews skip it. Failure toasts and leaves isNeedPic
                // true.
                if (book.getTran_type() == 1) {
                    istranslate.setTextColor(Color.parseColor("#FF2E9FFF"));
                    istranslate.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.mipmap.icon_check_b_20), null, null, null);
                    notranslate.setTextColor(Color.parseColor("#ABAEB0"));
                    notranslate.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    translate_view.setVisibility(View.VISIBLE);
                    title_translate.setText(book.getTranslate().getTitle());
                    author_translate.setText(book.getTranslate().getAuthor());
                    url_translate.setText(book.getTranslate().getUrl());

                    Picasso.with(BookCreateActivity.this).load(book.getTranslate().getPic()).into(iv_tranpic, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {
                            dismissLoadingDialog();
                            isNeedPic = false;
                        }

                        @Override
                        public void onError() {
                            CommonTools.showToast(BookCreateActivity.this, getString(R.string.trans_image_load_failed), false);
                        }
                    });

                } else {
                    notranslate.setTextColor(Color.parseColor("#FF2E9FFF"));
                    notranslate.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.mipmap.icon_check_b_20), null, null, null);
                    istranslate.setTextColor(Color.parseColor("#ABAEB0"));
                    istranslate.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    translate_view.setVisibility(View.GONE);
                }

                // Picasso keeps Target callbacks only weakly, so the target is set as the view tag
                // to stay reachable until the bitmap arrives. The image is resized to 96 by 140 dp
                // before display.
                if (!TextUtils.isEmpty(book.getCover())) {
                    hasDefaultCover = false;
                    Target target = new Target() {

                        @Override
                        public void onPrepareLoad(Drawable arg0) {
                        }

                        @Override
                        public void onBitmapLoaded(Bitmap arg0, Picasso.LoadedFrom arg1) {
                            dataPic.setImageBitmap(arg0);
                            // The baseline cover is empty, matching the cleared cover field below,
                            // so isChange only sees a cover picked afterwards on back.
                            oState.cover = "";
                            book.setCover("");
                        }

                        @Override
                        public void onBitmapFailed(android.graphics.drawable.Drawable arg0) {

                        }
                    };
                    dataPic.setTag(target);
                    Picasso.with(BookCreateActivity.this).load(book.getCover()).resize(DisplayUtils.dip2px(96), DisplayUtils.dip2px(140)).into(target);
                } else {
                    dataPic.setImageResource(R.mipmap.cover_placeholder_1);
                }
                // Baseline for isChange, taken after every widget is filled. The cover part is set
                // separately inside the Target once the image loads.
                oState.title = titleEdt.getText().toString();
                oState.oac = tv_cpinfo.getText().toString();
                oState.tat = typeTaT.getText().toString();
                oState.info = infoEdt.getText().toString();
                oState.isFirst = book.getLevel();
                oState.isEnd = book.getStatus();
            }

            // A failed load toasts the server message and leaves the form empty, still in edit
            // mode.
            @Override
            public void onRequestDataFailed(int code, String result) {
                dismissLoadingDialog();
                CommonTools.showToast(BookCreateActivity.this, result, false);
            }

            @Override
            public void done() {

            }
        });

    }

    /**
     * Resets the form to a new book's defaults when the user leaves the form in create mode. Text
     * is cleared, the selectors show normal, not finished, no repost and not derived, and the
     * cover returns to placeholder 1. The derived-work fields and tran_type are also reset.
     */
    private void restoreData() {
        titleEdt.setText("");
        tv_cpinfo.setText("");
        typeTaT.setText("");
        if (tags != null) tags.clear();
        infoEdt.setText("");
        // Hides the keyboard for both text fields so the chooser page is not left under an open
        // keyboard.
        ToolUtils.hideSoftInputFromWindow(this, infoEdt);
        ToolUtils.hideSoftInputFromWindow(this, titleEdt);
        isNormalTxt.setTextColor(Color.parseColor("#FF2E9FFF"));
        isNormalTxt.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.mipmap.icon_check_b_20), null, null, null);
        isFirstTxt.setTextColor(Color.parseColor("#ABAEB0"));
        isFirstTxt.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        isSingleTxt.setTextColor(Color.parseColor("#ABAEB0"));
        isSingleTxt.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        noEndTxt.setTextColor(Color.parseColor("#FF2E9FFF"));
        noEndTxt.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.mipmap.icon_check_b_20), null, null, null);
        isEndTxt.setTextColor(Color.parseColor("#ABAEB0"));
        isEndTxt.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        not_require_share.setTextColor(Color.parseColor("#FF2E9FFF"));
        not_require_share.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.mipmap.icon_check_b_20), null, null, null);
        require_share.setTextColor(Color.parseColor("#ABAEB0"));
        require_share.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        notranslate.setTextColor(Color.parseColor("#FF2E9FFF"));
        notranslate.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.mipmap.icon_check_b_20), null, null, null);
        istranslate.setTextColor(Color.parseColor("#ABAEB0"));
        istranslate.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        translate_view.setVisibility(View.GONE);
        isNeedPic = true;

        hasDefaultCover = true;
        dataPic.setImageResource(R.mipmap.cover_placeholder_1);
        oState.title = titleEdt.getText().toString();
        oState.oac = tv_cpinfo.getText().toString();
        oState.tat = typeTaT.getText().toString();
        oState.info = infoEdt.getText().toString();
        // The new book is created after oState's text parts are read. Its level and status are set
        // to 0 before being copied into oState, so the baseline matches the selectors marked
        // above.
        book = new OldBook();
        book.setLevel(0);
        book.setStatus(0);
        oState.isFirst = book.getLevel();
        oState.isEnd = book.getStatus();
        oState.cover = book.getCover();

        title_translate.setText("");
        author_translate.setText("");
        url_translate.setText("");
        tran_pic = "";
        tran_type = 0;
    }

    /**
     * Both pages animate together. The chooser page is hidden only when its animation ends, so it
     * stays visible during the transition. checkView then lays out rows for the type just chosen.
     */
    private void showDataView() {
        datalay.setVisibility(View.VISIBLE);

        Animation animation1 = AnimationUtils.loadAnimation(this, R.anim.anim_cc_translate);
        Animation animation2 = AnimationUtils.loadAnimation(this, R.anim.anim_cc2_translate);

        typelay.setAnimation(animation1);
        datalay.setAnimation(animation2);

        animation1.start();
        animation1.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                typelay.setVisibility(View.GONE);
            }

        });

        checkView(book.getType());
    }

    /***
     * 作品类型
     */
    public void checkView(int type) {
        // Original types 1 and 11 show the reader and story-type rows and hide the CP row. Any
        // other type shows the CP row and hides the reader and story-type rows. The theme row and
        // its divider are hidden in both cases.
        if (type == 11 || type == 1) {
            tv_cpinfo.setVisibility(View.GONE);
            cpinfo_line.setVisibility(View.GONE);
            tv_sex.setVisibility(View.VISIBLE);
            sex_line.setVisibility(View.VISIBLE);
            tv_storytype.setVisibility(View.VISIBLE);
            storytype_line.setVisibility(View.VISIBLE);
            typeTaT.setVisibility(View.GONE);
            tat_line.setVisibility(View.GONE);
        } else {
            tv_cpinfo.setVisibility(View.VISIBLE);
            cpinfo_line.setVisibility(View.VISIBLE);
            tv_sex.setVisibility(View.GONE);
            sex_line.setVisibility(View.GONE);
            tv_storytype.setVisibility(View.GONE);
            storytype_line.setVisibility(View.GONE);
            typeTaT.setVisibility(View.GONE);
            tat_line.setVisibility(View.GONE);
        }
    }

    /**
     * Makes root a one-time tap target. The first tap explodes its img_guide and toplay children
     * through mExplosionField and clears the listener so a second tap does nothing.
     */
    private void addListener(final View root, final FrameLayout layoutView) {
        root.setClickable(true);
        root.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {

                mExplosionField.explode(root.findViewById(R.id.img_guide));
                mExplosionField.explode(root.findViewById(R.id.toplay));
                v.setOnClickListener(null);
                // The removal waits 1000 ms so the explosion can play before root leaves
                // layoutView.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        layoutView.removeView(root);
                    }
                }, 1000);

            }
        });
    }


    /**
     * Edit mode shows the form directly, without the chooser animation.
     */
    private void showDataViewEdit() {
        typelay.setVisibility(View.GONE);
        datalay.setVisibility(View.VISIBLE);
    }

    /**
     * Original works need a title plus reader, story-type and tag text. Fan works need a title
     * plus CP text. The check reads the displayed text, not the book's tag lists, and a title of
     * only spaces passes because TextUtils.isEmpty does not trim.
     */
    private boolean isAllDataRel() {
        if (book.getType() == 11 || book.getType() == 1) {
            return !TextUtils.isEmpty(book.getName()) && !TextUtils.isEmpty(tv_sex.getText()) && !TextUtils.isEmpty(tv_storytype.getText()) && !TextUtils.isEmpty(tv_tag.getText());
        } else {
            return !TextUtils.isEmpty(book.getName()) && !TextUtils.isEmpty(tv_cpinfo.getText());
        }
    }

    /**
     * Takes a snapshot of the widgets and book into nState and compares it with oState. If
     * something changed, the user is asked first. In create mode, confirming or having no change
     * returns to the chooser with a reset form; in edit and release modes the activity finishes.
     */
    public void dataBackClickData() {
        nState.title = titleEdt.getText().toString();
        nState.oac = tv_cpinfo.getText().toString();
        nState.tat = typeTaT.getText().toString();
        nState.info = infoEdt.getText().toString();
        nState.cover = book.getCover();
        nState.isFirst = book.getLevel();
        nState.isEnd = book.getStatus();
        // The negative button does nothing, so the user stays on the form with the edits intact.
        if (isChange()) {
            new SimpleDialog(BookCreateActivity.this).setTitle(getString(R.string.book_create_no_save))
                    .setPositiveButton(getString(R.string.yes), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (tag == TAG_CREATE) {
                                showTypeView();
                                restoreData();
                            } else {
                                finish();
                            }
                        }
                    })
                    .setNegativeButton(getString(R.string.no), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
        } else {
            if (tag == TAG_CREATE) {
                showTypeView();
                restoreData();
            } else {
                finish();
            }
        }

    }

    /**
     * Shown for server code -134 on update, create or move. It has an OK button that runs no extra
     * action.
     */
    private void updateFailDialog() {
        new SimpleDialog(BookCreateActivity.this).setTitle(getString(R.string.book_open_reward)).setContent(getString(R.string.book_open_reward_hint1)).setPositiveButton(getString(R.string.base_ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }

    /**
     * Stores an unsent book locally. Its id is set to "0" on the book itself, then the book and a
     * wrapper flagged as written locally and not synced are saved with insertOrUpdate.
     */
    private void insertIntoDatabase() {
        OldMyBook myBook = new OldMyBook();
        book.setId("0");
        myBook.setBook(book);
        myBook.setIsSyncServer(false);
        myBook.setIsWriteLocal(true);
        bookDao.insertOrUpdate(book);
        myBookDao.insertOrUpdate(myBook);
    }

    /**
     * Hides any soft keyboard on resume, using the window tokens of both text fields.
     */
    @Override
    public void onResume() {
        super.onResume();
        hideInput(context, titleEdt);
        hideInput(context, infoEdt);
    }

    /**
     * Null data returns early for every branch. The branch is chosen by resultCode compared with
     * the REQUEST_CODE_* values and RESULT_OK, and requestCode is not read.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) return;
        switch (resultCode) {
            // The cropped image path comes as "bitmap". The cover becomes that file path only when
            // the file decodes, but any non-empty path clears hasDefaultCover and shows the photo
            // icon.
            case REQUEST_CODE_CLIP_PIC: {
                String bPath = data.getStringExtra("bitmap");
                if (TextUtils.isEmpty(bPath)) return;

                Bitmap bit = BitmapFactory.decodeFile(bPath);
                if (bit != null) {
                    dataPic.setImageBitmap(bit);
                    book.setCover(bPath);
                }

                // In edit mode a pending cover removal, delcover 1, is reset to 0 once a new
                // cropped cover is picked.
                if (tag == TAG_EDIT && book.delcover == 1) {
                    book.delcover = 0;
                }

                hasDefaultCover = false;
                photo_icon.setVisibility(View.VISIBLE);
            }
            break;
            // Replaces the book's whole tag list with the returned one. Names are shown separated
            // by single spaces, with no trailing space.
            case REQUEST_CODE_TAT_CHOOSE: {
                tags = data.getParcelableArrayListExtra("tags");
                if (tags != null) {
                    StringBuffer sb = new StringBuffer();
                    for (int i = 0; i < tags.size(); i++) {
                        Tag cTag = tags.get(i);

                        if (i == tags.size() - 1) {
                            sb.append(cTag.getName());
                        } else {
                            sb.append(cTag.getName() + " ");
                        }
                    }
                    book.setTags(tags);
                    typeTaT.setText(sb.toString());
                }
            }
            break;
            // The returned map replaces tagMap, and showCpInfo rebuilds the CP row and the book's
            // cp, role and hint lists from it.
            case REQUEST_CODE_OAC_CHOOSE: {
                Bundle bundle = data.getExtras();
                SerializableMap serializabletmap = (SerializableMap) bundle.get("key-list");
                HashMap<String, Object> map = serializabletmap.getMap();
                // clear() empties the previous map object before the field is pointed at the
                // returned one.
                tagMap.clear();
                tagMap = map;
                showCpInfo(tagMap);
            }
            break;
            // A missing "index" extra reads as 0. Indexes 0 to 5 show placeholders 1 to 6. Any
            // other value keeps the current image but still marks a default cover, and the index
            // is still sent on confirm.
            case REQUEST_CODE_COVER_CHOOSE: {
                index = data.getIntExtra("index", 0);
                switch (index) {
                    case 0:
                        dataPic.setImageResource(R.mipmap.cover_placeholder_1);
                        break;
                    case 1:
                        dataPic.setImageResource(R.mipmap.cover_placeholder_2);
                        break;
                    case 2:
                        dataPic.setImageResource(R.mipmap.cover_placeholder_3);
                        break;
                    case 3:
                        dataPic.setImageResource(R.mipmap.cover_placeholder_4);
                        break;
                    case 4:
                        dataPic.setImageResource(R.mipmap.cover_placeholder_5);
                        break;
                    case 5:
                        dataPic.setImageResource(R.mipmap.cover_placeholder_6);
                        break;
                }
                hasDefaultCover = true;
            }
            break;

            case REQUEST_CODE_SEX_CHOOSE: {
                Tag selectedTag = data.getParcelableExtra("key-bean");
                // A null pick returns without changes. Otherwise the level-1 tags found in the
                // book's list are removed and the pick is appended as a new level-1 tag with its
                // name and id.
                if (selectedTag == null) return;
                tags = (ArrayList<Tag>) book.getTags();
                for (int i = 0; i < tags.size(); i++) {
                    //移除之前已有的Tag
                    if (tags.get(i).getTypeLevel() == 1) {
                        tags.remove(i);
                    }
                }
                Tag cTag = new Tag();
                cTag.setTypeLevel(1);
                cTag.setName(selectedTag.getName());
                cTag.setId(selectedTag.getId());
                tags.add(cTag);
                tv_sex.setText(cTag.getName());
                book.setTags(tags);
            }
            break;

            case REQUEST_CODE_STORY_CHOOSE: {
                Tag selectedTag = data.getParcelableExtra("key-bean");
                // Same as the reader branch but for level 2. The pick's name goes to the
                // story-type row and the tag list is stored back on the book.
                if (selectedTag == null) return;
                tags = (ArrayList<Tag>) book.getTags();
                for (int i = 0; i < tags.size(); i++) {
                    //移除之前已有的Tag
                    if (tags.get(i).getTypeLevel() == 2) {
                        tags.remove(i);
                    }
                }
                Tag cTag = new Tag();
                cTag.setTypeLevel(2);
                cTag.setName(selectedTag.getName());
                cTag.setId(selectedTag.getId());
                tags.add(cTag);
                tv_storytype.setText(cTag.getName());
                book.setTags(tags);
            }
            break;

            case REQUEST_CODE_TAGS_CHOOSE: {
                //删除原有的固定位置
                Bundle bundle = data.getExtras();
                SerializableMap serializabletmap = (SerializableMap) bundle.get("key-list");
                HashMap<String, Object> map = serializabletmap.getMap();
                ArrayList<Tag> mtags = new ArrayList<>();
                mtags.clear();
                // Level-1 and level-2 entries (readers, kind of story) are kept; the other tags come
                // from the picker's result, which holds the preselected ones too.
                tags = (ArrayList<Tag>) book.getTags();
                for (int i = 0; i < tags.size(); i++) {
                    if (tags.get(i).getTypeLevel() == 1 || tags.get(i).getTypeLevel() == 2) {
                        mtags.add(tags.get(i));//保留一级、二级标签；其余标签（连同预选的）由选择结果给出
                    }
                }
                StringBuffer sb = new StringBuffer();
                // Only entries whose value is a String become tags, with the name from the key and
                // the id from the value. Other values are skipped, and each shown name is followed
                // by a space.
                for (Map.Entry<String, Object> entry : map.entrySet()) {
                    if (entry.getValue() instanceof String) {
                        Tag mTag = new Tag();
                        mTag.setName(entry.getKey());
                        mTag.setId((String) entry.getValue());
                        mtags.add(mTag);
                        sb.append(mTag.getName() + " ");
                    }
                }
                book.setTags(mtags);
                tv_tag.setText(sb.toString());
            }
            break;
            // Answer from the derived-work form. A local picture arrives as "org_pic" and
            // overwrites tran_pic, otherwise "pic_url" overwrites tran_pic_url, so a value from an
            // earlier visit can remain in the other field.
            case RESULT_OK: {
                if (data == null) return;
                String title = data.getStringExtra("org_title");
                String author = data.getStringExtra("org_author");
                String url = data.getStringExtra("org_url");
                if (data.hasExtra("org_pic")) {
                    tran_pic = data.getStringExtra("org_pic");
                } else {
                    tran_pic_url = data.getStringExtra("pic_url");
                }

                // The work counts as derived only when title, author, url and at least one picture
                // location are all non-empty. Otherwise the not-derived branch below runs.
                if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(author) && !TextUtils.isEmpty(url) && (!TextUtils.isEmpty(tran_pic) || !TextUtils.isEmpty(tran_pic_url))) {
                    //衍生作品
                    translate_view.setVisibility(View.VISIBLE);
                    title_translate.setText(title);
                    author_translate.setText(author);
                    url_translate.setText(url);
                    // The preview is decoded from the local path when one exists, otherwise from
                    // tran_pic_url. Either way the picture counts as present, so later previews
                    // skip the loading dialog.
                    if (!TextUtils.isEmpty(tran_pic)) {
                        iv_tranpic.setImageBitmap(DisplayUtil.getSmallBitmap(tran_pic));
                        isNeedPic = false;
                    } else {
                        iv_tranpic.setImageBitmap(DisplayUtil.getSmallBitmap(tran_pic_url));
                        isNeedPic = false;
                    }
                    if (isHaveBg) {
                        istranslate.setTextColor(Color.WHITE);
                        istranslate.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.mipmap.icon_check_w_20), null, null, null);
                        notranslate.setTextColor(Color.parseColor("#ABAEB0"));
                        notranslate.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.drawable.shape_blank), null, null, null);
                    } else {
                        istranslate.setTextColor(Color.parseColor("#FF2E9FFF"));
                        istranslate.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.mipmap.icon_check_b_20), null, null, null);
                        notranslate.setTextColor(Color.parseColor("#ABAEB0"));
                        notranslate.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.drawable.shape_blank), null, null, null);
                    }
                    tran_type = 1;

                    book.getTranslate().setTitle(title);
                    book.getTranslate().setAuthor(author);
                    book.getTranslate().setUrl(url);
                    // The book's picture is the local path when "org_pic" came back, or the
                    // "pic_url" extra when present. With neither, the previous picture is kept.
                    if (data.hasExtra("org_pic")) {
                        new File(tran_pic);
                        book.getTranslate().setPic(tran_pic);
                    } else {
                        if (data.hasExtra("pic_url")) {
                            book.getTranslate().setPic(data.getStringExtra("pic_url"));
                        }
                    }
                } else {
                    //非衍生作品
                    translate_view.setVisibility(View.GONE);
                    // For a not-derived answer, only the selectors and tran_type return to 0. The
                    // translate data already on the book stays.
                    if (isHaveBg) {
                        notranslate.setTextColor(Color.WHITE);
                        notranslate.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.mipmap.icon_check_w_20), null, null, null);
                        istranslate.setTextColor(Color.parseColor("#ABAEB0"));
                        istranslate.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.drawable.shape_blank), null, null, null);
                    } else {
                        notranslate.setTextColor(Color.parseColor("#FF2E9FFF"));
                        notranslate.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.mipmap.icon_check_b_20), null, null, null);
                        istranslate.setTextColor(Color.parseColor("#ABAEB0"));
                        istranslate.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.drawable.shape_blank), null, null, null);
                    }
                    tran_type = 0;
                }
                // The three summary views are looked up again by id after the branch.
                title_translate = (TextView) findViewById(R.id.title_translate);
                author_translate = (TextView) findViewById(R.id.author_translate);
                url_translate = (TextView) findViewById(R.id.url_translate);
            }
        }
    }

    /**
     * Called after a successful create or release. It deletes the file named by book.getCover(),
     * which holds the cropped image path when one was picked. An empty cover or a missing file
     * does nothing.
     */
    private void deleteBookImg() {
        //创建作品成功后，将封面文件删除
        if (!TextUtils.isEmpty(book.getCover())) {
            File imgFile = new File(book.getCover());
            if (imgFile.exists()) {
                imgFile.delete();
            }
        }
    }

    /**
     * Reports a change in title, CP text, theme text, cover, introduction, level or status, in
     * that order. The reader, story-type and tag rows and the derived-work data are not compared.
     */
    private boolean isChange() {
        if (isStrChange(oState.title, nState.title)) {
            return true;
        }
        if (isStrChange(oState.oac, nState.oac)) {
            return true;
        }
        if (isStrChange(oState.tat, nState.tat)) {
            return true;
        }
        if (isStrChange(oState.cover, nState.cover)) {
            return true;
        }
        if (isStrChange(oState.info, nState.info)) {
            return true;
        }
        boolean isFirstChange = false;
        if (oState.isFirst != nState.isFirst) {
            isFirstChange = true;
        }
        if (isFirstChange) {
            return true;
        }
        boolean isEndChange = false;
        if (oState.isEnd != nState.isEnd) {
            isEndChange = true;
        }
        if (isEndChange) {
            return true;
        }
        return false;
    }

    /**
     * Null and empty are treated alike. "" against null is no change, "" against "a" and "a"
     * against "" are changes, and two non-empty values count as changed only when equals fails.
     */
    private boolean isStrChange(String oStr, String nStr) {
        if (TextUtils.isEmpty(oStr)) {
            return !TextUtils.isEmpty(nStr);
        } else {
            if (!TextUtils.isEmpty(nStr)) {
                if (!oStr.equals(nStr)) {
                    return true;
                }
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the book returned by the server, so the id is the one created there, and opens the
     * editor in TAG_NEW_OLDBOOK mode.
     */
    private void gotoWrite(OldBook book) {
        Intent intent = new Intent(BookCreateActivity.this, WriteActivity.class);
        intent.putExtra("bookId", book.getId());
        intent.putExtra("bookName", book.getName());
        intent.putExtra("tag", WriteActivity.TAG_NEW_OLDBOOK);
        startActivity(intent);
    }

    /**
     * Last placeholder picked in the cover chooser. It starts at 0 and is never reset by
     * restoreData, and it is read at confirm time only when hasDefaultCover is true.
     */
    private int index;

    /**
     * Popup with two sources. The default_cover button starts PicCropActivity, handled under
     * REQUEST_CODE_CLIP_PIC. The photo_cover button starts CoverChooseActivity, handled under
     * REQUEST_CODE_COVER_CHOOSE.
     */
    private void showChooseView() {

        chooseView = new CoverChoosePopWin(BookCreateActivity.this, new View.OnClickListener() {
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.default_cover: {
                        MobclickAgent.onEvent(BookCreateActivity.this, "cover_from_album");
                        Intent i = new Intent(BookCreateActivity.this, PicCropActivity.class);
                        startActivityForResult(i, REQUEST_CODE_CLIP_PIC);
                        break;
                    }
                    case R.id.photo_cover: {
                        MobclickAgent.onEvent(BookCreateActivity.this, "cover_from_offered");
                        Intent intent = new Intent(BookCreateActivity.this, CoverChooseActivity.class);
                        startActivityForResult(intent, REQUEST_CODE_COVER_CHOOSE);
                        break;
                    }
                    default:
                        break;
                }

            }
        }, true);
        chooseView.setAnimationStyle(R.style.mypopwindow_anim_style);
        // The popup is centred on the root layout and shifted up by the navigation bar's y size,
        // so it sits above that bar.
        int navigationBar = com.zalmelin.app.utils.AppUtils.getNavigationBarSize(BookCreateActivity.this).y;
        chooseView.showAtLocation((View) BookCreateActivity.this.findViewById(R.id.chapterCreate_lay), Gravity.CENTER, 0, 0 - navigationBar);
    }


    /**
     * Values compared by isChange: the text of the title, CP, theme and introduction rows, the
     * cover path, the level as isFirst and the status as isEnd.
     */
    class BookState {
        String title;
        String oac;
        String tat;
        String cover;
        String info;
        int isFirst;
        int isEnd;
    }

    /**
     * On return from another activity, a cover popup that is still open is dismissed.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (chooseView != null && chooseView.isShowing()) {
            chooseView.dismiss();
        }
    }

    @Override
    public void onBackPressed() {

        // Closes the picture overlay first. Otherwise it finishes without the unsaved-change check
        // that onKeyDown runs for the back key.
        if (rl_tranpic.getVisibility() == View.VISIBLE) {
            rl_tranpic.setVisibility(View.GONE);
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key-down is consumed here. A visible picture preview is closed first. With the type
        // chooser showing, the activity finishes; otherwise the unsaved-change check runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            if (rl_tranpic.getVisibility() == View.VISIBLE) {
                onBackPressed();
                return true;
            } else if (typelay.getVisibility() == View.VISIBLE) {
                finish();
                return true;
            } else {
                dataBackClickData();
                return true;
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Copies a search CP into the CP model. The top and bottom roles are converted only when
     * present and stay null otherwise, and the CP name becomes the short name.
     */
    public CP convertCp(SearchTag.CpBean cp) {
        CP target = new CP();

        target.setId(cp.getId());
        target.setShortName(cp.getName());
        target.setKeyword(cp.getKeyword());
        target.setTopRole(cp.getTop() == null ? null : convertRole(cp.getTop()));
        target.setBottomRole(cp.getBot() == null ? null : convertRole(cp.getBot()));
        return target;
    }

    /**
     * Keeps the id, icon and origin id and name of a CP role but sets no role name. showCpInfo
     * reads only the origin name of CP roles.
     */
    public Role convertRole(SearchTag.CpBean.CpRoleBean role) {
        Role target = new Role();

        target.setId(role.getId());
        target.setIcon(role.getIcon());
        OriginBook origin = new OriginBook();
        origin.setId(role.getOrigin().getId());
        origin.setName(role.getOrigin().getName());
        target.setOrigin(origin);
        return target;
    }

    /**
     * 角色转换
     *
     * @param role
     * @return
     */
    public Role convertRole(SearchTag.RoleBean role) {
        // A plain role carries its origin as flat fields, so oid and origin_name are wrapped into
        // a new OriginBook.
        Role target = new Role();

        target.setId(role.getId());
        target.setIcon(role.getIcon());
        target.setName(role.getName());

        OriginBook origin = new OriginBook();
        origin.setId(role.getOid());
        origin.setName(role.getOrigin_name());
        target.setOrigin(origin);
        return target;
    }

    /**
     * 梗转换
     *
     * @param hint
     * @return
     */
    public Hint convertHint(SearchTag.HintBean hint) {
        // The hint name becomes hintName, and the origin is kept as separate id and name fields
        // rather than an OriginBook.
        Hint target = new Hint();
        target.setId(hint.getId());
        target.setHintName(hint.getName());
        target.setOrigin_id(hint.getOid());
        target.setOrigin_name(hint.getOrigin_name());
        return target;
    }

    /**
     * Asks the input method manager to hide the keyboard tied to v's window, with no flags.
     */
    private void hideInput(Context context, View v) {
        InputMethodManager imm = ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE));
        IBinder windowToken = v.getWindowToken();
        imm.hideSoftInputFromWindow(windowToken, 0);
    }

    /**
     * Collects the book's tags whose level is neither 1 nor 2, in list order, and converts each to
     * a TagListBean.Tag with its name and id.
     */
    private ArrayList<TagListBean.Tag> getSecondTags(OldBook book) {
        List<Tag> mTag = new ArrayList<>();
        for (int i = 0; i < book.getTags().size(); i++) {//非一级、二级的标签
            if (book.getTags().get(i).getTypeLevel() == 1 || book.getTags().get(i).getTypeLevel() == 2) {

            } else {
                mTag.add(book.getTags().get(i));

            }
        }

        ArrayList<TagListBean.Tag> mTags = new ArrayList<>();
        for (int i = 0; i < mTag.size(); i++) {
            TagListBean.Tag mTagBean = new TagListBean.Tag();
            mTagBean.setName(mTag.get(i).getName());
            mTagBean.setId(mTag.get(i).getId());
            mTags.add(mTagBean);
        }
        return mTags;
    }

    /**
     * Name-keyed CP, role and hint selections for fan works, holding SearchTag values. It is
     * filled by the edit loader's tag callback or replaced by the CP picker's result.
     */
    private HashMap<String, Object> tagMap = new HashMap<>();


    /**
     * 添加CpInfo
     *
     * @param tagMap
     */
    private void showCpInfo(HashMap<String, Object> tagMap) {

        // Rebuilds the CP row and the book's cp, role and hint lists from the map. The text is CP
        // short names, then role names, then hint names, each followed by a space, then "crossover
        // " and the origin names. Order within each group follows HashMap iteration, which is
        // unspecified.
        ArrayList<CP> cpList = new ArrayList<>();
        ArrayList<Role> roleList = new ArrayList<>();
        ArrayList<Hint> hintList = new ArrayList<>();

        String cpStr = "";
        String roleStr = "";
        String hintStr = "";
        String crossoverStr = "";

        ArrayList<Object> mOriginBooks = new ArrayList<>();
        String orginStr = "";

        for (Map.Entry<String, Object> entry : tagMap.entrySet()) {

            // Values that are not SearchTag, and SearchTags with no CP, role or hint, add nothing.
            if (entry.getValue() instanceof SearchTag) {
                SearchTag mTagsBean = (SearchTag) entry.getValue();
                if (mTagsBean.getCp() != null) {//Cp
                    SearchTag.CpBean cp = mTagsBean.getCp();
                    CP target = convertCp(cp);
                    cpList.add(target);
                    cpStr = cpStr + target.getShortName() + " ";
                    if (target.getTopRole() != null && !TextUtils.isEmpty(target.getTopRole().getOrigin().getName())) {
                        mOriginBooks.add(target.getTopRole().getOrigin().getName());
                    }
                    if (target.getBottomRole() != null && !TextUtils.isEmpty(target.getBottomRole().getOrigin().getName())) {
                        mOriginBooks.add(target.getBottomRole().getOrigin().getName());
                    }
                    // A CP whose crossover field is "1" marks the whole selection as crossover.
                    if (cp.getCrossover().equals("1")) {
                        crossoverStr = "crossover ";
                    }

                } else if (mTagsBean.getRole() != null) {//角色
                    SearchTag.RoleBean roleBean = mTagsBean.getRole();
                    Role target = convertRole(roleBean);
                    roleStr = roleStr + target.getName() + " ";
                    if (!TextUtils.isEmpty(target.getOrigin().getName())) {
                        mOriginBooks.add(target.getOrigin().getName());
                    }
                    roleList.add(target);
                } else if (mTagsBean.getHint() != null) {
                    //梗
                    SearchTag.HintBean beanTag = mTagsBean.getHint();
                    Hint hint = convertHint(beanTag);
                    hintStr = hintStr + hint.getHintName() + " ";
                    if (!TextUtils.isEmpty(hint.getOrigin_name())) {
                        mOriginBooks.add(hint.getOrigin_name());
                    }
                    hintList.add(hint);
                }
            }
        }

        // Origin names from CP roles, roles and hints are passed through AppUtils.getNewList, and
        // the String entries it returns are joined with spaces.
        List<?> list = com.zalmelin.app.utils.AppUtils.getNewList(mOriginBooks);
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) instanceof String) {
                orginStr = orginStr + (String) list.get(i) + " ";
            }
        }

        // More than one returned origin also marks crossover. For example, a list of two names
        // yields "crossover " followed by both names.
        if (list.size() > 1) {
            crossoverStr = "crossover ";
        }

        LogUtils.e("cp:" + cpStr + "/roleStr:" + roleStr + "/hintStr:" + hintStr + "/crossoverStr:" + crossoverStr + "/orginStr:" + orginStr);
        tv_cpinfo.setText(cpStr + roleStr + hintStr + crossoverStr + orginStr);

        // The book's cp, role and hint lists are replaced on every call, so they always match the
        // map that was last shown.
        book.setCps(cpList);
        book.setRoles(roleList);
        book.setHints(hintList);

    }

}
