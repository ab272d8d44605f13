package com.telvizo.labs.gui;

/**
 * Contract for Swing objects that hold the handle of a Matlab-side counterpart and a flag linking
 * their visibility to their container's.
 */
public interface MatlabPeer {
	/**
	 * Returns the Matlab peer associated with this object.
	 */
	public double getMatlabPeer();

	/**
	 * Sets the Matlab peer associated with this object.
	 */
	public void setMatlabPeer(double mp);

	/**
	 * Sets whether this object's visibility is linked to its container's.
	 * 
	 * @param vl
	 *          the linking flag
	 */
	public void linkVisibility(boolean vl);

	/**
	 * Gets whether this object's visibility is linked to its container's.
	 * 
	 * @return the linking flag
	 */
	public boolean isVisibilityLinked();

	/**
	 * Set the border on all four sides to the desired size.
	 * 
	 * @param b
	 *          the size in pixel of the border.
	 */
	public void setBorderMargin(int b);

	/**
	 * Sets name, Matlab peer and visibility linking at once.
	 * 
	 * @param type
	 *          a string describing the component's type
	 * @param h
	 *          its handle
	 * @param vl
	 *          a flag specifying its visibility routine
	 */
	public abstract void init(String type, double h, boolean vl);

	/**
	 * Set the border on all four sides.
	 * 
	 * @param b
	 *          the size in pixel of the present object's left border.
	 * @param b1
	 *          the size in pixel of the present object's bottom border.
	 * @param b2
	 *          the size in pixel of the present object's right border.
	 * @param b3
	 *          the size in pixel of the present object's top border.
	 */
	public void setBorderMargin(int b, int b1, int b2, int b3);
}
