package com.telvizo.cyto.ui.review;

import static com.telvizo.cyto.ui.review.TriageJobsTest.db;
import static com.telvizo.cyto.ui.review.TriageJobsTest.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.jidesoft.swing.JideTabbedPane;
import com.telvizo.cgh.RunningProgram;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Record;
import com.telvizo.cgh.stacked.StackedTriageView;

/** Searching records (RecordSearchDialog_New) and adding them to the open triage window; saved searches. */
class RecordSearchAddTest {

	/** The arrays of the latest completed workflow run of the test FE files and their records. */
	private static final List<String> runRecords = new ArrayList<String>();

	@BeforeAll
	static void runTheWorkflow() throws Exception {
		WorkflowRecordsTriageTest.theRunsRecords();
		runRecords.addAll(db().queryForList("select r.recordid from cyto_records r join cyto_microarray m on m.id = r.arrayid where r.workflowid = "
				+ "(select w.workflowid from cyto_workflow_job w join cyto_records x on x.workflowid = w.workflowid join cyto_microarray a on a.id = x.arrayid "
				+ "where w.status = 3 and a.gdn in ('test_array_1', 'test_array_2') order by w.submission_time desc limit 1) order by m.gdn", String.class));
	}

	private static JDialog searchDialog() throws InterruptedException {
		return (JDialog) RunningProgram.waitForWindow(w -> w instanceof JDialog && w.isShowing()
				&& RunningProgram.button((JDialog) w, "Save") != null && RunningProgram.button((JDialog) w, "Search") != null, 20);
	}

	/** The search's condition table (the one with editors) gets one condition. */
	private static void condition(JDialog dialog, String attribute, String condition, String value) throws Exception {
		RunningProgram.onEdt(() -> {
			JTable criteria = (JTable) RunningProgram.find(dialog, c -> c instanceof JTable
					&& ((JTable) c).getColumnModel().getColumn(0).getCellEditor() != null);
			javax.swing.table.DefaultTableModel model = (javax.swing.table.DefaultTableModel) criteria.getModel();
			model.setRowCount(0);
			model.addRow(new Object[] { attribute, condition, value, "and" });
			return null;
		});
	}

	private static JTable results(JDialog dialog) throws Exception {
		return RunningProgram.onEdt(() -> (JTable) RunningProgram.find(dialog, c -> c instanceof JTable
				&& ((JTable) c).getColumnModel().getColumn(0).getCellEditor() == null));
	}

