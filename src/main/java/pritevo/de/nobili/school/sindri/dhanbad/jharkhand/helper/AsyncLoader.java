/*
 * Fetches a URL on a background thread and hands the whole response body, or an error status, to a
 * listener on the main thread. executeRequest opens the connection and buffers the body in memory,
 * then post queues the result on a main-looper Handler. The listener must therefore be set before
 * that queued runnable runs.
 */
package pritevo.de.nobili.school.sindri.dhanbad.jharkhand.helper;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AsyncLoader {

    public enum RequestMethod {
        GET_HEADER
    }

    public enum Status {
        CONNECTION_ERROR, HTTP_ERROR
    }

    public interface Listener {
        void didReceivedData(byte[] bytes);

        void didReceivedError(Status status);

        void didReceivedProgress(Double progress);
    }

    /**
     * Bound to the main looper, so listener callbacks run on the UI thread whichever thread posts
     * them.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Listener listener;

    // GET_HEADER: an HTTP GET with the parameters in the URL, the only method that the parsers use
    public AsyncLoader(RequestMethod requestMethod) {
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void executeRequest(final String url) {
        // Each call starts its own thread, and nothing orders concurrent requests against each
        // other.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    // Any status of 400 or more, e.g. 404 or 500, ends as HTTP_ERROR without the
                    // body being read.
                    if (connection.getResponseCode() >= 400) {
                        post(null, Status.HTTP_ERROR);
                        return;
                    }
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    try (InputStream in = connection.getInputStream()) {
                        byte[] buffer = new byte[4096];
                        // read returns -1 at the end of the stream; each pass copies only the n
                        // bytes just read.
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            body.write(buffer, 0, n);
                        }
                    }
                    post(body.toByteArray(), null);
                } catch (IOException e) {
                    // A refused connection, a malformed URL and a failed read all land here, since
                    // each is an IOException.
                    post(null, Status.CONNECTION_ERROR);
                }
            }
        }).start();
    }

    // answers on the main thread, where the listener is set by then
    private void post(final byte[] data, final Status status) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // With no listener set, the result is dropped.
                if (listener == null) {
                    return;
                }
                if (status != null) {
                    listener.didReceivedError(status);
                } else {
                    listener.didReceivedData(data);
                }
            }
        });
    }
}
