/*
 * Base activity that gets an image from the camera, an in-app picker or the system gallery, sends
 * it to a crop screen, and reports the cropped file path. startChoosePhoto records which gallery
 * to use and shows a camera/gallery dialog. Picking an option requests storage and camera
 * permissions, then photoAndCamera starts the matching activity. onActivityResult routes each
 * result by request code: camera and gallery results become a file path that onPhotoImageDone
 * passes to CropImageActivity, and the crop result goes to the listener set through
 * setOnSelectPhotoListener. mPhotoImagePath links openCamera to the camera result and is kept
 * across instance-state restore.
 */
package com.engine.library.camera;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.widget.Toast;

import com.engine.library.analyze.base.BaseAnalyticsActivity;
import com.zalmelin.app.dialog.LoadingDialog;
import com.engine.library.common.tools.CommonTools;
import com.engine.library.common.tools.DebugTools;
import com.engine.library.common.utils.Constants;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BaseCameraActivity extends BaseAnalyticsActivity {

    /**
     * 拍照完成的requestCode
     */
    public static final int CODE_RESULT_OPEN_CAMERA = 100;

    /**
     * 从图库选择照片完成的requestCode
     */
    public static final int CODE_RESULT_OPEN_GALLERY = 101;

    /**
     * 裁剪完成的requestCode
     */
    public static final int CODE_RESULT_CROP_IMAGE = 102;

    /**
     * 使用系统图库
     */
    private static final int REQUEST_ALBUM_OK = 103;

    private static final int TAKE_CROP_PIC = 104;

    /**
     * Set by startChoosePhoto and read only in photoAndCamera when the gallery is chosen. True
     * uses the system ACTION_PICK picker; false uses SelectPhotoActivity.
     */
    private boolean isUserSystem = false;

    /**
     * 本地拍照时，照片保存的地址
     */
    private String mPhotoImagePath;

    /**
     * Receives crop outcomes only. Camera and gallery images always pass through the crop screen
     * before anything reaches it. When it is null, crop results are dropped.
     */
    private OnSelectPhotoInterface mOnSelectPhotoListener;

    /**
     * Created lazily by showLoadingDialog(boolean) and reused after that.
     */
    protected LoadingDialog mLoadingDialog;

    /**
     * Created on first use and reused; its listener is set again every time it is shown.
     */
    private SelectCameraGalleryDialog mDialog;

    /**
     * 相机调用回调
     */
    public interface OnSelectPhotoInterface {
        /**
         * Receives the absolute path of the cropped JPEG that CropImageActivity saved.
         */
        void onCropImageDone(String file);

        /**
         * Called only when the crop screen returned an intent with no path. Closing the crop
         * screen returns no intent, so neither method is called.
         */
        void onCropImageCancel();
    }

    /**
     * Needs mounted external storage; if storage is not mounted, only a toast is shown and no
     * photo path is recorded.
     */
    private void openCamera() {
        DebugTools.d("photo2 openCamera");
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // If this path exists it is deleted first, which for a directory only succeeds when it
            // is empty. mkdirs then makes sure the directory exists for the new file.
            final File file = new File(Constants.SDPATH_APP_ROOT);
            if(file.exists()) {
                file.delete();
            }
            file.mkdirs();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The file is named by the current milliseconds, so each capture gets a new file.
            File file1 = new File(file, System.currentTimeMillis() + ".jpg");
            Uri uri1 = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri1 = FileProvider.getUriForFile(this, "com.zalmelin.app.pro.provider", file1);
            } else {
                uri1 = Uri.fromFile(file1);
            }

            // Recorded here because the camera app returns no path. The camera result later checks
            // whether this file exists to decide if a photo was taken.
            mPhotoImagePath = file1.getAbsolutePath();
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri1);
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);

            // Android 7.0 及以上需授予 URI 读取权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }

            try {
                startActivityForResult(intent, CODE_RESULT_OPEN_CAMERA);
            } catch (ActivityNotFoundException e) {
                // When no app handles the capture intent, the toast tells a device with a camera
                // feature apart from one without.
                if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                    CommonTools.showToast(this, "相机无法正常使用", false);
                } else {
                    CommonTools.showToast(this, "未检测到相机设备", false);
                }
            }
        } else {
            Toast.makeText(this, "没有储存卡", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera app can cause this activity to be recreated. Without saving the path, the
        // capture result would lose track of the file being written.
        outState.putString("state_key_photo_image_path", mPhotoImagePath);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mPhotoImagePath = savedInstanceState.getString("state_key_photo_image_path");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        DebugTools.d("photo2 onActivityResult");
        switch (requestCode) {
            case CODE_RESULT_OPEN_CAMERA:
                handleActivityResultByOpenCamera();
                break;

            case CODE_RESULT_OPEN_GALLERY:
                handleActivityResultByGallery(intent);
                break;

            case CODE_RESULT_CROP_IMAGE:
                handleActivityResultByCropImage(intent);
                break;
            // System picker result: resolves the returned content to a file path and stores it in
            // the intent_key_image_path extra before the shared gallery handling at the end of
            // this case.
            case REQUEST_ALBUM_OK:
                if (null != intent ) {
                    Uri uri = intent.getData();
                    String path1 = null;
                    // With no data URI, a Bitmap taken from the "data" extra is inserted into
                    // MediaStore. The returned content URL string is then passed on as the image
                    // path.
                    if (uri == null) {
                        Bundle extras = intent.getExtras();
                        Bitmap bm;
                        if (extras != null) {
                            bm = (Bitmap) extras.get("data");
                        } else {
                            uri = intent.getData();
                            if (uri != null) {
                                bm = BitmapFactory.decodeFile(uri.getPath());
                            } else {
                                bm = null;
                            }
                        }

                        String url = MediaStore.Images.Media.insertImage(getContentResolver(), bm, null,
                                null);

                        intent.putExtra("intent_key_image_path", url);

                    } else {
                        // Asks the provider for the _data column to get a file-system path for the
                        // picked content URI.
                        String[] proj = { MediaStore.Images.Media.DATA};
                        Cursor actualimagecursor = getContentResolver().query(uri, proj, null, null, null);

                        if (actualimagecursor == null) {
                            // 无法查询到路径时，将图片内容复制到缓存目录
                            InputStream in = null;
                            BufferedOutputStream writer = null;
                            // Copies the stream in 512-byte chunks into a timestamped .png in the
                            // cache directory. On any I/O error, path1 stays null and nothing is
                            // forwarded.
                            try {
                                in = getContentResolver().openInputStream(uri);
                                File f = new File(getCacheDir(), System.currentTimeMillis()
                                        + ".png");
                                int len = 0;
                                writer = new BufferedOutputStream(new FileOutputStream(f));
                                byte[] buffer = new byte[512];
                                while ((len = in.read(buffer)) != -1) {
                                    writer.write(buffer, 0, len);
                                    writer.flush();
                                }
                                path1 = f.getAbsolutePath();
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            } finally {
                                try {
                                    if (in != null) {
                                        in.close();
                                    }
                                    if (writer != null) {
                                        writer.close();
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (!TextUtils.isEmpty(path1)) {
                                intent.putExtra("intent_key_image_path",
                                        path1);
                                handleActivityResultByGallery(intent);
                            }
                            // This return skips both the handleActivityResultByGallery call at the
                            // end of the case and super.onActivityResult. The gallery handler
                            // therefore runs at most once here, and only if the copy succeeded.
                            return;

                        } else {
                            // 获取 _data 列的索引
                            int column_index = actualimagecursor
                                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                            // 将光标移至开头 ，这个很重要，不小心很容易引起越界
                            if (actualimagecursor != null && actualimagecursor.moveToFirst()) {
                                // column_index indexes the cursor's columns. The projection holds
                                // only the DATA column, so the index is 0 and proj[column_index]
                                // names that same column.
                                String founderPackage = actualimagecursor.getString(actualimagecursor.getColumnIndex(proj[column_index]));
                                intent.putExtra("intent_key_image_path", founderPackage);
                            }
                            actualimagecursor.close();
                        }
                    }
                }
                // Also reached with a null intent, in which case the handler returns at once. If
                // no path was stored, the empty-path check in onPhotoImageDone stops the flow.
                handleActivityResultByGallery(intent);
                break;
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * 调用相机拍摄图片完成之后返回
     */
    private void handleActivityResultByOpenCamera() {
        // Whether a photo was taken is judged only by whether the file at mPhotoImagePath exists,
        // because the result code is not passed in.
        boolean isCancel = isCancelPhoto();
        DebugTools.d("photo2 photo and come back, isCancel: " + isCancel);
        if (!isCancel) {
            // 拍摄了图片
            onPhotoImageDone(mPhotoImagePath);
        } else {
            // 取消拍照
            onPhotoImageCancel();
        }
    }

    /**
     * 从本地图库选择照片完成之后返回
     */
    private void handleActivityResultByGallery(Intent intent) {
        // SelectPhotoActivity and the system-picker branch both deliver the path under
        // intent_key_image_path.
        if(intent == null) {
            return;
        }
        String imagePath = intent.getStringExtra("intent_key_image_path");
        onPhotoImageDone(imagePath);
    }

    /**
     * 裁剪图片完成之后返回
     */
    private void handleActivityResultByCropImage(Intent intent) {
        if(intent == null) {
            return;
        }
        // CropImageActivity stores the saved crop file's path under this key.
        String imagePath = intent.getStringExtra("intent_key_croped_image_path");
        if(TextUtils.isEmpty(imagePath)) {
            // 图片裁剪失败
            if(mOnSelectPhotoListener != null) {
                mOnSelectPhotoListener.onCropImageCancel();
            }
        } else {
            // 图片裁剪成功
            if(mOnSelectPhotoListener != null) {
                mOnSelectPhotoListener.onCropImageDone(imagePath);
            }
        }
    }

    /**
     * 调用系统相机，拍摄照片完成后会 回调onActivityResult方法，可通过此方法判断是否完成了拍照
     * @return true表示 取消照片
     */
    private boolean isCancelPhoto() {
        return !CommonTools.isFileExist(mPhotoImagePath);
    }

    /**
     * 照片获取完成
     */
    private void onPhotoImageDone(String imagePath) {
        DebugTools.d("photo2 onPhotoImageDone imagePath: " + imagePath);
        // A null or empty path ends the flow silently: no crop screen opens and no listener call
        // is made.
        if(TextUtils.isEmpty(imagePath)) {
            return;
        }

        jump2CropImageActivity(imagePath);
    }

    /**
     * 取消拍照
     */
    private void onPhotoImageCancel() {
        DebugTools.d("photo2 onPhotoImageCancel");
    }

    /**
     * 跳转到裁剪页面
     */
    private void jump2CropImageActivity(String imagePath) {
        DebugTools.d("photo2 jump2CropImageActivity imagePath: " + imagePath);
        Intent intent = new Intent(this, CropImageActivity.class);
        intent.putExtra("intent_key_image_path", imagePath);
        // The crop result comes back to onActivityResult under CODE_RESULT_CROP_IMAGE.
        this.startActivityForResult(intent, CODE_RESULT_CROP_IMAGE);
    }

    /**
     *
     * @param isUserSystem 是否使用系统图库选择照片
     */
    protected void startChoosePhoto(boolean isUserSystem) {
        // Stored before the dialog opens so that photoAndCamera sees the requested gallery mode.
        this.isUserSystem = isUserSystem;
        showCameraGalleryDialog();
    }

    private void showCameraGalleryDialog() {
        if(mDialog == null) {
            mDialog = new SelectCameraGalleryDialog(this);
        }

        setDialogListener(mDialog);

        if(!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    private void setDialogListener(final SelectCameraGalleryDialog dialog) {
        // One request covers both storage permissions and the camera permission. The combined
        // result is true only when all three are granted, so the gallery option also needs camera
        // permission.
        dialog.setOnSelectCameraGalleryListener(new SelectCameraGalleryDialog.OnSelectCameraGalleryListener() {
            @Override
            public void onSelectCameraGallery(final boolean isCamera) {
                RxPermissions rxPermissions = new RxPermissions(BaseCameraActivity.this);
                rxPermissions
                        .request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA)
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean granted) throws Exception {
                                if (granted) {
                                    photoAndCamera(isCamera);
                                } else {
                                    CommonTools.showToast(BaseCameraActivity.this,"请打开存储及拍照权限",false);
                                }
                            }
                        });
            }
        });
    }

    /**
     * True opens the camera. False opens the gallery selected by isUserSystem.
     */
    public void photoAndCamera(Boolean aBoolean) {
        if (aBoolean) {
            // 打开相机
            openCamera();
        } else {
            // 打开图库
            if(isUserSystem) {
                Intent intent3 = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // If no installed app can pick images, nothing happens and no message is shown.
                if (intent3.resolveActivity(getPackageManager()) != null) {
                    startActivityForResult(intent3, REQUEST_ALBUM_OK);
                }
            } else {
                jump2SelectPhotoPage();
            }
        }
    }

    /**
     * 跳转到照片选择页面
     */
    private void jump2SelectPhotoPage() {
        Intent intent = new Intent(this, SelectPhotoActivity.class);
        this.startActivityForResult(intent, CODE_RESULT_OPEN_GALLERY);
    }

    public void setOnSelectPhotoListener(OnSelectPhotoInterface mOnSelectPhotoListener) {
        this.mOnSelectPhotoListener = mOnSelectPhotoListener;
    }

    protected void showLoadingDialog() {
        showLoadingDialog(true);
    }

    /**
     * cancelable applies only when the dialog is first created; later calls with a different value
     * do not change it.
     */
    protected void showLoadingDialog(boolean cancelable) {
        if(mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
            mLoadingDialog.setCancelable(cancelable);
        }

        if(!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    protected void dismissLoadingDialog() {
        // Can be called when the dialog was never created or is already hidden.
        if(mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }
}
