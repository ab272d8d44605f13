/*
 * Holds one experiment list's ChIP analysis settings (normalization switches and options, error
 * model choices and event detection parameters) as a serializable value object, and decides
 * whether two such setting sets match. equals first checks the array, flag and genome-build state
 * kept by AbstractExperimentalCondition, then runs the three private equalCheck methods in turn,
 * each of which returns false at its first differing setting. The static updateExpPropertiesValue
 * works on a flat name/value Vector for the property viewer and replaces values whose enabling
 * switch is off. It reads the pairs in order, so a switch row must come before the rows it
 * governs. Most fields carry a PropertiesToShow annotation whose Name numbers match many of the
 * CGHMessages keys that updateExpPropertiesValue compares row names against.
 */
package com.telvizo.cgh.dal.entity;

import com.telvizo.annotations.PropertiesToShow;
import com.telvizo.cgh.ui.CGHMessages;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Vector;

/**
 * This is a serializable classs which stores the
 * list of all conditions that create different experiment list
 *
 */
public class ExperimentalConditionCHIP extends AbstractExperimentalCondition implements Serializable{

	/**
	 * Blank subtraction, inter-array median and intra-array dye bias each pair with a CTE string
	 * below; equalCheckNormalization compares that string only when the switch is on, so with the
	 * switch off on both sides the strings may hold any value, even null.
	 */
	@PropertiesToShow( Name=30816, Value=58)
	private boolean isAppliedBlankSubtraction;// blank norm n/w norm
	@PropertiesToShow( Name=30817, Value=60)
	private boolean isAppliedInterArrayMedian;
	@PropertiesToShow( Name=30818, Value=62)
	private boolean isAppliedIntraArrayDyeBias;
	/**
	 * Read with equals only when isAppliedBlankSubtraction is true; a null here in that case
	 * throws NullPointerException inside equals, which turns it into a false result.
	 */
	@PropertiesToShow( Name=30821, Value=59)
	private String cteBlankProbes;// FE options n/w norm
	@PropertiesToShow( Name=30822, Value=61)
	private String cteCommonProbes;
	@PropertiesToShow( Name=30823, Value=63)
	private String cteDataProbes;
	@PropertiesToShow( Name=30824, Value=64)
	private String intraArrayDyeNormBy;//Option selected from Intra array dye bias dropdown
	/**
	 * Has no PropertiesToShow annotation and takes no part in equals.
	 */
	private ArrayList<String> normList;// List of normalizations
	/**
	 * Both flags are compared first in equalCheckNormalization, before any of the individual
	 * normalization switches.
	 */
	@PropertiesToShow( Name=30819, Value=56)
	private boolean normalizationApplied;// normalization tab selected
	@PropertiesToShow( Name=30820, Value=57)
	private boolean useFEnormalization;//FE options
	
	//Lowess and variance stabilization normalizations
	@PropertiesToShow( Name=31141, Value=95)
	private String intraArrayLoweesNormBy;
	@PropertiesToShow( Name=31143, Value=94)
	private boolean isAppliedLowessIntensityDependent;
	@PropertiesToShow( Name=31145, Value=96)
	private boolean isAppliedVarianceStabilization;
	@PropertiesToShow( Name=31146, Value=97)
	private String varianceStabilizationNormBy;
	
//	ERROR MODEL
	private boolean errorModelApplied = true;
	/**
	 * errorModelSelected is compared with equals by equalCheckErrorModel whatever
	 * errorModelApplied holds; errorModelApplied itself starts true and is checked once, at the
	 * start of equals.
	 */
	@PropertiesToShow( Name=30825, Value=81)
	private String errorModelSelected;//Option selected from Error model dropdown
	/**
	 * Starts false and has no PropertiesToShow annotation, yet equalCheckErrorModel still compares
	 * it.
	 */
	private boolean  whErrorSubtractBck=false;
	/**
	 * These three rows are replaced by message 30567 in updateExpPropertiesValue unless an earlier
	 * error-model row held the Whitehead Error Model text.
	 */
	@PropertiesToShow( Name=30826, Value=82)
	private String whSrcOfAdditiveError;//Option selected from Src of Additive Error dropdown
	@PropertiesToShow( Name=30827, Value=83)
	private boolean isCustomFval;//using custom F value or not
	/**
	 * Compared only when isCustomFval is true on both sides; with the flag off,
	 * equalCheckErrorModel returns true before reaching it.
	 */
	@PropertiesToShow( Name=30828, Value=84)
	private String whCustomFval;//Option selected from Custom F value dropdown
	
//	EVENT DETECTION
	@PropertiesToShow( Name=30829, Value=85)
	private boolean eventApplied;
	@PropertiesToShow( Name=30830, Value=86)
	private String eventSelected;
	@PropertiesToShow( Name=30831, Value=87)
	private String eventMaxDistBetnNeighbours;
	@PropertiesToShow( Name=30832, Value=88)
	private String eventMaxPvalueForNeighboursInBoundRegion;
	@PropertiesToShow( Name=30833, Value=89)
	private String eventMaxPbarForCentralProbeInBoundRegion;	
	/**
	 * This field and eventModifiedNumNeighboursRequiredForBoundRegion both use Name 30834;
	 * equalCheckPeakDetection compares only the one chosen by eventSelected.
	 */
	@PropertiesToShow( Name=30834, Value=90)
	private String eventNumNeighboursRequiredForBoundRegion;
	@PropertiesToShow( Name=30835, Value=91)
	private String eventCentreProbePvalue;
	@PropertiesToShow( Name=30836, Value=92)
	private String eventFlankingProbePvalues;
	@PropertiesToShow( Name=30834, Value=93)
	private String eventModifiedNumNeighboursRequiredForBoundRegion;
	/**
	 * From here down, updateExpPropertiesValue keeps values only when event detection is ON and
	 * the Whitehead Per-Array Neighbourhood Model is not the selected event; the group from
	 * eventMaxDistBetnNeighbours to eventFlankingProbePvalues keeps values only when it is.
	 */
	@PropertiesToShow( Name=31150, Value=98)
	private String eventThresholdPValue;
        @PropertiesToShow( Name=31151, Value=99)
	private String eventThresholdPSCORE;
	@PropertiesToShow( Name=31152, Value=100)
	private String eventPeakShapeMean;
	@PropertiesToShow( Name=31153, Value=101)
	private String eventPeakShapeStandardDeviation;
	@PropertiesToShow( Name=31154, Value=102)
	private String eventAlgorithmPrecision;
	@PropertiesToShow( Name=31155, Value=103)
	private String eventAlgorithmRandomization;
	@PropertiesToShow( Name=31156, Value=104)
	private String eventAlgorithmWindowSize;
	@PropertiesToShow( Name=31157, Value=105)
	private String eventAlgorithmSpacing;
	@PropertiesToShow( Name=31158, Value=106)
	private boolean eventReRunCalculation;
	@PropertiesToShow( Name=31159, Value=107)
	private boolean eventUseErrorEstimate;

