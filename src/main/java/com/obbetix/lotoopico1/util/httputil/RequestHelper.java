/*
 * Runs HTTP calls for the app: doGet and doPost both go through request, which reads the token on
 * the calling thread and starts a new thread for each call, where send does the blocking exchange.
 * Outcomes are posted through handler, so RequestManager methods run on the main thread.
 * caladerBytes is static and shared by all instances. It is set before RequestSuccess is posted,
 * so getCaladerBytes inside that callback returns the same download's bytes unless a later
 * download has replaced them.
 */
package com.obbetix.lotoopico1.util.httputil;

import android.os.Handler;
import android.os.Looper;

import com.obbetix.lotoopico1.util.PreferenceUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Calls the server on a worker thread and answers on the main thread. Each request carries the
 * stored token in the "token" header. A timeout gives RequestTimeout; any other failure, a
 * non-2xx status included, gives RequestError.
 */
public class RequestHelper {

    static final int TIMEOUT = 10000;
    /**
     * The body of the last "calader" download, as the server sent it: the GPS assistance file is
     * binary and does not survive the String passed to RequestSuccess.
     */
    private static volatile byte[] caladerBytes;

    /**
     * Bound to the main looper, so callbacks reach the UI thread even when request is called from
     * a background thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface RequestManager {
        void RequestSuccess(String response);

        void RequestError();

        void RequestTimeout();
    }

    public static byte[] getCaladerBytes() {
        return caladerBytes;
    }

    public void doGet(String url, RequestManager requestManager) {
        doGet(url, null, requestManager);
    }

    public void doGet(String url, String tag, RequestManager requestManager) {
        // The constant is on the left of equals, so a null tag simply means the bytes are not
        // kept.
        request(url, "GET", null, "calader".equals(tag), requestManager);
    }

    public void doPost(String url, String jsonBody, RequestManager requestManager) {
        request(url, "POST", jsonBody, false, requestManager);
    }

    private void request(final String url, final String method, final String body,
                         final boolean keepBytes, final RequestManager requestManager) {
        // Read once on the calling thread before the worker starts, so the request uses this value
        // even if the stored token changes meanwhile.
        final String token = new PreferenceUtil().getToken();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] response = send(url, method, body, token);
                    if (keepBytes) {
                        caladerBytes = response;
                    }
                    // Decoding replaces invalid UTF-8 sequences, which is why binary bodies are
                    // kept as raw bytes just above.
                    final String text = new String(response, StandardCharsets.UTF_8);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            requestManager.RequestSuccess(text);
                        }
                    });
                } catch (SocketTimeoutException e) {
                    // SocketTimeoutException is an IOException, so this handler must stay before
                    // the general one or timeouts would be reported as errors.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            requestManager.RequestTimeout();
                        }
                    });
                } catch (Exception e) {
                    // Also covers the IOException that send throws for a non-2xx status, as well
                    // as bad URLs and failed connections.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            requestManager.RequestError();
                        }
                    });
                }
            }
        }).start();
    }

    private static byte[] send(String url, String method, String body, String token) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod(method);
            connection.setRequestProperty("token", token);
            if (body != null) {
                // Output is enabled only when there is a body, so GET requests send none. The body
                // is written and closed before the status is read.
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes(StandardCharsets.UTF_8));
                out.close();
            }
            // A 404, for example, becomes IOException "HTTP 404" and ends in RequestError.
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Copies the body in 4096-byte chunks until read returns -1, collecting the whole
            // response in memory.
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            return bytes.toByteArray();
        } finally {
            // Runs on every path, including when the status exception is thrown.
            connection.disconnect();
        }
    }
}
