package com.dorratra.smi;

import android.app.Application;
import android.content.Context;

import com.alibaba.fastjson.parser.ParserConfig;
import com.dorratra.store.R;
import com.dradator.common.AppBase;
import com.beldarel.smi.SMIEnvironment;
import com.beldarel.smi.SMInitializer;

/**
 * The application: attaches AppBase, then picks the SMI environment and the error tips before any
 * page starts.
 */
public class MCApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppBase.attach(this);
        // fastjson's ASM deserializers fail on the generic result field of the responses; Android
        // never uses them, and a JVM host must parse the same way.
        ParserConfig.getGlobalInstance().setAsmEnable(false);
        new SMInitializer() {
            @Override
            protected Class<? extends SMIEnvironment> getSMIEnvironmentImpl() {
                return SMIEnvironmentImpl.class;
            }

            @Override
            protected String getAppName() {
                return getString(R.string.app_name);
            }

            @Override
            protected int get_tip_error_network() {
                return R.string.tip_error_network;
            }

            @Override
            protected int get_tip_error_remotebiz() {
                return R.string.tip_error_remotebiz;
            }
        }.initialize();
    }

    public static Context getAppContext() {
        return AppBase.getAppContext();
    }
}
