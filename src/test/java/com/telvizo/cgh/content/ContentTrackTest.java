package com.telvizo.cgh.content;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;

import com.telvizo.cgh.RunningProgram;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.components.EntityViewPanel;

/**
 * Tracks in the Content tab: import a BED file (Import > Track), refuse a duplicate name, export the track
 * (Export > Tracks), and rename, recolour and delete it from its right-click items.
 */
class ContentTrackTest {

	@Test
	void importedTrackIsListedAndExportedAndADuplicateNameIsRefused() throws Exception {
		String name = "tbtrack" + System.nanoTime() % 100000;
		importTrack(name);
		EntityViewPanel view = ContentBrowseTest.showContent();
		waitForPath(view, "30254", name);

		JDialog dialog = openImportDialog(name, ContentImportTest.resource("tb_track.bed"));
		RunningProgram.clickLater(RunningProgram.button(dialog, "6129"));
		RunningProgram.answerMessage("10008", "OK", 30);
		RunningProgram.onEdt(() -> {
			RunningProgram.button(dialog, "5123").doClick();
			return null;
		});

		// the export writes the chromosomes of the build in view, with its own upper-case extension
		File dir = Files.createTempDirectory("tbexport").toFile();
		WorkSpace ws = WorkSpace.getInstance();
		String shownBuild = ws.getBuidName();
		ws.setBuidName(ContentImportTest.BUILD);
		try {
			assertTrue(RunningProgram.perform("EXPORT_TRACKS_DLG", null));
			JDialog export = RunningProgram.waitForDialog("30605", 30);
			RunningProgram.onEdt(() -> {
				((JRadioButton) RunningProgram.find(export, c -> c instanceof JRadioButton && name.equals(((JRadioButton) c).getText())))
						.setSelected(true);
				return null;
			});
			RunningProgram.clickLater(RunningProgram.button(export, "30601"));
			JDialog chooser = (JDialog) RunningProgram.waitForWindow(w -> w instanceof JDialog && w.isShowing()
					&& RunningProgram.find((JDialog) w, JFileChooser.class) != null, 30);
			RunningProgram.onEdt(() -> {
				JFileChooser fileChooser = RunningProgram.find(chooser, JFileChooser.class);
				fileChooser.setSelectedFile(new File(dir, "tracks.bed"));
				fileChooser.approveSelection();
				return null;
			});
			RunningProgram.answerMessage("32061", "OK", 30);
		} finally {
			ws.setBuidName(shownBuild);
		}
		File exported = new File(dir, "tracks.BED");
		String text = new String(Files.readAllBytes(exported.toPath()));
		assertTrue(text.contains("chr1") && text.contains("REGION_A") && text.contains("REGION_C"), text);
	}

	@Test
	void theChosenChromosomeListsItsRegionsWithTheirChromosomeStartAndStop() throws Exception {
		String name = "tbtrack" + System.nanoTime() % 100000;
		importTrack(name);
		EntityViewPanel view = ContentBrowseTest.showContent();
		JTree tree = ContentBrowseTest.tree(view);
		TreePath path = waitForPath(view, "30254", name);
		List<String> rows = RunningProgram.onEdt(() -> {
			tree.setSelectionPath(path);
			RunningProgram.find(view.getPane(), JComboBox.class).setSelectedItem("chr2");
			return ContentBrowseTest.tableTexts(RunningProgram.find(view.getPane(), JTabbedPane.class), "6084");
		});
		assertEquals(List.of("chr2", "100", "900", "REGION_C"), rows);
	}

	@Test
	void aBedWithoutHeaderWhoseFirstLineIsItsTrackLineIsImported() throws Exception {
		String name = "tbtrackline" + System.nanoTime() % 100000;
		File bed = File.createTempFile("trackline", ".bed");
		Files.writeString(bed.toPath(), "track name=" + name + " description=\"Test regions\"\nchr1\t1000\t5000\tREGION_A\nchr2\t100\t900\tREGION_C\n");
		importTrack(name, bed);
	}

	@Test
	void anExportThatCannotWriteItsFileShowsAnError() throws Exception {
		String name = "tbtrack" + System.nanoTime() % 100000;
		importTrack(name);
		File missing = new File(Files.createTempDirectory("tbexport").toFile(), "missing");
		WorkSpace ws = WorkSpace.getInstance();
		String shownBuild = ws.getBuidName();
		ws.setBuidName(ContentImportTest.BUILD);
		try {
			assertTrue(RunningProgram.perform("EXPORT_TRACKS_DLG", null));
			JDialog export = RunningProgram.waitForDialog("30605", 30);
			RunningProgram.onEdt(() -> {
				((JRadioButton) RunningProgram.find(export, c -> c instanceof JRadioButton && name.equals(((JRadioButton) c).getText())))
						.setSelected(true);
				return null;
			});
			RunningProgram.clickLater(RunningProgram.button(export, "30601"));
			JDialog chooser = (JDialog) RunningProgram.waitForWindow(w -> w instanceof JDialog && w.isShowing()
					&& RunningProgram.find((JDialog) w, JFileChooser.class) != null, 30);
			RunningProgram.onEdt(() -> {
				JFileChooser fileChooser = RunningProgram.find(chooser, JFileChooser.class);
				fileChooser.setSelectedFile(new File(missing, "tracks.bed"));
				fileChooser.approveSelection();
				return null;
			});
			// the folder is gone, so the file cannot be opened: the user is told, not left with nothing
			RunningProgram.answerMessage("tracks.BED", "OK", 30);
		} finally {
			ws.setBuidName(shownBuild);
		}
	}

