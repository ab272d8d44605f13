/*
 * Finds aberrant intervals for each requested sample and chromosome by turning every fenced
 * log-ratio segment into a QWStepGram and merging the root intervals of each into one IntervalTree
 * per chromosome. With the fuzzy-zero flag off, those trees are stored right away. With it on, the
 * trees for one sample are held in a chromosome-keyed map, an iterative alpha q is derived from
 * them, and each interval must keep its score above the data threshold both raw and after
 * shrinking by q. Survivors may then pass an optional aberration filter before being relinked
 * under their nearest unfiltered ancestor. calcIntervalScore supplies the error-weighted score,
 * mean and p-value stored on each interval.
 */
package com.telvizo.labs.cgh.analysis;

import com.telvizo.cgh.algorithm.ADTypeAberrationResult;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Condition;
import com.telvizo.cgh.dal.entity.Conditions;
import com.telvizo.cgh.dal.entity.Filter;
import com.telvizo.cgh.dal.entity.WorkflowJob;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.labs.cgh.BadDesignException;
import com.telvizo.labs.cgh.Operation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * SEG with error analysis implementation that uses QW-steps from ADM 
 */
public class QWStepGramAnalyzer extends StepGramAnalyzer {

	
	public QWStepGramAnalyzer()
	{
		_noDlrsVal=0.001f;	
	}
	
	@Override
	public String getName() {
		return "QWStepGramAnalyzer";
	}
	
