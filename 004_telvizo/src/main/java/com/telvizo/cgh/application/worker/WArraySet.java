/*
 * Fuses groups of microarrays, and the array designs behind them, into single combined arrays and
 * designs kept in the shared WorkSpace. doJob walks the design and array groups read from the
 * workspace. For each group it first makes sure a fused design exists: it merges the designs'
 * per-chromosome Start positions as one sorted stream, then copies every other column in that
 * merged order, either to binary files or through PersistenceManager when a database is used. It
 * then fuses the group's arrays by pulling their columns through the sparse map and attaching the
 * fused design, control probes, barcode and attributes, and registers the result in the workspace
 * and the current experiment. SNP parts held by wrapper designs and arrays are fused by recursive
 * calls under ids prefixed "SNP#", and fused arrays of new CGH versions are finally published
 * under ARRAYS_ERROR_MODEL.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.DesignWrapper;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayWrapper;
import com.telvizo.cgh.dal.entity.MicroArrays;
import com.telvizo.cgh.dal.entity.NonUniqueProbe;
import com.telvizo.cgh.dal.entity.NonUniqueProbeInfo;
import com.telvizo.cgh.dal.entity.NonUniqueProbes;
import com.telvizo.cgh.dal.entity.SNPDesign;
import com.telvizo.cgh.dal.entity.SNPMicroArray;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.SerializationUtil;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.ArrayDataUtil;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.Util;
import com.telvizo.labs.cgh.ArrayData;
import com.telvizo.labs.cgh.BadDesignException;
import com.telvizo.labs.cgh.transform.CentralizerGridFast;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.TreeSet;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Worker whose state is partly held in fields shared between doJob and the fusion helpers: the
 * workspace maps read at the start, the fused arrays collected across groups, the last fused
 * non-SNP design and a cached control-probe index list.
 */
public class WArraySet extends Worker {
    /**
	 * Logger for this class
	 */
	private static Logger logger = Logger.getLogger(WArraySet.class.getName());
    
    /**
     * Singleton workspace shared with the rest of the application; the input maps and flags are
     * read from it, and fused results are written back into it.
     */
    WorkSpace ws = WorkSpace.getInstance();
    /**
     * Group id to the list of MicroArray objects to fuse; doJob looks up the array list with the
     * same id as the design group it has just handled.
     */
    HashMap<String,ArrayList> fuseArrayMap = null;
    /**
     * Group id to the list of Design objects to be fused for that group; filled from
     * FUSE_DESIGN_MAP in doJob.
     */
    HashMap<String,ArrayList> fuseDesignMap= null;
    /**
     * Fused non-SNP arrays of new CGH versions, gathered across all groups; doJob publishes them
     * as a MicroArray[] under ARRAYS_ERROR_MODEL.
     */
    private ArrayList fusedMicroArrays = null;
    /**
     * Last non-SNP fused design built by either design fusion method; used in log messages by the
     * non-unique probe fusion.
     */
    private Design fusedDesign = null;
    /**
     * List read from the fused design's cpMap by fuseArrayCntrlProbes; it is loaded only while
     * null, so once read it is reused for every later array fused by this worker.
     */
    private ArrayList<IndexMap> tempCntrlArrayList = null;

    @Override
    public boolean doJob()
    {
    	logger.debug(CGHUtil.getDebugMsg(1130, "doJob..."));
    	// Both maps must be present for any fusion to run; if either is missing the loop is
    	// skipped, and an empty array is still published under ARRAYS_ERROR_MODEL below.
    	fuseDesignMap = (HashMap)ws.get(CGHWorkspaceKeys.FUSE_DESIGN_MAP);
		fuseArrayMap = (HashMap)ws.get(CGHWorkspaceKeys.FUSE_ARRAY_MAP);
		// Optional map from group id to a chosen name for the fused array; a null name lets
		// fuseArray build one from the input array names.
		LinkedHashMap duplicateNameMap = (LinkedHashMap)ws.get(CGHWorkspaceKeys.DUPLICATE_NAMES_MAP);
		fusedMicroArrays = new ArrayList();
		// Decides, once for the whole job, whether designs are fused through the database variant
		// or the binary-file variant.
		boolean isRDBMS = AbstractPersistenceType.getInstance().isRDBMS();
		if(fuseDesignMap!=null && fuseArrayMap!=null)
	    {
			Set d_entrySet = fuseDesignMap.entrySet();
	    	Iterator d_it = d_entrySet.iterator();
	    	while(d_it.hasNext())
	    	{
	    		Map.Entry pairs = (Map.Entry)d_it.next();
	    		String groupId = (String)pairs.getKey();
	    		ArrayList designs_list = (ArrayList)pairs.getValue();
	    		try {
		    		String [] d_names = new String[designs_list.size()];
		    		for(int i=0;i<d_names.length; i++)
		    		{
		    			d_names[i] = ((Design)designs_list.get(i)).getName();
		    		}
		    		// Looks up a fused design already built for this exact set of design names and
		    		// the first design's genome build; only when none exists are the designs fused
		    		// here, so a second run over the same designs reuses the earlier result.
		    		Design d = CGHUtil.getDesignForFusedArray(d_names, ((Design)designs_list.get(0)).getGenomeBuild());
					if(d == null)
					{
						if(isRDBMS)
						{
							fuseDesignOptimizedForRDBMS(designs_list, null, null,null);
						}
						else
						{
							fuseDesignOptimized(designs_list, null, null,null);
						}
					}
		    		String duplicateName = null;
		    		if(null != duplicateNameMap)
		    		{
		    			duplicateName = (String)duplicateNameMap.get(groupId); 
		    			logger.debug("## Array name from duplicate name map:[attribVal,name] ["+groupId+","+duplicateName+"]");
		    		}
		    		// Design fusion has to come first, because fuseArray looks the fused design up
		    		// by name and throws CGHException 101 when it is absent. A false result stops
		    		// the whole job with errorType 0 and leaves later groups unfused.
		    		if(!fuseArray(duplicateName,fuseArrayMap.get(groupId), null,null, false, null))
		    		{
		    			errorType = 0;
		    			return false;
		    		}
		    		try {
		    			// Flushes and clears the persistence session after each group, so objects
		    			// from one group are not held while the next runs; a failure here is
		    			// logged and the loop carries on.
		    			AbstractPersistenceType.getInstance().flushNClearSeesion();
					} catch (Exception e) {
						logger.error(new CGHException(1000,e));
						e.printStackTrace();
					}
				} catch (CGHException e) {
					errorType = 0;
		        	errorCode = e.getErrorCode();
					logger.error(e.getMessage());
					e.printStackTrace();
					return false;
				}
	    	}
	    }
    	// Both branches store a MicroArray[], so readers of ARRAYS_ERROR_MODEL get an empty array
    	// rather than null when nothing was fused.
    	if(fusedMicroArrays.size() > 0)
    	{
    		MicroArray[] fusedArrays = (MicroArray[])fusedMicroArrays.toArray(new MicroArray[0]);
    		ws.set(CGHWorkspaceKeys.ARRAYS_ERROR_MODEL, fusedArrays);
    	}
    	else
    	{
    		MicroArray[] fusedArrays = new MicroArray[0];
    		ws.set(CGHWorkspaceKeys.ARRAYS_ERROR_MODEL, fusedArrays);
    	}
    	return true;
    }
    
    /**
	 * Generate fused design name for the given designs. A fused design name is the concatenation of the individual design
	 * names with "/" as separator.
	 * 
	 * @param inputDesigns Array of individual designs
	 * @return generated name
	 */
    private String generateName(Design[] inputDesigns)
    {
    	// Delegates to the String[] overload, so the name is the sorted, de-duplicated design
    	// names joined by "/"; designs named B, A and B give "A/B".
    	String[] designNames = new String[inputDesigns.length];
    	for(int i=0; i<designNames.length; i++)
    	{
    		designNames[i] = inputDesigns[i].getName();
    	}
    	return generateName(designNames);
    }
    
