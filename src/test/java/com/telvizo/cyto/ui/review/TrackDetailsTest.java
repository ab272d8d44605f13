package com.telvizo.cyto.ui.review;

import static com.telvizo.cyto.ui.review.TriageJobsTest.count;
import static com.telvizo.cyto.ui.review.TriageJobsTest.db;
import static com.telvizo.cyto.ui.review.TriageJobsTest.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.jidesoft.combobox.CheckBoxListExComboBox;
import com.telvizo.cgh.RunningProgram;
import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.ui.components.EntityViewPanel;
import com.telvizo.cgh.util.CGHUtil;

/**
 * A dynamic track's Details (Configure → Tracks, a row's Details: ViewDetailsDlgForCustomTrack), its node in the
 * Content tab and its export (Content → Export → Tracks), on the intervals of a signed-off record of the shared
 * workflow run: the track is made on the Tracks page of the array attribute Global Display Name of that record's array.
 */
class TrackDetailsTest {

	private static final String ARRAY = "test_array_1";
	/** The track's intervals: the signed-off ones, not suppressed, of the array's signed-off records (other tests sign off some too). */
	private static final String SIGNED_OFF = "select count(*) from cyto_record_results a join cyto_records b on b.recordid = a.recordid "
			+ "join cyto_microarray m on m.id = b.arrayid where b.state = 4 and a.signoff and not a.suppressed and m.gdn = ?";
	private static String record;
	private static int state;
	private static String build;
	private static String buildInView;
	private static String track;

	/**
	 * A record of the shared workflow run, signed off as the sign-off worker saves it (its intervals and its state;
	 * its state is given back afterwards), the build in view its build (as the triage window sets it), and the track.
	 */
	@BeforeAll
	static void aSignedOffRunRecordAndADynamicTrackOfItsArray() throws Exception {
		// the run's record of the array (not a record another test saved on it later)
		for (String run : WorkflowRecordsTriageTest.theRunsRecords()) {
			if (ARRAY.equals(db().queryForObject("select m.gdn from cyto_records r join cyto_microarray m on m.id = r.arrayid where r.recordid = ?",
					String.class, run))) {
				record = run;
			}
		}
		build = db().queryForObject("select d.genomebuild from cyto_records r join cyto_designs d on d.id = r.designid where r.recordid = ?",
				String.class, record);
		state = count("select state from cyto_records where recordid = ?", record);
		PersistenceManager.getReference().setValue("Record", "SIGN_OFF_OR_UNLOCK", "SIGN_OFF_OR_UNLOCK",
				new Object[] { 4, CGHUtil.getCurrentUser(), true, record }, null);
		WorkSpace.getInstance().getRecords().getRecordById(record).setState(4);
		buildInView = WorkSpace.getInstance().getBuidName();
		WorkSpace.getInstance().setBuidName(build);

		track = "DynDet" + System.nanoTime() % 100000000;
		createTrack(track, build);
	}

	/** A dynamic track of the array's display name, made with Configure → Tracks' dialog under that name and build. */
	static void createTrack(String name, String trackBuild) throws Exception {
		Object page = configurePage(null);
		RunningProgram.clickLater(RunningProgram.button(((CGHDialog) page).getPane(), "80525"));
		JDialog dialog = RunningProgram.waitForDialog("80488", 20);
		RunningProgram.onEdt(() -> {
			// the sample-attribute criterion instead of the classification one, ticked at first
			JCheckBox attribute = (JCheckBox) RunningProgram.find(dialog, c -> c instanceof JCheckBox && !((JCheckBox) c).isSelected());
			JCheckBox classification = (JCheckBox) RunningProgram.find(dialog, c -> c instanceof JCheckBox && ((JCheckBox) c).isSelected());
			attribute.doClick();
			classification.doClick();
			((JComboBox<?>) RunningProgram.find(dialog, c -> hasItem(c, "Comments"))).setSelectedItem("Global Display Name");
			((JTextField) RunningProgram.find(dialog, c -> c instanceof JTextField && c.getParent().getLayout() instanceof CardLayout)).setText(ARRAY);
			((JTextField) RunningProgram.find(dialog, c -> c instanceof JTextField && ((JTextField) c).getColumns() == 30)).setText(name);
			((JComboBox<?>) RunningProgram.find(dialog, c -> hasItem(c, trackBuild))).setSelectedItem(trackBuild);
			return null;
		});
		RunningProgram.clickLater(RunningProgram.button(dialog, "80493"));
		RunningProgram.answerMessage("80529", "OK", 20);
		waitFor(() -> count("select count(*) from cyto_tracks where name = ?", name) == 1);
	}

