/*
 * Contract for a page's service bundle: lifecycle callbacks, accessors and factories for storage,
 * location and remote proxies, UI feedback, dispatching and page parameters. The proxy-backed
 * activity and fragment both implement it and forward each call to another implementation, which
 * by default comes from SMIEnvironment.createSMIPageProxy.
 */
package com.beldarel.smi.componment;

import android.content.Context;
import android.os.Bundle;

import com.dradator.common.storage.IStorageProvider;
import com.beldarel.smi.geo.GeoProvider;
import com.beldarel.smi.geo.GeoSpy;
import com.beldarel.smi.geo.IGeoEventsHandler;
import com.beldarel.smi.remote.RemoteSvcProxy;

public interface ISMIPageComponmentProxy extends IGeoEventsHandler {

    /**
     * Called on page creation (for fragments, on each view creation) with the page's Context,
     * saved state and module name.
     */
    void onSMIPageCreate(Context context, Bundle savedInstanceState, String moduleName);

    void onSMIPageStart();
    void onSMIPageStop();
    void onSMIPageDestroy();

    IStorageProvider getStorageProvider();
    GeoSpy getGeoSpy();
    GeoProvider getGeoProvider();

    RemoteSvcProxy getRemoteSvcProxy();

    RemoteSvcProxy createRemoteSvcProxy();

    boolean needRefreshGeoInfoOnPageCreate();

    boolean needRefreshGeoInfoOnPageStart();

    GeoProvider createGeoProvider();

    void showIndicator();
    void hideIndicator();

    void showMessageTip(String message);
    void showNetworkErrorTip(int titleId, Runnable onSure);

    void runOnDispatcher(Runnable runnable);

    <X extends PageParamBase> X getPageParam();
}
