package com.telvizo.cgh.ui.components.graphicComponents;

import com.telvizo.cgh.ui.CGHMessages;

import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * Used for plotting the Legends on the Graph display.
 * 
 */ 
public class Legend {

	// Parent canvas on which the legend is drawn
	XYPlot _parent;
	
	// Range and color object 
	RangeAndColor[] _colorRange;

	// layout of the legend
	Rectangle lb = new Rectangle(10, 1, 100, 13);

	// Maximum extent of legend
	int maxY = 6;

	// Saturation values in terms of data units
	double saturationMax, saturationMin;

	// Saturation values in terms of pixels along legend
	int saturationMaxX, saturationMinX; 

	/**
	 * Constructor
	 * @param _parent	Parent canvas onto which the legend would be drawn
	 */
	public Legend(XYPlot _parent) {
		super();
		this._parent = _parent;
		this._parent.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// Only a right-click or the platform's popup trigger opens the menu; other clicks
				// are ignored.
				if (!SwingUtilities.isRightMouseButton(e) && !e.isPopupTrigger())
					return;
				showPopup(e);	
			}
		});
	}
	
	/**
	 * Shows the contextual pop-up menu
	 * @param e	MouseEvent object that triggered the pop-up 
	 */
	protected void showPopup(MouseEvent e) {
		JMenuItem mi = new JMenuItem(CGHMessages.getMessage(20084));
		mi.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				editSaturationValue();
			}
		});
		JPopupMenu menu = new JPopupMenu();
		menu.add(mi);
		menu.show(_parent, e.getPoint().x, e.getPoint().y);
	}

	/**
	 * Displays the input dialog for modifying the value of the saturation limits
	 */
	public void editSaturationValue() {
		Double newSat;
		while (true) {
			// The prompt is pre-filled with the current upper limit, because both limits are kept
			// symmetric around zero.
			Object input = JOptionPane.showInputDialog(CGHMessages.getMessage(20084), Double.toString(saturationMax));
			// Cancelling the dialog returns null and leaves both limits unchanged.
			if (input == null)
				return;
			try {
				newSat = Double.parseDouble(input.toString());
				// The magnitude must be nonzero and strictly below the top of the second range.
				// Anything else, including unparsable text, shows the error and asks again.
				if (Math.abs(newSat) < _colorRange[1].max && Math.abs(newSat) > 0)
					break;
			} catch (NumberFormatException e) {
			}
			CGHMessageBox.showError(20085);
		}
		// Only the magnitude is used, so entering -0.5 or 0.5 both give limits of -0.5 and 0.5.
		saturationMax = Math.abs(newSat);
		saturationMin = Math.abs(newSat) * -1;
		_parent.compulsoryRepaint();
	}
	
	/**
	 * Set the color range for this legend
	 */
	public void setColorRange(RangeAndColor[] cr) {
		if (cr == null) {
			throw new NullPointerException("No color specified");
		}
		// Two ranges are needed: range 0 is the negative side and range 1 the positive side of the
		// legend.
		if (cr.length < 2) {
			throw new ArrayIndexOutOfBoundsException("ColorAndRange array length should be atleast two");
		}

		_colorRange = cr;

		// Default limits are half the outer bounds. For example, ranges -2..0 and 0..2 give limits
		// of -1 and 1.
		saturationMin = (double)cr[0].min / 2.0;
		saturationMax = (double)cr[1].max / 2.0;

		// With the default 100-wide box at x 10, the ticks fall at 35 and 85, a quarter of the way
		// in from each end.
		saturationMinX = lb.x + lb.width / 4;
		saturationMaxX = lb.x + lb.width * 3 / 4;
	}

	/**
	 * Draw the legend 
	 */
	public void drawLegend(Graphics2D g2) {

		if (_colorRange == null) {
			return;
		}
		// The position is recomputed from the visible area so the legend stays at the top-left
		// while the parent is scrolled.
		updateCoOrdidantes();
		g2.setPaint(new GradientPaint(lb.x, lb.y + 1, getColorGradient(_colorRange[0].min),
				saturationMinX, lb.y + 1, getColorGradient(this.saturationMin)));
		g2.fillRect(lb.x, lb.y + 1, lb.width / 4, maxY / 2);

		g2.setPaint(new GradientPaint(saturationMinX, lb.y + 1, getColorGradient(this.saturationMin),
				lb.x + lb.width / 2, lb.y + 1, getColorGradient(_colorRange[0].max)));
		g2.fillRect(saturationMinX, lb.y + 1, lb.width / 2, maxY / 2);


		// The small offset above range 1's minimum makes the lookup land in range 1 rather than
		// range 0 when the two ranges share a boundary, since the first matching range wins.
		g2.setPaint(new GradientPaint(lb.x + lb.width / 2, lb.y + 1, getColorGradient(_colorRange[1].min + 0.001),
				saturationMaxX, lb.y + 1, getColorGradient(this.saturationMax)));
		g2.fillRect(lb.x + lb.width / 2, lb.y + 1, lb.width / 4, maxY / 2);

		g2.setPaint(new GradientPaint(saturationMaxX, lb.y + 1, getColorGradient(this.saturationMax),
				lb.x + lb.width, lb.y + 1, getColorGradient(_colorRange[1].max)));
		g2.fillRect(saturationMaxX, lb.y + 1, lb.width / 4, maxY / 2);

		// Outer border of the legend 
		g2.setColor(Color.black);
		// maxY is a height measured from the legend top, so it does not change with scrolling.
		g2.drawLine(lb.x, lb.y, lb.x, lb.y + maxY - 1);
		g2.drawLine(lb.x + lb.width / 2, lb.y, lb.x + lb.width / 2, lb.y + maxY - 1);
		g2.drawLine(lb.x + lb.width, lb.y, lb.x + lb.width, lb.y + maxY - 1);

		// ticks in the legend demarcating the saturation maxima, minima
		g2.setColor(Color.black);
		g2.drawLine(saturationMinX, lb.y, saturationMinX, lb.y + maxY);
		g2.drawLine(saturationMaxX, lb.y, saturationMaxX, lb.y + maxY);

		// the x axis labels
		String minLbl = Double.toString(_colorRange[0].min);
		// Labels are cut to four characters if longer, otherwise to three.
		if (minLbl.length() > 4) {
			minLbl = minLbl.substring(0,4);
		} else {
			minLbl = minLbl.substring(0,3);
		}
		
		String minSaturationLbl = Double.toString(this.saturationMin);
		if (minSaturationLbl.length() >= 4) {
			minSaturationLbl = minSaturationLbl.substring(0,4);
		} else {
			minSaturationLbl = minSaturationLbl.substring(0,3);
		}
		
		// Double.toString always yields at least three characters, such as "0.0", so these cuts
		// cannot run past the end of the string.
		String midLbl = Double.toString(_colorRange[0].max).substring(0,3);
		
		String maxSaturationLbl = Double.toString(this.saturationMax).substring(0,3);
		
		String maxLbl = Double.toString(_colorRange[1].max).substring(0,3);
		
		g2.setFont(new Font("SansSerif", Font.PLAIN, 9));
		
		g2.drawString(minLbl, lb.x, lb.y + lb.height);
		g2.drawString(minSaturationLbl, saturationMinX, lb.y + lb.height);
		g2.drawString(midLbl, lb.x + lb.width / 2, lb.y + lb.height);
		g2.drawString(maxSaturationLbl, saturationMaxX, lb.y + lb.height);
		g2.drawString(maxLbl, lb.x + lb.width, lb.y + lb.height);
	}

	/**
	 * Updates the co-ordinates of the legend
	 */
	private void updateCoOrdidantes() {
		Rectangle visibleRect = _parent.getVisibleRect();
		lb.x = visibleRect.x + 10;
		lb.y = visibleRect.y + 1;
		// Keeps the bottom of the border lines 5 pixels below the legend top after scrolling.
		maxY = 6;
		saturationMinX = lb.x + lb.width / 4;
		saturationMaxX = lb.x + lb.width * 3 / 4;
	}

	/**
	 * Returns the legend color for the given value, faded towards the
	 * saturation limits; the parent's background if no range contains it.
	 */
	public Color getColorGradient(double v) {
		if(_colorRange == null) {
			throw new NullPointerException("No color legend specified in the Legend for " +
					"class " + _parent.toString());
		}
		// find the range in which v belongs
		for (int i = 0; i < _colorRange.length; i++) {
			RangeAndColor rnc = _colorRange[i];
			// Ranges are searched in order and the first one containing v wins.
			if (v >= rnc.min && v <= rnc.max) {
				// Values beyond the saturation limits get the full, opaque range color.
				if (	v < this.saturationMin
						||
						v > this.saturationMax) {
					return rnc.color;
				}
				int alpha = 255;
				if (rnc.min < 0.0) {
					// Alpha grows toward 255 at full saturation. For example, a limit of -1, range
					// max 0 and v -0.5 give 127, which becomes 128 after the inversion below. On
					// the positive side, limit 1, min 0 and v 0.5 give 127.
					alpha = (int) (255.0 * (v - this.saturationMin) / (rnc.max - this.saturationMin));
				} else {
					alpha = (int) (255.0 * (v - rnc.min) / (this.saturationMax - rnc.min));
				}
				if (rnc.min < 0.0) {
					alpha = 255 - alpha;
				}
				return new Color(rnc.color.getRed(), rnc.color.getGreen(), rnc.color.getBlue(),
						alpha);
			}
		}
		// A value outside every range is painted in the parent's background.
		return _parent.getBackground();
	}
}
