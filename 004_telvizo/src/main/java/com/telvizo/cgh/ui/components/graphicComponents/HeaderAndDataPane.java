package com.telvizo.cgh.ui.components.graphicComponents;

import com.telvizo.cgh.ui.components.CGHPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JComponent;

/**
 * Holds a data pane together with its header pane and places the header
 * above or beside the data pane, depending on the alignment.
 */

public class HeaderAndDataPane extends CGHPanel {
	
	
	
	/**
	 * The horizontal alignment of header and data pane 
	 */
	public static final int HORIZONTAL = 1;
	/**
	 * The vertical alignment of header and data pane
	 */
	public static final int VERTICAL = 2;
	
	private int alignment = VERTICAL;
	
	public int getAlignment() {
		return alignment;
	}

	/**
	 * Reset the alignment and set the header on the proper side.
	 * 
	 * @param alignment either HORIZONTAL or VERTICAL
	 */
	public void setAlignment(int alignment) {
		
		// Changing the alignment adds the header again at the new side; BorderLayout moves it
		// there.
		this.alignment = alignment;
		resetHeaderPane();
	}
	
	public void setAlignment(int alignment, boolean updateBorder) {

		this.alignment = alignment;

		// With updateBorder false only the field changes, so the header stays where it was until
		// the next reset.
		if (updateBorder) {
			resetHeaderPane();
		}
	}

	public JComponent dataPane;
	public JComponent headerPane;
	private String name;
	
	public HeaderAndDataPane(JComponent dataPane, JComponent headerPane){
		this(dataPane, headerPane, "");
	}

	public HeaderAndDataPane(JComponent dataPane, JComponent headerPane, String name) {
		this.dataPane = dataPane;
		this.headerPane = headerPane;
		this.name = name;
		this.setLayout(new BorderLayout());
		add(dataPane, BorderLayout.CENTER);
		
		resetHeaderPane();
	}

	@Override
	public void setName(String name){
		this.name = name;
	}
	
	@Override
	public String getName(){
		return this.name;
	}
	
	public JComponent getDataPane() {
		return dataPane;
	}

	public JComponent getHeaderPane() {
		return headerPane;
	}

	// no-op
	public void setBorder(boolean border){
		
	}
	
	/**
	 * Only the field changes; the component already added to the layout stays in place.
	 */
	public void setDataPane(JComponent dataPane) {
		this.dataPane = dataPane;
	}

	public void setHeaderPane(JComponent headerPane) {
		this.headerPane = headerPane;
	}
	
	private void resetHeaderPane() {
		
		if (alignment == VERTICAL) {
			// Vertical alignment puts the header above the data pane; any other value puts it to
			// the left.
			add(headerPane, BorderLayout.NORTH);
			headerPane.setBorder(null);
			headerPane.setMinimumSize(new Dimension(10, 10));
		} else {
			add(headerPane, BorderLayout.WEST);
		}
		
		// Replaces the border cleared above, so both alignments end with a black line border.
		headerPane.setBorder(BorderFactory.createLineBorder(Color.black));
	}
}
