package com.beldarel.smi.geo;

/**
 * Receives what a GeoProvider finds out.
 */
public interface IGeoEventsHandler {
    void onGeoLocationUpdated(GeoInfo geoInfo);

    void onGeoProviderError(Exception e);

    void onGeoPermissionDenied();
}
