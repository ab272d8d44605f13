/*
 * Holds the settings of one report template as a flat set of flags, texts, counts, lists and
 * arrays, grouped by the comment banners into header and footer, report sections, the genome,
 * chromosome and gene views, the two interval tables, chromosome selection and page breaks. Each
 * field has a Jackson @JsonProperty key whose prefix (HEADER_, GNOM_VIEW_, TBL_VIEW_, PG_BRK_ and
 * so on) names its group, so the JSON form uses those keys rather than the Java names. Every
 * getter and setter reads or replaces its field directly, with no checks and no copying, so lists
 * and arrays are shared with the caller. The one computed method, selectedSections, turns the
 * section flags into an ordered list of section codes that reuse the same prefixes. No call order
 * is needed: any setter may run at any time, and unset fields keep their initializer values.
 */
package com.telvizo.cgh.dal.entity;

import com.telvizo.cgh.dal.entity.LiteCytoReportTemplate.Alignment;
import com.telvizo.cgh.dal.entity.LiteCytoReportTemplate.SampleInfo;
import com.telvizo.cgh.dal.entity.LiteCytoReportTemplate.TextBoxInfo;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonProperty.Access;

import java.awt.Image;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A newly built instance has every flag false except showAnalysisSettings,
 * showNotesAndClassification, the three isVertical_ flags, useTriagePref and colorByIntervalType,
 * which start true. Both attribute strings start as "Array ID", both images-per-page counts start
 * at 1, both annotation counts start at 0, and texts, alignments, lists and the chromosome array
 * start null. So with no setter called, selectedSections returns ["NOTES", "ANLYS_STNG"].
 */
public class CytoReportTemplateDetails implements Serializable {

    @JsonProperty(access = Access.WRITE_ONLY)
    private static final long serialVersionUID = 4379988442533155393L;

    //Header & Footer Details------------
    @JsonProperty("HEADER_shown")
    private boolean isHeaderSelected = false;
    /**
     * Stays null until set; nothing in this class turns a null header text into an empty string,
     * so readers get null when no text was given.
     */
    @JsonProperty("HEADER_text")
    private String headerText = null;
    @JsonProperty("HEADER_showImage")
    private boolean isHeaderImageSelected = false;
    /**
     * WRITE_ONLY tells Jackson to leave this Image out of serialized JSON, so a saved template
     * carries only headerImageName and not the picture itself.
     */
    @JsonProperty(access = Access.WRITE_ONLY)
    private Image headerImage = null;
    @JsonProperty("HEADER_imageName")
    private String headerImageName = null;
    @JsonProperty("HEADER_showAttributes")
    private boolean showAttributeInHeader = false;
    /**
     * The default "Array ID" is stored even while showAttributeInHeader is false, so switching
     * that flag on without calling setAttributeInHeader yields "Array ID" rather than null.
     */
    @JsonProperty("HEADER_attributes")
    private String attributeInHeader = "Array ID";
    @JsonProperty("FOOTER_shown")
    private boolean isFooterSelected = false;
    @JsonProperty("FOOTER_text")
    private String footerText = null;
    @JsonProperty("FOOTER_showImage")
    private boolean isFooterImageSelected = false;
    /**
     * Like headerImage, WRITE_ONLY keeps the footer Image out of Jackson's output; footerImageName
     * is the only footer image data in the JSON.
     */
    @JsonProperty(access = Access.WRITE_ONLY)
    private Image footerImage = null;
    @JsonProperty("FOOTER_imageName")
    private String footerImageName = null;
    @JsonProperty("FOOTER_showDate")
    private boolean isDateSelected = false;
    /**
     * Null until set, and isDateSelected is stored separately, so the date can be switched on
     * while its alignment is still null.
     */
    @JsonProperty("FOOTER_dateAlignment")
    private Alignment dateAlignment = null;
    @JsonProperty("FOOTER_showPageNo")
    private boolean isPageNumberSelected = false;
    /**
     * Null by default, in the same way as dateAlignment, whatever isPageNumberSelected holds.
     */
    @JsonProperty("FOOTER_pageNoAlignment")
    private Alignment pageNumberAlignment = null;
    @JsonProperty("FOOTER_showAttributes")
    private boolean showAttributeInFooter = false;
    /**
     * Defaults to "Array ID", as the header attribute does, and is kept whether or not
     * showAttributeInFooter is on.
     */
    @JsonProperty("FOOTER_attributes")
    private String attributeInFooter = "Array ID";
    
    //Report Section Details---------------
    
    @JsonProperty("SMPL_INFO_shown")
    private boolean isSampleInformationSelected = false;
    @JsonProperty("SMPL_INFO_header")
    private String sampleInformationHeader = null;
    /**
     * Starts null, not as an empty list. The getter returns this same list object, so a caller
     * that adds to it changes the template directly.
     */
    @JsonProperty("SMPL_INFO_sampleInfoList")
    private List<SampleInfo> sampleInformation = null;
    @JsonProperty("SMPL_INFO_showTextBox")
    private boolean isTextBoxesSectionSelected = false;
    /**
     * Also null by default and shared by reference through its getter and setter.
     * isTextBoxesSectionSelected is a separate flag and does not check that this list holds
     * anything.
     */
    @JsonProperty("SMPL_INFO_textBoxInformation")
    private List<TextBoxInfo> textBoxInformation = null;
    /**
     * Stored with the sample-information keys, but selectedSections adds no code for it; only
     * isSampleInformationSelected decides whether SMPL_INFO is listed.
     */
    @JsonProperty("SMPL_INFO_showQCMetrics")
    private boolean showQCMetrics = false;
    
    @JsonProperty("ISCN_shown")
    private boolean isShowISCNSelected = false;
    
    @JsonProperty("TRACKS_INFO_shown")
    private boolean isTracksInfoSelected = false;
    
