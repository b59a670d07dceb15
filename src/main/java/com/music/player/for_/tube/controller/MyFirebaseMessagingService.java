/*
 * Turns each incoming Firebase Cloud Messaging message into a local notification, using the
 * message's notification title and body, the app icon and the default notification sound.
 */
package com.music.player.for_.tube.controller;

import android.app.NotificationManager;
import android.content.Context;
import android.media.RingtoneManager;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.music.mp3player.R;
import com.music.player.for_.tube.Global;
import com.music.player.for_.tube.TubeApplication;
import com.music.player.for_.tube.utils.Logger;

public class MyFirebaseMessagingService extends FirebaseMessagingService
{
    private static final String TAG = "FCM Service";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Logger.LogAssert("From: " + remoteMessage.getFrom());
        // Both this line and the builder read getNotification(), so the message is handled as one
        // that carries a notification payload.
        Logger.LogAssert("From: " + remoteMessage.getNotification().getBody());
        
        // Built on the application context from TubeApplication, not on the service itself.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(TubeApplication.getContext())
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(remoteMessage.getNotification().getTitle())
                .setContentText(remoteMessage.getNotification().getBody());

        mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        // Every message is posted under the same ID, Global.FIREBASE_NOTIFY, so a new message
        // replaces the one still on screen instead of adding a second.
        NotificationManager mNotificationManager =
                (NotificationManager) TubeApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);

        // notificationID allows you to update the notification later
        mNotificationManager.notify(Global.FIREBASE_NOTIFY, mBuilder.build());
    }
}
