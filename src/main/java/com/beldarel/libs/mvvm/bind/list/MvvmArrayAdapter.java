package com.beldarel.libs.mvvm.bind.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.beldarel.libs.mvvm.VMBinder;
import com.beldarel.libs.mvvm.property.CommandMap;

import java.util.List;

/**
 * Inflates itemLayoutResId for each row, binds the row's item through propMap and attaches cmdMap
 * so that its callbacks get that item.
 */
public class MvvmArrayAdapter<T> extends ArrayAdapter<T> {
    private final int itemLayoutResId;
    private final LayoutPropertyMap propMap;
    private final CommandMap cmdMap;

    public MvvmArrayAdapter(Context context, List<T> items, int itemLayoutResId,
                            LayoutPropertyMap propMap, CommandMap cmdMap) {
        super(context, itemLayoutResId, items);
        this.itemLayoutResId = itemLayoutResId;
        this.propMap = propMap;
        this.cmdMap = cmdMap;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(itemLayoutResId, parent, false);
        T item = getItem(position);
        VMBinder.getDefault().bindFlatView(row, item, propMap);
        // Attached again on every call, because a recycled row shows another item.
        cmdMap.attachTo(row, item);
        return row;
    }
}
