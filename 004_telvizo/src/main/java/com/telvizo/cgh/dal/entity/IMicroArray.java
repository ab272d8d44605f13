/*
 * Declares the contract for one array's data: typed attributes, a design link, probe-level
 * filtering, raw and processed column data, and float arrays of red and green signals, signal
 * ratios, log ratios, their errors and smoothed values. Most numeric readers come as families of
 * overloads that narrow the same values to one chromosome, several chromosomes or an index range.
 * They add boolean switches for replicates, unique, flagged or control probes and doubly-cut
 * probes. Overloads taking a RecordNormalization repeat several families, and genotype references
 * can be read for the whole array or for each sample channel.
 */
package com.telvizo.cgh.dal.entity;

import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.dna.result.Statistics;
import com.telvizo.snp.smoothing.workflow.SmoothingParams;

public interface IMicroArray extends ICGHEntity {

	public String getDesignIdentifier();

	public Design getDesign();

	/**
	 * Only the String form declares CGHException. The boolean, int and double forms are picked by
	 * the type of the second argument and declare none, so they need no catch.
	 */
	public String getAttribute(String attributeName) throws CGHException;

	public boolean getAttribute(String attributeName, boolean attributeValue);

	public int getAttribute(String attributeName, int attributeValue);

	public double getAttribute(final String attributeName,
			final double attributeValue);

	/**
	 * setProbeFilterMask can throw both checked exceptions and reports a boolean, while the status
	 * flag has its own plain setter and getter.
	 */
	public boolean setProbeFilterMask(Filter appliedFilter) throws CGHException, IncompleteImportException;

	public void setProbeLevelFilterStatus(final boolean status);

	public boolean getProbeLevelFilterStatus();

	/**
	 * getData and getRawData return Object for the whole array or for one chromosome, so the
	 * caller casts to the runtime type; getRawDataControlProbes has no chromosome form.
	 */
	public Object getData(String column) throws CGHException, IncompleteImportException;

	public Object getData(String columnname, String chromosomename)
			throws CGHException, IncompleteImportException;

	public Object getRawData(String columnname) throws CGHException, IncompleteImportException;

	public Object getRawData(String columnname, String chromosomename)
			throws CGHException, IncompleteImportException;
	
	public Object getRawDataControlProbes(String columnname)
			throws CGHException, IncompleteImportException;

	public String getCghVersion();

	public void setCghVersion(String cghVersion);

	/**
	 * Probe error and log-ratio error come in matching shapes as float arrays: whole array, one
	 * chromosome, a start-stop range within a chromosome, and unreplicated forms.
	 */
	public float[] getProbeError() throws CGHException, IncompleteImportException;

	public float[] getProbeErrorForChr(String chromosomename)
			throws CGHException, IncompleteImportException;

	public float[] getUnReplicatedProbeError() throws CGHException, IncompleteImportException;

	public float[] getUnReplicatedProbeError(String chromosomename)
			throws IncompleteImportException, CGHException;

	public float[] getProbeErrorForChrStartStop(String chromosomename,
			int start, int stop) throws CGHException, IncompleteImportException;

	public float[] getLogRatioError() throws CGHException, IncompleteImportException;

	public float[] getLogRatioErrorForChr(String chromosomename)
			throws CGHException, IncompleteImportException;

	public float[] getLogRatioErrorForChrStartStop(String chromosomename,
			int start, int stop) throws CGHException, IncompleteImportException;

	public float[] getUnReplicatedLogRatioError(String chromosomename)
			throws CGHException, IncompleteImportException;

	public float[] getUnReplicatedLogRatioError() throws CGHException, IncompleteImportException;

	public int getDisplayColor();

	public void setDisplayColor(int color);

	/**
	 * getStats takes the parent experimental condition as an argument on every call.
	 */
	public Statistics getStats(AbstractExperimentalCondition parentEc);

	public boolean isExpandedVersionAvailable();

	/**
	 * Each red-signal overload has a green twin with the same parameters, and the column names of
	 * both channels are exposed, so a change to one channel normally needs the matching change on
	 * the other.
	 */
	public float[] getRedSignalValue(boolean isReplicatedOnly)
			throws CGHException, IncompleteImportException;

	public float[] getGreenSignalValue(boolean isReplicatedOnly)
			throws CGHException, IncompleteImportException;

	public float[] getRedSignalValue(String chromosomename)
			throws CGHException, IncompleteImportException;

	public float[] getGreenSignalValue(String chromosomename)
			throws CGHException, IncompleteImportException;

	public float[] getRedSignalValue(String chromosomename,
			boolean isReplicatedOnly, boolean isUniqueProbesOnly)
			throws CGHException, IncompleteImportException;

