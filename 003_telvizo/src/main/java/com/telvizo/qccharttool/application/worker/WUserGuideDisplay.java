/*
 * Opens the user guide file from the help folder under the working directory in the desktop's
 * default viewer.
 */
package com.telvizo.qccharttool.application.worker;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.worker.Worker;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class WUserGuideDisplay extends Worker {

	private static final Logger objLogger = Logger
			.getLogger(WUserGuideDisplay.class.getName());

	@Override
	public boolean doJob() {
		objLogger.debug(CGHUtil.getDebugMsg(
				1130, "doJob"));
		java.awt.Desktop desktop = null;
		String currentDir = System.getProperty("user.dir");
		// The file name comes from message 31494, so changing that message changes which file is
		// opened.
		String guidePath = currentDir + "/help/"+CGHMessages.getMessage(31494);
		File file = new File(guidePath);
		// A missing file shows an error dialog but returns true, while a desktop without Desktop
		// support falls through and returns false with no message.
		if (!file.exists()) {
			JOptionPane.showMessageDialog(CGHUIManager.getInstance().frame,
					"User guide is not available.", "Error",
					JOptionPane.ERROR_MESSAGE);
			return true;

		} else {
			if (Desktop.isDesktopSupported()) {
				desktop  = Desktop.getDesktop(); 
				try {
					desktop.open(file);
					return true;
				} catch (IOException e) {
					// An I/O error while opening the file is logged and printed, and the job
					// fails.
					objLogger.error(new CGHException(1000, e)
					.toString());
					e.printStackTrace();
					return false;
				}
			}
		}
		return false;
	}

}
