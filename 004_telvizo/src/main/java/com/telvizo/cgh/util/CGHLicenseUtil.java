/*
 * Keeps a static cache of license validity per context and fills it through LicenseManager checks.
 * When no license is found, it can ask the user to pick a context. isValidLicense answers from the
 * cache and otherwise calls checkLicense(context, false). For uncached contexts that call goes to
 * checkLicense(int), which may show the context dialog, store the chosen context under workspace
 * key 21185, save user settings, and then check or prompt for a license. promptForContext builds
 * the dialog from the CONTEXTS property, optionally filtered by AVAILABLE_CONTEXT, and resets a
 * set of workspace values when the chosen context is not 0.
 */
package com.telvizo.cgh.util;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.Experiments;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.ui.CGHMessages;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import org.apache.log4j.Logger;

/** This class has methods for checking licenses and prompting
 the user for a context */
public class CGHLicenseUtil {
	private static Logger objLogger = Logger.getLogger(CGHLicenseUtil.class
			.getName());
	// True Indicates Valid
	public static HashMap<Integer, Boolean>  contextLicenseMap = new HashMap<Integer, Boolean>();

	/**
	 * Stores the license state of the context and refreshes the title
	 * 
	 * @param context
	 * @param valid
	 * 
	 */

	public static void setValidLicense(Integer context, boolean valid) {
		// The title is refreshed only when a UI manager exists, so this can be called before the
		// UI is built.
		contextLicenseMap.put(context, valid);
		if (CGHUIManager.uiMgr != null)
			CGHUIManager.getInstance().updateTitle();
	}

	/**
	 * Stores the license state of the context
	 * 
	 * @param context
	 * @param valid
	 * 
	 */

	public static void setLicense(Integer context, boolean valid) {
		contextLicenseMap.put(context, valid);
	}

	/**
	 * This function returns true if license is valid for the context else false
	 * 
	 * @return boolean
	 * 
	 */

	public static boolean isValidLicense() {
		// The current context is the Integer stored under workspace key 21185.
		return isValidLicense((Integer) WorkSpace.getInstance().get(
				21185));
	}

	/**
	 * This function returns true if license is valid for the context else false
	 * 
	 * @param context
	 * 
	 * @return boolean
	 * 
	 */

	public static boolean isValidLicense(Integer context) {
		// A cached answer is returned without any license check, so only the first query for a
		// context reaches checkLicense; both branches below store a value, so the final unboxing
		// always has one.
		if (contextLicenseMap.get(context) != null)
			return contextLicenseMap.get(context);
		if (!checkLicense(context,false)) {
			contextLicenseMap.put(context, false);
		} else {
			contextLicenseMap.put(context, true);
		}
		return contextLicenseMap.get(context);
	}

	/**
	 * This function returns true if license is valid for the context else false
	 * 
	 * @param context
	 * @param countedOnly
	 * @return boolean
	 * 
	 */

	public static boolean checkLicense(int context, boolean countedOnly) {
		try {
			// Context 11 bypasses the cache entirely and is never stored in it.
			if(context==11){
				LicenseManager lMgr = new LicenseManager(11);
				return lMgr.isFEFlexLMLicenseValid();
			}

			// A context not yet cached goes through the full flow, which may open dialogs; a
			// cached one is only checked again for a counted license, and only success updates the
			// cache and title.
			if (contextLicenseMap.get(context) ==null){
				return checkLicense(context);
			}else {
				LicenseManager lMgr = new LicenseManager(context);		
				boolean validFlexLM = lMgr.getValidFlexLMCountedLicense(countedOnly);
				if (!validFlexLM) {
					return false;
				} else {
					setValidLicense(context,true);
					return true;
				}
			}
		} catch (Exception ex) {
			// Any exception counts as invalid and leaves the cache unchanged.
			return false;
		}
	}

	/** Checks for flag set for default ChIP/CGH viewer */
	private static boolean defaultViewCheck(String context) {

		WorkSpace workSpace = WorkSpace.getInstance();
		String ctxList = (String) workSpace
				.get(30415);

		// Workspace key 30415 holds a comma-separated list of contexts already handled; a context
		// found in it returns false.
		if (ctxList != null && ctxList.length() > 0) {
			String[] contexts = ctxList.split(",");

			if (contexts.length > 0) {
				for (int i = 0; i < contexts.length; i++) {
					if (context.equals(contexts[i])) {
						return false;
					}
				}
			}
		}

		// Otherwise the context is appended and true is returned, so first-time defaults run once
		// per context; with list "0" and context "1" the list becomes "0,1" and a second call
		// returns false.
		if (ctxList == null || ctxList.trim().length() == 0) {
			ctxList = context;
		} else {
			ctxList += ("," + context);
		}

		workSpace.set(30415, ctxList);
		return true;
	}

