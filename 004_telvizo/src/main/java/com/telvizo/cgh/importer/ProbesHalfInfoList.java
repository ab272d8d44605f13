/*
 * Collects the start, stop and feature number of the probes on one chromosome and returns them as
 * parallel integer lists. Each probe remembers the position at which it was added. After
 * sortOnStart, the index list therefore maps every sorted entry back to its insertion order.
 */
package com.telvizo.cgh.importer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ProbesHalfInfoList
{
	private String _chromosome = null;
	private ArrayList<Probe> _listProbes;
	public ProbesHalfInfoList(String chromosome)
	{
		_chromosome = chromosome;
		_listProbes = new ArrayList<Probe>();
	}
	
	public int getProbeCount()
	{
		return _listProbes.size();
	}
	
	public void addProbe(int start, int stop, int featureNum)
	{
		// The index is the list size before adding, so indexes run 0, 1, 2… in call order.
		_listProbes.add(new Probe(_listProbes.size(), start, stop, featureNum));
	}
	
	public String getWhichChromosome()
	{
		return _chromosome;
	}
	
	/**
	 * Each getter builds a new list, so all four lists line up only if no probe is added or sorted
	 * between the calls.
	 */
	public ArrayList<Integer> getStartList()
	{
		ArrayList<Integer> list = new ArrayList<Integer>();
		for (int ii=0; ii<_listProbes.size(); ii++)
		{
			list.add(_listProbes.get(ii).start);
		}
		return list;
	}
	public ArrayList<Integer> getStopList()
	{
		ArrayList<Integer> list = new ArrayList<Integer>();
		for (int ii=0; ii<_listProbes.size(); ii++)
		{
			list.add(_listProbes.get(ii).stop);
		}
		return list;
	}
	public ArrayList<Integer> getFeatureList()
	{
		ArrayList<Integer> list = new ArrayList<Integer>();
		for (int ii=0; ii<_listProbes.size(); ii++)
		{
			list.add(_listProbes.get(ii).featureNum);
		}
		return list;
	}
	public ArrayList<Integer> getIndexList()
	{
		ArrayList<Integer> list = new ArrayList<Integer>();
		for (int ii=0; ii<_listProbes.size(); ii++)
		{
			list.add(_listProbes.get(ii).index);
		}
		return list;
	}
	
	// sorts by start, then stop, then feature number
	public void sortOnStart()
	{
		// Orders probes by start, then stop, then feature number. For example, adding (500,600,7)
		// and then (100,200,3) and sorting gives start list [100,500] and index list [1,0].
		// Collections.sort is stable, so probes that tie on all three fields keep their insertion
		// order.
		Collections.sort(_listProbes, new ProbesComparator());
	}

	private static class Probe
	{
		int start;
		int stop;
		int index;
		int featureNum;
		Probe(int index, int start, int stop, int featureNum)
		{
			this.index = index;
			this.start = start;
			this.stop = stop;
			this.featureNum = featureNum;
		}
	}
	private static class ProbesComparator implements Comparator
	{
		public int compare(Object o1, Object o2) 
		{
			if (o1 instanceof Probe && o2 instanceof Probe)
			{
			     Probe probe1 = (Probe)o1;
			     Probe probe2 = (Probe)o2;
			     int probe1Val, probe2Val;
			     probe1Val = probe1.start;
			     probe2Val = probe2.start;
			     if (probe1Val < probe2Val)
			    	 return -1;
			     if (probe1Val > probe2Val)
			    	 return 1;
			     probe1Val = probe1.stop;
			     probe2Val = probe2.stop;
			     if (probe1Val < probe2Val)
			    	 return -1;
			     if (probe1Val > probe2Val)
			    	 return 1;
			     probe1Val = probe1.featureNum;
			     probe2Val = probe2.featureNum;
			     if (probe1Val < probe2Val)
			    	 return -1;
			     if (probe1Val > probe2Val)
			    	 return 1;
			}
			// Probes that are equal on all three fields, and objects that are not Probe, compare
			// as 0.
			return 0;
		}
	}

}
