package com.telvizo.labs.gui;

import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * Matlab peer: a JPanel storing the handle of its Matlab-side counterpart.
 */
public class MPanel extends JPanel implements MatlabPeer {
	private static final long serialVersionUID = 1L;
	/**
	 * Matlab's peer handle for this object.
	 */
	private double matlabPeer;

	/**
	 * Whether the visibility of this panel is linked to its container.
	 */
	private boolean visibilityIsLinked;

	/**
	 * MPanel type constructor
	 * 
	 * @param jtp
	 *          the defined Matlab peer for this object in the Matlab environment.
	 * @param vl
	 *          whether its visibility is linked with its container's visibility.
	 */
	public MPanel(double jtp, boolean vl) {
		// The handle and flag are only stored here; this class itself never reads the flag to
		// change visibility.
		super();
		matlabPeer = jtp;
		visibilityIsLinked = vl;
	}

	/**
	 * Constructor with linked visibility.
	 * 
	 * @param jtp
	 *          the defined Matlab peer for this object in the Matlab environment.
	 */
	public MPanel(double jtp) {
		this(jtp, true);
	}

	/**
	 * Constructor with a zero Matlab peer.
	 * 
	 * @param vl
	 *          whether its visibility is linked with its container's visibility.
	 */
	public MPanel(boolean vl) {
		this(0., vl);
	}

	/**
	 * Default constructor: zero Matlab peer, linked visibility.
	 */
	public MPanel() {
		// Zero handle and linked visibility are the defaults.
		this(0.);
	}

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
	@Override
	public void init(String type, double h, boolean vl) {
		setName(type);
		setMatlabPeer(h);
		linkVisibility(vl);
	}

	/**
	 * Returns the Matlab peer associated with this mpanel.
	 */
	@Override
	public double getMatlabPeer() {
		return matlabPeer;
	}

	/**
	 * Sets the matlab peer associated with this mpanel.
	 */
	@Override
	public void setMatlabPeer(double mp) {
		matlabPeer = mp;
	}

	/**
	 * Sets whether the visibility of this component is linked to its
	 * container's visibility state.
	 */
	@Override
	public void linkVisibility(boolean vl) {
		visibilityIsLinked = vl;
	}

	/**
	 * Gets whether the visibility of this component is linked to its
	 * container's visibility state.
	 */
	@Override
	public boolean isVisibilityLinked() {
		return visibilityIsLinked;
	}

	/**
	 * Set the border on all four sides to the desired size.
	 * 
	 * @param b
	 *          the size in pixel of the present object's border.
	 */
	@Override
	public void setBorderMargin(int b) {
		setBorder(new EmptyBorder(b, b, b, b));
	}

	/**
	 * Set the border on all four sides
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
	@Override
	public void setBorderMargin(int b, int b1, int b2, int b3) {
		// Parameters come in left, bottom, right, top order, while EmptyBorder takes top, left,
		// bottom, right, hence the reordering.
		setBorder(new EmptyBorder(b3, b, b1, b2));
	}

}
