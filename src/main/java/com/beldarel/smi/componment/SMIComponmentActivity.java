/*
 * Base activity whose page services all come from a separate ISMIPageComponmentProxy. onCreate
 * gets one from createPageComponmentProxy and hands it the activity, saved state and module name,
 * and from then on every interface method forwards to it. The activity's start, stop and destroy
 * steps are relayed to the proxy's page callbacks, and two close handlers are registered on the
 * shared events controller. The class also passes page results back to the caller through an
 * intent extra and stamps outgoing request codes into the started intent.
 */
package com.beldarel.smi.componment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.dradator.common.Action;
import com.dradator.common.FragmentAnderActivityBase;
import com.dradator.common.eventbus.EventParameter;
import com.dradator.common.storage.IStorageProvider;
import com.beldarel.libs.mvvm.Injector;
import com.beldarel.smi.SMIEnvironment;
import com.beldarel.smi.data.SMIModelBase;
import com.beldarel.smi.eventbus.EventBusEvents;
import com.beldarel.smi.geo.GeoInfo;
import com.beldarel.smi.geo.GeoProvider;
import com.beldarel.smi.geo.GeoSpy;
import com.beldarel.smi.remote.RemoteSvcProxy;

public abstract class SMIComponmentActivity extends FragmentAnderActivityBase implements ISMIPageComponmentProxy {

    /**
     * Null until onCreate, so every forwarding method below may be called only after onCreate.
     */
    private ISMIPageComponmentProxy pageComponmentProxy;
    private Action<EventParameter> closePageDealer;
    private Action<EventParameter> closeSeriesDealer;

    /**
     * Shared by every page in the process and not synchronized; it starts at 0, so the first call
     * returns 1, the next returns 2, and so on.
     */
    private static int requestResponseCodeSeed;
    public static int generateNextPageRequestResponseCodeNum() {
        return ++requestResponseCodeSeed;
    }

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
     * The activity's own page callbacks do nothing; the lifecycle methods below call the proxy's
     * versions instead.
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageComponmentProxy = createPageComponmentProxy();
        // The activity itself is passed to the proxy as its Context.
        pageComponmentProxy.onSMIPageCreate(this, savedInstanceState, getModuleName());

        // Closes this page unless the ClosePageBut event names this exact class.
        closePageDealer = new Action<EventParameter>() {
            @Override
            public void execute(EventParameter eventParameter) {
                String name = (String) eventParameter.result;
                if (!SMIComponmentActivity.this.getClass().getName().equals(name)) {
                    closePage();
                }
            }
        };

        // Closes this page when the Class in the ClosePageSeries event is this class or one of its
        // supertypes.
        closeSeriesDealer = new Action<EventParameter>() {
            @Override
            public void execute(EventParameter eventParameter) {
                Class pagid = (Class) eventParameter.result;
                if (pagid.isAssignableFrom(SMIComponmentActivity.this.getClass())) {
                    closePage();
                }
            }
        };

        SMIEnvironment.getInstance().getEventsController().registerDealer(EventBusEvents.ClosePageBut, closePageDealer);
        SMIEnvironment.getInstance().getEventsController().registerDealer(EventBusEvents.ClosePageSeries, closeSeriesDealer);
    }

    /**
     * The default factory throws unless the SMIEnvironment subclass overrides createSMIPageProxy;
     * a page can also override this method to build its own proxy.
     */
    protected ISMIPageComponmentProxy createPageComponmentProxy(){
        return SMIEnvironment.getInstance().createSMIPageProxy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        pageComponmentProxy.onSMIPageStart();
    }

    @Override
    protected void onStop() {
        // The proxy is stopped before the activity itself, and started only after super.onStart.
        pageComponmentProxy.onSMIPageStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        pageComponmentProxy.onSMIPageDestroy();
        releaseComponments();
        super.onDestroy();
    }

    @Override
    public void finish() {
        // finish and onDestroy both call the proxy's destroy and releaseComponments, so a finished
        // page runs both twice.
        pageComponmentProxy.onSMIPageDestroy();
        releaseComponments();
        super.finish();
    }

    protected void releaseComponments() {
        SMIEnvironment.getInstance().getEventsController().unregisterDealer(EventBusEvents.ClosePageBut,closePageDealer);
        SMIEnvironment.getInstance().getEventsController().unregisterDealer(EventBusEvents.ClosePageSeries,closeSeriesDealer);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        Injector.inject(this,true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if (onUserPressBack()){
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onGeoLocationUpdated(GeoInfo param) {
        pageComponmentProxy.onGeoLocationUpdated(param);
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
    public void runOnDispatcher(final Runnable runnable){
        pageComponmentProxy.runOnDispatcher(runnable);
    }

    protected void closePage(){
        finish();
    }

    //receive user's request of pressing back button
    protected boolean onUserPressBack(){
        return false;
    }

    public int getNavigateRequestCode(){
        return this.getIntent().getIntExtra("page_requstCode",-1);
    }

    public <X> X getResultData(Intent intent){
        // Unchecked cast of the result extra: it returns null when the intent lacks the extra, and
        // a wrong target type fails with ClassCastException where the caller uses the value.
        return (X)intent.getSerializableExtra("smipage_resultdata");
    }

    public <X extends SMIModelBase> void setPageResultAndBack(X data){
        // Stores data under the key that getResultData reads, sets the Completed result code and
        // closes the page, which also runs the proxy destroy and handler release in finish.
        Intent intent = new Intent();
        intent.putExtra("smipage_resultdata", data);
        this.setResult(SMIPageComponmentProxyBase.Params.ResultCode_Completed, intent);
        finish();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Lets the started page read the code through getNavigateRequestCode; a page started any
        // other way reads -1.
        intent.putExtra("page_requstCode", requestCode);
        super.startActivityForResult(intent, requestCode);
    }

    public ISMIPageComponmentProxy getSmiPageComponmentProxy() {
        return this.pageComponmentProxy;
    }

    @Override
    public <X extends PageParamBase> X getPageParam() {
        return pageComponmentProxy.getPageParam();
    }

}
