package com.velvetec.indoor.beacon.scanner;

import com.velvetec.beacon.scanner.model.Beacon;
import com.velvetec.client.Error;

import java.util.List;
import java.util.Map;

public interface BeaconScanListener {
    /**
     * The beacons heard, under the key "beacons".
     */
    void onScanResult(Map<String, List<Beacon>> results);

    void onScanError(Error error);
}
