package com.telvizo.cgh.dal.entity;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.util.CytoUtil;

import java.io.Serializable;
import java.util.ArrayList;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class DiploidCentralizersList implements Serializable {

	/**
	 * Lookups go through indexOf, which relies on DiploidCentralizer.equals and hence on the
	 * condition comparison.
	 */
	private ArrayList<DiploidCentralizer> diploidCentralizers;
	private int currentIndex;
	
	public boolean isDiploidCentralizerAvailable(ExperimentalConditionCGH condition)
	{
		boolean result = false;
		
		// ensure we use job id comparison and restore it in finally block.
		try {
			// The static flag is switched on for the duration of the lookup and reset in finally
			// even if equals throws; it is shared global state.
			CytoUtil.CHECK_CYTO_JOB_ID = true;
			int index = diploidCentralizers.indexOf(new DiploidCentralizer(0, condition));
			if (index != -1) {
				result = true;
			}
			
		} finally {
			CytoUtil.CHECK_CYTO_JOB_ID = false;
		}
		return result;
	}
	
	public DiploidCentralizer getDiploidCentralizer(ExperimentalConditionCGH condition)
	{
		DiploidCentralizer result = null;
		// ensure we use job id comparison and restore it in finally block.
		try {
			CytoUtil.CHECK_CYTO_JOB_ID = true;
			int index = diploidCentralizers.indexOf(new DiploidCentralizer(0, condition));
			if (index == -1) {
				result = null;
			} else {
				result = diploidCentralizers.get(index);
			}
		} finally {
			CytoUtil.CHECK_CYTO_JOB_ID = false;
		}
		return result;
	}
	
	public DiploidCentralizer getCurrentDiploidCentralizer()
	{
		// WorkSpace key 31749: diploid centralization switch
		Boolean autoOn = (Boolean)WorkSpace.getInstance().get(CGHWorkspaceKeys.DIPLOID_CENTRALIZATION_FLAG);
		if (autoOn == null || autoOn.equals(Boolean.FALSE)) {
			return null;
		}
		return (currentIndex >= 0 && currentIndex < diploidCentralizers.size()) ?
				                    	diploidCentralizers.get(currentIndex) : null;
	}
	
	public void addDiploidCentralizer(DiploidCentralizer dc)
	{
		// ensure we use job id comparison and restore it in finally block.
		try {
			CytoUtil.CHECK_CYTO_JOB_ID = true;
			int index = diploidCentralizers.indexOf(dc);
			if (index == -1) {
				diploidCentralizers.add(dc);
			} else {
				// Replacing the entry at the match index keeps positions stable; later lookups
				// therefore find the newer entry.
				diploidCentralizers.set(index, dc);
			}
		} finally {
			CytoUtil.CHECK_CYTO_JOB_ID = false;
		}
		
	}
	
	public void addDiploidCentralizer(float correction, ExperimentalConditionCGH condition)
	{
		addDiploidCentralizer(new DiploidCentralizer(correction, condition));
	}
	
	/**
	 * The list is used as passed; the index is not checked here, but getters return null when it
	 * is out of range.
	 */
	public DiploidCentralizersList(ArrayList<DiploidCentralizer> dc, int index) {
		diploidCentralizers = dc;
		currentIndex = index;
	}
	
	public DiploidCentralizersList() {
		diploidCentralizers = new ArrayList<DiploidCentralizer>();
		currentIndex = -1;
	}
	
	public void applyDiploidCentralizerForSetting(ExperimentalConditionCGH condition)
	{
		// ensure we use job id comparison and restore it in finally block.
		try {
			CytoUtil.CHECK_CYTO_JOB_ID = true;
			int index = diploidCentralizers.indexOf(new DiploidCentralizer(0, condition));
			// An unknown condition leaves the current index unchanged.
			if (index != -1) {
				currentIndex = index;
			}
		} finally {
			CytoUtil.CHECK_CYTO_JOB_ID = false;
		}
		
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	public void setCurrentIndex(int currentIndex) {
		this.currentIndex = currentIndex;
	}
	
	/**
	 * Returns the current diploid centralizer without consulting the WorkSpace.
	 */
	public DiploidCentralizer getCurrentDiploidCentralizerWithoutWS() {
		return (currentIndex >= 0 && 
				diploidCentralizers != null &&
				currentIndex < diploidCentralizers.size()) ?
				diploidCentralizers.get(currentIndex) : null;
	}
}