    /**
     * One of the few flags that start true, so a default template includes ANLYS_STNG in
     * selectedSections.
     */
    @JsonProperty("ANLYS_STNG_showAnalysisSettings")
    private boolean showAnalysisSettings = true;
    
    //Notes & Classification Details------------
    @JsonProperty("LOCK_PDF")
    private boolean lockPDF = false;
    /**
     * Starts true, so NOTES is in selectedSections unless it is switched off. The JSON key
     * contains an ampersand, which any code that builds or parses these keys by hand must keep.
     */
    @JsonProperty("NOTES_showClassi&Notes")
    private boolean showNotesAndClassification = true;
    @JsonProperty("NOTES_showAuditTrailContents")
    private boolean showAuditTrailContents = false;
    
    //Genome View Details---------------
    @JsonProperty("GNOM_VIEW_shown") 
    private boolean isGenomeViewSelected = false;
    /**
     * Each of the three views has its own vertical flag, and all three start true.
     */
    @JsonProperty("GNOM_VIEW_showVertically") 
    private boolean isVertical_GenomeView = true;
    @JsonProperty("GNOM_VIEW_showSNP")
    private boolean isShowSNPPaneInGenomeViewSelected = false;
    
    //Chromosome View Details------------
    @JsonProperty("CHR_VIEW_shown") 
    private boolean isChromosomeViewSelected = false;
    @JsonProperty("CHR_VIEW_showVertically") 
    private boolean isVertical_ChrView = true;
    @JsonProperty("CHR_VIEW_showSNP")
    private boolean isShowSNPPaneInChrViewSelected = false;
    /**
     * Starts at 1. The setter stores any int unchanged, including zero or negative values, so this
     * class applies no range.
     */
    @JsonProperty("CHR_VIEW_imagesPerView")
    private int imagesPerPage_ChrView = 1;
    @JsonProperty("CHR_VIEW_showCGH_SNP_SideBySide")
    private boolean showCGHnSNP_SidebySide_ChrView = false;
    
    //Gene View Details------------------
    @JsonProperty("GENE_VIEW_shown") 
    private boolean isGeneViewSelected = false;
    @JsonProperty("GENE_VIEW_showVertically") 
    private boolean isVertical_GeneView = true;
    @JsonProperty("GENE_VIEW_showSNP")
    private boolean isShowSNPPaneInGeneViewSelected = false;
    @JsonProperty("GENE_VIEW_imagesPerView")
    private int imagesPerPage_GeneView = 1;
    @JsonProperty("GENE_VIEW_showCGH_SNP_SideBySide")
    private boolean showCGHnSNP_SidebySide_GeneView = false;
    @JsonProperty("GENE_VIEW_showAllAberrations")
    private boolean isShowAllAberrationsInGeneViewSelected = false;
    
    //Tracks for Gene View---------------
    @JsonProperty("GENE_VIEW_showloadedTrack")
 	private boolean isLoadTracksSelected= false;
 	@JsonProperty("GENE_VIEW_loadedTrackPath")
	private String trackFilePath= null;
 	@JsonProperty("GENE_VIEW_loadedTrackName")
 	private String selectedTrackName=null;
	/**
	 * Null by default and shared by reference through getTrackStrings and setTrackStrings.
	 */
	@JsonProperty("GENE_VIEW_tracks")
	private List<String> trackStrings= null; 
    
    //Genomic Region Details---------------
	@JsonProperty("GNOMC_REGN_shown") 
	private boolean isGenomicRegionSelected= false;;
	/**
	 * Null by default. selectedSections lists GNOMC_REGN from isGenomicRegionSelected alone, so
	 * the code is listed even when this list is null or empty.
	 */
	@JsonProperty("GNOMC_REGN_genomicRegions")
	private List<String> genomicRegionsList=null;
	
    //Amplified/Deleted View Details---------------
	@JsonProperty("TBL_VIEW_shown") 
    private boolean isTableViewSelected = false;
	@JsonProperty("TBL_VIEW_showChromosomeColumn") 
    private boolean isChromosomeColumnSelected = false;
	@JsonProperty("TBL_VIEW_showStartStopColumn") 
    private boolean isStartStopColumnSelected = false;
	@JsonProperty("TBL_VIEW_showSizeColumn") 
    private boolean isSizeColumnSelected = false;
	@JsonProperty("TBL_VIEW_showCytobandColumn") 
    private boolean isCytobandColumnSelected = false;
	@JsonProperty("TBL_VIEW_showNoOfProbsColumn") 
    private boolean isNoOfProbesColumnSelected = false;
	@JsonProperty("TBL_VIEW_showAmpDelColumn") 
    private boolean isAmpDelColumnSelected = false;
	@JsonProperty("TBL_VIEW_showPValueColumn") 
    private boolean isPValueColumnSelected = false;
	@JsonProperty("TBL_VIEW_showMinMaxColumn") 
    private boolean isMinMaxAberrationColumnSelected = false;
	@JsonProperty("TBL_VIEW_showAnnotationsColumn") 
    private boolean isAnnotationsColumnSelected = false;
	@JsonProperty("TBL_VIEW_showClassificationColumn") 
	private boolean isClassificationColumnSelected = false;
	/**
	 * The JSON key is TBL_VIEW_annotationCount while the Java accessors say
	 * AbbrTableGeneNamesCount, so search for both names. The default is 0 and the setter applies
	 * no range.
	 */
	@JsonProperty("TBL_VIEW_annotationCount")
	private int abbrTableGeneNamesCount = 0;
	
