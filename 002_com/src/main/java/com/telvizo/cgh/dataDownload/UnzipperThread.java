/*
 * Extracts one downloaded zip, described by a DownloadObj, on its own thread, then records the
 * result and removes the archive parts. A caller polls getExitCode: -1 while running or not yet
 * started, 0 after success, 1001 when extraction threw. On failure no entry goes to
 * DataDownloaderUsingURL.extractionLog and the parts are kept.
 */
package com.telvizo.cgh.dataDownload;

import java.io.File;
import java.util.Locale;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;

class UnzipperThread extends Thread {

	private  DownloadObj obj;
	private int exitCode = -1;
	public  DownloadObj getObj() {
		return obj;
	}

	UnzipperThread(DownloadObj aDownloadObj) {
		this.obj = aDownloadObj;
	}

	public void run() {

		try {
			unCompresseFile(obj.file);
			// This is reached only after extraction succeeded, and it maps the file key to the
			// remote key in the downloader's shared map.
			DataDownloaderUsingURL.extractionLog.put(obj.fileKey, obj.remoteKey);
			deleteAllZip(obj.file, obj.zipPartsCnt);		
			exitCode = 0; // This forcibly set the thread task status as finished
		} catch (ZipException e) {
			exitCode = 1001;
			e.printStackTrace();
		}
	}

	public synchronized int getExitCode() {
		return exitCode;
	}

	//Delete all zip parts
	private void deleteAllZip(File zipInputF, int partNum) {
		// Strips the last extension to get a prefix, for example "/d/a.zip" becomes "/d/a". It
		// then deletes each numbered part name and one final name. Missing files are skipped, and
		// a failed delete is logged, not thrown.
		String zipNamePrefix = null;

		String fullpath = zipInputF.getAbsolutePath();
		int p = fullpath.lastIndexOf('.');
		if (p > 0 && p < fullpath.length() - 1) { // there is a '.' and it's not the first or last char
			zipNamePrefix = fullpath.substring(0, p); // every char up to but not including the '.'
		} else {
			zipNamePrefix = fullpath;
		}

		// Locale.ENGLISH keeps the part numbers in ASCII digits whatever the default locale is.
		for (int i = 1; i <= partNum; i++) {		
			File zipFile = new File(zipNamePrefix   
					+ String.format(Locale.ENGLISH,DownloadMessages.getString("DataDownloaderUsingURL.107"), i));
			if (zipFile.exists()) {
				try {
					if (!zipFile.delete()) {
						DataDownloaderUsingURL.objLogger.error(DownloadMessages.getString("DataDownloaderUsingURL.108") + zipFile.getName()); 
					}
				} catch( Exception e) {
					DataDownloaderUsingURL.objLogger.error(DownloadMessages.getString("DataDownloaderUsingURL.108") + zipFile.getName()); 
				}
			}
		}	

		File zipFile = new File(zipNamePrefix   + DownloadMessages.getString("DataDownloaderUsingURL.110"));
		if (zipFile.exists()) {
			try {
				if (!zipFile.delete()) {
					DataDownloaderUsingURL.objLogger.error(DownloadMessages.getString("DataDownloaderUsingURL.108") + zipFile.getName()); 
				}
			} catch( Exception e) {
				DataDownloaderUsingURL.objLogger.error(DownloadMessages.getString("DataDownloaderUsingURL.108") + zipFile.getName()); 
			}
		}	

	}


	private void unCompresseFile(File file) throws ZipException {

		DataDownloaderUsingURL.objLogger.debug(DownloadMessages.getString("DataDownloaderUsingURL.113") + file.getAbsolutePath()); 
		ZipFile zipFile = new ZipFile (file.getAbsolutePath());
		try {
			// Extracts into the archive's own directory. The error is printed and rethrown so that
			// run records 1001.
			zipFile.extractAll(file.getParent());
		} catch (ZipException e) {
			e.printStackTrace();
			throw e;
		}
		DataDownloaderUsingURL.objLogger.debug(DownloadMessages.getString("DataDownloaderUsingURL.116") + file.getAbsolutePath()); 

	}


}
