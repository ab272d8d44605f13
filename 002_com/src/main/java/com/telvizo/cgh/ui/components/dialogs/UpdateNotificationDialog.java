package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.worker.WTrackCheckUpdate;
import com.telvizo.cgh.application.worker.WTrackUpdateConfirmation;
import com.telvizo.cgh.ui.CGHMessages;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * Shown at start-up when the update site can be reached: it tells the user that
 * software and track updates can be checked, and on request checks the tracks
 * and offers the updated ones for download.
 */
public class UpdateNotificationDialog {

	private JDialog dlg;

	public void init() {
		dlg = new JDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(CYTOMessageKeys.CHECK_SOFTWARE_TRACK_UPDATES), false);
		JPanel content = new JPanel(new BorderLayout(5, 10));
		content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		content.add(new JLabel(CGHMessages.getMessage(CYTOMessageKeys.CHECK_SOFTWARE_UPDATE_DESC)), BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton updateTracks = new JButton(CGHMessages.getMessage(CYTOMessageKeys.UPDATE_TRACKS));
		JButton close = new JButton(CGHMessages.getMessage(5123));
		buttons.add(updateTracks);
		buttons.add(close);
		content.add(buttons, BorderLayout.SOUTH);
		dlg.setContentPane(content);

		updateTracks.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dlg.dispose();
				if (new WTrackCheckUpdate().doJob()) {
					new WTrackUpdateConfirmation().doJob();
				}
			}
		});
		close.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dlg.dispose();
			}
		});
		dlg.pack();
		dlg.setLocationRelativeTo(CGHUIManager.getParentComponent());
		dlg.setVisible(true);
	}
}
