package com.telvizo.cgh.content;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import com.telvizo.cgh.RunningProgram;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.database.connection.NewDatabaseConnectionManager;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;

/**
 * Content tab imports: a genome build (refseq and cytoband files) through GenomeBuildImportDialog and a GEML
 * design through the design file chooser, the genome setter and the import summary, as the Content tab's
 * Import sub-menus open them.
 */
class ContentImportTest {

	static final String BUILD = RunningProgram.GENOME_BUILD;

	static File resource(String name) {
		return new File("../src/test/resources/content/" + name).getAbsoluteFile();
	}

	static JdbcTemplate db() {
		return NewDatabaseConnectionManager.getJDBCTemplate();
	}

	/** Imports the small test genome build once (the design import needs its chromosomes). */
	static synchronized void importTestGenomeBuild() throws Exception {
		RunningProgram.selectTab("Content");
		if (db().queryForObject("select count(*) from dna_genome_build_details where build_number = ?", Integer.class, BUILD) > 0) {
			return;
		}
		importGenomeBuild(BUILD, resource("tb_refseq.txt"));
	}

	/** Imports a genome build of the refseq file and the test cytobands through the Import > Genome Build dialog. */
	static void importGenomeBuild(String build, File refseq) throws Exception {
		importGenomeBuild(build, refseq, resource("tb_cytoband.txt"));
	}

	static void importGenomeBuild(String build, File refseq, File cytoband) throws Exception {
		assertTrue(RunningProgram.perform("IMPORT_GENOME_BUILD_DLG", null));
		JDialog dialog = RunningProgram.waitForDialog("5147", 30);
		JTextField[] fields = RunningProgram.onEdt(() -> textFields(dialog));
		RunningProgram.onEdt(() -> {
			fields[0].setText("H. sapiens");
			fields[1].setText(build);
			fields[2].setText(refseq.getPath());
			fields[3].setText(cytoband.getPath());
			return null;
		});
		RunningProgram.clickLater(RunningProgram.button(dialog, "5122"));
		for (int i = 0; i < 300 && db().queryForObject("select count(*) from dna_genome_build_details where build_number = ?",
				Integer.class, build) < 2; i++) {
			Thread.sleep(100);
		}
		closeIfShowing(dialog);
	}

	static JTextField[] textFields(JDialog dialog) {
		java.util.List<JTextField> list = new java.util.ArrayList<>();
		collect(dialog, list);
		return list.toArray(new JTextField[0]);
	}

	private static void collect(java.awt.Container c, java.util.List<JTextField> list) {
		for (java.awt.Component child : c.getComponents()) {
			if (child instanceof JTextField) {
				list.add((JTextField) child);
			} else if (child instanceof java.awt.Container) {
				collect((java.awt.Container) child, list);
			}
		}
	}

	static void closeIfShowing(Window window) throws Exception {
		RunningProgram.onEdt(() -> {
			if (window.isShowing()) {
				window.dispose();
			}
			return null;
		});
	}

	@Test
	void genomeBuildImportStoresChromosomesWithCytobandsAndGenes() throws Exception {
		importTestGenomeBuild();
		Map<String, Object> chr1 = db().queryForMap(
				"select max_chr, cent_start, cent_stop from dna_genome_build_details where build_number = ? and chr_name = 'chr1'", BUILD);
		assertEquals(9000000, chr1.get("max_chr"));
		assertEquals(2000000, chr1.get("cent_start"));
		String genes = db().queryForObject("select r.symbol from dna_genome_build_refseqinfo r join dna_genome_build_details d"
				+ " on d.refseq_id = r.id where d.build_number = ? and d.chr_name = 'chr1'", String.class, BUILD);
		assertTrue(genes.contains("GENEA") && genes.contains("GENEB"), genes);
	}

	@Test
	void everyGeneOfARefseqFileNotGroupedByChromosomeIsStored() throws Exception {
		RunningProgram.selectTab("Content");
		String build = "tbmix" + System.nanoTime() % 100000;
		File refseq = java.nio.file.Files.createTempFile("refseq", ".txt").toFile();
		java.nio.file.Files.writeString(refseq.toPath(), "GENEA\tchr1\t+\t1000\t5000\nGENEC\tchr2\t+\t4000000\t4200000\n"
				+ "GENEB\tchr1\t-\t5000000\t5100000\nGENED\tchr2\t-\t5000000\t5200000\n");
		try {
			importGenomeBuild(build, refseq);
			for (String[] chr : new String[][] { { "chr1", "GENEA", "GENEB" }, { "chr2", "GENEC", "GENED" } }) {
				String genes = db().queryForObject("select r.symbol from dna_genome_build_refseqinfo r join dna_genome_build_details d"
						+ " on d.refseq_id = r.id where d.build_number = ? and d.chr_name = ?", String.class, build, chr[0]);
				assertTrue(genes.contains(chr[1]) && genes.contains(chr[2]), chr[0] + ": " + genes);
			}
		} finally {
			for (String table : new String[] { "dna_genome_build_refseqinfo", "dna_genome_build_cytoband", "dna_genome_build_details", "dna_genome_build_master" }) {
				db().update("delete from " + table + " where build_number = ?", build);
			}
		}
	}

	@Test
	void aCytobandFileEndingWithABlankLineIsImported() throws Exception {
		RunningProgram.selectTab("Content");
		String build = "tbblank" + System.nanoTime() % 100000;
		File cytoband = java.nio.file.Files.createTempFile("cytoband", ".txt").toFile();
		java.nio.file.Files.writeString(cytoband.toPath(), java.nio.file.Files.readString(resource("tb_cytoband.txt").toPath()) + "\n");
		try {
			importGenomeBuild(build, resource("tb_refseq.txt"), cytoband);
			assertEquals(2, db().queryForObject("select count(*) from dna_genome_build_details where build_number = ?", Integer.class, build));
		} finally {
			for (String table : new String[] { "dna_genome_build_refseqinfo", "dna_genome_build_cytoband", "dna_genome_build_details", "dna_genome_build_master" }) {
				db().update("delete from " + table + " where build_number = ?", build);
			}
		}
	}

