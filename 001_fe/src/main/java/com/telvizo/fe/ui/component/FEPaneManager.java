/*
 * Rebuilds the FE view from the selections held in the shared WorkSpace. display() clears the
 * content pane, then checks that a navigator selection exists. It passes a non-empty protocol name
 * to FEProtocolTab and a non-empty data node id to FEDataTab, and each tab builds its view into
 * the same pane. A wait cursor shows while this runs.
 */
package com.telvizo.fe.ui.component;

import com.telvizo.cgh.application.framework.CGHViewComponent;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.fe.FEConstants;

import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import javax.swing.JPanel;

import org.apache.log4j.Logger;

public class FEPaneManager extends CGHViewComponent {

	FEProtocolTab feProtocolTab = new FEProtocolTab();

	FEDataTab feDataTab = new FEDataTab();

	private static final Logger log = Logger.getLogger(FEPaneManager.class);

	/**
	 * Builds both tabs into the given pane without the selection checks that display() makes.
	 */
	public void createView(JPanel contentPane) {

		feProtocolTab.createView(contentPane);
		feDataTab.createView(contentPane);


	}


	@Override
	public void print(Graphics2D g2, Rectangle2D bounds) {

	}

	@Override
	public void display() throws Exception {
		getPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		// Clearing first keeps repeated calls from stacking tables. With no navigator selected,
		// the pane is left empty.
		getContentPane().removeAll();
		Object selectedNavigator = WorkSpace.getInstance().get(FEConstants.FE_SELECTED_NAVIGATOR);
		Object feProtocolName = WorkSpace.getInstance().get(FEConstants.FE_PROTOCOLS_SELECTED_NODE_ID);
		Object feDataName = WorkSpace.getInstance().get(FEConstants.FE_DATA_SELECTED_NODE_ID);

		if(selectedNavigator!=null){

			if(feProtocolName!=null){
				String feSelectedProtocolNodeName = feProtocolName.toString();
				log.info("Selected FE Protocol Name : "+feSelectedProtocolNodeName);
				if(feSelectedProtocolNodeName!=null && feSelectedProtocolNodeName.length()>0){
					feProtocolTab.setSelectedFEProtocolName(feSelectedProtocolNodeName);
					feProtocolTab.createView((JPanel) getContentPane());
				}
			}

			if(feDataName!=null){
				String selectedNodeId = feDataName.toString();
				log.info("Selected FE Data array id : "+selectedNodeId);
				if(selectedNodeId!=null && selectedNodeId.length()>0){
					feDataTab.setSelectedNodeId(selectedNodeId);
					feDataTab.createView((JPanel) getContentPane());
				}
			}
		}
		getPane().setCursor(Cursor.getDefaultCursor());
	}
}
