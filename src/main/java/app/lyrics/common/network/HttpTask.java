package app.lyrics.common.network;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.model.SelectionState;

/**
 * The one piece that talks HTTP to the web API for every task: execute() sends the request on a
 * background thread and hands the reply text (or the error) to the subclass on the main thread.
 * A reply is the body of a 2xx answer; anything else (no connection, timeout, other status) is an
 * error.
 */
public abstract class HttpTask {
    public static final int DEFAULT_TIMEOUT_MS = 15000;
    /**
     * Shared by all tasks. A cached pool never queues one request behind another, and idle threads
     * are reused.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    protected final String url;
    /**
     * Keeps insertion order, so the query is stable. A repeated key replaces the value but keeps
     * its first position.
     */
    protected final Map<String, String> params = new LinkedHashMap<>();
    protected boolean post;
    protected int timeoutMs = DEFAULT_TIMEOUT_MS;
    /**
     * Describes the request (endpoint and request code) for error reports made from the reply.
     */
    protected final SelectionState selectionState = new SelectionState();

    protected HttpTask(String baseUrl, String path, int requestCode) {
        this.url = join(baseUrl, path);
        // Records the path and request code for error reports.
        selectionState.setSelectedItem(path);
        selectionState.setSelectedIndex(requestCode);
    }

    public HttpTask param(String key, String value) {
        // null becomes empty, sent as "key=". URLEncoder would throw on null.
        params.put(key, value == null ? "" : value);
        return this;
    }

    public void execute() {
        // Built from the main looper, so the callback lands on the main thread whatever thread
        // calls execute().
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                String reply = null;
                String error = null;
                try {
                    reply = request(post, url, params, timeoutMs);
                } catch (Exception e) {
                    error = e.toString();
                }
                final String result = reply;
                final String failure = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure == null) {
                            onReply(result);
                        } else {
                            onFailure(failure);
                        }
                    }
                });
            }
        });
    }

    /** Called on the main thread with the reply text. */
    protected abstract void onReply(String reply);

    /** Called on the main thread with the error text. */
    protected abstract void onFailure(String error);

    /**
     * Blocking HTTP request: GET with the parameters as query string, or POST with them as a form
     * body. Returns the body of a 2xx reply; throws IOException otherwise.
     */
    public static String request(boolean post, String url, Map<String, String> params, int timeoutMs) throws IOException {
        String query = encode(params);
        // Empty params leave the URL unchanged. Example: "h/s?k=1" with q="a b" gives
        // "h/s?k=1&q=a+b".
        String target = (!post && query.length() > 0) ? url + (url.contains("?") ? "&" : "?") + query : url;
        HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
        try {
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
            connection.setRequestProperty("Accept", "application/json");
            if (post) {
                // The body is encoded before streaming starts, so the fixed length matches the
                // bytes written.
                byte[] body = query.getBytes("UTF-8");
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                connection.setFixedLengthStreamingMode(body.length);
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(body);
                } finally {
                    out.close();
                }
            }
            int status = connection.getResponseCode();
            // Only 2xx counts. The error body, if any, goes into the message, e.g. "HTTP 404 "
            // when empty.
            if (status < 200 || status > 299) {
                InputStream errorStream = connection.getErrorStream();
                String text = errorStream == null ? "" : read(errorStream);
                throw new IOException("HTTP " + status + " " + text);
            }
            return read(connection.getInputStream());
        } finally {
            // Runs after a throw too, releasing the connection.
            connection.disconnect();
        }
    }

    /**
     * Joins the base URL and an endpoint path with exactly one slash between them.
     */
    public static String join(String baseUrl, String path) {
        // Example: "h/api/" with "/songs" and "h/api" with "songs" both give "h/api/songs".
        if (baseUrl == null) {
            baseUrl = "";
        }
        // Returns the base untouched, keeping any trailing slash.
        if (path.length() == 0) {
            return baseUrl;
        }
        if (baseUrl.endsWith("/")) {
            baseUrl = baseUrl.substring(0, baseUrl.length() - 1);
        }
        return path.startsWith("/") ? baseUrl + path : baseUrl + "/" + path;
    }

    static String encode(Map<String, String> params) throws UnsupportedEncodingException {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return builder.toString();
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // The whole body is buffered and decoded as UTF-8 whatever charset the server names.
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
