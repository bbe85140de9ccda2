/*
 * Static helpers that move bytes over HTTP: GET downloads into a file or a byte array, a resumable
 * download driven by an IFileDownloadEventsHandler, and POST uploads of multipart forms, raw bytes
 * or a single file that return the response body. Failures are logged and turned into false, null
 * or a handler callback instead of being thrown to the caller. The two file downloads hand a
 * ChannelObjects (request plus body stream) to an outside holder so the transfer can be torn down
 * from there. All copy loops share the NetworkTransferBufSize buffer size.
 */
package com.dradator.common.remote;

import com.dradator.common.Action;
import com.dradator.common.io.StreamToolkit;
import com.dradator.common.log.LogRoot;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.Map;
import java.util.Map.Entry;
import java.util.UUID;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.FileEntity;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

@Deprecated
public class HttpConnProxy {

	/**
	 * 1024 * 40 = 40960 bytes per read and write in every copy loop of this class.
	 */
	public static final int NetworkTransferBufSize =  1024 * 40;
	
	
	/**
	 * Overwrites targetFile and returns true only when the whole body was copied. channalAction
	 * gets the live channel as soon as the response arrives, and null once the transfer is over on
	 * either status branch.
	 */
	public static boolean downloadToFile(final String remoteFileUrl, final String targetFile, final Action<ChannelObjects> channalAction ){
		boolean bOk = false;
		try{
			long cost_before_downloading_begin = System.currentTimeMillis(); 
			InputStream is = null;
			HttpParams httpParameters = new BasicHttpParams();
			// Connect timeout 15000 ms and socket read timeout 30000 ms, both in milliseconds.
			int timeoutConnection = 15000;
			HttpConnectionParams.setConnectionTimeout( httpParameters , timeoutConnection);
			int timeoutSocket = 30000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			HttpGet httpGet = new HttpGet( remoteFileUrl );
			HttpClient httpClient = new DefaultHttpClient(httpParameters);
			HttpResponse response = httpClient.execute(httpGet);
			 is = response.getEntity().getContent();
			 // Handed over before the status is checked, so the holder can abort even an error
			 // response.
			 if( channalAction != null ){
				 ChannelObjects result = new ChannelObjects(httpGet, is);
				 channalAction.execute( result);
			 }
			int statusCode = response.getStatusLine().getStatusCode();
			// Accepts 200 to 399; for example 404 goes to the else branch and leaves the file
			// untouched.
			if( statusCode < 400 && statusCode >= 200 ){
				
				FileOutputStream fos = new FileOutputStream( targetFile );
				try {
					int nReadSize = 0;
					byte[] buffer = new byte[NetworkTransferBufSize ];
					// Stops when read returns 0 or -1.
					while((nReadSize = is.read(buffer)) > 0) {
						fos.write(buffer, 0, nReadSize);
					}
					long nMills = System.currentTimeMillis();
					LogRoot.getLogger().info("download " + remoteFileUrl  + " to " + targetFile + "..." + "cost " + ( nMills - cost_before_downloading_begin ) + "ms");
					// The finally block still runs after this return: it closes both streams and
					// sends null to the action.
					return true;
				} catch (Exception e) {
					// The partially written file is removed below, and control falls through to
					// return bOk, which is false.
					LogRoot.getLogger().error( e );
					e.printStackTrace();
					// 删除可能存在的
					File fTemp = new File(targetFile);
					if( fTemp.exists() ){
						fTemp.delete();
					}
				} finally{
					if( is != null ){
						is.close();
					}
					if( fos != null ){
						fos.close();
					}
					if( channalAction != null ){
						channalAction.execute(null);
					}
				}
				
			} else {
				// Nothing is written for an error status; the stream and the caller are released all the same.
				is.close();
				if( channalAction != null ){
					channalAction.execute(null);
				}
			}
		} catch (Exception e){
			// Also reached when a close in the inner finally throws after the return true, which
			// replaces that return, so the file is deleted and false is returned.
			File fTemp = new File(targetFile);
			if( fTemp.exists() ){
				fTemp.delete();
			}
			// Guarded so that a failure inside the logger cannot escape this method.
			try{
				LogRoot.getLogger().error(e);
			}catch(Exception ne ){
				
			}
			
		}
		return bOk;
	}
	public static boolean downloadToFile(String remoteFileUrl,String targetFile){
		return downloadToFile(remoteFileUrl, targetFile, null);
	}

	
	

	
	/**
	 * Uses HttpURLConnection and buffers the whole body in memory; returns null on a rejected
	 * status or on any exception.
	 */
	public static byte[] downloadData( String remoteFileUrl ){
		try{
			long cost_before_downloading_begin = System.currentTimeMillis();
			URL url = new URL(remoteFileUrl);
			// 返回一个 URLConnection 对象，它表示到 URL 所引用的远程对象的连接。 
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// 设置连接超时为15秒，读取超时为30秒
			conn.setConnectTimeout(15 * 1000);
			conn.setReadTimeout(30*1000);
			conn.setRequestProperty("User-agent", "sa.a.hc");
			int responseCode = conn.getResponseCode();
			// 200 to 300 pass; for example 204 passes and 301 returns null.
			if (responseCode > 300 || responseCode < 200) {
				return null;
			}
			
			InputStream is = null;
			try{
				
				// A failure to open the body stream returns null before any bytes are read.
				try{
					 is = conn.getInputStream();
				} catch (Exception e) {
					LogRoot.getLogger().error( e );
					return null;
				}
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				int nReadSize = 0;
				byte[] buffer = new byte[NetworkTransferBufSize ];
				while((nReadSize = is.read(buffer)) > 0) {
					baos.write(buffer, 0, nReadSize);
				}
				long nMills = System.currentTimeMillis();
				LogRoot.getLogger().info("download " + remoteFileUrl + "..." + "cost " + ( nMills - cost_before_downloading_begin ) + "ms");
				return baos.toByteArray();
			}catch (Exception e) {
				LogRoot.getLogger().error( e );
			}
			finally {
				if (is != null) {
					is.close();
				}
			}
			return null;
		} catch (Exception e) {
			LogRoot.getLogger().error( e );
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Resumes a download by appending to targetFile from its current length; an answer other than
	 * 206 (Range ignored) writes the file from the start. Results go to
	 * handler, not a return value. Cancellation calls onInterrupted(null), a failure calls
	 * onInterrupted(e), and success calls onCompleted.
	 */
	public static void downloadToFileContinue(String remoteFileUrl,String targetFile,IFileDownloadEventsHandler handler){
		// Marked active before the first cancel check, so even a task cancelled at once counts as
		// activated.
		handler.setHasActived(true);
		if(! handler.allowDownload() ){
			handler.onInterrupted(null);
			LogRoot.getLogger().info("downloading task caneled...@1" + remoteFileUrl );
			return;
		}
		long cost_before_downloading_begin = System.currentTimeMillis(); 
		InputStream is = null;
		HttpParams httpParameters = new BasicHttpParams();
		int timeoutConnection = 15000;
		HttpConnectionParams.setConnectionTimeout( httpParameters , timeoutConnection);
		int timeoutSocket = 30000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		// Bytes already on disk; stays 0 when the path is missing or is not a regular file.
		long existedSize = 0;
		File fexisted = new File(targetFile);
		if( fexisted.exists() && fexisted.isFile() ){
			existedSize = fexisted.length();
		}
		
		try{
			
			HttpGet httpGet = new HttpGet( remoteFileUrl );
			// For example, 1000 bytes on disk requests "bytes=1000-", the rest from offset 1000.
			httpGet.addHeader("Range", "bytes="+ existedSize +"-");
			HttpClient httpClient = new DefaultHttpClient(httpParameters);
			LogRoot.getLogger().info("downloading begin..." + remoteFileUrl );
			// Fires before execute, so it comes before any network wait.
			handler.onStart();
			HttpResponse response = httpClient.execute(httpGet);
			is = response.getEntity().getContent();
			ChannelObjects cobj = new ChannelObjects(httpGet, is);
			// Visible to the handler while the transfer runs; the outer finally clears it on every
			// exit after this point, early returns included.
			handler.setChannelObjects(cobj);
			
			int statusCode = response.getStatusLine().getStatusCode();
			
			// Second cancel check, catching a cancel that happened while connecting.
			if(! handler.allowDownload() ){
				handler.onInterrupted(null);
				LogRoot.getLogger().info("downloading task caneled...@2" + remoteFileUrl );
				return;
			}
			
			// A non-2xx status reports an exception and writes nothing to the file.
			if(  statusCode < 200 || statusCode >= 300  ){
				// TODO:需要明确定义异常类型...
				handler.onInterrupted( new Exception("http code is not ok..." + statusCode ) );
				return;
			}
			// A server that ignores Range answers 200 with the whole body, so the file starts over.
			if( statusCode != 206 ){
				existedSize = 0;
			}
			// The total is what the server still sends plus what is on disk; for example 1000
			// bytes on disk and Content-Length 4000 give 5000.
			long contentSize  = response.getEntity().getContentLength();
			long totalSize = contentSize +  existedSize;
			handler.onPrepared(totalSize);
			
			FileOutputStream fos  = null;
			try{
				// Appends only when resuming; with existedSize 0 the file is truncated.
				fos = new FileOutputStream( targetFile  , existedSize > 0 );
				int nReadSize = 0;
				byte[] buffer = new byte[NetworkTransferBufSize ];
				while((nReadSize = is.read(buffer)) > 0) {
					// Checked after each read but before the write, so the chunk just read is
					// dropped and the file keeps only whole written chunks for a later resume.
					if(! handler.allowDownload() ){
						handler.onInterrupted(null);
						return;
					}
					fos.write(buffer, 0, nReadSize);
					// existedSize now tracks bytes on disk, so progress starts from the resumed
					// offset.
					existedSize += nReadSize;
					handler.onDownloadProgressChanged(existedSize, totalSize);
					
				}
			}finally{
				if( fos != null ){
					fos.close();
				}
			}
			
		} catch (Exception e) {
			// Any failure ends with onInterrupted(e) and no onCompleted.
			LogRoot.getLogger().error("downloadToFileContinue error..." + remoteFileUrl );
			LogRoot.getLogger().error( e );
			handler.onInterrupted(e);
			return;
		} finally{
			handler.setChannelObjects(null);
		} 
		
		// Reached only when the copy loop ended on its own, with no cancel and no exception.
		handler.onCompleted();
		long nMills = System.currentTimeMillis();
		LogRoot.getLogger().info("download " + remoteFileUrl  + " to " + targetFile + "..." + "cost " + ( nMills - cost_before_downloading_begin ) + "ms");
	}
	
	/**
	 * Builds a multipart form with MultipartEntityBuilder, text fields first and then files, and
	 * returns the raw response body. Only a 5000 ms connection timeout is set; a null textParams
	 * throws inside the try and ends in null.
	 */
	public static byte[] uploadFileViaPost2(String reqURL, Map<String, File> fileParams, Map<String, String> textParams){ 
		try {  
			DefaultHttpClient httpClient = new DefaultHttpClient(); 
			httpClient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1); 
			httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000); // 连接超时 


			HttpPost post = new HttpPost(reqURL); 

			// 创建待处理的表单   
			MultipartEntityBuilder meBuilder = MultipartEntityBuilder.create(); 

			// 将请求数据添加到表单中   
			for( Entry<String, String> entry : textParams.entrySet() ){
				meBuilder.addTextBody(entry.getKey(), entry.getValue());
			}


			// 将待上传的文件添加到表单中   
			if( fileParams != null && fileParams.size() > 0 ){
				for( Entry<String, File> entry : fileParams.entrySet() ){
					 meBuilder.addBinaryBody( entry.getKey(), entry.getValue());   	
				}
			} 

			// 将表单添加到请求对象中   
			post.setEntity(meBuilder.build()); 

			// 执行请求操作，并拿到结果（同步阻塞）   
			HttpResponse response =   httpClient.execute(post);     

			int code = response.getStatusLine().getStatusCode();  

			// A non-2xx status becomes an exception with the reason phrase, caught below and
			// turned into null.
			if(code<200 || code>=300){  
				throw new Exception(  response.getStatusLine().getReasonPhrase() );  
			}  

			InputStream stream = response.getEntity().getContent();   
			return StreamToolkit.readRawFromStream(stream);

		} catch (Exception e) { 
			LogRoot.error(e);
		} catch(Error e ){
			LogRoot.error(new Exception(e));
		}

		return null;  

	}  
	
