/*
 * Turns incoming Firebase push messages into a single system notification. The notification part
 * supplies the title and body. The optional data map can override the channel name, add a link to
 * open, and silence the sound. Each message replaces the previous notification because the id is
 * fixed.
 */
package com.rendazo.voicechanger.audiorecorder.activity;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.rendazo.voicechanger.audiorecorder.R;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            RemoteMessage.Notification notification = remoteMessage.getNotification();
            // A notification is shown only when both the title and the body are non-empty. Anything
            // else is dropped, as are exceptions below.
            if (notification != null && !TextUtils.isEmpty(notification.getTitle()) && !TextUtils.isEmpty(notification.getBody())) {
                String channelName = "Voice Changer";

                String action = null;
                boolean noSound = false;

                // "channel_name" overrides the default channel label only when non-empty. "link"
                // becomes the tap target, and "no_sound" controls the sound.
                Map<String, String> data = remoteMessage.getData();
                if (data != null && !data.isEmpty()) {
                    channelName = "Voice Changer";
                    if (!TextUtils.isEmpty(data.get("channel_name"))) {
                        channelName = data.get("channel_name");
                    }

                    action = data.get("link");

                    // parseBoolean is true only for "true" in any letter case. A missing key or
                    // any other text leaves the sound on.
                    noSound = Boolean.parseBoolean(data.get("no_sound"));
                }

                showNotification(notification.getTitle(), notification.getBody(), channelName, action, noSound);
            }
        } catch (Exception ex) {
        }
    }

    private void showNotification(String title, String message, String channelName, String url, boolean noSound) {
        final NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            Intent intent;
            // Only market, http and https links open as view intents. Anything else, including a
            // missing link, opens SplashActivity.
            if (!TextUtils.isEmpty(url) && (url.startsWith("market://") || url.startsWith("http://") || url.startsWith("https://"))) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            } else {
                intent = new Intent(this, SplashActivity.class);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            final String channelID = getString(R.string.default_notification_channel_id);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelID)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setAutoCancel(true)
                    .setOngoing(false)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    .setContentIntent(PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT))
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(message));

            if (!noSound) {
                Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                notificationBuilder.setSound(defaultSoundUri);
            }

            // Channels exist only from Android O. Calling createNotificationChannel with an
            // existing id keeps the channel but can update its name, so channelName has no effect
            // on older versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(channelID, channelName, NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(channel);
            }

            // The id is always 1001, so a new message replaces the one still showing instead of
            // stacking.
            notificationManager.notify(1001, notificationBuilder.build());
        }
    }
}
