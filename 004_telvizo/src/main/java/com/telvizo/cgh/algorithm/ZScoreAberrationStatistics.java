/*
 * Implements IAberrationStatistics with an execute method that does no work.
 */
package com.telvizo.cgh.algorithm;

import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.Util;
import com.telvizo.dna.result.AbstractResults;

import org.apache.log4j.Logger;

/***
 * 
 * Not in use
 * 
 *
 */
@Deprecated
public class ZScoreAberrationStatistics implements IAberrationStatistics
{
	private Logger objLogger = Logger.getLogger(ZScoreAberrationStatistics.class.getName());

    @Override
    public AbstractResults execute(String strSubjectId,
            MicroArrayInfo[] arrSubjectNodeInfo, MicroArrayInfo[] arrCalibSetNodeInfo,
            Design objDesign,
            AberrationResults objAberrationResults,
            CalibrationResults objCalibrationResults,
            Double dlrSpread, Util.DATATYPE type, String windowSize,
            String genomeBuild, String[] arrCalibNodeIdKeys, Boolean showInterval)
            throws CGHException
    {
        // Returns null for every input and ignores all arguments, so objAberrationResults is left
        // as passed and callers receive no results.
        return null;
        
    }
}
