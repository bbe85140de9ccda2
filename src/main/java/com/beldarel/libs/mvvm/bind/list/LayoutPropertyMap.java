package com.beldarel.libs.mvvm.bind.list;

import java.util.ArrayList;
import java.util.List;

/**
 * Ordered bindings of view ids to view-model properties; several entries may share one id.
 */
public class LayoutPropertyMap {
    private final List<Entry> entries = new ArrayList<Entry>();

    /**
     * Shows the property on the view by the default rule of {@link com.beldarel.libs.mvvm.VMBinder}.
     */
    public void add(int viewId, String vmProperty) {
        entries.add(new Entry(viewId, vmProperty, null, null));
    }

    /**
     * Hands the property to the view's one-argument setter "set" + viewProperty.
     */
    public void add(int viewId, String vmProperty, String viewProperty) {
        entries.add(new Entry(viewId, vmProperty, viewProperty, null));
    }

    /**
     * Like {@link #add(int, String, String)}, with the setter looked up by this parameter type.
     */
    public void addWithSpecialClass(int viewId, String vmProperty, String viewProperty, Class<?> paramClass) {
        entries.add(new Entry(viewId, vmProperty, viewProperty, paramClass));
    }

    public List<Entry> getEntries() {
        return entries;
    }

    public static class Entry {
        public final int viewId;
        public final String vmProperty;
        /** Null for the default rule. */
        public final String viewProperty;
        /** Null to find the setter by the value's type. */
        public final Class<?> paramClass;

        Entry(int viewId, String vmProperty, String viewProperty, Class<?> paramClass) {
            this.viewId = viewId;
            this.vmProperty = vmProperty;
            this.viewProperty = viewProperty;
            this.paramClass = paramClass;
        }
    }
}
