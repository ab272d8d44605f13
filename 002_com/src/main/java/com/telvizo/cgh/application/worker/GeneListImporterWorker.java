package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.GeneList;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * This worker creates the new gene list instance and reads the genes from the
 * specified file location to store in local master storage. It reads the new
 * gene list file name, name, description, color and genome build from the
 * work space and adds the new gene list to the work space's list of gene lists.
 */
public class GeneListImporterWorker extends Worker {

    /** uses the log4j default logger to log exceptions or information */
    private static Logger objLogger = Logger.getLogger(GeneListImporterWorker.class.getName());

    /** used as a flag to represent imported gene lists information to other objects */
    public static boolean NEW_GENELIST_IMPORTED = false;

    /**
     * Overriding Worker.doJob()
     * <p/>
     * {@link com.telvizo.cgh.application.worker.GeneListImporterWorker#NEW_GENELIST_IMPORTED} is set to true
     * when the gene list has been imported
     *
     * @return true when workflow completes all its jobs successfully else false
     */
    @Override
    public boolean doJob() {
        // A usable import needs a non-blank file path and name, a name not already used, and a
        // colour integer in the workspace.
        objLogger.debug(CGHUtil.getDebugMsg(1130, "doJob"));
        boolean result = false;
        WorkSpace ws = WorkSpace.getInstance();
        if (ws != null) {
            result = true;
            String geneListFile = (String) ws.get(CGHWorkspaceKeys.GENELIST_FILE);
            String newGeneListName = (String) ws.get(CGHWorkspaceKeys.GENELIST_NAME);
            if (geneListFile == null || newGeneListName == null
                    || geneListFile.trim().length() <= 0 || newGeneListName.trim().length() <= 0) {
                objLogger.warn("Either the geneListName or geneListFile provided are empty");
                // Blank input and duplicate names return false without setting errorCode.
                return false;
            } else if (ws.getListOfGeneList().isExistWithTHisName(newGeneListName)) {
                    objLogger.warn("Dulplicate Gene List Name.");
                    return false;
            } else {
	            try {
	            	GeneList newGeneList = new GeneList();
	            	newGeneList.setId(CGHUtil.getUniqueId(newGeneList));
	                newGeneList.setName(newGeneListName);
	                String description = (String) ws.get(CGHWorkspaceKeys.GENELIST_DESCRIPTION);
	                newGeneList.setDescription(description);
	                newGeneList.setOwner_id(AbstractPersistenceType.getInstance().getOwnerId());
	                String genomeBuild = (String) ws.get(CGHWorkspaceKeys.GENELIST_BUILD_NAME_FOR_IMPORT);
	                newGeneList.setGenomeBuild(genomeBuild);
	                Integer colorInt = (Integer) ws.get(CGHWorkspaceKeys.GENELIST_COLOR_IN_RGB);
	                // A missing colour value throws here; the catch below turns it into error
	                // 6020.
	                Color color = new Color(colorInt.intValue());
	                newGeneList.setGeneListColor(color);
	                String line = null;
	                ArrayList aListOfGenes = new ArrayList();
	                try {
	                    // A file that does not exist gives a gene list with no genes, and the
	                    // import still counts as successful.
	                    File geneListSource = new File((String) ws.get(CGHWorkspaceKeys.GENELIST_FILE));
	                    if (geneListSource.exists()) {
	                        // Each line, blanks included, becomes one gene entry in file order.
	                        BufferedReader fis = new BufferedReader(new FileReader(geneListSource));
	                        line = fis.readLine();
	                        while (line != null) {
	                            aListOfGenes.add(line);
	                            line = fis.readLine();
	            			}
	                        fis.close();
	                    }
	                } catch (FileNotFoundException fnfe) {
	                    // Read errors are only wrapped, not logged or thrown; the genes read so
	                    // far are kept.
	                    new CGHException(1001, fnfe).toString();
	                } catch (IOException ioe) {
	                    new CGHException(1001, ioe).toString();
	                }
	                newGeneList.setGeneList(aListOfGenes);
	                try {
	                	// A failed save is passed to the outer handler; the list is then not added
	                	// to the workspace nor marked imported.
	                	newGeneList.save();
	                } catch (CGHException ce) {
	                    throw ce;
	                }
	                ws.getListOfGeneList().addGeneList(newGeneList);
	                // Static flag that other objects read; it is never reset here.
	                NEW_GENELIST_IMPORTED = true;
	            } catch (Exception ex) {
	                objLogger.error(new CGHException(6020, ex).toString());
	                errorCode = 6020;
	                return false;
	            } catch (Throwable t) {
	                objLogger.error(t);
	                errorCode = 6020;
	                return false;
	            }
            }
        } else {
            objLogger.debug(CGHUtil.getDebugMsg(1131, "doJob"));
        }
        // True only when the workspace exists and the import finished; a null workspace returns
        // false.
        return result;
    }
}
