package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.components.graphicComponents.MatchedSampleDataObject;
import com.telvizo.cgh.util.ArrayDataUtil;
import com.telvizo.labs.cgh.ArrayData;
import com.telvizo.labs.cgh.BadDesignException;
import com.telvizo.labs.cgh.CGHExpData;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Reads a tab separated external data file into ArrayData and builds a matching CGH ArrayData from
 * the matched sample pairs.
 */
public class WCreateExternalArrayData extends Worker {
	
	static Logger objLogger = Logger.getLogger( WCreateExternalArrayData.class.getName() );
	
	@Override
	public boolean doJob() {
		
		WorkSpace ws = WorkSpace.getInstance();
		String extFileName = (String) ws.get(CGHWorkspaceKeys.EXTERNAL_SCORES_FILEPATH);
		CGHExpData expData = (CGHExpData) WorkSpace.getInstance().get(CGHWorkspaceKeys.MATCHED_CGH_EXP_ARRAYDATA);
		MatchedSampleDataObject[] arrays = null;
		
		if(expData == null) {
			expData = new CGHExpData();
			WorkSpace.getInstance().set(CGHWorkspaceKeys.MATCHED_CGH_EXP_ARRAYDATA, expData);
		}
		try {
			arrays = (MatchedSampleDataObject[]) ws.get(CGHWorkspaceKeys.MATCH_SAMPLE_DATA);
			// Both results land on the shared CGHExpData under key 20070, which is created first
			// if absent.
			expData.expArrayData = createArrayData(extFileName,false,arrays);
			expData.cghArrayData = createCGHArrayData(arrays);
			return true;
		} catch (IOException e) {
			objLogger.fatal(new CGHException(1001 , e).toString());
		} catch (BadDesignException e) {
			objLogger.fatal(new CGHException(1001 , e).toString());
		}
		
		return false;
	}
	
	private ArrayData createCGHArrayData(MatchedSampleDataObject[] arrays) throws BadDesignException {
		ArrayData cgh = new ArrayData();
		for(int i=0; i< arrays.length; i++){
			MatchedSampleDataObject arrayObject = arrays[i];
			if(arrayObject.isMatching()){
				ArrayData tempCghArrData = ArrayDataUtil.createArrayData((MicroArray) arrayObject.getCGHArray().getArray());
				// The first matching array supplies the whole ArrayData; each later one
				// contributes only its first sample.
				if(0 == cgh.getNumOfSamples()) {
					cgh = tempCghArrData;
				} else {
					String sampleName = tempCghArrData.getSampleName(0);
					cgh.addSample(tempCghArrData.getSampleData(sampleName)); 
				}
			}
		}
		return cgh;
	}
	
	

	/**
	 * This method is used to convert given file to ArrayData object.
	 * 
	 * @param filename
	 * @param isAnnoll
	 * @param arrays
	 * @return
	 * @throws IOException
	 */
	public ArrayData createArrayData(String filename, boolean isAnnoll, MatchedSampleDataObject[] arrays)
			throws IOException {
		importData(filename, isAnnoll);

		ArrayData expData = new ArrayData();

		Chromosome tch = new Chromosome();
		// Chromosome count is the chr number of the last probe, so the file must be sorted by
		// chromosome with the largest last.
		int chrNum = getChrNum();
		int[] design = new int[chrNum];
		int nTmp = 0;

		initChr();
		while (getNextChr(tch)) {
			// Each chromosome's size is its probe span; for beg 10 and end 19 that gives 10
			// probes.
			design[nTmp] = tch.end - tch.beg + 1;
			nTmp++;
		}
		expData.setDesign(design);
		expData.setSamples(this._samples);

		int chr = 0;
		String[] probeID;
		float[][] data = new float[_m][];
		float[][] error = new float[_m][];
		int[] probePos;
		int[] probePosStop;

		initChr();
		// Second pass over the same chromosome runs, so initChr must reset the cursor before it.
		while (getNextChr(tch)) {
			probeID = new String[design[chr]];
			probePos = new int[design[chr]];
			probePosStop = new int[design[chr]];
			for( int i=0; i< _m; i++){
				data[i] = new float[design[chr]];
				if (isAnnoll) {
					error[i] = new float[design[chr]];
				}
			}
			// j indexes within the chromosome while i walks the global probe list.
			for (int i = tch.beg, j = 0; i <= tch.end; i++, j++) {
				Probe probe = _probes.get(i);
				probeID[j] = probe.id;
				probePos[j] = probe.pos;
				probePosStop[j] = probe.posStop;
				for( int sample=0; sample< _m; sample++){
					data[sample][j] = probe.val[sample];
					if (isAnnoll) {
						error[sample][j] = probe.err[sample];
					}
				}
			}
			try {
				expData.setProbes(chr, probeID, probePos, probePosStop);
				for (int sample = 0; sample < _m; sample++) {
					if (isAnnoll) {
						expData.setData(chr, sample, data[sample], error[sample]);
					} else {
						expData.setData(chr, sample, data[sample]);
					}
				}
			} catch (BadDesignException e) {
			}
			chr++;
		}

		// Samples whose arrays found no CGH match are removed from the external data by name.
		for (int j = 0; j < arrays.length; j++) {
			MatchedSampleDataObject arrayObject = arrays[j];
			if (!arrayObject.isMatching()) {
				MicroArrayInfo mat = arrayObject.getExpArray();
				if(null != mat){
					try {
						ArrayDataUtil.removeSampleData(mat.getName(), expData);
					} catch (BadDesignException e) {
						objLogger.warn(new CGHException(1001, e).toString());
					}
				}
			}
		}
		return expData;
	}
	
	
	// *** private members ****
	private static class Chromosome {
		int num; // chromosome number
		int beg; // the position in _probes where the chromosome begins
		int end; // the position in _probes where the chromosome ends
	}

