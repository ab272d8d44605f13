package com.telvizo.cgh.dal.entity;

import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;

import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.awt.Image;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The class is annotated as an XML root element, so the public getter and setter pairs define its
 * XML form. Renaming an accessor changes the element names.
 */
@XmlRootElement
public class CytoReportTemplate implements Serializable {

	/**
	 * This value must stay the same for previously serialized templates to keep deserializing.
	 * Changing it makes those streams incompatible.
	 */
	private static final long serialVersionUID = -5239574085151190588L;

	/**
     * Disclaimer text.
     */
    public static final String DISCLAIMER = CGHMessages.getMessage(80152);

    /**
     * Id of the template.
     */
    private String id = null;

    /**
     * Name of the template.
     */
    private String name = null;

    /**
     * User who has created the template.
     */
    private String createdBy;

    /**
     * Creation date of the template.
     */
    private Date creationDate;

    /**
     * User last modified the template.
     */
    private String modifiedBy;

    /**
     * Date on which the template was last modified.
     */
    private Date modificationDate;

	/**
     * Flag which defines whether header is selected or not.
     */
    private boolean isHeaderSelected = false;

    /**
     * Header text.
     */
    private String headerText = null;

    /**
     * Flag which defines whether header image is selected or not.
     */
    private boolean isHeaderImageSelected = false;

    /**
     * Header image.
     */
    private Image headerImage = null;
    
    /**
     * Header image file path.
     */
    private String headerImageName = null; 

    /**
     * Flag which defines whether footer is selected or not.
     */
    private boolean isFooterSelected = false;

    /**
     * Footer text.
     */
    private String footerText = null;

    /**
     * Flag which defines whether footer image is selected or not.
     */
    private boolean isFooterImageSelected = false;

    /**
     * Footer image.
     */
    private Image footerImage = null;
    
    /**
     * Footer image file path.
     */
    private String footerImageName = null;    

    /**
     * Flag which defines whether date is selected or not.
     */
    private boolean isDateSelected = false;

    /**
     * Date alignment.
     */
    private Alignment dateAlignment = null;

    /**
     * Flag which defines whether page number is selected or not.
     */
    private boolean isPageNumberSelected = false;

    /**
     * Page number alignment.
     */
    private Alignment pageNumberAlignment = null;
    
	/**
	 * Flag which defines whether sample information section is selected or not.
	 */
	private boolean isSampleInformationSelected = false;
	
	/**
	 * Sample information section header.
	 */
	private String sampleInformationHeader = null;
	
	/**
	 * Sample information section.
	 */
	private List<SampleInfo> sampleInformation = null;
	
	/**
	 * Flag defining whether or not the text boxes section is included in the report.
	 */
	private boolean isTextBoxesSectionSelected = false;
	
	/**
	 * Editable text boxes information.
	 */
	private List<TextBoxInfo> textBoxInformation = null; 

	/**
	 * Flag which defines whether show ISCN is selected or not.
	 */
	private boolean isShowISCNSelected = false;
	
	/**
	 * Flag which defines whether genome view is selected or not.
	 */
	private boolean isGenomeViewSelected = false;
	
	/**
	 * Flag which defines whether table view is selected or not.
	 */
	private boolean isTableViewSelected = false;

	/**
	 * Flag which defines whether chromosome view is selected or not.
	 */
	private boolean isChromosomeViewSelected = false;
	
	/**
	 * Flag which defines whether SNP table view is selected or not.
	 */
	private boolean isSNPTableViewSelected = false;

	/**
	 * Flag which defines whether gene view is selected or not.
	 */
	private boolean isGeneViewSelected = false;
	
	/**
	 * Column selection for the interval table view.
	 */
	private boolean isChromosomeColumnSelected = false;
	/**
	 * The remaining interval table column flags all default to false, so a new template shows no
	 * optional columns until they are set.
	 */
	private boolean isStartStopColumnSelected = false;
	private boolean isSizeColumnSelected = false;
	private boolean isCytobandColumnSelected = false;
	private boolean isNoOfProbesColumnSelected = false;
	private boolean isAmpDelColumnSelected = false;
	private boolean isPValueColumnSelected = false;
	@XmlElement(name = "minMaxAberrationColumnSelected")
	private boolean isMinMaxAberrationColumnSelected = false;
	private boolean isAnnotationsColumnSelected = false;
	private boolean isClassificationColumnSelected = false;

	/**
	 * Maximum gene names to show in an abbreviated table.
	 */
	private int abbrTableGeneNamesCount = 0;
	
	/**
	 * Column selection for the SNP interval table view.
	 */
	private boolean isSNPLocationColumnSelected = false;
	/**
	 * The SNP table has its own column flags, independent of the interval table flags above.
	 */
	private boolean isSNPStartStopColumnSelected = false;
	private boolean isSNPSizeColumnSelected = false;
	private boolean isSNPCytobandColumnSelected = false;
	private boolean isSNPNoOfProbesColumnSelected = false;
	private boolean isSNPPValueColumnSelected = false;
	private boolean isSNPMinMaxColumnSelected = false;
	private boolean isSNPAnnotationsColumnSelected = false;
	private boolean isSNPClassificationColumnSelected = false;

	/**
	 * Maximum gene names to show in an abbreviated SNP table.
	 */
	private int snpAbbrTableGeneNamesCount = 0;

	/**
	 * Flag which defines whether or not the genome view images layout should be
	 * stack (vertical) which is default. If this flag is de-selected then the
	 * images will be laid out in spread out (horizontal) manner.
	 */
	private boolean isVertical_GenomeView = true;

	/**
	 * Defines how many chromosome view images should be shown per page.
	 * Default is one (1);
	 */
	private int imagesPerPage_ChrView = 1;

	/**
	 * Defines whether CGH and SNP images are shown side by side in the
	 * chromosome view.
	 */
	private boolean showCGHnSNP_SidebySide_ChrView = false;

	/**
	 * Flag which defines whether or not the chromosome view images layout
	 * should be stack (vertical) which is default. If this flag is de-selected
	 * then the images will be laid out in spread out (horizontal) manner.
	 */
	private boolean isVertical_ChrView = true;

	
	/**
	 * Defines how many gene view images should be shown per page.
	 * Default is one (1);
	 */
	private int imagesPerPage_GeneView = 1;

	/**
	 * Defines whether CGH and SNP images are shown side by side in the
	 * gene view.
	 */
	private boolean showCGHnSNP_SidebySide_GeneView = false;

	/**
	 * Flag which defines whether or not the gene view images layout
	 * should be stack (vertical) which is default. If this flag is de-selected
	 * then the images will be laid out in spread out (horizontal) manner.
	 */
	private boolean isVertical_GeneView = true;

	
	/**
	 * <code>true</code> if a page break is needed after the genome view section.
	 */
	private boolean addPageBreakAfter_GenomeView = false;

	/**
	 * <code>true</code> if a page break is needed after the chromosome view section.
	 */
	private boolean addPageBreakAfter_ChromosomeView = false;
	
	/**
	 * <code>true</code> if a page break is needed after the gene view section.
	 */
	private boolean addPageBreakAfter_GeneView = false;

	/**
	 * <code>true</code> if a page break is needed after the amp-del
	 * interval table.
	 */
	private boolean addPageBreakAfter_AmpDelIntervalTable = false;

	/**
	 * <code>true</code> if a page break is needed after the LOH
	 * interval table.
	 */
	private boolean addPageBreakAfter_LOHIntervalTable = false;

	/**
	 * <code>true</code> if a page break is needed after the sample information section.
	 */
	private boolean addPageBreakAfter_SampleInformation = false;

	/**
	 * <code>true</code> if a page break is needed after the ISCN nomenclature section.
	 */
	private boolean addPageBreakAfter_ISCNNomenclature = false;

    /**
     * <code>true</code> if a page break is needed after Standard Note section.
     */
    private boolean addPageBreakAfter_Standard_Notes = false;

    /**
     * <code>true</code> if a page break is needed after Analysis setting section.
     */
    private boolean addPageBreakAfter_Analysis_Setting = false;

    /**
     * <code>true</code> if a page break is needed after Genomic region section.
     */
    private boolean addPageBreakAfter_ISGenomicRegion = false;
    
