/*
 * Fragment counterpart of the proxy-backed page activity. It implements the same page interface by
 * forwarding each call to an ISMIPageComponmentProxy that it creates when its view is created. The
 * fragment's start, stop and destroy are relayed to the proxy, and a recreated view replaces the
 * proxy after destroying the previous one.
 */
package com.beldarel.smi.componment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.dradator.common.storage.IStorageProvider;
import com.beldarel.smi.SMIEnvironment;
import com.beldarel.smi.geo.GeoInfo;
import com.beldarel.smi.geo.GeoProvider;
import com.beldarel.smi.geo.GeoSpy;
import com.beldarel.smi.remote.RemoteSvcProxy;

public abstract class SMIComponmentFragment extends Fragment implements ISMIPageComponmentProxy {

    /**
     * Null until onViewCreated; the forwarding methods, onStart and onDestroy rely on it being set
     * by then.
     */
    private ISMIPageComponmentProxy pageComponmentProxy;

    public abstract String getModuleName();

    @Override
    public RemoteSvcProxy createRemoteSvcProxy() {
        return pageComponmentProxy.createRemoteSvcProxy();
    }

    @Override
    public boolean needRefreshGeoInfoOnPageCreate() {
        return pageComponmentProxy.needRefreshGeoInfoOnPageCreate();
    }

    @Override
    public boolean needRefreshGeoInfoOnPageStart() {
        return pageComponmentProxy.needRefreshGeoInfoOnPageStart();
    }

    @Override
    public GeoProvider createGeoProvider() {
        return pageComponmentProxy.createGeoProvider();
    }

    @Override
    public void showIndicator() {
        pageComponmentProxy.showIndicator();
    }

    @Override
    public void hideIndicator() {
        pageComponmentProxy.hideIndicator();
    }

    @Override
    public void showMessageTip(String message) {
        pageComponmentProxy.showMessageTip(message);
    }

    @Override
    public void showNetworkErrorTip(int titleId, Runnable onSure) {
        pageComponmentProxy.showNetworkErrorTip(titleId, onSure);
    }

    /**
     * Empty, as in the activity; the proxy receives the real page callbacks.
     */
    @Override
    public void onSMIPageCreate(Context context, Bundle savedInstanceState, String moduleName) {

    }

    @Override
    public void onSMIPageStart() {

    }

    @Override
    public void onSMIPageStop() {

    }

    @Override
    public void onSMIPageDestroy() {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The proxy exists only from onViewCreated on; its Context is the hosting activity. A
        // recreated view gets a new proxy, so the one of the old view is destroyed first.
        if (pageComponmentProxy != null) {
            pageComponmentProxy.onSMIPageDestroy();
        }
        pageComponmentProxy = createPageComponmentProxy();
        // The saved state given to onViewCreated goes to the proxy along with the subclass's
        // module name.
        pageComponmentProxy.onSMIPageCreate(getActivity(), savedInstanceState, getModuleName());
    }

    public ISMIPageComponmentProxy getSmiPageComponmentProxy() {
        return this.pageComponmentProxy;
    }

    protected ISMIPageComponmentProxy createPageComponmentProxy(){
        // Same default as the activity: the environment factory, which throws unless it is
        // overridden.
        return SMIEnvironment.getInstance().createSMIPageProxy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Start is relayed after the fragment's own start, and stop before the fragment's own
        // stop.
        pageComponmentProxy.onSMIPageStart();
    }

    @Override
    public void onStop() {
        pageComponmentProxy.onSMIPageStop();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Destroys the proxy of the latest view; proxies of earlier views were already destroyed
        // in onViewCreated.
        pageComponmentProxy.onSMIPageDestroy();
        super.onDestroy();
    }

    @Override
    public void onGeoPermissionDenied() {
        pageComponmentProxy.onGeoPermissionDenied();
    }

    @Override
    public void onGeoProviderError(Exception e) {
        pageComponmentProxy.onGeoProviderError(e);
    }

    @Override
    public void onGeoLocationUpdated(GeoInfo param) {
        pageComponmentProxy.onGeoLocationUpdated(param);
    }

    @Override
    public IStorageProvider getStorageProvider() {
        return pageComponmentProxy.getStorageProvider();
    }

    @Override
    public GeoSpy getGeoSpy() {
        return pageComponmentProxy.getGeoSpy();
    }

    @Override
    public GeoProvider getGeoProvider() {
        return pageComponmentProxy.getGeoProvider();
    }

    @Override
    public RemoteSvcProxy getRemoteSvcProxy() {
        return pageComponmentProxy.getRemoteSvcProxy();
    }

    @Override
    public <X extends PageParamBase> X getPageParam() {
        return pageComponmentProxy.getPageParam();
    }

    @Override
    public void runOnDispatcher(final Runnable runnable){
        // Forwards to the proxy, so the proxy decides which thread the runnable runs on.
        pageComponmentProxy.runOnDispatcher(runnable);
    }

    public <X> X getResultData(Intent intent){
        // Reads the extra that setPageResultAndBack stores, with the same unchecked cast; it
        // returns null when the extra is absent.
        return (X)intent.getSerializableExtra("smipage_resultdata");
    }

}
