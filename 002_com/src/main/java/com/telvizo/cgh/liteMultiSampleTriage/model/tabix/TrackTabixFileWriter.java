/*
 * Compresses each listed file by handing it to a Formatter, with the output written next to the
 * input under the same absolute path plus ".gz". It logs the start, the completion and the elapsed
 * seconds.
 */
package com.telvizo.cgh.liteMultiSampleTriage.model.tabix;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Logger;

public class TrackTabixFileWriter {

	private static Logger objLogger = Logger.getLogger(TrackTabixFileWriter.class.getName());
	private String[] filePath = null;

	public TrackTabixFileWriter(String[] filePath) {
		this.filePath = filePath;
	}

	public void writeData() throws IOException {

		objLogger.debug("Started creating necessary files for bed file.....");
		long startTime = System.currentTimeMillis();
		// A failure on one file is only printed, and the loop moves on to the next path.
		for (String filePath : this.filePath) {
			File inputFile = new File(filePath);
			// For example, relative path x.bed becomes <absolute dir>/x.bed.gz.
			File outputFile = new File(inputFile.getAbsolutePath() + ".gz");
			Formatter formatter = new Formatter();
			try {
				formatter.format(inputFile, outputFile);
			} catch (InterruptedException | IOException e) {
				e.printStackTrace();
			}
		}
		objLogger.debug("Completed creation of (.gz) and (.tbi) files....");
		long endTime = System.currentTimeMillis();
		long total = endTime - startTime;
		// Converts milliseconds to seconds, so 2500 ms is logged as 2.5.
		objLogger.debug("Total time required : " + (double) total / 1000);
	}
	
}
