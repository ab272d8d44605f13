/*
 * Groups the arrays of a list into combined arrays by the value of one named attribute, the design
 * identifier, a valid genotype reference name where the design is a DesignWrapper, and whether
 * status bit 2 is set. Each input with status bit 4 and a non-empty attribute value is added to
 * the CombinedMicroArray of the MicroArrayInfo for its group key. That info is made the first time
 * its key is seen and kept in a map. All other inputs pass through unchanged. The caller's list is
 * then emptied and refilled with the combined infos followed by the passed-through ones, and the
 * same content is returned as an array.
 */
package com.telvizo.cgh.workflow.steps;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.CombinedMicroArray;
import com.telvizo.cgh.dal.entity.CombinedMicroArrayWrapper;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.DesignWrapper;
import com.telvizo.cgh.dal.entity.GenotypeReferences;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.dna.result.AbstractResult;
import com.telvizo.dna.result.AbstractResults;
import com.telvizo.dna.result.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * This class represents the stage library for creation of different arrays due to microarray replication.
 */
public class InterArrayReplicates implements Step {

    /** The logger which tracks all logs and messages for this class. */
    private static Logger objLogger = Logger.getLogger(InterArrayReplicates.class.getName());


	/**
	 * Returns the input unchanged; the only effect is a debug message.
	 */
	public Object processStep(Object o) {
		objLogger.debug(" InterArrayReplicate processing ...");
		return o;
	}