	@Test
	void renameRecolourAndDeleteATrack() throws Exception {
		String name = "tbtrack" + System.nanoTime() % 100000;
		importTrack(name);
		EntityViewPanel view = ContentBrowseTest.showContent();
		JTree tree = ContentBrowseTest.tree(view);

		TreePath path = waitForPath(view, "30254", name);
		ContentDesignMenuTest.clickLater(ContentDesignMenuTest.popupItem(tree, path, "Rename"));
		JDialog rename = (JDialog) RunningProgram.waitForWindow(w -> w instanceof JDialog && w.isShowing()
				&& RunningProgram.find((JDialog) w, JOptionPane.class) != null && RunningProgram.texts(w).contains("30896"), 30);
		RunningProgram.onEdt(() -> {
			RunningProgram.find(rename, JTextField.class).setText(name + "r");
			RunningProgram.button(rename, "OK").doClick();
			return null;
		});
		ContentDesignMenuTest.waitFor(() -> count("name = ?", name + "r") == 1);
		TreePath renamed = waitForPath(view, "30254", name + "r");

		String color = ContentImportTest.db().queryForObject("select color from cyto_tracks where name = ?", String.class, name + "r");
		ContentDesignMenuTest.runMenuItem(tree, renamed, 24, "Edit Track Color...");
		JDialog chooser = (JDialog) RunningProgram.waitForWindow(w -> w instanceof JDialog && w.isShowing()
				&& RunningProgram.find((JDialog) w, JColorChooser.class) != null, 30);
		RunningProgram.onEdt(() -> {
			RunningProgram.find(chooser, JColorChooser.class).setColor(new Color(12, 34, 56));
			((AbstractButton) RunningProgram.find(chooser, c -> c instanceof AbstractButton && "OK".equals(((AbstractButton) c).getText())))
					.doClick();
			return null;
		});
		ContentDesignMenuTest.waitFor(() -> !color.equals(ContentImportTest.db().queryForObject("select color from cyto_tracks where name = ?",
				String.class, name + "r")));
		assertEquals(String.valueOf(new Color(12, 34, 56).getRGB()),
				ContentImportTest.db().queryForObject("select color from cyto_tracks where name = ?", String.class, name + "r"));

		ContentDesignMenuTest.clickLater(ContentDesignMenuTest.popupItem(tree, waitForPath(view, "30254", name + "r"), "Delete"));
		RunningProgram.answerMessage("81471", "Yes", 30);
		ContentDesignMenuTest.waitFor(() -> count("name = ?", name + "r") == 0);
		ContentDesignMenuTest.waitFor(() -> {
			view.display();
			return RunningProgram.onEdt(() -> ContentBrowseTest.path(tree, "30254", name + "r")) == null;
		});
	}

	/** Waits for the node, refreshing the view: the track list is read again only after its five-second cache. */
	static TreePath waitForPath(EntityViewPanel view, String... labels) throws Exception {
		JTree tree = ContentBrowseTest.tree(view);
		for (int i = 0; i < 30; i++) {
			TreePath path = RunningProgram.onEdt(() -> ContentBrowseTest.path(tree, labels));
			if (path != null) {
				return path;
			}
			Thread.sleep(1000);
			view.display();
		}
		throw new AssertionError("no node " + String.join("/", labels));
	}

	static int count(String where, String value) {
		return ContentImportTest.db().queryForObject("select count(*) from cyto_tracks where " + where, Integer.class, value);
	}

	/** Imports the test BED file as a track of the test genome build, as Import > Track does. */
	static void importTrack(String name) throws Exception {
		importTrack(name, ContentImportTest.resource("tb_track.bed"));
	}

	static void importTrack(String name, File bed) throws Exception {
		ContentImportTest.importTestGenomeBuild();
		JDialog dialog = openImportDialog(name, bed);
		RunningProgram.clickLater(RunningProgram.button(dialog, "6129"));
		ContentDesignMenuTest.waitFor(() -> count("name = ?", name) == 1);
	}

	static JDialog openImportDialog(String name, File bed) throws Exception {
		assertTrue(RunningProgram.perform("IMPORT_TRACK_DLG", null));
		JDialog dialog = RunningProgram.waitForDialog("30248", 30);
		RunningProgram.onEdt(() -> {
			JTextField[] fields = ContentImportTest.textFields(dialog);
			fields[0].setText(name);
			fields[1].setText(bed.getPath());
			// the build of the default species
			RunningProgram.find(dialog, JComboBox.class).setSelectedItem(ContentImportTest.BUILD);
			return null;
		});
		return dialog;
	}
}
