/*
 * Serializable holder pairing a min and max double with a Color; fields are public and unchecked.
 */
package com.telvizo.cgh.ui.components.dialogs;

import java.awt.Color;
import java.io.Serializable;

public class RangeInfo implements Serializable {
	private static final long serialVersionUID = 1l;
	public double min;

    public double max;

    public Color color;
}
