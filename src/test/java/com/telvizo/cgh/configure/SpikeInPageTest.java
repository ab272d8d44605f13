package com.telvizo.cgh.configure;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import com.telvizo.cgh.RunningProgram;

/**
 * Configure → Spike-In (view_SpikeIn, CreateEditSpikeInDialog): identifiers imported from a JSON file with their
 * probes and thresholds, their audit, and the page listing them again.
 */
class SpikeInPageTest {

	static List<String> cells(JTable table) throws Exception {
		return RunningProgram.onEdt(() -> {
			List<String> cells = new ArrayList<String>();
			for (int row = 0; row < table.getRowCount(); row++) {
				for (int column = 0; column < table.getColumnCount(); column++) {
					cells.add(String.valueOf(table.getValueAt(row, column)));
				}
			}
			return cells;
		});
	}

	static int row(JTable table, String probe) {
		for (int r = 0; r < table.getRowCount(); r++) {
			if (table.getColumnCount() == 5 && probe.equals(String.valueOf(table.getValueAt(r, 2)))) {
				return r;
			}
		}
		return -1;
	}

	@Test
	void anImportedIdentifierIsSavedWithItsProbesAndThresholdsAndListedAgain() throws Exception {
		String tag = String.valueOf(System.nanoTime() % 100000000);
		File identifiers = new File(Files.createTempDirectory("spikein").toFile(), "identifiers" + tag + ".json");
		Files.writeString(identifiers.toPath(), "[{\"identifiername\":\"Spk" + tag + "\",\"details\":["
				+ "{\"probename\":\"SPK" + tag + "A\",\"chr\":\"chr1\",\"cytoband\":\"p36.33\",\"start\":1000,\"stop\":1060,\"threshold\":0.5},"
				+ "{\"probename\":\"SPK" + tag + "B\",\"chr\":\"chrX\",\"cytoband\":\"q28\",\"start\":5000,\"stop\":5060,\"threshold\":1.0}]}]");
		Object page = ConfigurePages.open("sub_spikein", "view_SpikeIn");
		RunningProgram.clickLater(ConfigurePages.member(page, "importSpikeInBtn"));
		JDialog chooserDialog = (JDialog) RunningProgram.waitForWindow(w -> w instanceof JDialog && "83935".equals(((JDialog) w).getTitle()), 20);
		RunningProgram.onEdt(() -> {
			JFileChooser chooser = RunningProgram.find(chooserDialog, JFileChooser.class);
			chooser.setSelectedFile(identifiers);
			chooser.approveSelection();
			return null;
		});
		RunningProgram.answerMessage("imported", "OK", 20);

		String probes = ConfigurePages.db().queryForObject("select probedetails from cyto_spikein_identifiers where identifiername = ?", String.class, "Spk" + tag);
		assertTrue(probes.contains("SPK" + tag + "A") && probes.contains("SPK" + tag + "B"), probes);
		assertEquals("chr1:1000-1060", ConfigurePages.db().queryForObject("select chr || ':' || start || '-' || stop from cyto_spikein_probes where probename = ?", String.class, "SPK" + tag + "A"));
		assertEquals(0.5, ConfigurePages.db().queryForObject("select threshold from cyto_spikein_probes where probename = ?", Double.class, "SPK" + tag + "A"));
		assertEquals(3, ConfigurePages.db().queryForObject("select count(*) from cyto_spikein_logs where settingid like ? or attributevalue like ?", Integer.class, "%" + tag + "%", "%" + tag + "%"));

		page = ConfigurePages.open("sub_spikein", "view_SpikeIn");
		List<String> listed = cells(ConfigurePages.member(page, "spikeInTable"));
		assertTrue(listed.contains("Spk" + tag), "listed: " + listed);
	}

