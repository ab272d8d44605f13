/*
 * Lets the user pick a GEML file in a file chooser and reads its identifier, feature count and
 * annotations into a new Design, with the annotations passed through a pair of piped streams.
 * doJob relies on setFileDesc to set source before it reads anything. main configures logging and
 * properties and then calls run, which does the same reading for a fixed file path and logs its
 * start and end times.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.importer.AbstractDesignImporter;
import com.telvizo.cgh.importer.GEMLDesignImporter;
import com.telvizo.cgh.importer.IDesignImporter;
import com.telvizo.cgh.util.CGHUtil;

import java.io.File;
import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.GregorianCalendar;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/*******************************************************************************
 * Worker which lets the user choose a GEML file and reads it into a design.
 */
@Deprecated
public class WGEMLImporter extends Worker {
	private static Logger objLogger=
        Logger.getLogger(WGEMLImporter.class.getName());
	private String errorMessage="";
	private String source="";

	public static void main(String[] args) {
		PropertyConfigurator.configure("config/log4j.lcf");
		try {
			CGHUtil.loadCGHProperties();
		} catch (Exception e) {
			e.printStackTrace();
		}
		run();
	}
	/**
	 * Returns true when the chooser was cancelled, because source is then empty, and false only
	 * when source is null.
	 */
	public boolean doJob() {
		 objLogger.debug(CGHUtil.getDebugMsg(1130,
         "doJob"));
		 if(setFileDesc())
		 {
			 if(source==null || source.length() == 0)
			 {
				 if(source != null && source.length() == 0){
					 return true;
				 }else{
					 return false;
				 }
				 
			 }
			 else
			 {
			        IDesignImporter objDesignImporter=new GEMLDesignImporter();
			        Design design=new Design();
					String identifier=null;
			        // A failure to open the file or read its identifier is only printed, so the
			        // design may get a null id while the code carries on.
			        try {
						objDesignImporter.openFile(source);
						identifier = objDesignImporter.readIdentifier();
					} catch (CGHException e) {						
						e.printStackTrace();
					}
					design.setId(identifier);
					design.setNoOfFeatures(objDesignImporter.getNoOfFeatures());	
					PipedInputStream in = null;
			        PipedOutputStream out = null;			       
					// The output pipe is connected to the input pipe, so annotations the importer
					// writes to out are read back from in, which the design stores under ALL.
					try {
						in = new PipedInputStream();
						out = new PipedOutputStream(in);
					} catch (IOException e) {
						objLogger.fatal("Error in creating pipes in FEImporterWorker: "+ e);
					}
					objDesignImporter.readAllAnnotations(out);
					try {
						design.setData("ALL", in);
						design.setData("REPLICATESINDEXES",objDesignImporter.getReplicatesIndexes());
						design.setData("NONUNIQUEPROBES",objDesignImporter.getNonUniqueProbeSet());
						design.setCghVersion("6.7");
					} catch (CGHException e) {						
						e.printStackTrace();
					}
				}
			 }
		 objLogger.debug(CGHUtil.getDebugMsg(1131,"doJob"));
		return true;
	}
	
	
	/**
	 * Always returns true; a cancelled or closed dialog leaves source as an empty string, which
	 * doJob treats as nothing to import.
	 */
	private boolean setFileDesc() {
		objLogger.debug(CGHUtil.getDebugMsg(1130,"setFileDesc"));
		JFileChooser fc=new JFileChooser();
		 fc.setFileFilter(new FileFilter()
         				{

					public String getDescription ()
					{
						return "GEML Formats";
					}

					public boolean accept (File file)
					{
						// Accepts directories so the user can navigate, and files whose name ends
						// in xml exactly as written, so a name ending in XML is hidden.
						if (file.getName().endsWith("xml") || file.isDirectory())
							return true;
						return false;
					}
				});
	        int returnVal = fc.showOpenDialog(CGHUIManager.frame);
	        if (returnVal == JFileChooser.APPROVE_OPTION) {
	            source=fc.getSelectedFile().getPath();
	        } else {
	            source=new String();
	        }
	        objLogger.debug(CGHUtil.getDebugMsg(1131,"setFileDesc"));
	        return true;		
	}
	
	public static void run() 
	{
	System.out.println("import starts at "+ GregorianCalendar.getInstance().getTime());
	AbstractDesignImporter importer=new GEMLDesignImporter();
	Design design=new Design();
	try {
		importer.openFile("E:/12391/012750/012750/012750_D_20050125.xml");
	} catch (CGHException e) {
		
		e.printStackTrace();
	}
	String identifier=null;
		try {
			identifier = importer.readIdentifier();
		} catch (CGHException e) {
			
			e.printStackTrace();
	}
	objLogger.info("Amdid="+identifier);
	design.setId(identifier);
	design.setNoOfFeatures(importer.getNoOfFeatures());	
	PipedInputStream in = null;
      PipedOutputStream out = null;
     
		try {
			in = new PipedInputStream();
			out = new PipedOutputStream(in);
		} catch (IOException e) {			
			objLogger.info("Error in creating pipes in FEImporterWorker: " + e);
		}
		// Unlike doJob, this path calls readAnnotations with a null first argument rather than
		// readAllAnnotations.
		importer.readAnnotations(null,out);
		try {
			design.setData("ALL", in);
		} catch (CGHException e) {
			objLogger.fatal(e);
			e.printStackTrace();
		}
		objLogger.info("import ends at "+ GregorianCalendar.getInstance().getTime());
	}
}
