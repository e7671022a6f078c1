/*
 * Exercises the app's picture flows in Robolectric. A gallery pick is answered with a PNG written
 * to the cache directory, and then CropImageActivity is confirmed and its result handed back to
 * the screen that started it. The avatar test waits until the server holds one uploaded icon and
 * the current user's icon is an address on the server. The cover test runs the pick and crop
 * inside PicCropActivity, whose result goes back to the serial form. The origin test inserts a
 * photo into the media store so that SelectPhotoActivity's grid shows exactly one cell, then picks
 * that cell and crops it.
 */
package com.zalmelin.app.share;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.google.gson.JsonParser;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.BookCreateSerialActivity;
import com.zalmelin.app.activity.BookOriginFillActivity;
import com.zalmelin.app.activity.BookOriginSubmitActivity;
import com.zalmelin.app.activity.PersonalInfoActivity;
import com.zalmelin.app.activity.SettingActivity;
import com.zalmelin.app.data.dao.UserDao;
import com.zalmelin.app.start.StartTestBase;
import com.zalmelin.app.write.moudle.write.PicCropActivity;
import com.engine.library.camera.CropImageActivity;
import com.engine.library.camera.SelectPhotoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Pictures taken from the gallery and cropped in com.engine.library.camera's CropImageActivity: the avatar
 * (uploaded; the stand-in keeps it and the user's icon is its address), a serial's cover, and a picture from
 * SelectPhotoActivity's grid for an origin tag's form.
 */
public class PhotoTest extends StartTestBase {

    /** Picks a picture in the camera/gallery dialog that the screen shows, through a gallery app, and crops it. */
    private void pickAndCrop(Activity screen) throws Exception {
        // Storage and camera permissions are granted first so that the screen starts the pick
        // without stopping to ask for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // An ACTION_PICK intent resolves only if the package manager knows an activity for it, so
        // a gallery entry is registered for this exact intent.
        Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "gallery";
        gallery.activityInfo.name = "gallery.Pick";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(pick, gallery);
        // The latest dialog is the camera/gallery choice that the caller's tap opened, and
        // gallery_type_tv is its gallery option.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.gallery_type_tv));
        Intent picking = nextStarted(screen);
        assertEquals(Intent.ACTION_PICK, picking.getAction());

        // The result carries a file Uri to a freshly written picture, the way a gallery hands back
        // the chosen image.
        shadowOf(screen).receiveResult(picking, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
        crop(screen);
    }

    private static File picture() throws Exception {
        // The file has a fixed name in the cache directory, so each call overwrites the same file
        // with a blank 120 by 120 ARGB bitmap, compressed as PNG at quality 100.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return picture;
    }

    /** Confirms the crop that the screen has started, and hands its result back. */
    private static void crop(Activity screen) throws Exception {
        // After receiving the picked image, the screen is expected to start CropImageActivity
        // next.
        Intent cropping = nextStarted(screen);
        assertEquals(CropImageActivity.class.getName(), cropping.getComponent().getClassName());
        // Calling visible() attaches the crop screen to a window so that its views are laid out
        // before the confirm tap.
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropping).setup().visible().get();
        tap(crop.findViewById(R.id.crop_confirm_btn));
        // The crop's own result code and intent are passed back, as they would be when
        // CropImageActivity finishes.
        shadowOf(screen).receiveResult(cropping, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
    }

    @Test
    public void croppedPictureBecomesTheAvatar() throws Exception {
        storeUser();
        // The server's user has uid 7, the number that the uploaded icon's name begins with:
        // "/icons/7_1.jpg".
        server.getStore().list("users").add(new JsonParser().parse("{\"uid\":7,\"token\":\"t7\",\"nickname\":\"reader\"}"));
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        tap(settings.findViewById(R.id.personal_info_rl));
        PersonalInfoActivity info = Robolectric.buildActivity(PersonalInfoActivity.class, nextStarted(settings)).setup().get();
        tap(info.findViewById(R.id.imageView));
        pickAndCrop(info);

        // The upload and the profile update run in the background, so the stored icon is polled
        // first and the user's new icon address second.
        waitFor("the avatar uploaded", () -> server.getStore().list("icons").size() == 1);
        waitFor("the new icon on the user", () -> UserDao.getCurrentUser().getIcon().endsWith("/icons/7_1.jpg"));
        // The prefix check shows that the icon is an address on the server rather than a local
        // path.
        assertTrue(UserDao.getCurrentUser().getIcon().startsWith(server.getAddress()));
    }

    /** The new serial's form as ChooseSerialBookActivity opens it (see write.CreateSerialTest for the way there). */
    @Test
    public void croppedPictureBecomesTheSerialsCover() throws Exception {
        storeUser();
        BookCreateSerialActivity form = Robolectric.buildActivity(BookCreateSerialActivity.class,
                new Intent().setAction("choose")).setup().visible().get();
        ImageView cover = (ImageView) form.findViewById(R.id.iv_pic_show);
        // The first drawable is kept so the end of the test can check that a different one
        // replaced it.
        Object before = cover.getDrawable();
        tap(cover);
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.default_cover));
        Intent cropping = nextStarted(form);
        assertEquals(PicCropActivity.class.getName(), cropping.getComponent().getClassName());
        PicCropActivity crop = Robolectric.buildActivity(PicCropActivity.class, cropping).setup().get();
        // PicCropActivity is the screen that shows the choice dialog and starts the crop here, so
        // pickAndCrop runs against it, and it must be finishing afterwards.
        pickAndCrop(crop);
        assertTrue(crop.isFinishing());
        // The crop screen's result is handed to the form by hand, in the same way crop() hands
        // back CropImageActivity's result.
        shadowOf(form).receiveResult(cropping, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        assertTrue(cover.getDrawable() instanceof BitmapDrawable);
        assertNotSame(before, cover.getDrawable());
    }

    /** The form of a new origin tag, opened from the origin search's help row: its picture from the device's grid. */
    @Test
    public void pictureFromTheGridIsTheOriginsIcon() throws Exception {
        storeUser();
        // a photo on the device: the media store names its file, which holds the picture
        ContentValues photo = new ContentValues();
        photo.put(MediaStore.Images.Media.DISPLAY_NAME, "picked.png");
        photo.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        ContentResolver media = RuntimeEnvironment.getApplication().getContentResolver();
        // The inserted row gets a file path in its DATA column, and the picture is moved to that
        // path so the row points at a real image.
        Uri added = media.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo);
        Cursor row = media.query(added, new String[] {MediaStore.Images.Media.DATA}, null, null, null);
        row.moveToFirst();
        File file = new File(row.getString(0));
        row.close();
        // The folder for that path may not exist yet, and renameTo fails without it.
        file.getParentFile().mkdirs();
        assertTrue(picture().renameTo(file));
        BookOriginSubmitActivity search = Robolectric.buildActivity(BookOriginSubmitActivity.class).setup().get();
        tap(search.findViewById(R.id.help_submit));
        BookOriginFillActivity form = Robolectric.buildActivity(BookOriginFillActivity.class, nextStarted(search)).setup().get();
        ImageView icon = (ImageView) form.findViewById(R.id.icon_select);
        Object before = icon.getDrawable();
        tap(icon);
        Intent selecting = nextStarted(form);
        assertEquals(SelectPhotoActivity.class.getName(), selecting.getComponent().getClassName());
        SelectPhotoActivity select = Robolectric.buildActivity(SelectPhotoActivity.class, selecting).setup().get();
        final RecyclerView grid = (RecyclerView) select.findViewById(R.id.recyclerview);
        // The grid fills in the background; waiting for both one adapter item and one laid-out
        // child makes sure there is a view to tap.
        waitFor("the device's photo", () -> grid.getAdapter().getItemCount() == 1 && grid.getChildCount() == 1);
        tap(grid.getChildAt(0));
        // The selection goes back to the form, which then starts the crop that crop() confirms.
        shadowOf(form).receiveResult(selecting, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        crop(form);
        assertTrue(icon.getDrawable() instanceof BitmapDrawable);
        assertNotSame(before, icon.getDrawable());
    }
}
