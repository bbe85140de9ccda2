package com.beldarel.smi.componment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.dradator.common.log.LogRoot;
import com.dradator.common.storage.IStorageProvider;
import com.dradator.common.storage.smi.StorageSMImpl;
import com.beldarel.smi.SMIEnvironment;
import com.beldarel.smi.geo.GeoInfo;
import com.beldarel.smi.geo.GeoProvider;
import com.beldarel.smi.geo.GeoSpy;
import com.beldarel.smi.remote.RemoteSvcProxy;

/**
 * The page components that SMIComponmentActivity and SMIComponmentFragment forward to: storage of
 * the page's module, geo and remote proxy. The app supplies the remote proxy, geo provider and UI
 * tips.
 */
public abstract class SMIPageComponmentProxyBase implements ISMIPageComponmentProxy {

    public static class Params {
        public static final int ResultCode_Completed = 7001;
    }

    private Context context;
    private IStorageProvider storage;
    private GeoSpy geoSpy;
    private GeoProvider geoProvider;
    private RemoteSvcProxy remoteSvcProxy;

    /**
     * The context is the hosting activity (fragments pass theirs).
     */
    @Override
    public void onSMIPageCreate(Context context, Bundle savedInstanceState, String moduleName) {
        this.context = context;
        storage = new StorageSMImpl(context, SMIEnvironment.getInstance().createStorageCryptor(), moduleName);
        SMIEnvironment.getInstance().initializeOnUiThreadOnce(context.getApplicationContext());
        geoSpy = new GeoSpy(context);
        // A null provider turns off geo for this page.
        geoProvider = createGeoProvider();
        if (geoProvider != null) {
            geoProvider.initialize(context.getApplicationContext());
            if (needRefreshGeoInfoOnPageCreate()) {
                geoProvider.refreshLocation();
            }
        }
        remoteSvcProxy = createRemoteSvcProxy();
    }

    @Override
    public void onSMIPageStart() {
        if (geoProvider != null && needRefreshGeoInfoOnPageStart()) {
            geoProvider.refreshLocation();
        }
    }

    @Override
    public void onSMIPageStop() {
    }

    /**
     * Runs from both finish and onDestroy of the page, and for a fragment's old proxy when its
     * view is recreated.
     */
    @Override
    public void onSMIPageDestroy() {
        if (geoProvider != null) {
            geoProvider.dispose();
        }
        if (remoteSvcProxy != null) {
            remoteSvcProxy.dispose();
        }
    }

    @Override
    public IStorageProvider getStorageProvider() {
        return storage;
    }

    @Override
    public GeoSpy getGeoSpy() {
        return geoSpy;
    }

    @Override
    public GeoProvider getGeoProvider() {
        return geoProvider;
    }

    @Override
    public RemoteSvcProxy getRemoteSvcProxy() {
        return remoteSvcProxy;
    }

    @Override
    public void onGeoLocationUpdated(GeoInfo geoInfo) {
        LogRoot.debug("geo info updated..." + geoInfo.toString());
        geoSpy.saveGeoLocation(geoInfo);
    }

    /**
     * Runs on the UI thread; exceptions from the runnable are logged and swallowed.
     */
    @Override
    public void runOnDispatcher(final Runnable runnable) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    runnable.run();
                } catch (Exception e) {
                    LogRoot.error(e);
                }
            }
        });
    }

    /**
     * The PageParamBase the page was started with under "smipage_param", or null.
     */
    @Override
    public <X extends PageParamBase> X getPageParam() {
        return (X) ((Activity) context).getIntent().getSerializableExtra("smipage_param");
    }
}