	/* (non-Javadoc)
	 * @see com.telvizo.cgh.dal.entity.AbstractExperimentalCondition#getContext()
	 */
	@Override
	public int getContext() {
		// Fixed value for every ChIP condition; no field is read.
		return 1;
	}
	public String getCteBlankProbes() {
		return cteBlankProbes;
	}
	public void setCteBlankProbes(String cteBlankProbes) {
		this.cteBlankProbes = cteBlankProbes;
	}
	public String getCteCommonProbes() {
		return cteCommonProbes;
	}
	public void setCteCommonProbes(String cteCommonProbes) {
		this.cteCommonProbes = cteCommonProbes;
	}
	public String getCteDataProbes() {
		return cteDataProbes;
	}
	public void setCteDataProbes(String cteDataProbes) {
		this.cteDataProbes = cteDataProbes;
	}
	
	public String getErrorModelSelected() {
		return errorModelSelected;
	}
	/**
	 * equalCheckErrorModel calls equals on this value unconditionally, so leaving it null makes
	 * equals report false whenever that check is reached.
	 */
	public void setErrorModelSelected(String errorModelSelected) {
		this.errorModelSelected = errorModelSelected;
	}
	
	public boolean isEventApplied() {
		return eventApplied;
	}
	/**
	 * equalCheckPeakDetection compares this flag first, but a false value does not stop the later
	 * comparisons of the event strings.
	 */
	public void setEventApplied(boolean eventApplied) {
		this.eventApplied = eventApplied;
	}
	public String getEventCentreProbePvalue() {
		return eventCentreProbePvalue;
	}
	public void setEventCentreProbePvalue(String eventCentreProbePvalue) {
		this.eventCentreProbePvalue = eventCentreProbePvalue;
	}
	public String getEventFlankingProbePvalues() {
		return eventFlankingProbePvalues;
	}
	public void setEventFlankingProbePvalues(String eventFlankingProbePvalues) {
		this.eventFlankingProbePvalues = eventFlankingProbePvalues;
	}
	public String getEventMaxDistBetnNeighbours() {
		return eventMaxDistBetnNeighbours;
	}
	public void setEventMaxDistBetnNeighbours(String eventMaxDistBetnNeighbours) {
		this.eventMaxDistBetnNeighbours = eventMaxDistBetnNeighbours;
	}
	public String getEventMaxPbarForCentralProbeInBoundRegion() {
		return eventMaxPbarForCentralProbeInBoundRegion;
	}
	public void setEventMaxPbarForCentralProbeInBoundRegion(
			String eventMaxPbarForCentralProbeInBoundRegion) {
		this.eventMaxPbarForCentralProbeInBoundRegion = eventMaxPbarForCentralProbeInBoundRegion;
	}
	public String getEventMaxPvalueForNeighboursInBoundRegion() {
		return eventMaxPvalueForNeighboursInBoundRegion;
	}
	public void setEventMaxPvalueForNeighboursInBoundRegion(
			String eventMaxPvalueForNeighboursInBoundRegion) {
		this.eventMaxPvalueForNeighboursInBoundRegion = eventMaxPvalueForNeighboursInBoundRegion;
	}
	public String getEventNumNeighboursRequiredForBoundRegion() {
		return eventNumNeighboursRequiredForBoundRegion;
	}
	public void setEventNumNeighboursRequiredForBoundRegion(
			String eventNumNeighboursRequiredForBoundRegion) {
		this.eventNumNeighboursRequiredForBoundRegion = eventNumNeighboursRequiredForBoundRegion;
	}
	public String getEventModifiedNumNeighboursRequiredForBoundRegion() {
		return eventModifiedNumNeighboursRequiredForBoundRegion;
	}
	public void setEventModifiedNumNeighboursRequiredForBoundRegion(
			String eventModifiedNumNeighboursRequiredForBoundRegion) {
		this.eventModifiedNumNeighboursRequiredForBoundRegion = eventModifiedNumNeighboursRequiredForBoundRegion;
	}
	