    /**
     * These three flags control whether a SNP pane is shown in the genome, chromosome and gene
     * views respectively. All of them default to false.
     */
    private boolean isShowSNPPaneInGenomeViewSelected = false;
    private boolean isShowSNPPaneInChrViewSelected = false;
    private boolean isShowSNPPaneInGeneViewSelected = false;
    
	/**
	 * Flag which defines whether or not an attribute is shown in the footer.
	 */
	private boolean showAttributeInFooter = false;

	/**
	 * Flag which defines whether or not an attribute is shown in the header.
	 */
	private boolean showAttributeInHeader = false;
	
	
	/**
	 * Selected attribute label to show in the footer. Default
	 * is "Array ID".
	 */
	private String attributeInFooter = "Array ID";

	/**
	 * Selected attribute label to show in the header. Default
	 * is "Array ID".
	 */
	private String attributeInHeader = "Array ID";
	
    /**
     * These are chromosome filtering options for the report views. All default to false.
     */
    private boolean isHideChrosomeYSelected = false;
    private boolean isShowChromosomeMSelected = false;
    private boolean isShowAllChromosomesSelected = false; 
    private boolean isShowAllChromosomesWithAberrationsSelected = false; 
    private boolean isShowNestedIntervals = false;
    private boolean isXChromosomeSelected = false;
    private boolean isYChromosomeSelected = false;
    /**
     * This stays null until it is set. Callers must handle null before indexing into it.
     */
    private boolean []selectedChromosomes = null;
    private boolean isSeparateTableChrViewOptionSelected = false;
    private boolean isShowAllAberrationsInGeneViewSelected = false;
    
    /**
     * These are track loading options. The path, strings and name all stay null until they are
     * set.
     */
    private boolean isLoadTracksSelected = false;
    private String trackFilePath = null;
    private ArrayList<String> trackStrings = null;
    private String selectedTrackName = null;
    
	/**
	 * Genomic regions for the genomic region section.
	 */
	private List<String> genomicRegionsList = null;

    /**
     * <code>true</code> if  Genomic region section is selected.
     */
    private boolean isGenomicRegionSelected = false;

    /**
     * Defines whether or not to include Analysis Settings in the report. 
     */
	private boolean showAnalysisSettings = false;
    /**
     * Defines whether or not to include Notes and Classification in the report. 
     */
	private boolean showNotesAndClassification = true;
    /**
     * Defines whether or not to include QC Metrics in the report. 
     */
	private boolean showQCMetrics = false;
	
    /**
     * Defines whether or not to include Audit Trail contents in the report. 
     */
	private boolean showAuditTrailContents = false;
	
    /**
     * Defines Serial numbers for the selected sections.
     */	
	private HashMap<SectionName, Integer> sectionSerialNumbers = null;

    // Extra properties
    private Map<String, String> properties = new HashMap<String, String>();

    
    /**
     * Constructor
     */
    public CytoReportTemplate() {
        // Generate a unique id for the template 
        setId(CGHUtil.getUniqueId(this));
    }

    /**
     * Returns the id.
     * 
     * @return the id.
     */
    public String getId() {
        // A value is assigned in the constructor through CGHUtil.getUniqueId, so this is non-null
        // for new instances unless it is later overwritten.
        return id;
    }

    /**
     * Sets the id.
     * 
     * @param id The id to set.
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns the name.
     * 
     * @return the name.
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the name.
     * 
     * @param name The name to set.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the createdBy.
     * 
     * @return the createdBy.
     */
    public String getCreatedBy() {
        return createdBy;
    }

    /**
     * Sets the createdBy.
     * 
     * @param createdBy The createdBy to set.
     */
    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    /**
     * Returns the creationDate.
     * 
     * @return the creationDate.
     */
    public Date getCreationDate() {
        return creationDate;
    }

    /**
     * Sets the creationDate.
     * 
     * @param creationDate The creationDate to set.
     */
    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    /**
     * Returns the modifiedBy.
     * 
     * @return the modifiedBy.
     */
    public String getModifiedBy() {
        return modifiedBy;
    }

    /**
     * Sets the modifiedBy.
     * 
     * @param modifiedBy The modifiedBy to set.
     */
    public void setModifiedBy(String modifiedBy) {
        this.modifiedBy = modifiedBy;
    }

    /**
     * Returns the modificationDate.
     * 
     * @return the modificationDate.
     */
    public Date getModificationDate() {
        return modificationDate;
    }

    /**
     * Sets the modificationDate.
     * 
     * @param modificationDate The modificationDate to set.
     */
    public void setModificationDate(Date modificationDate) {
        this.modificationDate = modificationDate;
    }

    /**
     * Returns the header text.
     * 
     * @return the header text.
     */
    public String getHeaderText() {
        return headerText;
    }

    /**
     * Sets the header text.
     * 
     * @param headerText The header text to set.
     */
    public void setHeaderText(String headerText) {
        this.headerText = headerText;
    }

    /**
     * Returns the header image.
     * 
     * @return the header image.
     */
    public Image getHeaderImage() {
        return headerImage;
    }

    /**
     * Sets the header image.
     * 
     * @param headerImage The header image to set.
     */
    public void setHeaderImage(Image headerImage) {
        this.headerImage = headerImage;
    }

    /**
     * Returns the footer text.
     * 
     * @return the footer text.
     */
    public String getFooterText() {
        return footerText;
    }

    /**
     * Sets the footer text.
     * 
     * @param footerText The footer text to set.
     */
    public void setFooterText(String footerText) {
        this.footerText = footerText;
    }

    /**
     * Returns the isHeaderImageSelected.
     * 
     * @return the isHeaderImageSelected.
     */
    public boolean isHeaderImageSelected() {
        return isHeaderImageSelected;
    }

    /**
     * Sets the isHeaderImageSelected.
     * 
     * @param isHeaderImageSelected The isHeaderImageSelected to set.
     */
    public void setHeaderImageSelected(boolean isHeaderImageSelected) {
        this.isHeaderImageSelected = isHeaderImageSelected;
    }

    /**
     * Returns the isFooterImageSelected.
     * 
     * @return the isFooterImageSelected.
     */
    public boolean isFooterImageSelected() {
        return isFooterImageSelected;
    }

    /**
     * Sets the isFooterImageSelected.
     * 
     * @param isFooterImageSelected The isFooterImageSelected to set.
     */
    public void setFooterImageSelected(boolean isFooterImageSelected) {
        this.isFooterImageSelected = isFooterImageSelected;
    }

    /**
     * Returns the footerImage.
     * 
     * @return the footerImage.
     */
    public Image getFooterImage() {
        return footerImage;
    }

    /**
     * Sets the footerImage.
     * 
     * @param footerImage The footerImage to set.
     */
    public void setFooterImage(Image footerImage) {
        this.footerImage = footerImage;
    }
    
    /**
     * Returns the header image file path.
     * 
     * @return the headerImageName.
     */
    public String getHeaderImageName() {
        return headerImageName;
    }

    /**
     * Sets the header image file path.
     * 
     * @param headerImageName The headerImageName to set.
     */
    public void setHeaderImageName(String headerImageName) {
        this.headerImageName = headerImageName;
    }

    /**
     * Returns the footer image file path.
     * 
     * @return the footerImageName.
     */
    public String getFooterImageName() {
        return footerImageName;
    }

    /**
     * Sets the footer image file path.
     * 
     * @param footerImageName The footerImageName to set.
     */
    public void setFooterImageName(String footerImageName) {
        this.footerImageName = footerImageName;
    }    

    /**
     * Returns the isDateSelected.
     * 
     * @return the isDateSelected.
     */
    public boolean isDateSelected() {
        return isDateSelected;
    }

    /**
     * Sets the isDateSelected.
     * 
     * @param isDateSelected The isDateSelected to set.
     */
    public void setDateSelected(boolean isDateSelected) {
        this.isDateSelected = isDateSelected;
    }

    /**
     * Returns the dateAlignment.
     * 
     * @return the dateAlignment.
     */
    public Alignment getDateAlignment() {
        return dateAlignment;
    }

    /**
     * Sets the dateAlignment.
     * 
     * @param dateAlignment The dateAlignment to set.
     */
    public void setDateAlignment(Alignment dateAlignment) {
        this.dateAlignment = dateAlignment;
    }

