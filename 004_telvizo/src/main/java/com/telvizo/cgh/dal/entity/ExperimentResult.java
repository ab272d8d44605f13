/*
 * Holds the analysis results of one experiment: aberrations, array data, enrichment, ADM, single
 * gene, view tables and moving averages. It persists them through PersistenceManager under the
 * ExperimentResult type, keyed by id. The linked experimental condition is transient and is not
 * saved, so it must be set again after loading. Penetrance plot entries are written and read
 * separately, one persistence value per map key, not through this object's own field.
 */
package com.telvizo.cgh.dal.entity;

import com.telvizo.cgh.common.ArrayResultDataCollection;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.components.TableDataCache;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.dna.result.AbstractResults;
import com.telvizo.labs.cgh.CGHExpData;
import com.telvizo.labs.cgh.analysis.ADMAnalyzer;
import com.telvizo.labs.cgh.analysis.exp.CghExpEnrichmentAnalyzer;
import com.telvizo.labs.cgh.analysis.exp.CghExpSingleGeneAnalyzer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * This class holds all the analysis results that relates to one single experiment.
 */
public class ExperimentResult extends CGHEntity implements Serializable {

	private final static Logger objLogger = Logger.getLogger(ExperimentResult.class.getName());
	private static final long serialVersionUID = 99;
	/**
	 * Set at construction from CGHUtil.getUniqueId and used as the persistence key by save, delete
	 * and the penetrance plot calls. Calling setId afterwards redirects all of them to another
	 * record.
	 */
	private String id = CGHUtil.getUniqueId(this);
	private String name;
	private String context;
	private String mode;

	/**
	 * Transient, so it is null after deserialization until setExperimentalCondition is called
	 * again.
	 */
	private transient AbstractExperimentalCondition experimentalCondition;

	public ExperimentResult() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	/**
	 * Simply delete this entity through the persistence manager.
	 */
	public void delete() {
		try {
			// Failures are only printed, not rethrown, so callers cannot tell whether the delete
			// happened.
			PersistenceManager.getReference().delete(EXPERIMENT_RESULTS, this.id);
		} catch (CGHException CGHException) {
			CGHException.printStackTrace();
		}
	}

	/**
	 * Get the <code>AbstractExperimentalCondition</code> corresponding to this experimental result.
	 *
	 * @return the <code>AbstractExperimentalCondition</code> or <code>null</code> if none.
	 */
	public AbstractExperimentalCondition getExperimentalCondition() {
		return this.experimentalCondition;
	}

	/**
	 * Set the <code>AbstractExperimentalCondition</code>.
	 *
	 * @param cgh the <code>AbstractExperimentalCondition</code> to set
	 */
	public void setExperimentalCondition(AbstractExperimentalCondition cgh) {
		this.experimentalCondition = cgh;
	}

	/**
	 * Returns false whenever either side is null, even when both are null.
	 */
	public boolean isSameExperimentalCondition(AbstractExperimentalCondition cgh) {
		if (cgh != null && this.experimentalCondition != null) {
			return this.experimentalCondition.equals(cgh);
		}
		return false;
	}

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	/**
	 * The aberration results
	 */
	private AbstractResults aberrationResults;

	public AbstractResults getAberrationResults() {
		return aberrationResults;
	}

	public void setAberrationResults(AbstractResults aberrationResults) {
		this.aberrationResults = aberrationResults;
	}

	/**
	 * Cached array data
	 */
	private CGHExpData arrayData;

	public CGHExpData getArrayData() {
		return arrayData;
	}

	public void setArrayData(CGHExpData genomeViewData) {
		this.arrayData = genomeViewData;
	}

	/**
	 * Results for enrichment
	 */
	private CghExpEnrichmentAnalyzer enrichmentAnalyzer;

	public CghExpEnrichmentAnalyzer getEnrichmentAnalyzer() {
		return enrichmentAnalyzer;
	}

	public void setEnrichmentAnalyzer(CghExpEnrichmentAnalyzer enrichmentAnalyzer) {
		this.enrichmentAnalyzer = enrichmentAnalyzer;
	}

	/**
	 * Results of the ADM analysis, see <code>ADMAnalyzer</code> for details
	 */
	private ADMAnalyzer admAnalyzer;

	public ADMAnalyzer getADMAnalyzer() {
		return admAnalyzer;
	}

