/*
 * Builds the text of a SQL search query from a list of attribute criteria, in PostgreSQL syntax
 * with JSON operators such as #>>. getFinalQueryForAttribute takes a base query from
 * DatabaseQueryReader and hands each criterion, in list order, to a helper chosen by attribute
 * name. That helper adds any join it needs to joinQuery, unless the exact text is already there,
 * and writes one predicate into whereQuery. The loop wraps each predicate in parentheses and links
 * it to the next with that criterion's operand. joinQuery, whereQuery and count are never cleared,
 * so a second call on one instance appends to the first call's text.
 */
package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.common.RecordSearchConstants;
import com.telvizo.cgh.dal.entity.RecordSearchCriteriaParameters;
import com.telvizo.cgh.liteMultiSampleTriage.controller.MSTUtil;
import com.telvizo.cgh.metrics.cytometrics.QCMetricSettings;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.cgh.util.DatabaseQueryReader;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The RecordSearchQueryCreator class is used to parse the supported attributes to create query for record search
 * 
 * */
public class RecordSearchQueryCreator {
	
	/**
	 * Walked in list order by getFinalQueryForAttribute. Each element yields exactly one
	 * parenthesised group in the where clause.
	 */
	private List<RecordSearchCriteriaParameters> criteria;
  
	/** this map contains the aliases for the table names **/
	private Map<String, String> assignedLetters = new HashMap<String, String>();

	/**
	 * Set to true by every helper once it has written its predicate, and read by callers through
	 * isAnyQueryAppended.
	 */
	private boolean anyQueryAppended = false;

	// -- Joins query
	private StringBuilder joinQuery = new StringBuilder();

	// -- Where query
	private StringBuilder whereQuery = new StringBuilder("where (");
	
	/**
	 * getPreRequisiteQuery returns this same map object, so callers see and share its entries.
	 */
	private Map<String, String> preRequisiteQuery = new HashMap<>();  
	
	/**
	 * Position of the criterion being processed. It decides whether a logical operator follows the
	 * closing parenthesis, and it is not reset between calls.
	 */
	private int count = 0;  
	
	/**
	 * Holds the attribute names of the SNP QC metrics, with the same "QcMetric" prefix that the
	 * attribute switch in getFinalQueryForAttribute matches on.
	 */
	private Set<String> snpQCMetrics;

	/**
	 * Set by getAttributeQuery when a predicate refers to alias m without adding the microarray
	 * join itself. getFinalQueryForAttribute reads it to add that join for workflow-id-only
	 * queries.
	 */
	boolean isMicroArrayTableAdded;
	
	
	/**
	 * RecordSearchQueryCreator
	 * 
	 * @param criteria
	 * @param client
	 * @param configParams
	 * @param includeDetailsForDNASubResults
	 * @param includeQCDetails
	 */
	public RecordSearchQueryCreator(List<RecordSearchCriteriaParameters> criteria, String client, String configParams, boolean includeDetailsForDNASubResults, boolean includeQCDetails) {
		 
		// Keeps the caller's list reference, so changes the caller makes before
		// getFinalQueryForAttribute runs are seen by the loop.
		this.criteria				= criteria;  
		// -- By default the QC chart metrics table gets the first alias
		this.assignedLetters.put("dna_qcchart_metrics", RecordSearchConstants.LETTERS[0]);
		// Run at construction, so the set of SNP metric names is filled before any query is built.
		populateAllSNPQCMetricNames();
	}

	
	

