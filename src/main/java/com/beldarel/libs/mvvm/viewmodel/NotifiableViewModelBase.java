/*
 * Adds an optional change listener to ViewModelBase. Subclasses call notifyPropertyChanged, which
 * passes the property name and value on to the handler. If no handler has been set, the call is a
 * no-op, so setting one is never required.
 */
package com.beldarel.libs.mvvm.viewmodel;

public class NotifiableViewModelBase<T> extends ViewModelBase<T> implements INotifyableViewModel {
	public INotifyPropertyChangedHandler notifyPropertyChangedHandler;

	@Override
	public INotifyPropertyChangedHandler getNotifyPropertyChangedHandler() {
		return notifyPropertyChangedHandler;
	}

	@Override
	public void setNotifyPropertyChangedHandler(INotifyPropertyChangedHandler notifyPropertyChangedHandler) {
		this.notifyPropertyChangedHandler = notifyPropertyChangedHandler;
	}
	
	protected void notifyPropertyChanged(String property, Object value) {
		if(notifyPropertyChangedHandler != null) {
			notifyPropertyChangedHandler.notifyPropertyChanged(property, value);
		}
	}
}
