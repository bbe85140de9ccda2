/*
 * Callbacks and shared state for downloadToFileContinue: allowDownload is polled to cancel,
 * lifecycle events report progress, and the live channel is held during transfer.
 */
package com.dradator.common.remote;

public interface IFileDownloadEventsHandler {
	
	boolean allowDownload();

	void onInterrupted( Exception e );

	void onCompleted();

	void onDownloadProgressChanged(long existedSize, long totalSize);

	void onPrepared(long totalSize);

	void onStart();

	void onPreparing();
	void setChannelObjects(ChannelObjects cobj);
	ChannelObjects getChannelObjects();
	public boolean hasActived();
	public void setHasActived( boolean hasActived ); 
	
}
