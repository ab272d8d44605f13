package com.telvizo.cgh.util;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.CGHJOptionPane;

import de.centigrade.agilentlaf.support.AgilentLafControl;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Logger;

/**
 * License panel backed by the Feature Extraction license utility
 * 
 */
public class FELicensePanel extends AbstractLicenseManager {

	/** The file name. */
	private String licFileName = CGHMessages.getMessage(31367);

	/**
	 * Holds one license text per context; only the contextIndex entry is written. Its single slot
	 * means any contextIndex other than 0 fails on write or read.
	 */
	public String[] cghLicText = { "" };

	/** The context to fetch count for. */
	private int contextIndex = 0;

	private static Logger objLogger = Logger.getLogger(FELicensePanel.class
			.getName());
	
	/**
	 * Radio button for the server location
	 */
	private JRadioButton serverLocRadioBtn;
	
	/**
	 * Radio button for the text license
	 */
	private JRadioButton textLicRadioBtn;

	/** The license text area. */
	public JTextPane licTextPane = new JTextPane();
	/**
	 * Text field holding the server location
	 */
	private JTextField serverLocTextField;

	/** The Constant All_LIC_IN_USE. */
	public final int All_LIC_IN_USE = 3027;

	/** The context combo box. */
	private JComboBox contextCombo;

	/**
	 * Property that specifies whether the panel called by Preference page or by
	 * FE Synchronizer We provide User the liberty to enter the count & Console
	 * text fields based on this property
	 */
	public boolean isCallByPref = false;

	/** Holds the value of the currently configured License server */
	public static String serverURL = "@localhost";

	/** Name of the CGH license */
	public static final String DEFAULT_LIC_STRING = "counted.lic";

	/**
	 * Constructor for Feature Extraction LicensePanel
	 */
	public FELicensePanel() {
		super();
		// The license text is fetched during construction, so creating the panel starts the
		// external license utility and waits for it to finish.
		setLicenseText();
	}

	/**
	 * Method for obtaining the JTextPane which holds the license text.
	 * 
	 * @return The JTextPane holding the license text
	 */
	@Override
	public JTextPane getLicenseTextPane() {
		return licTextPane;
	}

