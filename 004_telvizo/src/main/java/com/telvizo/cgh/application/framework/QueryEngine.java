/*
 * Narrows the arrays of the experiments picked for query building to those that satisfy a chain of
 * query conditions. executeQuery seeds a shared name-to-boolean map with every selected array set
 * to true. It then runs each condition in list order and combines each array's new outcome with
 * its current value by the operator stored on the previous condition, so A, B, C is evaluated as
 * ((A op1 B) op2 C) with no precedence. Aberration conditions test cytoband bits over a genomic
 * interval, and attribute conditions test micro-array attributes. The map lives on the one shared
 * instance and is replaced by each executeQuery, so the per-condition methods rely on it having
 * been seeded first.
 */
package com.telvizo.cgh.application.framework;

import com.telvizo.cgh.algorithm.AberrationResult;
import com.telvizo.cgh.algorithm.AberrationResults;
import com.telvizo.cgh.dal.entity.CGHConditionType;
import com.telvizo.cgh.dal.entity.CGHQueryCondition;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.ExperimentResult;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArrays;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.dna.result.AbstractResults;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * In this class joining of multiple queries is not there, we just apply operations of AND OR etc
 * ones upon another i.e left to right
 * 
 */

public class QueryEngine {
	
	/**
	 * Created when the class loads; getInstance hands back this same object on every call.
	 */
	private static QueryEngine qEngine = new QueryEngine();
	int count;
	/**
	 * Array name to current truth value; the condition methods write it and executeQuery reads it
	 * to build the answer.
	 */
	HashMap<String,Boolean> arrayMap = new HashMap<String,Boolean>();
	
	public static synchronized QueryEngine getInstance(){
		
		if(qEngine==null){
			
			qEngine = new QueryEngine();

		}
		
		return qEngine;
	}
	
	public ArrayList<String> executeQuery(LinkedList<CGHQueryCondition> conditions){
		
		//initialize Array Map
		this.arrayMap = new HashMap<String,Boolean>();
		ArrayList<String> result = new ArrayList<String>();
		//get all array names for all selected experiments
		HashSet <String> arrayNames = new HashSet<String>();
		// Returns null when no experiments are selected, in which case the result is empty.
		ArrayList<Experiment> expts = this.getExperimentsToQueryUpon();
		if(expts==null) return result;
		for(int index=0;index<expts.size();index++){
			Experiment expt = expts.get(index);
			ExperimentResult er = null;
			try {
				er = expt.getExperimentResult();
			} catch (CGHException e) {
				e.printStackTrace();
			} catch (IncompleteImportException e) {
				e.printStackTrace();
			}
			// An experiment whose result failed to load has already had its error printed and adds
			// no names.
			if(er!=null){
				String [] names = er.getExperimentalCondition().getSelArrayNames();
				if(names!=null&& names.length>0){
					for(int n=0;n<names.length;n++){
						arrayNames.add(names[n]);
					}
				}
			}
		}
		
		// Every distinct non-null selected array name starts as true, so the first condition,
		// combined with AND, decides its value alone.
		Iterator<String> iterate = arrayNames.iterator();
		while(iterate.hasNext()){
			String name = iterate.next();
			if(name!=null){
				this.arrayMap.put(name, true);
			}
		}
		
		//execute each condition 
		for(int i=0;i<conditions.size();i++){
			CGHQueryCondition condition = conditions.get(i);
			if(condition.getConditionType() == CGHConditionType.ABERRATION_IS_PRESENT ||
				condition.getConditionType()== CGHConditionType.ABERRATION_IS_SIMILAR_TO  ||
				condition.getConditionType() == CGHConditionType.ABERRATION_HAS_ANOTTATION){
				// The first condition has no predecessor and is combined by AND; each later one
				// uses the operator of the condition before it, e.g. [X with operator "OR", Y]
				// ANDs X into the start value, then ORs Y with that.
				String opr = "AND";
				if(i>0) opr = conditions.get(i-1).getOperator();
				this.executeAberrationQuery(condition,opr);
			}else if(condition.getConditionType() == CGHConditionType.ATTRIBUTE_MATCH ||
					condition.getConditionType() == CGHConditionType.ATTRIBUTE_IN_RANGE){
				String opr = "AND";
				if(i>0) opr = conditions.get(i-1).getOperator();
				this.executeAttributeQuery(condition,opr);
			}
		}
		//build result
		Iterator<Map.Entry<String, Boolean>> iterator = this.arrayMap.entrySet().iterator();
		while(iterator.hasNext()){
			Map.Entry<String,Boolean> row = iterator.next();
			if(row.getValue().booleanValue())
				result.add(row.getKey());
		}
		
		return result;
	}
	
