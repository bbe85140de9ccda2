/*
 * Tells AppBase that this activity is current when it is created and each time it resumes, and
 * asks AppBase to clear it when the activity is destroyed.
 */
package com.dradator.common;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Fragment-capable activity that keeps AppBase's current activity up to date.
 */
public class FragmentAnderActivityBase extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppBase.setCurrentActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resume runs again whenever the activity comes back to the front.
        AppBase.setCurrentActivity(this);
    }

    @Override
    protected void onDestroy() {
        AppBase.clearCurrentActivity(this);
        super.onDestroy();
    }
}
