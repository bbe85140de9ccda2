/*
 * Lazily creates one process-wide environment, of the class held in implClazz, which owns the
 * shared events controller and builds the storage cryptor and page proxies.
 */
package com.beldarel.smi;

import android.content.Context;

import com.dradator.common.AppBase;
import com.dradator.common.eventbus.EventsController;
import com.dradator.common.security.smi.AESCryptorSMImpl;
import com.dradator.common.security.smi.SmiCryptorBase;
import com.beldarel.smi.componment.ISMIPageComponmentProxy;

public class SMIEnvironment {

    /**
     * Must be set before the first getInstance call, since later changes have no effect; the class
     * needs a no-argument constructor that newInstance can reach.
     */
    public static Class<? extends SMIEnvironment> implClazz = SMIEnvironment.class;
    private static volatile SMIEnvironment instance;

    public static SMIEnvironment getInstance() {
        if (instance == null) {
            synchronized (SMIEnvironment.class) {
                if (instance == null) {
                    try {
                        // Reflection failures are rethrown as RuntimeException, so a bad implClazz
                        // surfaces at the first getInstance.
                        instance = implClazz.newInstance();
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        }
        return instance;
    }

    private EventsController eventsController = new EventsController();

    protected SMIEnvironment(){
    }

    public void initializeOnUiThreadOnce(Context appContext){
        // Recreates the events controller only when it is null; the context argument is not read
        // here.
        if (eventsController ==  null){
            eventsController = new EventsController();
        }
    }

    public EventsController getEventsController(){
        return eventsController;
    }

    public SmiCryptorBase createStorageCryptor(){
        return new AESCryptorSMImpl(AppBase.getAppContext(), R.raw.smi_tp_sssymmetry);
    }

    public ISMIPageComponmentProxy createSMIPageProxy(){
        // The base environment cannot build page proxies, so proxy-backed pages need a subclass
        // that overrides this.
        throw new RuntimeException("please override createSMIPageProxy to provide a implemention instance");
    }
}