	/** Check for valid license returning true if valid else false */
	public static boolean checkLicense(int context) {

		// Contexts 3, 4 and 5 are accepted at once and are not cached.
		if (context == 3 || context == 4
				|| context == 5) {
			return true;
		}

		boolean prompt = true;
		WorkSpace ws = WorkSpace.getInstance();
		LicenseManager objLicenseManager = null;
		// For context -1 no manager is created, so control goes straight to the prompting branch.
		if (context != -1)
			objLicenseManager = new LicenseManager(context);
		if (objLicenseManager != null && objLicenseManager.getValidFlexLMCountedLicense()) {
			contextLicenseMap.put(context, true);
			return true;
		} else {

			// To prompt or not to prompt
			Boolean objPromptForContext = (Boolean) ws
					.get(30290);

			// Prompting defaults to on when workspace key 30290 is unset.
			if (null == objPromptForContext) {
				prompt = true;
			} else {
				prompt = (objPromptForContext).booleanValue();
			}

			// The dialog opens only when prompting is on and either persistence is not RDBMS or no
			// context was given; with prompting on it returns a chosen context or exits the
			// application.
			if (prompt
					&& (AbstractPersistenceType.getInstance().isRDBMS() == false || context == -1)) {
				context = CGHLicenseUtil.promptForContext(context, prompt);
			}
			// -1 means no context was given or chosen; it is reported invalid without caching.
			if (context == -1)
				return false;

			// Default and invalid license saves
			if (context == 4 || context == 5
					|| context == 3) {

				// The cache entry is written before key 21185 is overwritten, so it marks the
				// previous context valid, not the newly chosen one.
				contextLicenseMap.put(
						(Integer) ws.get(21185), true);

				ws.set(21185, context);
				UserSettings.setWorkspaceStateIntoUserSettings();
				UserSettings.save();
			} else {
				// Other contexts are saved to the workspace and user settings first, and only then
				// checked for a license under the new context.
				ws.set(21185, context);

				// Store the workspace variables into the user settings
				UserSettings.setWorkspaceStateIntoUserSettings();
				UserSettings.save();
				objLicenseManager = new LicenseManager(context);
				if (objLicenseManager.getValidFlexLMCountedLicense()) {
					contextLicenseMap.put((Integer) ws.get(21185),
							true);
				} else {
					contextLicenseMap.put((Integer) ws.get(21185),
							false);

					// With prompting on, the first-time defaults for context 1, context 0 or any
					// other context are applied once each, and false is returned without asking
					// for a license.
					if (prompt == true) {
						if (context == 1) {
							if (defaultViewCheck("" + context)) {
								CGHUtil.setChIPModeDefaultsOnFirstTime();
							}
						} else if (context == 0) {
							if (defaultViewCheck("" + context)) {
								CGHUtil.setCGHModeDefaultsOnFirstTime();
							}
						} else {
							if (defaultViewCheck("" + context)) {
								CGHUtil.setOtherModeDefaultsOnFirstTime();
							}
						}
						return false;
					}

					// Only when prompting is off does the license manager ask the user for a
					// license, and its answer decides the cached value.
					boolean valid = objLicenseManager.promptForLicense();

					if (!valid) {

						objLogger.fatal(CGHUtil.getDebugMsg(
								1010,
								"License invalid"));
						contextLicenseMap.put(
								(Integer) ws.get(21185), false);
						objLogger.debug("CGHUtil:" + "Invalid License");
						return false;
					} else {
						setValidLicense((Integer) ws.get(21185),
								true);
					}
				}
			}
		}
		// Reaching here means a counted license is valid, a context of 3, 4 or 5 was chosen, or a
		// license was entered.
		return true;
	}

