/*
 * Receives Firebase Cloud Messaging callbacks: a refreshed registration token is written to the
 * realtime database, and an incoming message that carries a notification payload is shown as a
 * local notification. onNewToken hands the token to sendRegistrationToServer. onMessageReceived
 * hands the notification body to sendNotification, which builds the notification, makes sure its
 * channel exists and posts it. The two paths share only the CHANNEL_ID constant.
 */
package com.sky.exchange.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.sky.exchange.MainActivity;
import com.sky.exchange.R;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * The builder and the channel created on Android 8 and later both use this id, so the two must
     * stay equal for the notification to appear there.
     */
    private static final String CHANNEL_ID = "scores";

    @Override
    public void onNewToken(String refreshedToken) {
        Log.d("", "Refreshed token: " + refreshedToken);

        sendRegistrationToServer(refreshedToken);
    }

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // data-only messages carry no notification payload
        if (remoteMessage.getNotification() == null) {
            return;
        }

        String text = remoteMessage.getNotification().getBody();

        sendNotification(text);
    }

    private void sendNotification(String messageBody) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // FLAG_ONE_SHOT lets this pending intent be sent only once, so it opens MainActivity on
        // the first tap only.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri;
        defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.ic_app_logo)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_app_logo));

        // Both branches set the same icons; only Lollipop and later also get the primary colour
        // tint.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.setSmallIcon(R.drawable.ic_app_logo);
            notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_app_logo));
            notificationBuilder.setColor(getResources().getColor(R.color.colorPrimary));
        } else {
            notificationBuilder.setSmallIcon(R.drawable.ic_app_logo);
            notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_app_logo));
        }

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android 8 a notification shows only on a channel that exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists makes no duplicate, so doing this on
            // every message leaves a single channel.
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }

        // The fixed id 0 makes each new notification replace the one still shown instead of
        // stacking beside it.
        notificationManager.notify(0/* ID of notification */, notificationBuilder.build());
    }

    private void sendRegistrationToServer(String token) { // add token to database
        // push() adds a child under FCM with a newly generated key on each call, so every
        // refreshed token becomes a separate entry, and nothing here removes earlier ones.
        FirebaseDatabase.getInstance().getReference("FCM").push().child("token").setValue(token);
    }
}