	public float[] getGreenSignalValue(String chromosomename,
			boolean isReplicatedOnly, boolean isUniqueProbesOnly)
			throws CGHException, IncompleteImportException;

	/**
	 * Watch the boolean order here. The chromosome-only sibling takes isReplicatedOnly then
	 * isUniqueProbesOnly, while this range form takes uniqueProbesOnly then isReplicatedOnly; both
	 * are boolean, so swapped arguments compile without any error.
	 */
	public float[] getRedSignalValue(String chromosomename, int startIndex,
			int stopIndex, boolean uniqueProbesOnly, boolean isReplicatedOnly)
			throws CGHException, IncompleteImportException;

	public float[] getGreenSignalValue(String chromosomename, int startIndex,
			int stopIndex, boolean uniqueProbesOnly, boolean isReplicatedOnly)
			throws CGHException, IncompleteImportException;

	/**
	 * Five boolean switches follow the range: replicates, then removal of flagged, control and
	 * non-unique probes, then doubly-cut removal.
	 */
	public float[] getRedSignalValue(String chromosomename, int startIndex,
			int stopIndex, boolean isReplicatedOnly,
			boolean removeFlaggedProbes, boolean removeControlProbes,
			boolean removeNonUniqueProbes, boolean isDoublyCutRemoved)
			throws CGHException, IncompleteImportException;

	public float[] getGreenSignalValue(String chromosomename, int startIndex,
			int stopIndex, boolean isReplicatedOnly,
			boolean removeFlaggedProbes, boolean removeControlProbes,
			boolean removeNonUniqueProbes, boolean isDoublyCutRemoved)
			throws CGHException, IncompleteImportException;

	public String getRedSignalColumnName();

	public String getGreenSignalColumnName();

	/**
	 * In the ratio getters the control-probe switch is named controlprobeincluded, while the
	 * signal getters call theirs removeControlProbes, so check each parameter's name before
	 * passing true.
	 */
	public float[] getSignalRatio(boolean flaggedprobesremoved,
			boolean replicatedonly, boolean controlprobeincluded,
			boolean onlyuniqueprobeincluded) throws CGHException, IncompleteImportException;

	public float[] getSignalRatio(String chromosomename,
			boolean flaggedprobesremoved, boolean replicatedonly,
			boolean controlprobeincluded, boolean onlyuniqueprobeincluded)
			throws CGHException, IncompleteImportException;

	public float[] getSignalRatio(String chromosomename, int startindex,
			int endindex, boolean flaggedprobesremoved, boolean replicatedonly,
			boolean controlprobeincluded, boolean onlyuniqueprobeincluded)
			throws CGHException, IncompleteImportException;

	/**
	 * isDoublyCutRemoved and isDoublyCutOnly are separate booleans, so a caller can pass any of
	 * the four combinations.
	 */
	public float[] getSignalRatio(String chromosomename, int startindex,
			int endindex, boolean flaggedprobesremoved, boolean replicatedonly,
			boolean controlprobeincluded, boolean onlyuniqueprobeincluded,
			boolean isDoublyCutRemoved, boolean isDoublyCutOnly) throws CGHException, IncompleteImportException;

	/**
	 * These forms take both replicatedOnly and isReplicatedOnly beside an int index; they are
	 * distinct parameters, and both must be supplied.
	 */
	public float[] getNormalizedRedSignalValue(int index,
			boolean replicatedOnly, boolean isUniqueProbesOnly,
			boolean isReplicatedOnly) throws CGHException, IncompleteImportException;

	public float[] getNormalizedGreenSignalValue(int index,
			boolean replicatedOnly, boolean isUniqueProbesOnly,
			boolean isReplicatedOnly) throws CGHException, IncompleteImportException;

	/**
	 * In this family a normalized boolean follows the index, unlike the forms that take only
	 * replicate and unique-probe switches.
	 */
	public float[] getNormalizedRedSignalValue(int index, boolean normalized,
			String chromosomename, boolean replicatedOnly,
			boolean isUniqueProbesOnly) throws CGHException, IncompleteImportException;

	public float[] getNormalizedGreenSignalValue(int index, boolean normalized,
			String chromosomename, boolean replicatedOnly,
			boolean isUniqueProbesOnly) throws CGHException, IncompleteImportException;

	public float[] getNormalizedRedSignalValue(int index, boolean normalized,
			String chromosomename, int index_start, int index_end,
			boolean excludeFlaggedprobes, boolean excludeControlProbes)
			throws CGHException, IncompleteImportException;

