/*
 * Provides a screenshot tool: tapping the title renders the scroll view into a bitmap, saves it as
 * a JPEG on external storage and registers it with the media store.
 */
package com.zalmelin.app.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.data.log.LogUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class CellTestActivity extends BaseActivity{
    private ScrollView scrollView;
    private TextView titlebar_title_tv;
    private Bitmap bitmap;


    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_celltest);

        scrollView = (ScrollView) findViewById(R.id.scrollView);

        titlebar_title_tv = (TextView) findViewById(R.id.titlebar_title_tv);
        titlebar_title_tv.setText("截图");
        titlebar_title_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap bmp = getBitmapByView();
                if (bmp != null) {
                    saveImageToGallery(CellTestActivity.this,bmp);
                }
            }
        });
    }

    /**
     * Measures the scroll view at a fixed width of 800, adds each child's current height onto the
     * starting height, and draws the view into a new ARGB_8888 bitmap of that size. Errors such as
     * running out of memory are caught as well, and the method then returns null so the caller
     * skips saving.
     */
    public Bitmap getBitmapByView(){
        try{
            int width = 800;
            int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            scrollView.measure(width, height);
            for (int i = 0; i < scrollView.getChildCount(); i++) {
                height += scrollView.getChildAt(i).getHeight();
            }
            // The bitmap is also kept in a field, which the next capture overwrites.
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            scrollView.draw(canvas);

            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            LogUtil.e("CreatePicView.getBitmapByView", "error");
            e.printStackTrace();
        }
        return null ;
    }

    public void saveImageToGallery(Context context, Bitmap bmp) {
        try {
            // Screenshots go to zalmelin_pic on external storage, named by the current time in
            // milliseconds.
            File file = new File(Environment.getExternalStorageDirectory(),"zalmelin_pic");
            if(!file.exists()){
                // mkdir creates only this one directory level.
                file.mkdir();
            }
            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/zalmelin_pic/";
            String name = System.currentTimeMillis() + ".jpg";
            String filePath = path + name ;
            File appDir = new File(file, name);
            FileOutputStream fos = new FileOutputStream(appDir);
            try {
                // Compresses at quality 100, and the finally block closes the stream even if
                // compress or flush throws.
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            } finally {
                fos.close();
            }
            // The file is registered in MediaStore at its own path and announced to the media
            // scanner, so gallery apps list it once.
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, appDir.getAbsolutePath());
            values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + filePath)));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
