package com.telvizo.cgh.configure;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import com.telvizo.cgh.RunningProgram;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.cgh.ui.components.dialogs.CreateEditReportSettingDialog;
import com.telvizo.cgh.ui.components.dialogs.CytoReportTemplatePart3;

/**
 * Configure → Reports (view_Reports, CreateEditReportSettingDialog): a cytogenetic report template made with the
 * template wizard (TemplateDialog → CytoReportTemplateWizardCreator → Finish), saved and listed again.
 */
class ReportTemplatesPageTest {

	@Test
	void aTemplateMadeWithTheWizardIsSavedAndListedAgain() throws Exception {
		String name = "Tpl" + System.nanoTime() % 100000000;
		finish(newTemplateWizard(name), name);
		assertEquals(1, ConfigurePages.db().queryForObject("select count(*) from cyto_cytoreport_template where name = ?", Integer.class, name));
		assertEquals(1, ConfigurePages.db().queryForObject("select count(*) from cyto_report_template_logs where name = ? and operation = 'Edit CytoReportTemplate'", Integer.class, name));

		ConfigurePages.open("sub_reports", "view_Reports");
		List<String> listed = SpikeInPageTest.cells(WorkSpace.getInstance().getCytoReportTemplateTable());
		assertTrue(listed.contains(name), "listed: " + listed);
	}

	@Test
	void aRegionEditedIntoADuplicateIsKept() throws Exception {
		String name = "Tpl" + System.nanoTime() % 100000000;
		JDialog wizard = newTemplateWizard(name);
		RunningProgram.onEdt(() -> {
			RunningProgram.button(wizard, "Next >").doClick();
			return null;
		});
		CytoReportTemplatePart3 part = RunningProgram.onEdt(() -> RunningProgram.find(wizard, CytoReportTemplatePart3.class));
		RunningProgram.onEdt(() -> {
			part.showGenomicRegion.doClick();
			return null;
		});
		addRegion(part, "100", "200", "83386");
		addRegion(part, "300", "400", "83386");
		// Edit the first region into the second: refused as a duplicate
		RunningProgram.onEdt(() -> {
			((JCheckBox) RunningProgram.find((JPanel) ConfigurePages.member(part, "genomicRegionPanel"),
					c -> c instanceof JCheckBox && ((JCheckBox) c).getText().endsWith(":100-200"))).doClick();
			((AbstractButton) ConfigurePages.member(part, "btnEdit")).doClick();
			return null;
		});
		addRegion(part, "300", "400", "83385");
		finish(wizard, name);
		String saved = ConfigurePages.db().queryForObject("select sections from cyto_cytoreport_template where name = ?", String.class, name);
		assertTrue(saved.contains(":100-200") && saved.contains(":300-400"), saved);
	}

	@Test
	void removingEverySavedRegionOfATemplateIsSaved() throws Exception {
		String name = "Tpl" + System.nanoTime() % 100000000;
		JDialog wizard = newTemplateWizard(name);
		RunningProgram.onEdt(() -> {
			RunningProgram.button(wizard, "Next >").doClick();
			return null;
		});
		CytoReportTemplatePart3 part = RunningProgram.onEdt(() -> RunningProgram.find(wizard, CytoReportTemplatePart3.class));
		RunningProgram.onEdt(() -> {
			part.showGenomicRegion.doClick();
			return null;
		});
		addRegion(part, "100", "200", "83386");
		finish(wizard, name);
		String sections = "select sections from cyto_cytoreport_template where name = ?";
		assertTrue(ConfigurePages.db().queryForObject(sections, String.class, name).contains(":100-200"));

		// Edit it again: the region removed and the region view unticked
		Object page = ConfigurePages.open("sub_reports", "view_Reports");
		String id = ConfigurePages.db().queryForObject("select id from cyto_cytoreport_template where name = ?", String.class, name);
		SwingUtilities.invokeLater(() -> ((CreateEditReportSettingDialog) page).getCreateEditTemplateDialog().editTemplate(id));
		JDialog edit = (JDialog) RunningProgram.waitForWindow(w -> w instanceof JDialog && w != wizard && RunningProgram.button((JDialog) w, "Next >") != null, 30);
		RunningProgram.onEdt(() -> {
			RunningProgram.button(edit, "Next >").doClick();
			CytoReportTemplatePart3 editPart = RunningProgram.find(edit, CytoReportTemplatePart3.class);
			((JCheckBox) RunningProgram.find((JPanel) ConfigurePages.member(editPart, "genomicRegionPanel"),
					c -> c instanceof JCheckBox && ((JCheckBox) c).getText().endsWith(":100-200"))).doClick();
			((AbstractButton) ConfigurePages.member(editPart, "btnDelete")).doClick();
			editPart.showGenomicRegion.doClick();
			return null;
		});
		finish(edit, name);
		// the edit's save follows its first save's log row, which finish already sees: its row is waited for
		for (int i = 0; i < 100 && (edit.isShowing() || ConfigurePages.db().queryForList(sections, String.class, name).stream()
				.allMatch(row -> row.contains(":100-200"))); i++) {
			Thread.sleep(100);
		}
		String saved = ConfigurePages.db().queryForObject(sections, String.class, name);
		assertFalse(saved.contains(":100-200"), saved);
	}

