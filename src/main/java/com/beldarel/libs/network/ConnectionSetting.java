/*
 * Plain holder for connection timeouts, buffer size and a per-host parallelism limit.
 */
package com.beldarel.libs.network;

public class ConnectionSetting {
	public int connectionTimeOut;
	public int ioBufferSize;
	public int ioReadTimeOut;
	public int ioWriteTimeOut;
	public int maxParallelPerHost;
}
