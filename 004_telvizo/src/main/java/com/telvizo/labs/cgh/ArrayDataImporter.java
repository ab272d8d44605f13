/*
 * Reads a tab-separated probe table and builds an ArrayData grouped by chromosome. The header has
 * four leading columns, then one column per sample, or a value/error pair per sample when hasError
 * is set. createArrayData loads every row into _probes through importData, then walks runs of
 * equal chr with initChr and getNextChr twice: once to size the design, once to copy values.
 * createArrayDataLarge keeps no rows; it reads the file twice, first counting run lengths, then
 * filling and flushing one chromosome at a time.
 */
package com.telvizo.labs.cgh;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class ArrayDataImporter 
{
	/**
	 * One parsed data row; val and err hold one entry per sample in header order, and err stays
	 * null unless hasError was set.
	 */
	private static class Probe 
	{
		public String name;
		public String id;
		public int chr;
		public int pos;
		public float val[];
		public float err[];
		
		public Probe (int m, boolean hasError) 
		{
			val = new float[m];
			if (hasError) 
				err = new float[m];
		}		
	}
	
	/**
	 * A contiguous run of probes in _probes sharing one chr; beg and end are inclusive list
	 * indices, so an empty run has end = beg - 1.
	 */
	private static class Chromosome 
	{
		int beg;
		int end;
		int num;
	}
	
	private int _m;		// num of samples
	private int _n;		// num of probes
	private int _chrNum; // largest chr num
	
	ArrayList<Probe> _probes;
	
	String[] _samples;
	// for getNextChr
    int _chrPos;
    /**
     * Cursor shared by initChr and getNextChr: _chrPos is the next unread index in _probes, and
     * _nextChr is the chr expected next, or -1 once the list is used up.
     */
    int _nextChr;
	
	public ArrayDataImporter () 
	{
		_probes = new ArrayList<Probe>();
	}
	
	public ArrayData createArrayData (String inFile, boolean hasError)
		throws IOException
	{
		importData (inFile, hasError);
		
		// design
		ArrayData ad = new ArrayData();
		Chromosome chr = new Chromosome();

		// Sized by the chr of the last row, so rows must be sorted by chr with chromosomes
		// numbered from 1 upward, one run each; e.g. chrs 1,1,2,2,2 give dsn = {2, 3}.
		int[] dsn = new int[getChrNum()];
		int idx = 0;
		// how many probes per chr
		initChr();
		while (getNextChr(chr)) {
			dsn[idx] = chr.end - chr.beg + 1;
			idx++;
		}
		
		// samples
		ad.setDesign(dsn);
		ad.setSamples(_samples);
		
		// data
		float val[][] = new float[_m][];
		float err[][] = new float[_m][];
		
		idx = 0;
		initChr();
		while (getNextChr(chr)) {
			String[] id = new String[dsn[idx]];
			int[] pos = new int[dsn[idx]];
			
			for (int i = 0; i < _m; i++) {
				val[i] = new float[dsn[idx]];
				if (hasError) 
					err[i] = new float[dsn[idx]];
			}
			
			int k = 0;
			// Transposes row-major probes into sample-major arrays: k counts from 0 within the run
			// while i indexes the whole list.
			for (int i = chr.beg; i <= chr.end; i++, k++) {
				Probe p = _probes.get(i);
				id[k] = p.id;
				pos[k] = p.pos;
				for (int j = 0; j < _m; j++) {
					val[j][k] = p.val[j];
					if (hasError) 
						err[j][k] = p.err[j];
				}
			}
			
			try {
				// The single position column is passed as both start and stop positions; a
				// BadDesignException is caught inside the while loop, so the rest of this
				// chromosome is skipped and the next one is still processed.
				ad.setProbes(idx, id, pos, pos);
				for (int i = 0; i < _m; i++) {
					if (hasError) 
						ad.setData(idx, i, val[i], err[i]);
					else
						ad.setData(idx, i, val[i]);
				}
			}
			
			catch (BadDesignException e) {}
			idx++;
		}
		
		return ad;
	}
	
	// for large file
	// note: we have to read file twice
	public ArrayData createArrayDataLarge (String inFile, boolean hasError)
		throws IOException
	{
		// first determine chr design (i.e., how many chr, and how many probes per chr)
		BufferedReader in = new BufferedReader (new FileReader (inFile));
		String line =  in.readLine();
		if (line == null) throw new IOException ();
		
		int idx = -1;
		int prevChr = -1;
		int nchr = 0;
		// One count per run of equal chr values in file order, with room for 30 runs; a chr that
		// reappears after another one starts a new run.
		int nprobes[] = new int[30];
		
		while ((line = in.readLine()) != null) {
			StringTokenizer st = new StringTokenizer (line, "\t");
			st.nextToken();
			st.nextToken();
			int chr = new Integer(st.nextToken()).intValue();
			if (chr == prevChr) nprobes[idx]++;
			else {
				idx++;
				nprobes[idx] = 1;
				prevChr = chr;				
			}
		}
		
		nchr = idx+1;
		
		ArrayData ad = new ArrayData();
		
		// set design
		int[] dsn = new int[nchr];
		for (int i = 0; i < nchr; i++) 
			dsn[i] = nprobes[i];		
		ad.setDesign(dsn);
		
		in.close();
		
		// open the file again, read samples, then data on a chr
		in = new BufferedReader (new FileReader (inFile));
		line =  in.readLine();
		if (line == null) throw new IOException ();
		
		StringTokenizer st = new StringTokenizer (line, "\t");
		_m = st.countTokens()-4;
		if (hasError) _m /= 2;		
		
        // each Probe has M samples (numbers)
        _samples = new String[_m];
        for (int i = 0; i < 4; i++) st.nextToken();
        for (int i = 0; i < _m; i++) {
            _samples[i] = st.nextToken();
            if (hasError) st.nextToken();
        }
        
        ad.setSamples(_samples);
        
        // now read chr data
        idx = 0;
        int k = 0;
        float val[][] = new float[_m][];
        float err[][] = new float[_m][];
		String[] pid = null;
		int[] pos = null;
        
		_n = 0;
		prevChr = -1;
        try {
        	while ((line = in.readLine()) != null) {
        		StringTokenizer st1 = new StringTokenizer (line, "\t");
        		String name = st1.nextToken();
        		st1.nextToken();
        		int chr = new Integer(st1.nextToken()).intValue();
        		int loc = new Integer(st1.nextToken()).intValue();
        		        	
        		// On a chr change the finished run (index idx-1) is flushed to ad before fresh
        		// arrays sized nprobes[idx] are allocated; idx > 0 skips the flush on the very
        		// first row.
        		if (chr != prevChr) {
        			if (idx > 0) {
        				ad.setProbes(idx-1, pid, pos, pos);
        				for (int i = 0; i < _m; i++) {
        					if (hasError) 
        						ad.setData(idx-1, i, val[i], err[i]);
        					else
        						ad.setData(idx-1, i, val[i]);
        				}
        				_n += dsn[idx-1];

        			}
					prevChr = chr;
					k = 0;
					pid = new String[nprobes[idx]];
					pos = new int[nprobes[idx]];
					for (int i = 0; i < _m; i++) {
						val[i] = new float[nprobes[idx]];
						if (hasError) 
							err[i] = new float[nprobes[idx]];
					}
					idx++;
        		} else k++;
					
        		// k is the row's offset within the current run: reset to 0 when a run starts and
        		// incremented for every later row of it.
        		pid[k] = name;
        		pos[k] = loc;
        		for (int i = 0; i < _m; i++) {
        			String vstr = st1.nextToken();
        			if (vstr.equals("NaN")) val[i][k] = Float.NaN;
        			else val[i][k] = new Float(vstr).floatValue();
        			if (hasError) {
        				String estr = st1.nextToken();
        				if (estr.equals("NaN")) err[i][k] = Float.NaN;
        				else err[i][k] = new Float(estr).floatValue();
        			}
        		}
        	}
  			// Flushes the last run, since no chr change follows it.
  			ad.setProbes(idx-1, pid, pos, pos);
			for (int i = 0; i < _m; i++) {
				if (hasError) 
					ad.setData(idx-1, i, val[i], err[i]);
				else
					ad.setData(idx-1, i, val[i]);
			}
			_n += dsn[idx-1];
        }
		catch (BadDesignException e) {}
		
		return ad;
	}
	
	/**
	 * Parses the header into _m and _samples, then appends one Probe per data row in file order;
	 * e.g. a 10-column header with hasError gives _m = (10-4)/2 = 3, with sample names in 1-based
	 * columns 5, 7 and 9.
	 */
	private void importData (String inFile, boolean hasError) throws IOException
	{
		BufferedReader in = new BufferedReader (new FileReader (inFile));
		String line =  in.readLine();
		if (line == null) throw new IOException ();
		
		StringTokenizer st = new StringTokenizer (line, "\t");
		_m = st.countTokens()-4;
		if (hasError) _m /= 2;
		
        // each Probe has M samples (numbers)
        _samples = new String[_m];
        for (int i = 0; i < 4; i++) st.nextToken();
        for (int i = 0; i < _m; i++) {
            _samples[i] = st.nextToken();
            if (hasError) st.nextToken();
        }
        
        // read by probe
        while ((line = in.readLine()) != null) {
        	st = new StringTokenizer (line, "\t");
        	Probe p = new Probe (_m, hasError);
    		p.id = st.nextToken();
    		p.name = st.nextToken();
    		p.chr = new Integer(st.nextToken()).intValue();
    		p.pos = new Integer(st.nextToken()).intValue();
    		for (int i = 0; i < _m; i++) {
    			String vstr = st.nextToken();
    			if (vstr.equals("NaN")) p.val[i] = Float.NaN;
    			else p.val[i] = new Float(vstr).floatValue();
    			if (hasError) {
    				String estr = st.nextToken();
    				if (estr.equals("NaN")) p.err[i] = Float.NaN;
    				else p.err[i] = new Float(estr).floatValue();
    			}
    		}
    		_probes.add (p);        	
        }
        
        _n = _probes.size();
	}
	
	/**
	 * Uses the chr of the last row as the number of chromosomes, which matches the largest chr
	 * only when rows are sorted by chr.
	 */
	private int getChrNum()
	{
		return _probes.get(_n-1).chr; 
	}
		
	private void initChr ()
	{
		_chrPos = 0;
		_nextChr = 1;
	}

	/**
	 * Fills chr with the run starting at _chrPos whose chr equals _nextChr, then peeks at the
	 * following row to pick the next chr; for chrs 1,1,2 the first call gives 0..1, the second
	 * gives 2..2 and sets _nextChr to -1, and the third returns false.
	 */
	private boolean getNextChr (Chromosome chr)
	{
		if (_nextChr == -1) return false;
		
		chr.num = _nextChr;
		chr.beg = _chrPos;
		while (_chrPos < _n && _probes.get(_chrPos).chr == _nextChr) 
			_chrPos++;
		
		if (_chrPos >= _n) 
			_nextChr = -1;
		else
			_nextChr = _probes.get(_chrPos).chr;
		
		chr.end = _chrPos - 1;
		return true;
    }
}
