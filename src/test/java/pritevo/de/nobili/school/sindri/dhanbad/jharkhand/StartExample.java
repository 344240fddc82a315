/*
 * Runs the app from its launcher intent under Robolectric and prints each screen it reaches. show
 * builds an activity, and follow prints its visible views before moving on, recursively, to
 * whatever activity it started. When the "login" system property is set, it also submits the login
 * form, waits for the outcome and prints any toast. It then launches the app once more to show
 * where a saved login leads.
 */
package pritevo.de.nobili.school.sindri.dhanbad.jharkhand;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import pritevo.de.nobili.school.sindri.dhanbad.jharkhand.activity.LoginActivity;
import pritevo.de.nobili.school.sindri.dhanbad.jharkhand.activity.LoginActivityTest;

import static org.robolectric.Shadows.shadowOf;

// The start example: does the host's part under Robolectric, as the README says; the plain test command leaves it out.
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        final Activity activity = show(launch);
        // Without -Dlogin the run ends after the launch screens.
        if (System.getProperty("login") == null) {
            return;
        }
        LoginActivityTest.login((LoginActivity) activity, System.getProperty("login"), System.getProperty("password", ""));
        // The wait ends when the activity finishes after a successful login or when a toast
        // reports a failure.
        LoginActivityTest.waitFor(() -> activity.isFinishing() || ShadowToast.getLatestToast() != null);
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
        follow(activity);
        System.out.println("== the app opened again");
        show(launch);
    }

    static Activity show(Intent intent) throws Exception {
        // The class name comes from the intent's component, so the intent must carry one.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return follow(Robolectric.buildActivity(type, intent).setup().get());
    }

    // prints the activity's screen, then follows on to the activity that it started
    static Activity follow(Activity activity) throws Exception {
        System.out.println("== " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finished)" : ""));
        if (!activity.isFinishing()) {
            print(activity.getWindow().getDecorView());
        }
        Intent next = shadowOf(activity).getNextStartedActivity();
        // getNextStartedActivity removes the intent it returns, so each start is followed once;
        // the chain ends at the first activity that started nothing.
        return next == null ? activity : show(next);
    }

    static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // WebView is itself a ViewGroup, so it is checked first and printed as its loaded URL
        // rather than walked. Spinner likewise comes before the ViewGroup case.
        if (view instanceof WebView) {
            System.out.println("WebView: " + shadowOf((WebView) view).getLastLoadedUrl());
        } else if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field prints its hint in parentheses in place of its blank text.
            System.out.println(view.getClass().getSimpleName() + ": " + (text.length() > 0 ? text.getText() : "(" + text.getHint() + ")"));
        } else if (view instanceof ImageView && view.getContentDescription() != null) {
            System.out.println("ImageView: " + view.getContentDescription());
        } else if (view instanceof Spinner) {
            for (int i = 0; i < ((Spinner) view).getCount(); i++) {
                System.out.println("Spinner item: " + ((Spinner) view).getItemAtPosition(i));
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
