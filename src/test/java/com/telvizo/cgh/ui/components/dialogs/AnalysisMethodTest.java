package com.telvizo.cgh.ui.components.dialogs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import com.telvizo.cgh.RunningProgram;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.database.connection.NewDatabaseConnectionManager;

/**
 * Configure -> Analysis Method: a new analysis method is refused without a name, is saved under its name with the
 * default steps, is shared from its editor, disabled from the table and deleted from it, each in the database; a step
 * ticked in its editor enables Save, which stores it.
 */
class AnalysisMethodTest {

	@Test
	void createShareDisableAndDeleteAnalysisMethods() throws Exception {
		Container view = showAnalysisMethods();
		String name = "AM" + Long.toString(System.nanoTime() % 1000000000L, 36);

		JDialog create = openCreateDialog(view);
		setName(create, " ");
		RunningProgram.clickLater(RunningProgram.button(create, "5122"));
		assertTrue(RunningProgram.answerMessage("VALIDATION_NAME_EMPTY", "OK", 20).contains("VALIDATION_NAME_EMPTY"));
		setName(create, name);
		RunningProgram.clickLater(RunningProgram.button(create, "5122"));
		JDialog editor = RunningProgram.waitForDialog("80139 - " + name, 30);
		Map<String, Object> row = method(name);
		assertEquals("CGH", row.get("type"));
		assertTrue(String.valueOf(row.get("parameters")).contains("\"ADM1_FLAG\""), "default steps saved");
		RunningProgram.clickLater(RunningProgram.button(editor, "31529"));

		JTable table = RunningProgram.onEdt(() -> RunningProgram.find(view, JTable.class));
		int r = waitForRow(table, name);
		RunningProgram.onEdt(() -> {
			table.setValueAt(Boolean.TRUE, r, AnalysisMethodTableData.DISABLE_COLUMN_INDEX);
			return null;
		});
		assertEquals(Boolean.TRUE, method(name).get("disable"));
		AbstractButton delete = deleteButton(table, name);
		RunningProgram.clickLater(delete);
		RunningProgram.answerMessage("31249", "Yes", 20);
		for (int i = 0; i < 100 && count(name) > 0; i++) {
			Thread.sleep(100);
		}
		assertEquals(0, count(name));

		String shared = name + "s";
		create = openCreateDialog(view);
		setName(create, shared);
		RunningProgram.clickLater(RunningProgram.button(create, "5122"));
		editor = RunningProgram.waitForDialog("80139 - " + shared, 30);
		RunningProgram.clickLater(RunningProgram.button(editor, "81636"));
		RunningProgram.answerMessage("81639", "OK", 20);
		RunningProgram.answerMessage("81642", "OK", 20);
		assertEquals(Boolean.TRUE, method(shared).get("shared"));
		RunningProgram.clickLater(RunningProgram.button(editor, "31529"));
		assertFalse(deleteButton(table, shared).isEnabled(), "a shared method cannot be deleted");
		RunningProgram.onEdt(() -> table.getCellEditor() == null || table.getCellEditor().stopCellEditing());
		leaveForHome();
	}

