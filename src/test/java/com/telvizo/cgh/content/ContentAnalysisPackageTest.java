package com.telvizo.cgh.content;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.StringWriter;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JFileChooser;

import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.jupiter.api.Test;

import com.telvizo.cgh.RunningProgram;
import com.telvizo.cgh.application.worker.WSetDefaultDesign;
import com.telvizo.cgh.apz.APZZipUtil;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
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

		importPackage(apz);

		// the package's log rows are the importer's last writes
		ContentDesignMenuTest.waitFor(() -> count("select count(*) from cyto_reference_samples where name = ?", "tbapzrs" + tag) == 1
				&& count("select count(*) from cyto_analysis_package_logs where zipname = ?", "tbpackage" + tag) == 2);
		assertEquals(1, count("select count(*) from cyto_tracks where name = ?", "tbapztr" + tag));
		assertEquals(1, count("select count(*) from cyto_reference_samples r join cyto_tracks t on t.id = r.track_id where r.name = ? and r.genotype_id = 'tbapzgrid" + tag + "'", "tbapzrs" + tag));
		assertEquals(2, count("select count(*) from cyto_analysis_package_logs where zipname = ?", "tbpackage" + tag));
	}

	/**
	 * A package's design with its analysis method, the design naming no genome build: the design is imported with the
	 * build its GEML file gives, its GEML zip lands in the common storage's CustomGEML folder (the GEML master update),
	 * each of its packs is mapped to the method with the latest FE protocol, and it, newer than a design of its AMADID
	 * imported before through Import > Design, becomes the AMADID's default (WSetDefaultDesign, without an error).
	 */
	@Test
	void aPackagedDesignIsImportedWithItsOwnBuildAndMappedToItsMethod() throws Exception {
		ContentImportTest.importTestGenomeBuild();
		String amadid = "997" + String.valueOf(1000 + System.nanoTime() % 1000).substring(1);
		String method = "APZM" + amadid;
		// shared, as the import makes a method it imports (the design mapping page lists the shared ones)
		java.lang.reflect.Method newMethod = Class.forName("com.telvizo.cgh.configure.DesignMappingPageTest")
				.getDeclaredMethod("sharedAnalysisMethod", String.class);
		newMethod.setAccessible(true);
		newMethod.invoke(null, method);
		String protocol = ContentImportTest.db().queryForObject("select coalesce(max(id), 999) + 1 from dna_protocol", Integer.class).toString();
		ContentImportTest.db().update("insert into dna_protocol (id, name, label, creationdate, ispermanent, isnotremovable) values (?, ?, ?, '01-Jan-26 10:00', 0, 0)",
				Integer.valueOf(protocol), "APZP" + amadid, "APZP" + amadid);
		File folder = Files.createTempDirectory("tbapzdesign").toFile();
		String geml = Files.readString(new File("../src/test/resources/workflow/test_design_999001.xml").toPath()).replace("999001", amadid);
		// an earlier design of the AMADID, imported through Import > Design
		File earlier = new File(folder, "earlier.xml");
		Files.writeString(earlier.toPath(), geml.replace("2024/01/15", "2023/01/15"));
		ContentImportTest.importDesignOfTestBuild(earlier);
		earlier.delete();
		Files.writeString(new File(folder, "design.xml").toPath(), geml);
		String designId = amadid + "_" + ContentImportTest.BUILD + "_20240115";
		Files.writeString(new File(folder, "Mapping.xml").toPath(), "<APZ><Mappings><Map_AM_Designs>"
				+ "<AM_Design design_name=\"" + designId + "\" analysis_method_name=\"" + method + "\">"
				+ "<Design specie=\"H. sapiens\">design.xml</Design><AnalysisMethod>method.xml</AnalysisMethod></AM_Design>"
				+ "</Map_AM_Designs></Mappings></APZ>");
		File apz = new File(Files.createTempDirectory("tbapzout").toFile(), "tbdesignpackage" + amadid + ".apz");
		assertTrue(APZZipUtil.zipFolder(folder.getPath(), apz.getPath()));
		File zip = new File(AbstractPersistenceType.getInstance().getCommonStorageLocation(), "CustomGEML/" + designId + ".zip");
		// what the worker that makes the package's design the default logs (only its errors)
		StringWriter setDefaultErrors = new StringWriter();
		WriterAppender appender = new WriterAppender(new SimpleLayout(), setDefaultErrors);
		Logger.getLogger(WSetDefaultDesign.class.getName()).addAppender(appender);
		try {
			importPackage(apz);
			// the package's log rows are the importer's last write
			ContentDesignMenuTest.waitFor(() -> count("select count(*) from cyto_analysis_package_logs where zipname = ?", "tbdesignpackage" + amadid) == 1);
			assertTrue(zip.length() > 0, zip + " not written");
			assertEquals(1, count("select count(*) from cyto_design_default_settings where id like ?", amadid + "X%"), "its GEML's one pack");
			assertEquals(ContentImportTest.BUILD, ContentImportTest.db().queryForObject("select genomebuild from cyto_designs where id = ?", String.class, designId));
			assertEquals(1, count("select count(*) from cyto_analysis_package_logs where zipname = ?", "tbdesignpackage" + amadid));
			assertEquals("", setDefaultErrors.toString());
			assertTrue(ContentDesignMenuTest.isDefault(designId));
			assertFalse(ContentDesignMenuTest.isDefault(amadid + "_" + ContentImportTest.BUILD + "_20230115"));
			java.util.Map<String, Object> mapping = ContentImportTest.db().queryForMap(
					"select analysismethod, protocolnames from cyto_design_default_settings where id = ?", amadid + "X_1_1");
			assertEquals(com.telvizo.cgh.application.framework.WorkSpace.getInstance().getWorkflows().getWorkflowByName(method).getId(),
					mapping.get("analysismethod"));
			assertEquals(protocol, mapping.get("protocolnames"));
		} finally {
			Logger.getLogger(WSetDefaultDesign.class.getName()).removeAppender(appender);
			ContentImportTest.db().update("delete from dna_protocol where id = ?", Integer.valueOf(protocol));
		}
	}

	/** Imports the package as Import > Analysis Package does, up to its summary. */
	static void importPackage(File apz) throws Exception {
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
	}

	static int count(String sql, String value) {
		return ContentImportTest.db().queryForObject(sql, Integer.class, value);
	}
}
