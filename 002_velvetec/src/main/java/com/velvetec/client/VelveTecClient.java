/*
 * Each method here forwards to an inherited NormalVelveTecClient method under another name; for
 * example, requestGeolocation calls locate, setSafetyNetApiKey calls setExternalId and
 * getRequestUUID returns the transaction id held by getListeners().
 */
package com.velvetec.client;

import android.content.Context;

/**
 * The client the operator apps call: the normal client under the names they use.
 */
public class VelveTecClient extends NormalVelveTecClient {
    /**
     * Only getInstance sets it and nothing here resets it, so the client stays for as long as the
     * class is loaded.
     */
    private static VelveTecClient instance;

    public VelveTecClient(Context context) throws DependenciesNotFoundException, PermissionNotGrantedException {
        super(context);
    }

    /**
     * One shared client for the application.
     */
    public static synchronized VelveTecClient getInstance(Context context) throws DependenciesNotFoundException, PermissionNotGrantedException {
        // Only the first call's context is used and later contexts are ignored; if the constructor
        // throws, instance stays null and the next call tries again.
        if (instance == null) {
            instance = new VelveTecClient(context);
        }
        return instance;
    }

    public void setEventListener(VelveTecClientListener listener) { setListener(listener); }

    public void setDeviceConfigEventListener(VelveTecClientDeviceConfigListener listener) { setDeviceConfigListener(listener); }

    public void setLogEventListener(VelveTecClientLogListener listener) { setLogListener(listener); }

    public void setGeolocationReason(String reason) { setReason(reason); }

    public String getGeolocationReason() { return getReason(); }

    public void setUserPhoneNumber(String phoneNumber) { setUserPhone(phoneNumber); }

    public String getUserPhoneNumber() { return getUserPhone(); }

    public void setSafetyNetApiKey(String apiKey) { setExternalId(apiKey); }

    public void requestGeolocation() throws NetworkConnectionException, InvalidLicenseFormatException, ClientDeviceConfigListenerNotFoundException,
            PermissionNotGrantedException, IsUpdatingLocationException {
        locate();
    }

    public boolean isLocationServicesEnabled(LocationServiceType type) { return isLocationServiceEnabled(type); }

    public String getRequestUUID() { return getListeners().getTransactionId(); }
}
