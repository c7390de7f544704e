/*
 * Client variant that uses a NormalScanner as its location provider and records a single beacon
 * scan's start and end in the timings map. initTimings seeds beacon.start and beacon.end with -1,
 * and onLocationBegin and onScanFinished then overwrite them with beaconScanStart and scanEndTime.
 * An entry left at -1 therefore marks a scan that never began or never finished.
 */
package com.velvetec.client;

import android.content.Context;
import android.util.Log;

import com.velvetec.async.BackgroundExecutor;
import com.velvetec.location.NormalScanner;
import com.velvetec.util.DeviceInfo;

/**
 * VelveTec normal client for Android
 */
public class NormalVelveTecClient extends BaseVelveTecClient {
    /**
     * Constructor with the Android Context of the Application
     *
     * @param context The Android Context
     * @throws DependenciesNotFoundException If the VelveTec Library
     *             dependencies can't be found.
     */
    public NormalVelveTecClient(Context context) throws DependenciesNotFoundException, PermissionNotGrantedException {
        super(context);
    }

    @Override
    protected NormalUpdateHandler createHandler() {
        // getHandler casts timeoutHandler to NormalUpdateHandler, so that field must hold the
        // object built here.
        return new NormalUpdateHandler(this);
    }

    @Override
    public NormalUpdateHandler getHandler() {
        return (NormalUpdateHandler) timeoutHandler;
    }

    @Override
    protected NormalScanner createLocationProvider() throws PermissionNotGrantedException {
        // The scanner is built with getHandler(), so the handler must exist before the location
        // provider is created.
        return new NormalScanner(getHandler(), this);
    }

    @Override
    public NormalScanner getLocationProvider() {
        return (NormalScanner) locationProvider;
    }

    @Override
    protected void initTimings() {
        super.initTimings();
        DeviceInfo.recordTimestamp(timings, "beacon.start", -1L);
        DeviceInfo.recordTimestamp(timings, "beacon.end", -1L);
    }

    @Override
    protected void onLocationBegin() {
        DeviceInfo.recordTimestamp(timings, "beacon.start",
            beaconScanStart);
    }

    @Override
    protected void onScanFinished() {
        DeviceInfo.recordTimestamp(timings, "beacon.end",
            scanEndTime);
    }

    @Override
    protected void finalize() throws Throwable {
        // Runs only when the garbage collector finalizes the client, with no guaranteed timing.
        super.finalize();
        Log.d("NormalVelveTecClient", "finalize()");
        BackgroundExecutor.getInstance().shutdown();
    }

    /**
     * Adds nothing to the base handler. The type exists so that getHandler's cast succeeds.
     */
    protected static class NormalUpdateHandler extends BaseVelveTecClient.ClientHandler {
        public NormalUpdateHandler(NormalVelveTecClient parent) {
            super(parent);
        }
    }
}