	@Test
	void wholeGenomeStaysTheTextReportFormatAfterApplyAndCancel() throws Exception {
		Object page = ConfigurePages.open("sub_reports", "view_Reports");
		AbstractButton wholeGenome = ConfigurePages.member(ConfigurePages.member(page, "cghAberrationReport"), "wholeGenome");
		RunningProgram.onEdt(() -> {
			wholeGenome.doClick();
			((AbstractButton) ConfigurePages.member(page, "applyButton")).doClick();
			wholeGenome.doClick();
			((AbstractButton) ConfigurePages.member(page, "cancelButton")).doClick();
			return null;
		});
		assertEquals("wholeGenome", WorkSpace.getInstance().get(CGHWorkspaceKeys.TEXT_REPORT_FORMAT));
	}

	/** Types the region's start and stop, clicks Add (Update in edit mode) and closes the message it shows. */
	private static void addRegion(CytoReportTemplatePart3 part, String start, String stop, String message) throws Exception {
		JTextField startField = ConfigurePages.member(part, "start");
		RunningProgram.onEdt(() -> {
			startField.setText(start);
			((JTextField) ConfigurePages.member(part, "stop")).setText(stop);
			startField.dispatchEvent(new KeyEvent(startField, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_0, '0'));
			return null;
		});
		ConfigurePages.clickAndAnswer(ConfigurePages.member(part, "btnAdd"), message, "OK");
	}

	/** Configure → Reports, New: the template named, the wizard shown. */
	private static JDialog newTemplateWizard(String name) throws Exception {
		Object page = ConfigurePages.open("sub_reports", "view_Reports");
		RunningProgram.clickLater(RunningProgram.button(((com.telvizo.cgh.application.framework.CGHDialog) page).getPane(), "80455"));
		JDialog naming = RunningProgram.waitForDialog("80118", 20);
		RunningProgram.onEdt(() -> {
			RunningProgram.find(naming, JTextField.class).setText(name);
			return null;
		});
		RunningProgram.clickLater(RunningProgram.button(naming, "80123"));
		return RunningProgram.waitForDialog("80112", 30);
	}

	/** Next up to the last step, then Finish; waits for the audit row, written after the template row. */
	private static void finish(JDialog wizard, String name) throws Exception {
		for (int step = 0; step < 5 && RunningProgram.button(wizard, "80114") == null; step++) {
			RunningProgram.onEdt(() -> {
				RunningProgram.button(wizard, "Next >").doClick();
				return null;
			});
		}
		RunningProgram.clickLater(RunningProgram.button(wizard, "80114"));
		for (int i = 0; i < 100 && ConfigurePages.db().queryForObject("select count(*) from cyto_report_template_logs where name = ?", Integer.class, name) == 0; i++) {
			Thread.sleep(100);
		}
	}
}
