package com.telvizo.report;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.telvizo.cgh.RunningProgram;
import com.telvizo.cgh.dal.entity.Record;
import com.telvizo.cgh.dal.persistence.RecordSavingTest;
import com.telvizo.cgh.stacked.StackedTriageView;

class ExploreTest {
	@Test
	void explore() throws Exception {
		Record r = RecordSavingTest.saveRecord("design-rep", "array-rep-1", new float[] { 0, 1000, 5000, 0.6f });
		RunningProgram.selectTab("Home");
		RunningProgram.selectTab("Review");
		RunningProgram.onEdt(() -> {
			StackedTriageView view = StackedTriageView.getInstance();
			List<Record> l = new ArrayList<>();
			l.add(r);
			view.setRecords(new ArrayList<Record>(l));
			view.display();
			return null;
		});
		Thread.sleep(8000);
		Runtime.getRuntime().exec(new String[] { "import", "-window", "root", "/tmp/reports/x.png" }).waitFor();
	}
}
