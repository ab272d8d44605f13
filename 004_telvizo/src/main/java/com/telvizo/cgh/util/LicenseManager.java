package com.telvizo.cgh.util;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.macrovision.flexlm.FeatureSpecifier;
import com.macrovision.flexlm.FlexlmException;
import com.macrovision.flexlm.License;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.zip.CRC32;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Logger;

/**
 * Class: This class is used to verify all kind of license available in
 * application. It identifies the counted and uncounted flexlm license by its
 * file. It manages the failure/success of license checkout depending by its
 * file.
 */
public class LicenseManager extends AbstractLicenseManager {

	// Logger instance
	private static Logger objLogger = Logger.getLogger(LicenseManager.class
			.getName());

	private static String keyTag = "registration key:";

	private static String lockTag = "digital signature:";

	private static String expireTag = "expires:";

	private static final String LIC_FILE_NAME_SUFFIX = "analytics.lic";

	private String licFileName;

	public static final int COUNTED_LIC = 1;

	public static final int UNCOUNTED_LIC = 2;

	private static final int NO_SUCH_FEATURE_EXISTS = -5;

	private static final String INVALID_LICENSE = "Invalid License";

	private int currentSelectedLicenseType;

	private WorkSpace ws;

	public static License cLic = null;

	public String[] cghLicText;

	private String[] months;

	private boolean[] isDemoLicense;

	private int contextIndex;

	public static String serverURL = "";

	public static final String DEFAULT_LIC_STRING = "counted.lic";

	JRadioButton serverLocRadioBtn;

	JRadioButton textLicRadioBtn;

	ButtonGroup buttonGroup = new ButtonGroup();

	public JTextPane licTextPane;

	JTextField serverLocTextField;

	public final int All_LIC_IN_USE = 3027;

	private JComboBox contextCombo;

	private String[] context;

	public boolean isCallByPref = false;

	/**
	 * Entries are upper-cased so removeContext matches context names regardless of case.
	 */
	static ArrayList<String> licenseContext = new ArrayList<String>();
	static {
		licenseContext.add(new String("SureSelect Target Enrichment")
				.toUpperCase());
		licenseContext.add(new String("microRNA").toUpperCase());
		licenseContext.add(new String("Expression").toUpperCase());
	}

	/**
	 * Constructor
	 * 
	 * @param selectedProduct
	 *            the selected product
	 */
	public LicenseManager(int selectedProduct) {

		// Workspace instance
		ws = WorkSpace.getInstance();

		// Currently loaded license file
		cghLicText = new String[] { "", "", "", "", "", "" };

		// Months in connection with licenses.
		months = new String[] { "jan", "feb", "mar", "apr", "may", "jun",
				"jul", "aug", "sep", "oct", "nov", "dec" };

		// Demo license
		isDemoLicense = new boolean[] { false, false, false, false };

		// Default to the index of the current data analysis context.
		contextIndex = ((Integer) ws.get(21185)).intValue();
		
		if (selectedProduct == 11) {
			return;
		}

		// For product 11 the constructor returns before this point, so context, licFileName and
		// the license type stay unset, and contextIndex keeps the current analysis context.
		contextIndex = selectedProduct;

		context = CGHUtil.getProperty("CONTEXTS").split(",");

		// Name of license file depends on selected product
		if (selectedProduct != 6)
			licFileName = context[selectedProduct] + LicenseManager.LIC_FILE_NAME_SUFFIX;
		else
			licFileName = context[0] + LicenseManager.LIC_FILE_NAME_SUFFIX;

		// Store previously selected license type. Initial: File
		currentSelectedLicenseType = UserSettings.getProperty(
				"Lic_Type_" + selectedProduct, UNCOUNTED_LIC);

		// Set previously selected type
		ws.set(20066, currentSelectedLicenseType);

		// Get previously selected license
		if (cghLicText[selectedProduct].equals("")) {
			setLicenseText();
		} else {
			// Otherwise write the stored license to the license file
			setLicTextToFile(cghLicText[selectedProduct]);
		}

		// Get previously selected server location
		serverURL = CGHUtil.getNonNullString(UserSettings.getProperty(
				"CGH.serverURL" + selectedProduct, "@localhost"));

		// Initial, set server location
		if (serverURL == null || serverURL.trim().length() == 0)
			serverURL = "@localhost";

		objLogger.debug("LicText=" + cghLicText[selectedProduct]
				+ "\nServer URL=" + serverURL + "\tcurrentSelectedLicenseType="
				+ currentSelectedLicenseType);
	}

