/*
 * Draws dashed vertical grid lines at log-ratio positions across the pane, plus a dark outline
 * when the overlapping flag is set. drawLines is the entry point: it does nothing while the
 * drawLines flag (set through setDrawLines) is false, and otherwise picks one of two line sets
 * depending on whether the maximum log fold equals log16. Line height comes from img when it
 * exists, otherwise from the component.
 */
package com.telvizo.cgh.ui.components.graphicComponents;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.CGHViewComponent;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.util.Util;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;

/**
 *         GraphPane draws the dashed vertical grid lines for the log ratio values.
 */
public class GraphPane extends GenerateLogPoint
{
	private int GAP = 15;

	private boolean drawLines = true;

	protected Stroke dashedStroke = new BasicStroke(1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0,
	        new float[]{2, 2}, 0);

	public GraphPane()
	{
		super();
		// The fixed 15-pixel gap becomes the x inset, shifting where transformValue places lines.
		setXInset(GAP);
		setCursor(new Cursor(Cursor.HAND_CURSOR));
	}

	/**
	 * This method will draw the Y-axis lines(Grid lines).
	 * @param g
	 */
	protected void drawLines(Graphics2D g)
	{
		g.setColor(Color.gray);
		int height = getHeight();
		// Lines span the image's height rather than the component's when an image has been set.
		if (img != null)
			height = img.getHeight(null);

		int y1 = 0;
		if (!CGHViewComponent.currentPerspective.equals("Default") && !drawLines)
			y1 = 15;

		if (drawLines)
		{
			if (CGHUIManager.overLapping)
			{
				g.setColor(Color.gray.darker().darker().darker().darker().darker());
				g.drawRect(0, y1, img.getWidth(), height);
				g.setColor(Color.gray);
			}
			else if (CGHUIManager.overLapping || !CGHUIManager.overLapping && !drawLines)
			{
				g.setColor(Color.gray.darker().darker().darker().darker().darker());
				g.drawRect(0, y1, img.getWidth(), height);
				g.setColor(Color.gray);
			}


			// The log16 setting draws a line at every integer multiple of log2; any other setting
			// draws the fixed log2/4/8/32 set.
			if (Util.CONSTANTS.MAXLOGFOLD == Util.CONSTANTS.log16)
				drawLinesWithLog16(g);
			else
				drawLinesWithOnlyLog32(g);
		}
	}

	private void drawLinesWithLog16(Graphics2D g)
	{
		int height = getHeight();
		if (img != null)
			height = img.getHeight(null);

		g.setColor(Color.gray);
		Stroke s = g.getStroke();
		g.setStroke(dashedStroke);

		int y1 = 1;
		Point pt = null;
		pt = transformValue(0);

        double rightMaxLGR = Double.parseDouble((WorkSpace.getInstance().get(30354)).toString());

		// i runs from the truncated maximum down to its negative; e.g. 2.5 gives i = 2, 1, 0, -1,
		// -2, so five lines at i * log2.
		for (int i = (int)rightMaxLGR; i >= rightMaxLGR*-1; i--)
		{
			pt = transformValue(i * Util.CONSTANTS.log2);
			g.drawLine(pt.x, y1, pt.x, height);
		}
		// Restores the caller's stroke so later drawing is not dashed.
		g.setStroke(s);
	}


	/**
	 * This causes the plot to show the lines for Log 2,4,8,32.
	 * @param g
	 */
	private void drawLinesWithOnlyLog32(Graphics2D g)
	{
		int height = getHeight();
		if (img != null)
			height = img.getHeight(null);

		g.setColor(Color.gray);
		Stroke s = g.getStroke();
		g.setStroke(dashedStroke);
		int y1 = 1;
		Point pt = null;
		pt = transformValue(0);

		// Nine lines: zero, then each of log2, log4, log8 and log32 on both sides.
		g.drawLine(pt.x, y1, pt.x, height);
		pt = transformValue(-1 * Util.CONSTANTS.log2);
		g.drawLine(pt.x, y1, pt.x, height);
		pt = transformValue(Util.CONSTANTS.log2);
		g.drawLine(pt.x, y1, pt.x, height);
		pt = transformValue(-1 * Util.CONSTANTS.log4);
		g.drawLine(pt.x, y1, pt.x, height);
		pt = transformValue(Util.CONSTANTS.log4);
		g.drawLine(pt.x, y1, pt.x, height);
		pt = transformValue(-1 * Util.CONSTANTS.log8);
		g.drawLine(pt.x, y1, pt.x, height);
		pt = transformValue(Util.CONSTANTS.log8);
		g.drawLine(pt.x, y1, pt.x, height);
		pt = transformValue(-1 * Util.CONSTANTS.log32);
		g.drawLine(pt.x, y1, pt.x, height);
		pt = transformValue(Util.CONSTANTS.log32);
		g.drawLine(pt.x, y1, pt.x, height);
		g.setStroke(s);
	}

	public void setDrawLines(boolean drawLines)
	{
		this.drawLines = drawLines;
	}
}
