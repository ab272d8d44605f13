/*
 * Turns the aberration results for the experiment's selected CGH arrays into one numeric vector
 * per array, runs tree clustering on those vectors and stores the outcome in the shared workspace.
 * doJob reads the params and arrays from the WorkSpace singleton. It builds a map from chromosome
 * name to index for each design and, for weighted runs, a map of chromosome widths for each array.
 * It then hands these to one of four dataset builders, chosen by the calls/scores setting and the
 * weighted flag. Each builder walks the atomic intervals of every chromosome and turns each
 * segment crossed by an aberration into one column. Clusters can be exported as tab-separated text
 * through the inner writer classes, which read filter state from the workspace when they are
 * constructed.
 */
package com.telvizo.cgh.clustering;

import com.telvizo.cgh.algorithm.AberrationResults;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.worker.Worker;
import com.telvizo.cgh.clustering.tree.TreeClusterer;
import com.telvizo.cgh.clustering.tree.TreeParams;
import com.telvizo.cgh.common.MicroArrayNamesAndDesignIds;
import com.telvizo.cgh.dal.entity.Condition;
import com.telvizo.cgh.dal.entity.Filter;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.AtomicInterval;
import com.telvizo.cgh.util.AtomicIntervalsUtil;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.ReportHeader;
import com.telvizo.dna.result.Result;
import com.telvizo.labs.cgh.Interval;
import com.telvizo.math.GDataset;
import com.telvizo.math.GInstance;
import com.telvizo.math.GenericDataset;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * A Worker that reports failure by setting errorCode (and errorType for the too-few-arrays case)
 * and returning false; on success the result goes into the workspace rather than being returned.
 */
public class WClustering extends Worker {

    private static Logger objLogger = Logger.getLogger(WClustering.class.getName());

    /**
     * The shared workspace is the source of params, the experiment, designs and aberration
     * results, and it receives the clustering result.
     */
    private WorkSpace ws = WorkSpace.getInstance();

    /**
     * Instance-level map; the width builders below declare locals with the same name and fill
     * those instead.
     */
    HashMap<String, Double> chrWidths = new HashMap<String, Double>();

