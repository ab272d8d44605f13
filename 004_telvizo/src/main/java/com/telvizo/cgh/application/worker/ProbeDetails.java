/*
 * Probe record that adds a feature number and a list of design ids to the fields inherited from
 * PenetranceData. equals and hashCode use description, feature number, probe name, and start and
 * stop positions. compareTo uses start position only. Ordering is therefore not consistent with
 * equals: two unequal probes sharing a start compare as 0.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.algorithm.PenetranceData;

import java.util.ArrayList;

/**
 * This class can be cached and used by the components requiring as input
 * the list of probe details. 
 */
class ProbeDetails extends PenetranceData implements Comparable<ProbeDetails>
{


	int featureNo;	   
	
	/**
	 * Design ids start empty and are excluded from equals and hashCode.
	 */
	public ArrayList<String> designIds = null;
        /**
         * Constructor
         * 
         * @param probeName
         * @param desc
         * @param startPos
         * @param stopPos
         * @param featureNo
         */
        public ProbeDetails(String probeName, String desc, int startPos, int stopPos, int featureNo){
        	// probeName, desc, startPos and stopPos are fields inherited from PenetranceData.
        	this.probeName = probeName;
            this.desc = desc;            
            this.startPos = startPos;
            this.stopPos = stopPos;
            this.featureNo = featureNo;
            designIds = new ArrayList<String>();
        }

    /**
	 * @return the desc
	 */
	public String getDesc() {
		return desc;
	}

	public String getProbeName() {
		return probeName;
	}

	public int getStartPos() {
		return startPos;
	}

	public int getStopPos() {
		return stopPos;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((desc == null) ? 0 : desc.hashCode());
		result = prime * result + featureNo;
		result = prime * result
				+ ((probeName == null) ? 0 : probeName.hashCode());
		result = prime * result + startPos;
		result = prime * result + stopPos;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		// Each field is compared only while every earlier field has matched. A null description or
		// name equals only null. The getClass check means a subclass instance never equals a
		// ProbeDetails.
		boolean ret = false;

		if (this == obj)
			ret = true;
		else if (obj == null)
			ret = false;
		else if (getClass() != obj.getClass())
			ret = false;
		else {
			ProbeDetails other = (ProbeDetails) obj;
			if (desc == null) {
				if (other.desc != null)
					ret = false;
				else
					ret = true;
			} else if (!desc.equals(other.desc))
				ret = false;
			else
				ret = true;

			if (ret) {
				if (this.featureNo != other.featureNo)
					ret = false;
				else
					ret = true;
			}

			if (ret) {
				if (probeName == null) {
					if (other.probeName != null)
						ret = false;
					else
						ret = true;
				} else if (!probeName.equals(other.probeName))
					ret = false;
				else
					ret = true;
			}

			if (ret) {
				if (startPos != other.startPos)
					ret = false;
				else
					ret = true;
			}

			if (ret) {
				if (stopPos != other.stopPos)
					ret = false;
				else
					ret = true;
			}

		}

		return ret;
	}
        
    @Override
	public int compareTo(ProbeDetails pd) {

		// Orders by ascending start position. For example, starts 100 and 250 give -1, and equal
		// starts give 0.
		if (startPos > pd.startPos)
			return 1;
		else if (startPos < pd.startPos)
			return -1;
		else
			return 0;
	}

    
   
}
