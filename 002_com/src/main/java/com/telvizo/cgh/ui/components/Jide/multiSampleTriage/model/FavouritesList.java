/*
 * Holds one named chromosome region, with start and stop kept as strings, plus optional size,
 * cytoband, probe count and log ratio, and may also hold a nested list of entries of its own type.
 * Entries are filled through a constructor, through setValues, or field by field through the
 * setters.
 */
package com.telvizo.cgh.ui.components.Jide.multiSampleTriage.model;

import com.telvizo.cgh.dal.entity.CGHEntity;

import java.util.ArrayList;

public class FavouritesList extends CGHEntity
{
	private static final long				serialVersionUID	= -2657741621467245246L;
	private String							id;
	private String							recordResultID;
	private String							name;
	private String							chr;
	private String							start;
	private String							stop;

	private Float                           size;
	private String							cytoband;
	private Integer							noOfProbes;
	private Double							logRatio;
	private boolean							isGeneData;
	private boolean							isCytobandCalcDone	= false;
	private ArrayList<FavouritesList>	favList;

	public FavouritesList()
	{
	}

	/**
	 * Leaves isGeneData false and every measurement field null.
	 */
	public FavouritesList(String id, String recordResultID, String name, String chr, String start, String stop)
	{
		this.id = id;
		this.recordResultID = recordResultID;
		this.name = name;
		this.chr = chr;
		this.start = start;
		this.stop = stop;
	}
	/**
	 * Leaves id and recordResultID null, so getId returns null until setId or setValues runs.
	 */
	public FavouritesList( String name, String chr, String start, String stop, boolean isGeneData )
	{
		this.name = name;
		this.chr = chr;
		this.start = start;
		this.stop = stop;
		this.isGeneData = isGeneData;
		
	}
	/**
	 * Overwrites the identity and position fields in one call but keeps size, cytoband, probe
	 * count, log ratio, the cytoband flag and any nested list as they were.
	 */
	public void setValues(String id, String recordResultID, String name, String chr, String start, String stop,
			boolean isGeneData)
	{
		this.id = id;
		this.recordResultID = recordResultID;
		this.name = name;
		this.chr = chr;
		this.start = start;
		this.stop = stop;
		this.isGeneData = isGeneData;
	}

	@Override
	public String getId()
	{
		return id;
	}

	@Override
	public void setId(String id)
	{
		this.id = id;
	}

	@Override
	public String getName()
	{
		return name;
	}

	@Override
	public void setName(String name)
	{
		this.name = name;
	}

	public String getRecordResultID()
	{
		return recordResultID;
	}

	public void setRecordResultID(String recordResultID)
	{
		this.recordResultID = recordResultID;
	}

	public String getChr()
	{
		return chr;
	}

	public void setChr(String chr)
	{
		this.chr = chr;
	}

	public String getStart()
	{
		return start;
	}

	public void setStart(String start)
	{
		this.start = start;
	}

	public String getStop()
	{
		return stop;
	}

	public void setStop(String stop)
	{
		this.stop = stop;
	}

	public ArrayList<FavouritesList> getFavList()
	{
		return favList;
	}

	/**
	 * Stores the given list reference itself, so later adds through the single-entry overload also
	 * change the caller's list; passing null empties it until the next add.
	 */
	public void setFavList(ArrayList<FavouritesList> frGeneTable)
	{
		this.favList = frGeneTable;
	}

	/**
	 * Appends one entry and creates the list on first use, so getFavList returns null only before
	 * any add or after a null list was set.
	 */
	public void setFavList(FavouritesList frGeneTable)
	{
		if (this.favList == null)
		{
			this.favList = new ArrayList<FavouritesList>();
		}
		this.favList.add(frGeneTable);
	}
	public Float getSize()
	{
		return size;
	}

	public void setSize(Float size)
	{
		this.size = size;
	}

	public String getCytoband()
	{
		return cytoband;
	}

	public void setCytoband(String cytoband2)
	{
		this.cytoband = cytoband2;
	}

	public Integer getNoOfProbes()
	{
		return noOfProbes;
	}

	public void setNoOfProbes(Integer noOfProbes)
	{
		this.noOfProbes = noOfProbes;
	}

	public Double getLogRatio()
	{
		return logRatio;
	}

	/**
	 * Takes a primitive, so this setter can never store null; getLogRatio returns null only for an
	 * entry never given a ratio.
	 */
	public void setLogRatio(double log_ratio)
	{
		this.logRatio = log_ratio;
	}

	public boolean isGeneData()
	{
		return isGeneData;
	}

	public void setGeneData(boolean isGeneData)
	{
		this.isGeneData = isGeneData;
	}

	public boolean isCytobandCalcDone()
	{
		return isCytobandCalcDone;
	}

	/**
	 * Only records the flag; nothing in this class reads it or fills in the cytoband.
	 */
	public void setCytobandCalcDone( boolean isCytobandCalcDone )
	{
		this.isCytobandCalcDone = isCytobandCalcDone;
	}

	
}
