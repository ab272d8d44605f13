/*
 * Runs a three-panel modal wizard that creates or edits a cyto report template, and acts on the
 * result once the dialog closes. An added button names the template and closes with code 3. An
 * optional apply button copies temporary settings from the workspace into the template and closes
 * with code 4. After showModalDialog returns, the template taken from the last panel is cached by
 * name and stored in the workspace. The close code then decides whether it is saved as an edit
 * (0), saved as a new template (3), only kept in the workspace (4), or clears the
 * generate-from-edit flag (1 or 2).
 */
package com.telvizo.cgh.ui.components.dialogs.wizard;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.CytoReportTemplateDetails;
import com.telvizo.cgh.dal.entity.LiteCytoReportTemplate;
import com.telvizo.cgh.dal.entity.Track;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.ui.components.dialogs.CytoReportTemplatePart1Descriptor;
import com.telvizo.cgh.ui.components.dialogs.CytoReportTemplatePart3Descriptor;
import com.telvizo.cgh.ui.components.dialogs.CytoReportTemplatePart4Descriptor;
import com.telvizo.cgh.ui.components.dialogs.MethodTableModel;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.UserPrivilegesUtil;
import com.telvizo.cgh.util.Util;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JTable;

import org.apache.log4j.Logger;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * Wizard creator for the Cyto Report Template wizard.
 *
 */
public class CytoReportTemplateWizardCreator {

    /**
     * Cache of templates keyed by name, filled after every wizard run; a later template with the
     * same name replaces the earlier entry.
     */
    public static HashMap<String, LiteCytoReportTemplate> templates = new HashMap<String, LiteCytoReportTemplate>(5);

    /**
     * Column name passed to PersistenceManager.setValue for both the "Edit" and the "Create" saves
     * below.
     */
    public static final String CYTO_REPORT_TEMPLATE_COL_NAME = "cytoReportTemplate";

    private static Logger objLogger = Logger.getLogger(CytoReportTemplateWizardCreator.class.getName());

