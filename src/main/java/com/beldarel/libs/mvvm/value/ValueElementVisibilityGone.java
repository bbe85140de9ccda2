/*
 * Visibility marker subclass; empty() returns a new instance on each call.
 */
package com.beldarel.libs.mvvm.value;

public class ValueElementVisibilityGone extends ValueElementVisibilityAttribute {
	public static ValueElementVisibilityGone empty() {
		return new ValueElementVisibilityGone();
	}
}
