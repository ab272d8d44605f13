package com.telvizo.partition.application.worker;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.worker.Worker;
import com.telvizo.labs.lsibeans.BrowserLauncher;
import com.telvizo.partition.entities.SummaryStatistics;

import java.io.FileWriter;

import javax.swing.JOptionPane;

/**
 * <p>
 * Worker instance for launching summary card (text file)
 * {@link Worker}s are being managed by {@link Scheduler}s. This means that a
 * {@link Scheduler} may call {@link Worker#doJob()} of any {@link Worker} at
 * any time according to the scheduling algorithm.
 * {@link Worker#doJob()} represents the action to be done by the
 * {@link Worker}.
 * </p>
 * 
 * 
 */
public class WSummaryReport extends Worker
{
    /**
     * Set by doJob and read by dialogOnSuccess, so the dialog only makes sense after a doJob that
     * got as far as building the path.
     */
    private String outPutFile = null;
    FileWriter FW = null;

    @Override
    public boolean doJob()
    {
        WorkSpace ws = WorkSpace.getInstance();
        // only run when a summary was requested
        if (!(Boolean) ws.get(100006))
        	return true;
        // output folder + file name
        outPutFile=(String) ws.get(190326)+"summary.txt";
        SummaryStatistics summaryStats = (SummaryStatistics) WorkSpace
                .getInstance().get(190339);
        FileWriter FW = null;

        try
        {
            // Any failure here, including a null result from the workspace lookups, is caught
            // below and makes the job report false without setting the generated flag.
            FW = new FileWriter(outPutFile);        
            summaryStats.toFile(FW);

        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
        finally
        {
            if (FW != null)
            {
                try
                {
                    FW.close();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        // mark the summary as generated
        ws.set(100007, new Boolean(true));
        dialogOnSuccess();
        return true;
    }

	/**
	 * This function is run after the summary file has been successfully
	 * written. It displays a popup giving the user a choice of whether to view
	 * the file.
	 * 
	 */
    public void dialogOnSuccess()
    {				
    	String os = System.getProperty("os.name");
		String title = outPutFile;
		String question = "Summary Statistics generated.Do you want to see summary Card?";
		
    	// The dialog is offered only on platforms whose os.name starts with "win"; elsewhere
    	// success is silent.
    	if ((outPutFile != null) && (os != null) && os.toLowerCase().startsWith("win")) 
    	{
			int n = JOptionPane.showConfirmDialog(CGHUIManager.frame, question, title, JOptionPane.YES_NO_OPTION);
			
			if (n == JOptionPane.YES_OPTION) 
			{
				try {
					// The path is appended as is, so the URL holds whatever separators and
					// characters the configured folder uses.
					BrowserLauncher.openURL("file://" + outPutFile);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
    }


}
