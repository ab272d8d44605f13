package com.telvizo.cgh.content;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.JTree;

import org.junit.jupiter.api.Test;

import com.telvizo.cgh.RunningProgram;
import com.telvizo.cgh.ui.components.dialogs.ProbeListModel;
import com.telvizo.cgh.ui.components.EntityViewPanel;

/**
 * Probe-ID lists in the Content tab: import a probe file (Import > Probe ID List), refuse a malformed file with the
 * code's message, export the list (Export > Probe ID Lists), rename and delete it from its right-click items.
 */
class ContentProbeIdListTest {

	@Test
	void importExportRenameAndDeleteAProbeIdList() throws Exception {
		String name = "tbpl" + System.nanoTime() % 100000;
		importProbeIdList(name, "tb_probes_bad.txt");
		// the worker's error code 32021 has no text in the bundles: the error dialog (title 2005) shows the generic one
		JDialog error = (JDialog) RunningProgram.waitForWindow(w -> w instanceof JDialog && "2005".equals(((JDialog) w).getTitle())
				&& RunningProgram.find((JDialog) w, JOptionPane.class) != null, 30);
		RunningProgram.onEdt(() -> {
			RunningProgram.button(error, "OK").doClick();
			return null;
		});
		assertEquals(0, count(name));

		importProbeIdList(name, "tb_probes.txt");
		ContentDesignMenuTest.waitFor(() -> count(name) == 1);
		EntityViewPanel view = ContentBrowseTest.showContent();
		JTree tree = ContentBrowseTest.tree(view);
		ContentTrackTest.waitForPath(view, "32017", name);

		File dir = Files.createTempDirectory("tbexport").toFile();
		assertTrue(RunningProgram.perform("EXPORT_PROBE_ID_LIST_DLG", null));
		JDialog export = RunningProgram.waitForDialog("32027", 30);
		RunningProgram.onEdt(() -> {
			((JCheckBox) RunningProgram.find(export, c -> c instanceof JCheckBox && name.equals(((JCheckBox) c).getText())))
					.setSelected(true);
			return null;
		});
		RunningProgram.clickLater(RunningProgram.button(export, "32028"));
		JDialog chooser = (JDialog) RunningProgram.waitForWindow(w -> w instanceof JDialog && w.isShowing()
				&& RunningProgram.find((JDialog) w, JFileChooser.class) != null, 30);
		RunningProgram.onEdt(() -> {
			JFileChooser fileChooser = RunningProgram.find(chooser, JFileChooser.class);
			fileChooser.setSelectedFile(new File(dir, "probes"));
			fileChooser.approveSelection();
			return null;
		});
		File exported = new File(dir, "probes.txt");
		ContentDesignMenuTest.waitFor(() -> exported.exists() && new String(Files.readAllBytes(exported.toPath())).contains("P2"));
		java.util.List<String> lines = Files.readAllLines(exported.toPath());
		assertEquals("Probe Name", lines.get(0));
		assertEquals(java.util.List.of("A_16_P1", "A_16_P2"), lines.subList(1, lines.size()).stream().sorted().toList());

		ContentDesignMenuTest.runMenuItem(tree, ContentTrackTest.waitForPath(view, "32017", name), 33, "Rename");
		JDialog rename = (JDialog) RunningProgram.waitForWindow(w -> w instanceof JDialog && w.isShowing()
				&& RunningProgram.find((JDialog) w, JOptionPane.class) != null && RunningProgram.texts(w).contains("32019"), 30);
		RunningProgram.onEdt(() -> {
			RunningProgram.find(rename, JTextField.class).setText(name + "r");
			RunningProgram.button(rename, "OK").doClick();
			return null;
		});
		ContentDesignMenuTest.waitFor(() -> count(name + "r") == 1 && count(name) == 0);

		ContentDesignMenuTest.runMenuItem(tree, ContentTrackTest.waitForPath(view, "32017", name + "r"), 33, "Delete");
		RunningProgram.answerMessage("81417", "Yes", 30);
		RunningProgram.answerMessage("81415", "OK", 30);
		ContentDesignMenuTest.waitFor(() -> count(name + "r") == 0);
		ContentDesignMenuTest.waitFor(() -> {
			view.display();
			return RunningProgram.onEdt(() -> ContentBrowseTest.path(tree, "32017", name + "r")) == null;
		});
	}

	static int count(String name) {
		return ContentImportTest.db().queryForObject("select count(*) from cyto_probe_id_lists where name = ?", Integer.class, name);
	}

	/** A probe moved out of a probe list a dialog shows (ProbeListModel) leaves the list's rows and its selection. */
	@Test
	@SuppressWarnings({ "rawtypes", "unchecked" })
	void aProbeRemovedFromTheShownListLeavesItsRowsAndSelection() throws Exception {
		RunningProgram.onEdt(() -> {
			ProbeListModel model = new ProbeListModel(new java.util.ArrayList<Object>(java.util.List.of("A_P1", "A_P2", "A_P3")));
			javax.swing.JList list = new javax.swing.JList(model);
			int height = list.getPreferredSize().height;
			list.setSelectedIndex(2);
			model.removeElement("A_P3");
			assertEquals(-1, list.getSelectedIndex());
			assertTrue(list.getPreferredSize().height < height, height + " " + list.getPreferredSize().height);
			return null;
		});
	}

	/** A probe added to a probe list a dialog shows (ProbeListModel) gets a row of its own. */
	@Test
	@SuppressWarnings({ "rawtypes", "unchecked" })
	void aProbeAddedToTheShownListGetsARow() throws Exception {
		RunningProgram.onEdt(() -> {
			ProbeListModel model = new ProbeListModel(new java.util.ArrayList<Object>(java.util.List.of("A_P1", "A_P2")));
			javax.swing.JList list = new javax.swing.JList(model);
			int height = list.getPreferredSize().height;
			model.addElement("A_P3");
			assertTrue(list.getPreferredSize().height > height, height + " " + list.getPreferredSize().height);
			return null;
		});
	}

	/** Fills Import > Probe ID List with the name and a test file and presses its import button. */
	static void importProbeIdList(String name, String file) throws Exception {
		assertTrue(RunningProgram.perform("IMPORT_PROBE_ID_LIST_DLG", null));
		JDialog dialog = RunningProgram.waitForDialog("32023", 30);
		RunningProgram.onEdt(() -> {
			JTextField[] fields = ContentImportTest.textFields(dialog);
			fields[0].setText(name);
			fields[1].setText(ContentImportTest.resource(file).getPath());
			return null;
		});
		RunningProgram.clickLater(RunningProgram.button(dialog, "6129"));
	}
}
