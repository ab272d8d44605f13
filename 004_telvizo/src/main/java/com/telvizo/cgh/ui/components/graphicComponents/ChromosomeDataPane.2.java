package com.telvizo.cgh.ui.components.graphicComponents;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Experiments;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JOptionPane;

/**
 * A JComponent which mainly draws the selected chromosome's functional
 * properties in the form of its data in the GUI.
 * <p>
 * The buffered image within this JComponent is drawn with the chromosome's
 * data with respect to genomic location. This class extends the
 * {@link GraphPane} class, and therefore it inherits all fields and methods of
 * that class.
 *
 */

public class ChromosomeDataPane extends GraphPane
{ 
        WorkSpace ws = WorkSpace.getInstance();
	public String chrName;
	
	private boolean pentrancePlotVisible = false;
	private boolean graphLinesVisible = true;
	
	/**
	 * Last seen custom scale settings, used to detect changes.
	 */
	private boolean oldPriCustomScaleCheck = false;
	private boolean oldCopyNumCustomScaleCheck = false;  
	private boolean oldSecCustomScaleCheck = false;   
	private double oldPrimaryCustomMaxValue = 4.0; 
	private double oldSecondaryCustomMaxValue = 4.0; 
	private double oldCopyNumCustomMaxValue = 4.0; 

	/**
	 * Compares the workspace custom-scale flags and maxima with the last values seen here and
	 * stores any new ones, so it returns true only once for each change. A missing workspace entry
	 * is skipped and leaves its stored value as it is.
	 */
	private boolean isCustomScaleChanged()
	{
		// Every check runs even after one has reported a change, so all stored values are brought
		// up to date in a single call.
		boolean retVal = false;
		if(ws.get(30355) != null)
		{
			if(((Boolean)ws.get(30355)).booleanValue() != oldPriCustomScaleCheck)
			{
				oldPriCustomScaleCheck = ((Boolean)ws.get(30355)).booleanValue();
				retVal = true;
			}
		}

			
		if(ws.get(30580) != null)
		{
			if(((Boolean)ws.get(30580)).booleanValue() != oldCopyNumCustomScaleCheck)
			{
				oldCopyNumCustomScaleCheck = ((Boolean)ws.get(30580)).booleanValue();
				retVal = true;
			}

			
		}
		
		if(ws.get(30333) != null)
		{
			if(((Boolean)ws.get(30333)).booleanValue() != oldSecCustomScaleCheck)
			{
				oldSecCustomScaleCheck = ((Boolean)ws.get(30333)).booleanValue();
				retVal = true;
			}
		}
		
		if(ws.get(30354) != null)
		{
			// The maximum is read through toString and parsed, so the stored object may be a
			// String or a number; text that does not parse throws NumberFormatException.
			Double wsPrimaryCustomMaxValue = Double.parseDouble(ws.get(30354).toString());
			// Exact double comparison is enough here, since the stored value is a copy of an
			// earlier workspace value and not a computed one.
			if(wsPrimaryCustomMaxValue.doubleValue() != oldPrimaryCustomMaxValue)
			{
				oldPrimaryCustomMaxValue = wsPrimaryCustomMaxValue.doubleValue();
				retVal = true;
			}
		}

			
		if(ws.get(30579) != null)
		{
			Double wsCopyNumCustomMaxValue = Double.parseDouble(ws.get(30579).toString());
			if(wsCopyNumCustomMaxValue.doubleValue() != oldCopyNumCustomMaxValue)
			{
				oldCopyNumCustomMaxValue = wsCopyNumCustomMaxValue.doubleValue();
				retVal = true;
			}
			
		}

		if(ws.get(30332) != null)
		{
			Double wsSecondaryCustomMaxValue = Double.parseDouble(ws.get(30332).toString());
			if(wsSecondaryCustomMaxValue.doubleValue() != oldSecondaryCustomMaxValue)
			{
				oldSecondaryCustomMaxValue = wsSecondaryCustomMaxValue.doubleValue();
				retVal = true;
			}
		}

		return retVal;
	}