	/**
     * This method creates new array info list and returns it for later use.
     * @param inputInfos MicroArrayInfo objects to combine; the list is refilled with the combined result
     * @param attribute name of the attribute whose value groups the arrays
     * @param results results to attach to the combined arrays, may be null
     * @return the combined and non-combined array infos, or null if an input parameter is null
     */
    public MicroArrayInfo[] processStep(ArrayList inputInfos, String attribute, AbstractResults results) {

        objLogger.debug(CGHUtil.getDebugMsg(1130, "processStep"));

        // validate input data
        if (inputInfos == null || attribute == null ) {
            objLogger.warn("input parameter(s) null...");
            return null;
        }

        int tInputSize = inputInfos.size();

        IMicroArray tmpArray = null;

        MicroArrayInfo inputMI = null;
        String attributeVal = null;

        // Inputs that are not grouped keep their relative input order here and are appended after
        // all combined infos.
        ArrayList nonCombinedInfos = new ArrayList();
        // One buffer is reused for every input's group key; it is emptied before each key is
        // built.
        StringBuffer tmpSB = new StringBuffer();

        // create combined array

        // only the first calibrated combined array gets selected
        boolean first = false;

        // Maps each group key to its combined MicroArrayInfo, so inputs with equal keys land in
        // one CombinedMicroArray.
        HashMap hMapInfos = new HashMap();

        for (int i =0; i < tInputSize; i++) {
            inputMI = (MicroArrayInfo) inputInfos.get(i);

            // Inputs without status bit 4 are never combined.
            if ((inputMI.getStatus() & 4) != 4) {
                nonCombinedInfos.add(inputMI);
                continue;
            }

            tmpArray = inputMI.getArray();

            // get attribte of the input array
            try {
                // If the lookup throws, only a warning is logged and attributeVal keeps its reset
                // value, so the input is passed through below.
                attributeVal = tmpArray.getAttribute(attribute);
            } catch (CGHException ce) {
                objLogger.warn(CGHUtil.getDebugMsg( 1010, ce.toString()));
            }

            if (attributeVal == null || attributeVal.length() <= 0) {
                // does not have the input attributes
                nonCombinedInfos.add(inputMI);
                continue;
            }

            Design design = tmpArray.getDesign();
            tmpSB.setLength(0);
            tmpSB.append(attributeVal);
            tmpSB.append("#");
            tmpSB.append(tmpArray.getDesignIdentifier());

            if (design instanceof DesignWrapper) {
                String genoRefName = tmpArray.getGenotypeReferenceName();
                GenotypeReferences genoRefs = WorkSpace.getInstance().getGenotypeReferences();

                // The genotype reference name joins the key only if the workspace's genotype
                // references accept it, so an unaccepted name groups with arrays that have no
                // name.
                if ((genoRefName != null) && genoRefs.isValidGenotypeReference(genoRefName)) {
                    tmpSB.append("#");
                    tmpSB.append(genoRefName);
                }
            }

            // Key example: attribute value A, design identifier D1 and accepted reference G on a
            // DesignWrapper give A#D1#G#, which then ends in CALIB or NORMAL; without an accepted
            // reference it is A#D1#.
            tmpSB.append("#");

            MicroArrayInfo mi;
            CombinedMicroArray combinedMicroArray;

            // Inputs with status bit 2 get the CALIB suffix, so they never share a group with
            // otherwise equal inputs that lack the bit.
            if ((inputMI.getStatus() & 2) == 2) {
                tmpSB.append("CALIB");
                mi = (MicroArrayInfo) hMapInfos.get(tmpSB.toString());

                if (mi == null) {
                    mi = new MicroArrayInfo();
                    mi.setStatus(mi.getStatus() | 2);
                    // The name is attribute=value, e.g. Sample=A, so the CALIB and NORMAL groups
                    // of one value share a name but not an id.
                    mi.setName(attribute +"=" + attributeVal);

                    combinedMicroArray = new CombinedMicroArray();

                    if (design instanceof DesignWrapper) {
                        // A DesignWrapper design gets the wrapper subclass of combined array.
                        combinedMicroArray = new CombinedMicroArrayWrapper();
                    }
                    
                    combinedMicroArray.combiningAttribute.setValue(attribute );
                      
                    combinedMicroArray.setName(mi.getName());
                    // The combined array's id equals the group key, which is also the id used to
                    // find a stored result for it.
                    combinedMicroArray.setId (tmpSB.toString());

                    if (results != null) {
                    	Result rs = results.getResultById(tmpSB.toString());
                        if (rs != null) {
                        	((AbstractResult) rs).setMicroArray(combinedMicroArray);
                        	
                            if(rs.isSelected()) {
                                mi.setStatus(1);
                            }
                        } 
                    }

                    mi.setArray(combinedMicroArray);
                    hMapInfos.put(tmpSB.toString(), mi);
                } else {
                    // Later inputs of the same group reuse the combined array held by the stored
                    // info.
                    combinedMicroArray = (CombinedMicroArray) mi.getArray();
                }

                // Only the info reached by the first calibrated input gets status bit 1; the flag
                // is never reset within a call.
                if (first == false) {
                    first  = true;
                    mi.setStatus(mi.getStatus() | 1);
                }

                combinedMicroArray.addMicroArrayInfo(inputMI);
                // The design is set again on each addition; every member shares the design
                // identifier that is part of the key.
                combinedMicroArray.setDesign(design);
            } else {
                tmpSB.append("NORMAL");
                mi = (MicroArrayInfo) hMapInfos.get(tmpSB.toString());

                if (mi == null) {
                    mi = new MicroArrayInfo();
                    mi.setName(attribute +"=" + attributeVal);

                    combinedMicroArray = new CombinedMicroArray();

                    if (design instanceof DesignWrapper) {
                        combinedMicroArray = new CombinedMicroArrayWrapper();
                    }

                    combinedMicroArray.setName(mi.getName());
                    combinedMicroArray.setId (tmpSB.toString());

                    mi.setArray(combinedMicroArray);

                    if (results != null) {
                    	Result rs = results.getResultById(tmpSB.toString());

                        if (rs != null) {
                        	((AbstractResult) rs).setMicroArray(combinedMicroArray);
                        }
                    }

                    hMapInfos.put(tmpSB.toString(), mi);
                } else {
                    combinedMicroArray = (CombinedMicroArray) mi.getArray();
                }

                combinedMicroArray.addMicroArrayInfo(inputMI);
                combinedMicroArray.setDesign(design);
            }

            // Reset so that a failed attribute lookup on the next input cannot reuse this value
            // and join the wrong group.
            attributeVal = null;
        }


        // The caller's list is changed in place: combined infos come first in HashMap iteration
        // order, which is unspecified, then the passed-through inputs.
        inputInfos.clear();

        Iterator it = hMapInfos.values().iterator();

        if (it != null) {
            while (it.hasNext()) {
                inputInfos.add(it.next());
            }
        }

        inputInfos.addAll(nonCombinedInfos);
        objLogger.debug(CGHUtil.getDebugMsg(1131, "processStep"));

        // Returns the same content as the refilled list; an empty input list yields an empty
        // array.
        return (MicroArrayInfo[]) inputInfos.toArray(new MicroArrayInfo[0]);
    }

}
