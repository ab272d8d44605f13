package com.telvizo.qccharttool.application.worker;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.dna.navigator.AbstractNavigatorDataWorker;
import com.telvizo.qccharttool.ui.QueryUtility;

import java.util.Enumeration;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 *  This class is a worker job. It defines the operation to set up the Query Navigator
 *  tree.
 * 
 */

public class WExtractionsNavigatorDataWorker extends AbstractNavigatorDataWorker
{  
  
  public WExtractionsNavigatorDataWorker(CGHDefaultMutableTreeNode root)
  {
    super(root);
  }
  
  //Logger
  private static final Logger logger = Logger.getLogger(WExtractionsNavigatorDataWorker.class.getName());
  
  /**
   * Pull out the list of queries and show it under the root node.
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
      logger.error("Err occured while setting up Extractions Navigator: " + e);
      // An index error during setup is rethrown as a NullPointerException carrying a setup
      // message.
      throw new NullPointerException(
          "Setup unsuccessful, failed to write data");
    }  
  }
  /**
   * Helper function to add the "All" node and one node per saved query.
   * 
   * @param root
   *          root node for the navigator
   * 
   */
  private boolean setUp(CGHDefaultMutableTreeNode root)
  {
	 
	    
	    QueryUtility utility = new QueryUtility();
	    try{
		    Properties qNames = utility.getListOfQueryNames();
		    
		    
		    Enumeration e = qNames.propertyNames();
		
		    // "All" is always added first, even if loading the names fails; a stored "All" key is
		    // skipped below so it appears only once.
		    CGHDefaultMutableTreeNode arrayNode = new CGHDefaultMutableTreeNode("All", null, 2001);
		    // add this node to the tree node's root
		    root.add(arrayNode);
		    
		    // The node order follows the Properties enumeration, which is not sorted.
		    if(e==null) return false;
		    while (e.hasMoreElements()) {
		        String key = (String)e.nextElement();
		        if(key.equals("All"))
		        	continue;
		    
		     // create a default tree node
			     arrayNode = new CGHDefaultMutableTreeNode(key, null, 2001);
			     // add this node to the tree node's root
			     root.add(arrayNode);
		    }
	    }catch(CGHException e){
	    	logger.error(e);
	    }
	    return true;
  }
}
