/*
 * Builds the FE data navigator tree under the given root. It adds two category nodes: one holds a
 * child per barcode string returned by FEUtility, and the other holds three fixed date-range
 * leaves. doJob clears the root before calling setUp, so each run replaces the earlier tree
 * instead of appending to it. Every exception is logged and swallowed, and doJob reports true
 * either way.
 */
package com.telvizo.fe.ui.worker;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.dna.navigator.AbstractNavigatorDataWorker;
import com.telvizo.fe.ui.utility.FEUtility;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class WFEDataNavigator extends AbstractNavigatorDataWorker {

	private static final Logger logger = Logger.getLogger(WFEDataNavigator.class);
	
	/**
	 * The superclass receives the root, and doJob is later handed a root as its parameter.
	 */
	public WFEDataNavigator(CGHDefaultMutableTreeNode navigatorRoot) {
		super(navigatorRoot);
	}

	@Override
	public boolean doJob(CGHDefaultMutableTreeNode navigatorRoot) {
		
		try {
			// Clearing first means that if setUp fails or finds no barcodes, the navigator is left
			// empty rather than showing stale nodes.
			navigatorRoot.removeAllChildren();
			setUp(navigatorRoot);
		}catch(Exception e) {
			logger.error("Exception occured while setting up FE data navigator: ",e);
		}
		
		// setUp's boolean is ignored, so a null barcode list still yields true here.
		return true;
	}

	private boolean setUp(CGHDefaultMutableTreeNode navigatorRoot) throws IOException {
		
		try {
			//get the most recent FE barcodes
			FEUtility feUtility = new FEUtility();
			// Passes 10 as the argument; each string returned becomes one leaf, in list order.
			List<String> barcodeList = feUtility.getMostRecentBarcodes(10);
			
	
			// Returning here adds nothing, so the root cleared by doJob stays empty.
			if(barcodeList==null) {
				logger.warn("No barcode found in FE history data navigator");
				return false;
			}
			
			// Both category nodes use 3212 as the third constructor argument, barcode leaves use
			// 3213 and date leaves use 3214.
			CGHDefaultMutableTreeNode extractionByBarcodeNode = new CGHDefaultMutableTreeNode("Extraction by barcode", null, 3212);
			
			Iterator<String> barcodeIterator = barcodeList.iterator();
			while(barcodeIterator.hasNext()) {
				String barcode = barcodeIterator.next();
				CGHDefaultMutableTreeNode barcodeNode = new CGHDefaultMutableTreeNode(barcode, null, 3213);
				extractionByBarcodeNode.add(barcodeNode);
			}
			
			//create child nodes for "Extraction by date category"
			CGHDefaultMutableTreeNode extractionByDateNode = new CGHDefaultMutableTreeNode("Extraction by date", null, 3212);
			// Date leaves are fixed labels with no children and do not depend on the barcode list.
			CGHDefaultMutableTreeNode todayNode = new CGHDefaultMutableTreeNode("Today", null, 3214);
			extractionByDateNode.add(todayNode);
			
			CGHDefaultMutableTreeNode last7DaysNode = new CGHDefaultMutableTreeNode("Last 7 Days", null, 3214);
			extractionByDateNode.add(last7DaysNode);
			
			CGHDefaultMutableTreeNode last30DaysNode = new CGHDefaultMutableTreeNode("Last 30 Days", null, 3214);
			extractionByDateNode.add(last30DaysNode);
			
			//add nodes to navigator root
			navigatorRoot.add(extractionByBarcodeNode);
			// Categories are attached to the root only at this point. An exception earlier in the
			// block therefore leaves the root with no children, and the barcode category comes
			// before the date category.
			navigatorRoot.add(extractionByDateNode);
		
		}catch(Exception e) {
			logger.error("Exception occured while setting up FE data navigator ",e);
		}
		
		return true;
	}
}
