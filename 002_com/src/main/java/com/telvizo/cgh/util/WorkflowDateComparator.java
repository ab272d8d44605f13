/*
 * Orders workflows by last-updated date; if either date is null the pair compares as equal.
 */
package com.telvizo.cgh.util;

import com.telvizo.cgh.dal.entity.Workflow;

import java.util.Comparator;
import java.util.Date;

public class WorkflowDateComparator implements Comparator<Workflow>{

	@Override
	public int compare(Workflow arg0, Workflow arg1) {
		int ret = 0;
		Date date0 = arg0.getLastUpdated();
		Date date1 = arg1.getLastUpdated();
		// With a null date on either side, ret stays 0, so that workflow ties with every other
		// one.
		if(date0 != null && date1 != null){
			ret = date0.compareTo(date1);
		}

		return ret;
	}
	
	

}
