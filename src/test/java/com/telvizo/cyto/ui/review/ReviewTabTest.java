package com.telvizo.cyto.ui.review;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTable;

import org.junit.jupiter.api.Test;

import com.telvizo.cgh.RunningProgram;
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
