/*
 * Refuses to go on when the aberration type chosen in the workspace matches the name held in
 * message 6233. It finds that name by using the ABERRATION_TYPE index to pick an entry from the
 * comma-separated list in message 5006, then compares the two case-insensitively. On a match it
 * sets errorCode 11029 and returns false; otherwise it returns true.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CGHMessages;

import java.util.ArrayList;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class WCheckZScoreForCommonAberration
    extends Worker
{
	/** Logger for this class */
    private static Logger objLogger = Logger.getLogger(WCheckZScoreForCommonAberration.class.getName());

	@Override
	public boolean doJob()
    {
		String sAbName=getAberrationName();
		if ((sAbName != null) && sAbName.equalsIgnoreCase(CGHMessages.getMessage(6233)))
		{
			errorCode = 11029;
			return false;
		}
		else
		{
			return true;
		}
	}
	private String getAberrationName()
	{
		CGHMessages.getMessage(6233);
		String sAberrationTypeIndex = (String)WorkSpace.getInstance().get(CGHWorkspaceKeys.ABERRATION_TYPE);

		int nAbIndex=0;
		if (sAberrationTypeIndex != null)
		{
			try
			{
				nAbIndex=Integer.parseInt(sAberrationTypeIndex);
			}
			catch(NumberFormatException e)
			{
				objLogger.fatal(e);
			}
		}
		ArrayList<Object> buffer = new ArrayList<Object>();

		String aberrationNames = CGHMessages.getMessage(5006);
		if(aberrationNames!=null && !aberrationNames.equals(""))
		{
			StringTokenizer s = new StringTokenizer(aberrationNames,",");
			while(s.hasMoreTokens())
				buffer.add(s.nextToken());
		}
		// The index is 0 when the workspace value is absent or not numeric. For example, with a
		// list "A,B,C" and type "2" this returns "C". An index outside the list makes the
		// ArrayList throw IndexOutOfBoundsException.
		return buffer.get(nAbIndex).toString();
	}

}
