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
 * next start. The exit (CGHUIManager.closeApp) runs as far as its closing hook, which a running restore turns back
 * (SaveSettingBeforeClosing), so the JVM goes on; the next start is UserSettings.loadUserSettings on a workspace
 * without the preference, as CGHLicenseUtil calls it.
 */
class PreferencesAfterRestartTest {

	@Test
	void aViewPreferenceSetOnItsPageIsBackAfterTheExitAndTheNextStart() throws Exception {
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

		WorkSpace ws = WorkSpace.getInstance();
		ws.set(CGHWorkspaceKeys.ABORT_RESTORE_OPERATION, true);
		try {
			RunningProgram.onEdt(() -> {
				CGHUIManager.closeApp(false);
				return null;
			});
		} finally {
			ws.remove(CGHWorkspaceKeys.ABORT_RESTORE_OPERATION);
		}
		ws.remove(CytoWorkspaceKeys.GENE_VIEW_FLANKING_OPTION);
		ws.remove(CytoWorkspaceKeys.GENE_VIEW_FLANKING_PERCENT);
		ws.remove(CytoWorkspaceKeys.PROBE_REGION__SIZE_IN_GENE_VIEW);
		UserSettings.loadUserSettings();

		Object reopened = ConfigurePages.open("sub_viewpreferences", "view_ViewPreferences");
		assertEquals(flanking.getItemAt(2), ((JComboBox<?>) ConfigurePages.member(reopened, "geneViewFlankingCombo")).getSelectedItem());
		assertEquals("35", ((JTextField) ConfigurePages.member(reopened, "geneViewFlankingPercentField")).getText());
		assertEquals("1250", ((JTextField) ConfigurePages.member(reopened, "probeRegionSizeField")).getText());
	}
}
