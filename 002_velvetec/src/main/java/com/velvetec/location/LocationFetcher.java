package com.velvetec.location;

import android.location.Location;
import android.location.LocationListener;
import android.os.Handler;
import android.os.Message;

import com.velvetec.client.BaseVelveTecClient;
import com.velvetec.net.http.ServiceRequest;
import com.velvetec.util.DeviceInfo;
import com.velvetec.util.DiagnosticsHub;
import com.velvetec.util.VelveTecLogger;

import java.lang.ref.WeakReference;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A fetcher of location from the server.
 */
public class LocationFetcher {
    private String serviceUrl = "";
    private JSONObject requestBody = null;
    private String lastResponse = null;
    private LocationListener listener = null;
    private int errorCode = 0;
    private String errorMessage;
    /**
     * A retry is made only while attempts is below maxAttempts. With the value 0, no retry
     * happens.
     */
    private int maxAttempts = 0;
    private int attempts = 0;
    private int retryDelayMs = 0;
    /**
     * This timeout is passed to postXmlAsync: 60,000 ms.
     */
    private int timeoutMs = 60000;

    /**
     * The enumeration describes types of the sources of a location.
     */
    public enum LocationSource {
        UNKNOWN, WIFI_LOCATION, GSM_LOCATION, WIFI_GSM_LOCATION
    }

    private WeakReference<BaseVelveTecClient> ownerRef;

    /**
     * Message 0 reposts the request. Delayed sends use it to wait out retry_time.
     */
    Handler handler = new Handler(
            new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    switch (msg.what) {
                        // Repeat request for a location to the server in case if a previous one was unsuccessful.
                        case 0:
                            requestLocation();
                            break;
                        default:
                            break;
                    }
                    return false;
                }
            });


    /**
     * Constructor.
     */
    public LocationFetcher(WeakReference<BaseVelveTecClient> client)
    {
        LocationSource locationSource = LocationSource.UNKNOWN;
        this.ownerRef = client;
    }

    /**
     * Sends a request for a location to the Geolocation Service and notifies the listener about the result.
     */
    private void requestLocation()
    {
        // Create a request whose observer handles the response of the Geolocation Service.
        this.<ServiceRequest>createRequest(new Observer() {
            @Override
            public void update(Observable observable, Object o) {
                String innerResponse = null;
                if (o != null) {
                    innerResponse = (String) o;
                }

                // Saved before the listener check, so getLastResponse reflects the latest reply,
                // or null after a failed request.
                lastResponse = innerResponse;

                // Nothing to notify without a listener.
                if (listener == null) {
                    VelveTecLogger.warn("The listener for receiving of a location from the Geolocation Service is null.");
                    return;
                }


                // Try to repost a request for location if a previous attempt was unsuccessful.
                if (o == null && maxAttempts > attempts) {
                    // A null reply counts as a failure and is retried at once. The body carries
                    // session_id as {"retry": attempt number, "id": session id}.
                    ++attempts;
                    JSONObject sessionId = new JSONObject();
                    try {
                        sessionId.put("retry", attempts);
                        sessionId.put("id", DiagnosticsHub.getSessionId());
                        requestBody.put("session_id", sessionId);
                    } catch (JSONException e) {
                        VelveTecLogger.logException(e, "An error occurred while updating a request to the Geolocation Service. Details: {0}.", e.getMessage());
                    }
                    handler.sendEmptyMessage(0);
                    return;
                }

                // The location to be reported to the listener.
                Location location = new Location("ExternalLocationProvider");
                try {
                    JSONObject jsonObject;
                    // Parse a JSON response from the server.
                    if(o != null) {
                        jsonObject = new JSONObject((String)o);
                        // If the response contains an error, it is saved for further notification of the error.
                        if(jsonObject.has("error")) {
                            JSONObject error = (JSONObject)jsonObject.get("error");
                            errorCode = error.getInt("code");
                            errorMessage = error.getString("message");
                            // Code 15 means the service is still processing. retry_time is in
                            // seconds, so "5" becomes a 5,000 ms delay.
                            if(15 == errorCode) {
                                // Check if there is a new time offset to repost a request for location.
                                retryDelayMs = Integer.parseInt(error.getString("retry_time")) * 1000;
                                VelveTecLogger.warnFormat("The GeoLocation Service is still processing a request. Details: retry_time=[{0}]", retryDelayMs);

                                // Counted even when no retry follows.
                                ++attempts;
                                // With a zero delay or no attempts left, control falls through and
                                // the listener gets an empty Location while errorCode stays 15.
                                if (retryDelayMs > 0 && maxAttempts > attempts) {
                                    JSONObject sessionId = new JSONObject();
                                    sessionId.put("retry", attempts);
                                    sessionId.put("id", DiagnosticsHub.getSessionId());
                                    requestBody.put("session_id", sessionId);
                                    handler.sendEmptyMessageDelayed(0, retryDelayMs);
                                    VelveTecLogger.infoFormat("Try to repost a request for geolocating. Current attempts_number=[{0}]", attempts);
                                    return;
                                }
                            }
                        }
                        else {
                            if(jsonObject.has("location")) {
                                JSONObject locationData = (JSONObject)jsonObject.get("location");
                                // Accuracy is read from the top level, while lat and lng come from
                                // the nested "location" object.
                                location.setAccuracy((float)jsonObject.getDouble("accuracy"));
                                location.setLatitude(locationData.getDouble("lat"));
                                location.setLongitude(locationData.getDouble("lng"));
                                errorCode = 0;
                                errorMessage = "";
                            }
                            else {
                                // errorCode keeps its previous value here.
                                errorMessage = "Invalid json format";
                            }
                        }
                    }
                } catch (JSONException e) {
                    errorMessage = "Invalid json format. Details: " + e.getMessage();
                    VelveTecLogger.logException(e,
                            "An error occurred while parsing a response from the Geolocation Service. Details: {0}.",
                            e.getMessage());
                }

                // Records the end of the wifigsm timing before the listener is notified.
                BaseVelveTecClient owner = ownerRef.get();
                if (owner != null) {
                    DeviceInfo.recordElapsedSinceNow(owner.getTimings(), "wifigsm.end");
                }

                // Notify a listener that the location was received.
                listener.onLocationChanged(location);
            }
        }).postXmlAsync(serviceUrl, timeoutMs, requestBody.toString());
    }

    /*
     * Remove a listener for notification about receiving of a location.
     */
    public void clearListener()
    {
        // Later replies still update lastResponse, but they trigger no retry and no notification.
        listener = null;
    }

    /*
     * Get last error code that was received from the Geolocation Service.
     */
    public int getErrorCode()
    {
        return errorCode;
    }

    /*
     * Get request body that was last used with this location fetcher.
     */
    public String getRequestBody()
    {
        return requestBody.toString();
    }

    /*
     * Get last response from geolocation service.
     */
    public String getLastResponse()
    {
        return lastResponse;
    }

    /**
     * Creates a service request for existing parameters of this entity.
     */
    protected <T extends  ServiceRequest>  T createRequest(Observer observer)
    {
        // Subclasses can override this to supply another ServiceRequest.
        return (T) new ServiceRequest(observer);
    }
}
