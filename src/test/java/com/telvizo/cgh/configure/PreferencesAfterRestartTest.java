package com.telvizo.cgh.configure;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import com.telvizo.cgh.RunningProgram;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.util.UserSettings;

/**
 * A preference set on Configure → View Preferences (view_ViewPreferences) is saved by the exit and read again by the
 * next start. The exit (CGHUIManager.closeApp) runs up to its closing hook, which a running restore turns back
 * (SaveSettingBeforeClosing), so the JVM goes on; the next start is UserSettings.loadUserSettings, as CGHLicenseUtil
 * calls it, on a workspace without the preference.
 */
class PreferencesAfterRestartTest {

	@Test
	void aViewPreferenceSetOnItsPageIsBackAfterTheExitAndTheNextStart() throws Exception {
		WorkSpace ws = WorkSpace.getInstance();
		int[] keys = { CytoWorkspaceKeys.GENE_VIEW_FLANKING_OPTION, CytoWorkspaceKeys.GENE_VIEW_FLANKING_PERCENT,
				CytoWorkspaceKeys.PROBE_REGION__SIZE_IN_GENE_VIEW };
		Object[] before = { ws.get(keys[0]), ws.get(keys[1]), ws.get(keys[2]) };
		try {
			Object page = ConfigurePages.open("sub_viewpreferences", "view_ViewPreferences");
			JComboBox<?> flanking = ConfigurePages.member(page, "geneViewFlankingCombo");
			RunningProgram.onEdt(() -> {
				flanking.setSelectedIndex(2);
				return null;
			});
			ConfigurePages.type(ConfigurePages.member(page, "geneViewFlankingPercentField"), "35");
			ConfigurePages.type(ConfigurePages.member(page, "probeRegionSizeField"), "1250");
			AbstractButton apply = ConfigurePages.member(page, "applyButton");
			RunningProgram.onEdt(() -> {
				apply.doClick();
				return null;
			});

			ws.set(CGHWorkspaceKeys.ABORT_RESTORE_OPERATION, true);
			try {
				RunningProgram.onEdt(() -> {
					CGHUIManager.closeApp(false);
					return null;
				});
			} finally {
				ws.remove(CGHWorkspaceKeys.ABORT_RESTORE_OPERATION);
			}
			for (int key : keys) {
				ws.remove(key);
			}
			UserSettings.loadUserSettings();

			Object reopened = ConfigurePages.open("sub_viewpreferences", "view_ViewPreferences");
			assertEquals(flanking.getItemAt(2), ((JComboBox<?>) ConfigurePages.member(reopened, "geneViewFlankingCombo")).getSelectedItem());
			assertEquals("35", ((JTextField) ConfigurePages.member(reopened, "geneViewFlankingPercentField")).getText());
			assertEquals("1250", ((JTextField) ConfigurePages.member(reopened, "probeRegionSizeField")).getText());
		} finally {
			for (int i = 0; i < keys.length; i++) {
				ws.set(keys[i], before[i]);
			}
			UserSettings.setWorkspaceStateIntoUserSettings();
			UserSettings.save();
		}
	}
}
