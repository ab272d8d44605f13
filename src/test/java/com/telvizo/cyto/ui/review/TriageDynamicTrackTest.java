package com.telvizo.cyto.ui.review;

import static com.telvizo.cyto.ui.review.TriageJobsTest.db;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.telvizo.cgh.RunningProgram;
import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Record;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.RecordSavingTest;
import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.cgh.stacked.draw.GeneSymbolInfo;
import com.telvizo.cgh.stacked.draw.GeneView_TrackPane_Chart;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;

/**
 * Dynamic tracks made on Configure → Tracks, in the triage window of the records signed off on the workflow run's arrays:
 * the gene view draws them, labelled and with tooltips; the similar-interval search and the track filter find them.
 */
class TriageDynamicTrackTest {

	/**
	 * The suffix is at most eight digits of System.nanoTime(), so each run makes a fresh
	 * classification and the by-classification track matches only the records this run saves.
	 */
	private static final String CLASSIFICATION = "DynClass" + System.nanoTime() % 100000000;
	/** Records signed off on the run's arrays (gdn → record), each with a gain and a loss on chr1 of that classification. */
	private static final Map<String, String> signedOff = new TreeMap<String, String>();
	/**
	 * Holds the genome build of the last run record read in setup. createDynamicTrack chooses it
	 * in its dialog, so it must be set before any track is made.
	 */
	private static String build;
	/**
	 * The workspace's build before setup; it is given back after all tests.
	 */
	private static String buildInView;
	private static final String byClass = "DynC" + System.nanoTime() % 100000000;
	private static final String byArray = "DynA" + System.nanoTime() % 100000000;

	/**
	 * Order matters: the classification must exist before records are saved with it and before the
	 * track that selects by it. The build must be known before the tracks are made.
	 */
	@BeforeAll
	static void recordsSignedOffOnTheRunsArrays() throws Exception {
		List<String> runRecords = WorkflowRecordsTriageTest.theRunsRecords();
		Object page = WorkflowRecordsTriageTest.openMethod("com.telvizo.cgh.configure.ConfigurePages", "open", String.class, String.class)
				.invoke(null, "sub_classification", "view_Classification");
		WorkflowRecordsTriageTest.openMethod("com.telvizo.cgh.configure.ClassificationPageTest", "createClassification",
				com.telvizo.cgh.ui.components.dialogs.CreateAnnotationDialog.class, String.class).invoke(null, page, CLASSIFICATION);
		// Dismisses the message shown once the classification is made, so the next dialog is not
		// hidden behind it.
		RunningProgram.answerMessage("", "OK", 20);
		for (String run : runRecords) {
			Map<String, Object> row = db().queryForMap("select r.designid, r.arrayid, m.gdn, d.genomebuild from cyto_records r join cyto_microarray m on m.id = r.arrayid "
					+ "join cyto_designs d on d.id = r.designid where r.recordid = ?", run);
			build = (String) row.get("genomebuild");
			// Each array is {0, start, stop, log ratio}: a gain of 0.6 at 1230000-1400000 and a
			// loss of -0.7 at 1420000-1480000. The tests look for these bounds, for chr1 and for
			// "0.600" in the tooltip.
			Record record = RecordSavingTest.saveRecord((String) row.get("designid"), (String) row.get("arrayid"), CLASSIFICATION + ";",
					new float[] { 0, 1230000, 1400000, 0.6f }, new float[] { 0, 1420000, 1480000, -0.7f });
			// signed off as the sign-off worker stores it: the intervals, then the record's state
			PersistenceManager.getReference().setValue("Record", "SIGN_OFF_OR_UNLOCK", "SIGN_OFF_OR_UNLOCK",
					new Object[] { 4, CGHUtil.getCurrentUser(), true, record.getRecordId(), build }, null);
			// Keeps the saved Record object at the stored state too.
			record.setState(4);
			signedOff.put((String) row.get("gdn"), record.getRecordId());
		}
		// Draws every record of this run's classification, on both arrays.
		createDynamicTrack(byClass, CLASSIFICATION, null);
		// Draws only records of test_array_1, which the filter test relies on.
		createDynamicTrack(byArray, null, "test_array_1");
		// the build in view the records' build, as the triage window sets it (the tracks' Details list its chromosomes)
		buildInView = WorkSpace.getInstance().getBuidName();
		WorkSpace.getInstance().setBuidName(build);
	}

