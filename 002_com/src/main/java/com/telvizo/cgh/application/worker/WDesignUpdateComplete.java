/*
 * Finishes a design update. It reads the eArray properties file and deletes the zip file it names,
 * then deletes each path stored under FILES_DESIGN_IMPORT. When design IDs were imported, it sets
 * DESIGN_UPDATED_FROM_EARRAY and shows a dialog listing them.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.util.CGHUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.cgh.ui.CYTOMessageKeys;

public class WDesignUpdateComplete extends Worker {
	private static Logger objLogger = Logger.getLogger(WDesignUpdateComplete.class.getName());
	private static WorkSpace ws = WorkSpace.getInstance();

	/**
	 * Public static flag set to true once a completion dialog is shown. This class never resets
	 * it.
	 */
	public static boolean DESIGN_UPDATED_FROM_EARRAY = false;
	
	@Override
	public boolean doJob() {
		// The properties path comes from the EARRAY_CONFIG setting, falling back to
		// "config/eArrayConfig.properties".
		try (FileInputStream in = new FileInputStream(
				CGHUtil.getProperty("EARRAY_CONFIG", "config/eArrayConfig.properties"));) {
			Properties p = new Properties();
			p.load(in);
			// The zip path is the "zipFolder" property, a separator and the "zipFileName"
			// property.
			CGHUtil.deleteFile(p.getProperty("zipFolder") + File.separator + p.getProperty("zipFileName"));
			String[] emails = (String[]) ws.get(CGHWorkspaceKeys.FILES_DESIGN_IMPORT);
			
			for(String email : emails) {
				CGHUtil.deleteFile(email);
			}
		} catch (IOException e) {
			objLogger.error(new CGHException(e));
		}
		
		String[] files = (String[]) WorkSpace.getInstance().get(CytoWorkspaceKeys.FILES_DESIGN_ID_IMPORT);
		
		if(files != null) {
			// IDs are joined one per line: {"D1", "D2"} gives "D1\nD2" in the message pattern.
			String name = files[0];
			
			for(int i=1; i<files.length; i++) {
				name += "\n" +files[i];
			}
			DESIGN_UPDATED_FROM_EARRAY=true;
			CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
					CGHMessages.getPattern(CYTOMessageKeys.UPDATED_SUCCESSFULLY, new String[] { name }),
					CGHMessages.getMessage(CYTOMessageKeys.UPDATE_COMPLETE), JOptionPane.INFORMATION_MESSAGE);
		}
		
        return true;
	}
}
