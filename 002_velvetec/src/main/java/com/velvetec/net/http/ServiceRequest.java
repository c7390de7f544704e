/*
 * Turns each HTTP exchange into an Error and ErrorCode pair plus a result, and adds convenience
 * senders for the service's JSON, XML and query-string requests. When a Context is present,
 * execute and executeSync first ask ConnectivityManager for an active network; if there is none,
 * they answer with a small JSON error instead of connecting. parseResponse reads the stream and
 * classifies failures, then either passes everything to a ResponseHandler or returns the body as a
 * string. It closes the stream and disconnects in a finally block. executeSync and the senders
 * that call it block the caller, while the void senders deliver their result to observers.
 */
package com.velvetec.net.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.velvetec.client.ErrorCode;
import com.velvetec.client.Error;
import com.velvetec.net.MacAddressReader;
import com.velvetec.net.EngineClient.TlsSocketFactory;
import com.velvetec.util.VelveTecLogger;
import com.velvetec.util.StreamUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;
import java.util.Observer;

import javax.net.ssl.SSLHandshakeException;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class ServiceRequest extends AsyncHttpClient implements ResponseParser {

    /**
     * Null when the object is built with the observer-only constructor, which turns off the
     * network check.
     */
    private Context context;

    public ServiceRequest(Context ctx, Observer observer) {
        super(observer);
        this.context = ctx;
    }

    public ServiceRequest(Observer observer) {
        super(observer);
    }

    /**
     * Produces a JSON object holding only the NETWORK_CONNECTION code under "code", or returns
     * null if building it throws. This is the value callers get when no network is active.
     */
    private String buildNetworkErrorJson() {
        String res = null;
        try {
            JSONStringer js = new JSONStringer();
            js.object().key("code").value(Error.NETWORK_CONNECTION.getCode()).endObject();

            res = new JSONObject(js.toString()).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return res;
    }

    @Override
    public Object parseResponse(HttpURLConnection conn, ResponseHandler handler) {
        InputStream inStream = null;
        Error error = Error.NONE;
        ErrorCode errorReason = ErrorCode.NONE;
        String errMsg = null;
        Object result = null;
        try {
            // HttpURLConnection
            if (conn != null) {
                int code = 0;
                try {
                    // getInputStream is called before getResponseCode. An exception from either
                    // one, such as a timeout or a failed handshake, skips the status check and is
                    // classified in the catch below, leaving code at 0.
                    inStream = conn.getInputStream();
                    code = conn.getResponseCode();
                    // A status other than 200 or 201 that still yields a stream, such as 202, is
                    // marked SERVER_COMMUNICATION. The stream stays open and is still passed on or
                    // read below.
                    if (isErrorStatus(code) || (inStream == null)) {
                        VelveTecLogger.error("Server response error code '" + code + "'");
                        if (inStream == null) {
                            VelveTecLogger.error("Server responds no data");
                        }
                        if (code == HttpURLConnection.HTTP_NOT_FOUND) errorReason = ErrorCode.INVALID_URL;

                        error = Error.SERVER_COMMUNICATION;
                    }
                } catch (Exception ex) {
                    VelveTecLogger.info(ex.getMessage());

                    // Only timeouts and handshake failures get a specific reason; any other
                    // exception keeps ErrorCode.NONE and carries its message in errMsg.
                    if (ex instanceof SocketTimeoutException) {
                        errorReason = ErrorCode.SERVER_NOT_RESPONDING;
                    } else if (ex instanceof SSLHandshakeException) {
                        errorReason = ErrorCode.INVALID_CERT;
                    }

                    error = Error.SERVER_COMMUNICATION;
                    errMsg = ex.getMessage();
                }
            }
            // Can not create HttpURLConnection for reasons e.g MalformedURLException
            else {
                // openConnection returns null when setup threw, for example on a malformed URL, so
                // there is no stream and the reason is CANNOT_ESTABLISH_CONNECTION.
                error = Error.SERVER_COMMUNICATION;
                errorReason = ErrorCode.CANNOT_ESTABLISH_CONNECTION;
                errMsg = Error.SERVER_COMMUNICATION.getMessage();
                VelveTecLogger.error("An exception occurred while creating HttpUrlConnection.");
            }

            // Use custom parse method
            if (handler != null) {
                // The handler gets the stream, possibly null, along with the classified error. It
                // must consume the stream inside handle, because the finally block closes it. An
                // IOException thrown there leaves the result null.
                try {
                    result = handler.handle(inStream, error, errMsg, errorReason);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (inStream != null) {
                // Without a handler, the body is returned as a string even for a non-success
                // status; with no stream, the result is null.
                try {
                    result = StreamUtil.readToString(inStream);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } finally {
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Disconnecting after closing the stream releases the connection, in line with the
            // connection: close header set in openConnection.
            if (conn != null) {
                try {
                    conn.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    /**
     * Overrides only the string-body entry point; executeWithBodyMap is not overridden and so
     * never runs this network check.
     */
    @Override
    public void execute(String urlString, Map<String, String> headers, String body, String method, RequestConfig config, ResponseHandler handler) {

        //check network connection
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            // With no active network, observers are notified right away on the calling thread with
            // the error JSON and then removed, as a finished task would do, and no task is
            // started.
            if (activeNetwork == null) {//no connection available

                setChanged();
                notifyObservers(buildNetworkErrorJson());
                deleteObservers();
                return;//return directly without trying to open connection
            }
        }

        super.execute(urlString, headers, body, method, config, handler);
    }

    /**
     * Execute sync request.
     *
     * @return parsed response, or the network error JSON when no connection is available.
     */
    public Object executeSync(String urlString, Map<String, String> headers, String body, String method, RequestConfig config, ResponseHandler handler) {
        //check network connection
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            if (activeNetwork == null) {//no connection available
                //return network error json
                return buildNetworkErrorJson();
            }
        }

        // Both steps run on the calling thread, so this blocks until the response is read and
        // notifies no observers.
        HttpURLConnection conn = openConnection(urlString, headers, body, method, config);
        return parseResponse(conn, handler);
    }

    /**
     * Sends one error report as JSON and waits for the reply, returning whatever executeSync
     * returns: the body string, the network error JSON, or null.
     */
    public Object postErrorLog(String url, String uuid, String username, String akey, String solution,
                               String createdDate, String configHost, String engineHost,
                               String errCode, String serverErrCode, String subCategory, String errMsg,
                               String retry, String engineSequence, String[] log) {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", "application/json;charset=UTF-8");

        JSONStringer js = new JSONStringer();
        try {
            js.object();

            // The sentinels ERROR_MSG_N_A and RETRY_N_A are sent as NA, as are null hosts;
            // device_id comes from MacAddressReader.
            js.key("UUID").value(uuid)
                    .key("seq").value(engineSequence)
                    .key("created_date").value(createdDate)
                    .key("error_code").value(errCode).key("server_error_code").value(serverErrCode)
                    .key("error_sub_category").value(subCategory)
                    .key("error_msg").value("ERROR_MSG_N_A".equals(errMsg) ? "NA" : errMsg)
                    .key("retry").value("RETRY_N_A".equals(retry) ? "NA" : retry)
                    .key("username").value(username)
                    .key("akey").value(akey)
                    .key("solution").value(solution)
                    .key("device_id").value(MacAddressReader.getMacAddress())
                    .key("engine_host").value((engineHost == null) ? "NA" : engineHost)
                    .key("configuration_host").value((configHost == null) ? "NA" : configHost);

            // Each entry of log becomes one string element of the log array, kept in order.
            js.key("log").array();
            for (String line : log) {
                js.value(line);
            }

            js.endArray();
            js.endObject();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 30 * 1000 gives 30000 ms, used for both the connect and the read timeout.
        int timeout = 30 * 1000;
        RequestConfig config = new RequestConfig().setConnectTimeout(timeout).setReadTimeout(timeout);

        return executeSync(url, headers, js.toString(), "POST", config, null);
    }

    /**
     * Although it takes a handler, this runs asynchronously, and the handler's result reaches
     * observers. If creating the TlsSocketFactory throws, the error is logged and the request goes
     * out with the platform default factory, since config holds no certificate.
     */
    public void postXml(ResponseHandler handler, String url, int timeout, String body) {

        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", "application/xml;charset=UTF-8");

        // build config
        RequestConfig config = new RequestConfig().setConnectTimeout(timeout).setReadTimeout(timeout);

        try {
            CustomSocketFactory customSSLSocketFactory = new TlsSocketFactory();
            config.setSocketFactory(customSSLSocketFactory);
        } catch (Exception e1) {
            VelveTecLogger.logException(e1, "Can not set SSLSocketFactory for Configuration Services. Details: {0}", e1.getMessage());
        }
        execute(url, headers, body, "POST", config, handler);
    }

    /**
     * Same XML POST as postXml but with no handler or custom socket factory, so observers receive
     * the raw body string.
     */
    public void postXmlAsync(String url, int timeout, String body) {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", "application/xml;charset=UTF-8");

        // build config
        RequestConfig config = new RequestConfig().setConnectTimeout(timeout).setReadTimeout(timeout);
        execute(url, headers, body, "POST", config, null);
    }

    /**
     * Sends the device model as a query parameter.
     */
    public void requestDeviceModel(String url, String model, int timeout) {
        // The map is passed as the body, so openConnection appends device_model=<model> to the
        // URL's query. The headers stay empty, and executeWithBodyMap skips the network check.
        Map<String, String> bodyMap = new HashMap<String, String>();
        Map<String, String> headers = new HashMap<String, String>();

        bodyMap.put("device_model", model);

        // build config
        RequestConfig config = new RequestConfig().setConnectTimeout(timeout).setReadTimeout(timeout);
        executeWithBodyMap(url, headers, bodyMap, "GET", config, null);
    }

    /**
     * Sends the device model as a query parameter.
     */
    public void requestDeviceModelAsync(String url, String model, int timeout) {
        // Identical to requestDeviceModel; both run asynchronously and report to observers.
        Map<String, String> bodyMap = new HashMap<String, String>();
        Map<String, String> headers = new HashMap<String, String>();

        bodyMap.put("device_model", model);

        // build config
        RequestConfig config = new RequestConfig().setConnectTimeout(timeout).setReadTimeout(timeout);
        executeWithBodyMap(url, headers, bodyMap, "GET", config, null);
    }

    public Object postAttestation(String url, String signedAttestation, int timeout) {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", "application/json");

        JSONObject body = new JSONObject();
        try {
            body.put("signedAttestation", signedAttestation);
        } catch (JSONException e) {
        }

        RequestConfig config = new RequestConfig().setConnectTimeout(timeout).setReadTimeout(timeout);

        // Runs synchronously and returns the response body string, the network error JSON, or
        // null.
        return executeSync(url, headers, body.toString(), "POST", config, null);
    }
}
