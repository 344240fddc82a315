/*
 * Keeps the login flag and the last login id in one private SharedPreferences file, read and
 * written through static helpers that each take a Context.
 */
package pritevo.de.nobili.school.sindri.dhanbad.jharkhand.constants;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceManager {
    private static final String PREFERENCES = "SCHOOL_PREFERENCES";
    private static final String IS_LOGIN = "is_login";
    private static final String LAST_LOGIN_ID = "last_login_id";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static void saveBooleanForKey(Context context, String key, boolean value) {
        // commit() writes synchronously, so a read right after the save sees the new value.
        preferences(context).edit().putBoolean(key, value).commit();
    }

    public static boolean getBooleanForKey(Context context, String key) {
        return preferences(context).getBoolean(key, false);
    }

    public static void saveLoginId(String loginId, Context context) {
        preferences(context).edit().putString(LAST_LOGIN_ID, loginId).commit();
    }

    public static String getLastLoginId(Context context) {
        // Gives an empty string until a login id has been saved.
        return preferences(context).getString(LAST_LOGIN_ID, "");
    }

    public static void clearLogin(Context context) {
        // Only the flag is reset; the saved login id stays and can still be read after logout.
        saveBooleanForKey(context, IS_LOGIN, false);
    }
}
