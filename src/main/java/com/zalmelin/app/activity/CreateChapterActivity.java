/*
 * Hosts the chapter editor, where a rich text editor's content is copied into a working
 * ChapterDraft, autosaved every five seconds to a local database and sent to the server through
 * WriteApi. Submitting chains requests: checkText, then postImage when the editor has images to
 * upload, then getWriteInfo, which calls saveChapterDraft for a new chapter or updateChapter for
 * an existing one. Each stage drives a progress overlay through setPostStateView and the
 * mTextRunnable ticker, and failures switch the overlay to retry or save-locally choices. A
 * snapshot taken at open decides on exit whether the local draft is kept, deleted or restored. The
 * application-wide isNeedSaveDraft flag gates autosave.
 */
package com.zalmelin.app.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.booklibrary.utils.IOUtil;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.write.AuditActivity;
import com.zalmelin.app.application.ZalmelinApplication;
import com.zalmelin.app.bean.ImageModel;
import com.zalmelin.app.bean.base.TData;
import com.zalmelin.app.data.api.WriteApi;
import com.zalmelin.app.data.base.BaseAPI;
import com.zalmelin.app.data.base.ResponseResult;
import com.zalmelin.app.data.db.ChapterDraftDao;
import com.zalmelin.app.data.logger.Logger;
import com.zalmelin.app.data.model.ChapterDraft;
import com.zalmelin.app.data.tool.JsonParser;
import com.zalmelin.app.dialog.SimpleDialog;
import com.zalmelin.app.net.upload.UploadListner;
import com.zalmelin.app.photo.luban.LuBanHelper;
import com.zalmelin.app.skinloader.skinHelp.SkinChangeHelper;
import com.zalmelin.app.utils.AbImageUtil;
import com.zalmelin.app.utils.AppUtil;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.DisplayUtil;
import com.zalmelin.app.utils.FileUtil;
import com.zalmelin.app.utils.GuidePreferenceUtils;
import com.zalmelin.app.utils.ImageHelper;
import com.zalmelin.app.utils.JumpUtils;
import com.zalmelin.app.utils.KeyboardUtils;
import com.zalmelin.app.utils.LogUtils;
import com.zalmelin.app.utils.NumberUtil;
import com.zalmelin.app.utils.StringUtil;
import com.zalmelin.app.view.CustomPopupWindow;
import com.zalmelin.app.view.richedittext.EditItem;
import com.zalmelin.app.view.richedittext.XCRichEditor;
import com.zalmelin.app.widget.progressbar.HorizontalProgressBarWithNumber;
import com.zalmelin.app.write.moudle.write.WaitPublishActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.engine.library.common.tools.CommonTools;
import com.google.gson.Gson;
import com.koushikdutta.async.future.Future;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Besides handling clicks, the activity listens to the rich editor for word count, insert-mode and
 * image events, and listens to global layout of the content root to track whether the soft
 * keyboard is up.
 */
public class CreateChapterActivity extends BaseActivity implements View.OnClickListener, XCRichEditor.UpdateStatusListener, ViewTreeObserver.OnGlobalLayoutListener {

    private ImageButton back;

    private TextView title;

    private TextView right_tv;

    /**
     * Local draft store; the working draft's row is found by its id, so every insert, lookup and
     * delete here goes through chapterDraft's id.
     */
    private ChapterDraftDao chapterDraftDao;

    /**
     * Working draft, never null after initContentView; updateChapter(ChapterDraft) copies the
     * editor's title, content, author note, size and save marker into it before each save.
     */
    private ChapterDraft chapterDraft;

    /**
     * Copy of the draft as it was when the screen opened; compared against on exit to tell whether
     * anything changed, and written back to the database when a local draft's changes are
     * discarded.
     */
    private ChapterDraft standardChapterDraft;

    /**
     * Server copy of the chapter fetched by getOnlineChapter; passed along to the update request
     * and used to decide isEditUpdate.
     */
    private ChapterDraft mOnLineChaper;

    private TextView textNum;

    public ImageView left;

    public ImageView right;

    public ImageView indent;

    public ImageView hide;

    public ImageView add_pic;

    private ImageView iv_guide_insert;
    /**
     * True when the screen was opened from a stored local draft; then discarding restores the
     * snapshot rather than leaving the row deleted, and finishing with unchanged content keeps the
     * row.
     */
    private boolean isLocalDraft = false;

    private Handler handler = new Handler();

    /**
     * Autosave interval in milliseconds, used both for the first post in initContentView and for
     * each repost inside runnable.
     */
    private int TIME = 5000;

    /**
     * Set only by the discard buttons for a local draft; tells deleteLocalDraft to put the
     * snapshot back after removing the autosaved row.
     */
    private boolean isNeedResetOldDraft = false;

    private View childView;

    /**
     * Visible window height from the previous layout pass; -1 means no pass has been measured yet.
     */
    public int uiheight = -1;


    private XCRichEditor mRichEditor;
    private WriteApi mWriteApi;

    /**
     * Written by onGlobalLayout; the hide button reads it to choose between hiding the keyboard
     * and showing it.
     */
    private boolean keyBoardShow;
    CustomPopupWindow popupWindow;

    private int rightTextColor = R.color.main_color_5;

    public ImageView iv_beardriver;

    public RelativeLayout rl_process_update;
    private boolean isGifRunning;

