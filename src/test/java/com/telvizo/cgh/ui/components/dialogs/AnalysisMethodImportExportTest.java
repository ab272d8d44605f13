package com.telvizo.cgh.ui.components.dialogs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import com.telvizo.cgh.RunningProgram;
import com.telvizo.database.connection.NewDatabaseConnectionManager;

/**
 * Configure -> Analysis Method: a stored analysis method is exported from its row to an XML file and imported back
 * from the Import button (it is stored again under a free name); a file that holds no analysis method is refused
 * with the code's own error message.
 */
class AnalysisMethodImportExportTest {

	@Test
	void exportAndImportAnalysisMethod() throws Exception {
		Container view = showAnalysisMethods();
		// A name unique to this run, so reruns against the same database do not meet rows left
		// behind. The value is nanoTime modulo 10^9 written in base 36, which is at most six
		// characters, since 36^6 is more than 10^9.
		String name = "AX" + Long.toString(System.nanoTime() % 1000000000L, 36);
		RunningProgram.clickLater(RunningProgram.button(view, "81597"));
		JDialog create = RunningProgram.waitForDialog("81598", 20);
		RunningProgram.onEdt(() -> {
			RunningProgram.find(create, JTextField.class).setText(name);
			return null;
		});
		RunningProgram.clickLater(RunningProgram.button(create, "5122"));
		JDialog editor = RunningProgram.waitForDialog("80139 - " + name, 30);
		RunningProgram.clickLater(RunningProgram.button(editor, "31529"));

		File dir = Files.createTempDirectory("wfio").toFile();
		File file = new File(dir, name + ".xml");
		JTable table = RunningProgram.onEdt(() -> RunningProgram.find(view, JTable.class));
		// The new row can appear only after the table reloads, so the row is polled rather than
		// read once.
		int r = waitForRow(table, name);
		AbstractButton export = RunningProgram.onEdt(() -> {
			// The export button exists only inside the action cell's editor, so the cell is put
			// into editing to get a real component to click.
			table.editCellAt(r, AnalysisMethodTableData.ACTION_COLUMN_INDEX);
			return RunningProgram.button((Container) table.getEditorComponent(), "80111");
		});
		RunningProgram.clickLater(export);
		choose(file);
		RunningProgram.answerMessage("80836", "OK", 30);
		String xml = new String(Files.readAllBytes(file.toPath()), "UTF-8");
		assertTrue(xml.contains(name) && xml.contains("AnalysisMethod"), xml);

		RunningProgram.clickLater(RunningProgram.button(view, "30922"));
		choose(file);
		// The original still holds its name, so the import is expected to be stored under that
		// name with "$1" appended.
		String imported = name + "$1";
		RunningProgram.answerMessage("83116", "OK", 30);
		List<String> params = NewDatabaseConnectionManager.getJDBCTemplate().queryForList(
				"select parameters from cyto_analysis_method where name in (?, ?) order by name", String.class, name, imported);
		assertEquals(2, params.size(), "the import is stored beside the original");
		Map<String, String> steps = steps(params.get(0));
		Map<String, String> importedSteps = steps(params.get(1));
		// Only the original's steps are compared, so extra _FLAG entries in the import cannot fail
		// the equality.
		importedSteps.keySet().retainAll(steps.keySet());
		// Keeps the comparison from passing on an empty map, because at least one step must be on.
		assertTrue(steps.containsValue("true"), params.get(0));
		assertEquals(steps, importedSteps, "the imported method has the exported steps");

		File bad = new File(dir, "bad.xml");
		// This is well-formed XML that holds no analysis method.
		Files.write(bad.toPath(), "<Application><Nothing/></Application>".getBytes("UTF-8"));
		RunningProgram.clickLater(RunningProgram.button(view, "30922"));
		choose(bad);
		JDialog refusal = RunningProgram.waitForDialog("2005", 30);
		// The texts are read while the dialog is still open, before OK closes it.
		String text = String.join(" ", RunningProgram.texts(refusal));
		RunningProgram.onEdt(() -> {
			RunningProgram.button(refusal, "OK").doClick();
			return null;
		});
		assertTrue(text.contains("error"), text);
		// Ends the edit started on the action cell, so no cell editor stays open when the tab
		// changes.
		RunningProgram.onEdt(() -> table.getCellEditor() == null || table.getCellEditor().stopCellEditing());
		RunningProgram.selectTab("Home");
	}

	/** The on/off switches of a stored method's steps (its "..._FLAG" parameters). */
	private static Map<String, String> steps(String parameters) {
		Map<String, String> steps = new TreeMap<String, String>();
		// For each key ending in _FLAG, takes the "value" that comes before the first closing
		// brace of its object. For example, "ADM1_FLAG":{"value":true} gives ADM1_FLAG -> true.
		Matcher m = Pattern.compile("\"(\\w+_FLAG)\":\\{[^}]*\"value\":(\\w+)").matcher(parameters);
		while (m.find()) {
			steps.put(m.group(1), m.group(2));
		}
		return steps;
	}

	/** Picks the file in the file chooser the program shows and approves it, as a user would. */
	private static void choose(File file) throws Exception {
		// The chooser's dialog is found by what it holds, not by its title.
		Window window = RunningProgram.waitForWindow(w -> w instanceof JDialog && RunningProgram.find((JDialog) w, JFileChooser.class) != null, 30);
		JFileChooser chooser = RunningProgram.onEdt(() -> RunningProgram.find((JDialog) window, JFileChooser.class));
		// Queued rather than awaited: approving lets the program go on, on the EDT, into its next
		// message, which the caller then answers.
		SwingUtilities.invokeLater(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
	}

	/** Configure -> Analysis Method. */
	private static Container showAnalysisMethods() throws Exception {
		RunningProgram.selectTab("Configure");
		RunningProgram.selectSubMenu("sub_analysismethod");
		// Polls for up to 300 × 100 ms = 30 s.
		for (int i = 0; i < 300; i++) {
			Object view = RunningProgram.view("view_AnalysisMethod");
			if (view instanceof CreateEditAnalysisMethodDialog) {
				Container pane = RunningProgram.onEdt(() -> ((CreateEditAnalysisMethodDialog) view).getPane());
				// The view object can exist before its page is showing; the import button being
				// present confirms the page is there.
				if (pane.isShowing() && RunningProgram.button(pane, "30922") != null) {
					return pane;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("the analysis method view did not show");
	}

	private static int waitForRow(JTable table, String name) throws Exception {
		// Polls for up to 100 × 100 ms = 10 s.
		for (int i = 0; i < 100; i++) {
			int row = RunningProgram.onEdt(() -> {
				for (int r = 0; r < table.getRowCount(); r++) {
					// String.valueOf turns an empty cell into "null" instead of throwing, and trim
					// accepts padded names.
					if (name.equals(String.valueOf(table.getValueAt(r, AnalysisMethodTableData.NAME_COLUMN_INDEX)).trim())) {
						return r;
					}
				}
				return -1;
			});
			if (row >= 0) {
				return row;
			}
			Thread.sleep(100);
		}
		throw new AssertionError(name + " is not in the table");
	}

}
