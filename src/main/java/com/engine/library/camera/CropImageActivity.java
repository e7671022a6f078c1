/*
 * Shows the image named by the intent_key_image_path extra in a fixed-aspect crop view and lets
 * the user rotate it in 90-degree steps. On confirm it saves the crop as a new JPEG under the app
 * root directory and returns that path under intent_key_croped_image_path. onCreate sets up the
 * view, listeners and image in that order. An "auth" action extra confirms immediately without
 * user input. Close finishes with no result intent.
 */
package com.engine.library.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.engine.library.analyze.R;
import com.engine.library.common.tools.BitmapUtils;
import com.engine.library.common.tools.DebugTools;
import com.engine.library.common.utils.Constants;

import java.io.File;

import third.com.edmodo.cropper.CropImageView;

public class CropImageActivity extends Activity implements View.OnClickListener {
    private static final int ROTATE_NINETY_DEGREES = 90;

    private String mImagePath;

    private CropImageView mCropImageView;

    private Intent mIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_crop_image);
        initView();
        setupListener();
        loadData();
        // Runs after loadData so the crop view already holds the bitmap. With action "auth", the
        // screen crops the full setup and finishes straight away.
        if(getIntent().getStringExtra("action")!=null&&getIntent().getStringExtra("action").equals("auth")){
            clickConfirmBtn();
        }
    }

    private void initView() {
        mCropImageView = (CropImageView) findViewById(R.id.crop_iv);
        mCropImageView.setFixedAspectRatio(true);
        mCropImageView.setGuidelines(0);
    }

    private void setupListener() {
        findViewById(R.id.crop_confirm_btn).setOnClickListener(this);
        findViewById(R.id.close).setOnClickListener(this);
        findViewById(R.id.rotate_left_btn).setOnClickListener(this);
        findViewById(R.id.rotate_right_btn).setOnClickListener(this);
    }

    private void loadData() {
        // init params
        initParams();

        // With no path, nothing is loaded and the crop view stays empty.
        if(!TextUtils.isEmpty(mImagePath)) {
            Bitmap croppedBitmap = BitmapUtils.getBitmapAutoResize(mImagePath, this);
            mCropImageView.setImageBitmap(croppedBitmap);
        }
    }

    private void initParams() {
        mIntent = getIntent();
        mImagePath = mIntent.getStringExtra("intent_key_image_path");
        DebugTools.d("photo2 mImagePath: " + mImagePath);
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.crop_confirm_btn) {
            clickConfirmBtn();
        } else if(view.getId() == R.id.close) {
            clickClose();
        } else if(view.getId() == R.id.rotate_left_btn) {
            handleClickRotateLeft();
        } else if(view.getId() == R.id.rotate_right_btn) {
            handleClickRotateRight();
        }
    }

    private void handleClickRotateLeft() {
        // Left rotation passes +90 degrees to the crop view; right rotation passes -90.
        rotateImage(ROTATE_NINETY_DEGREES);
    }

    private void handleClickRotateRight() {
        rotateImage(-ROTATE_NINETY_DEGREES);
    }

    private void rotateImage(int degrees) {
        mCropImageView.rotateImage(degrees);
    }

    private void clickClose() {
        finish();
    }

    private void clickConfirmBtn() {
        Bitmap tbit = null;
        try {
            tbit = mCropImageView.getCroppedImage();
        } catch (Exception e) {
            // On failure nothing is saved and no result is set; the screen stays open.
            e.printStackTrace();
            return;
        }

        // The returned path is built from the same directory and file name given to
        // saveBitmapToSdCard, so the two must stay in step.
        String tpath = System.currentTimeMillis() + ".jpg";

        BitmapUtils.saveBitmapToSdCard(tbit, Constants.SDPATH_APP_ROOT, tpath);
        String tfile = Constants.SDPATH_APP_ROOT + File.separator + tpath;

        Intent resultIntent = new Intent();
        resultIntent.putExtra("intent_key_croped_image_path", tfile);
        // The caller ignores the result code and reads only the path extra.
        setResult(RESULT_OK, resultIntent);

        DebugTools.d("photo2 clickConfirmBtn file: " + tfile);

        finish();
    }
}