	public void setADMAnalyzer(ADMAnalyzer analysis) {
		this.admAnalyzer = analysis;
	}

	/**
	 * Single gene analysis for one single probe
	 */
	private CghExpSingleGeneAnalyzer singleGeneAnalyzer;

	public CghExpSingleGeneAnalyzer getSingleGeneAnalyzer() {
		return singleGeneAnalyzer;
	}

	public void setSingleGeneAnalyzer(CghExpSingleGeneAnalyzer singleGeneAnalyzer) {
		this.singleGeneAnalyzer = singleGeneAnalyzer;
	}

	/**
	 * Save this entity through the persistence manager.
	 */
	public void save() throws CGHException {
		// Stores the whole object as one value with no attribute name. Unlike delete, a
		// CGHException reaches the caller.
		PersistenceManager.getReference().setValue(EXPERIMENT_RESULTS, this.id, null, this, null);

	}

	//  ------------------    Data added to Refine Visualization ------------
	/**
	 * Holds the the data base discriptor for the table where coordinates for genome view were store
	 */
	private TableDataCache horizontalTableData;

	/**
	 * Holds the the data base discriptor for the table where coordinates for chrommosome view were stored
	 */
	private TableDataCache verticalTableData;

	/**
	 * Holds moving average calculation result for all the charts
	 */
	private ArrayResultDataCollection movingAvgResult;

	public TableDataCache getHorizontalTableData() {
		return horizontalTableData;
	}

	public void setHorizontalTableData(TableDataCache horizontalTableData) {
		this.horizontalTableData = horizontalTableData;
	}

	public TableDataCache getVerticalTableData() {
		return verticalTableData;
	}

	public void setVerticalTableData(TableDataCache verticalTableData) {
		this.verticalTableData = verticalTableData;
	}

	public ArrayResultDataCollection getMovingAvgResult() {
		return movingAvgResult;
	}

	public void setMovingAvgResult(ArrayResultDataCollection movingAvgResult) {
		this.movingAvgResult = movingAvgResult;
	}

	/**
	 * Keeps the matched experiment data
	 */
	private CGHExpData matchedArrayData;

	public CGHExpData getMatchedArrayData() {
		return matchedArrayData;
	}

	public void setMatchedArrayData(CGHExpData matchedArArrayData) {
		this.matchedArrayData = matchedArArrayData;
	}

	/**
	 * Holds peak value for penetrance plot
	 */
	private transient HashMap penetrancePlot;

	public HashMap getPenetrancePlot() {
		// Ignores the penetrancePlot field and reads from the persistence layer on every call.
		return AbstractPersistenceType.getInstance().getPenetrancePlot(this.id);
	}

	public void setPenetrancePlot(HashMap penetrancePlot) {
		try {
			// A null or empty map writes nothing.
			if (penetrancePlot != null && penetrancePlot.size() > 0) {
				PersistenceManager cghPM = PersistenceManager.getReference();
				Set penetranceentrySet = penetrancePlot.entrySet();
				HashMap attributes = new HashMap();
				attributes.put("IN_TRANSACTION", "IN_TRANSACTION");
				boolean alreadyCalculated = false;
				Iterator iterator = penetranceentrySet.iterator();
				while (iterator.hasNext()) {
					Map.Entry entry = (Map.Entry) iterator.next();
					String name = (String) entry.getKey();
					Object value = entry.getValue();
					// Only the first non-empty ArrayList value met is inspected. If its first
					// element is a String, the method returns at once, and entries already written
					// in this pass stay stored. Once a list with a non-String first element is
					// seen, later values are written unchecked. Which value comes first depends on
					// the HashMap's iteration order.
					if (!alreadyCalculated && value != null && value instanceof ArrayList) {
						ArrayList temArrayList = (ArrayList) value;
						if (temArrayList != null && temArrayList.size() > 0) {
							if (temArrayList.get(0) instanceof String) return;
							else alreadyCalculated = true;
						}
					}
					// Each entry is stored under its own attribute name, "penetrancePlot_" plus
					// the map key, with the same attributes map passed on every write.
					cghPM.setValue(EXPERIMENT_RESULTS, this.id, "penetrancePlot_" + name, value, attributes);
				}
			}
		} catch (CGHException e) {
			// An error stops the loop, so entries after the failing one are not written and
			// earlier ones remain.
			e.printStackTrace();
		}
	}

	protected static final String EXPERIMENT_RESULTS = "ExperimentResult";
}
