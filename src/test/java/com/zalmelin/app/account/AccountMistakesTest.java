package com.zalmelin.app.account;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.CheckPhoneActivity;
import com.zalmelin.app.activity.PersonalCenterActivity;
import com.zalmelin.app.activity.PersonalInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The harmless mistakes that the account screens check: counts of 0 open no list, a private message without a
 * mutual follow is refused, a QQ that is not a number is refused and reset, and a code for a phone that has no
 * account is refused with the server's words.
 */
public class AccountMistakesTest extends AccountTestBase {

    @Test
    public void zeroCountsAndNoMutualFollowOpenNothing() throws Exception {
        storeUsers();
        PersonalCenterActivity profile = Robolectric.buildActivity(PersonalCenterActivity.class,
                new Intent().putExtra("key_intent_id", 8)).setup().get();
        waitFor("the profile", () -> "editor".equals(text(profile.getWindow().getDecorView(), R.id.user_name)));
        tap(profile.findViewById(R.id.fans_count));
        tap(profile.findViewById(R.id.follow_count));
        assertNull(shadowOf(profile).getNextStartedActivity());
        // a private message needs a mutual follow
        tap(profile.findViewById(R.id.layout_message));
        assertNull(shadowOf(profile).getNextStartedActivity());
        assertEquals("只有互相关注才能发私信\n先去勾搭一下吧", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void aQqThatIsNotANumberIsRefused() throws Exception {
        storeUsers();
        reader.addProperty("qq", "12345");
        PersonalInfoActivity info = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        ((EditText) info.findViewById(R.id.qq_tv)).setText("12a45");
        tap(info.findViewById(R.id.save));
        assertEquals(info.getString(R.string.user_info_hint1), toast());
        assertFalse(info.isFinishing());
        assertEquals("12345", reader.get("qq").getAsString());
    }

    @Test
    public void aResetCodeForAnUnknownPhoneIsRefused() throws Exception {
        CheckPhoneActivity check = Robolectric.buildActivity(CheckPhoneActivity.class,
                new Intent().putExtra("type", "reset")).setup().get();
        tap(check.findViewById(R.id.tv_getcode));
        assertEquals("请输入手机号", toast());
        ((EditText) check.findViewById(R.id.et_phonenumber)).setText("13700000000");
        tap(check.findViewById(R.id.tv_getcode));
        waitFor("the refusal", () -> "账号不存在".equals(toast()));
        assertNull(server.getStore().codeFor("reset", "13700000000"));
    }
}
