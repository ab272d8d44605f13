/*
 * Lets the user pick a cyto report template and then generates the report with it, or edits the
 * template first and generates with the edited copy. createUI loads every template from
 * persistence, sorts the templates by last-updated date and fills a combo with their names in that
 * order, so a combo index is also an index into cytoTemplateList. The preselected name comes from
 * the design of the first visible SingleCellTriage frame record. Both the Generate button and a
 * finished edit reach okActionPerformed, which stores the chosen template in the WorkSpace, closes
 * the dialog and runs three named UI actions in a fixed order.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.DesignWrapper;
import com.telvizo.cgh.dal.entity.LiteCytoReportTemplate;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.stacked.singlecell.SingleCellTriage;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.ui.components.UIProperties;
import com.telvizo.cgh.ui.components.dialogs.wizard.CytoReportTemplateWizardCreator;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.cgh.util.UserPrivilegesUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.apache.log4j.Logger;
import com.telvizo.cgh.ui.CYTOMessageKeys;

public class CytoReportTemplateSelectionDialog extends CGHDialog {
	protected static Logger objLogger = Logger.getLogger(CytoReportTemplateSelectionDialog.class.getName());
	/**
	 * Computed once when the class loads and shared by every instance; okActionPerformed reads
	 * these three statics before running the report actions and writes the same values back
	 * afterwards.
	 */
	public static boolean isRotated_GeneView = CGHUIManager.alignment == 12 ? true : false;
	public static boolean isRotated_ChrView = CGHUIManager.alignment == 12 ? true : false;
	public static int orientation_GenomeView = CGHUIManager.alignment;
	private static WorkSpace ws = WorkSpace.getInstance();
	private JComboBox templateSelectionCombo = null;

	/**
	 * Sorted with the oldest update first in createUI; entry i matches combo item i, which the
	 * edit and Generate handlers rely on when they look up getSelectedIndex().
	 */
	private List<LiteCytoReportTemplate> cytoTemplateList;
	private LiteCytoReportTemplate selectedTemplate;
	/**
	 * Set only by the edit handler, so that okActionPerformed takes the template from the
	 * WorkSpace instead of from the combo.
	 */
	private boolean isTemplateEditedInSingleCellTriage = false;

	private boolean isCancelledByUser = true;

	public CytoReportTemplateSelectionDialog() {
		super();
	}

	public CytoReportTemplateSelectionDialog(JDialog dlg){
		super(dlg);
	}
	@Override
	public boolean closeOnSuccess() {
		return false;
	}

	@Override
	public void dialogClosed() {
	}

	@Override
	public void dialogClosing() {
	}

	@Override
	public Dimension getDialogSize() {
		return null;
	}

	@Override
	public void setDataInWorkSpace(WorkSpace workSpace) {
	}

	@Override
	public String setDialogTitle() {
		return CGHMessages.getMessage(CYTOMessageKeys.INTERMEDIATE_CYTO_REPORT);
	}
	
	@Override
	public void showDataInDialog(WorkSpace workSpace) {
	}
	
	/**
	 * Fills the panel passed in by the super class
	 * with the template selection UI components.
	 */
	@Override
	public void createUI(JPanel panel) {
		try {

			// Loads all templates as one list; on either exception the stack trace is printed and
			// the panel gets no components.
			cytoTemplateList = (List<LiteCytoReportTemplate>) PersistenceManager.getReference()
					.getValue("CytoReportTemplate", "CytoReportTemplate",
							"All", null);

			// The sort runs before the names array is built, so the list and the combo share one
			// order.
			Collections.sort(cytoTemplateList, new CytoReportTemplateComparator());

			String[] arrayTemplates = new String[cytoTemplateList.size()];
			int count = 0;
			for (LiteCytoReportTemplate lightweightCytoTemplate : cytoTemplateList) {
				arrayTemplates[count] = lightweightCytoTemplate.getName();
				count++;
			}

			panel.setOpaque(false);
			panel.setLayout(new BorderLayout());
			panel.add(getTemplateSelectionPanel(arrayTemplates));
			
			dlg.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		} catch (CGHException e) {
			e.printStackTrace();
		} catch (IncompleteImportException e) {
			e.printStackTrace();
		}
	}
	

	private class CytoReportTemplateComparator implements Comparator<LiteCytoReportTemplate>
	{
		/**
		 * Ascending by last-updated date, so the oldest template is first and stays selected when
		 * no preselected name matches.
		 */
		public int compare(LiteCytoReportTemplate o1, LiteCytoReportTemplate o2) {	
			return o1.getLastUpdatedDate().compareTo(o2.getLastUpdatedDate());
		}
	}

	private JPanel getTemplateSelectionPanel(String[] arrayTemplates){
		JPanel templateSelectionPanel = new JPanel(new GridBagLayout());

		templateSelectionCombo = new JComboBox(arrayTemplates);

		// On a non-editable JComboBox, setSelectedItem leaves the selection unchanged for a name
		// that is not in the list, so a mapped name with no matching template keeps item 0
		// selected.
		String selectedTemplateMap = getSelectedItemFromMap();
		if(selectedTemplateMap != null) {
			templateSelectionCombo.setSelectedItem(selectedTemplateMap);
		}
		JLabel label = new JLabel(CGHMessages.getMessage(CYTOMessageKeys.PLEASE_SELECT_THE_TEMPLATE_TO_BE_USED_IN_CYTO_REPORT));
		JButton okBtn = new JButton(CGHMessages.getMessage(CYTOMessageKeys.GENERATE_TITLE));
		okBtn.setMnemonic(KeyEvent.VK_G);
		JButton cancelBtn = new JButton(CGHMessages.getMessage(5123));
		cancelBtn.setMnemonic(KeyEvent.VK_C);
		JButton editBtn = new JButton(CGHMessages.getMessage(CYTOMessageKeys.EDIT_TEMPLATE_TITLE));
		editBtn.setMnemonic(KeyEvent.VK_E);

		UIProperties.setProperties(templateSelectionCombo, UIProperties.COMBOSTYLE.SPLIT);
		UIProperties.setProperties(label, UIProperties.LABELSTYLE.PLAIN);
		UIProperties.setProperties(okBtn, false);
		UIProperties.setProperties(cancelBtn, false);
		UIProperties.setProperties(editBtn, false);

		// Row 0 holds the label and row 1 the combo, each spanning three columns; row 2 holds
		// Edit, Generate and Cancel in columns 0 to 2. Only Generate has horizontal weight, so it
		// takes the spare width and, anchored east, sits next to Cancel on the right.
		templateSelectionPanel.add(label, new GridBagConstraints(0, 0, 3, 1, 0, 1.0d, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(20, 10, 0, 10), 0, 0));
		templateSelectionPanel.add(templateSelectionCombo, new GridBagConstraints(0, 1, 3, 1, 1d, 1.0d,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(6, 10, 10, 30), 0, 0));
		templateSelectionPanel.add(okBtn, new GridBagConstraints(1, 2, 1, 1, 1d, 1.0d, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(5, 5, 8, 0), 0, 0));
		templateSelectionPanel.add(cancelBtn, new GridBagConstraints(2, 2, 1, 1, 0.0d, 1.0d, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(5, 5, 8, 5), 0, 0));
		templateSelectionPanel.add(editBtn, new GridBagConstraints(0, 2, 1, 1, 0.0d, 1.0d, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 10, 8, 5), 0, 0));


		okBtn.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {
				try {
					okActionPerformed();
				} catch (Exception e) {
					objLogger.error(e.getStackTrace());
					e.printStackTrace();
				}
			}
		});

		cancelBtn.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {
				isCancelledByUser = true;	
				close();
			}
		});

		editBtn.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent arg0) {
				// Without the privilege the user sees an error and nothing in the WorkSpace is
				// changed.
				if(!UserPrivilegesUtil.isCurrentUserHasPrvlg("Configure Settings")){
					CGHJOptionPane.showMessageDialog(dlg, CGHMessages.getPattern(CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE, new Object[]{"Configure Settings"}), CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
					return;
				}
				
				selectedTemplate = cytoTemplateList.get(templateSelectionCombo.getSelectedIndex());
				LiteCytoReportTemplate tempTemplate = null;
				// Marks the template as on-the-fly and keeps the combo entry as the temporary
				// settings before the wizard opens.
				WorkSpace.getInstance().set(CytoWorkspaceKeys.IS_ON_FLY_CYTO_TEMPLATE, true);
				WorkSpace.getInstance().set(CytoWorkspaceKeys.CYTO_TEMPLATE_TEMPORARY_SETTINGS, selectedTemplate);
				final String templateId = selectedTemplate.getId();
				try {
					// Reloads the template by its id for the wizard; if loading fails,
					// tempTemplate stays null and is still passed on.
					tempTemplate = (LiteCytoReportTemplate) PersistenceManager.getReference().getValue(
							"CytoReportTemplate", templateId, templateId, null);
				} catch (CGHException e) {
					e.printStackTrace();
				} catch (IncompleteImportException e) {
					e.printStackTrace();
				}
				// Set to true before the wizard and read back after it; the report is generated
				// only if the flag is still true at that point.
				WorkSpace.getInstance().set(CytoWorkspaceKeys.GENERATE_CYTO_REPORT_FROM_EDIT_TEMPLATE, true);
				final LiteCytoReportTemplate editedTemplate = CytoReportTemplateWizardCreator.createWizard(tempTemplate, false, true);
				
				try
				{
					Boolean isGenerateFlag = (Boolean) WorkSpace.getInstance().get(CytoWorkspaceKeys.GENERATE_CYTO_REPORT_FROM_EDIT_TEMPLATE);
					if(isGenerateFlag != null && isGenerateFlag)
					{
						// Storing the edited template and setting the flag make okActionPerformed
						// use it instead of the combo selection.
						WorkSpace.getInstance().setSelectedCytoReportTemplate(editedTemplate);
						isTemplateEditedInSingleCellTriage = true;
						okActionPerformed();
					}
				}catch(Exception e)
				{
					objLogger.error(e.getMessage());
				}
			}
		});

		return templateSelectionPanel;

	}

	private void okActionPerformed()  {
		// Snapshot taken before the report actions run.
		final boolean toBeRotated1 = isRotated_GeneView;
		final int orientationOfGenomeView = orientation_GenomeView;
		final boolean toBeRotated2 = isRotated_ChrView;

		LiteCytoReportTemplate editedTemplate = isTemplateEditedInSingleCellTriage ? ws.getSelectedCytoReportTemplate() : null;
		selectedTemplate = editedTemplate != null ? editedTemplate : cytoTemplateList.get(templateSelectionCombo.getSelectedIndex());
		// A template that CytoUtil does not accept as single-cell only triggers a warning;
		// generation still goes ahead with it.
		if(!CytoUtil.istSingleCellCytoReportTemplate(selectedTemplate))
		{
			CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),CGHMessages.getMessage(CYTOMessageKeys.SINGLE_CELL_CYTO_REPORT_TEMPLATE_SELECTED),CGHMessages.getMessage(2004),JOptionPane.WARNING_MESSAGE);
		}

		// Defaults the flag to false only when it is unset, so a true value set by the edit
		// handler survives through the report actions.
		if(ws.get(CytoWorkspaceKeys.IS_ON_FLY_CYTO_TEMPLATE) == null) ws.set(CytoWorkspaceKeys.IS_ON_FLY_CYTO_TEMPLATE, false);
		ws.setSelectedCytoReportTemplate(selectedTemplate);
		// The dialog is hidden and closed before the actions run.
		dlg.setVisible(false);
		isCancelledByUser = true;
		close();
		// Prepare, create images, then create the report; each action is looked up by name and
		// given a null argument.
		CGHUIManager.uiMgr.perform("IVF_TRIAGE_PREPARE_CYTO_REPORT", null);
		CGHUIManager.uiMgr.perform("CREATE_IMAGES_FOR_IVF_TRIAGE_REPORT", null);
		CGHUIManager.uiMgr.perform("TRIAGE_CREATE_IVF_CYTO_REPORT", null); 
		// Restores the statics to the values read at the start of this method.
		isRotated_GeneView= toBeRotated1;
		orientation_GenomeView = orientationOfGenomeView;
		isRotated_ChrView= toBeRotated2;
		// After generation the on-the-fly flag is cleared and the template just used becomes the
		// temporary settings.
		WorkSpace.getInstance().set(CytoWorkspaceKeys.IS_ON_FLY_CYTO_TEMPLATE, false);
		WorkSpace.getInstance().set(CytoWorkspaceKeys.CYTO_TEMPLATE_TEMPORARY_SETTINGS, selectedTemplate);

	}


	/**
	 * Derives the template name to preselect, or null. It follows the first visible frame record
	 * to its micro array and design name, then looks that name up in the cyto Design references.
	 * Without a direct entry, and if any design is found for the name, it picks by kind:
	 * single-cell names get the fixed single-cell template name, a DesignWrapper gets the "SNP"
	 * entry and anything else the "CGH" entry. When the reference map is empty, message-text
	 * defaults are used instead. For example, an unmapped name whose first design is a
	 * DesignWrapper yields map.get("SNP").
	 */
	private String getSelectedItemFromMap() {
		WorkSpace instance = WorkSpace.getInstance();
		com.telvizo.cgh.dal.entity.Record frequencyRecord = null;

		try {
			List frameRecords = SingleCellTriage.getInstance().getAllVisibleFrameRecords();
			// With no visible records, get(0) throws, the error is logged and frequencyRecord
			// stays null, so the method returns null.
			frequencyRecord = (com.telvizo.cgh.dal.entity.Record) frameRecords.get(0);

		}catch (Exception e) {
			objLogger.error(new CGHException(1000, e).toString());
		}

		if (frequencyRecord != null) {
			MicroArray microArray = instance.getMicroArrays().getMicroArrayByID(frequencyRecord.getArrayID());

			// A record whose array id is not among the WorkSpace micro arrays gives no
			// preselection.
			if (microArray == null)	return null;

			String designName = microArray.getDesign().getName();
			if(designName != null) {
				Map<String,String> map = AbstractPersistenceType.getInstance().getCytoEntityReferences("Design");
				String cytoTemplate = map.get(designName);
				if(cytoTemplate != null) return cytoTemplate;
				else {

					ArrayList<Design> designs = instance.getDesigns().getAllDesignForAmaded(designName);
					if(designs != null && designs.size() > 0) {
						if(map != null && map.size()>0) {
							if(CytoUtil.isSingleCellAmadid(designName)) return "Single Cell Cyto Report Template - CGH v1";
							else if(designs.get(0) instanceof DesignWrapper) return map.get("SNP");
							else return map.get("CGH");
						}
						if(CytoUtil.isSingleCellAmadid(designName)) return "Single Cell Cyto Report Template - CGH v1";
						else if(designs.get(0) instanceof DesignWrapper) return CGHMessages.getMessage(80316);
						else return CGHMessages.getMessage(CYTOMessageKeys.DEFAULT_CYTO_REPORT_TEMPLATE_CGH);
					}
				}
			}
		}
		return null;
	}

	public boolean isCancelledByUser(){
		return isCancelledByUser;
	}
}
