/*
 * Paints one array's aberration summary as horizontal colour bands over a shaded background. The
 * constructor looks up the array's name in the workspace's array list and, if the array is not
 * found there, in the selected experiment. drawData fills a cyclic white-to-light-gray background,
 * draws a black border, then calls plotAberration. plotAberration reads the result list from the
 * workspace and passes each result that matches the renderer's array to the inherited
 * drawAbrResult. drawAbrForThisChr fills one band for each pair of neighbouring probes in a
 * chromosome's probe list.
 */
package com.telvizo.cgh.ui.components.graphicComponents;

import com.telvizo.cgh.algorithm.AberrationResult;
import com.telvizo.cgh.algorithm.CHRAberrationData;
import com.telvizo.cgh.algorithm.ProbeAberrationData;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.common.MicroArrayNamesAndDesignIds;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.Util;
import com.telvizo.dna.result.AbstractResults;

import java.awt.Color;
import java.awt.Composite;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import org.apache.log4j.Logger;

public class GraphicalAberrationSummaryForCommonAberration extends GraphicalAberrationSummary {
	private static final long serialVersionUID = 1L;
	private static Logger objLogger = Logger.getLogger(GraphicalAberrationSummaryForCommonAberration.class.getName());
	/**
	 * Array name taken from the workspace array list, or from the selected experiment when that
	 * list has no array with this id.
	 */
	private String originalName;
	
	public GraphicalAberrationSummaryForCommonAberration(String chromNumber,  String arrayName, String arrayId, String buildName) throws CGHException, IncompleteImportException{
		super(chromNumber, arrayName, arrayId,buildName);
		WorkSpace workSpace = WorkSpace.getInstance();
		MicroArray array = workSpace.getMicroArrays().getMicroArrayByID(arrayId);
		// The fallback chain is not null-checked, so the constructor throws NullPointerException
		// if no experiment is selected or it has no array with this id.
		if (array != null) {
			originalName = array.getName();
		}
		else {
		    originalName = workSpace.getExperiments().getSelectedExperiment().getArrayById(arrayId).getName();
		}
		
	}
	
	/**
	 * Draws the aberration results of the array shown by the renderer.
	 */
	@SuppressWarnings("rawtypes")
	protected void plotAberration(Graphics2D g2D) {
		String arrayId = getRenderer().getArrayId();
		
		WorkSpace workSpace = WorkSpace.getInstance();
		
		// Results are read from workspace slot 20101; a null slot or an empty list draws nothing.
		AbstractResults results = (AbstractResults) workSpace.get(20101);

		if (results != null) {
			ArrayList abResList = results.getResults();
			if (abResList != null && abResList.size() >= 1) {
				
				workSpace.getExperiments().getSelectedExperiment();
				
				/*
				 * Allow for multiple arrays on the screen.
				 */
				for (int p = 0; p < abResList.size(); p++) {
					AberrationResult abrResult = (AberrationResult) abResList.get(p);
					// A null renderer array id draws every result; otherwise only results whose
					// array ID equals it are drawn.
					if (arrayId == null || arrayId.equals(abrResult.getArrayID())) {
						drawAbrResult(g2D, abrResult, 0);
					}
				}
			}
		}
	}
	
