// Stand-in for the request library's ANRequest (d.b.b.a) and its GetRequestBuilder (d.b.b.a.j):
// p(listener) does a real HTTP GET on a background thread and hands the JSON object, or the
// error, to the listener on the main thread.
package d.b.b;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class a {
    private final String url;

    a(String url) {
        this.url = url;
    }

    public static class j {
        private final String url;

        public j(String url) {
            this.url = url;
        }

        /** setPriority */
        public j q(e_2 priority) {
            return this;
        }

        /** build */
        public a p() {
            return new a(url);
        }
    }

    /** getAsJSONObject */
    public void p(final d.b.f.g_2 listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final JSONObject response = new JSONObject(get(url));
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.b(response);
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.a(new d.b.d.a(String.valueOf(e), e));
                        }
                    });
                }
            }
        }).start();
    }

    private static String get(String address) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            if (connection.getResponseCode() / 100 != 2) {
                throw new java.io.IOException("HTTP " + connection.getResponseCode() + " for " + address);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
