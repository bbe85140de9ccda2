/*
 * CommandMap sets a long-click listener for OnLongClick, else a click listener.
 */
package com.beldarel.libs.mvvm.bind;

public enum BindingCommandType {
    OnClick,
    OnLongClick
}