	/**
	 * populateAllSNPQCMetricNames
	 * 
	 */
	private void populateAllSNPQCMetricNames() {
		
		// A new set is created on each call, so repeated calls leave exactly the fifteen names
		// below.
		snpQCMetrics = new HashSet<>();		 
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
		snpQCMetrics.add("QcMetricAOH/cnLOH Percentage");
		
	}
		
	
	/**
	 * @param fetchMatchingWorkFlowIdsOnly
	 * @param includeWorkFlowIdAndDates
	 * @return
	 */
	public String getFinalQueryForAttribute(boolean fetchMatchingWorkFlowIdsOnly, boolean includeWorkFlowIdAndDates) {
		
		Object result = null;
		// Cleared per call so the microarray join decision reflects only this call's criteria. The
		// join and where builders are not cleared here.
		isMicroArrayTableAdded = false;
		
		String query;		
		// Picks one of three base queries by key. The text built below is appended straight after
		// it, so each base query must end where joins may begin and must define the alias r that
		// every helper uses.
		if(fetchMatchingWorkFlowIdsOnly) {			
			query = includeWorkFlowIdAndDates ?  DatabaseQueryReader.getQueryForKey("dna.get.only.workflowid.for.search.query.with.dates") :  DatabaseQueryReader.getQueryForKey("dna.get.only.workflowid.for.search.query");
		} else {			
			query = DatabaseQueryReader.getQueryForKey("dna.get.all.records.for.search.query");
		}		
				
		// For each criterion the matching helper appends one predicate. The code after the switch
		// then closes it and opens the next group.
		for (RecordSearchCriteriaParameters rsc : criteria) {

			String AttributeName 	= rsc.getAttributeName();
			String condition 		= rsc.getCondition();
			Object value 			= rsc.getValue();
			String operand 			= rsc.getOperand();

			// A switch on a null String throws NullPointerException, so every criterion needs an
			// attribute name.
			switch (AttributeName) {
			// These display names map to the lowercase microarray column names that
			// getAttributeQuery checks for in its first branch.
			case "Array ID":
				this.getAttributeQuery("arrayid", condition, value);
				break ;

			case "Gender":
				this.getAttributeQuery("gender", condition, value);
				break;

			case "Global Display Name":
				this.getAttributeQuery("gdn", condition, value);
				break;

			// Standard, sample and interval notes use subqueries on the notes tables rather than
			// adding joins.
			case "Standard Notes":
				this.getStandardNoteQuery(condition, value);
				break;
				
			case "Polarity":
				this.getAttributeQuery("polarity", condition, value);
				break;
				
			case "Red Sample":
				this.getAttributeQuery("redsample", condition, value);
				break;
				
			case "Green Sample":
				this.getAttributeQuery("greensample", condition, value);
				break;	
				
			case "Sample Notes":
				this.getSampleNoteQuery(condition, value);
				break;

			case "Interval Notes":
				this.getIntervalNoteQuery(condition, value);
				break;
				
			case "Classifications":
				this.getClassificationQuery(condition, value);
				break;
				
			case "Aberration Type":
				this.getAberrationTypeQuery(condition, value);
				break;

			case "Aberration State":
				this.getAberrationStateQuery(condition, value);
				break;

			case "Aberration Size":
				this.getAberrationSizeQuery(condition, value);
				break;

			case "No. of Probes":
				this.getNoOfProbesQuery(condition, value);
				break;

			// The three spike-in cases pass the display name itself because getSpikeInQuery
			// branches on it to choose the column.
			case "User Spike-In":
				this.getSpikeInQuery(AttributeName, condition, value);
				break;

			case "Calculated Spike-In":
				this.getSpikeInQuery(AttributeName, condition, value);
				break;

			case "Spike-In Result":
				this.getSpikeInQuery(AttributeName, condition, value);
				break;											

			case "Genome Build":
				this.getGenomeBuildQuery(condition, value);
				break;
				
			case "Aberration in Chromosome":
				this.getAberrationInChromosomeQuery(condition, value);
				break;
				
			case "Suppressed":
				this.getAberrationSuppressedQuery(condition, value);
				break;
				
			case "Mean log ratio":
				this.getAberrationMeanLogRatioQuery(condition, value);
				break;
			
			// For each QcMetric case the "QcMetric" prefix is stripped, and the rest becomes the
			// JSON key read from sr.qcmetrics. For example, "QcMetricgRepro" reads the key gRepro.
			case "QcMetricStdDevLR":
				this.getQCMetricsQuery("StdDevLR", condition, value);
				break;
				
			case "QcMetricgRepro":
				this.getQCMetricsQuery("gRepro", condition, value);
				break;
				
			case "QcMetricg_SignalIntensity":
				this.getQCMetricsQuery("g_SignalIntensity", condition, value);
				break;
				
			case "QcMetricr_SignalIntensity":
				this.getQCMetricsQuery("r_SignalIntensity", condition, value);
				break;
				
			case "QcMetricg_Signal2Noise":
				this.getQCMetricsQuery("g_Signal2Noise", condition, value);
				break;
				
			case "QcMetricrRepro":
				this.getQCMetricsQuery("rRepro", condition, value);
				break;
				
			case "QcMetricr_Signal2Noise":
				this.getQCMetricsQuery("r_Signal2Noise", condition, value);
				break;
				
			case "QcMetricg_BGNoise":
				this.getQCMetricsQuery("g_BGNoise", condition, value);
				break;
				
			case "QcMetricr_BGNoise":
				this.getQCMetricsQuery("r_BGNoise", condition, value);
				break;	
				
			// SNP qc metric query
			case "QcMetricSNP Call Rate":
				this.getQCMetricsQuery("SNP Call Rate", condition, value);
				break;
				
			// SNP qc metric query - good of fit dip reg
			case "QcMetricGoodness of Fit (Diploid Region)":
				this.getQCMetricsQuery("Goodness of Fit (Diploid Region)", condition, value);
				break;
				

			// SNP qc metric query - goodness of fit abr reg
			case "QcMetricGoodness of Fit (Aberrant Region)":
				this.getQCMetricsQuery("Goodness of Fit (Aberrant Region)", condition, value);
				break;
				
				
			// SNP qc metric query - call ambiguity
			case "QcMetricCall Ambiguity":
				this.getQCMetricsQuery("Call Ambiguity", condition, value);
				break;
				
			// SNP qc metric query - call accuracy
			case "QcMetricCall Accuracy":
				this.getQCMetricsQuery("Call Accuracy", condition, value);
				break;
				
			// SNP qc metric query - clonal fraction
			case "QcMetricClonal Fraction":
				this.getQCMetricsQuery("Clonal Fraction", condition, value);
				break;
				
				
			// SNP qc metric query - heterozygosity
			case "QcMetricHeterozygosity":
				this.getQCMetricsQuery("Heterozygosity", condition, value);
				break;
				
			// SNP qc metric query - cnLOH fraction
			case "QcMetriccnLOH Fraction":
				this.getQCMetricsQuery("cnLOH Fraction", condition, value);
				break;
				
			// SNP qc metric query - reference correct
			case "QcMetricReference Correct":
				this.getQCMetricsQuery("Reference Correct", condition, value);
				break;
				
			// SNP qc metric query - separability
			case "QcMetricSeparability":
				this.getQCMetricsQuery("Separability", condition, value);
				break;

			// AOH percentage lives in a nested map under sr.qcmetrics, so it has its own helper
			// with the fixed key "AOH".
			case "QcMetricAOH/cnLOH Percentage" :
				this.getQCMetricsQueryForAOHPercentage("AOH", condition, value);
				break;
				
			// SNP qc metric query - derivativeLR_spread_norm
			case "QcMetricDerivativeLR_Spread_Norm":
				this.getQCMetricsQuery("DerivativeLR_Spread_Norm", condition, value);
				break;	
				
			// CNV qc metric query - property Restriction
			case "QcMetricRestrictionControl" :
				this.getQCMetricsQuery("RestrictionControl", condition, value);
				break;
				
			// CNV qc metric query - property LogRatioImbalance
			case "QcMetricLogRatioImbalance" :
				this.getQCMetricsQuery("LogRatioImbalance", condition, value);
				break;
				
			// CNV qc metric query - property IsGoodGrid
			case "QcMetricIsGoodGrid" :
				this.getQCMetricsQuery("IsGoodGrid", condition, value);
				break;
			
			// CGH qc metric query - derivativeLR_spread
			case "QcMetricDerivativeLR_Spread":
				this.getQCMetricsQuery("DerivativeLR_Spread", condition, value);
				break;
				
			// -- dye flip
			case "QcMetricDye Flip":	
				// Dye flip is compared as text, not rounded as a number, so it does not go through
				// getQCMetricsQuery.
				getQCMetricsQueryDyeFlip( "Dye Flip", condition, value);
				break;

			// -- QC Status
			case "QcMetricQC Status":
				// QC status matches against sr.properties rather than qcmetrics and supports a
				// loose "iLike" form.
				getQCMetricsQueryQCStatus(condition, value);
				break;
				
			case "QcMetricGC Correction Slope":
				this.getQCMetricsQuery("GC Correction Slope", condition, value);
				break ;	
				
			case "QcMetricAnyColorPrcntFeatNonUnifOL":
				this.getQCMetricsQuery("AnyColorPrcntFeatNonUnifOL", condition, value);
				break ;	
			default :
				
				// Names listed in QCMetricSettings.COLUMNS_PLOIDY go to the ploidy score helper.
				// Every other unknown name is treated as a JSON property key by getAttributeQuery.
				if(Arrays.asList(QCMetricSettings.COLUMNS_PLOIDY).contains(AttributeName)) {
					getPloidyScoreQuery(AttributeName, condition, value);
					
				} else {
					this.getAttributeQuery(AttributeName, condition, value);
				}
			}
			// Closes the group for this criterion. The first group is opened by the initial "where
			// (", and later groups by the " ( " appended below. With an empty criteria list the
			// where text stays "where (".
			whereQuery.append(") ");
			
			// The current criterion's operand links it to the next one, so the last criterion's
			// operand is never read or validated. For example, [Gender = F (and), Polarity = P]
			// becomes "where (… ) and ( … ) ".
			if (count+1 != criteria.size())
				whereQuery.append(logicalOperator(operand) + " ( ");
				
			// Moves on to the next position, which the size check above uses for the following
			// criterion.
			count++;
		}
		// Only the workflow-id base queries get the microarray join here, and only if
		// getAttributeQuery has not already added the r.arrayid form. The all-records base query
		// gets nothing added, so it has to define alias m itself for microarray predicates.
		if(fetchMatchingWorkFlowIdsOnly  &&  isMicroArrayTableAdded  &&  !joinQuery.toString().contains("join cyto_microarray m on (r.arrayid = m.id)")) {
			// The dates variant reaches the microarray through alias w and its microarrayid
			// column; the other variant goes through r.arrayid.
			query += includeWorkFlowIdAndDates ? " join cyto_microarray m on (w.microarrayid = m.id) " :  "join cyto_microarray m on (r.arrayid = m.id)" ;
		}
		// The final order is base query, then joins, then the where clause. Joins must come before
		// "where" for the SQL to parse.
		query += joinQuery.toString() + whereQuery.toString() ;

		return  query;
	}

