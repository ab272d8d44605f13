/*
 * Declares methods that return AWT images for one chr, all chrs or the chrs view, each with a
 * header-text variant, plus a table image.
 */
package com.telvizo.cgh.cytogenetic;

import java.awt.Dimension;
import java.awt.Image;

public interface ICreateImage {
	
	public Image getSingleChrImage(int chr, Dimension d);
	
	public Image getAllChrImage(Dimension imageSize);
	
	public Image getChrsImage(Dimension imageSize);
	
	public Image getSingleChrImagewithHeader(int chr, Dimension d,String imageHeader);
	
	public Image getAllChrImagewithHeader(Dimension d,String imageHeader);
	
	public Image getChrsImagewithHeader(Dimension d,String imageHeader);
	
	public Image getTableImage();
}
