package com.telvizo.cgh.ui.components;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.worker.ExecuteWorkflowFromCmdLine;
import com.telvizo.cgh.application.worker.NewWorkflowCMDController;
import com.telvizo.cgh.application.worker.PreSetterForWorkflow;
import com.telvizo.cgh.dal.entity.Workflow;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.WorkflowStatusDAO;
import com.telvizo.cgh.ui.WorkflowProgressWriter;
import com.telvizo.database.connection.NewDatabaseConnectionManager;
import com.telvizo.dna.workflow.entity.WorkflowEntity;

/**
 * The command-line run, ExecuteWorkflowFromCmdLine started as the README gives it (from app/, for the user whose
 * settings the running program wrote): an input XML of the test FE files, their design and an ADM-1 step, and a
 * stored job's folder, each run up to the licence check, which refuses; behind the check, the steps the run takes
 * after it, on the folder the input XML route prepared.
 */
class CommandLineWorkflowTest {

	private static String preparedFolder;

	@Test
	void inputXmlRunIsPreparedUpToTheLicenceRefusal() throws Exception {
		String folder = prepare();
		assertEquals(5, job(folder).get("status"), "the job row is marked failed");
		assertEquals("30862: 31059", errorMessage(folder), "the error file holds the licence refusal");
	}

	@Test
	void storedJobRunIsPreparedUpToTheLicenceRefusal() throws Exception {
		String folder = prepare();
		new File("data/WorkflowStatus/" + folder + "/errorFile.txt").delete();
		Run run = run("30957" + inputXml(folder).getPath(), "30959" + folder);
		assertEquals(255, run.exitCode, run.output);
		assertTrue(run.output.contains("loading Data...") && !run.output.contains("Creating Workflow out-put"), run.output);
		assertEquals("30862: 31059", errorMessage(folder), "the stored job's error file holds the licence refusal");
	}

	@Test
	void aMissingInputXmlIsReported() throws Exception {
		Run run = run(new File("no-such-dir/WorkflowInput.xml").getAbsolutePath());
		assertEquals(0, run.exitCode, run.output);
		assertTrue(run.output.contains("Workflow Input Xml not Found."), run.output);
		assertFalse(run.output.contains("Loading User Setting"), run.output);
	}

	/**
	 * Behind the check: the run's workspace as its process had it at the check (the job's workflow selected, the
	 * experiment it made, which only the process's workspace keeps, the job's workflow and data loaded, its console
	 * writer), then the analysis the process runs after the check (NewWorkflowCMDController), which saves each
	 * array's record of the job with the intervals of its gain and loss and adds its progress to the job's stored
	 * log.
	 */
	@Test
	void behindTheCheckTheRunSavesEachArraysRecordWithItsGainAndLoss() throws Exception {
		String folder = prepare();
		WorkSpace ws = WorkSpace.getInstance();
		Field values = WorkSpace.class.getDeclaredField("sharableObjects");
		values.setAccessible(true);
		Map<Object, Object> kept = new HashMap<>((Map<?, ?>) values.get(ws));
		Workflow selected = ws.getSelectedWorkflow();
		WorkflowProgressWriter writer = ws.getConsoleWriter();
		// the process runs in its command transaction, which it ends with the run (a transaction left open here
		// would hold its tables against another program, such as a restore's drop of the old schema)
		AbstractPersistenceType.getInstance().beginCmdTransaction();
		try {
			WorkflowStatusDAO dao = (WorkflowStatusDAO) AbstractPersistenceType.getInstance().getWorkflowStatusDAO();
			ws.set(30152, folder);
			ws.set(30239, folder);
			ws.setSelectedWorkflow(((WorkflowEntity) dao.getValue(folder, "Workflow", null)).getWorkflow());
			assertEquals(true, PreSetterForWorkflow.createExperiment(folder, true)[0]);
			Method loadWorkflow = ExecuteWorkflowFromCmdLine.class.getDeclaredMethod("loadWorkflow", String.class);
			loadWorkflow.setAccessible(true);
			Object process = sun.reflect.ReflectionFactory.getReflectionFactory().newConstructorForSerialization(
					ExecuteWorkflowFromCmdLine.class, Object.class.getDeclaredConstructor()).newInstance();
			assertEquals(true, loadWorkflow.invoke(process, folder));
			ExecuteWorkflowFromCmdLine.readPropertyFile();
			ExecuteWorkflowFromCmdLine.createData();
			ws.setConsoleWriter(null);
			ExecuteWorkflowFromCmdLine.createConsoleWriter(folder);

			assertTrue(new NewWorkflowCMDController().doJob(), "the analysis runs");
			assertEquals(List.of("0:1220000-1500000:1 0.34", "0:1220000-1500000:1 0.36", "1:1320000-1600000:2 -0.35",
					"1:1320000-1600000:2 -0.36"), WorkflowRunTest.intervals(folder), "each array's record has its intervals");
			// the job's stored log (its console) holds the progress lines of the process, before the check and after
			String log = (String) dao.getValue(folder, "WORKFLOW_LOG", null);
			assertTrue(log.contains("Starting Workflow:") && log.contains("Importing File: test_array_1.txt"), log);
		} finally {
			((Map<Object, Object>) values.get(ws)).clear();
			((Map<Object, Object>) values.get(ws)).putAll(kept);
			ws.setSelectedWorkflow(selected);
			ws.setConsoleWriter(writer);
			AbstractPersistenceType.getInstance().endCmdTransaction(true);
		}
	}

