/*
 * Edits two free-text notes, karyotype and research notes, for the first selected array of the
 * selected experiment, storing them as that array's "Karyotype" and "ResearchNotes" attributes.
 * createView builds the labels and wrapping text areas, then calls display to load the current
 * array's values. Each text area marks the text as edited and records the array id when it gains
 * focus, and writes both texts back when it loses focus. display uses that shared state to save
 * pending text, to the still-selected array or to the previously edited one, before loading the
 * newly selected array.
 */
package com.telvizo.cgh.ui.components;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.CGHViewComponent;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.BevelBorder;

import org.apache.log4j.Logger;

/**
 * The purpose of this class is to provide component that can be used to enter
 * sample by sample information.
 * 
 */
public class SampleBySamplePane extends CGHViewComponent {

	// Logger Object
	private static Logger objLogger = Logger.getLogger(SampleBySamplePane.class
	      .getName());

	// pane
	private JPanel contentPane;

	// details independent from array type
	private JTextArea karyotype;
	private JTextArea researchNotes;

	
	/**
	 * Static, so every instance of this pane shares the pending-edit flag and the edited array id;
	 * focus gain sets them and a successful save clears them.
	 */
	private static boolean isChanged = false;
	private static String lastSelArrayID = null;
	
	/**
	 * @inheritDoc
	 */
	@Override
	public void print(Graphics2D g2, Rectangle2D availableArea) {
		BufferedImage myImage = null;
		double scaleFactor = 1;
		double availableWidth;
		double imageWidth;
		double imageHeight;
		double x, y;

		availableWidth = availableArea.getWidth();
		// The panel is rendered at its current on-screen size into an offscreen image, which is
		// then scaled and centred in the print area.
		myImage = (BufferedImage) contentPane.createImage(contentPane.getWidth(),
		      contentPane.getHeight());
		contentPane.print(myImage.getGraphics());
		imageWidth = myImage.getWidth();
		imageHeight = myImage.getHeight();
		// Only shrinks, never enlarges: a 900x300 image in a 600-wide area gives scaleFactor
		// 0.667, height 200 and width 600.
		if (imageWidth > availableWidth) {
			scaleFactor = availableWidth / imageWidth;
			imageHeight = imageHeight * scaleFactor;
			imageWidth = availableWidth;
		}
		// Continuing the example, 600x200 becomes 598x198, so x = (600 - 598) * 0.5 + 2 = 3 and
		// the image and its border sit inside the area with a small margin.
		imageWidth -= 2;
		imageHeight -= 2;

		x = (availableArea.getWidth() - imageWidth) * 0.5 + 2.0;
		y = (availableArea.getHeight() - imageHeight) * 0.5 + 2.0;

		g2.drawImage(myImage, (int) x, (int) y, (int) imageWidth,
		      (int) imageHeight, null);
		// add header
		g2.drawString("Sample By Sample Worklflow", (int) x + 10, (int) y - 5);

		g2.drawRect((int) x, (int) y, (int) imageWidth, (int) imageHeight);
	}

