/*
 * Checks the app's push-message service by calling it directly, with no message delivered by
 * Firebase. The manifest must route the messaging action to the service, a new token is stored
 * through FastSave, and each message posts a notification whose text is the message's "message"
 * value. The first test also shows that messages post nothing once the stored REMOVE_ADS flag is
 * true. The second posts two messages with different "AnotherActivity" targets and sends each
 * notification's intent in turn. Both tests read posted notifications from Robolectric's
 * NotificationManager shadow, as the texts helper does.
 */
package com.king.arabic.translator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.firebase.messaging.RemoteMessage;
import com.king.arabic.translator.firebase.MyFireBaseMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Issue 10: the messaging service saves its token and posts a notification per message unless ads are removed. */
@RunWith(RobolectricTestRunner.class)
public class PushMessagesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void tokenIsSavedAndEachMessagePostsANotificationUnlessAdsRemoved() {
        // Asks the package manager which services in this app answer the Firebase messaging action
        // as declared in the manifest; the app's service must come first.
        List<ResolveInfo> handlers = app.getPackageManager().queryIntentServices(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName()), 0);
        assertEquals(MyFireBaseMessagingService.class.getName(), handlers.get(0).serviceInfo.name);
        // setupService creates the service and calls onCreate, so the calls below reach a ready
        // service.
        MyFireBaseMessagingService service = Robolectric.setupService(MyFireBaseMessagingService.class);

        service.onNewToken("token-1");
        assertEquals("token-1", FastSave.getInstance().getString(MyFireBaseMessagingService.FIRE_BASE_TOKEN, null));

        // Only the data map matters to these checks: its "message" entry becomes the notification
        // text, and the title must be the app name.
        service.onMessageReceived(new RemoteMessage("sender", Collections.singletonMap("message", "Word of the day: book"), null));
        List<Notification> posted = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, posted.size());
        Notification first = posted.get(0);
        assertEquals(app.getString(R.string.app_name), first.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Word of the day: book", first.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The tap intent is read back through the PendingIntent shadow; it must start
        // StartActivity, not the target screen directly.
        assertEquals(StartActivity.class.getName(), shadowOf(first.contentIntent).getSavedIntent().getComponent().getClassName());

        service.onMessageReceived(new RemoteMessage("sender", Collections.singletonMap("message", "Second"), "Second"));
        assertTrue(texts().contains("Second"));

        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
        service.onMessageReceived(new RemoteMessage("sender", Collections.singletonMap("message", "Third"), null));
        // With REMOVE_ADS true the third message leaves no notification, while the earlier ones
        // stay listed.
        assertFalse(texts().contains("Third"));
    }

    @Test
    public void eachNotificationOpensItsOwnTargetAfterAnotherWasTapped() throws Exception {
        MyFireBaseMessagingService service = Robolectric.setupService(MyFireBaseMessagingService.class);
        Map<String, String> targets = Map.of("New daily words", "DailyWordsActivity", "Try the translator", "FourLanguageTranslatorActivity");
        // Each message names a different screen in its "AnotherActivity" entry.
        for (Map.Entry<String, String> target : targets.entrySet())
            service.onMessageReceived(new RemoteMessage("sender", Map.of("message", target.getKey(), "AnotherActivity", target.getValue()), null));

        // Sends every notification's intent in turn. If the notifications shared one
        // PendingIntent, they would carry the same extra and one lookup below would fail.
        for (Notification posted : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            posted.contentIntent.send();
            Intent opened = shadowOf(app).getNextStartedActivity();
            assertEquals(StartActivity.class.getName(), opened.getComponent().getClassName());
            // The expected target is found from the notification's text, so the order in which
            // Map.of yields its entries does not matter.
            assertEquals(targets.get(posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString()), opened.getStringExtra("AnotherActivity"));
        }
    }

    /**
     * Collects the text of every notification posted so far, in the order the shadow keeps them.
     */
    private List<String> texts() {
        List<String> out = new ArrayList<>();
        for (Notification posted : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications())
            out.add(posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        return out;
    }
}