    public boolean doJob() {
        objLogger.debug(CGHUtil.getDebugMsg(1130, "doProcess("));

        // Anything other than a TreeParams, including null, falls back to a default TreeParams.
        IClusParam tmpParams = (IClusParam)ws.get(CGHWorkspaceKeys.CLUSTERING_PARAMS);
        TreeParams params = new TreeParams();
        if (tmpParams instanceof TreeParams)
            params = (TreeParams)tmpParams;

        boolean isWeighted = params.isWeighted;

        MicroArrayInfo[] info = ws.getExperiments().getSelectedExperiment().getSelectedCGHArrays();
        objLogger.debug("selectedCGHArrays.length=" + (info == null ? 0 : info.length));
        // A null or empty selection is reported with one code and one or two arrays with another,
        // so clustering only runs with at least three arrays.
        if (info == null || info.length < 1) {
            errorCode = 21057;
            return false;
        }
        if (info.length < 3){
        	errorCode = 30930;
        	errorType = 2;
            return false;
        }

        /** Get ChrName and ChrInds arrays off all the chromosome names from
         * all the designs
         ***/
        LinkedHashSet<String> al = new LinkedHashSet<String>(24);
        // The LinkedHashSet drops duplicates and keeps first-seen order. For example, designs
        // listing chr1,chr2 and chr2,chrX give chr1,chr2,chrX, and this order fixes the column
        // order of every dataset built below.
        String[] desIds = ws.getSelectedExperiment().getDesignIds();
        for (int i = 0; i < desIds.length; i++) {

            // A design that fails to load only prints a stack trace and is skipped, so its
            // chromosome names are absent from the union.
            try {
                String[] tmpStr = ws.getDesigns().getDesignById(desIds[i]).getChrNames();
                for (int j = 0; j < tmpStr.length; j++) {
                    al.add(tmpStr[j]);
                }
            } catch (CGHException e) {
                e.printStackTrace();
            } catch (IncompleteImportException e) {
                e.printStackTrace();
            }
        }
        String[] chrNames = al.toArray(new String[0]);

        // now create as many ChrInds arrays as needed
        HashMap<String, HashMap<String, Integer>> chrInds = new HashMap<String, HashMap<String, Integer>>();
        // desByArray holds each selected array's design id at the same index as info; it is read
        // later by index alongside a second fetch of the selected arrays.
        String[] desByArray = new String[info.length];
        for (int i = 0; i < info.length; i++) {
            info[i].getArray().getId();
            String desId = info[i].getArray().getDesign().getId();
            desByArray[i] = desId;

            // The index map is built once per design and reused by every array sharing that
            // design.
            if (chrInds.get(desId) == null) {
                try {
                    String[] chrNames2 = info[i].getArray().getDesign().getChrNames();
                    HashMap<String, Integer> hsh = new HashMap<String, Integer>();
                    // For each name in the union, record its position in this design's own list,
                    // matched ignoring case, or -1 when the design lacks it. For example, union
                    // chr1,chr2,chrX against a design listing chrX,chr1 gives chr1→1, chr2→-1,
                    // chrX→0.
                    for (int k = 0; k < chrNames.length; k++) {
                        int chrInd = -1;
                        for (int m = 0; m < chrNames2.length; m++) {
                            if (chrNames[k].equalsIgnoreCase(chrNames2[m])) {
                                chrInd = m;
                                break;
                            }
                        }
                        hsh.put(chrNames[k], chrInd);
                    }
                    chrInds.put(desId, hsh);
                }

                catch (CGHException e) {
                    e.printStackTrace();
                } catch (IncompleteImportException e) {
                    e.printStackTrace();
                }
            }
        }

        GenericDataset ds = null;

        // chromosome width maps per array, used for weighted clustering
        HashMap<String, HashMap<String, Double>> chrWidthnew = new HashMap<String, HashMap<String,Double>>();

        /**
         *  get tuples of MicroArrayNames and DesignIds
         ***/
        MicroArrayInfo[] cghArrays = ws.getExperiments().getSelectedExperiment().getSelectedCGHArrays();
        // Each tuple is built from the array's display name and its array id.
        MicroArrayNamesAndDesignIds[] macNamesandDesIds = new MicroArrayNamesAndDesignIds[cghArrays.length];
        for (int i = 0; i < cghArrays.length; i++) {
            macNamesandDesIds[i] = new MicroArrayNamesAndDesignIds(cghArrays[i].getName(), cghArrays[i].getArray()
                    .getId());
        }

        /**
         * now get the mappings for the MicroArrays involved in this experiment
         ***/
        String[] selectedArrays = new String[macNamesandDesIds.length];
        // selectedArrays holds array ids in selection order; desByArray is read by the same index.
        for (int i = 0; i < macNamesandDesIds.length; i++) {
            selectedArrays[i] = macNamesandDesIds[i].getmArrayId();
            String designId = desByArray[i];
            // Width maps are built only for weighted runs and are keyed by array id; an exception
            // leaves that array without an entry.
            if(isWeighted){
            try {
				chrWidthnew.put(selectedArrays[i], MakeChrWidthMap(designId));
			} catch (Exception e) {}
            }
        }
        
        // now get the arrayNames trnsaltions for the tuples of mAnames and mAids
        String[] mANames = new String[macNamesandDesIds.length];
        for (int i = 0; i < macNamesandDesIds.length; i++)
            mANames[i] = macNamesandDesIds[i].getMArrayExpName();
        // expNames maps array id to display name and supplies the instance labels in the dataset.
        HashMap<String, String> expNames = new HashMap<String, String>();
        for (int i = 0; i < macNamesandDesIds.length; i++)
            expNames.put(selectedArrays[i], mANames[i]);

        // useCalls wins when both flags are set; with neither set, the data type already held by
        // params is kept.
        if (params.useCalls)
            params.setClusDataType(TreeParams.AberrationClusteringType.CALLS);
        else if (params.useScores) {
            params.setClusDataType(TreeParams.AberrationClusteringType.Scores);
        }

        AberrationResults results = (AberrationResults)ws.get(CGHWorkspaceKeys.ABERRATION_RESULTS);

        Result[] res = results.getResultForSelectedArrays();

        // Intervals are requested while selectedArrays is still in selection order, because every
        // dataset builder sorts that same array in place afterwards.
        Interval[][][] new_aberrantIntervals = results.getNestedAberrantIntervalsForArrays(selectedArrays);

        // Four builders cover calls or scores, each weighted or not, and the default branch uses
        // unweighted calls. Every builder adds instances in ascending array-id order.
        switch (params.getClusDataType()) {
        case CALLS:
            ds = new GDataset<Float>(new Float(0));
            if(isWeighted)
            	ds = MakeCalledDatasetWt(selectedArrays, res, chrNames, chrInds, new_aberrantIntervals, expNames,chrWidthnew);
            else
            	ds = MakeCalledDataset(res, chrNames, chrInds, new_aberrantIntervals, selectedArrays, expNames);
            break;
        case Scores:
            ds = new GDataset<Float>(new Float(0));
            if(isWeighted)
            	ds = MakeScoredDatasetWt(res, chrNames, chrInds, new_aberrantIntervals, selectedArrays,  expNames,chrWidthnew);
            else
            	ds = MakeScoredDataset(res, chrNames, chrInds, new_aberrantIntervals, selectedArrays, expNames);
            break;
        default:
            ds = MakeCalledDataset(res, chrNames, chrInds, new_aberrantIntervals, selectedArrays, expNames);
            break;
        }

        // The clusterer receives the display names in selection order.
        IClusterer cl = new TreeClusterer(mANames);

        // Any CGHException from clustering ends the job with error 31111, and nothing is stored in
        // the workspace.
        try {
			cl.executeClustering(ds, params);
		} catch (CGHException e) {
			errorCode = 31111;
			return false;
		}

        // The stored result bundles the params, the current experimental condition and the
        // clusterer after executeClustering has run.
        ws.set(CGHWorkspaceKeys.CLUSTERING_RESULTS, new ClusteringResult(params, ws.getExperimentalCondition(), cl));

        return true;
    }
    

	
	 /**
	  * Builds a map from chromosome name to width using only the first design of the selected
	  * arrays. Width is the build's max minus min coordinate; e.g. min 0 and max 249,000,000 give
	  * 249,000,000. An empty design list makes designIds[0] throw ArrayIndexOutOfBoundsException.
	  */
	 public HashMap<String, Double> MakeChrWidthMap() throws CGHException, IncompleteImportException{
	    	HashMap<String, Double> chrWidths = new HashMap<String, Double>();
	    	String []designIds = ws.getExperiments().getSelectedExperiment().getDesignsForSelectedArrays();
	    	
	    	/** Assumption is that just the first design can be used to provide the information
	    	 ****/
	    	String []chrNames = ws.getDesigns().getDesignById(designIds[0]).getChrNames();
	    	for (int k = 0; k < chrNames.length; k++){
	    		// width depends on build
	    		GenomeBuild gb = GenomeBuild.getGenomeBuild(ws.getBuidName(), chrNames[k]);
	    		double min = gb.getMinChr();
	    		Double diff = gb.getMaxChr() - min;
	    		chrWidths.put(chrNames[k], diff);
	    		
	    	}
	    	
	    	return chrWidths;

		}
	    /**
	     * Same width calculation for one named design; doJob calls it for each array so the
	     * weighted builders can look up a width by array id and then by chromosome name.
	     */
	    public HashMap<String, Double> MakeChrWidthMap(String desId)
        throws CGHException, IncompleteImportException{
	    	HashMap<String, Double> chrWidths = new HashMap<String, Double>();
	    	
	    	String []chrNames = ws.getDesigns().getDesignById(desId).getChrNames();
	    	for (int k = 0; k < chrNames.length; k++){
	    		// width depends on build
	    		GenomeBuild gb = GenomeBuild.getGenomeBuild(ws.getBuidName(), chrNames[k]);
	    		double min = gb.getMinChr();
	    		Double diff = gb.getMaxChr() - min;
	    		chrWidths.put(chrNames[k], diff);
	    	}
	    	
	    	return chrWidths;

		}