    /**
     * Returns the isPageNumberSelected.
     * 
     * @return the isPageNumberSelected.
     */
    public boolean isPageNumberSelected() {
        return isPageNumberSelected;
    }

    /**
     * Sets the isPageNumberSelected.
     * 
     * @param isPageNumberSelected The isPageNumberSelected to set.
     */
    public void setPageNumberSelected(boolean isPageNumberSelected) {
        this.isPageNumberSelected = isPageNumberSelected;
    }

    /**
     * Returns the pageNumberAlignment.
     * 
     * @return the pageNumberAlignment.
     */
    public Alignment getPageNumberAlignment() {
        return pageNumberAlignment;
    }

    /**
     * Sets the pageNumberAlignment.
     * 
     * @param pageNumberAlignment The pageNumberAlignment to set.
     */
    public void setPageNumberAlignment(Alignment pageNumberAlignment) {
        this.pageNumberAlignment = pageNumberAlignment;
    }

    /**
     * Returns whether header is seleted or not.
     * 
     * @return true if header is seleted, false otherwise.
     */
    public boolean isHeaderSelected() {
        return isHeaderSelected;
    }

    /**
     * Marks whether header is seleted or not.
     * 
     * @param isHeaderSelected The boolean value to set.
     */
    public void setHeaderSelected(boolean isHeaderSelected) {
        this.isHeaderSelected = isHeaderSelected;
    }

    /**
     * Returns whether footer is seleted or not.
     * 
     * @return true if footer is seleted, false otherwise.
     */
    public boolean isFooterSelected() {
        return isFooterSelected;
    }

	/**
	 * @return the isSampleInformationSelected
	 */
	public boolean isSampleInformationSelected() {
		return isSampleInformationSelected;
	}

	/**
	 * @param isSampleInformationSelected the isSampleInformationSelected to set
	 */
	public void setSampleInformationSelected(boolean isSampleInformationSelected) {
		this.isSampleInformationSelected = isSampleInformationSelected;
	}
	

	/**
	 * @return the sampleInformationHeader
	 */
	public String getSampleInformationHeader() {
		return sampleInformationHeader;
	}

	/**
	 * @param sampleInformationHeader the sampleInformationHeader to set
	 */
	public void setSampleInformationHeader(String sampleInformationHeader) {
		this.sampleInformationHeader = sampleInformationHeader;
	}


	/**
	 * @return the sampleInformation
	 */
	public List<SampleInfo> getSampleInformation() {
		// This is null until it is set. The list is returned by reference.
		return sampleInformation;
	}

	/**
	 * @param sampleInformation the sampleInformation to set
	 */
	public void setSampleInformation(List<SampleInfo> sampleInformation) {
		this.sampleInformation = sampleInformation;
	}

	/**
     * Marks whether footer is seleted or not.
     * 
     * @param isFooterSelected The boolean value to set.
     */
    public void setFooterSelected(boolean isFooterSelected) {
        this.isFooterSelected = isFooterSelected;
    }

	/**
	 * @return the isTextBoxesSectionSelected
	 */
	public boolean isTextBoxesSectionSelected() {
		return isTextBoxesSectionSelected;
	}

	/**
	 * @param isTextBoxesSectionSelected the isTextBoxesSectionSelected to set
	 */
	public void setTextBoxesSectionSelected(boolean isTextBoxesSectionSelected) {
		this.isTextBoxesSectionSelected = isTextBoxesSectionSelected;
	}

	/**
	 * @return the textBoxInformation
	 */
	public List<TextBoxInfo> getTextBoxInformation() {
		// This is null until it is set. The list is returned by reference.
		return textBoxInformation;
	}

	/**
	 * @param textBoxInformation the textBoxInformation to set
	 */
	public void setTextBoxInformation(List<TextBoxInfo> textBoxInformation) {
		this.textBoxInformation = textBoxInformation;
	}
    
	
    /**
     * Marks whether Table view is seleted or not.
     * 
     * @param isTableViewSelected The boolean value to set.
     */
    public void setTableViewSelected(boolean isTableViewSelected) {
        this.isTableViewSelected = isTableViewSelected;
    }
    
    /**
     * Returns whether Table view is seleted or not.
     * 
     * @return true if Table view is seleted, false otherwise.
     */
    public boolean isTableViewSelected() {
        return isTableViewSelected;
    }

    /**
     * Marks whether SNP Table view is seleted or not.
     * 
     * @param isSNPTableViewSelected The boolean value to set.
     */
    public void setSNPTableViewSelected(boolean isSNPTableViewSelected) {
        this.isSNPTableViewSelected = isSNPTableViewSelected;
    }
    
    /**
     * Returns whether SNP Table view is seleted or not.
     * 
     * @return true if SNP Table view is seleted, false otherwise.
     */
    public boolean isSNPTableViewSelected() {
        return isSNPTableViewSelected;
    }

    /**
     * Returns whether Genome view is seleted or not.
     * 
     * @return true if Genome view is seleted, false otherwise.
     */
    public boolean isGenomeViewSelected() {
        return isGenomeViewSelected;
    }
    
    /**
     * Marks whether Genome view is seleted or not.
     * 
     * @param isGenomeViewSelected The boolean value to set.
     */
    public void setGenomeViewSelected(boolean isGenomeViewSelected) {
        this.isGenomeViewSelected = isGenomeViewSelected;
    }

    /**
     * Returns whether Chromosome view is seleted or not.
     * 
     * @return true if Chromosome view is seleted, false otherwise.
     */
    public boolean isChromosomeViewSelected() {
        return this.isChromosomeViewSelected;
    }

    /**
     * Marks whether Chromosome view is seleted or not.
     * 
     * @param isChromosomeViewSelected The boolean value to set.
     */
    public void setChromosomeViewSelected(boolean isChromosomeViewSelected) {
        this.isChromosomeViewSelected = isChromosomeViewSelected;
    }

    /**
     * Returns whether Gene view is seleted or not.
     * 
     * @return true if Gene view is seleted, false otherwise.
     */
    public boolean isGeneViewSelected() {
        return this.isGeneViewSelected;
    }

    /**
     * Marks whether Gene view is seleted or not.
     * 
     * @param isGeneViewSelected The boolean value to set.
     */
    public void setGeneViewSelected(boolean isGeneViewSelected) {
        this.isGeneViewSelected = isGeneViewSelected;
    }

    /**
     * Returns whether StartStop Column in table is seleted or not.
     * 
     * @return true if StartStop Column is seleted, false otherwise.
     */
    public boolean isStartStopColumnSelected() {
        return isStartStopColumnSelected;
    }
    
    /**
     * Marks whether StartStop Column in table is seleted or not.
     * 
     * @param isStartStopColumnSelected The boolean value to set.
     */
    public void setStartStopColumnSelected(boolean isStartStopColumnSelected) {
        this.isStartStopColumnSelected = isStartStopColumnSelected;
    }

    /**
     * Returns whether size column in the table is seleted or not.
     * 
     * @return true if size column is seleted, false otherwise.
     */
    public boolean isSizeColumnSelected() {
        return isSizeColumnSelected;
    }

    /**
     * Marks whether size column in the table is seleted or not.
     * 
     * @param isSizeColumnSelected The boolean value to set.
     */
    public void setSizeColumnSelected(boolean isSizeColumnSelected) {
        this.isSizeColumnSelected = isSizeColumnSelected;
    }

    /**
     * Returns whether Chromosome column in the table is seleted or not.
     * 
     * @return true if Chromosome column is seleted, false otherwise.
     */
    public boolean isChromosomeColumnSelected() {
        return isChromosomeColumnSelected;
    }

    /**
     * Marks whether Chromosome column in the table is seleted or not.
     * 
     * @param isChromosomeColumnSelected The boolean value to set.
     */
    public void setChromosomeColumnSelected(boolean isChromosomeColumnSelected) {
        this.isChromosomeColumnSelected = isChromosomeColumnSelected;
    }

    /**
     * Returns whether Cytoband column in the table is seleted or not.
     * 
     * @return true if Cytoband column is seleted, false otherwise.
     */
    public boolean isCytobandColumnSelected() {
        return isCytobandColumnSelected;
    }

    /**
     * Marks whether Cytoband column in the table is seleted or not.
     * 
     * @param isCytobandColumnSelected The boolean value to set.
     */
    public void setCytobandColumnSelected(boolean isCytobandColumnSelected) {
        this.isCytobandColumnSelected = isCytobandColumnSelected;
    }

