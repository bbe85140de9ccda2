/*
 * A mutable longitude-latitude pair that GeoSpy stores as strings and BaiduGeoProvider builds from
 * each fix.
 */
package com.beldarel.smi.geo;

import com.beldarel.smi.data.SMIModelBase;

/**
 * A position in degrees.
 */
public class GeoInfo extends SMIModelBase {
    public double lng;
    public double lat;

    /**
     * Longitude comes first.
     */
    public GeoInfo(double lng, double lat) {
        this.lng = lng;
        this.lat = lat;
    }

    @Override
    public String toString() {
        return "GeoInfo{lng=" + lng + ", lat=" + lat + "}";
    }
}
