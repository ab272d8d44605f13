package com.telvizo.cgh.configure;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

import com.telvizo.cgh.RunningProgram;
import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.dal.entity.TrackCondition;
import com.telvizo.cgh.dal.entity.TrackConditions;
import com.telvizo.cgh.ui.CGHMessages;

/**
 * Configure → Tracks (view_TrackSettings, TrackSettingDialog): a dynamic (query) track made with
 * CustomeQueryTracksDialog is saved as a track of its genome build, listed again, its name cannot be taken twice, and
 * its row's Delete removes it;
 * Update Tracks checks the update site (on this machine, config/DataManagement.properties) and offers and downloads
 * the tracks it lists; a track's Details recolour it.
 */
class TracksPageTest {

	static boolean hasItem(Component c, String item) {
		if (c instanceof JComboBox) {
			for (int i = 0; i < ((JComboBox<?>) c).getItemCount(); i++) {
				if (item.equals(String.valueOf(((JComboBox<?>) c).getItemAt(i)))) {
					return true;
				}
			}
		}
		return false;
	}

	static void createDynamicTrack(Object page, String name) throws Exception {
		RunningProgram.clickLater(RunningProgram.button(((CGHDialog) page).getPane(), "80525"));
		JDialog dialog = RunningProgram.waitForDialog("80488", 20);
		RunningProgram.onEdt(() -> {
			// the sample-attribute criterion (Comments = the name) instead of the classification one, ticked at first
			JCheckBox attribute = (JCheckBox) RunningProgram.find(dialog, c -> c instanceof JCheckBox && !((JCheckBox) c).isSelected());
			JCheckBox classification = (JCheckBox) RunningProgram.find(dialog, c -> c instanceof JCheckBox && ((JCheckBox) c).isSelected());
			attribute.doClick();
			classification.doClick();
			((JComboBox<?>) RunningProgram.find(dialog, c -> hasItem(c, "Comments"))).setSelectedItem("Comments");
			((JTextField) RunningProgram.find(dialog, c -> c instanceof JTextField && c.getParent().getLayout() instanceof CardLayout))
					.setText(name);
			((JTextField) RunningProgram.find(dialog, c -> c instanceof JTextField && ((JTextField) c).getColumns() == 30)).setText(name);
			((JComboBox<?>) RunningProgram.find(dialog, c -> hasItem(c, RunningProgram.GENOME_BUILD)))
					.setSelectedItem(RunningProgram.GENOME_BUILD);
			return null;
		});
		RunningProgram.clickLater(RunningProgram.button(dialog, "80493"));
	}

	@Test
	void aDynamicTrackIsSavedListedAgainRefusesATakenNameAndIsDeleted() throws Exception {
		SettingsPageTest.defaultBuildIsTheTestBuild();
		String name = "Dyn" + System.nanoTime() % 100000000;
		Object page = ConfigurePages.open("sub_tracks", "view_TrackSettings");
		createDynamicTrack(page, name);
		RunningProgram.answerMessage("80529", "OK", 20);

		assertEquals(Boolean.TRUE, ConfigurePages.db().queryForObject("select isdynamic from cyto_tracks where name = ?", Boolean.class, name));
		assertEquals(RunningProgram.GENOME_BUILD, ConfigurePages.db().queryForObject("select genomebuild from cyto_tracks where name = ?", String.class, name));

		page = ConfigurePages.open("sub_tracks", "view_TrackSettings");
		List<String> listed = SpikeInPageTest.cells((JTable) ConfigurePages.member(page, "trackTable"));
		assertTrue(listed.contains(name), "listed: " + listed);

		createDynamicTrack(page, name);
		String message = RunningProgram.answerMessage("30566", "OK", 20);
		assertTrue(message.contains("30566"), message);
		RunningProgram.onEdt(() -> {
			RunningProgram.waitForDialog("80488", 5).dispose();
			return null;
		});
		assertEquals(1, ConfigurePages.db().queryForObject("select count(*) from cyto_tracks where name = ?", Integer.class, name));

		// Delete in the track's row, confirmed: the track is gone
		page = ConfigurePages.open("sub_tracks", "view_TrackSettings");
		JTable table = ConfigurePages.member(page, "trackTable");
		AbstractButton delete = RunningProgram.onEdt(() -> {
			for (int row = 0; row < table.getRowCount(); row++) {
				if (name.equals(String.valueOf(table.getValueAt(row, 1)))) {
					table.editCellAt(row, 9);
					return RunningProgram.button((java.awt.Container) table.getEditorComponent(), "80042");
				}
			}
			return null;
		});
		RunningProgram.clickLater(delete);
		RunningProgram.answerMessage(CGHMessages.getPattern(80480, new Object[] { name }), "Yes", 20);
		String count = "select count(*) from cyto_tracks where name = ?";
		for (int i = 0; i < 100 && ConfigurePages.db().queryForObject(count, Integer.class, name) != 0; i++) {
			Thread.sleep(100);
		}
		assertEquals(0, ConfigurePages.db().queryForObject(count, Integer.class, name));
	}

