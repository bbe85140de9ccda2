/*
 * Shows a fullscreen splash screen once per process and then opens the guide page on the first run
 * or the main frame on later runs. A static flag set on the first showing makes later creations
 * skip the layout and the 1.8-second delay and route at once.
 */
package com.dorratra.modules.guiframe;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.dorratra.modules.base.MCActivityBase;
import com.dorratra.store.R;

/**
 * 启动首页
 */
public class SplashPage extends MCActivityBase {
    // region fields
    public static boolean hasStartuped = false;
    private Handler handler;
    // end region

    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The flag is static, so it lasts as long as the process does.
        if (hasStartuped) {
            navigateToMain();
        } else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(R.layout.page_splash);
            hasStartuped = true;
            handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    navigateToMain();
                }
            }, 1800);
        }
    }

    @Override
    protected void onDestroy() {
        // A splash recreated during the delay navigates at once, so the old delay is dropped.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    private void navigateToMain() {
        // The stored key records that the guide has been shown. It is saved before the guide
        // opens, so every later routing goes to the main frame. Both branches finish the splash so
        // that it does not stay on the back stack.
        if (getStorageProvider().exist("guide_ver1.0_preview")) {
            startActivity(new Intent(this, MainFramePage.class));
            finish();
        } else {
            getStorageProvider().save("guide_ver1.0_preview", true);
            startActivity(new Intent(this, GuidePage.class));
            finish();
        }
    }

    /**
     * Every key, including back, is reported as handled, so the splash cannot be left before it
     * routes.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return true;
    }
}
