/*
 * Third wizard step of the cyto report template editor, built around a CytoReportTemplatePart3
 * panel that sets views, table columns, chromosomes, tracks and page layout. When the step is
 * shown, it sets the Next/Finish button and registers itself as listener on the panel's view
 * controls. Each action there then re-runs the same enablement check. When the step is left,
 * aboutToHidePanel copies the panel's settings into the details of the template held as data. Next
 * goes to the identifier that CytoReportTemplatePart4Descriptor declares, Back to "PART_1", and
 * input checks are delegated to the panel.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.dal.entity.CytoReportTemplateDetails;
import com.telvizo.cgh.dal.entity.LiteCytoReportTemplate;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.dialogs.wizard.WizardPanelDescriptor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A Part3Descriptor that displays a CytoReportTemplatePart3 panel.
 * 
 */
public class CytoReportTemplatePart3Descriptor extends WizardPanelDescriptor implements ActionListener {

	public static final String IDENTIFIER = "PART_2";

	public CytoReportTemplatePart3Descriptor(LiteCytoReportTemplate cytoReportTemplate) {
		super(IDENTIFIER, new CytoReportTemplatePart3(cytoReportTemplate));

		// A null or empty name gives a title of a space followed by message 80045; otherwise the
		// name in parentheses comes first.
		String title = "";
		if (cytoReportTemplate != null && cytoReportTemplate.getName() != null && !"".equals(cytoReportTemplate.getName())) {
			title = " (" + cytoReportTemplate.getName() + ")";
		}
		setPanelTitle(title + " " + CGHMessages.getMessage(80045));
		// Stored as data so that aboutToHidePanel and the button check can read and update the
		// same template.
		setData(cytoReportTemplate);
	}

