package com.telvizo.cyto.ui.review;

import static com.telvizo.cyto.ui.review.TriageJobsTest.cellTexts;
import static com.telvizo.cyto.ui.review.TriageJobsTest.clickMenuItem;
import static com.telvizo.cyto.ui.review.TriageJobsTest.db;
import static com.telvizo.cyto.ui.review.TriageJobsTest.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.telvizo.cgh.RunningProgram;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Record;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.cgh.stacked.data.StackedMediator;
import com.telvizo.cgh.stacked.views.StackedView_IntervalTable;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;

/**
 * Attributes, finding and the secondary analyses of the triage window, on the two records of the suite's workflow run
 * (a gain on chr1 at 1,220,000-1,500,000 and a loss on chr2 at 1,320,000-1,600,000 in each); finding searches the chr1
 * interval, whose probes' log ratios the run keeps.
 */
class TriageSearchAndAnalysisTest {

	private static final List<Record> runRecords = new ArrayList<Record>();

	@BeforeAll
	static void theRunRecords() throws Exception {
		WorkflowRecordsTriageTest.theRunsRecords();
		for (String id : db().queryForList("select r.recordid from cyto_records r join cyto_microarray m on m.id = r.arrayid where r.workflowid = "
				+ "(select w.workflowid from cyto_workflow_job w join cyto_records x on x.workflowid = w.workflowid join cyto_microarray a on a.id = x.arrayid "
				+ "where w.status = 3 and a.gdn in ('test_array_1', 'test_array_2') order by w.submission_time desc limit 1) order by 1", String.class)) {
			runRecords.add(WorkSpace.getInstance().getRecords().getRecordById(id));
		}
	}