	@AfterAll
	static void theRecordGetsItsStateBack() throws Exception {
		PersistenceManager.getReference().setValue("Record", "SIGN_OFF_OR_UNLOCK", "SIGN_OFF_OR_UNLOCK",
				new Object[] { state, CGHUtil.getCurrentUser(), false, record }, null);
		WorkSpace.getInstance().getRecords().getRecordById(record).setState(state);
		WorkSpace.getInstance().setBuidName(buildInView);
	}

	/** Configure → Tracks opened again; returns its member of that name. */
	static <T> T configurePage(String member) throws Exception {
		Class<?> pages = Class.forName("com.telvizo.cgh.configure.ConfigurePages");
		Method open = pages.getDeclaredMethod("open", String.class, String.class);
		open.setAccessible(true);
		Object page = open.invoke(null, "sub_tracks", "view_TrackSettings");
		if (member == null) {
			@SuppressWarnings("unchecked")
			T result = (T) page;
			return result;
		}
		Method get = pages.getDeclaredMethod("member", Object.class, String.class);
		get.setAccessible(true);
		@SuppressWarnings("unchecked")
		T result = (T) get.invoke(null, page, member);
		return result;
	}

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

	/** The track's row of the Tracks page's table. */
	static int row(JTable table, String name) throws Exception {
		return RunningProgram.onEdt(() -> {
			for (int row = 0; row < table.getRowCount(); row++) {
				if (name.equals(String.valueOf(table.getValueAt(row, 1)))) {
					return row;
				}
			}
			throw new AssertionError(name + " not listed");
		});
	}

	static JDialog details() throws Exception {
		return details(track);
	}

	/** The track's Details, opened with its row's Details button; waits until its table shows the rows of chr1. */
	static JDialog details(String name) throws Exception {
		JTable table = configurePage("trackTable");
		int row = row(table, name);
		AbstractButton details = RunningProgram.onEdt(() -> {
			table.editCellAt(row, 9);
			return RunningProgram.button((Container) table.getEditorComponent(), "80477");
		});
		RunningProgram.clickLater(details);
		return shownDetails(name);
	}

	static JDialog shownDetails(String name) throws Exception {
		JDialog dialog = RunningProgram.waitForDialog("30610 - " + name, 30);
		waitFor(() -> {
			try {
				return RunningProgram.texts(dialog).contains("Total Annotation Count") && !String.join(" ", RunningProgram.texts(dialog)).contains("...")
						&& !TriageJobsTest.cellTexts(dialog).isEmpty();
			} catch (Exception e) {
				return false;
			}
		});
		return dialog;
	}

	/** The start and stop of the record's interval on the chromosome (the run's gain on 1, its deletion on 2). */
	static List<String> interval(String chromosome) {
		return List.of(db().queryForObject("select start || ',' || stop from cyto_record_results where recordid = ? and chrname = ?", String.class,
				record, chromosome).split(","));
	}

	static String attribute(String name) {
		return attribute(track, name);
	}

	/** The track's stored attribute; null while a save has deleted the track's row and not yet inserted it again. */
	static String attribute(String trackName, String name) {
		List<String> values = db().queryForList("select attributes::json ->> ? from cyto_tracks where name = ?", String.class, name, trackName);
		return values.isEmpty() ? null : values.get(0);
	}

	static void close(JDialog dialog) throws Exception {
		RunningProgram.onEdt(() -> {
			dialog.dispose();
			return null;
		});
	}