	@Override
	public boolean analyze(int[] samplesToAnalyze)  throws AnalysisException  {
		
		if (_data==null)
			throw new AnalysisException("CGH data not provided");
				
		int numberOfSamples = _data.getNumOfSamples();		
		int numberOfChromosomes = _data.getNumOfChromosomes();		
			
		updateStatus(Operation.Status.BEGIN);

		HashMap intervalsForChr = new HashMap();

		Boolean computeFDR = new Boolean(false);
		Boolean fdrOn = (Boolean)com.telvizo.cgh.application.framework.WorkSpace.getInstance().get(CGHWorkspaceKeys.FUZZY_ZERO_FLAG);
		
		// step gram of each chr
		HashMap weightForChr = new HashMap();
		
		float amplification_gain_threshold=0.0f;
		float deletion_loss_threshold=0.0f;
		
		// The running workflow job supplies the two per-job thresholds that
		// applyFilterOnConditions uses to choose between the gain/loss and the
		// amplification/deletion condition sets.
		String workflowId = (String)WorkSpace.getInstance().get(CGHWorkspaceKeys.RUNNING_WF_ID);
		
		WorkflowJob job = null;
		try {
			job = (WorkflowJob)PersistenceManager.getReference().getValue("WorkflowStatus", workflowId, "", null);
			
			String p = job.getProperties().get("AMPLIFICATION_GAIN_THRESHOLD");
			
			try {
				// A missing property makes parseFloat throw, which is caught here, so the
				// threshold stays 0.
				amplification_gain_threshold=Float.parseFloat(p);				
			}
			catch (Exception e ){
				e.printStackTrace();							
			}
			
			p = job.getProperties().get("DELETION_LOSS_THRESHOLD");
			
			try {
				deletion_loss_threshold=Float.parseFloat(p);				
			}
			catch (Exception e ){
				e.printStackTrace();		
			}
			
		} catch (CGHException e) {
			e.printStackTrace();
		} catch (IncompleteImportException e) {
			e.printStackTrace();
		}

		for (int sample:samplesToAnalyze)
		{		
			
			for (int chr=0;chr<numberOfChromosomes; chr++) {				
				try {					
					float[][] segments=((ADTypeAberrationResult)_data).getFencedLogRatio(chr);					
					float[][] segError= ((ADTypeAberrationResult)_data).getFencedLogRatioError(chr);	
					
					int[] fencedOffSet= ((ADTypeAberrationResult)_data).getFencedOffSet(chr);
				
					int[] positions=_data.getProbePositions(chr);
					int[] endPositions=_data.getProbeStopPositions(chr);
					
					float[] rawLogRatios=_data.getDataLogRatio(chr, sample);
					float[] rawError = _data.getDataError(chr, sample);	
						
					// One tree per chromosome collects the root intervals from every fenced
					// segment of that chromosome.
					IntervalTree segGramTree = new IntervalTree();
				
					//a sample is a set of STEPs in chromosome length				
					for (int s=0; s<segments.length; s++){				
					
						// Each fenced segment s is paired with its own offset and error row, plus
						// this sample's raw data and its _dlrs entry.
						QWStepGram sg= new QWStepGram(segments[s], fencedOffSet[s], positions, endPositions, rawLogRatios, rawError, segError[s], chr, getMinThreshold(), _nestedOn, _dlrs[sample],((ADTypeAberrationResult)_data).getThreshold() );
					
						// create interval based on "fenced" step;
						sg.calcIntervals();
						// create new interval tree (form interval set ) // interval tree is based at "nestedOn" value
						
						IntervalTree cIt = sg.getIntervalTree();
						weightForChr.put(chr, sg);
						
						List nodes = cIt.getRootIntervals();
						
						for ( Iterator it=nodes.iterator();it.hasNext();)
						{
							AberrantInterval tempInt = (AberrantInterval)it.next();
							segGramTree.addInterval(tempInt,null);		
						}
					}
					
				
					
					// With fuzzy zero off, the tree is final. Otherwise it is parked by chromosome
					// only, so it is overwritten for the next sample after the second pass below
					// has used it.
					if (!fdrOn)
						setIntervalTreeForChr(sample, chr, segGramTree);				
					else
						intervalsForChr.put(chr, segGramTree);
					
				
				} catch (BadDesignException e) {
					// chromosomes with a bad design get an empty tree
					if (!fdrOn)
						setIntervalTreeForChr(sample, chr, new IntervalTree());
					else
						intervalsForChr.put(chr, new IntervalTree());
				}
				
			
				
				// Progress uses the sample value itself: with 3 samples and 24 chromosomes, sample
				// 1 at chr 0 reports (1*24+1)/72 ≈ 0.347.
				updateStatus(Operation.Status.PROGRESS,((float)sample*numberOfChromosomes+(chr+1))/(numberOfSamples*numberOfChromosomes));	
			}
			setDirtySample(sample, false);
			if (!fdrOn) 
				continue;
			
			Boolean f = (Boolean)com.telvizo.cgh.application.framework.WorkSpace.getInstance().get(CGHWorkspaceKeys.ABERRATION_FILTER_FLAG);		
			// The filter applies only when the workspace flag is true and a non-blank filter id is
			// set.
			boolean fOn = (null!=f)?f.booleanValue():false;
			
			String filterName = (String)com.telvizo.cgh.application.framework.WorkSpace.getInstance().get(CGHWorkspaceKeys.APPLIED_ABERRATION_LEVEL_FILTER_ID);
			if ((null== filterName)|| ( filterName.trim().length()==0 ))
				fOn=false;
			Filter fil = null;
			if (fOn)
				fil = com.telvizo.cgh.application.framework.WorkSpace.getInstance().getFilters().getFilterById(filterName);

			float threshold = ((ADTypeAberrationResult)_data).getThreshold();
			// The reporting threshold passed to getIterativeAlpha is capped at 6, so a data
			// threshold of 8 passes 6 while a threshold of 4 passes 4.
			double min_nestedReportingThreshold = Math.min(threshold, 6.0);
			float q = getIterativeAlpha(sample, (float)min_nestedReportingThreshold,intervalsForChr);
		
			for (int chromosome = 0; chromosome < numberOfChromosomes; chromosome++)
			{
				AberrantInterval[] segments=((IntervalTree)intervalsForChr.get(chromosome)).getAllIntervals();
				AberrantInterval[] cloneAIs= new AberrantInterval[segments.length];
			
				 try {
					 // The relinking and filter marks below are made on these copies. If cloning
					 // fails partway, later slots stay null.
					 for (int i=0; i<segments.length; i++)
					 {
						 cloneAIs[i]=segments[i].clone();
					 }
				 }
				 catch (CloneNotSupportedException e){
					 e.printStackTrace();
				 }
				
				//build the tree-structured list of intervals using "parentId" field
				int nestingDir =0;
				Conditions conditions =null;
				if (fil!=null)
					conditions = fil.getConditions();
			    // -1 when the nesting condition is first, 1 when it is last, otherwise 0.
			    nestingDir = getNestingPrecedence(conditions);
							
				 for (int i=0; i< cloneAIs.length; i++)
			     {
			    	 cloneAIs[i].children.clear();		
					// parentId is used as an index into cloneAIs, so it must refer to positions in
					// the array returned by getAllIntervals. -1 marks a root.
					if (cloneAIs[i].parentId == -1)
					{
						cloneAIs[i].parent=null;
					}
					else
					{
						cloneAIs[i].parent=cloneAIs[cloneAIs[i].parentId];
						cloneAIs[i].parent.children.add(cloneAIs[i]);
					} 
				 }
				
				 IntervalTree bit = new IntervalTree();
				
				 for (int si=0; si< cloneAIs.length;si++){				
						
						// The score is shrunk by the alpha and the probe count: score 8, q 0.5 and
						// 6 probes give 8/sqrt(1+3) = 4, which fails a threshold of 6 even though
						// the raw score passes.
						float fdr_mincutoff = (float)(cloneAIs[si].score/Math.sqrt(1+q*cloneAIs[si].numOfNonNaNProbes));
					
						if ((Math.abs(cloneAIs[si].score) >= threshold)&&(Math.abs(fdr_mincutoff) >= threshold)) {
							
							if (fOn && fil != null){
								//apply filter on conditions and on nested property
								 if (applyFilterOnConditions(cloneAIs[si],fil.getConditions(), nestingDir, amplification_gain_threshold, deletion_loss_threshold)){
									cloneAIs[si].children.clear();	
									// Children are cleared so the new tree gets links only through
									// addInterval. The parent is the nearest ancestor not already
									// rejected in this pass.
									bit.addInterval(cloneAIs[si],getNonFilteredParentInterval(cloneAIs[si]) );
								}
								else
									cloneAIs[si].isFiltered=true;
							}
							else
							{
								cloneAIs[si].children.clear();
								bit.addInterval(cloneAIs[si], getNonFilteredParentInterval(cloneAIs[si]));
							}
						
							
						}
						else
							cloneAIs[si].isFiltered=true;
					
				}
				
		
				setIntervalTreeForChr(sample, chromosome, bit);
			
			}
		}	
	
		updateStatus(Operation.Status.END);
		return true;
	}
	
	
	/**
	 * Walks up the parent chain and returns the first ancestor whose isFiltered is false, or null
	 * when every ancestor is filtered or there is none. This makes the interval a root of the new
	 * tree.
	 */
	private AberrantInterval getNonFilteredParentInterval(
		AberrantInterval interval) {
	
	 
		AberrantInterval p=interval.parent;
		
		while (p!=null)
		{
			if (p.isFiltered==false)
				return p;
			p=p.parent;
		}
		
		
		return null;
	}

