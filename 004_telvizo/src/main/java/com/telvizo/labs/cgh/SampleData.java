/*
 * Stores, for one named sample, a log-ratio array and an optional error array per chromosome,
 * indexed by chromosome number below the count given at construction. setData fills a chromosome's
 * arrays by copying, and correct shifts every stored log ratio by the same amount.
 */
package com.telvizo.labs.cgh;

import java.io.Serializable;

public class SampleData implements Serializable {

	public SampleData( String name, int numOfChromosomes ) {

		_name = name;
		_logRatio = new float[numOfChromosomes][];
		_error = new float[numOfChromosomes][];
		_dlrs = -1;
	}


	public void setData(  int chromosome, int numOfProbes, float[] logRatio, float[] error ) {

		_logRatio[chromosome] = new float[numOfProbes];
		if (error != null) {
		    _error[chromosome] = new float[numOfProbes];
		} else {
		    _error[chromosome] = null;
		}
		// If logRatio or error holds fewer than numOfProbes values, copying stops quietly and the
		// remaining slots stay 0.
		try {
		    for( int p=0; p<numOfProbes; p++ ) {
		            _logRatio[chromosome][p] = logRatio[p];
   		         if (error != null) {
    		            _error[chromosome][p] = error[p];
       		     }
		    }
		} catch( ArrayIndexOutOfBoundsException e ) {}
	}

	public String getName() {
            return _name;
        }

        public void setName( String name ) {
            _name = name;
        }


	public float[] getDataLogRatio( int chromosome ) {
            // A chromosome outside the range gives null, as does one never filled by setData.
            try {
			return _logRatio[chromosome];
            } catch( ArrayIndexOutOfBoundsException e ) {
            return null;
		}
	}
	
	public float[] getDataLogRatioAllChrs() {
	    
	     return null;
	}

	public float[] getDataLogRatioAutosomes() {
	    
	     return null;
	}


	public void correct( float delta ) {
		int numOfChr = _logRatio.length;
		for( int chr=0; chr < numOfChr; chr++ ) {
			// Every chromosome must have been filled through setData first; a null row here throws
			// NullPointerException.
			int numOfProbes = _logRatio[chr].length;
			for( int p = 0; p < numOfProbes; p++ )
			_logRatio[chr][p] -= delta;
		}
	}


	public float calcDLRS() {
	    if(_dlrs > -1) {
	        return _dlrs;
	    }
	    
		if( _dlrs < 0.01 )
		    _dlrs = 0.01f;
		return _dlrs; 
	}


	public int getNumOfRealProbes( int chromosome ) {
	    return chromosome;
	}

	public int getTotalNumOfRealProbes() {
	    int count = 0;
	    if( _logRatio == null) return count;
		for( int c = 0; c < _logRatio.length; c++ ) {
			if( _logRatio[c] == null ) continue;
		}
		return count;
	}


	private String _name;
	private float[][] _logRatio;
	private float[][] _error;
	private float _dlrs;
}
