package com.telvizo.cgh.ui.components;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import com.telvizo.cgh.RunningProgram;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.database.connection.NewDatabaseConnectionManager;

/**
 * The run workflow of a run started from the Workflow tab (its FE files and analysis method) is exported to an XML
 * file by EXPORT_RUN_WORKFLOWS, with the file and names the analysis-method dialog's export hands it, and imported
 * back by IMPORT_WORKFLOWS as a stored run workflow with its analysis method.
 */
class RunWorkflowExportTest {

	@Test
	void exportAndImportRunWorkflow() throws Exception {
		WorkflowRunTest.importTestDesign();
		RunningProgram.selectTab("Workflow");
		RunningProgram.selectSubMenu("sub_workflow");
		SupportingFiles view = (SupportingFiles) RunningProgram.view("view_SupportingFiles");
		// Names are "WFX" plus nanoTime mod 10^9 in base 36, at most six digits since 36^6 exceeds
		// 10^9, so repeated runs on one database do not meet an earlier run's job or method.
		String name = "WFX" + Long.toString(System.nanoTime() % 1000000000L, 36);
		String method = name + "m";
		File data = new File("../src/test/resources/workflow").getCanonicalFile();
		// The method is saved before display() so the view's method list can offer it when it is
		// selected below; Remove clears files left in the view before the three are added.
		RunningProgram.onEdt(() -> {
			WorkflowRunTest.newAnalysisMethod(method);
			view.display();
			RunningProgram.find(view.getPane(), JTextField.class).setText(name);
			RunningProgram.button(view.getPane(), "Remove").doClick();
			view.addFiles(new File(data, "test_array_1.txt"), new File(data, "test_array_2.txt"),
					new File(data, "test_design_999001.xml"));
			RunningProgram.find(view.getPane(), JComboBox.class).setSelectedItem(method);
			return null;
		});
		// Run is posted without waiting on it, and its effect is seen by polling the job table, up
		// to 300 × 100 ms = 30 s.
		javax.swing.SwingUtilities.invokeLater(view::run);
		for (int i = 0; i < 300 && jobs(name) == 0; i++) {
			Thread.sleep(100);
		}
		assertTrue(jobs(name) > 0, "the run is recorded");

		File file = new File(Files.createTempDirectory("wfio").toFile(), name + ".xml");
		List<String> names = new ArrayList<String>();
		names.add(name);
		// The export reads its target file and the run workflow names from these two workspace
		// keys.
		WorkSpace.getInstance().set(30220, file.getPath());
		WorkSpace.getInstance().set(30221, names);
		assertTrue(RunningProgram.perform("EXPORT_RUN_WORKFLOWS", null));
		String xml = new String(Files.readAllBytes(file.toPath()), "UTF-8");
		assertTrue(xml.contains("<Workflow name=\"" + name + "\"") && xml.contains("<Input name=\"Import FE Files\" selected=\"true\">")
				&& xml.contains("<AnalysisMethod name=\"" + method + "\""), xml);

		// imported back as the analysis-method dialog's import hands it (type "FE", the file): stored under a free name
		// with the method it carries, which the run workflow selects
		WorkSpace.getInstance().set(30404, "FE");
		// The import waits on message "83116", so it runs on its own thread while this one answers
		// it; join waits at most 30 s.
		WorkSpace.getInstance().set(30224, file.getPath());
		Thread importing = new Thread(() -> {
			try {
				RunningProgram.perform("IMPORT_WORKFLOWS", null);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		importing.start();
		RunningProgram.answerMessage("83116", "OK", 60);
		importing.join(30000);
		// Reset so a later import does not take type "FE" from here.
		WorkSpace.getInstance().set(30404, null);
		List<Map<String, Object>> rows = NewDatabaseConnectionManager.getJDBCTemplate().queryForList(
				"select name, type, parameters from cyto_analysis_method where name in (?, ?) order by name", name + "$1", method + "$1");
		// Both names are taken by the exported originals, so the stored copies are looked up under
		// the "$1" names.
		assertEquals(2, rows.size(), "the run workflow and its analysis method are stored");
		// Row 0 is taken to be the run workflow, which relies on order by name placing name + "$1"
		// before method + "$1".
		assertEquals("FE", rows.get(0).get("type"));
		String parameters = String.valueOf(rows.get(0).get("parameters"));
		// The run workflow points at the imported method by its new "$1" name, not the original.
		assertTrue(parameters.contains("\"name\":\"FE_ANALYSIS_WORKFLOW_SELECTED\",\"value\":\"" + method + "$1\"")
				&& parameters.contains("\"IMPORT_DATA_FILES_FLAG\":{\"id\":4,\"name\":\"Import FE Files Flag\",\"value\":true"), parameters);
		RunningProgram.selectTab("Home");
	}

	private static int jobs(String name) {
		return NewDatabaseConnectionManager.getJDBCTemplate().queryForObject("select count(*) from cyto_workflow_job where name = ?",
				Integer.class, name);
	}
}
