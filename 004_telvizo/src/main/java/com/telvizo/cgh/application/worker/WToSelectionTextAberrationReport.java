/*
 * Decides whether a text aberration report runs and how, using workspace values: the selection
 * flag (30014), the interval flag (30064) and the report parameter (20141). The outcome is written
 * under other keys for later workers. Key 30053 ends up holding either the parameter or the marker
 * "Textaberrationreportnotselected". Interval-based processing also copies the input and output
 * file names to 30293 and 30294.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;

import org.apache.log4j.Logger;

public class WToSelectionTextAberrationReport extends Worker{
    private static Logger logger =
        Logger.getLogger( WToSelectionTextAberrationReport.class.getName() );
    
    private WorkSpace ws = null;

    public WToSelectionTextAberrationReport(){
        ws = WorkSpace.getInstance();
    }
    
    /**
     * Always returns true. A failure, such as a value of an unexpected type in the casts below, is
     * only logged at 570, and keys already set stay as they are.
     */
    public boolean doJob(){
        try{
        
            Object selected = ws.get(30014);
            Object selectInterval = ws.get(30064);
            if (selected!=null)
            {
                if (((Boolean)selected).booleanValue())
                {
                    logger.debug("aberration...");
                 // If the report is selected but has no parameter, only 30053 is written, and
                 // 30292 and 30295 are left untouched.
                 if(((String)ws.get(20141))!=null){   
                    String param = (String)ws.get(20141);
                    ws.set(30053,param);
                    
                    // Stays false unless the interval flag is true and the parameter is exactly
                    // "intervalBased". It is stored under 30292 at 539.
                    Boolean useIntervalBasedProcess = false;                    
                    
                    if (selectInterval!=null){                    
                        if (((Boolean)selectInterval).booleanValue()){                
                            if (param.equals("intervalBased")){   
                                useIntervalBasedProcess = new Boolean(true);
                                String vInputFile = (String)ws.get(902);
                                String vOutputFile = (String)ws.get(21173);
                                // Turns a PDF name into an XML name by keeping everything up to
                                // the dot: "report.pdf" gives "report." plus "xml", which is
                                // "report.xml".
                                if (vOutputFile!=null && vOutputFile.endsWith(".pdf"))
                                    vOutputFile = vOutputFile.substring(0,vOutputFile.length()-3) + "xml";
                                ws.set(30293,vInputFile);
                                ws.set(30294,vOutputFile);      
                                // 30295 is cleared on the interval-based path. On every other path
                                // that sets it, it mirrors the interval flag, or false when that
                                // flag is absent.
                                ws.set(30295, new Boolean(false));
                            }else
                                ws.set(30295, (Boolean)selectInterval);
                        }else
                            ws.set(30295, new Boolean(false));
                    }else
                        ws.set(30295, new Boolean(false));
                    
                    ws.set(30292, useIntervalBasedProcess);
 
                    logger.debug("Param valu:" + param);
                }
                else
                 {
                    ws.set(30053,"Textaberrationreportnotselected");
                    logger.debug("No Param valu:" );
                }
                }
                else
                {
                    if (selectInterval!=null)
                        ws.set(30295, (Boolean)selectInterval);
                    else
                        ws.set(30295, new Boolean(false));
                    ws.set(30053,"Textaberrationreportnotselected");
                    logger.debug("Not selected text aberration " );
                }
            }
            else
            {
                if (selectInterval!=null)
                    ws.set(30295, (Boolean)selectInterval);
                else
                    ws.set(30295, new Boolean(false));
                ws.set(30053,"Textaberrationreportnotselected");
                logger.debug("Not selected text aberration " );
            }
        }
        catch(Exception ee){
              logger.error("Error in WToSelectionTextAberrationReport",ee);
        }
        
        return true;
    }

}
