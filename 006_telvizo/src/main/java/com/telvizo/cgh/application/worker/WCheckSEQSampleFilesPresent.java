package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.util.CGHUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * This class checks the presence of SEQ samples
 * 
 */
@SuppressWarnings("serial")
public class WCheckSEQSampleFilesPresent extends Worker {

	/**
	 * Resolved once when the class loads, so a later change to CGHDataDirectory is not seen here.
	 */
	private static final String readsFolderPath = CGHUtil.getProperty(
			"CGHDataDirectory") + "/Reads";

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telvizo.cgh.application.worker.Worker#doJob()
	 */
	public boolean doJob() {
		
		String[] sampleFiles = getAllSEQSampleFiles();

		// A missing or empty Reads folder fails with 31258 before the tracks are checked.
		if (sampleFiles == null || sampleFiles.length == 0) {
			errorCode = 31258;
			return false;
		}
		
		ArrayList tracks = WorkSpace.getInstance().getTracks().getAllTracks();
		if(tracks == null || tracks.size() == 0) {
			errorCode = 31259;
			return false;
		}
		// The file names are stored under key 190343 only when both checks pass.
		WorkSpace.getInstance().set(190343, sampleFiles);
		return true;

	}
	
	/**
	 * returns all SEQ Sample files present
	 * 
	 * @return names of the files in the reads folder, empty if the folder is missing
	 */
	private static String[] getAllSEQSampleFiles() {

		File f = new File(readsFolderPath);

		String fileList[] = new String[] {};

		if (f.exists() && f.isDirectory()) {
			// File.list returns null on an I/O error, and doJob treats that like no files.
			fileList = f.list();
		}
		return fileList;
	}

}
