/*
 * First stage of the response chain: takes the GeoResponse delivered as data and either passes it
 * straight to ConfigurationService.handleResponse or, when it qualifies, forwards it to a
 * BeaconResponseObserver through a device-model request.
 */
package com.velvetec.client;

import com.velvetec.util.AndroidVersion;
import com.velvetec.util.AppContext;
import com.velvetec.util.DeviceInfo;

import java.util.Observable;
import java.util.Observer;

class LocationResponseObserver implements Observer {
    final ConfigurationService service;

    LocationResponseObserver(ConfigurationService service) {
        this.service = service;
    }

    @Override
    public void update(Observable observable, Object data) {
        GeoResponse geoResponse = (GeoResponse)data;
        if (geoResponse.getError() != Error.NONE) {
            ConfigurationService.handleResponse(service, geoResponse);
            return;
        }
        // Only error-free responses with mobileDataLevel above zero on a supported Android version
        // take the beacon stage; the request passes the transaction id.
        if (geoResponse.hasMobileData() && AndroidVersion.isSupported())
            service.fetchFromServer(AppContext.getContext(), new BeaconResponseObserver(this, geoResponse)).requestDeviceModel(
                geoResponse.getTransactionId(), DeviceInfo.getDeviceName(), 10000);
        else
            ConfigurationService.handleResponse(service, geoResponse);
    }

}
