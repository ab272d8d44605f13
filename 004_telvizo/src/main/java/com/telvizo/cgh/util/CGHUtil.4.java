package com.telvizo.cgh.util;

import com.telvizo.cgh.algorithm.AberrationResult;
import com.telvizo.cgh.algorithm.AberrationResults;
import com.telvizo.cgh.algorithm.SNPResult;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.common.CGHConstants;
import com.telvizo.cgh.cytogenetic.AberrationImageFactory;
import com.telvizo.cgh.dal.entity.AbstractExperimentalCondition;
import com.telvizo.cgh.dal.entity.Condition;
import com.telvizo.cgh.dal.entity.Conditions;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.ExperimentResult;
import com.telvizo.cgh.dal.entity.ExperimentResultList;
import com.telvizo.cgh.dal.entity.ExperimentalConditionCGH;
import com.telvizo.cgh.dal.entity.Filter;
import com.telvizo.cgh.dal.entity.ParameterSet;
import com.telvizo.cgh.dal.entity.Workflow;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.SerializationUtil;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.exception.CommandConfigurationException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.dialogs.SaveExpResultDialog;
import com.telvizo.dna.result.AbstractResults;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.xpath.XPath;

/**
 * This class provides repository for utility methods used in the
 * other CGH packages.
 */
public class CGHUtil
{
    private static Logger objLogger = Logger.getLogger(CGHUtil.class.getName());
    public static WorkSpace ws = WorkSpace.getInstance();
    private static SaveExpResultDialog sdialog = null;

