/*
 * Exercises MyFirebaseMessagingService directly, creating it with Robolectric.setupService as the
 * system would. A new token is checked by reading it back from the FCM node of the database.
 * Incoming messages are checked through the notifications that Robolectric's shadow
 * NotificationManager recorded. A notification message must post one notification, and a message
 * carrying only data must post none.
 */
package com.sky.exchange;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.RemoteMessage;
import com.sky.exchange.fcm.MyFirebaseMessagingService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 23: the push service as the host calls it. */
public class PushTest extends HostTest {

    /**
     * The application's own notification service, whose shadow records everything posted to it.
     */
    private static NotificationManager manager() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Holds every notification posted since the test began, in posting order.
     */
    private static List<Notification> posted() {
        return shadowOf(manager()).getAllNotifications();
    }

    @Test
    public void aNewTokenIsStoredUnderItsOwnPushKey() throws Exception {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // Two tokens in a row must produce two entries, not one entry overwritten by the second.
        service.onNewToken("token-1");
        service.onNewToken("token-2");
        List<String> tokens = new ArrayList<>();
        FirebaseDatabase.getInstance().getReference("FCM").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // Each child of FCM is one stored entry, and only its token field is collected.
                for (DataSnapshot entry : snapshot.getChildren()) tokens.add(String.valueOf(entry.child("token").getValue()));
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // The single-value read is answered asynchronously, so the test polls until both entries
        // arrive.
        waitFor(() -> tokens.size() == 2);
        // The order holds only if the two entry keys sort in the order the tokens were stored.
        assertEquals(List.of("token-1", "token-2"), tokens);
    }

    @Test
    public void aNotificationMessageIsPostedAndOpensTheHomeScreen() {
        Bundle data = new Bundle();
        // With gcm.n.e set to 1, RemoteMessage treats the bundle as a notification message, and
        // gcm.n.body becomes its body.
        data.putString("gcm.n.e", "1");
        data.putString("gcm.n.body", "IND won by 6 wickets");
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));

        List<Notification> posted = posted();
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        // Android 8 and later drop a notification whose channel does not exist
        assertNotNull(manager().getNotificationChannel(notification.getChannelId()));
        // No title is sent, so the app name is expected as the title.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.app_name),
                notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("IND won by 6 wickets", notification.extras.getString(Notification.EXTRA_TEXT));
        // Tapping the notification must open MainActivity.
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void aDataOnlyMessagePostsNothing() {
        Bundle data = new Bundle();
        // No gcm.n keys are present, so getNotification() is null and the service is expected to
        // stay silent.
        data.putString("score", "185/2");
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));
        assertTrue(posted().isEmpty());
    }
}
