package com.telvizo.cgh.mac.util;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.cgh.util.Util;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import jcifs.smb.NtlmPasswordAuthentication;
import jcifs.smb.SmbAuthException;
import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;

import org.apache.log4j.Logger;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * Every member is static, so there is only one set of credentials, one cache and one current
 * dialog for the whole JVM, and it is used without creating an instance.
 */
public class AccessMacOSCommonStorage {

	/**
	 * Holds whichever dialog getSMBServer or getSMBMountCredentials built last; close(), okAction
	 * and the Enter/OK handlers all dispose this one.
	 */
	static JDialog smbCredentialsDialog = null;
	/**
	 * Assigned by getSMBMountCredentials and read by okAction once the user confirms.
	 */
	static JTextField userText=null;
	/**
	 * Assigned by getSMBServer; changeServerPath and handleSMBMacServerInput still read its text
	 * after the dialog is disposed.
	 */
	static JTextField serverText=null;
	static JPasswordField passwordText=null;
	static String userDomain;
	static String userName;
	/**
	 * Holds the password in the form encryptPass produced (also the form stored in the properties
	 * file); it is passed through decryptPass only when building NtlmPasswordAuthentication.
	 */
	static String userPassword;
	/**
	 * Fallback source for readCredentials, fetched lazily once, or set directly by the
	 * two-argument checkFileAccess; after that it stays for later calls.
	 */
	static HashMap<String, String> userInfo = null;
	/**
	 * Controls the retry loop in checkFileAccess: the loop repeats while this is false.
	 */
	static boolean isShareMounted;
	private static Logger objLogger = Logger.getLogger(AccessMacOSCommonStorage.class.getName());
	private static HashMap<String, Long> map = new HashMap<String, Long>();

