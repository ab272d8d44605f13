package com.telvizo.cgh.configure;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import com.telvizo.cgh.RunningProgram;

/** Configure → Standard Notes (view_StdNotes, CreateEditStdNotesDialog; New → StdNoteDialog → SAVE_STD_NOTES). */
class StandardNotesPageTest {

	/** Opens New from the page, fills the note dialog and presses its OK. */
	static JDialog createNote(Object page, String name, String text) throws Exception {
		RunningProgram.clickLater(RunningProgram.button(((com.telvizo.cgh.ui.components.dialogs.CreateEditStdNotesDialog) page).getPane(), "80338"));
		JDialog dialog = RunningProgram.waitForDialog("80326", 20);
		RunningProgram.onEdt(() -> {
			RunningProgram.find(dialog, JTextField.class).setText(name);
			RunningProgram.find(dialog, JTextArea.class).setText(text);
			return null;
		});
		RunningProgram.clickLater(RunningProgram.button(dialog, "80123"));
		return dialog;
	}

	static List<String> listed(Object page) throws Exception {
		JTable table = ConfigurePages.member(page, "stdNotesTable");
		return RunningProgram.onEdt(() -> {
			List<String> cells = new ArrayList<String>();
			for (int row = 0; row < table.getRowCount(); row++) {
				for (int column = 0; column < table.getColumnCount(); column++) {
					cells.add(String.valueOf(table.getModel().getValueAt(row, column)));
				}
			}
			return cells;
		});
	}

	@Test
	void aNewStandardNoteIsSavedListedAgainAndItsNameCannotBeTakenTwice() throws Exception {
		String name = "Note" + System.nanoTime() % 100000000;
		Object page = ConfigurePages.open("sub_notes", "view_StdNotes");
		createNote(page, name, "Normal female karyotype");
		for (int i = 0; i < 50 && ConfigurePages.db().queryForObject("select count(*) from cyto_standard_notes where title = ?", Integer.class, name) == 0; i++) {
			Thread.sleep(100);
		}
		// the page says the note was added once it and its log are saved
		RunningProgram.answerMessage("80341", "OK", 20);
		assertEquals("Normal female karyotype", ConfigurePages.db().queryForObject("select text from cyto_standard_notes where title = ?", String.class, name));
		assertEquals(1, ConfigurePages.db().queryForObject("select count(*) from cyto_standard_notes_logs where title = ? and operation = 'Create Standard Note'", Integer.class, name));

		page = ConfigurePages.open("sub_notes", "view_StdNotes");
		assertTrue(listed(page).contains(name), "listed: " + listed(page));

		JDialog second = createNote(page, name, "another text");
		String message = RunningProgram.answerMessage("80333", "OK", 20);
		assertTrue(message.contains("80333"), message);
		RunningProgram.onEdt(() -> {
			second.dispose();
			return null;
		});
		assertEquals(1, ConfigurePages.db().queryForObject("select count(*) from cyto_standard_notes where title = ?", Integer.class, name));
	}

	@Test
	void editingAStandardNoteStoresItsNewTextUnderTheSameName() throws Exception {
		String name = "Edit" + System.nanoTime() % 100000000;
		Object page = ConfigurePages.open("sub_notes", "view_StdNotes");
		createNote(page, name, "Normal male karyotype");
		RunningProgram.answerMessage("80341", "OK", 20);

		// the row's View/Edit opens the note, whose text is changed and saved
		page = ConfigurePages.open("sub_notes", "view_StdNotes");
		JTable table = ConfigurePages.member(page, "stdNotesTable");
		javax.swing.AbstractButton edit = RunningProgram.onEdt(() -> {
			for (int row = 0; row < table.getRowCount(); row++) {
				if (name.equals(String.valueOf(table.getModel().getValueAt(row, 1)).trim())) {
					table.editCellAt(row, 7);
					return RunningProgram.button((java.awt.Container) table.getEditorComponent(), "81634");
				}
			}
			return null;
		});
		RunningProgram.clickLater(edit);
		JDialog dialog = RunningProgram.waitForDialog("80326", 20);
		RunningProgram.onEdt(() -> {
			RunningProgram.find(dialog, JTextArea.class).setText("Abnormal male karyotype");
			return null;
		});
		RunningProgram.clickLater(RunningProgram.button(dialog, "80123"));
		RunningProgram.answerMessage("80342", "OK", 20);

		assertEquals("Abnormal male karyotype", ConfigurePages.db().queryForObject("select text from cyto_standard_notes where title = ?", String.class, name));
	}
}
