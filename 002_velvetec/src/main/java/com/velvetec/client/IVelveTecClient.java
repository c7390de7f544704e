/*
 * Holds only the LocationServiceType choices that VelveTecClient.isLocationServicesEnabled takes.
 */
package com.velvetec.client;

public interface IVelveTecClient {
    enum LocationServiceType { GPS_LOCATION, WIFI_AND_MOBILE_NETWORK_LOCATION }
}
