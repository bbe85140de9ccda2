/*
 * Callback that receives a property name together with its new value.
 */
package com.beldarel.libs.mvvm.viewmodel;

public interface INotifyPropertyChangedHandler {
	void notifyPropertyChanged(String property, Object value);
}
