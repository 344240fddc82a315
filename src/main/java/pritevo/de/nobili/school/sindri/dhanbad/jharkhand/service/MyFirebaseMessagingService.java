/*
 * Turns incoming Firebase Cloud Messaging notifications into system notifications that open a web
 * page for the logged-in student. onMessageReceived ignores messages that have no notification
 * payload and passes the body and title to showNotification. showNotification reads the stored
 * login id from the FCM_STUD_LOGIN preferences, builds the page URL from the title and that id,
 * and wraps a WebViewActivity intent in a PendingIntent. uniqueId serves as both the PendingIntent
 * request code and the notification id, and it is incremented after each post.
 */
package pritevo.de.nobili.school.sindri.dhanbad.jharkhand.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import pritevo.de.nobili.school.sindri.dhanbad.jharkhand.R;
import pritevo.de.nobili.school.sindri.dhanbad.jharkhand.activity.WebViewActivity;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Seeded from the current time and cast down to int, so a new service instance is unlikely to
     * reuse the ids of an earlier one.
     */
    private int uniqueId = (int) System.currentTimeMillis();
    NotificationManager mNotifyManager;
    NotificationCompat.Builder mBuilder;
    PendingIntent pendingintent;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Data-only messages carry no notification payload
        if (remoteMessage.getNotification() == null) {
            return;
        }
        showNotification(remoteMessage.getNotification().getBody(), remoteMessage.getNotification().getTitle());
    }

    private void showNotification(String message, String title) {
        Intent intent = new Intent(this, WebViewActivity.class);
        SharedPreferences sharedpreferences = getSharedPreferences("FCM_STUD_LOGIN", MODE_PRIVATE);
        // If no id was stored, the default "" is used and the URL ends with an empty LoginId.
        String loginId = sharedpreferences.getString("loginid", "");
        Log.d("FirebaseService", "http://schoolnotify.example/mw/user/" + title + "?LoginId=" + loginId);
        intent.putExtra("URL", "http://schoolnotify.example/mw/user/" + title + "?LoginId=" + loginId);
        intent.putExtra("TITLE", title);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Each notification gets a different request code, so its PendingIntent keeps its own
        // extras instead of matching an earlier one. FLAG_ONE_SHOT lets it fire only once.
        pendingintent = PendingIntent.getActivity(this, uniqueId, intent, PendingIntent.FLAG_ONE_SHOT);
        mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder = new NotificationCompat.Builder(this);
        mBuilder.setContentTitle(title)
                .setContentText(message)
                .setSmallIcon(R.drawable.monogram)
                .setColor(getResources().getColor(R.color.colorPrimaryDark))
                .setDefaults(Notification.DEFAULT_ALL).setPriority(Notification.PRIORITY_MAX)
                .setContentIntent(pendingintent)
                .setAutoCancel(true);
        // Because of the post-increment, this notification and its PendingIntent share one number
        // and the next message gets a new one, so notifications pile up instead of replacing each
        // other.
        mNotifyManager.notify(uniqueId++, mBuilder.build());

    }

}
