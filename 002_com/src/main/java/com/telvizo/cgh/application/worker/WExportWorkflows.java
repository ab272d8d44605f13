/*
 * Writes a workflow export either as an XML file or through the persistence layer, chosen by the
 * export type held in the workspace. For "FE" it takes the run-workflow element published by
 * WExportRunWorkflows and appends copies of the Workflow elements built from the analysis-method
 * entity map. It then wraps the result in an Application root and writes it to the export path.
 * For "Analysis Method" it hands the entity map and file name to PersistenceManager. After success
 * it clears the workspace keys it consumed.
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
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class WExportWorkflows extends Worker {
    
    static Logger logger = Logger.getLogger(WExportWorkflows.class.getName());
    
    private WorkSpace ws = WorkSpace.getInstance();    
    private String filePath;
    /**
     * Character set for the written XML file, read once from the defaultEncoding property when the
     * class loads.
     */
    private static final String ENCODING = CGHUtil.getProperty("defaultEncoding");    

    /**
     * The path captured here serves the persistence route; the XML route reads the same key again
     * inside doJob.
     */
    public WExportWorkflows() {
        filePath = (String)ws.get(CGHWorkspaceKeys.WORKFLOW_EXPORT_PATH);
    }
    
    @Override
    public boolean doJob() {
        
        try {
            String exportType = (String) ws.get(CGHWorkspaceKeys.EXPORT_WORKFLOW_TYPE);
            Element analysisMethodXML = null;
            HashMap<Object,Object> exportableMap = (HashMap<Object,Object>) ws.get(CGHWorkspaceKeys.ANALYSIS_WORKFLOW_EXPORT_ENTITY_MAP);
            if (exportType.equals("FE")) {
                List<HashMap<Object, Object>> analysisMethodObjList = (List<HashMap<Object, Object>>) ws.get(CGHWorkspaceKeys.ANALYSIS_WORKFLOWS_TO_EXPORT);
                // With no analysis-method objects listed, the FE route writes nothing yet still
                // succeeds and clears the keys.
                if (analysisMethodObjList != null && analysisMethodObjList.size() > 0) {
                    analysisMethodXML = CGHUtil.createAnalysisMethodsElement(exportableMap);
                    List<?> analysisMethodList = analysisMethodXML.getChildren("Workflow");
                    Element analysisMethodObjXml = (Element) ws.get(CGHWorkspaceKeys.RUN_WORKFLOWS_EXPORT_ELEMENT);
                    for (Iterator<?> itr = analysisMethodList.iterator(); itr.hasNext();) {
                        Element engElement = (Element) itr.next();
                        // Each child is cloned because JDOM refuses to add an element that still
                        // belongs to another parent.
                        analysisMethodObjXml.addContent(engElement.clone());
                    }
                    Element rootNode = new Element("Application");
                    // The version attribute goes on the run-workflow element, which becomes the
                    // only child of the new Application root.
                    analysisMethodObjXml.setAttribute("version", "6.7");
                    rootNode.addContent(analysisMethodObjXml);
                    Document doc2 = new Document(rootNode);
                    FileOutputStream fileOS = null;
                    String flName = "";
                    try {
                        // A value at the path key that is not a String is reported as CGHException
                        // 203.
                        flName = (String) ws.get(CGHWorkspaceKeys.WORKFLOW_EXPORT_PATH);
                    } catch (NullPointerException e) {
                        logger.warn("Auxillary parameters incorrect or unavailable. Output file name not found.");
                        throw new CGHException(203, e);
                    } catch (ClassCastException e) {
                        logger.warn("Auxillary parameters incorrect or unavailable. Output file name not found.");
                        throw new CGHException(203, e);
                    }
                    try {
                        // Any existing file at the path is overwritten, and any write failure is
                        // reported as CGHException 203.
                        fileOS = new FileOutputStream(flName);
                        OutputStreamWriter outputBIS = new OutputStreamWriter(fileOS, ENCODING);
                        Format format = Format.getCompactFormat();
                        format.setIndent("    ");
                        format.setLineSeparator(System.getProperty("line.separator"));
                        org.jdom2.output.XMLOutputter outputter = new org.jdom2.output.XMLOutputter(format);
                        outputter.output(doc2, outputBIS);
                        outputBIS.close();
                        fileOS.close();
                    } catch (IOException ioe) {
                        logger.error(CGHUtil.getDebugMsg(1010, ioe.getMessage()));
                        throw new CGHException(203, ioe);
                    }                    
                }
            } else if (exportType.equals("Analysis Method")) {
                HashMap<Object,Object> childParameters = new HashMap<>();
                childParameters.put("EXPORT_WORKFLOW_FILENAME", filePath);
                childParameters.put(30404, exportType);
                // The export type travels under child key 30404, as on the direct route of
                // WExportRunWorkflows.
                PersistenceManager.getReference().setValue("Configuration",
                        "", "WORKFLOW_EXPORT", exportableMap, childParameters);
            }
        } catch (CGHException e) {
            // On failure the workspace keys stay set, and the exception's code is kept in
            // errorCode.
            logger.warn(e);
            this.errorCode = e.getErrorCode(); 
            return false;
        }
        // Clearing these keys after success keeps a later export from picking up this run's map,
        // element or type.
        ws.set(CGHWorkspaceKeys.ANALYSIS_WORKFLOW_EXPORT_ENTITY_MAP, null);
        ws.set(CGHWorkspaceKeys.RUN_WORKFLOWS_EXPORT_ELEMENT, null);
        ws.set(CGHWorkspaceKeys.EXPORT_WORKFLOW_TYPE, null);
        return true;
    }
}
