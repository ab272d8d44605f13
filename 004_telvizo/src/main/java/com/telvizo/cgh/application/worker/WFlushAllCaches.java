/*
 * Flushes every design and every microarray held by the workspace, skipping either collection when
 * it is null, and then flushes CacheManager; it returns true.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Designs;
import com.telvizo.cgh.dal.entity.MicroArrays;
import com.telvizo.cgh.dal.persistence.CacheManager;

import org.apache.log4j.Logger;

public class WFlushAllCaches extends Worker
{	
   private static Logger objLogger = Logger.getLogger(WFlushAllCaches.class.getName());
	/**
	 * flush the data caches for all designs and microarrays, and the cache manager
	 */
	@Override
	public boolean doJob()
	{
	   objLogger.debug("Method doJob() started");
		WorkSpace ws = WorkSpace.getInstance();
		Designs designs = ws.getDesigns();
		int max;
		
		if (designs != null)
		{
			max =  designs.size();
			for (int i = 0; i < max; i++)
			{
				designs.get(i).flush();
			}
		}
		
		MicroArrays arrays = ws.getMicroArrays();
		
		if (arrays != null)
		{
			max =  arrays.size();
			for (int i = 0; i < max; i++)
			{
				 arrays.get(i).flush();
			}
		}
		
		// CacheManager is flushed last, whether or not either collection was present.
		CacheManager.flush();
		objLogger.debug("Method doJob() end");
		return true;
	}

}