    /**
	 * Fuse design.
	 * 
	 * @param designList 
	 *            List of individual designs to be fused. 
	 * @throws CGHException 
	 */
    private HashMap<String, ArrayList<IndexMap>> fuseDesignOptimized(ArrayList<Design> designList, Design fused_design, String fused_design_id, String flatFileName) throws CGHException
	{
    	
    	HashMap<String, ArrayList<IndexMap>> fusedDesignsMap = new HashMap<String, ArrayList<IndexMap>>();
    	
		// A design's position in annos is the design index stored in each IndexMap and used for
		// the per-design streams below. When no name is given it defaults to the joined design
		// names, and when no id is given it is the first design's unique id, an underscore and its
		// genome build; the SNP recursion passes both instead.
		Design[] annos = designList.toArray(new Design[0]);
		
		// Prepare the design name
		if (flatFileName == null)
			flatFileName = generateName(annos);
		logger.debug("FuseDesign() Begin Name: " + flatFileName+"]");
		// set ID from the first design
		if (fused_design_id == null)
			fused_design_id = CGHUtil.getUniqueId(annos[0])+"_"+annos[0].getGenomeBuild();
		
		// Any design of an old CGH version makes the fused design "3.0"; that choice decides
		// whether ControlProbes is merged, whether header names are stored and whether replicate
		// indexes are saved.
		String cghVer = getCghVerForFusedDesign(annos);
			
		//initialize data structures
		TreeSet<Object> allChromosomes = new TreeSet<Object>(new Comparator(){
				@Override
				public int compare(Object o1, Object o2) {
					String o1Str = o1.toString();
					String o2Str = o2.toString();
					if (o1Str.equals("chrX"))
						o1Str = "chr23";
					else if (o1Str.equals("chrY"))
						o1Str = "chr24";
					
					if (o2Str.equals("chrX"))
						o2Str = "chr23";
					else if (o2Str.equals("chrY"))
						o2Str = "chr24";
					
					// Comparing lengths first makes numeric suffixes order by value: "chr9" has 4
					// characters and "chr11" has 5, so chr9 comes first although "chr11" is
					// alphabetically smaller.
					if(o1Str.length()>o2Str.length())
					{
						return 1;
					}
					else if(o1Str.length()<o2Str.length())
					{
						return -1;
					}
					else
					{
						return (o1Str.compareTo(o2Str)); 
					}
				}

			});
		
		Object allChrNames = null;
		for (int ii = 0; ii < annos.length; ii++)
		{
			try {
				// Collects every design's chromosome list into the sorted set. The "_expanded"
				// suffix is removed from ids so an expanded design reads its base design's stored
				// data; any read failure ends the fusion with null before any fused file is
				// written.
				allChrNames = PersistenceManager.getReference().getValue("Design", annos[ii].getId().replaceAll("_expanded", ""), "ChrNames", null);
				ArrayList chrNamesArray = (ArrayList)allChrNames;
				allChromosomes.addAll(chrNamesArray);
			} catch (CGHException e) {
				e.printStackTrace();
				return null;
			}catch (IncompleteImportException e) {
				e.printStackTrace();
				return null;
			}
		}
		
		// New-version designs also carry a ControlProbes group, merged like a chromosome but kept
		// out of the start-row map and the replicate map.
		if(!CGHUtil.isOldVersion(cghVer))
    	{
    		allChromosomes.add("ControlProbes");
    	}
		//stores the starting position of each chromosome
		SortedMap<Integer, String> designChrStartRow = new TreeMap<Integer, String>();       
		//stores no. of spots in the fused design;
		int noOfDesignFeatures = 0;     
		//to store how many times a particular feaure is replicated
		HashMap<String, ArrayList> replicateIndexesMap = new HashMap<String, ArrayList>();       
		// One open stream per design for the column being read; _data holds each design's current
		// Start value, with Integer.MAX_VALUE marking a design that has no values left.
		DataInputStream[] inputFiles = new DataInputStream[annos.length];
		DataOutputStream writeFile = null;
		int[] _data = new int[annos.length];
		
		try {
			ArrayList replicateIndexList = null;
			// GC window sizes carried across chromosome passes and finally stored on the fused
			// design without their LocalGCPercent_ prefix.
			HashSet<String> allWindowSizesforGC = new HashSet<String>();
			for (Iterator<Object> chrIterator = allChromosomes.iterator(); chrIterator.hasNext();)
			{
				// Previous merged Start value on this chromosome, -1 before the first row; rows
				// sharing a start value are grouped into one replicate list.
				int preElementIndex  = -1;
				replicateIndexList = new ArrayList();
				// Per-design count of rows already taken on this chromosome; it becomes the second
				// value of each IndexMap, the row within that design.
				int[] annoIndex = new int[annos.length];
				String currentChromosome   = chrIterator.next().toString();
				if(!currentChromosome.equals("ControlProbes"))
				{
					// The chromosome begins at the number of rows merged for all earlier
					// chromosomes; if chr1 merged 3 rows, chr2 starts at row 3.
					designChrStartRow.put(noOfDesignFeatures, currentChromosome);
				}
				int nFiles = annos.length;
				// EndOfFile[i] false means design i must supply a fresh Start value on the next
				// pass; true means its current value is held, or the design is exhausted.
				boolean[] EndOfFile = new boolean[nFiles];
				
				// Format code read from the Start file header; each design's header overwrites it,
				// so the last design with a readable Start file sets the code written into the
				// fused Start file.
				int headerFormatType = -1;

				String fileName = null;
				int noOfFiles_EndReached = 0;
				for(int i=0; i<nFiles;++i)
				{
					fileName = SerializationUtil.getBinaryFileName(0, annos[i].getId().replaceAll("_expanded", ""), currentChromosome, "Start");
					// A design without a Start file for this chromosome, or with one that ends
					// before its header, is counted as finished from the outset.
					if(new File(fileName).exists())
					{
						inputFiles[i] = new DataInputStream(new BufferedInputStream(new FileInputStream(fileName)));
						try
						{
							headerFormatType = inputFiles[i].readInt();
						}
						catch(EOFException ee)
						{
							inputFiles[i] = null;
							EndOfFile[i] = true;
							noOfFiles_EndReached++;
						}
					}
					else
					{
						inputFiles[i] = null;
						EndOfFile[i] = true;
						noOfFiles_EndReached++;
						// MAX_VALUE keeps a finished design from ever holding the smallest value.
						_data[i] = Integer.MAX_VALUE;
						
					}
				}
				// The fused Start file uses the fused id and the same chromosome and column naming
				// as the input files.
				String startFileName = SerializationUtil.getBinaryFileName(0, fused_design_id, currentChromosome, "Start");

				writeFile = SerializationUtil.updateOutputStream(startFileName);
				writeFile.writeInt(headerFormatType);
				ArrayList<IndexMap> indexList = new ArrayList<IndexMap>();
				ArrayList<Integer> tempReplicationArray = new ArrayList<Integer>();
				int count = 0;
				int data = -1;
				// Snapshot of the designs that had no Start data at all; getSmallest skips them on
				// every pass, while designs that run out later are kept out by their MAX_VALUE
				// instead.
				boolean[] originalEndOfFile = EndOfFile.clone();
				
				
				
				// Merge of sorted streams: each pass refills only the designs whose value was
				// used, picks the smallest current value and emits it once for every design
				// holding it. For designs with starts 100,250 and 100,300 the output rows are
				// 100,100,250,300 from designs 0,1,0,1.
				while(true) // loop ends when all the Start files are exhausted.
				{
					for(int i=0; i<nFiles; i++)
					{
						if (!EndOfFile[i])
						{
							try
							{
								// Marked as held before the read; the emit loop resets it to false
								// only when this value is used, which is what keeps unused values
								// for later passes.
								EndOfFile[i] = true;
								_data[i] = inputFiles[i].readInt();
							}
							catch (EOFException eee)
							{
								EndOfFile[i] = true;
								noOfFiles_EndReached++;
								_data[i] = Integer.MAX_VALUE;
							}
						}
					}
					// Every design is exhausted: the chromosome's row count and last replicate
					// group are finished, the other columns are copied and the merge loop is left.
					if(noOfFiles_EndReached >= nFiles)
					{
						// count is the number of rows merged for this chromosome, ControlProbes
						// included, so the total feature count counts control probes too.
						noOfDesignFeatures += count;
						// Stores the last group of equal starts, which no later value has closed;
						// the contains check keeps it from being added twice.
						if (tempReplicationArray != null && !replicateIndexList.contains(tempReplicationArray))
						{
							replicateIndexList.add(tempReplicationArray);
						}
						if(!currentChromosome.equals("ControlProbes"))
							{
							logger.debug("Adding arraylist for chr "+currentChromosome+" of size "+replicateIndexList.size());
								replicateIndexesMap.put(currentChromosome, replicateIndexList);
							}
						writeFile.close();
						// Header names for the fused design's columns, later extended with GC
						// window sizes; Start is skipped in the copy because the merge already
						// wrote it.
						HashMap headerInfo = CGHUtil.getDesignHeaderInfo(cghVer);
						String[] headers = new String[headerInfo.size()];
						int count3 = 0;
						for (Iterator<String> keyIterator=headerInfo.keySet().iterator(); keyIterator.hasNext(); )
						{
							String key = keyIterator.next();
							headers[count3++] = key;
						}
						
						
						if(headers != null)
						{
							// keep only the GC window sizes common to all designs
							for (int ii=0;ii<annos.length;ii++)
							{
								// Intersection: the first design seeds the set and each later
								// design removes the sizes it does not list, so window sizes
								// {10,20} and {20,30} leave {20}.
								if(ii==0)
									allWindowSizesforGC.addAll(annos[ii].getAllWindowSizesforGC());
								else
								{
									ArrayList<String> tempWindowSizeList = annos[ii].getAllWindowSizesforGC();
									ArrayList<String> tempWindowSizeListToRemove = new ArrayList<String>();
									 boolean found = false;
									 for(Iterator<String> windowSizeIterator = allWindowSizesforGC.iterator();windowSizeIterator.hasNext();)
									 {
										 found = false;
										 String elem = windowSizeIterator.next();
										 for(int eleInd=0;eleInd<tempWindowSizeList.size();eleInd++)
										 {
											 if(elem.equals(tempWindowSizeList.get(eleInd)))
											 {
												 found = true;
												 break;
											 }
										 }
										 if(!found)
										 {
											 tempWindowSizeListToRemove.add(elem);
										 }
									 }
									 allWindowSizesforGC.removeAll(tempWindowSizeListToRemove);
								}
							}
							// Every kept size is given the LocalGCPercent_ prefix, which is how
							// its column is named among the headers to be copied.
							ArrayList<String> actualAllWindowSizesforGC = new ArrayList<String>();
							String windowSizeName = "";
							for(Iterator<String> windowSizeIterator = allWindowSizesforGC.iterator();windowSizeIterator.hasNext();)
							{
								windowSizeName = windowSizeIterator.next();
								if(!windowSizeName.startsWith("LocalGCPercent_"))
									actualAllWindowSizesforGC.add("LocalGCPercent_"+windowSizeName);
								else
									actualAllWindowSizesforGC.add(windowSizeName);
							}
							allWindowSizesforGC.clear();
							allWindowSizesforGC.addAll(actualAllWindowSizesforGC);
							ArrayList<String> headerList =new ArrayList<String>(Arrays.asList(headers));
							headerList.addAll(allWindowSizesforGC);
							headers = headerList.toArray(new String[0]);
						}
						
						
						for(int i=0; i<headers.length; i++)
						{
							if(headers[i].equals("Start"))
								continue;
							// For this header, closes the previous streams and opens each design's
							// column file for the chromosome, reading its format code; a design
							// without the file gets a null stream and contributes no values.
							for(int ii=0; ii<annos.length; ii++)
							{
								if (inputFiles[ii] != null)
									inputFiles[ii].close();
								inputFiles[ii] = null;
								fileName = SerializationUtil.getBinaryFileName(0, annos[ii].getId().replaceAll("_expanded", ""), currentChromosome, headers[i]);
								if(new File(fileName).exists())
								{
									inputFiles[ii] = new DataInputStream(new BufferedInputStream(new FileInputStream(fileName)));
									headerFormatType = inputFiles[ii].readInt();
								}
								else
								{
									inputFiles[ii] = null;
								}
							}

							writeFile = SerializationUtil.updateOutputStream(SerializationUtil.getBinaryFileName(0, fused_design_id, currentChromosome, headers[i]));
							writeFile.writeInt(headerFormatType);
							
							BufferedReader[] inputReadFiles = null;
							// Copies values in merged row order: for each IndexMap the next value
							// is read from that design's stream. A design's IndexMaps appear in
							// its own row order, so sequential reads stay aligned with its Start
							// rows.
							switch(headerFormatType)
							{
								// Format codes map to types: 0 int, 1 double, 2 newline-ended
								// text, 4 boolean, 5 long and 7 float; any other code leaves the
								// fused file holding only its header.
								case 0:
									for(int cnt=0;cnt<indexList.size();cnt++)
									{
										IndexMap indexedVal = indexList.get(cnt);
										if (inputFiles[indexedVal.designIndex]!=null)
											writeFile.writeInt(inputFiles[indexedVal.designIndex].readInt());
									}
									break;
									
								case 1:
									for(int cnt=0;cnt<indexList.size();cnt++)
									{
										IndexMap indexedVal = indexList.get(cnt);
										if (inputFiles[indexedVal.designIndex]!=null)
											writeFile.writeDouble(inputFiles[indexedVal.designIndex].readDouble());
									}
									break;
									
								case 2:
									// Text columns are read line by line through a reader layered
									// on each stream after the header int has already been
									// consumed.
									inputReadFiles = new BufferedReader[annos.length];
									for(int cnt=0;cnt<inputReadFiles.length;cnt++)
									{
										if (inputFiles[cnt] != null)
											inputReadFiles[cnt] = new BufferedReader(new InputStreamReader(inputFiles[cnt]));
									}
									for(int cnt=0;cnt<indexList.size();cnt++)
									{
										IndexMap indexedVal = indexList.get(cnt);
										if (inputReadFiles[indexedVal.designIndex]!=null)
											writeFile.writeBytes(inputReadFiles[indexedVal.designIndex].readLine()+"\n");
									}
									break;
									
								case 4:
									for(int cnt=0;cnt<indexList.size();cnt++)
									{
										IndexMap indexedVal = indexList.get(cnt);
										if (inputFiles[indexedVal.designIndex]!=null)
											writeFile.writeBoolean(inputFiles[indexedVal.designIndex].readBoolean());
									}
									break;
									
								case 5:
									for(int cnt=0;cnt<indexList.size();cnt++)
									{
										IndexMap indexedVal = indexList.get(cnt);
										if (inputFiles[indexedVal.designIndex]!=null)
											writeFile.writeLong(inputFiles[indexedVal.designIndex].readLong());
									}
									break;
									
								case 7:
									for(int cnt=0;cnt<indexList.size();cnt++)
									{
										IndexMap indexedVal = indexList.get(cnt);
										if (inputFiles[indexedVal.designIndex]!=null)
											writeFile.writeFloat(inputFiles[indexedVal.designIndex].readFloat());
									}
									break;
									
								default:
									break;
							}
							writeFile.close();
						}	
						
						for(int ii=0; ii<annos.length; ii++)
						{
							if (inputFiles[ii] != null)
								inputFiles[ii].close();
							inputFiles[ii] = null;
						}
						// Leaves the merge loop; the outer loop moves on to the next chromosome in
						// sorted order.
						break;
					}
					else
						data = getSmallest(_data, originalEndOfFile);

					// Each design holding the smallest value emits one row, so equal starts across
					// designs give several rows with the same value, in design order.
					for(int i=0; i<annos.length; i++)
					{
						if(_data[i] == data)
						{
							
							writeFile.writeInt(data);
							// Replicate grouping: rows with an equal start value share one list of
							// row positions within the chromosome; starts 100,100,250 give the
							// lists [0,1] and then [2].
							if(preElementIndex==-1)
							{
								preElementIndex = data;
								tempReplicationArray.add(count);
							}
							else if (preElementIndex== data)
							{
								tempReplicationArray.add(count);
							}
							else
							{
								// A new start value closes the previous group; groups on
								// ControlProbes are never stored.
								tempReplicationArray.trimToSize();
								if(!currentChromosome.equals("ControlProbes"))
									replicateIndexList.add(tempReplicationArray);
								tempReplicationArray = new ArrayList<Integer>();
								tempReplicationArray.add(count);
								preElementIndex= data;
							}
							count++;
							// Records which design and which of its rows fill this fused row, so
							// every other column can be copied in the same order.
							indexList.add(new IndexMap(i, annoIndex[i]++));
							// Asks this design for its next value on the next pass.
							EndOfFile[i] = false;
						}
					}
				} //while[True]
			} // for[allChromosomes]
			
			// collect the SNP designs to be fused separately
			ArrayList<Design> snpDesignList = new ArrayList<Design>();
			boolean isSNPDesign = false;
			// Designs wrapping a SNP part have those parts fused separately; an input that is
			// itself an SNPDesign marks this call as the SNP recursion, which then skips the UDF
			// entry and workspace registration.
			for(int i=0;i<designList.size();i++)
			{
				Design currDesign = designList.get(i);
				if(currDesign instanceof DesignWrapper)
				{
					snpDesignList.add(((DesignWrapper)currDesign).getSnpDesign());
				}
				else if(currDesign instanceof SNPDesign)
				{
					isSNPDesign = true;
				}
			}
			
			if(fused_design == null)
			{
				fused_design = new Design();
			}
			
			
			// Any SNP part turns the result into a DesignWrapper, replacing a design passed in,
			// and the SNP parts are fused under "SNP#" plus this id with the same name.
			if(snpDesignList.size()>0)
			{
				fused_design = new DesignWrapper();
				SNPDesign snpFusedDesign = new SNPDesign();
				((DesignWrapper)fused_design).setSnpDesign(snpFusedDesign);
				fuseDesignOptimized(snpDesignList, snpFusedDesign, "SNP#"+fused_design_id, flatFileName);
			}
			
			// Removes the LocalGCPercent_ prefix so the design keeps bare window sizes.
			ArrayList<String> allWindowSizesforGCAfterRemovePercent = new ArrayList<String>();
			for(Iterator<String> itr = allWindowSizesforGC.iterator();itr.hasNext();)
			{
				String elem = itr.next();
				String afterRemovePercentString = elem;
				if(elem.startsWith("LocalGCPercent_"))
				{
					afterRemovePercentString = elem.substring("LocalGCPercent_".length());
				}
				allWindowSizesforGCAfterRemovePercent.add(afterRemovePercentString);
			}
			fused_design.setAllWindowSizesforGC(allWindowSizesforGCAfterRemovePercent);
			fused_design.setId(fused_design_id);
			fused_design.setName(flatFileName);

			Object addDesignsToUDFFlag = ws.get(CGHWorkspaceKeys.IS_INVOKED_BY_ANALYSIS_WORKFLOW);
			// The UDF entry is made only for a non-SNP design and only when the analysis workflow
			// flag reads true.
			if(!isSNPDesign && (addDesignsToUDFFlag != null && (Boolean.valueOf(addDesignsToUDFFlag.toString())).booleanValue()))
			{
				CGHUtil.addUDFFusedDesignEntry(ws.getSelectedExperiment().getName(), fused_design_id);
			}

			// Persists the map from starting row to chromosome name built during the merge.
			PersistenceManager.getReference().setValue("Design" , fused_design_id, "ChrStartRow", designChrStartRow, null);
			
			fused_design.setCghVersion(cghVer);
			
			String[] headers = null;
			// Only old-version designs get their header names stored explicitly.
			if(CGHUtil.isOldVersion(cghVer))
			{
				HashMap headerInfo = CGHUtil.getDesignHeaderInfo(cghVer);
				headers = new String[headerInfo.size()];
				int count3 = 0;
				for (Iterator<String> keyIterator=headerInfo.keySet().iterator(); keyIterator.hasNext(); )
				{
					String key = keyIterator.next();
					headers[count3++] = key;
				}
				PersistenceManager.getReference().setValue("Design", fused_design_id, "HEADERNAMES", headers, null);
			}
			
			fused_design.setType(annos[0].getType());
			
			// Build and species come from the first design; if either is missing, fusion fails
			// with CGHException 21400 after the data files have already been written.
			String buildTemplate = annos[0].getGenomeBuild();
			String species = annos[0].getAttribute("species");
			if((buildTemplate==null) || (species==null))
			{
				throw new CGHException(21400);
			}
			fused_design.setGenomeBuild(buildTemplate);
			fused_design.setAttribute("species", species);
			
			fused_design.setFused(true);
			
			// The feature count is the total of merged rows across all chromosomes and
			// ControlProbes.
			fused_design.setNoOfFeatures(noOfDesignFeatures);
			
			if(!isSNPDesign)
			{
				ws.getDesigns().addDesign(fused_design);
				this.fusedDesign = fused_design;
			}
			
			// Runs after fusedDesign has been set for a non-SNP design, so the non-unique probe
			// log names this design; its own errors are only logged.
			fusingNonUniqueInfo4Design(annos, fused_design_id);
			
			logger.debug("Design fused successfully updating Workspace [Name: "+fused_design.getName()+"] [ID: "+fused_design.getId()+"]");
			
			// Replicate indexes, keyed by chromosome and excluding ControlProbes, are saved only
			// for new-version designs.
			if(!CGHUtil.isOldVersion(cghVer))
	    	{
				CGHUtil.setProgressMessage("Updating Replicated Indices...");
		    	if(null != replicateIndexesMap)
				{
					PersistenceManager.getReference().setValue("Design", fused_design_id , "REPLICATESINDEXES", replicateIndexesMap, null);
				}
				else
				{
					logger.error("Error Creating \"REPLICATESINDEXES\" for Fused Design [Name: "+fused_design.getName()+"]");
				}				
	    	}
		} catch (FileNotFoundException e) {
			// I/O errors are printed and the method still returns normally, so doJob goes on to
			// fuse the arrays.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		logger.debug("FuseDesign() END");
		return fusedDesignsMap;
	}
	
    /**
	 * Fuse NonUnique probe List
	 * 
	 * @param optimizeddesigns
	 * @param designId
	 */
    private void fusingNonUniqueInfo4Design(Design[] optimizeddesigns, String designId)
	{
    	// Failures while fusing non-unique probes are logged and swallowed, so they never abort
    	// design fusion.
    	try
		{
    		fuseNonUniqueProbes(optimizeddesigns, designId);
    	}
		catch(Exception e)
		{
			logger.error(new CGHException(1000, e));
		}
	}
	
	/**
	 * Fuse Non unique Probes for the list of input designs 
	 * @param designs
	 * @param designId
	 * @throws CGHException
	 */
	private void fuseNonUniqueProbes(Design[] designs, String designId) throws CGHException
	{
		// Adds every probe record of every design to one collection, with start and stop turned
		// into strings; designs without non-unique probes are skipped, and the collection is saved
		// under NONUNIQUEPROBES for the fused id even when it is empty.
		NonUniqueProbes fusedNonUniqueProbe = new NonUniqueProbes();
		for(int i=0;i<designs.length;i++)
		{
			NonUniqueProbes currentNonUniqueProbes = designs[i].getNonUniqueProbes();
			if(currentNonUniqueProbes == null)
			{
				continue;
			}
			HashMap currentNonUniqueProbeMap = currentNonUniqueProbes.getProbeMap();
			Set keySetOfProbe = currentNonUniqueProbeMap.keySet();
			Iterator probeKeys = keySetOfProbe.iterator();
			while(probeKeys.hasNext())
			{
				Object currentProbeKey = probeKeys.next();
				NonUniqueProbe currentNUP = (NonUniqueProbe)currentNonUniqueProbeMap.get(currentProbeKey);
				if(currentNUP != null)
				{
					LinkedList currentNUPInfoList = currentNUP.getAllProbeInfoList();
					for(int j=0;j<currentNUPInfoList.size();j++)
					{
						NonUniqueProbeInfo existingNUPInfo = (NonUniqueProbeInfo)currentNUPInfoList.get(j);
						fusedNonUniqueProbe.addProbe(existingNUPInfo.getProbeName(), existingNUPInfo.getChr(), existingNUPInfo.getStart()+"", existingNUPInfo.getStop()+"");
					}
				}
			}
		}
		PersistenceManager.getReference().setValue("Design", designId, "NONUNIQUEPROBES", fusedNonUniqueProbe, null);
		// Logs by name when a fused non-SNP design has been set on this worker, otherwise by the
		// given id.
		if(fusedDesign != null)
		{
			logger.debug("NonUnique Probes fused for Fused Design [Name: "+fusedDesign.getName()+"]");
		}
		else
		{
			logger.debug("NonUnique Probes fused for Fused Design [ID: "+designId+"]");	
		}
	}

	/**
	 * Get Smallest from the list of input design values
	 * @param _d
	 * @param endOfFile
	 * @return smallest value among the entries not marked as finished
	 */
	public static int getSmallest(int[] _d, boolean[] endOfFile)
	{
		// Starts at Integer.MAX_VALUE, which is also the result when every entry is flagged or the
		// array is empty; with _d {300,120,7} and endOfFile {false,false,true} the result is 120.
		int smallest = Integer.MAX_VALUE;

		for(int i=0; i<_d.length; i++)
		{
			if (!endOfFile[i])
			{
				if(_d[i] < smallest) smallest = _d[i];
			}
		}
		return smallest;
	}
	
	/**
	 * If the intra replicate flag is set then recreate the sparse map replicate info
	 * @param sparseMap
	 * @return update sparse map
	 */
	private ArrayList updateSparseMap(ArrayList sparseMap)
	{
		// Only when the intra-array replicate flag is true is the sparse map rebuilt, with Design
		// replicate handling off during the rebuild and on again after, and the flag written back
		// as true. The rebuilt map is read again from SPARSE_MAP and may be null, which fuseArray
		// checks.
		boolean isReplicateOption = ((Boolean)WorkSpace.getInstance().get(CGHWorkspaceKeys.INTRA_ARRAY_REP_CON_FOR_SPARSE)).booleanValue();
		if ( isReplicateOption ) // recalculate sparsemap replicate info in all (only if replicate checked)
		{
			Design.setReplicateOn(false);
			WSparseMapCreator.updateSparseMapForIntraReplicate();
			sparseMap = (ArrayList)ws.get(CGHWorkspaceKeys.SPARSE_MAP);
			WorkSpace.getInstance().set(CGHWorkspaceKeys.INTRA_ARRAY_REP_CON_FOR_SPARSE, Boolean.valueOf(true));
			Design.setReplicateOn(true);
		}
		return sparseMap;
	}
	
	/**
	 * create a new Array with a sequence of Rows that are the union of the rows from the list of arrays
	 * 
	 * For the fused arrays, the data is just gathered; no issues of replicates or miscenterd data are dealt with.
	 * 
	 * @param array_fused_name  the name of the new fused array
	 * @param microArrayList    the arrays to fuse
	 * @param fused_array       optional - the fused array to fill
	 * @param fused_array_id    optional - the id of the new fused array
	 * @param contactWithDesign whether extra design names are to be added for the fused design lookup
	 * @param designNames       design names of the non SNP arrays
	 * @throws CGHException 
	 */
	private boolean fuseArray(String array_fused_name, ArrayList microArrayList, MicroArray fused_array, String fused_array_id, boolean contactWithDesign, ArrayList<String> designNames) throws CGHException
	{
		CGHUtil.setProgressMessage("Fusing Array...");
		MicroArray[] arrays = null;
		String cghVer = null;
		
		// Input arrays are copied into arrays, whose order is later replaced by the order of the
		// sparse key.
		int totalMicroArray = microArrayList.size();
		arrays = new MicroArray[totalMicroArray];
		String[] microArraysName = new String[totalMicroArray];
		for(int i=0; i<microArraysName.length; i++)
		{
			arrays[i] = (MicroArray) microArrayList.get(i);
        	microArraysName[i] = arrays[i].getName();
		}
		
		// Sorted, de-duplicated array names joined by "/" serve as the fused name when none is
		// given.
		String microArrayNames = generateName(microArraysName);
		logger.debug("FuseArray() Begin [Name: "+microArrayNames+"]");
		
		ArrayList<SNPMicroArray> snpMicroArrayList = new ArrayList<SNPMicroArray>();
		ArrayList<String> designNameList = new ArrayList<String>();
		boolean isSNPArray = false;
		// Splits the inputs: wrappers contribute their SNP part, a bare SNPMicroArray marks this
		// call as the SNP recursion, and any other array adds its design name for the SNP design
		// lookup. Wrapper arrays add no design name.
		for(int i=0;i<microArrayList.size();i++)
		{
			MicroArray currArray = (MicroArray)microArrayList.get(i);
			if(currArray instanceof MicroArrayWrapper)
			{
				IMicroArray snpArray = ((MicroArrayWrapper)currArray).getSnpArray();
				if(snpArray instanceof SNPMicroArray)
					snpMicroArrayList.add((SNPMicroArray)snpArray);
			}
			else if(currArray instanceof SNPMicroArray)
			{
				isSNPArray = true;
			}
			else
				designNameList.add(currArray.getDesign().getName());
		}
		
		if(array_fused_name == null)
		{
			array_fused_name = microArrayNames;
		}
		if (fused_array == null)
		{
			fused_array = new MicroArray();
		}

		// SNP parts are fused first into an SNPMicroArray under "SNP#" names; when some inputs
		// have no SNP part, their design names are passed on so the SNP fused design is looked up
		// together with them.
		if(snpMicroArrayList.size()>0)
		{
			boolean hasNonSNPArrays = false;
			if(snpMicroArrayList.size() != microArrayList.size())
			{
				hasNonSNPArrays = true;
			}
			ArrayList<String> addExtraDesignNames = null;
			if(hasNonSNPArrays)
			{
				addExtraDesignNames = designNameList;
			}

			fused_array = new MicroArrayWrapper();
			SNPMicroArray snpFusedArray = new SNPMicroArray();
			((MicroArrayWrapper)fused_array).setSnpArray(snpFusedArray);
			// The wrapper's unique id also becomes the outer fused array's id, since
			// fused_array_id is no longer null below.
			fused_array_id = CGHUtil.getUniqueId(fused_array);

			fuseArray("SNP#"+array_fused_name,snpMicroArrayList,snpFusedArray, "SNP#"+fused_array_id, hasNonSNPArrays, addExtraDesignNames);


		}
		// if the arrays differ in polarity, use the configured default polarity
		cghVer = getCghVerForFusedArray(arrays);
		// Keeps the first array's Polarity when all arrays match it ignoring case; any difference
		// falls back to DEFAULT_POLARITY_VALUE, "1" when the property is unset, so arrays with 1,
		// 1 and -1 get the default.
		String polarity = arrays[0].getAttribute("Polarity");
		for (int ii = 0; ii < microArrayList.size(); ii++)
		{
			if (!polarity.equalsIgnoreCase(arrays[ii].getAttribute("Polarity")))
			{
				polarity = CGHUtil.getProperty("DEFAULT_POLARITY_VALUE", "1");
				break;
			}
		}
		
		
		fused_array.setName(array_fused_name);
		if(fused_array_id==null)
		{
			fused_array_id = CGHUtil.getUniqueId(fused_array);
		}
		
		String[] fileNames = new String[totalMicroArray];
		for(int i=0; i<microArrayList.size(); i++)
		{
			arrays[i] = (MicroArray) microArrayList.get(i);
			fileNames[i] = arrays[i].getFeFileName();
		}
		
		// The feature-extraction file name is built like the fused name: sorted, de-duplicated and
		// joined by "/".
		fused_array.setFeFileName(generateName(fileNames));
		fused_array.setId(fused_array_id);
		
		fused_array.setCghVersion(cghVer);
		
		Object addFuseArrayInUDFFlagVal = ws.get(CGHWorkspaceKeys.IS_INVOKED_BY_ANALYSIS_WORKFLOW);
		if(!isSNPArray && (addFuseArrayInUDFFlagVal != null && (Boolean.valueOf(addFuseArrayInUDFFlagVal.toString())).booleanValue()))
		{
			CGHUtil.addUDFFusedArrayEntry(ws.getSelectedExperiment().getName(), fused_array_id); 
		}

		//define attributes
		String contributingArrayNames = "";
		// Contributing names keep input order and duplicates, unlike the sorted fused name; arrays
		// B and A give "B/A".
		for(int i=0; i<microArrayList.size(); i++)
		{
			MicroArray sample = (MicroArray) microArrayList.get(i);
			if (contributingArrayNames.length() == 0)
				contributingArrayNames = sample.getName();
			else	
				contributingArrayNames = contributingArrayNames + "/" + sample.getName();
		}
		fused_array.setContributingArrays(contributingArrayNames);
		
		fused_array.setAttribute("Polarity", polarity);
		
		// Polarity "1" puts the genotype reference in Green Sample, any other value in Red Sample.
		if(!isSNPArray)
		{
			String GenotypeReferenceName = arrays[0].getGenotypeReferenceName();
			if(GenotypeReferenceName != null)
			{
				if(polarity.equalsIgnoreCase("1"))
		    	{
					fused_array.setAttribute("Green Sample", GenotypeReferenceName);
		    	}
		    	else
		    	{
		    		fused_array.setAttribute("Red Sample", GenotypeReferenceName);
		    	}
			}
		}
		
		fused_array.setAttribute("Model System", CGHMessages.getMessage(9002));
		fused_array.setAttribute("isMultiPack", "NO");
		
		fused_array.setAttribute("ManualQCFlag", "");
		
		//actually do the fusion
		String[] ids = (String[]) ws.get(CGHWorkspaceKeys.SPARSE_KEY);
		// SPARSE_KEY holds the design ids the current sparse map was built for; the map is rebuilt
		// when the key is missing or empty, or was built for another set of designs.
		String[] currentDesignIds = getDesignIDs(microArrayList);
		if(ids==null || ids.length==0 || !CGHUtil.isSameDesigns(ids, currentDesignIds))
		{
			logger.debug("Creating Sparse...");
			WSparseMapCreator.createSparseMap(currentDesignIds);
			ids = (String[]) ws.get(CGHWorkspaceKeys.SPARSE_KEY);
		}
		
		//set sparseMap here 
		ArrayList sparseMap = (ArrayList) ws.get(CGHWorkspaceKeys.SPARSE_MAP);
		if(sparseMap==null)
		{
			errorType = 0;
			logger.error("Sparse map is NULL");
			return false;
		}
		// Refreshes replicate information in the sparse map when the intra-array replicate option
		// is on.
		sparseMap = updateSparseMap(sparseMap);
		if(sparseMap==null)
		{
			errorType = 0;
			logger.error("Sparse map is NULL");
			return false;
		}
		
		//gather the data of the microArrays to merge
		HashMap arrayHeaderInfo = CGHUtil.getArrayHeaderInfo(cghVer);
    	// Array header info maps each column name to a type code used when the merged column is
    	// written; columnData holds one slot per input array for each column, and columnDataLists
    	// the merged values.
    	String[] headers = new String[arrayHeaderInfo.size()];
    	int count2=0;
    	for (Iterator<String> keyIterator=arrayHeaderInfo.keySet().iterator(); keyIterator.hasNext(); )
    	{
    		String key = keyIterator.next();
    		headers[count2++] = key;
    	}
    	Map columnData = new HashMap(headers.length);
    	Map columnDataLists = new HashMap(headers.length);
    	String header = null;
    	for(int i=0; i<headers.length; i++)
    	{
    		header = headers[i];
    		columnData.put(header, new Object[totalMicroArray]);
    		columnDataLists.put(header, new ArrayList());
    	}
    	
    	String[] designIDsSparsemap = new String[ids.length];
    	MicroArray mArray = null;
    	String genomeBuild = "";
    	Object logRatioObject = null;
    	// Reorders arrays to follow the sparse key, so slot j of every column and offset j of
    	// every sparse row refer to the same array; designIDsSparsemap gets the design names in
    	// that order.
    	for(int i=0;i<ids.length; i++)
    	{
    		mArray = getArrayWithDesignID(ids[i],microArrayList);
    		arrays[i] = mArray;
    		designIDsSparsemap[i] = arrays[i].getDesign().getName();
    	}
    	if(arrays.length>0)
    		genomeBuild = arrays[0].getDesign().getGenomeBuild();
    	logger.debug("Loading column data: BEGIN");
    	for (int i=0;i< totalMicroArray; i++)
    	{
	    	for(Iterator keyIterator=columnData.keySet().iterator(); keyIterator.hasNext(); )
	    	{
	    		String aHeader = (String)keyIterator.next();
	    		Object[] aData = (Object[])columnData.get(aHeader);
	    		// LogRatio is loaded centralized when the fuse normalization setting equals
	    		// message 12501, otherwise as unnormalized values widened to Double; a null result
	    		// stops the fusion with false.
	    		if(aHeader.equalsIgnoreCase("LogRatio"))
	    		{
	    			logRatioObject = ws.get(CGHWorkspaceKeys.FUSE_NORMALIZATION_KEY);
	    			if(logRatioObject != null && logRatioObject.toString().equalsIgnoreCase(CGHMessages.getMessage(12501)))
	    			{
	    				CGHUtil.setProgressMessage("Loading LogRatios (Applying Centralization (legacy))...");
		    			aData[i] = getCentralizedLogRatio(arrays[i]);
	    			}
	    			else
	    			{
	    				CGHUtil.setProgressMessage("Loading LogRatios...");
	    				try
						{
	    					ArrayList logRatioArray = new ArrayList();
	    					float[] logRatios = arrays[i].getUnNormalizedLogRatios(false, false);
	    					for(int  logRatioInd=0;logRatioInd < logRatios.length; logRatioInd++)
	    					{
	    						logRatioArray.add((double)logRatios[logRatioInd]);
	    					}
	    					aData[i] = logRatioArray;
	    				}
						catch (IncompleteImportException e)
						{
							logger.error("logratio for array is null: "+arrays[i].getName());
							return false;
						}
	    			}
	    			if(aData[i] == null)
	    			{
	    				logger.error("logratio for array is null: "+arrays[i].getName());
	    				return false;
	    			}
	    			logger.debug("HEADER# "+aHeader+" SIZE: "+((ArrayList)aData[i]).size());
	    		}
	    		else
	    		{
	    			// Other columns are loaded as returned, with a double[] boxed into a list of
	    			// Double; a failed load is logged and leaves that slot null, which the merge
	    			// treats as having no data.
	    			CGHUtil.setProgressMessage("Loading Microarray column data...",2);
	    			try
	    			{
	    				aData[i] = arrays[i].getData(aHeader);
	    				if (aData[i] instanceof double[])
						{
							ArrayList doubleArray = new ArrayList();
							double[] currentArray = (double[])aData[i];
							for(int arrayInd=0;arrayInd<currentArray.length;arrayInd++)
							{
								doubleArray.add(new Double(currentArray[arrayInd]));
							}
							aData[i] = doubleArray;
						}
	    				logger.debug("HEADER# "+aHeader+" SIZE: "+((ArrayList)aData[i]).size());
	    			}
	    			catch (CGHException e)
					{
						logger.error("Err fetching column "+aHeader+" from array: "+e.getMessage());
					}
					catch(IncompleteImportException e)
					{
						logger.error("Err fetching column "+aHeader+" from array: "+e.getMessage());
					}
	    			
	    		}
	    	}
    	}
		logger.debug("Loading column data: END");
		
	    // The merge appends to the lists held in columnDataLists in place; the file format is then
	    // chosen by version, Flat1D for new and Nested for old.
	    CGHUtil.setProgressMessage("Fusing array...");
    	//do the merge
    	mergeColumnData(sparseMap, columnData, columnDataLists);
    	
    	//set the file format according to the cgh version
		if (CGHUtil.isOldVersion(cghVer)) 
			fused_array.setFileFormat ("Nested");
        else 
        	fused_array.setFileFormat ("Flat1D");
		
		Design fusedArrayDesign = null;
		
		// In the SNP recursion with non-SNP inputs, the sparse design names are appended to the
		// caller's design-name list, which is changed in place, and the combined list names the
		// fused design to find.
		if(contactWithDesign)
		{
			if(isSNPArray && designNames != null)
			{
				for(int i=0;i<designIDsSparsemap.length;i++)
				{
					designNames.add(designIDsSparsemap[i]);
				}
				designIDsSparsemap = designNames.toArray(new String[0]);
			}
		}
		// The fused design must already exist for these names and build, which doJob ensures by
		// fusing designs first; otherwise the method throws CGHException 101.
		fusedArrayDesign = CGHUtil.getDesignForFusedArray(designIDsSparsemap, genomeBuild);
		if(null == fusedArrayDesign)
		{
			logger.error("Design not found for fused Array");
			throw new CGHException(101);
		}
		
		
		fused_array.setDesign(fusedArrayDesign);
        fused_array.setFused(true);
        
		String designId = fusedArrayDesign.getId();
		// The SNP recursion reads chromosome starts from the wrapper design's SNP part.
		if(isSNPArray && (fusedArrayDesign instanceof DesignWrapper))
		{
			designId = (((DesignWrapper)fusedArrayDesign).getSnpDesign()).getId();
		}
		if(!isSNPArray)
		{
			// Appends the fused array's name to the FUSING_ARRAY list in the workspace, starting a
			// new list when it is absent or empty.
			ArrayList<String> fusedMicroList = null;
			Object fusedArrayList = ws.get(CGHWorkspaceKeys.FUSING_ARRAY);
			if(fusedArrayList != null && ((ArrayList<String>)fusedArrayList).size() > 0)
			{
				System.out.println("One fused array is presend");
				fusedMicroList = (ArrayList<String>)fusedArrayList;
			}
			else
			{
				fusedMicroList = new ArrayList<String>();
			}
			fusedMicroList.add(fused_array.getName());
			ws.set(CGHWorkspaceKeys.FUSING_ARRAY, fusedMicroList);
		}
		
		//now set the proper data into the new MicroArray
		
		SortedMap chrStartRow = null;
		if(chrStartRow == null) {
			try {
				chrStartRow = new TreeMap();
				// Inverts the design's chromosome-to-start-index map into a map from start row to
				// chromosome, sorted by row; {chr1:0, chr2:1200} becomes {0:chr1, 1200:chr2}, with
				// each value turned into an Integer through its string form.
				HashMap chrStartIndexMap = (HashMap) PersistenceManager.getReference().getValue("Design", designId, "AllChrStartIndex", null);
				
				Iterator iter = chrStartIndexMap.keySet().iterator();		
				while(iter.hasNext()) {
					Object aKey = iter.next();
					String chrName = (String) aKey;		
					chrStartRow.put(Integer.valueOf(""+chrStartIndexMap.get(aKey)), chrName);	
				}				
			} catch (CGHException e) {
				logger.error("Design file does not contain chr column data "+e);
				throw new CGHException(30877);
			} catch (IncompleteImportException e) {
				logger.error("Design file does not contain chr column data "+e);
				throw new CGHException(30877);
			}
		}		
		
		fused_array.setData("ChrStartRow",chrStartRow);
		logger.debug("Setting fused column data to disk: BEGIN");
		// Writes each merged column with the type code from the array header info; control probes
		// are then copied in the fused design's cpMap order.
		for(Iterator keyIterator=columnDataLists.keySet().iterator(); keyIterator.hasNext(); )
    	{
    		String aHeader = (String)keyIterator.next();
    		ArrayList aData = (ArrayList)columnDataLists.get(aHeader);
    		fused_array.setData(aHeader,aData,((Integer)arrayHeaderInfo.get(aHeader)).intValue());
    		logger.debug("Header# "+aHeader+" SIZE: "+aData.size());
    	}
    	                
		logger.debug("Setting fused column data to disk: END");
        
		//put Control Probes.....
		fuseArrayCntrlProbes(headers, fused_array.getId(), arrays, fusedArrayDesign != null ?  fusedArrayDesign : fusedDesign);
		if(!isSNPArray)
		{
			logger.debug("Aray fused Successfully updating Workspace [Name: "+fused_array.getName()+"] [ID: "+fused_array.getId()+"]");
			ws.getMicroArrays().addMicroArray(fused_array);
		}
		StringBuffer bCodeFusedArray = new StringBuffer();
		
		// New versions join every input barcode with "/" in sparse key order, and a single missing
		// barcode leaves the fused array without any barcode; old versions get a generated unique
		// one.
		if(!CGHUtil.isOldVersion(cghVer))
    	{
			for(int i=0;i<arrays.length;i++)
			{
				String barCode = arrays[i].getBarCode();
				if(barCode == null || barCode.length() == 0)
				{
					logger.warn("Barcode for the Array was null or empty: id: "+arrays[i].getId());
					bCodeFusedArray = null;
					break;
				}
				else if(i == arrays.length - 1)
				{
					bCodeFusedArray.append(barCode);
				}
				else
				{
					bCodeFusedArray.append(barCode+"/");
				}
			}
    	}
    	else // for old versions generate a barcode
    	{
    		bCodeFusedArray.append(getBarCode());
    	}
		
		if(bCodeFusedArray != null && bCodeFusedArray.length() !=0)
		{
			fused_array.setAttribute("Barcode", bCodeFusedArray.toString());
			fused_array.setBarCode(bCodeFusedArray.toString());
			logger.debug("Setting Barcode for the fused Array :"+bCodeFusedArray.toString());
		}
		
    	logger.debug("Adding Fused Array to Current Experiment");
    	
		if(!isSNPArray)
		{
			ws.getSelectedExperiment().addArray(fused_array);
		}
		
		// Set the display color for the fused array
    	fused_array.setDisplayColor(Util.getOverlayColor().getRGB());
    	
    	
    	if(!isSNPArray)
    	{
    		// Source arrays are removed from the experiment only when
    		// REMOVE_SRC_AFTER_FUSE_FRM_EXPT is set to true.
    		Boolean flag = (Boolean) ws.get(CGHWorkspaceKeys.REMOVE_SRC_AFTER_FUSE_FRM_EXPT);
    		if(flag != null && flag.booleanValue() == true)
    		{
    			// remove the original arrays from the experiment
    			for(int i=0;i<arrays.length; i++)
    			{
    				ws.getSelectedExperiment().removeArray(arrays[i].getId());
    			}
    		}

    		// In database mode the fused array is saved with IS_FIRST_TIME set.
    		if(AbstractPersistenceType.getInstance().isRDBMS())
    		{
        		HashMap paramsMap = new HashMap();
				paramsMap.put("IS_FIRST_TIME", Boolean.valueOf(true));
    			PersistenceManager.getReference().setValue("MicroArray", fused_array.getId(), null, fused_array, paramsMap);	
    		}
    		
    		if(!CGHUtil.isOldVersion(cghVer))
    		{
    			logger.debug("Adding fusedMicroArray id: "+fused_array.getId()+" to list saved against ARRAYS_ERROR_MODEL");
    			fusedMicroArrays.add(fused_array);
    		}
    	}
		logger.debug("FuseArray() END");
		
		return true;
	}

	/**
	 * get a unique bar code for the fused array
	 */
	private String getBarCode()
	{
		// Builds prefix_counter, raising the counter from 1 until no workspace array has that
		// Barcode attribute; if prefix_1 and prefix_2 are taken, the result is prefix_3. The
		// prefix is the current time in milliseconds in the analysis workflow or when no UDF
		// virtual barcode is set, otherwise that value.
		int counter = 1;
		Object experimentNameFlag = null;
		
		String timeStamp = null;
		experimentNameFlag = ws.get(CGHWorkspaceKeys.IS_INVOKED_BY_ANALYSIS_WORKFLOW);
		if(experimentNameFlag != null && (Boolean.valueOf(experimentNameFlag.toString())).booleanValue())
		{
			timeStamp = Calendar.getInstance().getTimeInMillis()+"_";
		}
		else
		{
			if(ws.get(CGHWorkspaceKeys.UDF_VIRTUAL_BARCODE_VALUE)==null){
				timeStamp=Calendar.getInstance().getTimeInMillis()+"_";				
			}else
				timeStamp = (String)ws.get(CGHWorkspaceKeys.UDF_VIRTUAL_BARCODE_VALUE)+"_";
		}
		
		String barCode = timeStamp+counter;
		
		MicroArrays currentMicroarrys = WorkSpace.getInstance().getMicroArrays();
		MicroArray duplicateBarCodeArray[] = currentMicroarrys.getMicroArrayByAttribute("Barcode",barCode);
		
		while (duplicateBarCodeArray !=null && duplicateBarCodeArray.length > 0)
		{
			counter++;
			barCode = timeStamp+counter;
			duplicateBarCodeArray = currentMicroarrys.getMicroArrayByAttribute("Barcode",barCode);
		}
		
		return barCode;
	}
	
	/**
	 * Get the microarray with specific designId
	 * 
	 * @param designID
	 * @param inputList
	 * @return microArray
	 */
	private MicroArray getArrayWithDesignID(String designID, ArrayList inputList) {		
		// Returns the first array whose design id equals designID ignoring case, or null when none
		// matches.
		MicroArray microArray = null;
		MicroArray tempArray = null;
		for (int i=0; i<inputList.size(); i++) {
			tempArray = (MicroArray) inputList.get(i);
			if (tempArray.getDesign().getId().equalsIgnoreCase(designID))
			{
				return tempArray;
			}
		}
		return microArray;
	}
	
	/**
	 * Compute the centralized (legacy) log ratios for the microarray
	 * 
	 * @param ma - microArray to compute log ratios
	 * @return Object - list of Double log ratios, or null on error
	 */
	private Object getCentralizedLogRatio(MicroArray ma)
	{
		// Builds ArrayData from the array and runs centralize on it; the result is null when
		// ArrayData cannot be built or centralization fails.
		logger.debug("BEGIN: getCentralizedLogRatio()"+ma.getId());
		ArrayData data = null;
		
		logger.debug("BEGIN: Creating ArrayData for MicroArray: "+ma.getId());
		data = ArrayDataUtil.createArrayData(ma);
		if(data==null)
		{
			logger.error("Err Creating ArrayData for MicroArray: "+ma.getId());
			return null;
		}
		logger.debug("END: Creating ArrayData");
		
		logger.debug("Probes in ArrayData = "+data.getTotalNumOfProbes());
		
		Object result = null;
		
		logger.debug("calling centralize");
		result = centralize(data);
		logger.debug("centralize done");
	
		logger.debug("END: getCentralizedLogRatio()"+ma.getId());
		return result;
	}
	
	/**
	 * do the centralization transform on the input data. BinSize is taken from the workspace if set.
	 * 
	 * @param data
	 * @return list of Double log ratios, or null on error
	 */
	private ArrayList centralize(ArrayData data)
	{
		String msg  = null;
		
		// Argument slot 0 is set to 6 and, when CENTRALIZATION_BIN_SIZE is set, slot 4 to the bin
		// size; an IllegalAccessException from setArg returns null.
		CentralizerGridFast c = new CentralizerGridFast();
		c.setData(data);
		
		c._debugOn = true;
		
		try
		{
			c.setArg(0, (float) 6);
			Integer getBinSize = (Integer)ws.get(CGHWorkspaceKeys.CENTRALIZATION_BIN_SIZE);
			if(getBinSize != null)
			{
				c.setArg(4, getBinSize.intValue());
				msg = "binsize for ArraySet: "+getBinSize;
				logger.debug(msg);
			}
		} catch (IllegalAccessException e2)
		{
			logger.error(e2.getMessage());
			e2.printStackTrace();
			return null;
		}
		
		logger.debug("BEGIN c.transform()");
		// The transform status is only logged; the log ratios are read back from data either way.
		boolean tStatus = c.transform();
		logger.debug("END c.transform()");
		logger.debug("Centralization result="+tStatus);
		
		float[] logRatioData = null;
		ArrayList resultLR = new ArrayList();
		// Concatenates column 0 of each chromosome's log ratios, in chromosome order, as Doubles;
		// a BadDesignException returns null.
		int totalChromosomes = data.getNumOfChromosomes();
		for (int jj=0; jj<totalChromosomes; jj++)
		{
			try {
				logRatioData = data.getDataLogRatio(jj, 0);
				for (int ratioInd=0;ratioInd<logRatioData.length;ratioInd++)
				{
					resultLR.add(new Double((double)logRatioData[ratioInd]));
				}
			} catch (BadDesignException e1) {
				logger.error("Err fetching column data from arrayData: "+e1.getMessage());
				return null;
			}
		}
		
		return resultLR;
	}
	
	/**
	 * merge the data present in columnData map to the columnDataLists using the indices stored in the sparseMap.
	 * 
	 * @param sparseMap	list of array list which contains indices in column data to fill in. 
	 * @param columnData	column data
	 * @param columnDataLists
	 * 
	 * @return the filled column data lists
	 */
	private Map mergeColumnData(ArrayList sparseMap, Map columnData, Map columnDataLists)
	{
		// Each sparse row holds one offset per array in sparse key order, -1 meaning that array
		// has no row there. Every other offset j appends, for each column, that row of array j's
		// data; a row [5,-1] takes row 5 of the first array only, and [3,3] appends two values.
		Integer[] offsetList;
		Integer offset;
		ArrayList offsetArray;
		String DataType;
		logger.debug("Merging column data: BEGIN");
		for(int i=0; i<sparseMap.size(); i++) 
		{
			offsetArray = (ArrayList)sparseMap.get(i);
			offsetList = (Integer[]) offsetArray.toArray(new Integer[0]);
			for (int j=0; j<offsetList.length; j++)
			{
				offset = offsetList[j].intValue();
				if (offset.intValue() ==-1)
					continue;
				for(Iterator it2 = columnData.keySet().iterator(); it2.hasNext(); ) {
					DataType = (String)it2.next();
					Object[] aData = (Object[]) columnData.get(DataType);
					ArrayList aList = (ArrayList) columnDataLists.get(DataType);
					Object data = aData[j];
					ArrayList arrayList = null;
					// Two-dimensional column data is flattened row after row into one list before
					// the offset is applied.
					if (data!= null && (data instanceof Object[][]))
					{
						Object[][] tempNewFile = (Object[][])data;
						arrayList = new ArrayList();
						for(int ii=0;ii<tempNewFile.length;ii++)
						{
							arrayList.addAll(Arrays.asList(tempNewFile[ii]));
						}
					}
					else
					{
						arrayList = (ArrayList)data;
					}

					try{
						// An offset past the end appends a zero or empty value matching the type
						// of the list's first element; a missing or empty list appends nothing, so
						// that column gets fewer values.
						if (null==arrayList || arrayList.size() <= offset)
						{
							if(arrayList!=null && arrayList.size() >0)
							{
								Object firstValue = arrayList.get(0);
								if(firstValue instanceof Double)
									aList.add(new Double(0));
								else if(firstValue instanceof String)
									aList.add("");
								else if(firstValue instanceof Float)
									aList.add(new Float(0));
								else if(firstValue instanceof Integer)
									aList.add(new Integer(0));
							}

						}
						else
							aList.add(arrayList.get(offset));
					} catch (ArrayIndexOutOfBoundsException e) {
						// An out-of-bounds index appends an empty string in place of a value.
						aList.add("");
					}
					
				}
			}
		}
		logger.debug("Merging column data: END");
		return columnDataLists;	
	}
    
    
    /**
	 * Get the design ids for the input microArrays collection 
	 * 
	 * @param microArrayList
	 * @return string of designIds
	 */
    private String[] getDesignIDs(ArrayList microArrayList) { 
        // Uses each array's design identifier, prefixed with "SNP#" for SNP arrays to match the
        // ids given to SNP fused designs.
        String [] designIDs = new String[microArrayList.size()];
        MicroArray mArray = null;
        for(int i=0; i<designIDs.length;i++)
        {
        	mArray = (MicroArray) microArrayList.get(i);
        	designIDs[i] = mArray.getDesignIdentifier();
        	
        	if(mArray instanceof SNPMicroArray)
        		designIDs[i] = "SNP#"+designIDs[i];
        }
        return designIDs;
    }
    
    
    /**
 	 *	Create reference name for fused Array from the input list of attributeValues  
 	 * 
 	 * @param referenceArray
 	 * @return reference Array name
 	 */
 	private String generateName(String[] referenceArray)
 	{
 		// A TreeSet sorts the names and drops duplicates, and the trailing "/" is then deleted, so
 		// {"b","a","b"} gives "a/b".
 		TreeSet uniqueNameSet = new TreeSet();
 		for(int i=0; i<referenceArray.length; i++)
 		{
 			uniqueNameSet.add(referenceArray[i]);
 		}
 		StringBuffer name = new StringBuffer();

 		for(Iterator it = uniqueNameSet.iterator(); it.hasNext(); ) 
 		{
 			Object aS = it.next();
 			name.append(aS+"/");
 		}
 		return name.replace(name.lastIndexOf("/"), name.lastIndexOf("/")+1, "").toString();
 	}
 	
 	
 	/**
     * Get the cgh version for the fused design: "3.0" if any design is of an old version, otherwise "6.7"
     *  
     * @return cgh version
     */
    private String getCghVerForFusedDesign(Design[] annos) 
    {
    	String cghVerArray = "6.7";
    	for(int i = 0; i<annos.length; i++)
    	{
    		String versionOfAnno = annos[i].getCghVersion();
    		if(CGHUtil.isOldVersion(versionOfAnno))
    		{
    			cghVerArray = "3.0";
    			break;
    		}
    	}
    	return cghVerArray;
    }
    
    
    /**
     * Get the minimum version from the combination of old and new versions and 
     * set the same version for whole fused array
     *
     * @param arrays
     * @return cgh version
     */
    private String getCghVerForFusedArray(MicroArray[] arrays)
    {
    	// Starts from "6.7" and only moves down to a smaller new version, so the result never
    	// rises above 6.7: 7.0 and 6.5 give 6.5, and 7.0 alone gives 6.7. Any old-version array
    	// makes the result "3.0" at once.
    	String cghVerArray = "6.7";
    	final int arrlen = arrays.length;
    	for(int i = 0; i<arrlen; i++)
    	{
    		MicroArray morcom = arrays[i];
    		String versionOfAnno = morcom.getCghVersion();
    		//check version at array level 
    		if(CGHUtil.isOldVersion(versionOfAnno))
    		{
    			cghVerArray = "3.0";
    			break;
    		}
    		else
    		{
    			int compare = CGHUtil.compareCGHVersions(versionOfAnno,cghVerArray);
    			if(compare < 0)
    			{
    				cghVerArray = versionOfAnno;
    			}
    			continue;
    		}
    	}
    	return cghVerArray;
    }
    
    
    /**
	 * Fuse control probes for the specificied array
	 * 
	 * @param _header
	 * @param fused_microArrayID
	 * @param microArrays
	 * @param fusedDesignIn
	 */
	private void fuseArrayCntrlProbes(String[] _header, String fused_microArrayID, MicroArray[] microArrays, Design fusedDesignIn) 
	{
		int header_type = 2;
		Object nonNull = null;
		ArrayList[] dataList = null;
		int[] referenceArray = null;
		Object tempCntrlObj = null;
		ArrayList tempObj = null;
        
		// Reads the fused design's cpMap only while the cached list is null; a list read for an
		// earlier array is reused.
		if(tempCntrlArrayList == null)
		{
			tempCntrlObj =  readObjectControl("Design","cpMap",fusedDesignIn.getId());
			if(tempCntrlObj != null)
			{
				tempCntrlArrayList = (ArrayList)tempCntrlObj;
			}
		}
		
		if(tempCntrlArrayList != null && tempCntrlArrayList.size()>0)
		{
			try
			{
				// For each column, reads every array's control-probe values; the type code comes
				// from the first value of the first array: String 2, Integer 0, Long 5, Float 1,
				// Boolean 4, and 2 otherwise.
				int microArrStepSize = microArrays.length;
				for(int j=0;j<_header.length;j++)
				{
					header_type = 2;
					dataList = new ArrayList[microArrStepSize];
					referenceArray = new int[microArrStepSize];
					Arrays.fill(referenceArray, 0);
					for(int i=0;i<microArrStepSize;i++)
					{
						dataList[i] = (ArrayList)microArrays[i].getRawDataControlProbes(_header[j]);
						if(i==0)
						{
							nonNull = dataList[0].get(0);
	                		if(nonNull != null)
	                		{
	                			//determine the header_type by getting the instance of the object
	                			if(nonNull instanceof String)
	                			{
	                				header_type = 2;
	                			}
	                			else if(nonNull instanceof Integer)
	                			{
	                				header_type = 0;
	                			}
	                			else if(nonNull instanceof Long)
	                			{
	                				header_type = 5;
	                			}
	                			else if(nonNull instanceof Float)
	                			{
	                				header_type = 1;
	                			}
	                			else if(nonNull instanceof Boolean)
	                			{
	                				header_type = 4;
	                			}
	                		}
						}
					}
					tempObj = new ArrayList(tempCntrlArrayList.size());
					ArrayList designData = null;
					int designIndex = 0;
					IndexMap indexMapElem = null;
					// Walks the cpMap in order and takes, for each entry, the next unused value of
					// the array at its design index, with one cursor per array in referenceArray;
					// entries with indexes 0,1,0 take array 0 value 0, array 1 value 0, then array
					// 0 value 1.
					for(int t=0; t<tempCntrlArrayList.size(); t++)
					{
						indexMapElem = tempCntrlArrayList.get(t);
						designIndex = indexMapElem.designIndex;
						designData = dataList[designIndex];
						
						tempObj.add(designData.get(referenceArray[designIndex]));
						referenceArray[designIndex]++;
					}
					
					writeCntrlProbeObject(_header[j], fused_microArrayID,header_type,tempObj);
				}
			}
			catch(Exception e)
			{
				// Any failure is logged once and stops the remaining columns.
				logger.error("Fusing cotrol probes problem");
			}
		}
		else
		{
			logger.warn("No Control probes in Array were written for fused design: "+fusedDesignIn.getId());
		}
	}
	
	
	/**
	 * 
	 * write the input object to the corresponding fusedDesignArrays associated with controlProbes
	 * @param header
	 * @param fused_microArrayID
	 * @param header_type
	 * @param data
	 */
	private void writeCntrlProbeObject(String header,String fused_microArrayID,int header_type, ArrayList data)
    {
    	try
		{
			// Each type writes an empty array as the spike-in features and the values, as a typed
			// array, as the control probes; codes other than 0, 1, 2, 4 and 5 write nothing, and a
			// value of another class makes toArray fail and is logged.
			if(header_type == 2)
			{
				String[][] StrObjArrays = new String[2][];
				StrObjArrays[0] = new String[] {};
				StrObjArrays[1] = (String[])data.toArray(new String[0]);
				writeObjectSpiking("MicroArray",header,fused_microArrayID,StrObjArrays[0]);
				writeObjectControl("MicroArray",header,fused_microArrayID,StrObjArrays[1]);
			}
			else if(header_type == 0)
			{
				Integer[][] IntObjArrays = new Integer[2][];
				IntObjArrays[0] = new Integer[] {};
				IntObjArrays[1] = (Integer[])data.toArray(new Integer[0]);
				writeObjectSpiking("MicroArray",header,fused_microArrayID,IntObjArrays[0]);
				writeObjectControl("MicroArray",header,fused_microArrayID,IntObjArrays[1]);
			}
			else if(header_type == 5)
			{
				Long[][] LongObjArrays = new Long[2][];
				LongObjArrays[0] = new Long[] {};
				LongObjArrays[1] = (Long[])data.toArray(new Long[0]);
				writeObjectSpiking("MicroArray",header,fused_microArrayID,LongObjArrays[0]);
				writeObjectControl("MicroArray",header,fused_microArrayID,LongObjArrays[1]);
			}
			else if(header_type == 1)
			{
				Float[][] FloatObjArrays = new Float[2][];
				FloatObjArrays[0] = new Float[] {};
				FloatObjArrays[1] = (Float[])data.toArray(new Float[0]);
				writeObjectSpiking("MicroArray",header,fused_microArrayID,FloatObjArrays[0]);
				writeObjectControl("MicroArray",header,fused_microArrayID,FloatObjArrays[1]);
			}
			else if(header_type == 4)
			{
				Boolean[][] BooleanObjArrays = new Boolean[2][];
				BooleanObjArrays[0] = new Boolean[] {};
				BooleanObjArrays[1] = (Boolean[])data.toArray(new Boolean[0]);
				writeObjectSpiking("MicroArray",header,fused_microArrayID,BooleanObjArrays[0]);
				writeObjectControl("MicroArray",header,fused_microArrayID,BooleanObjArrays[1]);
			}
		}
		catch(Exception e)
		{
			logger.error(e);
			e.printStackTrace();
		}
    }
	
	
	/**
	 * Method for writing the input control probe objects
	 */
    
	private void writeObjectControl(String entityName,String propertyName,String id,Object obj) 
	{
		// In database mode only MicroArray and Design are written, under chromosome ControlProbes,
		// with DESIGN_STILL_FUSING set only for the duration of the call.
		boolean isRDBMS = AbstractPersistenceType.getInstance().isRDBMS();
		
		if (isRDBMS)
		{
			if(entityName.equals("MicroArray") || entityName.equals("Design"))
			{
				PersistenceManager pm = PersistenceManager.getReference();
				HashMap paramsMap = new HashMap();
				paramsMap.put("chromosome", "ControlProbes");
				try
				{
					paramsMap.put("DESIGN_STILL_FUSING", Boolean.valueOf(true));
					pm.setValue(entityName, id, propertyName, obj, paramsMap);
					paramsMap.remove("DESIGN_STILL_FUSING");
				} 
				catch (CGHException e1)
				{
					logger.error(e1);
				}
			}
			else
			{
				logger.warn("Didn't write column: "+propertyName);
				return;
			}
		}
		else
		{
			// In file mode MicroArray goes to the ControlProbes file of arrangement 1 and Design
			// to a property file of arrangement 0; the parent directory, cut at the last "/", is
			// created when needed before the object is serialized.
			File requiredFilePath = null;
			String requiredFileName = null;
			if(entityName.equals("MicroArray"))
			{
				requiredFileName = SerializationUtil.getBinaryFileName(1,id,"ControlProbes",propertyName);
			}
			else
			{
				if(entityName.equals("Design"))
				{
					requiredFileName = SerializationUtil.getBinaryFileName(0,id,propertyName);
				}
				else
				{
					logger.warn("Didnt write column: "+propertyName);
					return;
				}
			}
			requiredFilePath = new File(requiredFileName.substring(0, requiredFileName.lastIndexOf("/")));
			
			// create directory
			if(!requiredFilePath.exists())
			{
				requiredFilePath.mkdirs();
			}
		// write object to the file
			ObjectOutputStream oos = null;
	    	try
			{
	    		oos = new ObjectOutputStream(new FileOutputStream(new File(requiredFileName)));
	    		oos.writeObject(obj);
	    		oos.close();
			}
			catch(FileNotFoundException e)
			{
				e.printStackTrace();
			}
			catch(IOException e)
			{
				e.printStackTrace();
			}
		}
	}
    
	/**
	 * Method for writing the input spike-in feature objects
	 * 
	 * @param entityName
	 * @param propertyName
	 * @param id
	 * @param obj
	 */
private void writeObjectSpiking(String entityName,String propertyName,String id,Object obj)
{
		// Database mode writes under chromosome SPIKIN_FEATURES for any entity; file mode always
		// uses arrangement 1 and the SPIKIN_FEATURES folder.
		boolean isRDBMS = AbstractPersistenceType.getInstance().isRDBMS();
		if(isRDBMS )
		{
			PersistenceManager pm = PersistenceManager.getReference();
			HashMap paramsMap = new HashMap();
			paramsMap.put("chromosome", "SPIKIN_FEATURES");
				
			try 
			{
				paramsMap.put("DESIGN_STILL_FUSING", Boolean.valueOf(true));
				pm.setValue(entityName, id, propertyName, obj, paramsMap);
				paramsMap.remove("DESIGN_STILL_FUSING");
			} catch (CGHException e) {
				logger.error(e);
			}
		}
		else
		{
			File filePath = null;
			String bFileName = SerializationUtil.getBinaryFileName(1,id,"SPIKIN_FEATURES",propertyName);
			
			//create directory
			filePath = new File(bFileName.substring(0, bFileName.lastIndexOf("/")));
			if(!filePath.exists())
			{
				filePath.mkdirs();
			}
			//write object to the file
			ObjectOutputStream oos = null;
	    	try
			{
	    		oos = new ObjectOutputStream(new FileOutputStream(new File(bFileName)));
	    		oos.writeObject(obj);
	    		oos.close();
			}
			catch(FileNotFoundException e)
			{
				e.printStackTrace();
			}
			catch(IOException e)
			{
				e.printStackTrace();
			}
		}
}
	
	/**
     * read the stored control object for the given entity, property and id
     *
     * @return Object, or null if it could not be read
     */
	private Object readObjectControl(String entityName, String propertyName, String id)
    {
    	// Reads from persistence for MicroArray or Design in database mode, or deserializes the
    	// property file using arrangement 1 for MicroArray and 0 for Design; a read error or any
    	// other entity gives null.
    	boolean isRDBMS = AbstractPersistenceType.getInstance().isRDBMS();
		 Object obj = null;
    	if(isRDBMS)
    	{
    		if(entityName.equals("MicroArray") || entityName.equals("Design"))
    		{
    			PersistenceManager pm = PersistenceManager.getReference();
    			HashMap paramsMap = new HashMap();
				
				try
				{
					obj = pm.getValue(entityName, id, propertyName, paramsMap);
				} 
				catch (CGHException e1)
				{
					logger.error(e1);
				} catch (IncompleteImportException e) {
					logger.error(e);	
				}
    		}
			else
			{
				logger.warn("Didn't write column: "+propertyName);
				return obj;
			}
    	}
    	else
    	{
			String requiredFileName = null;
			int arrangement = 0;
			// get the appropriate file format for the entityName for reading
			if(entityName.equals("MicroArray"))
			{
				arrangement = 1;
			}
			else
			{
				if(entityName.equals("Design"))
				{
					arrangement = 0;
				}
				else
				{
					logger.warn("Didnt write column: "+propertyName);
					return obj;
				}
			}
			requiredFileName = SerializationUtil.getBinaryFileName(arrangement,id,propertyName);
			
			// read object from the file
			ObjectInputStream ois = null;
	    	try
			{
	    		ois = new ObjectInputStream(new FileInputStream(new File(requiredFileName)));
	    		obj = ois.readObject();
	    		ois.close();
			}
			catch(FileNotFoundException e)
			{
				e.printStackTrace();
			}
			catch(IOException e)
			{
				e.printStackTrace();
			}
			catch(ClassNotFoundException ce)
			{
				ce.printStackTrace();
			}
			return obj;
    	}
    	return obj;
    }
     /**
 	 * Fuse design when persisting to a database.
 	 * 
 	 * @param designList 
 	 *            List of individual designs to be fused. 
 	 * @throws CGHException 
 	 */
     private HashMap<String, ArrayList<IndexMap>> fuseDesignOptimizedForRDBMS(ArrayList<Design> designList, Design fused_design, String fused_design_id, String flatFileName) throws CGHException
 	{
     	// Database counterpart of fuseDesignOptimized: the same defaults, chromosome order and
     	// merge, but each chromosome's columns are read and written as whole lists through
     	// PersistenceManager, and failures are thrown rather than printed.
     	HashMap<String, ArrayList<IndexMap>> fusedDesignsMap = new HashMap<String, ArrayList<IndexMap>>();
     	
 		Design[] annos = designList.toArray(new Design[0]);
 		
 		// Prepare the design name
 		if (flatFileName == null)
 			flatFileName = generateName(annos);
 		logger.debug("fuseDesignOptimizedForRDBMS() Begin Name: " + flatFileName+"]");
 		// set ID from the first design
 		if (fused_design_id == null)
 			fused_design_id = CGHUtil.getUniqueId(annos[0])+"_"+annos[0].getGenomeBuild();
 		
 		String cghVer = getCghVerForFusedDesign(annos);
 			
 		//initialize data structures
 		PersistenceManager pm = PersistenceManager.getReference();
 		
 		TreeSet<Object> allChromosomes = new TreeSet<Object>(new Comparator(){
 				@Override
 				public int compare(Object o1, Object o2) {
 					String o1Str = o1.toString();
 					String o2Str = o2.toString();
 					if (o1Str.equals("chrX"))
 						o1Str = "chr23";
 					else if (o1Str.equals("chrY"))
 						o1Str = "chr24";
 					
 					if (o2Str.equals("chrX"))
 						o2Str = "chr23";
 					else if (o2Str.equals("chrY"))
 						o2Str = "chr24";
 					
 					if(o1Str.length()>o2Str.length())
 					{
 						return 1;
 					}
 					else if(o1Str.length()<o2Str.length())
 					{
 						return -1;
 					}
 					else
 					{
 						return (o1Str.compareTo(o2Str)); 
 					}
 				}

 			});
 		
 		Object allChrNames = null;
 		// nArray[ii] has slots for design ii's Start (0), Stop (1) and ProbeName (2) lists of the
 		// chromosome being merged.
 		ArrayList[][] nArray = new ArrayList[annos.length][];
 		
 		for (int ii = 0; ii < annos.length; ii++)
 		{
 			try {
 				allChrNames = pm.getValue("Design", annos[ii].getId().replaceAll("_expanded", ""), "ChrNames", null);
 				ArrayList chrNamesArray = (ArrayList)allChrNames;
 				allChromosomes.addAll(chrNamesArray);
 				nArray[ii] = new ArrayList[3];
 			} catch (CGHException e) {
 				e.printStackTrace();
 				// A failed chromosome-list read ends the fusion with null before anything is
 				// persisted.
 				return null;
 			}catch (IncompleteImportException e) {
 				e.printStackTrace();
 				return null;
 			}
 		}
 		
 		if(!CGHUtil.isOldVersion(cghVer))
     	{
     		allChromosomes.add("ControlProbes");
     	}
 		//stores the starting position of each chromosome
 		SortedMap<Integer, String> designChrStartRow = new TreeMap<Integer, String>();       
 		//stores no. of spots in the fused design;
 		int noOfDesignFeatures = 0;     
 		//to store how many times a particular feaure is replicated
 		HashMap<String, ArrayList> replicateIndexesMap = new HashMap<String, ArrayList>();       
 		// Per-design iterators over the Start list and, per header, over the column being copied,
 		// used in place of the file streams of the file variant.
 		Iterator[] startIterators = null;
 		Iterator[] nonStartIterators = null;
 		
 		int[] _data = new int[annos.length];
 		
 		try {
 			ArrayList replicateIndexList = null;
 			// One criteria map is reused for every query; its chromosome entry is replaced at the
 			// start of each chromosome pass.
 			HashMap chromosomeCriteria = new HashMap();
 			for (Iterator<Object> chrIterator = allChromosomes.iterator(); chrIterator.hasNext();)
 			{
 				ArrayList designVectorList = new ArrayList();
 				startIterators = new Iterator[annos.length];
 				nonStartIterators = new Iterator[annos.length];
 				int preElementIndex  = -1;
 				
 				replicateIndexList = new ArrayList();
 				
 				int[] annoIndex = new int[annos.length];
 				
 				String currentChromosome   = chrIterator.next().toString();
 				chromosomeCriteria.put("chromosome", currentChromosome);
 				if(!currentChromosome.equals("ControlProbes"))
 					designChrStartRow.put(noOfDesignFeatures, currentChromosome);
 				int nFiles = annos.length;
 				boolean[] EndOfFile = new boolean[nFiles];

 				Object startValObj = null;
 				ArrayList startValArr = null;
 				int noOfFiles_EndReached = 0;

 				//get Iterators for startValues
 				Object columnToFuse = null;
 				for(int i=0; i<nFiles;++i)
 				{
 					// A design whose Start value is missing, not a list, or empty counts as
 					// finished at once.
 					startValObj = pm.getValue("Design", annos[i].getId().replaceAll("_expanded", ""), "Start", chromosomeCriteria);
 					if (startValObj !=null && startValObj instanceof ArrayList)
 					{
 						startValArr = (ArrayList)startValObj;
 						nArray[i][0] = startValArr;
 						designVectorList.add(startValArr);
 						startIterators[i] = startValArr.iterator();
 						if(startValArr.size() < 1)
 						{
 							startIterators[i] = null;
 							EndOfFile[i] = true;
 							noOfFiles_EndReached++;
 						}
 					}
 					else
 					{
 						startIterators[i] = null;
 						EndOfFile[i] = true;
 						noOfFiles_EndReached++;
 						_data[i] = Integer.MAX_VALUE;
 					}
 				}
 				
 				// Merged Start values of this chromosome, saved with a single setValue once the
 				// merge ends.
 				ArrayList startVector = new ArrayList();
 				ArrayList<IndexMap> indexList = new ArrayList<IndexMap>();
 				ArrayList<Integer> tempReplicationArray = new ArrayList<Integer>();
 				
 				int count = 0;
 				int data = -1;
 				boolean[] originalEndOfFile = EndOfFile.clone();
 				// Same merge as the file variant: only designs whose value was used advance their
 				// iterator, and exhausted ones hold Integer.MAX_VALUE.
 				while(true) // loop ends when all the Start columns are exhausted.
 				{	
 					for(int i=0; i<nFiles; i++)
 					{
 						if (!EndOfFile[i])
 						{
 							if(startIterators[i]!=null && startIterators[i].hasNext())
 							{
 								EndOfFile[i] = true;
 								_data[i] = (Integer)startIterators[i].next();
 							}
 							else 
 							{
 								EndOfFile[i] = true;
 								noOfFiles_EndReached++;
 								_data[i] = Integer.MAX_VALUE;
 							}
 						}
 					}
 					if(noOfFiles_EndReached >= nFiles)
 					{
 						noOfDesignFeatures += count;
 						if (tempReplicationArray != null && !replicateIndexList.contains(tempReplicationArray))
 						{
 							replicateIndexList.add(tempReplicationArray);
 						}
 						if(!currentChromosome.equals("ControlProbes"))
 						{
 							logger.debug("Adding arraylist for chr "+currentChromosome+" of size "+replicateIndexList.size());
 							replicateIndexesMap.put(currentChromosome, replicateIndexList);
 						}
 						// Start is written only when the chromosome produced rows;
 						// DESIGN_STILL_FUSING is present in the criteria only for this call.
 						if(startVector!=null && startVector.size()>0)
						{
 							chromosomeCriteria.put("DESIGN_STILL_FUSING", true);
 							pm.setValue("Design", fused_design_id, "Start", startVector, chromosomeCriteria);
 							chromosomeCriteria.remove("DESIGN_STILL_FUSING");
						}
 						HashMap headerInfo = null;
 						String[] headers = null;
 						
 						headerInfo = CGHUtil.getDesignHeaderInfo(cghVer);
 						headers = new String[headerInfo.size()];
 						int count3 = 0;
 						for (Iterator<String> keyIterator=headerInfo.keySet().iterator(); keyIterator.hasNext(); )
 						{
 							String key = keyIterator.next();
 							headers[count3++] = key;
 						}
 						
 						ArrayList nonStartValVector = new ArrayList();
 						ArrayList headerVectorList = new ArrayList();
 						
 						// For each column other than Start, each design's list for the chromosome
 						// is fetched and read in IndexMap order, so row k of the fused column
 						// comes from the same design row as Start row k; a design whose list is
 						// missing or runs short contributes nothing.
 						for(int i=0;i < headers.length; i++)
 						{
 							nonStartIterators = new Iterator[annos.length];
 							nonStartValVector.clear();
 							headerVectorList.clear();
 							if(!headers[i].equals("Start"))
 							{
 								//for each design read the column of the current chromosome
 								for(int ii=0; ii<annos.length; ii++)
 								{
 									columnToFuse = pm.getValue("Design", annos[ii].getId().replaceAll("_expanded", ""), headers[i], chromosomeCriteria);
 									
 									if (columnToFuse!=null && columnToFuse instanceof ArrayList)
 									{
 										ArrayList columnValues = (ArrayList)columnToFuse;
 										// Keeps the ProbeName and Stop lists of each design in
 										// nArray alongside its Start list.
 										if("ProbeName".equals(headers[i]))
 										{
 											nArray[ii][2] = columnValues;
 										}
 										else if("Stop".equals(headers[i]))
 										{
 											nArray[ii][1] = columnValues;
 										}
 										headerVectorList.add(columnValues);
 										nonStartIterators[ii] = columnValues.iterator();
 										if(columnValues.size() < 1)
 										{
 											nonStartIterators[ii] = null;
 										}
 									}
 									else
 									{
 										nonStartIterators[ii] = null;
 									}
 								}
 								
 								nonStartValVector = new ArrayList();
 								for(int p = 0; p<indexList.size(); p++)
 								{
 									IndexMap indexedVal = indexList.get(p);
 									if(nonStartIterators[indexedVal.designIndex]!=null && nonStartIterators[indexedVal.designIndex].hasNext())
									{
										nonStartValVector.add(nonStartIterators[indexedVal.designIndex].next());
 									}
 								} // for [indexList]
 								// A column with no values for this chromosome is not written.
 								if(nonStartValVector != null && nonStartValVector.size()>0)
								{
									chromosomeCriteria.put("DESIGN_STILL_FUSING", true);
 									pm.setValue("Design", fused_design_id, headers[i], nonStartValVector, chromosomeCriteria);
									chromosomeCriteria.remove("DESIGN_STILL_FUSING");
								}
 								nonStartValVector.clear(); // done with the column writing
 							} // if loop for startcolumn
 						} // Headers
 						
 						for(int i=0; i<nonStartIterators.length; i++)
 						{
 							nonStartIterators[i] = null;
 						}
 						// Flushes and clears the session and requests garbage collection before
 						// the next chromosome, so one chromosome's column lists are not kept.
 						AbstractPersistenceType.getInstance().flushNClearSeesion();
 						System.gc();
 						break;
 					}
 					else
 						data = getSmallest(_data, originalEndOfFile);
 					
 					for(int i=0; i<nFiles; i++)
 					{
 						if(_data[i] == data)
 						{
 							startVector.add(data);
 							if(preElementIndex==-1)
 							{
 								preElementIndex = data;
 								tempReplicationArray.add(count);
 							}
 							else if (preElementIndex== data)
 							{
 								tempReplicationArray.add(count);
 							}
 							else
 							{
 								tempReplicationArray.trimToSize();
 								if(!currentChromosome.equals("ControlProbes"))
 									replicateIndexList.add(tempReplicationArray);
 								tempReplicationArray = new ArrayList<Integer>();
 								tempReplicationArray.add(count);
 								preElementIndex= data;
 							}
 							count++;
 							// Records the design and its row for this fused row, which the column
 							// copy above follows.
 							indexList.add(new IndexMap(i, annoIndex[i]++));
 							EndOfFile[i] = false;
 						}
 					}
 				} //while[True]
 			} // for[allChromosomes]
 			
 			// collect the SNP designs to be fused separately
 			ArrayList<Design> snpDesignList = new ArrayList<Design>();
 			boolean isSNPDesign = false;
 			for(int i=0;i<designList.size();i++)
 			{
 				Design currDesign = designList.get(i);
 				if(currDesign instanceof DesignWrapper)
 				{
 					snpDesignList.add(((DesignWrapper)currDesign).getSnpDesign());
 				}
 				else if(currDesign instanceof SNPDesign)
 				{
 					isSNPDesign = true;
 				}
 			}
 			
 			if(fused_design == null)
 			{
 				fused_design = new Design();
 			}
 			
 			
 			// Any SNP part turns the result into a DesignWrapper, and the SNP parts are fused
 			// recursively under "SNP#" plus this id.
 			if(snpDesignList.size()>0)
 			{
 				fused_design = new DesignWrapper();
 				SNPDesign snpFusedDesign = new SNPDesign();
 				((DesignWrapper)fused_design).setSnpDesign(snpFusedDesign);
 				fuseDesignOptimizedForRDBMS(snpDesignList, snpFusedDesign, "SNP#"+fused_design_id, flatFileName);
 			}
 			
 			
 			fused_design.setId(fused_design_id);
 			fused_design.setName(flatFileName);

 			Object addDesignsToUDFFlag = ws.get(CGHWorkspaceKeys.IS_INVOKED_BY_ANALYSIS_WORKFLOW);
 			if(!isSNPDesign && (addDesignsToUDFFlag != null && (Boolean.valueOf(addDesignsToUDFFlag.toString())).booleanValue()))
 			{
 				CGHUtil.addUDFFusedDesignEntry(ws.getSelectedExperiment().getName(), fused_design_id);
 			}

 			PersistenceManager.getReference().setValue("Design" , fused_design_id, "ChrStartRow", designChrStartRow, null);
 			
 			fused_design.setCghVersion(cghVer);
 			
 			String[] headers = null;
 			if(CGHUtil.isOldVersion(cghVer))
 			{
 				HashMap headerInfo = CGHUtil.getDesignHeaderInfo(cghVer);
 				headers = new String[headerInfo.size()];
 				int count3 = 0;
 				for (Iterator<String> keyIterator=headerInfo.keySet().iterator(); keyIterator.hasNext(); )
 				{
 					String key = keyIterator.next();
 					headers[count3++] = key;
 				}
 				PersistenceManager.getReference().setValue("Design", fused_design_id, "HEADERNAMES", headers, null);
 			}
 			
 			// Headers are set only for old versions, so only then are GC window sizes, here the
 			// union across designs, stored on the fused design.
 			if(headers != null)
 			{
				HashSet<String> allWindowSizesforGC = new HashSet<String>();
				for (int ii=0;ii<annos.length;ii++)
				{
					allWindowSizesforGC.addAll(annos[ii].getAllWindowSizesforGC());
				}
				fused_design.setAllWindowSizesforGC(new ArrayList<String>(allWindowSizesforGC));
					
					
				ArrayList<String> headerList =new ArrayList<String>(Arrays.asList(headers));
				headerList.addAll(allWindowSizesforGC);
				headers = headerList.toArray(new String[0]);
			}
 			
 			
 			fused_design.setType(annos[0].getType());
 			
 			String buildTemplate = annos[0].getGenomeBuild();
 			String species = annos[0].getAttribute("species");
			// A missing species is derived from the genome build before the check that throws
			// CGHException 21400.
			if (species == null && buildTemplate != null)
		    	species = CGHUtil.getSpeciesForDesign(buildTemplate);  //get species based on build template
 			if((buildTemplate==null) || (species==null))
 			{
 				throw new CGHException(21400);
 			}
 			fused_design.setGenomeBuild(buildTemplate);
 			fused_design.setAttribute("species", species);
 			
 			fused_design.setFused(true);
 			
 			fused_design.setNoOfFeatures(noOfDesignFeatures);
 			
 			// Non-unique probes are fused before fusedDesign is updated for this design.
 			fusingNonUniqueInfo4Design(annos, fused_design_id);
 			
 			if(!isSNPDesign)
 			{
 				ws.getDesigns().addDesign(fused_design);
 				this.fusedDesign = fused_design;
 			}
 			
 			// Saves the fused design object itself, with an empty property name.
 			PersistenceManager.getReference().setValue("Design", fused_design.getId(), "", fused_design, null);
 			
 			logger.debug("Design fused successfully updating Workspace [Name: "+fused_design.getName()+"] [ID: "+fused_design.getId()+"]");
 			
 			if(!CGHUtil.isOldVersion(cghVer))
 	    	{
 				CGHUtil.setProgressMessage("Updating Replicated Indices...");
 		    	if(null != replicateIndexesMap)
 				{
 					PersistenceManager.getReference().setValue("Design", fused_design_id , "REPLICATESINDEXES", replicateIndexesMap, null);
 				}
 				else
 				{
 					logger.error("Error Creating \"REPLICATESINDEXES\" for Fused Design [Name: "+fused_design.getName()+"]");
 				}				
 	    	}
 			
 			// A new transaction is begun once the design and its replicate indexes are stored.
 			AbstractPersistenceType.getInstance().beginTransaction();

 		} catch (IncompleteImportException e) {
 			// IncompleteImportException and any unexpected exception are wrapped in CGHException
 			// 1000, so failures here reach doJob and stop the job.
 			e.printStackTrace();
 			throw new CGHException(1000, e);
 		}
 		catch (CGHException e) {
 			e.printStackTrace();
 			throw e;
 		}
 		catch (Exception e) {
 			e.printStackTrace();
 			throw new CGHException(1000, e);
 		}
 		logger.debug("FuseDesignOptimizedForRDBMS() END");
 		return fusedDesignsMap;
 	}
}