	//LOH View Details------------------
	@JsonProperty("SNP_TBL_VIEW_shown") 
    private boolean isSNPTableViewSelected = false;
	/**
	 * The JSON key names a chromosome column, but the field and its accessors use the word
	 * Location.
	 */
	@JsonProperty("SNP_TBL_VIEW_showChromosomeColumn") 
	private boolean isSNPLocationColumnSelected = false;
	@JsonProperty("SNP_TBL_VIEW_showStartStopColumn") 
	private boolean isSNPStartStopColumnSelected = false;
	@JsonProperty("SNP_TBL_VIEW_showSizeColumn") 
	private boolean isSNPSizeColumnSelected = false;
	@JsonProperty("SNP_TBL_VIEW_showCytobandColumn") 
    private boolean isSNPCytobandColumnSelected = false;
	@JsonProperty("SNP_TBL_VIEW_showNoOfProbsColumn") 
    private boolean isSNPNoOfProbesColumnSelected = false;
	/**
	 * The JSON key names an LOH score column, while the field and its accessors say PValue, so the
	 * JSON name and the Java name do not match.
	 */
	@JsonProperty("SNP_TBL_VIEW_showLOHScoreColumn") 
    private boolean isSNPPValueColumnSelected = false;
	@JsonProperty("SNP_TBL_VIEW_showMinMaxColumn") 
	private boolean isSNPMinMaxColumnSelected = false;
	@JsonProperty("SNP_TBL_VIEW_showAnnotationsColumn") 
	private boolean isSNPAnnotationsColumnSelected = false;
	@JsonProperty("SNP_TBL_VIEW_showClassificationColumn") 
	private boolean isSNPClassificationColumnSelected = false;
	/**
	 * The LOH-table version of abbrTableGeneNamesCount, with its own key and the same default of
	 * 0.
	 */
	@JsonProperty("SNP_TBL_VIEW_annotationCount")
	private int snpAbbrTableGeneNamesCount = 0;
	
    //Chromosome View Selection Details------------------
	@JsonProperty("TBL_VIEWORCHR_VIEW_hideChromosomeY") 
    private boolean isHideChrosomeYSelected = false;
	@JsonProperty("TBL_VIEWORCHR_VIEW_showChromosomeM") 
    private boolean isShowChromosomeMSelected = false;
	/**
	 * This flag and the aberrations-only flag on the next key are separate booleans. The class
	 * lets both be true at once, so deciding between them is left to whoever reads them.
	 */
	@JsonProperty("TBL_VIEWORCHR_VIEW_showAllChromosomes") 
    private boolean isShowAllChromosomesSelected = false;
	@JsonProperty("TBL_VIEWORCHR_VIEW_showOnlyChromosomesWithAberrations") 
    private boolean isShowAllChromosomesWithAberrationsSelected = false;
	@JsonProperty("TBL_VIEWORCHR_VIEW_showNestedIntervals") 
    private boolean isShowNestedIntervals = false;
	/**
	 * Null by default. The key mentions chromosomes 1-22, but the setter takes an array of any
	 * length, and both accessors pass the same array object back and forth without copying it.
	 */
	@JsonProperty("TBL_VIEWORCHR_VIEW_showChromosomes1-22")
    private boolean[] selectedChromosomes = null;
	@JsonProperty("TBL_VIEWORCHR_VIEW_showChromosomeX") 
    private boolean isXChromosomeSelected = false;
	@JsonProperty("TBL_VIEWORCHR_VIEW_showChromosomeY") 
    private boolean isYChromosomeSelected = false;
	
    //Table & Chr.view option
	@JsonProperty("TBL_CHR_VIEW_showSeparateTableChrView") 
    private boolean isSeparateTableChrViewOptionSelected = false;
    
    //Page Break Details----------------
	@JsonProperty("PG_BRK_GNOM_VIEW") 
    private boolean addPageBreakAfter_GenomeView = false;
	@JsonProperty("PG_BRK_CHR_VIEW") 
    private boolean addPageBreakAfter_ChromosomeView = false;
	@JsonProperty("PG_BRK_GENE_VIEW") 
    private boolean addPageBreakAfter_GeneView = false;
	@JsonProperty("PG_BRK_TBL_VIEW") 
    private boolean addPageBreakAfter_AmpDelIntervalTable = false;
	@JsonProperty("PG_BRK_SNP_TBL_VIEW") 
    private boolean addPageBreakAfter_LOHIntervalTable = false;
	@JsonProperty("PG_BRK_SMPL_INFO") 
    private boolean addPageBreakAfter_SampleInformation = false;
	@JsonProperty("PG_BRK_ISCN") 
    private boolean addPageBreakAfter_ISCNNomenclature = false;
	@JsonProperty("PG_BRK_GNOMC_REGN") 
    private boolean addPageBreakAfter_ISGenomicRegion = false;
	@JsonProperty("PG_BRK_NOTES") 
    private boolean addPageBreakAfter_Standard_Notes = false;
	@JsonProperty("PG_BRK_ANLYS_STNG") 
    private boolean addPageBreakAfter_Analysis_Setting = false;
	@JsonProperty("PG_BRK_TRACKS_INFO") 
    private boolean addPageBreakAfterTrackInfo= false;
	
	/**
	 * Starts true; it is a plain stored flag with no other field depending on it in this class.
	 */
	@JsonProperty("USE_TRIAGE_PREF")
    private boolean useTriagePref = true;
	
	 // Color aberrations based on interval type
    @JsonProperty("COLOR_BY_INTERVAL_TYPE") 
    private boolean colorByIntervalType = true;
	
	/**
	 * The initializer builds a new three-by-six matrix for each instance, so instances never share
	 * the default. The getter returns this same array, so changing a cell through it changes this
	 * template, and the setter accepts a matrix of any shape or null.
	 */
	@JsonProperty("CHART_DATA_VISIBILITY")
	private boolean[][] chartDataVisibility = {
			{false,true,false,true,false,false},
			{true,true,true,true,false,false},
			{true,true,true,true,false,false}
	};
   
    public boolean isHeaderSelected() {
        return isHeaderSelected;
    }

    public void setHeaderSelected(boolean isHeaderSelected) {
        this.isHeaderSelected = isHeaderSelected;
    }

