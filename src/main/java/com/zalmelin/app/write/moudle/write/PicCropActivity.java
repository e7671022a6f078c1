package com.zalmelin.app.write.moudle.write;

import android.content.Intent;
import android.os.Bundle;

import com.engine.library.camera.BaseCameraActivity;

/**
 * Lets the user take or pick a photo for a book cover and crop it; the cropped file's path goes
 * back to the caller as "bitmap", under the result code REQUEST_CODE_CLIP_PIC that the create screens match.
 * Cancelling the crop closes the screen with no result.
 */
public class PicCropActivity extends BaseCameraActivity implements BaseCameraActivity.OnSelectPhotoInterface {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setOnSelectPhotoListener(this);
        startChoosePhoto(true);
    }

    @Override
    public void onCropImageDone(String file) {
        Intent data = new Intent();
        data.putExtra("bitmap", file);
        setResult(BookCreateActivity.REQUEST_CODE_CLIP_PIC, data);
        finish();
    }

    @Override
    public void onCropImageCancel() {
        finish();
    }
}