    // write out any clusters
    public void export(GenericDataset[] gdss, String filename) throws IOException {
        // Writes the settings header, then one tab-separated row per instance of every dataset: a
        // running row number shared across clusters, the label Cluster plus the dataset index, and
        // the instance id. Two clusters of sizes 2 and 1 give rows 0 Cluster0, 1 Cluster0, 2
        // Cluster1.
        CustomBufferedWriter out = null;

        // open the file for output
        out = new XLSBufferedWriter(filename);

        // write out the setting data
        HashMap<String, String> settings = ReportHeader.getHeaderMap(false);
        out.writeSetting(settings);

        // j starts at -1 and is pre-incremented, so the first row number is 0.
        int j = -1;
        for (int k=0; k < gdss.length; k++){
        	GenericDataset gds = gdss[k];
        	String name = "Cluster" + k;
        	for (int i = 0; i < gds.size(); i++)
        		out.writeAberration(new String[]{String.format("%d",++j), name.toString(), gds.instance(i).getId()});
        }

        // Closing flushes the buffered text; rows are not guaranteed to reach the file before
        // this.
        out.close();

    }
    /**
     * Weighted calls: for each segment crossed by any aberration, an array with a '+' key gets the
     * segment length as a percentage of its chromosome width, an array with a '-' key gets the
     * negative of that, and any other array gets 0. For example, a 5,000,000 segment on a
     * chromosome of width 250,000,000 gives 2.0 or -2.0. Every array reached needs a width entry
     * for that chromosome.
     */
    private GenericDataset MakeCalledDatasetWt(String[] selectedArrays, Result[] res,
            String[] chrNames, HashMap<String, HashMap<String, Integer>> chrInds,
            Interval[][][] new_aberrantIntervals, HashMap<String, String> expNames, HashMap<String, HashMap<String, Double>> chrWidths) {

        int i;
        GenericDataset ds = new GDataset<Float>(new Float(0));

        // Sorting in place also reorders the caller's array, and mArrays is a fixed-size list view
        // over it, so both see the sorted order.
        Arrays.sort(selectedArrays);
        List<String> mArrays = Arrays.asList(selectedArrays);
        HashMap<String, ArrayList<Float>> subdata = new HashMap<String, ArrayList<Float>>();

        // Each array starts with an empty column list. Every recorded segment appends exactly one
        // value per array, so all vectors end up the same length.
        for (String mArray: mArrays) {
            if (!(subdata.containsKey(mArray)))
                subdata.put(mArray, new ArrayList<Float>());
        }

        for (i = 0; i < chrNames.length; i++) {

            String chr = chrNames[i];

            // The walk treats these as consecutive breakpoints on one chromosome; each holds the
            // keys ('+' or '-' plus an array id) of aberrations starting and stopping there, along
            // with their scores.
            ArrayList<AtomicInterval> al = AtomicIntervalsUtil.getAtomicIntervals(res, chr, chrInds, new_aberrantIntervals);

            AtomicInterval aiLeft = null;
            AtomicInterval aiRight = null;
            AtomicInterval ai = null;
            int index = 0;
            int locLeft = -1;
            int locRight = 0;

            // initialize the interval walking process

            while (index < al.size()) {
                // Each pass finds a left point where something starts, then the next point where
                // anything starts or stops, and records the segment between the two.
                ai = al.get(index++);

                // throw away first atomic intervals to find
                // one that starts a aberrant interval
                // [left pt of interval spans no lines]
                while ((ai.getStarted().size() == 0) && (index < al.size()))
                    ai = al.get(index++);
                // Running out while looking for a left point ends this chromosome; a left point
                // that is the last element is also dropped, because no right point can follow it.
                if (index >= al.size())
                    break; // were there no significant intervals ?
                aiLeft = ai;

                // now move index ahead to find one that ends that interval
                // [right pt. of interval spans no lines]
                aiRight = al.get(index++);
                // Points where nothing starts or stops are skipped; if the list runs out, the last
                // element becomes the right point.
                while (((aiRight.getStarted().size() == 0) && (aiRight.getStopped().size() == 0))
                        && (index < al.size()))
                    aiRight = al.get(index++);

                // back up the array to use last one that successfully terminated
                // an interval
                index--;

                // pickup positions for left and right indexes
                locLeft = aiLeft.getPosition();
                // Segment length is locRight minus locLeft, and the stepped-back index makes this
                // right point the next pass's first left candidate.
                locRight = aiRight.getPosition();

                // handle it if their is naught between these end points
                HashSet<String> started = aiLeft.getStarted();
                // Keys that start at the left point but do not stop there are copied, with their
                // score, into the right point's started set so they carry into the next segment.
                // For example, +A from 100 to 300 with a breakpoint at 200 is counted for both
                // 100–200 and 200–300.
                Iterator<String> iter = started.iterator();
                while (iter.hasNext()) {
                    String key = iter.next();
                    if (!aiLeft.getStopped().contains(key)) {
                        aiRight.getStarted().add(key);
                        aiRight.getScores().put(key, aiLeft.getScores().get(key));
                    }
                }

                // resolve which intervals "cross the line"
                Collection<String> c = aiLeft.getStarted();
                // a0s holds the keys crossing this segment: those started at the left point minus
                // those stopped there.
                ArrayList<String> a0s = new ArrayList<String>();
                a0s.addAll(c);
                a0s.removeAll(aiLeft.getStopped());

                // no arrays involved in this sequence
                if (a0s == null || a0s.size() == 0)
                    continue;

                // '+' is tested before '-', so an array holding both keys is recorded as positive.
                for (String mArray: mArrays) {
                    if (a0s.contains("+" + mArray)) {
                        ArrayList<Float> array = subdata.get(mArray);
                        array.add((float) ((locRight - locLeft)
                                / chrWidths.get(mArray).get(chrNames[i]).doubleValue() * 100.0));
                        subdata.put(mArray, array);
                    }
                    else if (a0s.contains("-" + mArray)) {
                        ArrayList<Float> array = subdata.get(mArray);
                        array.add(-1.f * (float) ((locRight - locLeft)
                                / chrWidths.get(mArray).get(chrNames[i]).doubleValue() * 100.0));
                        subdata.put(mArray, array);
                    }
                    else {
                        ArrayList<Float> array = subdata.get(mArray);
                        array.add(0.f);
                        subdata.put(mArray, array);
                    }
                }
            }
        }
        // Instances are added in sorted array-id order, each labelled with the array's display
        // name.
        for (String mArray: selectedArrays) {
        	Float[] tmpFloats = subdata.get(mArray).toArray(new Float[0]);
        	String tmpArrayName = expNames.get(mArray);
        	
        	GInstance si = new GInstance(tmpFloats, tmpArrayName);
        	
        	ds.add(si);
        }

        return ds;
    }
    /**
     * Same walk as the weighted version, but records plain calls: 1 for a '+' key, -1 for a '-'
     * key and 0 otherwise, one value per crossed segment per array.
     */
    private GenericDataset MakeCalledDataset(Result[] res,
            String[] chrNames, HashMap<String, HashMap<String, Integer>> chrInds, Interval[][][] new_aberrantIntervals,
            String[] selectedArrays, HashMap<String, String> expNames) {

        int i;
        GenericDataset ds = new GDataset<Float>(new Float(0));

        Arrays.sort(selectedArrays);
        List<String> mArrays = Arrays.asList(selectedArrays);
        HashMap<String, ArrayList<Float>> subdata = new HashMap<String, ArrayList<Float>>();

        for (String mArray: mArrays) {
            if (!(subdata.containsKey(mArray)))
                subdata.put(mArray, new ArrayList<Float>());
        }

        // Columns follow the chrNames order, then segment order within each chromosome.
        for (i = 0; i < chrNames.length; i++) {

            String chr = chrNames[i];

            ArrayList<AtomicInterval> al = AtomicIntervalsUtil.getAtomicIntervals(res, chr, chrInds, new_aberrantIntervals);

            AtomicInterval aiLeft = null;
            AtomicInterval aiRight = null;
            AtomicInterval ai = null;
            int index = 0;
            int locLeft = -1;
            int locRight = 0;

            // initialize the interval walking process

            while (index < al.size()) {
                ai = al.get(index++);

                // throw away first atomic intervals to find
                // one that starts a aberrant interval
                // [left pt of interval spans no lines]
                while ((ai.getStarted().size() == 0) && (index < al.size()))
                    ai = al.get(index++);
                if (index >= al.size())
                    break; // were there no significant intervals ?
                aiLeft = ai;

                // now move index ahead to find one that ends that interval
                // [right pt. of interval spans no lines]
                aiRight = al.get(index++);
                while (((aiRight.getStarted().size() == 0) && (aiRight.getStopped().size() == 0))
                        && (index < al.size()))
                    aiRight = al.get(index++);

                // back up the array to use last one that successfully terminated
                // an interval
                index--;

                // pickup positions for left and right indexes
                locLeft = aiLeft.getPosition();
                locRight = aiRight.getPosition();

                // handle it if their is naught between these end points
                HashSet<String> started = aiLeft.getStarted();
                Iterator<String> iter = started.iterator();
                while (iter.hasNext()) {
                    String key = iter.next();
                    if (!aiLeft.getStopped().contains(key)) {
                        aiRight.getStarted().add(key);
                        aiRight.getScores().put(key, aiLeft.getScores().get(key));
                    }
                }

                // resolve which intervals "cross the line"
                Collection<String> c = aiLeft.getStarted();
                ArrayList<String> a0s = new ArrayList<String>();
                a0s.addAll(c);
                a0s.removeAll(aiLeft.getStopped());

                // no arrays involved in this sequence
                if (a0s == null || a0s.size() == 0)
                    continue;

                for (String mArray: mArrays) {
                    if (a0s.contains("+" + mArray)) {
                        ArrayList<Float> array = subdata.get(mArray);
                        array.add(1.f);
                        subdata.put(mArray, array);
                    }
                    else if (a0s.contains("-" + mArray)) {
                        ArrayList<Float> array = subdata.get(mArray);
                        array.add(-1.f);
                        subdata.put(mArray, array);
                    }
                    else {
                        ArrayList<Float> array = subdata.get(mArray);
                        array.add(0.f);
                        subdata.put(mArray, array);
                    }
                }
            }
        }
        // Instance order and labels follow the sorted ids, as in the weighted builder.
        for (String mArray: selectedArrays) {
        	Float[] tmpFloats = subdata.get(mArray).toArray(new Float[0]);
        	String tmpArrayName = expNames.get(mArray);
        	
        	GInstance si = new GInstance(tmpFloats, tmpArrayName);
        	
        	ds.add(si);
        }

        return ds;
    }
    /**
     * Maps a zero-based index to a chromosome label: 0 to chr1, 1 through 21 to chr2 through chr22
     * (e.g. 5 gives chr6), 22 to chrX and 23 to chrY; values above 23 return null.
     */
    private String getChrName(int i){
    	String s = null;
    	if (i ==0)
    		return "chr1";
    	else if (i < 22)
    		return "chr" + (i + 1);
    	else if (i ==22)
    		return "chrX";
    	else if (i == 23)
    		return "chrY";
    	return s;
    }
    /**
     * Same walk, but each crossing array gets the score stored for its '+' or '-' key at the left
     * point, and 0 when it does not cross; no length weighting is applied.
     */
    private GenericDataset MakeScoredDataset(Result[] res, String []chrNames,
    		HashMap<String, HashMap<String, Integer>> chrInds, Interval[][][]new_aberrantIntervals,
    		String[] selectedArrays, HashMap<String, String> expNames)
    {
    	int i;
    	GenericDataset ds = new GDataset<Float>(new Float(0));
    	
    	Arrays.sort(selectedArrays);
    	List<String> mArrays = Arrays.asList(selectedArrays);
    	HashMap<String, ArrayList<Float>> subdata = new HashMap<String, ArrayList<Float>>();

    	for (String mArray: mArrays){
    		if (!(subdata.containsKey(mArray)))
    			subdata.put(mArray, new ArrayList<Float>());
    	}
    	
    	for (i = 0; i< chrNames.length; i++){
    		
    		String chr = chrNames[i];
    		
    		ArrayList<AtomicInterval> al = AtomicIntervalsUtil.getAtomicIntervals(res, chr, chrInds, new_aberrantIntervals);
    				
    		AtomicInterval aiLeft = null;
    		AtomicInterval aiRight = null;
    		AtomicInterval ai = null;
    		int index = 0;
    		int locLeft = -1;
    		int locRight = 0;
    		
    		while (index < al.size()){
    			ai = al.get(index++);
    			
    			while ( (ai.getStarted().size() == 0) && (index < al.size()))
    				ai = al.get(index++);
    			if (index >= al.size())
    				break;
    			aiLeft = ai;
    			
    			aiRight = al.get(index++);
    			while (((aiRight.getStarted().size() == 0) && (aiRight.getStopped().size() == 0) ) && (index < al.size()))
    				aiRight = al.get(index++);
    			
    			index--;
    			
    			locLeft = aiLeft.getPosition();
    			locRight = aiRight.getPosition();
    			
    			HashSet<String> started = aiLeft.getStarted();
	    		// scores is the left point's own map, so the removals below change that interval's
	    		// stored scores.
	    		HashMap<String, Float> scores = aiLeft.getScores();
    			Iterator<String>iter = started.iterator();
    			while (iter.hasNext()){
    				String key = iter.next();
    				if (! aiLeft.getStopped().contains(key) ){
    					aiRight.getStarted().add(key);
    					aiRight.getScores().put(key,  aiLeft.getScores().get(key));
    				}
    			}
    			
    			Collection<String>c = aiLeft.getStarted();
    			ArrayList<String>a0s = new ArrayList<String>();
    			a0s.addAll(c);
    			a0s.removeAll(aiLeft.getStopped());
    			
    			// Scores of keys that stop at the left point are removed; the lookups below only
    			// use keys from a0s, which already excludes those keys.
    			Iterator<String>itS = started.iterator();

    			while (itS.hasNext()){
    				String tmpMArray = itS.next();
    				if(aiLeft.getStopped().contains(tmpMArray))
    					scores.remove(tmpMArray);
    			}
    			
    			if ( a0s == null || a0s.size() == 0)
    				continue;
    			
    			for (String mArray : mArrays){
    				if (a0s.contains("+"+mArray)){
    					ArrayList<Float> array = subdata.get(mArray);
    					// Because the carry-forward step copies this score to the right point, an
    					// aberration spanning several segments contributes the same score to each
    					// of them.
    					array.add(scores.get("+" + mArray));
    					subdata.put(mArray, array);
    				}    				
    				else if (a0s.contains("-"+mArray)){
    					ArrayList<Float> array = subdata.get(mArray);
    					array.add(scores.get("-" + mArray));
    					subdata.put(mArray, array);
    				}
    				else{
    					ArrayList<Float> array = subdata.get(mArray);
    					array.add(0.f);
    					subdata.put(mArray, array);
    				}
    			}
    		}
    	}
    	
    	
    	// One instance per array in sorted id order, labelled via expNames.
    	for (String mArray: selectedArrays) {
        	Float[] tmpFloats = subdata.get(mArray).toArray(new Float[0]);
        	String tmpArrayName = expNames.get(mArray);
        	
        	GInstance si = new GInstance(tmpFloats, tmpArrayName);
        	
        	ds.add(si);
        }

    	return ds;
    }
    /**
     * Combines both weightings: the percentage of chromosome width times the key's score, negated
     * for '-' keys. For example, 2.0 percent with a score of 0.5 gives 1.0, or -1.0 for a '-' key.
     */
    private GenericDataset MakeScoredDatasetWt(Result[] res, String []chrNames,
    		HashMap<String, HashMap<String, Integer>> chrInds, Interval[][][]new_aberrantIntervals,
    		String[] selectedArrays, HashMap<String, String> expNames, HashMap<String, HashMap<String, Double>> chrWidths)
    {
    	int i;
    	GenericDataset ds = new GDataset<Float>(new Float(0));
    	
    	Arrays.sort(selectedArrays);
    	List<String> mArrays = Arrays.asList(selectedArrays);
    	HashMap<String, ArrayList<Float>> subdata = new HashMap<String, ArrayList<Float>>();

    	for (String mArray: mArrays){
    		if (!(subdata.containsKey(mArray)))
    			subdata.put(mArray, new ArrayList<Float>());
    	}
    	
    	for (i = 0; i< chrNames.length; i++){
    		
    		String chr = chrNames[i];
    		
    		ArrayList<AtomicInterval> al = AtomicIntervalsUtil.getAtomicIntervals(res, chr, chrInds, new_aberrantIntervals);
    				
    		AtomicInterval aiLeft = null;
    		AtomicInterval aiRight = null;
    		AtomicInterval ai = null;
    		int index = 0;
    		int locLeft = -1;
    		int locRight = 0;
    		
    		while (index < al.size()){
    			ai = al.get(index++);
    			
    			while ( (ai.getStarted().size() == 0) && (index < al.size()))
    				ai = al.get(index++);
    			if (index >= al.size())
    				break;
    			aiLeft = ai;
    			
    			aiRight = al.get(index++);
    			while (((aiRight.getStarted().size() == 0) && (aiRight.getStopped().size() == 0) ) && (index < al.size()))
    				aiRight = al.get(index++);
    			
    			index--;
    			
    			locLeft = aiLeft.getPosition();
    			locRight = aiRight.getPosition();
    			
    			HashSet<String> started = aiLeft.getStarted();
	    		HashMap<String, Float> scores = aiLeft.getScores();
    			Iterator<String>iter = started.iterator();
    			while (iter.hasNext()){
    				String key = iter.next();
    				if (! aiLeft.getStopped().contains(key) ){
    					aiRight.getStarted().add(key);
    					aiRight.getScores().put(key,  aiLeft.getScores().get(key));
    				}
    			}
    			
    			Collection<String>c = aiLeft.getStarted();
    			ArrayList<String>a0s = new ArrayList<String>();
    			a0s.addAll(c);
    			a0s.removeAll(aiLeft.getStopped());
    			
    			Iterator<String>itS = started.iterator();

    			while (itS.hasNext()){
    				String tmpMArray = itS.next();
    				if(aiLeft.getStopped().contains(tmpMArray))
    					scores.remove(tmpMArray);
    			}
    			
    			if ( a0s == null || a0s.size() == 0)
    				continue;
    			
    			// score weighted by the interval's share (in percent) of the chromosome width
    			for (String mArray : mArrays){
    				if (a0s.contains("+"+mArray)){
    					ArrayList<Float> array = subdata.get(mArray);
    					array.add((float) ((locRight - locLeft)
    							/ chrWidths.get(mArray).get(chrNames[i]).doubleValue() * 100.0)
    							* scores.get("+" + mArray).floatValue());
    					subdata.put(mArray, array);
    				}    				
    				else if (a0s.contains("-"+mArray)){
    					ArrayList<Float> array = subdata.get(mArray);
    					array.add(-1.f
    							* (float) ((locRight - locLeft) / chrWidths.get(mArray).get(chrNames[i]).doubleValue() * 100.0)
    							* scores.get("-" + mArray).floatValue());
    					subdata.put(mArray, array);
    				}
    				else{
    					ArrayList<Float> array = subdata.get(mArray);
    					array.add(0.f);
    					subdata.put(mArray, array);
    				}
    			}
    		}
    	}
    	
    	
    	// Instances are built in the same sorted order as in the other builders.
    	for (String mArray: selectedArrays) {
        	Float[] tmpFloats = subdata.get(mArray).toArray(new Float[0]);
        	String tmpArrayName = expNames.get(mArray);
        	
        	GInstance si = new GInstance(tmpFloats, tmpArrayName);
        	
        	ds.add(si);
        }

    	return ds;
    }

