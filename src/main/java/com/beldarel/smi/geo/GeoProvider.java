package com.beldarel.smi.geo;

import android.content.Context;

/**
 * Source of the device position; results and failures go to the handler.
 */
public abstract class GeoProvider {
    protected final IGeoEventsHandler handler;

    protected GeoProvider(IGeoEventsHandler handler) {
        this.handler = handler;
    }

    public abstract void initialize(Context appCtx);

    public abstract void refreshLocation();

    public abstract void dispose();
}