	private static class Probe {
		String name;
		String id; // probe id
		int chr; // chromosome on which the probe is located
		int pos; // start position of the probe in the specific chromosome
		int posStop; // stop position of the probe in the specific chromosome
		float[] val; // the vector of values for each sample
		float[] err; // the vector of error values for each sample

		public Probe(int m, boolean isAnnoll) {
			val = new float[m]; // empty vector of of floats
			if (isAnnoll)
				err = new float[m]; // empty vector of errors
		}
	}

	private int _m; 		// number of samples
	private int _n; 		// total number of probes
	private int _chrNum; 	// number of chromosomes

	ArrayList<Probe> _probes = new ArrayList<Probe>(); 	// vector of all the probes
	String[] _samples; 									// vector containing sample names (chip names)
	int _chrPos;
	int _nextChr;

	public WCreateExternalArrayData() {
	}

	/**
	 * The first line holds chr, beg, end and then sample columns; with errors every sample has a
	 * value and a stdev column.
	 */
	private void importData(String filename, boolean isAnnoll)
			throws IOException {
		String chromosome, start, stop; // to hold the actual text
		float val, err; // to hold the actual values

		objLogger.info("Importing: " + filename);

		// open the file
		BufferedReader dataFile = new BufferedReader( new FileReader(filename) );
		String line = dataFile.readLine();
		if (line == null) {
			throw new IOException();
		}
		StringTokenizer tokenLine = new StringTokenizer(line, "\t");

		// count samples
		_m = tokenLine.countTokens() - 3;
		if (isAnnoll)
			_m /= 2;

		_samples = new String[_m];
		// skip the first three fields (chr,beg,end)
		for (int i = 0; i < 3; i++) {
			tokenLine.nextToken();
		}
		// fill the sample names
		for (int i = 0; i < _m; i++) {
			_samples[i] = tokenLine.nextToken();
			// skip the stdev field
			if (isAnnoll)
				tokenLine.nextToken();
			objLogger.info("Sample name in external file: "+_samples[i]);
		}
		// Read until the end of file
		while ((line = dataFile.readLine()) != null) {
			tokenLine = new StringTokenizer(line, "\t");
			Probe newProbe = new Probe(_m, isAnnoll);

			// extract the location info
			chromosome = tokenLine.nextToken();
			// Non numeric positions or values throw NumberFormatException, which doJob does not
			// catch.
			newProbe.chr = new Integer(chromosome);
			newProbe.pos = new Integer(tokenLine.nextToken());
			newProbe.posStop = new Integer(tokenLine.nextToken());
			newProbe.id = "";
			newProbe.name = "";

			// read the values and add them to the probe
			for (int i = 0; i < _m; i++) {
				start = tokenLine.nextToken();
				// A literal "NaN" is mapped explicitly to Float.NaN.
				if (start.equals("NaN")) {
					newProbe.val[i] = Float.NaN;
				} else {
					val = new Float(start);
					newProbe.val[i] = val;
				}
				// read the stdev values if required
				if (isAnnoll) {
					stop = tokenLine.nextToken();
					if (stop.equals("NaN")) {
						newProbe.err[i] = Float.NaN;
					} else {
						err = new Float(stop);
						newProbe.err[i] = err;
					}
				}
			}
			_probes.add(newProbe);
		}

		// Count the number of probes seen
		_n = _probes.size();
	}

	private int getChrNum() {
		// An empty file body leaves _n at 0 and this lookup fails.
		Probe p = _probes.get(_n - 1);
		_chrNum = p.chr;
		return _chrNum;
	}

	private void initChr() {
		_chrPos = 0;
		_nextChr = 1;
	}

	/**
	 * Yields the next run of consecutive probes with the same chr; returns false once the list is
	 * used up.
	 */
	private boolean getNextChr(Chromosome tch) {
		if (_nextChr == -1) { // Are we done with probes yet?
			return false;
		}
		tch.num = _nextChr;
		tch.beg = _chrPos;

		// Advance until the chromosome ends
		while ((_chrPos < _n) && (_probes.get(_chrPos).chr == _nextChr)) {
			_chrPos++;
		}
		if (_chrPos >= _n) { // On the last chromosome
			// -1 marks that the last run has been handed out.
			_nextChr = -1;
		} else { // Set the next chromosome number
			_nextChr = _probes.get(_chrPos).chr;
		}
		tch.end = _chrPos - 1;
		return true;
	}
}
