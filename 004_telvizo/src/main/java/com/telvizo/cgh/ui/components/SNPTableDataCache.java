/*
 * Supplies cell values for a table of SNP probes on one chromosome of one design, followed by
 * per-array genotype, log-ratio and intensity columns. The constructor builds column names and ids
 * from the design's header names and the workspace's aberration results, finds the selected
 * chromosome and creates a soft-reference column cache. getData then fills each cell lazily,
 * loading a whole column for the chromosome into that cache on first use. Rows are the distinct
 * GeneName values in first-occurrence order, and other design columns are merged per row through
 * getOrderData. The design and the cache are transient and are rebuilt from the stored design id
 * after deserialization.
 */
package com.telvizo.cgh.ui.components;

import com.telvizo.cgh.algorithm.AberrationResult;
import com.telvizo.cgh.algorithm.AberrationResults;
import com.telvizo.cgh.algorithm.SNPResult;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.DesignWrapper;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.GenotypeReference;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.IMicroArrayWrapper;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.dal.entity.SNPDesign;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.SeperateSessionThread;
import com.telvizo.cgh.util.SoftHashMap;
import com.telvizo.labs.cgh.Interval;
import com.telvizo.snp.misc.SNPConfig;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class SNPTableDataCache extends TableDataCache
{
   private static final long serialVersionUID = 8783482209990931447L;

   private static Logger objLogger = Logger.getLogger(SNPTableDataCache.class.getName());


   /**
    * Transient, so it is not serialized; writeObject saves its id in serializedDesignId and
    * readObject or getDesign look it up again.
    */
   private transient Design design = null;

   /**
    * Column cache keyed by column name (plus helper keys such as "snpIdsPerChrMap" and the LOH
    * interval keys). It stays null when there are no aberration results or the chromosome is
    * missing from the design, and every cache-dependent path checks for that first.
    */
   private transient SoftHashMap map = null;

   /**
    * Adds intensity columns only when showRefCorrectedLR is also true; the constructor turns both
    * off for designs from an old CGH version.
    */
   private boolean showSignalIntensity = false;

   /**
    * When true, the columns named by the SNP_DISABLE_DESIGN_COLUMN property are also dropped from
    * the design columns.
    */
   private boolean disableDesignCol    = false;

   private boolean showRefCorrectedLR = false;


   /**
    * Set to OPT_WF_RESULT or WF_RESULT when the table is built from an analysis workflow, and left
    * as INTERACTIVE_RESULT otherwise.
    */
   private int resultType = CGHTableDataCache.INTERACTIVE_RESULT;

   /**
    * Number of leading design columns, including the added SNPId column; getData treats every
    * column index at or above this as a per-array column.
    */
   private int noOfDesignColumns = 0;

   /**
    * One result per non-calibrated array, in the same order as the per-array column groups, so a
    * column's array is found by dividing its offset past the design columns by the group size.
    */
   private AberrationResult[] resultForDesign = null;
   private String serializedDesignId = null;

   /**
    * Set as a side effect of getSelectedChrIndexInThisDesign and used by every column load in
    * getData and in the cache.
    */
   private String chrName = null;

   /**
    * Index of the chosen chromosome in the design's chromosome list, or -1 when the design lacks
    * it; -1 makes the column and row counts zero.
    */
   private int chrIndex;

   /**
    * Size of the NumPMHits list for the chromosome, written only when the cache loads that key.
    */
   private int   numPMHitsLength;

   
   /**
    * While non-null, the first 1000 rows are answered from this array, indexed as [column][row],
    * and getRowCount reports fixedCount.
    */
   private transient Object[][] tempResult = null;
   private transient SeperateSessionThread thread = null;
   private int fixedCount = 1000;

   public SNPTableDataCache()
   {
      
   }

   
   /**
    * Column setup runs in order: flags from init, design lookup, workflow mode, trimmed header
    * names with "SNPId" prepended, then one group of per-array columns for each non-calibrated
    * array.
    */
   public SNPTableDataCache (String designID) throws CGHException, IncompleteImportException
   {
      // Reads the signal-intensity, reference-corrected and disable-design-column flags before any
      // column is built.
      init();

      WorkSpace ws = WorkSpace.getInstance ();
      design = ws.getDesigns().getDesignById(designID);
      try {
         showSignalIntensity = (Boolean)(ws.get(CGHWorkspaceKeys.SHOW_SIGNAL_INTENSITY_IN_TABLE));
         showRefCorrectedLR = CGHUtil.getProperty("SHOW_REF_CORRECTED_LR_IN_SNP_TABLE", false);
      } catch (Throwable thr) {
         // Only showSignalIntensity is reset when a lookup fails; showRefCorrectedLR keeps
         // whatever value it held.
         showSignalIntensity = false;
      }
      if (design != null) {
         // Designs of an old CGH version never get the log-ratio or intensity columns.
         if (CGHUtil.isOldVersion(design.getCghVersion())) {
            showSignalIntensity = false;
            showRefCorrectedLR = false;
         }
         String[] designDispColumnNames = null;
         HashMap designDispNamesMap = null;
         try {
            designDispColumnNames = design.getHeaderNamesForTables();
            Object workflowFlag = ws.get(CGHWorkspaceKeys.IS_INVOKED_BY_ANALYSIS_WORKFLOW);
            // Workflow mode forces design columns to be trimmed with the configurable list,
            // whatever the workspace flag said.
            if(workflowFlag != null && (Boolean)workflowFlag) {
               workflowFlag = ws.get(CGHWorkspaceKeys.EXECUTE_WF_PER_ARRAY);
               if(workflowFlag!= null && Boolean.valueOf(workflowFlag.toString()))
                  resultType = CGHTableDataCache.OPT_WF_RESULT;                  
               else
                  resultType = CGHTableDataCache.WF_RESULT;
               disableDesignCol = true;
               
            }

             // Removes excluded headers, then copies the design's display names so the "Start"
             // entry can be relabelled without altering the design's own map.
             designDispColumnNames = disableDesignCol(disableDesignCol, designDispColumnNames);
             designDispNamesMap = (HashMap) design.getAllDisplayNames().clone();
             designDispNamesMap.put("Start",CGHMessages.getMessage(31641));
            // Prepends "SNPId" as column 0; for example headers {ProbeName, Start} become {SNPId,
            // ProbeName, Start}, giving three design columns.
            if (designDispColumnNames != null) {
               String[] newDesignDispColNames = new String[designDispColumnNames.length + 1];
               newDesignDispColNames[0] = "SNPId";
               for (int i = 0; i < designDispColumnNames.length; i++) {
                  newDesignDispColNames[i+1] = designDispColumnNames[i];
               }
               designDispColumnNames = newDesignDispColNames;
            }
         }catch (Exception exp) {
            // On failure the error is only logged, and with null column names no columns are
            // built.
            objLogger.error(new CGHException(1000, exp).toString());
         }
         
         if (designDispColumnNames != null) {
            noOfDesignColumns = designDispColumnNames.length;

            if(noOfDesignColumns != 0) {
               ArrayList[] columNameAndIds = getColumnNameIds(design, designDispColumnNames, designDispNamesMap);

               AberrationResults abrResults = (AberrationResults)ws.get(CGHWorkspaceKeys.ABERRATION_RESULTS);
               // Without aberration results only the design columns are exposed, and map stays
               // null, so getData returns "" for every cell.
               if (abrResults != null) {
                  //only non-calibrated arrays are shown
                  MicroArrayInfo[] microArrayInfos = ws.getExperiments().getSelectedExperiment().getNonCalibratedArraysForDesign(designID);
                  // Array i's result sits at resultForDesign[i], matching the order in which its
                  // columns are appended below.
                  resultForDesign = new AberrationResult[microArrayInfos.length];
                  for (int i=0; i<microArrayInfos.length; i++) {
                     resultForDesign[i] = (AberrationResult) abrResults.getResult(microArrayInfos[i].getArray().getId());

                     // Each array gets a "Genotype_" column, and four more (log ratio,
                     // reference-corrected log ratio, red and green intensity) when both flags are
                     // on; every one of them carries the array id as its column id.
                     columNameAndIds[0].add("Genotype_" + microArrayInfos[i].getDisplayName());
                     columNameAndIds[1].add(microArrayInfos[i].getArray().getId());
                     if(showSignalIntensity && showRefCorrectedLR)
                     {
                        columNameAndIds[0].add("LOG_RATIO_" + microArrayInfos[i].getDisplayName());
                        columNameAndIds[1].add(microArrayInfos[i].getArray().getId());   
                        columNameAndIds[0].add("RC_LOG_RATIO_" + microArrayInfos[i].getDisplayName());
                        columNameAndIds[1].add(microArrayInfos[i].getArray().getId());
                        columNameAndIds[0].add("RED_INTENSITY_" + microArrayInfos[i].getDisplayName());
                        columNameAndIds[1].add(microArrayInfos[i].getArray().getId());
                        columNameAndIds[0].add("GREEN_INTENSITY_" + microArrayInfos[i].getDisplayName());
                        columNameAndIds[1].add(microArrayInfos[i].getArray().getId());
                     }
                  }
                  serializedDesignId = designID;
                  // Also sets chrName, which every later data load uses.
                  chrIndex = getSelectedChrIndexInThisDesign(ws,((DesignWrapper) design).getSnpDesign().getChrNames());
                  // The chromosome is absent from this design, so the table is left with no
                  // columns and no cache.
                  if (chrIndex == -1)
                  {
                     columnIds = new String[0];
                     columnNames = new String[0];
                     return;
                  }
                  Design isDesignAvailable = ws.getDesigns().getDesignById(serializedDesignId);
                  // The cache is built around the design looked up again by id, from which it
                  // reads column data on demand.
                  map =  new SoftHashMapExtension (0, isDesignAvailable);

               }
               // The name list and the id list are filled in step, so columnNames[i] and
               // columnIds[i] always describe the same column.
               columnNames = (String[])(columNameAndIds[0].toArray(new String[0]));
               columnIds = (String[]) (columNameAndIds[1].toArray(new String[0]));
            }

         }
      }
   }
   

   /**
    * Resets the base cache, then refreshes the display flags from the workspace and properties; a
    * failed lookup leaves intensity off and design-column trimming on.
    */
   public void init()
   {
      super.init();
         WorkSpace ws = WorkSpace.getInstance ();
         try {
            showSignalIntensity = (Boolean)(ws.get(CGHWorkspaceKeys.SHOW_SIGNAL_INTENSITY_IN_TABLE));
            showRefCorrectedLR = CGHUtil.getProperty("SHOW_REF_CORRECTED_LR_IN_SNP_TABLE", false);
         } catch (Throwable thr) {
            showSignalIntensity = false;
         }         
        
        
         try {
            disableDesignCol = (Boolean)ws.get(CGHWorkspaceKeys.DISABLE_DESIGN_COLUMN_IN_TABLE);
         } catch (Throwable thr) {
            disableDesignCol = true;
         }

   }

   /**
    * Always drops GeneName and Stop; when the flag is true it also drops each comma-separated name
    * of the SNP_DISABLE_DESIGN_COLUMN property, which defaults to "Description,Accession". Names
    * are matched exactly, so a space after a comma in the property keeps that column.
    */
   private String[] disableDesignCol(boolean resultType, String[] hdrNames) {

      List<String> colsToExclude = new ArrayList<String>();
      colsToExclude.add("GeneName");
      colsToExclude.add("Stop");

      if(resultType)
      {
         String propVal =  CGHUtil.getProperty("SNP_DISABLE_DESIGN_COLUMN","Description,Accession");
         colsToExclude.addAll(Arrays.asList(propVal.split(",")));
      }
      ArrayList colsNames = new ArrayList();

      for (int i = 0; i < hdrNames.length; i++) {
            if(!colsToExclude.contains(hdrNames[i]))
               colsNames.add(hdrNames[i]);
      }
      return (String[])colsNames.toArray(new String[0]);
   }

   /**
    * Returns two parallel lists: element 0 holds display names, falling back to the attribute name
    * when no display name exists, and element 1 holds the attribute names used as column ids.
    */
   private ArrayList[] getColumnNameIds(Design design, String[] attrNames, HashMap<Object, String> dispNamesHashMap) {
      int colCount = attrNames.length;

      //this object contains names and ids.
      ArrayList[] designs = new ArrayList[]{
         new ArrayList(),
         new ArrayList()
      };

      for (int i=0; i < colCount; i++) {
         String disName = dispNamesHashMap.get(attrNames[i]);

         designs[0].add(disName==null?attrNames[i]:disName);
         designs[1].add(attrNames[i]);
      }

      return designs;
   }

   /**
    * Maps the workspace's selected chromosome to its position in this design's chromosome list,
    * storing its name in chrName.
    */
   public int getSelectedChrIndexInThisDesign(WorkSpace ws, String[] chrList)
   {
      String genomeBuild = ws.getBuidName();
      String[] allChromosomes = null;
      try {
         allChromosomes = GenomeBuild.getAllChromosomes(genomeBuild);
      } catch (CGHException e) {
         objLogger.error( new CGHException(1000, e).toString());
         e.printStackTrace();
      } catch (IncompleteImportException e) {
         objLogger.error( new CGHException(1000, e).toString());
         e.printStackTrace();
      }
      int chrID = ws.getSelectedChrIndex();
      // The workspace index is 1-based: index 3 reads allChromosomes[2]. A failed genome build
      // lookup, or an index past the end, gives -1.
      if (allChromosomes == null || chrID > allChromosomes.length) {
         return -1;
      }
      chrName = allChromosomes[chrID-1];
      // For example, if the selected name is found at position 5 of chrList, 5 is returned; a name
      // missing from the list gives -1.
      for (int i=0; i<chrList.length; i++) {
         if (chrName.equals(chrList[i])) {
            return i;
         }
      }
      return -1;
   }


   /**
    * Returns one cell. Design columns come from the cache, and per-array columns come from cached
    * whole-chromosome lists indexed by the row's SNP id. Any exception is logged and "" returned.
    * Synchronized because cache loads and the LOH lookups recurse into this method for other
    * columns of the same row.
    */
   public synchronized Object getData(int row, int col)
   {
      if(shouldUseTempCache(row, col))
      {
         return tempResult[col][row];
      }
      
      WorkSpace ws = WorkSpace.getInstance ();
      SNPDesign snpDesign = ((DesignWrapper)design).getSnpDesign();
      try{
         // An empty string is the fallback for missing columns, missing results or an out-of-range
         // column.
         if (columnNames == null || resultForDesign == null || noOfDesignColumns <= 0 || col >= columnNames.length) {
            return "";
         }
         
         if (col < noOfDesignColumns) //if col displays design attributes
         {
            // The chromosome column has one value for the whole table, taken from chrName.
            if (columnIds[col].equals("ChrName")) {
               return chrName;
            }
            else if (!columnIds[col].equals("SNPId") && !columnIds[col].equals("GeneName"))
            {
               if (columnIds[col].equals("ProbeName"))
               {
                  // When GeneName data exists, rows are distinct gene names, so ProbeName values
                  // are merged per gene by getOrderData and cached under "ProbeName"; otherwise
                  // rows map one-to-one onto the design's probe array.
                  Object columnData = map.get("GeneName");
                  if(columnData != null)
                  {
                     Object obj_1 = map.get("ProbeName");
                  if(obj_1 != null){
                     return ((ArrayList)obj_1).get(row);
                  }
                  else{
                     String[] data =  (String[])snpDesign.getDataPrimitive("ProbeName",chrName);
                     if(data != null && map!= null)
                     {
                        // getOrderData returns an empty list when the gene-name index is null, and
                        // the get(row) below then fails and is logged by the outer catch.
                        columnData = getOrderData(((SoftHashMapExtension)map).getMap(),data,"ProbeName");
                     }
                     map.put("ProbeName", columnData);
                     return ((ArrayList)columnData).get(row);
                  }
               }
                  else
                  {
                     String[] probeNameDesign =  (String[])snpDesign.getDataPrimitive("ProbeName",chrName);
                     return probeNameDesign[row];
                  }
               }
               else if (columnIds[col].equals("Start"))
               {
                  // Same grouping as ProbeName, except getOrderData keeps only the first Start of
                  // each gene; for genes {A: rows 0 and 2} and starts {100, 200, 300}, A's row
                  // shows "100".
                  Object columnData = map.get("GeneName");
                  if(columnData != null)
                  {
                     Object obj_1 = map.get("Start");
                  if(obj_1 != null){
                     return ((ArrayList)obj_1).get(row);
                  }
                  else{
                     int[] data =  (int[])snpDesign.getDataPrimitive("Start",chrName);
                     if(data != null && map!= null)
                     {
                        columnData = getOrderData(((SoftHashMapExtension)map).getMap(),data,"Start");
                     }
                     map.put("Start", columnData);
                     return ((ArrayList)columnData).get(row);
                  }
               }
                  else
                  {
                     int[] start =  (int[])snpDesign.getDataPrimitive("Start",chrName);
                     return start[row];
                  }
               }
               else if (columnIds[col].equals("Stop"))
               {
                  // Stop is read by row index with no grouping.
                  int[] stop =  (int[])snpDesign.getDataPrimitive("Stop",chrName);
                  return stop[row];
               }
               else if (columnIds[col].equals("Description")){
                  // Descriptions of all rows sharing a gene name are joined with ", " without
                  // repeats: descriptions {x, y, z} for rows 0 and 2 of gene A show "x, z".
                  Object columnData = map.get("GeneName");
                  if(columnData != null)
                  {
                     Object obj_1 = map.get("Description");
                  if(obj_1 != null){
                     return ((ArrayList)obj_1).get(row);
                  }
                  else{
                     String[] data =  (String[])snpDesign.getDataPrimitive("Description",chrName);
                     if(data != null && map!= null)
                     {
                        columnData = getOrderData(((SoftHashMapExtension)map).getMap(),data,"Description");
                     }
                     map.put("Description", columnData);
                     return ((ArrayList)columnData).get(row);
                  }
                  }
                  else
                  {
                     String[] description =  (String[])snpDesign.getDataPrimitive("Description",chrName);
                     return description[row];
                  }
               }
               else if (columnIds[col].equals("Accession")){
                  // Accession and FeatureNum are loaded and grouped inside the cache's get; a
                  // missing Accession list or a short one gives "".
                  Object accessions = map.get("Accession");
                  return (accessions != null && ((ArrayList)accessions).size() > row)?((ArrayList)accessions).get(row):"";
               }
               else if (columnIds[col].equals("FeatureNum")){
                  Object featureNums = map.get("FeatureNum");
                  return featureNums != null ? ((ArrayList)featureNums).get(row): "";
               }
               else{
               return "";
               }
            }
            else {
               // SNPId and GeneName columns both show the distinct gene-name key for the row,
               // which is also the value looked up in the SNP id list for per-array cells.
               Object geneNames = map.get("GeneName");
               return (geneNames != null && ((ArrayList)geneNames).size() > row)?((ArrayList)geneNames).get(row):"";
            }
         }
         else //per-array attributes
         {
            Experiment exps = ws.getSelectedExperiment();
            //no selected experiment
            if (exps == null) {
               objLogger.error("Selected Experiment is null");
               // Every per-array failure returns a cell value object rather than a string, so
               // renderers of these columns get one type.
               return new AscnGenotypeCellValue("", false, false);
            }
            //array of this column is not selected
            if (!exps.isArraySelected(columnIds[col]) && columnNames[col].startsWith ("Genotype")) {
               return new AscnGenotypeCellValue("", false, false);
            }

            Object showLOHObj = ws.get(CGHWorkspaceKeys.LOH_FLAG);
            boolean showLOHResult = showLOHObj != null ? ((Boolean)showLOHObj).booleanValue():false;
            // Only the five known per-array column prefixes are served; any other name gives "".
            if(! columnNames[col].startsWith ("Genotype") && !columnNames[col].startsWith("LOG_RATIO") && !columnNames[col].startsWith("RC_LOG_RATIO") && !columnNames[col].startsWith("RED_INTENSITY_") && !columnNames[col].startsWith("GREEN_INTENSITY_"))
               {
               return "";
            }

            Object cachedColumn = map.get(columnNames[col]);

            // Finds which array a column belongs to. With five columns per array, design columns 4
            // and column 11 give (11 - 4) / 5 = 1, the second array; otherwise each array has one
            // column.
            int arrayForDesignNo = col - noOfDesignColumns;
            if(showSignalIntensity && showRefCorrectedLR)
               arrayForDesignNo = (col - noOfDesignColumns)/5 ;

            // First access to a per-array column loads its whole chromosome list and caches it
            // under the column name.
            if (cachedColumn == null) {
               AberrationResult abrResult = resultForDesign[arrayForDesignNo];

               SNPResult snpResult = abrResult.getSnpResult();
               // An array with no SNP result shows "NN" in its genotype column.
               if(snpResult == null && columnNames[col].startsWith ("Genotype"))
               {

                  return new AscnGenotypeCellValue("NN", false, false);
               }
               ArrayList dataArray = null;
               String genotypeReferenceId = snpResult.getGenotypeReferenceId();
               GenotypeReference genotypeReference = ws.getGenotypeReferences().getGenotypeReferenceWithId(genotypeReferenceId);
               try {
                  if(columnNames[col].startsWith ("Genotype")) {                 
                     dataArray = snpResult.get_ASCN_Genotypes(this.chrName);
                     }
                  else{
                     IMicroArrayWrapper iMicroArray = (IMicroArrayWrapper)abrResult.getMicroArray();
                     if(columnNames[col].startsWith("LOG_RATIO") || columnNames[col].startsWith("RC_LOG_RATIO"))
                     {
                        // Both log-ratio columns load the raw log ratios; the RC_ column name is
                        // stripped of "RC_" so both share one cache key.
                        boolean isRC = columnNames[col].startsWith("RC_");
                        String lrColName = isRC ? columnNames[col].substring(3) : columnNames[col];
                        dataArray = iMicroArray.getDataWithDoublyCutOptions("LogRatio", this.chrName,genotypeReference, 0);
                        
                        // The corrected list is stored under "RC_" + the LOG_RATIO column name, so
                        // loading either the LOG_RATIO or the RC_LOG_RATIO column fills it.
                        if(showRefCorrectedLR)
                        {
                           // The corrected list is built only when the reference genotypes have as
                           // many entries as the log ratios, since entries are paired by index.
                           ArrayList snpId = ((DesignWrapper) design).getDataWithDoublyCutOptions("SNPId", this.chrName, genotypeReference, 0);
                           ArrayList allele = genotypeReference.getData("UNCUT_ALLELE", snpId);
                           ArrayList genotype = genotypeReference.getData("GENOTYPE", snpId);
                           float sep = snpResult.getQcMetrics().getsep();
                           if(genotype.size() == dataArray.size())
                           {
                              ArrayList refCorrectedLR = new ArrayList(dataArray.size());
                              for(int i =0 ; i < genotype.size(); i++)
                              {
                                 String genotypeStr = (String)genotype.get(i);
                                 // Missing genotypes ("-", "--" or null) keep the raw log ratio.
                                 if(genotypeStr == null || genotypeStr.equalsIgnoreCase("-") || genotypeStr.equalsIgnoreCase("--"))
                                 {
                                    refCorrectedLR.add(dataArray.get(i));
                                 }
                                 else
                                 {
                                    // The first character of the reference allele is the test
                                    // character; the ratio is lowered by the QC sep value only
                                    // when that character occurs exactly once in the genotype.
                                    // With allele "AG" and sep 0.3, genotype "AB" turns 0.5 into
                                    // 0.2, while "AA" keeps 0.5.
                                    char homoChar = ((String)allele.get(i)).toCharArray()[0];
                                    int indexOfFirstOcc = ((String)genotype.get(i)).indexOf(homoChar);
                                    int indexOfLastOcc = ((String)genotype.get(i)).lastIndexOf(homoChar);
                                    if(indexOfFirstOcc != -1 &&  indexOfFirstOcc == indexOfLastOcc)
                                    {
                                       refCorrectedLR.add((Float)dataArray.get(i) - sep);
                                    }
                                    else
                                       refCorrectedLR.add(dataArray.get(i));
                                 }
                              } 
                              map.put("RC_"+lrColName, refCorrectedLR);
                              // When the list cannot be built, the RC column caches null and its
                              // cells fall through to "NN".
                              if(isRC)
                                 dataArray = refCorrectedLR;
                           }
                           else if(isRC)
                              dataArray = null;

                        }
                     }
                     else if(columnNames[col].startsWith("RED_INTENSITY")){
                        dataArray = iMicroArray.getDataWithDoublyCutOptions(iMicroArray.getSnpArray().getRedSignalColumnName(),this.chrName,genotypeReference, 0);
                     }
                     else if(columnNames[col].startsWith("GREEN_INTENSITY")){
                        dataArray = iMicroArray.getDataWithDoublyCutOptions(iMicroArray.getSnpArray().getGreenSignalColumnName(),this.chrName,genotypeReference, 0);
                     }
                  }
               }
               catch (Exception e) {
                  // A load failure leaves dataArray null, which is cached and later shown as "NN".
                  objLogger.error(new CGHException(1000, e));                  
               }

               // Caches the result, null included; a later get on a null entry goes to the cache's
               // own loader, which has no case for these keys and returns null.
               map.put(columnNames[col], dataArray);               
               //do cache here
               if(columnNames[col].startsWith ("Genotype")){  
                  // The SNP id list is read with option 0 when GET_ALL_DATA_WITH_DOUBLY_CUT is
                  // true and 1 otherwise, the same choice as the fallback below.
                  int idx = 0;
                  if(!(SNPConfig.getProperty("GET_ALL_DATA_WITH_DOUBLY_CUT",true))  )
                     idx = 1;

                  /* LOH related*/
                  if(showLOHResult)
                  {
                     List lohInterval = snpResult.get_LOH_Interval(this.chrName, true, false);
                     // LOH intervals are cached per column and chromosome, so switching
                     // chromosomes uses a different key.
                     map.put("LOH_INTERVAL_" + columnNames[col] + this.chrName, lohInterval);
                  }
                  /* LOH related Ends */

                     ArrayList snpIdsPerChrMap = ((DesignWrapper) design).getDataWithDoublyCutOptions("SNPId", this.chrName, genotypeReference, idx);                  
                  // One SNP id list is shared by all arrays under a single key; every array reads
                  // the same chromosome of the same design.
                  map.put("snpIdsPerChrMap", snpIdsPerChrMap);
               }

            }
            Object objAscResObj = map.get(columnNames[col]);
            if (objAscResObj != null) {
               ArrayList ascResultArray = (ArrayList)objAscResObj;
               // The list may have been dropped by the soft cache, or never stored if the first
               // column loaded was not a genotype column, so it is rebuilt here.
               ArrayList snpIdsList = (ArrayList)(map.get("snpIdsPerChrMap"));
               if(snpIdsList == null)
               {
                  SNPResult snpRes = resultForDesign[arrayForDesignNo].getSnpResult();
                  GenotypeReference genoRef = ws.getGenotypeReferences().getGenotypeReferenceWithId(snpRes.getGenotypeReferenceId());
                  int snpIdx = SNPConfig.getProperty("GET_ALL_DATA_WITH_DOUBLY_CUT",true) ? 0 : 1;
                  snpIdsList = ((DesignWrapper) design).getDataWithDoublyCutOptions("SNPId", this.chrName, genoRef, snpIdx);
                  map.put("snpIdsPerChrMap", snpIdsList);
               }
               // Column 0 gives the row's key, and its position in the SNP id list picks the entry
               // in this column's list; a key not found leads to "NN" below.
               int index = snpIdsList.indexOf((String)(getData(row,0)));
               if(index != -1)
               {
                  if(!columnNames[col].startsWith ("Genotype")){
                     return ascResultArray.get(index);
                  }
                  else
                  {
                     String genotypeStr = (String)ascResultArray.get(index);
                     // Blank genotypes are shown as "NN".
                     if(genotypeStr == null || genotypeStr.equals(""))
                        genotypeStr = "NN";
                     if(!showLOHResult)
                        return new AscnGenotypeCellValue(genotypeStr, false, false);
                     else
                     {
                        //LOH_INTERVAL
                        Object objLOH = map.get("LOH_INTERVAL_" + columnNames[col] + this.chrName);
                        // Column 3's value is parsed as the row's position for the LOH interval
                        // test.
                        int currPos = Integer.parseInt((String)getData(row, 3));
                        if(objLOH == null)
                           return new AscnGenotypeCellValue(genotypeStr, false, false);

                        List<Interval> interval = (List<Interval>)objLOH;
                        // Intervals are scanned in list order and the scan stops at the first
                        // interval lying past the position, so the list is expected in ascending
                        // order. With intervals (100,200) and (500,600), position 150 is inside,
                        // while 300 stops at the second interval and is outside.
                        for(Interval iter: interval)
                        {
                           if(currPos >= iter.begPos && currPos <= iter.endPos)
                              return new AscnGenotypeCellValue(genotypeStr, true, true);
                           else
                           {
                              // For an interval whose begin exceeds its end, the stop test uses
                              // the end position instead.
                              if(iter.begPos > iter.endPos)
                              {
                                 if(currPos < iter.endPos)
                                     break;
                              }
                              else if(currPos < iter.begPos)
                                 break;
                           }
                        }
                        return new AscnGenotypeCellValue(genotypeStr, false, false);
                     }

                  }
               }
               else
               {
                  // Rows with no SNP id match still report whether they fall in an LOH interval,
                  // with the second flag false.
                  if(!showLOHResult)
                     return new AscnGenotypeCellValue("NN", false, false);
                  else
                  {
                     //LOH_INTERVAL
                     Object objLOH = map.get("LOH_INTERVAL_" + columnNames[col] + this.chrName);
                     int currPos = Integer.parseInt((String)getData(row, 3));
                     if(objLOH == null)
                        return new AscnGenotypeCellValue("NN", false, false);

                     List<Interval> interval = (List<Interval>)objLOH;
                     for(Interval iter: interval)
                     {
                        if(currPos >= iter.begPos && currPos <= iter.endPos)
                           return new AscnGenotypeCellValue("NN", true, false);
                        else
                        {
                           if(iter.begPos > iter.endPos)
                           {
                              if(currPos < iter.endPos)
                                  break;
                           }
                           else if(currPos < iter.begPos)
                              break;
                        }
                     }
                     return new AscnGenotypeCellValue("NN", false, false);
                  }

               }

            } else {
               return new AscnGenotypeCellValue("NN", false, false);
            }
         }
      } catch(Exception e) {
         // Errors from any cell are logged and the cell falls back to "".
         objLogger.fatal(e.getMessage());
         objLogger.fatal("Error reading column "+ getColumnsNames()[col] +"(" +", " + row + "," + col + ")");
         objLogger.fatal("Reason:  columnNames == " + columnNames + "  resultForDesign == " + resultForDesign + "   noOfDesignColumns ==" + noOfDesignColumns + "   colIndex ===" + col + "  columnNames.length==" + columnNames.length);
      }
      return "";
   }


   /**
    * Returns no columns while the chromosome is missing from the design.
    */
   public String[] getColumnsNames() {
      if (chrIndex != -1 && columnNames != null)
      {
         return columnNames;
      }
      return new String[0];
   }
   
   /**
    * Answers from tempResult for rows below 1000 and columns it holds. The first request outside
    * that range waits for the background thread to finish, then discards both, so later calls use
    * the normal path.
    */
   private boolean shouldUseTempCache(int row, int col)
   {
      if(tempResult == null)
      {
         return false;
      }
      if(row < 1000 && col < tempResult.length)
      {
         return true;
      }
      if(thread != null)
      {
         objLogger.info("wait for thread started");         
         try
         {
            if(thread.isAlive())
               thread.join();
         }
         catch (InterruptedException e)
         {
            objLogger.error(new CGHException(1000, e).toString());            
         }
         thread = null;
         tempResult = null;
         objLogger.info("wait for thread end");
      }
      return false;
      
   }
   
   /**
    * Always returns an empty string; neither argument is read.
    */
   private Object getGreenSignalValue(int row, IMicroArray microArray) throws CGHException, IncompleteImportException {
      return "";
   }


   /**
    * Always returns an empty string; neither argument is read.
    */
   private Object getRedSignalValue(int row, IMicroArray microArray) throws CGHException, IncompleteImportException {
      return "";
  }

   public int getRowStart() {
      return 0;
   }


   /**
    * The row count is the number of distinct gene names for the chromosome; asking the cache for
    * "GeneName" also builds the gene-to-rows index that grouped columns need.
    */
   public int getRowCount() {
      if(tempResult != null)
      {
         return this.fixedCount;
      }
      if (chrIndex != -1 && map != null && design != null && (design instanceof DesignWrapper)) {
         Object geneNames = map.get("GeneName");
         return geneNames == null ? 0 : ((ArrayList)geneNames).size();
      }
      return 0;
   }


   /**
    * No columns are reported while the chromosome is missing, even if ids exist.
    */
   public int getColumnCount() {
      if (chrIndex != -1 && columnIds != null && columnIds.length > 0)
      {
         return columnIds.length;
      }
      return 0;
   }

   public String toString() {
      return "Cache: start row=" +0+ ", rowEndIndex=" + 0;
   }

   /**
    * Reloads the design lazily from its stored id after deserialization.
    */
   public Design getDesign()
   {
      if(design == null)
      {
         design = WorkSpace.getInstance ().getDesigns().getDesignById(serializedDesignId);
      }
      return design;
   }

   public int getChrIndex()
   {
      return chrIndex;
   }
   public boolean isShowSignalIntensity()
   {
      return showSignalIntensity;
   }
   public int getResultType()
   {
      return resultType;
   }

   /**
    * Turns per-row data into one value per gene name, following the order of the keys in map.
    * Position-like fields (Start, Stop, IsPseudoautosomal or the relabelled Start) take only the
    * first row of each gene, when the data holds ints. Other fields join the distinct values of
    * all the gene's rows with ", ". Returns an empty list for a null map.
    */
   public static ArrayList<String> getOrderData(LinkedHashMap <String,ArrayList<Integer>>map ,Object data,String fieldName)
   {
       ArrayList<String> dataArray = new ArrayList<String>();

       if(map == null)
          return dataArray;

       Set setGeneNames = map.keySet();
       ArrayList<String> geneNmArray = new ArrayList<String>();
       geneNmArray.addAll(setGeneNames);

       for(Iterator geneIter= geneNmArray.iterator();geneIter.hasNext();)
       {
          String keyGeneName = (String)geneIter.next();
          ArrayList<Integer> index = map.get(keyGeneName);
          // val collects the merged value for one gene; j tells the first row, which is added
          // without a separator.
          String val = "";
          int j=0;
          String valArray ;
          for(Iterator iter= index.iterator();iter.hasNext();)
          {
             boolean isPresent = false;
             if(fieldName.equals("Start") || fieldName.equals("Stop") || fieldName.equals("IsPseudoautosomal") || fieldName.equals(CGHMessages.getMessage(31641) ) )
             {
                if(data instanceof int[])
                {
                   val = getValue(data,(Integer)iter.next());
                   break;
                }
                else if(data instanceof ArrayList)
                {
                   ArrayList tempArray = (ArrayList)data;
                   if(tempArray != null && tempArray.size() > 0)
                   {
                      if(tempArray.get(0) instanceof Integer)
                      {
                       val = getValue(data,(Integer)iter.next());
                       break;
                      }
                   }
                }
             }
             if(j == 0)
             {
                Integer k = (Integer)iter.next();
                val+= getValue(data,k);
             }
             else
             {
                String data_str = getValue(data,(Integer)iter.next());
                valArray = val;
                // Existing values are split on commas and trimmed before comparing, so a value
                // already present is not added again; values that themselves contain commas are
                // compared piece by piece.
                String[] valStr = valArray.split(",");
                for(String valStri : valStr)
                {

                   if(data_str.equals(valStri.trim()))
                   {
                      isPresent = true;
                      break ;
                   }

                }
                if(!isPresent)
                   val+= ", " + data_str;
             }
             j++;
          }
          dataArray.add(val);
       }
       return dataArray;
   }

   /**
    * Converts element i of a list or of an int, float, double, boolean or String array to text;
    * any other data type gives "".
    */
   public static String getValue(Object data,int i)
   {

      String val = "";
      if(data instanceof ArrayList)
         val = ((ArrayList)data).get(i).toString();
      else if(data instanceof int[])
         val = ((int[])data)[i]+ "";
      else if(data instanceof float[])
          val = ((float[])data)[i]+ "";
      else if(data instanceof double[])
         val = ((double[])data)[i]+ "";
      else if(data instanceof boolean[])
         val = ((boolean[])data)[i]+ "";
      else if(data instanceof String[])
         val = ((String[])data)[i];

      return val;
   }

   /**
    * Soft-reference cache that reloads a few design columns for the current chromosome when their
    * entry is missing or has been cleared by the garbage collector. Loading GeneName also builds
    * the gene-to-rows index that grouped columns rely on.
    */
   private final class SoftHashMapExtension extends SoftHashMap
   {
      /**
       * Ordered index from each distinct gene name to the row indices where it occurs; rebuilt
       * each time GeneName is reloaded.
       */
      public LinkedHashMap<String,ArrayList<Integer>> map = null;

      private final SNPDesign designById;

      private SoftHashMapExtension(int i, Design design)
      {
         super(i);
         designById = ((DesignWrapper)design).getSnpDesign();
      }

      /**
       * Keys other than Accession, GeneName, FeatureNum and NumPMHits are never loaded here, so
       * they give null on a miss, and that null is also stored.
       */
      public Object get(Object key)
      {
         SoftReference rt = (SoftReference) hash.get(key);
         Object columnData = null;
         if(rt!=null)
         {
            columnData = rt.get();
         }
         if(rt ==null || columnData==null )
         {
            if(key!=null)
            {
               try
               {
                  // Accession is grouped per gene only if GeneName was loaded first; otherwise the
                  // raw per-row list is cached.
                  if("Accession".equals(key)){
                     columnData = designById.getData("Accession", chrName);
                     if(columnData!= null)
                     {
                        ArrayList data = (ArrayList)columnData;
                        if(map != null)
                        {
                           columnData = getOrderData(map,data, "Accession");
                        }
                     }
                  }
                  else if("GeneName".equals(key))
                  {
                     // For names {A, B, A} the index becomes A to {0, 2} and B to {1}, and the
                     // cached column is {A, B}.
                     columnData = designById.getData("GeneName", chrName);
                     if(columnData != null)
                     {
                        ArrayList geneNameArray = (ArrayList)columnData;
                        //gene name -> row indices, in order of first occurrence
                        map = new LinkedHashMap<String,ArrayList<Integer>>();
                        for(int i =0; i<geneNameArray.size(); i++)
                        {
                           String data = (String)geneNameArray.get(i);
                           if(!map.containsKey(data))
                           {
                              ArrayList<Integer> index = new ArrayList<Integer>();
                              map.put(data, index);
                           }
                           ArrayList index = map.get(data);
                           index.add(i);
                        }
                        Set geneNameSet = map.keySet();
                        ArrayList orderGeneNameArray = new ArrayList();
                        orderGeneNameArray.addAll(geneNameSet);
                         columnData = orderGeneNameArray;
                     }
                  }
                  else if("FeatureNum".equals(key))
                  {
                     columnData = designById.getData("FeatureNum", chrName);
                     if(columnData != null && map!= null)
                     {
                        columnData = getOrderData(map,columnData, "FeatureNum");
                     }
                  }
                  else if("NumPMHits".equals(key))
                  {
                     columnData = designById.getData("NumPMHits", chrName);
                     if(columnData != null)
                        numPMHitsLength = ((ArrayList)columnData).size();
                  }
               }
               catch (Exception e)
               {
                  // A failed load is logged and the null result is still stored.
                  objLogger.error(new CGHException(1000, e).toString());
                   e.printStackTrace();
               }
               put(key, columnData);
            }
         }
         return columnData;
      }

      public LinkedHashMap<String, ArrayList<Integer>> getMap()
      {
         return map;
      }
   }

   /**
    * Records the design id before default serialization, since the design itself is transient.
    */
   private void writeObject(ObjectOutputStream out)
   {
      try
      {
         serializedDesignId = design.getId();

         out.defaultWriteObject();
      }
      catch (IOException e)
      {
         objLogger.error(new CGHException(1000, e).toString());
      }
   }
   /**
    * Restores the disable-design-column flag into the workspace, then rebuilds the transient
    * design and cache from the stored id, so tables read back can load data again.
    */
   private void readObject(ObjectInputStream in) {
      try
      {
         in.defaultReadObject();
         WorkSpace ws = WorkSpace.getInstance();
         ws.set(CGHWorkspaceKeys.DISABLE_DESIGN_COLUMN_IN_TABLE, disableDesignCol);
         if(design == null)
         {
            design = ws.getDesigns().getDesignById(serializedDesignId);
         }
         if(map == null)
         {
            map =  new SoftHashMapExtension (0, design);
         }
      }
      catch (IOException e)
      {
         objLogger.error(new CGHException(1000, e).toString());
      }
      catch (ClassNotFoundException e)
      {
         objLogger.error(new CGHException(1000, e).toString());
         e.printStackTrace();
      }
   }

   /**
    * Cell value for per-array columns: the genotype text plus two LOH flags. Genotype cells inside
    * an LOH interval set both flags; "NN" cells inside an interval set only the first.
    */
   public static class AscnGenotypeCellValue implements Serializable
   {
      public String ascnGenotypeVal = "";
      public boolean isLOHIntervalProbe;
      public boolean isInInterval;

      public AscnGenotypeCellValue(String ascnGenotypeVal,
            boolean isLOHIntervalProbe, boolean isInInterval)
      {
         super();
         this.ascnGenotypeVal = ascnGenotypeVal;
         this.isLOHIntervalProbe = isLOHIntervalProbe;
         this.isInInterval = isInInterval;
      }

      /**
       * Renders as the genotype text alone.
       */
      public String toString()
      {
         return "" + ascnGenotypeVal;
      }
   }


}
