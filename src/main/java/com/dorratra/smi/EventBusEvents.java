package com.dorratra.smi;

/**
 * The app's event keys. It inherits the page-close keys so that the app raises the same ones the
 * framework's pages listen to.
 */
public class EventBusEvents extends com.beldarel.smi.eventbus.EventBusEvents {
    /**
     * No payload; raised after login, register or logout so that the main frames restart.
     */
    public static final String RestartMainGuiPage = "mc_restart_main_gui_page";
}
