/*
 * Lets a user pick a new color for the first selected track and saves it. getCommand requires the
 * "Import/Export External Data" privilege and finds the Track in the workspace Tracks by the
 * selected node's id. It rejects custom query tracks with an error dialog and otherwise opens
 * ShowColorChooserAction's modal chooser. The chooser's OK handler persists the RGB value, updates
 * the Track object and redraws the entity view and, when it is open, the stacked view; getCommand
 * always returns null.
 */
package com.telvizo.dna.navigator.nodetype.menuItemWorker;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.dal.entity.Track;
import com.telvizo.cgh.dal.entity.Tracks;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.UserPrivilegesUtil;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * This menu is item calling service  class for setting color for tracks
 * 
 */
public class EditTrackColorMenuItemWorker extends AbstractMenuItemWorker {

	@Override
	public Object[] getCommand() {
		if (UserPrivilegesUtil.isCurrentUserHasPrvlg("Import/Export External Data")) {
			Tracks gl = ws.getTracks();
			Track track = null;
			if (gl != null) {
				// A null or empty selection does nothing; only the first selected path is used.
				if (selPaths != null && selPaths.length > 0) {
					boolean operation = true;
					CGHDefaultMutableTreeNode selitem = (CGHDefaultMutableTreeNode) selPaths[0].getLastPathComponent();
					track = gl.getTrackWithId(selitem.getId());

					if(track.isCustomQueryTrack()) {
						operation = false;
						CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(32147),
								CGHMessages.getMessage(2), JOptionPane.ERROR_MESSAGE);
					}

					if(operation) {
						new ShowColorChooserAction(track).action();
					}

					// Runs even when the track was rejected or the chooser was cancelled, marking
					// the node id as changed and redisplaying the entity view.
					try {
						ws.getChangedNodeIdList().add(selitem.getId());
						CGHUIManager.getInstance().getCGHViewComponent("view_EntityViewPanel").display();
					} catch (Exception e1) {
						e1.printStackTrace();
					}

				}

			}
		} else {
			CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), 
					CGHMessages.getPattern(CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE, new Object[] { "Import/Export External Data" }),
					CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
		}

		return null;
	}

	/**
	 * Usable both as an ActionListener and directly through action(), as getCommand does.
	 */
	class ShowColorChooserAction implements ActionListener {

		Track	track;

		public ShowColorChooserAction(Track track) {
			this.track = track;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			action();
		}

		public void action() {
			JColorChooser colorPicker = new JColorChooser();
			if (null != track) {
				// The chooser starts at the track's current color.
				colorPicker.setColor(track.getColor());

				// The dialog is modal, so setVisible blocks until it closes. The listener runs
				// only on OK, and the cancel listener is null, so cancelling changes nothing.
				JDialog dialog = JColorChooser.createDialog(CGHUIManager.getParentComponent(),
				        CGHMessages.getMessage(12405) + " for track - " + track.getTrackName(),
				        true, colorPicker, new java.awt.event.ActionListener() {

					@Override
					public void actionPerformed(ActionEvent e) {
						Color selectedColor = colorPicker.getColor();
						try {
							// Saves the color as one packed int from getRGB; for example, opaque
							// pure red is stored as 0xFFFF0000.
							PersistenceManager.getReference().setValue("Track", track.getId(),
							        "SAVE_TRACKS_COLOR", selectedColor.getRGB(), null);
							// The in-memory color changes only after setValue returns without an
							// exception, keeping it in step with the stored value.
							track.setColor(selectedColor);

							try {
								CGHUIManager.getInstance().getCGHViewComponent("view_EntityViewPanel")
								        .display();
							} catch (Exception ex) {
								ex.printStackTrace();
							}

							// The stacked views are refreshed only when that view is open.
							if (CGHUtil.isStackedViewOpen()) {
								StackedTriageView.getInstance().getStackedMediator().updateViews();
							}

						} catch (CGHException ex) {
							// On failure the track keeps its old color and no view is redrawn.
							ex.printStackTrace();
						}

					}
				}, null);
				
				dialog.setVisible(true);	
			}
		}
	}
}