	@Test
	void aLeftClickOnTheRowsDetailsShowsTheTracksIntervalsAndTheirCountsPerChromosome() throws Exception {
		JTable table = configurePage("trackTable");
		int row = row(table, track);
		Point at = RunningProgram.onEdt(() -> {
			Rectangle cell = table.getCellRect(row, 9, true);
			table.scrollRectToVisible(cell);
			Point p = new Point(cell.x + 20, cell.y + cell.height / 2);
			SwingUtilities.convertPointToScreen(p, table);
			return p;
		});
		// the window active with the table focused, as when a user clicks in it: a first click into an inactive window gives
		// the focus back to the window's last focus owner, which ends the cell's editing before the button is released
		RunningProgram.onEdt(() -> {
			table.requestFocus();
			return null;
		});
		waitFor(() -> table.isFocusOwner());
		// each event is taken by the window before the next, and the button is held as a hand holds it
		Robot robot = new Robot();
		robot.setAutoWaitForIdle(true);
		robot.mouseMove(at.x, at.y);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.delay(100);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		JDialog dialog = shownDetails(track);
		try {
			List<String> cells = TriageJobsTest.cellTexts(dialog);
			assertTrue(cells.containsAll(List.of("chr1", interval("1").get(0), interval("1").get(1))), "rows: " + cells);
			// the Suppress column reads the intervals' flag: the signed-off gains on chr1 are not suppressed
			List<String> suppress = RunningProgram.onEdt(() -> {
				JTable rows = RunningProgram.find(dialog, JTable.class);
				int column = rows.getColumnModel().getColumnIndex("Suppress");
				List<String> flags = new java.util.ArrayList<String>();
				for (int r = 0; r < rows.getRowCount(); r++) {
					flags.add(String.valueOf(rows.getValueAt(r, column)));
				}
				return flags;
			});
			assertTrue(!suppress.isEmpty() && suppress.stream().allMatch("false"::equals), "Suppress: " + suppress);
			// chr1's count, then the track's: the signed-off intervals of the array's records
			String texts = String.join(" ", RunningProgram.texts(dialog));
			assertTrue(texts.contains("Annotations in chr1 : " + count(SIGNED_OFF + " and a.chrname = '1'", ARRAY))
					&& texts.contains("Total Annotation Count : " + count(SIGNED_OFF, ARRAY)), texts);
			// the rows read, the dialog's wait cursor is taken away
			waitFor(() -> !dialog.getGlassPane().isVisible());
			assertFalse(dialog.getGlassPane().isVisible());
		} finally {
			close(dialog);
		}
	}

