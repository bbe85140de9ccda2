/*
 * Checks how SMIComponmentActivity and SMIComponmentFragment use the proxy each builds through
 * createPageComponmentProxy. It covers the page parameter passed in the intent, the ClosePageBut
 * event raised through SMIEnvironment's events controller, and the stop and destroy calls
 * forwarded to the proxy. TestProxy records those two calls in flags and gives every other hook an
 * empty or fixed answer with no network, geo or UI effect. AppBase is attached to the application
 * before each activity is built.
 */
package com.beldarel.smi.componment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.beldarel.smi.SMIEnvironment;
import com.beldarel.smi.eventbus.EventBusEvents;
import com.beldarel.smi.geo.GeoProvider;
import com.beldarel.smi.remote.RemoteSvcProxy;
import com.dradator.common.AppBase;
import com.dradator.common.eventbus.EventParameter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SMIPageComponmentProxyBaseTest {

    @Test
    public void pageReadsItsParamAndClosesOnClosePageBut() {
        AppBase.attach(RuntimeEnvironment.getApplication());
        TestParam param = new TestParam();
        param.id = "42";
        // The parameter travels under the extra key "smipage_param", where the page reads it back
        // with getPageParam.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TestPage.class).putExtra("smipage_param", param);
        TestPage page = Robolectric.buildActivity(TestPage.class, intent).setup().get();

        assertEquals("42", page.<TestParam>getPageParam().id);
        // A ClosePageBut event naming this page's own class leaves it open, while one naming any
        // other class finishes it.
        SMIEnvironment.getInstance().getEventsController().raiseEvent(EventBusEvents.ClosePageBut, EventParameter.create(TestPage.class.getName()));
        assertFalse(page.isFinishing());
        SMIEnvironment.getInstance().getEventsController().raiseEvent(EventBusEvents.ClosePageBut, EventParameter.create("other.Page"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void stopReachesTheProxiesAndARecreatedFragmentViewDestroysItsOldProxy() {
        AppBase.attach(RuntimeEnvironment.getApplication());
        ActivityController<TestPage> controller = Robolectric.buildActivity(TestPage.class).setup();
        TestPage page = controller.get();
        TestFragment fragment = new TestFragment();
        // executePendingTransactions runs the commit at once, so the fragment's view and proxy
        // exist before the proxy is read.
        page.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        page.getSupportFragmentManager().executePendingTransactions();
        TestProxy first = (TestProxy) fragment.getSmiPageComponmentProxy();

        // Replacing with a back-stack entry destroys the first fragment's view but keeps the
        // fragment; popping then gives it a new view.
        page.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new TestFragment())
                .addToBackStack(null).commit();
        page.getSupportFragmentManager().executePendingTransactions();
        page.getSupportFragmentManager().popBackStackImmediate();
        // The recreated view must come with a new proxy, and the old proxy must have received its
        // destroy call.
        assertNotSame(first, fragment.getSmiPageComponmentProxy());
        assertTrue(first.destroyed);

        // Stopping the activity must reach both the activity's proxy and the fragment's current
        // proxy.
        controller.pause().stop();
        assertTrue(((TestProxy) page.getSmiPageComponmentProxy()).stopped);
        assertTrue(((TestProxy) fragment.getSmiPageComponmentProxy()).stopped);
    }

    /**
     * Returns a bare View, so the fragment needs no layout resource.
     */
    public static class TestFragment extends SMIComponmentFragment {
        @Override
        public String getModuleName() {
            return "test";
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new View(getActivity());
        }

        @Override
        protected ISMIPageComponmentProxy createPageComponmentProxy() {
            return new TestProxy();
        }
    }

    public static class TestParam extends PageParamBase {
        public String id;
    }

    public static class TestPage extends SMIComponmentActivity {
        @Override
        public String getModuleName() {
            return "test";
        }

        @Override
        protected ISMIPageComponmentProxy createPageComponmentProxy() {
            return new TestProxy();
        }
    }

    static class TestProxy extends SMIPageComponmentProxyBase {
        boolean stopped;
        boolean destroyed;

        @Override
        public void onSMIPageStop() {
            stopped = true;
        }

        @Override
        public void onSMIPageDestroy() {
            // Keeps the base class's destroy handling before recording the call.
            super.onSMIPageDestroy();
            destroyed = true;
        }

        @Override
        public RemoteSvcProxy createRemoteSvcProxy() {
            // A loopback root URL; no test in this class sends a request through it.
            return new RemoteSvcProxy("http://127.0.0.1/");
        }

        @Override
        public boolean needRefreshGeoInfoOnPageCreate() {
            // Geo refresh on create and on start is off and createGeoProvider returns null, so no
            // location work runs during the lifecycle.
            return false;
        }

        @Override
        public boolean needRefreshGeoInfoOnPageStart() {
            return false;
        }

        @Override
        public GeoProvider createGeoProvider() {
            return null;
        }

        @Override
        public void showIndicator() {
        }

        @Override
        public void hideIndicator() {
        }

        @Override
        public void showMessageTip(String message) {
        }

        @Override
        public void showNetworkErrorTip(int titleId, Runnable onSure) {
        }

        @Override
        public void onGeoProviderError(Exception e) {
        }

        @Override
        public void onGeoPermissionDenied() {
        }
    }
}
