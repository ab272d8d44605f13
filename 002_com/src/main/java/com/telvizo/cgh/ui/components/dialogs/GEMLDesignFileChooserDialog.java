package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHFileChooserDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.importer.GEMLDesignAmadidFinder;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.ui.components.ImageResource;
import com.telvizo.cgh.ui.components.graphicComponents.GlassPaneSwingWorker;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.UserPrivilegesUtil;
import com.telvizo.cgh.util.Util;
import com.telvizo.chip.ui.components.dialogs.MessagesDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.filechooser.FileFilter;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * File Chooser dialog for importing GEML designs
 *
 */
public class GEMLDesignFileChooserDialog extends CGHFileChooserDialog {

	private static Logger objLogger = Logger
			.getLogger(GEMLDesignFileChooserDialog.class.getName());

	/**
	 * xml extension
	 */
	private static final String XML = ".xml";

	/**
	 * files to be imported
	 */
	private File[] files = null;

	/**
	 * WorkSpace
	 */
	private WorkSpace workSpace = WorkSpace.getInstance();
	
	private JCheckBox rememberCheckbox = new JCheckBox(CGHMessages.getMessage(CYTOMessageKeys.REMEMBER_FOLDER_LOCATION));

	/** Default constructor
	 * 
	 */
	public GEMLDesignFileChooserDialog() {
        // set design imported flag as true
        workSpace.set(CytoWorkspaceKeys.DESIGN_IMPORTED, true);

        // cache the F1 panel selection to replace it later with the previous selected panel(
        // based on the way the user completes importing designs.)
        workSpace.set(CytoWorkspaceKeys.LAST_F1_CURRENT_SELECTED_PANEL,
                workSpace.get(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL));

        // temporarily switch the F1 panel to the design file import topic
        workSpace.set(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL,
                "Content|Sub_ImportDesignFile");
	}
	
