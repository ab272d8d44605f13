/*
 * Holds probe identifiers and start and stop positions for one chromosome. setProbes copies the
 * first numOfProbes entries, while setProbesShallow and setProbePositions keep the caller's
 * arrays, and the getters return the stored arrays themselves.
 */
package com.telvizo.labs.cgh;

import java.io.Serializable;
import java.util.Arrays;

public class ChromosomeData implements Serializable {

	public ChromosomeData( int numOfProbes ) {

		_numOfProbes = numOfProbes;
		_ids = new String[_numOfProbes];
		_startPos = new int[_numOfProbes];
		_stopPos = new int[_numOfProbes];
	}


	public void setProbes( String[] ids, int[] pos, int[] stopPos ) {

		// copy only when every input array holds enough probes
		if( ids.length >= _numOfProbes && pos.length >= _numOfProbes && stopPos.length >= _numOfProbes ) {
			for( int p=0; p<_numOfProbes; p++ ) {
				_ids[p] = ids[p];
				_startPos[p] = pos[p];
				_stopPos[p] = stopPos[p];
			}
		}
	}


	public int getNumOfProbes() {
		return _numOfProbes;
	}

	public String[] getProbeIds() {
		return _ids;
	}

	public int[] getProbePositions() {
		return _startPos;
	}
	public void setProbePositions(int[] startPos) {
            _startPos = startPos;
        }

	public int[] getProbeStopPositions() {
		return _stopPos;
	}


	/**
	 * The binary search needs _startPos sorted ascending; a hit gives the probe index, a miss
	 * gives minus the insertion point minus one, so positions {10,20,30} and pos 25 give -3.
	 */
	public int translatePos2Ind( int pos ) {
		return Arrays.binarySearch( _startPos, pos );
	}


private int _numOfProbes;
	private String[] _ids;
	private int[] _startPos;
	private int[] _stopPos;

	public void setProbesShallow( String[] ids, int[] pos, int[] stopPos ) {
		_ids = ids;
		_startPos = pos;
		_stopPos = stopPos;
	}
}