	/**
	 * Writes a multipart body by hand over HttpURLConnection in the order text parts, file parts,
	 * closing boundary. The response is read as lines joined without separators and returned as
	 * bytes in the platform default charset; null on any exception.
	 */
	public static byte[] uploadFileViaPost( String uploadUrl , Map<String, File> fileParams, Map<String, String> textParams) {
		try {
			// A random UUID keeps the boundary from clashing with field or file content.
			String BOUNDARY = UUID.randomUUID().toString() + "--"; //	边界标识   随机生成
			String PREFIX = "--" , LINE_END = "\r\n";
			String CONTENT_TYPE = "multipart/form-data"; //	内容类型

			StringBuilder sb = new StringBuilder();
			URL url =new URL(uploadUrl);

			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setReadTimeout(5 * 1000); 	//	读取超时
			conn.setDoInput(true);// 允许输入
			conn.setDoOutput(true);	// 允许输出
			conn.setUseCaches(false); // 不允许使用缓存
			conn.setRequestMethod("POST");
			conn.setRequestProperty("connection", "keep-alive");	//	keep-alive
			conn.setRequestProperty("Charsert", "UTF-8");	//	UTF-8
			conn.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary=" + BOUNDARY);
			//	首先组拼文本类型的参数
			for ( Entry<String, String > entry : textParams.entrySet() ) {
				sb.append(PREFIX);
				sb.append(BOUNDARY);
				sb.append(LINE_END);
				sb.append("Content-Disposition: form-data; name=\""+entry.getKey()+"\"" + LINE_END);
				sb.append(LINE_END);
				sb.append(entry.getValue());
				sb.append(LINE_END);
			}
			// Opened only after every request property is set, because HttpURLConnection rejects
			// header changes once it is connected.
			DataOutputStream outStream = new DataOutputStream(conn.getOutputStream());
			outStream.write(sb.toString().getBytes());
			//	发送文件数据
			if (fileParams!=null) {
				for(Entry<String, File> file: fileParams.entrySet()) {
					StringBuilder sb1 = new StringBuilder();
					sb1.append(PREFIX);
					sb1.append(BOUNDARY);
					sb1.append(LINE_END);
					//	name 请求参数名称    		filename 文件名，上传到服务器上看到的名称, 以实际的为准
					sb1.append("Content-Disposition: form-data; name=\""+file.getKey()+"\"; "+"filename=\""+file.getValue().getName()+"\""+LINE_END);
					sb1.append("Content-Type: application/octet-stream; charset="+"UTF-8"+LINE_END);
					sb1.append(LINE_END);

					outStream.write(sb1.toString().getBytes());
					InputStream  is = new FileInputStream(file.getValue());
					try {
						byte[] buffer =new  byte[NetworkTransferBufSize];
						int len = 0;
						while ((len=is.read(buffer))!=-1) {
							outStream.write(buffer, 0, len);
						}
					} finally {
						is.close();
					}
					// The CRLF ends this file part before the next boundary.
					outStream.write(LINE_END.getBytes());
				}
			}

			//	请求结束标识
			byte[] end_data =(PREFIX + BOUNDARY + PREFIX + LINE_END ).getBytes();
			outStream.write(end_data);
			outStream.flush();

			int res  = conn.getResponseCode();
			if (res==200) {
			}
			// For an error status HttpURLConnection throws here, so such answers end in null
			// through the catch.
			InputStream in=conn.getInputStream();
			InputStreamReader isReader = new InputStreamReader(in);
			BufferedReader bufReader = new BufferedReader(isReader);
			String line = "";
			String data = "";
			while((line = bufReader.readLine()) != null){
				data += line;
			}
			outStream.close();
			conn.disconnect();

			return data.getBytes();
		} catch (Exception e) {
			LogRoot.error(e);
		}
		return null;
	}
	
