/*
 * Backfills AOH percentages for a list of records that have SNP results but are not yet flagged as
 * calculated. For each record id, the LOH intervals of each chromosome are summed into covered
 * bases and divided by that chromosome's length from the genome build; the chromosome sums are
 * then also divided by the genome length. The resulting percentages go into one shared map, which
 * is set on the record's QC metrics. The record's properties are then flagged and both the
 * properties and the QC metrics are persisted. A failure on one record is logged and makes the job
 * report failure, but the loop still moves on to the next id.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.Record;
import com.telvizo.cgh.dal.entity.RecordQCMetrics;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.liteMultiSampleTriage.model.MSTInterval;
import com.telvizo.cgh.stacked.data.IntervalDataUtil;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.GenomeBuildUtil;
import com.telvizo.cgh.util.JSONUtil;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class WCalculateAOHPercentagesForOldRecords extends Worker{
	
	static private Logger objLogger = Logger.getLogger(WCalculateAOHPercentagesForOldRecords.class
			.getName());
	private List<String> recordIDs;
	/**
	 * Holds the percentages of one record only: it is filled for that record, serialized with its
	 * QC metrics, and cleared at the end of each loop turn before the next id is read.
	 */
	private Map<String, Double> aohPercentageMap; 
	
	public WCalculateAOHPercentagesForOldRecords(List<String> recordIDs) {
		this.recordIDs = recordIDs;
		aohPercentageMap = new LinkedHashMap<String, Double>();
	}

	@Override
	public boolean doJob() {
		boolean failed = false;
		try {
			objLogger.debug(CGHUtil.getDebugMsg(1130, "doJob"));
			for(int j = 0; j < recordIDs.size(); j++) {
				String recordId = recordIDs.get(j);
				try {
				Record record = WorkSpace.getInstance().getRecords().getRecordById(recordId);
				Map<String, String> properties = record != null ? record.getProperties() : null;
				String isAohPercentageCalculated = properties != null ? properties.get("IS_AOH_PERCENTAGE_CALCULATED") : null;
				
				// A record is processed only when SNP settings are applied, SNP results exist, and
				// the flag is missing or "false" in any letter case. A stored "true" skips the
				// record, so running the job again does not recompute it.
				if(record != null && record.isSNPSettingsApplied() && record.isSNPResultAvailable() && (isAohPercentageCalculated == null || isAohPercentageCalculated.equalsIgnoreCase("false"))) {
					objLogger.debug("Calculating AOH/cnLOH Percentage values for record = " + recordId);
					RecordQCMetrics recordQCMetrics = (RecordQCMetrics) PersistenceManager.getReference().getValue("Record", recordId, "RecordQCMetrics", null);
					
					List<String> chrNameList = Arrays.asList(GenomeBuild.getAllChromosomes(record.getGenomeBuild()));
					double aohGenomewideLength = 0;
					for(String chrName : record.getChrNames()) {
						// Position in the build's full chromosome list, used as the chromosome
						// index for the interval lookup; indexOf gives -1 for a name not in that
						// list.
						int chrIndex = chrNameList.indexOf(chrName);
						
						List<MSTInterval> aohIntervalList = IntervalDataUtil.getLOHIntervals(record.getRecordId(), chrIndex);
						
						if(aohIntervalList != null && !aohIntervalList.isEmpty()) {
							
							double aohChromosomeLength = 0.0;
							for(MSTInterval aohInt : aohIntervalList) {
								// Both interval ends are counted, so start 100 and stop 199 add
								// 100 bases.
								aohChromosomeLength += aohInt.stop - aohInt.start + 1;
							}
							
							double totalLengthOfChromosome = GenomeBuildUtil.getLengthForChr(record.getGenomeBuild(), chrName);
							// Example: 5,000,000 covered bases on a 50,000,000-base chromosome
							// give 10.0; a zero result is left out of the map, so only chromosomes
							// with AOH get an "AOH_<chr>" key.
							double aohPercentage = (aohChromosomeLength/totalLengthOfChromosome) * 100;
							if(aohPercentage != 0) {
								aohPercentageMap.put("AOH" + "_" + chrName, aohPercentage);
							}
							// The genome-wide sum only grows for chromosomes that returned at
							// least one interval.
							aohGenomewideLength += aohChromosomeLength;
							
							objLogger.debug("AOH" + "_" + chrName + "-->" + aohChromosomeLength + "::" + totalLengthOfChromosome + "::" + aohPercentage);
						}
					}
					
					double totalLengthOfGenome = GenomeBuildUtil.getTotalLengthOfGenomeForAOHPercentage(record.getGenomeBuild(), null);
					// Same formula at genome scale, stored under the plain "AOH" key next to the
					// per-chromosome keys.
					double aohGenomewidePercentage = (aohGenomewideLength/totalLengthOfGenome) * 100;
					if(aohGenomewidePercentage != 0) {
						aohPercentageMap.put("AOH", aohGenomewidePercentage);
					}
					objLogger.debug("AOH" + "_Genome-->" + aohGenomewideLength + "::" + totalLengthOfGenome + "::" + aohGenomewidePercentage);
					
					// After this point the flag is set in the in-memory properties, then persisted
					// together with the QC metrics serialized to JSON.
					recordQCMetrics.setAOHPercentageMap(aohPercentageMap);
					//Marking the record so that its AOH percentages are not calculated again.
					properties.put("IS_AOH_PERCENTAGE_CALCULATED", "true");
					
					//Saving the updated properties of the record.
					PersistenceManager.getReference().setValue("Record",
							record.getRecordId(), "properties", properties, null);
					
					//Setting the AOH percentages for the record into DB
					PersistenceManager.getReference().setValue("Record", record.getRecordId(), "RecordQCMetrics", new Object[]{record.getRecordId(), JSONUtil.convertObjectToJSON(recordQCMetrics)}, null);
				}
				} catch (Exception e) {
					// If the failure happens before the properties are saved, the flag stays unset
					// in the store, so a later run retries this record.
					failed = true;
					e.printStackTrace();
					objLogger.error(new CGHException(1000, e));
				}
				// Runs for processed, skipped and failed records alike, so no percentages carry
				// over to the next record.
				aohPercentageMap.clear();
			}
		} catch (Exception e) {
			failed = true;
			e.printStackTrace();
			objLogger.error(new CGHException(1000, e));
		}

		objLogger.debug(CGHUtil.getDebugMsg(1131, "doJob"));
		// True only when no record and no outer step threw.
		return !failed;
	}
}
