/*
 * Starts MyFirebaseMessagingService with messages given as start-intent extras and checks what
 * reaches the NotificationManager. A message without title and body posts nothing. Otherwise the
 * notification's title and text come from the message, and its tap intent opens WebViewActivity on
 * a page named by the title, for the login id stored in "FCM_STUD_LOGIN".
 */
package pritevo.de.nobili.school.sindri.dhanbad.jharkhand.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import pritevo.de.nobili.school.sindri.dhanbad.jharkhand.activity.WebViewActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    @Test
    public void messageBecomesNotificationThatOpensItsPage() {
        Context context = RuntimeEnvironment.getApplication();
        // 5002 is the login id that the page URLs must carry.
        context.getSharedPreferences("FCM_STUD_LOGIN", Context.MODE_PRIVATE).edit().putString("loginid", "5002").commit();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // An intent with no extras becomes a message with no notification part, which must post
        // nothing.
        Robolectric.buildService(MyFirebaseMessagingService.class, new Intent()).create().startCommand(0, 1);
        assertEquals(0, shadowOf(manager).size());

        Intent message = new Intent().putExtra("title", "homework").putExtra("body", "Maths: page 12");
        ServiceController<MyFirebaseMessagingService> service = Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 2);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("homework", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Maths: page 12", notification.extras.getString(Notification.EXTRA_TEXT));
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        // The URL is the base path, then the title, then ?LoginId= and the stored id: "homework"
        // with 5002 gives this URL.
        assertEquals("http://schoolnotify.example/mw/user/homework?LoginId=5002", opened.getStringExtra("URL"));
        assertEquals("homework", opened.getStringExtra("TITLE"));

        // a second push while the first is still shown opens its own page
        service.withIntent(new Intent().putExtra("title", "fees").putExtra("body", "Due Friday")).startCommand(0, 3);
        // Each notification must keep its own URL, e.g. the "fees" one ends in fees?LoginId=5002,
        // so the second push cannot have replaced the first one's intent.
        for (Notification shown : shadowOf(manager).getAllNotifications()) {
            assertEquals("http://schoolnotify.example/mw/user/" + shown.extras.getString(Notification.EXTRA_TITLE) + "?LoginId=5002",
                    shadowOf(shown.contentIntent).getSavedIntent().getStringExtra("URL"));
        }
    }
}
