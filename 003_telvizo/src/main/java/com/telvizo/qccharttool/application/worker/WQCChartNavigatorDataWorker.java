package com.telvizo.qccharttool.application.worker;

import com.telvizo.cgh.application.framework.CGHDefaultMutableTreeNode;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.dna.navigator.AbstractNavigatorDataWorker;
import com.telvizo.qccharttool.ui.Chartutility;

import java.util.Enumeration;
import java.util.Properties;

import org.apache.log4j.Logger;

public class WQCChartNavigatorDataWorker extends AbstractNavigatorDataWorker {

	public WQCChartNavigatorDataWorker(CGHDefaultMutableTreeNode root) {
		super(root);
	}

	private static final Logger logger = Logger
			.getLogger(WQCChartNavigatorDataWorker.class.getName());

	@Override
	public boolean doJob(CGHDefaultMutableTreeNode root) {
		try {
			setUp(root);
		} catch (ArrayIndexOutOfBoundsException e) {
			logger.error("Err occured while setting up Chart Navigator: ", e);
			throw new NullPointerException(
					"Setup unsuccessful, failed to write data");
		}
		return true;
	}

	/**
	 * Populates the Control Chart node with the names of all Control Charts.
	 * 
	 * @param root
	 *            root node
	 * @return false if the chart names could not be enumerated, true otherwise
	 */
	private boolean setUp(CGHDefaultMutableTreeNode root) {
		Chartutility utility = new Chartutility();
		try {
			//  Fetching the list of control charts
			Properties msNames = utility.getListOfCharts();
			
			//  Populating Control Charts subnode with controlchart names
			
			Enumeration e = msNames.propertyNames();
			// propertyNames never returns null, so in practice an empty chart list simply adds no
			// children and still returns true.
			if (e == null) {
				return false;
			}
			while (e.hasMoreElements()) {
				String key = (String) e.nextElement();
				// Every chart name becomes a child of the given root with node type 2021; the
				// property values are ignored and only the keys are used.
				CGHDefaultMutableTreeNode childNode = new CGHDefaultMutableTreeNode(
						key, null, 2021);
				root.add(childNode);
			}
		} catch (CGHException e) {
			logger.error("Err occured while setting up Chart Navigator: ", e);

		}
		return true;
	}

}
