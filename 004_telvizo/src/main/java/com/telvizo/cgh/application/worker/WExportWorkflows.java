/*
 * Exports workflows chosen in the workspace in one of two ways, selected by the type stored under
 * key 30404. For "FE" it builds a workflow XML element, places it inside an Application root and
 * writes it to a file. For "Analysis Method" it passes the workflow map to the persistence layer,
 * using the path captured in the constructor. After a successful run, the selection entries are
 * cleared from the workspace.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * 
 * Exports the selected workflows either into an XML file or, for analysis
 * methods, through the persistence layer.
 *
 */
public class WExportWorkflows extends Worker {

	static Logger logger = Logger.getLogger(WExportWorkflows.class);
	
	
	private WorkSpace ws = WorkSpace.getInstance();
	private List<String> exportWFNames ;
	private String filePath;
	/**
	 * Read once when the class loads and used as the charset of the output writer.
	 */
	private static  final String ENCODING=CGHUtil.getProperty("defaultEncoding");
	


	public WExportWorkflows(){
		
	   this.filePath = (String)ws.get(30220);
	   this.exportWFNames =(List<String>)ws.get(30221);
	}
	
	@Override
	public boolean doJob(){

		try{
				String strType=(String)ws.get(30404);
				HashMap listExportWorkflows=(HashMap)this.ws.get(30405);
				// If the type entry is null, equals throws a NullPointerException, which the catch
				// below does not handle. Any other type does nothing, yet still clears the entries
				// and returns true.
				if(strType.equals("FE")){
					List lstSelected=(List)ws.get(30403);
					// With no selection, nothing is written, but the run still counts as a
					// success.
					if(lstSelected!=null && lstSelected.size()>0){
						Element elemSelectedWorkflows=CGHUtil.createAnalysisMethodsElement(listExportWorkflows);						
						List lstEl=elemSelectedWorkflows.getChildren("Workflow");
						Element elemApp=(Element)ws.get(30406);
						// The full child content of the workflows element is cloned and appended
						// once, provided there is at least one Workflow child.
						for (Iterator iter=lstEl.iterator();iter.hasNext();){
							iter.next();
							elemApp.addContent(elemSelectedWorkflows.cloneContent());					
							break;
						}
						Element elemLast=new Element("Application");
						// The version attribute is set on the workspace element, which then
						// becomes the only child of the new Application root.
						elemApp.setAttribute("version","6.7");
						elemLast.addContent(elemApp);
						Document doc=new Document(elemLast);
	                    
						String strFileLocation;
						try
						{
							strFileLocation =(String)ws.get(30220);
						}
						catch(NullPointerException e)
						{
							logger.warn("Auxillary parameters incorrect or unavailable. Output file name not found.");
							throw new CGHException(203,e);
						}
						catch(ClassCastException e)
						{
							logger.warn("Auxillary parameters incorrect or unavailable. Output file name not found.");
							throw new CGHException(203,e);
						}
						OutputStreamWriter writer=null;
						FileOutputStream fileOut=null;
						try
						{
							 fileOut= new FileOutputStream(strFileLocation);
							 writer= new OutputStreamWriter(fileOut,ENCODING);

							// create output format
							Format format=Format.getCompactFormat();
							// Compact format normalizes text whitespace; setting a four-space
							// indent makes the output indented, with the platform line separator
							// between lines.
							format.setIndent("    ");
							format.setLineSeparator(System.getProperty("line.separator"));
							XMLOutputter outputter=new XMLOutputter(format);
							outputter.output(doc,writer);
							// Closing the writer first flushes the encoded bytes into the file
							// stream before that stream is closed.
							writer.close();
							fileOut.close();
						}
						catch(IOException e)
						{
						  	logger.error(CGHUtil.getDebugMsg(1010,e.getMessage()));
			//				 throw an error.
						  	throw new CGHException(203,e);
						}
					}
				}else if(strType.equals("Analysis Method")){
					HashMap params =new HashMap();
					params.put("EXPORT_WORKFLOW_FILENAME", this.filePath);
					params.put(30404, strType);					
					PersistenceManager.getReference().setValue("Configuration","","WORKFLOW_EXPORT",listExportWorkflows,params);
				}
				
		  
		}catch(CGHException e){
			logger.warn(e);
			// The error code from the exception is kept for the caller, and the workspace entries
			// are left in place.
			this.errorCode=e.getErrorCode();
			return false;
		}
		//clean vars
		this.ws.set(30403,null);
		this.ws.set(30405,null);
		this.ws.set(30406,null);
		this.ws.set(30404,null);
		return true;
	}
	
}