	/**
	 * The aberration track of another build (a dynamic track under the name ABERRATION_TRACK_NAMES gives that build's):
	 * its Details' Import LiftOver Intervals stores the record's intervals lifted over to the track's build, its table
	 * lists them, and Delete Selected Rows deletes the ticked one.
	 */
	@Test
	void anIntervalLiftedOverIntoAnAberrationTrackIsDeletedWithItsDetailsDeleteSelectedRows() throws Exception {
		String lifted = java.util.stream.Stream.of("hg17", "hg18", "hg19", "hg38").filter(b -> !b.equals(build)).findFirst().get();
		String aberration = "Aberration_Track_" + lifted;
		if (count("select count(*) from dna_genome_build_details where build_number = ?", lifted) == 0) {
			Method importBuild = Class.forName("com.telvizo.cgh.content.ContentImportTest").getDeclaredMethod("importGenomeBuild", String.class, File.class);
			importBuild.setAccessible(true);
			importBuild.invoke(null, lifted, new File("../src/test/resources/content/tb_refseq.txt").getAbsoluteFile());
		}
		if (count("select count(*) from cyto_tracks where name = ?", aberration) == 0) {
			createTrack(aberration, lifted);
		}
		// the liftover tool's output: the record's intervals, 1000 further on, by interval id
		List<java.util.Map<String, Object>> intervals = db().queryForList("select chrname, start, stop, intervalid from cyto_record_results "
				+ "where recordid = ? order by chrname", record);
		StringBuilder bed = new StringBuilder();
		for (java.util.Map<String, Object> interval : intervals) {
			bed.append("chr" + interval.get("chrname") + "\t" + (((Number) interval.get("start")).intValue() + 1000) + "\t"
					+ (((Number) interval.get("stop")).intValue() + 1000) + "\t" + interval.get("intervalid") + "\n");
		}
		File file = Files.createTempFile("lifted", ".bed").toFile();
		Files.writeString(file.toPath(), bed);
		String chr1 = (String) intervals.get(0).get("intervalid");
		String chr1Start = String.valueOf(((Number) intervals.get(0).get("start")).intValue() + 1000);

		JDialog dialog = details(aberration);
		try {
			RunningProgram.clickLater(RunningProgram.button(dialog, "Import LiftOver Intervals"));
			JDialog chooser = RunningProgram.waitForDialog("Import Liftover Annotations", 20);
			RunningProgram.onEdt(() -> {
				JFileChooser fileChooser = RunningProgram.find(chooser, JFileChooser.class);
				fileChooser.setSelectedFile(file);
				fileChooser.approveSelection();
				return null;
			});
			String imported = RunningProgram.answerMessage("successfully imported", "OK", 30);
			assertTrue(imported.contains(intervals.size() + " annotations"), imported);
			assertEquals(Integer.parseInt(chr1Start), count("select " + lifted + "_start from cyto_tracks_liftover_annotations where intervalid = ?", chr1));
			waitFor(() -> {
				try {
					return TriageJobsTest.cellTexts(dialog).contains(chr1Start);
				} catch (Exception e) {
					return false;
				}
			});
			assertTrue(TriageJobsTest.cellTexts(dialog).contains(chr1Start), TriageJobsTest.cellTexts(dialog).toString());

			// chr1's lifted interval ticked, Delete Selected Rows, confirmed
			RunningProgram.onEdt(() -> {
				JTable rows = RunningProgram.find(dialog, JTable.class);
				for (int row = 0; row < rows.getRowCount(); row++) {
					if (chr1Start.equals(String.valueOf(rows.getValueAt(row, 3)))) {
						rows.setValueAt(Boolean.TRUE, row, 0);
					}
				}
				Component delete = RunningProgram.find(dialog, c -> c instanceof AbstractButton && "Delete Selected Rows".equals(((AbstractButton) c).getText()));
				java.awt.event.MouseEvent click = new java.awt.event.MouseEvent(delete, java.awt.event.MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false);
				SwingUtilities.invokeLater(() -> delete.dispatchEvent(click));
				return null;
			});
			RunningProgram.answerMessage("80022", "Yes", 20);
			RunningProgram.answerMessage("Imported annotations are successfully deleted", "OK", 20);
			assertEquals(0, count("select count(*) from cyto_tracks_liftover_annotations where intervalid = ?", chr1));
			assertEquals(intervals.size() - 1, count("select count(*) from cyto_tracks_liftover_annotations where recordid = ?", record));
			assertFalse(TriageJobsTest.cellTexts(dialog).contains(chr1Start), TriageJobsTest.cellTexts(dialog).toString());
		} finally {
			close(dialog);
		}
	}

	@Test
	void theSuppressedFlagSavedInTheDetailsIsStoredWithTheTrack() throws Exception {
		JDialog dialog = details();
		try {
			RunningProgram.onEdt(() -> {
				((AbstractButton) RunningProgram.find(dialog, c -> c instanceof JCheckBox && "32257".equals(((JCheckBox) c).getText()))).doClick();
				return null;
			});
			String flag = String.valueOf(!"true".equals(attribute("SHOW_SUPPRESSED_INTERVAL")));
			RunningProgram.clickLater(RunningProgram.button(dialog, "80104"));
			waitFor(() -> flag.equals(attribute("SHOW_SUPPRESSED_INTERVAL")));
			assertEquals(flag, attribute("SHOW_SUPPRESSED_INTERVAL"));
		} finally {
			close(dialog);
		}
	}

