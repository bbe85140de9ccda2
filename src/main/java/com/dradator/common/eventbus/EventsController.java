package com.dradator.common.eventbus;

import com.dradator.common.Action;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Synchronous event bus: dealers registered under a key hear each event raised with that key.
 */
public class EventsController {
    private final Map<Object, List<Action<EventParameter>>> dealers = new HashMap<Object, List<Action<EventParameter>>>();

    public synchronized void registerDealer(Object eventKey, Action<EventParameter> dealer) {
        List<Action<EventParameter>> list = dealers.get(eventKey);
        if (list == null) {
            list = new ArrayList<Action<EventParameter>>();
            dealers.put(eventKey, list);
        }
        list.add(dealer);
    }

    public synchronized void unregisterDealer(Object eventKey, Action<EventParameter> dealer) {
        List<Action<EventParameter>> list = dealers.get(eventKey);
        if (list != null) {
            list.remove(dealer);
        }
    }

    /**
     * Calls the dealers on the caller's thread over a copy of the list, because a dealer may
     * unregister itself (a page closing) while the event is raised.
     */
    public void raiseEvent(Object eventKey, EventParameter p) {
        List<Action<EventParameter>> snapshot;
        synchronized (this) {
            List<Action<EventParameter>> list = dealers.get(eventKey);
            if (list == null) {
                return;
            }
            snapshot = new ArrayList<Action<EventParameter>>(list);
        }
        for (Action<EventParameter> dealer : snapshot) {
            dealer.execute(p);
        }
    }
}
