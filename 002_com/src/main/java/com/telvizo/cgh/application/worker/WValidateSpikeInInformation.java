/*
 * Compares a user-entered spike-in value with a calculated one, classifies the result as
 * "Matched", "No Match" or "Ambiguous", and shows it as a progress message. When a record with a
 * properties map is given, both values and the result are written into that map, the result is
 * published to the shared workspace, and the record's properties are persisted.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Record;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.util.CGHUtil;

import java.util.Map;

import org.apache.log4j.Logger;
import com.telvizo.cgh.ui.CYTOMessageKeys;

public class WValidateSpikeInInformation extends Worker
{
    private static Logger objLogger = Logger.getLogger(WValidateSpikeInInformation.class.getName());

    private String userSpikein;
    private String calculatedSpikein;
    private Record record;

    public WValidateSpikeInInformation(Record _record, String _userSpikein, String _calculatedSpikein)
    {
        this.record = _record;
        this.userSpikein = _userSpikein;
        this.calculatedSpikein = _calculatedSpikein;
    }

    @Override
    public boolean doJob()
    {
        objLogger.debug("In doJob() method");
        String spikeinResult = "";
        try
        {
                // The checks run in sequence and each later one overrides the earlier, so the last
                // rule that applies wins. For example, user "A" with calculated "A,B" first gets
                // "No Match", then the comma check turns it into "Ambiguous".
                if (userSpikein.equals(calculatedSpikein))
                {
                    spikeinResult = "Matched";
                }
                if (!userSpikein.equals(calculatedSpikein))
                {
                    spikeinResult = "No Match";
                }
                // An empty or null calculated value is stored as "-" in the record properties.
                if(calculatedSpikein == null || calculatedSpikein.isEmpty())
                {
                	spikeinResult = "No Match";
                	calculatedSpikein = "-";
                }
                if(calculatedSpikein != null && (calculatedSpikein.contains(",")))
                {
                    spikeinResult = "Ambiguous";
                }
                CGHUtil.setProgressMessage(CGHMessages.getPattern(CYTOMessageKeys.USER_SPIKEIN_RESULT_MSG, new String[]{spikeinResult}), 3);
                
				if(record!=null)
				{
					Map properties = record.getProperties();
					if (properties != null)
					{
						properties.put("User Spike-In", userSpikein);
						properties.put("Calculated Spike-In", calculatedSpikein);
						properties.put("Spike-In Result", spikeinResult);
						// The workspace entry is set only when the record and its properties map
						// exist.
						WorkSpace.getInstance().set(CytoWorkspaceKeys.SPIKE_IN_RESULT_FOR_WORKFLOW, spikeinResult);
						AbstractPersistenceType.getInstance().updateRecordProperties(record);
					}
				}
        }
        catch (Exception e)
        {
       		e.printStackTrace();
            objLogger.error(new CGHException(1000, e));
        }
        // Returns true even after an exception has been caught and logged.
        return true;
    }

}
