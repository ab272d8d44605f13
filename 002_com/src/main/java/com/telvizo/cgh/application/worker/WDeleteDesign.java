/*
 * Deletes the designs selected for deletion that no microarray uses, and reports those it skipped.
 * Each deleted design gets a sample log entry. If it was a default design, the default flag moves
 * to the design that findDefaultDesignForAmaded picks for the ID prefix. The default setting for
 * that prefix is dropped once no designs remain under it. In-use IDs are removed from the
 * selection list, so the list ends up holding only deleted IDs, which drive the zip-entry cleanup.
 * Workspace flags are then reset, a dialog is shown that depends on the number of skipped designs,
 * and the array data is refreshed.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.Designs;
import com.telvizo.cgh.dal.entity.SampleLog;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.ScrollPaneLayout;
import javax.swing.SwingConstants;

import org.apache.commons.lang3.StringUtils;
import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.cgh.ui.CYTOMessageKeys;

public class WDeleteDesign extends Worker {
	/**
	 * Static flag set to true whenever a design is deleted. Nothing in this class sets it back to
	 * false.
	 */
	private static boolean isDesignDeleted=false;
	@SuppressWarnings("unchecked")
	@Override
	public boolean doJob() {
		WorkSpace workSpace = WorkSpace.getInstance();
		Designs designs = workSpace.getDesigns();
		// This list is edited in place. In-use IDs are removed, so after the loop it holds only
		// the deleted designs.
		ArrayList<String> alDesignId = (ArrayList<String>) workSpace.get(CytoWorkspaceKeys.SELECTED_DESIGNS_TO_BE_DELETED);
		ArrayList<String> alDesignsInUse = new ArrayList<String>();
		if (alDesignId != null) {
			for (int listCount=0; listCount < alDesignId.size(); listCount++ ) {
				String designId = alDesignId.get(listCount);
				boolean _isDesignDefault = false;
				//Check whether the design is used by any array
				if (workSpace.getMicroArrays().getMaIDNamesByDesign(designId) == null
						|| workSpace.getMicroArrays().getMaIDNamesByDesign(designId).size() == 0) {
					Design design = designs.getDesignById(designId);
					// Whether the design was the default is read before deleteCytoDesign removes
					// it.
					if (design != null && design.isDefaultGeml()) {
						_isDesignDefault = true;
					}
					designs.deleteCytoDesign(designId);
					SampleLog sampleLog = new SampleLog(designId, CGHMessages.getMessage(CYTOMessageKeys.DELETED), Calendar.getInstance(Locale.ENGLISH).getTime(), CGHUtil.getCurrentUser(), 1);
					CGHUtil.addSampleLogEntry(sampleLog);
					setDesignDeleted(true);

					// Cuts the ID at its second-to-last underscore: "A_B_C_D" has it at index 3,
					// giving "A_B". With fewer than two underscores, pos is -1 and the ID is kept
					// whole.
					int pos = StringUtils.lastOrdinalIndexOf(designId, "_", 2);
					if (pos >= 0) {
						designId = designId.substring(0, pos);
					}

					// The default moves only when the deleted design was the default and a prefix
					// was cut.
					if (_isDesignDefault && pos >= 0) {
						String defaultDesign = designs.findDefaultDesignForAmaded(designId);
						if (defaultDesign != null) {
							Design design2 = designs.getDesignById(defaultDesign);
							if (design2 != null) {
								try {
									if (design != null) {
										// The persisted "isdefault" value is set first, then the
										// in-memory design is updated to match.
										PersistenceManager.getReference().setValue("Design", design2.getId(), "isdefault", true, null);
									}
								} catch (CGHException e) {
									e.printStackTrace();
								}
								design2.setDefaultGeml(true);
							}
						}
					}

					//Checking if all the designs of this AMADID are deleted then remove its default setting
					if (designs.getAllDesignForAmaded(designId).isEmpty()) {
						AbstractPersistenceType.getInstance().deleteDefaultSetting(designId);
					}

					design = null;
				} else {
					// Stepping the index back keeps the next element, which shifts into this slot,
					// from being skipped. For example, with [a, b, c] and b in use, the list
					// becomes [a, c] and c is checked next.
					alDesignId.remove(listCount);
					listCount--;
					// In this branch the ID has not been trimmed, so the full design ID is
					// reported.
					alDesignsInUse.add(designId);
				}
			}
			//Remove entry from zip design from commonModulesZipFolder
			HashSet<String> hsDesignId = new HashSet<String>();
			// Only IDs of designs actually deleted remain at this point.
			hsDesignId.addAll(alDesignId);
			AbstractPersistenceType.getInstance().deleteZipFileEntryFromCommonDir(hsDesignId);
			workSpace.set(CytoWorkspaceKeys.IS_DESIGN_DELETED, true);
			workSpace.set(CytoWorkspaceKeys.IS_FROM_DESIGN_DELETE, false);
			workSpace.set(CytoWorkspaceKeys.NO_ARRAY_PRESENT_FOR_DELETE, false);
			workSpace.set(CytoWorkspaceKeys.IS_TO_DELETE_DESIGN, false);
			workSpace.set(CytoWorkspaceKeys.SELECTED_DESIGNS_TO_BE_DELETED, null);
			//Show warning if design is in use
			if (alDesignsInUse.size() == 0) {
				CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(CYTOMessageKeys.DESIGNS_DELETED_SUCCESSFULLY), CGHMessages.getMessage(CYTOMessageKeys.DESIGN_DELETE_TITLE), JOptionPane.INFORMATION_MESSAGE);
			} else if (alDesignsInUse.size() == 1) {
				CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getPattern(CYTOMessageKeys.DESIGN_CANNOT_BE_DELETED, new String[] { alDesignsInUse.get(0) }), CGHMessages.getMessage(CYTOMessageKeys.DESIGN_DELETE_TITLE), JOptionPane.INFORMATION_MESSAGE);
			} else {
				String msg = "<html>";
				String msg2 = "" + CGHMessages.getMessage(CYTOMessageKeys.MULTIPLE_DESIGNS_CANNOT_BE_DELETED);
				Iterator<String> iterator = alDesignsInUse.iterator();
				while (iterator.hasNext()) {
					// Each in-use ID goes on its own line of the HTML label.
					msg += "&nbsp;" + iterator.next() + "<br/>";
				}
				msg += "</html>";
				JPanel panel = new JPanel();
				panel.setLayout(new BorderLayout());
				JPanel nwPanel = new JPanel();
				nwPanel.setLayout(new FlowLayout(FlowLayout.LEADING));
				JLabel north = new JLabel(msg2);
				JLabel centerLabel = new JLabel(msg);
				centerLabel.setVerticalAlignment(SwingConstants.TOP);
				nwPanel.add(north);
				JScrollPane centerPane = new JScrollPane(centerLabel);
				centerPane.setBorder(null);
				centerPane.setLayout(new ScrollPaneLayout());
				centerPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
				centerPane.setOpaque(true);
				// A fixed 100x80 scroll area keeps a long list from stretching the dialog.
				centerPane.setPreferredSize(new Dimension(100, 80));

				panel.add(nwPanel, BorderLayout.NORTH);
				panel.add(centerPane, BorderLayout.CENTER);

				CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), panel, CGHMessages.getMessage(CYTOMessageKeys.DESIGN_DELETE_TITLE), JOptionPane.INFORMATION_MESSAGE);
			}			
		}
		// Runs even when no selection list was present in the workspace.
		workSpace.set(CGHWorkspaceKeys.SELECTED_NODE, null);
		CytoUtil.updateArrayData();
		return true;
	}

	public static boolean isDesignDeleted() {
		return isDesignDeleted;
	}

	public static void setDesignDeleted(boolean isDesignDeleted) {
		WDeleteDesign.isDesignDeleted = isDesignDeleted;
	}
}
