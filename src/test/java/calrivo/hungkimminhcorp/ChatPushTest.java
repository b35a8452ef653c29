/*
 * Tests the push path under Robolectric. A broadcast shaped like a GCM receive intent is sent to
 * the app, and the NotificationManager shadow shows what was posted. The notification's content
 * intent is then started and followed to the hub screen. A boot broadcast is checked to start
 * MessageReceivingService.
 */
package calrivo.hungkimminhcorp;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import calrivo.hungkimminhcorp.RandomCode.RandomCode;
import calrivo.hungkimminhcorp.chat_function.amazon.MessageReceivingService;
import standin.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push notifications: a push received builds the notification that opens its hub; the service starts on boot. */
@RunWith(RobolectricTestRunner.class)
public class ChatPushTest {
    private ChatSteps steps;

    @Before
    public void backend() throws Exception {
        AppHost.pointAtBackend();
        steps = new ChatSteps();
    }

    /**
     * Builds the extras the receiver reads; only the message and hub code vary between calls.
     */
    private static Intent push(String message, String hubCode) {
        return new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", message).putExtra("HubCode", hubCode)
                .putExtra("target", "").putExtra("date", "2016-05-01").putExtra("imageUrl", "").putExtra("targetType", "1");
    }

    private static List<Notification> notifications() {
        // Returns every notification posted so far, read through the shadow NotificationManager.
        return shadowOf((NotificationManager) AppHost.app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void pushShowsANotificationThatOpensItsHub() throws Exception {
        AppHost.launch();
        // Starts the app's services through ChatSteps before the push is sent.
        steps.services();
        // nanoTime keeps the message unique, so it can't match a notification from an earlier run.
        String message = "Sách mới " + System.nanoTime();
        AppHost.app().sendBroadcast(push(message, "HUB01"));
        AppHost.settle(200);
        List<Notification> shown = notifications();
        assertEquals(1, shown.size());
        Notification n = shown.get(0);
        assertEquals(message, shadowOf(n).getContentText().toString());

        // getSavedIntent exposes the intent inside the PendingIntent; it targets RandomCode, not
        // the hub directly.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(RandomCode.class.getName(), open.getComponent().getClassName());
        AppHost.start(open);
        Activity a = AppHost.next(8000);
        while (a != null && !(a instanceof MainActivity)) a = AppHost.next(8000);
        AppHost.settle(500);
        String hub = AppHost.shows(a);
        assertTrue(hub, hub.contains("Trò chuyện"));

        // The same message again, or one without text, posts nothing new.
        AppHost.app().sendBroadcast(push(message, "HUB01"));
        // A repeat of the same message and a message with empty text both post nothing, so the
        // count stays at 1.
        AppHost.app().sendBroadcast(push("", "HUB01"));
        AppHost.settle(200);
        assertEquals(1, notifications().size());
    }

    @Test
    public void bootStartsTheMessageService() throws Exception {
        // Only the boot broadcast is sent, and the service started next must be
        // MessageReceivingService.
        AppHost.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        AppHost.settle(100);
        assertEquals(MessageReceivingService.class.getName(),
                shadowOf(AppHost.app()).getNextStartedService().getComponent().getClassName());
    }
}