    /**
     * Tab-separated text writer used by export; writeParameter and writeTitle write nothing.
     */
    class XLSBufferedWriter extends CustomBufferedWriter {
		public XLSBufferedWriter(String filename) throws IOException {
			super(filename);
		}

		/**
		 * Joins the entries with tabs and ends the line with a newline, e.g. {0, Cluster0, s1}
		 * becomes 0, tab, Cluster0, tab, s1, newline. At least one entry is needed because the
		 * last element is read directly.
		 */
		void writeAberration(String[] entry)
		throws IOException {
			String entryLine = "";
			for (int i = 0; i < entry.length-1; i++) {
				entryLine += entry[i] + TAB;
			}
			entryLine += entry[entry.length - 1] + NEW_LINE_CHAR;
			write(entryLine);

		}

		/**
		 * Writes only the first argument on its own line; the design name is ignored.
		 */
		void writeArrayName(String luResults, String DesignName) throws IOException {
			write(luResults+NEW_LINE_CHAR);

		}

		/**
		 * Formats a header row exactly like an aberration row.
		 */
		void writeHeader(String[] entry) throws IOException {
			String entryLine = "";
			for (int i = 0; i < entry.length-1; i++) {
				entryLine += entry[i] + TAB;
			}
			entryLine += entry[entry.length - 1] + NEW_LINE_CHAR;
			write(entryLine);
		}

