package com.telvizo.cgh.util;

import com.telvizo.cgh.dal.entity.GenotypeReference;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.IMicroArrayWrapper;
import com.telvizo.cgh.exception.CGHException;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.Closeable;
import java.text.DecimalFormat;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.Action;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.ToolTipManager;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class CytoUtil {
	private static Logger objLogger = Logger.getLogger(CytoUtil.class.getName())	;
	public static boolean CHECK_CYTO_JOB_ID = false;
	private static Boolean SHOW_PAGINATION_PANEL = null;
	
	public static void exitApplication(int status) {
		Runtime.getRuntime().exit(status);
	}
	
	/**
	 * Closes the given stream - also disposes the resources associated
	 * 
	 * @param stream
	 *            Closeable - The stream that should be closed.
	 * 
	 * @see Closeable
	 */
	public static void closeStream(Closeable stream) {
			// Null is ignored. A failing close is logged and never thrown.
			try {
			if (stream != null) {
				stream.close();
			}
		} catch (Exception e) {
			objLogger.error(new CGHException(1000, e));
		}
	}

	
	/**
	 * Appends one snpQcMetrics element with a title and a name/value pair per entry, in map order.
	 * A null value is written as "-". A null or empty map adds nothing.
	 */
	public static void writeSNPQCMeticsSettings(Document document,Element rootElement,LinkedHashMap<String,String> settings){
		
		
		try
				{
			if (settings != null && settings.size()>0)
				{
				Element em = document.createElement("snpQcMetrics");
				Element em1 = document.createElement("title");
				em1.appendChild(document.createTextNode("SNP QC Metrics"));
				em.appendChild(em1);
				Set<Map.Entry<String,String>> entrySet = settings.entrySet();
				for(Map.Entry<String, String> entry : entrySet)
					{
					String key = entry.getKey();
					String value = entry.getValue();
					Element em2 = document.createElement("snpQcData");
					Element em3 = document.createElement("name");
					em3.appendChild(document.createTextNode(key));
					Element em4 = document.createElement("value");
					if (value == null)
					{
						value = "-";
					}
					em4.appendChild(document.createTextNode(value));
					em2.appendChild(em3);
					em2.appendChild(em4);
					em.appendChild(em2);
					}
				
				rootElement.appendChild(em);
				}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
	}

	/**
	 * With the default of 3 digits the pattern is "###.###". With 0 or less it is "###", which
	 * shows no fractional part.
	 */
	public static DecimalFormat getDecimalFormatter() {
		String pattern = "###";
		int digits = CGHUtil.getProperty("MIN_FRACTION_DIGITS_IN_TABLE", 3);
		for (int j = 0; j < digits; j++) {
			if (j == 0) {
				pattern = pattern + ".#";
			} else {
				pattern = pattern + "#";
			}
		}
		DecimalFormat format = new DecimalFormat(pattern);
		return format;
	}

	static MouseHandler MOUSE_HANDLER = new MouseHandler();

	// Use when adding JComponent to something.
	// EVEN THOUGH it probably works w/o, some components (notably JComboBox)
	// need it, and the performance hit is virtually nil.
	public static void registerComponent(JComponent c) {
		// Test for an InputMap, which is a proxy for whether or not
		// ToolTipManager.sharedInstance().registerComponent() has already been
		// called
		// in the process of instantiating Swing-derived classes.
		InputMap imap = c.getInputMap();

		// If we put SOMETHING in there already, it won't be a problem.
		boolean removeKeyStroke = false;
		// An empty InputMap gets a backslash binding while the tooltip registers, and the binding
		// is then removed.
		KeyStroke[] ks = imap.keys();
		if (ks == null || ks.length == 0) {
			imap.put(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SLASH, 0),
					"backSlash");
			removeKeyStroke = true;
		}

		ToolTipManager.sharedInstance().registerComponent(c);

		if (removeKeyStroke) {
			// Invert the "test" action we just inserted.
			imap.remove(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SLASH, 0));
		}

		c.addMouseListener(MOUSE_HANDLER);
	}

	static class MouseHandler extends MouseAdapter {
		public void mouseEntered(MouseEvent e) {
			showToolTip(e);
		}

		public void mouseMoved(MouseEvent e) {
			showToolTip(e);
		}

		/**
		 * Triggers the component's "postTip" action, if any, so the tooltip appears on entry and
		 * movement.
		 */
		public void showToolTip(MouseEvent e) {
			JComponent c = (JComponent) e.getComponent();
			Action action = c.getActionMap().get("postTip");
			if (action != null) {
				action.actionPerformed(new ActionEvent(c,
						ActionEvent.ACTION_PERFORMED, "postTip"));
			}
		}
	}

	public static double getGCSlopeForArray(IMicroArray mArray) {
		double gcSlope = 0.0;
		return gcSlope;
	}

	public static double getReferenceConcordanceForArray(IMicroArray mArray) {
		GenotypeReference reference = mArray.getGenotypeReference();
		if (reference != null) {
			if (mArray instanceof IMicroArrayWrapper) {

			}
		}

		return Double.NaN;
	}

		
	
	/**
	 * Get the flag "SHOW_PAGINATION_PANEL" from the properties file. For the one time, it will look up the property and is saved 
	 * @return boolean true if SHOWPAGINATION_PANEl is true else false
	 */
	public static boolean isShowPaginationPanel()
	{
		// Read once and cached. Later property changes are ignored.
		if(SHOW_PAGINATION_PANEL==null)
		{
			SHOW_PAGINATION_PANEL=CGHUtil.getProperty("SHOW_PAGINATION_PANEL",false);
		}
		return SHOW_PAGINATION_PANEL;
		
	}
	
	/**
	 * Method to get the value of a passed qcflag
	 * @param qcflag qcflag for which the value needs to be retrieved
	 * @return qcflag value. Defaults to Evaluate
	 */
	public static String getQCFlagValue(String qcflag) {
		// Values starting with "0" or equal to "true" give Pass, "false" gives Evaluate, anything
		// else gives Evaluate(value), and null gives Evaluate.
		String retVal = "Evaluate";
		try {
			if (qcflag != null) {
				qcflag = qcflag.trim();
				if (qcflag.startsWith("0")
						|| qcflag.equalsIgnoreCase("true")) {
					retVal = "Pass";
				} else if (qcflag.equalsIgnoreCase("false")) {
					retVal = "Evaluate";
				} else {
					retVal = retVal + "(" + qcflag + ")";
				}
			}

		} catch (Exception e) {
			return retVal;
		}
		return retVal;
	}	
	
	/**
	 * Method to decrypt a password
	 * @param encryptedPassword string
	 * @return decrypted password
	 */
	
	public static String decryptPass(String encryptedPassword)
	{
		// On failure the input is returned unchanged, so callers cannot tell decrypted text from
		// ciphertext.
		try {
			 return Crypto.decrypt(encryptedPassword.getBytes());
			  
		} catch (Exception e) {
			e.printStackTrace();
			objLogger.error("Failed decrypting a password");
			objLogger.error(new CGHException(1000, e));
		}
		return encryptedPassword;
	}

	/**
	 * Method to encrypt a password
	 * @param password string
	 * @return encrypted password
	 */
	public static String encryptPass(String password)
	{
		// On failure an unchecked exception is thrown; the plain input is never returned.
		try {
			 return Crypto.encrypt(password.getBytes());
			  
		} catch (Exception e) {
			e.printStackTrace();
			objLogger.error("Failed encrypting a password");
			objLogger.error(new CGHException(1000, e));
			throw new IllegalStateException("Failed encrypting a password", e);
		}
	}
}
