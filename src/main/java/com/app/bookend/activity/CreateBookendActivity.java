/*
 * Screen for creating or editing a book list (name, description, privacy flag and cover image) and
 * sending it to the server. initContentView reads the intent, builds the views and then wires the
 * listeners. The "type" extra decides whether the fields are prefilled and which toast follows a
 * save. Picking a cover runs a chain: storage permission, gallery pick, system crop to a file,
 * then onActivityResult loads that file and stores its path in cover. A successful save posts a
 * CreateOrUpateEvent carrying the type and closes the screen after a short delay.
 */
package com.app.bookend.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.bookend.bean.BookListBean;
import com.app.bookend.event.CreateOrUpateEvent;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.BaseActivity;
import com.zalmelin.app.net.ResultMessage;
import com.zalmelin.app.net.ion.IonNetInterface;
import com.zalmelin.app.net.request.RequestListner;
import com.zalmelin.app.skinloader.SkinManager;
import com.zalmelin.app.skinloader.skinHelp.SkinChangeHelper;
import com.zalmelin.app.utils.BitmapFileUtil;
import com.zalmelin.app.utils.DisplayUtils;
import com.zalmelin.app.utils.PhpRequestPeremUtils;
import com.zalmelin.app.utils.ToolUtils;
import com.engine.library.common.tools.CommonTools;
import com.squareup.picasso.Picasso;
import com.tbruyelle.rxpermissions2.RxPermissions;

import de.greenrobot.event.EventBus;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.UUID;