		void writeParameter(HashMap<String, String> setting)
		throws IOException {
		}

		/**
		 * One "key: value" line per setting, in the HashMap's iteration order, which need not
		 * match insertion order.
		 */
		void writeSetting(HashMap<String, String> setting)
		throws IOException {
			Iterator<String> sItr = setting.keySet().iterator();
			while (sItr.hasNext()) {
				String key = sItr.next();
				write(key + ": " + setting.get(key) + NEW_LINE_CHAR);
			}
		}

		void writeTitle(String title) throws IOException {
		}

		}
    /**
     * Base for the report writers: it owns a BufferedWriter over the target and captures filter
     * state from the workspace at construction. It is an inner class, so each instance belongs to
     * an enclosing WClustering instance.
     */
    abstract class CustomBufferedWriter {
		public static final String NEW_LINE_CHAR = "\n";
		public static final String TAB = "\t";
		protected BufferedWriter out;
		/**
		 * Held for callers through isAnyAbr and setAnyAbr; the writers here do not read it.
		 */
		protected boolean isAnyAbr;

		// true if an aberration filter was applied
		protected boolean isAbrFilter = AberrationResults.isAberrationFilterApplied;
		/**
		 * Set only by the constructor, when the applied filter has a nonzero percentPenetrance
		 * condition.
		 */
		protected boolean isPenetranceFilter = false;

