package com.zalmelin.app.share;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.google.gson.JsonParser;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.PersonalInfoActivity;
import com.zalmelin.app.activity.SettingActivity;
import com.zalmelin.app.data.dao.UserDao;
import com.zalmelin.app.start.StartTestBase;
import com.engine.library.camera.CropImageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A user changes the avatar from the settings' personal info: a picture from the gallery is cropped in
 * com.engine.library.camera's CropImageActivity and uploaded; the stand-in keeps it and the user's icon is its address.
 */
public class AvatarTest extends StartTestBase {

    @Test
    public void croppedPictureBecomesTheAvatar() throws Exception {
        storeUser();
        server.getStore().list("users").add(new JsonParser().parse("{\"uid\":7,\"token\":\"t7\",\"nickname\":\"reader\"}"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // a gallery app that answers the pick
        Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "gallery";
        gallery.activityInfo.name = "gallery.Pick";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(pick, gallery);

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.personal_info_rl).performClick();
        PersonalInfoActivity info = Robolectric.buildActivity(PersonalInfoActivity.class, nextStarted(settings)).setup().get();
        info.findViewById(R.id.imageView).performClick();
        Dialog choose = ShadowDialog.getLatestDialog();
        choose.findViewById(R.id.gallery_type_tv).performClick();
        Intent picking = nextStarted(info);
        assertEquals(Intent.ACTION_PICK, picking.getAction());

        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(info).receiveResult(picking, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent cropping = nextStarted(info);
        assertEquals(CropImageActivity.class.getName(), cropping.getComponent().getClassName());
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropping).setup().visible().get();
        crop.findViewById(R.id.crop_confirm_btn).performClick();
        shadowOf(info).receiveResult(cropping, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());

        waitFor("the avatar uploaded", () -> server.getStore().list("icons").size() == 1);
        waitFor("the new icon on the user", () -> UserDao.getCurrentUser().getIcon().endsWith("/icons/7_1.jpg"));
        assertTrue(UserDao.getCurrentUser().getIcon().startsWith(server.getAddress()));
    }
}
