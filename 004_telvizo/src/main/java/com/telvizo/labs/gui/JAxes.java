package com.telvizo.labs.gui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JLabel;

//imitating Matlab axes-objects...
public class JAxes
{
	/**
	 * The four inset labels carry no content; only their preferred sizes are used as inset values.
	 */
	public final MPanel axes;
	public final JLabel leftInset;
	public final JLabel bottomInset;
	public final JLabel rightInset;
	public final JLabel topInset;

	/**
	 * The argument is passed straight to MPanel.
	 */
	public JAxes(double matlabObj)
	{
		axes = new MPanel(matlabObj);
		leftInset = makeInsetPeer("Left Inset Peer");
		bottomInset = makeInsetPeer("Bottom Inset Peer");
		rightInset = makeInsetPeer("Right Inset Peer");
		topInset = makeInsetPeer("Top Inset Peer");
	}

	public JAxes()
	{
		this(0);
	}

	public void setVisible(boolean flag)
	{
		axes.setVisible(flag);
		leftInset.setVisible(flag);
		bottomInset.setVisible(flag);
		rightInset.setVisible(flag);
		topInset.setVisible(flag);
	}

	public void show()
	{
		setVisible(true);
	}

	public void hide()
	{
		setVisible(false);
	}

	public Boolean isVisible()
	{
		return axes.isVisible();
	}

	/**
	 * Returns inset of the top axes matlab object
	 */
	public int getTopInset()
	{
		// Heights carry top and bottom insets, widths carry left and right; the other dimension is
		// kept at 0.
		return (int) topInset.getPreferredSize().getHeight();
	}

	/**
	 * Returns inset of the bottom axes matlab object
	 */	public int getBottomInset()
	{
		return (int) bottomInset.getPreferredSize().getHeight();
	}

	/**
	 * Returns inset of all four axes matlab objects:<br>
	 * inset.top matches the top axes matlab object, etc.<br>
	 * <b>WARNING</b> All 4 insets are updated/obtained, even if you're only interested in one of them.
	 */
	public Insets getInsets()
	{
		// Order matches Insets(top, left, bottom, right).
		return new Insets((int) topInset.getPreferredSize().getHeight(), (int) leftInset.getPreferredSize().getWidth(), (int) bottomInset.getPreferredSize().getHeight(), (int) rightInset.getPreferredSize().getWidth());
	}

	/**
	 * <b>WARNING</b> All four insets will be updated (but their value may remain unchanged)
	 */
	public void setInsets(Insets insets)
	{
		setInsetHeight(topInset, insets.top);
		setInsetWidth(leftInset, insets.left);
		setInsetHeight(bottomInset, insets.bottom);
		setInsetWidth(rightInset, insets.right);
	}

	public String toString()
	{
		return "JAxes[matlabPeer:" + axes.getMatlabPeer() + ", insets:" + getInsets() + ", isVisible=" + isVisible() + "]";
	}
	
	
	////////////////////////  PRIVATE METHODS
	
	private void setInsetHeight(Component inset, int height)
	{
		// Setting minimum and preferred to the same size stops layouts shrinking the inset below
		// the requested value.
		Dimension d = new Dimension(0, height);
		inset.setMinimumSize(d);
		inset.setPreferredSize(d);
	}
	
	private void setInsetWidth(Component inset, int width)
	{
		Dimension d = new Dimension(width, 0);
		inset.setMinimumSize(d);
		inset.setPreferredSize(d);
	}

	/**
	 * creates a zero-sized label with specified name
	 */
	private JLabel makeInsetPeer(String name)
	{
		JLabel label = new JLabel(name);

		// Zero size so the label text never takes space until an inset is set.
		Dimension d = new Dimension(0, 0);
		label.setMinimumSize(d);
		label.setPreferredSize(d);
		label.setName(name);

		return label;
	}

}
