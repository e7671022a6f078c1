/*
 * Runs the post editor screen. It hosts a rich editor for the title, body text, images and
 * mentioned users. It also gathers pictures from the gallery or the camera, compresses them, and
 * inserts or swaps them in the editor. Publishing goes through the presenter in stages: savePost
 * sends the text, backPostID stores the returned post id and starts image saving, and
 * showUpdateStatus moves the progress and failure panels through the status codes declared below.
 * While an upload stage runs, the Handler animates an estimated progress bar. The fields
 * isReplace, replaceItem and path carry state from a click or camera launch to the matching
 * onActivityResult branch.
 */
package com.zalmelin.app.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.base.MvpBaseActivity;
import com.zalmelin.app.bean.PostBean;
import com.zalmelin.app.data.model.User;
import com.zalmelin.app.databinding.ActivityPostBinding;
import com.zalmelin.app.dialog.SimpleDialog;
import com.zalmelin.app.event.ShareContent;
import com.zalmelin.app.mvp.contract.PostContract;
import com.zalmelin.app.mvp.presenter.CreatePostPresenter;
import com.zalmelin.app.photo.luban.LuBanHelper;
import com.zalmelin.app.skinloader.skinHelp.SkinChangeHelper;
import com.zalmelin.app.utils.AbImageUtil;
import com.zalmelin.app.utils.DisplayUtil;
import com.zalmelin.app.utils.JumpUtils;
import com.zalmelin.app.utils.KeyboardUtils;
import com.zalmelin.app.view.CustomPopupWindow;
import com.zalmelin.app.view.richedittext.EditItem;
import com.zalmelin.app.view.richedittext.XRichEditor;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.engine.library.common.tools.CommonTools;
import com.tbruyelle.rxpermissions2.RxPermissions;

import de.greenrobot.event.EventBus;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Acts as the single click listener for its own buttons and for the photo popup's items. It also
 * acts as the layout listener that detects the soft keyboard, and as the editor's callback for
 * word counts, cursor position and image replacement.
 */
public class CreatePostActivity extends MvpBaseActivity<CreatePostPresenter> implements PostContract.IView, View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener, XRichEditor.UpdateStatusListener {


    private ActivityPostBinding binding;
    /**
     * The first child of the content frame; its visible display frame is measured on every layout
     * pass to tell whether the keyboard is open.
     */
    private View childView;
    private CustomPopupWindow popupWindow;
    /**
     * Written only by onGlobalLayout and read by the writing_hide toggle, so it is only as current
     * as the last layout pass.
     */
    private boolean keyBoardShow;
    /**
     * Milliseconds between two ticks of the estimated progress animation.
     */
    private int POST_DELAYED_TIME = 80;
    /**
     * -1 means no height has been recorded yet; the first layout pass stores a baseline instead of
     * judging the keyboard.
     */
    private int uiheight = -1;
    /**
     * Only colors the word counter in updateWordNo; the publish click compares contentNum against
     * its own literal 20000.
     */
    private int wordLimit = 20000;

    /**
     * Stays -1 for a new post until backPostID supplies an id; it is filled from the bean when an
     * existing post is loaded, and it is passed to every save call.
     */
    private int postId = -1;
    /**
     * Last code given to showUpdateStatus, -1 before any; the retry button acts only when this is
     * TEXT_UPDATE_FAIL or IMAGE_UPDATE_FAIL.
     */
    private int status = -1;
    /**
     * Chooses between the insert and replace request codes when a popup item is clicked; add_pic
     * clears it and replaceImage sets it.
     */
    private boolean isReplace;
    /**
     * Absolute path of the file the camera was told to write to; the TAKEPHOTO and
     * TAKEREPLACEPHOTO results read it because the camera writes to it directly.
     */
    private String path;
    /**
     * Editor item chosen for replacement; its path identifies which image replaceImagePath swaps.
     */
    private EditItem replaceItem;
    private int contentNum;
    private int titleNum;
    /**
     * Refreshed on every getImages call and used by the Handler as the total in the "uploaded /
     * total" image counter.
     */
    private int imageNum;
    private PostBean postBean;
    /**
     * Request codes that route onActivityResult; PHOTO and TAKEPHOTO are also passed to
     * insertImage.
     */
    public static final int PHOTO = 100;
    public static final int BACK_EDIT = 101;
    public static final int REPLACEPHOTO = 300;
    public static final int TAKEPHOTO = 400;
    public static final int TAKEREPLACEPHOTO = 500;
    public static final int  AT_CODE= 111;

