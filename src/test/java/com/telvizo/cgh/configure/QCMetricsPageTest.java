package com.telvizo.cgh.configure;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTable;

import org.junit.jupiter.api.Test;

import com.telvizo.cgh.RunningProgram;
import com.telvizo.cgh.application.framework.CGHComponent;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.worker.WImportMetricSetFilter;
import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.cgh.dal.entity.Condition;
import com.telvizo.cgh.dal.entity.Filter;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.util.DatabaseQueryReader;
import com.telvizo.qccharttool.metricsevaluation.MetricEntity;
import com.telvizo.qccharttool.metricsevaluation.MetricSetEntity;
import com.telvizo.qccharttool.ui.MetricSetUtility;

/**
 * Configure → QC Metrics (view_QCMetrics, CreateQCMetricsDialog): the metric sets are listed; a row's Delete removes
 * the set, its thresholds and its FE protocol, unless that protocol is mapped to a design; EXPORT_QCMETRICSET (Save As
 * of the set dialog) saves the staged set with its thresholds.
 */
class QCMetricsPageTest {

	/** A custom metric set with an IsGoodGrid threshold (upper 1, lower 0.5), saved as an import saves one. */
	static String createSet(String name) throws Exception {
		ConfigurePages.db();
		new MetricSetUtility().addMetricSetEntry(name, "", "", "01-01-2026 10:00:00");
		PersistenceManager persistence = PersistenceManager.getReference();
		HashMap<String, String> threshold = new HashMap<String, String>();
		threshold.put("UpperLimitValue", "1");
		threshold.put("LowerLimitValue", "0.5");
		threshold.put("metricsetid", (String) persistence.getValue("MetricSet", name, "GET_METRIC_SET_ID", null));
		threshold.put("metricid", (String) persistence.getValue("MetricSet", "IsGoodGrid", "GET_METRIC_ID", null));
		threshold.put("metricsetname", name);
		threshold.put("metricname", "IsGoodGrid");
		persistence.setValue("MetricSet", name, "INSERT_METRIC_SET_THRESHOLD", threshold, null);
		return threshold.get("metricsetid");
	}

	/** An FE protocol made for the metric set (its XML names it), as the base of a Save As. */
	static void createProtocol(String name, String metricSet, String metricSetId) throws Exception {
		ConfigurePages.db().update("insert into dna_protocol (id, name, label, description, defaultmetricset, creationdate, xmlfile,"
				+ " ispermanent, isnotremovable) select coalesce(max(id), 999) + 1, ?, ?, '', ?, '01-Jan-26 10:00', ?, 0, 0 from dna_protocol",
				name, name, Integer.valueOf(metricSetId), "<Protocol name=\"" + name + "\" date=\"01-Jan-26 10:00\" MetricSet=\""
						+ metricSet + "\" isNotRemovable=\"True\" derivedFrom=\"\"/>");
	}

	/** Clicks the button of the set's row on the page (View/Edit 83319 or Delete 5012). */
	static void clickInRow(String set, String button) throws Exception {
		Object page = ConfigurePages.open("sub_QCMetrics", "view_QCMetrics");
		JTable table = ConfigurePages.member(page, "qcMetricTable");
		AbstractButton found = RunningProgram.onEdt(() -> {
			for (int row = 0; row < table.getRowCount(); row++) {
				if (set.equals(table.getValueAt(row, 1))) {
					table.editCellAt(row, 4);
					return RunningProgram.button((java.awt.Container) table.getEditorComponent(), button);
				}
			}
			return null;
		});
		assertTrue(found != null, set + " not listed");
		RunningProgram.clickLater(found);
	}

	/** Removes the test's sets (with their thresholds) and protocols, so that the page's first page keeps room. */
	static void remove(String... sets) throws Exception {
		for (String set : sets) {
			ConfigurePages.db().update(DatabaseQueryReader.getQueryForKey("delete.entry.qcmetricSet"), set);
			ConfigurePages.db().update("delete from dna_protocol where name like ?", set + "%");
		}
	}

	static int count(String sql, Object... args) throws Exception {
		return ConfigurePages.db().queryForObject(sql, Integer.class, args);
	}

