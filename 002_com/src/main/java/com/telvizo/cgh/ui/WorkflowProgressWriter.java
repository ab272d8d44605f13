/*
 * Keeps a job's workflow log as one text value stored through a DAO under WORKFLOW_LOG for the job
 * id. logProgress reads the whole value, appends one newline-terminated line, optionally
 * timestamped, and writes it back. clear empties the value, and deleteFEMessages rewrites it
 * without lines containing "FE Msg: ". appendlogProgress formats lines the same way but appends
 * them to a caller's StringBuilder. AppendFileStream and the reset flag open a file either
 * truncated once or positioned at its end.
 */
package com.telvizo.cgh.ui;

import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.CghDAO;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

/**
 * Logs workflow progress messages for a job.
 */
public class WorkflowProgressWriter {
    private static Logger objLogger = org.apache.log4j.Logger.getLogger(WorkflowProgressWriter.class.getName());
    private String jobId = null;
    private boolean resetFilePointer;
    private CghDAO dao;
    /**
     * Holds the last log read or written; every method reads the DAO first, so this is not the
     * stored value.
     */
    private String logMessage = "";
    private static final String DATE_FORMAT_NEW = "dd-MMM-yyyy HH:mm:ss - ";
    private SimpleDateFormat SDF = new SimpleDateFormat(DATE_FORMAT_NEW, Locale.ENGLISH);
    /**
     * Read once in the constructor and false by default.
     */
    private boolean show_dateTime = false;
    /**
     * A failure here is printed and leaves dao null.
     */
    public WorkflowProgressWriter(String pJobId) {
        try
	{
		jobId = pJobId;
		dao = AbstractPersistenceType.getInstance().getWorkflowStatusDAO();
		// show time stamp in console logger
		show_dateTime= CGHUtil.getProperty("SHOW_TIMESTAMP_IN_CONSOLE_LOGGER", false);
	}catch(Exception e){e.printStackTrace();}
    }

    public void clear() {
        try{
		dao.setValue(jobId, "WORKFLOW_LOG", "", null);
		logMessage = "";
	}catch(CGHException ce){ce.printStackTrace();}
    }

    public void logProgress(String msg) {
        try {
            // Null becomes a blank line, and "step" is stored as "step\n".
            if (msg == null) msg = "\n";
            if (!msg.endsWith("\n")) msg += "\n"; 
            // The whole log is read, extended and written back in full on each call.
            logMessage = (String) dao.getValue(jobId, "WORKFLOW_LOG", null);
            if(logMessage == null) logMessage="";
            // show time stamp in console logger
            if(show_dateTime && !msg.startsWith("<HTML>") && !msg.startsWith("hyperlink") && !msg.startsWith("****") && !msg.startsWith("(Done in ")){
            		Calendar cal = Calendar.getInstance(Locale.ENGLISH);
            		msg=SDF.format(cal.getTime())+msg;
            }
            logMessage+=msg;
            dao.setValue(jobId, "WORKFLOW_LOG", logMessage, null);
        }
        catch (Exception e) {
            objLogger.error("error writing progress data",e);        
        }
    }
    
    public void saveWorkflowLogsTofile(){
        try{
        		// Sets SAVE_WORKFLOW_LOG to null for this job through the DAO.
        		dao.setValue(jobId, "SAVE_WORKFLOW_LOG", null, null);
        }catch(CGHException ce){ce.printStackTrace();}
    }
    
    public void appendlogProgress(String msg,StringBuilder logMsg) {
        try {
	    if (msg == null) msg = "\n";
	    if (!msg.endsWith("\n")) msg += "\n"; 
            // show time stamp in console logger
            if(show_dateTime && !msg.startsWith("<HTML>") && !msg.startsWith("hyperlink") && !msg.startsWith("****") && !msg.startsWith("(Done in ")){
            		Calendar cal = Calendar.getInstance(Locale.ENGLISH);
            		msg=SDF.format(cal.getTime())+msg;
            }
            logMsg.append(msg);
        }
        catch (Exception e) {
            objLogger.error("error writing progress data",e);        
        }
    }
    
    public void deleteFEMessages() {
        try {
        		ArrayList<String> logList=new ArrayList<String>();
        		logMessage = (String) dao.getValue(jobId, "WORKFLOW_LOG", null);
        		// StringTokenizer skips empty tokens, so blank lines are lost and every kept line
        		// ends in "\n".
        		StringTokenizer s = new StringTokenizer(logMessage, "\n");
        		while(s.hasMoreTokens()) {
        			logList.add(s.nextToken());
        		}
        		logMessage ="";
        		for(int count = 0; count<logList.size(); count++) {
        			if(!logList.get(count).contains("FE Msg: ")) {
						logMessage +=logList.get(count) + "\n";	           			
        			}
        	   }

        		dao.setValue(jobId, "WORKFLOW_LOG", logMessage, null);
        } catch (Exception e) {
            objLogger.error("error writing progress data",e);        
        }
    }

    class AppendFileStream extends OutputStream{
        RandomAccessFile fd;
        
        public AppendFileStream(File file) throws IOException{
            fd = new RandomAccessFile(file, "rw");
            // The flag is one-shot: the first stream after resetFilePointer() truncates the file,
            // and later streams append.
            if(isResetFilePointer()){
                // Empty the file so the new content starts at offset 0 with nothing after it.
                fd.setLength(0);
                fd.seek(0);
                setResetFilePointer(false);
            } else {
                fd.seek(fd.length());
            }
        }
        public void close() throws IOException{
            fd.close();
        }
        public void write(byte[] b) throws IOException {
            fd.write(b);
        }
        public void write(byte[] b, int off, int len) throws IOException {
            fd.write(b,off,len);
        }    
        public void write(int b) throws IOException {
            fd.write(b);
        }
        
    }


    public boolean isResetFilePointer() {
        return resetFilePointer;
    }


    public void setResetFilePointer(boolean resetFilePointer) {
        this.resetFilePointer = resetFilePointer;
    }
    
    /**
     * Same effect as setResetFilePointer(true).
     */
    public void resetFilePointer(){
        resetFilePointer=true;
    }

    /**
     * The name this writer was made with; for a utility workflow it is its console log file.
     */
    public String getLogFile() {
        return jobId;
    }
}
