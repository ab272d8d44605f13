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
		record = db().queryForObject("select r.recordid from cyto_records r join cyto_microarray m on m.id = r.arrayid where m.gdn = ? "
				+ "and r.recordid = any (?)", String.class, ARRAY, WorkflowRecordsTriageTest.theRunsRecords().toArray(new String[0]));
		build = db().queryForObject("select d.genomebuild from cyto_records r join cyto_designs d on d.id = r.designid where r.recordid = ?",
				String.class, record);
		state = count("select state from cyto_records where recordid = ?", record);
		PersistenceManager.getReference().setValue("Record", "SIGN_OFF_OR_UNLOCK", "SIGN_OFF_OR_UNLOCK",
				new Object[] { 4, CGHUtil.getCurrentUser(), true, record }, null);
		buildInView = WorkSpace.getInstance().getBuidName();
		WorkSpace.getInstance().setBuidName(build);

		track = "DynDet" + System.nanoTime() % 100000000;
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
			((JTextField) RunningProgram.find(dialog, c -> c instanceof JTextField && ((JTextField) c).getColumns() == 30)).setText(track);
			((JComboBox<?>) RunningProgram.find(dialog, c -> hasItem(c, build))).setSelectedItem(build);
			return null;
		});
		RunningProgram.clickLater(RunningProgram.button(dialog, "80493"));
		RunningProgram.answerMessage("80529", "OK", 20);
		waitFor(() -> count("select count(*) from cyto_tracks where name = ?", track) == 1);
	}

	@AfterAll
	static void theRecordGetsItsStateBack() throws Exception {
		PersistenceManager.getReference().setValue("Record", "SIGN_OFF_OR_UNLOCK", "SIGN_OFF_OR_UNLOCK",
				new Object[] { state, CGHUtil.getCurrentUser(), false, record }, null);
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
	static int row(JTable table) throws Exception {
		return RunningProgram.onEdt(() -> {
			for (int row = 0; row < table.getRowCount(); row++) {
				if (track.equals(String.valueOf(table.getValueAt(row, 1)))) {
					return row;
				}
			}
			throw new AssertionError(track + " not listed");
		});
	}

	/** The track's Details, opened with its row's Details button; waits until its table shows the rows of chr1. */
	static JDialog details() throws Exception {
		JTable table = configurePage("trackTable");
		int row = row(table);
		AbstractButton details = RunningProgram.onEdt(() -> {
			table.editCellAt(row, 9);
			return RunningProgram.button((Container) table.getEditorComponent(), "80477");
		});
		RunningProgram.clickLater(details);
		return shownDetails();
	}

	static JDialog shownDetails() throws Exception {
		JDialog dialog = RunningProgram.waitForDialog("30610 - " + track, 30);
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
		return db().queryForObject("select attributes::json ->> ? from cyto_tracks where name = ?", String.class, name, track);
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
		int row = row(table);
		Point at = RunningProgram.onEdt(() -> {
			Rectangle cell = table.getCellRect(row, 9, true);
			table.scrollRectToVisible(cell);
			Point p = new Point(cell.x + 20, cell.y + cell.height / 2);
			SwingUtilities.convertPointToScreen(p, table);
			return p;
		});
		Robot robot = new Robot();
		robot.mouseMove(at.x, at.y);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		JDialog dialog = shownDetails();
		try {
			List<String> cells = TriageJobsTest.cellTexts(dialog);
			assertTrue(cells.containsAll(List.of("chr1", interval("1").get(0), interval("1").get(1))), "rows: " + cells);
			// chr1's count, then the track's: the signed-off record's intervals
			String texts = String.join(" ", RunningProgram.texts(dialog));
			assertTrue(texts.contains("Annotations in chr1 : " + count("select count(*) from cyto_record_results where recordid = ? and chrname = '1'", record))
					&& texts.contains("Total Annotation Count : " + count("select count(*) from cyto_record_results where recordid = ?", record)), texts);
			// the rows read, the dialog's wait cursor is taken away
			waitFor(() -> !dialog.getGlassPane().isVisible());
			assertFalse(dialog.getGlassPane().isVisible());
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
		JDialog dialog = details();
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
				attributes.setSelectedItem("Global Display Name");
				return null;
			});
			RunningProgram.clickLater(RunningProgram.button(dialog, "80104"));
			waitFor(() -> "Global Display Name".equals(attribute("ATTRIBUTE_FOR_COLOR_TRACK")));
			assertEquals("Global Display Name", attribute("ATTRIBUTE_FOR_COLOR_TRACK"));
			assertEquals("true", attribute("IS_COLOR_BY_ATTRIBUTE"));
			assertTrue(attribute("COLOR_BY_ATTRIBUTE").contains(ARRAY + "="), attribute("COLOR_BY_ATTRIBUTE"));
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
		// its intervals (row 80485): the signed-off record's
		assertEquals(String.valueOf(count("select count(*) from cyto_record_results where recordid = ?", record)), attributes.get(attributes.indexOf("80485") + 1), attributes.toString());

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

	@Test
	void exportingTheTrackFromTheContentTabWritesItsIntervals() throws Exception {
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
	}
}
