package com.telvizo.cgh.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;
import java.io.File;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.nio.file.Files;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import com.telvizo.cgh.RunningProgram;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.ui.components.dialogs.AutomationLogDialog;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.database.connection.NewDatabaseConnectionManager;

/**
 * The Auto Processing tab (view_AutoProcessingDialog): its logs of runs per machine, its settings and their
 * history, and starting and stopping a run.
 */
class AutoProcessingTest {

	private static final String HOST = host();

	/** A completed run of this machine shows in the Logs tab, its log opens, and Delete removes it and its log file. */
	@Test
	void logsListACompletedRunShowItsLogAndDeleteIt() throws Exception {
		JFrame frame = RunningProgram.start();
		int id = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(
				"select coalesce(max(autoworkflowid), 0) + 1000 from cyto_ontime_wf_summary", Integer.class);
		Timestamp now = new Timestamp(System.currentTimeMillis());
		NewDatabaseConnectionManager.getJDBCTemplate().update("insert into cyto_ontime_wf_summary (autoworkflowid, machine_name,"
				+ " start_time, stop_time, samples_processed) values (?, ?, ?, ?, 1)", id, HOST, now, now);
		File log = new File(AbstractPersistenceType.getInstance().getCommonStorageLocation(),
				"Automation Workflow/Automation Logs/" + HOST + "/automation_out_" + id + ".txt");
		log.getParentFile().mkdirs();
		Files.writeString(log.toPath(), "run " + id + " picked up sample.txt\n");

		RunningProgram.selectTab("AutoProcessing");
		AutoProcessingLogsPanel logs = RunningProgram.onEdt(() -> {
			AutoProcessingLogsPanel panel = RunningProgram.find(frame, AutoProcessingLogsPanel.class);
			// selecting the Logs tab (again) reloads its runs
			((JTabbedPane) panel.getParent()).setSelectedIndex(0);
			((JTabbedPane) panel.getParent()).setSelectedComponent(panel);
			return panel;
		});
		JTable table = RunningProgram.onEdt(() -> RunningProgram.find(logs, JTable.class));
		int row = RunningProgram.onEdt(() -> rowOf(table, id));
		assertTrue(row >= 0, "run " + id + " not listed");
		assertEquals(CGHMessages.getMessage(84022), RunningProgram.onEdt(() -> table.getValueAt(row, 4)));

		RunningProgram.onEdt(() -> {
			table.editCellAt(row, 12);
			RunningProgram.clickLater(RunningProgram.button((JPanel) table.getEditorComponent(), CGHMessages.getMessage(83131)));
			return null;
		});
		JDialog logDialog = RunningProgram.waitForDialog("Log: " + HOST, 10);
		String text = RunningProgram.onEdt(() -> RunningProgram.find(logDialog, JTextArea.class).getText());
		RunningProgram.onEdt(() -> {
			logDialog.dispose();
			return null;
		});
		assertTrue(text.contains("run " + id + " picked up sample.txt"), text);

		RunningProgram.onEdt(() -> {
			int r = rowOf(table, id);
			table.editCellAt(r, 12);
			RunningProgram.clickLater(RunningProgram.button((JPanel) table.getEditorComponent(), CGHMessages.getMessage(5012)));
			return null;
		});
		RunningProgram.answerMessage(CGHMessages.getPattern(84011, new Object[] { "" }), "Yes", 10);
		for (int i = 0; i < 50 && log.exists(); i++) {
			Thread.sleep(100);
		}
		assertFalse(log.exists(), "log file kept");
		assertEquals(-1, (int) RunningProgram.onEdt(() -> rowOf(table, id)));
	}

