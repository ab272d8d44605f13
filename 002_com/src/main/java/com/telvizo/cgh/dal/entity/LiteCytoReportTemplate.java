/*
 * Holds one report template's identity, owner, last-update time, integer type code and free-form
 * properties, plus a CytoReportTemplateMapping that carries the section order and the detailed
 * layout choices. Each new instance gets an id in its constructor and a freshly built mapping, and
 * setters can later replace either. Almost every other public method is a one-line pass-through
 * that reads the mapping's details object. That mapping field is therefore the single shared state
 * behind the header, footer, table-column, view, page-break, chromosome and track settings. Two
 * nested value types, SampleInfo and TextBoxInfo, describe list entries and sort
 * case-insensitively by display name and by name.
 */
package com.telvizo.cgh.dal.entity;

import com.telvizo.cgh.util.CGHUtil;
import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.xml.bind.annotation.XmlRootElement;

import java.awt.Image;
import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lets JAXB marshal an instance as a root XML element; JAXB builds instances through the public
 * no-argument constructor below, so that constructor must stay.
 */
@XmlRootElement
public class LiteCytoReportTemplate implements Serializable {
    /**
     * Java serialization compares this value when reading a stored instance back; changing it
     * makes previously serialized templates fail to load with an InvalidClassException.
     */
    @JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
    private static final long serialVersionUID = -7622432937733727799L;

    /**
     * Assigned in the constructor and overwritten by any later setId call, which accepts null
     * without complaint.
     */
    private String id = null;
    private String name = null;
    private String createdBy;
    /**
     * The getter hands back this same Date object, so a caller that mutates the returned value
     * changes the template's timestamp too.
     */
    private Date lastUpdatedDate;
    /**
     * Plain integer code with no validation here; it stays 0 when never set.
     */
    private int type;

    /**
     * Starts as an empty mutable HashMap that callers can fill through the returned reference;
     * setProperties swaps in the caller's own map, null included.
     */
    private Map<String, Object> properties = new HashMap<String, Object>();

    /**
     * Jackson reads and writes this field under the JSON key "sectionsMapping" rather than the
     * field name. It starts as a new mapping so the pass-through accessors have an object to call
     * on even when nothing is loaded.
     */
    @JsonProperty("sectionsMapping")
    private CytoReportTemplateMapping cytoReportTemplateMapping = new CytoReportTemplateMapping();

