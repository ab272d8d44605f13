/*
 * Converts data values into x pixel positions inside a plot image, leaving a horizontal inset on
 * each side. Every mapping starts from img's width minus twice xInset, so img and xInset must be
 * set before any mapping is called. Only getLinearPoint and the two custom even/odd methods return
 * (0,0) when img is null. The 100-to-100000 mapping takes its maximum from workspace preferences,
 * chosen by which pane flag is set, and transformValue picks a linear or distorted mapping from
 * scaleType. Only the x coordinate of each returned Point is set.
 */
package com.telvizo.cgh.ui.components.graphicComponents;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.components.CGHPanel;
import com.telvizo.cgh.ui.components.graphicComponents.ChromosomeDataPane.ScaleType;
import com.telvizo.cgh.util.Util;

import java.awt.Color;
import java.awt.Point;
import java.awt.image.BufferedImage;

public class GenerateLogPoint extends CGHPanel{

	protected int xInset;
	protected int yInset;
	
	protected boolean isIntensityPane =false;
	protected boolean isCopyNumberPane=false;
	public boolean isIntensityPane() {
		return isIntensityPane;
	}

	public void setIntensityPane(boolean isIntensityPane) {
		this.isIntensityPane = isIntensityPane;
	}

	public boolean isCopyNumberPane() {
		return isCopyNumberPane;
	}

	public void setCopyNumberPane(boolean isCopyNumberPane) {
		this.isCopyNumberPane = isCopyNumberPane;
	}

	protected BufferedImage img=null;
	/**
	 * Selects the branch in transformValue; null takes the distorted branch.
	 */
	ScaleType scaleType ;
	
	public GenerateLogPoint(){
		super();
		this.setBackground(Color.white);
	}
	
	/**
	 * @return the scaleType
	 */
	public ScaleType getScale() {
		return scaleType;
	}

	/**
	 * @param scaleType the scaleType to set
	 */
	public void setScale(ScaleType scaleType) {
		this.scaleType = scaleType;
	}
	
	/**
	 * Each unit of value covers a quarter of the usable width. With xInset 20 and usable width
	 * 400, value 2 gives 20 + 200 - 5 = 215. Values above 3.5 add xInset/4 instead of subtracting
	 * it, so value 4 gives 20 + 400 + 5 = 425.
	 */
	Point getDynamicPoint(double value)
	{
		 Point point=new Point();
		double w=(img.getWidth()-2*xInset);
		
		// the value range is spread over 4 parts of the usable width
		int i=(int)(xInset+(value*w/4)-(xInset/4));
		point.x=i;
		if(value<1){
			point.x=(int) (xInset + value * w / 4 - (xInset / 4));
		}
		else if(value>3.5)
			point.x=(int) (xInset + value * w / 4 + (xInset / 4));
		
		return point;
	} 
	
	// x position for the linear 100 to 100000 scale; the maximum scale comes from the
	// user defined intensity or copy number scaling when set, else from the default
	public Point getLinear100to100000(double value){
			double maxScls=4;
			double m=0;
			if (isIntensityPane()){
				Object intenPrefer=WorkSpace.getInstance().get(30333);
				if(intenPrefer!=null && (boolean)intenPrefer ==true){
					maxScls=Double.parseDouble(WorkSpace.getInstance().get(30332).toString());
				}else{
					maxScls=ChromosomeDataPane.getDefaultValueForScale(ScaleType.SCALE_LINEAR_100to100000);
				}
			}else if( isCopyNumberPane()){
				Object cnPrefer=WorkSpace.getInstance().get(30580);
				if(cnPrefer!=null && (boolean)cnPrefer ==true){
					maxScls=Double.parseDouble(WorkSpace.getInstance().get(30579).toString());
				}else{
					maxScls=ChromosomeDataPane.getDefaultValueForScale(ScaleType.DEFAULT_LINEAR_SCALE);
				}
			} 
			
			// Caps value at 3.32 times maxScls. Value 3.32 gives m = 0, and with maxScls 4 the cap
			// 13.28 gives m = 9.96 / 3 = 3.32.
			if(value>Math.abs(3.32*maxScls))
				value=Math.abs(3.32*maxScls);
			m=(value-3.32)/(maxScls -1);			
			
			Point point = new Point();
			double w=(img.getWidth()-2*xInset);
			// Widens the usable width by a fifth of the image width, since 50 * 0.004 = 0.2; a 500
			// pixel image with xInset 20 spans 460 + 100 = 560.
			w+=50 *img.getWidth()*0.004;
			point.x =(int)( xInset+m*(w/4)- (xInset/(maxScls -1)));
			
			return point;
	}

