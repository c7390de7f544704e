/*
 * Numbered error codes, each with a short name and a readable description; the codes run from 0 to
 * 12 in declaration order, so each code equals its ordinal, and fromCode maps an int back to its
 * constant.
 */
package com.velvetec.client;

public enum ErrorCode {
    NONE(0, "", ""), 
    NO_INTERNET(1, "NO_INTERNET", "No internet connection when start geolocating"), 
    CONNECTION_TIMEOUT(2, "CONNECTION_TIMEOUT", "No internet connection when submit data to engine"), 
    INVALID_URL(3, "INVALID_URL", "Invalid url"), 
    INVALID_CERT(4, "INVALID_CERT", "Invalid certificate"), 
    CANNOT_UPDATE_CONFIG(5, "CANNOT_UPDATE_CONFIG", "Can not update the configuration changes"), 
    SERVER_NOT_RESPONDING(6, "SERVER_NOT_RESPONDING", "Server is not responding or timeout"), 
    INVALID_USER_ID(7, "INVALID_USER_ID", "Input user ID is invalid"), 
    INVALID_PHONE(8, "INVALID_PHONE", "Input user phone number is invalid"), 
    INVALID_REASON(9, "INVALID_REASON", "Input geolocation reason is invalid"), 
    INVALID_CUSTOM_FIELDS(10, "INVALID_CUSTOM_FIELDS", "Input custom fields is invalid"), 
    CANNOT_ESTABLISH_CONNECTION(11, "CANNOT_ESTABLISH_CONNECTION", "Can not establish connection to server"), 
    LOCATION_DATA_EXPIRED(12, "LOCATION_DATA_EXPIRED", "Location data expired"); 
    
    private ErrorCode(final int id, final String name, final String description)
    {
      this.code = id;
      this.name = name;
      this.description = description;
    }

    /**
     * Linear scan over values(); an unknown id falls back to NONE, e.g. fromCode(6) gives
     * SERVER_NOT_RESPONDING and fromCode(99) gives NONE.
     */
    public static ErrorCode fromCode(final int id) 
    {
      ErrorCode[] errorCodes = ErrorCode.values();
      for (int i = 0; i < errorCodes.length; i++) {
        ErrorCode error = errorCodes[i];
        if (id == error.getCode())
            return error;
      }

      return NONE;
    }
    
    public int getCode() {
      return code;
    }

    /**
     * Returns the stored name string, which differs from Enum.name() for NONE: this returns an
     * empty string where name() returns "NONE".
     */
    public String getName() {
      return name;
    }

    public String getDescription() {
      return description;
    }

    private final int code;
    private final String name;
    private String description;
}
