package com.beldarel.smi.eventbus;

/**
 * Keys of the page events raised on SMIEnvironment's events controller.
 */
public class EventBusEvents {
    /**
     * Payload: a page class name; every listening page except that class closes.
     */
    public static final String ClosePageBut = "smi_close_page_but";
    /**
     * Payload: a page Class; every listening page of that class or a subclass closes.
     */
    public static final String ClosePageSeries = "smi_close_page_series";
}