	@org.junit.jupiter.api.AfterAll
	static void theBuildInViewIsGivenBack() {
		WorkSpace.getInstance().setBuidName(buildInView);
	}

	/** A dynamic track made with Configure → Tracks' dialog, of the classification, or of the array's display name. */
	static void createDynamicTrack(String name, String classification, String gdn) throws Exception {
		Object page = WorkflowRecordsTriageTest.openMethod("com.telvizo.cgh.configure.ConfigurePages", "open", String.class, String.class)
				.invoke(null, "sub_tracks", "view_TrackSettings");
		// Clicked later so this thread can wait for the dialog the button opens.
		RunningProgram.clickLater(RunningProgram.button(((CGHDialog) page).getPane(), "80525"));
		JDialog dialog = RunningProgram.waitForDialog("80488", 20);
		RunningProgram.onEdt(() -> {
			// Precondition: the first check box is ticked and the second is not. Ticking the first
			// unticked box and then unticking the first ticked one leaves only the second ticked.
			if (gdn != null) {
				((JCheckBox) RunningProgram.find(dialog, c -> c instanceof JCheckBox && !((JCheckBox) c).isSelected())).doClick();
				((JCheckBox) RunningProgram.find(dialog, c -> c instanceof JCheckBox && ((JCheckBox) c).isSelected())).doClick();
				// Picks whichever combo offers that entry as the field to match, then types the
				// value into the text field that sits in a CardLayout panel.
				TriageJobsTest.choose(dialog, "Global Display Name");
				((JTextField) RunningProgram.find(dialog, c -> c instanceof JTextField && c.getParent().getLayout() instanceof java.awt.CardLayout))
						.setText(gdn);
			} else {
				com.jidesoft.combobox.CheckBoxListExComboBox classifications = RunningProgram.find(dialog, com.jidesoft.combobox.CheckBoxListExComboBox.class);
				classifications.setSelectedObjects(new Object[] { classification });
			}
			((JTextField) RunningProgram.find(dialog, c -> c instanceof JTextField && ((JTextField) c).getColumns() == 30)).setText(name);
			TriageJobsTest.choose(dialog, build);
			// onEdt runs a callable, so a value has to be returned.
			return null;
		});
		RunningProgram.clickLater(RunningProgram.button(dialog, "80493"));
		RunningProgram.answerMessage("80529", "OK", 20);
	}

	/** The intervals the gene view's pane of the track draws: record, start-stop, label. */
	static List<String> drawn(StackedTriageView view, String track) throws Exception {
		// Reads the chart on the event thread. A pane not yet built gives an empty list, so the
		// waits keep polling instead of failing.
		return RunningProgram.onEdt(() -> {
			List<String> intervals = new ArrayList<String>();
			GeneView_TrackPane_Chart pane = pane(view, track);
			if (pane == null) {
				return intervals;
			}
			com.jidesoft.chart.Chart chart = pane.getChart();
			// Scans a 2-pixel grid; each interval hit at several points is listed once.
			for (int x = 0; x < chart.getWidth(); x += 2) {
				for (int y = 0; y < chart.getHeight(); y += 2) {
					GeneSymbolInfo info = pane.getGeneSymbolInfo(new Point(x, y));
					if (info != null) {
						// Start and stop are truncated to int, e.g. "<record> 1230000-1400000
						// test_array_1"; the symbol is the label the tests compare with the gdn.
						String drawn = info.recordId + " " + (int) info.start + "-" + (int) info.stop + " " + info.symbol;
						if (!intervals.contains(drawn)) {
							intervals.add(drawn);
						}
					}
				}
			}
			// Sorted so comparisons do not depend on scan order.
			java.util.Collections.sort(intervals);
			return intervals;
		});
	}