	/**
	 * Query for standard note
	 * 
	 * @param condition
	 * @param value
	 */
	private void getStandardNoteQuery(String condition, Object value) {
		// Doubles embedded single quotes so the value stays inside its quoted literal. For
		// example, it's becomes it''s.
		value = escapeLiteral(value);

		if("!=".equals(condition)) {
			// "!=" excludes every record having a note whose stdNoteId belongs to a standard note
			// with this title. Any other condition keeps only records with such a note and a
			// non-empty stdNoteId.
			whereQuery.append(" r.recordid not in (((select recordid from cyto_record_notes where note  #>> '{stdNoteId}' in (select notesid from cyto_standard_notes where title = '"+ value+"')))) ");
		} else
			whereQuery.append("r.recordid in (select recordid from cyto_record_notes where note  #>> '{stdNoteId}' != '' and note  #>> '{stdNoteId}' in (select notesid from cyto_standard_notes where title = '"+ value +"')) ");
		
		
		setAnyQueryAppended(true);
	}
	
	
	private void getSampleNoteQuery(String condition, Object value) {
		// The value is escaped once up front, because it is spliced into several literals below.
		value = escapeLiteral(value);
				
		// "=" and every other condition match either a standard note with this title or free text
		// equal to the value. The two "in" tests are joined by "or" inside the caller's
		// parentheses, which keeps the "or" from mixing with neighbouring criteria.
		if("!=".equals(condition)) {
			// For "!=", excludes records with the titled standard note, and any
			// record with free text.
			whereQuery.append(" r.recordid not in (((select recordid from cyto_record_notes where note  #>> '{stdNoteId}' in "
					+ "(select notesid from cyto_standard_notes where title = '"+ value + "')))) "
					+ "and r.recordid not in (select recordid from cyto_record_notes where note  #>> '{text}' = '" + value + "' or note  #>> '{text}' is NOT NULL) ");
		} else
			whereQuery.append("r.recordid in (select recordid from cyto_record_notes where note  #>> '{stdNoteId}' != '' and note  #>> '{stdNoteId}' "
					+ "in (select notesid from cyto_standard_notes where title = '"+ value +"')) or r.recordid in (select recordid from cyto_record_notes where note  #>> '{text}' = '"+ value +"') ");
		
		setAnyQueryAppended(true);
	}
	
	
	private void getIntervalNoteQuery(String condition, Object value) {
		// The same escaped value is used in all three branches.
		value = escapeLiteral(value);
		
		// The like '[%]' filter keeps only notes whose text form starts with "[" and ends with
		// "]", so json_array_elements receives arrays. "=" needs an element whose text equals the
		// value; "iLike" needs it as a substring.
		if("=".equals(condition)) 		
				whereQuery.append("r.recordid in((select distinct(rid) from (select recordid rid, json_array_elements(interval_note) j from cyto_record_results where interval_note :: text like '[%]') temp where j->>'text' = '"+ value +"')) ");		
		else if("iLike".equals(condition)) 		
				whereQuery.append("r.recordid in((select distinct(rid) from (select recordid rid, json_array_elements(interval_note) j from cyto_record_results where interval_note :: text like '[%]') temp where j->>'text' like '%"+ value +"%')) ");		
		else
				whereQuery.append("r.recordid in(select distinct(recordid) from cyto_records where recordid not in (select distinct(rid) from (select recordid rid, json_array_elements(interval_note) j from cyto_record_results where interval_note :: text like '[%]') temp where j->>'text' = '"+ value +"')) ");
		
		// Any condition other than "=" and "iLike", including "!=", reaches the last branch. That
		// branch keeps every cyto_records row with no interval note element equal to the value,
		// including records with no results.
		setAnyQueryAppended(true);
	}
	
	
	private void getClassificationQuery(String condition, Object value) {
		value = escapeLiteral(value);
		 
		// Join deduplication compares exact text, including the trailing space. Every helper must
		// append the identical string, or the rr join would be added twice.
		if(!joinQuery.toString().contains("join cyto_record_results rr on (r.recordid = rr.recordid) ")) 
			joinQuery.append("join cyto_record_results rr on (r.recordid = rr.recordid) ");	
		
		if("!=".equals(condition)) {			
			// "!=" also keeps rows with no classification. "=" uses the regex operator ~ with the
			// name returned by the subquery, and when no classification has that name the subquery
			// is NULL and nothing matches.
			whereQuery.append("rr.classifications is NULL or rr.classifications != (select name from cyto_classifications where name = '"+ value+"') ");
		} else 
			whereQuery.append("rr.classifications ~ (select name from cyto_classifications where name = '"+ value +"') ");

		setAnyQueryAppended(true);
	}
	
	
	