	static Double limit(String set, String metric, String column) throws Exception {
		return ConfigurePages.db().queryForObject("select t." + column + " from dna_qcchart_thresholds t join dna_qcchart_metricsetslist s"
				+ " on s.groupid = t.metricsetid join dna_qcchart_metrics m on m.metricid = t.metricid where s.groupname = ? and m.metricname = ?",
				Double.class, set, metric);
	}

	@Test
	void aListedSetIsDeletedWithItsThresholdsAndProtocol() throws Exception {
		String set = "QCDel" + System.nanoTime() % 100000000;
		String id = createSet(set);
		createProtocol(set + "P", set, id);
		clickInRow(set, "5012");
		RunningProgram.answerMessage("83363", "Yes", 20);
		RunningProgram.answerMessage("83365", "OK", 20);
		assertEquals(0, count("select count(*) from dna_qcchart_metricsetslist where groupname = ?", set));
		assertEquals(0, count("select count(*) from dna_qcchart_thresholds where metricsetid = ?", Integer.valueOf(id)));
		assertEquals(0, count("select count(*) from dna_protocol where name = ?", set + "P"));
		assertEquals(1, count("select count(*) from dna_qcchart_metrics_logs where metricsetname = ? and action = 'Delete QC Metrics'", set));
	}

	@Test
	void aSetWhoseProtocolIsMappedToADesignIsNotDeleted() throws Exception {
		String set = "QCMap" + System.nanoTime() % 100000000;
		String id = createSet(set);
		createProtocol(set + "_Protocol", set, id);
		ConfigurePages.db().update("insert into dna_protocol_design_mapping (designid, protocolid) select ?, id::text from dna_protocol where name = ?",
				"D" + set, set + "_Protocol");
		try {
			clickInRow(set, "5012");
			RunningProgram.answerMessage("83363", "Yes", 20);
			String message = RunningProgram.answerMessage("83982", "OK", 20);
			assertTrue(message.contains("83982"), message);
			assertEquals(1, count("select count(*) from dna_qcchart_metricsetslist where groupname = ?", set));
		} finally {
			ConfigurePages.db().update("delete from dna_protocol_design_mapping where designid = ?", "D" + set);
			remove(set);
		}
	}

	/** Save As in the set dialog stages the new set's rows (row_column: 1 metric, 3 to 6 limits) and performs EXPORT_QCMETRICSET. */
	@Test
	void exportingAStagedSetSavesItWithItsThresholds() throws Exception {
		String source = "QCSrc" + System.nanoTime() % 100000000;
		createSet(source);
		String copy = source.replace("QCSrc", "QCCopy");
		LinkedHashMap<Object, Object> staged = new LinkedHashMap<Object, Object>();
		staged.put("metricsetname", source);
		staged.put("new_metricsetname", copy);
		String[][] rows = { { "IsGoodGrid", "IsGoodGrid", "2.0", "", "", "0.5" }, { "gRepro", "gRepro", "7", "6", "null", "" } };
		for (int row = 0; row < rows.length; row++) {
			for (int column = 1; column <= 6; column++) {
				staged.put(row + "_" + column, rows[row][column - 1]);
			}
		}
		try {
			export(source, copy, staged);
		} finally {
			WorkSpace.getInstance().set(CytoWorkspaceKeys.METRIC_SET_INFORMATION, null);
			remove(source, copy);
		}
	}

	static void export(String source, String copy, LinkedHashMap<Object, Object> staged) throws Exception {
		Object page = ConfigurePages.open("sub_QCMetrics", "view_QCMetrics");
		WorkSpace.getInstance().set(CytoWorkspaceKeys.METRIC_SET_INFORMATION, staged);
		assertTrue(RunningProgram.perform("EXPORT_QCMETRICSET", (CGHComponent) page));
		assertEquals(null, WorkSpace.getInstance().get(CytoWorkspaceKeys.METRIC_SET_INFORMATION));
		assertEquals(2.0, limit(copy, "IsGoodGrid", "upperlimitvalue"));
		assertEquals(0.5, limit(copy, "IsGoodGrid", "lowerlimitvalue"));
		assertEquals(null, limit(copy, "IsGoodGrid", "upperwarninglimitvalue"));
		assertEquals(7.0, limit(copy, "gRepro", "upperlimitvalue"));
		assertEquals(6.0, limit(copy, "gRepro", "upperwarninglimitvalue"));
		assertEquals(null, limit(copy, "gRepro", "lowerlimitvalue"));
		assertEquals(1.0, limit(source, "IsGoodGrid", "upperlimitvalue"));
		// the page lists it, as a custom set
		Object listed = ConfigurePages.open("sub_QCMetrics", "view_QCMetrics");
		JTable table = ConfigurePages.member(listed, "qcMetricTable");
		assertTrue(RunningProgram.onEdt(() -> {
			for (int row = 0; row < table.getRowCount(); row++) {
				if (copy.equals(table.getValueAt(row, 1))) {
					return "Custom".equals(table.getValueAt(row, 3));
				}
			}
			return false;
		}));
	}

