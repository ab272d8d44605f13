/*
 * Compares the server version cached on disk with the one the server reports now, and ends the
 * process if they differ.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.AppUpgrade;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.RDBMSDiskCache;

import org.apache.log4j.Logger;

/**
 * <code>WCheckServerBeforeClosing.java</code> Class extends the {@link Worker}. It
 * checks that the database server version has not changed and terminates the
 * application if it has.
 * 
 */
public class WCheckServerBeforeClosing extends Worker {

	private static final Logger logger = Logger.getLogger(WCheckServerBeforeClosing.class.getName());

	@Override
	public boolean doJob() {
		if (AbstractPersistenceType.getInstance().isRDBMS()) {
			String serverVersion = RDBMSDiskCache.getInstance().keyValue("Server_Version");
			String currentServerVersion = null;
			// A missing or empty cached version skips the comparison.
			if (serverVersion != null && serverVersion.length() > 0) {
				try {
					currentServerVersion = AppUpgrade.getCurrentServerVersion();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A failed lookup leaves this null, so the check is skipped rather than ending the
				// process.
				if (currentServerVersion != null) {
					// Case is ignored, so "V1" and "v1" count as the same version.
					if (!serverVersion.equalsIgnoreCase(currentServerVersion)) {
						logger.error("Both versions of servers are different terminate the system:"
								+ serverVersion + " :: " + currentServerVersion);
						System.exit(0);
					}
				}
			}
		}

		// Reached whenever the process was not ended.
		return true;
	}

}