	public float[] getNormalizedGreenSignalValue(int index, boolean normalized,
			String chromosomename, int index_start, int index_end,
			boolean excludeFlaggedprobes, boolean excludeControlProbes)
			throws CGHException, IncompleteImportException;

	public float[] getNormalizedSignalRatio(int index,
			boolean flaggedProbeRemoved, boolean replicatedOnly,
			boolean isUniqueProbesOnly, boolean isReplicatedOnly)
			throws CGHException, IncompleteImportException;

	/**
	 * Interface methods are implicitly abstract, so the abstract modifier here changes nothing for
	 * implementers.
	 */
	public abstract float[] getNormalizedSignalRatio(int index,
			String chromosomename, boolean flaggedProbeRemoved,
			boolean replicatedOnly, boolean isUniqueProbesOnly,
			boolean isReplicatedOnly) throws CGHException,
			IncompleteImportException;

	public float[] getNormalizedSignalRatio(int index, String chromosomename,
			int startindex, int stopindex, boolean flaggedProbeRemoved,
			boolean replicatedOnly, boolean isUniqueProbesOnly,
			boolean isReplicatedOnly) throws CGHException, IncompleteImportException;

	/**
	 * The LOG variants mirror the getNormalizedSignalRatio overloads one for one, with the same
	 * parameter order.
	 */
	public float[] getNormalizedSignalRatioLOG(int index,
			boolean flaggedProbeRemoved, boolean replicatedOnly,
			boolean isUniqueProbesOnly, boolean isReplicatedOnly)
			throws CGHException, IncompleteImportException;

	public float[] getNormalizedSignalRatioLOG(int index,
			String chromosomename, boolean flaggedProbeRemoved,
			boolean replicatedOnly, boolean isUniqueProbesOnly,
			boolean isReplicatedOnly) throws CGHException,
			IncompleteImportException;

	public float[] getNormalizedSignalRatioLOG(int index,
			String chromosomename, int startindex, int stopindex,
			boolean flaggedProbeRemoved, boolean replicatedOnly,
			boolean isUniqueProbesOnly, boolean isReplicatedOnly)
			throws CGHException, IncompleteImportException;

	/**
	 * getLogRatios is overloaded for the whole array, an array of chromosomes, one chromosome and
	 * an index range. The forms with isReplicatedOnly and actual add two switches that the plain
	 * forms do not expose.
	 */
	public float[] getLogRatios() throws CGHException, IncompleteImportException;

	public float[] getLogRatios(String[] chromosomename) throws CGHException, IncompleteImportException;

	public float[] getLogRatios(boolean isReplicatedOnly, boolean actual)
			throws CGHException, IncompleteImportException;

	public float[] getLogRatios(String chromosomename) throws CGHException, IncompleteImportException;

	public float[] getLogRatios(String chromosomename,
			boolean isReplicatedOnly, boolean actual) throws CGHException, IncompleteImportException;

	public float[] getLogRatios(String chromosomename, int index_start,
			int index_end) throws CGHException, IncompleteImportException;

	public float[] getLogRatios(String chromosomename, int index_start,
			int index_end, boolean isReplicatedOnly, boolean actual)
			throws CGHException, IncompleteImportException;

	/**
	 * The UnNormalized forms take the same replicate and actual switches as getLogRatios but offer
	 * no index-range form.
	 */
	public float[] getUnNormalizedLogRatios(String chromosomename,
			boolean isReplicatedOnly, boolean actual) throws CGHException, IncompleteImportException;

	public float[] getUnNormalizedLogRatios(boolean isReplicatedOnly,
			boolean actual) throws CGHException, IncompleteImportException;

	public float[] getUnNormalizedLogRatios(String[] chromosomename,
			boolean isReplicatedOnly, boolean actual) throws CGHException, IncompleteImportException;

	/**
	 * Smoothing takes a float bandwidth on each call; the error forms take no bandwidth, and
	 * getSmoothingParams returns a SmoothingParams object separately.
	 */
	public float[] getSmoothedLogRatio(String chromosomename, float bandwidth)
			throws CGHException, IncompleteImportException;

	public float[] getSmoothedLogRatio(String[] chromosomename, float bandwidth)
			throws CGHException, IncompleteImportException;

	public float[] getSmoothedLogRatioError(String chromosomename)
			throws CGHException, IncompleteImportException;

	public float[] getSmoothedLogRatioError(String[] chromosomename)
			throws CGHException, IncompleteImportException;

	/**
	 * The genotype reference is available by name and as GenotypeReference objects, both for the
	 * array and for each sample channel. A name can be resolved through
	 * GenotypeReferences.getGenotypeReference, which returns null when no stored entry matches or
	 * the name is null.
	 */
	public String getGenotypeReferenceName();

