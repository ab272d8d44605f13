package com.telvizo.cgh.ui.components;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.telvizo.cgh.RunningProgram;
import com.telvizo.cgh.application.framework.ConsolePaneManager;
import com.telvizo.cgh.dal.persistence.SerializationUtil;
import com.telvizo.database.connection.NewDatabaseConnectionManager;

/**
 * What the Workflow tab shows of a run of the test FE files (WorkflowRunTest's run, made when there is none): the
 * job's console, its summary console row and its result folders.
 */
class WorkflowConsoleTest {

	private static Map<String, Object> run;

	@BeforeAll
	static void theRun() throws Exception {
		RunningProgram.start();
		if (latestRun() == null) {
			new WorkflowRunTest().runFEFilesWithAnAnalysisMethod();
		}
		run = latestRun();
	}

	/** The latest completed job that made records of the test FE files: its id, name, analysis method and folder. */
	private static Map<String, Object> latestRun() {
		List<Map<String, Object>> rows = NewDatabaseConnectionManager.getJDBCTemplate().queryForList(
				"select j.workflowid, j.name, a.name as method, j.outputlocation from cyto_workflow_job j join cyto_analysis_method a on a.id = j.analysisid "
						+ "where j.status = 3 and exists (select 1 from cyto_records r join cyto_microarray m on m.id = r.arrayid "
						+ "where r.workflowid = j.workflowid and m.gdn = 'test_array_1') order by j.submission_time desc limit 1");
		return rows.isEmpty() ? null : rows.get(0);
	}

	@Test
	void theJobsConsoleListsTheRunsProgressAlsoFromTheStoredLogAfterARestart() throws Exception {
		String jobId = (String) run.get("workflowid");
		List<String> progress = Arrays.asList("Analysis Method Name: " + run.get("method"), "Importing File: test_array_1.txt",
				"aberration calculation Started for test_array_1", "Importing File: test_array_2.txt",
				"aberration calculation Started for test_array_2");
		// a new start lists the consoles of the jobs there are (ConsolePaneManager's constructor), each reading the
		// job's stored log when it is shown
		Constructor<ConsolePaneManager> newStart = ConsolePaneManager.class.getDeclaredConstructor();
		newStart.setAccessible(true);
		ConsolePanel console = RunningProgram.onEdt(() -> {
			ConsolePanel listed = newStart.newInstance().getConsolePanel(jobId);
			listed.setActive(true, true);
			return listed;
		});
		List<String> lines = WorkflowRunTest.consoleLines(console);
		assertTrue(lines.containsAll(progress), "console: " + lines);
		assertTrue(lines.get(lines.size() - 1).startsWith("(Done in "), "console: " + lines);
	}

	@Test
	void theSummaryConsoleRowNamesTheJobItsAnalysisMethodAndItsWorkflowType() throws Exception {
		RunningProgram.selectTab("Workflow");
		RunningProgram.selectSubMenu("sub_workflow");
		CombinedTabbedPane consoles = (CombinedTabbedPane) RunningProgram.view("summarytables");
		List<List<Object>> rows = RunningProgram.onEdt(() -> {
			consoles.getSummaryConsolePanel().updateStatus();
			JTable table = RunningProgram.find(consoles.getSummaryConsolePanel(), JTable.class);
			List<List<Object>> values = new ArrayList<>();
			for (int row = 0; row < table.getRowCount(); row++) {
				values.add(Arrays.asList(table.getValueAt(row, 1), table.getValueAt(row, 2), table.getValueAt(row, 3)));
			}
			return values;
		});
		// Application Type, Workflow Name (the job's), Analysis Method
		assertTrue(rows.contains(Arrays.asList("CGH", run.get("name"), run.get("method"))), "rows: " + rows);
	}

	@Test
	void theRunsResultFoldersAreNamedByItsArraysDisplayNames() throws Exception {
		File samples = new File((String) run.get("outputlocation"), run.get("name") + File.separator + "Samples");
		// the workflow manager's process stops only when it runs no job, and a job runs until its log is written
		WorkflowRunTest.workflowManagerStopped();
		String[] folders = samples.list();
		Arrays.sort(folders);
		assertEquals(Arrays.asList("test_array_1", "test_array_2"), Arrays.asList(folders));
		// each array's part of the run's log, in its job summary log folder
		for (String array : folders) {
			String text = Files.readString(new File(samples, array + File.separator + "83190" + File.separator + "consoleLogger.txt").toPath());
			assertTrue(text.contains("Importing File: " + array + ".txt"), array + ": " + text);
		}
	}

	@Test
	void aRunWithNoFEFileIsRefusedWithTheRunsMessage() throws Exception {
		RunningProgram.selectTab("Workflow");
		RunningProgram.selectSubMenu("sub_workflow");
		SupportingFiles view = (SupportingFiles) RunningProgram.view("view_SupportingFiles");
		String method = "WFM" + Long.toString(System.nanoTime() % 1000000000L, 36);
		RunningProgram.onEdt(() -> {
			WorkflowRunTest.newAnalysisMethod(method);
			view.display();
			RunningProgram.find(view.getPane(), JTextField.class).setText("WFJ" + Long.toString(System.nanoTime() % 1000000000L, 36));
			RunningProgram.find(view.getPane(), JComboBox.class).setSelectedItem(method);
			RunningProgram.button(view.getPane(), "Remove").doClick();
			return null;
		});
		RunningProgram.clickLater(RunningProgram.button(view.getPane(), "Run"));
		assertTrue(RunningProgram.answerMessage("No input file", "OK", 30).contains("No input file"));
	}

	@Test
	void abortingAJobLeavesTheWindowFreeWhileTheJobIsStopped() throws Exception {
		RunningProgram.selectTab("Workflow");
		RunningProgram.selectSubMenu("sub_workflow");
		String jobId = "WFA" + Long.toString(System.nanoTime() % 1000000000L, 36);
		// the job's folder, where the abort leaves its kill file for the job's process
		File folder = new File(SerializationUtil.getEntityDir(10, jobId).toString());
		folder.mkdirs();
		ConsolePaneManager consoles = ConsolePaneManager.getInstance();
		ConsolePanel console = RunningProgram.onEdt(() -> {
			consoles.addConsolePanel(jobId, false);
			ConsolePanel added = consoles.getConsolePanel(jobId);
			added.askConfirmation(false);
			// the button of a running job's console
			added.changeAbortButtonText("Abort Workflow");
			return added;
		});
		long start = System.currentTimeMillis();
		RunningProgram.onEdt(() -> {
			RunningProgram.button(console, "Abort Workflow").doClick();
			return null;
		});
		long held = System.currentTimeMillis() - start;
		assertTrue(held < 2000, "the window was held " + held + " ms");
		for (int i = 0; i < 300 && RunningProgram.onEdt(() -> consoles.getConsolePanel(jobId)) != null; i++) {
			Thread.sleep(100);
		}
		assertNull(consoles.getConsolePanel(jobId), "the aborted job's console tab is closed");
		assertTrue(new File(folder, "killProcess").delete() && folder.delete());
	}
}
