package com.telvizo.cgh.configure;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import com.telvizo.cgh.RunningProgram;
import com.telvizo.cgh.ui.components.dialogs.CreateAnnotationDialog;

/** Configure → Classification (view_Classification, CreateAnnotationDialog; New → AnnotationDialog → SAVE_ANNOTATION). */
class ClassificationPageTest {

	/**
	 * Returns the dialog without waiting: the caller answers whatever message the save shows.
	 */
	static JDialog createClassification(CreateAnnotationDialog page, String name) throws Exception {
		RunningProgram.clickLater(RunningProgram.button(page.getPane(), "80471"));
		JDialog dialog = RunningProgram.waitForDialog("81253", 20);
		RunningProgram.onEdt(() -> {
			RunningProgram.find(dialog, JTextField.class).setText(name);
			return null;
		});
		// clickLater keeps the test thread free for the message the save brings up.
		RunningProgram.clickLater(RunningProgram.button(dialog, "80123"));
		return dialog;
	}

	static List<String> listed(CreateAnnotationDialog page) throws Exception {
		JTable table = page.getAnnotationTable();
		return RunningProgram.onEdt(() -> {
			List<String> cells = new ArrayList<String>();
			for (int row = 0; row < table.getRowCount(); row++) {
				for (int column = 0; column < table.getColumnCount(); column++) {
					// Reads model values from every column. String.valueOf turns a null cell into
					// "null".
					cells.add(String.valueOf(table.getModel().getValueAt(row, column)));
				}
			}
			return cells;
		});
	}

	@Test
	void aNewClassificationIsSavedListedAgainAndItsNameCannotBeTakenTwice() throws Exception {
		// The nanoTime suffix, at most 8 digits, keeps the name new on each run against the same
		// database.
		String name = "Class" + System.nanoTime() % 100000000;
		CreateAnnotationDialog page = (CreateAnnotationDialog) ConfigurePages.open("sub_classification", "view_Classification");
		createClassification(page, name);
		// The save finishes after the click, so poll up to 5 s for its row.
		for (int i = 0; i < 50 && ConfigurePages.db().queryForObject("select count(*) from cyto_classifications where name = ?", Integer.class, name) == 0; i++) {
			Thread.sleep(100);
		}
		// The success message is answered before the page is opened again.
		RunningProgram.answerMessage("80464", "OK", 20);
		assertEquals(Boolean.FALSE, ConfigurePages.db().queryForObject("select disable from cyto_classifications where name = ?", Boolean.class, name));
		assertEquals(1, ConfigurePages.db().queryForObject("select count(*) from cyto_classification_logs where name = ? and operation = 'Create'", Integer.class, name));

		page = (CreateAnnotationDialog) ConfigurePages.open("sub_classification", "view_Classification");
		assertTrue(listed(page).contains(name), "listed: " + listed(page));

		// The lower-case copy must be refused: names are compared case-insensitively.
		JDialog second = createClassification(page, name.toLowerCase());
		String message = RunningProgram.answerMessage("80467", "OK", 20);
		assertTrue(message.contains("80467"), message);
		RunningProgram.onEdt(() -> {
			second.dispose();
			return null;
		});
		// Still one row ignoring case: the refused copy was never stored.
		assertEquals(1, ConfigurePages.db().queryForObject("select count(*) from cyto_classifications where lower(name) = lower(?)", Integer.class, name));
	}
}
