package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.worker.WTrackCheckUpdate;
import com.telvizo.cgh.application.worker.WTrackUpdater;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.util.CytoUtil;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * Lists the tracks for which updates were found (name to download address,
 * from the track update check) and lets the user choose which to update. On
 * OK the chosen tracks are downloaded into the track updates folder and handed
 * to the track updater (with the checksum of each file as downloaded); the
 * tracks not chosen are remembered so their outdated state is cleared.
 */
public class TrackUpdateConfirmationDialog {

	private static Logger objLogger = Logger.getLogger(TrackUpdateConfirmationDialog.class.getName());

	/** Whether the user confirmed the update; reset by the track updater. */
	public static boolean isOkbuttonPressed = false;

	@SuppressWarnings("unchecked")
	public void display() {
		final Map<String, String> nameUrlMap = (Map<String, String>) WorkSpace.getInstance()
				.get(CytoWorkspaceKeys.NAME_URL_MAP_FOR_TRACK_DOWNLOADING);
		if (nameUrlMap == null || nameUrlMap.isEmpty()) {
			return;
		}
		final JDialog dlg = new JDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(CYTOMessageKeys.TRACK_UPDATES), true);
		JPanel listPanel = new JPanel(new GridLayout(0, 1));
		final List<JCheckBox> boxes = new ArrayList<JCheckBox>();
		for (String name : new TreeSet<String>(nameUrlMap.keySet())) {
			JCheckBox box = new JCheckBox(name, true);
			boxes.add(box);
			listPanel.add(box);
		}
		JPanel content = new JPanel(new BorderLayout(5, 5));
		content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		content.add(new JLabel(CGHMessages.getMessage(CYTOMessageKeys.UPDATE_TRACKS)), BorderLayout.NORTH);
		content.add(new JScrollPane(listPanel), BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton ok = new JButton(CGHMessages.getMessage(5122));
		JButton cancel = new JButton(CGHMessages.getMessage(5123));
		buttons.add(ok);
		buttons.add(cancel);
		content.add(buttons, BorderLayout.SOUTH);
		dlg.setContentPane(content);

		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				HashMap<String, String> selected = new HashMap<String, String>();
				HashSet<String> unselected = new HashSet<String>();
				for (JCheckBox box : boxes) {
					if (box.isSelected()) {
						selected.put(box.getText(), nameUrlMap.get(box.getText()));
					} else {
						unselected.add(box.getText());
					}
				}
				isOkbuttonPressed = true;
				dlg.dispose();
				updateTracks(selected, unselected);
			}
		});
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				isOkbuttonPressed = false;
				dlg.dispose();
			}
		});
		dlg.pack();
		dlg.setSize(Math.max(dlg.getWidth(), 400), Math.min(Math.max(dlg.getHeight(), 200), 500));
		dlg.setLocationRelativeTo(CGHUIManager.getParentComponent());
		dlg.setVisible(true);
	}

	private void updateTracks(HashMap<String, String> selected, HashSet<String> unselected) {
		WorkSpace ws = WorkSpace.getInstance();
		ws.set(CytoWorkspaceKeys.UNSELECTED_TRACKS, unselected);
		if (selected.isEmpty()) {
			ws.set(CytoWorkspaceKeys.TRACK_MAP_FOR_AUTO_UPDATION, selected);
			return;
		}
		CytoUtil.downldFromCloud(selected, WTrackCheckUpdate.PATH, false);
		HashMap<String, Long> checksums = new HashMap<String, Long>();
		for (String name : selected.keySet()) {
			File file = new File(WTrackCheckUpdate.PATH + name);
			if (file.isFile()) {
				try {
					checksums.put(name, FileUtils.checksumCRC32(file));
				} catch (Exception ex) {
					objLogger.error("Could not read downloaded track " + name, ex);
				}
			}
		}
		ws.set(CytoWorkspaceKeys.CHECKSUM_MAP, checksums);
		ws.set(CytoWorkspaceKeys.TRACK_MAP_FOR_AUTO_UPDATION, selected);
		new WTrackUpdater().doJob();
	}
}