	@Test
	void tickedStepEnablesSaveAndIsSaved() throws Exception {
		Container view = showAnalysisMethods();
		String name = "AM" + Long.toString(System.nanoTime() % 1000000000L, 36);
		JDialog create = openCreateDialog(view);
		setName(create, name);
		RunningProgram.clickLater(RunningProgram.button(create, "5122"));
		JDialog editor = RunningProgram.waitForDialog("80139 - " + name, 30);
		AbstractButton save = RunningProgram.button(editor, "80104");
		for (String step : new String[] { "CBS", "Z Score" }) {
			AbstractButton box = (AbstractButton) RunningProgram.find(editor, c -> c instanceof AbstractButton && step.equals(c.getName()));
			for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED }) {
				SwingUtilities.invokeLater(
						() -> box.dispatchEvent(new MouseEvent(box, id, System.currentTimeMillis(), 0, 5, 5, 1, false, MouseEvent.BUTTON1)));
			}
			assertTrue(RunningProgram.onEdt(save::isEnabled), "the ticked " + step + " enables Save");
			RunningProgram.clickLater(save);
			String flag = step.equals("CBS") ? "CBS_FLAG" : "ZSCORE_FLAG";
			String ticked = ".*\"" + flag + "\":\\{[^}]*\"value\":true.*";
			for (int i = 0; i < 100 && !String.valueOf(method(name).get("parameters")).matches(ticked); i++) {
				Thread.sleep(100);
			}
			assertTrue(String.valueOf(method(name).get("parameters")).matches(ticked), step + " saved");
			assertTrue(String.valueOf(method(name).get("parameters")).matches(".*\"ADM1_FLAG\":\\{[^}]*\"value\":false.*"),
					step + " is the method's one aberration detection, in ADM-1's place");
			for (int i = 0; i < 100 && RunningProgram.onEdt(save::isEnabled); i++) {
				Thread.sleep(100);
			}
			assertFalse(RunningProgram.onEdt(save::isEnabled), "the saved method is clean");
		}
		RunningProgram.clickLater(RunningProgram.button(editor, "31529"));
		for (int i = 0; i < 100 && RunningProgram.onEdt(editor::isShowing); i++) {
			Thread.sleep(100);
		}
		assertFalse(RunningProgram.onEdt(editor::isShowing), "the saved method closes without asking");
		leaveForHome();
	}

	/**
	 * The Array Filter step's pane: deleting a condition above the one whose value is being typed, selected and deleted
	 * with the button or from the condition's menu, leaves the typed value with its own condition.
	 */
	@Test
	void deletingAConditionKeepsTheTypedValueWithItsCondition() throws Exception {
		RunningProgram.start();
		WorkSpace ws = WorkSpace.getInstance();
		Object mode = ws.get(CGHWorkspaceKeys.WORK_MODE);
		ws.set(CGHWorkspaceKeys.WORK_MODE, 2);
		JDialog window = RunningProgram.onEdt(() -> new JDialog());
		try {
			JPanel pane = RunningProgram.onEdt(() -> {
				window.add(new ArrayFilterParamPanel().getPanelParameter());
				window.pack();
				window.setVisible(true);
				return (JPanel) window.getContentPane();
			});
			RunningProgram.clickLater((AbstractButton) RunningProgram.find(pane,
					c -> c instanceof AbstractButton && String.valueOf(((AbstractButton) c).getText()).startsWith("5014")));
			JDialog prompt = RunningProgram.waitForDialog("5105", 20);
			RunningProgram.onEdt(() -> {
				RunningProgram.find(prompt, JTextField.class).setText("F" + Long.toString(System.nanoTime() % 1000000000L, 36));
				return null;
			});
			RunningProgram.answerMessage("5105", "OK", 20);
			JTable table = RunningProgram.onEdt(() -> RunningProgram.find(pane, JTable.class));
			RunningProgram.onEdt(() -> {
				RunningProgram.button(pane, "5103").doClick();
				RunningProgram.button(pane, "5103").doClick();
				for (int r = 0; r < 3; r++) {
					table.setValueAt("v" + r, r, 2);
				}
				typeInValueCell(table, 1, "typed");
				table.setRowSelectionInterval(0, 0);
				RunningProgram.button(pane, "5104").doClick();
				return null;
			});
			assertEquals(List.of("typed", "v2"), RunningProgram.onEdt(() -> List.of(table.getValueAt(0, 2), table.getValueAt(1, 2))));

			RunningProgram.onEdt(() -> {
				RunningProgram.button(pane, "5103").doClick();
				typeInValueCell(table, 1, "again");
				table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, 5,
						table.getCellRect(0, 2, true).y + 2, 1, true, MouseEvent.BUTTON3));
				RunningProgram.button((Container) MenuSelectionManager.defaultManager().getSelectedPath()[0], "5104").doClick();
				return table.getCellEditor() == null || table.getCellEditor().stopCellEditing();
			});
			assertEquals(List.of("again", ""), RunningProgram.onEdt(() -> List.of(table.getValueAt(0, 2), table.getValueAt(1, 2))),
					"deleted from the condition's menu");
		} finally {
			ws.set(CGHWorkspaceKeys.WORK_MODE, mode);
			RunningProgram.onEdt(() -> {
				window.dispose();
				return null;
			});
		}
	}

	/** Starts editing the value cell of the row and types the text, not yet committed. */
	static void typeInValueCell(JTable table, int row, String text) {
		table.editCellAt(row, 2);
		((JTextField) ((JComboBox<?>) table.getEditorComponent()).getEditor().getEditorComponent()).setText(text);
	}

	/** Goes back to Home as a user would (RunningProgram drops the changes the page asks about). */
	static void leaveForHome() throws Exception {
		RunningProgram.selectTab("Home");
	}

	private static JDialog openCreateDialog(Container view) throws Exception {
		RunningProgram.clickLater(RunningProgram.button(view, "81597"));
		return RunningProgram.waitForDialog("81598", 20);
	}

	/** The delete button of the method's row, as its action cell shows it for editing. */
	private static AbstractButton deleteButton(JTable table, String name) throws Exception {
		int r = waitForRow(table, name);
		return RunningProgram.onEdt(() -> {
			table.editCellAt(r, AnalysisMethodTableData.ACTION_COLUMN_INDEX);
			return RunningProgram.button((Container) table.getEditorComponent(), "80042");
		});
	}

	/** Configure -> Analysis Method. */
	static Container showAnalysisMethods() throws Exception {
		RunningProgram.selectTab("Configure");
		RunningProgram.selectSubMenu("sub_analysismethod");
		for (int i = 0; i < 300; i++) {
			Object view = RunningProgram.view("view_AnalysisMethod");
			if (view instanceof CreateEditAnalysisMethodDialog) {
				Container pane = RunningProgram.onEdt(() -> ((CreateEditAnalysisMethodDialog) view).getPane());
				if (pane.isShowing() && RunningProgram.button(pane, "81597") != null) {
					return pane;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("the analysis method view did not show");
	}

	private static void setName(JDialog dialog, String text) throws Exception {
		RunningProgram.onEdt(() -> {
			RunningProgram.find(dialog, JTextField.class).setText(text);
			return null;
		});
	}

	private static int waitForRow(JTable table, String name) throws Exception {
		for (int i = 0; i < 100; i++) {
			int row = RunningProgram.onEdt(() -> {
				for (int r = 0; r < table.getRowCount(); r++) {
					if (name.equals(String.valueOf(table.getValueAt(r, 1)).trim())) {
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

	private static Map<String, Object> method(String name) {
		List<Map<String, Object>> rows = NewDatabaseConnectionManager.getJDBCTemplate()
				.queryForList("select type, shared, disable, parameters from cyto_analysis_method where name = ?", name);
		assertEquals(1, rows.size(), name + " stored once");
		return rows.get(0);
	}

	private static int count(String name) {
		return NewDatabaseConnectionManager.getJDBCTemplate()
				.queryForObject("select count(*) from cyto_analysis_method where name = ?", Integer.class, name);
	}

}
