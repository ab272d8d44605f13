package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHFileChooserDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.graphicComponents.GlassPaneSwingWorker;
import com.telvizo.cgh.util.CGHUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.filter.ElementFilter;
import org.jdom.input.SAXBuilder;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * This Dialog facilitates user to import Design files into the Application.
 */
public class DesignFileImportDlg extends CGHFileChooserDialog {

	private static Logger objLogger = Logger.getLogger(DesignFileImportDlg.class
			.getName());

	

	/**
	 * Gets the work space key.
	 * 
	 */
	protected int getWorkSpaceKey() {
		return 3104;
	}

	/**
	 * Performed pressed Ok on the dialog
	 * Runs the import in a glass pane worker
	 */
	protected void pressedOk() {
		// The import runs off the event thread inside a glass pane worker, so the dialog stays
		// painted but blocked while files are parsed.
		new GlassPaneSwingWorker(this.getDialogInstance()) {
			public Object doConstruct() {
				okBtnPressed();
				return null;
			}
		}.start();
	}

	/**
	 * Function that gets called when the user presses Ok Button on the dialog
	 * 
	 */
	private void okBtnPressed() {
		// Files are checked one by one; a file that fails a check is skipped with a message and
		// the rest still run.
		File selectedFiles[] = getSelectedFiles();
		ArrayList<String> lstNewFiles = new ArrayList<String>();
		boolean bError = false;

		/**
		 * Loops through all the files selected on the dialog and checks their
		 * validity
		 */
		if (selectedFiles != null) {

			boolean skipAll = false;
			boolean okToAll = false;
			for (int i = 0; i < selectedFiles.length; i++) {
				if (!selectedFiles[i].exists()) {
					bError = true;
					String str[] = { selectedFiles[i].getAbsolutePath() };
					JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages
							.getPattern(10005, str));
					continue;
				} else {
					String strFileName = selectedFiles[i].getAbsolutePath();

					// Any non-.xml file ends the whole import at once: the dialog is closed and
					// files already accepted in this pass are dropped.
					if (!strFileName.toLowerCase().endsWith(".xml")) {
						JOptionPane.showMessageDialog(dlg, CGHMessages
								.getMessage(10061));
						this.getDialogInstance().setEnabled(true);
						close();
						return;
					}

					/**
					 * Gets the AMADID value from the retrieved file. The
					 * GEMLPattern DTD is resolved from the local configuration.
					 */
					String amadId = null;

					// Use SAXBuilder to build in-memory Document tree object
					SAXBuilder builder = new SAXBuilder();

					// Only a DTD whose system id contains "GEMLPattern.dtd" is read, from the
					// GEMLPATERN_DTD property or config/GEMLPattern.dtd; every other external
					// entity reads as empty input, so parsing never fetches it.
					builder.setEntityResolver(new EntityResolver() {
						public InputSource resolveEntity(String publicId,
								String systemId) throws SAXException,
								IOException {
							if (systemId.indexOf("GEMLPattern.dtd") != -1) {
								String inputFile = CGHUtil.getProperty(
										"GEMLPATERN_DTD", "config/GEMLPattern.dtd");
								return new InputSource(new File(inputFile)
										.getAbsolutePath());
							} else {
								// other external entities resolve to nothing
								return new InputSource(new StringReader(""));
							}
						}
					});
					Document doc = null;
					// build document tree and set to root element
					try {
						doc = builder.build(new FileInputStream(new File(strFileName)));
					} catch (JDOMException eJDOM) {
						// A missing DTD stops the whole loop with no close, unlike other parse
						// errors, which only log and fall through with doc left null.
						if (eJDOM.toString().indexOf("External entity not found") != -1) {
							JOptionPane.showMessageDialog(CGHUIManager.frame,
									"GEMLPattern.dtd not found.");
							return;
						} else
							objLogger.fatal(CGHUtil.getDebugMsg(1010,
									"JDOM Error in opening XML: " + eJDOM));
					} catch (IOException eIO) {
						System.out.println("IO Error in opening XML: " + eIO.toString());
						objLogger.fatal(CGHUtil.getDebugMsg(
								1010, "IO Error in opening XML: "
										+ eIO));
					}
					Element root = null;
					// When the build failed, doc is null and getRootElement throws; the catch
					// turns that into the invalid design file message and skips the file.
					try {
						root = doc.getRootElement();
					} catch (Exception ex) {
						objLogger.fatal(CGHUtil.getDebugMsg(1010,
								"Invalid design file."));
						objLogger.fatal(new CGHException(1001,
								ex).toString());
						JOptionPane.showMessageDialog(CGHUIManager.frame,
								CGHMessages.getErrorMessage(5169));
						continue;
					}
					ElementFilter of = null;

					Iterator itRoot = null;
					Element other = null;
					if (root != null) {
						of = new ElementFilter("other");
						Element stPattern = root.getChild("pattern");
						if (stPattern == null) {
							JOptionPane.showMessageDialog(CGHUIManager.frame,
									CGHMessages.getErrorMessage(5169));
							continue;
						}
						itRoot = stPattern.getDescendants(of);
						if ((itRoot == null) || (of == null)) {
							objLogger.fatal(CGHUtil.getDebugMsg(
									1010,
									"AMDID# not found. Check file."));

							JOptionPane.showMessageDialog(CGHUIManager.frame,
									CGHMessages.getErrorMessage(5169));
							continue;
						}
						while (itRoot.hasNext()) {
							other = (Element) itRoot.next();
							// getAttributeValue("name") returns null on an "other" element without
							// that attribute, so the literal is the receiver of the equals call.
							if ("AMADID".equals(other.getAttributeValue("name"))) {
								amadId = other.getAttributeValue("value");
								break;
							}
						}
					} else {
						objLogger
								.fatal(CGHUtil
										.getDebugMsg(1010,
												"root Element is null. File not Initialised properly."));
					}
					// A file with no AMADID entry is skipped without any message.
					if (amadId == null)
						continue;
					if (!WorkSpace.getInstance().getDesigns().isDesignAvailable(amadId)) {
						lstNewFiles.add(selectedFiles[i].getAbsolutePath());
					} else {
						String strs[] = { amadId };
						String[] options = {
								CGHMessages.getMessage(9000),
								CGHMessages.getMessage(9001),
								CGHMessages.getMessage(9002),
								CGHMessages.getMessage(9003) };
						int value = 0;
						// Once Skip All or OK To All is chosen, every later duplicate gets that
						// answer without another prompt.
						if (skipAll == false && okToAll == false) {
							value = JOptionPane.showOptionDialog(CGHUIManager.frame, CGHMessages
									.getPattern(5170, strs),
									CGHMessages.getErrorMessage(5157),
									JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE,
									null, options, options[2]);
						} else if (skipAll == true) {
							value = JOptionPane.CANCEL_OPTION;
						} else {
							value = JOptionPane.YES_OPTION;
						}

						if (value != JOptionPane.CANCEL_OPTION) {
							// Option indexes follow the options array: 0 imports this file, 1
							// imports it and all later duplicates, 3 skips it and all later ones;
							// 2, the default, skips only this file.
							if (value == 3) {
								skipAll = true;

							} else if (value == 1) {
								okToAll = true;
								lstNewFiles.add(selectedFiles[i].getAbsolutePath());
							} else if (value == 0) {
								lstNewFiles.add(selectedFiles[i].getAbsolutePath());
							}
						}
					}

				}// end of IF

			}
			// close() is called here and again at the end; both paths close the dialog even when
			// nothing was imported.
			close();
			if (lstNewFiles.size() != 0) {

				WorkSpace.getInstance().set(CGHWorkspaceKeys.FILES_DESIGN_IMPORT,
						lstNewFiles.toArray(new String[0]));

				// Stores the first selected file, even if it was skipped, presumably as the
				// last-used location under this dialog's workspace key.
				WorkSpace.getInstance().set(CGHWorkspaceKeys.DESIGN_IMPORT_PATH,
						selectedFiles[0].getAbsolutePath());

				// call the import command
				callCommand("IMPORT_DESIGN");

			}
		}// end of If

