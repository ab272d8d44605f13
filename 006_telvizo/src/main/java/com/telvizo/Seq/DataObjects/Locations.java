/*
 * Groups locations by chromosome name and finds overlaps between stored locations and new ones.
 * Locations can be parsed from comma-separated "chr:start-end" text, which skips overlap checks.
 * addLocation instead runs calculateOverlap first, which either returns overlaps already recorded
 * on the stored locations or tests each stored location on that chromosome and records the pair on
 * both. getOverlappingFragments then reads back the shared regions those records hold.
 */
package com.telvizo.Seq.DataObjects;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Stores a set of Location elements. Using Hashtable with Chr name as key. Houses routines for location overlap
 * calculations.
 */
public class Locations implements Ilocations
{
	/** locations by chromosome name */
	protected Hashtable<String, List<ILocation>> locations;

	/**
	 * Each entry must be "chr:start-end"; a missing part throws ArrayIndexOutOfBoundsException and
	 * a non-number throws NumberFormatException. Entries get strand 1 and tags name0, name1 and so
	 * on.
	 */
	public Locations(String line, String name)
	{
		locations = new Hashtable<String, List<ILocation>>();

		String[] entries = line.split(",");
		int idx = 0;
		for (String entry : entries)
		{
			//"2R:28101596-28101665"
			String[] sregion = entry.split(":");
			String chr = sregion[0];
			String[] stream = sregion[1].split("-");
			int start = Integer.parseInt(stream[0]);
			int end = Integer.parseInt(stream[1]);

			String tag = name + idx++;

			Location l = new Location(start, end, 1, chr, tag);
			List<ILocation> chrLocations = locations.get(chr);
			if (locations.get(chr) == null)
			{
				chrLocations = new ArrayList<ILocation>();
				chrLocations.add(l);
				locations.put(chr, chrLocations);
			}
			else
				locations.get(chr).add(l);
		}
	}

	/**
	 * The tag counter restarts for each line, so with name "p" the first entry of every line is
	 * tagged "p0".
	 */
	public Locations(List<String> lines, String name)
	{
		locations = new Hashtable<String, List<ILocation>>();

		for (String line : lines)
		{
			String[] entries = line.split(",");
			int idx = 0;
			for (String entry : entries)
			{
				//"2R:28101596-28101665"
				String[] sregion = entry.split(":");
				String chr = sregion[0];
				String[] stream = sregion[1].split("-");
				int start = Integer.parseInt(stream[0]);
				int end = Integer.parseInt(stream[1]);

				String tag = name + idx++;

				Location l = new Location(start, end, 1, chr, tag);
				List<ILocation> chrLocations = locations.get(chr);
				if (locations.get(chr) == null)
				{
					chrLocations = new ArrayList<ILocation>();
					chrLocations.add(l);
					locations.put(chr, chrLocations);
				}
				else
					locations.get(chr).add(l);
			}
		}
	}

	public Locations()
	{
		locations = new Hashtable<String, List<ILocation>>();
	}

	public Locations(Hashtable<String, List<ILocation>> tmpGL)
	{
		this.locations = tmpGL;
	}

	/**
	 * A stored non-empty list is returned as the live list; otherwise a new empty list is returned
	 * that is not stored, so adding to it changes nothing here.
	 */
	public List<ILocation> getLocations(String ChrName)
	{
		List<ILocation> result = locations.get(ChrName);
		if (result == null || result.size() == 0)
		{
			result = new ArrayList<ILocation>();
		}
		return result;
	}

	public List<ILocation> isKnownOverlapping(ILocation l)
	{
		String chr = l.getChr();
		List<ILocation> chrLocations = null;
		List<ILocation> overlaps = new ArrayList<ILocation>();
		// Hashtable.get throws NullPointerException for a null chromosome; this catch turns that
		// into an empty result.
		try
		{
			chrLocations = locations.get(chr);
		}
		catch (Exception e)
		{

		}
		if (chrLocations == null || chrLocations.size() == 0)
			return overlaps;

		for (ILocation gL : chrLocations)
		{
			// Membership uses equals on the other location's recorded overlap list, so only pairs
			// already recorded by calculateOverlap are found.
			if (gL.getOverlaps().contains(l))
			{
				overlaps.add(gL);
			}
		}

		return overlaps;
	}

	public List<ILocation> getOverlappingFragments(ILocation l)
	{
		String chr = l.getChr();
		List<ILocation> overlaps = new ArrayList<ILocation>();
		List<ILocation> chrLocations = null;

		chrLocations = locations.get(chr);

		if (chrLocations == null || chrLocations.size() == 0)
			return overlaps;

		int i = 0;
		for (ILocation gL : chrLocations)
		{
			List<ILocation> overlaps1 = gL.getOverlaps();
			if (overlaps1.contains(l))
			{
				// indexOf takes the first match, and the parallel overlappedLocations list gives
				// the shared region recorded with it.
				i = overlaps1.indexOf(l);
				overlaps.add(gL.getOverlappedLocations().get(i));
			}
		}

		return overlaps;
	}

	public List<ILocation> calculateOverlap(ILocation l1)
	{
		List<ILocation> knownOverlaps = this.isKnownOverlapping(l1);
		// Known overlaps short-circuit the scan, so locations added after the first recorded
		// overlap are not tested against l1.
		if (knownOverlaps.size() != 0)
			return knownOverlaps;
		List<ILocation> retval = knownOverlaps;

		String chr = l1.getChr();

		List<ILocation> gL1 = null;

		try
		{
			gL1 = locations.get(chr);
		}
		catch (Exception e)
		{

		}
		if (gL1 == null || gL1.size() == 0)
			return retval;

		for (ILocation gL : gL1)
		{
			// Each hit records the pair on both the stored location and l1.
			boolean gotOverlapped = gL.calculateOverlap(l1);

			if (gotOverlapped)
				retval.add(gL);

		}

		return retval;
	}

	public boolean addLocation(ILocation l1)
	{
		boolean gotOverlapped = false;

		// Overlaps are computed before l1 is appended, so l1 is not tested against itself on its
		// first add.
		List<ILocation> overlapping = this.calculateOverlap(l1);

		if (overlapping.size() != 0)
			gotOverlapped = true;

		List<ILocation> chrLocations = null;
		try
		{
			chrLocations = locations.get(l1.getChr());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		if (chrLocations == null)
		{
			chrLocations = new ArrayList<ILocation>();
		}
		chrLocations.add(l1);
		locations.put(l1.getChr(), chrLocations);

		return gotOverlapped;
	}

}