	private void getAberrationTypeQuery(String condition, Object value) {
	 
		if(!joinQuery.toString().contains("join cyto_record_results rr on (r.recordid = rr.recordid) "))
			joinQuery.append("join cyto_record_results rr on (r.recordid = rr.recordid) "); 
		 

		// The label is turned into an integer code by MSTUtil and appended unquoted. A null value
		// throws NullPointerException at toString.
		Integer aberrationInteger = MSTUtil.getIntervalTypeInteger(value.toString());

		if ("!=".equals(condition))
			whereQuery.append("rr.aber_type != " + aberrationInteger);
		else
			whereQuery.append("rr.aber_type = " + aberrationInteger);

		setAnyQueryAppended(true);
	}
	
	
	private void getAberrationStateQuery(String condition, Object value) {

		// Aberration state values are stored as codes, so the known labels are replaced before the
		// value is quoted. For example, "Edited" becomes '3'; any other value is used as it is.
		if(!joinQuery.toString().contains("join cyto_record_results rr on (r.recordid = rr.recordid) "))
			joinQuery.append("join cyto_record_results rr on (r.recordid = rr.recordid) ");

		// for aberration State
		if(value.equals("Algorithm Generated")) 
			value = 1;
		
		else if(value.equals("Added"))
			value = 2;

		else if(value.equals("Edited")) 
			value = 3;

		else if(value.equals("Added_Edited")) 
			value = 4;


		// For "!=", rows with NULL state also count as not matching the value.
		if("!=".equals(condition)) {
			whereQuery.append("rr.aber_state is NULL or rr.aber_state != '" + escapeLiteral(value) +"' " ); 
		} else 
			whereQuery.append("rr.aber_state = '" + escapeLiteral(value) + "' ");

		setAnyQueryAppended(true);
	}
	
	
	private void getAberrationSizeQuery(String condition, Object value) {

		// The size expression turns start and stop into kilobases with the stop position included.
		if(!joinQuery.toString().contains("join cyto_record_results rr on (r.recordid = rr.recordid) ")) 
			joinQuery.append("join cyto_record_results rr on (r.recordid = rr.recordid) "); 
		

		// size in kb, stop position inclusive
		if("!=".equals(condition)) {
			// The ::float cast binds to 1000 before the division, so the division is done in
			// floating point. For example, start 1000 and stop 2999 give 2000/1000.0 = 2.0.
			// Conditions other than "!=", ">" and "<" fall back to "=".
			whereQuery.append("((rr.stop-rr.start)+1)/1000::float != '" + escapeLiteral(value) + "' ");
		} else if (">".equals(condition)) 
			whereQuery.append("((rr.stop-rr.start)+1)/1000::float > '" + escapeLiteral(value) + "' ");

		else if("<".equals(condition)) 
			whereQuery.append("((rr.stop-rr.start)+1)/1000::float < '" + escapeLiteral(value) + "' ");

		else 
			whereQuery.append("((rr.stop-rr.start)+1)/1000::float = '" + escapeLiteral(value) + "' ");

		setAnyQueryAppended(true);
	}


	/**
	 * @param condition
	 * @param value
	 */
	private void getNoOfProbesQuery(String condition, Object value) {

		// Compares the non_nan_probes column with a quoted literal. Any condition other than "!=",
		// "<" and ">" is treated as "=".
		if(!joinQuery.toString().contains("join cyto_record_results rr on (r.recordid = rr.recordid) ")) 
			joinQuery.append("join cyto_record_results rr on (r.recordid = rr.recordid) "); 


		if("!=".equals(condition)) 
			whereQuery.append("rr.non_nan_probes != '" + escapeLiteral(value) + "' ");

		else if("<".equals(condition)) 
			whereQuery.append("rr.non_nan_probes < '" + escapeLiteral(value) + "' ");

		else if(">".equals(condition)) 
			whereQuery.append("rr.non_nan_probes > '" + escapeLiteral(value) + "' ");

		else 
			whereQuery.append("rr.non_nan_probes = '" + escapeLiteral(value) + "' ");

		setAnyQueryAppended(true);
	}