    public String getHeaderText() {
        return headerText;
    }

    public void setHeaderText(String headerText) {
        this.headerText = headerText;
    }

    public boolean isHeaderImageSelected() {
        return isHeaderImageSelected;
    }

    public void setHeaderImageSelected(boolean isHeaderImageSelected) {
        this.isHeaderImageSelected = isHeaderImageSelected;
    }


    public Image getHeaderImage() {
		return headerImage;
	}

	public void setHeaderImage(Image headerImage) {
		this.headerImage = headerImage;
	}

	public String getHeaderImageName() {
        return headerImageName;
    }

    public void setHeaderImageName(String headerImageName) {
        this.headerImageName = headerImageName;
    }

    public boolean isFooterSelected() {
        return isFooterSelected;
    }

    public void setFooterSelected(boolean isFooterSelected) {
        this.isFooterSelected = isFooterSelected;
    }

    public String getFooterText() {
        return footerText;
    }

    public void setFooterText(String footerText) {
        this.footerText = footerText;
    }

    public boolean isFooterImageSelected() {
        return isFooterImageSelected;
    }

    public void setFooterImageSelected(boolean isFooterImageSelected) {
        this.isFooterImageSelected = isFooterImageSelected;
    }

    public Image getFooterImage() {
        return footerImage;
    }

    public void setFooterImage(Image footerImage) {
        this.footerImage = footerImage;
    }

    public String getFooterImageName() {
        return footerImageName;
    }

    public void setFooterImageName(String footerImageName) {
        this.footerImageName = footerImageName;
    }

    public boolean isDateSelected() {
        return isDateSelected;
    }

    public void setDateSelected(boolean isDateSelected) {
        this.isDateSelected = isDateSelected;
    }

    public Alignment getDateAlignment() {
        return dateAlignment;
    }

    public void setDateAlignment(Alignment dateAlignment) {
        this.dateAlignment = dateAlignment;
    }

    public boolean isPageNumberSelected() {
        return isPageNumberSelected;
    }

    public void setPageNumberSelected(boolean isPageNumberSelected) {
        this.isPageNumberSelected = isPageNumberSelected;
    }

    public Alignment getPageNumberAlignment() {
        return pageNumberAlignment;
    }

    public void setPageNumberAlignment(Alignment pageNumberAlignment) {
        this.pageNumberAlignment = pageNumberAlignment;
    }

    public boolean isSampleInformationSelected() {
        return isSampleInformationSelected;
    }

    public void setSampleInformationSelected(boolean isSampleInformationSelected) {
        this.isSampleInformationSelected = isSampleInformationSelected;
    }

    public String getSampleInformationHeader() {
        return sampleInformationHeader;
    }

    public void setSampleInformationHeader(String sampleInformationHeader) {
        this.sampleInformationHeader = sampleInformationHeader;
    }

    public List<SampleInfo> getSampleInformation() {
        return sampleInformation;
    }

    public void setSampleInformation(List<SampleInfo> sampleInformation) {
        this.sampleInformation = sampleInformation;
    }

    public boolean isTextBoxesSectionSelected() {
        return isTextBoxesSectionSelected;
    }

    public void setTextBoxesSectionSelected(boolean isTextBoxesSectionSelected) {
        this.isTextBoxesSectionSelected = isTextBoxesSectionSelected;
    }

    public List<TextBoxInfo> getTextBoxInformation() {
        return textBoxInformation;
    }

    public void setTextBoxInformation(List<TextBoxInfo> textBoxInformation) {
        this.textBoxInformation = textBoxInformation;
    }

    public boolean isShowISCNSelected() {
        return isShowISCNSelected;
    }

    public void setShowISCNSelected(boolean isShowISCNSelected) {
        this.isShowISCNSelected = isShowISCNSelected;
    }
    
	/**
	 * The accessor names say ShowTracksInfo while the field is isTracksInfoSelected and the key is
	 * TRACKS_INFO_shown. selectedSections reads the flag through this getter to decide whether to
	 * add TRACKS_INFO.
	 */
	public boolean isShowTracksInfoSelected() {
		return isTracksInfoSelected;
	}
	
	public void setShowTracksInfoSelected(boolean isTracksInfoSelected) {
		this.isTracksInfoSelected = isTracksInfoSelected;
	}

    public boolean isGenomeViewSelected() {
		return isGenomeViewSelected;
	}
	public void setGenomeViewSelected(boolean isGenomeViewSelected) {
		this.isGenomeViewSelected = isGenomeViewSelected;
	}
	public boolean isTableViewSelected() {
        return isTableViewSelected;
    }

    public void setTableViewSelected(boolean isTableViewSelected) {
        this.isTableViewSelected = isTableViewSelected;
    }
    
    public boolean isChromosomeViewSelected() {
        return isChromosomeViewSelected;
    }

    public void setChromosomeViewSelected(boolean isChromosomeViewSelected) {
        this.isChromosomeViewSelected = isChromosomeViewSelected;
    }
    
    public boolean isGeneViewSelected() {
        return isGeneViewSelected;
    }

    public void setGeneViewSelected(boolean isGeneViewSelected) {
        this.isGeneViewSelected = isGeneViewSelected;
    }
    
    public boolean isSNPTableViewSelected() {
        return isSNPTableViewSelected;
    }

    public void setSNPTableViewSelected(boolean isSNPTableViewSelected) {
        this.isSNPTableViewSelected = isSNPTableViewSelected;
    }

    public boolean isChromosomeColumnSelected() {
        return isChromosomeColumnSelected;
    }

    public void setChromosomeColumnSelected(boolean isChromosomeColumnSelected) {
        this.isChromosomeColumnSelected = isChromosomeColumnSelected;
    }

    public boolean isStartStopColumnSelected() {
        return isStartStopColumnSelected;
    }

    public void setStartStopColumnSelected(boolean isStartStopColumnSelected) {
        this.isStartStopColumnSelected = isStartStopColumnSelected;
    }

