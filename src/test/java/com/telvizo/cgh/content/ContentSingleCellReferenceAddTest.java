package com.telvizo.cgh.content;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.telvizo.cgh.RunningProgram;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.worker.WImportExternalReferenceFEFile;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PGSQLSingleCellExternalReferenceDAO;
import com.telvizo.cgh.dal.persistence.PGSQLSingleCellSaveExternalReferenceParameters;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;

/**
 * A single-cell reference is added from the FE file of a workflow run's job (WImportExternalReferenceFEFile, run
 * as the run's own process runs it, with the run's job in the workspace): the reference its run was submitted
 * with (SAVE_EXTERNAL_REF_DETAILS) is saved with the design and header of its FE file and the file is kept in
 * common storage; a second run under the same name saves nothing.
 */
class ContentSingleCellReferenceAddTest {

	@Test
	void aRunsSingleCellReferenceIsSavedFromItsFEFileOnce() throws Exception {
		RunningProgram.start();
		String tag = String.valueOf(System.nanoTime() % 1000000);
		String gdn = "tbscgdn" + tag, name = "tbscadd" + tag, job = "tbscjob" + tag;
		File fe = new File(Files.createTempDirectory("tbscref").toFile(), "array.txt");
		Files.writeString(fe.toPath(), String.join("\n", "TYPE\ttext\ttext", "FEPARAMS\tGrid_Name\tFeatureExtractor_Barcode",
				"DATA\t999001_D_F_20240115\t2999001100001", "*", "TYPE\tinteger\tfloat", "STATS\tIsGoodGrid\tMetric_g_BGNoise",
				"DATA\t1\t4.5", "*", "TYPE\tinteger\tfloat", "FEATURES\tFeatureNum\tLogRatio", "DATA\t1\t0.01", ""));
		ContentImportTest.db().update("insert into cyto_workflow_job (workflowid, name, status, other_settings) values (?, ?, 2, cast(? as jsonb))",
				job, job, "{\"GLOBAL_DISPLAY_NAME\":\"" + gdn + "\"}");
		PGSQLSingleCellSaveExternalReferenceParameters submitted = new PGSQLSingleCellSaveExternalReferenceParameters();
		submitted.setParameterId("tbscpar" + tag);
		submitted.setReferenceName(name);
		submitted.setReferenceNumber("1");
		submitted.setChannelName("red");
		submitted.setSavedBy("tbuser");
		submitted.setGlobalDisplayName(gdn);
		submitted.setBarcode("2999001100001");
		submitted.setReferenceFilePath(fe.getPath());
		new PGSQLSingleCellExternalReferenceDAO().setValue(null, "SAVE_EXTERNAL_REF_DETAILS", submitted, null);

		Object before = WorkSpace.getInstance().get(30152);
		try {
			WorkSpace.getInstance().set(30152, job);
			assertTrue(new WImportExternalReferenceFEFile().doJob());
			Map<String, Object> saved = ContentImportTest.db().queryForMap(
					"select reference_id, amaded, design_id, array_position, channel_name, saved_by, global_display_name, header::text as header, reference_file_path from cyto_single_cell_external_reference where name = ?", name);
			assertEquals("999001", saved.get("amaded"));
			assertEquals("999001_D_F_20240115", saved.get("design_id"));
			assertEquals("1", saved.get("array_position"));
			assertEquals("red", saved.get("channel_name"));
			assertEquals(gdn, saved.get("global_display_name"));
			assertTrue(saved.get("header").toString().contains("\"is_GOOD_GRID\":1") && saved.get("header").toString().contains("\"g_BG_NOISE\":4.5"), saved.get("header").toString());
			String id = saved.get("reference_id").toString();
			File kept = new File(AbstractPersistenceType.getInstance().getCommonStoragePathFromNewDB() + "SingleCellRef/" + id + "/" + id + ".txt");
			assertEquals(Files.readString(fe.toPath()), Files.readString(kept.toPath()));
			assertEquals(0, ContentReferencesTest.count("cyto_single_cell_external_reference_temp", "name", name));

			// the same name submitted again is not saved twice
			new PGSQLSingleCellExternalReferenceDAO().setValue(null, "SAVE_EXTERNAL_REF_DETAILS", submitted, null);
			assertTrue(new WImportExternalReferenceFEFile().doJob());
			assertEquals(1, ContentReferencesTest.count("cyto_single_cell_external_reference", "name", name));
		} finally {
			WorkSpace.getInstance().set(30152, before);
			ContentImportTest.db().update("delete from cyto_single_cell_external_reference_temp where name = ?", name);
			ContentImportTest.db().update("delete from cyto_single_cell_external_reference where name = ?", name);
			ContentImportTest.db().update("delete from cyto_workflow_job where workflowid = ?", job);
		}
	}

