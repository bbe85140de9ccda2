/*
 * Checks what a page's remote proxy writes into a request the test fills only with empty params.
 * An account is saved through AccountDataRepo on the page's component proxy, and a
 * QueryUserInfoRequest is sent asynchronously. The test then waits until the delegate reports the
 * session end, and reads the sender fields back from the same request object.
 */
package com.dorratra.smi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorratra.modules.data.account.AccountDataRepo;
import com.dorratra.modules.data.account.AccountInfo;
import com.dorratra.modules.data.request.QueryUserInfoRequest;
import com.dorratra.modules.data.response.UserLoginResponse;
import com.dorratra.modules.personal.AboutPage;
import com.dorratra.store.BuildConfig;
import com.beldarel.smi.componment.DefaultChannelEventsDelegate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The pages fill only a request's params; the page proxy's remote proxy adds who sends it.
 */
@RunWith(RobolectricTestRunner.class)
public class SMIPageComponmentProxyImplTest {

    @Test
    public void requestCarriesTheStoredAccountAndClient() throws Exception {
        AboutPage page = Robolectric.buildActivity(AboutPage.class).setup().get();
        AccountInfo account = new AccountInfo();
        account.uid = "u42";
        account.token = "tok-42";
        new AccountDataRepo(page.getSmiPageComponmentProxy()).save(account);

        QueryUserInfoRequest req = new QueryUserInfoRequest();
        req.params = new QueryUserInfoRequest.Data();
        // A one-element array lets the anonymous delegate set a flag the test can read, since
        // captured locals cannot be reassigned.
        final boolean[] ended = new boolean[1];
        page.getRemoteSvcProxy().sendAsync(req, UserLoginResponse.class,
                new DefaultChannelEventsDelegate<UserLoginResponse>(page.getSmiPageComponmentProxy(), false) {
                    @Override
                    protected void onObjectRead(UserLoginResponse data) {
                    }

                    @Override
                    public void onSessionEnd() {
                        ended[0] = true;
                    }
                });
        // Sleeps 20 ms between rounds so the send can progress, and idles the main looper to run
        // queued callbacks. It stops at the session end or after 15000 ms, and the assertTrue
        // below turns a timeout into a failure.
        for (long deadline = System.currentTimeMillis() + 15000; !ended[0] && System.currentTimeMillis() < deadline; ) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }

        assertTrue(ended[0]);
        // uid and token match the saved account, which shows the stored account was read at send
        // time.
        assertEquals("u42", req.uid);
        assertEquals("tok-42", req.token);
        assertEquals(BuildConfig.VERSION_NAME, req.version);
        assertEquals("android", req.terminal);
    }
}