	/**
	 * Sends data as the raw request body under a form-urlencoded content type; returns the
	 * response body for 2xx, otherwise null.
	 */
	public static byte[] downloadDataViaPost( String remoteFileUrl , byte[] data ){
		HttpClient client=new DefaultHttpClient();  
		HttpPost post=new HttpPost();  
		try {  
			URI uri=new URI(remoteFileUrl);  
			post.setURI(uri);  

			HttpEntity entity=new  ByteArrayEntity(data);   
			post.setEntity(entity);  

			post.addHeader("Content-type", "application/x-www-form-urlencoded");  
			HttpResponse response=client.execute(post);  
			int code = response.getStatusLine().getStatusCode();  
			if(code<200 || code>=300){  
				throw new Exception(  response.getStatusLine().getReasonPhrase() );  
			}  

			InputStream stream = response.getEntity().getContent();   
			return StreamToolkit.readRawFromStream(stream);
		} catch (Exception e) {
			LogRoot.error(e);
		}  
		return null;  

	}
	
	/**
	 * Sends the file's bytes as the whole request body with no multipart framing; returns the
	 * response body for 2xx, otherwise null.
	 */
	public static byte[] uploadSingleFileViaPost( String remoteFileUrl , String localFilePath ){
		HttpClient client = new DefaultHttpClient();  
		HttpPost post= new HttpPost();  
		try {  
			URI uri=new URI(remoteFileUrl);  
			post.setURI(uri);  

			//file文件，HttpEntity  
			HttpEntity entity=new FileEntity( new File(localFilePath), "application/java-achive" );   
			post.setEntity(entity);  

			post.addHeader("Content-type", "application/x-www-form-urlencoded");  
			HttpResponse response=client.execute(post);  
			int code = response.getStatusLine().getStatusCode();  
			if(code<200 || code>=300){  
				throw new Exception(  response.getStatusLine().getReasonPhrase() );  
			}  

			InputStream stream = response.getEntity().getContent();   
			return StreamToolkit.readRawFromStream(stream);
		} catch (Exception e) {
			LogRoot.error(e);
		}  
		return null; 
	}

	
}
