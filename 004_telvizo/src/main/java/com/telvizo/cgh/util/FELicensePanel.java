/*
 * Shows a Swing panel where a license is given either as pasted text or as a server location, and
 * checks license text by running an external command and reading the last line it prints. The
 * constructor runs one command and stores its last output line in cghLicText at contextIndex.
 * getLicensePanel then shows that text in a new text pane. setLicTextToFile writes the pane's text
 * to FE.lic and runs a second command on that path: a leading code of 0 marks context 11 valid,
 * and any other code deletes the file. The radio-button choice is saved under Lic_Type_11 and
 * restored at construction.
 */
package com.telvizo.cgh.util;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.CGHJOptionPane;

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
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Logger;

public class FELicensePanel extends AbstractLicenseManager {

    /**
     * Starts as a message text; setLicTextToFile replaces it with the absolute path of FE.lic
     * before validating.
     */
    private String licFileName = CGHMessages.getMessage(31367);

    /**
     * Has one slot, read and written at contextIndex, so any contextIndex other than 0 needs a
     * larger array from setCghLicText first.
     */
    public String[] cghLicText = {""};
    private int contextIndex = 0;

    private static Logger objLogger = Logger.getLogger(FELicensePanel.class.getName());

    private JRadioButton serverLocRadioBtn;
    private JRadioButton textLicRadioBtn;
    private ButtonGroup buttonGroup = new ButtonGroup();
    /**
     * getLicensePanel replaces this pane on every call, so the getters, the listener and
     * setLicTextToFile all act on the pane of the latest panel.
     */
    public JTextPane licTextPane = new JTextPane();
    private JTextField serverLocTextField;
    public final int All_LIC_IN_USE = 3027;

    private JComboBox contextCombo;
    public boolean isCallByPref = false;
    /**
     * Static, and only read here to seed serverLocTextField; getLicensePanel puts the settings
     * value into LicenseManager.serverURL instead.
     */
    public static String serverURL = "@localhost"; // port@host default.
    /**
     * 1 means server location and 2 means text license; any other value leaves the defaults, with
     * the text-license button selected.
     */
    private int currentSelectedLicenseType;
    public static final String DEFAULT_LIC_STRING = "counted.lic";

    /**
     * The constructor blocks until the external command closes its output, because setLicenseText
     * reads that output to the end.
     */
    public FELicensePanel() {
        setLicenseText();
        currentSelectedLicenseType = UserSettings.getProperty("Lic_Type_11", 2);
    }

    @Override
    public JTextPane getLicenseTextPane() {
        return licTextPane;
    }

    @Override
    public void setLicenseText() {
        objLogger.debug("Getting license text from the FENoWindows");
        String licenseText = null;

        // The command line is the List returned by the named utility method; ProcessBuilder runs
        // its first element as the program and the rest as arguments.
        List cmdArgs = (List) CGHUtil.runExternalUtil("com.telvizo.sampleutility.application.utility.UtilityUtil", "getArgumentListForLicense");
        ProcessBuilder builder = new ProcessBuilder(cmdArgs);
        try {
            Process proc = builder.start();
            BufferedReader in = new BufferedReader(new InputStreamReader(proc.getInputStream()));
            String line = null;
            // Only the last output line is kept; with no output, licenseText stays null and null
            // is stored.
            while ((line = in.readLine()) != null) {
                licenseText = line;
            }
        } catch (IOException e) {
            objLogger.debug(e);
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            objLogger.debug(e);
            e.printStackTrace();
        }
        catch(Exception e){
            objLogger.debug(e);
            e.printStackTrace();
        }
        cghLicText[contextIndex]=licenseText;
        objLogger.debug("The barcode is "+licenseText);
    }


    @Override
    public boolean isCallbyRef() {

        return isCallByPref;
    }

    @Override
    public void setCallbyRef(boolean callByRef) {
        isCallByPref = false;
    }

