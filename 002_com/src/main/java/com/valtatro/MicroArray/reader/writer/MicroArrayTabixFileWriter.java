/*
 * Compresses a text file through MicroArrayTabixFormatter into a sibling file named with ".gz"
 * appended, and logs how long the step took. The target file is created empty first, then filled
 * by format.
 */
package com.valtatro.MicroArray.reader.writer;

import com.telvizo.cgh.exception.CGHException;
import com.valtatro.MicroArray.util.MicroArrayTabixFormatter;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Logger;

public class MicroArrayTabixFileWriter {

	private static Logger objLogger = Logger
			.getLogger(MicroArrayTabixFileWriter.class.getName());

	private String filePath = null;

	/**
	 * Constructor to MicroArrayTabixFileWriter
	 * 
	 * @param filePath
	 */
	public MicroArrayTabixFileWriter(String filePath) {

		this.filePath = filePath;

	}

	public void writeData() throws IOException {

		MicroArrayTabixFormatter objTabixFormatter = null;

		objLogger.debug("Started creating necessary files for text file.....");

		long lngShWgsFilesCreatedStartTime = System.currentTimeMillis();

		File uncompressedFile = new File(this.filePath);

		// For a path such as data/x.txt this gives the absolute path of data/x.txt.gz, resolved
		// against the working directory.
		File compressedFile = new File(
				(uncompressedFile.getAbsolutePath() + ".gz"));

		// Does nothing if the .gz file already exists; an IOException here reaches the caller
		// before the formatter runs.
		compressedFile.createNewFile();

		objTabixFormatter = new MicroArrayTabixFormatter();

		try {
			// An interruption is only logged; an IOException, such as a failed index, is logged
			// and thrown on to the caller.
			objTabixFormatter.format(uncompressedFile, compressedFile);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
			objLogger.error(new CGHException(1000,
					e1));
		} catch (IOException e) {
			e.printStackTrace();
			objLogger.error(new CGHException(1000,
					e));
			throw e;
		}

		objLogger
				.debug("Completed creation of (.gz) and (.tbi) files....");
		// Elapsed milliseconds divided by 1000.0 give seconds, so 2500 ms logs as 2.5.
		objLogger.debug("Total time required : "
				+ (((System.currentTimeMillis() - lngShWgsFilesCreatedStartTime) / 1000.0)));

	}
}