	/**
	 * Reports where the nesting condition sits in the list. A list that is null, empty or has no
	 * nesting condition at either end gives 0.
	 */
	private int getNestingPrecedence(Conditions conditions){
			int res=0;
			if ( (conditions!=null) && (conditions.size()>0)){
				
				if (conditions.get(0).getOperand().equals(Filter.NESTING_FILTER))
					res=-1;
				else
					if (conditions.get(conditions.size()-1).getOperand().equals(Filter.NESTING_FILTER))
						res=1;
					
			}
			return res;		
		}
	
	/**
	 * Delegates to CytoUtil, passing the interval's depth and true.
	 */
	private Boolean applyNestingFilter(AberrantInterval ai, Conditions conditions){
		
		return CytoUtil.applyNestingFilter(ai, conditions,ai.depth, true);
	}
	
	
	/**
	 * Evaluates every non-nesting condition and ANDs the results into andPassed, so one failing
	 * condition gives false. A null condition list passes. For each interval, the sign of its mean
	 * and the two job thresholds pick one condition family. Conditions from any other family are
	 * skipped without effect.
	 */
	private Boolean applyFilterOnConditions(AberrantInterval ai, Conditions conditions, int resFlag, float amplification_gain_threshold, float deletion_loss_threshold ){
		
		Boolean resPassed =new Boolean(false);
		int andPassed = 1;
		boolean nestingAllowed=true;
		
		ArrayList list = conditions.getConditionList();
		if (list != null)
		{				
			
			for (int i=0; i<list.size(); i++)
			{
				Condition condition = (Condition)list.get(i);	
				
				if (condition.getOperand().equalsIgnoreCase(com.telvizo.cgh.dal.entity.Filter.NESTING_FILTER))
					continue;
				
					// Gain example: with a gain threshold of 0.5 and a MIN_PROBES_GAIN condition
					// present, a mean of 0.3 is checked against the gain conditions, while a mean
					// of 0.8 is checked against the amplification ones.
					if (ai.mean>=0) // amplification
					{
						// use new properties for gain up to the amplification threshold
						if ( (ai.mean<=amplification_gain_threshold) &&
								( (conditions.getConditionByOperandName(Filter.MIN_PROBES_GAIN)!=null) || 
									(conditions.getConditionByOperandName(Filter.MIN_SIZE_REGION_GAIN)!=null) || 
									(conditions.getConditionByOperandName(Filter.MIN_LOGRATIO_GAIN)!=null)))
						{
								if (condition.getOperand().equalsIgnoreCase(com.telvizo.cgh.dal.entity.Filter.MIN_PROBES_GAIN)){
									andPassed = andPassed & ((ai.numOfNonNaNProbes >= Integer.valueOf(condition.getValue()).intValue()) ? 1 : 0);
									continue;
								}
								if (condition.getOperand().equalsIgnoreCase(com.telvizo.cgh.dal.entity.Filter.MIN_SIZE_REGION_GAIN)){
									// The region length is divided by 1000 before comparing:
									// begPos 1000 and endPos 5999 give 5000/1000 = 5 against the
									// condition value.
									andPassed = andPassed & (( (ai.endPos-ai.begPos+1)/1000 >= Float.parseFloat(condition.getValue())) ? 1 : 0);
									continue;
								}
								if (condition.getOperand().equalsIgnoreCase(com.telvizo.cgh.dal.entity.Filter.MIN_LOGRATIO_GAIN))
								{
									// Both gains and losses compare the absolute mean, so loss
									// limits are given as positive numbers.
									andPassed = andPassed & ((Math.abs(ai.mean) >= Float.parseFloat(condition.getValue())) ? 1 : 0);
									continue;
								}
						}
						else {
								if (condition.getOperand().equalsIgnoreCase(com.telvizo.cgh.dal.entity.Filter.MIN_PROBES_AMPLIFICATION)){
									andPassed = andPassed & ((ai.numOfNonNaNProbes >= Integer.valueOf(condition.getValue()).intValue()) ? 1 : 0);
									continue;
								}
								if (condition.getOperand().equalsIgnoreCase(com.telvizo.cgh.dal.entity.Filter.MIN_SIZE_REGION_AMPLIFICATION)){
									andPassed = andPassed & (( (ai.endPos-ai.begPos+1)/1000 >= Float.parseFloat(condition.getValue())) ? 1 : 0);
									continue;
								}
								if (condition.getOperand().equalsIgnoreCase(com.telvizo.cgh.dal.entity.Filter.MIN_LOGRATIO_AMPLIFICATION))
								{
									andPassed = andPassed & ((Math.abs(ai.mean) >= Float.parseFloat(condition.getValue())) ? 1 : 0);
									continue;
								}
						}
					}
					else{ // deletion
						// Losses mirror gains: a negative mean at or above
						// deletion_loss_threshold, that is closer to zero, uses the loss
						// conditions when any of them exists, and otherwise the deletion
						// conditions.
						if ( (ai.mean>=deletion_loss_threshold) &&
								( (conditions.getConditionByOperandName(Filter.MIN_PROBES_LOSS)!=null) || 
									(conditions.getConditionByOperandName(Filter.MIN_SIZE_REGION_LOSS)!=null) || 
									(conditions.getConditionByOperandName(Filter.MIN_LOGRATIO_LOSS)!=null)))
						{
								if (condition.getOperand().equalsIgnoreCase(com.telvizo.cgh.dal.entity.Filter.MIN_PROBES_LOSS)){
									andPassed = andPassed & ((ai.numOfNonNaNProbes >= Integer.valueOf(condition.getValue()).intValue()) ? 1 : 0);
									continue;
								}
								if (condition.getOperand().equalsIgnoreCase(com.telvizo.cgh.dal.entity.Filter.MIN_SIZE_REGION_LOSS)){
									andPassed = andPassed & (( (ai.endPos-ai.begPos+1)/1000 >= Float.parseFloat(condition.getValue())) ? 1 : 0);
									continue;
								}
								if (condition.getOperand().equalsIgnoreCase(com.telvizo.cgh.dal.entity.Filter.MIN_LOGRATIO_LOSS))
								{
									andPassed = andPassed & ((Math.abs(ai.mean) >= Float.parseFloat(condition.getValue())) ? 1 : 0);
									continue;
								}
						}
						else {
								if (condition.getOperand().equalsIgnoreCase(com.telvizo.cgh.dal.entity.Filter.MIN_PROBES_DELETION)){
									andPassed = andPassed & ((ai.numOfNonNaNProbes >= Integer.valueOf(condition.getValue()).intValue()) ? 1 : 0);
									continue;
								}
								if (condition.getOperand().equalsIgnoreCase(com.telvizo.cgh.dal.entity.Filter.MIN_SIZE_REGION_DELETION)){
									andPassed = andPassed & (( (ai.endPos-ai.begPos+1)/1000 >= Float.parseFloat(condition.getValue())) ? 1 : 0);
									continue;
								}
								if (condition.getOperand().equalsIgnoreCase(com.telvizo.cgh.dal.entity.Filter.MIN_LOGRATIO_DELETION))
								{
									andPassed = andPassed & ((Math.abs(ai.mean) >= Float.parseFloat(condition.getValue())) ? 1 : 0);
									continue;
								}
						}
					}
				
			}
			// A failed condition also marks the interval as filtered, apart from the returned
			// result.
			if (andPassed ==0 ) //!!!Later, for complex filters should do more then this
				ai.isFiltered=true;		
			
			// The nesting check runs only when a nesting condition is present. Otherwise nesting
			// is allowed.
			if (conditions.getConditionByOperandName(Filter.NESTING_FILTER)!=null){
				nestingAllowed = applyNestingFilter(ai, conditions);
			}
		}
		resPassed = new Boolean( (andPassed != 0) && nestingAllowed);
		
		return resPassed.booleanValue();		
		
	}

