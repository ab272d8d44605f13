/*
 * Second wizard step of the cyto report template editor. It builds a CytoReportTemplatePart2 panel
 * around the template and names the step after the template. When the step is left, it copies the
 * panel's text-box and ISCN choices into the template's details. Next goes to "PART_3", Back to
 * "PART_1", and input checks are delegated to the panel.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.dal.entity.CytoReportTemplateDetails;
import com.telvizo.cgh.dal.entity.LiteCytoReportTemplate;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.dialogs.wizard.WizardPanelDescriptor;

/**
 * A Part2Descriptor that displays a CytoReportTemplatePart2 panel.
 * 
 * 
 */
public class CytoReportTemplatePart2Descriptor extends WizardPanelDescriptor {

    public static final String IDENTIFIER = "PART_2";

    public CytoReportTemplatePart2Descriptor(LiteCytoReportTemplate cytoReportTemplate) {
        super(IDENTIFIER, new CytoReportTemplatePart2(cytoReportTemplate));

        // A null template, a null name or an empty name leaves this empty, so the panel title is a
        // space followed by message 80045. A name such as Basic gives " (Basic) " followed by the
        // message.
        String title = "";
        if (cytoReportTemplate!=null && cytoReportTemplate.getName()!=null && !"".equals(cytoReportTemplate.getName())) {
            title = " (" + cytoReportTemplate.getName() + ")";
        }
        setPanelTitle(title + " " + CGHMessages.getMessage(80045));
        // The template is kept as the descriptor's data so aboutToHidePanel can later write the
        // panel's choices back into it.
        setData(cytoReportTemplate);

    }

    /**
     * @see com.telvizo.cgh.ui.components.dialogs.wizard.WizardPanelDescriptor#getNextPanelDescriptor()
     */
    public Object getNextPanelDescriptor() {
    	// Next leads on to the third part of the wizard.
    	return "PART_3";
    }

    /**
     * @see com.telvizo.cgh.ui.components.dialogs.wizard.WizardPanelDescriptor#getBackPanelDescriptor()
     */
    public Object getBackPanelDescriptor() {
        return "PART_1";
    }

    /**
     * @see com.telvizo.cgh.ui.components.dialogs.wizard.WizardPanelDescriptor#aboutToHidePanel()
     */
    public void aboutToHidePanel() {
        Object cytoReportTemplateData = getData();
        // A descriptor built with a null template holds no data, so leaving the step writes
        // nothing.
        if (cytoReportTemplateData == null)
            return;
        LiteCytoReportTemplate cytoReportTemplate = (LiteCytoReportTemplate) cytoReportTemplateData;
        CytoReportTemplatePart2 templatePart2 = (CytoReportTemplatePart2) getPanelComponent();

        // Writes go into the details object reached through the template's mapping, so the
        // template itself carries these choices on to later steps.
        CytoReportTemplateDetails details = cytoReportTemplate.getCytoReportTemplateMapping()
                .getCytoReportTemplateDetails();
        details.setTextBoxesSectionSelected(templatePart2.isTextBoxSelected());
        details.setTextBoxInformation(templatePart2.getTextInformation());
        details.setShowISCNSelected(templatePart2.showISCNInfo());

    }
    
    public boolean validateInputs() {
    	CytoReportTemplatePart2 componenet = (CytoReportTemplatePart2) getPanelComponent();
        // The panel's own check decides whether the wizard may accept this step's input.
        return componenet.validateInputs();
        
    }
}
