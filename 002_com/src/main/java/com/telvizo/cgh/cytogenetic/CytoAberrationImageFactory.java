package com.telvizo.cgh.cytogenetic;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.image.BufferedImage;

/**
 * Image factory for cytogenetic cases. None of the image creating methods
 * produce an image; they all return null.
 */

public class CytoAberrationImageFactory extends AbstractAberrationImageFactory {

	/**
	 * Every image method here returns null, so callers must handle a missing image.
	 */
	public Image getTableImage() {

		return null;
	}

	public Image getAllChrImage(Dimension dim) {

		return null;
	}

	public Image getAllChrImagewithHeader(Dimension dim, String header) {

		return null;
	}

	public Image getChrsImage(Dimension dim) {

		return null;
	}

	public Image getChrsImagewithHeader(Dimension dim, String header) {

		return null;
	}

	public Image getSingleChrImage(int idx, Dimension dim) {

		return null;
	}

	public Image getSingleChrImagewithHeader(int idx, Dimension dim, String header) {

		return null;
	}
	/**
	 * Creates image from component
	 */
	public BufferedImage getImageFromComponent(Component comp, Dimension dim, boolean addBorderFlag) {
		// Widens the inherited helper to public without changing its behaviour.
		return super.getImageFromComponent(comp, dim, addBorderFlag);
	}

}
