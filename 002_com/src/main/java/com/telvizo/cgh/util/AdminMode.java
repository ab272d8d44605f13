package com.telvizo.cgh.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.log4j.Logger;

/**
 * Tells whether the program runs with the operating system's administrator rights, which the
 * database backup and restore need.
 */
public class AdminMode {

	private static Logger objLogger = Logger.getLogger(AdminMode.class.getName());

	/**
	 * On Windows "net session" succeeds only for an administrator; elsewhere the user id must be
	 * 0 (root). Any failure to find out counts as not administrator.
	 */
	public boolean isRunningAsAdmin() {
		try {
			if (System.getProperty("os.name").toLowerCase().startsWith("windows")) {
				// Error output is merged into the same stream, so reading one stream drains all
				// output.
				Process process = new ProcessBuilder("net", "session").redirectErrorStream(true).start();
				// The output is read fully before waitFor, so a full pipe cannot block the
				// command.
				process.getInputStream().readAllBytes();
				return process.waitFor() == 0;
			}
			Process process = new ProcessBuilder("id", "-u").redirectErrorStream(true).start();
			String uid;
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
				uid = reader.readLine();
			}
			// Requires both a zero exit code and the uid "0".
			return process.waitFor() == 0 && uid != null && uid.trim().equals("0");
		} catch (Exception e) {
			objLogger.error("Could not find out whether the program runs as administrator", e);
			if (e instanceof InterruptedException) {
				// The interrupt flag is restored so the caller still sees the interrupt.
				Thread.currentThread().interrupt();
			}
			return false;
		}
	}
}