	/**
	 * Tests one attribute condition against every aberration result of the chosen experiments,
	 * finding each result's micro-array through the WorkSpace. A selected result of a known array
	 * is tested, and an unselected one sets that array to false whatever the operator. Any
	 * exception ends the pass and is only printed, while outcomes already written stay in place.
	 */
	public void executeAttributeQuery(CGHQueryCondition condition, String opr){
		
		//get MicroArray and Experiments
		ArrayList<Experiment> expts = this.getExperimentsToQueryUpon();
		ExperimentResult er = null;
		
		try{
			for(int i=0;i<expts.size();i++){
				Experiment expt = expts.get(i);
				er = expt.getExperimentResult();
				if(er!=null){
					AbstractResults aberrationResults = er.getAberrationResults();
					for(int n=0;n<aberrationResults.size();n++){
						AberrationResult ar = (AberrationResult)aberrationResults.get(n);
						if(ar==null) continue;
						String arrayID = ar.getArrayID();
						MicroArrays microArrays=WorkSpace.getInstance().getMicroArrays();
						if(microArrays!=null){
							MicroArray ma = microArrays.getMicroArrayByID(arrayID);
							if(ma!=null && ar.isSelected()){
								String val = ma.getAttribute(condition.getAttributeName());
								// Exact text match that ignores case; a known current value is
								// combined by AND or OR, any other operator overwrites it, and an
								// array with no entry yet takes the plain result. Example: current
								// true, operator "AND" and a differing value give false & true =
								// false.
								if(condition.getConditionType() == CGHConditionType.ATTRIBUTE_MATCH){
									if(val!=null && val.equalsIgnoreCase(condition.getAttributeValue())){
										//keep on checking further attrs - depends on conditions
										if(this.arrayMap.get(ma.getName())!=null){
											if(opr.equalsIgnoreCase("AND")){
												this.arrayMap.put(ma.getName(), true & this.arrayMap.get(ma.getName()));
											}else if(opr.equalsIgnoreCase("OR")){
												this.arrayMap.put(ma.getName(), true | this.arrayMap.get(ma.getName()));
											}else{
												this.arrayMap.put(ma.getName(), true);
											}
										}else{
											this.arrayMap.put(ma.getName(), true);
										}
									}else{
										if(this.arrayMap.get(ma.getName())!=null){
											if(opr.equalsIgnoreCase("AND")){
												this.arrayMap.put(ma.getName(), false & this.arrayMap.get(ma.getName()));
											}else if(opr.equalsIgnoreCase("OR")){
												this.arrayMap.put(ma.getName(), false | this.arrayMap.get(ma.getName()));
											}else{
												this.arrayMap.put(ma.getName(), false);
											}
										}else{
											this.arrayMap.put(ma.getName(), false);
										}
									}
								}else if (condition.getConditionType() == CGHConditionType.ATTRIBUTE_IN_RANGE){
									if(val!=null){
										try{
											double v = Double.parseDouble(val);
											// Both bounds are inclusive: with start 10 and stop
											// 20, the value "20" passes and "20.5" fails.
											if(condition.getStart()<=v && condition.getStop()>=v ){
												if(this.arrayMap.get(ma.getName())!=null){
													if(opr.trim().equalsIgnoreCase("AND")){
														this.arrayMap.put(ma.getName(), true & this.arrayMap.get(ma.getName()));
													}else if(opr.trim().equalsIgnoreCase("OR")){
														this.arrayMap.put(ma.getName(), true | this.arrayMap.get(ma.getName()));
													}else{
														this.arrayMap.put(ma.getName(), true);
													}
												}else{
													this.arrayMap.put(ma.getName(), true);
												}
											}else{
												if(this.arrayMap.get(ma.getName())!=null){
													if(opr.trim().equalsIgnoreCase("AND")){
														this.arrayMap.put(ma.getName(), false & this.arrayMap.get(ma.getName()));
													}else if(opr.equalsIgnoreCase("OR")){
														this.arrayMap.put(ma.getName(), false | this.arrayMap.get(ma.getName()));
													}else{
														this.arrayMap.put(ma.getName(), true);
													}
												}
											}
										}catch(NumberFormatException e){
											//attribute value is not numeric
											if(!opr.trim().equalsIgnoreCase("OR") || this.arrayMap.get(ma.getName())==null)
												this.arrayMap.put(ma.getName(), false);
										}
									}else{
										// A missing value fails like the non-numeric case above;
										// under OR an array that already has a value keeps it,
										// otherwise it becomes false.
										if(!opr.trim().equalsIgnoreCase("OR") || this.arrayMap.get(ma.getName())==null)
											this.arrayMap.put(ma.getName(), false);
									}
								}
							}else if(ma!=null){
								this.arrayMap.put(ma.getName(), false);
							}
							//TODO handle other values and contains
						}
					}
				}
			}
		
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Tests one aberration condition on each selected array id of the chosen experiments. The
	 * interval comes from the condition's chromosome, start and stop, or for an annotation
	 * condition from the gene's bounds in the named build, and the cytobands of that interval are
	 * checked against each array's result. Only arrays already in the map are updated, except that
	 * an id with no result is set to false.
	 */
	public void executeAberrationQuery(CGHQueryCondition condition, String opr){
		
		WorkSpace workspace = WorkSpace.getInstance();
		String buidName =  workspace.getBuidName();
		// The workspace results only have to exist here; without them the condition is skipped and
		// the map stays as it was.
		AberrationResults arf = (AberrationResults)workspace.get(CGHWorkspaceKeys.ABERRATION_RESULTS);
		if(arf == null) return;

		
		try {
			String chr = "";
			double start = 0.0;
			double stop = 0.0;
			
			if(condition.getConditionType() == CGHConditionType.ABERRATION_IS_PRESENT
					|| condition.getConditionType() == CGHConditionType.ABERRATION_IS_SIMILAR_TO){
				chr = condition.getChrName();
				start = condition.getStart();
				stop = condition.getStop();
			}else if(condition.getConditionType() == CGHConditionType.ABERRATION_HAS_ANOTTATION){
				// The build named on the condition replaces the workspace build for this condition
				// only, and the cytoband lookup below uses it as well.
				buidName = condition.getAnnotationBuild();
				chr = condition.getAnnotationChr();
				String geneName = condition.getAnnotationGene();
				double [] startStop = GenomeBuild.getGenomeBuild(buidName, chr).getRefseqInfo().getStartStopForSymbol(geneName);
				start = startStop[0];
				stop = startStop[1];
				if (start == -1.0 || stop == -1.0){
					//no genes found so returning
					return;
				}
			}
			
			int chrNo = CGHUtil.getChrAsInt(chr);
			LinkedList cytoBands = GenomeBuild.getGenomeBuild( buidName,chr).getAllCytobandInfoForInterval(start, stop);
		
			//Execute query on the selected arrays of each experiment
			ArrayList<Experiment> expts = this.getExperimentsToQueryUpon();
			for(int i=0;i<expts.size();i++){
				Experiment expt = expts.get(i);
				ExperimentResult er = expt.getExperimentResult();
				if(er!=null){
					String [] ids =  er.getExperimentalCondition().getSelArrayIds();
					for(int n=0;n<ids.length;n++){
						AberrationResult ar = (AberrationResult)er.getAberrationResults().getResult(ids[n]);
						if(ar==null){
							this.arrayMap.put(workspace.getMicroArrays().getMicroArrayByID(ids[n]).getName(), false);
						}else{
							BitSet aberrations = ar.getQueryBitSet(chrNo, cytoBands);
						
							//condition check start
							if(condition.getConditionType() == CGHConditionType.ABERRATION_IS_PRESENT || 
									condition.getConditionType() == CGHConditionType.ABERRATION_HAS_ANOTTATION){
								//reply with true if any bit is set
								if(aberrations.nextSetBit(0)!=-1){
									if(this.arrayMap.get(ar.getMicroArray().getName())!=null){
										if(opr.trim().equalsIgnoreCase("AND")){
											this.arrayMap.put(ar.getMicroArray().getName(), true & this.arrayMap.get(ar.getMicroArray().getName()));
										}else if(opr.trim().equalsIgnoreCase("OR")){
											this.arrayMap.put(ar.getMicroArray().getName(), true | this.arrayMap.get(ar.getMicroArray().getName()));
										}else{
											this.arrayMap.put(ar.getMicroArray().getName(), true);
										}
									}
								}else{
									if(this.arrayMap.get(ar.getMicroArray().getName())!=null){
										if(opr.trim().equalsIgnoreCase("AND")){
											this.arrayMap.put(ar.getMicroArray().getName(), false & this.arrayMap.get(ar.getMicroArray().getName()));
										}else if(opr.trim().equalsIgnoreCase("OR")){
											this.arrayMap.put(ar.getMicroArray().getName(), false | this.arrayMap.get(ar.getMicroArray().getName()));
										}else{
											this.arrayMap.put(ar.getMicroArray().getName(), false);
										}
									}
								}
							}else if(condition.getConditionType() == CGHConditionType.ABERRATION_IS_SIMILAR_TO){
								// Passes when the share of set bits reaches the condition's
								// threshold, e.g. 3 set bits over 4 cytobands gives 0.75, which
								// passes a threshold of 0.7.
								double threshold = this.calculateThreshold(cytoBands.size(), aberrations);
								if(condition.getThreshold()<=threshold){
									//keep on checking with operators
									if(this.arrayMap.get(ar.getMicroArray().getName())!=null){
										if(opr.trim().equalsIgnoreCase("AND")){
											this.arrayMap.put(ar.getMicroArray().getName(), true & this.arrayMap.get(ar.getMicroArray().getName()));
										}else if(opr.trim().equalsIgnoreCase("OR")){
											this.arrayMap.put(ar.getMicroArray().getName(), true | this.arrayMap.get(ar.getMicroArray().getName()));
										}else{
											this.arrayMap.put(ar.getMicroArray().getName(), true);
										}
									}
								}else{
									//if user has defined 'NOT' then this is the place to return true
									if(this.arrayMap.get(ar.getMicroArray().getName())!=null){
										if(opr.trim().equalsIgnoreCase("AND")){
											this.arrayMap.put(ar.getMicroArray().getName(), false & this.arrayMap.get(ar.getMicroArray().getName()));
										}else if(opr.trim().equalsIgnoreCase("OR")){
											this.arrayMap.put(ar.getMicroArray().getName(), false | this.arrayMap.get(ar.getMicroArray().getName()));
										}else{
											this.arrayMap.put(ar.getMicroArray().getName(), true);
										}
									}
								}
							}
							//condition check end
						}
					}
				}
				
			}
		
		
		} catch (CGHException e) {
			// query is skipped when results cannot be loaded
		} catch (IncompleteImportException e) {
			// query is skipped when results cannot be loaded
		}
		
	}
	
	//share of set bits among the cytobands of the interval
	public double calculateThreshold(int refSeq,BitSet globalLos){
		
		// Unset plus set is refSeq again, so the result is set bits divided by refSeq: 2 set bits
		// among 8 cytobands give 0.25. With refSeq 0 and no bits set, 0.0 / 0 is NaN, and every
		// comparison with NaN is false.
		int setCount = globalLos.cardinality();
		int unsetCount = refSeq - setCount;
		return (double) (0 + setCount) / (0 + unsetCount + 0 + setCount);
	}
	
	
	/**
	 * Searches the sorted range from fromIndex up to but not including toIndex, returning the
	 * index on a hit or -(insertion point + 1) on a miss. Example: a = {2, 5, 9}, range 0 to 3,
	 * key 6: mid 1 holds 5 so low becomes 2, mid 2 holds 9 so high becomes 2, and the result is
	 * -3, meaning 6 belongs at index 2.
	 */
	public static int binarySearch(int[] a, int fromIndex, int toIndex,
	                               int key) {
		int low = fromIndex;
		int high = toIndex;

	    while (low < high) {
		int mid = (low+high)/2;
		if (key < a[mid]) {
			high = mid;
		} else if (key > a[mid]) { 
			low = mid+1;
	    } else {
		return mid;
	    }
	}
	return -(low+1);  // key not found.
       }
	
	/*
	   * returns the experiments selected for QC, or null if none are selected
	   */
	  public ArrayList<Experiment> getExperimentsToQueryUpon() {

  		ArrayList<Experiment> expList = new ArrayList<Experiment>();
  		WorkSpace workSpace = WorkSpace.getInstance();
  		
  		// Ids that are null or unknown to the workspace experiments are skipped, so a non-null but
  		// empty list comes back when no id resolves.
  		if(workSpace.get(CGHWorkspaceKeys.SELECTED_EXPERIMENT_IDS_FOR_CREATING_QUERY) != null){
  			// Unchecked cast: the stored value must be an ArrayList of String ids, or the cast or
  			// a later read throws.
  			ArrayList<String> expIdList = (ArrayList<String>) workSpace.get(CGHWorkspaceKeys.SELECTED_EXPERIMENT_IDS_FOR_CREATING_QUERY);

  			if(expIdList != null && expIdList.size() > 0){
  				int i = 0;
  				while(i<expIdList.size()){
  					String id = expIdList.get(i);
  					if(id != null){
  						Experiment exp = workSpace.getExperiments().getExperimentById(id);
  						if(exp!=null){

  							expList.add(exp);
  						}
  							
  					}
  					
  					 i++;
  				}
  				
  			}else{
  				return null;
  			}
 		
  		}else{
  			return null;
  			
  		}
  		return expList;
  	} 
}
