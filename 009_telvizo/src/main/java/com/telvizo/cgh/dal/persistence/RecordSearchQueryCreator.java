/*
 * Builds the SQL text for a record search from a list of criteria. getFinalQueryForAttribute picks
 * a base query by key, then walks the criteria in list order and hands each one to a helper chosen
 * by its attribute name. Each helper appends its table join to joinQuery, skipped when that exact
 * join text is already there, appends one condition to whereQuery, and raises the anyQueryAppended
 * flag. The result is the base query, then an optional microarray join, then the collected joins,
 * then the where clause. Joins, conditions and the counter live in instance fields and are never
 * reset, so a second call on the same instance extends the text already built.
 */
package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.common.RecordSearchConstants;
import com.telvizo.cgh.dal.entity.RecordSearchCriteriaParameters;
import com.telvizo.cgh.liteMultiSampleTriage.controller.MSTUtil;
import com.telvizo.cgh.util.DatabaseQueryReader;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Accumulates join and where fragments while criteria are processed; the table aliases used
 * throughout are r, w, m, rr, sr and d, and the code expects the base query or the appended joins
 * to define them.
 */
public class RecordSearchQueryCreator {

	/**
	 * Criteria in the order they are combined; each element's operand decides how it is joined to
	 * the element after it.
	 */
	private List<RecordSearchCriteriaParameters> criteria;
	private Map<String, String> assignedLetters = new HashMap<String, String>();
	/**
	 * Set to true by every condition helper once it has appended its text; exposed through
	 * isAnyQueryAppended.
	 */
	private boolean anyQueryAppended = false;
	/**
	 * Distinct join clauses, each ending in a space; helpers test this text with contains before
	 * appending so an alias such as rr or sr is introduced only once.
	 */
	private StringBuilder joinQuery = new StringBuilder();
	/**
	 * Starts with an open parenthesis that the first criterion's condition fills; the loop then
	 * closes each criterion and opens the next one, so every criterion sits in its own
	 * parentheses.
	 */
	private StringBuilder whereQuery = new StringBuilder("where (");
	private Map<String, String> preRequisiteQuery = new HashMap<String, String>();
	/**
	 * Number of criteria already processed; compared with the list size to decide whether a
	 * connective follows.
	 */
	private int count = 0;
	/**
	 * Holds the SNP metric names exactly as they arrive as attribute names, including the QcMetric
	 * prefix.
	 */
	private Set<String> snpQCMetrics;

	/**
	 * Only criteria is stored; the scope and workflow flags that take effect are the ones passed
	 * to getFinalQueryForAttribute.
	 */
	public RecordSearchQueryCreator(List<RecordSearchCriteriaParameters> criteria, String type,
	        String reportName, boolean isWorkFlowID, boolean isScopeAll) {
		this.criteria = criteria;
		// Registers the LETTERS entry at index zero under the dna_qcchart_metrics key before any
		// query is built.
		assignedLetters.put("dna_qcchart_metrics", RecordSearchConstants.LETTERS[0]);
		populateAllSNPQCMetricNames();
	}

	private void populateAllSNPQCMetricNames() {
		snpQCMetrics = new HashSet<String>();
		snpQCMetrics.add("QcMetricSNP Call Rate");
		snpQCMetrics.add("QcMetricGoodness of Fit (Diploid Region)");
		snpQCMetrics.add("QcMetricGoodness of Fit (Aberrant Region)");
		snpQCMetrics.add("QcMetricCall Ambiguity");
		snpQCMetrics.add("QcMetricNet LR Slope");
		snpQCMetrics.add("QcMetricCall Accuracy");
		snpQCMetrics.add("QcMetricClonal Fraction");
		snpQCMetrics.add("QcMetricHeterozygosity");
		snpQCMetrics.add("QcMetriccnLOH Fraction");
		snpQCMetrics.add("QcMetricReference Correct");
		snpQCMetrics.add("QcMetricSeparability");
		snpQCMetrics.add("QcMetricDerivativeLR_Spread_Norm");
		snpQCMetrics.add("QcMetricDye Flip");
		snpQCMetrics.add("QcMetricGC Correction Slope");
	}