	/**
	 * @see com.telvizo.cgh.ui.components.dialogs.wizard.WizardPanelDescriptor#getNextPanelDescriptor()
	 */
	public Object getNextPanelDescriptor() {
		return CytoReportTemplatePart4Descriptor.IDENTIFIER;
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
	@Override
	public void aboutToHidePanel() {
		Object cytoReportTemplateData = getData();
		// Without template data there is nothing to write into, so the panel's settings are
		// dropped.
		if (cytoReportTemplateData == null)
			return;
		LiteCytoReportTemplate cytoReportTemplate = (LiteCytoReportTemplate) cytoReportTemplateData;
		CytoReportTemplatePart3 templatePart3 = (CytoReportTemplatePart3) getPanelComponent();

		// View selection and aberration table columns
		CytoReportTemplateDetails details = cytoReportTemplate.getCytoReportTemplateMapping().getCytoReportTemplateDetails();
		details.setGenomeViewSelected(templatePart3.isGenomeViewSelected());
		details.setGeneViewSelected(templatePart3.isGeneViewSelected());
		details.setTableViewSelected(templatePart3.isTableViewSelected());
		details.setChromosomeColumnSelected(templatePart3.isChromosomeColumnSelected());
		details.setStartStopColumnSelected(templatePart3.isStartStopColumnSelected());
		details.setSizeColumnSelected(templatePart3.isSizeColumnSelected());
		details.setCytobandColumnSelected(templatePart3.isCytobandColumnSelected());
		details.setNoOfProbesColumnSelected(templatePart3.isNoOfProbesColumnSelected());
		details.setAmpDelColumnSelected(templatePart3.isAmpDelColumnSelected());
		details.setPValueColumnSelected(templatePart3.isPValueColumnSelected());
		details.setMinMaxAberrationColumnSelected(templatePart3.isMinMaxColumnSelected());
		details.setAnnotationsColumnSelected(templatePart3.isAnnotationsColumnSelected());
		// This stores a count, not a flag: the panel's annotations count becomes the aberration
		// table's gene-name count.
		details.setAbbrTableGeneNamesCount(templatePart3.getAnnotationsCount());
		details.setClassificationColumnSelected(templatePart3.isClassificationColumnSelected());

		// SNP table sections
		boolean isSNPSamplePresent = templatePart3.isSNPTableViewSelected();
		details.setSNPTableViewSelected(isSNPSamplePresent);
		if (isSNPSamplePresent) {
			details.setSNPLocationColumnSelected(templatePart3.isSNPLocationColumnSelected());
			details.setSNPStartStopColumnSelected(templatePart3.isSNPStartStopColumnSelected());
			details.setSNPSizeColumnSelected(templatePart3.isSNPSizeColumnSelected());
			details.setSNPCytobandColumnSelected(templatePart3.isSNPCytobandColumnSelected());
			details.setSNPNoOfProbesColumnSelected(templatePart3.isSNPNoOfProbesColumnSelected());
			details.setSNPPValueColumnSelected(templatePart3.isSNPPValueColumnSelected());
			details.setSNPMinMaxColumnSelected(templatePart3.isSNPMinMaxColumnSelected());
			details.setSNPAnnotationsColumnSelected(templatePart3.isSNPAnnotationsColumnSelected());
			details.setSnpAbbrTableGeneNamesCount(templatePart3.getSNPAnnotationsCount());
			details.setSNPClassificationColumnSelected(templatePart3.isSNPClassificationColumnSelected());
		}

		// Chromosome views
		details.setChromosomeViewSelected(templatePart3.isChromosomeViewSelected());
		details.setHideChrosomeYSelected(templatePart3.isHideChromosomeYSelected());
		details.setShowChromosomeMSelected(templatePart3.isShowChromosomeMSelected());
		details.setShowAllChromosomesSelected(templatePart3.isShowAllChromosomesSelected());
		details.setShowAllChromosomesWithAberrationsSelected(templatePart3.isShowAllChromosomesWithAberrationsSelected());
		details.setShowNestedIntervals(templatePart3.isShowNestedIntervalsSelected());
		details.setXChromosomeSelected(templatePart3.isChromosomeXSelected());
		details.setYChromosomeSelected(templatePart3.isChromosomeYSelected());
		// Holds the 22 numbered chromosomes at indices 0 to 21, each read from the panel by the
		// same index. X and Y are stored separately above. A new array replaces the stored one
		// each time the step is left.
		boolean[] selectedChromosomes = new boolean[22];
		for (int i = 0; i < 22; i++) {
			selectedChromosomes[i] = templatePart3.isChromosomeSelected(i);
		}
		details.setSelectedChromosomes(selectedChromosomes);
		details.setSeparateTableChrViewOptionSelected(templatePart3.isSeparateTableChrViewOptionSelected());

		// Others sections
		details.setShowAllAberrationsInGeneViewSelected(templatePart3.isShowAllAberrationsInGeneViewSelected());

		// Track info
		details.setLoadTracksSelected(templatePart3.isLoadTracksSelected());
		details.setTrackFilePath(templatePart3.getTrackFilePath());
		details.setTrackStrings(templatePart3.getTrackStrings());
		details.setSelectedTrackName(templatePart3.getTrackName());

		// View layout: orientation & images per page
		details.setVertical_GenomeView(templatePart3.isShowGenomeViewVertical());
		details.setVertical_ChrView(templatePart3.isShowChrViewVertical());
		details.setVertical_GeneView(templatePart3.isShowGeneViewVertical());
		// Integer.parseInt throws NumberFormatException if the panel text is not a plain decimal
		// integer, for example an empty string. That ends this method before any later setting is
		// written. A text of "4" stores 4.
		details.setImagesPerPage_ChrView(Integer.parseInt(templatePart3.getShowChrViewImagesPerPage()));
		details.setImagesPerPage_GeneView(Integer.parseInt(templatePart3.getShowGeneViewImagesPerPage()));

		details.setShowCGHnSNP_SidebySide_ChrView(templatePart3.isShowChrViewSidebySidePlots());
		details.setShowCGHnSNP_SidebySide_GeneView(templatePart3.isShowGeneViewSidebySidePlots());
		details.setShowSNPPaneInChrViewSelected(templatePart3.isShowSnpInChrSelected());
		details.setShowSNPPaneInGenomeViewSelected(templatePart3.isShowSnpInGenomeSelected());
		// These SNP pane flags are written whatever the SNP table choice, unlike the SNP column
		// settings above.
		details.setShowSNPPaneInGeneViewSelected(templatePart3.isShowSnpInGeneSelected());

		details.setGenomicRegionSelected(templatePart3.isGenomicRegionSelected());
		// A null region list from the panel leaves the stored list unchanged; an empty one clears it.
		if (templatePart3.genomicRegionList != null) {
			details.setGenomicRegionsList(templatePart3.genomicRegionList);
		}
		details.setUseTriagePref(templatePart3.isUseTriagePref());
		details.setColorByIntervalType(templatePart3.isColorByIntervalType());

		details.setChartDataVisibility(templatePart3.getChartDataVisibility());

	}

	@Override
	public boolean validateInputs() {

		CytoReportTemplatePart3 componenet = (CytoReportTemplatePart3) getPanelComponent();
		// The panel's own check decides whether the wizard may accept this step's input.
		return componenet.validateInputs();
	}

	@Override
	public void aboutToDisplayPanel() {
		// The button state is set before listening starts, so it is right even if the user changes
		// nothing on this step.
		setNextButtonAccordingToCheckBox();
		CytoReportTemplatePart3 panelComponent = (CytoReportTemplatePart3) getPanelComponent();
		// From here on, each action on the panel's view controls calls actionPerformed, which
		// recomputes the button state.
		panelComponent.addActionListnerForViews(this);
	}

	/**
	 * Wrapper used when the step is shown; it performs the same check that actionPerformed does.
	 */
	private void setNextButtonAccordingToCheckBox() {
		configureNextButtonVisibility();
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		// The button state is rebuilt from the panel's current selections and the template's
		// flags, not from the event itself.
		configureNextButtonVisibility();
	}

	/**
	 * Enables Next/Finish when any view is selected, otherwise only when some
	 * other report section is selected in the template.
	 */
	private void configureNextButtonVisibility() {
		Object cytoReportTemplateData = getData();
		// Without template data the button is left in whatever state it already had.
		if (cytoReportTemplateData == null)
			return;
		CytoReportTemplatePart3 templatePart3 = (CytoReportTemplatePart3) getPanelComponent();
		boolean summaryAndTextSelected;
		// Any one of the five views is enough to enable the button. With all five cleared, one of
		// the eight template sections must be set. Example: all views cleared and only the footer
		// selected gives true; all views cleared and no section selected gives false, which
		// disables Next/Finish.
		if (templatePart3.isGenomeViewSelected() || templatePart3.isTableViewSelected() ||
				templatePart3.isChromosomeViewSelected() || templatePart3.isGeneViewSelected() ||
				templatePart3.isSNPTableViewSelected()) {
			summaryAndTextSelected = true;
		} else {
			LiteCytoReportTemplate cytoReportTemplate = (LiteCytoReportTemplate) cytoReportTemplateData;
			summaryAndTextSelected = cytoReportTemplate.isHeaderSelected() || cytoReportTemplate.isFooterSelected() ||
					cytoReportTemplate.isSampleInformationSelected() || cytoReportTemplate.isShowISCNSelected() ||
					cytoReportTemplate.isShowAnalysisSettings() || cytoReportTemplate.isShowAuditTrailContents() ||
					cytoReportTemplate.isShowNotesAndClassification() || cytoReportTemplate.isShowTracksInfoSelected();
		}
		getWizard().setNextFinishButtonEnabled(summaryAndTextSelected);
	}

}
