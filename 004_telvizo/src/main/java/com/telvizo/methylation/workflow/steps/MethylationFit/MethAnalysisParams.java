/*
 * Holds the settings of the methylation fit, with defaults set in the field initialisers and
 * replaceable through setters. readParams loads a properties file whose path comes from
 * CGHUtil.getProperty for METH_PARAMS, with config/methParams.properties passed as the default. It
 * reads only the bin size, the three deltas, convStep and maxIter from that file. All other
 * settings keep their defaults until set. setFitMode and setTargetFunction map any unknown code
 * onto the hill-climbing and CHI defaults.
 */
package com.telvizo.methylation.workflow.steps.MethylationFit;

import com.telvizo.cgh.util.CGHUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Properties;

public class MethAnalysisParams implements Serializable {
	   
	private final static String BIN_SIZE = "binSize";
	private final static String CONV_STEP = "convStep";
	private final static String MAX_ITER = "maxIter";
	private final static String DELTA_MEAN = "deltaMean";
	private final static String DELTA_SIGMA = "deltaSigma";
	private final static String DELTA_A = "deltaA";
	
	private final static String TARGET_FUNCTION = "targetFunction";
	private final static String FIT_MODE = "fitMode";

	private final static String MODELS_TO_FIT = "models";
	
	private final static String LB = "lb";
	private final static String S = "s";
	private final static String N = "n";
	
	private final static String TM_Translation = "tm_map";

	private final static String MODEL_TO_OUTPUT = "out_model";
	
	/**
	 * The codes are KS 0 and CHI 1 for the target function, and SIM_ANN 1 and HILL_CLIMB 2 for the
	 * fit mode; the two sets share the value 1.
	 */
	private int targetFunction = CHI; // default
	private final static int SIM_ANN = 1;
	private final static int HILL_CLIMB = 2;
	
	private int fitMode = HILL_CLIMB; // default
	
	private float minBin;
	
	private final static int KS = 0;
	private final static int CHI = 1;
 
	/**
	 * A bin width of 0.1, a convergence step of 2000 and an iteration cap of 50000 hold unless
	 * readParams or a setter replaces them.
	 */
	private float binSize = 0.1f;
	private int convStep = 2000;
	private int maxIter = 50000;

	private float deltaMean = 0.010f;
	private float deltaSigma = 0.010f;
	private float deltaA = 10;
	private int models = 3;
	
	/**
	 * s, lb and n stay at -1 until their setters are called; readParams never sets them.
	 */
	private int s = -1;
	private int lb = -1;
	private int n = -1;
   
	private HashMap<String, String> tm_map;
	private int out_model = 2;
	
	public MethAnalysisParams(){
	}
   
	public static MethAnalysisParams readParams() throws IOException {

		MethAnalysisParams params = new MethAnalysisParams();
     	Properties props = new Properties();
     	// If the file cannot be opened, readParams throws FileNotFoundException, which is an
     	// IOException.
     	props.load(new FileInputStream(CGHUtil.getProperty("METH_PARAMS", 
				"config/methParams.properties"))); 
   
		//    processing bin size
		params.setBinSize((Float.parseFloat(((String) (props.get(BIN_SIZE))).trim())));
		params.setDeltaMean(Float.parseFloat(((String) (props.get(DELTA_MEAN))).trim()));
		params.setDeltaA(Float.parseFloat(((String) (props.get(DELTA_A))).trim()));
		params.setDeltaSigma(Float.parseFloat(((String) (props.get(DELTA_SIGMA))).trim()));
		params.setConvStep(Integer.parseInt(((String) (props.get(CONV_STEP))).trim()));
		params.setMaxIter(Integer.parseInt(((String) (props.get(MAX_ITER))).trim()));
					
		return params;
	}

	public float getBinSize() {
		return binSize ;
	}
	public void setBinSize(float binSize) {
		this.binSize = binSize;
	}
	public int getConvStep() {
		return convStep;
	}
	public void setConvStep(int convStep) {
		this.convStep = convStep;
	}

	public float getDeltaMean() {
		return deltaMean;
	}

	public void setDeltaMean(float deltaMean) {
		this.deltaMean = deltaMean;
	}

	public float getDeltaSigma() {
		return deltaSigma;
	}

	public void setDeltaSigma(float deltaSigma) {
		this.deltaSigma = deltaSigma;
	}

	public void setDeltaA(float deltaA) {
		this.deltaA = deltaA;
	}
	
	public float getDeltaA() {
		return deltaA;
	}

	public int getMaxIter() {
		return maxIter;
	}

	public void setMaxIter(int maxIter) {
		this.maxIter = maxIter;
	}
	public int getFitMode() {
		return fitMode;
	}
	
	public int gettargetFunction() {
		return targetFunction;
	}

	/**
	 * Any code other than 1 or 2 falls back to HILL_CLIMB; for example, 0 gives 2.
	 */
	public void setFitMode(int mode) {
		switch (mode) {
			case SIM_ANN : this.fitMode = SIM_ANN; break;
			case HILL_CLIMB : this.fitMode = HILL_CLIMB; break;
			default :  this.fitMode = HILL_CLIMB;
		}
	}

	public void setTargetFunction(int targetFunction) {
		// Only 0 selects KS; every other value, including 2, which is matched through the
		// HILL_CLIMB label, sets CHI.
		switch (targetFunction) {
			case (KS) : this.targetFunction= KS; break;
			case HILL_CLIMB : this.targetFunction = CHI; break;
			default : this.targetFunction =CHI;
		}
	}

	public void setNumModels(int models) {
		this.models = models;
	}
	
	public int getNumModels() {
		return this.models;
	}

	public void setLB(int lb) {
		this.lb = lb;
	}
	
	public int getLB() {
		return lb;
	}
	
	public void setS(int s) {
		this.s = s;
	}
	
	public int getS() {
		return s;
	}
	
	public void setN(int n) {
		this.n = n;
	}
	
	public int getN() {
		return n;
	}
	
	/**
	 * The map is stored by reference, so later changes made to it by the caller show up here.
	 */
	public void setTM_Map(HashMap<String, String> tm_map) {
		this.tm_map = tm_map;
	}
	
	public HashMap<String, String> getTM_Map() {
		return tm_map;
	}
	
	public void setOutModel(int out_model) {
		this.out_model = out_model;
	}
	
	public int getOutModel() {
		return out_model;
	}
	
	
	

}