	@Test
	void colouringByAnArrayAttributeStoresAColourForTheValueOfEachArrayOfTheTrack() throws Exception {
		colourBy(track, "Global Display Name");
		assertEquals("Global Display Name", attribute("ATTRIBUTE_FOR_COLOR_TRACK"));
		assertEquals("true", attribute("IS_COLOR_BY_ATTRIBUTE"));
		assertTrue(attribute("COLOR_BY_ATTRIBUTE").contains(ARRAY + "="), attribute("COLOR_BY_ATTRIBUTE"));
	}

	/** The track coloured by the array attribute in its Details (Colour by ticked, the attribute chosen, Save). */
	static void colourBy(String name, String arrayAttribute) throws Exception {
		JDialog dialog = details(name);
		try {
			RunningProgram.onEdt(() -> {
				AbstractButton colourBy = (AbstractButton) RunningProgram.find(dialog, c -> c instanceof JCheckBox && "81086".equals(((JCheckBox) c).getText()));
				if (!colourBy.isSelected()) {
					colourBy.doClick();
				}
				// the attribute combo box of the colour row (the symbol's offers the same names, and no "Location")
				Container row = colourBy.getParent();
				JComboBox<?> attributes = (JComboBox<?>) RunningProgram.find(row, c -> c instanceof JComboBox && !(c instanceof CheckBoxListExComboBox)
						&& row.getComponentZOrder(c) > row.getComponentZOrder(colourBy));
				attributes.setSelectedItem(arrayAttribute);
				return null;
			});
			RunningProgram.clickLater(RunningProgram.button(dialog, "80104"));
			waitFor(() -> arrayAttribute.equals(attribute(name, "ATTRIBUTE_FOR_COLOR_TRACK")));
		} finally {
			close(dialog);
		}
	}

	/** The track's Details with its suppressed-interval check box ticked or not, saved. */
	static void showSuppressed(String name, boolean show) throws Exception {
		JDialog dialog = details(name);
		try {
			RunningProgram.onEdt(() -> {
				AbstractButton box = (AbstractButton) RunningProgram.find(dialog, c -> c instanceof JCheckBox && "32257".equals(((JCheckBox) c).getText()));
				if (box.isSelected() != show) {
					box.doClick();
				}
				return null;
			});
			RunningProgram.clickLater(RunningProgram.button(dialog, "80104"));
			waitFor(() -> String.valueOf(show).equals(attribute(name, "SHOW_SUPPRESSED_INTERVAL")));
		} finally {
			close(dialog);
		}
	}

	@Test
	void savingWithNoSampleAttributeToShowGetsTheDialogsMessage() throws Exception {
		JDialog dialog = details();
		try {
			RunningProgram.onEdt(() -> {
				RunningProgram.find(dialog, CheckBoxListExComboBox.class).setSelectedObjects(new Object[0]);
				return null;
			});
			RunningProgram.clickLater(RunningProgram.button(dialog, "80104"));
			assertTrue(RunningProgram.answerMessage("83652", "OK", 20).contains("83652"));
		} finally {
			close(dialog);
		}
	}

