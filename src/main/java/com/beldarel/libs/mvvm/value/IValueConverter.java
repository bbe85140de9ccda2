/*
 * Converts a value to another form and back, given an extra parameter.
 */
package com.beldarel.libs.mvvm.value;

public interface IValueConverter {
	
	Object convert(Object value, Object parameter);
	
	Object convertBack(Object value, Object parameter);
}