	@Test
	void gemlDesignImportStoresTheDesignAndItsProbes() throws Exception {
		importTestGenomeBuild();
		String designId = "099001_" + BUILD + "_20190501";
		db().update("delete from cyto_designs where id = ?", designId);
		db().update("delete from cyto_geml_master where design_name = ?", designId);
		WorkSpace.getInstance().getDesigns().remove(designId);
		File zip = new File(AbstractPersistenceType.getInstance().getCommonStorageLocation(), "CustomGEML/" + designId + ".zip");
		zip.delete();
		importDesignOfTestBuild(resource("tb_design.xml"));
		// the design's zip in the common storage's folder of imported designs
		assertTrue(zip.length() > 0, zip + " not written");

		Map<String, Object> design = db().queryForMap("select name, genomebuild, type, issnp from cyto_designs where id = ?", designId);
		assertEquals("099001", design.get("name"));
		assertEquals(BUILD, design.get("genomebuild"));
		assertEquals("cgh", design.get("type"));
		String probes = db().queryForObject("select ProbeName from cyto_design_data_cgh where designid = ? and chromosome = 'chr1'",
				String.class, designId);
		assertTrue(probes.contains("TB_P001") && probes.contains("TB_P003"), probes);
		assertTrue(db().queryForObject("select json_object_keys(ChrStartRow)::text from cyto_design_properties where designid = ? limit 1",
				String.class, designId).startsWith("chr"));
	}

	@Test
	void gemlDesignWhoseAmadidLineCrossesTheLastReadBlockIsStoredUnderItsAmadid() throws Exception {
		importTestGenomeBuild();
		String designId = "099002_" + BUILD + "_20190501";
		db().update("delete from cyto_designs where id = ?", designId);
		db().update("delete from cyto_geml_master where design_name = ?", designId);
		WorkSpace.getInstance().getDesigns().remove(designId);
		new File(AbstractPersistenceType.getInstance().getCommonStorageLocation(), "CustomGEML/" + designId + ".zip").delete();
		String design = java.nio.file.Files.readString(resource("tb_design.xml").toPath()).replace("099001", "099002");
		int amadid = design.indexOf("<other name=\"AMADID\"");
		String rest = design.substring(design.indexOf('\n', amadid) + 1);
		// a long design note after the AMADID line puts the line's start 2031 bytes before the end, so the tail's
		// last 2000-byte block begins inside its value
		String note = "<other name=\"description\" value=\"" + "x".repeat(2031 - 38 - rest.length() - 37) + "\"/>\n";
		File file = java.nio.file.Files.createTempFile("tb_design_long", ".xml").toFile();
		java.nio.file.Files.writeString(file.toPath(), design.substring(0, design.indexOf('\n', amadid) + 1) + note + rest);
		importDesignOfTestBuild(file);

		assertEquals("099002", db().queryForObject("select name from cyto_designs where id = ?", String.class, designId));
	}

	/** The test design's id, imported with the test genome build when missing. */
	static synchronized String ensureTestDesign() throws Exception {
		importTestGenomeBuild();
		String designId = "099001_" + BUILD + "_20190501";
		if (WorkSpace.getInstance().getDesigns().getDesignById(designId) == null) {
			importDesignOfTestBuild(resource("tb_design.xml"));
		}
		return designId;
	}

	/** Imports a design of the test build, which needs other builds than the default allowed (a Configure tab setting). */
	static void importDesignOfTestBuild(File file) throws Exception {
		Object settings = WorkSpace.getInstance().get(CytoWorkspaceKeys.COMMON_DEFAULT_SETTINGS);
		HashMap<Object, Object> map = settings instanceof HashMap ? (HashMap<Object, Object>) settings : new HashMap<>();
		Object allowed = map.put(CytoWorkspaceKeys.ALLOW_GENOME_BUILD_OTHER_THAN_DEFAULT, "true");
		WorkSpace.getInstance().set(CytoWorkspaceKeys.COMMON_DEFAULT_SETTINGS, map);
		try {
			importDesign(file);
		} finally {
			if (allowed == null) {
				map.remove(CytoWorkspaceKeys.ALLOW_GENOME_BUILD_OTHER_THAN_DEFAULT);
			} else {
				map.put(CytoWorkspaceKeys.ALLOW_GENOME_BUILD_OTHER_THAN_DEFAULT, allowed);
			}
			WorkSpace.getInstance().set(CytoWorkspaceKeys.COMMON_DEFAULT_SETTINGS, settings);
		}
	}

	/** Imports a GEML design file as the Content tab's Import > Design sub-menu does, up to the import summary. */
	static void importDesign(File file) throws Exception {
		assertTrue(RunningProgram.perform("OPEN_DESIGN_CHOOSER", null));
		Window chooserDialog = RunningProgram.waitForWindow(w -> w instanceof JDialog
				&& RunningProgram.find((JDialog) w, JFileChooser.class) != null, 30);
		JFileChooser chooser = RunningProgram.find((JDialog) chooserDialog, JFileChooser.class);
		RunningProgram.onEdt(() -> {
			chooser.setSelectedFiles(new File[] { file });
			chooser.approveSelection();
			return null;
		});
		JDialog setter = RunningProgram.waitForDialog("81578", 30);
		RunningProgram.clickLater(RunningProgram.button(setter, "81582"));
		JDialog summary = RunningProgram.waitForDialog("81294", 60);
		closeIfShowing(summary);
	}
}
