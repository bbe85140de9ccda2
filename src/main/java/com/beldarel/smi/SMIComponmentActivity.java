/*
 * Base activity for pages that own their location, storage and remote-call helpers directly.
 * onCreate builds storage with the environment's cryptor, the GeoSpy and the subclass-supplied
 * location provider and remote proxy, then registers two close handlers on the shared events
 * controller. releaseComponments disposes the provider and proxy and unregisters those handlers.
 * Location updates arrive in onGeoLocationUpdated and are saved into the GeoSpy. The inner
 * delegate class ties remote call sessions to this page's indicator and tips, and runs successful
 * results on the UI thread through runOnDispatcher.
 */
package com.beldarel.smi;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.dradator.common.Action;
import com.dradator.common.FragmentAnderActivityBase;
import com.dradator.common.eventbus.EventParameter;
import com.dradator.common.log.LogRoot;
import com.dradator.common.storage.IStorageProvider;
import com.dradator.common.storage.smi.StorageSMImpl;
import com.beldarel.libs.mvvm.Injector;
import com.beldarel.smi.data.ResponseBase;
import com.beldarel.smi.eventbus.EventBusEvents;
import com.beldarel.smi.geo.GeoInfo;
import com.beldarel.smi.geo.GeoProvider;
import com.beldarel.smi.geo.GeoSpy;
import com.beldarel.smi.geo.IGeoEventsHandler;
import com.beldarel.smi.remote.ChannelEventsDelegate;
import com.beldarel.smi.remote.RemoteSvcProxy;

import java.io.IOException;

public abstract class SMIComponmentActivity extends FragmentAnderActivityBase implements IGeoEventsHandler {

    private GeoProvider geoProvider;
    private GeoSpy geoSpy;
    private StorageSMImpl storage;
    private RemoteSvcProxy remoteSvcProxy;
    /**
     * Kept as fields so releaseComponments can unregister the same instances that onCreate
     * registered.
     */
    private Action<EventParameter> closePageDealer;
    private Action<EventParameter> closeSeriesDealer;

    protected abstract String getModuleName();

    protected abstract GeoProvider createGeoProvider();

    protected abstract boolean needRefreshGeoInfoOnPageCreate();

    protected abstract boolean needRefreshGeoInfoOnPageStart();

    protected abstract RemoteSvcProxy createRemoteSvcProxy();

    protected abstract void showIndicator();

    protected abstract void hideIndicator();

    public abstract void showMessageTip(String message);

    protected abstract void showNetworkErrorTip(int titleId, Runnable onSure);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is the first getInstance call, so it creates the environment from
        // SMIEnvironment.implClazz if no page has done so yet.
        storage = new StorageSMImpl(this, SMIEnvironment.getInstance().createStorageCryptor(), getModuleName());
        SMIEnvironment.getInstance().initializeOnUiThreadOnce(getApplicationContext());
        geoSpy = new GeoSpy(this);
        // A subclass may return null from createGeoProvider; each later provider use in this class
        // checks for null, so location features are then skipped.
        geoProvider = createGeoProvider();
        if (geoProvider != null) {
            geoProvider.initialize(getApplicationContext());
        }
        if (geoProvider != null && needRefreshGeoInfoOnPageCreate()){
            geoProvider.refreshLocation();
        }
        remoteSvcProxy = createRemoteSvcProxy();

        // Handles ClosePageBut: the event result is a class name, and every page whose class name
        // differs closes. For example, a result of "a.b.HomePage" leaves HomePage open and
        // finishes every other registered page.
        closePageDealer = new Action<EventParameter>() {
            @Override
            public void execute(EventParameter eventParameter) {
                String name = (String) eventParameter.result;
                if (!SMIComponmentActivity.this.getClass().getName().equals(name)) {
                    closePage();
                }
            }
        };

        // Handles ClosePageSeries: the event result is a Class, and this page closes when its
        // class is that class or a subclass of it, so passing a shared base class closes a whole
        // family of pages.
        closeSeriesDealer = new Action<EventParameter>() {
            @Override
            public void execute(EventParameter eventParameter) {
                Class pagid = (Class) eventParameter.result;
                if (pagid.isAssignableFrom(SMIComponmentActivity.this.getClass())) {
                    closePage();
                }
            }
        };

