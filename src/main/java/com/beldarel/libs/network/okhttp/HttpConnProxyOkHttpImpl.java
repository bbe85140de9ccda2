/*
 * Sends HTTP requests through one OkHttpClient per instance and packs each outcome into a
 * RemoteResult holding either the response bytes or an error. Each public method first builds a
 * Request with a private builder, and every builder passes through normalize to set the User-Agent
 * header. The request then runs either blocking, via executeSync, or queued, via enqueueAsync.
 * Synchronous calls return the filled result. Asynchronous ones hand it to the callback and return
 * a CommunicationFeatureOkHttp that wraps the Call so the caller can cancel it. A response with an
 * unsuccessful status is reported as an error, not as a result.
 */
package com.beldarel.libs.network.okhttp;

import com.dradator.common.Action;
import com.dradator.common.IDispose;
import com.dradator.common.RemoteResult;
import com.dradator.common.log.LogRoot;
import com.beldarel.libs.network.CommunicationFeature;
import com.beldarel.libs.network.IHttpConnProxy;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.util.Map;

public class HttpConnProxyOkHttpImpl implements IDispose, IHttpConnProxy {
	/**
	 * Created with the instance and reused by every request; subclasses can configure it further,
	 * as the shared-cookie subclass does by installing its cookie handler.
	 */
	protected final OkHttpClient httpClient = new OkHttpClient();
	
	@Override
	public void dispose() {
		
	}
	
	public HttpConnProxyOkHttpImpl() {

	}
	
	@Override
	public RemoteResult<byte[]> downloadData(String url) {
		RemoteResult<byte[]> rs = new RemoteResult<byte[]>();
		Request req = this.buildGetRequest(url);
		this.executeSync(rs, req);
		return rs;
	}
	
	@Override
	public RemoteResult<byte[]> uploadString(String url, String str) {
		RemoteResult<byte[]> rs = new RemoteResult<byte[]>();
		Request req = this.buildTextPostRequest(url, str);
		this.executeSync(rs, req);
		return rs;
	}
	
	@Override
	public RemoteResult<byte[]> uploadForms(String url, Map<String, String> forms) {
		RemoteResult<byte[]> rs = new RemoteResult<byte[]>();
		Request req = this.buildFormPostRequest(url, forms);
		this.executeSync(rs, req);
		return rs;
	}
	
	@Override
	public RemoteResult<byte[]> uploadFile(String url, File file) {
		RemoteResult<byte[]> rs = new RemoteResult<byte[]>();
		Request req = this.buildFilePostRequest(url, file);
		executeSync(rs, req);
		return rs;
	}
	
	@Override
	public RemoteResult<byte[]> uploadMultiParts(String url, Map<String, String> forms, Map<String, File> files) {
		RemoteResult<byte[]> rs = new RemoteResult<byte[]>();
		Request req = this.buildMultipartPostRequest(url, forms, files);
		executeSync(rs, req);
		return rs;
	}
	
	@Override
	public CommunicationFeature uploadFileAsync(String url, File file,
			final Action<RemoteResult<byte[]>> completeCallback) {
		Request req = this.buildFilePostRequest(url, file);
		// The call is queued before its handle is created, so the callback may already run on
		// another thread before this method returns.
		Call call = enqueueAsync(completeCallback, req);
		return CommunicationFeatureOkHttp.create(call);
	}
	
	@Override
    public CommunicationFeature uploadMultiPartsAsync(String url,
    		Map<String, String> forms, Map<String, File> files,
            final Action<RemoteResult<byte[]>> completeCallback) {
		Request req = this.buildMultipartPostRequest(url, forms, files);
		Call call = enqueueAsync(completeCallback, req);
		return CommunicationFeatureOkHttp.create(call);
    }
	
	/**
	 * Queues req on the client's dispatcher and fills one RemoteResult, created here and captured
	 * by the callback. Each path (network failure, bad status, broken body, success) calls
	 * completeCallback exactly once. OkHttp runs these callbacks on its own worker threads, not on
	 * the caller's thread.
	 */
	private Call enqueueAsync(final Action<RemoteResult<byte[]>> completeCallback, 
    		final Request req) {
		
		final RemoteResult<byte[]> rs = new RemoteResult<byte[]>();
		
		Call call = httpClient.newCall(req);
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Request req, IOException e) {
				// Failures that occur before any response is received arrive here, and the result
				// carries only the exception.
				rs.setError(e);
				completeCallback.execute(rs);
			}
			
