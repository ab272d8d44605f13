package com.telvizo.cgh.configure;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import com.telvizo.cgh.RunningProgram;
import com.telvizo.cgh.ui.components.dialogs.CreateEditCustomizedLinkDialog;

/**
 * Configure → Links (view_CustomizedLinks, CreateEditCustomizedLinkDialog; Create → CreateCustomizedDialog): a web
 * link is saved with its audit, listed again, and its name cannot be taken twice; a row's Delete removes it.
 */
class LinksPageTest {

	/**
	 * Fills the first text field with the name and the text area with the URL, then hands off the
	 * save; the dialog is returned so that a caller whose save is refused can dispose of it.
	 */
	static JDialog createLink(Object page, String name, String url) throws Exception {
		RunningProgram.clickLater(RunningProgram.button(((CreateEditCustomizedLinkDialog) page).getPane(), "83942"));
		JDialog dialog = RunningProgram.waitForDialog("Customize Search Link", 20);
		RunningProgram.onEdt(() -> {
			RunningProgram.find(dialog, JTextField.class).setText(name);
			RunningProgram.find(dialog, JTextArea.class).setText(url);
			return null;
		});
		RunningProgram.clickLater(RunningProgram.button(dialog, "5122"));
		return dialog;
	}

	@Test
	void aNewLinkIsSavedWithItsAuditListedAgainAndItsNameCannotBeTakenTwice() throws Exception {
		// nanoTime mod 10^8 keeps the name to "Link" plus at most 8 digits and new on each run.
		String name = "Link" + System.nanoTime() % 100000000;
		Object page = ConfigurePages.open("sub_links", "view_CustomizedLinks");
		createLink(page, name, "http://localhost/search?q=" + name);
		RunningProgram.answerMessage("83965", "OK", 20);

		assertEquals("http://localhost/search?q=" + name, ConfigurePages.db().queryForObject("select urldesc from cyto_customized_links where urlname = ?", String.class, name));
		assertEquals(Boolean.FALSE, ConfigurePages.db().queryForObject("select disable from cyto_customized_links where urlname = ?", Boolean.class, name));
		// The audit row can arrive after the link row; polls up to 5 s before the exact count is
		// checked.
		for (int i = 0; i < 50 && ConfigurePages.db().queryForObject("select count(*) from cyto_customized_link_logs where attributevalue = ?", Integer.class, name) == 0; i++) {
			Thread.sleep(100);
		}
		assertEquals(1, ConfigurePages.db().queryForObject("select count(*) from cyto_customized_link_logs where attributevalue = ?", Integer.class, name));

		// Opened again so that the table is reloaded from the database.
		page = ConfigurePages.open("sub_links", "view_CustomizedLinks");
		List<String> listed = SpikeInPageTest.cells(CreateEditCustomizedLinkDialog.getLinktable());
		assertTrue(listed.contains(name), "listed: " + listed);

		// Same name with another URL: the save must be refused with 84344, and the dialog stays
		// open until it is disposed of here.
		JDialog second = createLink(page, name, "http://localhost/other");
		String message = RunningProgram.answerMessage("84344", "OK", 20);
		assertTrue(message.contains("84344"), message);
		RunningProgram.onEdt(() -> {
			second.dispose();
			return null;
		});
		// The refused save left the first row as the only one.
		assertEquals(1, ConfigurePages.db().queryForObject("select count(*) from cyto_customized_links where urlname = ?", Integer.class, name));
	}

	@Test
	void aDeletedLinkIsRemovedAndNotListedAgain() throws Exception {
		String name = "DelLink" + System.nanoTime() % 100000000;
		Object page = ConfigurePages.open("sub_links", "view_CustomizedLinks");
		createLink(page, name, "http://localhost/search?q=" + name);
		RunningProgram.answerMessage("83965", "OK", 20);

		page = ConfigurePages.open("sub_links", "view_CustomizedLinks");
		JTable table = CreateEditCustomizedLinkDialog.getLinktable();
		AbstractButton delete = RunningProgram.onEdt(() -> {
			for (int row = 0; row < table.getRowCount(); row++) {
				// Column 1 holds the link name; editing column 5 puts the row's button panel into
				// the editor so that its 80042 button can be found.
				if (name.equals(table.getValueAt(row, 1))) {
					table.editCellAt(row, 5);
					return RunningProgram.button((Container) table.getEditorComponent(), "80042");
				}
			}
			// Null when no row has the name; the assertion below reports the listed cells.
			return null;
		});
		assertTrue(delete != null, name + " not listed: " + SpikeInPageTest.cells(table));
		RunningProgram.clickLater(delete);
		// The confirmation is matched by the link's name and answered Yes before the 83954
		// message.
		RunningProgram.answerMessage(name, "Yes", 20);
		RunningProgram.answerMessage("83954", "OK", 20);

		assertEquals(0, ConfigurePages.db().queryForObject("select count(*) from cyto_customized_links where urlname = ?", Integer.class, name));
		ConfigurePages.open("sub_links", "view_CustomizedLinks");
		List<String> listed = SpikeInPageTest.cells(CreateEditCustomizedLinkDialog.getLinktable());
		assertFalse(listed.contains(name), "listed: " + listed);
	}
}
