/*
 * Last step of the cyto report template editor, showing a CytoReportTemplatePart4 panel for
 * section order and the page breaks after each section. The constructor works out once whether the
 * template is a default one, by comparing its name with three default-name messages. It also
 * checks whether persisted entities reference the template. Either condition disables Next/Finish
 * when the step is shown. On leaving, the section order and page-break flags are copied into the
 * template's mapping and details; Next ends the wizard with FINISH.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.dal.entity.CytoReportTemplateDetails;
import com.telvizo.cgh.dal.entity.LiteCytoReportTemplate;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.dialogs.wizard.WizardPanelDescriptor;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * A Part4Descriptor that displays a CytoReportTemplatePart4 panel.
 * 
 * 
 */
public class CytoReportTemplatePart4Descriptor extends WizardPanelDescriptor {

    public static final String IDENTIFIER = "PART_3";
    /**
     * Set only in the constructor from the persistence lookup and never refreshed; it stays false
     * for a null template.
     */
    private boolean isTemplateReffered = false;
    /**
     * True when the template name equals one of the default template names; it stays false for a
     * null template.
     */
    private boolean isDefault = false;

    /**
     * Any exception from the calls below propagates to the caller, so no descriptor is created.
     */
    public CytoReportTemplatePart4Descriptor(LiteCytoReportTemplate cytoReportTemplate) throws Exception{
        super(IDENTIFIER, new CytoReportTemplatePart4(cytoReportTemplate));

        String title = "";
        // With a null template no title or data is set, and both flags keep their false defaults.
        if (cytoReportTemplate != null) {
	        if (cytoReportTemplate.getName()!=null && !"".equals(cytoReportTemplate.getName())) 
	        {
	        	title = " (" + cytoReportTemplate.getName() + ")";
	        }
	        setPanelTitle(title + " " + CGHMessages.getMessage(80069));
	        setData(cytoReportTemplate);
	        String defaultReportMsg = CGHMessages.getMessage(80316);
			// The single-cell default name is checked first. Otherwise a name equal to message
			// 80316 or to the CGH default name also sets isDefault, so a template named after
			// message 80316 counts as default.
			if (CGHMessages.getMessage(CYTOMessageKeys.SINGLE_CELL_CYTO_REPORT_TEMPLATE_DEFAULT_NAME).equals(cytoReportTemplate.getName())) {
				isDefault = true;
			} else {
				isDefault = (defaultReportMsg.equals(cytoReportTemplate.getName())
						|| CGHMessages.getMessage(CYTOMessageKeys.DEFAULT_CYTO_REPORT_TEMPLATE_CGH).equals(cytoReportTemplate.getName()));
			}
			
			// The persistence singleton is asked, by the template's id, whether other entities
			// reference this template.
			isTemplateReffered = AbstractPersistenceType.getInstance().checkIfCytoEntityReferencesPresent(
					cytoReportTemplate.getId(), true);
        }
    }

    /**
     * @see com.telvizo.cgh.ui.components.dialogs.wizard.WizardPanelDescriptor#getNextPanelDescriptor()
     */
    public Object getNextPanelDescriptor() {
        return FINISH;
    }

    /**
     * @see com.telvizo.cgh.ui.components.dialogs.wizard.WizardPanelDescriptor#getBackPanelDescriptor()
     */
    public Object getBackPanelDescriptor() {
        return CytoReportTemplatePart2Descriptor.IDENTIFIER;
    }

    /**
     * @see com.telvizo.cgh.ui.components.dialogs.wizard.WizardPanelDescriptor#aboutToDisplayPanel()
     */
    public void aboutToDisplayPanel() {

        // Finishing is allowed only for templates that are neither referenced nor default.
        LiteCytoReportTemplate template = (LiteCytoReportTemplate) getData();

        CytoReportTemplatePart4 part4Panel = (CytoReportTemplatePart4) getPanelComponent();
        // fillData runs on each display, so the panel is refilled from the template, including
        // changes written by earlier steps. The template is null when the descriptor was built
        // without one.
        part4Panel.fillData(template);
        getWizard().setNextFinishButtonEnabled(!isTemplateReffered && !isDefault);
    }
    /**
     * @see com.telvizo.cgh.ui.components.dialogs.wizard.WizardPanelDescriptor#aboutToHidePanel()
     */
    public void aboutToHidePanel() {
        Object cytoReportTemplateData = getData();
        // Without template data there is nothing to write into, so the panel's settings are
        // dropped.
        if (cytoReportTemplateData == null)
            return;
        LiteCytoReportTemplate cytoReportTemplate = (LiteCytoReportTemplate) cytoReportTemplateData;
        CytoReportTemplatePart4 templatePart4 = (CytoReportTemplatePart4) getPanelComponent();

        // The section order is read from the panel with a null argument and stored on the mapping
        // itself, not on the details object.
        cytoReportTemplate.getCytoReportTemplateMapping().setSectionOrder(templatePart4.getSerialNumbers(null));
        
        CytoReportTemplateDetails details = cytoReportTemplate.getCytoReportTemplateMapping()
                .getCytoReportTemplateDetails();
        // One page-break flag per report section, each copied directly from the panel.
        details.setAddPageBreakAfter_GenomeView(templatePart4.isPageBreakAfter_GenomeView());
        details.setAddPageBreakAfter_ChromosomeView(templatePart4.isPageBreakAfter_ChromosomeView());
        details.setAddPageBreakAfter_GeneView(templatePart4.isPageBreakAfter_GeneView());
        details.setAddPageBreakAfter_AmpDelIntervalTable(templatePart4.isPageBreakAfter_AmpDelIntervalTable());
        details.setAddPageBreakAfter_LOHIntervalTable(templatePart4.isPageBreakAfter_LOHIntervalTable());
        details.setAddPageBreakAfter_SampleInformation(templatePart4.isPageBreakAfter_SampleInformation());
        details.setAddPageBreakAfter_ISCNNomenclature(templatePart4.isPageBreakAfter_ISCNNomenclature());
        details.setAddPageBreakAfter_ISGenomicRegion(templatePart4.isPageBreakAfter_Genomic_Region());
        details.setAddPageBreakAfterTrackInfo(templatePart4.isPageBreakAfterTracksInfo());
    }
    
    public boolean isDefault(){
    	// Returns the value fixed in the constructor; it does not recheck the template's current
    	// name.
    	return this.isDefault;
    }
}