    public boolean isSizeColumnSelected() {
        return isSizeColumnSelected;
    }

    public void setSizeColumnSelected(boolean isSizeColumnSelected) {
        this.isSizeColumnSelected = isSizeColumnSelected;
    }
    
    public boolean isCytobandColumnSelected() {
        return isCytobandColumnSelected;
    }

    public void setCytobandColumnSelected(boolean isCytobandColumnSelected) {
        this.isCytobandColumnSelected = isCytobandColumnSelected;
    }

    public boolean isNoOfProbesColumnSelected() {
        return isNoOfProbesColumnSelected;
    }

    public void setNoOfProbesColumnSelected(boolean isNoOfProbesColumnSelected) {
        this.isNoOfProbesColumnSelected = isNoOfProbesColumnSelected;
    }

    public boolean isAmpDelColumnSelected() {
        return isAmpDelColumnSelected;
    }

    public void setAmpDelColumnSelected(boolean isAmpDelColumnSelected) {
        this.isAmpDelColumnSelected = isAmpDelColumnSelected;
    }
    
    public boolean isPValueColumnSelected() {
        return isPValueColumnSelected;
    }

    public void setPValueColumnSelected(boolean isPValueColumnSelected) {
        this.isPValueColumnSelected = isPValueColumnSelected;
    }

    public boolean isMinMaxAberrationColumnSelected() {
        return isMinMaxAberrationColumnSelected;
    }

    public void setMinMaxAberrationColumnSelected(boolean isMinMaxAberrationColumnSelected) {
        this.isMinMaxAberrationColumnSelected = isMinMaxAberrationColumnSelected;
    }

    public boolean isAnnotationsColumnSelected() {
		return isAnnotationsColumnSelected;
	}

	public void setAnnotationsColumnSelected(boolean isAnnotationsColumnSelected) {
		this.isAnnotationsColumnSelected = isAnnotationsColumnSelected;
	}
    
    public boolean isClassificationColumnSelected() {
		return isClassificationColumnSelected;
	}

	public void setClassificationColumnSelected(
			boolean isClassificationColumnSelected) {
		this.isClassificationColumnSelected = isClassificationColumnSelected;
	}

	public int getAbbrTableGeneNamesCount() {
		return abbrTableGeneNamesCount;
	}

	/**
	 * The parameter is named count, and the value is stored unchanged with no lower or upper
	 * bound.
	 */
	public void setAbbrTableGeneNamesCount(int count) {
		this.abbrTableGeneNamesCount = count;
	}

    public boolean isSNPLocationColumnSelected() {
        return isSNPLocationColumnSelected;
    }

    public void setSNPLocationColumnSelected(boolean isSNPLocationColumnSelected) {
        this.isSNPLocationColumnSelected = isSNPLocationColumnSelected;
    }
    
    public boolean isSNPStartStopColumnSelected() {
        return isSNPStartStopColumnSelected;
    }

    public void setSNPStartStopColumnSelected(boolean isSNPStartStopColumnSelected) {
        this.isSNPStartStopColumnSelected = isSNPStartStopColumnSelected;
    }

    public boolean isSNPSizeColumnSelected() {
        return isSNPSizeColumnSelected;
    }

    public void setSNPSizeColumnSelected(boolean isSNPSizeColumnSelected) {
        this.isSNPSizeColumnSelected = isSNPSizeColumnSelected;
    }
    
    public boolean isSNPCytobandColumnSelected() {
        return isSNPCytobandColumnSelected;
    }

    public void setSNPCytobandColumnSelected(boolean isSNPCytobandColumnSelected) {
        this.isSNPCytobandColumnSelected = isSNPCytobandColumnSelected;
    }

    public boolean isSNPNoOfProbesColumnSelected() {
        return isSNPNoOfProbesColumnSelected;
    }

    public void setSNPNoOfProbesColumnSelected(
            boolean isSNPNoOfProbesColumnSelected) {
        this.isSNPNoOfProbesColumnSelected = isSNPNoOfProbesColumnSelected;
    }

    public boolean isSNPPValueColumnSelected() {
        return isSNPPValueColumnSelected;
    }

    public void setSNPPValueColumnSelected(boolean isSNPPValueColumnSelected) {
        this.isSNPPValueColumnSelected = isSNPPValueColumnSelected;
    }

    public boolean isSNPMinMaxColumnSelected() {
        return isSNPMinMaxColumnSelected;
    }

    public void setSNPMinMaxColumnSelected(boolean isSNPMinMaxColumnSelected) {
        this.isSNPMinMaxColumnSelected = isSNPMinMaxColumnSelected;
    }

    public boolean isSNPAnnotationsColumnSelected() {
		return isSNPAnnotationsColumnSelected;
	}

	public void setSNPAnnotationsColumnSelected(
			boolean isSNPAnnotationsColumnSelected) {
		this.isSNPAnnotationsColumnSelected = isSNPAnnotationsColumnSelected;
	}
    
    public boolean isSNPClassificationColumnSelected() {
		return isSNPClassificationColumnSelected;
	}

	public void setSNPClassificationColumnSelected(
			boolean isSNPClassificationColumnSelected) {
		this.isSNPClassificationColumnSelected = isSNPClassificationColumnSelected;
	}

	public int getSnpAbbrTableGeneNamesCount() {
		return snpAbbrTableGeneNamesCount;
	}

	public void setSnpAbbrTableGeneNamesCount(int snpAbbrTableGeneNamesCount) {
		this.snpAbbrTableGeneNamesCount = snpAbbrTableGeneNamesCount;
	}
	
	public boolean isVertical_GenomeView() {
		return isVertical_GenomeView;
	}

	public void setVertical_GenomeView(boolean isVertical_GenomeView) {
		this.isVertical_GenomeView = isVertical_GenomeView;
	}