	/**
	 * @inheritDoc
	 */
	@Override
	public void createView(JPanel parent) {
		JLabel countLabel;

		/*
		 * Initialize controls.
		 * Store the parent for use when Display mode changes.
		 */
		contentPane = parent;
		// Clearing the parent first keeps repeated createView calls from stacking duplicate
		// controls in the same layout.
		contentPane.removeAll();
		contentPane.setLayout(new GridBagLayout());

		/*
		 * Karyotype label and text area.
		 */
		countLabel = new JLabel(getLiteral(12711));
		// The karyotype label spans five grid rows (gridheight 5), while its text area takes only
		// row 0.
		contentPane.add(countLabel, new GridBagConstraints(0, 0, 1, 5, 1, 1,
		      GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(
		            15 , 5, 1, 1), 10, 00));

		karyotype = new JTextArea();
		// Create a scrollpane.
		JScrollPane jsp = new JScrollPane(karyotype);
		jsp.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		karyotype.setBorder(new BevelBorder(BevelBorder.LOWERED));
		karyotype.setWrapStyleWord(true);
		karyotype.setLineWrap(true);

		// save on focus loss, remember the edited array on focus gain
		karyotype.addFocusListener(new FocusListener() {
			public void focusLost(FocusEvent e) {
				saveInfo();
			}
			public void focusGained(FocusEvent e){
				// Focus alone marks the text as changed, even if nothing is typed, so a later
				// display call may save unchanged text.
				isChanged = true;
				MicroArrayInfo mai = getSelectedArray();
				if(mai != null){
					// Remembers which array the text belongs to, so display can write it back to
					// that array if the selection changes before focus is lost.
					lastSelArrayID = mai.microArray.getId();
				}				
			}
		});
		
		jsp.setPreferredSize(new Dimension(450, 30));
		contentPane.add(jsp, new GridBagConstraints(1, 0, 1, 1, 5, 1,
		      GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(
		            2 , 1, 2, 1), 90, 0));

		countLabel = new JLabel(getLiteral(12712));
		contentPane.add(countLabel, new GridBagConstraints(0, 1, 1, 1, 1, 1,
		      GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(
		            15 , 5, 1, 1), 10, 00));

		researchNotes = new JTextArea();
		// Create a scrollpane.
		jsp = new JScrollPane(researchNotes);
		jsp.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		jsp.setPreferredSize(new Dimension(450, 30));
		researchNotes.setBorder(new BevelBorder(BevelBorder.LOWERED));
		researchNotes.setWrapStyleWord(true);
		researchNotes.setLineWrap(true);

		// save on focus loss, remember the edited array on focus gain
		researchNotes.addFocusListener(new FocusListener() {
			public void focusLost(FocusEvent e) {
				saveInfo();
			}
			public void focusGained(FocusEvent e){
				isChanged = true;
				MicroArrayInfo mai = getSelectedArray();
				if(mai != null){
					lastSelArrayID = mai.microArray.getId();
				}
			}
		});
		
		contentPane.add(jsp, new GridBagConstraints(1, 1, 1, 1, 1, 1,
		      GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(
		            2 , 1, 2, 1), 90, 0));

		// Fill the contents of this panel.
		try {
			display();
		} catch (Exception ex) {
			String msgTitle = CGHMessages.getErrorMessage(2);
			JOptionPane.showMessageDialog(CGHUIManager.frame, ex.getMessage(),
			      msgTitle, JOptionPane.ERROR_MESSAGE);
			return;
		}
	}

	/**
	 * Writes both text areas to the currently selected array. With no selection nothing is written
	 * and the pending flag and id stay set for display to handle.
	 */
	private void saveInfo() {
		// which is the current array
		MicroArrayInfo mai = getSelectedArray();
		if (null != mai) {
			((MicroArray) mai.getArray()).setAttribute("Karyotype", karyotype.getText());
			((MicroArray) mai.getArray()).setAttribute("ResearchNotes", researchNotes.getText());
			 isChanged = false;
		 	 lastSelArrayID = null;
		}
	}

	/**
	 * Returns the first of the selected arrays of the selected experiment, or null when there is
	 * no experiment or no selected array; any exception is logged and yields null.
	 */
	private MicroArrayInfo getSelectedArray() {
		MicroArrayInfo mai = null;
		try{
    		Experiment experiment = WorkSpace.getInstance().getSelectedExperiment();
    		if (experiment != null) {
        	  MicroArrayInfo[] mais =  experiment.getSelectedArrays();
        	  if (mais != null && mais.length >= 1) {
        		  mai = mais[0];
        	  }
    		}
		} catch (Exception e) {
			objLogger.warn(CGHUtil.getDebugMsg(1010, "Unable to read dataType for array attribute" + e.getMessage()));
		}
		return mai;
	}

	
	/**
	 * @inheritDoc
	 */
	@Override
	public void display() throws Exception {
		// get array info
		MicroArrayInfo mai = getSelectedArray();
		if (null != mai) {
			// The same array is still selected and has a pending edit, so its text is saved before
			// being reloaded from the attributes below.
			if(isChanged && null != lastSelArrayID && mai.microArray.getId().equals(lastSelArrayID)){
				saveInfo();
			}
			else if(null != lastSelArrayID && !mai.microArray.getId().equals(lastSelArrayID)){
				MicroArrayInfo oldMai = WorkSpace.getInstance().getSelectedExperiment().getArrayById(lastSelArrayID);
				if (oldMai != null) {
					((MicroArray) oldMai.getArray()).setAttribute("Karyotype", karyotype.getText());
					((MicroArray) oldMai.getArray()).setAttribute("ResearchNotes", researchNotes.getText());
					 isChanged = false;
				 	 lastSelArrayID = null;
				}
			}
			// get attributes
			String strKara = mai.getArray().getAttribute("Karyotype");
			if (null != strKara) {
				karyotype.setText(strKara);
			} else {
				karyotype.setText("");
			}
			String strResearchNotes = mai.getArray().getAttribute("ResearchNotes");
			if (null != strResearchNotes) {
				researchNotes.setText(strResearchNotes);
			} else {
				researchNotes.setText("");
			}
					
		} else {
			// With no selected array, both fields are cleared.
			researchNotes.setText("");
			karyotype.setText("");
		}
	}
}