	/** Saving a run's log into a folder that does not exist says why it failed, not that the log was saved. */
	@Test
	void savingALogIntoAFolderThatDoesNotExistSaysItFailed() throws Exception {
		RunningProgram.start();
		File target = new File(Files.createTempDirectory("autoprocessing-savelog").toFile(), "gone/saved.log");
		SwingUtilities.invokeLater(() -> {
			try {
				new AutomationLogDialog(HOST, 0).display();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		JDialog logDialog = RunningProgram.waitForDialog("Log: " + HOST, 10);
		RunningProgram.clickLater(RunningProgram.button(logDialog, CGHMessages.getMessage(81264)));
		JDialog chooserDialog = (JDialog) RunningProgram.waitForWindow(w -> w instanceof JDialog && RunningProgram.find((JDialog) w, JFileChooser.class) != null, 10);
		RunningProgram.onEdt(() -> {
			JFileChooser chooser = RunningProgram.find(chooserDialog, JFileChooser.class);
			chooser.setSelectedFile(target);
			chooser.approveSelection();
			return null;
		});
		try {
			RunningProgram.answerMessage(target.getPath(), "OK", 10);
			assertFalse(target.exists());
		} finally {
			RunningProgram.onEdt(() -> {
				logDialog.dispose();
				return null;
			});
		}
	}

	/** Settings typed in the Settings tab are saved by Apply and listed by Settings History. */
	@Test
	void settingsAreAppliedAndListedInTheirHistory() throws Exception {
		JFrame frame = RunningProgram.start();
		File folder = Files.createTempDirectory("autoprocessing-settings").toFile();
		File input = new File(folder, "in");
		input.mkdir();
		String timeout = String.valueOf(100000 + System.nanoTime() % 800000);
		RunningProgram.selectTab("AutoProcessing");
		AutoProcessingSettingsPanel settings = RunningProgram.onEdt(() -> {
			AutoProcessingSettingsPanel panel = RunningProgram.find(frame, AutoProcessingSettingsPanel.class);
			((JTabbedPane) SwingUtilities.getAncestorOfClass(JTabbedPane.class, panel)).setSelectedIndex(0);
			panel.refresh();
			return panel;
		});
		RunningProgram.onEdt(() -> {
			RunningProgram.clickLater(RunningProgram.button(settings, CGHMessages.getMessage(83119)));
			return null;
		});
		JDialog chooserDialog = (JDialog) RunningProgram.waitForWindow(w -> w instanceof JDialog && RunningProgram.find((JDialog) w, JFileChooser.class) != null, 10);
		RunningProgram.onEdt(() -> {
			JFileChooser chooser = RunningProgram.find(chooserDialog, JFileChooser.class);
			chooser.setSelectedFile(input);
			chooser.approveSelection();
			List<JTextField> fields = new ArrayList<JTextField>();
			RunningProgram.find(settings, c -> c instanceof JTextField && !fields.add((JTextField) c));
			fields.get(1).setText(timeout);
			fields.get(2).setText(folder.getPath());
			fields.get(3).setText(folder.getPath());
			fields.get(1).dispatchEvent(new KeyEvent(fields.get(1), KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_0, '0'));
			RunningProgram.clickLater(RunningProgram.button(settings, CGHMessages.getMessage(80372)));
			return null;
		});
		RunningProgram.answerMessage(CGHMessages.getMessage(84343), "OK", 10);
		RunningProgram.answerMessage(CGHMessages.getMessage(80406), "OK", 10);
		assertEquals(timeout, setting("AUTO_WORKFLOW_TIMEOUT"));
		assertTrue(setting("SAF_FILE_INPUT_DIR").endsWith(";" + input.getPath() + ";"), setting("SAF_FILE_INPUT_DIR"));

		RunningProgram.onEdt(() -> {
			RunningProgram.clickLater(RunningProgram.button(settings, "Settings History"));
			return null;
		});
		JDialog history = RunningProgram.waitForDialog(CGHMessages.getMessage(80764), 10);
		String text = RunningProgram.onEdt(() -> RunningProgram.find(history, JTextArea.class).getText());
		RunningProgram.onEdt(() -> {
			history.dispose();
			return null;
		});
		assertTrue(text.contains("has changed 'Auto-Processing Timeout' from ") && text.contains(" to '" + timeout + "'"), text);
		assertTrue(text.contains("has added new 'SAF file input directory' as '" + input.getPath()), text);
	}

	/** With Tiff images archived to the sample output folder, Apply saves the settings without a Tiff archive folder. */
	@Test
	void applyNeedsNoTiffArchiveFolderWhenTiffImagesGoToTheSampleOutput() throws Exception {
		JFrame frame = RunningProgram.start();
		String folder = Files.createTempDirectory("autoprocessing-archive").toFile().getPath();
		String tiffArchive = setting("TIFF_IMAGE_ARCHIVE_DIR");
		RunningProgram.selectTab("AutoProcessing");
		try {
			RunningProgram.onEdt(() -> {
				AutoProcessingSettingsPanel panel = RunningProgram.find(frame, AutoProcessingSettingsPanel.class);
				((JTabbedPane) SwingUtilities.getAncestorOfClass(JTabbedPane.class, panel)).setSelectedIndex(0);
				panel.refresh();
				List<JTextField> fields = new ArrayList<JTextField>();
				RunningProgram.find(panel, c -> c instanceof JTextField && !fields.add((JTextField) c));
				fields.get(2).setText(folder);
				RunningProgram.button(panel, CGHMessages.getMessage(80396)).doClick();
				fields.get(3).setText("");
				RunningProgram.clickLater(RunningProgram.button(panel, CGHMessages.getMessage(80372)));
				return null;
			});
			RunningProgram.answerMessage(CGHMessages.getMessage(84343), "OK", 10);
			RunningProgram.answerMessage(CGHMessages.getMessage(80406), "OK", 10);
			assertEquals("true", setting("ARCHIVE_TIFF_TO_SAMPLE_OUTPUT_DIR"));
		} finally {
			saveSetting(CytoWorkspaceKeys.TIFF_IMAGE_ARCHIVE_DIR, tiffArchive);
		}
	}

	/**
	 * Start launches the runner, which picks up an FE file dropped in the input folder of the settings, records
	 * its run and log, archives the file and submits it as an automated job of the analysis method the design
	 * mapping names for its array, which the workflow manager takes up and runs to the array's record with its
	 * intervals; Stop ends the runner and the Logs tab lists its run as completed.
	 */
	@Test
	void startPicksUpAnFEFileAndStopEndsTheRunner() throws Exception {
		JFrame frame = RunningProgram.start();
		// the test design of the FE file, imported as the Workflow tab's run test imports it
		Method importTestDesign = Class.forName("com.telvizo.cgh.ui.components.WorkflowRunTest")
				.getDeclaredMethod("importTestDesign");
		importTestDesign.setAccessible(true);
		importTestDesign.invoke(null);
		File folder = Files.createTempDirectory("autoprocessing-run").toFile();
		File input = new File(folder, "in");
		File archive = new File(folder, "archive");
		input.mkdir();
		archive.mkdir();
		String inputs = setting("SAF_FILE_INPUT_DIR");
		String archives = setting("SAF_ARCHIVE_DIR");
		int before = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(
				"select coalesce(max(autoworkflowid), 0) from cyto_ontime_wf_summary", Integer.class);
		File feFile = new File(input, "auto_" + System.nanoTime() + ".txt");
		Files.copy(new File("../src/test/resources/workflow/test_array_1.txt").toPath(), feFile.toPath());
		// a shared method (as the design mapping lists it), which the design mapping of the test FE file's array
		// (AMADID 999001) names (its page)
		Class<?> designMapping = Class.forName("com.telvizo.cgh.configure.DesignMappingPageTest");
		Method sharedAnalysisMethod = designMapping.getDeclaredMethod("sharedAnalysisMethod", String.class);
		sharedAnalysisMethod.setAccessible(true);
		String method = (String) sharedAnalysisMethod.invoke(null, "APM" + Long.toString(System.nanoTime() % 1000000000L, 36));
		Method mapDesign = designMapping.getDeclaredMethod("mapDesign", String.class, String.class, String.class);
		mapDesign.setAccessible(true);
		mapDesign.invoke(null, "999001", method, null);
		RunningProgram.selectTab("AutoProcessing");
		try {
			saveSetting(CytoWorkspaceKeys.SAF_FILE_INPUT_DIR, input.getPath() + ";");
			saveSetting(CytoWorkspaceKeys.SAF_ARCHIVE_DIR, archive.getPath());
			RunningProgram.onEdt(() -> {
				RunningProgram.find(frame, AutoProcessingSettingsPanel.class).refresh();
				RunningProgram.clickLater(RunningProgram.button(frame, CGHMessages.getMessage(5119)));
				return null;
			});
			RunningProgram.answerMessage(CGHMessages.getMessage(81130), "OK", 10);
			File archived = new File(archive, feFile.getName());
			for (int i = 0; i < 600 && !archived.exists(); i++) {
				Thread.sleep(100);
			}
			assertTrue(archived.exists() && !feFile.exists(), "the FE file was not picked up and archived");
			int id = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject("select autoworkflowid from"
					+ " cyto_ontime_wf_summary where autoworkflowid > ? and machine_name = ?", Integer.class, before, HOST);
			File log = new File(AbstractPersistenceType.getInstance().getCommonStorageLocation(),
					"Automation Workflow/Automation Logs/" + HOST + "/automation_out_" + id + ".txt");
			assertTrue(Files.readString(log.toPath()).contains(feFile.getName()), "log of run " + id);
			Map<String, Object> job = null;
			for (int i = 0; i < 1800 && (job == null || Integer.valueOf(1).equals(job.get("status"))); i++) {
				Thread.sleep(100);
				List<Map<String, Object>> jobs = NewDatabaseConnectionManager.getJDBCTemplate().queryForList("select"
						+ " j.workflowid, j.status, j.workflow_type, a.name from cyto_ontime_wf_summary s join cyto_workflow_job j"
						+ " on j.workflowid = any(string_to_array(s.workflowids, ',')) join cyto_analysis_method a"
						+ " on a.id = j.analysisid where s.autoworkflowid = ?", id);
				job = jobs.isEmpty() ? null : jobs.get(0);
			}
			assertTrue(job != null, "the FE file's job is one of run " + id);
			assertEquals(method, job.get("name"), "the job runs the analysis method of its array's design mapping");
			assertTrue(((String) job.get("workflowid")).startsWith("SubmitWFJob") && Integer.valueOf(1).equals(
					job.get("workflow_type")), "an automated job: " + job);
			assertFalse(Integer.valueOf(1).equals(job.get("status")), "the workflow manager takes the job up");
			// its own process imports the FE file and saves the array's record with the gain on chr1 and the loss
			// on chr2 the method's aberration step finds in it
			String jobId = (String) job.get("workflowid");
			for (int i = 0; i < 1800 && !Integer.valueOf(3).equals(status(jobId)); i++) {
				Thread.sleep(100);
			}
			assertEquals(3, status(jobId), "the job completes");
			assertEquals(List.of("0:1220000-1500000:1 0.34", "1:1320000-1600000:2 -0.36"),
					NewDatabaseConnectionManager.getJDBCTemplate().queryForList("select i.chr || ':' || i.start || '-'"
							+ " || i.stop || ':' || i.aber_type || ' ' || round(i.mean_logratio::numeric, 2) from cyto_records r"
							+ " join cyto_record_results i on i.recordid = r.recordid where r.workflowid = ? order by 1",
							String.class, jobId), "the array's record has its intervals");
			// its console log is kept in the folder of its array, named by the array's display name
			String array = feFile.getName().replace(".txt", "");
			File samples = new File(NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(
					"select outputlocation from cyto_workflow_job where workflowid = ?", String.class, jobId), array + "/Samples");
			File consoleLog = new File(samples, array + "/" + CGHMessages.getMessage(83190) + "/consoleLogger.txt");
			for (int i = 0; i < 300 && !consoleLog.exists(); i++) {
				Thread.sleep(100);
			}
			assertEquals("[" + array + "]", java.util.Arrays.toString(samples.list()), "the job's sample folders");
			assertTrue(consoleLog.exists(), consoleLog.getPath());

			RunningProgram.onEdt(() -> {
				RunningProgram.clickLater(RunningProgram.button(frame, CGHMessages.getMessage(5120)));
				return null;
			});
			RunningProgram.answerMessage(CGHMessages.getMessage(81572), "Yes", 10);
			Timestamp stopped = null;
			for (int i = 0; i < 300 && stopped == null; i++) {
				Thread.sleep(100);
				stopped = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(
						"select stop_time from cyto_ontime_wf_summary where autoworkflowid = ?", Timestamp.class, id);
			}
			assertTrue(stopped != null, "run " + id + " did not stop");
			AutoProcessingLogsPanel logs = RunningProgram.onEdt(() -> {
				AutoProcessingLogsPanel panel = RunningProgram.find(frame, AutoProcessingLogsPanel.class);
				// selecting the Logs tab (again) reloads its runs
				((JTabbedPane) panel.getParent()).setSelectedIndex(0);
				((JTabbedPane) panel.getParent()).setSelectedComponent(panel);
				return panel;
			});
			JTable table = RunningProgram.onEdt(() -> RunningProgram.find(logs, JTable.class));
			for (int i = 0; i < 100 && RunningProgram.onEdt(() -> rowOf(table, id)) < 0; i++) {
				Thread.sleep(100);
			}
			assertEquals(CGHMessages.getMessage(84022), RunningProgram.onEdt(() -> table.getValueAt(rowOf(table, id), 4)),
					"the Logs tab lists run " + id + " as completed");
		} finally {
			CytoUtil.stopAutoProcessing();
			saveSetting(CytoWorkspaceKeys.SAF_FILE_INPUT_DIR, inputs);
			saveSetting(CytoWorkspaceKeys.SAF_ARCHIVE_DIR, archives);
		}
	}

	/**
	 * A run keeps taking up the files of its input folder however much it has logged: each of many files (here
	 * text files that are no FE files, which it moves aside as not processed) reaches the archive folder.
	 */
	@Test
	void startArchivesEachOfManyFilesOfTheInputFolder() throws Exception {
		JFrame frame = RunningProgram.start();
		File folder = Files.createTempDirectory("autoprocessing-many").toFile();
		File input = new File(folder, "in");
		File archive = new File(folder, "archive");
		input.mkdir();
		archive.mkdir();
		int files = 400;
		for (int i = 0; i < files; i++) {
			Files.writeString(new File(input, "notes_" + i + ".txt").toPath(), "notes of sample " + i + "\n");
		}
		String inputs = setting("SAF_FILE_INPUT_DIR");
		String archives = setting("SAF_ARCHIVE_DIR");
		RunningProgram.selectTab("AutoProcessing");
		try {
			saveSetting(CytoWorkspaceKeys.SAF_FILE_INPUT_DIR, input.getPath() + ";");
			saveSetting(CytoWorkspaceKeys.SAF_ARCHIVE_DIR, archive.getPath());
			RunningProgram.onEdt(() -> {
				RunningProgram.find(frame, AutoProcessingSettingsPanel.class).refresh();
				RunningProgram.clickLater(RunningProgram.button(frame, CGHMessages.getMessage(5119)));
				return null;
			});
			RunningProgram.answerMessage(CGHMessages.getMessage(81130), "OK", 10);
			for (int i = 0; i < 1800 && archive.list().length < files; i++) {
				Thread.sleep(100);
			}
			assertEquals(files, archive.list().length, "files archived");
		} finally {
			CytoUtil.stopAutoProcessing();
			saveSetting(CytoWorkspaceKeys.SAF_FILE_INPUT_DIR, inputs);
			saveSetting(CytoWorkspaceKeys.SAF_ARCHIVE_DIR, archives);
		}
	}

	/** Start refuses an input folder that cannot be read, with the code's own message, and launches nothing. */
	@Test
	void startRefusesAnInputFolderThatDoesNotExist() throws Exception {
		JFrame frame = RunningProgram.start();
		File notAFolder = Files.createTempFile("autoprocessing", ".txt").toFile();
		String inputs = setting("SAF_FILE_INPUT_DIR");
		long started = new File("startWF").lastModified();
		RunningProgram.selectTab("AutoProcessing");
		try {
			saveSetting(CytoWorkspaceKeys.SAF_FILE_INPUT_DIR, new File(notAFolder, "in").getPath() + ";");
			RunningProgram.onEdt(() -> {
				RunningProgram.find(frame, AutoProcessingSettingsPanel.class).refresh();
				RunningProgram.clickLater(RunningProgram.button(frame, CGHMessages.getMessage(5119)));
				return null;
			});
			String message = RunningProgram.answerMessage(CGHMessages.getMessage(80586), "OK", 10);
			assertTrue(message.contains(CGHMessages.getMessage(80586) + CGHMessages.getPattern(80544, new String[] { "\n" + CGHMessages.getMessage(80403) })), message);
			assertEquals(started, new File("startWF").lastModified(), "a run was started");
		} finally {
			saveSetting(CytoWorkspaceKeys.SAF_FILE_INPUT_DIR, inputs);
		}
	}

	private static void saveSetting(int key, String value) {
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		map.put(key, value);
		CGHUtil.saveDeafultSettingsToDatabase(map);
	}

	private static Object status(String jobId) {
		return NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(
				"select status from cyto_workflow_job where workflowid = ?", Integer.class, jobId);
	}

	private static String setting(String name) {
		return NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(
				"select value from cyto_global_settings where name = ?", String.class, name);
	}

	private static int rowOf(JTable table, int id) {
		for (int r = 0; r < table.getRowCount(); r++) {
			if (Integer.valueOf(id).equals(table.getValueAt(r, 1))) {
				return r;
			}
		}
		return -1;
	}

	private static String host() {
		try {
			return InetAddress.getLocalHost().getHostName().toLowerCase();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