    /**
     * Set when a save or update request starts and cleared in its done callback; while true
     * getWriteInfo and the exit dialog do not start another request.
     */
    private boolean isSaving = false;
    /**
     * Display choice returned by the author note screen; updateSay sends it back on the next
     * visit, falling back to "1" when empty.
     */
    private String showType;
    /**
     * True when saving starts from the save button, false when it starts from the exit dialog; a
     * successful new-chapter save opens a follow-up screen only when this and the flag argument
     * are both true.
     */
    private boolean isNewIntent;
    SimpleDialog dialog;
    Future future;
    /**
     * Autosave loop: every TIME milliseconds the editor's draft is copied into chapterDraft and
     * written to the database while the global flag allows it.
     */
    Runnable runnable = new Runnable() {

        public void run() {
            try {
                // Returning here without reposting ends the loop, so once the flag is cleared
                // autosave stays off until some code posts runnable again, as the BACK_EDIT result
                // does.
                if (!ZalmelinApplication.isNeedSaveDraft) {
                    return;
                }
                // Reposting before the work means an exception in the steps below, which the catch
                // swallows, still leaves the next tick scheduled.
                handler.postDelayed(this, TIME);

                ChapterDraft draft = mRichEditor.getChapterDraft();
                // Nothing to store when the word counter reads zero and the editor content is
                // empty; an unparsable counter text also counts as zero.
                if (NumberUtil.toInt(getTextLength(), 0) == 0 && TextUtils.isEmpty(draft.getContent())) {
                    return;
                }
                // Marker "1" makes getWriteInfo stop after the database write instead of showing
                // exit dialogs or contacting the server.
                draft.setIsAutoSaveLocalData("1");
                getWriteInfo(draft);
                Logger.e("runnable", "自动保存本地-->" + draft.getContent());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Request codes for startActivityForResult; PHOTO and TAKEPHOTO are also handed to the
     * editor's addImage as its second argument.
     */
    public static final int PHOTO = 100;
    public static final int BACK_EDIT = 101;
    public static final int REPLACEPHOTO = 300;
    public static final int TAKEPHOTO = 400;
    public static final int TAKEREPLACEPHOTO = 500;
    /**
     * Output file of the last camera launch, set by takePhoto and read back when the TAKEPHOTO or
     * TAKEREPLACEPHOTO result arrives.
     */
    private String path;
    /**
     * Image chosen for replacement by replaceImage; its path at result time identifies which
     * editor image gets the new file.
     */
    private EditItem replaceItem;
    private ImageView replaceIV;
    private boolean isReplace;


    private HorizontalProgressBarWithNumber mProgressBar;
    /**
     * Number of images in the running upload and its percentage from onProgress; mProgress is
     * reset to -1 on every state change.
     */
    private int mPostImageSize = -1;
    private int mProgress = -1;

    private TextView mImageNum;
    private TextView mStatusTitle;
    private TextView mStatusNotice;
    private TextView mNoLiveApp;

    private TextView mSaveTextView;
    private TextView mClickRetry;
    private TextView mFailSaveLoacalTv;
    private TextView mStatusFailTitle;
    private TextView mFaileText;
    private RelativeLayout mFaileLayout;


    // Simulated progress while text is checked or uploaded; real progress while images upload
    private Runnable mTextRunnable = new Runnable() {
        @Override
        public void run() {
            // While text is being checked or uploaded there is no real progress, so the bar is
            // pushed forward by a random step each POST_DELAYED_TIME milliseconds.
            if (STATE_TYPE == STATE_SH ||STATE_TYPE == STATE_CONTENT_POST) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Reposting first keeps the ticker going; it is removed again only when
                        // the cap below is reached or setPostStateView resets the state.
                        mProgressBar.postDelayed(mTextRunnable, POST_DELAYED_TIME);
                        // The step is between 0 and RANDOM - 1; with RANDOM at 40 and a max of 100
                        // the bar nears the end in roughly five ticks.
                        int incress = new Random().nextInt(RANDOM);
                        int progress = mProgressBar.getProgress() + incress;
                        // The bar stops one short of max so it never looks finished before the
                        // request answers; for example, at max 100 a progress of 90 plus a step of
                        // 15 becomes 99 and the ticker stops. The success handlers set it to max.
                        if (progress >= mProgressBar.getMax()) {
                            progress = mProgressBar.getMax() - 1;
                            mProgressBar.removeCallbacks(mTextRunnable);
                        }
                        mProgressBar.setProgress(progress);
                    }
                });
            } else if( STATE_TYPE == STATE_IMAGE_POST) {
                // During image upload this branch runs once per onProgress post and does not
                // repost itself, so the bar only moves as upload progress reports arrive.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mProgress >= mProgressBar.getMax()) {
                            mProgress = mProgressBar.getMax() - 1;
                            mImageNum.removeCallbacks(mTextRunnable);
                        }

                        mProgressBar.setProgress(mProgress);
                        // The uploaded count is estimated from the percentage and rounded up: 50
                        // percent of 3 images gives 1.5, shown as 2 of 3.
                        Double pro = (double) mProgress / 100 * (double) mPostImageSize;
                        String s = "<font  color=\"#2E9FFF\">" + (int) Math.ceil(pro) + "</font><font  color=\"#707376\"> / " + mPostImageSize + "</font>";
                        mImageNum.setText(Html.fromHtml(s));
                    }
                });
            }
        }
    };

    /**
     * Overlay states; -1, used by setPostStateView callers, means no overlay at all.
     */
    private final int STATE_SH = 1;
    private final int STATE_SH_FAILE = 7;
    private final int STATE_WL = 2;
    private final int STATE_CONTENT_POST = 3;
    private final int STATE_IMAGE_POST = 4;
    private final int STATE_IMAGE_FAILE = 5;
    private final int STATE_TEXT_FAILE = 6;

    /**
     * Current overlay state; mTextRunnable reads it to pick its branch, and the retry button reads
     * it to decide which request to repeat.
     */
    private int STATE_TYPE = -1;

    /**
     * Ticker timing and step size, retuned by setPostStateView from the word count.
     */
    private int POST_DELAYED_TIME = 80;
    private int RANDOM = 40;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_create_chapter);
        rl_process_update = (RelativeLayout) findViewById(R.id.rl_process_update);
        iv_beardriver = (ImageView) findViewById(R.id.iv_beardriver);
        // A draft passed by the caller is either a stored local draft or an online chapter; only
        // its local flag is recorded here.
        chapterDraft = (ChapterDraft) getIntent().getParcelableExtra("chapterDraft");
        if (chapterDraft != null) {
            isLocalDraft = chapterDraft.isLocalData();
        }

        chapterDraftDao = new ChapterDraftDao(this);
        if (chapterDraft == null) {
            chapterDraft = new ChapterDraft();
        }

        // Stored immediately so a row with this id exists for autosave updates and for the later
        // lookup in checkNeedDeleteLocalDraft.
        chapterDraftDao.insertOrUpdate(chapterDraft);

        // Chapter text can live in a separate file under the draft folder, named by contentPathId;
        // it is loaded before the snapshot is taken so the snapshot holds the real text.
        if (!TextUtils.isEmpty(chapterDraft.getContentPathId())) {
            String filePath = IOUtil.getDraftPath(this) + chapterDraft.getContentPathId();
            String contentText = FileUtil.getFileString(filePath, IOUtil.charset);
            chapterDraft.setContent(contentText);
        }

        // Whether the insert-image guide may still appear, kept in a static field shared by every
        // instance of this screen.
        isShow = GuidePreferenceUtils.getGuideData(this, GuidePreferenceUtils.CREATECHAPTERGUIDE);

        initView();
        // The snapshot must come after the content is loaded and after initView, since it also
        // fills mRichEditor and the indent icon; autosave starts only after both.
        initStandardData();
        initListener();
        ZalmelinApplication.isNeedSaveDraft = true;
        handler.postDelayed(runnable, TIME);
        // The empty listener makes the progress overlay consume taps so the editor beneath cannot
        // be touched while a request runs.
        rl_process_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        LogUtils.e("RENJIE", "initContentView  chapterDraftId:" + chapterDraft.getId());
        // Starts the GIF on the overlay right away; isGifRunning keeps later calls from reloading
        // it.
        initBearDriver();
    }


    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each image result marks the content as changed, compresses the picked file in the
        // background and updates the editor only when compression succeeds; the loading dialog is
        // dismissed on both outcomes.
        if (resultCode == RESULT_OK && requestCode == REPLACEPHOTO) {
            isEditUpdate = true;
            if (data != null) {
                Uri uri1 = data.getData();
                if (uri1 != null) {
                    showLoadingDialog();
                    // The path is read before the asynchronous compression so the replacement
                    // targets the image that was tapped, even if replaceItem changes meanwhile.
                    final String originalPath = replaceItem.getPath();
                    AbImageUtil.commpressImageByUri(activity, uri1, new LuBanHelper.OnCompressCallBack() {
                        @Override
                        public void onSuccess(List<String> pathList) {
                            dismissLoadingDialog();
                            String path = pathList.get(0);
                            mRichEditor.replaceImagePath(originalPath, path);
                        }

                        @Override
                        public void onError() {
                            dismissLoadingDialog();
                        }
                    });
                }
            }

        } else if (resultCode == RESULT_OK && requestCode == PHOTO) {
            isEditUpdate = true;
            // The editor takes a list even for one image; type 1 is set on each added item.
            final List<EditItem> items = new ArrayList<>();
            if (null != data) {
                Uri uri = data.getData();
                if (uri != null) {
                    showLoadingDialog();
                    final EditItem eitem = new EditItem();
                    AbImageUtil.commpressImageByUri(activity, uri, new LuBanHelper.OnCompressCallBack() {
                        @Override
                        public void onSuccess(List<String> pathList) {
                            dismissLoadingDialog();
                            String path = pathList.get(0);
                            eitem.setPath(path);
                            eitem.setType(1);
                            items.add(eitem);
                            mRichEditor.addImage(items, 100);
                        }
                        @Override
                        public void onError() {
                            dismissLoadingDialog();
                        }
                    });
                }
            }
        } else if (requestCode == BACK_EDIT) {

            // Returning from the save-success screen without data leaves autosave off; with data
            // the user continues editing, so autosave is restarted from a clean schedule.
            if (data == null)
                return;
            isLocalDraft = false;
            ZalmelinApplication.isNeedSaveDraft = true;
            handler.removeCallbacks(runnable);
            handler.postDelayed(runnable, TIME);

        } else if (requestCode == 9 && resultCode == 9) {
            // Result of the author note screen opened by updateSay with request code 9; it answers
            // with result code 9 rather than RESULT_OK.
            showType = data.getStringExtra("key-string");
            String string = data.getStringExtra("key-content");
            mRichEditor.updateSay(string);
        } else if (resultCode == RESULT_OK && requestCode == TAKEPHOTO) {
            isEditUpdate = true;
            final List<EditItem> items = new ArrayList<>();
            showLoadingDialog();
            // Camera results carry no data, so the file written by the camera is found through the
            // path field set in takePhoto.
            AbImageUtil.commpressImageByUri(activity, path, new LuBanHelper.OnCompressCallBack() {
                @Override
                public void onSuccess(List<String> pathList) {
                    dismissLoadingDialog();
                    String path = pathList.get(0);
                    EditItem eitem = new EditItem();
                    eitem.setPath(path);
                    eitem.setType(1);
                    items.add(eitem);
                    mRichEditor.addImage(items, TAKEPHOTO);
                }
                @Override
                public void onError() {
                    dismissLoadingDialog();
                }
            });
        } else if (resultCode == RESULT_OK && requestCode == TAKEREPLACEPHOTO) {
            isEditUpdate = true;
            final String originalPath = replaceItem.getPath();
            showLoadingDialog();
            AbImageUtil.commpressImageByUri(activity, path, new LuBanHelper.OnCompressCallBack() {
                @Override
                public void onSuccess(List<String> pathList) {
                    dismissLoadingDialog();
                    String path = pathList.get(0);
                    mRichEditor.replaceImagePath(originalPath, path);
                }

                @Override
                public void onError() {
                    dismissLoadingDialog();
                }
            });
        }
    }

    /**
     * The photo goes to a new file named by the current millisecond under /zalmelin/. The path is
     * kept in the field for onActivityResult.
     */
    private String takePhoto(int type) {
        // The name alone is unlikely to collide, and any existing file with that name is removed
        // before the camera writes to it.
        File file = new File(
                Environment.getExternalStorageDirectory().getAbsolutePath(),
                "/zalmelin/"
                        + System.currentTimeMillis() + ".jpg");

        path = file.getAbsolutePath();
        if (file.exists()) {
            file.delete();
        }

        File mPhotoFile = file;
        mPhotoFile.getParentFile().mkdirs();
        Uri imageUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageUri = FileProvider.getUriForFile(this, "com.zalmelin.app.pro.provider", mPhotoFile);
        } else {
            imageUri = Uri.fromFile(file);
        }

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        try {
            startActivityForResult(intent, type);
        } catch (ActivityNotFoundException anf) {
            if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                CommonTools.showToast(this, "相机无法正常使用", false);
            } else {
                CommonTools.showToast(this, "未检测到相机设备", false);
            }
        }

        return path;
    }

    private void initView() {
        title = (TextView) findViewById(R.id.titlebar_title_tv);
        back = (ImageButton) findViewById(R.id.titlebar_left_ib);
        right_tv = (TextView) findViewById(R.id.titlebar_right_tv);
        right_tv.setVisibility(View.VISIBLE);
        title.setText("");
        right_tv.setText("保存");
        left = (ImageView) findViewById(R.id.move_left);
        right = (ImageView) findViewById(R.id.move_right);
        hide = (ImageView) findViewById(R.id.writing_hide);
        mRichEditor = (XCRichEditor) findViewById(R.id.richEditor);
        mRichEditor.setUpdateStatus(this);
        hide.setOnClickListener(this);
        left.setOnClickListener(this);
        right.setOnClickListener(this);
        indent = (ImageView) findViewById(R.id.indent);
        indent.setOnClickListener(this);
        add_pic = (ImageView) findViewById(R.id.add_pic);
        add_pic.setOnClickListener(this);
        textNum = (TextView) findViewById(R.id.text_num);
        iv_guide_insert = (ImageView) findViewById(R.id.iv_guide_insert);
        initStausView();
        // Progress bar colors follow the current skin, with separate resources for the default and
        // the night skin.
        if (SkinChangeHelper.getInstance().isDefaultSkin()) {
            mProgressBar.setmReachedBarColor(getResources().getColor(R.color.main_color));
            mProgressBar.setmUnReachedBarColor(getResources().getColor(R.color.color_eef1f3));
        } else {
            mProgressBar.setmReachedBarColor(getResources().getColor(R.color.main_color_night));
            mProgressBar.setmUnReachedBarColor(getResources().getColor(R.color.color_f7f8f9_252525_night));
        }
        // The guide is placed relative to the indent button, so placement waits for layout; the
        // listener removes itself only once the guide is shown, so it keeps checking while the
        // button stays hidden.
        indent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                initImageGuide(indent.getVisibility() == View.VISIBLE);
                if (iv_guide_insert.getVisibility() == View.VISIBLE) {
                    indent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });

    }

    /**
     * An empty chapter gets main_color_5 on the save button and any other length gets main_color.
     */
    private void setRightTextColor(int length) {
        int textColor = getResources().getColor(R.color.main_color);
        if (length <= 0) {
            textColor = getResources().getColor(R.color.main_color_5);
        }
        if (rightTextColor != textColor) {
            right_tv.setTextColor(textColor);
        }
    }

    /**
     * Static so the answer read from preferences and the dismissal survive across instances of the
     * screen within the process.
     */
    private static boolean isShow = true;

    /**
     * Runs on each layout of the indent button until the guide shows. The guide shows only while the
     * preference allows it and the button is visible.
     */
    public void initImageGuide(boolean isShowGuide) {
        // The guide needs both the stored preference and a visible indent button; tapping it hides
        // it and writes the preference so it never appears again.
        if (isShow && isShowGuide) {
            iv_guide_insert.setVisibility(View.VISIBLE);
            iv_guide_insert.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (iv_guide_insert.getVisibility() == View.VISIBLE) {
                        iv_guide_insert.setVisibility(View.GONE);
                        GuidePreferenceUtils.updateGuideData(CreateChapterActivity.this, GuidePreferenceUtils.CREATECHAPTERGUIDE, false);
                        isShow = false;
                    }
                }
            });
        } else {
            iv_guide_insert.setVisibility(View.GONE);
        }
        if (iv_guide_insert.getVisibility() == View.VISIBLE) {
            // Posting waits until sizes are measured, then centers the guide over the button: a
            // button at left 300 and width 60 has center 330, so a guide 200 wide gets a left
            // margin of 230.
            indent.post(new Runnable() {
                @Override
                public void run() {
                    final int indentCenterX = indent.getLeft() + indent.getWidth() / 2;
                    RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) iv_guide_insert.getLayoutParams();
                    rl.setMargins(indentCenterX - iv_guide_insert.getMeasuredWidth() / 2,
                            0, 0, 0);
                    iv_guide_insert.setLayoutParams(rl);
                }
            });
        }
    }


    private void initListener() {
        // Marker "2" sends the current draft through getWriteInfo's exit path, which finishes
        // directly when nothing changed and otherwise asks whether to save or discard.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.hideSoftInput(activity, v);
                ChapterDraft draft = mRichEditor.getChapterDraft();
                draft.setIsAutoSaveLocalData("2");
                getWriteInfo(draft);

            }
        });

        // The save button starts the submit chain; offline it stores the draft locally and
        // finishes instead.
        right_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.hideSoftInput(activity, v);

                if (right_tv.getText() == null) {
                    return;
                }
                if (!AppUtils.isNetworkAvailable()) {
                    saveLocal();
                    return;
                }

                // Marks the save as started from the button, so a successful new-chapter save goes
                // on to the follow-up screen.
                isNewIntent = true;
                if (isCanPost()) {
                    checkText();
                } else {
                    showCanNotEmpty();
                }
            }
        });

        // The first child of the content frame is watched for layout changes so onGlobalLayout can
        // infer the keyboard state from its visible frame.
        FrameLayout content = (FrameLayout) findViewById(android.R.id.content);
        childView = content.getChildAt(0);
        childView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    private void showCanNotEmpty() {
        showToast("章节内容不能为空",false);
    }

    @JavascriptInterface
    public String getDraftContent() {
        if (chapterDraft == null) {
            return "";
        } else {
            return new Gson().toJson(chapterDraft);
        }
    }

    @JavascriptInterface
    public String getNeedShowGuide() {
        // One-shot flag for the write guide: the first call returns "1" and clears the preference,
        // later calls return "0".
        boolean needShowGuide = GuidePreferenceUtils.getGuideData(this, GuidePreferenceUtils.GUIDE_CHAPTER_WRITE);
        if (needShowGuide) {
            GuidePreferenceUtils.updateGuideData(this, GuidePreferenceUtils.GUIDE_CHAPTER_WRITE, false);
            return "1";
        } else {
            return "0";
        }
    }

    @JavascriptInterface
    public void getToastContent(final String content) {

        // Script calls arrive off the main thread, so the toast is posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showToast(content,false);
            }
        });
    }

    /**
     * Central dispatch after the editor's draft is copied into chapterDraft: marker "1" only
     * writes the database, marker "2" handles leaving the screen, and any other marker submits to
     * the server.
     */
    public void getWriteInfo(ChapterDraft draft) {
        if (draft == null || chapterDraft == null) {
            showToast("未知错误,请重试", false);
            return;
        }
        updateChapter(draft);
        // Autosave path; the flag is checked again because a save or discard may have cleared it
        // after the tick began.
        if (chapterDraft.getIsAutoSaveLocalData().equals("1")) {
            if (ZalmelinApplication.isNeedSaveDraft) {
                chapterDraftDao.insertOrUpdate(chapterDraft);
                LogUtils.e("RENJIE", "getWriteInfo自动保存到本地");
            }
            return;
        }
        if (chapterDraft.getIsAutoSaveLocalData().equals("2")) {
            // Exit path: an unchanged or empty draft closes at once; otherwise an existing chapter
            // asks whether to abandon changes and a new one asks whether to save before leaving.
            boolean isDefaultData = checkIsDefaultData();
            if (!isDefaultData) {
                if (chapterDraft.isUpdate()) {
                    backUpdateAlertDialog();
                } else {
                    backAlertDialog();
                }
            } else {
                finish();
            }
            return;
        }

        try {
            // Submitting needs a positive size; when size cannot be parsed the exception is caught
            // and submission continues.
            if (NumberUtil.toInt(chapterDraft.getSize()) <= 0) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showCanNotEmpty();
                    }
                });
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Offline, NoNetWork either closes or stores the draft locally, and the server request is
        // skipped.
        if (NoNetWork()) {
            return;
        }

        // isSaving keeps a second tap from sending a duplicate request while one is in flight.
        if (!isSaving) {
            initBearDriver();
            if (chapterDraft.isUpdate()) {
                updateChapter();
            } else {
                saveChapterDraft(true);
            }
        }
    }

    /**
     * Copies only the editable fields and the save marker; ids, book and chapter ids stay as they
     * were in the working draft.
     */
    private void updateChapter(ChapterDraft draft) {
        if (chapterDraft != null && draft != null) {
            chapterDraft.setContent(draft.getContent());
            chapterDraft.setAuthor_say(draft.getAuthor_say());
            chapterDraft.setAuthor_say_position(draft.getAuthor_say_position());
            chapterDraft.setTitle(draft.getTitle());
            chapterDraft.setSize(draft.getSize());
            chapterDraft.setIsAutoSaveLocalData(draft.getIsAutoSaveLocalData());
        }
    }

    /**
     * Takes the editor's current state, stores it and closes the screen after a short toast.
     */
    private void saveLocal() {
        updateChapter(mRichEditor.getChapterDraft());
        insertChapter();
    }

    /**
     * Returns true when offline and the caller must stop: with nothing written, or nothing changed
     * from the snapshot, the screen just closes; otherwise the draft is stored locally. Returns
     * false when online.
     */
    private boolean NoNetWork() {
        if (!AppUtils.isNetworkAvailable()) {
            if (chapterDraft != null) {
                String allContent = chapterDraft.getContent().trim();
                String contentStr = allContent.replaceAll("\n", "");

                // Newlines are removed from the trimmed content, so content made only of line
                // breaks counts as empty.
                if (TextUtils.isEmpty(chapterDraft.getTitle()) && TextUtils.isEmpty(contentStr) && TextUtils.isEmpty(chapterDraft.getAuthor_say()) && TextUtils.isEmpty(chapterDraft.getCid())) {
                    finish();
                    return true;
                }
            }

            if (standardChapterDraft != null) {
                String standardTitle = standardChapterDraft.getTitle();
                String standardAllContent = standardChapterDraft.getContent();
                String standardAuthor_say = standardChapterDraft.getAuthor_say();
                String authorSayPosition = standardChapterDraft.getAuthor_say_position();
                String standardContentStr = standardAllContent.replaceAll("\n", "");
                if (chapterDraft.getTitle().equals(standardTitle) && chapterDraft.getContent().equals(standardContentStr) && chapterDraft.getAuthor_say().equals(standardAuthor_say) && chapterDraft.getAuthor_say_position().equals(authorSayPosition)) {
                    finish();
                    return true;
                }
            }
            // Changes exist and there is no network, so the draft is kept locally and
            // insertChapter closes the screen.
            insertChapter();
            return true;
        }
        return false;
    }

    private void insertChapter() {
        // After this write autosave is turned off, so the stored row is what the user sees next
        // time and no later tick overwrites it.
        chapterDraftDao.insertOrUpdate(chapterDraft);
        LogUtils.e("RENJIE", "NoNetWork");
        ZalmelinApplication.isNeedSaveDraft = false;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showToast("已保存到本地草稿", true);
            }
        });

        // Closing is delayed one second so the saved-locally toast is visible first; the post goes
        // through a view's handler.
        title.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 1000);
    }

    @JavascriptInterface
    public void jsChangeViewTitle(final String isWritePage) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isWritePage.equals("1")) {
                    right_tv.setText("保存");
                } else {
                    right_tv.setText("完成");
                }
            }
        });
    }


    /**
     * Opens the gallery picker only when some app can answer it, so on a device without one the
     * tap does nothing.
     */
    public void selectPhoto(int type) {
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, type);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != PHOTO || uploadMessageAboveL == null)
            return;
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        uploadMessageAboveL.onReceiveValue(results);
        uploadMessageAboveL = null;
    }

    private ValueCallback<Uri[]> uploadMessageAboveL;
    private ValueCallback<Uri> uploadMessage;

    public void saveChapterDraft(final boolean flag) {

        // Raised before the request so getWriteInfo and the exit dialog ignore repeated taps until
        // done() clears it.
        isSaving = true;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setPostStateView(STATE_CONTENT_POST);
            }
        });

        new WriteApi().saveChapterDraft(chapterDraft, new BaseAPI.ResponseResultListener<ResponseResult>() {
            @Override
            public void done() {
                isSaving = false;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                    }
                });
            }

            @Override
            public void onRequestDataSuccess(boolean isDataFromCache, ResponseResult data) {
                // Hides the overlay first, so an answer without a chapter id simply returns to the
                // editor.
                setPostStateView(-1);
                goneBearDriver();

                String cid = null;
                try {
                    // The new chapter id comes from the response's JSON; a missing or unreadable
                    // id is treated as a failed save.
                    JSONObject jsonObject = data.getData();
                    cid = jsonObject.getString("cid");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (TextUtils.isEmpty(cid)) {
                    return;
                }
                isNeedResetOldDraft = false;
                dismissLoadingDialog();


                // The working draft now points at the server chapter; its content is cleared
                // before it is passed on to the next screen.
                chapterDraft.setCid(cid);
                chapterDraft.setContent("");

                // Autosave stops and the local row is removed, since the server now holds the
                // chapter.
                ZalmelinApplication.isNeedSaveDraft = false;
                deleteLocalDraft();


                // A save from the button continues to the follow-up screen; a save from the exit
                // dialog only toasts and closes after one second.
                if (flag && isNewIntent) {
                    startSaveSuccessActivity();
                } else {

                    showToast("保存成功", true);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 1000);
                }
            }

            @Override
            public void onRequestDataFailed(int errorStatus, String errorMsg) {

                showToast(errorMsg, false);

                goneBearDriver();
                // Offline and -1076 leave a retry overlay, -1000 shows the content-rule notice,
                // and any other code just hides the overlay after the error toast.
                if (!AppUtils.isNetworkAvailable()) {
                    setPostStateView(STATE_TEXT_FAILE);
                    return;
                }

                if (errorStatus == -1000) {
                    setPostStateView(STATE_WL);
                    return;
                }


                if (errorStatus == -1076){

                    setPostStateView(STATE_TEXT_FAILE);
                    return;
                }

                dismissLoadingDialog();
                setPostStateView(-1);
            }
        });
    }

    /**
     * Only one such dialog is shown at a time; its confirm button only closes it.
     */
    public void showFailedDialog() {
        if (dialog != null && dialog.isShowing()) {
            return;
        }

        dialog = new SimpleDialog(this)
                .setTitle("内容包含敏感信息，无法提交")
                .setContent("申诉请联系申诉熊QQ1234567890")
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
        dialog.show();
    }

    private void startSaveSuccessActivity() {
        // A book id of "-1" goes to the save-success screen for a result, so returning with data
        // resumes editing with autosave restarted; any other book id goes to the
        // waiting-to-publish screen.
        if (chapterDraft.getBid().equals("-1")) {
            Intent intent = new Intent(this, ChapterSaveSuccess.class);
            intent.putExtra("chapterDraft", chapterDraft);
            startActivityForResult(intent, BACK_EDIT);
            if (ZalmelinApplication.isNeedSaveDraft) {
                ZalmelinApplication.isNeedSaveDraft = false;
            }
        } else {
            Intent intent = new Intent(this, WaitPublishActivity.class);
            intent.putExtra("chapterDraft", chapterDraft);
            startActivity(intent);
        }
    }

    public void updateChapter() {
        // Same guard and overlay as saveChapterDraft; the request is told whether the content
        // changed, either by an image edit, a differing online copy, or the editor's own flag.
        isSaving = true;
        setPostStateView(STATE_CONTENT_POST);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
        new WriteApi().updateChapter(chapterDraft, mOnLineChaper, isEditUpdate || mRichEditor.isUpdate(), new BaseAPI.ResponseResultListener<ResponseResult>() {
            @Override
            public void onRequestDataSuccess(boolean isDataFromCache, final ResponseResult data) {
                final Activity activity = CreateChapterActivity.this.activity;
                // The answer may arrive after the screen is gone, so views are touched only while
                // the activity still exists.
                if (ImageHelper.isContextExisted(activity)) {
                    mProgressBar.setProgress(mProgressBar.getMax());
                    setPostStateView(-1);
                    goneBearDriver();
                     // Only status 1 continues; the screen closes one second later after opening
                     // the audit screen or showing a success toast.
                     if (data.getStatus() == 1) {
                        isNeedResetOldDraft = false;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Any audit value other than 0, including a missing field read as
                                // -1, opens the audit screen.
                                if (data.getData().optInt("audit", -1) != 0) {
                                    startActivity(new Intent(CreateChapterActivity.this.activity, AuditActivity.class)
                                            .putExtra("isSingleBook", getIntent().getBooleanExtra("isSingleBook", false)));
                                } else {
                                    showToast("修改成功", true );
                                }
                                dismissLoadingDialog();
                                ZalmelinApplication.isNeedSaveDraft = false;
                                deleteLocalDraft();

                                finish();
                            }
                        }, 1000);

                    }
                }
            }

            @Override
            public void done() {
                isSaving = false;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                    }
                });
            }

            @Override
            public void onRequestDataFailed(int errorStatus, String errorMsg) {
                goneBearDriver();
                // Code -136 gets a dialog instead of a toast; the other codes follow the same
                // overlay choices as saveChapterDraft.
                if (errorStatus != -136) {
                    showToast(errorMsg, false);
                }

                if (!AppUtils.isNetworkAvailable()) {
                    setPostStateView(STATE_TEXT_FAILE);
                    return;
                }

                if (errorStatus == -1000) {
                    setPostStateView(STATE_WL);
                    return;
                }

                if (errorStatus == -1076) {
                    setPostStateView(STATE_TEXT_FAILE);
                    return;
                }
                Activity act = CreateChapterActivity.this.activity;
                if (ImageHelper.isContextExisted(act)) {
                    if (errorStatus == -136) {

                        SimpleDialog simpleDialog = new SimpleDialog(activity);
                        simpleDialog.setContent(errorMsg).setTitle("此章节已开通付费").setPositiveButton("确认", null).show();
                    }
                }
                dismissLoadingDialog();
                setPostStateView(-1);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void finish() {
        destroy_2();
        super.finish();
    }

    private void destroy_2() {
        // When autosave is still on, nothing has saved or discarded the draft yet, so the stored
        // row is checked for deletion.
        if (ZalmelinApplication.isNeedSaveDraft) {
            ZalmelinApplication.isNeedSaveDraft = false;
            checkNeedDeleteLocalDraft();
        }
        handler.removeCallbacks(runnable);
        // removeOnGlobalLayoutListener exists only from API 16, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            childView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }

    }

    /**
     * Deletes the stored row when it holds nothing, or when it matches the snapshot and the screen
     * was not opened from a local draft; a local draft that is unchanged is kept.
     */
    public void checkNeedDeleteLocalDraft() {
        ChapterDraft draft = chapterDraftDao.getById(chapterDraft.getId());
        if (draft == null) {
            return;
        }
        // The stored row may keep its text in a file, so that file is read before the emptiness
        // check.
        if (!TextUtils.isEmpty(draft.getContentPathId())) {
            String filePath = IOUtil.getDraftPath(this) + chapterDraft.getContentPathId();
            String contentText = FileUtil.getFileString(filePath, IOUtil.charset);
            draft.setContent(contentText);
        }

        String allContent = draft.getContent().trim();
        String contentStr = allContent.replaceAll("\n", "");
        if (TextUtils.isEmpty(draft.getTitle()) && TextUtils.isEmpty(contentStr) && TextUtils.isEmpty(draft.getAuthor_say()) && TextUtils.isEmpty(draft.getCid())) {
            deleteLocalDraft();
            return;
        }

        boolean isDefaultData = checkIsDefaultData();

        if (isDefaultData && !isLocalDraft) {
            deleteLocalDraft();

        }
    }

    /**
     * True when the working draft is empty, or when its title, content, author note and note
     * position all equal the snapshot's, with newlines removed from the snapshot content before
     * comparing; false without a snapshot.
     */
    private boolean checkIsDefaultData() {
        if (chapterDraft != null) {
            String allContent = chapterDraft.getContent().trim();
            String contentStr = allContent.replaceAll("\n", "");
            if (TextUtils.isEmpty(chapterDraft.getTitle()) && TextUtils.isEmpty(contentStr) && TextUtils.isEmpty(chapterDraft.getAuthor_say()) && TextUtils.isEmpty(chapterDraft.getCid())) {
                return true;
            }
        }

        if (standardChapterDraft == null) {
            return false;
        }
        String standardTitle = standardChapterDraft.getTitle();

        String standardAllContent = standardChapterDraft.getContent();
        String standardContentStr = standardAllContent.replaceAll("\n", "");

        String standardAuthorSay = standardChapterDraft.getAuthor_say();
        String standardAuthorSayPosition = standardChapterDraft.getAuthor_say_position();

        boolean isSame = true;
        isSame &= chapterDraft.getAuthor_say_position().equals(standardAuthorSayPosition);
        isSame &= chapterDraft.getAuthor_say().equals(standardAuthorSay);

        isSame &= chapterDraft.getContent().equals(standardContentStr);
        isSame &= chapterDraft.getTitle().equals(standardTitle);
        return isSame;
    }

    private void deleteLocalDraft() {
        // Runs on the UI thread: removes the row with this draft's id and, after a discard of a
        // local draft, writes the snapshot back so the draft returns to its state at open.
        LogUtils.e("RENJIE", "deleteLocalDraft");
        // Cleared before the asynchronous delete so no autosave tick writes the row again.
        ZalmelinApplication.isNeedSaveDraft = false;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                chapterDraftDao.deleteByGeneId(chapterDraft.getId());
                if (isNeedResetOldDraft) {
                    chapterDraftDao.insertOrUpdate(standardChapterDraft);
                    LogUtils.e("RENJIE", "deleteLocalDraft删除掉自动保存的数据后要还原原有的草稿");
                }
            }
        });

    }

    public void backAlertDialog() {
        new SimpleDialog(this)
                .setTitle("确认退出文章编辑？")
                .setContent("退出后将丢失未保存的内容")
                .setPositiveButton("保存并退出", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Save and leave: offline this stores or closes through NoNetWork; online
                        // it runs the full submit chain.
                        if (NoNetWork()) {
                            return;
                        }

                        if (isSaving) {
                            return;
                        }
                        // A save started here ends with a toast and close instead of the follow-up
                        // screen.
                        isNewIntent = false;
                        if (CreateChapterActivity.this.isCanPost()) {
                            checkText();
                        } else {
                            showCanNotEmpty();
                        }

                    }
                }).setNegativeButton("直接退出", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leave without saving: a local draft is restored to its snapshot, while a draft
                // made on this screen is simply removed.
                if (chapterDraft != null) {
                    if (isLocalDraft) {
                        isNeedResetOldDraft = true;
                    }
                }
                deleteLocalDraft();
                finish();

            }
        }).show();
    }

    /**
     * Exit dialog for an existing chapter: the positive button only closes the dialog, and the
     * negative one discards edits the same way as in backAlertDialog.
     */
    public void backUpdateAlertDialog() {
        new SimpleDialog(this)
                .setTitle("")
                .setContent("真的要放弃修改吗")
                .setPositiveButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                }).setNegativeButton("放弃修改", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (chapterDraft != null) {
                    if (isLocalDraft) {
                        isNeedResetOldDraft = true;
                    }
                }
                deleteLocalDraft();
                CreateChapterActivity.this.finish();

            }
        }).show();
    }

    private void initStandardData() {
        if (chapterDraft == null) {
            return;
        }
        // Field by field copy, so later changes to chapterDraft do not reach the snapshot.
        standardChapterDraft = new ChapterDraft();
        standardChapterDraft.setId(chapterDraft.getId());
        standardChapterDraft.setBid(chapterDraft.getBid());
        standardChapterDraft.setLocalData(chapterDraft.isLocalData());
        standardChapterDraft.setBookName(chapterDraft.getBookName());
        standardChapterDraft.setUpdate_time(chapterDraft.getUpdate_time());
        standardChapterDraft.setIsAutoSaveLocalData(chapterDraft.getIsAutoSaveLocalData());
        standardChapterDraft.setContent(chapterDraft.getContent());
        standardChapterDraft.setAuthor_say(chapterDraft.getAuthor_say());
        standardChapterDraft.setAuthor_say_position(chapterDraft.getAuthor_say_position());
        standardChapterDraft.setUpdate(chapterDraft.isUpdate());
        standardChapterDraft.setTitle(chapterDraft.getTitle());
        standardChapterDraft.setSize(chapterDraft.getSize());
        standardChapterDraft.setCid(chapterDraft.getCid());
        standardChapterDraft.setIs_indent(chapterDraft.getIs_indent());

        // A draft with no author note, title or content leaves the editor untouched.
        if (TextUtils.isEmpty(chapterDraft.getAuthor_say()) && TextUtils.isEmpty(chapterDraft.getTitle()) && TextUtils.isEmpty(chapterDraft.getContent())) {
            return;
        }
        mRichEditor.updatachapter(chapterDraft);
        // Is_indent 1 shows the icon that offers removing the indent, matching the toggle in
        // onClick.
        if (chapterDraft.getIs_indent() == 1)
            indent.setImageResource(R.drawable.icon_noretract_36);
        else
            indent.setImageResource(R.drawable.icon_retract_36);

    }

    public void initBearDriver() {
        // Loads the GIF only when it is not already running and the activity is still alive; the
        // size matches the layout set in initStausView.
        if (!isGifRunning && !(activity == null || CreateChapterActivity.this.activity.isFinishing())) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Glide.with((Activity) CreateChapterActivity.this.activity)
                            .load(R.drawable.write_bea)
                            .asGif()
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .override(DisplayUtil.getScreenWidth(), (int) DisplayUtil.dpToPx(CreateChapterActivity.this.activity.getResources(), 216))
                            .into(iv_beardriver);
                    isGifRunning = true;
                }
            });

        }
    }

    public void goneBearDriver() {
        // Clearing the view's Glide load stops the GIF and allows initBearDriver to load it again.
        Glide.clear(iv_beardriver);
        isGifRunning = false;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.writing_hide:
                // Uses the state tracked by onGlobalLayout to toggle the keyboard.
                if (keyBoardShow) {
                    KeyboardUtils.hideSoftInput(this);
                } else {
                    mRichEditor.showKeyBoard();
                }
                break;
            case R.id.move_left:
                mRichEditor.leftMove();
                break;
            case R.id.move_right:
                mRichEditor.rightMove();
                break;
            case R.id.indent:
                if (mRichEditor != null) {
                    if (mRichEditor.isIndent()) {
                        mRichEditor.setIndent(false);
                        indent.setImageResource(R.drawable.icon_retract_36);
                    } else {
                        mRichEditor.setIndent(true);
                        indent.setImageResource(R.drawable.icon_noretract_36);
                    }
                }
                break;
            case R.id.add_pic:
                isReplace = false;
                KeyboardUtils.hideSoftInput(this);
                // The editor limits how many images one chapter may hold; permission is asked only
                // below that limit.
                if (mRichEditor.isInsertImage()) {
                    requestPermission();
                } else {
                    showToast("已达添加图片上限", false);
                }

                break;
            case R.id.select_photo:
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                // The same popup serves adding and replacing; isReplace picks which request code
                // the result comes back with.
                if (!isReplace) {
                    selectPhoto(PHOTO);
                } else {
                    selectPhoto(REPLACEPHOTO);
                }
                break;
            case R.id.take_photo:
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                if (!isReplace) {
                    takePhoto(TAKEPHOTO);
                } else {
                    takePhoto(TAKEREPLACEPHOTO);
                }
                break;
            case R.id.photo_cancel:
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                break;
        }
    }

    @Override
    public void updateWordNo(int length) {
        // Counts above 20000 are shown in pink as a warning; the count also sets the save button
        // color.
        textNum.setText(length + "字");
        if (length > 20000)
            textNum.setTextColor(getResources().getColor(R.color.pink));
        else
            textNum.setTextColor(getResources().getColor(R.color.gray_abaeb0));
        setRightTextColor(length);
    }

    public String getTextLength() {
        // Strips the unit suffix that updateWordNo appends, so a label such as 1234 followed by
        // the suffix gives "1234"; callers parse it with a default of zero.
        return textNum.getText().toString().replace("字", "");
    }

    @Override
    public void updateInsert(boolean isInsert) {
        // The editor reports whether inserting is possible; the image and indent buttons hide
        // together, and hiding the indent button also keeps the guide hidden.
        if (isInsert) {
            add_pic.setVisibility(View.VISIBLE);
            indent.setVisibility(View.VISIBLE);
        } else {
            add_pic.setVisibility(View.GONE);
            indent.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateSay(String content) {
        // Opens the author note screen with the current note and display choice; its answer comes
        // back in onActivityResult under request and result code 9.
        Bundle bundle = new Bundle();
        bundle.putString("key-content", content);
        if (!TextUtils.isEmpty(showType)) {
            bundle.putString("key-string", showType);
        } else {
            bundle.putString("key-string", "1");
        }
        JumpUtils.toActivityForResult(this, AuthorWordActivity.class, bundle, 9);
    }

    @Override
    public void replaceImage(ImageView iv, EditItem item) {
        // Keeps the tapped image so the photo result can replace it, then follows the same
        // permission and popup path as adding.
        this.replaceIV = iv;
        isReplace = true;
        this.replaceItem = item;
        KeyboardUtils.hideSoftInput(this);
        requestPermission();
    }

    public void requestPermission() {
        RxPermissions rxPermissions = new RxPermissions(this);
        // RxPermissions reports a single true only when all three permissions are granted, so a
        // refusal of any one shows the toast.
        rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            showPhotoSelect();
                        } else {
                            CommonTools.showToast(CreateChapterActivity.this, "请打开存储及拍照权限", false);
                        }
                    }
                });
    }

    public void showPhotoSelect() {
        CustomPopupWindow.Builder builder = new CustomPopupWindow.Builder();
        // The popup is anchored at the bottom of the screen with a dimmed background; its three
        // buttons are routed to this activity's onClick.
        popupWindow = builder
                .setContext(this)
                .setContentView(R.layout.popupwindow_selection_photo)
                .setwidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setheight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setFouse(true)
                .setOutSideCancel(true)
                .setBackGroudAlpha(this, 0.5f)
                .builder()
                .showAtLocation(R.layout.activity_create_chapter, Gravity.BOTTOM, 0, 0);

        popupWindow.getItemView(R.id.take_photo).setOnClickListener(this);
        popupWindow.getItemView(R.id.select_photo).setOnClickListener(this);
        popupWindow.getItemView(R.id.photo_cancel).setOnClickListener(this);
    }

    private WriteApi getWriteApi() {
        // One WriteApi is created lazily and reused for text checks and image uploads, while
        // saving and updating each create their own.
        if (mWriteApi == null) {
            mWriteApi = new WriteApi();
        }
        return mWriteApi;
    }

    private boolean isCanPost() {
        return mRichEditor.canPost();
    }

    private void checkText() {
        // First link of the submit chain: shows the checking overlay and sends the editor's text
        // for a content check.
        initBearDriver();
        setPostStateView(STATE_SH);
        getWriteApi().checkText(mRichEditor.getCheckText(), new BaseAPI.ResponseResultListener<ResponseResult>() {
            @Override
            public void done() {

            }

            @Override
            public void onRequestDataSuccess(boolean isDataFromCache, ResponseResult data) {
                // On any answer the bar is filled and the simulated ticker is stopped before
                // deciding the next step.
                mProgressBar.setProgress(mProgressBar.getMax());
                mProgressBar.removeCallbacks(mTextRunnable);
                if (data != null) {
                    if (data.getStatus() == 1) {
                        // A passed check goes on to upload images first when the editor has any to
                        // send, otherwise straight to saving; a failed check shows the
                        // content-rule notice. A null answer leaves the overlay as it is.
                        if (checkPostImage()) {
                            postImage(mRichEditor.getPostImage());
                        } else {
                            getWriteInfo(mRichEditor.getChapterDraft());
                        }
                    } else {
                        goneBearDriver();
                        setPostStateView(STATE_WL);
                    }
                }
            }

            @Override
            public void onRequestDataFailed(int errorStatus, String errorMsg) {
                goneBearDriver();


                // -1000 means the content was rejected, shown as the rule notice without retry;
                // any other failure shows retry.
                if (errorStatus == -1000) {
                    setPostStateView(STATE_WL);
                    return;
                }


                setPostStateView(STATE_SH_FAILE);
            }
        });
    }

    private boolean checkPostImage() {
        return mRichEditor.checkPostImage();
    }

    private void postImage(final List<ImageModel> postImage) {
        initBearDriver();
        setPostStateView(STATE_IMAGE_POST);
        // Stored for the image counter in mTextRunnable; the returned future lets the save-locally
        // button cancel the upload.
        mPostImageSize = postImage.size();
        future = getWriteApi().postChapterImage(CreateChapterActivity.this, postImage, new UploadListner() {
            @Override
            public void onSuccess(String result) {
                TData<List<ImageModel>> data = JsonParser.fromJsonArray(result, ImageModel.class);

                if (data != null) {
                    if (data.getStatus() == AppUtil.SUCCESS) {
                        List<ImageModel> url = data.getData();
                        // The answer must list exactly one address per uploaded image; then the
                        // editor swaps in the server addresses and saving continues. A null parse
                        // result leaves the overlay unchanged.
                        if (url != null && url.size() > 0 && url.size() == postImage.size()) {
                            mRichEditor.updateImage(postImage, url);
                            getWriteInfo(mRichEditor.getChapterDraft());
                        } else {
                            setPostStateView(STATE_IMAGE_FAILE);
                            goneBearDriver();
                        }
                    } else {
                        setPostStateView(STATE_IMAGE_FAILE);
                        goneBearDriver();
                    }
                }
            }

            @Override
            public void onProgress(long current, long max) {
                // Multiplying before dividing keeps precision, and doing it in long avoids
                // overflow before the cast: 3,000,000 of 4,000,000 bytes gives 75.
                mProgress = (int) ((current * 100) / max);
                mImageNum.postDelayed(mTextRunnable, POST_DELAYED_TIME);
            }

            @Override
            public void onFaile(String error) {
                goneBearDriver();

                // A cancelled upload, triggered by the save-locally button, only hides the
                // overlay; other failures show retry.
                if (StringUtil.parseEmpty(error).equals("cancel")) {
                    setPostStateView(-1);
                    return;
                }
                setPostStateView(STATE_IMAGE_FAILE);
            }
        });

    }

    private void setPostStateView(int action) {
        // Long chapters get a slower ticker: above 3000 words steps of 0 to 9 every 100 ms,
        // otherwise 0 to 39 every 80 ms.
        int textNum = NumberUtil.toInt(getTextLength(), 0);
        if (textNum > 3000) {
            POST_DELAYED_TIME = 100;
            RANDOM = 10;
        } else {
            POST_DELAYED_TIME = 80;
            RANDOM = 40;
        }
        // Every call first hides both overlays, zeroes the bar and removes pending ticks from both
        // views, so each state starts from a clean slate and -1 leaves nothing shown.
        rl_process_update.setVisibility(View.GONE);
        mFaileLayout.setVisibility(View.GONE);
        mProgressBar.setProgress(0);
        mProgressBar.removeCallbacks(mTextRunnable);
        mImageNum.removeCallbacks(mTextRunnable);
        mProgress = -1;
        STATE_TYPE = action;
        if (action == STATE_SH) {
            mStatusTitle.setText("文章内容审核中");
            mNoLiveApp.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.VISIBLE);
            mProgressBar.postDelayed(mTextRunnable, POST_DELAYED_TIME);
            mSaveTextView.setVisibility(View.INVISIBLE);
            mImageNum.setVisibility(View.INVISIBLE);
            mStatusNotice.setVisibility(View.INVISIBLE);
            rl_process_update.setVisibility(View.VISIBLE);
        } else if (action == STATE_WL) {
            // Content-rule notice: the span offsets below are positions in this exact text, so
            // changing the text requires moving them; the clickable range opens the rules page,
            // and the retry button is hidden.
            mStatusFailTitle.setText("可能包含违反\n作品发布条例的内容");
            SpannableString spannableString = new SpannableString("请参考《白熊阅读作品发布条例》对您的文章\n内容进行修改，如有疑问，请联系申诉熊QQ：1234567890");

            ForegroundColorSpan blueSpan;
            if (SkinChangeHelper.getInstance().isDefaultSkin()) {
                blueSpan = new ForegroundColorSpan(Color.parseColor("#2e9fff"));
            } else {
                blueSpan = new ForegroundColorSpan(getResources().getColor(R.color.main_color_night));
            }
            ClickableSpan clickableSpan2 = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(CreateChapterActivity.this.activity, WebActivity.class);
                    intent.putExtra("key_intent_url", "https://topic.reader.example/measures/regulation.html");
                    intent.putExtra("web_title", "白熊阅读作品发布条例");
                    startActivity(intent);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(getResources().getColor(SkinChangeHelper.getInstance().isDefaultSkin() ? R.color.subscribe_btn : R.color.color_2e9fff_night));
                    ds.setUnderlineText(false);
                }
            };
            spannableString.setSpan(clickableSpan2, 3, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(blueSpan, 3, 15, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableString.setSpan(blueSpan, 42, 52, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            mFaileText.setText(spannableString);
            mFaileText.setMovementMethod(LinkMovementMethod.getInstance());
            mFaileText.setVisibility(View.VISIBLE);
            mFailSaveLoacalTv.setText("返回继续编辑");
            mFailSaveLoacalTv.setVisibility(View.VISIBLE);
            mClickRetry.setVisibility(View.GONE);
            mFaileLayout.setVisibility(View.VISIBLE);
        } else if (action == STATE_CONTENT_POST) {
            mStatusTitle.setText("文章内容上传中");
            mNoLiveApp.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.VISIBLE);
            mProgressBar.postDelayed(mTextRunnable, POST_DELAYED_TIME);
            mFailSaveLoacalTv.setVisibility(View.INVISIBLE);
            mSaveTextView.setVisibility(View.INVISIBLE);
            mImageNum.setVisibility(View.INVISIBLE);
            mStatusNotice.setVisibility(View.INVISIBLE);
            rl_process_update.setVisibility(View.VISIBLE);
        } else if (action == STATE_IMAGE_POST) {
            // The image state does not start the ticker itself; onProgress posts it as upload
            // reports arrive.
            mStatusTitle.setText("图片上传中");
            mNoLiveApp.setVisibility(View.INVISIBLE);
            mImageNum.setVisibility(View.VISIBLE);
            mStatusNotice.setVisibility(View.VISIBLE);
            mSaveTextView.setVisibility(View.VISIBLE);
            rl_process_update.setVisibility(View.VISIBLE);
        } else if (action == STATE_IMAGE_FAILE) {
            postFailSatus();
        } else if (action == STATE_TEXT_FAILE || action == STATE_SH_FAILE) {
            postFailSatus();
        }
    }

    private void postFailSatus() {
        // Shared failure view for image, text and check failures: retry and save-locally choices
        // without the rule notice.
        mFaileText.setVisibility(View.GONE);
        mStatusFailTitle.setText("上传失败");
        mClickRetry.setVisibility(View.VISIBLE);
        mFailSaveLoacalTv.setText("先保存本地,稍后再上传");
        mFailSaveLoacalTv.setVisibility(View.VISIBLE);
        mFaileLayout.setVisibility(View.VISIBLE);
    }

    public String getShowType() {
        return showType;
    }

    public ChapterDraft getChapterDraft() {
        // Creates an empty draft on demand so callers always get a non-null draft.
        if (chapterDraft == null) {
            chapterDraft = new ChapterDraft();
        }
        return chapterDraft;
    }


    private void initStausView() {
        mStatusTitle = (TextView) findViewById(R.id.status_progress);
        mProgressBar = (HorizontalProgressBarWithNumber) findViewById(R.id.progress_chapter);
        mSaveTextView = (TextView) findViewById(R.id.save_loacal_bt);
        mImageNum = (TextView) findViewById(R.id.image_num);
        mStatusFailTitle = (TextView) findViewById(R.id.status_progress_fail);
        mClickRetry = (TextView) findViewById(R.id.click_retry);
        mFailSaveLoacalTv = (TextView) findViewById(R.id.fail_save_loacal_bt);
        mStatusNotice = (TextView) findViewById(R.id.fail_text);
        mFaileLayout = (RelativeLayout) findViewById(R.id.rl_process_fail);
        mFaileText = (TextView) findViewById(R.id.fail_fail_text);
        mNoLiveApp = (TextView) findViewById(R.id.alert_text);
        mFailSaveLoacalTv.setOnClickListener(onClickListener);
        mSaveTextView.setOnClickListener(onClickListener);
        mClickRetry.setOnClickListener(onClickListener);
        // The GIF view is sized to the full screen width and 216 dp high, the same size
        // initBearDriver asks Glide for.
        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) iv_beardriver.getLayoutParams();
        rl.height = (int) DisplayUtil.dpToPx(activity.getResources(), 216);
        rl.width = DisplayUtil.getScreenWidth();
        iv_beardriver.setLayoutParams(rl);


    }

    /**
     * Handles the overlay's buttons: save locally, the rules link and retry.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.fail_save_loacal_bt:
                    // After a rule notice this button means return to editing, so it only hides
                    // the overlay; after other failures it also stores the draft locally and
                    // closes.
                    if (STATE_TYPE == STATE_WL) {
                        setPostStateView(-1);
                    } else {

                        setPostStateView(-1);
                        saveLocal();

                    }
                    break;
                case R.id.save_loacal_bt:
                    saveLocal();
                    // Saving locally during an image upload also cancels the upload, which reports
                    // cancel to onFaile and hides the overlay.
                    if (future != null && !future.isCancelled()) {
                        future.cancel();
                    }
                    break;
                case R.id.fail_fail_text:
                    Intent intent = new Intent(activity, WebActivity.class);
                    intent.putExtra("key_intent_url", "https://topic.reader.example/measures/regulation.html");
                    intent.putExtra("web_title", "白熊阅读作品发布条例");
                    startActivity(intent);
                    break;
                case R.id.click_retry:
                    if (!AppUtils.isNetworkAvailable()) {
                        showToast("当前无网络链接", false);
                        return;
                    }
                    // Retry repeats only the failed stage: the image upload, the save, or the text
                    // check.
                    if (STATE_TYPE == STATE_IMAGE_FAILE) {
                        postImage(mRichEditor.getPostImage());
                    } else if (STATE_TYPE == STATE_TEXT_FAILE) {
                        getWriteInfo(mRichEditor.getChapterDraft());
                    } else if (STATE_TYPE == STATE_SH_FAILE) {
                        checkText();
                    }
                    break;
            }
        }
    };


    @Override
    public void onBackPressed() {
        back.performClick();
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        childView.getWindowVisibleDisplayFrame(r);
        int visibleHeight = r.bottom - r.top;
        // The first layout pass only records a baseline, and unchanged heights are ignored, so the
        // icon is updated only when the visible height changes.
        if (uiheight == -1) {
            uiheight = visibleHeight;
            return;
        }
        if (uiheight == visibleHeight) {
            return;
        }
        int contentHeight = childView.getRootView().getHeight();
        boolean flag = false;
        // The keyboard counts as shown when it covers more than a quarter of the root view: with a
        // root of 1920 and a visible height of 1100, 820 is above 480.
        if (contentHeight - visibleHeight > (contentHeight / 4)) {
            flag = true;
        }
        if (flag) {
            hide.setImageResource(R.mipmap.icon_keyboard_down_36);
            keyBoardShow = true;
        } else {
            hide.setImageResource(R.mipmap.icon_keyboard_up_36);
            keyBoardShow = false;
        }
        uiheight = visibleHeight;
    }

    private void getOnlineChapter(String cid) {
        // A chapter without an id has no online copy, so nothing is fetched.
        if (TextUtils.isEmpty(cid))
            return;
        new WriteApi().getChapterContent(cid, new BaseAPI.ResponseResultListener<ResponseResult>() {
            @Override
            public void done() {
                dismissLoadingDialog();
            }

            @Override
            public void onRequestDataSuccess(boolean isDataFromCache, ResponseResult data) {
                mOnLineChaper = new Gson().fromJson("" + data.getData(), ChapterDraft.class);
                if (mOnLineChaper != null && chapterDraft != null && mRichEditor.getChapterDraft() != null) {
                    // Marks the content as changed when the server copy differs from the editor's
                    // current content; a failed fetch leaves the flag as it was.
                    isEditUpdate = !mOnLineChaper.getContent().equals(mRichEditor.getChapterDraft().getContent());
                }
            }

            @Override
            public void onRequestDataFailed(int errorStatus, String errorMsg) {

            }
        });
    }

    /**
     * True once an image was added or replaced, or the online copy differs from the editor; passed
     * to the update request as the content-changed flag.
     */
    private boolean isEditUpdate;

    public void setIsEditUpdate() {
        // Only an existing chapter has an online copy worth comparing against.
        if (chapterDraft.isUpdate()) {
            getOnlineChapter(chapterDraft.getCid());
        }
    }


}