		/**
		 * Closing the BufferedWriter flushes pending text and closes the underlying writer.
		 */
		public void close() throws IOException {
			out.close();
		}

		public void write(String string) throws IOException {
			out.write(string);
		}

		/**
		 * Wraps the given writer and derives isPenetranceFilter from the workspace. It needs a
		 * non-blank applied filter id, a filter found for it, a percentPenetrance condition and an
		 * integer value other than 0; e.g. "25" sets the flag, while "0" or "abc" leave it false.
		 */
		public CustomBufferedWriter(Writer writer){
			out = new BufferedWriter(writer);
			
			String filterID = (String)WorkSpace.getInstance().get(CGHWorkspaceKeys.APPLIED_ABERRATION_LEVEL_FILTER_ID);		

			if (filterID != null && filterID.trim().length() > 0) {
				Filter filter = WorkSpace.getInstance().getFilters().getFilterById(filterID);
				if (filter != null) {
					Condition condition = 
					     filter.getConditions().getConditionByOperandName("percentPenetrance");
					if (condition != null) {	
					     try {
					         if (Integer.parseInt(condition.getValue()) != 0) {
							 isPenetranceFilter = true;
					         }		
					     }
					     catch (NumberFormatException e) {
					         // malformed value: treated as no penetrance filter
					     }
				    }
				}
	        }	
		}

		/**
		 * Opens the named file with a FileWriter, which replaces any existing content, then runs
		 * the same filter checks.
		 */
		public CustomBufferedWriter(String filename) throws IOException {
			this(new FileWriter(filename));
		}

		/**
		 * Subclasses choose the layout of each record kind; XLSBufferedWriter writes rows as
		 * tab-separated lines.
		 */
		abstract void writeArrayName(String luParams, String DesignName) throws IOException;

		abstract void writeAberration(String[] entry) throws IOException;

		abstract void writeParameter(HashMap<String, String> parameters)
				throws IOException;

		abstract void writeSetting(HashMap<String, String> setting) throws IOException;

		abstract void writeHeader(String[] entry)  throws IOException;

		abstract void writeTitle(String title) throws IOException;

		/**
		 * @return the isAnyAbr
		 */
		public boolean isAnyAbr() {
			return isAnyAbr;
		}
		/**
		 * @param isAnyAbr the isAnyAbr to set
		 */
		public void setAnyAbr(boolean isAnyAbr) {
			this.isAnyAbr = isAnyAbr;
		}
	}
}
