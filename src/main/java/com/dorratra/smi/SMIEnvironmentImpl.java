package com.dorratra.smi;

import com.beldarel.smi.SMIEnvironment;
import com.beldarel.smi.componment.ISMIPageComponmentProxy;

/**
 * The app's environment: every page gets an SMIPageComponmentProxyImpl.
 */
public class SMIEnvironmentImpl extends SMIEnvironment {

    public SMIEnvironmentImpl() {
    }

    @Override
    public ISMIPageComponmentProxy createSMIPageProxy() {
        return new SMIPageComponmentProxyImpl();
    }
}
