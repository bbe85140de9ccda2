/*
 * Abort handle: abort sets a volatile flag that needAbort reads from any thread.
 */
package com.beldarel.libs.network;

public class CommunicationFeature {
	protected volatile boolean hasAborted;
	
	public void abort() {
		hasAborted = true;
	}
	
	public boolean needAbort() {
		return hasAborted;
	}
}