	/**
	 * Function: Sets the license text from input stream Return Value: void
	 * Arguments: None
	 */
	@Override
	public void setLicenseText() {
		try {
			StringBuffer contents = new StringBuffer(1024);
			BufferedReader br = null;

			// The demo flag is cleared first. If the file is missing, the flag stays false and the
			// previously loaded text is kept.
			isDemoLicense[contextIndex] = false;
			if (new File(licFileName).exists()) {
				br = new BufferedReader(new FileReader(licFileName));
				String line2 = null;
				int i = 0;

				while ((line2 = br.readLine()) != null) {
					// A line containing the demo marker anywhere marks this context's license as a
					// demo.
					if (line2.indexOf(CGHMessages.getMessage("demo_")) != -1) {
						isDemoLicense[contextIndex] = true;
					}
					// Lines are joined with "\n" and carry no trailing newline, so the stored text
					// matches what the text pane shows.
					if (i == 0) {
						contents.append(line2);
					} else {
						contents.append("\n" + line2);
					}
					i++;
				}
				cghLicText[contextIndex] = contents.toString();
				br.close();
			}
		} catch (Exception e) {
			objLogger.warn(new CGHException(1001, e)
					.toString());
		}
	}

	/**
	 * Function: Gets license information from the user, as either a server url
	 * or the lic file. Return Value: boolean Arguments: None
	 */
	public boolean promptForLicense() {

		int licCheckOK = 0;

		objLogger.debug("Prompt for license");

		boolean returnValue = true;
		// The loop body runs only once: success sets licCheckOK to 1, and every other outcome sets
		// it to -1.
		while (licCheckOK == 0) {
			JPanel licensePanel = getLicensePanel();
			if (licCheckOK == 0) {
				Object[] options = {CGHMessages.getMessage(5122),
						CGHMessages.getMessage(31081) };
				// With no license entry for the current context, no dialog is shown and the
				// invalid-license path follows. Closing the dialog or choosing the second option
				// leads there too.
				if (CGHLicenseUtil.contextLicenseMap
						.get((Integer) ws
								.get(21185)) != null) {
					int result = JOptionPane.showOptionDialog(JOptionPane
							.getRootFrame(), licensePanel,
							CGHMessages.getMessage(2101),
							JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null, options,
							null);
					if (result == 0) {
						Integer type = null;
						if (serverLocRadioBtn.isSelected()) {
							type = Integer.valueOf(COUNTED_LIC);
							currentSelectedLicenseType = type;
						} else {
							type = Integer.valueOf(UNCOUNTED_LIC);
							currentSelectedLicenseType = type;
						}
						WorkSpace.getInstance().set(20066,
								new Integer(type.intValue()));

						UserSettings.setProperty("CGH.serverURL"
								+ this.contextIndex, serverLocTextField
								.getText());

						// setLicTextToFile writes the text, checks out the license and deletes the
						// file if the checkout fails.
						licCheckOK = setLicTextToFile(licTextPane.getText()) ? 1
								: 0;
						if (licCheckOK == 1) {
							// License was validated and checked out; reload its text.
							setLicenseText();
						}else
						{
							System.gc();
						}
					}
				}
			}
			if (licCheckOK == 0) {
				String message = CGHMessages.getMessage(30938);
				String value = CGHMessages.getMessage(31252);
				if (CGHUIManager.uiMgr != null) {
					JOptionPane.showMessageDialog(CGHUIManager.frame, message + "\n" + value, INVALID_LICENSE,
							JOptionPane.WARNING_MESSAGE);
				}
				licCheckOK = -1;
				objLogger.debug(INVALID_LICENSE);
			}
		}

		if (licCheckOK != 1)
			returnValue = false;

		return returnValue;
	}

