/*
 * Delivers push messages from Firebase Cloud Messaging as local notifications and keeps the latest
 * registration token in FastSave preferences. onNewToken stores and logs each new token.
 * onMessageReceived pulls the text and target-screen values from the data payload, checks the
 * REMOVE_ADS preference, and hands off to sendNotification. sendNotification sets up the channel
 * on Android O and later, then posts a notification that opens StartActivity carrying the
 * target-screen value as an extra. The notification id is picked at random from 0 to 999.
 */
package com.king.arabic.translator.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.king.arabic.translator.R;
import com.king.arabic.translator.StartActivity;

public class MyFireBaseMessagingService extends FirebaseMessagingService {

    /**
     * Preference key for the stored token, so any code that reads the token back must use this
     * same key.
     */
    public static final String FIRE_BASE_TOKEN = "fire_base_token";
    private static final String TAG = "FireBaseMessageService";
    /**
     * Holds the launcher icon decoded for the latest message; it is rewritten on each message and
     * used as the notification's large icon.
     */
    Bitmap bitmap;
    String channel_id;

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        Log.d(TAG, "Refreshed token: " + s);
        // Each new token overwrites the previous value under the same key, so only the most recent
        // token is kept.
        FastSave.getInstance().saveString(FIRE_BASE_TOKEN, s);
        sendRegistrationToServer(s);
    }

    /**
     * Only writes the token to the log; the value does not leave the device here.
     */
    private void sendRegistrationToServer(String s) {
        Log.d("token", "" + s);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.d(TAG, "From: " + remoteMessage.getFrom());

        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
        }

        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

        // Keys absent from the data payload come back as null, and those nulls are passed on
        // unchanged; a data-less message still reaches sendNotification with null text and no
        // extra value.
        String message = remoteMessage.getData().get("message");
        String imageUri = remoteMessage.getData().get("image");
        String anotherActivity = remoteMessage.getData().get("AnotherActivity");

        try {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
            // FastSave is initialised here before its instance is read, because the flag check on
            // the next line depends on it.
            FastSave.init(getApplicationContext());
            // A missing flag reads as false, so notifications show unless REMOVE_ADS has been
            // stored as true.
            if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
                sendNotification(message, bitmap, anotherActivity);
            }

        } catch (Exception e) {
            // Any exception from decoding, preferences or posting is logged and swallowed, so a
            // bad message never propagates out of the service callback.
            e.printStackTrace();
            Log.e("Notification:", "App Crash!");
        }
    }

    private void sendNotification(String messageBody, Bitmap image, String anotherActivity) {
        channel_id = "id_product";
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channel_id);

        // Notification channels exist only from Android O on; below that the channel id given to
        // the builder has no effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            String channelName = "Product";
            String channelDescription = "Notifications regarding our products";
            NotificationChannel notificationChannel = new NotificationChannel(channel_id, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription(channelDescription);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            // Creating a channel whose id already exists does not add a second one, so running
            // this on every message is harmless.
            notificationManager.createNotificationChannel(notificationChannel);
            notificationBuilder.setChannelId(channel_id);
        }

        Intent intent = new Intent(this, StartActivity.class);
        // CLEAR_TOP makes an existing StartActivity in the task come to the front, and any
        // activities above it are closed.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("AnotherActivity", anotherActivity);
        // The notification id is also the request code, so each notification keeps its own intent
        // and extras, and one that replaces another with the same id takes its new extras.
        // FLAG_ONE_SHOT lets each one be sent only once.
        int notId = getRandomInteger(1000, 0);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notId, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        int notificationIcon = getNotificationIcon();

        notificationBuilder.setLargeIcon(image);
        notificationBuilder.setSmallIcon(notificationIcon);
        notificationBuilder.setContentTitle(getString(R.string.app_name));
        notificationBuilder.setContentText(messageBody);
        notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody));
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setSound(defaultSoundUri);
        notificationBuilder.setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Reusing an id that is still showing replaces that notification instead of adding a new
        // one.
        notificationManager.notify(notId, notificationBuilder.build());
    }

    /**
     * Returns a value from minimum up to but not including maximum; for (1000, 0), a random draw
     * of 0.4567 gives (int)456.7 = 456.
     */
    public int getRandomInteger(int maximum, int minimum) {
        return ((int) (Math.random() * (maximum - minimum))) + minimum;
    }

    private int getNotificationIcon() {
        // From Lollipop on, the small icon comes from ic_state_notify; earlier versions fall back
        // to the launcher icon.
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.ic_state_notify : R.drawable.ic_launcher;
    }

}
