package com.dradator.common.remote;

import com.dradator.common.log.LogRoot;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.client.methods.HttpGet;

/**
 * Pairs a running GET with its response stream so another thread can stop the transfer.
 */
public class ChannelObjects {

	private HttpGet currentGet;
	private InputStream currentIs;

	public ChannelObjects( HttpGet currentGet , InputStream currentIs ){
		this.currentGet = currentGet;
		this.currentIs = currentIs;
	}
	
	public HttpGet getCurrentGet() {
		return currentGet;
	}

	public void setCurrentGet(HttpGet currentGet) {
		this.currentGet = currentGet;
	}

	public InputStream getCurrentIs() {
		return currentIs;
	}

	public void setCurrentIs(InputStream currentIs) {
		this.currentIs = currentIs;
	}
	
	/**
	 * Aborts the request first, so closing the stream does not read out the rest of the body,
	 * then closes the stream. A null field is skipped.
	 */
	public void disconnect(){
		if( currentGet != null ){
			currentGet.abort();
		}
		if( currentIs != null  ){
			try {
				currentIs.close();
			} catch ( IOException e ) {
				LogRoot.getLogger().error(e);
			}
		}
	} 

}
