package com.velvetec.client;

import android.util.SparseArray;

/**
 * The errors a geolocation ends with. The code is the key into the message table (core.ErrorMessages,
 * or the table of the current configuration); each entry holds the message and a retry flag ("1").
 * The table is shared by every constant and replaced through setData.
 */
public enum Error {
    NONE(0),
    UNEXPECTED(600),
    NETWORK_CONNECTION(602),
    SERVER_COMMUNICATION(603),
    CLIENT_SUSPENDED(604),
    DISABLED_SOLUTION(605),
    INVALID_LICENSE_FORMAT(606),
    CLIENT_LICENSE_UNAUTHORIZED(607),
    LICENSE_EXPIRED(608),
    INVALID_CUSTOM_FIELDS(609),
    REQUEST_CANCELED(611),
    PERMISSIONS_NOT_GRANTED(615),
    GOOGLE_PLAY_SERVICE_NOT_FOUND(616),
    DEVICE_CALLBACK_NOT_FOUND(617),
    PRECISE_LOCATION_PERMISSION_NOT_GRANTED(618),
    BLUETOOTH_DISABLED(632),
    BLE_NOT_SUPPORTED(633),
    INVALID_USER_INPUT(635),
    INVALID_HMAC(640),
    XML_OMITTED(650);

    private final int code;
    private static SparseArray<String[]> data = com.velvetec.core.ErrorMessages.messages;

    Error(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * A null table or a code without an entry gives an empty message.
     */
    public String getMessage() {
        String[] entry = data != null ? data.get(code) : null;
        return entry != null && entry.length > 0 ? entry[0] : "";
    }

    public boolean isNeedRetry() {
        String[] entry = data != null ? data.get(code) : null;
        return entry != null && entry.length > 1 && "1".equals(entry[1]);
    }

    public void setData(SparseArray<String[]> data) {
        Error.data = data;
    }
}