    /**
     * Returns whether Probes in the table is seleted or not.
     * 
     * @return true if Probes column is seleted, false otherwise.
     */
    public boolean isNoOfProbesColumnSelected() {
        return isNoOfProbesColumnSelected;
    }

    /**
     * Marks whether No. of Probes column in the table is seleted or not.
     * 
     * @param isNoOfProbesColumnSelected The boolean value to set.
     */
    public void setNoOfProbesColumnSelected(boolean isNoOfProbesColumnSelected) {
        this.isNoOfProbesColumnSelected = isNoOfProbesColumnSelected;
    }

    /**
     * Returns whether isAmpDelColumnSelected in the table is seleted or not.
     * 
     * @return true if isAmpDelColumnSelected column is seleted, false otherwise.
     */
    public boolean isAmpDelColumnSelected() {
        return isAmpDelColumnSelected;
    }

    /**
     * Marks whether isAmpDelColumnSelected column in the table is seleted or not.
     * 
     * @param isAmpDelColumnSelected The boolean value to set.
     */
    public void setAmpDelColumnSelected(boolean isAmpDelColumnSelected) {
        this.isAmpDelColumnSelected = isAmpDelColumnSelected;
    }

    /**
     * Returns whether PValue in the table is seleted or not.
     * 
     * @return true if PValue column is seleted, false otherwise.
     */
    public boolean isPValueColumnSelected() {
        return isPValueColumnSelected;
    }

    /**
     * Marks whether PValue column in the table is seleted or not.
     * 
     * @param isPValueColumnSelected The boolean value to set.
     */
    public void setPValueColumnSelected(boolean isPValueColumnSelected) {
        this.isPValueColumnSelected = isPValueColumnSelected;
    }

    /**
     * Returns whether isMinMaxAberrationColumnSelected in the table is seleted or not.
     * 
     * @return true if isMinMaxAberrationColumnSelected column is seleted, false otherwise.
     */
    public boolean isMinMAxAberrationColumnSelected() {
        // The getter name differs in case from its setter (MAx versus Max). Bean and XML tooling
        // may therefore treat the two as separate properties, so the XML binding is declared on
        // the field.
        return isMinMaxAberrationColumnSelected;
    }

    /**
     * Marks whether isMinMaxAberrationColumnSelected column in the table is seleted or not.
     * 
     * @param isMinMaxAberrationColumnSelected The boolean value to set.
     */
    public void setMinMaxAberrationColumnSelected(boolean isMinMaxAberrationColumnSelected) {
        this.isMinMaxAberrationColumnSelected = isMinMaxAberrationColumnSelected;
    }

    /**
     * Returns whether isAnnotationsColumnSelected in the table is seleted or not.
     * 
     * @return true if isAnnotationsColumnSelected column is seleted, false otherwise.
     */
    public boolean isAnnotationsColumnSelected() {
        return isAnnotationsColumnSelected;
    }

    /**
     * Marks whether Annotations column in the table is seleted or not.
     * 
     * @param isAnnotationsColumnSelected The boolean value to set.
     */
    public void setAnnotationsColumnSelected(boolean isAnnotationsColumnSelected) {
        this.isAnnotationsColumnSelected = isAnnotationsColumnSelected;
    }

    /**
     * Returns whether Classification Column in the table is seleted or not.
     * 
     * @return true if Classification Column is seleted, false otherwise.
     */
    public boolean isClassificationColumnSelected() {
        return isClassificationColumnSelected;
    }

    /**
     * Marks whether Classification Column in the table is seleted or not.
     * 
     * @param isClassificationColumnSelected The boolean value to set.
     */
    public void setClassificationColumnSelected(boolean isClassificationColumnSelected) {
        this.isClassificationColumnSelected = isClassificationColumnSelected;
    }
    
    /**
     * This is the maximum number of gene names in the abbreviated interval table. It defaults to
     * 0, and no range is enforced here.
     */
    public int getAbbrTableGeneNamesCount() {
        return abbrTableGeneNamesCount;
    }

    public void setAbbrTableGeneNamesCount(int abbrTableGeneNamesCount) {
        this.abbrTableGeneNamesCount = abbrTableGeneNamesCount;
    }
    
    
    /**
     * Returns whether HideChrosomeY is seleted or not.
     * 
     * @return true if HideChrosomeY is seleted, false otherwise.
     */
    public boolean isHideChrosomeYSelected() {
        return isHideChrosomeYSelected;
    }

    /**
     * Marks whether HideChrosomeY is seleted or not.
     * 
     * @param isHideChrosomeYSelected The boolean value to set.
     */
    public void setHideChrosomeYSelected(boolean isHideChrosomeYSelected) {
        this.isHideChrosomeYSelected = isHideChrosomeYSelected;
    }

    /**
     * Returns whether isShowChromosomeM is seleted or not.
     * 
     * @return true if isShowChromosomeM is seleted, false otherwise.
     */
    public boolean isShowChromosomeMSelected() {
        return isShowChromosomeMSelected;
    }

    /**
     * Marks whether isShowChromosomeM is seleted or not.
     * 
     * @param isShowChromosomeMSelected The boolean value to set.
     */
    public void setShowChromosomeMSelected(boolean isShowChromosomeMSelected) {
        this.isShowChromosomeMSelected = isShowChromosomeMSelected;
    }

    /**
     * Returns whether isShowAllChromosomesSelected is seleted or not.
     * 
     * @return true if isShowAllChromosomesSelected is seleted, false otherwise.
     */
    public boolean isShowAllChromosomesSelected() {
        return isShowAllChromosomesSelected;
    }

    /**
     * Marks whether isShowAllChromosomesSelected is seleted or not.
     * 
     * @param isShowAllChromosomesSelected The boolean value to set.
     */
    public void setShowAllChromosomesSelected(boolean isShowAllChromosomesSelected) {
        this.isShowAllChromosomesSelected = isShowAllChromosomesSelected;
    }
    
    /**
     * Returns whether isShowAllChromosomesWithAberrationsSelected is seleted or not.
     * 
     * @return true if isShowAllChromosomesWithAberrationsSelected is seleted, false otherwise.
     */
    public boolean isShowAllChromosomesWithAberrationsSelected() {
        return isShowAllChromosomesWithAberrationsSelected;
    }

    /**
     * Marks whether isShowAllChromosomesWithAberrationsSelected is seleted or not.
     * 
     * @param isShowAllChromosomesWithAberrationsSelected The boolean value to set.
     */
    public void setShowAllChromosomesWithAberrationsSelected(boolean isShowAllChromosomesWithAberrationsSelected) {
        this.isShowAllChromosomesWithAberrationsSelected = isShowAllChromosomesWithAberrationsSelected;
    }

    /**
     * Returns whether isShowNestedIntervals is seleted or not.
     * 
     * @return true if isShowNestedIntervals is seleted, false otherwise.
     */
    public boolean isShowNestedIntervals() {
        return isShowNestedIntervals;
    }

    /**
     * Marks whether isShowNestedIntervals is seleted or not.
     * 
     * @param isShowNestedIntervals The boolean value to set.
     */
    public void setShowNestedIntervals(boolean isShowNestedIntervals) {
        this.isShowNestedIntervals = isShowNestedIntervals;
    }

	/**
	 * @return the isXChromosomeSelected
	 */
	public boolean isXChromosomeSelected() {
		return isXChromosomeSelected;
	}

	/**
	 * @param isXChromosomeSelected the isXChromosomeSelected to set
	 */
	public void setXChromosomeSelected(boolean isXChromosomeSelected) {
		this.isXChromosomeSelected = isXChromosomeSelected;
	}

	/**
	 * @return the isYChromosomeSelected
	 */
	public boolean isYChromosomeSelected() {
		return isYChromosomeSelected;
	}

	/**
	 * @param isYChromosomeSelected the isYChromosomeSelected to set
	 */
	public void setYChromosomeSelected(boolean isYChromosomeSelected) {
		this.isYChromosomeSelected = isYChromosomeSelected;
	}

	/**
	 * @return the selectedChromosomes
	 */
	public boolean[] getSelectedChromosomes() {
		// Returns the stored array itself, so changes made by the caller affect this template.
		return selectedChromosomes;
	}

