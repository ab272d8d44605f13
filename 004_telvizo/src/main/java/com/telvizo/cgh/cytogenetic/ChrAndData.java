package com.telvizo.cgh.cytogenetic;

import com.telvizo.cgh.ui.components.CGHPanel;
import com.telvizo.cgh.ui.components.graphicComponents.ChromosomeDataPane;
import com.telvizo.cgh.ui.components.graphicComponents.CytobandsPane;
import com.telvizo.cgh.ui.components.graphicComponents.SmallChrDataView;
import com.telvizo.cgh.ui.components.graphicComponents.TextPane;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

/**
 * This class creates the chromosome panel (both chromosome banding and data)
 * which is used from aberration image factory. It will create the image of one
 * chromosome (both banding pane and data).
 */
public class ChrAndData extends CGHPanel {

	CytobandsPane cyto;

	SmallChrDataView data;

	TextPane text;

	@Override
	public void paintComponent(final Graphics g) {
		super.paintComponent(g);
		// A blue frame is drawn only when the data pane is selected and the shared cursor flag is
		// on.
		if (data.isSelected()) {
			final Graphics2D g2d = (Graphics2D) g;
			g2d.setPaint(Color.blue);
			data.getRenderer();
			if (ChromosomeDataPane.cursor) {
				g2d.drawRect(1, 1, getWidth() - 2, getHeight() - 2);
			}
		}

		// showData is a static flag, so turning it off grays every chromosome pane at once.
		if (!SmallChrDataView.showData) {
			g.setColor(new Color(215, 215, 215, 100));
			g.fillRect(0, 0, this.getWidth(), this.getHeight());
		}
	}

	/**
	 * Add the label, banding and data to this pane
	 * 
	 * @param cyto
	 * @param data
	 * @param text
	 */
	public void setCytoAndData(final CytobandsPane cyto, final SmallChrDataView data, final TextPane text) {
		// The layout is replaced on each call, but earlier children are not removed, so this is
		// meant to be called once per pane.
		this.text = text;
		this.cyto = cyto;
		this.data = data;
		this.setLayout(new GridBagLayout());
		// The label spans both columns in row 0; below it, the banding and data panes share row 1
		// with a 0.2 to 0.8 width weighting.
		this.add(text, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.1, GridBagConstraints.NORTHWEST,
		        GridBagConstraints.BOTH, new Insets(5, 10, 0, 2), 0, 0));
		this.add(cyto, new GridBagConstraints(0, 1, 1, 1, 0.2, 1, GridBagConstraints.NORTHEAST,
		        GridBagConstraints.BOTH, new Insets(6, 5, 3, 0), 0, 0));
		this.add(data, new GridBagConstraints(1, 1, 1, 1, 0.8, 1, GridBagConstraints.NORTHWEST,
		        GridBagConstraints.BOTH, new Insets(6, 0, 3, 3), 0, 0));
	}

	/**
	 * Retuns the banding pane
	 */
	public CytobandsPane getCytoPane() {
		return cyto;
	}

	/**
	 * Returns data pane
	 */
	public SmallChrDataView getDataPane() {
		return data;
	}

	/**
	 * Returns text pane
	 */
	public TextPane getTextpane() {
		return text;
	}
}
