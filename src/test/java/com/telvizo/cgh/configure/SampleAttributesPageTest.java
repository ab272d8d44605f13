package com.telvizo.cgh.configure;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import javax.swing.JDialog;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import com.telvizo.cgh.RunningProgram;
import com.telvizo.cgh.ui.components.dialogs.SampleAttributeDialog;

/**
 * Configure → Sample Attributes (view_SampleAttributes, CreateEditSampleAttributesDialog with SampleAttributeDialog;
 * Create → CreateAttributesDialog): a custom attribute is saved with its audit, listed again, and a taken name is
 * refused.
 */
class SampleAttributesPageTest {

	static JDialog createAttribute(SampleAttributeDialog attributes, String name) throws Exception {
		RunningProgram.clickLater(ConfigurePages.member(attributes, "createAttributeBtn"));
		// The dialog is found by its title, 83975.
		JDialog dialog = RunningProgram.waitForDialog("83975", 20);
		RunningProgram.onEdt(() -> {
			RunningProgram.find(dialog, JTextField.class).setText(name);
			return null;
		});
		// The save is handed off so that the caller can wait for the message that follows.
		RunningProgram.clickLater(RunningProgram.button(dialog, "5122"));
		return dialog;
	}

	@Test
	void aCustomAttributeIsSavedWithItsAuditListedAgainAndATakenNameIsRefused() throws Exception {
		String name = "Attr" + System.nanoTime() % 100000000;
		Object page = ConfigurePages.open("sub_attributes", "view_SampleAttributes");
		createAttribute(ConfigurePages.member(page, "sampleAttributesDialog"), name);
		RunningProgram.answerMessage("83972", "OK", 20);

		// A custom attribute is saved with recordattribute false.
		assertEquals(Boolean.FALSE, ConfigurePages.db().queryForObject("select recordattribute from cyto_application_attributes where name = ?", Boolean.class, name));
		// The audit row is matched by its 'Add Attribute' setting and the attribute's name.
		assertEquals(1, ConfigurePages.db().queryForObject("select count(*) from cyto_attribute_logs where settingid = 'Add Attribute' and attributevalue = ?", Integer.class, name));

		page = ConfigurePages.open("sub_attributes", "view_SampleAttributes");
		SampleAttributeDialog attributes = ConfigurePages.member(page, "sampleAttributesDialog");
		List<String> listed = SpikeInPageTest.cells(attributes.getAttributesTable());
		assertTrue(listed.contains(name), "listed: " + listed);

		JDialog second = createAttribute(attributes, name);
		// A taken name is refused with the ATTRIBUTE_NAME_EXISTS message; the dialog stays open
		// until it is disposed of below.
		String message = RunningProgram.answerMessage("ATTRIBUTE_NAME_EXISTS", "OK", 20);
		assertTrue(message.contains("ATTRIBUTE_NAME_EXISTS"), message);
		RunningProgram.onEdt(() -> {
			second.dispose();
			return null;
		});
		assertEquals(1, ConfigurePages.db().queryForObject("select count(*) from cyto_application_attributes where name = ?", Integer.class, name));
	}
}
