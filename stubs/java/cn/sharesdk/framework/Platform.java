// Stand-in for ShareSDK's cn.sharesdk.framework.Platform (third-party sign-in service). There is no
// outside service to ask: showUser "authorises" a stand-in account for this platform, keeps it in
// the platform's db and reports ACTION_USER_INFOR to the listener on the main thread.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public abstract class Platform {
    public static final int ACTION_USER_INFOR = 8;

    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    public abstract String getName();

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * There is no client app to hand the sign-in to, so the choice changes nothing here.
     */
    public void SSOSetting(boolean disable) {
    }

    /**
     * account null asks for the signed-in user's own info.
     */
    public void showUser(final String account) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String userId = account != null ? account : getName().toLowerCase() + "_standin_user";
                db.putAccount(userId, getName() + " user", null);
                HashMap<String, Object> res = new HashMap<String, Object>();
                res.put("id", db.getUserId());
                res.put("nickname", db.getUserName());
                if (listener != null) {
                    listener.onComplete(Platform.this, ACTION_USER_INFOR, res);
                }
            }
        });
    }
}