	/** The update site of config/DataManagement.properties (localhost:8765/updates/), serving an index and a BED file. */
	static HttpServer updateSite(String index, String bed) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 8765), 0);
		server.createContext("/updates/", exchange -> {
			byte[] body = (exchange.getRequestURI().getPath().endsWith("index.html") ? index : bed).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		return server;
	}

	@Test
	void checkingForTrackUpdatesOffersAndDownloadsTheNewTracksOfTheUpdateSite() throws Exception {
		String name = "Upd" + System.nanoTime() % 100000000;
		HttpServer server = updateSite("Track$" + name + "$05-Mar-2020 10:15:00=http://localhost:8765/updates/" + name + ".bed\n",
				"chr1\t1000\t2000\tregion1\n");
		try {
			Object page = ConfigurePages.open("sub_tracks", "view_TrackSettings");
			AbstractButton update = ConfigurePages.member(page, "updateTracksButton");
			assertTrue(RunningProgram.onEdt(() -> update.isShowing()));
			RunningProgram.clickLater(update);
			JDialog offer = RunningProgram.waitForDialog(name, 60);
			assertTrue(RunningProgram.find(offer, c -> c instanceof JCheckBox && name.equals(((JCheckBox) c).getText())) != null);
			assertEquals(1, ConfigurePages.db().queryForObject("select currentstate from cyto_auto_update_tracks where track_name = ?", Integer.class, name));

			// OK downloads it into SoftwareUpdates/TrackUpdates/ and imports it as an hg19 track (WTrackUpdater); the
			// test database has no hg19 build, so the import refuses it with the code's own message and resets its state
			RunningProgram.clickLater(RunningProgram.button(offer, "5122"));
			String message = RunningProgram.answerMessage("81346", "OK", 120);
			assertTrue(message.contains(name), message);
			assertEquals("chr1\t1000\t2000\tregion1\n", Files.readString(Path.of("SoftwareUpdates/TrackUpdates", name)));
			String state = "select currentstate from cyto_auto_update_tracks where track_name = ?";
			for (int i = 0; i < 100 && ConfigurePages.db().queryForObject(state, Integer.class, name) != 0; i++) {
				Thread.sleep(100);
			}
			assertEquals(0, ConfigurePages.db().queryForObject(state, Integer.class, name));
		} finally {
			server.stop(0);
		}
	}

	@Test
	void trackInformationListsTheGlobalTracksOfConfigGlobalTracksInformation() throws Exception {
		Object page = ConfigurePages.open("sub_tracks", "view_TrackSettings");
		RunningProgram.clickLater(ConfigurePages.member(page, "tracksInfoButton"));
		JDialog info = RunningProgram.waitForDialog("84365", 30);
		try {
			List<String> rows = SpikeInPageTest.cells(RunningProgram.onEdt(() -> RunningProgram.find(info, JTable.class)));
			assertTrue(rows.stream().anyMatch(cell -> cell.contains("Genes")), "rows: " + rows);
		} finally {
			RunningProgram.onEdt(() -> {
				RunningProgram.button(info, "5009").doClick();
				return null;
			});
		}
	}

	/** A BED track imported as the Content tab imports one (Import > Track; the content tests' own steps). */
	static void importTrack(String name) throws Exception {
		java.lang.reflect.Method importTrack = Class.forName("com.telvizo.cgh.content.ContentTrackTest").getDeclaredMethod("importTrack", String.class);
		importTrack.setAccessible(true);
		importTrack.invoke(null, name);
	}

	/** The track's row's Details on Configure → Tracks (ViewDetailsDlgForTrack for a BED track). */
	static JDialog details(String name) throws Exception {
		Object page = ConfigurePages.open("sub_tracks", "view_TrackSettings");
		JTable table = ConfigurePages.member(page, "trackTable");
		AbstractButton details = RunningProgram.onEdt(() -> {
			for (int row = 0; row < table.getRowCount(); row++) {
				if (name.equals(String.valueOf(table.getValueAt(row, 1)))) {
					table.editCellAt(row, 9);
					return RunningProgram.button((java.awt.Container) table.getEditorComponent(), "80477");
				}
			}
			return null;
		});
		assertTrue(details != null, name + " not listed");
		RunningProgram.clickLater(details);
		return RunningProgram.waitForDialog("30610", 30);
	}

	/** A BED track's Details list its regions under the columns of its file. */
	@Test
	void aBedTracksDetailsListItsRegionsWithTheirColumns() throws Exception {
		String name = "Reg" + System.nanoTime() % 100000000;
		importTrack(name);
		JDialog dialog = details(name);
		try {
			JTable regions = RunningProgram.onEdt(() -> RunningProgram.find(dialog, JTable.class));
			// chromosome, start, stop and name; chr1's regions
			assertEquals(4, RunningProgram.onEdt(regions::getColumnCount));
			List<String> cells = SpikeInPageTest.cells(regions);
			assertTrue(String.join(" ", cells).contains("chr1 1000.0 5000.0 REGION_A chr1 6000.0 9000.0 REGION_B"), "cells: " + cells);
		} finally {
			RunningProgram.onEdt(() -> {
				RunningProgram.button(dialog, "5009").doClick();
				return null;
			});
		}
	}

	/** A 15-column BED track's Details paint their number columns, a region's numbers and another's "-" alike. */
	@Test
	void aFifteenColumnBedTracksDetailsPaintEveryCell() throws Exception {
		String name = "Bed" + System.nanoTime() % 100000000;
		Path bed = Files.createTempFile("bed15", ".bed");
		Files.writeString(bed, "chromosome\tstart\tstop\tname\tscore\tstrand\tthick_start\tthick_end\titem_rgb\tblock_count\tblock_size"
				+ "\tblock_starts\texp_count\texp_Ids\texp_scores\nchr1\t1000\t5000\tREG_A\t500\t+\t1000\t5000\t255,0,0\t1\t4000\t0\t1\tE1\t0.5\n"
				+ "chr1\t6000\t9000\tREG_B\t-\t-\t-\t-\t-\t-\t-\t-\t-\t-\t-\n");
		java.lang.reflect.Method importTrack = Class.forName("com.telvizo.cgh.content.ContentTrackTest").getDeclaredMethod("importTrack", String.class,
				java.io.File.class);
		importTrack.setAccessible(true);
		importTrack.invoke(null, name, bed.toFile());
		JDialog dialog = details(name);
		try {
			JTable regions = RunningProgram.onEdt(() -> RunningProgram.find(dialog, JTable.class));
			List<String> painted = RunningProgram.onEdt(() -> {
				List<String> cells = new java.util.ArrayList<String>();
				for (int row = 0; row < regions.getRowCount(); row++) {
					for (int column = 0; column < regions.getColumnCount(); column++) {
						cells.add(((javax.swing.JLabel) regions.prepareRenderer(regions.getCellRenderer(row, column), row, column)).getText());
					}
				}
				return cells;
			});
			assertEquals(30, painted.size(), "cells: " + painted);
			// REG_B's thick_end, a number column, holds its "-"
			assertEquals(List.of("REG_A", "500", "REG_B", "-"), List.of(painted.get(3), painted.get(4), painted.get(18), painted.get(22)), "cells: " + painted);
		} finally {
			RunningProgram.onEdt(() -> {
				RunningProgram.button(dialog, "5009").doClick();
				return null;
			});
		}
	}

	/** A row's Details (ViewDetailsDlgForTrack): a new colour picked and applied is saved with the track. */
	@Test
	void aTrackIsRecolouredFromItsDetails() throws Exception {
		String name = "Det" + System.nanoTime() % 100000000;
		importTrack(name);
		JDialog dialog = details(name);
		RunningProgram.clickLater(RunningProgram.button(dialog, "80494"));
		JDialog chooser = (JDialog) RunningProgram.waitForWindow(w -> w instanceof JDialog && w.isShowing()
				&& RunningProgram.find((JDialog) w, JColorChooser.class) != null, 30);
		RunningProgram.onEdt(() -> {
			RunningProgram.find(chooser, JColorChooser.class).setColor(new Color(12, 34, 56));
			((AbstractButton) RunningProgram.find(chooser, c -> c instanceof AbstractButton && "OK".equals(((AbstractButton) c).getText())))
					.doClick();
			return null;
		});
		RunningProgram.clickLater(RunningProgram.button(dialog, "6046"));
		RunningProgram.answerMessage("83376", "OK", 30);
		assertEquals(String.valueOf(new Color(12, 34, 56).getRGB()),
				ConfigurePages.db().queryForObject("select color from cyto_tracks where name = ?", String.class, name));
		RunningProgram.onEdt(() -> {
			RunningProgram.button(dialog, "5009").doClick();
			return null;
		});
	}

	/** The text of combine-track conditions whose first track is gone (empty name) does not open with its operator. */
	@Test
	void trackConditionsTextDropsTheOperatorOfAnEmptyFirstTrack() {
		TrackConditions conditions = new TrackConditions();
		TrackCondition missing = new TrackCondition();
		missing.setLogicalOperator("AND");
		TrackCondition second = new TrackCondition();
		second.setTrackName("Genes");
		conditions.add(missing);
		conditions.add(second);
		assertEquals("Genes", conditions.toString().trim());
	}
}
