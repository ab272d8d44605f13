package com.telvizo.cyto.ui.review;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import com.telvizo.cgh.RunningProgram;
import com.telvizo.cgh.dal.entity.Record;
import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.database.connection.NewDatabaseConnectionManager;

/** The triage window's jobs on records opened from the Review tab, performed as their controls perform them. */
class TriageJobsTest {

	static JdbcTemplate db() {
		return NewDatabaseConnectionManager.getJDBCTemplate();
	}

	/** Performs a triage command as the triage window's menus do and waits for the check to hold. */
	static void perform(StackedTriageView view, String command) throws Exception {
		RunningProgram.onEdt(() -> {
			view.callCommand(command);
			return null;
		});
	}

	static void waitFor(java.util.function.BooleanSupplier check) throws InterruptedException {
		for (int i = 0; i < 100 && !check.getAsBoolean(); i++) {
			Thread.sleep(100);
		}
	}

	static int count(String sql, Object... args) {
		return db().queryForObject(sql, Integer.class, args);
	}

	@Test
	void checkOutCopiesTheIntervalsForEditingAndCheckInSavesThem() throws Exception {
		List<Record> records = ReviewTabTest.analyzedRecords("array-checkout", 1);
		String id = records.get(0).getRecordId();
		StackedTriageView view = ReviewTabTest.openInTriage(records);
		try {
			perform(view, "CHECK_OUT_MULTISAMPLE_TRIAGE_RECORD");
			waitFor(() -> count("select state from cyto_records where recordid = ?", id) == 2);
			Map<String, Object> row = db().queryForMap("select state, modifiedby, machinename from cyto_records where recordid = ?", id);
			assertEquals(2, row.get("state"));
			assertNotNull(row.get("machinename"));
			assertEquals(2, count("select count(*) from cyto_record_results_temp where recordid = ?", id));
			assertEquals(2, count("select count(*) from cyto_record_additional_results_temp where recordid = ?", id));

			perform(view, "CHECK_IN_MULTISAMPLE_TRIAGE_RECORD");
			waitFor(() -> count("select state from cyto_records where recordid = ?", id) == 3);
			assertEquals(3, count("select state from cyto_records where recordid = ?", id));
			assertEquals(0, count("select count(*) from cyto_record_results_temp where recordid = ?", id));
			assertEquals(2, count("select count(*) from cyto_record_results where recordid = ?", id));
			String logs = db().queryForObject("select triage_logs::text from cyto_record_subresults where recordid = ?", String.class, id);
			assertTrue(logs != null && logs.contains("CheckOut"), "logs: " + logs);
		} finally {
			ReviewTabTest.closeTriage();
		}
	}
}
