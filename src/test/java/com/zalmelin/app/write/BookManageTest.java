/*
 * Exercises the author's book management from the writing hub against stored books and chapters:
 * the serial list, a book's chapter index and row menu, the chapter manager, book edit and delete,
 * a single story, sharing, a cropped cover and the reward switch. author seeds uid 7 with serial
 * book 31 and chapters 301 to 303, sorted 1 to 3. Each test starts from that data. Screens are
 * chained by building each activity from nextStarted, and results go back by hand through
 * receiveResult or returnTo. rowAt, rowOf and textInEditor wait for rows to be laid out or look
 * them up.
 */
package com.zalmelin.app.write;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.engine.library.camera.CropImageActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.BookCreateSerialActivity;
import com.zalmelin.app.activity.BookManageActivity;
import com.zalmelin.app.activity.CreateChapterActivity;
import com.zalmelin.app.activity.OpenRewardActivity;
import com.zalmelin.app.activity.ShovelActivity;
import com.zalmelin.app.start.StartTestBase;
import com.zalmelin.app.data.dao.UserDao;
import com.zalmelin.app.write.moudle.chapter.ChapterIndexActivity;
import com.zalmelin.app.write.moudle.chapter.ChapterManagerActivity;
import com.zalmelin.app.write.moudle.write.PicCropActivity;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static com.zalmelin.app.write.NewChapterTest.settle;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My published books from the writing hub: the serial list, a book's chapters with their row menu, reordering
 * and deleting chapters in the chapter manager.
 */
public class BookManageTest extends StartTestBase {

    private void author() {
        storeUser();
        JsonParser json = new JsonParser();
        server.getStore().list("users").add(json.parse("{\"uid\":7,\"token\":\"t7\",\"nickname\":\"author\"}"));
        server.getStore().list("books").add(json.parse("{\"bid\":\"31\",\"uid\":7,\"name\":\"北方的雪\",\"book_type\":1,"
                + "\"audit\":0,\"level\":\"0\",\"author\":{\"uid\":7,\"name\":\"author\"}}"));
        // This gives cids 301, 302 and 303, named with i and sorted by i, so deleting 302 must
        // renumber 303 from 3 to 2.
        for (int i = 1; i <= 3; i++) {
            server.getStore().list("chapters").add(json.parse("{\"cid\":\"30" + i + "\",\"bid\":\"31\",\"uid\":7,"
                    + "\"name\":\"雪" + i + "\",\"content\":\"正文\",\"status\":1,\"sort\":\"" + i + "\",\"release_time\":1}"));
        }
    }

    @Test
    public void serialBooksListedAndTheirChaptersManaged() throws Exception {
        author();
        ShovelActivity shovel = Robolectric.buildActivity(ShovelActivity.class).setup().get();
        tap(shovel.findViewById(R.id.layout_book));
        BookManageActivity manage = Robolectric.buildActivity(BookManageActivity.class, nextStarted(shovel)).setup().get();
        final RecyclerView books = (RecyclerView) manage.findViewById(R.id.recycler_view);
        // Position 0 is a header row holding the story tab, so more than one item means that at
        // least one book is listed.
        waitFor("my serial books", () -> books.getAdapter().getItemCount() > 1);
        View row = rowAt(books, 1);
        assertEquals("北方的雪", ((TextView) row.findViewById(R.id.serial_name)).getText().toString());
        // book_manager unfolds the row's management panel; the panel's entries can be tapped only
        // after that.
        tap(row.findViewById(R.id.book_manager));
        tap(row.findViewById(R.id.layout_manage_chapter));

        Intent chapters = nextStarted(manage);
        ChapterIndexActivity index = Robolectric.buildActivity(ChapterIndexActivity.class, chapters).setup().get();
        final ListView list = (ListView) index.findViewById(R.id.listview);
        waitFor("the book's chapters", () -> list.getAdapter().getCount() == 3);
        // The title column puts the chapter's number before its name.
        assertEquals("第1章 雪1", ((TextView) rowOf(withText(list, "雪1")).findViewById(R.id.title)).getText().toString());
        // the row's "更多" menu: its second item deletes the chapter
        tap(rowOf(withText(list, "雪2")).findViewById(R.id.chapter_more));
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        LinearLayout items = (LinearLayout) menu.getContentView().findViewById(R.id.layout_items);
        // The item at index 1 deletes chapter 302 at once, with no confirm dialog.
        tap(items.getChildAt(1).findViewById(R.id.item_name));
        waitFor("the chapter deleted", () -> list.getAdapter().getCount() == 2);
        assertNull(server.getStore().find("chapters", "cid", "302"));
        // 303 moves from sort 3 to 2, closing the gap that 302 left.
        assertEquals("2", server.getStore().find("chapters", "cid", "303").get("sort").getAsString());

        // the manager: select the first chapter, delete it, then save the order of the rest
        tap(index.findViewById(R.id.drag));
        ChapterManagerActivity manager = Robolectric.buildActivity(ChapterManagerActivity.class, nextStarted(index)).setup().get();
        final RecyclerView rows = (RecyclerView) manager.findViewById(R.id.recyclerView);
        waitFor("the chapters to manage", () -> rows.getAdapter().getItemCount() == 2);
        // Tapping row 0 selects chapter 301, the first one left.
        tap(rowAt(rows, 0));
        tap(manager.findViewById(R.id.delete_layout));
        waitFor("the selected chapter deleted", () -> server.getStore().find("chapters", "cid", "301") == null);
        // After the delete the manager reloads, and only 303 remains.
        waitFor("the list reloaded", () -> rows.getAdapter().getItemCount() == 1);
        tap(manager.findViewById(R.id.ok));
        // Saving the order writes sort 1 for 303, the only chapter left.
        waitFor("the order saved", () -> "1".equals(server.getStore().find("chapters", "cid", "303").get("sort").getAsString()));
    }

