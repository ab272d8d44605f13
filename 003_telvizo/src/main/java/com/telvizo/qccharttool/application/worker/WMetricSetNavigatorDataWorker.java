package com.telvizo.qccharttool.application.worker;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.dna.navigator.AbstractNavigatorDataWorker;
import com.telvizo.qccharttool.ui.MetricSetUtility;

import java.util.Enumeration;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 *  This class is a worker job. It defines the operation to set up the Metric Set Navigator
 *  tree.
 */

public class WMetricSetNavigatorDataWorker extends AbstractNavigatorDataWorker
{  
  
  public WMetricSetNavigatorDataWorker(CGHDefaultMutableTreeNode root)
  {
    super(root);
  }
  
  //Logger
  private static final Logger logger = Logger.getLogger(WMetricSetNavigatorDataWorker.class.getName());
  
  /**
   * Pull out the list of metric sets and show it under the root node.
   * 
   * @param root
   *          root node for the navigator
   * 
   */
  public boolean doJob(CGHDefaultMutableTreeNode root)
  {
    try
    {
      setUp(root);
      return true;
    }
    catch(ArrayIndexOutOfBoundsException e)
    {
      // Same conversion to NullPointerException as the query navigator.
      logger.error("Err occured while setting up Metric Set Navigator ");
      logger.error(e);
      throw new NullPointerException(
          "Setup unsuccessful, failed to write data");
    }  
  }
  /**
   * Helper function to add one node per metric set.
   * @param root
   *          root node for the navigator
   */
  private boolean setUp(CGHDefaultMutableTreeNode root)
  {  
	  
	    MetricSetUtility utility = new MetricSetUtility();
	    
	    try{
		    Properties msNames = utility.getListOfMetricSetNames();
		    Enumeration e = msNames.propertyNames();
		    
		    // Unlike the query navigator, no "All" node is added; an empty or failed load leaves
		    // the root without children.
		    if(e==null) return false;
		    
		    while (e.hasMoreElements()) {
		        String key = (String)e.nextElement();
		    
		    	// Node type 2011 marks metric set nodes; query nodes use 2001.
		    	CGHDefaultMutableTreeNode arrayNode2 = new CGHDefaultMutableTreeNode(key, null, 2011);
		    	
		    	root.add(arrayNode2);
		    }
	    }catch(CGHException e){
	    	logger.error("Err occured while setting up Metric Set Navigator: ");
	    	logger.error(e);
	    }
	    return true;
  }
}