	/**
	 * @param AttributeName
	 * @param condition
	 * @param value
	 */
	private void getSpikeInQuery(String AttributeName, String condition, Object value) {
		// The escaped text is reused for the comparison below, including the check against the
		// word "Matched".
		value = escapeLiteral(value);

		// Spike-in values sit in cyto_record_subresults, so the sr join is added once.
		if(!joinQuery.toString().contains("join cyto_record_subresults sr on (r.recordid = sr.recordid) ")) 
			joinQuery.append("join cyto_record_subresults sr on (r.recordid = sr.recordid) "); 

		// For "Spike-In Result", "Matched" compares expected with observed. "!=" Matched keeps
		// rows where either value is NULL or the two differ, and any other result value flips the
		// comparison.
		if("!=".equals(condition)) {
			if(AttributeName.equals("User Spike-In")) 
				whereQuery.append("sr.expected_spikein is NULL or sr.expected_spikein != '" + value + "' ");

			else if(AttributeName.equals("Calculated Spike-In")) 
				whereQuery.append("sr.observed_spikein is NULL or sr.observed_spikein != '" + value + "' ");

			else if(AttributeName.equals("Spike-In Result")) 
				if(value.equals("Matched"))
					whereQuery.append("sr.expected_spikein is NULL or sr.observed_spikein is NULL or sr.expected_spikein != sr.observed_spikein ");
				else
					whereQuery.append("sr.expected_spikein is NULL or sr.observed_spikein is NULL or sr.expected_spikein = sr.observed_spikein ");

		} else {

			// For "=", the "Matched" and "not matched" cases both require a non-NULL observed
			// value.
			if(AttributeName.equals("User Spike-In")) 
				whereQuery.append("sr.expected_spikein = '" + value + "' ");


			else if(AttributeName.equals("Calculated Spike-In")) 
				whereQuery.append("sr.observed_spikein = '" + value + "' ");

			else if(AttributeName.equals("Spike-In Result")) 
				if(value.equals("Matched"))
					whereQuery.append("sr.expected_spikein = sr.observed_spikein and sr.observed_spikein is not NULL ");
				else
					whereQuery.append("sr.expected_spikein != sr.observed_spikein and sr.observed_spikein is not NULL ");
		}

		setAnyQueryAppended(true);
	}	


	private void getGenomeBuildQuery(String condition, Object value) {
		value = escapeLiteral(value);

		// The genome build is read from the design joined through r.designid.
		if(!joinQuery.toString().contains("join cyto_designs d on (r.designid = d.id) ")) 
			joinQuery.append("join cyto_designs d on (r.designid = d.id) "); 

		if("!=".equals(condition)) {


			whereQuery.append("d.genomebuild != '" + value + "' ");

		} else {
			whereQuery.append("d.genomebuild = '" + value+ "' ");

		}

		setAnyQueryAppended(true);
	}

	
	private void getAberrationInChromosomeQuery(String condition, Object value) {
		value = escapeLiteral(value);

		if(!joinQuery.toString().contains("join cyto_record_results rr on (r.recordid = rr.recordid) "))
			joinQuery.append("join cyto_record_results rr on (r.recordid = rr.recordid) ");


		// Neither branch ends with a space; the caller's ") " follows directly.
		if("!=".equals(condition)) 
			whereQuery.append("rr.chrname != '" + value + "'");
		else 
			whereQuery.append("rr.chrname = '" + value + "'");

		setAnyQueryAppended(true);
	}
	
	
	
	private void getAberrationSuppressedQuery(String condition, Object value) {

		if(!joinQuery.toString().contains("join cyto_record_results rr on (r.recordid = rr.recordid) "))
			joinQuery.append("join cyto_record_results rr on (r.recordid = rr.recordid) ");

		// Labels become Booleans, which escapeLiteral renders as "true" or "false" inside quotes.
		// Other values pass through unchanged.
		if(value.equals("Suppressed")) 
			value = true;

		else if(value.equals("Un-Suppressed")) 
			value = false;


		if("!=".equals(condition)) 
			whereQuery.append("rr.suppressed is NULL or rr.suppressed != '" + escapeLiteral(value) + "' " );
		else
			whereQuery.append("rr.suppressed = '" + escapeLiteral(value)  +"' ");

		setAnyQueryAppended(true);
	}
	
	
	private void getAberrationMeanLogRatioQuery(String condition, Object value) { 

		if(!joinQuery.toString().contains("join cyto_record_results rr on (r.recordid = rr.recordid) ")) 
			joinQuery.append("join cyto_record_results rr on (r.recordid = rr.recordid) ");
		
		// Both sides are rounded to three decimals. For example, a stored 0.2504 and the input
		// 0.25 both round to 0.250 and so are equal. Any condition other than the four listed
		// appends no predicate, yet the flag is still set.
		if("!=".equals(condition)) 
			whereQuery.append("rr.mean_logratio is NULL or round(rr.mean_logratio::numeric,3) != round('" + escapeLiteral(value) + "'::numeric,3) " );

		else if("=".equals(condition) )
			whereQuery.append("round(rr.mean_logratio::numeric,3) = round('" + escapeLiteral(value) + "'::numeric,3) " );

		else if("<".equals(condition))
			whereQuery.append("round(rr.mean_logratio::numeric,3) < round('" + escapeLiteral(value) + "'::numeric,3) " );

		else if(">".equals(condition))
			whereQuery.append("round(rr.mean_logratio::numeric,3) > round('" + escapeLiteral(value) + "'::numeric,3) " );

		setAnyQueryAppended(true);
	}
	
	
	private void getQCMetricsQueryDyeFlip( String metric, String condition, Object metricValue) { 

		if(!joinQuery.toString().contains("join cyto_record_subresults sr on (r.recordid = sr.recordid) ")) 
			joinQuery.append("join cyto_record_subresults sr on (r.recordid = sr.recordid) ");

		// Compares the JSON text directly. "!=" also keeps rows where the metric is missing or
		// holds the text NA.
		if("!=".equals(condition)) 
			whereQuery.append("sr.qcmetrics #>> '{"+metric+"}'!='" + escapeLiteral(metricValue) + "' or sr.qcmetrics #>> '{"+metric+"}' IS NULL or sr.qcmetrics #>> '{"+metric+"}' = 'NA' ");
		else 
			whereQuery.append("sr.qcmetrics #>> '{"+metric+"}'='" + escapeLiteral(metricValue) + "' ");	

		setAnyQueryAppended(true);
	}
	
	

