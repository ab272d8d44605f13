package com.telvizo.cgh.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.sql.Timestamp;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;

import com.telvizo.cgh.RunningProgram;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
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
