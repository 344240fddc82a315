/*
 * Shows a login form, or skips straight to HomeActivity when the "is_login" flag is already
 * stored. A submit that passes validation runs LoginParser, and its listener reports one of three
 * outcomes. On data, the records go to DBHelper, the login flag and user id are saved, and every
 * login id is sent with the Firebase token through SendGcmParser. The first record's id is then
 * written to "FCM_STUD_LOGIN" and the dashboard opens in WebViewActivity. On an error, the dialog
 * closes and a toast shows the message. The sign-up button opens an access request page in
 * WebViewExternalActivity.
 */
package pritevo.de.nobili.school.sindri.dhanbad.jharkhand.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;

import pritevo.de.nobili.school.sindri.dhanbad.jharkhand.R;
import pritevo.de.nobili.school.sindri.dhanbad.jharkhand.constants.PreferenceManager;
import pritevo.de.nobili.school.sindri.dhanbad.jharkhand.helper.AsyncLoader;
import pritevo.de.nobili.school.sindri.dhanbad.jharkhand.helper.DBHelper;
import pritevo.de.nobili.school.sindri.dhanbad.jharkhand.model.LoginModel;
import pritevo.de.nobili.school.sindri.dhanbad.jharkhand.parser.LoginParser;
import pritevo.de.nobili.school.sindri.dhanbad.jharkhand.parser.SendGcmParser;

public class LoginActivity extends AppCompatActivity {

    EditText userIdEditText, passwordEditText;
    Button loginButton, signupButton;
    private final int PERMISSION_REQUEST_CODE = 100;
    String loginId = "";
    String registrationId = "";

    /**
     * Log tag for the dashboard URL printed after a successful login.
     */
    private static final String LOGIN_ACTIVITY = "LOGIN_ACTIVITY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This flag is set after a successful login, so later launches go straight to the home
        // screen.
        if (PreferenceManager.getBooleanForKey(this, "is_login")) {
            startActivity(new Intent(this, HomeActivity.class));
            finish();
            // Returning stops the layout and listeners from being set up for an activity that is
            // already finishing.
            return;
        }
        setContentView(R.layout.activity_login);
        initializeViews();
    }

    private void initializeViews() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.hide();
        // setStatusBarColor exists only from API 21, and the colour shows only with translucency
        // cleared and bar backgrounds enabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.black));
        }
        userIdEditText = findViewById(R.id.login_userId);
        passwordEditText = findViewById(R.id.login_password);
        // Pre-fills the user id saved by the last successful login.
        final String lastLogin = PreferenceManager.getLastLoginId(LoginActivity.this);
        userIdEditText.setText(lastLogin);
        // Sets a phone-style keyboard without changing how the text itself is handled.
        userIdEditText.setRawInputType(InputType.TYPE_CLASS_PHONE);

        loginButton = findViewById(R.id.login_button);

        signupButton = findViewById(R.id.login_new_user);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validate()) {
                    final ProgressDialog progressDialog = new ProgressDialog(LoginActivity.this);
                    progressDialog.setMessage("Logging in");
                    // Cannot be dismissed by the user; each listener callback dismisses it.
                    progressDialog.setCancelable(false);
                    progressDialog.show();

                    LoginParser loginParser = new LoginParser(LoginActivity.this);
                    loginParser.userLogin(userIdEditText.getText().toString(), passwordEditText.getText().toString());
                    loginParser.setLoginParserListener(new LoginParser.LoginParserListener() {
                        @Override
                        public void loginParserDidReceiveData(ArrayList<LoginModel> loginModels) {
                            progressDialog.dismiss();
                            DBHelper db = new DBHelper(LoginActivity.this);
                            // Stores the records that HomeActivity later reads through getDetails.
                            db.addLoginDetails(loginModels);
                            PreferenceManager.saveBooleanForKey(LoginActivity.this, "is_login", true);
                            // Read back at startup to pre-fill the user id field.
                            PreferenceManager.saveLoginId(userIdEditText.getText().toString(), LoginActivity.this);
                            ArrayList<String> loginIdsList = new ArrayList<>();
                            // Collects the login id of each returned record, so one token
                            // registration covers all of them.
                            for (int i = 0; i < loginModels.size(); i++) {
                                loginIdsList.add(loginModels.get(i).loginId);
                            }
                            sendGCMToServer(loginIdsList);
                            SharedPreferences.Editor editor = getSharedPreferences("FCM_STUD_LOGIN", MODE_PRIVATE).edit();
                            // The first record becomes the default id; HomeActivity overwrites
                            // this key when a spinner entry is chosen.
                            editor.putString("loginid", loginModels.get(0).loginId);
                            editor.commit();
                            Intent intent = new Intent(LoginActivity.this, WebViewActivity.class);
                            // With a first login id of "42", this opens
                            // ".../mw/user/mwdashboard?LoginId=42".
                            String url = "http://portal.example/mw/user/mwdashboard" + "?LoginId=" + loginModels.get(0).loginId;
                            Log.d(LOGIN_ACTIVITY, url);
                            intent.putExtra("URL", url);
                            intent.putExtra("TITLE", "dashboard");
                            startActivity(intent);
                            // Finishing removes the login form from the back stack; the next
                            // launch goes to HomeActivity through the stored flag.
                            finish();
                        }

                        @Override
                        public void loginParserDidReceivedConnectionError(AsyncLoader.Status status) {
                            progressDialog.dismiss();
                            // Connection errors show a fixed message, and the typed credentials
                            // are kept.
                            Toast.makeText(LoginActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void loginParserDidReceivedProcessingError(String error) {
                            progressDialog.dismiss();
                            // Processing errors clear both fields, then show the parser's own
                            // message.
                            userIdEditText.getText().clear();
                            passwordEditText.getText().clear();
                            Toast.makeText(LoginActivity.this, error, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
        signupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, WebViewExternalActivity.class);
                // Opens the access request page with a bare "?" and no parameters.
                intent.putExtra("URL", "http://portal.example/mw/user/requestaccess" + "?");
                intent.putExtra("TITLE", "Request Access");

                startActivity(intent);
            }
        });

    }

    /**
     * Reads the current Firebase token, keeps it in registrationId, and passes it with the login
     * ids and the literal "NA" to SendGcmParser.
     */
    private void sendGCMToServer(ArrayList<String> loginIdsList) {
        registrationId = FirebaseInstanceId.getInstance().getToken();
        SendGcmParser sendGcmParser = new SendGcmParser(LoginActivity.this);
        sendGcmParser.sendGCMDetails(loginIdsList, registrationId, "NA");
    }

    /**
     * Checks the user id before the password, so only the first empty field gets an error, and
     * returns true only when both are non-empty. Text made only of spaces counts as non-empty,
     * because only equals("") is tested.
     */
    private boolean validate() {
        if (userIdEditText.getText().toString().equals("")) {
            userIdEditText.setError("Invalid username");
            return false;
        } else if (passwordEditText.getText().toString().equals("")) {
            passwordEditText.setError("Enter password");
            return false;
        }
        return true;
    }


}