	/**
	 * This method clips a certain portion of the current graphic in order to
	 * create a good looking image.
	 *
	 * @param graphics
	 *            the <code>Graphics</code> object to be painted on
	 */
	protected void clipTheArea(Graphics graphics)
	{
		// The drawing is done in the rotated frame, translated by the image width and turned by
		// -90 degrees, and then the rotation and translation are undone in reverse order so later
		// painting on this Graphics is unrotated.
		if (isViewRotated()) // if the view is rotated
		{
			// translate and rotate the graphics
			((Graphics2D) graphics).translate(0, img.getWidth());
			((Graphics2D) graphics).rotate(-Math.toRadians(90));
			// draw the lines
			drawLines((Graphics2D) graphics);
			// set the new clips around this graphic
			graphics.setClip(new Rectangle(0, 0, 0, 0));
			// rotate and reverse translation for the graphic
			((Graphics2D) graphics).rotate(Math.toRadians(90));
			((Graphics2D) graphics).translate(0, -img.getWidth());
		}
		else
		// if the view has not been rotated
		{
			// draw the lines
			drawLines((Graphics2D) graphics);
			// set the new clips around this graphic
			graphics.setClip(new Rectangle(0, 0, 0, 0));
		}
	}

	protected boolean isRenderingRequiredForChr(String chr_name,GeneListInfo[] glifos)
	{
		// Returns true if any entry's chromosome, mapped to a name, equals chr_name ignoring case;
		// an empty array gives false.
		for(int glloop = 0; glloop < glifos.length; glloop++)
		{
			if(PlotUtil.getChromosomeName(glifos[glloop].chrNumber).equalsIgnoreCase(chr_name))
			{
				return true;
			}
		}
		return false;
	}

	
	protected boolean isDataShown()
	{
		return true;
	}
	
	public void refreshImage()
	{
		// Setting img to null makes the generate methods build a new image; otherwise they keep
		// the existing one.
		if (CGHUIManager.getInstance().recreateImage || recreateImage())
		{
			img = null;
		}
		
		// generateImage1 takes precedence; the ordinary data drawing runs only when no custom
		// data, penetrance plot or common aberration view applies.
		if (!generateImage1())
		{
			generateImage2();
		}
	}
	
	// Builds the image for custom data, penetrance plots or common aberrations;
	// returns false when none of them applies.
	public boolean generateImage1()
	{
		Dimension size = getSize();

		Experiments experiments = ws.getExperiments();
		Object obj = ws.get(30266);
		
		// Custom data takes priority over the penetrance plot and common aberrations. It returns
		// true even when no image is built, so a zero-sized pane still skips generateImage2.
		if (obj != null && ((Boolean) obj).booleanValue())
		{
			if (img == null && size.getWidth() > 0 && size.getHeight() > 0)
			{

				// In a rotated view the width and height are swapped, so the image is drawn
				// upright and turned at paint time.
				if (!isViewRotated())
					// create the image with the necessary dimensions
					img = new BufferedImage((int) size.getWidth(),
							(int) size.getHeight(), BufferedImage.TYPE_INT_ARGB);
				else
					img = new BufferedImage((int) size.getHeight(),
							(int) size.getWidth(), BufferedImage.TYPE_INT_ARGB);

				
				if(!isIntensityPane())
				{
					// Data is drawn before the lines, so the lines appear on top of it.
					drawCustomData((Graphics2D) img.getGraphics());
				}
					
				if(isGraphLinesVisible())
				{
					drawLines((Graphics2D) img.getGraphics());
				}
				else
				{
					drawLinesWithoutGraphLines((Graphics2D) img.getGraphics());
				}
			}
			return true;
		}
		else
		{
			// Outside custom data mode, a visible penetrance plot with a selected experiment
			// returns here and never reaches the common aberration check below.
			if (pentrancePlotVisible && experiments!=null && experiments.getSelectedExperiment()!=null)
			{

				if (img == null && size.getWidth() > 0 && size.getHeight() > 0)
				{
					ArrayList geneList=null;
					HashMap penetranceGenes=(HashMap)ws.get(503);
					if(penetranceGenes!=null)
					{
						// geneList stays null when there is no penetrance map or no entry for this
						// chromosome.
						geneList=(ArrayList)penetranceGenes.get(chrName);
					}
					if (!isViewRotated())
						// create the image with the necessary dimensions
						img = PenetrancePlotImageFactory.createImage(chrName,
								(int) size.getWidth(), (int) size.getHeight(),
								geneList,graphLinesVisible,(int)getMinPos(),(int)getMaxPos(),(int)getPosLength(),isGeneNameShown(),isViewRotated());
					else
						img = PenetrancePlotImageFactory.createImage(chrName,
								(int) size.getHeight(), (int) size.getWidth(),
								geneList,graphLinesVisible,(int)getMinPos(),(int)getMaxPos(),(int)getPosLength(),isGeneNameShown(),isViewRotated());

				}
				return true;
			}
		}
		
		if(isCommonAberrationVisible())
		{
			if (img == null && size.getWidth() > 0 && size.getHeight() > 0)
			{

				if (!isViewRotated())
					// create the image with the necessary dimensions
					img = new BufferedImage((int) size.getWidth(),
							(int) size.getHeight(), BufferedImage.TYPE_INT_ARGB);
				else
					img = new BufferedImage((int) size.getHeight(),
							(int) size.getWidth(), BufferedImage.TYPE_INT_ARGB);

					// Only a non-intensity pane draws the aberration results; an intensity pane
					// gets the lines alone.
					if(!isIntensityPane() && isCommonAberrationVisible())
					{
						 	drawCommAbrResult((Graphics2D) img.getGraphics());
					}
					
					if(isGraphLinesVisible())
					{
						drawLines((Graphics2D) img.getGraphics());
					}
					else
					{
						drawLinesWithoutGraphLines((Graphics2D) img.getGraphics());
					}
			}
			return true;
		}
		
		else
			return false;
	}
	
