/*
 * Stand-in for Firebase Cloud Messaging's RemoteMessage, not the real library: a holder of the
 * notification part and the data map, with public constructors so a host can build a message.
 */
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {

    private final Notification notification;
    private final Map<String, String> data;

    public RemoteMessage(Notification notification, Map<String, String> data) {
        this.notification = notification;
        this.data = data;
    }

    /** The notification part, or null if the message has none. */
    public Notification getNotification() {
        return notification;
    }

    /** The data payload (may be null or empty). */
    public Map<String, String> getData() {
        return data;
    }

    /** The notification part: a title and a body. */
    public static class Notification {

        private final String title;
        private final String body;

        public Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        /** The title. */
        public String getTitle() {
            return title;
        }

        /** The body. */
        public String getBody() {
            return body;
        }
    }
}
