package com.telvizo.cgh.content;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JFileChooser;

import org.junit.jupiter.api.Test;

import com.telvizo.cgh.RunningProgram;
import com.telvizo.cgh.apz.APZZipUtil;
import com.telvizo.cgh.util.CGHDBUtil;

/**
 * Import > Analysis Package: a package (.apz made with the program's APZZipUtil) holding a reference sample whose
 * track comes in the package and whose genotype reference exists already imports the track, creates the reference
 * sample and logs the import.
 */
class ContentAnalysisPackageTest {

	@Test
	void aPackagedReferenceSampleIsImportedWithItsTrack() throws Exception {
		ContentImportTest.importTestGenomeBuild();
		String tag = String.valueOf(System.nanoTime() % 1000000);
		ContentImportTest.db().update("insert into cyto_genotype_reference (id, name, userid, genomebuild, headerinfo) values (?, ?, ?, ?, '{}')",
				"tbapzgrid" + tag, "tbapzgr" + tag, CGHDBUtil.getPersonIdForCurrentUser(), ContentImportTest.BUILD);
		File folder = Files.createTempDirectory("tbapz").toFile();
		Files.copy(ContentImportTest.resource("tb_track.bed").toPath(), new File(folder, "track.bed").toPath());
		Files.writeString(new File(folder, "Mapping.xml").toPath(), "<APZ><Mappings><Map_ReferenceSamples>"
				+ "<ReferenceSample reference_sample_name=\"tbapzrs" + tag + "\" genotype_name=\"tbapzgr" + tag + "\" track_name=\"tbapztr" + tag + "\">"
				+ "<Track specie=\"H. sapiens\" genomebuild=\"" + ContentImportTest.BUILD + "\" color=\"-16776961\">track.bed</Track>"
				+ "<GenotypeReference>genotype.txt</GenotypeReference></ReferenceSample></Map_ReferenceSamples></Mappings></APZ>");
		File apz = new File(Files.createTempDirectory("tbapzout").toFile(), "tbpackage" + tag + ".apz");
		assertTrue(APZZipUtil.zipFolder(folder.getPath(), apz.getPath()));

		assertTrue(RunningProgram.perform("IMPORT_ANALYSIS_PACKAGE_DLG", null));
		JDialog chooserDialog = (JDialog) RunningProgram.waitForWindow(w -> w instanceof JDialog
				&& RunningProgram.find((JDialog) w, JFileChooser.class) != null, 30);
		RunningProgram.onEdt(() -> {
			JFileChooser chooser = RunningProgram.find(chooserDialog, JFileChooser.class);
			chooser.setSelectedFile(apz);
			chooser.approveSelection();
			return null;
		});
		JDialog summary = RunningProgram.waitForDialog("32270", 60);
		RunningProgram.clickLater(RunningProgram.button(summary, "6129"));

		ContentDesignMenuTest.waitFor(() -> count("select count(*) from cyto_reference_samples where name = ?", "tbapzrs" + tag) == 1);
		assertEquals(1, count("select count(*) from cyto_tracks where name = ?", "tbapztr" + tag));
		assertEquals(1, count("select count(*) from cyto_reference_samples r join cyto_tracks t on t.id = r.track_id where r.name = ? and r.genotype_id = 'tbapzgrid" + tag + "'", "tbapzrs" + tag));
		assertEquals(2, count("select count(*) from cyto_analysis_package_logs where zipname = ?", "tbpackage" + tag));
	}

	static int count(String sql, String value) {
		return ContentImportTest.db().queryForObject(sql, Integer.class, value);
	}
}
