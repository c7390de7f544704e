/*
 * requestConfiguration checks the network, posts the request built from the key, token and MAC
 * address to the configured URL, and turns the reply into a GeoResponse inside the
 * ResponseHandler, where failures also become GeoResponses carrying an Error. handleResponse sends
 * a result to the Handler saved by the latest requestConfiguration. parseConfiguration reads the
 * flat key map for the settings and reparses the same XML as a DOM for the error table, and the
 * private helpers turn missing or unreadable values into "", 0 or false rather than throwing.
 */
package com.velvetec.client;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;

import com.velvetec.core.ErrorMessages;
import com.velvetec.net.MacAddressReader;
import com.velvetec.net.http.ResponseHandler;
import com.velvetec.net.http.ServiceRequest;
import com.velvetec.util.DeviceInfo;
import com.velvetec.util.LocationXmlBuilder;
import com.velvetec.util.StreamUtil;
import com.velvetec.util.VelveTecLogger;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.List;
import java.util.Observer;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Fetches the configuration from the licence host: posts the conf_req of
 * LocationXmlBuilder.buildConfigRequest, reads the flat XML reply (one element per ConfigSetting id,
 * plus system_error_codes with one error element per code) into a GeoResponse, runs it through the
 * beacon observers and hands it to the client as message 113.
 */
public class ConfigurationService {
    /**
     * url, akey and token stay empty until configure sets them; requestConfiguration reads them to
     * build and post the request.
     */
    private String url = "";
    private String akey = "";
    private String token = "";
    /**
     * Replaced on each requestConfiguration; handleResponse sends to whichever handler was set
     * last.
     */
    private Handler handler;

    /**
     * The certificates are pinned through EngineClient, whose TlsSocketFactory the request uses.
     */
    public void configure(String url, String akey, String token, List<X509Certificate> certificates) {
        this.url = url;
        this.akey = akey;
        this.token = token;
    }

    public void requestConfiguration(Handler handler, int timeoutMs) {
        this.handler = handler;
        // Without a network no request is made: the error response with reason NO_INTERNET is sent
        // to the handler from the calling thread.
        if (!DeviceInfo.isNetworkConnected()) {
            handleResponse(this, new GeoResponse(Error.NETWORK_CONNECTION, "", ErrorCode.NO_INTERNET, Error.NETWORK_CONNECTION.getMessage()));
            return;
        }
        String body = LocationXmlBuilder.buildConfigRequest(akey, token, MacAddressReader.getMacAddress());
        new ServiceRequest(new LocationResponseObserver(this)).postXml(new ResponseHandler() {
            @Override
            public Object handle(InputStream stream, Error error, String errorMessage, ErrorCode reason) throws IOException {
                // A transport error keeps its own Error; a success without a body becomes
                // SERVER_COMMUNICATION, both with the reason and message from the request.
                if (error != Error.NONE || stream == null) {
                    Error failure = error != Error.NONE ? error : Error.SERVER_COMMUNICATION;
                    return new GeoResponse(failure, "", reason, errorMessage);
                }
                // Reading the body may throw IOException, which handle passes on to
                // ServiceRequest.
                return parseConfiguration(StreamUtil.readToString(stream));
            }
        }, url, timeoutMs, body);
    }

    public ServiceRequest fetchFromServer(Context context, Observer observer) {
        return new ServiceRequest(context, observer);
    }

    static void handleResponse(ConfigurationService service, GeoResponse response) {
        Handler target = service.handler;
        // Before any requestConfiguration the handler is null and the result is dropped with a
        // warning.
        if (target == null) {
            VelveTecLogger.warn("No handler for the configuration result");
            return;
        }
        target.sendMessage(Message.obtain(target, 113, response));
    }