	public void generateImage2()
	{
		Dimension size = getSize();

		Experiments experiments = ws.getExperiments();

		// check if the image has not been already created
		if (img == null && size.getWidth() > 0 && size.getHeight() > 0)
		{

			// if the view has not been rotated
			if (!isViewRotated())
				// create the image with the necessary dimensions
				img = new BufferedImage((int) size.getWidth(),
						(int) size.getHeight(), BufferedImage.TYPE_INT_ARGB);
			else
				img = new BufferedImage((int) size.getHeight(),
						(int) size.getWidth(), BufferedImage.TYPE_INT_ARGB);

			try
			{
				// unless a penetrance plot is shown, draw the framework on the
				// image before drawing the data

				if (!isPentrancePlotVisible() || experiments==null || experiments.getSelectedExperiment()==null)
				if(isGraphLinesVisible())
				{
					drawLines((Graphics2D) img.getGraphics());
				}
				else
				{
					drawLinesWithoutGraphLines((Graphics2D) img.getGraphics());
				}

				// draw the corresponding data over the lines
				drawData((Graphics2D) img.getGraphics());
			}
			catch (CGHException e)
			{
				// Both exception types show the same dialog title, and img is left partly drawn
				// and not reset.
				String errorMessage = CGHMessages.getErrorMessage(2);
				JOptionPane.showMessageDialog(CGHUIManager.frame,
						e.getMessage(), errorMessage, JOptionPane.ERROR_MESSAGE);
			}
			catch (IncompleteImportException e)
			{
				String errorMessage = CGHMessages.getErrorMessage(2);
				JOptionPane.showMessageDialog(CGHUIManager.frame,
						e.getMessage(), errorMessage, JOptionPane.ERROR_MESSAGE);
			}
		}
	}
	
	/**
	 * This method draws only the zero line between the minimum and maximum
	 * positions, without any graph lines.
	 *
	 * @param g
	 *            the <code>Graphics2D</code> object on which to draw
	 *
	 */
	protected void drawLinesWithoutGraphLines(Graphics2D g)
	{

		


		g.setColor(Color.gray);
		// The x value comes from the zero value and the y extent from the minimum and maximum
		// positions, giving one line at zero across the full range.
		Point p1 = transformValue(0);
		Point p2 = getPoint(0, getMinPos());
		Point p3 = getPoint(0, getMaxPos());
		g.drawLine(p1.x, p2.y, p1.x, p3.y);
	}
	
	protected boolean isGeneNameShown()
	{
		return false;
	}

}
