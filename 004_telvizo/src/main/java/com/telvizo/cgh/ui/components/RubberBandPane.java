package com.telvizo.cgh.ui.components;

import com.telvizo.cgh.application.framework.CGHViewComponent;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * RubberBandPane is a part of chromosome panel. It is used to show the drag
 * bar, as you drag over the chromosome image.
 */
@Deprecated
public class RubberBandPane extends JPanel {
	Point2D p1; // rubber band start (corner) location
	Rectangle2D blueRect; // blue rubber band rectangle

	// used to draw rubber band
	protected Stroke dashedStroke;

	// dragging is in progress, so draw the rubber band
	protected boolean dragging;

	/**
	 * creates interactive RubberBand Pane
	 */
	@SuppressWarnings("serial")
	RubberBandPane() {
		p1 = new Point2D.Double(0, 0); // drag start location
		blueRect = new Rectangle2D.Double(); // rubber band location
		dashedStroke = new BasicStroke(1, BasicStroke.CAP_ROUND,
		      BasicStroke.JOIN_ROUND, 0, new float[] { 2, 2 }, 0);

		// Non-opaque, so whatever lies beneath shows through and only the band is drawn.
		setOpaque(false);

		// Same band geometry as RubberBandEffectPane: inset 4 px, spanning width in "Default",
		// otherwise height.
		addMouseMotionListener(new MouseMotionAdapter() { // rubber band drawing
			          @Override
					public void mouseDragged(MouseEvent me) {
				if (SwingUtilities.isRightMouseButton(me)) {
					return;
				}
				dragging = true;
				Point2D p2 = new Point2D.Double(0, 0);

				if (p2.distance(p1) < 15) {
					// skip while the start point lies close to the origin
					return;
				}

				// "Default".equals treats a null perspective as non-default instead of throwing.
				if ("Default".equals(CGHViewComponent.currentPerspective)) {
					p2.setLocation(RubberBandPane.this.getWidth() - 4 + 0, me.getY());
				} else {
					p2.setLocation(me.getX(), RubberBandPane.this.getHeight() - 4 + 0);
				}

				// update the rectangle from the initial corner
				blueRect.setFrameFromDiagonal(p1, p2);
				((JPanel) me.getSource()).repaint();
					}
				});
		addMouseListener(new MouseAdapter() { // start the rubber band
			          @Override
					public void mousePressed(MouseEvent me) {
				if (SwingUtilities.isRightMouseButton(me)) {
					return;
				}
				// Resets to an empty rectangle so that a stale band is not shown after a new
				// press.
				blueRect.setFrameFromDiagonal(new Point2D.Double(0, 0), new Point2D.Double(
				      0, 0));
				if ("Default".equals(CGHViewComponent.currentPerspective)) {
					p1.setLocation(4 + 0, me.getY());
				} else {
					p1.setLocation(me.getX(), 4 + 0);
				}

				((JPanel) me.getSource()).repaint();
					}

			          @Override
					public void mouseReleased(MouseEvent me) {
				// Cleared before the right-button check, so any release hides the band.
				dragging = false;
				if (SwingUtilities.isRightMouseButton(me)) {
					return;
				}
				// No range is computed here; the release only repaints to remove the band.
				JPanel renderer = (JPanel) me.getSource();
				renderer.repaint();
					}
				});

	}

	/**
	 * paint the component
	 */
	@Override
	public void paintComponent(Graphics g) {
		// Runs first; because the pane is non-opaque, it does not fill the background.
		super.paintComponent(g);
		if (blueRect == null) {
			return;
		}
		Graphics2D g2d = (Graphics2D) g;
		Stroke old = g2d.getStroke();
		g2d.setStroke(dashedStroke);
		g2d.setPaint(Color.blue);
		if (dragging) {
			g2d.draw(blueRect);
		}
		// Restores the stroke so later painting with this Graphics is not dashed.
		g2d.setStroke(old);
	}

	/**
	 * Return the rectangle.
	 * 
	 * @return blueRect
	 */
	public Rectangle2D getRect() {
		return blueRect;
	}
}
