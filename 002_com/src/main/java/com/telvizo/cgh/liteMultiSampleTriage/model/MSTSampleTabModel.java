package com.telvizo.cgh.liteMultiSampleTriage.model;

import javax.swing.DefaultSingleSelectionModel;

/**
 * Model for the Sample tab
 * 
 */
public class MSTSampleTabModel extends DefaultSingleSelectionModel {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Overrides the selection change so that any exception from it is dropped and the previous
	 * selection stays.
	 */
	@Override
	public void setSelectedIndex(int index) {
		try {
			super.setSelectedIndex(index);
		} catch (Exception ex) {
			// exceptions raised while changing the selection are ignored
		}
	}
}