	/**
	 * Raised by getAttributeQuery whenever a condition refers to alias m; read after the loop to
	 * decide whether the cyto_microarray join is added.
	 */
	boolean isMicroArrayTableAdded;
	/**
	 * Returns the complete query text. Example with two criteria, Gender = F with operand and,
	 * then SNP Call Rate > 0.9: the where part becomes "where (trim(both from m.gender)= 'F' ) and
	 * ( ROUND((sr.qcmetrics #>> '{SNP Call Rate}')::numeric,6)>'0.9' ) ", and joinQuery gains the
	 * sr join. The operand of the last criterion is never read.
	 */
	public String getFinalQueryForAttribute(boolean isWorkflowID, boolean isScopeAll) {
		String finalQuery = null;
		Object result = null;
		// Cleared on each call so the microarray join depends only on the criteria seen during
		// this call.
		isMicroArrayTableAdded = false;
		// In workflow mode the scope flag picks between the base query with dates and the one
		// without; otherwise the all-records query is used and the flag is not read.
		if(isWorkflowID)
			finalQuery = (isScopeAll)?DatabaseQueryReader.getQueryForKey("dna.get.only.workflowid.for.search.query.with.dates"):
										  DatabaseQueryReader.getQueryForKey("dna.get.only.workflowid.for.search.query");
		else
			finalQuery = DatabaseQueryReader.getQueryForKey("dna.get.all.records.for.search.query");
		for(RecordSearchCriteriaParameters crit : criteria) {
			String attributeName = crit.getAttributeName(); 
			String condition = crit.getCondition(); 
			result = crit.getValue(); 
			String andOr = crit.getOperand();

			// Dispatch is by exact, case-sensitive match on the attribute name. Any name not
			// listed falls to the default branch and is treated as a free attribute.
			switch(attributeName) {
			case "Standard Notes":
				getStandardNoteQuery(condition, result);
				break;
			case "Sample Notes":
				getSampleNoteQuery(condition, result);
				break;
			case "Interval Notes":
				getIntervalNoteQuery(condition, result);
				break;
			case "Classifications":
				getClassificationQuery(condition, result);
				break;
			case "Aberration Type":
				getAberrationTypeQuery(condition, result);
				break;
			case "Aberration State":
				getAberrationStateQuery(condition, result);
				break;
			case "Aberration Size":
				getAberrationSizeQuery(condition, result);
				break;
			case "No. of Probes":
				getNoOfProbesQuery(condition, result);
				break;
			case "User Spike-In":
				getSpikeInQuery(attributeName, condition, result);
				break;
			case "Calculated Spike-In":
				getSpikeInQuery(attributeName, condition, result);
				break;
			case "Spike-In Result":
				getSpikeInQuery(attributeName, condition, result);
				break;
			case "Genome Build":
				getGenomeBuildQuery(condition, result);
				break;
			case "Aberration in Chromosome":
				getAberrationInChromosomeQuery(condition, result);
				break;
			// For QC metrics the QcMetric prefix is dropped and the rest becomes the key looked up
			// in the sr.qcmetrics JSON.
			case "QcMetricStdDevLR":
				getQCMetricsQuery("StdDevLR", condition, result);
				break;
			case "QcMetricgRepro":
				getQCMetricsQuery("gRepro", condition, result);
				break;
			case "QcMetricg_SignalIntensity":
				getQCMetricsQuery("g_SignalIntensity", condition, result);
				break;
			case "QcMetricr_SignalIntensity":
				getQCMetricsQuery("r_SignalIntensity", condition, result);
				break;
			case "QcMetricg_Signal2Noise": 
				getQCMetricsQuery("g_Signal2Noise", condition, result);
				break;
			case "QcMetricrRepro":
				getQCMetricsQuery("rRepro", condition, result);
				break;
			case "QcMetricr_Signal2Noise":
				getQCMetricsQuery("r_Signal2Noise", condition, result);
				break;
			case "QcMetricg_BGNoise":
				getQCMetricsQuery("g_BGNoise", condition, result);
				break;
			case "QcMetricr_BGNoise":
				getQCMetricsQuery("r_BGNoise", condition, result);
				break;
			case "QcMetricSNP Call Rate":
				getQCMetricsQuery("SNP Call Rate", condition, result);
				break;
			case "QcMetricGoodness of Fit (Diploid Region)":
				getQCMetricsQuery("Goodness of Fit (Diploid Region)", condition, result);
				break;
			case "QcMetricGoodness of Fit (Aberrant Region)":
				getQCMetricsQuery("Goodness of Fit (Aberrant Region)", condition, result);
				break;
			case "QcMetricCall Ambiguity":
				getQCMetricsQuery("Call Ambiguity", condition, result);
				break;
			case "QcMetricCall Accuracy":
				getQCMetricsQuery("Call Accuracy", condition, result);
				break;
			case "QcMetricClonal Fraction":
				getQCMetricsQuery("Clonal Fraction", condition, result);
				break;
			case "QcMetricHeterozygosity":
				getQCMetricsQuery("Heterozygosity", condition, result);
				break;
			case "QcMetriccnLOH Fraction":
				getQCMetricsQuery("cnLOH Fraction", condition, result);
				break;
			case "QcMetricReference Correct":
				getQCMetricsQuery("Reference Correct", condition, result);
				break;
			case "QcMetricSeparability":
				getQCMetricsQuery("Separability", condition, result);
				break;
			case "QcMetricDerivativeLR_Spread_Norm":
				getQCMetricsQuery("DerivativeLR_Spread_Norm", condition, result);
				break;
			case "QcMetricRestrictionControl":
				getQCMetricsQuery("RestrictionControl", condition, result);
				break;
			case "QcMetricLogRatioImbalance":
				getQCMetricsQuery("LogRatioImbalance", condition, result);
				break;
			case "QcMetricIsGoodGrid":
				getQCMetricsQuery("IsGoodGrid", condition, result);
				break;
			case "QcMetricDerivativeLR_Spread":
				getQCMetricsQuery("DerivativeLR_Spread", condition, result);
				break;
			// Dye Flip is compared as text rather than as a rounded number, so it has its own
			// helper.
			case "QcMetricDye Flip":
				getQCMetricsQueryDyeFlip("Dye Flip", condition, result);
				break;
			case "QcMetricGC Correction Slope":
				getQCMetricsQuery("GC Correction Slope", condition, result);
				break;
			case "QcMetricAnyColorPrcntFeatNonUnifOL":
				getQCMetricsQuery("AnyColorPrcntFeatNonUnifOL", condition, result);
				break;
			// These display names map to microarray column names that getAttributeQuery
			// recognises.
			case "Array ID":
				getAttributeQuery("arrayid", condition, result);
				break;
			case "Gender":
				getAttributeQuery("gender", condition, result);
				break;
			case "Global Display Name":
				getAttributeQuery("gdn", condition, result);
				break;
			case "Polarity":
				getAttributeQuery("polarity", condition, result);
				break;
			case "Red Sample":
				getAttributeQuery("redsample", condition, result);
				break;
			case "Green Sample":
				getAttributeQuery("greensample", condition, result);
				break;
			case "QcMetricQC Status":
				getQCMetricsQueryQCStatus(condition, result);
				break;
			default:
				getAttributeQuery(attributeName, condition, result);
				break;
			}
			// Closes the parentheses opened for this criterion, which keeps a helper's internal or
			// terms from mixing with the and/or between criteria.
			whereQuery.append(") ");	
			
			// A connective is added after every criterion except the last; an operand equal to or
			// in any case gives or, and any other value, including null, gives and. For three
			// criteria, count runs 0, 1, 2, and connectives follow only the first two.
			if(count+1 != criteria.size()) {
				whereQuery.append(("or".equalsIgnoreCase(andOr) ? "or" : "and")+" ( ");
			}
			count++;
		}
		// The microarray join is added only in workflow mode. With all scope it joins on
		// w.microarrayid, otherwise on r.arrayid. It is placed before the joins collected in
		// joinQuery.
		if(isWorkflowID && isMicroArrayTableAdded) {
			finalQuery+=(isScopeAll)?" join cyto_microarray m on (w.microarrayid = m.id) ":"join cyto_microarray m on (r.arrayid = m.id)";
		}
		return finalQuery+joinQuery.toString()+whereQuery.toString();	
	}
	