	/**
	 * Returns true when the file exists on the share, false when it is missing or the check ends
	 * on a server or URL error. On bad credentials it blocks while the user enters new ones, then
	 * tries again.
	 */
	public static boolean checkFileAccess(String commonStorageFileName) {

		boolean canAccess = false;
		// On macOS this overload skips the check only when the server is also macOS; the
		// two-argument overload skips it on any macOS.
		if(Util.isMacOS && CGHUtil.getBooleanIsServerMacOS()){
			return true;
		}
		if(commonStorageFileName.substring(0,2).equals("\\\\")){
			commonStorageFileName = "smb://"	+ commonStorageFileName.substring(2, commonStorageFileName.length());
		}
		// a successful access check stays valid for 30 minutes
		if(map != null && map.get(commonStorageFileName) != null &&
				Calendar.getInstance(java.util.Locale.ENGLISH).getTimeInMillis() < map.get(commonStorageFileName) + 1800000L){
			// Example: a success recorded at 1,000,000 ms is trusted for any call made before
			// 2,800,000 ms, and no network request is made.
			return true;
		}else{
			// Credentials are reloaded on every uncached call, so values saved earlier by okAction
			// or by a previous success are picked up from the file.
			readCredentials();
			// readCredentials only leaves all three null when the user-info map has none of the
			// keys; an empty properties file with no map gives empty strings, which still pass
			// this test.
			if(userDomain != null || userName != null || userPassword != null){
				isShareMounted = false;
				do
				{
					try{

						boolean fileExists;
						objLogger.debug("File to check access : " + commonStorageFileName);
						objLogger.debug("User Domain : " + userDomain);
						objLogger.debug("User Name : " + userName);
						// An empty stored password is passed as "" without calling decryptPass.
						SmbFile file = new SmbFile (commonStorageFileName, new NtlmPasswordAuthentication(userDomain, userName, userPassword.equals("")?"":CytoUtil.decryptPass(userPassword)));
						// exists() is the call that reaches the server, so authentication and
						// server errors come from here and are handled by the catch blocks below.
						fileExists = file.exists();
						if(fileExists){
							canAccess = true;
							objLogger.debug("Can access common storage file.");
							// Writes the credentials that just worked, with the password in its
							// stored form, so the next readCredentials finds them in the file.
							Properties props = new Properties();
							props.put("SMB_USER_DOMAIN", userDomain);
							props.put("SMB_USER_NAME", userName);
							props.put("SMB_USER_PASSWORD", userPassword);
							saveSMBProperties(props);
							map.put(commonStorageFileName,	Calendar.getInstance(java.util.Locale.ENGLISH).getTimeInMillis());
							isShareMounted = true;
							break;
						}else{
							objLogger.debug("Cannot access common storage file.");
							canAccess = false;
							isShareMounted = false;
							break;
						}

					}catch (MalformedURLException e) {
						objLogger.info(new CGHException(0, e));
						e.printStackTrace();
						// Setting the flag to true ends the loop, so a malformed path returns
						// false.
						isShareMounted = true;
					}catch(SmbAuthException e){
						objLogger.info(new CGHException(0, e));
						e.printStackTrace();
						// The flag stays false so the loop runs again; getSMBMountCredentials
						// blocks on its modal dialog, and okAction overwrites the static
						// credentials that the next pass uses. Cancelling exits the process.
						isShareMounted = false;
						CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(CYTOMessageKeys.INVALID_SMB_MOUNT_CREDENTIALS), CGHMessages.getMessage(CYTOMessageKeys.APPLICATION_INIT_ERROR), JOptionPane.ERROR_MESSAGE);

						getSMBMountCredentials();
					}catch(SmbException e){
						objLogger.info(new CGHException(0, e));
						e.printStackTrace();
						// Any other SMB error shows the server message once and ends the loop with
						// false.
						isShareMounted = true;
						CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(CYTOMessageKeys.INVALID_SMB_MOUNT_SERVER), CGHMessages.getMessage(CYTOMessageKeys.APPLICATION_INIT_ERROR), JOptionPane.ERROR_MESSAGE);
					}catch(Throwable e){
						// Any other error leaves the flag false, so the loop tries again with the
						// same credentials.
						isShareMounted = false;

						objLogger.info(new CGHException(0, e));
						e.printStackTrace();
					}
				}while(!isShareMounted);

			}else{
				objLogger.debug("UserInfo is null");
				canAccess = false;
			}

		}

		return canAccess;
	}

	/**
	 * File values are used only when all three are non-empty. Otherwise all three are taken from
	 * the map, so a file that has a domain and a name but an empty password is ignored completely.
	 */
	private static void readCredentials(){
		Properties props = readSMBProperties();
		userDomain = props.getProperty("SMB_USER_DOMAIN");
		userName = props.getProperty("SMB_USER_NAME");
		userPassword = props.getProperty("SMB_USER_PASSWORD");
		if(userDomain == null || userDomain.equals("") || userName == null || userName.equals("") || userPassword == null || userPassword.equals("")){
			objLogger.debug("Getting User Info Map");
			if(userInfo == null){
				// The map is fetched at most once and cached in the static field for all later
				// calls.
				userInfo = CGHUtil.getCurrentUserInfoMap();
			}
			if(userInfo != null){
				userDomain = userInfo.get("USER_DOMAIN");
				userName = userInfo.get("USER_NAME");
				userPassword = userInfo.get("USER_PASSWORD");
			}else{
				// With no map at all, the three values become empty strings, and the access check
				// goes ahead with empty credentials.
				userDomain = "";
				userName = "";
				userPassword = "";
			}
		}
	}

	/**
	 * Keeps everything from the first '/' onward and puts two backslashes and the server name in
	 * front of it. Example: "oldhost/share/f.txt" with server "newhost" becomes
	 * "\\newhost/share/f.txt". An input with no '/' makes substring throw, and getSMBServer must
	 * have run first so that serverText exists.
	 */
	private static String changeServerPath(String commonStorageFileName) {
		String relativename = commonStorageFileName.substring(commonStorageFileName.indexOf("/"),	commonStorageFileName.length());
		return "\\\\"+serverText.getText()+relativename;
	}

	/**
	 * Uses the same leading-backslash conversion and credentials as checkFileAccess but does not
	 * check whether the file exists; returns null if construction fails.
	 */
	public static SmbFile getSmbFileForFileName(String fileName) {
		if(fileName.substring(0,2).equals("\\\\")){
			fileName = "smb://"	+ fileName.substring(2, fileName.length());
		}
		readCredentials();
		if(userDomain!=null || userName!=null || userPassword!=null){
			try {
				// Unlike checkFileAccess, this passes the password through decryptPass even when
				// it is empty.
				return new SmbFile(fileName, new NtlmPasswordAuthentication(
						userDomain, userName, CytoUtil.decryptPass(userPassword)));
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch(Exception e){
				e.printStackTrace();
			}
		}else{
			objLogger.debug("UserInfo is null");

		}
		objLogger.debug("Could not get smbfile from common storage.");
		return null;
	}

	/**
	 * Keeps asking for a server name until the rewritten path passes checkFileAccess, then returns
	 * that path. A blank entry shows an error and asks again; cancelling the dialog exits the
	 * process.
	 */
	public static String handleSMBMacServerInput(String commonStorageFileName) {
		boolean notAccess = true;
		String strCheckFileName = "";
		readCredentials();
		while(notAccess){
			getSMBServer();
			// getSMBServer has returned only after its modal dialog closed through OK or Enter, so
			// the field's text is the user's final entry.
			if (!serverText.getText().equals("")) {
				strCheckFileName = changeServerPath(commonStorageFileName);
				if (checkFileAccess(strCheckFileName)) {
					notAccess = false;
				} else{
					notAccess = true;
				}
			} else {
				CGHJOptionPane.showMessageDialog(
						CGHUIManager.getParentComponent(),
						CGHMessages
						.getMessage(CYTOMessageKeys.INVALID_BLANK_SMB_MOUNT_SERVER),
						CGHMessages
						.getMessage(2005),
						JOptionPane.ERROR_MESSAGE);
				notAccess = true;
			}
		}
		return strCheckFileName;
	}
	/**
	 * Builds and shows a modal dialog that asks for a server name; setVisible blocks until it is
	 * disposed. OK or Enter only dispose it, leaving the entry in serverText, while Cancel, Escape
	 * or the window close button call close() and end the JVM.
	 */
	public static void getSMBServer(){
		// ask the user for the SMB server name
		JPanel smbCredentialsPanel = new JPanel();
		smbCredentialsPanel.setLayout(new GridBagLayout());
		// The same constraints object is reused for each add; GridBagLayout keeps its own copy per
		// component, but any field not set again carries over to the next add, such as gridwidth 2
		// once it is set.
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		JLabel smbAccessErrorLabel = new JLabel(CGHMessages.getMessage(CYTOMessageKeys.ENTER_SMB_MOUNT_SERVER_DETAILS));
		JLabel serverLabel = new JLabel(CGHMessages.getMessage(CYTOMessageKeys.SMB_MOUNT_SERVER_DETAILS_TEXT_LABEL));
		serverLabel.setPreferredSize(new Dimension(110, 20));
		serverText = new JTextField(20);
		// This Enter binding only disposes the dialog; it does not check the text, and
		// handleSMBMacServerInput does that after the dialog returns.
		serverText.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),"enter");
		/**
		 * Listen to whether the "Return/Enter" was pressed while editing a text field. If so
		 * perform the action that the default button would do (i.e. "OK" close dialog in this case).
		 */
		serverText.getActionMap().put("enter", new AbstractAction(){
			private static final long serialVersionUID = 1L;
			@Override
			public void actionPerformed(ActionEvent e){
				smbCredentialsDialog.dispose();
			}
		});

		// Add the message to the panel
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.insets = new Insets(5, 10, 0, 0);
		smbCredentialsPanel.add(smbAccessErrorLabel, gridBagConstraints);

		// Add the server label and field.
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = .1;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.insets = new Insets(5, 5, 0, 0);

		// The label and field sit in a nested panel so they share one row; that panel then takes
		// row 1 of the outer grid.
		JPanel serverPanel = new JPanel(new GridBagLayout());
		serverPanel.add(serverLabel, gridBagConstraints);

		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.insets = new Insets(5, 5, 0, 0);
		gridBagConstraints.weightx = 1;
		serverPanel.add(serverText, gridBagConstraints);

		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.insets = new Insets(10, 5, 0, 0);
		gridBagConstraints.fill = GridBagConstraints.NONE;
		smbCredentialsPanel.add(serverPanel, gridBagConstraints);

		JLabel smbExampleLabel = new JLabel(CGHMessages.getMessage(CYTOMessageKeys.SMB_MOUNT_SERVER_EXAMPLES));
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.insets = new Insets(10, 10, 0, 0);
		gridBagConstraints.fill = GridBagConstraints.NONE;
		smbCredentialsPanel.add(smbExampleLabel, gridBagConstraints);

		// Panel with OK and Cancel buttons.
		JPanel buttonPanel = new JPanel();
		JButton okButton = new JButton(CGHMessages.getMessage(80123));
		JButton cancelButton = new JButton(CGHMessages.getMessage(80124));
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.insets = new Insets(10, 10, 0, 0);
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		smbCredentialsPanel.add(buttonPanel, gridBagConstraints);


		// create the dialog
		smbCredentialsDialog = new JDialog();
		smbCredentialsDialog.setLayout(new BorderLayout());
		smbCredentialsDialog.setTitle(CGHMessages.getMessage(CYTOMessageKeys.CANNOT_ACCESS_COMMON_STORAGE_DIR));
		smbCredentialsDialog.setModal(true);
		smbCredentialsDialog.add(smbCredentialsPanel, BorderLayout.CENTER);


		smbCredentialsDialog.pack();
		// This fixed size replaces the size pack() calculated.
		smbCredentialsDialog.setSize(450, 300);
		smbCredentialsDialog.setResizable(false);

		// Get the size of the screen
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		int screenHeight = dim.height;
		int screenWidth = dim.width;
		// Example: on a 1920x1080 screen the dialog's top-left corner is placed at (760, 660),
		// below the centre of the screen.
		smbCredentialsDialog.setLocation(screenWidth / 2 - 200, screenHeight / 2 + 120);

		smbCredentialsDialog.addWindowListener(new WindowAdapter(){
			@Override
			public void windowClosing(WindowEvent e) {
				close();
			}

			@Override
			public void windowOpened(WindowEvent e){
				super.windowOpened(e);
				// Brings the dialog in front of other windows as soon as it opens.
				smbCredentialsDialog.toFront();
			}
		});

		//Close dialog when escaped is pressed.
		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0,true);
		smbCredentialsDialog.getRootPane().getInputMap().put(stroke,"CloseAction");
		smbCredentialsDialog.getRootPane().getActionMap().put("CloseAction",new AbstractAction(){
			private static final long serialVersionUID = 1L;
			public void actionPerformed(ActionEvent e){
				close();
			}
		});

		okButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				smbCredentialsDialog.dispose();
			}
		});
		okButton.setMnemonic(KeyEvent.VK_O);

		cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				close();
			}
		});
		cancelButton.setMnemonic(KeyEvent.VK_C);
		serverText.requestFocus();
		smbCredentialsDialog.setAlwaysOnTop(true);
		// Because the dialog is modal, this call returns only after the dialog is disposed.
		smbCredentialsDialog.setVisible(true);
	}

	/**
	 * Builds a modal dialog that asks for a user name and password. OK, or Enter in the password
	 * field, runs okAction, which saves the values and disposes the dialog. Cancel, Escape and the
	 * window close button exit the JVM.
	 */
	public static void getSMBMountCredentials(){
		// ask the user for the SMB share credentials
		JPanel smbCredentialsPanel = new JPanel();
		smbCredentialsPanel.setLayout(new GridBagLayout());
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		JLabel smbAccessErrorLabel = new JLabel(CGHMessages.getMessage(CYTOMessageKeys.ENTER_SMB_CREDENTIALS_NOTE));
		JLabel userLabel = new JLabel(CGHMessages.getMessage(CYTOMessageKeys.USERNAME));
		userLabel.setPreferredSize(new Dimension(50, 20));
		userText = new JTextField(20);
		userText.setMinimumSize(new Dimension(100, 20));
		JLabel passwordLabel = new JLabel(CGHMessages.getMessage(CYTOMessageKeys.PASSWORD));
		passwordLabel.setPreferredSize(new Dimension(65, 20));
		passwordText = new JPasswordField(20);
		passwordText.setMinimumSize(new Dimension(100, 20));
		// Only the password field has an Enter binding; pressing Enter in the user field does
		// nothing special.
		passwordText.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),"enter");
		/**
		 * Listen to whether the "Return/Enter" was pressed while editing a text field. If so
		 * perform the action that the default button would do (i.e. "OK" in this case).
		 */
		passwordText.getActionMap().put("enter", new AbstractAction(){
			private static final long serialVersionUID = 1L;
			@Override
			public void actionPerformed(ActionEvent e){
				okAction();
			}
		});

		// Add the message to the panel
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.insets = new Insets(10, 10, 0, 0);
		smbCredentialsPanel.add(smbAccessErrorLabel, gridBagConstraints);

		// Add the user and password labels and fields.
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = .1;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.insets = new Insets(10, 5, 0, 0);

		JPanel userPanel = new JPanel(new GridBagLayout());
		userPanel.add(userLabel, gridBagConstraints);

		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.insets = new Insets(10, 5, 0, 0);
		gridBagConstraints.weightx = 1;
		userPanel.add(userText, gridBagConstraints);

		gridBagConstraints.weightx = .1;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.insets = new Insets(10, 5, 0, 0);
		userPanel.add(passwordLabel,gridBagConstraints);

		gridBagConstraints.weightx = 1;
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.insets = new Insets(10, 5, 0, 0);
		userPanel.add(passwordText,gridBagConstraints);

		gridBagConstraints.weightx = .1;
		gridBagConstraints.gridx = 0;
		gridBagConstraints. gridy = 1;
		gridBagConstraints.insets = new Insets(10, 5, 0, 0);
		gridBagConstraints.fill = GridBagConstraints.NONE;
		// Places the nested user/password panel in row 1 of the outer grid, under the message
		// label.
		smbCredentialsPanel.add(userPanel, gridBagConstraints);

		// Panel with OK and Cancel buttons.
		JPanel buttonPanel = new JPanel();
		JButton okButton = new JButton(CGHMessages.getMessage(80123));
		JButton cancelButton = new JButton(CGHMessages.getMessage(80124));
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.insets = new Insets(10, 10, 0, 0);
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		smbCredentialsPanel.add(buttonPanel, gridBagConstraints);


		// create the dialog
		smbCredentialsDialog = new JDialog();

		smbCredentialsDialog.setLayout(new BorderLayout());
		smbCredentialsDialog.setTitle(CGHMessages.getMessage(CYTOMessageKeys.CANNOT_ACCESS_COMMON_STORAGE_DIR));
		smbCredentialsDialog.setModal(true);
		smbCredentialsDialog.add(smbCredentialsPanel, BorderLayout.CENTER);


		smbCredentialsDialog.pack();
		smbCredentialsDialog.setSize(450, 300);
		smbCredentialsDialog.setResizable(false);

		// Get the size of the screen
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		int screenHeight = dim.height;
		int screenWidth = dim.width;
		smbCredentialsDialog.setLocation(screenWidth / 2 - 200, screenHeight / 2 + 120);

		smbCredentialsDialog.addWindowListener(new WindowAdapter(){
			@Override
			public void windowClosing(WindowEvent e) {
				close();
			}

			@Override
			public void windowOpened(WindowEvent e){
				super.windowOpened(e);
				smbCredentialsDialog.toFront();
			}
		});

		//Close dialog when escaped is pressed.
		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0,true);
		smbCredentialsDialog.getRootPane().getInputMap().put(stroke,"CloseAction");
		smbCredentialsDialog.getRootPane().getActionMap().put("CloseAction",new AbstractAction(){
			private static final long serialVersionUID = 1L;
			public void actionPerformed(ActionEvent e){
				close();
			}
		});

		okButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				okAction();
			}
		});
		okButton.setMnemonic(KeyEvent.VK_O);

		cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				close();
			}
		});
		cancelButton.setMnemonic(KeyEvent.VK_C);
		// Both focus requests are made before the dialog is shown.
		userText.requestFocusInWindow();
		userText.requestFocus();
		smbCredentialsDialog.setAlwaysOnTop(true);
		smbCredentialsDialog.setVisible(true);
	}

	/**
	 * Splits the typed name on backslashes. "CORP\alice" gives domain "CORP" and name "alice",
	 * while "alice" gives domain "" and name "alice". The single-token case uses the raw text, so
	 * "alice\" keeps its trailing backslash. For zero tokens or three or more, neither branch
	 * runs, and the earlier static values are saved again unchanged.
	 */
	private static void okAction(){
		String val = userText.getText();
		// user name may be given as DOMAIN\\user
		StringTokenizer tokens = new StringTokenizer(val, "\\");
		ArrayList<String> tokenList = new ArrayList<String>();
		while(tokens.hasMoreTokens()){
			tokenList.add(tokens.nextToken());
		}

		if(tokenList.size() == 1){
			userDomain = "";
			userName = userText.getText();
			userPassword = CytoUtil.encryptPass(String.valueOf(passwordText.getPassword()));
		}else if(tokenList.size() == 2){
			userDomain = tokenList.get(0);
			userName = tokenList.get(1);
			userPassword = CytoUtil.encryptPass(String.valueOf(passwordText.getPassword()));
		}

		// The values are written before they are tested; the next pass of the checkFileAccess loop
		// is what checks them.
		Properties props = new Properties();
		props.put("SMB_USER_DOMAIN", userDomain);
		props.put("SMB_USER_NAME", userName);
		props.put("SMB_USER_PASSWORD", userPassword);
		saveSMBProperties(props);
		smbCredentialsDialog.dispose();
	}

	/**
	 * Close the dialog and exit the application.
	 */
	public static void close(){
		smbCredentialsDialog.dispose();
		// Status -1 ends the JVM, so a caller blocked on a modal dialog never gets control back.
		System.exit(-1);
	}


	/**
	 * Reads properties from the smbShareConfig.properties file, if present, in
	 * the config dir.
	 *
	 * @return Returns the loaded properties, empty if the file could not be read.
	 */
	private static Properties readSMBProperties() {
		// The relative path is resolved against the working directory. A missing file is logged
		// and gives empty properties, which makes readCredentials use the user-info map instead.
		Properties props = new Properties();

		try (FileInputStream is = new FileInputStream("config/smbShareConfig.properties")) {
			props.load(is);
		} catch (IOException e) {
			objLogger.error("IO Error while reading smbShareConfig.properties");
		} catch (Exception e) {
			objLogger.error("Exception while reading smbShareConfig.properties : " + e.getMessage());
		}
		return props;
	}

	/**
	 * Replaces the whole file with the given keys plus the timestamp header that store writes. A
	 * write failure is only logged, and the caller goes on as if it had succeeded.
	 */
	private static void saveSMBProperties(Properties props) {
		try (FileOutputStream os = new FileOutputStream("config/smbShareConfig.properties")) {
			props.store(os, null);
		} catch (IOException e) {
			objLogger.error("IO Error while reading smbShareConfig.properties");
		} catch (Exception e) {
			objLogger.error("Exception while reading smbShareConfig.properties : "	+ e.getMessage());
		}
	}
	
	/**
	 * Same check as the one-argument overload, but the supplied map replaces the cached user-info
	 * map for this call and for all later ones.
	 */
	public static boolean checkFileAccess(String commonStorageFileName, HashMap<String, String> userInfo) {

		// Set before readCredentials runs, so this map is used whenever the file lacks complete
		// credentials.
		AccessMacOSCommonStorage.userInfo = userInfo;
		boolean canAccess = false;
		if(Util.isMacOS && CGHUtil.getBooleanIsServerMacOS()){
			return true;
		}else if(Util.isMacOS){
			return true;
		}
		if(commonStorageFileName.substring(0,2).equals("\\\\")){
			commonStorageFileName = "smb://"	+ commonStorageFileName.substring(2, commonStorageFileName.length());
		}
		// a successful access check stays valid for 30 minutes
		if(map != null && map.get(commonStorageFileName) != null &&
				Calendar.getInstance(java.util.Locale.ENGLISH).getTimeInMillis() < map.get(commonStorageFileName) + 1800000L){
			return true;
		}else{
			readCredentials();
			if(userDomain != null || userName != null || userPassword != null){
				isShareMounted = false;
				// The retry loop behaves like the one in the one-argument overload: it ends on a
				// found or missing file, a malformed URL or an SMB server error, and repeats after
				// new credentials are entered or after any other error.
				do
				{
					try{

						boolean fileExists;
						objLogger.debug("File to check access : " + commonStorageFileName);
						objLogger.debug("User Domain : " + userDomain);
						objLogger.debug("User Name : " + userName);
						SmbFile file = new SmbFile (commonStorageFileName, new NtlmPasswordAuthentication(userDomain, userName, userPassword.equals("")?"":CytoUtil.decryptPass(userPassword)));
						fileExists = file.exists();
						if(fileExists){
							canAccess = true;
							objLogger.debug("Can access common storage file.");
							Properties props = new Properties();
							props.put("SMB_USER_DOMAIN", userDomain);
							props.put("SMB_USER_NAME", userName);
							props.put("SMB_USER_PASSWORD", userPassword);
							saveSMBProperties(props);
							map.put(commonStorageFileName,	Calendar.getInstance(java.util.Locale.ENGLISH).getTimeInMillis());
							isShareMounted = true;
							break;
						}else{
							objLogger.debug("Cannot access common storage file.");
							canAccess = false;
							isShareMounted = false;
							break;
						}

					}catch (MalformedURLException e) {
						objLogger.info(new CGHException(0, e));
						e.printStackTrace();
						isShareMounted = true;
					}catch(SmbAuthException e){
						objLogger.info(new CGHException(0, e));
						e.printStackTrace();
						isShareMounted = false;
						CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(CYTOMessageKeys.INVALID_SMB_MOUNT_CREDENTIALS), CGHMessages.getMessage(CYTOMessageKeys.APPLICATION_INIT_ERROR), JOptionPane.ERROR_MESSAGE);

						getSMBMountCredentials();
					}catch(SmbException e){
						objLogger.info(new CGHException(0, e));
						e.printStackTrace();
						isShareMounted = true;
						CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(CYTOMessageKeys.INVALID_SMB_MOUNT_SERVER), CGHMessages.getMessage(CYTOMessageKeys.APPLICATION_INIT_ERROR), JOptionPane.ERROR_MESSAGE);
					}catch(Throwable e){
						isShareMounted = false;

						objLogger.info(new CGHException(0, e));
						e.printStackTrace();
					}
				}while(!isShareMounted);

			}else{
				objLogger.debug("UserInfo is null");
				canAccess = false;
			}

		}

		return canAccess;
	}

}
