/*
 * Serves each page's remote, geo and tip needs. It builds the remote proxy whose requests are
 * stamped with account, version, terminal and position before they go out. It supplies a Baidu geo
 * provider refreshed when the page is created, and shows tips as toasts or a network-error dialog.
 * Each showIndicator raises a counter that hideIndicator lowers; the dialog stays up until the
 * counter is back at zero, and each hide also ends any attached pull refresh.
 */
package com.dorratra.smi;

import android.content.Context;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import com.dorratra.modules.base.network.MCRequestBase;
import com.dorratra.modules.controls.basic.IndicatorDialog;
import com.dorratra.modules.controls.basic.MessageNotifyToolkit;
import com.dorratra.modules.data.account.AccountDataRepo;
import com.dorratra.modules.data.account.AccountInfo;
import com.dorratra.store.BuildConfig;
import com.dradator.common.log.LogRoot;
import com.handmark.pulltorefresh.library4qunar.PullToRefreshAdapterViewBase;
import com.beldarel.smi.componment.SMIPageComponmentProxyBase;
import com.beldarel.smi.data.RequestBase;
import com.beldarel.smi.geo.BaiduGeoProvider;
import com.beldarel.smi.geo.GeoInfo;
import com.beldarel.smi.geo.GeoProvider;
import com.beldarel.smi.remote.RemoteSvcProxy;

/**
 * The app's page proxy: the shop API with the fields every request carries, the indicator dialog
 * and the tips.
 */
public class SMIPageComponmentProxyImpl extends SMIPageComponmentProxyBase {
    /**
     * Base address handed to every RemoteSvcProxy this class creates.
     */
    private static final String SHOP_API_BASE_URL = "http://www.shop.example/";

    private Context context;
    private IndicatorDialog indicatorDialog;
    /**
     * Number of requests currently showing the indicator; it never goes below zero.
     */
    private int runningSessions;
    /**
     * The last list passed to attachPullableListView, if any.
     */
    private PullToRefreshAdapterViewBase pullableListView;

    @Override
    public void onSMIPageCreate(Context context, Bundle savedInstanceState, String moduleName) {
        // Kept first: the base creates the remote proxy and geo provider from here.
        this.context = context;
        super.onSMIPageCreate(context, savedInstanceState, moduleName);
    }

    /**
     * The list's pull ends when the answer to the request it started comes.
     */
    public void attachPullableListView(PullToRefreshAdapterViewBase lvList, ArrayAdapter dataAdapter) {
        // A later call replaces the earlier list; hideIndicator ends the refresh on whichever list
        // is stored.
        this.pullableListView = lvList;
    }

    @Override
    public RemoteSvcProxy createRemoteSvcProxy() {
        return new RemoteSvcProxy(SHOP_API_BASE_URL) {
            @Override
            protected void prepareRequest(RequestBase request) {
                // Runs for each request this proxy prepares, so every request gets the common
                // fields without the pages setting them.
                fillCommonFields(request);
            }
        };
    }

    /**
     * uid and token of the stored account (none when nobody is logged in), the app version, the
     * terminal and the last known position.
     */
    private void fillCommonFields(RequestBase request) {
        // Requests that are not MCRequestBase go out without any of these fields.
        if (!(request instanceof MCRequestBase)) {
            return;
        }
        MCRequestBase req = (MCRequestBase) request;
        // A new AccountDataRepo is built for each request; with no account, uid and token stay as
        // the request already had them.
        AccountInfo account = new AccountDataRepo(this).getAccountInfo();
        if (account != null) {
            req.uid = account.uid;
            req.token = account.token;
        }
        req.version = BuildConfig.VERSION_NAME;
        req.terminal = "android";
        // With no geo spy or no known position, lng and lat are left untouched.
        GeoInfo geo = getGeoSpy() == null ? null : getGeoSpy().getGeoLocation();
        if (geo != null) {
            req.lng = geo.lng;
            req.lat = geo.lat;
        }
    }

    @Override
    public boolean needRefreshGeoInfoOnPageCreate() {
        // The position is refreshed when a page is created, but not each time it starts.
        return true;
    }

    @Override
    public boolean needRefreshGeoInfoOnPageStart() {
        return false;
    }

    @Override
    public GeoProvider createGeoProvider() {
        return new BaiduGeoProvider(this);
    }

    @Override
    public void onGeoProviderError(Exception e) {
        // Geo failures are only logged here.
        LogRoot.error(e);
    }

    @Override
    public void onGeoPermissionDenied() {
        LogRoot.debug("geo permission denied");
    }

    /**
     * One dialog for all the page's requests under way.
     */
    @Override
    public void showIndicator() {
        runOnDispatcher(new Runnable() {
            @Override
            public void run() {
                // Counted on every call, even when the dialog is already up: two overlapping
                // requests bring the counter to 2.
                runningSessions++;
                if (indicatorDialog == null) {
                    indicatorDialog = new IndicatorDialog(context);
                    indicatorDialog.onCloseActionRaised = new Runnable() {
                        @Override
                        public void run() {
                            indicatorDialog.dismiss();
                        }
                    };
                }
                // The dialog is shown once; further calls while it is showing only raise the
                // counter.
                if (!indicatorDialog.isShowing()) {
                    indicatorDialog.show();
                }
            }
        });
    }

    @Override
    public void hideIndicator() {
        runOnDispatcher(new Runnable() {
            @Override
            public void run() {
                // The guard stops an extra hide from driving the counter negative.
                if (runningSessions > 0) {
                    runningSessions--;
                }
                // Continuing the example, the first hide leaves 1 with the dialog up, and the
                // second reaches 0 and dismisses it.
                if (runningSessions == 0 && indicatorDialog != null) {
                    indicatorDialog.dismiss();
                }
                // Runs on every hide, whatever request it was for, so a pending pull refresh ends
                // with the next answer.
                if (pullableListView != null) {
                    pullableListView.onRefreshComplete();
                }
            }
        });
    }

    @Override
    public void showMessageTip(String message) {
        MessageNotifyToolkit.showToast(context, message);
    }

    @Override
    public void showNetworkErrorTip(int titleId, Runnable onSure) {
        // The title comes from a string resource, and onSure is passed on to the dialog unchanged.
        MessageNotifyToolkit.showNetworkErrorDialog(context, context.getString(titleId), onSure);
    }

    @Override
    public void onSMIPageDestroy() {
        super.onSMIPageDestroy();
        // Dismisses the dialog if it was ever created, so it does not stay open after the page is
        // destroyed.
        if (indicatorDialog != null) {
            indicatorDialog.dismiss();
        }
    }
}
