/*
 * Lets a view model hold, expose and replace its property-change handler.
 */
package com.beldarel.libs.mvvm.viewmodel;

public interface INotifyableViewModel {
	INotifyPropertyChangedHandler getNotifyPropertyChangedHandler();
	void setNotifyPropertyChangedHandler(INotifyPropertyChangedHandler handler);
}
