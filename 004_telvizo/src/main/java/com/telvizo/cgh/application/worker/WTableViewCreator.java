/*
 * Builds the data cache behind the horizontal table view and stores it in the workspace under
 * HORIZONTAL_TABLE_CACHE. doJob resolves the selected chromosome, experiment, design and array
 * pane, then picks the cache type. It stores an empty cache when there is nothing to show, and a
 * sparse cache across designs when selected arrays span several designs. Context 0 with a CGH
 * design gets a CGH or SNP cache, other contexts get an optimized cache, and context 5 gets a read
 * table built by getTable. When building fails, the error is logged, false is returned and the
 * stored cache is left as it was.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.Seq.DataObjects.AlignedReads;
import com.telvizo.Seq.DataObjects.SeqExperiment;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.Experiments;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.dal.entity.Track;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.components.CGHTableDataCache;
import com.telvizo.cgh.ui.components.OptimizedTableDataCache;
import com.telvizo.cgh.ui.components.SNPTableDataCache;
import com.telvizo.cgh.ui.components.SparseTableDataCache;
import com.telvizo.cgh.ui.components.TableDataCache;
import com.telvizo.cgh.util.CGHUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;

public class WTableViewCreator extends Worker {
	private static Logger objLogger=Logger.getLogger(WTableViewCreator.class.getName());

	boolean isCentralizationApplied=false;
	private WorkSpace workSpace = WorkSpace.getInstance();
	/**
	 * chrName is set at the start of each doJob and feeds the sparse, optimized and read-table
	 * caches. It is null when the build's chromosome list cannot be loaded.
	 */
	private String chrName;

	@Override
	public boolean doJob() {
		objLogger.debug(CGHUtil.getDebugMsg(1130,"doJob"));
		boolean result = false;
		// With no workspace instance nothing is built and result stays false.
		if(workSpace!=null) {
			chrName = getSelectedChrName(workSpace);

			Boolean isCentralized=(Boolean)workSpace.get(CGHWorkspaceKeys.CENTRALIZATION_FLAG);		
			if(isCentralized!=null)
				isCentralizationApplied=isCentralized.booleanValue();

			Experiments experiments=workSpace.getExperiments();
			if(experiments==null) {
				objLogger.fatal(CGHUtil.getDebugMsg(1010,"Experiments List is null."));
				logResult(false);
				return false;
			}

			// No experiments is not a failure: an empty cache is stored and true returned.
			if(experiments.size()==0)
			{
				objLogger.debug(CGHUtil.getDebugMsg(1010,"No Experiment found."));
				return createEmptyTableCache();				
			}

			Experiment currentExperiment=experiments.getSelectedExperiment();
			if (currentExperiment == null){
				objLogger.warn(CGHUtil.getDebugMsg(1010,"Selected Experiment is null."));
				logResult(createEmptyTableCache());
				return true;
			}
			// Context 5 takes the read-table branch below. A null APPLICATION_CONTEXT throws here
			// on unboxing.
			if( (Integer)workSpace.get(CGHWorkspaceKeys.APPLICATION_CONTEXT) != 5 ){
				String designId=(String)workSpace.get(CGHWorkspaceKeys.DESIGN_PANE);
				// When DESIGN_PANE is unset or names a design the experiment lacks, the
				// experiment's first design is chosen and written back, so later runs keep it.
				if (designId==null || !desinPresentInExpt(designId, currentExperiment)){
					String[] designIds=currentExperiment.getDesignIds();
					if(designIds==null||designIds.length==0) {
						objLogger.debug(CGHUtil.getDebugMsg(1010,"No array added to experiment."));
						logResult(createEmptyTableCache());
						return true;
					}
					designId=designIds[0];
					workSpace.set(CGHWorkspaceKeys.DESIGN_PANE,designId);
				}
				String arrayPaneSelection = (String)workSpace.get(CGHWorkspaceKeys.ARRAY_PANE);
				Object isArrayPaneEnabled = workSpace.get(CGHWorkspaceKeys.ASCN_FLAG);
				// The SNP tab survives only while ASCN_FLAG is true; otherwise the pane falls back
				// to NORMAL in the workspace too.
				if (arrayPaneSelection != null && arrayPaneSelection.equals(CGHWorkspaceKeys.SNP_TAB)){
					if(isArrayPaneEnabled == null  || ((Boolean)isArrayPaneEnabled).booleanValue() == false ){					    
						arrayPaneSelection = "NORMAL";
						workSpace.set(CGHWorkspaceKeys.ARRAY_PANE, arrayPaneSelection);
					}
				}
				// A null pane becomes NORMAL only locally; the workspace entry stays null.
				if (arrayPaneSelection==null)
					arrayPaneSelection="NORMAL";
				else if(arrayPaneSelection.equals(CGHWorkspaceKeys.SELECTED_ARRAYS)){
					// For selected arrays there are three outcomes. No designs falls back to
					// NORMAL, several designs build a sparse cache, and exactly one design
					// replaces designId so the single-design path below uses it.
					String[] designIds = currentExperiment.getDesignsForSelectedArrays();
					if (designIds == null || designIds.length == 0){
						arrayPaneSelection="NORMAL";
						workSpace.set(CGHWorkspaceKeys.ARRAY_PANE, arrayPaneSelection);
					}
					else if (designIds.length > 1){
						MicroArrayInfo[] arrays = currentExperiment.getSelectedArrays();
						if(arrays == null || arrays.length == 0){
							arrayPaneSelection="NORMAL";
							workSpace.set(CGHWorkspaceKeys.ARRAY_PANE, arrayPaneSelection);
						} else {
							objLogger.debug(CGHUtil.getDebugMsg(1010,"Calling SparseMatrix."));
							TableDataCache tableDataCache = null;
							objLogger.debug("Creating SparseTableDataCache");
							// The two arrays are parallel: index i holds the design for
							// designIds[i] and that design's selected arrays.
							Design[] desArray = new Design[designIds.length];
							MicroArrayInfo[][] maiArray = new MicroArrayInfo[designIds.length][];
							for (int i=0;i<desArray.length;i++){
								desArray[i] = workSpace.getDesigns().getDesignById(designIds[i]);
								maiArray[i] = currentExperiment.getSelectedArraysForDesign(designIds[i]);
							}
							try {
								tableDataCache = new SparseTableDataCache( desArray,maiArray,chrName);
							} catch (CGHException e) {
								objLogger.fatal(e);
								logResult(false);
								return false;
							} catch (IncompleteImportException e) {
								objLogger.fatal(new CGHException(1000,e));
								logResult(false);
								return false;
							}
							workSpace.set(CGHWorkspaceKeys.HORIZONTAL_TABLE_CACHE, tableDataCache);
							result = true;
							return result;
						}
					} else if (designIds.length == 1){
						designId=designIds[0];
					}
				}

				// Every pane value except the multi-design sparse case reaches this point.
				Design currentDesign=workSpace.getDesigns().getDesignById(designId);

				if(currentDesign!=null) {
					int modeContext = (Integer)workSpace.get(CGHWorkspaceKeys.APPLICATION_CONTEXT);
					TableDataCache tableDataCache = null;
					try {
						// Only context 0 with a design typed CGH, ignoring case, gets a CGH or SNP
						// cache; getType() must not be null. Every other case caches all of the
						// experiment's arrays for the design.
						if((0 == modeContext) && (currentDesign.getType().equalsIgnoreCase("CGH"))){
							objLogger.debug("Creating CGHTableDataCache");
							// When the analysis workflow invoked this and EXECUTE_WF_PER_ARRAY
							// reads "true" in any case, the cache is keyed by
							// WorkflowCMDController.serializedDesignId. Otherwise it uses the
							// current design's id. In both cases the SNP tab picks
							// SNPTableDataCache.
							Object objIsSerialized = workSpace.get(CGHWorkspaceKeys.IS_INVOKED_BY_ANALYSIS_WORKFLOW);
							if(objIsSerialized != null && (Boolean) objIsSerialized)
							{
								Object objAnalysisQueue = workSpace.get(CGHWorkspaceKeys.EXECUTE_WF_PER_ARRAY);
								if (objAnalysisQueue != null && Boolean.valueOf(objAnalysisQueue.toString())) {
									objLogger.debug("******************************* Store CGHTableDataCache of Design id = "+ WorkflowCMDController.serializedDesignId + " ****************");									
									if(CGHWorkspaceKeys.SNP_TAB.equals(arrayPaneSelection)){
										tableDataCache = new SNPTableDataCache(WorkflowCMDController.serializedDesignId);
									}else{
										tableDataCache = new CGHTableDataCache(WorkflowCMDController.serializedDesignId);
									}
								}else{
									if(CGHWorkspaceKeys.SNP_TAB.equals(arrayPaneSelection)){
										tableDataCache = new SNPTableDataCache(currentDesign.getId());	
									}else{
										tableDataCache = new CGHTableDataCache(currentDesign.getId());
									}						
								}
							}	
							else
							{
								if(CGHWorkspaceKeys.SNP_TAB.equals(arrayPaneSelection)){
									tableDataCache = new SNPTableDataCache(currentDesign.getId());
								}else{
									tableDataCache = new CGHTableDataCache(currentDesign.getId());
								}								
							}


						}

						else{
							objLogger.debug("Creating OptimizedTableDataCache");
							tableDataCache = new OptimizedTableDataCache(currentDesign, currentExperiment.getArraysForDesign(designId),chrName);

						}
						workSpace.set(CGHWorkspaceKeys.HORIZONTAL_TABLE_CACHE, tableDataCache);
						return true;
					} catch (CGHException e) {
						objLogger.fatal(e);
						logResult(false);
						return false;
					} catch (IncompleteImportException e) {
						objLogger.fatal(new CGHException(1000,e));
						logResult(false);
						return false;
					}
				}
				else	 {
					objLogger.warn(CGHUtil.getDebugMsg(1010,"Design not Found."));
					logResult(false);
					return false;
				}


			}else{ // context 5: table of sequencing reads



				// The cast requires the selected experiment in context 5 to be a SeqExperiment, or
				// it throws ClassCastException.
				SeqExperiment ge_Exp = (SeqExperiment)currentExperiment;

				TableDataCache tableDataCache = null;

				Track track = workSpace.getTracks().getTrack(ge_Exp.trackName);



				List<String> chromosomes = new ArrayList<String>();

				// If the track's chromosomes cannot be loaded, the error is printed and the list
				// stays empty, so the empty table below is used.
				try {
					chromosomes = Arrays.asList(track.getAllChromosomes());

				} catch (CGHException e) {
					e.printStackTrace();
				}catch (IncompleteImportException e) {
					e.printStackTrace();
				}



				// A chromosome the track does not list gives a table with no rows, columns or
				// headers.
				if(chromosomes.contains(chrName))
				{
					tableDataCache = getTable(ge_Exp,chrName);
				}else
				{

					tableDataCache= new TableDataCache("Worker Result",new String[0][0], 0, 0, 0, 0, new String[0],new String[0]);
				}
				workSpace.set(CGHWorkspaceKeys.HORIZONTAL_TABLE_CACHE, tableDataCache);
				result = true;


			}

		}
		// Only the context-5 path and the null-workspace path get here; every other path has
		// already returned.
		objLogger.debug(CGHUtil.getDebugMsg(1131,"doJob"));
		logResult(result);
		return result;
	}

	private void logResult(boolean result) {
		objLogger.debug(CGHUtil.getDebugMsg(1010,"WTableViewCreator returning "+result+". ("+"designPane ="+workSpace.get(CGHWorkspaceKeys.DESIGN_PANE)+", arrayPane = "+workSpace.get(CGHWorkspaceKeys.ARRAY_PANE)+")"));
	} 

	/**
	 * The cache has no rows, columns or headers, and the method always returns true so callers can
	 * return its result directly.
	 */
	private boolean createEmptyTableCache() {
		TableDataCache tableDataCache = new TableDataCache("Worker Result",new String[0][0], 0, 0, 0, 0, new String[0],new String[0]); 
		workSpace.set(CGHWorkspaceKeys.HORIZONTAL_TABLE_CACHE, tableDataCache);
		return true;
	}

	/**
	 * Maps the workspace's 1-based chromosome index onto the build's chromosome list. An index
	 * past the end is clamped, so 30 with 24 chromosomes gives the 24th. Returns null when the
	 * list cannot be loaded.
	 */
	public static String  getSelectedChrName( WorkSpace ws )
	{
		String strGenomeBuild = ws.getBuidName();

		String[] allChrArray = null;

		try {

			allChrArray = GenomeBuild.getAllChromosomes( strGenomeBuild );

		}catch (CGHException e) {
			e.printStackTrace();
		}catch (IncompleteImportException ex) {
			ex.printStackTrace();
		}

		if (allChrArray == null)
			return null;
		int iSelectedChrID = ws.getSelectedChrIndex();		
		if(iSelectedChrID > allChrArray.length ) //in case user selects the whole genome
			iSelectedChrID = allChrArray.length;
		return getChrName (iSelectedChrID , allChrArray);
	}

	/**
	 * iSelectedChrID must lie between 1 and the array length; 1 gives the first chromosome.
	 */
	public static String getChrName( int iSelectedChrID , String[] allChrArray ) {
		return allChrArray[iSelectedChrID-1];//substract 1 as all chromosomes array is 0 based
	}

	/**
	 * Design ids are compared with equals, and an experiment with no id list never contains the
	 * design.
	 */
	private boolean desinPresentInExpt( String desId, Experiment exp) {

		String[] desArray = exp.getDesignIds();
		if (desArray == null)
			return false;
		for (int i = 0 ; i < desArray.length ; i++) {
			if (desArray[i].equals(desId)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Builds one row per read, holding the id Read_n, the start, the end as start plus readLength,
	 * and the sequence. For example, start 1000 with readLength 36 gives End 1036. starts must
	 * hold at least as many entries as there are reads.
	 */
	private TableDataCache getTable(SeqExperiment ge_Exp, String chrName) {

		AlignedReads alignedReads = ge_Exp.alignedReads;
		// Reads are reloaded for chrName when none are held, or when the held ones have no starts,
		// or only empty starts, for this chromosome.
		if(alignedReads==null || alignedReads.readStarts.get(chrName)==null || (alignedReads.readStarts.get(chrName).size() == 0)){
			alignedReads = ge_Exp.getAlignedReads(chrName);
		}

		String[] headerColumn = getColumnNames();


		List<String> reads = ge_Exp.alignedReads.seqs;
		int rowCount = reads.size();
		int columnCount = headerColumn.length;
		Object[][] rowData = new Object[rowCount][columnCount];





		int index = 0;			


		int readLength = ge_Exp.readLength;

		List<Integer> starts = alignedReads.readStarts.get(chrName);

		for(String read : reads)
		{

			rowData[index] = new Object[headerColumn.length];

			String id = "Read_"+index; 


			rowData[index][0] = id;

			rowData[index][1] = starts.get(index);
			rowData[index][2] = starts.get(index)+readLength;

			rowData[index][3] = read;

			index++;				


		}

		return new TableDataCache(ge_Exp.name,rowData, 0, rowCount, 0, columnCount, headerColumn,headerColumn);

	}

	/**
	 * The column order matches the indexes 0 to 3 that getTable fills.
	 */
	private String[] getColumnNames() {
		String headerColumn[] ;
		headerColumn = new String[4];
		headerColumn[0] = "ID";
		headerColumn[1] = "Start";
		headerColumn[2] = "End";
		headerColumn[3] = "Sequence";
		return headerColumn;
	}

}