	private static int resultCount(JDialog dialog) {
		try {
			return RunningProgram.onEdt(() -> results(dialog).getRowCount());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String gdn(String recordId) {
		return db().queryForObject("select m.gdn from cyto_records r join cyto_microarray m on m.id = r.arrayid where r.recordid = ?",
				String.class, recordId);
	}

	@Test
	void recordFoundFromTheTriageWindowsAddTabIsAddedToTheOpenTriageWindow() throws Exception {
		assertEquals(2, runRecords.size(), "the run's records");
		Record first = WorkSpace.getInstance().getRecords().getRecordById(runRecords.get(0));
		String second = runRecords.get(1);
		StackedTriageView view = ReviewTabTest.openInTriage(List.of(first));
		try {
			JButton add = RunningProgram.onEdt(() -> (JButton) RunningProgram.find(view.getFrameInstance().getContentPane(),
					c -> c instanceof JButton && "Add new record to Triage".equals(((JButton) c).getToolTipText())));
			RunningProgram.clickLater(add);
			JDialog dialog = searchDialog();
			condition(dialog, "Global Display Name", "=", gdn(second));
			RunningProgram.clickLater(RunningProgram.button(dialog, "Search"));
			waitFor(() -> resultCount(dialog) > 0);
			RunningProgram.onEdt(() -> {
				// the found records come in the order of their runs: the last is the latest run's
				JTable table = results(dialog);
				table.setRowSelectionInterval(table.getRowCount() - 1, table.getRowCount() - 1);
				return null;
			});
			RunningProgram.clickLater(RunningProgram.button(dialog, "Add"));
			waitFor(() -> view.getStackedMediator().getRecordById(second) != null);
			assertTrue(view.getStackedMediator().getRecordById(second) != null, "the found record is in the triage window");
			assertEquals(2, view.getStackedMediator().getRecords().size());
			assertEquals(2, RunningProgram.onEdt(() -> ((JideTabbedPane) RunningProgram.find(view.getFrameInstance().getContentPane(),
					c -> c instanceof JideTabbedPane && ((JideTabbedPane) c).getTabTrailingComponent() == add)).getTabCount()), "its tab shows");
		} finally {
			ReviewTabTest.closeTriage();
		}
	}

	@Test
	void searchSavedFromTheReviewTabListsLoadsRunsAgainAndDeletes() throws Exception {
		assertEquals(2, runRecords.size(), "the run's records");
		String array = gdn(runRecords.get(0));
		String name = "search-" + Long.toString(System.nanoTime(), 36);
		NewReviewUI ui = ReviewTabTest.showReviewTab();
		RunningProgram.clickLater(RunningProgram.button(ui.getPane(), "Search"));
		JDialog dialog = searchDialog();
		try {
			condition(dialog, "Global Display Name", "=", array);
			RunningProgram.clickLater(RunningProgram.button(dialog, "Save"));
			JDialog input = RunningProgram.waitForDialog("81137", 20);
			RunningProgram.onEdt(() -> {
				RunningProgram.find(input, JTextField.class).setText(name);
				return null;
			});
			RunningProgram.clickLater(RunningProgram.button(input, "OK"));
			waitFor(() -> TriageJobsTest.count("select count(*) from cyto_record_search_queries where name = ?", name) == 1);
			String saved = db().queryForObject("select criteria ->> 'criteria' from cyto_record_search_queries where name = ?", String.class, name);
			assertTrue(saved.contains(array), saved);
			waitFor(() -> listed(dialog).contains(name));
			assertTrue(listed(dialog).contains(name), "the saved search is listed");

			// another condition, then the saved search loaded and run again
			condition(dialog, "Array ID", "=", "none");
			RunningProgram.onEdt(() -> {
				RunningProgram.find(dialog, JComboBox.class).setSelectedItem(name);
				RunningProgram.button(dialog, "Load").doClick();
				RunningProgram.button(dialog, "Search").doClick();
				return null;
			});
			waitFor(() -> resultCount(dialog) > 0);
			List<String> found = RunningProgram.onEdt(() -> {
				List<String> arrays = new ArrayList<String>();
				JTable table = results(dialog);
				for (int row = 0; row < table.getRowCount(); row++) {
					arrays.add(String.valueOf(table.getValueAt(row, 0)));
				}
				return arrays;
			});
			assertTrue(!found.isEmpty() && found.stream().allMatch(array::equals), "found: " + found);

			RunningProgram.clickLater(RunningProgram.button(dialog, "Delete"));
			RunningProgram.answerMessage(name, "Yes", 20);
			waitFor(() -> TriageJobsTest.count("select count(*) from cyto_record_search_queries where name = ?", name) == 0);
			assertEquals(0, TriageJobsTest.count("select count(*) from cyto_record_search_queries where name = ?", name));
			assertTrue(!listed(dialog).contains(name), "the deleted search is no longer listed");
		} finally {
			RunningProgram.onEdt(() -> {
				dialog.dispose();
				return null;
			});
		}
	}

	/** The names of the saved searches the dialog lists. */
	private static List<String> listed(JDialog dialog) {
		try {
			return RunningProgram.onEdt(() -> {
				JComboBox<?> box = RunningProgram.find(dialog, JComboBox.class);
				List<String> names = new ArrayList<String>();
				for (int i = 0; i < box.getItemCount(); i++) {
					names.add(String.valueOf(box.getItemAt(i)));
				}
				return names;
			});
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
