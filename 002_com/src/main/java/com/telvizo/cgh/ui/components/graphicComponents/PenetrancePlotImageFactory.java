/*
 * Renders one chromosome's penetrance plot into a transparent image. Base position runs down the
 * image, with amplification percentages to the right of a central axis and deletion percentages to
 * the left. createImage loads the build, finds the centromere span from "acen" bands and calls
 * drawPlot, which draws dashed gridlines or a midline and then one red and one green line per data
 * point. drawGeneSymbols, when requested, reads the static build that createImage has just set, so
 * it must follow createImage for the same chromosome. All coordinates come from getPoint.
 */
package com.telvizo.cgh.ui.components.graphicComponents;

import com.telvizo.cgh.algorithm.PenetranceData;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.CytobandInfo;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.RefseqInfo;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class PenetrancePlotImageFactory {
	private static Logger objLogger = Logger.getLogger(PenetrancePlotImageFactory.class.getName());

	public static final Color deletionColor = new Color(0, 128, 0);
	public static final Color ampificationColor = Color.RED;
	/**
	 * Horizontal scale divisor in getPoint: a value v lands at width*v/250 + width/2, so for width
	 * 500 the value 100 maps to x = 450 and 125 reaches the right edge.
	 */
	public static final int MAX_PERCENTAGE = 250;
	private static Stroke altStroke = new BasicStroke(4f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_BEVEL);
	private String chr;
	/**
	 * Written by each createImage call and read by drawGeneSymbols; being static, it holds the
	 * build of the last chromosome drawn.
	 */
	private static GenomeBuild build;

	public PenetrancePlotImageFactory() {
		
		}

	/**
	 * chrLen is the number of bases the image height covers, starting from axisStart on the top
	 * row. Returns null, after logging, when loading the build or its cytobands fails.
	 */
	public static BufferedImage createImage(String chr, int imageWidth,
			int imageHeight, ArrayList<PenetranceData> penetranceList, boolean drawLine, int axisStart, int axisStop, int chrLen,boolean drawGeneSymbols, boolean isRotated) {

		BufferedImage image = new BufferedImage(imageWidth, imageHeight,
				BufferedImage.TYPE_INT_ARGB);

		String buidName = WorkSpace.getInstance().getBuidName();
		
		try {
			int index = WorkSpace.getInstance().getSelectedChrIndex();
			if(index < 1)
				index = 1;
			
			String chrName = chr;
		
			double centromereStart = -1;
			double centromereStop = -1;

			build = GenomeBuild.getGenomeBuild(buidName, chrName);
			CytobandInfo cytoBandInfo = build.getCytoband();
			int count = cytoBandInfo.getLabel().length;
			String[] stain = cytoBandInfo.getStain();
			double[][] startStopCordList = cytoBandInfo.getStartStop();
			// Centromere start is the start of the first "acen" band in list order, and its stop
			// is the largest end of any "acen" band; both are truncated to whole numbers and stay
			// -1 when no band matches.
			for (int i = 0; i < count; i++) {
				String stainStr = stain[i];
				if (stainStr.startsWith("acen")) {
					if (centromereStart == -1)
						centromereStart = (int) startStopCordList[i][0];
					if ((int) startStopCordList[i][1] > centromereStop)
						centromereStop = (int) startStopCordList[i][1];

				}
			}

			drawPlot(image, penetranceList, centromereStart, centromereStop,
					axisStart, axisStop, chrLen, drawLine);

			if (drawGeneSymbols) 
				drawGeneSymbols(image, axisStart, axisStop, chrLen, isRotated);

			return image;
		} catch (CGHException e) {
			objLogger.warn(e);
		} catch (IncompleteImportException e) {
			objLogger.fatal(e.toString());
		}

		return null;
	}
	
	/**
	 * Draws each RefSeq gene as a 4-pixel vertical line from its start row to its stop row near
	 * the left edge, with its symbol written at an angle; oncogenes get the build's oncogene color
	 * and all others gray.
	 */
	protected static void drawGeneSymbols(BufferedImage image,double axisStart, double axisStop, double chrLen, boolean isRotated) {

		Graphics2D g2D = (Graphics2D) image.getGraphics();

		ArrayList onco = GenomeBuild.getOncogenes();
		Color oncoColor = GenomeBuild.getOncogenesColor();

		RefseqInfo refseqInfo = build.getRefseqInfo();
		int count = refseqInfo.getSymbol().length;

		String[] symbols = refseqInfo.getSymbol();
		double[][] startStopCordList = refseqInfo.getStartStop();

		Font font = ((Font)(WorkSpace.getInstance().get(CGHWorkspaceKeys.GENE_SYMBOL_FONT)));
		Double angle = ((Double)(WorkSpace.getInstance().get(CGHWorkspaceKeys.GENE_SYMBOL_ANGLE)));

		Color origColor = g2D.getColor();
		Stroke origStroke = g2D.getStroke();

		Font origFont = g2D.getFont();
		g2D.setStroke(altStroke);
		if (font != null)
			g2D.setFont(font);

		// Defaults to 45 degrees; a rotated image subtracts 90, so 45 becomes -45.
		double angleVal = 45;
		if (angle != null)
			angleVal = angle;
		if (isRotated)
			angleVal = angleVal - 90;

		double prevY = 0;
		int tmpX = 0;
		
		
		for (int i = 0; i < count; i++) {
			String symbol = symbols[i];

			double start = (int) startStopCordList[i][0];
			double stop = (int) startStopCordList[i][1];

			Point startPoint = null;
			Point stopPoint = null;
			
				// Value -100 puts the line at width/10, level with the -100 gridline (width 500
				// gives x = 50).
				startPoint = getPoint(image, -100, start, chrLen, (int) axisStart);
				stopPoint = getPoint(image, -100, stop,chrLen, (int) axisStart);
			
			// Genes starting within 20 pixels below the last unshifted gene's stop are pushed 60
			// pixels right while the shift is under three quarters of the width. With width 500
			// the shift grows to 420 (since 360 < 375), then resets to 0 and that gene becomes the
			// new reference.
			int midY = (stopPoint.y + startPoint.y) / 2;

			// shift overlapping symbols to the right
			if (startPoint.y < prevY + 20
					&& tmpX < (3 * image.getWidth()) / 4)
				tmpX += 60;
			else {
				tmpX = 0;
				prevY = stopPoint.y;
			}
				
			int cx = tmpX + startPoint.x;
			// cy comes out at about the stop row, so each label hangs at its gene's lower end, 7
			// pixels right of its line.
			int cy = midY + (stopPoint.y - startPoint.y) / 2;
			
			
			if(onco.contains(symbol)) {
				g2D.setColor(oncoColor);
			}else {
				g2D.setPaint(Color.gray);
			}
			g2D.drawLine(tmpX + startPoint.x, startPoint.y, tmpX + startPoint.x, stopPoint.y);
			// The inverse rotate and translate, applied in reverse order, undo the transform
			// before the next gene is drawn.
			g2D.translate(cx + 7, cy);
			g2D.rotate(-Math.toRadians(angleVal));			
			g2D.drawString(symbol, 5, 0);			
			g2D.rotate(Math.toRadians(angleVal));
			g2D.translate(-(cx + 7), -cy);

	
			
		}

		g2D.setPaint(origColor);
		g2D.setFont(origFont);
		g2D.setStroke(origStroke);

	}
	

	/**
	 * The dashed stroke applies only to the background lines, and the saved stroke is restored
	 * before the data lines are drawn. A null list draws only the background.
	 */
	private static void drawPlot(BufferedImage image,
			ArrayList<PenetranceData> penetranceList, double start, double end,
			double axisStart, double axisStop, double chrLen,boolean isGraphLine) {

		BasicStroke stroke = new BasicStroke(0.5f, BasicStroke.JOIN_ROUND,
				BasicStroke.CAP_ROUND, 0f, new float[] { 2f, 2f }, 0f);
		Iterator iter = null;
		
		if (penetranceList != null) {
			iter = penetranceList.iterator();
		}

		Graphics2D g2D = (Graphics2D) image.getGraphics();
		Stroke savedStroke = g2D.getStroke();
		g2D.setStroke(stroke);
		
		if(isGraphLine) {
			createGraphLines(image, g2D, axisStop);
		}else {
			createMiddleLine(image, g2D, axisStop);
		}
		
		g2D.setStroke(savedStroke);

		if (iter != null) {
			while (iter.hasNext()) {
				PenetranceData penetranceData = (PenetranceData) iter.next();
				displayPenetranceData(image, g2D, penetranceData, start, end, axisStart, axisStop, chrLen);
			}
		}
	}




	/**
	 * A single gray line at value 0, the horizontal center, running over the full image height.
	 */
	private static void createMiddleLine(BufferedImage image, Graphics2D g2D,
			double chrLen) {
		Point startPointOnXAxis = getPoint(image, 0, 0, chrLen,0);
		Point endPointOnXAxis = getPoint(image, 0, chrLen,chrLen,0);
		g2D.setPaint(Color.gray);
		g2D.drawLine(startPointOnXAxis.x, startPointOnXAxis.y,
				startPointOnXAxis.x, endPointOnXAxis.y);
		g2D.setPaint(Color.gray);
	}

	/**
	 * Both lines are drawn on startPos's row, from the center outward, after each percentage is
	 * scaled by 100. With width 500, an amplification of 0.5 becomes 50 and ends at x = 350.
	 */
	private static void displayPenetranceData(BufferedImage image, Graphics2D g2D,
			PenetranceData penetranceData, double start, double end, double axisStart,
			double axisStop, double chrLen) {
		if (axisStart > penetranceData.startPos && axisStop < penetranceData.startPos)
			return;

		
		if(penetranceData.amplPenetrancePercent == 0 && penetranceData.delPenetrancePercent == 0)
			return;
		
		Point startPointAcrossY = getPoint(image, 100f * penetranceData.amplPenetrancePercent, penetranceData.startPos, chrLen,(int)axisStart);
		Point endPointAcrossY = getPoint(image, -100f *penetranceData.delPenetrancePercent, penetranceData.startPos, chrLen,(int)axisStart);
		Point middlePointAcrossY = getPoint(image, 0, penetranceData.startPos, chrLen, (int)axisStart);

	
		Rectangle2D rect = new Rectangle2D.Double();
		Color fillColor = null;

		rect.setFrame(startPointAcrossY.x, startPointAcrossY.y - 2,middlePointAcrossY.x, startPointAcrossY.y - 4);
		fillColor = ampificationColor;
		g2D.setPaint(fillColor);
		g2D.draw(new Line2D.Double(startPointAcrossY, middlePointAcrossY));
		g2D.setPaint(Color.gray);

		rect.setFrame(endPointAcrossY.x, endPointAcrossY.y - 2,middlePointAcrossY.x, endPointAcrossY.y - 4);
		fillColor = deletionColor;
		g2D.setPaint(fillColor);
		g2D.draw(new Line2D.Double(endPointAcrossY, middlePointAcrossY));
		g2D.setPaint(Color.gray);

	}

	/**
	 * Eleven vertical gridlines at -100, -80, ..., 100; passing the span as chrLen makes them run
	 * from the top row to the bottom.
	 */
	private static void createGraphLines(BufferedImage image, Graphics2D g2D,
			double chrLen) {
		

		for(int i = -100;i < 101;i = i + 20) {
			Point startPointOnXAxis = getPoint(image, i, 0, chrLen,0);
			Point endPointOnXAxis = getPoint(image, i, chrLen,chrLen,0);

			g2D.setPaint(Color.gray);
			g2D.drawLine(startPointOnXAxis.x, startPointOnXAxis.y,
					startPointOnXAxis.x, endPointOnXAxis.y);
		}
	}
	
	/**
	 * y = (startPos - start) * height / chrLen: with height 400, chrLen 1000000, start 0 and
	 * startPos 250000, y = 100. Both coordinates are truncated to int.
	 */
	private static Point getPoint(BufferedImage image, double value, double startPos, double chrLen, int start) {

		double xpos = (image.getWidth() * value)/ MAX_PERCENTAGE + image.getWidth() / 2;
		double ypos = ((startPos - start) * image.getHeight() / chrLen);
		return new Point((int) xpos, (int) ypos);

	}
	
	public String getChr() {
		return chr;
	}


}