    @Test
    public void bookInfoEditedThenTheBookDeleted() throws Exception {
        author();
        // The book gets one tag before the form loads its info.
        server.getStore().find("books", "bid", "31").add("tags", new JsonParser().parse("[{\"id\":\"9\",\"name\":\"冬天\"}]"));
        BookManageActivity manage = Robolectric.buildActivity(BookManageActivity.class).setup().get();
        final RecyclerView books = (RecyclerView) manage.findViewById(R.id.recycler_view);
        waitFor("my serial books", () -> books.getAdapter().getItemCount() > 1);
        tap(rowAt(books, 1).findViewById(R.id.book_manager));
        tap(rowAt(books, 1).findViewById(R.id.layout_update_info));
        BookCreateSerialActivity edit = Robolectric.buildActivity(BookCreateSerialActivity.class, nextStarted(manage)).setup().get();
        final EditText title = (EditText) edit.findViewById(R.id.edit_title);
        waitFor("the book's info", () -> title.getText().length() > 0);
        assertEquals("北方的雪", title.getText().toString());
        title.setText("南方的雨");
        tap(edit.findViewById(R.id.publish));
        // The title is stored only when publish succeeds, and the form then finishes.
        waitFor("the new title stored", () -> "南方的雨".equals(server.getStore().find("books", "bid", "31").get("name").getAsString()));
        waitFor("the form closed", edit::isFinishing);

        // Deleting asks for confirmation, and btn_ok on that dialog sends the delete.
        tap(rowAt(books, 1).findViewById(R.id.layout_manage_del));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
        waitFor("the book deleted", () -> server.getStore().find("books", "bid", "31") == null);
        // Deleting the book also removes its chapters from the store.
        assertNull(server.getStore().find("chapters", "cid", "301"));
        // my last serial gone: the list empties and says so
        waitFor("the list emptied", () -> books.getAdapter().getItemCount() == 0);
        assertEquals("删除成功", WriteMistakesTest.toast());
        assertTrue(manage.findViewById(R.id.tv_no_data).isShown());
    }

    @Test
    public void singleStoryListedAndItsChapterEdited() throws Exception {
        author();
        JsonParser json = new JsonParser();
        // book_type 2 with its own cid, 309, is how the single story is stored here.
        server.getStore().list("books").add(json.parse("{\"bid\":\"32\",\"uid\":7,\"name\":\"短篇\",\"book_type\":2,"
                + "\"cid\":\"309\",\"audit\":0,\"level\":\"0\"}"));
        server.getStore().list("chapters").add(json.parse("{\"cid\":\"309\",\"bid\":\"32\",\"uid\":7,\"name\":\"短篇\","
                + "\"content\":\"<p sort=\\\"1\\\">旧的正文</p>\",\"status\":1,\"sort\":\"1\",\"release_time\":1}"));
        BookManageActivity manage = Robolectric.buildActivity(BookManageActivity.class).setup().get();
        final RecyclerView books = (RecyclerView) manage.findViewById(R.id.recycler_view);
        waitFor("my serial books", () -> books.getAdapter().getItemCount() > 1);
        // The header's story tab switches the list to single stories. Row 1 then changes from the
        // serial to 短篇, and the wait reads the row's text because the same row view may be reused.
        tap(rowAt(books, 0).findViewById(R.id.story));
        waitFor("my single stories", () -> books.findViewHolderForAdapterPosition(1) != null && "短篇".equals(((TextView) books
                .findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.serial_name)).getText().toString()));
        assertEquals("短篇", ((TextView) rowAt(books, 1).findViewById(R.id.serial_name)).getText().toString());
        tap(rowAt(books, 1).findViewById(R.id.book_manager));
        // For this story, the manage-chapter entry opens CreateChapterActivity directly.
        tap(rowAt(books, 1).findViewById(R.id.layout_manage_chapter));

