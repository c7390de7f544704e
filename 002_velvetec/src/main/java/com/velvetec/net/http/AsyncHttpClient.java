/*
 * Runs HTTP and HTTPS requests on AsyncTask's thread pool and hands each parsed result to the
 * registered Observer objects. execute and executeWithBodyMap pack their arguments into a
 * RequestTask. Its background step calls openConnection, which builds and configures an
 * HttpURLConnection and writes any string body, then passes the connection to the subclass's
 * parseResponse. RequestConfig carries per-request timeouts, caching, chunking and TLS trust
 * settings. Observers are notified once on the main thread and then removed, so a later request on
 * the same instance has no one to notify unless observers are added again.
 */
package com.velvetec.net.http;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.conn.ssl.StrictHostnameVerifier;

public abstract class AsyncHttpClient extends Observable {

    /**
     * The task is an inner class rather than a static one because onPostExecute calls the
     * enclosing Observable's setChanged and notifyObservers, so the task keeps a reference to its
     * client until it finishes.
     */
    @SuppressLint("StaticFieldLeak")
    private class RequestTask extends AsyncTask<Object, Void, Object> {

        @Override
        protected Object doInBackground(Object... params) {

            // Arguments arrive in the exact order execute passes them: URL, headers, body, method,
            // config, handler. The body is a String or a Map depending on which entry point was
            // used.
            String urlString = (String) params[0];
            Map<String, String> headers = (Map<String, String>) params[1];
            Object body = params[2];
            String method = (String) params[3];
            RequestConfig config = (RequestConfig) params[4];
            ResponseHandler handler = (ResponseHandler) params[5];

            // openConnection can return null when setup threw; parseResponse receives it as is.
            HttpURLConnection conn = openConnection(urlString, headers, body, method, config);
            return parseResponse(conn, handler);
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);

