package com.telvizo.cgh.configure;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import javax.swing.JDialog;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import com.telvizo.cgh.RunningProgram;
import com.telvizo.cgh.application.framework.WorkSpace;

/**
 * Configure → Reports (view_Reports, CreateEditReportSettingDialog): a cytogenetic report template made with the
 * template wizard (TemplateDialog → CytoReportTemplateWizardCreator → Finish), saved and listed again.
 */
class ReportTemplatesPageTest {

	@Test
	void aTemplateMadeWithTheWizardIsSavedAndListedAgain() throws Exception {
		String name = "Tpl" + System.nanoTime() % 100000000;
		Object page = ConfigurePages.open("sub_reports", "view_Reports");
		RunningProgram.clickLater(RunningProgram.button(((com.telvizo.cgh.application.framework.CGHDialog) page).getPane(), "80455"));
		JDialog naming = RunningProgram.waitForDialog("80118", 20);
		RunningProgram.onEdt(() -> {
			RunningProgram.find(naming, JTextField.class).setText(name);
			return null;
		});
		RunningProgram.clickLater(RunningProgram.button(naming, "80123"));
		JDialog wizard = RunningProgram.waitForDialog("80112", 30);
		// At most five Next clicks until the 80114 button appears; button() gives null while it is
		// absent.
		for (int step = 0; step < 5 && RunningProgram.button(wizard, "80114") == null; step++) {
			RunningProgram.onEdt(() -> {
				RunningProgram.button(wizard, "Next >").doClick();
				return null;
			});
		}
		// The click is handed off, so the check below has to poll the database rather than wait
		// for the dialog.
		RunningProgram.clickLater(RunningProgram.button(wizard, "80114"));
		// the audit row is written after the template row
		for (int i = 0; i < 100 && ConfigurePages.db().queryForObject("select count(*) from cyto_report_template_logs where name = ?", Integer.class, name) == 0; i++) {
			Thread.sleep(100);
		}
		// Once the audit row is there, the template row, written before it, is expected to be
		// present too.
		assertEquals(1, ConfigurePages.db().queryForObject("select count(*) from cyto_cytoreport_template where name = ?", Integer.class, name));
		assertEquals(1, ConfigurePages.db().queryForObject("select count(*) from cyto_report_template_logs where name = ? and operation = 'Edit CytoReportTemplate'", Integer.class, name));

		ConfigurePages.open("sub_reports", "view_Reports");
		// Reopening reloads the workspace's template table before it is read.
		List<String> listed = SpikeInPageTest.cells(WorkSpace.getInstance().getCytoReportTemplateTable());
		assertTrue(listed.contains(name), "listed: " + listed);
	}
}
