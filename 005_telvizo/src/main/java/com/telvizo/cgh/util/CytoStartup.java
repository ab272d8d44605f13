/*
 * Brings the application up by loading default data and confirming that the common storage
 * directory can be accessed, ending the process with status 1 whenever startup cannot continue.
 * doJob runs init, and if the database is unreachable it hands over to
 * handleDatabaseConnectionFailure. That method reads the host and port from DBConfig.properties
 * and lets the user retry with new values. Each retry writes the values back, refreshes the
 * "earray-context" Spring context, reruns init, checks the server, clears the disk cache and logs
 * in again, in that order. Declining or closing the first prompt writes back the host and port
 * first read before exiting, while cancelling the entry dialog exits at once.
 */
package com.telvizo.cgh.util;

import com.telvizo.auth.admin.ui.worker.AuthLoginWorker;
import com.telvizo.cgh.application.framework.BeforeInit;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.dal.persistence.RDBMSDiskCache;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.earray.common.beans.EarrayApplicationConfigurationBean;
import com.telvizo.earray.common.beans.EarrayApplicationContextBean;
import com.telvizo.earray.common.util.CommonConstants;
import com.telvizo.earray.common.util.CommonUtil;
import com.telvizo.earray.platform.util.SpringFramework;

import java.awt.Color;
import java.awt.GridLayout;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Properties;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.access.BeanFactoryReference;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.jdbc.CannotGetJdbcConnectionException;
import org.springframework.transaction.CannotCreateTransactionException;

public class CytoStartup extends BeforeInit {
	private static Logger objLogger = Logger.getLogger(CytoStartup.class
			.getName());

	public final static String EARRAY_USER_PROFILE = "earrayUserProfile";

	/**
	 * Runs the startup initialization of the cyto context.
	 */
	public boolean doJob() {
		// Always returns true; a failed startup ends the process through exit calls instead.
		objLogger.info("Initalizing cyto context......");
		// A transaction that cannot be created means there is no database; other failures end the
		// process unless their cause is a JDBC connection failure.
		try {
			/*
			 * Pre loading default value
			 */
			init();
		} catch (CannotCreateTransactionException ex) {
			objLogger.fatal("Cannot connect to database...", ex);
			// Returns only after a successful reconnect; every other path inside it exits the
			// process.
			handleDatabaseConnectionFailure();
		} catch (Exception e) {
			e.printStackTrace();

			// take care of the exception related to hibernate transaction is
			// not getting created properly, try to connect to database manually
			if (e.getCause() instanceof CannotGetJdbcConnectionException) {
				handleDatabaseConnectionFailure();
			}

			objLogger.fatal("Failed to initalize cyto context......", e);
			// After a reconnect has succeeded, startup carries on; any other failure exits with
			// status 1.
			if (!(e.getCause() instanceof CannotGetJdbcConnectionException)) {
				Runtime.getRuntime().exit(1);
			}
		}
		objLogger.info("Finished initalizing cyto context......");

		return true;
	}

