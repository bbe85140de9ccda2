/*
 * Empty base type that the two visibility marker classes extend.
 */
package com.beldarel.libs.mvvm.value;

public class ValueElementVisibilityAttribute {
	
}
