/*
 * Process-wide registry of start/stop ranges shared through the lazily created getInstance object.
 * Parallel lists keep the start and stop of rectangle i at index i. getGenomicIntervals turns
 * these into text ranges labelled with the chromosome currently selected in the workspace.
 */
package com.telvizo.cgh.common;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.components.graphicComponents.PlotUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class GeneViewRectangleManager {
	private LinkedList<Double> startArrayList;
	private LinkedList<Double> stopArrayList;

    /**
     * Created lazily on the first getInstance call with no synchronisation, so threads racing on
     * that first call could each create an instance.
     */
    private static GeneViewRectangleManager geneViewRectangleManager = null;

	private  GeneViewRectangleManager() {
		startArrayList = new LinkedList<Double>();
		stopArrayList = new LinkedList<Double>();
	}

	/**
	 * Both lists are appended together to keep their indices paired.
	 */
	public void addRectangle(double start, double stop) {
		startArrayList.add(start);
		stopArrayList.add(stop);
	}

	public void removeAll() {
		startArrayList.clear();
		stopArrayList.clear();
	}

	public Double[] getAllStartPositions() {
		return startArrayList.toArray(new Double[0]);
	}

	public Double[] getAllStopPositions() {
		return stopArrayList.toArray(new Double[0]);
	}

    public List<String> getGenomicIntervals() {
        String chrName = PlotUtil.getChromosomeName(WorkSpace.getInstance().getSelectedChrIndex());
        List<String> result = new ArrayList<String>();
        // Returns an empty list when the chromosome name is null or the two lists differ in size.
        if(chrName != null && startArrayList != null && stopArrayList != null && startArrayList.size() == stopArrayList.size()){
            for(int i = 0; i < startArrayList.size(); i++) {
                // intValue truncates toward zero, so a chromosome named X with start 100.9 and
                // stop 200.2 gives "X:100-200".
                String interval = chrName + ":" +  startArrayList.get(i).intValue() + "-" + stopArrayList.get(i).intValue();
                result.add(interval);
            }
        }
        return result;
    }

    public static GeneViewRectangleManager getInstance(){
        if(geneViewRectangleManager == null){
            geneViewRectangleManager =  new GeneViewRectangleManager();
        }
        return geneViewRectangleManager;
    }
}