	/**
	 * QC status based query on the record subresult properties
	 * 
	 * @param condition
	 * @param value
	 */
	private void getQCMetricsQueryQCStatus( String condition, Object value) {

		// The condition is checked without regard to case, and the value is trimmed and lowercased
		// before the "pass" and "evaluate" checks.
		if("iLike".equalsIgnoreCase(condition)) {

			// For example, "Evaluate (CompA, CompB)" becomes "compa, compb" once "evaluate" and
			// the parentheses are removed and the text is trimmed.
			String propertyValue = value.toString().trim().toLowerCase();			 
			if(propertyValue.equals("pass"))
				// query for passed records
				getQCMetricsQueryQCStatusEqualNotEquals("=", "Pass");

			else if(propertyValue.equals("evaluate")) 
				// query for records to evaluate
				getQCMetricsQueryQCStatusEqualNotEquals("=", "Evaluate");

			else {
				// -- remove word evaluate and the parentheses to get the comma separated comp names 
				String compnames = propertyValue.replaceAll("evaluate", "").replace("(", "").replace(")", "").trim();				
				// This branch writes its own predicate, so it adds the sr join and sets the flag
				// itself rather than going through the equal/not-equal helper.
				if(!joinQuery.toString().contains("join cyto_record_subresults sr on (r.recordid = sr.recordid) ")) 
					joinQuery.append("join cyto_record_subresults sr on (r.recordid = sr.recordid) "); 
				// -- loose match as the comp names can be just a partial word
				whereQuery.append("sr.properties #>> '{IS_RECORD_PASSED}' like '%"+escapeLiteral(compnames)+"%' ");
				// Set here because only this branch of the method writes its predicate directly.
				setAnyQueryAppended(true);
			}			 
			 
		} else
			getQCMetricsQueryQCStatusEqualNotEquals(condition, value);		
	}
	
	
	private void getQCMetricsQueryQCStatusEqualNotEquals( String condition, Object value) { 

		if(!joinQuery.toString().contains("join cyto_record_subresults sr on (r.recordid = sr.recordid) ")) 
			joinQuery.append("join cyto_record_subresults sr on (r.recordid = sr.recordid) ");

		// An IS_RECORD_PASSED value starting with "0/" counts as Pass; one that exists, is not
		// "NA" and does not start with "0/" counts as Evaluate.
		String pass = "0/%";
		if("Pass".equalsIgnoreCase(value.toString())) {			
			if("!=".equals(condition))
				whereQuery.append("sr.properties #>> '{IS_RECORD_PASSED}' not like '"+pass+"' or sr.properties #>> '{IS_RECORD_PASSED}' IS NULL or sr.properties #>> '{IS_RECORD_PASSED}' = 'NA' ");
			else
				whereQuery.append("sr.properties #>> '{IS_RECORD_PASSED}' like '"+pass+"' ");
			
		} else if("Evaluate".equalsIgnoreCase(value.toString())) {
			// "!=" Evaluate is the complement of "=" Evaluate: values starting with "0/", NULL, or
			// NA.
			if("!=".equals(condition))
				whereQuery.append("sr.properties #>> '{IS_RECORD_PASSED}' like '"+pass+"' or sr.properties #>> '{IS_RECORD_PASSED}' IS NULL or sr.properties #>> '{IS_RECORD_PASSED}' = 'NA' ");
			else
				whereQuery.append("sr.properties #>> '{IS_RECORD_PASSED}' not like '"+pass+"' and sr.properties #>> '{IS_RECORD_PASSED}' IS not NULL and sr.properties #>> '{IS_RECORD_PASSED}' != 'NA' ");
		} else 
			whereQuery.append("sr.properties #>> '{IS_RECORD_PASSED}' "+comparisonOperator(condition)+" '"+escapeLiteral(value)+"' "); 

		// Values other than Pass and Evaluate use comparisonOperator, which throws
		// IllegalArgumentException for anything but "=", "!=", "<" or ">".
		setAnyQueryAppended(true);
	}
	
	
	
	
	
	/**
	 * get getQCMetricsQuery
	 * 
	 * @param metric
	 * @param condition
	 * @param metricValue
	 */
	private void getQCMetricsQuery(String metric, String condition, Object metricValue) {

		//  To handle NA value
		if(metricValue.equals("NA"))
			metricValue = Float.NaN;
		// An "NA" input becomes Float.NaN, which String.valueOf renders as NaN, so it is compared
		// with the numeric NaN value. A null metricValue throws NullPointerException at the equals
		// call.
		metricValue = escapeLiteral(metricValue);

		// Every QC metric comparison reads sr.qcmetrics, so the subresult join is ensured before
		// the predicate is written.
		if(!joinQuery.toString().contains("join cyto_record_subresults sr on (r.recordid = sr.recordid) ")) 
			joinQuery.append("join cyto_record_subresults sr on (r.recordid = sr.recordid) "); 

		// The stored metric is rounded to six decimals before comparison. Only "!=" also matches
		// rows where the metric is missing.
		if(">".equals(condition)) 
			whereQuery.append("ROUND((sr.qcmetrics #>> '{"+metric+"}')::numeric,6)>'"+metricValue+"' ");	
		else if("<".equals(condition)) 
			whereQuery.append("ROUND((sr.qcmetrics #>> '{"+metric+"}')::numeric,6)<'"+metricValue+"' ");	
		else if("!=".equals(condition)) 
			whereQuery.append("ROUND((sr.qcmetrics #>> '{"+metric+"}')::numeric,6)!='"+metricValue+"' or sr.qcmetrics #>> '{"+metric+"}' IS NULL ");
		else 
			whereQuery.append("ROUND((sr.qcmetrics #>> '{"+metric+"}')::numeric,6)='"+metricValue+"' ");

		setAnyQueryAppended(true);
	}
	
