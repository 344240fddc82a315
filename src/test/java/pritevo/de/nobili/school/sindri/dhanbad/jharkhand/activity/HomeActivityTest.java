/*
 * Checks the home screen against a database that holds two students from the latest login, plus a
 * saved logged-in state. It covers the student spinner's entries and the login id saved for the
 * chosen student, a tile opening its portal page in WebViewActivity, and logout returning to the
 * login form.
 */
package pritevo.de.nobili.school.sindri.dhanbad.jharkhand.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import pritevo.de.nobili.school.sindri.dhanbad.jharkhand.R;
import pritevo.de.nobili.school.sindri.dhanbad.jharkhand.constants.PreferenceManager;
import pritevo.de.nobili.school.sindri.dhanbad.jharkhand.helper.DBHelper;
import pritevo.de.nobili.school.sindri.dhanbad.jharkhand.model.LoginModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    HomeActivity activity;

    /**
     * Sets only the login id, name, class and section; studentId and institutionName stay null.
     */
    static LoginModel student(String loginId, String name, String className, String section) {
        LoginModel model = new LoginModel();
        model.loginId = loginId;
        model.studentName = name;
        model.className = className;
        model.sectionName = section;
        return model;
    }

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        DBHelper db = new DBHelper(context);
        db.addLoginDetails(new ArrayList<>(Arrays.asList(student("4000", "Earlier Login", "I", "A"))));
        // The second save replaces the first, so "Earlier Login" with id 4000 must not appear in
        // the spinner.
        db.addLoginDetails(new ArrayList<>(Arrays.asList(student("5001", "Asha Kumari", "V", "A"), student("5002", "Ravi Kumar", "III", "B"))));
        PreferenceManager.saveLoginId("9876543210", context);
        // The stored login id and the is_login flag stand for a user who has already logged in.
        PreferenceManager.saveBooleanForKey(context, "is_login", true);
        activity = Robolectric.setupActivity(HomeActivity.class);
    }

    String chosenLoginId() {
        // The login id chosen in the spinner, as kept under "loginid" in the "FCM_STUD_LOGIN"
        // preferences; empty when none is saved.
        return activity.getSharedPreferences("FCM_STUD_LOGIN", Context.MODE_PRIVATE).getString("loginid", "");
    }

    @Test
    public void spinnerListsTheLatestLoginsStudentsAndSavesTheChosenOne() {
        Spinner spinner = activity.findViewById(R.id.home_student_spinner);
        assertEquals(2, spinner.getAdapter().getCount());
        // Each entry is name, class and section, each followed by ", ", including the last.
        assertEquals("Asha Kumari, V, A, ", spinner.getAdapter().getItem(0));
        assertEquals("Ravi Kumar, III, B, ", spinner.getAdapter().getItem(1));
        spinner.setSelection(1);
        // The spinner's selection callback runs only once the main looper is idled, so the saved
        // id is read after that.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("5002", chosenLoginId());
    }

    @Test
    public void tileOpensItsPortalPage() {
        ((Spinner) activity.findViewById(R.id.home_student_spinner)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = activity.findViewById(R.id.home_grid_view);
        // Position 2 is expected to be the Fees tile; its URL carries the login id selected above,
        // 5002, not the first student's 5001.
        grid.performItemClick(null, 2, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://portal.example/mw/user/fees?LoginId=5002", next.getStringExtra("URL"));
        assertEquals("Fees", next.getStringExtra("TITLE"));

        // Starting the page from the tile's own intent checks that WebViewActivity applies both
        // extras.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, next).setup().get();
        assertEquals("Fees", page.getTitle());
        assertEquals("http://portal.example/mw/user/fees?LoginId=5002", shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void logoutReturnsToTheLoginForm() {
        activity.findViewById(R.id.toolbar_logout).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // A fresh LoginActivity stays open, which shows logout cleared the flag; its user id field
        // still shows the last login id.
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        assertFalse(login.isFinishing());
        assertEquals("9876543210", ((EditText) login.findViewById(R.id.login_userId)).getText().toString());
    }
}