	@Test
	void theNodesOfADynamicAndABedTrackInTheContentTabShowTheirIntervalCounts() throws Exception {
		Class<?> browse = Class.forName("com.telvizo.cgh.content.ContentBrowseTest");
		Method show = browse.getDeclaredMethod("showContent");
		show.setAccessible(true);
		EntityViewPanel view = (EntityViewPanel) show.invoke(null);
		Method waitForPath = Class.forName("com.telvizo.cgh.content.ContentTrackTest").getDeclaredMethod("waitForPath", EntityViewPanel.class,
				String[].class);
		waitForPath.setAccessible(true);
		TreePath path = (TreePath) waitForPath.invoke(null, view, new String[] { "30254", track });
		JTree tree = RunningProgram.onEdt(() -> RunningProgram.find(view.getPane(), JTree.class));
		RunningProgram.onEdt(() -> {
			tree.setSelectionPath(path);
			return null;
		});
		waitFor(() -> {
			try {
				return RunningProgram.onEdt(() -> TriageJobsTest.cellTexts(view.getPane()).contains(track));
			} catch (Exception e) {
				return false;
			}
		});
		JTabbedPane tabs = RunningProgram.onEdt(() -> RunningProgram.find(view.getPane(), JTabbedPane.class));
		List<String> attributes = RunningProgram.onEdt(() -> TriageJobsTest.cellTexts((Container) tabs.getComponentAt(tabs.indexOfTab("5108"))));
		// its intervals (row 80485): the signed-off records' of the array
		assertEquals(String.valueOf(count(SIGNED_OFF, ARRAY)), attributes.get(attributes.indexOf("80485") + 1), attributes.toString());

		// a BED track imported on the Content tab: its three regions
		String bed = "DetBed" + System.nanoTime() % 100000000;
		Method importTrack = Class.forName("com.telvizo.cgh.content.ContentTrackTest").getDeclaredMethod("importTrack", String.class);
		importTrack.setAccessible(true);
		importTrack.invoke(null, bed);
		TreePath bedPath = (TreePath) waitForPath.invoke(null, view, new String[] { "30254", bed });
		RunningProgram.onEdt(() -> {
			tree.setSelectionPath(bedPath);
			return null;
		});
		waitFor(() -> {
			try {
				return RunningProgram.onEdt(() -> TriageJobsTest.cellTexts(view.getPane()).contains(bed));
			} catch (Exception e) {
				return false;
			}
		});
		List<String> bedAttributes = RunningProgram.onEdt(() -> TriageJobsTest.cellTexts((Container) tabs.getComponentAt(tabs.indexOfTab("5108"))));
		assertEquals("3", bedAttributes.get(bedAttributes.indexOf("80485") + 1), bedAttributes.toString());
	}

	/** The export writes the columns of the track's Details (opened first), each under one header name. */
	@Test
	void exportingTheTrackFromTheContentTabWritesItsIntervalsUnderTheirColumnNames() throws Exception {
		close(details());
		File dir = Files.createTempDirectory("dynexport").toFile();
		assertTrue(RunningProgram.perform("EXPORT_TRACKS_DLG", null));
		JDialog export = RunningProgram.waitForDialog("30605", 30);
		RunningProgram.onEdt(() -> {
			((JRadioButton) RunningProgram.find(export, c -> c instanceof JRadioButton && track.equals(((JRadioButton) c).getText()))).setSelected(true);
			return null;
		});
		RunningProgram.clickLater(RunningProgram.button(export, "30601"));
		JDialog chooser = (JDialog) RunningProgram.waitForWindow(w -> w instanceof JDialog && w.isShowing()
				&& RunningProgram.find((JDialog) w, JFileChooser.class) != null, 30);
		RunningProgram.onEdt(() -> {
			JFileChooser fileChooser = RunningProgram.find(chooser, JFileChooser.class);
			fileChooser.setSelectedFile(new File(dir, "tracks.bed"));
			fileChooser.approveSelection();
			return null;
		});
		RunningProgram.answerMessage("32061", "OK", 30);
		String text = Files.readString(new File(dir, "tracks.BED").toPath());
		assertTrue(text.contains("chr1\t" + String.join("\t", interval("1")) + "\tAmplification")
				&& text.contains("chr2\t" + String.join("\t", interval("2")) + "\tDeletion"), text);
		List<String> lines = text.lines().toList();
		List<String> header = List.of(lines.get(0).replaceAll("\t$", "").split("\t", -1));
		for (String line : lines.subList(1, lines.size())) {
			List<String> row = List.of(line.split("\t", -1));
			assertEquals(header.size(), row.size(), text);
			// the interval's type, then its colour
			assertTrue(row.get(header.indexOf("name")).matches("[A-Za-z]+") && row.get(header.indexOf("item_rgb")).matches("\\d+,\\d+,\\d+"), text);
		}
	}
}