	// QC Status
	private void getQCMetricsQueryQCStatus(String condition, Object result) {
		
		// QC status is stored under QC_PASS_FAIL in sr.properties: Pass maps to '1', Evaluate to
		// '0', and any other value to '-1'.
		if(!joinQuery.toString().contains("join cyto_record_subresults sr on (r.recordid = sr.recordid) ")) {
			joinQuery.append("join cyto_record_subresults sr on (r.recordid = sr.recordid) ");
		}
		
		// A missing QC_PASS_FAIL counts as not Pass and not Evaluate, so != on those values also
		// matches NULL. For the remaining value, = also matches NULL.
		if("Pass".equalsIgnoreCase(result.toString())) {
			if("!=".equals(condition)) {
				whereQuery.append("sr.properties #>> '{QC_PASS_FAIL}' <> '1' or sr.properties #>> '{QC_PASS_FAIL}' IS NULL ");
			} else {
				whereQuery.append("sr.properties #>> '{QC_PASS_FAIL}' = '1' ");
			} 
		} else if("Evaluate".equalsIgnoreCase(result.toString())) {
			if("!=".equals(condition)) {
				whereQuery.append("sr.properties #>> '{QC_PASS_FAIL}' <> '0' or sr.properties #>> '{QC_PASS_FAIL}' IS NULL ");
			} else {
				whereQuery.append("sr.properties #>> '{QC_PASS_FAIL}' = '0' ");
			}
		} else {
			if("!=".equals(condition)) {
				whereQuery.append("sr.properties #>> '{QC_PASS_FAIL}' <> '-1'");
			} else {
				whereQuery.append("sr.properties #>> '{QC_PASS_FAIL}' = '-1'  or sr.properties #>> '{QC_PASS_FAIL}' IS NULL ");
			}
		}
		setAnyQueryAppended(true);
	}

