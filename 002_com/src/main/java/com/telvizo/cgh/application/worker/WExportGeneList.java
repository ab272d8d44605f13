/*
 * Writes the genes of every gene list named in the workspace into a text file, one gene per line,
 * at the workspace path plus ".txt". It then records an Export value through the persistence
 * manager for the last list looked up. It returns false only when building or writing the file
 * fails.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.GeneList;
import com.telvizo.cgh.dal.entity.GeneLists;
import com.telvizo.cgh.dal.persistence.PersistenceManager;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Export a gene list into a text file.
 */
public class WExportGeneList	extends	Worker
{
	private static Logger objLogger = Logger.getLogger(WExportGeneList.class.getName());

	WorkSpace	ws;
	/**
	 * Constructor
	 */
	public WExportGeneList()
	{
		ws	=	WorkSpace.getInstance();
	}



    	@Override
	public	boolean	doJob()
	{


		String listName;
		// Every named list is looked up and the genes of all of them are written, so the loop
		// collects the genes of each list.
		final List geneListNames =	(ArrayList) ws.get(CGHWorkspaceKeys.EXPORT_GENELIST_NAMES_OF_LISTS);
		String fileLocation         = ws.get(CGHWorkspaceKeys.EXPORT_GENELIST_NAMES_FILEPATH).toString();
		// ".txt" is always appended, so the path genes becomes genes.txt.
		String fileName             = fileLocation+".txt";
		File   file                 = new File(fileName);
		FileWriter fileWriter       = null;
		GeneLists 	myListOfGeneList;
		myListOfGeneList = ws.getListOfGeneList();
		List	myselectedGSL = null;
		GeneList currentGeneList = null;

		try {

				// The file is created or emptied before any list is looked up, so a failure
				// partway through leaves an empty or partial file.
				fileWriter          = new FileWriter(file);
				for(int i=0;i<geneListNames.size();i++)
				{
					listName = (String) geneListNames.get(i);
					currentGeneList = myListOfGeneList.getGeneListByName(listName);
				    // Created only when at least one name is given; with none, the file stays
				    // empty and no Export value is recorded.
				    if(myselectedGSL == null) myselectedGSL = new ArrayList();
				    // A gene that appears in several lists is written once per list.
				    myselectedGSL.addAll(currentGeneList.getGeneList());
				}

				if(myselectedGSL != null)
				{
					for(Iterator i = myselectedGSL.iterator(); i.hasNext(); )
					{
						fileWriter.write(i.next()+"\n");
					}

					try {
						// Only currentGeneList, the last list named, gets the Export record; a
						// failure here is logged and doJob still returns true.
						PersistenceManager.getReference().setValue("GeneList", currentGeneList.getName(), "Export", null, currentGeneList.getOwner_id());
				} catch (Exception e) {
					objLogger.error("Export of gene list failed with name = " + currentGeneList.getName(), e);
					e.printStackTrace();
				}
			}

		} catch (Exception e){
			objLogger.error(e.getMessage());
			objLogger.error(e.getStackTrace());
			return false;
		} finally{
			try
			{
				if(fileWriter != null)
				{
					fileWriter.close();
				}
			}
			catch (IOException e)
			{
				objLogger.debug( e.toString() );
			}
		}
		return true;
	}
}
