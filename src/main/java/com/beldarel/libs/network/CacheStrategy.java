/*
 * Holds a cache dependency setting and has no behaviour of its own.
 */
package com.beldarel.libs.network;

public class CacheStrategy {
	public EnumCacheDependency cacheDependency;
}
