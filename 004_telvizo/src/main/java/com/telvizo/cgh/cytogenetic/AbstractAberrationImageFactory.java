package com.telvizo.cgh.cytogenetic;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.BitSet;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JWindow;

/**
 * Base class for Aberration Image factories.
 */
public abstract class AbstractAberrationImageFactory implements ICreateImage {
	/** Number of chromosomes in the genome build */
	int noOfChrs;
	/** Holds status of chromosome visibility */
	BitSet chrDisplayStatusSet = new BitSet();

	/**
	 * Select all chromosomes for display
	 */
	public void selectAllChrsForDisplay() {
		// Sets bits 0..noOfChrs-1; with noOfChrs 24 that is bits 0 to 23.
		chrDisplayStatusSet.set(0, noOfChrs);
	}

	/**
	 * Make all chromosomes invisible
	 */
	public void deSelectAllChrsForDisplay() {
		chrDisplayStatusSet.clear(0, noOfChrs);
	}

	/**
	 * Define which chromosomes needs to be drawn on image
	 * 
	 * @param indexes
	 *            indexes of the chromosomes to draw
	 */
	public void selecthrsForDisplay(final int[] indexes) {
		// The old selection is cleared first, so only the given indexes remain selected; a
		// negative index throws IndexOutOfBoundsException.
		chrDisplayStatusSet.set(0, noOfChrs, false);
		for (int i = 0; i < indexes.length; i++) {
			chrDisplayStatusSet.set(indexes[i]);
		}
	}

	/**
	 * Sizes the component, places it on a temporary window so that it gets
	 * laid out and paints it into an image. Painting is retried a few times
	 * if it fails.
	 * 
	 * @param component
	 * @param dimension
	 * @param hasBorder
	 *            whether to add a gray line border to the component
	 * @return the painted image
	 */
	protected BufferedImage getImageFromComponent(final Component component, final Dimension dimension,
	        final boolean hasBorder) {
		// hasBorder requires the component to be a JPanel, otherwise a ClassCastException is
		// thrown.
		if (hasBorder) {
			((JPanel) component).setBorder(BorderFactory.createLineBorder(Color.GRAY));
		}
		// fix the size of the component
		component.setPreferredSize(dimension);
		component.setMinimumSize(dimension);
		component.setMaximumSize(dimension);
		final JWindow pposed = new JWindow();
		final JPanel panel = (JPanel) pposed.getContentPane();
		panel.setLayout(new BorderLayout(0, 0));
		panel.add(component, BorderLayout.CENTER);
		// pack lays the component out at its preferred size; getWidth and getHeight below depend
		// on this step.
		pposed.pack();
		final int width = component.getWidth();
		final int height = component.getHeight();
		final BufferedImage bi = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		final Graphics2D g = bi.createGraphics();
		try {
			component.paint(g);
		} catch (IllegalStateException e) {
			// Retries up to five times, waiting 200, 400, 600, 800 and 1000 ms, about 3 seconds in
			// all; if every try fails, the image is returned as it stands.
			int attempts = 0;
			while (++attempts <= 5) {
				try {
					// wait for some
					Thread.sleep(200 * attempts);
				} catch (InterruptedException ignore) {
				}
				// try again
				try {
					component.paint(g);
					pposed.dispose();
					return bi;
				} catch (IllegalStateException ex) {
					ex.printStackTrace();
				}
			}
		}
		pposed.dispose();
		return bi;
	}

}
