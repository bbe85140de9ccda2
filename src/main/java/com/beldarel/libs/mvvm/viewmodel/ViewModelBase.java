/*
 * Holds one wrapped model object. wrap replaces it, hasDataPrepared reports whether it is
 * non-null, and getRawData exposes it. merge does nothing unless a subclass overrides it.
 */
package com.beldarel.libs.mvvm.viewmodel;

import java.io.Serializable;

public abstract class ViewModelBase<T> implements IViewModel<T>, Serializable {
	private static final long serialVersionUID = 1L;
	protected T data;
	
	@Override
	public void wrap(T data) {
		this.data = data;
	}
	
	@Override
	public void merge(T data) {
		
	}
	
	@Override
	public boolean hasDataPrepared() {
		return data != null;
	}
	
	public T getRawData() {
		return data;
	}
}
