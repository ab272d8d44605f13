/*
 * Estimates a noise spread for the red and green channels from an array's negative control probes.
 * The constructor runs compute once, and for each channel compute gathers the
 * background-subtracted signals of unflagged negative controls through getBackSubtractSignal.
 * computeNegCntrlSpread reduces those signals to the sorted interquartile range divided by a fixed
 * factor, and getNegCntrlSpread returns the two stored values. The excludes list is shared between
 * the red and green passes, so a probe rejected in the red pass is also skipped in the green one.
 */
package com.telvizo.chip.workflow.steps;

import com.telvizo.cgh.dal.entity.MicroArrayBase;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.MathUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * This class computes the negative control spread of the red and green signals.
 */
public class NegativeControlSpread {
	private static Logger objLogger = Logger
	.getLogger(NegativeControlSpread.class.getName());
	
	/**
	 * Both values stay 0 when the array is null, and become NaN when no usable control values are
	 * found or when collection fails.
	 */
	private float redSignalVal = 0.0f;
	private float greenSignalVal = 0.0f;
	private MicroArrayBase array = null;
	
	private final static float inver = 0.476935f;
	private List excludes = new ArrayList();
	
	/**
	 * All work happens here, so the spreads are ready once the object is constructed.
	 */
	public NegativeControlSpread(MicroArrayBase array) {
		this.array = array;	
		compute();
	}
	
	private void compute() {
		
       if (array != null) {
            redSignalVal = computeNegCntrlSpread( getBackSubtractSignal( "RED" ) );
            greenSignalVal = computeNegCntrlSpread( getBackSubtractSignal( "GREEN" ) );
            // release the memory now.
            excludes = new ArrayList();
            objLogger.debug( "Negative Control Spread... redSignal=" + redSignalVal + " greenSignal=" + greenSignalVal);
       }
	}
	
    private float computeNegCntrlSpread( float[] backgroundSubtractedSignal ){
        
        if ( backgroundSubtractedSignal == null || backgroundSubtractedSignal.length == 0 )
            return Float.NaN;
        
        // This sorts the caller's array in place, which is harmless because getBackSubtractSignal
        // builds a fresh array for each call.
        Arrays.sort( backgroundSubtractedSignal );
        int length = backgroundSubtractedSignal.length;
        
        // The interquartile range is divided by 2*sqrt(2) times a constant. With 8 values the
        // sorted elements at indices 6 and 2 are used, and for other lengths integer division
        // picks the lower index.
        return (float)( (backgroundSubtractedSignal[3*length/4]-backgroundSubtractedSignal[length/4])/
                            (2*Math.sqrt(2)*0.4769349992275238));
    }
	
	private float[] getBackSubtractSignal( String signalType ) {
        
        ArrayList fltMedianSignal = null;
        ArrayList fltBGMedianSignal = null;
        
        try {
        	
            if ( signalType.equalsIgnoreCase( "RED" ) ) {
                fltMedianSignal = (ArrayList) array.getRawDataControlProbes( "rMedianSignal" );
                fltBGMedianSignal = (ArrayList) array.getRawDataControlProbes( "rBGMedianSignal" );
                
            } else if ( signalType.equalsIgnoreCase( "GREEN" ) ) {
                fltMedianSignal = (ArrayList) array.getRawDataControlProbes( "gMedianSignal" );
                fltBGMedianSignal = (ArrayList) array.getRawDataControlProbes( "gBGMedianSignal" );
                
            } else {
                objLogger.error( "Negative Control Spread can be calculated on GREEN or RED signals only." );
                return null;
                            
            }
            
            // A missing column for either signal yields null, which computeNegCntrlSpread turns
            // into NaN.
            if (fltMedianSignal == null || fltBGMedianSignal == null)
                return null;
            
            ArrayList controlByte = array.getDesign().getControlProbeData( "ControlByte" );
            ArrayList vals = new ArrayList();
            
            // collect the signal of all probes that are neg controls
            for ( int x = 0; x < controlByte.size(); x++ ) {
                // Only probes whose control byte has its lowest bit set are used, and the signal
                // lists are indexed in step with the control byte list.
                if (((byte)((Byte)controlByte.get(x)) & 1) == 1) {
                    
                    if (!flagProbe( (Float)fltMedianSignal.get(x),
                            (Float)fltBGMedianSignal.get(x) )) {
                        
                        float rfe = (Float)fltMedianSignal.get(x) -
							(Float)fltBGMedianSignal.get(x);
                        
                        // A negative difference is not kept, and its index is recorded in
                        // excludes, which also keeps that probe out of the later green pass.
                        if (rfe >= 0 && !excludes.contains( x )) {
                            vals.add( rfe );
                        } else {
                            if (!excludes.contains( x ))
                                excludes.add( x );
                        }
                        	
                    }
                    
                    
                }
               
            }
            float[] backSubtractSignal = new float[vals.size()];
            for (int x = 0; x <vals.size(); x++)
                backSubtractSignal[x]  = (Float)vals.get(x);
            
            return backSubtractSignal;

            
            
        } catch ( Exception e ) {
            // Any failure, including a cast or index error, is logged and returns null, so that
            // channel's spread becomes NaN.
            objLogger.error( new CGHException(1000, e).toString() );
            return null;
        }
        
    }
	
	public float[] getNegCntrlSpread() {
		
		return new float[] { redSignalVal, greenSignalVal};
	}
	
	private boolean flagProbe( float medianSignal, float backgroundSignal ) {
        // A probe is flagged when its median or background is negative or rejected by
        // MathUtil.isBadNum. Flagged probes are neither used nor added to excludes.
        if ( medianSignal < 0 ||
                MathUtil.isBadNum( medianSignal )
                || backgroundSignal < 0 
                || MathUtil.isBadNum( backgroundSignal )
               )
            return true;
        
        return false;
        
    }

}