    /**
     * A reply with a non-zero error_code becomes an error response with that code as its reason.
     * Settings left out take empty, zero or false values.
     */
    static GeoResponse parseConfiguration(String xml) {
        // getBytes uses the platform's default charset to turn the reply back into bytes for the
        // parser.
        final HashMap<String, String> values = LocationXmlBuilder.parseResponse(new ByteArrayInputStream(xml.getBytes()));
        String errorCode = values.get("error_code");
        // Example: error_code " 607 " is trimmed, passed to errorFromCode as 607 and kept as "607"
        // in the response; a non-numeric code reaches errorFromCode as 0, and an absent, empty or
        // "0" code moves on.
        if (!TextUtils.isEmpty(errorCode) && !"0".equals(errorCode.trim())) {
            Error error = XmlRequestBuilder.errorFromCode((int) number(errorCode.trim()));
            return new GeoResponse(error, errorCode.trim(), ErrorCode.NONE, text(values, "error_message"));
        }
        // Checked after the error code, so a reply that yields no values at all gets a fixed
        // SERVER_COMMUNICATION message.
        if (values.isEmpty()) {
            return new GeoResponse(Error.SERVER_COMMUNICATION, "", ErrorCode.NONE, "Invalid configuration reply");
        }
        // Arguments are positional, so a setting added to GeoResponse must go in at the same place
        // in this call. Missing text settings become "", numbers 0 and flags false; HTTPS_CA is
        // split into certificates and parsed, WARNINGS is split on commas, and TIMESTAMP keeps the
        // full long range.
        GeoResponse response = new GeoResponse(text(values, ConfigSetting.URL), text(values, ConfigSetting.BACKUP_URL),
                text(values, ConfigSetting.DEVICE_ID), flag(values, ConfigSetting.VALID), decimal(values, ConfigSetting.ACCURACY),
                DeviceInfo.parseCertificates(DeviceInfo.splitCertificates(text(values, ConfigSetting.HTTPS_CA))),
                integer(values, ConfigSetting.RETRY_COUNT), java.util.Arrays.asList(DeviceInfo.splitString(text(values, ConfigSetting.WARNINGS), ",")),
                flag(values, ConfigSetting.MOCK), flag(values, ConfigSetting.OFFLINE), integer(values, ConfigSetting.SIGNAL_STRENGTH),
                integer(values, ConfigSetting.WIFI_COUNT), integer(values, ConfigSetting.CELL_COUNT), integer(values, ConfigSetting.BEACON_COUNT),
                integer(values, ConfigSetting.MAX_DISTANCE), integer(values, ConfigSetting.MIN_DISTANCE), integer(values, ConfigSetting.GPS_COUNT),
                integer(values, ConfigSetting.WIFI_SIGNAL_COUNT), integer(values, ConfigSetting.CELL_SIGNAL), integer(values, ConfigSetting.WIFI_SCAN_COUNT),
                integer(values, ConfigSetting.BLUETOOTH_COUNT), number(text(values, ConfigSetting.TIMESTAMP)), integer(values, ConfigSetting.CUTOFF),
                flag(values, ConfigSetting.ROAMING), flag(values, ConfigSetting.AIRPLANE_MODE), flag(values, ConfigSetting.INDOOR),
                flag(values, ConfigSetting.CELLULAR_ONLY), flag(values, ConfigSetting.WIFI_ONLY), integer(values, ConfigSetting.MOBILE_DATA_LEVEL),
                integer(values, ConfigSetting.NETWORK_TYPE), integer(values, ConfigSetting.CONNECT_TIMEOUT), integer(values, ConfigSetting.READ_TIMEOUT),
                flag(values, ConfigSetting.WIFI_SCAN), flag(values, ConfigSetting.BLUETOOTH_SCAN), integer(values, ConfigSetting.COMPRESSION_LEVEL),
                text(values, ConfigSetting.SESSION_ID), text(values, ConfigSetting.TRANSACTION_ID), text(values, ConfigSetting.REASON_TEXT),
                flag(values, ConfigSetting.FALLBACK_ENABLED), flag(values, ConfigSetting.RETRYABLE), flag(values, ConfigSetting.LOGGING),
                text(values, ConfigSetting.CUSTOMER_ID), text(values, ConfigSetting.CUSTOMER_NAME), integer(values, ConfigSetting.MAX_AGE),
                integer(values, ConfigSetting.MIN_ACCURACY), flag(values, ConfigSetting.CELL_SCAN), flag(values, ConfigSetting.GPS_SCAN),
                flag(values, ConfigSetting.PASSIVE), flag(values, ConfigSetting.AUTO_RETRY), flag(values, ConfigSetting.VERIFIED),
                flag(values, ConfigSetting.ALLOW_MOCK), text(values, ConfigSetting.TOKEN), text(values, ConfigSetting.SIGNATURE),
                integer(values, ConfigSetting.API_LEVEL), text(values, ConfigSetting.REGION), text(values, ConfigSetting.CARRIER),
                text(values, ConfigSetting.MANUFACTURER), text(values, ConfigSetting.MODEL), text(values, ConfigSetting.APP_VERSION),
                text(values, ConfigSetting.PACKAGE_NAME), text(values, ConfigSetting.LOCALE), text(values, ConfigSetting.TIMEZONE),
                flag(values, ConfigSetting.SIGNED), flag(values, ConfigSetting.ENCRYPTED), flag(values, ConfigSetting.ROOTED),
                flag(values, ConfigSetting.DEBUGGABLE), integer(values, ConfigSetting.BATTERY_LEVEL), flag(values, ConfigSetting.EMULATOR),
                flag(values, ConfigSetting.CHARGING), flag(values, ConfigSetting.SCREEN_ON), flag(values, ConfigSetting.DOZE_MODE),
                text(values, ConfigSetting.SSID), text(values, ConfigSetting.BSSID), parseErrorTable(xml),
                text(values, ConfigSetting.DEVICE_FINGERPRINT), flag(values, ConfigSetting.PERMISSIONS_GRANTED), text(values, ConfigSetting.API_KEY),
                flag(values, ConfigSetting.LOCKED), flag(values, ConfigSetting.GPS_FIXED), integer(values, ConfigSetting.TIER),
                integer(values, ConfigSetting.RETRY_LIMIT), integer(values, ConfigSetting.ATTEMPTS), text(values, ConfigSetting.TAGS));
        // Set after construction: input sanitisation on or off and the four patterns, each "" when
        // absent.
        response.setInputChecks(flag(values, ConfigSetting.INPUT_SANITIZATION), text(values, ConfigSetting.USER_ID_PATTERN),
                text(values, ConfigSetting.PHONE_PATTERN), text(values, ConfigSetting.REASON_PATTERN), text(values, ConfigSetting.CUSTOM_FIELD_PATTERN));
        String callback = text(values, ConfigSetting.CALLBACK);
        // Unlike flag, the callback setting counts as on for any non-empty value other than "0",
        // for example "2".
        response.setFlags(flag(values, ConfigSetting.CACHED_LOCATION_CHECK), !callback.isEmpty() && !"0".equals(callback));
        return response;
    }