	/**
	 * @param selectedChromosomes the selectedChromosomes to set
	 */
	public void setSelectedChromosomes(boolean[] selectedChromosomes) {
		// Stores the given array reference without copying it.
		this.selectedChromosomes = selectedChromosomes;
	}
    
    /**
     * Returns whether isSeparateTableChrViewOptionSelected is seleted or not.
     * 
     * @return true if isSeparateTableChrViewOptionSelected is seleted, false otherwise.
     */
    public boolean isSeparateTableChrViewOptionSelected() {
        return isSeparateTableChrViewOptionSelected;
    }

    /**
     * Marks whether isSeparateTableChrViewOptionSelected is seleted or not.
     * 
     * @param isSeparateTableChrViewOptionSelected The boolean value to set.
     */
    public void setSeparateTableChrViewOptionSelected(boolean isSeparateTableChrViewOptionSelected) {
        this.isSeparateTableChrViewOptionSelected = isSeparateTableChrViewOptionSelected;
    }
    
    /**
     * Returns whether isShowAllAberrationsInGeneViewSelected is seleted or not.
     * 
     * @return true if isShowAllAberrationsInGeneViewSelected is seleted, false otherwise.
     */
    public boolean isShowAllAberrationsInGeneViewSelected() {
        return isShowAllAberrationsInGeneViewSelected;
    }

    /**
     * Marks whether isShowAllAberrationsInGeneViewSelected is seleted or not.
     * 
     * @param isShowAllAberrationsInGeneViewSelected The boolean value to set.
     */
    public void setShowAllAberrationsInGeneViewSelected(boolean isShowAllAberrationsInGeneViewSelected) {
        this.isShowAllAberrationsInGeneViewSelected = isShowAllAberrationsInGeneViewSelected;
    }    
    
    
    /**
     * Returns whether isLoadTracksSelected is seleted or not.
     * 
     * @return true if isLoadTracksSelected is seleted, false otherwise.
     */
    public boolean isLoadTracksSelected() {
        return isLoadTracksSelected;
    }

    /**
     * Marks whether Load tracks is seleted or not.
     * 
     * @param isLoadTracksSelected The boolean value to set.
     */
    public void setLoadTracksSelected(boolean isLoadTracksSelected) {
        this.isLoadTracksSelected = isLoadTracksSelected;
    }     
    
    /**
     * Returns the track file path.
     * 
     * @return the trackFilePath.
     */
    public String getTrackFilePath() {
        return trackFilePath;
    }

    /**
     * Sets the track file path.
     * 
     * @param path The track file path to set.
     */
    public void setTrackFilePath(String path) {
    	trackFilePath = path;
    }  
    
    /**
     * Returns the track strings.
     * 
     * @return the trackStrings.
     */
    public ArrayList<String> getTrackStrings() {
        // This is null until it is set. The list is returned by reference.
        return trackStrings;
    }

    /**
     * Sets the track strings.
     * 
     * @param trackStrings The track strings to set.
     */
    public void setTrackStrings(ArrayList<String> trackStrings) {
        this.trackStrings = trackStrings;
    }  

	/**
	 * @param selectedTrackName the selectedTrackName to set
	 */
	public void setSelectedTrackName(String selectedTrackName) {
		this.selectedTrackName = selectedTrackName;
	}
	
	/**
	 * @return the selectedTrackName
	 */
	public String getSelectedTrackName() {
		return selectedTrackName;
	}
	
	
    /**
     * @return the showAnalysisSettings
     */
    public boolean isShowAnalysisSettings() {
        return showAnalysisSettings;
    }

    
    /**
     * @param showAuditTrailContents the showAuditTrailContents to set
     */
    public void setShowAuditTrailContents(boolean showAuditTrailContents) {
        this.showAuditTrailContents = showAuditTrailContents;
    }

    /**
     * @return the showAuditTrailContents
     */
    public boolean isShowAuditTrailContents() {
        return showAuditTrailContents;
    }
    
    /**
     * @param showAnalysisSettings the showAnalysisSettings to set
     */
    public void setShowAnalysisSettings(boolean showAnalysisSettings) {
        this.showAnalysisSettings = showAnalysisSettings;
    }

    /**
     * @param showNotesAndClassification the showNotesAndClassification to set
     */
    public void setShowNotesAndClassification(boolean showNotesAndClassification) {
        this.showNotesAndClassification = showNotesAndClassification;
    }

    /**
     * @return the showNotesAndClassification
     */
    public boolean isShowNotesAndClassification() {
        // This is the only section flag that defaults to true.
        return showNotesAndClassification;
    }


    /**
     * @return the showQCMetrics
     */
    public boolean isShowQCMetrics() {
        return showQCMetrics;
    }

    /**
     * @param showQCMetrics the showQCMetrics to set
     */
    public void setShowQCMetrics(boolean showQCMetrics) {
        this.showQCMetrics = showQCMetrics;
    }

    /**
     * Returns an ordered list of sections that are to be generated.  The order in
     * which these selected sections are applied is to be fixed.
     * @return The ordered list of sections to generate.
     */
    public List<SectionName> selectedSections() {
		// Sections are appended in a fixed order, and callers receive them in that order.
		// Reordering these blocks changes the order of sections in every generated report. The
		// initial capacity of 6 is only a sizing hint; the list grows if more sections are
		// selected.
		List<SectionName> result = new ArrayList<SectionName>(6);
        if (isSampleInformationSelected) {
            result.add(SectionName.SAMPLE_INFORMATION);
        }
        
        if (isShowISCNSelected) {
        	result.add(SectionName.ISCN_NOMENCLATURE);
        }
        
        // The separate table-and-chromosome option takes priority over the individual view flags.
        // When it is set, only TABLE_CHROMOSOME_VIEW is added, and the table, chromosome, gene and
        // SNP table flags are ignored here even if they are true.
        if (isSeparateTableChrViewOptionSelected) {
            result.add(SectionName.TABLE_CHROMOSOME_VIEW);
        }
        else {
	        // This branch runs only when the separate table-and-chromosome option is off. Each of
	        // the four views is then added independently, in the order table, chromosome, gene,
	        // SNP table.
	        if (isTableViewSelected) {
	        	result.add(SectionName.TABLE_VIEW);
	        }
	        
	        if (isChromosomeViewSelected) {
	        	result.add(SectionName.CHROMOSOME_VIEW);
	        }
	
	        if (isGeneViewSelected) {
	        	result.add(SectionName.GENE_VIEW);
	        }
	         
	        if (isSNPTableViewSelected) {
	        	result.add(SectionName.SNP_TABLE_VIEW);
	        }
        }
        
        // The genome view always follows the table and chromosome group, whichever branch above
        // ran. For example, with sample information, table view and genome view selected, the
        // result is SAMPLE_INFORMATION, TABLE_VIEW, GENOME_VIEW.
        if (isGenomeViewSelected) {
        	result.add(SectionName.GENOME_VIEW);
        }
        
        if (isGenomicRegionSelected) {
            result.add(SectionName.GENOMIC_REGION_SECTION);
        }

        // Notes and classification defaults to true, so a new template includes
        // STANDARD_NOTES_VIEW unless this flag is cleared. With every other flag at its default,
        // the result is that single section.
        if (isShowNotesAndClassification()) {
            result.add(SectionName.STANDARD_NOTES_VIEW);
        }

        // Analysis settings is always the last section added, when selected.
        if (isShowAnalysisSettings()) {
            result.add(SectionName.ANALYSIS_SETTING_VIEW);
        }

        // This is a new list on every call. It is empty, never null, when nothing is selected.
        // Header, footer, text boxes, QC metrics and audit trail flags never contribute entries
        // here.
        return result;
    }

    
    /**
     * @return the sectionSerialNumbers
     */
    public HashMap<SectionName, Integer> getSectionSerialNumbers() {
        // This is null until it is set. The map is stored and returned by reference.
        return sectionSerialNumbers;
    }

	/**
     * @param sectionSerialNumbers the sectionSerialNumbers to set
     */
    public void setSectionSerialNumbers(HashMap<SectionName, Integer> sectionSerialNumbers) {
        this.sectionSerialNumbers = sectionSerialNumbers;
    }

    /**
     * @return the addPageBreakAfter_Standard_Notes
     */
    public boolean isAddPageBreakAfter_Standard_Notes() {
        return addPageBreakAfter_Standard_Notes;
    }

