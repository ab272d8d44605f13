package com.telvizo.cyto.ui.review;

import static com.telvizo.cyto.ui.review.TriageJobsTest.choose;
import static com.telvizo.cyto.ui.review.TriageJobsTest.clickMenuItem;
import static com.telvizo.cyto.ui.review.TriageJobsTest.count;
import static com.telvizo.cyto.ui.review.TriageJobsTest.db;
import static com.telvizo.cyto.ui.review.TriageJobsTest.perform;
import static com.telvizo.cyto.ui.review.TriageJobsTest.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.telvizo.cgh.RunningProgram;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.AberrationRecord;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.Record;
import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.dialogs.SupressUnsupressTriageIntervalsDialog;

/** Jobs on the records a Workflow-tab run saves (one run, made by WorkflowRunTest's own steps). */
class WorkflowRecordsTriageTest {

	private static final List<String> runRecords = new ArrayList<String>();

	/** The records of the latest completed run of the test FE files; WorkflowRunTest's run makes them when none is there. */
	@BeforeAll
	static void runTheWorkflow() throws Exception {
		RunningProgram.start();
		if (runRecords().isEmpty()) {
			Class<?> run = Class.forName("com.telvizo.cgh.ui.components.WorkflowRunTest");
			Constructor<?> constructor = run.getDeclaredConstructor();
			constructor.setAccessible(true);
			Method method = run.getDeclaredMethod("runFEFilesWithAnAnalysisMethod");
			method.setAccessible(true);
			method.invoke(constructor.newInstance());
		}
		runRecords.addAll(runRecords());
	}

	private static List<String> runRecords() {
		return db().queryForList("select r.recordid from cyto_records r join cyto_microarray m on m.id = r.arrayid where r.workflowid = "
				+ "(select w.workflowid from cyto_workflow_job w join cyto_records x on x.workflowid = w.workflowid join cyto_microarray a on a.id = x.arrayid "
				+ "where w.status = 3 and a.gdn in ('test_array_1', 'test_array_2') order by w.submission_time desc limit 1) order by 1", String.class);
	}

	@Test
	void searchingSimilarIntervalsFindsTheRunRecordsWithAnAberrationOnThatChromosome() throws Exception {
		assertEquals(2, runRecords.size(), "the run's records");
		// a record with a gain on chr1 opened in the triage window; its interval's menu searches similar intervals
		StackedTriageView view = ReviewTabTest.openInTriage(ReviewTabTest.analyzedRecords("array-similar", 1));
		try {
			JTable table = view.getStackedDockableFrameManager().getIntervalTable().getTable();
			int row = RunningProgram.onEdt(() -> {
				for (int r = 0; r < table.getRowCount(); r++) {
					if ("chr1".equals(view.getStackedDockableFrameManager().getIntervalTable().getIntervalChrmosomeAt(r))) {
						return r;
					}
				}
				return 0;
			});
			JPopupMenu popup = TriageJobsTest.rightClickInterval(table, row, 1);
			JMenuItem similar = RunningProgram.onEdt(() -> (JMenuItem) RunningProgram.find(popup,
					c -> c instanceof JMenuItem && CGHMessages.getMessage(80552).equals(((JMenuItem) c).getText())));
			RunningProgram.clickLater(similar);
			JDialog dialog = (JDialog) RunningProgram.waitForWindow(w -> w instanceof JDialog && w.isShowing()
					&& RunningProgram.button((JDialog) w, "Search") != null, 20);
			try {
				List<String> arrays = new ArrayList<String>();
				for (String id : runRecords) {
					arrays.add(db().queryForObject("select m.gdn from cyto_records r join cyto_microarray m on m.id = r.arrayid where r.recordid = ?",
							String.class, id));
				}
				RunningProgram.clickLater(RunningProgram.button(dialog, "Search"));
				waitFor(() -> foundArrays(dialog).containsAll(arrays));
				List<String> found = foundArrays(dialog);
				assertTrue(found.containsAll(arrays), "found: " + found + ", run arrays: " + arrays);
			} finally {
				RunningProgram.onEdt(() -> {
					dialog.dispose();
					return null;
				});
			}
		} finally {
			ReviewTabTest.closeTriage();
		}
	}

	@Test
	void runRecordsOpenWithTheirMicroarraysInAProgramWhoseWorkspaceDidNotMakeThem() throws Exception {
		assertEquals(2, runRecords.size(), "the run's records");
		List<Record> records = new ArrayList<Record>();
		List<String> names = new ArrayList<String>();
		for (String id : runRecords) {
			records.add(new AberrationRecord(id));
			String arrayId = db().queryForObject("select arrayid from cyto_records where recordid = ?", String.class, id);
			names.add(db().queryForObject("select gdn from cyto_microarray where id = ?", String.class, arrayId));
			// as a new start has it: the workspace holds none of the arrays an earlier session's run made
			WorkSpace.getInstance().getMicroArrays().remove(arrayId);
		}
		StackedTriageView view = ReviewTabTest.openInTriage(records);
		try {
			// each record's tab is titled by its array's global display name, and its array reads its design and
			// its attributes (as the record's Attributes dialog reads them)
			assertEquals(new HashSet<String>(names), new HashSet<String>(view.getRecordTitleMap().values()));
			for (Record record : view.getStackedMediator().getRecords()) {
				MicroArray array = WorkSpace.getInstance().getMicroArrays().getMicroArrayByID(record.getArrayID());
				assertNotNull(array.getDesign());
				assertEquals("1", array.getAttribute("Polarity"));
			}
		} finally {
			ReviewTabTest.closeTriage();
		}
	}

