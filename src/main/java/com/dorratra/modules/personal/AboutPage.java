/*
 * Shows the app name from resources and the version name of the build.
 */
package com.dorratra.modules.personal;

import android.os.Bundle;
import android.widget.TextView;

import com.dorratra.modules.base.MCActivityBase;
import com.dorratra.store.BuildConfig;
import com.dorratra.store.R;
import com.beldarel.libs.mvvm.annotation.FromId;

/**
 * The app's name and version.
 */
public class AboutPage extends MCActivityBase {

    @FromId(R.id.tvAppName)
    private TextView tvAppName;

    @FromId(R.id.tvVersion)
    private TextView tvVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_about);
        setPageTitle("关于");
        tvAppName.setText(R.string.app_name);
        // Prefixed with "V", so version name 1.2.0 shows as V1.2.0.
        tvVersion.setText("V" + BuildConfig.VERSION_NAME);
    }
}
