package com.zalmelin.app.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.zalmelin.app.R;
import com.zalmelin.app.activity.BookDetailsActivity;
import com.zalmelin.app.activity.HomeActivity;
import com.zalmelin.app.activity.SystemMessageActivity;
import com.zalmelin.app.activity.WebActivity;
import com.zalmelin.app.application.ZalmelinApplication;
import com.zalmelin.app.data.api.MessageApi;
import com.zalmelin.app.data.dao.UserDao;
import com.zalmelin.app.data.interfaces.OnDataRequestListener;
import com.zalmelin.app.data.log.Logger;
import com.zalmelin.app.data.model.User;
import com.zalmelin.app.data.tool.JsonParser;
import com.zalmelin.app.usersystem.activity.UserSystemActivity;
import com.umeng.message.UmengBaseIntentService;

import java.util.List;

import org.json.JSONObject;

/**
 * Handles push payloads. It parses the JSON in the "body" extra, then acts on extra "type": it
 * posts a notification, sends a broadcast, or queues a message-count job.
 */
public class MyPushIntentService extends UmengBaseIntentService {
    private final static String TAG = MyPushIntentService.class.getName();
    private NotificationManager manager;

    @Override
    protected void onMessage(Context context, Intent intent) {
        super.onMessage(context, intent);
        try {
            String message = intent.getStringExtra("body");
            JSONObject jsonObject = new JSONObject(message);
            JSONObject body = JsonParser.getJsonObjectBykey(jsonObject, "body");
            JSONObject extra = JsonParser.getJsonObjectBykey(jsonObject, "extra");
            Log.e("push", "push新消息=" + jsonObject.toString());
            // Both title and text fall back to the app name when absent.
            String title = JsonParser.getStringValueByKey(body, "title", getString(R.string.app_name));
            String text = JsonParser.getStringValueByKey(body, "text", getString(R.string.app_name));
            // A missing type becomes "", which matches no branch, so only the login check can post
            // anything.
            String type = JsonParser.getStringValueByKey(extra, "type", "");
            Logger.d(getClass(), "UserDao.isLogin():" + UserDao.isLogin());
            // A logged-out state is re-checked after resetUser. Only if the user is still logged
            // out does the notification open the login screen, and the payload type is then
            // ignored.
            if (!UserDao.isLogin()) {
                UserDao.resetUser();
                if (!UserDao.isLogin()) {
                    Intent intent1 = new Intent(ZalmelinApplication.getInstance(), UserSystemActivity.class);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    notifyResult(title, text, intent1);
                    return;
                }
            }
            Logger.d(getClass(), "type:" + type);
            if ("subscribe".equals(type)) {
                Intent intent1 = new Intent(ZalmelinApplication.getInstance(), HomeActivity.class);
                intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                // The index extra separates "subscribe" (0) from "recomm" (1).
                intent1.putExtra("index", 0);
                notifyResult(title, text, intent1);
            } else if ("recomm".equals(type)) {
                Intent intent1 = new Intent(ZalmelinApplication.getInstance(), HomeActivity.class);
                intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                intent1.putExtra("index", 1);
                notifyResult(title, text, intent1);
            } else if ("book".equals(type)) {
                String bookid = JsonParser.getStringValueByKey(extra, "id", "");
                // An empty book id posts no notification.
                if (!TextUtils.isEmpty(bookid)) {
                    Intent intent1 = new Intent(ZalmelinApplication.getInstance(), BookDetailsActivity.class);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    Bundle bundle = new Bundle();
                    bundle.putString("book_id", bookid);
                    intent1.putExtras(bundle);
                    notifyResult(title, text, intent1);
                }
            } else if ("system_notice".equals(type)) {
                // Defaults to 0 when the key is missing, and only a positive id does anything.
                int chat_userid = JsonParser.getIntValueByKey(extra, "chat_userid", 0);
                if (chat_userid > 0) {
                    messageCount();
                    // The notification and the "system.message.receive" broadcast are sent only
                    // after this lookup succeeds. On failure nothing is shown, though messageCount
                    // has already run.
                    new MessageApi().getSystemMessage(chat_userid, new OnDataRequestListener<User>() {
                        @Override
                        public void onRequestDataSuccess(User data) {
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("userid", data);
                            Intent intent = new Intent(ZalmelinApplication.getInstance(), SystemMessageActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtras(bundle);
                            notifyResult(title, text, intent);
                            Intent intent1 = new Intent("com.app.zalmelin.system.message.receive");
                            intent1.putExtras(bundle);
                            sendBroadcast(intent1);
                        }

                        @Override
                        public void onRequestDataFailed(int code, String msg) {

                        }

                        @Override
                        public void done() {

                        }
                    });
                }
            } else if ("html".equals(type)) {
                String url = JsonParser.getStringValueByKey(extra, "url", "");
                if (!TextUtils.isEmpty(url)) {
                    Intent intent1 = new Intent(ZalmelinApplication.getInstance(), WebActivity.class);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    Bundle bundle = new Bundle();
                    bundle.putString("key_intent_url", url);
                    intent1.putExtras(bundle);
                    notifyResult(title, text, intent1);
                }
            } else if("reply".equals(type) || "review".equals(type) || "fav".equals(type)
                    || "review_fav".equals(type) || "impress_fav".equals(type) || "follow".equals(type)){
                // These types only refresh the unread count and post no notification.
                messageCount();
            }else if("bookUpdate".equals(type)){
                Logger.d(getClass(),"update:com.app.zalmelin.book.update");
                Intent updateIntent = new Intent("com.app.zalmelin.book.update");
                // This broadcast carries no extras, and no notification is posted.
                sendBroadcast(updateIntent);
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    private void messageCount() {
        MessageCountService.getInstance().notifyNewJob();
    }

    private void notifyResult(String title, String text, Intent intent) {
        // A unique action makes each intent distinct under Intent.filterEquals. Without it,
        // request code 0 with no flags would hand back an earlier PendingIntent carrying its old
        // extras.
        intent.setAction(System.currentTimeMillis() + "");
        PendingIntent pIntent = PendingIntent.getActivity(ZalmelinApplication.getInstance(), 0, intent, 0);
        Notification.Builder builder = new Notification.Builder(ZalmelinApplication.getInstance());
        // setOngoing keeps the notification from being swiped away, and setAutoCancel removes it
        // when tapped.
        builder.setAutoCancel(true).setContentTitle(title).setContentText(text).setContentIntent(pIntent)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                .setSmallIcon(R.mipmap.small_icon).setWhen(System.currentTimeMillis()).setOngoing(true);
        Notification notification = builder.getNotification();

        if (manager == null) {
            manager = (NotificationManager) ZalmelinApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        }
        // The id is the current time in seconds. Two notifications posted within the same second
        // share an id, so the second replaces the first.
        manager.notify((int) (System.currentTimeMillis() / 1000), notification);
    }


    /**
     * Returns true only when some running process name equals packagename exactly.
     */
    private boolean isRunning(Context context, String packagename) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> lists = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : lists) {
            String appProcessName = appProcess.processName;

            if (appProcessName != null && appProcessName.equals(packagename)) {
                return true;
            }
        }
        return false;
    }
}