	/**
	 * Function: Check key validity against license text Input arguments: Key
	 * and license text
	 * 
	 * @param key
	 *            String
	 * @param licText
	 *            String
	 * @return boolean
	 */
	public boolean keyValid(String key, String licText) {
		if (key == null)
			return false;
		key = key.trim();
		licText = licText.trim();

		String expireDate = "";
		java.util.Date todayDate;
		// Only the last "expires:" counts, and everything after it is parsed as the date. A tag
		// whose date cannot be parsed makes the license invalid.
		int expires = licText.lastIndexOf(expireTag);

		if (expires > -1) {
			// Look for an expiration date.
			try {
				expireDate = licText.substring(expires + expireTag.length())
						.trim();
				SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy\n");

				java.util.Date expire = format.parse(expireDate);
				todayDate = new java.util.Date();

				// The parsed date is the start of that day, so the license stops being valid as
				// soon as its expiry day begins.
				if (todayDate.after(expire)) {
					return false;
				}
			} catch (Exception e) {
				// if we can't find a date, this becomes an invalid lic.
				return false;
			}
		}

		// The expected key is the key derived from the license body with "-6.7" appended, so the
		// same body gives a different key under any other suffix.
		if (key.equals(makeKey(licText + "-" + "6.7"))) {
			return true;
		}
		return false;
	}

	/**
	 * Function: Compute checksum of license file Input arguments: stream
	 * 
	 * @param licText
	 *            String
	 * @return boolean
	 */
	public boolean licenseValid(String licText) {
		if (licText == null)
			return false;

		String key;
		// The text after the last "digital signature:" is the key, and everything before it is the
		// signed body. Text with no signature tag is invalid.
		int locker = licText.lastIndexOf(lockTag);
		if (locker < 0)
			return false;

		key = licText.substring(locker + lockTag.length()).trim();
		return keyValid(key, licText.substring(0, locker));
	}