	public String getEventSelected() {
		return eventSelected;
	}
	/**
	 * The value is matched case-sensitively against the literal Whitehead Per-Array Neighbourhood
	 * Model in equalCheckPeakDetection and updateExpPropertiesValue; any other text selects the
	 * modified neighbour count and the non-Whitehead parameter group.
	 */
	public void setEventSelected(String eventSelected) {
		this.eventSelected = eventSelected;
	}
	
	public String getIntraArrayDyeNormBy() {
		return intraArrayDyeNormBy;
	}
	public void setIntraArrayDyeNormBy(String intraArrayDyeNormBy) {
		this.intraArrayDyeNormBy = intraArrayDyeNormBy;
	}
	public boolean isCustomFval() {
		return isCustomFval;
	}
	public void setCustomFval(boolean isCustomFval) {
		this.isCustomFval = isCustomFval;
	}
	public boolean isNormalizationApplied() {
		return normalizationApplied;
	}
	public void setNormalizationApplied(boolean normalizationApplied) {
		this.normalizationApplied = normalizationApplied;
	}
	public ArrayList<String> getNormList() {
		return normList;
	}
	/**
	 * Stores the caller's list reference without copying, so the caller and this object share the
	 * same list afterwards.
	 */
	public void setNormList(ArrayList<String> normList) {
		this.normList = normList;
	}
	public boolean isUseFEnormalization() {
		return useFEnormalization;
	}
	public void setUseFEnormalization(boolean useFEnormalization) {
		this.useFEnormalization = useFEnormalization;
	}
	public String getWhCustomFval() {
		return whCustomFval;
	}
	public void setWhCustomFval(String whCustomFval) {
		this.whCustomFval = whCustomFval;
	}
	
	public boolean isWhErrorSubtractBck() {
		return whErrorSubtractBck;
	}
	public void setWhErrorSubtractBck(boolean whErrorSubtractBck) {
		this.whErrorSubtractBck = whErrorSubtractBck;
	}
	
	public String getWhSrcOfAdditiveError() {
		return whSrcOfAdditiveError;
	}
	public void setWhSrcOfAdditiveError(String whSrcOfAdditiveError) {
		this.whSrcOfAdditiveError = whSrcOfAdditiveError;
	}
	public String getVarianceStabilizationNormBy() {
		return varianceStabilizationNormBy;
	}
	public void setVarianceStabilizationNormBy(String varianceStabilizationNormBy) {
		this.varianceStabilizationNormBy = varianceStabilizationNormBy;
	}
	public String getIntraArrayLoweesNormBy() {
		return intraArrayLoweesNormBy;
	}
	public void setIntraArrayLoweesNormBy(String intraArrayLoweesNormBy) {
		this.intraArrayLoweesNormBy = intraArrayLoweesNormBy;
	}

		/**
		 * Returns true for any combination of filter arguments, nulls included, without reading
		 * them.
		 */
		@Override
		public boolean isUpdatedFilters(Conditions rptdFeatFilter,
				Conditions rptdProbeFilter, Conditions rptdSampleFilter,
				Conditions rptdDyeFilter, Conditions rptdSpotFilter,
				Conditions rptdArrayFilter) {
			return true;
		}
		/**
		 * Likewise returns true whatever the include flags are, null Booleans included.
		 */
		@Override
		public boolean isUpdatedFiltersIncludeFlag(Boolean rptdFeatFilter,
				Boolean rptdProbeFilter,Boolean rptdSampleFilter,
				Boolean rptdDyeFilter, Boolean rptdSpotFilter, Boolean rptdArrayFilter) {
			return true;
		}
		
		/**
		 * It compares all the parameters relevant to this context from passed object
		 * to determine if it was created in same context.	 
		 */
		@Override
		public boolean isSameCentralizationCondition(
				AbstractExperimentalCondition absExpCondition) {
			// Null gives false; any non-null ExperimentalConditionCHIP gives true and any other
			// subclass gives false, since the empty instanceof branch compares no fields.
			if(null == absExpCondition) {
				return false;
			}
			if(absExpCondition instanceof ExperimentalConditionCHIP) {
				
			}
			else {
				return false;
			}
			return true;
	}

		@Override
		public boolean isSameDiploidCentralizationCondition(AbstractExperimentalCondition absExpCondition) {
			// Same rule as isSameCentralizationCondition: only the runtime type of a non-null
			// argument decides the result.
			if(null == absExpCondition) {
				return false;
			}
			if(absExpCondition instanceof ExperimentalConditionCHIP) {
				
			}
			else {
				return false;
			}
			return true;
	}
		