public class CreateBookendActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_pic_show;
    private LinearLayout ll_add_pic;
    private EditText bookend_name;
    private EditText bookend_desc;
    private TextView finish;
    private TextView title_tv;
    private BookListBean bookBean;
    private CheckBox ck_private;
    private TextView tv_private;
    /**
     * Privacy flag sent as is_secret: 1 when the checkbox is checked, 0 otherwise, kept in step
     * with ck_private by its listener.
     */
    private int issecret = 0;
    /**
     * Mode read from the "type" extra, 0 when the extra is absent; createBookList documents 1 as
     * new, 2 as collect and 3 as edit.
     */
    private int type = 0;
    private String bookId;//当type为2时，为收藏的书籍Id
    private String favId;
    /**
     * Cover value sent with the request; after a successful crop it holds the absolute path of the
     * cropped JPEG on local storage.
     */
    private String cover;//封面
    /**
     * Path of the file the crop activity writes to; it is set in onCropImageDone before the crop
     * starts so that onActivityResult can decode the file afterwards.
     */
    private String photoPath;
    /**
     * Request codes that tell the two results apart in onActivityResult: the gallery pick comes
     * first, then the crop.
     */
    private static final int TAKE_CROP_PIC = 102;
    private static final int REQUEST_ALBUM_OK = 101;
    private Uri targetUri;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_create_bookend);
        // Order matters: initView reads type, bookBean and favId set here, and the checked
        // listener is attached only after initView, so prefilling the checkbox does not fire it.
        getIntentData();
        initView();
        initListener();
    }

    private void getIntentData() {
        type = getIntent().getIntExtra("type", 0);
        bookId = getIntent().getStringExtra("bookId");
        bookBean = getIntent().getParcelableExtra("listBean");
        // favId exists only when a listBean extra was passed; it enables the submit button from
        // the start and is sent as favid.
        if (bookBean != null) {
            favId = bookBean.getFavid();
        }
    }

    private void initView() {
        finish = (TextView) findViewById(R.id.finish);
        // The submit button starts enabled only when an existing list's favId is known; otherwise
        // it waits for the name watcher to see a non-empty name.
        if (!TextUtils.isEmpty(favId)) {
            finish.setEnabled(true);
            SkinManager.with(finish).addViewAttrs("textColor", R.color.color_2e9fff).applySkin(true);
        } else {
            finish.setEnabled(false);
            SkinManager.with(finish).addViewAttrs("textColor", R.color.color_802e9fff_2777ba).applySkin(true);
        }

        ll_add_pic = (LinearLayout) findViewById(R.id.ll_add_pic);
        // With a non-default skin the cover box is forced to 135x90dp, a 3:2 ratio matching the
        // crop aspect set in onCropImageDone, plus a 15dp right margin; the cast needs the box's
        // parent to be a RelativeLayout.
        if (!SkinChangeHelper.getInstance().isDefaultSkin()) {
            RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) ll_add_pic.getLayoutParams(); // 取控件ll_add_pic当前的布局参数
            linearParams.width = DisplayUtils.dip2px(135);// 控件的宽强制设成135dp
            linearParams.height = DisplayUtils.dip2px(90);// 控件的高强制设成90dp
            linearParams.rightMargin = DisplayUtils.dip2px(15);
            ll_add_pic.setLayoutParams(linearParams); // 使设置好的布局参数应用到控件ll_add_pic
        }
        iv_pic_show = (ImageView) findViewById(R.id.iv_pic_show);
        title_tv = (TextView) findViewById(R.id.title_tv);
        bookend_name = (EditText) findViewById(R.id.bookend_name);
        bookend_desc = (EditText) findViewById(R.id.bookend_desc);
        ck_private = (CheckBox) findViewById(R.id.ck_private);
        tv_private = (TextView) findViewById(R.id.tv_private);
        ll_add_pic.setOnClickListener(this);
        iv_pic_show.setOnClickListener(this);
        tv_private.setOnClickListener(this);

        // Edit mode prefills the name, description, cover preview and privacy state from the
        // passed bean; every other type starts with empty fields.
        if (type == 3 && bookBean != null) {//编辑书单
            title_tv.setText("编辑书单");
            bookend_name.setText(bookBean.getName());
            bookend_desc.setText(bookBean.getDesc());
            if (!TextUtils.isEmpty(bookBean.getCover())) {
                ll_add_pic.setVisibility(View.INVISIBLE);
                iv_pic_show.setVisibility(View.VISIBLE);
                // The remote cover is only displayed here, and the same placeholder image is used
                // while loading and on failure.
                Picasso.with(this).load(bookBean.getCover())
                        .placeholder(R.mipmap.cover_placeholder_110)
                        .error(R.mipmap.cover_placeholder_110)
                        .into(iv_pic_show);
                cover = photoPath;
            }
            // The checked listener is not attached yet, so issecret and the label are set directly
            // alongside the checkbox.
            if (bookBean.getIssecret() == 1) {
                issecret = 1;
                ck_private.setChecked(true);
                SkinManager.with(tv_private).addViewAttrs("textColor", R.color.color_3A3D40_a5a9ad).applySkin(true);
                tv_private.setText("已设置为私密书单");
            } else {
                issecret = 0;
                ck_private.setChecked(false);
                tv_private.setTextColor(getResources().getColor(R.color.gray_abaeb0));
                tv_private.setText("设置为私密书单");
            }
        }
    }

    private void initListener() {
        findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String bookName = bookend_name.getText().toString().trim();
                if (TextUtils.isEmpty(bookName)) {
                    showToast("请输入书单名称", false);
                    return;
                }
                // Stays disabled until the request's onEnd re-enables it, so repeated taps cannot
                // send duplicate requests while one is running.
                finish.setEnabled(false);
                String desc = bookend_desc.getText().toString().trim();
                createBookList(bookName, desc, issecret, type, bookId, favId, cover);

            }
        });
        ck_private.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Keeps issecret and the label in sync with the checkbox, whether it was tapped
                // directly or toggled through tv_private.
                if (isChecked) {
                    issecret = 1;
                    SkinManager.with(tv_private).addViewAttrs(
                            "textColor", R.color.color_3A3D40_a5a9ad).
                            applySkin(true);
                    tv_private.setText("已设置为私密书单");
                } else {
                    issecret = 0;
                    tv_private.setTextColor(getResources().getColor(R.color.gray_abaeb0));
                    tv_private.setText("设置为私密书单");
                }
            }
        });
        bookend_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The trimmed name is passed through getLimitSubstring with 60. When the result
                // differs, the text is replaced, which re-enters this watcher with the shortened
                // text, and the cursor moves to the end. Because the replacement is the trimmed
                // string, surrounding spaces are dropped only when cutting happens.
                String limitStr = s.toString().trim();
                if (!TextUtils.isEmpty(limitStr)) {
                    String realStr = ToolUtils.getLimitSubstring(limitStr, 60);
                    if (!TextUtils.isEmpty(realStr) && !realStr.equals(limitStr)) {
                        bookend_name.setText(realStr);
                        bookend_name.setSelection(realStr.length());
                    }
                }
                // Submit is enabled exactly when the trimmed name is non-empty; for example, a
                // name of only spaces leaves it disabled.
                if (!TextUtils.isEmpty(s.toString().trim())) {
                    finish.setEnabled(true);
                    SkinManager.with(finish).addViewAttrs("textColor", R.color.color_2e9fff).applySkin(true);
                } else {
                    finish.setEnabled(false);
                    SkinManager.with(finish).addViewAttrs("textColor", R.color.color_802e9fff_2777ba).applySkin(true);
                }
            }
        });
        bookend_desc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String limitStr = s.toString().trim();
                if (!TextUtils.isEmpty(limitStr)) {
                    // Same limiting as the name, with 400 for the description; the description
                    // never affects the submit button.
                    String realStr = ToolUtils.getLimitSubstring(limitStr, 400);
                    if (!TextUtils.isEmpty(realStr) && !realStr.equals(limitStr)) {
                        bookend_desc.setText(realStr);
                        bookend_desc.setSelection(realStr.length());
                    }
                }
            }
        });

    }

    /**
     * @param type  1新建书单  2收藏书单 3编辑书单
     */
    private void createBookList(String title, String desc, int is_secret, final int type, String bookId, String favid, String cover) {
        showLoadingDialog();
        // The request is built by PhpRequestPeremUtils from all the fields. onEnd handles both
        // success and failure, so the loading dialog and the button state are restored in either
        // case.
        IonNetInterface.get().doRequest(PhpRequestPeremUtils.getCreateBookList(title, desc, is_secret, type, bookId, favid, cover)
                , new RequestListner<String>(String.class) {
                    @Override
                    public void onEnd(ResultMessage message) {
                        super.onEnd(message);
                        dismissLoadingDialog();
                        finish.setEnabled(true);
                        if (message.isSuccess()) {
                            // Type 1 shows a create toast and type 2 shows none; any other type
                            // (3, or 0 when no extra was given) shows an update toast.
                            if (type == 1) {
                                showToast("创建成功", true);
                            } else if (type != 2) {
                                showToast("更新成功", true);
                            }
                            dismissLoadingDialog();
                            //更新界面
                            EventBus.getDefault().post(new CreateOrUpateEvent(type));
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            }, 1000);
                        } else {
                            // On failure the server's message is shown, and the screen stays open
                            // with submit re-enabled so the user can retry.
                            showToast(message.getMessage(), false);
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_add_pic:
            case R.id.iv_pic_show:
                // Both the empty add box and an existing preview start a cover pick; storage read
                // and write permission must be granted first.
                RxPermissions mRxPermissions = new RxPermissions(this);
                mRxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            // With no gallery app to handle the intent, startActivityForResult is
                            // skipped and the tap does nothing.
                            if (intent.resolveActivity(getPackageManager()) != null) {
                                startActivityForResult(intent, REQUEST_ALBUM_OK);
                            }
                        } else {
                            CommonTools.showToast(CreateBookendActivity.this, "请打开存储权限", false);
                        }
                    }
                });
                break;
            case R.id.tv_private:
                // Toggling the checkbox fires its listener, so the label and issecret update
                // through a single path.
                ck_private.setChecked(!ck_private.isChecked());
                break;
        }
    }

    @Override
    protected void onActivityResult(int req, int res, Intent data) {
        super.onActivityResult(req, res, data);
        // A picked image is not used directly: it is sent on to cropping, and only the crop result
        // sets the cover.
        if (req == REQUEST_ALBUM_OK && res == RESULT_OK && data != null) {
            Uri uri = data.getData();
            onCropImageDone(uri);
        }
        if (req == TAKE_CROP_PIC && res == RESULT_OK && data != null) {
            // The crop wrote to photoPath through the output extra, so the bitmap is decoded from
            // that file; if decoding yields null, the preview and cover stay unchanged.
            Bitmap bitmap = BitmapFactory.decodeFile(photoPath);
            if (bitmap != null) {
                ll_add_pic.setVisibility(View.INVISIBLE);
                iv_pic_show.setVisibility(View.VISIBLE);
                iv_pic_show.setImageBitmap(bitmap);
                cover = photoPath;
            }
        }
    }

    public void onCropImageDone(Uri data) {
        // A fresh UUID file name means each crop writes a new file rather than overwriting an
        // earlier one; photoPath is saved before launching so the result handler can find it.
        String dir = BitmapFileUtil.getPhotoCamarePath();
        File file = new File(dir, UUID.randomUUID().toString() + ".jpg");
        this.photoPath = file.getAbsolutePath();
        targetUri = Uri.fromFile(file);
        // Asks the system crop intent for a 3:2 aspect, unscaled, with JPEG output written to
        // targetUri; if no app handles it, the picked image is dropped.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(data, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("scale", false);
        intent.putExtra("aspectX", 3);
        intent.putExtra("aspectY", 2);
        intent.putExtra("output", targetUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);//不进行人脸识别
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, TAKE_CROP_PIC);
        }
    }

}
