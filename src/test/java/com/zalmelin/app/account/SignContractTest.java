/*
 * Walks a contract application through the welfare page, the rules, the book picker and the
 * contact form, building each Activity from the Intent the previous one started. openWelfare is
 * shared by both tests; each test first seeds the logged-in user with storeUsers, whose token t7
 * the welfare URL must carry. The server store supplies the author's book and receives the
 * application in its sign_applies list.
 */
package com.zalmelin.app.account;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.AutherSignInfoActivity;
import com.zalmelin.app.activity.OriginalWelfareActivity;
import com.zalmelin.app.activity.SignBookRulesActivity;
import com.zalmelin.app.activity.SignBooksActivity;
import com.zalmelin.app.activity.WriteActivity;
import com.zalmelin.app.dialog.SimpleDialog;
import com.zalmelin.app.write.moudle.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The original-author welfare page from the writer home (the works list's writer icon, then the welfare tile)
 * opens at the server setting's address with the user's token, and applying for a contract from it: the author's
 * books are listed, one is ticked, the contact details go to the server stand-in with the book, and an invalid
 * phone is refused first.
 */
public class SignContractTest extends AccountTestBase {

    /** The welfare page as the writer reaches it from the works list (write module's MainActivity). */
    private OriginalWelfareActivity openWelfare() throws InterruptedException {
        // The write module's MainActivity is the starting screen; its login_icon is expected to
        // start WriteActivity.
        MainActivity works = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(works.findViewById(R.id.login_icon));
        Intent intent = nextStarted(works);
        assertEquals(WriteActivity.class.getName(), intent.getComponent().getClassName());
        WriteActivity home = Robolectric.buildActivity(WriteActivity.class, intent).setup().get();
        tap(home.findViewById(R.id.welfare_fl));
        // The welfare screen is built from the Intent that WriteActivity started when welfare_fl
        // was tapped.
        return Robolectric.buildActivity(OriginalWelfareActivity.class, nextStarted(home)).setup().get();
    }

    @Test
    public void welfarePageOpensWithTheUsersToken() throws Exception {
        storeUsers();
        OriginalWelfareActivity welfare = openWelfare();
        // Robolectric's WebView shadow records the last URL passed to it, so the URL can be read
        // without loading a page.
        String url = shadowOf((WebView) welfare.findViewById(R.id.webView)).getLastLoadedUrl();
        // The pattern accepts either a www or a testbeta path segment after the server address,
        // and it escapes the "?" so that the token query is matched literally.
        assertTrue(url, url.matches(server.getAddress() + "/(www|testbeta)/mobile/projects.html\\?token=t7"));
    }

    @Test
    public void appliesForAContractForATickedBook() throws Exception {
        storeUsers();
        // The book is given bid "31", which the picker must pass on unchanged as the "bids" extra
        // and which the application must store.
        JsonObject book = new JsonParser().parse("{\"bid\": \"31\", \"uid\": \"7\", \"name\": \"Tides\", \"true_size\": \"12000\"}").getAsJsonObject();
        // The same JsonObject instance is added to the store, so a field the server adds to the
        // book later is visible through this reference.
        server.getStore().list("books").add(book);

        OriginalWelfareActivity welfare = openWelfare();
        tap(welfare.findViewById(R.id.sign_up));
        Intent intent = nextStarted(welfare);
        SignBookRulesActivity rules = Robolectric.buildActivity(SignBookRulesActivity.class, intent).setup().get();
        tap(rules.findViewById(R.id.choose));
        intent = nextStarted(rules);
        SignBooksActivity books = Robolectric.buildActivity(SignBooksActivity.class, intent).setup().get();
        View screen = books.getWindow().getDecorView();
        waitFor("the author's book", () -> shows(screen, "Tides"));
        // Tapping the book's row ticks it in the picker before next is pressed.
        tap(row(screen, "Tides"));
        tap(books.findViewById(R.id.next));

        intent = nextStarted(books);
        assertEquals("31", intent.getStringExtra("bids"));
        AutherSignInfoActivity info = Robolectric.buildActivity(AutherSignInfoActivity.class, intent).setup().get();
        ((EditText) info.findViewById(R.id.phone)).setText("12345");
        ((EditText) info.findViewById(R.id.qq_number)).setText("10001");
        tap(info.findViewById(R.id.submit));
        SimpleDialog refused = (SimpleDialog) ShadowDialog.getLatestDialog();
        assertEquals(info.getString(R.string.contact_phone_null), ((TextView) refused.findViewById(R.id.tv_content)).getText().toString());
        // The refusal is dismissed with btn_ok before the phone is corrected and the form is
        // submitted again.
        tap(refused.findViewById(R.id.btn_ok));

        ((EditText) info.findViewById(R.id.phone)).setText("13800000007");
        tap(info.findViewById(R.id.submit));
        waitFor("the application", () -> server.getStore().list("sign_applies").size() == 1);
        JsonObject apply = server.getStore().list("sign_applies").get(0).getAsJsonObject();
        assertEquals("31", apply.get("bids").getAsString());
        assertEquals("13800000007", apply.get("phone").getAsString());
        assertEquals("10001", apply.get("qq").getAsString());
        // Any dialog other than the refusal counts as the server's answer having been handled.
        waitFor("the confirmation", () -> ShadowDialog.getLatestDialog() != refused);
        // The server marks the applied-for book with sign_apply, and the check reads that mark
        // from the instance added earlier.
        assertTrue(book.has("sign_apply"));
    }
}
