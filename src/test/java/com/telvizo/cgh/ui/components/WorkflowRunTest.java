package com.telvizo.cgh.ui.components;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import com.telvizo.cgh.RunningProgram;
import com.telvizo.cgh.application.framework.ConsolePaneManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.ParameterSet;
import com.telvizo.cgh.dal.entity.Workflow;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.importer.FEImporter;
import com.telvizo.cgh.importer.NewFEImporterWF;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.database.connection.NewDatabaseConnectionManager;

/**
 * Workflow tab: the test FE files of the imported test design, run with an analysis method from the supporting-files
 * view, become a workflow job of that method in the database with its console, which the workflow manager process
 * (WorkflowApplication, started with the PROCRESS_CONFIG_WORKFLOW command line) takes up and runs in its own process,
 * which saves a record of each array with the intervals of its gain and loss.
 */
class WorkflowRunTest {

	@Test
	void runFEFilesWithAnAnalysisMethod() throws Exception {
		importTestDesign();
		File data = new File("../src/test/resources/workflow").getCanonicalFile();
		String name = "WFJ" + Long.toString(System.nanoTime() % 1000000000L, 36);
		String method = startRun(name, new File(data, "test_array_1.txt"), new File(data, "test_array_2.txt"),
				new File(data, "test_design_999001.xml"));
		Map<String, Object> row = null;
		for (int i = 0; i < 300 && row == null; i++) {
			row = job(name);
			Thread.sleep(100);
		}
		assertNotNull(row, "the job is saved");
		assertEquals(method, row.get("name"), "the job runs the chosen analysis method");
		for (int i = 0; i < 600 && Integer.valueOf(1).equals(row.get("status")); i++) {
			Thread.sleep(100);
			row = job(name);
		}
		assertNotEquals(1, row.get("status"), "the workflow manager process takes the job up");
		String jobId = (String) row.get("workflowid");
		for (int i = 0; i < 100 && ConsolePaneManager.getInstance().getConsolePanel(jobId) == null; i++) {
			Thread.sleep(100);
		}
		ConsolePanel console = ConsolePaneManager.getInstance().getConsolePanel(jobId);
		assertNotNull(console, "the job's console");
		// the run's own process (ProcessRunUDWF) imports each FE file and saves its record with the intervals the
		// method's aberration step found in that array: the gain on chr1 and the loss on chr2 of the test files;
		// its progress shows in the job's console (as its tab, selected, shows it) while it runs
		boolean shownWhileRunning = false;
		for (int i = 0; i < 240 && intervals(jobId).size() < 4; i++) {
			RunningProgram.onEdt(() -> {
				ConsolePaneManager.getInstance().setSelectedTabName(jobId);
				return null;
			});
			shownWhileRunning |= consoleLines(console).contains("Importing File: test_array_1.txt")
					&& Integer.valueOf(0).equals(job(name).get("status"));
			Thread.sleep(500);
		}
		assertTrue(shownWhileRunning, "the console shows the run's progress while it runs");
		for (int i = 0; i < 600 && Integer.valueOf(0).equals(job(name).get("status")); i++) {
			Thread.sleep(100);
		}
		assertEquals(3, job(name).get("status"), "the job completes");
		assertEquals(List.of("0:1220000-1500000:1 0.34", "0:1220000-1500000:1 0.36", "1:1320000-1600000:2 -0.35",
				"1:1320000-1600000:2 -0.36"), intervals(jobId), "each array's record has its intervals");
		assertEquals(2, NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(
				"select count(*) from cyto_records r join cyto_microarray_logratio_cgh l on l.id = r.arrayid where r.workflowid = ? and l.chr1 is not null and l.chr2 is not null",
				Integer.class, jobId), "each array's log ratios are saved for both chromosomes");
	}

