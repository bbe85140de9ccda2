package com.beldarel.libs.mvvm.bind;

import android.view.View;

/**
 * Called with the view that was clicked (the one holding the command's id) and the bound item.
 */
public interface CommandCallback<T> {
    void execute(View view, T item);
}
