/*
 * Turns incoming Firebase data messages into system notifications. onMessageReceived copies the
 * message's data map and takes its "MSG" entry as the body. It picks a title from "desc_tc" or
 * "desc_en" according to the stored "lang" setting. sendNotification then builds a notification
 * that opens SplashActivity and carries the push type and message id along. On Android O and later
 * it creates the "CDCLBS" channel before posting, since the builder already targets that channel
 * id.
 */
package com.evnevo.cdc.common.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.evnevo.cdc.R;
import com.evnevo.cdc.common.SharedPreferencesHelper;
import com.evnevo.cdc.main.activity.SplashActivity;

import java.util.HashMap;
import java.util.Set;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "FirebasePush";
    private NotificationManager notifManager;
    private NotificationCompat.Builder builder;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        if (remoteMessage.getData() != null) {
            // The data is copied into a HashMap so the same map can be passed to sendNotification,
            // whose parameter is typed HashMap rather than Map.
            HashMap<String, String> notifcationMap = new HashMap<>(remoteMessage.getData());

            Set<String> data = notifcationMap.keySet();
            for (String key : data) {
            }

            // Missing keys fall back to empty strings, so a message without "MSG", or without a
            // matching description, still posts a notification with blank text instead of null.
            String message = "";
            if (notifcationMap.containsKey("MSG")) {
                message = notifcationMap.get("MSG");
            }
            String description = "";
            // Matching ignores case, so a stored "lang" of "TC" or "tc" both select "desc_tc". Any
            // other value, or a language whose key is absent from the message, leaves the title
            // empty.
            if (SharedPreferencesHelper.get("lang", "") != null && SharedPreferencesHelper.get("lang", "").equalsIgnoreCase("tc") && notifcationMap.containsKey("desc_tc")) {
                description = notifcationMap.get("desc_tc");
            } else if (SharedPreferencesHelper.get("lang", "") != null && SharedPreferencesHelper.get("lang", "").equalsIgnoreCase("en") && notifcationMap.containsKey("desc_en")) {
                description = notifcationMap.get("desc_en");
            }
            sendNotification(description, message, notifcationMap);
        }
    }

    public void sendNotification(String description, String messageBody, HashMap<String, String> notifcationMap) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.app_icon);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        Intent intent = new Intent(this, SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Only push_type and push_message_id are forwarded to the activity, as a HashMap extra
        // named "notifcationMap"; all other data keys are dropped.
        HashMap<String, String> notifactionExtraMap = new HashMap<>();
        if (notifcationMap.containsKey("push_type")) {
            notifactionExtraMap.put("push_type", notifcationMap.get("push_type"));
        }
        if (notifcationMap.containsKey("push_message_id")) {
            notifactionExtraMap.put("push_message_id", notifcationMap.get("push_message_id"));
        }
        intent.putExtra("notifcationMap", notifactionExtraMap);
        // The request code comes from the current time, so each notification gets its own
        // PendingIntent. PendingIntents are matched on the intent and the request code, not on
        // extras, so a fixed code with FLAG_UPDATE_CURRENT would overwrite the extras of earlier
        // notifications that are still shown.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), intent, PendingIntent
                .FLAG_UPDATE_CURRENT);

        //bigtext代表展开的时候的完整内容
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "CDCLBS")
                .setSmallIcon(R.drawable.app_icon)
                .setLargeIcon(icon)
                .setContentTitle(description)
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri).setContentIntent(pendingIntent)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(messageBody));
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The system keeps a single channel per id, so creating "CDCLBS" on every message adds
            // no duplicates. On O and later the channel must exist, because a notification posted
            // to an unknown channel is not shown.
            NotificationChannel notificationChannel = new NotificationChannel("CDCLBS", getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            // Configure the notification channel.
            notificationChannel.setDescription(messageBody);
            notificationManager.createNotificationChannel(notificationChannel);
            notificationBuilder.setChannelId("CDCLBS");
        }
        // The id is the time truncated to int, which differs between messages, so each
        // notification appears alongside earlier ones instead of replacing them.
        notificationManager.notify((int) System.currentTimeMillis(), notificationBuilder.build());
    }
}