	/**
	 * This will set the license text for contextIndex (default 0) element of
	 * cghLicText array
	 */
	@Override
	public void setLicenseText() {

		objLogger.debug("Getting license text from the FENoWindows");

		String licText = null;

		String sLine = null;

		String errorMsg = "";

		// The argument list comes from a class loaded by name at run time. If the call returns
		// null, the ProcessBuilder constructor throws before the try block.
		List argList = (List) CGHUtil.runExternalUtil(
				"com.telvizo.sampleutility.application.utility.UtilityUtil",
				"getArgumentListForLicense");
		ProcessBuilder pb = new ProcessBuilder(argList);

		BufferedReader stdInput = null, stdError = null;

		// Standard output is read to the end before standard error. A child that fills its error
		// pipe first can block both sides.
		try {
			Process process = pb.start();
			stdInput = new BufferedReader(new InputStreamReader(process
					.getInputStream()));

			stdError = new BufferedReader(new InputStreamReader(process
					.getErrorStream()));
			
			// The last line of the output is taken as the license text
			while ((sLine = stdInput.readLine()) != null) {
				// Only the last line of output is kept. If there is no output, licText stays null
				// and null is stored as the license text.
				licText = sLine;
			    objLogger.debug("1FE: " + sLine);
			}
			
			while ((sLine = stdError.readLine()) != null) {
				errorMsg += sLine;
				objLogger.debug("1FEerr: " + sLine);
			}
			
		} catch (IOException e) {
			// Failures are only logged, so the context slot ends up null or holding the last line
			// read before the failure.
			objLogger.debug(e);
			e.printStackTrace();
		} catch (OutOfMemoryError err) {
			objLogger.debug(err);
			err.printStackTrace();
		} catch (Exception err) {
			objLogger.debug(err);
			err.printStackTrace();
		} finally {
			if(stdInput != null) {
				try {
					stdInput.close();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			if(stdError != null) {
				try {
					stdError.close();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}

		// Stored even after a failure, which replaces any previous text for this context.
		cghLicText[contextIndex] = licText;
		objLogger.debug("The FE output is " + licText);
		objLogger.debug("The FE error is " + errorMsg);
	}

	/**
	 * Returns whether the panel is called by the Preference page
	 * 
	 * @return boolean
	 */
	@Override
	public boolean isCallbyRef() {
		return isCallByPref;
	}

	/**
	 * This will be always false, except for server license panel
	 * @param isCallbyRef
	 *            ignored, isCallByPref is always set to false
	 */
	@Override
	public void setCallbyRef(boolean isCallbyRef) {
		// The argument is ignored on purpose; this panel never lets the user edit fields the way
		// the preference page does.
		isCallByPref = false;
	}

	/**
	 * Method for setting up the license panel. This includes the actual panel
	 * setup and the population of license infotmation
	 * 
	 * @return JPanel The panel that makes up the entire FE licensePanel
	 */
	@Override
	public JPanel getLicensePanel() {
		String serverURLKey = "CGH.serverURL" + contextIndex;
		// Loads the stored server for this context into LicenseManager.serverURL, not into this
		// class's serverURL. The text field below reads this class's field, which stays
		// "@localhost" unless it is set elsewhere.
		LicenseManager.serverURL = CGHUtil.getNonNullString(UserSettings.getProperty(serverURLKey, "@localhost"));
		// The main FE licensing panel is initialized
		TitledBorder tb = new TitledBorder("");
		// The license text area is constructed
		licTextPane = new JTextPane();
		// The pane is shown with whatever setLicenseText stored. A null entry gives an empty pane.
		licTextPane.setText(cghLicText[contextIndex]);
		licTextPane.setBorder(BorderFactory.createLoweredBevelBorder());
		licTextPane.requestFocus();
		// The areas are added to a scrollable panel
		JScrollPane textScroller = new JScrollPane(licTextPane);


		// License type label
		JLabel licTypeLabel = new JLabel(CGHMessages.getMessage(2100));
		licTypeLabel.setOpaque(false);
		// Context combo
		contextCombo = new JComboBox(new String[] { CGHMessages
				.getMessage(31367) });
		contextCombo.setEditable(false);
		JLabel availSection = new JLabel(CGHMessages.getMessage(80258));

		AgilentLafControl.get()
				.setStyle(availSection, ":agilentlaf:LargeBold");

		// File source type
		this.serverLocRadioBtn = new JRadioButton("Server Location", false);
		// The listener compares against the literal button text "Server Location", so this label
		// and that check must change together.
		serverLocRadioBtn.addActionListener(new LicenseChangeListener());
		
		serverLocTextField = new JTextField(serverURL);
		serverLocTextField.setPreferredSize(new Dimension(150, 22));
		// Stays disabled until the server radio button is chosen.
		serverLocTextField.setEnabled(false);
		String toolTipText = "Enter server url like port@localhost.";
		serverLocTextField.setToolTipText(toolTipText);

		// Stays empty when the local host cannot be resolved, so the label then shows an empty
		// value after "=".
		String macAdd = "";
		try {
			macAdd = CGHUtil
					.getMacIDForHost(InetAddress
							.getLocalHost());
		} catch (UnknownHostException e) {
			String exceptionMessage = new CGHException(
					-1, e)
					.toString();
			objLogger.warn(exceptionMessage);
		}
		String labelText = CGHMessages.getMessage(31832);
		// Removes the '-' separators, e.g. "00-1A-2B" becomes "001A2B".
		String[] tempSplit = macAdd.split("-");
		String macArg = "";
		for (String s : tempSplit) {
			macArg += s;
		}
		// Mac ID /server# Display
		JLabel macLabel = new JLabel(labelText + " = " + macArg);
		AgilentLafControl.get().setStyle(macLabel, ":agilentlaf:Subhead");

		JPanel textPanel = new JPanel(new GridBagLayout());
		textPanel.setBorder(tb);
		// License type
		textPanel.add(licTypeLabel, new GridBagConstraints(0/* col */,
				1/* row */, 1/* Width size */, 1/* Height size */,
				1.0/* Horizontal Amt */, 0d/* Vertical Amt */,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0) /* insets */, 0/* Internal padding */,
				0/* Internal padding */));

		// License text
		textPanel.add(textScroller, new GridBagConstraints(0/* col */,
				2/* row */, 1/* Width size */, 1/* Height size */,
				1.0/* Horizontal Amt */, 1.0d/* Vertical Amt */,
				GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(
						2, 0, 0, 0) /* insets */, 0/* Internal padding */,
				0/* Internal padding */));

		JPanel licensingPanel = new JPanel(new GridBagLayout());
		licensingPanel.add(availSection, new GridBagConstraints(0 /* col */,
				0 /* row */, 1 /* Width size */, 1 /* Height size */,
				1.0 /* Horizontal Amt */, 0d /* Vertical Amt */,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0) /* insets */, 0 /* padding */,
				0 /* padding */));

		
		licensingPanel.add(macLabel, new GridBagConstraints(0/* col */,
				1/* row */, 1/* Width size */, 1/* Height size */,
				1.0/* Horizontal Amt */, 0d/* Vertical Amt */,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 0, 5, 0) /* insets */, 0/* Internal padding */,
				0/* Internal padding */));
		
	
		// Spans three grid rows and takes all vertical weight, so the text area grows with the
		// panel while the heading and MAC rows keep their size.
		licensingPanel.add(textPanel, new GridBagConstraints(0/* col */,
				2/* row */, 1/* Width size */, 3/* Height size */,
				1.0/* Horizontal Amt */, 1.0d/* Vertical Amt */,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
				new Insets(5, 0, 0, 0) /* insets */, 0/* Internal padding */,
				0/* Internal padding */));
		licensingPanel.setBorder(tb);
		return licensingPanel;
	}

	/**
	 * Listener class for handling control events on the screen
	 * 
	 * 
	 */
	private class LicenseChangeListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			String licString = ((JRadioButton) e.getSource()).getText();
			// The button text decides the mode: server mode enables the URL field and disables the
			// text pane, and any other button does the reverse.
			boolean server = true;
			if (licString.equals("Server Location")) {
				serverLocTextField.setEnabled(server);
				licTextPane.setEnabled(!server);
				serverLocTextField.requestFocus();
				// 1 stores server licensing, 2 stores text licensing; see storeInUserSettings.
				storeInUserSettings(1);
			} else {
				serverLocTextField.setEnabled(!server);
				licTextPane.setEnabled(server);
				licTextPane.requestFocus();
				storeInUserSettings(2);
			}
		}
	}

	/**
	 * Method for setting the license type that is currently active into
	 * UserSettings
	 * 
	 * @param def
	 *            int - the type of the license to be set
	 */
	public void storeInUserSettings(int def) {
		// Lic_Type_0 with value 1 for Server and 2 for Text License
		// CGH.serverURL0 with real serverURL
		String licTypeKey = "Lic_Type_0";
		// The key is always context 0, whatever contextIndex holds.
		UserSettings.setProperty(licTypeKey, def);

		String serverURLKey = "CGH.serverURL0";
		String serverLocation = UserSettings.getProperty(serverURLKey, "@localhost");
		// Replaces what is in the field with the stored server URL, so unsaved edits are lost
		// whenever the mode changes.
		serverLocTextField.setText(serverLocation);
	}

	/**
	 * @return the serverLocRadioBtn
	 */
	@Override
	public JRadioButton getServerLocRadioBtn() {
		return serverLocRadioBtn;
	}

	/**
	 * @return the textLicRadioBtn
	 */
	@Override
	public JRadioButton getTextLicRadioBtn() {
		return textLicRadioBtn;
	}

	/**
	 * @return the licTextPane
	 */
	@Override
	public JTextPane getLicTextPane() {
		return licTextPane;
	}

	/**
	 * @return the serverLocTextField
	 */
	@Override
	public JTextField getServerLocTextField() {
		return serverLocTextField;
	}

	/**
	 * Writes the text to FE.lic and validates it
	 * 
	 * @param textString
	 * @return true if the written license is valid else false
	 */
	@Override
	public boolean setLicTextToFile(String textString) {
		objLogger.debug("Saving the license text to file in the disc");
		// Resolves against the working directory, so the file lands wherever the application was
		// started.
		String filePath = new File("FE.lic").getAbsolutePath();
		try {
			// Records the path even if the write below fails; it is only used in log messages.
			licFileName = filePath;
			// append = false
			FileWriter fwriter = new FileWriter(filePath);
			BufferedWriter bwriter = new BufferedWriter(fwriter);

			bwriter.write(textString);

			// The writer is closed only on success. If write throws, the file handle stays open
			// until garbage collection.
			bwriter.close();

		} catch (Exception e) {
			objLogger.fatal(new CGHException(
					1001, e).toString());
		}
	
		// Validates even when writing failed, so a stale FE.lic from an earlier save may be
		// checked instead.
		return validateLicenseFile(filePath, true);
	}

	/**
	 * Validates the license file by transfering the control to Feature
	 * Extration license
	 * 
	 * @param filePath
	 *            path of the file from which license needs to be parsed
	 * @param isToDeleteLicFileIfNotValid
	 * @return true if found valid else false
	 */
	public boolean validateLicenseFile(final String filePath,
			final boolean isToDeleteLicFileIfNotValid) {
		boolean returnValue = false;
		File file = new File(filePath);
		// A null result means the utility gave no output or could not be run.
		String barCode = isLicenseValid(filePath);
		objLogger.debug("The license text is to be saved at   :-" + licFileName);
		objLogger.debug("bar code from FENoWindows is  :-" + barCode);

		if (barCode == null) {
			objLogger.debug("bar code is null so deleting the FE.lic");
			if (isToDeleteLicFileIfNotValid) {
				file.delete();
				CGHLicenseUtil.setValidLicense(0, false);
			} else {
				CGHJOptionPane.showMessageDialog(CGHUIManager
						.getParentComponent(), CGHMessages.getMessage(81494),
						CGHMessages.getMessage(81208),
						JOptionPane.ERROR_MESSAGE);
			}
			returnValue = false;
		} else {
			String[] splitErrArray = barCode.split(" ");
			// The first token must be an integer. Anything else throws NumberFormatException,
			// which this method does not catch.
			int licError = Integer.parseInt(splitErrArray[0]);
			if (licError < 0) {
				// Removes the numeric code, leaving the message words. String.replace removes
				// every occurrence of the code text, not only the first.
				barCode = barCode.replace(splitErrArray[0], "").trim();
				int numberOfColms = 20;
				String nextRowFormat = "\n";
				String errorCmdString = "License validation failed. " + nextRowFormat;
				String[] splitErrCmdArray = barCode.split(" ");
				for (int i = 0; i < splitErrCmdArray.length; i++) {
					errorCmdString += splitErrCmdArray[i] + " ";
					// Breaks the dialog text after every 20 words, e.g. a 45-word message takes
					// three lines.
					if (((i + 1) % numberOfColms) == 0) {
						errorCmdString += nextRowFormat;
					}
				}
				// When the caller asked for deletion, an invalid license removes the file and
				// marks context 0 invalid. Otherwise only a generic message is shown.
				if (isToDeleteLicFileIfNotValid) {
					CGHJOptionPane.showMessageDialog(CGHUIManager
							.getParentComponent(), errorCmdString, CGHMessages
							.getMessage(81208), JOptionPane.ERROR_MESSAGE);
					objLogger.debug("bar code is null so deleting the FE.lic");
					file.delete();
					CGHLicenseUtil.setValidLicense(0, false);
				} else {
					CGHJOptionPane.showMessageDialog(CGHUIManager
							.getParentComponent(), CGHMessages.getMessage(81494),
							CGHMessages.getMessage(81208),
							JOptionPane.ERROR_MESSAGE);
				}
				returnValue = false;
			} else {
				// Any non-negative leading code counts as valid.
				CGHLicenseUtil.setValidLicense(0, true);
				returnValue = true;
			}
		}
		return returnValue;
	}

	/**
	 * Returns the barcode if license if found valid else null
	 * 
	 * @return barCode
	 */
	private String isLicenseValid(String licPath) {

		objLogger.debug(CGHUtil.getDebugMsg(
				1130, "isLicenseValid"));
		String barCode = null;
		String sLine = null;
		String errorMsg = "";

		List argList = (List) CGHUtil.runExternalUtil(
				"com.telvizo.sampleutility.application.utility.UtilityUtil",
				"getArgumentListCGH", licPath);
		ProcessBuilder pb = new ProcessBuilder(argList);

		BufferedReader stdInput = null, stdError = null;

		try {
			objLogger.debug("Info  ProcessBuilder argument start");
			if (argList != null) {
				for (Object object : argList) {
					objLogger.debug("Info  ProcessBuilder argument =" + object);
				}
			}
			objLogger.debug("Info  ProcessBuilder argument end");

			Process process = pb.start();
			stdInput = new BufferedReader(new InputStreamReader(process
					.getInputStream()));

			stdError = new BufferedReader(new InputStreamReader(process
					.getErrorStream()));
			// As in setLicenseText, only the last output line is kept, and standard output is
			// drained before standard error.
			while ((sLine = stdInput.readLine()) != null) {
				barCode = sLine;
				objLogger.debug("2FE: " + sLine);
			}

			while ((sLine = stdError.readLine()) != null) {
				errorMsg += sLine;
				objLogger.debug("2FEerr: " + sLine);
			}
		} catch (IOException e) {
			e.printStackTrace();
			objLogger.error(new CGHException(
					1000, e));
		} catch (OutOfMemoryError err) {
			err.printStackTrace();
			objLogger.error(new CGHException(
					1000, err));
		} catch (Exception err) {
			err.printStackTrace();
			objLogger.error(new CGHException(
					1000, err));
		} finally {
			if(stdInput != null) {
				try {
					stdInput.close();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			if(stdError != null) {
				try {
					stdError.close();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}
		objLogger.debug("Info  output received from FE = " + barCode);
		objLogger.debug("Info  error received from FE = " + errorMsg);

		objLogger.debug(CGHUtil.getDebugMsg(
				1131, "isLicenseValid"));
		// Returns the raw last line, an error code with message or a barcode, not only the barcode
		// the name suggests.
		return barCode;
	}

	@Override
	public JComboBox getContextCombo() {
		return contextCombo;
	}

	@Override
	public int getContextIndex() {
		// Always 0, whatever setContextIndex stored.
		return 0;
	}

	/**
	 * @param contextIndex
	 *            the contextIndex to set
	 */
	public void setContextIndex(int contextIndex) {
		this.contextIndex = contextIndex;
	}

	/**
	 * @return the cghLicText
	 */
	public String[] getCghLicText() {
		return cghLicText;
	}

	/**
	 * @param cghLicText
	 *            the cghLicText to set
	 */
	public void setCghLicText(String[] cghLicText) {
		this.cghLicText = cghLicText;
	}

}
