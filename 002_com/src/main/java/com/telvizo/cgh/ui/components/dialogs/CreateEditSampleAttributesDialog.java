/*
 * Shows a two-tab dialog for configuring sample attributes: an attribute editing tab built up
 * front and a mapping tab built the first time it is selected. createUI must run before
 * showDataInDialog, because it creates the sampleAttributesDialog that showDataInDialog and
 * refreshAttributeList use. The F1 help-panel key in the shared WorkSpace is saved and replaced
 * when data is shown, changed on each tab switch, and restored when the dialog closes. Selecting
 * the mapping tab queries cyto_application_attributes and compares the names with a static
 * snapshot taken when the mapping panel was first built.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.MicroArrayAttribute;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.CGHPanel;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.database.connection.NewDatabaseConnectionManager;

import de.centigrade.agilentlaf.support.AgilentLafControl;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.springframework.jdbc.core.JdbcTemplate;
import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.cgh.ui.CYTOMessageKeys;

public class CreateEditSampleAttributesDialog extends CGHDialog {

    /**
     * Index 0 is the attributes tab and index 1 the mapping tab, in the order createUI adds them;
     * the change listener depends on this order.
     */
    private JTabbedPane tabbedPane;
	/**
	 * Created in getSampleAttributesPanel during createUI and dereferenced without a null check in
	 * showDataInDialog and refreshAttributeList.
	 */
	private SampleAttributeDialog sampleAttributesDialog;
    /**
     * Stays null until the mapping tab is first selected.
     */
    private SampleAttributeMappingDialog sampleAttributeMappingDialog;

	// Dialog buttons.
    private JButton saveButton = new JButton(CGHMessages
            .getMessage(5022));
    private JButton resetButton = new JButton(CGHMessages
            .getMessage(5011));
    /**
     * The mapping-tab listener disables save and reset and enables this button.
     */
    private JButton exportButton = new JButton(CGHMessages.getMessage(CYTOMessageKeys.EXPORT_TEMPLATE));
    /**
     * Set once this instance has built its mapping panel, so later selections of the tab skip
     * building it again.
     */
    private boolean isPanelCreated = false;

    /**
     * Loaded in createUI and reloaded by refreshAttributeList each time data is shown.
     */
    private List <MicroArrayAttribute> customAttributesList;
    /**
     * Static, so all instances share it: filled with the distinct attribute names from
     * cyto_application_attributes when an instance first builds its mapping panel.
     */
    public static List<String> originalList;
    /**
     * Size of originalList when that snapshot was taken, compared later with fresh query results.
     */
    public static int attributesCount;


	@Override
	public void callSaveOnDirty() {
	}

	@Override
	public Dimension getDialogSize() {
		return new Dimension(900, 300);
	}

	@Override
	public String setDialogTitle() {
		return null;
	}

	@Override
	public void dialogClosing() {
	}

	@Override
	public void dialogClosed() {
		// Restores the F1 key saved by showDataInDialog, so help returns to the panel that was
		// active before this dialog was shown.
		WorkSpace.getInstance().set(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL, WorkSpace.getInstance().get(CytoWorkspaceKeys.LAST_F1_CURRENT_SELECTED_PANEL));
	}

	@Override
	public boolean closeOnSuccess() {
		return false;
	}

	@Override
	public void setDataInWorkSpace(WorkSpace workSpace) {
	}

	@Override
    public void showDataInDialog(WorkSpace workSpace) {

	    setLazyLoading(false);
	    // Reloads custom attributes from persistence so the table reflects current rows each time
	    // the dialog is shown.
	    refreshAttributeList();
        sampleAttributesDialog.changeStatus();
        String sampleAttributes = "";
        final String savedAttributes;
        List <String> list = null;
        // The default columns come from one pipe-separated message, so "A|B|C" becomes [A, B, C].
        ArrayList<String> defaultAttributes = CGHUtil
                .convertPipeSeparatorStringToArrayList(CGHMessages
                        .getMessage(CYTOMessageKeys.NEW_REVIEW_DEFAULT_COLUMNS));
        // A saved column selection in the workspace takes precedence over the defaults when
        // present.
        savedAttributes = (String) WorkSpace.getInstance()
                .get(CGHWorkspaceKeys.NEW_REVIEW_TAB_SELECTED_COLUMNS);
        if (savedAttributes != null){
            list = CGHUtil.convertPipeSeparatorStringToArrayList(savedAttributes);
        } else {
            list = defaultAttributes;
        }
        if (list != null){
            for (String str : list) {
                JdbcTemplate jdbcTemplate;
                // One existence query runs for each name in the list.
                jdbcTemplate = NewDatabaseConnectionManager.getJDBCTemplate();
                Boolean attributeExists = jdbcTemplate
                        .queryForObject(
                                "select exists (select 1 from cyto_application_attributes where name = ? limit 1)",
                                new String[] { str }, Boolean.class);
                // A name is kept if it is a default column, exists in cyto_application_attributes,
                // or is one of four fixed names; for example, [Sample Notes, Foo] with Foo neither
                // default nor stored gives "Sample Notes|".
                if (!defaultAttributes.contains(str)) {
                    // A null query result is treated the same as false.
                    if (attributeExists == null || !attributeExists) {
                        if ((str.equals("Sample Notes") || str
                                .equals("Audit History"))
                                || (str.equals("Spike-In Log Ratio") || str
                                        .equals("Genome Build"))) {
                            sampleAttributes += str+"|";
                        }
                    } else {
                        sampleAttributes += str+"|";
                    }
                } else {
                    sampleAttributes += str+"|";
                }
            }
        }
        if (sampleAttributes == null || sampleAttributes.length() == 0){
            final String defaultSampleAttribute = CGHMessages
                    .getMessage(CYTOMessageKeys.NEW_REVIEW_DEFAULT_COLUMNS);
        } else {
            // Drops the trailing pipe, so "Sample Notes|Genome Build|" becomes "Sample
            // Notes|Genome Build".
            sampleAttributes = sampleAttributes.substring(0,
                    sampleAttributes.length() - 1);
        }
        // Saves the current F1 key before it is overwritten on the next line; dialogClosed reads
        // it back.
        workSpace.set(CytoWorkspaceKeys.LAST_F1_CURRENT_SELECTED_PANEL, workSpace.get(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL));
        // The same key the tab listener sets for index 0, since the attributes tab is the one
        // shown first.
        workSpace.set(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL, "Configure|Sub_Attributes|View");
	}

	@Override
    public void createUI(JPanel panel) {

        try {
            // A failure is only printed, leaving customAttributesList as it was (null on the first
            // call), and the UI is still built.
            customAttributesList = (List<MicroArrayAttribute>) PersistenceManager.getReference().getValue("Attributes", null,"GET_CUSTOM_ATTRIBUTES",null);
        } catch (CGHException e1) {
            e1.printStackTrace();
        } catch (IncompleteImportException e1) {
            e1.printStackTrace();
        }
        tabbedPane = new JTabbedPane(JTabbedPane.TOP, JTabbedPane.SCROLL_TAB_LAYOUT);
        // Starts empty as the mapping tab's content; the listener adds the mapping panel on first
        // selection.
        CGHPanel scatterPlotPanelContainer = CGHPanel.createNewPanel();
        scatterPlotPanelContainer.setLayout(new BorderLayout());
        AgilentLafControl.get().setStyle(tabbedPane, ":agilentlaf:Secondary");
        tabbedPane.addTab(CGHMessages.getMessage(CYTOMessageKeys.SAMPLE_ATTRIBUTE_TAB_TITLE), null, getSampleAttributesPanel());
        tabbedPane.addTab(CGHMessages.getMessage(CYTOMessageKeys.SAMPLE_ATTRIBUTE_MAPPING_TAB_TITLE), null, scatterPlotPanelContainer);
        tabbedPane.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                int index = tabbedPane.getSelectedIndex();
                if (index == 0) {
                    WorkSpace.getInstance().set(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL, "Configure|Sub_Attributes|View");
                } else if (index == 1){
                    WorkSpace.getInstance().set(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL, "Configure|Sub_SAFMAP|View");
                    // Only the first selection builds the mapping panel and takes the static name
                    // snapshot and count; isPanelCreated blocks a second build.
                    if (!isPanelCreated) {
                        originalList = new ArrayList<>();
                        scatterPlotPanelContainer.add(getSampleAttributesMappingPanel());
                        JdbcTemplate jdbcTemplate;
                                jdbcTemplate = NewDatabaseConnectionManager
                                        .getJDBCTemplate();
                                        originalList = jdbcTemplate
                                .queryForList(
                                    "select distinct(name) from cyto_application_attributes",
                                 String.class);
                        attributesCount = originalList.size();
                        isPanelCreated = true;
                    }
                    List<String> targetList = new ArrayList<String>();
                    List<String> targetListTemp = new ArrayList<String>(targetList);
                    JdbcTemplate jdbcTemplate;
                            jdbcTemplate = NewDatabaseConnectionManager
                                    .getJDBCTemplate();
                            // Queried again on every selection of the mapping tab, so names added
                            // since the snapshot show up here.
                            List<String> tempStr = jdbcTemplate
                            .queryForList(
                                "select distinct(name) from cyto_application_attributes",
                             String.class);
                    for (String st : targetListTemp) {
                        if(!tempStr.contains(st)){
                            targetList.remove(st);
                        }
                    }
                    ArrayList<String> sourceList = new ArrayList<>(originalList);
                    List<String> updatedAttribute = new ArrayList<>(tempStr);
                    // When the counts differ, updatedAttribute keeps the names present now but
                    // absent from the snapshot; with snapshot [A, B] and current [A, B, C], 2
                    // differs from 3 and C remains. If one name is added and another removed, the
                    // counts match and this step is skipped.
                    if (attributesCount != tempStr.size()) {
                        updatedAttribute.removeAll(sourceList);
                        for (String attribute : updatedAttribute) {
                            if (!targetList.contains(attribute)) {
                                targetList.add(attribute);
                            }
                        }
                    }

                    // While the mapping tab is selected, only export stays available.
                    saveButton.setEnabled(false);
                    resetButton.setEnabled(false);
                    exportButton.setEnabled(true);
                }
            }
        });
        // The description box is placed above the tabbed pane, which is set to fill both
        // directions.
        panel.setLayout(new GridBagLayout());
        JPanel descriptionBoxPanel = CytoUtil.createDescriptionBoxes(
                CGHMessages
                        .getMessage(CYTOMessageKeys.SAMPLE_ATTRIBUTE_DESCRIPTION_TITLE),
                null);
        panel.add(
                descriptionBoxPanel,
                getConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.NORTHWEST,
                        GridBagConstraints.HORIZONTAL, new Insets(2, 2, 0, 2),
                        0, 0));
        panel.add(tabbedPane,
                getConstraints(0, 1, 1, 0, 1, 1, GridBagConstraints.NORTHWEST,
                        GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
    }

	/**
	 * Returns Panel.
	 *
	 * @return Panel.
	 */
	private CGHPanel getSampleAttributesPanel() {
		CGHPanel panel = CGHPanel.createNewPanel();
		panel.setLayout(new GridBagLayout());
		// A fresh instance replaces any earlier one; other methods reach it through this field.
		sampleAttributesDialog = new SampleAttributeDialog();
		panel.add(sampleAttributesDialog.getContentPaneOfDialog(), new GridBagConstraints(
                        0, 0, 1, 1, 1, 1, GridBagConstraints.WEST,
                        GridBagConstraints.BOTH, new Insets(10, 1, 2, 2), 0, 0));

		return panel;
	}

	private CGHPanel getSampleAttributesMappingPanel() {
		CGHPanel panel = CGHPanel.createNewPanel();
		panel.setLayout(new GridBagLayout());
		// Reached only once per dialog instance because of the isPanelCreated guard in the tab
		// listener.
		sampleAttributeMappingDialog = new SampleAttributeMappingDialog();
		panel.add(sampleAttributeMappingDialog.getContentPaneOfDialog(), new GridBagConstraints(
		                0, 0, 1, 1, 1, 1, GridBagConstraints.WEST,
		                GridBagConstraints.BOTH, new Insets(10, 1, 2, 2), 0, 0));

		return panel;
        }

    private void refreshAttributeList() {
        try {
            // Reloads only when the dialog already holds a list; that list is cleared in place
            // before the newly loaded one is set.
            if (sampleAttributesDialog.getCustomAttributeList() != null) {
                sampleAttributesDialog.getCustomAttributeList().clear();
                customAttributesList = (List<MicroArrayAttribute>) PersistenceManager
                        .getReference().getValue("Attributes", null,
                                "GET_CUSTOM_ATTRIBUTES", null);
                sampleAttributesDialog.setCustomAttributeList(customAttributesList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ((SampleAttributeDialog.SampleAttributeTableModel) sampleAttributesDialog.getAttributesTable()
                .getModel()).resetData();
    }
}
