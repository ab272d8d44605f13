package com.telvizo.cgh.configure;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import javax.swing.JDialog;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import com.telvizo.cgh.RunningProgram;

/**
 * Configure → Sample Attributes, its mapping tab (SampleAttributeMappingDialog inside view_SampleAttributes; New →
 * CreateEditSafDialog): a mapping template of sample attribute file columns is saved with its audit and listed
 * again, and a taken name is refused.
 */
class SampleAttributeMappingPageTest {

	/** The mapping tab of the Sample Attributes page. */
	static Object openMappingTab() throws Exception {
		Object page = ConfigurePages.open("sub_attributes", "view_SampleAttributes");
		JTabbedPane tabs = ConfigurePages.member(page, "tabbedPane");
		RunningProgram.onEdt(() -> {
			// Index 1 is the mapping tab; the mapping dialog member, not the page, is returned as
			// the tab's owner.
			tabs.setSelectedIndex(1);
			return null;
		});
		return ConfigurePages.member(page, "sampleAttributeMappingDialog");
	}

	static JDialog createTemplate(Object page, String name) throws Exception {
		// The button is reached through the page's own field, named createTemplte.
		RunningProgram.clickLater(ConfigurePages.member(page, "createTemplte"));
		JDialog dialog = RunningProgram.waitForDialog("SAF Mapping Template", 20);
		RunningProgram.onEdt(() -> {
			RunningProgram.find(dialog, JTextField.class).setText(name);
			// 84004 is clicked on the event thread before the save button 80104 is handed off, so
			// it runs first.
			RunningProgram.button(dialog, "84004").doClick();
			return null;
		});
		RunningProgram.clickLater(RunningProgram.button(dialog, "80104"));
		return dialog;
	}

	@Test
	void aMappingTemplateIsSavedWithItsAuditListedAgainAndATakenNameIsRefused() throws Exception {
		String name = "Map" + System.nanoTime() % 100000000;
		Object page = openMappingTab();
		createTemplate(page, name);
		RunningProgram.answerMessage("83991", "OK", 20);

		String mapping = ConfigurePages.db().queryForObject("select mapping from cyto_saf_mapping_templates where name = ?", String.class, name);
		// The stored mapping is an object text that starts with {" and holds at least one key and
		// value pair.
		assertTrue(mapping.startsWith("{\"") && mapping.contains(":"), mapping);
		// The audit row can arrive later than the template row; polls up to 5 s.
		for (int i = 0; i < 50 && ConfigurePages.db().queryForObject("select count(*) from cyto_saf_mapping_template_logs where attributevalue = ?", Integer.class, name) == 0; i++) {
			Thread.sleep(100);
		}
		assertEquals(1, ConfigurePages.db().queryForObject("select count(*) from cyto_saf_mapping_template_logs where attributevalue = ?", Integer.class, name));

		page = openMappingTab();
		List<String> listed = SpikeInPageTest.cells((JTable) ConfigurePages.member(page, "mappingtable"));
		assertTrue(listed.contains(name), "listed: " + listed);

		// Same name again: refused with 83989, the dialog left open is disposed of, and only one
		// row may remain.
		JDialog second = createTemplate(page, name);
		String message = RunningProgram.answerMessage("83989", "OK", 20);
		assertTrue(message.contains("83989"), message);
		RunningProgram.onEdt(() -> {
			second.dispose();
			return null;
		});
		assertEquals(1, ConfigurePages.db().queryForObject("select count(*) from cyto_saf_mapping_templates where name = ?", Integer.class, name));
	}
}
