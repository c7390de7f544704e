/*
 * A one-method callback that receives a String message in onBluetoothDisable.
 */
package com.velvetec.client;

public interface VelveTecClientBluetoothListener {
    void onBluetoothDisable(String message);
}