	/**
	 * An FE file one of whose data rows ends after LogRatioError (its signal and saturation fields left off) imports
	 * with the missing fields blank, so the job saves that array's record with its intervals.
	 */
	@Test
	void runFEFileWithARowEndingEarlySavesTheArraysRecord() throws Exception {
		importTestDesign();
		File data = new File("../src/test/resources/workflow").getCanonicalFile();
		File folder = Files.createTempDirectory("shortrow").toFile();
		String fe = Files.readString(new File(data, "test_array_1.txt").toPath());
		String row = fe.substring(fe.indexOf("DATA\t1\t1\t1\t"));
		row = row.substring(0, row.indexOf('\n'));
		String shortRow = String.join("\t", java.util.Arrays.copyOf(row.split("\t"), 8));
		Files.writeString(new File(folder, "test_array_6.txt").toPath(), fe.replace(row, shortRow));
		String name = "WFS" + Long.toString(System.nanoTime() % 1000000000L, 36);
		startRun(name, new File(folder, "test_array_6.txt"), new File(data, "test_design_999001.xml"));
		Map<String, Object> job = null;
		for (int i = 0; i < 300 && job == null; i++) {
			job = job(name);
			Thread.sleep(100);
		}
		assertNotNull(job, "the job is saved");
		for (int i = 0; i < 1200 && List.of(0, 1).contains(job(name).get("status")); i++) {
			Thread.sleep(100);
		}
		assertEquals(3, job(name).get("status"), "the job completes");
		assertEquals(List.of("0:1220000-1500000:1 0.34", "1:1320000-1600000:2 -0.36"),
				intervals((String) job.get("workflowid")), "the array's record has its intervals");
	}

	/** The columns the FE imports read, LogRatio among them. */
	private static final String[] FE_COLUMNS = { "FeatureNum", "ProbeName", "SystematicName", "LogRatio", "LogRatioError",
			"gProcessedSignal", "rProcessedSignal" };

	/** The first test FE file, with its LogRatio column renamed. */
	private static File feFileWithoutLogRatio() throws Exception {
		File data = new File("../src/test/resources/workflow").getCanonicalFile();
		File fe = File.createTempFile("nologratio", ".txt");
		fe.deleteOnExit();
		Files.writeString(fe.toPath(),
				Files.readString(new File(data, "test_array_1.txt").toPath()).replace("\tLogRatio\t", "\tLogRatioX\t"));
		return fe;
	}

	/**
	 * An FE file whose column names lack LogRatio is refused by the run's import (NewFEImporterWF) as such, with
	 * 5146, not as an unreadable header (30842).
	 */
	@Test
	void anFEFileWithoutLogRatioIsRefusedForItsMissingLogRatio() throws Exception {
		File fe = feFileWithoutLogRatio();
		String fileName = NewFEImporterWF.fileName;
		String[] columnNames = NewFEImporterWF.columnNames;
		try {
			NewFEImporterWF.fileName = fe.getPath();
			NewFEImporterWF.columnNames = FE_COLUMNS;
			CGHException refused = assertThrows(CGHException.class,
					() -> new NewFEImporterWF().openFile(new HashMap<String, String>(), "0"));
			assertEquals(5146, refused.getErrorCode(), "the file is refused for its missing LogRatio column");
		} finally {
			NewFEImporterWF.fileName = fileName;
			NewFEImporterWF.columnNames = columnNames;
		}
	}

	/**
	 * The same file is refused as such by the import of a run on the whole experiment (FEImporter, which
	 * WFEImporterForWorkflow runs).
	 */
	@Test
	void anFEFileWithoutLogRatioIsRefusedForItsMissingLogRatioInAWholeExperimentRun() throws Exception {
		File fe = feFileWithoutLogRatio();
		CGHException refused = assertThrows(CGHException.class,
				() -> new FEImporter().openFile(fe.getPath(), FE_COLUMNS, new HashMap<String, String>()));
		assertEquals(5146, refused.getErrorCode(), "the file is refused for its missing LogRatio column");
	}

