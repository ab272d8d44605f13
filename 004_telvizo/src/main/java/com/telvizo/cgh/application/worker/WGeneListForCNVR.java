/*
 * Builds a gene list from every interval of the copy-number-variation-region result held in the
 * workspace, saves it and registers it with the workspace's gene-list collection. doJob reads the
 * list's genome build name, name, optional description and color from workspace keys, and returns
 * false without building anything when the build name or list name is missing.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.CNVRResult;
import com.telvizo.cgh.dal.entity.GeneList;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.labs.cgh.analysis.CNVRInterval;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class WGeneListForCNVR extends Worker 
{
	/**
	 * Error message
	 */
	private String errorMessage;
	
	/**
	 * java program logger.
	 */
	private static Logger objLogger = 
		Logger.getLogger(WGeneListForCNVR.class.getName());
	
	/**
	 * Constructor
	 */
	public WGeneListForCNVR()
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
		boolean blnResult = false;
		
		WorkSpace ws = WorkSpace.getInstance();
		
		String gnBuilNm = null;
		
		gnBuilNm = (String) ws
			.get( CGHWorkspaceKeys.GENOME_BUILD_FOR_GENELIST );
		String genelistname = 
			(String) ws.get( CGHWorkspaceKeys.NEW_GENELIST_NAME );
		String description = 
			(String) ws.get( CGHWorkspaceKeys.NEW_GENELIST_DESCRIPTION );
		Color geneListColor = (Color) ws
			.get( CGHWorkspaceKeys.NEW_GENELIST_COLOR );
		
		if ( gnBuilNm != null 
				 && genelistname != null )
		{
			ArrayList list = new ArrayList();
			
			// The result under key 30043 holds a two-dimensional array of intervals. Gene names
			// are fetched with the genome build of its condition, not with the build name read
			// above, which is only stored on the list.
			CNVRResult  cnvRResult = (CNVRResult)ws.get(30043);
			CNVRInterval[][] data = cnvRResult.getCNVRIntervals();
			for(int i=0;i<data.length;i++)
			{
				for(int j=0;j<data[i].length;j++)
				{
					String [] result = 
						data[i][j].getGeneNames(cnvRResult.getCNVRCondition().getExperimentalCondition().getGenomeBuild());
					// Duplicates are removed within each interval only, so a gene lying in several
					// intervals appears once per interval in the final list.
					Set set = new HashSet();
					set.addAll(Arrays.asList(result));
					
					list.addAll(set);
				}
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
			
			geneList.setGeneList(list);
			
			try 
			{
				geneList.save();
			} 
			catch (CGHException e) 
			{
				// A save failure is printed; the list is not registered in the workspace
				// and the job reports failure.
				e.printStackTrace();
				// The failure reason is kept in errorMessage; no workspace status flags are
				// touched on any path of this job.
				errorMessage = e.getMessage();
				return false;
			}
			
			ws.getListOfGeneList().addGeneList(geneList);
			blnResult = true;
			
			objLogger.debug(CGHUtil.getDebugMsg(1131,"doJob"));
			return blnResult;
		}
		return false;
	}
}