    /**
     * @param addPageBreakAfter_Standard_Notes the addPageBreakAfter_Standard_Notes to set
     */
    public void setAddPageBreakAfter_Standard_Notes(boolean addPageBreakAfter_Standard_Notes) {
        this.addPageBreakAfter_Standard_Notes = addPageBreakAfter_Standard_Notes;
    }

    /**
     * @return the addPageBreakAfter_Analysis_Setting
     */
    public boolean isAddPageBreakAfter_Analysis_Setting() {
        return addPageBreakAfter_Analysis_Setting;
    }

    /**
     * @param addPageBreakAfter_Analysis_Setting the addPageBreakAfter_Analysis_Setting to set
     */
    public void setAddPageBreakAfter_Analysis_Setting(boolean addPageBreakAfter_Analysis_Setting) {
        this.addPageBreakAfter_Analysis_Setting = addPageBreakAfter_Analysis_Setting;
    }

    /**
     * Returns whether isSNPLocationColumnSelected in the table is seleted or not.
     * 
     * @return true if isSNPLocationColumnSelected is seleted, false otherwise.
     */
    public boolean isSNPLocationColumnSelected() {
        return isSNPLocationColumnSelected;
    }

    /**
     * Marks whether Location Column in table is seleted or not.
     * 
     * @param isSNPLocationColumnSelected The boolean value to set.
     */
    public void setSNPLocationColumnSelected(boolean isSNPLocationColumnSelected) {
        this.isSNPLocationColumnSelected = isSNPLocationColumnSelected;
    }

    /**
     * Returns whether StartStop Column in table is seleted or not.
     * 
     * @return true if StartStop Column is seleted, false otherwise.
     */
    public boolean isSNPStartStopColumnSelected() {
        return isSNPStartStopColumnSelected;
    }

    /**
     * Marks whether StartStop Column in table is seleted or not.
     * 
     * @param isSNPStartStopColumnSelected The boolean value to set.
     */
    public void setSNPStartStopColumnSelected(boolean isSNPStartStopColumnSelected) {
        this.isSNPStartStopColumnSelected = isSNPStartStopColumnSelected;
    }

    /**
     * Returns whether size column in the table is seleted or not.
     * 
     * @return true if size column is seleted, false otherwise.
     */
    public boolean isSNPSizeColumnSelected() {
        return isSNPSizeColumnSelected;
    }

    /**
     * Marks whether size column in the table is seleted or not.
     * 
     * @param isSNPSizeColumnSelected The boolean value to set.
     */
    public void setSNPSizeColumnSelected(boolean isSNPSizeColumnSelected) {
        this.isSNPSizeColumnSelected = isSNPSizeColumnSelected;
    }

    /**
     * Returns whether Cytoband column in the table is seleted or not.
     * 
     * @return true if Cytoband column is seleted, false otherwise.
     */
    public boolean isSNPCytobandColumnSelected() {
        return isSNPCytobandColumnSelected;
    }

    /**
     * Marks whether Cytoband column in the table is seleted or not.
     * 
     * @param isSNPCytobandColumnSelected The boolean value to set.
     */
    public void setSNPCytobandColumnSelected(boolean isSNPCytobandColumnSelected) {
        this.isSNPCytobandColumnSelected = isSNPCytobandColumnSelected;
    }

    /**
     * Returns whether Probes in the table is seleted or not.
     * 
     * @return true if Probes column is seleted, false otherwise.
     */
    public boolean isSNPNoOfProbesColumnSelected() {
        return isSNPNoOfProbesColumnSelected;
    }

    /**
     * Marks whether No. of Probes column in the table is seleted or not.
     * 
     * @param isSNPNoOfProbesColumnSelected The boolean value to set.
     */
    public void setSNPNoOfProbesColumnSelected(boolean isSNPNoOfProbesColumnSelected) {
        this.isSNPNoOfProbesColumnSelected = isSNPNoOfProbesColumnSelected;
    }

    /**
     * Returns whether PValue in the table is seleted or not.
     * 
     * @return true if PValue column is seleted, false otherwise.
     */
    public boolean isSNPPValueColumnSelected() {
        return isSNPPValueColumnSelected;
    }

    /**
     * Marks whether PValue column in the table is seleted or not.
     * 
     * @param isSNPPValueColumnSelected The boolean value to set.
     */
    public void setSNPPValueColumnSelected(boolean isSNPPValueColumnSelected) {
        this.isSNPPValueColumnSelected = isSNPPValueColumnSelected;
    }

    /**
     * Returns whether isSNPMinMaxColumnSelected in the table is seleted or not.
     * 
     * @return true if isSNPMinMaxColumnSelected column is seleted, false otherwise.
     */
    public boolean isSNPMinMaxColumnSelected() {
        return isSNPMinMaxColumnSelected;
    }

    /**
     * Marks whether isSNPMinMaxColumnSelected column in the table is seleted or not.
     * 
     * @param isSNPMinMaxColumnSelected The boolean value to set.
     */
    public void setSNPMinMaxColumnSelected(boolean isSNPMinMaxColumnSelected) {
        this.isSNPMinMaxColumnSelected = isSNPMinMaxColumnSelected;
    }

    /**
     * Returns whether isSNPAnnotationsColumnSelected in the table is seleted or not.
     * 
     * @return true if isSNPAnnotationsColumnSelected column is seleted, false otherwise.
     */
    public boolean isSNPAnnotationsColumnSelected() {
        return isSNPAnnotationsColumnSelected;
    }

    /**
     * Marks whether Annotations column in the table is seleted or not.
     * 
     * @param isSNPAnnotationsColumnSelected The boolean value to set.
     */
    public void setSNPAnnotationsColumnSelected(boolean isSNPAnnotationsColumnSelected) {
        this.isSNPAnnotationsColumnSelected = isSNPAnnotationsColumnSelected;
    }

    /**
     * Returns whether Classification Column in the table is seleted or not.
     * 
     * @return true if Classification Column is seleted, false otherwise.
     */
    public boolean isSNPClassificationColumnSelected() {
        return isSNPClassificationColumnSelected;
    }

    /**
     * Marks whether Classification Column in the table is seleted or not.
     * 
     * @param isSNPClassificationColumnSelected The boolean value to set.
     */
    public void setSNPClassificationColumnSelected(boolean isSNPClassificationColumnSelected) {
        this.isSNPClassificationColumnSelected = isSNPClassificationColumnSelected;
    }

    /**
     * This is the maximum number of gene names in the abbreviated SNP table. It defaults to 0, and
     * no range is enforced here.
     */
    public int getSnpAbbrTableGeneNamesCount() {
        return snpAbbrTableGeneNamesCount;
    }

    public void setSnpAbbrTableGeneNamesCount(int snpAbbrTableGeneNamesCount) {
        this.snpAbbrTableGeneNamesCount = snpAbbrTableGeneNamesCount;
    }

    /**
     * @return the properties
     */
    public Map<String, String> getProperties() {
        // Returns the live map, not a copy, so changes made by the caller affect this template. It
        // is non-null unless it has been replaced with null.
        return properties;
    }

    /**
     * @param properties the properties to set
     */
    public void setProperties(Map<String, String> properties) {
        // Stores the given map reference as is. Passing null replaces the empty map that is
        // created at construction.
        this.properties = properties;
    }

	/**
	 * Marks whether Show ISCN is seleted or not.
	 * 
	 * @param isShowISCNSelected The boolean value to set.
	 */
	public void setShowISCNSelected(boolean isShowISCNSelected) {
		this.isShowISCNSelected = isShowISCNSelected;
	}

	/**
	 * Returns whether Show ISCN is seleted or not.
	 * 
	 * @return true if Show ISCN is selected, false otherwise.
	 */	
	public boolean isShowISCNSelected() {
		return isShowISCNSelected;
	}
	
	/**
	 * Returns whether the genome view images are laid out vertically.
	 * 
	 * @return true if vertical layout is selected, false otherwise.
	 */	
	public boolean isVertical_GenomeView() {
		return isVertical_GenomeView;
	}

	/**
	 * @param isVertical_GenomeView the isVertical_GenomeView to set
	 */
	public void setVertical_GenomeView(boolean isVertical_GenomeView) {
		this.isVertical_GenomeView = isVertical_GenomeView;
	}

