// Stand-in for Firebase messaging 17.x (com.google.firebase.messaging), which no registry serves with the support library; the sending side calls onNewToken/onMessageReceived.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class FirebaseMessagingService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage remote_message) {
    }
}
