/*
 * Holds an initialization step whose doJob does no work and returns true. Alongside it are helpers
 * that choose product-specific help, quick-start and tutorial file names from properties and test
 * whether a path exists on disk.
 */
package com.telvizo.cgh.application.framework;

import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;

import java.io.File;

import org.apache.log4j.Logger;

@Deprecated
public class HelpMenuCreator extends AfterInit {

	private static Logger objLogger = Logger.getLogger( HelpMenuCreator.class.getName() );

	private String helpFilePath = null;
	private String quickStartFilePath = null;
	private String tutorialFilePath = null;

	public boolean doJob() {
		return true;
	}

	/**
	 * Function to check the existence of given file in system
	 * @param filePath
	 * @return existence of given file : true - exists , false - not exists
	 */
	private boolean fileExist(String filePath) {
		// A null path gives false without touching the file system. Any exception from the check
		// is logged as CGHException 1000 and also gives false.
		boolean bExist = false;
		if (filePath != null) {
	        try {
	        	File file = new File(filePath);
	        	bExist = file.exists();
	        } catch (Exception ex) {
	        	objLogger.error( new CGHException(1000, ex) );
	        }
		}
		return bExist;
	}

	private void updateSwitchContextMenu() {
	}

	private String getHelpPdf() {
		// Product checks run in a fixed order with CGH first, so the first true one decides which
		// property key is read. If none is true, the result is null.
		if (CGHUtil.isCGH())
			return CGHUtil.getProperty("cgh.helpFileName");
		else if (CGHUtil.isCH3())
			return CGHUtil.getProperty("ch3.helpFileName");
		else if (CGHUtil.isChIP())
			return CGHUtil.getProperty("chip.helpFileName");
		else if (CGHUtil.isGenomicViewer())
			return CGHUtil.getProperty("genomicviewer.helpFileName");
		else
			return null;
	}
	
	private String getHelpQuickStart() {
		// Uses the same selection order as getHelpPdf but reads the QuickStartFileName keys.
		if (CGHUtil.isCGH())
			return CGHUtil.getProperty("cgh.QuickStartFileName");
		else if (CGHUtil.isCH3())
			return CGHUtil.getProperty("ch3.QuickStartFileName");
		else if (CGHUtil.isChIP())
			return CGHUtil.getProperty("chip.QuickStartFileName");
		else if (CGHUtil.isGenomicViewer())
			return CGHUtil.getProperty("genomicviewer.QuickStartFileName");
		else
			return null;
	}
	
	private String getTutorial() {
		// Uses the same selection order again with the TutorialFileName keys.
		if (CGHUtil.isCGH())
			return CGHUtil.getProperty("cgh.TutorialFileName");
		else if (CGHUtil.isCH3())
			return CGHUtil.getProperty("ch3.TutorialFileName");
		else if (CGHUtil.isChIP())
			return CGHUtil.getProperty("chip.TutorialFileName");
		else if (CGHUtil.isGenomicViewer())
			return CGHUtil.getProperty("genomicviewer.TutorialFileName");
		else
			return null;
	}
	
}