    /**
     * Shows a dialog asking for the result name and description when no name is given,
     * then saves the result set in the experiment.
     *
     * @param resultFromWs the result to save
     * @param objExp the current experiment
     * @param resultName the name to use, or null to ask the user
     * @return false if saving the result fails, true otherwise
     */
    public static boolean callSaveResult(ExperimentResult resultFromWs,
            Experiment objExp, String resultName)
    {
        boolean flag = true;
        objLogger.debug("Need to save results");      
        boolean useDefaultName = true;
        String userName = resultName;
        ExperimentResultList resultList = objExp.getExperimentResultList();
        String resultId = null;
        //If the entered name is a duplicate name, ask user to enter new name. 
        while(useDefaultName && userName == null){           
            sdialog  = new SaveExpResultDialog();
            sdialog.createUI();
            boolean okPressed = sdialog.isOkPressed();
            if (!okPressed)
            {
                flag = false;
                return true;
            }
            userName = sdialog.getName();
            if (userName == null)
            {
                return true;
            }

            // The duplicate lookup uses the trimmed name, so names that differ only in surrounding
            // spaces count as the same result.
            resultId = resultList.getResultID(userName.trim());
            // Names are measured after trimming and must be 1 to 50 characters long.
            if (userName.trim().length() < 1)
            {
                JOptionPane.showMessageDialog(CGHUIManager.frame,
                        CGHMessages.getMessage(6008));
                userName = null;
                continue;
            }
            if (userName.trim().length() > 50)
            {
                JOptionPane.showMessageDialog(CGHUIManager.frame,
                        CGHMessages.getPattern("VALIDATION_NAME_LENGTH",
                        new String[]
                        {
                            Integer.toString(50)
                        }), CGHMessages.getMessage(2005),
                        JOptionPane.WARNING_MESSAGE);
                userName = null;
                continue;
            }
            // Confirming an overwrite reuses the existing id, so the save replaces that result set
            // instead of adding a new one.
            if (resultId != null)
            {
                if (JOptionPane.showConfirmDialog(null, CGHMessages.getMessage(CGHMessages.getPattern(
                        30587,
                        new String[]
                        {
                            userName.trim()
                        })), CGHMessages.getMessage(30569),
                        JOptionPane.OK_CANCEL_OPTION) != 0)
                {
                    userName = null;
                }
                else //User selects yes
                {
                    //Continue,overwriting resultset.  
                    resultFromWs.setId(resultId);
                    useDefaultName = false;
                }
            }
            else
            {
                //OK Pressed but no duplicate name
                useDefaultName = false;
            }
        }

        String defaultName = resultName;
        // The selected result for the context is read before it may be replaced below, so the SNP
        // copy keys can still name the previously selected result.
        String origContext = getApplicationContextName(((Integer)ws.get(21185)).intValue());
        String origResultid = resultList.getSelectedResultInContext(origContext);
        String newResultId = resultFromWs.getId();
        //while saving a resultset, use the default name also if exists. 
        if (resultName == null)
        {
            //User did not opt to use default name.
            //set the name to result before storing in DB.
            resultFromWs.setName(sdialog.getName());
            resultFromWs.getExperimentalCondition().setDescription(sdialog.getDescription());
            resultList.setSelectedResultInContext(origContext, newResultId);
        }
        else
        {   //Use default name. And default name is not a duplicate name
            // A supplied name is stored trimmed and is not checked against existing names.
            resultFromWs.setName(defaultName.trim());
        }

        objLogger.debug("Start: while Saving Result check for SNP result");
        AbstractResults abrResults = resultFromWs.getAberrationResults();
        if (abrResults != null)
        {
            ArrayList results = abrResults.getResults();
            for (Object result : results)
            {
                if (result instanceof AberrationResult)
                {
                    SNPResult snpResult = ((AberrationResult)result).getSnpResult();
                    if (snpResult != null)
                    {
                        Object ascnViewEntity = ws.get(30586);
                        Object is_gne_flag = ws.get(31749);
                        
                        if(is_gne_flag == null)
                        	is_gne_flag =  Boolean.FALSE;
                        // A missing flag is read as false. Unless the flag is set or the ASCN view
                        // entry is true, no SNP data is copied and both actual versions are marked
                        // -1.
                        if (!((Boolean)is_gne_flag).booleanValue() && ((ascnViewEntity == null) || !((Boolean)ascnViewEntity).booleanValue()))
                        {
                            snpResult.setActualASCNVersion(-1);
                            snpResult.setActualLOHVersion(-1);
                            continue;
                        }
                        int origVid = snpResult.getCurrentASCNVersion();
                        // The SNP result copy is keyed by an id built from the ASCN version and
                        // the result id, for example version 3 and result id R7 give "V3_R7_ASCN";
                        // the old key uses the result id selected in the context before this save
                        // and the new key uses the id of the result being saved.
                        String oldSnpResultId = "V" + origVid + "_" + origResultid + "_ASCN";
                        String newSnpResultId = "V" + origVid + "_" + newResultId + "_ASCN";
                        AbstractPersistenceType.getInstance().copySNPResult(snpResult.getResultId(), oldSnpResultId, newSnpResultId);
                        Object viewLOHRegion = ws.get(30590);
                        if (viewLOHRegion != null && ((Boolean)viewLOHRegion).booleanValue())
                        {
                            // LOH regions carry their own version number, so the LOH key is built
                            // from the current LOH version rather than the ASCN version.
                            int origLohVid = snpResult.getCurrentLOHVersion();
                            oldSnpResultId = "V" + origLohVid + "_" + origResultid + "_LOH";
                            newSnpResultId = "V" + origLohVid + "_" + newResultId + "_LOH";
                            AbstractPersistenceType.getInstance().copySNPResult(snpResult.getResultId(), oldSnpResultId, newSnpResultId);
                        }
                        else
                        {
                            // When LOH regions are not shown, the per-SNP LOH data is copied under
                            // the ASCN version instead and the actual LOH version is reset to -1.
                            oldSnpResultId = "V" + origVid + "_" + origResultid + "_LOH_PERSNPID";
                            newSnpResultId = "V" + origVid + "_" + newResultId + "_LOH_PERSNPID";
                            AbstractPersistenceType.getInstance().copySNPResult(snpResult.getResultId(), oldSnpResultId,
                                    newSnpResultId);
                            snpResult.setActualLOHVersion(-1);
                        }
                    }
                }
            }
        }
        
        objLogger.debug("END: while Saving Result check for SNP result");

        try
        {
            //saving results.             
            String[] commonAberrations = new String[0];
            if (abrResults != null)
            {
                commonAberrations = abrResults.getAbrResultIds();
                objExp.setExperimentResult(resultFromWs, commonAberrations,getApplicationContextName(((Integer)ws.get(21185)).intValue()), true);
                //setting analysis version
                setSNPResultVersion(abrResults);
            }
            objExp.setExperimentResult(resultFromWs, commonAberrations,getApplicationContextName(((Integer)ws.get(21185)).intValue()), true);
        }
        catch (CGHException e)
        {
            e.printStackTrace();
            return false;
        }
        objLogger.debug(getDebugMsg(1131, "saveExpResult"));

        hideCNVR();
        hideCommonAberration();

        return flag;
    }

