/*
 * Collects a name, an ID number and one photo, sends them for identity verification, then opens
 * the verification link the server returns. The photo comes from the gallery (REQUEST_CODE_PIC) or
 * from the camera writing into a new file (REQUEST_CODE_CAMERA). onActivityResult sets
 * mCurrentPhotoPath and clears imageIsNull, and the delete icon sets that flag back to true. Text
 * watchers keep the two emptiness flags current. The submit button calls requestAuth only when
 * checkState finds all three flags false. requestAuth decodes the photo at mCurrentPhotoPath,
 * sends it through MemberApi, and on status 1 launches an alipays: URI that carries the returned
 * verify_url.
 */
package com.zalmelin.app.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.data.api.MemberApi;
import com.zalmelin.app.data.interfaces.OnDataRequestListener;
import com.zalmelin.app.utils.AppUtils;
import com.zalmelin.app.utils.AutoCaseTransformationMethod;
import com.zalmelin.app.view.CoverChoosePopWin;
import com.bumptech.glide.Glide;
import com.engine.library.common.tools.BitmapUtils;
import com.engine.library.common.tools.CommonTools;
import com.engine.library.common.tools.DebugTools;
import com.engine.library.common.utils.Constants;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.net.URLEncoder;

import org.json.JSONObject;

public class AuthIDCardActivity extends BaseActivity {
    /**
     * This is the path of the image to upload. The gallery result sets it, and a successful camera
     * result copies it from mCameraPhotoPath. requestAuth reads it again at submit time.
     */
    private String mCurrentPhotoPath;
    /**
     * The file openCamera asks the camera to write, set before launching the camera.
     */
    private String mCameraPhotoPath;

