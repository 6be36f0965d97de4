package com.BrabeLix.IndianChef;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Turns every message delivered to onMessageReceived into a local notification. Notification-only
 * messages received in the background are shown by the system tray and never reach this method.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    // Define a channel ID for notifications.
    private static final String CHANNEL_ID = "indian_chef_channel";
    // Define a channel name for notifications.
    private static final String CHANNEL_NAME = "Cooking Star Notifications";

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        // Initialize default title and body for notifications.
        String title = "Cooking Star";
        // The body stays empty if neither payload supplies one.
        String body = "";

        // If the message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            // Update the title if provided in the payload.
            if (remoteMessage.getNotification().getTitle() != null) {
                title = remoteMessage.getNotification().getTitle();
            }
            // Update the body if provided in the payload.
            if (remoteMessage.getNotification().getBody() != null) {
                body = remoteMessage.getNotification().getBody();
            }
        }

        // If the message contains data payload.
        if (!remoteMessage.getData().isEmpty()) {
            // Update the title if provided in the data payload.
            if (remoteMessage.getData().containsKey("title")) {
                // The data payload is applied after the notification payload, so its title and
                // body take precedence.
                title = remoteMessage.getData().get("title");
            }
            // Update the body if provided in the data payload.
            if (remoteMessage.getData().containsKey("body")) {
                body = remoteMessage.getData().get("body");
            }
        }

        // Show the notification with the determined title and body.
        showNotification(title, body);
    }

    /**
     * The token is not stored or sent anywhere.
     */
    @Override
    public void onNewToken(@NonNull String token) {
        super.onNewToken(token);
    }

    /**
     * Every call uses notification ID 0, so a new message replaces the previous notification.
     */
    private void showNotification(String title, String body) {
        // Create an intent to launch MainActivity when the notification is tapped.
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP finishes any activities above an existing MainActivity. The PendingIntent
        // needs FLAG_IMMUTABLE or FLAG_MUTABLE when targeting API 31 or later.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Create a PendingIntent for the notification.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                this,
                0,
                intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE
        );

        // Get the default notification sound.
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(
                RingtoneManager.TYPE_NOTIFICATION
        );

        // Build the notification using NotificationCompat.Builder.
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, CHANNEL_ID)
                        .setSmallIcon(R.mipmap.ic_launcher_icon_ics) // Set the small icon for the notification.
                        .setContentTitle(title) // Set the title of the notification.
                        .setContentText(body) // Set the body of the notification.
                        .setAutoCancel(true) // Auto-cancel the notification when tapped.
                        .setSound(defaultSoundUri) // Set the default notification sound.
                        .setContentIntent(pendingIntent); // Set the pending intent to launch the activity.

        // Get the system's NotificationManager.
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // For Android Oreo and above, create a notification channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From API 26 a notification without a registered channel is not shown. Re-creating an
            // existing channel keeps the importance it already has.
            NotificationChannel channel =
                    new NotificationChannel(
                            CHANNEL_ID,
                            CHANNEL_NAME,
                            NotificationManager.IMPORTANCE_HIGH
                    );

            // Register the channel with the system.
            notificationManager.createNotificationChannel(channel);
        }

        // Show the notification.
        notificationManager.notify(0, notificationBuilder.build());
    }
}