    /**
     * Copies each SNP result's current versions into its actual versions before persisting. When
     * ASCN is not enabled, every version is set to -1, and when LOH regions are not shown, both
     * LOH versions are set to -1.
     */
    public static void setSNPResultVersion(AbstractResults abrResults)
    {
        if (abrResults instanceof AberrationResults)
        {
            ArrayList results = ((AberrationResults)abrResults).getResults();
            if (results != null)
            {
                int rsize = results.size();        
                for (int i = 0; i < rsize; i++)
                {
                    // Every entry is cast to AberrationResult, so the list must hold only that
                    // type.
                    SNPResult snpResult = ((AberrationResult)results.get(i)).getSnpResult();
                    if (snpResult != null)
                    {
                        Object ascnViewEntity = ws.get(30586);
                        Object is_gne_flag = ws.get(31749);
                        if(is_gne_flag == null)
                        	is_gne_flag =  Boolean.FALSE;
                        if (!((Boolean)is_gne_flag).booleanValue() && ((ascnViewEntity == null) || !((Boolean)ascnViewEntity).booleanValue()))
                        {
                            snpResult.setActualASCNVersion(-1);
                            snpResult.setCurrentASCNVersion(-1);
                            snpResult.setActualLOHVersion(-1);
                            snpResult.setCurrentLOHVersion(-1);
                        }
                        else
                        {                          
                            snpResult.setActualASCNVersion(snpResult.getCurrentASCNVersion());
                            Object viewLOHRegion = ws.get(30590);
                            if (viewLOHRegion != null && ((Boolean)viewLOHRegion).booleanValue())                                
                            {
                                snpResult.setActualLOHVersion(snpResult.getCurrentLOHVersion());
                            }
                            else
                            {                                
                                snpResult.setActualLOHVersion(-1);
                                snpResult.setCurrentLOHVersion(-1);
                            }
                        }
                    }
                }
            }
        }
    }
    /**
     * Saves the experiment result.
     */
    public static boolean saveExpResult(WorkSpace ws, Experiment objExp,
    		boolean readOnlyFlag)
    {
    	return saveExpResult(ws, objExp, readOnlyFlag, null);
    }
    
    public static boolean saveExpResult(WorkSpace ws, Experiment objExp,
    		boolean readOnlyFlag, String resultName){
    	return saveExpResult(ws, objExp, readOnlyFlag, resultName, false);
    }
    
    public static boolean saveExpResult(WorkSpace ws, Experiment objExp,
    		boolean readOnlyFlag, String resultName, boolean overwriteResult){
    	return saveExpResult(ws, objExp, readOnlyFlag, resultName, true, overwriteResult);
    }
    
