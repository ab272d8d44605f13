/*
 * Builds a sparse map that aligns the rows of several array designs by start position and stores
 * it in the WorkSpace. createSparseMap walks the chromosomes in numeric order. For each chromosome
 * it merges the designs' ascending start positions, read from binary files or from the persistence
 * layer, into rows that hold each design's running row index, or -1 where that design has no row
 * at that start. When CACHE_SPARSE_MAP is set, the result can be taken from and put into the
 * SparseManager cache. updateSparseMapForIntraReplicate then either removes replicate entries and
 * renumbers the rows, or rebuilds the plain map when replicates no longer apply.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.common.SparseManager;
import com.telvizo.cgh.common.SparseWrapper;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.SerializationUtil;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeSet;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class WSparseMapCreator {

	private static Logger objLogger = Logger.getLogger(WSparseMapCreator.class
			.getName());

	public static boolean createSparseMap(String[] designArray) {
		WorkSpace cghWorkspace = WorkSpace.getInstance();
		// Returns false without touching the WorkSpace when there are no design ids or no
		// workspace.
		if (designArray == null || designArray.length == 0
				|| cghWorkspace == null)
			return false;

		SparseWrapper sparseWrapper = null;
		ArrayList sparseList = new ArrayList();

		try {
			// The cache is consulted only when the CACHE_SPARSE_MAP property is on; a cache error
			// is printed and the map is rebuilt.
			if (CGHUtil.getProperty("CACHE_SPARSE_MAP", false)) {
				sparseWrapper = SparseManager.getInstance().get(designArray);
			}
		} catch (CGHException e) {
			e.printStackTrace();
		}

		// A wrapper with a null or empty key counts as a cache miss.
		if (sparseWrapper == null || sparseWrapper.getSparseKey() == null
				|| sparseWrapper.getSparseKey().length == 0) {
			objLogger.info("creating  sparse map  ");
			// Orders chromosome names numerically: chrX and chrY compare as chr23 and chr24,
			// shorter names sort first, and names of equal length compare as text. For example
			// chr2 (4 chars) precedes chr10 (5 chars), and chr22 precedes chrX (as chr23). Names
			// that compare equal after the mapping, such as chrX and chr23, are kept only once by
			// the TreeSet.
			TreeSet chrSet = new TreeSet(new Comparator() {
				public int compare(Object chr1, Object chr2) {
					String chrObj1 = chr1.toString();
					String chrObj2 = chr2.toString();

					if (chrObj1.equals("chrX")) {
						chrObj1 = "chr23";
					} else if (chrObj1.equals("chrY")) {
						chrObj1 = "chr24";
					}
					if (chrObj2.equals("chrX")) {
						chrObj2 = "chr23";
					} else if (chrObj2.equals("chrY")) {
						chrObj2 = "chr24";
					}

					if (chrObj1.length() > chrObj2.length())
						return 1;
					else if (chrObj1.length() < chrObj2.length())
						return -1;
					else
						return chrObj1.compareTo(chrObj2);
				}
			});

			Design[] designs = new Design[designArray.length];
			for (int i = 0; i < designArray.length; i++) {
				designs[i] = cghWorkspace.getDesigns()
						.getDesignById(designArray[i]);
				try {

					// Collects the union of chromosome names over all designs; a failure for any
					// design aborts the build and returns false.
					chrSet.addAll(designs[i]
							.getUnReplicatedData("ChrName"));
				} catch (CGHException e) {
					e.printStackTrace();
					return false;
				} catch (IncompleteImportException cghExp) {
					objLogger.fatal(cghExp.toString());
					return false;
				}
			}

			DataInputStream dis[] = new DataInputStream[designArray.length];
			ArrayList currentArrayRowsTemp = new ArrayList();
			ArrayList currentArrayRows = new ArrayList();

			// Per-design row counters are never reset between chromosomes, so row indexes run on
			// across all chromosomes in the set's order.
			int[] arrayRows = new int[designArray.length];
			// Holds each design's current start position, with Integer.MAX_VALUE marking a design
			// that has no more starts for this chromosome.
			int[] values = new int[designArray.length];

			// --currentArrayRows must be marked in ascending order
			int minValue = 0;

            try {
                for (Iterator iterator = chrSet.iterator(); iterator.hasNext();) {
                    String chrName = iterator.next().toString();

                    currentArrayRowsTemp.clear();

                    // false means design i needs its next value read; true means its value still
                    // waits for a match or the design is exhausted. A fresh array per chromosome
                    // makes every present design read on the first pass.
                    boolean[] toReading = new boolean[designArray.length];

                    // Counts exhausted designs; the merge for a chromosome stops when it equals
                    // the number of designs.
                    int endOfRows = 0;
                    if (!AbstractPersistenceType.getInstance().isRDBMS()) {
                        for (int i = 0; i < designArray.length; i++) {
                            // A design without a binary Start file for this chromosome is treated
                            // as having no rows there.
                            String fileName = SerializationUtil.getBinaryFileName(0, designArray[i], chrName, "Start");
                            File f = new File(fileName);

                            if (f.exists()) {
                                dis[i] = new DataInputStream(new BufferedInputStream(new FileInputStream(fileName)));
                                // The first int of each file is read and discarded before the
                                // start values.
                                dis[i].readInt();
                            } else {
                                dis[i] = null;
                                toReading[i] = true;
                                endOfRows++;
                                values[i] = Integer.MAX_VALUE;
                            }
                        }

                        // Merges the designs' ascending start lists: each pass emits one row in
                        // which every design at the smallest start gets its next row index and the
                        // rest get -1. For example, starts A=[100,200] and B=[100,150] yield rows
                        // [0,0], [-1,1], [1,-1], after which both are exhausted and the loop
                        // breaks.
                        do {
                            for (int i = 0; i < designArray.length; i++) {

                                if (!toReading[i]) {
                                    try {
                                        // Set before the read so that an exhausted design is never
                                        // read again on later passes.
                                        toReading[i] = true;
                                        values[i] = dis[i].readInt();
                                    } catch (EOFException eofEx) {
                                        endOfRows++;
                                        values[i] = Integer.MAX_VALUE;
                                    }
                                }
                            }

                            if (endOfRows == designArray.length)
                                break;

                            minValue = getSmallest(values);

                            ArrayList sparseRow = new ArrayList();

                            for (int i = 0; i < designArray.length; i++) {
                                if (values[i] == minValue) {
                                    sparseRow.add(Integer.valueOf(arrayRows[i]++));
                                    toReading[i] = false;
                                } else
                                    sparseRow.add(Integer.valueOf(-1));
                            }
                            sparseList.add(sparseRow);
                        } while (true);
                        // Streams are closed once the chromosome is merged, before moving on.
                        for (int i = 0; i < designArray.length; i++) {
                            if (dis[i] != null)
                                dis[i].close();
                        }
                        // Skips the database path below, which covers the same chromosome when the
                        // persistence layer is relational.
                        continue;
                    }
                    PersistenceManager p = PersistenceManager.getReference();
                    for (int i = 0; i < designArray.length; i++) {
                        HashMap params = new HashMap();
                        params.put("chromosome", chrName);
                        ArrayList arrayList = null;
                        try {
                            // A lookup failure is ignored and treated like an empty result.
                            arrayList = (ArrayList) p.getValue(Design.class.getSimpleName(), designArray[i], "Start", params);
                        } catch (CGHException ex) {
                        } catch (IncompleteImportException ex) {
                        }
                        if (arrayList != null && arrayList.size() > 0)
                            currentArrayRows.add(arrayList);
                        else {
                            toReading[i] = true;
                            values[i] = Integer.MAX_VALUE;
                            endOfRows++;
                            // An empty placeholder keeps list positions aligned with design
                            // indexes.
                            currentArrayRows.add(new ArrayList());
                        }
                    }


                    // One iterator per design, in design order, so iterators.get(i) belongs to
                    // design i.
                    ArrayList iterators = new ArrayList();
                    for (Iterator iter1 = currentArrayRows.iterator(); iter1.hasNext(); ) {
                        ArrayList arr = (ArrayList) iter1.next();
                        iterators.add(arr.iterator());
                    }
                    do {
                        for (int i = 0; i < designArray.length; i++) {

                            if (!toReading[i]) {
                                toReading[i] = true;
                                Iterator iter1 = (Iterator) iterators.get(i);
                                if (iter1.hasNext()) values[i] = ((Integer) iter1.next()).intValue();
                                else {
                                    endOfRows++;
                                    values[i] = Integer.MAX_VALUE;
                                }
                            }
                        }
                        if (endOfRows == designArray.length) {
                            // Resetting the list keeps position i matched to design i for the next
                            // chromosome; without it the next chromosome's lists would be appended
                            // after this one's and the iterators would read stale data.
                            currentArrayRows = new ArrayList();
                            break;
                        }
                        minValue = getSmallest(values);

                        ArrayList sparseRow = new ArrayList();

                        for (int i = 0; i < designArray.length; i++) {
                            if (values[i] == minValue) {
                                sparseRow.add(Integer.valueOf(arrayRows[i]++));
                                toReading[i] = false;
                            } else
                                sparseRow.add(Integer.valueOf(-1));
                        }
                        sparseList.add(sparseRow);
                    } while (true);
                }

                try {
                    // The wrapper carries the selected experiment's intra-array flag, which is
                    // stored below and later compared by updateSparseMapForIntraReplicate.
                    sparseWrapper = new SparseWrapper(designArray, sparseList, cghWorkspace.getSelectedExperiment()
                            .getExperimentalCondition().isIntraArrayFlag());
                    if (CGHUtil.getProperty("CACHE_SPARSE_MAP", false)) {
                        SparseManager.getInstance().put(designArray, sparseWrapper);
                    }
                    objLogger.info("Sparse map created.");
                } catch (CGHException e) {
					e.printStackTrace();
				}
			} catch (FileNotFoundException fileNotFoundExp) {
				fileNotFoundExp.printStackTrace();
			} catch (IOException ioExp) {
				ioExp.printStackTrace();
			}

		}
		// If the build failed with an I/O or wrapper error, sparseWrapper is still null here and
		// false is returned.
		if (sparseWrapper == null)
			return false;
		// Stores key, map and flag from either the cached or the newly built wrapper.
		cghWorkspace.set(CGHWorkspaceKeys.SPARSE_KEY, sparseWrapper.getSparseKey());
		cghWorkspace.set(CGHWorkspaceKeys.SPARSE_MAP, sparseWrapper.getSparseMap());
		cghWorkspace.set(CGHWorkspaceKeys.INTRA_ARRAY_REP_CON_FOR_SPARSE, sparseWrapper.isIntraArrayReplicateConForSparse());
		if (sparseWrapper.isIntraArrayReplicateConForSparse()) {
			// Setting the stored flag to false makes updateSparseMapForIntraReplicate see a
			// difference from a true experiment flag, so the replicate filtering is applied to the
			// map just stored.
			cghWorkspace.set(CGHWorkspaceKeys.INTRA_ARRAY_REP_CON_FOR_SPARSE, false);
			updateSparseMapForIntraReplicate();
		}

		return true;
	}

	/**
	 * Returns Integer.MAX_VALUE when every value is exhausted; the merge loops break before
	 * calling it in that case.
	 */
	private static int getSmallest(int[] values) {
		int minValue = Integer.MAX_VALUE;
		for (int j = 0; j < values.length; j++) {
			if (values[j] < minValue) {
				minValue = values[j];
			}
		}
		return minValue;

	}
	
	/**
	 * Brings the stored sparse map in line with the selected experiment's intra-array flag and
	 * does nothing when the stored flag already matches. When replicates should no longer be
	 * considered, the plain map is rebuilt through createSparseMap. Otherwise replicate entries
	 * are removed from the stored map and the row indexes are renumbered.
	 */
	public static void updateSparseMapForIntraReplicate() {
		
		WorkSpace cghWorkspace = WorkSpace.getInstance();
    	// Expects SPARSE_MAP, SPARSE_KEY and this flag already in the WorkSpace, as
    	// createSparseMap leaves them.
    	Boolean wasIntraarrayconsidered = (Boolean)cghWorkspace.get(CGHWorkspaceKeys.INTRA_ARRAY_REP_CON_FOR_SPARSE);
    	ArrayList sparseMap = (ArrayList) cghWorkspace.get(CGHWorkspaceKeys.SPARSE_MAP);
    	String[] designIds = (String[])cghWorkspace.get(CGHWorkspaceKeys.SPARSE_KEY);
    	boolean isIntraArrayToBeConsidered = cghWorkspace.getSelectedExperiment().getExperimentalCondition().isIntraArrayFlag();
    	if(wasIntraarrayconsidered != isIntraArrayToBeConsidered) {
    		ArrayList newSparseMap = new ArrayList();
    		
    		if(!isIntraArrayToBeConsidered) {
    			createSparseMap(designIds);
    			return;
    		}else {
    			
    			ArrayList[] replicatedIndexesArr = new ArrayList[designIds.length];
    			for(int i=0;i<designIds.length;i++) {
    				Design design = cghWorkspace.getDesigns().getDesignById(designIds[i]);
    				replicatedIndexesArr[i] = new ArrayList();
    				if(design != null) {
    					ArrayList replicatedIndexes = new ArrayList();
    					try {
							String[] chrNameArr = design.getChrNames();
							// Works on a deep copy because offsets are added in place below, which
							// would otherwise alter the design's own replicate indexes.
							HashMap tempReplicateIndexesClone = (HashMap) CGHUtil.deepCopy(design.getReplicateIndexes());	
							int offsetValue = 0;
							if(tempReplicateIndexesClone != null && tempReplicateIndexesClone.size()>0) {
			    				for(int j=0;j<chrNameArr.length;j++) {
			    					ArrayList replicatedIndexesAr = (ArrayList)tempReplicateIndexesClone.get(chrNameArr[j]);
			    					if(replicatedIndexesAr == null) continue;
			    					
			    					// Shifts each chromosome's groups by one past the last entry
			    					// of the previous chromosome's last group. For example, if
			    					// chr1 ends with group [5,7] the offset becomes 8, and a chr2
			    					// group [1,2] becomes [9,10].
			    					if(offsetValue> 0) {
			    						//Correct sparse map need to apply offset for each chromosome
			    						 for(int r=0;r< replicatedIndexesAr.size();r++) {
			    							 ArrayList single = ((ArrayList)replicatedIndexesAr.get(r));
			    							 for(int s=0;s<single.size();s++ ) {
			    								 single.set(s, ((Integer)single.get(s)).intValue() + offsetValue);
			    							 }
			    						 }
			    					}
			    					
			    					if(replicatedIndexesAr != null) {
			    						ArrayList lastRow = ((ArrayList)replicatedIndexesAr.get(replicatedIndexesAr.size()-1));
			    						if(lastRow != null) {
			    							offsetValue = ((Integer)lastRow.get(lastRow.size()-1)).intValue()+1;
			    						}
			    					}
			    					
			    					replicatedIndexes.addAll(replicatedIndexesAr);
			    				}
						}
							
						} catch (CGHException e) {
							objLogger.fatal(e.toString());
							// On a lookup error this design gets an empty removal list, so its
							// column is left unfiltered.
							replicatedIndexes = new ArrayList();
						} catch (IncompleteImportException e) {
							objLogger.fatal(e.toString());
							replicatedIndexes = new ArrayList();
						}
    					
    					//create one dimensional array
    					Iterator itr = replicatedIndexes.iterator();
    					while(itr.hasNext()) {
    						ArrayList arrayListFeatureNum = (ArrayList)itr.next();
    						Integer[] intArray = (Integer[])arrayListFeatureNum.toArray(new Integer[0]);
    						//ignore the first feature number
    						for(int j=1;j<intArray.length;j++) {
    							replicatedIndexesArr[i].add(intArray[j]);
    						}

    					}
    				}
    			}
    			
    			//remove feature number which has replicate index
    			Iterator itr = sparseMap.iterator();
    			ArrayList intraReadicateApplied = new ArrayList();
    			while(itr.hasNext()) {
    				ArrayList rowInSparseMap = new ArrayList();
    				ArrayList itemList = (ArrayList)itr.next();
    				Integer[] intArray = (Integer[])itemList.toArray(new Integer[0]);
    				for(int i = 0; i<intArray.length; i++) {
    					// Each column is checked against its own design's removal list, and a
    					// match becomes -1.
    					if(replicatedIndexesArr[i].indexOf(intArray[i]) == -1) {
    						rowInSparseMap.add(intArray[i]);
    					}else {
    						rowInSparseMap.add(Integer.valueOf(-1));
    					}
    				}
    				// Rows left with -1 in every column are dropped.
    				boolean ignoreRow = true;
    				Iterator itr1 = rowInSparseMap.iterator();
    				while(itr1.hasNext()) {
    					Integer value = (Integer)itr1.next();
    					if(value.intValue() != -1)ignoreRow = false;
    				}
    				
    				if(ignoreRow == false)intraReadicateApplied.add(rowInSparseMap);
    			}
    			
    			//we need to update the sparse map row index, as intra array replicate removes the rows from sparse map
    			int[] arrayRows = new int[designIds.length];
    			for (int j = 0; j < arrayRows.length; j++) {
    				arrayRows[j] = 0;
    			}
    			
    			// Renumbers each column from zero so the indexes stay contiguous after removals.
    			// For example, rows [0,0], [1,-1], [2,1] with index 1 removed from the first
    			// column lose the all -1 row and become [0,0], [1,1].
    			newSparseMap = new ArrayList();
    			itr = intraReadicateApplied.iterator();
    			while (itr.hasNext()) {
    				ArrayList rowInFinalSparseMap = new ArrayList();
    				ArrayList itemList = (ArrayList)itr.next();
    				Integer[] intArray = (Integer[])itemList.toArray(new Integer[0]);
    				for(int i = 0; i<intArray.length; i++) {
    					if (intArray[i] == -1)rowInFinalSparseMap.add(Integer.valueOf(-1));
    					else if (intArray[i] > -1) {
							intArray[i] = arrayRows[i];
        					rowInFinalSparseMap.add(intArray[i]);
							arrayRows[i]++;
            			}
    				}
    				newSparseMap.add(rowInFinalSparseMap);
    			}
    							
    			sparseMap = newSparseMap;
    			
    			cghWorkspace.set(CGHWorkspaceKeys.SPARSE_KEY, designIds);
    			cghWorkspace.set(CGHWorkspaceKeys.SPARSE_MAP, sparseMap);	
    			// Records that replicates are now applied, so a repeat call under the same
    			// experiment flag changes nothing.
    			cghWorkspace.set(CGHWorkspaceKeys.INTRA_ARRAY_REP_CON_FOR_SPARSE,  isIntraArrayToBeConsidered);
    		}
    	}
    }
}
