/*
 * Lets the user pick a new color for the first selected track and applies it through the inner
 * ShowColorChooserAction.
 */
package com.telvizo.dna.navigator.nodetype.menuItemWorker;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.dal.entity.Track;
import com.telvizo.cgh.dal.entity.Tracks;
import com.telvizo.cgh.ui.CGHMessages;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.tree.TreePath;

/**
 * Edit Track Color menu logic class. 
 *
 */
public class EditTrackColorMenuItemWorker extends AbstractMenuItemWorker {

	/**
	 * Show Color Chooser for update
	 */
	@Override
	public Object[] getCommand() {
		Tracks trSet = ws.getTracks();
		if (null == trSet) {
			return null;
		}

		TreePath[] tarrays = selPaths;
		if (tarrays == null || tarrays.length < 1) {
			return null;
		}

		Track tr = null;
		// Only the first selected path is used. A missing track still reaches the action, which
		// then shows no dialog.
		CGHDefaultMutableTreeNode tn= (CGHDefaultMutableTreeNode) tarrays[0].getLastPathComponent();
		tr = trSet.getTrackWithId(tn.getId());
		new ShowColorChooserAction (tr).action();
		return null;
	}
	
	class ShowColorChooserAction implements ActionListener {
		Track track;

		public ShowColorChooserAction(Track track) {
			this.track = track;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			action();
		}

		public void action() {
			final JColorChooser colorChooser = new JColorChooser();
			if (null != track) {
				colorChooser.setColor(track.getColor());

				// The chooser starts at the track's current color. The OK listener applies the
				// choice, and the null cancel listener leaves the track unchanged.
				JDialog dialog = JColorChooser.createDialog(CGHUIManager.frame, CGHMessages.getMessage(12405), true, colorChooser,

				new ActionListener() {
							@Override
							public void actionPerformed(ActionEvent e) {
								Color c = colorChooser.getColor();
								updateWorkSpace(c);
							}
						},

						null);

				// The dialog is modal, so this call blocks until the user closes it.
				dialog.setVisible(true);
			}
		}

				
		/**
		 * Sets the color before firing TRACK_UPDATED, so listeners see the new color. If perform
		 * throws, the exception is only printed and the color stays set.
		 */
		private void updateWorkSpace(Color c) {
			track.setColor(c);
		
			try {
							
				CGHUIManager.getInstance().perform("TRACK_UPDATED", null);
				
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}

	}

}
