/*
 * Runs as a startup job. It first issues INITIALIZE_DATA, then checks the workspace build name
 * against the known genome builds. It falls back to hg19 when the name is null, the list is null
 * or the name is not found. Any exception is logged and the job still reports true.
 */
package com.telvizo.cgh.application.framework;

import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.exception.CGHException;

import org.apache.log4j.Logger;

public class CGHAppStartup extends BeforeInit {

	private final static Logger objLogger = Logger
			.getLogger(CGHAppStartup.class.getName());

	@Override
	public boolean doJob() {
		boolean rc = true;
		WorkSpace space = WorkSpace.getInstance();
		// The command runs before the check, so the name read below is whatever the workspace
		// holds afterwards.
		callCommand("INITIALIZE_DATA");
		try {

			String cghdefaultBuild = space.getBuidName();
			boolean isValidBuild = false;
			if (cghdefaultBuild != null) {
				String[] availableBuilds = GenomeBuild.getAllGenomeBuilds();
				if (availableBuilds != null) {
					for (int iCtr = 0; iCtr < availableBuilds.length; iCtr++) {
						if (cghdefaultBuild.equals(availableBuilds[iCtr])) {
							isValidBuild = true;
							break;
						}
					}
				}
			}
			if (!isValidBuild) {
				// For example, a stored name missing from getAllGenomeBuilds(), or a null name,
				// ends here and is replaced by hg19.
				space.setBuidName("hg19");
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			final CGHException cghe = new CGHException(ex);
			objLogger.error(cghe);
		}

		// rc stays true on every path, including after a caught exception.
		return rc;
	}

}