    public LiteCytoReportTemplate() {
        // Field initializers run before this body, so id is still null here and every new instance
        // takes an id from CGHUtil.getUniqueId. A deserializer that calls setId afterwards
        // replaces that generated value.
        if (this.id == null) {
            this.setId(CGHUtil.getUniqueId(this));
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public Date getLastUpdatedDate() {
        return lastUpdatedDate;
    }

    public void setLastUpdatedDate(Date lastUpdatedDate) {
        this.lastUpdatedDate = lastUpdatedDate;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Map<String, Object> getProperties() {
        return properties;
    }

    /**
     * Stores the given reference as is; after a null is passed, getProperties returns null and
     * callers that add entries would fail.
     */
    public void setProperties(Map<String, Object> properties) {
        this.properties = properties;
    }

    public CytoReportTemplateMapping getCytoReportTemplateMapping() {
        return cytoReportTemplateMapping;
    }

    /**
     * Every accessor below dereferences this field, so passing null here makes all of them throw
     * NullPointerException until a mapping is set again.
     */
    public void setCytoReportTemplateMapping(CytoReportTemplateMapping cytoReportTemplateMapping) {
        this.cytoReportTemplateMapping = cytoReportTemplateMapping;
    }

    /**
     * @hidden
     */
    public List<String> getSectionOrder() {
        // Section order lives in the mapping itself, not in its details object, unlike the other
        // accessors below.
        return cytoReportTemplateMapping.getSectionOrder();
    }

    /**
     * Placement choices for the date and page-number elements, returned by getDateAlignment and
     * getPageNumberAlignment.
     */
    public enum Alignment {
        LEFT, CENTER, RIGHT
    }

    /**
     * @hidden
     */
    public boolean isHeaderSelected() {
        // From here on each accessor makes two hops, the mapping and then its details object, and
        // holds no state of its own. A null from getCytoReportTemplateDetails would surface as a
        // NullPointerException at the caller.
        return cytoReportTemplateMapping.getCytoReportTemplateDetails().isHeaderSelected();
    }

    /**
     * @hidden
     */
    public String getHeaderText() {
        return cytoReportTemplateMapping.getCytoReportTemplateDetails().getHeaderText();
    }

    /**
     * @hidden
     */
    public boolean isHeaderImageSelected() {
        return cytoReportTemplateMapping.getCytoReportTemplateDetails().isHeaderImageSelected();
    }

    /**
     * @hidden
     */
    public Image getHeaderImage() {
        // Returns an AWT Image held by the details object, which is why java.awt.Image is imported
        // by a data entity.
        return cytoReportTemplateMapping.getCytoReportTemplateDetails().getHeaderImage();
    }

    /**
     * @hidden
     */
    public String getHeaderImageName() {
        return cytoReportTemplateMapping.getCytoReportTemplateDetails().getHeaderImageName();
    }

    /**
     * @hidden
     */
    public boolean isFooterSelected() {
        return cytoReportTemplateMapping.getCytoReportTemplateDetails().isFooterSelected();
    }

    /**
     * @hidden
     */
    public String getFooterText() {
        return cytoReportTemplateMapping.getCytoReportTemplateDetails().getFooterText();
    }

    /**
     * @hidden
     */
    public boolean isFooterImageSelected() {
        return cytoReportTemplateMapping.getCytoReportTemplateDetails().isFooterImageSelected();
    }

    /**
     * @hidden
     */
    public Image getFooterImage() {
        return cytoReportTemplateMapping.getCytoReportTemplateDetails().getFooterImage();
    }

    /**
     * @hidden
     */
    public String getFooterImageName() {
        return cytoReportTemplateMapping.getCytoReportTemplateDetails().getFooterImageName();
    }

    /**
     * @hidden
     */
    public boolean isDateSelected() {
        return cytoReportTemplateMapping.getCytoReportTemplateDetails().isDateSelected();
    }

    /**
     * @hidden
     */
    public Alignment getDateAlignment() {
        // Returns one of the three Alignment constants above, or whatever the details object
        // holds, null included.
        return cytoReportTemplateMapping.getCytoReportTemplateDetails().getDateAlignment();
    }

    /**
     * @hidden
     */
    public boolean isPageNumberSelected() {
        return cytoReportTemplateMapping.getCytoReportTemplateDetails().isPageNumberSelected();
    }

    /**
     * @hidden
     */
    public Alignment getPageNumberAlignment() {
        return cytoReportTemplateMapping.getCytoReportTemplateDetails().getPageNumberAlignment();
    }

    /**
     * @hidden
     */
    public boolean isSampleInformationSelected() {
        return cytoReportTemplateMapping.getCytoReportTemplateDetails().isSampleInformationSelected();
    }

    /**
     * @hidden
     */
    public String getSampleInformationHeader() {
        return cytoReportTemplateMapping.getCytoReportTemplateDetails().getSampleInformationHeader();
    }


    /**
     * @hidden
     */
    public List<SampleInfo> getSampleInformation() {
        // Entries are SampleInfo objects; the list is returned through this accessor without
        // wrapping, so sorting it uses SampleInfo.compareTo by display name.
        return cytoReportTemplateMapping.getCytoReportTemplateDetails().getSampleInformation();
    }

    /**
     * @hidden
     */
    public boolean isTextBoxesSectionSelected() {
        return cytoReportTemplateMapping.getCytoReportTemplateDetails().isTextBoxesSectionSelected();
    }

    /**
     * @hidden
     */
    public List<TextBoxInfo> getTextBoxInformation() {
        // Entries are TextBoxInfo objects, which order by name ignoring case when sorted.
        return cytoReportTemplateMapping.getCytoReportTemplateDetails().getTextBoxInformation();
    }

    /**
     * @hidden
     */
    public boolean isShowISCNSelected() {
        return cytoReportTemplateMapping.getCytoReportTemplateDetails().isShowISCNSelected();
    }

    /**
     * @hidden
     */
    public boolean isGenomeViewSelected() {
        return cytoReportTemplateMapping.getCytoReportTemplateDetails().isGenomeViewSelected();
    }

    /**
     * @hidden
     */
    public boolean isTableViewSelected() {
        return cytoReportTemplateMapping.getCytoReportTemplateDetails().isTableViewSelected();
    }

    /**
     * @hidden
     */
    public boolean isChromosomeViewSelected() {
        return cytoReportTemplateMapping.getCytoReportTemplateDetails().isChromosomeViewSelected();
    }

    /**
     * @hidden
     */
    public boolean isGeneViewSelected() {
        return cytoReportTemplateMapping.getCytoReportTemplateDetails().isGeneViewSelected();
    }

    public boolean isSNPTableViewSelected() {
        return cytoReportTemplateMapping.getCytoReportTemplateDetails().isSNPTableViewSelected();
    }

    public boolean isChromosomeColumnSelected() {
        return cytoReportTemplateMapping.getCytoReportTemplateDetails().isChromosomeColumnSelected();
    }

    /**
     * @hidden
     */
    public boolean isStartStopColumnSelected() {
        return cytoReportTemplateMapping.getCytoReportTemplateDetails().isStartStopColumnSelected();
    }

    /**
     * @hidden
     */
    public boolean isSizeColumnSelected() {
        return cytoReportTemplateMapping.getCytoReportTemplateDetails().isSizeColumnSelected();
    }

    /**
     * @hidden
     */
    public boolean isCytobandColumnSelected() {
        return cytoReportTemplateMapping.getCytoReportTemplateDetails().isCytobandColumnSelected();
    }

    /**
     * @hidden
     */
    public boolean isNoOfProbesColumnSelected() {
        return cytoReportTemplateMapping.getCytoReportTemplateDetails().isNoOfProbesColumnSelected();
    }

    /**
     * @hidden
     */
    public boolean isAmpDelColumnSelected() {
        return cytoReportTemplateMapping.getCytoReportTemplateDetails().isAmpDelColumnSelected();
    }

    /**
     * @hidden
     */
    public boolean isPValueColumnSelected() {
        return cytoReportTemplateMapping.getCytoReportTemplateDetails().isPValueColumnSelected();
    }

    /**
     * @hidden
     */
    public boolean isMinMaxAberrationColumnSelected() {
        return cytoReportTemplateMapping.getCytoReportTemplateDetails().isMinMaxAberrationColumnSelected();
    }

    /**
     * @hidden
     */
    public boolean isAnnotationsColumnSelected() {
        return cytoReportTemplateMapping.getCytoReportTemplateDetails().isAnnotationsColumnSelected();
    }

    /**
     * @hidden
     */
    public boolean isClassificationColumnSelected() {
        return cytoReportTemplateMapping.getCytoReportTemplateDetails().isClassificationColumnSelected();
    }

    /**
     * @hidden
     */
    public int getAbbrTableGeneNamesCount() {
        // An integer count read straight through; this class applies no range check, so any bound
        // lives in the details object.
        return cytoReportTemplateMapping.getCytoReportTemplateDetails().getAbbrTableGeneNamesCount();
    }

    /**
     * @hidden
     */
    public boolean isSNPLocationColumnSelected() {
        return cytoReportTemplateMapping.getCytoReportTemplateDetails().isSNPLocationColumnSelected();
    }

    /**
     * @hidden
     */
    public boolean isSNPStartStopColumnSelected() {
        return cytoReportTemplateMapping.getCytoReportTemplateDetails().isSNPStartStopColumnSelected();
    }

    /**
     * @hidden
     */
    public boolean isSNPSizeColumnSelected() {
        return cytoReportTemplateMapping.getCytoReportTemplateDetails().isSNPSizeColumnSelected();
    }

    /**
     * @hidden
     */
    public boolean isSNPCytobandColumnSelected() {
        return cytoReportTemplateMapping.getCytoReportTemplateDetails().isSNPCytobandColumnSelected();
    }

    /**
     * @hidden
     */
    public boolean isSNPNoOfProbesColumnSelected() {
        return cytoReportTemplateMapping.getCytoReportTemplateDetails().isSNPNoOfProbesColumnSelected();
    }

    /**
     * @hidden
     */
    public boolean isSNPPValueColumnSelected() {
        return cytoReportTemplateMapping.getCytoReportTemplateDetails().isSNPPValueColumnSelected();
    }

    /**
     * @hidden
     */
    public boolean isSNPMinMaxColumnSelected() {
        return cytoReportTemplateMapping.getCytoReportTemplateDetails().isSNPMinMaxColumnSelected();
    }

    /**
     * @hidden
     */
    public boolean isSNPAnnotationsColumnSelected() {
        return cytoReportTemplateMapping.getCytoReportTemplateDetails().isSNPAnnotationsColumnSelected();
    }

    /**
     * @hidden
     */
    public boolean isSNPClassificationColumnSelected() {
        return cytoReportTemplateMapping.getCytoReportTemplateDetails().isSNPClassificationColumnSelected();
    }

    /**
     * @hidden
     */
    public int getSnpAbbrTableGeneNamesCount() {
        // SNP-table counterpart of getAbbrTableGeneNamesCount, read from a separate setting on the
        // details object.
        return cytoReportTemplateMapping.getCytoReportTemplateDetails().getSnpAbbrTableGeneNamesCount();
    }

    /**
     * @hidden
     */
    public boolean isVertical_GenomeView() {
        // The underscore suffix names the view the flag belongs to; the same pattern repeats for
        // the chromosome and gene view settings below.
        return cytoReportTemplateMapping.getCytoReportTemplateDetails().isVertical_GenomeView();
    }

    /**
     * @hidden
     */
    public int getImagesPerPage_ChrView() {
        // Integer setting passed through unchanged; this class does not guard against zero or
        // negative values.
        return cytoReportTemplateMapping.getCytoReportTemplateDetails().getImagesPerPage_ChrView();
    }

    /**
     * @hidden
     */
    public boolean isShowCGHnSNP_SidebySide_ChrView() {
        return cytoReportTemplateMapping.getCytoReportTemplateDetails().isShowCGHnSNP_SidebySide_ChrView();
    }

    /**
     * @hidden
     */
    public boolean isVertical_ChrView() {
        return cytoReportTemplateMapping.getCytoReportTemplateDetails().isVertical_ChrView();
    }

    /**
     * @hidden
     */
    public int getImagesPerPage_GeneView() {
        return cytoReportTemplateMapping.getCytoReportTemplateDetails().getImagesPerPage_GeneView();
    }

    /**
     * @hidden
     */
    public boolean isShowCGHnSNP_SidebySide_GeneView() {
        return cytoReportTemplateMapping.getCytoReportTemplateDetails().isShowCGHnSNP_SidebySide_GeneView();
    }

    /**
     * @hidden
     */
    public boolean isVertical_GeneView() {
        return cytoReportTemplateMapping.getCytoReportTemplateDetails().isVertical_GeneView();
    }

    /**
     * @hidden
     */
    public boolean isAddPageBreakAfter_GenomeView() {
        // The page-break flags from here through isAddPageBreakAfterTrackInfo each map to one
        // details getter of the same name; none are combined or derived here.
        return cytoReportTemplateMapping.getCytoReportTemplateDetails().isAddPageBreakAfter_GenomeView();
    }

    /**
     * @hidden
     */
    public boolean isAddPageBreakAfter_ChromosomeView() {
        return cytoReportTemplateMapping.getCytoReportTemplateDetails().isAddPageBreakAfter_ChromosomeView();
    }

    /**
     * @hidden
     */
    public boolean isAddPageBreakAfter_GeneView() {
        return cytoReportTemplateMapping.getCytoReportTemplateDetails().isAddPageBreakAfter_GeneView();
    }

    /**
     * @hidden
     */
    public boolean isAddPageBreakAfter_AmpDelIntervalTable() {
        return cytoReportTemplateMapping.getCytoReportTemplateDetails().isAddPageBreakAfter_AmpDelIntervalTable();
    }

    /**
     * @hidden
     */
    public boolean isAddPageBreakAfter_LOHIntervalTable() {
        return cytoReportTemplateMapping.getCytoReportTemplateDetails().isAddPageBreakAfter_LOHIntervalTable();
    }

    /**
     * @hidden
     */
    public boolean isAddPageBreakAfter_SampleInformation() {
        return cytoReportTemplateMapping.getCytoReportTemplateDetails().isAddPageBreakAfter_SampleInformation();
    }

    /**
     * @hidden
     */
    public boolean isAddPageBreakAfter_ISCNNomenclature() {
        return cytoReportTemplateMapping.getCytoReportTemplateDetails().isAddPageBreakAfter_ISCNNomenclature();
    }

    /**
     * @hidden
     */
    public boolean isAddPageBreakAfter_ISGenomicRegion() {
        return cytoReportTemplateMapping.getCytoReportTemplateDetails().isAddPageBreakAfter_ISGenomicRegion();
    }

    /**
     * @hidden
     */
    public boolean isAddPageBreakAfter_Standard_Notes() {
        return cytoReportTemplateMapping.getCytoReportTemplateDetails().isAddPageBreakAfter_Standard_Notes();
    }

    /**
     * @hidden
     */
    public boolean isAddPageBreakAfter_Analysis_Setting() {
        return cytoReportTemplateMapping.getCytoReportTemplateDetails().isAddPageBreakAfter_Analysis_Setting();
    }

    /**
     * @hidden
     */
    public boolean isAddPageBreakAfterTrackInfo() {
        return cytoReportTemplateMapping.getCytoReportTemplateDetails().isAddPageBreakAfterTrackInfo();
    }

    /**
     * @hidden
     */
    public boolean isShowSNPPaneInGenomeViewSelected() {
        return cytoReportTemplateMapping.getCytoReportTemplateDetails().isShowSNPPaneInGenomeViewSelected();
    }

    /**
     * @hidden
     */
    public boolean isShowSNPPaneInChrViewSelected() {
        return cytoReportTemplateMapping.getCytoReportTemplateDetails().isShowSNPPaneInChrViewSelected();
    }

    /**
     * @hidden
     */
    public boolean isShowSNPPaneInGeneViewSelected() {
        return cytoReportTemplateMapping.getCytoReportTemplateDetails().isShowSNPPaneInGeneViewSelected();
    }

    /**
     * @hidden
     */
    public boolean isShowAttributeInFooter() {
        return cytoReportTemplateMapping.getCytoReportTemplateDetails().isShowAttributeInFooter();
    }

    /**
     * @hidden
     */
    public boolean isShowAttributeInHeader() {
        return cytoReportTemplateMapping.getCytoReportTemplateDetails().isShowAttributeInHeader();
    }

    /**
     * @hidden
     */
    public String getAttributeInFooter() {
        // The footer attribute text is returned whether or not isShowAttributeInFooter is true;
        // callers check that flag themselves.
        return cytoReportTemplateMapping.getCytoReportTemplateDetails().getAttributeInFooter();
    }

    /**
     * @hidden
     */
    public String getAttributeInHeader() {
        return cytoReportTemplateMapping.getCytoReportTemplateDetails().getAttributeInHeader();
    }

    /**
     * @hidden
     */
    public boolean isHideChrosomeYSelected() {
        return cytoReportTemplateMapping.getCytoReportTemplateDetails().isHideChrosomeYSelected();
    }

    /**
     * @hidden
     */
    public boolean isShowChromosomeMSelected() {
        return cytoReportTemplateMapping.getCytoReportTemplateDetails().isShowChromosomeMSelected();
    }

    /**
     * @hidden
     */
    public boolean isShowAllChromosomesSelected() {
        return cytoReportTemplateMapping.getCytoReportTemplateDetails().isShowAllChromosomesSelected();
    }

    /**
     * @hidden
     */
    public boolean isShowAllChromosomesWithAberrationsSelected() {
        return cytoReportTemplateMapping.getCytoReportTemplateDetails().isShowAllChromosomesWithAberrationsSelected();
    }

    /**
     * @hidden
     */
    public boolean isShowNestedIntervals() {
        return cytoReportTemplateMapping.getCytoReportTemplateDetails().isShowNestedIntervals();
    }

    /**
     * @hidden
     */
    public boolean isXChromosomeSelected() {
        return cytoReportTemplateMapping.getCytoReportTemplateDetails().isXChromosomeSelected();
    }

    /**
     * @hidden
     */
    public boolean isYChromosomeSelected() {
        return cytoReportTemplateMapping.getCytoReportTemplateDetails().isYChromosomeSelected();
    }

    /**
     * @hidden
     */
    public boolean[] getSelectedChromosomes() {
        // This method adds no copy of its own, so the array reaches the caller exactly as the
        // details getter returns it.
        return cytoReportTemplateMapping.getCytoReportTemplateDetails().getSelectedChromosomes();
    }

    /**
     * @hidden
     */
    public boolean isSeparateTableChrViewOptionSelected() {
        return cytoReportTemplateMapping.getCytoReportTemplateDetails().isSeparateTableChrViewOptionSelected();
    }

    /**
     * @hidden
     */
    public boolean isShowAllAberrationsInGeneViewSelected() {
        return cytoReportTemplateMapping.getCytoReportTemplateDetails().isShowAllAberrationsInGeneViewSelected();
    }

    /**
     * @hidden
     */
    public boolean isLoadTracksSelected() {
        return cytoReportTemplateMapping.getCytoReportTemplateDetails().isLoadTracksSelected();
    }

    /**
     * @hidden
     */
    public String getTrackFilePath() {
        // Path string passed through without any checks on existence or format.
        return cytoReportTemplateMapping.getCytoReportTemplateDetails().getTrackFilePath();
    }

    /**
     * @hidden
     */
    public List<String> getTrackStrings() {
        // Returns the track list as the details object supplies it; this class neither filters nor
        // copies it.
        return cytoReportTemplateMapping.getCytoReportTemplateDetails().getTrackStrings();
    }

    /**
     * @hidden
     */
    public String getSelectedTrackName() {
        return cytoReportTemplateMapping.getCytoReportTemplateDetails().getSelectedTrackName();
    }

    /**
     * @hidden
     */
    public boolean isShowAnalysisSettings() {
        return cytoReportTemplateMapping.getCytoReportTemplateDetails().isShowAnalysisSettings();
    }

    /**
     * @hidden
     */
    public boolean isShowNotesAndClassification() {
        return cytoReportTemplateMapping.getCytoReportTemplateDetails().isShowNotesAndClassification();
    }

    /**
     * @hidden
     */
    public boolean isShowQCMetrics() {
        return cytoReportTemplateMapping.getCytoReportTemplateDetails().isShowQCMetrics();
    }

    /**
     * @hidden
     */
    public boolean isShowAuditTrailContents() {
        return cytoReportTemplateMapping.getCytoReportTemplateDetails().isShowAuditTrailContents();
    }

    /**
     * @hidden
     */
    public List<String> getGenomicRegionsList() {
        return cytoReportTemplateMapping.getCytoReportTemplateDetails().getGenomicRegionsList();
    }

    /**
     * @hidden
     */
    public boolean isGenomicRegionSelected() {
        return cytoReportTemplateMapping.getCytoReportTemplateDetails().isGenomicRegionSelected();
    }

    /**
     * @hidden
     */
    public boolean isShowTracksInfoSelected() {
        return cytoReportTemplateMapping.getCytoReportTemplateDetails().isShowTracksInfoSelected();
    }

    /**
     * @hidden
     */
    public List<String> selectedSections() {
        // Named without a get prefix, so bean-style tools that look for getters do not treat it as
        // a property.
        return cytoReportTemplateMapping.getCytoReportTemplateDetails().selectedSections();
    }

    /**
     * @hidden
     */
    public boolean isUseTriagePref() {
        return cytoReportTemplateMapping.getCytoReportTemplateDetails().isUseTriagePref();
    }

    /**
     * @hidden
     */
    public boolean isColorByIntervalType() {
        return cytoReportTemplateMapping.getCytoReportTemplateDetails().isColorByIntervalType();
    }

    /**
     * @hidden
     */
    public boolean[][] getChartDataVisibility() {
        // Two-dimensional flag array passed through unchanged; its dimensions are set by the
        // details object.
        return cytoReportTemplateMapping.getCytoReportTemplateDetails().getChartDataVisibility();
    }

    /**
     * @hidden
     */
    public static class SampleInfo implements java.io.Serializable, Comparable<SampleInfo> {
        /**
         * @hidden
         */
        private static final long serialVersionUID = 8920394277555899233L;
        /**
         * Sort key for compareTo; it must be non-null on both sides of a comparison.
         */
        private String displayName;

        private String name;

        private String type;

        /**
         * Leaves all three fields null, which suits frameworks that fill them through setters
         * afterwards, but compareTo throws until displayName is set.
         */
        public SampleInfo() {

        }


        /**
         * Stores the three strings as given, with no null or blank checks.
         */
        public SampleInfo(String displayName, String name, String type) {
            super();
            this.displayName = displayName;
            this.name = name;
            this.type = type;
        }

        /**
         * @return display name of the attribute
         */
        public String getDisplayName() {
            return displayName;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        /**
         * @return name of the attribute
         */
        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * @return type of the attribute
         */
        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public int compareTo(SampleInfo textBoxInfo) {

            // A null argument orders after this object, so this comparison returns -1 rather than
            // throwing.
            if (textBoxInfo == null) return -1;
            // quick compare
            if (this == textBoxInfo) return 0;

            // Case is ignored, so "Age" against "age" gives 0 and "Age" against "Batch" gives a
            // negative value. Because equals is not overridden, a TreeSet or TreeMap keeps only
            // one of two entries whose display names differ only in case.
            return getDisplayName().compareToIgnoreCase(textBoxInfo.getDisplayName());
        }
    }

    /**
     * @hidden
     */
    public static class TextBoxInfo implements java.io.Serializable, Comparable<TextBoxInfo> {
        /**
         * @hidden
         */
        private static final long serialVersionUID = -9087625495431578878L;
        private String name;
        private String value;

        /**
         * Package-private and without a private modifier, so code in this package can read or set
         * it directly as well as through the accessors.
         */
        boolean editable;

        /**
         * Leaves name and value null and editable false until setters run; compareTo needs name
         * set first.
         */
        public TextBoxInfo() {

        }


        /**
         * Stores all three arguments as given, with no checks on the strings.
         */
        public TextBoxInfo(String name, String value, boolean editable) {
            super();
            this.name = name;
            this.value = value;
            this.editable = editable;
        }

        /**
         * @return name of the text box.
         */
        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * @return value of the text in the text box
         */
        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        /**
         * @return flag whether is editable or not
         */
        public boolean isEditable() {
            return editable;
        }

        public void setEditable(boolean editable) {
            this.editable = editable;
        }

        public int compareTo(TextBoxInfo textBoxInfo) {
            // Same null rule as SampleInfo: a null argument sorts after this object rather than
            // causing an exception.
            if (textBoxInfo == null) return -1;
            // quick compare
            if (this == textBoxInfo) return 0;

            // Compares names ignoring case, so "Notes" and "notes" give 0 and a sorted set keeps
            // just one of them; a null name on either side throws NullPointerException.
            return getName().compareToIgnoreCase(textBoxInfo.getName());
        }
    }
}
