package com.telvizo.snp.copynumber.reassign;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.Record;
import com.telvizo.cgh.dal.entity.RecordQCMetrics;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.ui.components.QCMetricsTableModelForCGHSNPPlotDialog;
import com.telvizo.snp.misc.SNPQCmetrics;

import java.util.ArrayList;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Manual reassignment of copy number peaks in the cyto triage. Its QC metrics
 * table model gives the QC metrics of a record (names, values, preferred
 * ranges and whether each value is in range) for records that name no metric
 * set or protocol.
 */
public class CytoManualReassignPeakDialog {

	private CytoManualReassignPeakDialog() {
	}

	/**
	 * The QC metrics of one record, read from the record's stored QC metrics.
	 */
	public static class QCMetricsTableModel extends QCMetricsTableModelForCGHSNPPlotDialog {

		private static final long serialVersionUID = 1L;

		public QCMetricsTableModel(Record record) {
			super(readMetrics(record), record);
		}

		private static ArrayList<SNPQCmetrics> readMetrics(Record record) {
			ArrayList<SNPQCmetrics> list = new ArrayList<SNPQCmetrics>();
			ArrayList<MicroArray> arrays = new ArrayList<MicroArray>();
			if (record != null) {
				RecordQCMetrics metrics = null;
				try {
					metrics = (RecordQCMetrics) PersistenceManager.getReference().getValue("Record",
							record.getRecordId(), "RecordQCMetrics", null);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (metrics != null) {
					SNPQCmetrics snpfitMetriX = new SNPQCmetrics();
					snpfitMetriX.setCallRate(metrics.getCallrate());
					snpfitMetriX.setProbeHetrozygosity(metrics.getHetrozygosity());
					snpfitMetriX.setsep(metrics.getSeperability());
					snpfitMetriX.setfitError(metrics.getDiploidGOF());
					snpfitMetriX.setFitErrorAbrReg(metrics.getAberrantGOF());
					snpfitMetriX.setfit(metrics.getCalAmbiguity());
					snpfitMetriX.setCloneFraction(metrics.getCloneFraction());
					snpfitMetriX.setCallAccuracy(metrics.getCallAccuracy());
					snpfitMetriX.setLohPercentage(metrics.getLohPercentage());
					snpfitMetriX.setReferenceConcordance(metrics.getReferenceConcordance());
					list.add(snpfitMetriX);
				} else {
					list.add(null);
				}
				arrays.add(WorkSpace.getInstance().getMicroArrays().getMicroArrayByID(record.getArrayID()));
			}
			// the QC table reads the microarrays and its columns from the workspace
			WorkSpace.getInstance().set(CGHWorkspaceKeys.ARRAYS_FOR_QC_DISPLAY, arrays.toArray(new MicroArray[0]));
			WorkSpace.getInstance().set(CGHWorkspaceKeys.RESULTIDS_FOR_QC_DISPLAY, new ArrayList());
			return list;
		}
	}
}
