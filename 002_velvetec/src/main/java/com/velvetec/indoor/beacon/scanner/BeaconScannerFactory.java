package com.velvetec.indoor.beacon.scanner;

import android.content.Context;

public class BeaconScannerFactory {
    public static BeaconScanner create(Context context) {
        return new BeaconScanner(context);
    }
}
