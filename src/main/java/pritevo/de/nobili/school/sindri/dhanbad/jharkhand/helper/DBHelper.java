/*
 * Stores the students returned by a login in one SQLite table of "school.db". addLoginDetails
 * replaces the whole table in one transaction, and getDetails reads it back in insertion order.
 * Both methods open and close the database themselves, so callers hold no handle between calls.
 */
package pritevo.de.nobili.school.sindri.dhanbad.jharkhand.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import pritevo.de.nobili.school.sindri.dhanbad.jharkhand.model.LoginModel;

public class DBHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "school.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_STUDENTS = "students";
    /**
     * The order matters: getDetails reads the columns by index 0 to 5 in this order, and
     * addLoginDetails writes them by the same positions.
     */
    private static final String[] COLUMNS = {"login_id", "student_id", "student_name", "class_name", "section_name", "institution_name"};

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The autoincrement id gives each row a rising key, which getDetails sorts on so students
        // come back in the order they were added.
        db.execSQL("CREATE TABLE " + TABLE_STUDENTS + " (id INTEGER PRIMARY KEY AUTOINCREMENT, login_id TEXT, student_id TEXT,"
                + " student_name TEXT, class_name TEXT, section_name TEXT, institution_name TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade throws away all stored students and builds the table again, empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_STUDENTS);
        onCreate(db);
    }

    // the students of the latest login take the place of the earlier ones
    public void addLoginDetails(ArrayList<LoginModel> loginModels) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // All earlier rows go, whatever their login id; e.g. saving [4000] and then [5001,
            // 5002] leaves only 5001 and 5002, and an empty list leaves the table empty.
            db.delete(TABLE_STUDENTS, null, null);
            for (LoginModel model : loginModels) {
                ContentValues values = new ContentValues();
                values.put(COLUMNS[0], model.loginId);
                values.put(COLUMNS[1], model.studentId);
                values.put(COLUMNS[2], model.studentName);
                values.put(COLUMNS[3], model.className);
                values.put(COLUMNS[4], model.sectionName);
                values.put(COLUMNS[5], model.institutionName);
                db.insert(TABLE_STUDENTS, null, values);
            }
            // Without this mark endTransaction rolls back, so an exception in the loop also undoes
            // the delete and the earlier rows stay.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    public ArrayList<LoginModel> getDetails() {
        ArrayList<LoginModel> loginModels = new ArrayList<>();
        // try-with-resources closes both the cursor and the database; with no rows the result is
        // an empty list, never null.
        try (SQLiteDatabase db = getReadableDatabase(); Cursor cursor = db.query(TABLE_STUDENTS, COLUMNS, null, null, null, null, "id")) {
            while (cursor.moveToNext()) {
                LoginModel model = new LoginModel();
                model.loginId = cursor.getString(0);
                model.studentId = cursor.getString(1);
                model.studentName = cursor.getString(2);
                model.className = cursor.getString(3);
                model.sectionName = cursor.getString(4);
                model.institutionName = cursor.getString(5);
                loginModels.add(model);
            }
        }
        return loginModels;
    }
}
