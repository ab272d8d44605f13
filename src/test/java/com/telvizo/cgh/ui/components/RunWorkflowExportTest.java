package com.telvizo.cgh.ui.components;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import com.telvizo.cgh.RunningProgram;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.database.connection.NewDatabaseConnectionManager;

/**
 * The run workflow of a run started from the Workflow tab (its FE files and analysis method) is exported to an XML
 * file by EXPORT_RUN_WORKFLOWS, with the file and names the analysis-method dialog's export hands it.
 */
class RunWorkflowExportTest {

	@Test
	void exportRunWorkflow() throws Exception {
		WorkflowRunTest.importTestDesign();
		RunningProgram.selectTab("Workflow");
		RunningProgram.selectSubMenu("sub_workflow");
		SupportingFiles view = (SupportingFiles) RunningProgram.view("view_SupportingFiles");
		String name = "WFX" + Long.toString(System.nanoTime() % 1000000000L, 36);
		String method = name + "m";
		File data = new File("../src/test/resources/workflow").getCanonicalFile();
		RunningProgram.onEdt(() -> {
			WorkflowRunTest.newAnalysisMethod(method);
			view.display();
			RunningProgram.find(view.getPane(), JTextField.class).setText(name);
			view.addFiles(new File(data, "test_array_1.txt"), new File(data, "test_array_2.txt"),
					new File(data, "test_design_999001.xml"));
			RunningProgram.find(view.getPane(), JComboBox.class).setSelectedItem(method);
			return null;
		});
		javax.swing.SwingUtilities.invokeLater(view::run);
		for (int i = 0; i < 300 && jobs(name) == 0; i++) {
			Thread.sleep(100);
		}
		assertTrue(jobs(name) > 0, "the run is recorded");

		File file = new File(Files.createTempDirectory("wfio").toFile(), name + ".xml");
		List<String> names = new ArrayList<String>();
		names.add(name);
		WorkSpace.getInstance().set(30220, file.getPath());
		WorkSpace.getInstance().set(30221, names);
		assertTrue(RunningProgram.perform("EXPORT_RUN_WORKFLOWS", null));
		String xml = new String(Files.readAllBytes(file.toPath()), "UTF-8");
		assertTrue(xml.contains("<Workflow name=\"" + name + "\"") && xml.contains("<Input name=\"Import FE Files\" selected=\"true\">")
				&& xml.contains("<AnalysisMethod name=\"" + method + "\""), xml);
		RunningProgram.selectTab("Home");
	}

	private static int jobs(String name) {
		return NewDatabaseConnectionManager.getJDBCTemplate().queryForObject("select count(*) from cyto_workflow_job where name = ?",
				Integer.class, name);
	}
}