		@Override
		public boolean equals(Object obj) {
			// res stays false on every path except the final all-groups-match branch; any
			// exception thrown along the way, such as a NullPointerException from a null string
			// field, is logged and also yields false.
			boolean res = false;
			try{
				if(null == obj || !(obj instanceof ExperimentalConditionCHIP)){
					return res;
				}
				ExperimentalConditionCHIP exp = (ExperimentalConditionCHIP) obj;
				// errorModelApplied is compared before anything else and read nowhere else in
				// equals, so two conditions with the error model off still need matching
				// error-model strings.
				if(this.errorModelApplied != exp.errorModelApplied){
					objLogger.debug("Event Applied returns false.");
					return false;
				}
				// intraArrayFlag, arrayIds, selArrayIds, interArrayFlag and interArrayAttribute
				// are inherited state; both array lists must match through sameArrays.
				if(this.intraArrayFlag!=exp.isIntraArrayFlag()){
					objLogger.debug("equals returning false as Intra Array flag is different");
					return false;
				}
				else if(!sameArrays(this.arrayIds, exp.getArrayIds()) || !sameArrays(this.selArrayIds, exp.getSelArrayIds())){
					objLogger.debug("equals returning false as array set is different");
					return false;
				}
				else if(this.isExpandNonUniqueProbesFlag() != exp.isExpandNonUniqueProbesFlag()){
					objLogger.debug("equals returning false as expansion flag is different");
					return false;
				}
				else if (this.isInterArrayFlag() != exp.isInterArrayFlag()) {
					objLogger.debug("equals returning false as inter array is different");
					return false;
				}
				else if(this.interArrayFlag && this.interArrayAttribute!=null &&
						!this.interArrayAttribute.equals(exp.getInterArrayAttribute())){
					objLogger.debug("equals returning false as inter array attribute is different");
					return false;
				}
				else if(this.getGenomeBuild()==null || exp.getGenomeBuild()==null || !this.getGenomeBuild().equals(exp.getGenomeBuild())){
					objLogger.debug("equals returning false as genomebuild is different");
					return false;
				}
				
				else if(equalCheckNormalization(exp) && equalCheckErrorModel(exp) && equalCheckPeakDetection(exp)){
					objLogger.debug("Same settings");
					return true;
				}
			}catch(Exception e) {
				objLogger.debug("Some conditions null while checking ExperimentalConditionChIP");
			}
			return res;
		}
		
