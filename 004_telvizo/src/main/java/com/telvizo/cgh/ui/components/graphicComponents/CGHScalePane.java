/*
 * Draws a horizontal scale split into consecutive segments, one per visible symbol, each as wide
 * as its share of the summed maximum positions across the width between the left and right insets.
 * Three parallel arrays (names, maximum positions, visibility) hold the symbols and are read by
 * index together. Painting, hit testing and cursor placement all recompute the same
 * pixels-per-position scale from them. paintComponent builds an image only for its dimensions and
 * then calls drawScale either directly or under a 90-degree rotation, so getPoint and
 * getSymbolBelowPoint rely on the image from the last paint. Labels and optional extra text are
 * placed by the text alignment, and a blue line marks a selected symbol and position.
 */
package com.telvizo.cgh.ui.components.graphicComponents;

import com.telvizo.cgh.ui.components.CGHPanel;
import com.telvizo.cgh.util.Util;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public class CGHScalePane extends CGHPanel {

	private static final long serialVersionUID = 1L;
	/**
	 * Values for textAlignment. The drawing switches test only LEFT and RIGHT, so CENTER and any
	 * other value take the centered default branch.
	 */
	public static final int CENTER = 10;
	public static final int LEFT = 11;
	public static final int RIGHT = 12;
	
	/**
	 * Angle in degrees by which drawRotatedText turns each label around its anchor.
	 */
	private static final int ANGLE_OF_ROTATION = 180;
	
	/**
	 * Margins in pixels. Left and right bound the axis, and top is added to the axis gap.
	 */
	private Insets visibleBounds = new Insets(0, 0, 0, 0);
	/**
	 * Parallel arrays indexed together. Every loop runs to symbolIsVisible.length, so names and
	 * maximum positions must be at least that long.
	 */
	private String[] symbolNames = new String[0];
	/**
	 * Length of each symbol's segment in position units. Its pixel width is this value times the
	 * usable width over the total of the visible entries.
	 */
	private double[] symbolMaximumPositions = new double[0];
	/**
	 * Vertical distance from the axis down to the label baseline.
	 */
	private double gapInTextAndLine;
	private boolean[] symbolIsVisible = new boolean[0];
	private boolean cusrsorIsVisible;
	/**
	 * Tick lengths above and below the axis line, in pixels.
	 */
	private double lineLengthUpSide;
	private double lineLengthDownSide;
	/**
	 * Distance of the axis below visibleBounds.top. The demo drag handler changes it to move the
	 * axis.
	 */
	private double horizontalLineGapfromTop;
	private Font font;

	private float horizontalLineThickness = 1;
	private float verticalLineThickness = 1;
	private int textAlignment = CENTER;
	private String extraText = "";
	/**
	 * Pixels by which the axis line is extended past each end when positive.
	 */
	private int extension;
	/**
	 * True draws the scale as-is. False draws it turned 90 degrees so it runs down the panel.
	 */
	private boolean viewRotated = true;

	public boolean isViewRotated() {
		return viewRotated;
	}

	public void setViewRotated(boolean viewRotated) {
		this.viewRotated = viewRotated;
	}

	public Font getFont() {
		return font;
	}

	/**
	 * Stores the font only in this class's field and does not change the superclass font. Labels
	 * are measured with the Graphics font.
	 */
	public void setFont(Font font) {
		this.font = font;
	}

	public CGHScalePane() {
		font = this.getFont();
	}

	/**
	 * Builds a fresh popup holding the given components and shows it at point2 in this pane's
	 * coordinates.
	 */
	public void showContextMenu(Point point2, JComponent[] components) {

		JPopupMenu menu = new JPopupMenu();
		for (int i = 0; i < components.length; i++) {
			menu.add(components[i]);
		}
		menu.show(this, point2.x, point2.y);

	}

	/**
	 * Maps an x coordinate to the visible symbol whose segment contains it, using the image width
	 * from the last paint. Example with insets 20/20, usable width 960 and visible total 560: x =
	 * 320 gives a target of 300 * 560 / 960 = 175, which falls in symbol3's range of 150 to 350.
	 * Returns null for x at or left of the left inset, beyond the last segment, or when the usable
	 * width is not positive.
	 */
	public String getSymbolBelowPoint(Point point) {

		double totalPositions = 0;
		for (int i = 0; i < this.symbolIsVisible.length; i++) {
			if (symbolIsVisible[i])
				totalPositions += this.symbolMaximumPositions[i];
		}

		double usableWidth = img.getWidth() - visibleBounds.left - visibleBounds.right;
		if (usableWidth <= 0) {
			return null;
		}

		// Converts pixels from the left inset into position units.
		double targetPosition = ((double) totalPositions / (double) usableWidth)
				* (point.getX() - visibleBounds.left);

		double cumulative = 0;
		for (int i = 0; i < this.symbolIsVisible.length; i++) {
			if (symbolIsVisible[i]) {
				// The lower bound is exclusive, so a target exactly on a boundary belongs to the
				// segment on its left.
				if (cumulative < targetPosition
						&& targetPosition <= (cumulative + symbolMaximumPositions[i])) {
					return symbolNames[i];
				}
				cumulative += symbolMaximumPositions[i];
			}
		}

		return null;
	}

	/**
	 * Same mapping as getSymbolBelowPoint, but it measures against the panel width and returns the
	 * offset inside the segment, which is 25 in that example. Returns 0 when no segment is hit and
	 * also when the point sits on the left inset.
	 */
	public double getPositionBelowPoint(Point point) {

		double totalPositions = 0;
		for (int i = 0; i < this.symbolIsVisible.length; i++) {
			if (symbolIsVisible[i])
				totalPositions += this.symbolMaximumPositions[i];
		}

		double usableWidth = this.getWidth() - visibleBounds.left - visibleBounds.right;
		if (usableWidth <= 0) {
			return 0;
		}

		double targetPosition = ((double) totalPositions / (double) usableWidth)
				* (point.getX() - visibleBounds.left);

		double cumulative = 0;
		for (int i = 0; i < this.symbolIsVisible.length; i++) {
			if (symbolIsVisible[i]) {
				if (cumulative < targetPosition
						&& targetPosition <= (cumulative + symbolMaximumPositions[i])) {
					return targetPosition - cumulative;
				}
				cumulative += symbolMaximumPositions[i];
			}
		}

		return 0;
	}

	/**
	 * Inverse of the hit test. It sums the pixel widths of the visible segments before symbolName,
	 * adds position * scale, and returns that x with the axis y. With the numbers from
	 * getSymbolBelowPoint, symbol3 at position 25 gives (150 + 25) * 960 / 560 = 300, so x = 320.
	 * Returns (-100, -100), outside the panel, when the image has no area or the symbol is not
	 * among the visible ones.
	 */
	public Point getPoint(String symbolName, int position) {
		double imgHeight = img.getHeight();
		double imgWidth = img.getWidth();
		double totalPositions = 0;
		for (int i = 0; i < this.symbolIsVisible.length; i++) {
			if (symbolIsVisible[i])
				totalPositions += this.symbolMaximumPositions[i];
		}

		if (imgHeight <= 0 || imgWidth <= 0) {
			return new Point(-100, -100);
		}

		Point2D cursorBase = new Point2D.Double(visibleBounds.left, horizontalLineGapfromTop
				+ visibleBounds.top);
		cursorBase.setLocation(cursorBase.getX(), cursorBase.getY());

		// Pixels per position unit: the usable width divided by the total of the visible maximum
		// positions.
		double scale = 1 / ((totalPositions / (imgWidth - visibleBounds.left - visibleBounds.right)));

		double offset = 0;
		for (int i = 0; i < this.symbolIsVisible.length; i++) {
			if (symbolIsVisible[i]) {
				if (symbolNames[i].equals(symbolName)) {
					offset += position * scale;
					cursorBase.setLocation(offset + visibleBounds.left, cursorBase.getY());
				} else {
					offset += symbolMaximumPositions[i] * scale;
					cursorBase.setLocation(offset + visibleBounds.left, cursorBase.getY());
				}

				if (symbolNames[i].equals(symbolName))
					return new Point((int) cursorBase.getX(), (int) cursorBase.getY());
			}

		}
		return new Point(-100, -100);
	}

	/**
	 * Collects the visible names in array order, keeping duplicates.
	 */
	public String[] getVisibleSymbolNames() {

		Vector vector = new Vector();
		for (int i = 0; i < this.symbolIsVisible.length; i++) {
			if (symbolIsVisible[i])
				vector.add(symbolNames[i]);
		}

		String[] symbols = new String[vector.size()];
		for (int i = 0; i < symbols.length; i++) {
			symbols[i] = vector.elementAt(i).toString();
		}

		return symbols;

	}

	/**
	 * Complement of getVisibleSymbolNames, also in array order.
	 */
	public String[] getInvisibleSymbolNames() {

		Vector vector = new Vector();
		for (int i = 0; i < this.symbolIsVisible.length; i++) {
			if (!symbolIsVisible[i])
				vector.add(symbolNames[i]);
		}

		String[] symbols = new String[vector.size()];
		for (int i = 0; i < symbols.length; i++) {
			symbols[i] = vector.elementAt(i).toString();
		}

		return symbols;

	}

	/**
	 * Created on every paint and used only for its width and height. When the view is turned the
	 * dimensions are swapped, so drawScale lays the axis along the panel height.
	 */
	private BufferedImage img;

	@Override
	public void paintComponent(Graphics g1) {

		super.paintComponent(g1);

		if (viewRotated) {
			img = (BufferedImage) createImage((int) this.getWidth(), (int) this.getHeight());
		} else
			img = (BufferedImage) createImage((int) this.getHeight(), (int) this.getWidth());

		// The image is assigned before this check, so the coordinate methods keep working even
		// when nothing is drawn.
		boolean isVisible = false;
		for (int i = 0; i < this.symbolIsVisible.length; i++) {
			if (symbolIsVisible[i])
				isVisible = true;
		}
		if (!isVisible)
			return;

		Graphics2D g = (Graphics2D) g1;
		if (viewRotated) {

			drawScale(g);

		} else { // rotating the view

			// Translating by the panel width and rotating 90 degrees maps the scale's x onto the
			// panel's y, and its y onto the distance from the right edge.
			g.translate(img.getHeight(), 0);
			g.rotate(Math.toRadians(90));

			drawScale(g);

			// Undone in reverse order so the Graphics is left as it came in.
			g.rotate(-Math.toRadians(90)); // reset the view
			g.translate(-img.getHeight(), 0);
		}

	}

	/**
	 * Draws the axis, boundary ticks, cursor, labels and extra text in the current user space,
	 * whose width is the image width. In the turned view that width is the panel height.
	 */
	public void drawScale(Graphics2D g) {

		double imgHeight = img.getHeight();
		double imgWidth = img.getWidth();
		double totalPositions = 0;
		for (int i = 0; i < this.symbolIsVisible.length; i++) {
			if (symbolIsVisible[i])
				totalPositions += this.symbolMaximumPositions[i];
		}
		if (imgHeight <= 0 || imgWidth <= 0) {
			return;
		}

		g.setStroke(new BasicStroke(horizontalLineThickness));

		Point2D axisStart = new Point2D.Double(visibleBounds.left, horizontalLineGapfromTop
				+ visibleBounds.top);
		Point2D axisEnd = new Point2D.Double((imgWidth - visibleBounds.right), axisStart.getY());

		g.draw(new Line2D.Double(axisStart, axisEnd)); // horizontal line
		// Both extra lines start at the axis start, so the second one covers the whole axis as
		// well as the part beyond its right end.
		if (extension > 0) {
			Point2D extensionEnd = new Point2D.Double(axisStart.getX() - extension, axisStart.getY());
			g.draw(new Line2D.Double(axisStart, extensionEnd)); // horizontal left side line
			extensionEnd.setLocation(axisEnd.getX() + extension, axisEnd.getY());
			g.draw(new Line2D.Double(axisStart, extensionEnd)); // horizontal right side line
		}

		g.setStroke(new BasicStroke(verticalLineThickness));

		// The same two points are reused as the top and bottom of each tick, running from y minus
		// lineLengthUpSide to y plus lineLengthDownSide.
		axisEnd.setLocation(axisStart.getX(), axisStart.getY() + lineLengthDownSide);
		axisStart.setLocation(axisStart.getX(), axisStart.getY() - lineLengthUpSide);
		g.draw(new Line2D.Double(axisStart, axisEnd)); // initial vertical line

		double offset = 0;

		double scale = 1 / ((totalPositions / (imgWidth - visibleBounds.left - visibleBounds.right)));

		// Each tick sits at the running end of a visible segment. Hidden symbols take no width,
		// and the last tick lands on the right inset.
		for (int i = 0; i < this.symbolIsVisible.length; i++) {
			if (symbolIsVisible[i]) {
				offset += symbolMaximumPositions[i] * scale;
				axisStart.setLocation(offset + visibleBounds.left, axisStart.getY());
				axisEnd.setLocation(axisStart.getX(), axisEnd.getY());
				g.draw(new Line2D.Double(axisStart, axisEnd));
			}

		}

		// cursor
		if (selectedSymbol != null && cursorVisible) {
			// The cursor is a full-height blue line at the x that getPoint returns. A symbol that
			// is not visible yields x = -100, outside the drawing.
			cursorThickness = 1;
			g.setStroke(new BasicStroke(cursorThickness));
			Point point1 = getPoint(selectedSymbol, selectedPos);

			g.setPaint(Color.blue);
			g.drawLine(point1.x, 0, point1.x, img.getHeight());
			// Back to black so the labels drawn next are not blue.
			g.setPaint(Color.black);

		}

		offset = 0;
		double textEnd = 0;
		double av = 0;
		// Label baseline, gapInTextAndLine below the axis.
		double textY = visibleBounds.top + horizontalLineGapfromTop + gapInTextAndLine;

		// Second pass over the segments to place labels. LEFT draws at the segment start and then
		// advances a whole segment. The default centers the text after advancing half a segment.
		// RIGHT only advances a whole segment and draws no label.
		for (int i = 0; i < this.symbolIsVisible.length; i++) {
			if (symbolIsVisible[i]) {

				av = symbolMaximumPositions[i];
				switch (textAlignment) {
					case LEFT:
						break;
					default:
						offset += av * scale / 2;
						break;
					case RIGHT:
						offset += av * scale;
						break;
				}
				axisStart.setLocation(offset + visibleBounds.left, axisStart.getY());

				double stringWid = g.getFontMetrics().getStringBounds(this.symbolNames[i], g)
						.getWidth(); // string length
				// Half the text width, used as the anchor shift for turned text.
				int fittingLength = (int) stringWid / 2; // initial offset before drawing the string
				switch (textAlignment) {
					case LEFT:

						if (isViewRotated()) {
							g.drawString(this.symbolNames[i], (float) axisStart.getX(), (float) textY); // write
						} else { // when draw rotated view
							// In the turned view the first LEFT label is shifted by nearly its
							// whole width instead of half.
							if (i == 0)
								drawRotatedText(g, symbolNames[i], (int) (axisStart.getX()), (int) (textY),
										(int) stringWid - 5);
							else
								drawRotatedText(g, symbolNames[i], (int) (axisStart.getX()), (int) (textY),
										fittingLength);
						}
						offset += av * scale;
						break;
					default:

						if (isViewRotated()) {
							g.drawString(this.symbolNames[i], (float) (axisStart.getX() - stringWid / 2),
									(float) textY); // write
						} else { // when draw rotated view
							drawRotatedText(g, symbolNames[i],
									(int) (axisStart.getX() - stringWid / 2), (int) (textY), fittingLength);
						}
						offset += av * scale / 2;
						break;
					case RIGHT:
						break;
				}

			}
		}

		// **********************draw extra text************************
		double txtWid = g.getFontMetrics().getStringBounds(this.extraText, g).getWidth(); // string length
		// The extra text goes at the right end under LEFT and at the left inset under RIGHT. It is
		// not drawn for any other alignment.
		int fittingLength1 = (int) txtWid / 2;
		switch (textAlignment) {
			case LEFT:

				if (isViewRotated())
					g.drawString(this.extraText, (float) (img.getWidth() - visibleBounds.right - txtWid
							/ 2), (float) textY); // write at the right end
				else
					drawRotatedText(g, extraText, (int) (img.getWidth() - visibleBounds.right - txtWid
							/ 2), (int) (textY), fittingLength1 + 5);

				break;
			default:

				break;
			case RIGHT:

				if (isViewRotated())
					g.drawString(extraText, visibleBounds.left, (float) textY);
				else
					drawRotatedText(g, extraText, visibleBounds.left, (int) (textY), fittingLength1);

				break;
		}
		textEnd = offset + av * scale / 2;

	}

	/**
	 * Returns the internal array, so changes to it affect the next paint and hit test.
	 */
	public boolean[] getSymbolIsVisible() {
		return symbolIsVisible;
	}

	public void setSymbolIsVisible(boolean[] symbolIsVisible) {
		this.symbolIsVisible = symbolIsVisible;
	}

	/**
	 * Not copied. It must follow the names' order and be at least as long as the visibility array.
	 */
	public void setSymbolMaximumPositions(double[] maximumPositions) {
		this.symbolMaximumPositions = maximumPositions;
	}

	public String[] getSymbolNames() {
		return symbolNames;
	}

	/**
	 * Replaces the names and resets visibility to all visible with a matching length, so call this
	 * before setSymbolIsVisible.
	 */
	public void setSymbolNames(String[] symbolNames) {
		this.symbolNames = symbolNames;
		symbolIsVisible = new boolean[symbolNames.length];
		for (int i = 0; i < symbolNames.length; i++) {
			symbolIsVisible[i] = true;
		}
	}

	public void setCusrsorIsVisible(boolean cusrsorIsVisible) {
		this.cusrsorIsVisible = cusrsorIsVisible;
	}

	public void setGapInTextAndLine(double gapInTextAndLine) {
		this.gapInTextAndLine = gapInTextAndLine;
	}

	public void setHorizontalLineGapfromTop(double horizontalLineGapfromTop) {
		this.horizontalLineGapfromTop = horizontalLineGapfromTop;
	}

	public double getHorizontalLineGapfromTop() {
		return horizontalLineGapfromTop;
	}

	public void setLineLengthDownSide(double lineLengthDownSide) {
		this.lineLengthDownSide = lineLengthDownSide;
	}

	public void setLineLengthUpSide(double lineLengthUpSide) {
		this.lineLengthUpSide = lineLengthUpSide;
	}

	/**
	 * Copies the four fields so the caller's Insets object stays independent. getVisibleBounds
	 * returns the internal object.
	 */
	public void setVisibleBounds(Insets insets) {
		this.visibleBounds.top = insets.top;
		this.visibleBounds.left = insets.left;
		this.visibleBounds.bottom = insets.bottom;
		this.visibleBounds.right = insets.right;
	}

	public float getHorizontalLineThickness() {
		return horizontalLineThickness;
	}

	public void setHorizontalLineThickness(float horizontalLineThickness) {
		this.horizontalLineThickness = horizontalLineThickness;
	}

	public float getVerticalLineThickness() {
		return verticalLineThickness;
	}

	public void setVerticalLineThickness(float verticalLineThickness) {
		this.verticalLineThickness = verticalLineThickness;
	}

	/**
	 * Updates every entry whose name equals key, and an unknown key changes nothing. No repaint is
	 * done here.
	 */
	public void setSymbolVisiblityStatus(String key, boolean value) {

		for (int i = 0; i < this.symbolNames.length; i++) {
			if (this.symbolNames[i].equals(key))
				this.symbolIsVisible[i] = value;
		}
	}

	public int getTextAlignment() {
		return textAlignment;
	}

	public void setTextAlignment(int textAlignment) {
		this.textAlignment = textAlignment;
	}

	/**
	 * Last mouse position, shared by the demo's press and drag handlers.
	 */
	private static Point point;

	// just to test it

	public static void main(String[] args) {

		String[] names = { "array 1" };
		String[] features = { "Metric 1", "Metric 2" };
		String[] categories = { "Pass" };
		double[][] values = new double[1][2];

		for (int i = 0; i < 1; i++)
			for (int j = 0; j < 2; j++)
				values[i][j] = i + (1 * j);

		// First demo pane: six segments totalling 560 position units, with centered labels.
		final CGHScalePane pane = new CGHScalePane();
		pane.setVisibleBounds(new Insets(10, 20, 10, 20));
		pane.setLineLengthUpSide(2);
		pane.setLineLengthDownSide(10);
		pane.setVerticalLineThickness(2);

		final String[] s = { "symbol1", "symbol2", "symbol3", "symbol4", "symbol5", "symbol6" };
		double[] ds1 = { 100, 50, 200, 20, 40, 150 };
		pane.setSymbolNames(s);
		pane.setSymbolMaximumPositions(ds1);
		pane.setHorizontalLineGapfromTop(10);
		pane.setGapInTextAndLine(30);
		pane.setBackground(Color.white);

		pane.addMouseMotionListener(new MouseMotionListener() {

			@SuppressWarnings("unused")
			public void mouseDragged(MouseEvent e) {
				// Relies on mousePressed having stored the press point. Moving the mouse down by d
				// pixels increases the axis gap by d.
				int diffY = CGHScalePane.point.y - e.getPoint().y;
				pane.setHorizontalLineGapfromTop(pane.getHorizontalLineGapfromTop() - diffY);
				pane.repaint();
				CGHScalePane.point = e.getPoint();
			}

			public void mouseMoved(MouseEvent e) {
			}
		});

		pane.addMouseListener(new MouseListener() {
			@SuppressWarnings("unused")
			public void mouseClicked(MouseEvent e) {
				// A right click opens a menu of check boxes, one per symbol, each toggling that
				// symbol's visibility by name.
				if (e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e)) {

					JCheckBox[] chks = new JCheckBox[s.length];
					boolean[] visibility = pane.getSymbolIsVisible();

					for (int i = 0; i < chks.length; i++) {
						// Reads visibility by index, so s and the pane's arrays must have the same
						// order.
						chks[i] = new JCheckBox(s[i], visibility[i]);
						chks[i].setActionCommand(s[i]);
						chks[i].addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent e1) {
								String key = e1.getActionCommand();
								pane.setSymbolVisiblityStatus(key, ((JCheckBox) e1.getSource())
										.isSelected());
								pane.repaint();
							}
						});
					}

					pane.showContextMenu(e.getPoint(), chks);
				}
			}

			public void mouseEntered(MouseEvent arg0) {
			}

			public void mouseExited(MouseEvent arg0) {
			}

			public void mousePressed(MouseEvent e) {
				CGHScalePane.point = e.getPoint();
			}

			public void mouseReleased(MouseEvent arg0) {
			}
		});

		// Second pane with RIGHT alignment, so only the extra text is drawn, at the left inset.
		// The axis runs 10 pixels past both ends, and the segments grow as 98, 196 and so on up to
		// 588.
		final CGHScalePane pane2 = new CGHScalePane();
		pane2.setVisibleBounds(new Insets(10, 20, 10, 20));
		pane2.setLineLengthUpSide(2);
		pane2.setLineLengthDownSide(10);
		pane2.setVerticalLineThickness(2);
		String[] s1 = new String[6];
		double[] ds2 = new double[6];
		for (int i = 0; i < ds2.length; i++) {
			s1[i] = "9.1 E" + (9 + i);
			ds2[i] = 98 * (i + 1);
		}

		pane2.setSymbolNames(s1);
		pane2.setSymbolMaximumPositions(ds2);
		pane2.setHorizontalLineGapfromTop(10);
		pane2.setGapInTextAndLine(30);
		pane2.setTextAlignment(RIGHT);
		pane2.setExtraText("0");
		pane2.setExtension(10);
		pane2.setBackground(Color.yellow);

		JFrame jfr = new JFrame("Testing");
		jfr.getContentPane().setLayout(new GridLayout(2, 1));
		jfr.getContentPane().add(pane);
		jfr.getContentPane().add(pane2);

		jfr.setSize(1000, 200);
		jfr.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		jfr.show();

	}

	public void setExtraText(String extraText) {
		this.extraText = extraText;
	}

	public int getExtension() {
		return extension;
	}

	public void setExtension(int extension) {
		this.extension = extension;
	}

	/**
	 * Selects the symbol and position used for the cursor line and makes that symbol visible if it
	 * is not. No repaint is triggered.
	 */
	public void setCursor(String symbolName, int probePos) {
		this.selectedSymbol = symbolName;
		this.selectedPos = probePos;
		if (!isSymbolVisible(symbolName))
			setSymbolVisiblityStatus(symbolName, true);
	}

	/**
	 * True when at least one visible entry carries this name.
	 */
	public boolean isSymbolVisible(String symbolName) {
		String[] lines = getVisibleSymbolNames();
		for (int i = 0; i < lines.length; i++) {
			if (lines[i].equals(symbolName))
				return true;
		}
		return false;
	}

	/**
	 * Checked together with a non-null selectedSymbol before the cursor is drawn.
	 */
	private boolean cursorVisible = true;
	private int selectedPos;
	private String selectedSymbol;
	private int cursorThickness = 1;

	public boolean isCursorVisible() {
		return cursorVisible;
	}

	public void setCursorVisible(boolean cursor) {
		this.cursorVisible = cursor;
	}

	public int getCursorThickness() {
		return cursorThickness;
	}

	public void setCursorThickness(int cursorThickness) {
		this.cursorThickness = cursorThickness;
	}

	public int getSelectedPos() {
		return this.selectedPos;
	}

	public void setSelectedPos(int selectedPos) {
		this.selectedPos = selectedPos;
	}

	public String getSelectedSymbol() {
		return this.selectedSymbol;
	}

	public void setSelectedSymbol(String selectedSymbol) {
		this.selectedSymbol = selectedSymbol;
	}

	public boolean isCusrsorIsVisible() {
		return cusrsorIsVisible;
	}

	public String getExtraText() {
		return extraText;
	}

	public double getGapInTextAndLine() {
		return gapInTextAndLine;
	}

	public double getLineLengthDownSide() {
		return lineLengthDownSide;
	}

	public double getLineLengthUpSide() {
		return lineLengthUpSide;
	}

	public double[] getSymbolMaximumPositions() {
		return symbolMaximumPositions;
	}

	public Insets getVisibleBounds() {
		return visibleBounds;
	}

	/**
	 * Draws str turned 180 degrees about the point (x + fittingLength, y - 10), so the text runs
	 * toward smaller x from there. The transform is undone afterwards in reverse order.
	 */
	public void drawRotatedText(Graphics2D g, String str, int x, int y, int fittingLength) {
		g.translate(x + fittingLength, y - 10);
		g.rotate(-Math.toRadians(ANGLE_OF_ROTATION));
		// On that platform the string gets a space before its last character and is reversed
		// before drawing. For example, abc becomes ab c and then c ba.
		if (Util.isMacOS && Util.isMacSnowLeopard) {
			StringBuffer sb = new StringBuffer(str);
			if (sb.length() > 0)
				sb.insert(sb.length() - 1, " ");
			g.drawString(sb.reverse().toString(), 0, 0);
		} else {
			g.drawString(str, 0, 0);
		}
		g.rotate(Math.toRadians(ANGLE_OF_ROTATION));
		g.translate(-(x + fittingLength), -(y - 10));
	}
	
}