	/**
	 * Function: Check license file for validity Input arguments: File name as
	 * string
	 * 
	 * @param licFileName
	 *            String
	 * @return boolean
	 */
	public boolean licenseFileValid(String licFileName) {
		try {
			FileInputStream fis = new FileInputStream(licFileName);

			StringBuffer contents = new StringBuffer(1024);

			int i = 0;
			// Read the whole file, skipping carriage returns
			while (i != -1) {
				i = fis.read();
				if (i != 13 && i != -1)
					contents.append((char) i);
			}
			fis.close();
			objLogger.debug("licenseFileValid=" + contents.toString());
			return licenseValid(contents.toString().trim());
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Function: Use flexlm to test if the license is valid. Input arguments:
	 * License String
	 * 
	 * @param licSpec
	 *            String
	 * @return boolean
	 */
	public boolean isFlexLMLicenseValid(String licSpec) {
		return isFlexLMLicenseValid(licSpec, true);
	}

	@Override
	public boolean isCallbyRef() {
		return isCallByPref;
	}

	@Override
	public void setCallbyRef(boolean value) {
		isCallByPref = value;
	}

	/**
	 * Function: Use flexlm to test if the license is valid. Input arguments:
	 * License String
	 * 
	 * @param licSpec
	 *            String
	 * @param showError
	 *            boolean
	 * @return boolean
	 */
	public boolean isFlexLMLicenseValid(String licSpec, boolean showError) {
		try {
			String feature = CGHUtil.getProperty("CONTEXTS_FOR_FLEXLM");
			String version = CGHMessages.getMessage(10101);
			String[] flexlmContext = feature.split(",");
			FeatureSpecifier featureSpecifier = new FeatureSpecifier(
					flexlmContext[contextIndex], version);
			String licString = CGHUtil.getProperty("LICENSE_STRING");
			// A blank LICENSE_STRING falls back to DEFAULT_LIC_STRING, and the result is joined to
			// licSpec with "&".
			if (licString != null && (licString.trim().length() == 0)) {
				licString = DEFAULT_LIC_STRING;
			}

			objLogger.debug("feature=" + feature + "\tversion=" + version
					+ "\tlicSpec=" + licSpec + "\tlicString=" + licString);

			//
			// instantiate a License object
			//
			License myLic = new License(featureSpecifier, licSpec + "&"
					+ licString, new vendorInfo(), null);

			//
			// Check-in a previous license if it exists
			//
			if (cLic != null) {
				try {
					cLic.checkin();
				} catch (FlexlmException e) {
					// We know there are no checkouts - that should not cause
					// an error.
				}
			}

			//
			// check out a single instance of the feature
			//
			try {
				// If the real feature cannot be checked out, the "demo_" feature is tried next. If
				// that also fails, its FlexlmException reaches the outer catch and the method
				// returns false.
				myLic.checkout(1);
				isDemoLicense[contextIndex] = false;
				if (contextCombo != null
						&& contextCombo.getSelectedIndex() != -1) {
					CGHLicenseUtil.setValidLicense(contextCombo
							.getSelectedIndex(), true);
				} else {
					CGHLicenseUtil
							.setValidLicense((Integer) ws
									.get(21185),
									true);
				}
			} catch (FlexlmException e2) {
				// the license is not installed, check for demo license
				myLic = new License(new FeatureSpecifier("demo_"
						+ flexlmContext[contextIndex], version), licSpec + "&"
						+ licString, new vendorInfo(), null);
				myLic.checkout(1);
				isDemoLicense[contextIndex] = true;
			}
			cLic = myLic;
			objLogger
					.debug("Successfully checked out, and assigned to LicenseManager.cLic");

			return true;
		} catch (FlexlmException ex) {
			objLogger.fatal(new CGHException(-1,
					ex).toString());
			// The error dialog and the invalid-license flag are only applied when the license file
			// exists. Without the file, the failure is silent apart from the log.
			if (licFileExists()) {
				if (showError)
					JOptionPane.showMessageDialog(null,
							getPlainMessage(ex), "License Error",
							JOptionPane.ERROR_MESSAGE);
				if (contextCombo != null
						&& contextCombo.getSelectedIndex() != -1) {
					CGHLicenseUtil.setValidLicense(contextCombo
							.getSelectedIndex(), false);
				} else {
					CGHLicenseUtil
							.setValidLicense((Integer) ws
									.get(21185),
									false);
				}
			}
			// On every failure path the license text pane is cleared.
			if (licTextPane != null) {
				licTextPane.setText("");
			}
			return false;
		} catch (NumberFormatException ex) {
			JOptionPane.showMessageDialog(null, CGHMessages.getMessage(30995),
					"License Error", JOptionPane.ERROR_MESSAGE);
			objLogger.fatal(new CGHException(-1,
					ex).toString());
			if (licTextPane != null) {
				licTextPane.setText("");
			}
			return false;
		} catch (Exception ex) {
			JOptionPane.showMessageDialog(null, "Message: " + ex.getMessage(),
					"License Error", JOptionPane.ERROR_MESSAGE);
			objLogger.fatal(new CGHException(-1,
					ex).toString());
			if (licTextPane != null) {
				licTextPane.setText("");
			}
			return false;
		}
	}

	private boolean licFileExists() {
		boolean rt = true;
		try {
			new FileInputStream(licFileName);
		} catch (FileNotFoundException fne) {
			rt = false;
		}
		return rt;
	}

	/**
	 * Function: Calls the flex layer to checkout a license. Input arguments:
	 * None
	 */
	public boolean getValidFlexLMCountedLicense() {
		return getValidFlexLMCountedLicense(true);
	}

	/**
	 * Function: Calls the flex layer to checkout a license. Input arguments:
	 * whether to show an error dialog on failure
	 */
	public boolean getValidFlexLMCountedLicense(boolean showError) {

		// Contexts 3, 4, 5 and 6 count as licensed without any checkout.
		if (contextIndex == 6 || contextIndex == 3 || contextIndex == 4 || contextIndex == 5) {
			return true;
		}

		String licSpec = "";

		Integer liType = (Integer) WorkSpace.getInstance().get(
				20066);

		// COUNTED_LIC checks out from the stored server location and UNCOUNTED_LIC from the
		// license file path. Any other stored type fails at once. With no stored type, licSpec
		// stays empty.
		if (null != liType) {
			if (liType.intValue() == COUNTED_LIC) {
				licSpec = UserSettings.getProperty(
						"CGH.serverURL" + this.contextIndex, "@localhost");
				objLogger.debug("User has selected counted license ..."+licSpec);
			} else if (liType.intValue() == UNCOUNTED_LIC) {
				licSpec = licFileName;
				objLogger.debug("User has selected uncounted license ..."+licSpec);
			} else {
				return false;
			}
		}

		// If a license type was not already specified, then prompt for one.
		if (this.currentSelectedLicenseType != COUNTED_LIC
				&& this.currentSelectedLicenseType != UNCOUNTED_LIC) {
			this.promptForLicense();
		}

		return isFlexLMLicenseValid(licSpec, showError);
	}

	/**
	 * Function: Generates key by the license text. Each byte of the text is
	 * XORed with the registration key bytes and fed into a CRC32. Input
	 * arguments: license text
	 */
	public String makeKey(String text) {
		String key = null;
		String keyValue = null;
		text = text.trim();
		byte[] textBytes = text.getBytes();
		byte[] keyBytes = null;
		int locKey = text.lastIndexOf(keyTag);
		// Without a "registration key:" tag, keyValue stays null and makeKey returns null, which
		// never equals a trimmed key in keyValid.
		if (locKey >= 0) {
			keyValue = text.substring(locKey + keyTag.length()).trim();
			keyBytes = keyValue.getBytes();
		}
		if (keyValue != null) {
			CRC32 crc = new CRC32();
			for (int i = 0; i < text.length(); i++) {
				// Each text byte is XORed with the key byte at the same position modulo the key
				// length, so with a 3-byte key, text byte 4 pairs with key byte 1. The
				// registration key's own value is part of the hashed text.
				crc.update(textBytes[i] ^ keyBytes[i % keyBytes.length]);
			}
			// The CRC32 value is unsigned, so the key is a decimal string from 0 to 4294967295.
			key = Long.toString(crc.getValue());
		}
		return key;
	}

	/**
	 * Function: Stores license type in user settings by context index. Input
	 * arguments: license type.
	 */
	public void storeInUserSettings(int licType) {
		// This uses the combo's selected index, not the contextIndex field. It needs
		// getLicensePanel to have built the combo and the server field first. It also reloads the
		// server field with that context's saved location.
		int contextIndex = contextCombo.getSelectedIndex();
		UserSettings.setProperty("Lic_Type_" + contextIndex, licType);
		String URL = UserSettings.getProperty("CGH.serverURL" + contextIndex,
				"@localhost");
		serverLocTextField.setText(URL);
	}

	/**
	 * Function: Sets license type information for the loaded license by user
	 * settings. Input arguments: int.
	 */
	private void correctSetTheLicenseStyle(int previousSelectedProduct) {
		int lt = UserSettings.getProperty("Lic_Type_" + previousSelectedProduct,
				UNCOUNTED_LIC);
		if (lt == UNCOUNTED_LIC) {
			textLicRadioBtn.setSelected(false);
			// doClick fires LicenseChangeListener even when the button is already selected, so the
			// text fields, the workspace type and the user settings are refreshed. A stored type
			// other than the two known ones leaves the buttons as they are.
			this.textLicRadioBtn.doClick();
		} else if (lt == COUNTED_LIC) {
			serverLocRadioBtn.setSelected(false);
			this.serverLocRadioBtn.doClick();
		}
	}

	/**
	 * Function: Used to get the dialog panel for defining licenses. Input
	 * arguments: None
	 */
	@Override
	public JPanel getLicensePanel() {

		serverURL = CGHUtil.getNonNullString(UserSettings.getProperty("CGH.serverURL"
				+ this.contextIndex, "@localhost"));
		TitledBorder licBorder = new TitledBorder("");
		final JTextArea infoLabel = new JTextArea();
		licTextPane = new JTextPane();
		licTextPane.setPreferredSize(new Dimension(400, 100));
		licTextPane.setText(cghLicText[contextIndex]);
		licTextPane.setBorder(BorderFactory.createLoweredBevelBorder());
		licTextPane.requestFocus();
		JLabel textLicLabel = new JLabel(CGHMessages
				.getMessage(2100));
		textLicLabel.setOpaque(false);
		String[] uniqueContext = removeContext(CGHUtil.getProperty(
				"CONTEXTS_FOR_FLEXLM").split(","));
		contextCombo = new JComboBox(uniqueContext);
		// An index outside the filtered context list falls back to 0, so the info label below
		// always has an entry to show.
		if (contextIndex >= 0 && contextIndex < uniqueContext.length) {
			contextCombo.setSelectedIndex(contextIndex);
		} else
			contextIndex = 0;
		contextCombo.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				// Switching context also switches the license file and reloads its text before the
				// pane is refreshed.
				contextIndex = contextCombo.getSelectedIndex();
				correctSetTheLicenseStyle(contextIndex);
				licFileName = context[contextIndex]
						+ LicenseManager.LIC_FILE_NAME_SUFFIX;
				infoLabel.setText(CGHMessages
						.getPattern(30658,
								new String[] { context[contextIndex] }));
				setLicenseText();
				licTextPane.setText(cghLicText[contextIndex]);
			}
		});
		if (((Integer) ws.get(21185)).intValue() != 6) {
			contextCombo.setEditable(false);
		}
		infoLabel.setOpaque(true);
		infoLabel.setLineWrap(true);
		infoLabel.setEditable(false);
		infoLabel.setBackground(new Color(255, 255, 225));
		infoLabel
				.setForeground(Color.BLACK.brighter().brighter().brighter()
						.brighter());
		infoLabel.setText(CGHMessages.getPattern(30658,
				new String[] { uniqueContext[contextIndex] }));
		infoLabel.setBorder(BorderFactory.createLoweredBevelBorder());

