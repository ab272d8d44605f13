/*
 * Describes the first page of the report-template wizard; it wraps a CytoReportTemplatePart1
 * panel, titles the page with the template name and keeps the template as its data. When the page
 * is about to be hidden, the panel's choices are copied into the template's
 * CytoReportTemplateDetails. These cover header, footer, date, page number, sample information and
 * display options, and header and footer images are read from the chosen files. Navigation goes
 * forward to "PART_2" with no page before it, and input checks are delegated to the panel.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.dal.entity.CytoReportTemplateDetails;
import com.telvizo.cgh.dal.entity.LiteCytoReportTemplate;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.dialogs.wizard.WizardPanelDescriptor;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class CytoReportTemplatePart1Descriptor extends WizardPanelDescriptor {

    /** The Constant IDENTIFIER. */
    public static final String IDENTIFIER = "PART_1";

    /**
     * Constructor
     */
    public CytoReportTemplatePart1Descriptor(LiteCytoReportTemplate cytoReportTemplateDetailsSource, boolean isDefault) {
        super(IDENTIFIER, new CytoReportTemplatePart1(cytoReportTemplateDetailsSource,isDefault));
        String titlePreFix = "";
        // The name is shown in brackets only when the template exists and has a non-empty name. A
        // template named "Standard" gives " (Standard) " followed by message 80031; otherwise the
        // title is a space followed by that message.
        if(cytoReportTemplateDetailsSource != null && cytoReportTemplateDetailsSource.getName() != null && !"".equals(cytoReportTemplateDetailsSource.getName()) ) {
            titlePreFix = " ("+cytoReportTemplateDetailsSource.getName()+")";
        }
        setPanelTitle(titlePreFix + " " + CGHMessages.getMessage(80031));
        setData(cytoReportTemplateDetailsSource);
    }

    @Override
    public Object getNextPanelDescriptor() {
        // Identifier string the wizard uses to find the next page.
        return "PART_2";
    }

    @Override
    public Object getBackPanelDescriptor() {

        // null marks this as the first page, with no page to go back to.
        return null;
    }

    @Override
    public void aboutToHidePanel() {
        Object source = getData();
        // Without a template there is nowhere to write, so nothing is copied.
        if (source == null)
            return;
        LiteCytoReportTemplate cytoReportTemplateDetailsSource = ((LiteCytoReportTemplate) source);
        CytoReportTemplateDetails target = cytoReportTemplateDetailsSource.getCytoReportTemplateMapping()
                .getCytoReportTemplateDetails();
        CytoReportTemplatePart1 part1 = (CytoReportTemplatePart1) getPanelComponent();
        target.setHeaderSelected(part1.isHeaderSelected());
        target.setHeaderText(part1.getHeaderText());
        target.setHeaderImageSelected(part1.isHeaderImageSelected());
        target.setHeaderImageName(part1.getHeaderImageFileName());
        target.setShowISCNSelected(part1.showISCNInfo());
        target.setShowTracksInfoSelected(part1.showTracksInfo());
        if(part1.isHeaderImageSelected()) {
            BufferedImage bufferedImage = null;
            try {
                // If the file cannot be read, the exception is printed and the target keeps
                // whatever header image it had. ImageIO.read returns null when no reader handles
                // the file, and that null is then stored.
                bufferedImage = ImageIO.read(new File(part1.getHeaderImageFileName()));
                target.setHeaderImage(bufferedImage);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        else
            target.setHeaderImage(null);
        target.setFooterSelected(part1.isFooterSelected());
        target.setFooterText(part1.getFooterText());
        target.setFooterImageSelected(part1.isFooterImageSelected());
        target.setFooterImageName(part1.getFooterImageFileName());
        if(part1.isFooterImageSelected()) {
            BufferedImage bufferedImage = null;
            try {
                // The footer image follows the same rules as the header image: a read failure
                // leaves the previous footer image in place.
                bufferedImage = ImageIO.read(new File(part1.getFooterImageFileName()));
                target.setFooterImage(bufferedImage);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        else
            target.setFooterImage(null);
        target.setDateSelected(part1.isDateSelected());
        // valueOf needs the panel's alignment text to match an Alignment constant name exactly, or
        // it throws IllegalArgumentException and the remaining fields are not copied.
        target.setDateAlignment(LiteCytoReportTemplate.Alignment.valueOf(part1.getDateAlignment()));
        target.setPageNumberSelected(part1.isPageNumberSelected());
        target.setPageNumberAlignment(LiteCytoReportTemplate.Alignment.valueOf(part1.getPageNumberAlignment()));
        target.setShowAnalysisSettings(part1.isShowAnalysisSettingsSelected());
        target.setLockPDF(part1.isLockPDF());
        target.setShowAuditTrailContents(part1.isShowAuditTrailContentsSelected());
        target.setShowNotesAndClassification(part1.isShowNotesAndClassificationSelected());
        target.setSampleInformationSelected(part1.isSampleInfoSelected());
        target.setShowQCMetrics(part1.isShowQCMetricsSelected());
        target.setSampleInformationHeader(part1.getSampleInformationHeader());
        target.setSampleInformation(part1.getSampleInformations());
        target.setShowAttributeInFooter(part1.isShowFooterAttibute());
        target.setAttributeInFooter(part1.getAttributeInFooter());
        target.setShowAttributeInHeader(part1.isShowHeaderAttibute());
        target.setAttributeInHeader(part1.getAttributeInHeader());
    }


    @Override
    public boolean validateInputs() {
        // Whether this page's inputs pass is decided entirely by the panel.
        return ((CytoReportTemplatePart1) getPanelComponent()).validateInputs();
    }

}
