/*
 * Shows the image file named by the "path" intent extra, full screen and scaled by a
 * DoubleScaleImageView, and closes when the image is tapped or when no path is given.
 */
package com.zalmelin.app.activity;

import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.zalmelin.app.R;
import com.zalmelin.app.utils.LogUtils;
import com.zalmelin.app.view.DoubleScaleImageView;

/**
 * 预显示图片界面
 */
@Deprecated
public class PreBookImageActivity extends BaseActivity {

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pre_book_image);
        // The full-screen flag is applied only on KitKat and newer, after the layout is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        String path = getIntent().getStringExtra("path");
        DoubleScaleImageView view = (DoubleScaleImageView) findViewById(R.id.iv_tranpic);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // A null or empty path leaves nothing to show, so the screen closes at once; decodeFile
        // reads the whole file on the main thread and yields null if it cannot be decoded.
        if (!TextUtils.isEmpty(path)) {
            LogUtils.e("IMAGE_PREVIEW", "path:" + path);
            view.setImageBitmap(BitmapFactory.decodeFile(path));
        } else {
            finish();
        }
    }
}