		// radiobuttons for selecting license type
		serverLocRadioBtn = new JRadioButton("Server Location", false);
		serverLocRadioBtn.addActionListener(new LicenseChangeListener());
		textLicRadioBtn = new JRadioButton("Text License", true);
		textLicRadioBtn.addActionListener(new LicenseChangeListener());
		buttonGroup.add(serverLocRadioBtn);
		buttonGroup.add(textLicRadioBtn);

		// text field for Server URL
		serverLocTextField = new JTextField(serverURL);
		serverLocTextField.setPreferredSize(new Dimension(150, 22));
		// Server location not default method of getting license.
		serverLocTextField.setEnabled(false);
		serverLocTextField.setToolTipText("Enter server url like port@localhost.");

		boolean dummy = true;
		// For an unrecognised type, the defaults stand: "Text License" is selected and the server
		// field is disabled.
		if (currentSelectedLicenseType == COUNTED_LIC) {
			serverLocRadioBtn.setSelected(dummy);
			licTextPane.setEnabled(!dummy);
		} else if (currentSelectedLicenseType == UNCOUNTED_LIC) {
			textLicRadioBtn.setSelected(dummy);
			serverLocTextField.setEnabled(!dummy);
		}

		String name = "";
		{
			try {
				// If the host cannot be resolved, a placeholder name is shown and the panel is
				// still built.
				name = InetAddress.getLocalHost().getHostName();
			} catch (UnknownHostException e) {
				objLogger.warn(new CGHException(-1,
						e).toString());
				name = "Unknown Host!";
			}
		}
		String computer = CGHMessages.getMessage(2105);
		JLabel hostLabel = new JLabel(computer + " = " + name);
		Font lf = hostLabel.getFont();
		hostLabel.setFont(new Font(lf.getName(), Font.BOLD, lf.getSize()));