	@Test
	void anIdentifierWithARefusedProbeNameIsNotSaved() throws Exception {
		String tag = String.valueOf(System.nanoTime() % 100000000);
		File identifiers = new File(Files.createTempDirectory("spikein").toFile(), "refused" + tag + ".json");
		Files.writeString(identifiers.toPath(), "[{\"identifiername\":\"SpkR" + tag + "\",\"details\":["
				+ "{\"probename\":\"SPK" + tag + "C\",\"chr\":\"chr1\",\"cytoband\":\"p36.33\",\"start\":2000,\"stop\":2060,\"threshold\":0.5},"
				+ "{\"probename\":\"SPK" + tag + "#D\",\"chr\":\"chr2\",\"cytoband\":\"p25.3\",\"start\":3000,\"stop\":3060,\"threshold\":0.5}]}]");
		RunningProgram.clickLater(ConfigurePages.member(ConfigurePages.open("sub_spikein", "view_SpikeIn"), "importSpikeInBtn"));
		JDialog chooserDialog = (JDialog) RunningProgram.waitForWindow(w -> w instanceof JDialog && "83935".equals(((JDialog) w).getTitle()), 20);
		RunningProgram.onEdt(() -> {
			RunningProgram.find(chooserDialog, JFileChooser.class).setSelectedFile(identifiers);
			RunningProgram.find(chooserDialog, JFileChooser.class).approveSelection();
			return null;
		});
		RunningProgram.answerMessage("83939", "5122", 20);
		assertEquals(0, ConfigurePages.db().queryForObject("select count(*) from cyto_spikein_identifiers where identifiername = ?", Integer.class, "SpkR" + tag));
	}

	@Test
	void aThresholdThatIsNoNumberIsRefusedAndTheStoredOneStays() throws Exception {
		String tag = String.valueOf(System.nanoTime() % 100000000);
		File identifiers = new File(Files.createTempDirectory("spikein").toFile(), "threshold" + tag + ".json");
		Files.writeString(identifiers.toPath(), "[{\"identifiername\":\"SpkT" + tag + "\",\"details\":["
				+ "{\"probename\":\"SPK" + tag + "T\",\"chr\":\"chr1\",\"cytoband\":\"p36.33\",\"start\":4000,\"stop\":4060,\"threshold\":0.5}]}]");
		Object page = ConfigurePages.open("sub_spikein", "view_SpikeIn");
		RunningProgram.clickLater(ConfigurePages.member(page, "importSpikeInBtn"));
		JDialog chooserDialog = (JDialog) RunningProgram.waitForWindow(w -> w instanceof JDialog && "83935".equals(((JDialog) w).getTitle()), 20);
		RunningProgram.onEdt(() -> {
			RunningProgram.find(chooserDialog, JFileChooser.class).setSelectedFile(identifiers);
			RunningProgram.find(chooserDialog, JFileChooser.class).approveSelection();
			return null;
		});
		RunningProgram.answerMessage("imported", "OK", 20);

		RunningProgram.clickLater(ConfigurePages.member(page, "createSpikeInBtn"));
		JDialog dialog = (JDialog) RunningProgram.waitForWindow(w -> w instanceof JDialog && "Spike-In Configuration".equals(((JDialog) w).getTitle()), 20);
		String probe = "SPK" + tag + "T";
		JTable probes = (JTable) RunningProgram.find(dialog, c -> c instanceof JTable && row((JTable) c, probe) >= 0);
		int row = RunningProgram.onEdt(() -> row(probes, probe));
		SwingUtilities.invokeLater(() -> probes.setValueAt("0.5.1", row, 4));
		RunningProgram.answerMessage("Please enter valid threshold", "OK", 20);

		assertEquals("0.5", RunningProgram.onEdt(() -> String.valueOf(probes.getValueAt(row, 4))));
		assertEquals(0.5, ConfigurePages.db().queryForObject("select threshold from cyto_spikein_probes where probename = ?", Double.class, probe));
		RunningProgram.onEdt(() -> {
			RunningProgram.button(dialog, "Close").doClick();
			return null;
		});
	}
}
