/*
 * Reads the result file name once an analyzer is present in the shared workspace, then on success
 * asks the user on Windows whether to open that file in a browser; doJob must run first because
 * dialogOnSuccess reads the field it sets.
 */
package com.telvizo.Seq.application.worker;

import com.telvizo.Seq.Algorithms.Analyzer;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.worker.Worker;
import com.telvizo.labs.lsibeans.BrowserLauncher;

import javax.swing.JOptionPane;

/**
 * Offers to open the enriched interval report after the analysis.
 */
public class WEnrichedIntervals extends Worker {

	/**
	 * Stays null until doJob runs; while null, no dialog appears.
	 */
	private String outPutFile = null;

	public WEnrichedIntervals() {
		
	}

	public boolean doJob() {
		WorkSpace ws = WorkSpace.getInstance();
		// Returning false marks the job failed when no analyzer is stored.
		Analyzer analyzer = (Analyzer) ws.get(190329);
		if (analyzer == null)
			return false;
        // The name comes from a static field, not from this analyzer instance.
        outPutFile = Analyzer.resfileName;

        if (outPutFile == null || outPutFile == "")
			return true;
		return true;
	}

	public void dialogOnSuccess() {
		String OS = System.getProperty("os.name");
		String url = outPutFile;
		String msg = "Do you want to see Enriched Interval Report?";
		String title = outPutFile;
		if (url != null && OS != null && OS.toLowerCase().startsWith("win")) {
			int choice = JOptionPane.showConfirmDialog(CGHUIManager.frame, msg, title, JOptionPane.YES_NO_OPTION);
			switch (choice) {
			case JOptionPane.YES_OPTION:
				try {
					// The raw path is prefixed with the file scheme.
					BrowserLauncher.openURL("file://"+url);
				} catch (Exception e) {
					e.printStackTrace();
				}
			case JOptionPane.NO_OPTION:
				break;
			}
		}
	}

}
