/*
 * Starts LaunchActivity with a stored user and checks the reminders it schedules. Five alarms must
 * be pending. Firing the next one must post a single notification in the "zalmelin" channel,
 * titled with the app's name, and tapping that notification must start PushIntentActivity. A
 * second test starts the push manager directly and waits until the saved device token equals the
 * registration id. It then checks that the server stored that token for uid 7.
 */
package com.zalmelin.app.share;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalmelin.app.R;
import com.zalmelin.app.activity.PushIntentActivity;
import com.zalmelin.app.application.ZalmelinApplication;
import com.zalmelin.app.manager.SettingManager;
import com.zalmelin.app.plugin.ali.ZalmelinPushManager;
import com.zalmelin.app.start.StartTestBase;
import com.zalmelin.app.usersystem.activity.LaunchActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start sets its "come back and read" reminders (N1): when one is due, a notification shows in the
 * app's channel, and tapping it opens the app. The start also registers the push device token (N2), which is
 * kept once the server took it.
 */
public class ReminderTest extends StartTestBase {

    @Test
    public void aDueReminderShowsANotificationThatOpensTheApp() throws Exception {
        storeUser();
        Context app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(LaunchActivity.class).setup();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // The start schedules the reminders in the background, so the test polls until exactly
        // five are pending before firing one.
        waitFor("the reminders set", () -> alarms.getScheduledAlarms().size() == 5);

        // Sending the alarm's PendingIntent acts as the alarm going off.
        alarms.getNextScheduledAlarm().operation.send();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor("the notification", () -> shadowOf(manager).size() == 1);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("zalmelin", notification.getChannelId());
        assertEquals(app.getString(R.string.app_name), shadowOf(notification).getContentTitle().toString());

        // Firing the content intent may start other activities first, so started intents are
        // drained until PushIntentActivity's appears. If it never does, opened ends as null and
        // the assertion below throws.
        notification.contentIntent.send();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (opened != null && !PushIntentActivity.class.getName().equals(opened.getComponent().getClassName())) {
            opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(PushIntentActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void theStartRegistersThePushToken() throws Exception {
        storeUser();
        // The server holds uid 7, which the stored device record must name.
        server.getStore().list("users").add(new JsonParser().parse("{\"uid\":7,\"token\":\"t7\",\"nickname\":\"reader\"}"));
        Context app = RuntimeEnvironment.getApplication();
        ZalmelinPushManager.init(ZalmelinApplication.getInstance());
        // The null check comes first so that equals is never called on a token that has not been
        // saved yet.
        waitFor("the token saved", () -> SettingManager.getPushDeviceToken(app) != null
                && SettingManager.getPushDeviceToken(app).equals(ZalmelinApplication.getInstance().getMiPushRegId()));
        JsonObject device = server.getStore().list("push_devices").get(0).getAsJsonObject();
        assertEquals(ZalmelinApplication.getInstance().getMiPushRegId(), device.get("device_token").getAsString());
        assertEquals("7", device.get("uid").getAsString());
    }
}
