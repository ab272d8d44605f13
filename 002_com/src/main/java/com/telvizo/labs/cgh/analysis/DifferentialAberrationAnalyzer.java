package com.telvizo.labs.cgh.analysis;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.cgh.ui.components.frames.MakeSetForDifferentialAberrationFrame;
import com.telvizo.cgh.util.AtomicInterval;
import com.telvizo.cgh.util.AtomicIntervalsUtil;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.Util;
import com.telvizo.labs.cgh.Interval;
import com.telvizo.labs.cgh.stats.HyperGeometric;
import com.telvizo.labs.cgh.stats.TTest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class DifferentialAberrationAnalyzer {

	private transient WorkSpace ws = WorkSpace.getInstance();

	private Logger objLogger = Logger.getLogger(DifferentialAberrationAnalyzer.class
			.getName());

	public DifferentialAberrationAnalyzer() {

	}

	
	
	/** Computes the differential aberrations between group A and group B for all chromosomes
	 * */
	public DifferentialAberrationList analyze(Interval[][][] freq) throws AnalysisException {
		
		objLogger.info("Analyze Method started");
		
		// A null or empty frequency array yields null rather than an exception.
		if(freq == null || freq.length < 1) {
			this.objLogger.fatal("Invalid Interval List");
			return null;
		}

		// Insertion order keeps chromosomes in first-seen design order. Chromosomes repeated
		// across designs appear once.
		LinkedHashSet<String> allchrs = new LinkedHashSet<String>(24);
		int selected;
		String[] chrNames;
		String[] designIds = ws.getSelectedDesignIds();

		// Designs that fail to load are skipped, and their chromosomes are then not analysed.
		for (selected = 0; selected < designIds.length; selected++) {
			try {
				chrNames = ws.getDesigns().getDesignById(designIds[selected]).getChrNames();
				for (int i = 0; i < chrNames.length; i++) {
					allchrs.add(chrNames[i]);
				}
			} catch (CGHException e) {
				e.printStackTrace();
			} catch (IncompleteImportException e) {
				e.printStackTrace();
			}
		}

		String[] chrs = allchrs.toArray(new String[0]);
		
		// Records come from the stacked triage view. Without it, the result is null.
		if(CGHUtil.isStackedViewOpen()) {
		//records currently shown in the stacked triage view
		ArrayList<com.telvizo.cgh.dal.entity.Record> tragies = StackedTriageView.getInstance().getStackedMediator()
			.getRecords();
		//MicroArrayInfo[] marrays -->array of all the selected micro arrays (A+B+ Excluded)
		MicroArrayInfo[] marrays = ws.getSelectedArrays();
		
		//the sets A and B
		Object o = ws.get(CGHWorkspaceKeys.SETS_FOR_DIFFERENTIAL_ABR);
		//if its an instance of String of double string
		if(o instanceof String[][]) {
			//set copy of the set
			String[][] sets = (String[][])CGHUtil.deepCopy(o);
			//sort array A & array B
			Arrays.sort(sets[DifferentialAberration.GROUP_A]);
			Arrays.sort(sets[DifferentialAberration.GROUP_B]);
			
			int size = sets[DifferentialAberration.GROUP_A].length + sets[DifferentialAberration.GROUP_B].length;

			// Trim to arrays that belong to set A or set B only when some selected arrays are
			// excluded. The binary searches rely on both sets having been sorted just above.
			if (size < marrays.length) {
				MicroArrayInfo[] mArrays = new MicroArrayInfo[size];
				//triageArray is a dynamic collection which adjusts its size every time an element is added
				List<com.telvizo.cgh.dal.entity.Record> triageArray = new ArrayList<com.telvizo.cgh.dal.entity.Record>();
				
				//loop through all the selected micro arrays and populate the Micro Array A and B arrays
				//basically filter out the excluded Micro Arrays from the marrays array(the selected,A+B+Excluded Micro Arrays)

				for (int i = 0, j = 0; i < marrays.length; i++) {
					String id = marrays[i].getArray().getId();
					//mArrays stands for selected and used in set Micro Arrays
					if ((Arrays.binarySearch(sets[DifferentialAberration.GROUP_A], id) >= 0)|| (Arrays.binarySearch(sets[DifferentialAberration.GROUP_B], id) >= 0)) {
					
						// j only advances on a match, so mArrays ends up with exactly size
						// entries. This holds only if every id in the sets is among the selected
						// arrays.
						mArrays[j] = marrays[i];
						
						// The record list follows mArrays. An array without a record in the view
						// is left out of it.
						com.telvizo.cgh.dal.entity.Record rec = getRecordByMicroarrayId(tragies,id);
						if (rec != null) triageArray.add(rec);
						j++;
					}
				}
				//marrays now is only the selected and used in set Micro Arrays.
				marrays = mArrays;
				//tragies now is only the records of the selected and used in set Micro Arrays.
				tragies = (ArrayList<com.telvizo.cgh.dal.entity.Record>) triageArray;
				
			}

			//designs and chrIndex
			HashMap<String, String> designs = new HashMap<String, String>();
			// Maps design id to chromosome name to its index in that design, with -1 when the
			// design lacks that chromosome. Names are compared without regard to case.
			HashMap<String, HashMap<String, Integer>> chrIndex = new HashMap<String, HashMap<String, Integer>>();
			//id of the current micro array
			String index = null;
			//index of a chromosome within the design
			int indexl = 0;
			
			for (int i = 0; i < marrays.length; i++) {
				index = marrays[i].getArray().getId();
				String did = marrays[i].getArray().getDesign().getId();
				designs.put(index, did);
				
				
				//chromosome index per design, computed once per design
				if (chrIndex.get(did) == null) {
					try {
						chrNames = marrays[i].getArray().getDesign().getChrNames();
						HashMap<String, Integer> map = new HashMap<String, Integer>();
						for (int j = 0; j < chrs.length; j++) {
							indexl = -1;
							for (int k = 0; k < chrNames.length; k++) {
								if (chrs[j].equalsIgnoreCase(chrNames[k])) {
									indexl = k;
									break;
								}
							}
							map.put(chrs[j], indexl);
						}
						chrIndex.put(did, map);
					} catch (CGHException e) {
						e.printStackTrace();
					} catch (IncompleteImportException e) {
						e.printStackTrace();
					}

				}
			}
			
			int position, numReqStartPoints = 0, numReqEndPoints = 0;
			//The Differential Aberration list
			DifferentialAberrationList daList = new DifferentialAberrationList();
			int numSamplesInSets = marrays.length;
			int numSamplesGroupA = sets[DifferentialAberration.GROUP_A].length;
			int numSamplesGroupB = sets[DifferentialAberration.GROUP_B].length;
			
			float avg;
			
			for (Iterator it = allchrs.iterator(); it.hasNext();) {

				String chr = (String) it.next();
				
				//atomics is atomic intervals
				ArrayList<AtomicInterval> atomics = AtomicIntervalsUtil.getAtomicIntervals(tragies,chr,chrIndex,freq);

				AtomicInterval firstpos = null;
				AtomicInterval lastpos = null;


				for (int i = 0; i < atomics.size();) {

					while ((firstpos = atomics.get(i++)).getStarted().size() == 0 && i < atomics.size());
					// firstpos has been started but not ended
					if (i >= atomics.size()) {
						break;
					}

					// Advance to the next point where any id starts or stops; that point closes
					// the current interval. The step back lets the outer loop reuse lastpos as the
					// next firstpos.
					while (((lastpos = atomics.get(i++)).getStarted().size() == 0)
							&& lastpos.getStopped().size() == 0 && i < atomics.size());
					i--;

					position = firstpos.getPosition();
					numReqStartPoints = position;

					// position2 marks the end of the interval
					int position2 = lastpos.getPosition();
					numReqEndPoints = position2;
					
					ArrayList<String> group = new ArrayList<String>();
					HashSet<String> set1 = firstpos.getStarted();
					Iterator<String> itr = set1.iterator();
					while (itr.hasNext()) {
						String id1 = itr.next();
						if (!firstpos.getStopped().contains(id1)) {
							//carry the still open ids and their scores over to lastpos
							lastpos.getStarted().add(id1);
							lastpos.getScores().put(id1,
							firstpos.getScores().get(id1));
						}
					}
					
					//ids that started at firstpos and did not stop there
					group.addAll(set1);
					// The group holds ids that are open across this interval. The first character
					// of each id gives the direction: "+" counts as plus, anything else as minus.
					group.removeAll(firstpos.getStopped());
					
					int nIn2 = 0;// gaPlus
					int nIn3 = 0;// gbPlus
					int nOut2 = 0;// gaMinus
					int nOut3 = 0;// gbMinus
					
					if(group.size() > 0) {
				
					
					double[] xplus = new double[group.size()];
					double[] xminus = new double[group.size()];
					double[] xAPlus = new double[group.size()];
					double[] xAMinus = new double[group.size()];
					double[] xBPlus = new double[group.size()];
					double[] xBMinus = new double[group.size()];
					int indexPlus = 0;
					int indexMinus= 0;
					
					//Calculate the average number of probes for ALL the selected Micro Arrays
					avg = getAvgNoOfProbes( chr, numReqStartPoints,	numReqEndPoints, group, chrIndex, designs, marrays,tragies);
					
					//if the calculated average number of probes is 0 AND the difference between Start and Stop positions is 1
					//this interval is skipped
					if(avg==0 && (numReqEndPoints - numReqStartPoints) ==1) {
						// Intervals with no probes that span exactly one position are dropped.
						continue;
					} else if(avg==0)
					avg = 1;							
					
					//loop through all the affected Micro Arrays
					String actualId;
					float score;
					for (int i1 = 0; i1 < group.size(); i1++) {
						String id = group.get(i1);
						// The stored id carries a one-character direction prefix, and the array id
						// follows it.
						actualId = id.substring(1);
						score = 0f;
						
						//get the score from the atomic interval
						try {
							// A missing score makes the cast fail on null, which is caught and
							// leaves the score at 0.
							score = firstpos.getScores().get(id);

						} catch (RuntimeException e) {
							e.printStackTrace();
							System.out.println("Id " + id + " not found in "
									+ firstpos.getScores().keySet().toString());
						}

						if (id.startsWith("+")) // type is
						// specified
						// by first
						// character in
						// ID String
						{
							xplus[indexPlus++] = score;

							// checking to which group(A or B) the array belongs to.
							if (Arrays.binarySearch(sets[DifferentialAberration.GROUP_A],actualId) >= 0) {
								xAPlus[nIn2++] = score;
							} else {
								xBPlus[nIn3++] = score;
							}

						} else {
							xminus[indexMinus++] = score;

							// checking to which group(A or B) the array belongs to.
							if (Arrays.binarySearch(sets[DifferentialAberration.GROUP_A],actualId) >= 0) {
								xAMinus[nOut2++] = score;
							} else {
								xBMinus[nOut3++] = score;
							}

						}

						
					}
			
					// Trim each group's scores to the number actually filled, which is at most
					// group.size().
					double[] ttestAPlus = Arrays.copyOf(xAPlus,nIn2);
					
					double[] ttestBPlus = Arrays.copyOf(xBPlus,nIn3);
					
					double[] ttestAMinus = Arrays.copyOf(xAMinus,nOut2);
					
					double[] ttestBMinus = Arrays.copyOf(xBMinus,nOut3);
					
					xplus = Arrays.copyOf(xplus,indexPlus);
					xminus = Arrays.copyOf(xminus,indexMinus);
					
					double[] fullPval = new double[4];
					
					//TTest if selected, otherwise the hypergeometric test
					Object prev3 = ws.get(CGHWorkspaceKeys.DIFF_ABR_PVAL_ALGO);					
					if (MakeSetForDifferentialAberrationFrame.TTEST.equals(prev3)) {
						
						// The test needs more than one sample in the group. Otherwise the p-value
						// is set to 1.
						if(nIn2 > 1)
						fullPval[0] = (new TTest(ttestAPlus, xplus)).calcTTestDoubleSampleDoubleSided().pval;
						else
						fullPval[0] = 1.00;
						
						if(nOut2 > 1)
						fullPval[1] = (new TTest(ttestAMinus, xminus)).calcTTestDoubleSampleDoubleSided().pval;
						else
						fullPval[1] = 1.00;

						if(nIn3 > 1)
						fullPval[2] = (new TTest(ttestBPlus, xplus)).calcTTestDoubleSampleDoubleSided().pval;
						else
						fullPval[2] = 1.00;
						
						if(nOut3 > 1)
						fullPval[3] = (new TTest(ttestBMinus, xminus)).calcTTestDoubleSampleDoubleSided().pval;
						else
						fullPval[3] = 1.00;

					} else	{						
						// Hypergeometric tail over all set samples, taking the direction count as
						// draws and the group size as successes. The value is converted to log10
						// and negated, so larger numbers mean smaller p-values. An exact zero is
						// left unsigned.
						fullPval[0] = HyperGeometric.calcHGTail
								(numSamplesInSets, indexPlus, numSamplesGroupA, nIn2);//This Group A Plus
								fullPval[0] = CGHUtil.logifyValue(fullPval[0], Util.DATATYPE.ratio, Util.DATATYPE.log10ratio);
								if(fullPval[0] != 0.0) {fullPval[0] = -fullPval[0];}
						
						fullPval[1] = HyperGeometric.calcHGTail
								(numSamplesInSets, indexMinus, numSamplesGroupA, nOut2);//This Group A Minus
								fullPval[1] = CGHUtil.logifyValue(fullPval[1], Util.DATATYPE.ratio, Util.DATATYPE.log10ratio);
								if(fullPval[1] != 0.0) {fullPval[1] = -fullPval[1];}
								
						fullPval[2] = HyperGeometric.calcHGTail
								(numSamplesInSets, indexPlus, numSamplesGroupB, nIn3);//This Group B Plus
								fullPval[2] = CGHUtil.logifyValue(fullPval[2], Util.DATATYPE.ratio, Util.DATATYPE.log10ratio);
								if(fullPval[2] != 0.0) {fullPval[2] = -fullPval[2];}
								
						fullPval[3] = HyperGeometric.calcHGTail
								(numSamplesInSets, indexMinus, numSamplesGroupB, nOut3);//This Group B Minus
								fullPval[3] = CGHUtil.logifyValue(fullPval[3], Util.DATATYPE.ratio, Util.DATATYPE.log10ratio);
								if(fullPval[3] != 0.0) {fullPval[3] = -fullPval[3];}
					} 
					
					// Counts are passed in group order A then B. The p-values are passed in the
					// order A plus, A minus, B plus, B minus.
					daList.add(chr,
							numReqStartPoints,
							numReqEndPoints,
							(int) avg,
							new int[] { 
									nIn2, //GROUP_A_PLUS
									nIn3 , //GROUP_B_PLUS
									}, 
							new int[] { 
									nOut2, //GROUP_A_MINUS
									nOut3 , //GROUP_B_MINUS
									},
							new double[] { fullPval[0], fullPval[1], fullPval[2], fullPval[3] });

					} // once the if loop
				} // all the atomic intervals
			} // loop for all chromosomes
			
			return daList;
		}
		else { throw new AnalysisException("Invalid sets for differential aberration"); } // if condition for checking the object type.
		
		 }	else { this.objLogger.error("Triage view is not open");	return null; } //if before tragies
	}	// analyze
	

	/**
	 * Helper method finds the chromosome intervals over all arrays and returns
	 * the average number of probes. 
	 * 
	 * @param chr, startpos, endpos
	 * @param chrIndex HashMap 
	 * @return the average number of non missing probes per array, 1 if that is 0
	 */
	public float getAvgNoOfProbes(String chr, int startpos, int endpos,
			ArrayList<String> grps, HashMap<String,HashMap<String,Integer>> chrIndex,
			 HashMap<String,String> designs, MicroArrayInfo[] marrays, List<com.telvizo.cgh.dal.entity.Record> tragies)
	{
		int probes1 = 0;
		int probes;
		// Every record is counted, including those of excluded arrays if they were not trimmed
		// earlier. Records that fail to load contribute no probes.
		for (int i=0; i< tragies.size();i++) {
			
			MicroArray ma = (MicroArray) tragies.get(i).getMicroArray();			
			try {
			float[] rlistadj = ma.getLogRatios(chr, startpos, endpos, true, true, tragies.get(i).getRecordNormalization());
			probes = rlistadj.length;
			//how many probes do not have inherent missing values
			for(float g: rlistadj){
				if(Float.isNaN(g)) probes--;
			}
			probes1+=probes;
			} catch (IncompleteImportException e) {
				e.printStackTrace();
			} catch (CGHException e) {
				e.printStackTrace();
			}
		}

		// This is integer division before widening to float, so the fraction is dropped. For
		// example, 7 probes over 3 arrays gives 2.0, not 2.33. The divisor is the number of
		// arrays, not the number of records that were read.
		float avg = probes1/marrays.length;
		
		// A zero average is raised to 1, so callers never receive 0 from this method.
		if(avg == 0) avg = 1;
		
		return avg;
		
	}

	
	
	/**
	 * 
	 * Get a record given its micro array ID
	 * @param records
	 * @param mArrayId
	 * @return Record Object, or null if not found
	 */
	private com.telvizo.cgh.dal.entity.Record getRecordByMicroarrayId(List<com.telvizo.cgh.dal.entity.Record> records, String mArrayId) {
		// Returns null for a null list or when no record has this array id.
		if(records == null) return null;
		for(com.telvizo.cgh.dal.entity.Record r : records) {
			if(r.getArrayID().equals(mArrayId)) return r;
		}
		
		return null;
	}	
}
