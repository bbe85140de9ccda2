package com.dorratra;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.widget.AbsListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beldarel.smi.SMIEnvironment;
import com.dorratra.modules.data.account.AccountInfo;
import com.dradator.common.storage.smi.StorageSMImpl;
import com.handmark.pulltorefresh.library4qunar.PullToRefreshBase;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

import shopstub.ShopServer;

/** Shared steps of the page tests: the stand-in server, waiting for answers, a logged-in user. */
public final class PageTests {

    private PageTests() {
    }

    public static void startServer() {
        ShopServer.ensureStarted();
    }

    /** Runs the main looper's work until cond holds; answers arrive from worker threads. */
    public static void idleUntil(Callable<Boolean> cond) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in time");
            }
            Thread.sleep(20);
        }
    }

    /** Posts one request to the stand-in as the app's RemoteSvcProxy does (for test set-up). */
    public static JSONObject post(String action, String token, String params) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL("http://www.shop.example/api/v2/" + action).openConnection();
        conn.setDoOutput(true);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(("{\"token\":\"" + token + "\",\"terminal\":\"android\",\"params\":" + params + "}")
                    .getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) {
                bos.write(buf, 0, n);
            }
            return JSON.parseObject(new String(bos.toByteArray(), StandardCharsets.UTF_8));
        }
    }

    /**
     * Registers a new user on the stand-in, logs in, and stores the account where the app keeps
     * it ("acct_currentuser" of module "_module_global_"), as LoginPage does on success.
     */
    public static AccountInfo loginNewUser() throws Exception {
        startServer();
        String mobile = "139" + String.format("%08d", System.nanoTime() % 100000000L);
        String code = post("public/send_msm", "", "{\"mobile\":\"" + mobile + "\",\"flag\":\"register\"}").getString("result");
        post("user/register", "", "{\"mobile\":\"" + mobile + "\",\"sms_code\":\"" + code + "\",\"password\":\"secret1\"}");
        JSONObject login = post("user/login", "", "{\"mobile\":\"" + mobile + "\",\"password\":\"secret1\",\"logintype\":0}");
        AccountInfo account = login.getObject("result", AccountInfo.class);
        account.token = login.getString("token");
        new StorageSMImpl(RuntimeEnvironment.getApplication(), SMIEnvironment.getInstance().createStorageCryptor(),
                "_module_global_").save("acct_currentuser", account);
        return account;
    }

    /** Drags a pull-to-refresh list down from its top (down) or, scrolled to its end, up (as a finger does). */
    public static void pull(PullToRefreshBase<? extends AbsListView> view, boolean down) {
        AbsListView list = view.getRefreshableView();
        list.setSelection(down ? 0 : list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        list.scrollListBy(down ? 0 : list.getHeight());
        shadowOf(Looper.getMainLooper()).idle();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] ys = down ? new float[] {10, 30, 400, 400} : new float[] {400, 380, 10, 10};
        for (int i = 0; i < actions.length; i++) {
            MotionEvent ev = MotionEvent.obtain(0, 0, actions[i], 20, ys[i], 0);
            view.dispatchTouchEvent(ev);
            ev.recycle();
        }
    }
}
