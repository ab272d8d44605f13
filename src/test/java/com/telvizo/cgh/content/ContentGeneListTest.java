package com.telvizo.cgh.content;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;

import com.telvizo.cgh.RunningProgram;
import com.telvizo.cgh.ui.components.EntityViewPanel;

/**
 * Gene lists in the Content tab: import a gene file (Import > Gene List), refuse a duplicate name, export the list
 * (Export > Gene Lists), and rename, recolour and delete it from its right-click items.
 */
class ContentGeneListTest {

	@Test
	void importedGeneListIsListedAndExportedAndADuplicateNameIsRefused() throws Exception {
		String name = "tbgl" + System.nanoTime() % 100000;
		importGeneList(name);
		EntityViewPanel view = ContentBrowseTest.showContent();
		ContentTrackTest.waitForPath(view, "6111", name);

		JDialog dialog = openImportDialog(name);
		RunningProgram.clickLater(RunningProgram.button(dialog, "6129"));
		RunningProgram.answerMessage("10008", "OK", 30);
		RunningProgram.onEdt(() -> {
			RunningProgram.button(dialog, "5123").doClick();
			return null;
		});
		assertEquals(1, count(name));

		File dir = Files.createTempDirectory("tbexport").toFile();
		assertTrue(RunningProgram.perform("EXPORT_GENELIST_DLG", null));
		JDialog export = RunningProgram.waitForDialog("32101", 30);
		RunningProgram.onEdt(() -> {
			((JRadioButton) RunningProgram.find(export, c -> c instanceof JRadioButton && name.equals(((JRadioButton) c).getText())))
					.setSelected(true);
			return null;
		});
		RunningProgram.clickLater(RunningProgram.button(export, "32102"));
		JDialog chooser = (JDialog) RunningProgram.waitForWindow(w -> w instanceof JDialog && w.isShowing()
				&& RunningProgram.find((JDialog) w, JFileChooser.class) != null, 30);
		RunningProgram.onEdt(() -> {
			JFileChooser fileChooser = RunningProgram.find(chooser, JFileChooser.class);
			fileChooser.setSelectedFile(new File(dir, "genes"));
			fileChooser.approveSelection();
			return null;
		});
		File exported = new File(dir, "genes.txt");
		ContentDesignMenuTest.waitFor(() -> exported.exists() && new String(Files.readAllBytes(exported.toPath())).contains("GENE_C"));
		assertEquals("GENE_A\nGENE_B\nGENE_C\n", new String(Files.readAllBytes(exported.toPath())));
	}

	@Test
	void closingTheOverwritePromptLeavesTheExistingFileAlone() throws Exception {
		String name = "tbgl" + System.nanoTime() % 100000;
		importGeneList(name);
		File existing = new File(Files.createTempDirectory("tbexport").toFile(), "genes.txt");
		Files.write(existing.toPath(), "kept\n".getBytes());
		assertTrue(RunningProgram.perform("EXPORT_GENELIST_DLG", null));
		JDialog export = RunningProgram.waitForDialog("32101", 30);
		RunningProgram.onEdt(() -> {
			((JRadioButton) RunningProgram.find(export, c -> c instanceof JRadioButton && name.equals(((JRadioButton) c).getText())))
					.setSelected(true);
			return null;
		});
		RunningProgram.clickLater(RunningProgram.button(export, "32102"));
		JDialog chooser = (JDialog) RunningProgram.waitForWindow(w -> w instanceof JDialog && w.isShowing()
				&& RunningProgram.find((JDialog) w, JFileChooser.class) != null, 30);
		RunningProgram.onEdt(() -> {
			RunningProgram.find(chooser, JFileChooser.class).setSelectedFile(existing);
			RunningProgram.find(chooser, JFileChooser.class).approveSelection();
			return null;
		});
		// the prompt is closed with its window button instead of answered
		JDialog prompt = RunningProgram.waitForDialog("32111", 30);
		RunningProgram.onEdt(() -> {
			prompt.dispatchEvent(new WindowEvent(prompt, WindowEvent.WINDOW_CLOSING));
			return null;
		});
		assertTrue(RunningProgram.onEdt(() -> export.isShowing()));
		assertEquals("kept\n", new String(Files.readAllBytes(existing.toPath())));
		RunningProgram.onEdt(() -> {
			RunningProgram.button(export, "32103").doClick();
			return null;
		});
	}

