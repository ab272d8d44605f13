/*
 * Adds one child to the navigator root per FE protocol from FEUtility.getAllFEProtocols, labelled
 * with the protocol's name. The root is not cleared first, so any existing children stay and the
 * new nodes follow them. Exceptions are logged and doJob always returns true.
 */
package com.telvizo.fe.ui.worker;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.dna.navigator.AbstractNavigatorDataWorker;
import com.telvizo.fe.dal.persistent.hibernate.FEProtocol;
import com.telvizo.fe.ui.utility.FEUtility;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class WFEProtocolsNavigator extends AbstractNavigatorDataWorker {

	private static final Logger logger = Logger.getLogger(WFEProtocolsNavigator.class);
			
	public WFEProtocolsNavigator(CGHDefaultMutableTreeNode navigatorRoot) {
		super(navigatorRoot);
	}

	@Override
	public boolean doJob(CGHDefaultMutableTreeNode navigatorRoot) {
		
		try {
			setUp(navigatorRoot);
		}catch(Exception e) {
			logger.error("Exception occured while setting up FE protocols navigator: ",e);
		}
		
		return true;
	}

	private boolean setUp(CGHDefaultMutableTreeNode navigatorRoot) throws IOException {
		
		try {
			//get all FE protocols
			FEUtility feUtility = new FEUtility();
			List<FEProtocol> feProtocolList = feUtility.getAllFEProtocols();
			
			// On a null list nothing is added. The false return is logged at info level and then
			// discarded by doJob.
			if(feProtocolList!=null)
			{
				Iterator<FEProtocol> protocolIterator = feProtocolList.iterator();
				while(protocolIterator.hasNext()) {
					FEProtocol feProtocol = protocolIterator.next();
					// Every protocol node gets 3112 as the third argument. Each node goes straight
					// onto the root, so if an exception occurs partway, the protocols already
					// added stay in the tree.
					CGHDefaultMutableTreeNode protocolNode = new CGHDefaultMutableTreeNode(feProtocol.getName(), null, 3112);
					navigatorRoot.add(protocolNode);
				}
			}
			else
			{
				//in case no FE protocols found.
				logger.info("FE protocols not found");
				return false;
			}
		}catch(Exception e) {
			logger.error("Exception occured while setting up FE protocols navigator: ",e);
		}
		
		return true;
	}
}
