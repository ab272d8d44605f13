package com.telvizo.methylation.ui.components.dialogs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.methylation.batman.BatmanParams;

/**
 * The Batman dialog hands the CpG window chosen in its combo to the calibration.
 */
class BatmanParameterDialogTest {

	@Test
	void storesTheCpGWindowChosen() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			try {
				BatmanParameterDialog dialog = new BatmanParameterDialog();
				for (String panel : new String[] { "getZScorePanel", "getCPGPanel", "getCPGFilePanel" }) {
					Method m = BatmanParameterDialog.class.getDeclaredMethod(panel);
					m.setAccessible(true);
					m.invoke(dialog);
				}
				Field f = BatmanParameterDialog.class.getDeclaredField("cpgCombo");
				f.setAccessible(true);
				JComboBox combo = (JComboBox) f.get(dialog);
				WorkSpace ws = WorkSpace.getInstance();

				dialog.setDataInWorkSpace(ws);
				assertEquals(200, ((BatmanParams) ws.get(150005)).bpWindow, "the default, 200bp");
				combo.setSelectedItem("100bp");
				dialog.setDataInWorkSpace(ws);
				assertEquals(100, ((BatmanParams) ws.get(150005)).bpWindow, "100bp");
			} catch (ReflectiveOperationException e) {
				throw new RuntimeException(e);
			}
		});
	}
}
