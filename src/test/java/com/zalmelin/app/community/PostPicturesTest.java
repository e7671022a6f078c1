/*
 * Checks that a picture chosen through the gallery path is uploaded with a new post and later
 * shown in the community list. The test writes a post from the community tab and feeds in a
 * picture with pickFromGallery. After publishing, it waits until the store holds the post with
 * imageCount 1 and one pictures record. It then builds a second HomeActivity and checks that the
 * post row's image grid holds a URL under the stub server's /pictures/ path. pickFromGallery is
 * public and static and needs only an Activity with an add_pic view.
 */
package com.zalmelin.app.community;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.CreatePostActivity;
import com.zalmelin.app.activity.HomeActivity;
import com.zalmelin.app.bean.community.ImageTypeBean;
import com.zalmelin.app.start.StartTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A picture picked from the gallery into a post is uploaded with it and shows in the post's community row. */
public class PostPicturesTest extends StartTestBase {

    @Test
    public void pictureOfAPostIsKeptAndShown() throws Exception {
        storeUser();
        server.getStore().list("users").add(new JsonParser().parse("{\"uid\":7,\"token\":\"t7\",\"nickname\":\"reader\"}"));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("doNoLogin", true)).setup().get();
        tap(CommunityFeedTest.openCommunity(home).findViewById(R.id.write_icon));
        final CreatePostActivity create = PublishPostTest.write(nextStarted(home), "雪景", "窗外");

        pickFromGallery(create);
        // getImages reaching one entry shows the returned picture was taken into the editor before
        // publishing.
        waitFor("the picture in the editor", () -> create.getImages().size() == 1);
        tap(create.findViewById(R.id.titlebar_right_tv));
        waitFor("the post and its picture kept", () -> {
            JsonObject post = server.getStore().find("posts", "title", "雪景");
            return post != null && post.get("imageCount").getAsInt() == 1 && server.getStore().list("pictures").size() == 1;
        });

        // A fresh HomeActivity is built, so its tab loads the list from the store, which now
        // includes the new post.
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("doNoLogin", true)).setup().get();
        final View tab = CommunityFeedTest.openCommunity(again);
        waitFor("the post's row", () -> shownTexts(tab).contains("雪景"));
        // The row is found by the post's title, and its own gridView_image must be visible.
        GridView grid = (GridView) Shown.row(withText(tab, "雪景")).findViewById(R.id.gridView_image);
        assertTrue(grid.isShown());
        // Item 0 is the single picture, and its URL must start with the stub server's own address
        // followed by /pictures/.
        assertTrue(((ImageTypeBean) grid.getAdapter().getItem(0)).getUrl().startsWith(server.getAddress() + "/pictures/"));
    }

    /** Taps the screen's add_pic, 从相册选择 in the photo choice, and gives back a picture as a gallery app does. */
    public static void pickFromGallery(Activity create) throws Exception {
        // Storage and camera permissions are granted up front, so the photo choice is not held up
        // by a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // Registers a fake gallery activity for ACTION_PICK on external images, so the package
        // manager resolves the pick intent.
        Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "gallery";
        gallery.activityInfo.name = "gallery.Pick";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(pick, gallery);
        tap(create.findViewById(R.id.add_pic));
        waitFor("the photo choice", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "从相册选择");
        // This is the intent the screen started for the pick. It is needed to route the result
        // back to that request.
        Intent picking = nextStarted(create);
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "snow.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A 120 by 120 ARGB_8888 bitmap saved as PNG at quality 100 gives a real, decodable
            // image file in the cache directory.
            Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Returns RESULT_OK with the file's URI as data, as a gallery app would, through the
        // activity's shadow.
        shadowOf(create).receiveResult(picking, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }
}