	/** The tracks view's track selection (its frame's tracks button): those tracks ticked, the others not, OK. */
	static void showTracks(StackedTriageView view, String... tracks) throws Exception {
		RunningProgram.onEdt(() -> {
			// The tracks view tab is selected before its track popup is opened.
			javax.swing.JTabbedPane tabs = (javax.swing.JTabbedPane) RunningProgram.find(view.getFrameInstance().getContentPane(),
					c -> c instanceof javax.swing.JTabbedPane && ((javax.swing.JTabbedPane) c).indexOfTab("TracksView") >= 0);
			tabs.setSelectedIndex(tabs.indexOfTab("TracksView"));
			return null;
		});
		RunningProgram.onEdt(() -> {
			view.getStackedDockableFrameManager().getTrackView().action_changeTrackPopup();
			return null;
		});
		// The popup is found as the window whose showing table has a Boolean first column and more
		// than one column.
		java.awt.Window popup = RunningProgram.waitForWindow(w -> RunningProgram.find(w, c -> c instanceof javax.swing.JTable && c.isShowing()
				&& ((javax.swing.JTable) c).getColumnCount() > 1 && ((javax.swing.JTable) c).getModel().getColumnClass(0) == Boolean.class) != null, 20);
		RunningProgram.onEdt(() -> {
			javax.swing.JTable table = (javax.swing.JTable) RunningProgram.find(popup, c -> c instanceof javax.swing.JTable);
			for (int row = 0; row < table.getRowCount(); row++) {
				// Column 1 holds the track name. Every row is set, so tracks not listed are
				// unticked.
				table.setValueAt(List.of(tracks).contains(table.getValueAt(row, 1)), row, 0);
			}
			((javax.swing.AbstractButton) RunningProgram.find(popup, c -> c instanceof javax.swing.AbstractButton
					&& com.telvizo.cgh.ui.CGHMessages.getMessage(5122).equals(((javax.swing.AbstractButton) c).getText().trim()))).doClick();
			return null;
		});
	}

	/** The tracks view's pane of the track (StackedView_Tracks keeps them by track id), or null. */
	static GeneView_TrackPane_Chart pane(StackedTriageView view, String track) {
		try {
			// mapCharts is private and keyed by track id, so panes are read by reflection and
			// matched by track name. The first match wins.
			java.lang.reflect.Field charts = com.telvizo.cgh.stacked.views.StackedView_Tracks.class.getDeclaredField("mapCharts");
			charts.setAccessible(true);
			for (Object pane : ((Map<?, ?>) charts.get(view.getStackedDockableFrameManager().getTrackView())).values()) {
				if (track.equals(((GeneView_TrackPane_Chart) pane).getTrack().getTrackName())) {
					return (GeneView_TrackPane_Chart) pane;
				}
			}
			return null;
		} catch (ReflectiveOperationException e) {
			// Unchecked, because pane is called inside onEdt lambdas and BooleanSupplier checks,
			// which cannot throw checked exceptions.
			throw new IllegalStateException(e);
		}
	}

	private static boolean offers(JComboBox<?> combo, String item) {
		for (int i = 0; i < combo.getItemCount(); i++) {
			// Compares the String.valueOf of each item, so non-String items match by their text.
			if (item.equals(String.valueOf(combo.getItemAt(i)))) {
				return true;
			}
		}
		return false;
	}

	/** The records' intervals as drawn: record, start-stop, label. */
	private static List<String> intervals(String gdn, int... bounds) {
		List<String> intervals = new ArrayList<String>();
		// Bounds come in start/stop pairs; an odd count throws on bounds[i + 1]. For example,
		// intervals("test_array_1", 1230000, 1400000) gives ["<record> 1230000-1400000
		// test_array_1"].
		for (int i = 0; i < bounds.length; i += 2) {
			intervals.add(signedOff.get(gdn) + " " + bounds[i] + "-" + bounds[i + 1] + " " + gdn);
		}
		return intervals;
	}

	/** The point of the pane where the record's interval that starts there is drawn. */
	private static Point at(GeneView_TrackPane_Chart pane, String record, int start) throws Exception {
		return RunningProgram.onEdt(() -> {
			// Returns the first grid point, by columns from the left, that hits that record's
			// interval with that start, or null.
			for (int x = 0; x < pane.getChart().getWidth(); x += 2) {
				for (int y = 0; y < pane.getChart().getHeight(); y += 2) {
					GeneSymbolInfo info = pane.getGeneSymbolInfo(new Point(x, y));
					if (info != null && record.equals(info.recordId) && (int) info.start == start) {
						return new Point(x, y);
					}
				}
			}
			return null;
		});
	}

	private static StackedTriageView openSignedOff(String gdn) throws Exception {
		// Opens triage on only that array's record; the other records reach the view through the
		// tracks.
		return ReviewTabTest.openInTriage(List.of(WorkSpace.getInstance().getRecords().getRecordById(signedOff.get(gdn))));
	}