    @Override
    public JPanel getLicensePanel() {
        WorkSpace workSpace = WorkSpace.getInstance();
        // The settings key is "CGH.serverURL" followed by contextIndex, for example
        // "CGH.serverURL0" at the default index; the fallback is "@localhost".
        String serverURL = CGHUtil.getNonNullString(UserSettings.getProperty("CGH.serverURL"
            +contextIndex, "@localhost"));
        LicenseManager.serverURL = serverURL;

        TitledBorder border = new TitledBorder("");
        JLabel blankBarcodeLabel = new JLabel();
        licTextPane = new JTextPane();

        licTextPane.setPreferredSize(new Dimension(400, 100));
        licTextPane.setText(cghLicText[contextIndex]);
        licTextPane.setBorder(BorderFactory.createLoweredBevelBorder());
        licTextPane.requestFocus();


        final JLabel copyCurrLicensePaneLabel = new JLabel(CGHMessages.getMessage(2100));
        copyCurrLicensePaneLabel.setOpaque(false);

        String scannedBarcodeTitle;
        String values[] = {CGHMessages.getMessage(31367)};
        contextCombo = new JComboBox(values);
        // The combo stays editable only when the workspace entry 21185 equals 6; the cast and
        // unboxing need that entry to be a non-null Integer.
        if (((Integer) workSpace.get(21185)).intValue() != 6) {
            contextCombo.setEditable(false);
        }

        blankBarcodeLabel.setOpaque(true);
        blankBarcodeLabel.setBackground(new Color(255, 255, 225));
        blankBarcodeLabel.setForeground(Color.BLACK.brighter().brighter().brighter().brighter());
        blankBarcodeLabel.setText(CGHMessages.getPattern(30658, values));

        blankBarcodeLabel.setBorder(BorderFactory.createLoweredBevelBorder());

        // LicenseChangeListener tells the buttons apart by this exact label text, so changing the
        // label also changes which mode a click selects.
        serverLocRadioBtn = new JRadioButton("Server Location", false);
        serverLocRadioBtn.addActionListener(new LicenseChangeListener());
        textLicRadioBtn = new JRadioButton("Text License", true);
        textLicRadioBtn.addActionListener(new LicenseChangeListener());
        buttonGroup.add(serverLocRadioBtn);
        buttonGroup.add(textLicRadioBtn);
        // The field is seeded from the static serverURL, not from the settings value read at the
        // top of this method.
        serverLocTextField = new JTextField(FELicensePanel.serverURL);
        serverLocTextField.setPreferredSize(new Dimension(150, 22));
        serverLocTextField.setEnabled(false);
        serverLocTextField.setToolTipText("Enter server url like port@localhost.");


        // In server mode the text pane is disabled, but the server text field stays disabled until
        // the radio button is clicked again.
        if (currentSelectedLicenseType == 1) {
            serverLocRadioBtn.setSelected(true);
            licTextPane.setEnabled(false);
        } else if (currentSelectedLicenseType == 2) {
            textLicRadioBtn.setSelected(true);
            serverLocTextField.setEnabled(false);
        }

        String hostName = "";
        try {
            // If the local host name cannot be resolved, a warning is logged and "Unknown Host!"
            // is shown instead.
            hostName = InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException uhe) {
            objLogger.warn(new CGHException(-1, uhe).toString());
            hostName = "Unknown Host!";
        }

        final String computerNameLabel = CGHMessages.getMessage(2105);
        JLabel hostNameLabel = new JLabel(computerNameLabel + " = " + hostName);
        Font font = hostNameLabel.getFont();
        hostNameLabel.setFont(new Font(font.getName(), Font.BOLD, font.getSize()));

        scannedBarcodeTitle = CGHMessages.getMessage(30644);
        JLabel scannedBarcodeLabel = new JLabel(scannedBarcodeTitle);

        //top panel
        final JPanel topPanel = new JPanel();
        topPanel.setBorder(border);
        topPanel.setLayout(new GridBagLayout());
        topPanel.add(scannedBarcodeLabel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
        topPanel.add(contextCombo, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        JPanel serverLocationPanel = new JPanel(new GridBagLayout());
        serverLocationPanel.setBorder(border);
        serverLocationPanel.add(serverLocRadioBtn, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        serverLocationPanel.add(serverLocTextField, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));

        final JPanel licensePanel = new JPanel(new GridBagLayout());
        licensePanel.setBorder(border);
        licensePanel.add(textLicRadioBtn, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        licensePanel.add(copyCurrLicensePaneLabel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 0), 0, 0));
        licensePanel.add(licTextPane, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));


        // Rows from the top are the notice label, the host name, the combo panel, the server panel
        // and the license panel; weighty values of 3.0 and 4.0 against 1.0 give the last two most
        // of any extra height.
        final JPanel mainPanel = new JPanel(new GridBagLayout());
        mainPanel.add(blankBarcodeLabel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
        mainPanel.add(hostNameLabel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
        mainPanel.add(topPanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 0), 0, 0));
        mainPanel.add(serverLocationPanel, new GridBagConstraints(0, 3, 1, 1, 1, 3.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 10, 0), 0, 0));
        mainPanel.add(licensePanel, new GridBagConstraints(0, 4, 1, 2, 1, 4.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 10, 0), 0, 0));
        return mainPanel;

    }

    /**
     * Needs getLicensePanel to have run first, since it writes into serverLocTextField; the URL
     * always comes from the fixed key "CGH.serverURL11".
     */
    public void storeInUserSettings(int licenseType) {
        UserSettings.setProperty("Lic_Type_11", licenseType);
        String serverURL = UserSettings.getProperty("CGH.serverURL11", "@localhost");
        serverLocTextField.setText(serverURL);
    }

    @Override
    public JRadioButton getServerLocRadioBtn() {
        return serverLocRadioBtn;
    }

    @Override
    public JRadioButton getTextLicRadioBtn() {
        return textLicRadioBtn;
    }

    @Override
    public JTextPane getLicTextPane() {
        return licTextPane;
    }

    @Override
    public JTextField getServerLocTextField() {
        return serverLocTextField;
    }

    @Override
    public boolean setLicTextToFile(String licenseText) {
        File file;
        objLogger.debug("Saving the license text to file in the disc");
        // A relative name, so FE.lic is created in the process's working directory.
        file = new File("FE.lic");
        licFileName = file.getAbsolutePath();

        FileWriter fileWriter;
        BufferedWriter bufferedWriter;
        try {
            licFileName = file.getAbsolutePath();
            fileWriter = new FileWriter(licFileName);
            bufferedWriter = new BufferedWriter(fileWriter);
            // The pane's current text is written, and the file is overwritten if it already
            // exists.
            bufferedWriter.write(licTextPane.getText());
            bufferedWriter.close();
        } catch (Exception e) {
            objLogger.fatal(
                new CGHException(1001, e).toString());
        }

        String barcode = isLicenseValid(licFileName);
        objLogger.debug("The license text is to be saved at   :-" + licFileName);
        objLogger.debug("bar code from FENoWindows is  :-" + barcode);

            // No output from the validator counts as a failure: the file is deleted, context 11 is
            // marked invalid and false is returned.
            if (barcode == null) {
                objLogger.debug("bar code is null so deleting the FE.lic");
                file.delete();
                CGHLicenseUtil.setValidLicense(11, false);
                return false;
            }

            // A non-zero leading code means the license was rejected; the rest is the message.
            String[] barcodeNew = barcode.split(" ");
            // For example, "0 ok" marks the license valid, while "-3 bad key" shows "bad key" and
            // deletes the file; a first word that is not a number makes parseInt throw
            // NumberFormatException.
            if (Integer.parseInt(barcodeNew[0]) != 0) {
                String newMsg = barcode.replace(barcodeNew[0], "").trim();
                String breakedMsg = "";
                int count = 20;
                barcodeNew = newMsg.split(" ");
                // Adds a line break after every 20th word, so a 45-word message breaks after words
                // 20 and 40.
                for (int i = 0; i < barcodeNew.length; i++) {
                    breakedMsg = breakedMsg + barcodeNew[i] + " ";
                    if ((i + 1) % count == 0)
                        breakedMsg = breakedMsg + "\n";
                }
                JOptionPane.showMessageDialog(CGHUIManager.frame, breakedMsg, "Message", JOptionPane.ERROR_MESSAGE);
                objLogger.debug("bar code is null so deleting the FE.lic");
                file.delete();
                CGHLicenseUtil.setValidLicense(11, false);
            } else {
                CGHLicenseUtil.setValidLicense(11, true);
            }

        // Reached both when the license is accepted and when it is rejected; the outcome is
        // recorded only through setValidLicense(11, ...).
        return true;
    }


    /**
     * Maps a validation code to a message id: codes 1 to 20 all become 1, so 7 gives 31384; -2 and
     * any code not listed give 0.
     */
    private int getMessage(int label) {
        if (label >= 1 && label <= 20) {
            label = 1;
         }

        switch (label) {

          case -9:   return 31375;

          case -8:   return 31376;

          case -7:   return 31377;

          case -6:   return 31378;

          case -5:   return 31379;

          case -4:   return 31380;

          case -3:   return 31381;

          case -1:   return 31382;

          case 0:    return 31383;

          case 1:    return 31384;

          default:   return 0;
        }
      }


    // --- member moved from the 002_com copy, which its callers use ---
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
		// The delete flag chooses the failure path: when true, the file is deleted and context 0
		// is marked invalid; when false, only a generic message is shown, and the file and the
		// flag stay unchanged.
		boolean returnValue = false;
		File file = new File(filePath);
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
			int licError = Integer.parseInt(splitErrArray[0]);
			// Only negative codes fail here, so "3 note" passes, while setLicTextToFile rejects
			// any code other than 0.
			if (licError < 0) {
				barCode = barCode.replace(splitErrArray[0], "").trim();
				int numberOfColms = 20;
				String nextRowFormat = "\n";
				// The message starts with a fixed heading and a line break, then lists the
				// remaining words with a break after every 20th word.
				String errorCmdString = "License validation failed. " + nextRowFormat;
				String[] splitErrCmdArray = barCode.split(" ");
				for (int i = 0; i < splitErrCmdArray.length; i++) {
					errorCmdString += splitErrCmdArray[i] + " ";
					if (((i + 1) % numberOfColms) == 0) {
						errorCmdString += nextRowFormat;
					}
				}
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
				// Records validity for context 0, whereas setLicTextToFile records it for context
				// 11.
				CGHLicenseUtil.setValidLicense(0, true);
				returnValue = true;
			}
		}
		return returnValue;
	}

    /**
     * Builds the command for the given path and returns the last line it prints, or null when it
     * prints nothing or fails to start; reading blocks until the process closes its output.
     */
    private String isLicenseValid(String licFileName) {
        String barcode = null;

        List cmdArgs = (List) CGHUtil.runExternalUtil("com.telvizo.sampleutility.application.utility.UtilityUtil", "getArgumentListCGH", licFileName);
        ProcessBuilder builder = new ProcessBuilder(cmdArgs);
        try {
            Process proc = builder.start();
            BufferedReader in = new BufferedReader(new InputStreamReader(proc.getInputStream()));
            String line = null;
            while ((line = in.readLine()) != null) {
                barcode = line;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return barcode;
    }

    /**
     * Any button whose text is not "Server Location" switches to text mode, enabling the pane,
     * disabling the URL field and saving type 2.
     */
    private class LicenseChangeListener implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent e) {
            JRadioButton button = (JRadioButton) e.getSource();
            String txt = button.getText();

            if (txt.equals("Server Location")) {
                serverLocTextField.setEnabled(true);
                licTextPane.setEnabled(false);
                currentSelectedLicenseType = 1;
                serverLocTextField.requestFocus();
                storeInUserSettings(1);
            } else {
                serverLocTextField.setEnabled(false);
                licTextPane.setEnabled(true);
                currentSelectedLicenseType = 2;
                licTextPane.requestFocus();
                storeInUserSettings(2);
            }
        }
    }


    @Override
    public JComboBox getContextCombo() {

        return contextCombo;

    }

    @Override
    public int getContextIndex() {

        // Always returns 11, whatever contextIndex holds; 11 is the same context used in the
        // Lic_Type_11 key and in setValidLicense(11, ...).
        return 11;
    }


    /**
     * Selects the cghLicText slot and the "CGH.serverURL" key suffix used by later calls, so it
     * must be set before setLicenseText or getLicensePanel to take effect.
     */
    public void setContextIndex(int contextIndex) {
        this.contextIndex = contextIndex;
    }


    public String[] getCghLicText() {
        return cghLicText;
    }


    /**
     * Stores the given array reference itself, so later changes by the caller show up in the
     * panel's text.
     */
    public void setCghLicText(String[] cghLicText) {
        this.cghLicText = cghLicText;
    }

}
