package com.zalmelin.app.account;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.engine.library.common.tools.CommonTools;
import com.engine.library.common.utils.Constants;
import com.google.gson.JsonObject;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.AuthIDCardActivity;
import com.zalmelin.app.activity.AuthIDCardWebInfoActivity;
import com.zalmelin.app.activity.CheckPhoneActivity;
import com.zalmelin.app.data.dao.UserDao;
import com.zalmelin.app.dialog.SimpleDialog;
import com.zalmelin.app.usersystem.activity.UserSystemActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The real-name check from the account security page: after its information page, opened at the server setting's
 * address, name, ID number and a photo from the camera go to the server stand-in, and its answer hands
 * the user on to the face check in Alipay. A reader without a phone binds one first and is then handed on to the
 * check.
 */
public class AuthTest extends AccountTestBase {

    @Test
    public void sendsTheIdCardThenOpensTheFaceCheck() throws Exception {
        storeUsers();
        UserDao.getCurrentUser().setPhone("13800000007");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Constants.SDPATH_APP_ROOT is fixed when the class first loads, in whichever test that was
        ShadowEnvironment.setExternalStorageDirectory(new File(Constants.SDPATH_APP_ROOT).getParentFile().toPath());
        UserSystemActivity system = openAccountSecurity();
        Fragment account = system.getSupportFragmentManager().findFragmentById(R.id.fragment);
        // the row leads on once auth/info has answered that the user is not verified
        waitFor("the unverified state", () -> account.getView().findViewById(R.id.arrow_iv_auth).isShown());
        tap(account.getView().findViewById(R.id.ll_auth));
        Intent intent = nextStarted(system);
        assertEquals(AuthIDCardWebInfoActivity.class.getName(), intent.getComponent().getClassName());
        AuthIDCardWebInfoActivity web = Robolectric.buildActivity(AuthIDCardWebInfoActivity.class, intent).setup().get();
        String info = shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
        assertEquals(server.getAddress() + "/www/m/certification.html", info);
        tap(web.findViewById(R.id.next));
        ActivityController<AuthIDCardActivity> form = Robolectric.buildActivity(AuthIDCardActivity.class, nextStarted(web)).setup();
        AuthIDCardActivity auth = form.get();

        ((EditText) auth.findViewById(R.id.edit_name)).setText("林小满");
        ((EditText) auth.findViewById(R.id.edit_number)).setText("110101199001011234");
        tap(auth.findViewById(R.id.pic_data));
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.photo_cover));
        Intent camera = nextStarted(auth);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // the camera writes its photo where the app asked
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File photo = new File(Constants.SDPATH_APP_ROOT, out.getLastPathSegment());
        try (FileOutputStream file = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, file);
        }
        returnTo(form, camera, Activity.RESULT_OK, new Intent());
        tap(auth.findViewById(R.id.submit));

        Intent alipay = nextStarted(auth);
        assertTrue(alipay.getDataString().startsWith("alipays://platformapi/startapp?appId=20000067&url="));
        JsonObject stored = server.getStore().find("auths", "uid", "7");
        assertEquals("林小满", stored.get("real_name").getAsString());
        assertEquals("110101199001011234", stored.get("id_no").getAsString());
        assertTrue(stored.get("photo_bytes").getAsInt() > 0);
    }

    /** Without a phone, the real-name row asks to bind one first; once bound, the phone form goes on to the check. */
    @Test
    public void bindsAPhoneFirstThenGoesOnToTheCheck() throws Exception {
        storeUsers();
        reader.addProperty("password", CommonTools.getSignature("secret7"));
        UserSystemActivity system = openAccountSecurity();
        Fragment account = system.getSupportFragmentManager().findFragmentById(R.id.fragment);
        waitFor("the unverified state", () -> account.getView().findViewById(R.id.arrow_iv_auth).isShown());
        tap(account.getView().findViewById(R.id.ll_auth));
        Dialog bind = ShadowDialog.getLatestDialog();
        assertTrue(bind instanceof SimpleDialog && bind.isShowing());
        assertEquals("绑定手机号", ((TextView) bind.findViewById(R.id.tv_title)).getText().toString());
        tap(bind.findViewById(R.id.btn_ok));
        CheckPhoneActivity check = Robolectric.buildActivity(CheckPhoneActivity.class, nextStarted(system)).setup().get();
        ((EditText) check.findViewById(R.id.et_phonenumber)).setText("13900000009");
        tap(check.findViewById(R.id.tv_getcode));
        waitFor("the code", () -> server.getStore().codeFor("bind", "13900000009") != null);
        ((EditText) check.findViewById(R.id.et_code)).setText(server.getStore().codeFor("bind", "13900000009"));
        tap(check.findViewById(R.id.nextBtn));
        waitFor("the bound phone", () -> reader.has("phone"));
        Intent intent = nextStarted(check);
        assertEquals(AuthIDCardWebInfoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("auth", intent.getStringExtra("action"));
        assertTrue(check.isFinishing());
    }
}