	/** The intervals the gene view's pane of the track draws, each with its label and colour. */
	static List<String> colours(StackedTriageView view, String track) throws Exception {
		return RunningProgram.onEdt(() -> {
			List<String> colours = new ArrayList<String>();
			// Unlike drawn, expects the pane to exist, so callers wait for drawn intervals first.
			GeneView_TrackPane_Chart pane = pane(view, track);
			for (int x = 0; x < pane.getChart().getWidth(); x += 2) {
				for (int y = 0; y < pane.getChart().getHeight(); y += 2) {
					GeneSymbolInfo info = pane.getGeneSymbolInfo(new Point(x, y));
					// Entries are "label colour", using Color's toString, deduplicated. A label
					// drawn in one colour gives one entry.
					if (info != null && !colours.contains(info.symbol + " " + info.geneColor)) {
						colours.add(info.symbol + " " + info.geneColor);
					}
				}
			}
			java.util.Collections.sort(colours);
			return colours;
		});
	}

	/**
	 * The classification's track coloured by the arrays' display names in its Details draws each interval in the colour
	 * its Details stored for its array (the with.microarray intervals of the triage rendering).
	 */
	@Test
	void dynamicTracksDrawTheSignedOffIntervalsOfTheirClassificationAndArrayLabelledByArrayAndColouredByArray() throws Exception {
		// Colouring is stored before the window opens, so the drawing uses it.
		TrackDetailsTest.colourBy(byClass, "Global Display Name");
		StackedTriageView view = openSignedOff("test_array_1");
		try {
			showTracks(view, byClass, byArray);
			// Two records, each with a gain and a loss, give 4 intervals. waitFor gives up
			// quietly, so the assertions below report any shortfall.
			TriageJobsTest.waitFor(() -> {
				try {
					return drawn(view, byClass).size() == 4;
				} catch (Exception e) {
					return false;
				}
			});
			List<String> both = intervals("test_array_1", 1230000, 1400000, 1420000, 1480000);
			both.addAll(intervals("test_array_2", 1230000, 1400000, 1420000, 1480000));
			// Sorted like drawn's result.
			java.util.Collections.sort(both);
			assertEquals(both, drawn(view, byClass), "the classification's intervals, labelled by array");
			List<String> ofArray = drawn(view, byArray);
			// Only asks that these be among the drawn ones and that all be labelled test_array_1,
			// since the track selects by array, not by this run.
			assertTrue(ofArray.containsAll(intervals("test_array_1", 1230000, 1400000, 1420000, 1480000)), "drawn: " + ofArray);
			assertTrue(ofArray.stream().allMatch(i -> i.endsWith(" test_array_1")), "drawn: " + ofArray);

			@SuppressWarnings("unchecked")
			Map<String, java.awt.Color> stored = (Map<String, java.awt.Color>) PersistenceManager.getReference().getValue("Track",
					db().queryForObject("select id from cyto_tracks where name = ?", String.class, byClass), "COLOR_BY_ATTRIBUTE", null);
			// Expects exactly two labels in sorted order, each in the colour stored in the track's
			// COLOR_BY_ATTRIBUTE map.
			assertEquals(List.of("test_array_1 " + stored.get("test_array_1"), "test_array_2 " + stored.get("test_array_2")), colours(view, byClass));

		} finally {
			ReviewTabTest.closeTriage();
		}
	}

	/** The tooltip over a dynamic track's interval (its lifted-over details are read by the build's own liftover columns). */
	@Test
	void theTooltipOfADynamicTracksIntervalReadsTheIntervalAndItsArray() throws Exception {
		StackedTriageView view = openSignedOff("test_array_1");
		try {
			showTracks(view, byClass);
			TriageJobsTest.waitFor(() -> pane(view, byClass) != null);
			// the pointer over the gain of the array's record: its tooltip reads the interval and its array
			GeneView_TrackPane_Chart pane = pane(view, byClass);
			// The gain of test_array_1's record, found by its start.
			Point gain = at(pane, signedOff.get("test_array_1"), 1230000);
			RunningProgram.onEdt(() -> {
				// The move is handed straight to the chart's listeners, not posted on the event
				// queue.
				java.awt.event.MouseEvent moved = new java.awt.event.MouseEvent(pane.getChart(), java.awt.event.MouseEvent.MOUSE_MOVED, 0, 0, gain.x, gain.y, 0, false);
				for (java.awt.event.MouseMotionListener l : pane.getChart().getMouseMotionListeners()) {
					l.mouseMoved(moved);
				}
				return null;
			});
			String tooltip = RunningProgram.onEdt(() -> {
				// The tooltip may live in any window; the first non-empty tip text is taken, and
				// "" means none was found.
				for (java.awt.Window w : java.awt.Window.getWindows()) {
					javax.swing.JToolTip tip = RunningProgram.find(w, javax.swing.JToolTip.class);
					if (tip != null && tip.getTipText() != null && !tip.getTipText().isEmpty()) {
						return tip.getTipText();
					}
				}
				return "";
			});
			// 0.6f appears with three decimals as 0.600.
			assertTrue(tooltip.contains("Global Display Name : test_array_1") && tooltip.contains("Mean log ratio : 0.600")
					&& tooltip.contains("chr1 [1230000-1400000]"), tooltip);
		} finally {
			ReviewTabTest.closeTriage();
		}
	}

