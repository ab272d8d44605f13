package com.telvizo.cgh.dal.persistence;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.telvizo.cgh.RunningProgram;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.worker.WCreateRecord;
import com.telvizo.cgh.dal.entity.AberrationRecord;
import com.telvizo.cgh.dal.entity.Record;
import com.telvizo.cgh.dal.entity.RecordAnalysisSettings;
import com.telvizo.cgh.dal.entity.RecordNormalization;
import com.telvizo.cgh.dal.entity.RecordQCMetrics;
import com.telvizo.cgh.liteMultiSampleTriage.model.MSTIntervalInfo;
import com.telvizo.cgh.util.JSONUtil;

/**
 * A record saved as the workflow run saves it (WCreateRecord.persistsRecord, then the intervals and
 * normalization, QC metrics, analysis settings and properties WCreateIntervalsForRecord stores) reads back
 * through the record DAO.
 */
public class RecordSavingTest {

	/** Saves a record with the given intervals ({chromosome index, start, stop, mean}) the way the workflow run does. */
	public static Record saveRecord(String designId, String arrayId, float[]... intervals) throws Exception {
		return saveRecord(designId, arrayId, null, intervals);
	}

	/** The same, the intervals with that classification (";"-ended names). */
	public static Record saveRecord(String designId, String arrayId, String classification, float[]... intervals) throws Exception {
		RunningProgram.start();
		Record record = new AberrationRecord();
		record.setArrayID(arrayId);
		record.setDesignId(designId);
		record.setWorkflowJobId("job-" + record.getRecordId());
		record.setAnalysisMethodId("method-" + record.getRecordId());
		Map<String, String> properties = new HashMap<String, String>();
		properties.put("IS_SNP_RESULT_AVAILABLE", "FALSE");
		properties.put("cghversion", "5.3");
		record.setProperties(properties);
		new WCreateRecord().persistsRecord(record, false);

		List<MSTIntervalInfo> infos = new ArrayList<MSTIntervalInfo>();
		for (int i = 0; i < intervals.length; i++) {
			float[] v = intervals[i];
			MSTIntervalInfo info = new MSTIntervalInfo();
			info.recordId = record.getRecordId();
			info.intervalId = record.getRecordId() + "-" + i;
			info.chr = (int) v[0];
			info.setChrName(String.valueOf(info.chr + 1));
			info.start = (int) v[1];
			info.stop = (int) v[2];
			info.oriStart = info.start;
			info.oriStop = info.stop;
			info.maxStart = info.start - 1;
			info.maxStop = info.stop + 1;
			info.begIndex = 10 * i;
			info.endIndex = 10 * i + 4;
			info.probes = 5;
			info.noOfNonNanProbes = 5;
			info.mean = v[3];
			info.type = v[3] > 0 ? "Gain" : "Loss";
			info.state = "Algorithm Generated";
			info.isSuppressed = false;
			info.pVal_bigDecimal = BigDecimal.valueOf(1e-6);
			info.setCopyNumber(v[3] > 0 ? 3 : 1);
			info.setCytoband("p11");
			info.classification = classification;
			info.setDate(new Date());
			infos.add(info);
		}
		PersistenceManager.getReference().setValue("Record", record.getRecordId(), "Intervals", infos, null);
		RecordAnalysisSettings settings = new RecordAnalysisSettings();
		settings.setMethodName("Method " + record.getAnalysisMethodId());
		settings.setAlogorithm("ADM-2:6.0");
		settings.setLohStatus("OFF");
		settings.setSnpCNStatus("OFF");
		PersistenceManager.getReference().setValue("Record", record.getRecordId(), "Normalization",
				new Object[] { record.getRecordId(), JSONUtil.convertObjectToJSON(new RecordNormalization()),
						JSONUtil.convertObjectToJSON(new RecordQCMetrics()), JSONUtil.convertObjectToJSON(settings) }, null);
		Map<String, String> updated = new HashMap<String, String>();
		updated.put("IS_RECORD_PASSED", "9/10");
		PersistenceManager.getReference().setValue("Record", record.getRecordId(), "properties", updated, null);
		return record;
	}

	@Test
	void savedRecordReadsBackWithItsIntervals() throws Exception {
		Record saved = saveRecord("design-saving", "array-saving", new float[] { 0, 1000, 5000, 0.6f },
				new float[] { 0, 9000, 12000, -0.7f }, new float[] { 2, 300, 800, 0.5f });
		String id = saved.getRecordId();

		Record read = WorkSpace.getInstance().getRecords().getRecordById(id);
		assertNotNull(read);
		assertEquals("array-saving", read.getArrayID());
		assertEquals("design-saving", read.getDesignId());
		assertEquals(5, read.getState());
		assertEquals("9/10", read.getProperties().get("IS_RECORD_PASSED"));
		assertEquals("5.3", read.getProperties().get("cghversion"));
		assertTrue(WorkSpace.getInstance().getRecords().getRecordIds().contains(id));

		PersistenceManager pm = PersistenceManager.getReference();
		assertEquals(Arrays.asList(0, 2), pm.getValue("Record", id, "CHROMOSOMES_FOR_RECORD", null));
		Map<?, ?> counts = (Map<?, ?>) pm.getValue("Record", id, "INTERVAL_COUNT_PER_CHR", id);
		assertEquals(2, counts.get("chr1"));
		assertEquals(1, counts.get("chr3"));
		@SuppressWarnings("unchecked")
		List<float[]> firstChr = (List<float[]>) pm.getValue("Record", id, "aberrationResult_Chr", 0);
		assertEquals(2, firstChr.size());
		assertEquals(10f, firstChr.get(1)[0]);
		assertEquals(-0.7f, firstChr.get(1)[2], 1e-6);
		assertEquals("ADM-2:6.0", read.getAnalysisSettings().getAlogorithm());
		assertNotNull(read.getRecordNormalization());
	}
}
