package com.telvizo.cgh.ui.components.graphicComponents;
import com.telvizo.cgh.util.CGHUtil;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.util.HashSet;

/**
 * ChromosomeDataPane forms a view of the chromosome data.
 */
public class ChromosomeDataPane extends GraphPane {

    protected int oldScatterPlotCGHRenderingType;
    protected int oldScatterPlotCH3RenderingType;

    protected int oldGreenCGHRenderingType;
    protected int oldRedCGHRenderingType;
    protected int oldScatterPlotExpressionRenderingType;
    protected int oldScatterPlotOtherRenderingType;
    protected int oldScatterPlotCGH_SNPRenderingType;
    protected int oldGreenCGH_SNPRenderingType;
    protected int oldRedCGH_SNPRenderingType;
    protected int oldAscnCGH_SNPRenderingType;
   
    int GREEN_INTENSITY = 1;
    int RED_INTENSITY = 2;
    int ASCN_VALUE = 3;
	
    /**
     * Convenience method to render points.
     * @param g2d The graphics obect
     * @param halfSpotSize the half-size of a spot's size
     * @param nonuniquePoints a collection of non unique point type to render
     * @param cghPoints a collection of cgh point type to render
     * @param expressionPoints a collection of expresion point type to render
     * @param otherPoints a collection of other point type to render
     * @param cghSnpPoints a collection of cgh-snp point type to render
     * @param color base colour
     * @param intensity selects which stored rendering types apply (green, red or ASCN)
     * @param ch3chipPoints a collection of CH3 chip point type to render
     */
    protected void renderPoints(Graphics2D g2d, int halfSpotSize, HashSet<Point> nonuniquePoints,HashSet<Point> cghPoints, HashSet<Point> expressionPoints, HashSet<Point> otherPoints, HashSet<Point> cghSnpPoints,Color color, int intensity, HashSet<Point> ch3chipPoints) {

        // One paint is set once and used for every point set, so callers wanting different colours
        // per set must call this method once per colour.
        g2d.setPaint(color);
        
        // The scatter-plot rendering types are the defaults; the intensity selector below
        // overrides them per channel. CH3 chip points are never overridden, so they keep the
        // scatter-plot type for every intensity.
        int renderingTypeForScatterPlotCGH  = oldScatterPlotCGHRenderingType;
        int renderingTypeForScatterPlotOther  = oldScatterPlotOtherRenderingType;
        int renderingTypeForScatterPlotExp  = oldScatterPlotExpressionRenderingType;
        int renderingTypeForScatterPlotCH3Chip  = oldScatterPlotCH3RenderingType;
        int renderingTypeForScatterPlotCGHSNP = oldScatterPlotCGH_SNPRenderingType;
        
        // Green and red share one stored CGH type for the CGH, other and expression sets, while
        // CGH-SNP has its own per-channel type. ASCN changes only the CGH-SNP type, and any other
        // intensity value leaves every scatter-plot default in place.
        if (intensity  == GREEN_INTENSITY ){//green
        	renderingTypeForScatterPlotCGH  = oldGreenCGHRenderingType;
        	renderingTypeForScatterPlotOther  = oldGreenCGHRenderingType;
        	renderingTypeForScatterPlotExp  = oldGreenCGHRenderingType;
        	renderingTypeForScatterPlotCGHSNP = oldGreenCGH_SNPRenderingType;
		}
        else if (intensity  == RED_INTENSITY ){//red
        	renderingTypeForScatterPlotCGH  = oldRedCGHRenderingType;
        	renderingTypeForScatterPlotOther  = oldRedCGHRenderingType;
        	renderingTypeForScatterPlotExp  = oldRedCGHRenderingType;
        	renderingTypeForScatterPlotCGHSNP = oldRedCGH_SNPRenderingType;
		} else if (intensity  == ASCN_VALUE ){
        	// Under ASCN the CGH, other and expression sets still draw with their scatter-plot
        	// types.
        	renderingTypeForScatterPlotCGHSNP = oldAscnCGH_SNPRenderingType;
		}
        
        // The style property is re-read and trimmed for every non-unique point, and matching
        // ignores case; any value other than POLYGON, FILLED_POLYGON or CROSS_CIRCLE, including an
        // unset property, falls through to a horizontal dash rather than the "polygon" default.
        if (nonuniquePoints != null) {
        	for (Point point : nonuniquePoints) {
        		String nonUniqueRenderingStyle = CGHUtil.getProperty("NON_UNIQUE_RENDERING_STYLE", "polygon");
				if(nonUniqueRenderingStyle.trim().equalsIgnoreCase("POLYGON"))
				g2d.drawPolygon(new Polygon(new int[]{point.x - halfSpotSize, point.x, point.x + halfSpotSize, point.x},
					new int[]{point.y, point.y + halfSpotSize, point.y, point.y - halfSpotSize}, 4));
				else if(nonUniqueRenderingStyle.trim().equalsIgnoreCase("FILLED_POLYGON"))
		    	g2d.fillPolygon(new Polygon(new int[]{point.x - halfSpotSize, point.x, point.x + halfSpotSize, point.x},
		    		new int[]{point.y, point.y + halfSpotSize, point.y, point.y - halfSpotSize}, 4));
				else if(nonUniqueRenderingStyle.trim().equalsIgnoreCase("CROSS_CIRCLE")){
					// The circle here is halfSpotSize wide while the slash below spans the full
					// 2*halfSpotSize horizontally, so it sticks out past the circle on both sides.
					g2d.drawOval(point.x - halfSpotSize/2, point.y - halfSpotSize/2,halfSpotSize,halfSpotSize);
					g2d.drawLine(point.x - halfSpotSize, point.y + halfSpotSize/2, point.x+halfSpotSize, point.y - halfSpotSize/2);
				}else
					g2d.drawLine(point.x - halfSpotSize, point.y,point.x+halfSpotSize, point.y);
			}
        }
        
        // Each point set is optional; a null set is skipped, and sets are drawn in a fixed order
        // (non-unique, CGH, CGH-SNP, expression, other, CH3 chip), so later sets paint over
        // earlier ones where points overlap.
        if (cghPoints != null) {
        	// A half spot size of exactly 1 always wins over the rendering type: each point
        	// becomes a single-pixel line, so shape codes are only honoured for other sizes.
        	if (halfSpotSize==1 ){
	            for (Point point : cghPoints) {
	                g2d.drawLine(point.x , point.y, point.x, point.y);
	            }
        	}
            else if(renderingTypeForScatterPlotCGH ==10){
	            for (Point point : cghPoints) {
	                // Shapes are boxed by halfSpotSize/2 from the centre with width halfSpotSize,
	                // so the marker is halfSpotSize wide, not twice it; with integer division a
	                // size of 5 gives an offset of 2 and a box from x-2 to x+3.
	                g2d.fillOval(point.x - halfSpotSize/2, point.y - halfSpotSize/2, halfSpotSize, halfSpotSize);
	            }
            } else if(renderingTypeForScatterPlotCGH ==12){

            	for (Point point : cghPoints) {
            		// Code 12 draws an upright plus sign spanning halfSpotSize/2 each way from the
            		// centre.
            		g2d.drawLine(point.x - halfSpotSize/2, point.y , point.x + halfSpotSize/2, point.y);
            		g2d.drawLine(point.x, point.y - halfSpotSize/2 , point.x, point.y + halfSpotSize/2);
            	}
            }else if(renderingTypeForScatterPlotCGH ==11){
            	for (Point point : cghPoints) {
            		// Code 11 draws an X from the two diagonals of the same box.
            		g2d.drawLine(point.x - halfSpotSize/2, point.y - halfSpotSize/2 , point.x + halfSpotSize/2, point.y + halfSpotSize/2);
            		g2d.drawLine(point.x - halfSpotSize/2, point.y + halfSpotSize/2 , point.x + halfSpotSize/2, point.y - halfSpotSize/2);
            	}
            }else if(renderingTypeForScatterPlotCGH ==8){
	            for (Point point : cghPoints) {
	                g2d.drawRect(point.x - halfSpotSize/2, point.y - halfSpotSize/2, halfSpotSize,halfSpotSize);
	            }
            }else if(renderingTypeForScatterPlotCGH ==9){
	            for (Point point : cghPoints) {
	                g2d.fillRect(point.x - halfSpotSize/2, point.y - halfSpotSize/2, halfSpotSize,halfSpotSize);
	            }
            }else if(renderingTypeForScatterPlotCGH ==7){
	            for (Point point : cghPoints) {
	                g2d.drawOval(point.x - halfSpotSize/2, point.y - halfSpotSize/2,halfSpotSize,halfSpotSize);
	            }
            }
        }
        
        // The CGH-SNP branch uses the same shape codes as the CGH set, but with its own selected
        // type.
        if (cghSnpPoints != null) {
        	if (halfSpotSize==1 ){
	            for (Point point : cghSnpPoints) {
	                g2d.drawLine(point.x , point.y, point.x, point.y);
	            }
        	}
            else if(renderingTypeForScatterPlotCGHSNP ==10){
	            for (Point point : cghSnpPoints) {
	                g2d.fillOval(point.x - halfSpotSize/2, point.y - halfSpotSize/2, halfSpotSize, halfSpotSize);
	            }
            } else if(renderingTypeForScatterPlotCGHSNP ==12){

            	for (Point point : cghSnpPoints) {
            		g2d.drawLine(point.x - halfSpotSize/2, point.y , point.x + halfSpotSize/2, point.y);
            		g2d.drawLine(point.x, point.y - halfSpotSize/2 , point.x, point.y + halfSpotSize/2);
            	}
            }else if(renderingTypeForScatterPlotCGHSNP ==11){
            	for (Point point : cghSnpPoints) {
            		g2d.drawLine(point.x - halfSpotSize/2, point.y - halfSpotSize/2 , point.x + halfSpotSize/2, point.y + halfSpotSize/2);
            		g2d.drawLine(point.x - halfSpotSize/2, point.y + halfSpotSize/2 , point.x + halfSpotSize/2, point.y - halfSpotSize/2);
            	}
            }else if(renderingTypeForScatterPlotCGHSNP ==8){
	            for (Point point : cghSnpPoints) {
	                g2d.drawRect(point.x - halfSpotSize/2, point.y - halfSpotSize/2, halfSpotSize,halfSpotSize);
	            }
            }else if(renderingTypeForScatterPlotCGHSNP ==9){
	            for (Point point : cghSnpPoints) {
	                g2d.fillRect(point.x - halfSpotSize/2, point.y - halfSpotSize/2, halfSpotSize,halfSpotSize);
	            }
            }else if(renderingTypeForScatterPlotCGHSNP ==7){
	            for (Point point : cghSnpPoints) {
	                g2d.drawOval(point.x - halfSpotSize/2, point.y - halfSpotSize/2,halfSpotSize,halfSpotSize);
	            }
            }
        }

        if (expressionPoints != null) {
        	if (halfSpotSize==1 ){
	            for (Point point : expressionPoints) {
	                g2d.drawLine(point.x , point.y, point.x, point.y);
	            }
        	}
            else if(renderingTypeForScatterPlotExp ==10){
	            for (Point point : expressionPoints) {
	                g2d.fillOval(point.x - halfSpotSize/2, point.y - halfSpotSize/2, halfSpotSize, halfSpotSize);
	            }
            } else if(renderingTypeForScatterPlotExp ==12){

            	for (Point point : expressionPoints) {
            		g2d.drawLine(point.x - halfSpotSize/2, point.y , point.x + halfSpotSize/2, point.y);
            		g2d.drawLine(point.x, point.y - halfSpotSize/2 , point.x, point.y + halfSpotSize/2);
            	}
            }else if(renderingTypeForScatterPlotExp ==11){
            	for (Point point : expressionPoints) {
            		g2d.drawLine(point.x - halfSpotSize/2, point.y - halfSpotSize/2 , point.x + halfSpotSize/2, point.y + halfSpotSize/2);
            		g2d.drawLine(point.x - halfSpotSize/2, point.y + halfSpotSize/2 , point.x + halfSpotSize/2, point.y - halfSpotSize/2);
            	}
            }else if(renderingTypeForScatterPlotExp ==8){
	            for (Point point : expressionPoints) {
	                g2d.drawRect(point.x - halfSpotSize/2, point.y - halfSpotSize/2, halfSpotSize,halfSpotSize);
	            }
            }else if(renderingTypeForScatterPlotExp ==9){
	            for (Point point : expressionPoints) {
	                g2d.fillRect(point.x - halfSpotSize/2, point.y - halfSpotSize/2, halfSpotSize,halfSpotSize);
	            }
            }else if(renderingTypeForScatterPlotExp ==7){
	            for (Point point : expressionPoints) {
	                g2d.drawOval(point.x - halfSpotSize/2, point.y - halfSpotSize/2,halfSpotSize,halfSpotSize);
	            }
            }
        }

        if (otherPoints != null) {
        	if (halfSpotSize==1 ){
	            for (Point point : otherPoints) {
	                g2d.drawLine(point.x , point.y, point.x, point.y);
	            }
        	}
            else if(renderingTypeForScatterPlotOther ==10){
	            for (Point point : otherPoints) {
	                g2d.fillOval(point.x - halfSpotSize/2, point.y - halfSpotSize/2, halfSpotSize, halfSpotSize);
	            }
            } else if(renderingTypeForScatterPlotOther ==12){

            	for (Point point : otherPoints) {
            		g2d.drawLine(point.x - halfSpotSize/2, point.y , point.x + halfSpotSize/2, point.y);
            		g2d.drawLine(point.x, point.y - halfSpotSize/2 , point.x, point.y + halfSpotSize/2);
            	}
            }else if(renderingTypeForScatterPlotOther ==11){
            	for (Point point : otherPoints) {
            		g2d.drawLine(point.x - halfSpotSize/2, point.y - halfSpotSize/2 , point.x + halfSpotSize/2, point.y + halfSpotSize/2);
            		g2d.drawLine(point.x - halfSpotSize/2, point.y + halfSpotSize/2 , point.x + halfSpotSize/2, point.y - halfSpotSize/2);
            	}
            }else if(renderingTypeForScatterPlotOther ==8){
	            for (Point point : otherPoints) {
	                g2d.drawRect(point.x - halfSpotSize/2, point.y - halfSpotSize/2, halfSpotSize,halfSpotSize);
	            }
            }else if(renderingTypeForScatterPlotOther ==9){
	            for (Point point : otherPoints) {
	                g2d.fillRect(point.x - halfSpotSize/2, point.y - halfSpotSize/2, halfSpotSize,halfSpotSize);
	            }
            }else if(renderingTypeForScatterPlotOther ==7){
	            for (Point point : otherPoints) {
	                g2d.drawOval(point.x - halfSpotSize/2, point.y - halfSpotSize/2,halfSpotSize,halfSpotSize);
	            }
            }
        }

        if (ch3chipPoints != null) {
        	if (halfSpotSize==1 ){
	            for (Point point : ch3chipPoints) {
	                g2d.drawLine(point.x , point.y, point.x, point.y);
	            }
        	}
            else if(renderingTypeForScatterPlotCH3Chip ==10){
	            for (Point point : ch3chipPoints) {
	                g2d.fillOval(point.x - halfSpotSize/2, point.y - halfSpotSize/2, halfSpotSize, halfSpotSize);
	            }
            } else if(renderingTypeForScatterPlotCH3Chip ==12){

            	for (Point point : ch3chipPoints) {
            		g2d.drawLine(point.x - halfSpotSize/2, point.y , point.x + halfSpotSize/2, point.y);
            		g2d.drawLine(point.x, point.y - halfSpotSize/2 , point.x, point.y + halfSpotSize/2);
            	}
            }else if(renderingTypeForScatterPlotCH3Chip ==11){
            	for (Point point : ch3chipPoints) {
            		g2d.drawLine(point.x - halfSpotSize/2, point.y - halfSpotSize/2 , point.x + halfSpotSize/2, point.y + halfSpotSize/2);
            		g2d.drawLine(point.x - halfSpotSize/2, point.y + halfSpotSize/2 , point.x + halfSpotSize/2, point.y - halfSpotSize/2);
            	}
            }else if(renderingTypeForScatterPlotCH3Chip ==8){
	            for (Point point : ch3chipPoints) {
	                g2d.drawRect(point.x - halfSpotSize/2, point.y - halfSpotSize/2, halfSpotSize,halfSpotSize);
	            }
            }else if(renderingTypeForScatterPlotCH3Chip ==9){
	            for (Point point : ch3chipPoints) {
	                g2d.fillRect(point.x - halfSpotSize/2, point.y - halfSpotSize/2, halfSpotSize,halfSpotSize);
	            }
            }else if(renderingTypeForScatterPlotCH3Chip ==7){
	            for (Point point : ch3chipPoints) {
	                g2d.drawOval(point.x - halfSpotSize/2, point.y - halfSpotSize/2,halfSpotSize,halfSpotSize);
	            }
            }
        }

    }

}
