package com.telvizo.cgh.configure;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;
import java.util.HashMap;

import javax.swing.AbstractButton;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import com.telvizo.cgh.RunningProgram;
import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.util.CGHUtil;

/**
 * Configure → Settings (view_Settings, InputOutputDefaultSettingsDialog): the global defaults and their history, and
 * the design portal's connection test (ERA_TEST_CONNECTION; the portal stand-in cannot be reached).
 */
class SettingsPageTest {

	/** The content tab's small test genome build, made the stored default so that Apply changes only what the test types. */
	static void defaultBuildIsTheTestBuild() throws Exception {
		Method importBuild = Class.forName("com.telvizo.cgh.content.ContentImportTest").getDeclaredMethod("importTestGenomeBuild");
		importBuild.setAccessible(true);
		importBuild.invoke(null);
		if (ConfigurePages.db().queryForList("select value from cyto_global_settings where name = 'DEFAULT_GENOME_BUILD'", String.class).isEmpty()) {
			HashMap<Object, Object> build = new HashMap<Object, Object>();
			build.put(CytoWorkspaceKeys.DEFAULT_GENOME_BUILD, RunningProgram.GENOME_BUILD);
			CGHUtil.saveDeafultSettingsToDatabase(build);
		}
	}

	@Test
	void globalSettingsAreSavedWithTheirHistoryAndShownAgain() throws Exception {
		String buildInUse = WorkSpace.getInstance().getBuidName();
		try {
			defaultBuildIsTheTestBuild();
			Object page = ConfigurePages.open("sub_settings", "view_Settings");
			JTextField gain = ConfigurePages.member(page, "gainThresholdTxtField");
			String newGain = "1.5".equals(gain.getText()) ? "2.5" : "1.5";
			ConfigurePages.type(gain, newGain);
			ConfigurePages.clickAndAnswer(ConfigurePages.member(page, "applyGlobalSettings"), "80401", "OK");

			assertEquals(newGain, ConfigurePages.db().queryForObject("select value from cyto_global_settings where name = 'AMPLIFICATION_GAIN_THRESHOLD'", String.class));
			assertTrue(ConfigurePages.db().queryForObject("select count(*) from cyto_global_settings_history where type = '1' and settingid = '81742' and newvalue = ?", Integer.class, newGain) > 0);

			page = ConfigurePages.open("sub_settings", "view_Settings");
			assertEquals(newGain, ((JTextField) ConfigurePages.member(page, "gainThresholdTxtField")).getText());
		} finally {
			WorkSpace.getInstance().setBuidName(buildInUse);
		}
	}

	@Test
	void aGainThresholdOverTwentyIsRefusedWithThePagesMessage() throws Exception {
		defaultBuildIsTheTestBuild();
		Object page = ConfigurePages.open("sub_settings", "view_Settings");
		String stored = ConfigurePages.db().queryForObject("select value from cyto_global_settings where name = 'AMPLIFICATION_GAIN_THRESHOLD'", String.class);
		ConfigurePages.type(ConfigurePages.member(page, "gainThresholdTxtField"), "21");
		String message = ConfigurePages.clickAndAnswer(ConfigurePages.member(page, "applyGlobalSettings"), "81764", "OK");
		assertTrue(message.contains("81764"), message);
		assertEquals(stored, ConfigurePages.db().queryForObject("select value from cyto_global_settings where name = 'AMPLIFICATION_GAIN_THRESHOLD'", String.class));
		ConfigurePages.type(ConfigurePages.member(page, "gainThresholdTxtField"), stored);
	}

	@Test
	void aConfirmedBuildOptionChangeThatFailsValidationLeavesTheDesignDefaultsAlone() throws Exception {
		defaultBuildIsTheTestBuild();
		Method ensureDesign = Class.forName("com.telvizo.cgh.content.ContentImportTest").getDeclaredMethod("ensureTestDesign");
		ensureDesign.setAccessible(true);
		String design = (String) ensureDesign.invoke(null);
		Object page = ConfigurePages.open("sub_settings", "view_Settings");
		String stored = ConfigurePages.db().queryForObject("select value from cyto_global_settings where name = 'AMPLIFICATION_GAIN_THRESHOLD'", String.class);
		Boolean wasDefault = ConfigurePages.db().queryForObject("select isdefault from cyto_designs where id = ?", Boolean.class, design);
		ConfigurePages.db().update("update cyto_designs set isdefault = false where id = ?", design);
		AbstractButton allowOther = ConfigurePages.member(page, "allowOtherGenomeBuildOption");
		try {
			RunningProgram.onEdt(() -> {
				allowOther.doClick();
				return null;
			});
			ConfigurePages.type(ConfigurePages.member(page, "gainThresholdTxtField"), "21");
			ConfigurePages.clickAndAnswer(ConfigurePages.member(page, "applyGlobalSettings"), "80414", "Yes");
			RunningProgram.answerMessage("81764", "OK", 30);
			assertFalse(ConfigurePages.db().queryForObject("select isdefault from cyto_designs where id = ?", Boolean.class, design));
		} finally {
			ConfigurePages.db().update("update cyto_designs set isdefault = ? where id = ?", wasDefault, design);
			RunningProgram.onEdt(() -> {
				allowOther.doClick();
				return null;
			});
			ConfigurePages.type(ConfigurePages.member(page, "gainThresholdTxtField"), stored);
		}
	}

	@Test
	void theDesignPortalConnectionTestReportsThatThePortalCannotBeReached() throws Exception {
		defaultBuildIsTheTestBuild();
		Object page = ConfigurePages.open("sub_settings", "view_Settings");
		RunningProgram.onEdt(() -> {
			((JTextField) ConfigurePages.member(page, "userNameText")).setText("labuser");
			((JPasswordField) ConfigurePages.member(page, "pwdText")).setText("secret");
			return null;
		});
		String message = ConfigurePages.clickAndAnswer(RunningProgram.button(((CGHDialog) page).getPane(), "80963"), "80964", "OK");
		assertTrue(message.contains("80964"), message);
	}
}
