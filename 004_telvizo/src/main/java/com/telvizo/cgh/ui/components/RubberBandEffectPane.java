package com.telvizo.cgh.ui.components;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.CGHViewComponent;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.components.graphicComponents.ChromosomeDataFactory;
import com.telvizo.cgh.ui.components.graphicComponents.ChromosomeDataPane;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * RubberBandEffectPane Class provides mouse effects for chromosome view
 */
public abstract class RubberBandEffectPane extends JComponent implements MouseListener, MouseMotionListener {

	/**
	 * Set true by mouseDragged and false on every release; paint draws the band only while it is
	 * true.
	 */
	protected boolean dragging;
	/**
	 * Drag anchor. In the "Default" perspective x is pinned at 4 and y follows the mouse;
	 * otherwise y is pinned at 4. The band therefore always spans the pane across one axis.
	 */
	protected Point2D p1 = new Point2D.Double(0, 0);
	protected ChromosomeDataPane chrPane;
	protected Rectangle2D blueRect = new Rectangle2D.Double();
	/**
	 * One-pixel line, dashed 2 on and 2 off, with rounded caps and joins.
	 */
	protected Stroke dashedStroke = new BasicStroke(1, BasicStroke.CAP_ROUND,
	      BasicStroke.JOIN_ROUND, 0, new float[] { 2, 2 }, 0);

	/**
	 * RubberBandEffectPane constructor.
	 * 
	 * @param buildName
	 *            - build
	 * @param chrName
	 *            - chromosome
	 * @throws CGHException
	 * @throws IncompleteImportException
	 */
	public RubberBandEffectPane(String buildName, String chrName)
	      throws CGHException, IncompleteImportException {
		// The renderer must be set before the listeners are added, because paint and clickedPoint
		// use chrPane without a null check.
		chrPane = ChromosomeDataFactory.getInstance(buildName, chrName);
		addMouseEffects();
	}

	/**
	 * RubberBandEffectPane constructor.
	 * 
	 * @param buildName
	 *            - build
	 * @param chrName
	 *            - chromosome
	 * @param isPortrait
	 *            , true if the representation of chromosome is portrait, false
	 *            otherwise
	 * @throws CGHException
	 * @throws IncompleteImportException
	 */
	public RubberBandEffectPane(String buildName, String chrName,
	      boolean isPortrait) throws CGHException, IncompleteImportException {
		chrPane = ChromosomeDataFactory
		      .getInstance(buildName, chrName, isPortrait);
		addMouseEffects();
	}

	/**
	 * RubberBandEffectPane constructor.
	 * 
	 * @param buildName
	 *            - build
	 * @param chrName
	 *            - chromosome
	 * @param cytoChromosomeName
	 *            cyto name of the chromosome
	 * @throws CGHException
	 * @throws IncompleteImportException
	 */
	public RubberBandEffectPane(String buildName, String chrName,
	      String cytoChromosomeName)
	         throws CGHException, IncompleteImportException {
		chrPane = ChromosomeDataFactory
		      .getInstance(buildName, chrName, cytoChromosomeName);
		addMouseEffects();
	}

	/**
	 * It adds mouse effects on chromosome view.
	 */
	private void addMouseEffects() {
		addMouseMotionListener(this);
		addMouseListener(this);
	}

	/**
	 * It returns the chrPane.
	 * 
	 * @return chrPane
	 */
	public ChromosomeDataPane getRenderer() {
		return chrPane;
	}

	/**
	 * Moves the cursor to the chromosome position at the given point.
	 * 
	 * @param aPoint
	 *            - point
	 */
	public void clickedPoint(Point aPoint) {
		WorkSpace ws = WorkSpace.getInstance();
		try {
			// Maps the pixel position proportionally onto the chromosome. For example, with
			// chrMaxStop 100,000,000, an image height of 500 and y = 250, the position is
			// 50,000,000.
			long chrMaxStop = (long) GenomeBuild.getChrMaxStop(chrPane.getBuildName(),
			      chrPane.getChrName());
			BufferedImage image = chrPane.getImage();
			double currentPos = chrMaxStop * aPoint.getY() / image.getHeight(); // Vertical

			if (chrPane.isViewRotated()) {
				currentPos = chrMaxStop * aPoint.getX() / image.getHeight();
				// Horizontal
			}
			double maxPixelLength2 = 0;
			currentPos += maxPixelLength2;
			// Clamps to [0, chrMaxStop] so that clicks outside the image still give a valid
			// position.
			if (currentPos > chrMaxStop) {
				currentPos = chrMaxStop;
			} else {
				if (currentPos < 0) {
					currentPos = 0;
				}
			}
			ws.setCursorPosition(currentPos);
			return;
		} catch (CGHException | IncompleteImportException ex) {
			// If the build lookup fails, the cursor is left where it was and no error is shown.
			return;
		}
	}

