/*
 * Second stage of the response chain: parses a JSON reply listing beacon transmit powers into the
 * shared GeoResponse, then sends an asynchronous device-model request through the parent's
 * ConfigurationService. The response reaches ConfigurationService.handleResponse either from that
 * request's callback, after the reply is attached as raw JSON, or from the catch block if parsing
 * or sending throws.
 */
package com.velvetec.client;

import com.velvetec.util.AppContext;
import com.velvetec.util.DeviceInfo;

import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONArray;
import org.json.JSONObject;

class BeaconResponseObserver implements Observer {
    final GeoResponse response;
    /**
     * Parent observer; only its service field is used, both for the follow-up request and for
     * handleResponse.
     */
    final LocationResponseObserver outer;

    BeaconResponseObserver(LocationResponseObserver parent, GeoResponse response) {
        outer = parent;
        this.response = response;
    }

    @Override
    public void update(Observable observable, Object data) {
        try {
            JSONArray dataArray = (new JSONObject((String)data)).getJSONArray("data");
            // An empty array leaves the tx-power map unset, so getTxPower keeps returning 32767.
            if (dataArray.length() > 0) {
                java.util.HashMap txPowerMap = new HashMap();
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject txObject = dataArray.getJSONObject(i);
                    // keyed by uuid + major + minor
                    String key = (new StringBuilder(String.valueOf(txObject.getString("uuid")))).append(txObject.getString("major")).append(txObject.getString("minor")).toString();
                    // No separator is added, e.g. uuid "u", major "1" and minor "23" give the key
                    // "u123".
                    txPowerMap.put(key, Integer.valueOf(txObject.getInt("txPower")));
                }

                response.setTxPowerMap(txPowerMap);
            }
            // Any exception before or during this call lands in the outer catch, which still hands
            // the response on, without raw JSON.
            outer.service.fetchFromServer(AppContext.getContext(), new Observer() {

                @Override
                public void update(Observable observable, Object data) {
                    try {
                        // If the reply is not valid JSON the exception is only printed, rawJson
                        // stays null, and handleResponse still runs below.
                        response.setRawJson(new JSONObject((String)data));
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                    ConfigurationService.handleResponse(outer.service, response);
                }
            }).requestDeviceModelAsync(response.getReasonText(), DeviceInfo.getDeviceName(), 10000);
        }
        catch (Exception e) {
            e.printStackTrace();
            ConfigurationService.handleResponse(outer.service, response);
        }
    }

}
