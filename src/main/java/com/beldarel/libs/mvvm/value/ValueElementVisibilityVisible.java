/*
 * Visibility marker subclass; empty() returns a new instance on each call.
 */
package com.beldarel.libs.mvvm.value;

public class ValueElementVisibilityVisible extends ValueElementVisibilityAttribute {
	public static ValueElementVisibilityVisible empty() {
		return new ValueElementVisibilityVisible();
	}
}