	/** Right-clicks the track's pane where nothing is drawn and picks the menu item. */
	private static void trackMenu(GeneView_TrackPane_Chart pane, String item) throws Exception {
		RunningProgram.onEdt(() -> {
			// A popup-trigger right click at (1,1), where nothing is drawn, so the track's own
			// menu opens rather than an interval's.
			java.awt.event.MouseEvent click = new java.awt.event.MouseEvent(pane.getChart(), java.awt.event.MouseEvent.MOUSE_CLICKED, 0,
					java.awt.event.InputEvent.BUTTON3_DOWN_MASK, 1, 1, 1, true, java.awt.event.MouseEvent.BUTTON3);
			for (java.awt.event.MouseListener l : pane.getChart().getMouseListeners()) {
				l.mouseClicked(click);
			}
			return null;
		});
		javax.swing.JMenuItem menuItem = RunningProgram.onEdt(() -> {
			for (java.awt.Window w : java.awt.Window.getWindows()) {
				java.awt.Component c = RunningProgram.find(w, m -> m instanceof javax.swing.JMenuItem && item.equals(((javax.swing.JMenuItem) m).getText()));
				if (c != null) {
					return (javax.swing.JMenuItem) c;
				}
			}
			return null;
		});
		// Clicked later so a dialog opened by the item does not block this thread.
		RunningProgram.clickLater(menuItem);
	}

	/** The track's filter dialog (its pane's menu) with a row of Aberration Type added; returns its conditions table. */
	private static javax.swing.JTable aberrationTypeFilter(GeneView_TrackPane_Chart pane, String track, JDialog[] filter) throws Exception {
		trackMenu(pane, CGHMessages.getMessage(84065));
		// The dialog title is the message followed by " - " and the track name.
		filter[0] = RunningProgram.waitForDialog(CGHMessages.getMessage(84063) + " - " + track, 20);
		return RunningProgram.onEdt(() -> {
			javax.swing.JList<?> list = (javax.swing.JList<?>) RunningProgram.find(filter[0], c -> c instanceof javax.swing.JList && c.isShowing());
			for (int i = 0; i < list.getModel().getSize(); i++) {
				if ("Aberration Type".equals(list.getModel().getElementAt(i))) {
					list.setSelectedIndex(i);
				}
			}
			// doClick does nothing on a disabled button, so the add button is enabled first in
			// case selecting the row has not yet enabled it.
			RunningProgram.button(filter[0], CGHMessages.getMessage(6033)).setEnabled(true);
			RunningProgram.button(filter[0], CGHMessages.getMessage(6033)).doClick();
			// filter is an out-parameter: the method returns the conditions table and leaves the
			// dialog in filter[0].
			return RunningProgram.find(filter[0], javax.swing.JTable.class);
		});
	}

	/** The condition's value chosen, Find: the dialog closes. */
	private static void find(JDialog filter, javax.swing.JTable conditions, String value) throws Exception {
		RunningProgram.onEdt(() -> {
			// Column 3 of the first condition row holds the value. Its combo editor is set and the
			// edit committed before Find.
			conditions.editCellAt(0, 3);
			RunningProgram.find((java.awt.Container) conditions.getEditorComponent(), JComboBox.class).setSelectedItem(value);
			conditions.getCellEditor().stopCellEditing();
			return null;
		});
		RunningProgram.clickLater(RunningProgram.button(filter, CGHMessages.getMessage(83863)));
		TriageJobsTest.waitFor(() -> !filter.isShowing());
	}