    /**
     * Save experiment result
     * 
     * @param ws An instance of the <code>WorkSpace</code>object
     * @param objExp An instance of <code>Experiment</code> object
     * @return true on successful saving of experiment result. 
     * 	false if saving of experiment result fails.
     */
    private static boolean saveExpResult(WorkSpace ws, Experiment objExp, boolean skipArrayInfo, String resultName, boolean checkForResultExists, boolean overwriteResult)
    {
        boolean retVal = false;
        try
        {
            //check for license then proceed further.
            boolean isValidLicense = CGHLicenseUtil.isValidLicense((Integer)WorkSpace.getInstance().get(
                    21185));
            //check for context:CONTEXT_CH3 or CONTEXT_GENOMIC_VIEWER.
            if (new Integer(2).equals(ws.get(21185))
                    || ((Integer)ws.get(21185)).intValue() == 6 || !isValidLicense || objExp.isReadOnly() || isTargetEnrichment())
            {
                objLogger.debug("For CONTEXT_CH3 or" + " CONTEXT_GENOMIC_VIEWER or TEcontext,no need to save result.");
                objLogger.debug(getDebugMsg(1131, "doJob"));
                return true;
            }
            //get the current result.
            String currentResultId = objExp.getExperimentResultId();
            ExperimentResult resultFromWs = ws.getExperimentResult();
            // An id stored for the result being opened takes priority over the workspace result's
            // own id. The finally block clears it so it applies to one save only.
            Object openingResultId = ws.get(31729);
            if(openingResultId != null) 
            	resultFromWs.setId(openingResultId.toString());
            
            AbstractExperimentalCondition currentExpCond = objExp.getExperimentResultList()
                    .getExperimentalCondition(currentResultId);
            if (resultFromWs != null)
            {
                //while saving I need to add the no. of samples , microarray images.
            	if(!skipArrayInfo){
            		resultFromWs.getExperimentalCondition().setArrayIds(objExp.getArrayIds());
            		resultFromWs.getExperimentalCondition().setSelArrayIds(objExp.getIdsForSelectedArrays());
            		String selArrayIds[] = objExp.getIdsForSelectedArrays();
            		// Array names are collected in the same order as the selected ids, so index i
            		// in both arrays refers to the same array.
            		String selArrayNames[] = new String[selArrayIds.length];
            		for(int i = 0; i < selArrayIds.length; i++){
            			selArrayNames[i] = objExp.getArrayById(selArrayIds[i]).getName();
            		}
            		resultFromWs.getExperimentalCondition().setSelArrayNames(selArrayNames);
            		resultFromWs.getExperimentalCondition().setGenomeBuild(objExp.getGenomeBuild());
            		String allArrayIds[] = objExp.getArrayIds();
            		for(int i = 0; i < allArrayIds.length; i++){
            			resultFromWs.getExperimentalCondition().setArrayStatus(allArrayIds[i], objExp.getArrayById(allArrayIds[i]).getStatus());
            		}
            		AbstractExperimentalCondition currentWSExpCond = resultFromWs.getExperimentalCondition();
            		if(currentWSExpCond instanceof ExperimentalConditionCGH){
            			((ExperimentalConditionCGH)currentWSExpCond).setSelArrayIdGenotypes(objExp.getSelArrayGenotypesId());
            			((ExperimentalConditionCGH)currentWSExpCond).setArrayGenotypesId(objExp.getArrayGenotypesIds());
            		}
            	}
                // A change check is made only when a current result exists and the caller asked
                // for it. Otherwise the flow goes to the plain save prompt below.
                if (currentResultId != null && currentExpCond != null && checkForResultExists)
                {
                    // check if any condition is changed
                    if (!currentExpCond.equals(resultFromWs.getExperimentalCondition()))
                    {
                        objLogger.debug("Need to re-write results as some parameters changed.");
                        boolean aberrationsFound = false;
                        searchAberrations:
                        {
                        	// The search for CNVRs and common aberrations runs only when the value
                        	// for 21186 is 2. Otherwise aberrationsFound stays false.
                        	boolean callTypeCN = (new Integer(2))
        	                		.equals(ws.get(21186));
                        	if (callTypeCN)
                        	{
                        		ArrayList cnvrStringList = objExp.getCNVRs();
                                if (cnvrStringList != null)
                                {
                                    String singleStringArr[] = null;
                                    Iterator frmIter = cnvrStringList.iterator();
                                    while (frmIter.hasNext())
                                    {
                                        String str = (String)frmIter.next();
                                        // Entries are '#'-separated and the third field holds the
                                        // result id, so each entry needs at least three fields.
                                        singleStringArr = str.split("#");
                                        if (singleStringArr[0] != null)
                                        {
                                            if (singleStringArr[2].equals(currentResultId))
                                            {
                                                aberrationsFound = true;
                                                break;
                                            }
                                        }
                                    }
                                }
                                if (!aberrationsFound)
                                {
                                    ArrayList commonAberrationStringList = objExp.getCommonAberrations();
                                    if (commonAberrationStringList != null)
                                    {
                                        String singleStringArr[] = null;
                                        Iterator frmIter = commonAberrationStringList.iterator();
                                        while (frmIter.hasNext())
                                        {
                                            String str = (String)frmIter.next();
                                            singleStringArr = str.split("#");
                                            // the third entry is the result ID
                                            if (singleStringArr[0] != null)
                                            {
                                                if (singleStringArr[2].equals(currentResultId))
                                                {
                                                    aberrationsFound = true;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }                        		
                        	}
                         }
                        if (!aberrationsFound)
                        { // no CNVR or common aberrations have been ever calculated
                            String[] noAberrationOptions =
                            {       CGHMessages.getMessage(30623),
                            		CGHMessages.getMessage(30624),
                                    CGHMessages.getMessage(30626)};

                            // Without the dialog, the default 0 selects the overwrite of the
                            // current result set.
                            int reWriteResult = 0;
                            //no input dialog to be displayed while command scripting.
                            if(new Integer(2).equals(ws.get(21186)))
                            	reWriteResult = JOptionPane.showOptionDialog(
                                    CGHUIManager.frame,
                                    CGHMessages.getMessage(30625), CGHMessages
                                            .getErrorMessage(5157), JOptionPane.OK_CANCEL_OPTION,
                                    JOptionPane.QUESTION_MESSAGE, null, noAberrationOptions, noAberrationOptions[0]);
                            if (reWriteResult == 1)
                            { // choose to save in a new resultset
                                return callSaveResult(resultFromWs, objExp, resultName);
                            }
                            else if (reWriteResult == 0)
                            { // choose to overwrite current resultset
                                resultFromWs.setId(currentResultId);
                                resultFromWs.setName(objExp.getExperimentResultList().getResultName(currentResultId));
                                String[] commonAberrations = new String[0];
                                AbstractResults abrResults = resultFromWs.getAberrationResults();
                                if (abrResults != null)
                                {
                                    commonAberrations = abrResults.getAbrResultIds();
                                    //setting analysis version
                                    setSNPResultVersion(abrResults);
                                }
                                objExp.setExperimentResult(resultFromWs, commonAberrations,getApplicationContextName(((Integer)ws.get(21185)).intValue()), true);
                                objLogger.debug(getDebugMsg(1131, "doJob"));
                                objLogger.debug("saveExpResult == true");

                                return true;
                            }
                            else if (reWriteResult == -1)
                            {
                                ws.set(30154, true);
                                return true;
                            }
                            return true;
                        } 
                        else 
                        { //CNVR or common aberrations are present
                            String[] aberrationOptions =
                            {   CGHMessages.getMessage(30624),CGHMessages.getMessage(30626)};

                            // Without the dialog, the default 1 leaves the existing result and its
                            // aberrations untouched.
                            int reWriteResult = 1;
                            if (new Integer(2).equals(ws.get(21186)))
                            	reWriteResult = JOptionPane.showOptionDialog(
                                CGHUIManager.frame, CGHMessages.getMessage(30625), CGHMessages
                                        .getErrorMessage(5157), JOptionPane.OK_CANCEL_OPTION,
                                JOptionPane.QUESTION_MESSAGE, null, aberrationOptions, aberrationOptions[0]);
                            if (reWriteResult == 0)
                            { // remove CNVR and masterlist, then save the result
                                // Columns 3 and 6 of every chromosome row are cleared together
                                // with the CNVR and master list, so each row needs at least seven
                                // entries.
                                boolean[][] chomoArray = (boolean[][])ws.get(125);
                                for (int i = 0; i < chomoArray.length; i++)
                                {
                                    chomoArray[i][3] = false;
                                    chomoArray[i][6] = false;
                                }
                                ws.set(125, chomoArray);
                                // remove CNVR
                                ws.set(21183, null);
                                // remove masterlist
                                ws.set(20093, null);
                                return callSaveResult(resultFromWs, objExp, resultName);
                            }
                            return true;
                        }
                    }
                    else
                    {
                        objLogger.debug("No need to re-write results");
                        // no change. no need to re-write results
                        objLogger.debug(getDebugMsg(1131, "doJob"));
                        return true;
                    }
                }
                else
                {
                    int confirm = 0;
                    // A given name or an overwrite request counts as a Yes, so no confirmation is
                    // shown.
                    if(overwriteResult || resultName != null)
                    	confirm = 0;
                    else
                    	confirm = JOptionPane.showConfirmDialog(CGHUIManager.frame,CGHMessages.getMessage(30613),CGHMessages.getMessage(5157), JOptionPane.YES_NO_OPTION);
                    //Yes option selected by user.
                    if (confirm == 0)
                    {
                        callSaveResult(resultFromWs, objExp, resultName);
                    }
                    else
                    {
                        //User opted not to save results
                        Integer contextNo = (Integer)ws.get(21185);
                        objExp.getExperimentResultList().getResult(getApplicationContextName(contextNo.intValue()));
                        objLogger.debug("User opted not to save results .");
                        objLogger.debug(getDebugMsg(1131, "saveExpResult"));
                    }
                }
            }
            else
            {
                objLogger.debug("Cannot save exp results. Exp result from workspace is null");
                //no result to be saved. Return true.
                return true;
            }
            retVal = true;
        }
        catch (CGHException ex)
        {
            objLogger.fatal(new CGHException(1001, ex).toString());
            retVal = false;
        }
        finally{
        	// This runs on every exit, including the early returns, so a stale opening id cannot
        	// leak into a later save.
        	ws.set(31729, null);
        }
        return retVal;
    }

    public static void callSaveGenomeImage()
    {
        boolean addImage = CGHUtil.getProperty("SHOW_IMAGE_IN_PROPERTY_DIALOG", false);
        if (!addImage)
        {
            return;
        }
        ExperimentResult result = null;
        result = ws.getExperimentResult();
        // The genome image is written only for inter-array results, and only when the property
        // enables it.
        boolean isInterArray = result != null && result.getExperimentalCondition().isInterArrayFlag();
        if (!isInterArray)
        {
            return;
        }
        if (result != null)
        {
            String resultId = result.getId();
            if (resultId != null)
            {
                if (saveGenomeImage(resultId))
                {
                    ws.set(30144, true);
                }
                else
                {
                    ws.set(30144, false);
                }
            }
        }
    }

    public static boolean saveGenomeImage(String resultId)
    {
        boolean retVal = false;
        OutputStream opStream = null;
        try
        {
            Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
            double screenHeight = d.getHeight();
            double screenWidth = d.getWidth();

            // Retrieve the images for all the chromosomes
            {
                try
                {
                    // The image is sized to the screen, with 100 pixels taken off the height; for
                    // example, a 1920x1080 screen gives 1920x980.
                    Dimension pageDimension = new Dimension((int)(screenWidth), 
                    		(int)(screenHeight-100));

                    // Draw the aberrations in array color
                    setProperty("showAberrationInArrayColor", "true");
                    AberrationImageFactory aberrationImageFactory = new AberrationImageFactory();
                    aberrationImageFactory.selectAllChrsForDisplay();
                    Image chrsImage = aberrationImageFactory.getChrsImage(pageDimension);
                    String pathOfImageFile = SerializationUtil.getBinaryFileName(4,
                            resultId, "image");
                    // The folder is taken from the text before the first '/' in the binary file
                    // name, so that name must contain a '/'. Each save writes to the same
                    // image.png and replaces the previous one.
                    String imageFilePath = pathOfImageFile.substring(0, pathOfImageFile.indexOf('/')) + "\\imageFolder";
                    imageFilePath = imageFilePath + "\\";
                    File f = new File(imageFilePath);
                    if (!f.exists())
                    {
                        f.mkdirs();
                    }
                    opStream = new FileOutputStream(imageFilePath + "image" + ".png");
                    // The cast requires the factory to return a BufferedImage.
                    ImageIO.write((BufferedImage)chrsImage, "png", opStream);
                    setProperty("showAberrationInArrayColor", "false");
                }
                catch (Exception e)
                {
                    throw e;
                }
            }
            retVal = true;
        }
        catch (Exception e)
        {
            objLogger.fatal(new CGHException(1001, e).toString());
            retVal = false;
        }
        finally
        {
            try
            {
                if (opStream != null)
                {
                    opStream.close();
                }
            }
            catch (IOException ex)
            {
                ex.printStackTrace();
            }
        }
        return retVal;
    }

    /**
     * The names "dataconfig.xml" and "commands.xml" are matched without regard to case and mapped
     * to configured paths. Any other value is opened as a file path as given.
     */
    private static Document getDocument(String dataconfigFileName) throws JDOMException, IOException
    {
        SAXBuilder saxBuilder = null;
        Document objDocumment = null;

        String fileName = dataconfigFileName;
        if (dataconfigFileName.equalsIgnoreCase("dataconfig.xml"))
        {
            fileName = CGHUtil.getProperty("CGHDataDirectory") + CGHConstants.CGH_DATACONFIG_FILENAME;
        }
        else if (dataconfigFileName.equalsIgnoreCase("commands.xml"))
        {
            fileName = CGHUtil.getProperty("COMMANDS_FILE", "config/commands.xml");
        }

        saxBuilder = new SAXBuilder();
        // external entities are not resolved while reading the configuration
        saxBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        saxBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        FileInputStream fileInputStream = new FileInputStream(fileName);
        String enc = CGHUtil.getProperty("defaultEncoding");
        // The reader uses the configured default encoding, so that property must name a supported
        // charset.
        InputStreamReader reader = new InputStreamReader(fileInputStream, enc);
        objDocumment = saxBuilder.build(reader);

        return objDocumment;
    }

    public static Workflow getWorkflow(String name)
    {
        return ((ws.getWorkflows()).getWorkflowByName(name));
    }

    private static Element getWorkflowElement(String name) throws JDOMException, IOException
    {
        Element workflow = null;
        // the name is bound as an XPath variable so that quotes in it cannot alter the query
        XPath workflowPath = XPath.newInstance("//Workflow[@name=$name]");
        workflowPath.setVariable("name", String.valueOf(name));
        workflow = (Element)workflowPath.selectSingleNode(getDocument("dataconfig.xml"));
        return workflow;
    }

    /**
     * Retrieve the workflow from the specified Element
     * 
     * @param element An instance of <code>Element</code> representing Workflow node.
     * @return An instance of <code>Workflow</code> object
     */
    public static Workflow getWorkflow(Element element)
    {
        Workflow workflow = new Workflow();
        workflow.setName(element.getAttributeValue("name"));
        workflow.setId(element.getAttributeValue("id"));

        String workflowType = element.getAttributeValue("entitytype");
        int workflow_type = 0;
        // The entity type is parsed only for RDBMS persistence. A missing or non-numeric value
        // leaves it at 0.
        if (isRDBMS() && workflowType != null)
        {
            try
            {
                workflow_type = Integer.parseInt(workflowType);
            }
            catch (NumberFormatException e)
            {
                // do nothing.
            }
        }
        workflow.setEntityType(workflow_type);
        workflow.setType(element.getAttributeValue("type"));

        String passwordStr = element.getAttributeValue("password");
        // A password is set only when the attribute is present and not empty.
        if (passwordStr != null && passwordStr.length() > 0)
        {
            workflow.setPassword(true, passwordStr);
        }
        int[] paramsets = getParamSetArray(element);
        workflow.setParamsetId(paramsets);
        return workflow;
    }

    private static int[] getParamSetArray(Element workflow)
    {
        List children = workflow.getChildren("Paramset");
        int noOfChildren = children.size();
        int[] psetArr = new int[noOfChildren];
        Element element = null;
        for (int i = 0; i < noOfChildren; i++)
        {
            element = (Element)children.get(i);
            // Each Paramset must carry a numeric id; otherwise a NumberFormatException ends the
            // whole conversion.
            psetArr[i] = Integer.parseInt(element.getAttributeValue("id"));
        }
        return psetArr;
    }

    /**
     * Get the Filter object for the given identifier from the persistence layer.
     * 
     * @param identifier An instance of <code>String</code> containing the filter identifier.
     * @return An instance of <code>Filter</code>, or null if the identifier is null or empty.
     * @throws CommandConfigurationException When the command configurations are incorrect.
     */
    public static Filter getFilter(String identifier) throws CommandConfigurationException, JDOMException, IOException
    {
        Filter filter = null;
        // A null or empty identifier returns null without querying persistence.
        if (identifier == null || identifier.length() == 0)
        {
            return filter;
        }
        filter = AbstractPersistenceType.getInstance().getFilterObject(identifier);
        return filter;
    }

    public static Element getFilterElement(String filterName) throws JDOMException, IOException
    {
        Element filterElement = null;
        // the identifier is bound as an XPath variable so that quotes in it cannot alter the query
        XPath filterPath = XPath.newInstance("//Filter[@identifier=$identifier]");
        filterPath.setVariable("identifier", String.valueOf(filterName));
        filterElement = (Element)filterPath.selectSingleNode(getDocument("dataconfig.xml"));
        return filterElement;
    }

    /**
     * Retrieve the filter from the specified Element
     * 
     * @param wfElement An instance of <code>Element</code> representing Filter node.
     * @return An instance of <code>Filter</code> object
     */
    public static Filter getFilter(Element wfElement)
    {
        Filter filter = new Filter();
        filter.setName(wfElement.getAttributeValue("name"));
        filter.setId(wfElement.getAttributeValue("identifier"));
        // The type and each condition datatype must be integers, and a Conditions child must
        // exist, or this method throws.
        filter.setType(Integer.parseInt(wfElement.getAttributeValue("type")));
        // Boolean.valueOf treats a missing or unrecognised "includes" value as false.
        filter.setIncludingFilter(Boolean.valueOf(wfElement.getAttributeValue("includes")));
        Element condElement = wfElement.getChild("Conditions");
        List condList = condElement.getChildren("Condition");

        Condition condition = null;
        Element currentCond = null;
        Iterator condIterator = condList.iterator();
        Conditions conditions = new Conditions();
        while (condIterator.hasNext())
        {
            currentCond = (Element)condIterator.next();
            condition = new Condition();
            condition.setPrevConditionOperator(currentCond.getAttributeValue("prevCondition"));
            condition.setOperand(currentCond.getChildText("operand"));
            condition.setOperator(currentCond.getChildText("operator"));
            condition.setValue(currentCond.getChildText("value"));
            condition.setOperandDataType(Integer.parseInt(currentCond.getChildText("datatype")));
            conditions.add(condition);
        }
        filter.setConditions(conditions);
        return filter;
    }

    public static ParameterSet getParamSet(int psetId)
    {
        ParameterSet parameterSet = ((ws.getWorkflows()))
                .getParameterSet(psetId);
        return parameterSet;
    }

}