	/**
	 * A method whose aberration detection is CBS, HMM or Z Score runs on the whole experiment (RUN_UDWF_PROCESS_CGH):
	 * its FE files are imported, the experiment of their arrays is analysed, and each array gets its record with an
	 * interval of gain over the gain on chr1 and one of loss over the loss on chr2.
	 */
	@ParameterizedTest
	@ValueSource(strings = { "CBS_FLAG", "HMM_FLAG", "ZSCORE_FLAG" })
	void runFEFilesWithAWholeExperimentMethod(String aberrationFlag) throws Exception {
		importTestDesign();
		File data = new File("../src/test/resources/workflow").getCanonicalFile();
		String name = "WFE" + Long.toString(System.nanoTime() % 1000000000L, 36);
		startRun(name, aberrationFlag, new File(data, "test_array_1.txt"), new File(data, "test_array_2.txt"),
				new File(data, "test_design_999001.xml"));
		Map<String, Object> job = null;
		for (int i = 0; i < 300 && job == null; i++) {
			job = job(name);
			Thread.sleep(100);
		}
		assertNotNull(job, "the job is saved");
		for (int i = 0; i < 1200 && List.of(0, 1).contains(job(name).get("status")); i++) {
			Thread.sleep(100);
		}
		assertEquals(3, job(name).get("status"), "the job completes");
		// the intervals at 1,420,000, which lies in the gain on chr1 (index 0) and in the loss on chr2 (index 1)
		// and each record is in the state the end of a run gives it (1)
		assertEquals(List.of("1 0:1 1:2", "1 0:1 1:2"), NewDatabaseConnectionManager.getJDBCTemplate().queryForList(
				"select r.state || ' ' || string_agg(i.chr || ':' || i.aber_type, ' ' order by i.chr) from cyto_records r join cyto_record_results i on i.recordid = r.recordid where r.workflowid = ? and i.start <= 1420000 and i.stop >= 1420000 group by r.recordid, r.state",
				String.class, job.get("workflowid")), "each array's record has its gain and its loss");
	}

	/** The lines a job's console lists. */
	static List<String> consoleLines(ConsolePanel console) throws Exception {
		return RunningProgram.onEdt(() -> {
			javax.swing.ListModel<?> model = RunningProgram.find(console, javax.swing.JList.class).getModel();
			List<String> lines = new ArrayList<>();
			for (int i = 0; i < model.getSize(); i++) {
				lines.add(String.valueOf(model.getElementAt(i)));
			}
			return lines;
		});
	}

	/**
	 * An FE file whose design is not yet imported runs with its GEML file: Run finds the design file by the id the GEML
	 * import gives it (AMADID, build and the design's date), which the FE file's grid name, build and date make, and
	 * imports it before the job is queued; the job then runs with it to its end (its records are checked by
	 * runFEFilesWithAnAnalysisMethod).
	 */
	@Test
	void runFEFileWithItsDesignNotYetImportedImportsTheDesign() throws Exception {
		importTestDesign();
		File data = new File("../src/test/resources/workflow").getCanonicalFile();
		File folder = Files.createTempDirectory("newdesign").toFile();
		String design = Files.readString(new File(data, "test_design_999001.xml").toPath()).replace("999001", "999002");
		Files.writeString(new File(folder, "test_design_999002.xml").toPath(), design);
		Files.writeString(new File(folder, "test_array_3.txt").toPath(),
				Files.readString(new File(data, "test_array_1.txt").toPath()).replace("999001", "999002"));
		java.util.regex.Matcher build = java.util.regex.Pattern.compile("species_database=\"([^\"]+)\"").matcher(design);
		assertTrue(build.find());
		String designId = "999002_" + build.group(1) + "_20240115";
		NewDatabaseConnectionManager.getJDBCTemplate().update("delete from cyto_designs where id = ?", designId);
		WorkSpace.getInstance().getDesigns().remove(designId);
		String name = "WFN" + Long.toString(System.nanoTime() % 1000000000L, 36);
		startRun(name, new File(folder, "test_array_3.txt"), new File(folder, "test_design_999002.xml"));
		Map<String, Object> row = null;
		for (int i = 0; i < 300 && row == null; i++) {
			row = job(name);
			Thread.sleep(100);
		}
		assertNotNull(row, "the job is saved");
		assertEquals(1, count("select count(*) from cyto_designs where id = '" + designId + "'"));
		assertNotNull(WorkSpace.getInstance().getDesigns().getDesignById(designId));
		// the job runs to its end with the imported design, so no run of it goes on behind later tests
		for (int i = 0; i < 1200 && List.of(0, 1).contains(job(name).get("status")); i++) {
			Thread.sleep(100);
		}
		assertEquals(3, job(name).get("status"), "the job completes");
	}