	public int getImagesPerPage_ChrView() {
		return imagesPerPage_ChrView;
	}

	/**
	 * Stores the value as given, so 0 or a negative count reaches whatever code lays out
	 * chromosome images.
	 */
	public void setImagesPerPage_ChrView(int imagesPerPage_ChrView) {
		this.imagesPerPage_ChrView = imagesPerPage_ChrView;
	}

	public boolean isShowCGHnSNP_SidebySide_ChrView() {
		return showCGHnSNP_SidebySide_ChrView;
	}

	public void setShowCGHnSNP_SidebySide_ChrView(
			boolean showCGHnSNP_SidebySide_ChrView) {
		this.showCGHnSNP_SidebySide_ChrView = showCGHnSNP_SidebySide_ChrView;
	}

	public boolean isVertical_ChrView() {
		return isVertical_ChrView;
	}

	public void setVertical_ChrView(boolean isVertical_ChrView) {
		this.isVertical_ChrView = isVertical_ChrView;
	}

	public int getImagesPerPage_GeneView() {
		return imagesPerPage_GeneView;
	}

	/**
	 * Same unchecked storage as the chromosome-view count; the default is 1.
	 */
	public void setImagesPerPage_GeneView(int imagesPerPage_GeneView) {
		this.imagesPerPage_GeneView = imagesPerPage_GeneView;
	}

	public boolean isShowCGHnSNP_SidebySide_GeneView() {
		return showCGHnSNP_SidebySide_GeneView;
	}

	public void setShowCGHnSNP_SidebySide_GeneView(
			boolean showCGHnSNP_SidebySide_GeneView) {
		this.showCGHnSNP_SidebySide_GeneView = showCGHnSNP_SidebySide_GeneView;
	}

	public boolean isVertical_GeneView() {
		return isVertical_GeneView;
	}

	public void setVertical_GeneView(boolean isVertical_GeneView) {
		this.isVertical_GeneView = isVertical_GeneView;
	}

	public boolean isAddPageBreakAfter_GenomeView() {
		return addPageBreakAfter_GenomeView;
	}

	public void setAddPageBreakAfter_GenomeView(
			boolean addPageBreakAfter_GenomeView) {
		this.addPageBreakAfter_GenomeView = addPageBreakAfter_GenomeView;
	}

	public boolean isAddPageBreakAfter_ChromosomeView() {
		return addPageBreakAfter_ChromosomeView;
	}

	public void setAddPageBreakAfter_ChromosomeView(
			boolean addPageBreakAfter_ChromosomeView) {
		this.addPageBreakAfter_ChromosomeView = addPageBreakAfter_ChromosomeView;
	}

	public boolean isAddPageBreakAfter_GeneView() {
		return addPageBreakAfter_GeneView;
	}

	public void setAddPageBreakAfter_GeneView(boolean addPageBreakAfter_GeneView) {
		this.addPageBreakAfter_GeneView = addPageBreakAfter_GeneView;
	}

	public boolean isAddPageBreakAfter_AmpDelIntervalTable() {
		return addPageBreakAfter_AmpDelIntervalTable;
	}

	public void setAddPageBreakAfter_AmpDelIntervalTable(
			boolean addPageBreakAfter_AmpDelIntervalTable) {
		this.addPageBreakAfter_AmpDelIntervalTable = addPageBreakAfter_AmpDelIntervalTable;
	}

	public boolean isAddPageBreakAfter_LOHIntervalTable() {
		return addPageBreakAfter_LOHIntervalTable;
	}

	public void setAddPageBreakAfter_LOHIntervalTable(
			boolean addPageBreakAfter_LOHIntervalTable) {
		this.addPageBreakAfter_LOHIntervalTable = addPageBreakAfter_LOHIntervalTable;
	}

	public boolean isAddPageBreakAfter_SampleInformation() {
		return addPageBreakAfter_SampleInformation;
	}

	public void setAddPageBreakAfter_SampleInformation(
			boolean addPageBreakAfter_SampleInformation) {
		this.addPageBreakAfter_SampleInformation = addPageBreakAfter_SampleInformation;
	}

	public boolean isAddPageBreakAfter_ISCNNomenclature() {
		return addPageBreakAfter_ISCNNomenclature;
	}

	public void setAddPageBreakAfter_ISCNNomenclature(
			boolean addPageBreakAfter_ISCNNomenclature) {
		this.addPageBreakAfter_ISCNNomenclature = addPageBreakAfter_ISCNNomenclature;
	}
	
	public boolean isAddPageBreakAfter_ISGenomicRegion() {
		return addPageBreakAfter_ISGenomicRegion;
	}

	/**
	 * The parameter spells genomicRegion in lower case, but it sets the same field
	 * addPageBreakAfter_ISGenomicRegion, which is saved as PG_BRK_GNOMC_REGN.
	 */
	public void setAddPageBreakAfter_ISGenomicRegion(
			boolean addPageBreakAfter_ISgenomicRegion) {
		this.addPageBreakAfter_ISGenomicRegion = addPageBreakAfter_ISgenomicRegion;
	}
	
	public boolean isAddPageBreakAfter_Standard_Notes() {
		return addPageBreakAfter_Standard_Notes;
	}

	public void setAddPageBreakAfter_Standard_Notes(
			boolean addPageBreakAfter_Standard_Notes) {
		this.addPageBreakAfter_Standard_Notes = addPageBreakAfter_Standard_Notes;
	}

	public boolean isAddPageBreakAfter_Analysis_Setting() {
		return addPageBreakAfter_Analysis_Setting;
	}

	public void setAddPageBreakAfter_Analysis_Setting(
			boolean addPageBreakAfter_Analysis_Setting) {
		this.addPageBreakAfter_Analysis_Setting = addPageBreakAfter_Analysis_Setting;
	}
	
	public boolean isAddPageBreakAfterTrackInfo() {
		return addPageBreakAfterTrackInfo;
	}