	/**
	 * @return the imagesPerPage_ChrView
	 */
	public int getImagesPerPage_ChrView() {
		return imagesPerPage_ChrView;
	}

	/**
	 * @param imagesPerPage_ChrView the imagesPerPage_ChrView to set
	 */
	public void setImagesPerPage_ChrView(int imagesPerPage_ChrView) {
		// No range is enforced here. The default is 1 image per page.
		this.imagesPerPage_ChrView = imagesPerPage_ChrView;
	}
	
	/**
	 * @return the showCGHnSNP_SidebySide_ChrView
	 */
	public boolean isShowCGHnSNP_SidebySide_ChrView() {
		return showCGHnSNP_SidebySide_ChrView;
	}

	/**
	 * @param showCGHnSNP_SidebySide_ChrView the showCGHnSNP_SidebySide_ChrView to set
	 */
	public void setShowCGHnSNP_SidebySide_ChrView(boolean showCGHnSNP_SidebySide_ChrView) {
		this.showCGHnSNP_SidebySide_ChrView = showCGHnSNP_SidebySide_ChrView;
	}

    /**
     * Returns whether the chromosome view images are laid out vertically.
     * 
     * @return true if vertical layout is selected, false otherwise.
     */ 
    public boolean isVertical_ChrView() {
        return isVertical_ChrView;
    }

    /**
     * @param isVertical_ChrView the isVertical_ChrView to set
     */
    public void setVertical_ChrView(boolean isVertical_ChrView) {
        this.isVertical_ChrView = isVertical_ChrView;
    }

    
    /**
     * @return the imagesPerPage_GeneView
     */
    public int getImagesPerPage_GeneView() {
        return imagesPerPage_GeneView;
    }

    /**
     * @param imagesPerPage_GeneView the imagesPerPage_GeneView to set
     */
    public void setImagesPerPage_GeneView(int imagesPerPage_GeneView) {
        // No range is enforced here. The default is 1 image per page.
        this.imagesPerPage_GeneView = imagesPerPage_GeneView;
    }
    
    /**
     * @return the showCGHnSNP_SidebySide_GeneView
     */
    public boolean isShowCGHnSNP_SidebySide_GeneView() {
        return showCGHnSNP_SidebySide_GeneView;
    }

    /**
     * @param showCGHnSNP_SidebySide_GeneView the showCGHnSNP_SidebySide_GeneView to set
     */
    public void setShowCGHnSNP_SidebySide_GeneView(boolean showCGHnSNP_SidebySide_GeneView) {
        this.showCGHnSNP_SidebySide_GeneView = showCGHnSNP_SidebySide_GeneView;
    }

    /**
     * Returns whether the gene view images are laid out vertically.
     * 
     * @return true if vertical layout is selected, false otherwise.
     */ 
    public boolean isVertical_GeneView() {
        return isVertical_GeneView;
    }

    /**
     * @param isVertical_GeneView the isVertical_GeneView to set
     */
    public void setVertical_GeneView(boolean isVertical_GeneView) {
        this.isVertical_GeneView = isVertical_GeneView;
    }   
    
    
	/**
	 * @return the showAttributeInFooter
	 */
	public boolean isShowAttributeInFooter() {
		return showAttributeInFooter;
	}

	/**
	 * @param showAttributeInFooter the showAttributeInFooter to set
	 */
	public void setShowAttributeInFooter(boolean showAttributeInFooter) {
		this.showAttributeInFooter = showAttributeInFooter;
	}
	/**
	 * @return the showAttributeInHeader
	 */
	public boolean isShowAttributeInHeader() {
		return showAttributeInHeader;
	}

	/**
	 * @param showAttributeInHeader the showAttributeInHeader to set
	 */
	public void setShowAttributeInHeader(boolean showAttributeInHeader) {
		this.showAttributeInHeader = showAttributeInHeader;
	}
	
	/**
	 * @return the attributeInHeader
	 */
	public String getAttributeInHeader() {
		// The default is "Array ID" until this is changed.
		return attributeInHeader;
	}

	/**
	 * @param attributeInHeader the attributeInHeader to set
	 */
	public void setAttributeInHeader(String attributeInHeader) {
		this.attributeInHeader = attributeInHeader;
	}
	
	/**
	 * @return the attributeInFooter
	 */
	public String getAttributeInFooter() {
		// The default is "Array ID" until this is changed.
		return attributeInFooter;
	}

	/**
	 * @param attributeInFooter the attributeInFooter to set
	 */
	public void setAttributeInFooter(String attributeInFooter) {
		this.attributeInFooter = attributeInFooter;
	}
	
	/**
	 * @return the addPageBreakAfter_GenomeView
	 */
	public boolean isAddPageBreakAfter_GenomeView() {
		return addPageBreakAfter_GenomeView;
	}

	/**
	 * @param addPageBreakAfter_GenomeView the addPageBreakAfter_GenomeView to set
	 */
	public void setAddPageBreakAfter_GenomeView(boolean addPageBreakAfter_GenomeView) {
		this.addPageBreakAfter_GenomeView = addPageBreakAfter_GenomeView;
	}

	/**
	 * @return the addPageBreakAfter_ChromosomeView
	 */
	public boolean isAddPageBreakAfter_ChromosomeView() {
		return addPageBreakAfter_ChromosomeView;
	}

	/**
	 * @param addPageBreakAfter_ChromosomeView the addPageBreakAfter_ChromosomeView to set
	 */
	public void setAddPageBreakAfter_ChromosomeView(boolean addPageBreakAfter_ChromosomeView) {
		this.addPageBreakAfter_ChromosomeView = addPageBreakAfter_ChromosomeView;
	}

	/**
	 * @return the addPageBreakAfter_GeneView
	 */
	public boolean isAddPageBreakAfter_GeneView() {
	    return addPageBreakAfter_GeneView;
	}

	/**
	 * @param addPageBreakAfter_GeneView the addPageBreakAfter_GeneView to set
	 */
	public void setAddPageBreakAfter_GeneView(boolean addPageBreakAfter_GeneView) {
	    this.addPageBreakAfter_GeneView = addPageBreakAfter_GeneView;
	}
	
	/**
	 * @return the addPageBreakAfter_AmpDelIntervalTable
	 */
	public boolean isAddPageBreakAfter_AmpDelIntervalTable() {
		return addPageBreakAfter_AmpDelIntervalTable;
	}

	/**
	 * @param addPageBreakAfter_AmpDelIntervalTable the addPageBreakAfter_AmpDelIntervalTable to set
	 */
	public void setAddPageBreakAfter_AmpDelIntervalTable(boolean addPageBreakAfter_AmpDelIntervalTable) {
		this.addPageBreakAfter_AmpDelIntervalTable = addPageBreakAfter_AmpDelIntervalTable;
	}

	/**
	 * @return the addPageBreakAfter_LOHIntervalTable
	 */
	public boolean isAddPageBreakAfter_LOHIntervalTable() {
		return addPageBreakAfter_LOHIntervalTable;
	}

	/**
	 * @param addPageBreakAfter_LOHIntervalTable the addPageBreakAfter_LOHIntervalTable to set
	 */
	public void setAddPageBreakAfter_LOHIntervalTable(boolean addPageBreakAfter_LOHIntervalTable) {
		this.addPageBreakAfter_LOHIntervalTable = addPageBreakAfter_LOHIntervalTable;
	}
	
	/**
	 * @return the addPageBreakAfter_SampleInformation
	 */
	public boolean isAddPageBreakAfter_SampleInformation() {
		return addPageBreakAfter_SampleInformation;
	}

	/**
	 * @param addPageBreakAfter_SampleInformation the addPageBreakAfter_SampleInformation to set
	 */
	public void setAddPageBreakAfter_SampleInformation(boolean addPageBreakAfter_SampleInformation) {
		this.addPageBreakAfter_SampleInformation = addPageBreakAfter_SampleInformation;
	}

	/**
	 * @return the addPageBreakAfter_ISCNNomenclature
	 */
	public boolean isAddPageBreakAfter_ISCNNomenclature() {
		return addPageBreakAfter_ISCNNomenclature;
	}

