package com.zalmelin.app.community;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.CreatePostActivity;
import com.zalmelin.app.activity.HomeActivity;
import com.zalmelin.app.start.StartTestBase;
import com.zalmelin.app.utils.JumpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

public class WritePostTest extends StartTestBase {

    @Test
    public void postWrittenShowsInCommunityList() throws Exception {
        storeUser();
        server.getStore().list("users").add(new JsonParser().parse("{\"uid\":7,\"token\":\"t7\",\"nickname\":\"reader\"}"));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent().putExtra("doNoLogin", true)).setup().get();

        JumpUtils.goCreatePost(home);
        final CreatePostActivity create = Robolectric.buildActivity(CreatePostActivity.class, nextStarted(home))
                .setup().get();
        final RecyclerView editor = (RecyclerView) create.findViewById(R.id.id_edit_component);
        waitFor("the editor's fields", () -> editor.getChildCount() >= 2);
        ((EditText) editor.getChildAt(0).findViewById(R.id.chapter_title_et)).setText("雪夜随笔");
        ((EditText) editor.getChildAt(1).findViewById(R.id.id_item_text_component)).setText("北方下了第一场雪");
        create.findViewById(R.id.titlebar_right_tv).performClick();
        waitFor("the post saved", () -> shadowOf(create).peekNextStartedActivity() != null);

        ViewGroup row = (ViewGroup) ((ViewGroup) home.findViewById(R.id.home_tab_bar)).getChildAt(0);
        row.getChildAt(3).performClick();
        final Fragment community = home.getSupportFragmentManager().findFragmentByTag("3");
        waitFor("the community's newest posts", () -> !community.getChildFragmentManager().getFragments().isEmpty()
                && community.getChildFragmentManager().getFragments().get(0).getView() != null);
        final RecyclerView list = (RecyclerView) community.getChildFragmentManager().getFragments().get(0).getView()
                .findViewById(R.id.recycler_view);
        waitFor("the post in the community list", () -> texts(list).contains("雪夜随笔\n北方下了第一场雪"));
    }

    private static String texts(RecyclerView list) {
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View title = list.getChildAt(i).findViewById(R.id.title);
            View text = list.getChildAt(i).findViewById(R.id.tv_content_publish);
            if (title instanceof TextView && text instanceof TextView) {
                texts.append(((TextView) title).getText()).append('\n').append(((TextView) text).getText()).append('\n');
            }
        }
        return texts.toString();
    }
}