	/**
	 * get getQCMetricsQueryForAOHPercentage
	 * 
	 * @param metric
	 * @param condition
	 * @param metricValue
	 */
	private void getQCMetricsQueryForAOHPercentage(String metric, String condition, Object metricValue) {

		// Remembers whether NA was requested, because the value itself is replaced by NaN below.
		boolean naCondition = false;
		//  To handle NA value
		if(metricValue.equals("NA")) {
			metricValue = Float.NaN;
			naCondition = true;
		}
		// Escaped after the NA replacement, so the literal becomes NaN rather than NA.
		metricValue = escapeLiteral(metricValue);
		

		// AOH percentages sit in sr.qcmetrics, so the subresult join is ensured first.
		if(!joinQuery.toString().contains("join cyto_record_subresults sr on (r.recordid = sr.recordid) ")) 
			joinQuery.append("join cyto_record_subresults sr on (r.recordid = sr.recordid) "); 

		if(">".equals(condition)) 
			whereQuery.append("ROUND((sr.qcmetrics -> 'aohpercentageMap' ->> '"+metric+"')::numeric,6)>'"+metricValue+"' ");	
		else if("<".equals(condition)) 
			whereQuery.append("ROUND((sr.qcmetrics -> 'aohpercentageMap' ->> '"+metric+"')::numeric,6)<'"+metricValue+"' ");	
		else if("!=".equals(condition)) {
			// With NA, "!=" keeps rows whose value is not NaN or that have any value at all.
			// Otherwise it keeps rows whose value differs or is missing.
			if(naCondition)
				whereQuery.append("ROUND((sr.qcmetrics -> 'aohpercentageMap' ->> '"+metric+"')::numeric,6)!='"+metricValue+"' or sr.qcmetrics -> 'aohpercentageMap' ->> '"+metric+"' IS NOT NULL ");
			else
				whereQuery.append("ROUND((sr.qcmetrics -> 'aohpercentageMap' ->> '"+metric+"')::numeric,6)!='"+metricValue+"' or sr.qcmetrics -> 'aohpercentageMap' ->> '"+metric+"' IS NULL ");
		} else {
			// With NA, "=" also matches rows with no AOH entry.
			if(naCondition)
				whereQuery.append("ROUND((sr.qcmetrics -> 'aohpercentageMap' ->> '"+metric+"')::numeric,6)='"+metricValue+"' or sr.qcmetrics -> 'aohpercentageMap' ->> '"+metric+"' IS NULL ");
			else
				whereQuery.append("ROUND((sr.qcmetrics -> 'aohpercentageMap' ->> '"+metric+"')::numeric,6)='"+metricValue+"' ");

		}
		setAnyQueryAppended(true);
	}
	
	
	/**
	 * 
	 * @param property
	 * @param condition
	 * @param value
	 */ 
	private void getAttributeQuery(String property, String condition, Object value) {

		// Tested on the raw value before escaping. The NA branches below treat empty and NULL
		// fields as NA.
		boolean isNaCondition = value.toString().equals("NA");
		value = escapeLiteral(value);

		// These five names are trimmed microarray columns. "!=" without NA also keeps NULL
		// columns, while "!=" NA excludes empty ones; "=" NA also matches empty or NULL. Other
		// conditions except "iLike" append nothing.
		if(property.equals("arrayid") || property.equals("gender") || property.equals("gdn") || property.equals("redsample") || property.equals("greensample")){  			

			if(!isMicroArrayTableAdded) 
				isMicroArrayTableAdded = true;

			if("!=".equals(condition)) {
				whereQuery.append("trim(both from m." + property + ") != '" + value + "' ");

				if(isNaCondition)
					whereQuery.append("and trim(both from m." + property + ") !=  '' ");
				else
					whereQuery.append("or m." + property + " IS NULL ");

			} else if("iLike".equals(condition)) {
				whereQuery.append("m." + property + " like '%" + value + "%' ");
			}
			else if("=".equals(condition)) {
				whereQuery.append("trim(both from m." + property + ")= '" + value + "' ");

				if(isNaCondition)
					whereQuery.append("or trim(both from m." + property +") = '' or m." + property + " IS NULL ");
			} 

		} else if(property.equals("polarity")) {			

			// Polarity is compared without trimming, and any condition other than "!=" is treated
			// as "=".
			if(!isMicroArrayTableAdded) 
				isMicroArrayTableAdded = true;

			if("!=".equals(condition)) 
				whereQuery.append(" m." + property + " != '" + value + "' or m." + property + " IS NULL ");
			else
				whereQuery.append(" m." + property + " = '" + value + "' ");

		} else {

			// The property name is escaped because it is spliced into the quoted JSON path '{…}'.
			property = escapeLiteral(property);

			// -- if property is record atrribute
			boolean recAttrProperty = false ;
			try {
				// A null result makes the Boolean unboxing throw inside the try, so a null result,
				// like any exception, leaves the flag false and the property is read from
				// microarray properties.
				recAttrProperty = (Boolean) PersistenceManager.getReference().getValue("Attributes", null, "IS_RECORD_ATTRIBUTE", property);
			} catch (Exception e) {
				e.printStackTrace();
			}	
			// Record attributes are read from sr.notes, so this branch adds both the subresult
			// join and the microarray join itself. The microarray join text matches the check in
			// getFinalQueryForAttribute, so that join is not added twice.
			if(recAttrProperty) {
				if(!joinQuery.toString().contains("join cyto_record_subresults sr on (r.recordid = sr.recordid) "))
					joinQuery.append("join cyto_record_subresults sr on (r.recordid = sr.recordid) ");
				if(!joinQuery.toString().contains("join cyto_microarray m on (r.arrayid = m.id)"))
					joinQuery.append("join cyto_microarray m on (r.arrayid = m.id)"); 

				if("!=".equals(condition)) {
					whereQuery.append("trim(both from sr.notes #>> '{"+ property +"}')!='" + value + "' ");
					if(isNaCondition)
						whereQuery.append("and trim(both from sr.notes #>> '{"+ property +"}')  !='' ");
					else
						whereQuery.append("or trim(both from sr.notes #>> '{"+ property +"}') IS NULL ");

				} else if("=".equals(condition)) {
					whereQuery.append("trim(both from sr.notes #>> '{"+ property +"}')='" + value + "' ");
					if(isNaCondition)
						whereQuery.append("or trim(both from sr.notes #>> '{"+ property +"}')='' or sr.notes #>> '{"+ property +"}' IS NULL ");
				} else if("iLike".equals(condition)) {
					// "iLike" matches the note value, or falls back to the microarray property
					// when the note has no value for this key.
					whereQuery.append("sr.notes #>> '{"+ property +"}' like '%" + value + "%' or (sr.notes #>> '{"+ property +"}' IS NULL and m.properties #>> '{"+ property +"}' like '%" + value + "%')");
				}

			} else {

				// Non-record attributes come from m.properties and rely on
				// getFinalQueryForAttribute or the base query to define alias m.
				if(!isMicroArrayTableAdded) 
					isMicroArrayTableAdded = true;

				if("!=".equals(condition)) {
					whereQuery.append("trim(both from m.properties #>> '{"+ property +"}')!='" + value + "' ");
					if(isNaCondition)
						whereQuery.append("and trim(both from m.properties #>> '{"+ property +"}') !='' ");
					else
						whereQuery.append("or trim(both from m.properties #>> '{"+ property +"}') IS NULL ");

				} else if("=".equals(condition)) {
					whereQuery.append("trim(both from m.properties #>> '{"+ property +"}')='" + value + "' ");
					if(isNaCondition)
						whereQuery.append("or trim(both from m.properties #>> '{"+ property +"}')='' or m.properties #>> '{"+ property +"}' IS NULL ");

				} else if("iLike".equals(condition)) {
					whereQuery.append("m.properties #>> '{"+ property +"}' like '%" + value + "%' ");
				}	
			}
		} 

		setAnyQueryAppended(true);
	}
	