	/** The folder the input XML route prepared up to the licence check's refusal, once per JVM. */
	private static synchronized String prepare() throws Exception {
		if (preparedFolder == null) {
			WorkflowRunTest.importTestDesign();
			String folder = "CmdLineRun" + Long.toString(System.nanoTime() % 1000000000L, 36);
			Run run = run(inputXml(folder).getPath());
			assertEquals(255, run.exitCode, run.output);
			assertTrue(run.output.contains("Creating Workflow out-put Directory") && run.output.contains("30862: 31059"),
					run.output);
			preparedFolder = folder;
		}
		return preparedFolder;
	}

	/** An input XML of the test FE files, their design and an ADM-1 step, run in the given output folder. */
	private static File inputXml(String folder) throws Exception {
		File data = new File("../src/test/resources/workflow").getCanonicalFile();
		File xml = File.createTempFile("WorkflowInput", ".xml");
		xml.deleteOnExit();
		Files.writeString(xml.toPath(), "<Application>\n"
				+ "  <Workflow name=\"CmdLineRun\" type=\"CGH\" expName=\"" + folder + "\" outPutFolder=\"" + folder + "\">\n"
				+ "    <Data>\n"
				+ "      <Input name=\"Import FE Files\" selected=\"true\">\n"
				+ "        <Files type=\"MicroArray\"><File path=\"" + new File(data, "test_array_1.txt") + "\"/>"
				+ "<File path=\"" + new File(data, "test_array_2.txt") + "\"/></Files>\n"
				+ "        <Files type=\"Design\"><File path=\"" + new File(data, "test_design_999001.xml") + "\"/></Files>\n"
				+ "      </Input>\n"
				+ "    </Data>\n"
				+ "    <AnalysisMethod><Algorithms><AlgoGroup name=\"Aberration Detection\">\n"
				+ "      <Algo name=\"ADM-1\" selected=\"true\"><Parameters>\n"
				+ "        <Parameter name=\"Threshold\"><Value>6.0</Value></Parameter>\n"
				+ "        <Parameter name=\"Nesting Credit\"><Value>100</Value></Parameter>\n"
				+ "        <Parameter name=\"Fuzzy Zero\"><Value>false</Value></Parameter>\n"
				+ "        <Parameter name=\"Nesting Check\"><Value>false</Value></Parameter>\n"
				+ "      </Parameters></Algo>\n"
				+ "    </AlgoGroup></Algorithms></AnalysisMethod>\n"
				+ "  </Workflow>\n"
				+ "</Application>\n", StandardCharsets.UTF_8);
		return xml;
	}

	/** The README's command, run from app/ for the user of the running program. */
	private static Run run(String... args) throws Exception {
		List<String> command = new ArrayList<>(List.of(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-Duser.home=" + System.getProperty("user.home"), "-cp", "../target/classes:../target/dependency/*",
				ExecuteWorkflowFromCmdLine.class.getName()));
		command.addAll(List.of(args));
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		Run run = new Run();
		run.output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		run.exitCode = process.waitFor();
		return run;
	}

	private static class Run {
		String output;
		int exitCode;
	}

	private static Map<String, Object> job(String jobId) {
		return NewDatabaseConnectionManager.getJDBCTemplate().queryForMap(
				"select status from cyto_workflow_job where workflowid = ?", jobId);
	}

	/** The message line of the job's error file (its lines: time, error type, message). */
	private static String errorMessage(String folder) throws Exception {
		return Files.readAllLines(new File("data/WorkflowStatus/" + folder + "/errorFile.txt").toPath()).get(2);
	}
}