	@Test
	void anIVFRunsReferenceNumberPicksItsOwnFEFileNotOneEndingInMoreDigits() throws Exception {
		RunningProgram.start();
		String tag = String.valueOf(System.nanoTime() % 1000000);
		String gdn = "tbscgdn" + tag, name = "tbscivf" + tag, job = "tbscjob" + tag, img = "tbscimg" + tag;
		File dir = Files.createTempDirectory("tbscivf").toFile();
		Files.writeString(new File(dir, img + "_1_13.txt").toPath(), feFile("999013_D_F_20240115"));
		ContentImportTest.db().update("insert into cyto_workflow_job (workflowid, name, status, other_settings) values (?, ?, 2, cast(? as jsonb))",
				job, job, "{\"GLOBAL_DISPLAY_NAME\":\"" + gdn + "\"}");
		PGSQLSingleCellSaveExternalReferenceParameters submitted = new PGSQLSingleCellSaveExternalReferenceParameters();
		submitted.setParameterId("tbscpar" + tag);
		submitted.setReferenceName(name);
		submitted.setReferenceNumber("3");
		submitted.setChannelName("red");
		submitted.setSavedBy("tbuser");
		submitted.setGlobalDisplayName(gdn);
		submitted.setBarcode("2999003100001");
		submitted.setTiffImage(true);
		submitted.setTiffImageName(img);
		new PGSQLSingleCellExternalReferenceDAO().setValue(null, "SAVE_EXTERNAL_REF_DETAILS", submitted, null);

		WorkSpace ws = WorkSpace.getInstance();
		Object jobBefore = ws.get(30152), dirBefore = ws.get(30274), ivfBefore = ws.get(CytoWorkspaceKeys.IS_IVF_SAMPLE);
		try {
			ws.set(30152, job);
			ws.set(30274, dir.getPath());
			ws.set(CytoWorkspaceKeys.IS_IVF_SAMPLE, true);
			// reference 3 has no file of its own yet: the file of reference 13 is not taken for it
			assertTrue(new WImportExternalReferenceFEFile().doJob());
			assertEquals(0, ContentReferencesTest.count("cyto_single_cell_external_reference", "name", name));

			Files.writeString(new File(dir, img + "_1_3.txt").toPath(), feFile("999003_D_F_20240115"));
			assertTrue(new WImportExternalReferenceFEFile().doJob());
			assertEquals("999003_D_F_20240115", ContentImportTest.db().queryForObject(
					"select design_id from cyto_single_cell_external_reference where name = ?", String.class, name));
		} finally {
			ws.set(30152, jobBefore);
			ws.set(30274, dirBefore);
			ws.set(CytoWorkspaceKeys.IS_IVF_SAMPLE, ivfBefore);
			ContentImportTest.db().update("delete from cyto_single_cell_external_reference_temp where name = ?", name);
			ContentImportTest.db().update("delete from cyto_single_cell_external_reference where name = ?", name);
			ContentImportTest.db().update("delete from cyto_workflow_job where workflowid = ?", job);
		}
	}

	private static String feFile(String design) {
		return String.join("\n", "TYPE\ttext\ttext", "FEPARAMS\tGrid_Name\tFeatureExtractor_Barcode",
				"DATA\t" + design + "\t2999003100001", "*", "TYPE\tinteger\tfloat", "STATS\tIsGoodGrid\tMetric_g_BGNoise",
				"DATA\t1\t4.5", "*", "TYPE\tinteger\tfloat", "FEATURES\tFeatureNum\tLogRatio", "DATA\t1\t0.01", "");
	}
}