		/**
		 * Compares each switch and then, only when it is on, its dependent strings via equals on
		 * this side's value. Example: both sides with blank subtraction on, cteBlankProbes A here
		 * and B there, returns false at the blank-probe check without looking at the median
		 * settings.
		 */
		private boolean equalCheckNormalization(ExperimentalConditionCHIP exp) throws NullPointerException {
			if(this.normalizationApplied != exp.normalizationApplied){
				objLogger.debug("equals returning false as normalizationApplied is different");
				return false;
			}else if(this.useFEnormalization != exp.useFEnormalization){
				objLogger.debug("equals returning false as useFEnormalization is different");
				return false;
			}
			else if(this.isAppliedBlankSubtraction != exp.isAppliedBlankSubtraction){
				objLogger.debug("equals returning false as BlankSubtraction is different");
				return false;
			}
			else if(this.isAppliedBlankSubtraction && !cteBlankProbes.equals(exp.cteBlankProbes)) {
				objLogger.debug("equals returning false as CTE of Blank probes is different");
				return false;
			}
			else if (this.isAppliedInterArrayMedian != exp.isAppliedInterArrayMedian) {
				objLogger.debug("equals returning false as InterArrayMedian is different");
				return false;
			} else if (this.isAppliedInterArrayMedian && !cteCommonProbes.equals(exp.cteCommonProbes)) {
				objLogger.debug("equals returning false as CTE of Common probes is different");
				return false;
			} else if (this.isAppliedIntraArrayDyeBias != exp.isAppliedIntraArrayDyeBias) {
				objLogger.debug("equals returning false as IntraArrayDyeBias is different");
				return false;
			} else if (this.isAppliedIntraArrayDyeBias && !cteDataProbes.equals(exp.cteDataProbes)) {
				objLogger.debug("equals returning false as CTE of Data probes is different");
				return false;
			} else if (this.isAppliedIntraArrayDyeBias && !intraArrayDyeNormBy.equals(exp.intraArrayDyeNormBy)) {
				objLogger.debug("equals returning false as intraArrayDyeNormBy is different");
				return false;
			}
			else if ((this.isAppliedLowessIntensityDependent != exp.isAppliedLowessIntensityDependent)) {
				objLogger.debug("equals returning false as LowessIntensityDependent is different");
				return false;
			} else if (this.isAppliedLowessIntensityDependent && !intraArrayLoweesNormBy.equals(exp.intraArrayLoweesNormBy)) {
				objLogger.debug("equals returning false as intraArrayLoweesNormBy is different");
				return false;
			} else if ((this.isAppliedVarianceStabilization != exp.isAppliedVarianceStabilization)) {
				objLogger.debug("equals returning false as VarianceStabilization is different");
				return false;
			} else if (this.isAppliedVarianceStabilization && !varianceStabilizationNormBy.equals(exp.varianceStabilizationNormBy)) {
				objLogger.debug("equals returning false as varianceStabilizationNormBy is different");
				return false;
			}
			else{
				objLogger.debug("Normalization matches");
				return true;
			}
		}
		/**
		 * errorModelSelected and whSrcOfAdditiveError are compared unconditionally, so a null in
		 * either on this side throws NullPointerException back to equals; the F value text is
		 * compared only when both sides use a custom F value.
		 */
		private boolean equalCheckErrorModel(ExperimentalConditionCHIP exp) throws NullPointerException {
			if(!this.errorModelSelected.equals(exp.errorModelSelected)){
				objLogger.debug("equals returning false as errorModelSelected is different");
				return false;
			}
			else if(this.whErrorSubtractBck != exp.whErrorSubtractBck){
				objLogger.debug("equals returning false as whErrorSubtractBck is different");
				return false;
			}
			else if(!this.whSrcOfAdditiveError.equals(exp.whSrcOfAdditiveError)){
				objLogger.debug("equals returning false as whSrcOfAdditiveError is different");
				return false;
			}
			else if(this.isCustomFval != exp.isCustomFval){
				objLogger.debug("equals returning false as using custom value is different");
				return false;
			}
			else if(!this.isCustomFval){
				return true;
			}
			else if( this.isCustomFval && !this.whCustomFval.equals(exp.whCustomFval)){
				objLogger.debug("equals returning false as f value different");
				return false;
			}
			else{
				objLogger.debug("Error Model same");
				return true;
			}
					
		}
		/**
		 * Compares every event-detection setting regardless of eventApplied, returning false at
		 * the first difference.
		 */
		private boolean equalCheckPeakDetection(ExperimentalConditionCHIP exp) throws NullPointerException {
			if(this.eventApplied!=exp.eventApplied){
				objLogger.debug("equals returning false as eventApplied is different");
				return false;
			}
			else if((!this.eventSelected.equals(exp.eventSelected))){
				objLogger.debug("equals returning false as eventSelected is different");
				return false;
			}
			else if((!this.eventMaxDistBetnNeighbours.equals(exp.eventMaxDistBetnNeighbours))){
				objLogger.debug("equals returning false as eventMaxDistBetnNeighbours is different");
				return false;
			}
			else if((!this.eventMaxPvalueForNeighboursInBoundRegion.equals(exp.eventMaxPvalueForNeighboursInBoundRegion))){
				objLogger.debug("equals returning false as eventMaxPvalueForNeighboursInBoundRegion is different");
				return false;
			}
			else if((!this.eventMaxPbarForCentralProbeInBoundRegion.equals(exp.eventMaxPbarForCentralProbeInBoundRegion))){
				objLogger.debug("equals returning false as eventMaxPbarForCentralProbeInBoundRegion is different");
				return false;
			}
			else if(!(this.eventSelected.equals("Whitehead Per-Array Neighbourhood Model")
					? this.eventNumNeighboursRequiredForBoundRegion.equals(exp.eventNumNeighboursRequiredForBoundRegion) :
					this.eventModifiedNumNeighboursRequiredForBoundRegion.equals(exp.eventModifiedNumNeighboursRequiredForBoundRegion))){
				objLogger.debug("equals returning false as eventNumNeighboursRequiredForBoundRegion is different");
				return false;
			}
			else if((!this.eventCentreProbePvalue.equals(exp.eventCentreProbePvalue))){
				objLogger.debug("equals returning false as eventCentreProbePvalue is different");
				return false;
			}

			else if((!this.eventFlankingProbePvalues.equals(exp.eventFlankingProbePvalues))){
				objLogger.debug("equals returning false as eventFlankingProbePvalues is different");
				return false;
			}
			else if((!this.eventAlgorithmPrecision.equals(exp.eventAlgorithmPrecision))){
				objLogger.debug("equals returning false as eventAlgorithmPrecision is different");
				return false;
			}
			else if((!this.eventAlgorithmRandomization.equals(exp.eventAlgorithmRandomization))){
				objLogger.debug("equals returning false as eventAlgorithmRandomization is different");
				return false;
			}
			else if((!this.eventAlgorithmSpacing.equals(exp.eventAlgorithmSpacing))){
				objLogger.debug("equals returning false as eventAlgorithmSpacing is different");
				return false;
			}
			else if((!this.eventAlgorithmWindowSize.equals(exp.eventAlgorithmWindowSize))){
				objLogger.debug("equals returning false as eventAlgorithmWindowSize is different");
				return false;
			}
			else if ((!this.eventPeakShapeMean.equals(exp.eventPeakShapeMean))) {
				objLogger.debug("equals returning false as eventPeakShapeMean is different");
				return false;
			} else if ((!this.eventPeakShapeStandardDeviation.equals(exp.eventPeakShapeStandardDeviation))) {
				objLogger.debug("equals returning false as eventPeakShapeStandardDeviation is different");
				return false;
			} else if ((!this.eventThresholdPValue.equals(exp.eventThresholdPValue))
					|| (!this.eventThresholdPSCORE.equals(exp.eventThresholdPSCORE)) || ((this.eventReRunCalculation != exp.eventReRunCalculation))
					|| ((this.eventUseErrorEstimate != exp.eventUseErrorEstimate))) {
				objLogger.debug(
						"equals returning false as eventThresholdPValue/eventThresholdPSCORE/eventReRunCalculation/eventUseErrorEstimate  is different");
				return false;
			}
			else{
				objLogger.debug("Event detection same");
				return true;
				
			}
		}
		
