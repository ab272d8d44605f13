/*
 * Keeps, for each array name, an ordered list of Normalizer objects behind a lazily created shared
 * instance. It also picks which signal column names to read from a static flag and from
 * CGHUtil.isChIP(). While the flag is set, the background getters return null,
 * getNormalizers4Array hands back a fresh empty list and canApplyNormalization returns false.
 * Changing the flag through setUseFEOutput clears the workspace EVENT_RESULTS value and notifies
 * the shared instance. The static helpers at the end convert two intensities into a log2 ratio and
 * a mean log2 intensity, and back again.
 */
package com.telvizo.chip.workflow.steps;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.MathUtil;
import com.telvizo.dna.algorithm.Normalizer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class NormalizationScaffolding implements Serializable {
	/**
	 * Filled only through addNormalization, and each list keeps insertion order, which is the
	 * order getNormalizationAt reports.
	 */
	private HashMap<String, ArrayList<Normalizer>> mapList = null;
	private static NormalizationScaffolding instance = null;
	/**
	 * Static, so every instance shares it, and Java serialization of an instance does not carry
	 * it.
	 */
	private static boolean isUsingFEoutput = false;

	public static final String RED_SIGNAL_COLUMN = "rProcessedSignal";
	public static final String GREEN_SIGNAL_COLUMN = "gProcessedSignal";
	public static final String FOREGROUND_RED_SIGNAL = "rMedianSignal";
	public static final String FOREGROUND_GREEN_SIGNAL = "gMedianSignal";
	public static final String BACKGROUND_RED_SIGNAL = "rBGMedianSignal";
	public static final String BACKGROUND_GREEN_SIGNAL = "gBGMedianSignal";
	
	public static final String G_BGPIX_SDEV = "gBGPixSDev";
	public static final String R_BGPIX_SDEV = "rBGPixSDev";
	
	/**
	 * The processed column is used when the flag is set or when CGHUtil.isChIP() is false; only a
	 * ChIP run with the flag clear reads the median foreground column.
	 */
	public static String getRedSignalColumnName(){
		if(isUsingFEoutput == true || !CGHUtil.isChIP())
			return RED_SIGNAL_COLUMN;
		else
			return FOREGROUND_RED_SIGNAL;
	}
	
	public static String getGreenSignalColumnName(){
		if(isUsingFEoutput == true || !CGHUtil.isChIP())
			return GREEN_SIGNAL_COLUMN;
		else
			return FOREGROUND_GREEN_SIGNAL;
	}
	
	/**
	 * Returns null while the flag is set, so callers must allow for there being no background
	 * column.
	 */
	public static String getBackgrdGreenSignalColumnName()
	{
		 if(isUsingFEoutput)
			 return null;
		 else
			 return BACKGROUND_GREEN_SIGNAL;
	}

	public static String getBackgrdRedSignalColumnName(){
		 if(isUsingFEoutput)
			 return null;
		 else
			 return BACKGROUND_RED_SIGNAL;
	}
	
	private NormalizationScaffolding() {
		// Cleared here; getInstance assigns the new object once this constructor returns.
		NormalizationScaffolding.instance = null;
		populateUnKnownList();
	}

	public static NormalizationScaffolding getInstance() {
		if (instance == null) {
			instance = new NormalizationScaffolding();
		}
		return instance;
	}

	/**
	 * Replaces the shared instance; passing null makes the next getInstance build a new one with
	 * an empty map.
	 */
	public static void setNormalizationScaffolding(
			NormalizationScaffolding _instance) {
		NormalizationScaffolding.instance = _instance;
	}

	private void populateUnKnownList() {
		mapList = new HashMap<String, ArrayList<Normalizer>>();
	}

	/**
	 * With the flag set, a new empty list is returned. Otherwise the stored list itself is
	 * returned, so caller edits change the map, and an unknown array name gives null.
	 */
	public ArrayList<Normalizer> getNormalizers4Array(String arrayName) {
		if (isUsingFEoutput == true)
			return new ArrayList<Normalizer>();
		else
			return mapList.get(arrayName);
	}
	
	/**
	 * Null is ignored. An existing array keeps each normalizer once, judged by indexOf and
	 * therefore equals, while a new array name gets a one-element list.
	 */
	public void addNormalization(String arrayName, Normalizer norm) {
		if (norm == null)
			return;
		if (mapList.containsKey(arrayName)) {
			ArrayList<Normalizer> list = mapList.get(arrayName);
			if (getNormalizationPostion(list, norm) == -1) {
				list.add(norm);
			}

		} else {
			ArrayList<Normalizer> list = new ArrayList<Normalizer>();
			list.add(norm);
			mapList.put(arrayName, list);
		}
		
		// Runs even when a duplicate was left out.
		normalizationOrderUpdated();
	}
	
	public void removeNormalization(String arrayName, Normalizer norm) {
		if (norm == null)
			return;
		if (mapList.containsKey(arrayName)) {
			ArrayList<Normalizer> list = mapList.get(arrayName);
			if (getNormalizationPostion(list, norm) != -1) {
				// Removes the first element equal to norm, and notifies only when one was found.
				list.remove(norm);
				normalizationOrderUpdated();
			}
		}  
	}

	/**
	 * Notifies only if the array had an entry.
	 */
	public void removeAllNormalization(String arrayName) {
		ArrayList<Normalizer> list = mapList
				.remove(arrayName);
		if (list != null)
			normalizationOrderUpdated();

	}

	/**
	 * Unlike the remove methods, this does not call normalizationOrderUpdated.
	 */
	public void clearAllMap() {
		mapList.clear();
	}
	
	public void normalizationOrderUpdated()
	{
		if (isUsingFEoutput == false) {
			
		}
	}
	
	public void normalizationParametersUpdated()
	{
		if (isUsingFEoutput == false) {
			
		}
	}


	/**
	 * Names come back in stored order; an unknown array gives null rather than an empty list.
	 */
	public ArrayList<String> getAllNormalizationsName(String arrayName) {
		if (mapList.containsKey(arrayName)) {
			ArrayList<Normalizer> list = mapList.get(arrayName);
			ArrayList<String> nameList = new ArrayList<String>();
			for (int i = 0; i < list.size(); i++) {
				nameList.add((list.get(i)).getName());
			}
			return nameList;
		} else {
			return null;
		}
	}

	/**
	 * Returns null for an unknown array or for an order at or past the end; a negative order
	 * reaches ArrayList.get, which throws IndexOutOfBoundsException.
	 */
	public Normalizer getNormalizationAt(String arrayName, int order) {
		if (mapList.containsKey(arrayName)) {
			ArrayList<Normalizer> list = mapList.get(arrayName);
			if (list.size() > order) {
				return list.get(order);
			} else
				return null;
		} else {
			return null;
		}
	}

	public int getNormalizationPostion(String arrayName, Normalizer norm) {
		int pos = -1;
		if (mapList.containsKey(arrayName)) {
			ArrayList<Normalizer> list = mapList.get(arrayName);
			pos = getNormalizationPostion(list, norm);
		}
		return pos;
	}

	/**
	 * indexOf compares with equals, so -1 means no equal element is present; list must not be
	 * null.
	 */
	public int getNormalizationPostion(ArrayList<Normalizer> list,
			Normalizer norm) {
		int pos = -1;
		pos = list.indexOf(norm);
		return pos;
	}

	/**
	 * Compares by getName(), so any stored normalizer with an equal name counts, whatever its
	 * identity.
	 */
	public boolean isNormalizationApplied(String arrayName, String name) {
		if (mapList.containsKey(arrayName)) {
			ArrayList<Normalizer> list = mapList.get(arrayName);
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).getName().equals(name)) {
					return true;
				}
			}
		}
		return false;
	}

	public boolean canApplyNormalization(String array) {
		return !isUsingFEoutput;
	}

	public static boolean isUseFEOutput() {
		return isUsingFEoutput;
	}

	public static void setUseFEOutput(boolean useFEoutput) {
		// Only a real change of the value clears EVENT_RESULTS and notifies the instance, which
		// getInstance creates if needed.
		if (isUsingFEoutput != useFEoutput) {
			isUsingFEoutput = useFEoutput;

			WorkSpace work = WorkSpace.getInstance();
			work.set(CGHWorkspaceKeys.EVENT_RESULTS, null);

			changeSelectionFEout();
		}
	}

	private static void changeSelectionFEout() {
		NormalizationScaffolding scaffolding = NormalizationScaffolding
				.getInstance();
		scaffolding.normalizationOrderUpdated();
	}
	
	/**
	 * log2(ip/wce); for example ip=8 and wce=2 give 2.
	 */
	static double ipAndWce2logR (double ip, double wce)
	{
		return MathUtil.log2(ip/wce);
	}
	
	/**
	 * Half of log2(ip*wce); ip=8 and wce=2 give 0.5*4=2.
	 */
	static double ipAndWce2logI (double ip, double wce)
	{
		return 0.5*MathUtil.log2(ip*wce);
	}

	/**
	 * Inverts the two helpers above: 2^(logR/2+logI), so logR=2 and logI=2 give 2^3=8, recovering
	 * ip.
	 */
	public static double logRandLogI2ip (double logR, double logI)
	{
		return Math.pow(2, logR/2+logI);
	}
	
	/**
	 * 2^(logI-logR/2); the same inputs give 2^1=2, recovering wce.
	 */
	static double logRandLogI2wce (double logR, double logI)
	{
		return Math.pow(2, logI-logR/2);
	}

}
