package com.velvetec.client;

import java.util.Set;

public interface VelveTecClientDeviceConfigListener {
    /**
     * Returning true cancels the geolocation with REQUEST_CANCELED.
     */
    boolean onLocationServicesDisabled(Set<IVelveTecClient.LocationServiceType> disabledServices);
}
