/*
 * Contract for a view model that wraps, merges and checks its data.
 */
package com.beldarel.libs.mvvm.viewmodel;

public interface IViewModel<T> {
	void wrap(T data);
	void merge(T data);
	boolean hasDataPrepared();
}