	private static int promptForContext(int context, boolean prompt) {

		objLogger.debug("CGHUtil:" + "Prompt for license");
		// prompts the user to get the context number

		JPanel jp = new JPanel(new GridBagLayout());

		final String[] msg = {
				CGHMessages
						.getMessage(30641),
				CGHMessages
						.getMessage(30642) };

		// Context 6 shows the second message in green, and every other context shows the first in
		// red.
		int index = 0;
		if (context == 6) {
			index = 1;
		}

		final JTextArea textAreaForMsg = new JTextArea(1, 30);
		textAreaForMsg.setText(" " + msg[index]);
		textAreaForMsg.setEditable(false);
		textAreaForMsg.setBackground(Color.WHITE);
		textAreaForMsg.setOpaque(false);

		if (index == 0) {
			textAreaForMsg.setForeground(Color.RED);
		} else {
			textAreaForMsg.setForeground(Color.GREEN);
		}

		String[] str = CGHUtil.getProperty("CONTEXTS").split(",");
		CGHUtil.getApplicationName();

		List list = new ArrayList();
		String contextFlag = CGHUtil
				.getProperty("AVAILABLE_CONTEXT", null);
		String[] indexList = null;

		// AVAILABLE_CONTEXT lists indices into the CONTEXTS names, and only those names fill the
		// combo; with CONTEXTS "A,B,C" and "0,2" the combo shows A and C.
		if (contextFlag != null && contextFlag.length() != 0) {
			contextFlag = contextFlag.trim();
			indexList = contextFlag.split(",");

			if (indexList != null && indexList.length > 0)
				for (int i = 0; i < indexList.length; i++)
					list.add(str[Integer.parseInt(indexList[i].trim())]);
			else
				list = Arrays.asList(str);
		} else {
			list = Arrays.asList(str);
		}

		final JComboBox contextCombo = new JComboBox(list.toArray(new String[0]));
		// When filtered, the context is mapped to its position in the list, defaulting to the first
		// entry. Otherwise it is used directly as a combo index and must be below the list size.
		int selIndex = context == -1 ? 0 : context;
		if (indexList != null && indexList.length > 0) {
			selIndex = 0;
			for (int i = 0; i < indexList.length; i++)
				if (Integer.parseInt(indexList[i].trim()) == context)
					selIndex = i;
		}
		contextCombo.setSelectedIndex(selIndex);
		contextCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int index = 0;
				// After a change, the message and colour follow the combo position: position 6
				// shows the second message in darker green, and any other position shows the first
				// in red.
				if (contextCombo.getSelectedIndex() == 6) {
					index = 1;
				}

				if (index == 0) {
					textAreaForMsg.setForeground(Color.RED);
				} else {
					textAreaForMsg.setForeground(new Color(0, 166, 0));
				}

				textAreaForMsg.setText(" " + msg[index]);

			}
		});
		jp.add(contextCombo, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 10, 0), 0, 0));

		int selectedValue = -1;
		// With prompting on, choosing anything but the first button, or closing the dialog, ends
		// the application.
		if (prompt) { // mandatory
			selectedValue = JOptionPane.showOptionDialog(JOptionPane
					.getRootFrame(), jp, CGHMessages
					.getMessage(30643),
					JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE,
					null, new Object[] { CGHMessages.getMessage(5122),
							CGHMessages.getMessage(5123) },
					CGHMessages.getMessage(5122));
			if (selectedValue != JOptionPane.OK_OPTION){
				System.exit(0);
			}
		} else {
			selectedValue = JOptionPane.showOptionDialog(JOptionPane
					.getRootFrame(), jp, CGHMessages
					.getMessage(30643),
					JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE,
					null, new Object[] { CGHMessages.getMessage(5122),
							CGHMessages.getMessage(31081) },
					CGHMessages.getMessage(5122));
		}

		// The combo position is mapped back through the index list to a context number; choosing C
		// in the example above gives context 2.
		if (selectedValue == JOptionPane.OK_OPTION) {

			if (indexList != null && indexList.length > 0)
				context = Integer.parseInt(indexList[contextCombo
						.getSelectedIndex()].trim());
			else
				context = contextCombo.getSelectedIndex();

		} else if (prompt == false) {

			// When the dialog is declined without prompting, a warning is shown, and outside the
			// sample utility the context becomes -1; inside it the passed context is returned
			// unchanged.
			if ((CGHUIManager.uiMgr != null)
					|| CGHUtil.isSampleUtility() == false) {
				String myMsg = CGHMessages
						.getMessage(30938);
				JOptionPane.showMessageDialog(CGHUIManager.frame, myMsg,
						"Invalid License", JOptionPane.WARNING_MESSAGE);
			}
			if (CGHUtil.isSampleUtility() == false) {
				objLogger.debug("Invalid License");
				context = -1;
			}

		} else {
			System.exit(0);
		}

		// Any context other than 0, including -1, resets the listed workspace values to false or
		// empty, removes the filter from every loaded experiment and turns the array filter off.
		if (context != 0)

		{
			WorkSpace ws = WorkSpace.getInstance();
			ws.set(20002, false);
			ws.set(31749, false);
			ws.set(601, "");
			ws.set(602, "");
			ws.set(600, "");
			ws.set(30317, "");
			ws.set(10035, "");
			ws.set(31735, "");
			ws.set(603, false);
			ws.set(606, false);
			ws.set(605, false);
			ws.set(30319, false);
			ws.set(10034, false);
			ws.set(31736, false);
			ws.set(30586, false);
			ws.set(30590, false);
			ws.set(30589, false);
			ws.set(30584, false);

			Experiments experiments = ws.getExperiments();
			if (experiments != null) {
				int size = experiments.size();
				for (int i = 0; i < size; i++) {
					Experiment experiment = experiments.get(i);
					experiment.removeFilter();
				}
				Experiment.setArrayFilterOn(false);
			}
		}
		return context;
	}
}
