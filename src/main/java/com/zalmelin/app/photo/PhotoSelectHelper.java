/*
 * Lets a screen get image paths from the camera or the album and hands them back through an
 * IPhotoSelelctCallBack. selectPhoto shows a bottom dialog. The camera is started with
 * startActivityForResult and comes back through onActivityResult, optionally through a crop step.
 * The album selector returns its list either as a PhotoEvent on EventBus or as a "key-list" extra
 * given to onNewIntent. The host activity must forward onActivityResult and onNewIntent and call
 * destory, because the constructor registers with EventBus. upload sends paths through
 * NewUploadUtil and keeps the result list.
 */
package com.zalmelin.app.photo;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.zalmelin.app.R;
import com.zalmelin.app.utils.BitmapFileUtil;
import com.zalmelin.app.utils.JumpUtils;
import com.zalmelin.app.utils.NewUploadUtil;
import com.zalmelin.app.utils.PermissionCallback;
import com.zalmelin.app.utils.permission.OnPermissionListener;
import com.zalmelin.app.utils.permission.RunTimePermissionUtils;
import com.zalmelin.app.widget.dialog.ListDialogHelper2;
import com.zalmelin.app.widget.toast.BRToast;
import com.engine.library.common.tools.CommonTools;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PhotoSelectHelper {
    /**
     * Request codes matched in onActivityResult; they must stay distinct, and only these two are
     * handled.
     */
    static final int TAKE_CROP_PIC = 1203; //进入剪切界面
    /**
     * Default limit of 9, handed to the album selector as the most photos that may be picked.
     */
    private int max = 9;
    static final int TAKE_PHONE = 1204;
    /**
     * Set when the camera or a crop is started and read back in onActivityResult; photoPath is the
     * path reported after a crop.
     */
    private Uri targetUri;
    private String photoPath;
    private List<String> list = new ArrayList<>();

    private Activity context;
    private boolean crop;
    private ListDialogHelper2 dialogHelper;
    private IPhotoSelelctCallBack photoSelelctView;
    /**
     * Null until the first upload completes.
     */
    private List<ImageResult> uploadResult;
    private NewUploadUtil uploadUtil;
    private boolean isCrowds;

    /**
     * @param ct              context
     * @param photoSelelctCallBack
     * @param isCrowds        是否是众筹页面选择页面
     */
    public PhotoSelectHelper(Activity ct, IPhotoSelelctCallBack photoSelelctCallBack, boolean isCrowds) {
        // The upload listener keeps the raw results and gives the callback their string form.
        uploadUtil = new NewUploadUtil(ct, new NewUploadUtil.OnUploadListner() {
            @Override
            public void onComplete(List<ImageResult> result) {
                uploadResult = result;
                photoSelelctCallBack.onUploadComplete(ImageResult.toListString(result));
            }
        });
        this.isCrowds = isCrowds;
        this.context = ct;
        this.photoSelelctView = photoSelelctCallBack;
        list.add(context.getResources().getString(R.string.base_take_picture));
        list.add(context.getResources().getString(R.string.base_album));
        list.add(context.getResources().getString(R.string.base_cancel));
        // Registration here must be paired with destory, or this helper stays subscribed after its
        // screen is gone.
        EventBus.getDefault().register(this);
    }

    public PhotoSelectHelper(Activity ct, IPhotoSelelctCallBack photoSelelctCallBack) {
        this(ct, photoSelelctCallBack, false);
    }

    public List<ImageResult> getUploadResult() {
        return uploadResult;
    }

    /**
     * 是否裁剪
     *
     * @param crop
     */
    public PhotoSelectHelper setCrop(boolean crop) {
        this.crop = crop;
        return this;
    }

    public PhotoSelectHelper setMax(int max) {
        this.max = max;
        return this;
    }

    public void selectPhoto() {
        // The dialog is built once on first use and reused after that.
        if (dialogHelper == null) {
            initDialog();
        }
        dialogHelper.show();
    }

    /**
     * 上传图片
     *
     * @param photo 图片路径,多张图片
     */
    public void upload(List<String> photo) {
        uploadUtil.uploadImage(photo);
    }

    /**
     * 上传图片
     *
     * @param photo 图片路径,单张图片
     */
    public void upload(String photo) {
        // Wraps the single path in a one-element list for the same upload path as the list
        // overload.
        List<String> paths = new ArrayList<>();
        paths.add(photo);
        uploadUtil.uploadImage(paths);
    }

    private void initDialog() {
        dialogHelper = new ListDialogHelper2(context, isCrowds);
        dialogHelper.setW(-1);
        dialogHelper.setLocationWithRoot(Gravity.BOTTOM);

        dialogHelper.getTvTakePicture().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toCamera();
                dialogHelper.dissmissNow();
            }
        });

        dialogHelper.getTvAlbumSelect().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toPhoto();
                dialogHelper.dissmissNow();
            }
        });

        dialogHelper.getTvCancel().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogHelper.dissmiss();
            }
        });
    }

    private void toPhoto() {
        // Below Jelly Bean this does nothing, so the album selector is not opened.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            RunTimePermissionUtils.requestPermissionsResult(context, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new OnPermissionListener() {
                @Override
                public void onPermissionGranted() {
                    // Already chosen paths are passed to the selector; the base callback returns
                    // null.
                    List<String> tempList = photoSelelctView.getTempList();
                    JumpUtils.toSelectPhotoActivity(context, tempList, max);
                }

                @Override
                public void onPermissionDenied() {
                    BRToast.show(context.getResources().getString(R.string.base_no_save_jurisdiction));
                }
            });
        }
    }

    private void toCamera() {
        RunTimePermissionUtils.onCamera(context, new PermissionCallback() {
            @Override
            public void onPermissionSucess() {
                //拍照
                String cameraPath = BitmapFileUtil.getPhotoCamarePath();
                // Without a camera directory, a toast is shown and the camera is not started.
                if (TextUtils.isEmpty(cameraPath)) {
                    BRToast.show(context.getResources().getString(R.string.base_photo_save_error));
                    return;
                }
                // Each capture gets a new target file, so a photo returned before is not
                // overwritten.
                File fileUri = new File(cameraPath, UUID.randomUUID().toString() + ".jpg");
                photoPath = fileUri.getAbsolutePath();
                targetUri = Uri.fromFile(fileUri);
                if (targetUri != null) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // From 7.0 a file address handed to the camera throws, so it gets a content one.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                            ? FileProvider.getUriForFile(context, "com.zalmelin.app.pro.provider", fileUri) : targetUri);
                    try {
                        context.startActivityForResult(intent, TAKE_PHONE);
                    } catch (ActivityNotFoundException activityNotFoundException) {
                        // Tells a device with no camera apart from one whose camera app cannot be
                        // started.
                        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                            CommonTools.showToast(context, "相机无法正常使用", false);
                        } else {
                            CommonTools.showToast(context, "未检测到相机设备", false);
                        }
                    }
                }
            }

            @Override
            public void onPermissionFailure() {
                BRToast.show(context.getResources().getString(R.string.base_no_save_jurisdiction));
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, and the callback is not told.
        if (resultCode != Activity.RESULT_OK) return;
        List<String> tempList = new ArrayList<>();
        switch (requestCode) {
            case TAKE_PHONE:
                // The crop reads and writes the same file, so photoPath still names the result
                // afterwards. If no crop activity resolves, nothing is reported for this photo.
                if (crop) {
                    Intent intent1 = new Intent("com.android.camera.action.CROP");
                    intent1.setDataAndType(targetUri, "image/*");
                    intent1.putExtra("crop", "true");
                    intent1.putExtra("scale", false);
                    intent1.putExtra(MediaStore.EXTRA_OUTPUT, targetUri);
                    intent1.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                    intent1.putExtra("noFaceDetection", true); // no face detection
                    if (intent1.resolveActivity(context.getPackageManager()) != null) {
                        context.startActivityForResult(intent1, TAKE_CROP_PIC);
                    }
                } else {
                    tempList.add(photoPath);
                    photoSelelctView.onResultPhoto(tempList);
                }
                break;
            // photoPath was set by whichever flow started the crop, either the camera branch or
            // onNewIntent.
            case TAKE_CROP_PIC:
                tempList.add(photoPath);
                photoSelelctView.onResultPhoto(tempList);
                break;
        }
    }

    /**
     * EventBus返回的图片结果
     *
     * @param event
     */
    @Subscribe
    public void onEventMainThread(PhotoEvent event) {
        if (event != null) {
            photoSelelctView.onSelectPhotoComplete(event.getPhoto());
        }
    }

    /**
     * Only a single picked photo with crop enabled goes to the crop screen. For example, three
     * paths with crop on, or any count with crop off, are reported unchanged.
     */
    public void onNewIntent(Bundle extras) {
        if (extras == null || !extras.containsKey("key-list")) return;
        ArrayList<String> tl = extras.getStringArrayList("key-list");
        if (tl == null || tl.size() <= 0) return;
        if (tl.size() == 1 && crop) {
            String cameraPath = BitmapFileUtil.getPhotoCamarePath();
            // Without a directory for the crop output, a toast is shown and the uncropped path is
            // still reported.
            if (TextUtils.isEmpty(cameraPath)) {
                BRToast.show(context.getResources().getString(R.string.base_photo_tailor_error));
                photoSelelctView.onResultPhoto(tl);
                return;
            }
            Uri source = Uri.fromFile(new File(tl.get(0)));
            // The crop output gets a new file named by the current time in milliseconds, so the
            // picked original is left untouched; photoPath is updated so that TAKE_CROP_PIC
            // reports the cropped file.
            File file = new File(cameraPath, System.currentTimeMillis() + ".jpg");
            photoPath = file.getAbsolutePath();
            Uri target = Uri.fromFile(file);
            Intent intent1 = new Intent("com.android.camera.action.CROP");
            intent1.setDataAndType(source, "image/*");
            intent1.putExtra("crop", "true");
            intent1.putExtra("scale", false);
            intent1.putExtra(MediaStore.EXTRA_OUTPUT, target);
            intent1.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent1.putExtra("noFaceDetection", true); // no face detection
            if (intent1.resolveActivity(context.getPackageManager()) != null) {
                context.startActivityForResult(intent1, TAKE_CROP_PIC);
            }
        } else {
            photoSelelctView.onResultPhoto(tl);
        }
    }

    /**
     * Must be called when the host screen ends to undo the EventBus registration from the
     * constructor.
     */
    public void destory() {
        EventBus.getDefault().unregister(this);
    }
}
