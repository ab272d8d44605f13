package com.telvizo.cgh.content;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;

import com.telvizo.cgh.RunningProgram;
import com.telvizo.cgh.util.CGHDBUtil;
import com.telvizo.cgh.ui.components.EntityViewPanel;

/**
 * The Content tab's spike-in identifiers and single-cell references are exported and deleted, and a genotype
 * reference deleted, from their right-click items.
 */
class ContentReferencesTest {

	@Test
	void spikeInsAndSingleCellReferencesAreExportedAndDeletedAndAGenotypeReferenceDeleted() throws Exception {
		// the program runs (and its user is signed in) before the rows are made
		EntityViewPanel view = ContentBrowseTest.showContent();
		JTree tree = ContentBrowseTest.tree(view);
		String tag = String.valueOf(System.nanoTime() % 1000000);
		File dir = Files.createTempDirectory("tbrefs").toFile();
		ContentImportTest.db().update("insert into cyto_spikein_probes (probename, chr, start, stop, userid, cytoband, threshold) values (?, 'chr1', 1000, 1060, 'GLOBAL', 'p36.33', 0.5)", "TBSPK" + tag);
		ContentImportTest.db().update("insert into cyto_spikein_identifiers (id, identifiername, userid, probedetails, disable) values (?, ?, 'GLOBAL', ?, false)", "tbspkid" + tag, "tbspk" + tag, "[\"TBSPK" + tag + "\"]");
		File reference = new File(dir, "reference.txt");
		Files.writeString(reference.toPath(), "FEPARAMS\ttb" + tag + "\n");
		ContentImportTest.db().update("insert into cyto_single_cell_external_reference (reference_id, name, amaded, design_id, reference_file_path) values (?, ?, '999001', '999001', ?)", "ExRefMastertb" + tag, "tbsc" + tag, reference.getPath());
		ContentImportTest.db().update("insert into cyto_genotype_reference (id, name, userid, genomebuild, headerinfo) values (?, ?, ?, 'hg19', '{}')", "tbgrid" + tag, "tbgr" + tag, CGHDBUtil.getPersonIdForCurrentUser());

		ContentDesignMenuTest.runMenuItem(tree, ContentTrackTest.waitForPath(view, "Spike-In Identifiers", "tbspk" + tag), 35, "Export...");
		choose(new File(dir, "spikein.json"));
		RunningProgram.answerMessage("83941", "OK", 30);
		String exported = Files.readString(new File(dir, "spikein.json").toPath());
		assertTrue(exported.contains("TBSPK" + tag) && exported.contains("tbspk" + tag), exported);

		ContentDesignMenuTest.runMenuItem(tree, ContentTrackTest.waitForPath(view, "Spike-In Identifiers", "tbspk" + tag), 35, "Delete");
		RunningProgram.answerMessage("", "Yes", 30);
		RunningProgram.answerMessage("", "OK", 30);
		ContentDesignMenuTest.waitFor(() -> count("cyto_spikein_identifiers", "identifiername", "tbspk" + tag) == 0);

		ContentDesignMenuTest.runMenuItem(tree, ContentTrackTest.waitForPath(view, "SingleCell References", "tbsc" + tag), 37, "Export...");
		choose(new File(dir, "singlecell"));
		RunningProgram.answerMessage("83690", "OK", 30);
		assertEquals("FEPARAMS\ttb" + tag + "\n", Files.readString(new File(dir, "singlecell.txt").toPath()));

		ContentDesignMenuTest.runMenuItem(tree, ContentTrackTest.waitForPath(view, "SingleCell References", "tbsc" + tag), 37, "Delete");
		RunningProgram.answerMessage("83687", "Yes", 30);
		RunningProgram.answerMessage("83689", "OK", 30);
		ContentDesignMenuTest.waitFor(() -> count("cyto_single_cell_external_reference", "name", "tbsc" + tag) == 0);

		ContentDesignMenuTest.runMenuItem(tree, ContentTrackTest.waitForPath(view, "Genotype References", "tbgr" + tag), 31, "Delete");
		RunningProgram.answerMessage("31610", "Yes", 30);
		ContentDesignMenuTest.waitFor(() -> count("cyto_genotype_reference", "name", "tbgr" + tag) == 0);
		ContentDesignMenuTest.waitFor(() -> {
			view.display();
			return RunningProgram.onEdt(() -> ContentBrowseTest.path(tree, "Genotype References", "tbgr" + tag) == null
					&& ContentBrowseTest.path(tree, "SingleCell References", "tbsc" + tag) == null
					&& ContentBrowseTest.path(tree, "Spike-In Identifiers", "tbspk" + tag) == null);
		});
	}

	@Test
	void exportingASpikeInOverAnExistingFileAsksBeforeReplacingIt() throws Exception {
		EntityViewPanel view = ContentBrowseTest.showContent();
		JTree tree = ContentBrowseTest.tree(view);
		String tag = String.valueOf(System.nanoTime() % 1000000);
		File existing = new File(Files.createTempDirectory("tbrefs").toFile(), "spikein.json");
		Files.writeString(existing.toPath(), "kept");
		ContentImportTest.db().update("insert into cyto_spikein_probes (probename, chr, start, stop, userid, cytoband, threshold) values (?, 'chr1', 1000, 1060, 'GLOBAL', 'p36.33', 0.5)", "TBSPK" + tag);
		ContentImportTest.db().update("insert into cyto_spikein_identifiers (id, identifiername, userid, probedetails, disable) values (?, ?, 'GLOBAL', ?, false)", "tbspkid" + tag, "tbspk" + tag, "[\"TBSPK" + tag + "\"]");

		ContentDesignMenuTest.runMenuItem(tree, ContentTrackTest.waitForPath(view, "Spike-In Identifiers", "tbspk" + tag), 35, "Export...");
		choose(existing);
		// the user keeps the file: it is not written over
		RunningProgram.answerMessage("already exists", "No", 30);
		assertEquals("kept", Files.readString(existing.toPath()));

		ContentDesignMenuTest.runMenuItem(tree, ContentTrackTest.waitForPath(view, "Spike-In Identifiers", "tbspk" + tag), 35, "Delete");
		RunningProgram.answerMessage("", "Yes", 30);
		RunningProgram.answerMessage("", "OK", 30);
		ContentDesignMenuTest.waitFor(() -> count("cyto_spikein_identifiers", "identifiername", "tbspk" + tag) == 0);
	}

	static int count(String table, String column, String value) {
		return ContentImportTest.db().queryForObject("select count(*) from " + table + " where " + column + " = ?", Integer.class, value);
	}

	/** Chooses the file in the file chooser the right-click item opens. */
	static void choose(File file) throws Exception {
		JDialog chooser = (JDialog) RunningProgram.waitForWindow(w -> w instanceof JDialog && w.isShowing()
				&& RunningProgram.find((JDialog) w, JFileChooser.class) != null, 30);
		RunningProgram.onEdt(() -> {
			JFileChooser fileChooser = RunningProgram.find(chooser, JFileChooser.class);
			fileChooser.setSelectedFile(file);
			fileChooser.approveSelection();
			return null;
		});
	}
}
