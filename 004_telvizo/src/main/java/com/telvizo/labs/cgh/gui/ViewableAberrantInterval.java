/*
 * Wraps an AberrantInterval together with a plotted flag, which starts false, and a display color.
 */
package com.telvizo.labs.cgh.gui;

import com.telvizo.labs.cgh.analysis.AberrantInterval;

import java.awt.Color;

public class ViewableAberrantInterval extends AberrantInterval {

	private AberrantInterval ai;
	private boolean plotted;
	private Color color;
	
	public ViewableAberrantInterval(AberrantInterval a) {
		plotted = false;
		this.ai = a;
	}
}