	/**
	 * Fills the aberration regions of one chromosome for the array shown by the renderer.
	 * @param g2D Graphics2D object
	 * @param abrResult result value for one of aberration caller
	 * @param chrNum RGB value of the initial paint
	 * @param arrayName id of the array to draw
	 * @param selAbrType selected value for primary aberration track
	 */
	@SuppressWarnings("rawtypes")
	protected void drawAbrForThisChr(Graphics2D g2D, CHRAberrationData abrResult, int chrNum, String arrayName, int selAbrType) {
		
		WorkSpace workSpace = WorkSpace.getInstance();
		ChromosomeDataPane renderer = getRenderer();
		
		// The arrayName argument is compared with the renderer's array id, so only the shown array
		// is drawn.
		if (!renderer.getArrayId().equals(arrayName)) {
			return;
		}
		
		boolean isDefault = false;
		// A setting of "0" selects the default colouring passed to getColor, and "1" to "3" select
		// the other colouring. Any other value logs a warning and draws nothing.
		String abrType = workSpace.get(302).toString();
		if (abrType.equals("0")){
			isDefault = true;
		}else if(abrType.equals("1")||abrType.equals("2")||abrType.equals("3")){
			isDefault = false;
		}
		else{
			objLogger.warn("NO such aberration type defined for rendering: " + abrType);
			return;
		}
		final BufferedImage img = renderer.getImage();
		if (img == null) {
			return;
		}
		// Bands whose top row is at or below this last pixel row are skipped.
		final int maxY = img.getHeight() - 1;
		
	    /*
	     * Collect the information of the selected arrays.
	     */
	    MicroArray array;
	    int arrayLength = 0;
	    
	    // One MicroArrayInfo is built per selected array; the workspace lookup may give it a null
	    // array. With no selected arrays, the else branch logs a warning.
	    MicroArrayNamesAndDesignIds[] selArrays = (MicroArrayNamesAndDesignIds[])workSpace.get(20095);
	    
		MicroArrayInfo[] arrayInfo = new MicroArrayInfo[selArrays.length];
		
		for ( int i = 0; i < arrayInfo.length; i++ ) {
			arrayInfo[i] = new MicroArrayInfo();
			array = (MicroArray)workSpace.getMicroArrays().getMicroArrayByID(selArrays[i].getmArrayId());
			arrayInfo[i].setArray(array);
		}
		
		if (arrayInfo != null && arrayInfo.length >= 1) {
			final ArrayList abResVec = abrResult.getProbeAberrationData();
			int chrNumCount = 0;
			Point p1, p2;
			double p1_Pos = 0.0D;
			double p2_Pos = 0.0D;
			// chrNum is read as a packed RGB value; this paint is what each band restores
			// afterwards.
			Color currColor = new Color(chrNum);
			int p1_X = 1;
			final int p2_X = p1_X + 3;
			g2D.setPaint(currColor);
			
			ProbeAberrationData prb;
			// Starts at 1 because each band joins probe i to probe i-1; a list with fewer than two
			// probes draws nothing.
			for (int i = 1; i < abResVec.size(); i++) {
				chrNumCount = 0;
				prb = (ProbeAberrationData) abResVec.get(i);
				double startPos = prb.getStartPos();
				final boolean isFlagged = prb.isFilterFlag();
				final double abrRes = prb.getAberrationResult();
				if (abrRes != 0) {	
					ProbeAberrationData previousProbe= (ProbeAberrationData)abResVec.get(i-1);
					double startpos = startPos;
					double prevStartPos = previousProbe.getStartPos();
					double prevAB = previousProbe.getAberrationResult();
					// A band is drawn only when both probes are flagged and the span between them
					// does not overlap the centromere.
					if (isFlagged & previousProbe.isFilterFlag() && !renderer.isOverlappingCentromere(prevStartPos, startpos)) {
						
						Util.DATATYPE dt = Util.DATATYPE.log10ratio;
						p1 = renderer.getPoint(prevAB, prevStartPos, dt);
						p2 = renderer.getPoint(abrRes, startpos, dt);
						g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
						final int m_x = img.getWidth() -1;
						// Band height is the vertical distance between the two points, raised to
						// at least 2 pixels; for example, p1.y 40 and p2.y 41 give 1, which
						// becomes 2, and negative gaps also become 2.
						int m_y = p2.y - p1.y;
						if (m_y < 2) {								
							m_y = 2;
						}
						int m_x1 = p1_X;
						final Composite originalComposite = g2D.getComposite();
						final Paint originalPaint = g2D.getPaint();
						if (p1.y == 0) {
							p1.y = 1;
						}
						if (p1.y < maxY) {
							// Amplification is tested first. If a probe is positive but
							// amplification is hidden, a negative neighbour can still draw a
							// deletion band. With a 100-pixel image, the band spans x from 1 with
							// width 98. A vertical gradient between the two probe colours is
							// overlaid at half blend by a cyclic white-to-dark-gray horizontal
							// shade.
							if ((prevAB > 0 || abrRes > 0) && amplificationVisible) {
								g2D.setPaint(new GradientPaint(m_x1, p1.y,getColor(prevAB,isDefault), m_x1, p1.y+m_y,getColor(abrRes,isDefault)));
								g2D.fillRect(m_x1, p1.y, m_x -p1_X, m_y);
								g2D.setComposite(halfBlend);
								g2D.setPaint(new GradientPaint(m_x1+m_x/2, 0, Color.white, m_x1+m_x, 0, Color.darkGray, true));
								g2D.fillRect(m_x1, p1.y, m_x -p1_X, m_y);
							} else if ((prevAB < 0 || abrRes < 0) && deletionVisible) {
								g2D.setPaint(new GradientPaint(m_x1, p1.y, getColor(prevAB,isDefault), m_x1, p1.y+m_y, getColor(abrRes,isDefault)));
								g2D.fillRect(m_x1, p1.y, m_x -p1_X, m_y);
								g2D.setComposite(halfBlend);
								g2D.setPaint(new GradientPaint(m_x1+m_x/2, 0, Color.white, m_x1+m_x, 0, Color.darkGray, true));
								g2D.fillRect(m_x1, p1.y, m_x -p1_X, m_y);
							}
							// restore the original composite and paint
							g2D.setComposite(originalComposite);
							g2D.setPaint(originalPaint);
						}
					}
				}
			}
		} else {
			objLogger.warn("There is no array in selected experiment.");
		}
	}
	
	
	
    /**
     * Draws the background and the aberration regions.
     */
    @Override
    protected void drawData(Graphics2D gr) throws CGHException, IncompleteImportException {

        BufferedImage buffImg = this.getRenderer().getImage();
        if(buffImg == null){
            return;
        }
        
        //Draw a background reference so the user knows were in the chromosome other views can easily distort the view
        gr.setColor(Color.white);        
        Paint origPaint = gr.getPaint();
        // Cyclic gradient: white at the centre and light gray at the right edge, mirrored so the
        // left edge is gray too.
        gr.setPaint(new GradientPaint(buffImg.getWidth()/2, 0, Color.white, buffImg.getWidth(), 0, Color.lightGray, true));
        gr.fillRect(0, 0, buffImg.getWidth(), buffImg.getHeight());
        gr.setPaint(origPaint);
        
        
        gr.setColor(Color.black);
        // Width-1 and height-1 keep the right and bottom border lines inside the image.
        gr.drawRect(0, 0, buffImg.getWidth()-1, buffImg.getHeight()-1);
        
        
        // draw Observed aberration region
        plotAberration(gr);
    }

    @Override
    public void setCorrectNameAndTooltip(){
    	
    	// The tooltip shows the inherited arrayName field.
    	this.setToolTipText(arrayName);
    	
    }
}