        CreateChapterActivity edit = Robolectric.buildActivity(CreateChapterActivity.class, nextStarted(manage)).setup().get();
        // textInEditor waits until the body row holds 309's old text before it is overwritten.
        final RecyclerView editor = textInEditor(edit);
        ((EditText) editor.getChildAt(2).findViewById(R.id.id_item_text_component)).setText("新的正文");
        settle();
        tap(edit.findViewById(R.id.titlebar_right_tv));
        // The stored content is markup around the text, so only containment is checked.
        waitFor("the new text stored", () -> server.getStore().find("chapters", "cid", "309").get("content").getAsString().contains("新的正文"));
        waitFor("the editor closed", edit::isFinishing);
    }

    @Test
    public void myBookSharedByItsLink() throws Exception {
        author();
        BookManageActivity manage = Robolectric.buildActivity(BookManageActivity.class).setup().get();
        final RecyclerView books = (RecyclerView) manage.findViewById(R.id.recycler_view);
        waitFor("my serial books", () -> books.getAdapter().getItemCount() > 1);
        tap(rowAt(books, 1).findViewById(R.id.book_manager));
        tap(rowAt(books, 1).findViewById(R.id.layout_manage_share));
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // tv_copy puts the book's share link on the clipboard; the link ends with bid 31.
        tap(share.getContentView().findViewById(R.id.tv_copy));
        ClipboardManager clipboard = (ClipboardManager) manage.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().endsWith("sharelz.php?bid=31"));
    }

    @Test
    public void coverCroppedFromAPhotoIsSentWithTheBook() throws Exception {
        author();
        server.getStore().find("books", "bid", "31").add("tags", new JsonParser().parse("[{\"id\":\"9\",\"name\":\"冬天\"}]"));
        // The photo flow uses storage and the camera, so the permissions are granted before any
        // screen asks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        BookManageActivity manage = Robolectric.buildActivity(BookManageActivity.class).setup().get();
        final RecyclerView books = (RecyclerView) manage.findViewById(R.id.recycler_view);
        waitFor("my serial books", () -> books.getAdapter().getItemCount() > 1);
        tap(rowAt(books, 1).findViewById(R.id.book_manager));
        tap(rowAt(books, 1).findViewById(R.id.layout_update_info));
        ActivityController<BookCreateSerialActivity> form = Robolectric.buildActivity(BookCreateSerialActivity.class, nextStarted(manage)).setup();
        BookCreateSerialActivity edit = form.get();
        final EditText title = (EditText) edit.findViewById(R.id.edit_title);
        waitFor("the book's info", () -> title.getText().length() > 0);
        tap(edit.findViewById(R.id.iv_pic_show));
        PopupWindow choose = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The chooser's default_cover entry starts the PicCropActivity that is built below.
        tap(choose.getContentView().findViewById(R.id.default_cover));
        Intent crop = nextStarted(edit);

        // the album is a platform app: it answers with a photo file
        Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        ResolveInfo album = new ResolveInfo();
        album.activityInfo = new ActivityInfo();
        album.activityInfo.packageName = "album";
        album.activityInfo.name = "Album";
        // Registering a resolver for the pick intent gives the gallery choice an app to start.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(pick, album);
        PicCropActivity photo = Robolectric.buildActivity(PicCropActivity.class, crop).setup().get();
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.gallery_type_tv));
        Intent gallery = nextStarted(photo);
        // A 60×80 PNG in the screen's cache dir is the photo that the album answers with.
        File file = new File(photo.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(photo).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        Intent cropping = nextStarted(photo);
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, cropping).setup().get();
        tap(cropper.findViewById(R.id.crop_confirm_btn));
        // Each result is relayed by hand: from the cropper to the photo screen, then through
        // returnTo from the photo screen to the book form with the crop intent.
        shadowOf(photo).receiveResult(cropping, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        returnTo(form, crop, shadowOf(photo).getResultCode(), shadowOf(photo).getResultIntent());

        tap(edit.findViewById(R.id.publish));
        waitFor("the cover stored", () -> server.getStore().find("books", "bid", "31").has("cover"));
        // The cover reaches the store as a base64 JPEG data URI.
        assertTrue(server.getStore().find("books", "bid", "31").get("cover").getAsString().startsWith("data:image/jpg;base64,"));
    }

    @Test
    public void rewardsOpenedRewordedAndClosed() throws Exception {
        author();
        // The locally stored user is set to uid 7 with a phone number before the page loads.
        UserDao.updateCurrentUser("{\"first\":\"0\",\"token\":\"t7\",\"user_info\":{\"uid\":\"7\",\"nickname\":\"author\","
                + "\"phone\":\"13800000007\"}}");
        BookManageActivity manage = Robolectric.buildActivity(BookManageActivity.class).setup().get();
        final RecyclerView books = (RecyclerView) manage.findViewById(R.id.recycler_view);
        waitFor("my serial books", () -> books.getAdapter().getItemCount() > 1);
        tap(rowAt(books, 1).findViewById(R.id.book_manager));
        // A book with no reward open shows 开通打赏 on its row.
        assertEquals("开通打赏", ((TextView) rowAt(books, 1).findViewById(R.id.open_coin)).getText().toString());
        tap(rowAt(books, 1).findViewById(R.id.layout_open_coin));
        reward(manage, "谢谢打赏");
        final JsonObject book = server.getStore().find("books", "bid", "31");
        assertEquals("谢谢打赏", book.get("reward_info").getAsString());
        assertEquals(manage.getString(R.string.write_opensuccess), WriteMistakesTest.toast());
        // The label changes to 打赏管理 only after the list refreshes from the reward screen's result.
        waitFor("the reward shown open", () -> "打赏管理".equals(rewardLabel(books)));

        tap(rowAt(books, 1).findViewById(R.id.book_manager));
        tap(rowAt(books, 1).findViewById(R.id.layout_open_coin));
        // With the reward open, layout_open_coin shows a popup instead, and its tv_update entry
        // reopens the reward screen to change the words.
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_update));
        reward(manage, "多谢支持");
        assertEquals("多谢支持", book.get("reward_info").getAsString());
        // the list loads again under its loading dialog and the row's panel folds
        waitFor("the list reloaded", () -> books.findViewHolderForAdapterPosition(1) != null && books
                .findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.open_manage).getVisibility() == View.GONE);

        tap(rowAt(books, 1).findViewById(R.id.book_manager));
        tap(rowAt(books, 1).findViewById(R.id.layout_open_coin));
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_closereward));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
        // Closing the reward removes the rbid field from the stored book.
        waitFor("the reward closed", () -> !book.has("rbid"));
        waitFor("the reward shown closed", () -> "开通打赏".equals(rewardLabel(books)));
    }

    /** The reward label of the first book's row as the list shows it now. */
    private static String rewardLabel(RecyclerView books) {
        // Position 1 is the first book, after the header; the result is null while that row is not
        // laid out.
        RecyclerView.ViewHolder row = books.findViewHolderForAdapterPosition(1);
        return row == null ? null : ((TextView) row.itemView.findViewById(R.id.open_coin)).getText().toString();
    }

    /** The reward screen that the book's row opened: the words typed and sent, its result handed back. */
    private static void reward(BookManageActivity manage, String words) throws Exception {
        Intent open = nextStarted(manage);
        OpenRewardActivity reward = Robolectric.buildActivity(OpenRewardActivity.class, open).setup().get();
        ((EditText) reward.findViewById(R.id.ev_authortext)).setText(words);
        tap(reward.findViewById(R.id.tv_commit));
        waitFor("the reward screen closed", reward::isFinishing);
        // The same intent is handed back with the reward screen's code and data, so the page gets
        // the result as if the screen had returned it.
        shadowOf(manage).receiveResult(open, shadowOf(reward).getResultCode(), shadowOf(reward).getResultIntent());
    }

    /** The row at position, once the list, scrolled to it as a finger would, has laid it out. */
    static View rowAt(final RecyclerView list, final int position) throws InterruptedException {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the
        // list is scrolled to it first.
        list.scrollToPosition(position);
        waitFor("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The editor's rows, once they show the chapter's text, which the editor reads off the main thread. */
    static RecyclerView textInEditor(CreateChapterActivity edit) throws InterruptedException {
        final RecyclerView editor = (RecyclerView) edit.findViewById(R.id.id_edit_component);
        waitFor("the text in the editor", () -> editor.getChildCount() >= 3
                && ((EditText) editor.getChildAt(2).findViewById(R.id.id_item_text_component)).getText().length() > 0);
        return editor;
    }

    /** The list row that holds the view. */
    static View rowOf(View view) {
        // The loop climbs parents until the next parent is the list, so the view must lie inside
        // an AdapterView or a RecyclerView.
        while (!(view.getParent() instanceof AdapterView || view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }
}
