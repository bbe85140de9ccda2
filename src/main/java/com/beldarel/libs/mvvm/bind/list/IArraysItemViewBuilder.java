package com.beldarel.libs.mvvm.bind.list;

import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies the row view for an item, reusing recycledView when it is given.
 */
public interface IArraysItemViewBuilder<T> {
    View getView(int position, View recycledView, ViewGroup parent, T item);
}
