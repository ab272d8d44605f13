/*
 * Checks that the eArray service accepts the current user's credentials, and tells the user the
 * result in a dialog. init() loads application and port from the eArray properties file, takes the
 * user name and password from the workspace and the host from the application properties. doJob()
 * must call init() before it builds the SureDesignExternalAPI client. A non-null answer from
 * getUserDetails counts as a working connection. doJob() returns true on every path, so failures
 * show up only as dialogs, log entries or errorCode.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.earray8.rest.SureDesignExternalAPI;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.cgh.ui.CYTOMessageKeys;

public class WERATestConnection extends Worker {

    /** Reference to workspace */
    WorkSpace ws = WorkSpace.getInstance();
    String fileNames = null;
	String amadidNumber = null;
	String userName=null;
	String password=null;
	String application=null;
	String host=null;
	String port=null;
	String amadidInfoServlet=null;
	String updateAnnotationServlet = null;
	/**
	 * Filled by init() from the eArray properties file; it stays null when the file can't be
	 * opened, and the later getProperty calls then throw.
	 */
	Properties clientConfig = null;
	String tempFolder=null;

    /**
     * This is the logger instance for this class
     */
    private static Logger objLogger = Logger.getLogger(WERATestConnection.class
            .getName());

    public void init() {
		// The EARRAY_CONFIG property names the file; the relative default is resolved against the
		// process working directory.
		String eArrayConfig = CGHUtil.getProperty("EARRAY_CONFIG", "config/eArrayConfig.properties");
		FileInputStream inputStream = null;
		try {
			inputStream = new FileInputStream(eArrayConfig);
			clientConfig = new Properties();
			clientConfig.clear();
			clientConfig.load(inputStream);
		} catch (FileNotFoundException fnfe) {
		    objLogger.fatal(new CGHException(1001, fnfe).toString());
		}
        catch (IOException fnfe) {
            objLogger.fatal(new CGHException(1001, fnfe).toString());
        }
		finally {
			// Closing in finally releases the file handle whether or not load() failed.
			if (inputStream != null)
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		// The credentials come from the workspace rather than the properties file, so they must be
		// stored there before this worker runs.
		userName = (String) ws.get(CGHWorkspaceKeys.CURRENT_EARRAY_USERNAME);
		password = (String) ws.get(CGHWorkspaceKeys.CURRENT_EARRAY_PASSWORD);
		application= clientConfig.getProperty("application");
		port=clientConfig.getProperty("port");
		host = CGHUtil.getProperty("eArrayHost");
    }

    @Override
    public boolean doJob() {

    	// An init() failure, such as a null clientConfig, ends the job here with the
    	// not-established dialog.
    	try {
    		init();
    	} catch (Exception e) {
    		objLogger.fatal(new CGHException(9999, e).toString());
    		displayMessage();
    		return true;
    	}

    	SureDesignExternalAPI eraService = new SureDesignExternalAPI(host);
		Object userType;
		try {
			userType = eraService.getUserDetails(userName, password,
					application);
			// Any non-null user details count as success; their content is not inspected.
			if (userType != null)  {

                    CGHJOptionPane.showMessageDialog(CGHUIManager
                            .getParentComponent(), CGHMessages
                            .getMessage(CYTOMessageKeys.ERA_TESTCONNECTION_SUCCESSFULL), CGHMessages
                            .getMessage(6131),
                            JOptionPane.INFORMATION_MESSAGE);
			
            }
			
			else {
			    // A null answer shows no dialog; it is only logged and recorded as errorCode
			    // 10047.
			    objLogger.fatal("Connection not established ");
			    errorCode = 10047;
			}
		}catch(Exception e)
		{
            objLogger.fatal(new CGHException(9999, e).toString());
            displayMessage();
		}
		
		

		return true;

    }

	public void displayMessage() {

		CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
				CGHMessages.getMessage(CYTOMessageKeys.ERA_TESTCONNECTION_NOT_ESTABLISHED), CGHMessages
						.getMessage(6131),
				JOptionPane.INFORMATION_MESSAGE);

	}

	/**
	 * Index 0 selects the success message; every other value, negatives included, selects the
	 * failed message.
	 */
	public void displayMessage(int idx) {
		if (idx == 0) {
			CGHJOptionPane.showMessageDialog(CGHUIManager
					.getParentComponent(), CGHMessages
					.getMessage(CYTOMessageKeys.ERA_TESTCONNECTION_SUCCESSFULL), CGHMessages
					.getMessage(6131),
					JOptionPane.INFORMATION_MESSAGE);

		} else {
			CGHJOptionPane.showMessageDialog(CGHUIManager
					.getParentComponent(), CGHMessages
					.getMessage(CYTOMessageKeys.ERA_TESTCONNECTION_FAILED), CGHMessages
					.getMessage(6131),
					JOptionPane.INFORMATION_MESSAGE);
		}
	}

}
