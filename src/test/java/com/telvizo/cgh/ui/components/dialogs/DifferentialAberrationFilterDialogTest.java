package com.telvizo.cgh.ui.components.dialogs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import com.telvizo.cgh.RunningProgram;
import com.telvizo.cgh.ui.components.frames.DifferentialAberrationSummaryDialog;

/**
 * The differential aberration summary's filter dialog: deleting the selected condition above the one whose value is
 * being typed leaves the typed value with its own condition.
 */
class DifferentialAberrationFilterDialogTest {

	@Test
	void deletingAConditionKeepsTheTypedValueWithItsCondition() throws Exception {
		RunningProgram.start();
		DifferentialAberrationFilterDialog dialog = RunningProgram.onEdt(() -> {
			DifferentialAberrationFilterDialog shown = new DifferentialAberrationFilterDialog(new DifferentialAberrationSummaryDialog());
			shown.setVisible(true);
			return shown;
		});
		try {
			RunningProgram.clickLater(RunningProgram.button(dialog, "5014"));
			JDialog prompt = RunningProgram.waitForDialog("5105", 20);
			RunningProgram.onEdt(() -> {
				RunningProgram.find(prompt, JTextField.class).setText("F" + Long.toString(System.nanoTime() % 1000000000L, 36));
				return null;
			});
			RunningProgram.answerMessage("5105", "OK", 20);
			JTable table = RunningProgram.onEdt(() -> RunningProgram.find(dialog, JTable.class));
			RunningProgram.onEdt(() -> {
				AbstractButton add = RunningProgram.button(dialog, "5103");
				add.doClick();
				add.doClick();
				for (int r = 0; r < 3; r++) {
					table.setValueAt(DifferentialAberrationSummaryDialog.colName[1], r, 0);
					table.setValueAt("" + r, r, 2);
				}
				AnalysisMethodTest.typeInValueCell(table, 1, "7");
				table.setRowSelectionInterval(0, 0);
				RunningProgram.button(dialog, "5104").doClick();
				return table.getCellEditor() == null || table.getCellEditor().stopCellEditing();
			});
			assertEquals(List.of("7", "2"), RunningProgram.onEdt(() -> List.of(table.getValueAt(0, 2), table.getValueAt(1, 2))));
		} finally {
			RunningProgram.onEdt(() -> {
				dialog.dispose();
				return null;
			});
		}
	}
}