	/**
	 * Doubles each single quote so the value can sit inside a quoted SQL literal; for example
	 * O'Brien becomes O''Brien. A null value becomes the text null.
	 */
	private static String escapeLiteral(Object value) {
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * = requires a record note whose stdNoteId is non-empty and belongs to a standard note with
	 * this title; != keeps records that have no such note.
	 */
	private void getStandardNoteQuery(String condition, Object result) {
		if(condition.toString().equals("!="))
			whereQuery.append(" r.recordid not in (((select recordid from cyto_record_notes where note  #>> '{stdNoteId}' in (select notesid from cyto_standard_notes where title = '"+escapeLiteral(result)+"')))) ");
		else
			whereQuery.append("r.recordid in (select recordid from cyto_record_notes where note  #>> '{stdNoteId}' != '' and note  #>> '{stdNoteId}' in (select notesid from cyto_standard_notes where title = '"+escapeLiteral(result)+"')) ");
		setAnyQueryAppended(true);
	}
	/**
	 * For =, a record matches when it has a standard note with this title or a free-text note
	 * whose text equals the value.
	 */
	private void getSampleNoteQuery(String condition, Object result) {
		if(condition.toString().equals("!="))
			whereQuery.append(" r.recordid not in (((select recordid from cyto_record_notes where note  #>> '{stdNoteId}' not in (select notesid from cyto_standard_notes where title = '"+escapeLiteral(result)+"')))) and r.recordid not in (select recordid from cyto_record_notes where note  #>> '{text}' = '"+escapeLiteral(result)+"' or note  #>> '{text}' is NOT NULL) ");
		else
			whereQuery.append("r.recordid in (select recordid from cyto_record_notes where note  #>> '{stdNoteId}' != '' and note  #>> '{stdNoteId}' in (select notesid from cyto_standard_notes where title = '"+escapeLiteral(result)+"')) or r.recordid in (select recordid from cyto_record_notes where note  #>> '{text}' = '"+escapeLiteral(result)+"') ");
		setAnyQueryAppended(true);
	}
	/**
	 * interval_note is read as a JSON array of objects with a text field. The like '[%]' filter
	 * keeps only values whose text form is bracketed, so json_array_elements only sees arrays.
	 */
	private void getIntervalNoteQuery(String condition, Object result) {
		// = is an exact match of an element's text; iLike uses like with % on both sides; any
		// other condition selects records with no interval note text equal to the value.
		if(condition.toString().equals("="))
			whereQuery.append("r.recordid in((select distinct(rid) from (select recordid rid, json_array_elements(interval_note) j from cyto_record_results where interval_note :: text like '[%]') temp where j->>'text' = '"+ escapeLiteral(result) +"')) ");
		else
		if(condition.toString().equals("iLike"))
			whereQuery.append("r.recordid in((select distinct(rid) from (select recordid rid, json_array_elements(interval_note) j from cyto_record_results where interval_note :: text like '[%]') temp where j->>'text' like '%"+ escapeLiteral(result) +"%')) ");		
		else
			whereQuery.append("r.recordid in(select distinct(recordid) from cyto_records where recordid not in (select distinct(rid) from (select recordid rid, json_array_elements(interval_note) j from cyto_record_results where interval_note :: text like '[%]') temp where j->>'text' = '"+ escapeLiteral(result) +"')) ");
		setAnyQueryAppended(true);			
	}
	/**
	 * Classifications live on cyto_record_results, so the rr join is added once and shared with
	 * the other aberration helpers.
	 */
	private void getClassificationQuery(String condition, Object result) {
		if(!joinQuery.toString().contains("join cyto_record_results rr on (r.recordid = rr.recordid) "))
			joinQuery.append("join cyto_record_results rr on (r.recordid = rr.recordid) ");
		// = uses the PostgreSQL ~ regular expression operator, with the classification name from
		// the subquery as the pattern. If no classification has that name, the subquery yields
		// NULL and nothing matches. != also keeps rows with no classification.
		if(condition.toString().equals("!="))
			whereQuery.append("rr.classifications is NULL or rr.classifications != (select name from cyto_classifications where name = '"+escapeLiteral(result)+"') ");
		else
			whereQuery.append( "rr.classifications ~ (select name from cyto_classifications where name = '"+escapeLiteral(result)+"') ");
		setAnyQueryAppended(true);	
	}
	private void getAberrationTypeQuery(String condition, Object result) {
		if(!joinQuery.toString().contains("join cyto_record_results rr on (r.recordid = rr.recordid) "))
			joinQuery.append("join cyto_record_results rr on (r.recordid = rr.recordid) ");
		// The type label is turned into an integer by MSTUtil and written into the SQL unquoted.
		Integer ival  = MSTUtil.getIntervalTypeInteger(result.toString());
		if(condition.toString().equals("!="))
			whereQuery.append("rr.aber_type != "+ival);
		else
			whereQuery.append("rr.aber_type = "+ival);
		setAnyQueryAppended(true);			
	}
	private void getAberrationStateQuery(String condition, Object result) {
		if(!joinQuery.toString().contains("join cyto_record_results rr on (r.recordid = rr.recordid) "))
			joinQuery.append("join cyto_record_results rr on (r.recordid = rr.recordid) ");
		// The state labels map to the codes 1 to 4; any other value is used as given. For example,
		// Edited is compared as '3'.
		if(result.equals("Algorithm Generated"))
			result = 1;
		else
		if(result.equals("Added"))
			result = 2;
		else
		if(result.equals("Edited"))
			result = 3;
		else if(result.equals("Added_Edited"))
			result = 4;
		// != also matches rows with no state, so rows with NULL are not dropped by the inequality.
		if(condition.toString().equals("!="))
			whereQuery.append("rr.aber_state is NULL or rr.aber_state != '"+escapeLiteral(result)+"' ");
		else
			whereQuery.append("rr.aber_state = '"+escapeLiteral(result)+"' ");
		setAnyQueryAppended(true);			
	}
	private void getAberrationSizeQuery(String condition, Object result) {
		if(!joinQuery.toString().contains("join cyto_record_results rr on (r.recordid = rr.recordid) "))
			joinQuery.append("join cyto_record_results rr on (r.recordid = rr.recordid) ");
		// Size is (stop - start + 1) divided by 1000 as a float. For example, start 1000 and stop
		// 5999 give 5000 / 1000 = 5.0, which is compared with the value as a literal. Conditions
		// other than !=, > and < fall through to =.
		if(condition.toString().equals("!="))
			whereQuery.append("((rr.stop-rr.start)+1)/1000::float != '"+escapeLiteral(result)+"' ");
		else
		if(condition.toString().equals(">"))
			whereQuery.append("((rr.stop-rr.start)+1)/1000::float > '"+escapeLiteral(result)+"' ");
		else if (condition.toString().equals("<"))
			whereQuery.append("((rr.stop-rr.start)+1)/1000::float < '"+escapeLiteral(result)+"' ");
		else
			whereQuery.append("((rr.stop-rr.start)+1)/1000::float = '"+escapeLiteral(result)+"' ");
		setAnyQueryAppended(true);			
	}
	/**
	 * Compares the non_nan_probes column; any condition other than !=, < or > falls through to =.
	 */
	private void getNoOfProbesQuery(String condition, Object result) {
		if(!joinQuery.toString().contains("join cyto_record_results rr on (r.recordid = rr.recordid) "))
			joinQuery.append("join cyto_record_results rr on (r.recordid = rr.recordid) ");
		if(condition.toString().equals("!="))
			whereQuery.append("rr.non_nan_probes != '"+escapeLiteral(result)+"' ");
		else if(condition.toString().equals("<"))
			whereQuery.append( "rr.non_nan_probes < '"+escapeLiteral(result)+"' ");
		else if(condition.toString().equals(">"))
			whereQuery.append("rr.non_nan_probes > '"+escapeLiteral(result)+"' ");
		else
			whereQuery.append("rr.non_nan_probes = '"+escapeLiteral(result)+"' ");
		setAnyQueryAppended(true);			
	}
	/**
	 * All three spike-in attributes read cyto_record_subresults: User Spike-In reads
	 * expected_spikein, Calculated Spike-In reads observed_spikein, and Spike-In Result compares
	 * the two columns.
	 */
	private void getSpikeInQuery(String attributeName, String condition, Object result) {
		if(!joinQuery.toString().contains("join cyto_record_subresults sr on (r.recordid = sr.recordid) "))
			joinQuery.append("join cyto_record_subresults sr on (r.recordid = sr.recordid) ");
		if(condition.toString().equals("!=")) {
			if(attributeName.equals("User Spike-In"))
				whereQuery.append("sr.expected_spikein is NULL or sr.expected_spikein != '"+escapeLiteral(result)+"' ");
			else if(attributeName.equals("Calculated Spike-In"))
				whereQuery.append("sr.observed_spikein is NULL or sr.observed_spikein != '"+escapeLiteral(result)+"' ");
			else if(attributeName.equals("Spike-In Result")) {
				// With !=, a row with either value missing counts as not Matched and also as not
				// unmatched.
				if(result.equals("Matched"))
					whereQuery.append("sr.expected_spikein is NULL or sr.observed_spikein is NULL or sr.expected_spikein != sr.observed_spikein ");
				else
					whereQuery.append("sr.expected_spikein is NULL or sr.observed_spikein is NULL or sr.expected_spikein = sr.observed_spikein ");
			}
		} else {
			if(attributeName.equals("User Spike-In"))
				whereQuery.append("sr.expected_spikein = '"+escapeLiteral(result)+"' ");
			else if(attributeName.equals("Calculated Spike-In"))
				whereQuery.append("sr.observed_spikein = '"+escapeLiteral(result)+"' ");
			else if(attributeName.equals("Spike-In Result")) {
				// With =, a row with no observed value matches neither Matched nor its opposite,
				// since observed_spikein must not be NULL.
				if(result.equals("Matched"))
					whereQuery.append("sr.expected_spikein = sr.observed_spikein and sr.observed_spikein is not NULL ");
				else
					whereQuery.append("sr.expected_spikein != sr.observed_spikein and sr.observed_spikein is not NULL ");
			}					
		}
		setAnyQueryAppended(true);
	}
	private void getGenomeBuildQuery(String condition, Object result) {
		if(!joinQuery.toString().contains("join cyto_designs d on (r.designid = d.id) "))
			joinQuery.append("join cyto_designs d on (r.designid = d.id) ");
		if(condition.toString().equals("!="))
			whereQuery.append("d.genomebuild != '"+escapeLiteral(result)+"' ");
		else
			whereQuery.append("d.genomebuild = '"+escapeLiteral(result)+"' ");
		setAnyQueryAppended(true);
	}
	private void getAberrationInChromosomeQuery(String condition, Object result) {
		if(!joinQuery.toString().contains("join cyto_record_results rr on (r.recordid = rr.recordid) "))
			joinQuery.append("join cyto_record_results rr on (r.recordid = rr.recordid) ");
		if(condition.toString().equals("!="))
			whereQuery.append("rr.chrname != '"+escapeLiteral(result)+"'");
		else
			whereQuery.append("rr.chrname = '"+escapeLiteral(result)+"'");
		setAnyQueryAppended(true);
	}
		
	/**
	 * Compares the metric as text. With !=, a row also matches when the key is missing or holds
	 * NA.
	 */
	private void getQCMetricsQueryDyeFlip(String property, String condition, Object value) {
		if(!joinQuery.toString().contains("join cyto_record_subresults sr on (r.recordid = sr.recordid) ")) {
			joinQuery.append("join cyto_record_subresults sr on (r.recordid = sr.recordid) ");
		}
		if(condition.toString().equals("!=")) {
			whereQuery.append("sr.qcmetrics #>> '{"+property+"}'!='"+escapeLiteral(value)+"' or sr.qcmetrics #>> '{"+property+"}' IS NULL or sr.qcmetrics #>> '{"+property+"}' = 'NA' ");
		} else {
			whereQuery.append( "sr.qcmetrics #>> '{"+property+"}'='"+escapeLiteral(value)+"' ");
		}
		setAnyQueryAppended(true);
	}
	
	/**
	 * Reads the metric from the sr.qcmetrics JSON, casts it to numeric, rounds it to six decimals
	 * and compares it with the quoted value. Value must not be null, since equals is called on it.
	 */
	private void getQCMetricsQuery(String property, String condition, Object value) {
		// An NA value becomes Float.NaN, which escapes to the text NaN; PostgreSQL accepts that as
		// a numeric NaN.
		if(value.equals("NA")) {
			value = Float.NaN;
		}
		if(!joinQuery.toString().contains("join cyto_record_subresults sr on (r.recordid = sr.recordid) "))
			joinQuery.append("join cyto_record_subresults sr on (r.recordid = sr.recordid) ");
		// Any condition other than >, < or != falls through to =. != also matches rows where the
		// metric key is missing.
		if(condition.toString().equals(">")) {
				whereQuery.append("ROUND((sr.qcmetrics #>> '{"+property+"}')::numeric,6)>'"+escapeLiteral(value)+"' ");
		}else if(condition.toString().equals("<"))
			whereQuery.append("ROUND((sr.qcmetrics #>> '{"+property+"}')::numeric,6)<'"+escapeLiteral(value)+"' ");
		else if(condition.toString().equals("!=")) {
			whereQuery.append("ROUND((sr.qcmetrics #>> '{"+property+"}')::numeric,6)!='"+escapeLiteral(value)+"' or sr.qcmetrics #>> '{"+property+"}' IS NULL ");
		}else
			whereQuery.append("ROUND((sr.qcmetrics #>> '{"+property+"}')::numeric,6)='"+escapeLiteral(value)+"' ");
		setAnyQueryAppended(true);
	}

	/**
	 * Builds conditions for three kinds of attribute: fixed microarray columns under m, record
	 * attributes in the sr.notes JSON, and other attributes in the m.properties JSON. Values are
	 * compared after trimming whitespace.
	 */
	private void getAttributeQuery(String attributeName, String condition, Object result) {
		// NA stands for no value. With =, it also matches an empty string or NULL. With !=, it
		// also rules out the empty string instead of admitting NULL.
		boolean isNA = (result.toString().equals("NA"));
		// The column names are matched ignoring case but inserted as given. Only !=, iLike and =
		// append a condition here.
		if(attributeName.equalsIgnoreCase("arrayid") || attributeName.equalsIgnoreCase("gender") || attributeName.equalsIgnoreCase("gdn") || attributeName.equalsIgnoreCase("redsample") || attributeName.equalsIgnoreCase("greensample") || attributeName.equalsIgnoreCase("polarity")) {
			if(!isMicroArrayTableAdded)
				isMicroArrayTableAdded = true;
			if(condition.toString().equals("!=")) {
				whereQuery.append("trim(both from m."+attributeName+") != '"+escapeLiteral(result)+"' ");
			if(isNA)
				whereQuery.append("and trim(both from m."+attributeName+") !=  '' ");
			else
				whereQuery.append("or m."+attributeName+" IS NULL ");
		}else if(condition.toString().equals("iLike"))
			whereQuery.append("m."+attributeName+" like '%"+escapeLiteral(result)+"%' ");
		else if(condition.toString().equals("=")) {
				whereQuery.append("trim(both from m."+attributeName+")= '"+escapeLiteral(result)+"' ");
			if(isNA)
				whereQuery.append("or trim(both from m."+attributeName+") = '' or m."+attributeName+" IS NULL ");
			 }	
	}else {
			// The other branch already catches polarity in any letter case, so this branch is
			// reached only by names outside that list.
			if(attributeName.equals("polarity")) {
				if(!isMicroArrayTableAdded)
					isMicroArrayTableAdded = true;
				if("!=".equals(condition)) {
					whereQuery.append(" m."+attributeName+" != '"+escapeLiteral(result)+"' or m."+attributeName+" IS NULL ");
				} else {
					whereQuery.append(" m."+attributeName+" = '"+escapeLiteral(result)+"' ");
				}
				
			} else {
				// The name is quote-escaped before being used as the JSON key and as the lookup
				// argument.
				attributeName = escapeLiteral(attributeName);
				boolean isRecordAttribute = false;
				// Asks PersistenceManager whether the attribute is a record attribute. If the
				// lookup throws, the exception is printed and the flag stays false, so the
				// attribute is read from m.properties.
				try {
					isRecordAttribute = ((Boolean)PersistenceManager.getReference().getValue("Attributes", null, "IS_RECORD_ATTRIBUTE", attributeName)).booleanValue();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Record attributes are read from sr.notes and need the sr join. Only !=, = and
				// iLike append a condition.
				if(isRecordAttribute) {
					if(!joinQuery.toString().contains("join cyto_record_subresults sr on (r.recordid = sr.recordid) ")) {
						joinQuery.append("join cyto_record_subresults sr on (r.recordid = sr.recordid) ");
					}
					if(condition.toString().equals("!=")) {
						whereQuery.append("trim(both from sr.notes #>> '{"+attributeName+"}')!='"+escapeLiteral(result)+"' ");
						if(isNA)
							whereQuery.append("and trim(both from sr.notes #>> '{"+attributeName+"}')  !='' ");
						else
							whereQuery.append("or trim(both from sr.notes #>> '{"+attributeName+"}') IS NULL ");	
					}else  
						if(condition.toString().equals("=")) {
							whereQuery.append("trim(both from sr.notes #>> '{"+attributeName+"}')='"+escapeLiteral(result)+"' ");
							if(isNA)
								whereQuery.append("or trim(both from sr.notes #>> '{"+attributeName+"}')='' or sr.notes #>> '{"+attributeName+"}' IS NULL ");
						} else if(condition.toString().equals("iLike")){
							whereQuery.append("sr.notes #>> '{"+attributeName+"}' like '%"+escapeLiteral(result)+"%' ");
						}
				} else {
					// Any attribute that is not a record attribute is read from m.properties, so
					// the microarray join must be added after the loop.
					if(!isMicroArrayTableAdded)
						isMicroArrayTableAdded = true;
					if(condition.toString().equals("!=")) {
						whereQuery.append("trim(both from m.properties #>> '{"+attributeName+"}')!='"+escapeLiteral(result)+"' ");
						if(isNA)
							whereQuery.append("and trim(both from m.properties #>> '{"+attributeName+"}') !='' ");
						else 
							whereQuery.append("or trim(both from m.properties #>> '{"+attributeName+"}') IS NULL ");
						}else  
							if(condition.toString().equals("=")) {
								whereQuery.append("trim(both from m.properties #>> '{"+attributeName+"}')='"+escapeLiteral(result)+"' ");
								if(isNA) 
									whereQuery.append("or trim(both from m.properties #>> '{"+attributeName+"}')='' or m.properties #>> '{"+attributeName+"}' IS NULL ");
						}else if(condition.toString().equals("iLike")){
							whereQuery.append("m.properties #>> '{"+attributeName+"}' like '%"+escapeLiteral(result)+"%' ");
						}							
					} 
			} 	
	   }
		// Set on every call, even when the condition matched none of the branches above and
		// nothing was appended.
		setAnyQueryAppended(true);
	}
	
	public boolean isAnyQueryAppended() {
		return anyQueryAppended;
	}

	public void setAnyQueryAppended(boolean anyQueryAppended) {
		this.anyQueryAppended = anyQueryAppended;
	}

	/**
	 * Returns the map itself rather than a copy, so changes made by callers are visible to this
	 * instance.
	 */
	public Map<String, String> getPreRequisiteQuery() {
		return this.preRequisiteQuery;
	}	

}
