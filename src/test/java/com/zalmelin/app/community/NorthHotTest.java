package com.zalmelin.app.community;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.HomeActivity;
import com.zalmelin.app.fragment.NorthHotFragment;
import com.zalmelin.app.start.StartTestBase;
import com.zalmelin.stub.server.Store;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

/**
 * N03: with the server's north-circle switch on, the north-circle tab opens on its hot page, which lists a mark on a
 * book and, in the row of chips, a tag that the reader follows; the mark's like button likes it.
 */
public class NorthHotTest extends StartTestBase {

    @Test
    public void hotMarkIsListedAndLiked() throws Exception {
        storeUser();
        Store store = server.getStore();
        JsonParser json = new JsonParser();
        store.object("pond_enable").addProperty("1", true);
        store.list("users").add(json.parse("{\"uid\":\"7\",\"token\":\"t7\",\"nickname\":\"reader\"}"));
        store.list("users").add(json.parse("{\"uid\":\"8\",\"nickname\":\"读者\",\"sex\":\"F\"}"));
        store.list("books").add(json.parse("{\"bid\":\"b501\",\"name\":\"北方的雪\",\"book_type\":1}"));
        store.list("chapters").add(json.parse("{\"bid\":\"b501\",\"cid\":\"c1\",\"sort\":\"3\",\"name\":\"雪夜\"}"));
        store.list("comments").add(json.parse("{\"id\":1,\"bid\":\"b501\",\"cid\":\"c1\",\"content\":\"写得真好\","
                + "\"excerpt\":\"雪落无声\",\"createTime\":1704135845,\"userInfo\":{\"uid\":\"8\",\"nickname\":\"读者\"}}"));
        store.list("subscriptions").add(json.parse("{\"uid\":\"7\",\"sbid\":\"1\",\"sub_type\":\"role\",\"roid\":\"r1\","
                + "\"name\":\"白狐\"}"));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("doNoLogin", true)).setup().get();
        final RecyclerView[] list = new RecyclerView[1];
        waitFor("the hot mark", () -> {
            for (Fragment child : home.getSupportFragmentManager().findFragmentByTag("0").getChildFragmentManager().getFragments()) {
                if (child instanceof NorthHotFragment && child.getView() != null) {
                    list[0] = (RecyclerView) child.getView().findViewById(R.id.north_recyclerView);
                }
            }
            if (list[0] == null || list[0].getAdapter().getItemCount() < 2) {
                return false;
            }
            list[0].measure(0, 0);
            list[0].layout(0, 0, 1000, 4000);
            ViewGroup chips = (ViewGroup) list[0].getLayoutManager().findViewByPosition(1).findViewById(R.id.ll_sub_ten_user);
            return chips.getChildCount() > 0 && "白狐".equals(((TextView) chips.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        });
        View row = list[0].getLayoutManager().findViewByPosition(0);
        assertEquals("雪落无声", ((TextView) row.findViewById(R.id.mark_content)).getText().toString());
        assertEquals(" 北方的雪 ", ((TextView) row.findViewById(R.id.book_name)).getText().toString());
        row.findViewById(R.id.iv_like).performClick();
        waitFor("the like stored and counted", () -> {
            list[0].measure(0, 0);
            list[0].layout(0, 0, 1000, 4000);
            TextView count = (TextView) list[0].getLayoutManager().findViewByPosition(0).findViewById(R.id.tv_likecnt);
            return store.list("comment_likes").size() == 1 && "1".equals(count.getText().toString());
        });
    }
}
