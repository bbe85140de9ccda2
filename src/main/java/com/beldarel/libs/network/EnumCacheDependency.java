/*
 * Empty class, used only as the type of CacheStrategy's dependency field.
 */
package com.beldarel.libs.network;

public class EnumCacheDependency {
	
}
