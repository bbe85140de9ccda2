/*
 * Sample activity built on SMIComponmentActivity. On creation it saves four values under string
 * keys in the page's storage provider, then reads each back by its class and discards the results;
 * two are Serializable Data objects, one a String and one a Double. The other overrides set up the
 * base activity: a fixed module name, no remote service proxy, and a Baidu geo provider refreshed
 * on create but not on start. The tip, indicator and geo callbacks have empty bodies.
 */
package com.example.ap.interactive;

import android.os.Bundle;

import com.dradator.common.storage.IStorageProvider;
import com.beldarel.smi.R;
import com.beldarel.smi.SMIComponmentActivity;
import com.beldarel.smi.geo.BaiduGeoProvider;
import com.beldarel.smi.geo.GeoInfo;
import com.beldarel.smi.geo.GeoProvider;
import com.beldarel.smi.remote.RemoteSvcProxy;

import java.io.Serializable;

public class SamplePage extends SMIComponmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_sample);

        IStorageProvider sp = getStorageProvider();
        sp.save("data_1", new Data("data1", 5, (byte) 15));
        sp.save("data_2", new Data("data2", 10, (byte) -1));
        sp.save("data_3","data_3");
        // The literal is boxed to Double, which matches the Double.class used when it is resolved
        // below.
        sp.save("data_4",4.1203);
        sp.resolve("data_1", Data.class);
        sp.resolve("data_2", Data.class);
        sp.resolve("data_3", String.class);
        sp.resolve("data_4", Double.class);
    }

    /**
     * Serializable and with a public no-argument constructor, so the storage provider can save it
     * and resolve it as Data.class.
     */
    public static class Data implements Serializable {
        public String name;
        public Integer count;
        public byte code;

        public Data() {

        }

        public Data(String name, int count, byte code) {
            this.name = name;
            this.count = count;
            this.code = code;
        }
    }

    @Override
    protected String getModuleName() {
        return "SampleProjectBasedOnSMI";
    }

    @Override
    protected RemoteSvcProxy createRemoteSvcProxy() {
        return null;
    }

    @Override
    protected boolean needRefreshGeoInfoOnPageCreate() {
        return true;
    }

    @Override
    protected boolean needRefreshGeoInfoOnPageStart() {
        return false;
    }

    @Override
    protected GeoProvider createGeoProvider() {
        return new BaiduGeoProvider(this);
    }

    /**
     * The tip, indicator and geo callbacks below all have empty bodies, so errors and location
     * updates have no visible effect.
     */
    @Override
    protected void showNetworkErrorTip(int statusCode, Runnable saveToLocalFlow) {

    }

    @Override
    public void showMessageTip(String message) {

    }

    @Override
    protected void showIndicator() {

    }

    @Override
    protected void hideIndicator() {

    }

    @Override
    public void onGeoLocationUpdated(GeoInfo geoInfo) {

    }

    @Override
    public void onGeoProviderError(Exception ex) {

    }

    @Override
    public void onGeoPermissionDenied() {

    }
}
