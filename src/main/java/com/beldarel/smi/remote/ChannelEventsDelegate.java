package com.beldarel.smi.remote;

import com.beldarel.smi.data.ResponseBase;

/**
 * Callbacks of one RemoteSvcProxy session, all on the main thread: onSessionStart, then
 * onDataArrive or onSessionError, then onSessionEnd.
 */
public abstract class ChannelEventsDelegate<T extends ResponseBase> {

    public abstract void onSessionStart();

    /**
     * An IOException when the network failed; any other exception for a bad answer.
     */
    public abstract void onSessionError(Exception e);

    public abstract void onDataArrive(T response);

    public abstract void onSessionEnd();
}
