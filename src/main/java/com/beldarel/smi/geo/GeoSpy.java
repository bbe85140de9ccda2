package com.beldarel.smi.geo;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the last known position on the device, shared by all pages.
 */
public class GeoSpy {
    private final SharedPreferences prefs;

    public GeoSpy(Context ctx) {
        prefs = ctx.getApplicationContext().getSharedPreferences("smi_geospy", Context.MODE_PRIVATE);
    }

    public void saveGeoLocation(GeoInfo geoInfo) {
        prefs.edit().putString("lng", String.valueOf(geoInfo.lng))
                .putString("lat", String.valueOf(geoInfo.lat)).apply();
    }

    /**
     * Null until a position was saved.
     */
    public GeoInfo getGeoLocation() {
        if (!prefs.contains("lng")) {
            return null;
        }
        return new GeoInfo(Double.parseDouble(prefs.getString("lng", "0")), Double.parseDouble(prefs.getString("lat", "0")));
    }
}