    /**
     * Upload status codes for showUpdateStatus; TEXT_UPDATE_START and TEXT_UPDATE_SUCCESS double
     * as Handler message codes for the two progress animations.
     */
    public static final int TEXT_UPDATE_START = 0;
    public static final int TEXT_UPDATE_SUCCESS = 1;
    public static final int TEXT_UPDATE_FAIL = 2;
    public static final int TEXT_AUDIT_FAIL = 3;

    public static final int IMAGE_UPDATE_START = 4;
    public static final int IMAGE_SUCCESS = 5;
    public static final int IMAGE_AUDIT_FAIL = 6;
    public static final int IMAGE_UPDATE_FAIL = 7;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_post;
    }

    @Override
    protected void initView() {
        // Binds to the view already inflated from getLayoutId rather than inflating a new one.
        binding = DataBindingUtil.bind(getContentView());
        binding.titlebarLeftIb.setOnClickListener(this);
        binding.writingHide.setOnClickListener(this);
        // Null when a new post is written; initData loads it into the editor when present.
        postBean = (PostBean) getIntent().getParcelableExtra("PostBean");
        binding.addPic.setOnClickListener(this);
        binding.moveLeft.setOnClickListener(this);
        binding.moveRight.setOnClickListener(this);
        binding.titlebarRightTv.setOnClickListener(this);
        binding.at.setOnClickListener(this);
        FrameLayout content = (FrameLayout) findViewById(android.R.id.content);
        childView = content.getChildAt(0);
        // Every later layout pass of this view calls onGlobalLayout, which is how keyboard show
        // and hide is noticed.
        childView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        binding.richEditor.setUpdateStatus(this);
        binding.clickRetry.setOnClickListener(this);
        binding.reedite.setOnClickListener(this);
        // Publishing stays disabled until checkPublish sees a title length above zero.
        binding.titlebarRightTv.setEnabled(false);
        // Progress bar colors follow the active skin; the night skin gets its own pair.
        if (SkinChangeHelper.getInstance().isDefaultSkin()) {
            binding.progressChapter.setmReachedBarColor(getResources().getColor(R.color.main_color));
            binding.progressChapter.setmUnReachedBarColor(getResources().getColor(R.color.color_eef1f3));
        } else {
            binding.progressChapter.setmReachedBarColor(getResources().getColor(R.color.main_color_night));
            binding.progressChapter.setmUnReachedBarColor(getResources().getColor(R.color.color_f7f8f9_252525_night));
        }

        loadGIF();
        initFailText();
    }

    /**
     * The span offsets 3–15 and 42–51 are fixed character positions in the layout's fail text. If
     * that text changes length or wording, they must be changed with it, or setSpan throws
     * IndexOutOfBoundsException for ranges past the end.
     */
    private void initFailText() {
        SpannableString builder = new SpannableString(binding.failFailText.getText());

        ForegroundColorSpan blueSpan;
        if (SkinChangeHelper.getInstance().isDefaultSkin()) {
            blueSpan = new ForegroundColorSpan(Color.parseColor("#2e9fff"));
        } else {
            blueSpan = new ForegroundColorSpan(getResources().getColor(R.color.main_color_night));
        }

        // Characters 3–15 become a link that opens WebActivity on the posting rules page with a
        // fixed title.
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(activity, WebActivity.class);
                intent.putExtra("key_intent_url", "https://www.community.example/mobile/community_rule_default.html");
                intent.putExtra("web_title", "社区帖子发布条例");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Color comes from the skin at draw time and the default link underline is turned
                // off.
                ds.setColor(getResources().getColor(SkinChangeHelper.getInstance().isDefaultSkin() ? R.color.subscribe_btn : R.color.color_2e9fff_night));
                ds.setUnderlineText(false);
            }
        }, 3, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(blueSpan, 3, 15, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.setSpan(blueSpan, 42, 51, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        binding.failFailText.setText(builder);
        // Without LinkMovementMethod the TextView does not pass touches to the ClickableSpan, so
        // the link would not react.
        binding.failFailText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void initData() {
        // The presenter is initialized first, then a bean passed in the Intent is loaded;
        // showHistoryPost can also load a bean later.
        mPresenter.init();
        if (postBean != null) {
            binding.richEditor.loadData(postBean);
            // Taking the id from the bean makes savePost update that post instead of creating a
            // new one.
            postId = postBean.getPostId();
        }
    }

    @Override
    public void onClick(View v) {
        // Popup item ids share this switch because showPhotoSelect registers this activity on
        // them.
        switch (v.getId()) {
            case R.id.titlebar_left_ib:
                KeyboardUtils.hideSoftInput(this);
                backAlertDialog();
                break;
            case R.id.titlebar_right_tv:
                KeyboardUtils.hideSoftInput(this);
                // The word limit is checked before the title, so an over-long body is reported
                // even when the title is also empty. A title of only spaces counts as empty after
                // trim, but the untrimmed title is what gets saved.
                if (contentNum > 20000) {
                    showFaild("帖子描述最大字数不可超过2w字哦");
                } else {
                    if (TextUtils.isEmpty(binding.richEditor.getTitle().trim())) {
                        showFaild("帖子标题不能为空");
                    } else {
                        mPresenter.savePost(binding.richEditor.getTitle(), binding.richEditor.getRichText(), postId);
                    }
                }
                break;
            case R.id.writing_hide:
                // Toggles the keyboard using the state last seen by onGlobalLayout.
                if (keyBoardShow) {
                    KeyboardUtils.hideSoftInput(this);
                } else {
                    binding.richEditor.showKeyBoard();
                }
                break;
            case R.id.add_pic:
                // Cleared so the popup's choice inserts a new image rather than replacing
                // replaceItem.
                isReplace = false;
                KeyboardUtils.hideSoftInput(this);
                // The editor decides whether another image fits; past its limit only a toast is
                // shown and no permission is asked.
                if (binding.richEditor.isInsertImage()) {
                    requestPermission();
                } else {
                    showToast("已达添加图片上限", false);
                }
                break;
            case R.id.at:
               goToUserList();
                break;
            // The popup is dismissed first, then isReplace picks the request code so the result
            // goes to the insert or the replace branch.
            case R.id.take_photo:
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                if (isReplace) {
                    takePhoto(TAKEREPLACEPHOTO);
                } else {
                    takePhoto(TAKEPHOTO);
                }
                break;
            case R.id.select_photo:
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                if (isReplace) {
                    selectPhoto(REPLACEPHOTO);
                } else {
                    selectPhoto(PHOTO);
                }
                break;
            case R.id.photo_cancel:
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                break;
            // An image failure resends only the images under the current postId; a text failure
            // resends title and rich text. Any other status makes this a no-op.
            case R.id.click_retry:
                if (status == IMAGE_UPDATE_FAIL) {
                    mPresenter.saveImages(postId, getImages());
                } else if (status == TEXT_UPDATE_FAIL) {
                    mPresenter.savePost(binding.richEditor.getTitle(), binding.richEditor.getRichText(), postId);
                }
                break;
            case R.id.reedite:
                // Hiding both panels returns the user to the editor with its content intact.
                binding.rlProcessFail.setVisibility(View.GONE);
                binding.rlProcessUpdate.setVisibility(View.GONE);
                break;
            case R.id.move_left:
                binding.richEditor.leftMove();
                break;
            case R.id.move_right:
                binding.richEditor.rightMove();
                break;
            default:
                break;
        }

    }

    public void goToUserList(){
            // The chosen user comes back in onActivityResult under AT_CODE and is inserted into
            // the editor.
            Intent intent1 = new Intent(this, AtUserListActivity.class);
            startActivityForResult(intent1, AT_CODE);
    }

    /**
     * type is the request code, PHOTO or REPLACEPHOTO, which decides in onActivityResult whether
     * the picked image is inserted or swapped.
     */
    public void selectPhoto(final int type) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Only start if some app can handle the pick intent
        if (intent.resolveActivity(getPackageManager()) != null) {
            this.startActivityForResult(intent, type);
        }
    }

    public void backAlertDialog() {
        // The positive button finishes the activity and drops the edit; the negative button only
        // hides the upload panels and keeps editing.
        SimpleDialog builder = new SimpleDialog(this).setTitle("确认退出贴子编辑？").setContent("关闭发布页，当前编辑内容将被清空").setPositiveButton("取消发布",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }).setNegativeButton("继续编辑", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.rlProcessFail.setVisibility(View.GONE);
                binding.rlProcessUpdate.setVisibility(View.GONE);
            }
        });
        builder.show();
    }
    /**
     * 拍照
     */
    private String takePhoto(final int REQUESTCODE) {
        // The file name comes from the current time in milliseconds, so each launch writes a new
        // file in the zalmelin cache folder.
        File bearDir = new File(getExternalCacheDir().getAbsolutePath(), "/zalmelin/");
        File file = new File(bearDir, System.currentTimeMillis() + ".jpg");
        // Stored in the field before launch because the camera result branches rebuild the image
        // from this path, not from the result Intent.
        path = file.getAbsolutePath();
        if (file.exists()) {
            file.delete();
        }
        // Creates the cache subfolder on first use so the camera app can write the file.
        file.getParentFile().mkdirs();
        Uri imageUri;
        //如果是7.0以上的手机，通过FileProvider创建一个content类型的Uri
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            imageUri = FileProvider.getUriForFile(this, "com.zalmelin.app.pro.provider", file);
        } else {
            imageUri = Uri.fromFile(file);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        try {
            // No camera activity throws ActivityNotFoundException; the toast then tells apart a
            // device without a camera from one whose camera app cannot be opened.
            startActivityForResult(intent, REQUESTCODE);
        } catch (ActivityNotFoundException e) {
            if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                CommonTools.showToast(CreatePostActivity.this, "相机无法正常使用", false);
            } else {
                CommonTools.showToast(CreatePostActivity.this, "未检测到相机设备", false);
            }
        }
        return path;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Image branches act only on RESULT_OK, so a cancelled pick or shot changes nothing. The
        // AT_CODE branch checks only that data is present.
        if (resultCode == Activity.RESULT_OK && requestCode == REPLACEPHOTO) {
            if (data != null) {
                Uri uri = data.getData();
                if (uri != null) {
                    showLoadingDialog();
                    // The path is captured before the asynchronous compression, so the callback
                    // swaps the image that was chosen when the picker opened.
                    final String originalPath = replaceItem.getPath();
                    // Compression runs asynchronously. The loading dialog shown just before is
                    // dismissed in both onSuccess and onError, and the first returned file becomes
                    // the image.
                    AbImageUtil.commpressImageByUri(activity, uri, new LuBanHelper.OnCompressCallBack() {
                        @Override
                        public void onSuccess(List<String> files) {
                            dismissLoadingDialog();
                            String path = files.get(0);
                            binding.richEditor.replaceImagePath(originalPath, path);
                        }

                        @Override
                        public void onError() {
                            dismissLoadingDialog();
                        }
                    });
                }
            }

        } else if (resultCode == Activity.RESULT_OK && requestCode == PHOTO) {
            // A list of one item is built because insertImage takes a list; type 1 is the value
            // both image insert branches give.
            final List<EditItem> mItemList = new ArrayList<EditItem>();
            if (data != null) {
                Uri uri = data.getData();
                if (uri != null) {
                    showLoadingDialog();
                    final EditItem item = new EditItem();
                    AbImageUtil.commpressImageByUri(activity, uri, new LuBanHelper.OnCompressCallBack() {
                        @Override
                        public void onSuccess(List<String> files) {
                            dismissLoadingDialog();
                            String path = files.get(0);
                            item.setPath(path);
                            item.setType(1);
                            mItemList.add(item);
                            binding.richEditor.insertImage(mItemList, PHOTO);
                        }

                        @Override
                        public void onError() {
                            dismissLoadingDialog();
                        }
                    });
                }
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == TAKEPHOTO) {
            final List<EditItem> mItemList = new ArrayList<EditItem>();
            showLoadingDialog();
            // Compresses the file the camera wrote at path, since EXTRA_OUTPUT was set and no Uri
            // is read from data.
            AbImageUtil.commpressImageByUri(activity, path, new LuBanHelper.OnCompressCallBack() {
                @Override
                public void onSuccess(List<String> files) {
                    dismissLoadingDialog();
                    final String path = files.get(0);
                    EditItem item = new EditItem();
                    item.setPath(path);
                    item.setType(1);
                    mItemList.add(item);
                    binding.richEditor.insertImage(mItemList, TAKEPHOTO);
                }

                @Override
                public void onError() {
                    dismissLoadingDialog();
                }
            });


        } else if (resultCode == Activity.RESULT_OK && requestCode == TAKEREPLACEPHOTO) {

            // Captured before compression for the same reason as in the REPLACEPHOTO branch.
            final String originalPath = replaceItem.getPath();

            showLoadingDialog();

            AbImageUtil.commpressImageByUri(activity, path, new LuBanHelper.OnCompressCallBack() {
                @Override
                public void onSuccess(List<String> files) {
                    dismissLoadingDialog();
                    String path = files.get(0);
                    binding.richEditor.replaceImagePath(originalPath, path);
                }

                @Override
                public void onError() {
                    dismissLoadingDialog();
                }
            });

        }else if(requestCode == AT_CODE && data != null){
            // The list screen may return no user, in which case nothing is inserted.
            User mUser = data.getParcelableExtra("user");
            if (mUser !=null)
                binding.richEditor.insertUser(mUser);
        }
    }

    public void requestPermission() {
        RxPermissions rxPermissions = new RxPermissions(this);
        // RxPermissions emits one Boolean that is true only when all three permissions are
        // granted; any denial gives the toast instead of the popup.
        rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE
                , Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                if (aBoolean) {
                    showPhotoSelect();
                } else {
                    CommonTools.showToast(CreatePostActivity.this, "请打开存储及拍照权限", false);
                }
            }
        });
    }

    public void showPhotoSelect() {
        // The popup is full width at the bottom and dims the window to half alpha; touching
        // outside dismisses it.
        popupWindow = new CustomPopupWindow.Builder().setContext(this).setContentView(R.layout.popupwindow_selection_photo)
                .setwidth(WindowManager.LayoutParams.MATCH_PARENT)
                .setheight(WindowManager.LayoutParams.WRAP_CONTENT)
                .setFouse(true).setOutSideCancel(true).setBackGroudAlpha(this, 0.5f)
                .builder().showAtLocation(R.layout.activity_create_chapter,
                        Gravity.BOTTOM, 0, 0);
        // These clicks land in onClick, where isReplace picks the request code.
        popupWindow.getItemView(R.id.take_photo).setOnClickListener(this);
        popupWindow.getItemView(R.id.select_photo).setOnClickListener(this);
        popupWindow.getItemView(R.id.photo_cancel).setOnClickListener(this);
    }

    @Override
    public void onGlobalLayout() {
        // Example with a root height of 1920 px: a visible height of 1100 gives a difference of
        // 820, which is above 1920/4 = 480, so the keyboard counts as shown. A visible height of
        // 1850 gives 70, so it counts as hidden.
        Rect r = new Rect();
        childView.getWindowVisibleDisplayFrame(r);
        int visibleTopHeight = (r.bottom - r.top);
        if (uiheight == -1) {
            //不区分横竖屏
            uiheight = visibleTopHeight;
        } else {
            // Only a change from the last recorded height is judged, so repeated layout passes at
            // the same height do not flip the icon.
            if (uiheight != visibleTopHeight) {
                //如果两次高度不一致
                int heightDifference = childView.getRootView().getHeight() - visibleTopHeight;
                if (heightDifference > (childView.getRootView().getHeight() / 4)) {
                    binding.writingHide.setImageResource(R.mipmap.icon_keyboard_down_36);
                    keyBoardShow = true;
                } else {
                    binding.writingHide.setImageResource(R.mipmap.icon_keyboard_up_36);
                    keyBoardShow = false;
                }
                uiheight = visibleTopHeight;
            }
        }
    }

    @Override
    public void updateWordNo(int number) {
        // The count is kept for the publish check. For example, 20001 turns the counter pink,
        // while 20000 stays gray.
        contentNum = number;
        binding.textNum.setText(number + "字");
        if (number > wordLimit) {
            binding.textNum.setTextColor(getResources().getColor(R.color.pink));

        } else {
            binding.textNum.setTextColor(getResources().getColor(R.color.gray_abaeb0));
        }
        // checkPublish looks only at titleNum, so here it merely refreshes the button state.
        checkPublish();
    }

    @Override
    public void positionChange(int position) {
        // At position 0, as reported by the editor, the mention and add-picture buttons are
        // hidden; any other position shows them.
        if (position == 0) {
            binding.at.setVisibility(View.GONE);
            binding.addPic.setVisibility(View.GONE);
        } else {
            binding.addPic.setVisibility(View.VISIBLE);
            binding.at.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void titleNumber(int number) {
        // The title length alone decides whether publishing is enabled.
        titleNum = number;
        checkPublish();
    }

    public void checkPublish() {
        if (titleNum > 0) {
            binding.titlebarRightTv.setEnabled(true);
            binding.titlebarRightTv.setTextColor(getResources().getColor(R.color.main_color));
        } else {
            binding.titlebarRightTv.setEnabled(false);
            binding.titlebarRightTv.setTextColor(getResources().getColor(R.color.main_color_5));
        }
    }

    @Override
    public void onBackPressed() {
        KeyboardUtils.hideSoftInput(this);
        backAlertDialog();
    }

    @Override
    public void replaceImage(ImageView image, EditItem item) {
        //显示录入方式的dialog
        replaceItem = item;
        // Setting isReplace makes the popup choice use REPLACEPHOTO or TAKEREPLACEPHOTO, whose
        // results swap replaceItem's image.
        isReplace = true;
        KeyboardUtils.hideSoftInput(this);
        requestPermission();
    }

    @Override
    public void showHistoryPost(PostBean chapter) {
        // The bean is kept so a later IMAGE_SUCCESS can pass its forum id and topic to
        // JumpUtils.addTopic.
        this.postBean = chapter;
        binding.richEditor.loadData(chapter);
    }

    @Override
    public void showUpdateStatus(int status) {

        // Status is saved for the retry button. Pending Handler ticks are cleared first so the
        // previous progress animation stops before a new one starts. Codes without a case, such as
        // TEXT_UPDATE_SUCCESS, only do these two steps.
        this.status = status;
        handler.removeCallbacksAndMessages(null);
        switch (status) {
            // Upload failures show the fail panel with retry and re-edit, and hide the rules text.
            case TEXT_UPDATE_FAIL:
                binding.rlProcessUpdate.setVisibility(View.GONE);
                binding.rlProcessFail.setVisibility(View.VISIBLE);
                binding.statusProgressFail.setText(R.string.upload_fail);
                binding.clickRetry.setVisibility(View.VISIBLE);
                binding.failFailText.setVisibility(View.GONE);
                binding.reedite.setVisibility(View.VISIBLE);
                break;
            case IMAGE_UPDATE_FAIL:
                binding.rlProcessUpdate.setVisibility(View.GONE);
                binding.rlProcessFail.setVisibility(View.VISIBLE);
                binding.statusProgressFail.setText(R.string.upload_fail);
                binding.clickRetry.setVisibility(View.VISIBLE);
                binding.failFailText.setVisibility(View.GONE);
                binding.reedite.setVisibility(View.VISIBLE);
                break;

            // Audit failures show the rules text with its link and hide retry, so only re-edit is
            // offered.
            case TEXT_AUDIT_FAIL:
            case IMAGE_AUDIT_FAIL:
                binding.rlProcessUpdate.setVisibility(View.GONE);
                binding.rlProcessFail.setVisibility(View.VISIBLE);
                binding.statusProgressFail.setText(R.string.write_audit_fail);
                binding.failFailText.setVisibility(View.VISIBLE);
                binding.clickRetry.setVisibility(View.GONE);
                binding.reedite.setVisibility(View.VISIBLE);
                break;
            // Text upload resets the bar to 0 and starts the text ticker, which has no image
            // counter.
            case TEXT_UPDATE_START:
                binding.rlProcessUpdate.setVisibility(View.VISIBLE);
                binding.rlProcessFail.setVisibility(View.GONE);
                binding.imageNum.setVisibility(View.GONE);
                binding.progressChapter.setProgress(0);
                binding.statusProgress.setText(R.string.post_upload);
                handler.sendEmptyMessage(TEXT_UPDATE_START);
                break;
            // Image upload restarts the bar at 1 and starts the TEXT_UPDATE_SUCCESS ticker, which
            // also updates the image counter.
            case IMAGE_UPDATE_START:
                binding.rlProcessUpdate.setVisibility(View.VISIBLE);
                binding.rlProcessFail.setVisibility(View.GONE);
                binding.imageNum.setVisibility(View.VISIBLE);
                binding.statusProgress.setText(R.string.image_upload);
                binding.progressChapter.setProgress(1);
                handler.sendEmptyMessage(TEXT_UPDATE_SUCCESS);
                break;
            // The ticker was already cleared above; the panels close, share content is posted, and
            // the topic jump gets forum and topic only when a bean exists.
            case IMAGE_SUCCESS:
                binding.rlProcessUpdate.setVisibility(View.GONE);
                binding.rlProcessFail.setVisibility(View.GONE);
                shareContent();
                if (postBean != null)
                    JumpUtils.addTopic(this, postId, postBean.getForumId(), postBean.getTopic());
                else
                    JumpUtils.addTopic(this, postId);
        }


    }

    public void shareContent() {
        // The old sticky event is removed first so a subscriber sees only this post's share
        // content.
        EventBus.getDefault().removeStickyEvent(ShareContent.class);
        EventBus.getDefault().postSticky(new ShareContent(binding.richEditor.getDataShareContent()));
    }

    public void loadGIF() {
        // The GIF is sized to screen width by 216 dp converted to pixels; SOURCE caching keeps the
        // original GIF data on disk.
        Glide.with(activity)
                .load(R.drawable.write_bea)
                .asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .override(DisplayUtil.getScreenWidth(), (int) DisplayUtil.dpToPx(activity.getResources(), 216))
                .into(binding.ivBeardriver);
    }

    @Override
    public void backPostID(int postID) {
        // Stored so an image retry and the topic jump use the server's id; image saving starts
        // right after.
        postId = postID;
        mPresenter.saveImages(postID, getImages());
    }

    @Override
    public List<String> getImages() {
        List<String> postImage = binding.richEditor.getPostImage();
        // Side effect: imageNum is refreshed here, and the progress ticker reads it as the total
        // image count.
        imageNum = postImage.size();
        return postImage;
    }

    /**
     * Created with no Looper argument during construction on the main thread, so it posts to the
     * main thread. Each tick re-sends its own code every POST_DELAYED_TIME ms until
     * showUpdateStatus or onDestroy clears the queue.
     */
    public Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == TEXT_UPDATE_START) {
                // Adds 0–29 per tick and caps at 99, so the estimated bar never reaches 100 on its
                // own.
                int random = new Random().nextInt(30);
                int progress = binding.progressChapter.getProgress();
                progress = progress + random;
                if (progress > 99) {
                    progress = 99;
                }
                binding.progressChapter.setProgress(progress);
                handler.sendEmptyMessageDelayed(TEXT_UPDATE_START, POST_DELAYED_TIME);
            } else if (msg.what == TEXT_UPDATE_SUCCESS) {
                int random = new Random().nextInt(30);
                int progress = binding.progressChapter.getProgress();
                progress = progress + random;
                if (progress > 99) {
                    progress = 99;
                }
                binding.progressChapter.setProgress(progress);
                handler.sendEmptyMessageDelayed(TEXT_UPDATE_SUCCESS, POST_DELAYED_TIME);
                // Example with imageNum 4 and progress 62: 4 × 0.62 = 2.48, which floors to 2 and
                // shows "2 / 4". With the cap of 99, 4 × 0.99 = 3.96 shows 3, so the counter stays
                // below the total while ticking.
                double pagerross = progress;
                double imageProgress = imageNum * (pagerross / 100);
                int uploadedCount = (int) Math.floor(imageProgress);
                String html = "<font  color=\"#2E9FFF\">" + uploadedCount + "</font><font  color=\"#707376\"> / " + imageNum + "</font>";
                binding.imageNum.setText(Html.fromHtml(html));
            }

        }
    };

    @Override
    protected void onDestroy() {
        // The sticky share event and pending ticks are cleared so no later message touches the
        // binding after destruction.
        EventBus.getDefault().removeStickyEvent(ShareContent.class);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


}