	/**
	 * Runs the files with a new analysis method from the supporting-files view, as a user does; returns the method. An
	 * earlier run's workflow manager process is let finish first: it stops when its own queue is empty, without
	 * taking up a job submitted while it stops.
	 */
	private static String startRun(String name, File... files) throws Exception {
		return startRun(name, "ADM1_FLAG", files);
	}

	/** As startRun, with a new analysis method whose aberration detection is the step of the given flag. */
	private static String startRun(String name, String aberrationFlag, File... files) throws Exception {
		workflowManagerStopped();
		RunningProgram.selectTab("Workflow");
		RunningProgram.selectSubMenu("sub_workflow");
		SupportingFiles view = (SupportingFiles) RunningProgram.view("view_SupportingFiles");
		String method = "WFM" + Long.toString(System.nanoTime() % 1000000000L, 36);
		RunningProgram.onEdt(() -> {
			newAnalysisMethod(method, aberrationFlag);
			view.display();
			RunningProgram.find(view.getPane(), JTextField.class).setText(name);
			RunningProgram.button(view.getPane(), "Remove").doClick();
			view.addFiles(files);
			RunningProgram.find(view.getPane(), JComboBox.class).setSelectedItem(method);
			return null;
		});
		javax.swing.SwingUtilities.invokeLater(view::run);
		return method;
	}

	/** Waits for the workflow manager process to stop, which it does once none of its jobs is queued or running. */
	static void workflowManagerStopped() throws InterruptedException {
		for (int i = 0; i < 1200 && CGHUtil.isWorkflowMGRStarted(); i++) {
			Thread.sleep(100);
		}
	}

	/** The intervals of the job's records: chromosome index, start-stop, gain (1) or loss (2), mean log ratio. */
	static List<String> intervals(String jobId) {
		return NewDatabaseConnectionManager.getJDBCTemplate().queryForList(
				"select i.chr || ':' || i.start || '-' || i.stop || ':' || i.aber_type || ' ' || round(i.mean_logratio::numeric, 2) from cyto_records r join cyto_record_results i on i.recordid = r.recordid where r.workflowid = ? order by 1",
				String.class, jobId);
	}