	public void clear_normalization_cache();

	public boolean isGenotypeReferenceSetInGreenSample();

	public boolean isGenotypeReferenceSetInRedSample();

	public GenotypeReference getGenotypeReferenceSetInGreenSample();

	public GenotypeReference getGenotypeReferenceSetInRedSample();

	public SmoothingParams getSmoothingParams();

	public GenotypeReference getGenotypeReference();

	// --- members moved from the 002_com copy, which its callers use. The RecordNormalization
	// forms apply the normalization stored with a record (MicroArrayBase implements them). ---

	/**
	 * Id of the reference sample of the array's reference channel, or null.
	 */
	public String getReferenceSampleId();

	/**
	 * These error overloads add an includeFiltered switch to the whole-array, chromosome and range
	 * forms declared earlier.
	 */
	public float[] getLogRatioError(boolean includeFiltered) throws CGHException,IncompleteImportException ;

	public float[] getLogRatioErrorForChr(String chromosome, boolean includeFiltered) throws CGHException,IncompleteImportException;

	public float[] getLogRatioErrorForChrStartStop(String chromosome, int start, int stop, boolean includeFiltered)  throws CGHException, IncompleteImportException;

	/**
	 * Each RecordNormalization overload repeats a signal or log-ratio family with the
	 * normalization passed last, and the red and green forms again mirror each other.
	 */
	public float[] getRedSignalValue(String chromosome, RecordNormalization normalization)  throws CGHException, IncompleteImportException;

	public float[] getGreenSignalValue(String chromosome, RecordNormalization normalization)  throws CGHException, IncompleteImportException;

	public float[] getRedSignalValue(String chromosome, boolean includeFiltered, boolean excludeControls, RecordNormalization normalization)  throws CGHException, IncompleteImportException;

	public float[] getGreenSignalValue(String chromosome, boolean includeFiltered, boolean excludeControls, RecordNormalization normalization)  throws CGHException, IncompleteImportException;

	public float[] getRedSignalValue(String chromosome, int start, int stop, boolean includeFiltered, boolean excludeControls, RecordNormalization normalization)  throws CGHException, IncompleteImportException;

	public float[] getGreenSignalValue(String chromosome, int start, int stop, boolean includeFiltered, boolean excludeControls, RecordNormalization normalization)  throws CGHException, IncompleteImportException;

	public float[] getLogRatios(RecordNormalization normalization)  throws CGHException, IncompleteImportException ;

	public float[] getLogRatios(String[] chromosomes, RecordNormalization normalization)  throws CGHException, IncompleteImportException ;

	public float[] getLogRatios(boolean includeFiltered, boolean excludeControls, RecordNormalization normalization)  throws CGHException, IncompleteImportException;

	public float[] getLogRatios(String chromosome, RecordNormalization normalization)  throws CGHException, IncompleteImportException;

	public float[] getLogRatios(String chromosome, boolean includeFiltered, boolean excludeControls, RecordNormalization normalization)  throws CGHException, IncompleteImportException;

	/**
	 * This is the only getLogRatios overload that takes a float array of values as input.
	 */
	public float[] getLogRatios(String chromosome, float[] values, boolean includeFiltered, boolean excludeControls, RecordNormalization normalization)  throws CGHException, IncompleteImportException;

	public float[] getLogRatios(String chromosome, int start, int stop, RecordNormalization normalization)  throws CGHException, IncompleteImportException;

	/**
	 * Here the two booleans are named filtered and invalidData, while the neighbouring forms name
	 * the same positions includeFiltered and excludeControls. The compiler matches arguments by
	 * position only, so pass values by the meaning the implementation gives each position.
	 */
	public float[] getLogRatios(String chromosome, int start, int stop, boolean filtered, boolean invalidData, RecordNormalization norm)  throws CGHException, IncompleteImportException;

	public float[] getUnNormalizedLogRatios(String chromosome, boolean filtered, boolean invalidData, RecordNormalization norm)   throws CGHException, IncompleteImportException;

	public float[] getUnNormalizedLogRatios(String[] chromosome, boolean filtered, boolean invalidData, RecordNormalization norm)   throws CGHException, IncompleteImportException;

	/**
	 * The smoothed forms keep the bandwidth before the normalization argument, for one chromosome
	 * or several.
	 */
	public float[] getSmoothedLogRatio(String chromosome, float bandwidth, RecordNormalization normalization)  throws CGHException, IncompleteImportException;

	public float[] getSmoothedLogRatio(String[] chrs, float bandwidth, RecordNormalization normalization)  throws CGHException, IncompleteImportException;
}
