package com.telvizo.cgh.stacked.views;

import com.telvizo.cgh.dal.entity.RecordAnalysisFilterDetails;
import com.telvizo.cgh.dal.entity.RecordAnalysisSettings;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CytoUtil;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * 
 * TableModel for AnalysisMethodTable to display all the Analysis method details
 * 
 * 
 */
class StackedView_AnalysisMethodTableModel extends AbstractTableModel
		implements TableModel {

	private static final long serialVersionUID = 1614854534977959860L;

	// used internally to display the Analysis Method details.
	static class AnalysisMethodTableData {
		String attributeName;
		String attributevalue;
	}

	private List<AnalysisMethodTableData> analysisMethodList;

	private String recordID;

	/**
	 * constructor of AnalysisMethodTableModel.
	 * 
	 * @param record
	 *            selected record of the array table
	 */
	public StackedView_AnalysisMethodTableModel(com.telvizo.cgh.dal.entity.Record record) {
		// The list starts empty so that getRowCount is 0 and the first
		// createAnalysisMethodTableData call always builds rows.
		analysisMethodList = new ArrayList<AnalysisMethodTableData>();
		// An empty ID for a null record keeps the later equalsIgnoreCase check from failing on a
		// null recordID.
		recordID = "";

		if (record != null) {
			recordID = record.getRecordId();
			createAnalysisMethodTableData(record);
		}
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		return String.class;
	}

	@Override
	public int getColumnCount() {
		// The two columns match the two fields of AnalysisMethodTableData, and getColumnName and
		// getValueAt handle only indices 0 and 1.
		return 2; // Attribute name and attribute value.
	}

	@Override
	public String getColumnName(int columnIndex) {
		String returnValue = null;
		switch (columnIndex) {
		case 0:
			returnValue = CGHMessages.getMessage(CYTOMessageKeys.ATTRIBUTE_COLUMN);
			break;

		case 1:
			returnValue = CGHMessages.getMessage(CYTOMessageKeys.VALUE_COLUMN);
			break;

		default:
			returnValue = null;

		}
		return returnValue;
	}

	@Override
	public int getRowCount() {
		return analysisMethodList.size();
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {

		String returnValue = "NONE";

		switch (columnIndex) {
		case 0:
			returnValue = analysisMethodList.get(rowIndex).attributeName;
			break;
		case 1:
			returnValue = analysisMethodList.get(rowIndex).attributevalue;
			// Null-returning getters (method name, genome build, design ID, LOH status and
			// similar) are stored as is; a null or empty value is shown as "NONE".
			returnValue = (returnValue == null || returnValue.isEmpty()) ? "NONE" : returnValue;
			break;
		default:
			returnValue = "NONE";
			break;

		}
		return returnValue;
	}

	/**
	 * This method will create the Analysis Method table data for a selected
	 * Record details.
	 * 
	 * @param record
	 *            selected record of the array table
	 */
	public void createAnalysisMethodTableData(com.telvizo.cgh.dal.entity.Record record) {
		// Return, when record is not changed.
		if (!analysisMethodList.isEmpty()
				&& recordID.equalsIgnoreCase(record.getRecordId())) {
			return;
		}
		// Rows are rebuilt from scratch; nothing here fires a table-changed event, so any view
		// showing this model is refreshed elsewhere.
		analysisMethodList.clear();
		// remember the record whose data is now shown
		if (record.getRecordId() != null) {
			recordID = record.getRecordId();
		}
		// Every row below reads from these settings, so a record without analysis settings throws
		// before any row is added, leaving the table empty.
		RecordAnalysisSettings recordAnalysisSettings = record
				.getAnalysisSettings();

		// METHOD NAME
		AnalysisMethodTableData analysisMethodTableData = new AnalysisMethodTableData();
		analysisMethodTableData.attributeName = CGHMessages.getMessage(CYTOMessageKeys.NAME);
		analysisMethodTableData.attributevalue = recordAnalysisSettings
				.getMethodName();
		analysisMethodList.add(analysisMethodTableData);

		// GENOME BUILD
		AnalysisMethodTableData genomeBuild = new AnalysisMethodTableData();
		genomeBuild.attributeName = "Genome Build";
		genomeBuild.attributevalue = recordAnalysisSettings.getGenomeBuild();
		analysisMethodList.add(genomeBuild);

		// DESIGN ID
		AnalysisMethodTableData designID = new AnalysisMethodTableData();
		designID.attributeName = CGHMessages.getMessage(CYTOMessageKeys.DESIGN_ID);
		designID.attributevalue = record.getDesignId();
		analysisMethodList.add(designID);

		// ARRAY ID
		AnalysisMethodTableData arrayID = new AnalysisMethodTableData();
		arrayID.attributeName = "Array ID";
		// If the attribute lookup fails, the row is still added with a null value, which
		// getValueAt shows as "NONE".
		try {
			arrayID.attributevalue = record.getMicroArray().getAttribute(
					"Array ID");
		} catch (CGHException e) {
			e.printStackTrace();
		}
		analysisMethodList.add(arrayID);

		// ABERRATION ALGORITHM
		AnalysisMethodTableData aberrationAlgo = new AnalysisMethodTableData();
		aberrationAlgo.attributeName = "Aberration Algorithm";
		aberrationAlgo.attributevalue = recordAnalysisSettings.getAlogorithm();
		analysisMethodList.add(aberrationAlgo);

		// APPLY FUZY AND ZERO
		AnalysisMethodTableData applyFuzyAndZero = new AnalysisMethodTableData();
		applyFuzyAndZero.attributeName = CGHMessages.getMessage(21389);
		applyFuzyAndZero.attributevalue = recordAnalysisSettings
				.getFuzzyZeroStatus();
		analysisMethodList.add(applyFuzyAndZero);

		// SNP CN STATUS
		AnalysisMethodTableData applyStatisticalCenter = new AnalysisMethodTableData();
		applyStatisticalCenter.attributeName = CGHMessages.getMessage(31629);
		applyStatisticalCenter.attributevalue = recordAnalysisSettings
				.getSnpCNStatus();
		analysisMethodList.add(applyStatisticalCenter);

		// CALCULATE PLOIDY SCORES
		// show only, if this is enabled.
		if (CytoUtil
				.isCalculatePloidyScoresEnabled()) {
			AnalysisMethodTableData calculatePloidyScoresDetails = new AnalysisMethodTableData();
			calculatePloidyScoresDetails.attributeName = CGHMessages
					.getMessage(CYTOMessageKeys.CALCULATE_PLOIDY_SCORE);
			String status = recordAnalysisSettings
					.getCalculatePloidyScoreStatus();
			// A missing ploidy status is shown as "OFF" rather than left null.
			calculatePloidyScoresDetails.attributevalue = status != null ? status
					: "OFF";
			analysisMethodList.add(calculatePloidyScoresDetails);
		}

		// LOH STATUS
		AnalysisMethodTableData lohStatus = new AnalysisMethodTableData();

		lohStatus.attributeName = "LOH";
		lohStatus.attributevalue = recordAnalysisSettings.getLohStatus();
		analysisMethodList.add(lohStatus);

		// REPLICATES COMPARISON STATUS
		AnalysisMethodTableData replicatesStatus = new AnalysisMethodTableData();

		replicatesStatus.attributeName = CGHMessages.getMessage(CYTOMessageKeys.COMBINE_INTRA_ARRAY_REPLICATE);
		replicatesStatus.attributevalue = recordAnalysisSettings
				.getIntraArrayReplicatesStatus();
		analysisMethodList.add(replicatesStatus);

		// GC CORRECTION STATUS
		AnalysisMethodTableData gcCorrectionstatus = new AnalysisMethodTableData();
		gcCorrectionstatus.attributeName = CGHMessages.getMessage(31633);
		gcCorrectionstatus.attributevalue = recordAnalysisSettings
				.getGcCorrectionStatus();
		// The window size is appended only for an exact, case-sensitive "ON", e.g. "ON (label:5)"
		// when the window size is 5.
		if ("ON"
				.equals(gcCorrectionstatus.attributevalue))
			gcCorrectionstatus.attributevalue += (" (" + CGHMessages.getMessage(6208) + ":" + recordAnalysisSettings
					.getGcCorrectionWinSize() + ")");
		analysisMethodList.add(gcCorrectionstatus);

		// CENTRALIZATION
		AnalysisMethodTableData centralization = new AnalysisMethodTableData();
		centralization.attributeName = CGHMessages.getMessage(12501);
		centralization.attributevalue = recordAnalysisSettings
				.getCentralizationStatus();
		// Threshold and bin size are appended only for an exact "ON", e.g. threshold 6 and bin
		// size 10 give "ON (label:6,  label:10)".
		if ("ON"
				.equals(centralization.attributevalue))
			centralization.attributevalue += (" (" + CGHMessages.getMessage(6198) + ":" + recordAnalysisSettings
					.getCentralizationThresh() + ",  " + CGHMessages.getMessage(21352) + ":" + recordAnalysisSettings
					.getCentralizationBinSize() + ")");
		analysisMethodList.add(centralization);

		// DIPLOID CENTRALIZATION
		AnalysisMethodTableData diploidCentralization = new AnalysisMethodTableData();
		diploidCentralization.attributeName = CGHMessages.getMessage(31892);
		diploidCentralization.attributevalue = recordAnalysisSettings
				.getDiploidCentralizationStatus();
		analysisMethodList.add(diploidCentralization);

		// METRICS SET
		filterSettings(
				CGHMessages.getMessage(31211),
				recordAnalysisSettings.getMetricSetFilterDetails());

		// ARRAY FILTER
		filterSettings(CGHMessages.getMessage(6048),
				recordAnalysisSettings.getArrayFilterDetails());

		// DESIGN FILTER
		filterSettings(CGHMessages.getMessage(31163),
				recordAnalysisSettings.getDesignFilterDetails());

		// FEATURE FILTER
		filterSettings(CGHMessages.getMessage(6151),
				recordAnalysisSettings.getFeatureFilterDetails());

		// GENOMIC BOUNDARY
		setGenomicBoundaryDetails(recordAnalysisSettings);

		// CGH ABERRATION FILTER
		filterSettings(CGHMessages.getMessage(30060),
				recordAnalysisSettings.getAberrationFilterDetails());

		// LOH FILTER
		filterSettings(CGHMessages.getMessage(31841),
				recordAnalysisSettings.getLohFilterDetails());

		// CGH GENOMIC FILTER
		filterSettings(CGHMessages.getPattern(CYTOMessageKeys.FILTER_BY_GENOMIC_REGION_MESSAGE, new String[] { CGHMessages.getMessage(6035) }),
				recordAnalysisSettings.getCghGenomicFilterDetails());

		// LOH GENOMIC FILTER
		filterSettings(CGHMessages.getPattern(CYTOMessageKeys.FILTER_BY_GENOMIC_REGION_MESSAGE, new String[] { "LOH" }),
				recordAnalysisSettings.getLohGenomicFilterDetails());
	}

	/**
	 * Set's the Genomic Boundary filter details
	 * 
	 * @param analysisSettings
	 *            RecordAnalysisSettings object
	 */
	private void setGenomicBoundaryDetails(
			RecordAnalysisSettings analysisSettings) {
		AnalysisMethodTableData genomicBoundaryData = new AnalysisMethodTableData();
		genomicBoundaryData.attributeName = CGHMessages
				.getMessage(32008);

		// A missing genomic boundary is shown as "OFF".
		if (analysisSettings.getGenomicBoundry() != null) {
			genomicBoundaryData.attributevalue = analysisSettings
					.getGenomicBoundry();
		} else {
			genomicBoundaryData.attributevalue = "OFF";
		}

		analysisMethodList.add(genomicBoundaryData);
	}

	/**
	 * This method will display the FilterDetailse details like filter name and
	 * filter details.If value is there, display it on table.If value is blank,
	 * display OFF.
	 * 
	 * @param filtername
	 *            String attribute name
	 * @param analysisFilterDetails
	 *            RecordAnalysisFilterDetails
	 */
	private void filterSettings(String filtername,
			RecordAnalysisFilterDetails analysisFilterDetails) {

		AnalysisMethodTableData analysisFilterDetailsdata = new AnalysisMethodTableData();
		analysisFilterDetailsdata.attributeName = filtername;

		// A missing details object or a blank filter name gives "OFF"; otherwise the filter name
		// is the base value.
		if (analysisFilterDetails != null) {
			String _filtername = analysisFilterDetails.getFilterName();
			if ((_filtername != null) && (!_filtername.trim().isEmpty())) {
				analysisFilterDetailsdata.attributevalue = _filtername;
				String _filterInformation = analysisFilterDetails
						.getFilterInformation();
				// With a non-null information string: "ON" (any case) gives e.g. "on (Default)",
				// "OFF" (any case) replaces the name with "OFF", and any other text gives e.g.
				// "Default : 0.5". A null information string leaves just the filter name.
				if (_filterInformation != null) {
					if ("ON".equalsIgnoreCase(_filterInformation)) {
						analysisFilterDetailsdata.attributevalue = _filterInformation + " (" + _filtername + ")";
					} else {
						if ("OFF".equalsIgnoreCase(_filterInformation))
							analysisFilterDetailsdata.attributevalue = "OFF";
						else
							analysisFilterDetailsdata.attributevalue += (" : " + _filterInformation);
					}
				}
			} else {
				analysisFilterDetailsdata.attributevalue = "OFF";
			}
		} else {
			analysisFilterDetailsdata.attributevalue = "OFF";
		}
		analysisMethodList.add(analysisFilterDetailsdata);
	}
}
