/*
 * A genome interval on one chromosome that records its overlaps with other locations. The start
 * and end fields are stored in strand order, and getPosition always reports them low to high for
 * comparison. calculateOverlap tests two locations and, when they intersect, calls addOverlap on
 * both. Each overlap adds the other location to one list and the shared region to a second list at
 * the same index. Locations relies on that pairing to look up fragments.
 */
package com.telvizo.Seq.DataObjects;

import java.util.ArrayList;
import java.util.List;

public class Location implements ILocation
{

	public int start; // offset of first valid base
	public int end; // offset of limit
	public String Chr;
	public String Name;
	protected int Strand;
	private List<ILocation> overlaps;
	private List<ILocation> overlappedLocations;
	protected int numOverlaps;
	protected char[] seqArray;
	/**
	 * Empty until the sequence constructor stores the given bytes here unchanged.
	 */
	byte data[] = new byte[0];

	public Location()
	{
		super();
		start = 0;
		end = 0;
		Strand = 1;
		Chr = "";
		Name = "";
	}

	public Location(int start, int end, int strand, String chr, String name)			
	{
		this.Chr = chr;
		this.end = end;
		this.start = start;
		this.Strand = strand;
		this.Name = name;
		overlaps = new ArrayList<ILocation>();	
		overlappedLocations = new ArrayList<ILocation>();
		this.numOverlaps = 0;
	}

	public Location(int start, int end, int strand, String chr, byte[] sequence, String name)
	{
		this.data = sequence;
		this.Chr = chr;
		this.end = end;
		this.start = start;
		this.Strand = strand;
		this.Name = name;
		// Sized to the span, e.g. 100..150 gives 50 chars, but left unfilled here;
		// Read.setSequence replaces it.
		seqArray = new char[Math.abs(end - start)];
		overlaps = new ArrayList<ILocation>();
		overlappedLocations = new ArrayList<ILocation>();
		this.numOverlaps = 0;
	}

	/**
	 * Intervals are compared inclusively, e.g. [100,200] and [200,300] give 0 (overlap); 1 means
	 * the other starts after this ends, -1 that it ends before this starts. Any other chromosome
	 * always yields 1.
	 */
	public int compareTo(ILocation object)
	{
		int[] pos = object.getPosition();
		int[] thisPos = this.getPosition();
		if (object.getChr().equalsIgnoreCase(Chr))
		{
			if (pos[0] > thisPos[1])
				return 1;
			else if (pos[1] < thisPos[0])
				return -1;
			else
				return 0;
		}
		else
			return 1;
	}

	// Widens the location by the fuzz; only symmetric fuzz is applied.
	public void addFuzz(int fuzz, Fuzz b)
	{
		int half;
		switch (b)
		{
			case Symmetric:
				half = fuzz / 2;
				// On the minus strand end holds the lower coordinate, e.g. start 200, end 100,
				// fuzz 20 gives end 90, start 210, so getPosition reports [90,210].
				if (Strand == 1)
				{
					start = Math.max(start - half, 0);
					end = end + half;
				}
				else
				{
					end = Math.max(end - half, 0);
					start = start + half;
				}
				break;
			default:
				break;
		}
	}

	public int[] getPosition()
	{
		int[] positions = new int[]
		{ 0, 0 };
		// Zero or positive strand is treated as plus; otherwise the fields are swapped so index 0
		// is the lower coordinate.
		if (this.Strand >= 0)
		{
			positions[0] = this.start;
			positions[1] = this.end;
		}
		else
		{
			positions[0] = this.end;
			positions[1] = this.start;
		}
		return positions;
	}

	public int getNumOverlaps()
	{
		return this.numOverlaps;
	}

	public int getStrand()
	{
		return this.Strand;
	}

	public List<ILocation> getOverlaps()
	{
		return overlaps;
	}

	public boolean calculateOverlap(ILocation in)
	{
		// The argument must be a Location or subclass, or the cast throws ClassCastException.
		Location gL = (Location) in;

		if (!gL.Chr.equalsIgnoreCase(this.Chr))
			return false;
		if (this.compareTo(in) != 0)
			return false;
		int[] otherPos = gL.getPosition();
		int[] thisPos = this.getPosition();
		String gsymbol = gL.Name;

		// The shared region is the intersection, e.g. [100,200] and [150,300] give [150,200],
		// always on strand 1 and named after the other location.
		Location overlapRegion = new Location(Math.max(otherPos[0], thisPos[0]), Math.min(otherPos[1], thisPos[1]), 1, this.Chr, gsymbol);
		// Both sides record the pair; calling again on the same pair appends it again, since
		// nothing checks for duplicates.
		in.addOverlap(this, overlapRegion);
		this.addOverlap(in, overlapRegion);
		return true;
	}

	/**
	 * The two lists grow together so index i in overlaps matches index i in overlappedLocations.
	 */
	public void addOverlap(ILocation in, ILocation overlappedRegion)
	{
		this.numOverlaps++;
		this.overlaps.add(in);
		this.overlappedLocations.add(overlappedRegion);
	}

	public List<ILocation> getOverlappedLocations()
	{
		return this.overlappedLocations;
	}

	public String getChr()
	{
		return Chr;
	}
	
	/**
	 * Clears both lists and the counter together to keep them aligned.
	 */
	public void ResetOverlaps()
	{
		this.overlaps.clear();
		this.overlappedLocations.clear();
		this.numOverlaps = 0;
	}
}