    /**
     * <system_error_codes><error code="600" retry="0">Unexpected</error>...; without it the built-in
     * table of core.ErrorMessages stays.
     */
    private static SparseArray<String[]> parseErrorTable(String xml) {
        SparseArray<String[]> table = new SparseArray<>();
        try {
            // getElementsByTagName searches the whole document, so error elements anywhere in the
            // reply are collected, not only those under system_error_codes.
            NodeList errors = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(xml.getBytes())).getElementsByTagName("error");
            for (int i = 0; i < errors.getLength(); i++) {
                Element error = (Element) errors.item(i);
                // Entries are [message, retry attribute], the layout Error.getMessage and
                // isNeedRetry read; a repeated code keeps the last one.
                table.put(Integer.parseInt(error.getAttribute("code")), new String[] {error.getTextContent(), error.getAttribute("retry")});
            }
        } catch (Exception e) {
            // A parse error or a non-numeric code stops the loop here, and entries already read
            // are kept: codes 600, x, 602 keep only 600.
            VelveTecLogger.logException(e, "Can not read the error codes of the configuration. Details: {0}", e.getMessage());
        }
        // With no entries the shared built-in table itself is returned, not a copy.
        return table.size() > 0 ? table : ErrorMessages.messages;
    }

    private static String text(HashMap<String, String> values, Object key) {
        // A ConfigSetting is looked up by its getId; any other key must be a String or the cast
        // throws.
        String value = values.get(key instanceof ConfigSetting ? ((ConfigSetting) key).getId() : (String) key);
        // Absent keys read as "" and values are trimmed, so numeric and flag parsing sees no
        // padding.
        return value == null ? "" : value.trim();
    }

    private static long number(String value) {
        try {
            // Null, empty, non-numeric or out-of-range text all give 0, since every exception is
            // caught.
            return Long.parseLong(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    private static int integer(HashMap<String, String> values, ConfigSetting key) {
        // The cast keeps the low 32 bits: "4294967297" reads as 1.
        return (int) number(text(values, key));
    }

    private static double decimal(HashMap<String, String> values, ConfigSetting key) {
        try {
            // "12.5" gives 12.5; "" gives 0 through the caught NumberFormatException.
            return Double.parseDouble(text(values, key));
        } catch (Exception e) {
            return 0;
        }
    }

    private static boolean flag(HashMap<String, String> values, ConfigSetting key) {
        String value = text(values, key);
        // "1", "true" and "TRUE" are on; "yes", "2" and "" are off.
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }
}
