/*
 * Bean for one extraction record: scan, grid, protocol and design details of an array, a link to
 * its Batchsummary, and two sets of related rows. It holds no logic beyond storing values. Each
 * getter returns the stored reference and each setter replaces it. Equality is Object identity,
 * since equals and hashCode are not overridden, so two instances for the same row count as
 * different members of a HashSet.
 */
package com.telvizo.cgh.dal.persistence.hibernate;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class Extractions  implements Serializable 
{

      /**
       * No constructor sets the id, so it stays null until setExtractionId is called.
       */
      private Integer extractionId;
     /**
      * Every constructor also leaves this null; only setVersion fills it.
      */
     private String version;
     /**
      * The batch and extractionName are the two values both non-default constructors require.
      */
     private Batchsummary batchsummary;
     private String extractionName;
     private String arrayId;
     private String userName;
     /**
      * Date fields hold the caller's Date object itself, so changing that object later also
      * changes this entity.
      */
     private Date extractionTime;
     private String computerName;
     private String scanFileName;
     private String patternName;
     private String designFileName;
     private String protocolName;
     private Date protocolDate;
     private String scanScannerName;
     private Date scanDate;
     /**
      * Integer and Double fields are boxed, so null can stand for an absent value. Unboxing a null
      * into an int or double throws NullPointerException.
      */
     private Integer qcreportType;
     private Integer colorMode;
     private Integer scanNumChannels;
     private Double scanMicronsPerPixelX;
     private Double scanMicronsPerPixelY;
     private String gridName;
     private Date gridDate;
     private Integer gridNumRows;
     private Integer gridNumCols;
     private Integer gridNomSpotWidth;
     private Integer gridNomSpotHeight;
     private Date createdOn;
     /**
      * Both sets start empty, so an instance from the no-arg or two-argument constructor returns
      * an empty set rather than null. The sets are raw and accept any element type.
      */
     private Set statsdatas = new HashSet(0);
     private Set attributevalueses = new HashSet(0);

    /**
     * Leaves every field null except the two empty sets.
     */
    public Extractions() {
    }

	
    /**
     * Sets only the owning batch and the name; the other values stay null.
     */
    public Extractions(Batchsummary batchsummary, String extractionName) {
        this.batchsummary = batchsummary;
        this.extractionName = extractionName;
    }
    /**
     * Copies every value except the id and version. The two sets passed in replace the empty
     * defaults, so passing null makes their getters return null.
     */
    public Extractions(Batchsummary batchsummary, String extractionName, String arrayId, String userName, Date extractionTime, String computerName, String scanFileName, String patternName, String designFileName, String protocolName, Date protocolDate, String scanScannerName, Date scanDate, Integer qcreportType, Integer colorMode, Integer scanNumChannels, Double scanMicronsPerPixelX, Double scanMicronsPerPixelY, String gridName, Date gridDate, Integer gridNumRows, Integer gridNumCols, Integer gridNomSpotWidth, Integer gridNomSpotHeight, Date createdOn, Set statsdatas, Set attributevalueses) {
       this.batchsummary = batchsummary;
       this.extractionName = extractionName;
       this.arrayId = arrayId;
       this.userName = userName;
       this.extractionTime = extractionTime;
       this.computerName = computerName;
       this.scanFileName = scanFileName;
       this.patternName = patternName;
       this.designFileName = designFileName;
       this.protocolName = protocolName;
       this.protocolDate = protocolDate;
       this.scanScannerName = scanScannerName;
       this.scanDate = scanDate;
       this.qcreportType = qcreportType;
       this.colorMode = colorMode;
       this.scanNumChannels = scanNumChannels;
       this.scanMicronsPerPixelX = scanMicronsPerPixelX;
       this.scanMicronsPerPixelY = scanMicronsPerPixelY;
       this.gridName = gridName;
       this.gridDate = gridDate;
       this.gridNumRows = gridNumRows;
       this.gridNumCols = gridNumCols;
       this.gridNomSpotWidth = gridNomSpotWidth;
       this.gridNomSpotHeight = gridNomSpotHeight;
       this.createdOn = createdOn;
       // Stores the caller's set as is, so later changes made through either reference are shared.
       this.statsdatas = statsdatas;
       this.attributevalueses = attributevalueses;
    }
   
    public Integer getExtractionId() {
        return this.extractionId;
    }
    
    /**
     * Accepts null, which returns the entity to the no-id state it has after construction.
     */
    public void setExtractionId(Integer extractionId) {
        this.extractionId = extractionId;
    }
    public String getVersion() {
        return this.version;
    }
    
    public void setVersion(String version) {
        this.version = version;
    }
    public Batchsummary getBatchsummary() {
        return this.batchsummary;
    }
    
    public void setBatchsummary(Batchsummary batchsummary) {
        this.batchsummary = batchsummary;
    }
    public String getExtractionName() {
        return this.extractionName;
    }
    
    public void setExtractionName(String extractionName) {
        this.extractionName = extractionName;
    }
    public String getArrayId() {
        return this.arrayId;
    }
    
    public void setArrayId(String arrayId) {
        this.arrayId = arrayId;
    }
    public String getUserName() {
        return this.userName;
    }
    
    public void setUserName(String userName) {
        this.userName = userName;
    }
    /**
     * Returns the stored Date itself, so edits made through the returned object alter this entity.
     */
    public Date getExtractionTime() {
        return this.extractionTime;
    }
    
    public void setExtractionTime(Date extractionTime) {
        this.extractionTime = extractionTime;
    }
    public String getComputerName() {
        return this.computerName;
    }
    
    public void setComputerName(String computerName) {
        this.computerName = computerName;
    }
    public String getScanFileName() {
        return this.scanFileName;
    }
    
    public void setScanFileName(String scanFileName) {
        this.scanFileName = scanFileName;
    }
    public String getPatternName() {
        return this.patternName;
    }
    
    public void setPatternName(String patternName) {
        this.patternName = patternName;
    }
    public String getDesignFileName() {
        return this.designFileName;
    }
    
    public void setDesignFileName(String designFileName) {
        this.designFileName = designFileName;
    }
    public String getProtocolName() {
        return this.protocolName;
    }
    
    public void setProtocolName(String protocolName) {
        this.protocolName = protocolName;
    }
    public Date getProtocolDate() {
        return this.protocolDate;
    }
    
    public void setProtocolDate(Date protocolDate) {
        this.protocolDate = protocolDate;
    }
    public String getScanScannerName() {
        return this.scanScannerName;
    }
    
    public void setScanScannerName(String scanScannerName) {
        this.scanScannerName = scanScannerName;
    }
    public Date getScanDate() {
        return this.scanDate;
    }
    
    public void setScanDate(Date scanDate) {
        this.scanDate = scanDate;
    }
    public Integer getQcreportType() {
        return this.qcreportType;
    }
    
    public void setQcreportType(Integer qcreportType) {
        this.qcreportType = qcreportType;
    }
    public Integer getColorMode() {
        return this.colorMode;
    }
    
    public void setColorMode(Integer colorMode) {
        this.colorMode = colorMode;
    }
    public Integer getScanNumChannels() {
        return this.scanNumChannels;
    }
    
    public void setScanNumChannels(Integer scanNumChannels) {
        this.scanNumChannels = scanNumChannels;
    }
    public Double getScanMicronsPerPixelX() {
        return this.scanMicronsPerPixelX;
    }
    
    public void setScanMicronsPerPixelX(Double scanMicronsPerPixelX) {
        this.scanMicronsPerPixelX = scanMicronsPerPixelX;
    }
    public Double getScanMicronsPerPixelY() {
        return this.scanMicronsPerPixelY;
    }
    
    public void setScanMicronsPerPixelY(Double scanMicronsPerPixelY) {
        this.scanMicronsPerPixelY = scanMicronsPerPixelY;
    }
    public String getGridName() {
        return this.gridName;
    }
    
    public void setGridName(String gridName) {
        this.gridName = gridName;
    }
    public Date getGridDate() {
        return this.gridDate;
    }
    
    public void setGridDate(Date gridDate) {
        this.gridDate = gridDate;
    }
    /**
     * Row and column counts are kept exactly as given; nothing here checks their range or relates
     * them to the spot sizes.
     */
    public Integer getGridNumRows() {
        return this.gridNumRows;
    }
    
    public void setGridNumRows(Integer gridNumRows) {
        this.gridNumRows = gridNumRows;
    }
    public Integer getGridNumCols() {
        return this.gridNumCols;
    }
    
    public void setGridNumCols(Integer gridNumCols) {
        this.gridNumCols = gridNumCols;
    }
    public Integer getGridNomSpotWidth() {
        return this.gridNomSpotWidth;
    }
    
    public void setGridNomSpotWidth(Integer gridNomSpotWidth) {
        this.gridNomSpotWidth = gridNomSpotWidth;
    }
    public Integer getGridNomSpotHeight() {
        return this.gridNomSpotHeight;
    }
    
    public void setGridNomSpotHeight(Integer gridNomSpotHeight) {
        this.gridNomSpotHeight = gridNomSpotHeight;
    }
    public Date getCreatedOn() {
        return this.createdOn;
    }
    
    public void setCreatedOn(Date createdOn) {
        this.createdOn = createdOn;
    }
    /**
     * Returns the live set, not a copy, so adding to it changes this entity's collection.
     */
    public Set getStatsdatas() {
        return this.statsdatas;
    }
    
    /**
     * Replacing the set drops the old instance, and a null here makes getStatsdatas return null.
     */
    public void setStatsdatas(Set statsdatas) {
        this.statsdatas = statsdatas;
    }
    /**
     * Follows the same rules as the stats set: the getter hands back the live set.
     */
    public Set getAttributevalueses() {
        return this.attributevalueses;
    }
    
    /**
     * Keeps the given reference, null included, in place of the current set.
     */
    public void setAttributevalueses(Set attributevalueses) {
        this.attributevalueses = attributevalueses;
    }




}
