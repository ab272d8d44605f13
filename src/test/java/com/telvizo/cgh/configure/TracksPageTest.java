package com.telvizo.cgh.configure;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.CardLayout;
import java.awt.Component;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import com.telvizo.cgh.RunningProgram;
import com.telvizo.cgh.application.framework.CGHDialog;

/**
 * Configure → Tracks (view_TrackSettings, TrackSettingDialog): a dynamic (query) track made with
 * CustomeQueryTracksDialog is saved as a track of its genome build, listed again, and its name cannot be taken twice.
 */
class TracksPageTest {

	static boolean hasItem(Component c, String item) {
		if (c instanceof JComboBox) {
			for (int i = 0; i < ((JComboBox<?>) c).getItemCount(); i++) {
				if (item.equals(String.valueOf(((JComboBox<?>) c).getItemAt(i)))) {
					return true;
				}
			}
		}
		return false;
	}

	static void createDynamicTrack(Object page, String name) throws Exception {
		RunningProgram.clickLater(RunningProgram.button(((CGHDialog) page).getPane(), "80525"));
		JDialog dialog = RunningProgram.waitForDialog("80488", 20);
		RunningProgram.onEdt(() -> {
			// the sample-attribute criterion (Comments = the name) instead of the classification one, ticked at first
			JCheckBox attribute = (JCheckBox) RunningProgram.find(dialog, c -> c instanceof JCheckBox && !((JCheckBox) c).isSelected());
			JCheckBox classification = (JCheckBox) RunningProgram.find(dialog, c -> c instanceof JCheckBox && ((JCheckBox) c).isSelected());
			attribute.doClick();
			classification.doClick();
			((JComboBox<?>) RunningProgram.find(dialog, c -> hasItem(c, "Comments"))).setSelectedItem("Comments");
			((JTextField) RunningProgram.find(dialog, c -> c instanceof JTextField && c.getParent().getLayout() instanceof CardLayout))
					.setText(name);
			((JTextField) RunningProgram.find(dialog, c -> c instanceof JTextField && ((JTextField) c).getColumns() == 30)).setText(name);
			((JComboBox<?>) RunningProgram.find(dialog, c -> hasItem(c, "tb19")))
					.setSelectedItem("tb19");
			return null;
		});
		RunningProgram.clickLater(RunningProgram.button(dialog, "80493"));
	}

	@Test
	void aDynamicTrackIsSavedListedAgainAndItsNameCannotBeTakenTwice() throws Exception {
		SettingsPageTest.defaultBuildIsTheTestBuild();
		String name = "Dyn" + System.nanoTime() % 100000000;
		Object page = ConfigurePages.open("sub_tracks", "view_TrackSettings");
		createDynamicTrack(page, name);
		RunningProgram.answerMessage("80529", "OK", 20);

		assertEquals(Boolean.TRUE, ConfigurePages.db().queryForObject("select isdynamic from cyto_tracks where name = ?", Boolean.class, name));
		assertEquals("tb19", ConfigurePages.db().queryForObject("select genomebuild from cyto_tracks where name = ?", String.class, name));

		page = ConfigurePages.open("sub_tracks", "view_TrackSettings");
		List<String> listed = SpikeInPageTest.cells((JTable) ConfigurePages.member(page, "trackTable"));
		assertTrue(listed.contains(name), "listed: " + listed);

		createDynamicTrack(page, name);
		String message = RunningProgram.answerMessage("30566", "OK", 20);
		assertTrue(message.contains("30566"), message);
		RunningProgram.onEdt(() -> {
			RunningProgram.waitForDialog("80488", 5).dispose();
			return null;
		});
		assertEquals(1, ConfigurePages.db().queryForObject("select count(*) from cyto_tracks where name = ?", Integer.class, name));
	}
}