	/** The track's filter reset from its pane's menu. */
	private static void resetFilter(StackedTriageView view, String track) throws Exception {
		GeneView_TrackPane_Chart pane = pane(view, track);
		if (pane != null) {
			trackMenu(pane, "Reset Filter");
			// The mediator's filter state is read through a static call by track id. The tests
			// reset it in finally, before the window closes, so later tests see the track
			// unfiltered.
			TriageJobsTest.waitFor(() -> !com.telvizo.cgh.stacked.data.StackedView_TrackMediator.hasSetFilter(pane.getTrack().getId()));
		}
	}

	@Test
	void theTrackFilterKeepsTheIntervalsThatMatchAndAsksForAMissingValue() throws Exception {
		StackedTriageView view = openSignedOff("test_array_2");
		try {
			showTracks(view, byClass);
			TriageJobsTest.waitFor(() -> pane(view, byClass) != null);
			GeneView_TrackPane_Chart pane = RunningProgram.onEdt(() -> pane(view, byClass));
			JDialog[] filter = new JDialog[1];
			javax.swing.JTable conditions = aberrationTypeFilter(pane, byClass, filter);
			// Find with the condition's value not chosen: the dialog's own message
			RunningProgram.clickLater(RunningProgram.button(filter[0], CGHMessages.getMessage(83863)));
			assertTrue(RunningProgram.answerMessage(CGHMessages.getMessage(84061), "OK", 20).contains(CGHMessages.getMessage(84061)));
			find(filter[0], conditions, "Gain");
			// A gain filter leaves one interval per record, so 2 in all.
			TriageJobsTest.waitFor(() -> {
				try {
					return drawn(view, byClass).size() == 2;
				} catch (Exception e) {
					return false;
				}
			});
			List<String> gains = intervals("test_array_1", 1230000, 1400000);
			gains.addAll(intervals("test_array_2", 1230000, 1400000));
			assertEquals(gains, drawn(view, byClass), "the gains of the classification's records");
		} finally {
			resetFilter(view, byClass);
			ReviewTabTest.closeTriage();
		}
	}

	/**
	 * The filter of the array's track that shows suppressed intervals (its Details' flag), with no Suppress row: the
	 * gains of its array's records, not of the other array's.
	 */
	@Test
	void theFilterOfAnArrayTrackShowingSuppressedIntervalsKeepsToItsArray() throws Exception {
		// Turned on before the window opens, and turned off again in finally after it closes.
		TrackDetailsTest.showSuppressed(byArray, true);
		StackedTriageView view = openSignedOff("test_array_2");
		try {
			showTracks(view, byArray);
			TriageJobsTest.waitFor(() -> pane(view, byArray) != null);
			GeneView_TrackPane_Chart pane = RunningProgram.onEdt(() -> pane(view, byArray));
			JDialog[] filter = new JDialog[1];
			javax.swing.JTable conditions = aberrationTypeFilter(pane, byArray, filter);
			find(filter[0], conditions, "Gain");
			// Waits until the filter is set and test_array_1's loss at 1420000 is no longer drawn,
			// which shows the Gain filter has been applied.
			TriageJobsTest.waitFor(() -> {
				try {
					return RunningProgram.onEdt(() -> com.telvizo.cgh.stacked.data.StackedView_TrackMediator.hasSetFilter(pane.getTrack().getId()))
							&& drawn(view, byArray).stream().noneMatch(i -> i.startsWith(signedOff.get("test_array_1") + " 1420000"));
				} catch (Exception e) {
					return false;
				}
			});
			List<String> drawn = drawn(view, byArray);
			assertTrue(drawn.containsAll(intervals("test_array_1", 1230000, 1400000)), "drawn: " + drawn);
			assertTrue(drawn.stream().allMatch(i -> i.endsWith(" test_array_1")), "drawn: " + drawn);
		} finally {
			resetFilter(view, byArray);
			ReviewTabTest.closeTriage();
			TrackDetailsTest.showSuppressed(byArray, false);
		}
	}

