/*
 * Posts XML requests to the engine URL over HTTP or TLS and reports each outcome to an Android
 * Handler. sendRequest builds headers and a RequestConfig, installs TlsSocketFactory for encrypted
 * requests, and runs an AsyncHttpClient. Its parseResponse reads the reply, decrypts it if needed
 * and parses it, while the Observer's update packs the parsed map and the errorCode/errorType
 * fields into a Message. Those error fields belong to the instance and are shared by every request
 * on it, while trustedCertificates is static and shared by all instances. scheduleRequest defers
 * sendRequest onto a Timer thread that is created on first use.
 */
package com.velvetec.net;

import android.annotation.SuppressLint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;

import com.velvetec.client.Error;
import com.velvetec.client.ErrorCode;
import com.velvetec.net.http.AsyncHttpClient;
import com.velvetec.net.http.ResponseHandler;
import com.velvetec.util.ApiCrypter;
import com.velvetec.util.AppContext;
import com.velvetec.util.DeviceInfo;
import com.velvetec.util.VelveTecLogger;
import com.velvetec.util.LocationXmlBuilder;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class EngineClient {

    /**
     * Static, so every EngineClient and TlsSocketFactory shares it. The list is stored as given,
     * and checkServerTrusted iterates it on each handshake, so it must be set before any encrypted
     * request.
     */
    private static List<X509Certificate> trustedCertificates;

    /**
     * Each response map, or null on failure, is passed to applyParams before the Message is sent.
     */
    private final DeviceInfo responseParser = new DeviceInfo();

    /* Engine parameters */
    private String engineUrl = "http://engine2.locator.example/engine/engine.php";

    /**
     * Receives one Message per completed request; when it is null, update only logs and the result
     * is dropped.
     */
    private Handler handler;

    /* network error  and its http status */
    private int errorCode = Error.NONE.getCode();
    /**
     * errorCode holds the general failure class and errorType a detail code. sendRequest resets
     * both to NONE, the response path overwrites them, and update copies them into arg1 and arg2.
     */
    private int errorType = ErrorCode.NONE.getCode();
    private int httpStatus = 0;
    /**
     * In milliseconds and used for both the connect and read timeouts; 60000 is one minute.
     */
    private int timeoutMs = 60000;

    /* Is Server trusted by SSL certificate */
    private boolean encrypted;

    /**
     * When null, response bodies are parsed as plain XML; otherwise they are Base64-decoded and
     * decrypted first.
     */
    private ApiCrypter cipher = null;

    /**
     * A java.util.Timer runs all its tasks one after another on a single background thread.
     */
    private Timer timer = null;

    private void setHandler(Handler handler) {
        this.handler = handler;
    }

    public EngineClient(Handler h,  ApiCrypter cipher) {
        this.cipher = cipher;
        setHandler(h);
    }

    /**
     * Returns true only when the active network reports that it is connected. A null manager or no
     * active network makes the chain throw, and that or any other exception yields false.
     */
    public static boolean isNetworkConnected() {

        try {
            ConnectivityManager connMgr = (ConnectivityManager) AppContext.getSystemServiceSafely("connectivity");
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
            return networkInfo.isConnected();

        }
        catch (Exception e) {
            return false;
        }
    }

    /**
     * Each createSocket wraps a socket from an SSLContext that uses the trust manager below, then
     * handshakes at once, so certificate failures surface while the socket is being created.
     */
    public static class TlsSocketFactory extends AsyncHttpClient.CustomSocketFactory {
        /**
         * getInstance can throw NoSuchAlgorithmException, which is why the constructor declares
         * it.
         */
        private final SSLContext sslContext = SSLContext.getInstance("TLS");

        public TlsSocketFactory() throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
            // Accepts a server chain only when some certificate in it equals, or is signed by, an
            // entry of trustedCertificates; exceptionMessage keeps the reason from the last failed
            // check.
            TrustManager tm = new X509TrustManager() {
                private String exceptionMessage;

                // Left empty because the sockets run in client mode, so only checkServerTrusted
                // takes part in the handshake.
                @Override
                @SuppressLint("TrustAllX509TrustManager")
                public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return null;
                }


                // Accepts chainCert if it equals trustedCert or its signature verifies with
                // trustedCert's public key, and it is valid at the current time. A signature
                // failure logs both certificates' keys, names, serial numbers and algorithms, then
                // returns false without checking dates.
                private boolean verify(X509Certificate chainCert, X509Certificate trustedCert) {

                    // Cleared so that the message reflects only this comparison.
                    exceptionMessage = "";

                    if (!chainCert.equals(trustedCert)) {
                        try {
                            chainCert.verify(trustedCert.getPublicKey());
                        } catch (Exception e) {

                            exceptionMessage = "Certificate not trusted. Invalid public key";

                            String encoded = new String(Base64.encode(trustedCert.getPublicKey().getEncoded(), Base64.DEFAULT));
                            VelveTecLogger.logException(e,"An exception occurred while verifying a SSL-Connection. Invalid public key: {0}", encoded);
                            VelveTecLogger.exceptionFormat("--- Certificate for: {0}", trustedCert.getSubjectDN().toString());
                            VelveTecLogger.exceptionFormat("--- Certificate issued by: {0}", trustedCert.getIssuerDN().toString());
                            VelveTecLogger.exceptionFormat("--- Certificate SN#: {0}", trustedCert.getSerialNumber().toString());
                            VelveTecLogger.exceptionFormat("--- Certificate algorithm: {0}", trustedCert.getSigAlgName());
                            encoded = new String(Base64.encode(chainCert.getPublicKey().getEncoded(), Base64.DEFAULT));
                            VelveTecLogger.exceptionFormat("--- Chain certificate public key: {0}", encoded);
                            VelveTecLogger.exceptionFormat("--- Chain Certificate subject: {0}", chainCert.getSubjectDN().toString());
                            VelveTecLogger.exceptionFormat("--- Chain Certificate issued by: {0}", chainCert.getIssuerDN().toString());
                            VelveTecLogger.exceptionFormat("--- Chain Certificate SN#: {0}", chainCert.getSerialNumber().toString());
                            VelveTecLogger.exceptionFormat("--- Chain Certificate algorithm: {0}", chainCert.getSigAlgName());
                            return false;
                        }
                    }
                    // Reached after equality or a good signature; a chainCert that has expired or
                    // is not yet valid is still rejected.
                    try {
                        chainCert.checkValidity();
                        return true;
                    } catch (Exception e) {
                        exceptionMessage = "Certificate not trusted. It has expired";
                        VelveTecLogger.logException(e, "Certificate not trusted. Details: {0}", e.getMessage());
                        return false;
                    }
                }

                // Checks one link of the chain: cert's issuer name must equal issuer's subject
                // name, cert must be valid now, and its signature must verify with issuer's key.
                // Any failure sets the chain message and returns false.
                private boolean issuedBy(X509Certificate cert, X509Certificate issuer) {
                    try {
                        if (!cert.getIssuerX500Principal().equals(issuer.getSubjectX500Principal())) {
                            exceptionMessage = "Certificate not trusted. Invalid certificate chain";
                            return false;
                        }
                        cert.checkValidity();
                        cert.verify(issuer.getPublicKey());
                        return true;
                    } catch (Exception e) {
                        exceptionMessage = "Certificate not trusted. Invalid certificate chain";
                        VelveTecLogger.logException(e, "Certificate not trusted. Details: {0}", e.getMessage());
                        return false;
                    }
                }

                // Walks the chain upward from chain[0]. Before testing chain[i], it requires that
                // chain[i-1] was issued by chain[i], and a broken link ends the walk. Each
                // certificate is tried against every trusted one, and the first match accepts the
                // server. Example: for chain [leaf, intermediate, root] with only root trusted,
                // i=0 fails, the leaf-to-intermediate link passes, and i=1 accepts because the
                // intermediate's signature verifies with root's key.
                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                    exceptionMessage = "";

                    // A missing chain or auth type raises IllegalArgumentException, not
                    // CertificateException.
                    if (chain == null || chain.length == 0) {
                        throw new IllegalArgumentException("null or zero-length certificate chain");
                    }
                    if (authType == null || authType.length() == 0) {
                        throw new IllegalArgumentException("null or zero-length authentication type");
                    }

                    boolean valid = false;
                    for (int i = 0; i < chain.length; i++) {
                        if (i > 0 && !issuedBy(chain[i - 1], chain[i])) {
                            break;
                        }
                        // With an empty list nothing can match, so the walk only checks links.
                        for (X509Certificate trustedCert : trustedCertificates) {
                            valid = verify(chain[i], trustedCert);
                            if (valid) {
                                return;
                            }
                        }
                    }

                    // Reached only when nothing matched. The message is the last reason recorded,
                    // or empty when no check failed, for example with an empty trusted list and an
                    // intact chain.
                    if (!valid) {
                        throw new CertificateException(exceptionMessage);
                    }
                }


            };
            // No key managers are given, so no client certificate is offered; the null
            // SecureRandom leaves the choice to the context.
            sslContext.init(null, new TrustManager[] { tm }, null);
        }

        /**
         * Puts the socket in client mode, enables every protocol it supports and handshakes at
         * once, so a rejection from checkServerTrusted makes startHandshake throw inside
         * createSocket. parseResponse maps a caught SSLHandshakeException to INVALID_CERT.
         */
        private SSLSocket enableTls(SSLSocket sock) throws IOException {
            sock.setUseClientMode(true);
            sock.setEnabledProtocols(sock.getSupportedProtocols());
            sock.startHandshake();
            return sock;
        }

        /**
         * Both report no suites; the sockets still use the context's defaults, because enableTls
         * never sets any.
         */
        @Override
        public String[] getDefaultCipherSuites() {
            return new String[0];
        }

        @Override
        public String[] getSupportedCipherSuites() {
            return new String[0];
        }

        @Override
        public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
            return enableTls((SSLSocket) sslContext.getSocketFactory().createSocket(s, host, port, autoClose));
        }

        @Override
        public Socket createSocket(String host, int port) throws IOException {
            return enableTls((SSLSocket) sslContext.getSocketFactory().createSocket(host, port));
        }

        @Override
        public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
            return enableTls((SSLSocket) sslContext.getSocketFactory().createSocket(host, port, localHost, localPort));
        }

        @Override
        public Socket createSocket(InetAddress host, int port) throws IOException {
            return enableTls((SSLSocket) sslContext.getSocketFactory().createSocket(host, port));
        }

        @Override
        public Socket createSocket(InetAddress host, int port, InetAddress localHost, int localPort) throws IOException {
            return enableTls((SSLSocket) sslContext.getSocketFactory().createSocket(host, port, localHost, localPort));
        }

    }

    /**
     * An instance method that writes a static field, so the list applies to every EngineClient.
     */
    public void setTrustedCertificates(List<X509Certificate> trustedCertificates) {
        EngineClient.trustedCertificates = trustedCertificates;
    }

    public void setTimeoutMs(int timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    public void setEngineUrl(String engineUrl) {
        this.engineUrl = engineUrl;
    }

    /**
     * Runs sendRequest after delayMs milliseconds on the timer thread. The request and flag are
     * captured per task, while the error fields and handler stay shared with direct calls.
     */
    public void scheduleRequest(final String request, final boolean encrypted, int delayMs) {
        if (timer == null) {
            timer = new Timer();
        }
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                sendRequest(request, encrypted);
            }
        }, delayMs);
    }

    /**
     * Resets the error fields, builds the headers and config, then hands a POST to
     * AsyncHttpClient. The outcome is not returned; it reaches the handler as the Message built in
     * update.
     */
    public void sendRequest(final String request, boolean encrypted) {

        errorCode = Error.NONE.getCode();
        errorType = ErrorCode.NONE.getCode();
        this.encrypted = encrypted;

        HashMap<String, String> headers = new HashMap<>();
        // Content headers are added only when there is a body; a null request is posted without
        // them.
        if (request != null) {
            headers.put("Content-Type", "text/xml;charset=UTF-8");
            headers.put("Accept", "text/xml;charset=UTF-8");
        }

        try {
            AsyncHttpClient.RequestConfig config = new AsyncHttpClient.RequestConfig();
            config.setUseCaches(false);
            config.setChunkedStreamingMode(0);
            config.setReadTimeout(timeoutMs);
            config.setConnectTimeout(timeoutMs);

            // Only encrypted requests install the certificate-checking factory. Its constructor
            // can throw, and the outer catch records that as SERVER_COMMUNICATION.
            if (this.encrypted) {
                config.setSocketFactory(new TlsSocketFactory());
            }

            new AsyncHttpClient(new Observer() {
                @SuppressWarnings("unchecked")
                @Override
                public void update(Observable observable, Object result) {
                    HashMap<String, String> resultMap = (HashMap<String, String>)result;

                    Message msg = Message.obtain();
                    // Every outcome uses what 100; receivers tell success from failure by arg1,
                    // arg2 and whether obj is set.
                    msg.what = 100;

                    // Called before the null check, so applyParams also receives null on failure.
                    responseParser.applyParams(resultMap);
                    if (resultMap != null) {
                        msg.obj = resultMap;
                    }

                    msg.arg1 = errorCode;
                    msg.arg2 = errorType;

                    if (handler != null){
                        handler.sendMessage(msg);
                    } else {
                        VelveTecLogger.critical("The 'update' handler is null");
                    }
                }
            }) {
                @Override
                public Object parseResponse(HttpURLConnection connection, ResponseHandler responseHandler) {
                    if (connection != null) {
                        try {
                            Object result = null;
                            try{
                                // getting response status
                                httpStatus = connection.getResponseCode();
                                String response_body;

                                // Example: status 404 sets SERVER_COMMUNICATION with INVALID_URL,
                                // while status 500 sets SERVER_COMMUNICATION and leaves errorType
                                // at NONE from the reset.
                                if (httpStatus != HttpURLConnection.HTTP_OK) {
                                    errorCode = Error.SERVER_COMMUNICATION.getCode();
                                    if (httpStatus == HttpURLConnection.HTTP_NOT_FOUND) {
                                        errorType = ErrorCode.INVALID_URL.getCode();
                                    }

                                    VelveTecLogger.infoFormat("Unexpected HttpStatus code: response_code={0}, response_message={1}" , httpStatus, connection.getResponseMessage());
                                    return null;
                                }
                                InputStream inputStream = connection.getInputStream();
                                response_body = DeviceInfo.readStreamToString(inputStream);

                                if (cipher == null) {
                                    result = LocationXmlBuilder.parseResponse(new ByteArrayInputStream(response_body.getBytes()));
                                } else {
                                    String decryptedData;
                                    try {
                                        // The body must be Base64 without line wrapping. A decode
                                        // or decrypt failure sets UNEXPECTED, leaves errorType at
                                        // NONE and returns null before any XML parsing.
                                        decryptedData = new String(cipher.decrypt(Base64.decode(response_body, Base64.NO_WRAP)));
                                    } catch (Exception e) {
                                        errorCode = Error.UNEXPECTED.getCode();
                                        VelveTecLogger.logException(e,"An exception occurred while decrypting response. Error: {0}. Details: {1}", errorCode, e.getMessage());
                                        return null;
                                    }
                                    result = LocationXmlBuilder.parseResponse(new ByteArrayInputStream(decryptedData.getBytes()));
                                }

                                // error_code must exist and be an integer. A missing or
                                // non-numeric value throws, and the catch below turns even a 200
                                // reply into a SERVER_COMMUNICATION failure with a null result.
                                int err = Integer.parseInt(((HashMap<String, String>)result).get("error_code"));
                                ((HashMap<String, String>)result).put("request_type", "send_data");

                                // Example: error_code 1 with error_message no_client marks the map
                                // new_keys; every other parsed reply keeps send_data.
                                if (err ==  1 && "no_client".equals(((HashMap<String, String>)result).get("error_message"))) {
                                    VelveTecLogger.warn("The GetKeysRequest is not supported. It is an old flow.");
                                    ((HashMap<String, String>)result).put("request_type", "new_keys");
                                }

                            }catch(Exception e){
                                // Handshake failures map to INVALID_CERT and timeouts to
                                // SERVER_NOT_RESPONDING; other exceptions leave errorType at NONE.
                                errorCode = Error.SERVER_COMMUNICATION.getCode();

                                if (e instanceof SSLHandshakeException) {
                                    errorType =  ErrorCode.INVALID_CERT.getCode();
                                } else if (e instanceof SocketTimeoutException) {
                                    errorType =ErrorCode.SERVER_NOT_RESPONDING.getCode();
                                }

                                VelveTecLogger.logException(e, "An exception occurred while getting response. Details: {0}", e.getMessage());
                                return null;
                            }
                            return result;
                        } finally {
                            try {
                                connection.disconnect();
                            }catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    } else {
                        errorCode = Error.SERVER_COMMUNICATION.getCode();
                        errorType = ErrorCode.CANNOT_ESTABLISH_CONNECTION.getCode();

                        VelveTecLogger.exception("An exception occurred while creating HttpUrlConnection.");
                    }
                    return null;
                }
            }.execute(engineUrl, headers, request, "POST", config, null);
        } catch (Exception ex) {
            // Covers failures raised before or inside execute; they are only logged and recorded
            // in errorCode, and no Message is sent from here.
            errorCode = Error.SERVER_COMMUNICATION.getCode();
            VelveTecLogger.logException(ex, "An exception occurred while sending a request to GeoEngine. Details: {0}", ex.getMessage());
        }
    }

}