	/**
	 * Keeps prompting until a host and port are entered for which the context refresh, init,
	 * server check and login all succeed.
	 */
	private void handleDatabaseConnectionFailure() {

		// read default DBConfig properties from properties file
		Properties prop = new Properties();
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(CommonConstants.EARRAY_CONFIG_DIRECTORY
					+ "DBConfig.properties");

			// An unreadable file exits with status 1 before any dialog is shown.
			prop.load(fis);

		} catch (IOException e1) {
			objLogger.fatal("Cannot read database configuration parameters");
			Runtime.getRuntime().exit(1);
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					// ignore
					e.printStackTrace();
				}
			}
		}

		String dbhost = prop.getProperty("database.hostname");
		String dbport = prop.getProperty("database.portnumber");
		// Kept untouched so they can be written back if the user declines to retry.
		String originalHost = dbhost;
		String originalPort = dbport;

		// Yes enters the retry loop; No or closing this dialog skips it, leaving canConnect false
		// for the restore and exit at the end.
		int option = JOptionPane.showOptionDialog(CGHUIManager.frame,
				CGHMessages.getPattern(CGHMessages.getMessage(80266),
						new String[]{dbhost, dbport, dbhost}),
				"Database Connection Error", JOptionPane.YES_NO_OPTION,
				JOptionPane.ERROR_MESSAGE, null, null, null);

		boolean canConnect = false;
		JPanel dbPanel = null;
		JTextField hostPane = null;
		JTextField portPane = null;
		// JOptionPane.OK_OPTION equals YES_OPTION, so the OK result after a failed attempt keeps
		// the loop running; without exiting, only a successful attempt ends it from inside.
		while ((option != JOptionPane.NO_OPTION)
				&& (option != JOptionPane.CLOSED_OPTION) && (!canConnect)) {
			if (dbPanel == null) {
				dbPanel = new JPanel();

				dbPanel.setLayout(new GridLayout(2, 2, 2, 2));
				dbPanel.setBackground(Color.WHITE);

				JLabel hostLbl = new JLabel("Host :");
				hostPane = new JTextField();
				hostPane.setColumns(10);

				dbPanel.add(hostLbl);
				dbPanel.add(hostPane);

				JLabel portLbl = new JLabel("Port :");
				portPane = new JTextField("Port :");
				portPane.setColumns(5);

				dbPanel.add(portLbl);
				dbPanel.add(portPane);
			}
			// The fields show the values from the last attempt, starting with those read from the
			// file.
			if (hostPane != null) {
				hostPane.setText(dbhost);
			}
			if (portPane != null) {
				portPane.setText(dbport);
			}

			option = JOptionPane.showConfirmDialog(CGHUIManager.frame, dbPanel,
					CGHMessages.getMessage(80632),
					JOptionPane.OK_CANCEL_OPTION);

			// Cancel or close ends the process at once with status 1, before the restore step at
			// the end of the method.
			if ((option == JOptionPane.CANCEL_OPTION)
					|| (option == JOptionPane.CLOSED_OPTION)) {
				Runtime.getRuntime().exit(1);
			} else {
				dbhost = hostPane.getText();
				dbport = portPane.getText();

				if (dbhost != null) {
					dbhost = dbhost.trim();
				}
				if (dbport != null) {
					dbport = dbport.trim();
				}

				// The new values are stored before the context refresh and init, and canConnect is
				// set only once login has also finished; any exception along the way keeps the
				// loop running after the error dialog.
				try {
					// store DB config to DBConfig.properties
					CommonUtil.storeDBConfig(dbhost, dbport);

					// it will refresh the application context file again.
					BeanFactoryReference beanFactoryRef = SpringFramework
							.getBeanFactoryReference("earray-context");
					ConfigurableApplicationContext beanFactory = (ConfigurableApplicationContext) beanFactoryRef
							.getFactory();
					beanFactory.refresh();
					init();

					CGHUtil.checkForValidServer();

					RDBMSDiskCache.clearCache();

					// log the user in again against the new database
					AuthLoginWorker authLoginWorker = new AuthLoginWorker();
					authLoginWorker.doJob();

					canConnect = true;
				} catch (CannotCreateTransactionException ccte) {
					canConnect = false;
					objLogger.fatal("Attempt to connect to database failed",
							ccte);
					// The message names the host just tried, and the panel is shown again on the
					// next pass.
					JOptionPane.showMessageDialog(
							dbPanel,
							CGHMessages.getPattern(CGHMessages
									.getMessage(80267), new String[]{dbhost}),
							"Database Connection Error",
							JOptionPane.ERROR_MESSAGE);
				} catch (Exception e) {
					canConnect = false;
					objLogger.fatal(
							"Error occured while trying to connect to database",
							e);
					JOptionPane.showMessageDialog(
							dbPanel,
							CGHMessages.getPattern(CGHMessages
									.getMessage(80267), new String[]{dbhost}),
							"Database Connection Error",
							JOptionPane.ERROR_MESSAGE);
				}
			}
		}

		// This point is reached without a connection only when the first prompt was declined or
		// closed; the original host and port go back into the file before exiting.
		if (!canConnect) {
			CommonUtil.storeDBConfig(originalHost, originalPort);
			Runtime.getRuntime().exit(1);

		}
	}

	/**
	 * Loads the default data and checks access on the common storage
	 * directory, falling back to the local path on the storage machine.
	 */
	public void init() {
		// Loading defaults comes first; if that load fails, the exception goes to the caller and
		// the storage checks never run.
		EarrayApplicationContextBean contextBean = EarrayApplicationContextBean
				.getInstance();
		contextBean.loadDefaultData();

		String commonDirPath;
		if (Util.isMacOS) {
			commonDirPath = CGHDBUtil.getCommonStorageAccessibleDirectory();
		} else {
			commonDirPath = EarrayApplicationConfigurationBean.getInstance()
					.getCommonStorageDirectory();
		}

		Exception ex;
		try {
			CGHDBUtil.checkAccessOnCommonStorageDirectory(commonDirPath);
			// Once access is confirmed, nothing else is needed. A failure is kept in ex so the
			// final dialog can show it.
			return;

		} catch (Exception e) {
			ex = e;
		}

		objLogger.info("Exception while checking permission on common storage directory.");
		objLogger.info("User is in disconnected Mode.");
		// A path such as \\host\share splits on backslashes into "", "", "host", "share"; three
		// or more parts with a non-empty third are taken as a machine path.
		String[] split = commonDirPath.split("\\\\");
		String machineName = null;
		if (split != null && split.length >= 3 && split[2] != null
				&& !split[2].isEmpty()) {
			// split2[0] will have machine name
			String[] split2 = split[2].split("[\\|/]");
			// Example: \\host\share splits into four parts, split2 is just host, and the length
			// above three selects it; \\host/share gives three parts and split2 holds host and
			// share, so its length of two selects it.
			if (split2 != null && (split2.length == 2 || split.length > 3)) {
				machineName = split2[0];
			}
		}
		try {
			objLogger.info("Machine Name:" + machineName);
			if (machineName != null && !machineName.isEmpty()) {
				// The local path is tried only when this machine's name matches the share's host,
				// ignoring case.
				if (InetAddress.getLocalHost().getHostName()
						.equalsIgnoreCase(machineName)) {
					HashMap<String, String> cmmStrgPaths = CGHDBUtil
							.getCommonStoragePath();

					if (cmmStrgPaths != null && cmmStrgPaths.size() > 0) {
						String commonStorageDirLocalPath = cmmStrgPaths
								.get(CGHDBUtil.COMMON_STORAGE_LOCAL);
						objLogger
								.info("Common Storage Local Path: "
										+ commonStorageDirLocalPath);
						try {
							CGHDBUtil
									.checkAccessOnCommonStorageDirectory(commonStorageDirLocalPath);
							// Replacing the configured directory makes later readers of the bean
							// use the local path.
							EarrayApplicationConfigurationBean
									.getInstance()
									.setCommonStorageDirectory(
											commonStorageDirLocalPath);
							objLogger
									.info("Local common storage path is being used.");
							return;
						} catch (Exception e1) {
							// This failure replaces the first one, so the dialog reports the local
							// path's error.
							ex = e1;
						}
					}

				}
			}
		} catch (Exception e1) {
			// Lookup errors are only logged; the dialog below still reports the last saved
			// exception.
			objLogger
					.error("Common Storage not accessible through local Path: "
							+ e1);
		}

		// Every path that did not return ends here, showing the message and exiting with status 1.
		JOptionPane.showMessageDialog(CGHUIManager.frame, ex.getMessage(),
				"Application Initialization Error",
				JOptionPane.ERROR_MESSAGE);
		Runtime.getRuntime().exit(1);
	}

}
