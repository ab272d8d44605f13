/*
 * Builds a named gene list from genomic regions chosen in the shared workspace, saves it and
 * registers it with the workspace's gene-list collection. doJob picks the regions by the region
 * type stored in the workspace. They are either start, stop and chromosome values already placed
 * there, or the span of the aberrations covering the cursor on the selected chromosome, which
 * getAberrantIntervals and isAberrationUnderCursor supply. Each region is looked up in its genome
 * build to get gene symbols, the symbols are merged without duplicates, and the list's name,
 * build, color and optional description are read from other workspace keys. On success three
 * status flags are set to false.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.algorithm.AberrationResult;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.GeneList;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.components.graphicComponents.PlotUtil;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.dna.result.AbstractResults;
import com.telvizo.labs.cgh.Interval;
import com.telvizo.labs.cgh.analysis.AberrantInterval;
import com.telvizo.labs.cgh.analysis.AnalysisException;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;

public class WGeneList extends Worker 
{
	/**
	 * Error message
	 */
	private String errorMessage;
	
	/**
	 * java program logger.
	 */
	private static Logger objLogger = 
		Logger.getLogger(WGeneList.class.getName());
	
	/**
	 * Constructor
	 */
	public WGeneList()
	{
		super();
		errorMessage = "";
		}
	
	/**
	 * Do job implementation
	 * @return boolean result
	 */
	public boolean doJob() 
	{
		objLogger.debug(CGHUtil.getDebugMsg(1130, "doJob"));
		// blnResult is never set to true, so every exit that returns it reports failure; only the
		// explicit return after a successful save reports success.
		boolean blnResult = false;
		
		WorkSpace workSpace = WorkSpace.getInstance();
		if( workSpace != null )
		{
			/**
			 * Initialize variables
			 */
			GenomeBuild objGnBuild = null;
			String regionType = null;
			ArrayList listStart = null;
			ArrayList listStop = null;
			ArrayList listChromosome = null;
			String gnBuilNm = null;
			String chromosome = null;
			
			// The region type decides where regions come from; a null or unrecognised type leaves
			// listStart null, so the gene-list branch below is skipped and the job returns false.
			regionType = (String)
				workSpace.get( 20072 );
			if ( regionType != null )
			{
				if ( regionType.equalsIgnoreCase("userDefined") 
					|| regionType.equalsIgnoreCase("completeGeneView") )
				{
					/**
					 * Check whether region type is user defined or 
					 * complete gene view.
					 * If user defined then take start and stop from 
					 * user defined gene list view.
					 * If region type is complete gene view then take 
					 * start and stop from gene view panel.
					 */
					listStart = new ArrayList();
					listStop = new ArrayList();
					listChromosome = new ArrayList();
					Object startObj = workSpace.get( 800 );
					Object stopObj = workSpace.get( 801 );
					Object chromosomeObj = 
						workSpace.get( 807 );
					String chrName = 
						(String) workSpace.get( 802 );
					// A null start leaves the three lists empty; the loop below then finds no
					// genes and the job fails with code 5152.
					if( startObj != null )
					{
						// Several regions arrive as parallel lists paired by index (start i, stop
						// i, chromosome i); a single region arrives as numbers, with its
						// chromosome name under its own key.
						if( startObj instanceof ArrayList )
						{
							listStart.addAll((ArrayList) startObj);
							listStop.addAll((ArrayList) stopObj);
							listChromosome.addAll((ArrayList) chromosomeObj);
						}
						else
						{
							listStart.add(Integer.valueOf(
									((Number) startObj).intValue()));
							listStop.add( Integer.valueOf(
									((Number) stopObj).intValue()));
							listChromosome.add(chrName);
						}
					}
				}
				else if ( regionType.equalsIgnoreCase("belowCursor") )
				{
					/**
					 * Check if region type is based on cursor position.
					 * If cursor is under the aberration then take the start
					 *  and stop of that aberration.
					 */
					listStart = new ArrayList();
					listStop = new ArrayList();
					listChromosome = new ArrayList();
					
					chromosome = PlotUtil.getChromosomeName(
						workSpace.getSelectedChrIndex());
					
					objGnBuild = null;
					
					ArrayList listAberrantIntervals = getAberrantIntervals(
						chromosome );
					if ( null == listAberrantIntervals || 
						listAberrantIntervals.size() == 0 )
					{
						// No aberrations on this chromosome: the job returns false here, leaving
						// the three status flags as they were.
						super.errorCode = 5152;
						return false;
					}
					
					/* Get cursor current position */
					double dCursorPosition = workSpace.getCursorPosition();
					// These sentinels let the first covering interval set both bounds, so the
					// result is the union span of all covering intervals. For example, [100,500]
					// and [300,900] with cursor 400 give start 100 and stop 900. If no interval
					// covers the cursor, the sentinel pair itself is added.
					int intStartPss = Integer.MAX_VALUE;
					int intStopPss = Integer.MIN_VALUE;
					for(int cntIntervalTemp = 0; 
						cntIntervalTemp <  listAberrantIntervals.size();
						cntIntervalTemp++)
					{
						Interval objInterval = (Interval) 
							listAberrantIntervals.get(cntIntervalTemp);
						if( isAberrationUnderCursor( 
							objInterval, dCursorPosition ) )
						{
							if( objInterval.begPos < intStartPss )
							{
								intStartPss = objInterval.begPos;
							}
							if( objInterval.endPos > intStopPss )
							{
								intStopPss = objInterval.endPos;
							}
						}
					}
					listStart.add( Integer.valueOf(intStartPss) );
					listStop.add( Integer.valueOf(intStopPss) );
					
					System.out.println();
					listChromosome.add(chromosome);
				}
			}
			
			gnBuilNm = (String) workSpace
				.get( 803 );
			String genelistname = 
				(String) workSpace.get( 804 );
			String description = 
				(String) workSpace.get( 805 );
			Color geneListColor = (Color) workSpace
				.get( 10014 );
			
			if ( gnBuilNm != null && listStart != null 
					&& listStop != null && genelistname != null )
			{
				ArrayList list = new ArrayList();
				for ( int cnt = 0; cnt < listStart.size(); cnt++ )
				{
					// Each region is resolved against its own chromosome's build; a lookup
					// exception ends the job with false at once, discarding genes already found
					// and leaving the flags unchanged.
					objGnBuild = null;
					try 
					{
						chromosome = (String) listChromosome.get(cnt);
						objGnBuild = GenomeBuild
							.getGenomeBuild( gnBuilNm, chromosome );
					} 
					catch (CGHException e1) 
					{
						objLogger.fatal( e1.toString() );
						return blnResult;
					}
					catch (IncompleteImportException e1) 
					{
						objLogger.fatal( e1.toString() );
						return blnResult;
					}
					
					// A null build skips the region without recording any message.
					if ( objGnBuild != null )
					{
						Integer start = (Integer) listStart.get(cnt);
						Integer stop = (Integer) listStop.get(cnt);
						
						/*
						 * Finds the gene name from the start and stop position
						 */
						String result[] = objGnBuild.getRefseqInfo().getSymbolForStartStop(
							start, stop, true);
						// An empty region only records a message; the job fails only if all
						// regions together yield no gene, which is checked after the loop.
						if ( result == null 
								|| result.length == 0 )
						{
							errorMessage = "No genes in this area.(chr= " 
								+ chromosome
								+ " Start="
								+ start
								+ " Stop="
								+ stop
								+ ")";
						}
						else
						{
							if ( result != null )
							{
								list.addAll(CGHUtil.stringArrayToArrayList(result));
							}
						}
					}
				}
				if ( list == null || list.size() == 0 )
				{
					// No genes found in the requested regions.
					super.errorCode = 5152;
					return false;
				}
				
				GeneList geneList = new GeneList();
				geneList.setName(genelistname);
				geneList.setId(CGHUtil.getUniqueId(geneList));
				geneList.setGenomeBuild(gnBuilNm);
				geneList.setGeneListColor(geneListColor);
				
				if (description != null)
				{
					geneList.setDescription(description);
				}
				
				// Removes symbols repeated across overlapping regions; the HashSet does not keep
				// the order in which the symbols were found.
				Set tempSet = new HashSet();
				tempSet.addAll(list);
				list = new ArrayList();
				list.addAll(tempSet);
				
				geneList.setGeneList(list);
				
				try 
				{
					// A save failure is printed and fails the job before the list is added to the
					// workspace.
					geneList.save();
				} 
				catch (CGHException e) 
				{
					e.printStackTrace();
					return blnResult;
				}
				
				workSpace.getListOfGeneList().addGeneList(geneList);
				
				/*
				 * Reset the status parameters to false.
				 */
				workSpace.set(31723, Boolean.valueOf(false));
				workSpace.set(31722, Boolean.valueOf(false));
				workSpace.set(31731, Boolean.valueOf(false));
				return true;
			}
		}
		// Reached when the build name, region lists or list name are missing; the flags are still
		// reset before returning false.
		objLogger.debug(CGHUtil.getDebugMsg(1131,"doJob"));
		
		/*
		 * Reset the status parameters to false.
		 */
		workSpace.set(31723, Boolean.valueOf(false));
		workSpace.set(31722, Boolean.valueOf(false));
		workSpace.set(31731, Boolean.valueOf(false));
		
		return blnResult;
	}
	
	/**
	 * Returns aberrant intervals
	 * @param selectedChr selected chromosome
	 * @return ArrayList
	 */
	private ArrayList getAberrantIntervals( 
		final String selectedChr )
	{
		// Returns null when no results are stored under key 502, and an empty list when no
		// selected result has intervals on this chromosome; doJob treats both as failure.
		ArrayList listReturn = new ArrayList();
		AberrantInterval[] listInterval = null;
		AbstractResults resultList = null;
		WorkSpace workSpace = null;
		
		workSpace = WorkSpace.getInstance();
		/* Get list of all results from workspace */
		resultList = (AbstractResults)workSpace.get( 502 );
		if( resultList == null )
		{
			return null;
		}
		
		ArrayList listConditions = resultList.getResults();
		for( int cntCondition = 0; 
			cntCondition < listConditions.size(); 
			cntCondition++ )
		{
			AberrationResult curResult = 
				(AberrationResult)listConditions.get( cntCondition );
			// Only results marked selected contribute their intervals; null entries are skipped.
			if( null == curResult || !curResult.isSelected() )
				continue;
			
			try 
			{
				listInterval = 
					curResult.getNestedAberrantIntervals(
						selectedChr );
			} 
			catch (AnalysisException e1) 
			{
				e1.printStackTrace();
			}
					
			if( null == listInterval || listInterval.length == 0 )
				continue;
					
			for(int cnt= 0; cnt < listInterval.length; cnt++ )
			{
				listReturn.add( listInterval[cnt] );
			}
		}

		return listReturn;
	}
	
	/**
	 * Checks if aberration under cursor
	 * @param objInterval Interval
	 * @param cursorPosition cursor position
	 * @return boolean
	 */
	private boolean isAberrationUnderCursor(
		final Interval objInterval,
		final double cursorPosition )
	{
		// Both ends are inclusive: with interval [100,500], cursor 500.0 counts as under it and
		// 500.5 does not.
		if( cursorPosition >= (objInterval.begPos )
			&& cursorPosition <= (objInterval.endPos ) )
			return true;
		else
			return false;
	}
}
