package com.telvizo.cyto.ui.review;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import com.telvizo.cgh.RunningProgram;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.cgh.stacked.views.StackedView_IntervalTable;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.dal.entity.Record;
import com.telvizo.cgh.dal.persistence.RecordSavingTest;

/** The Review tab's record list (view_JideReviewDialog, NewReviewUI) and what it opens. */
class ReviewTabTest {

	/** The record ids the list shows. */
	static List<String> listedRecordIds(NewReviewUI ui) throws Exception {
		return RunningProgram.onEdt(() -> {
			List<String> ids = new ArrayList<String>();
			JTable table = ui.getVaryingTable();
			for (int row = 0; row < table.getRowCount(); row++) {
				ids.add(((Record) table.getValueAt(row, table.getColumnCount() - 1)).getRecordId());
			}
			return ids;
		});
	}

	static NewReviewUI showReviewTab() throws Exception {
		RunningProgram.selectTab("Home");
		RunningProgram.selectTab("Review");
		return (NewReviewUI) RunningProgram.view("view_JideReviewDialog");
	}

	static final String DESIGN = "099001_" + RunningProgram.GENOME_BUILD + "_20190501";

	/** The Content tab's test genome build and GEML design (imported by the content test's own steps). */
	static synchronized void importTestDesign() throws Exception {
		RunningProgram.start();
		if (WorkSpace.getInstance().getDesigns().getDesignById(DESIGN) != null) {
			return;
		}
		Class<?> content = Class.forName("com.telvizo.cgh.content.ContentImportTest");
		Constructor<?> constructor = content.getDeclaredConstructor();
		constructor.setAccessible(true);
		Method importDesign = content.getDeclaredMethod("gemlDesignImportStoresTheDesignAndItsProbes");
		importDesign.setAccessible(true);
		importDesign.invoke(constructor.newInstance());
	}

	/** Records of the test design, saved as the workflow run saves them and analyzed. */
	static List<Record> analyzedRecords(String name, int count) throws Exception {
		importTestDesign();
		List<Record> records = new ArrayList<Record>();
		for (int i = 0; i < count; i++) {
			Record record = RecordSavingTest.saveRecord(DESIGN, name + "-" + i, new float[] { 0, 1000, 3100, 0.6f },
					new float[] { 1, 4000000, 6000100, -0.8f - i });
			record.saveSateInDB(1);
			records.add(record);
		}
		return records;
	}

	/** Selects the records in the Review tab's list and opens them; returns the open triage window. */
	static StackedTriageView openInTriage(List<Record> records) throws Exception {
		NewReviewUI ui = showReviewTab();
		RunningProgram.onEdt(() -> {
			JTable table = ui.getVaryingTable();
			table.clearSelection();
			for (int row = 0; row < table.getRowCount(); row++) {
				Record listed = (Record) table.getValueAt(row, table.getColumnCount() - 1);
				for (Record record : records) {
					if (record.getRecordId().equals(listed.getRecordId())) {
						table.addRowSelectionInterval(row, row);
					}
				}
			}
			return null;
		});
		SwingUtilities.invokeLater(ui::openSelectedRecords);
		for (int i = 0; i < 300 && !(CGHUtil.isStackedViewOpen()
				&& StackedTriageView.getInstance().getStackedDockableFrameManager().getIntervalTable() != null
				&& StackedTriageView.getInstance().getStackedDockableFrameManager().getIntervalTable().getIntervalCount() > 0); i++) {
			Thread.sleep(100);
		}
		Thread.sleep(1000);
		return StackedTriageView.getInstance();
	}

