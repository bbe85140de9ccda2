package com.dradator.common.eventbus;

/**
 * Payload handed to the dealers of a raised event.
 */
public class EventParameter {
    public Object result;

    public static EventParameter create(Object result) {
        EventParameter p = new EventParameter();
        p.result = result;
        return p;
    }
}
