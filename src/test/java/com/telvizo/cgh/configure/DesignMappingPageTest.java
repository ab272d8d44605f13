package com.telvizo.cgh.configure;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.TableModel;

import org.junit.jupiter.api.Test;

import com.jidesoft.combobox.CheckBoxListExComboBox;
import com.jidesoft.combobox.MultiSelectListChooserPanel;
import com.telvizo.cgh.RunningProgram;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.ParameterSet;
import com.telvizo.cgh.dal.entity.Workflow;
import com.telvizo.cgh.ui.components.dialogs.CreateEditAnalysisMethodDialog;
import com.telvizo.cgh.util.CGHUtil;

/**
 * Configure → Analysis Method → design mapping tab (DesignMappingDialogNew): a design's array row is mapped to a
 * shared analysis method and a report template with Apply, shown again when the page is opened again, and listed
 * by the audit; Apply with no method ticked gets the page's own message.
 */
class DesignMappingPageTest {

	@Test
	void aDesignIsMappedToAMethodAndTemplateShownAgainAndAudited() throws Exception {
		// Each run gets a new name: nanoTime mod 10^9 in base 36 is at most six characters, e.g.
		// 123456789 gives "21i3v9" and so "DMM21i3v9".
		String method = sharedAnalysisMethod("DMM" + Long.toString(System.nanoTime() % 1000000000L, 36));
		// Both helpers are package-private static methods of other packages, so they are reached
		// by reflection; this one returns the template's id.
		String template = (String) helper("com.telvizo.cyto.ui.review.TriageReportsTest", "reportTemplate");
		helper("com.telvizo.cyto.ui.review.ReviewTabTest", "importTestDesign");
		// The table shows the template by name, while the mapping row stores its id, so both are
		// needed.
		String templateName = ConfigurePages.db().queryForObject("select name from cyto_cytoreport_template where id = ?",
				String.class, template);

		// no method ticked: the page's own message
		CreateEditAnalysisMethodDialog page = openMapping();
		// The design must already be imported, or arrayRow fails with "is not listed".
		int row = arrayRow(page, "099001");
		// With no methods given, the list is confirmed with nothing ticked.
		tickMethods(page, row);
		assertTrue(ConfigurePages.clickAndAnswer(RunningProgram.button(page.getPane(), "6046"), "80915", "OK").contains("80915"));
		RunningProgram.clickLater(RunningProgram.button(page.getPane(), "5123"));

		mapDesign("099001", method, templateName);
		// Array 099001X_1_1 is the row that the audit text below names for design 099001.
		Map<String, Object> mapping = ConfigurePages.db().queryForMap(
				"select m.analysismethod, a.name, m.cytoreporttemplate from cyto_design_default_settings m"
						+ " join cyto_analysis_method a on a.id = m.analysismethod where m.id = '099001X_1_1'");
		assertEquals(method, mapping.get("name"));
		assertEquals(template, mapping.get("cytoreporttemplate"));

		// opened again, the table it shows lists the row with its method and template
		CreateEditAnalysisMethodDialog reopened = openMapping();
		int shown = arrayRow(reopened, "099001");
		// The table inside anlysisMethodPanel of the reopened page is read, so the check covers
		// what is shown after reloading.
		TableModel model = RunningProgram.onEdt(() -> RunningProgram.find(
				(JPanel) ConfigurePages.member(reopened.getDesignMappingDialog(), "anlysisMethodPanel"), JTable.class).getModel());
		// Column 2 holds the ticked methods as an array, so a single method compares as a
		// one-element array; column 3 holds the template name.
		assertArrayEquals(new Object[] { method }, RunningProgram.onEdt(() -> (Object[]) model.getValueAt(shown, 2)));
		assertEquals(templateName, RunningProgram.onEdt(() -> model.getValueAt(shown, 3)));

		// its audit lists the change
		RunningProgram.clickLater(RunningProgram.button(reopened.getPane(), "80688"));
		JDialog audit = RunningProgram.waitForDialog("81647", 20);
		// The text is read and the dialog closed before asserting, so a failed assertion does not
		// leave the audit dialog open.
		String text = RunningProgram.onEdt(() -> RunningProgram.find(audit, JTextArea.class).getText());
		RunningProgram.onEdt(() -> {
			RunningProgram.button(audit, "5009").doClick();
			return null;
		});
		assertTrue(text.contains("has changed 'Analysis Method' from '") && text.contains(method + "' for Array 099001X_1_1"), text);
		assertTrue(text.contains("has changed 'Cyto Report Template' from '") && text.contains(templateName + "' for Array 099001X_1_1"), text);
		// Leaves the Configure tab so that the next open starts from another tab.
		RunningProgram.selectTab("Home");
	}

