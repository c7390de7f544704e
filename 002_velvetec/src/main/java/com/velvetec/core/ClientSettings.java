/*
 * Mutable bean holding a client's device ID, license key, account name, region, time zone and
 * service URL as strings. Every field starts as an empty string. Setters store whatever they are
 * given, null included, without validation or copying, so a getter returns null only after null
 * was set.
 */
package com.velvetec.core;

public class ClientSettings {

    private String deviceId = "";
    private String licenseKey = "";
    private String accountName = "";
    private String region = "";
    private String timeZone = "";
    private String serviceUrl = "";

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getLicenseKey() {
        return licenseKey;
    }

    public void setLicenseKey(String licenseKey) {
        this.licenseKey = licenseKey;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public String getServiceUrl() {
        return serviceUrl;
    }

    public void setServiceUrl(String serviceUrl) {
        this.serviceUrl = serviceUrl;
    }
}