	@Test
	void aLimitClearedInTheSetDialogIsSavedAsNone() throws Exception {
		String set = "QCEdit" + System.nanoTime() % 100000000;
		createSet(set);
		try {
			clickInRow(set, "83319");
			JDialog dialog = RunningProgram.waitForDialog("83280", 20);
			RunningProgram.onEdt(() -> {
				JTable table = RunningProgram.find(dialog, JTable.class);
				for (int row = 0; row < table.getRowCount(); row++) {
					if ("IsGoodGrid".equals(table.getValueAt(row, 1))) {
						table.setValueAt("", row, 6);
						table.setValueAt("2", row, 3);
					}
				}
				return null;
			});
			ConfigurePages.clickAndAnswer(RunningProgram.button(dialog, "80114"), "83275", "OK");
			assertEquals(2.0, limit(set, "IsGoodGrid", "upperlimitvalue"));
			assertEquals(null, limit(set, "IsGoodGrid", "lowerlimitvalue"));
		} finally {
			remove(set);
		}
	}

	@Test
	void aSetsMetricsAndTheSetNamesAreReadOnceEachTime() throws Exception {
		String set = "QCNames" + System.nanoTime() % 100000000;
		createSet(set);
		try {
			PersistenceManager persistence = PersistenceManager.getReference();
			for (int time = 0; time < 2; time++) {
				assertEquals(List.of("IsGoodGrid"), persistence.getValue("MetricSet", set, "GET_METRIC_NAMES_ASSOCIATED_WITH_METRIC_SET", null));
				List<?> names = (List<?>) persistence.getValue("MetricSet", null, "GET_METRIC_SET_NAMES", null);
				assertEquals(new HashSet<Object>(names).size(), names.size(), names.toString());
			}
		} finally {
			remove(set);
		}
	}

	/** The QC chart tool's import of a metric set filter (WImportMetricSetFilter) with a metric the database does not hold yet. */
	@Test
	void anImportedSetFiltersConditionKeepsItsNewMetric() throws Exception {
		String set = "QCImp" + System.nanoTime() % 100000000;
		String metric = set + "M";
		ConfigurePages.db();
		MetricSetEntity imported = new MetricSetEntity(set, "01-01-2026 10:00:00");
		LinkedHashMap<Object, Object> metrics = new LinkedHashMap<Object, Object>();
		metrics.put(Integer.valueOf(1), new MetricEntity(metric, "1", 0, "", "", ""));
		imported.setMetricsMap(metrics);
		imported.setThresholdsMap(new LinkedHashMap<Object, Object>());
		Filter filter = new Filter();
		filter.setType(7);
		Condition byMetric = new Condition(metric, "GREATER_THAN", "1", "AND", 2);
		filter.getConditions().getConditionList().add(new Condition(CGHMessages.getMessage(31255), "EQUALS", set, "AND", 2));
		filter.getConditions().getConditionList().add(byMetric);
		WorkSpace ws = WorkSpace.getInstance();
		ws.set(CGHWorkspaceKeys.IMPORT_FILTER_LIST, new ArrayList<Filter>(List.of(filter)));
		ws.set(CGHWorkspaceKeys.IMPORT_METRIC_SET_ENTITY, new ArrayList<MetricSetEntity>(List.of(imported)));
		try {
			assertTrue(new WImportMetricSetFilter().doJob());
			assertEquals(metric, byMetric.getOperand());
		} finally {
			ws.getFilters().remove(filter);
			remove(set);
		}
	}
}
