package com.telvizo.qccharttool.metricsevaluation;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Whole-file text helpers used to export and import metric sets, queries and tables.
 */
public class FileLogger {

	/**
	 * Appends the text to the file, creating it when missing.
	 */
	public static void writeToFile(String fileName, String data) throws IOException {
		// The true flag opens the file for appending. Writing the same export twice doubles the
		// content; delete the file first to replace it.
		BufferedWriter writer = new BufferedWriter(new FileWriter(fileName, true));
		try {
			writer.write(data);
		} finally {
			// Closing in finally releases the file even when the write throws.
			writer.close();
		}
	}

	/**
	 * Deletes the file; true when it was deleted.
	 */
	public static boolean deleteFile(String fileName) {
		return new File(fileName).delete();
	}

	/**
	 * The whole content of the text file, lines joined with the line separator.
	 */
	public static String readFile(String fileName) throws IOException {
		StringBuilder contents = new StringBuilder();
		BufferedReader reader = new BufferedReader(new FileReader(fileName));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				// Every line gets the platform separator, even the last one. A file without a
				// final newline reads back with one added, and its line endings become the
				// platform's.
				contents.append(line).append(System.getProperty("line.separator"));
			}
		} finally {
			reader.close();
		}
		return contents.toString();
	}
}
