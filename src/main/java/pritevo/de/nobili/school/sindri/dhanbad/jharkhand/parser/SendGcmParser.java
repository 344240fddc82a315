/*
 * Registers a device's push details with the remote service for a login, using the same
 * AsyncLoader-then-AsyncTask path as the login parser. sendGCMDetails sends a GET request built
 * from the first login id, the IMEI and the device id. The response body is logged and passed to
 * execute, but doInBackground does not read it and returns true, so onPostExecute reports success
 * whenever any response arrives. Connection failures go to the listener's connection-error
 * callback instead.
 */
package pritevo.de.nobili.school.sindri.dhanbad.jharkhand.parser;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;

import pritevo.de.nobili.school.sindri.dhanbad.jharkhand.helper.AsyncLoader;

public class SendGcmParser extends AsyncTask<String, Void, Boolean> implements AsyncLoader.Listener {

    private Context context;
    private final static String METHOD_SEND_GCM = "http://schoolnotify.example/MobileApp/User/Service?";
    private AsyncLoader asyncLoader;
    private String msg;
    public GCMParserListener gcmParserListener;


    public SendGcmParser(Context context) {
        this.context = context;
    }

    public void setGcmParserListener(GCMParserListener gcmParserListener) {
        this.gcmParserListener = gcmParserListener;
    }

    public void sendGCMDetails(ArrayList<String> loginIdsList, String deviceId, String imeiNo) {
        asyncLoader = new AsyncLoader(AsyncLoader.RequestMethod.GET_HEADER);
        // Only the first element of loginIdsList is sent. An empty list makes get(0) throw
        // IndexOutOfBoundsException before any request starts.
        Log.d("Hello", METHOD_SEND_GCM + "loginid=" + loginIdsList.get(0) + "&imeino=" + imeiNo + "&deviceid=" + deviceId + "&sid=16");
        asyncLoader.executeRequest(METHOD_SEND_GCM + "loginid=" + loginIdsList.get(0) + "&imeino=" + imeiNo + "&deviceid=" + deviceId + "&sid=16");

        asyncLoader.setListener(this);
    }

    public interface GCMParserListener {


        void gcmParserDidReceiveData(Boolean success);

        void gcmParserDidReceivedConnectionError(AsyncLoader.Status connectionError);

        void gcmParserDidReceivedProcessingError(String error);


    }

    @Override
    protected Boolean doInBackground(String... strings) {
        return true;
    }


    @Override
    public void didReceivedError(AsyncLoader.Status connectionError) {

        if (gcmParserListener != null) {
            gcmParserListener.gcmParserDidReceivedConnectionError(connectionError);
        }
    }


    @Override
    public void didReceivedData(byte[] bytes) {

        String s = new String(bytes);
        Log.v("GCM PARSER", "didReceivedData is " + s);
        // Each instance can run execute only once, so a new SendGcmParser is needed for every
        // registration.
        execute(s);
    }

    @Override
    public void didReceivedProgress(Double aDouble) {

    }

    @Override
    protected void onPostExecute(Boolean item) {
        super.onPostExecute(item);
        if (gcmParserListener != null) {
            if (item) {
                // item is true on this path, so the listener receives true for every completed
                // response.
                gcmParserListener.gcmParserDidReceiveData(item);
            } else {
                gcmParserListener.gcmParserDidReceivedProcessingError("try again");
            }
        }

    }
}
