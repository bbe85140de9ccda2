/*
 * Opens with an empty web view, asks the server for the tracking page of the order_id passed in
 * the page parameter, and loads the returned URL once the answer arrives. Failed answers go
 * through McChannelEventsDelegate like the app's other requests.
 */
package com.dorratra.modules.mall.order;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorratra.modules.base.MCActivityBase;
import com.dorratra.modules.data.request.PublicKuaidiRequest;
import com.dorratra.modules.data.response.PublicKuaidiResponse;
import com.dorratra.smi.McChannelEventsDelegate;
import com.dorratra.store.R;
import com.beldarel.libs.mvvm.annotation.FromId;
import com.beldarel.smi.componment.PageParamBase;

/**
 * The delivery tracking of an order: the server names the tracking page, shown here.
 */
public class SeeLogistics extends MCActivityBase {

    @FromId(R.id.wvContent)
    private WebView wvContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_seelogistics);
        setPageTitle("查看物流");
        // With a WebViewClient set, links in the tracking page open inside this view instead of a
        // separate browser.
        wvContent.setWebViewClient(new WebViewClient());

        PageParam pageParam = getPageParam();
        PublicKuaidiRequest req = new PublicKuaidiRequest();
        req.params = new PublicKuaidiRequest.Data();
        req.params.order_id = pageParam.order_id;
        getRemoteSvcProxy().sendAsync(req, PublicKuaidiResponse.class, new McChannelEventsDelegate<PublicKuaidiResponse>(getSmiPageComponmentProxy()) {
            @Override
            protected void onObjectRead(PublicKuaidiResponse data) {
                wvContent.loadUrl(data.result.url);
            }
        });
    }

    public static class PageParam extends PageParamBase {
        /**
         * The opening page must set this; it is sent unchanged as the request's order_id.
         */
        public String order_id;
    }
}
