/*
 * Lazily loads the stored byte data of one custom design row, keyed by chromosome, design id,
 * person id and column name, and keeps it in a field so later calls reuse it. Each of the three
 * getters builds the composite key for its fixed column name and reads it in the current Hibernate
 * session, and getData dispatches to them by name. A failed lookup is not remembered, so the next
 * call queries again.
 */
package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.dal.persistence.hibernate.DnaCustomDesigns;
import com.telvizo.cgh.dal.persistence.hibernate.DnaCustomDesignsHome;
import com.telvizo.cgh.dal.persistence.hibernate.DnaCustomDesignsId;
import com.telvizo.cgh.exception.CGHException;

/**
 * Loads and caches the ordered column lists of a custom design.
 */
public class DnaCustomDesignsHelper
{

	/**
	 * Cached FeatureNum column data, null until the first successful load; the two fields below do
	 * the same for ProbeName and ProbeId.
	 */
	private byte[] featureNumberOrderedList;

	private byte[] probeNameOrderedList;

	private byte[] probeIdOrderedList;

	/**
	 * Together with id and personId, this is the fixed part of every lookup key; only the column
	 * name varies between the getters.
	 */
	private String chromosome;

	private String id;

	private String personId;

	public DnaCustomDesignsHelper(String chromosome, String id, String personId)
	{
		this.chromosome = chromosome;
		this.id = id;
		this.personId = personId;
	}

	public byte[] getFeatureNumberOrderedList()
	{
		// Non-null means the data is already loaded, and the same array instance is returned on
		// every later call.
		if (featureNumberOrderedList != null)
			return featureNumberOrderedList;

		DnaCustomDesignsId customId = new DnaCustomDesignsId();
		customId.setChromosome(chromosome);
		customId.setDesignId(id);
		customId.setPersonId(personId);
		// The column name selects which stored list of this design row is fetched.
		customId.setColumnName("FeatureNum");

		DnaCustomDesignsHome customHome = new DnaCustomDesignsHome();
		DnaCustomDesigns custom;
		try
		{
			// Runs in the caller's current session; no transaction is opened here.
			custom = customHome.findByIdInCurrentSession(customId);
			featureNumberOrderedList = custom.getData();
			return featureNumberOrderedList;
		}
		catch (CGHException e)
		{
			// lookup failed: fall through and return null
		}

		// Reached only after a CGHException, and the field stays null, so the next call repeats
		// the lookup.
		return null;
	}

	public byte[] getProbeNameOrderedList()
	{
		if (probeNameOrderedList != null)
			return probeNameOrderedList;

		DnaCustomDesignsId customId = new DnaCustomDesignsId();
		customId.setChromosome(chromosome);
		customId.setDesignId(id);
		customId.setPersonId(personId);
		customId.setColumnName("ProbeName");

		DnaCustomDesignsHome customHome = new DnaCustomDesignsHome();
		DnaCustomDesigns custom;
		try
		{
			custom = customHome.findByIdInCurrentSession(customId);
			probeNameOrderedList = custom.getData();
			return probeNameOrderedList;
		}
		catch (CGHException e)
		{
			// lookup failed: fall through and return null
		}

		return null;
	}

	public byte[] getProbeIdOrderedList()
	{
		if (probeIdOrderedList != null)
			return probeIdOrderedList;

		DnaCustomDesignsId customId = new DnaCustomDesignsId();
		customId.setChromosome(chromosome);
		customId.setDesignId(id);
		customId.setPersonId(personId);
		customId.setColumnName("ProbeId");

		DnaCustomDesignsHome customHome = new DnaCustomDesignsHome();
		DnaCustomDesigns custom;
		try
		{
			custom = customHome.findByIdInCurrentSession(customId);
			probeIdOrderedList = custom.getData();
			return probeIdOrderedList;
		}
		catch (CGHException e)
		{
			// lookup failed: fall through and return null
		}

		return null;
	}

	public byte[] getData(String columnName)
	{
		// Names match ignoring case, so "featurenum" also uses the FeatureNum cache; any other
		// name returns null without a lookup.
		if (columnName.equalsIgnoreCase("FeatureNum"))
		{
			return getFeatureNumberOrderedList();
		}
		else if (columnName.equalsIgnoreCase("ProbeName"))
		{
			return getProbeNameOrderedList();
		}
		else if (columnName.equalsIgnoreCase("ProbeId"))
		{
			return getProbeIdOrderedList();
		}
		return null;
	}
}
