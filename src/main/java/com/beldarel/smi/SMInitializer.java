/*
 * On initialize, selects the environment class, sets the default path rule from the app name and
 * fills the error tip ids in LauguageContract. It must run before the first
 * SMIEnvironment.getInstance call for the chosen class to take effect.
 */
package com.beldarel.smi;

import com.beldarel.smi.storage.PathRule;

public abstract class SMInitializer {

    public void initialize(){
        SMIEnvironment.implClazz = getSMIEnvironmentImpl();
        PathRule.configDefaultPathRule(getAppName());
        LauguageContract.tip_error_network   = get_tip_error_network();
        LauguageContract.tip_error_remotebiz = get_tip_error_remotebiz();
    }

    protected abstract Class<? extends SMIEnvironment> getSMIEnvironmentImpl();

    protected abstract String getAppName();

    protected abstract int get_tip_error_network();

    protected abstract int get_tip_error_remotebiz();

}