		public boolean isAppliedBlankSubtraction() {
			return isAppliedBlankSubtraction;
		}
		/**
		 * Accessors for the isApplied switches drop the field's is prefix, so
		 * setAppliedBlankSubtraction writes isAppliedBlankSubtraction.
		 */
		public void setAppliedBlankSubtraction(boolean isAppliedBlankSubtraction) {
			this.isAppliedBlankSubtraction = isAppliedBlankSubtraction;
		}
		public boolean isAppliedInterArrayMedian() {
			return isAppliedInterArrayMedian;
		}
		public void setAppliedInterArrayMedian(boolean isAppliedInterArrayMedian) {
			this.isAppliedInterArrayMedian = isAppliedInterArrayMedian;
		}
		public boolean isAppliedIntraArrayDyeBias() {
			return isAppliedIntraArrayDyeBias;
		}
		public void setAppliedIntraArrayDyeBias(boolean isAppliedIntraArrayDyeBias) {
			this.isAppliedIntraArrayDyeBias = isAppliedIntraArrayDyeBias;
		}
		
		public boolean isAppliedLowessIntensityDependent() {
			return isAppliedLowessIntensityDependent;
		}
		public void setAppliedLowessIntensityDependent(boolean isAppliedLowessIntensityDependent) {
			this.isAppliedLowessIntensityDependent = isAppliedLowessIntensityDependent;
		}
		public boolean isAppliedVarianceStabilization() {
			return isAppliedVarianceStabilization;
		}
		public void setAppliedVarianceStabilization(boolean isAppliedVarianceStabilization) {
			this.isAppliedVarianceStabilization = isAppliedVarianceStabilization;
		}
		
		
		public boolean isErrorModelApplied() {
			return errorModelApplied;
		}
		public void setErrorModelApplied(boolean errorModelApplied) {
			this.errorModelApplied = errorModelApplied;
		}
	
