package com.zalmelin.app.community;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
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

/** C02: a picture picked from the gallery into a post is uploaded with it and shows in the post's community row. */
public class PostPicturesTest extends StartTestBase {

    @Test
    public void pictureOfAPostIsKeptAndShown() throws Exception {
        storeUser();
        server.getStore().list("users").add(new JsonParser().parse("{\"uid\":7,\"token\":\"t7\",\"nickname\":\"reader\"}"));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("doNoLogin", true)).setup().get();
        ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.home_tab_bar)).getChildAt(0);
        tabs.getChildAt(3).performClick();
        final Fragment community = home.getSupportFragmentManager().findFragmentByTag("3");
        waitFor("the community tab", () -> community.getView() != null);
        community.getView().findViewById(R.id.write_icon).performClick();
        final CreatePostActivity create = Robolectric.buildActivity(CreatePostActivity.class, nextStarted(home)).setup().get();
        final RecyclerView editor = (RecyclerView) create.findViewById(R.id.id_edit_component);
        waitFor("the editor's fields", () -> editor.getChildCount() >= 2);
        ((EditText) editor.getChildAt(0).findViewById(R.id.chapter_title_et)).setText("雪景");
        ((EditText) editor.getChildAt(1).findViewById(R.id.id_item_text_component)).setText("窗外");

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "gallery";
        gallery.activityInfo.name = "gallery.Pick";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(pick, gallery);
        create.findViewById(R.id.add_pic).performClick();
        waitFor("the photo choice", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.select_photo).performClick();
        Intent picking = nextStarted(create);
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "snow.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(create).receiveResult(picking, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        waitFor("the picture in the editor", () -> create.getImages().size() == 1);
        create.findViewById(R.id.titlebar_right_tv).performClick();
        waitFor("the post and its picture kept", () -> {
            JsonObject post = server.getStore().find("posts", "title", "雪景");
            return post != null && post.get("imageCount").getAsInt() == 1 && server.getStore().list("pictures").size() == 1;
        });

        HomeActivity again = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("doNoLogin", true)).setup().get();
        ((ViewGroup) ((ViewGroup) again.findViewById(R.id.home_tab_bar)).getChildAt(0)).getChildAt(3).performClick();
        final Fragment posts = again.getSupportFragmentManager().findFragmentByTag("3");
        waitFor("the post's row with its picture", () -> {
            if (posts.getChildFragmentManager().getFragments().isEmpty()
                    || posts.getChildFragmentManager().getFragments().get(0).getView() == null) {
                return false;
            }
            RecyclerView list = (RecyclerView) posts.getChildFragmentManager().getFragments().get(0).getView()
                    .findViewById(R.id.recycler_view);
            list.measure(0, 0);
            list.layout(0, 0, 1000, 4000);
            if (list.getChildCount() == 0) {
                return false;
            }
            GridView grid = (GridView) list.getChildAt(0).findViewById(R.id.gridView_image);
            return grid.getAdapter() != null && grid.getAdapter().getCount() == 1;
        });
        RecyclerView list = (RecyclerView) posts.getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.recycler_view);
        GridView grid = (GridView) list.getChildAt(0).findViewById(R.id.gridView_image);
        assertTrue(((ImageTypeBean) grid.getAdapter().getItem(0)).getUrl().startsWith(server.getAddress() + "/pictures/"));
    }
}