	@Override
	public float calcIntervalScore(AberrantInterval interval, int sample) throws BadDesignException, AnalysisException {
		if (_data==null)
			throw new AnalysisException("CGH data not provided");
		
		float score=0;
		float numerator=0.0f;
		float denumerator=0.0f;
		
		int chr = interval.chr;
		if (chr<0 || chr >= _data.getNumOfChromosomes()) 
			throw new IllegalArgumentException("Illegal chromosome field (for interval"+interval+").");
			
		
		float[] rawLogRatios=_data.getDataLogRatio(chr,sample);
	
		float[] rawError = _data.getDataError(chr, sample);
		if (rawError==null)
			throw new AnalysisException("Error data not provided");
		
		// begInd and endInd, read next, are taken from the interval after this conversion.
		_data.pos2Ind(-1,interval);
		
		int begInd=interval.begInd;
		int endInd=interval.endInd;
		
		// If either index is negative, no probe is summed.
		if ((begInd>=0) && (endInd>=0))
		{
			for (int i = begInd; i<=endInd; i++) {
				// A probe is dropped if either its ratio or its error is NaN, so it adds no
				// weight.
				if (Float.isNaN(rawLogRatios[i]) || Float.isNaN(rawError[i])) // skip this probe
					continue;
				
				float d0= Math.max(rawError[i],_dlrs[sample]);
				float d = 1/(d0*d0);
				numerator+=  d*rawLogRatios[i];
				denumerator+=d;		
			}
		}
		
		// When no probe was summed, 0/0 makes the score and the mean NaN.
		score=(float)(numerator/Math.sqrt(denumerator));
		
		double p = CGHUtil.calculate_Pvalue(Math.abs(score));
		
		interval.mean=numerator/denumerator;
		interval.score= score;
		interval.pval=p;
				
		return score;
	}
		
}