	public void setAddPageBreakAfterTrackInfo(
			boolean addPageBreakAfterTrackInfo) {
		this.addPageBreakAfterTrackInfo = addPageBreakAfterTrackInfo;
	}

	public boolean isShowSNPPaneInGenomeViewSelected() {
		return isShowSNPPaneInGenomeViewSelected;
	}

	public void setShowSNPPaneInGenomeViewSelected(
			boolean isShowSNPPaneInGenomeViewSelected) {
		this.isShowSNPPaneInGenomeViewSelected = isShowSNPPaneInGenomeViewSelected;
	}

	public boolean isShowSNPPaneInChrViewSelected() {
		return isShowSNPPaneInChrViewSelected;
	}

	public void setShowSNPPaneInChrViewSelected(
			boolean isShowSNPPaneInChrViewSelected) {
		this.isShowSNPPaneInChrViewSelected = isShowSNPPaneInChrViewSelected;
	}

	public boolean isShowSNPPaneInGeneViewSelected() {
		return isShowSNPPaneInGeneViewSelected;
	}

	public void setShowSNPPaneInGeneViewSelected(
			boolean isShowSNPPaneInGeneViewSelected) {
		this.isShowSNPPaneInGeneViewSelected = isShowSNPPaneInGeneViewSelected;
	}

	public boolean isShowAttributeInFooter() {
		return showAttributeInFooter;
	}

	public void setShowAttributeInFooter(boolean showAttributeInFooter) {
		this.showAttributeInFooter = showAttributeInFooter;
	}

	public boolean isShowAttributeInHeader() {
		return showAttributeInHeader;
	}

	public void setShowAttributeInHeader(boolean showAttributeInHeader) {
		this.showAttributeInHeader = showAttributeInHeader;
	}

	public String getAttributeInFooter() {
		return attributeInFooter;
	}

	public void setAttributeInFooter(String attributeInFooter) {
		this.attributeInFooter = attributeInFooter;
	}

	public String getAttributeInHeader() {
		return attributeInHeader;
	}

	public void setAttributeInHeader(String attributeInHeader) {
		this.attributeInHeader = attributeInHeader;
	}

    
    public boolean isHideChrosomeYSelected() {
        return isHideChrosomeYSelected;
    }

    public void setHideChrosomeYSelected(boolean isHideChrosomeYSelected) {
        this.isHideChrosomeYSelected = isHideChrosomeYSelected;
    }

    public boolean isShowChromosomeMSelected() {
        return isShowChromosomeMSelected;
    }

    public void setShowChromosomeMSelected(boolean isShowChromosomeMSelected) {
        this.isShowChromosomeMSelected = isShowChromosomeMSelected;
    }

    public boolean isShowAllChromosomesSelected() {
        return isShowAllChromosomesSelected;
    }

    public void setShowAllChromosomesSelected(boolean isShowAllChromosomesSelected) {
        this.isShowAllChromosomesSelected = isShowAllChromosomesSelected;
    }
    
    public boolean isShowAllChromosomesWithAberrationsSelected() {
        return isShowAllChromosomesWithAberrationsSelected;
    }

    public void setShowAllChromosomesWithAberrationsSelected(boolean isShowAllChromosomesWithAberrationsSelected) {
        this.isShowAllChromosomesWithAberrationsSelected = isShowAllChromosomesWithAberrationsSelected;
    }
    
    public boolean isShowNestedIntervals() {
        return isShowNestedIntervals;
    }

    public void setShowNestedIntervals(boolean isShowNestedIntervals) {
        this.isShowNestedIntervals = isShowNestedIntervals;
    }

    public boolean isXChromosomeSelected() {
        return isXChromosomeSelected;
    }

    public void setXChromosomeSelected(boolean isXChromosomeSelected) {
        this.isXChromosomeSelected = isXChromosomeSelected;
    }

    public boolean isYChromosomeSelected() {
        return isYChromosomeSelected;
    }

    public void setYChromosomeSelected(boolean isYChromosomeSelected) {
        this.isYChromosomeSelected = isYChromosomeSelected;
    }
    
    /**
     * Returns the stored array itself, which may be null; writes into it change this template.
     */
    public boolean[] getSelectedChromosomes() {
        return selectedChromosomes;
    }

    /**
     * Keeps the caller's array by reference, so later changes the caller makes to that array show
     * up here.
     */
    public void setSelectedChromosomes(boolean[] selectedChromosomes) {
        this.selectedChromosomes = selectedChromosomes;
    }

    public boolean isSeparateTableChrViewOptionSelected() {
        return isSeparateTableChrViewOptionSelected;
    }

    public void setSeparateTableChrViewOptionSelected(
            boolean isSeparateTableChrViewOptionSelected) {
        this.isSeparateTableChrViewOptionSelected = isSeparateTableChrViewOptionSelected;
    }

	public boolean isShowAllAberrationsInGeneViewSelected() {
		return isShowAllAberrationsInGeneViewSelected;
	}

	public void setShowAllAberrationsInGeneViewSelected(boolean isShowAllAberrationsInGeneViewSelected) {
		this.isShowAllAberrationsInGeneViewSelected = isShowAllAberrationsInGeneViewSelected;
	}
	public boolean isLoadTracksSelected() {
		return isLoadTracksSelected;
	}

	public void setLoadTracksSelected(boolean isLoadTracksSelected) {
		this.isLoadTracksSelected = isLoadTracksSelected;
	}

	public String getTrackFilePath() {
		return trackFilePath;
	}

	/**
	 * The parameter name differs from the field, but the string is stored as given, including
	 * null.
	 */
	public void setTrackFilePath(String filePath) {
		this.trackFilePath = filePath;
	}
	public List<String> getTrackStrings() {
		return trackStrings;
	}

