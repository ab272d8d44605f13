package com.telvizo.snp.gcCorrection;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.AbstractExperimentalCondition;
import com.telvizo.cgh.dal.entity.Conditions;
import com.telvizo.cgh.dal.entity.Filter;
import com.telvizo.snp.misc.SNPConfig;

import java.io.Serializable;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * <p>Description: Here we centralize all the parameters and store them for
 * the GC computation
 */

public class GCCorrectionParams implements
		Serializable {

	/**
	 * Changing the field set requires updating this id, or stored parameter objects will not
	 * deserialize.
	 */
	private static final long serialVersionUID = 4300153722767421839L;
	/** Logger instance */
	private static Logger objLogger = Logger.getLogger(GCCorrectionParams.class.getName());

	/** number of iterations	*/
	private int ITER = SNPConfig.getProperty("GC.iter",10);
	/** threshold for the alpha value */
	private float alphaThreshold = SNPConfig.getProperty("GC.alphaThreshold",0.001f);
	/** regression type: 1 or 2, other values are reset to 2 by fixTune
 	 */
	private int regressionType = SNPConfig.getProperty("GC.regressionType",2);
	/** bin size used for computation */
	private int binSize = SNPConfig.getProperty("GC.binSize",1000);
	/** the convergence threshold for the iterative robust fitting*/
	private float convergenceThreshold = SNPConfig.getProperty("GC.convergenceThreshold",0.1f);
	/**
	 * the regression tuning parameter
	 */
	private float tune = SNPConfig.getProperty("GC.tune",4.685f);
	/**
	 * flag for the base regression
	 */
	private int baseRegresssion =	SNPConfig.getProperty("GC.baseRegresssion",3);

	/**
	 * aberration filter height default
	 */
	private float aberrationThresh = SNPConfig.getProperty("GC.AberrationFilterHeight",0.3f);
	/**
	 * whether to use unique match bin
	 */
	private boolean keepUnique = SNPConfig.getProperty("GC.keepUnique",true);

	/**
	 * whether to use only the autosomal chromosomes
	 */
	private boolean autosomalsFlag = SNPConfig.getProperty("GC.onlyAutosomals",true);

	/**
	 * window size for the GC correction
	 */
	private String windowSize;
	/**
	 * id of the feature filter
	 */
	private String featureFilterId;
	/**
	 * id of the design filter
	 */
	private String desFilterId;
	/** flag for the intra array correction */

	private boolean intraArrayFlag = false;
	/** flag for applying the feature filter*/
	private boolean featureFilterFlag = false;
	/** flag for applying the design filter*/
	private boolean desFilterFlag = false;
	/** grand centralization flag */
	private boolean centralizationFlag = false;
	/**whether the feature filter is an including filter	 */
	private boolean featureFilterIncluded = false;
	/**whether the design filter is an including filter	 */
	private boolean desFilterIncluded = false;
	/** the actual conditions used for the feature filter */
	protected Conditions featureFilterCon;
	/** the actual conditions used for the design filter*/
	protected Conditions desFilterCon;
	/** bin size for centralization step */
	private int centralBinSize = 0;
	/**threshold for centralization step */
	private double centralThresh = 0;
	/** the coefficients	 */
	private float[] beta = null;

	/**
	 * builds the parameters from the workspace settings
	 * @param str window size
	 */
	public GCCorrectionParams(String str) {
		// Workspace keys 402, 20002, 20137 and 20078 must hold non-null Boolean, Boolean, Integer
		// and Double values, otherwise construction fails with a NullPointerException or
		// ClassCastException.
		windowSize=str;
		WorkSpace wsp = WorkSpace.getInstance();
		this.intraArrayFlag = ((Boolean)wsp.get(CGHWorkspaceKeys.INTRA_ARRAY_FLAG)).booleanValue();
		this.centralizationFlag = ((Boolean)wsp.get(CGHWorkspaceKeys.CENTRALIZATION_FLAG)).booleanValue();
		this.centralBinSize = ((Integer)wsp.get(CGHWorkspaceKeys.CENTRALIZATION_BIN_SIZE)).intValue();
		this.centralThresh = ((Double)wsp.get(CGHWorkspaceKeys.CENTRALIZATION_THRESHOLD)).doubleValue();
		applyFeatureFilter(wsp);
		applyDesignFilter(wsp);
		// Run last so an out-of-range configured regression type is already 2 before equals
		// compares it; the returned tune is dropped.
		fixTune();
	}


	public boolean isFeatureFilterIncluded() {
		return featureFilterIncluded;
	}

	public void setFeatureFilterIncluded(boolean featureFilterIncluded) {
		this.featureFilterIncluded = featureFilterIncluded;
	}

	public boolean isDesFilterIncluded() {
		return desFilterIncluded;
	}

	public void setDesFilterIncluded(boolean desFilterIncluded) {
		this.desFilterIncluded = desFilterIncluded;
	}

	/**
	 * The design filter is enabled only when key 30317 names a filter, key 30319 is true and the
	 * filter is found; id, conditions and including mode are then taken from that filter.
	 */
	private void applyDesignFilter(WorkSpace wsp) {
		String filterUsed = (String) wsp.get(CGHWorkspaceKeys.APPLIED_DESIGN_LEVEL_FILTER_ID);
		Boolean desApply = (Boolean) wsp.get(CGHWorkspaceKeys.DESIGN_FILTER_FLAG);

		if (filterUsed != null && desApply != null && desApply.booleanValue()) {
			Filter filter = wsp.getFilters().getFilterById(filterUsed);
			if (filter != null) {
			   setDesFilterFlag(true);
			   setDesFilterId(filter.getId());
               setDesFilterCon(filter.getConditions());
               setDesFilterIncluded(filter.isIncludingFilter());
			}else{
				setDesFilterFlag(false);
			}
		} else{
			setDesFilterFlag(false);
		}

	}




	/**
	 * Same rules as the design filter, using workspace keys 601 and 603.
	 */
	private void applyFeatureFilter(WorkSpace wsp) {
		String filterUsed = (String) wsp.get(CGHWorkspaceKeys.APPLIED_PROBE_LEVEL_FILTER_ID);
		Boolean featureApply = (Boolean) wsp.get(CGHWorkspaceKeys.FEATURE_FILTER_FLAG);

		if (filterUsed != null && featureApply != null && featureApply.booleanValue()) {
			Filter filter = wsp.getFilters().getFilterById(filterUsed);
			if (filter != null) {
			   setFeatureFilterFlag(true);
			   setFeatureFilterId(filter.getId());
               setFeatureFilterCon(filter.getConditions());
               setFeatureFilterIncluded(filter.isIncludingFilter());
			}else{
				setFeatureFilterFlag(false);
			}
		} else{
			setFeatureFilterFlag(false);
		}

	}

	/**
	 * @return the base regression
	 */
	public int getBaseRegression() {
		return baseRegresssion;
	}
	/**
	 * @param baseRegresssion the base regression to set
	 */
	public void setBaseRegression(int baseRegresssion) {
		this.baseRegresssion = baseRegresssion;
	}
	/**
	 * @return the iTER
	 */
	public int getITER() {
		return ITER;
	}
	/**
	 * @param iter the iTER to set
	 */
	public void setITER(int iter) {
		ITER = iter;
	}
	/**
	 * @return the alphaThreshold
	 */
	public float getAlphaThreshold() {
		return alphaThreshold;
	}
	/**
	 * @param alphaThreshold the alphaThreshold to set
	 */
	public void setAlphaThreshold(float alphaThreshold) {
		this.alphaThreshold = alphaThreshold;
	}
	/**
	 * @return the aberration threshold
	 */
	public float getAberThreshold() {
		return aberrationThresh;
	}
	/**
	 * @param aberrationThresh the aberration threshold to set
	 */
	public void setAberThreshold(float aberrationThresh) {
		this.aberrationThresh = aberrationThresh;
	}
	/**
	 * @return the regressionType
	 */
	public int getRegressionType() {
		return regressionType;
	}
	/**
	 * @param regressionType the regressionType to set
	 */
	public void setRegressionType(int regressionType) {
		this.regressionType = regressionType;
	}
	/**
	 * @return the binSize
	 */
	public int getBinSize() {
		return binSize;
	}
	/**
	 * @param binSize the binSize to set
	 */
	public void setBinSize(int binSize) {
		this.binSize = binSize;
	}
	/**
	 * @return the convergenceThreshold
	 */
	public float getConvergenceThreshold() {
		return convergenceThreshold;
	}
	/**
	 * @param convergenceThreshold the convergenceThreshold to set
	 */
	public void setConvergenceThreshold(float convergenceThreshold) {
		this.convergenceThreshold = convergenceThreshold;
	}
	/**
	 * @return the tune
	 */
	public float getTune() {
		return tune;
	}
	/**
	 * @param tune the tune to set
	 */
	public void setTune(float tune) {
		this.tune = tune;
	}
	/**
	 * @return the windowSize
	 */
	public String getWindowSize() {
		return windowSize;
	}
	/**
	 * @param windowSize the windowSize to set
	 */
	public void setWindowSize(String windowSize) {
		this.windowSize = windowSize;
	}
	/**
	 * @return the intraArrayFlag
	 */
	public boolean isIntraArrayFlag() {
		return intraArrayFlag;
	}
	/**
	 * @param intraArrayFlag the intraArrayFlag to set
	 */
	public void setIntraArrayFlag(boolean intraArrayFlag) {
		this.intraArrayFlag = intraArrayFlag;
	}
	/**
	 * @return the featureFilterFlag
	 */
	public boolean isFeatureFilterFlag() {
		return featureFilterFlag;
	}
	/**
	 * @param x the featureFilterFlag to set
	 */
	public void setFeatureFilterFlag(boolean x) {
		this.featureFilterFlag = x;
	}
	/**
	 * @return the featureFilterId
	 */
	public String getFeatureFilterId() {
		return featureFilterId;
	}
	/**
	 * @param x the featureFilterId to set
	 */
	public void setFeatureFilterId(String x) {
		this.featureFilterId = x;
	}
	/**
	 * @return the featureFilterCon
	 */
	public Conditions getFeatureFilterCon() {
		return featureFilterCon;
	}
	/**
	 * @param x the featureFilterCon to set
	 */
	public void setFeatureFilterCon(Conditions x) {
		this.featureFilterCon = x;
	}
	/**
	 * @return the desFilterId
	 */
	public String getDesFilterId() {
		return desFilterId;
	}
	/**
	 * @param desFilterId the desFilterId to set
	 */
	public void setDesFilterId(String desFilterId) {
		this.desFilterId = desFilterId;
	}
	/**
	 * @return the desFilterFlag
	 */
	public boolean isDesFilterFlag() {
		return desFilterFlag;
	}
	/**
	 * @param x the desFilterFlag to set
	 */
	public void setDesFilterFlag(boolean x) {
		this.desFilterFlag = x;
	}
	/**
	 * @return the desFilterCon
	 */
	public Conditions getDesFilterCon() {
		return desFilterCon;
	}
	/**
	 * @param x the desFilterCon to set
	 */
	public void setDesFilterCon(Conditions x) {
		this.desFilterCon = x;
	}
	/**
	 * @return the beta
	 */
	public float[] getBeta() {
		return beta;
	}
	/**
	 * @param x the beta to set
	 */
	public void setBeta(float[] x) {
		this.beta = x;
	}
	/**
	 * @return whether to keep the unique match bin
	 */
	public boolean getUnique() {
		return keepUnique;
	}
	/**
	 * @param x whether to keep the unique match bin
	 */
	public void setUnique(boolean x) {
		this.keepUnique = x;
	}

	/**
	 * @return the autosomeflag
	 */
	public boolean getAutosomalFlag() {
		return autosomalsFlag;
	}
	/**
	 * @param x whether to use only the autosomal chromosomes
	 */
	public void setAutosomalFlag(boolean x) {
		this.autosomalsFlag = x;
	}



	/**
	 * returns the tuning constant for the regression type,
	 * resetting an unknown regression type to 2.
	 */
	public float fixTune(){
		// Any regression type other than 1 or 2 is changed to 2 as a side effect; type 1 returns
		// 4.685, types 2 and others return 1.345.
		float tune =4.685f;

		switch(regressionType){
		case  1:
			tune = 4.685f;
			break;
		case  2://Huber
			tune = 1.345f;
			break;
		default:
			regressionType =2;
			tune = 1.345f;
		}

		return tune;

	}


	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object x)
	{

		if(x!=null&&x instanceof GCCorrectionParams){
		   GCCorrectionParams a = (GCCorrectionParams)x;
		   if(this.getITER()!=a.getITER() || this.getAlphaThreshold()!=a.getAlphaThreshold() )return false;
		   if(this.getBinSize() != a.getBinSize() || this.getConvergenceThreshold()!=a.getConvergenceThreshold() )return false;
		   if(this.getRegressionType()!=a.getRegressionType() || this.getTune()!=a.getTune() )return false;
		   if(!this.getWindowSize().equalsIgnoreCase(a.getWindowSize()) )return false;
		   if(this.isIntraArrayFlag()!= a.isIntraArrayFlag() )return false;

		   if(this.getAberThreshold()!=a.getAberThreshold())return false;
		   if(this.getUnique()!=a.getUnique())return false;
		   if(this.getAutosomalFlag()!=a.getAutosomalFlag())return false;

		   // Filter and centralization checks ignore their ids and settings when the flags are off
		   // on both sides.
		   if(!isDesignFilterConditionSame(a))return false;
		   if(!isFeatureFilterConditionSame(a))return false;


		   if(!isCentralizationSame(a))return false;

			return true;
		}
		return false;
	}


	/**
	 * is this the same condition
	 * @param x to check with
	 * @return is OK or not
	 */
	private boolean isCentralizationSame(GCCorrectionParams x) {
		// Bin size and threshold only matter when centralization is on; two disabled parameter
		// sets are equal whatever those values are.
		if(this.isCentralizationFlag() == x.isCentralizationFlag()){
			if(this.isCentralizationFlag()==true){
				if(this.getCentralBinSize() != x.getCentralBinSize()) return false;
				if(this.getCentralThresh() != x.getCentralThresh()) return false;
			}
			return true;
	    }
		return false;
	}


	boolean isFeatureFilterConditionSame(GCCorrectionParams a)  {
		if(this.isFeatureFilterFlag() == a.isFeatureFilterFlag()){
			if(this.isFeatureFilterFlag()==true){
	           if(!this.getFeatureFilterId().equals(a.getFeatureFilterId()))return false;
	           if(this.isFeatureFilterIncluded()!=a.isFeatureFilterIncluded())return false;
	           // When either side's conditions are null the conditions are treated as equal, so
	           // only id and including mode decide.
	           if(this.getFeatureFilterCon()!=null&&a.getFeatureFilterCon()!=null){
	        	   if(!(AbstractExperimentalCondition.sameConditions(this.getFeatureFilterCon(),
								 a.getFeatureFilterCon())) )return false;

	           }
			}
			return true;
        }
	   return false;
	}

	boolean isDesignFilterConditionSame(GCCorrectionParams a){
		 if(this.isDesFilterFlag() == a.isDesFilterFlag()){
		       if(this.isDesFilterFlag()==true){

	            // The design filter id must be non-null whenever the flag is set, which
	            // applyDesignFilter ensures by taking it from a found filter.
	            if(!this.getDesFilterId().equals(a.getDesFilterId()))return false;

	            if(this.isDesFilterIncluded()!=a.isDesFilterIncluded())return false;
	            if(this.getDesFilterCon()!=null&&a.getDesFilterCon()!=null){
	            if(!(AbstractExperimentalCondition.sameConditions(this.getDesFilterCon(),
					 a.getDesFilterCon())) )return false;
	            }



		       }
		       return true;
		    }
		   return false;

	}


	/**
	 * for the centralized GC correction
	 * @return the centralized
	 */
	public boolean isCentralizationFlag() {
		return centralizationFlag;
	}


	/**
	 * for the centralized GC correction
	 * @param centralized the centralized to set
	 */
	public void setCentralizationFlag(boolean centralized) {
		this.centralizationFlag = centralized;
	}


	/**
	 * for the center GC correction bin size
	 * @return the centralBinSize
	 */
	public int getCentralBinSize() {
		return centralBinSize;
	}


	/**
	 * for the centralized GC correction
	 * @param centralBinSize the centralBinSize to set
	 */
	public void setCentralBinSize(int centralBinSize) {
		this.centralBinSize = centralBinSize;
	}


	/**
	 * for the center centralThresh
	 * @return the centralThresh
	 */
	public double getCentralThresh() {
		return centralThresh;
	}


	/**
	 * for the center centralThresh
	 * @param centralThresh the centralThresh to set
	 */
	public void setCentralThresh(double centralThresh) {
		this.centralThresh = centralThresh;
	}
}
