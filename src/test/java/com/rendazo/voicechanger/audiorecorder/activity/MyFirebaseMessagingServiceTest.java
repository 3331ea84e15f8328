/*
 * Drives the messaging service under Robolectric by calling onMessageReceived with a RemoteMessage
 * built in the test, then reads the shadow NotificationManager to see what was posted. The service
 * and the manager are fields, so each test method gets its own service, made when JUnit builds the
 * test instance. One case checks the notification's title and text, the channel named from the
 * data map, and the view intent built from the link. The other checks that an empty body posts
 * nothing.
 */
package com.rendazo.voicechanger.audiorecorder.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.rendazo.voicechanger.audiorecorder.R;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Push messages: one notification for a message with title and body, none without a body. */
@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    /**
     * setupService creates the service and runs its onCreate, so onMessageReceived can be called
     * directly with no messaging backend.
     */
    private final MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
    private final NotificationManager manager =
            (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);

    @Test
    public void messageWithTitleAndBodyShowsNotification() {
        Map<String, String> data = new HashMap<>();
        // The data map carries the channel name and the link. The channel under the default
        // channel id is expected to take its name from channel_name.
        data.put("channel_name", "News");
        data.put("link", "https://example.com/new");
        service.onMessageReceived(new RemoteMessage(new RemoteMessage.Notification("Hello", "New voices"), data));

        assertEquals(1, shadowOf(manager).size());
        // The notification is expected under id 1001. Any other id returns null here, and the
        // asserts below would then throw.
        Notification notification = shadowOf(manager).getNotification(1001);
        assertEquals("Hello", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("New voices", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("News", manager.getNotificationChannel(
                service.getString(R.string.default_notification_channel_id)).getName().toString());
        // getSavedIntent recovers the Intent wrapped in the content PendingIntent. A tap is
        // therefore checked to open the link with ACTION_VIEW.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://example.com/new", open.getDataString());
    }

    @Test
    public void messageWithoutBodyIsDropped() {
        // The title is present but the body is an empty string, which alone must suppress the
        // notification.
        service.onMessageReceived(new RemoteMessage(new RemoteMessage.Notification("Hello", ""), new HashMap<>()));
        assertEquals(0, shadowOf(manager).size());
    }
}