		// Dialog should be closed if the user presses Ok or Cancel
		close();
	}

	/**
	 * Close the dialog
	 */
	protected void onClose() {

		close();
	}

	/**
	 * Gets the filter for the file type
	 */
	protected FileFilter getFilter() {
		return new FileFilter() {
			// create anonymous inner class that accept only .xml
			public boolean accept(File f) {
				// Accepts any name ending in "xml", not only ".xml"; okBtnPressed checks the
				// stricter ".xml" suffix.
				String filename = f.getName().toLowerCase();
				if (f.isDirectory())
					return true;
				else if (filename.endsWith("xml"))
					return true;
				else
					return false;
			}

			public String getDescription() {
				return "Design Files";
			}
		};
	}

	/**
	 * Gets the selection mode of the dialog
	 */
	protected int getSelectionMode() {
		return JFileChooser.FILES_ONLY;
	}

	/**
	 * Checks if multiple selection has been enabled or not
	 */
	protected boolean getMultiSelectionEnabled() {
		return true;
	}

	/**
	 * Sets the name for the ok button
	 */
	protected String getApproveButtonText() {
		return CGHMessages.getMessage(5177);
	}

	/**
	 * Sets the title for the dialog
	 */
	protected String getDailogTitle() {
		return "Import Design Files";
	}
}
