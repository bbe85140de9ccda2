/*
 * Defines HTTP operations that return the response body as bytes inside a RemoteResult, or an
 * error in its place. The synchronous methods block until they can return the filled result. The
 * two async uploads deliver the result through completeCallback and return a CommunicationFeature
 * the caller can use to abort.
 */
package com.beldarel.libs.network;

import com.dradator.common.Action;
import com.dradator.common.RemoteResult;

import java.io.File;
import java.util.Map;

public interface IHttpConnProxy {
	RemoteResult<byte[]> downloadData(String url);
	
	RemoteResult<byte[]> uploadString(String url, String str);
	
	RemoteResult<byte[]> uploadForms(String url, Map<String, String> forms);
	
	RemoteResult<byte[]> uploadFile(String url, File file);
	
	RemoteResult<byte[]> uploadMultiParts(String url, Map<String, String> forms, Map<String, File> files);
	
	CommunicationFeature uploadFileAsync(String url, File file,
			Action<RemoteResult<byte[]>> completeCallback);
	
	CommunicationFeature uploadMultiPartsAsync(String url,
			Map<String, String> forms, Map<String, File> files,
			Action<RemoteResult<byte[]>> completeCallback);
}
