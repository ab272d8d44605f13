/*
 * Lays a text pane across the top of a white panel, with a cytobands pane and a data pane side by
 * side beneath it. References to all three are kept so the getters can return them. setCytoAndData
 * must run before the getters return anything but null and before the panel has any children.
 */
package com.telvizo.cgh.cytogenetic;

import com.telvizo.cgh.ui.components.CGHPanel;
import com.telvizo.cgh.ui.components.graphicComponents.CytobandsPane;
import com.telvizo.cgh.ui.components.graphicComponents.SmallChrDataView;
import com.telvizo.cgh.ui.components.graphicComponents.TextPane;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

public class ChrAndData extends CGHPanel{
	private static final long serialVersionUID = 1L;
	CytobandsPane cyto;
	SmallChrDataView data;
	TextPane text;

	public ChrAndData() {
		setBackground(Color.WHITE);
	
	}
	/**
	 * Lays out the text above the cytobands pane and the data pane
	 */
	public void setCytoAndData(CytobandsPane cyto, SmallChrDataView data, TextPane text) {
		this.text = text;
		this.cyto = cyto;
		this.data=data;
		this.text.setBackground(Color.WHITE);
		this.setLayout(new GridBagLayout());
		// The text spans both grid columns in row 0. In row 1 the cytobands column gets weight 0.2
		// and the data column 0.8, so spare width splits about one to four.
		this.add(text, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.1, GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH, new Insets(5,10,0,2),0,0));
		
		this.add(cyto, new GridBagConstraints(0, 1, 1, 1, 0.2, 1.0, GridBagConstraints.NORTHEAST,GridBagConstraints.BOTH, new Insets(6,5,3,0),0,0));
		this.add(data, new GridBagConstraints(1, 1, 1, 1, 0.8, 1.0, GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH, new Insets(6,0,3,3),0,0));
		
	}
	public CytobandsPane getCytoPane() {
		return this.cyto;
	}
	public SmallChrDataView getDataPane() {
		return this.data;
	}
	public TextPane getTextpane() {
		return this.text;
	}

}