    /**
     * Creates and shows the Cyto Report Template wizard and stores the result depending on how it was closed.
     * @param template whose attribute is to be modified.
     * @param isEdit Flag for denoting either Edit or Create action.
     * @param allowApply Flag for denoting if Apply button should be displayed.
     * @return the resulting template, or null if the last wizard panel could not be created
     */
    public static LiteCytoReportTemplate createWizard(LiteCytoReportTemplate template, boolean isEdit, boolean allowApply) {
        // Uses the create title by default and replaces it with the edit title when isEdit is set.
        String wizardTitleStr = CGHMessages.getMessage(80113);
        if (isEdit)
            wizardTitleStr = CGHMessages.getMessage(80112);

        // All three panel descriptors are built from the same template argument; p1's data is what
        // the done button renames, and p4's data is what this method returns.
        WizardPanelDescriptor p1 = new CytoReportTemplatePart1Descriptor(template, isEdit);

        WizardPanelDescriptor p3 = new CytoReportTemplatePart3Descriptor(template);

        WizardPanelDescriptor p4 = null;
        // If the last panel cannot be built, the method returns null before any dialog is shown,
        // so callers must handle a null result.
        try {
            p4 = new CytoReportTemplatePart4Descriptor(template);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        final JButton btnDone = new JButton(CGHMessages.getMessage(80115));
        final JButton applyButton = new JButton(CGHMessages.getMessage(CYTOMessageKeys.SAVE_TEMPORARY));

        // In edit mode the naming button starts disabled.
        if (isEdit)
            btnDone.setEnabled(false);

        List<JButton> buttons = new ArrayList<JButton>(1);
        buttons.add(btnDone);

        // The apply button is added only when allowApply is set, and starts disabled when the last
        // panel reports a default template.
        if (allowApply) {
            if (p4 != null && ((CytoReportTemplatePart4Descriptor)p4).isDefault())
                applyButton.setEnabled(false);
            else
                applyButton.setEnabled(true);

            buttons.add(applyButton);
        }
        // The extra buttons go to the wizard in list order: the done button first, then the apply
        // button if it was added.
        final Wizard wizard = new Wizard(buttons);
        wizard.setFinishButtonText(CGHMessages.getMessage(80114));

        btnDone.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(final ActionEvent e) {

                // Without the literal "Configure Settings" privilege, an error dialog is shown and
                // the wizard stays open.
                if (UserPrivilegesUtil.isCurrentUserHasPrvlg("Configure Settings")) {

                    // ask for the name of new report template
                    String name = CGHJOptionPane.showInputDialog( wizard.getOwner(), CGHMessages.getMessage(80116), "");
                    objLogger.debug("name: "+name);
                    // Cancelling the input dialog gives null; like the literal checked next, it
                    // returns and leaves the wizard open.
                    if (name == null)
                        return;

                    if (name.equals("uninitializedValue"))
                        return;

                    // Blank or whitespace-only names get an error dialog. The 100-character limit
                    // counts the untrimmed input, so 98 characters plus 3 trailing spaces (101) is
                    // rejected even though only 98 would be stored.
                    if (name.trim().length() > 0) {

                        if(name.length() > 100){
                            CGHJOptionPane.showMessageDialog(wizard.getDialog(),
                                    CGHMessages.getMessage( 80138),
                                    CGHMessages.getMessage(80126),
                                    JOptionPane.ERROR_MESSAGE);
                            return;
                        }

                        // Any non-empty result from the FETCH_SIMILAR_NAMES query rejects the
                        // name. If the query throws, the trace is printed and the name is still
                        // set and the wizard closed.
                        try {
                            // check for existence of template of the same name

                            List<LiteCytoReportTemplate> similarList = (List<LiteCytoReportTemplate>)PersistenceManager
                            .getReference().getValue("CytoReportTemplate", null, "FETCH_SIMILAR_NAMES", name);

                            if (similarList != null && similarList.size() > 0) {
                                CGHJOptionPane.showMessageDialog(wizard.getDialog(),
                                                        CGHMessages.getMessage( 80144),
                                                        CGHMessages.getMessage(80126),
                                                        JOptionPane.ERROR_MESSAGE);
                                return;
                            }
                        } catch (CGHException e1) {
                            e1.printStackTrace();
                        } catch (IncompleteImportException e1) {
                            e1.printStackTrace();
                        }

                        ((LiteCytoReportTemplate)p1.getData()).setName(name.trim());

                        // Code 3 selects the create branch after showModalDialog returns; the
                        // trimmed name has already been set on p1's template.
                        wizard.close(3);
                    }
                    else
                        CGHJOptionPane.showMessageDialog(wizard.getDialog(), CGHMessages.getMessage(80117),
                            CGHMessages.getMessage(80126),
                            JOptionPane.ERROR_MESSAGE);

                } else {
                    // The error text is built from the missing privilege name.
                    CGHJOptionPane
                        .showMessageDialog(
                                wizard.getDialog(),
                                CGHMessages.getPattern( CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE,
                                new Object[] { "Configure Settings" }), CGHMessages.getMessage( CYTOMessageKeys.ERROR),
                                                                               JOptionPane.ERROR_MESSAGE);
                }
            }

        });

        applyButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(final ActionEvent e) {

                try
                {
                    // Copies the section order and ten page-break flags from the workspace's
                    // temporary template into p1's template details, then closes with code 4. Any
                    // exception while reading either template is logged wrapped in a CGHException
                    // with code 1000, and the wizard still closes with code 4.
                    LiteCytoReportTemplate toBeApplied = (LiteCytoReportTemplate)p1.getData();
                    CytoReportTemplateDetails originalDetails = toBeApplied.getCytoReportTemplateMapping().getCytoReportTemplateDetails();

                    LiteCytoReportTemplate newData = (LiteCytoReportTemplate)WorkSpace.getInstance().get(CytoWorkspaceKeys.CYTO_TEMPLATE_TEMPORARY_SETTINGS);
                    CytoReportTemplateDetails newDetails = newData.getCytoReportTemplateMapping().getCytoReportTemplateDetails();

                    // When the template has no details, nothing is copied, not even the section
                    // order.
                    if(originalDetails != null) {
                        //  Set section order
                        toBeApplied.getCytoReportTemplateMapping().setSectionOrder(newData.getSectionOrder());

                        originalDetails.setAddPageBreakAfter_AmpDelIntervalTable(newDetails.isAddPageBreakAfter_AmpDelIntervalTable());
                        originalDetails.setAddPageBreakAfter_Analysis_Setting(newDetails.isAddPageBreakAfter_Analysis_Setting());
                        originalDetails.setAddPageBreakAfter_ChromosomeView(newDetails.isAddPageBreakAfter_ChromosomeView());
                        originalDetails.setAddPageBreakAfter_GeneView(newDetails.isAddPageBreakAfter_GeneView());
                        originalDetails.setAddPageBreakAfter_GenomeView(newDetails.isAddPageBreakAfter_GenomeView());
                        originalDetails.setAddPageBreakAfter_ISCNNomenclature(newDetails.isAddPageBreakAfter_ISCNNomenclature());
                        originalDetails.setAddPageBreakAfter_ISGenomicRegion(newDetails.isAddPageBreakAfter_ISGenomicRegion());
                        originalDetails.setAddPageBreakAfter_LOHIntervalTable(newDetails.isAddPageBreakAfter_LOHIntervalTable());
                        originalDetails.setAddPageBreakAfter_SampleInformation(newDetails.isAddPageBreakAfter_SampleInformation());
                        originalDetails.setAddPageBreakAfter_Standard_Notes(newDetails.isAddPageBreakAfter_Standard_Notes());
                    }
                }
                catch(Exception ex)
                {
                    objLogger.error(new CGHException(1000, ex));
                    ex.printStackTrace();
                }

                if (wizard != null)
                    wizard.close(4);
            }

        });

        wizard.getDialog().setTitle(wizardTitleStr);
        wizard.getDialog().setResizable(false);

        wizard.setWizardTitle(wizardTitleStr);
        // On macOS the dialog is raised when the stacked view is open, and it is published in the
        // workspace under WIZARD_DIALOG_INSTANCE.
        if (Util.isMacOS) {
            if (CGHUtil.isStackedViewOpen())
                wizard.getDialog().toFront();
            WorkSpace.getInstance().set(CytoWorkspaceKeys.WIZARD_DIALOG_INSTANCE, wizard.getDialog());
        }
        // Width is fixed at 750. Height is the screen height minus 200 above 1800 pixels,
        // otherwise minus 100: a 2160-pixel screen gives 1960, a 1080-pixel screen gives 980.
        // Minimum, preferred and maximum are equal, so together with setResizable(false) the size
        // stays fixed.
        if ((int)Toolkit.getDefaultToolkit().getScreenSize().getHeight() > 1800) {
            wizard.getDialog().setMaximumSize(new Dimension(750, (int)Toolkit.getDefaultToolkit().getScreenSize().getHeight() - 200));
            wizard.getDialog().setPreferredSize(
                    new Dimension(750, (int)Toolkit.getDefaultToolkit().getScreenSize().getHeight() - 200));
            wizard.getDialog().setMinimumSize(new Dimension(750, (int)Toolkit.getDefaultToolkit().getScreenSize().getHeight() - 200));
        } else {
            wizard.getDialog().setMaximumSize(new Dimension(750, (int)Toolkit.getDefaultToolkit().getScreenSize().getHeight() - 100));
            wizard.getDialog().setPreferredSize(
                    new Dimension(750, (int)Toolkit.getDefaultToolkit().getScreenSize().getHeight() - 100));
            wizard.getDialog().setMinimumSize(new Dimension(750, (int)Toolkit.getDefaultToolkit().getScreenSize().getHeight() - 100));
        }

        // The keys are positional: "PART_2" holds p3 and "PART_3" holds p4, and the wizard starts
        // at "PART_1".
        wizard.registerWizardPanel("PART_1", p1);
        wizard.registerWizardPanel("PART_2", p3);
        wizard.registerWizardPanel("PART_3", p4);

        wizard.setCurrentPanel("PART_1");

        // Blocks until the wizard closes; the returned code selects one branch below, and other
        // codes do nothing further.
        int returnValue = wizard.showModalDialog();

        // Whichever way the wizard was closed, the template is replaced by the last panel's data,
        // cached by its name and placed in the workspace.
        if ( p4!= null) {
            template = (LiteCytoReportTemplate)p4.getData();
            templates.put(template.getName(), template);

            // keep the edited template in the workspace
            WorkSpace.getInstance().set(CytoWorkspaceKeys.CYTO_TEMPLATE_TEMPORARY_SETTINGS, template);
        }

        // Code 0 rewrites the track references, then saves under the existing id with "Edit". It
        // then clears the list held by the template table's model and fires a data change, if the
        // table exists.
        if (returnValue == 0) {
            try {
                addReference(template);
                PersistenceManager.getReference().setValue("CytoReportTemplate", template.getId(),
                        CYTO_REPORT_TEMPLATE_COL_NAME, template, "Edit");
                if(WorkSpace.getInstance().getCytoReportTemplateTable()!=null){
                    MethodTableModel mtModel = (MethodTableModel)(WorkSpace.getInstance().getCytoReportTemplateTable().getModel());
                    mtModel.setTemplateList(null);
                    mtModel.fireTableDataChanged();
                }
            } catch (CGHException e) {
                e.printStackTrace();
                CGHJOptionPane.showMessageDialog(wizard.getDialog(), e.getMessage(),
                        CGHMessages.getMessage(80126), JOptionPane.ERROR_MESSAGE);
            }
        } else if (returnValue == 3) {
            try {

                // A new unique id is assigned first, and references are written under that id.
                template.setId(CGHUtil.getUniqueId(template));
                // The current user is recorded as creator only for new templates; the edit branch
                // leaves the creator unchanged.
                template.setCreatedBy(CGHUtil.getCurrentUser());
                addReference(template);
                PersistenceManager.getReference().setValue("CytoReportTemplate", template.getId(),
                        CYTO_REPORT_TEMPLATE_COL_NAME, template, "Create");
                // The template table may be absent, in which case only the save and the workspace
                // update happen.
                JTable table = WorkSpace.getInstance().getCytoReportTemplateTable();
                if(table != null){
                    MethodTableModel mtModel = (MethodTableModel)(table.getModel());
                    mtModel.setTemplateList(null);
                    mtModel.fireTableDataChanged();
                }
                // keep the new template in the workspace
                WorkSpace.getInstance().set(CytoWorkspaceKeys.CYTO_TEMPLATE_TEMPORARY_SETTINGS, template);

            } catch (CGHException e) {
                e.printStackTrace();
                CGHJOptionPane.showMessageDialog(wizard.getDialog(), e.getMessage(),
                        CGHMessages.getMessage(80126), JOptionPane.ERROR_MESSAGE);
            }
        } else if (returnValue == 4) {
            // Code 4 keeps the template only in the workspace; nothing is persisted.
            WorkSpace.getInstance().set(CytoWorkspaceKeys.CYTO_TEMPLATE_TEMPORARY_SETTINGS, template);
        } else if (returnValue == 1 || returnValue == 2) {
            // Codes 1 and 2 only set the generate-from-edit flag to false.
            WorkSpace.getInstance().set(CytoWorkspaceKeys.GENERATE_CYTO_REPORT_FROM_EDIT_TEMPLATE, false);
        }
        // Returns the last panel's template even when nothing was saved.
        return template;
    }

    /**
     * Links the template to the workspace track named by its selected track name, deleting old
     * references and inserting new ones under the template's current id. It must run after a new
     * id is assigned. A null name or an unknown track writes nothing.
     */
    private static void addReference(LiteCytoReportTemplate template) {
        String selectedTrackGroupName = template.getSelectedTrackName();
        if (selectedTrackGroupName != null) {
            Track group = WorkSpace.getInstance().getTracks().getTrack(selectedTrackGroupName);

            if (group != null) {
                AbstractPersistenceType.getInstance().deleteAndInsertCytoEntityReferences(template.getId(),
                    group.getId(), "CytoReportTemplate");
            }
        }
    }

}