        // Registration is the last step of onCreate; releaseComponments removes both handlers
        // under the same event keys.
        SMIEnvironment.getInstance().getEventsController().registerDealer(EventBusEvents.ClosePageBut, closePageDealer);
        SMIEnvironment.getInstance().getEventsController().registerDealer(EventBusEvents.ClosePageSeries, closeSeriesDealer);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including returns from other pages, whenever the subclass asks for
        // it.
        if (geoProvider != null && needRefreshGeoInfoOnPageStart()){
            geoProvider.refreshLocation();
        }
    }

    @Override
    protected void onDestroy() {
        releaseComponments();
        super.onDestroy();
    }

    @Override
    public void finish() {
        // releaseComponments runs here and again in onDestroy, so for one page the dispose calls
        // and the unregistering can happen twice.
        releaseComponments();
        super.finish();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Injection runs only after super.setContentView, and only this int overload triggers it.
        Injector.inject(this,true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed only when onUserPressBack returns true; otherwise the default
        // back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if (onUserPressBack()){
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    protected IStorageProvider getStorageProvider() {
        return storage;
    }

    protected GeoSpy getGeoSpy() {
        return geoSpy;
    }

    protected GeoProvider getGeoProvider() {
        return geoProvider;
    }

    @Override
    public void onGeoLocationUpdated(GeoInfo param) {
        LogRoot.debug("geo info updated..." + param.toString());
        // Each update is logged and then saved in the GeoSpy built in onCreate.
        geoSpy.saveGeoLocation(param);
    }

    protected RemoteSvcProxy getRemoteSvcProxy() {
        return remoteSvcProxy;
    }

    /**
     * Posts the runnable to the UI thread and logs any Exception it throws, so a failing callback
     * does not escape the posted task.
     */
    protected void runOnDispatcher(final Runnable runnable){
        runOnUiThread(new Runnable() {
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

    protected void closePage(){
        finish();
    }

    //receive user's request of pressing back button
    protected boolean onUserPressBack(){
        return false;
    }

    protected void releaseComponments() {
        // The provider and proxy are disposed only when they were created.
        if (geoProvider != null) {
            geoProvider.dispose();
        }
        if (remoteSvcProxy != null) {
            remoteSvcProxy.dispose();
        }
        SMIEnvironment.getInstance().getEventsController().unregisterDealer(EventBusEvents.ClosePageBut,closePageDealer);
        SMIEnvironment.getInstance().getEventsController().unregisterDealer(EventBusEvents.ClosePageSeries,closeSeriesDealer);
    }

    public int getNavigateRequestCode(){
        // Returns the code that startActivityForResult below stored, or -1 when the intent lacks
        // the extra. For example, a page opened with requestCode 7 gets 7.
        return this.getIntent().getIntExtra("page_requstCode",-1);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Copies the code into the intent so the started page can read it through
        // getNavigateRequestCode.
        intent.putExtra("page_requstCode", requestCode);
        super.startActivityForResult(intent, requestCode);
    }

    /**
     * Inner class, so each delegate holds this page and reports session progress and errors
     * through its indicator and tip methods.
     */
    public abstract class InternalChannelEventsDelegate<T extends ResponseBase> extends ChannelEventsDelegate<T>{

        private final boolean showUi;

        /**
         * By default, UI feedback is shown.
         */
        public InternalChannelEventsDelegate() {
            this(true);
        }

        public InternalChannelEventsDelegate(boolean showUi) {
            this.showUi = showUi;
        }

        @Override
        public void onSessionStart() {
            if (showUi) {
                // Showing the indicator is posted through runOnUiThread, while onSessionEnd calls
                // hideIndicator on whatever thread reports the end.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showIndicator();
                    }
                });
            }
        }

        @Override
        public void onSessionError(Exception e) {
            LogRoot.getDebugLogger().error(e);
            if (showUi) {
                // An IOException picks the network tip id and any other exception picks the remote
                // business tip id; the tip's onSure runnable calls onErrorSure.
                if (e instanceof IOException) {
                    SMIComponmentActivity.this.showNetworkErrorTip(LauguageContract.tip_error_network, new Runnable() {
                        @Override
                        public void run() {
                            onErrorSure();
                        }
                    });
                }
                else{
                    SMIComponmentActivity.this.showNetworkErrorTip(LauguageContract.tip_error_remotebiz, new Runnable() {
                        @Override
                        public void run() {
                            onErrorSure();
                        }
                    });
                }
            }
        }

        /**
         * Hook that runs when an error tip invokes its onSure runnable; it does nothing by
         * default.
         */
        protected void onErrorSure(){

        }

        @Override
        public void onSessionEnd() {
            if (showUi) {
                hideIndicator();
            }
        }

        @Override
        public void onDataArrive(final T response) {
            // A response that fails isDataRight only shows its error message, and only when showUi
            // is set; onObjectRead is never called for it.
            if (!response.isDataRight()) {
                if (showUi) {
                    SMIComponmentActivity.this.showMessageTip(response.getErrorMessage());
                }
            }
            else {
                // Valid data goes to onObjectRead on the UI thread, and any exceptions are logged
                // by runOnDispatcher.
                SMIComponmentActivity.this.runOnDispatcher(new Runnable() {
                    @Override
                    public void run() {
                        onObjectRead(response);
                    }
                });
            }
        }

        protected abstract void onObjectRead(T data);
    }

}