	/**
	 * Paints component
	 */
	@Override
	public void paint(Graphics g) {
		// The renderer takes this pane's size before painting, so its image fills the pane. The
		// band is then drawn on top of it.
		chrPane.setSize(getSize());
		// paint the renderer
		chrPane.paint(g);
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
		// Restores the stroke so that later painting with the same Graphics is not dashed.
		g2d.setStroke(old);
	}

	/**
	 * It returns the rectangle.
	 * 
	 * @return blueRect
	 */
	public Rectangle2D getRect() {
		return blueRect;
	}

	/**
	 * Subclasses turn the finished band into a start/stop range. It is called on every
	 * non-right-button release, even without a drag, when the band is still zero-sized.
	 */
	abstract protected void calculateRefseqStartStopOnMouseRelease(
	      MouseEvent aMouseEvent);

	/**
	 * Disposes the hidden scattered pane of the RefSeqPane, if there is one.
	 */
	@Override
	public void mouseClicked(MouseEvent arg0) {
		// The component registered as "RefSeqPane" is cast directly, so it must be a RefSeqPane.
		CGHViewComponent comp = CGHUIManager.getInstance().getCGHViewComponent(
		      "RefSeqPane");
		if (comp != null) {
			((RefSeqPane) comp).disposeHiddenScatteredPane();
		}
	}

	/**
	 * This Method is not used
	 */
	@Override
	public void mouseEntered(MouseEvent arg0) {
	}

	/**
	 * This Method is not used
	 */
	@Override
	public void mouseExited(MouseEvent arg0) {
	}

	/**
	 * This Method is used to disregard the MouseMove event.
	 */
	@Override
	public void mouseMoved(MouseEvent arg0) {
	}

	/**
	 * It translates the pressed event points into rectangle.
	 */
	@Override
	public void mousePressed(MouseEvent me) {
		// Right-button presses leave the band and anchor unchanged.
		if (SwingUtilities.isRightMouseButton(me)) {
			return;
		}
		// Collapses the band to an empty rectangle at the origin, so the previous band is not
		// shown again.
		blueRect.setFrameFromDiagonal(new Point2D.Double(0, 0), new Point2D.Double(
		      0, 0));
		if (CGHViewComponent.currentPerspective.equals("Default")) {
			p1.setLocation(4 + 0, me.getY());
		} else {
			p1.setLocation(me.getX(), 4 + 0);
		}

		((JComponent) me.getSource()).repaint();
	}

	/**
	 * Mouse released from the drag gesture, we can calculate the start and stop
	 * points.
	 */
	@Override
	public void mouseReleased(MouseEvent me) {
		// Cleared before the right-button check, so any release hides the band on the next paint.
		dragging = false;
		if (SwingUtilities.isRightMouseButton(me)) {
			return;
		}
		((JComponent) me.getSource()).repaint();

		calculateRefseqStartStopOnMouseRelease(me);
	}

	/**
	 * Translate mouse Draged gesture in to rectangle.
	 */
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

		if (CGHViewComponent.currentPerspective.equals("Default")) {
			// The end x of width - 4 mirrors the anchor's x of 4. For example, a width of 200
			// gives a band from x = 4 to x = 196.
			p2.setLocation(this.getWidth() - 4 + 0, me.getY());
		} else {
			p2.setLocation(me.getX(), this.getHeight() - 4 + 0);
		}

		// setFrameFromDiagonal orders the corners itself, so dragging up or left works too.
		blueRect.setFrameFromDiagonal(p1, p2);
		((JComponent) me.getSource()).repaint();

	}

	/**
	 * Return the chrPane.
	 * 
	 * @return chrPane
	 */
	public ChromosomeDataPane getChrPane() {
		return chrPane;
	}

	/**
	 * Set the chrPane.
	 * 
	 * @param chrPane
	 */
	public void setChrPane(ChromosomeDataPane chrPane) {
		// The next paint resizes and draws the new renderer.
		this.chrPane = chrPane;
	}

}