			@Override
			public void onResponse(Response resp) throws IOException {
				if(!resp.isSuccessful()) {
					// The unread body is closed so the connection is released before the error is
					// reported.
					resp.body().close();
					rs.setError(new RuntimeException("unexpected http status code..." + resp));
					completeCallback.execute(rs);
				}
				else {
					// Reads the whole body into memory, so large downloads cost their full size in
					// heap. A body that breaks off counts as an error too.
					byte[] raw;
					try {
						raw = resp.body().bytes();
					} catch (IOException e) {
						rs.setError(e);
						completeCallback.execute(rs);
						return;
					}
					rs.setResult(raw);
					// The raw Response is kept so callers can read its status and headers; its
					// body has already been consumed into raw.
					rs.extraObject = resp;
					completeCallback.execute(rs);
				}
			}
		});
		return call;
	}
	
	/**
	 * Blocking counterpart of enqueueAsync that runs on the caller's thread and writes either an
	 * error or the body bytes into rs. Every Exception, including one thrown while reading the
	 * body, is caught, stored in rs and logged. Callers therefore see failures only through rs,
	 * never as a thrown exception.
	 */
	private void executeSync(RemoteResult<byte[]> rs , Request req) {
		try {
			Response resp = httpClient.newCall(req).execute();
            if (!resp.isSuccessful()) {
            	resp.body().close();
            	rs.setError(new RuntimeException("unexpected http status code..." + resp));
            } else {
            	// Reads the whole body into memory. A read that breaks off throws into the catch
            	// block below and becomes an error, just as in the async path.
            	rs.setResult(resp.body().bytes());
            	rs.extraObject = resp;
            }
        } 
		catch (Exception e) {
        	rs.setError(e);
    		LogRoot.error(e);
    	}
	}
	
	/**
	 * Plain GET with no body and only the headers added by normalize.
	 */
	private Request buildGetRequest(String url) {
		Request.Builder builder = new Request.Builder().url(url);
		this.normalize(builder);
        return builder.build();
	}
	
	private Request buildTextPostRequest(String url, String body) {
		// The string is encoded with the charset named in this content type, which is UTF-8.
		final MediaType MEDIA_TYPE_MARKDOWN 
			= MediaType.parse("text/x-markdown; charset=utf-8");
		Request.Builder builder = new Request.Builder().url(url)
				.post(RequestBody.create(MEDIA_TYPE_MARKDOWN, body));
		this.normalize(builder);
        return builder.build();
	}
	
	private Request buildFilePostRequest(String url, File file) {
		// The file becomes the request body under the same text content type as
		// buildTextPostRequest. OkHttp reads the file when the request is written, not when the
		// request is built here.
		final MediaType MEDIA_TYPE_MARKDOWN 
			= MediaType.parse("text/x-markdown; charset=utf-8");
		Request.Builder builder = new Request.Builder().url(url)
				.post(RequestBody.create(MEDIA_TYPE_MARKDOWN, file));
		this.normalize(builder);
        return builder.build();
	}
	
	/**
	 * Sends URL-encoded form fields; a null map simply adds no fields.
	 */
	private Request buildFormPostRequest(String url, Map<String, String> forms) {
		FormEncodingBuilder formsBuilder =  new FormEncodingBuilder();
		if(forms != null) {
			for(Map.Entry<String, String> e : forms.entrySet()) {
				formsBuilder.add(e.getKey(), e.getValue());
			}
		}
		RequestBody formBody = formsBuilder.build();
		
		Request.Builder builder = new Request.Builder().url(url)
				.post(formBody);
		this.normalize(builder);
        return builder.build();
	}
	
	/**
	 * Builds a multipart/form-data body with one text part per forms entry, followed by one
	 * octet-stream part per files entry.
	 */
	private Request buildMultipartPostRequest(String url, 
			Map<String, String> forms, Map<String, File> files) {
		final MediaType MEDIA_TYPE_OCTET_STREAM 
			= MediaType.parse("application/octet-stream");
		
		MultipartBuilder mpb = new MultipartBuilder().type(MultipartBuilder.FORM);
		// A null map adds no text parts, as in buildFormPostRequest.
		if(forms != null) {
			for(Map.Entry<String, String> e : forms.entrySet()) {
				mpb.addPart(
			    		Headers.of("Content-Disposition", "form-data; name=\"" + e.getKey() + "\""),
			    		RequestBody.create(null, e.getValue()));
			}
		}
		
		// Unlike forms, files is iterated without a null check, so callers must always pass a map.
		for(Map.Entry<String, File> e : files.entrySet()) {
			// The map key is used as both the field name and the file name, and the File's own
			// name is ignored; for example, key avatar.png yields name="avatar.png";
			// filename="avatar.png".
			mpb.addPart(
		    		Headers.of("Content-Disposition", "form-data; name=\"" + 
		    					e.getKey() + 
		    					"\"; filename=\"" + e.getKey() + "\""),
		    		RequestBody.create(MEDIA_TYPE_OCTET_STREAM, e.getValue()));
		}
		RequestBody requestBody = mpb.build();
		
		Request.Builder builder = new Request.Builder().url(url).post(requestBody);
		this.normalize(builder);
        return builder.build();
	}
	
	/**
	 * Hook applied to every request this class builds. header replaces any User-Agent value set
	 * earlier. Subclasses can override it to add headers, but they must return the same builder.
	 */
	protected Request.Builder normalize(Request.Builder builder) {
		builder.header("User-Agent", "SaNetConnector/1.0");
		return builder;
	}
}