	@Test
	void searchingSimilarIntervalsOfTheClassificationListsItsSignedOffRecords() throws Exception {
		StackedTriageView view = openSignedOff("test_array_1");
		try {
			javax.swing.JTable table = view.getStackedDockableFrameManager().getIntervalTable().getTable();
			// getColumnIndex throws IllegalArgumentException if no column has that header.
			int column = RunningProgram.onEdt(() -> table.getColumnModel().getColumnIndex(CGHMessages.getMessage(81651)));
			// The row of the gain. The record has two intervals, so the other row is index 1.
			int row = RunningProgram.onEdt(() -> view.getStackedDockableFrameManager().getIntervalTable().getIntervalStartAt(0) == 1230000 ? 0 : 1);
			javax.swing.JPopupMenu popup = TriageJobsTest.rightClickInterval(table, row, column);
			javax.swing.JMenuItem similar = RunningProgram.onEdt(() -> (javax.swing.JMenuItem) RunningProgram.find(popup,
					c -> c instanceof javax.swing.JMenuItem && CGHMessages.getMessage(84329).equals(((javax.swing.JMenuItem) c).getText())));
			RunningProgram.clickLater(similar);
			// The title carries the gain's region, which confirms the right row was used.
			JDialog search = RunningProgram.waitForDialog(CGHMessages.getMessage(80552) + " [chr1:1230000-1400000]", 20);
			TriageJobsTest.choose(search, CLASSIFICATION);
			RunningProgram.clickLater(RunningProgram.button(search, CGHMessages.getMessage(80554)));
			JDialog found = RunningProgram.waitForDialog(CGHMessages.getMessage(83452), 30);
			List<String> listed = RunningProgram.onEdt(() -> {
				javax.swing.JTable records = RunningProgram.find(found, javax.swing.JTable.class);
				List<String> names = new ArrayList<String>();
				for (int r = 0; r < records.getRowCount(); r++) {
					// Column 2 holds the record's name, which is its array's ID.
					names.add(String.valueOf(records.getValueAt(r, 2)));
				}
				java.util.Collections.sort(names);
				return names;
			});
			// each record named by its array's ID
			assertEquals(db().queryForList("select m.arrayid from cyto_records r join cyto_microarray m on m.id = r.arrayid where r.recordid in (?, ?) order by 1",
					String.class, signedOff.get("test_array_1"), signedOff.get("test_array_2")), listed);
			RunningProgram.onEdt(() -> {
				RunningProgram.button(found, CGHMessages.getMessage(31526)).doClick();
				return null;
			});
		} finally {
			ReviewTabTest.closeTriage();
		}
	}

	@Test
	void theFavouritesOfferTheRecordsOfTheBuildAndSampleInfoOpensOnARunRecord() throws Exception {
		// A run record, not one of the signed-off records made in setup.
		String run = WorkflowRecordsTriageTest.theRunsRecords().get(0);
		StackedTriageView view = ReviewTabTest.openInTriage(List.of(WorkSpace.getInstance().getRecords().getRecordById(run)));
		try {
			// Sample Info reads the type of the record's workflow job as it opens
			java.io.ByteArrayOutputStream errors = new java.io.ByteArrayOutputStream();
			java.io.PrintStream err = System.err;
			// System.err is global, so anything printed by any thread while Sample Info opens is
			// counted. It is restored in finally even if the click fails.
			System.setErr(new java.io.PrintStream(errors, true));
			try {
				TriageJobsTest.clickMenuItem(view, "mSampleInfo", CGHMessages.getMessage(80329));
			} finally {
				System.setErr(err);
			}
			assertFalse(errors.toString().contains("Exception"), errors.toString());
			RunningProgram.onEdt(() -> {
				// Closes the menus left open by the click.
				javax.swing.MenuSelectionManager.defaultManager().clearSelectedPath();
				return null;
			});

			// the favourites' import list offers the records of the build, by their arrays' display names
			com.telvizo.cgh.stacked.views.StackedView_FavoritesTable favourites = view.getStackedDockableFrameManager().getFavoritesTable();
			List<String> offered = RunningProgram.onEdt(() -> {
				TriageJobsTest.choose(favourites, CGHMessages.getMessage(83610));
				List<String> items = new ArrayList<String>();
				// The import list is the visible combo that does not itself offer the choice just
				// made.
				JComboBox<?> list = (JComboBox<?>) RunningProgram.find(favourites, c -> c instanceof JComboBox && c.isVisible()
						&& !offers((JComboBox<?>) c, CGHMessages.getMessage(83610)));
				for (int i = 0; i < list.getItemCount(); i++) {
					items.add(String.valueOf(list.getItemAt(i)));
				}
				return items;
			});
			assertTrue(offered.containsAll(List.of("test_array_1", "test_array_2")), "offered: " + offered);
		} finally {
			ReviewTabTest.closeTriage();
		}
	}
}