    private ImageView dataPic, pic_add_icon, del_icon;
    private Button submit;
    private EditText edit_name, edit_number;
    private CoverChoosePopWin chooseView = null;
    /**
     * All three flags start true, so submit is refused until a photo is chosen and both fields
     * hold non-blank text. Each flag is written only by its own listener or result handler and
     * read only by checkState.
     */
    private boolean editNameIsEmpty = true, editNUmberIsEmpty = true, imageIsNull = true;
    /**
     * These request codes tell onActivityResult whether a result came from the gallery pick or
     * from the camera capture.
     */
    public static final int REQUEST_CODE_PIC = 102;
    public static final int REQUEST_CODE_CAMERA = 103;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_auth_id_card);
        initView();
        initListener();
    }

    private void initView() {
        ((TextView) findViewById(R.id.titlebar_title_tv)).setText(getString(R.string.auth_id));
        dataPic = (ImageView) findViewById(R.id.pic_data);
        pic_add_icon = (ImageView) findViewById(R.id.pic_add_icon);
        del_icon = (ImageView) findViewById(R.id.del_icon);
        submit = (Button) findViewById(R.id.submit);
        edit_name = (EditText) findViewById(R.id.edit_name);
        edit_number = (EditText) findViewById(R.id.edit_number);
    }

    private void initListener() {
        findViewById(R.id.titlebar_left_ib).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        dataPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChooseView();
            }
        });

        del_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the image only resets the icons, the view and imageIsNull;
                // mCurrentPhotoPath keeps its old value. checkState blocks submit until a new
                // image sets the flag false again.
                del_icon.setVisibility(View.GONE);
                pic_add_icon.setVisibility(View.VISIBLE);
                dataPic.setImageBitmap(null);
                imageIsNull = true;
            }
        });

        edit_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is trimmed before the check, so whitespace-only input such as "   "
                // counts as empty and sets the flag to true.
                if (!TextUtils.isEmpty(s.toString().trim())) {
                    editNameIsEmpty = false;
                } else {
                    editNameIsEmpty = true;
                }
            }
        });

        // A TransformationMethod changes only how the text is displayed. requestAuth reads
        // getText, which returns the characters as typed.
        edit_number.setTransformationMethod(new AutoCaseTransformationMethod());
        edit_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString().trim())) {
                    editNUmberIsEmpty = false;
                } else {
                    editNUmberIsEmpty = true;
                }
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three inputs must be present, otherwise a hint toast is shown and nothing is
                // sent.
                if (!checkState()) {
                    showToast(getString(R.string.auth_hint1), false);
                    return;
                }
                requestAuth();
            }
        });
    }

    private void showChooseView() {
        // The popup offers two buttons. default_cover picks from the gallery and photo_cover takes
        // a new photo. Each first requests runtime permissions through RxPermissions, which emits
        // true only when every requested permission is granted.
        chooseView = new CoverChoosePopWin(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.default_cover:
                        new RxPermissions(AuthIDCardActivity.this).request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                .subscribe(new Consumer<Boolean>() {
                                    @Override
                                    public void accept(Boolean aBoolean) throws Exception {
                                        if (aBoolean) {
                                            Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                            // If no installed app can handle the pick intent,
                                            // resolveActivity returns null and the tap does
                                            // nothing, with no message.
                                            if (pickIntent.resolveActivity(getPackageManager()) != null) {
                                                startActivityForResult(pickIntent, REQUEST_CODE_PIC);
                                            }
                                        } else {
                                            CommonTools.showToast(AuthIDCardActivity.this, "请打开存储权限", false);
                                        }
                                    }
                                });

                        break;
                    case R.id.photo_cover:
                        new RxPermissions(AuthIDCardActivity.this).request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                                .subscribe(new Consumer<Boolean>() {
                                    @Override
                                    public void accept(Boolean aBoolean) throws Exception {
                                        if (aBoolean) {
                                            openCamera();
                                        } else {
                                            CommonTools.showToast(AuthIDCardActivity.this, "请打开存储及拍照权限", false);
                                        }
                                    }
                                });
                        break;
                }
            }
        }, false);

        chooseView.setAnimationStyle(R.style.mypopwindow_anim_style);
        // The popup is centred and then moved up by the navigation bar height through a negative y
        // offset. For example, a 126 px bar gives an offset of -126.
        int navigationBarSize = AppUtils.getNavigationBarSize(this).y;
        chooseView.showAtLocation((View) findViewById(R.id.layout_auth_id_card), Gravity.CENTER, 0, 0 - navigationBarSize);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning from the gallery or the camera restarts the activity, so the popup that
        // launched them is dismissed here rather than left on screen.
        if (chooseView != null && chooseView.isShowing()) {
            chooseView.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Any result other than RESULT_OK, such as a cancelled pick or capture, leaves the current
        // photo and flags unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_PIC:
                    if (intent == null) return;
                    Cursor cursor = null;
                    try {
                        Uri selectedImageUri = intent.getData();
                        String[] filePathColumn = {MediaStore.Images.Media.DATA};

                        // The MediaStore DATA column turns the picked content URI into a file
                        // path, because Glide here and BitmapUtils in requestAuth both load from a
                        // path. Any exception, such as a cursor with no row, is logged and leaves
                        // the previous image in place.
                        cursor = getContentResolver().query(selectedImageUri, filePathColumn, null, null, null);
                        cursor.moveToFirst();

                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        String picturePath = cursor.getString(columnIndex);

                        // An empty path returns before the path or imageIsNull changes, so the
                        // previous state is kept.
                        if (TextUtils.isEmpty(picturePath)) return;
                        mCurrentPhotoPath = picturePath;
                        Glide.with(this).load(picturePath).asBitmap().dontAnimate().into(dataPic);
                        del_icon.setVisibility(View.VISIBLE);
                        pic_add_icon.setVisibility(View.GONE);
                        imageIsNull = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (cursor != null) cursor.close();
                    }
                    break;
                case REQUEST_CODE_CAMERA:
                    // mCameraPhotoPath is set in openCamera before the camera starts, so an empty
                    // value means no capture file was prepared and the result is ignored.
                    if (TextUtils.isEmpty(mCameraPhotoPath)) return;
                    mCurrentPhotoPath = mCameraPhotoPath;

                    // The captured file is decoded straight from disk into dataPic; the same path
                    // is decoded again at submit time.
                    Bitmap bitmap = BitmapUtils.getBitmapAutoResize(mCurrentPhotoPath, this);
                    dataPic.setImageBitmap(bitmap);
                    del_icon.setVisibility(View.VISIBLE);
                    pic_add_icon.setVisibility(View.GONE);
                    imageIsNull = false;
                    break;
            }
        }
    }

    /**
     * Returns true only when a photo is present and both text fields are non-blank.
     */
    private boolean checkState() {
        if (!imageIsNull && !editNameIsEmpty && !editNUmberIsEmpty)
            return true;
        return false;
    }

    public void requestAuth() {
        showLoadingDialog();
        // The photo is decoded again from its saved path, so the uploaded bitmap does not depend
        // on what dataPic currently shows.
        Bitmap bitmap = BitmapUtils.getBitmapAutoResize(mCurrentPhotoPath, this);
        MemberApi memberApi = new MemberApi();
        // Name and number are trimmed before sending, matching the trimmed checks in the text
        // watchers.
        memberApi.requestAuthAuth(bitmap, edit_name.getText().toString().trim(), edit_number.getText().toString().trim(), new OnDataRequestListener<String>() {
            @Override
            public void done() {
                dismissLoadingDialog();
            }

            @Override
            public void onRequestDataFailed(int status, String message) {
                showToast(message, false);
                dismissLoadingDialog();
            }

            @Override
            public void onRequestDataSuccess(String result) {
                // The dialog is dismissed before parsing, so it closes even when parsing fails.
                dismissLoadingDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Status 1 means "data" holds a JSON string with verify_url. Statuses -725 and
                    // -726 each show their own hint, and any other status shows nothing. Any
                    // exception, including malformed JSON or no app handling the alipays: scheme,
                    // shows the auth_down_alipay toast.
                    if (jsonObject.optInt("status") == 1) {
                        JSONObject dataObject = new JSONObject(jsonObject.optString("data"));
                        String verifyUrl = dataObject.optString("verify_url");
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // verify_url is percent-encoded so that its own ?, & and = characters stay
                        // inside the single url parameter instead of splitting the outer query.
                        intent.setData(Uri.parse("alipays://platformapi/startapp?appId=20000067&url=" + URLEncoder.encode(verifyUrl)));
                        startActivity(intent);
                    } else if(jsonObject.optInt("status") == -725) {
                        showToast(getString(R.string.auth_hint2), false);
                    } else if(jsonObject.optInt("status") == -726) {
                        showToast(getString(R.string.auth_hint3), false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.auth_down_alipay), false);
                }
            }
        });
    }

    /**
     * 调用系统相机
     */
    private void openCamera() {
        DebugTools.d("photo2 openCamera");
        // The capture file lives on external storage, so when the storage is not mounted the
        // method returns without launching the camera or giving any message.
        String status = Environment.getExternalStorageState();
        if (!status.equals(Environment.MEDIA_MOUNTED))
            return;

        File myDir = new File(Constants.SDPATH_APP_ROOT);
        // The app folder is created on demand so that the camera has a place to write the file.
        if (!myDir.exists())
            myDir.mkdirs();

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The file name is the current time in milliseconds plus ".jpg", so each capture gets a
        // new file instead of overwriting an earlier one.
        File file = new File(myDir, System.currentTimeMillis() + ".jpg");
        Uri outUri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            outUri = FileProvider.getUriForFile(this, "com.zalmelin.app.pro.provider", file);
        } else {
            outUri = Uri.fromFile(file);
        }
        // The path is recorded before launch because the camera returns no data when EXTRA_OUTPUT
        // is given; onActivityResult finds the photo through this field.
        mCameraPhotoPath = file.getAbsolutePath();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);//画质设置为低

        try {
            startActivityForResult(intent, REQUEST_CODE_CAMERA);
        } catch (ActivityNotFoundException ex) {
            // The two toasts separate a device that has a camera but no capture app from a device
            // with no camera at all.
            if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                CommonTools.showToast(this, "相机无法正常使用", false);
            } else {
                CommonTools.showToast(this, "未检测到相机设备", false);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing Glide's request on dataPic and its memory cache releases the loaded bitmap
        // along with the activity.
        Glide.clear(dataPic);
        Glide.get(this).clearMemory();
    }
}
