/*
 * Binds the abort handle to an OkHttp Call. abort raises the flag that needAbort reads and also
 * cancels the underlying call. create is the only place the call is set, so instances are obtained
 * through it.
 */
package com.beldarel.libs.network.okhttp;

import com.beldarel.libs.network.CommunicationFeature;
import com.squareup.okhttp.Call;

public class CommunicationFeatureOkHttp extends CommunicationFeature {
	private Call okHttpCall;
	
	public static CommunicationFeatureOkHttp create(Call okHttpCall) {
		CommunicationFeatureOkHttp obj = new CommunicationFeatureOkHttp();
		obj.okHttpCall = okHttpCall;
		return obj;
	}
	/**
	 * 执行用户终止调用。
	 */
	@Override
	public void abort() {
		hasAborted = true;
		okHttpCall.cancel();
	}
	
	@Override
	public boolean needAbort() {
		return hasAborted;
	}
}
