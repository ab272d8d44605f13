package com.telvizo.cgh.dal.entity;

import com.telvizo.cgh.algorithm.AberrationResult;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.liteMultiSampleTriage.controller.MSTUtil;
import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.labs.cgh.analysis.AberrantInterval;
import com.telvizo.labs.cgh.analysis.AnalysisException;
import com.telvizo.labs.cgh.analysis.CustomAberrantInterval;
import com.telvizo.labs.cgh.analysis.TriageRecord;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * A record holding the aberration result of one microarray, with its aberrant and nested
 * intervals and the custom triage intervals.
 */
public class AberrationRecord
implements Record, Serializable
{
	private static final Logger objLogger = Logger.getLogger(AberrationRecord.class.getName());
	
	protected String recordId;
	protected AberrationResult aberrationResult;
	private String createdBy;
	private String statType;
	protected Date creationDate;
	protected Map<String, String> properties = new HashMap<String, String>();    
	
	protected transient HashMap<String, ArrayList<AberrantInterval>> aberrationIntervalMap= null;
	protected transient HashMap<String, AberrantInterval[]> originalIntervalMap = null;
	protected transient HashMap<String, ArrayList<AberrantInterval>> aberrationNestedIntervalMap= null;
	protected transient HashMap<String, AberrantInterval[]> originalNestedIntervalMap = null;
	protected transient TriageRecord triageRecord = null;
	protected transient ArrayList<CustomInterval> allIntervalList = null;
	protected transient String colname = "Start";
	
	private ExperimentalConditionCyto condition = null;
	

	@Override
	public AberrantInterval[] getAberrantIntervals(int iChr, boolean bEvaluateCustomInterval)
	{
		try
		{
			// When both workspace flags are true, custom intervals are never merged, whatever the
			// caller asked for.
			Object oIsInvokedByAnalysisWF = WorkSpace.getInstance().get(30255);
			Object oExecuteWFPerArray = WorkSpace.getInstance().get(30356);
			if(oIsInvokedByAnalysisWF!=null && Boolean.valueOf(oIsInvokedByAnalysisWF.toString())
					&& oExecuteWFPerArray!=null && Boolean.valueOf(oExecuteWFPerArray.toString()))
			{
				objLogger.debug("IS_INVOKED_BY_ANALYSIS_WORKFLOW : "+oIsInvokedByAnalysisWF+" EXECUTE_WF_PER_ARRAY : "+oExecuteWFPerArray);
				// iChr is zero-based here, and getChrname expects a one-based index, so iChr 0
				// maps to the first chromosome of the genome build.
				return getAberrantIntervals(getChrname(iChr + 1), false);
			}
			else
			{
				return getAberrantIntervals(getChrname(iChr + 1), bEvaluateCustomInterval);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public AberrantInterval[] getNestedAberrantIntervals(String chrname)
	{
		try
		{
			Object oIsInvokedByAnalysisWF = WorkSpace.getInstance().get(30255);
			Object oExecuteWFPerArray = WorkSpace.getInstance().get(30356);
			if(oIsInvokedByAnalysisWF!=null && Boolean.valueOf(oIsInvokedByAnalysisWF.toString())
					&& oExecuteWFPerArray!=null && Boolean.valueOf(oExecuteWFPerArray.toString()))
			{
				objLogger.debug("IS_INVOKED_BY_ANALYSIS_WORKFLOW : "+oIsInvokedByAnalysisWF+" EXECUTE_WF_PER_ARRAY : "+oExecuteWFPerArray);
				// In per-array workflow mode the intervals come from the shared workspace map
				// rather than from this record's aberration result. If the map is absent, null is
				// returned.
				HashMap<String, AberrantInterval[]> oAllIntervalMap = (HashMap<String, AberrantInterval[]>)WorkSpace.getInstance().get(30398);
				if(oAllIntervalMap==null)
				{
					return null;
				}
				else
				{
					objLogger.debug("returning intervals for "+chrname);
					return (AberrantInterval[])oAllIntervalMap.get(chrname);
				}
			}
			else
			{
				return getAberrationResult().getNestedAberrantIntervals(chrname);
			}
		} catch (AnalysisException e)
		{
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public AberrantInterval[] getNestedAberrantIntervalsWithoutSuppressedIntervals(String chrname, boolean bEvaluateCustomInterval)
	{
		AberrantInterval[] origNetstedIntervalList = getNestedAberrantIntervals(chrname, bEvaluateCustomInterval);
		return fiterOutSuppressedIntervals(origNetstedIntervalList);
	}
	
	/**
	 * A null input gives an empty array, never null. Only custom intervals flagged suppressed are
	 * removed; plain intervals always pass through.
	 */
	protected AberrantInterval[] fiterOutSuppressedIntervals(AberrantInterval orrInt[])
	{
		if(orrInt == null)
		{
			return new AberrantInterval[0];
		}
		ArrayList<AberrantInterval> afiltered = new ArrayList<AberrantInterval>();
		for(AberrantInterval current : orrInt)
		{
			if(current instanceof CustomAberrantInterval)
			{
				CustomAberrantInterval customAberrInterval = (CustomAberrantInterval) current;
				if(!customAberrInterval.isSuppress())
				{
					afiltered.add(current);
				}
			}
			else
			{
				afiltered.add(current);
			}
		}

		return afiltered.toArray(new AberrantInterval[0]);
	}

	@Override
	public AberrantInterval[] getNestedAberrantIntervals(String chr, boolean isCustomIntervalIncluded)
	{
		// Lazily built per-chromosome cache. The maps are transient, so they are rebuilt after
		// deserialization.
		if(aberrationNestedIntervalMap == null)
		{
			aberrationNestedIntervalMap = new HashMap<String, ArrayList<AberrantInterval>>();
		}
		ArrayList<AberrantInterval> alFiteredNestedInterval = aberrationNestedIntervalMap.get(chr);
		if(alFiteredNestedInterval == null)
		{
			if(originalNestedIntervalMap == null)
			{
				originalNestedIntervalMap = new HashMap<String, AberrantInterval[]>();
			}
			
			AberrantInterval orrInt[] = originalNestedIntervalMap.get(chr);
			if(orrInt == null)
			{
				orrInt = getNestedAberrantIntervals(chr);
				originalNestedIntervalMap.put(chr, orrInt);
			}
			//filter out the zero interval from intervals
			alFiteredNestedInterval = new ArrayList<AberrantInterval>();
			
			if(orrInt != null)
			{
				for(AberrantInterval oInterval : orrInt)
				{
					if(oInterval.mean!=0)
					{
						alFiteredNestedInterval.add(oInterval);
					}
				}
			}
			
			if(isCustomIntervalIncluded)
			{
				try
				{
					//load the saved custom intervals once
					if(triageRecord == null)
					{
		        Object crecord = null;

		        ExperimentalConditionCyto ecc = getCondition();
		        if(ecc != null)
		        {
		            ExperimentalConditionCGH ecc_cgh = ecc.getExperimentalCondition();
		            if(ecc_cgh != null)
		            {
		                String experiementId = ecc_cgh.getExperimentId();
		                // For a recordId of "AberrationResult12", id becomes "12".
		                String id = recordId.replaceAll("AberrationResult", "");
		                crecord = PersistenceManager.getReference().getValue("ExperimentResult", experiementId + "_" + id, "CustomInterval", null);
		            }
		        }
		        if(crecord != null)
		        {
		            triageRecord = (TriageRecord) CGHUtil.deepCopy(crecord);
		        }
		        else
		        {
		            triageRecord = new TriageRecord();
		        }
					}
					
			    ArrayList<CustomAberrantInterval> alCustomInterval = (ArrayList<CustomAberrantInterval>) triageRecord.getCustomIntervalMap().get(chr);
			    if(alCustomInterval != null && alCustomInterval.size()>0)
			    {
				    int len = alCustomInterval.size();
				    for(int i=0; i<len; i++)
				    {
				    	CustomAberrantInterval cInterval = (CustomAberrantInterval)alCustomInterval.get(i);
				  		// A start/stop index of -1 means the custom interval is appended, not
				  		// placed over a base interval. An index inside the list replaces the base
				  		// interval at that position. An index past the end also appends.
				  		Integer customIntervalIndexInBase = cInterval.getStartStopIndex();
				  		if(customIntervalIndexInBase.intValue() == -1)
				  		{
				  			//cInterval is not tied to a base interval
				  			alFiteredNestedInterval.add(cInterval);
				  		}
				  		else if(alFiteredNestedInterval.size()>customIntervalIndexInBase.intValue())
				    	{
				    		AberrantInterval baseIntervalToOverwrite = (AberrantInterval)alFiteredNestedInterval.get(customIntervalIndexInBase);	
				            // A slot already taken by an earlier custom interval is kept, so when
				            // two custom intervals share an index the first one in the saved list
				            // wins and the second is dropped.
				            if(!(baseIntervalToOverwrite instanceof CustomAberrantInterval))
				            {
				            	// The base interval is removed first and the custom one is then
				            	// put at the same position, so the list size and the positions of
				            	// later intervals stay the same.
				            	alFiteredNestedInterval.remove(baseIntervalToOverwrite);
				            	alFiteredNestedInterval.add(customIntervalIndexInBase.intValue(), cInterval);
				            }
				    	}
				    	else
				    	{
				    		alFiteredNestedInterval.add(cInterval);
				    	}
				    }
			    } 
		    	// The list is sorted only when custom intervals are merged. Without them it stays
		    	// in the order of the aberration result.
		    	Collections.sort(alFiteredNestedInterval, new AberrationIntervalComparator(colname));
				}catch(Exception e)
				{
					objLogger.error(new CGHException(1000, e).toString());
					e.printStackTrace();
					// Any failure while loading or merging custom intervals returns null, and
					// nothing is cached for this chromosome, so the next call tries again.
					return null;
				}
			}
			// The filtered list is cached per chromosome whether or not custom intervals were
			// merged. A later call with a different flag still gets this cached list until
			// resetAberrantIntervals clears it.
			aberrationNestedIntervalMap.put(chr, alFiteredNestedInterval);
		}
		
		AberrantInterval[] aoAberrantInterval = null;
		try
		{
			aoAberrantInterval = (AberrantInterval[])alFiteredNestedInterval.toArray(new AberrantInterval[0]);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return aoAberrantInterval;
	}
	
	
	/**
	 * The aberration result per probe is taken from the aberrationResult_Chr_Non_LOH table.
	 */
	
	@Override
	public float[] getAberrationResultForChr_Without_LOH(int chr)
	{
		try{
			
			String chrName = MSTUtil.getChromosomeName(chr, this);
			float[] ratios = getMicroArray().getLogRatios(chrName, getRecordNormalization());
			
			
			if(ratios == null)
			{
				return null;
			}
			
			float[] rtnValue = new float[ratios.length];

			PersistenceManager pmDB = PersistenceManager.getReference();
			
			List<float[]> value = (List<float[]>)pmDB.getValue("Record", recordId,"aberrationResult_Chr_Non_LOH",Integer.valueOf(chr));//call in to db to get aberration value for chr
			// Each entry is {first probe, last probe, value}, with both ends included. For {3, 5,
			// 0.4}, probes 3, 4 and 5 get 0.4, but only where the log ratio is not NaN and the
			// index is within the ratio array. Every other probe stays 0.
			value.stream().forEach(aberrResultProbeInfo -> {
			      //each entry holds first probe, last probe and value
			      for(int ii=(int) aberrResultProbeInfo[0] ; ii<=(int) aberrResultProbeInfo[1] ; ii++)
			      {
			    	  if (ii < ratios.length) {
				    	  if(!Float.isNaN(ratios[ii]))
				    	  {
				    		  rtnValue[ii] = aberrResultProbeInfo[2];
				    	  }
			    	  }
			      }
			});
			return rtnValue;
		}
		catch(CGHException | IncompleteImportException e)
		{
			e.printStackTrace();
			return null;
		}
	}
	
	@Override
	public float[] getAberrationResultForChr(int chr)
	{
		try{
			
			String chrName = MSTUtil.getChromosomeName(chr, this);
			float[] ratios = getMicroArray().getLogRatios(chrName, getRecordNormalization());
			
			
			if(ratios == null)
			{
				return null;
			}
			
			float[] rtnValue = new float[ratios.length];

			PersistenceManager pmDB = PersistenceManager.getReference();
			
			List<float[]> value = (List<float[]>)pmDB.getValue("Record", recordId,"aberrationResult_Chr",Integer.valueOf(chr));//call in to db to get aberration value for chr
			// Same span expansion as the non-LOH variant: {first, last, value}, both ends
			// included, NaN ratios and out-of-range probes left at 0.
			value.stream().forEach(aberrResultProbeInfo -> {
			      //each entry holds first probe, last probe and value
			      for(int ii=(int) aberrResultProbeInfo[0] ; ii<=(int) aberrResultProbeInfo[1] ; ii++)
			      {
			    	  if (ii < ratios.length) {
				    	  if(!Float.isNaN(ratios[ii]))
				    	  {
				    		  rtnValue[ii] = aberrResultProbeInfo[2];
				    	  }
			    	  }
			      }
			});
			return rtnValue;
		}
		catch(CGHException | IncompleteImportException e)
		{
			e.printStackTrace();
			return null;
		}
	}
	
	@Override
	public float[] getAberrationResultForZScoreForChr(int iChr)
	{
		return aberrationResult.getAberrationResultForZScoreForChr(iChr);
	}

	@Override
	public double getAberrationResult(int iChr)
	{
		return getAberrationResult().getAberrationResult(iChr);
	}
	
	@Override
	public String getName()
	{
		IMicroArray ma = getMicroArray();
		if (ma != null)
		{
			return ma.getName();
		}
		return "";
	}
	
	@Override
	public Map<String, String> getProperties()
	{
	    return properties;
	}
	
	@Override
	public void setProperties(Map<String, String> properties)
	{
	    this.properties = properties;
	    // A missing creation version is filled in. The map passed in is kept and changed in place,
	    // not copied.
	    if(!properties.containsKey("createdCytoVersion"))
	    {
	        properties.put("createdCytoVersion",
	                        CGHUtil.getProperty("cyto_version", "5.3"));
	    }
	}
	
	@Override
	public Date getCreationDate()
	{
	    return creationDate;
	}
	
	@Override
	public void setCreationDate(Date creationDate)
	{
	    this.creationDate = creationDate;
	}
	
	@Override
	public String getCreatedBy()
	{
	    return createdBy;
	}
	
	@Override
	public void setCreatedBy(String createdBy)
	{
	    this.createdBy = createdBy;
	}

	
	/**
		Change the type of stat that was used to generate the
		scores.
	 */
	@Override
	public void setStatType(String statType)
	{
		this.statType = statType;
	}

	/**
		Get the type of stat that was used to generate the
		scores.
	 */
	@Override
	public String getStatType()
	{
		return statType;
	}

	@Override
	public boolean[][] getFilterFlag()
	{
		try {
			return getAberrationResult().getFilterFlag();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	@Override
	public HashMap<String, ArrayList<CustomAberrantInterval>> getCustomIntervalList()
  {
      try {
          // Shares triageRecord with getNestedAberrantIntervals. Whichever method loads it first
          // decides its content, and here the experiment id comes from the workspace with
          // "ExperimentResult" removed.
          if (triageRecord == null) {
              String sExperimentId = (String) WorkSpace.getInstance().get(30559);
              sExperimentId = sExperimentId.replaceAll("ExperimentResult", "");
              String id = recordId.replaceAll("AberrationResult", "");
              Object crecord = PersistenceManager.getReference().getValue("ExperimentResult", sExperimentId + "_" + id, "CustomInterval", null);
              if (crecord != null)
              {
                  this.triageRecord = ((TriageRecord) CGHUtil.deepCopy(crecord));
              } else {
                  this.triageRecord = new TriageRecord();
              }
          }
          return this.triageRecord.getCustomIntervalMap();
      }
      catch (Exception e) {
          objLogger.error(new CGHException(1000, e).toString());
      }

      // Returns null when loading fails, after logging the error.
      return null;
  }

  @Override
  public int getIntervalIndex(String sChrName, int iStartIndex, int iStopIndex) {
      try {
          AberrantInterval[] aoAberrantInterval = null;

          Object oIsInvokedByAnalysisWF = WorkSpace.getInstance().get(30255);
          Object oExecuteWFPerArray = WorkSpace.getInstance().get(30356);
          objLogger.debug("in getIntervalIndex IS_INVOKED_BY_ANALYSIS_WORKFLOW : "+oIsInvokedByAnalysisWF+" EXECUTE_WF_PER_ARRAY : "+oExecuteWFPerArray);

          if(oIsInvokedByAnalysisWF!=null && Boolean.valueOf(oIsInvokedByAnalysisWF.toString())
                  && oExecuteWFPerArray!=null && Boolean.valueOf(oExecuteWFPerArray.toString()))
          {
              HashMap<String, AberrantInterval[]> oAllIntervalMap = (HashMap<String, AberrantInterval[]>)
                      WorkSpace.getInstance().get(30398);
              if(oAllIntervalMap!=null)
              {
                  aoAberrantInterval  = oAllIntervalMap.get(sChrName);
                  int index = 0;
                  for(int i=0; i<aoAberrantInterval.length; i++)
                  {
                      AberrantInterval aberrInterval = aoAberrantInterval[i];
                      if(aberrInterval.mean != 0.0f)
                      {
                          if(aberrInterval.begPos == iStartIndex && aberrInterval.endPos == iStopIndex)
                          {
                              return index;
                          }
                          else
                          {
                              ++index;
                              continue;
                          }
                      }
                  }
              }
              objLogger.debug("returning DEFAULT_START_STOP_INDEX");
              return -1;
          }
          else
          {
              // originalIntervalMap is never created in this class, so a null map here ends in the
              // catch block and returns -1.
              aoAberrantInterval  = this.originalIntervalMap.get(sChrName);
              if(aoAberrantInterval == null)
              {
                  aoAberrantInterval = aberrationResult.getAberrantIntervals(sChrName);
                  this.originalIntervalMap.put(sChrName, aoAberrantInterval);
              }
              int index = 0;
              for(int i=0; i<aoAberrantInterval.length; i++)
              {
                  AberrantInterval aberrInterval = aoAberrantInterval[i];
                  if(aberrInterval.mean != 0.0f)
                  {
                      if(aberrInterval.begPos == iStartIndex && aberrInterval.endPos == iStopIndex)
                      {
                          return index;
                      }
                      else
                      {
                          ++index;
                          continue;
                      }
                  }
              }
          }
          return -1;
      } catch (Exception e) {
          e.printStackTrace();
          objLogger.error(new CGHException(1000, e).toString());
      }

      return -1;
  }

  @Override
  public int getNestedIntervalIndex(String sChrName, int iStartIndex, int iStopIndex) {
      try {
          AberrantInterval[] aoAberrantInterval = null;

          Object oIsInvokedByAnalysisWF = WorkSpace.getInstance().get(30255);
          Object oExecuteWFPerArray = WorkSpace.getInstance().get(30356);
          objLogger.debug("in getIntervalIndex IS_INVOKED_BY_ANALYSIS_WORKFLOW : "+oIsInvokedByAnalysisWF+" EXECUTE_WF_PER_ARRAY : "+oExecuteWFPerArray);

          if(oIsInvokedByAnalysisWF!=null && Boolean.valueOf(oIsInvokedByAnalysisWF.toString())
                  && oExecuteWFPerArray!=null && Boolean.valueOf(oExecuteWFPerArray.toString()))
          {
              HashMap<String, AberrantInterval[]> oAllIntervalMap = (HashMap<String, AberrantInterval[]>)
                      WorkSpace.getInstance().get(30398);
              if(oAllIntervalMap!=null)
              {
                  aoAberrantInterval  = oAllIntervalMap.get(sChrName);
                  int index = 0;
                  for(int i=0; i<aoAberrantInterval.length; i++)
                  {
                      AberrantInterval aberrInterval = aoAberrantInterval[i];
                      if(aberrInterval.mean != 0.0f)
                      {
                          if(aberrInterval.begPos == iStartIndex && aberrInterval.endPos == iStopIndex)
                          {
                              return index;
                          }
                          else
                          {
                              ++index;
                              continue;
                          }
                      }
                  }
              }
              objLogger.debug("returning DEFAULT_START_STOP_INDEX");
              return -1;
          }
          else
          {
              if(this.originalNestedIntervalMap == null)
              {
                  this.originalNestedIntervalMap = new HashMap<String, AberrantInterval[]>();
              }
              aoAberrantInterval  = this.originalNestedIntervalMap.get(sChrName);
              if(aoAberrantInterval == null)
              {
                  // Fills the same cache that getNestedAberrantIntervals(String, boolean) uses, so
                  // both see the same base intervals.
                  aoAberrantInterval = this.getNestedAberrantIntervals(sChrName);
                  this.originalNestedIntervalMap.put(sChrName, aoAberrantInterval);
              }
              int index = 0;
              for(int i=0; i<aoAberrantInterval.length; i++)
              {
                  AberrantInterval aberrInterval = aoAberrantInterval[i];
                  if(aberrInterval.mean != 0.0f)
                  {
                      if(aberrInterval.begPos == iStartIndex && aberrInterval.endPos == iStopIndex)
                      {
                          return index;
                      }
                      else
                      {
                          ++index;
                          continue;
                      }
                  }
              }
          }
          return -1;
      } catch (Exception e) {
          e.printStackTrace();
          objLogger.error(new CGHException(1000, e).toString());
      }

      return -1;
  }

  @Override
  public void resetAberrantIntervals(String chrName)
  {
      // A null chromosome drops both caches entirely. Otherwise only that chromosome's entry is
      // cleared. Either way allIntervalList is discarded.
      if(chrName == null)
      {
          aberrationIntervalMap = null;
          aberrationNestedIntervalMap = null;
      }
      else
      {
          if(aberrationIntervalMap != null)
          {
              ArrayList<AberrantInterval> aAbrInt = (ArrayList<AberrantInterval>) aberrationIntervalMap.get(chrName);
              if(aAbrInt != null)
              {
                  // The key is kept with a null value, which getNestedAberrantIntervals treats the
                  // same as absent and rebuilds.
                  this.aberrationIntervalMap.put(chrName, null);
              }
          }
          if(aberrationNestedIntervalMap != null)
          {
              ArrayList<AberrantInterval> aAbrInt = (ArrayList<AberrantInterval>) aberrationNestedIntervalMap.get(chrName);
              if(aAbrInt != null)
              {
                  this.aberrationNestedIntervalMap.put(chrName, null);
              }
          }
      }
      allIntervalList = null;
  }

  @Override
  public void resetOriginalIntervalMap()
  {
      // Only the non-nested base cache is cleared. originalNestedIntervalMap keeps its entries.
      this.originalIntervalMap = null;
  }

  @Override
  public String getChrname(int iChr)
  {
      // iChr is one-based: 1 returns the first chromosome of the genome build. Values below 1 or
      // above the count throw ArrayIndexOutOfBoundsException.
      String[] chromes = GenomeBuild.getAllChromosomes(getGenomeBuild());
      if (chromes != null) {
          String sChrName = chromes[iChr - 1];
          return sChrName;
      }
      return null;
  }

  @Override
  public int getChromosomeIndex(String chrName)
  {
      // Returns a zero-based index, or -1 when the name is not in the genome build or the build
      // has no chromosome list.
      String[] chromes = GenomeBuild.getAllChromosomes(getGenomeBuild());
      if(chromes != null)
      {
          int index = -1;
          for (int i = 0; i < chromes.length && index == -1; i ++)
          {
              if(chromes[i].equals(chrName))
              {
                  index = i;
              }
          }
          return index;
      }
      return -1;
  }

  @Override
  public void checkOut()
  {
      boolean fromMST;

      try
      {
          PersistenceManager database = PersistenceManager.getReference();
          // State 2 is written to persistence before the in-memory state is set. If the write
          // fails, the error is printed and the in-memory state is still set to 2.
          database.setValue("Record", getRecordId(), "state", Integer.valueOf(2), null);

          createLogsForTriageStateChangeOperation("CheckOut");
      }
      catch (CGHException e)
      {
          e.printStackTrace();
      }
      Object fMST = WorkSpace.getInstance().get(CytoWorkspaceKeys.RUNNING_FROM_MULTISAMPLE_TRIAGE);
      // The workspace flag must be a Boolean when present, or the cast throws.
      fromMST = (fMST != null) && (((Boolean)fMST).booleanValue());
      if (fromMST)
      {
          StackedTriageView stv = StackedTriageView.getInstance();
          if (stv.isOpen())
          {
            stv.changeDialogStatus("Checked Out");
          }
      }
      setState(2);
  }

}
