/*
 * Logs a student in against a remote service and turns the JSON reply into LoginModel records for
 * a listener. userLogin builds a GET URL from the credentials and hands it to an AsyncLoader,
 * which calls back didReceivedData or didReceivedError. The received body goes to execute, so
 * doInBackground parses it off the main thread and onPostExecute reports either the list or the
 * message left in msg. An AsyncTask can be executed only once, so each instance serves a single
 * login attempt.
 */
package pritevo.de.nobili.school.sindri.dhanbad.jharkhand.parser;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pritevo.de.nobili.school.sindri.dhanbad.jharkhand.helper.AsyncLoader;
import pritevo.de.nobili.school.sindri.dhanbad.jharkhand.model.LoginModel;

public class LoginParser extends AsyncTask<String, Void, Boolean> implements AsyncLoader.Listener {
    private Context context;
    private final static String METHOD_LOGIN = "http://schoolnotify.example/MobileApp/User/Service?";
    private AsyncLoader asyncLoader;
    private String msg;
    public LoginParserListener loginParserListener;

    ArrayList<LoginModel> loginModelArrayList;


    public LoginParser(Context context) {
        this.context = context;
    }

    public void setLoginParserListener(LoginParserListener loginParserListener) {
        this.loginParserListener = loginParserListener;
    }

    public void userLogin(String userId, String password) {
        asyncLoader = new AsyncLoader(AsyncLoader.RequestMethod.GET_HEADER);
        // User id and password are URI-encoded so characters such as & or = cannot break the query
        // string. sid and InstId are fixed values.
        asyncLoader.executeRequest(METHOD_LOGIN + "loginid=" + Uri.encode(userId) + "&loginpwd=" + Uri.encode(password) + "&sid=1&InstId=1481");

        asyncLoader.setListener(this);
    }

    public interface LoginParserListener {
        void loginParserDidReceiveData(ArrayList<LoginModel> loginModelArrayList);

        void loginParserDidReceivedConnectionError(AsyncLoader.Status connectionError);

        void loginParserDidReceivedProcessingError(String error);

    }

    @Override
    protected Boolean doInBackground(String... strings) {
        // Only the first argument is read; it holds the whole response body passed in by
        // didReceivedData.
        String data = strings[0];
        try {
            JSONArray jsonArray = new JSONArray(data);
            loginModelArrayList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // Every element must have ServiceStatus "100". The first one that doesn't stops
                // the parse and reports bad credentials, and records already collected are never
                // delivered. An empty array passes and yields an empty list.
                if (jsonObject.optString("ServiceStatus").equals("100")) {
                    LoginModel loginModel = new LoginModel();
                    // optString returns "" for a missing key, so absent fields become empty
                    // strings rather than null.
                    loginModel.loginId = jsonObject.optString("LogInId");
                    loginModel.studentId = jsonObject.optString("StudId");
                    loginModel.studentName = jsonObject.optString("StudentName");
                    loginModel.className = jsonObject.optString("ClassName");
                    loginModel.sectionName = jsonObject.optString("SectionName");
                    loginModel.institutionName = jsonObject.optString("InstName");

                    loginModelArrayList.add(loginModel);

                } else {
                    msg = "Invalid username or password";
                    return false;
                }
            }
        } catch (JSONException e) {
            // A body that is not a JSON array, or an element that is not an object, ends here with
            // a generic retry message.
            e.printStackTrace();
            msg = "try again";
            return false;
        }

        return true;
    }

    @Override
    public void didReceivedError(AsyncLoader.Status status) {
        // Connection failures skip parsing and go straight to the listener with the loader's
        // status.
        if (loginParserListener != null) {
            loginParserListener.loginParserDidReceivedConnectionError(status);
        }

    }

    @Override
    public void didReceivedData(byte[] bytes) {
        // Decodes with the platform default charset.
        String s = new String(bytes);
        Log.v("LOGINPARSER", "didReceivedData is " + s);
        // Starts doInBackground on a worker thread; onPostExecute then runs on the main thread
        // with its result.
        execute(s);
    }

    @Override
    public void didReceivedProgress(Double aDouble) {

    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        // With no listener set, the result is dropped.
        if (loginParserListener != null) {
            if (aBoolean) {
                loginParserListener.loginParserDidReceiveData(loginModelArrayList);
            } else {
                loginParserListener.loginParserDidReceivedProcessingError(msg);
            }
        }
    }

}