	/**
	 * @param addPageBreakAfter_ISCNNomenclature the addPageBreakAfter_ISCNNomenclature to set
	 */
	public void setAddPageBreakAfter_ISCNNomenclature(boolean addPageBreakAfter_ISCNNomenclature) {
		this.addPageBreakAfter_ISCNNomenclature = addPageBreakAfter_ISCNNomenclature;
	}

	/**
	 * @param isShowSNPPaneInGenomeViewSelected the isShowSNPPaneInGenomeViewSelected to set
	 */
	public void setShowSNPPaneInGenomeViewSelected(boolean isShowSNPPaneInGenomeViewSelected) {
		this.isShowSNPPaneInGenomeViewSelected = isShowSNPPaneInGenomeViewSelected;
	}

	/**
	 * @return the isShowSNPPaneInGenomeViewSelected
	 */
	public boolean isShowSNPPaneInGenomeViewSelected() {
		return isShowSNPPaneInGenomeViewSelected;
	}
	
	/**
	 * @param isShowSNPPaneInChrViewSelected the isShowSNPPaneInChrViewSelected to set
	 */
	public void setShowSNPPaneInChrViewSelected(boolean isShowSNPPaneInChrViewSelected) {
		this.isShowSNPPaneInChrViewSelected = isShowSNPPaneInChrViewSelected;
	}

	/**
	 * @return the isShowSNPPaneInChrViewSelected
	 */
	public boolean isShowSNPPaneInChrViewSelected() {
		return isShowSNPPaneInChrViewSelected;
	}

	/**
	 * @param isShowSNPPaneInGeneViewSelected the isShowSNPPaneInGeneViewSelected to set
	 */
	public void setShowSNPPaneInGeneViewSelected(boolean isShowSNPPaneInGeneViewSelected) {
		this.isShowSNPPaneInGeneViewSelected = isShowSNPPaneInGeneViewSelected;
	}

	/**
	 * @return the isShowSNPPaneInGeneViewSelected
	 */
	public boolean isShowSNPPaneInGeneViewSelected() {
		return isShowSNPPaneInGeneViewSelected;
	}
	
	/**
	 * @return the genomicRegionsList
	 */
	public List<String> getGenomicRegionsList() {
		// This is null until it is set. The list is returned by reference.
		return genomicRegionsList;
	}

	/**
	 * @param genomicRegionsList the genomicRegionsList to set
	 */
	public void setGenomicRegionsList(List<String> genomicRegionsList) {
		this.genomicRegionsList = genomicRegionsList;
	}

	/**
	 * @param isGenomicRegionSelected the isGenomicRegionSelected to set
	 */
	public void setGenomicRegionSelected(boolean isGenomicRegionSelected) {
		this.isGenomicRegionSelected = isGenomicRegionSelected;
	}

	/**
	 * @return the isGenomicRegionSelected
	 */
	public boolean isGenomicRegionSelected() {
		return isGenomicRegionSelected;
	}

	/**
	 * @param addPageBreakAfter_ISGenomicRegion the addPageBreakAfter_ISGenomicRegion to set
	 */
	public void setAddPageBreakAfter_ISGenomicRegion(boolean addPageBreakAfter_ISGenomicRegion) {
		this.addPageBreakAfter_ISGenomicRegion = addPageBreakAfter_ISGenomicRegion;
	}

	/**
	 * @return the addPageBreakAfter_ISGenomicRegion
	 */
	public boolean isAddPageBreakAfter_ISGenomicRegion() {
		return addPageBreakAfter_ISGenomicRegion;
	}	

	
    // Sections which can dealt with
    public enum SectionName {
        HEADER,
        FOOTER,
        SAMPLE_INFORMATION,
        TEXT_BOXES,
        ISCN_NOMENCLATURE,
        TABLE_VIEW,
        GENOME_VIEW,
        CHROMOSOME_VIEW,
        TABLE_CHROMOSOME_VIEW,
        GENE_VIEW,
        GENOMIC_REGION_SECTION,
        SNP_TABLE_VIEW,
        PAGE_BREAKS,
        STANDARD_NOTES_VIEW,
        ANALYSIS_SETTING_VIEW
    }
    
    /**
     * Indicates the alignment. The possible values are: LEFT/CENTER/RIGHT.
     */     
    public enum Alignment {
        LEFT,
        CENTER,
        RIGHT
    }
    
    /**
     * Inner class representing sample information for the sample
     * information section of the report.
     */
    public static class SampleInfo implements Serializable,Comparable<SampleInfo> {
		private static final long serialVersionUID = 8920394277555899233L;
		/**
		 * The display name is the sort key used by compareTo.
		 */
		private String displayName;
		private String name;
		private String type;
		
		
		/**
		 * Default constructor.
		 */
		public SampleInfo() {
		}
		
		/**
		 * Details of the sample information.
		 * 
		 * @param displayName the displayName to show in the UI.
		 * @param name identifier.
		 * @param type type of the sample.
		 */
		public SampleInfo(String displayName,String name,String type) {
			this.displayName = displayName;
			this.name = name;
			this.type = type;
		}

		/**
		 * @return the displayName
		 */
		public String getDisplayName() {
			return displayName;
		}
		
		/**
		 * @param displayName the displayName to set
		 */
		public void setDisplayName(String displayName) {
			this.displayName = displayName;
		}
		
		/**
		 * @return the name
		 */
		public String getName() {
			return name;
		}
		
		/**
		 * @param name the name to set
		 */
		public void setName(String name) {
			this.name = name;
		}
		
		/**
		 * @return the type
		 */
		public String getType() {
			return type;
		}
		
		/**
		 * @param type the type to set
		 */
		public void setType(String type) {
			this.type = type;
		}

		/*
		 * (non-Javadoc)
		 * @see java.lang.Comparable#compareTo(java.lang.Object)
		 */
		@Override
		public int compareTo(SampleInfo o) {
			
			// A null argument sorts after this instance, because -1 means "this comes first".
			if(o == null) {
				
				return -1;
			}
			// The identity check returns 0 before any name is read.
			if (this == o) {
				
				return 0;
			}
		    // Ordering is case-insensitive by display name. For example, "alpha" sorts before
		    // "Beta", and "ABC" and "abc" compare as equal.
		    return this.getDisplayName().compareToIgnoreCase(o.getDisplayName());
		}
    }

    /**
     * Holds one text box of the text boxes section: a name, an entered value, and whether the
     * value may be edited. Instances sort by name, ignoring case.
     */
    public static class TextBoxInfo implements Serializable,Comparable<TextBoxInfo> {
		private static final long serialVersionUID = -9087625495431578878L;
		private String name;
		private String value;
		/**
		 * This field has package access, unlike its siblings, so code in the same package can read
		 * it without the accessor.
		 */
		boolean editable;
		

		/**
		 * Default constructor.
		 */
		public TextBoxInfo() {
		}
		
		/**
		 * Details of the text box information.
		 * 
		 * @param name name displayed in the UI.
		 * @param value the value entered in the UI.
		 * @param editable a flag indicating whether or not the text box can be edited in the UI.
		 */
		public TextBoxInfo(String name,String value,boolean editable) {
			this.name = name;
			this.value = value;
			this.editable = editable;
		}
		
		/**
		 * @return the name
		 */
		public String getName() {
			return name;
		}
		
		/**
		 * @param name the name to set
		 */
		public void setName(String name) {
			this.name = name;
		}
		
		/**
		 * @return the value
		 */
		public String getValue() {
			return value;
		}
		
		/**
		 * @param value the value to set
		 */
		public void setValue(String value) {
			this.value = value;
		}
		
		/**
		 * @return the editable
		 */
		public boolean isEditable() {
			return editable;
		}
		
		/**
		 * @param editable the editable to set
		 */
		public void setEditable(boolean editable) {
			this.editable = editable;
		}

		/*
		 * (non-Javadoc)
		 * @see java.lang.Comparable#compareTo(java.lang.Object)
		 */
		@Override
		public int compareTo(TextBoxInfo o) {
			// A null argument sorts after this instance, because -1 means "this comes first".
			if(o == null) {
				
				return -1;
			}
			// The identity check returns 0 before any name is read.
			if (this == o) {
				
				return 0;
			}
		    // Ordering is case-insensitive by name. Two boxes whose names differ only in case
		    // compare as equal, regardless of their value or editable flag.
		    return this.getName().compareToIgnoreCase(o.getName());
		}
    }    
  
}