	@Override
	public void createUI(JPanel panel) {
		super.createUI(panel);
		// Index 2 of the chooser's children is assumed to be the lower area; it is re-added with
		// the remember checkbox beneath it and put back at the same index.
		Component component = fileChooser.getComponent(2);
		JPanel bottomPanel = new JPanel();
		bottomPanel.setLayout(new GridBagLayout());
		bottomPanel.add(component, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		bottomPanel.add(rememberCheckbox, new GridBagConstraints(0, 1, 1, 1, 0, .2, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		// On macOS a small red warning label is added as a third row.
		if (Util.isMacOS) {
			JLabel warningLabel = new JLabel(CGHMessages.getMessage(CYTOMessageKeys.NOTE_MAC_DEFAULT_FOLDER));
            warningLabel.setIcon(new ImageIcon(
					ImageResource.class.getResource("warning.gif")));
            warningLabel.setFont(warningLabel.getFont().deriveFont(Font.PLAIN, 10));
            warningLabel.setForeground(Color.red);
			bottomPanel.add(warningLabel, new GridBagConstraints(0, 2, 1, 1, 1.0, 0,
					GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 5, 0, 5), 0, 0));
		}
		fileChooser.add(bottomPanel, 2);		
	}

	/**
	 * Constructor used for importing the given files or folders
	 *
	 * @param files
	 *            -
	 *            selected folders or files
	 */
	public GEMLDesignFileChooserDialog(File[] files) {
		this.files = files;
	}

	/**
	 * Method to start import process
	 */
	public void startImportProcess() {
		pressedOk();
	}

	/**
	 * Method to get work space key
	 */
	@Override
	protected int getWorkSpaceKey() {
		return CytoWorkspaceKeys.DEFAULT_DESIGN_INPUT_PATH;
	}

	/**
	 * Validates the selected design files and passes them on to the genome
	 * setting step
	 *
	 */
	@Override
    protected void pressedOk() {
        // check for common storage path
        if (CGHUtil.isCommonStoragePathAccessible()) {
            new GlassPaneSwingWorker(getDialogInstance()) {
                @Override
                public Object doConstruct() {
                    // Each background worker thread gets a unique name carrying a random UUID.
                    Thread.currentThread().setName("SSTF_" + UUID.randomUUID());
                    // Only a null files field reads the chooser; the File[] constructor or
                    // setFiles bypasses the selection entirely, which is how startImportProcess
                    // imports given files without user interaction.
                    if (files == null) {
                        files = getSelectedFiles();

                        // When the genome setter dialog sent the user back to add more files, the
                        // paths it stored under workspace key 3105 are merged in front of the new
                        // selection, so a pick of two new files after three earlier ones yields
                        // five. The flag is reset here so the merge happens only once.
                        if (GEMLDesignGenomeSetterDialog.ADD_MORE_CLICKED) {
                            ArrayList<File> filesList = getPreviouslySelectedFiles();
                            Collections.addAll(filesList, files);
                            files = filesList.toArray(new File[0]);
                            GEMLDesignGenomeSetterDialog.ADD_MORE_CLICKED = false;
                        }
                    }

                    // Runs before the AMADID checks so folders are expanded into their contained
                    // files and nonexistent or non-.xml entries are dropped first; later steps
                    // then only see files to parse. Each step below replaces the files field with
                    // its filtered result, so the order decides which error dialog a file
                    // triggers.
                    files = validateFiles(files).toArray(new File[0]);

                    // Add a check for corrupted Amadid
                    files = checkForCorruptedGEMLFile(files).toArray(new File[0]);

                    // validation for duplicate Gemlid and genome build name
                    // combination
                    files = duplicateImportValidation(files).toArray(new File[0]);

                    // drop files whose AMADID is not supported
                    files = checkForSupportedAmadids(files).toArray(new File[0]);
                    // call genome settings command only if files are imported
                    if (files.length > 0) {
                        String[] filesPathArray = new String[files.length];
                        for (int i = 0; i < files.length; i++) {
                            filesPathArray[i] = files[i].getAbsolutePath();
                        }
                        // setting selected files array to the GEMLDesignGenomeSetterDialog
                        WorkSpace.getInstance().set(CGHWorkspaceKeys.FILES_DESIGN_IMPORT, filesPathArray);
                        // setting first file's path(last selected path) to the GEMLDesignGenomeSetterDialog
                        WorkSpace.getInstance().set(CGHWorkspaceKeys.DESIGN_IMPORT_PATH, files[0].getAbsolutePath());
                        // The remembered default input path is the parent folder of the first
                        // surviving file, not of what the user clicked, since folders were already
                        // expanded.
                        if (rememberCheckbox.isSelected()) WorkSpace.getInstance().set(CytoWorkspaceKeys.DEFAULT_DESIGN_INPUT_PATH, files[0].getParent());
                        callCommand("GEML_DESIGN_GENOME_SETTING");

                    }
                    // Close always runs, even when every file was filtered out, in which case no
                    // genome setting command is issued.
                    close();
                    return null;
                }
            }.start();
        } else {
            // Without access to the common storage path the dialog closes and nothing is imported;
            // only a console line records it.
            close();
            System.out.println("CommonStorage Not Accessible ");
        }
    }

	private ArrayList<File> getPreviouslySelectedFiles() {
		ArrayList<File> existingFiles = new ArrayList<File>();
		Object object = WorkSpace.getInstance().get(CGHWorkspaceKeys.FILES_DESIGN_IMPORT);
		if (object != null) {
		try {
			// A value of any other type under key 3105 fails this cast; the error is logged and an
			// empty list is returned, so the merge then adds nothing.
			String[] filesPathArray = (String[]) object;
			for (int i = 0; i < filesPathArray.length; i++) {
				existingFiles.add(new File(filesPathArray[i]));
			}
		}catch(Exception e) {
			objLogger.error(new CGHException(e));
		}
		}
		
		return existingFiles;
	}

	@Override
	public void dialogClosed() {
        // Restores the help panel cached by the no-argument constructor. With the File[]
        // constructor nothing was cached, so this copies whatever that key holds.
        workSpace.set(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL,
                workSpace.get(CytoWorkspaceKeys.LAST_F1_CURRENT_SELECTED_PANEL));
        super.dialogClosed();
		onClose();
	}
	
	/**
	 * This method validates the supported AMADID.
	 *
	 * @param files
	 * @return the array defining the supported AMAdids.
	 */
	private ArrayList<File> checkForSupportedAmadids(File[] files) {
		ArrayList<File> validFiles = new ArrayList<File>();
		ArrayList<File> faultyFiles = new ArrayList<File>();
		ArrayList<String> nonSupportedAmadids;
		HashMap<String, String> amaidsAndFileNamesMap = new HashMap<String, String>();
		nonSupportedAmadids = (ArrayList<String>) WorkSpace.getInstance().get(
				CytoWorkspaceKeys.NON_SUPPORTED_AMADIDS);
		int len = 0;
		// With no unsupported AMADID list in the workspace every file is kept at this step.
		if (nonSupportedAmadids == null && files != null) {
			Collections.addAll(validFiles, files);
		}
		if (nonSupportedAmadids != null) {
			if (files != null) {
				len = files.length;
				for (int i = 0; i < len; i++) {
					GEMLDesignAmadidFinder gemlDesignAmadidFinder;
					String amadid_TT_Str = null;

					try {
						gemlDesignAmadidFinder = new GEMLDesignAmadidFinder(
								files[i]);
						ArrayList<String> amadidIds = gemlDesignAmadidFinder
								.getGemlIds();
						if (amadidIds.size() > 0) {
							String a_TT = amadidIds.get(0).trim();
							amadid_TT_Str = a_TT.substring(0, a_TT.indexOf("_"));
						}
						// separate files with unsupported AMADIDs
						if (nonSupportedAmadids != null) {
							// An AMADID is taken as the text before the first underscore of the
							// first GEML id. An id with no underscore makes substring throw, and a
							// file that fails here is printed and dropped, landing in neither
							// list.
							if (nonSupportedAmadids.contains(amadid_TT_Str)) {
								faultyFiles.add(files[i]);
								amaidsAndFileNamesMap.put(amadid_TT_Str, files[i]
										.getName());
							} else {
								validFiles.add(files[i]);
							}
						}
					} catch (Exception e) {
					e.printStackTrace();
					}
				}
				// report any files with unsupported AMADIDs
				if (faultyFiles.size() > 0) {
					String msgDetail = "";
					// The map is keyed by AMADID, so several files sharing one unsupported AMADID
					// report only the last file name; faultyFiles still drops them all.
					for (Map.Entry<String, String> entry : amaidsAndFileNamesMap.entrySet()) {
					    String amaid = entry.getKey();
					    String fileName = entry.getValue();
					    if (msgDetail.length() == 0) {
					    	msgDetail = amaid + "  (" + fileName + ")";
					    } else {
						    msgDetail = msgDetail + "\n" + amaid + "  (" + fileName + ")";
					    }
					}					
					CGHJOptionPane
							.showMessageDialog(CGHUIManager.getParentComponent(),
											CGHMessages.getPattern(CYTOMessageKeys.FOLLOWING_DESIGNS_ARE_NOT_SUPPORTED_MSG, new String[] {msgDetail}),
											CGHMessages.getMessage(2005),
											JOptionPane.ERROR_MESSAGE);
				}

			}
		}
		return validFiles;
	}
	
	/**
	 * This method validates for corrupted GEML files. Show the error message if
	 * any corrupted GEML files.
	 *
	 * @param files
	 * @return the array defining the valid GEMLfile.
	 */
	private ArrayList<File> checkForCorruptedGEMLFile(File[] files) {
		ArrayList<File> validFiles = new ArrayList<File>();
		ArrayList<File> faultyFiles = new ArrayList<File>();		
		if (files != null) {
			int len = files.length;
			for (int i = 0; i < len; i++) {
				GEMLDesignAmadidFinder gemlDesignAmadidFinder;
				String amadidStr = null;
				Exception exception = null;
				try {
					gemlDesignAmadidFinder = new GEMLDesignAmadidFinder(files[i]);
					ArrayList<String> amadidIds = gemlDesignAmadidFinder.getGemlIds();
					if (amadidIds.size() > 0) {
						amadidStr = amadidIds.get(0);
					}
				} catch (Exception e) {
					exception = e;
					objLogger.debug(new CGHException(
							1000, e));
					e.printStackTrace();
					faultyFiles.add(files[i]);
				}
				// check for corrupted files
				if (amadidStr == null && exception == null) {
					faultyFiles.add(files[i]);
				} else if (amadidStr != null && exception == null) {
					validFiles.add(files[i]);
				}
			}
			// report any corrupted files
			if (faultyFiles.size() > 0) {
				String msgDetail = "";
				// Names are joined with newlines, so three corrupt files give three lines in the
				// message.
				for (Iterator iterator = faultyFiles.iterator(); iterator
						.hasNext();) {
					if(msgDetail.length() == 0){
						msgDetail = ((File) iterator.next()).getName();
					}else{
						msgDetail = msgDetail + "\n"+ ((File) iterator.next()).getName();
					}					
				}
				CGHJOptionPane
                        .showMessageDialog(CGHUIManager.getParentComponent(),
								CGHMessages
										.getMessage(CGHMessages
														.getPattern(
																80417,
																new String[] {msgDetail})));
			}
		}
		return validFiles;
	}

	
	/**
	 * This method checks if two imported files are for the same FE desing and
	 * the same Genome Build
	 *
	 * @param files
	 * @return the files without duplicate design and genome build combinations
	 */
	private ArrayList<File> duplicateImportValidation(File[] files) {
		ArrayList<File> validFiles = new ArrayList<File>();
		ArrayList<File> faultyFiles = new ArrayList<File>();
		ArrayList<Object> amaidsBuildNamePairs = new ArrayList<Object>();

		if (files != null) {
			int len = files.length;
			for (int i = 0; i < len; i++) {
				GEMLDesignAmadidFinder gemlDesignAmadidFinder = null;

				try {
					gemlDesignAmadidFinder = new GEMLDesignAmadidFinder(
							files[i]);
				} catch (Exception e) {
					// unreadable files are skipped
				}
				// Files whose finder cannot be built are skipped silently, leaving them in neither
				// list and out of the result.
				if (gemlDesignAmadidFinder != null) {
					ArrayList<String> amadidIds = gemlDesignAmadidFinder
							.getGemlIds();
					String amadidIdStr = amadidIds.get(0);
					ArrayList<String> buidsNames = gemlDesignAmadidFinder
							.getGenomeBuilds();
					String genomeBuildsStr = buidsNames.get(0);

					// Two pairs match only when both ids are equal and both build names are
					// non-empty and equal. A missing or empty build name never matches, so such
					// files are never reported as duplicates.
					class AmadidBuildNamePair {
						String amaded_TT;
						String buildName;

						public AmadidBuildNamePair(String amaded_TT,
								String buildName) {
							this.amaded_TT = amaded_TT;
							this.buildName = buildName;
						}

						public boolean equals(Object another) {
							if (!(another instanceof AmadidBuildNamePair)) {
								return false;
							}
							AmadidBuildNamePair anotherAmadidBuildNamePair = (AmadidBuildNamePair) another;
							try {
								if (!this.amaded_TT
										.equals(anotherAmadidBuildNamePair.amaded_TT)) {
									// amaded_TT is not equal
									return false;
								} else if (null == this.buildName
										|| this.buildName.length() < 1
										|| null == anotherAmadidBuildNamePair.buildName
										|| anotherAmadidBuildNamePair.buildName
												.length() < 1) {
									// this.buildName || incoming buildName are
									// null or length is less than 1
									return false;
								} else if (!this.buildName
										.equals(anotherAmadidBuildNamePair.buildName)) {
									// when both amaded_TT and buildName are
									// available, buildName is unequal
									return false;
								}
							} catch (Exception e) {
								objLogger.error(new CGHException(
										1000, e));
								return false;
							}
							// amaded_TT and buildName are equal
							return true;
						}
					}

					AmadidBuildNamePair aPair = new AmadidBuildNamePair(
							amadidIdStr, genomeBuildsStr);
					// contains uses the pair's equals; the first file with a given combination is
					// kept and later ones are reported.
					if (!amaidsBuildNamePairs.contains(aPair)) {
						amaidsBuildNamePairs.add(aPair);
						validFiles.add(files[i]);
					} else {
						faultyFiles.add(files[i]);
					}
				}
			}
			// report any duplicate files
			if (faultyFiles.size() > 0) {
				ArrayList<String> faultyFilesNames = new ArrayList<String>();
				for (File file : faultyFiles) {
					faultyFilesNames.add(file.getName());
				}
				JLabel firstMessage = new JLabel(
						CGHMessages
								.getMessage(CGHMessages
										.getMessage(30798)));
				JScrollPane scrollPane = CGHUtil
						.getTextAreaInScrollPane(faultyFilesNames);

				JLabel secondMessage = new JLabel(
						CGHMessages
								.getMessage(CGHMessages
										.getMessage(32145)));
				JPanel messagePanel = new JPanel(new BorderLayout(2, 2));
				messagePanel.add(firstMessage, BorderLayout.NORTH);
				messagePanel.add(secondMessage, BorderLayout.SOUTH);
				messagePanel.add(scrollPane, BorderLayout.CENTER);
				CGHJOptionPane.showMessageDialog(CGHUIManager
						.getParentComponent(), messagePanel, CGHMessages
						.getErrorMessage(2005),
						JOptionPane.ERROR_MESSAGE);
			}
		}

		return validFiles;
	}
	
	
	/**
	 * Method to validate selected files
	 *
	 * @param files
	 * @return ArrayList of valid files to import
	 */
	private ArrayList<File> validateFiles(File[] files) {
		ArrayList<File> validFiles = new ArrayList<File>();
		if (files != null) {
			int len = files.length;
			for (int i = 0; i < len; i++) {
				// check for file existence
				if (!files[i].exists()) {
					objLogger.error("GEML design file does not exist: "
							+ files[i].getAbsolutePath());
					// A missing entry is reported in a dialog only when it was the sole selection;
					// otherwise it is just logged. Either way it is not added.
					if (files.length == 1) {
						MessagesDialog
								.showError("File/Folder does not exist at specified location.");
						continue;
					}
				} else if (files[i].isDirectory()) { // check for folder
					// Folders are searched recursively with the .xml filter, so nested design
					// files are collected; an empty folder contributes nothing and gives no
					// message.
					ArrayList<File> containedFiles = getDesignFilesFromFolder(
							files[i], getFilter());
					if (containedFiles.size() > 0) {
						validFiles.addAll(containedFiles);
					}
					continue;
				} else if (!files[i].getAbsolutePath().toLowerCase().endsWith(
						XML)) {
					// wrong file extension
					objLogger.error("GEML design file of not correct extension (*.xml): "
							+ files[i].getAbsolutePath());
					CGHJOptionPane.showMessageDialog(
							dlg,
							CGHMessages
									.getMessage(CYTOMessageKeys.INVALID_DESIGN_FILE),
							CGHMessages
									.getMessage(CYTOMessageKeys.ERROR),
							JOptionPane.ERROR_MESSAGE);
					continue;
				} else {
					validFiles.add(files[i]);
				}
			}
		}

		return validFiles;
	}

	/**
	 * Get the design files from the folder
	 *
	 * @param folder
	 * @param extensionFilter
	 * @return the accepted files of the folder and its subfolders
	 */
	private ArrayList<File> getDesignFilesFromFolder(File folder,
			FileFilter extensionFilter) {
		ArrayList<File> files = new ArrayList<File>();
		File[] menuFiles = folder.listFiles();
		// folder could not be read
		if (menuFiles == null) {
			return files;
		}
		for (int i = 0; i < menuFiles.length; i++) {
			if (menuFiles[i].isFile()) {
				if (extensionFilter.accept(menuFiles[i])) {
					files.add(menuFiles[i]);
				}
			} else if (menuFiles[i].isDirectory()) {
				ArrayList<File> containedFiles = getDesignFilesFromFolder(
						menuFiles[i], extensionFilter);
				if (containedFiles != null && containedFiles.size() > 0) {
					files.addAll(containedFiles);
				}
			}
		}
		return files;
	}

	/**
	 * Method to get file filter. Returns filter for only xml Design files.
	 */
	@Override
	protected FileFilter getFilter() {
		return new FileFilter() {
			@Override
			public boolean accept(File f) {
				String s = f.getName().toLowerCase();
				// Directories are accepted so the chooser can browse into them; files pass only
				// with a case-insensitive .xml name.
				if (!f.isDirectory() && !s.endsWith(XML)) {
					return false;
				}
				return true;
			}

			@Override
			public String getDescription() {
				return "GEML Design Files" + " [*" + XML + "]";
			}
		};
	}

	/**
	 * Method to get selection mode
	 */
	@Override
	protected int getSelectionMode() {
		return JFileChooser.FILES_ONLY;
	}

	/**
	 * Method to identify whether multiple selection allowed or not
	 */
	@Override
	protected boolean getMultiSelectionEnabled() {
		return true;
	}

	/**
	 * Overriden method for closing the dialog.
	 */
	@Override
	protected void onClose() {
		// check for AddMoreButton pressed in GenomeSetter dialog
		if (GEMLDesignGenomeSetterDialog.ADD_MORE_CLICKED) {
			GEMLDesignGenomeSetterDialog.ADD_MORE_CLICKED = false;
			callCommand("GEML_DESIGN_GENOME_SETTING");
		}

		close();
	}

	/**
	 * Method to get the Approve buttton text
	 */
	@Override
	protected String getApproveButtonText() {
		return CGHMessages.getMessage(5177);
	}

	/**
	 * Method to get the dialog title
	 */
	@Override
	protected String getDailogTitle() {

		try {
			// Users lacking the Workflow Submission privilege get an error and the dialog
			// reference is cleared; the title is the same either way. A failure of the privilege
			// check is only printed and the dialog stays.
			if (!UserPrivilegesUtil.isCurrentUserHasPrvlg("Workflow Submission")) {
				CGHJOptionPane
                        .showMessageDialog(CGHUIManager.getParentComponent(),
										CGHMessages
												.getPattern(CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE,
																new Object[] { "Workflow Submission" }),
										CGHMessages
												.getMessage(CYTOMessageKeys.ERROR),
										JOptionPane.ERROR_MESSAGE);
				dlg = null;
				return CGHMessages.getMessage(CYTOMessageKeys.IMPORT_DESIGN_FILES);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return CGHMessages.getMessage(CYTOMessageKeys.IMPORT_DESIGN_FILES);
	}

	public File[] getFiles() {
		return files;
	}

	public void setFiles(File[] files) {
		this.files = files;
	}

}
