/*
 * Remote-call delegate that reports session progress and outcomes through a page proxy instead of
 * an activity. With showUi set, it shows the proxy's indicator at session start, maps errors to
 * tip ids, shows messages for failed data and hides the indicator at session end. Valid data goes
 * to onObjectRead through the proxy's dispatcher whether or not showUi is set.
 */
package com.beldarel.smi.componment;

import com.dradator.common.log.LogRoot;
import com.beldarel.smi.LauguageContract;
import com.beldarel.smi.data.ResponseBase;
import com.beldarel.smi.remote.ChannelEventsDelegate;

import java.io.IOException;

public abstract class DefaultChannelEventsDelegate<T extends ResponseBase> extends ChannelEventsDelegate<T> {
    public DefaultChannelEventsDelegate(ISMIPageComponmentProxy pageComponmentProxy) {
        this(pageComponmentProxy,true);
    }

    public DefaultChannelEventsDelegate(ISMIPageComponmentProxy pageComponmentProxy, boolean showUi) {
        this.showUi  = showUi;
        this.pageComponmentProxy = pageComponmentProxy;
    }

    private final boolean showUi;
    private ISMIPageComponmentProxy pageComponmentProxy;

    @Override
    public void onSessionStart() {
        if (showUi) {
           // Showing the indicator is dispatched through the proxy, while hiding it at session end
           // calls the proxy directly.
           runOnDispatcher(new Runnable() {
                @Override
                public void run() {
                    pageComponmentProxy.showIndicator();
                }
            });
        }
    }

    @Override
    public void onSessionError(Exception e) {
        LogRoot.getDebugLogger().error(e);
        if (showUi) {
            // An IOException maps to the network tip and any other exception to the remote
            // business tip; either tip's onSure runnable calls onErrorSure.
            if (e instanceof IOException) {
                pageComponmentProxy.showNetworkErrorTip(LauguageContract.tip_error_network, new Runnable() {
                    @Override
                    public void run() {
                        onErrorSure();
                    }
                });
            }
            else{
                pageComponmentProxy.showNetworkErrorTip(LauguageContract.tip_error_remotebiz, new Runnable() {
                    @Override
                    public void run() {
                        onErrorSure();
                    }
                });
            }
        }
    }

    protected void onErrorSure(){

    }

    @Override
    public void onSessionEnd() {
        if (showUi) {
            pageComponmentProxy.hideIndicator();
            // With showUi the proxy is dropped after hiding, so any data or error callback must
            // come before onSessionEnd; without showUi the proxy is kept.
            pageComponmentProxy = null;
        }
    }

    @Override
    public void onDataArrive(final T response) {
        if (!response.isDataRight()) {
            // handleCustomBizError runs first even without showUi, and returning true there
            // suppresses the default message tip.
            if (!handleCustomBizError(response) && showUi) {
                pageComponmentProxy.showMessageTip(response.getErrorMessage());
            }
        }
        else {
            // This path uses the proxy regardless of showUi, so the proxy must be non-null when
            // valid data arrives.
            runOnDispatcher(new Runnable() {
                @Override
                public void run() {
                    onObjectRead(response);
                }
            });
        }
    }

    /**
     * Subclasses return true when they have handled a failed response themselves.
     */
    protected boolean handleCustomBizError(T reponse){
        return false;
    }

    protected abstract void onObjectRead(T data);

    public void runOnDispatcher(final Runnable runnable){
        pageComponmentProxy.runOnDispatcher(runnable);
    }

}