	private static Map<String, Object> job(String name) {
		List<Map<String, Object>> rows = NewDatabaseConnectionManager.getJDBCTemplate().queryForList(
				"select j.workflowid, j.status, a.name from cyto_workflow_job j left join cyto_analysis_method a on a.id = j.analysisid where j.name = ?",
				name);
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** The test genome build and the test design, imported through the Content tab's import commands when missing. */
	static synchronized void importTestDesign() throws Exception {
		File content = new File("../src/test/resources/content").getCanonicalFile();
		RunningProgram.selectTab("Content");
		if (count("select count(*) from dna_genome_build_details where build_number = ?", RunningProgram.GENOME_BUILD) == 0) {
			assertTrue(RunningProgram.perform("IMPORT_GENOME_BUILD_DLG", null));
			JDialog dialog = RunningProgram.waitForDialog("5147", 30);
			RunningProgram.onEdt(() -> {
				List<JTextField> fields = new ArrayList<>();
				collect(dialog, fields);
				fields.get(0).setText("H. sapiens");
				fields.get(1).setText(RunningProgram.GENOME_BUILD);
				fields.get(2).setText(new File(content, "tb_refseq.txt").getPath());
				fields.get(3).setText(new File(content, "tb_cytoband.txt").getPath());
				return null;
			});
			RunningProgram.clickLater(RunningProgram.button(dialog, "5122"));
			for (int i = 0; i < 300 && count("select count(*) from dna_genome_build_details where build_number = ?", RunningProgram.GENOME_BUILD) < 2; i++) {
				Thread.sleep(100);
			}
		}
		if (WorkSpace.getInstance().getDesigns().getDesignById("999001_" + RunningProgram.GENOME_BUILD + "_20240115") != null) {
			return;
		}
		HashMap<Object, Object> settings = (HashMap<Object, Object>) WorkSpace.getInstance().get(CytoWorkspaceKeys.COMMON_DEFAULT_SETTINGS);
		Object allowed = settings.put(CytoWorkspaceKeys.ALLOW_GENOME_BUILD_OTHER_THAN_DEFAULT, "true");
		try {
			assertTrue(RunningProgram.perform("OPEN_DESIGN_CHOOSER", null));
			Window chooserDialog = RunningProgram.waitForWindow(w -> w instanceof JDialog
					&& RunningProgram.find((JDialog) w, JFileChooser.class) != null, 30);
			JFileChooser chooser = RunningProgram.find((JDialog) chooserDialog, JFileChooser.class);
			RunningProgram.onEdt(() -> {
				chooser.setSelectedFiles(new File[] { new File("../src/test/resources/workflow/test_design_999001.xml").getCanonicalFile() });
				chooser.approveSelection();
				return null;
			});
			RunningProgram.clickLater(RunningProgram.button(RunningProgram.waitForDialog("81578", 30), "81582"));
			JDialog summary = RunningProgram.waitForDialog("81294", 60);
			RunningProgram.onEdt(() -> {
				summary.dispose();
				return null;
			});
		} finally {
			if (allowed == null) {
				settings.remove(CytoWorkspaceKeys.ALLOW_GENOME_BUILD_OTHER_THAN_DEFAULT);
			} else {
				settings.put(CytoWorkspaceKeys.ALLOW_GENOME_BUILD_OTHER_THAN_DEFAULT, allowed);
			}
		}
	}

	private static void collect(java.awt.Container container, List<JTextField> fields) {
		for (java.awt.Component c : container.getComponents()) {
			if (c instanceof JTextField) {
				fields.add((JTextField) c);
			} else if (c instanceof java.awt.Container) {
				collect((java.awt.Container) c, fields);
			}
		}
	}

	private static int count(String sql, Object... args) {
		return NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(sql, Integer.class, args);
	}

	/** A CGH analysis method with the default steps, saved as the Configure tab's create dialog saves one. */
	static void newAnalysisMethod(String name) {
		newAnalysisMethod(name, "ADM1_FLAG");
	}

	/** As newAnalysisMethod, with the aberration detection of the given step flag in place of ADM-1. */
	static void newAnalysisMethod(String name, String aberrationFlag) {
		Workflow workflow = CGHUtil.getCopyofDefaultWorkflow();
		ParameterSet[] parameterSets = CGHUtil.getCopyDefaultParameterSets();
		for (ParameterSet set : parameterSets) {
			if (set.isParamPresent("ADM1_FLAG")) {
				set.setParamValue("ADM1_FLAG", "false");
			}
			if (set.isParamPresent(aberrationFlag)) {
				set.setParamValue(aberrationFlag, "true");
			}
		}
		if ("ZSCORE_FLAG".equals(aberrationFlag)) {
			// a window that fits the made gain and loss, under both keys, as the method editor's Z Score dialog saves it
			parameterSets[1].addParam(66, "MOV_AVG_WINDOWSIZE", "MOV_AVG_WINDOWSIZE", "String", "100 Kb");
			parameterSets[1].addParam(66, "ZSCORE_MOV_AVG_WINDOWSIZE", "ZSCORE_MOV_AVG_WINDOWSIZE", "String", "100 Kb");
		}
		workflow.setName(name);
		workflow.setLastUpdated(new Date());
		workflow.setDescription("");
		CGHUtil.setNewParamSetIDsAndSetParamSetToWF(workflow, parameterSets);
		WorkSpace.getInstance().getWorkflows().addParameterSet(parameterSets, workflow.getId());
		CGHUtil.saveWorkflowtoDB(workflow);
	}
}