	/** Closes the triage window as its close button does, leaving unsaved changes unsaved. */
	static void closeTriage() throws Exception {
		if (CGHUtil.isStackedViewOpen()) {
			JFrame frame = StackedTriageView.getInstance().getFrameInstance();
			SwingUtilities.invokeLater(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
			for (int i = 0; i < 100 && frame.isShowing(); i++) {
				for (Window window : Window.getWindows()) {
					if (window instanceof JDialog && window.isShowing() && RunningProgram.find((JDialog) window, JOptionPane.class) != null) {
						AbstractButton no = RunningProgram.button((JDialog) window, "No");
						RunningProgram.clickLater(no != null ? no : RunningProgram.button((JDialog) window, "OK"));
					}
				}
				Thread.sleep(100);
			}
		}
	}

	@Test
	void openingSelectedRecordsShowsTheirIntervalsInTheTriageWindow() throws Exception {
		List<Record> records = analyzedRecords("array-open", 2);
		StackedTriageView view = openInTriage(records);
		try {
			assertTrue(view.isOpen());
			StackedView_IntervalTable intervals = view.getStackedDockableFrameManager().getIntervalTable();
			Set<String> shown = RunningProgram.onEdt(() -> {
				Set<String> ids = new HashSet<String>();
				for (int row = 0; row < intervals.getIntervalCount(); row++) {
					ids.add(intervals.getIntervalIDAt(row));
				}
				return ids;
			});
			String selected = view.getStackedMediator().getSelectedRecord().getRecordId();
			assertEquals(new HashSet<String>(Arrays.asList(selected + "-0", selected + "-1")), shown);
			Set<String> opened = new HashSet<String>();
			for (Record record : view.getStackedMediator().getRecords()) {
				opened.add(record.getRecordId());
			}
			assertEquals(new HashSet<String>(Arrays.asList(records.get(0).getRecordId(), records.get(1).getRecordId())), opened);
		} finally {
			closeTriage();
		}
	}

	@Test
	void cancellingTheCloseOfUnsavedChangesKeepsTheTriageWindowAndItsSettings() throws Exception {
		StackedTriageView view = openInTriage(analyzedRecords("array-cancel-close", 1));
		StackedView_IntervalTable intervals = view.getStackedDockableFrameManager().getIntervalTable();
		String id = view.getStackedMediator().getSelectedRecord().getRecordId();
		try {
			intervals.setMultiSampleTriageRecordUpdate(id, true);
			WorkSpace.getInstance().set(CytoWorkspaceKeys.SHOW_GENOTYPES_OF_ALL_RECORDS_IN_SNP_PROBES_TABLE, false);
			JFrame frame = view.getFrameInstance();
			SwingUtilities.invokeLater(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
			RunningProgram.answerMessage("", "Cancel", 20);
			Thread.sleep(500);
			assertTrue(frame.isShowing());
			assertEquals(false, WorkSpace.getInstance().get(CytoWorkspaceKeys.SHOW_GENOTYPES_OF_ALL_RECORDS_IN_SNP_PROBES_TABLE));
		} finally {
			intervals.setMultiSampleTriageRecordUpdate(id, false);
			closeTriage();
		}
	}

	@Test
	void reviewTabListsSavedRecordsAndFiltersThemByStatus() throws Exception {
		Record analyzed = RecordSavingTest.saveRecord("design-review-list", "array-review-1", new float[] { 0, 100, 900, 0.5f });
		Record checkedIn = RecordSavingTest.saveRecord("design-review-list", "array-review-2", new float[] { 1, 100, 900, -0.5f });
		analyzed.saveSateInDB(1);
		checkedIn.saveSateInDB(3);

		NewReviewUI ui = showReviewTab();
		List<String> listed = listedRecordIds(ui);
		assertTrue(listed.contains(analyzed.getRecordId()), "listed: " + listed);
		assertTrue(listed.contains(checkedIn.getRecordId()), "listed: " + listed);

		RunningProgram.onEdt(() -> {
			RunningProgram.find(ui.getPane(), JComboBox.class).setSelectedItem("Checked In");
			return null;
		});
		listed = listedRecordIds(ui);
		assertTrue(listed.contains(checkedIn.getRecordId()));
		assertFalse(listed.contains(analyzed.getRecordId()));
		RunningProgram.onEdt(() -> {
			RunningProgram.find(ui.getPane(), JComboBox.class).setSelectedItem("All");
			return null;
		});
	}
}