		/*to change the visible properties of experiment list and Show PRo's property viewer panel*/
		public static  Vector updateExpPropertiesValue(Object objStorePropList, Vector<Object> v) {
			// v holds alternating names and values, names at even indexes; each value is trimmed,
			// replaced by message 30567 when its governing switch is off, and written back into v.
			// The flags below carry switch states from earlier rows to later ones, so they start
			// false and a governed row met before its switch is always replaced.
			boolean bisAppliedBlankSubtraction=false;
			boolean bisInterArrayMedian=false;
			boolean bisIntraArrayDyeBias=false;
			boolean bisEventApplied=false;
			boolean bwhErrorWH =false;
			boolean bisAppliedLowessIntensityDependent =false;
			boolean bisAppliedVarianceStabilization =false;
			// Set from the event-selected row; it decides which event parameter group keeps its
			// values.
			boolean bisWholeGenomeAppliedApplied=false;//Whitehead Per-Array Neighbourhood Model
	          
			
			
			// Steps two at a time; with an odd size the last get(i + 1) throws
			// IndexOutOfBoundsException, which the Exception handler logs, and the loop then ends.
			for (int i = 0; i < v.size(); i = i + 2) {
				try {
					// A null name or value throws NullPointerException here, caught below, and
					// that pair is left untouched in v.
					String strPropertyName = v.get(i).toString();
					String strPropertyValue =  v.get(i + 1).toString().trim();
					// Switch rows: equalsIgnoreCase makes ON, on or On turn the flag on and any
					// other text turn it off, so a later row of the same name overrides an earlier
					// one.
					if (strPropertyName.equals(CGHMessages.getMessage(30816))) {//blank subtraction
							if(strPropertyValue.equalsIgnoreCase("ON"))
								bisAppliedBlankSubtraction = true;
							else
								bisAppliedBlankSubtraction = false;	
					}
						
					if (strPropertyName.equals(CGHMessages.getMessage(30817))) {//Inter Array median
							if(strPropertyValue.equalsIgnoreCase("ON"))
								bisInterArrayMedian = true;
							else
								bisInterArrayMedian = false;	
					}
						
						if (strPropertyName.equals(CGHMessages.getMessage(30818))) {//dye bias
									if(strPropertyValue.equalsIgnoreCase("ON"))
										bisIntraArrayDyeBias = true;
									else
										bisIntraArrayDyeBias = false;	
						}
					
					if (strPropertyName.equals(CGHMessages.getMessage(31143))) {//Lowess Intensity Dependent
						
							if(strPropertyValue.equalsIgnoreCase("ON"))
								bisAppliedLowessIntensityDependent = true;
							else
								bisAppliedLowessIntensityDependent = false;	
				}
					if (strPropertyName.equals(CGHMessages.getMessage(31145))) {//Variance Stabilization
						
						if(strPropertyValue.equalsIgnoreCase("ON"))
							bisAppliedVarianceStabilization = true;
						else
							bisAppliedVarianceStabilization = false;	
			}
						if (strPropertyName.equals(CGHMessages.getMessage(30829))) {//eventApplied
										if(strPropertyValue.equalsIgnoreCase("ON"))
											bisEventApplied = true;
										else
											bisEventApplied = false;
							}

					// Unlike the switch rows, this flag is only ever set to true, by comparing the
					// value with the CGHMessages text looked up under the string key Whitehead
					// Error Model.
					if (strPropertyName.equals(CGHMessages.getMessage(30825))) {//errorModelSelected
						if(strPropertyValue.equals(CGHMessages.getMessage("Whitehead Error Model")))
							bwhErrorWH = true;
			}

					// Dependent rows: from here on each value is replaced when its governing flag
					// is off. Rows blank subtraction OFF then CTE blank X replace X; blank
					// subtraction ON then CTE blank X keep X; with the CTE row first the flag is
					// still false and X is replaced.
					if (strPropertyName.equals(CGHMessages.getMessage(30821))) {//cte blank
						if(!bisAppliedBlankSubtraction){
							strPropertyValue =CGHMessages.getMessage(30567);
						}
			}

					if (strPropertyName.equals(CGHMessages.getMessage(30822))) {//cte common
						if(!bisInterArrayMedian){
							strPropertyValue =CGHMessages.getMessage(30567);
						}
			}
					
					if (strPropertyName.equals(CGHMessages.getMessage(30824))) {//intraArrayDyeNormBy
						if(!bisIntraArrayDyeBias){
							strPropertyValue =CGHMessages.getMessage(30567);
						}
			}
					if (strPropertyName.equals(CGHMessages.getMessage(31141))) {//intraArrayLoweesNormBy
						if(!bisAppliedLowessIntensityDependent){
							strPropertyValue =CGHMessages.getMessage(30567);
						}
			}
					if (strPropertyName.equals(CGHMessages.getMessage(31146))) {//varianceStabilizationNormBy
						if(!bisAppliedVarianceStabilization){
							strPropertyValue =CGHMessages.getMessage(30567);
						}
			}
					// CTE data probes share the dye-bias switch with intraArrayDyeNormBy.
					if (strPropertyName.equals(CGHMessages.getMessage(30823))) {//cte data probes
						if(!bisIntraArrayDyeBias){
							strPropertyValue =CGHMessages.getMessage(30567);
						}
					}
					// The event-selected value is masked first when events are off, and the
					// Whitehead test then runs on the masked text, so with events off the model
					// flag ends false. The literal is compared directly, not through CGHMessages.
					if (strPropertyName.equals(CGHMessages.getMessage(30830))) {//event selected
						if(!bisEventApplied){
				strPropertyValue =CGHMessages.getMessage(30567);
			}
						if(strPropertyValue.equals("Whitehead Per-Array Neighbourhood Model"))
							bisWholeGenomeAppliedApplied = true;
						else
							bisWholeGenomeAppliedApplied = false;
			}
					
					// Whitehead group: kept only when event detection is ON and the Whitehead
					// Per-Array Neighbourhood Model was selected in an earlier row.
					if (strPropertyName.equals(CGHMessages.getMessage(30831))) {//eventMaxDistBetnNeighbours
						if(!bisEventApplied || !bisWholeGenomeAppliedApplied){
				strPropertyValue =CGHMessages.getMessage(30567);
			}
			}

					
					if (strPropertyName.equals(CGHMessages.getMessage(30832))) {//eventMaxPvalueForNeighboursInBoundRegion
						if(!bisEventApplied || !bisWholeGenomeAppliedApplied){
				strPropertyValue =CGHMessages.getMessage(30567);
			}
			}

					
					if (strPropertyName.equals(CGHMessages.getMessage(30833))) {//eventMaxPbarForCentralProbeInBoundRegion
						if(!bisEventApplied || !bisWholeGenomeAppliedApplied){
				strPropertyValue =CGHMessages.getMessage(30567);
			}
			}

					
					if (strPropertyName.equals(CGHMessages.getMessage(30834))) {//eventNumNeighboursRequiredForBoundRegion
						if(!bisEventApplied || !bisWholeGenomeAppliedApplied){
				strPropertyValue =CGHMessages.getMessage(30567);
			}
			}

					
					if (strPropertyName.equals(CGHMessages.getMessage(30835))) {//eventCentreProbePvalue
						if(!bisEventApplied || !bisWholeGenomeAppliedApplied){
				strPropertyValue =CGHMessages.getMessage(30567);
			}
			}

					
					
					if (strPropertyName.equals(CGHMessages.getMessage(30836))) {//eventFlankingProbePvalues
						if(!bisEventApplied || !bisWholeGenomeAppliedApplied){
				strPropertyValue =CGHMessages.getMessage(30567);
			}
			}

					
					
					
					
					// Non-Whitehead group: same test with the model flag inverted, so when events
					// are ON exactly one of the two groups keeps its values, and when they are off
					// both are replaced.
					if (strPropertyName.equals(CGHMessages.getMessage(31150))) {//eventThresholdPValue
						if(!bisEventApplied || bisWholeGenomeAppliedApplied){
				strPropertyValue =CGHMessages.getMessage(30567);
			}
			}

					
					
					if (strPropertyName.equals(CGHMessages.getMessage(31151))) {// eventThresholdPSCORE
						if(!bisEventApplied || bisWholeGenomeAppliedApplied){
				strPropertyValue =CGHMessages.getMessage(30567);
			}
			}

					
					
					if (strPropertyName.equals(CGHMessages.getMessage(31152))) {//eventPeakShapeMean
						if(!bisEventApplied || bisWholeGenomeAppliedApplied){
				strPropertyValue =CGHMessages.getMessage(30567);
			}
			}

					
				
					if (strPropertyName.equals(CGHMessages.getMessage(31153))) {//eventPeakShapeStandardDeviation
						if(!bisEventApplied || bisWholeGenomeAppliedApplied){
				strPropertyValue =CGHMessages.getMessage(30567);
			}
			}

					if (strPropertyName.equals(CGHMessages.getMessage(31154))) {//eventAlgorithmPrecision
						if(!bisEventApplied || bisWholeGenomeAppliedApplied){
				strPropertyValue =CGHMessages.getMessage(30567);
			}
			}

					
					
					
					if (strPropertyName.equals(CGHMessages.getMessage(31155))) {//eventAlgorithmRandomization
						if(!bisEventApplied || bisWholeGenomeAppliedApplied){
				strPropertyValue =CGHMessages.getMessage(30567);
			}
			}

					
				
					
					if (strPropertyName.equals(CGHMessages.getMessage(31156))) {//eventAlgorithmWindowSize
						if(!bisEventApplied || bisWholeGenomeAppliedApplied){
				strPropertyValue =CGHMessages.getMessage(30567);
			}
			}

					
					
					if (strPropertyName.equals(CGHMessages.getMessage(31157))) {//eventAlgorithmSpacing
						if(!bisEventApplied || bisWholeGenomeAppliedApplied){
				strPropertyValue =CGHMessages.getMessage(30567);
			}
			}

					
					
					if (strPropertyName.equals(CGHMessages.getMessage(31158))) {//eventReRunCalculation
						if(!bisEventApplied || bisWholeGenomeAppliedApplied){
				strPropertyValue =CGHMessages.getMessage(30567);
			}
			}

					
				
					
					if (strPropertyName.equals(CGHMessages.getMessage(31159))) {//eventUseErrorEstimate
						if(!bisEventApplied || bisWholeGenomeAppliedApplied){
				strPropertyValue =CGHMessages.getMessage(30567);
			}
			}

			
						// Error-model dependents keep their values only when an earlier
						// error-model row matched the Whitehead text.
						if (strPropertyName.equals(CGHMessages.getMessage(30826))) {//whSrcOfAdditiveError
						if(!bwhErrorWH){
				strPropertyValue =CGHMessages.getMessage(30567);
			}
			}

				
						if (strPropertyName.equals(CGHMessages.getMessage(30827))) {//isCustomFval
						if(!bwhErrorWH){
				strPropertyValue =CGHMessages.getMessage(30567);
			}
			}

						if (strPropertyName.equals(CGHMessages.getMessage(30828))) {//whCustomFval
						if(!bwhErrorWH){
				strPropertyValue =CGHMessages.getMessage(30567);
			}
			}

      	   // Written back even when unchanged, so every value reaching here is stored trimmed and
      	   // as a String.
      	   v.set((i + 1), strPropertyValue);	  		
    
			

				} catch (IllegalArgumentException e) {
					// Both handlers log at fatal level and carry on with the next pair.
					objLogger.fatal(e.toString());
				} catch (Exception e) {
					objLogger.fatal(e.toString());
				}
	
			}
			// Returns the same Vector it was given, now changed in place.
			return v;
			
		}
		
