/*
 * Answers refreshLocation by checking location permission, picking the best enabled
 * LocationManager provider, reporting its last known fix at once, then asking for one more fix
 * delivered on the main looper. initialize must run before refreshLocation, which uses the stored
 * context and manager. Results and failures both reach the handler: a GeoInfo, a permission denial
 * or an exception.
 */
package com.beldarel.smi.geo;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * Stand-in for the Baidu location SDK, which is not available: reads the device position through
 * Android's LocationManager and reports it to the handler.
 */
public class BaiduGeoProvider extends GeoProvider implements LocationListener {
    private Context appCtx;
    private LocationManager locationManager;

    public BaiduGeoProvider(IGeoEventsHandler handler) {
        super(handler);
    }

    @Override
    public void initialize(Context appCtx) {
        this.appCtx = appCtx;
        this.locationManager = (LocationManager) appCtx.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Reports the last known position at once, then the next fix when it comes.
     */
    @Override
    public void refreshLocation() {
        // Either fine or coarse permission is enough; only when both are missing does the handler
        // hear a denial, and no request is made.
        if (appCtx.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && appCtx.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            handler.onGeoPermissionDenied();
            return;
        }
        try {
            // Passing true limits the choice to enabled providers; an empty Criteria sets no
            // demand on accuracy or power.
            String provider = locationManager.getBestProvider(new Criteria(), true);
            if (provider == null) {
                handler.onGeoProviderError(new IllegalStateException("no location provider is enabled"));
                return;
            }
            Location last = locationManager.getLastKnownLocation(provider);
            if (last != null) {
                // The cached fix takes the same path as a fresh one, so one refresh can give the
                // handler two updates.
                onLocationChanged(last);
            }
            // The main looper makes onLocationChanged run on the UI thread, wherever
            // refreshLocation was called from.
            locationManager.requestSingleUpdate(provider, this, Looper.getMainLooper());
        } catch (Exception e) {
            // A failure from these manager calls goes to the handler instead of being thrown to
            // the caller.
            handler.onGeoProviderError(e);
        }
    }

    @Override
    public void dispose() {
        // Null when initialize never ran; removeUpdates drops a pending single update, so no fix
        // arrives after dispose.
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // GeoInfo takes longitude first, then latitude.
        handler.onGeoLocationUpdated(new GeoInfo(location.getLongitude(), location.getLatitude()));
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
