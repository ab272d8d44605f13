/*
 * Exports the spike-in identifiers of every selected tree node to one JSON file, for users holding
 * the "Import/Export External Data" privilege. For each node, exportIdentifier loads the probe
 * rows from persistence through getProbesByIdentifierFromDB and wraps them in a SpikeInIdentifier.
 * It leaves out nodes that have no rows. If any identifiers remain, getFilePath asks for the
 * target, JSONUtil writes the list, and one SpikeInLog per identifier is saved through
 * PersistenceManager.
 */
package com.telvizo.dna.navigator.nodetype.menuItemWorker;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.dal.entity.SpikeInIdentifier;
import com.telvizo.cgh.dal.entity.SpikeInLog;
import com.telvizo.cgh.dal.entity.SpikeInProbesData;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.JSONUtil;
import com.telvizo.cgh.util.UserPrivilegesUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileSystemView;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * The worker class for the Export spike-in identifier pop-up menu item.
 *
 */
public class ExportSpikeInIdentifierMenuItemWoker extends
AbstractMenuItemWorker {

	private static final Logger objLogger = Logger.getLogger(ExportSpikeInIdentifierMenuItemWoker.class.getName());
	/**
	 * Holds the path most recently returned by getFilePath, or null if the user cancelled or
	 * declined the overwrite.
	 */
	private String fileLocation;

	/**
	 * Worker method for the Export spike-in identifier pop-up menu item. It checks
	 * the user's privilege and exports the selected identifiers to a JSON file.
	 */
	@Override
	public Object[] getCommand() {
		// The first element of the result only reports whether the privilege check passed, not
		// whether a file was written.
		if(UserPrivilegesUtil.isCurrentUserHasPrvlg("Import/Export External Data")) {
			exportIdentifier();
			return new Object[] { true, null };
		} else {
			CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),CGHMessages.getPattern(CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE, new Object[]{"Import/Export External Data"}), 
					CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
			return new Object[] { false, null };

		}
	}
	public void exportIdentifier() {
		List<SpikeInIdentifier> identifierIdList = new ArrayList<>();
		// Every selected path is processed, in selection order, so the JSON array follows that
		// order.
		for(TreePath treePath: selPaths) {
			CGHDefaultMutableTreeNode treeNode = (CGHDefaultMutableTreeNode) treePath
					.getLastPathComponent();
			if(treeNode != null) {
				String identifierName = treeNode.getUserObject().toString();
				List<SpikeInProbesData> probeidList = getProbesByIdentifierFromDB(identifierName);
				// A null list, from an empty result or a failed query, and an empty list both drop
				// the node silently.
				if(probeidList != null && probeidList.size() > 0) {
					SpikeInIdentifier identifierObj = new SpikeInIdentifier();
					identifierObj.setDetails(probeidList);
					identifierObj.setIdentifiername(identifierName);
					identifierIdList.add(identifierObj);
				}
			}
		}
		
		// When no selected node has probe data, no file dialog is shown and no log is written.
		if( identifierIdList != null && identifierIdList.size() > 0) {
			
			fileLocation = getFilePath();
			if (fileLocation != null) {
				JSONUtil.convertObjectToJSONFile(fileLocation, identifierIdList);
				CGHJOptionPane.showMessageDialog(
						CGHUIManager.getParentComponent(), 
						CGHMessages.getMessage(CYTOMessageKeys.SPIKE_IN_EXPORTED_SUCCESSFULLY_MSG), "Identifier exported", 
						JOptionPane.INFORMATION_MESSAGE);
			}
			// update database log
			List<SpikeInLog> logList = new ArrayList<>();
			// One Date is shared, so every log entry from this export carries the same timestamp.
			final Date date = new Date();
			identifierIdList.forEach(spikeInIdentifier -> {
				SpikeInLog spikeInLog  = new SpikeInLog();
				// Each entry records the identifier name as the attribute value, the current owner
				// id as the user, and empty old and new values.
				spikeInLog.setSettingid("exporting identifier from supporting file tab.");
				spikeInLog.setAttributeValue(spikeInIdentifier.getIdentifiername());
				spikeInLog.setDate(date);
				spikeInLog.setUserid(AbstractPersistenceType.getInstance().getOwnerId());
				spikeInLog.setOldValue("");
				spikeInLog.setNewValue("");
				logList.add(spikeInLog);
			});
			
			try {
				// A persistence failure is printed only; the export itself has already finished by
				// then.
				PersistenceManager.getReference().setValue("SpikeIn","",
						"UPDATE_SPIKEIN_LOGS_IN_DATABASE", logList, null );
			} catch (CGHException e) {
				e.printStackTrace();
			}
			logList.clear();
		}
	}
	
	/**
	 * Builds one SpikeInProbesData per row from the "GET_SPIKEIN_IDENTIFIER_DATA_BY_NAME" query.
	 * Each row holds chromosome, cytoband, probe name, genomic position and threshold at indexes 0
	 * to 4. It returns null when the query yields nothing or throws.
	 */
	private List<SpikeInProbesData> getProbesByIdentifierFromDB(String identifierName){
		objLogger.debug(CGHUtil.getDebugMsg(1130, "getProbesByIdentifierFromDB"));
		List<Vector> spikeIDList;
		List<SpikeInProbesData> probeList = null;
		try {
			spikeIDList = (List<Vector>) PersistenceManager.getReference().getValue(
					"SpikeIn", null,
					"GET_SPIKEIN_IDENTIFIER_DATA_BY_NAME",
					identifierName);

			if(spikeIDList != null && spikeIDList.size() > 0){
				probeList = new ArrayList<>();
				for(Vector spikeInValues:spikeIDList){
					SpikeInProbesData probeObj = new SpikeInProbesData();
					// The stored chromosome has no prefix, so a value of 7 becomes "chr7".
					probeObj.setChr("chr"+spikeInValues.get(0));
					probeObj.setCytoband((String)spikeInValues.get(1));
					probeObj.setProbename((String) spikeInValues.get(2));
					
					// genomic position has the form "<chr>:<start>-<stop>"
					String genomicPosition[] = ((String)spikeInValues.get(3)).split(":");
					// For a position "chr1:1000-2000", the split gives "1000-2000", so start is
					// 1000 and stop is 2000.
					String position[] = genomicPosition[1].split("-");
					int start = Integer.valueOf(position[0]);
					int stop = Integer.valueOf(position[1]);
					probeObj.setStart(start);
					probeObj.setStop(stop);
					
					// The threshold column must already be a Double; another type fails with a
					// ClassCastException, which the catch below does not handle.
					probeObj.setThreshold((Double)spikeInValues.get(4));
					
					probeList.add(probeObj);
				}
			}
		} catch (CGHException | IncompleteImportException e) {
			objLogger.error(new CGHException(1000, e));
			e.printStackTrace();
		}


		objLogger.debug(CGHUtil.getDebugMsg(1131, "getProbesByIdentifierFromDB"));

		return probeList;
	}
	
	public String getFilePath() {
		// The chooser starts in the platform home directory and allows a single file only.
		JFileChooser fileChooser = new JFileChooser(
				FileSystemView.getFileSystemView().getHomeDirectory());
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fileChooser.setDialogTitle(CGHMessages.getMessage(CYTOMessageKeys.IMPORT_FILE_FOR_SPIKEIN_IDENTIFIER));
		// An open dialog is used to pick the target, so any existing file may be chosen; it is
		// confirmed before overwriting.
		int result = fileChooser.showOpenDialog(CGHUIManager.getParentComponent());
		if (result == JFileChooser.APPROVE_OPTION) {
			File selectedFile = fileChooser.getSelectedFile();
			if (selectedFile.exists() && CGHJOptionPane.showConfirmDialog(CGHUIManager.getParentComponent(),
					"The file " + selectedFile + " already exists. Do you want to replace the existing file?",
					"File Already Exists", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
				return null;
			}
			return selectedFile.toString();
		}
		return null;
	}
}
