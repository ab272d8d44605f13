package com.telvizo.cgh.cytogenetic;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.BitSet;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JWindow;

public  abstract class AbstractAberrationImageFactory implements ICreateImage{

int noOfChrs;
	
	/**
	 * This set keeps all the boolean display status of the chromosomes. If a bit is true for any
	 * chromosome that chromosome data should be shown
	 */
	BitSet chrDisplayStatusSet = new BitSet();

	
	/**
	 * Selects all the chromosomes for display
	 */
	public void selectAllChrsForDisplay(){
		// Marks chromosome indexes 0 to noOfChrs - 1 as shown; noOfChrs must be set first, or
		// nothing is selected when it is 0.
		chrDisplayStatusSet.set(0, noOfChrs);
	}
	
	/**
	 * Desselects all chromosomes from display
	 */
	public void deSelectAllChrsForDisplay() {
		chrDisplayStatusSet.clear(0, noOfChrs);
	}

	/**
	 * Selects the chromosomes specified from the list for display
	 * 
	 * @param chrIndexes indexes of the chromosomes to display
	 */
	public void selecthrsForDisplay(int[] chrIndexes) {
		// Clears the whole range first so only the given indexes stay selected; an index at or
		// past noOfChrs is still set, and a negative one throws.
		chrDisplayStatusSet.set(0, noOfChrs, false);
		for (int i = 0; i < chrIndexes.length; i++) {
			chrDisplayStatusSet.set(chrIndexes[i]);
		}
	}

	/**
	 * Creates image from component, optionally adding a gray border to it first
	 */
	protected BufferedImage getImageFromComponent(Component comp, Dimension dim, boolean addBorderFlag) {
		if (addBorderFlag)
			((JPanel)comp).setBorder(BorderFactory.createLineBorder(Color.GRAY));

		// Fixing preferred, minimum and maximum size to dim lets pack() give the component exactly
		// that size.
		comp.setPreferredSize(dim);
		comp.setMinimumSize(dim);
		comp.setMaximumSize(dim);

		// The component is put in an off-screen window and packed so it gets a real size and
		// layout before painting into the image.
		JWindow frame = new JWindow();
		JPanel aPanel = (JPanel) frame.getContentPane();
		aPanel.setLayout(new BorderLayout());
		aPanel.add(comp, BorderLayout.CENTER);
		frame.pack();

		comp.validate();
		comp.repaint();

		// create an empty image , and call paint() on Gui class
		int width = comp.getWidth();
		int height = comp.getHeight();
		// Width or height of 0 after packing makes the BufferedImage constructor throw
		// IllegalArgumentException.
		BufferedImage bimage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g2 = bimage.createGraphics();
		try {
			g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			comp.paint(g2);

		} catch (IllegalStateException e) {
			// Retries painting up to 5 times, waiting 200, 400, 600, 800 and 1000 ms; if every
			// attempt fails the image is returned as painted so far.
			int attempts = 0;
			// wait and try to re-paint
			while (++attempts <= 5) {
				try {
					Thread.sleep(200 * attempts);
				} catch (InterruptedException e1) {

				}
				try {
					comp.paint(g2);
					break;
				} catch (IllegalStateException e1) {
					e1.printStackTrace();
				}

			}

		} finally {
			frame.dispose();
		}
		return bimage;

	}

}