		JLabel optionalExplanation = new JLabel(CGHMessages.getMessage(30644));

		// Add panels along with their convenient layouts
		JPanel typeLabelPanel = new JPanel();
		typeLabelPanel.setBorder(licBorder);
		typeLabelPanel.setLayout(new GridBagLayout());
		typeLabelPanel.add(optionalExplanation, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0),
				0, 0));
		typeLabelPanel.add(contextCombo, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

		JPanel serverLocPanel = new JPanel(new GridBagLayout());
		serverLocPanel.setBorder(licBorder);
		serverLocPanel.add(serverLocRadioBtn, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		serverLocPanel.add(serverLocTextField, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));

		JPanel textLicPanel = new JPanel(new GridBagLayout());
		textLicPanel.setBorder(licBorder);
		textLicPanel.add(textLicRadioBtn, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		textLicPanel.add(textLicLabel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 0), 0, 0));
		textLicPanel.add(licTextPane, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		JPanel mainPanel = new JPanel(new GridBagLayout());
		mainPanel.setPreferredSize(new Dimension(450, 400));
		int i = 0;
		mainPanel.add(infoLabel, new GridBagConstraints(0, i, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
		++i;
		mainPanel.add(hostLabel, new GridBagConstraints(0, i, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
		++i;
		mainPanel.add(typeLabelPanel, new GridBagConstraints(0, i, 1, 1, 1.0, 1.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 0),
				0, 0));
		++i;
		mainPanel.add(serverLocPanel, new GridBagConstraints(0, i, 1, 1, 1.0, 3.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 10, 0), 0, 0));
		mainPanel
				.add(textLicPanel, new GridBagConstraints(0, ++i, 1, 2, 1.0, 4.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 10, 0), 0,
						0));
		// Set the license style
		correctSetTheLicenseStyle(contextIndex);

		return mainPanel;
	}

	/**
	 * Function: Get a plain message from the FlexlmException Input arguments:
	 * FlexlmException
	 */
	public String getPlainMessage(FlexlmException ex) {
		String category = "Message: ";
		String msg = ex.getMessage();
		int num = ex.getMajor();
		// Error -5 (no such feature) and a null message both map to "Invalid License". Otherwise
		// only the text before the first "(" is kept; for example, "Cannot find license file
		// (-1,359)" becomes "Cannot find license file ".
		if (num == NO_SUCH_FEATURE_EXISTS || null == msg) {
			msg = INVALID_LICENSE;
		} else {
			StringTokenizer st = new StringTokenizer(msg, "(");
			msg = st.nextToken();
			if (msg.startsWith("Error List"))
				msg = INVALID_LICENSE;
		}
		return msg;
	}

	/**
	 * Function: Get license text pane. Input arguments: None
	 */
	@Override
	public JTextPane getLicenseTextPane() {
		return licTextPane;
	}

	/**
	 * Function: Get server radio button. Input arguments: None
	 */
	@Override
	public JRadioButton getServerLocRadioBtn() {
		return serverLocRadioBtn;
	}

	/**
	 * Function: Get text radio button. Input arguments: None
	 */
	@Override
	public JRadioButton getTextLicRadioBtn() {
		return textLicRadioBtn;
	}

	/**
	 * Function: Get license text pane. Input arguments: None
	 */
	@Override
	public JTextPane getLicTextPane() {
		return licTextPane;
	}

	/**
	 * Function: Get server text field. Input arguments: None
	 */
	@Override
	public JTextField getServerLocTextField() {
		return serverLocTextField;
	}

	/**
	 * Function: Sets the license to the license file and makes FLEXlm check
	 * out. Also assigns the license text to the contextIndex position in the
	 * license text array. (cghLicText)
	 * 
	 * Input arguments: License String
	 */
	@Override
	public boolean setLicTextToFile(String licText) {
		try {
			// first, write out the string to the lic file
			FileWriter licFileWriter = new FileWriter(
					context[contextIndex]
					                        + LicenseManager.LIC_FILE_NAME_SUFFIX);
			BufferedWriter licFileBufferedWriter = new BufferedWriter(
					licFileWriter);
			licFileBufferedWriter.write(licText);
			licFileBufferedWriter.close();
		} catch (Exception e) {
			objLogger.fatal(new CGHException(1001, e)
					.toString());
		}
		// A failed write is only logged. Validation still runs against whatever file is on disk.
		if (!getValidFlexLMCountedLicense()) {
			File file = new File(licFileName);
			System.gc();
			file.delete();

			return false;

		} else {
			// success. put the text someplace.
			cghLicText[contextIndex] = licText;

			return true;
		}
	}

	/**
	 * Function: Get Context combo box Input arguments: None
	 */
	@Override
	public JComboBox getContextCombo() {
		return contextCombo;
	}

	/**
	 * Function: Get Context index Input arguments: None
	 */
	@Override
	public int getContextIndex() {
		return contextIndex;
	}

	/**
	 * Function: Sets the context index Input arguments: context index
	 */
	public void setContextIndex(int contextInd) {
		this.contextIndex = contextInd;
	}

	/**
	 * Function: Get Demo license flag Input arguments: None
	 */
	public boolean[] getIsDemoLicense() {
		return isDemoLicense;
	}

	/**
	 * Function: Sets demo license flag Input arguments: demo license flags
	 */
	public void setIsDemoLicense(boolean[] isDemoLicense) {
		this.isDemoLicense = isDemoLicense;
	}

	/**
	 * Function: Get License text Input arguments: None
	 */
	public String[] getCghLicText() {
		return cghLicText;
	}

	/**
	 * Function: Set License text Input arguments: license texts
	 */
	public void setCghLicText(String[] cghLicText) {
		this.cghLicText = cghLicText;
	}

	/**
	 * Function: remove the contexts listed in licenseContext from the
	 * original array. Input arguments: original String array return -
	 * filtered string array.
	 * 
	 * @param array
	 *            String[]
	 * @return String[]
	 */
	public String[] removeContext(String[] array) {
		ArrayList<String> newList = new ArrayList<String>();
		for (int i = 0; i < array.length; i++) {
			// The match ignores case and keeps the input order; for example, "A,microRNA,B" gives
			// ["A", "B"].
			if (!licenseContext.contains(array[i].toUpperCase())) {
				newList.add(array[i]);
			}
		}
		return (String[]) newList.toArray(new String[] {});

	}

	/**
	 * Function: check for license existence and validity by returning
	 * appropriate value. Input arguments: none. return boolean
	 */
	public boolean isFEFlexLMLicenseValid() {
		return getFELicenseStatus();
	}

	/**
	 * Function: check for FE license existence and validity by contacting
	 * CGHUtil class. Input arguments: none. return boolean
	 */
	private boolean getFELicenseStatus() {
		return CGHUtil.getFELicenseStatus();
	}
	
	/**
	 * Function: Used to see if a file exists
	 * @param inputFileName Name of file
	 * @return does the file exist or not
	 */
	public boolean  doesFileExists(String inputFileName)
	{
		try
		{
			BufferedReader br = new BufferedReader(new FileReader(inputFileName));
		}
		catch(Exception e)
		{
			return false;
		}
		
		return true;
	}

	/**
	 * LicChangeListener class
	 */
	private class LicenseChangeListener implements ActionListener {

		/**
		 * Method: Action performed for click on the server radio button or
		 * text license radiobutton
		 * 
		 */
		@Override
		public void actionPerformed(ActionEvent evt) {
			String val = ((JRadioButton) evt.getSource()).getText();
			boolean flag = true;
			WorkSpace wsd = WorkSpace.getInstance();
			// This branch depends on the button label; renaming "Server Location" sends that
			// button's clicks to the text-license branch.
			if (val.equals("Server Location")) {
				serverLocTextField.setEnabled(flag);
				licTextPane.setEnabled(!flag);
				wsd.set(20066, new Integer(COUNTED_LIC));
				currentSelectedLicenseType = COUNTED_LIC;
				serverLocTextField.requestFocus();
				storeInUserSettings(COUNTED_LIC);
			} else {
				serverLocTextField.setEnabled(!flag);
				licTextPane.setEnabled(flag);
				wsd.set(20066, new Integer(UNCOUNTED_LIC));
				currentSelectedLicenseType = UNCOUNTED_LIC;
				licTextPane.requestFocus();
				storeInUserSettings(UNCOUNTED_LIC);
			}
		}
	}

}
