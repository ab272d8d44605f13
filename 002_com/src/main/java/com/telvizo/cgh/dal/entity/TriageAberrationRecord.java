package com.telvizo.cgh.dal.entity;

import com.telvizo.cgh.exception.CGHException;
import com.telvizo.labs.cgh.Interval;
import com.telvizo.labs.cgh.analysis.AberrantInterval;
import com.telvizo.labs.cgh.analysis.CustomAberrantInterval;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.log4j.Logger;

public class TriageAberrationRecord extends AberrationRecord {
    private static final Logger objLogger = Logger.getLogger(TriageAberrationRecord.class.getName());
    private static final long serialVersionUID = -6299418070667275306L;

    /* ctr: Constructs an instance of TriageAberrationRecord from an AberrationRecord instance.
    Copies the fields of the input AberrationRecord record, then resets the aberrant intervals of the input record
    and resets the triage record note of this instance.
    @param record The original AberrationRecord to build this TriageAberrationRecord from.
    */
    public TriageAberrationRecord(AberrationRecord record) {

        //Set fields from AberrationRecord record
        setRecordId(record.getRecordId());
        setAberrationResult(record.aberrationResult);
        setArrayID(record.getArrayID());
        setProperties(record.getProperties());
        setCreatedBy(record.getCreatedBy());
        setStatType(record.getStatType());
        setCreationDate(record.getCreationDate());
        setAberrationResultID(record.getAberrationResultID());
        setConditionId(record.getConditionId());
        setCondition(record.getCondition());
        //reset the aberrant intervals of the source record
        record.resetAberrantIntervals(null);
        resetTriageRecordNote();
    }

    /* ctr: Constructs an instance of TriageAberrationRecord from an AberrationRecord instance, providing an option
    whether the triageRecord is kept from the input record.
    @param record The original AberrationRecord to build this TriageAberrationRecord from.
    @param keepTriageRecord Whether to carry over the TriageRecord.
     */
    public TriageAberrationRecord(AberrationRecord record, boolean keepTriageRecord) {
        this(record);
        // Runs after this(record), which resets the triage note, so the source's triage record
        // replaces the reset state only when asked.
        if(keepTriageRecord) triageRecord = record.getTriageRecord();
    }

    @Override
    public AberrantInterval[] getNestedAberrantIntervals(String chrname, boolean usedupdateobj) {
        AberrantInterval intrvls[] = super.getNestedAberrantIntervals(chrname, usedupdateobj);
        // Nested intervals are the only view here that drops suppressed intervals; the flat
        // getters below bypass suppression.
        return fiterOutSuppressedIntervals(intrvls);
    }

    @Override
    public  AberrantInterval[] getAberrantIntervals(int chrInd, boolean usedupdateobj){
    	// The chromosome index is zero-based, while getChrname takes a one-based number, so index
    	// 0 maps to chromosome 1.
    	return super.getAberrantIntervalsWithoutSuppress(getChrname(chrInd + 1), true);
    }
    
	@Override
    public  AberrantInterval[] getAberrantIntervals(String chrname, boolean usedupdateobj) {
    	return super.getAberrantIntervalsWithoutSuppress(chrname, true);
    }
	
    @Override
	public Interval[] getSNPIntervals(int chrInd, boolean usedupdateobj) {
		return getSNPIntervalsWithoutSuppress(getChrname(chrInd + 1), true);
	}

	@Override
	public ArrayList<Interval> getSNPIntervalsList(String chrname,boolean usedupdateobj) {
		return super.getSNPIntervalsList(chrname,true);
	}

    @Override
    public Interval[] getSNPIntervals(String chrname, boolean usedupdateobj) {
    	return getSNPIntervalsWithoutSuppress(chrname, true);
	}
	
    @Override
	public float[] getAberrationResultForChr(int chrInd) {
        try {
            float aberrationResultForChr[] = super.getAberrationResultForChr(chrInd);
            // A null or empty result is returned unchanged, as is a result with no custom
            // intervals for this chromosome.
            if (aberrationResultForChr == null || aberrationResultForChr.length == 0)
                return aberrationResultForChr;
            HashMap customCytoIntervalList = getCustomIntervalList();
            if (customCytoIntervalList == null || customCytoIntervalList.size() == 0)
                return aberrationResultForChr;
            ArrayList itvls = (ArrayList) customCytoIntervalList.get(getChrname(chrInd + 1));
            if (itvls == null || itvls.size() == 0)
                return aberrationResultForChr;
            for(Iterator itr = itvls.iterator(); itr.hasNext();){
                CustomAberrantInterval ival = (CustomAberrantInterval) itr.next();
                // An edited interval with a start/stop index other than -1 is zeroed first; the
                // loop below then writes the mean over the same range.
                if (ival.getStartStopIndex().intValue() != -1 && ival.isEdit()) {
                    for (int i = ival.begInd; i <= ival.endInd; i++)
                        aberrationResultForChr[i] = 0.0F;
                }
                // begInd and endInd are inclusive indices into the result array; a range past its
                // end throws, and the catch below turns that into a null return.
                for (int i = ival.begInd; i <= ival.endInd; i++)
                    aberrationResultForChr[i] = ival.mean;
            }
            // The array from the superclass is changed in place and returned, not copied.
            return aberrationResultForChr;
        }
        catch (Exception e) {
            e.printStackTrace();
            objLogger.error((new CGHException(1000, e)).toString());
        }
        // Reached only after an exception; callers must handle null.
        return null;
	}
}