	/**
	 * Maps the array of the design (its order number; one array) to the analysis method and report template
	 * through the design mapping tab, as a user does: the method ticked in the row's Analysis Method list, the
	 * template (unless null) chosen in its Cyto Report Template list, then Apply. Tests of other packages call it by
	 * reflection.
	 */
	static void mapDesign(String amadid, String method, String template) throws Exception {
		CreateEditAnalysisMethodDialog page = openMapping();
		int row = arrayRow(page, amadid);
		// Only this method is ticked; any others ticked on the row are cleared.
		tickMethods(page, row, method);
		// With a null template, the row keeps whatever template it had.
		if (template != null) {
			chooseTemplate(page, row, template);
		}
		// Fails unless the message answered after Apply contains 80922.
		assertTrue(ConfigurePages.clickAndAnswer(RunningProgram.button(page.getPane(), "6046"), "80922", "OK").contains("80922"));
		RunningProgram.selectTab("Home");
	}

	/** Chooses the template in the row's Cyto Report Template list. */
	private static void chooseTemplate(CreateEditAnalysisMethodDialog page, int row, String template) throws Exception {
		JTable table = ConfigurePages.member(page.getDesignMappingDialog(), "table");
		JComboBox<?> templates = RunningProgram.onEdt(() -> {
			// Model column 3 is converted to its view index, so moved columns still get the right
			// editor.
			table.editCellAt(row, table.convertColumnIndexToView(3));
			return (JComboBox<?>) table.getEditorComponent();
		});
		// Waits at most 50 × 100 ms = 5 s for the popup, then goes on whether it showed or not.
		for (int i = 0; i < 50 && !RunningProgram.onEdt(templates::isPopupVisible); i++) {
			Thread.sleep(100);
		}
		RunningProgram.onEdt(() -> {
			// The template is chosen by its name string.
			templates.setSelectedItem(template);
			templates.hidePopup();
			return null;
		});
	}

	/** Configure → Analysis Method, its design mapping tab. */
	private static CreateEditAnalysisMethodDialog openMapping() throws Exception {
		CreateEditAnalysisMethodDialog page = (CreateEditAnalysisMethodDialog) ConfigurePages.open("sub_analysismethod",
				"view_AnalysisMethod");
		RunningProgram.onEdt(() -> {
			// Index 1 is the design mapping tab.
			RunningProgram.find(page.getPane(), JTabbedPane.class).setSelectedIndex(1);
			return null;
		});
		return page;
	}

	/** The row of the design's (first) array, selected as a click on it selects it. */
	private static int arrayRow(CreateEditAnalysisMethodDialog page, String amadid) throws Exception {
		TableModel model = ConfigurePages.member(page.getDesignMappingDialog(), "_model");
		JTable table = ConfigurePages.member(page.getDesignMappingDialog(), "table");
		return RunningProgram.onEdt(() -> {
			// A match at model row r is table row r + 1; that index is selected and returned, and
			// callers use it on the table and its model.
			for (int r = 0; r < model.getRowCount(); r++) {
				if (amadid.equals(model.getValueAt(r, 0))) {
					table.setRowSelectionInterval(r + 1, r + 1);
					return r + 1;
				}
			}
			throw new AssertionError(amadid + " is not listed");
		});
	}

	/** Ticks just these methods in the row's Analysis Method list and confirms the list with its OK. */
	private static void tickMethods(CreateEditAnalysisMethodDialog page, int row, Object... methods) throws Exception {
		JTable table = ConfigurePages.member(page.getDesignMappingDialog(), "table");
		CheckBoxListExComboBox combo = RunningProgram.onEdt(() -> {
			table.editCellAt(row, table.convertColumnIndexToView(2));
			return (CheckBoxListExComboBox) table.getEditorComponent();
		});
		MultiSelectListChooserPanel chooser = null;
		// The chooser panel is polled for up to 5 s after editing starts, because it is read from
		// the combo's field rather than waited on.
		for (int i = 0; i < 50 && (chooser = ConfigurePages.member(combo, "chooserPanel")) == null; i++) {
			Thread.sleep(100);
		}
		MultiSelectListChooserPanel list = chooser;
		RunningProgram.onEdt(() -> {
			list.setSelectedValues(methods);
			RunningProgram.button(list, "OK").doClick();
			return null;
		});
	}

	/** A CGH analysis method with the default steps, saved and shared as the Configure tab's editor does. */
	private static String sharedAnalysisMethod(String name) throws Exception {
		RunningProgram.start();
		// The workflow is built, registered and saved on the event thread.
		return RunningProgram.onEdt(() -> {
			Workflow workflow = CGHUtil.getCopyofDefaultWorkflow();
			ParameterSet[] parameterSets = CGHUtil.getCopyDefaultParameterSets();
			workflow.setName(name);
			workflow.setLastUpdated(new Date());
			workflow.setDescription("");
			workflow.setShared(true);
			// The copied parameter sets get new ids and are attached to the workflow before being
			// registered under the workflow's id and saved.
			CGHUtil.setNewParamSetIDsAndSetParamSetToWF(workflow, parameterSets);
			WorkSpace.getInstance().getWorkflows().addParameterSet(parameterSets, workflow.getId());
			CGHUtil.saveWorkflowtoDB(workflow);
			return name;
		});
	}

	/** A test helper of another package (package-private there). */
	private static Object helper(String type, String method) throws Exception {
		// Only no-argument methods are looked up, and invoke(null) requires them to be static.
		java.lang.reflect.Method m = Class.forName(type).getDeclaredMethod(method);
		m.setAccessible(true);
		return m.invoke(null);
	}
}
