/*
 * Drives the login form against a SchoolService HTTP server on a local port, shared by the whole
 * class. The proxy system properties route the app's plain-http requests to that server. Answers
 * arrive from a background thread, so each test submits the form with login and then polls with
 * waitFor until the expected finish or toast.
 */
package pritevo.de.nobili.school.sindri.dhanbad.jharkhand.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.google.firebase.iid.FirebaseInstanceId;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import pritevo.de.nobili.school.sindri.dhanbad.jharkhand.R;
import pritevo.de.nobili.school.sindri.dhanbad.jharkhand.constants.PreferenceManager;
import pritevo.de.nobili.school.sindri.dhanbad.jharkhand.helper.DBHelper;
import pritevo.de.nobili.school.sindri.dhanbad.jharkhand.model.LoginModel;
import stub.SchoolService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    static HttpServer server;

    @BeforeClass
    public static void startSchoolService() throws Exception {
        // Port 0 lets the system pick a free port, which is read back from the server's address.
        server = SchoolService.start(0);
        // Acting as HttpURLConnection's proxy, the server receives the app's requests whatever
        // host their URLs name.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    @AfterClass
    public static void stopSchoolService() {
        server.stop(0);
        // Clearing both properties keeps later test classes in the same JVM from using the stopped
        // server as a proxy.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    // runs the main looper until the answer from the background has come in
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Runs at most 1000 rounds of 10 ms, about ten seconds. If the condition never holds it
        // returns quietly, and the caller's assertions fail instead.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            // Idling runs what AsyncLoader posted to the main looper, so the listener callbacks
            // happen here on the test thread.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public static void login(LoginActivity activity, String userId, String password) {
        ((EditText) activity.findViewById(R.id.login_userId)).setText(userId);
        ((EditText) activity.findViewById(R.id.login_password)).setText(password);
        activity.findViewById(R.id.login_button).performClick();
    }

    @Test
    public void loginStoresStudentsRegistersDeviceAndOpensDashboard() throws Exception {
        final LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        login(activity, "9876543210", "parent123");
        waitFor(activity::isFinishing);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        // The dashboard opens for the first student returned, login id 5001.
        assertEquals("http://portal.example/mw/user/mwdashboard?LoginId=5001", next.getStringExtra("URL"));
        assertEquals("dashboard", next.getStringExtra("TITLE"));
        ArrayList<LoginModel> students = new DBHelper(activity).getDetails();
        assertEquals(2, students.size());
        assertEquals("Asha Kumari", students.get(0).studentName);
        assertEquals("5002", students.get(1).loginId);
        assertTrue(PreferenceManager.getBooleanForKey(activity, "is_login"));
        assertEquals("9876543210", PreferenceManager.getLastLoginId(activity));
        // This is the id that MyFirebaseMessagingService later puts into notification URLs.
        assertEquals("5001", activity.getSharedPreferences("FCM_STUD_LOGIN", Context.MODE_PRIVATE).getString("loginid", ""));
        // The device is registered by a separate request, so the test waits again until
        // SchoolService has recorded it for 5001.
        waitFor(() -> SchoolService.devices.containsKey("5001"));
        assertEquals(FirebaseInstanceId.getInstance().getToken(), SchoolService.devices.get("5001"));
    }

    @Test
    public void loginSendsReservedCharactersIntact() throws Exception {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        // &, #, + and space would cut or change the query unless encoded. SchoolService
        // URL-decodes each value, so a + sent raw would arrive as a space and the password would
        // not match.
        login(activity, "9123456780", "s&cret #1+");
        waitFor(activity::isFinishing);
        assertEquals("http://portal.example/mw/user/mwdashboard?LoginId=5003", shadowOf(activity).getNextStartedActivity().getStringExtra("URL"));
    }

    @Test
    public void loginErrors() throws Exception {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        EditText userId = activity.findViewById(R.id.login_userId);
        EditText password = activity.findViewById(R.id.login_password);

        login(activity, "", "parent123");
        assertEquals("Invalid username", String.valueOf(userId.getError()));
        login(activity, "9876543210", "");
        assertEquals("Enter password", String.valueOf(password.getError()));
        // Neither rejected input opened a dialog.
        assertNull(ShadowDialog.getLatestDialog());

        // SchoolService answers a wrong password with status 101; the app shows a toast and clears
        // both fields.
        login(activity, "9876543210", "wrong");
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Invalid username or password", ShadowToast.getTextOfLatestToast());
        assertEquals("", userId.getText().toString());
        assertEquals("", password.getText().toString());

        int closedPort;
        // Binding to port 0 and closing at once gives a port with nothing listening, so the next
        // request is refused and reported as a connection error.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("http.proxyPort", String.valueOf(closedPort));
        try {
            login(activity, "9876543210", "parent123");
            waitFor(() -> "No Internet Connection".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        } finally {
            // Restored in finally so later tests reach the server again even if the assertion
            // fails.
            System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        }
        assertFalse(activity.isFinishing());
    }

    @Test
    public void startGoesHomeWhenLoggedIn() {
        PreferenceManager.saveBooleanForKey(RuntimeEnvironment.getApplication(), "is_login", true);
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        assertTrue(activity.isFinishing());
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void requestAccessOpensItsPage() {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        activity.findViewById(R.id.login_new_user).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewExternalActivity.class.getName(), next.getComponent().getClassName());
        // The page takes no parameters, so the URL ends in a bare "?".
        assertEquals("http://portal.example/mw/user/requestaccess?", next.getStringExtra("URL"));
        assertEquals("Request Access", next.getStringExtra("TITLE"));
    }
}
