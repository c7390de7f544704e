/*
 * Builds, signs and encrypts the engine request off the calling thread, then sends it or waits for
 * a connection. doInBackground blocks on the client's dataLatch until device collection finishes,
 * creates a new request document or updates the cached one on a retry, and returns a Base64 string
 * or the exception it hit. onPostExecute sends the request through sendEngineRequest or sets up
 * ConnectivityReceiver and ConnectionTimeoutTask for an offline device. Every error ends in
 * client.onEngineError.
 */
package com.velvetec.client;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.util.Base64;

import com.velvetec.async.LooperAsyncTask;
import com.velvetec.util.AppContext;
import com.velvetec.util.DeviceInfo;
import com.velvetec.util.VelveTecLogger;
import com.velvetec.util.GzipCompressor;

import java.lang.ref.WeakReference;
import java.util.List;

import org.w3c.dom.NodeList;

class EngineRequestTask extends LooperAsyncTask<Void, Void, Object> {
    final BaseVelveTecClient client;
    final int flag;
    /**
     * Holds the HMAC of the request XML when URL signing is enabled.
     */
    private String hash = null;

    EngineRequestTask(BaseVelveTecClient client, int flag) {
        this.client = client;
        this.flag = flag;
    }

    // Builds and encrypts the engine request once device data collection has finished
    @Override
    protected Object doInBackground(Void... params) {
        try {
            // Blocks until onDataCollected releases the latch, so the request always contains the
            // collected device data.
            client.dataLatch.await();
            // The unsigned URL is set again on every run, so a hash added by an earlier attempt is
            // not carried into a retry.
            client.locationEngine.setEngineUrl(client.requestConfig.getUrl());
            client.locationEngine.setTimeoutMs(client.requestConfig.getWifiCount());
            client.locationEngine.setTrustedCertificates(client.requestConfig.getCertificates());
            // Cell towers are imported only when the configuration asks for them and the tracker
            // holds some; otherwise null clears any earlier import.
            if (client.requestConfig != null && client.refreshTimer != null && client.requestConfig.hasBluetooth() && !client.refreshTimer.isEmpty()) {
                client.resultSender.importCellTowers(client.refreshTimer.getCells());
            } else {
                client.resultSender.importCellTowers((List) null);
            }
            if (client.retryCount != 0 && client.engineDocument != null) {
                // retry: update the existing document, rebuild it if that fails
                String eventKey = "geolocation.retry." + client.retryCount;
                long eventDuration = DeviceInfo.recordElapsedSinceNow(client.timings, eventKey);
                try {
                    client.resultSender.appendEvent(client.engineDocument, eventKey, eventDuration);
                    client.resultSender.updateSessionRetry(client.engineDocument, client.retryCount);
                    client.engineResponse = client.resultSender.toXmlString(client.engineDocument);
                } catch (Exception ex) {
                    VelveTecLogger.info("Error while replacing mAttemptsNumber or add geolocation.retry event");
                    // If the cached document cannot be updated, a full rebuild with the current
                    // client state replaces it.
                    try {
                        client.engineDocument = client.resultSender.buildRequestDocument(client.deviceData, client.retryCount,
                                client.requestConfig.isMock(), client.beacons, client.scanDuration, client.wifiScanEnabled,
                                client.scanInterval, client.deviceToken, client.backgroundLocationGranted, client.accumulatedTime,
                                client.networkInfo, BaseVelveTecClient.requestCounter);
                        client.engineResponse = client.resultSender.toXmlString(client.engineDocument);
                    } catch (GeorequestXMLOmittedException ex2) {
                        // The omission exception is returned as the result, and onPostExecute
                        // rethrows it into onEngineError.
                        return ex2;
                    }
                }
            } else {
                try {
                    if (client.requestConfig != null && client.requestConfig.hasMobileData()) {
                        // On a rooted configuration a beacon scan that has not finished
                        // (scanDuration still -1) is stopped before the request is built.
                        if (client.requestConfig.isRooted() && client.scanDuration == -1 && client.beaconScanner != null) {
                            client.beaconScanner.stopScan();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                try {
                    DeviceInfo.recordElapsedSinceNow(client.timings, "engine.start");
                    client.engineDocument = client.resultSender.buildRequestDocument(client.deviceData, client.retryCount, client.requestConfig.isMock(), client.beacons,
                            client.scanDuration, client.wifiScanEnabled, client.scanInterval, client.deviceToken, client.backgroundLocationGranted, client.accumulatedTime,
                            client.networkInfo, BaseVelveTecClient.requestCounter);
                    client.engineResponse = client.resultSender.toXmlString(client.engineDocument);
                } catch (GeorequestXMLOmittedException ex) {
                    return ex;
                }
            }
            // Recorded for isCollectLogEnabled, which then always asks for log collection.
            NodeList omittedTags = client.engineDocument.getElementsByTagName("omitted_tags");
            client.hasOmittedTags = omittedTags != null && omittedTags.getLength() > 0;
            // The request XML is signed with an HMAC-SHA256 keyed by the license token. A URL
            // without "?" gets "?h=" plus the hash, and a URL with a query gets "&h=".
            if (client.requestConfig.isScreenOn()) {
                hash = DeviceInfo.hmacSha256(client.licenseManager.getToken(), client.engineResponse);
                String url = client.requestConfig.getUrl();
                String parameter;
                if (url.contains("?")) {
                    parameter = "&h=";
                } else {
                    parameter = "?h=";
                }
                url += parameter + hash;
                client.locationEngine.setEngineUrl(url);
            }
            // Mock configurations gzip the XML and encrypt the bytes; others encrypt the string.
            // Both results are Base64-encoded without line wraps.
            return client.requestConfig.isMock() ?
                    DeviceInfo.encodeBase64(client.engineClient.encrypt(GzipCompressor.gzip(client.engineResponse)), Base64.NO_WRAP)
                    : DeviceInfo.encodeBase64(client.engineClient.encryptString(client.engineResponse), Base64.NO_WRAP);
        } catch (Exception e) {
            // Every failure is returned instead of thrown, so it reaches onPostExecute on the
            // posting thread.
            return e;
        }
    }

    // Sends the request now, or waits up to 30 seconds for a network connection
    @Override
    protected void onPostExecute(Object data) {
        try {
            // Rethrowing sends the result of a failed build to the catch block and on to
            // onEngineError.
            if (data instanceof Exception) {
                throw (Exception) data;
            }
            String request = (String) data;
            if (!DeviceInfo.isNetworkConnected()) {
                // A wait is already running, so only the 30000 ms timer is restarted; the existing
                // receiver keeps the request it was created with.
                if (client.connectivityHandler != null) {

                    if (client.connectivityTimeoutTask != null) {
                        client.connectivityHandler.removeCallbacks(client.connectivityTimeoutTask);
                        client.connectivityHandler.postDelayed(client.connectivityTimeoutTask, 30 * 1000L);
                    }
                } else {
                    // The receiver takes this task so it can later send the request with the
                    // task's flag. It is also tracked in receivers so that cleanup can unregister
                    // it.
                    client.connectivityReceiver = new ConnectivityReceiver(this, request);

                    IntentFilter filterNetwork = new IntentFilter();
                    filterNetwork.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
                    filterNetwork.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
                    filterNetwork.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                    AppContext.getContext().registerReceiver(client.connectivityReceiver, filterNetwork);
                    client.receivers.add(new WeakReference<>(client.connectivityReceiver));

                    client.connectivityTimeoutTask = new ConnectionTimeoutTask(this);
                    // new Handler() binds to the Looper of the thread running onPostExecute, and
                    // the timeout runs on that thread.
                    client.connectivityHandler = new Handler();
                    client.connectivityHandler.postDelayed(client.connectivityTimeoutTask, 30 * 1000L);
                }
            } else {
                // Online at once: sendEngineRequest still checks the data age against the tier
                // before sending.
                client.sendEngineRequest(request, flag);
            }
        } catch (Exception e) {
            client.onEngineError(e);
        }
    }
}