	/**
	 * get Ploidy Score Query
	 * 
	 * @param attribute
	 * @param condition
	 * @param value
	 */ 
	private void getPloidyScoreQuery(String attribute, String condition, Object value) {
			
		// Ploidy scores use the same NA handling as the other numeric metrics: NA becomes NaN, and
		// a flag remembers the request.
		boolean naCondition = false;
		//  To handle NA value
		if(value.equals("NA")) {
			value = Float.NaN;
			naCondition = true;
		}
		value = escapeLiteral(value);
		
		if(!joinQuery.toString().contains("join cyto_record_subresults sr on (r.recordid = sr.recordid) ")) 
			joinQuery.append("join cyto_record_subresults sr on (r.recordid = sr.recordid) ");
		
		// The alias and index from CytoUtil form a two-step JSON path. For example, alias A and
		// index 2 read element 2 of the array under A in ploidyScoresMap.
		int expIndex = CytoUtil.getPloidyScoreIndex(attribute);
 
		// Ends with a space, so the "IS NULL" and "IS NOT NULL" text appended after it stays
		// separate.
		String finalQuery =   "(sr.qcmetrics -> 'ploidyScoresMap' #>> '{"+CytoUtil.getPloidyScoreAlias(attribute)+","+expIndex+"}')::numeric ";
		 
		// Unlike other metrics, ploidy scores are compared without rounding.
		if(condition.equals(">")) 
			whereQuery.append(finalQuery+" > '"+value+"' ");
		else if(condition.equals("<")) 
			whereQuery.append(finalQuery+" < '"+value+"' ");
		else if(condition.equals("!=")) 
			whereQuery.append(finalQuery+" != '"+value+"' or "+finalQuery+ (naCondition ? "IS NOT NULL " : "IS NULL "));
		else {
			// -- missing ploidy scores match only when NA is selected
			whereQuery.append(finalQuery+" = '"+value+"' ");
			// With NA, "=" also matches rows where the score is missing.
			if(naCondition)
				whereQuery.append("or "+finalQuery+"IS NULL ");				
		}
		setAnyQueryAppended(true);
	}
	

	/**
	 * String.valueOf turns null into "null", and each single quote is doubled so the result fits
	 * inside a SQL literal.
	 */
	private static String escapeLiteral(Object value) {
		return String.valueOf(value).replace("'", "''");
	}

	private static String comparisonOperator(String condition) {
		// String.valueOf lets a null condition reach the default branch and throw
		// IllegalArgumentException instead of NullPointerException.
		switch (String.valueOf(condition)) {
		case "=":
		case "!=":
		case "<":
		case ">":
			return condition;
		default:
			throw new IllegalArgumentException("Unsupported condition: " + condition);
		}
	}

	private static String logicalOperator(String operand) {
		// Case-insensitive check that returns the operand as given, for example "AND". A null
		// operand fails both checks and throws.
		if ("and".equalsIgnoreCase(operand) || "or".equalsIgnoreCase(operand))
			return operand;
		throw new IllegalArgumentException("Unsupported operand: " + operand);
	}

	/**
	 * True once any helper has written a predicate.
	 */
	public boolean isAnyQueryAppended() {
		return anyQueryAppended;
	}


	/**
	 * Public, so callers can also reset the flag.
	 */
	public void setAnyQueryAppended(boolean anyQueryAppended) {
		this.anyQueryAppended = anyQueryAppended;
	}


	/**
	 * Returns the field itself rather than a copy.
	 */
	public Map<String, String> getPreRequisiteQuery() {
		return preRequisiteQuery;
	} 




}