	/** The run's record opened from the Review tab's list. */
	private static StackedTriageView openRunRecord(String id) throws Exception {
		NewReviewUI ui = ReviewTabTest.showReviewTab();
		List<Record> listed = RunningProgram.onEdt(() -> {
			List<Record> records = new ArrayList<Record>();
			JTable table = ui.getVaryingTable();
			for (int row = 0; row < table.getRowCount(); row++) {
				Record record = (Record) table.getValueAt(row, table.getColumnCount() - 1);
				if (record.getRecordId().equals(id)) {
					records.add(record);
				}
			}
			return records;
		});
		return ReviewTabTest.openInTriage(listed);
	}

	/** The run record's intervals of that type in the table (the temporary one while checked out) are all suppressed. */
	private static boolean suppressed(String table, String id, int type) {
		return db().queryForObject("select bool_and(suppressed) from " + table + " where recordid = ? and aber_type = ?", Boolean.class, id, type);
	}

	/** Change Call → Suppress/Unsuppress: the option for the intervals of that call, and the program's message when done. */
	private static void suppressByCall(StackedTriageView view, String option, String call, int message) throws Exception {
		clickMenuItem(view, "mChangeCall", CGHMessages.getMessage(83471));
		JDialog dialog = RunningProgram.waitForDialog(CGHMessages.getMessage(83471) + " by conditions", 20);
		try {
			choose(dialog, option);
			choose(dialog, call);
			RunningProgram.clickLater(RunningProgram.button(dialog, CGHMessages.getMessage(80123)));
			RunningProgram.answerMessage(CGHMessages.getMessage(message), "OK", 20);
		} finally {
			RunningProgram.onEdt(() -> {
				dialog.dispose();
				return null;
			});
		}
	}

	@Test
	void suppressingAndUnsuppressingTheDeletionsOfACheckedOutRunRecordIsSavedAtCheckIn() throws Exception {
		String id = runRecords.get(1);
		StackedTriageView view = openRunRecord(id);
		try {
			perform(view, "CHECK_OUT_MULTISAMPLE_TRIAGE_RECORD");
			waitFor(() -> count("select count(*) from cyto_record_results_temp where recordid = ?", id) == 2);
			suppressByCall(view, SupressUnsupressTriageIntervalsDialog.OPTION_SUPRESS, "Deletion", 83479);
			assertTrue(suppressed("cyto_record_results_temp", id, 2), "the run's deletion is suppressed");
			assertFalse(suppressed("cyto_record_results_temp", id, 1), "the amplification is not");
			JTable table = view.getStackedDockableFrameManager().getIntervalTable().getTable();
			assertEquals(List.of("chr1 false", "chr2 true"), RunningProgram.onEdt(() -> {
				List<String> rows = new ArrayList<String>();
				int column = table.getColumnModel().getColumnIndex(CGHMessages.getMessage(82532));
				for (int row = 0; row < table.getRowCount(); row++) {
					rows.add(table.getValueAt(row, 0) + " " + table.getValueAt(row, column));
				}
				java.util.Collections.sort(rows);
				return rows;
			}), "the interval table's suppress column");
			perform(view, "CHECK_IN_MULTISAMPLE_TRIAGE_RECORD");
			waitFor(() -> count("select state from cyto_records where recordid = ?", id) == 3);
			assertTrue(suppressed("cyto_record_results", id, 2), "saved at check-in");

			perform(view, "CHECK_OUT_MULTISAMPLE_TRIAGE_RECORD");
			waitFor(() -> count("select count(*) from cyto_record_results_temp where recordid = ?", id) == 2);
			suppressByCall(view, SupressUnsupressTriageIntervalsDialog.OPTION_UNSUPRESS, "Deletion", 83480);
			assertFalse(suppressed("cyto_record_results_temp", id, 2), "unsuppressed");
			perform(view, "CHECK_IN_MULTISAMPLE_TRIAGE_RECORD");
			waitFor(() -> count("select state from cyto_records where recordid = ?", id) == 3);
			assertFalse(suppressed("cyto_record_results", id, 2), "saved at check-in");
		} finally {
			ReviewTabTest.closeTriage();
		}
	}

	/** The arrays of the records the search dialog's result table shows (its first column). */
	private static List<String> foundArrays(JDialog dialog) {
		try {
			return RunningProgram.onEdt(() -> {
				List<String> arrays = new ArrayList<String>();
				for (JTable table : tables(dialog, new ArrayList<JTable>())) {
					if (table.getColumnModel().getColumn(0).getCellEditor() == null) {
						for (int r = 0; r < table.getRowCount(); r++) {
							arrays.add(String.valueOf(table.getValueAt(r, 0)));
						}
					}
				}
				return arrays;
			});
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static List<JTable> tables(java.awt.Container container, List<JTable> tables) {
		for (java.awt.Component c : container.getComponents()) {
			if (c instanceof JTable) {
				tables.add((JTable) c);
			} else if (c instanceof java.awt.Container) {
				tables((java.awt.Container) c, tables);
			}
		}
		return tables;
	}
}
