package com.telvizo.cyto.ui.review;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JComboBox;
import javax.swing.JDialog;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;
import com.telvizo.cgh.RunningProgram;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.cgh.dal.entity.CytoReportTemplateDetails;
import com.telvizo.cgh.dal.entity.LiteCytoReportTemplate;
import com.telvizo.cgh.dal.entity.Record;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;

/** Reports and sign-off from the triage window, and the custom partner's upload after sign off. */
class TriageReportsTest {

	/** Performs a command on its own thread, as a control does, so that a message it shows does not block the test. */
	static Thread performLater(String command) {
		Thread thread = new Thread(() -> {
			try {
				RunningProgram.perform(command, null);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		thread.start();
		return thread;
	}

	/** The custom partner details as the user settings keep them (JSON of CustomPartnerEntity). */
	static String partnerDetails(String siteURL) {
		return "{\"customPartnerName\":\"Partner lab\",\"toSaveLocally\":true,\"toUploadToPartner\":true,\"siteURL\":\"" + siteURL
				+ "\",\"useAPITokenAuth\":true,\"apiTokenString\":\"token-22\",\"storagePath\":\""
				+ new File(System.getProperty("java.io.tmpdir"), "partner-zips").getPath() + "\"}";
	}

	/** The text of a PDF file. */
	static String pdfText(File pdf) throws Exception {
		for (int i = 0;; i++) {
			try (PDDocument document = Loader.loadPDF(pdf)) {
				return new PDFTextStripper().getText(document);
			} catch (java.io.IOException stillBeingWritten) {
				if (i == 100) {
					throw stillBeingWritten;
				}
				Thread.sleep(300);
			}
		}
	}

	@SuppressWarnings("unchecked")
	static List<LiteCytoReportTemplate> templates() throws Exception {
		return (List<LiteCytoReportTemplate>) PersistenceManager.getReference().getValue("CytoReportTemplate", "CytoReportTemplate",
				"All", null);
	}

	/**
	 * A report template of the sample information (array ID and name) and the interval table: the one the Configure
	 * tab's wizard makes (ReportTemplatesPageTest), with those sections, saved as the wizard saves it. Returns its id.
	 */
	static synchronized String reportTemplate() throws Exception {
		String name = "Intervals and sample";
		for (LiteCytoReportTemplate template : templates()) {
			if (name.equals(template.getName())) {
				return template.getId();
			}
		}
		if (templates().isEmpty()) {
			Class<?> page = Class.forName("com.telvizo.cgh.configure.ReportTemplatesPageTest");
			java.lang.reflect.Constructor<?> constructor = page.getDeclaredConstructor();
			constructor.setAccessible(true);
			java.lang.reflect.Method make = page.getDeclaredMethod("aTemplateMadeWithTheWizardIsSavedAndListedAgain");
			make.setAccessible(true);
			make.invoke(constructor.newInstance());
		}
		List<LiteCytoReportTemplate> templates = templates();
		LiteCytoReportTemplate template = templates.get(0);
		template.setId(CGHUtil.getUniqueId(template));
		template.setName(name);
		template.getCytoReportTemplateMapping().setSectionOrder(new ArrayList<String>(Arrays.asList("SMPL_INFO", "TBL_VIEW")));
		CytoReportTemplateDetails details = template.getCytoReportTemplateMapping().getCytoReportTemplateDetails();
		details.setSampleInformationSelected(true);
		details.setSampleInformation(new ArrayList<LiteCytoReportTemplate.SampleInfo>(Arrays.asList(
				new LiteCytoReportTemplate.SampleInfo("Array ID", "Array ID", "MicroArrayAttribute"),
				new LiteCytoReportTemplate.SampleInfo("Sample", "Global Display Name", "MicroArrayAttribute"))));
		details.setTableViewSelected(true);
		details.setShowAllChromosomesWithAberrationsSelected(true);
		details.setChromosomeColumnSelected(true);
		details.setStartStopColumnSelected(true);
		details.setCytobandColumnSelected(true);
		details.setAmpDelColumnSelected(true);
		PersistenceManager.getReference().setValue("CytoReportTemplate", template.getId(), "cytoReportTemplate", template, "Add");
		return template.getId();
	}

	/** The test design's array mapped to the default analysis method and the sample and intervals template (its page). */
	static void mapTestDesignToTheTemplate() throws Exception {
		ReviewTabTest.importTestDesign();
		mapToTheTemplate(ReviewTabTest.DESIGN.split("_")[0]);
	}

	/** The array of the design (its order number) mapped to the default analysis method and the sample and intervals template. */
	static void mapToTheTemplate(String amadid) throws Exception {
		reportTemplate();
		java.lang.reflect.Method map = Class.forName("com.telvizo.cgh.configure.DesignMappingPageTest").getDeclaredMethod("mapDesign",
				String.class, String.class, String.class);
		map.setAccessible(true);
		map.invoke(null, amadid, "Default Analysis Method - CGH v2", "Intervals and sample");
	}

	/**
	 * Records of the test design, saved as the workflow run saves them, each with its array (named by the sample)
	 * in the program's array cache, as the array import leaves it.
	 */
	static List<Record> recordsWithArrays(String name, int count) throws Exception {
		List<Record> records = ReviewTabTest.analyzedRecords(name, count);
		for (Record record : records) {
			com.telvizo.cgh.dal.entity.MicroArray array = new com.telvizo.cgh.dal.entity.MicroArray();
			array.setId(record.getArrayID());
			array.setName("Sample " + record.getArrayID());
			array.setDesignID(ReviewTabTest.DESIGN);
			array.setCghVersion("5.3");
			array.setBarCode("253900100001_1_1");
			WorkSpace.getInstance().getMicroArrays().checkNPutMA_InCacheOnly(array);
		}
		return records;
	}

	/**
	 * A run record's design mapped on the design mapping page to a report template: the record's Reports and Sign Off
	 * dialogs start on that template (the page keys the design's one array by its slot, _1_1, as they look it up).
	 */
	@Test
	void reportsAndSignOffOfARunRecordStartOnTheTemplateItsDesignIsMappedTo() throws Exception {
		String id = WorkflowRecordsTriageTest.theRunsRecords().get(0);
		mapToTheTemplate(TriageJobsTest.db().queryForObject("select designid from cyto_records where recordid = ?", String.class, id)
				.split("_")[0]);
		StackedTriageView view = ReviewTabTest.openInTriage(List.of(new com.telvizo.cgh.dal.entity.AberrationRecord(id)));
		try {
			for (String[] item : new String[][] { { "mReports", "81229" }, { "mStatus", "31542" } }) {
				TriageJobsTest.clickMenuItem(view, item[0], item[1]);
				JDialog dialog = RunningProgram.waitForDialog("81289", 20);
				Object chosen = RunningProgram.onEdt(() -> RunningProgram.find(dialog, JComboBox.class).getSelectedItem());
				RunningProgram.onEdt(() -> {
					RunningProgram.button(dialog, "31526").doClick();
					return null;
				});
				assertEquals("Intervals and sample", chosen, item[1]);
			}
		} finally {
			ReviewTabTest.closeTriage();
		}
	}

	/** The text of the intermediate cytogenetic report (Reports → Cyto Report) of the record, with the sample and intervals template. */
	static String cytoReportText(Record record) throws Exception {
		File pdf = new File("temp" + File.separator + "Intermediate Cyto Report",
				record.getRecordId().replace("AberrationRecord", "CytoReport") + ".pdf");
		pdf.delete();
		StackedTriageView view = ReviewTabTest.openInTriage(List.of(record));
		try {
			TriageJobsTest.clickMenuItem(view, "mReports", "81229");
			JDialog dialog = RunningProgram.waitForDialog("81289", 20);
			TriageJobsTest.choose(dialog, "Intervals and sample");
			RunningProgram.clickLater(RunningProgram.button(dialog, "81289"));
			// a record not signed off gets an intermediate report: the program says so first
			assertTrue(RunningProgram.answerMessage("84090", "OK", 20).contains("84090"));
			for (int i = 0; i < 200 && pdf.length() == 0; i++) {
				Thread.sleep(300);
			}
			assertTrue(pdf.length() > 0, pdf + " not written");
			return pdfText(pdf);
		} finally {
			ReviewTabTest.closeTriage();
		}
	}

	@Test
	void cytoReportOfARecordHoldsItsSampleNameAndIntervals() throws Exception {
		mapTestDesignToTheTemplate();
		Record record = recordsWithArrays("array-cytoreport", 1).get(0);
		String text = cytoReportText(record);
		assertTrue(text.contains("Sample " + record.getArrayID()), text);
		assertTrue(text.contains("4,000,000") || text.contains("4000000"), text);
		// its interval table: the gain and the loss named by their kind, under the column titles the code gives
		assertTrue(text.contains("Gain") && text.contains("Loss") && !text.contains("Amplification"), text);
		assertTrue(text.contains("Start-Stop(bp)") && text.contains("Cytoband") && !text.contains("Size(kb)"), text);
	}

	/** Configure → Reports, the template's Edit: its interval table's Size column ticked and Cytoband not, or the other way round. */
	static void tickSizeNotCytoband(boolean size) throws Exception {
		editTemplate(wizard -> {
			javax.swing.AbstractButton sizeBox = RunningProgram.button(wizard, "81752"), cytobandBox = RunningProgram.button(wizard, "80050");
			if (sizeBox.isSelected() != size) {
				sizeBox.doClick();
			}
			if (cytobandBox.isSelected() == size) {
				cytobandBox.doClick();
			}
		});
	}

	/** Configure → Reports, the template's Edit: its Lock PDF ticked or not. */
	static void tickLockPdf(boolean lock) throws Exception {
		editTemplate(wizard -> {
			javax.swing.AbstractButton lockBox = RunningProgram.button(wizard, "84200");
			if (lockBox.isSelected() != lock) {
				lockBox.doClick();
			}
		});
	}

	/** Configure → Reports, the sample and intervals template's Edit: the change made in its wizard, then Finish. */
	static void editTemplate(java.util.function.Consumer<JDialog> change) throws Exception {
		RunningProgram.selectTab("Configure");
		RunningProgram.selectSubMenu("sub_notes");
		RunningProgram.selectSubMenu("sub_reports");
		RunningProgram.view("view_Reports");
		javax.swing.JTable table = WorkSpace.getInstance().getCytoReportTemplateTable();
		// the row's edit button, clicked in the event that starts the cell's editor (a reload of the table ends the editing)
		javax.swing.SwingUtilities.invokeLater(() -> {
			for (int row = 0; row < table.getRowCount(); row++) {
				if ("Intervals and sample".equals(table.getValueAt(row, 1)) && table.editCellAt(row, 4)) {
					RunningProgram.button((java.awt.Container) table.getEditorComponent(), "81634").doClick();
					return;
				}
			}
		});
		JDialog wizard = RunningProgram.waitForDialog("80113", 30);
		RunningProgram.onEdt(() -> {
			change.accept(wizard);
			for (int step = 0; step < 5 && RunningProgram.button(wizard, "80114") == null; step++) {
				RunningProgram.button(wizard, "Next >").doClick();
			}
			return null;
		});
		RunningProgram.clickLater(RunningProgram.button(wizard, "80114"));
		TriageJobsTest.waitFor(() -> !wizard.isShowing());
	}

	@Test
	void cytoReportsIntervalTableHasTheSizeColumnTheTemplatePageTicksAndNoCytobandColumn() throws Exception {
		mapTestDesignToTheTemplate();
		tickSizeNotCytoband(true);
		try {
			String text = cytoReportText(recordsWithArrays("array-sizecolumn", 1).get(0));
			assertTrue(text.contains("Size(kb)") && !text.contains("Cytoband"), text);
		} finally {
			tickSizeNotCytoband(false);
			WorkSpace.getInstance().remove(CytoWorkspaceKeys.CYTO_TEMPLATE_TEMPORARY_SETTINGS);
		}
	}

	/** The record's workflow job, analysis settings and interval report, as its workflow run saves them; returns its signed-off folder. */
	static File signOffInput(Record record) throws Exception {
		// the record's workflow job and the interval report its run made, as the workflow run saves them
		com.telvizo.cgh.dal.entity.WorkflowJob job = new com.telvizo.cgh.dal.entity.WorkflowJob();
		job.setJobId(record.getWorkflowJobId());
		job.setName("Sign off job " + record.getRecordId());
		job.setMicroArrayId(record.getArrayID());
		job.setStartTime(new java.util.Date());
		job.setStatus(3);
		PersistenceManager.getReference().setValue("WorkflowStatus", "", "", job, null);
		// its analysis settings as the interval worker writes them (algorithm name: (setting=value, ...))
		com.telvizo.cgh.dal.entity.RecordAnalysisSettings settings = new com.telvizo.cgh.dal.entity.RecordAnalysisSettings();
		settings.setMethodName("Method " + record.getAnalysisMethodId());
		settings.setAlogorithm("ADM-2:(Threshold=6.0)");
		settings.setLohStatus("OFF");
		settings.setSnpCNStatus("OFF");
		settings.setCalculatePloidyScoreStatus("OFF");
		settings.setIntraArrayReplicatesStatus("OFF");
		settings.setCentralizationStatus("OFF");
		settings.setGcCorrectionStatus("OFF");
		settings.setDiploidCentralizationStatus("OFF");
		settings.setFuzzyZeroStatus("OFF");
		settings.setGenomicBoundry("OFF");
		com.telvizo.cgh.dal.entity.RecordAnalysisFilterDetails none = new com.telvizo.cgh.dal.entity.RecordAnalysisFilterDetails();
		settings.setDesignFilterDetails(none);
		settings.setAberrationFilterDetails(none);
		settings.setCghGenomicFilterDetails(none);
		settings.setLohFilterDetails(none);
		settings.setLohGenomicFilterDetails(none);
		settings.setArrayFilterDetails(none);
		settings.setFeatureFilterDetails(none);
		settings.setMetricSetFilterDetails(none);
		PersistenceManager.getReference().setValue("Record", record.getRecordId(), "Normalization", new Object[] { record.getRecordId(),
				com.telvizo.cgh.util.JSONUtil.convertObjectToJSON(new com.telvizo.cgh.dal.entity.RecordNormalization()),
				com.telvizo.cgh.util.JSONUtil.convertObjectToJSON(new com.telvizo.cgh.dal.entity.RecordQCMetrics()),
				com.telvizo.cgh.util.JSONUtil.convertObjectToJSON(settings) }, null);
		record.getProperties().put("IS_CGH_ABERRATION_REPORT_GENERATED", "true");
		record.getProperties().put("REPORT_TYPE", "intervalBased");
		AbstractPersistenceType.getInstance().updateRecordProperties(record);
		return new File(CGHUtil.getSignedOffReportDirectory(), job.getName());
	}

	/** The cytogenetic report lets the reader copy and edit it, unless the template's Lock PDF is ticked. */
	@Test
	void cytoReportIsLockedOnlyWhenTheTemplateLocksThePdf() throws Exception {
		mapTestDesignToTheTemplate();
		try {
			for (boolean lock : new boolean[] { false, true }) {
				tickLockPdf(lock);
				Record record = recordsWithArrays("array-lockpdf", 1).get(0);
				cytoReportText(record);
				File pdf = new File("temp" + File.separator + "Intermediate Cyto Report",
						record.getRecordId().replace("AberrationRecord", "CytoReport") + ".pdf");
				try (PDDocument document = Loader.loadPDF(pdf)) {
					// the permissions the file grants a reader (its encryption's P entry), whatever password opens it
					AccessPermission permission = document.getEncryption() == null ? AccessPermission.getOwnerAccessPermission()
							: new AccessPermission(document.getEncryption().getPermissions());
					assertEquals(!lock, permission.canExtractContent(), "copy, lock " + lock);
					assertEquals(!lock, permission.canModify(), "edit, lock " + lock);
				}
			}
		} finally {
			tickLockPdf(false);
			WorkSpace.getInstance().remove(CytoWorkspaceKeys.CYTO_TEMPLATE_TEMPORARY_SETTINGS);
		}
	}

	@Test
	void signOffSetsTheRecordsStatusAndWritesItsReportAndSummaries() throws Exception {
		mapTestDesignToTheTemplate();
		List<Record> records = recordsWithArrays("array-signoff", 1);
		Record record = records.get(0);
		File folder = signOffInput(record);
		// no template is being edited (the Configure tab's template wizard keeps its last one, which sign off would use)
		WorkSpace.getInstance().remove(CytoWorkspaceKeys.CYTO_TEMPLATE_TEMPORARY_SETTINGS);
		StackedTriageView view = ReviewTabTest.openInTriage(records);
		try {
			TriageJobsTest.clickMenuItem(view, "mStatus", "31542");
			JDialog dialog = RunningProgram.waitForDialog("81289", 20);
			TriageJobsTest.choose(dialog, "Intervals and sample");
			RunningProgram.onEdt(() -> {
				RunningProgram.find(dialog, javax.swing.JTextArea.class).setText("Signed off by the test");
				return null;
			});
			RunningProgram.clickLater(RunningProgram.button(dialog, "81289"));
			assertTrue(RunningProgram.answerMessage("84053", "OK", 60).contains("84053"));
			String id = record.getRecordId();
			TriageJobsTest.waitFor(() -> TriageJobsTest.count("select state from cyto_records where recordid = ?", id) == 4);
			assertEquals(4, TriageJobsTest.count("select state from cyto_records where recordid = ?", id));
			assertEquals("Signed off by the test", TriageJobsTest.db().queryForObject(
					"select properties ->> 'SIGNED_OFF_COMMENTS' from cyto_record_subresults where recordid = ?", String.class, id));
			// the signed-off report and the summaries are written to the job's signed-off folder
			File summary = new File(folder, "IntervalBasedReport_Signed Off.xls");
			File attributes = new File(folder, "Sample_Attributes.properties");
			TriageJobsTest.waitFor(() -> summary.length() > 0 && attributes.length() > 0);
			String written = new String(Files.readAllBytes(summary.toPath()), StandardCharsets.UTF_8).replace(",", "");
			assertTrue(written.contains("4000000") && written.contains("6000100"), written);
			File[] pdfs = folder.listFiles((dir, name) -> name.endsWith("_Signed Off.pdf"));
			assertEquals(1, pdfs.length, Arrays.toString(folder.list()));
			assertTrue(pdfText(pdfs[0]).contains("Sample " + record.getArrayID()));
		} finally {
			ReviewTabTest.closeTriage();
		}
	}

	/** Sign off of two records at once (the dialog's multiple records choice), where the display has no system tray. */
	@Test
	void signOffOfTwoRecordsAtOnceSignsOffBothWithTheirReports() throws Exception {
		mapTestDesignToTheTemplate();
		List<Record> records = recordsWithArrays("array-signoff-two", 2);
		for (Record record : records) {
			signOffInput(record);
		}
		WorkSpace.getInstance().remove(CytoWorkspaceKeys.CYTO_TEMPLATE_TEMPORARY_SETTINGS);
		StackedTriageView view = ReviewTabTest.openInTriage(records);
		try {
			TriageJobsTest.clickMenuItem(view, "mStatus", "31542");
			JDialog dialog = RunningProgram.waitForDialog("81289", 20);
			RunningProgram.onEdt(() -> {
				RunningProgram.button(dialog, "84032").doClick();
				return null;
			});
			RunningProgram.clickLater(RunningProgram.button(dialog, "81289"));
			assertTrue(RunningProgram.answerMessage("84053", "OK", 60).contains("84053"));
			for (Record record : records) {
				String id = record.getRecordId();
				String sql = "select properties ->> 'SIGN_OFF_RECORD_PATH' from cyto_record_subresults where recordid = ?";
				// writing the two reports can take longer than the usual 10 s on a busy machine
				TriageJobsTest.waitFor(() -> TriageJobsTest.db().queryForObject(sql, String.class, id) != null, 60);
				String pdf = TriageJobsTest.db().queryForObject(sql, String.class, id);
				assertEquals(4, TriageJobsTest.count("select state from cyto_records where recordid = ?", id), id);
				assertTrue(pdf != null && pdfText(new File(pdf)).contains("Sample " + record.getArrayID()), id + ": " + pdf);
			}
		} finally {
			ReviewTabTest.closeTriage();
		}
	}

	@Test
	void iscnOfARecordNamesItsIntervals() throws Exception {
		List<Record> records = recordsWithArrays("array-iscn", 1);
		StackedTriageView view = ReviewTabTest.openInTriage(records);
		try {
			TriageJobsTest.clickMenuItem(view, "mReports", "81230");
			JDialog dialog = RunningProgram.waitForDialog("80839", 20);
			String iscn = String.join(" ", RunningProgram.onEdt(() -> RunningProgram.texts(dialog))).replace(",", "");
			RunningProgram.clickLater(RunningProgram.button(dialog, "31529"));
			assertTrue(iscn.contains("1000_3100") && iscn.contains("4000000_6000100"), iscn);
		} finally {
			ReviewTabTest.closeTriage();
		}
	}

	/** ISCN notes longer than 500 characters, saved when the dialog is closed, are refused as Save refuses them. */
	@Test
	void iscnNotesOverTheLimitAreNotSavedOnClose() throws Exception {
		List<Record> records = recordsWithArrays("array-iscn-notes", 1);
		String id = records.get(0).getRecordId();
		StackedTriageView view = ReviewTabTest.openInTriage(records);
		try {
			TriageJobsTest.perform(view, "CHECK_OUT_MULTISAMPLE_TRIAGE_RECORD");
			TriageJobsTest.waitFor(() -> TriageJobsTest.count("select state from cyto_records where recordid = ?", id) == 2);
			TriageJobsTest.clickMenuItem(view, "mReports", "81230");
			JDialog dialog = RunningProgram.waitForDialog("80839", 20);
			RunningProgram.onEdt(() -> {
				javax.swing.JTextArea notes = (javax.swing.JTextArea) RunningProgram.find(dialog,
						c -> c instanceof javax.swing.JTextArea && ((javax.swing.JTextArea) c).isEditable());
				notes.setText("n".repeat(501));
				notes.dispatchEvent(new java.awt.event.KeyEvent(notes, java.awt.event.KeyEvent.KEY_RELEASED, 0, 0, java.awt.event.KeyEvent.VK_N, 'n'));
				return null;
			});
			RunningProgram.clickLater(RunningProgram.button(dialog, "31529"));
			RunningProgram.answerMessage("80846", "Yes", 20);
			assertTrue(RunningProgram.answerMessage("80972", "OK", 20).contains("80972"));
			assertEquals(null, TriageJobsTest.db().queryForObject(
					"select properties ->> 'ISCNUserNotes' from cyto_record_subresults where recordid = ?", String.class, id));
		} finally {
			ReviewTabTest.closeTriage();
		}
	}

	@Test
	void intervalTableExportsToTheChosenTextFile() throws Exception {
		List<Record> records = recordsWithArrays("array-export", 1);
		File out = new File(System.getProperty("java.io.tmpdir"), "intervals-" + records.get(0).getRecordId() + ".txt");
		out.delete();
		StackedTriageView view = ReviewTabTest.openInTriage(records);
		try {
			javax.swing.AbstractButton export = RunningProgram.onEdt(() -> (javax.swing.AbstractButton) RunningProgram.find(
					view.getFrameInstance().getContentPane(), c -> c instanceof javax.swing.AbstractButton
							&& ((javax.swing.AbstractButton) c).getAction() != null
							&& "Export Interval Table".equals(((javax.swing.AbstractButton) c).getAction().getValue("Name"))));
			RunningProgram.clickLater(export);
			JDialog chooser = (JDialog) RunningProgram.waitForWindow(w -> w instanceof JDialog
					&& RunningProgram.find((JDialog) w, javax.swing.JFileChooser.class) != null, 20);
			RunningProgram.onEdt(() -> {
				javax.swing.JFileChooser fileChooser = RunningProgram.find(chooser, javax.swing.JFileChooser.class);
				fileChooser.setSelectedFile(new File(out.getPath().replace(".txt", "")));
				fileChooser.approveSelection();
				return null;
			});
			TriageJobsTest.waitFor(() -> out.length() > 0);
			// the export writes the file on the event thread, from its title to its last row
			RunningProgram.onEdt(() -> null);
			String text = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8).replace(",", "");
			assertTrue(text.contains("4000000") && text.contains("6000100"), text);
		} finally {
			ReviewTabTest.closeTriage();
		}
	}

	@Test
	void commonIntervalsOfTheRecordsAreReportedAsTextAndPdf() throws Exception {
		List<Record> records = recordsWithArrays("array-common", 2);
		File text = new File(System.getProperty("java.io.tmpdir"), "CommonUnCommonIntervalBasedReport.xls");
		File pdf = new File(System.getProperty("java.io.tmpdir") + File.separator + "CommonUnCommonPdfReport",
				"CommonUnCommonIntervalBasedReport.pdf");
		text.delete();
		pdf.delete();
		StackedTriageView view = ReviewTabTest.openInTriage(records);
		try {
			com.telvizo.cgh.stacked.views.StackedView_CommonUncommonIntervalsTable table = view.getStackedDockableFrameManager()
					.getCommonUncommonIntervalTable();
			RunningProgram.clickLater(RunningProgram.button(table, "81771"));
			TriageJobsTest.waitFor(() -> table.getRowCount() > 0);
			for (int format = 0; format < 2; format++) {
				RunningProgram.clickLater(RunningProgram.button(table, "83813"));
				JDialog dialog = RunningProgram.waitForDialog("EXPORT", 20);
				int index = format;
				RunningProgram.onEdt(() -> {
					RunningProgram.find(dialog, JComboBox.class).setSelectedIndex(index);
					return null;
				});
				RunningProgram.clickLater(RunningProgram.button(dialog, "EXPORT"));
				File report = format == 0 ? text : pdf;
				for (int i = 0; i < 200 && report.length() == 0; i++) {
					Thread.sleep(300);
				}
			}
			String written = new String(Files.readAllBytes(text.toPath()), StandardCharsets.UTF_8);
			assertTrue(written.contains("1000-3100") && written.contains("4000000-6000100"), written);
			String printed = pdfText(pdf).replace(",", "");
			assertTrue(printed.contains("1000") && printed.contains("6000100"), printed);
		} finally {
			WorkSpace.getInstance().set(CytoWorkspaceKeys.SELECT_UNCOMMON_TABLE, true);
			ReviewTabTest.closeTriage();
		}
	}

	@Test
	void partnerZipsUploadToThePartnerSiteAndAnUnreachableSiteGetsTheMessage() throws Exception {
		RunningProgram.start();
		File zip = File.createTempFile("partner", ".zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			out.putNextEntry(new ZipEntry("MANIFEST.txt"));
			out.write("Array_ID=253900".getBytes(StandardCharsets.UTF_8));
		}
		List<String> received = new CopyOnWriteArrayList<String>();
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/upload", exchange -> {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
			received.add(exchange.getRequestHeaders().getFirst("Authorization") + " " + body);
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		WorkSpace ws = WorkSpace.getInstance();
		ws.set(CGHWorkspaceKeys.CUSTOM_PARTNER_DETAILS, partnerDetails("http://localhost:" + server.getAddress().getPort() + "/upload"));
		ws.set(CytoWorkspaceKeys.ZIP_FILES_TO_BE_UPLOADED_ON_CUSTOM_PARTNER_AFTER_SIGN_OFF, Arrays.asList(zip));
		try {
			performLater("UPLOAD_CUSTOM_PARTNER_REPORTS_ZIP_FILES_TO_SERVER_AFTER_SIGN_OFF").join(30000);
			assertEquals(1, received.size());
			assertTrue(received.get(0).startsWith("Bearer token-22 "));
			assertTrue(received.get(0).contains(zip.getName())
					&& received.get(0).contains(new String(Files.readAllBytes(zip.toPath()), StandardCharsets.ISO_8859_1)));
		} finally {
			server.stop(0);
		}
		// nothing answers at the partner's address any more
		Thread upload = performLater("UPLOAD_CUSTOM_PARTNER_REPORTS_ZIP_FILES_TO_SERVER_AFTER_SIGN_OFF");
		assertTrue(RunningProgram.answerMessage("83307", "OK", 30).contains("83307"));
		upload.join(30000);
		ws.remove(CGHWorkspaceKeys.CUSTOM_PARTNER_DETAILS);
	}

	/** The showing menu item with that text, waited for up to ten seconds. */
	static javax.swing.JMenuItem showingMenuItem(String text) throws Exception {
		for (int i = 0; i < 100; i++) {
			javax.swing.JMenuItem item = RunningProgram.onEdt(() -> {
				for (java.awt.Window window : java.awt.Window.getWindows()) {
					java.awt.Component c = RunningProgram.find(window, x -> x instanceof javax.swing.JMenuItem && x.isShowing()
							&& text.equals(((javax.swing.JMenuItem) x).getText()));
					if (c != null) {
						return (javax.swing.JMenuItem) c;
					}
				}
				return null;
			});
			if (item != null) {
				return item;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no menu item " + text);
	}

	@Test
	void qcMetricsOfTheRecordsExportToAPdfReport() throws Exception {
		List<Record> records = recordsWithArrays("array-qcreport", 1);
		// the record's QC metrics as the workflow run saves them for a design without a metric set
		com.telvizo.cgh.dal.entity.RecordQCMetrics metrics = new com.telvizo.cgh.dal.entity.RecordQCMetrics();
		metrics.setDlr_Spread(0.123f);
		com.telvizo.cgh.dal.entity.RecordAnalysisSettings settings = new com.telvizo.cgh.dal.entity.RecordAnalysisSettings();
		settings.setAlogorithm("ADM-2:(Threshold=6.0)");
		PersistenceManager.getReference().setValue("Record", records.get(0).getRecordId(), "Normalization", new Object[] {
				records.get(0).getRecordId(), com.telvizo.cgh.util.JSONUtil.convertObjectToJSON(new com.telvizo.cgh.dal.entity.RecordNormalization()),
				com.telvizo.cgh.util.JSONUtil.convertObjectToJSON(metrics), com.telvizo.cgh.util.JSONUtil.convertObjectToJSON(settings) }, null);
		File pdf = new File(System.getProperty("java.io.tmpdir"), "qc-" + records.get(0).getRecordId() + ".pdf");
		pdf.delete();
		StackedTriageView view = ReviewTabTest.openInTriage(records);
		JDialog qc = null;
		try {
			TriageJobsTest.clickMenuItem(view, "mQCMetrics", "10020");
			qc = (JDialog) RunningProgram.waitForWindow(w -> w instanceof JDialog
					&& RunningProgram.button((JDialog) w, "Export Graphs") != null, 30);
			RunningProgram.clickLater(RunningProgram.button(qc, "Export Graphs"));
			javax.swing.JMenuItem toPdf = showingMenuItem("84163");
			RunningProgram.clickLater(toPdf);
			JDialog chooser = (JDialog) RunningProgram.waitForWindow(w -> w instanceof JDialog
					&& RunningProgram.find((JDialog) w, javax.swing.JFileChooser.class) != null, 20);
			RunningProgram.onEdt(() -> {
				javax.swing.JFileChooser fileChooser = RunningProgram.find(chooser, javax.swing.JFileChooser.class);
				fileChooser.setSelectedFile(pdf);
				fileChooser.approveSelection();
				return null;
			});
			assertTrue(RunningProgram.answerMessage("8417", "OK", 120).contains("84171"));
			// its attributes (the design's order number) and metrics
			String text = pdfText(pdf);
			assertTrue(text.contains(ReviewTabTest.DESIGN.split("_")[0]) && text.contains("0.123"), text);
		} finally {
			if (qc != null) {
				JDialog shown = qc;
				RunningProgram.onEdt(() -> {
					shown.dispose();
					return null;
				});
			}
			ReviewTabTest.closeTriage();
		}
	}

	/**
	 * Reports → QC Metrics of a run record, whose design maps no FE protocol: its FE statistics are evaluated with the
	 * metric set its design's pack count names (one the install data holds) and written to the temp folder's xls.
	 */
	@Test
	void qcMetricsOfARunRecordExportToTheTempFoldersXls() throws Exception {
		String id = WorkflowRecordsTriageTest.theRunsRecords().get(0);
		File xls = new File(System.getProperty("java.io.tmpdir"), "QC Metrics Report.xls");
		xls.delete();
		StackedTriageView view = ReviewTabTest.openInTriage(List.of(new com.telvizo.cgh.dal.entity.AberrationRecord(id)));
		try {
			TriageJobsTest.clickMenuItem(view, "mReports", "10020");
			TriageJobsTest.waitFor(() -> xls.length() > 0);
			String written = new String(Files.readAllBytes(xls.toPath()), StandardCharsets.UTF_8);
			assertTrue(written.contains("\nDerivativeLR_Spread\t0.15\t"), written);
		} finally {
			ReviewTabTest.closeTriage();
		}
	}

}