	/**
	 * Keeps the caller's list by reference, so later changes to it show up in getTrackStrings.
	 */
	public void setTrackStrings(List<String> tracks) {
		this.trackStrings = tracks;
	}

	public String getSelectedTrackName() {
		return selectedTrackName;
	}

	public void setSelectedTrackName(String selectedTrackName) {
		this.selectedTrackName = selectedTrackName;
	}

	public boolean isShowAnalysisSettings() {
		return showAnalysisSettings;
	}

	public void setShowAnalysisSettings(boolean showAnalysisSettings) {
		this.showAnalysisSettings = showAnalysisSettings;
	}

	/**
	 * The setter comes before its getter here; the order has no effect, and the flag is stored as
	 * given.
	 */
	public void setLockPDF(boolean lockPDF) {
		this.lockPDF = lockPDF;
	}

	public boolean isLockPDF() {
		return this.lockPDF;
	}

	public boolean isShowNotesAndClassification() {
		return showNotesAndClassification;
	}

	public void setShowNotesAndClassification(boolean showNotesAndClassification) {
		this.showNotesAndClassification = showNotesAndClassification;
	}

	public boolean isShowQCMetrics() {
		return showQCMetrics;
	}

	public void setShowQCMetrics(boolean showQCMetrics) {
		this.showQCMetrics = showQCMetrics;
	}

	public boolean isShowAuditTrailContents() {
		return showAuditTrailContents;
	}

	public void setShowAuditTrailContents(boolean showAuditTrailContents) {
		this.showAuditTrailContents = showAuditTrailContents;
	}
	public List<String> getGenomicRegionsList() {
		return genomicRegionsList;
	}

	/**
	 * Stores the list by reference; the flag set by setGenomicRegionSelected, not this list,
	 * decides whether GNOMC_REGN is listed.
	 */
	public void setGenomicRegionsList(List<String> genomicRegionsList) {
		this.genomicRegionsList = genomicRegionsList;
	}
	public boolean isGenomicRegionSelected() {
		return isGenomicRegionSelected;
	}
	
	public void setGenomicRegionSelected(boolean isGenomicRegionSelected) {
		this.isGenomicRegionSelected = isGenomicRegionSelected;
	}

	/**
	 * Builds the ordered list of section codes for the flags that are on: SMPL_INFO, ISCN, then
	 * either TBL_CHR_VIEW or the individual TBL_VIEW, CHR_VIEW, GENE_VIEW and SNP_TBL_VIEW codes,
	 * then GNOM_VIEW, GNOMC_REGN, NOTES, ANLYS_STNG and TRACKS_INFO. For example, with sample
	 * information, table view and the separate option all on and the defaults otherwise, it
	 * returns [SMPL_INFO, TBL_CHR_VIEW, NOTES, ANLYS_STNG]. Its name has no get or is prefix, so
	 * Jackson's default getter detection does not treat it as a JSON property.
	 */
	public List<String> selectedSections(){
		List<String> selectedSections = new ArrayList<String>();
		
		// Only the section flag counts here; the text-box and QC-metrics flags stored with the
		// sample-information keys add no codes of their own.
		if(this.isSampleInformationSelected)
			selectedSections.add("SMPL_INFO");
		
		if(this.isShowISCNSelected)
			selectedSections.add("ISCN");
		
		// With the combined option on, the else branch is skipped entirely, so the four view flags
		// inside it are left out of the result even when they are true.
		if(this.isSeparateTableChrViewOptionSelected)
			selectedSections.add("TBL_CHR_VIEW");
		else{
			// Inside the branch the order is fixed: table, chromosome view, gene view, then LOH
			// table, whatever order the flags were set in.
			if(this.isTableViewSelected)
				selectedSections.add("TBL_VIEW");
			
			if(this.isChromosomeViewSelected)
			    selectedSections.add("CHR_VIEW");
			
			if(this.isGeneViewSelected)
			    selectedSections.add("GENE_VIEW");
			
			if(this.isSNPTableViewSelected)
			    selectedSections.add("SNP_TBL_VIEW");
		}
		
		// This sits outside the if/else, so GNOM_VIEW is added in both cases and always comes
		// after the table and view codes.
		if(this.isGenomeViewSelected)
			selectedSections.add("GNOM_VIEW");
			
		// Only the flag is tested; a null or empty genomicRegionsList still yields GNOMC_REGN.
		if(this.isGenomicRegionSelected)
			selectedSections.add("GNOMC_REGN");
		
		
		// The last three checks go through getters instead of fields; those getters return the
		// fields directly, so the result is the same.
		if(isShowNotesAndClassification())
			selectedSections.add("NOTES");
		
		if(isShowAnalysisSettings())
			selectedSections.add("ANLYS_STNG");
		
		if(isShowTracksInfoSelected())
			selectedSections.add("TRACKS_INFO");
				
		// A new ArrayList is made on every call, so callers may change it without touching the
		// template. It is never null but is empty when every flag it tests is false.
		return selectedSections;
	}

	public boolean isColorByIntervalType() {
        return colorByIntervalType;
    }

    public void setColorByIntervalType(boolean colorByIntervalType) {
        this.colorByIntervalType = colorByIntervalType;
    }
    
    /**
     * Returns the live matrix, not a copy; with the default, getChartDataVisibility()[0][1] is
     * true and [0][0] is false.
     */
    public boolean[][] getChartDataVisibility() {
		return chartDataVisibility;
	}

	/**
	 * Replaces the whole matrix by reference, with no check on the number of rows, the row lengths
	 * or null.
	 */
	public void setChartDataVisibility(boolean[][] chartDataVisibility) {
		this.chartDataVisibility = chartDataVisibility;
	}

	/**
	 * Starts true; the setter stores the value as given.
	 */
	public boolean isUseTriagePref() {
		return useTriagePref;
	}

	public void setUseTriagePref(boolean useTriagePref) {
		this.useTriagePref = useTriagePref;
	}
    
}