	/**
	 * Value equal to minimum gives m = 0. Each further multiple of minimum moves one of
	 * distortionUnit - 1 divisions across the usable width.
	 */
	public Point getLinearMintoMax(double value, double minimum, double maximum, int distortionUnit)
    {
        double m = 0;
        Point p = new Point();
        m = ( value - minimum) / minimum;
        p.x = (int) (xInset + m * (img.getWidth() - 2 * xInset) / (distortionUnit-1) - (xInset / (distortionUnit-1)));
        return p;
    }
	
	// maps values from -8 to +8 across the usable width
	public Point getLinearPoint(double value) {
		// Shifting by 8 and halving turns -8..8 into 0..8 eighths of the usable width. With xInset
		// 16 and an 816 pixel image, value 0 becomes 4, so x = 16 + 4 * 98 - 2 = 406.
		value += 8;
		value /= 2;
		Point point = new Point();
		if (img == null) {
		    point.x = 0;
		    point.y = 0;
		    return point;
		}
		
		point.x = (int) (xInset + value * ((img.getWidth() - 2 * xInset) / 8.0) - (xInset / 8));
		return point;
	}
	
	public Point getCustomLinearEvenPoint(double value ,double maxScls,double scaleFactor) {
		if(value>Math.abs(maxScls)){
            value=Math.abs(maxScls);
        }else if(value<- Math.abs(maxScls)){
            value=maxScls;
        }
		value= (value-maxScls)/scaleFactor;
		
		Point point = new Point();
		if (img == null) {
		    point.x = 0;
		    point.y = 0;
		    return point;
		}
		
		point.x = (int) (xInset + value * ((img.getWidth() - 2 * xInset) / 8.0) - (xInset / 8));
		return point;
	}
	
	
public Point getCustomLinearOddPoint(double value ,double maxScls,double scaleFactor) {
		
		if(value>Math.abs(maxScls)){
	    	value=Math.abs(maxScls);
	    }else if(value<-Math.abs(maxScls)){
	    	value=maxScls;
	    }
		value= (value-maxScls)/scaleFactor;
		
		Point point = new Point();
		if (img == null) {
			point.x = 0;
			point.y = 0;
			return point;
		}
		// Same mapping as getCustomLinearEvenPoint, but in sixths of the usable width instead of
		// eighths.
		point.x = (int) (xInset + value * ((img.getWidth()-2*xInset)/6.0) - xInset/6);
		return point;
	}
	
	public Point getCustomLinearPoint(double value ,double MaxScls, double MinScls) {
		//User Range
	    if(value<MinScls){
	    	value =  MinScls;
	    }else if(value>MaxScls){
	    	value = MaxScls;
	    }
	    double range=  MaxScls - MinScls;
		
		Point point = new Point();
		// There is no null check on img here. Both shift branches below subtract MinScls, so
		// MinScls lands at xInset. With MinScls -2, MaxScls 6 and usable width 800, scaleFactor is
		// 100 and value 1 becomes 3, giving xInset + 300.
		double scaleFactor = (img.getWidth()-2*xInset)/range;
		
		if(MinScls<0){
			if(value<=0){
				value-=MinScls;	
			}else{
				value = (Math.abs(MinScls) + value);
			}
		}else if (MinScls>0){
			value-=MinScls;
		}
		
		point.x = (int) (xInset + value*scaleFactor);
		return point;
	}
	
	public Point transformValue(double value, boolean isReverse) {
		Point point = new Point();
		// On these scales zero sits at the centre of the usable width, and plus or minus
		// DISTORTED_MAXLOGFOLD at its two ends.
		if(this.scaleType==ScaleType.DEFAULT_LINEAR_SCALE || this.scaleType == ScaleType.SCALE_LINEAR_8) {
			double w = img.getWidth() - 2 * xInset;
			point.x = (int) (xInset + (value * w / (2.0 * Util.CONSTANTS.DISTORTED_MAXLOGFOLD) + w / 2.0));
		} else {
			// The distorted range is -sf..sf. Both value and sf pass through generalizedDistort,
			// and adding the distorted sf shifts the range to 0..2sf so that it fills the usable
			// width.
			double sf =Double.parseDouble( WorkSpace.getInstance().get(30354).toString());
			if(isReverse) {
				// snap to the end of the scale on the value's side
				if(value<0) value=-1*sf;
				else value = sf; 
			}

			value = Util.generalizedDistort(value, sf);
			sf = Util.generalizedDistort(sf, sf);
			value +=sf;
			
			point.x = (int) (xInset + value * ((img.getWidth() - 2 * xInset)/(2*sf)) - (xInset/sf));
		}
		
		return point;
		
	}
	
	public Point transformValue(double value) {
		return transformValue(value,false);
	}

	public void setXInset(int xInset) {
		this.xInset = xInset;
	}
}