	@Test
	void renameRecolourAndDeleteAGeneList() throws Exception {
		String name = "tbgl" + System.nanoTime() % 100000;
		importGeneList(name);
		EntityViewPanel view = ContentBrowseTest.showContent();
		JTree tree = ContentBrowseTest.tree(view);

		TreePath path = ContentTrackTest.waitForPath(view, "6111", name);
		ContentDesignMenuTest.runMenuItem(tree, path, 21, "Rename");
		JDialog rename = (JDialog) RunningProgram.waitForWindow(w -> w instanceof JDialog && w.isShowing()
				&& RunningProgram.find((JDialog) w, JOptionPane.class) != null && RunningProgram.texts(w).contains("10063"), 30);
		RunningProgram.onEdt(() -> {
			RunningProgram.find(rename, JTextField.class).setText(name + "r");
			RunningProgram.button(rename, "OK").doClick();
			return null;
		});
		ContentDesignMenuTest.waitFor(() -> count(name + "r") == 1 && count(name) == 0);
		TreePath renamed = ContentTrackTest.waitForPath(view, "6111", name + "r");

		ContentDesignMenuTest.runMenuItem(tree, renamed, 21, "Edit Gene List Color...");
		JDialog chooser = (JDialog) RunningProgram.waitForWindow(w -> w instanceof JDialog && w.isShowing()
				&& RunningProgram.find((JDialog) w, JColorChooser.class) != null, 30);
		RunningProgram.onEdt(() -> {
			RunningProgram.find(chooser, JColorChooser.class).setColor(new Color(12, 34, 56));
			((AbstractButton) RunningProgram.find(chooser, c -> c instanceof AbstractButton && "OK".equals(((AbstractButton) c).getText())))
					.doClick();
			return null;
		});
		ContentDesignMenuTest.waitFor(() -> color(name + "r") == new Color(12, 34, 56).getRGB());

		ContentDesignMenuTest.runMenuItem(tree, ContentTrackTest.waitForPath(view, "6111", name + "r"), 21, "Delete");
		RunningProgram.answerMessage("10067", "Yes", 30);
		ContentDesignMenuTest.waitFor(() -> count(name + "r") == 0);
		ContentDesignMenuTest.waitFor(() -> {
			view.display();
			return RunningProgram.onEdt(() -> ContentBrowseTest.path(tree, "6111", name + "r")) == null;
		});
	}

	static int count(String name) {
		return ContentImportTest.db().queryForObject("select count(*) from cyto_gene_lists where name = ?", Integer.class, name);
	}

	static int color(String name) {
		return ContentImportTest.db().queryForObject("select color from cyto_gene_lists where name = ?", Integer.class, name);
	}

	/** Imports the test gene file as a gene list, as Import > Gene List does. */
	static void importGeneList(String name) throws Exception {
		ContentImportTest.importTestGenomeBuild();
		JDialog dialog = openImportDialog(name);
		RunningProgram.clickLater(RunningProgram.button(dialog, "6129"));
		ContentDesignMenuTest.waitFor(() -> count(name) == 1);
	}

	static JDialog openImportDialog(String name) throws Exception {
		assertTrue(RunningProgram.perform("IMPORT_GENELIST_DLG", null));
		JDialog dialog = RunningProgram.waitForDialog("10033", 30);
		RunningProgram.onEdt(() -> {
			JTextField[] fields = ContentImportTest.textFields(dialog);
			fields[0].setText(name);
			fields[1].setText(ContentImportTest.resource("tb_genes.txt").getPath());
			return null;
		});
		return dialog;
	}
}