	/** The dialog showing, of that type when given, that holds a control of that text. */
	private static JDialog dialogWith(String text) throws InterruptedException {
		return (JDialog) RunningProgram.waitForWindow(w -> w instanceof JDialog && w.isShowing()
				&& RunningProgram.find((JDialog) w, c -> c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())) != null, 20);
	}

	private static void dispose(Window window) throws Exception {
		RunningProgram.onEdt(() -> {
			window.dispose();
			return null;
		});
	}

	private static String chrOfSelectedInterval(StackedTriageView view) throws Exception {
		StackedView_IntervalTable intervals = view.getStackedDockableFrameManager().getIntervalTable();
		return RunningProgram.onEdt(() -> intervals.getTable().getSelectedRow() < 0 ? null
				: intervals.getIntervalChrmosomeAt(intervals.getTable().getSelectedRow()));
	}

	/** A record attribute made on the Configure tab's Sample Attributes page (Create, "Record Attribute"). */
	static void configuredRecordAttribute(String name) throws Exception {
		Class<?> pages = Class.forName("com.telvizo.cgh.configure.ConfigurePages");
		Method open = pages.getDeclaredMethod("open", String.class, String.class);
		Method member = pages.getDeclaredMethod("member", Object.class, String.class);
		open.setAccessible(true);
		member.setAccessible(true);
		Object page = open.invoke(null, "sub_attributes", "view_SampleAttributes");
		Object attributes = member.invoke(null, page, "sampleAttributesDialog");
		RunningProgram.clickLater((AbstractButton) member.invoke(null, attributes, "createAttributeBtn"));
		JDialog dialog = RunningProgram.waitForDialog(CGHMessages.getMessage(83975), 20);
		RunningProgram.onEdt(() -> {
			RunningProgram.find(dialog, JTextField.class).setText(name);
			RunningProgram.button(dialog, "Record Attribute").doClick();
			return null;
		});
		RunningProgram.clickLater((AbstractButton) RunningProgram.onEdt(() -> RunningProgram.find(dialog,
				c -> c instanceof AbstractButton && CGHMessages.getMessage(5122).equals(((AbstractButton) c).getText().trim()))));
		RunningProgram.answerMessage(CGHMessages.getMessage(84186), "OK", 20);
		RunningProgram.selectTab("Home");
	}

	@Test
	void attributesOfTheSelectedRecordShowItsArrayAndTheRecordAttributeSavedWithIt() throws Exception {
		String name = "RecAttr" + System.nanoTime() % 100000000;
		configuredRecordAttribute(name);
		StackedTriageView view = ReviewTabTest.openInTriage(runRecords);
		try {
			Record selected = view.getStackedMediator().getSelectedRecord();
			// the record attributes as the record's creation saves them (WCreateRecord)
			Map<String, Map<String, String>> values = new HashMap<String, Map<String, String>>();
			values.put(selected.getRecordId(), new HashMap<String, String>(Collections.singletonMap(name, "value-" + name)));
			PersistenceManager.getReference().setValue("Record", "", "SAVE_EDITABLE_COLUMNS_DATA_IN_DB", values, null);

			clickMenuItem(view, "mSampleInfo", CGHMessages.getMessage(81233));
			JDialog dialog = RunningProgram.waitForDialog(CGHMessages.getMessage(81233), 20);
			List<String> cells = cellTexts(dialog);
			dispose(dialog);
			assertTrue(cells.contains(selected.getMicroArray().getName()), "cells: " + cells);
			assertTrue(cells.indexOf(name) >= 0 && ("value-" + name).equals(cells.get(cells.indexOf(name) + 1)), "cells: " + cells);
		} finally {
			ReviewTabTest.closeTriage();
		}
	}

	@Test
	void findInTheIntervalTableSelectsTheIntervalOfThatChromosome() throws Exception {
		StackedTriageView view = ReviewTabTest.openInTriage(runRecords);
		try {
			JTable table = view.getStackedDockableFrameManager().getIntervalTable().getTable();
			JPopupMenu popup = TriageJobsTest.rightClickInterval(table, 1, 0);
			JMenuItem find = RunningProgram.onEdt(() -> (JMenuItem) RunningProgram.find(popup,
					c -> c instanceof JMenuItem && CGHMessages.getMessage(5136).equals(((JMenuItem) c).getText())));
			RunningProgram.clickLater(find);
			JDialog dialog = dialogWith(CGHMessages.getMessage(5137));
			RunningProgram.onEdt(() -> {
				RunningProgram.find(dialog, JTextField.class).setText("chr1");
				RunningProgram.button(dialog, CGHMessages.getMessage(5144)).setSelected(true); // up from the last row
				table.clearSelection();
				return null;
			});
			RunningProgram.clickLater(RunningProgram.button(dialog, CGHMessages.getMessage(5137)));
			waitFor(() -> "chr1".equals(chrOfSelected(view)));
			dispose(dialog);
			assertEquals("chr1", chrOfSelectedInterval(view));
		} finally {
			ReviewTabTest.closeTriage();
		}
	}

	private static String chrOfSelected(StackedTriageView view) {
		try {
			return chrOfSelectedInterval(view);
		} catch (Exception e) {
			return null;
		}
	}

	@Test
	void findingAGeneShowsItsRegion() throws Exception {
		StackedTriageView view = ReviewTabTest.openInTriage(runRecords);
		try {
			clickMenuItem(view, "mSearch", CGHMessages.getMessage(81235));
			JDialog dialog = RunningProgram.waitForDialog(CGHMessages.getMessage(6226), 20);
			RunningProgram.onEdt(() -> {
				RunningProgram.find(dialog, JComboBox.class).setSelectedItem("GENEA");
				return null;
			});
			RunningProgram.clickLater(RunningProgram.button(dialog, CGHMessages.getMessage(6119)));
			StackedMediator mediator = view.getStackedMediator();
			waitFor(() -> !dialog.isShowing());
			assertEquals("GENEA", mediator.getSelectedGene());
			assertEquals("chr1", mediator.getSelectedChr());
			assertTrue(mediator.getSelectedStart() <= 1000 && mediator.getSelectedStop() >= 5000,
					mediator.getSelectedStart() + "-" + mediator.getSelectedStop());
		} finally {
			ReviewTabTest.closeTriage();
		}
	}

	@Test
	void aberrationSearchSelectsTheIntervalInTheRegion() throws Exception {
		StackedTriageView view = ReviewTabTest.openInTriage(runRecords);
		try {
			clickMenuItem(view, "mSearch", CGHMessages.getMessage(81234));
			JDialog dialog = dialogWith(CGHMessages.getMessage(31535));
			RunningProgram.onEdt(() -> {
				RunningProgram.find(dialog, JComboBox.class).setSelectedItem("chr1");
				List<JTextField> fields = new ArrayList<JTextField>();
				collect(dialog, JTextField.class, fields);
				fields.get(fields.size() - 2).setText("1200000");
				JTextField stop = fields.get(fields.size() - 1);
				stop.setText("1600000");
				// the key typed last enables Next
				for (java.awt.event.KeyListener listener : stop.getKeyListeners()) {
					listener.keyReleased(new java.awt.event.KeyEvent(stop, java.awt.event.KeyEvent.KEY_RELEASED, 0, 0,
							java.awt.event.KeyEvent.VK_0, '0'));
				}
				view.getStackedDockableFrameManager().getIntervalTable().selectRow(1); // the chr2 interval
				return null;
			});
			RunningProgram.clickLater(RunningProgram.button(dialog, CGHMessages.getMessage(31535)));
			waitFor(() -> "chr1".equals(chrOfSelected(view)));
			dispose(dialog);
			assertEquals("chr1", chrOfSelectedInterval(view));
		} finally {
			ReviewTabTest.closeTriage();
		}
	}

	@Test
	void aberrationSearchBackwardWithNoIntervalSelectedFindsTheOnlyIntervalOfTheChromosome() throws Exception {
		StackedTriageView view = ReviewTabTest.openInTriage(runRecords);
		try {
			clickMenuItem(view, "mSearch", CGHMessages.getMessage(81234));
			JDialog dialog = dialogWith(CGHMessages.getMessage(31567));
			RunningProgram.onEdt(() -> {
				RunningProgram.find(dialog, JComboBox.class).setSelectedItem("chr1");
				List<JTextField> fields = new ArrayList<JTextField>();
				collect(dialog, JTextField.class, fields);
				fields.get(fields.size() - 2).setText("1200000");
				JTextField stop = fields.get(fields.size() - 1);
				stop.setText("1600000");
				for (java.awt.event.KeyListener listener : stop.getKeyListeners()) {
					listener.keyReleased(new java.awt.event.KeyEvent(stop, java.awt.event.KeyEvent.KEY_RELEASED, 0, 0,
							java.awt.event.KeyEvent.VK_0, '0'));
				}
				view.getStackedDockableFrameManager().getIntervalTable().getTable().clearSelection();
				WorkSpace.getInstance().set(CytoWorkspaceKeys.LIGHT_TRIAGE_INTERVAL_TABLE_SELECTED_ROW, -1); // no interval selected
				return null;
			});
			RunningProgram.clickLater(RunningProgram.button(dialog, CGHMessages.getMessage(31567))); // Previous
			waitFor(() -> "chr1".equals(chrOfSelected(view)));
			dispose(dialog);
			assertEquals("chr1", chrOfSelectedInterval(view));
		} finally {
			ReviewTabTest.closeTriage();
		}
	}

	@Test
	void intervalPenetranceOfTheRecordsShowsTheSharedGainAndLoss() throws Exception {
		StackedTriageView view = ReviewTabTest.openInTriage(runRecords);
		try {
			clickMenuItem(view, "mSecondary", CGHMessages.getMessage(80925));
			JDialog dialog = dialogWith(CGHMessages.getMessage(81615));
			List<String> cells = cellTexts(dialog);
			dispose(dialog);
			int chr1 = cells.indexOf("1220000");
			int chr2 = cells.indexOf("1320000");
			assertTrue(chr1 > 0 && chr2 > 0, "cells: " + cells);
			assertEquals("100.0", cells.get(chr1 + 2), "amplified in both: " + cells);
			assertEquals("100.0", cells.get(chr2 + 3), "deleted in both: " + cells);
		} finally {
			ReviewTabTest.closeTriage();
		}
	}

	@Test
	void differentialAberrationComparesTheTwoSetsChosenForTheRecords() throws Exception {
		StackedTriageView view = ReviewTabTest.openInTriage(runRecords);
		try {
			clickMenuItem(view, "mSecondary", "Differential Aberration");
			JDialog sets = dialogWith(CGHMessages.getMessage(31119));
			RunningProgram.onEdt(() -> {
				List<JRadioButton> radios = new ArrayList<JRadioButton>();
				collect(sets, JRadioButton.class, radios);
				radios.get(0).doClick(); // the first record's array in set 1
				radios.get(4).doClick(); // the second's in set 2
				return null;
			});
			RunningProgram.clickLater((AbstractButton) RunningProgram.onEdt(() -> RunningProgram.find(sets,
					c -> c instanceof AbstractButton && ((AbstractButton) c).getText().contains(CGHMessages.getMessage(81678)))));
			JDialog result = (JDialog) RunningProgram.waitForWindow(w -> w instanceof JDialog && w.isShowing() && w != sets
					&& RunningProgram.find((JDialog) w, JTable.class) != null, 30);
			List<String> cells = cellTexts(result);

			// Its filter dialog, changed and closed from the title bar, stays open when Cancel is chosen in the save prompt
			JLabel createFilter = (JLabel) RunningProgram.onEdt(() -> RunningProgram.find(result,
					c -> c instanceof JLabel && String.valueOf(((JLabel) c).getText()).contains(CGHUIManager.getInstance().getMessage(21305))));
			SwingUtilities.invokeLater(() -> createFilter.dispatchEvent(new MouseEvent(createFilter, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false)));
			JDialog filter = dialogWith(CGHMessages.getMessage(5101));
			RunningProgram.clickLater(RunningProgram.button(filter, CGHMessages.getMessage(5014)));
			JDialog naming = RunningProgram.waitForDialog(CGHMessages.getMessage(5105), 20);
			RunningProgram.onEdt(() -> {
				RunningProgram.find(naming, JTextField.class).setText("Unsaved" + System.nanoTime() % 100000);
				RunningProgram.button(naming, "OK").doClick();
				return null;
			});
			SwingUtilities.invokeLater(() -> filter.dispatchEvent(new WindowEvent(filter, WindowEvent.WINDOW_CLOSING)));
			RunningProgram.answerMessage(CGHMessages.getMessage(5106), "Cancel", 20);
			boolean filterStaysOpen = RunningProgram.onEdt(() -> filter.isShowing());
			dispose(filter);
			dispose(result);
			assertTrue(filterStaysOpen, "the filter dialog was closed despite Cancel");

			int chr1 = cells.indexOf("1220000");
			assertTrue(chr1 > 0, "cells: " + cells);
			assertEquals("chr1", cells.get(chr1 - 1));
			assertEquals("1", cells.get(chr1 + 4), "gains in set 1: " + cells);
			assertEquals("1", cells.get(chr1 + 8), "gains in set 2: " + cells);
		} finally {
			ReviewTabTest.closeTriage();
		}
	}

	private static <T> void collect(Container container, Class<T> type, List<T> found) {
		for (Component c : container.getComponents()) {
			if (type.isInstance(c)) {
				found.add(type.cast(c));
			} else if (c instanceof Container) {
				collect((Container) c, type, found);
			}
		}
	}

	@Test
	@SuppressWarnings("unchecked")
	void probeColumnChooserOkedAgainKeepsTheColumnListItSavedBefore() throws Exception {
		StackedTriageView view = ReviewTabTest.openInTriage(runRecords);
		try {
			JTable probes = view.getStackedDockableFrameManager().getCGHProbesTable().getTableInstance();
			List<List<String>> saved = new java.util.ArrayList<List<String>>();
			for (int i = 0; i < 2; i++) {
				javax.swing.SwingUtilities.invokeLater(() -> {
					try {
						new com.telvizo.cgh.liteMultiSampleTriage.view.tables.MSTColumnChooser("CGH_PROBE_TABLE", "Add / Remove Columns", probes).display();
					} catch (Exception e) {
						throw new IllegalStateException(e);
					}
				});
				JDialog chooser = RunningProgram.waitForDialog("Add / Remove Columns", 20);
				RunningProgram.clickLater(RunningProgram.button(chooser, CGHMessages.getMessage(80123)));
				waitFor(() -> !chooser.isShowing());
				saved.add(new java.util.ArrayList<String>(new java.util.LinkedHashSet<String>((List<String>) WorkSpace.getInstance()
						.get(com.telvizo.cgh.ui.CytoWorkspaceKeys.SELECTED_ADD_REMOVE_COLUMN_FOR_CGH_PROBE_TABLE))));
			}
			assertTrue(saved.get(1).containsAll(saved.get(0)), "saved: " + saved);
		} finally {
			ReviewTabTest.closeTriage();
		}
	}
}
