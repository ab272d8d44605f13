package com.telvizo.cgh.dataDownload;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;

import org.apache.commons.io.FileUtils;

class DownloadObj implements Runnable {
	/**
	 * Result codes: -1 not finished, 0 done, 100 malformed URL, 200 timeout, 300 unknown host, 400
	 * other I/O error, 500 anything else.
	 */
	public static final int UNKNOWN_HOST = 300;
	public static final int SOCKET_TIMEOUT = 200;

	boolean doUnzip;

	File file;
	String fileKey;
	int zipPartsCnt;
	String remoteKey;

	/**
	 * -1 -> not finished
	 * 
	 * 0 -> finish with no errors
	 */
	int returnCode = -1;

	public synchronized int getReturnCode() {
		return returnCode;
	}

	public synchronized void setReturnCode (int returnCode) {
		this.returnCode = returnCode;
	}
	
	/**
	 * 
	 * @param _doUnzip
	 *            is this object downloads a compressed file?
	 * @param _f
	 *            save to file *_f*
	 * @param _key
	 *            the key of the file
	 * @param _remoteKey
	 *            the URL to download the file from
	 * @param _zipPartsCnt
	 *            for compressed objects, how many parts that should be joined
	 */
	public DownloadObj(boolean _doUnzip, File _f, String _key,
			String _remoteKey, int _zipPartsCnt) {
		this.doUnzip = _doUnzip;
		this.file = _f;
		this.fileKey = _key;
		this.zipPartsCnt = _zipPartsCnt;
		this.remoteKey = _remoteKey;
	}

	/**
	 * Downloads the remote file to the local file and records the result
	 * code.
	 */
	@Override
	public void run() {
		try {
			// Connect and read timeouts are both 300000 ms, which is five minutes each.
			FileUtils.copyURLToFile(new URL(remoteKey), file, 300000, 300000);
			DataDownloaderUsingURL.objLogger.debug(DownloadMessages
					.getString("DataDownloaderUsingURL.122") + fileKey);
			setReturnCode(0);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			setReturnCode(100);
		} catch (SocketTimeoutException e)
		{
			setReturnCode(SOCKET_TIMEOUT);
		} catch (UnknownHostException e) {
			setReturnCode(UNKNOWN_HOST); // Unknown host
		} catch (IOException e) {
			// Errors encountered while downloading the file
			DataDownloaderUsingURL.objLogger.debug(e.getMessage());
			setReturnCode(400);
		} catch (Exception e) {
			setReturnCode(500);
		}
	}

	public synchronized boolean isDownloadFinished() {
		return getReturnCode() != -1;
	}

	/**
	 * Blocks until the download has finished.
	 */
	public void waitForCompletion()
	{
		// Polls every 2 s until run sets a code. An interrupt is only printed and the wait goes
		// on, so this never returns early.
		while (getReturnCode() == -1)
		{
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}		
	}

}