		/**
		 * Accessors for the non-Whitehead event parameters; equalCheckPeakDetection calls equals
		 * on each of these strings, so leaving any null makes equals return false once that check
		 * is reached.
		 */
		public String getEventThresholdPValue() {
			return eventThresholdPValue;
		}
		public void setEventThresholdPValue(String eventThresholdPValue) {
			this.eventThresholdPValue = eventThresholdPValue;
		}
		public String getEventThresholdPSCORE() {
			return eventThresholdPSCORE;
		}
		public void setEventThresholdPSCORE(String eventThresholdPSCORE) {
			this.eventThresholdPSCORE = eventThresholdPSCORE;
		}
		public String getEventPeakShapeMean() {
			return eventPeakShapeMean;
		}
		public void setEventPeakShapeMean(String eventPeakShapeMean) {
			this.eventPeakShapeMean = eventPeakShapeMean;
		}
		public String getEventPeakShapeStandardDeviation() {
			return eventPeakShapeStandardDeviation;
		}
		public void setEventPeakShapeStandardDeviation(String eventPeakShapeStandardDeviation) {
			this.eventPeakShapeStandardDeviation = eventPeakShapeStandardDeviation;
		}
		public String getEventAlgorithmPrecision() {
			return eventAlgorithmPrecision;
		}
		public void setEventAlgorithmPrecision(String eventAlgorithmPrecision) {
			this.eventAlgorithmPrecision = eventAlgorithmPrecision;
		}
		public String getEventAlgorithmRandomization() {
			return eventAlgorithmRandomization;
		}
		public void setEventAlgorithmRandomization(String eventAlgorithmRandomization) {
			this.eventAlgorithmRandomization = eventAlgorithmRandomization;
		}
		public String getEventAlgorithmWindowSize() {
			return eventAlgorithmWindowSize;
		}
		public void setEventAlgorithmWindowSize(String eventAlgorithmWindowSize) {
			this.eventAlgorithmWindowSize = eventAlgorithmWindowSize;
		}
		public String getEventAlgorithmSpacing() {
			return eventAlgorithmSpacing;
		}
		public void setEventAlgorithmSpacing(String eventAlgorithmSpacing) {
			this.eventAlgorithmSpacing = eventAlgorithmSpacing;
		}
		/**
		 * These boolean accessors use the get prefix rather than is.
		 */
		public boolean getEventReRunCalculation() {
			return eventReRunCalculation;
		}
		public void setEventReRunCalculation(boolean eventReRunCalculation) {
			this.eventReRunCalculation = eventReRunCalculation;
		}
		public boolean getEventUseErrorEstimate() {
			return eventUseErrorEstimate;
		}
		public void setEventUseErrorEstimate(boolean eventUseErrorEstimate) {
			this.eventUseErrorEstimate = eventUseErrorEstimate;
		}
	
	
}
