/*
 * Reads the stored login records from the local database and lists each one as a spinner entry.
 * Choosing an entry saves that record's login id into the "FCM_STUD_LOGIN" preferences and into a
 * field. Tapping a grid tile opens WebViewActivity with a portal URL built from that tile's path
 * segment and the current login id. Tile paths and titles come from two resource arrays indexed by
 * grid position. The logout icon clears the saved login and returns to LoginActivity.
 */
package pritevo.de.nobili.school.sindri.dhanbad.jharkhand.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

import pritevo.de.nobili.school.sindri.dhanbad.jharkhand.R;
import pritevo.de.nobili.school.sindri.dhanbad.jharkhand.adapter.HomeGridAdapter;
import pritevo.de.nobili.school.sindri.dhanbad.jharkhand.constants.PreferenceManager;
import pritevo.de.nobili.school.sindri.dhanbad.jharkhand.helper.DBHelper;
import pritevo.de.nobili.school.sindri.dhanbad.jharkhand.model.LoginModel;

public class HomeActivity extends AppCompatActivity {
    TextView studentDetailsTextView;
    GridView gridView;
    ImageView logoutIcon;
    String extra = "";
    /**
     * Holds records in database order, so a spinner position is also an index into this list.
     */
    ArrayList<LoginModel> loginModelArrayList;
    /**
     * Also appended after the section, so every spinner label ends with a trailing separator.
     */
    static final String COMMA_SEPARATOR = ", ";
    Spinner spinner;
    /**
     * Set only by spinner selection and read when a grid URL is built, so tiles use the last
     * selected record.
     */
    String loginId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        DBHelper db = new DBHelper(HomeActivity.this);
        // Loaded before initializeViews because the spinner labels and the login ids are built
        // from this list.
        loginModelArrayList = db.getDetails();
        initializeViews();
    }



    private void initializeViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ArrayList<String> studentList = new ArrayList<>();
        for (int i = 0; i < loginModelArrayList.size(); i++) {
            // A record with name N, class 5 and section B shows as "N, 5, B, ".
            studentList.add(loginModelArrayList.get(i).studentName + COMMA_SEPARATOR + loginModelArrayList.get(i).className + COMMA_SEPARATOR + loginModelArrayList.get(i).sectionName + COMMA_SEPARATOR);
        }
        spinner = findViewById(R.id.home_student_spinner);
        ArrayAdapter<String> myAdapter = new ArrayAdapter<>(HomeActivity.this, android.R.layout.simple_spinner_item, studentList);
        myAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(myAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The labels were added in the same order as the records, so position picks the
                // matching record.
                loginId = loginModelArrayList.get(position).loginId;
                SharedPreferences.Editor editor = getSharedPreferences("FCM_STUD_LOGIN", MODE_PRIVATE).edit();
                editor.putString("loginid", loginId);
                // commit writes synchronously, so the new id is stored before this callback
                // returns.
                editor.commit();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Indexed by grid position, so it needs an entry for each item in grid_array, which sets
        // the adapter's count.
        final String[] urlArray = getResources().getStringArray(R.array.url_array);

        // Same array the adapter uses for its labels, so the title passed on matches the tapped
        // tile.
        final String[] gridName = getResources().getStringArray(R.array.grid_array);

        gridView = findViewById(R.id.home_grid_view);
        gridView.setAdapter(new HomeGridAdapter(this));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(HomeActivity.this, WebViewActivity.class);
                // With path segment "x" and loginId "42", this builds ".../mw/user/x?LoginId=42".
                String url = "http://portal.example/mw/user/" + urlArray[position] + "?LoginId=" + loginId;
                Log.d("HomeActivity", url);
                intent.putExtra("URL", url);
                intent.putExtra("TITLE", gridName[position]);
                startActivity(intent);
            }


        });
        logoutIcon = findViewById(R.id.toolbar_logout);
        logoutIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logoutIcon.startAnimation(AnimationUtils.loadAnimation(HomeActivity.this, R.anim.icon_click));
                PreferenceManager.clearLogin(HomeActivity.this);
                Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
                startActivity(intent);
                // Finishing removes the home screen, so Back from the login screen does not return
                // here.
                finish();
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
    }


}
