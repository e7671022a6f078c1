/*
 * Drives the personal info screen opened from the me tab and checks what reaches the server's
 * stored user. One test fills the text fields, picks a sex in a dialog and saves, then compares
 * the stored fields. The other picks a sex and waits for the avatar to change to that sex's
 * default image. Both tests reach the screen the same way, through the me tab's set_user_msg row
 * and the intent it starts.
 */
package com.zalmelin.app.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.PersonalInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Editing the profile from the me tab: the new nickname, intro and sex reach the server stand-in, and a
 * profile without a QQ number can be saved.
 */
public class EditProfileTest extends AccountTestBase {

    @Test
    public void savesTheEditedProfileWithoutQq() throws Exception {
        storeUsers();
        View me = openMeTab();
        tap(me.findViewById(R.id.set_user_msg));
        Intent intent = nextStarted((Activity) me.getContext());
        assertEquals(PersonalInfoActivity.class.getName(), intent.getComponent().getClassName());
        PersonalInfoActivity info = Robolectric.buildActivity(PersonalInfoActivity.class, intent).setup().get();

        ((EditText) info.findViewById(R.id.nickname_tv)).setText("night reader");
        ((EditText) info.findViewById(R.id.intro_et)).setText("reads till dawn");
        ((EditText) info.findViewById(R.id.qq_tv)).setText("");
        tap(info.findViewById(R.id.sex_rl));
        // The sex picker is a dialog, so its rows are looked up in the latest dialog rather than
        // in the screen.
        Dialog sex = ShadowDialog.getLatestDialog();
        tap(sex.findViewById(R.id.female_rl));
        tap(sex.findViewById(R.id.confirm_tv));
        // The screen shows the pick as "女" while the store below receives "F", so the label and
        // the stored value use different forms.
        assertEquals("女", ((android.widget.TextView) info.findViewById(R.id.sex_tv)).getText().toString());
        tap(info.findViewById(R.id.save));

        // The save is asynchronous, and the screen closes only after it succeeds, so finishing
        // marks the point at which the stored fields can be read.
        waitFor("the saved profile", info::isFinishing);
        assertEquals("night reader", reader.get("nickname").getAsString());
        assertEquals("reads till dawn", reader.get("intro").getAsString());
        assertEquals("F", reader.get("sex").getAsString());
        // The empty QQ field reaches the store as an empty string, not as a missing field.
        assertEquals("", reader.get("qq").getAsString());
        assertTrue(ShadowToast.showedToast(info.getString(R.string.save_success)));
    }

    @Test
    public void pickedSexShowsItsDefaultAvatar() throws Exception {
        storeUsers();
        View me = openMeTab();
        tap(me.findViewById(R.id.set_user_msg));
        PersonalInfoActivity info = Robolectric.buildActivity(PersonalInfoActivity.class,
                nextStarted((Activity) me.getContext())).setup().get();
        tap(info.findViewById(R.id.sex_rl));
        Dialog sex = ShadowDialog.getLatestDialog();
        tap(sex.findViewById(R.id.male_rl));
        tap(sex.findViewById(R.id.confirm_tv));
        final ImageView avatar = (ImageView) info.findViewById(R.id.imageView);
        // The avatar may be replaced after a delay, so the check is repeated until it passes.
        waitFor("the boy's avatar", () -> {
            Drawable shown = avatar.getDrawable();
            // Robolectric's shadow bitmap records which resource a bitmap was decoded from, so the
            // check can identify boy_normal without comparing pixels.
            return shown instanceof BitmapDrawable
                    && shadowOf(((BitmapDrawable) shown).getBitmap()).getCreatedFromResId() == R.mipmap.boy_normal;
        });
    }
}