            // setChanged must come first, because Observable ignores notifyObservers unless the
            // changed flag is set. deleteObservers then makes this a one-shot notification.
            setChanged();
            notifyObservers(o);
            deleteObservers();
        }
    }

    /**
     * Per-request settings whose setters return this so calls can be chained. A timeout left at -1
     * means the connection keeps its own default.
     */
    public static class RequestConfig {

        private int readTimeout = -1;
        private int connectTimeout = -1;
        private boolean useCaches = false;
        private int chunkedStreamingMode = 0;

        /**
         * Certificate to trust, used only when no socket factory is set.
         */
        private Certificate certificate = null;

        private CustomSocketFactory socketFactory = null;

        @Override
        public String toString() {
            return String.format(
                    "{SocketTimeout=%d, ConnectionTimeout=%d, IsUseCache=%s, Certificate=%s, SSLSocketFactory=%s}",
                    readTimeout,
                    connectTimeout,
                    String.valueOf(useCaches),
                    certificate + "",
                    socketFactory + ""
            );
        }

        /**
         * Negative values are ignored, so a call with -5 keeps the previous value, while 0 is
         * stored and passed on to the connection.
         */
        public RequestConfig setReadTimeout(int socketTimeout) {
            if (socketTimeout > -1) {
                this.readTimeout = socketTimeout;
            }
            return this;
        }

        public RequestConfig setConnectTimeout(int connectionTimeout) {
            if (connectionTimeout > -1) {
                this.connectTimeout = connectionTimeout;
            }
            return this;
        }

        public RequestConfig setUseCaches(boolean useCache) {
            this.useCaches = useCache;
            return this;
        }

        /**
         * Only positive sizes are stored; 0 or a negative size keeps the current value, which
         * starts at 0.
         */
        public RequestConfig setChunkedStreamingMode(int chunkedStreamingMode) {
            if (chunkedStreamingMode > 0) {
                this.chunkedStreamingMode = chunkedStreamingMode;
            }
            return this;
        }

        /**
         * A factory set here takes precedence over any certificate when openConnection picks the
         * TLS setup.
         */
        public RequestConfig setSocketFactory(CustomSocketFactory socketFactory) {
            this.socketFactory = socketFactory;
            return this;
        }
    }

    public AsyncHttpClient(Observer observer) {
        if (observer != null) {
            this.addObserver(observer);
        }
    }

    /**
     * Both entry points share RequestTask. The runtime type of the body, String or Map, later
     * tells openConnection whether to write it as the request body or turn it into query
     * parameters.
     */
    public void execute(String urlString, Map<String, String> headers, String body, String method, RequestConfig config, ResponseHandler handler) {
        new RequestTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, urlString, headers, body, method, config, handler);
    }

    public void executeWithBodyMap(String urlString, Map<String, String> headers, Map<String, String> body, String method, RequestConfig config, ResponseHandler handler) {
        new RequestTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, urlString, headers, body, method, config, handler);
    }

    /**
     * Returns the configured connection, which is already connected if a string body was written.
     * Any exception is printed, and the method returns whatever conn held at that moment, which
     * may be null.
     */
    protected HttpURLConnection openConnection(String urlString, Map<String, String> headers, Object body, String method, RequestConfig config) {
        HttpURLConnection conn = null;
        try {

            Uri uri = Uri.parse(urlString);
            String strBody = null;
            Uri.Builder builder = null;
            if (body instanceof String) {//plain body string
                strBody = (String) body;
            } else {
                if (body instanceof Map) {
                    Map<String, String> map = (Map<String, String>) body;
                    if (!map.isEmpty()) {
                        builder = new Uri.Builder();
                        for (Map.Entry<String, String> entry : map.entrySet()) {
                            builder.appendQueryParameter(entry.getKey(), entry.getValue());
                        }

                        urlString += (uri.getQuery() == null ? "?" : "&") + builder.build().getEncodedQuery();
                    }
                }
            }

            URL url = new URL(urlString);
            // The scheme is read from the URL as it was passed in, before any query was appended;
            // only http and https produce a connection.
            String protocol = uri.getScheme();
            if (protocol.equals("http")) {
                conn = (HttpURLConnection) url.openConnection();
            } else if (protocol.equals("https")) {

                HttpsURLConnection httpsConn = (HttpsURLConnection) url.openConnection();
                // Hostname checking uses Apache's strict verifier regardless of which socket
                // factory is chosen below.
                httpsConn.setHostnameVerifier(new StrictHostnameVerifier());
                if (config == null) {
                    httpsConn.setSSLSocketFactory((SSLSocketFactory) SSLSocketFactory.getDefault());
                } else if (config.socketFactory != null) {
                    httpsConn.setSSLSocketFactory(config.socketFactory);
                } else if (config.certificate != null) {

                    // Builds an in-memory trust store holding only the configured certificate, so
                    // the handshake accepts only chains that validate against it.
                    KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
                    trustStore.load(null, null);
                    trustStore.setCertificateEntry("gc_alias", config.certificate);

                    TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                    tmf.init(trustStore);

                    SSLContext sslContext = SSLContext.getInstance("TLS");
                    sslContext.init(null, tmf.getTrustManagers(), null);
                    httpsConn.setSSLSocketFactory(sslContext.getSocketFactory());
                } else { // without certificate
                    httpsConn.setSSLSocketFactory((SSLSocketFactory) SSLSocketFactory.getDefault());
                }
                // a failed TLS setup leaves no connection to return
                conn = httpsConn;
            }
            // Connection timeouts
            if (config != null) {
                conn.setUseCaches(config.useCaches);
                conn.setChunkedStreamingMode(config.chunkedStreamingMode);
                // -1 is RequestConfig's unset marker, so the connection keeps its own timeout.
                if (config.readTimeout != -1) {
                    conn.setReadTimeout(config.readTimeout);
                }
                if (config.connectTimeout != -1) {
                    conn.setConnectTimeout(config.connectTimeout);
                }
            } else {
                conn.setUseCaches(false);
            }
            // HTTP method
            conn.setRequestMethod(method);
            // These fixed properties are set before the caller's headers, so a caller header with
            // exactly the same name replaces them.
            conn.setRequestProperty("connection", "close");
            conn.setRequestProperty("Accept-Charset", "UTF-8");

            // HTTP headers
            if (headers != null) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    conn.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }

            // Body
            if (strBody != null) {
                // Every request property must already be set here, because getOutputStream
                // connects and headers can no longer be changed after that.
                conn.setDoOutput(true);
                OutputStreamWriter writer = new OutputStreamWriter(conn.getOutputStream(), "UTF-8");
                try {
                    writer.write(strBody);
                    writer.flush();
                } finally {
                    writer.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return conn;
    }

    /**
     * Only 200 and 201 count as success; for example, 202 or 204 returns true.
     */
    protected boolean isErrorStatus(int status) {
        return !(status == HttpURLConnection.HTTP_OK || status == HttpURLConnection.HTTP_CREATED);
    }

    /**
     * Implementations receive the connection from openConnection, possibly null, and their return
     * value is what observers get.
     */
    public abstract Object parseResponse(HttpURLConnection conn, ResponseHandler handler);

    /**
     * Socket factory that can be supplied through {@link RequestConfig}.
     */
    public static abstract class CustomSocketFactory extends SSLSocketFactory {
    }
}
